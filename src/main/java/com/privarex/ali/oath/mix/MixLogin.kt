/*
 * Provides Facebook and WeChat sign-in and publishes Facebook outcomes to
 * ThirdPartyLoginModel.faceBookAuthResult. callFaceBookLogin either reuses a still-valid token or
 * starts a LoginManager login. The host must then pass its activity result to
 * processActivityResult, which feeds the shared CallbackManager. Through LoginCallback, a success
 * goes to handleAccessToken, which fetches the profile with a Graph "me" request and posts
 * SUCCESS. A cancel or an error publishes CANCEL or FAIL at once. tryInit registers that callback
 * lazily and only once, and each Facebook entry point calls it first. WeChat login only sends the
 * auth request, and no result is published from here.
 */
package com.privarex.ali.oath.mix

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.ThirdPartyLoginModel
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.v2.clsdk.common.Logger2
import login.LoginEnvironment
import thirdparty.LoginProvider

private const val TAG = "MixLogin"

object MixLogin : LoginProvider {

    /**
     * One instance serves both registration in tryInit and delivery in
     * processFaceBookActivityResult; results reach LoginCallback only because these are the same
     * object.
     */
    private val callbackManager = CallbackManager.Factory.create()

    /**
     * Set when the callback is first registered, so later tryInit calls do nothing.
     */
    private var facebookInitFlag = false

    /**
     * Success still needs a Graph request before anything is published, while cancel and error
     * publish immediately.
     */
    private class LoginCallback : FacebookCallback<LoginResult> {

        override fun onSuccess(result: LoginResult) {
            Logger2.log(TAG, "MixLogin#onSuccess")
            handleAccessToken(result.accessToken)
        }

        override fun onCancel() {
            Logger2.log(TAG, "MixLogin#onCancel")
            calBackLoginCancel()

        }

        override fun onError(error: FacebookException) {
            Logger2.log(TAG, "MixLogin#onError")
            calBackLoginFail(error)
        }
    }

    override fun callFaceBookLogin(environment: LoginEnvironment) {
        // Registering the callback first ensures the login result started below has a receiver.
        tryInit()
        Logger2.log(TAG, "MixLogin#callFaceBookLogin")
        val accessToken = AccessToken.getCurrentAccessToken()
        // A current token is reused only when neither it nor its data access has expired;
        // otherwise a new login starts.
        if (accessToken != null && !accessToken.isExpired && !accessToken.isDataAccessExpired
        ) {
            val userId = accessToken.userId
            Logger2.log(TAG, "MixLogin#callFaceBookLogin- current access token = $accessToken - $userId")
            handleAccessToken(accessToken)
            return
        }
        // "email" is requested because handleAccessToken reads the email field from the profile.
        val permissions = listOf("email", "public_profile")
        val loginManager = LoginManager.getInstance()
        // When both a fragment and an activity are set, the fragment wins.
        if (environment.fragment != null) {
            Logger2.log(TAG, "MixLogin#callFaceBookLogin- login by fragment")
            loginManager.logIn(environment.fragment!!, permissions)

        } else if (environment.activity != null) {
            Logger2.log(TAG, "MixLogin#callFaceBookLogin- login by activity")
            loginManager.logIn(environment.activity!!, permissions)

        } else {
            throw IllegalArgumentException("Fragment和Activity必须有一个有值")
        }
    }

    override fun callWeChatLogin(environment: LoginEnvironment) {
        val api = WXAPIFactory.createWXAPI(environment.context, "", false)
        api.registerApp("")
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wechat_sdk_demo_test"
        Logger2.log(TAG, "MixLogin#callWeChatLogin- req=$req")
        api.sendReq(req)
    }

    fun supportGoogleLogin(environment: LoginEnvironment): Boolean {
        TODO("Not yet implemented")
    }

    fun callGoogleLogin(environment: LoginEnvironment) {
        TODO("Not yet implemented")
    }

    /**
     * Offered only outside the domestic configuration, and checking it also performs the one-time
     * callback registration.
     */
    override fun supportFaceBookLogin(environment: LoginEnvironment): Boolean {
        if (!AppSetting.useDomesticConfig) {
            tryInit()
            return true
        }
        return false
    }

    // WeChat login is never offered
    override fun supportWeChatLogin(environment: LoginEnvironment): Boolean {
        try {
            AppSetting.useDomesticConfig
        } catch (e: Throwable) {
        }
        return false
    }


