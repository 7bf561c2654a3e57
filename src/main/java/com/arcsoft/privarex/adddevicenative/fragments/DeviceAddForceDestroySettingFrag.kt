/*
 * Shows whether the device's force destroy alert is on and offers one button that switches it to
 * the opposite state. A tap shows a progress circle, calls switchForceDestroy with "Off" or "On",
 * then hides the circle and runs initFragViews again in the callback. That second run reads the
 * profile value again and rebinds the label and button. Next always goes to
 * DeviceAddConfigDingdongStepOneFrag, the same step the doorbell advice screen uses for devices
 * without support.
 */
package com.arcsoft.privarex.adddevicenative.fragments

import android.annotation.SuppressLint
import com.arcsoft.privarex.R
import com.arcsoft.privarex.databinding.FragAddDeviceForceDestroyAlertBinding
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.ex.onClick
import com.arcsoft.privarex.utils.ex.switchForceDestroy

class DeviceAddForceDestroySettingFrag : AddDeviceFragment<FragAddDeviceForceDestroyAlertBinding>() {

    override fun getTitleRes(): Int = R.string.add_device

    /**
     * This returns false, while the other add-device steps here return true.
     */
    override fun backToOutAddDevice(): Boolean {
        return false
    }

    @SuppressLint("SetTextI18n")
    override fun initFragViews() {
        binding.run {
            // The value is cast to String?, and only text starting with "On" in exactly that case
            // counts as on; for example, a null value, "on" or "Off" all read as off.
            val isOn = (mPresenter?.deviceInfo?.settingProfile?.general?.forceDestroyAlert?.value as String?)?.startsWith("On", ignoreCase = false) ?: false
            if (isOn) {
                currentState.text =
                    getString(R.string.force_destroy_alert_current_state) + getString(R.string.force_destroy_alert_on)
                switchTurnOnOff.text = getString(R.string.turn_off_force_destroy_alert)
                switchTurnOnOff.onClick {
                    SystemUtils.showProgressCircle(activity)
                    mPresenter?.deviceInfo?.switchForceDestroy("Off") {
                        SystemUtils.hideProgressCircle()
                        // Running this again makes the current-state text, the button label and
                        // the value sent on the next tap follow the updated profile value.
                        initFragViews()
                    }

                }
            } else {
                currentState.text =
                    getString(R.string.force_destroy_alert_current_state) + getString(R.string.force_destroy_alert_off)
                switchTurnOnOff.text = getString(R.string.turn_on_force_destroy_alert)
                switchTurnOnOff.onClick {
                    SystemUtils.showProgressCircle(activity)
                    mPresenter?.deviceInfo?.switchForceDestroy("On") {
                        SystemUtils.hideProgressCircle()
                        initFragViews()
                    }
                }
            }

            btnNext.onClick {
                toNext(DeviceAddConfigDingdongStepOneFrag())
            }
        }
    }
}
