/*
 * A single step of the Dingdong add-device setup whose Next button opens step two through toNext.
 */
package com.arcsoft.privarex.adddevicenative.fragments

import com.arcsoft.privarex.R
import com.arcsoft.privarex.databinding.FragAddDeviceConfigDingdongStep1Binding
import com.arcsoft.privarex.utils.ex.onClick

class DeviceAddConfigDingdongStepOneFrag : AddDeviceFragment<FragAddDeviceConfigDingdongStep1Binding>() {

    override fun getTitleRes(): Int {
        return R.string.add_device
    }

    override fun backToOutAddDevice(): Boolean {
        return false
    }

    override fun initFragViews() {
        binding.apply {
            btnNext.onClick {
                toNext(DeviceAddConfigDingdongStepTwoFrag())
            }
        }
    }
}
