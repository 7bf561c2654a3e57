/*
 * Drives one camera's player screen. Touch input is either a two-finger pinch, whose zoom ratio is
 * held between 1 and the camera's maximum, or a one-finger swipe, which becomes a single PTZ step
 * request. Resuming live or timeline playback checks network, firmware update, online and schedule
 * state in a fixed order before starting a stream or showing a status view, and analytics events
 * are sent through CLGPManager. Touch state is shared across calls: the down point and flags set
 * on ACTION_DOWN are read on ACTION_UP. startPlayTime, saved on playback error, is where a resumed
 * timeline restarts.
 */
package com.arcsoft.closeli.dhlive.presenter

import android.content.Intent
import android.os.Handler
import android.view.MotionEvent
import android.widget.Toast
import callback.BatteryCallback
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.R
import com.arcsoft.closeli.data.ArchiveRecord
import com.arcsoft.closeli.dhlive.LiveConfig
import com.arcsoft.closeli.dhlive.LivePreviewViewModel
import com.arcsoft.closeli.dhlive.delegate.FullRelayDelegate
import com.arcsoft.closeli.dhlive.delegate.PlayerStateDelegate
import com.arcsoft.closeli.dhlive.playerviewbinding.IPlayerViewBinding
import com.arcsoft.closeli.dhlive.ptzTask.PtzController
import com.arcsoft.closeli.fulllink.CLGPManager
import com.arcsoft.closeli.fulllink.model.CLGPLiveProperty
import com.arcsoft.closeli.network.NetworkManager
import com.arcsoft.closeli.servicepackage.isCloudServiceNotAvailable
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.closeli.utils.PlayerFlowLogger
import com.arcsoft.closeli.utils.ex.getCurZoomMaxRatio
import com.arcsoft.closeli.utils.ex.wakeupDoorbell
import com.v2.clsdk.apdevice.model.CLXApDeviceBattery
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.player.CLXPlayerController
import com.v3.clsdk.model.PtzDirection
import s0.a_2

class LivePlayerPresent : LiveConfig(), PlayerStateDelegate.PlayerStateCallback, FullRelayDelegate.FullRelayCallback, BatteryCallback<CLXApDeviceBattery> {


    private val viewModel: LivePreviewViewModel
    private lateinit var viewBinding: IPlayerViewBinding
    /**
     * When true, resumePlayTimeline ends the timeline at the record's own end; resumePlayLive
     * clears it.
     */
    private var bPlayEvent = false
    /**
     * Read only when no record is selected: true shows buffering instead of the no-data view.
     */
    private var bWaitTimelineRequest = false
    /**
     * Saved in preferences as the event id when a "LiveStart" event is sent.
     */
    private var mRequestId: String? = null
    private var mPlayerController: CLXPlayerController? = null
    private val MSG_SHOW_REFRESH_PLAY: Int
    private val MSG_START_PLAY_TIMELINE: Int
    /**
     * Touch-down coordinates saved by processTouchPTZ; processPTZSlide measures swipe deltas from
     * them.
     */
    private var mDownX = 0f
    private var mDownY = 0f
    /**
     * Set when a second finger goes down and cleared on the next single-finger down, so a swipe
     * ending a pinch sends no PTZ step.
     */
    private var isDoubleFinger = false
    private var isShown = false
    private var pauseByUser = false
    private var isDownInSurfaceView = false
    private var isPlayerRendering = false
    private val TAG: String
    private var preferences: EncryptPreference? = null
    /**
     * Timeline position saved by onPlayBackError and used as the start time when the timeline
     * resumes.
     */
    private var startPlayTime: Long = 0
    private var mCurrentRecord: ArchiveRecord? = null
    private val ptzController: PtzController
    /**
     * Finger distance captured at the second pointer down; moves compare against it to tell
     * pinch-in from pinch-out.
     */
    private var preDistance = 0f
    private var liveType: String? = null
    /**
     * Screen dimension pair; which index divides a swipe depends on orientation and swipe axis.
     */
    private val mScreenRealSize: IntArray
    private val mHandler: Handler

