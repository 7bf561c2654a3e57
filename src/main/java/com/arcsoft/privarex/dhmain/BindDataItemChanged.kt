/*
 * Refreshes one device list row, deferring the refresh while the list is scrolling or computing
 * layout.
 */
package com.arcsoft.privarex.dhmain

import androidx.recyclerview.widget.RecyclerView
import com.v2.clsdk.common.Logger2
import com.drake.brv.utils.bindingAdapter
import com.arcsoft.closeli.dhmain.DeviceListFragment

/**
 * 刷新指定位置的列表项；正在滚动或计算布局时延后刷新
 */
internal fun DeviceListFragment.bindDataItemChanged(position: Int) {
    val rvList = viewBinding.rvDeviceList
    // The non-short-circuit or evaluates all three checks; any one busy state, such as a non-idle
    // scroll state, defers the refresh, because RecyclerView rejects adapter updates during
    // layout.
    if (isScrolling or rvList.isComputingLayout or (rvList.scrollState != RecyclerView.SCROLL_STATE_IDLE)) {
        Logger2.v(
            "DeviceListFragment",
            "【DevList】weatherFlow 触发更新，但正在滚动，延迟刷新 " +
            "(isScrolling=$isScrolling, scrollState=${rvList.scrollState})"
        )
        // The posted block runs later on the view's message queue and uses the position captured
        // now.
        rvList.post {
            viewBinding.rvDeviceList.bindingAdapter.notifyItemChanged(position)
        }
    } else {
        viewBinding.rvDeviceList.bindingAdapter.notifyItemChanged(position)
    }
}
