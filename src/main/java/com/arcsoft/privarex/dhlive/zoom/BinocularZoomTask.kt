/*
 * Chooses and runs one zoom animation for a camera channel, and stores a lens or focus-band choice
 * on the device when the zoom crosses a change point. startZoom moves to the IO dispatcher and
 * asks getAnimation or getAnimationMore to pick a BinocularZoomAnimation, depending on whether
 * zoomConfig.changePointList holds one entry or more. Picking the animation also writes a code
 * into zoomConfig.toLongFocus. The animation is handed saveMagnification or saveCameraThreeFocus
 * as its save step, and both read that code back, so the picker must run before the save. A
 * successful device response also updates the cached setting in cameraInfo's profile.
 */
package com.arcsoft.privarex.dhlive.zoom

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.arcsoft.closeli.purchase.SaveSettingTask
import com.privarex.devicecomponents.CameraInfo
import com.v2.clhttpclient.api.interfaces.CLCallback
import com.v2.clhttpclient.api.model.EsdRequestResult
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.flow.Flow
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import com.blankj.utilcode.util.StringUtils

/**
 *缩放任务
 *zoomConfig： 缩放数据
 *cameraChangeEvent：摄像机状态变换事件
 *showScreenshot：展示截图
 *scaleAction：view的缩放变换
 */
