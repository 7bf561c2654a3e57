/*
 * Answers requests from an H5 page, carried as ProtocolData, about a low-power camera's settings.
 * Each public method reads either cameraInfo or the request JSON and replies through
 * protocolData.protocolMethods, or starts navigation instead. The methods share only context and
 * cameraInfo and need no call order. networkDetection queries the device on the IO dispatcher and
 * returns to Main before replying. WeChat binding shows a progress circle and hides it in the bind
 * callback whatever the outcome.
 */
package com.arcsoft.closeli.dhsetting

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import com.alibaba.android.arouter.launcher.ARouter
import com.arcsoft.closeli.R
import com.arcsoft.privarex.account.ThirdPartyAccountManager
import com.arcsoft.closeli.h5.webview.ProtocolData
import com.arcsoft.closeli.purchase.WakeUpType
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.coroutine.GlobalCoroutineExceptionHandler
import com.arcsoft.privarex.utils.coroutine.globalIOScope
import com.arcsoft.closeli.utils.ex.convertCurrentState
import com.arcsoft.closeli.utils.ex.isSupportWxNotify
import com.arcsoft.closeli.utils.ex.wakeupDoorbell
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.model.CLXDeviceSession
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.v2.clsdk.common.Logger2

import app.devicemodel.DeviceStatus

import login.LoginEnvironment

import thirdparty.ThirdPartyLoginHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

class LowPowerSettingProtocol(val context: Context, val cameraInfo: CameraInfo?) {

    /**
     * Converts by serializing to a string and reparsing it, which yields a Gson tree with the same
     * content as the org.json object.
     */
    private fun convertJSONObjectToGsonJsonObject(jsonObject: JSONObject): JsonObject {
        return Gson().fromJson(jsonObject.toString(), JsonObject::class.java)
    }

    companion object {
        private const val TAG = "LowPowerSettingProtocol"
    }

    /**
     * Replies "0" only for DeviceStatus.SLEEP; a null cameraInfo gives a null state and so replies
     * "1".
     */
    fun dvWeakUpStatus(protocolData: ProtocolData) {
        try {
            val state = cameraInfo?.convertCurrentState()
            protocolData.protocolMethods.getDvWeakUpStatus(
                when (state) {
                    DeviceStatus.SLEEP -> "0"
                    else -> "1"
                }
            )
        } catch (e: JSONException) {
            // If the reply throws JSONException, the exception is swallowed and the page gets no
            // answer.
            e.message
        }
    }

    fun goWXAuthorization(protocolData: ProtocolData) {
        // This cast requires the context to be a FragmentActivity, or the call throws before any
        // check runs.
        val isSupportWeChat = ThirdPartyLoginHelper.instance.isWeChatInstalled(LoginEnvironment(context as FragmentActivity))
        if (!isSupportWeChat) {
            SystemUtils.showShortToast(context, R.string.wechat_is_not_installed)
            return
        }
        SystemUtils.showProgressCircle(context as Activity?)
        ThirdPartyAccountManager.bindThirdAccount(null, context, 0) { isAuthed, accountType ->
            SystemUtils.hideProgressCircle()
            // A failed bind shows a toast and sends no reply; only a successful bind asks the page
            // to refresh its service state.
            if (!isAuthed) {
                val failed = context.resources.getString(R.string.bind_fail)
                Toast.makeText(context, failed, Toast.LENGTH_SHORT).show()
            } else {
                try {
                    protocolData.protocolMethods.updateService()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Ignores protocolData and sends no reply; the page only sees the navigation.
     */
    fun goWXOfficialAccount(protocolData: ProtocolData) {
        (ARouter.getInstance().build("/personalCenter/wxOfficialAccount")).navigation()
    }

    fun isSupportWXOfficeAccount(protocolData: ProtocolData) {
        try {
            // A missing cameraInfo reports false rather than skipping the reply.
            val isSupport = cameraInfo?.isSupportWxNotify() ?: false
            protocolData.protocolMethods.isSupportWXOfficeAccount(isSupport)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun networkDetection(protocolData: ProtocolData) {
        val jsonObject = protocolData.jsonObject
        val deviceId = jsonObject?.optString("deviceId")

        // Proceeds only when the requested deviceId is non-empty and matches srcId ignoring case;
        // otherwise the page receives no reply at all.
        if (!TextUtils.isEmpty(deviceId) && deviceId.equals(cameraInfo?.srcId, true)) {
            globalIOScope.launch(Dispatchers.IO + GlobalCoroutineExceptionHandler) {
                cameraInfo?.let {
                    Logger2.debug(
                        TAG,
                        "getNetInfo- start=${cameraInfo.srcId}"
                    )
                    // A synchronous device query, which is why it runs inside the IO-dispatched
                    // coroutine.
                    val result = CLXDeviceSession(cameraInfo).cmdSession.getNetInfo(cameraInfo.srcId)
                    Logger2.debug(TAG, "getNetInfo- result=$result")
                    // A child coroutine on Main, so the page callback runs on the main thread
                    // after the query finishes.
                    launch(Dispatchers.Main) {
                        protocolData.protocolMethods.getNetworkDetection(result)
                    }
                }
            }
        }
    }

    fun wakeUp(protocolData: ProtocolData) {
        Logger2.info(TAG, "wakeUp")
        val jsonObject = protocolData.jsonObject
        // runCatching discards both the result and any exception, so a malformed request fails
        // silently.
        runCatching {
            val type = jsonObject.optString("name")
            val message = jsonObject.optJSONObject("message")
            // An absent "message" object gives a null updateInfo instead of an empty one.
            val updateInfo = message?.let { convertJSONObjectToGsonJsonObject(it) }
            Logger2.info(TAG, "wakeup- type=$type , updateId = $updateInfo")
            cameraInfo?.run {
                // The wake-up type is resolved from the request's "name" string, and the literal 4
                // is passed through unchanged.
                wakeupDoorbell(cameraInfo, WakeUpType.getTypeByName(type), updateInfo, 4)
            }
        }
    }
}
