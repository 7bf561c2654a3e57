/*
 * Drives the live player screen: it reacts to function-menu toggles (details panel, power, auto
 * tracking, camera switch and three detection settings), reshapes the player view when the stream
 * size changes, and pauses playback. Playback start and stop go through messages on mHandler, and
 * turning the device off cancels queued starts before stopping the player. Each setting toggle
 * flips the menu item at once, sends a save request, and updates the cached camera info in the
 * callback only when the request URL names that setting and the new value. The video size,
 * controller and RTT fields are read live by the details task through its delegate.
 */
package com.arcsoft.closeli.dhlive.presenter

import android.animation.ValueAnimator
import android.os.Handler
import android.text.method.ScrollingMovementMethod
import android.util.Size
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import callback.BatteryCallback
import com.arcsoft.closeli.dhlive.LiveConfig
import com.arcsoft.closeli.dhlive.LivePreviewViewModel
import com.arcsoft.closeli.dhlive.controller.LiveFunctionType
import com.arcsoft.closeli.dhlive.delegate.FullRelayDelegate
import com.arcsoft.closeli.dhlive.delegate.PlayerStateDelegate
import com.arcsoft.closeli.dhlive.playerviewbinding.IPlayerViewBinding
import com.arcsoft.closeli.dhlive.ptzTask.GetVideoDetailsTask
import com.arcsoft.closeli.purchase.SaveSettingTask
import com.arcsoft.closeli.utils.WakeupHelper
import com.arcsoft.closeli.utils.ex.executeWithRealtimeStatus
import com.arcsoft.closeli.utils.ex.isMotionDetectStatusOn
import com.arcsoft.closeli.utils.ex.isSettingOn
import com.arcsoft.closeli.utils.ex.switchTurnOnOff
import com.arcsoft.closeli.utils.ex.wakeupDoorbell
import com.privarex.devicecomponents.CameraInfo
import com.v2.clhttpclient.api.model.EsdRequestResult
import com.v2.clsdk.apdevice.model.CLXApDeviceBattery
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.player.CLXPlayerController
import com.v2.clsdk.player.CLXPlayerView
import app.devicemodel.CameraCapabilityUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import rtt.RttManager
import java.math.BigDecimal

