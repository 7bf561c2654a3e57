/*
 * Tries to turn the camera on from the view's activity and, if that fails, resets the binder's
 * on/off switch on the main thread.
 */
package com.arcsoft.privarex.dhmain.viewholder

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.arcsoft.closeli.utils.ex.turnOn
import com.privarex.devicecomponents.CameraInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Turn on or show off.
 */
suspend fun turnOnOrShowOff(
    view: View,
    cameraInfo: CameraInfo,
    binder: DeviceStatusCommonViewBinder
) {
    val activity = view.context as? FragmentActivity
    // The branch also runs when the view's context is not a FragmentActivity, and in that case
    // turnOn is never attempted.
    if (!(view.context != null && activity != null && cameraInfo.turnOn(activity))) {
        // 一定要变成主线程。
        withContext(Dispatchers.Main) {
            // 开启失败，需要设置为默认关闭
            binder.viewBinding.switchTurnOnOff.isClickable = true
            binder.viewBinding.switchTurnOnOff.isSelected = false
        }
    }
}
