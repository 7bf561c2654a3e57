package com.arcsoft.closeli.dhlive.mulichannel

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.LifecycleCoroutineScope
import apclient.ApDeviceClient
import app.devicemodel.CameraCapabilityUtils
import app.devicemodel.isG4IotCamera
import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.Permissions
import com.arcsoft.closeli.cloud.TimelineDataManager
import com.arcsoft.closeli.data.ArchiveRecord
import com.arcsoft.closeli.dhlive.common.PlayerFunctionUI
import com.arcsoft.closeli.dhlive.common.PlayerOperateMenu
import com.arcsoft.closeli.dhlive.common.TimelineEventType
import com.arcsoft.closeli.dhlive.delegate.PlayerStateDelegate
import com.arcsoft.closeli.dhlive.mulichannel.player.IMultiPlayerViewBinder
import com.arcsoft.closeli.filepathadapter.FileManager
import com.arcsoft.closeli.permission.RequestPermissionDialog
import com.arcsoft.closeli.servicepackage.ServicePackageManager
import com.arcsoft.closeli.servicepackage.getDvrDays
import com.arcsoft.closeli.servicepackage.isCloudServiceNotAvailable
import com.arcsoft.closeli.servicepackage.rule.ServicePackageStatus
import com.arcsoft.closeli.servicepackage.rule.ServicePackageType
import com.arcsoft.closeli.timeline.CLTimelineWorker
import com.arcsoft.closeli.timeline.IOnPlayModeListener
import com.arcsoft.closeli.utils.PermissionUtils
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.privarex.utils.ex.emitBy
import com.arcsoft.closeli.widget.NewTimeline
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceFirmwareUpdater
import com.privarex.devicecomponents.FirmwareUpdater
import com.privarex.devicecomponents.model.CLXDeviceSession
import com.v2.cldevicedata.protocol.IDeviceData
import com.v2.clhttpclient.api.model.SimCardInfoResult
import com.v2.clsdk.common.Logger2
import com.v3.clsdk.model.CLXMsgParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import worker.WorkExecutor

