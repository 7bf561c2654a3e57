package com.arcsoft.privarex.adddevicenative.fragments

import android.view.LayoutInflater
import com.arcsoft.closeli.databinding.ItemAddDeviceTipsStepBinding
import com.arcsoft.privarex.R
import com.arcsoft.privarex.databinding.FragAddDeviceHelpTipsBinding

/**
 * A help page of the add-device flow: a title over numbered tips; the button goes back to the
 * step that opened it.
 */
abstract class DeviceAddHelpTipsFrag : AddDeviceFragment<FragAddDeviceHelpTipsBinding>() {

    abstract val helpTitleRes: Int
    abstract val tipResList: List<Int>

    override fun getTitleRes(): Int = R.string.add_device_failure_need_help

    override fun backToOutAddDevice(): Boolean = false

    override fun initFragViews() {
        binding.run {
            tvHelpTitle.setText(helpTitleRes)
            tipResList.forEachIndexed { index, tipRes ->
                ItemAddDeviceTipsStepBinding.inflate(LayoutInflater.from(context), helpSteps, false).run {
                    stepPosition.text = (index + 1).toString()
                    stepContent.setText(tipRes)
                    helpSteps.addView(root)
                }
            }
            btnHelpDone.setOnClickListener { onBackBtnClick() }
        }
    }
}

/** Why a camera may not read the phone's code or be found nearby. */
class DeviceAddScanHelpFrag : DeviceAddHelpTipsFrag() {
    override val helpTitleRes = R.string.searching_device_hint2
    override val tipResList = listOf(
        R.string.add_device_tip_power_on, R.string.add_device_progress_tip_near_router,
        R.string.add_device_tip_reset, R.string.add_device_device_wifi_require_desc
    )
}

/** What to do when the device gives no voice prompt. */
class DeviceAddCanNotHearHelpFrag : DeviceAddHelpTipsFrag() {
    override val helpTitleRes = R.string.add_device_not_hear_voice
    override val tipResList = listOf(
        R.string.add_device_not_hear_voice_tip1, R.string.add_device_not_hear_voice_tip2,
        R.string.add_device_not_hear_voice_tip3, R.string.add_device_not_hear_voice_tip4
    )
}

/** How to put the device back to its set-up state. */
class DeviceAddHowToResetGuideFrag : DeviceAddHelpTipsFrag() {
    override val helpTitleRes = R.string.how_to_reset
    override val tipResList = listOf(R.string.add_device_tip_power_on, R.string.add_device_tip_reset, R.string.wait_beep_desc)
}
