/*
 * Holds process-wide third-party login state: which login way is active and the latest auth
 * results, published through LiveData. The loginWith methods check that the app is installed,
 * record the way and hand off to ASCManager. The refresh methods clear the results, attach a
 * one-shot observer and ask ThirdPartyLoginHelper to start the external auth. The phone register
 * and login methods act only on the WeChat way: they run a coroutine that makes sure a code is
 * stored, calls the cloud, retries once after a refresh, and reports on Main. Every later call
 * branches on loginWay, so a loginWith method has to succeed first.
 */
package com.arcsoft.closeli

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.arcsoft.closeli.cloud.ASCManager
import com.arcsoft.closeli.cloud.LoginCloudCallback
import com.arcsoft.closeli.cloud.RegisterAccountTask
import com.arcsoft.closeli.login.country.CountryManager
import com.arcsoft.closeli.utils.SystemUtils
import com.v2.clhttpclient.api.model.AccountInfo
import com.v2.clsdk.common.Logger2
import login.LoginEnvironment
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import thirdparty.ThirdPartyLoginHelper
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * As a singleton object, loginWay and the LiveData fields are shared by every screen in the
 * process, so one flow's results stay visible to the next until reset clears them.
 */
object ThirdPartyLoginModel {
    private const val TAG = "ThirdPartyLoginModel"

    /**
     * Set only by loginWithFaceBook and loginWithWeChat after their install check passes; if that
     * check fails, the previous value is kept.
     */
    var loginWay = LoginWay.Default

    enum class LoginWay {
        Default,
        ThirdPartyWeChat,
        ThirdPartyFaceBook,
    }

    enum class AuthResultState {
        SUCCESS,
        FAIL,
        CANCEL
    }

    /**
     * code is nullable, and the phone methods read it with a non-null assertion after a refresh
     * has stored a result.
     */
    data class WeChatAuthResult(
        val state: AuthResultState,
        val code: String?,
        val errCode: Int
    )

    /**
     * Null means no result yet: refresh observers skip null, and the phone methods use null to
     * decide whether to fetch a code before calling the cloud.
     */
    val weChatAuthResult = MutableLiveData<WeChatAuthResult?>()

    data class FaceBookAuthResult(
        val state: AuthResultState,
        val token: String,
        val id: String,
        val name: String,
        val email: String,
        val error: Exception? = null,
    )

    /**
     * Read by loginByAccountAndPassword for the external id and name, so it must hold a result
     * before that call.
     */
    val faceBookAuthResult = MutableLiveData<FaceBookAuthResult?>()

    /**
     * Reuses the FaceBookAuthResult shape; reset does not touch it, so its last value persists
     * across attempts.
     */
    val googleAuthResult = MutableLiveData<FaceBookAuthResult?>()

    /**
     * Assigning value on MutableLiveData must happen on the main thread, so every caller of reset
     * runs there; the coroutines switch to Dispatchers.Main before calling refreshWeChatCode for
     * this reason.
     */
    private fun reset() {
        Logger2.debug(TAG, "ThirdPartyLoginModel#reset")
        weChatAuthResult.value = null
        faceBookAuthResult.value = null
    }

    fun loginWithFaceBook(environment: LoginEnvironment, callback: LoginCloudCallback) {
        // Clearing first keeps a result from an earlier attempt from being taken as this attempt's
        // result.
        reset()
        // On a missing app the method only shows a toast and returns, so the callback is never
        // invoked.
        if (!ThirdPartyLoginHelper.instance.isFaceBookInstalled(environment)) {
            SystemUtils.showShortToast(
                environment.context,
                environment.context.getString(R.string.dl_failed)
            )
            return
        }
        loginWay = LoginWay.ThirdPartyFaceBook
        ASCManager.loginWithFaceBook(environment, callback)
    }

