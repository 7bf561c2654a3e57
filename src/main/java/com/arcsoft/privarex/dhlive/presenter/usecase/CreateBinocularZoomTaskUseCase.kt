/*
 * Builds one BinocularZoomTask from zoom data and target values without adding it to the queue.
 * Its starting magnifications come from the newest queued task, or, when the queue is empty, from
 * the queue's current values, defaulting to 1. The trailing callback given to the task hides the
 * screenshot and asks the queue to drop its head.
 */
package com.arcsoft.privarex.dhlive.presenter.usecase

import com.arcsoft.privarex.dhlive.zoom.BinocularZoomData
import com.arcsoft.privarex.dhlive.zoom.BinocularZoomTask
import com.arcsoft.privarex.dhlive.zoom.ZoomConfig
import com.privarex.devicecomponents.CameraInfo
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.flow.Flow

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
        cameraChangeEvent: Flow<String>,
        showScreenshot: (Float) -> Unit,
        hideScreenshot: () -> Unit,
        scaleAction: (Float?) -> Unit
    ): BinocularZoomTask {
        // The tail is used, not the head, so quick successive requests each start where the
        // previously queued task will end.
        val lastTask = if (binocularZoomTaskQueueUseCase.binocularZoomTaskQueue.isNotEmpty()) {
            binocularZoomTaskQueueUseCase.binocularZoomTaskQueue.last.also {
                Logger2.debug(TAG, "addBinocularZoomTask#use last task:$it")
            }
        } else {
            null
        }

        // For example, a queued tail ending at 2.0 wins over a current zoom of 1.5. With an empty
        // queue and no successful task yet, the start is 1.
        val useMagnification = lastTask?.zoomConfig?.playerTargetMagnification
            ?: binocularZoomTaskQueueUseCase.currentBinocularZoom
            ?: 1f

        val useSettingMagnification = lastTask?.zoomConfig?.settingTargetMagnification
            ?: binocularZoomTaskQueueUseCase.currentSettingBinocularZoom
            ?: 1f

        // resetTargetValue is the device magnification to reach, settingTargetMagnification the
        // player's scale to reach; the chained values above are where this step starts.
        val binocularZoomConfig = ZoomConfig(
            changePointList = zoomData.changePointList,
            playerSourceMagnification = useMagnification,
            settingTargetMagnification = resetTargetValue,
            settingSourceMagnification = useSettingMagnification,
            playerTargetMagnification = settingTargetMagnification,
            wideMagnificationAnimTime = zoomData.animTimeInLowMagnification,
            magnificationAnimTime = zoomData.animTimeInHighMagnification,
            intervalBeforeAnimEnd = zoomData.intervalBeforeAnimEnd,
            lowMagnificationAnimationTimeEachMagnification = zoomData.lowMagnificationAnimationTimeEachMagnification,
            highMagnificationAnimationTimeEachMagnification = zoomData.highMagnificationAnimationTimeEachMagnification,
            controllerId = -1
        )

        // lensMode becomes the task's channel number.
        val binocularZoomTask = BinocularZoomTask(
            cameraInfo = cameraInfo,
            channelNo = lensMode,
            streamChannel = streamChannel,
            cameraChangeEvent = cameraChangeEvent,
            showScreenshot = showScreenshot,
            zoomConfig = binocularZoomConfig,
            scaleAction = scaleAction
        ) {
            // The screenshot is hidden before the queue's head is dropped. The runner is cancelled
            // only when no other task is waiting.
            Logger2.info(TAG, "zoomtest--BinocularZoomTask#interrupt interrupt interrupt")
            hideScreenshot()
            binocularZoomTaskQueueUseCase.interrupt()
        }
        return binocularZoomTask

    }
}
