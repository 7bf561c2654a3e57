/*
 * Shows the bind screen where a user who signed in through Facebook links that login to an
 * existing account by entering an account and a password. onCreateView inflates the binding, then
 * initData seeds the view model with email mode and the Facebook email, then initViews configures
 * the inputs and wires the listeners. This order matters: initLoginTypeView reads
 * viewModel.loginType and the account field is filled from viewModel.account. Every edit flows
 * into the view model and re-evaluates the bind button. The other-way link toggles between email
 * and phone mode, clearing both fields each time.
 */
package com.arcsoft.privarex.account.node

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity

import com.arcsoft.closeli.AppCountryManager
import com.arcsoft.closeli.OEM
import com.arcsoft.privarex.R
import com.arcsoft.closeli.ThirdPartyLoginModel
import com.arcsoft.closeli.account.LoginAccountType
import com.arcsoft.privarex.databinding.FragmentFacebookBindBinding
import com.arcsoft.closeli.login.FragmentUtils
import com.arcsoft.closeli.login.country.CountryFragment
import com.arcsoft.closeli.login.country.CountryManager
import com.arcsoft.closeli.network.NetworkManager
import com.arcsoft.privarex.utils.Constant
import com.arcsoft.closeli.utils.SystemUtils

class FaceBookBindViewNode : BaseFragmentViewNode<FaceBookBindViewNode>() {

    companion object {
        private const val TAG: String = "FaceBookBindViewNode"

        fun setup(
            parentActivity: FragmentActivity,
            containerId: Int,
            nodeTag: String,
            setup: BaseFragmentViewNode<FaceBookBindViewNode>.Setter.() -> Unit
        ): FaceBookBindViewNode {
            return FaceBookBindViewNode().apply {
                Setter(parentActivity, containerId, nodeTag).apply(setup)
            }
        }
    }

    private lateinit var viewBinding: FragmentFacebookBindBinding

    private fun checkBtnNextEnable() {
        viewBinding.btnBindAccount.isEnabled =
            !TextUtils.isEmpty(viewModel.account) && !TextUtils.isEmpty(viewModel.password)
    }

    private fun initData() {
        viewModel.setLoginType(LoginAccountType.LOGIN_ACCOUNT_TYPE_EMAIL)
        // When no Facebook result is present, the value is null and null is passed to setAccount.
        val accountLoginResult = ThirdPartyLoginModel.faceBookAuthResult.value
        viewModel.setAccount(accountLoginResult?.email)
    }

    private fun initLoginTypeView() {
        // The when has no else branch, so any other login type leaves the current view settings
        // unchanged.
        when (viewModel.loginType) {
            LoginAccountType.LOGIN_ACCOUNT_TYPE_EMAIL -> {
                viewBinding.etLoginAccount.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                viewBinding.clCountryArea.visibility = View.GONE
                viewBinding.etLoginAccount.setHint(R.string.login_input_email_hint)
                viewBinding.tvLoginThroughAnotherWay.text =
                    getString(R.string.login_with_phone_number)
            }

            LoginAccountType.LOGIN_ACCOUNT_TYPE_PHONE -> {
                viewBinding.etLoginAccount.inputType = InputType.TYPE_CLASS_PHONE
                viewBinding.etLoginAccount.setHint(R.string.login_input_phone_hint)
                viewBinding.clCountryArea.visibility = View.VISIBLE
                // For the IPCGlobal OEM the country area cannot be tapped, its arrow is hidden and
                // the code comes from AppCountryManager. Other builds open CountryFragment and
                // show the CountryManager code.
                if (Constant.oem == OEM.IPCGlobal) {
                    viewBinding.clCountryArea.setOnClickListener(null)
                    viewBinding.ivDown.visibility = View.GONE
                    viewBinding.tvCountryCode.text = "+${AppCountryManager.currentCountry.districtCode}"
                } else {
                    viewBinding.clCountryArea.setOnClickListener {
                        // Skips the fragment transaction when the activity is null or already
                        // finishing.
                        mActivity?.takeIf { !it.isFinishing }?.also {
                            FragmentUtils.addFragmentToActivity(
                                (it as FragmentActivity).supportFragmentManager,
                                CountryFragment.newInstance(),
                                R.id.contentFrame, "TAG_COUNTRY_LIST"
                            )
                        }
                    }
                    viewBinding.ivDown.visibility = View.VISIBLE
                    viewBinding.tvCountryCode.text =
                        "+${CountryManager.getInstance().getCountryCode()}"
                }

                viewBinding.tvLoginThroughAnotherWay.text = getString(R.string.login_with_email)
            }

        }
    }

    private fun initViews() {
        initLoginTypeView()
        // The watchers are added after this call, so the prefilled text does not reach them. This
        // is why checkBtnNextEnable is called explicitly at the end of setup.
        viewBinding.etLoginAccount.setText(viewModel.account)

        viewBinding.ivBack.setOnClickListener { onBack() }
        viewBinding.etLoginAccount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            // The button check runs after the view model holds the new text, so it sees the
            // current value.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) =
                viewModel.setAccount(s?.toString()).apply { checkBtnNextEnable() }

            override fun afterTextChanged(s: Editable?) = Unit
        })
        viewBinding.etLoginPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) =
                viewModel.setPassword(s?.toString()).apply { checkBtnNextEnable() }

            override fun afterTextChanged(s: Editable?) = Unit
        })
        checkBtnNextEnable()
        // Checked shows the password as plain text and unchecked masks it. Setting the selection
        // to the text length afterwards keeps the cursor at the end.
        viewBinding.ivShowPassword.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                viewBinding.etLoginPassword.transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            } else {
                viewBinding.etLoginPassword.transformationMethod =
                    PasswordTransformationMethod.getInstance()
            }
            viewBinding.etLoginPassword.setSelection(
                viewBinding.etLoginPassword.text?.toString()?.length ?: 0
            )
        }
        viewBinding.tvLoginThroughAnotherWay.setOnClickListener {
            mActivity?.takeIf { !it.isFinishing }?.also {
                this.switchLoginType()
            }
        }
        viewBinding.btnBindAccount.setOnClickListener {
            // When offline, only the dialog is shown. The keyboard stays open and doOnNext is not
            // called.
            if (!NetworkManager.isNetworkConnected()) {
                dialogHelper.showNetInvalidDialog()
                return@setOnClickListener
            }
            SystemUtils.hideSoftKeyboard(
                mActivity, viewBinding.etLoginPassword
            )
            doOnNext()
        }
    }

    /**
     * Clearing the text fires the watchers, so the view model's account and password become empty
     * and the bind button disables.
     */
    private fun resetView() {
        viewBinding.etLoginAccount.setText("")
        viewBinding.etLoginPassword.setText("")
        // Unchecking fires the toggle listener, so the password field returns to masked input.
        viewBinding.ivShowPassword.isChecked = false
    }

    /**
     * The type is switched first so that initLoginTypeView applies the input type, hint and
     * country area for the new mode to the now-empty fields.
     */
    private fun switchLoginType() {
        viewModel.switchLoginType()
        resetView()
        initLoginTypeView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment system attaches the returned root itself.
        viewBinding = FragmentFacebookBindBinding.inflate(inflater, container, false)
        initData()
        initViews()
        return viewBinding.root
    }
}
