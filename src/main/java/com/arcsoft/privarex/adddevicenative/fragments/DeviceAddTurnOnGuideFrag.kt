/*
 * Shows the add-device step that asks the user to power on the device. It picks an illustration
 * for the device type, and for low-power, LPC and doorbell types it swaps in a separate three-line
 * instruction block. It then builds a tip whose last phrase opens the reset guide. Next stays
 * disabled until the confirmation checkbox is ticked, and its click routes by mode to MAC entry,
 * to wired adding plus the progress screen, or to the Wi-Fi step. Each resume unticks the
 * checkbox, and in AP mode on a cellular connection it also shows a dialog that cannot be
 * cancelled.
 */
package com.arcsoft.privarex.adddevicenative.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import androidx.core.view.isVisible
import com.arcsoft.closeli.AppSetting
import com.arcsoft.privarex.R
import com.arcsoft.privarex.adddevicenative.ext.AddDeviceType
import com.arcsoft.privarex.databinding.FragAddDeviceTurnOnGuideBinding
import com.arcsoft.closeli.widget.CustomLineClickSpan
import com.bumptech.glide.Glide
import com.v2.clsdk.common.Logger2
import com.arcsoft.closeli.adddevicenative.fragments.DeviceAddProgressFrag

class DeviceAddTurnOnGuideFrag : AddDeviceFragment<FragAddDeviceTurnOnGuideBinding>() {
    companion object {
        private const val TAG = "DeviceAddTurnOnGuideFrag"
    }

    override fun getTitleRes(): Int {
        return R.string.add_device
    }

    override fun backToOutAddDevice(): Boolean {
        return false
    }

