/*
 * Turns player events and menu actions into state and view changes: ending an audio talk, going
 * back from playback to live, playback ending, network loss and reconnect, playback speed, PTZ,
 * fish-eye cruise and calibration. Views are updated through mPlayerFunctionController, and live
 * or timeline playback is started by posting handler messages. Pending start messages are removed
 * before a switch or a disconnect, so a stale message cannot start a stream. startPlayTime carries
 * the playback position: it is saved on timeline fetch, on network loss and on playback
 * completion, and reused when the timeline is fetched again after a reconnect.
 */
package com.arcsoft.closeli.dhlive.presenter

import ag.BatteryCallback
import com.arcsoft.closeli.dhlive.LiveConfig
import com.arcsoft.closeli.dhlive.LivePreviewViewModel
import com.arcsoft.closeli.dhlive.controller.LiveFunctionType
import com.arcsoft.closeli.dhlive.delegate.FullRelayDelegate
import com.arcsoft.closeli.dhlive.delegate.PlayerStateDelegate
import com.arcsoft.closeli.dhlive.playerviewbinding.IPlayerViewBinding
import com.arcsoft.closeli.network.NetworkManager
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.utils.ex.wakeupDoorbell
import com.v2.clsdk.apdevice.model.CLXApDeviceBattery
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.player.CLXPlayerController
import gg.TaskExecutor
import com.v3.clsdk.model.PtzDirection

