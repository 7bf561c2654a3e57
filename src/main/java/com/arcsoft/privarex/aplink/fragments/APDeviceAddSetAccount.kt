/*
 * Collects the device credentials after the device is found and sends them through the presenter,
 * moving to the success screen on a true result or showing an auth-failure toast. Whether an
 * account field is shown depends on the presenter's scan result: low-power devices get only a
 * password field with an AP-password hint. Both text watchers call updateNextBtnStatus, so Next
 * stays disabled until the required fields hold text. A progress circle is shown before each
 * request and hidden in its callback.
 */
package com.arcsoft.privarex.aplink.fragments

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import com.arcsoft.privarex.R
import com.arcsoft.privarex.adddevicenative.fragments.AddDeviceFragment
import com.arcsoft.privarex.databinding.FragApAddDeviceDeviceAccountBinding
import com.arcsoft.closeli.utils.SystemUtils

class APDeviceAddSetAccount : AddDeviceFragment<FragApAddDeviceDeviceAccountBinding>() {
    /**
     * Next is enabled only when the password is non-empty and, if the account field is visible,
     * the account is non-empty too. For example, with the account hidden, typing one password
     * character enables it.
     */
    private fun updateNextBtnStatus() {
        var accountOK = true
        // isShown is false for a GONE field, so a hidden account field never blocks Next.
        if(binding.inputAccount.isShown){
            if(binding.inputAccount.text.isNullOrEmpty()) accountOK = false
        }
        var passwordEnable = false
        binding.inputPassword.text?.let {
            if(it.isNotEmpty() && accountOK){
                passwordEnable = true
            }
        }
        binding.btnNext.isEnabled = passwordEnable
    }

    override fun getTitleRes(): Int {
        return R.string.add_device
    }

    override fun initFragViews() {
        // Default handler that sends only the password, used when the presenter has no scan
        // result.
        binding.btnNext.setOnClickListener {
            SystemUtils.showProgressCircle(activity)
            setDeviceWifiPassword()
        }
        // Input starts masked; the checkbox below swaps between the visible-password and masked
        // variations without clearing the text.
        binding.inputPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        binding.ivShowPassword.setOnCheckedChangeListener { _, isChecked ->
            if(isChecked){
                binding.inputPassword.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT
            }else{
                binding.inputPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            }
        }
        // low-power devices have no account input
        mAPPresenter?.mAPScanResult?.let {
            val hasAccount = if(it.sdkVersion >= 2008){
                !it.isLowPower
            }else{
                !it.isLowPower
            }
            binding.inputAccount.visibility = if(hasAccount) View.VISIBLE else View.GONE
            binding.inputAccountLine.visibility = if(hasAccount) View.VISIBLE else View.GONE
            binding.inputPassword.setHint(if(hasAccount) R.string.add_device_ap_input_device_password else R.string.add_device_ap_input_ap_password)
            // setOnClickListener replaces the handler set earlier, so whenever a scan result
            // exists, this block decides what Next does.
            binding.btnNext.setOnClickListener {
                SystemUtils.showProgressCircle(activity)
                if(hasAccount){
                    mAPPresenter?.verifyDeviceAccount(
                        binding.inputAccount.text.toString().trim(),
                        binding.inputPassword.text.toString().trim()){
                        // The result is ignored if the activity is gone or finishing, and in that
                        // case the progress circle is not hidden here.
                        activity?.let { a ->
                            if (!a.isFinishing) {
                                SystemUtils.hideProgressCircle()
                                if(it){
                                    toNext(APDeviceAddSuccess())
                                }else{
                                    SystemUtils.showShortToast(context, R.string.tool_ap_auth_fail)
                                }
                            }
                        }
                    }
                } else {
                    setDeviceWifiPassword()
                }
            }
        }



        // Both watchers only re-check the Next button after each edit; the other two callbacks are
        // required by TextWatcher and left empty.
        binding.inputAccount.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(editable: Editable?) {
                updateNextBtnStatus()
            }

            override fun beforeTextChanged(
                sequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                sequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

        })
        binding.inputPassword.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(editable: Editable?) {
                updateNextBtnStatus()
            }

            override fun beforeTextChanged(
                sequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                sequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })
    }

    /** Sends only the password, as a camera without an account takes it, then goes on or tells it failed. */
    private fun setDeviceWifiPassword() {
        mAPPresenter?.setDeviceWifiPassword(
            binding.inputPassword.text.toString().trim()) {
            activity?.runOnUiThread {
                SystemUtils.hideProgressCircle()
                if(it){
                    toNext(APDeviceAddSuccess())
                }else{
                    SystemUtils.showShortToast(context, R.string.tool_ap_auth_fail)
                }
            }
        }
    }

    override fun backToOutAddDevice(): Boolean  = true
}