    @SuppressLint("SetTextI18n")
    override fun initFragViews() {
        Logger2.log(TAG, "DeviceAddTurnOnGuideFrag#initFragViews- type=$type")
        binding.run {
            // 根据不同的设备类型设置图标
            deviceTypeIcon.setImageResource(
                when (AddDeviceType.findByType(type)) {
                    AddDeviceType.ADDDEVICE_TYPE_GUN_BALL -> {
                        R.mipmap.adddevice_gun_ball_icon
                    }

                    AddDeviceType.ADDDEVICE_TYPE_SCREEN -> {
                        R.mipmap.adddevice_screen_camera_icon
                    }

                    AddDeviceType.ADDDEVICE_TYPE_THREE_CHANNEL_CAMERA, AddDeviceType.ADDDEVICE_TYPE_FAKE_THREE_CHANNEL_CAMERA -> {
                        R.mipmap.adddevice_3camera_open_device_icon
                    }

                    AddDeviceType.ADDDEVICE_TYPE_FOUR_CHANNEL_CAMERA -> {
                        R.mipmap.adddevice_4camera_open_device_icon
                    }

                    AddDeviceType.ADDDEVICE_TYPE_FIVE_CHANNEL_CAMERA, AddDeviceType.ADDDEVICE_TYPE_MERGED_FIVE_CHANNEL_CAMERA -> {
                        R.mipmap.adddevice_5camera1_icon
                    }

                    AddDeviceType.ADDDEVICE_TYPE_G4 -> {
                        R.mipmap.adddevice_g4_open_device_icon
                    }

                    // Low-power and LPC types hide the normal block, show the low-power block and
                    // fill its three lines with the same reset tips; the branch still yields the
                    // icon for the outer call.
                    AddDeviceType.ADDDEVICE_TYPE_GUN_BALL_LOWPOWER -> {
                        deviceTypeNormal.isVisible = false
                        deviceTypeLowPower.isVisible = true
                        turnOnLowPowerDesc1.setText(R.string.add_device_reset_lowpower_tip1)
                        turnOnLowPowerDesc2.setText(R.string.add_device_reset_lowpower_tip2)
                        turnOnLowPowerDesc3.setText(R.string.add_device_reset_lowpower_tip3)
                        R.mipmap.adddevice_lowpower_open_device_icon
                    }

                    AddDeviceType.ADDDEVICE_TYPE_LPCCAM -> {
                        deviceTypeNormal.isVisible = false
                        deviceTypeLowPower.isVisible = true
                        turnOnLowPowerDesc1.setText(R.string.add_device_reset_lowpower_tip1)
                        turnOnLowPowerDesc2.setText(R.string.add_device_reset_lowpower_tip2)
                        turnOnLowPowerDesc3.setText(R.string.add_device_reset_lowpower_tip3)
                        R.mipmap.adddevice_lowpower_open_device_icon
                    }

                    // The doorbell reuses the low-power block with its own tips; its icon is a
                    // drawable that is also loaded through Glide further down.
                    AddDeviceType.ADDDEVICE_TYPE_DOORBELL -> {
                        deviceTypeNormal.isVisible = false
                        deviceTypeLowPower.isVisible = true
                        turnOnLowPowerDesc1.setText(R.string.add_device_reset_doorbell_tip1)
                        turnOnLowPowerDesc2.setText(R.string.add_device_reset_doorbell_tip2)
                        turnOnLowPowerDesc3.setText(R.string.add_device_reset_doorbell_tip3)
                        R.drawable.adddevice_doorbell_open_device_icon
                    }

                    else -> {
                        // Any type not matched above falls back to the generic camera drawable.
                        R.drawable.add_device_ipc_icon
                    }
                }
            )

            // The link phrase is appended after the description, so the clickable span covers only
            // the second string.
            val str1 = getString(R.string.wait_beep_desc)
            val str2 = getString(R.string.how_to_reset)
            val allStr = str1 + str2
            val spannableString = SpannableString(allStr)
            // With str1 of 20 characters and str2 of 5, startIndex is 20 and endIndex 25, so
            // exactly str2 is clickable; indexOf returns the first match, so text equal to str2
            // inside str1 would move the span there.
            val startIndex =
                allStr.indexOf(str2)
            val endIndex =
                startIndex + str2.length
            // INCLUSIVE_EXCLUSIVE lets text inserted at the span's start join it but not text
            // added at its end; tapping the span moves to the reset guide.
            spannableString.setSpan(
                CustomLineClickSpan(
                    R.color.app_base
                ) { toNext(DeviceAddHowToResetGuideFrag()) }, startIndex, endIndex,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )

            turnOnNoVoiceTip.text = spannableString
            // LinkMovementMethod is what makes the TextView deliver taps to the click span.
            turnOnNoVoiceTip.movementMethod = LinkMovementMethod.getInstance()

            // Next follows the checkbox state; this listener fires only on an actual change, so
            // unticking in onResume disables Next only when it had been ticked.
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                btnNext.isEnabled = isChecked
            }
            // Tapping anywhere in the frame toggles the box, which in turn fires the listener
            // above.
            checkBoxFrame.setOnClickListener {
                checkBox.isChecked = !checkBox.isChecked
            }
            btnNext.setOnClickListener {
                // Any mode other than the ones listed leaves Next without effect.
                when (mode) {
                    "G4", "wire", "wireAPN" -> {
                        // Wired modes need a MAC. A null or empty argument sends the user to type
                        // one; otherwise wired adding starts with it and the progress screen
                        // follows.
                        val macText: String? = arguments?.getString("mac")

                        if (macText == null || macText.isEmpty()) {
                            toNext(DeviceAddInputMacFrag())
                        } else {
                            mPresenter?.addDeviceByWire(macText)
                            toNext(DeviceAddProgressFrag())
                        }
                    }

                    "AP", "QRCode" -> {
                        toNext(DeviceAddConnectWifiFrag())
                    }
                }
            }

            // The third title is shown only in AP mode.
            turnOnTitle3.isVisible = mode == "AP"

            // For the doorbell, the same drawable set above is loaded again through Glide into the
            // same view.
            if (AddDeviceType.findByType(type) == AddDeviceType.ADDDEVICE_TYPE_DOORBELL) {
                Glide.with(deviceTypeIcon.context)
                    .asGif()
                    .load(R.drawable.adddevice_doorbell_open_device_icon)
                    .into(deviceTypeIcon)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This reset runs on every resume, so a user who returns from a later step must confirm
        // again.
        binding.checkBox.isChecked = false
        // isMobileNetwork always returns false when USE_FFVIDEO is off, so the dialog is then
        // never shown.
        if (mActivity.isMobileNetwork() && mode == "AP") {
            showDeviceSetupDialog()
        }
    }

    @SuppressLint("MissingPermission")
    private fun checkMobileNetworkLegacy(connectivityManager: ConnectivityManager): Boolean =
        connectivityManager.activeNetworkInfo?.run { isConnected && type == ConnectivityManager.TYPE_MOBILE } ?: false

    /**
     * Returns true only when the active network's capabilities include cellular transport; no
     * active network or no capabilities gives false.
     */
    @SuppressLint("MissingPermission")
    private fun checkMobileNetworkApi23Plus(connectivityManager: ConnectivityManager): Boolean =
        connectivityManager.activeNetwork
            ?.let { connectivityManager.getNetworkCapabilities(it) }
            ?.takeIf {
                it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
            } != null

    /**
     * Called as an extension on mActivity; a missing service, or one that is not a
     * ConnectivityManager, yields false.
     */
    private fun Context.isMobileNetwork(): Boolean {
        return if (AppSetting.USE_FFVIDEO) {
            getSystemService(Context.CONNECTIVITY_SERVICE)
                ?.let { it as? ConnectivityManager }
                ?.run {
                    checkMobileNetworkApi23Plus(this)
                }
                ?: false
        } else {
            false
        }
    }

    /**
     * Keeps the last dialog so that a repeated resume dismisses it before a new one is shown.
     */
    private var currentSetupDialog: DeviceSetupDialogClose4GFragment? = null
    private fun showDeviceSetupDialog() {
        currentSetupDialog?.dismiss()
        // With isCancelable off, back presses and outside taps do not close the dialog.
        currentSetupDialog = DeviceSetupDialogClose4GFragment().apply {
            isCancelable = false
        }
        // If fragmentManager is null, the dialog is created and stored but never shown.
        fragmentManager?.let {
            currentSetupDialog?.show(it, "device_setup_dialog")
        }
    }
}
