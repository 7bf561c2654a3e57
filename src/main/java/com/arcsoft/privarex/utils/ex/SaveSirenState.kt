/*
 * Toggles a camera's siren setting between "On" and "Off", but only after cameraInfo's busy stream
 * reports a realtime status of 0. The result reaches the caller through a Continuation. It is
 * resumed with false when the status check blocks the request, and otherwise with whether the save
 * callback reported failflag 0. The device whose status is checked and the device whose siren is
 * changed are passed separately.
 */
package com.arcsoft.privarex.utils.ex

import androidx.fragment.app.FragmentActivity
import com.arcsoft.privarex.R
import com.arcsoft.closeli.purchase.saveSetting
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.utils.ex._sirenSwitchChangeEvent
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.model.CLXDeviceSession
import com.v2.clsdk.common.Logger2
import com.v2.settings.bean.SupportValue
import app.devicemodel.CameraCapabilityUtils
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Sends nothing unless cameraInfo's busy stream reports status 0; otherwise the continuation is
 * resumed with false, else from the save callback.
 */
internal fun saveSirenState(cameraInfo: CameraInfo, sirenCamera: CameraInfo, activity: FragmentActivity, continuation: Continuation<Boolean>) {
    // 查询当前忙的设备
    val getRealtimeStatusResult =
        CLXDeviceSession(cameraInfo).getBusyStream()?.getRealtimeStatus(
            cameraInfo.srcId
        )
    Logger2.info("CameraInfoEx", "getRealtimeStatus result=$getRealtimeStatusResult")
    SystemUtils.hideProgressCircle()
    // A null status is treated like any non-zero one. A status of 1 shows the low-power tip, and
    // any other value shows the general failure tip.
    if (getRealtimeStatusResult == null || getRealtimeStatusResult != 0) {
        // 在发送请求时，先调用播放服务判断是否正在live
        // 这里如果不是0 就不发送设置请求
        if (getRealtimeStatusResult != null && getRealtimeStatusResult == 1) {
            SystemUtils.showLongToast(
                activity,
                activity.getString(R.string.device_lowpower_action_tip)
            )
        } else {
            SystemUtils.showLongToast(
                activity,
                activity.getString(R.string.device_action_fail_tip)
            )
        }
        // The continuation is resumed with false here, so no save request is sent.
        continuation.resume(false)
    } else {
        // 需要更新UI，并保存到设备
        val storySiren = sirenCamera.settingProfile?.general?.dvc_siren ?: SupportValue<String>()
        // Edits are made on changeSiren, taken from the profile's dvc_siren or from a fresh
        // SupportValue when there is none.
        val changeSiren = storySiren.clone()
        val currentSiren = sirenCamera.let { CameraCapabilityUtils.getSirenSetting(it)?.value }
        val offValue = "Off"
        val isOn = offValue.equals(currentSiren, ignoreCase = true)
        val turnOnValue = "On"
        val turnOffValue = "Off"
        // The toggle works like this: a current value of "Off" (in any case) becomes "On", and
        // anything else, including null, becomes "Off".
        changeSiren.value = if (isOn) turnOnValue else turnOffValue
        // 修改值
        sirenCamera.saveSetting(416, changeSiren) { esdRequestResult ->
            val failFlag = esdRequestResult?.failflag ?: -1
            // A null result maps to -1, so it counts as a failure.
            if (failFlag == 0) {
                sirenCamera.let {
                    CameraCapabilityUtils.getSirenSetting(it)?.value = changeSiren.value
                }
            }
            // The event is emitted whether or not the save succeeded.
            _sirenSwitchChangeEvent.emitBy(sirenCamera.srcId)
            continuation.resume(failFlag == 0)
        }
    }
}
