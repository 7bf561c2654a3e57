package com.arcsoft.closeli.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose rows are made by an OnViewHolderListener and shown by their
 * RecyclerViewHolder; taps and long taps on a row go to the OnItemClickListener.
 */
public class RecyclerViewAdapter<T, VH extends RecyclerViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener<T> {
        void onItemClick(RecyclerView.ViewHolder viewHolder, int position, T item);

        void onItemLongClick(RecyclerView.ViewHolder viewHolder, int position, T item);
    }

    protected final Context mContext;
    /** The rows: the list the caller gave (its later changes show after a notify), or a list of the adapter's own. */
    protected List<T> mDatas;
    private final OnViewHolderListener mOnViewHolderListener;
    private OnItemClickListener<T> mOnItemClickListener;

    public RecyclerViewAdapter(Context context, List<T> datas, OnViewHolderListener listener) {
        mContext = context;
        mDatas = datas != null ? datas : new ArrayList<>();
        mOnViewHolderListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mOnItemClickListener = listener;
    }

    public void setDatas(List<T> datas, boolean notify) {
        if (datas != mDatas) {
            mDatas = datas != null ? new ArrayList<>(datas) : new ArrayList<>();
        }
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public List<T> getDatas() {
        return mDatas;
    }

    public T getItem(int position) {
        return position >= 0 && position < mDatas.size() ? mDatas.get(position) : null;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return (VH) mOnViewHolderListener.onCreate(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull VH holder, int position) {
        final T item = getItem(position);
        holder.onBind(position, item);
        if (mOnItemClickListener == null) {
            return; // the row's own listeners stay
        }
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onItemClick(holder, pos, getItem(pos));
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onItemLongClick(holder, pos, getItem(pos));
                return true;
            }
            return false;
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /** A row that names its view type (a MultiItemEntity) gets that type; any other row is type 0. */
    @Override
    public int getItemViewType(int position) {
        T item = getItem(position);
        return item instanceof com.chad.library.adapter.base.entity.MultiItemEntity
                ? ((com.chad.library.adapter.base.entity.MultiItemEntity) item).getItemType() : 0;
    }
}
