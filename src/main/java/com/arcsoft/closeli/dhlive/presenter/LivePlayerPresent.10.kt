/*
 * Handles player callbacks for a camera preview: switching between live and recorded playback,
 * switching the video codec, play errors, a successful start, and recorded playback nearing its
 * end. Start and retry requests are queued as messages on mHandler. Later callbacks remove them to
 * cancel a pending restart, or post them again to schedule one. After a start, onPlaySuccess
 * enables features that depend on live mode and on the device's power and battery state. Near the
 * end of recorded playback, onPlayTimelineNearEnd looks up the next recorded section and passes
 * its time range to mPlayerController so playback carries on.
 */
package com.arcsoft.closeli.dhlive.presenter

import android.content.Context
import android.os.CountDownTimer
import android.os.Handler

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle

import app.devicemodel.isDrivingRecorder

import callback.BatteryCallback

import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.ProductInfoManager
import com.arcsoft.closeli.cloud.TimelineDataManager
import com.arcsoft.closeli.data.ArchiveRecord
import com.arcsoft.closeli.dhlive.LiveConfig
import com.arcsoft.closeli.dhlive.LivePreviewViewModel
import com.arcsoft.closeli.dhlive.PicFocusWrapper
import com.arcsoft.closeli.dhlive.controller.LiveFunctionType
import com.arcsoft.closeli.dhlive.delegate.FullRelayDelegate
import com.arcsoft.closeli.dhlive.delegate.PlayerStateDelegate
import com.arcsoft.closeli.dhlive.playerviewbinding.IPlayerViewBinding
import com.arcsoft.closeli.dhlive.zoom.BinocularZoomWrapper
import com.arcsoft.closeli.servicepackage.isCloudServiceNotAvailable
import com.arcsoft.closeli.utils.DateUtil
import com.arcsoft.closeli.utils.PlayerFlowLogger
import com.arcsoft.closeli.utils.ex.executeWithRealtimeStatus
import com.arcsoft.closeli.utils.ex.findLifecycleScopeOrOther
import com.privarex.constant.BaseAsyncTask
import com.v2.clsdk.apdevice.model.CLXApDeviceBattery
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.player.CLXPlayerController
import com.v2.clsdk.player.CLXPlayerControllerInterface

import com.v2.clsdk.player.VideoOrientationConstants

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Camera state and controllers such as mCameraInfo, mContext and mPlayerFunctionController are not
 * declared in this class but are used by every callback below.
 */
