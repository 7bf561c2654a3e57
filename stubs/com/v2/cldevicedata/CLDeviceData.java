// Part of the stand-in for the device data SDK (com.v2.cldevicedata), which no registry serves:
// the cloud data of the cameras (events, clips), read from and written to the cloud stand-in's
// store (CloudStore). Each call answers on the caller's thread, with the store locked; a camera
// that the cloud does not know gets onDataError(404).
package com.v2.cldevicedata;

import com.v2.cldevicedata.protocol.DataCallback;
import com.v2.cldevicedata.protocol.IDeviceData;
import com.v2.cldevicedata.protocol.PagedDataCallback;
import com.v2.cldevicedata.protocol.TimeRange;
import com.v2.clhttpclient.api.model.EventInfoV7;
import com.v2.clhttpclient.api.model.GetTimelineEventListV7Result;
import com.v2.clhttpclient.api.model.TimelineClipResult;
import com.v2.clhttpclient.store.CloudStore;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CLDeviceData implements IDeviceData {
    public static final int ERROR_NOT_FOUND = 404;

    private static boolean knows(CloudStore store, String srcId) {
        if (srcId == null) return false;
        for (String id : store.data().devices.keySet()) {
            if (id.equalsIgnoreCase(srcId)) return true;
        }
        return false;
    }

    @Override
    public void getTimelineEventListV7(String srcId, TimeRange range, String eventTypes,
                                       PagedDataCallback<GetTimelineEventListV7Result> callback) {
        List<EventInfoV7> found = new ArrayList<>();
        CloudStore store = CloudStore.get();
        synchronized (store) {
            if (!knows(store, srcId)) {
                callback.onDataError(ERROR_NOT_FOUND);
                return;
            }
            Set<Integer> types = new HashSet<>();
            if (eventTypes != null && !eventTypes.trim().isEmpty()) {
                for (String code : eventTypes.split(",")) {
                    types.add(Integer.parseInt(code.trim()));
                }
            }
            for (EventInfoV7 event : store.data().events) {
                if (srcId.equalsIgnoreCase(event.deviceId) && range.contains(event.startTime)
                        && (types.isEmpty() || types.contains(event.eventType))) {
                    found.add(store.answerOf(event));
                }
            }
        }
        found.sort(Comparator.comparingLong((EventInfoV7 e) -> e.startTime).reversed());
        int pageSize = callback.getPageSize() > 0 ? callback.getPageSize() : found.size();
        int from = 0;
        do {
            int to = Math.min(found.size(), from + Math.max(pageSize, 1));
            GetTimelineEventListV7Result page = new GetTimelineEventListV7Result();
            page.code = 200;
            page.data.list = new ArrayList<>(found.subList(from, to));
            page.data.hasMore = to < found.size();
            callback.onDataChanged(page);
            from = to;
        } while (from < found.size() && callback.isContinue());
        callback.onDataComplete(0, 0);
    }

    private final java.util.Map<String, String> params = new java.util.concurrent.ConcurrentHashMap<>();

    @Override
    public void setDeviceDataParams(String key, String value) {
        if (value == null) params.remove(key); else params.put(key, value);
    }

    @Override
    public void getPetFeederTimelineEventList(String srcId, TimeRange range, String eventTypes,
                                              DataCallback<GetTimelineEventListV7Result> callback) {
        getTimelineEventListV7(srcId, range, eventTypes, new PagedDataCallback<GetTimelineEventListV7Result>() {
            @Override public void onDataChanged(GetTimelineEventListV7Result data) { callback.onDataChanged(data); }
            @Override public void onDataError(int errorKey) { callback.onDataError(errorKey); }
            @Override public boolean isContinue() { return callback.isContinue(); }
            @Override public int getPageSize() { return callback.getPageSize(); }
            @Override public void onDataComplete(long afterKey, long localKey) { callback.onDataComplete(afterKey, localKey); }
        });
    }

    @Override
    public void deleteEvents(String srcId, List<String> eventIds, DataCallback<Integer> callback) {
        int deleted = 0;
        CloudStore store = CloudStore.get();
        synchronized (store) {
            if (!knows(store, srcId)) {
                callback.onDataError(ERROR_NOT_FOUND);
                return;
            }
            for (Iterator<EventInfoV7> it = store.data().events.iterator(); it.hasNext(); ) {
                EventInfoV7 event = it.next();
                if (srcId.equalsIgnoreCase(event.deviceId) && eventIds.contains(event.eventId)) {
                    it.remove();
                    deleted++;
                }
            }
            store.save();
        }
        callback.onDataChanged(deleted);
        callback.onDataComplete(0, 0);
    }

    @Override
    public void getClips(String srcId, DataCallback<List<TimelineClipResult>> callback) {
        List<TimelineClipResult> clips = new ArrayList<>();
        CloudStore store = CloudStore.get();
        synchronized (store) {
            for (TimelineClipResult clip : store.data().clips) {
                if (srcId == null || srcId.equalsIgnoreCase(clip.srcId)) {
                    clips.add(clip);
                }
            }
        }
        callback.onDataChanged(clips);
        callback.onDataComplete(0, 0);
    }

    @Override
    public void makeClip(String channelId, String srcId, long start, long end, boolean isLocal, String title,
                         boolean isShare, int interAccord, DataCallback<TimelineClipResult> callback) {
        TimelineClipResult clip;
        CloudStore store = CloudStore.get();
        synchronized (store) {
            boolean recorded = false;
            for (EventInfoV7 event : store.data().events) {
                if (srcId != null && srcId.equalsIgnoreCase(event.deviceId) && !event.isImage
                        && event.startTime < end && event.endTime > start) {
                    recorded = true;
                    break;
                }
            }
            if (!knows(store, srcId) || !recorded || end <= start) {
                callback.onDataError(ERROR_NOT_FOUND);
                return;
            }
            clip = new TimelineClipResult();
            clip.code = 200;
            clip.clipId = String.valueOf(store.nextId());
            clip.srcId = srcId;
            clip.title = title;
            clip.startTime = start;
            clip.endTime = end;
            store.data().clips.add(clip);
            store.save();
        }
        callback.onDataChanged(clip);
        callback.onDataComplete(0, 0);
    }

    @Override
    public String getFileUrlWithParams(String url, java.util.Map<String, String> params) {
        android.net.Uri.Builder builder = android.net.Uri.parse(url).buildUpon().clearQuery();
        for (java.util.Map.Entry<String, String> e : params.entrySet()) {
            builder.appendQueryParameter(e.getKey(), e.getValue());
        }
        return builder.build().toString();
    }

    public void getPetFeederTimelineEventListV2(String srcId, TimeRange range, String eventTypes,
                                                PagedDataCallback<GetTimelineEventListV7Result> callback) {
        getTimelineEventListV7(srcId, range, eventTypes, callback);
    }

    @Override
    public void deleteTimelineSection(String srcId, String channelId, boolean isLocal, long start, long end,
                                      com.v2.clhttpclient.api.interfaces.CLCallback callback) {
        CloudStore store = CloudStore.get();
        synchronized (store) {
            if (!knows(store, srcId)) {
                callback.onResponse(new com.v2.clhttpclient.api.model.BaseResponse(ERROR_NOT_FOUND, "unknown camera"));
                return;
            }
            for (Iterator<EventInfoV7> it = store.data().events.iterator(); it.hasNext(); ) {
                EventInfoV7 event = it.next();
                if (srcId.equalsIgnoreCase(event.deviceId) && event.startTime < end && event.endTime > start) {
                    it.remove();
                }
            }
            store.save();
        }
        callback.onResponse(new com.v2.clhttpclient.api.model.BaseResponse(0, null));
    }

    private static java.io.File ptzFileDir() {
        return new java.io.File(android.app.ActivityThread.currentApplication().getFilesDir(), "cloud/ptz");
    }

    @Override
    public void userPtzFileUpload(String srcId, String ptzId, java.io.File file,
                                  com.v2.clhttpclient.api.interfaces.CLCallback callback) {
        com.v2.clhttpclient.api.model.UserFileRequestResult result = new com.v2.clhttpclient.api.model.UserFileRequestResult();
        CloudStore store = CloudStore.get();
        synchronized (store) {
            com.v2.clhttpclient.api.model.DeviceInfo device = null;
            for (java.util.Map.Entry<String, com.v2.clhttpclient.api.model.DeviceInfo> e : store.data().devices.entrySet()) {
                if (e.getKey().equalsIgnoreCase(srcId)) device = e.getValue();
            }
            CloudStore.Account owner = device == null ? null : store.data().accounts.get(device.owner);
            if (owner == null || file == null || !file.isFile()) {
                result.code = ERROR_NOT_FOUND;
            } else {
                long fileId = store.nextId();
                java.io.File stored = new java.io.File(ptzFileDir(), fileId + ".jpg");
                try {
                    keepFile(store, file, stored, "ptz/" + fileId, ptzId, "ptz", "jpg");
                    result.code = 0;
                    result.data = new com.v2.clhttpclient.api.model.UserFileRequestResult.Data();
                    result.data.fileId = fileId;
                    result.data.uid = String.valueOf(owner.uid);
                } catch (java.io.IOException e) {
                    result.code = 500;
                }
            }
        }
        if (callback != null) callback.onResponse(result);
    }

    @Override
    public String getPtzFileUrl(String fileId, String uid) {
        return android.net.Uri.fromFile(new java.io.File(ptzFileDir(), fileId + ".jpg")).buildUpon()
                .appendQueryParameter("file_id", fileId).appendQueryParameter("uid", uid).build().toString();
    }

    @Override
    public void userPtzFileDeleted(String uid, String fileId, com.v2.clhttpclient.api.interfaces.CLCallback callback) {
        CloudStore store = CloudStore.get();
        boolean deleted;
        synchronized (store) {
            CloudStore.StoredFile record = store.data().storedFiles.remove("ptz/" + fileId);
            deleted = record != null && new java.io.File(record.path).delete();
            store.save();
        }
        if (callback != null) {
            callback.onResponse(new com.v2.clhttpclient.api.model.BaseResponse(deleted ? 0 : ERROR_NOT_FOUND, null));
        }
    }

    /** Copies file to stored and records it in the store's storedFiles under key. */
    private static void keepFile(CloudStore store, java.io.File file, java.io.File stored, String key,
                                 String name, String category, String format) throws java.io.IOException {
        stored.getParentFile().mkdirs();
        java.nio.file.Files.copy(file.toPath(), stored.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        CloudStore.StoredFile record = new CloudStore.StoredFile();
        record.name = name;
        record.category = category;
        record.format = format;
        record.path = stored.getAbsolutePath();
        record.size = stored.length();
        record.time = System.currentTimeMillis();
        store.data().storedFiles.put(key, record);
        store.save();
    }

    private static java.io.File voiceFile(String fileId) {
        return new java.io.File(android.app.ActivityThread.currentApplication().getFilesDir(), "cloud/voice/" + fileId);
    }

    /** A copy under files/cloud/voice and a storedFiles record ("voice/ID"); 404 for an unknown device or no file. */
    @Override
    public void voiceUpload(String srcId, String name, java.io.File file,
                            com.v2.clhttpclient.api.interfaces.CLCallback callback) {
        com.v2.clhttpclient.api.model.CloudAudioRequestResult result = new com.v2.clhttpclient.api.model.CloudAudioRequestResult();
        CloudStore store = CloudStore.get();
        synchronized (store) {
            if (!knows(store, srcId) || file == null || !file.isFile()) {
                result.code = ERROR_NOT_FOUND;
            } else {
                long fileId = store.nextId();
                java.io.File stored = voiceFile(String.valueOf(fileId));
                try {
                    keepFile(store, file, stored, "voice/" + fileId, name, "voice/" + srcId, null);
                    result.code = 0;
                    result.data = new com.v2.clhttpclient.api.model.CloudAudioRequestResult.Data();
                    result.data.fileId = fileId;
                } catch (java.io.IOException e) {
                    result.code = 500;
                }
            }
        }
        if (callback != null) callback.onResponse(result);
    }

    @Override
    public String getVideoUrl(String srcId, String fileId) {
        return android.net.Uri.fromFile(voiceFile(fileId)).buildUpon()
                .appendQueryParameter("file_id", fileId).appendQueryParameter("src_id", srcId).build().toString();
    }

    @Override
    public String getVideoUrl(String srcId, String fileId, String token) {
        return android.net.Uri.parse(getVideoUrl(srcId, fileId)).buildUpon()
                .appendQueryParameter("token", token).build().toString();
    }
}
