/*
 * Turns numeric result codes from account server calls (verification-code requests,
 * activation-email resend, registration, password reset and login) into one warning dialog plus a
 * success flag. Each process method treats code 0 as success and otherwise picks a title and
 * message resource per code, with a generic message in its else branch. Strings come from the
 * fragment node and dialogs go through the injected AccountDialogHelper, so the processor keeps no
 * state beyond those two references. Login also saves the account info on success, and the
 * activation paths open a link built by AccountBusinessLinkFactory.
 */
package com.arcsoft.closeli.account

import com.arcsoft.privarex.account.AccountDialogHelper

import android.app.Activity
import android.content.DialogInterface
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.R
import com.arcsoft.closeli.ThirdPartyLoginModel
import com.arcsoft.privarex.account.node.BaseFragmentViewNode
import com.arcsoft.closeli.cloud.ASCManager
import com.arcsoft.closeli.splash.SplashAdsPresenter
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.utils.ThemeAlertDialog
import com.arcsoft.closeli.utils.UserPasswordUtils
import com.v2.clhttpclient.api.model.AccountInfo

/**
 * Every method relies on both constructor properties: the node supplies the host activity and
 * localized strings, and the helper creates and shows every dialog.
 */
class AccountResponseProcessor(
    val fragmentViewNode: BaseFragmentViewNode<*>,
    val accountDialogHelper: AccountDialogHelper
) {

    /**
     * Returns null when the node has no activity or the activity is finishing, so callers can skip
     * work that needs a live window; processLoginResult stops at once on null.
     */
    private fun getActiveActivity(): Activity? {
        return if (fragmentViewNode?.activity == null || fragmentViewNode.activity!!.isFinishing) null else fragmentViewNode.activity
    }

    /**
     * Resolves a string only while the fragment node is added; when it is not, the result is an
     * empty string, so a dialog shown then gets blank text rather than a lookup through a detached
     * node.
     */
    private fun getStringSafe(resId: Int, vararg args: Any): String {
        return if (fragmentViewNode.isAdded) {
            // The formatting overload is used only when arguments are passed, as for the
            // password-length message, which receives two numbers.
            if (args.isNotEmpty()) fragmentViewNode.getString(resId, *args)
            else fragmentViewNode.getString(resId)
        } else ""
    }

    /**
     * Saves only when an active activity exists; otherwise the let block is skipped, the
     * expression yields null and nothing is written.
     */
    private fun saveAccountInfoToSP(accountInfo: AccountInfo) = getActiveActivity()?.let {
        ASCManager.save2Local(it, accountInfo)
    }

    /**
     * The confirm callback asks the factory for the confirm-active-email link for this node and
     * shows it only when the factory returns one.
     */
    private fun showActivateDialog(accountInfo: AccountInfo) {
        accountDialogHelper.showActivateDialog {
            AccountBusinessLinkFactory.createConfirmActiveEmailLink(fragmentViewNode)?.show()
        }
    }

    /**
     * Overload that passes the server code to the helper along with title and message; every coded
     * branch below uses it. The listener defaults to null, and the returned dialog is not kept by
     * any caller here.
     */
    private fun showWarningM(
        title: String,
        message: String,
        code: Int,
        onClickListener: ((dialog: DialogInterface, which: Int) -> Unit)? = null
    ): ThemeAlertDialog? {
        return accountDialogHelper.showWarningMessageDialog(
            title, message, code, onClickListener
        )
    }

    /**
     * Overload without a code; in this class only the 100002 branch of processLoginResult calls
     * it.
     */
    private fun showWarningM(
        title: String, message: String,
        onClickListener: ((dialog: DialogInterface, which: Int) -> Unit)? = null
    ): ThemeAlertDialog? {
        return accountDialogHelper.showWarningMessageDialog(
            title, message, onClickListener
        )
    }

    /**
     * Each else branch checks this first and returns false at once when it is true; as written it
     * returns false for every code, so the generic warning in each else branch is always shown.
     */
    fun processCommonResult(code: Int): Boolean = false

    /**
     * Handles the reply to an SMS verification-code request. Returns true only for 0; any other
     * code shows exactly one dialog and returns false. Example: 11606 gives the info title with
     * the sending-too-often message, then false.
     */
    fun processGetVerificationResult(code: Int): Boolean {
        if (code == 0) {
            return true
        }
        when (code) {
            11600//'$ERROR_CODE_VERIFYCODE_INCORRECT')//验证码不存在或错误
            -> {
                showWarningM(
                    getStringSafe(R.string.common_hmm),
                    getStringSafe(R.string.login_captcha_incorrect_ed),
                    code
                )
            }
            11602 //'$ERROR_CODE_VERIFYCODE_EXPIRED')//验证码过期或者解析失败
            -> {
                showWarningM(
                    getStringSafe(R.string.common_info_title),
                    getStringSafe(R.string.login_captcha_overdue_ed),
                    code
                )
            }
            // Both codes lead to the same mobile-already-exists message under the info title.
            11603,//'$ERROR_CODE_PHONENUMBER_EXISTED')//输入的手机号已存在
            11307//'$DATACENTER_USERNAME_ALREADY_EXISTED')//输入的手机号已存在
            -> {
                showWarningM(
                    getStringSafe(R.string.common_info_title),
                    getStringSafe(R.string.register_mobile_already_exist_ed),
                    code
                )
            }
            11604 ->//'$ERROR_CODE_PHONENUMBER_NOT_EXISTED')//输入不支持发短信的手机号码,或该手机号码不存在
            {
                showWarningM(
                    getStringSafe(R.string.common_info_title),
                    getStringSafe(R.string.login_user_not_exist_ed),
                    code
                )
            }
            11605 //'$ERROR_CODE_SMS_FAILED')//发送短信失败
            -> {
                showWarningM(
                    getStringSafe(R.string.common_info_title),
                    getStringSafe(R.string.register_send_check_code_failed_ed),
                    code
                )
            }
            11606//'$ERROR_CODE_SMS_LIMITED')//发短信太频繁了
            -> {
                showWarningM(
                    getStringSafe(R.string.common_info_title),
                    getStringSafe(R.string.register_send_check_code_frequently_ed),
                    code
                )
            }
            // Codes 11609 and 11608 share the careful title and the wrong-number message.
            11609, 11608//'$ERROR_CODE_SMS_OUT_OF_DATE') //短信发送失败
            -> {
                showWarningM(
                    getStringSafe(R.string.common_careful),
                    getStringSafe(R.string.setting_share_wrong_number_content_ed),
                    code
                )
            }
            // Uses the create-account-failed text as the title while keeping the wrong-number
            // message.
            100001
            -> {
                showWarningM(
                    getStringSafe(R.string.register_create_account_failed_ed),
                    getStringSafe(R.string.setting_share_wrong_number_content_ed),
                    code
                )
            }

            // 11205 and 11310 show the user-not-exist message under the info title.
            11205,
            11310,        //'$DATACENTER_ACCOUNT_ID_NOT_EXISTED') //账号ID不存在
            11604//'$ERROR_CODE_PHONENUMBER_NOT_EXISTED'  //国外不支持
            -> {
                showWarningM(
                    getStringSafe(R.string.common_info_title),
                    getStringSafe(R.string.login_user_not_exist_ed),
                    code
                )
            }

            // The dialog depends on ThirdPartyLoginModel.loginWay as read at call time: WeChat and
            // Facebook logins get their own bound-by-other-account messages, and any other way
            // gets the default login-failed dialog.
            11704 -> {//登录时绑定了微信
                when (ThirdPartyLoginModel.loginWay) {
                    ThirdPartyLoginModel.LoginWay.ThirdPartyWeChat -> {
                        showWarningM(
                            getStringSafe(R.string.common_uh_oh),
                            getStringSafe(R.string.bind_by_other_wechat_account),
                            code
                        )
                    }
                    ThirdPartyLoginModel.LoginWay.ThirdPartyFaceBook -> {
                        showWarningM(
                            getStringSafe(R.string.common_uh_oh),
                            getStringSafe(R.string.bind_by_other_facebook_account),
                            code
                        )
                    }
                    else -> {
                        showWarningM(
                            getStringSafe(R.string.login_failed_ed),
                            getStringSafe(R.string.login_default_ed),
                            code
                        )
                    }
                }
            }
            else -> {
                // Codes not listed above get the generic send-captcha-failed message.
                if (processCommonResult(code)) return false
                showWarningM(
                    getStringSafe(R.string.common_info_title),
                    getStringSafe(R.string.login_send_captcha_failed_ed),
                    code
                )
            }
        }
        return false
    }

    /**
     * Handles the reply to resending the activation email and returns nothing. Only 11226 gets the
     * already-activated message; every other code, 0 included, goes to the else branch and its
     * failure dialog.
     */
    fun processResendEmailResult(code: Int) {
        when (code) {

            11226//'$DATACENTER_ACCOUNT_ALREADY_ACTIVATED')//账号已激活
            -> {
                showWarningM(
                    getStringSafe(R.string.common_info_title),
                    getStringSafe(R.string.login_user_activated_ed),
                    code
                )
            }
            else -> {
                if (processCommonResult(code)) return
                showWarningM(
                    getStringSafe(R.string.register_create_account_failed_ed),
                    getStringSafe(R.string.register_resend_email_failed_ed),
                    code
                )
            }
        }
    }

    /**
     * Handles the reply to account registration. Returns true only for 0; every other code shows
     * one dialog and returns false, including 11018, which opens the email-confirm dialog instead
     * of a warning.
     */
    fun processRegisterAccountResult(code: Int, accountInfo: AccountInfo): Boolean {
        if (code == 0) {
            return true
        }
        when (code) {
            11013//'$ERROR_CODE_EMAIL_EXISTED')
            -> {
                showWarningM(
                    getStringSafe(R.string.register_create_account_failed_ed),
                    getStringSafe(R.string.register_email_existed_ed),
                    code
                )
            }

            // Three codes share the invalid-email message under the create-account-failed title.
            11011  ,      //'$DATACENTER_INVALID_USERNAME')//用户名(邮箱)无效
            205     ,     //'$DATACENTER_INVALID_USERNAME'),//用户名(邮箱)无效
            206
            -> {
                showWarningM(
                    getStringSafe(R.string.register_create_account_failed_ed),
                    getStringSafe(R.string.register_invalid_email_ed),
                    code
                )
            }
            // This group and the next (211, 11003) show the same invalid-password message, so
            // either group can be edited alone.
            10005,
            10009,
            1201, //'$ERROR_CODE_PASSWORD_EMPTY')
            11010 //'$DATACENTER_WEAK_PASSWORD')//密码太简单
            -> {
                showWarningM(
                    getStringSafe(R.string.register_create_account_failed_ed),
                    getStringSafe(R.string.register_invalid_pw_ed),
                    code
                )
            }
            211 ,
            11003 //'$DATACENTER_BAD_PASSWORD')//密码不合法
            -> {
                showWarningM(
                    getStringSafe(R.string.register_create_account_failed_ed),
                    getStringSafe(R.string.register_invalid_pw_ed),
                    code
                )
            }
            // Length codes format the message with UserPasswordUtils' minimum length as the first
            // argument and maximum as the second, read at the time the dialog is built.
            11009 //'$DATACENTER_PASSWORD_TOO_LONG')//密码太长
            , 210,
            11008 -> //'$DATACENTER_PASSWORD_TOO_SHORT')//密码太短
            {
                showWarningM(
                    getStringSafe(R.string.register_create_account_failed_ed),
                    getStringSafe(
                        R.string.register_wrong_pw_length_ed,
                        UserPasswordUtils.getMinPasswordLength(),
                        UserPasswordUtils.getMaxPasswordLength()
                    ),
                    code
                )
            }

            11600  //'$ERROR_CODE_VERIFYCODE_INCORRECT')//验证码不存在或错误
            -> {
                showWarningM(
                    getStringSafe(R.string.common_hmm),
                    getStringSafe(R.string.login_captcha_incorrect_ed),
                    code
                )
            }
            11602  //'$ERROR_CODE_VERIFYCODE_EXPIRED')//验证码过期或者解析失败
            -> {
                showWarningM(
                    getStringSafe(R.string.common_info_title),
                    getStringSafe(R.string.login_captcha_overdue_ed),
                    code
                )
            }
            11603  //'$ERROR_CODE_PHONENUMBER_EXISTED')//输入的手机号已存在
            -> {
                showWarningM(
                    getStringSafe(R.string.common_info_title),
                    getStringSafe(R.string.register_mobile_already_exist_ed),
                    code
                )
            }
            // Opens the dialog that leads to the email confirmation page, through the same factory
            // link used for activation.
            11018 //'$DATACENTER_ACCOUNT_NOT_ACTIVATED')//账号没有激活
            -> {
                showDialogToEmailConfirmPage()
            }
            else -> {
                // Unlisted codes show create-account-failed as both title and message.
                if (processCommonResult(code)) return false
                showWarningM(
                    getStringSafe(R.string.register_create_account_failed_ed),
                    getStringSafe(R.string.register_create_account_failed_ed),
                    code
                )
            }
        }
        return false
    }

    /**
     * Handles the password-reset reply. The activity is looked up before branching and may be
     * null; on 0 a success toast is shown with that value and true is returned.
     */
    fun processResetPasswordResult(code: Int): Boolean {
        val context = getActiveActivity()

        if (code == 0) {
            SystemUtils.showShortToast(context, R.string.change_pw_success)
            return true
        }
        when (code) {
            11600//'$ERROR_CODE_VERIFYCODE_INCORRECT')//验证码不存在或错误
            -> {
                showWarningM(
                    getStringSafe(R.string.common_hmm),
                    getStringSafe(R.string.login_captcha_incorrect_ed),
                    code
                )
            }
            11602 //'$ERROR_CODE_VERIFYCODE_EXPIRED')//验证码过期或者解析失败
            -> {
                showWarningM(
                    getStringSafe(R.string.common_info_title),
                    getStringSafe(R.string.login_captcha_overdue_ed),
                    code
                )
            }
            11604 ->//'$ERROR_CODE_PHONENUMBER_NOT_EXISTED')//输入不支持发短信的手机号码,或该手机号码不存在
            {
                showWarningM(
                    getStringSafe(R.string.common_info_title),
                    getStringSafe(R.string.login_user_not_exist_ed),
                    code
                )
            }
            // 11605 and 11606 reuse the SMS failure messages from processGetVerificationResult.
            11605 //'$ERROR_CODE_SMS_FAILED')//发送短信失败
            -> {
                showWarningM(
                    getStringSafe(R.string.common_info_title),
                    getStringSafe(R.string.register_send_check_code_failed_ed),
                    code
                )
            }
            11606//'$ERROR_CODE_SMS_LIMITED')//发短信太频繁了
            -> {
                showWarningM(
                    getStringSafe(R.string.common_info_title),
                    getStringSafe(R.string.register_send_check_code_frequently_ed),
                    code
                )
            }

            else -> {
                // Unlisted codes show the change-password-failed message under the info title.
                if (processCommonResult(code)) return false
                showWarningM(
                    getStringSafe(R.string.common_info_title),
                    getStringSafe(R.string.change_pw_failed_et),
                    code
                )
            }
        }
        return false
    }

    /**
     * Handles the login reply. With no active activity it returns false at once, leaving the
     * progress circle as it was; otherwise the circle is hidden before any success handling or
     * dialog.
     */
    fun processLoginResult(code: Int, accountInfo: AccountInfo): Boolean {
        if (getActiveActivity() == null) {
            return false
        }
        SystemUtils.hideProgressCircle()


        // On success the account info is saved locally through ASCManager, then the splash-ads
        // update check is started asynchronously, then true is returned; the save is skipped if
        // the activity is no longer active.
        if (code == 0) {
            saveAccountInfoToSP(accountInfo)
            SplashAdsPresenter.checkUpdateAsync()
            return true
        }

        when (code) {
            // Password-format and username-format codes are all shown to the user as a
            // wrong-password message under the login-failed title.
            10005 ,
            11008,  //'$DATACENTER_PASSWORD_TOO_SHORT'-> //密码太短
            11009,   //'$DATACENTER_PASSWORD_TOO_LONG'//密码太长
            11010 ,  //'$DATACENTER_WEAK_PASSWORD')//密码太简单
            11003 ,    //'$DATACENTER_BAD_PASSWORD')//密码不合法
            11011   ,   //'$DATACENTER_INVALID_USERNAME')//用户名(邮箱)无效
            210    ,
            205     ,     //'$DATACENTER_INVALID_USERNAME'),//用户名(邮箱)无效
            206
            ->//错误的密码
            {
                showWarningM(
                    getStringSafe(R.string.login_failed_ed),
                    getStringSafe(R.string.change_pw_pw_incorrect_ed),
                    code
                )
            }
            // Unknown account IDs show user-not-exist under the login-failed title.
            11205,
            11310 //'$DATACENTER_ACCOUNT_ID_NOT_EXISTED') //账号ID不存在
            -> {
                showWarningM(
                    getStringSafe(R.string.login_failed_ed),
                    getStringSafe(R.string.login_user_not_exist_ed),
                    code
                )
            }
            // Same login-way split as in processGetVerificationResult, so both places must be
            // changed together to keep the wording consistent.
            11704 -> {//登录时绑定了微信
                when (ThirdPartyLoginModel.loginWay) {
                    ThirdPartyLoginModel.LoginWay.ThirdPartyWeChat -> {
                        showWarningM(
                            getStringSafe(R.string.common_uh_oh),
                            getStringSafe(R.string.bind_by_other_wechat_account),
                            code
                        )
                    }
                    ThirdPartyLoginModel.LoginWay.ThirdPartyFaceBook -> {
                        showWarningM(
                            getStringSafe(R.string.common_uh_oh),
                            getStringSafe(R.string.bind_by_other_facebook_account),
                            code
                        )
                    }
                    else -> {
                        showWarningM(
                            getStringSafe(R.string.login_failed_ed),
                            getStringSafe(R.string.login_default_ed),
                            code
                        )
                    }
                }
            }
            // 10007 reports the user as unavailable.
            10007 -> {
                showWarningM(
                    getStringSafe(R.string.common_uh_oh),
                    getStringSafe(R.string.login_user_unavailable_ed),
                    code
                )
            }
            // Instead of a warning, opens the activation dialog; confirming it shows the
            // confirm-active-email link.
            10011
            -> {

                showActivateDialog(accountInfo)
            }

            10002//'$ERROR_CODE_USERNAME_IS_BLANK')//用户名为空
            -> {
                showWarningM(
                    getStringSafe(R.string.common_uh_oh),
                    getStringSafe(R.string.login_username_blank_ed),
                    code

                )
            }

            // Four codes about a missing username, email or password share the blank-email
            // message.
            10004// '$ERROR_CODE_EMAIL_EMPTY_ERROR')
                , 10010//'$ERROR_CODE_NO_USERNAME_OR_PASSWORD')//用户名或密码为空
                , 11004//'$DATACENTER_NO_USERNAME_OR_PASSWORD')//用户名或密码为空
                , 11014
            -> {
                showWarningM(
                    getStringSafe(R.string.common_uh_oh),
                    getStringSafe(R.string.login_blank_email_ed),
                    code
                )
            }

            // Code 6 uses its own domain-error title and message.
            6 ->//'$ERROR_CODE_REQUEST_BAD_DOMAIN') 找不到指定的主机
            {
                showWarningM(
                    getStringSafe(R.string.login_domain_error_ed),
                    getStringSafe(R.string.login_domain_error_content_ed),
                    code
                )
            }
            // The message is the same either way; only the title changes, login-failed when
            // AppSetting.useAbroadConfig is set and the info title otherwise.
            11604 ->//'$ERROR_CODE_PHONENUMBER_NOT_EXISTED')//输入不支持发短信的手机号码,或该手机号码不存在
            {
                // 国外配置下按登录失败提示
                if (AppSetting.useAbroadConfig) {
                    showWarningM(
                        getStringSafe(R.string.login_failed_ed),
                        getStringSafe(R.string.login_user_not_exist_ed),
                        code
                    )
                } else {
                    showWarningM(
                        getStringSafe(R.string.common_info_title),
                        getStringSafe(R.string.login_user_not_exist_ed),
                        code
                    )
                }
            }

            10012//'$ERROR_CODE_TOO_MANY_TIMES')
            -> {
                showWarningM(
                    getStringSafe(R.string.common_uh_oh),
                    getStringSafe(R.string.login_too_many_times_ed),
                    code
                )
            }

            // Uses the codeless overload, so the helper receives no code for this dialog.
            100002
            -> {
                showWarningM(
                    getStringSafe(R.string.common_careful),
                    getStringSafe(R.string.country_not_support)
                )
            }

            11600  //'$ERROR_CODE_VERIFYCODE_INCORRECT')//验证码不存在或错误
            -> {
                showWarningM(
                    getStringSafe(R.string.common_hmm),
                    getStringSafe(R.string.login_captcha_incorrect_ed),
                    code
                )
            }
            11602  //'$ERROR_CODE_VERIFYCODE_EXPIRED')//验证码过期或者解析失败
            -> {

                showWarningM(
                    getStringSafe(R.string.common_info_title),
                    getStringSafe(R.string.login_captcha_overdue_ed),
                    code
                )
            }
            else -> {
                // Unlisted codes fall back to the default login-failed message.
                if (processCommonResult(code)) {
                    return  false
                }
                showWarningM(
                    getStringSafe(R.string.login_failed_ed),
                    getStringSafe(R.string.login_default_ed),
                    code
                )
            }
        }
        return false
    }

    /**
     * Public so it can be called directly; inside this class it serves registration code 11018.
     * Its callback shows the confirm-active-email link when the factory returns one.
     */
    fun showDialogToEmailConfirmPage() {
        accountDialogHelper.showDialogToEmailConfirmPage {
            AccountBusinessLinkFactory.createConfirmActiveEmailLink(fragmentViewNode)?.show()
        }
    }

}
