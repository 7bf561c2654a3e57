/*
 * Shows the step where the phone must join the device's access-point Wi-Fi, and rebuilds the
 * screen on every resume because the user leaves for system Wi-Fi settings and comes back.
 * updateViews picks an icon by device type and works out the SSID prefix. It then checks the
 * presenter's current Wi-Fi name against that prefix and either offers Next to the connecting
 * screen or a button into Wi-Fi settings. It also builds a location-permission notice with a
 * clickable tail, and a tip button that opens a help dialog.
 */
package com.arcsoft.privarex.aplink.fragments

import android.content.Intent
import android.graphics.Color
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.View
import com.arcsoft.closeli.AppSetting
import com.arcsoft.privarex.R
import com.arcsoft.privarex.adddevicenative.ext.AddDeviceType
import com.arcsoft.privarex.adddevicenative.ext.showApWifiHowToLinkTipDialog
import com.arcsoft.privarex.adddevicenative.fragments.AddDeviceFragment
import com.arcsoft.privarex.databinding.FragAddDeviceApTipsBinding
import com.arcsoft.privarex.debug.DebugConfig
import com.arcsoft.closeli.utils.PermissionUtils
import com.arcsoft.closeli.widget.CustomLineClickSpan

class APDeviceAddApTipsFrag : AddDeviceFragment<FragAddDeviceApTipsBinding>() {
    /**
     * Called only from onResume, so each pass reassigns every text, visibility and click listener
     * from the current Wi-Fi and permission state.
     */
    private fun updateViews() {
        val addDeviceType =  AddDeviceType.findByType(type)
        val resId = when (addDeviceType) {
            AddDeviceType.ADDDEVICE_TYPE_LPCCAM -> R.drawable.adddevice_llp_connecting_icon
            AddDeviceType.ADDDEVICE_TYPE_FEEDER -> R.drawable.adddevice_ipc_connecting_feeder_icon
            AddDeviceType.ADDDEVICE_TYPE_DOORBELL -> R.drawable.adddevice_doorbell_connecting_icon
            AddDeviceType.ADDDEVICE_TYPE_DRIVINGRECORDER -> R.drawable.adddevice_driving_recorder_connecting_icon
            else -> R.drawable.adddevice_ipc_connecting_icon
        }
        binding.deviceTypeIcon.setImageResource(resId)
        // The prefix is the stored AP start string when it is non-null and non-empty, otherwise
        // "Cloud_"; the debug flag replaces it with an empty prefix.
        val apSSIDStart = if(DebugConfig.allowUseAnyWLANToConnectAp){
            ""
        }else{
            val ssidStart = (AppSetting.getApStartIni()?.let {
                if(it.isNotEmpty()) it else null
            } ?:"Cloud_")
            ssidStart
        }
        val currentWifi = mAPPresenter?.getCurrentWifi()
        // The match ignores case, so with the default prefix "cloud_AB12" counts as connected; a
        // null or empty Wi-Fi name always takes the not-connected branch.
        if(!currentWifi.isNullOrEmpty() && currentWifi.startsWith(apSSIDStart,true)){
            binding.tvApConnectStatus.setText(R.string.add_device_ap_connected_title)
            binding.tvApDesc.setText(R.string.add_device_ap_link_connected)
            binding.btnNext.setText(R.string.common_next)
            binding.btnNext.setOnClickListener {
                toNext(APDeviceAddConnectingFrag())
            }
        }else{
            binding.tvApConnectStatus.setText(R.string.add_device_ap_connect_title)
            // This is a sample SSID shown to the user, for example "Cloud_xxxx", and the span
            // below colours exactly those characters.
            val substr = "${apSSIDStart}xxxx"
            val str = getString(R.string.add_device_aplink_desc1, substr)
            val spanString = SpannableString(str)
            val substrIndex = str.indexOf(substr)
            val clickableSpan = CustomLineClickSpan(R.color.theme_btn_event){
            }
            spanString.setSpan(clickableSpan, substrIndex, substrIndex + substr.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            binding.tvApDesc.setText(spanString)

            binding.btnNext.setText(R.string.add_device_goto_settings)
            binding.btnNext.setOnClickListener {
                // Wi-Fi settings open only when handleDenyLocationPermission returns false.
                if(!PermissionUtils.handleDenyLocationPermission(requireContext())){
                    mActivity.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                }
            }
        }
        // permission
        val tvLocationPermission = binding.tvLocationPermission
        // The notice is built every pass but only shown while location permission is missing.
        if(PermissionUtils.hasLocationPermission()){
            tvLocationPermission.visibility = View.GONE
        }else{
            tvLocationPermission.visibility = View.VISIBLE
        }

        val clickStr = getString(R.string.add_device_enable_location_permission)
        // The clickable text is appended last, so indexOf finds it at the tail unless the leading
        // text already contains it.
        val str = getString(R.string.add_device_location_permission) + clickStr
        val spanString = SpannableString(str)
        val substrIndex = str.indexOf(clickStr)
        val clickableSpan = CustomLineClickSpan(R.color.theme_btn_event,true){
            if(!PermissionUtils.handleDenyLocationPermission(tvLocationPermission.context)){
                mActivity.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
            }
        }
        spanString.setSpan(clickableSpan, substrIndex, substrIndex + clickStr.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        tvLocationPermission.text = spanString
        // The spans receive taps only with LinkMovementMethod set, and the transparent highlight
        // stops the tapped range from being tinted.
        tvLocationPermission.movementMethod = LinkMovementMethod.getInstance()
        tvLocationPermission.highlightColor = Color.TRANSPARENT
        // tip
        binding.btnTip.setOnClickListener {
            context?.let {
                showApWifiHowToLinkTipDialog(it, "${apSSIDStart}xxxx")
            }
        }
    }

    override fun initFragViews() {
    }

    override fun backToOutAddDevice(): Boolean = false
    override fun getTitleRes(): Int = R.string.add_device
    /**
     * Re-running updateViews here is what picks up a Wi-Fi or permission change made in system
     * settings.
     */
    override fun onResume() {
        super.onResume()
        updateViews()
    }
}
