/*
 * Shows the wait-for-beep step of adding a device. It picks a beep illustration per device type,
 * and for low-power, LPC and doorbell types it replaces the title. The reset hint is either a
 * plain doorbell text or a description whose trailing phrase opens the reset guide. Next is
 * enabled only while the checkbox is ticked, and each resume unticks it. Next routes wired modes
 * to MAC entry or straight into wired adding, and AP or QR modes to the scan-code guide. An APN
 * link appears only in wireAPN mode when oemLocation is false.
 */
package com.arcsoft.privarex.adddevicenative.fragments

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import androidx.core.view.isVisible
import com.arcsoft.closeli.AppSetting
import com.arcsoft.privarex.R
import com.arcsoft.privarex.adddevicenative.ext.AddDeviceType
import com.arcsoft.privarex.databinding.FragAddDeviceWaitBeepGuideBinding
import com.arcsoft.privarex.utils.ex.onClick
import com.arcsoft.closeli.widget.CustomLineClickSpan
import com.arcsoft.closeli.adddevicenative.fragments.DeviceAddProgressFrag

class DeviceAddWaitBeepGuideFrag : AddDeviceFragment<FragAddDeviceWaitBeepGuideBinding>() {
    override fun getTitleRes(): Int = R.string.add_device

    override fun backToOutAddDevice(): Boolean {
        return false
    }

    @SuppressLint("SetTextI18n")
    override fun initFragViews() {
        binding.run {
            // 根据不同的设备类型设置图标
            deviceTypeIcon.setImageResource(
                when (AddDeviceType.findByType(type)) {
                    AddDeviceType.ADDDEVICE_TYPE_GUN_BALL -> {
                        R.mipmap.adddevice_gun_ball_beep_icon
                    }

                    AddDeviceType.ADDDEVICE_TYPE_SCREEN -> {
                        R.mipmap.adddevice_screen_camera_beep_icon
                    }

                    AddDeviceType.ADDDEVICE_TYPE_THREE_CHANNEL_CAMERA, AddDeviceType.ADDDEVICE_TYPE_FAKE_THREE_CHANNEL_CAMERA -> {
                        R.mipmap.adddevice_3camera_beep_icon
                    }

                    AddDeviceType.ADDDEVICE_TYPE_FOUR_CHANNEL_CAMERA -> {
                        R.mipmap.adddevice_4camera_beep_icon
                    }

                    AddDeviceType.ADDDEVICE_TYPE_FIVE_CHANNEL_CAMERA, AddDeviceType.ADDDEVICE_TYPE_MERGED_FIVE_CHANNEL_CAMERA -> {
                        R.mipmap.adddevice_5camera_beep_icon
                    }

                    AddDeviceType.ADDDEVICE_TYPE_G4 -> {
                        R.mipmap.adddevice_g4_beep_icon
                    }

                    // The three battery-style types replace the title with the configure-network
                    // text; this type uses its own picture.
                    AddDeviceType.ADDDEVICE_TYPE_GUN_BALL_LOWPOWER -> {
                        waitBeepTitle.setText(R.string.start_configure_net)
                        R.mipmap.add_pic_lowlinkage2
                    }

                    AddDeviceType.ADDDEVICE_TYPE_LPCCAM -> {
                        waitBeepTitle.setText(R.string.start_configure_net)
                        R.mipmap.adddevice_lowpower_beep_icon
                    }

                    AddDeviceType.ADDDEVICE_TYPE_DOORBELL -> {
                        waitBeepTitle.setText(R.string.start_configure_net)
                        R.mipmap.adddevice_doorbell_beep_icon
                    }

                    else -> {
                        // Any type not matched above uses the generic camera beep picture.
                        R.mipmap.add_device_ipc_beep_icon
                    }
                }
            )

            (howToReset.run {
                // The same three types get a plain, non-clickable hint; every other type gets the
                // clickable reset link.
                val resetType = AddDeviceType.findByType(type)
                if (resetType == AddDeviceType.ADDDEVICE_TYPE_GUN_BALL_LOWPOWER ||
                    resetType == AddDeviceType.ADDDEVICE_TYPE_DOORBELL ||
                    resetType == AddDeviceType.ADDDEVICE_TYPE_LPCCAM
                ) {
                    setText(R.string.doorbell_wait_beep_desc)
                } else {
                    // 1. 准备富文本内容
                    val str1 = getString(R.string.how_to_reset)
                    val str2 = getString(R.string.wait_beep_desc)
                    // The description comes first and the link phrase last; the span runs from
                    // indexOf(str1) to that index plus str1's length, so a 15-character
                    // description and a 6-character phrase give 15..21.
                    val allStr = str2 + str1
                    val spannableString = SpannableString(allStr).apply {
                        setSpan(
                            CustomLineClickSpan(
                                R.color.app_base
                            ) { toNext(DeviceAddHowToResetGuideFrag()) },
                            allStr.indexOf(str1),
                            allStr.indexOf(str1) + str1.length,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    }
                    setText(spannableString)
                    // LinkMovementMethod is what makes the TextView pass taps to the click span.
                    movementMethod = LinkMovementMethod.getInstance()
                    // A transparent highlight keeps the link from showing a coloured block while
                    // it is pressed.
                    highlightColor = Color.TRANSPARENT
                }
            })


            // Next follows the checkbox; the listener fires only on a real change of state.
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                btnNext.isEnabled = isChecked
            }
            // Tapping anywhere in the frame toggles the box, which then fires the listener above.
            checkBoxFrame.setOnClickListener {
                checkBox.isChecked = !checkBox.isChecked
            }
            btnNext.setOnClickListener {
                when (mode) {
                    "G4", "wire", "wireAPN" -> {
                        val macText: String? = arguments?.getString("mac")
                        // isNullOrEmpty smart-casts macText to non-null for the wired call below;
                        // modes not listed leave Next without effect.
                        if (macText.isNullOrEmpty()) {
                            toNext(DeviceAddInputMacFrag())
                        } else {
                            mPresenter?.addDeviceByWire(macText)
                            toNext(DeviceAddProgressFrag())
                        }
                    }

                    "AP", "QRCode" -> {
                        // Unlike the power-on step, AP and QR modes continue here to the scan-code
                        // guide.
                        toNext(DeviceAddScanCodeGuideFrag())
                    }
                }
            }
            // The click handler is set in every case, but a view hidden through isVisible is GONE
            // and receives no taps.
            apnSetting.isVisible = !AppSetting.oemLocation && mode == "wireAPN"
            apnSetting.onClick {
                toNext(DeviceAddApnConfigFrag())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Unticking on resume disables Next if it had been ticked, so the user must confirm the
        // beep again after coming back.
        binding.checkBox.isChecked = false
    }
}