    fun loginWithWeChat(environment: LoginEnvironment, callback: LoginCloudCallback) {
        reset()
        if (!ThirdPartyLoginHelper.instance.isWeChatInstalled(environment)) {
            SystemUtils.showShortToast(
                environment.context,
                environment.context.getString(R.string.dl_failed)
            )
            return
        }
        loginWay = LoginWay.ThirdPartyWeChat
        ASCManager.loginWithWeChat(environment, callback)
    }

    fun refreshFaceBookResult(
        environment: LoginEnvironment,
        callback: (FaceBookAuthResult) -> Unit
    ) {
        reset()
        // Skips the null that reset stored, which LiveData delivers right after observe. It
        // removes itself on the first non-null result, so callback runs at most once per call.
        val faceBookAuthObserver = object : Observer<FaceBookAuthResult?> {
            override fun onChanged(result: FaceBookAuthResult?) {
                if(result == null)
                    return
                faceBookAuthResult.removeObserver(this)
                Logger2.debug(TAG, "ThirdPartyLoginModel#refreshFaceBookResult- $result")
                callback(result)
            }
        }
        // The observer is registered before the external login starts, so a result arriving
        // afterwards is delivered. Because it is bound to the lifecycle owner, the callback only
        // runs while the owner is active, and it is dropped if the owner is destroyed first.
        faceBookAuthResult.observe(environment.lifecycleOwner, faceBookAuthObserver)
        ThirdPartyLoginHelper.instance.callFaceBookLogin(environment)
    }

    fun refreshWeChatCode(
        loginEnvironment: LoginEnvironment,
        callback: (WeChatAuthResult) -> Unit
    ) {
        reset()
        val weChatCodeObserver = object : Observer<WeChatAuthResult?> {
            override fun onChanged(result: WeChatAuthResult?) {
                // Logs before the null check, so the null stored by reset is logged as well.
                Logger2.debug(TAG, "ThirdPartyLoginModel#onChanged- on get result=${result}")
                if (result == null)
                    return
                weChatAuthResult.removeObserver(this)
                callback(result)
            }
        }
        weChatAuthResult.observe(loginEnvironment.lifecycleOwner, weChatCodeObserver)
        Logger2.debug(TAG, "ThirdPartyLoginModel#refreshWeChatCode")
        ThirdPartyLoginHelper.instance.callWeChatLogin(loginEnvironment)
    }

    /**
     * 邮箱注册账号接口，目前仅 Facebook 方式可用
     *
     * @param loginEnvironment 登录环境
     * @param email 账号邮箱
     * @param password 用户密码
     * @param callback 处理结果
     */
    fun registerByEmail(
        loginEnvironment: LoginEnvironment,
        email: String,
        password: String,
        callback: RegisterAccountTask.CloudRegisterCallback
    ) {
        when (loginWay) {
            LoginWay.ThirdPartyWeChat -> {
                TODO()
            }
            LoginWay.ThirdPartyFaceBook -> {
                // The country code is taken from CountryManager when the call is made, not from
                // loginEnvironment, which this branch does not use.
                ASCManager.registerAccount(
                    email,
                    password,
                    0,
                    CountryManager.getInstance().countryCode,
                    callback
                )
            }
            LoginWay.Default -> {
                TODO()
            }
        }
    }

