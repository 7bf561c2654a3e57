/*
 * Shows a live camera preview. It looks up the camera named by the intent extras and finishes at
 * once if no camera is found. It then loads a single-channel or multi-channel fragment, chosen by
 * the device profile's preview page, and sets the window pixel format. A local broadcast receiver
 * closes the screen when this device is deleted or its firmware or wifi is updated, and it is
 * unregistered in finish. Back presses and touch events go to whichever fragment was created.
 */
package com.arcsoft.closeli.dhlive

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PixelFormat
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.arcsoft.closeli.R
import com.arcsoft.closeli.aplink.APDevicesManager
import com.arcsoft.closeli.devicecomponents.CLDeviceBaseActivity
import com.arcsoft.closeli.dhlive.mulichannel.MultiChannelLiveFragment
import com.arcsoft.closeli.fragment.HomeFragment
import com.arcsoft.closeli.utils.SystemUtils
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.v2.clsdk.common.Logger2
import app.devicemodel.PreviewPage
import app.devicemodel.createProfile
import app.camera.CameraEventListener

@Route(path = "/live/preview")
class LivePreviewActivity : CLDeviceBaseActivity() {
    companion object {
        private const val TAG = "LivePreviewActivity"
    }

    /**
     * After onCreate at most one of these two is non-null, matching the preview page, so back and
     * touch forwarding reaches only the active fragment.
     */
    private var liveFragment: LiveFragment? = null
    private var multiChannelLiveFragment: MultiChannelLiveFragment? = null
    var cameraInfo: CameraInfo? = null

    override fun onCameraMessage(
        event: CameraEventListener.CameraEvent,
        deviceInfo: Any?,
        paramsMap: MutableMap<String, String>
    ) {
    }

    override fun onCreate(saveInstanceState: Bundle?) {
        super.onCreate(saveInstanceState)
        setContentView(R.layout.activity_live_preview)

        val cameraId = intent.getStringExtra(".src")
        // Int.MIN_VALUE is the default when the extra is absent, and it is passed unchanged to the
        // DeviceManager lookup.
        val channelNo = intent.getIntExtra(".CHANNEL_NO", Int.MIN_VALUE)
        val apPlugAppId = intent.getStringExtra(".AP_KEY3")
        // A non-empty .AP_KEY3 extra sends the lookup to APDevicesManager by id alone, ignoring
        // channelNo; otherwise DeviceManager matches both id and channel.
        val camera: CameraInfo? = if (!TextUtils.isEmpty(apPlugAppId)) {
            APDevicesManager.getInstance().findDevice(cameraId)
        } else {
            DeviceManager.getInstance().findDevice(cameraId, channelNo)
        }
        if (camera == null) {
            finish()
            return
        }
        cameraInfo = camera

        // The when covers both PreviewPage values, and each branch stores its new fragment in the
        // matching field through also before it is returned as a HomeFragment.
        val fragment: HomeFragment = when (camera.createProfile().previewPage) {
            PreviewPage.SinglePreviewPage -> {
                Logger2.info(
                    TAG, "LivePreviewActivity#onCreate"
                            + "- type: single_player"
                            + ", device: " + camera.srcId
                )
                LiveFragment().also { f -> liveFragment = f }
            }
            PreviewPage.MultiPreviewPage -> {
                Logger2.info(
                    TAG, "LivePreviewActivity#onCreate"
                            + "- type: multi_player"
                            + ", device: " + camera.srcId
                )
                MultiChannelLiveFragment().also { f -> multiChannelLiveFragment = f }
            }
        }
        // The fragment gets the activity's own extras, so it sees the same .src and channel values
        // used for the lookup above.
        fragment.arguments = intent.extras
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .commit()

        // Window pixel format depends on hardware decode support
        if (SystemUtils.isSupportHwDecode()) {
            window.attributes.format = PixelFormat.YCbCr_420_SP
        } else {
            window.attributes.format = PixelFormat.RGBA_8888
        }

        // Close the preview when the device is deleted or its firmware/wifi is updated
        val intentFilter = IntentFilter()
        intentFilter.addAction(".DeleteCamera")
        intentFilter.addAction(".UpdateCameraFirmware")
        intentFilter.addAction(".UpdateCameraWifi")
        // receiver is a property initialised during construction, before onCreate runs, so it is
        // already non-null here even though it is declared further down.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter)
    }

    override fun onPause() {
        Logger2.info(
            TAG, "LivePreviewActivity#onPause"
                    + "- device: " + cameraInfo?.srcId
        )
        super.onPause()
    }

    override fun onResume() {
        Logger2.info(
            TAG, "LivePreviewActivity#onResume"
                    + "- device: " + cameraInfo?.srcId
        )
        super.onResume()
    }

    /**
     * The warning carries a new Throwable so the log records the stack of whoever closed the
     * screen. Unregistering here means both the early exit and receiver-triggered closes pass
     * through it.
     */
    override fun finish() {
        Logger2.warn(
            TAG, "LivePreviewActivity#finish",
            Throwable()
        )
        super.finish()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
    }

    override fun onDestroy() {
        Logger2.info(
            TAG, "LivePreviewActivity#onDestroy"
                    + "- device: " + cameraInfo?.srcId
        )
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
        super.onDestroy()
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Once finishing, later broadcasts are ignored, so a second matching event does not
            // call finish again.
            if (isFinishing) {
                return
            }
            val action = intent.action
            // Actions and ids are compared ignoring case; for example, srcId "ABC" with a
            // broadcast .src of "abc" still closes the screen.
            if (action.equals(".DeleteCamera", ignoreCase = true)) {
                //delete current device
                val deleteSrcId = intent.getStringExtra(".src")
                if (srcId.equals(deleteSrcId, ignoreCase = true)) {
                    finish()
                }
            } else if (action.equals(".UpdateCameraFirmware", ignoreCase = true)
                || action.equals(".UpdateCameraWifi", ignoreCase = true)
            ) {
                val updateSrcid = intent.getStringExtra(".src")
                if (srcId.equals(updateSrcid, ignoreCase = true)) {
                    finish()
                }
            }
        }
    }

    /**
     * The id is read from the launching intent on every call, not from cameraInfo.
     */
    override fun getSrcId(): String? {
        return intent.getStringExtra(".src")
    }

    /**
     * super is not called, so the back key never finishes the activity directly; the active
     * fragment's onBackKeyClick handles it.
     */
    override fun onBackPressed() {
        liveFragment?.onBackKeyClick()
        multiChannelLiveFragment?.onBackKeyClick()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The multi-channel fragment takes precedence. Because of the short-circuit ||,
        // super.dispatchTouchEvent runs only when the fragment returns false or no fragment
        // exists.
        val dispatchTouchEvent: Boolean = if (multiChannelLiveFragment != null) {
            multiChannelLiveFragment?.dispatchTouchEvent(ev) ?: false
        } else {
            liveFragment?.dispatchTouchEvent(ev) ?: false
        }
        return dispatchTouchEvent || super.dispatchTouchEvent(ev)
    }
}
