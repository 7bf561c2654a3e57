/*
 * Drives the feeding-schedule strip, a horizontal RecyclerView inside container that starts with a
 * fixed four-item list and can be replaced through updateData. After setting up the list,
 * construction collects the viewModel's showFunctions flow in the owner's lifecycleScope, if a
 * viewModel is given. Each emission re-evaluates visibility together with the orientation reported
 * at that moment by isLandscapeProvider. setVisibility writes visibility directly without either
 * input, so the next emission can override it. onDestroy drops the adapter reference, after which
 * updateData does nothing.
 */
package com.arcsoft.closeli.dhlive.widget

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arcsoft.closeli.R
import com.arcsoft.closeli.dhlive.adapter.FeedingRecordItem
import com.arcsoft.privarex.dhlive.adapter.FeedingScheduleAdapter
import com.arcsoft.closeli.dhlive.mulichannel.MultiChannelLiveViewModel
import com.arcsoft.privarex.utils.ex.collect

/**
 * 投喂计划视图绑定器
 * 封装 RecyclerView 的初始化、适配器管理和数据绑定
 * 
 * @param container 投喂视图的根容器（ConstraintLayout）
 * @param lifecycleOwner 生命周期所有者
 * @param viewModel ViewModel 实例（可选）
 * @param isLandscapeProvider 横竖屏状态提供者
 */
class FeedingScheduleViewBinder(
    private val container: ConstraintLayout,
    private val lifecycleOwner: LifecycleOwner,
    private val viewModel: MultiChannelLiveViewModel?,
    private val isLandscapeProvider: () -> Boolean
) {
    /**
     * Nullable so onDestroy can release it; every use goes through ?., so calls made after
     * onDestroy are silently skipped.
     */
    private var feedingScheduleAdapter: FeedingScheduleAdapter? = null
    
    init {
        initRecyclerView()
        bindVisibility()
    }
    
    /**
     * 绑定可见性逻辑
     * 监听 ViewModel 的功能显示状态，结合横竖屏状态更新视图可见性
     */
    private fun bindVisibility() {
        // With a null viewModel, visibility is never updated automatically, and the container
        // keeps its layout visibility until updateVisibility or setVisibility is called.
        viewModel?.showFunctions?.let { flow ->
            flow.collect(lifecycleOwner.lifecycleScope) { showFunctions ->
                updateVisibility(showFunctions)
            }
        }
    }
    
    /**
     * 初始化 RecyclerView
     */
    private fun initRecyclerView() {
        // Looked up inside container, so the container's layout must include rv_feeding_schedule
        // for the setup below to work.
        val rvFeedingSchedule = container.findViewById<RecyclerView>(R.id.rv_feeding_schedule)
        feedingScheduleAdapter = FeedingScheduleAdapter()
        
        rvFeedingSchedule.apply {
            layoutManager = LinearLayoutManager(container.context, LinearLayoutManager.HORIZONTAL, false)
            adapter = feedingScheduleAdapter
        }
        
        // 初始化示例数据
        loadSampleData()
    }
    
    /**
     * 加载示例数据
     */
    private fun loadSampleData() {
        // Fixed entries shown until updateData is first called, so the strip is never empty after
        // construction.
        val sampleData = listOf(
            FeedingRecordItem(
                plannedTime = "09:00",
                description = "缺料"
            ),
            FeedingRecordItem(
                plannedTime = "10:00",
                description = "卡料"
            ),
            FeedingRecordItem(
                plannedTime = "14:00",
                description = "堵料"
            ),
            FeedingRecordItem(
                plannedTime = "20:00",
                description = "正常出粮"
            )
        )
        
        feedingScheduleAdapter?.submitList(sampleData)
    }
    
    /**
     * 更新 RecyclerView 数据
     * @param data 投喂记录列表
     */
    fun updateData(data: List<FeedingRecordItem>) {
        // Replaces the entries shown; after onDestroy the adapter is null and the call has no
        // effect.
        feedingScheduleAdapter?.submitList(data)
    }
    
    /**
     * 根据 ViewModel 的功能显示状态和横竖屏状态更新视图可见性
     * @param showFunctions 是否显示功能
     */
    fun updateVisibility(showFunctions: Boolean) {
        // Orientation is read on each call, not cached. Portrait with showFunctions true gives
        // VISIBLE, and landscape always gives GONE.
        val isLandscape = isLandscapeProvider()
        // 横屏时隐藏，竖屏且showFunctions为true时显示
        container.visibility = if (showFunctions && !isLandscape) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
    
    /**
     * 设置可见性
     * 只直接设置投喂视图的可见性，不更新其他按钮的可见性
     */
    fun setVisibility(isVisible: Boolean) {
        // Uses GONE rather than INVISIBLE, so the hidden strip takes no space in the parent
        // layout.
        container.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
    
    /**
     * 获取投喂视图容器
     */
    fun getContainer(): ConstraintLayout {
        return container
    }
    
    /**
     * 资源清理
     */
    fun onDestroy() {
        // Only this reference is cleared; the RecyclerView keeps its adapter, and the flow
        // collection stays bound to lifecycleOwner's scope.
        feedingScheduleAdapter = null
    }
}
