/*
 * Fetches a check id from the cloud for the logged-in account, and sends user info to the cloud,
 * which answers with a QR register code. Both go through one shared singleton. init resets the
 * retry budget, starts the check id request with no listener, then starts the register code
 * request. The two answers arrive independently through their own callbacks. The check id request
 * and clCallback share checkId, reTryCount and onCheckIdCallback, so a new getCheckId call
 * replaces the listener of any request still pending.
 */
package com.arcsoft.closeli.adddevice.utils;

import android.text.TextUtils;

import com.arcsoft.closeli.AppSetting;
import com.arcsoft.closeli.Privarex;
import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.utils.ZonePicker;
import com.v2.clhttpclient.api.interfaces.CLCallback;
import com.v2.clhttpclient.api.model.GetCheckIdResultInfo;
import com.v2.clhttpclient.api.model.UserInfoResult;
import com.v2.clsdk.common.Logger2;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;


import app.cloud.CloudManager;

public class CheckIdManager {

    private static final String TAG = "CheckIdManager";
    private String checkId;
    /**
     * Retries left for an empty check id answer. Only init sets it back to 1, so after one retry
     * no later call retries until init runs again.
     */
    private int reTryCount = 1;
    private OnCheckIdCallback onCheckIdCallback;

    /**
     * A null result, missing data or an empty check id uses up a retry by calling getCheckId again
     * with the same listener. When no retries remain, the listener gets the previous checkId,
     * which may be null. A non-null but empty answer also ends the StaticAddUitl check id step
     * before retrying.
     */
    CLCallback clCallback = new CLCallback() {

        @Override
        public void onResponse(Object response) {
            GetCheckIdResultInfo result = (GetCheckIdResultInfo) response;
            if (result == null || result.getData() == null || TextUtils.isEmpty(result.getData().getCheckId())) {
                if (reTryCount > 0) {
                    reTryCount--;
                    if (null != result) {
                        StaticAddUitl.getInstance().getCheckIdEnd(checkId);
                    }
                    getCheckId(onCheckIdCallback);
                    return;
                }
                if (null != onCheckIdCallback) {
                    onCheckIdCallback.onComplete(checkId);
                }
                return;
            }
            checkId = result.getData().getCheckId();
            Logger2.info("AddDevice", "getCheckId checkId:" + checkId);
            StaticAddUitl.getInstance().getCheckIdEnd(checkId);

            if (null != onCheckIdCallback) {
                onCheckIdCallback.onComplete(checkId);
            }
        }
    };
    private static CheckIdManager mIns;

    public static CheckIdManager getInstance() {
        if (mIns == null) {
            synchronized (CheckIdManager.class) {
                if (mIns == null) {
                    mIns = new CheckIdManager();
                }
            }
        }
        return mIns;
    }

    public void createQRCodeReqisterCode(OnCreateRegisterCodeCallback onCreateRegisterCodeCallback) {
        final String userName = CountryPrefixUtil.getPrefix() + CloudManager.getInstance().getAccount();
        JSONObject params = new JSONObject();
        String password = CloudManager.getInstance().getPassword();
        String shortToken = CloudManager.getInstance().getShortToken();
        // A non-empty short token is sent in place of the stored password.
        password = !TextUtils.isEmpty(shortToken) ? shortToken : password;
        try {
            params.put("userName", userName);
            params.put("userPassword", password);
            params.put("QRKey", AppSetting.INSTANCE.getQrKey());
            String localeTimezone = TimeZone.getDefault().getID();
            params.put("timezone", localeTimezone);
        } catch (JSONException e1) {
            Logger2.error(TAG, e1.getMessage());
        }

        // On a null result or a nonzero fail flag the callback gets an empty string instead of a
        // code, so callers must treat "" as failure.
        Privarex.getInstance().setUserInfo(userName, params, new CLCallback() {
            @Override
            public void onResponse(Object response) {
                UserInfoResult result = (UserInfoResult) response;
                if (null == result || 0 != result.getFailflag()) {
                    onCreateRegisterCodeCallback.onComplete("");
                    return;
                }
                onCreateRegisterCodeCallback.onComplete(result.getData());
            }
        });
    }

    public interface OnCheckIdCallback {
        void onComplete(String checkId);
    }

    public interface OnCreateRegisterCodeCallback {
        void onComplete(String registerCode);
    }

    public void getCheckId(OnCheckIdCallback onCheckIdCallback) {
        //计算时区信息
        TimeZone asyncTimeZone = ZonePicker.getDefaultZone(IPCamApplication.getContext());
        Logger2.info(TAG, "asyncTimeZone:" + asyncTimeZone);
        // Without a default zone the method returns before any request, so the listener is never
        // called.
        if (null == asyncTimeZone)
            return;
        boolean isDaylightTime = asyncTimeZone.inDaylightTime(new Date());
        Calendar cal01 = Calendar.getInstance();
        cal01.setTime(new Date());
        cal01.setTimeZone(asyncTimeZone);
        long dlstime = cal01.get(Calendar.DST_OFFSET);
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // getOffset includes daylight saving, so subtracting DST_OFFSET during daylight time
        // leaves the standard offset. A +1 hour zone with a 1 hour summer shift gives 7200000 -
        // 3600000, reported as "offset 3600".
        long offset = asyncTimeZone.getOffset(currentTime) - (isDaylightTime ? dlstime : 0);
        String zoneinfo = asyncTimeZone.getID() + " " + ZonePicker.formatOffset(asyncTimeZone) + " offset " + (offset / 1000);
        Logger2.info(TAG, "asyncTimeZone:" + zoneinfo);
        StaticAddUitl.getInstance().getCheckIdStart();
        // Set before the request so the shared clCallback, including its retry, reaches this
        // listener.
        this.onCheckIdCallback = onCheckIdCallback;
        Privarex.getInstance().getCheckId(CloudManager.getInstance().getAccount(), "com.example.global", zoneinfo, clCallback);
    }

    public void init(OnCreateRegisterCodeCallback onCreateRegisterCodeCallback) {
        Logger2.info(TAG, "CheckIdManager init");

        reTryCount = 1;
        getCheckId(null);
        createQRCodeReqisterCode(onCreateRegisterCodeCallback);
    }

    /**
     * Never returns null; "" means no check id has arrived yet.
     */
    public String getCheckId() {
        if (!TextUtils.isEmpty(checkId)) {
            return checkId;
        } else {
            return "";
        }
    }

}
