package com.arcsoft.closeli.dhlive.mulichannel

import android.content.Context
import android.media.MediaScannerConnection
import android.os.Handler
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.arcsoft.closeli.ProductInfoManager
import com.arcsoft.closeli.cloud.TimelineDataManager
import com.arcsoft.closeli.databinding.LayoutGunballPlayerBinding
import com.arcsoft.closeli.dhlive.common.PlayerStatus
import com.arcsoft.closeli.dhlive.delegate.PlayerStateDelegate
import com.arcsoft.closeli.dhlive.mulichannel.player.IMultiPlayerViewBinder
import com.arcsoft.closeli.dhlive.presenter.LivePlayerPresent
import com.arcsoft.closeli.dhlive.presenter.usecase.LowBatteryDialogUseCase
import com.arcsoft.closeli.dhlive.widget.LeftDrawableTextView
import com.arcsoft.closeli.dhmain.viewholder.DeviceStatusCommonViewBinder
import com.arcsoft.closeli.filepathadapter.FileManager
import com.arcsoft.closeli.servicepackage.isCloudServiceNotAvailable
import com.arcsoft.closeli.utils.DateUtil
import com.arcsoft.closeli.utils.PlayerFlowLogger
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.ex.emitBy
import com.arcsoft.closeli.utils.ex.getCurZoomMaxRatio
import com.arcsoft.closeli.utils.ex.isSettingSupport
import com.arcsoft.closeli.widget.NewTimeline
import com.privarex.constant.BaseAsyncTask
import com.privarex.devicecomponents.CameraInfo
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.player.CLXPlayerControllerInterface
import app.devicemodel.CameraCapabilityUtils
import app.devicemodel.isGunBallOfTypeA
import com.v2.clsdk.player.VideoOrientationConstants
import recorder.RecordManager
import p2p.P2pManager
import java.io.File

