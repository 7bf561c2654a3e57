/*
 * Presents a camera's video player: it chooses between live and SD-card timeline playback, reacts
 * to the device going online or offline, and carries out snapshot, record, focus and duplex-talk
 * actions for the player's function controller. Playback starts go through mHandler as message
 * codes, so device-state callbacks can cancel a pending start, or leave it queued, by removing or
 * checking those messages. Methods share mPlayerController, which bitrate, position, frame capture
 * and snapshots read, and the isShown and isPlayerRendering flags that gate the online and offline
 * handling. They also share startPlayTime, which the timeline fetch sets and the offline path
 * refreshes.
 */
package com.arcsoft.closeli.dhlive.presenter

import android.graphics.Bitmap
import android.os.Handler
import android.view.MotionEvent
import android.view.ViewGroup
import analytics.EventTracker
import battery.BatteryCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import com.arcsoft.closeli.Permissions
import com.arcsoft.closeli.R
import com.arcsoft.closeli.dhlive.LiveConfig
import com.arcsoft.closeli.dhlive.LivePreviewViewModel
import com.arcsoft.closeli.dhlive.LiveUtils
import com.arcsoft.closeli.dhlive.NetCheckManager
import com.arcsoft.closeli.dhlive.PicFocusWrapper
import com.arcsoft.closeli.dhlive.controller.LiveFunctionType
import com.arcsoft.closeli.dhlive.delegate.FullRelayDelegate
import com.arcsoft.closeli.dhlive.delegate.PlayerStateDelegate
import com.arcsoft.closeli.dhlive.playerviewbinding.IPlayerViewBinding
import com.arcsoft.closeli.dhlive.ptzTask.PtzController
import com.arcsoft.closeli.dhmain.DHThumbnailManager
import com.arcsoft.closeli.dhmain.viewholder.DeviceStatusCommonViewBinder
import com.arcsoft.closeli.filepathadapter.FileManager
import com.arcsoft.closeli.operation.SnapshotManager
import com.arcsoft.closeli.permission.RequestPermissionDialog
import com.arcsoft.closeli.purchase.SaveSettingTask
import com.arcsoft.closeli.update.CheckCameraUpdateTask
import com.arcsoft.closeli.update.UpdateManager
import com.arcsoft.closeli.utils.DateTimeHelper
import com.arcsoft.closeli.utils.JumpUitl
import com.arcsoft.closeli.utils.ThemeAlertDialog
import com.arcsoft.closeli.utils.UIApiUtils
import com.arcsoft.privarex.utils.ex.emitBy
import com.arcsoft.closeli.utils.ex.enabledWaterMark
import com.arcsoft.closeli.utils.ex.saveThumbnailToLocal
import com.arcsoft.closeli.widget.FishEyeModePopupMenu
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.model.CLXDeviceSession
import com.v2.clhttpclient.api.model.EsdRequestResult
import com.v2.clsdk.apdevice.model.CLXApDeviceBattery
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.player.CLXPlayerController
import app.devicemodel.CameraCapabilityUtils
import devicemodel.VDConstants
import formatter.BitrateFormatter
import record.RecordManager

/**
 * Overridden LiveConfig hooks call super before adding their own work, and the class also receives
 * player-state, full-relay and battery callbacks.
 */
