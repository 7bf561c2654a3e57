package com.arcsoft.closeli.cloud;

import android.os.Handler;
import android.os.Looper;

import com.v2.clhttpclient.proxy.ApiProxy;

/** One request of the account screens to the cloud client; its answer is handed on on the main thread. */
abstract class CloudTask {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    abstract void run();

    ApiProxy api() {
        return ApiProxy.getInstance();
    }

    void post(Runnable answer) {
        MAIN.post(answer);
    }

    CloudTask start() {
        run();
        return this;
    }
}