    /**
     * 手机号验证码注册接口，仅微信方式生效
     *
     * @param loginEnvironment 登录环境
     * @param phoneNumber 账户手机号
     * @param password 账户密码
     * @param checkCode 验证码
     * @param callback 处理回调
     */
    fun registerByPhoneVerificationCode(
        loginEnvironment: LoginEnvironment,
        phoneNumber: String,
        password: String,
        checkCode: String,
        callback: RegisterAccountTask.CloudRegisterCallback
    ) {
        // The handler only logs. If the coroutine throws, for example on a null assertion, the
        // callback is never called.
        val exceptionHandler = CoroutineExceptionHandler { _, exception ->
            Logger2.error(
                TAG,
                "ThirdPartyLoginModel#registerByPhoneVerificationCode- error in coroutine",
                exception
            )
        }
        when (loginWay) {
            LoginWay.ThirdPartyWeChat -> {
                // Runs in the owner's lifecycleScope, so destroying the owner cancels the whole
                // register, including any pending retry.
                loginEnvironment.lifecycleOwner.lifecycleScope.launch(exceptionHandler) {
                    val registerResult: Pair<Int, AccountInfo> = withContext(Dispatchers.IO) {
                        // The WeChatAuthResult returned here is discarded; the code is read back
                        // from weChatAuthResult.value, which the refresh has filled by the time
                        // its callback fires.
                        if (weChatAuthResult.value == null) {
                            withContext(Dispatchers.Main) {
                                suspendCoroutine<WeChatAuthResult> { cont ->
                                    refreshWeChatCode(loginEnvironment) {
                                        cont.resume(it)
                                    }
                                }
                            }
                        }
                        // suspendCoroutine turns the callback-style call into a Pair; a second
                        // resume would throw IllegalStateException, so the cloud callback must
                        // fire only once.
                        var retData = suspendCoroutine<Pair<Int, AccountInfo>> { cont ->
                            ASCManager.registerAccount(
                                0,
                                weChatAuthResult.value!!.code,
                                phoneNumber,
                                password,
                                checkCode,
                                -1
                            ) { code, accountInfo -> cont.resume(code to accountInfo) }
                        }
                        // 返回 11703 时刷新微信授权码后重试一次
                        if (retData.first == 11703) {
                            // The refresh and the second register both run inside the refresh
                            // callback, on Main. The second result replaces retData without
                            // another check. For example, if the first call returns 11703 and the
                            // retry returns 0, the caller sees 0; if the retry fails again, that
                            // code is passed on as-is.
                            retData = withContext(Dispatchers.Main) {
                                suspendCoroutine<Pair<Int, AccountInfo>> { cont ->
                                refreshWeChatCode(loginEnvironment) {
                                    ASCManager.registerAccount(
                                        0,
                                        weChatAuthResult.value!!.code,
                                        phoneNumber,
                                        password,
                                        checkCode,
                                        -1
                                    ) { code, accountInfo -> cont.resume(code to accountInfo) }
                                }
                            }
                            }
                        }
                        retData
                    }
                    // The outcome always reaches the callback on the main thread.
                    withContext(Dispatchers.Main) {
                        callback.onRegisterCompleted(registerResult.first, registerResult.second)
                    }
                }
            }
            // On the Facebook and Default ways nothing is sent and the callback is never called.
            LoginWay.ThirdPartyFaceBook -> {}

            LoginWay.Default -> {
            }
        }
    }

