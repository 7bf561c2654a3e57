/*
 * Collects the account to bind as a phone number or an email address, then passes it on through
 * the shared viewModel and doOnNext. initData first sets viewModel.loginType from
 * viewModel.loginLocale and keeps the stored account only if it fits that type. initView then
 * fills the field from that account, wires the common views and applies the domestic or foreign
 * layout according to AppSetting.useDomesticConfig. In the domestic layout the Next button runs
 * checkPhoneNumber before moving on. In the foreign layout Next stores the typed text directly.
 */
package com.arcsoft.privarex.account.node

import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.FragmentActivity

import com.arcsoft.closeli.AppSetting
import com.arcsoft.privarex.R
import com.arcsoft.closeli.account.LoginAccountType
import com.arcsoft.closeli.account.LoginLocale
import com.arcsoft.privarex.databinding.FragmentBindInputAccountBinding
import com.arcsoft.closeli.login.FragmentUtils
import com.arcsoft.closeli.login.country.CountryFragment
import com.arcsoft.closeli.login.verification.AccountCountdownManager
import com.arcsoft.closeli.network.NetworkManager
import com.arcsoft.closeli.utils.JumpUitl
import com.arcsoft.closeli.utils.ScreenUtils
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.utils.UIApiUtils
import com.arcsoft.closeli.utils.ex.isEmail
import com.arcsoft.closeli.utils.ex.isPhone
import com.arcsoft.closeli.widget.CustomLineClickSpan

import formatter.BlankTextCheck

//绑定账号
class InputAccountViewNode : BaseFragmentViewNode<InputAccountViewNode>() {
    companion object {
        /**
         * Builds a node and runs the caller's configuration block against a Setter made from the
         * activity, container id and tag, then returns the configured node.
         */
        fun setup(
            parentActivity: FragmentActivity,
            containerId: Int,
            nodeTag: String,
            setup: BaseFragmentViewNode<InputAccountViewNode>.Setter.() -> Unit
        ): InputAccountViewNode {
            return InputAccountViewNode().apply {
                setup(Setter(parentActivity, containerId, nodeTag))
            }
        }

        private const val TAG = "InputAccountViewNode"
    }

    /**
     * Assigned only in onCreateView, so reading it before the view is created throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewBinding: FragmentBindInputAccountBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = FragmentBindInputAccountBinding.inflate(inflater, container, false)
        // initData must run before initView, because initView fills the input from
        // viewModel.account and that value is pruned here first.
        initData()
        initView()
        return viewBinding.root
    }

    /**
     * Puts the back button and the account field back once the soft keyboard is gone, reversing
     * hideAreaForSoftInput.
     */
    override fun showAreaWhenSoftInputHide() {
        viewBinding.ivBack.visibility = View.VISIBLE
        viewBinding.etInputAccount.visibility = View.VISIBLE
    }

    override fun hideAreaForSoftInput() {
        viewBinding.ivBack.visibility = View.GONE
        viewBinding.etInputAccount.visibility = View.VISIBLE
    }

    private fun initData() {
        // A stored account that does not match the mode is dropped. For example, in overseas mode
        // a value for which isEmail() is false becomes null, so the field starts empty.
        if (viewModel.loginLocale == LoginLocale.OVERSEAS) {
            viewModel.loginType = LoginAccountType.LOGIN_ACCOUNT_TYPE_EMAIL
            val account = viewModel.account
            viewModel.account =
                if (account != null && account.isEmail()) account else null
        } else {
            viewModel.loginType = LoginAccountType.LOGIN_ACCOUNT_TYPE_PHONE
            val account = viewModel.account
            viewModel.account =
                if (account != null && account.isPhone()) account else null
        }
    }

