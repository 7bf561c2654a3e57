package com.arcsoft.privarex.adddevicenative.fragments

import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import androidx.core.widget.doAfterTextChanged
import com.arcsoft.closeli.adddevicenative.fragments.DeviceAddProgressFrag
import com.arcsoft.closeli.adddevicenative.fragments.DeviceAddShowQRCodeFrag
import com.arcsoft.privarex.R
import com.arcsoft.privarex.adddevicenative.dialog.AroundWifiListSheet
import com.arcsoft.privarex.databinding.FragAddDeviceConnectWifiBinding

/**
 * The Wi-Fi that the device is to join: its name (the phone's current Wi-Fi, or one picked from the
 * networks around) and password (the remembered one for that name, if any). Next hands both to the
 * presenter and goes on by the set-up mode: the device's hot spot ("AP"), sound and smart-link
 * ("radio"), Bluetooth, or else a QR code that the phone shows.
 */
class DeviceAddConnectWifiFrag : AddDeviceFragment<FragAddDeviceConnectWifiBinding>() {

    override fun getTitleRes(): Int = R.string.add_device_input_wifi_title

    override fun backToOutAddDevice(): Boolean = false

    override fun initFragViews() {
        binding.run {
            etWifiName.doAfterTextChanged { btnNext.isEnabled = !it.isNullOrBlank() }
            btnNext.isEnabled = false
            ivShowPassword.setOnCheckedChangeListener { _, isChecked ->
                etWifiPassword.transformationMethod =
                    if (isChecked) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
                etWifiPassword.setSelection(etWifiPassword.text?.length ?: 0)
            }
            mPresenter?.getCurrentWifi { ssid -> showWifi(ssid) }
            tvOtherWifi.setOnClickListener {
                val presenter = mPresenter ?: return@setOnClickListener
                AroundWifiListSheet.show(
                    mActivity, etWifiName.text.toString(), presenter.getAroundWifiList(), presenter.getDeviceWifiSupport(),
                    object : AroundWifiListSheet.OnItemClickListener {
                        override fun onItemClick(wifiName: String) = showWifi(wifiName)
                    }
                )
            }
            btnNext.setOnClickListener {
                val presenter = mPresenter ?: return@setOnClickListener
                presenter.updateCurrentWifiInfo(etWifiName.text.toString().trim(), etWifiPassword.text.toString(), cbRememberPassword.isChecked)
                when (mode) {
                    "AP" -> toNext(DeviceAddApTipsFrag())
                    "radio" -> {
                        presenter.addDeviceByRadio()
                        toNext(DeviceAddProgressFrag())
                    }
                    "bluetooth" -> {
                        presenter.addDeviceByBluetooth()
                        toNext(DeviceAddProgressFrag())
                    }
                    else -> toNext(DeviceAddShowQRCodeFrag())
                }
            }
        }
    }

    private fun showWifi(ssid: String) {
        val b = bindingOrNull() ?: return
        b.etWifiName.setText(ssid)
        b.etWifiPassword.setText(mPresenter?.getRememberWifiPwd(ssid).orEmpty())
    }

    private fun bindingOrNull(): FragAddDeviceConnectWifiBinding? = if (view != null) binding else null
}
