// Stand-in for the payment (billing) SDK's pay presenter (not served by any registry). Billing
// answers unpaid: a payment by the app ends with result "0" and no order, and no payment address of
// a page is taken (the page loads it as any other).
package payment;

import android.app.Activity;
import android.util.Log;

import com.arcsoft.closeli.purchase.IPayPresenter;

public final class PayPresenterHolder {
    private static final IPayPresenter PRESENTER = new IPayPresenter() {
        @Override
        public void payByNative(Activity activity, String deviceId, String productId, String serviceId,
                                String payChannelId, IAliPayListener listener) {
            Log.i("PayPresenterHolder", "payByNative- unpaid: " + productId + " of " + deviceId);
            listener.onPayResultWithOrderId("0", "");
        }

        @Override
        public boolean payInterceptorWithUrl(Activity activity, String url, IAliPayListener listener) {
            return false;
        }
    };

    private PayPresenterHolder() {
    }

    public static IPayPresenter getPayPresenter() {
        return PRESENTER;
    }
}
