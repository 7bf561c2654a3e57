/*
 * Switches the siren of the binder's camera, waking the doorbell first when sleep is on.
 */
package com.arcsoft.closeli.dhmain.viewholder

import androidx.fragment.app.FragmentActivity

import com.arcsoft.closeli.utils.ex.switchSiren
import com.arcsoft.closeli.utils.ex.wakeupDoorbellSync

suspend fun DeviceCommonViewBinder.switchSirenWithWakeup() {
    if(cameraInfo.isSleepOn()) {
        cameraInfo.wakeupDoorbellSync()
    }
    (context as? FragmentActivity)?.also {
        cameraInfo.switchSiren(it)
    }
}
