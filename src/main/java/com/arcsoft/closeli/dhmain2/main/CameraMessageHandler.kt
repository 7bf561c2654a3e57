/*
 * Routes camera and account events to handlers. Session-ending events (password change, P2P login
 * error outside stg, account removal, abnormal login, invalid token, full-relay type 7) tear down
 * login state and open a login screen. Doorbell events are deduplicated by device id and timestamp
 * and update the relay host and port; an active doorbell may also open playback. Call events open
 * playback unless a resumed live preview already shows that camera, and camera setting messages
 * update the HD v3 flag. Each teardown runs the same order: event log, local cleanup,
 * RateTimestamp reset and commit, logouts, session disconnect, device clear, close broadcast,
 * login activity.
 */
package com.arcsoft.closeli.dhmain2.main

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.camera.CameraEventListener.CameraEvent
import app.cloud.CloudManager
import com.arcsoft.closeli.ApplicationManager
import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.R
import com.arcsoft.privarex.account.ProStgSwitcher
import com.arcsoft.closeli.cloud.ASCManager
import com.arcsoft.closeli.dhlive.LivePreviewActivity
import com.arcsoft.closeli.fulllink.CLGPManager
import com.arcsoft.closeli.fulllink.model.CLGPBaseProperty
import com.arcsoft.closeli.login.DHLoginActivity
import com.arcsoft.closeli.oneclickcall.v1.LifecycleManager
import com.arcsoft.closeli.oneclickcall.v1.QuickcallManager
import com.arcsoft.closeli.rn.RnBizManager
import com.arcsoft.closeli.rn.pages.RnLoginActivity
import com.arcsoft.privarex.upns.UPNSManager
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.utils.ex.goToPlay
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceActiveTimeStore
import com.privarex.devicecomponents.DeviceManager
import com.v2.clsdk.common.Logger2
import com.v3.clsdk.console.CLXSessionConsole
import com.v3.clsdk.model.MessageDoorbellActive
import com.v3.clsdk.model.XmppSettingsRequest
import org.json.JSONObject
import p2p.ConnectionManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * A stateless singleton: apart from TAG it keeps no fields, and all shared state lives in the
 * manager singletons it calls.
 */
object CameraMessageHandler {

    private const val TAG = "CameraMessageHandler"

    /**
     * 处理camera新加入的一些消息，主要是一些hd v2到v3的升级带来的更改
     */
    private fun handleCameraMessage(activity: Activity, msg: XmppSettingsRequest): Boolean {
        Logger2.i(
            TAG,
            "CameraMessageHandler#handleCameraMessage- ${msg.srcId}, request=${msg.request}, subRequest=${msg.subrequest}, value=${msg.paramValue}"
        )
        // The result is true only for the HD v3 change request (request 4099, subrequest 505), so
        // every other camera message is reported to the caller as unconsumed.
        return handleHDV3ChangeMessage(msg)
    }

    private fun handleDoorbellActive(activity: FragmentActivity, obj: Any?) {
        if (obj == null) {
            return
        }

        // obj must be a MessageDoorbellActive; any other type makes this cast throw
        // ClassCastException.
        val message = obj as MessageDoorbellActive

        if (TextUtils.isEmpty(message.deviceId)) {
            return
        }

        // This id is only used in the log line; the deduplication key is the deviceId and
        // timeStamp pair.
        val id = "${message.deviceId}_${message.timeStamp}"
        val processed =
            DeviceActiveTimeStore.getInstance().isProcessed(message.deviceId, message.timeStamp)
        Logger2.i(TAG, String.format("DoorbellActive %s has been processed: %s", id, processed))
        if (processed) {
            return
        }

        // The message is marked processed before the camera lookup, so a repeat is ignored even
        // when no camera matched this time.
        DeviceActiveTimeStore.getInstance().markProcessed(message.deviceId, message.timeStamp)
        val camera = DeviceManager.getInstance().getCameraInfo(message.deviceId, Int.MIN_VALUE)
        if (camera == null) {
            return
        }

        // The relay endpoint is overridden only when both parts are usable; for example, an ip
        // with port 0 keeps the camera's previous host and port.
        if (!TextUtils.isEmpty(message.ip) && message.port != 0) {
            camera.relayServerHost = message.ip
            camera.relayServerPort = message.port
        }
        // While the app is suspended playback is skipped, and because the message is already
        // marked processed, a repeat of it will not open playback later.
        if (!ApplicationManager.getInstance().isAppSuspended) {
            camera.goToPlay(activity, -1L, true)
        }
    }

