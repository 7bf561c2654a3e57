/*
 * Wraps a phone-number authentication helper so the app can offer one-tap login with the device's
 * own number, with a fallback to the regular registration page. The call order is init, then
 * prepare, then show. init builds the single helper and attaches tokenResultListener. prepare
 * rebuilds the custom views and the page layout. show opens the page, and every outcome comes back
 * through tokenResultListener. Outcomes that callers act on are sent to authResult as
 * PhoneNumberAuthResult values. isLoginPageShown is shared state: it is set when the page opens
 * and cleared by cancel and by quit.
 */
package com.arcsoft.closeli.account.action

import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.R
import com.arcsoft.privarex.utils.ex.emitBy
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ScreenUtils
import com.privarex.oneclicklogin.PhoneNumberAuthResult
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig
import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.PreLoginResultListener
import com.mobile.auth.gatewayauth.TokenResultListener
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Holds one process-wide helper and flag, so every screen that prepares or shows the login page
 * works on the same state.
 */
object OneClickLoginManager {

    /**
     * 启动一键登录页成功
     */
    const val RESULT_CODE_SHOW_LOGIN_PAGE_SUCCESS = 600001

    /**
     * 获取 token 成功
     */
    const val RESULT_CODE_LOGIN_SUCCESS = 600000

    /**
     * 获取token失败
     */
    const val RESULT_CODE_LOGIN_FAILURE = 600011

    /**
     * 检查环境异常
     */
    const val RESULT_CODE_CHECK_ENV_FAILURE = 600007

    /**
     * 环境检查成功
     */
    const val RESULT_CODE_CHECK_ENV_SUCCESS = 600024

    /**
     * 唤起授权页失败
     */
    const val RESULT_CODE_OPEN_LOGIN_PAGE_FAILURE = 600002

    /**
     * 唤起授权页成功
     */
    const val RESULT_CODE_OPEN_LOGIN_PAGE_SUCCESS = 600001

    /**
     * 用户点击返回按钮，关闭授权页面
     */
    const val RESULT_CODE_USER_CANCEL = 700000


    /**
     * 跳转常规注册页面
     */
    const val CUSTOM_RESULT_CODE_JUMP_TO_REGISTER = "C100000"
    /**
     * Used as the tag for every Logger2 line in this object.
     */
    private const val TAG = "OneClickLoginManager"

    /**
     * Stays null until init succeeds, and it is never reset. Before that, every method here
     * reaches it through ?. and does nothing.
     */
    private var authHelper: PhoneNumberAuthHelper? = null

    /**
     * Only the listener and quit write this flag. Callers can read it but not set it.
     */
    var isLoginPageShown = false
        private set

    /**
     * Created with default arguments, so it has no replay. A collector that subscribes after an
     * emission does not see it.
     */
    private var _authResult: MutableSharedFlow<PhoneNumberAuthResult?> =
        MutableSharedFlow()

    val authResult: SharedFlow<PhoneNumberAuthResult?> = _authResult

