package com.arcsoft.closeli.h5

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.webkit.WebView

/** Tells whether the system's WebView is there to show the app's web pages. */
object WebViewChecker {

    fun isWebViewInstalled(context: Context): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WebView.getCurrentWebViewPackage() != null
        }
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_WEBVIEW)
    }
}
