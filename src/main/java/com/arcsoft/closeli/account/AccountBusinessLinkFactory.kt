/*
 * Builds the account screens (login, register, password reset and third-party binding) as chains
 * of view nodes. Each node gets an action that returns an Int result and a nextViewNodeSwitcher
 * that turns that result into the next node, or null when no node follows. The public create
 * functions are the entry points, and the private helpers build the branches they lead into. Most
 * login results pass through handleLoginResult before responseProcessor.processLoginResult decides
 * whether the home page comes next. Several entry points write the view model's loginPlatform or
 * account and ThirdPartyLoginModel.loginWay while the chain is built, before any action runs.
 */
package com.arcsoft.closeli.account

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.cloud.CloudManager
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.R
import com.arcsoft.closeli.ThirdPartyLoginModel
import com.arcsoft.closeli.account.action.ConfirmAction
import com.arcsoft.closeli.account.action.ForgetPasswordAction
import com.arcsoft.closeli.account.action.LoginBusinessActionWrapper
import com.arcsoft.closeli.account.action.ResetPasswordAction
import com.arcsoft.closeli.account.action.SendCheckCodeActionWrapper
import com.arcsoft.closeli.account.action.ThirdPartyLoginBusinessActionWrapper
import com.arcsoft.closeli.account.action.ThirdPartyRegisterActionWrapper
import com.arcsoft.closeli.account.action.login.OneClickLoginBusinessAction
import com.arcsoft.closeli.account.action.register.NormalRegisterAction
import com.arcsoft.privarex.account.node.BaseFragmentViewNode
import com.arcsoft.closeli.account.node.CheckResetPasswordEmailViewNode
import com.arcsoft.closeli.account.node.ConfirmEmailViewNode
import com.arcsoft.closeli.account.node.EmptyViewNode
import com.arcsoft.privarex.account.node.FaceBookBindViewNode
import com.arcsoft.privarex.account.node.FaceBookSelectActionViewNode
import com.arcsoft.privarex.account.node.ForgetPasswordViewNode
import com.arcsoft.privarex.account.node.HomePageViewNode
import com.arcsoft.privarex.account.node.InputAccountViewNode
import com.arcsoft.privarex.account.node.InputDoublePasswordViewNode
import com.arcsoft.privarex.account.node.InputPasswordViewNode
import com.arcsoft.privarex.account.node.NormalLoginViewNode
import com.arcsoft.closeli.account.node.NormalRegisterViewNode
import com.arcsoft.closeli.account.node.VerificationCodeViewNode
import com.arcsoft.closeli.account.node.dialog.PictureVerificationViewNode
import com.arcsoft.closeli.cloud.ASCManager
import com.arcsoft.closeli.fulllink.CLGPManager
import com.arcsoft.closeli.fulllink.model.CLGPBaseMessage
import com.arcsoft.closeli.fulllink.model.CLGPBaseProperty
import com.arcsoft.closeli.purchase.LeCamErrorParser
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.utils.UIApiUtils
import com.arcsoft.privarex.account.SetPasswordFirstTimeBusinessAction
import com.v2.clhttpclient.api.model.AccountInfo
import com.v2.clsdk.common.Logger2
import login.LoginEnvironment

/**
 * Holds no per-flow state: each chain keeps its own activity, view id and view model in the
 * closures of its lambdas, so the same factory can build several chains side by side.
 */
object AccountBusinessLinkFactory {

    private const val TAG = "AccountBusinessLinkFactory"

    /**
     * Shared switcher used wherever a login ends a chain. It takes the node that ran the login and
     * that login's result, adjusts the result with handleLoginResult, then asks the node's
     * responseProcessor to judge it. It returns a HomePageViewNode only when the processor accepts
     * the result. The home page gets the node's activity, or parentActivity when activity is null.
     * Example: a result of 0 with an account whose clientId is empty reaches processLoginResult
     * unchanged.
     */
    val loginResultHandler: (BaseFragmentViewNode<*>, Int) -> IViewNode<*, *, *>? =
        { accountViewNode: BaseFragmentViewNode<*>, loginResult: Int ->
            val actualLoginResult = handleLoginResult(
                accountViewNode.viewModel,
                loginResult,
                accountViewNode.viewModel.safeAccountInfo
            )
            if (accountViewNode.responseProcessor.processLoginResult(
                    actualLoginResult,
                    accountViewNode.viewModel.safeAccountInfo
                )
            ) HomePageViewNode(
                accountViewNode.activity ?: accountViewNode.parentActivity
            ) else null
        }

    /**
     * Email branch of the forgot-password check. 0 counts as success and returns true. Any other
     * code shows one positive alert whose text LeCamErrorParser builds from the code, using
     * forget_password_reset_pw_et as its fallback string, and returns false so that no next node
     * is built.
     */
    private fun checkEmailForgetPasswordResult(
        activity: FragmentActivity,
        i: Int,
        viewModel: AccountViewModel
    ): Boolean {
        return if (i == 0) {
            true
        } else {
            // The alert is the only feedback on this path, because this branch does not call the
            // responseProcessor.
            UIApiUtils.showPositiveAlertDialog(
                activity,
                LeCamErrorParser.errorCodeParse(
                    activity,
                    i,
                    R.string.forget_password_reset_pw_et
                )
            )
            false
        }
    }

    /**
     * Chooses the result check by viewModel.loginType. The when has no else branch, so the
     * compiler requires it to cover every LoginAccountType value; a new account type will not
     * compile until it gets a branch here.
     */
    private fun checkForgetPasswordResult(
        activity: FragmentActivity,
        i: Int,
        viewModel: AccountViewModel,
        responseProcessor: AccountResponseProcessor
    ): Boolean {
        return when (viewModel.loginType) {
            LoginAccountType.LOGIN_ACCOUNT_TYPE_EMAIL -> checkEmailForgetPasswordResult(
                activity,
                i,
                viewModel
            )
            LoginAccountType.LOGIN_ACCOUNT_TYPE_PHONE -> checkPhoneForgetPasswordResult(
                activity,
                i,
                viewModel,
                responseProcessor
            )
        }
    }

