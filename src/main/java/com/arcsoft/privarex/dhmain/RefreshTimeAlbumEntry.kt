/*
 * Re-binds one device row after a base cloud package event. The view model looks up the row's
 * position by the event's device id. The row is notified at once when the list is idle, and posted
 * for later otherwise.
 */
package com.arcsoft.privarex.dhmain

import androidx.recyclerview.widget.RecyclerView
import com.arcsoft.closeli.servicepackage.ServicePackageManager
import com.v2.clsdk.common.Logger2
import com.drake.brv.utils.bindingAdapter
import com.arcsoft.closeli.dhmain.DeviceListFragment

/** 刷新列表中该设备的基础云套餐状态；列表滚动或计算布局时延迟刷新 */
internal fun refreshTimeAlbumEntry(fragment: DeviceListFragment, event: ServicePackageManager.BaseCloudAllowChangeEvent) {
    try {
        val srcId = event.deviceId
        val pos = fragment.viewModel.getAdapterPositionBySrcId(srcId)
        // A negative position means the device is not in the list, so only a log line is written.
        if (pos >= 0) {
            val rv = fragment.viewBinding.rvDeviceList
            // Notifying while RecyclerView scrolls or computes a layout can throw, so an immediate
            // refresh needs all three idle checks.
            if (!fragment.isScrolling && !rv.isComputingLayout && rv.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                // The position excludes header rows. For example, pos 2 with one header notifies
                // adapter index 3.
                rv.bindingAdapter.notifyItemChanged(pos + rv.bindingAdapter.headerCount)
                Logger2.i("DeviceListFragment", "DeviceListFragment#baseCloudAllowChangeEvent- 刷新设备 $srcId 的基础云套餐状态")
            } else {
                Logger2.v(
                    "DeviceListFragment",
                    "【DevList】baseCloudAllowChangeEvent- 正在滚动或计算布局，延迟刷新 " +
                        "(isScrolling=${fragment.isScrolling}, scrollState=${rv.scrollState})"
                )
                // The posted runnable does not re-check scroll state. It has its own catch because
                // the outer try has already finished when it runs.
                rv.post {
                    try {
                        rv.bindingAdapter.notifyItemChanged(pos + rv.bindingAdapter.headerCount)
                        Logger2.i("DeviceListFragment", "DeviceListFragment#baseCloudAllowChangeEvent- 刷新设备 $srcId 的基础云套餐状态 (delayed)")
                    } catch (e: Exception) {
                        Logger2.e("DeviceListFragment", "DeviceListFragment#baseCloudAllowChangeEvent- delayed refresh failed", e)
                    }
                }
            }
        } else {
            Logger2.v("DeviceListFragment", "DeviceListFragment#baseCloudAllowChangeEvent- 设备 $srcId 不在列表中")
        }
    } catch (e: Exception) {
        // Any failure is logged and swallowed, never rethrown to the event sender.
        Logger2.e("DeviceListFragment", "DeviceListFragment#baseCloudAllowChangeEvent- 刷新失败", e)
    }
}
