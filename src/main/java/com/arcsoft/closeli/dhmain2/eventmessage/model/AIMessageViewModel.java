package com.arcsoft.closeli.dhmain2.eventmessage.model;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.Privarex;
import com.arcsoft.closeli.dhmain2.eventmessage.bean.AppEventInfo;
import com.arcsoft.closeli.dhmain2.eventmessage.homepage.EventType;
import com.arcsoft.closeli.dhmain2.eventmessage.homepage.EventTypeExtKt;
import com.arcsoft.closeli.dhmain2.eventmessage.homepage.EventTypeRes;
import com.arcsoft.closeli.utils.SystemUtils;
import com.privarex.devicecomponents.CameraInfo;
import com.v2.cldevicedata.protocol.DataCallback;
import com.v2.cldevicedata.protocol.IDeviceData;
import com.v2.cldevicedata.protocol.PagedDataCallback;
import com.v2.cldevicedata.protocol.TimeRange;
import com.v2.clhttpclient.api.model.EventInfoV7;
import com.v2.clhttpclient.api.model.GetTimelineEventListV7Result;
import com.v2.clhttpclient.api.model.TimelineClipResult;
import com.v2.clsdk.common.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The event list of the message screens: the cameras in scope (one, or all of the owner's at
 * position -1), the chosen event type, and the list itself, one row per day that has events, which
 * is replaced by that day's events when it comes on screen (refreshHttpEventData). Requests run on
 * a worker thread; the list changes on the main thread, then mEventListRefreshComplete tells the
 * screen (true: a new list, false: rows of the same list changed).
 */
public class AIMessageViewModel extends ViewModel {
    private static final String TAG = "AIMessageViewModel";
    /** How far back the list reaches. */
    static final int DAYS_KEPT = 30;
    private static final long DAY = 24L * 3600 * 1000;
    private static final int PAGE_SIZE = 100;

    public interface ViewModelCollectCallback {
        void onCollectResult(int rspCode, AppEventInfo m);
    }

    public interface ViewModelDeleteCallback {
        void onDeleteResult(boolean success);
    }

    public EventType mEventType = EventType.EVENT_ALL;
    public final List<EventType> mTypeList = new ArrayList<>();
    public final MutableLiveData<Boolean> mEventListRefreshComplete = new MutableLiveData<>();

    private final List<CameraInfo> mCameraInfoList = new ArrayList<>();
    private int mCameraPosition;
    private final CopyOnWriteArrayList<AppEventInfo> mEventDataList = new CopyOnWriteArrayList<>();
    private final List<Long> mHasEventDates = new CopyOnWriteArrayList<>();
    /** The events of the last AI search, before the type filter. */
    private final List<AppEventInfo> mSseEventList = new ArrayList<>();
    private final List<String> mRecommendEventList = new CopyOnWriteArrayList<>();

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private IDeviceData mDeviceData;
    /** Raised by every new list, so answers to an older one are dropped. */
    private int mGeneration;
    /** The latest AI search (its generation), and the generation its answer is still wanted at. */
    private int mSseSearch, mSseWanted;
    /** A request for the days that have events is on its way (requestHasEventDates). */
    private boolean mDaysPending;

    public AIMessageViewModel(List<CameraInfo> cameraInfoList, int cameraPosition) {
        mCameraInfoList.addAll(cameraInfoList);
        mCameraPosition = cameraPosition;
        updateEventTypeList();
    }

    private IDeviceData deviceData() {
        if (mDeviceData == null) {
            mDeviceData = Privarex.getInstance().createDeviceData();
        }
        return mDeviceData;
    }

    public List<AppEventInfo> getEventDataList() {
        return mEventDataList;
    }

    /** The midnights of the days that have events, newest first. */
    public List<Long> getHasEventDates() {
        return mHasEventDates;
    }

    public List<String> getRecommendEventList() {
        if (mRecommendEventList.isEmpty()) {
            // the names of the types that the cameras in scope report, as ready-made queries
            for (EventType type : mTypeList) {
                if (type != EventType.EVENT_ALL) {
                    mRecommendEventList.add(IPCamApplication.getContext().getString(type.getDescResId()));
                }
            }
        }
        return mRecommendEventList;
    }

