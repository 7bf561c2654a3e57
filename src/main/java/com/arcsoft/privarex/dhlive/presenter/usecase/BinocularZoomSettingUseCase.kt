/*
 * Turns a camera's zoom settings into a BinocularZoomWrapper, which holds the zoom parameters and
 * the starting zoom value, or returns null when the setting is missing, marked as unsupported,
 * malformed or rejected by checkCorrect. Three inputs are handled: a focal segment key from a
 * DeviceBinocularZoom or SupportValue<Float>, a three-part resolution string, and a resolution
 * string of four or more parts, the last two read from a GeneralBean. Each parser catches its own
 * exceptions and logs them, so a caller only ever sees null. For a GeneralBean,
 * dvc_max_min_resolution is checked before dvc_max_min_resolution_more.
 */
package com.arcsoft.privarex.dhlive.presenter.usecase

import com.arcsoft.privarex.dhlive.zoom.BinocularZoomData
import com.arcsoft.privarex.dhlive.zoom.BinocularZoomWrapper
import com.v2.clsdk.common.Logger2
import com.v2.settings.bean.DeviceBinocularZoom
import com.v2.settings.bean.GeneralBean
import com.v2.settings.bean.SupportValue

class BinocularZoomSettingUseCase {
    companion object {
        private const val TAG = "BinocularZoomSettingUseCase"
    }

    /**
     * 解析三段分辨率配置
     */
    private fun processResolutionConfig(
        maxCountParseValue: Int?, supportKey: String?, newFocus: Int
    ): BinocularZoomWrapper? {
        // A null flag counts as supported; only an explicit 0 turns the feature off.
        if (maxCountParseValue != null) {
            if (maxCountParseValue == 0) {
                return null
            }
        }
        supportKey?.let { key ->
            try {
                // Exactly three "|" groups are needed, and only the number before the first "*" of
                // each group is read.
                val resolutionArray = key.split("|")
                if (resolutionArray.size != 3) {
                    return null
                }
                val auWidth = resolutionArray[0].split("*")[0].toInt()
                val teleWidth = resolutionArray[1].split("*")[0].toInt()
                val realMaxScale = resolutionArray[2].split("*")[0].toInt()
                // The change point is the first width divided by the second. For example,
                // "3840*2160|1920*1080|8*8" gives 3840 / 1920 = 2.0 and a shown maximum of 4.0.
                val changePoint = auWidth.toFloat() / teleWidth
                val showMaxScale = changePoint * 2
                Logger2.debug(
                    TAG,
                    "zoomtest--BinocularZoomSettingUseCase#processResolutionConfig- " +
                            "$key $auWidth $teleWidth $realMaxScale $changePoint $showMaxScale"
                )
                // The timings here are fixed constants, unlike processZoomConfig, which reads them
                // from the key.
                val binocularZoomData = BinocularZoomData(
                    changePointList = listOf(changePoint),
                    showMaxMaxValue = showMaxScale,
                    realMaxMaxValue = 10,
                    searchSpeed = 100,
                    autoStillTime = 2000,
                    manualStillTime = 4000,
                    refreshInterval = 20L
                )
                if (binocularZoomData.checkCorrect()) {
                    // A focus value of 1 starts at 1x. Any other value, including the default 0,
                    // starts at the change point.
                    val zoomValue = if (newFocus == 1) {
                        1f
                    } else {
                        changePoint
                    }
                    Logger2.debug(
                        TAG,
                        "zoomtest--BinocularZoomSettingUseCase#processResolutionConfig- zoomValue: $zoomValue"
                    )
                    return BinocularZoomWrapper(binocularZoomData, zoomValue)
                }
            } catch (e: Throwable) {
                // Any parse failure, such as a non-numeric width, is logged here and falls through
                // to null.
                Logger2.error(
                    TAG,
                    "zoomtest--BinocularZoomSettingUseCase#processResolutionConfig- parse fail",
                    e
                )
            }
        }
        // Reached when supportKey is null, when checkCorrect rejects the data, or after a caught
        // exception.
        return null
    }

    /**
     * 解析多段分辨率配置
     * @param newFocus 默认初始焦距
     * @param centeringType 显示的最大放大倍数
     * @param maxCountParseValue 支持标志，为0时不支持
     * @param supportKey 分辨率支持的配置
     */
    private fun processResolutionMoreConfig(
        maxCountParseValue: Int?, supportKey: String?, newFocus: Int,centeringType: Int
    ): BinocularZoomWrapper? {
        if (maxCountParseValue != null) {
            if (maxCountParseValue == 0) {
                return null
            }
        }
        supportKey?.let { key ->
            try {
                val resolutionArray = key.split("|")
                // Three or fewer groups are refused, so three-part strings belong only to
                // processResolutionConfig.
                if (resolutionArray.size <= 3) {
                    return null
                }
                val auWidth = resolutionArray[0].split("*")[0].toInt()
                val teleWidth = resolutionArray[1].split("*")[0].toInt()
                val changePoint = auWidth.toFloat() / teleWidth
                // The maximum scale is the change point times the number of groups minus one. With
                // four groups and widths 3840 and 1920, the change point is 2.0 and the maximum is
                // 6.0.
                val realMaxScale = changePoint * (resolutionArray.size - 1)

                Logger2.debug(
                    TAG,
                    "zoomtest--BinocularZoomSettingUseCase#processResolutionMoreConfig- " +
                            "$key $auWidth $teleWidth $changePoint $realMaxScale $centeringType"
                )
                val pointList = mutableListOf<Float>()
                // The change points are the multiples 1 to n-2 of the base change point. Four
                // groups give [2.0, 4.0].
                for (i in 1 until resolutionArray.size - 1) {
                    pointList.add(i * changePoint)
                }

                // The computed maximum fills showMaxMaxValue, and centeringType
                // (dvc_zoom_max_multiple from invoke) fills realMaxMaxValue.
                val binocularZoomData = BinocularZoomData(
                    changePointList = pointList,
                    showMaxMaxValue = realMaxScale,
                    realMaxMaxValue = centeringType,
                    searchSpeed = 100,
                    autoStillTime = 2000,
                    manualStillTime = 4000,
                    refreshInterval = 20L
                )
                if (binocularZoomData.checkCorrect()) {
                    // newFocus counts from the end of the list. With [2.0, 4.0], 0 picks 4.0 and 1
                    // picks 2.0, while 2, a negative value or anything larger starts at 1x.
                    val zoomValue = if (newFocus != pointList.size && newFocus >= 0 && newFocus < pointList.size) {
                        pointList[pointList.size - 1 - newFocus]
                    } else {
                        1f
                    }
                    Logger2.debug(
                        TAG,
                        "zoomtest--BinocularZoomSettingUseCase#processResolutionMoreConfig- zoomValue: $zoomValue"
                    )
                    return BinocularZoomWrapper(binocularZoomData, zoomValue)
                }
            } catch (e: Throwable) {
                Logger2.error(
                    TAG,
                    "zoomtest--BinocularZoomSettingUseCase#processResolutionMoreConfig- parse fail",
                    e
                )
            }
        }
        return null
    }

