/*
 * Holds part of a live-player presenter that acts as the player-state, full-relay and battery
 * callback for one camera, with the UI reached through viewBinding and mPlayerFunctionController.
 * Before playback starts, checkSimServicePackageStatus can hold back a continuation until a SIM
 * data query answers, and it caches the outcome in dualSimPlayTimeOut. The zoom helpers set a
 * maximum scale on mPlayerController and switch off its own gestures. Other helpers build the
 * timeline worker, fetch Wi-Fi strength and battery level off the main thread and push the results
 * to the function controller. viewBinding must be assigned before any method that reads it.
 */
package com.arcsoft.closeli.dhlive.presenter

import android.os.Handler
import android.text.TextUtils
import android.view.MotionEvent
import app.devicemodel.CameraCapabilityUtils
import app.devicemodel.isG4IotCamera
import apbattery.BatteryCallback
import apbattery.BatteryRequester
import asynctask.AsyncTaskRunner
import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.cloud.TimelineDataManager
import com.arcsoft.closeli.data.ArchiveRecord
import com.arcsoft.closeli.dhlive.LiveConfig
import com.arcsoft.closeli.dhlive.PicFocusWrapper
import com.arcsoft.closeli.dhlive.controller.LiveFunctionType
import com.arcsoft.closeli.dhlive.delegate.FullRelayDelegate
import com.arcsoft.closeli.dhlive.delegate.PlayerStateDelegate
import com.arcsoft.closeli.dhlive.playerviewbinding.IPlayerViewBinding
import com.arcsoft.closeli.dhlive.zoom.BinocularZoomWrapper
import com.arcsoft.closeli.operation.SnapshotManager
import com.arcsoft.closeli.servicepackage.ServicePackageManager
import com.arcsoft.closeli.servicepackage.getDvrDays
import com.arcsoft.closeli.servicepackage.isCloudServiceNotAvailable
import com.arcsoft.closeli.servicepackage.rule.ServicePackageStatus
import com.arcsoft.closeli.servicepackage.rule.ServicePackageType
import com.arcsoft.closeli.timeline.CLTimelineWorker
import com.arcsoft.closeli.timeline.IOnPlayModeListener
import com.arcsoft.privarex.utils.coroutine.GlobalDispatchers
import com.arcsoft.privarex.utils.ex.clCallBack
import com.arcsoft.closeli.utils.ex.toWifiLevel
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.model.CLXDeviceSession
import com.v2.clhttpclient.api.model.SimCardInfoResult
import com.v2.clhttpclient.api.protocol.device.IOption
import com.v2.clsdk.apdevice.model.CLXApDeviceBattery
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.player.CLXPlayerController
import com.v3.clsdk.model.CLXMsgParam
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import kotlin.math.sqrt

/**
 * Implements the battery callback, so results requested in getApDoorBellBattery are delivered back
 * to this object.
 */
