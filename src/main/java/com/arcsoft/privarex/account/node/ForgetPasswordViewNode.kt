/*
 * Runs the forgot-password screen, where the user types a phone number or email and moves on to
 * the next step. onCreateView inflates the binding and calls initView. initView pre-fills the
 * field from viewModel.account, wires the back, clear and next buttons, and sets up the input for
 * viewModel.loginType. Next checks the network and blank input, then resetPassword. resetPassword
 * saves the typed text to the view model, runs the phone-only checks and calls doOnNext. setup
 * builds a node and lets the caller configure it through Setter.
 */
package com.arcsoft.privarex.account.node

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.FragmentActivity
import com.arcsoft.closeli.AppCountryManager
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.OEM
import com.arcsoft.privarex.R
import com.arcsoft.closeli.account.LoginAccountType
import com.arcsoft.closeli.account.LoginLocale
import com.arcsoft.privarex.databinding.FragmentForgetPasswordBinding
import com.arcsoft.closeli.login.FragmentUtils
import com.arcsoft.closeli.login.country.CountryFragment
import com.arcsoft.closeli.login.country.CountryManager
import com.arcsoft.closeli.login.verification.AccountCountdownManager
import com.arcsoft.closeli.network.NetworkManager
import com.arcsoft.privarex.utils.Constant
import com.arcsoft.closeli.utils.ScreenUtils
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.utils.UIApiUtils
import formatter.BlankTextCheck

class ForgetPasswordViewNode : BaseFragmentViewNode<ForgetPasswordViewNode>() {
    /**
     * Assigned only in onCreateView, so every init method must run after inflation or the lateinit
     * access throws.
     */
    lateinit var viewBinding: FragmentForgetPasswordBinding

    private fun initEmailView() {
        viewBinding.apply {
            // Email accounts need no dialling code, so the country area is hidden.
            etInputAccount.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            etInputAccount.setHint(R.string.login_input_email_hint)
            clCountryArea.visibility = View.GONE
        }
    }

    private fun initPhoneNumberView() {
        viewBinding.apply {
            // This default code may be replaced below: IPCGlobal shows the AppCountryManager
            // district code instead, and SUPPORT_IPC forces "+86".
            tvCountryCode.text = "+${CountryManager.getInstance().getCurrentModel().countryCode}"
            etInputAccount.setHint(R.string.login_input_phone_hint)
            etInputAccount.inputType = InputType.TYPE_CLASS_PHONE
            // For IPCGlobal the country area is shown but its click listener is removed and the
            // arrow hidden, so the country cannot be changed here.
            if (Constant.oem == OEM.IPCGlobal) {
                clCountryArea.visibility = View.VISIBLE
                clCountryArea.setOnClickListener(null)
                tvCountryCode.text = "+${AppCountryManager.currentCountry.districtCode}"
                ivDown.visibility = View.GONE
            } else {
                if (AppSetting.SUPPORT_IPC) {
                    clCountryArea.visibility = View.GONE
                    tvCountryCode.text = "+86"
                } else {
                    clCountryArea.setOnClickListener {
                        // The cast throws if the fragment has no activity or the host is not a
                        // FragmentActivity.
                        val activity = activity as FragmentActivity
                        FragmentUtils.addFragmentToActivity(
                            activity.supportFragmentManager,
                            CountryFragment.newInstance(),
                            R.id.contentFrame,
                            "TAG_COUNTRY_LIST"
                        )
                    }
                }
            }
        }
    }

