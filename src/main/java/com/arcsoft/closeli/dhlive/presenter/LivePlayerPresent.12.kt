/*
 * Presents a single camera's player screen: it switches between live view and timeline playback,
 * records clips, runs two-way talk and reacts to player, timeline and screen callbacks.
 * onRecordSelected is the main entry point. It tears down recording and talk, then either builds a
 * trimmed ArchiveRecord and posts MSG_START_PLAY_TIMELINE through mHandler, or sets
 * bWaitTimelineRequest and waits. onTimelineDataCompleted finishes that waiting path by resolving
 * mCurrentRecord from TimelineDataManager and posting the same message. startPlayTime,
 * mCurrentRecord and the b-prefixed flags are shared state between these two methods, and
 * recording changes state only while mMp4MuxProxy is non-null.
 */
package com.arcsoft.closeli.dhlive.presenter

import android.graphics.Bitmap
import android.os.Handler
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.Permissions
import com.arcsoft.closeli.R
import com.arcsoft.closeli.cloud.TimelineDataManager
import com.arcsoft.closeli.data.ArchiveRecord
import com.arcsoft.closeli.dhlive.LiveConfig
import com.arcsoft.closeli.dhlive.LivePreviewViewModel
import com.arcsoft.closeli.dhlive.controller.LiveFunctionType
import com.arcsoft.closeli.dhlive.delegate.FullRelayDelegate
import com.arcsoft.closeli.dhlive.delegate.PlayerStateDelegate
import com.arcsoft.closeli.dhlive.playerviewbinding.IPlayerViewBinding
import com.arcsoft.closeli.filepathadapter.FileManager
import com.arcsoft.closeli.permission.RequestPermissionDialog
import com.arcsoft.closeli.servicepackage.getDvrDays
import com.arcsoft.closeli.utils.DateTimeHelper
import com.arcsoft.closeli.utils.PlayerFlowLogger
import com.arcsoft.closeli.utils.SystemUtils
import com.v2.clsdk.apdevice.model.CLXApDeviceBattery
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.model.EventInfo
import com.v2.clsdk.player.CLXPlayerController
import dh.u_2
import ag.BatteryCallback
import ig.Mp4MuxProxy

/**
 * Inherits the live configuration and camera state from LiveConfig, and receives player state,
 * full relay and battery callbacks through the three interfaces.
 */
