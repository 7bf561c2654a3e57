/*
 * Keeps the device list RecyclerView's adapter in step with the view model's deviceList for each
 * (position, isAdd) event from a flow. Every event copies deviceList under its lock into
 * adapter.models on the main thread, then tells the adapter about one insertion or removal,
 * shifted by the header count. While the list is scrolling, laying out or not idle, and after any
 * exception, it instead posts a full refresh to the RecyclerView.
 */
package com.arcsoft.privarex.dhmain

import androidx.recyclerview.widget.RecyclerView
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import com.drake.brv.utils.bindingAdapter
import com.arcsoft.closeli.dhmain.DeviceListFragment

class AddOrRemoveCollector(private val fragment: DeviceListFragment) : FlowCollector<Pair<Int, Boolean>> {

    override suspend fun emit(value: Pair<Int, Boolean>
    ) {
        val (position, isAdd) = value
        // Main.immediate runs the block at once when already on the main thread, and adapter
        // notifications must happen on that thread.
        withContext(Dispatchers.Main.immediate) {
            try {
                val rv = fragment.viewBinding.rvDeviceList
                // 仅在明确滚动/计算中或 scrollState 非 IDLE 时延迟刷新。
                val shouldDelay = fragment.isScrolling || rv.isComputingLayout || rv.scrollState != RecyclerView.SCROLL_STATE_IDLE
                // Notifying a RecyclerView while it is computing layout throws, so the work is
                // posted to run after the current pass, and the position is ignored there.
                if (shouldDelay) {
                    // 只在需要延迟刷新时打印日志
                    Logger2.warn("DeviceListFragment",
                        "【DevList】notifyAdapterAddOrRemoveEvent- 正在滚动或计算布局，延迟刷新 " +
                            "(isScrolling=${fragment.isScrolling}, scrollState=${rv.scrollState})"
                    )
                    rv.post {
                        try {
                            // The copy is taken under the same lock as deviceList, so the adapter
                            // gets its own list.
                            val list = synchronized(fragment.viewModel.deviceList) {
                                ArrayList(fragment.viewModel.deviceList)
                            }
                            rv.bindingAdapter.models = list
                            rv.bindingAdapter.notifyDataSetChanged()

                        } catch (e: Exception) {
                            Logger2.error(
                                "DeviceListFragment", "DeviceListFragment#notifyAdapterAddOrRemoveEvent- delayed refresh failed", e)
                        }
                    }
                    // Returning here skips the incremental notify path below.
                    return@withContext
                }
                val adapter = rv.bindingAdapter
                // 同步 adapter.models 与 deviceList
                val list = synchronized(fragment.viewModel.deviceList) {
                    ArrayList(fragment.viewModel.deviceList)
                }
                // Models are replaced before notifying, so modelCount below already reflects the
                // new list.
                adapter.models = list
                Logger2.info(
                    "DeviceListFragment",
                    "【DevList】add/remove 事件：已同步 adapter.models, size=${list.size}, " +
                        "isAdd=$isAdd, position=$position"
                )
                // 根据返回的insert/remove事件来进行局部刷新
                if (isAdd) {
                    Logger2.info("DeviceListFragment", "DeviceListFragment#bindData-notifyAdapterAddOrRemoveEvent- prepare add $position")
                    // Adapter 包含了 header，所以添加 header 数量来正确定位
                    val offset = adapter.headerCount

                    // 添加额外的边界检查以防止索引越界
                    val modelCount = adapter.modelCount
                    // The end position, equal to modelCount, is accepted. With headerCount 1 and
                    // position 2, the adapter is told of an insertion at 3.
                    if (position in 0..modelCount) {
                        adapter.notifyItemInserted(position + offset)
                    } else {
                        Logger2.warn("DeviceListFragment", "Invalid insert position: $position, modelCount: $modelCount")
                        // 如果位置无效，退化为整体刷新
                        adapter.notifyDataSetChanged()
                    }
                } else {
                    Logger2.info("DeviceListFragment", "DeviceListFragment#bindData-notifyAdapterAddOrRemoveEvent- prepare remove $position")
                    // Adapter 包含了 header，所以添加 header 数量来正确定位
                    val offset = adapter.headerCount

                    // 添加额外的边界检查以防止索引越界
                    val modelCount = adapter.modelCount
                    // With modelCount 5, headerCount 1 and position 1, this reports removal at 2,
                    // then rebinds the 3 following items at 2..4.
                    if (position in 0..<modelCount) {
                        adapter.notifyItemRemoved(position + offset)
                        // A removed last item has no followers, so no range change is sent.
                        if (position < modelCount - 1) {
                            adapter.notifyItemRangeChanged(position + offset, modelCount - position - 1)
                        }
                    } else {
                        Logger2.warn("DeviceListFragment", "Invalid remove position: $position, modelCount: $modelCount")
                        // 如果位置无效，退化为整体刷新
                        adapter.notifyDataSetChanged()
                    }
                }
            } catch (e: Exception) {
                // Any failure falls back to a posted full refresh from a fresh copy of deviceList.
                Logger2.error("DeviceListFragment", "DeviceListFragment#notifyAdapterAddOrRemoveEvent error", e)
                try {
                    fragment.viewBinding.rvDeviceList.post {
                        val list = synchronized(fragment.viewModel.deviceList) {
                            ArrayList(fragment.viewModel.deviceList)
                        }
                        fragment.viewBinding.rvDeviceList.bindingAdapter.models = list
                        fragment.viewBinding.rvDeviceList.bindingAdapter.notifyDataSetChanged()
                    }
                } catch (ex: Exception) {
                    // A failure in scheduling the fallback is only logged and never rethrown.
                    Logger2.error("DeviceListFragment", "DeviceListFragment#notifyDataSetChanged fallback also failed", ex)
                }
            }
        }
    }

}
