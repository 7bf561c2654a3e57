/*
 * Shows the add-device instructions screen: it picks a device icon and a numbered list of steps
 * from the fragment's type and mode, then sends the user onward when they press Next. Bluetooth
 * mode skips the screen entirely and goes straight to Wi-Fi connection. Whether Next is enabled
 * follows a confirmation checkbox, except on the wireAPN G4 path, which hides the checkbox frame
 * and enables Next directly. Next branches on mode: radio checks the current Wi-Fi through the
 * presenter, the wired modes use the "mac" argument, and every other mode goes to Wi-Fi
 * connection. onResume unticks the checkbox on each return.
 */
package com.arcsoft.privarex.adddevicenative.fragments

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import com.arcsoft.privarex.R
import com.arcsoft.privarex.adddevicenative.ext.AddDeviceType
import com.arcsoft.privarex.adddevicenative.ext.createAddDeviceTypeModeTipList
import com.arcsoft.privarex.databinding.FragAddDeviceTipsBinding
import com.arcsoft.closeli.databinding.ItemAddDeviceTipsStepBinding
import com.v2.clsdk.common.Logger2
import com.arcsoft.closeli.adddevicenative.fragments.DeviceAddRadioTipsFrag
import com.arcsoft.closeli.adddevicenative.fragments.DeviceAddProgressFrag

class DeviceAddTipsFrag : AddDeviceFragment<FragAddDeviceTipsBinding>() {

    companion object {
        private const val TAG = "DeviceAddTipsFrag"
    }

    override fun getTitleRes(): Int = R.string.add_device

    override fun backToOutAddDevice(): Boolean {
        return false
    }

    override fun initFragViews() {
        Logger2.log(TAG, "DeviceAddTipsFrag#initFragViews- mode=$mode")
        // Returning here leaves every view and listener below unset, since the screen is replaced
        // at once.
        if ("bluetooth" == mode) {
            Logger2.log(TAG, "DeviceAddTipsFrag#initFragViews- to connect wifi")
            toNext(DeviceAddConnectWifiFrag())
            return
        }

        // Defaults for an ordinary camera; the icon selection below swaps btnTip for
        // lowpowerBtnTip on low-power types.
        with(binding) {
            btnTip.visibility = View.VISIBLE
            btnTip.setOnClickListener {
                toNext(DeviceAddResetTipsFrag())
            }
            lowpowerBtnTip.visibility = View.GONE
            checkBoxFrame.visibility = View.VISIBLE
            apnSetting.visibility = View.GONE
        }

        // A mode of "G4" takes priority over the type. Otherwise the type chooses the icon, and
        // any unmatched type falls back to the generic IPC icon; for example, a doorbell type also
        // hides btnTip and shows lowpowerBtnTip.
        val iconRes = if ("G4" == mode) {
            R.drawable.adddevice_g4_icon
        } else {
            // The qualified reference is required because the local val named type shadows the
            // fragment property.
            val type = AddDeviceType.findByType(this@DeviceAddTipsFrag.type)
            when (type) {
                AddDeviceType.ADDDEVICE_TYPE_DOORBELL -> {
                    binding.btnTip.visibility = View.GONE
                    binding.lowpowerBtnTip.visibility = View.VISIBLE
                    R.drawable.adddevice_doorbell_icon
                }
                AddDeviceType.ADDDEVICE_TYPE_LPCCAM -> {
                    binding.btnTip.visibility = View.GONE
                    binding.lowpowerBtnTip.visibility = View.VISIBLE
                    R.drawable.adddevice_batterycam_icon
                }
                AddDeviceType.ADDDEVICE_TYPE_G4 -> {
                    // The G4 type shows the G4 icon only in wireAPN mode; any other mode gets the
                    // generic IPC icon.
                    if ("wireAPN" == mode) {
                        binding.checkBoxFrame.visibility = View.GONE
                        binding.btnNext.isEnabled = true
                        R.drawable.adddevice_g4_icon
                    } else {
                        R.drawable.add_device_ipc_icon
                    }
                }
                AddDeviceType.ADDDEVICE_TYPE_FEEDER -> {
                    R.drawable.adddevice_feeder_icon
                }
                AddDeviceType.ADDDEVICE_TYPE_THERMALIMAGING -> {
                    R.drawable.adddevice_thermal_icon
                }
                AddDeviceType.ADDDEVICE_TYPE_GUN_BALL_LOWPOWER -> {
                    R.mipmap.hotspot_pic_lowlinkage1
                }
                AddDeviceType.ADDDEVICE_TYPE_GUN_BALL -> {
                    R.mipmap.adddevice_gun_ball_icon
                }
                AddDeviceType.ADDDEVICE_TYPE_THREE_CHANNEL_CAMERA,
                AddDeviceType.ADDDEVICE_TYPE_FAKE_THREE_CHANNEL_CAMERA -> {
                    R.mipmap.adddevice_three_channel_icon
                }
                AddDeviceType.ADDDEVICE_TYPE_FOUR_CHANNEL_CAMERA -> {
                    R.mipmap.adddevice_four_channel_icon
                }
                AddDeviceType.ADDDEVICE_TYPE_FIVE_CHANNEL_CAMERA-> {
                    R.mipmap.adddevice_5camera1_icon
                }
                AddDeviceType.ADDDEVICE_TYPE_SCREEN -> {
                    R.mipmap.adddevice_screen_camera_icon
                }
                else -> {
                    R.drawable.add_device_ipc_icon
                }
            }
        }
        binding.deviceTypeIcon.setImageResource(iconRes)

        //添加详细过程
        createAddDeviceTypeModeTipList(type, mode).forEachIndexed { position, content ->
            ItemAddDeviceTipsStepBinding.bind(
                LayoutInflater.from(context)
                    .inflate(R.layout.item_add_device_tips_step, binding.tipsStep, false)
            ).apply {
                // Steps are numbered from one, so the first tip in the list shows "1".
                stepPosition.text = (position + 1).toString()
                stepContent.setText(content)
                // The row was inflated with attachToRoot false, so this addView attaches it
                // exactly once; rows are appended in list order.
                binding.tipsStep.addView(root)
            }
        }

        // Tapping anywhere on the frame flips the checkbox, and the listener below then enables or
        // disables Next to match.
        binding.checkBoxFrame.setOnClickListener {
            binding.checkBox.apply {
                isChecked = !isChecked
            }
        }
        binding.checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            binding.btnNext.isEnabled = isChecked
        }

