package com.arcsoft.closeli.purchase;

import android.app.Activity;

/**
 * The payment of a service package: by the app itself (payByNative, answered with a result code
 * and the order's id) or by a payment address the purchase page opens (payInterceptorWithUrl takes
 * it when it is a payment, and answers with a result code and the page to go on to).
 */
public interface IPayPresenter {

    interface IAliPayListener {
        void onPayResult(String resultCode, String url);

        void onPayResultWithOrderId(String resultCode, String orderId);
    }

    void payByNative(Activity activity, String deviceId, String productId, String serviceId,
                     String payChannelId, IAliPayListener listener);

    /** True when the address is a payment and is taken; false lets the page load it. */
    boolean payInterceptorWithUrl(Activity activity, String url, IAliPayListener listener);
}
