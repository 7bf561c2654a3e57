// Part of the stand-in for the cloud API client (com.v2.clhttpclient), which no registry serves
//: the persons the account has named for face recognition (store: persons by
// account), the user's verdict on an event (EventInfoV7.feedback) and the AI feedback of a bird or
// face event (store: aiFeedbacks), answered from CloudStore like ApiProxy's calls.
package com.v2.clhttpclient.proxy;

import com.v2.clhttpclient.api.interfaces.CLCallback;
import com.v2.clhttpclient.api.model.DeviceInfo;
import com.v2.clhttpclient.api.model.EventInfoV7;
import com.v2.clhttpclient.api.model.FaceBaseResult;
import com.v2.clhttpclient.api.model.store.CommonStringDataResult;
import com.v2.clhttpclient.store.CloudStore;

import java.util.ArrayList;

public final class EventServiceApi {
    private static final EventServiceApi INSTANCE = new EventServiceApi();

    private EventServiceApi() {
    }

    public static EventServiceApi getInstance() {
        return INSTANCE;
    }

    /** The persons the account has named (code 0); 401 for an unknown token. */
    public void getFaceInfoList(String token, CLCallback callback) {
        ApiProxy.getInstance().call(callback, store -> {
            FaceBaseResult result = new FaceBaseResult();
            CloudStore.Account account = store.accountOfToken(token);
            if (account == null) {
                result.code = ApiProxy.ERROR_TOKEN;
                return result;
            }
            result.code = ApiProxy.OK;
            result.faceList = new ArrayList<>(store.data().persons.getOrDefault(account.account, new ArrayList<>()));
            return result;
        });
    }

    /**
     * Keeps the user's verdict on an event (1 accurate, 2 not) of a camera the account owns or has
     * shared: code "0"; "401" for an unknown token, "404" for an event it can't see, "400" for
     * another verdict.
     */
    public void updateEvents(String token, String eventId, int type, int feedback, CLCallback callback) {
        ApiProxy.getInstance().call(callback, store -> {
            CloudStore.Account account = store.accountOfToken(token);
            if (account == null) {
                return new CommonStringDataResult(String.valueOf(ApiProxy.ERROR_TOKEN), "invalid token", null);
            }
            if (feedback != 1 && feedback != 2) {
                return new CommonStringDataResult("400", "bad feedback", null);
            }
            for (EventInfoV7 event : store.data().events) {
                if (event.eventId == null || !event.eventId.equals(eventId)) continue;
                DeviceInfo device = store.data().devices.get(event.deviceId);
                boolean shared = store.data().shares.stream()
                        .anyMatch(s -> s.deviceid.equals(event.deviceId) && account.account.equals(s.account));
                if (device == null || !(account.account.equals(device.owner) || shared)) break;
                event.feedback = feedback;
                store.save();
                return new CommonStringDataResult("0", "ok", eventId);
            }
            return new CommonStringDataResult("404", "no such event", null);
        });
    }

    /** Files the AI feedback of a category ("1" face, "2" bird) with its arguments: code "0". */
    public void feedbackAiResult(String token, String category, String value, String args, CLCallback callback) {
        ApiProxy.getInstance().call(callback, store -> {
            CloudStore.Account account = store.accountOfToken(token);
            if (account == null) {
                return new CommonStringDataResult(String.valueOf(ApiProxy.ERROR_TOKEN), "invalid token", null);
            }
            CloudStore.AiFeedback feedback = new CloudStore.AiFeedback();
            feedback.account = account.account;
            feedback.category = category;
            feedback.value = value;
            feedback.args = args;
            feedback.time = System.currentTimeMillis();
            store.data().aiFeedbacks.add(feedback);
            store.save();
            return new CommonStringDataResult("0", "ok", null);
        });
    }
}
