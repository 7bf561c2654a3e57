/*
 * Runs the account-entry step of registration inside a fragment-based view node. It inflates the
 * binding and, based on viewModel.loginLocale, builds either a domestic UI that takes only phone
 * numbers or a foreign UI that switches between phone and email. The Next button validates the
 * input step by step, and a phone account ends in PictureVerificationDialog, whose callback shows
 * a progress circle and then calls doOnNext. Zone and country change events collected in bindData
 * reset the view model and rebuild the UI through reload. The node and its view model share the
 * account, loginType and loginLocale values.
 */
package com.arcsoft.closeli.account.node

import com.arcsoft.privarex.account.node.BaseFragmentViewNode

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.IdRes
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.arcsoft.closeli.AppCountryManager
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.OEM
import com.arcsoft.closeli.R
import com.arcsoft.closeli.account.LoginAccountType
import com.arcsoft.closeli.account.LoginLocale
import com.arcsoft.closeli.databinding.FragmentRegisterInputAccountBinding
import com.arcsoft.closeli.dhmain2.country.CountryListActivity
import com.arcsoft.closeli.login.FragmentUtils
import com.arcsoft.closeli.login.country.CountryFragment
import com.arcsoft.closeli.login.country.CountryManager
import com.arcsoft.closeli.login.verification.AccountCountdownManager
import com.arcsoft.closeli.login.verification.local.PictureVerificationDialog
import com.arcsoft.closeli.network.NetworkManager
import com.arcsoft.privarex.utils.Constant
import com.arcsoft.closeli.utils.JumpUitl
import com.arcsoft.closeli.utils.ScreenUtils
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.utils.UIApiUtils
import com.arcsoft.privarex.utils.coroutine.GlobalDispatchers
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.closeli.utils.ex.isEmail
import com.arcsoft.closeli.utils.ex.isPhone
import com.arcsoft.privarex.utils.ex.onClick
import com.arcsoft.closeli.widget.CustomLineClickSpan
import com.arcsoft.closeli.widget.NoSpaceInputFilter
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.flow.filter
import validation.AccountValidator

/**
 * 普通注册
 */
class NormalRegisterViewNode : BaseFragmentViewNode<NormalRegisterViewNode>() {
    companion object {
        private const val TAG = "NormalRegisterViewNode"
        /**
         * Creates a node and runs the caller's setup lambda on a Setter bound to the activity,
         * container id and node tag. The configured node is returned so the caller can keep a
         * reference to it.
         */
        fun setup(
            parentActivity: FragmentActivity,
            @IdRes containerId: Int,
            nodeTag: String,
            setup: BaseFragmentViewNode<NormalRegisterViewNode>.Setter.() -> Unit
        ): NormalRegisterViewNode {
            return NormalRegisterViewNode().apply {
                Setter(parentActivity, containerId, nodeTag).apply(setup)
            }
        }
    }

    /**
     * Assigned in onCreateView, so reading it before the view exists throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewBinding: FragmentRegisterInputAccountBinding

    /**
     * Resets the view model first so that initView reads default values for account, loginType and
     * loginLocale. It then rebuilds every view state and click handler from those values.
     */
    private fun reload() {
        viewModel.reset() // 恢复到默认状态
        Logger2.log(
            TAG,
            "NormalRegisterViewNode#reload- " + "loginType=${viewModel.loginType}"
        )
        initView()
    }

    /**
     * Hides the back arrow and the title to free vertical space. showAreaWhenSoftInputHide
     * restores both views.
     */
    override fun hideAreaForSoftInput() {
        viewBinding.apply {
            ivBack.visibility = View.GONE
            tvRegisterInputAccount.visibility = View.GONE
        }
    }

    override fun showAreaWhenSoftInputHide() {
        viewBinding.apply {
            ivBack.visibility = View.VISIBLE
            tvRegisterInputAccount.visibility = View.VISIBLE
        }
    }

    /**
     * Passes the node's viewModel to action and returns whatever that call produces.
     */
    override suspend fun onNext(): Int? {
        return action(viewModel)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 会在添加、重建控件时被调用
        arguments = viewModel.startUpBundle
    }