    /**
     * Same deduplication as handleDoorbellActive, but it never opens playback; it only refreshes
     * the relay endpoint.
     */
    private fun handleDoorbellWakeUp(obj: Any?) {
        if (obj == null) {
            return
        }

        val message = obj as MessageDoorbellActive

        if (TextUtils.isEmpty(message.deviceId)) {
            return
        }
        val id = "${message.deviceId}_${message.timeStamp}"
        val processed =
            DeviceActiveTimeStore.getInstance().isProcessed(message.deviceId, message.timeStamp)
        Logger2.i(TAG, String.format("DoorbellWakeup %s has been processed: %s", id, processed))
        if (processed) {
            return
        }

        DeviceActiveTimeStore.getInstance().markProcessed(message.deviceId, message.timeStamp)
        val camera = DeviceManager.getInstance().getCameraInfo(message.deviceId, Int.MIN_VALUE)

        // Besides updating the CameraInfo, the new endpoint is passed to ConnectionManager
        // together with the camera's srcId, shareId, channel number and wssKey.
        if (camera != null && !TextUtils.isEmpty(message.ip) && message.port != 0) {
            Logger2.i(TAG, "DoorbellWakeup updateRelayIPAndPort")
            camera.relayServerHost = message.ip
            camera.relayServerPort = message.port
            ConnectionManager.getInstance().updateRelayIpAndPort(
                camera.srcId, camera.shareId, message.ip, message.port, camera.channelNo,
                camera.wssKey
            )
        }
    }

    /**
     * Teardown for a removed account; it starts the login screen from the given activity, so that
     * activity must still be usable.
     */
    private fun quitToLoginPageWhenAccountRemoved(activity: Activity, pf: EncryptPreference) {
        Logger2.w(TAG, "process account removed message sent by xmpp")

        val property = CLGPBaseProperty().apply {
            message = "process account removed message sent by xmpp"
        }
        CLGPManager.getInstance()
            .send("eventLog", property, "ExceptionCatch", "ExceptionCatch", "Event")

        ASCManager.clearLocal()

        // RateTimestamp is reset to -1 and committed right away, before the logout calls run.
        pf.putLong("RateTimestamp", -1)
        pf.commit()
        Logger2.w(TAG, "quitToLoginPageWhenAccountRemoved editor token null")
        ASCManager.logout()
        UPNSManager.logout()
        CLXSessionConsole.disconnect()
        DeviceManager.getInstance().clear()

        // Activities listening for this local broadcast close themselves; the login activity is
        // started after the broadcast.
        val closeAct = Intent(".close.activities")
        LocalBroadcastManager.getInstance(activity).sendBroadcast(closeAct)

        val intent = Intent()
        // The .DeleteAccountSuccess extra lets the login screen tell this exit apart from the
        // other logout paths.
        intent.putExtra(".DeleteAccountSuccess", true)
        // The login screen is the RN page with from=app_login when RN login mode is on, otherwise
        // the native DHLoginActivity.
        if (RnBizManager.useRnLoginMode()) {
            intent.setClass(activity, RnLoginActivity::class.java)
            intent.putExtra("from", "app_login")
        } else {
            intent.setClass(activity, DHLoginActivity::class.java)
        }
        activity.startActivity(intent)
    }