    public void updateOwnerCameraInfoList(List<CameraInfo> cameraInfoList) {
        mCameraInfoList.clear();
        mCameraInfoList.addAll(cameraInfoList);
    }

    /** Switches to the camera at position (-1: all) and loads its list from the start. */
    public void updateCamera(int position) {
        mCameraPosition = position;
        updateEventTypeList();
        if (!mTypeList.contains(mEventType)) {
            mEventType = EventType.EVENT_ALL;
        }
        requestHasEventDates();
    }

    /** The types the filter offers: those of the chosen camera, or of any camera in "all" mode. */
    public void updateEventTypeList() {
        List<EventType> types = new ArrayList<>();
        for (CameraInfo cameraInfo : camerasInScope()) {
            for (EventType type : EventTypeExtKt.getEventTypeList(cameraInfo)) {
                if (!types.contains(type)) {
                    types.add(type);
                }
            }
        }
        if (!types.contains(EventType.EVENT_ALL)) {
            types.add(0, EventType.EVENT_ALL);
        }
        mTypeList.clear();
        mTypeList.addAll(types);
        mRecommendEventList.clear();
    }

    public void changeEventType(EventType type) {
        mEventType = type;
        requestHasEventDates();
    }

    /** Puts every day back to "not loaded"; true also announces it as a new list. */
    public void clearEventData(boolean isRefresh) {
        mGeneration++;
        rebuildDayRows();
        if (isRefresh) {
            mEventListRefreshComplete.setValue(true);
        }
        // the new list drops the answer of a days request still on its way: ask again
        if (mDaysPending) {
            requestHasEventDates();
        }
    }

    /** Finds the days of the last DAYS_KEPT that have events of the chosen type, then lists them. */
    public void requestHasEventDates() {
        final int generation = ++mGeneration;
        mDaysPending = true;
        final List<CameraInfo> cameras = camerasInScope();
        final String types = typeCodes();
        final long end = SystemUtils.getStartTimeOfDay(System.currentTimeMillis()) + DAY;
        final TimeRange range = new TimeRange(end - DAYS_KEPT * DAY, end);
        mExecutor.execute(() -> {
            List<EventInfoV7> events = loadEvents(cameras, range, types);
            TreeSet<Long> days = new TreeSet<>(Collections.reverseOrder());
            if (events != null) {
                for (EventInfoV7 event : events) {
                    days.add(SystemUtils.getStartTimeOfDay(event.startTime));
                }
            }
            mMainHandler.post(() -> {
                if (generation != mGeneration) return;
                mDaysPending = false;
                mHasEventDates.clear();
                mHasEventDates.addAll(days);
                rebuildDayRows();
                mEventListRefreshComplete.setValue(true);
            });
        });
    }

    /**
     * Loads the events of the day that starts at dayStart into the list, in place of that day's
     * row. The query is unused here: the AI search goes through refreshSseAIEventData.
     */
    public void refreshHttpEventData(long dayStart, String query, boolean isReload) {
        final AppEventInfo dayRow = findDayRow(dayStart);
        if (dayRow == null || dayRow.getItemType() == AppEventInfo.ITEM_DAY_LOADING) {
            return;
        }
        if (!isReload && dayRow.getItemType() != AppEventInfo.ITEM_DAY_YET) {
            return;
        }
        dayRow.setItemType(AppEventInfo.ITEM_DAY_LOADING);
        final int generation = mGeneration;
        final List<CameraInfo> cameras = camerasInScope();
        final String types = typeCodes();
        final TimeRange range = new TimeRange(dayStart, dayStart + DAY);
        mExecutor.execute(() -> {
            List<EventInfoV7> events = loadEvents(cameras, range, types);
            mMainHandler.post(() -> {
                if (generation != mGeneration) return;
                int index = mEventDataList.indexOf(dayRow);
                if (index < 0) return;
                if (events == null) {
                    dayRow.setItemType(AppEventInfo.ITEM_DAY_FAILED);
                } else if (events.isEmpty()) {
                    dayRow.setItemType(AppEventInfo.ITEM_DAY_EMPTY);
                } else {
                    List<AppEventInfo> rows = new ArrayList<>();
                    for (EventInfoV7 event : events) {
                        rows.add(AppEventInfo.Companion.from(event));
                    }
                    mEventDataList.remove(index);
                    mEventDataList.addAll(index, rows);
                }
                mEventListRefreshComplete.setValue(false);
            });
        });
    }

