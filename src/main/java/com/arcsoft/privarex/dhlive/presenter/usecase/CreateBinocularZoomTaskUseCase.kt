package com.arcsoft.privarex.dhlive.presenter.usecase

import com.arcsoft.privarex.dhlive.zoom.BinocularZoomData
import com.arcsoft.privarex.dhlive.zoom.BinocularZoomTask
import com.arcsoft.privarex.dhlive.zoom.ZoomConfig
import com.privarex.devicecomponents.CameraInfo
import com.v2.clsdk.common.Logger2
import ei.c_2

/**
 * Builds a task whose starting zoom continues from whatever is already queued or last applied.
 */
class CreateBinocularZoomTaskUseCase(private val binocularZoomTaskQueueUseCase: BinocularZoomTaskQueueUseCase) {

    companion object {
        private const val TAG = "CreateBinocularZoomTaskUseCase"
    }

    operator fun invoke(
        zoomData: BinocularZoomData,
        resetTargetValue: Float,
        settingTargetMagnification: Float,
        cameraInfo: CameraInfo,
        lensMode: Int,
        streamChannel: String,
        cameraChangeEvent: c_2<String>,
        showScreenshot: (Float) -> Unit,
        hideScreenshot: () -> Unit,
        scaleAction: (Float?) -> Unit
    ): BinocularZoomTask {
        val lastTask = if (binocularZoomTaskQueueUseCase.binocularZoomTaskQueue.isNotEmpty()) {
            binocularZoomTaskQueueUseCase.binocularZoomTaskQueue.last.also {
                Logger2.debug(TAG, "addBinocularZoomTask#use last task:$it")
            }
        } else {
            null
        }

        // Start from the newest queued task's target, else the last successful zoom, else 1x.
        // Queued tasks therefore chain from one another rather than from the live value.
        val useMagnification = lastTask?.zoomConfig?.playerTargetMagnification
            ?: binocularZoomTaskQueueUseCase.currentBinocularZoom
            ?: 1f

        val useSettingMagnification = lastTask?.zoomConfig?.settingTargetMagnification
            ?: binocularZoomTaskQueueUseCase.currentSettingBinocularZoom
            ?: 1f

        // The caller's settingTargetMagnification is passed as maxNumZoom. The config's
        // settingTargetMagnification holds the chained value from above.
        val binocularZoomConfig = ZoomConfig(
            pointList = zoomData.changePointList,
            startCurrentScale = useMagnification,
            resetTargetValue = resetTargetValue,
            settingTargetMagnification = useSettingMagnification,
            maxNumZoom = settingTargetMagnification,
            wideMagnificationAnimTime = zoomData.animTimeInLowMagnification,
            magnificationAnimTime = zoomData.animTimeInHighMagnification,
            durationInterval = zoomData.intervalBeforeAnimEnd,
            lowMagnificationAnimationTimeEachMagnification = zoomData.lowMagnificationAnimationTimeEachMagnification,
            highMagnificationAnimationTimeEachMagnification = zoomData.highMagnificationAnimationTimeEachMagnification,
            controllerId = -1
        )

        val binocularZoomTask = BinocularZoomTask(
            cameraInfo = cameraInfo,
            lensMode = lensMode,
            streamChannel = streamChannel,
            cameraChangeFlow = cameraChangeEvent,
            uiZoomStartListener = showScreenshot,
            zoomConfig = binocularZoomConfig,
            binocularZoomScaleListener = scaleAction
        ) {
            Logger2.info(TAG, "zoomtest--BinocularZoomTask#interrupt interrupt interrupt")
            hideScreenshot()
            binocularZoomTaskQueueUseCase.interrupt()
        }
        return binocularZoomTask

    }
}
