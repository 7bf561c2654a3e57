/*
 * Huawei HMS push manager. init installs a TokenManager callback, requestToken fetches a token on
 * a TaskExecutor worker and feeds it into that callback, and uninit deletes the token. The
 * callback stores the token in mToken, which getToken returns, and then starts UPNSManager. When
 * the package check matches, a persisted flag first forces a one-time delete and re-request. The
 * HMS token calls in requestToken, deleteToken and uninit all run on the executor, so the caller's
 * thread is not held.
 */
package com.arcsoft.closeli.push

import android.content.Context
import android.text.TextUtils
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.push.hwpush.ITokenCallback
import com.arcsoft.closeli.push.hwpush.TokenManager
import com.arcsoft.privarex.upns.IPushManager
import com.arcsoft.privarex.upns.UPNSManager
import com.arcsoft.closeli.utils.EncryptPreference
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.common.ApiException
import com.huawei.agconnect.config.AGConnectServicesConfig
import com.v2.clsdk.common.CLLog
import com.arcsoft.closeli.utils.TaskExecutor

/**
 * HUAWEI HMS Core的push服务代理类
 */
class PushHWManager : IPushManager {

    private var mToken: String? = null
    /**
     * The token callback compares this value with a fixed package string to decide whether the
     * one-time token reset applies.
     */
    private val ycc365plus = "com.example.app"

    override fun getOsType(): Int {
        return 36
    }

    /**
     * Call this before requestToken: a token obtained synchronously is only delivered if
     * TokenManager.tokenCallback is already set, and otherwise it is not stored.
     */
    override fun init() {
        TokenManager.tokenCallback = object : ITokenCallback {
            override fun onToken(token: String?) {
                mToken = token
                if ("com.example.intl".equals(ycc365plus, ignoreCase = true))
                {
                    val preference = EncryptPreference.getInstance(IPCamApplication.getContext(), "GeneralInfo")
                    // The flag defaults to true, so the first token seen triggers the reset.
                    // Trace: first token, flag true, flag stored as false, deleteToken,
                    // requestToken, second token, flag false, UPNSManager.init().
                    val flag = preference.getBoolean(".NEED_DELTE_HW_TOKEN", true)
                    if(flag)
                    {
                        // The flag is saved before deleteToken so that the token from the
                        // re-request takes the else branch instead of starting another reset.
                        preference.putBoolean(".NEED_DELTE_HW_TOKEN", false)
                        preference.commit()
                        deleteToken()
                    }
                    else
                    {
                        UPNSManager.init()
                    }
                }
                else
                {
                    UPNSManager.init()
                }
            }
        }
    }

    override fun setAuth(context: Context, auth: Boolean) {
    }

    override fun getToken(): String? {
        return mToken
    }