    /**
     * Routes a touch either to pinch-zoom edge handling or, with one finger at zoom 1.0, to PTZ
     * swipe handling.
     */
    private fun onPlayerTouch(event: MotionEvent) {
        Logger2.d(TAG, "touch player area, action: " + event.actionMasked)
        var scale: Float? = null
        val action = event.action
        // 判断是否为双指操作
        if (event.pointerCount == 2 && !mCameraInfo.isFishEyeCamera) {
            when (action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_POINTER_DOWN -> {
                    isDoubleFinger = true
                    preDistance = getDistance(event)
                }
                MotionEvent.ACTION_MOVE -> {
                    if (mPlayerController != null && isPlayerRendering) {
                        // getDisplayZoom is a percentage, so 150 gives a ratio of 1.5.
                        var screenRatio = mPlayerController!!.getDisplayZoom() / 100f
                        // 1、两个手指都在缩放模式下
                        Logger2.d("onDispatchTouchEvent1", "touch player area, scale:$screenRatio")
                        val distance = getDistance(event)
                        // Pinching in at or below 1, or out at or above the maximum, pins the
                        // ratio to that edge and reports it. preDistance is not updated on move,
                        // so direction is judged against the distance at pointer down.
                        if (screenRatio <= 1f && distance < preDistance) {
                            screenRatio = 1f
                            mPlayerFunctionController?.onZoomEdge(screenRatio)
                        } else if (screenRatio >= getCurZoomMaxRatio(mCameraInfo) && distance > preDistance) {
                            screenRatio = getCurZoomMaxRatio(mCameraInfo)
                            mPlayerFunctionController?.onZoomEdge(screenRatio)
                        }
                        mPlayerFunctionController?.showZoom(screenRatio)
                    }
                }
            }
        } else {
            // scale stays null without a controller, so the equality check below fails and no PTZ
            // handling runs.
            scale = if (mPlayerController != null) (mPlayerController!!.getDisplayZoom() / 100f) else null
            Logger2.d(TAG, "touch player area, scale:$scale, mPointerCount:${event.pointerCount}")
            if (mPlayerController != null && scale == 1.0f) {
                processTouchPTZ(event)
            }
        }
    }

    /**
     * 方法用于处理直播过程中消息事件
     * */
    private fun postMsg(message: Int) {
        // Removing first leaves at most one pending copy of this message, so repeated posts
        // collapse into one.
        mHandler.removeMessages(message)
        mHandler.sendEmptyMessage(message)
    }


    /**
     * 方法用于处理播放过程中延时消息事件
     * */
    private fun postMsgDelay(message: Int, delayMS: Long) {
        // Any earlier pending copy is dropped, so the delay restarts from this call.
        mHandler.removeMessages(message)
        mHandler.sendEmptyMessageDelayed(message, delayMS)
    }

    /**
     * 处理超过P2P最大连接数错误
     * */
    private fun onP2PReachMaxClientConnection() {
        stopPlayer()
        mPlayerFunctionController?.showPlayFailView()
    }