    private fun initView() {
        viewBinding.rclRoot.setPadding(
            0,
            ScreenUtils.getStatusBarHeight(activity),
            0,
            0
        )
        // Passes this node to the root's resize listener, which is how the soft-input show and
        // hide callbacks above are reached.
        viewBinding.root.setOnResizeListener(this)
        viewBinding.ivBack.setOnClickListener { onBack() }
        viewBinding.ivClearAccount.setOnClickListener {
            viewBinding.etInputAccount.text?.clear()
        }

        // Next stays enabled only while the field has text. The watcher is added before setText
        // below, so the prefilled account also sets the button's starting state.
        viewBinding.etInputAccount.addTextChangedListener(afterTextChanged = { text ->
            viewBinding.btnNext.isEnabled = !text.isNullOrEmpty()
        })

        viewBinding.etInputAccount.setText(viewModel.account ?: "")
        val tips = getTips()
        viewBinding.tvRegisterTips.text = tips
        // A link movement method is needed for the clickable spans to get taps, and the
        // transparent highlight keeps a tapped link from getting a coloured background.
        viewBinding.tvRegisterTips.movementMethod = LinkMovementMethod.getInstance()
        viewBinding.tvRegisterTips.highlightColor = Color.TRANSPARENT
        if (AppSetting.useDomesticConfig) {
            initDomesticUI()
        } else {
            initForeignUI()
        }
    }