    /**
     * 解析支持焦段的配置
     */
    private fun processZoomConfig(supportKey: String?, binocularZoomScale: Float?): BinocularZoomWrapper? {
        // Both the key and the current value are required, because the value becomes the starting
        // zoom.
        if (supportKey == null || binocularZoomScale == null) {
            return null
        }
        // Short keys make split[...] or first[...] throw an index exception, which the catch below
        // turns into null. For example, "2.0-2000-4000-20|10.0|8" parses to change point 2.0,
        // timings 2000, 4000 and 20, then 10.0 and 8.
        try {
            // 焦段配置是以"|"为分隔符，分成3组数据
            val split = supportKey.split("|")

            // 第一组数据以"-"分隔: 切换点-autoStillTime-manualStillTime-refreshInterval
            val first = split[0].split("-")
            val changePoint = first[0].toFloat()
            val autoStillTime = first[1].toInt()
            val manualStillTime = first[2].toInt()
            val refreshInterval = first[3].toLong()

            // 第二组数据是最大放大倍数
            val realMaxScale = split[1].toFloat()

            // 第三组数据是显示的最大放大倍数
            val showMaxScale = split[2].toInt()

            Logger2.debug(
                TAG,
                "handleBinocularZoomSetting- supportKey=$supportKey," +
                        " binocularZoomScale=$binocularZoomScale, changePoint=${changePoint}" +
                        ", realMaxScale=${realMaxScale}, showMaxScale=${showMaxScale}"
            )
            // The second group fills showMaxMaxValue and the third fills realMaxMaxValue.
            val binocularZoomData = BinocularZoomData(
                changePointList = listOf(changePoint),
                showMaxMaxValue = realMaxScale,
                realMaxMaxValue = showMaxScale,
                searchSpeed = 100,
                autoStillTime = autoStillTime,
                manualStillTime = manualStillTime,
                refreshInterval = refreshInterval
            )

            return if (binocularZoomData.checkCorrect()) {
                // The setting's current value is passed through unchanged as the starting zoom.
                BinocularZoomWrapper(binocularZoomData, binocularZoomScale)
            } else {
                null
            }
        } catch (e: Throwable) {
            Logger2.error(TAG, "handleBinocularZoomSetting- parse fail", e)
            return null
        }
    }

    operator fun invoke(deviceBinocularZoom: DeviceBinocularZoom): BinocularZoomWrapper? {
        // 解析DeviceBinocularZoom
        return processZoomConfig(deviceBinocularZoom.supportKey, deviceBinocularZoom.value)
    }

    /**
     * Same parsing as the DeviceBinocularZoom overload.
     */
    operator fun invoke(deviceBinocularZoom: SupportValue<Float>): BinocularZoomWrapper? {
        return processZoomConfig(deviceBinocularZoom.supportKey, deviceBinocularZoom.value)
    }

    operator fun invoke(general: GeneralBean): BinocularZoomWrapper? {
        // When this setting is present, its result is returned even if it is null, so the _more
        // branch is not tried.
        general.dvc_max_min_resolution?.let {
            // A missing focus value defaults to 0, which starts at the change point.
            val cameraFocus: Int = (general.cameraFocus?.value as Int?) ?: 0
            Logger2.debug(
                TAG,
                "zoomtest--BinocularZoomSettingUseCase#invoke- dvc_max_min_resolution=$it cameraFocus=$cameraFocus"
            )
            return processResolutionConfig(it.support, it.value as String?, cameraFocus)
        }
        general.dvc_max_min_resolution_more?.let {
            val cameraFocus: Int = (general.cameraThreeFocus?.value as Int?) ?: 0
            // A missing maximum multiple defaults to 20.
            val dvcZoomMaxMultiple: Int = (general.dvc_zoom_max_multiple?.value as Int?) ?: 20
            Logger2.debug(
                TAG,
                "zoomtest--BinocularZoomSettingUseCase#invoke- dvc_max_min_resolution_more=$it cameraThreeFocus=$cameraFocus"
            )
            return processResolutionMoreConfig(
                it.support,
                it.value as String?,
                cameraFocus,
                dvcZoomMaxMultiple
            )
        }
        // Neither resolution setting is present.
        return null
    }
}
