// Part of the stand-in for the cloud API client (com.v2.clhttpclient), which no registry serves:
// the faces a camera saw (store: faces by deviceid) and the current weather (store: weather),
// answered from CloudStore like ApiProxy's calls; and the AI event kinds recommended to the account
// (store: aiRecommendEvents).
package com.v2.clhttpclient.proxy;

import com.v2.clhttpclient.api.interfaces.CLCallback;
import com.v2.clhttpclient.api.model.ComplexAIRecommendEventList;
import com.v2.clhttpclient.api.model.DeviceFaceInfoList;
import com.v2.clhttpclient.api.model.DeviceInfo;
import com.v2.clhttpclient.api.model.WeatherInfoResult;
import com.v2.clhttpclient.store.CloudStore;

import java.util.ArrayList;
import java.util.List;

public final class FaceWeatherApi {
    private static final FaceWeatherApi INSTANCE = new FaceWeatherApi();
    private static final long DAY_MS = 24L * 3600 * 1000;

    private FaceWeatherApi() {
    }

    public static FaceWeatherApi getInstance() {
        return INSTANCE;
    }

    /**
     * The three faces the camera saw most often in the last dvrDays days (most often first), for an
     * account that owns the camera or has it shared; 401 for an unknown token, 404 for a camera it
     * can't see.
     */
    public void getDeviceFaceTop3Pic(String token, String srcId, String dvrDays, CLCallback callback) {
        ApiProxy.getInstance().call(callback, store -> {
            DeviceFaceInfoList result = new DeviceFaceInfoList();
            CloudStore.Account account = store.accountOfToken(token);
            DeviceInfo device = srcId == null ? null : store.data().devices.get(srcId);
            if (account == null) {
                result.code = ApiProxy.ERROR_TOKEN;
                return result;
            }
            boolean shared = store.data().shares.stream()
                    .anyMatch(s -> s.deviceid.equals(srcId) && account.account.equals(s.account));
            if (device == null || !(account.account.equals(device.owner) || shared)) {
                result.code = ApiProxy.ERROR_NOT_FOUND;
                return result;
            }
            long days;
            try {
                days = Long.parseLong(dvrDays);
            } catch (NumberFormatException e) {
                days = 0;
            }
            long since = System.currentTimeMillis() - days * DAY_MS;
            List<DeviceFaceInfoList.FacePicInfo> seen = new ArrayList<>();
            for (DeviceFaceInfoList.FacePicInfo face : store.data().faces.getOrDefault(srcId, new ArrayList<>())) {
                if (face.time >= since) {
                    seen.add(face);
                }
            }
            seen.sort((a, b) -> Integer.compare(b.count, a.count));
            result.code = ApiProxy.OK;
            result.data = new ArrayList<>(seen.subList(0, Math.min(3, seen.size())));
            return result;
        });
    }

    /** The current weather the cloud holds; 404 without one. */
    public void getWeatherInfo(String latitude, String longitude, CLCallback callback) {
        ApiProxy.getInstance().call(callback, store -> {
            WeatherInfoResult result = new WeatherInfoResult();
            result.data = store.data().weather;
            result.code = result.data == null ? ApiProxy.ERROR_NOT_FOUND : ApiProxy.OK;
            return result;
        });
    }

    /** The AI event kinds the cloud recommends (store: aiRecommendEvents); 401 for an unknown token. */
    public void getAiRecommendEventList(String token, CLCallback callback) {
        ApiProxy.getInstance().call(callback, store -> {
            ComplexAIRecommendEventList result = new ComplexAIRecommendEventList();
            if (store.accountOfToken(token) == null) {
                result.code = ApiProxy.ERROR_TOKEN;
                return result;
            }
            result.code = ApiProxy.OK;
            result.data = new ComplexAIRecommendEventList.Data();
            result.data.customerEvents.addAll(store.data().aiRecommendEvents);
            return result;
        });
    }
}
