/*
 * Hosts a bottom-tab web page inside the H5 base fragment and picks the URL from the tab info
 * passed to setInfo. onCreateView builds the argument bundle once. A plain tab gets its own URL. A
 * Duiba tab starts on about:blank and asks Jump2PayUtil for the real activity URL, which the
 * callback writes back into the arguments. Loading is started by initViewsNow from onResume or
 * setUserVisibleHint, and later visits refresh through updateService or reloadPage. Back presses
 * walk the web view's history, and a restored network reloads an error page.
 */
package com.arcsoft.closeli.dhmain2.life;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.arcsoft.closeli.h5.PostDataHelper;

import com.arcsoft.closeli.dhmain2.main.model.BottomTabItemInfo;
import com.arcsoft.closeli.h5.BaseH5Fragment;
import com.arcsoft.closeli.h5.H5UIPresenter;
import com.arcsoft.closeli.h5.WebViewChecker;
import com.arcsoft.closeli.utils.Jump2PayUtil;
import com.arcsoft.closeli.utils.SystemUtils;
import com.v2.clhttpclient.api.interfaces.CLCallback;
import com.v2.clhttpclient.api.model.GetActiveInfo;
import com.v2.clsdk.common.Logger2;

import java.util.Objects;

public class WebFragment extends BaseH5Fragment {

    private static final String TAG = "WebFragment";

    /**
     * Must be set before onCreateView runs for its URL to be used; while it is null the page
     * starts as about:blank and loadDuiba does nothing.
     */
    private BottomTabItemInfo info;

    /**
     * Fetches the Duiba activity URL asynchronously. On a non-null reply it puts that URL and a
     * GET load type into the bundle returned by getArguments.
     */
    private void loadDuiba() {
        if (info != null && info.isDuiba()) {
            Jump2PayUtil.gotoDuiba(info.getGoToUrl(), "", new CLCallback() {
                @Override
                public void onResponse(Object response) {
                    GetActiveInfo result = (GetActiveInfo) response;
                    if (result != null) {
                        Bundle bundle = getArguments();
                        bundle.putString("..url", result.getActivityUrl());
                        bundle.putString("..WebViewLoadType", "get");
                        // setArguments throws once the fragment is added and its state is saved,
                        // so it is only called before that.
                        if (!isStateSaved()) {
                            setArguments(bundle);
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows a two-button dialog. OK opens the store listing for the Android System WebView through
     * a market: URI, and cancel only dismisses the dialog.
     */
    private void showWebViewNotInstalledMessage() {
        DialogInterface.OnClickListener ok_listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.google.android.webview"));

                startActivity(intent);
            }
        };

        DialogInterface.OnClickListener cancel_listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        };

        SystemUtils.showAlertDialog(getContext(),
                "Need WebView service",
                ok_listener,
                cancel_listener);
    }

    private void update2web() {
        updateService();
    }

    /**
     * Returning true defers view setup, which here is started by initViewsNow in onResume or
     * setUserVisibleHint.
     */
    @Override
    public boolean delayInitView() {
        return true;
    }

    public BottomTabItemInfo getInfo() {
        return info;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only logs whether a WebView provider is installed and does not change the flow. Any
        // exception, including one from requireNonNull on a null context, is caught and logged.
        try {
            if (WebViewChecker.INSTANCE.isWebViewInstalled(Objects.requireNonNull(getContext()))) {
                Logger2.info(TAG, "WebViewChecker isWebViewInstalled true");
            } else {
                Logger2.info(TAG, "WebViewChecker isWebViewInstalled false");
            }
        } catch (Exception e) {
            Logger2.info(TAG, "WebViewChecker isWebViewInstalled Exception " + e);
        }

        // A non-Duiba tab loads its own URL directly. A Duiba tab, or a null info, starts blank
        // while loadDuiba fetches the real URL.
        Bundle bundle = new Bundle();
        if (info != null && !info.isDuiba()) {
            bundle.putString("..url", info.getGoToUrl());
        } else {
            bundle.putString("..url", "about:blank");
            loadDuiba();
        }
        bundle.putString("..WebViewPostData", PostDataHelper.getPostData());
        bundle.putString("..WebViewThemeData", H5UIPresenter.getCloudTitleTheme());
        bundle.putBoolean("..TopBarPadding", true);
        bundle.putBoolean("..WebViewNeedPurchase", true);

        // Arguments that are already set are kept, and then the bundle built above is dropped. It
        // is also dropped once state has been saved.
        if (getArguments() == null && !isStateSaved()) {
            setArguments(bundle);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the key only while the web view has history to go back through; returning false
        // leaves the key to the caller.
        if (mBridgeWebView != null && mBridgeWebView.canGoBack()) {
            mBridgeWebView.goBack();
            return true;
        }
        return false;
    }

    public void onNetworkStatusChanged(boolean connected) {
        if (connected) {
            // Reloads only when the current page is an error page, 1000 ms later, through a
            // Handler on the calling thread's looper.
            if (mBridgeWebView != null && mBridgeWebView.isErrorPage()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reloadPage();
                    }
                }, 1000);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (WebViewChecker.INSTANCE.isWebViewInstalled(Objects.requireNonNull(getContext()))) {
                Logger2.info(TAG, "WebViewChecker isWebViewInstalled true");
            } else {
                Logger2.info(TAG, "WebViewChecker isWebViewInstalled false");
            }
        } catch (Exception e) {
            Logger2.info(TAG, "WebViewChecker isWebViewInstalled Exception " + e);
        }
        // The main screen's pager (ViewPager2) shows a page by resuming it and never calls
        // setUserVisibleHint, so the page is loaded here the first time it shows.
        initViewsNow();
        // Runs on every resume, including the first, so the service data is refreshed each time
        // the page returns.
        update2web();
    }

    @Override
    public boolean useParentView() {
        return true;
    }

    public void setInfo(BottomTabItemInfo info) {
        this.info = info;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Once initialized, a Duiba tab reloads its page and any other tab refreshes through
            // updateService. Before that, the first visible call starts initialization.
            if (isInit) {
                if (info.isDuiba()) {
                    reloadPage();
                } else {
                    update2web();
                }
            } else {
                initViewsNow();
            }
        }
    }
}