    /**
     * PTZ滑动操作控制
     * @param event 事件
     */
    private fun processPTZSlide(event: MotionEvent) {
        // 如果不支持PTZ操作 不发送
        if (!isSupportPTZ()) return

        var x: Float = event.x
        var y: Float = event.y

        var dtx = (x - mDownX).toInt();
        var dty = (y - mDownY).toInt();

        // Zoom falls back to 0 when not rendering, which fails the zoom == 100 check below and
        // blocks the step.
        val zoom = if (isPlayerRendering && mPlayerController != null) {
            mPlayerController!!.getDisplayZoom()
        } else {
            0
        }

        val msg = java.lang.String.format(
                "x=%s,y=%s,dtx=%s,dty=%s,isDownInSurface=%s,isRendering=%s,zoom=%s,isDoubleFinger:%s",
                x,
                y,
                dtx,
                dty,
                isDownInSurfaceView,
                isPlayerRendering,
                zoom,
                isDoubleFinger
        )
        Logger2.i("SLIDEPTZ", msg)

        // Steps are sent only for a live, rendering, unzoomed (100%) one-finger gesture that
        // started inside the surface.
        if (isDownInSurfaceView && isLive() && zoom == 100 && !isDoubleFinger && isPlayerRendering) {


            // Moves of 5 pixels or less on both axes are ignored as taps.
            if (Math.abs(dtx) > 5 || Math.abs(dty) > 5) {
                // The larger delta picks the axis, so a diagonal swipe moves only one way.
                if (Math.abs(dtx) > Math.abs(dty)) {

                    val screenSize: Int = if (isLand()) {
                        mScreenRealSize[0]
                    } else {
                        mScreenRealSize[1]
                    }

                    // The step is the swipe length as millionths of the screen size: dtx 270 on a
                    // 1080 screen gives 270/1080 × 1000000 = 250000.
                    val step: Int = (Math.abs(dtx) / screenSize.toDouble() * 1000000f).toInt()
                    val log = java.lang.String.format(
                            "dtx = %s, screenSize = %s, step = %s", Math.abs(dtx), screenSize, step
                    )
                    Logger2.i("SLIDEPTZ", log)
                    if (dtx > 0) {
                        // 向右
                        ptzController.sendPtzRequest(
                                PtzDirection.CLXPTZTypeDoStep, 1, intArrayOf(step)
                        )
                    } else {
                        // 向左
                        ptzController.sendPtzRequest(
                                PtzDirection.CLXPTZTypeDoStep, 2, intArrayOf(step)
                        )
                    }

                } else {
                    val screenSize = if (isLand()) {
                        mScreenRealSize[1]
                    } else {
                        mScreenRealSize[0]
                    }
                    // Same scaling as the horizontal case, using the other screen dimension.
                    val step: Int = (Math.abs(dty) / screenSize.toDouble() * 1000000f).toInt()
                    val log = java.lang.String.format(
                            "dtx = %s, screenSize = %s, step = %s", Math.abs(dty), screenSize, step
                    )
                    Logger2.i("SLIDEPTZ", log)
                    if (dty > 0) {
                        // 向下
                        ptzController.sendPtzRequest(
                                PtzDirection.CLXPTZTypeDoStep, 4, intArrayOf(step)
                        )
                    } else {
                        // 向上
                        ptzController.sendPtzRequest(
                                PtzDirection.CLXPTZTypeDoStep, 3, intArrayOf(step)
                        )
                    }
                }
            }

        }
    }

    /**
     * 用于展示错误页面, 并记录播放错误的时间
     * */
    private fun onPlayBackError() {
        stopUpdateTimelineStatus()
        stopPlayer()
        Logger2.d(
                TAG, java.lang.String.format(
                "has MSG_START_PLAY_TIMELINE %s, isShown:%s", mHandler.hasMessages(
                MSG_START_PLAY_TIMELINE
        ), isShown
        )
        )
        // Saves the current timeline position so resumePlayTimeline restarts from where playback
        // failed.
        mPlayerFunctionController?.let {
            startPlayTime = it.getTimelinePlayTime()
        }
        mPlayerFunctionController?.showPlayFailRetryView()
    }


