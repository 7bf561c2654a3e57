package com.arcsoft.closeli.h5.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The app's web view for its H5 pages: JavaScript on, pages opened inside it, and it remembers
 * whether the last main page failed to load, so that the host can reload it once the network is
 * back. The page's messages reach the app through setMessageHandler, while the page shown is of an
 * origin that the app loaded itself (loadUrl, postUrl), not one that a link led to.
 */
public class JSCLBridgeWebView extends WebView {

    private boolean errorPage;
    private Activity hostActivity;
    /** The origins (scheme://host:port) of the pages that the app loaded into this view. */
    private final Set<String> appOrigins = new HashSet<>();

    public JSCLBridgeWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public JSCLBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                errorPage = false;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String scheme = request.getUrl().getScheme();
                if (hostActivity == null || scheme == null || scheme.startsWith("http") || scheme.equals("file")) {
                    return false;
                }
                try {
                    hostActivity.startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
                } catch (ActivityNotFoundException e) {
                    // no app on the phone opens this link: the page stays
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request == null || request.isForMainFrame()) {
                    errorPage = true;
                }
                super.onReceivedError(view, request, error);
            }
        });
    }

    /** The activity that opens the page's links to other apps (tel:, mailto:, market:, ...). */
    public void setHostActivity(Activity activity) {
        hostActivity = activity;
    }

    /** The page's messages go to handler, through the JavaScript interface CLMessageHandler.NAME. */
    public void setMessageHandler(CLMessageHandler handler) {
        handler.attach(this);
        addJavascriptInterface(handler, CLMessageHandler.NAME);
    }

    @Override
    public void loadUrl(String url) {
        appOrigins.add(originOf(url));
        super.loadUrl(url);
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        appOrigins.add(originOf(url));
        super.postUrl(url, postData);
    }

    /** True while the page shown is of an origin that the app loaded, so its messages may reach the app. */
    public boolean isAppPage() {
        return appOrigins.contains(originOf(getUrl()));
    }

    private static String originOf(String url) {
        Uri uri = Uri.parse(url == null ? "" : url);
        return (uri.getScheme() + "://" + uri.getAuthority()).toLowerCase(Locale.ROOT);
    }

    /** True while the page shown is the error of a failed main-page load. */
    public boolean isErrorPage() {
        return errorPage;
    }

    /** The page's area (px, in the view) whose touches the page keeps: the host's swipes don't take them. */
    private final Rect ignoreSwipeArea = new Rect();

    public void setIgnoreSwipeArea(int left, int top, int right, int bottom) {
        ignoreSwipeArea.set(left, top, right, bottom);
    }

    /** The page tells that it loaded: it is no error page, whatever a resource load reported. */
    public void loadPageSuccess() {
        errorPage = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ViewParent parent = getParent();
        if (parent != null && event.getActionMasked() == MotionEvent.ACTION_DOWN
                && ignoreSwipeArea.contains((int) event.getX(), (int) event.getY())) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(event);
    }
}