class MultiChannelPlayerController(
    binding: LayoutGunballPlayerBinding,
    view: LeftDrawableTextView,
    private val mCameraInfo: CameraInfo,
    timeline: NewTimeline,
    lifecycleOwner: LifecycleOwner,
    scope: LifecycleCoroutineScope = lifecycleOwner.lifecycleScope
) : PlayerStateDelegate.PlayerStateCallback {

    /**
     * Message codes are these ordinals, so posting and removing must use this same enum.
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

    /**
     * The product info is read on a background thread and the result is discarded.
     */
    private class GetProductInfoTask() : BaseAsyncTask<Void?, Void?, Void?>() {
        override fun doInBackground(vararg params: Void?): Void? {
            ProductInfoManager.getInstance().productInfo
            return null
        }
    }

    private val mContext: Context
    internal val viewModel: MultiChannelLiveViewModel?
    var playerBinder: IMultiPlayerViewBinder? = null
    private val lowBatteryDialogUseCase = LowBatteryDialogUseCase()
    var isShown = false
    private var isLowPowerLiveStarted = false

    private var liveType: String? = null
    private var isPlayerRendering = false
    private var startPlayTime: Long = 0
    private var bFromPush = false
    private var bWaitTimelineRequest = false
    var rttInfo: P2pManager.RttInfo? = null
    private var mPlayerEventTrackingStatus: LivePlayerPresent.PlayerEventTrackingStatus? = null

    private val mHandler: Handler

    companion object

    override fun onPlayTimelineNearEnd() {
        val playTimestamp = getGunPlayPosition()
        val fmt = DateUtil.YEAR_SECOND
        Logger2.i("MultiChannelPlayerController", "MultiChannelPlayerController#onPlayTimelineNearEnd- current play position: ${DateUtil.getDateString(playTimestamp, fmt)}")
        // 1. find current time section
        val currentRecord = TimelineDataManager.getSectionObjects(
            playTimestamp,
            mCameraInfo.channelNo,
            viewModel?.isPlayWithSDCard(mCameraInfo) == true
        )?.firstOrNull()

        // When no section contains the play position, steps 2 and 3 are skipped and the players
        // get no next range.
        if (currentRecord != null) {
            Logger2.i("MultiChannelPlayerController", "MultiChannelPlayerController#onPlayTimelineNearEnd- currentRecord: ${DateUtil.getDateString(
                currentRecord.startsAt(), fmt)}-${DateUtil.getDateString(
                currentRecord.startsAt() + currentRecord.duration, fmt)}")
        } else {
            Logger2.i("MultiChannelPlayerController", "MultiChannelPlayerController#onPlayTimelineNearEnd- not find currentRecord")
        }

        // 2. find the next time section
        if (currentRecord != null) {
            // The next section is looked up from where the current one ends. For example, a start
            // of 10:00:00 plus a duration of 60 s gives 10:01:00, with the duration in the same
            // unit as startsAt().
            val nextTimeSectionObjectPosition = currentRecord.startsAt() + currentRecord.duration
            val nextRecord = TimelineDataManager.getNextSectionObjects(
                nextTimeSectionObjectPosition,
                mCameraInfo.channelNo,
                viewModel?.isPlayWithSDCard(mCameraInfo) == true
            )

            if (nextRecord != null) {
                Logger2.i("MultiChannelPlayerController", "MultiChannelPlayerController#onPlayTimelineNearEnd- find next section: ${DateUtil.getDateString(
                    nextRecord.startsAt(), fmt)}-${DateUtil.getDateString(
                    nextRecord.startsAt() + nextRecord.duration, fmt)}")
            } else {
                Logger2.i("MultiChannelPlayerController", "MultiChannelPlayerController#onPlayTimelineNearEnd- not find next section")
            }


            // 3. update the next time section
            nextRecord?.let {
                // Slot 0 is always 1 and slot 1 is the next section's start, while slot 2 is the
                // end. For example, a next section starting at 10:01:00 and lasting 60 s ends at
                // 10:02:00 when that end is used.
                val timeline = LongArray(3)
                timeline[0] = 1L
                timeline[1] = it.startsAt()
                // With cloud service available and not playing from the SD card, the end is now,
                // so the range runs to the present. Otherwise it stops where the next recorded
                // section ends.
                if (!mCameraInfo.isCloudServiceNotAvailable() &&
                    viewModel?.isPlayWithSDCard(mCameraInfo) != true
                ) {
                     Logger2.i("MultiChannelPlayerController", "MultiChannelPlayerController#onPlayTimelineNearEnd- use current time")
                    timeline[2] = System.currentTimeMillis()
                } else {
                    Logger2.i("MultiChannelPlayerController", "MultiChannelPlayerController#onPlayTimelineNearEnd- use next record")
                    timeline[2] = it.startsAt() + it.duration
                }

                Logger2.i("MultiChannelPlayerController", "MultiChannelPlayerController#onPlayTimelineNearEnd- final ${DateUtil.getDateString(timeline[1], fmt)} - ${DateUtil.getDateString(timeline[2], fmt)} from ${it.downloadServer}")

                // SD card playback and cloud playback use different update calls. Every channel's
                // controller gets the same range, and null entries are skipped.
                if (viewModel?.isPlayWithSDCard(mCameraInfo) == true) {
                    playerBinder?.playerControllers?.forEach { entry ->
                        entry.value?.updateNextTimeline(
                            timeline,
                            nextRecord.downloadServer,
                            CLXPlayerControllerInterface.UpdateType.TYPE_NORMAL
                        )
                    }
                } else {
                    playerBinder?.playerControllers?.forEach { entry ->
                        entry.value?.updateNextTimelineBucket(
                            timeline,
                            nextRecord.downloadServer,
                            CLXPlayerControllerInterface.UpdateType.TYPE_NORMAL
                        )
                    }
                }
            }
        }
    }

    override fun onPlayVCodec() {
        Logger2.i("MultiChannelPlayerController", "onPlayVCodec")
        // Pending start messages are dropped before stopping so a queued start cannot run before
        // the codec is switched. Exactly one start is re-posted afterwards.
        this.mHandler.removeMessages(HandlerMsg.MSG_START_PLAY_TIMELINE.ordinal)
        this.mHandler.removeMessages(HandlerMsg.MSG_START_PLAY_LIVE.ordinal)
        stopPlayer()
        playerBinder?.playerController?.switchVCODEC()
        if (this.isLive()) {
            postMsg(HandlerMsg.MSG_START_PLAY_LIVE)
        } else {
            postMsg(HandlerMsg.MSG_START_PLAY_TIMELINE)
        }
    }

    override fun onPlayerPlaying() {
        PlayerFlowLogger.multiLivePlaying(mCameraInfo.srcId)
        this.isLowPowerLiveStarted = false
        // Once frames play, a pending live start retry is cancelled so it does not restart the
        // stream.
        removeMsg(HandlerMsg.MSG_START_PLAY_LIVE)

        if (mCameraInfo.isLowPower) {
            PlayerFlowLogger.multiWakeupComplete(mCameraInfo.srcId)
        }

        // Each Start status moves to its Finish status, so the finish event is sent once per
        // start.
        if (mPlayerEventTrackingStatus == LivePlayerPresent.PlayerEventTrackingStatus.PlayBackStart) {
            sendPlayBackEventTracking("PlaybackFinish", 0)
            mPlayerEventTrackingStatus = LivePlayerPresent.PlayerEventTrackingStatus.PlayBackFinish
        } else if (mPlayerEventTrackingStatus == LivePlayerPresent.PlayerEventTrackingStatus.LiveStart) {
            liveType = SystemUtils.getPlayMode(playerBinder?.playerView)
            sendLiveEventTracking("LiveFinish", 0)
            mPlayerEventTrackingStatus = LivePlayerPresent.PlayerEventTrackingStatus.LiveFinish
        }
        isPlayerRendering = true
        // The max scale is set only when the camera reports zoom support.
        if (isSettingSupport(CameraCapabilityUtils.getZoomSetting(data = mCameraInfo))) {
            playerBinder?.playerController?.setMaxScale(getCurZoomMaxRatio(mCameraInfo = mCameraInfo))
        }
        // Gunball type A cameras keep their scale mode unchanged.
        if (!mCameraInfo.isGunBallOfTypeA()) {
            playerBinder?.playerController?.setScaleMode(if (isLand()) VideoOrientationConstants.LANDSCAPE_SCALE_MODE else VideoOrientationConstants.PORTRAIT_SCALE_MODE)
        }
        playerBinder?.playerController?.enableStatisticInfo(true)
        // Sound is on only when not muted and the speed position is 1, which is also the default
        // when there is no view model. Any other speed plays silent.
        playerBinder?.playerController?.setVolume((if (
            isMute().not()
            && ((viewModel?.getCurrentSpeedPosition(isWithSDVideo = viewModel?.isPlayWithSDCard(mCameraInfo = mCameraInfo) == true) ?: 1) == 1)
        ) 1.0f else 0.0f).toFloat())
        tryToUpdateDevice()
    }

    override fun onPlayerPrepared() {
        playerBinder?.playerRelease = false
        playerBinder?.playerController?.enableStatisticInfo(true)
    }

    override fun onPreparedToStart() {
        playerBinder?.playerRelease = false
        // This check uses only the mute state. The speed is checked again in onPlayerPlaying.
        playerBinder?.playerController?.setVolume((if (isMute()) 0 else 1).toFloat())
        initAbilities(null)
    }

    override fun onStateChanged(state: Int) {
        PlayerFlowLogger.stateChanged(PlayerFlowLogger.PlayerType.MULTI, mCameraInfo.srcId, state)
    }

    override fun onVideoSizeChanged(width: Int, height: Int) {}

    override fun setFishEyeCruiseViewStatus(isVisible: Boolean) {}

    fun startUpdateTimelineStatus() {
        // Stopping first keeps a second update loop from running alongside the current one.
        stopUpdateTimelineStatus()
        postMsg(HandlerMsg.MSG_UPDATE_PLAY_TIME)
    }

    internal fun postMsg(msg: HandlerMsg, arg1: Int) {
        // Any queued message of the same kind is removed first, so at most one copy is pending.
        removeMsg(msg)
        val handlerMsg = mHandler.obtainMessage(msg.ordinal, arg1, 0)
        mHandler.sendMessage(handlerMsg)
    }

    private fun playerStatusEventPost(status: PlayerStatus, data: Any? = null) {
        viewModel?.playerStatusEvent?.emitBy(status to data)
    }

    private fun showPlayerStatusView(type: DeviceStatusCommonViewBinder.DeviceStatusViewType) {
        playerBinder?.apply {
            this.progressBarVisible = false
            offline()
        }
        getStatusViewBinderList()?.forEach { pair ->
            pair.second.show(type, mCameraInfo)
        }
        viewModel?.showControllerBarEvent?.emitBy(true)
    }

    fun showBatteryLowDialog() {
        lowBatteryDialogUseCase.invoke(mContext, mCameraInfo)
    }

    fun setStartTimeLine(startTime: Long) {
        Logger2.i("LivePlayer", "LivePlayerPresent#setStartTimeLine- $startTime")
        // A start time of 0 or less, or a private share, always means live. Any other positive
        // time starts timeline playback and waits for the timeline request.
        bFromPush = startTime > 0 && !mCameraInfo.isPrivateShare
        bWaitTimelineRequest = bFromPush
        viewModel?.apply {
            isLive = !bFromPush
        }
        startPlayTime = startTime
        fetchHistoryTimeline(startTime, false)
        onResume()
    }

    class RecordListener(val mContext: Context, val then: ((success: Boolean) -> Unit)?) :
        RecordManager.RecordCallback {
        override fun onRecordStop(success: Boolean, savePath: String?, manually: Boolean) {
            Logger2.i("MultiChannelPlayerController", "RecordListener#onRecordStop- success:$success, savePath:$savePath, manually:$manually")
            if (success && savePath != null) {
                try {
                    // One recording may report several files joined by commas. Each one is
                    // registered separately.
                    if (savePath.contains(",")) {
                        val savePaths = savePath.split(",")
                        savePaths.forEach { path ->
                            onRecord2MediaStore(mContext, path)
                        }
                    } else {
                        onRecord2MediaStore(mContext, savePath)
                    }
                } catch (e: SecurityException) {
                    e.printStackTrace()
                }
                then?.invoke(true)
            } else {
                then?.invoke(false)
            }
        }

        private fun onRecord2MediaStore(context: Context, s: String) {
            // In FV mode the file is copied into the media store and the original is deleted.
            // Otherwise it is scanned where it is.
            if (FileManager.isFVMode()) {
                FileManager.saveVideo2MediaStore(s)
                File(s).delete()
            } else {
                MediaScannerConnection.scanFile(
                    context,
                    arrayOf(File(s).toString()),
                    null,
                    null
                )
            }
        }

        override fun onRecordTime(recordTime: Long) {
            Logger2.d("MultiChannelPlayerController", "onRecordTime : $recordTime")
            // This is checked on every time tick, so the callback can receive false repeatedly
            // while free space stays below 100.
            if (SystemUtils.getSDFreeSize() < 100) {
                then?.invoke(false)
            }
        }
    }
}
