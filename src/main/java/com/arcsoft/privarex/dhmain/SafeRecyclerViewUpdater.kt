/*
 * Keeps list updates away from a RecyclerView that is laying out or scrolling, or whose external
 * scroll check reports motion. Both public update methods first call isSafeToUpdate; when the view
 * is busy they hand a closure that re-invokes themselves to scheduleUpdate, which polls every 100
 * ms and forces the update through a post once three retries are spent. updateList computes a
 * DiffUtil result on Dispatchers.Default, then applies it on Main with positions shifted by the
 * header count, and switches to a full notifyDataSetChanged refresh on failure. The isUpdating,
 * retryCount and pendingUpdate fields are shared by all these paths, and a newer deferred update
 * replaces an older one.
 */
package com.arcsoft.privarex.dhmain

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import com.arcsoft.privarex.dhmain.viewholder.DeviceItem
import com.v2.clsdk.common.Logger2

import com.drake.brv.BindingAdapter

/**
 * RecyclerView 安全更新工具类
 *
 * 功能：
 * 1. 统一检测 RecyclerView 状态（isComputingLayout + scrollState）
 * 2. 提供安全的列表更新方法（自动检测状态）
 * 3. 提供延迟重试机制（状态安全时自动执行）
 * 4. 支持外部滚动状态检测
 * 5. 封装差异补丁更新（DiffUtil）和全量刷新（回退）
 * 6. 提供并发控制和重试机制
 * 7. 提供异常处理和日志记录
 */
