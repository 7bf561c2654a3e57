/*
 * Shows the access-point connection step of device setup. It picks an illustration for the device
 * type and checks whether the phone's current Wi-Fi name begins with the expected hotspot prefix.
 * It then switches the text and the Next button between a connected state and a "go to Wi-Fi
 * settings" state. updateViews does all the work and runs from onResume, so the network is read
 * again each time the page comes back, for example after the system Wi-Fi settings opened here.
 * When connected, Next passes the current SSID and stored password to the presenter and moves to
 * the progress page.
 */
package com.arcsoft.privarex.adddevicenative.fragments

import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.provider.Settings
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import com.arcsoft.closeli.AppSetting
import com.arcsoft.privarex.R
import com.arcsoft.privarex.adddevicenative.ext.AddDeviceType
import com.arcsoft.privarex.adddevicenative.ext.AddDeviceType.*
import com.arcsoft.privarex.adddevicenative.ext.showApWifiHowToLinkTipDialog
import com.arcsoft.privarex.databinding.FragAddDeviceApTipsBinding
import com.arcsoft.privarex.debug.DebugConfig
import com.arcsoft.closeli.utils.PermissionUtils
import com.arcsoft.closeli.widget.CustomLineClickSpan
import com.v2.clsdk.ap.APManager
import com.v2.clsdk.common.Logger2
import com.arcsoft.closeli.adddevicenative.fragments.DeviceAddProgressFrag

class DeviceAddApTipsFrag : AddDeviceFragment<FragAddDeviceApTipsBinding>() {

    companion object {
        private const val TAG = "DeviceAddApTipsFrag"
    }

    override fun initFragViews() {
    }

    /**
     * Maps the numeric type held by the base fragment to the image shown while connecting; any
     * type without its own branch falls back to the generic camera image.
     */
    private fun getDeviceTypeIcon(): Int {
        return when (AddDeviceType.findByType(type)) {
            ADDDEVICE_TYPE_LPCCAM -> R.drawable.adddevice_llp_connecting_icon       //低功耗
            ADDDEVICE_TYPE_DOORBELL -> R.drawable.adddevice_doorbell_connecting_icon     //门铃
            ADDDEVICE_TYPE_DRIVINGRECORDER -> R.drawable.adddevice_driving_recorder_connecting_icon  //行车记录仪
            ADDDEVICE_TYPE_THERMALIMAGING -> R.drawable.adddevice_thermal_connecting_icon       //热成像
            ADDDEVICE_TYPE_FEEDER -> R.drawable.adddevice_ipc_connecting_feeder_icon       //投食机
            ADDDEVICE_TYPE_GUN_BALL_LOWPOWER -> R.mipmap.hotspot_pic_lowlinkage2     //枪球 - 电量版
            ADDDEVICE_TYPE_GUN_BALL -> R.mipmap.adddevice_gun_ball_connecting_icon          //枪球
            ADDDEVICE_TYPE_THREE_CHANNEL_CAMERA, ADDDEVICE_TYPE_FAKE_THREE_CHANNEL_CAMERA -> R.mipmap.adddevice_three_channel_connecting_icon      //3通道相机  假3通道跟3通道连接时的icon一样
            ADDDEVICE_TYPE_FOUR_CHANNEL_CAMERA -> R.mipmap.adddevice_four_channel_connecting_icon  //4通道相机
            ADDDEVICE_TYPE_SCREEN -> R.mipmap.adddevice_screen_camera_connecting_icon   //触屏摄像机
            ADDDEVICE_TYPE_FIVE_CHANNEL_CAMERA, ADDDEVICE_TYPE_MERGED_FIVE_CHANNEL_CAMERA -> R.mipmap.adddevice_five_channel_connecting_icon  //5通道相机
            else -> R.drawable.adddevice_ipc_connecting_icon
        }
    }

