/*
 * Shows a non-cancelable "continue watching" dialog with a 10-second countdown for low-power
 * cameras, or when the camera info is null. Pressing OK stops the countdown and may ask the device
 * session to keep previewing before running the callback. If the countdown runs out, the activity
 * behind the context is finished. Each call first cancels the previous timer and dismisses the
 * previous dialog, so only the latest pair is tracked.
 */
package com.arcsoft.privarex.dhlive.presenter.usecase

import android.content.Context
import android.os.CountDownTimer
import com.arcsoft.privarex.R
import com.arcsoft.closeli.utils.ThemeAlertDialog
import com.arcsoft.closeli.utils.UIApiUtils
import com.arcsoft.privarex.utils.coroutine.globalIOScope
import com.blankj.utilcode.util.ActivityUtils
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.model.CLXDeviceSession
import com.v2.clsdk.common.Logger2
import app.devicemodel.CameraCapabilityUtils
import kotlinx.coroutines.launch

class IdleDialogUseCase {
    private var cdTimer: CountDownTimer? = null
    private var watchingDialog: ThemeAlertDialog? = null

    companion object {
        private const val TAG = "IdleDialog"
    }

    fun invoke(context: Context, cameraInfo: CameraInfo?, session: CLXDeviceSession?, onClick: () -> Unit) {
        // A null camera info still shows the dialog; only a known camera that is not low-power
        // skips it.
        if (cameraInfo != null && !cameraInfo.isLowPower) return
        try {
            // An earlier timer left running could still finish the activity after its dialog has
            // been replaced.
            cdTimer?.cancel()
            watchingDialog?.dismiss()

            var dialog = UIApiUtils.createAlertBuilder(context)
                .setMessage(
                    context.resources.getString(
                        R.string.live_continue_to_watch,
                        "10"
                    )
                )
                .setPositiveButton(context.resources.getString(R.string.common_btn_ok)) { dialog, _ ->
                    cdTimer?.cancel()
                    dialog.dismiss()
                    if (CameraCapabilityUtils.needContinuePreview(cameraInfo)) {
                        // The continue-preview request runs on the global IO scope, so it is not
                        // tied to the dialog's lifetime.
                        globalIOScope.launch {
                            Logger2.info(
                                TAG,"IdleDialogUseCase#invoke- ${cameraInfo?.srcId} isNeedContinuePreview"
                            )
                            session?.cmdSession?.setContinuePreview(cameraInfo?.srcId)
                        }
                    }
                    onClick.invoke()
                }
                .create()

            // Back presses and outside taps cannot close the dialog, so the only ways out are OK
            // or the countdown ending.
            dialog.setCancelable(false)

            watchingDialog = dialog
            watchingDialog?.show()

            // The timer runs 10000 ms with a tick every 1000 ms; a tick at 9990 ms left shows 9,
            // because integer division drops the remainder. The initial text shows "10".
            cdTimer = object : CountDownTimer(10 * 1000L, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    watchingDialog?.setMessage(
                        context.resources.getString(
                            R.string.live_continue_to_watch,
                            (millisUntilFinished / 1000).toString()
                        )
                    )
                }

                override fun onFinish() {
                    // If the context does not resolve to an activity, nothing is finished.
                    ActivityUtils.getActivityByContext(context)?.finish()
                }
            }
            cdTimer?.start()
        } catch (e: Throwable) {
            // Any failure while building or showing the dialog is logged and swallowed, and the
            // timer may then never start.
            Logger2.warn(TAG, "LivePlayerPresent#showRefreshDialog ${e.message}",e)
        }
    }
}