    /**
     * The AI search: the events of the chosen day (and camera) whose description holds the query,
     * then filtered by the chosen type.
     */
    public void refreshSseAIEventData(boolean isRefresh, String query, int cameraPosition, long day) {
        mCameraPosition = cameraPosition;
        final int generation = ++mGeneration;
        mSseSearch = mSseWanted = generation;
        final List<CameraInfo> cameras = camerasInScope();
        final long dayStart = SystemUtils.getStartTimeOfDay(day);
        final String needle = query == null ? "" : query.trim().toLowerCase(Locale.getDefault());
        mExecutor.execute(() -> {
            List<EventInfoV7> events = loadEvents(cameras, new TimeRange(dayStart, dayStart + DAY), null);
            List<AppEventInfo> found = new ArrayList<>();
            if (events != null) {
                for (EventInfoV7 event : events) {
                    if (describe(event).contains(needle)) {
                        found.add(AppEventInfo.Companion.from(event));
                    }
                }
            }
            mMainHandler.post(() -> {
                if (generation != mSseSearch || mSseWanted != mGeneration) return;
                mSseEventList.clear();
                mSseEventList.addAll(found);
                showSseEvents();
            });
        });
    }

    public void filterSseAIEventDataByEventType() {
        // drops the days answer that changeEventType asked for, but keeps a search on its way
        mSseWanted = ++mGeneration;
        showSseEvents();
    }

    public void deleteEvents(List<AppEventInfo> events, ViewModelDeleteCallback callback) {
        final Map<String, List<String>> idsByCamera = new LinkedHashMap<>();
        for (AppEventInfo event : events) {
            if (event.getItemType() != AppEventInfo.ITEM_EVENT || event.getDeviceId() == null) continue;
            List<String> ids = idsByCamera.get(event.getDeviceId());
            if (ids == null) {
                ids = new ArrayList<>();
                idsByCamera.put(event.getDeviceId(), ids);
            }
            ids.add(event.getEventId());
        }
        final List<AppEventInfo> deleted = new ArrayList<>(events);
        mExecutor.execute(() -> {
            boolean success = true;
            for (Map.Entry<String, List<String>> entry : idsByCamera.entrySet()) {
                final int[] result = {-1};
                deviceData().deleteEvents(entry.getKey(), entry.getValue(), new DataCallback<Integer>() {
                    @Override
                    public void onDataChanged(Integer data) {
                        result[0] = 0;
                    }

                    @Override
                    public void onDataError(int errorKey) {
                        result[0] = errorKey;
                    }

                    @Override
                    public boolean isContinue() {
                        return false;
                    }

                    @Override
                    public int getPageSize() {
                        return 0;
                    }

                    @Override
                    public void onDataComplete(long afterKey, long localKey) {
                    }
                });
                success &= result[0] == 0;
            }
            final boolean ok = success;
            mMainHandler.post(() -> {
                if (ok) {
                    mEventDataList.removeAll(deleted);
                    mSseEventList.removeAll(deleted);
                    mEventListRefreshComplete.setValue(false);
                }
                if (callback != null) {
                    callback.onDeleteResult(ok);
                }
            });
        });
    }