class LivePlayerPresent : LiveConfig(),
    PlayerStateDelegate.PlayerStateCallback,
    FullRelayDelegate.FullRelayCallback,
    BatteryCallback<CLXApDeviceBattery> {
    internal val TAG: String

    /**
     * 可播放的最接近时间区间
     */
    private val TIME_LINE_NEAR_DURATION: Long

    /**
     * Removed by onTimelineScrollStart so the bar stays visible while the user drags the timeline.
     */
    private val MSG_HIDE_CONTROLLER_BAR: Int

    /**
     * Cleared both when a new record is selected and when recording starts.
     */
    private val MSG_SHOW_REFRESH_PLAY: Int

    /**
     * Posted through postMsg whenever a playable mCurrentRecord, or a finished timeline wait,
     * should start playback.
     */
    private val MSG_START_PLAY_TIMELINE: Int

    /**
     * Epoch milliseconds, because it is compared against System.currentTimeMillis() minus the DVR
     * retention window.
     */
    private var startPlayTime = 0L

    /**
     * Set when the requested time has no loaded timeline data yet; onTimelineDataCompleted only
     * acts while it is true.
     */
    private var bWaitTimelineRequest = false
    private var bFromPush = false
    private var bPlayEvent = false

    /**
     * Holds a copy trimmed to begin at the play position, not the timeline's own section; it is
     * null when the selected time has nothing playable.
     */
    var mCurrentRecord: ArchiveRecord? = null

    /**
     * Updated only by onTCPBufferAudioTalkStatusChanged for this camera's srcId.
     */
    private var audioTalkBusy = false

    private var mPlayerController: CLXPlayerController? = null

    private var mRecordBitmap: Bitmap? = null

    private var mMp4MuxProxy: Mp4MuxProxy? = null

    private lateinit var viewBinding: IPlayerViewBinding

    private val viewModel: LivePreviewViewModel

    internal val mHandler: Handler

    // --------------- States
    /**
     * tempRecordWhenPaused
     * 缓存选中的录像状态(关联到[onRecordSelected]参数变量record & startPlayTime)
     */
    private var tempRecordWhenPaused: u_2<Boolean, ArchiveRecord?, Long>? = null

    /**
     * pauseByUser
     * - 是否用户手动按钮 暂停/播放 视频
     */
    private var pauseByUser = false


    /**
     * 操作条
     * - 短按
     */
    fun onSingleTapOnPlayer(){
        // Each tap flips the controller bar between shown and hidden.
        if(mPlayerFunctionController?.isShowController() == true) {
            hideControllerBar()
        } else {
            showControllerBar()
        }
    }

    //回看播放
    override fun onRecordSelected(record: ArchiveRecord?, startPlayTime: Long, fromPush: Boolean) {
        // In playback, a push-driven selection that arrives while the user has paused (status 10)
        // is stashed, not played. The first tuple value keeps any earlier stashed flag, else the
        // negation of isPlayWithSDCard.
        if (!isLive() && fromPush) {
            if (viewBinding.getPlayerController().getPlayStatus() == 10 && pauseByUser) {
                tempRecordWhenPaused = u_2(
                    tempRecordWhenPaused?.i() ?: !viewModel.isPlayWithSDCard(
                        mCameraInfo
                    ),
                    record,
                    startPlayTime
                )
                return
            }
        }

        // Every path past the stash discards it, so only the latest paused push survives.
        tempRecordWhenPaused = null

        // Pending start and refresh messages are dropped first so a stale start from an earlier
        // selection cannot fire after this one.
        mHandler.removeMessages(MSG_SHOW_REFRESH_PLAY)
        mHandler.removeMessages(MSG_START_PLAY_TIMELINE)

        stopUpdateTimelineStatus()

        // Recording and talk belong to the previous source, so they end before the new position is
        // loaded.
        onStopRecord()

        onEndAudioTalk()

        mPlayerFunctionController?.restorePlaySpeed()

        // Low-power G4 IoT cameras pause the live stream before switching to playback.
        if (isLive() && mCameraInfo.isLowPower() && mCameraInfo.isG4IOTCamera()) {
            pausePlayer()
        }

        mPlayerFunctionController?.setLive(false)

        bPlayEvent = false
        // With no record, the time itself is played and the section is resolved once timeline data
        // exists.
        if (record == null) {
            if (!mCameraInfo.isCameraScheduleOn() && viewModel.isPlayWithSDCard(mCameraInfo)) {
                this.startPlayTime = startPlayTime
                stopPlayer()
                mPlayerFunctionController?.showTurnOffView()
                return
            }

            // hasLoad true means "do not wait for timeline data": SD playback offline, private
            // share without service, AP mode or unusable SD card. Otherwise TimelineDataManager
            // decides.
            var hasLoad =
                if ((viewModel.isPlayWithSDCard(mCameraInfo) && !mCameraInfo.isOnline()) || mCameraInfo.isPrivateShare() && !hasService() || mCameraInfo.isApMode() || (viewModel.isPlayWithSDCard(
                        mCameraInfo
                    ) && !isSDCardUsable(viewModel.getSdcardStatus().value))
                ) true else {
                    TimelineDataManager.hasLoad(
                        startPlayTime,
                        viewModel.isPlayWithSDCard(mCameraInfo),
                        mCameraInfo.channelNo
                    )
                }
            // Cloud times older than now minus the DVR retention count as loaded, so they get the
            // no-data view. With 7 DVR days, anything before now minus 7 days qualifies.
            val time =
                System.currentTimeMillis() - SystemUtils.days2Time(mCameraInfo.getDvrDays())
            val isBeyondDvrDays = if (viewModel.isPlayWithSDCard(mCameraInfo)) {
                false
            } else {
                startPlayTime < time
            }
            if (isBeyondDvrDays) {
                hasLoad = true
            }
            Logger2.debug(TAG, "record hasLoad : $hasLoad")

            this.startPlayTime = startPlayTime

            Logger2.debug(TAG, "Current play time is : $startPlayTime")

            //非录像，播放的时间
            this.mCurrentRecord = null

            mPlayerFunctionController?.setTimelineTime(this.startPlayTime)

            pausePlayer()

            // When online, on cloud, or in sleep mode, a loaded time with no record shows no data,
            // and an unloaded one waits. Otherwise only the offline view is shown.
            if (mCameraInfo.isOnline() || !viewModel.isPlayWithSDCard(mCameraInfo) || isSleepOn()) {
                if (hasLoad) {
                    mPlayerFunctionController?.showNoVideoView(R.string.live_playback_no_data)
                } else {
                    bWaitTimelineRequest = true
                    mPlayerFunctionController?.showPlayerBufferingStartView()
                }
            } else {
                mPlayerFunctionController?.showOfflineView()
                return
            }
        } else {
            // For an event starting at 1000 ms, 60000 ms long, with a 5000 ms cache and a start of
            // 20000 ms, the gap of 19000 exceeds the cache. The record is then rebuilt as start
            // 15000, duration 1000+60000-15000=46000, keeping the original end.
            val playTimeCache = startPlayTime - record.startsAt() <= AppSetting.EVENT_PLAY_TIME_CACHE
            this.mCurrentRecord = if (record.isEvent()) ArchiveRecord(
                if (playTimeCache) record.startsAt() else (startPlayTime - AppSetting.EVENT_PLAY_TIME_CACHE),
                (if (playTimeCache) record.duration else record.startsAt() + record.duration - (startPlayTime - AppSetting.EVENT_PLAY_TIME_CACHE)),
                record.eventInfo!!, record.downloadServer
            ) else ArchiveRecord(
                startPlayTime,
                record.startsAt() + record.duration - startPlayTime, record.sectionInfo!!, record.downloadServer
            )
            // The play position becomes the trimmed start, so event playback can begin up to the
            // cache length before the requested time.
            this.startPlayTime = mCurrentRecord!!.startsAt()

            if (!mCameraInfo.isCameraScheduleOn() && viewModel.isPlayWithSDCard(mCameraInfo)) {
                stopPlayer()
                mPlayerFunctionController?.showTurnOffView()
                return
            }

            when {
                // Records marked as updating, unrecognised face, recording turned off or deleted
                // clear mCurrentRecord and show a message; only the else branch starts playback.
                mCurrentRecord!!.isUpdatingEvent() -> {
                    mCurrentRecord = null
                    mPlayerFunctionController?.showNoVideoView(R.string.live_no_video_update)
                }
                mCurrentRecord!!.isDontRecordFaceEvent() -> {
                    mCurrentRecord = null
                    mPlayerFunctionController?.showNoVideoView(R.string.live_no_video_recognized_person)
                }
                mCurrentRecord!!.isDontRecordManualTurnOff() || mCurrentRecord!!.isDontRecordScheduleTurnOff() -> {
                    mCurrentRecord = null
                    mPlayerFunctionController?.showNoVideoView(R.string.live_no_video_schedule_off)
                }
                mCurrentRecord!!.isEvent() && EventInfo.EventType.Deleted == mCurrentRecord!!.eventInfo?.eventType -> {
                    mCurrentRecord = null
                    mPlayerFunctionController?.showNoVideoView(R.string.live_recorded_video_deleted)
                }
                else -> {
                    postMsg(MSG_START_PLAY_TIMELINE)
                }
            }

            // The timeline cursor moves to the adjusted time even when a no-video message was
            // shown.
            mPlayerFunctionController?.setTimelineTime(this.startPlayTime)
        }
    }

    /** region 视频录制相关 */

    override fun onRecordVideo() {
        super.onRecordVideo()

        // FV mode records without asking for external storage permission.
        if (FileManager.isFVMode()) {
            doRecord()
            return
        }

        val permissions = Permissions.ExternalStoragePermissionForCaptureOrRecord
        if (permissions.checkPermissions(mContext)) {
            doRecord()
        } else {
            RequestPermissionDialog.request(
                mContext,
                permissions.title(),
                permissions.hint(),
                *permissions.permission
            ) { granted, _ ->
                if (granted) {
                    // A denied request records nothing and shows no further feedback here.
                    doRecord()
                }
            }
        }
    }

    fun onStartRecord() {
        // The free-space check runs only when not already recording, and stops at anything under
        // 100 in SystemUtils.getSDFreeSize's units.
        if (!viewModel.isRecording() && SystemUtils.getSDFreeSize() < 100L) {
            SystemUtils.showShortToast(mContext, R.string.live_recorded_video_no_space)
            return
        }

        viewBinding.onStartRecord()

        // Without a mux proxy the view binding is told to start, but no state changes. The frame
        // captured here becomes the thumbnail passed to showRecordResult on stop.
        if (null != mMp4MuxProxy) {
            viewModel.setRecording(true)
            mMp4MuxProxy?.setRecordListener(recordListener)
            mRecordBitmap = mPlayerController?.captureFrame()
            mPlayerFunctionController?.showRecordView(true)
            mPlayerFunctionController?.onItemSelected(LiveFunctionType.MENU_RECORD, true)
            mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_SPEED, false)
            mHandler.removeMessages(MSG_SHOW_REFRESH_PLAY)
        }
    }

    fun onStopRecord() {
        // Status 9 restarts the idle countdown even when nothing is recording, because
        // onRecordSelected also calls this.
        getPlayerController()?.run {
            if (getPlayStatus() == 9) {
                startIdleCountdown()
            }
        }

        // Returning early makes repeated stops harmless.
        if (!viewModel.isRecording()) {
            return
        }

        viewBinding.onStopRecord()
        if (null != mMp4MuxProxy) {
            viewModel.setRecording(false)
            mMp4MuxProxy?.stopRecord()
            mPlayerFunctionController?.showRecordView(false)
            mPlayerFunctionController?.onItemSelected(LiveFunctionType.MENU_RECORD, false)
            mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_SPEED, true)
            mPlayerFunctionController?.showRecordResult(mRecordBitmap)
        }
    }

    /**
     * Attached to the mux proxy each time recording starts.
     */
    private var recordListener: Mp4MuxProxy.RecordListener

    /** endregion */

    /** region 语音通话功能 */

    override fun onStartAudioTalk() {
        super.onStartAudioTalk()

        mPlayerController?.let {
            // Talk is refused while the player status is 1 or lower. Full-duplex cameras get the
            // player's audio output pointer; others get 0L.
            if (it.getPlayStatus() <= 1) {
                return
            }
            val permissions = Permissions.RecordAudioPermissionForTalk
            if (permissions.checkPermissions(mContext)) {
                onPlayerStartAudioTalk(if (isSupportFullDuplexTalk()) it.getAudioOutputPointer() else 0L)
            } else {
                RequestPermissionDialog.request(
                    mContext,
                    permissions.title(),
                    permissions.hint(),
                    *permissions.permission
                ) { granted, _ ->
                    if (granted) {
                        onPlayerStartAudioTalk(if (isSupportFullDuplexTalk()) it.getAudioOutputPointer() else 0L)
                    }
                }
            }
        }
    }

    /** endregion */


    // -------------------- Callbacks

    fun onRefreshTipReset() {
        // The idle countdown restarts only when a flow-saver timeout is set or the camera is low
        // power, and no event is playing.
        if ((AppSetting.startFlowSaverTimeOut > 0 || mCameraInfo.isLowPower()) && !bPlayEvent) {
            startIdleCountdown()
        }
    }

    override fun onScreenChanged(isPortrait: Boolean) {
        super.onScreenChanged(isPortrait)

        // The fisheye mode is applied at once and again 100 ms and 300 ms after the rotation, so
        // later layout passes also get the update.
        showControllerBar()

        updateFishEyeFishMode()
        mHandler.postDelayed({
            updateFishEyeFishMode()
        }, 100)

        mHandler.postDelayed({
            updateFishEyeFishMode()
        }, 300)
    }

    override fun onScreenWillChange(willPortrait: Boolean) {
        super.onScreenWillChange(willPortrait)

        viewBinding.onScreenWillChange()
    }

    override fun onScrollToEnd(isLive: Boolean) {
        super.onScrollToEnd(isLive)

        // Only reaching the live end while in playback resumes the live stream.
        if (isLive) {
            if (!isLive()) {
                // 恢复开始直播
                resumePlayLive()
            }
        }
    }

    override fun onSetMute() {
        super.onSetMute()

        // The stored mute flag and the player are set from one toggled value so they stay in sync.
        val mute = !isMute()
        setMute(mute)
        setPlayerMute(mute)
    }

    /**
     * TCPBufferTalkCB 设备触发
     */
    override fun onTCPBufferAudioTalkStatusChanged(deviceId: String, isBusy: Boolean) {
        Logger2.debug(TAG, "onTCPBufferAudioTalkStatusChanged,deviceId: $deviceId, isBusy: $isBusy")
        // The device ID comparison is case-sensitive; other devices' status is ignored. The mic
        // refresh is posted to mHandler.
        if (deviceId.equals(mCameraInfo.srcId, false)) {
            audioTalkBusy = isBusy
            mHandler.post { mPlayerFunctionController?.isInterComMic(true) }
        }
    }

    override fun onTimelineScrollStart() {
        super.onTimelineScrollStart()

        mHandler.removeMessages(MSG_HIDE_CONTROLLER_BAR)
    }

    override fun onTimelineScrollEnd() {
        super.onTimelineScrollEnd()

        // Reshowing the bar after scrolling replaces the hide message removed at scroll start.
        showControllerBar()
    }

    override fun onTimelineDataCompleted(start: Long, end: Long, isSdcard: Boolean) {
        super.onTimelineDataCompleted(start, end, isSdcard)

        // Results are ignored unless a wait is pending and the data source (SD card or cloud)
        // matches the current one.
        if (!bWaitTimelineRequest || isSdcard != viewModel.isPlayWithSDCard(mCameraInfo)) {
            return
        }

        // The range is inclusive. When the time falls outside it, the flags stay set and the wait
        // continues.
        val isStartPlayTimePast: Boolean = startPlayTime in (start..end)
        Logger2.info(TAG, "startPlayTime=[${startPlayTime}], start=[${start}], end=[${end}], inTime=[${isStartPlayTimePast}]")

        if (mCurrentRecord == null && isStartPlayTimePast) {
            mCurrentRecord = TimelineDataManager.findRecSectionByTime(
                startPlayTime,
                mCameraInfo.channelNo,
                viewModel.isPlayWithSDCard(mCameraInfo)
            )
            if (mCurrentRecord != null) {
                // Trimming happens on a copy rather than on the instance returned by
                // TimelineDataManager. A section at 1000 ms lasting 10000 ms, played from 4000 ms,
                // becomes start 4000 and duration 7000.
                mCurrentRecord = mCurrentRecord?.copy()
                mCurrentRecord?.run {
                    duration -= startPlayTime - startsAt()
                    this.start = startPlayTime
                }
            }

            // For push playback, the next section to the right is used instead, unless it starts
            // TIME_LINE_NEAR_DURATION or more later.
            if (mCurrentRecord == null && bFromPush) {
                mCurrentRecord = TimelineDataManager.findRightNearestSectionRecByTime(
                    startPlayTime,
                    mCameraInfo.channelNo,
                    viewModel.isPlayWithSDCard(mCameraInfo)
                )
                Logger2.info(
                    TAG,
                    "onTimelineLoadDone right nearest:${mCurrentRecord?.startsAt()?.let { DateTimeHelper.formatScrollDate(it) } ?: "null"}"
                )
                if (mCurrentRecord != null && (mCurrentRecord!!.startsAt() - startPlayTime) >= TIME_LINE_NEAR_DURATION) {
                    mCurrentRecord = null
                }
            }

            Logger2.info(TAG, "MSG_SECTION_DATA_COMPLETED ${mCurrentRecord}")
            bFromPush = false
            bWaitTimelineRequest = false
            // The start message is posted even if mCurrentRecord stayed null, but only while still
            // in playback.
            if (!isLive()) {
                postMsg(MSG_START_PLAY_TIMELINE)
            }
        }
    }

    override fun onStateChanged(playStatus: Int) {
        // Each status change is logged for the single player before being forwarded to the
        // function controller.
        PlayerFlowLogger.stateChanged(PlayerFlowLogger.PlayerType.SINGLE, mCameraInfo.srcId, playStatus)

        mPlayerFunctionController?.onPlayerStatusChange(playStatus)
    }


    companion object
}
