/*
 * Links third-party sign-in accounts to the signed-in cloud account, unlinks them, and asks
 * whether they are linked, all through Privarex calls that answer through callbacks. The public
 * entry points first check CloudManager's uid. When it is negative, getUid logs in with the stored
 * token, keeps a valid uid, and then runs the real request. Outcomes reach the caller through
 * `then`: bind reports a success flag plus a server code, or -1 when no code exists. Unbind and
 * the status checks report a Boolean, and the V2 query reports a list or null.
 */
package com.arcsoft.privarex.account

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.cloud.CloudManager
import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.ThirdPartyLoginModel
import com.v2.clhttpclient.api.model.CloudLoginResult
import com.v2.clhttpclient.api.model.CloudRequestResult
import com.v2.clhttpclient.api.model.CloudThirdPartyUserInfoResult
import com.v2.clhttpclient.api.model.CloudThirdPartyUserInfoResultV2
import com.v2.clhttpclient.api.model.CloudThirdPartyUserInfoResultV2.UserInfo
import com.v2.clhttpclient.api.model.CloudWxOfficialAccountStatusResult
import com.v2.clsdk.common.Logger2
import login.LoginEnvironment

object ThirdPartyAccountManager {

    const val TAG = "ThirdPartyAccountManager"

    /**
     * These integer ids select the branch in bindThirdAccountWithUid and are also passed as the
     * account type to thirdPartyUserInfo.
     */
    const val ThirdParty_Weixin = 0
    const val ThirdParty_Weixin_Str = "wechat"
    const val ThirdParty_Facebook = 1
    const val ThirdParty_Facebook_Str = "facebook"
    const val ThirdParty_Google = 2
    const val ThirdParty_Google_Str = "google"

    /**
     * Holds a constant false, so unBindThirdAccountWithUid always takes the Facebook branch.
     */
    private val isWechat = false

    private fun bindThirdAccountWithUid(
        fragment: Fragment?,
        activity: FragmentActivity?,
        account: Int,
        then: (Boolean, Int) -> Unit
    ) {
        // Only ThirdParty_Weixin leads to a server request. Facebook, Google and any unknown id
        // report (false, -1) at once.
        when (account) {
            ThirdParty_Weixin -> bindWeChatWithUid(fragment, activity, then)
            ThirdParty_Facebook -> then(false, -1)
            ThirdParty_Google -> then(false, -1)
            else -> {
                then(false, -1)
            }
        }
    }

    private fun bindWeChatWithUid(fragment: Fragment?, activity: FragmentActivity?, then: (Boolean, Int) -> Unit) {
        // A fragment wins over an activity. If both are null, no environment is built, the run
        // block is skipped, and `then` is never called.
        val environment = if (fragment != null) {
            LoginEnvironment(fragment)
        } else if (activity != null) {
            LoginEnvironment(activity)
        } else {
            null
        }
        environment?.run {
            // This takes two steps in order: first a fresh WeChat auth code, then a bind request
            // that sends that code with the current uid as a string.
            ThirdPartyLoginModel.refreshWeChatCode(environment) {
                if (it.state == ThirdPartyLoginModel.AuthResultState.SUCCESS) {
                    Privarex.getInstance().bindWeChat(
                        "com.example.app",
                        CloudManager.getInstance().uid.toString(),
                        it.code
                    ) { response ->
                        val result = response as CloudRequestResult?
                        if (result != null
                            && result.code == 0
                        ) {
                            then(true, 0)
                        } else {
                            // A null response gives (false, -1). A response with code 5 gives
                            // (false, 5).
                            then(false, result?.code ?: -1)
                        }
                    }
                } else {
                    then(false, -1)
                }
            }
        }
    }

    private fun bindFacebookWithUid(fragment: Fragment, then: (Boolean, Int) -> Unit) {
        // This mirrors the WeChat flow, but it sends the auth result's id instead of a code and
        // needs a non-null fragment.
        ThirdPartyLoginModel.refreshFaceBookResult(LoginEnvironment(fragment)) {
            if (it.state == ThirdPartyLoginModel.AuthResultState.SUCCESS) {
                Privarex.getInstance().bindFacebook(
                    "com.example.app",
                    CloudManager.getInstance().uid.toString(),
                    it.id
                ) { response ->
                    val result = response as CloudRequestResult?
                    if (result != null
                        && result.code == 0
                    ) {
                        then(true, 0)
                    } else {
                        then(false, result?.code ?: -1)
                    }
                }
            } else {
                then(false, -1)
            }
        }
    }

    /**
     * The uid check runs first because the bind request sends CloudManager's uid. When that uid is
     * negative, one login attempt runs before binding.
     */
    fun bindThirdAccount(
        fragment: Fragment?,
        activity: FragmentActivity? = null,
        account: Int,
        then: (Boolean, Int) -> Unit
    ) {
        // The uid has to be fetched by logging in before it can be used
        if (CloudManager.getInstance().uid < 0) {
            // getUid calls back even when login fails, so binding can go ahead with the uid still
            // negative.
            getUid {
                bindThirdAccountWithUid(fragment, activity, account, then)
            }
        } else {
            bindThirdAccountWithUid(fragment, activity, account, then)
        }
    }

