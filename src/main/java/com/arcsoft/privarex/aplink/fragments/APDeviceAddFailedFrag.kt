/*
 * Failure screen for the AP add flow: shows an error picture matching the device type and offers a
 * re-add button. The button calls i1 on the activity's fragment manager with the class name of
 * APDeviceTypeListFrag and 0. It does nothing if the fragment is detached. backToOutAddDevice
 * returns true here, unlike the tips and connecting screens.
 */
package com.arcsoft.privarex.aplink.fragments

import com.arcsoft.privarex.R
import com.arcsoft.privarex.adddevicenative.ext.AddDeviceType
import com.arcsoft.privarex.adddevicenative.fragments.AddDeviceFragment
import com.arcsoft.privarex.databinding.FragApAddDeviceFailedBinding

class APDeviceAddFailedFrag : AddDeviceFragment<FragApAddDeviceFailedBinding>() {
    override fun backToOutAddDevice(): Boolean = true

    override fun getTitleRes(): Int = R.string.add_device

    /**
     * The error icon is chosen by device type; any type not listed, including an unknown one, gets
     * the generic camera error image.
     */
    override fun initFragViews() {
        binding.ivAddResult.setImageResource( when(AddDeviceType.findByType(type)){
            AddDeviceType.ADDDEVICE_TYPE_DOORBELL -> R.drawable.adddevice_doorbell_error
            AddDeviceType.ADDDEVICE_TYPE_LPCCAM -> R.drawable.adddevice_lowpowercam_error
            AddDeviceType.ADDDEVICE_TYPE_DRIVINGRECORDER -> R.drawable.adddevice_driving_recorder_error
            else -> R.drawable.adddevice_ipc_camconnect_error
        })
        binding.btnReAdd.setOnClickListener {
            activity?.supportFragmentManager?.popBackStack(APDeviceTypeListFrag::class.java.toString(), 0)
        }
    }
}
