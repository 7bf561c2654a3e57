/*
 * Shows or hides the recording indicator in both the portrait and landscape layouts, and starts or
 * stops their record-time chronometers. The portrait timer is also placed relative to the player
 * placeholder, and its position depends on whether the camera is a type-A gun-ball.
 */
package com.arcsoft.privarex.oneclickcall.v2

import android.os.SystemClock
import android.view.View
import android.widget.Chronometer
import androidx.constraintlayout.widget.ConstraintLayout
import app.devicemodel.isGunBallOfTypeA
import com.arcsoft.closeli.databinding.ActivityOneClickCallBinding
import com.blankj.utilcode.util.SizeUtils
import com.privarex.devicecomponents.CameraInfo
import com.arcsoft.privarex.utils.ex.showHoursMinutesSeconds

internal suspend fun bindRecordingState(
    binding: ActivityOneClickCallBinding,
    cameraInfo: CameraInfo,
    recording: Boolean
) {
    // Shared by both layouts so that the portrait and landscape timers always start or stop
    // together.
    fun updateRecordTime(chronometer: Chronometer) {
        if (recording) {
            // The base is reset to the current time, so each call with recording true restarts the
            // displayed count from zero rather than resuming.
            chronometer.base = SystemClock.elapsedRealtime()
            val hour = (SystemClock.elapsedRealtime() - chronometer.base) / 1000 / 60
            chronometer.format = "0$hour:%s"
            chronometer.showHoursMinutesSeconds()
            chronometer.start()
        } else {
            // stop() leaves the last shown value in place. The visibility set below hides it when
            // not recording.
            chronometer.stop()
        }
    }

    binding.includePortrait.tvRecordTime.visibility =
        if (recording) View.VISIBLE else View.GONE
    // Each branch sets one of topToBottom and bottomToBottom to the player placeholder and the
    // other to UNSET, and moves the non-zero margin to the matching side.
    binding.includePortrait.tvRecordTime.layoutParams = (binding.includePortrait.tvRecordTime.layoutParams as ConstraintLayout.LayoutParams).apply {
        if (cameraInfo.isGunBallOfTypeA) {
            topToBottom = ConstraintLayout.LayoutParams.UNSET
            bottomToBottom = binding.includePortrait.placeHolderPlayer.id
            topMargin = 0
            bottomMargin = SizeUtils.dp2px(12f)
        } else {
            topToBottom = binding.includePortrait.placeHolderPlayer.id
            bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            topMargin = SizeUtils.dp2px(24f)
            bottomMargin = 0
        }
    }
    // The record buttons carry the state through isSelected, so their selected look follows
    // recording in both orientations.
    binding.includePortrait.btRecord.isSelected = recording
    binding.includeLand.tvRecordTimeLand.visibility =
        if (recording) View.VISIBLE else View.GONE
    binding.includeLand.btRecordLand.isSelected = recording
    updateRecordTime(binding.includePortrait.tvRecordTime)
    updateRecordTime(binding.includeLand.tvRecordTimeLand)
}