class LivePlayerPresent :
    LiveConfig,
    PlayerStateDelegate.PlayerStateCallback,
    FullRelayDelegate.FullRelayCallback,
    BatteryCallback<CLXApDeviceBattery> {
    private val lifecycleScope: CoroutineScope
    internal val TAG: String
    private val mDeviceSession: CLXDeviceSession
    private var mPlayerController: CLXPlayerController? = null
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, for example
     * from onFishEyeModeChanged.
     */
    private lateinit var viewBinding: IPlayerViewBinding
    private var mCurrentRecord: ArchiveRecord? = null
    /**
     * Set when the presenter is built. startPlayTimeLine uses it as the moment to search for an
     * SD-card record.
     */
    private var startPlayTime = System.currentTimeMillis()

    private val MSG_START_PLAY_TIMELINE: Int
    internal val MSG_DUAL_SIM_DIALOG: Int
    internal val mHandler: Handler

    /**
     * Null means the SIM allowance has not been checked yet. 30000 means 50–100 percent of data
     * remains, and 0 means less than 50. Once it holds a value, checkSimServicePackageStatus no
     * longer queries.
     */
    private var dualSimPlayTimeOut: Long? = null

    /**
     * Applies the mode to the view and the image level to the function controller. The controller
     * update is skipped when the controller is null.
     */
    private fun onFishEyeModeChanged(fishEyeMode: Int, imageLevel: Int) {
        viewBinding.playerView.setFishEyeMode(fishEyeMode)
        mPlayerFunctionController?.setFishModeImageLevel(imageLevel)
    }

    /**
     * Runs then() at most once, either right away or from the SIM query callback. It runs right
     * away unless the device is a 4G IoT camera, is still unchecked and is on the SIM experience
     * package. If the query answers with left "42", then() is withheld and the dialog message is
     * posted. With "75", or with a failed, non-200 or unparseable reply, then() runs.
     */
    private fun checkSimServicePackageStatus(then: () -> Unit) {
        var nextStep = true
        Logger2.log(TAG, "CHECK_SIMCARD_STATUS: true, is4G:" + isG4IotCamera(mCameraInfo) + ", dualSimPlayTimeOut:" + dualSimPlayTimeOut)
        if (isG4IotCamera(mCameraInfo) && dualSimPlayTimeOut == null
            && ServicePackageManager.getServicePackageInfo(mCameraInfo, ServicePackageType.SimPackage)
                .status == ServicePackageStatus.SimExperience
        ) {
            CameraCapabilityUtils.getIccid(mCameraInfo).let f@{
                // Without an ICCID there is nothing to query, so the continuation runs
                // synchronously.
                if (it == null) {
                    nextStep = true
                    return@f
                }
                // From here the callback owns the call to then(), so the synchronous path must not
                // call it as well.
                nextStep = false
                val option: IOption = Privarex.getInstance()
                option.getSimCardInfo(it, clCallBack<SimCardInfoResult> {
                    Logger2.log(TAG, "getSimCardInfo ${it?.code}")
                    var isEnable = true
                    if (it != null && it.code == "200") {
                        it.data?.let {
                            try {
                                // remaining SIM data, in percent
                                var percent = it.left?.toFloat()
                                // A value of 50 counts as enough data. A value above 100 matches
                                // neither branch, so dualSimPlayTimeOut stays null and the next
                                // call queries again.
                                if (percent != null && percent in 50f..100f) {
                                    dualSimPlayTimeOut = 30000L
                                } else if (percent != null && percent < 50) {
                                    isEnable = false
                                    dualSimPlayTimeOut = 0L
                                    mHandler.sendEmptyMessage(MSG_DUAL_SIM_DIALOG)
                                }

                            } catch (e: NumberFormatException) {
                                e.printStackTrace()
                            }
                        }
                    }
                    if (isEnable) {
                        then()
                    }
                }
                )
            }
        }
        if (nextStep) {
            then()
        }
    }

    /**
     * Drops the cached timeline data for this channel, then reloads the timeline view so it does
     * not keep showing the removed records.
     */
    private fun clearTimelineData() {
        TimelineDataManager.clearData(null, mCameraInfo.channelNo)
        mPlayerFunctionController?.reloadTimelineView()
    }

    /*****************************Binocular Zoom start*/
    private fun enableBinocularZoom(wrapper: BinocularZoomWrapper) {

        // In hardware mode the scale is passed as is. Otherwise the config takes it times 100 as
        // an Int, so a realMaxScale of 2.5 becomes 250.
        Logger2.log(TAG, "LivePlayerPresent#enableBinocularZoom- $wrapper")
        mPlayerController?.let {
            if (it.isHardWareMode) {
                mPlayerController?.setMaxScale(wrapper.realMaxScale)
            } else {
                // maximum zoom scale, in percent
                it.mediaPlayer?.setConfig(
                    150995020,
                    (wrapper.realMaxScale * 100).toInt()
                )
            }
        }
        Logger2.log(
            TAG,
            "LivePlayerPresent#enableBinocularZoom- mPlayerFunctionController.setPicFocusEnable=${mPlayerFunctionController != null}"
        )
        // Turns on binocular zoom in the function controller, passing the wrapper.
        mPlayerFunctionController?.setBinocularZoomEnable(true, wrapper)
        // Double-click, pinch and move are all switched off on the player while binocular zoom is
        // on.
        mPlayerController?.also {
            it.setDoubleClickEnabled(false)
            it.setTouchPinchEnabled(false)
            it.setTouchMoveEnabled(false)
        }
    }
    /*****************************Binocular Zoom end*/


    /*****************************PicFocus start*/
    private fun enablePicFocus(wrapper: PicFocusWrapper) {
        // Same scale setup as enableBinocularZoom, but touch move stays enabled on the player.
        Logger2.log(TAG, "LivePlayerPresent#enablePicFocus- $wrapper")
        mPlayerController?.let {
            if (it.isHardWareMode) {
                mPlayerController?.setMaxScale(wrapper.realMaxScale)
            } else {
                // maximum zoom scale, in percent
                it.mediaPlayer?.setConfig(
                    150995020,
                    wrapper.realMaxScale * 100
                )
            }
        }
        Logger2.log(
            TAG,
            "LivePlayerPresent#enablePicFocus- mPlayerFunctionController.setPicFocusEnable=${mPlayerFunctionController != null}"
        )
        mPlayerFunctionController?.setPicFocusEnable(true, wrapper)
        mPlayerController?.also {
            it.setDoubleClickEnabled(false)
            it.setTouchPinchEnabled(false)
        }
    }

    /**
     * The history window is 30 days when cloud service is not available, otherwise the DVR days of
     * the service package. The listener always reports index 0.
     */
    private fun createTimelineWorker() =
        CLTimelineWorker(
            mDeviceData,
            mDeviceSession,
            mCameraInfo,
            if (isCloudServiceNotAvailable(mCameraInfo)) 30 else getDvrDays(mCameraInfo),
            90
        ).apply {
            this.setOnPlayModeListener(object : IOnPlayModeListener {
                override fun getSelectIndex(): Int {
                    return 0
                }

                override fun isPlayWithSDCard(mCameraInfo: CameraInfo): Boolean {
                    // Uses the presenter's own mCameraInfo and ignores the parameter of the same
                    // name.
                    return viewModel.isPlayWithSDCard(this@LivePlayerPresent.mCameraInfo)
                }

                override fun startPlayTimeLine() {
                    // Only for SD-card playback that is not live and has no current record. It
                    // looks up the record covering startPlayTime, then posts the start message
                    // with a delay of 0.
                    if (viewModel.isPlayWithSDCard(mCameraInfo) && mCurrentRecord == null && !isLive()) {
                        mCurrentRecord = TimelineDataManager.findRecSectionByTime(
                            startPlayTime, mCameraInfo.channelNo,
                            viewModel.isPlayWithSDCard(mCameraInfo)
                        )
                        postMsg(MSG_START_PLAY_TIMELINE, 0)
                    }
                }

            })
        }

    /**
     * Skipped for 4G-network devices. The query runs on a background task and parses
     * {"strength":N}. An empty reply, bad JSON or a missing key gives -1, and the handler ignores
     * -1. For example, 70 is passed to toWifiLevel(70, false).
     */
    private fun getDoorbellWifiLevel() {
        if (mCameraInfo.isSupportG4NetWork) return
        AsyncTaskRunner.getInstance().execute({
            val wifiStrength =
                mDeviceSession.cmdSession.getWifiStrength(getClxMsgParam())

            Logger2.log(TAG, "GetDoorbellWifiStrength:$wifiStrength")
            var doorbellWifiStrength = -1
            if (!TextUtils.isEmpty(wifiStrength)) {
                try {
                    val jsonObject = JSONObject(wifiStrength)
                    doorbellWifiStrength = jsonObject.optInt("strength", -1)
                    Logger2.log(
                        TAG,
                        "GetDoorbellWifiStrength strength:$doorbellWifiStrength"
                    )
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            return@execute doorbellWifiStrength
        }) {
            Logger2.log(TAG, "GetDoorbellWifiStrength strength handler:" + it)
            if (it != null && it != -1) {
                mPlayerFunctionController?.updateDoorBellWifiLevel(toWifiLevel(it, false))
            }
        }
    }

    /**
     * Builds the JSON request body that carries only the device's source id.
     */
    private fun getClxMsgParam(): String {
        val clxMsgParam = CLXMsgParam()
        clxMsgParam.setDeviceId(mCameraInfo.getSrcId())
        return clxMsgParam.convertToJsonString()
    }

    /**
     * Battery doorbells fetch the battery even when offline, and only the Wi-Fi query waits for
     * the device to be online. Low-power or battery cameras do both only when online. With
     * isPlaySuccess true, the fetched battery info may also trigger the update dialog.
     */
    private fun getDoorbellBatteryStatus(isPlaySuccess: Boolean = false) {
        if (CameraCapabilityUtils.isBatteryDoorbell(mCameraInfo)) {
            if (mCameraInfo.isOnline) {
                getDoorbellWifiLevel()
            }
            lifecycleScope.launch {
                CameraCapabilityUtils.fetchBatteryInfo(mCameraInfo)?.also {
                    mPlayerFunctionController?.updateBattery(it.state, it.percent)
                    if (isPlaySuccess) tryToShowDoorBellUpdateDialog(it)
                }
            }
        } else if (mCameraInfo.isLowPower || mCameraInfo.isSupportBattery) {
            if (mCameraInfo.isOnline) {

                getDoorbellWifiLevel()

                lifecycleScope.launch {
                    val batteryInfo = withContext(GlobalDispatchers.getIO()) {
                        batteryInfo()
                    }
                    Logger2.log(TAG, "GetDoorbellBatteryValue:$batteryInfo")
                    // Rechecks on the main thread, because the camera may have gone offline during
                    // the IO fetch. In that case the stale result is neither stored nor shown.
                    withContext(GlobalDispatchers.getMain()) {
                        if (batteryInfo == null
                            || mCameraInfo == null
                            || !mCameraInfo.isOnline
                        ) return@withContext
                        mCameraInfo.setBatteryStatus(batteryInfo.state)
                        mCameraInfo.setBatteryPercent(batteryInfo.percent)
                        mPlayerFunctionController?.updateBattery(
                            batteryInfo.state,
                            batteryInfo.percent
                        )
                        if (isPlaySuccess) tryToShowDoorBellUpdateDialog(batteryInfo)
                    }

                }
            }
        }
    }

    /**
     * Shows the cached status and percent at once, then asks for fresh values with the AP key and
     * IV. The reply arrives through this object's BatteryCallback.
     */
    private fun getApDoorBellBattery() {
        if (mCameraInfo.isSupportBattery) {
            mPlayerFunctionController?.updateBattery(
                mCameraInfo.getBatteryStatus(),
                mCameraInfo.getBatteryPercent()
            )
            BatteryRequester.getInstance().requestBattery(mCameraInfo.getApKey2(), mCameraInfo.getApIv2(), this)
        }
    }

    /**
     * Distance between the first two pointers: points (0,0) and (3,4) give 5. A single-pointer
     * event gives 0.
     */
    private fun getDistance(event: MotionEvent): Float {
        if (event.pointerCount > 1) {
            val x: Float = event.getX(1) - event.getX(0)
            val y: Float = event.getY(1) - event.getY(0)
            return sqrt((x * x + y * y).toDouble()).toFloat()
        }
        return 0.0f
    }

    /**
     * Shows the capture result and re-enables the capture menu item.
     */
    private fun onSnapShotResult(result: SnapshotManager.CaptureResult) {
        Logger2.log(TAG, "LivePlayerPresent#doSnapShot- path=${result.path}")
        mPlayerFunctionController?.showSnapshotResult(result)
        mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_CAPTURE, true)
    }
}
