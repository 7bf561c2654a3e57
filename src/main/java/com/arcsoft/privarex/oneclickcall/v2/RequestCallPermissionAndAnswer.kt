/*
 * Handles the answer action. Screen cameras hand off to an audio talk screen and end this one.
 * Type-A gun-ball cameras must first pass a device call-state check. Everything else needs the
 * record-audio permission before answering.
 */
package com.arcsoft.privarex.oneclickcall.v2

import app.devicemodel.isGunBallOfTypeA
import app.devicemodel.isScreenCamera
import com.arcsoft.privarex.call.CallRingManager
import com.arcsoft.privarex.call.CallState
import com.arcsoft.closeli.dhlive.VideoTalkActivity
import com.arcsoft.closeli.oneclickcall.v2.OneClickCallActivity
import com.privarex.devicecomponents.CameraInfo

internal suspend fun requestCallPermissionAndAnswer(
    activity: OneClickCallActivity,
    cameraInfo: CameraInfo
) {
    // This path skips the permission request and the call-state check and closes this activity
    // directly.
    if (cameraInfo.isScreenCamera) {
        VideoTalkActivity.startAudioTalk(activity, cameraInfo)
        activity.finish()
        CallRingManager.stopRing()
        return
    }

    //gunBall need check state after click answer
    if (cameraInfo.isGunBallOfTypeA) {
        val getStateSuccess =
            activity.viewModel.checkDeviceCallStateSync(cameraInfo.srcId)
        // A failed check ends the screen before any permission is requested or the ring is
        // stopped.
        if (!getStateSuccess) {
            activity.finishWhenDeviceCancel()
            return
        }
    }

    if (!activity.viewModel.requestRecordAudioPermission(activity)) return
    // If the call is not yet Waiting, preAnswer is used instead of talking at once. bindCallState
    // starts the talk when the state reaches PreAnswered.
    if (activity.viewModel.callState.value != CallState.Waiting) {
        activity.viewModel.preAnswer()
    } else {
        activity.startTalk()
    }
    CallRingManager.stopRing()
}
