package com.arcsoft.closeli.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's waiting dialog: a spinning circle with a message, made and shown by show() in the
 * way of ProgressDialog.show().
 */
public class ProgressDialogVer extends ProgressDialog {

    public ProgressDialogVer(Context context) {
        super(context);
    }

    public static ProgressDialogVer show(Context context, CharSequence title, CharSequence message,
                                         boolean indeterminate, boolean cancelable) {
        ProgressDialogVer dialog = new ProgressDialogVer(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }
}