    /**
     * Receives every token event for the helper built in init. Login success and login failure can
     * both arrive through either callback, so both paths filter on the same two codes.
     */
    private val tokenResultListener: TokenResultListener = object : TokenResultListener {
        override fun onTokenFailed(json: String?) {
            Logger2.log(TAG, "OneClickLoginManager#tokenResultListener-onTokenFailed- $json")
            val tokenResult = parseTokenResult(json)
            val code = tokenResult?.code?.toIntOrNull()

            // Once the page is open, only login success or failure is forwarded to callers. Any
            // other failure shows its message as a toast and leaves the page open.
            if (isLoginPageShown) {
                if (code in listOf(RESULT_CODE_LOGIN_SUCCESS, RESULT_CODE_LOGIN_FAILURE)) {
                    _authResult.emitBy(tokenResult)
                }
                tokenResult?.msg?.let { msg ->
                    if (msg.isNotEmpty()) {
                        ToastUtils.showShort(msg)
                    }
                }
            } else {
                // A failure while the page is not open sends callers a jump-to-register result
                // instead, whatever the code was.
                _authResult.emitBy(
                    PhoneNumberAuthResult(
                        null, CUSTOM_RESULT_CODE_JUMP_TO_REGISTER, "跳转常规注册页面", 0, null, null, null
                    )
                )
            }

            // A cancel clears the flag after the branch above has run, so the cancel message is
            // still shown as a toast.
            if (code == RESULT_CODE_USER_CANCEL) {
                isLoginPageShown = false
            }
        }

        override fun onTokenSuccess(json: String?) {
            Logger2.log(TAG, "OneClickLoginManager#tokenResultListener-onTokenSuccess- $json")
            val tokenResult = parseTokenResult(json)
            val code = tokenResult?.code?.toIntOrNull()
            // The page-opened code shares its value with RESULT_CODE_SHOW_LOGIN_PAGE_SUCCESS, so
            // either name matches here. Other success codes only update the log.
            if (code == RESULT_CODE_OPEN_LOGIN_PAGE_SUCCESS) {
                isLoginPageShown = true
            }
            if (code in listOf(RESULT_CODE_LOGIN_SUCCESS, RESULT_CODE_LOGIN_FAILURE)) {
                _authResult.emitBy(tokenResult)
            }
        }
    }

    /**
     * Places a custom back icon on the page. Tapping it calls quit, which closes the page and
     * clears the flag without sending anything to authResult.
     */
    private fun addBackView(context: Context) {
        val backView = ImageView(context)
        backView.setImageResource(R.mipmap.icon_one_click_login_back)
        val lp = RelativeLayout.LayoutParams(SizeUtils.dp2px(24f), SizeUtils.dp2px(24f))
        lp.setMargins(SizeUtils.dp2px(15f), SizeUtils.dp2px(10f), SizeUtils.dp2px(15f), 0)
        backView.layoutParams = lp
        authHelper?.addAuthRegistViewConfig(
            "iv_back", AuthRegisterViewConfig.Builder().setView(backView).setRootViewId(
                0
            ).setCustomInterface { context ->
                Logger2.log(TAG, "OneClickLoginManager#addBackView- click")
                quit()
            }.build()
        )
    }

    /**
     * This size feeds phoneNumberTop and every vertical offset built on it.
     */
    private val phoneNumberTextSize: Int = 26

    /**
     * Computed once, when the object is first used. As an example, if the first term is 700 and
     * the status bar height is 24 dp, the result is (700 - 24 - 26) / 2 = 325.
     */
    private val phoneNumberTop: Int =
        ((SizeUtils.px2dp(ScreenUtils.getScreenHeight().toFloat()) - SizeUtils.px2dp(BarUtils.getStatusBarHeight().toFloat()) - phoneNumberTextSize) / 2)

    private val logoSideLength: Int = 87

    /**
     * Tapping this end-aligned link sends the same jump-to-register result as the listener's
     * fallback. It does not call quit, so the page stays open until a collector closes it.
     */
    private fun addOtherPhoneRegisterView(context: Context) {
        val otherPhoneRegisterView = TextView(context)
        val lp = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        lp.setMargins(SizeUtils.dp2px(15f), SizeUtils.dp2px(11f), SizeUtils.dp2px(15f), 0)
        lp.addRule(RelativeLayout.ALIGN_PARENT_END)
        otherPhoneRegisterView.setText(R.string.register_using_another_phone_number)
        otherPhoneRegisterView.setTextColor(
            context.getColor(R.color.theme_txt_standard)
        )
        otherPhoneRegisterView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        otherPhoneRegisterView.layoutParams = lp
        authHelper?.addAuthRegistViewConfig(
            "other_phone_register", AuthRegisterViewConfig.Builder().setView(otherPhoneRegisterView)
                .setRootViewId(0)
                .setCustomInterface { context ->
                    _authResult.emitBy(
                        PhoneNumberAuthResult(
                            null, CUSTOM_RESULT_CODE_JUMP_TO_REGISTER, "跳转常规注册页面", 0, null, null, null
                        )
                    )
                }.build()
        )
    }

