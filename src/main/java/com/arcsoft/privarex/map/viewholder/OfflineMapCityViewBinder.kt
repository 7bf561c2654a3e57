/*
 * Binds one city row in the offline map list and keeps its status label current. onBind fills the
 * row once, then starts a coroutine that reruns refreshStatus on each download event for this
 * city. The job is stored per row view, so a recycled view cancels the previous city's collector
 * first.
 */
package com.arcsoft.privarex.map.viewholder

import android.view.View
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import com.arcsoft.privarex.databinding.ItemOfflineMapCityBinding
import com.arcsoft.privarex.map.res.OfflineMapStatusText
import com.v2.clsdk.common.Logger2
import com.privarex.map.offline.CityEntity
import com.privarex.map.offline.OfflineMapDownloadManager
import com.drake.brv.BindingAdapter
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import java.util.WeakHashMap

/**
 * 离线地图城市
 */
class OfflineMapCityViewBinder(val cityEntity: CityEntity, val name: String = cityEntity.name) : IOfflineMapItem {

    override fun onBind(holder: BindingAdapter.BindingViewHolder) {
        val binding = ItemOfflineMapCityBinding.bind(holder.itemView)
        val lifecycleScope = holder.lifecycleScope
        // Cancelling before rebinding stops events for a formerly bound city from overwriting this
        // row.
        bindJobs.remove(holder.itemView)?.cancel()
        initView(binding)
        bindJobs[holder.itemView] = bindData(binding, lifecycleScope)
    }


    private fun bindData(binding: ItemOfflineMapCityBinding, lifecycleScope: LifecycleCoroutineScope) = lifecycleScope.launch {
        Logger2.log(TAG, "OfflineMapCityViewBinder#bindData- collect offlineMapEvent")
        // Events are pairs whose second value is a city id; the first value is only logged.
        OfflineMapDownloadManager.offlineMapEvent.filter {
            it.second == cityEntity.cityId
        }.collect {
            Logger2.log(TAG, "OfflineMapCityViewBinder#bindData- offlineMapEvent:${cityEntity.name} - ${it.first}")
            refreshStatus(binding)
        }
    }

    private fun initView(binding: ItemOfflineMapCityBinding) {
        binding.tvName.text = name
        binding.tvSubTitle.visibility = if (cityEntity.showSubTitle) View.VISIBLE else View.GONE
        // Runs once here so the row shows the current status before any event arrives.
        refreshStatus(binding)
    }

    /**
     * 刷新状态
     */
    internal fun refreshStatus(binding: ItemOfflineMapCityBinding) {
        val context = binding.root.context
        val statusText = OfflineMapStatusText.getRes(cityEntity)
        // The city size is passed as the format argument for whichever entry getRes chose.
        binding.tvStatus.text = context.resources.getString(statusText.stringRes, cityEntity.size)
        binding.tvStatus.setTextColor(context.resources.getColor(statusText.colorRes))
    }

    companion object {
        private const val TAG = "OfflineMapCityViewBinder"

        // Collector of the city currently bound to each row view
        private val bindJobs = WeakHashMap<View, Job>()
    }
}
