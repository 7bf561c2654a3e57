/*
 * Shows install advice with the doorbell phrase highlighted inside a longer description, then
 * picks the next add-device step. The device's setting profile decides the route: a device that
 * reports force-destroy alert support goes to DeviceAddForceDestroySettingFrag first, and any
 * other device goes straight to DeviceAddConfigDingdongStepOneFrag.
 */
package com.arcsoft.privarex.adddevicenative.fragments

import android.text.SpannableString
import com.arcsoft.privarex.R
import com.arcsoft.privarex.databinding.FragAddDevicePreInstallationBinding
import com.arcsoft.privarex.utils.ex.onClick
import com.arcsoft.closeli.widget.CustomLineClickSpan
import com.v2.clsdk.common.Logger2

class DeviceAddDoorBellInstallSuggestionFrag :
    AddDeviceFragment<FragAddDevicePreInstallationBinding>() {

    companion object {
        private const val TAG = "DeviceAddDoorBellInstallSuggestionFrag"
    }

    override fun getTitleRes(): Int = R.string.add_device

    override fun backToOutAddDevice(): Boolean {
        return true
    }

    override fun initFragViews() {
        Logger2.a(TAG, "$TAG#initFragViews")

        binding.run {
            installSuggestion.let { tv ->
                val string = getString(R.string.install_suggestion_doorbell)
                // The phrase is inserted into the description string, so indexOf finds where it
                // starts, and the span covers that start up to start plus the phrase length; only
                // the first occurrence is highlighted.
                val contentStr = getString(R.string.install_suggestion_desc, string)
                tv.text = SpannableString(contentStr).apply {
                    // The highlighted text has no click action
                    setSpan(CustomLineClickSpan(R.color.app_base) {
                    }, contentStr.indexOf(string), contentStr.indexOf(string) + string.length, 17)
                }
            }
            btnNext.onClick {
                // A missing profile at any level, or a null support value, becomes -1, so only a
                // positive value takes the force-destroy branch; for example, support 0 or -1 goes
                // to step one.
                if ((mPresenter?.deviceInfo?.settingProfile?.general?.forceDestroyAlert?.support
                        ?: -1) > 0
                ) {
                    toNext(DeviceAddForceDestroySettingFrag())
                } else {
                    toNext(DeviceAddConfigDingdongStepOneFrag())
                }
            }
        }

    }
}
