/*
 * Binds an NVR list item and keeps its channel-count text current. On each bind it reuses or
 * creates the view binding and writes the count once. It then collects sub-device count events
 * filtered to this item's srcId and rewrites the text on each event. The collector Job lives in
 * the holder's tag, so the next bind cancels it first.
 */
package com.arcsoft.privarex.dhmain.viewholder

import com.drake.brv.BindingAdapter
import android.annotation.SuppressLint
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.arcsoft.privarex.R
import com.arcsoft.privarex.databinding.ItemDeviceListNvrBinding
import com.arcsoft.privarex.device.DeviceEventDispatcher
import com.arcsoft.privarex.utils.ex.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.Job
import com.arcsoft.closeli.dhmain.viewholder.DeviceCommonViewBinder

private const val TAG = "DeviceNVRViewBinder"

@SuppressLint("NonConstantResourceId")
fun deviceNVRViewBinder(): BindingAdapter.BindingViewHolder.(DeviceCommonViewBinder) -> Unit =
    {
        val binding = if (viewBinding != null) viewBinding as ItemDeviceListNvrBinding
        else (ItemDeviceListNvrBinding::class.java.getMethod("bind", View::class.java)
            .invoke(null, itemView) as ItemDeviceListNvrBinding).apply { viewBinding = this }
        val item = item as DeviceItem
        val context = itemView.context
        val subDeviceCountUpdater = {
            val resources = context.resources
            kotlin.runCatching {
                // A null channel count is shown as 0, and runCatching swallows any failure so
                // binding still finishes.
                val nvrChannelCount = item.cameraInfo.nvrChannelCount ?: 0
                binding.tvChildDeviceNumber.text =
                    resources.getString(R.string.nvr_count_tip, nvrChannelCount)
            }
        }
        subDeviceCountUpdater()
        // A rebind of the holder replaces its earlier collector.
        (tag as? Job)?.cancel()
        tag = DeviceEventDispatcher.updateSubDeviceCountEvent.filter { it.first == item.cameraInfo.srcId }
            .collect(lifecycleScope) {subDeviceCountUpdater()}
    }