    /**
     * 触摸事件控制摄像机移动
     *
     * @param event 触摸事件
     */
    private fun processTouchPTZ(event: MotionEvent) {
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                // Saves the start point and marks the gesture as in-surface; processPTZSlide needs
                // both at ACTION_UP.
                mDownX = event.x
                mDownY = event.y
                isDownInSurfaceView = true
                Logger2.d(TAG, "touch player area down, mPointerCount == 1")
                isDoubleFinger = false
            }
            MotionEvent.ACTION_MOVE -> {
                Logger2.d(TAG, "touch player area move, mPointerCount == 1")
            }
            MotionEvent.ACTION_UP -> {
                Logger2.d(TAG, "touch player area up, mPointerCount == 1")
                // The swipe is judged once, on release, so each gesture sends at most one PTZ
                // request.
                processPTZSlide(event)
                // Cleared after the slide so the next swipe needs a fresh ACTION_DOWN.
                isDownInSurfaceView = false
                // Only a player in status 9 has its refresh tip reset on release.
                if (mPlayerController != null && mPlayerController!!.getPlayStatus() == 9) {
                    onRefreshTipReset()
                }
            }
        }
    }

    /**
     * PTZ 操作前检查播放状态, 未在播放时按需提示操作失败
     * */
    private fun isPtzPlaying(show: Boolean): Boolean {
        // Reads the controller from viewBinding, not mPlayerController. Only status 9 counts as
        // playing, and the failure toast shows only when show is true.
        var isPlaying = false
        val playerController = viewBinding.playerController
        if (playerController != null && playerController.getPlayStatus() == 9) {
            isPlaying = true
        } else {
            if (show) {
                Toast.makeText(
                        IPCamApplication.getContext(),
                        R.string.device_function_operation_failed_hint,
                        Toast.LENGTH_SHORT
                ).show()
            }
        }
        return isPlaying
    }

    private fun onQuitToLoginStop() {
        stopPlayer()
    }

    private fun onQuitToLoginBroadcast() {
        val intent = Intent(".InvalidToken")
        a_2.b(mContext).d(intent)
    }



    private fun reconnectLogon() {

    }

    /**
     * 恢复单路直播
     * */
    private fun resumePlayLive() {
        Logger2.d(TAG, "LivePlayerPresent#resumePlayLive")
        PlayerFlowLogger.singleLiveStart(
                mCameraInfo.srcId, "isLowPower=" + mCameraInfo.isLowPower
        )
        // Resuming live clears the user-pause and event-playback flags before any state check can
        // return.
        pauseByUser = false
        bPlayEvent = false
        mPlayerFunctionController?.setLive(true)

        stopUpdateTimelineStatus()

        val isAudioCamera: Boolean = mCameraInfo.isLowPower

        // The network check comes first, so with no connection no camera state is looked at.
        if (!NetworkManager.isNetworkConnected()) {
            PlayerFlowLogger.networkLost(PlayerFlowLogger.PlayerType.SINGLE, mCameraInfo.srcId)
            mPlayerFunctionController?.showDisconnectedView()
            return
        }

        // Checks run in priority order: firmware-update off, offline, forced update, schedule off,
        // and only then playback.
        if (mCameraInfo.isOffByUpdate) {
            Logger2.d(TAG, "update view resumePlayLive")
            if (isUpdatingCameraFW()) {
                //正在更新
                mPlayerFunctionController?.showUpdateViewStatus(updateProgressInfo.updateStatus)
            } else {
                mPlayerFunctionController?.showOffByUpdate()
            }
        } else if (!mCameraInfo.isOnline) {
            stopPlayer()
            // A low-power camera that is offline but not flagged low-power-offline shows the sleep
            // view rather than offline.
            if (isAudioCamera && !mCameraInfo.isLowPowerOffline) {
                mPlayerFunctionController?.showSleepView()
            } else {
                mPlayerFunctionController?.showOfflineView()
            }
        } else if (mCameraInfo.isForceUpdate && !isAudioCamera) {
            mPlayerFunctionController?.showUpdateViewStatus(updateProgressInfo.updateStatus)
        } else {
            if (!mCameraInfo.isCameraScheduleOn) {
                stopPlayer()
                mPlayerFunctionController?.showTurnOffView()
                return
            }

            mPlayerFunctionController?.showPlayerBufferingStartView()
            // Streaming starts only inside the SIM service package check callback, so it can begin
            // after this method returns.
            checkSimServicePackageStatus {
                startPlayLiveData()
            }
            // Drops any pending refresh-play message once playback has been requested.
            mHandler.removeMessages(MSG_SHOW_REFRESH_PLAY)
        }
    }

    /**
     * 恢复时间轴回放
     *
     * @param needSeek 为 false 时把时间轴重置到开始播放的时间
     */
    private fun resumePlayTimeline(needSeek: Boolean) {
        Logger2.d(TAG, "LivePlayerPresent#resumePlayTimeline- $needSeek")
        mHandler.removeMessages(MSG_SHOW_REFRESH_PLAY)
        mPlayerFunctionController?.showPlayerBufferingStartView()
        val cameraInfo = mCameraInfo
        if (!NetworkManager.isNetworkConnected()) {
            mPlayerFunctionController?.showDisconnectedView()
        } else if (cameraInfo.isOffByUpdate) {
            Logger2.d("LivePlayer", "LivePlayerPresent#update view resumePlayTimeline")
            if (isUpdatingCameraFW()) {
                //正在更新
                mPlayerFunctionController?.showUpdateViewStatus(updateProgressInfo.updateStatus)
            } else {
                mPlayerFunctionController?.showOffByUpdate()
            }
        } else if (!cameraInfo.isOnline && viewModel.isPlayWithSDCard(mCameraInfo) && !cameraInfo.isSleepOn) {
            pausePlayer()
            mPlayerFunctionController?.showOfflineView()
        } else {
            if (mCurrentRecord == null) {
                if (bWaitTimelineRequest) {
                    mPlayerFunctionController?.showPlayerBufferingStartView()
                } else {
                    mPlayerFunctionController?.showNoVideoView(R.string.live_playback_no_data)
                    mPlayerFunctionController?.setTimelineTime(startPlayTime)
                }
            } else {
                Logger2.d(
                        "LivePlayer",
                        "LivePlayerPresent#resumePlayTimeline- into playback logic"
                )
                // A sleeping SD-card doorbell is woken before its playback is requested.
                if (viewModel.isPlayWithSDCard(mCameraInfo) && cameraInfo.isSleepOn) {
                    mCameraInfo.wakeupDoorbell()
                }

                mCurrentRecord?.let {
                    // Index 1 holds the start time and index 2 the end time.
                    val timelineInfo = LongArray(3)
                    timelineInfo[0] = 1
                    timelineInfo[1] = startPlayTime
                    // End time choice: event playback uses record end, e.g. startsAt 1000 plus
                    // duration 30 gives 1030; cloud unavailable or SD card makes end equal start;
                    // otherwise the play-section end is used.
                    if (bPlayEvent) {
                        timelineInfo[2] = it.startsAt() + it.duration.toLong()
                    } else if (isCloudServiceNotAvailable(cameraInfo) || viewModel.isPlayWithSDCard(mCameraInfo)) {
                        timelineInfo[2] = timelineInfo[1]
                    } else {
                        timelineInfo[2] = getPlaySectionArrEndTime(it)
                    }
                    val stringBuilder = StringBuilder()
                    for (i in timelineInfo.indices) {
                        stringBuilder.append(String.format("%s=%s, ", i, timelineInfo[i]))
                    }
                    Logger2.i("LivePlayer", "LivePlayerPresent#resumePlayTimeline TimelineInfo: $stringBuilder")

                    mPlayerFunctionController?.showPlayerBufferingStartView()

                    startPlayTimelineData(timelineInfo, it.downloadServer, it)
                    // Without a seek, the timeline view is moved back to startPlayTime after
                    // playback starts.
                    if (!needSeek) {
                        mPlayerFunctionController?.setTimelineTime(startPlayTime)
                    }
                }
            }
        }
    }

    private fun sendLiveEventTracking(str: String, value: Int) {
        // A "LiveStart" event stores mRequestId as the event id; every later event reads it back,
        // so events share the id from the last LiveStart, or "" when preferences is null.
        if ("LiveStart" == str) {
            val editor = preferences?.putString(CLGPLiveProperty.eventId, mRequestId)
            editor?.commit()
        }
        // Fills the event payload with live type, service status, share flag, device id and the
        // given value.
        val term = CLGPLiveProperty()
        term.run {
            this.liveType = this@LivePlayerPresent.liveType
            this.service = mCameraInfo.getServiceStatusNew()
            this.share = mCameraInfo.isPrivateShare
            this.deviceMAC = mCameraInfo.srcId
            this.value = value
        }
        CLGPManager.getInstance()
                .send(
                        "eventLog",
                        term,
                        "APPLIVE",
                        str,
                        "Event",
                        preferences?.getString(CLGPLiveProperty.eventId, "") ?: ""
                )
    }

}