    private fun updateViews() {
        binding.apply {
            deviceTypeIcon.setImageResource(getDeviceTypeIcon())
            var isConnectRightWifi = false

            // The hotspot SSID must start with this prefix. Unless the debug switch is on, it
            // comes from app settings, and a null or empty setting falls back to "Cloud_".
            val preFix = if (DebugConfig.allowUseAnyWLANToConnectAp) {
                ""
            } else {
                AppSetting.getApStartIni()?.let { if (it.isEmpty()) "Cloud_" else it } ?: "Cloud_"
            }

            // 定位权限默认不显示
            tvLocationPermission.visibility = View.GONE
            // The callback receives the current Wi-Fi name. The match ignores case, so with prefix
            // "Cloud_" a name "cloud_a1b2" counts as connected, while an empty name never does.
            mPresenter?.getCurrentWifi { // 判断当前网路的wifi名称是否以 preFix 开头
                if (it.isNotEmpty() && it.startsWith(preFix, true)) {
                    isConnectRightWifi = true
                }
                if (isConnectRightWifi) {
                    tvApConnectStatus.setText(R.string.add_device_ap_connected_title)
                    tvApDesc.setText(R.string.add_device_ap_link_connected)
                    btnNext.setText(R.string.common_next)
                    // On Next, the presenter's current SSID and its password (empty when absent)
                    // are wrapped in a WiFiInfo and passed to addDeviceToWiFi before toNext runs,
                    // so the join request is made before the progress page is shown.
                    btnNext.setOnClickListener {
                        Logger2.d(TAG, "DeviceAddApTipsFrag#updateViews- on next click")
                        mPresenter?.apply {
                            val ssid = getCurrentWifiSsid()
                            val apInfo = APManager.WiFiInfo().apply {
                                this.ssid = ssid
                                mode = -1 //fake data
                                signal = "0" //fake data
                            }
                            val pwd = getCurrentWifiPwd().orEmpty()
                            addDeviceToWiFi(apInfo, pwd)
                        }
                        toNext(DeviceAddProgressFrag())
                    }
                } else {
                    tvApConnectStatus.setText(R.string.add_device_ap_connect_title)
                    // In the not-connected state, the description shows the prefix followed by a
                    // literal pattern, and that part of the sentence is coloured by a span whose
                    // click does nothing.
                    val apDesc = "$preFix${"xxxx"}"
                    val desc1 = getString(R.string.add_device_aplink_desc1, apDesc)
                    val spDesc1 = SpannableString(desc1)

                    spDesc1.setSpan(
                        CustomLineClickSpan(R.color.theme_btn_event) {
                            //do nothing
                        },
                        desc1.indexOf(apDesc), desc1.indexOf(apDesc) + apDesc.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    tvApDesc.text = spDesc1
                    btnNext.setText(R.string.add_device_goto_settings)
                    btnNext.setOnClickListener {
                        // When handleDenyLocationPermission returns true, the click stops there;
                        // otherwise the system Wi-Fi list is launched.
                        if (PermissionUtils.handleDenyLocationPermission(requireContext())) {
                            return@setOnClickListener
                        }
                        mActivity.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                    }
                }

                // Set inside the callback, after the connection state, so the permission hint is
                // visible only while location permission is missing.
                tvLocationPermission.visibility =
                    if (PermissionUtils.hasLocationPermission()) View.GONE else View.VISIBLE

            }
            // The clickable text is appended to the hint sentence, and the span below covers just
            // that appended part.
            val toOpenText = getString(R.string.add_device_enable_location_permission)
            val lpDesc =
                getString(R.string.add_device_location_permission) + toOpenText
            val strLpDesc = SpannableString(lpDesc)
            strLpDesc.setSpan(
                CustomLineClickSpan(R.color.theme_btn_event, true) {
                    if (PermissionUtils.handleDenyLocationPermission(tvLocationPermission.context)) {
                        return@CustomLineClickSpan
                    }
                    mActivity.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                },
                lpDesc.indexOf(toOpenText), lpDesc.indexOf(toOpenText) + toOpenText.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            tvLocationPermission.text = strLpDesc
            // LinkMovementMethod lets the span receive taps, and the transparent highlight keeps
            // the tapped text from being tinted.
            tvLocationPermission.movementMethod = LinkMovementMethod.getInstance()
            tvLocationPermission.highlightColor = Color.TRANSPARENT

            //dialog tip
            btnTip.paint.flags = btnTip.paint.flags or Paint.UNDERLINE_TEXT_FLAG
            // The tip dialog gets the same prefix-plus-pattern text as the not-connected
            // description, and it opens only while the fragment still has a context.
            btnTip.setOnClickListener {
                context?.apply {
                    val apDesc = "$preFix${"xxxx"}"
                    showApWifiHowToLinkTipDialog(this, apDesc)
                }
            }
        }
    }

    override fun getTitleRes(): Int {
        return R.string.add_device_net_setting
    }

    //返回时直接退出添加设备流程
    override fun backToOutAddDevice(): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()
        updateViews()
    }
}