class SafeRecyclerViewUpdater(
    private val recyclerView: RecyclerView,
    private val tag: String = "SafeRecyclerViewUpdater",
    private val isScrollingProvider: (() -> Boolean)? = null
) {

    // 重试相关
    companion object {
        /**
         * Each deferral adds one 100 ms delay, so an update still blocked after three delays
         * (about 300 ms) is posted regardless of state.
         */
        private const val MAX_RETRY_COUNT = 3
        private const val RETRY_DELAY_MS = 100L
    }

    // 状态管理
    private var isUpdating = false
    /**
     * Counts consecutive deferrals. It is reset when updateList starts a diff, when an update is
     * forced, and by cancelPendingUpdates, but not by updateListWithFullRefresh.
     */
    private var retryCount = 0
    /**
     * Holds a single closure, and each scheduleUpdate overwrites it, so only the most recent
     * deferred request runs.
     */
    private var pendingUpdate: (() -> Unit)? = null

    /**
     * 检测 RecyclerView 是否安全可更新
     *
     * @return true 表示安全可以执行更新操作
     */
    private fun isSafeToUpdate(): Boolean {
        // 检测外部滚动状态（例如 ViewPager 滚动）
        if (isScrollingProvider?.invoke() == true) {
            Logger2.v(tag, "recycler_update 外部滚动状态检测：正在滚动，不安全")
            return false
        }

        // 检测内部滚动和布局状态
        val isSafe = !recyclerView.isComputingLayout &&
                recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE

        if (!isSafe) {
            Logger2.v(tag, "recycler_update RecyclerView 内部状态检测：isComputingLayout=${recyclerView.isComputingLayout}, scrollState=${recyclerView.scrollState}")
        }

        return isSafe
    }

    /**
     * 计算差异结果（DiffUtil）
     *
     * @param oldList 旧列表
     * @param newList 新列表
     * @return DiffUtil.DiffResult
     */
    private fun calculateDiff(
        oldList: List<DeviceItem>,
        newList: List<DeviceItem>
    ): DiffUtil.DiffResult {
        // detectMoves is true, so the result may report onMoved, which applyDiffResult forwards as
        // notifyItemMoved.
        return DiffUtil.calculateDiff(DeviceListDiffCallback(oldList, newList), true)
    }

    /**
     * 应用差异结果到 Adapter
     *
     * @param adapter BindingAdapter 实例
     * @param newList 新列表
     * @param diffResult 差异结果
     */
    private fun applyDiffResult(
        adapter: BindingAdapter,
        newList: List<DeviceItem>,
        diffResult: DiffUtil.DiffResult
    ) {
        // The models are assigned before dispatching, so the adapter's item count already matches
        // newList when the range notifications arrive.
        try {
            // 更新数据并应用差异补丁
            adapter.models = newList
            // DiffUtil positions index the model list only. With 2 headers, an insert at list
            // position 0 becomes notifyItemRangeInserted(2, count).
            val offset = adapter.headerCount
            diffResult.dispatchUpdatesTo(object : ListUpdateCallback {
                override fun onInserted(position: Int, count: Int) {
                    adapter.notifyItemRangeInserted(position + offset, count)
                }

                override fun onRemoved(position: Int, count: Int) {
                    adapter.notifyItemRangeRemoved(position + offset, count)
                }

                override fun onMoved(fromPosition: Int, toPosition: Int) {
                    adapter.notifyItemMoved(fromPosition + offset, toPosition + offset)
                }

                override fun onChanged(position: Int, count: Int, payload: Any?) {
                    adapter.notifyItemRangeChanged(position + offset, count, payload)
                }
            })
            Logger2.i(tag, "recycler_update 差异更新成功, size=${newList.size}")
        } catch (e: IndexOutOfBoundsException) {
            // 索引越界异常时回退到全量刷新
            Logger2.e(tag, "recycler_error 差异更新越界，回退到全量刷新", e)
            fallbackToFullRefresh(adapter, newList)
        } catch (e: IllegalStateException) {
            // RecyclerView 状态异常时回退到全量刷新
            Logger2.e(tag, "recycler_error RecyclerView 状态异常，回退到全量刷新", e)
            fallbackToFullRefresh(adapter, newList)
        }
    }

    /**
     * 回退到全量刷新
     * 确保在 UI 线程执行
     *
     * @param adapter BindingAdapter 实例
     * @param newList 新列表
     */
    private fun fallbackToFullRefresh(
        adapter: BindingAdapter,
        newList: List<*>
    ) {
        // Posting defers the refresh to the view's message queue even when this is called on the
        // main thread. A second failure is logged and not retried.
        recyclerView.post {
            try {
                adapter.models = newList
                adapter.notifyDataSetChanged()
                Logger2.v(tag, "recycler_update 回退全量刷新完成, size=${newList.size}")
            } catch (e: Exception) {
                Logger2.e(tag, "recycler_error 回退全量刷新也失败", e)
            }
        }
    }

    /**
     * 延迟执行更新
     *
     * @param update 待执行的更新操作
     */
    private fun scheduleUpdate(update: () -> Unit) {
        // Forced path: the counter and the pending slot are cleared before posting, so the next
        // deferral starts a fresh cycle.
        if (retryCount >= MAX_RETRY_COUNT) {
            Logger2.v(tag, "recycler_update 达到最大重试次数，强制执行更新")
            pendingUpdate = null
            retryCount = 0
            recyclerView.post {
                update()
            }
            return
        }

        pendingUpdate = update
        retryCount++

        recyclerView.postDelayed({
            if (isSafeToUpdate()) {
                processPendingUpdate()
            } else {
                pendingUpdate?.let { scheduleUpdate(it) }
            }
        }, RETRY_DELAY_MS)
    }

    /**
     * 处理待执行的更新
     */
    private fun processPendingUpdate() {
        // The slot is cleared before invoking because the closure may defer again and store a new
        // pendingUpdate, which must not be wiped afterwards.
        pendingUpdate?.let {
            pendingUpdate = null
            it()
        }
    }

    /**
     * 更新列表数据（带差异补丁）
     * 差异补丁方案：
     * 1. 后台线程进行差异计算
     * 2. 主线程应用补丁操作
     * 3. 异常时回退到全量刷新
     *
     * @param oldList 旧数据列表
     * @param newList 新数据列表
     * @param adapter BindingAdapter 实例
     * @param scope CoroutineScope（用于后台线程计算）
     */
    fun updateList(
        oldList: List<DeviceItem>,
        newList: List<DeviceItem>,
        adapter: BindingAdapter,
        scope: CoroutineScope
    ) {
        // Both deferrals re-enter updateList from the top, so the view state and isUpdating are
        // checked again. The captured oldList is still the one from the first call.
        if (!isSafeToUpdate()) {
            Logger2.v(tag, "recycler_update RecyclerView 正忙，延迟更新")
            scheduleUpdate { updateList(oldList, newList, adapter, scope) }
            return
        }

        if (isUpdating) {
            Logger2.v(tag, "recycler_update 正在更新中，延迟本次更新")
            scheduleUpdate { updateList(oldList, newList, adapter, scope) }
            return
        }

        // Set before launching so that overlapping calls defer. It is cleared only in the finally
        // block.
        isUpdating = true
        retryCount = 0

        scope.launch(Dispatchers.Default) {
            try {
                // 后台线程计算差异
                val diffResult = calculateDiff(oldList, newList)

                // 主线程应用差异补丁
                withContext(Dispatchers.Main) {
                    applyDiffResult(adapter, newList, diffResult)
                }
            } catch (e: Exception) {
                // 异常时回退到全量刷新
                Logger2.e(tag, "recycler_error 差异计算或应用失败", e)
                // Catches failures from calculateDiff and any exception that applyDiffResult does
                // not handle itself.
                withContext(Dispatchers.Main) {
                    fallbackToFullRefresh(adapter, newList)
                }
            } finally {
                // This post is queued after any fallback post, so the full refresh runs before
                // isUpdating clears and before an update that was deferred while busy is started.
                recyclerView.post {
                    isUpdating = false
                    processPendingUpdate()
                }
            }
        }
    }

    /**
     * 强制全量刷新（用于某些特殊场景）
     * 注意：默认使用差异补丁
     *
     * @param newList 新数据列表
     * @param adapter BindingAdapter 实例
     */
    fun updateListWithFullRefresh(
        newList: List<*>,
        adapter: BindingAdapter
    ) {
        // Unlike updateList, this ignores isUpdating, so it can run while a diff is still in
        // flight.
        if (!isSafeToUpdate()) {
            Logger2.v(tag, "recycler_update RecyclerView 正忙，延迟全量刷新")
            scheduleUpdate { updateListWithFullRefresh(newList, adapter) }
            return
        }

        recyclerView.post {
            try {
                adapter.models = newList
                adapter.notifyDataSetChanged()
                Logger2.i(tag, "recycler_update 全量刷新完成, size=${newList.size}")
            } catch (e: Exception) {
                Logger2.e(tag, "recycler_error 全量刷新失败", e)
            }
        }
    }

    /**
     * 取消待执行的更新
     */
    fun cancelPendingUpdates() {
        // Callbacks already queued with postDelayed still fire, but they find the slot empty and
        // do nothing. isUpdating is left unchanged.
        pendingUpdate = null
        retryCount = 0
    }
}
