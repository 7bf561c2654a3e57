// Stand-in for the WeChat payment helper (billing; no WeChat app or merchant here). Billing answers
// unpaid: a payment ends at once with WeChat's "cancelled" code (-2), sent as the app's pay-result
// broadcast (".WEIXIN_PAY_ACTION"), so no page to return to is known. Whether WeChat is installed is
// asked of the package manager.
package wxpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class WeiXinPayHelper {
    private static final int ERR_USER_CANCEL = -2;
    private static WeiXinPayHelper instance;

    private final Context context;

    private WeiXinPayHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized WeiXinPayHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new WeiXinPayHelper(activity);
        }
        return instance;
    }

    public boolean isWeiXinInstalled() {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void pay(String[] params) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(".WEIXIN_PAY_ACTION")
                .putExtra(".WENXIN_PAY_RESULT_CODE", ERR_USER_CANCEL));
    }

    /** The page a finished payment returns to: none, since no payment finishes. */
    public String getReturnUrl() {
        return null;
    }
}
