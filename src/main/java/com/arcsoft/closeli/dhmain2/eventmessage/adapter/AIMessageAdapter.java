package com.arcsoft.closeli.dhmain2.eventmessage.adapter;

import android.content.Context;

import com.arcsoft.closeli.adapter.OnViewHolderListener;
import com.arcsoft.closeli.adapter.RecyclerViewAdapter;
import com.arcsoft.closeli.adapter.RecyclerViewHolder;
import com.arcsoft.closeli.dhmain2.eventmessage.bean.AppEventInfo;
import com.arcsoft.closeli.dhmain2.eventmessage.homepage.EventType;
import com.privarex.devicecomponents.CameraInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of an event list: events (view type 5) and the rows of days not shown yet (their
 * itemType). The type is the filter the list was loaded with; the rows are set by the screen from
 * AIMessageViewModel.
 */
public class AIMessageAdapter<T extends AppEventInfo, VH extends RecyclerViewHolder<T>> extends RecyclerViewAdapter<T, VH> {
    public static final int STATE_INIT = 0;
    public static final int STATE_LOADING = 1;

    private EventType mType = EventType.EVENT_ALL;
    private int mLoadState = STATE_INIT;

    /**
     * The live view's messages tab passes showDayState false; its list still holds the rows of
     * days, since a day loads when its row comes on screen and the screen finds the day by the
     * row's place in the view model's list. So every list shows them.
     */
    public AIMessageAdapter(Context context, boolean showDayState, OnViewHolderListener listener) {
        super(context, null, listener);
    }

    /** With the rows of days (the multi-channel live view's messages tab builds their holders). */
    public AIMessageAdapter(Context context, OnViewHolderListener listener) {
        this(context, true, listener);
    }

    public EventType getType() {
        return mType;
    }

    public void setType(EventType type) {
        setType(type, false);
    }

    /** Sets the filter; with clear, the rows of the former filter go at once. */
    public void setType(EventType type, boolean clear) {
        mType = type;
        if (clear) {
            clearList();
        }
    }

    public int getLoadState() {
        return mLoadState;
    }

    public void setLoadState(int loadState) {
        mLoadState = loadState;
    }

    @SuppressWarnings("unchecked")
    public void setEventList(List<? extends AppEventInfo> list) {
        List<T> rows = new ArrayList<>();
        if (list != null) {
            for (AppEventInfo info : list) {
                rows.add((T) info);
            }
        }
        setDatas(rows, true);
    }

    public void clearList() {
        setDatas(null, true);
    }

    public List<T> getAllTypeItemList() {
        return mDatas;
    }

    /** The events of the list whose camera is the user's own or fully shared (not a private share). */
    public ArrayList<AppEventInfo> getSelfEventList(List<CameraInfo> cameraInfoList) {
        ArrayList<AppEventInfo> result = new ArrayList<>();
        for (T info : mDatas) {
            if (info.getItemType() != AppEventInfo.ITEM_EVENT || info.getDeviceId() == null) continue;
            for (CameraInfo cameraInfo : cameraInfoList) {
                if (info.getDeviceId().equalsIgnoreCase(cameraInfo.getSrcId())) {
                    if (!cameraInfo.isPrivateShare()) {
                        result.add(info);
                    }
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public int getItemViewType(int position) {
        return mDatas.get(position).getItemType();
    }
}