class LivePlayerPresent : LiveConfig(), PlayerStateDelegate.PlayerStateCallback, FullRelayDelegate.FullRelayCallback,
    BatteryCallback<CLXApDeviceBattery> {

    /**
     * Message ids posted to mHandler; turning the device off removes the live, timeline and
     * refresh ones so a queued start cannot run after the player is stopped.
     */
    private val MSG_START_PLAY_LIVE: Int
    private val MSG_SHOW_REFRESH_PLAY: Int
    private val MSG_START_PLAY_TIMELINE: Int
    private val MSG_TURN_ON_DEVICE_PLAY_SDCARD: Int
    /**
     * Handed to the details task through getRttInfo and may be null.
     */
    private var rttInfo: RttManager.RttInfo? = null

    val TAG: String
    private val viewModel: LivePreviewViewModel
    private lateinit var viewBinding: IPlayerViewBinding
    private var mPlayerController: CLXPlayerController? = null
    /**
     * Last size passed to onVideoSizeChanged, stored even when a side is zero.
     */
    private var mVideoWidth: Int = 0
    private var mVideoHeight: Int = 0
    /**
     * Height/width ratio the view last animated toward, starting at 0, so the first real size
     * always differs and animates.
     */
    private var mPlayerViewRatio: Float = 0f
    /**
     * Built on the first show of the details panel and reused afterwards; hiding only stops it.
     */
    private var mGetVideoDetailsTask: GetVideoDetailsTask? = null
    private var isPlayerRendering: Boolean = false
    val mHandler: Handler
    /**
     * Playback starts in onTurnOnOff only while this is true.
     */
    private var isShown: Boolean = false

    private var mWakeLocker: WakeupHelper? = null
    /**
     * Timeline position saved when SD-card playback is turned off and passed to setPauseTime.
     */
    private var startPlayTime: Long = 0


    /**
     * Flips the details panel: hiding stops the task and closes netCheckManager, showing starts
     * it. The delegate reads fields at call time, so the task always sees the current controller
     * and video size.
     */
    override fun onToggleVideoDetailsInfo() {
        super.onToggleVideoDetailsInfo()
        viewBinding.videoInfoView.let { view ->
            view.movementMethod = ScrollingMovementMethod.getInstance()
            if (view.visibility == View.VISIBLE) {
                view.visibility = View.GONE
                mGetVideoDetailsTask?.stop()
                netCheckManager.close()
            } else {
                view.visibility = View.VISIBLE
                if (mGetVideoDetailsTask == null) {
                    mGetVideoDetailsTask =
                        GetVideoDetailsTask(view,
                            object : GetVideoDetailsTask.TaskDelegate {
                                override fun getCameraInfo(): CameraInfo? {
                                    return mCameraInfo
                                }

                                override fun getPlayerView(): CLXPlayerView {
                                    return viewBinding.playerView
                                }

                                override fun getPlayerBallView(): CLXPlayerView? {
                                    // This presenter has no second ball view, so the task gets
                                    // null.
                                    return null
                                }

                                override fun getPlayerController(): CLXPlayerController? {
                                    return mPlayerController
                                }

                                override fun getVideoSize(): Size {
                                    // Reports 0x0 until onVideoSizeChanged has received a size.
                                    return Size(mVideoWidth, mVideoHeight)
                                }

                                override fun getRttInfo(): RttManager.RttInfo? {
                                    return rttInfo
                                }
                            })
                }
                mGetVideoDetailsTask?.start()
            }
        }
    }
    
    /**
     * Turning on starts playback only when the presenter is shown and no firmware update is
     * running. Turning off acts only for live or SD-card playback: pending start messages are
     * removed first, then talk, recording and the player are stopped.
     */
    override fun onTurnOnOff(turnOn: Boolean) {
        super.onTurnOnOff(turnOn)
        Logger2.debug(TAG, String.format("onTurnOnOff, turnOn:%s, isShown:%s", turnOn, isShown))
        if (turnOn) {
            mPlayerFunctionController?.clearStatusView()
            if (isShown) {
                if (!isUpdatingCameraFW()) {
                    if (isLive()) {
                        postMsg(MSG_START_PLAY_LIVE)
                    } else {
                        if (viewModel.isPlayWithSDCard(mCameraInfo)) {
                            // For SD-card playback, the timeline start is posted with no delay and
                            // this message follows 500 ms later.
                            postMsgDelay(MSG_TURN_ON_DEVICE_PLAY_SDCARD, 500)
                        }
                        postMsg(MSG_START_PLAY_TIMELINE, 0)
                    }
                }
            }
        } else {
            if (isLive() || viewModel.isPlayWithSDCard(mCameraInfo)) {
                mHandler.removeMessages(MSG_SHOW_REFRESH_PLAY)
                mHandler.removeMessages(MSG_START_PLAY_LIVE)
                mHandler.removeMessages(MSG_START_PLAY_TIMELINE)
                stopUpdateTimelineStatus()
                onEndAudioTalk()
                onStopRecord()
                stopPlayer()
                // A camera that is off because of an update shows progress while the update runs,
                // otherwise the off-by-update view.
                if (mCameraInfo.isOffByUpdate) {
                    Logger2.debug(TAG, "update view onTurnOnOff")
                    if (isUpdatingCameraFW() ) {
                        mPlayerFunctionController?.showUpdateViewStatus(updateProgressInfo.updateStatus)
                    } else {
                        mPlayerFunctionController?.showOffByUpdate()
                    }
                } else {
                    mCameraInfo.isOnline()
                }
                if (viewModel.isPlayWithSDCard(mCameraInfo)) {
                    // The time is read before the turn-off view is shown, so playback can resume
                    // from the same point.
                    mPlayerFunctionController?.let { startPlayTime = it.getTimelinePlayTime() }
                    mPlayerController?.setPauseTime(startPlayTime)
                }
                viewBinding.playerbarProgressbar.visibility = View.GONE
                mPlayerFunctionController?.showTurnOffView()
            }
        }
    }

    /**
     * Runs in the activity's lifecycleScope, so the work is cancelled when the activity is
     * destroyed; mContext must be a FragmentActivity or the cast throws.
     */
    override fun onTurnOnOffAutoTracking() {
        super.onTurnOnOffAutoTracking()
        (mContext as FragmentActivity).lifecycleScope.launch {
            executeWithRealtimeStatus(mCameraInfo, mContext as FragmentActivity, true,autoTrackingRealtimeStatusBlock(this@LivePlayerPresent))
        }
    }

    /**
     * The online state is read before the switch, with deviceStatus 1 taken as online. The turn-on
     * block runs on the main thread only if the switch succeeded and the camera was online
     * beforehand.
     */
    override fun onTurnOnOffCamera() {
        super.onTurnOnOffCamera()
        mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_CAMERA_SWITCH, true)
        (mContext as FragmentActivity).lifecycleScope.launch(Dispatchers.IO) {
            val isOnline = mCameraInfo.deviceStatus == 1
            val result = switchTurnOnOff(mCameraInfo, mContext as FragmentActivity)
            if (result && isOnline) {
                withContext(Dispatchers.Main, cameraTurnOnBlock(this@LivePlayerPresent))
            }
        }
    }

    /**
     * The menu item shows the new state before the request is sent, and value is the opposite of
     * the current state, e.g. "Off" when detection is on.
     */
    override fun onTurnOnOffMotionDetectStatus() {
        super.onTurnOnOffMotionDetectStatus()
        val isOn = isMotionDetectStatusOn(mCameraInfo)
        mPlayerFunctionController?.onItemSelected(LiveFunctionType.MENU_MOTION_DETECTION, !isOn)
        val value = if (isOn) "Off" else "On"
        SaveSettingTask.saveSettingByPath(mCameraInfo.srcId,
            mCameraInfo.channelNo,
            304, value, clCallBack<EsdRequestResult> { result ->
                if(result.requestURL.contains("motion") && result.requestURL.contains(value)){
                    mCameraInfo.run {
                        if (this is CLSCameraInfo) {
                            var videoSetting = videoSetting
                            // A missing setting gets a new VideoSetting, so the result is still
                            // cached.
                            if(videoSetting==null){
                                videoSetting = VideoSetting()
                            }
                            videoSetting.openMotion = (value=="On")
                            setVideoSetting(result.requestURL, videoSetting)
                        }
                    }
                }
            })
        // Re-enabled as soon as saveSettingByPath returns, whatever the callback later receives.
        mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_MOTION_DETECTION, true)
    }

    /**
     * Same toggle pattern as motion detection; here only a DHCameraInfo is updated and then saved
     * with saveConfig.
     */
    override fun onTurnOnOffPeopleDetectStatus() {
        super.onTurnOnOffPeopleDetectStatus()
        val isOn = isSettingOn(CameraCapabilityUtils.getPeopleDetectSetting((mCameraInfo)))
        mPlayerFunctionController?.onItemSelected(LiveFunctionType.MENU_PEOPLE_DETECTION, !isOn)
        val value = if (isOn) "Off" else "On"
        SaveSettingTask.saveSettingByPath(
            mCameraInfo.srcId,
            mCameraInfo.channelNo,
            300, value, clCallBack<EsdRequestResult> { result ->
                if(result.requestURL.contains("peopledetect") && result.requestURL.contains(value)){
                    mCameraInfo.run {
                        if (this is DHCameraInfo) {
                            this.isPeopleDetectStatusOn = value == "On"
                            saveConfig()
                        }
                    }
                }
            })
        mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_PEOPLE_DETECTION, true)
    }

    /**
     * Same toggle pattern, but when videoSetting is null the cached camera info is left unchanged.
     */
    override fun onTurnOnOffTemperHumi() {
        super.onTurnOnOffTemperHumi()
        val isOn = isSettingOn(CameraCapabilityUtils.getTemperHumiSetting(mCameraInfo))
        mPlayerFunctionController?.onItemSelected(LiveFunctionType.MENU_TEMPER_HUMI, !isOn)
        val value = if (isOn) "Off" else "On"
        SaveSettingTask.saveSettingByPath(
            mCameraInfo.srcId,
            mCameraInfo.channelNo,
            386, value, clCallBack<EsdRequestResult> { result->
                if(result.requestURL.contains("adeapptah") && result.requestURL.contains(value)){
                    mCameraInfo.run {
                        if (this is CLSCameraInfo) {
                            val videoSetting = videoSetting
                            videoSetting?.isTempHumi = value=="On"
                        }
                    }
                }
            })
        mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_TEMPER_HUMI, true)
    }
    
    /**
     * The ratio is height/width rounded half-up to 4 places: 1920x1080 gives 0.5625, and so does
     * 1280x720, so switching between them starts no animation. Landscape, fisheye and gun-ball
     * cameras keep their view shape.
     */
    override fun onVideoSizeChanged(width: Int, height: Int) {
        mVideoWidth = width
        mVideoHeight = height
        // A zero side would divide by zero or give a zero ratio, so the view is left unchanged.
        if (width == 0 || height == 0) {
            return
        }
        val bg = BigDecimal((height.toFloat() / width).toDouble())
        val ratio = bg.setScale(4, BigDecimal.ROUND_HALF_UP).toFloat()
        if (!isLand && mPlayerViewRatio != ratio && !mCameraInfo.isFishEyeCamera && !mCameraInfo.isGunBall) {
            val animator = ValueAnimator.ofFloat(mPlayerViewRatio, ratio)
            // The target is stored before the animation runs, so a repeat of the same size during
            // the 250 ms does not start a second animation.
            mPlayerViewRatio = ratio
            animator.duration = 250
            animator.interpolator = LinearInterpolator()
            animator.addUpdateListener { animation ->
                setPlayerViewRatio(animation.animatedValue as Float)
            }
            animator.start()
        }
    }
    
    /**
     * The doorbell is woken first, then low-power live play starts.
     */
    override fun onWakeUpCamera() {
        super.onWakeUpCamera()
        mCameraInfo.wakeupDoorbell()
        startPlayerLiveWithLowPower()
    }

    /**
     * Releases the wake lock and, if a controller exists, pauses it or stops it when it is not yet
     * prepared. Exceptions are printed and swallowed. The progress bar is hidden and the binding
     * paused even without a controller.
     */
    fun pausePlayer() {
        Logger2.info(TAG, "Pause video player: start")
        mWakeLocker?.clear()
        mPlayerController?.let { playerCtrl ->
            try {
                // Cleared before the pause-or-stop choice, so it stays false even if that call
                // throws.
                isPlayerRendering = false
                // a play status below 5 means the player is not prepared yet
                if (playerCtrl.playStatus < 5) {
                    Logger2.info(TAG, "Stop video player because the player is not prepared")
                    stopPlayer()
                } else {
                    Logger2.info(TAG, "Pause video player: player = ${viewBinding.playerView}")
                    Logger2.info("LivePlayer", "pause")
                    playerCtrl.pause()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                Logger2.info(TAG, "Pause video player end, player = ${viewBinding.playerView}")
            }
        }
        viewBinding.playerbarProgressbar.visibility = View.GONE
        viewBinding.pausePlayer()
    }
}
