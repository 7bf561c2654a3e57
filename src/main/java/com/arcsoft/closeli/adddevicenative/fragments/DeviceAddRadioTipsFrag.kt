/*
 * Tells the user to join a Wi-Fi network and moves on to DeviceAddConnectWifiFrag as soon as the
 * presenter reports a non-empty SSID. That check runs on every network-change event while the
 * fragment is resumed, and again on each onResume.
 */
package com.arcsoft.closeli.adddevicenative.fragments

import android.content.Intent
import android.provider.Settings
import androidx.lifecycle.lifecycleScope
import com.arcsoft.closeli.R
import com.arcsoft.closeli.databinding.FragAddDeviceRadioTipsBinding
import com.arcsoft.privarex.network.NetworkChangeObserver
import com.arcsoft.closeli.utils.PermissionUtils
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.privarex.adddevicenative.fragments.AddDeviceFragment
import com.arcsoft.privarex.adddevicenative.fragments.DeviceAddConnectWifiFrag

class DeviceAddRadioTipsFrag: AddDeviceFragment<FragAddDeviceRadioTipsBinding>() {
    override fun backToOutAddDevice(): Boolean {
        return true
    }

    override fun getTitleRes(): Int {
        return R.string.add_device
    }

    override fun initFragViews() {
        binding.btnNext.setOnClickListener {
            context?.let {
                // The Wi-Fi settings screen opens only when the location-permission helper returns
                // false.
                if (!PermissionUtils.handleDenyLocationPermission(it)) {
                    mActivity.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                }
            }
        }

        // launchWhenResumed pauses collection while the fragment is not resumed. Each network
        // event asks the presenter for the current SSID again.
        lifecycleScope.launchWhenResumed {
            NetworkChangeObserver.networkChangedEvent.collect(this) {
                mPresenter?.getCurrentWifi { ssid ->
                    if (ssid.isNotEmpty()) {
                        toNext(DeviceAddConnectWifiFrag())
                    }
                }
            }
        }
    }

    /**
     * Coming back from the system settings screen triggers this check even if no network event
     * reaches the collector.
     */
    override fun onResume() {
        super.onResume()

        context?.let {
            if (!PermissionUtils.handleDenyLocationPermission(it)) {
                mPresenter?.getCurrentWifi { ssid ->
                    if (ssid.isNotEmpty()) {
                        toNext(DeviceAddConnectWifiFrag())
                    }
                }
            }
        }
    }
}
