package com.arcsoft.closeli.adapter;

import android.view.ViewGroup;

/** Makes the view holder of a RecyclerViewAdapter row for its view type. */
public interface OnViewHolderListener {
    RecyclerViewHolder onCreate(ViewGroup parent, int viewType);
}
