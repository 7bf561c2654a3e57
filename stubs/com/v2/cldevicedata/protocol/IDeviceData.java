// Part of the stand-in for the device data SDK (com.v2.cldevicedata), which no registry serves:
// a camera's recorded data in the cloud (events, clips). CLDeviceData answers from the cloud
// stand-in's store.
package com.v2.cldevicedata.protocol;

import com.v2.clhttpclient.api.model.GetTimelineEventListV7Result;
import com.v2.clhttpclient.api.model.TimelineClipResult;

import java.util.List;

public interface IDeviceData {
    /**
     * The events of a camera in range, newest first, in pages of callback.getPageSize(); eventTypes
     * is a comma-separated list of type codes, or null or empty for all.
     */
    void getTimelineEventListV7(String srcId, TimeRange range, String eventTypes,
                                PagedDataCallback<GetTimelineEventListV7Result> callback);

    /** The feeding events of a pet feeder in range, as getTimelineEventListV7 gives them. */
    void getPetFeederTimelineEventList(String srcId, TimeRange range, String eventTypes,
                                       DataCallback<GetTimelineEventListV7Result> callback);

    /** A parameter of the following calls, such as "token": the share token for a shared camera. */
    void setDeviceDataParams(String key, String value);

    /** Deletes events of a camera by id; onDataChanged gets the number deleted. */
    void deleteEvents(String srcId, List<String> eventIds, DataCallback<Integer> callback);

    /** The clips of the cloud album, of one camera or (srcId null) of all. */
    void getClips(String srcId, DataCallback<List<TimelineClipResult>> callback);

    /** Saves the recording of start..end as a clip of the cloud album, named title. */
    void makeClip(String channelId, String srcId, long start, long end, boolean isLocal, String title,
                  boolean isShare, int interAccord, DataCallback<TimelineClipResult> callback);

    /** The newest event picture of each camera channel (its picUrl; null where it has none). */
    void getSectionRecentThumbnail(List<com.v2.clhttpclient.api.model.DevicesItem> devices,
                                   DataCallback<com.v2.clhttpclient.api.model.GetSectionRecentThumbnailResult> callback);

    /** The address of a file of the cloud (url without its query) with the given query parameters. */
    String getFileUrlWithParams(String url, java.util.Map<String, String> params);
    /** The feeding events of a pet feeder in range, in pages of callback.getPageSize(). */
    void getPetFeederTimelineEventListV2(String srcId, TimeRange range, String eventTypes,
                                         PagedDataCallback<GetTimelineEventListV7Result> callback);

    /** Deletes the recording of a camera's channel from start to end; the callback gets a BaseResponse (code 0 when done). */
    void deleteTimelineSection(String srcId, String channelId, boolean isLocal, long start, long end,
                               com.v2.clhttpclient.api.interfaces.CLCallback callback);

    /** Stores the picture of a camera's PTZ preset for the camera's owner; the callback gets a UserFileRequestResult. */
    void userPtzFileUpload(String srcId, String ptzId, java.io.File file, com.v2.clhttpclient.api.interfaces.CLCallback callback);

    /** The address of a stored PTZ preset picture (its query names file_id and uid). */
    String getPtzFileUrl(String fileId, String uid);

    /** Deletes a stored PTZ preset picture; the callback (if any) gets a BaseResponse. */
    void userPtzFileDeleted(String uid, String fileId, com.v2.clhttpclient.api.interfaces.CLCallback callback);

    /** Keeps a voice for a device in the cloud; the callback gets a CloudAudioRequestResult. */
    void voiceUpload(String srcId, String name, java.io.File file, com.v2.clhttpclient.api.interfaces.CLCallback callback);

    /** The address of a file of a device in the cloud (a voice that voiceUpload kept). */
    String getVideoUrl(String srcId, String fileId);

    /** The same, asked with the share token of a shared device. */
    String getVideoUrl(String srcId, String fileId, String token);
}