class MultiChannelPlayerController(
    context: Context,
    private val lifecycleScope: LifecycleCoroutineScope,
    playerBinder: IMultiPlayerViewBinder?,
    cameraInfo: CameraInfo,
    session: CLXDeviceSession,
    data: IDeviceData,
    timeline: NewTimeline?,
    viewModel: MultiChannelLiveViewModel?
) :
    PlayerStateDelegate.PlayerStateCallback {


    val mCameraInfo: CameraInfo = cameraInfo

    private var mTimelineWorker: CLTimelineWorker? = null

    private var playerBinder: IMultiPlayerViewBinder? = playerBinder

    private val mContext: Context = context

    private val timeline: NewTimeline? = timeline

    private val viewModel: MultiChannelLiveViewModel? = viewModel

    private val mDeviceData: IDeviceData = data

    var mCurrentRecord: ArchiveRecord? = null
    var startPlayTime: Long = 0

    var dualSimPlayTimeOut: Long? = -1

    private val mDeviceSession: CLXDeviceSession = session

    private fun bindTimelineEvent() {
        viewModel?.timelineRecordSelected?.let {
            it.collect(lifecycleScope) { rec ->
                onRecordSelected(rec.record, rec.time, rec.isSdcard)
            }
        }
        viewModel?.timelineEvent?.let {
            it.collect(lifecycleScope) {
                when (it.first) {
                    // Reaching the end of the timeline returns to live view, unless it is already
                    // live.
                    TimelineEventType.ScrollToEnd -> {
                        if (!isLive()) {
                            resumePlayLive()
                        }
                    }

                    TimelineEventType.DateChanged -> {
                        val time = it.second.time
                        startPlayTime = time
                        fetchHistoryTimeline(startPlayTime, false)
                    }

                    TimelineEventType.Normal -> {
                        // Only a play-mode change reloads history; other normal events are
                        // ignored.
                        if (it.second.isPlayModeChanged) {
                            // A negative startPlayTime falls back to 30 seconds before now, for
                            // example 1,000,000 ms now gives 970,000 ms.
                            var startTime = startPlayTime
                            if (startTime < 0) {
                                startTime = System.currentTimeMillis() - 30 * 1000
                            }
                            fetchHistoryTimeline(startTime, true)
                        }
                    }

                    else -> {
                    }
                }
            }
        }
    }

    private fun checkSimServicePackageStatus(then: () -> Unit) {
        Logger2.info(
            TAG,
            "$CHECK_SIMCARD_STATUS: ${true}, is4G:${isG4IotCamera(mCameraInfo)}, dualSimPlayTimeOut:$dualSimPlayTimeOut"
        )
        val checkSim = true && isG4IotCamera(mCameraInfo)
        // The SIM quota check runs only for a 4G IoT camera while dualSimPlayTimeOut is null; in
        // every other case the callback runs at once.
        if (!checkSim || dualSimPlayTimeOut != null) {
            then()
        } else {
            val packageInfo = ServicePackageManager.getServicePackageInfo(
                mCameraInfo,
                ServicePackageType.SimPackage
            )
            // Only a SIM package in the SimExperience state needs its remaining quota checked; any
            // other status plays straight away.
            if (packageInfo.status != ServicePackageStatus.SimExperience) {
                then()
            } else {
                val sdcardId = CameraCapabilityUtils.getSimCardId(mCameraInfo)
                if (sdcardId == null) {
                    then()
                } else {
                    Privarex.getInstance().getSimCardInfo(
                        sdcardId,
                        clCallBack { response: SimCardInfoResult? ->
                            Logger2.info(TAG, "getSimCardInfo ${response?.code}")
                            // Results for the remaining quota: 50 to 100 sets a 30000 timeout and
                            // plays; below 50 sets the timeout to 0, posts the dual-SIM dialog and
                            // does not run the callback; above 100, missing, unparsable or a
                            // non-"200" response plays with the timeout left unchanged.
                            var invokeFlag = true
                            response?.takeIf { it.code == "200" }?.data?.let { simCardInfoData ->
                                try {
                                    val flow = simCardInfoData.left?.toFloat()

                                    if (flow != null && flow in 50f..100f) {
                                        dualSimPlayTimeOut = 30000
                                    } else if (flow != null && flow < 50f) {
                                        invokeFlag = false
                                        dualSimPlayTimeOut = 0
                                        postMsg(HandlerMsg.MSG_DUAL_SIM_DIALOG)
                                    }
                                } catch (e: NumberFormatException) {
                                    e.printStackTrace()
                                }
                            }
                            if (invokeFlag) {
                                then()
                            }
                        })
                }
            }
        }
    }


    private fun clearTimelineData() {
        TimelineDataManager.clearData(null, mCameraInfo.channelNo)
        // postInvalidate lets a redraw be requested from any thread after the channel's timeline
        // data is cleared.
        timeline?.postInvalidate()
    }

    private fun createTimelineWorker(): CLTimelineWorker {
        // With no usable cloud service, the history window is fixed at 30 days; otherwise it
        // follows the DVR days of the service package.
        val days = if (mCameraInfo.isCloudServiceNotAvailable())
            30
        else {
            mCameraInfo.getDvrDays()
        }
        return CLTimelineWorker(
            mDeviceData,
            mDeviceSession,
            mCameraInfo,
            days,
            90
        ).apply {
            setOnPlayModeListener(object : IOnPlayModeListener {

                override fun getSelectIndex(): Int {
                    return 0
                }

                override fun isPlayWithSDCard(cameraInfo: CameraInfo): Boolean {
                    return viewModel?.isPlayWithSDCard(mCameraInfo) == true
                }

                override fun startPlayTimeLine() {
                    val playSdCard = viewModel?.isPlayWithSDCard(mCameraInfo) == true
                    // A timeline record is looked up only for SD card playback that is not live
                    // and has no record chosen yet, so an existing selection is kept.
                    if (playSdCard && mCurrentRecord == null && !isLive()) {
                        mCurrentRecord =
                            TimelineDataManager.findRecSectionByTime(
                                startPlayTime,
                                mCameraInfo.channelNo,
                                viewModel?.isPlayWithSDCard(mCameraInfo) == true
                            )
                        postMsg(HandlerMsg.MSG_START_PLAY_TIMELINE, 0)
                    }
                }
            })
        }
    }

    private fun doScreenShot() {
        // In FV mode the screenshot is taken without asking for storage permission.
        if (FileManager.isFVMode()) {
            playerBinder?.screenShot()
            return
        }
        val permissions = Permissions.ExternalStoragePermissionForCaptureOrRecord
        if (permissions.checkPermissions(mContext)) {
            playerBinder?.screenShot()
        } else {
            Logger2.info(
                TAG,
                "LivePlayerPresent#onCapture- request permission"
            )
            RequestPermissionDialog.request(
                mContext,
                permissions.title(),
                permissions.hint(),
                *permissions.permission
            ) { granted, _ ->
                if (granted) {
                    playerBinder?.screenShot()
                } else {
                    Logger2.info(TAG, "LivePlayerPresent#onCapture- no permission")
                    PermissionUtils.showDenyToast(mContext, 1)
                }
            }
        }
    }

    internal fun doRecord() {
        // The record menu is shown as active before recording starts, and any pending refresh-play
        // message is dropped so it cannot cover the recording.
        viewModel?.operateSettingForUI?.let {
            it.emitBy(
                PlayerFunctionUI(PlayerOperateMenu.Record, true)
            )
        }
        playerBinder?.onStartRecord()
        removeMsg(HandlerMsg.MSG_SHOW_REFRESH_PLAY)
    }

    private fun fetchHistoryTimeline(time: Long, reload: Boolean) {
        // The same fallback as the play-mode branch, and startPlayTime is stored even when no
        // timeline worker exists yet.
        val epoch = if (time < 0) System.currentTimeMillis() - 30 * 1000 else time
        startPlayTime = epoch

        // reload asks the worker to reloadHistory, while a plain date change only fetches history.
        mTimelineWorker?.run {
            if (reload) {
                reloadHistory(epoch)
            } else {
                fetchHistory(epoch)
            }
        }
    }

    private fun getCameraBatteryStatus(isPlaying: Boolean = false) {
        // Battery state is read only for online cameras that support a battery; the Wi-Fi level
        // request is sent first in either case.
        if (mCameraInfo.isSupportBattery && mCameraInfo.isOnline) {
            getDoorbellWifiLevel()
            lifecycleScope.launch {
                if (mCameraInfo.isSupportGetHubBatteryLevel) {
                    // Device queries run on the IO dispatcher; the UI is updated afterwards on the
                    // lifecycle scope.
                    val hubBatteryInfo = withContext(Dispatchers.IO) {
                        mDeviceSession.cmdSession.getHubBatteryLevel()
                    }
                    selectPlayerFunction?.updateBatteryState(CameraBatteryManager.getBatteryState(hubBatteryInfo))
                } else {
                    val cameraBatteryStatus = withContext(Dispatchers.IO) {
                        mDeviceSession.getCameraBatteryStatus()
                    }
                    // Mirroring is turned on only while the camera is charging and the caller
                    // reports it is playing.
                    CleverMediaPlayer.i()
                        .isMirroing(cameraBatteryStatus == CameraBattery.ChargingStatus && isPlaying)
                    selectPlayerFunction?.updateBatteryState(
                        CameraBatteryManager.getBatteryState(
                            cameraBatteryStatus
                        )
                    )
                }
            }
        }
    }

    /**
     * get camera update progress info
     */
    private fun getCameraUpdateProgressInfoStatus(): DeviceFirmwareUpdater.UpdateStatus {
        val firmwareUpdater = FirmwareUpdater.getInstance().getUpdater(mCameraInfo.srcId)
        return firmwareUpdater.getUpdateStatus()

    }

    private fun getClxMsgParam(): String {
        return CLXMsgParam().apply {
            this.deviceId = mCameraInfo.srcId
        }.convertToJsonString()
    }

    /**
     * Get Doorbell Wi-Fi Signal
     */
    private fun getDoorbellWifiLevel() {
        // Cameras on a G4 network skip the Wi-Fi strength query.
        if (mCameraInfo.isSupportG4NetWork) {
            return
        }
        WorkExecutor.getInstance().doWorkSafe({
            val deviceWifiSignal =
                mDeviceSession.cmdSession.getWifiStrength(getClxMsgParam())
            Logger2.info(TAG, "GetDoorbellWifiStrength:${deviceWifiSignal}")
            // An empty reply, malformed JSON or a missing "strength" key all give -1, and the
            // result is only logged.
            val strength = if (TextUtils.isEmpty(deviceWifiSignal)) {
                -1
            } else {
                try {
                    val jsonObject = JSONObject(deviceWifiSignal)
                    val optInt = jsonObject.optInt("strength", -1)
                    Logger2.info(TAG, "GetDoorbellWifiStrength strength:${optInt}")
                    optInt
                } catch (je: JSONException) {
                    je.printStackTrace()
                    -1
                }
            }
            strength
        }, { strength ->
            Logger2.info(TAG, "GetDoorbellWifiStrength strength handler:${strength}")
        })
    }


    private fun getApBattery() {
        // The AP battery is requested only for battery cameras in AP mode, and the reply is
        // ignored.
        if (mCameraInfo.isApMode && mCameraInfo.isSupportBattery) {
            ApDeviceClient.getInstance().getBattery(mCameraInfo.apKey2, mCameraInfo.apIv2) {
                // No operation is required
            }
        }
    }

    /**
     * Message kinds that postMsg and removeMsg pass to the controller's handler.
     */
    enum class HandlerMsg {
        MSG_UPDATE_PLAY_TIME,
        MSG_TO_SETTING_TO_STOP_PLAYER,
        MSG_START_PLAY_LIVE,
        MSG_START_PLAY_LIVE_DATA,
        MSG_SHOW_REFRESH_PLAY,
        MSG_DUAL_SIM_DIALOG,
        MSG_START_PLAY_TIMELINE,
        MSG_TURN_ON_DEVICE_PLAY_SDCARD,
    }
    companion object {
        private const val TAG = "MultiChannelPlayerController"

        private const val CHECK_SIMCARD_STATUS = "CHECK_SIMCARD_STATUS"
    }
}
