/*
 * Collects an identifier typed by the user and starts a wired device add with it. Next stays
 * disabled until the field has non-blank text. A tap sends the trimmed text to openTrialPackage,
 * passes the same text to the presenter's addDeviceByWire, and moves to DeviceAddProgressFrag. The
 * trial request's response is only logged and does not change the flow.
 */
package com.arcsoft.privarex.adddevicenative.fragments

import androidx.core.widget.doAfterTextChanged
import com.arcsoft.closeli.Privarex
import com.arcsoft.privarex.R
import com.arcsoft.privarex.databinding.FragAddDeviceInputMacBinding
import com.v2.clhttpclient.api.interfaces.CLCallback
import com.v2.clhttpclient.api.model.BaseResponse
import com.v2.clsdk.common.Logger2
import com.arcsoft.closeli.adddevicenative.fragments.DeviceAddProgressFrag

class DeviceAddInputMacFrag : AddDeviceFragment<FragAddDeviceInputMacBinding>() {

    override fun getTitleRes(): Int = R.string.add_device_config_camera

    override fun backToOutAddDevice(): Boolean {
        return true
    }

    override fun initFragViews() {
        binding.run {
            etInput.doAfterTextChanged {
                // Whitespace-only input leaves the button disabled, since it trims to an empty string.
                btnNext.isEnabled = !it.isNullOrBlank()
            }
            btnNext.setOnClickListener {
                // Trimming keeps surrounding spaces out of both calls below, and null text becomes
                // an empty string.
                val input = etInput.text?.toString()?.trim().orEmpty()
                Privarex.getInstance().openTrialPackage(input, object : CLCallback {

                    // The response code is only logged, so a failed trial request does not stop
                    // the add.
                    override fun onResponse(result: Any?) {
                        val resp = result as BaseResponse?
                        Logger2.a(
                            "DeviceAddInputMacFrag",
                            "openTrialPackage result: code=${resp?.code}"
                        )
                    }
                })
                // This runs right after the trial request is sent, not in its callback, so the
                // wired add and the screen change never wait for that response.
                mPresenter?.addDeviceByWire(input)
                toNext(DeviceAddProgressFrag())
            }
        }
    }
}
