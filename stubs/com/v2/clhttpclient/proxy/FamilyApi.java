// Part of the stand-in for the cloud API client (com.v2.clhttpclient), which no registry serves:
// the face recognition of one camera as the family page asks for it, answered from CloudStore like
// ApiProxy's calls: every face the camera saw (store: faces by deviceid) with the person the account
// named it as (store: persons by account; family only when the account made it so), the face
// recognition events of the camera in a time range (store: events of type 85, the persons they
// recognised in the "persons" of their extraField), and naming a face's person as family.
package com.v2.clhttpclient.proxy;

import com.v2.clhttpclient.api.interfaces.CLCallback;
import com.v2.clhttpclient.api.model.BaseResponse;
import com.v2.clhttpclient.api.model.BaseServiceResponse;
import com.v2.clhttpclient.api.model.DeviceFaceInfoList;
import com.v2.clhttpclient.api.model.DeviceInfo;
import com.v2.clhttpclient.api.model.EventInfo;
import com.v2.clhttpclient.api.model.EventInfoV7;
import com.v2.clhttpclient.api.model.FaceBaseResult;
import com.v2.clhttpclient.api.model.GetDeviceFaceResult;
import com.v2.clhttpclient.store.CloudStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class FamilyApi {
    /** The event type of a face recognition. */
    private static final int FACE_EVENT = 85;
    private static final int FAMILY = 1;
    private static final int STRANGER = 2;
    private static final FamilyApi INSTANCE = new FamilyApi();

    private FamilyApi() {
    }

    public static FamilyApi getInstance() {
        return INSTANCE;
    }

    /** Every face the camera saw, most often first: 401 for an unknown token, 404 for a camera the account can't see. */
    public void getDeviceFaceList(String token, String srcId, CLCallback callback) {
        ApiProxy.getInstance().call(callback, store -> {
            GetDeviceFaceResult result = new GetDeviceFaceResult();
            CloudStore.Account account = store.accountOfToken(token);
            result.code = account == null ? ApiProxy.ERROR_TOKEN : canSee(store, account, srcId) ? ApiProxy.OK : ApiProxy.ERROR_NOT_FOUND;
            if (result.code != ApiProxy.OK) {
                return result;
            }
            for (DeviceFaceInfoList.FacePicInfo face : store.data().faces.getOrDefault(srcId, new ArrayList<>())) {
                GetDeviceFaceResult.DataBean.FaceListBean bean = new GetDeviceFaceResult.DataBean.FaceListBean();
                FaceBaseResult.PersonInfos person = personOf(store, account, face.personId);
                bean.personId = face.personId;
                bean.personName = person != null ? person.personName : face.personName;
                bean.personType = person != null && person.personType == FAMILY ? FAMILY : STRANGER;
                bean.personPic = face.personPic;
                bean.count = face.count;
                bean.time = face.time;
                result.data.faceList.add(bean);
            }
            result.data.faceList.sort((a, b) -> Integer.compare(b.count, a.count));
            return result;
        });
    }

    /**
     * The face recognition events of the camera that started in [startTime, endTime), of the person
     * personId (empty: of anyone), newest first, at most count (code 200); 401 for an unknown
     * token, 404 for a camera the account can't see.
     */
    public void getFaceEventList(String token, String srcId, String personId, long startTime, long endTime, int count,
                                 CLCallback callback) {
        ApiProxy.getInstance().call(callback, store -> {
            CloudStore.Account account = store.accountOfToken(token);
            if (account == null) {
                return new BaseServiceResponse<List<EventInfo>>(ApiProxy.ERROR_TOKEN, "invalid token", null);
            }
            if (!canSee(store, account, srcId)) {
                return new BaseServiceResponse<List<EventInfo>>(ApiProxy.ERROR_NOT_FOUND, "no device", null);
            }
            List<EventInfo> list = new ArrayList<>();
            for (EventInfoV7 event : store.data().events) {
                if (event.eventType != FACE_EVENT || !srcId.equals(event.deviceId)
                        || event.startTime < startTime || event.startTime >= endTime) {
                    continue;
                }
                JSONObject recognised = personOfEvent(event, personId);
                if (recognised == null) {
                    continue;
                }
                EventInfo info = new EventInfo();
                info.eventId = event.eventId;
                info.startTime = event.startTime;
                info.endTime = event.endTime;
                info.downloadServer = store.answerOf(event).downloadServer;
                info.personId = recognised.optString("personId", "");
                FaceBaseResult.PersonInfos person = personOf(store, account, info.personId);
                info.personName = person != null ? person.personName : recognised.optString("personName", "");
                info.personType = person != null ? person.personType : recognised.optInt("personType", STRANGER);
                list.add(info);
            }
            list.sort((a, b) -> Long.compare(b.startTime, a.startTime));
            return new BaseServiceResponse<>(ApiProxy.SERVICE_OK, "ok", new ArrayList<>(list.subList(0, Math.min(count, list.size()))));
        });
    }

    /**
     * Names the person of a face the camera saw as a family member of the account: code 0; 401 for
     * an unknown token, 404 for a camera the account can't see or a face it never saw, 400 for an
     * empty name.
     */
    public void setFamilyPerson(String token, String srcId, String personId, String personName, CLCallback callback) {
        ApiProxy.getInstance().call(callback, store -> {
            CloudStore.Account account = store.accountOfToken(token);
            if (account == null) {
                return new BaseResponse(ApiProxy.ERROR_TOKEN, "invalid token");
            }
            boolean seen = canSee(store, account, srcId) && personId != null && store.data().faces
                    .getOrDefault(srcId, new ArrayList<>()).stream().anyMatch(f -> personId.equals(f.personId));
            if (!seen) {
                return new BaseResponse(ApiProxy.ERROR_NOT_FOUND, "no such face");
            }
            if (personName == null || personName.trim().isEmpty()) {
                return new BaseResponse(400, "empty name");
            }
            FaceBaseResult.PersonInfos person = personOf(store, account, personId);
            if (person == null) {
                person = new FaceBaseResult.PersonInfos();
                person.personId = personId;
                store.data().persons.computeIfAbsent(account.account, a -> new ArrayList<>()).add(person);
            }
            person.personName = personName.trim();
            person.personType = FAMILY;
            store.save();
            return new BaseResponse(ApiProxy.OK, "ok");
        });
    }

    /** Whether the account owns the camera or has it shared. */
    private static boolean canSee(CloudStore store, CloudStore.Account account, String srcId) {
        DeviceInfo device = srcId == null ? null : store.data().devices.get(srcId);
        return device != null && (account.account.equals(device.owner) || store.data().shares.stream()
                .anyMatch(s -> s.deviceid.equals(srcId) && account.account.equals(s.account)));
    }

    /** The person the account named under personId, or null. */
    private static FaceBaseResult.PersonInfos personOf(CloudStore store, CloudStore.Account account, String personId) {
        for (FaceBaseResult.PersonInfos person : store.data().persons.getOrDefault(account.account, new ArrayList<>())) {
            if (personId != null && personId.equals(person.personId)) {
                return person;
            }
        }
        return null;
    }

    /** The entry of the event's "persons" for personId (empty: its first), or null. */
    private static JSONObject personOfEvent(EventInfoV7 event, String personId) {
        try {
            JSONArray persons = new JSONObject(event.extraField == null ? "{}" : event.extraField).optJSONArray("persons");
            for (int i = 0; persons != null && i < persons.length(); i++) {
                JSONObject person = persons.getJSONObject(i);
                if (personId == null || personId.isEmpty() || personId.equals(person.optString("personId"))) {
                    return person;
                }
            }
        } catch (JSONException ignored) {
            // an event without readable persons recognised nobody
        }
        return null;
    }
}
