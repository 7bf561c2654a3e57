/*
 * Xiaomi MiPush push manager. init registers with MiPush only in the app's main process, and in
 * every process it routes the SDK's log output to CLLog. It supplies no token, so getToken returns
 * null and requestToken, setAuth and uninit do nothing.
 */
package com.arcsoft.closeli.push

import android.app.ActivityManager
import android.content.Context
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.privarex.upns.IPushManager
import com.arcsoft.closeli.utils.OSUtil
import com.v2.clsdk.common.CLLog
import com.xiaomi.channel.commonutils.logger.LoggerInterface
import com.xiaomi.mipush.sdk.Logger
import com.xiaomi.mipush.sdk.MiPushClient

/**
 * 小米推送代理实现类
 */
class PushMiManager : IPushManager {

    /**
     * Returns true only when the running-process list holds an entry with this pid whose name
     * equals the application's main process name. A null list or no match gives false, so other
     * processes of the app skip registration.
     */
    private fun shouldInit(): Boolean {
        var result = false
        val mActivityManager = IPCamApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processInfos = mActivityManager.runningAppProcesses
        val mainProcessName = IPCamApplication.getContext().applicationInfo.processName
        val myPid: Int = android.os.Process.myPid()
        if (processInfos != null) {
            for (info in processInfos) {
                if (info.pid == myPid && mainProcessName == info.processName) {
                    result = true
                    break
                }
            }
        }
        return result
    }

    override fun getOsType(): Int {
        // The value depends on OSUtil.isUsefulXiaoMi() and is worked out on each call.
        return if (OSUtil.isUsefulXiaoMi()) 28 else 25
    }

    override fun init() {
        // shouldInit() runs twice, once for the log and once for the check, and each run queries
        // the running processes again.
        CLLog.info("IPushManager", "init shouldInit:${shouldInit()}")
        if (shouldInit()) {
            CLLog.debug("IPushManager", "MiPush APP_ID is ${"YOUR_MIPUSH_APP_ID"}")
            // the key itself is not written to the log
            CLLog.debug("IPushManager", "MiPush APP_KEY is set")
            MiPushClient.registerPush(IPCamApplication.getContext(), "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY")
        }

        val newLogger: LoggerInterface = object : LoggerInterface {
            override fun setTag(tag: String) {
                // ignore
            }

            override fun log(content: String) {
                CLLog.debug("IPushManager", content)
            }

            override fun log(content: String, t: Throwable) {
                CLLog.debug("IPushManager", content, t)
            }
        }
        Logger.setLogger(IPCamApplication.getContext(),newLogger)
    }

    override fun setAuth(context: Context, auth: Boolean) {
        // DO Nothing
    }

    override fun getToken(): String? {
        return null
    }

    override fun requestToken() {
    }

    override fun uninit() {
    }

}
