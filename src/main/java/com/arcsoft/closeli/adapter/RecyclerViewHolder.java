package com.arcsoft.closeli.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** A row of a RecyclerViewAdapter: onBind shows the item at a position. */
public class RecyclerViewHolder<T> extends RecyclerView.ViewHolder {
    protected T mItem;

    public RecyclerViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void onBind(int position, T item) {
        mItem = item;
    }

    public T getItem() {
        return mItem;
    }
}