    /**
     * Each link span is placed by searching the assembled text for its part with indexOf, so the
     * first match gets the link. For example, tip1 "AB" and tip2 "CD" give "AB CD", which puts the
     * span at 3 to 5.
     */
    private fun getTips(): SpannableString {
        return if (AppSetting.IS_APP_SECUSCCLOUD) {
            val tip2 = getString(R.string.register_xr_tip2)
            val content = getString(R.string.register_tip1) + " " + tip2
            SpannableString(content).apply {
                setSpan(
                    CustomLineClickSpan(R.color.app_base) {
                        startActivity(JumpUitl.createUserAgreementIntent(mActivity))
                    },
                    indexOf(tip2), indexOf(tip2) + tip2.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        } else {
            // Joins four parts with single spaces. Only the second part links to the user
            // agreement and the fourth to the privacy policy, and the first and third stay plain.
            val content =
                getString(R.string.register_tip1) + " " + getString(R.string.register_tip2) + " " + getString(
                    R.string.resister_tip3
                ) + " " + getString(R.string.register_tip4)
            SpannableString(content).apply {
                setSpan(
                    CustomLineClickSpan(R.color.app_base) {
                        startActivity(JumpUitl.createUserAgreementIntent(mActivity))
                    },
                    indexOf(getString(R.string.register_tip2)),
                    indexOf(
                        getString(R.string.register_tip2)
                    )
                            + getString(R.string.register_tip2).length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE,

                    )

                setSpan(
                    CustomLineClickSpan(R.color.app_base) {
                        startActivity(
                            JumpUitl.createPrivacyPolicyIntent(mActivity)
                        )
                    },
                    indexOf(getString(R.string.register_tip4)),
                    indexOf(getString(R.string.register_tip4)) + getString(R.string.register_tip4).length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE,
                )
            }
        }
    }

    /**
     * 初始化UI  国内版本
     */
    private fun initDomesticUI() {
        // Phone mode: phone keyboard, country area shown and agreement checkbox shown. Next goes
        // through checkPhoneNumber, so doOnNext runs only after every check passes.
        viewBinding.apply {
            tvRegisterInputAccount.setText(R.string.account_bind_by_phone)
            etInputAccount.inputType = InputType.TYPE_CLASS_PHONE
            etInputAccount.setHint(R.string.login_input_phone_hint)
            clCountryArea.visibility = View.VISIBLE
            //隐藏 切换登录按钮
            tvRegisterByAnotherWay.setText(R.string.register_account_by_email)
            tvRegisterByAnotherWay.visibility = View.GONE

            ivDown.visibility = View.GONE
            cbRegisterAgreePolicy.visibility = View.VISIBLE
            tvRegisterTips.gravity = Gravity.START
            btnNext.setOnClickListener {
                if (checkPhoneNumber()) {
                    doOnNext()
                }
            }
        }
        // Hides the country code and sets the phone input type again. The button state is then
        // recomputed from the text already set in initView.
        viewBinding.tvCountryCode.visibility = View.GONE
        viewBinding.apply {
            etInputAccount.inputType = InputType.TYPE_CLASS_PHONE
            btnNext.isEnabled = !etInputAccount.text.isNullOrEmpty()
        }
    }

    /**
     * 初始化UI  国外版本
     */
    private fun initForeignUI() {
        // Email mode: the country area, agreement checkbox and tips are all gone. Because the
        // checkbox is gone, checkPhoneNumber would skip the agreement check in this mode.
        viewBinding.apply {
            tvRegisterInputAccount.setText(R.string.account_bind_by_email)
            etInputAccount.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            etInputAccount.setHint(R.string.login_input_email_hint)
            clCountryArea.visibility = View.GONE
            //隐藏 切换登录按钮
            tvRegisterByAnotherWay.setText(R.string.register_account_by_phone_number)
            tvRegisterByAnotherWay.visibility = View.GONE

            cbRegisterAgreePolicy.visibility = View.GONE
            tvRegisterTips.gravity = Gravity.CENTER
            tvRegisterTips.visibility = View.GONE
            clCountryArea.setOnClickListener {
                val fragmentActivity = activity as FragmentActivity
                FragmentUtils.addFragmentToActivity(
                    fragmentActivity.supportFragmentManager,
                    CountryFragment.newInstance(),
                    R.id.contentFrame,
                    "TAG_COUNTRY_LIST"
                )
            }
            btnNext.isEnabled = !etInputAccount.text.isNullOrEmpty()
            btnNext.setOnClickListener {
                // Stores the raw text with no format check. The button is disabled while the field
                // is empty, so an empty value is not normally stored here.
                viewModel.account = etInputAccount.text?.toString()
                doOnNext()
            }
        }
    }

    /**
     * 校验协议勾选、手机号格式及网络状态，通过后保存账号
     */
    private fun checkPhoneNumber(): Boolean {
        if (!isAdded || context == null) return false
        SystemUtils.hideSoftKeyboard(mActivity, viewBinding.etInputAccount)
        // isShown is true only when the checkbox and all of its ancestors are visible, so the
        // agreement must be ticked only where the checkbox is actually on screen.
        if (viewBinding.cbRegisterAgreePolicy.isShown) {
            if (!viewBinding.cbRegisterAgreePolicy.isChecked) {
                Toast.makeText(context, R.string.register_agree_polic_hint, Toast.LENGTH_SHORT)
                    .show()
                return false
            }
        }
        val tel = viewBinding.etInputAccount.text?.toString()
        if (BlankTextCheck.isEmpty(tel)) {
            UIApiUtils.showPositiveAlertDialog(
                mActivity,
                getString(R.string.login_blank_email_ed)
            )
            return false
        }
        // Network and countdown checks apply only to text that passes isPhone(). Anything else
        // falls through to the inline error message.
        if (tel?.isPhone() == true) {
            if (!NetworkManager.isNetworkConnected()) {
                dialogHelper.showNetInvalidDialog()
                return false
            }
            // When AccountCountdownManager.checkAccount rejects the current viewModel, an alert
            // with the register_send_check_code_frequently_ed text is shown and nothing is saved.
            val previousAccount = viewModel.account
            viewModel.account = tel
            if (!AccountCountdownManager.checkAccount(viewModel)) {
                viewModel.account = previousAccount
                UIApiUtils.showPositiveAlertDialog(
                    mActivity,
                    getString(R.string.register_send_check_code_frequently_ed)
                )
                return false
            }
            viewModel.account = tel
            return true
        }
        // A wrong format is shown inline under the field instead of in a dialog.
        viewBinding.tvErrorMessage.setText(R.string.setting_share_wrong_number_content_ed)
        viewBinding.tvErrorMessage.visibility = View.VISIBLE
        return false
    }

    /**
     * Hides the soft keyboard first so it does not stay open after the base class handles going
     * back.
     */
    override fun onBack(): Boolean {
        SystemUtils.hideSoftKeyboard(mActivity, viewBinding.etInputAccount)
        return super.onBack()
    }
}