    /**
     * Phone branch: the reset request sends a verification code, so its result goes through the
     * same processGetVerificationResult check that the phone registration path uses.
     */
    private fun checkPhoneForgetPasswordResult(
        activity: FragmentActivity,
        i: Int,
        viewModel: AccountViewModel,
        responseProcessor: AccountResponseProcessor
    ) = responseProcessor.processGetVerificationResult(i)

    /**
     * Email registration. The first node is a double-password screen whose ConfirmAction just
     * moves the flow on. A picture-verification node then runs NormalRegisterAction. A
     * registration accepted by the password node's responseProcessor leads to the activate-email
     * confirmation chain.
     */
    private fun createEmailRegisterBranchLink(
        viewModel: AccountViewModel,
        activity: FragmentActivity,
        prevViewId: Int
    ): IViewNode<*, *, *>? {
        return InputDoublePasswordViewNode().apply {
            viewInitializer = { initRegisterView() }
            InputDoublePasswordViewNodeSetter(activity, prevViewId, "TAG_REGISTER_INPUT_PASSWORD").apply {
                action = ConfirmAction::execute
                // The switcher is a lambda with the node as its receiver. Copying this into
                // accountViewNode keeps a handle on the password node, because inside the nested
                // callback this would no longer refer to it.
                nextViewNodeSwitcher = { _: Int ->
                    val accountViewNode = this
                    PictureVerificationViewNode(
                        activity,
                        viewModel,
                        statusCode = "Register",
                        action = NormalRegisterAction::execute
                    ) { registerResult: Int ->
                        Logger2.d(
                            TAG,
                            "AccountBusinessLinkFactory#createEmailRegisterBranchLink- registerResult=$registerResult"
                        )
                        // The progress circle is hidden before the result is judged, so it is gone
                        // both when the next node is built and when null comes back.
                        SystemUtils.hideProgressCircle()
                        if (accountViewNode.responseProcessor.processRegisterAccountResult(
                                registerResult,
                                viewModel.safeAccountInfo
                            )
                        ) {
                            // The password node is never a ConfirmEmailViewNode, so the early
                            // return in createConfirmActiveEmailLink does not apply and a
                            // confirm-email node is always built here.
                            createConfirmActiveEmailLink(accountViewNode)
                        } else null
                    }
                }
            }
        }
    }

    /**
     * Branch taken when a one-click login reports that a password still has to be set. After the
     * double-password screen confirms, SetPasswordFirstTimeBusinessAction runs. The home page
     * follows only for a result of exactly 0; this branch calls neither handleLoginResult nor the
     * responseProcessor.
     */
    private fun <T : BaseFragmentViewNode<*>> createOneClickRegisterBranchLink(parentNode: T): IViewNode<*, *, *>? {
        val activity = parentNode.activity ?: parentNode.parentActivity
        val prevViewId = parentNode.parentViewId
        val accountViewModel = parentNode.viewModel
        // The environment wraps the parent node, not the password node, so the password-setting
        // action runs against the node that started the one-click login.
        val environment = LoginEnvironment(parentNode)

        return InputDoublePasswordViewNode().apply {
            viewInitializer = { initRegisterView() }
            InputDoublePasswordViewNodeSetter(activity, prevViewId, "TAG_REGISTER_INPUT_PASSWORD").apply {
                action = ConfirmAction::execute
                // EmptyViewNode is given the password node as its parent and runs the first-time
                // password action as soon as it is reached.
                nextViewNodeSwitcher = { _: Int ->
                    EmptyViewNode(
                        this,
                        action = SetPasswordFirstTimeBusinessAction(
                            environment
                        )::execute,
                        nextViewNodeSwitcher = { loginResult: Int ->
                            if (loginResult == 0)
                                HomePageViewNode(activity)
                            else null
                        }
                    )
                }
            }
        }
    }

