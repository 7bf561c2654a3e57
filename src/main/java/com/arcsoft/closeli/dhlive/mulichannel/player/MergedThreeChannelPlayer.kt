/*
 * Drives one merged three-channel camera stream through a single CLXPlayerView and its controller,
 * and adapts it to the multi-player binder interface. Construction wires the view, its data
 * sources and callbacks, then shows a cover image until the first frame arrives. Live and timeline
 * playback, recording, snapshots and speed changes all go through the one controller taken from
 * the view during initPlayer, so that call must come before any other. Screen mode is read from
 * the shared MultiChannelLiveViewModel, and the video orientation is remembered separately for
 * portrait and landscape, then pushed to the controller again whenever playback or layout changes.
 */
package com.arcsoft.closeli.dhlive.mulichannel.player

import com.v2.clhttpclient.api.model.ShareIdToTokenResult
import com.arcsoft.privarex.utils.ex.clCallBack
import com.arcsoft.privarex.dhlive.zoom.ZoomValueUtils
import com.arcsoft.privarex.dhlive.mulichannel.player.IMultiPlayerViewBinder
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.LifecycleCoroutineScope
import app.analytics.EventTracker as AnalyticsManager
import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.R
import com.arcsoft.closeli.databinding.LayoutDeviceListItemStatusBinding
import com.arcsoft.closeli.databinding.LayoutMergedThreeChannelPlayerBinding
import com.arcsoft.closeli.dhlive.BaseCLXPlayerViewCallback
import com.arcsoft.closeli.dhlive.LiveUtils
import com.arcsoft.privarex.dhlive.common.IMultiPlayerConfig
import com.arcsoft.privarex.dhlive.common.PlayerFunctionUI
import com.arcsoft.privarex.dhlive.common.PlayerOperateMenu
import com.arcsoft.privarex.dhlive.common.PlayerStatus
import com.arcsoft.privarex.dhlive.common.SingleCameraConfig
import com.arcsoft.privarex.dhlive.delegate.PlayerStateDelegate
import com.arcsoft.closeli.dhlive.mulichannel.MultiChannelLiveViewModel
import com.arcsoft.closeli.dhlive.mulichannel.MultiChannelPlayerController
import com.arcsoft.closeli.dhlive.ptzTask.PtzController
import com.arcsoft.closeli.dhmain.DHThumbnailManager
import com.arcsoft.closeli.oneclickcall.v2.ScreenMode
import com.arcsoft.closeli.operation.SnapshotManager
import com.arcsoft.closeli.statistic.UmengDurationUtils
import com.arcsoft.privarex.ui.GunballDragView
import com.arcsoft.privarex.ui.PreviewType
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.utils.ex.canCaptureFrame
import com.arcsoft.privarex.utils.ex.emitBy
import com.arcsoft.privarex.utils.ex.findLifecycleScopeOrOther
import com.arcsoft.closeli.utils.ex.saveThumbnailToLocal
import com.arcsoft.closeli.utils.ex.useHardwareDecode
import com.privarex.constant.PtzFeatureUtils
import com.privarex.devicecomponents.CameraInfo
import com.v2.cldevicedata.protocol.IDeviceData
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.player.CLXPlayerController
import com.v2.clsdk.player.CLXPlayerView
import com.v2.clsdk.player.CLXPlayerViewInnerDataSource
import com.v2.settings.bean.SettingProfile
import com.v2.clsdk.player.VideoOrientationConstants
import app.devicemodel.CameraCapabilityUtils
import com.v2.clsdk.player.Mp4MuxProxy