    /**
     * Unlike the other teardowns it takes no activity and works only with the application context,
     * so it can run without a foreground activity.
     */
    private fun quiteToLoginPageWhenAbnormalLogin(pf: EncryptPreference) {
        Logger2.w(TAG, "process change password message sent by xmpp")

        val property = CLGPBaseProperty().apply {
            message = "quiteToLoginPageWhenAbnormalLogin"
        }
        CLGPManager.getInstance()
            .send("eventLog", property, "ExceptionCatch", "ExceptionCatch", "Event")

        ASCManager.clearLocal()

        pf.putLong("RateTimestamp", -1)
        pf.commit()
        Logger2.w(TAG, "quitToLoginPageWhenPasswordChanged editor token null")
        ASCManager.logout()
        UPNSManager.logout()
        CLXSessionConsole.disconnect()
        DeviceManager.getInstance().clear()

        val closeAct = Intent(".close.activities")
        LocalBroadcastManager.getInstance(IPCamApplication.getContext()).sendBroadcast(closeAct)

        val intent = Intent()
        if (RnBizManager.useRnLoginMode()) {
            intent.setClass(IPCamApplication.getContext(), RnLoginActivity::class.java)
            intent.putExtra("from", "app_login")
        } else {
            intent.setClass(IPCamApplication.getContext(), DHLoginActivity::class.java)
        }
        // FLAG_ACTIVITY_NEW_TASK is needed because an activity started from a non-activity context
        // must start a new task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        IPCamApplication.getContext().startActivity(intent)
        SystemUtils.showShortToast(IPCamApplication.getContext(), R.string.homepage_abnormal_login_tip)
    }

    /**
     * Returns false when activity or type is null or the type is not handled, and true when the
     * event was consumed.
     */
    fun handleCommonMessage(
        activity: FragmentActivity?, type: CameraEvent?, obj: Any?, logExcept: Map<String, String>?
    ): Boolean {
        Logger2.i(TAG, "CameraMessageHandler#handleCommonMessage- type=$type")
        if (activity == null || type == null) {
            return false
        }

        // The GeneralInfo preferences are fetched for every non-null event, even those that never
        // use them.
        val pf = EncryptPreference.getInstance(activity, "GeneralInfo")

        when (type) {
            CameraEvent.ChangePassword -> {
                quitToLoginPageWhenPasswordChanged(activity, pf)
                return true
            }
            // In stg mode the error is still reported as consumed, but no logout happens.
            CameraEvent.P2PLoginError -> {
                if (!ProStgSwitcher.isStg(activity)) {
                    quitToLoginPageWhenPasswordChanged(activity, pf)
                }
                return true
            }
            CameraEvent.RemoveAccount -> {
                quitToLoginPageWhenAccountRemoved(activity, pf)
                return true
            }
            CameraEvent.DoorbellActive -> {
                handleDoorbellActive(activity, obj)
                return true
            }
            CameraEvent.DoorbellWakeup -> {
                handleDoorbellWakeUp(obj)
                return true
            }
            // DoorbellPIR does nothing here; like AbnormalLogin it leaves the when and reaches the
            // final return true.
            CameraEvent.DoorbellPIR -> {

            }
            CameraEvent.AbnormalLogin -> {
                this.quiteToLoginPageWhenAbnormalLogin(pf)
            }
            CameraEvent.TokenInvalid -> {
                quitToLoginPageWhenTokenInvalid(activity, pf)
                return true
            }
            // Always returns true, even when obj is not a JSONObject or has no deviceid.
            CameraEvent.actionCamCall -> {
                obj?.let {
                    val json = obj as? JSONObject
                    json?.let {
                        var deviceid: String? = null
                        if (json.has("deviceid")) {
                            // The deviceid value must be a String; any other JSON type makes this
                            // cast throw.
                            deviceid = json.get("deviceid") as String
                        }
                        Logger2.i(TAG, "actionCamCall deviceid:$deviceid")
                        if (deviceid != null) {
                            val camera =
                                DeviceManager.getInstance().getCameraInfo(deviceid, Int.MIN_VALUE)
                            if (camera != null) {
                                if (isNeedShowOneButtonCallActivity(camera)) {
                                    // The quick-call end time is set 30 seconds ahead: at now =
                                    // 1,000,000 ms it becomes 1,030,000 ms.
                                    QuickcallManager.getInstance()
                                        .refreshLastEndTime(System.currentTimeMillis() + 30 * 1000)
                                    camera.goToPlay(activity, System.currentTimeMillis(), true)
                                }
                            }
                        }
                    }
                }
                return true
            }
            // Returns false when obj is null or is not an XmppSettingsRequest; otherwise it
            // returns what handleCameraMessage returns.
            CameraEvent.CameraMessage -> {
                return obj?.let {
                    var cameraMsg: XmppSettingsRequest? = null
                    if (obj is XmppSettingsRequest) {
                        cameraMsg = obj
                    }
                    cameraMsg?.let {
                        handleCameraMessage(activity, it)
                    } ?: false
                } ?: false
            }
            else -> {
                return false
            }
        }

        // Reached only by DoorbellPIR and AbnormalLogin.
        return true
    }

