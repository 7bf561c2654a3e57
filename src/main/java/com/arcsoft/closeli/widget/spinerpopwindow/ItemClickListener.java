package com.arcsoft.closeli.widget.spinerpopwindow;

/** A tap on a row of a DeviceListPopup: the row's item and position. */
public interface ItemClickListener<T> {
    void onItemClick(T item, int position);
}
