/*
 * Adapts JPush to the IPushManager interface. init starts the SDK in debug mode and starts
 * UPNSManager if a registration ID already exists. uninit stops push. The token comes from
 * JPushMessageService's cached ID.
 */
package com.arcsoft.privarex.push.jpush;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.privarex.upns.IPushManager;
import com.arcsoft.privarex.upns.UPNSManager;
import com.v2.clsdk.common.Logger2;

public class PushJPushManager implements IPushManager {
    @Override
    public void init() {
        Logger2.info("JPushMessageReceiver", ">>>>>init");
        JPushInterface.setDebugMode(true);
        JPushInterface.init(IPCamApplication.getContext());
        // When the ID is still empty here, UPNSManager is started later by
        // JPushMessageService.onRegister instead.
        final String registrationId = JPushInterface.getRegistrationID(IPCamApplication.getContext());
        Logger2.info("JPushMessageReceiver", "[init getRegistrationID]:" + registrationId);
        if (!TextUtils.isEmpty(registrationId)) {
            UPNSManager.Companion.init();
        }
    }

    @Override
    public void uninit() {
        Logger2.info("JPushMessageReceiver", ">>>>>uninit - stopping JPush");
        // 停止极光推送服务
        try {
            // Exceptions from stopPush are logged instead of being passed to the caller of uninit.
            JPushInterface.stopPush(IPCamApplication.getContext());
            Logger2.info("JPushMessageReceiver", ">>>>>uninit - JPush stopped successfully");
        } catch (Exception e) {
            Logger2.error("JPushMessageReceiver", ">>>>>uninit - failed to stop JPush", e);
        }
    }

    @Override
    public void setAuth(@NonNull Context context, boolean allowServerWakeup) {
        JCollectionAuth.setAuth(context, allowServerWakeup);
    }

    @Override
    public String getToken() {
        // May query the SDK directly when onRegister has not yet cached an ID.
        return JPushMessageService.getRegId();
    }

    @Override
    public int getOsType() {
        return 33;
    }

    /**
     * Does nothing; callers get the token through getToken.
     */
    @Override
    public void requestToken() {
    }
}
