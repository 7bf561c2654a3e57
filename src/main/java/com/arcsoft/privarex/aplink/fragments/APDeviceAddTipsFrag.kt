/*
 * Shows the preparation steps for adding a device over AP mode, then moves on to
 * APDeviceAddApTipsFrag. The type list screen passes the chosen type in the "type" argument, and
 * that type selects both the icon and the list of tip string resources. Each tip becomes a
 * numbered row appended to tipsStep.
 */
package com.arcsoft.privarex.aplink.fragments

import android.view.LayoutInflater
import android.view.View

import com.arcsoft.privarex.R
import com.arcsoft.privarex.adddevicenative.ext.AddDeviceType
import com.arcsoft.privarex.adddevicenative.ext.createAPAddDeviceTypeModeTipList
import com.arcsoft.privarex.adddevicenative.fragments.AddDeviceFragment
import com.arcsoft.privarex.databinding.FragAddDeviceTipsBinding
import com.arcsoft.closeli.databinding.ItemAddDeviceTipsStepBinding

class APDeviceAddTipsFrag : AddDeviceFragment<FragAddDeviceTipsBinding>() {
    override fun getTitleRes(): Int = R.string.add_device

    /**
     * Returns false, like the type list screen, unlike the success screen which returns true.
     */
    override fun backToOutAddDevice(): Boolean {
        return false
    }

    override fun initFragViews() {
        binding.run {
            btnTip.visibility = View.GONE
            val icon = when (AddDeviceType.findByType(this@APDeviceAddTipsFrag.type)) {
                AddDeviceType.ADDDEVICE_TYPE_LPCCAM -> R.drawable.adddevice_batterycam_icon
                AddDeviceType.ADDDEVICE_TYPE_DOORBELL -> R.drawable.adddevice_doorbell_icon
                AddDeviceType.ADDDEVICE_TYPE_DRIVINGRECORDER -> R.drawable.adddevice_driving_recorder_icon
                else -> R.drawable.add_device_ipc_icon
            }
            deviceTypeIcon.setImageResource(icon)
            // Each tip is numbered from one, so index 0 shows "1". Rows are inflated without
            // attaching to tipsStep and then added explicitly, which keeps them in list order.
            createAPAddDeviceTypeModeTipList(this@APDeviceAddTipsFrag.type).forEachIndexed { index, resId ->
                ItemAddDeviceTipsStepBinding.bind(LayoutInflater.from(context).inflate(R.layout.item_add_device_tips_step, tipsStep, false)).run {
                    stepPosition.text = "${index + 1}"
                    stepContent.setText(resId)
                    tipsStep.addView(this.root)
                }
            }
            apConnectDes.visibility = View.VISIBLE
            checkBoxFrame.visibility = View.GONE

            // Enabled unconditionally, because the checkbox frame is hidden and there is nothing
            // for the user to confirm.
            btnNext.isEnabled = true
            btnNext.setOnClickListener { toNext(APDeviceAddApTipsFrag()) }
        }
    }
}
