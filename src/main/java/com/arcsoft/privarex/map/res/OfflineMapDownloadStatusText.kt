/*
 * Maps a city's stored download status, refined by the live task from OfflineMapDownloadManager,
 * to the text and color shown for that city's download state. Each enum entry pairs a string
 * resource with a color resource. getRes picks an entry from the city's downloadStatus. For
 * in-progress or suspended cities it looks up the task and formats the entry's string with the
 * task's progress. Results come back as OfflineMapDownloadStatusEntity, built either from the
 * context and an entry, or from a formatted string plus a color resource.
 */
package com.arcsoft.privarex.map.res

import android.content.Context
import com.arcsoft.privarex.R
import com.v2.clsdk.common.Logger2
import com.privarex.map.offline.CityEntity
import com.privarex.map.offline.DownloadState
import com.privarex.map.offline.DownloadStatus
import com.privarex.map.offline.OfflineMapDownloadManager

/**
 * Several entries share a color resource, so color alone does not tell states apart: Updatable,
 * Updating and Downloading use one color, and Suspend, Waiting and Error use another.
 */
enum class OfflineMapDownloadStatusText(val stringRes: Int, val colorRes: Int) {
    /**
     * <p>已下载的城市</p>
     */
    Downloaded(R.string.offline_map_download_status_completed, R.color.offline_map_list_city_status_text_not_downloaded),

    /**
     * <p>可更新的城市地图</p>
     */
    Updatable(R.string.offline_map_status_updatable, R.color.offline_map_list_city_status_text_updatable),

    /**
     * <p>正在更新中的城市</p>
     */
    Updating(R.string.offline_map_download_status_updating, R.color.offline_map_list_city_status_text_updatable),

    /**
     * <p>正在下载中的城市</p>
     */
    Downloading(R.string.offline_map_download_status_downloading, R.color.offline_map_list_city_status_text_updatable),

    /**
     * <p>暂停下载的城市</p>
     */
    Suspend(R.string.offline_map_status_suspend, R.color.offline_map_list_city_status_text_suspend),

    /**
     * <p>等待下载的城市</p>
     */
    Waiting(R.string.offline_map_download_status_waiting, R.color.offline_map_list_city_status_text_suspend),

    /**
     * <p>任何一种错误状态，都显示Error</p>
     */
    Error(R.string.offline_map_download_status_error, R.color.offline_map_list_city_status_text_suspend)
    ;

    companion object {
        /**
         * Resolves the display entity for one city. A missing task, or any status outside the
         * handled cases, falls back to Downloaded.
         */
        fun getRes(context: Context, cityEntity: CityEntity): OfflineMapDownloadStatusEntity {
            Logger2.log("OfflineMapDownloadStatusText", "OfflineMapDownloadStatusText#getRes- ${cityEntity.name} - ${cityEntity.downloadStatus}")
            return when (cityEntity.downloadStatus) {
                DownloadStatus.DOWNLOADED -> {
                    // 更新
                    val state = OfflineMapDownloadManager.getDownloadTask(cityEntity.cityId)
                    // The comparison with true makes a null task count as not updating, so only an
                    // existing task flagged as an update shows Updatable.
                    if (state?.isUpdate == true) {
                        OfflineMapDownloadStatusEntity(context, Updatable)
                    } else {
                        OfflineMapDownloadStatusEntity(context, Downloaded)
                    }
                }
                DownloadStatus.DOWNLOADING -> {
                    // 下载中
                    val state = OfflineMapDownloadManager.getDownloadTask(cityEntity.cityId)
                    // Only this branch splits by the task's live state. For example, a task in
                    // WAITING at progress 30 yields the Waiting string formatted with 30 and the
                    // Waiting color.
                    state?.let {
                        when (it.state) {
                            DownloadState.SUSPENDED -> {
                                OfflineMapDownloadStatusEntity(context.resources.getString(Suspend.stringRes, state.progress), Suspend.colorRes)
                            }
                            DownloadState.WAITING -> {
                                OfflineMapDownloadStatusEntity(context.resources.getString(Waiting.stringRes, state.progress), Waiting.colorRes)
                            }
                            DownloadState.DOWNLOADING -> {
                                // A running task is labeled Updating instead of Downloading when
                                // it is flagged as an update; both use the same color.
                                if (state.isUpdate) {
                                    OfflineMapDownloadStatusEntity(context.resources.getString(Updating.stringRes, state.progress), Updating.colorRes)
                                } else {
                                    OfflineMapDownloadStatusEntity(context.resources.getString(Downloading.stringRes, state.progress), Downloading.colorRes)
                                }
                            }
                            DownloadState.Error -> {
                                OfflineMapDownloadStatusEntity(context.resources.getString(Error.stringRes, state.progress), Error.colorRes)
                            }
                            else -> {
                                //完成状态, 没有percent
                                OfflineMapDownloadStatusEntity(context, Downloaded)
                            }
                        }
                    } ?: OfflineMapDownloadStatusEntity(context, Downloaded)
                }
                DownloadStatus.UPDATABLE -> {
                    // 更新
                    OfflineMapDownloadStatusEntity(context, Updatable)
                }
                DownloadStatus.WAITING -> {
                    // 等待
                    OfflineMapDownloadStatusEntity(context, Waiting)
                }
                DownloadStatus.SUSPENDED -> {
                    // 暂停
                    val state = OfflineMapDownloadManager.getDownloadTask(cityEntity.cityId)
                    // A suspended city shows its progress only while its task is still known;
                    // without a task it falls back to Downloaded.
                    state?.let {
                        OfflineMapDownloadStatusEntity(context.resources.getString(Suspend.stringRes, state.progress), Suspend.colorRes)
                    } ?: OfflineMapDownloadStatusEntity(context, Downloaded)
                }
                // This status does no task lookup, unlike an Error task state inside DOWNLOADING,
                // so the Error text is built without progress.
                DownloadStatus.DOWNLOAD_ERROR -> {
                    OfflineMapDownloadStatusEntity(context, Error)
                }
                else -> {
                    OfflineMapDownloadStatusEntity(context, Downloaded)
                }
            }
        }
    }
}