    /**
     * Returns false only when a resumed LivePreviewActivity already shows this camera, compared
     * case-insensitively (a preview of "ABC" blocks a call for "abc"); every other case returns
     * true.
     */
    fun isNeedShowOneButtonCallActivity(cameraInfo: CameraInfo): Boolean {
        val lifecycleCallbacks = LifecycleManager.getInstance().lifecycleCallbacks
        // Without lifecycle callbacks nothing can be checked, so the call screen is allowed.
        lifecycleCallbacks ?: return true
        val activityMap = lifecycleCallbacks.activityMap
        if (activityMap.isEmpty()) {
            return true
        }
        for (entry in activityMap.entries) {
            val activity = entry.key as Activity
            val lifecycle = entry.value as String
            if (activity is LivePreviewActivity && "onActivityResumed" == lifecycle) {
                val srcId = activity.getSrcId()
                if (!TextUtils.isEmpty(srcId) && srcId.equals(cameraInfo.srcId, ignoreCase = true)) {
                    return false
                }
                // The loop stops at the first resumed LivePreviewActivity even when its srcId
                // differs, so the map's iteration order decides which preview is checked.
                break
            }
        }
        return true
    }

    fun handleFullRelayMessage(
        activity: FragmentActivity?,
        msgType: Int,
        value: Int,
        objMsg: String?,
        objMsg2: ByteArray?
    ) {
        // Only msgType 7 is acted on; a null activity still clears all login state, but no close
        // broadcast is sent and no login screen opens.
        if (msgType == 7) {
            val pf = EncryptPreference.getInstance(activity, "GeneralInfo")
            quitToLoginPageWhenTokenInvalid(activity, pf)
        }
    }

    /**
     * Same teardown as the other logout paths, plus clearing the stored account password; the
     * login intent carries .passwordchanged.
     */
    fun quitToLoginPageWhenPasswordChanged(activity: Activity, preferences: EncryptPreference) {
        Logger2.w(TAG, "process change password message sent by xmpp")

        val property = CLGPBaseProperty().apply {
            message = "process change password message sent by xmpp"
        }
        CLGPManager.getInstance()
            .send("eventLog", property, "ExceptionCatch", "ExceptionCatch", "Event")
        // The password is nulled on the shared account info before local data is cleared.
        val accountInfo = CloudManager.getInstance().accountInfo
        accountInfo.password = null

        ASCManager.clearLocal()

        preferences.putLong("RateTimestamp", -1)
        preferences.commit()
        Logger2.w(TAG, "quitToLoginPageWhenPasswordChanged editor token null")
        ASCManager.logout()
        UPNSManager.logout()
        CLXSessionConsole.disconnect()
        DeviceManager.getInstance().clear()

        val closeAct = Intent(".close.activities")
        LocalBroadcastManager.getInstance(activity).sendBroadcast(closeAct)
        val intent = Intent()
        intent.putExtra(".passwordchanged", true)
        if (RnBizManager.useRnLoginMode()) {
            intent.setClass(activity, RnLoginActivity::class.java)
            intent.putExtra("from", "app_login")
        } else {
            intent.setClass(activity, DHLoginActivity::class.java)
        }
        activity.startActivity(intent)
    }