    private fun getAccountBindStatus(account: Int, then: (Boolean) -> Unit) {
        // The account is reported as bound only when the response exists, its code is 0, and
        // bindingStatus is exactly 1. A null data object counts as not bound.
        Privarex.getInstance().thirdPartyUserInfo(CloudManager.getInstance().uid.toString(), account) { response ->
            val result = response as CloudThirdPartyUserInfoResult?
            then(
                when {
                    result == null -> false
                    result.code != 0 -> false
                    result.data?.bindingStatus == 1 -> true
                    else -> false
                }
            )
        }
    }

    fun getAccountStatus(then: (List<UserInfo?>?) -> Unit) {
        getAccountBindStatus2(then)
    }

    private fun getAccountBindStatus2(then: (List<UserInfo?>?) -> Unit) {
        // Keyed by unifiedId rather than uid, so this path has no getUid step in front of it.
        Privarex.getInstance()
            .thirdPartyUserInfoV2(
                CloudManager.getInstance().unifiedId
            ) { response ->
                val result = response as CloudThirdPartyUserInfoResultV2?
                val data = result?.data

                // A missing response, a non-zero code and missing data all collapse to null. An
                // empty list is passed through unchanged.
                when {
                    result == null -> then(null)
                    result.code != 0 -> then(null)
                    data == null -> then(null)
                    else -> {
                        then(data)
                    }
                }
            }

    }

    /**
     * Success means only that a response arrived with code 0. No other field is checked.
     */
    private fun unBindWechatWithUid(then: (Boolean) -> Unit) {
        Privarex.getInstance().unBindWeChat(
            "com.example.app", CloudManager.getInstance().uid.toString()
        ) { response ->
            val result = response as CloudRequestResult?
            then(
                when {
                    result == null -> false
                    result.code != 0 -> false
                    else -> true
                }
            )
        }
    }

    private fun unBindFacebookWithUid(then: (Boolean) -> Unit) {
        Privarex.getInstance().unBindFacebook(
            "com.example.app", CloudManager.getInstance().uid.toString()
        ) { response ->
            val result = response as CloudRequestResult?
            then(
                when {
                    result == null -> false
                    result.code != 0 -> false
                    else -> true
                }
            )
        }
    }

    private fun unBindThirdAccountWithUid(then: (Boolean) -> Unit) {
        if (isWechat) {
            unBindWechatWithUid(then)
        } else {
            unBindFacebookWithUid(then)
        }
    }

    fun unBindThirdAccount(then: (Boolean) -> Unit) {
        // This uses the same uid guard as bindThirdAccount, so the unbind request also waits for
        // one login attempt when the uid is negative.
        if (CloudManager.getInstance().uid < 0) {
            getUid {
                unBindThirdAccountWithUid(then)
            }
        } else {
            unBindThirdAccountWithUid(then)
        }
    }

    private fun getNamorWechatUserInfo(then: (Boolean) -> Unit) {
        // Answers false straight away without any request.
        then(false)
    }

    // Reports true only for a successful result whose data is true
    private fun handleOfficialAccountStatus(then: (Boolean) -> Unit, result: CloudWxOfficialAccountStatusResult?) {
        Logger2.log(TAG, "result $result")
        // For example, code 0 with data true gives true, code 0 with null data gives false, and a
        // null result gives false.
        then(result?.run {
            if (code != 0) return@run false
            return@run data ?: false
        } ?: false)
    }

    fun getOfficialAccountStatus(then: (Boolean) -> Unit) {
        // The uid guard runs, but the answer comes from getNamorWechatUserInfo, so the caller
        // receives false.
        if (CloudManager.getInstance().uid < 0) {
            getUid {
                getNamorWechatUserInfo(then)
            }
        } else {
            getNamorWechatUserInfo(then)
        }
    }

    // Logs in with the stored token and keeps the returned uid when it is valid
    private fun getUid(then: () -> Unit) {
        // The login uses CloudManager's stored token, and the callback casts the response to
        // CloudLoginResult before checking it.
        Privarex.getInstance().login(CloudManager.getInstance().token) { response ->
            val result = response as CloudLoginResult?
            (result?.run {
                // A non-zero code or a uid of 0 or below discards the result, so accountInfo is
                // left as it was.
                if (code != 0) return@run null
                else if (uid <= 0) return@run null
                return@run this
            })?.run {
                // Only a positive uid from a successful login is written here.
                CloudManager.getInstance().accountInfo.uid = uid
            }
            // Runs after every login response, whether or not it succeeded, so callers always
            // continue.
            then()
        }
    }

}