        val textPaint = binding.btnTip.paint
        // The underline is added to the paint's existing flag set.
        textPaint.flags = textPaint.flags or Paint.UNDERLINE_TEXT_FLAG

        binding.btnNext.setOnClickListener {
            when (mode) {
                "radio" -> {
                    // An empty result from getCurrentWifi leads to the radio tips screen; any
                    // other value leads to Wi-Fi connection.
                    mPresenter?.getCurrentWifi {
                        if (it.isEmpty()) {
                            toNext(DeviceAddRadioTipsFrag())
                        }else{
                            toNext(DeviceAddConnectWifiFrag())
                        }
                    }
                }
                "G4", "wire", "wireAPN" -> {
                    // The argument gives three paths: absent means a QR scan, an empty string
                    // means manual MAC entry, and a non-empty value starts the wired add.
                    val mac: String? = arguments?.getString("mac")
                    if(mac == null){
                        // Without a MAC the device is added by scanning its QR code
                        mPresenter?.qrcodeScan("wire")
                    }else if(mac.isEmpty()){
                        toNext(DeviceAddInputMacFrag())
                    }else{
                        // The wired add starts before the progress screen is shown.
                        mPresenter?.addDeviceByWire(mac)
                        toNext(DeviceAddProgressFrag())
                    }
                }
                else -> {
                    toNext(DeviceAddConnectWifiFrag())
                }
            }
        }
        binding.apnSetting.setOnClickListener {
            toNext(DeviceAddApnConfigFrag())
        }
    }

    override fun onResume() {
        super.onResume()
        // On return from a later step the box is unticked again, and the change listener then
        // disables Next until the user ticks it again.
        binding.checkBox.isChecked = false
    }
}
