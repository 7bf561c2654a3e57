package com.arcsoft.privarex.adddevicenative.fragments

import android.os.Bundle
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.setFragmentResultListener
import com.arcsoft.closeli.adddevicenative.fragments.DeviceAddShowQRCodeFrag
import com.arcsoft.privarex.R
import com.arcsoft.privarex.databinding.FragAddDeviceApnConfigurationBinding
import com.google.gson.Gson

/**
 * APN set-up of a 4G device by its mobile network: the country (picked on the country page) and
 * the carrier (picked on the carrier page for that country) fill the APN name, which may be
 * edited; user and password may stay empty. Next hands the APN to the presenter and shows its code.
 */
class DeviceAddApnConfigurationFrag : AddDeviceFragment<FragAddDeviceApnConfigurationBinding>() {

    /** A country as the country page hands it back ("country_result", JSON under "country_data"). */
    data class CountryInfo(val name: String?, val code: String?, val phone: String?)

    private var country: CountryInfo? = null

    override fun getTitleRes() = R.string.add_device_apn_config_title

    override fun backToOutAddDevice() = false

    override fun initFragViews() {
        setFragmentResultListener("country_result") { _, result ->
            country = Gson().fromJson(result.getString("country_data"), CountryInfo::class.java)
            binding.tvCountry.text = country?.name.orEmpty()
            binding.tvCarrier.text = ""
        }
        setFragmentResultListener("carrier_result") { _, result ->
            val carrier = result.getString("carrier_data").orEmpty()
            binding.tvCarrier.text = carrier
            binding.enterName.setText(carrier)
        }
        binding.run {
            tvCountry.text = country?.name.orEmpty()
            tvCountry.setOnClickListener { toNext(DeviceAddApnCountrySelectionFrag()) }
            tvCarrier.setOnClickListener {
                val picked = country ?: return@setOnClickListener
                toNext(DeviceAddApnCarrierSelectionFrag().apply {
                    arguments = Bundle().apply {
                        putString("country_name", picked.name)
                        putString("country_code", picked.code)
                    }
                })
            }
            btnNext.isEnabled = !enterName.text.isNullOrBlank()
            enterName.doAfterTextChanged { btnNext.isEnabled = !it.isNullOrBlank() }
            btnNext.setOnClickListener {
                mPresenter?.updateApnInfo(
                    enterName.text.toString().trim(), enterUserName.text.toString().trim(),
                    enterUserPwd.text.toString().trim(), "0"
                )
                toNext(DeviceAddShowQRCodeFrag())
            }
        }
    }
}