    private fun addRegisterHintView(context: Context) {
        // This view sits 120 below the bottom of the number. With a top of 325, that gives 325 +
        // 26 + 120 = 471.
        val top = phoneNumberTop + phoneNumberTextSize + 120
        val registerHintView = TextView(context)
        val lp = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, SizeUtils.dp2px(50f)
        )
        lp.setMargins(0, SizeUtils.dp2px(top.toFloat()), 0, 0)
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        registerHintView.setText(R.string.auto_register_hint)
        registerHintView.setTextColor(0xff666666.toInt())
        registerHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        registerHintView.layoutParams = lp
        // Registered without a custom interface, so this hint has no click handling.
        authHelper?.addAuthRegistViewConfig(
            "register_hint", AuthRegisterViewConfig.Builder().setView(registerHintView).setRootViewId(
                0
            ).build()
        )
    }

    /**
     * Returns null for null or empty input, and for JSON that fails to parse, because runCatching
     * turns the exception into null. Callers therefore treat a bad payload like an unknown code.
     */
    private fun parseTokenResult(json: String?): PhoneNumberAuthResult? {
        val tokenResult = json?.takeIf { it.isNotEmpty() }?.runCatching {
            GsonUtils.fromJson(json, PhoneNumberAuthResult::class.java)
        }?.getOrNull()
        return tokenResult
    }

    /**
     * Passes a 5000 timeout to the helper and reports success as a Boolean. If init has not
     * created the helper, callBack is never called.
     */
    fun accelerate(callBack: (Boolean) -> Unit) {
        authHelper?.accelerateLoginPage(5000, object : PreLoginResultListener {

            override fun onTokenFailed(from: String?, error: String?) {
                Logger2.log(TAG, "OneClickLoginManager#accelerate Failed $from - $error")
                callBack(false)
            }

            override fun onTokenSuccess(token: String?) {
                Logger2.log(TAG, "OneClickLoginManager#accelerate Success $token")
                callBack(true)
            }
        })
    }

    /**
     * The call with 1 discards its result. Only the no-argument check is returned, and it is false
     * when there is no helper.
     */
    fun checkEnvAvailable(): Boolean {
        authHelper?.checkEnvAvailable(1)
        return authHelper?.checkEnvAvailable() ?: false
    }

    /**
     * Can be called more than once. It stops early when the secret code is empty or the helper
     * already exists, and the log records only the code's length.
     */
    fun init() {
        val secretCode = AppSetting.phoneNumberAuthSecretCode
        Logger2.log(
            TAG,
            "OneClickLoginManager#init: ${secretCode.length} - ${authHelper != null}"
        )
        if (secretCode.isEmpty()) {
            return
        }
        if (authHelper != null) {
            return
        }
        val phoneNumberAuthHelper =
            PhoneNumberAuthHelper.getInstance(IPCamApplication.getContext(), tokenResultListener)
        phoneNumberAuthHelper.setAuthSDKInfo(secretCode)
        Logger2.log(
            TAG,
            "OneClickLoginManager#init- checkEnvAvailable: ${phoneNumberAuthHelper.checkEnvAvailable()}"
        )
        phoneNumberAuthHelper.checkEnvAvailable(1)
        // The field is assigned only after setup and the environment check, so the other methods
        // never see a half-configured helper.
        authHelper = phoneNumberAuthHelper
    }

    /**
     * Needs init to have run first. Otherwise the helper calls below do nothing and only quit has
     * an effect.
     */
    fun prepare(context: Context) {
        Logger2.log(TAG, "OneClickLoginManager#prepare- ${authHelper != null}")
        // The page is closed and all old custom and privacy configs are removed before new ones
        // are added. Without this, calling prepare again would stack duplicate views.
        quit()
        authHelper?.removeAuthRegisterXmlConfig()
        authHelper?.removeAuthRegisterViewConfig()
        authHelper?.removePrivacyAuthRegisterViewConfig()
        authHelper?.removePrivacyRegisterXmlConfig()

        addBackView(context)
        addOtherPhoneRegisterView(context)
        addRegisterHintView(context)

        val authUIConfig = AuthUIConfig.Builder().apply {
            setPrivacyBefore(context.getString(R.string.phone_number_auth_read_and_agree))
            setAppPrivacyOne(
                context.getString(R.string.common_eula), "URI_USER_AGREEMENT"
            )
            setAppPrivacyTwo(
                context.getString(R.string.login_privacy_policy),
                "URI_PRIVACY_POLICY"
            )
            setAppPrivacyColor(
                ContextCompat.getColor(
                    IPCamApplication.getContext(), R.color.clr_black
                ), Color.parseColor("#FF1079FF")
            )
            setSwitchAccHidden(true)
            setNavHidden(true)
            setStatusBarColor(Color.parseColor("#FFFAFAFA"))
            setWebViewStatusBarColor(Color.parseColor("#FFFAFAFA"))
            setWebHiddeProgress(true)
            setProtocolAction("com.arcsoft.closeli.protocolWeb")
            setPackageName(AppUtils.getAppPackageName())
            setProtocolNameTypeface(Typeface.SANS_SERIF)
            protocolNameUseUnderLine(false)
            setLightColor(true)
            setBottomNavColor(Color.TRANSPARENT)
            setWebNavTextSizeDp(20)
            setAuthPageActIn(
                "fragment_slide_right_in", "fragment_slide_left_out"
            )
            setAuthPageActOut(
                "fragment_slide_left_in", "fragment_slide_right_out"
            )
            setProtocolShakePath("one_click_login_protocol_shake")
            setCheckBoxShakePath("one_click_login_protocol_shake")

            setPageBackgroundPath("login_background")

            // Every offset below is measured from phoneNumberTop. With a top of 325, the button
            // sits at 325 + 26 + 58 = 409 and the privacy text at 325 + 26 + 170 = 521.
            setNumberSizeDp(phoneNumberTextSize)
            setNumberTextSpace(0.02f)
            setNumFieldOffsetY(phoneNumberTop)

            setLogoWidth(logoSideLength)
            setLogoHeight(logoSideLength)
            setLogoImgPath("app")
            // This centres the logo between 34 and the number's top. With a top of 325, that is
            // (325 - 87 - 34) / 2 + 34 = 136.
            setLogoOffsetY(((phoneNumberTop - logoSideLength - 34) / 2) + 34)
            setSloganTextSizeDp(10)
            setSloganOffsetY(phoneNumberTop + phoneNumberTextSize + 22)

            setLogBtnText(context.getString(R.string.one_click_login_with_local_number))
            setLogBtnHeight(48)
            setLogBtnOffsetY(phoneNumberTop + phoneNumberTextSize + 58)
            setLogBtnBackgroundPath("one_click_login_button_bg")

            setPrivacyOffsetY(phoneNumberTop + phoneNumberTextSize + 170)

            setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)

            setPrivacyAlertBtnBackgroundImgPath("login_button_bg_re")
        }.create()
        authHelper?.setAuthUIConfig(authUIConfig)
    }

    /**
     * Clears the flag even when no helper exists, so the state is consistent after any quit.
     */
    fun quit() {
        Logger2.log(TAG, "OneClickLoginManager#quit")
        authHelper?.quitLoginPage()
        isLoginPageShown = false
    }

    /**
     * Closes any open page first, then requests a token with a 10000 timeout. The page-opened code
     * and the final result both arrive through tokenResultListener.
     */
    fun show(context: Context) {
        Logger2.log(TAG, "OneClickLoginManager#show")
        quit()
        authHelper?.getLoginToken(context, 10000)
    }
}
