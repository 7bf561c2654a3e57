/*
 * Connects an H5 purchase page with native payment and device code. handlerMessage dispatches JS
 * bridge messages by their activity field: statistics, unbind and service-change updates, a native
 * pay request answered through the JsCallback, and opening links in the browser or a Custom Tab.
 * shouldOverrideUrlLoading intercepts navigations, sending URLs that contain weixin to
 * WeiXinPayHelper and all others to IPayPresenter.payInterceptorWithUrl; the WeiXin result comes
 * back later as a local broadcast handled by payReceiver. mDeviceId and isWeChatPay are shared
 * between these paths and overwritten by incoming messages, and mContext is cast to Activity on
 * the pay paths.
 */
package com.arcsoft.closeli.adddevice.buy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import jsbridge.BridgeUtils;
import jsbridge.BridgeMessage;

import com.arcsoft.closeli.h5.DHWebActivity;
import com.arcsoft.closeli.h5.SendPresenter;
import com.arcsoft.closeli.purchase.IPayPresenter;
import com.arcsoft.closeli.rn.pages.RnSOSActivity;
import com.arcsoft.closeli.servicepackage.ServicePackageManager;
import com.arcsoft.closeli.utils.WebViewDialogNew;
import com.privarex.cljsbridge.JsCallback;
import com.privarex.devicecomponents.CameraInfo;
import com.privarex.devicecomponents.DeviceManager;
import com.v2.clsdk.common.Logger2;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import statistics.StatisticsReporter;
import wxpay.WeiXinPayHelper;
import payment.PayPresenterHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseH5Presenter {

    private static final String TAG = "PurchaseH5Presenter";

    private Context mContext;

    private static final String OPEN_URL = "openUrl";
    private static final String CHANGE_SERVICE = "changeService";

    private static final String OPEN_RN_NOONLIGHT = "openRnPageNoonlightSet";
    private static final String GET_APP_PAY_RESULT = "getAppPayResult";
    private static final String UNBIND_SUCCESS = "unbindSuccess";

    //统计相关
    private static final String PAGE_WEB_STATISTICS = "webStatistics";

    /**
     * Set by setDeviceId, then replaced by the deviceId of unbind, change-service and pay
     * messages, so it holds whichever device the page named last.
     */
    private String mDeviceId;
    private IPurchaseUIListener mUIListener;
    /**
     * Set when a weixin URL is intercepted and cleared after each WeiXin pay broadcast; the
     * broadcast's non-dialog success branch loads the return page only while it is set.
     */
    private boolean isWeChatPay = false;
    /**
     * Becomes true once a change-service message names the device already held in mDeviceId;
     * nothing here resets it.
     */
    private boolean isCurrentPurchaseSuccess;
    /**
     * Used only for the camera lookup on unbind.
     */
    private int channelNo;

    //原生浮层
    private WebViewDialogNew purchaseDialog = null;

    /*************
     * 支付宝原生支付错误码：
     * 9000	支付成功，支付结果根据同步返回的支付校验信息进行 校验
     * 8000	服务处理中，此时不能认为用户已经支付成功或失败，需接收异步通知，从异步通知中获取到最终支付结果。
     * 4000	订单支付失败 ，A. 订单支付失败可能是因为用户操作中途取消、余额不足、银行系统异常等原因导致 B. 请结合自身的业务系统状态， 确定是否需要查询订单情况
     * 5000	重复请求 ，此情况不能认为用户支付成功或失败，如果用户相对支付信息有疑问，请联系用户的技术支持。
     * 6001	用户中途取消，请明确引导用户重新支付，发起新的支付。
     * 6002	网络连接异常，请明确引导用户重试。
     ***********/
    private static final String AliPay_Return_Code_9000 = "9000";
    private static final String AliPay_Return_Code_8000 = "8000";
    private static final String AliPay_Return_Code_4000 = "4000";
    private static final String AliPay_Return_Code_5000 = "5000";
    private static final String AliPay_Return_Code_6001 = "6001";
    private static final String AliPay_Return_Code_6002 = "6002";
    /**
     * Activity name whose URL is opened in a Custom Tab or browser.
     */
    private static final String GOTO_CUSTOM_TABLE = "osPayLinkUrl";

    public PurchaseH5Presenter(Context context, IPurchaseUIListener uiListener) {
        this.mContext = context;
        this.mUIListener = uiListener;
        // Each constructor registers the pay receiver, which onDestroy unregisters.
        registerBroadcast();
    }

    public PurchaseH5Presenter(Context context, IPurchaseUIListener uiListener, WebViewDialogNew webViewDialogNew) {
        this.mContext = context;
        this.mUIListener = uiListener;
        this.purchaseDialog = webViewDialogNew;
        registerBroadcast();
    }

    public void setDeviceId(String deviceId, int channelNo) {
        this.mDeviceId = deviceId;
        this.channelNo = channelNo;
    }

    public void checkTitleBarTheme(String url){
        if(TextUtils.isEmpty(url)){
            return ;
        }
        String theme = "themeconf";
        if (!TextUtils.isEmpty(url)
                && url.contains(theme)) {
            // get url-param info
            String tmpurl = url.split("#")[0];
            // Reads the themeconf value: for page?themeconf=2&lang=en#top the fragment is dropped,
            // end lands just past the = and last at the &, giving 2. With no & the value runs to
            // the end of the string; a non-numeric value leaves type 0.
            int index = tmpurl.indexOf(theme + "=");
            int end = tmpurl.indexOf("=", index) + 1;
            int last = tmpurl.indexOf("&", index);
            int type = 0;
            int style = -1 == last ? tmpurl.length() : last;
            String strType = tmpurl.substring(end, style);

            try {
                type = Integer.valueOf(strType);
            } catch (Exception e) {
            }

            if(null != mUIListener){
                mUIListener.onTitleBarTheme(type);
            }
        }

    }

    public void handlerMessage(JSONObject jsonObject, JsCallback jsCallback) {
        String activity = jsonObject.optString("activity");
        String action = jsonObject.optString("action");

        // Checked with a separate if, so a statistics message is reported and can still match one
        // of the activities below.
        if (PAGE_WEB_STATISTICS.equalsIgnoreCase(activity)) {
            if (!TextUtils.isEmpty(action)) {
                //上报统计信息
                StatisticsReporter.getInstance().reportEvent(mContext, action);
            }
        }

        if (UNBIND_SUCCESS.equalsIgnoreCase(activity)) {
            mDeviceId = jsonObject.optString("deviceId");
            if (TextUtils.isEmpty(mDeviceId)) {
                return;
            }
            CameraInfo camera = DeviceManager.getInstance().findCamera(mDeviceId, channelNo);
            if (camera != null) {
                // Writes the new service fields into the cached camera at once, rather than
                // waiting for a network refresh.
                camera.setServiceStatusNew(3);
                camera.setServiceDays(-1);
                camera.setServiceRelayNumbs("0");
                DeviceManager.getInstance().updateCamera(camera);
            }
        } else if (CHANGE_SERVICE.equalsIgnoreCase(activity)) {
            String mDeviceIdcheck =  jsonObject.optString("deviceId");
            // Compared before mDeviceId is overwritten, so success is flagged only for the device
            // this presenter already held.
            if(TextUtils.equals(mDeviceIdcheck,mDeviceId)){
                isCurrentPurchaseSuccess = true;
            }
            mDeviceId = mDeviceIdcheck;
            checkServerInStatus(mDeviceId);
        } else if(OPEN_RN_NOONLIGHT.equalsIgnoreCase(activity)){
            RnSOSActivity.Companion.openPage(mContext, jsonObject.optString("deviceId"));
        } else if (GET_APP_PAY_RESULT.equalsIgnoreCase(activity)) {   //服务支付
            IPayPresenter payPresenter = PayPresenterHolder.getPayPresenter();

            mDeviceId = jsonObject.optString("deviceId");
            String serviceId = jsonObject.optString("serviceId");
            String productId = jsonObject.optString("productId");
            String payChannelId = jsonObject.optString("payChannelId");

            IPayPresenter.IAliPayListener aliPayListener = new IPayPresenter.IAliPayListener() {
                @Override
                public void onPayResult(String s, String s1) {

                }

                @Override
                public void onPayResultWithOrderId(String resultCode, String orderId) {
                    // Replies with the result code and order id under data, plus code 0 at top
                    // level; a JSONException is ignored and the partly filled reply is still sent.
                    SendPresenter sendPresenter = SendPresenter.create(GET_APP_PAY_RESULT);
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("result", resultCode);
                        jsonObject.put("orderId", orderId);
                        sendPresenter.addSubJson("data", jsonObject);
                        sendPresenter.getContentJson().putOpt("code", "0");
                    } catch (JSONException e) {
                    }
                    jsCallback.onCallBack(sendPresenter.getSendData());
                }
            };

            // optString returns the text null for a JSON null, so empty or null fields end the
            // request with result 0 and an empty order id, without starting a payment.
            if (isJsonStringEmpty(mDeviceId) || isJsonStringEmpty(serviceId) || isJsonStringEmpty(productId) || isJsonStringEmpty(payChannelId)) {
                aliPayListener.onPayResultWithOrderId("0", "");
                return;
            }

            // Needs mContext to be an Activity; the listener above answers the page when the
            // payment finishes.
            payPresenter.payByNative((Activity) mContext, mDeviceId, productId, serviceId, payChannelId, aliPayListener);

        } else if (OPEN_URL.equalsIgnoreCase(activity)) {
            String urlStr = jsonObject.optString("url");

            try {
                Intent goToMarket;
                Intent intent = Intent.parseUri(urlStr, 1);
                // Adding CATEGORY_BROWSABLE and clearing component and selector let the intent
                // resolve only by its action, data and categories; removing the grant flags stops
                // it passing URI read or write access. Any exception, such as a malformed URL or
                // no matching activity, is only printed.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                intent.setFlags(intent.getFlags()
                        & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                goToMarket = intent;
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(goToMarket);
            }catch (Exception e) {
                e.printStackTrace();
            }

        } else if (GOTO_CUSTOM_TABLE.equalsIgnoreCase(activity)) {
            String urlStr = jsonObject.optString("url");

            Uri uri;

            uri = Uri.parse(urlStr);

            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            CustomTabsIntent customTabsIntent = builder.build();

            // When the built intent names no package, CustomTabsClient picks a browser that
            // supports Custom Tabs; if there is none, a plain ACTION_VIEW intent is started
            // instead.
            String packageName = customTabsIntent.intent.getPackage();
            if (packageName == null) {
                packageName = CustomTabsClient.getPackageName(mContext, null);
            }

            if (packageName != null) {
                customTabsIntent.intent.setPackage(packageName);
                customTabsIntent.launchUrl(mContext, uri);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mContext.startActivity(intent);
            }

            // The hosting activity is finished once the link has been handed off.
            if (mContext instanceof Activity) {
                ((Activity)mContext).finish();
            }
        }
    }

    /**
     * Empty strings and the text null in any case both count as missing.
     */
    private boolean isJsonStringEmpty(String content) {
        return TextUtils.isEmpty(content) || content.equalsIgnoreCase("null");
    }

    private void checkServerInStatus(String deviceId) {
        // If a camera is found for the id, that device's service package is refreshed; otherwise
        // the user-level service list is refreshed.
        CameraInfo cameraInfo = DeviceManager.getInstance().findCamera(deviceId, Integer.MIN_VALUE);
        if (cameraInfo != null) { // 设备侧服务包刷新
            ServicePackageManager.INSTANCE.refreshFromNetwork(cameraInfo, false);
        } else { // 用户侧服务包刷新
            ServicePackageManager.INSTANCE.refreshUserServiceFromNetwork();
        }
    }

    private BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A result of 0 is success; a missing extra reads as -1 and takes the failure branch.
            if (action.equals(".WEIXIN_PAY_ACTION")) {
                int result = intent.getIntExtra(".WENXIN_PAY_RESULT_CODE", -1);
                if (result == 0) {
                    String resultToH5 = BridgeUtils.getPayPostData();
                    String payInfo;
                    try {
                        // The return URL is URL-decoded as UTF-8; a null URL makes decode throw
                        // NullPointerException, which is caught together with the encoding error.
                        payInfo = URLDecoder.decode(WeiXinPayHelper.getInstance((Activity) mContext).getReturnUrl(), "utf-8");
                        // With a native dialog, success closes it and opens DHWebActivity on the
                        // return page, flagged as a purchase success; without one, the page posts
                        // the pay data to the return URL, but only when this presenter started the
                        // pay.
                        if (null != purchaseDialog && !TextUtils.isEmpty(payInfo)){
                            purchaseDialog.dismiss();
                            Intent intentSuccess = new Intent(mContext,
                                    DHWebActivity.class);
                            intentSuccess.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intentSuccess.putExtra("..url", payInfo);
                            intentSuccess.putExtra(".PURCHASE_SUCCESS", true);
                            ((Activity) mContext).startActivityForResult(intentSuccess, 4096);
                        }else if (mUIListener != null && isWeChatPay) {
                            mUIListener.loadPage(payInfo, "post", resultToH5);
                        }
                    } catch (UnsupportedEncodingException | NullPointerException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Failure goes to the page as a payResult message with payType 2 and the raw
                    // result code.
                    BridgeMessage message = new BridgeMessage();
                    message.setName("payResult");
                    message.setResultCode(result);
                    message.setPayType(2);
                    if(mUIListener !=null){
                        mUIListener.send2H5(BridgeUtils.buildJsMessage("message", message));
                    }
                }
                // Reset after every WeiXin broadcast, whether it succeeded or failed.
                isWeChatPay = false;
            }

        }
    };

    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(".WEIXIN_PAY_ACTION");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(payReceiver, filter);
    }

    public void onDestroy() {
        // Call once for each presenter, since the constructor registered the receiver.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(payReceiver);

    }

    public boolean isCurrentPurchaseSuccess() {
        return isCurrentPurchaseSuccess;
    }

    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
        // Any URL containing weixin is consumed and returns true, whether or not the app is
        // installed; the URL is split on & and the parts are passed to WeiXinPayHelper.pay.
        if (url.contains("weixin")) {
            // 直接用后台返回URL方式跳转微信
            if (!WeiXinPayHelper.getInstance((Activity)mContext).isWeiXinInstalled()) {
                if (mUIListener != null) {
                    mUIListener.onWeiXinNotInstall();
                }
            } else {
                String tempParam = url;
                String[] wxParam = tempParam.split("&");
                WeiXinPayHelper.getInstance((Activity)mContext).pay(wxParam);
            }
            // Marks the pay as pending, so the broadcast's success branch may load the return
            // page.
            isWeChatPay = true;
            return true;
        } else {
            final Activity activity = (Activity) mContext;
            IPayPresenter.IAliPayListener listener = new IPayPresenter.IAliPayListener() {
                @Override
                public void onPayResult(String resultCode, String url) {
                    // Results for a finishing activity are dropped; other results are posted to
                    // the UI thread before the WebView or dialog is touched.
                    if (activity.isFinishing()) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Logger2.info(TAG, String.format("result = %s", resultCode));
                            // Success needs code 9000 and a non-empty return URL; with a dialog it
                            // follows the WeiXin success path, otherwise the WebView loads the URL
                            // and the activity result is set to OK.
                            if (AliPay_Return_Code_9000.equalsIgnoreCase(resultCode)
                                    && !TextUtils.isEmpty(url)) {
                                if (null != purchaseDialog){
                                    purchaseDialog.dismiss();
                                    Intent intentSuccess = new Intent(mContext,
                                            DHWebActivity.class);
                                    intentSuccess.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intentSuccess.putExtra("..url", url);
                                    intentSuccess.putExtra(".PURCHASE_SUCCESS", true);
                                    ((Activity) mContext).startActivityForResult(intentSuccess, 4096);
                                }else {
                                    view.loadUrl(url);
                                    activity.setResult(Activity.RESULT_OK);
                                }
                            } else {
                                // Any other outcome goes to the page as payResult with payType 1;
                                // a non-numeric code leaves the result code unset.
                                BridgeMessage message = new BridgeMessage();
                                message.setName("payResult");
                                try {
                                    message.setResultCode(Integer.valueOf(resultCode));
                                } catch (Exception e) {
                                }
                                message.setPayType(1);
                                if(mUIListener !=null){
                                    mUIListener.send2H5(BridgeUtils.buildJsMessage("message", message));
                                }
                            }
                        }
                    });
                }

                @Override
                public void onPayResultWithOrderId(String s, String s1) {

                }
            };
            IPayPresenter payPresenter = PayPresenterHolder.getPayPresenter();
            // True when the pay presenter takes over the URL; otherwise false lets the WebView
            // load it as usual.
            if (payPresenter.payInterceptorWithUrl(activity, url , listener)){
                return true;
            }
        }
        return false;
    }
}