class LivePlayerPresent(context: Context, lifecycle: Lifecycle) :
    LiveConfig(context, lifecycle), FullRelayDelegate.FullRelayCallback,
    PlayerStateDelegate.PlayerStateCallback, BatteryCallback<CLXApDeviceBattery> {

    private val TAG: String
    /**
     * Queues the start and retry messages (MSG_START_PLAY_LIVE, MSG_START_PLAY_TIMELINE,
     * PLAY_AP_FAIL and 100017); the callbacks below remove them to cancel a scheduled restart.
     */
    private val mHandler: Handler
    private val MSG_START_PLAY_LIVE: Int
    private val MSG_START_PLAY_TIMELINE: Int
    private val PLAY_AP_FAIL: Int
    /**
     * When true, onPlaySuccess sets the player volume to 0.
     */
    private var toSetting = false
    private var mPlayerController: CLXPlayerController? = null
    private var bReleasing = false
    /**
     * While true, onPlaySuccess keeps both audio-talk menu items disabled.
     */
    private var audioTalkBusy = false
    /**
     * When true, onPlaySuccess skips the idle countdown and onPlayTimelineNearEnd returns without
     * queuing a next section.
     */
    private var bPlayEvent = false
    private var mGetProductInfoTask: GetProductInfoTask? = null
    /**
     * In this file, this and mNextPlayRecord are only written to the log.
     */
    private var mCurrentRecord: ArchiveRecord? = null
    private var mNextPlayRecord: ArchiveRecord? = null

    private var isShown = false
    private val viewModel: LivePreviewViewModel
    private val lifecycleScope: CoroutineScope

    private var isPlayerRendering = false
    /**
     * One-shot flag: onPlaySuccess refreshes the SD card status for a low-power camera once, then
     * clears it.
     */
    private var lowPowerRefreshSDCard = false

    /**
     * Duration passed to DualSimPlayCountDownTimer; null, zero or negative means no timer is
     * started.
     */
    private var dualSimPlayTimeOut: Long? = null
    /**
     * Created only while null, so later onPlaySuccess calls do not restart a running timer.
     */
    private var dualSimPlayTimer: CountDownTimer? = null
    private lateinit var viewBinding: IPlayerViewBinding
    private  var picFocusWrapper: PicFocusWrapper? = null
    private  var binocularZoomWrapper: BinocularZoomWrapper? = null
    /**
     * Cleared on every play-type change.
     */
    private var tempRecordWhenPaused: Triple<Boolean, ArchiveRecord, Long>? = null

    /**
     * Reads productInfo on a background thread only to start its loading; the value is discarded
     * and nothing is returned.
     */
    private class GetProductInfoTask : BaseAsyncTask<Void, Void, Void>() {
        override fun doInBackground(vararg params: Void): Void? {
            ProductInfoManager.getInstance().productInfo
            return null
        }
    }

    override fun onPlayTypeChanged(isPlayLive: Boolean) {
        Logger2.debug(TAG, "LivePlayerPresent#onPlayTypeChanged- isPlayLive=$isPlayLive")
        // A pause snapshot from the previous mode does not apply to the new one.
        tempRecordWhenPaused = null
        if (isPlayLive) {
            initAbilities()
        } else {
            // Leaving live mode resets scaling to 1 and disables picture focus and binocular zoom,
            // dropping both wrappers; only live mode sets them up again through initAbilities.
            mPlayerController?.setScaleRation(1f)
            picFocusWrapper = null
            mPlayerFunctionController?.setPicFocusEnable(false, null)
            binocularZoomWrapper = null
            Logger2.debug(TAG, "LivePlayerPresent#onPlayTypeChanged- setBinocularZoomEnable false" )
            mPlayerFunctionController?.setBinocularZoomEnable(false, null)
        }
        // Runs after either branch, so the zoom shown matches the new mode.
        mPlayerController?.updateZoomValue()
    }

    override fun onPlayVCodec() {
        Logger2.debug(TAG, "onPlayVCodec")
        // Pending start messages are removed before stopping, so a restart queued for the old
        // codec cannot fire; exactly one start message for the current mode is then posted, or
        // none if mPlayerFunctionController is null.
        mHandler.removeMessages(MSG_START_PLAY_TIMELINE)
        mHandler.removeMessages(MSG_START_PLAY_LIVE)
        stopPlayer()
        mPlayerController?.switchVCODEC()
        mPlayerFunctionController?.let {
            postMsg(if (it.isLive) MSG_START_PLAY_LIVE else MSG_START_PLAY_TIMELINE)
        }
    }


    override fun onPlayError(errorCode: Int) {
        PlayerFlowLogger.singleLiveError(mCameraInfo.srcId, errorCode, null)
        // Dispatchers.Main.immediate runs the block at once when already on the main thread and
        // otherwise posts it there.
        mContext.findLifecycleScopeOrOther().launch(Dispatchers.Main.immediate) {
            if (isLiveEvent()) {
                sendLiveEventTracking("LiveEnd", errorCode)
            } else if (isPlayBackEvent()) {
                sendPlayBackEventTracking("PlaybackEnd", errorCode)
            }

            bReleasing = false
            // A failed play cancels any pending PLAY_AP_FAIL message; in AP mode verifyAPFail runs
            // instead.
            mHandler.removeMessages(PLAY_AP_FAIL)
            if (mCameraInfo.isApMode) {
                verifyAPFail()
            }
            Logger2.debug(TAG, "onPlayError code:$errorCode")
            mPlayerFunctionController?.let {
                when (errorCode) {
                    // 12897 is handled before the live/playback split, so it takes this path in
                    // both modes.
                    12897 -> {
                        processP2PReachMaxClientConnection()
                    }
                    else -> {
                        if (it.isLive) {
                            when (errorCode) {
                                100005, 100015 -> {
                                    stopUpdateTimelineStatus()
                                    stopPlayer()
                                    // Checking for a queued message keeps repeated errors from
                                    // stacking restarts; the restart is posted 5 * 1000 = 5000 ms
                                    // later.
                                    val hasMsg = mHandler.hasMessages(MSG_START_PLAY_LIVE)
                                    Logger2.debug(TAG, String.format("Error MEDIA_ERROR_TIMEOUT Restart Player. hasMsg:%s, isShown:%s", hasMsg, isShown()))
                                    // restart live play only when visible and no restart is already queued
                                    if (isShown() && !hasMsg) {
                                        postMsgDelay(MSG_START_PLAY_LIVE, 5 * 1000L)
                                    }
                                }
                                else -> {
                                    // Only when full relay is not allowed: 12898 is just logged;
                                    // any other code reloads product info if it is not yet
                                    // initialised, cancelling an earlier task so a single load is
                                    // outstanding.
                                    if (!mCameraInfo.allowFullRelay()) {
                                        if (errorCode == 12898) {
                                            Logger2.warn(TAG, "should via full relay error")
                                        } else {
                                            if (!ProductInfoManager.getInstance().isInit) {
                                                if (null != mGetProductInfoTask) {
                                                    mGetProductInfoTask!!.cancel(true)
                                                }
                                                mGetProductInfoTask = GetProductInfoTask()
                                                mGetProductInfoTask!!.execute()
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // In playback, -22 schedules message 100017 after 5000 ms;
                            // onPlaySuccess removes 100017, so a success within that window
                            // cancels the retry.
                            if (errorCode == -22) {
                                postMsgDelay(100017, 5 * 1000L)
                            } else {
                                processPlayBackError(errorCode)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onPlaySuccess() {
        Logger2.debug(TAG, "onPlaySuccess $dualSimPlayTimeOut")
        dualSimPlayTimeOut?.takeIf { it > 0 }?.let { durationSeconds ->
            if (dualSimPlayTimer == null) {
                Logger2.debug(TAG, "CountDownTimer start")
                dualSimPlayTimer = DualSimPlayCountDownTimer(durationSeconds, this).also { it.start() }
            }
        }
        // Playback is up, so all queued start and retry requests are dropped.
        mHandler.removeMessages(MSG_START_PLAY_TIMELINE)
        mHandler.removeMessages(MSG_START_PLAY_LIVE)
        mHandler.removeMessages(100017)
        isPlayerRendering = true
        mPlayerFunctionController?.showPlayerBufferingEndView()
        updatePlayTimeAndBitrate()
        if (!isUpdatingCameraFW && !mCameraInfo.isOffByUpdate) {
            // Reduces to: live, or playback that is not from the SD card; only then are timeline
            // status updates started.
            if (isLive || (!isLive && !viewModel.isPlayWithSDCard(mCameraInfo))) {
                startUpdateTimelineStatus()
            }
            // Audio talk, both normal and duplex, is enabled only in live mode and while
            // audioTalkBusy is false.
            mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_AUDIOTALK, !audioTalkBusy && isLive)
            mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_AUDIOTALK_DUPLEX, !audioTalkBusy && isLive)

            if (!bPlayEvent) {
                startIdleCountdown()
            }

            if (!AppSetting.USE_TK_DOOR_BELL && isLive){
                judgeLiveReachMaxCount()
            }
        }
        if (isLive) {
            getG4SignalStrength()
        }

        // A low-power or battery camera that plays live is marked online, unless it is a private
        // share, and its battery status is then queried.
        if ((mCameraInfo.isLowPower || mCameraInfo.isSupportBattery) && isLive) {

            if (!mCameraInfo.isPrivateShare) {
                mCameraInfo.isOnline = true
            }


            getDoorbellBatteryStatus(true)

        }

        // If the realtime status has a door-bell push record, that record takes uin and pn from
        // the same response.
        if (mCameraInfo.isLowPower) {
            lifecycleScope.launch {
                executeWithRealtimeStatus(
                    mCameraInfo,
                    mContext as FragmentActivity,
                    false
                ) { data ->
                    data?.isDoorBellPushRecord?.apply {
                        uin = data.uin
                        pn = data.pn
                    }
                }
            }
        }

        if (mCameraInfo.isLowPower) {
            Logger2.debug(TAG, "LivePlayerPresent#onPlaySuccess- tryToStartLowPowerTimelineWorker")
            tryToStartLowPowerTimelineWorker()
        }
        // 检查sdcard
        if (mCameraInfo.isLowPower && lowPowerRefreshSDCard) {
            Logger2.debug("MultiChannelPlayerController", "LivePlayerPresent#refreshSDCardStatus onPlaySuccess")
            viewModel.refreshSDCardStatusAsync(mCameraInfo)
            lowPowerRefreshSDCard = false
        }

        // 设置缩放
        mPlayerController?.setScaleMode(if (isLand) VideoOrientationConstants.SCALE_MODE_LAND else VideoOrientationConstants.SCALE_MODE_PORTRAIT)

        // Entering settings keeps the freshly started stream muted.
        if (toSetting) {
            mPlayerController?.setVolume(0.0f)
        }

    }

    /**
     * Finds the recorded section that contains the current position, then the section after its
     * end, and queues that next section in the player so playback continues without a gap.
     */
    override fun onPlayTimelineNearEnd() {
        if (bPlayEvent) {
            Logger2.warn(TAG, String.format("onPlayTimelineNearEnd mCurrentRecord=%s, mNextPlayRecord=%s, playEvent=%s", mCurrentRecord, mNextPlayRecord, bPlayEvent))
            return
        }
        val currentPosition = playPosition
        Logger2.debug(TAG, "LivePlayerPresent#onPlayTimelineNearEnd- current play position: ${DateUtil.getDateString(currentPosition, DateUtil.YEAR_SECOND)}")

        // takeIf plus firstOrNull yields the first section, or null when the list is empty.
        val mCurrentSection = TimelineDataManager.getSectionObjects(
            currentPosition,
            mCameraInfo.channelNo,
            viewModel.isPlayWithSDCard(mCameraInfo)
        ).takeIf { it.isNotEmpty() }?.firstOrNull()
        mCurrentSection?.let {
            Logger2.debug(TAG, "LivePlayerPresent#onPlayTimelineNearEnd- currentRecord: ${DateUtil.getDateString(it.startsAt(), DateUtil.YEAR_SECOND)}-${DateUtil.getDateString(it.startsAt() + it.duration, DateUtil.YEAR_SECOND)}")
        } ?: Logger2.debug(TAG, "LivePlayerPresent#onPlayTimelineNearEnd- not find currentRecord")
        mCurrentSection?.let {
            // The search starts where the current section ends; a section starting at S with
            // duration D makes the lookup begin at S + D.
            val mNextSection = TimelineDataManager.getNextSectionObjects(
                it.startsAt() + it.duration,
                mCameraInfo.channelNo,
                viewModel.isPlayWithSDCard(mCameraInfo)
            )
            mNextSection?.let { next ->
                Logger2.debug(TAG, "LivePlayerPresent#onPlayTimelineNearEnd- find next section: ${DateUtil.getDateString(next.startsAt(), DateUtil.YEAR_SECOND)}-${DateUtil.getDateString(next.startsAt() + next.duration, DateUtil.YEAR_SECOND)}")
            } ?: Logger2.debug(TAG, "LivePlayerPresent#onPlayTimelineNearEnd- not find next section")

            mNextSection?.let { sr ->

                val timeline = longArrayOf(1, sr.startsAt(), 0L)
                // Without cloud service, or from the SD card, the end is the next section's own
                // end, S2 + D2; otherwise it is the current wall-clock time, so the range reaches
                // up to now.
                if (isCloudServiceNotAvailable(mCameraInfo) || viewModel.isPlayWithSDCard(mCameraInfo)) {
                    Logger2.debug(TAG, "LivePlayerPresent#onPlayTimelineNearEnd- use next record")
                    timeline[2] = sr.startsAt() + sr.duration
                } else {
                    Logger2.debug(TAG, "LivePlayerPresent#onPlayTimelineNearEnd- use current time")
                    timeline[2] = System.currentTimeMillis()
                }
                Logger2.debug(TAG, "LivePlayerPresent#onPlayTimelineNearEnd- final ${DateUtil.getDateString(
                    timeline[1],
                    DateUtil.YEAR_SECOND
                )} - ${DateUtil.getDateString(
                    timeline[2],
                    DateUtil.YEAR_SECOND
                )} from ${sr.downloadServer}")
                // Three ways to queue the range: SD card on a driving recorder uses HTTP, other SD
                // card playback uses the normal timeline, and cloud playback uses the bucket
                // timeline.
                if (viewModel.isPlayWithSDCard(mCameraInfo)) {
                    if (isDrivingRecorder(mCameraInfo))
                        mPlayerController?.updateNextTimelineHttp(timeline, sr.downloadServer)
                    else
                        mPlayerController?.updateNextTimeline(
                            timeline,
                            sr.downloadServer,
                            CLXPlayerControllerInterface.TimelineType.TYPE_NORMAL
                        )
                } else {
                    mPlayerController?.updateNextTimelineBucket(
                        timeline,
                        sr.downloadServer,
                        CLXPlayerControllerInterface.TimelineType.TYPE_NORMAL
                    )
                }
            }

        }
    }

}
