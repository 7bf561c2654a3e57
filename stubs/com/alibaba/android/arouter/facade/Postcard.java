// Stand-in for ARouter's Postcard (see launcher/ARouter.java): a path on its way to its page. No
// route is known here, so navigation opens nothing and logs the miss as ARouter does.
package com.alibaba.android.arouter.facade;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class Postcard {
    private final String path;

    public Postcard(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public Object navigation() {
        return navigation(null);
    }

    public Object navigation(Context context) {
        Log.w("ARouter::", "There's no route matched! Path = [" + path + "]");
        return null;
    }

    /** The extras the page gets when its route opens. */
    private final Bundle extras = new Bundle();

    public Postcard withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }
}