    /**
     * 手机号验证码登录接口，仅微信方式生效
     *
     * @param loginEnvironment 登录环境
     * @param phoneNumber 电话号码
     * @param countryCode 国家码
     * @param code 验证码
     * @param callback 结果回调
     */
    fun loginByPhoneVerificationCode(
        loginEnvironment: LoginEnvironment,
        phoneNumber: String,
        countryCode: String?,
        code: String,
        callback: LoginCloudCallback
    ) {
        // As in registration, an exception is only logged and the callback is skipped.
        val exceptionHandler = CoroutineExceptionHandler { _, exception ->
            Logger2.error(
                TAG,
                "ThirdPartyLoginModel#loginByPhoneVerificationCode- error in coroutine",
                exception
            )
        }
        when (loginWay) {
            LoginWay.ThirdPartyWeChat -> {
                loginEnvironment.lifecycleOwner.lifecycleScope.launch(exceptionHandler) {
                    val loginResult: Pair<Int, AccountInfo> = withContext(Dispatchers.IO) {
                        if (weChatAuthResult.value == null) {
                            withContext(Dispatchers.Main) {
                                suspendCoroutine<WeChatAuthResult> { cont ->
                                    refreshWeChatCode(loginEnvironment) {
                                        cont.resume(it)
                                    }
                                }
                            }
                        }
                        // Same flow as registerByPhoneVerificationCode; countryCode may be null
                        // and is passed to the cloud unchanged.
                        var retData = suspendCoroutine<Pair<Int, AccountInfo>> { cont ->
                            ASCManager.loginWithWeChat(
                                weChatAuthResult.value!!.code,
                                phoneNumber,
                                countryCode,
                                code,
                                LoginCloudCallback { resultCode, accountInfo ->
                                    cont.resume(resultCode to accountInfo)
                                }
                            )
                        }
                        // 返回 11703 时刷新微信授权码后重试一次
                        if (retData.first == 11703) {
                            // One retry only: the refreshed code is used inside the refresh
                            // callback, and whatever code the second login returns is final.
                            retData = withContext(Dispatchers.Main) {
                                suspendCoroutine<Pair<Int, AccountInfo>> { cont ->
                                refreshWeChatCode(loginEnvironment) {
                                    ASCManager.loginWithWeChat(
                                        weChatAuthResult.value!!.code,
                                        phoneNumber,
                                        countryCode,
                                        code,
                                        LoginCloudCallback { resultCode, accountInfo ->
                                            cont.resume(resultCode to accountInfo)
                                        }
                                    )
                                }
                            }
                            }
                        }
                        retData
                    }
                    withContext(Dispatchers.Main) {
                        // Switched to Main so that handleLoginResult, and the caller's callback,
                        // run on the UI thread.
                        handleLoginResult(loginResult.first, loginResult.second, callback)
                    }
                }
            }
            // Facebook and Default do nothing here, so a phone code login on those ways never
            // completes.
            LoginWay.ThirdPartyFaceBook -> {
            }
            LoginWay.Default -> {
            }
        }
    }

    /**
     * 账号密码登录接口，仅 Facebook 方式生效
     *
     * @param account 登录账号
     * @param loginPass 登录密码
     * @param callback 结果回调
     */
    fun loginByAccountAndPassword(
        loginEnvironment: LoginEnvironment,
        account: String,
        loginPass: String?,
        noVerifyCode: String?,
        callback: LoginCloudCallback
    ) {
        when (loginWay) {
            LoginWay.ThirdPartyWeChat -> {
            }
            LoginWay.ThirdPartyFaceBook -> {
                // Requires that refreshFaceBookResult has delivered a result; after reset the
                // value is null and the assertion throws NullPointerException.
                val result = faceBookAuthResult.value!!
                ASCManager.loginWithFaceBook(
                    loginEnvironment,
                    result.id,
                    result.name,
                    account,
                    loginPass,
                    noVerifyCode,
                    callback
                )
            }
            else -> {}
        }
    }

    /**
     * The single place where both coroutine login paths hand their result to the caller; it
     * forwards the result unchanged.
     */
    private fun handleLoginResult(
        resultCode: Int,
        info: AccountInfo?,
        callback: LoginCloudCallback
    ) {
        callback.onLoginCloudCompleted(resultCode, info)
    }

    /**
     * 第三方登录方式下发送手机验证码
     *
     * @param phoneNumber 目标手机号
     * @param callback 结果回调
     */
    fun sendPhoneCode(
        phoneNumber: String,
        checkCodeAction: Int,
        bizTp: Int = 9,
        callback: (String, Int) -> Unit
    ) {
        // The WeChat and Facebook branches differ only in the last argument, 0 versus 1. The
        // callback gets the result string first and the code second, and the result is asserted
        // non-null.
        when (loginWay) {
            LoginWay.ThirdPartyWeChat -> {
                ASCManager.getCheckCodeForThirdParty(
                    phoneNumber,
                    null,
                    checkCodeAction,
                    bizTp,
                    0
                ) { resultCode, result, _ -> callback(result!!, resultCode) }
            }
            LoginWay.ThirdPartyFaceBook -> {
                ASCManager.getCheckCodeForThirdParty(
                    phoneNumber,
                    null,
                    checkCodeAction,
                    bizTp,
                    1
                ) { resultCode, result, _ -> callback(result!!, resultCode) }
            }
            // On the Default way no request is sent and callback is never invoked.
            LoginWay.Default -> {

            }
        }
    }
}
