/*
 * onCreateView inflates the binding. initView then fills the fields from the shared view model and
 * wires every button, and bindData subscribes to zone and country changes for as long as the view
 * lives. The register and reset links read the account from the view model, so the typed account
 * is copied there first. Login classifies the account as phone or email and stops at the first
 * failed check (number form, validator, network). Otherwise it hands the account to
 * saveAccountAndPassword behind a progress circle.
 */
package com.arcsoft.privarex.account.node

import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.arcsoft.closeli.AppCountryManager
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.account.AccountBusinessLinkFactory
import com.arcsoft.closeli.account.LoginAccountType
import com.arcsoft.closeli.account.LoginLocale
import com.arcsoft.closeli.account.action.OneClickLoginManager
import com.arcsoft.closeli.login.FragmentUtils
import com.arcsoft.closeli.login.country.CountryFragment
import com.arcsoft.closeli.login.country.CountryManager
import com.arcsoft.closeli.network.NetworkManager
import com.arcsoft.closeli.utils.ScreenUtils
import com.arcsoft.privarex.utils.coroutine.GlobalDispatchers
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.closeli.utils.ex.isEmail
import com.arcsoft.closeli.utils.ex.isPhone
import com.arcsoft.privarex.R
import com.arcsoft.privarex.databinding.FragmentLoginBinding
import com.arcsoft.closeli.utils.SystemUtils
import login.LoginEnvironment
import thirdparty.ThirdPartyLoginHelper
import validation.AccountValidator

/**
 * The sign-in screen that the login activity shows first: account and password, the country of a
 * phone number, and the ways on to register, reset the password or sign in through another
 * service. Sign-in itself is the node's action; its result picks the next node.
 */
class NormalLoginViewNode : BaseFragmentViewNode<NormalLoginViewNode>() {
    companion object {
        private const val TAG = "NormalLoginViewNode"

        /**
         * Builds a node and runs the setup block on a Setter for the given activity, container and
         * tag. normalLoginViewNodeSetup is used when no block is passed.
         */
        fun setup(
            parentActivity: FragmentActivity,
            containerId: Int,
            nodeTag: String,
            setup: BaseFragmentViewNode<NormalLoginViewNode>.Setter.() -> Unit = normalLoginViewNodeSetup
        ): NormalLoginViewNode = NormalLoginViewNode().apply {
            Setter(parentActivity, containerId, nodeTag).apply(setup)
        }
    }

