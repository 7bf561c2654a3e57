/*
 * Runs one camera player screen: it switches between live view and timeline playback from an SD
 * card or the cloud, reacts to player-state, relay and battery callbacks, and keeps the view
 * binding and function controller in step with the player. Delayed or cross-thread work goes
 * through mHandler, either as message ids (start live, start timeline, hide bar, refresh, update
 * play time) or as posted runnables, so stopping and UI changes run on that handler's thread.
 * startPlayTime, pauseByUser and tempRecordWhenPaused carry position and pause state between
 * startOrPause, setStartTimeLine and the timeline methods. Timeline start prepares the binding,
 * starts a player in status 10, seeks according to the source and then logs analytics.
 */
package com.arcsoft.closeli.dhlive.presenter

import analytics.EventTracker
import android.app.Activity
import android.os.Handler
import android.view.View
import app.devicemodel.isDrivingRecorder
import battery.BatteryCallback
import com.arcsoft.closeli.data.ArchiveRecord
import com.arcsoft.closeli.dhlive.LiveConfig
import com.arcsoft.closeli.dhlive.LivePreviewViewModel
import com.arcsoft.closeli.dhlive.controller.LiveFunctionType
import com.arcsoft.closeli.dhlive.delegate.FullRelayDelegate
import com.arcsoft.closeli.dhlive.delegate.PlayerStateDelegate
import com.arcsoft.closeli.dhlive.playerviewbinding.IPlayerViewBinding
import com.arcsoft.closeli.dhlive.presenter.usecase.IdleDialogUseCase
import com.arcsoft.closeli.fulllink.CLGPManager
import com.arcsoft.closeli.fulllink.model.CLGPPlayBackProperty
import com.arcsoft.closeli.statistic.UmengDurationUtils
import com.arcsoft.closeli.update.CheckCameraUpdateTask
import com.arcsoft.closeli.utils.WakeupHelper
import com.arcsoft.closeli.utils.ex.canCaptureFrame
import com.arcsoft.closeli.widget.FishEyeModePopupMenu
import com.privarex.devicecomponents.model.CLXDeviceSession
import com.v2.clsdk.apdevice.model.CLXApDeviceBattery
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.player.CLXPlayerController
import recorder.Recorder
import tuple.Trio
import java.util.Arrays

/**
 * Presenter that takes player-state, full-relay and AP-device battery callbacks, and relies on
 * LiveConfig members such as mCameraInfo, isLive, mContext and mPlayerFunctionController.
 */