    /**
     * 请求获取 HMS Push Token (异步版本)
     *
     * 此方法会尝试同步获取，如果失败则依赖 onNewToken() 回调
     */
    override fun requestToken() {
        CLLog.info("IPushManager", "HMS requesting push token (async mode)...")
        // Exceptions inside this task are logged and not rethrown, so the caller gets no failure
        // signal.
        TaskExecutor.getInstance().execute {
            try {
                // 获取配置
                val clientConfig = AGConnectServicesConfig.fromContext(IPCamApplication.getContext())
                // The app id read from the AGConnect configuration is passed to both the delete
                // and the get call, with "HCM" as the scope.
                val appId = clientConfig.getString("client/app_id")
                CLLog.info("IPushManager", "HMS appId from config: $appId")
                // 先尝试删除旧 token（如果存在），这会触发 onNewToken() 回调
                try {
                    HmsInstanceId.getInstance(IPCamApplication.getContext()).deleteToken(appId, "HCM")
                    CLLog.info("IPushManager", "HMS old token deleted, waiting for onNewToken() callback...")
                } catch (e: ApiException) {
                    // A failed delete is only logged; the method still goes on to request a token.
                    CLLog.warn("IPushManager", "HMS delete token failed (may be first time): code=${e.statusCode}")
                }

                // 尝试同步获取 token（可能返回 null，但会触发 onNewToken 回调）
                val token = HmsInstanceId.getInstance(IPCamApplication.getContext()).getToken(appId, "HCM")

                if (!TextUtils.isEmpty(token)) {
                    // The preview is capped at 20 characters, so a token shorter than that, say 12
                    // characters, is logged whole instead of throwing.
                    CLLog.info("IPushManager", "HMS token obtained immediately: ${token?.substring(0, Math.min(20, token.length))}... (${token?.length} chars)")
                    // 如果同步获取成功，立即触发回调
                    if (TokenManager.tokenCallback != null) {
                        // Calling the callback here sends the token down the same path as an
                        // asynchronous delivery, including the reset check and UPNSManager.init().
                        TokenManager.tokenCallback!!.onToken(token)
                    }
                } else {
                    // An empty result is not treated as an error; mToken stays unchanged until a
                    // token arrives by another route.
                    CLLog.warn("IPushManager", "⚠️ HMS token is EMPTY! Troubleshooting:")
                    CLLog.warn("IPushManager", "1. Check HMS Core installed: adb shell pm list packages | grep hwid")
                    CLLog.warn("IPushManager", "2. Check HMS Core version >= 5.0.0")
                    CLLog.warn("IPushManager", "3. ⭐ Verify app signature in Huawei Console matches:")
                    CLLog.warn("IPushManager", "4. Check network connectivity to Huawei servers")
                    CLLog.warn("IPushManager", "5. Check agconnect-services.json is correctly configured")
                    CLLog.warn("IPushManager", "→ Waiting for HwPushService.onNewToken() async callback...")
                }

            } catch (e: ApiException) {
                // An ApiException thrown by getToken ends up here; its status code is logged and
                // mToken keeps its earlier value.
                CLLog.error("IPushManager", "HMS get token failed - ApiException:")
                CLLog.error("IPushManager", "  Error code: ${e.statusCode}")
                CLLog.error("IPushManager", "  Error message: ${e.message}")
                CLLog.error("IPushManager", "  Common causes:")
                CLLog.error("IPushManager", "    - 6003: App signature mismatch (check Huawei Console)")
                CLLog.error("IPushManager", "    - 6002: Network error (check connection)")
                CLLog.error("IPushManager", "    - 907135000: HMS Core not installed or outdated")
                CLLog.error("IPushManager", "  Full exception: $e")
            } catch (e: Exception) {
                CLLog.error("IPushManager", "HMS get token failed - Exception: ${e.message}")
                e.printStackTrace()
            }
        }
    }

    /**
     * 删除 HMS Push Token
     */
    private fun deleteToken() {
        // Runs in its own worker task and catches only ApiException.
        TaskExecutor.getInstance().execute {
            try {
                val clientConfig = AGConnectServicesConfig.fromContext(IPCamApplication.getContext())
                val appId = clientConfig.getString("client/app_id")
                HmsInstanceId.getInstance(IPCamApplication.getContext()).deleteToken(appId, "HCM")
                CLLog.info("IPushManager", "deleteToken success.")
                // This call queues a further task that deletes the token again before fetching,
                // and that fetch delivers the second token to the callback.
                requestToken()
            } catch (e: ApiException) {
                CLLog.error("IPushManager", "deleteToken failed." + e)
            }
        }
    }

    override fun uninit() {
        CLLog.info("IPushManager", "uninit: deleting Huawei push token")
        TaskExecutor.getInstance().execute {
            try {
                val clientConfig = AGConnectServicesConfig.fromContext(IPCamApplication.getContext())
                val appId = clientConfig.getString("client/app_id")
                HmsInstanceId.getInstance(IPCamApplication.getContext()).deleteToken(appId, "HCM")
                CLLog.info("IPushManager", "Huawei push token deleted SUCCESS")
                // mToken is cleared only after a successful delete; if the delete fails, getToken
                // keeps returning the old token.
                mToken = null
            } catch (e: ApiException) {
                CLLog.error("IPushManager", "Huawei push token delete failed: code=${e.statusCode}, ${e.message}")
            } catch (e: Exception) {
                CLLog.error("IPushManager", "Huawei push uninit failed", e)
            }
        }
    }

}