    lateinit var viewBinding: FragmentLoginBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = FragmentLoginBinding.inflate(inflater, container, false)
        // initView runs before bindData, so the country area already has its first state when the
        // change events start to arrive.
        initView()
        bindData()
        return viewBinding.root
    }

    private fun initView() {
        viewBinding.apply {
            rclRoot.setPadding(0, ScreenUtils.getStatusBarHeight(activity), 0, 0)
            rclRoot.setOnResizeListener(this@NormalLoginViewNode)
            // Filled from the view model, so text kept there by keepTypedAccount or an earlier
            // pass shows again when the view is rebuilt.
            etLoginAccount.setText(viewModel.account)
            etLoginPassword.setText(viewModel.password)
            ivShowPassword.setOnCheckedChangeListener { _, isChecked ->
                etLoginPassword.transformationMethod = if (isChecked) {
                    HideReturnsTransformationMethod.getInstance()
                } else {
                    PasswordTransformationMethod.getInstance()
                }
                // Changing the transformation moves the cursor, so it is put back at the end of
                // the text.
                etLoginPassword.setSelection(etLoginPassword.text?.length ?: 0)
            }
            clCountryArea.setOnClickListener {
                // The country list is added over this screen in the parent's container under the
                // tag TAG_COUNTRY_LIST.
                FragmentUtils.addFragmentToActivity(
                    parentFragmentManager,
                    CountryFragment.newInstance(),
                    parentViewId,
                    "TAG_COUNTRY_LIST"
                )
            }
            btnLogin.setOnClickListener { login() }
            tvRegister.setOnClickListener {
                keepTypedAccount()
                AccountBusinessLinkFactory.createRegisterLink(viewModel, parentActivity, parentViewId).show()
            }
            tvForgetPassword.setOnClickListener {
                keepTypedAccount()
                AccountBusinessLinkFactory.createForgetPasswordLink(viewModel, parentActivity, parentViewId).show()
            }
            tvLoginFacebook.setOnClickListener {
                AccountBusinessLinkFactory.createFaceBookLoginLink(this@NormalLoginViewNode).show()
            }
            tvLoginWechat.setOnClickListener {
                AccountBusinessLinkFactory.createWeChatLoginLink(this@NormalLoginViewNode).show()
            }
            tvOneClickLogin.setOnClickListener {
                // prepare runs before the link is shown.
                OneClickLoginManager.prepare(requireContext())
                AccountBusinessLinkFactory.createOneClickLoginLink(this@NormalLoginViewNode).show()
            }
        }
        initCountryArea()
        initThirdPartyLogin()
    }

    /** Only the sign-in services that this build and device offer are shown. */
    private fun initThirdPartyLogin() {
        val environment = LoginEnvironment(this)
        val helper = ThirdPartyLoginHelper.instance
        // init runs before checkEnvAvailable is asked below.
        OneClickLoginManager.init()
        viewBinding.apply {
            tvLoginFacebook.visibility = if (helper.supportFaceBookLogin(environment)) View.VISIBLE else View.GONE
            tvLoginWechat.visibility = if (helper.supportWeChatLogin(environment)) View.VISIBLE else View.GONE
            tvOneClickLogin.visibility = if (OneClickLoginManager.checkEnvAvailable()) View.VISIBLE else View.GONE
        }
    }

    /** The country only matters for phone numbers, so domestic builds don't offer it. */
    private fun initCountryArea() {
        viewBinding.clCountryArea.visibility =
            if (viewModel.loginLocale == LoginLocale.OVERSEAS) View.VISIBLE else View.GONE
        // The code is shown with a leading plus: a country code of 44 shows as +44.
        viewBinding.tvCountryCode.text = "+${CountryManager.getInstance().countryCode}"
    }

    private fun bindData() {
        // Both collections are tied to the view's lifecycle scope, so they stop when the view is
        // destroyed and start again from onCreateView with a new one. MainImmediate runs the
        // blocks on the main thread for the UI updates.
        BooleanFilterFlow(AppSetting.zoneChangeEvent, this).collect(
            viewLifecycleOwner.lifecycleScope,
            GlobalDispatchers.MainImmediate
        ) {
            // An account typed for the other zone is no use there.
            viewModel.reset()
            clearAccountIfValid(true, viewBinding.etLoginAccount, this)
            initCountryArea()
        }
        CountryDataFilterFlow(AppCountryManager.countryChangeEvent, this).collect(
            viewLifecycleOwner.lifecycleScope,
            GlobalDispatchers.MainImmediate
        ) {
            initCountryArea()
        }
    }

    /** The register and reset screens start from the account typed here. */
    private fun keepTypedAccount() {
        viewModel.account = viewBinding.etLoginAccount.text?.toString()?.trim()
        // Blank text becomes null rather than an empty string.
        if (viewModel.account.isNullOrEmpty()) viewModel.account = null
    }

    private fun login() {
        val account = viewBinding.etLoginAccount.text?.toString()?.trim() ?: ""
        // Domestic logins are always by phone. Overseas, an account counts as a phone only if
        // isEmail rejects it and isPhone accepts it; anything else, including an account neither
        // accepts, is treated as email.
        viewModel.loginType = when {
            viewModel.loginLocale == LoginLocale.DOMESTIC -> LoginAccountType.LOGIN_ACCOUNT_TYPE_PHONE
            !account.isEmail() && account.isPhone() -> LoginAccountType.LOGIN_ACCOUNT_TYPE_PHONE
            else -> LoginAccountType.LOGIN_ACCOUNT_TYPE_EMAIL
        }
        // Overseas, the phone type already requires isPhone, so this check stops only a domestic
        // account that isn't a number. An empty account passes on to the validator.
        if (viewModel.loginType == LoginAccountType.LOGIN_ACCOUNT_TYPE_PHONE && account.isNotEmpty() && !account.isPhone()) {
            showWrongNumberToast(this)
            return
        }
        if (AccountValidator.isInvalid(account)) {
            showInvalidNameAlert(this)
            return
        }
        if (!NetworkManager.isNetworkConnected()) {
            dialogHelper.showNetInvalidDialog()
            return
        }
        // Each failed check returns before this point, so the keyboard and progress circle change
        // only for an attempt that goes out.
        SystemUtils.hideSoftKeyboard(mActivity, viewBinding.etLoginPassword)
        SystemUtils.showProgressCircle(mActivity, getString(R.string.common_connecting_msg))
        saveAccountAndPassword(this, account)
    }
}