    override fun isFaceBookInstalled(environment: LoginEnvironment): Boolean {
        tryInit()
        // The checks short-circuit, so the first installed Facebook package ends the lookups with
        // true.
        return isPackageExisted(environment.context, "com.facebook.katana")
                || isPackageExisted(environment.context, "com.facebook.orca")
                || isPackageExisted(environment.context, "com.facebook.android")
                || isPackageExisted(environment.context, "com.facebook.lite")
                || isPackageExisted(environment.context, "com.facebook.mlite")
    }

    override fun isWeChatInstalled(environment: LoginEnvironment): Boolean {
        return WXAPIFactory.createWXAPI(environment.context, "", false).isWXAppInstalled
    }

    override fun isGoogleInstalled(environment: LoginEnvironment): Boolean {
        TODO("Not yet implemented")
    }


    private fun isPackageExisted(context: Context, targetPackage: String): Boolean {
        var packageInfo: PackageInfo? = null
        try {
            // Only NameNotFoundException is caught and turned into false; any other exception
            // reaches the caller.
            packageInfo = context.packageManager.getPackageInfo(targetPackage, PackageManager.GET_META_DATA)
        } catch (e: PackageManager.NameNotFoundException) {
            Logger2.log(TAG, "MixLogin#${targetPackage} is not installed by GET_META_DATA")
        }
        return packageInfo != null
    }

    override fun processActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Under the domestic configuration Facebook results are ignored, matching
        // supportFaceBookLogin returning false there.
        if (!AppSetting.useDomesticConfig) {
            processFaceBookActivityResult(requestCode, resultCode, data)
        }
    }

    private fun processFaceBookActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        tryInit()
        Logger2.log(TAG, "MixLogin#processActivityResult- $requestCode, $resultCode, $data")
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    private fun handleAccessToken(token: AccessToken?) {
        Logger2.log(TAG, "MixLogin#getEmail- $token")
        if (token == null) {
            calBackLoginFail()
        }
        // The response arrives asynchronously; a null user object publishes a failure.
        val request = GraphRequest.newMeRequest(token) { obj, response ->

            if (obj == null) {
                calBackLoginFail(response?.error?.exception)
                return@newMeRequest
            }
            Logger2.log(TAG, "MixLogin#getEmail- $obj")
            // optString yields an empty string for a missing field, so a user who declined email
            // gets "" rather than an error.
            var id = obj.optString("id")
            var name = obj.optString("name")
            val email = obj.optString("email")
            // The success path publishes with postValue, while the cancel and fail paths use
            // setValue.
            ThirdPartyLoginModel.faceBookAuthResult.postValue(
                ThirdPartyLoginModel.FaceBookAuthResult(
                    ThirdPartyLoginModel.AuthResultState.SUCCESS, token!!.token, id, name, email
                )
            )
        }
        // Of the requested fields, only id, name and email are read by the callback above.
        val parameters = Bundle()
        // Profile fields requested from the Graph API
        parameters.putString(
            "fields",
            "id,name,email,link,gender,birthday,picture,locale,updated_time,timezone,age_range,first_name,last_name"
        )
        request.parameters = parameters
        // Returns at once, and the outcome arrives later in the newMeRequest callback.
        request.executeAsync()
    }

    private fun calBackLoginCancel() {
        Logger2.log(TAG, "MixLogin#calBackLoginCancel")
        // Cancel publishes through setValue with every string field empty.
        ThirdPartyLoginModel.faceBookAuthResult.setValue(
            ThirdPartyLoginModel.FaceBookAuthResult(
                ThirdPartyLoginModel.AuthResultState.CANCEL, "", "", "", ""
            )
        )
    }


    /**
     * Called with no argument for a missing token, or with the Graph response's exception when the
     * user object is null.
     */
    private fun calBackLoginFail(exception: Exception? = null) {
        Logger2.log(TAG, "MixLogin#calBackLoginFail- exception=$exception")
        ThirdPartyLoginModel.faceBookAuthResult.setValue(
            ThirdPartyLoginModel.FaceBookAuthResult(
                ThirdPartyLoginModel.AuthResultState.FAIL, "", "", "", "", exception
            )
        )
    }

    /**
     * Locking on MixLogin makes the check and set of facebookInitFlag atomic, so concurrent first
     * calls register the callback just once.
     */
    @Synchronized
    private fun tryInit() {
        if (facebookInitFlag) return
        facebookInitFlag = true
        LoginManager.getInstance().registerCallback(callbackManager, LoginCallback())
    }
}