    /** Saves the event's recording as a clip of the cloud album; rspCode 0 is success. */
    public void collectEvent(int channelNo, AppEventInfo event, ViewModelCollectCallback callback) {
        final String title = SystemUtils.formatEventCurrentTime(event.getStartTime()) + ".mp4";
        mExecutor.execute(() -> deviceData().makeClip(event.getChannelId(), event.getDeviceId(), event.getStartTime(),
                event.getEndTime(), false, title, false, 0, new DataCallback<TimelineClipResult>() {
                    @Override
                    public void onDataChanged(TimelineClipResult data) {
                        callback.onCollectResult(0, event);
                    }

                    @Override
                    public void onDataError(int errorKey) {
                        callback.onCollectResult(errorKey, event);
                    }

                    @Override
                    public boolean isContinue() {
                        return false;
                    }

                    @Override
                    public int getPageSize() {
                        return 0;
                    }

                    @Override
                    public void onDataComplete(long afterKey, long localKey) {
                    }
                }));
    }

    @Override
    protected void onCleared() {
        mExecutor.shutdownNow();
    }

    private List<CameraInfo> camerasInScope() {
        if (mCameraPosition >= 0 && mCameraPosition < mCameraInfoList.size()) {
            return Collections.singletonList(mCameraInfoList.get(mCameraPosition));
        }
        return new ArrayList<>(mCameraInfoList);
    }

    /** The codes of the chosen type as the cloud takes them, or null for all types. */
    private String typeCodes() {
        if (mEventType == null || mEventType == EventType.EVENT_ALL) return null;
        StringBuilder codes = new StringBuilder();
        for (int code : mEventType.getType()) {
            if (codes.length() > 0) codes.append(',');
            codes.append(code);
        }
        return codes.toString();
    }

    /** The events of the cameras in range, newest first, or null when a request failed. */
    private List<EventInfoV7> loadEvents(List<CameraInfo> cameras, TimeRange range, String types) {
        final List<EventInfoV7> events = new ArrayList<>();
        final boolean[] failed = {false};
        for (CameraInfo camera : cameras) {
            deviceData().getTimelineEventListV7(camera.getSrcId(), range, types,
                    new PagedDataCallback<GetTimelineEventListV7Result>() {
                        @Override
                        public int getPageSize() {
                            return PAGE_SIZE;
                        }

                        @Override
                        public boolean isContinue() {
                            return true;
                        }

                        @Override
                        public void onDataChanged(GetTimelineEventListV7Result result) {
                            if (result != null && result.data != null) {
                                events.addAll(result.data.list);
                            }
                        }

                        @Override
                        public void onDataError(int errorKey) {
                            Logger2.e(TAG, "getTimelineEventListV7 of " + camera.getSrcId() + " failed: " + errorKey);
                            failed[0] = true;
                        }
                    });
        }
        if (failed[0]) return null;
        Collections.sort(events, new Comparator<EventInfoV7>() {
            @Override
            public int compare(EventInfoV7 a, EventInfoV7 b) {
                return Long.compare(b.startTime, a.startTime);
            }
        });
        return events;
    }

    private void rebuildDayRows() {
        mEventDataList.clear();
        for (Long day : mHasEventDates) {
            mEventDataList.add(AppEventInfo.Companion.dayRow(day));
        }
    }

    private AppEventInfo findDayRow(long dayStart) {
        for (AppEventInfo row : mEventDataList) {
            if (row.getItemType() != AppEventInfo.ITEM_EVENT && row.getStartTime() == dayStart) {
                return row;
            }
        }
        return null;
    }

    private void showSseEvents() {
        mEventDataList.clear();
        for (AppEventInfo event : mSseEventList) {
            if (mEventType == null || mEventType == EventType.EVENT_ALL || mEventType.contains(event.getEventType())) {
                mEventDataList.add(event);
            }
        }
        mEventListRefreshComplete.setValue(true);
    }

    /** What the AI search matches the query against: the type's name and message, and its extra. */
    private static String describe(EventInfoV7 event) {
        EventTypeRes res = EventTypeRes.getEventTypeRes(event.eventType);
        String text = IPCamApplication.getContext().getString(res.getTitleRes()) + " "
                + res.getMessage(TextUtils.isEmpty(event.extraField) ? "" : event.extraField);
        return text.toLowerCase(Locale.getDefault());
    }
}