    /**
     * The binding must be assigned before initView and bindData, because both read viewBinding.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = FragmentRegisterInputAccountBinding.inflate(inflater, container, false)
        initView()
        bindData()
        return viewBinding.root
    }

    private fun bindData() {
        // filter { isAdded } drops events while the fragment is detached, so reload never touches
        // views that do not exist. The collection runs in the view lifecycle scope on the
        // main-immediate dispatcher.
        AppSetting.zoneChangeEvent.filter { isAdded }.collect(
            viewLifecycleOwner.lifecycleScope,
            GlobalDispatchers.MainImmediate
        ) { _ ->
            Logger2.log(
                TAG,
                "NormalRegisterViewNode#switchZone- to " +
                        if (AppSetting.useDomesticConfig) "domestic" else "abroad"
            )
            // A zone switch can change loginLocale, so the whole UI is rebuilt rather than
            // patched.
            reload()
        }
        AppCountryManager.countryChangeEvent.filter { isAdded }.collect(
            viewLifecycleOwner.lifecycleScope,
            GlobalDispatchers.MainImmediate
        ) {
            Logger2.log(TAG, "NormalRegisterViewNode#switchZone- change to $it")
            // A country change can alter the district code shown in tvSwitchZone and
            // tvCountryCode, and reload redraws both.
            reload()
        }
    }

    private fun initView() {
        viewBinding.apply {
            // The top padding equals the status bar height, so the content starts below the status
            // bar.
            root.setPadding(
                0,
                ScreenUtils.getStatusBarHeight(activity),
                0,
                0
            )
            // Registers this node as the resize listener of rclRoot.
            rclRoot.setOnResizeListener(this@NormalRegisterViewNode)
            // Refills the field from the view model. After reload this is the reset value, and
            // after recreating the view it is the last account that was saved.
            etInputAccount.setText(viewModel.account)
            ivBack.setOnClickListener {
                SystemUtils.hideSoftKeyboard(activity, etInputAccount)
                onBack()
            }
            // The switch-zone label and icon appear only when the OEM is IPCGlobal. The label
            // reads as the country name, a plus sign and the district code, for example
            // "Spain+34".
            tvSwitchZone.visibility =
                if (Constant.oem == OEM.IPCGlobal) View.VISIBLE else View.GONE
            ivSwitchZone.visibility =
                if (Constant.oem == OEM.IPCGlobal) View.VISIBLE else View.GONE
            tvSwitchZone.text =
                "${AppCountryManager.currentCountry.localizedName}+${AppCountryManager.currentCountry.districtCode}"
            // Opens the country list. Any resulting change that arrives on countryChangeEvent
            // triggers reload through bindData.
            tvSwitchZone.onClick {
                startActivity(Intent(parentActivity, CountryListActivity::class.java))
            }
            ivSwitchZone.onClick {
                startActivity(Intent(parentActivity, CountryListActivity::class.java))
            }

            ivClearAccount.setOnClickListener {
                etInputAccount.text?.clear()
            }
            // The clear icon starts hidden when the prefilled account is null or empty. After
            // that, the text watcher keeps it in sync.
            ivClearAccount.visibility =
                if (TextUtils.isEmpty(viewModel.account)) View.GONE else View.VISIBLE
            val textWatcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                // Each edit updates three things: the clear icon shows only for non-empty text,
                // Next is enabled only for non-empty text, and any earlier error message is
                // hidden.
                override fun afterTextChanged(s: Editable?) {
                    ivClearAccount.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
                    btnNext.isEnabled = !s.isNullOrEmpty()
                    tvErrorMessage.visibility = View.GONE
                }
            }
            etInputAccount.addTextChangedListener(textWatcher)

            // Assigning filters replaces the whole array, so NoSpaceInputFilter becomes the only
            // filter on the field.
            etInputAccount.filters = arrayOf(NoSpaceInputFilter())

            initRegisterTips()

            // Exactly one locale-specific builder runs. Each one installs its own btnNext click
            // handler, hint and input type.
            if (viewModel.loginLocale == LoginLocale.DOMESTIC) {
                initDomesticUI()
            } else {
                initForeignUI()
            }

            // This block runs after the locale-specific setup, so in IPCGlobal with phone login it
            // overrides the country area. The area stays visible, but its click listener set by
            // initForeignUI is removed and the arrow is hidden. The code is then taken from
            // AppCountryManager rather than CountryManager.
            if (Constant.oem == OEM.IPCGlobal) {
                if (viewModel.loginType == LoginAccountType.LOGIN_ACCOUNT_TYPE_PHONE) {
                    val flag = viewModel.loginType == LoginAccountType.LOGIN_ACCOUNT_TYPE_PHONE
                    clCountryArea.visibility = if (flag) View.VISIBLE else View.GONE
                    clCountryArea.setOnClickListener(null)
                    ivDown.visibility = View.GONE
                    tvCountryCode.visibility = if (flag) View.VISIBLE else View.GONE
                    tvCountryCode.text =
                        "+${AppCountryManager.currentCountry.districtCode}"

                }
            }
        }
    }

    /**
     * Builds the agreement sentence and makes the named parts of it clickable.
     */
    private fun FragmentRegisterInputAccountBinding.initRegisterTips() {
        if (AppSetting.IS_APP_SECUSCCLOUD) {
            val tip2: String = getString(R.string.register_xr_tip2)
            val fullTips = "${getString(R.string.register_tip1)} $tip2"
            val ss = SpannableString(fullTips)
            ss.setSpan(
                CustomLineClickSpan(R.color.app_base) {
                    startActivity(JumpUitl.createUserAgreementIntent(activity))
                },
                fullTips.indexOf(tip2),
                fullTips.indexOf(tip2) + tip2.length,
                SpannableString.SPAN_INCLUSIVE_INCLUSIVE
            )
            tvRegisterTips.text = ss
        } else {
            // The four tips are joined with single spaces. tip2 links to the user agreement and
            // tip4 links to the privacy policy. indexOf finds the first match, so if the text of
            // tip2 or tip4 also appears earlier in the sentence, the span lands on that earlier
            // match.
            val fullTips =
                "${getString(R.string.register_tip1)} ${getString(R.string.register_tip2)} ${
                    getString(R.string.resister_tip3)
                } ${getString(R.string.register_tip4)}"
            val ss = SpannableString(fullTips)
            ss.setSpan(
                CustomLineClickSpan(R.color.app_base) {
                    startActivity(JumpUitl.createUserAgreementIntent(activity))
                },
                fullTips.indexOf(getString(R.string.register_tip2)),
                fullTips.indexOf(getString(R.string.register_tip2)) + getString(R.string.register_tip2).length,
                SpannableString.SPAN_INCLUSIVE_INCLUSIVE
            )
            ss.setSpan(
                CustomLineClickSpan(R.color.app_base) {
                    startActivity(JumpUitl.createPrivacyPolicyIntent(activity))
                },
                fullTips.indexOf(getString(R.string.register_tip4)),
                fullTips.indexOf(getString(R.string.register_tip4)) + getString(R.string.register_tip4).length,
                SpannableString.SPAN_INCLUSIVE_INCLUSIVE
            )
            tvRegisterTips.text = ss
        }
        // LinkMovementMethod is needed for the click spans to receive taps. A highlight color of 0
        // stops the tapped link from getting a tinted background.
        tvRegisterTips.movementMethod = LinkMovementMethod.getInstance()
        tvRegisterTips.highlightColor = 0
    }

    /**
     * Domestic registration accepts only phone numbers, so the method switcher and the country
     * arrow are hidden.
     */
    private fun FragmentRegisterInputAccountBinding.initDomesticUI() {
        Logger2.log(TAG, "NormalRegisterViewNode#initDomesticUI")
        tvRegisterInputAccount.setText(R.string.register_input_phone_number)
        clChangeRegisterMethod.visibility = View.GONE
        ivDown.visibility = View.GONE
        cbRegisterAgreePolicy.visibility = View.VISIBLE
        tvRegisterTips.gravity = Gravity.START // 协议内容左对齐
        // 立即注册
        btnNext.setOnClickListener {
            // Ignores clicks that arrive after the fragment is detached. requireContext and
            // getString further down would throw in that state.
            if (!isAdded || context == null) return@setOnClickListener
            SystemUtils.hideSoftKeyboard(activity, etInputAccount)
            // 同意隐私政策勾选框可见的情况下，但是同意隐私政策未勾选
            if (cbRegisterAgreePolicy.isShown && !cbRegisterAgreePolicy.isChecked) {
                Toast.makeText(context, R.string.register_agree_polic_hint, Toast.LENGTH_SHORT)
                    .show()
                return@setOnClickListener
            }
            // Unlike the foreign flow, the domestic flow trims the account before storing and
            // validating it.
            viewModel.account = etInputAccount.text?.toString()?.trim()
            // The checks run in order: phone format, then AccountValidator, then the
            // send-frequency limit for this account and country code. The first failure shows its
            // message and ends the click.
            viewModel.account?.let { account ->
                if (!account.isPhone()) {
                    tvErrorMessage.setText(R.string.setting_share_wrong_number_content_ed)
                    tvErrorMessage.visibility = View.VISIBLE
                    return@setOnClickListener
                }
                if (AccountValidator.isInvalid(viewModel.account)) {
                    UIApiUtils.showPositiveAlertDialog(
                        activity,
                        getString(R.string.login_invalid_name_ed)
                    )
                    return@setOnClickListener
                }
                // When checkAccount returns false, the alert named
                // register_send_check_code_frequently_ed is shown and no verification dialog
                // opens.
                if (!AccountCountdownManager.checkAccount(
                        account,
                        CountryManager.getInstance().currentModel.countryCode
                    )
                ) {
                    UIApiUtils.showPositiveAlertDialog(
                        activity,
                        getString(R.string.register_send_check_code_frequently_ed)
                    )
                    return@setOnClickListener
                }
                // 显示图形验证码
                PictureVerificationDialog(requireContext(), "Register") { dialog ->
                    dialog.cancel()
                    SystemUtils.showProgressCircle(
                        activity, getString(R.string.common_connecting_msg)
                    )
                    doOnNext()
                }.show()
            } ?: kotlin.run {
                tvErrorMessage.setText(R.string.setting_share_wrong_number_content_ed)
                tvErrorMessage.visibility = View.VISIBLE
            }
        }
        tvCountryCode.visibility = View.GONE
        etInputAccount.inputType = InputType.TYPE_CLASS_PHONE
        etInputAccount.setHint(R.string.login_input_phone_hint)
        // Next starts enabled only if the field already holds text, for example an account
        // restored from the view model.
        btnNext.isEnabled = !etInputAccount.text.isNullOrEmpty()
    }


    /**
     * 国外注册界面
     */
    private fun FragmentRegisterInputAccountBinding.initForeignUI() {
        Logger2.log(TAG, "NormalRegisterViewNode#initForeignUI")
        // The phone/email switcher appears only outside IS_APP_SECUSCCLOUD and only when the view
        // model supports phone login.
        if (!AppSetting.IS_APP_SECUSCCLOUD && viewModel.supportPhoneLogin) {
            clChangeRegisterMethod.visibility = View.VISIBLE
        } else {
            clChangeRegisterMethod.visibility = View.GONE
        }
        // Applies the input type, hint and checkbox visibility for the current loginType before
        // the click handlers below are installed.
        initForeignUIWithLoginType()
        tvRegisterTips.gravity = Gravity.START // 协议内容左对齐
        // 国家列表
        clCountryArea.setOnClickListener {
            CountryFragment().apply {
                setTargetFragment(
                    this@NormalRegisterViewNode,
                    CountryFragment.REQUEST_COUNTRY_CODE
                )
            }.also {
                FragmentUtils.addFragmentToActivity(
                    parentFragmentManager,
                    CountryFragment.newInstance(),
                    R.id.contentFrame, "TAG_COUNTRY_LIST"
                )
            }
        }
        // 切换注册方式：邮箱 <=> 手机号
        ivRegisterByAnotherWay.setOnClickListener {
            // Flips between email and phone and clears the field. Clearing fires the text watcher,
            // which disables Next and hides the error. The type-specific views are then reapplied.
            viewModel.switchLoginType()
            etInputAccount.setText("")
            initForeignUIWithLoginType()
        }

        // 立即注册
        btnNext.setOnClickListener { _ ->
            if (!isAdded || context == null) return@setOnClickListener
            SystemUtils.hideSoftKeyboard(activity, etInputAccount)
            val account = etInputAccount.text?.toString()
            if (AccountValidator.isInvalid(account)) {
                UIApiUtils.showPositiveAlertDialog(
                    activity,
                    getString(R.string.register_invalid_email_ed)
                )
                return@setOnClickListener
            }

            // The account is stored untrimmed before the type check, so the view model keeps it
            // even when validation fails.
            viewModel.account = account
            if (viewModel.loginType == LoginAccountType.LOGIN_ACCOUNT_TYPE_EMAIL) {
                if (account == null || !account.isEmail()) {
                    tvErrorMessage.setText(R.string.setting_share_wrong_email_content_ed)
                    tvErrorMessage.visibility = View.VISIBLE
                    return@setOnClickListener
                }
                doOnNext()
            } else {
                // The consent dialog opens only if some visible checkbox is unchecked. isShown
                // also requires every ancestor view to be visible.
                if (((cbRegisterAgreePolicy.isShown && !cbRegisterAgreePolicy.isChecked) || (cbAgreeReceiveMsg.isShown && !cbAgreeReceiveMsg.isChecked))) {
                    var tips: CharSequence? = null
                    // There are three cases. Both unchecked gives the py_msg text. Policy checked
                    // but messages unchecked gives the msg text. Any other case, meaning the
                    // policy is unchecked, gives the py text.
                    tips = if (cbRegisterAgreePolicy.isShown && !cbRegisterAgreePolicy.isChecked && cbAgreeReceiveMsg.isShown && !cbAgreeReceiveMsg.isChecked) {
                        getString(
                            R.string.register_message_content_discription_py_msg
                        )
                    } else if (cbRegisterAgreePolicy.isShown && cbRegisterAgreePolicy.isChecked && cbAgreeReceiveMsg.isShown && !cbAgreeReceiveMsg.isChecked) {
                        getString(R.string.register_message_content_discription_msg)
                    } else {
                        getString(R.string.register_message_content_discription_py)
                    }
                    val eulaTip = getString(R.string.common_eula)
                    // Link spans are added only when the chosen text contains the EULA title.
                    // Inside that, each link is applied only if its own title is found (index !=
                    // -1).
                    if (tips!!.contains(eulaTip)) {
                        try {
                            val ss = SpannableString(tips)
                            val policyTip = getString(R.string.register_tip4)
                            var index = ss.indexOf(eulaTip)
                            if (index != -1) {
                                ss.setSpan(
                                    CustomLineClickSpan(R.color.app_base) {
                                        startActivity(
                                            JumpUitl.createUserAgreementIntent(
                                                activity
                                            )
                                        )
                                    },
                                    index,
                                    index + eulaTip.length,
                                    SpannableString.SPAN_INCLUSIVE_INCLUSIVE
                                )
                            }
                            index = ss.indexOf(policyTip)
                            if (index != -1) {
                                ss.setSpan(
                                    CustomLineClickSpan(R.color.app_base) {
                                        startActivity(
                                            JumpUitl.createPrivacyPolicyIntent(
                                                activity
                                            )
                                        )
                                    },
                                    index,
                                    index + policyTip.length,
                                    SpannableString.SPAN_INCLUSIVE_INCLUSIVE
                                )
                            }
                            // Replaces the plain string with the spanned one. If span creation
                            // throws, the plain text stays as the dialog message.
                            tips = ss
                        } catch (e: Exception) {
                            // ignore
                        }
                    }
                    // Confirming ticks both checkboxes, dismisses the dialog and continues with
                    // processPhoneRegister. "Not for now" only dismisses.
                    UIApiUtils.createAlertBuilder(activity).setMessage(tips)
                        .setPositiveButton(
                            getString(R.string.register_message_dialog_confirm)
                        ) { dialog, _ ->
                            cbRegisterAgreePolicy.isChecked = true
                            cbAgreeReceiveMsg.isChecked = true
                            dialog.dismiss()
                            processPhoneRegister(account)
                        }.setNegativeButton(getString(R.string.notForNow)) { dialog, _ -> dialog.dismiss() }.create().apply {
                            // Removes the tap highlight from any links in the dialog message.
                            messageView.highlightColor = 0
                            show()
                        }
                } else {
                    // Both agreements are already satisfied or hidden, so the phone checks run
                    // directly.
                    processPhoneRegister(account)
                }
            }
        }
        // Reads the view model rather than the field. Because initView copied viewModel.account
        // into the field, the two start out with the same value.
        btnNext.isEnabled = !TextUtils.isEmpty(viewModel.account)
    }

    /**
     * Sets the input type, hint, country area, switcher icon and label, and the agreement rows for
     * the current loginType. This runs at setup and after every switch.
     */
    private fun FragmentRegisterInputAccountBinding.initForeignUIWithLoginType() {
        // In email mode both agreement checkboxes are hidden, so the phone-only consent dialog in
        // the Next handler never applies.
        if (viewModel.loginType == LoginAccountType.LOGIN_ACCOUNT_TYPE_EMAIL) {
            etInputAccount.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            etInputAccount.setHint(R.string.login_input_email_hint)
            clCountryArea.visibility = View.GONE
            ivRegisterByAnotherWay.setImageResource(R.mipmap.icn_phone_n)
            tvRegisterByAnotherWay.setText(R.string.register_account_by_phone_number)
            cbRegisterAgreePolicy.isVisible = false // 不显示隐私政策勾选框
            llGreeReceiveMsg.isVisible = false // 不显示同意接收APP消息推送
            tvAgreeReceiveMsgDescription.isVisible = false
        } else {
            // When CountryManager has no current model, the country code text is left unchanged.
            CountryManager.getInstance().getCurrentModel()?.run {
                tvCountryCode.text = "+$countryCode"
            }
            etInputAccount.inputType = InputType.TYPE_CLASS_PHONE
            etInputAccount.setHint(R.string.login_input_phone_hint)
            clCountryArea.visibility = View.VISIBLE
            ivRegisterByAnotherWay.setImageResource(R.mipmap.icn_email_n)
            tvRegisterByAnotherWay.setText(R.string.register_account_by_email)
            // Phone mode shows the policy row and the message-consent row again, since a switch
            // from email mode may have hidden them.
            llPolicyAgree.isVisible = true
            llGreeReceiveMsg.isVisible = true
            cbRegisterAgreePolicy.isVisible = true
            tvAgreeReceiveMsgTips.text = getString(R.string.register_tip_agree_msg)
            tvAgreeReceiveMsgDescription.isVisible = true
            // The description joins two strings, and the second string has the app name inserted
            // into it.
            tvAgreeReceiveMsgDescription.text = getString(R.string.register_tip_agree_discription1) +
                    getString(
                        R.string.register_tip_agree_discription2, SystemUtils.getAppName(context)
                    )
        }
        // The title follows the login type: the phone prompt for phone accounts, otherwise the
        // email hint.
        tvRegisterInputAccount.setText(
            if (viewModel.loginType == LoginAccountType.LOGIN_ACCOUNT_TYPE_PHONE) R.string.register_input_phone_number else R.string.login_input_email_hint
        )
    }

    /**
     * Checks a phone account in order: format, then country support, then network connectivity,
     * then the per-account send-frequency limit. Each failure shows its own dialog and stops. Only
     * when every check passes does the picture verification open, and its callback calls doOnNext.
     */
    private fun processPhoneRegister(account: String?) {
        viewBinding.apply {
            if (account == null || !account.isPhone()) {
                tvErrorMessage.setText(R.string.setting_share_wrong_number_content_ed)
                tvErrorMessage.visibility = View.VISIBLE
                return@apply
            }

            // Phone registration is refused when the current country does not support phone
            // numbers. This is checked before the network, so the result does not depend on
            // connectivity.
            if (!CountryManager.getInstance().isSupportUsePhoneNumber) {
                dialogHelper.showWarningAlertDialog(
                    getString(R.string.common_careful),
                    getString(R.string.country_not_support)
                )
                return@apply
            }
            if (!NetworkManager.isNetworkConnected()) {
                dialogHelper.showNetInvalidDialog()
                return@apply
            }
            // 校验是否频繁获取验证码
            if (!AccountCountdownManager.checkAccount(account, CountryManager.getInstance().countryCode)) {
                UIApiUtils.showPositiveAlertDialog(
                    activity, getString(R.string.register_send_check_code_frequently_ed)
                )
                return@apply
            }
            // 图形验证码
            PictureVerificationDialog(requireContext(), "Register") { dialog ->
                dialog.cancel()
                SystemUtils.showProgressCircle(
                    activity, getString(R.string.common_connecting_msg)
                )
                doOnNext()
            }.show()
        }
    }
}