// Presenter for the live player: handles live and playback state changes, audio talk ending,
// fish-eye cruise, PTZ input, calibration and network events.
class LivePlayerPresent : LiveConfig(), PlayerStateDelegate.PlayerStateCallback,
    FullRelayDelegate.FullRelayCallback, BatteryCallback<CLXApDeviceBattery> {

    /**
     * Every use is a null-safe call, so while this is null, cruise, speed and pause requests do
     * nothing, and onGotoLivePressed sets skip from isLive alone.
     */
    private var mPlayerController: CLXPlayerController? = null

    lateinit var viewModel: LivePreviewViewModel
    lateinit var viewBinding : IPlayerViewBinding

    /**
     * When true at onEndAudioTalk, the sound menu item is clicked once more to toggle it back, and
     * the flag is cleared.
     */
    private var bSetMuteByAudioTalk = false

    /**
     * Guards onEndAudioTalk, so later calls, such as the one from onNetworkLost, do nothing once
     * the talk has ended.
     */
    var bTalking = false
    var setUnmuteByAudioTalk = false

    val TAG = Logger2.getTag(this)

    /**
     * onLiveFinishLog moves only LiveStart to LiveFinish and PlayBackStart to PlayBackFinish; it
     * ignores every other state.
     */
    enum class PlayerEventTrackingStatus {
        None,

        /**
        直播日志
         */
        LiveStart,
        LiveFinish,
        LiveEnd,

        /**
         * 回放日志
         */
        PlayBackStart,
        PlayBackFinish,
        PlayBackEnd
    }

    private var mPlayerEventTrackingStatus = PlayerEventTrackingStatus.None
    private var liveType: String? = null
    /**
     * The playback position in milliseconds that fetchHistoryTimeline uses again in
     * onNetworkReconnect.
     */
    private var startPlayTime : Long = 0

    override fun onEndAudioTalk() {
        super.onEndAudioTalk()

        if (!bTalking) {
            return
        }

        Logger2.log(TAG, "onEndAudioTalk")
        mCameraInfo.stopAudioTalker()
        mPlayerFunctionController?.showStartTalkingView(false)
        bTalking = false
        // The two mute flags are handled on their own, so if both are set the sound item is
        // clicked twice, once for each flag.
        if (bSetMuteByAudioTalk) {
            bSetMuteByAudioTalk = false
            mPlayerFunctionController?.onClickItem(LiveFunctionType.MENU_SOUND)
        }
        if (setUnmuteByAudioTalk) {
            setUnmuteByAudioTalk = false
            mPlayerFunctionController?.onClickItem(LiveFunctionType.MENU_SOUND)

        }
        // Deselects the talk item that matches the talk mode: the duplex item when full duplex is
        // supported, the plain item otherwise.
        mPlayerFunctionController?.onItemSelected(
            if (isSupportFullDuplexTalk) LiveFunctionType.MENU_AUDIOTALK_DUPLEX
            else LiveFunctionType.MENU_AUDIOTALK, false
        )

        onRefreshTipReset()
        showControllerBar()
    }

    override fun onFetchHistoryTimeline(startPlayTime: Long) {
        super.onFetchHistoryTimeline(startPlayTime)

        this.startPlayTime = startPlayTime
        fetchHistoryTimeline(startPlayTime, false)
    }

    override fun onFishEyeCruise() {

        super.onFishEyeCruise()

        // Inverts the current selection. With no function controller, the selection counts as
        // false, so cruise is turned on.
        val enabled = !(mPlayerFunctionController?.getItemSelectedStatus(LiveFunctionType.MENU_FISH_EYE_CRUISE)?: false)


        mPlayerController?.setFishEyeCruiseStatus(enabled,1.0f)
        // The item is enabled again and its selection is set to the new cruise state, so the next
        // tap inverts it back.
        mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_FISH_EYE_CRUISE, true)
        mPlayerFunctionController?.onItemSelected(LiveFunctionType.MENU_FISH_EYE_CRUISE, enabled)


    }

    override fun onGotoLivePressed() {
        super.onGotoLivePressed()
        // Skips only when already live and the player reports a status above 0. For example,
        // isLive true with playStatus 0 gives skip false, so live is started again.
        var skip = isLive
        if (mPlayerController != null)
            skip = skip && (mPlayerController?.getPlayStatus() ?: 0) > 0

        Logger2.log(TAG, "LivePlayerPresent#onGotoLivePressed skip=" + skip + ",isLive=" + isLive + ",playStatus:" + mPlayerController?.getPlayStatus())

        // Runs before the skip check, so recording stops whenever the view was in playback.
        if (isLive.not()) {
            onStopRecord()
        }

        //页面恢复为1.0x
        mPlayerFunctionController?.restorePlaySpeed(true)

        if (skip){
            return
        }

        // Drops any queued refresh or timeline start, so it cannot race the live start posted
        // below.
        mHandler.removeMessages(MSG_SHOW_REFRESH_PLAY)
        mHandler.removeMessages(MSG_START_PLAY_TIMELINE)

        //当下是回放状态，切换为实时
        mPlayerFunctionController?.setLive(true);

        // Low-power devices are checked in order: no network, then off for a firmware update, then
        // low-power offline, then not online, then schedule off. Only the not-online case also
        // calls startPlayerLiveWithLowPower after the doorbell wake-up; low-power offline only
        // wakes it.
        if (mCameraInfo.isLowPower) {
            Logger2.log(TAG, "stopUpdateTimelineStatus isDoorbell")
            stopUpdateTimelineStatus()
            if(!NetworkManager.isNetworkConnected()){
                mPlayerFunctionController?.showDisconnectedView();

            }else{
                if(mCameraInfo.isOffByUpdate){
                    Logger2.log(TAG, "update view onGotoLivePressed")
                    if(isUpdatingCameraFW){
                        mPlayerFunctionController?.let {
                            val status = updateProgressInfo.updateStatus
                            it.showUpdateViewStatus(status)
                        }

                    }else{

                        mPlayerFunctionController?.showOffByUpdate()
                    }

                } else if(mCameraInfo.isLowPowerOffline){
                    mPlayerFunctionController?.showOfflineView()
                    mCameraInfo.wakeupDoorbell()
                }else if (!mCameraInfo.isOnline) {
                    mPlayerFunctionController?.showOfflineView()
                    mCameraInfo.wakeupDoorbell()
                    startPlayerLiveWithLowPower()
                } else if(!mCameraInfo.isCameraScheduleOn) {
                    //如果摄像机的Schedule是off，则显示Turn Off界面
                    mPlayerFunctionController?.showTurnOffView()

                }else {
                    postMsg(MSG_START_PLAY_LIVE)
                }
            }



        } else {
            postMsg(MSG_START_PLAY_LIVE)
        }


        // On every path that was not skipped, the timeline is moved to the current time.
        mPlayerFunctionController?.setTimelineTime(System.currentTimeMillis())
    }

    override fun onGunBallCalibrationClick() {
        super.onGunBallCalibrationClick()
        // Calibration runs on a background task. The menu item is enabled again right away, not
        // when calibration ends.
        TaskExecutor.instance().execute {
            runGunBallCalibration(this)
        }

        mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_CALIBRATION, true)
    }

    override fun onLiveFinishLog() {
        if (mPlayerEventTrackingStatus == PlayerEventTrackingStatus.PlayBackStart) {
            sendPlayBackEventTracking("PlaybackFinish", 0)
            mPlayerEventTrackingStatus = PlayerEventTrackingStatus.PlayBackFinish
        }else if(mPlayerEventTrackingStatus == PlayerEventTrackingStatus.LiveStart){
            // The play mode is read from the player view before the live finish event is sent.
            liveType = SystemUtils.getPlayMode(viewBinding.getPlayerView())
            sendLiveEventTracking("LiveFinish", 0)
            mPlayerEventTrackingStatus = PlayerEventTrackingStatus.LiveFinish
        }
    }

    override fun onNetworkLost() {
        super.onNetworkLost()
        //取消所有重连消息
        mHandler.removeMessages(MSG_SHOW_REFRESH_PLAY)
        mHandler.removeMessages(MSG_START_PLAY_LIVE)
        mHandler.removeMessages(MSG_START_PLAY_TIMELINE)

        //需要stop：1. timeline  2. player_live or audio
        stopUpdateTimelineStatus()
        onStopRecord()
        onEndAudioTalk()
        // Only in timeline playback (not live, not event playback) is the position saved to
        // startPlayTime and given to the player as the pause time, so playback can resume there.
        if(!isLive && !bPlayEvent){
            mPlayerFunctionController?.let {
                val timelinePlayTime = it.timelinePlayTime
                startPlayTime = timelinePlayTime
                mPlayerController?.setPauseTime(timelinePlayTime)
            }

        }
        stopPlayer()
        mPlayerFunctionController?.showDisconnectedView()
        viewBinding.hidePlayerBarProgressbar()
    }

    override fun onNetworkReconnect() {
        super.onNetworkReconnect()
        Logger2.log(TAG, String.format("onNetworkReconnect, isShown:%s, isLive:%s", isShown, isLive))

        reconnectLogon()

        var isNetworkMobile = NetworkManager.isMobileActive(mContext)
        // The mobile-data warning comes first. When mobile data becomes active, isMobileNetwork is
        // false and no reminder has been shown, the dialog opens and no playback message is
        // posted.
        if (!isMobileNetwork && isNetworkMobile  && !hasRemindedMobileNetwork()) {
            showMobileNetWarnningDialog()
        } else if(isShown) {
            if (isLive) {
                postMsg(MSG_START_PLAY_LIVE)
            } else {
                postMsg(MSG_START_PLAY_TIMELINE)
            }
        }

        // Speed is restored and the timeline fetched again in every branch, from the startPlayTime
        // saved when the network was lost.
        mPlayerFunctionController?.restorePlaySpeed()
        fetchHistoryTimeline(startPlayTime,true)
    }


    override fun onPTZPanLongClick(value: Int) {
        super.onPTZPanLongClick(value)
        // Sends a continuous PTZ move with the given value.
        ptzController.sendPtzRequest(PtzDirection.CLXPTZTypeDoContinuos, value, null)
    }

    private var mPlayBackSpeed = 0f
    override fun onPlayBackSpeedSet(speed: Float) {
        mPlayBackSpeed = speed
        mPlayerController?.setPlaybackSpeed(speed)
        // Any speed other than 1.0x forces mute. At 1.0x, mute follows isMute; at 2.0x, for
        // example, the player is muted whatever isMute is.
        setPlayerMute(speed != 1.0f || this.isMute)
    }

    override fun onPlayCompleted() {
        Logger2.log(TAG, "onPlayCompleted")

            // Acts only when the function controller reports playback. When live, or when there is
            // no controller, completion is ignored.
            mPlayerFunctionController?.let {
                if (!it.isLive) {
                    onStopRecord()
                    //页面恢复为1.0x
                    it.restorePlaySpeed(true)
                    //当下是回放状态，视频播完，则切换为实时
                    stopUpdateTimelineStatus()
                    //当下是回放状态，切换为实时
                    it.setLive(true);

                    // Uses the same low-power order as onGotoLivePressed, but timeline updates
                    // have already stopped above for every device type.
                    if (mCameraInfo.isLowPower) {
                        Logger2.log(TAG, "stopUpdateTimelineStatus isDoorbell")
                        if(!NetworkManager.isNetworkConnected()){
                            it.showDisconnectedView();

                        }else{
                            if(mCameraInfo.isOffByUpdate){
                                Logger2.log(TAG, "update view onPlayCompleted")
                                if(isUpdatingCameraFW){
                                    val status = updateProgressInfo.updateStatus
                                    it.showUpdateViewStatus(status)
                                }else{

                                    it.showOffByUpdate()
                                }

                            } else if(mCameraInfo.isLowPowerOffline){
                                it.showOfflineView()
                                mCameraInfo.wakeupDoorbell()
                            }else if (!mCameraInfo.isOnline) {
                                it.showOfflineView()
                                mCameraInfo.wakeupDoorbell()
                                startPlayerLiveWithLowPower()
                            }  else if(!mCameraInfo.isCameraScheduleOn){
                                //如果摄像机的Schedule是off，则显示Turn Off界面
                                it.showTurnOffView()
                            } else {
                                postMsg(MSG_START_PLAY_LIVE)
                            }
                        }
                        it.setTimelineTime(System.currentTimeMillis())

                    } else {
                        // When the schedule is off and SD card playback is used, the view switches
                        // back to playback right after setLive(true), saves the timeline position
                        // and shows the turn-off view. Otherwise live starts and the timeline
                        // jumps to the current time.
                        if(!mCameraInfo.isCameraScheduleOn && viewModel.isPlayWithSDCard(mCameraInfo)){
                        //如果摄像机的Schedule是off且使用SD卡回放，则退出实时并显示Turn Off界面
                            it.setLive(false)
                            val timelinePlayTime = it.timelinePlayTime
                            startPlayTime = timelinePlayTime
                            it.showTurnOffView()
                        }else{
                            postMsg(MSG_START_PLAY_LIVE)
                            it.setTimelineTime(System.currentTimeMillis())
                        }
                    }
                }
            }
    }


}
