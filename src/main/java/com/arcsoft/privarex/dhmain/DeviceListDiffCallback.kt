package com.arcsoft.privarex.dhmain

import androidx.recyclerview.widget.DiffUtil
import com.arcsoft.privarex.dhmain.viewholder.DeviceItem

/**
 * The difference between two device lists for SafeRecyclerViewUpdater: a row is the same device
 * when its srcId is, and unchanged when DeviceItem.contentEquals says so.
 */
class DeviceListDiffCallback(
    private val oldList: List<DeviceItem>,
    private val newList: List<DeviceItem>,
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition].deviceSrcId == newList[newItemPosition].deviceSrcId

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition].contentEquals(newList[newItemPosition])
}
