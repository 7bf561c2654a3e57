/*
 * Receives JPush SDK callbacks for the app process and routes them. Pass-through messages and
 * opened notifications go to NotificationUtils. A non-empty registration ID is cached in a static
 * field and then starts UPNSManager. The other callbacks only log or call the base class. The
 * cache is filled by onRegister and read by getRegId, which PushJPushManager.getToken calls, so a
 * token can be returned before or after the register callback arrives.
 */
package com.arcsoft.privarex.push.jpush;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.privarex.upns.UPNSManager;
import com.arcsoft.privarex.utils.NotificationUtils;
import com.v2.clsdk.common.Logger2;

public class JPushMessageService extends cn.jpush.android.service.JPushMessageService {
    private static final String TAG = "JPushMessageReceiver";
    /**
     * Static so every service instance and the static getRegId share one value; it stays null
     * until onRegister or getRegId fills it.
     */
    private static String mRegId;

    /**
     * 获取极光推送的registrationId
     */
    public static String getRegId() {
        // 尚未收到注册回调时，主动从 JPush SDK 获取 ID
        mRegId = TextUtils.isEmpty(mRegId) ?
                JPushInterface.getRegistrationID(IPCamApplication.getContext()) : mRegId;

        // If the SDK also has no ID yet, the empty value is stored, and the next call asks the SDK
        // again because the check is for emptiness, not null.
        Logger2.info(TAG, "[getRegId]:" + mRegId);
        return mRegId;
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        Log.e(TAG, "[onCommandResult] " + cmdMessage);
        Log.e(TAG, "[onCommandResult] " + cmdMessage);
        // Only command 10000 with a non-null extras bundle goes further; any other command returns
        // before extras are read.
        if (cmdMessage == null || cmdMessage.cmd != 10000 || cmdMessage.extra == null) {
            return;
        }
        String token = cmdMessage.extra.getString("token");
        String platform;
        // Bundle.getInt returns 0 for a missing key, which falls to the default label like the
        // unmapped codes 7 and above 8.
        int platformType = cmdMessage.extra.getInt("platform");
        switch (platformType) {
            case 1:
                platform = "小米";
                break;
            case 2:
                platform = "华为";
                break;
            case 3:
                platform = "魅族";
                break;
            case 4:
                platform = "OPPO";
                break;
            case 5:
                platform = "VIVO";
                break;
            case 6:
                platform = "ASUS";
                break;
            case 8:
                platform = "FCM";
                break;
            default:
                platform = "unkown";
        }
        // The vendor token is only logged here; it is neither stored nor forwarded.
        Log.e(TAG, "获取到 " + platform + " 的token:" + token);

    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        Log.e(TAG, "[onConnected] " + isConnected);
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        Log.e(TAG, "[onMessage] " + customMessage);
        // setContext runs before analysisPassThrough so the parser has this callback's context;
        // the raw message string is passed on unchanged.
        NotificationUtils.setContext(context);
        NotificationUtils.analysisPassThrough(customMessage.message);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        Log.e(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮");
        // The extra under this key identifies which button was tapped; the three known values only
        // produce different log lines.
        String nActionExtra = intent.getExtras().getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");

        //开发者根据不同 Action 携带的 extra 字段来分配不同的动作。
        if (nActionExtra == null) {
            Log.d(TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        if (nActionExtra.equals("my_extra1")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮一");
        } else if (nActionExtra.equals("my_extra2")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮二");
        } else if (nActionExtra.equals("my_extra3")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮三");
        } else {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮未定义");
        }
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        super.onNotificationSettingsCheck(context, isOn, source);
        Log.e(TAG, "[onNotificationSettingsCheck] isOn:" + isOn + ",source:" + source);
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        Log.e(TAG, "[onNotifyMessageArrived] " + notificationMessage);
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        Log.e(TAG, "[onNotifyMessageDismiss] " + notificationMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        Log.e(TAG, "[onNotifyMessageOpened] " + notificationMessage);
        // Same order as onMessage: the context is set first, then the notification's extras string
        // goes to analysisNotifyClick.
        NotificationUtils.setContext(context);
        NotificationUtils.analysisNotifyClick(notificationMessage.notificationExtras);
    }

    @Override
    public void onRegister(Context context, String regId) {
        Log.e(TAG, "[onRegister] " + regId);
        // Null or empty IDs are ignored, so a blank callback cannot overwrite a cached ID or start
        // UPNSManager.
        if(!TextUtils.isEmpty(regId)){
            mRegId = regId;
            // PushJPushManager.init makes the same call when the SDK already has an ID at startup,
            // so UPNSManager init can be reached from both places.
            UPNSManager.Companion.init();
        }
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
    }
}
