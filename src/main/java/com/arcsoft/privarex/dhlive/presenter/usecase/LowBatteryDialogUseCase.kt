package com.arcsoft.privarex.dhlive.presenter.usecase

import android.content.Context
import com.arcsoft.closeli.utils.ThemeAlertDialog
import com.arcsoft.closeli.utils.UIApiUtils
import com.arcsoft.privarex.R
import com.privarex.devicecomponents.CameraInfo
import com.v2.clsdk.common.Logger2

/**
 * Tells the user that the camera's battery runs low and asks to charge it: one dialog at a time
 * per live page, whatever the number of low-battery reports.
 */
class LowBatteryDialogUseCase {
    private var dialog: ThemeAlertDialog? = null

    operator fun invoke(context: Context, cameraInfo: CameraInfo?) {
        if (dialog?.isShowing == true) return
        try {
            dialog = UIApiUtils.createAlertBuilder(context)
                .setTopTitle(R.string.battery_low)
                .setMessage(context.getString(R.string.change_battery_suggest_content))
                .setPositiveButton(R.string.common_btn_ok) { d, _ -> d.dismiss() }
                .create()
                .also { it.show() }
        } catch (e: Throwable) {
            Logger2.warn(TAG, "LowBatteryDialogUseCase#invoke- ${cameraInfo?.srcId} ${e.message}", e)
        }
    }

    companion object {
        private const val TAG = "LowBatteryDialog"
    }
}