class MergedThreeChannelPlayer(
    val viewBinding: LayoutMergedThreeChannelPlayerBinding,
    val mCameraInfo: CameraInfo,
    val lifecycleScope: LifecycleCoroutineScope,
    private val playerStateCallback: PlayerStateDelegate.PlayerStateCallback,
    private val ptzController: PtzController
) : IMultiPlayerViewBinder {

    /**
     * True between a started recording and its stop; onStopRecord returns early unless it is set.
     */
    private var bStartRecord: Boolean = false

    /**
     * Frame captured right after recording starts; in portrait it is handed back as the thumbnail
     * of a successful recording.
     */
    private var mRecordBitmap: Bitmap? = null

    private var mPlayerController: CLXPlayerController? = null

    /**
     * Resolved only when the view's context is a ComponentActivity, so the instance shared with
     * that activity is used; otherwise null, and every viewModel call below becomes a no-op.
     */
    private val viewModel: MultiChannelLiveViewModel? = (context as? ComponentActivity)?.let { activity ->
        val model: MultiChannelLiveViewModel by activity.viewModels()
        model
    }

    /**
     * Created lazily when the player asks for a recording handle, and cleared by
     * mp4MuxProxyUninit; onStartRecord does nothing while it is null.
     */
    private var mMp4MuxProxy: Mp4MuxProxy? = null

    /**
     * Set by stopPlayer or setPlayerRelease; while true, startPlayLiveData skips the seek-to-live
     * shortcut and rebuilds the player.
     */
    private var playerRelease = false

    private val mDeviceData: IDeviceData = Privarex.getInstance().createDeviceData()

    private val preference = EncryptPreference.getInstance(context, "GeneralInfo")

    private val screenRealSize = intArrayOf(0, 0)

    private var videoOrientationPortrait = 0 //竖屏的视频方向

    private var videoOrientationLand = 0 //横屏的视频方向

    private val enablePTZSlideRect = Rect() //允许支持ptz的范围

    /**
     * A getter rather than a stored field, so the property initializers above that read context
     * only depend on viewBinding, which the constructor has already assigned.
     */
    private val context: Context
        get() = viewBinding.root.context

    companion object {
        const val TAG = "MergedThreeChannelPlayer"
        const val VIDEO_ORIENTATION_UP_AND_DOWN = 9 //上下镜像显示
        const val VIDEO_ORIENTATION_PICTURE_IN_PICTURE_UP = 10 //画中画模式（上方）
        const val VIDEO_ORIENTATION_PICTURE_IN_PICTURE_DOWN = 11 //画中画模式（下方）
    }

    /**
     * initPlayer must run before initPlayerCovers and the other calls, since it fills
     * mPlayerController; the default orientations are assigned only after it.
     */
    init {
        Logger2.d(TAG, "MergedThreeChannelPlayer- init")
        SystemUtils.getRealScreen(context, screenRealSize)
        initPlayer()
        initPlayerCovers()
        bindEvent()
        videoOrientationPortrait = VIDEO_ORIENTATION_UP_AND_DOWN
        videoOrientationLand = VIDEO_ORIENTATION_PICTURE_IN_PICTURE_UP
    }

    private fun bindEvent() {
    }

    /**
     * Returns the half of the player's bounds where PTZ dragging is accepted: the lower half in
     * up-and-down mode, the upper half otherwise. With top=100 and bottom=500 the midpoint is
     * (500-100)/2+100=300, so up-and-down gives 300..500. The same Rect instance is refilled and
     * returned on each call.
     */
    private fun getEnablePTZSlideRect(): Rect {
        enablePTZSlideRect.left = viewBinding.dhPlayer.left
        enablePTZSlideRect.right = viewBinding.dhPlayer.right
        if (getVideoOrientation() == VIDEO_ORIENTATION_UP_AND_DOWN) {
            enablePTZSlideRect.top =
                (viewBinding.dhPlayer.bottom - viewBinding.dhPlayer.top) / 2 + viewBinding.dhPlayer.top
            enablePTZSlideRect.bottom = viewBinding.dhPlayer.bottom
        } else {
            enablePTZSlideRect.top = viewBinding.dhPlayer.top
            enablePTZSlideRect.bottom =
                (viewBinding.dhPlayer.bottom - viewBinding.dhPlayer.top) / 2 + viewBinding.dhPlayer.top

        }
        return enablePTZSlideRect

    }

    /**
     * Picks the stored orientation for the current screen mode, so switching modes restores
     * whatever was last set for that mode.
     */
    private fun getVideoOrientation(): Int {
        return if (isLand()) {
            videoOrientationLand
        } else {
            videoOrientationPortrait
        }
    }

    private fun initPlayer() {
        Logger2.d(TAG, "$TAG#initPlayer")
        viewBinding.apply {
            // Hardware decoding and the low-power flag both come from the camera info.
            dhPlayer.init(false, mCameraInfo.useHardwareDecode(), mCameraInfo, mCameraInfo.isLowPower)
            dhPlayer.setOnClickListener {
                // Each tap toggles whether the controller bar is shown.
                viewModel?.let { it.isShowControllerBar = !it.isShowControllerBar }
            }
            dhPlayer.setInnerDataSource(object : CLXPlayerViewInnerDataSource {
                // The zoom value depends on whether the view model is in live mode; a missing view
                // model counts as not live.
                override fun getZoomValue(): Int = ZoomValueUtils.getZoomValue(mCameraInfo, viewModel?.isLive == true)

                override fun getReqId(): String? = null
            })

            // For privately shared cameras the token arrives asynchronously and is applied to both
            // the device data and the player, only when the response code is 0.
            if (mCameraInfo.isPrivateShare) {
                Privarex.getInstance().getSharedCameraToken(mCameraInfo.shareId, clCallBack<ShareIdToTokenResult> {
                    if (it != null && it.code == 0) {
                        mDeviceData.setDeviceDataParams("token", it.token)
                        dhPlayer.setShareToken(it.token)
                    }
                })
            }

            // The player reads the same mute preference as isMute, defaulting to muted.
            dhPlayer.setOnPlayerDataSource {
                preference.getBoolean("LivePreviewMute", true)
            }
            dhPlayer.setPlayerViewCallback(object : BaseCLXPlayerViewCallback(mCameraInfo) {
                override fun getNextTimeList(): LongArray = LongArray(0)
                override fun enableRetry(): Boolean = true
                override fun getRetryTime(): Int = 0

                override fun isPlaySdCard(): Boolean {
                    return viewModel?.isPlayWithSDCard(mCameraInfo) ?: false
                }

                // Creates and initializes the mux proxy on first request, so recording is only
                // possible after the player has asked for a handle.
                override fun getRecordingHandler(): Long {
                    if (mMp4MuxProxy == null) {
                        mMp4MuxProxy = Mp4MuxProxy().apply { initialize() }
                    }
                    return mMp4MuxProxy!!.createHandle(-2, mCameraInfo.dvbHWSP, LiveUtils.getRecordDir(context))
                }
            })
            mPlayerController = dhPlayer.playerController
            // State changes are forwarded to the callback through a delegate bound to a lifecycle
            // scope found from the context.
            mPlayerController?.run { setPlayerStateDelegate(PlayerStateDelegate(playerStateCallback, context.findLifecycleScopeOrOther())) }
        }
    }

    private fun isLand(): Boolean {
        return viewModel?.screenMode?.value == ScreenMode.Landscape
    }

    private fun isMute(): Boolean {
        return preference.getBoolean("LivePreviewMute", true)
    }

    /**
     * Shared cameras rely on the share's privPTZ flag being 1; owned cameras rely on the PTZ
     * feature bits.
     */
    private fun isSupportPTZ(): Boolean {
        return with(mCameraInfo) {
            (isPrivateShare && privPTZ == 1) || (!isPrivateShare && PtzFeatureUtils.isPtzSupported(ptzFeature))
        }
    }

    @SuppressLint("UseKtx")
    private fun setVideoOrientation(value: Int) {
        Logger2.d(TAG, "$TAG#videoOrientation- isLand=${isLand()}, value=$value")
        if (isLand()) {
            videoOrientationLand = value
        } else {
            videoOrientationPortrait = value
        }
        mPlayerController?.setVideoOrientation(value)
    }

    override val ballPlayerView: CLXPlayerView? get() {
        return null
    }

    override val playerView: CLXPlayerView get() {
        return viewBinding.dhPlayer
    }

    override val dragView: GunballDragView? get() {
        return null
    }

    override val guideTargetView: View? get() {
        return null
    }

    /**
     * Caches the current frame in the LRU cache under srcId and channelNo and saves it locally;
     * this is the bitmap initPlayerCovers shows next time.
     */
    override fun getLastPlayerFrame() {
        mPlayerController?.captureFrame()?.let { bitmap ->
            Logger2.d(TAG, "get gun bitmap")
            DHThumbnailManager.getInstace().putBitmapToLruCache(mCameraInfo.srcId, mCameraInfo.channelNo, bitmap)
            mCameraInfo.saveThumbnailToLocal(bitmap)
        }
    }

    /**
     * A single status binding; the null config means it is not tied to any one channel.
     */
    override val layoutDeviceListItemStatusBindings: List<Triple<Boolean, LayoutDeviceListItemStatusBinding, IMultiPlayerConfig?>> get() {
        return listOf(Triple(true, viewBinding.layoutGunballDeviceStatus, null))
    }

    override fun getPTZPlayerController(controller: PtzController?): CLXPlayerController? {
        return mPlayerController
    }

    override val playerController: CLXPlayerController? get() {
        return mPlayerController
    }

    /**
     * The one controller is reported under the 720p channel config, matching getPlayersCount of 1.
     */
    override val playerControllers: Map<IMultiPlayerConfig, CLXPlayerController?> get() {
        return mapOf(SingleCameraConfig.Channel720p to mPlayerController)
    }

    override val playersCount: Int get() {
        return 1
    }

    override fun handleBinocularZoomSetting(profile: SettingProfile?) {
    }

    override fun initAbilities(enabled: Boolean) {
    }

    override fun initFunctionGroup(menus: List<PlayerOperateMenu>): Boolean {
        return false
    }

    /**
     * The cached thumbnail is used only when the camera is online, its schedule is on and the
     * screen is in portrait; in every other case, including a cache miss, the cover is hidden and
     * the progress bar shown instead.
     */
    override fun initPlayerCovers() {
        Logger2.d(TAG, "$TAG#initPlayerCovers")
        val bitmap = takeIf { mCameraInfo.run { isOnline && isCameraScheduleOn } && !isLand() }?.run {
            DHThumbnailManager.getInstace().getBitmapFromLruCache(mCameraInfo.srcId, mCameraInfo.channelNo)
        }
        viewBinding.apply {
            dhplayerFirstShowImage.previewType = PreviewType.MergedThreeChannelAll
            bitmap?.let {
                dhplayerFirstShowImage.apply {
                    isVisible = true
                    setImageBitmap(it)
                }
                dhplayerbarProgressbar.isGone = true
            } ?: run {
                dhplayerFirstShowImage.isGone = true
                dhplayerbarProgressbar.isVisible = true
            }
        }
    }

    /**
     * Releases the mux only when the controller status is 0 or less; the handle is zeroed first so
     * the player stops using it, and the next getRecordingHandler builds a fresh proxy.
     */
    override fun mp4MuxProxyUninit() {
        mPlayerController?.apply {
            if (playStatus <= 0) {
                setMP4MuxHandle(0)
                mMp4MuxProxy?.uninit()
                mMp4MuxProxy = null
            }
        }
    }

    override fun offline() {
    }

    override fun onBottomFunctionFragVisibleChanged(visible: Boolean) {
    }

    /**
     * Landscape always forces the upper picture-in-picture layout and clears the fixed aspect
     * ratio so the player can fill the screen.
     */
    override fun onLandscape() {
        Logger2.d(TAG, "$TAG#onLandscape- setVideoOrientation $VIDEO_ORIENTATION_PICTURE_IN_PICTURE_UP")
        setVideoOrientation(VIDEO_ORIENTATION_PICTURE_IN_PICTURE_UP)
        viewBinding.dhPlayer.updateLayoutParams<ConstraintLayout.LayoutParams> {
            dimensionRatio = ""
        }
    }

    /**
     * Portrait reapplies the stored portrait orientation, not a constant. If the view model marked
     * the player idle while in landscape, the cover is shown again before that flag is cleared;
     * the view then returns to a 16:16.5 ratio.
     */
    override fun onPortrait() {
        Logger2.d(TAG, "$TAG#onPortrait- setVideoOrientation ${getVideoOrientation()}")
        mPlayerController?.setVideoOrientation(getVideoOrientation())
        viewModel?.apply {
            if (idleInLand) {
                initPlayerCovers()
            }
            idleInLand = false
        }
        viewBinding.dhPlayer.updateLayoutParams<ConstraintLayout.LayoutParams> {
            dimensionRatio = "16:16.5"
        }
    }

    override fun onSmallViewClick() {
    }

    @SuppressLint("CheckResult")
    override fun onStartRecord() {
        // The free-space check runs only when no recording is active.
        if (!bStartRecord && SystemUtils.getSDFreeSize() < 100) {
            SystemUtils.showShortToast(context, R.string.live_recorded_video_no_space)
            return
        }
        mMp4MuxProxy?.run {
            // The flag is set and the speed menu disabled before starting, and the speed menu is
            // enabled again inside the listener whatever the result. On failure the recording is
            // stopped; in landscape a success only shows a toast and returns no thumbnail.
            bStartRecord = true
            viewModel?.operateSettingForUI?.emitBy(PlayerFunctionUI(PlayerOperateMenu.Speed, null, false))
            startRecord(MultiChannelPlayerController.RecordListener(context) { success ->
                val bitmaps = if (success) {
                    if (!isLand()) {
                        arrayListOf(mRecordBitmap)
                    } else {
                        SystemUtils.showShortToast(context, R.string.live_record_success)
                        null
                    }
                } else {
                    onStopRecord()
                    SystemUtils.showShortToast(context, R.string.common_setting_failed)
                    null
                }
                viewModel?.operateSettingForUI?.emitBy(PlayerFunctionUI(PlayerOperateMenu.Record, false, null, bitmaps))
                viewModel?.operateSettingForUI?.emitBy(PlayerFunctionUI(PlayerOperateMenu.Speed, null, true))
            })
            // The frame is captured after startRecord is called, so in portrait the success
            // callback reads mRecordBitmap as it stands when the callback runs.
            mRecordBitmap = mPlayerController?.captureFrame()
        }
    }

    override fun onStopRecord() {
        // The refresh event is sent on every call, even when nothing is being recorded.
        viewModel?.refreshPlayerEvent?.emitBy(true)
        if (!bStartRecord) return
        mMp4MuxProxy?.run {
            bStartRecord = false
            stopRecord()
            viewModel?.playerStatusEvent?.emitBy(PlayerStatus.Record to false)
        }
    }

    override fun online() {
    }

    override fun pausePlayer() {
        Logger2.i(TAG, "Pause video player: start")
        mPlayerController?.run {
            try {
                // At a status of 5 or more the stream is only paused; below that the full
                // stopPlayer path runs, which also stops recording and releases the player.
                // Exceptions are logged and swallowed, and the progress bar is hidden either way.
                if (playStatus >= 5) {
                    Logger2.i(TAG, "Pause video player: player = ${viewBinding.dhPlayer}")
                    Logger2.i(TAG, "ball player pause")
                    pause()
                } else {
                    Logger2.i(TAG, "Stop video player because the player is not prepared")
                    stopPlayer()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                Logger2.i(TAG, "Pause video player end, player = ${viewBinding.dhPlayer}")
            }
        }
        viewBinding.dhplayerbarProgressbar.isGone = true
    }

    override fun releasePlayer() {
        mPlayerController?.releasePlayer()
    }

    @SuppressLint("CheckResult")
    override fun screenShot() {
        SnapshotManager.getInstance().snapInMain(context, mCameraInfo, mPlayerController, LiveUtils.getFilePath(context)) { result ->
            viewModel?.operateSettingForUI?.emitBy(PlayerFunctionUI(PlayerOperateMenu.Capture, null, null, arrayListOf(result)))
        }
    }

    override fun setPauseTime(time: Long) {
        mPlayerController?.setPauseTime(time)
    }

    /**
     * Any speed other than 1 forces silence; only at normal speed does the stored mute preference
     * apply. For value=2f the volume becomes 0 and the Sound menu gets muted=true and
     * enabled=false.
     */
    override fun setPlaybackSpeed(value: Float) {
        mPlayerController?.setPlaybackSpeed(value)
        var isMute = true
        if (value == 1f) {
            isMute = isMute()
        }
        mPlayerController?.setVolume(if (isMute) 0f else 1f)

        viewModel?.operateSettingForUI?.emitBy(PlayerFunctionUI(PlayerOperateMenu.Sound, isMute, value == 1f))
    }

    override fun setPlayerRelease(playerRelease: Boolean) {
        this.playerRelease = playerRelease
    }

    override fun setProgressBarVisible(visible: Boolean) {
        viewBinding.dhplayerbarProgressbar.isVisible = visible
    }

    override fun setVolume(value: Float) {
        mPlayerController?.setVolume(value)
    }

    override fun showOrHideBinocularZoom(show: Boolean) {
    }

    /**
     * Reapplies the orientation once frames are flowing, then removes the cover, the progress bar
     * and the view's foreground.
     */
    override fun showPlayerBufferingEndView() {
        mPlayerController?.setVideoOrientation(getVideoOrientation())
        viewBinding.apply {
            dhplayerbarProgressbar.visibility = View.GONE
            dhplayerFirstShowImage.visibility = View.GONE
            dhPlayer.foreground = null
        }
    }

    override fun startPlayLiveData() {
        Logger2.i(TAG, "startPlayLiveData start, CLPlayer bReleasing:$playerRelease")
        // With a status above 5 and no release pending, the existing stream is seeked back to live
        // instead of being rebuilt.
        viewModel?.idleInLand = false
        if (!playerRelease && (mPlayerController?.playStatus ?: 0) > 5) {
            Logger2.i("LivePlayer", "PlayerController seek to live")
            mPlayerController?.seek(0, longArrayOf(1, 0, 0))
            Logger2.i(TAG, "startPlayLiveData start, CLPlayer seek")
            return
        }
        // Otherwise any existing media player is released before preparing, so two players are
        // never active at once; scale mode and touch gestures are set after prepare and before
        // start.
        if (mPlayerController?.mediaPlayer != null) {
            Logger2.i(TAG, "ball releasePlayer")
            mPlayerController?.releasePlayer()
        }
        Logger2.i("LivePlayer", "preparePlayer")
        mPlayerController?.preparePlayer()
        mPlayerController?.setScaleMode(VideoOrientationConstants.SCALE_MODE)
        mPlayerController?.run {
            setDoubleClickEnabled(true)
            setTouchPinchEnabled(true)
            setTouchMoveEnabled(true)
        }
        Logger2.i(TAG, "startPlayLiveData start, CLPlayer status: ${mPlayerController?.playStatus}")
        Logger2.i("LivePlayer", "start")
        mPlayerController?.start()
        Logger2.i(TAG, "startPlayLiveData end")
    }

    @SuppressLint("UseKtx")
    override fun startPlayTimelineData(timelineArr: LongArray?, server: String) {
        Logger2.d(TAG, "$TAG#startPlayTimelineData- timelineArr=${timelineArr?.contentToString()}, server=$server")
        viewModel?.idleInLand = false
        // The last live frame is cached before switching away from live, so the cover can show it
        // later.
        if (viewModel?.isLive == true && viewBinding.dhPlayer.canCaptureFrame()) {
            getLastPlayerFrame()
        }
        val playerController = mPlayerController ?: return
        Logger2.i(TAG, "startPlayTimelineData start, CLPlayer status: ${playerController.playStatus}")
        // A status of exactly 10 triggers start before seeking.
        if (playerController.playStatus == 10) {
            Logger2.i(TAG, "start")
            playerController.start()
        }
        mCameraInfo.destroyAudioTalker()
        // SD-card playback seeks with the timeline alone; cloud playback also passes the server.
        if (viewModel?.isPlayWithSDCard(mCameraInfo) == true) {
            Logger2.i(TAG, "PlayerController sdcard seek to $timelineArr")
            playerController.seek(0, timelineArr)
        } else {
            Logger2.i(TAG, "PlayerController cloud seek to ${timelineArr?.contentToString()}")
            playerController.seekBucket(0, timelineArr, server)
        }
        playerController.setVideoOrientation(getVideoOrientation())
        UmengDurationUtils.logTimedEvent(UmengDurationUtils.EventType.RenderTimeline)
        AnalyticsManager.getInstance().onEvent(context, "playing_timeline")
        Logger2.i(TAG, "startPlayTimelineData end ")
    }

    override fun startPlayer() {
        viewModel?.idleInLand = false
        mPlayerController?.start()
    }

    /**
     * Recording is stopped and audio talk destroyed before the release, and playerRelease is set
     * so the next startPlayLiveData rebuilds the player rather than seeking. Volume is zeroed
     * before releasing; exceptions are logged and swallowed.
     */
    override fun stopPlayer() {
        mCameraInfo.destroyAudioTalker()
        viewBinding.dhplayerbarProgressbar.isGone = true
        onStopRecord()
        Logger2.i(TAG, "Stop video player: invoke thread to stop player, player = ${viewBinding.dhPlayer}")
        try {
            playerRelease = true
            mPlayerController?.setVolume(0f)
            mPlayerController?.releasePlayer()
            Logger2.i(TAG, "releaseBallPlayer")
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            Logger2.i(TAG, "Stop video player: player == null")
        }
        Logger2.i(TAG, "Stop video player: end")
    }

    override fun supportLandOpticalZoom(): Boolean = false

    /**
     * Picture focus is reported only while the screen is in portrait.
     */
    override fun supportLandPicFocus(): Boolean = !isLand()

    override fun supportLandPtz(): Boolean = true

    override fun updateBitrate(bitrate: String) {
    }

    override fun updatePlayerZoomValue() {
        mPlayerController?.updateZoomValue()
    }
}