class LivePlayerPresent : LiveConfig,
    PlayerStateDelegate.PlayerStateCallback, FullRelayDelegate.FullRelayCallback, BatteryCallback<CLXApDeviceBattery> {

    internal val TAG: String

    private lateinit var viewBinding: IPlayerViewBinding
    private val viewModel: LivePreviewViewModel
    /**
     * Copied into CLGPPlayBackProperty.eventId only when a "PlaybackStart" event is sent.
     */
    private var mRequestId: String? = null

    private var mPlayerController: CLXPlayerController? = null

    private var idleDialogUseCase: IdleDialogUseCase
    private val mDeviceSession: CLXDeviceSession
    internal val mHandler: Handler

    /**
     * bFromPush and bWaitTimelineRequest are set together in setStartTimeLine, and are true only
     * for a positive start time on a camera that is not a private share.
     */
    private var bFromPush: Boolean = false
    private var bWaitTimelineRequest: Boolean = false
    /**
     * A negative value means no saved position, and playBackModeChanged then asks for the timeline
     * from 30 seconds before now.
     */
    private var startPlayTime: Long = 0
    var isShown = false
    /**
     * Left true only by the pause branch of startOrPause; startOrPause and startPlayTimelineData
     * both reset it.
     */
    private var pauseByUser = false
    /**
     * Holds the SD-card flag, the record and a time; on resume it is replayed only when its flag
     * differs from the current SD-card mode.
     */
    private var tempRecordWhenPaused: Trio<Boolean, ArchiveRecord, Long>? = null
    /**
     * restorePlaySpeed puts this back to 1.
     */
    private var mPlayBackSpeed: Float = 1f

    var checkUpdateCallback: CheckCameraUpdateTask.CheckCameraUpateCallback? = null

    var mDownX: Float = 0.toFloat()
    var mDownY: Float = 0.toFloat()
    private var mWakeLocker: WakeupHelper? = null
    var mFishEyeModePopupMenu: FishEyeModePopupMenu? = null

    lateinit var recordListener: Recorder.RecordListener

    /**
     * Message ids and the hide delay; their values are set elsewhere in the class.
     */
    private val MSG_START_PLAY_LIVE: Int
    private val MSG_HIDE_CONTROLLER_BAR: Int
    private val MSG_SHOW_REFRESH_PLAY: Int
    private val MSG_START_PLAY_TIMELINE: Int
    private val MSG_UPDATE_PLAY_TIME: Int
    private val TIME_HIDE_BAR: Long

    override fun playBackModeChanged() {
        super.playBackModeChanged()
        // Example: startPlayTime -1 at now = 100000 ms requests from 70000; any value of 0 or more
        // is used as is.
        val timeRequest =
            if (startPlayTime < 0) System.currentTimeMillis() - 30000
            else startPlayTime
        fetchHistoryTimeline(timeRequest, true)
        mPlayerFunctionController?.timelineEventDataChanged(-1)
    }

    override fun postMsgToLive() {
        super.postMsgToLive()
        postMsg(MSG_START_PLAY_LIVE)
    }

    override fun postMsgToPlayTimeline(pos: Int) {
        super.postMsgToPlayTimeline(pos)
        postMsg(MSG_START_PLAY_TIMELINE, pos)
    }

    override fun processP2PReachMaxClientConnection() {
        Logger2.info(
            TAG,
            "reach max client:srcid " + mCameraInfo.srcId + ", name:" + mCameraInfo.name
        )
        // Only handled outside of live view
        if (!isLive) {
            mHandler.post { stopPlayer() }
        }
    }

    fun processPlayBackError(errorCode: Int) {
        Logger2.debug(
            TAG,
            String.format("stopPlayer when playing SDCard with onPlayError code:%s", errorCode)
        )
        // Posted rather than called directly, so the stop runs on the handler's thread whatever
        // thread reported the error.
        mHandler.post { stopPlayer() }
    }

    override fun quitToLogin() {
        mHandler.post { stopPlayer() }
        // Both calls use the same handler, so the posted stop runs before the finish 500 ms later;
        // the finish happens only when mContext is an Activity.
        mHandler.postDelayed({ (mContext as? Activity)?.finish() }, 500)
    }

    override fun resetHideControllerBarTime() {
        // The pending hide is cancelled first, so the bar hides TIME_HIDE_BAR after the latest
        // call rather than after the first one.
        mHandler.removeMessages(MSG_HIDE_CONTROLLER_BAR)
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER_BAR, TIME_HIDE_BAR)
    }

    override fun restorePlaySpeed(restart: Boolean) {
        super.restorePlaySpeed(restart)
        // onPlayBackSpeedSet runs only when the speed actually changes, so a call at normal speed
        // does nothing beyond the parent's work.
        if (mPlayBackSpeed != 1f) {
            mPlayBackSpeed = 1f
            onPlayBackSpeedSet(mPlayBackSpeed)
        }
    }

    override fun setDisplayEffect(defaultValue: Int) {
        mPlayerController?.setDisplayEffect(defaultValue)
    }

    override fun setFishEyeCruiseViewStatus(isFishEyeCruiseViewOpen: Boolean) {
        mPlayerFunctionController?.onItemSelected(LiveFunctionType.MENU_FISH_EYE_CRUISE, isFishEyeCruiseViewOpen)
    }

    fun setPlayerMute(bMute: Boolean) {
        // Mute sets volume 0 and unmute sets 1; the sound menu item is marked with the mute state
        // and stays enabled either way.
        viewBinding.setVolume(if (bMute) 0f else 1f)
        mPlayerFunctionController?.onItemSelected(LiveFunctionType.MENU_SOUND, bMute)
        mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_SOUND, true)
    }

    override fun setScaleRation(ration: Float) {
        mPlayerController?.setScaleRation(ration)
    }

    override fun setStartTimeLine(time: Long) {
        Logger2.debug("LivePlayer", "LivePlayerPresent#setStartTimeLine- $time")
        super.setStartTimeLine(time)
        // Example: time 0 means live; a positive time on a private-share camera also stays live,
        // so bFromPush stays false.
        val live = time <= 0 || mCameraInfo.isPrivateShare()
        bFromPush = !live
        bWaitTimelineRequest = !live
        mPlayerFunctionController?.setLive(live, true)
        startPlayTime = time
        fetchHistoryTimeline(time, false)
        onPlayerResume()
    }

    override fun setUpTimelineStartTime(time: Long) {
        // A value of -1 or below keeps the previous start time, but the timeline fetch is still
        // posted.
        if (time > -1) {
            startPlayTime = time
        }
        mHandler.post { fetchHistoryTimeline(startPlayTime, true) }
    }

    override fun showDisconnectedView() {
        super.showDisconnectedView()
        viewBinding.getPlayerbarProgressbar().visibility = View.GONE
    }

    override fun showFishEyeModePop(v: View) {
        super.showFishEyeModePop(v)
        mFishEyeModePopupMenu?.show(v)
        mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_FISH_EYE_MODE, true)
    }

    override fun showNoVideoView(status: Int) {
        super.showNoVideoView(status)
        viewBinding.hidePlayerBarProgressbar()
    }

    override fun showOffByUpdate() {
        super.showOffByUpdate()
        stopPlayer()
    }

    override fun showOfflineView() {
        super.showOfflineView()
        viewBinding.hidePlayerBarProgressbar()
    }

    override fun showPlayerBufferingEndView() {
        // Once buffering ends, the foreground, the first-frame image and the progress bar are all
        // cleared so the video itself shows.
        viewBinding.getPlayerView().foreground = null
        viewBinding.getPlayerFirstShowImage().visibility = View.GONE
        viewBinding.getPlayerbarProgressbar().visibility = View.GONE
    }

    override fun showPlayerBufferingStartView() {
        super.showPlayerBufferingStartView()
        viewBinding.getPlayerbarProgressbar().visibility = View.VISIBLE
        mPlayerFunctionController?.clearStatusView()
    }

    override fun showRefreshPlayView() {
        super.showRefreshPlayView()
        // The idle dialog gets a callback that resumes the player.
        idleDialogUseCase.invoke(mContext, mCameraInfo, mDeviceSession) { onPlayerResume() }
    }

    override fun showSleepView() {
        super.showSleepView()
        viewBinding.hidePlayerBarProgressbar()
    }

    override fun showTurnOffView() {
        super.showTurnOffView()
        viewBinding.hidePlayerBarProgressbar()
    }

    override fun startOrPause() {
        // Reset on every call, so only the pause branch leaves it true.
        pauseByUser = false

        when (getPlayerStatus()) {
            9 -> {
                Logger2.debug(TAG, "LivePlayerPresent#startOrPause- pause")
                pauseByUser = true

                if (mPlayerFunctionController?.getItemSelectedStatus(LiveFunctionType.MENU_RECORD) == true) {
                    // 录像如果开启则先关闭掉
                    onStopRecord()
                }

                // For SD-card playback the timeline's current time is saved so that resume
                // continues from it; if there is no controller, the old startPlayTime is kept.
                if (!isLive) {
                    if (viewModel.isPlayWithSDCard(mCameraInfo)) {
                        startPlayTime = mPlayerFunctionController?.getTimelinePlayTime() ?: startPlayTime
                    }
                }
                Logger2.info("LivePlayer", "pause")
                mPlayerController?.pause()
                // Drops any pending refresh-play message while the player is paused.
                mHandler.removeMessages(MSG_SHOW_REFRESH_PLAY)
            }
            // With no player controller nothing resumes, but the idle countdown below still
            // starts.
            10 -> {
                Logger2.debug(TAG, "LivePlayerPresent#startOrPause- start")
                mPlayerController?.let {
                    // The saved record is skipped when its SD-card flag matches the current mode
                    val tempRecord = tempRecordWhenPaused?.let { data ->
                        if (data.first == viewModel.isPlayWithSDCard(mCameraInfo)) null
                        else data
                    }
                    if (tempRecord != null) {
                        // A saved record from the other mode is replayed through onRecordSelected
                        // instead of resuming the player.
                        onRecordSelected(tempRecord.second, tempRecord.third, false)
                    } else {
                        if (viewModel.isPlayWithSDCard(mCameraInfo)) {
                            Logger2.debug(
                                TAG,
                                "LivePlayerPresent#startOrPause- 当前播放到的时间: ${it.currentTime}"
                            )
                            // SD-card playback is not resumed with start(); the player is released
                            // and the timeline restarted from the saved position.
                            mPlayerController?.releasePlayer()
                            Logger2.info("LivePlayer", "releasePlayer")
                            resumePlayTimeline(false)
                        } else {
                            it.start()
                        }
                        // The controller is told status 9 only on this path, not when a saved
                        // record is replayed.
                        mPlayerFunctionController?.onPlayerStatusChange(9)
                    }
                }

                startIdleCountdown()
            }
            else -> {}
        }
    }

    fun startPlayTimelineData(timelineArr: LongArray?, server: String, record: ArchiveRecord) {
        Logger2.debug(
            "LivePlayer",
            "LivePlayerPresent#startPlayTimelineData- timelineArr=" + Arrays.toString(timelineArr) + ", server=" + server
        )
        // A frame is taken from the live stream before switching, but only while live and only
        // when the view can capture one.
        if (isLive && viewBinding.getPlayerView().canCaptureFrame()) {
            getFramePlayerNotHardware()
        }
        pauseByUser = false
        viewBinding.startPlayTimelineData(timelineArr, server)
        val player = mPlayerController
        if (player != null) {
            Logger2.info(TAG, "startPlayTimelineData start, CLPlayer status: " + player.playStatus)
            mWakeLocker?.setAlways()
            // A player in status 10 is started before seeking; other statuses seek as they are.
            if (player.playStatus == 10) {
                Logger2.info("LivePlayer", "start")
                player.start()
            }
            // The audio talker is destroyed before timeline playback begins.
            mCameraInfo.destroyAudioTalker()
            val pos: Int
            if (viewModel.isPlayWithSDCard(mCameraInfo)) {
                Logger2.info("LivePlayer", "PlayerController sdcard seek to $timelineArr")
                if (isDrivingRecorder(mCameraInfo)) {
                    // Offset of the requested time inside the record's section, never negative
                    pos = if (timelineArr != null && record.sectionInfo != null) {
                        (timelineArr[1] - record.sectionInfo!!.startTime).toInt().coerceAtLeast(0)
                    } else {
                        0
                    }
                    Logger2.debug(
                        "LivePlayer",
                        "LivePlayerPresent#startPlayTimelineData-seekHttp: pos=" + pos + ", timelineArr=" +
                                Arrays.toString(timelineArr) + ", seekHttp=" + server
                    )
                    // Example: timelineArr[1] = 5000 and section start 2000 give pos 3000, while a
                    // section start of 6000 gives 0; timelineArr needs at least two entries here.
                    player.seekHttp(pos, timelineArr, server)
                } else {
                    player.seek(0, timelineArr)
                    pos = 0
                }
            } else {
                val arrText = if (timelineArr != null) Arrays.toString(timelineArr) else null
                Logger2.info("LivePlayer", "PlayerController cloud seek to $arrText")
                // Cloud playback seeks the bucket from offset 0 with the same array and server.
                player.seekBucket(0, timelineArr, server)
                pos = 0
            }
            openNoiseReduction()
            UmengDurationUtils.logTimedEvent(UmengDurationUtils.EventType.RenderTimeline)
            EventTracker.getInstance().onEvent(mContext, "playing_timeline")
            // Playback events skip the start log; otherwise the computed pos is logged together
            // with the array and server.
            if (!isPlayBackEvent()) {
                startLogPlayback(false, pos, timelineArr, server)
            }
            Logger2.info(TAG, "startPlayTimelineData end ")
        }
    }

    fun startUpdateTimelineStatus() {
        // The current update is stopped first, then a single update message is sent at once.
        stopUpdateTimelineStatus()
        mHandler.sendEmptyMessage(MSG_UPDATE_PLAY_TIME)
    }

    fun sendPlayBackEventTracking(
        eventName: String,
        value: Int,
        pos: Int,
        timelineArr: LongArray?,
        server: String?
    ) {
        Logger2.debug(TAG, "sendPlayBackEventTracking : $eventName")
        // eventId is shared by all properties; it is replaced only on "PlaybackStart", so later
        // events reuse that id.
        if ("PlaybackStart" == eventName) {
            CLGPPlayBackProperty.eventId = mRequestId
        }
        val prop = CLGPPlayBackProperty()
        // Record mode 2 maps to playback type 1, and any other mode maps to 2.
        prop.setPlaybackType(if (mCameraInfo.getPlayRecordMode() == 2) 1 else 2)
        prop.setService(mCameraInfo.getServiceStatusNew())
        prop.setShare(mCameraInfo.isPrivateShare())

        prop.setDeviceMAC(mCameraInfo.srcId)
        prop.setValue(value)
        prop.setPos(pos)
        prop.setTimelineArr(timelineArr)
        prop.setServer(server)
        // Sent as an "eventLog" of kind "APPPlayback", with the event name and the shared event
        // id.
        CLGPManager.getInstance().send("eventLog", prop, "APPPlayback", eventName, "Event", CLGPPlayBackProperty.eventId)
    }
}
