/*
 * Keeps its own list of the shown events plus a footer index just past them. The page fills that
 * list with setDatas for a new day or person and extends it with addData for older pages. Neither
 * call notifies the RecyclerView, so the caller must. The load state only decides whether the
 * footer is visible when it is next bound. Each event row looks up its face picture in
 * FaceDataManager at bind time, so rows rebound after the faces arrive get their pictures.
 */
package com.arcsoft.closeli.dhmain2.family.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.arcsoft.closeli.R;
import com.arcsoft.closeli.dhmain2.family.FamilyContact;
import com.arcsoft.closeli.face.FaceDataManager;
import com.privarex.devicecomponents.CameraInfo;
import com.squareup.picasso.Picasso;
import com.v2.clhttpclient.api.model.DeviceFaceInfoList;
import com.v2.clhttpclient.api.model.EventInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The face recognition events of the page, one row each (the face's picture from FaceDataManager,
 * who it was, when), and below them a footer that shows while the next page loads.
 */
public class EventListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row types: event rows, and the single footer at index mDatas.size().
     */
    private static final int TYPE_EVENT = 0;
    private static final int TYPE_FOOTER = 1;
    /** Load states: 1 nothing loading, 2 the next page loading. */
    private static final int LOAD_COMPLETE = 1;
    private static final int LOADING_MORE = 2;
    /**
     * The personType of a family member; any other value is shown as a stranger.
     */
    private static final int FAMILY = 1;

    private final Context mContext;
    private final CameraInfo mCameraInfo;
    /**
     * Holds copies of the caller's lists, so later changes to those lists are not seen.
     */
    private final List<EventInfo> mDatas = new ArrayList<>();
    /** The person the events were loaded for (empty: anyone). */
    private String mPersonId = "";
    /**
     * Starts as nothing loading, so the footer is invisible at first.
     */
    private int mLoadState = LOAD_COMPLETE;
    private FamilyContact.OnItemClickListener mOnItemClickListener;

    public EventListAdapter(Context context, CameraInfo cameraInfo) {
        mContext = context;
        mCameraInfo = cameraInfo;
    }

    public void setOnItemClickListener(FamilyContact.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setDatas(List<EventInfo> list) {
        mDatas.clear();
        // The list must not be null, since addAll throws on null.
        mDatas.addAll(list);
    }

    public void addData(List<EventInfo> list) {
        mDatas.addAll(list);
    }

    public EventInfo getEventInfo(int position) {
        // Only event positions are valid; the footer index, mDatas.size(), throws
        // IndexOutOfBoundsException.
        return mDatas.get(position);
    }

    /** The events shown (without the footer). */
    public int getCurrentItemCount() {
        return mDatas.size();
    }

    public void setPersonId(String personId) {
        mPersonId = personId;
    }

    public String getPersonId() {
        return mPersonId;
    }

    public void setLoadState(int loadState) {
        // Only stores the state; the footer changes when the RecyclerView rebinds it.
        mLoadState = loadState;
    }

    public boolean isLoading() {
        return mLoadState == LOADING_MORE;
    }

    @Override
    public int getItemCount() {
        // The footer exists only beside events: 0 events give 0 items, and 3 events give 4 with
        // the footer at index 3.
        return mDatas.isEmpty() ? 0 : mDatas.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == mDatas.size() ? TYPE_FOOTER : TYPE_EVENT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == TYPE_FOOTER) {
            // RecyclerView.ViewHolder is abstract, so the footer uses an empty anonymous subclass.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.family_event_footer, parent, false)) { };
        }
        return new EventHolder(inflater.inflate(R.layout.family_event_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof EventHolder)) {
            // INVISIBLE keeps the footer's space while idle, so the list does not jump when
            // loading starts.
            holder.itemView.setVisibility(isLoading() ? View.VISIBLE : View.INVISIBLE);
            return;
        }
        EventHolder row = (EventHolder) holder;
        EventInfo info = mDatas.get(position);
        // A null name becomes empty before it fills the format string.
        String name = info.personName == null ? "" : info.personName;
        // Only personType 1 picks the family text; every other value picks the stranger text.
        row.name.setText(mContext.getString(info.personType == FAMILY
                ? R.string.message_event_face_family : R.string.message_event_face_stranger, name));
        row.time.setText(new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date(info.getStartTime())));
        String pic = pictureOf(info.personId);
        // A null or empty picture makes Picasso load null, which leaves the default avatar
        // placeholder in place.
        Picasso.get().load(TextUtils.isEmpty(pic) ? null : pic).placeholder(R.drawable.ico_face_defaultavatar).into(row.face);
        row.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                // The position is read at click time, so the listener gets the row's current
                // index.
                mOnItemClickListener.onItemClick(v, row.getAdapterPosition());
            }
        });
    }

    /** The picture of the person's face among the camera's faces, or null. */
    private String pictureOf(String personId) {
        // Searches the camera's face list linearly on every bind; the first matching personId
        // wins, and a missing list or null personId returns null.
        List<DeviceFaceInfoList.FacePicInfo> faces = FaceDataManager.getInstance().getFacePicListBySrcId(mCameraInfo.getSrcId());
        for (int i = 0; faces != null && personId != null && i < faces.size(); i++) {
            if (personId.equals(faces.get(i).personId)) {
                return faces.get(i).personPic;
            }
        }
        return null;
    }

    /**
     * Caches the picture, name and time views of one event row.
     */
    static class EventHolder extends RecyclerView.ViewHolder {
        final ImageView face;
        final TextView name;
        final TextView time;

        EventHolder(View itemView) {
            super(itemView);
            face = itemView.findViewById(R.id.event_face);
            name = itemView.findViewById(R.id.event_name);
            time = itemView.findViewById(R.id.event_time);
        }
    }
}
