/*
 * Binds one city row of the offline-map download list: name, data size, optional subtitle, a
 * coloured status label and a progress bar. The bar shows only while the city's status is
 * DOWNLOADING and the download manager still holds an unfinished record for the city's id. In
 * every other case it is hidden.
 */
package com.arcsoft.privarex.map.viewholder

import android.view.View
import com.arcsoft.privarex.databinding.ItemOfflineMapDownloadInfoBinding
import com.arcsoft.privarex.map.res.OfflineMapDownloadStatusText
import com.v2.clsdk.common.Logger2
import com.privarex.map.offline.CityEntity
import com.privarex.map.offline.DownloadState
import com.privarex.map.offline.DownloadStatus
import com.privarex.map.offline.OfflineMapDownloadManager
import com.drake.brv.BindingAdapter

/**
 * 下载列表的item
 *
 */
internal class OfflineMapDownloadInfoViewBinder(
    val cityEntity: CityEntity
) : IOfflineMapItem {

    companion object {
        private const val TAG = "OfflineMapDownloadViewBinder"
    }

    override fun onBind(holder: BindingAdapter.BindingViewHolder) {
        val itemView = holder.itemView
        // The binding is rebuilt from the recycled item view on each bind, so every field is set
        // again here, and the bar is hidden explicitly, so a reused view keeps no stale progress.
        val viewBinding = ItemOfflineMapDownloadInfoBinding.bind(itemView)
        initView(viewBinding)
    }

    private fun initView(viewBinding: ItemOfflineMapDownloadInfoBinding) {
        val context = viewBinding.root.context
        viewBinding.run {
            tvCityName.text = cityEntity.name
            tvCityDataSize.text = cityEntity.dataSize
            tvSubTitle.visibility = if (cityEntity.hasSubTitle) View.VISIBLE else View.GONE
            // Text and colour come from one lookup, so the label and its tint match for the same
            // entity.
            val statusRes = OfflineMapDownloadStatusText.getRes(context, cityEntity)
            tvState.text = statusRes.text
            tvState.setTextColor(context.resources.getColor(statusRes.colorRes))
            // 显示进度条，进度条只现在 正在下载 的item上 刷新，别的access的item不刷新progress
            var downloadInfo = OfflineMapDownloadManager.getDownloadInfo(cityEntity.id)
            Logger2.a(TAG, "OfflineMapDownloadInfoViewBinder#initView- ${cityEntity.name} - mapStatus=${cityEntity.status}, downloadStatus=${downloadInfo?.state}, percent=${downloadInfo?.percent}")
            when(cityEntity.status) {
                DownloadStatus.DOWNLOADING->{
                    // A FINISHED record counts as no record, so the bar disappears even while the
                    // entity's status is still DOWNLOADING.
                    if(downloadInfo != null && downloadInfo.state == DownloadState.FINISHED) {
                        downloadInfo = null
                    }
                    if(downloadInfo != null) {
                        pbDownloadProgress.visibility = View.VISIBLE
                        // Percent is scaled to the bar's max in integer math, multiplying first:
                        // with max 1000 and percent 42 this gives 42000 / 100 = 420, while
                        // dividing first would give 0.
                        pbDownloadProgress.progress = pbDownloadProgress.max * downloadInfo.percent / 100
                    }else{
                        pbDownloadProgress.visibility = View.GONE
                    }
                }
                else->{
                    pbDownloadProgress.visibility = View.GONE
                }
            }
        }
    }

}
