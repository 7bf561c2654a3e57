/*
 * Waits while the presenter searches for the device over the AP link, and starts the search once
 * when the views are set up. The search callback is posted to the UI thread before moving on,
 * because toNext changes fragments. A null result leads to the failure screen. Any other result
 * leads to the account and password screen.
 */
package com.arcsoft.privarex.aplink.fragments

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import com.arcsoft.privarex.R
import com.arcsoft.privarex.adddevicenative.fragments.AddDeviceFragment
import com.arcsoft.privarex.databinding.FragApAddDeviceDeviceConnectingBinding

class APDeviceAddConnectingFrag : AddDeviceFragment<FragApAddDeviceDeviceConnectingBinding>() {
    override fun backToOutAddDevice(): Boolean = false
    override fun getTitleRes(): Int = R.string.add_device


    override fun initFragViews() {
        lifecycleScope.launch {
            mAPPresenter?.searchDevice {
                activity?.runOnUiThread {
                    if(it == null){
                        toNext(APDeviceAddFailedFrag())
                    }else{
                        toNext(APDeviceAddSetAccount())
                    }
                }
            }
        }
    }
}
