package com.arcsoft.closeli.dhsetting

import android.os.Bundle
import app.camera.CameraMessageCenter
import app.camera.CameraOriginListener
import app.cloud.CloudManager
import com.arcsoft.closeli.alarmvoice.AlarmVoiceProtocol
import com.arcsoft.closeli.h5.DHWebActivity
import com.arcsoft.closeli.h5.webview.NormalDeviceSettingProtocol
import com.arcsoft.closeli.utils.JumpUitl
import com.arcsoft.privarex.dhsetting.SettingCameraMessageHandler
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager

/**
 * The settings page of one device (the ".src" extra; ".CHANNEL_NO", an int or a String, for one
 * channel), opened on its notify (".TO_NOTIFY") or storage (".TO_SDCARD") section when asked: the
 * device's settings web page, whose messages go to a NormalDeviceSettingProtocol (with a
 * LowPowerSettingProtocol before it for a low-power device) and an AlarmVoiceProtocol. While it
 * is open, the camera's events reach the page (SettingCameraMessageHandler).
 */
class DHSettingActivity : DHWebActivity() {
    private var camera: CameraInfo? = null
    private var protocols: Array<Any> = emptyArray()
    private var cameraListener: CameraOriginListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        val srcId = intent.getStringExtra(".src")
        val channelNo = intent.extras?.get(".CHANNEL_NO")?.toString()?.toIntOrNull() ?: Int.MIN_VALUE
        if (!intent.hasExtra("..url")) {
            val token = CloudManager.getInstance().token
            intent.putExtras(
                when {
                    intent.getBooleanExtra(".TO_NOTIFY", false) -> JumpUitl.createSettingNotifyIntent(this, srcId, channelNo, token)
                    intent.getBooleanExtra(".TO_SDCARD", false) -> JumpUitl.createSettingStorageIntent(this, srcId, channelNo, token)
                    else -> JumpUitl.createSettingIntent(this, srcId, token, channelNo)
                }
            )
        }
        super.onCreate(savedInstanceState)
        val camera = DeviceManager.getInstance().findCamera(srcId, channelNo).also { camera = it }
        protocols = listOfNotNull(
            camera?.takeIf { it.isLowPower }?.let { LowPowerSettingProtocol(this, it) },
            NormalDeviceSettingProtocol(this, camera),
            camera?.let { AlarmVoiceProtocol(this, it) }
        ).toTypedArray()
    }

    override fun getProtocolIml(): Any = protocols

    override fun onStart() {
        super.onStart()
        val webView = webview
        if (cameraListener == null && webView != null) {
            cameraListener = SettingCameraMessageHandler.createListener(camera, webView)
                .also { CameraMessageCenter.getInstance().addListener(it) }
        }
    }

    override fun onDestroy() {
        cameraListener?.let { CameraMessageCenter.getInstance().removeListener(it) }
        super.onDestroy()
    }
}