    /**
     * Phone registration: a verification-code screen, then a double-password screen that
     * registers, then an automatic login with the same credentials. The code screen receives the
     * send-code action so that it can request a new code itself.
     */
    private fun createPhoneRegisterBranchLink(
        viewModel: AccountViewModel,
        activity: FragmentActivity,
        prevViewId: Int
    ): IViewNode<*, *, *>? {
        // SendCheckCodeActionWrapper is built once, and this one bound reference is handed to the
        // verification screen.
        val sendCheckCodeAction = SendCheckCodeActionWrapper(1)::execute

        return VerificationCodeViewNode().apply {
            VerificationCodeViewNodeSetter(
                activity,
                prevViewId,
                "TAG_REGISTER_INPUT_VERIFICATION",
                "Register",
                sendCheckCodeAction
            ).apply {
                action = ConfirmAction::execute
                // ConfirmAction on the code screen only moves the flow on; registration happens on
                // the next screen, so a code rejected by the server shows up as a registration
                // result.
                nextViewNodeSwitcher = { _: Int ->
                    InputDoublePasswordViewNode().apply {
                        viewInitializer = { initRegisterView() }
                        InputDoublePasswordViewNodeSetter(
                            activity,
                            prevViewId,
                            "TAG_REGISTER_INPUT_PASSWORD"
                        ).apply {
                            // Unlike the email branch, this password screen runs
                            // NormalRegisterAction itself, with no picture-verification step in
                            // between.
                            action = NormalRegisterAction::execute
                            // The receiver is copied into accountViewNode because the inner
                            // EmptyViewNode switcher has its own receiver; the inner lambda
                            // parameter i also shadows this one.
                            nextViewNodeSwitcher = { i: Int ->
                                val accountViewNode = this
                                if (accountViewNode.responseProcessor.processRegisterAccountResult(
                                        i,
                                        accountViewNode.viewModel.safeAccountInfo
                                    )
                                ) {
                                    // Logs in right after a successful registration.
                                    // LoginBusinessActionWrapper reads its input from the node it
                                    // is given, and the login result goes to processLoginResult
                                    // directly, without handleLoginResult.
                                    EmptyViewNode(
                                        accountViewNode,
                                        action = LoginBusinessActionWrapper::execute,
                                        nextViewNodeSwitcher = { i: Int ->
                                            if (accountViewNode.responseProcessor.processLoginResult(
                                                    i,
                                                    viewModel.safeAccountInfo
                                                )
                                            ) {
                                                // The progress circle is hidden only on success; a
                                                // rejected login leaves it to the responseProcessor.
                                                SystemUtils.hideProgressCircle()
                                                HomePageViewNode(activity)
                                            } else null
                                        }
                                    )
                                } else null
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Binds a WeChat login to an existing phone account. The code screen can resend with send-code
     * type 9. After confirming, bindThirdPartyAccountLogin runs, and its result goes through
     * handleLoginResult and processLoginResult before the home page.
     */
    private fun <T : BaseFragmentViewNode<*>> createWeChatBindBranchLink(parentNode: T): IViewNode<*, *, *>? {
        // The type value 9 matches the send-code action that createWeChatLoginLink runs just
        // before this branch.
        val sendCheckCodeAction = SendCheckCodeActionWrapper(9)::execute

        val activity = parentNode.activity ?: parentNode.parentActivity
        val prevViewId = parentNode.parentViewId
        val accountViewModel = parentNode.viewModel

        return VerificationCodeViewNode().apply {
            VerificationCodeViewNodeSetter(
                activity,
                prevViewId,
                "TAG_REGISTER_INPUT_VERIFICATION",
                "Register",
                sendCheckCodeAction
            ).apply {
                action = ConfirmAction::execute
                // The environment is built from the verification node, so the bind action works
                // with the code and account held by that screen's chain.
                nextViewNodeSwitcher = { _: Int ->
                    val accountViewNode = this
                    val environment = LoginEnvironment(accountViewNode)
                    EmptyViewNode(
                        accountViewNode,
                        action = ThirdPartyLoginBusinessActionWrapper(
                            environment
                        )::bindThirdPartyAccountLogin,
                        nextViewNodeSwitcher = { i: Int ->
                            val actualLoginResult =
                                handleLoginResult(accountViewModel, i, accountViewModel.safeAccountInfo)
                            if (accountViewNode.responseProcessor.processLoginResult(
                                    actualLoginResult,
                                    accountViewModel.safeAccountInfo
                                )
                            ) HomePageViewNode(activity) else null
                        }
                    )
                }
            }
        }
    }

    /**
     * Creates a new account for a WeChat login. It sends a code, asks for the code, asks for a
     * password twice, registers through ThirdPartyRegisterActionWrapper, then logs in. Every step
     * except the final login ignores the Int result of the previous action.
     */
    private fun <T : BaseFragmentViewNode<*>> createWeChatRegisterBranchLink(
        parentNode: T
    ): IViewNode<*, *, *>? {
        val sendCheckCodeAction = SendCheckCodeActionWrapper(1)::execute

        val activity = parentNode.activity ?: parentNode.parentActivity
        val prevViewId = parentNode.parentViewId
        val accountViewModel = parentNode.viewModel

        // The outer EmptyViewNode sends the first code as soon as it is reached. Its result is
        // ignored, so the code screen appears even when sending failed; the same action is passed
        // on so that the user can resend.
        return EmptyViewNode(
            parentNode,
            action = sendCheckCodeAction,
            nextViewNodeSwitcher = { _: Int ->
                VerificationCodeViewNode().apply {
                    VerificationCodeViewNodeSetter(
                        activity,
                        prevViewId,
                        "TAG_REGISTER_INPUT_VERIFICATION",
                        "Register",
                        sendCheckCodeAction
                    ).apply {
                        action = ConfirmAction::execute
                        // Confirming the code only moves the flow on. No result is checked until
                        // the third-party registration runs.
                        nextViewNodeSwitcher = { _: Int ->
                            InputDoublePasswordViewNode().apply {
                                viewInitializer = { initRegisterView() }
                                InputDoublePasswordViewNodeSetter(
                                    activity,
                                    prevViewId,
                                    "TAG_REGISTER_INPUT_PASSWORD"
                                ).apply {
                                    action = ConfirmAction::execute
                                    // The environment wraps the password node, so the registration
                                    // action uses the password entered there.
                                    nextViewNodeSwitcher = { _: Int ->
                                        val accountViewNode = this
                                        val environment = LoginEnvironment(accountViewNode)
                                        EmptyViewNode(
                                            accountViewNode,
                                            action = ThirdPartyRegisterActionWrapper(
                                                environment
                                            )::execute,
                                            nextViewNodeSwitcher = { registerResult: Int ->
                                                if (accountViewNode.responseProcessor.processRegisterAccountResult(
                                                        registerResult,
                                                        accountViewModel.safeAccountInfo
                                                    )
                                                ) {
                                                    // A second EmptyViewNode logs in with the new
                                                    // account. Its result goes through handleLoginResult
                                                    // before processLoginResult, unlike the plain phone
                                                    // registration branch.
                                                    EmptyViewNode(
                                                        accountViewNode,
                                                        action = LoginBusinessActionWrapper::execute,
                                                        nextViewNodeSwitcher = { loginResult: Int ->
                                                            val actualLoginResult =
                                                                handleLoginResult(
                                                                    accountViewModel,
                                                                    loginResult,
                                                                    accountViewModel.safeAccountInfo
                                                                )
                                                            if (accountViewNode.responseProcessor.processLoginResult(
                                                                    actualLoginResult,
                                                                    accountViewModel.safeAccountInfo
                                                                )
                                                            ) HomePageViewNode(activity) else null
                                                        }
                                                    )
                                                }
                                                else null
                                            }
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        )
    }

    /**
     * Post-processes one login result and reports it as a Login event. It gets its result in three
     * steps. A clientId that is non-empty and differs from the product key, ignoring case, ends
     * the session and turns any result into 16007. A result of 10011 makes accountInfo take the
     * account and password from the view model. The event then records the final code. Example: i
     * = 0 with an empty clientId returns 0 and sends an event with no message.
     */
    private fun handleLoginResult(
        viewModel: AccountViewModel,
        i: Int,
        accountInfo: AccountInfo
    ): Int {
        // Starts as the caller's result and is replaced only on the product mismatch below; every
        // caller routes on the returned value rather than on i.
        var actualLoginResult = i
        // The login answered with a client id of another product: drop the session
        if (!TextUtils.isEmpty(accountInfo.clientId)
            && !accountInfo.clientId.equals(AppSetting.productKey, ignoreCase = true)
        ) {
            // The status is cleared before logout and the token handling, so those calls run with
            // the cloud status already at 0.
            ASCManager.Cloud_Status = 0
            Logger2.w(
                TAG,
                String.format(
                    "login back pk=[%s], local pk=[%s]",
                    accountInfo.clientId,
                    AppSetting.productKey
                )
            )
            CloudManager.getInstance().logout()
            ASCManager.handleInvalidLoginToken()
            // Replaces any incoming code, including a success of 0, so a login answered for
            // another product never counts as a success.
            actualLoginResult = 16007
        }
        // Compared after the possible replacement, so the account and password are not copied when
        // a mismatch has replaced 10011 with 16007.
        if (actualLoginResult == 10011) {
            accountInfo.account = viewModel.account;
            accountInfo.password = viewModel.password;
        }
        // The event message comes from CLGPManager under the eventLog name and is cast unchecked
        // to the generic type. Its account field is read after the possible copy above.
        val clgpMsg = CLGPManager.getInstance().getEventMsg(
            "eventLog",
            CLGPBaseMessage::class.java
        ) as CLGPBaseMessage<CLGPBaseProperty>
        clgpMsg.setModule("Login")
        clgpMsg.setAppAccount(accountInfo.account)
        clgpMsg.setUserId(accountInfo.uid)
        clgpMsg.setEventName("Login")
        clgpMsg.setTime(System.currentTimeMillis())
        // The property carries the adjusted code, so 16007 is logged in place of what the server
        // answered on a mismatch.
        val property = CLGPBaseProperty(actualLoginResult)
        // The account is attached only to failed logins; for a result of 0 the property has no
        // message.
        if (actualLoginResult != 0) property.setMessage(accountInfo.account)
        clgpMsg.setProperties(property)
        CLGPManager.getInstance().onEvent(IPCamApplication.getContext(), "eventLog", clgpMsg)
        return actualLoginResult
    }

    /**
     * Handles a third-party register attempt whose result is anything but 11310. It first lets the
     * responseProcessor show that result, then offers a password screen that binds the third-party
     * login to the existing account.
     */
    private fun remindEmailExistedAndGoBind(
        parentNode: BaseFragmentViewNode<*>,
        loginResult: Int
    ): IViewNode<*, *, *>? {
        val viewModel = parentNode.viewModel
        val activity = parentNode.activity ?: parentNode.parentActivity
        val parentViewId = parentNode.parentViewId
        // The action only replays processLoginResult for its side effects and returns loginResult
        // unchanged, and the switcher ignores it, so the password screen follows whatever the
        // processor decided.
        return EmptyViewNode(
            parentNode,
            action = {
                parentNode.responseProcessor.processLoginResult(
                    loginResult,
                    parentNode.viewModel.safeAccountInfo
                )
                loginResult
            },
            nextViewNodeSwitcher = { _: Int ->
                val environment = LoginEnvironment(parentNode)
                InputPasswordViewNode().apply {
                    // Setter is created inside the node's apply block; its own apply sets the bind
                    // action and the switcher for this password screen.
                    Setter(
                        activity,
                        parentViewId,
                        "TAG_THIRD_PARTY_LOGIN_INPUT_PASSWORD"
                    ).apply {
                        action =
                            ThirdPartyLoginBusinessActionWrapper(
                                environment
                            )::bindThirdPartyAccountLogin
                        // The bind result goes through handleLoginResult and then through the
                        // password node's responseProcessor; only an accepted result leads to the
                        // home page.
                        nextViewNodeSwitcher = { i: Int ->
                            val accountViewNode = this
                            val actualLoginResult =
                                handleLoginResult(viewModel, i, viewModel.safeAccountInfo)
                            if (accountViewNode.responseProcessor.processLoginResult(
                                    actualLoginResult,
                                    viewModel.safeAccountInfo
                                )
                            ) HomePageViewNode(
                                activity
                            ) else null
                        }
                    }
                }
            }
        )
    }

    /**
     * Builds the screen that asks the user to activate the email, then logs in. For the default
     * platform the screen's action is the normal login; for a third-party platform, confirming
     * runs the third-party login in an EmptyViewNode. Both end in loginResultHandler.
     */
    fun createConfirmActiveEmailLink(parentNode: BaseFragmentViewNode<*>): IViewNode<*, *, *>? {
        // Called from a ConfirmEmailViewNode, this returns null so that a confirm screen never
        // builds a second one behind itself.
        if (parentNode is ConfirmEmailViewNode)
            return null

        val activity = parentNode.activity ?: parentNode.parentActivity
        val prevViewId = parentNode.parentViewId
        val accountViewModel = parentNode.viewModel

        // Routes on loginPlatform, which the FaceBook and WeChat entry points set when their
        // chains are built; any other value takes the default branch.
        return when (accountViewModel.loginPlatform) {
            LoginPlatform.LOGIN_PLATFORM_DEFAULT -> ConfirmEmailViewNode().apply {
                Setter(
                    activity,
                    prevViewId,
                    "TAG_REGISTER_CONFIRM_EMAIL"
                ).apply {
                    // Back pops the fragment back stack down to the TAG_LOGIN entry. With flags 0
                    // that entry itself stays, so the login screen shows again. The activity is
                    // read through safe calls, so nothing is popped while the node has no
                    // activity.
                    backInterceptor = {
                        this.activity?.supportFragmentManager?.popBackStack(
                            "TAG_LOGIN",
                            0
                        )
                        true
                    }
                    // The normal login runs directly from this screen, and its result goes through
                    // loginResultHandler.
                    action = LoginBusinessActionWrapper::execute
                    nextViewNodeSwitcher = loginResultHandler
                }
            }
            else -> ConfirmEmailViewNode().apply {
                Setter(
                    activity,
                    prevViewId,
                    "TAG_REGISTER_CONFIRM_EMAIL"
                ).apply {
                    backInterceptor = {
                        this.activity?.supportFragmentManager?.popBackStack(
                            "TAG_LOGIN",
                            0
                        )
                        true
                    }
                    // On third-party platforms the confirm tap only moves the flow on; the login
                    // happens in the EmptyViewNode built next.
                    action = ConfirmAction::execute
                    // The receiver node is copied and passed to loginResultHandler, so the result
                    // is judged by the confirm screen's responseProcessor.
                    nextViewNodeSwitcher = { _: Int ->
                        val accountViewNode = this
                        val environment = LoginEnvironment(accountViewNode)
                        EmptyViewNode(
                            accountViewNode,
                            action = ThirdPartyLoginBusinessActionWrapper(
                                environment
                            )::execute,
                            nextViewNodeSwitcher = { i: Int ->
                                loginResultHandler(accountViewNode, i)
                            }
                        )
                    }
                }
            }
        }
    }

    /**
     * FaceBook binding: the bind screen confirms, then bindThirdPartyAccountLogin runs in an
     * EmptyViewNode, and its adjusted result decides whether the home page follows.
     */
    fun createFaceBookBindLink(parentNode: BaseFragmentViewNode<*>): IViewNode<*, *, *> {
        val viewModel = parentNode.viewModel
        val activity = parentNode.activity ?: parentNode.parentActivity
        val prevViewId = parentNode.parentViewId

        return FaceBookBindViewNode().apply {
            Setter(activity, prevViewId, "TAG_FACE_BOOK_BIND_ACCOUNT").apply {
                action = ConfirmAction::execute
                // safeAccountInfo is read once inside the switcher, so handleLoginResult and
                // processLoginResult work on the same object, including any account copied in for
                // 10011.
                nextViewNodeSwitcher = { _: Int ->
                    val accountViewNode = this
                    val environment = LoginEnvironment(accountViewNode)
                    EmptyViewNode(
                        accountViewNode,
                        action = ThirdPartyLoginBusinessActionWrapper(
                            environment
                        )::bindThirdPartyAccountLogin,
                        nextViewNodeSwitcher = { i: Int ->
                            val safeAccountInfo = viewModel.safeAccountInfo
                            val actualLoginResult =
                                handleLoginResult(
                                    viewModel,
                                    i,
                                    safeAccountInfo
                                )
                            if (accountViewNode.responseProcessor.processLoginResult(
                                    actualLoginResult,
                                    safeAccountInfo
                                )
                            ) HomePageViewNode(activity) else null
                        }
                    )
                }
            }
        }
    }

    /**
     * Entry point for FaceBook login. It marks the platform and login way, takes the account from
     * the FaceBook auth result, then runs the third-party login in an EmptyViewNode. Code 11702
     * leads to the bind-or-register choice, 100004 and 100005 end with null without the
     * responseProcessor, and any other code is judged by processLoginResult.
     */
    fun createFaceBookLoginLink(parentNode: BaseFragmentViewNode<*>): IViewNode<*, *, *> {
        val viewModel = parentNode.viewModel
        val activity = parentNode.activity ?: parentNode.parentActivity
        val prevViewId = parentNode.parentViewId
        val environment = LoginEnvironment(parentNode)
        // Set before the chain runs, so a later createConfirmActiveEmailLink in this flow takes
        // its third-party branch.
        viewModel.loginPlatform = LoginPlatform.LOGIN_PLATFORM_FACEBOOK
        val authResult =
            ThirdPartyLoginModel.faceBookAuthResult.value
        // A missing auth result leaves the account null; nothing here checks it before the login
        // action runs.
        viewModel.account = authResult?.email
        ThirdPartyLoginModel.loginWay = ThirdPartyLoginModel.LoginWay.ThirdPartyFaceBook
        return EmptyViewNode(
            parentNode,
            action = ThirdPartyLoginBusinessActionWrapper(environment)::execute,
            nextViewNodeSwitcher = fun EmptyViewNode.(i: Int): IViewNode<*, *, *>? {
                // A fresh AccountInfo stands in when the view model has none, so handleLoginResult
                // always gets an object. An empty clientId also skips the product check.
                val accountInfo = viewModel.accountInfo ?: AccountInfo()
                val actualLoginResult = handleLoginResult(viewModel, i, accountInfo)
                // The choice screen comes from FaceBookSelectActionViewNode.setup rather than from
                // a Setter block, with its own tag.
                if (actualLoginResult == 11702) {
                    return FaceBookSelectActionViewNode.setup(
                        activity,
                        prevViewId,
                        "TAG_FACE_BOOK_SELECT_BIND_OR_REGISTER"
                    )
                } else if (actualLoginResult != 100004
                    && actualLoginResult != 100005
                ) {
                    // This branch passes the adjusted result to processLoginResult, the same
                    // result the routing above uses.
                    return if (parentNode.responseProcessor.processLoginResult(actualLoginResult, accountInfo))
                        HomePageViewNode(activity)
                    else null
                } else {
                    // For 100004 and 100005 nothing follows and the responseProcessor is not
                    // called, so no message comes from it.
                    return null
                }
            }
        )
    }

    /**
     * FaceBook registration. An account screen confirms, then the bind call probes the account.
     * Code 11310 leads to a new account (password twice, picture check, registration, confirm
     * email, login); any other code goes to remindEmailExistedAndGoBind.
     */
    fun createFaceBookRegisterLink(parentNode: BaseFragmentViewNode<*>): IViewNode<*, *, *> {
        val viewModel = parentNode.viewModel
        val activity = parentNode.activity ?: parentNode.parentActivity
        val prevViewId = parentNode.parentViewId
        return InputAccountViewNode().apply {
            Setter(activity, prevViewId, "TAG_REGISTER_INPUT_ACCOUNT").apply {
                action = ConfirmAction::execute
                // environment is a var that later steps reassign. Each bound action reference
                // keeps the LoginEnvironment in place when that reference was created, so later
                // assignments only change the actions built after them.
                nextViewNodeSwitcher = { _: Int ->
                    val accountViewNode = this
                    var environment = LoginEnvironment(accountViewNode)
                    EmptyViewNode(
                        accountViewNode,
                        action = ThirdPartyLoginBusinessActionWrapper(
                            environment
                        )::bindThirdPartyAccountLogin,
                        nextViewNodeSwitcher = { loginResult: Int ->
                            if (loginResult == 11310) {
                                // Only result 11310 opens the password screens; the result is
                                // compared raw, without handleLoginResult.
                                InputDoublePasswordViewNode().apply {
                                    viewInitializer = { initRegisterView() }
                                    InputDoublePasswordViewNodeSetter(
                                        activity,
                                        prevViewId,
                                        "TAG_THIRD_PARTY_REGISTER_INPUT_PASSWORD"
                                    ).apply {
                                        action = ConfirmAction::execute
                                        // The password node becomes the environment for
                                        // ThirdPartyRegisterActionWrapper, so registration uses
                                        // the passwords entered on that screen.
                                        nextViewNodeSwitcher = { _: Int ->
                                            val passwordViewNode = this
                                            environment = LoginEnvironment(passwordViewNode)
                                            PictureVerificationViewNode(
                                                activity,
                                                viewModel,
                                                statusCode = "Register",
                                                ThirdPartyRegisterActionWrapper(
                                                    environment
                                                )::execute
                                            ) { registerResult: Int ->
                                                if (passwordViewNode.responseProcessor.processRegisterAccountResult(
                                                        registerResult,
                                                        viewModel.safeAccountInfo
                                                    )
                                                ) ConfirmEmailViewNode().apply {
                                                    // The confirm screen takes the password node's
                                                    // parentViewId, which is the container this chain
                                                    // has been using.
                                                    Setter(
                                                        activity,
                                                        passwordViewNode.parentViewId,
                                                        "TAG_REGISTER_CONFIRM_EMAIL"
                                                    ).apply {
                                                        backInterceptor = {
                                                            this.activity?.supportFragmentManager?.popBackStack(
                                                                "TAG_LOGIN",
                                                                0
                                                            )
                                                            true
                                                        }
                                                        action = ConfirmAction::execute
                                                        // After the email is confirmed, the third-party
                                                        // login runs against a new environment built from
                                                        // the confirm node. Its adjusted result decides
                                                        // whether the home page follows.
                                                        nextViewNodeSwitcher = { _: Int ->
                                                            val confirmViewNode = this
                                                            environment =
                                                                LoginEnvironment(confirmViewNode)
                                                            EmptyViewNode(
                                                                confirmViewNode,
                                                                action = ThirdPartyLoginBusinessActionWrapper(
                                                                    environment
                                                                )::execute,
                                                                nextViewNodeSwitcher = { i: Int ->
                                                                    val actualLoginResult =
                                                                        handleLoginResult(
                                                                            viewModel,
                                                                            i,
                                                                            viewModel.safeAccountInfo
                                                                        )
                                                                    if (confirmViewNode.responseProcessor.processLoginResult(
                                                                            actualLoginResult,
                                                                            viewModel.safeAccountInfo
                                                                        )
                                                                    ) {
                                                                        HomePageViewNode(
                                                                            activity
                                                                        )
                                                                    } else null
                                                                }
                                                            )
                                                        }
                                                    }
                                                } else null
                                            }
                                        }
                                    }
                                }
                            } else remindEmailExistedAndGoBind(accountViewNode, loginResult)
                        }
                    )
                }
            }
        }
    }

    /**
     * Password reset. An account screen confirms, then a picture-verification node runs
     * ForgetPasswordAction. checkForgetPasswordResult gates what follows: email accounts see a
     * check-your-email screen, and phone accounts enter a code and a new password. Both paths end
     * by popping back to TAG_LOGIN and returning null.
     */
    fun createForgetPasswordLink(
        viewModel: AccountViewModel,
        parentActivity: FragmentActivity,
        prevViewId: Int

    ): IViewNode<*, *, *> =
        ForgetPasswordViewNode().apply {
            Setter(parentActivity, prevViewId, "TAG_RESET_INPUT_ACCOUNT").apply {
                action = ConfirmAction::execute
                // accountViewNode keeps the account screen for the nested callback; its
                // responseProcessor judges the phone result and its parentViewId places the phone
                // screens.
                nextViewNodeSwitcher = { _: Int ->
                    val accountViewNode = this
                    PictureVerificationViewNode(
                        parentActivity,
                        viewModel,
                        statusCode = "ResetPassword",
                        ForgetPasswordAction::execute
                    ) { i: Int ->
                        if (checkForgetPasswordResult(
                                parentActivity,
                                i,
                                viewModel,
                                accountViewNode.responseProcessor
                            )
                        ) {
                            // Branches on loginType again after the check has passed. The when has
                            // no else, so each LoginAccountType value needs a branch here as well.
                            when (viewModel.loginType) {
                                LoginAccountType.LOGIN_ACCOUNT_TYPE_EMAIL -> CheckResetPasswordEmailViewNode().apply {
                                    Setter(
                                        parentActivity,
                                        prevViewId,
                                        "TAG_CHECK_EMAIL"
                                    ).apply {
                                        action = ConfirmAction::execute
                                        // The check-email screen ends the flow: confirming pops
                                        // back to TAG_LOGIN, which stays on the stack, and returns
                                        // null so that no further node is built.
                                        nextViewNodeSwitcher =
                                            { _: Int ->
                                                this.parentFragmentManager.popBackStack(
                                                    "TAG_LOGIN",
                                                    0
                                                )
                                                null
                                            }
                                    }
                                }
                                // The code screen can resend with send-code type 2, a different
                                // type from the registration screens.
                                LoginAccountType.LOGIN_ACCOUNT_TYPE_PHONE -> {
                                    VerificationCodeViewNode().apply {
                                        VerificationCodeViewNodeSetter(
                                            parentActivity,
                                            accountViewNode.parentViewId,
                                            "TAG_RESET_INPUT_VERIFICATION",
                                            "ResetPassword",
                                            SendCheckCodeActionWrapper(2)::execute
                                        ).apply {
                                            action = ConfirmAction::execute
                                            // verificationViewNode is copied because the password
                                            // switcher below has its own receiver, and the
                                            // password screen reuses the code screen's
                                            // parentViewId.
                                            nextViewNodeSwitcher = { _: Int ->
                                                val verificationViewNode = this
                                                InputDoublePasswordViewNode().apply {
                                                    viewInitializer = { initResetPasswordView() }
                                                    InputDoublePasswordViewNodeSetter(
                                                        parentActivity,
                                                        verificationViewNode.parentViewId,
                                                        "TAG_INPUT_PASSWORD"
                                                    ).apply {
                                                        action = ResetPasswordAction::execute
                                                        // Returns null on every path. An accepted reset only
                                                        // pops back to the login screen, and a rejected one
                                                        // leaves the user on this password screen.
                                                        nextViewNodeSwitcher =
                                                            { resetResult: Int ->
                                                                val passwordViewNode = this
                                                                if (passwordViewNode.responseProcessor.processResetPasswordResult(
                                                                        resetResult
                                                                    )
                                                                ) {
                                                                    // popBackStack throws IllegalStateException once the
                                                                    // FragmentManager has saved its state, so the pop is
                                                                    // skipped then and the user stays on this screen.
                                                                    if (!passwordViewNode.parentFragmentManager.isStateSaved) {
                                                                        passwordViewNode.parentFragmentManager.popBackStack(
                                                                            "TAG_LOGIN",
                                                                            0
                                                                        )
                                                                    }
                                                                }
                                                                null
                                                            }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else null
                    }
                }
            }
        }

    /**
     * Entry point for the normal login screen. Its tag TAG_LOGIN is the same string that the
     * popBackStack calls in this object return to. The login result goes through handleLoginResult
     * and processLoginResult; on success the login type is stored before the home page is
     * returned.
     */
    fun createNormalLoginLink(
        viewModel: AccountViewModel,
        parentActivity: FragmentActivity,
        prevViewId: Int
    ): IViewNode<*, *, *> {
        return NormalLoginViewNode().also {
            Logger2.d("NormalLoginViewNode", "NormalLoginViewNode#setup- ${parentActivity.intent}")
            // The launching intent's extras become the fragment arguments. A missing intent leaves
            // the arguments null.
            it.arguments = parentActivity.intent?.extras
        }.apply {
            Setter(parentActivity, prevViewId, "TAG_LOGIN").apply {
                action = LoginBusinessActionWrapper::execute
                // safeAccountInfo is read once so that the same object reaches both calls;
                // handleLoginResult may fill its account and password for 10011.
                nextViewNodeSwitcher = { i: Int ->
                    val accountViewNode = this
                    val safeAccountInfo = viewModel.safeAccountInfo
                    val actualLoginResult =
                        handleLoginResult(viewModel, i, safeAccountInfo)
                    if (accountViewNode.responseProcessor.processLoginResult(
                            actualLoginResult,
                            safeAccountInfo
                        )
                    ) {
                        // Stores the numeric value of the login type. commit writes it
                        // synchronously before the home page is built.
                        accountViewNode.mPreferences
                            .putInt(".currentType", viewModel.loginType.value)
                            .commit()
                        HomePageViewNode(parentActivity)
                    } else null
                }
            }
        }
    }

    /**
     * Entry point for one-click login. It marks the platform and login way as WeChat, then runs
     * OneClickLoginBusinessAction in an EmptyViewNode. The switcher calls handleLoginResult first,
     * so its event and any product-mismatch logout happen even for codes that are routed on the
     * raw value.
     */
    fun createOneClickLoginLink(parentNode: BaseFragmentViewNode<*>): IViewNode<*, *, *> {
        val viewModel = parentNode.viewModel
        val activity = parentNode.activity ?: parentNode.parentActivity
        val prevViewId = parentNode.parentViewId
        val environment = LoginEnvironment(parentNode)
        // The WeChat platform is set here too, so later steps of this flow are treated as
        // third-party.
        viewModel.loginPlatform = LoginPlatform.LOGIN_PLATFORM_WECHAT
        ThirdPartyLoginModel.loginWay = ThirdPartyLoginModel.LoginWay.ThirdPartyWeChat
        return EmptyViewNode(
            parentNode,
            action = OneClickLoginBusinessAction(environment)::execute,
            nextViewNodeSwitcher = { loginResult: Int ->
                Logger2.d(
                    TAG,
                    "AccountBusinessLinkFactory#createOneClickLoginLink loginResult=$loginResult"
                )
                val accountInfo = viewModel.accountInfo ?: AccountInfo()
                val actualLoginResult = handleLoginResult(viewModel, loginResult, accountInfo)
                when {
                    // The first matching branch wins. Raw 100010 opens normal registration with
                    // the parent's activity and view id.
                    loginResult == 100010 -> createRegisterLink(
                        viewModel,
                        activity,
                        prevViewId
                    )
                    // Raw 100008 only hides the progress circle and ends the chain with null.
                    loginResult == 100008 -> {
                        SystemUtils.hideProgressCircle()
                        null
                    }
                    // This branch routes on the adjusted result. If the product check replaced
                    // the code with 16007, it falls through to processLoginResult.
                    actualLoginResult == 100009 ->  createOneClickRegisterBranchLink(parentNode)
                    // Evaluated only when no earlier branch matched. Calling processLoginResult
                    // here is what judges the result, so it also runs for failures, which then end
                    // in null.
                    parentNode.responseProcessor.processLoginResult(actualLoginResult, accountInfo) ->
                        HomePageViewNode(activity)
                    else -> null
                }
            }
        )
    }

    /**
     * Registration start screen. For phone accounts the action sends a code of type 1 and returns
     * its result. For email accounts it returns 0 without a network call. The switcher then opens
     * the email or phone branch.
     */
    fun createRegisterLink(
        viewModel: AccountViewModel,
        parentActivity: FragmentActivity,
        prevViewId: Int
    ): IViewNode<*, *, *> {
        return NormalRegisterViewNode().apply {
            Setter(parentActivity, prevViewId, "TAG_REGISTER_INPUT_ACCOUNT").apply {
                // The action reads loginType from its own parameter, while the switcher below
                // reads the captured viewModel; both are expected to be the same view model.
                action = { accountViewModel ->
                    if (accountViewModel.loginType == LoginAccountType.LOGIN_ACCOUNT_TYPE_PHONE)
                        SendCheckCodeActionWrapper(1).execute(accountViewModel)
                    else 0
                }
                // The progress circle is hidden before branching, so it is hidden on both branches
                // and on failure.
                nextViewNodeSwitcher = { registerResult: Int ->
                    val accountViewNode = this
                    SystemUtils.hideProgressCircle()
                    when (viewModel.loginType) {
                        // The email branch ignores registerResult, which is always 0 for email
                        // here.
                        LoginAccountType.LOGIN_ACCOUNT_TYPE_EMAIL -> createEmailRegisterBranchLink(
                            viewModel,
                            parentActivity,
                            prevViewId
                        )
                        // For phone accounts the send-code result must pass
                        // processGetVerificationResult before the code screen is built; otherwise
                        // the chain ends with null.
                        LoginAccountType.LOGIN_ACCOUNT_TYPE_PHONE -> {
                            if (accountViewNode.responseProcessor.processGetVerificationResult(
                                    registerResult
                                )
                            ) {
                                createPhoneRegisterBranchLink(viewModel, parentActivity, prevViewId)
                            } else null
                        }
                    }
                }
            }
        }
    }

    /**
     * Entry point for WeChat login. It marks the platform and login way, runs the third-party
     * login, and routes on the adjusted result: 11702 leads to binding an account, 100004 and
     * 100005 end with null, and anything else is judged by processLoginResult.
     */
    fun createWeChatLoginLink(parentNode: BaseFragmentViewNode<*>): IViewNode<*, *, *> {
        val viewModel = parentNode.viewModel
        val activity = parentNode.activity ?: parentNode.parentActivity
        val prevViewId = parentNode.parentViewId
        val environment = LoginEnvironment(parentNode)
        // Like createFaceBookLoginLink, this sets loginPlatform before the chain runs, so a later
        // createConfirmActiveEmailLink takes its third-party branch.
        viewModel.loginPlatform = LoginPlatform.LOGIN_PLATFORM_WECHAT
        ThirdPartyLoginModel.loginWay = ThirdPartyLoginModel.LoginWay.ThirdPartyWeChat
        return EmptyViewNode(
            parentNode,
            action = ThirdPartyLoginBusinessActionWrapper(environment)::execute,
            nextViewNodeSwitcher = { loginResult: Int ->
                Logger2.d(
                    TAG,
                    "AccountBusinessLinkFactory#createWeChatLoginLink loginResult=$loginResult"
                )
                val accountInfo = viewModel.accountInfo ?: AccountInfo()
                val actualLoginResult = handleLoginResult(viewModel, loginResult, accountInfo)
                when {
                    // For 11702 the user enters an account. A picture-verification node then sends
                    // a code of type 9 for it, and the send result picks the next branch.
                    actualLoginResult == 11702 -> InputAccountViewNode().apply {
                        Setter(
                            activity,
                            prevViewId,
                            "TAG_BIND_ACCOUNT"
                        ).apply {
                            action = ConfirmAction::execute
                            // accountViewNode holds the account screen, which the register and
                            // bind branches use as their parent node.
                            nextViewNodeSwitcher = { _: Int ->
                                val accountViewNode = this
                                PictureVerificationViewNode(
                                    activity,
                                    viewModel,
                                    statusCode = "Register",
                                    action = SendCheckCodeActionWrapper(9)::execute
                                ) { loginResult: Int ->
                                    when {
                                        // This loginResult is the send-code result; it shadows the
                                        // outer login result. 11604 leads to creating a new
                                        // account rather than binding.
                                        loginResult == 11604 -> createWeChatRegisterBranchLink(
                                            accountViewNode
                                        )
                                        // Any other send result must pass
                                        // processGetVerificationResult before the bind branch is
                                        // built.
                                        accountViewNode.responseProcessor.processGetVerificationResult(
                                            loginResult
                                        ) -> createWeChatBindBranchLink(accountViewNode)
                                        else -> null
                                    }
                                }
                            }
                        }
                    }
                    // 100004 and 100005 end the chain with null without calling the
                    // responseProcessor.
                    actualLoginResult == 100004 -> {
                        null
                    }
                    actualLoginResult == 100005 -> {
                        null
                    }
                    // Reached for every other code, including 16007 after a product mismatch; only
                    // an accepted result leads to the home page.
                    parentNode.responseProcessor.processLoginResult(actualLoginResult, accountInfo) ->
                        HomePageViewNode(activity)
                    else -> null
                }
            }
        )
    }
}
