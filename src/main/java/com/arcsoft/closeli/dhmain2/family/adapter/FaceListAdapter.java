/*
 * Keeps the camera's faces plus a selection index in which 0 means all faces. setDatas replaces
 * the faces, keeps the selected person by id and tells the data-change listener. A click, or
 * selectFistItem, changes the selection and tells the item-click listener with the new index. The
 * page reads the chosen person back through getPersonId, getPersonName and isStranger.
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
import com.squareup.picasso.Picasso;
import com.v2.clhttpclient.api.model.GetDeviceFaceResult.DataBean.FaceListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The face strip of the face recognition page: item 0 stands for all faces, then one item per face
 * the camera saw. One item is selected; with no faces the strip has no items at all.
 */
public class FaceListAdapter extends RecyclerView.Adapter<FaceListAdapter.ViewHolder> {
    /**
     * The personType of a family member; other types count as strangers.
     */
    private static final int FAMILY = 1;

    private final Context mContext;
    private final List<FaceListBean> mDatas = new ArrayList<>();
    /** 0: all faces; n: mDatas[n - 1]. */
    private int mSelected;
    private FamilyContact.OnItemClickListener mOnItemClickListener;
    private FamilyContact.OnDataChangeListener mOnDataChangeListener;

    public FaceListAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemClickListener(FamilyContact.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnDataChangeListener(FamilyContact.OnDataChangeListener listener) {
        mOnDataChangeListener = listener;
    }

    /** New faces; the selected person stays selected while among them, else all faces are. */
    public void setDatas(List<FaceListBean> list) {
        // The old person id must be read before mDatas is replaced, since getPersonId reads it
        // from the list.
        String selected = getPersonId();
        mDatas.clear();
        mDatas.addAll(list);
        mSelected = 0;
        // For example, if p2 was at index 3 and now comes first, mSelected becomes 1; if p2 is
        // gone, or all faces were selected, it stays 0. With no break, the last duplicate wins.
        for (int i = 0; i < mDatas.size() && !selected.isEmpty(); i++) {
            if (selected.equals(mDatas.get(i).personId)) {
                mSelected = i + 1;
            }
        }
        // This notifies the data listener but not the item-click listener, even when the selection
        // falls back to all faces.
        notifyDataSetChanged();
        if (mOnDataChangeListener != null) {
            mOnDataChangeListener.onDataChange();
        }
    }

    /** The selected person's id; empty for all faces. */
    public String getPersonId() {
        FaceListBean face = selectedFace();
        // A missing face or null id both give the empty string that stands for all faces.
        return face == null || face.personId == null ? "" : face.personId;
    }

    public String getPersonName() {
        FaceListBean face = selectedFace();
        return face == null || face.personName == null ? "" : face.personName;
    }

    /** Whether the selected face is a stranger's. */
    public boolean isStranger() {
        FaceListBean face = selectedFace();
        // Selecting all faces gives false; a face counts as a stranger for any personType other
        // than 1.
        return face != null && face.personType != FAMILY;
    }

    /** Selects all faces, as a click on item 0 does. */
    public void selectFistItem() {
        // Passes a null view on to the item-click listener.
        select(null, 0);
    }

    private FaceListBean selectedFace() {
        // An index outside 1..size gives null; for example, 3 with only two faces gives null.
        return mSelected > 0 && mSelected <= mDatas.size() ? mDatas.get(mSelected - 1) : null;
    }

    /**
     * Notifies the item-click listener even when the same position is clicked again.
     */
    private void select(View view, int position) {
        mSelected = position;
        notifyDataSetChanged();
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(view, position);
        }
    }

    @Override
    public int getItemCount() {
        // No faces give no items, not even the all-faces item; 2 faces give 3.
        return mDatas.isEmpty() ? 0 : mDatas.size() + 1;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.family_face_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Item n shows mDatas[n - 1]; item 0 has no face.
        FaceListBean face = position == 0 ? null : mDatas.get(position - 1);
        if (face == null) {
            holder.name.setText(R.string.total_dynamics);
        } else if (TextUtils.isEmpty(face.personName)) {
            // An empty name is labelled as a stranger, whatever the personType.
            holder.name.setText(R.string.family_stranger);
        } else {
            holder.name.setText(face.personName);
        }
        // Item 0, and any face without a picture, shows the default avatar.
        Picasso.get().load(face == null || TextUtils.isEmpty(face.personPic) ? null : face.personPic)
                .placeholder(R.drawable.ico_face_defaultavatar).into(holder.icon);
        holder.itemView.setSelected(position == mSelected);
        // The adapter position is read at click time rather than taken from the bind.
        holder.itemView.setOnClickListener(v -> select(v, holder.getAdapterPosition()));
    }

    /**
     * Caches the picture and name views of one face item.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.face_icon);
            name = itemView.findViewById(R.id.face_name);
        }
    }
}
