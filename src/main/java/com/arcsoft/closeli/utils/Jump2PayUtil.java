package com.arcsoft.closeli.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.arcsoft.closeli.h5.DHWebActivity;
import com.v2.clhttpclient.api.interfaces.CLCallback;
import com.v2.clhttpclient.proxy.ServicePackageApi;

/**
 * Builds the intents of the service and purchase pages (web pages shown by DHWebActivity, flagged
 * "..WebViewNeedPurchase" so that their pay messages go to a PurchaseH5Presenter): the device's
 * srcId and channel, the operation the page was entered from and the kind of service go into the
 * page address (and the device into ".src", ".CHANNEL_NO"), the cloud token into
 * JumpUitl.EXTRA_TOKEN.
 */
public final class Jump2PayUtil {
    /** The service type of the SIM data package (ServicePackageType.SimPackage). */
    static final int SERVICE_TYPE_SIM_PACKAGE = 7;

    private Jump2PayUtil() {
    }

    private static Intent payPage(Context context, String url, String srcId, int channelNo, int operation) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (srcId != null && !srcId.isEmpty()) builder.appendQueryParameter("srcId", srcId);
        if (channelNo != Integer.MIN_VALUE) builder.appendQueryParameter("channelNo", String.valueOf(channelNo));
        builder.appendQueryParameter("operation", String.valueOf(operation));
        return new Intent(context, DHWebActivity.class)
                .putExtra(JumpUitl.EXTRA_URL, builder.build().toString())
                .putExtra(JumpUitl.EXTRA_TOKEN, app.cloud.CloudManager.getInstance().getToken())
                .putExtra("..WebViewNeedPurchase", true)
                .putExtra(".src", srcId).putExtra(".CHANNEL_NO", channelNo);
    }

    /** The cloud recording service of a device (srcId "" for all of the account's). */
    public static Intent createIntent(Context context, String srcId, int channelNo, int operation) {
        return payPage(context, URLConstant.INSTANCE.getURL_CLOUD(), srcId, channelNo, operation);
    }

    /** The SIM data packages of a device. */
    public static Intent createSimPackagePurchaseIntent(Context context, String srcId, int channelNo, int operation) {
        Intent intent = payPage(context, URLConstant.INSTANCE.getURL_COMMON_SERVICE(), srcId, channelNo, operation);
        return withParameter(intent, "serviceType", String.valueOf(SERVICE_TYPE_SIM_PACKAGE));
    }

    /** The purchase of a privilege (such as the AI one) of the account, or of a device. */
    public static Intent createPurchasePrivilegeIntent(Context context, String srcId, int privilegeType, int operation,
                                                       int channelNo) {
        Intent intent = payPage(context, URLConstant.INSTANCE.getURL_COMMON_SERVICE(), srcId, channelNo, operation);
        return withParameter(intent, "privilegeType", String.valueOf(privilegeType));
    }

    /** A purchase page at the address a configuration named. */
    public static Intent createIntentWithPurchaseByUrl(Context context, String url, String srcId, int channelNo,
                                                       int operation) {
        return payPage(context, url, srcId, channelNo, operation);
    }

    /** Asks the cloud for the points-mall page that leads to url; the callback gets a GetActiveInfo, or null. */
    public static void gotoDuiba(String url, String redirect, CLCallback callback) {
        ServicePackageApi.getInstance().getMallActivity(app.cloud.CloudManager.getInstance().getToken(),
                redirect == null || redirect.isEmpty() ? url : redirect, callback);
    }

    private static Intent withParameter(Intent intent, String name, String value) {
        String url = intent.getStringExtra(JumpUitl.EXTRA_URL);
        return intent.putExtra(JumpUitl.EXTRA_URL,
                Uri.parse(url).buildUpon().appendQueryParameter(name, value).build().toString());
    }
}
