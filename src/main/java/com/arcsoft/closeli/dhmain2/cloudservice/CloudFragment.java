/*
 * Hosts the cloud-service web page in a fragment built on BaseH5Fragment. onCreateView chooses the
 * page URL and packs it, along with post data, theme data and two flags, into a new argument
 * Bundle before handing off to the base class. onResume refreshes the page through updateService
 * when the base reports isInit, otherwise calls initViewsNow, and then sends an entry event. Both
 * lifecycle methods first check whether a WebView is installed, but the result is only logged.
 */
package com.arcsoft.closeli.dhmain2.cloudservice;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.arcsoft.closeli.h5.PostDataHelper;

import com.arcsoft.closeli.fulllink.CLGPManager;
import com.arcsoft.closeli.fulllink.model.CLGPBaseProperty;
import com.arcsoft.closeli.h5.BaseH5Fragment;
import com.arcsoft.closeli.h5.H5UIPresenter;
import com.arcsoft.closeli.h5.WebViewChecker;
import com.arcsoft.closeli.h5.webview.JSCLBridgeWebView;
import com.arcsoft.closeli.utils.SystemUtils;
import com.arcsoft.closeli.utils.URLConstant;
import com.v2.clsdk.common.Logger2;

import java.util.Objects;

public class CloudFragment extends BaseH5Fragment {

    private static final String TAG = "CloudFragment";
    /**
     * 指定 生效web 链接
     */
    public static final String URL_LINK = "url_link";

    /**
     * Set from the URL_LINK argument in onCreateView. When it is empty, the default cloud URL is
     * used instead.
     */
    private String mLinkUrl;

    private void showWebViewNotInstalledMessage(){
        DialogInterface.OnClickListener onPositiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.webview"));
                startActivity(intent);
            }
        };

        DialogInterface.OnClickListener onNegativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        SystemUtils.showAlertDialog(getContext(), "Need WebView service", onPositiveListener, onNegativeListener);
    }


    private void update2web() {
        updateService();
    }

    @Override
    public boolean useParentView() {
        return true;
    }

    /**
     * Returns false only when Build.BRAND equals one brand string, ignoring case. Every other
     * brand, including an empty or null one, gets true.
     */
    @Override
    public boolean delayInitView() {
        String brand = Build.BRAND;
        if (!TextUtils.isEmpty(brand) && brand.equalsIgnoreCase("vivo")){//判断是否vivo 设备
           return false;
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // If the fragment has no context, requireNonNull throws and the catch turns that into a
        // log line. The check therefore never stops view creation.
        try {
            boolean result = WebViewChecker.INSTANCE.isWebViewInstalled(Objects.requireNonNull(getContext()));
            if (result){
                Logger2.log(TAG,"WebViewChecker isWebViewInstalled true");
            }else{
                Logger2.log(TAG,"WebViewChecker isWebViewInstalled false");
            }
        } catch (Exception e) {
            Logger2.log(TAG,"WebViewChecker isWebViewInstalled Exception " + e);
        }

        Bundle b = new Bundle();
        if (getArguments() != null) {
            mLinkUrl = getArguments().getString(URL_LINK);
        }
        // Example: with no URL_LINK argument, or with the beta domain switched on, URLConstant's
        // cloud URL is used. With a link supplied and the beta domain off, the link is used.
        String url = TextUtils.isEmpty(mLinkUrl) || URLConstant.INSTANCE.isUseBetaDomain() ? URLConstant.INSTANCE.getURL_CLOUD() : mLinkUrl;
        // These keys make up the new arguments. Because b replaces the old Bundle entirely,
        // URL_LINK is not carried into it.
        b.putString("..url", url);
        b.putString("..WebViewPostData", PostDataHelper.getPostData());
        b.putString("..WebViewThemeData", H5UIPresenter.getCloudTitleTheme());
        b.putBoolean("..TopBarPadding", true);
        b.putBoolean("..WebViewNeedPurchase", true);
        // Fragment.setArguments throws IllegalStateException once the fragment's state is saved,
        // so after that point the earlier arguments stay in place.
        if (!isStateSaved()) {
            setArguments(b);
        }
        // The base class is called only after the arguments are replaced, so it sees the new
        // Bundle.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /*
    网络恢复时，如果当前显示的是错误页，延迟重新加载
    * */
    public void onNetworkStatusChanged(boolean isConnected) {
        // The error-page test runs now, not when the delayed task fires, so the reload still
        // happens even if the page changes during the wait.
        if (isConnected && mBridgeWebView!=null && mBridgeWebView.isErrorPage()) {
            // new Handler() binds to the calling thread's Looper, so this method must run on a
            // thread that has one. The reload then runs on that thread 1000 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    reloadPage();
                }
            }, 1000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            boolean result = WebViewChecker.INSTANCE.isWebViewInstalled(Objects.requireNonNull(getContext()));
            if (result){
                Logger2.log(TAG,"WebViewChecker isWebViewInstalled true");
            }else{
                Logger2.log(TAG,"WebViewChecker isWebViewInstalled false");
            }
        } catch (Exception e) {
            Logger2.log(TAG,"WebViewChecker isWebViewInstalled Exception " + e);
        }

        // isInit comes from the base class. When it is true, update2web simply forwards to
        // updateService; otherwise the views are built now.
        if (isInit) {
            update2web();
        } else {
            initViewsNow();
        }
        // 进入云存储页面事件
        CLGPManager.getInstance().send("eventLog", new CLGPBaseProperty(),
                "HomePage", "CloudManage", "Event");
    }


}