class BinocularZoomTask(
    private val cameraInfo: CameraInfo,
    val channelNo: Int,
    val streamChannel: String,
    val zoomConfig: ZoomConfig,
    private val cameraChangeEvent: Flow<String>,
    val showScreenshot: (Float) -> Unit,
    private val scaleAction: (Float) -> Unit,
    private val interrupt: () -> Unit
) {

    companion object {
        private const val TAG = "BinocularZoomTask"
    }

    /**
     * Picks the animation when there is a single change point, comparing source and target
     * magnification against changePointList[0]. Negative toLongFocus codes (-1 to -4) mean the
     * zoom stays on one side of the change point, and saveMagnification then resumes with true
     * without saving. The codes 0 and 1 mark a crossing into or out of the range above the point.
     * Example with change point 2: source 1 and target 3 fall through to the last zoom-in branch
     * and give 0 with LowToHighMagnificationAnimation.
     */
    private fun getAnimation(): BinocularZoomAnimation {
        val magnificationAnimation: BinocularZoomAnimation = when {
            zoomConfig.settingSourceMagnification < zoomConfig.settingTargetMagnification -> {//远处到近处
                when {
                    zoomConfig.settingTargetMagnification < zoomConfig.changePointList[0] -> {//远景
                        zoomConfig.toLongFocus = -1
                        BinocularZoomAnimation.LowMagnificationAnimation(
                            zoomConfig,
                            scaleAction,
                            { saveMagnification() }
                        )
                    }
                    // Landing exactly on the change point counts as a crossing, so it is handled
                    // like the else branch below.
                    zoomConfig.settingTargetMagnification == zoomConfig.changePointList[0] -> {//远景到近景临界点
                        zoomConfig.toLongFocus = 0
                        BinocularZoomAnimation.LowToHighMagnificationAnimation(
                            zoomConfig, cameraChangeEvent, { saveMagnification() }, interrupt, scaleAction
                        )
                    }
                    // Both ends are at or above the change point, so no crossing happens.
                    zoomConfig.settingSourceMagnification >= zoomConfig.changePointList[0] -> {//近景动画
                        zoomConfig.toLongFocus = -2
                        BinocularZoomAnimation.HighMagnificationAnimation(
                            zoomConfig,
                            scaleAction,
                            { saveMagnification() }
                        )
                    }
                    else -> {//远处到近处
                        zoomConfig.toLongFocus = 0
                        BinocularZoomAnimation.LowToHighMagnificationAnimation(
                            zoomConfig, cameraChangeEvent, { saveMagnification() }, interrupt, scaleAction
                        )
                    }
                }
            }
            else -> {//近处到远处
                when {
                    // Here source >= target, so this branch also covers an unchanged
                    // magnification; a source below the change point keeps both ends below it.
                    zoomConfig.settingSourceMagnification < zoomConfig.changePointList[0] -> {//远处缩放
                        zoomConfig.toLongFocus = -3
                        BinocularZoomAnimation.LowMagnificationAnimation(
                            zoomConfig,
                            scaleAction,
                            { saveMagnification() }
                        )
                    }
                    // Starting exactly on the change point is taken as leaving the upper range,
                    // even when the target equals the source.
                    zoomConfig.settingSourceMagnification == zoomConfig.changePointList[0] -> {//近景到远景临界点
                        zoomConfig.toLongFocus = 1
                        BinocularZoomAnimation.HighToLowMagnificationAnimation(
                            zoomConfig, cameraChangeEvent, { saveMagnification() }, interrupt, scaleAction
                        )
                    }
                    // Source is above the change point and target is at or above it, so nothing
                    // crosses.
                    zoomConfig.settingTargetMagnification >= zoomConfig.changePointList[0] -> {//近景缩放
                        zoomConfig.toLongFocus = -4
                        BinocularZoomAnimation.HighMagnificationAnimation(
                            zoomConfig,
                            scaleAction,
                            { saveMagnification() }
                        )
                    }
                    else -> {//近处到远处
                        // Reached only when target < changePointList[0] < source, for example
                        // change point 2, source 3 and target 1.
                        zoomConfig.toLongFocus = 1
                        BinocularZoomAnimation.HighToLowMagnificationAnimation(
                            zoomConfig, cameraChangeEvent, { saveMagnification() }, interrupt, scaleAction
                        )
                    }
                }
            }
        }
        return magnificationAnimation
    }

    //更多的缩放效果
    private fun getAnimationMore(): BinocularZoomAnimation {
        // These are band indexes for both ends. Equal indexes leave a negative code below, so
        // saveCameraThreeFocus sends nothing.
        val sourceFocus = getFocus(zoomConfig.settingSourceMagnification, zoomConfig.changePointList)
        val targetFocus = getFocus(zoomConfig.settingTargetMagnification, zoomConfig.changePointList)
        Logger2.log(
            com.arcsoft.privarex.dhlive.zoom.BinocularZoomTask.TAG,
            "zoomtest--BinocularZoomTask#getAnimationMore: sourceFocus=$sourceFocus targetFocus=$targetFocus"
        )
        val magnificationAnimation: BinocularZoomAnimation = when {
            zoomConfig.settingSourceMagnification < zoomConfig.settingTargetMagnification -> {//远处到近处
                when {
                    // Crossing at least one change point stores the target band index itself (0 or
                    // more), which saveCameraThreeFocus later sends. Example with change points
                    // [2, 4]: source 1 is band 2 and target 3 is band 1, so toLongFocus becomes 1.
                    sourceFocus != targetFocus -> {// 放大时
                        zoomConfig.toLongFocus = targetFocus
                        BinocularZoomAnimation.LowToHighMagnificationAnimation(
                            zoomConfig, cameraChangeEvent, { saveCameraThreeFocus() }, interrupt, scaleAction
                        )
                    }
                    // Same band, below the first change point.
                    zoomConfig.settingTargetMagnification < zoomConfig.changePointList[0] -> {//远景
                        zoomConfig.toLongFocus = -1
                        BinocularZoomAnimation.LowMagnificationAnimation(
                            zoomConfig,
                            scaleAction,
                            { saveCameraThreeFocus() }
                        )
                    }
                    else -> {//近景远景动画
                        // Same band, at or above the first change point.
                        zoomConfig.toLongFocus = -2
                        BinocularZoomAnimation.HighMagnificationAnimation(
                            zoomConfig,
                            scaleAction,
                            { saveCameraThreeFocus() }
                        )
                    }
                }
            }
            else -> {//近处到远处
                when {
                    sourceFocus != targetFocus -> {// 缩小时
                        // Zooming out across a band also stores the target index. Equal source and
                        // target reach this else branch too, but they give equal bands and fall
                        // through.
                        zoomConfig.toLongFocus = targetFocus
                        BinocularZoomAnimation.HighToLowMagnificationAnimation(
                            zoomConfig, cameraChangeEvent, { saveCameraThreeFocus() }, interrupt, scaleAction
                        )
                    }
                    zoomConfig.settingSourceMagnification < zoomConfig.changePointList[0] -> {//远处缩放
                        zoomConfig.toLongFocus = -3
                        BinocularZoomAnimation.LowMagnificationAnimation(
                            zoomConfig,
                            scaleAction,
                            { saveCameraThreeFocus() }
                        )
                    }
                    else -> {//近景缩放
                        zoomConfig.toLongFocus = -4
                        BinocularZoomAnimation.HighMagnificationAnimation(
                            zoomConfig,
                            scaleAction,
                            { saveCameraThreeFocus() }
                        )
                    }
                }
            }
        }
        return magnificationAnimation
    }

    /**
     * 根据放大倍数在变焦点列表中的位置计算焦段序号
     */
    private fun getFocus(sourceMagnification: Float, changePointList: List<Float>): Int = when {
        // A magnification below the first change point gives the highest index, the list size; for
        // example [2, 4] and 1 give 2.
        sourceMagnification < changePointList[0] -> changePointList.size
        // At or above the last change point the index is 0, so indexes fall as magnification
        // rises; a single-entry list only ever gives 1 or 0.
        changePointList[changePointList.size - 1] <= sourceMagnification -> 0
        else -> {
            // Scans each interval [list[i], list[i+1]) and maps interval i to size - i - 1, so [2,
            // 4] and 3 fall in interval 0 and give 1. If no interval matches, value keeps its
            // starting size.
            var value = changePointList.size
            var i = 0
            for (item in changePointList) {
                if (i < changePointList.size - 1 && item <= sourceMagnification && sourceMagnification < changePointList[i + 1]) {
                    value = changePointList.size - i - 1
                }
                i++
            }
            value
        }
    }

    /**
     * 保存镜头方位
     */
    private suspend fun saveCameraThreeFocus(): Boolean = suspendCoroutine { continuation ->
        Logger2.log(TAG, "zoomtest--BinocularZoomTask#saveCameraThreeFocus: toLongFocus=${zoomConfig.toLongFocus}")
        // A negative code means no band change, so the coroutine resumes with true at once and no
        // request is made.
        if (zoomConfig.toLongFocus < 0) {
            continuation.resume(true)
            return@suspendCoroutine
        }
        val folcus = zoomConfig.toLongFocus
        // The bands are recomputed only to choose the screenshot scale. With [2, 4], going from
        // band 2 to band 1 gives a lower target index, so the screenshot is shown at 2.
        val sourceFocus = getFocus(zoomConfig.settingSourceMagnification, zoomConfig.changePointList)
        val targetFocus = getFocus(zoomConfig.settingTargetMagnification, zoomConfig.changePointList)
        // The first change point is used when the target index is less than the source index.
        // Otherwise the scale is 1.
        val screenshotScale = if (targetFocus < sourceFocus) zoomConfig.changePointList[0] else 1f
        //更改配置
        Logger2.log(com.arcsoft.privarex.dhlive.zoom.BinocularZoomTask.TAG,
            "zoomtest--BinocularZoomTask#saveCameraThreeFocus: focus=$folcus ${cameraInfo.srcId} $channelNo $streamChannel")
        try {
            // The screenshot callback runs before the request, and an exception from either call
            // is caught below and resumes with false.
            showScreenshot(screenshotScale)
            // The request is asynchronous: the coroutine stays suspended until onResponse resumes
            // it.
            SaveSettingTask.saveSettingByPath(
                cameraInfo.srcId,
                channelNo,
                579,
                folcus,
                object : CLCallback {
                    override fun onResponse(response: Any?) {
                        // A null response is treated as failure in the resume below.
                        val item = response as EsdRequestResult?
                        Logger2.log(TAG, "zoomtest--BinocularZoomTask#saveCameraThreeFocus- save result=$item")
                        // A non-empty streamChannel selects that channel's entry in the
                        // multi-channel profile; otherwise the single settingProfile is updated.
                        if (!StringUtils.isEmpty(streamChannel)) {//多通道
                            // The cached value changes only when the device reports success.
                            cameraInfo.getMultiChannelSettingProfile()?.get(streamChannel)?.general?.cameraThreeFocus?.let {
                                if (item?.failflag == 0) it.value = folcus
                            }
                        } else {
                            cameraInfo.settingProfile?.general?.cameraThreeFocus?.let {
                                if (item?.failflag == 0) it.value = folcus
                            }
                        }
                        // Success requires a non-null response whose failflag is 0; anything else
                        // resumes with false.
                        continuation.resume(item != null && item.failflag == 0)
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
            continuation.resume(false)
        }
    }

    /**
     * 保存镜头放大倍数
     */
    private suspend fun saveMagnification(): Boolean = suspendCoroutine { continuation ->
        Logger2.log(TAG, "zoomtest--BinocularZoomTask#saveMagnification: toLongFocus=${zoomConfig.toLongFocus}")
        // As in saveCameraThreeFocus, a negative code skips the request and reports success.
        if (zoomConfig.toLongFocus < 0) {
            continuation.resume(true)
            return@suspendCoroutine
        }
        val folcus: Int
        val screenshotScale: Float
        // Only getAnimation passes this method, so only 0 or 1 get here. 0 saves 0 and shows the
        // screenshot at the change point; any other value saves 1 with scale 1.
        if (zoomConfig.toLongFocus == 0) {//远景到近景
            folcus = 0
            screenshotScale = zoomConfig.changePointList[0]
        } else {//近景到远景
            folcus = 1
            screenshotScale = 1f
        }
        //更改配置
        Logger2.log(com.arcsoft.privarex.dhlive.zoom.BinocularZoomTask.TAG,
            "zoomtest--BinocularZoomTask#saveMagnification: focus=$folcus ${cameraInfo.srcId} $channelNo $streamChannel")
        try {
            showScreenshot(screenshotScale)
            // This uses a different setting path from saveCameraThreeFocus, and the callback
            // writes cameraFocus instead of cameraThreeFocus.
            SaveSettingTask.saveSettingByPath(
                cameraInfo.srcId,
                channelNo,
                166,
                folcus,
                object : CLCallback {
                    override fun onResponse(response: Any?) {
                        val item = response as EsdRequestResult?
                        Logger2.log(TAG, "zoomtest--BinocularZoomTask#saveMagnification- save result=$item")
                        if (!StringUtils.isEmpty(streamChannel)) {//多通道
                            // Updated only on success, as in saveCameraThreeFocus.
                            cameraInfo.getMultiChannelSettingProfile()?.get(streamChannel)?.general?.cameraFocus?.let {
                                if (item?.failflag == 0) it.value = folcus
                            }
                        } else {
                            cameraInfo.settingProfile?.general?.cameraFocus?.let {
                                if (item?.failflag == 0) it.value = folcus
                            }
                        }
                        continuation.resume(item != null && item.failflag == 0)
                    }
                })
        } catch (e: Exception) {
            // Resuming with false here covers failures thrown before the callback is registered.
            e.printStackTrace()
            continuation.resume(false)
        }
    }

    /**
     * 开始缩放
     */
    suspend fun startZoom(): Boolean = withContext(Dispatchers.IO) {
        // A single change point uses getAnimation with saveMagnification, and any other size uses
        // getAnimationMore with saveCameraThreeFocus. An empty list would throw
        // IndexOutOfBoundsException at changePointList[0] inside getFocus.
        if (zoomConfig.changePointList.size == 1) {
            getAnimation().start()
        } else {
            getAnimationMore().start()
        }
        // Returns true whatever start produced, and the save results are not passed back to the
        // caller.
        true
    }

    /**
     * Prints only the camera name and srcId instead of the whole CameraInfo.
     */
    override fun toString(): String =
        "BinocularZoomTask(cameraInfo=${cameraInfo.name}-${cameraInfo.srcId}, zoomData=$zoomConfig, scaleAction=$scaleAction"

    /** The same camera, lens and callbacks with another zoom (a step from the zoom buttons). */
    fun withConfig(config: ZoomConfig) =
        BinocularZoomTask(cameraInfo, channelNo, streamChannel, config, cameraChangeEvent, showScreenshot, scaleAction, interrupt)
}
