package com.arcsoft.closeli.utils;

import android.app.Dialog;
import android.content.Context;

/**
 * The purchase page shown as a layer over the app (a dialog) instead of a page of its own; a
 * payment that succeeds in it closes it and opens the page the payment returns to.
 */
public class WebViewDialogNew extends Dialog {
    public WebViewDialogNew(Context context) {
        super(context);
    }
}