class LivePlayerPresent(
        val lifecycleScope: CoroutineScope,
        val viewModel: LivePreviewViewModel,
        val coverViewGroup: ViewGroup,
        val statusView: DeviceStatusCommonViewBinder,
        val mDeviceSession: CLXDeviceSession?,
        val ptzController: PtzController
) : LiveConfig(), PlayerStateDelegate.PlayerStateCallback, FullRelayDelegate.FullRelayCallback, BatteryCallback<CLXApDeviceBattery> {
    val TAG = LivePlayerPresent::class.java.simpleName
    companion object
    private var mAPFailDialog: ThemeAlertDialog? = null
    private var mPlayerController: CLXPlayerController? = null
    var mFishEyeModePopupMenu: FishEyeModePopupMenu? = null
    /**
     * Message codes for mHandler: start-live, refresh and start-timeline are handled there, while
     * the hide-controller-bar code is only removed, in cancelHideControllerBarTime.
     */
    private val MSG_START_PLAY_LIVE = 0
    private val MSG_HIDE_CONTROLLER_BAR = 1
    private val MSG_SHOW_REFRESH_PLAY = 2
    private val MSG_START_PLAY_TIMELINE = 3
    var mDownX = 0F
    var mDownY = 0F
    /**
     * Timeline start in epoch milliseconds: fetchHistoryTimeline sets it, and onDeviceOffline
     * overwrites it with the controller's timeline position during SD-card playback.
     */
    private var startPlayTime: Long = 0
    var checkUpdateCallback: CheckCameraUpdateTask.CheckCameraUpateCallback? = null
    var recordListener: RecordManager.RecordListener? = null
    private var picFocusWrapper: PicFocusWrapper? = null
    private lateinit var viewBinding: IPlayerViewBinding
    /**
     * Both the camera capability and a non-null picFocusWrapper are required, so a capable camera
     * still reports false while the wrapper is null.
     */
    override fun isSupportPicFocus(): Boolean {
        return mCameraInfo.isSupportPicFocus && picFocusWrapper != null
    }
    fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }
    /**
     * A firmware update check runs only when still is 0, and checkUpdateCallback, which may be
     * null, is passed through unchanged.
     */
    override fun onDeviceUpdatingStatus(cameraInfo: CameraInfo, still: Int) {
        super.onDeviceUpdatingStatus(cameraInfo, still)
        if (still == 0) {
            UpdateManager.checkCameraUpdate(cameraInfo, checkUpdateCallback)
        }
    }
    val mScreenRealSize: IntArray = IntArray(2)
    /**
     * Built on first access from mContext, so it must not be read before mContext is usable.
     */
    val netCheckManager: NetCheckManager by lazy {
        NetCheckManager(mContext)
    }
    /**
     * When the fish-eye mode menu applies, the popup's current mode is returned, or 1 while no
     * popup exists. Otherwise the value is 10 when is180RectangleFishEye() is true and 9 in all
     * other cases.
     */
    val fishEyeMode: Int
        get() = if (needShowFishEyeMode()) {
            if (mFishEyeModePopupMenu != null) {
                mFishEyeModePopupMenu!!.getFishEyeMode()
            } else {
                1
            }
        } else {
            if (is180RectangleFishEye()) {
                10
            } else {
                9
            }
        }
    /**
     * A negative start is replaced by 30 seconds before now: at a clock of 1,000,000 ms, -1
     * becomes 970,000 ms. The value is stored before the worker call so both share the same start.
     * reload picks reloadHistory over fetchHistory, and without a timelineWorker nothing is
     * fetched.
     */
    fun fetchHistoryTimeline(startPlayTime: Long, reload: Boolean) {
        // a negative start time means: start 30 seconds before now
        val time = if (startPlayTime < 0L) System.currentTimeMillis() - 30L * 1000 else startPlayTime
        this.startPlayTime = time
        Logger2.d(TAG, "LivePlayerPresent#fetchHistoryTimeline- startTime=$startPlayTime, reload=$reload, startPlayTime=$time")
        if (reload) {
            viewModel.timelineWorker?.reloadHistory(this.startPlayTime)
        } else {
            viewModel.timelineWorker?.fetchHistory(this.startPlayTime)
        }
    }
    /**
     * In playback with a controller the position is the controller's current time; in live mode,
     * or when no controller exists, the current wall-clock time is returned instead.
     */
    val playPosition: Long
        get() = if (!isLive() && null != mPlayerController) {
            mPlayerController!!.currentTime
        } else {
            System.currentTimeMillis()
        }
    /**
     * Created with the no-looper Handler constructor, so it runs on the looper of the thread that
     * builds the presenter. MSG_SHOW_REFRESH_PLAY starts audio talk before restarting live play.
     * Any other code returns false, which leaves the message unhandled.
     */
    protected val mHandler = Handler {
        when (it.what) {
            MSG_START_PLAY_LIVE -> {
                startPlayLive()
                true
            }
            MSG_SHOW_REFRESH_PLAY -> {
                onStartAudioTalk()
                startPlayLive()
                true
            }
            MSG_START_PLAY_TIMELINE -> {
                startPlayTimeline()
                true
            }
            else -> false
        }
    }
    /**
     * In FV mode the snapshot needs no storage permission. Otherwise a missing permission is
     * requested first, and the tracking event and snapshot run only if that request succeeds; a
     * denial does nothing further.
     */
    override fun onCapture() {
        super.onCapture()
        Logger2.d(TAG, "LivePlayerPresent#onCapture")
        if (FileManager.isFVMode()) {
            EventTracker.getInstance().track(mContext, "1_Video_Snapshot")
            doSnapShot()
        } else {
            val permission = Permissions.ExternalStoragePermissionForCaptureOrRecord
            if (permission.checkPermissions(mContext)) {
                EventTracker.getInstance().track(mContext, "1_Video_Snapshot")
                doSnapShot()
            } else {
                Logger2.d(TAG, "LivePlayerPresent#onCapture- request permission")
                RequestPermissionDialog.request(mContext, permission.title.invoke(), permission.hint.invoke(), *permission.permission) { isSuccess, _ ->
                    Logger2.d(TAG, "LivePlayerPresent#onCapture- request permission, isSuccess=${isSuccess}")
                    if (isSuccess) {
                        EventTracker.getInstance().track(mContext, "1_Video_Snapshot")
                        doSnapShot()
                    }
                }
            }
        }
    }
    /**
     * Only a stored focus value of exactly 1 counts as on; a null setting or null value counts as
     * off. The menu item is selected for the opposite state before the save is sent, so the UI
     * flips at once, and onChangeForcusResult receives the old state together with the server
     * result.
     */
    override fun onChangeForcus() {
        super.onChangeForcus()
        var curFocus = false
        val sv = CameraCapabilityUtils.getFocusValue(mCameraInfo)
        if (null != sv && null != sv.value && (sv.value as Int) == 1) {
            curFocus = true
        }
        mPlayerFunctionController?.onItemSelected(LiveFunctionType.MENU_FORCUS, !curFocus)
        // 166 is the setting path of the focus mode
        SaveSettingTask.saveSettingByPath(mCameraInfo.srcId, mCameraInfo.channelNo,
                166,
                if (curFocus) 0 else 1, clCallBack<EsdRequestResult> { result ->
            onChangeForcusResult(curFocus, result)
        })
        mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_FORCUS, true)
    }
    /**
     * Returns early while an earlier dialog is still showing, so repeated AP failures stack no
     * dialogs. The positive button opens the AP connect screen and closes the dialog; the negative
     * button has no handler of its own.
     */
    private fun verifyAPFail() {
        if (mAPFailDialog != null && mAPFailDialog!!.isShowing) {
            return
        }
        mAPFailDialog = UIApiUtils.createAlertBuilder(mContext)
                .setTopTitle(R.string.ap_play_fail_title)
                .setMessage(mContext.resources.getString(R.string.ap_play_fail))
                .setPositiveButton(R.string.ap_readd) { dialog, _ ->
                    mContext.startActivity(JumpUitl.createApConnectIntent(mContext))
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.motion_region_cancel, null)
                .create()
        mAPFailDialog?.show()
    }
    /**
     * The record item's selected state serves as the toggle: selected means recording is on, so it
     * stops; otherwise it starts. Nothing happens without a function controller.
     */
    fun doRecord() {
        if (mPlayerFunctionController != null) {
            mPlayerFunctionController!!.onItemEnabled(LiveFunctionType.MENU_RECORD, true)
            if (mPlayerFunctionController!!.getItemSelectedStatus(LiveFunctionType.MENU_RECORD)) {
                onStopRecord()
            } else {
                onStartRecord()
            }
        }
    }
    /**
     * The view binding's snapshot step runs first. The frame then comes from mPlayerController, is
     * written under LiveUtils.getFilePath, and the outcome goes to onSnapShotResult.
     */
    fun doSnapShot() {
        Logger2.d(TAG, "LivePlayerPresent#doSnapShot")
        viewBinding.doSnapShot()
        SnapshotManager.getInstance().snapInMain(mContext, mPlayerController, LiveUtils.getFilePath(mContext)) { result ->
            onSnapShotResult(result)
        }
    }
    override fun cancelHideControllerBarTime() {
        mHandler.removeMessages(MSG_HIDE_CONTROLLER_BAR)
    }
    fun captureFrame(): Bitmap? {
        return mPlayerController?.captureFrame()
    }
    private var isPlayerRendering = false
    var isShown = false
        private set
    /**
     * Acts only while live and rendering. The captured frame goes into the thumbnail LRU cache
     * keyed by source id and channel, and it is saved locally only when the cache reports success.
     */
    override fun getFramePlayerNotHardware() {
        super.getFramePlayerNotHardware()
        if (isLive() && isPlayerRendering) {
            Logger2.d(TAG, "start getFramePlayerNotHardware")
            val bitmap = mPlayerController?.captureFrame()
            if (bitmap != null) {
                Logger2.d(TAG, "get bitmap")
                val result = DHThumbnailManager.getInstace().putBitmapToLruCache(mCameraInfo.srcId, mCameraInfo.channelNo, bitmap)
                if (result) {
                    mCameraInfo.saveThumbnailToLocal(bitmap)
                }
            }
            Logger2.d(TAG, "end getFramePlayerNotHardware")
        }
    }
    /**
     * A pending refresh is dropped first. When shown, battery status is fetched for low-power or
     * battery cameras. Live mode posts a start unless a low-power camera is already rendering, or
     * has a positive play status, while a start is still queued. For example, isLowPower true,
     * playStatus 2 and a queued start skip the post. Outside live mode, SD-card playback posts a
     * timeline start.
     */
    override fun onDeviceOnline() {
        super.onDeviceOnline()
        Logger2.d(TAG, String.format("onDeviceOnline, isShown:%s, isLive:%s", isShown, isLive()))
        mHandler.removeMessages(MSG_SHOW_REFRESH_PLAY)
        if (isShown) {
            if (mCameraInfo.isLowPower || mCameraInfo.isSupportBattery) {
                getDoorbellBatteryStatus()
            }
            if (isLive()) {
                val playerState = if (null == mPlayerController) 0 else mPlayerController!!.playStatus
                val skipStartPlay = mCameraInfo.isLowPower && (isPlayerRendering || playerState > 0) && mHandler.hasMessages(MSG_START_PLAY_LIVE)
                Logger2.d(TAG, String.format("skip onDeviceOnline for doorbell:%s, isLowPower:%s, isRendering:%s, playerState:%s, hasMsg:%s",
                        skipStartPlay, mCameraInfo.isLowPower, isPlayerRendering, playerState, mHandler.hasMessages(MSG_START_PLAY_LIVE)))
                if (!skipStartPlay) {
                    postMsg(MSG_START_PLAY_LIVE)
                }
            } else if (viewModel.isPlayWithSDCard(mCameraInfo)) {
                postMsg(MSG_START_PLAY_TIMELINE)
            }
            // Runs whenever the presenter is shown, whether or not a start was posted.
            viewModel.timelineWorker?.fetchIncrement(true)

            viewModel.timelineWorker?.resetPreHoleCameraInfos()
        }
    }
    override fun onDeviceOffline() {
        super.onDeviceOffline()
        val hasMsg = mHandler.hasMessages(MSG_START_PLAY_LIVE)
        // True for a shown low-power camera in live mode that has a start queued but is not
        // rendering yet. In that case, as during a firmware update, the player and its queued
        // messages are left untouched.
        val needSkip = mCameraInfo.isLowPower && !isPlayerRendering && isLive() && hasMsg && isShown
        Logger2.w(TAG, String.format("Doorbell onDeviceOffline,needSkip:%s,isLowPower:%s,isRendering:%s,isLive:%s,hasMsg:%s,isOnline:%s,isShow:%s",
                needSkip, mCameraInfo.isLowPower, isPlayerRendering, isLive(), hasMsg, mCameraInfo.isOnline, isShown))
        if (!isUpdatingCameraFW() && !mCameraInfo.isOffByUpdate() && !needSkip) {
            if (isLive() || viewModel.isPlayWithSDCard(mCameraInfo)) {
                // Queued starts are removed before stopPlayer so none can restart the player
                // afterwards. Timeline updates, recording and audio talk then stop ahead of the
                // player itself.
                mHandler.removeMessages(MSG_SHOW_REFRESH_PLAY)
                mHandler.removeMessages(MSG_START_PLAY_LIVE)
                mHandler.removeMessages(MSG_START_PLAY_TIMELINE)
                stopUpdateTimelineStatus()
                onStopRecord()
                onEndAudioTalk()
                stopPlayer()
                //以下内容为更新中，跳过
                if (!isUpdatingCameraFW()) {
                    // A low-power camera not flagged as low-power offline shows the sleep view;
                    // every other camera shows the offline view.
                    if (mCameraInfo.isLowPower && !mCameraInfo.isLowPowerOffline) {
                        mPlayerFunctionController?.showSleepView()
                    } else {
                        mPlayerFunctionController?.showOfflineView()
                    }
                }
                // During SD-card playback the controller's timeline position at disconnect is kept
                // in startPlayTime.
                if (viewModel.isPlayWithSDCard(mCameraInfo)) {
                    if (mPlayerFunctionController != null) {
                        startPlayTime = mPlayerFunctionController!!.timelinePlayTime
                    }
                }
            }
        }
    }
    /**
     * The item is re-enabled even when full duplex is unsupported. Only when it is supported does
     * its selected state toggle talk off or on.
     */
    override fun onDuplexAudioTalkClick() {
        super.onDuplexAudioTalkClick()
        if (mPlayerFunctionController != null) {
            mPlayerFunctionController!!.onItemEnabled(LiveFunctionType.MENU_AUDIOTALK_DUPLEX, true)
            if (isSupportFullDuplexTalk()) {
                if (mPlayerFunctionController!!.getItemSelectedStatus(LiveFunctionType.MENU_AUDIOTALK_DUPLEX)) {
                    onEndAudioTalk()
                } else {
                    onStartAudioTalk()
                }
            }
        }
    }
    override fun onBinocularCameraChangeShot(cameraChangeExtra: String) {
        Logger2.d(TAG, "LivePlayerPresent#onBinocularCameraChangeShot- emit binocularCameraChangeEvent $cameraChangeExtra")
        // Emits on the IO dispatcher; nothing is emitted when the controller or its event is null.
        mPlayerFunctionController?.binocularCameraChangeEvent?.emitBy(cameraChangeExtra, Dispatchers.IO)
    }
    /**
     * 获取Fun.播放器工具包中的播放器对象
     */
    fun getPlayerController(): CLXPlayerController? {
        return mPlayerController
    }
    /**
     * 获取播放器码流
     */
    fun getPlayerBitrate(): String {
        // Empty until the controller reports a positive play status; after that it returns the
        // formatted download bitrate with a per-second suffix.
        return if (mPlayerController != null && mPlayerController!!.playStatus > 0) BitrateFormatter.format(mPlayerController!!.downloadBitrate) + "/s" else ""
    }
    fun getPlayerTimeString(timeStamp: Long): String {
        // Live mode formats time only, playback formats date and time. The time follows the status
        // label after a separator unless a watermark is enabled or a driving-recorder rule
        // applies: in live mode AP mode or an enabled OSD switch, in playback SD-card play. In
        // those cases only the label is returned.
        var startTime: String? = if (isLive()) DateTimeHelper.formatTime(timeStamp) else DateTimeHelper.formatDateTime(mContext, timeStamp)
        startTime = if (isLive()) {
            if (!enabledWaterMark(mCameraInfo) && !(VDConstants.isDrivingRecorder(mCameraInfo) && mCameraInfo.isApMode) && !(VDConstants.isDrivingRecorder(mCameraInfo) && mCameraInfo.isSupportDrivingRecorderOSDSwitch && mCameraInfo.drivingRecorderOSDSwitch)) {
                (mContext.resources?.getString(R.string.live_page_real_time) + " | ") + startTime
            } else {
                mContext.resources?.getString(R.string.live_page_real_time)
            }
        } else {
            if (!enabledWaterMark(mCameraInfo) && !(VDConstants.isDrivingRecorder(mCameraInfo) && viewModel.isPlayWithSDCard(mCameraInfo))) {
                (mContext.resources?.getString(R.string.live_playback_status) + " | ") + startTime
            } else {
                mContext.resources?.getString(R.string.live_playback_status)
            }
        }
        return startTime!!
    }
}