    /**
     * Besides the common teardown it clears the Privarex token and unified_id configs, and it
     * opens the login screen only when activity is non-null.
     */
    fun quitToLoginPageWhenTokenInvalid(
        activity: FragmentActivity?, preferences: EncryptPreference
    ) {
        Logger2.w(TAG, "process change password message sent by xmpp")

        val property = CLGPBaseProperty().apply {
            message = "quitToLoginPageWhenTokenInvalid"
        }
        CLGPManager.getInstance()
            .send("eventLog", property, "ExceptionCatch", "ExceptionCatch", "Event")
        ASCManager.clearLocal()

        preferences.putLong("RateTimestamp", -1)
        preferences.commit()
        Logger2.w(TAG, "quitToLoginPageWhenPasswordChanged editor token null")
        ASCManager.logout()
        UPNSManager.logout()
        CLXSessionConsole.disconnect()
        DeviceManager.getInstance().clear()

        // The token and unified_id configs are cleared only when Privarex is initialised.
        if (Privarex.isInited()) {
            Privarex.getInstance().setConfig("token", null)
            Privarex.getInstance().setConfig("unified_id", null)
            Privarex.setAPIConfig("token", null)
            Privarex.setAPIConfig("unified_id", null)
        }
        // With a null activity the session is torn down, but no activities are closed and no login
        // screen is started.
        activity?.let {

            val closeAct = Intent(".close.activities")
            LocalBroadcastManager.getInstance(activity).sendBroadcast(closeAct)
            val intent = Intent()
            if (RnBizManager.useRnLoginMode()) {
                intent.setClass(activity, RnLoginActivity::class.java)
                intent.putExtra("from", "app_login")
            } else {
                intent.setClass(activity, DHLoginActivity::class.java)
            }
            activity.startActivity(intent)
        }
    }

    /**
     * 设备切换HD v3时，更新本地的cameraInfo
     */
    fun handleHDV3ChangeMessage(request: XmppSettingsRequest): Boolean {
        // Stays false unless the request codes match; once they match, the result is true even
        // when no camera is found or parsing fails.
        var processed = false
        if (request.request == 4099 && request.subrequest == 505) {
            val cameras = DeviceManager.getInstance().cameraInfos
            var camera: CameraInfo? = null
            // Linear search with an exact, case-sensitive srcId match, unlike the case-insensitive
            // check in isNeedShowOneButtonCallActivity.
            for (e in cameras) {
                if (e.srcId == request.srcId) {
                    camera = e
                    break
                }
            }
            if (camera != null) {
                runCatching {
                    // paramValue must turn into a JSON object with an integer "value"; a parse or
                    // type error is caught by runCatching and logged in onFailure.
                    val map = JSONObject(request.paramValue.toString())
                    val value = map.getInt("value")
                    // A value of 0 gives "Off" and anything else, such as 2, gives "On"; if any
                    // part of the settingProfile chain is null, nothing is set.
                    camera.settingProfile?.general?.dvc_hdv3?.value =
                        if (value == 0) "Off" else "On"

                    val hdChanged = camera.settingProfile?.general?.dvc_hdv3?.value as String?
                    Logger2.i(
                        TAG, "CameraMessageHandler#handleHDV3ChangeMessage- " +
                                "update cameraInfo for hdv3=$hdChanged"
                    )
                    // The camera is saved back through DeviceManager only after parsing succeeded,
                    // so a failed parse leaves the stored CameraInfo unchanged.
                    DeviceManager.getInstance().updateCameraInfo(camera, false)
                }.onFailure {
                    Logger2.e(TAG, "CameraMessageHandler#handleHDV3ChangeMessage error", it)
                }
            } else {
                Logger2.i(
                    TAG, "CameraMessageHandler#handleHDV3ChangeMessage- no device found"
                )
            }
            processed = true
        }
        return processed
    }
}
