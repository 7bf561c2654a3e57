/*
 * Chooses which status label and color a city row shows, from the city's stored downloadStatus
 * and, for downloaded or downloading cities, the live task in OfflineMapDownloadManager. Unlike
 * OfflineMapDownloadStatusText, it returns the enum entry itself and leaves formatting to the
 * caller, which fills the string with the city size.
 */
package com.arcsoft.privarex.map.res

import com.arcsoft.privarex.R
import com.privarex.map.offline.CityEntity
import com.privarex.map.offline.DownloadState
import com.privarex.map.offline.DownloadStatus
import com.privarex.map.offline.OfflineMapDownloadManager

enum class OfflineMapStatusText(val stringRes: Int, val colorRes: Int) {
    /**
     * 正在下载中的城市
     */
    Downloading(R.string.left_drawer_downing_title, R.color.offline_map_list_city_status_text_downloaded),

    /**
     * 已下载的城市
     */
    Downloaded(R.string.offline_map_status_downloaded, R.color.offline_map_list_city_status_text_downloaded),

    /**
     * 未下载的城市
     */
    NotDownloaded(R.string.setting_share_title_ed, R.color.offline_map_list_city_status_text_not_downloaded),

    /**
     * 可更新的城市地图
     */
    Updatable(R.string.offline_map_status_updatable, R.color.offline_map_list_city_status_text_updatable),

    /**
     * 暂停下载的城市
     */
    Suspend(R.string.offline_map_status_suspend_with_size, R.color.offline_map_list_city_status_text_suspend),

    /**
     * 等待下载的城市
     */
    Waiting(R.string.offline_map_download_status_waiting, R.color.offline_map_list_city_status_text_downloaded),

    /**
     * <p>任何一种错误状态，都显示Error</p>
     */
    Error(R.string.offline_map_download_status_error, R.color.offline_map_list_city_status_text_suspend),
    ;

    companion object {
        /**
         * Returns one entry for any city. No context is needed because only resource ids are
         * chosen. Any status not listed in the when maps to NotDownloaded.
         */
        fun getRes(cityEntity: CityEntity): OfflineMapStatusText {
            return when (cityEntity.downloadStatus) {
                DownloadStatus.DOWNLOADED -> {
                    val downloadState = OfflineMapDownloadManager.getDownloadTask(cityEntity.cityId)
                    // Only an existing task flagged as an update turns a downloaded city into
                    // Updatable.
                    if (downloadState?.isUpdate == true) {
                        Updatable
                    } else {
                        Downloaded
                    }
                }
                DownloadStatus.DOWNLOADING -> {
                    val downloadState = OfflineMapDownloadManager.getDownloadTask(cityEntity.cityId)
                    // The safe call makes a missing task yield null, which falls to else and shows
                    // Downloaded, the same as a FINISHED task.
                    when (downloadState?.state) {
                        DownloadState.SUSPENDED -> {
                            Suspend
                        }
                        DownloadState.DOWNLOADING -> {
                            Downloading
                        }
                        DownloadState.WAITING -> {
                            Waiting
                        }
                        DownloadState.Error -> {
                            Error
                        }
                        DownloadState.FINISHED -> {
                            Downloaded
                        }
                        else -> {
                            Downloaded
                        }
                    }
                }
                DownloadStatus.UPDATABLE -> {
                    Updatable
                }
                DownloadStatus.WAITING -> {
                    Waiting
                }
                // The caller formats every entry, Suspend included, with the city size rather than
                // task progress, so no progress is read here.
                DownloadStatus.SUSPENDED -> {
                    Suspend
                }
                DownloadStatus.DOWNLOAD_ERROR -> {
                    Error
                }
                else -> {
                    NotDownloaded
                }
            }
        }
    }
}