    private fun initView() {
        viewBinding.apply {
            // The top padding equals the status bar height, so content starts below the status
            // bar.
            rclRoot.setPadding(0, ScreenUtils.getStatusBarHeight(activity), 0, 0)
            ivBack.setOnClickListener {
                onBack()
            }
            // The text is set before the listener below is added, so the listener does not see
            // this value; the next button and clear icon state for it is set by hand further down.
            etInputAccount.setText(viewModel.account)
            // Keep the next button and the clear icon in step with the typed account
            etInputAccount.addTextChangedListener { text ->
                btnNext.isEnabled = !text.isNullOrEmpty()
                ivClearAccount.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
            // Hides the arrow for domestic logins; the phone setup below may set its visibility
            // again for IPCGlobal.
            if (viewModel.loginLocale == LoginLocale.DOMESTIC) {
                ivDown.visibility = View.GONE
            }
            btnNext.setOnClickListener {
                if (!NetworkManager.isNetworkConnected()) {
                    dialogHelper.showNetInvalidDialog()
                    return@setOnClickListener
                }

                // Blank input stops here with an alert, so resetPassword is not reached from this
                // button with an empty account.
                if (BlankTextCheck.isEmpty(etInputAccount.text?.toString())) {
                    UIApiUtils.showPositiveAlertDialog(mActivity, getString(R.string.login_blank_email_ed))
                    return@setOnClickListener
                }
                resetPassword()
            }
            // Matches the listener's rule for the pre-filled account, e.g. a null or empty account
            // leaves next disabled.
            btnNext.isEnabled = viewModel.account.isNullOrEmpty().not()

            ivClearAccount.visibility = if (viewModel.account.isNullOrEmpty()) View.GONE else View.VISIBLE
            ivClearAccount.setOnClickListener {
                etInputAccount.text?.clear()
            }

            // Only the phone and email types adjust the field; any other type keeps the layout's
            // hint and input type.
            when (viewModel.loginType) {
                LoginAccountType.LOGIN_ACCOUNT_TYPE_PHONE -> {
                    initPhoneNumberView()
                }

                LoginAccountType.LOGIN_ACCOUNT_TYPE_EMAIL -> {
                    initEmailView()
                }
            }
        }
    }

    private fun resetPassword() {
        // Returns without doing anything when the fragment is detached, because the keyboard call
        // and getString need an attached activity.
        if (!isAdded || activity == null) {
            return
        }
        SystemUtils.hideSoftKeyboard(activity, viewBinding.etInputAccount)
        // The typed text is saved before the checks, so viewModel.account holds it even when a
        // check below blocks the step.
        viewModel.account = viewBinding.etInputAccount.text?.toString()

        when (viewModel.loginType) {
            LoginAccountType.LOGIN_ACCOUNT_TYPE_PHONE -> {
                // A false result means a code cannot be sent yet for this account; the user is
                // told it was requested too often.
                val canSendCode = AccountCountdownManager.checkAccount(viewModel)
                if (!canSendCode) {
                    UIApiUtils.showPositiveAlertDialog(
                        mActivity,
                        getString(R.string.register_send_check_code_frequently_ed)
                    )
                    return
                }

                // Overseas phone accounts are blocked when the current country does not support
                // phone numbers.
                if (viewModel.loginLocale == LoginLocale.OVERSEAS && !CountryManager.getInstance().isSupportUsePhoneNumber) {
                    dialogHelper.showWarningAlertDialog(
                        getString(R.string.common_careful),
                        getString(R.string.country_not_support)
                    )
                    return
                }
            }

            // Email has no extra checks and goes straight to doOnNext.
            LoginAccountType.LOGIN_ACCOUNT_TYPE_EMAIL -> {
            }
        }

        doOnNext()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding is not attached to the container; it is assigned before initView, which
        // relies on it.
        viewBinding = FragmentForgetPasswordBinding.inflate(inflater, container, false)
        initView()
        return viewBinding.root
    }

    companion object {
        private const val TAG = "ForgetPasswordViewNode"
        /**
         * Creates the node, runs the caller's block on a Setter bound to the activity, container
         * id and tag, and returns the node.
         */
        fun setup(
            parentActivity: FragmentActivity,
            containerId: Int,
            nodeTag: String,
            setup: BaseFragmentViewNode<ForgetPasswordViewNode>.Setter.() -> Unit
        ): ForgetPasswordViewNode {
            val viewNode = ForgetPasswordViewNode()
            setup(viewNode.Setter(parentActivity, containerId, nodeTag))
            return viewNode
        }
    }
}
