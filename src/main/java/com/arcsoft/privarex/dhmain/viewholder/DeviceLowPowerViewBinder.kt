/*
 * Adds a status rule for low-power and sleepable cameras to the shared view binder, then binds
 * that binder. The rule gets a camera and a requested status view type. For a low-power camera
 * asked for DEVICE_UPDATABLE, it shows online status and then picks one of three outcomes: off,
 * doorbell sleep or plain sleep, or the image view with the status overlay hidden. For other
 * sleepable cameras, it reports true only for the two sleep types, and it returns false in every
 * other case.
 */
package com.arcsoft.privarex.dhmain.viewholder

import com.drake.brv.BindingAdapter
import com.arcsoft.privarex.dhmain.viewholder.DeviceStatusCommonViewBinder.DeviceStatusViewType.DEVICE_DOORBELL_SLEEP
import com.arcsoft.privarex.dhmain.viewholder.DeviceStatusCommonViewBinder.DeviceStatusViewType.DEVICE_OFF
import com.arcsoft.privarex.dhmain.viewholder.DeviceStatusCommonViewBinder.DeviceStatusViewType.DEVICE_SLEEP
import com.arcsoft.privarex.dhmain.viewholder.DeviceStatusCommonViewBinder.DeviceStatusViewType.DEVICE_UPDATABLE
import com.arcsoft.closeli.utils.ex.convertCurrentState
import com.v2.clsdk.common.Logger2
import app.devicemodel.CameraCapabilityUtils
import app.devicemodel.DeviceStatus
import com.arcsoft.closeli.dhmain.viewholder.DeviceCommonViewBinder

private const val TAG = "DeviceLowPowerViewBinder"
fun deviceLowPowerViewBinder(): BindingAdapter.BindingViewHolder.(DeviceCommonViewBinder) -> Unit =
    { viewBinder ->
        viewBinder.addStatusRule { camera, viewType, statusCommonViewBinder ->
            Logger2.a(TAG,"#deviceLowPowerViewBinder- currentState=${camera.convertCurrentState()}, targetViewType=$viewType")
            // Power-off takes priority over sleep. For example, a low-power camera with its
            // schedule off and isPowerOff true shows DEVICE_OFF even when its state is SLEEP.
            if (camera.isLowPower && viewType == DEVICE_UPDATABLE){
                viewBinder.showOnLineStatus()
                if (!camera.isCameraScheduleOn && CameraCapabilityUtils.isPowerOff(camera)) {
                    statusCommonViewBinder.show(DEVICE_OFF, camera)
                }else if (camera.convertCurrentState() == DeviceStatus.SLEEP) {
                    if (camera.isDoorbell()) {
                        statusCommonViewBinder.show(DEVICE_DOORBELL_SLEEP, camera)
                    } else {
                        statusCommonViewBinder.show(DEVICE_SLEEP, camera)
                    }
                } else {
                    viewBinder.showImageViewBinder()
                    statusCommonViewBinder.hide(false)
                }
            }else if (CameraCapabilityUtils.isSleepable(camera)) {
                when (viewType) {
                    DEVICE_SLEEP,DEVICE_DOORBELL_SLEEP -> {}
                    else -> return@addStatusRule false
                }
            } else {
                return@addStatusRule false
            }
            // True is reached only by the low-power updatable branch and the two sleep types of a
            // sleepable camera.
            return@addStatusRule true
        }
        viewBinder.bind()
    }
