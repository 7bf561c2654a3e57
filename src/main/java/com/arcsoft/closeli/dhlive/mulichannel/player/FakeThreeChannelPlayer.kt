/*
 * Shows one camera as two live streams side by side: a gun stream in dhPlayer and a ball stream in
 * dhPlayerBall, placed in a GunballDragView where either one can be the big view and the other the
 * small one. Construction runs initPlayers, initOpticalZoom and bindEvent in that order. These set
 * up both CLXPlayerViews, take their controllers and subscribe to the activity's
 * MultiChannelLiveViewModel flows for screen mode, zoom, status and controller-bar events. Each
 * IMultiPlayerViewBinder call then fans out to both controllers in a fixed order: live start,
 * timeline seek, pause, stop, recording and screenshots. The two sides share release flags,
 * recording flags, Mp4MuxProxy instances and a BinocularZoomWrapper, which ties the zoom seek bar,
 * the step buttons and a zoom task queue to the ball controller's scale ratio.
 */
package com.arcsoft.closeli.dhlive.mulichannel.player

import com.arcsoft.privarex.dhlive.mulichannel.player.IMultiPlayerViewBinder
import app.analytics.EventTracker as StatisticAgent
import android.graphics.Bitmap
import android.app.Activity
import android.os.Build
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.LifecycleCoroutineScope
import kotlinx.coroutines.Dispatchers
import com.v2.clsdk.player.ChannelName
import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.R
import com.arcsoft.closeli.databinding.LayoutDeviceListItemStatusBinding
import com.arcsoft.privarex.databinding.LayoutFakeThreeChannelPlayerBinding
import com.arcsoft.closeli.dhlive.BaseCLXPlayerViewCallback
import com.arcsoft.closeli.dhlive.LiveUtils
import com.arcsoft.privarex.dhlive.PicFocusWrapper
import com.arcsoft.privarex.dhlive.common.FakeThreeChannelCameraConfig
import com.arcsoft.privarex.dhlive.common.IMultiPlayerConfig
import com.arcsoft.privarex.dhlive.common.PlayerFunctionUI
import com.arcsoft.privarex.dhlive.common.PlayerOperateMenu
import com.arcsoft.privarex.dhlive.common.PlayerStatus
import com.arcsoft.privarex.dhlive.delegate.PlayerStateDelegate
import com.arcsoft.closeli.dhlive.mulichannel.MultiChannelLiveViewModel
import com.arcsoft.closeli.dhlive.mulichannel.MultiChannelPlayerController
import com.arcsoft.privarex.dhlive.mulichannel.PlayerFunType
import com.arcsoft.privarex.dhlive.presenter.usecase.BinocularZoomSettingUseCase
import com.arcsoft.privarex.dhlive.presenter.usecase.BinocularZoomTaskQueueUseCase
import com.arcsoft.privarex.dhlive.presenter.usecase.CreateBinocularZoomTaskUseCase
import com.arcsoft.closeli.dhlive.ptzTask.PtzController
import com.arcsoft.privarex.dhlive.zoom.BinocularZoomWrapper
import com.arcsoft.closeli.dhmain.DHThumbnailManager
import com.arcsoft.closeli.oneclickcall.v2.ScreenMode
import com.arcsoft.closeli.operation.SnapshotManager
import com.arcsoft.closeli.purchase.SaveSettingTask
import com.arcsoft.closeli.statistic.UmengDurationUtils
import com.arcsoft.privarex.ui.GunballDragView
import com.arcsoft.privarex.ui.PreviewType
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.utils.WeakHandler
import com.arcsoft.closeli.utils.ex.canCaptureFrame
import com.arcsoft.privarex.utils.ex.clCallBack
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.privarex.utils.ex.emitBy
import com.arcsoft.privarex.utils.ex.findLifecycleScopeOrOther
import com.arcsoft.privarex.utils.ex.onClick
import com.arcsoft.closeli.utils.ex.saveThumbnailToLocal
import com.arcsoft.closeli.utils.ex.useHardwareDecode
import com.arcsoft.closeli.widget.VerticalTextSeekBar
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ScreenUtils
import com.privarex.devicecomponents.CameraInfo
import com.v2.clhttpclient.api.model.EsdRequestResult
import com.v2.clhttpclient.api.model.ShareIdToTokenResult
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.player.CLXPlayerController
import com.v2.clsdk.player.CLXPlayerView
import com.v2.clsdk.player.CLXPlayerViewInnerDataSource
import com.v2.settings.bean.SettingProfile
import com.v2.clsdk.player.VideoOrientationConstants
import java.util.Arrays
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import com.v2.clsdk.player.Mp4MuxProxy
import com.arcsoft.privarex.dhlive.zoom.ZoomValueUtils

/**
 * The playerStateCallback passed in reaches only the gun player, which forwards every callback to
 * it and adds its own cover hiding on play success. The ball player reports to
 * ballPlayerStateCallback instead and never reaches the outer callback.
 */
class FakeThreeChannelPlayer(
    val viewBinder: LayoutFakeThreeChannelPlayerBinding,
    val mCameraInfo: CameraInfo,
    val lifecycleScope: LifecycleCoroutineScope,
    val playerStateCallback: PlayerStateDelegate.PlayerStateCallback
) : IMultiPlayerViewBinder {
    /**
     * Each recording flag is true from a successful startRecord until onStopRecordBall or
     * onStopRecordGun clears it. While it is true, the free-space check is skipped and a stop
     * request actually reaches the muxer.
     */
    private var bStartRecordBall = false
    private var bStartRecordGun = false
    /**
     * When a release flag is true, the next live start rebuilds that player instead of seeking it.
     * stopGunPlayer and setPlayerRelease set the gun flag; stopBallPlayer and onPlayError set the
     * ball flag, and the ball prepare callbacks clear it again.
     */
    private var gunPlayerRelease = false
    private var ballPlayerRelease = false
    /**
     * The view callbacks create these proxies lazily the first time the player asks for a
     * recording handle. mp4MuxProxyUninit nulls them again, so the next request builds a fresh
     * proxy.
     */
    private var mMp4MuxProxyBall: Mp4MuxProxy? = null
    private var mMp4MuxProxyGun: Mp4MuxProxy? = null
    /**
     * These frames are captured right after recording starts. On success in portrait they go to
     * the UI as a list, gun frame first.
     */
    private var mRecordBitmapBall: Bitmap? = null
    private var mRecordBitmapGun: Bitmap? = null
    /**
     * Both controllers stay null until initBallPlayer and initGunPlayer fetch them from their
     * views. For this reason every use goes through a null-safe call.
     */
    private var mPlayerControllerBall: CLXPlayerController? = null
    private var mPlayerControllerGun: CLXPlayerController? = null
    /**
     * Property initializers run in declaration order, so the constructor's viewBinder is already
     * set when getRootView is read here.
     */
    private val mContext = getRootView().context
    /**
     * Holds the "LivePreviewMute" flag read by isMute.
     */
    private val preference = EncryptPreference.getInstance(mContext, "GeneralInfo")
    private val mDeviceData = Privarex.getInstance().createDeviceData()
    /**
     * Takes the activity-scoped view model, so its flows are shared with other users of the same
     * activity. The value is null when the root view's context is not a ComponentActivity. Every
     * use is null-safe, so the player then runs without any view-model events.
     */
    private val viewModel: MultiChannelLiveViewModel? = (getRootView().context as? ComponentActivity)?.let {
        it.viewModels<MultiChannelLiveViewModel>().value
    }

    //双目变焦参数
    private var binocularCameraChangeEvent: MutableSharedFlow<String>? = MutableSharedFlow()
    /**
     * setBinocularZoomUIEnable keeps this in step with the visibility of the zoom bar.
     */
    private var enableBinocularZoom = false
    /**
     * handleBinocularZoomSetting sets this only when the settings profile supports binocular zoom.
     * While it is null, zoom steps and zoom tasks return at once and the zoom bar stays hidden.
     */
    private var binocularZoomWrapper: BinocularZoomWrapper? = null

    // 双目输入计算和生成
    private val binocularZoomSettingUseCase = BinocularZoomSettingUseCase()

    // 双目操作任务队列
    private val binocularZoomTaskQueueUseCase = BinocularZoomTaskQueueUseCase()

    // 双目任务生成
    private val createBinocularZoomTaskUseCase = CreateBinocularZoomTaskUseCase(
        binocularZoomTaskQueueUseCase
    )
    /**
     * The seek bar runs one above the wrapper's progress. For example, seek bar 5 becomes wrapper
     * progress 4. Dragging only updates the zoom label; a zoom task is queued once, when the touch
     * ends.
     */
    private val onBinocularZoomSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            Logger2.debug(TAG, "LiveFunctionUIPresenter#onProgressChanged- $progress")
            binocularZoomWrapper?.let {
                it.progress = progress - 1
                val showScaleString = it.getShowScaleString()
                viewBinder.tvZoomNumber.text = showScaleString
            }
        }

        // Cancels any fade still running from an earlier release, so the label appears at full
        // opacity at once.
        override fun onStartTrackingTouch(seekBar: SeekBar) {
            viewBinder.tvZoomNumber.apply {
                animate().cancel()
                alpha = 1f
                isVisible = true
            }
            binocularZoomWrapper?.let {
                val showScaleString = it.getShowScaleString()
                viewBinder.tvZoomNumber.text = showScaleString
            }
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            // The label waits 2000 ms, then fades out over 250 ms. Meanwhile the final progress is
            // turned into video and player scales for one zoom task.
            viewBinder.tvZoomNumber.animate().setStartDelay(2000).setDuration(250).alpha(0f).start()
            binocularZoomWrapper?.let {
                it.progress = seekBar.progress - 1
                addBinocularZoomTask(
                    videoScale = it.getVideoScale(),
                    playerScale = it.getPlayerScale()
                )
            }
        }
    }
    /**
     * This callback is used only by the ball player. It ignores most events and keeps the ball
     * stream silent at every stage.
     */
    private val ballPlayerStateCallback = object : PlayerStateDelegate.PlayerStateCallback {
        override fun onLiveFinishLog() {}
        override fun onStateChanged(state: Int) {}
        override fun onPlaySuccess() {
            // The first decoded frame replaces the ball's spinner, foreground and cached thumbnail
            // cover.
            viewBinder.dhplayerbarProgressbarBall.isVisible = false
            viewBinder.dhPlayerBall.foreground = null
            viewBinder.dhplayerFirstShowImageBall.isVisible = false
        }

        override fun onVideoSizeChanged(width: Int, height: Int) {}
        override fun onBinocularCameraChangeShot(cameraChangeExtra: String) {
            Logger2.debug(TAG, "GunBallPlayerController#onBinocularCameraChangeShot- emit binocularCameraChangeEvent $cameraChangeExtra")
            // The extra is emitted on the IO dispatcher into the shared flow that
            // addBinocularZoomTask hands to each zoom task.
            binocularCameraChangeEvent?.emitBy(cameraChangeExtra, Dispatchers.IO)
        }

        // A ball error stops its recording and the audio talker, then releases the ball player. It
        // sets ballPlayerRelease first, so the next startBallPlayLiveData prepares the player
        // again instead of seeking it.
        override fun onPlayError(errorCode: Int) {
            bStartRecordBall = false
            mMp4MuxProxyBall?.stopRecord()
            mCameraInfo.stopAudioTalker()
            Logger2.info(TAG, "Stop video player: invoke thread to stop player, player = ${viewBinder.dhPlayerBall}")
            try {
                ballPlayerRelease = true
                mPlayerControllerBall?.setVolume(0f)
                mPlayerControllerBall?.releasePlayer()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                Logger2.info(TAG, "Stop video player: thread to stop player end, player = ${viewBinder.dhPlayerBall}")
            }
            Logger2.info(TAG, "Stop video player: end")
        }

        override fun onPlayCompleted() {
            // A finished ball stream restarts live play on both players, through
            // startPlayLiveData, only in live mode. The camera's schedule must also be on, or the
            // view model must report that the SD card is not the source.
            if (viewModel?.isLive == true) {
                if (mCameraInfo.isCameraScheduleOn || (viewModel?.isPlayWithSDCard(mCameraInfo) == false)) {
                    startPlayLiveData()
                }
            }
        }

        override fun onPlayerPlaying() {
            // Each time playback starts, the ball stream returns to the default scale mode and is
            // muted again.
            mPlayerControllerBall?.setScaleMode(VideoOrientationConstants.DEFAULT_SCALE_MODE)
            mPlayerControllerBall?.setVolume(0f)
        }

        override fun setFishEyeCruiseViewStatus(enable: Boolean) {}
        override fun onPreparedToStart() {
            // Both prepare callbacks clear the release flag, so later live starts can seek instead
            // of rebuilding.
            ballPlayerRelease = false
            mPlayerControllerBall?.setVolume(0f)
        }

        override fun onPlayerPrepared() {
            ballPlayerRelease = false
            mPlayerControllerBall?.enableStatisticInfo(true)
        }

        override fun onPlayTimelineNearEnd() {}
        override fun onPlayVCodec() {}
    }

    /**
     * Property order matters here. Every field declared above this block already exists, but
     * mHandlerCallback and mHandler below are still null while initPlayers, initOpticalZoom and
     * bindEvent run.
     */
    init {
        initPlayers()
        initOpticalZoom()
        bindEvent()
    }

    /**
     * On MSG_START_PLAY_TIMELINE it refreshes the watermark, which posts the same message again.
     * Returning false follows the Handler.Callback contract of not marking the message as handled.
     */
    private val mHandlerCallback = Handler.Callback { msg: Message ->
        if (msg.what == HandlerMsg.MSG_START_PLAY_TIMELINE.ordinal) {
            updateWatermarkTime()
        }
        false
    }
    private val mHandler = WeakHandler(mHandlerCallback)
    
    override fun initAbilities(supportBinocular: Boolean) {
        val resetBinocular = supportBinocular && binocularZoomWrapper == null
        binocularZoomWrapper?.let { enableBinocularZoom(it) }
        mPlayerControllerBall?.apply {
            setDoubleClickEnabled(resetBinocular)
            setTouchPinchEnabled(resetBinocular)
            setTouchMoveEnabled(resetBinocular)
        }
    }
    
    /**
     * The zoom bar is hidden first and stays hidden unless three things hold: dvc_BCZoom exists
     * and is supported, dvc_gbmultiview is supported, and its value is 1. The return inside apply
     * leaves the whole method. A null profile or an unsupported one keeps whatever wrapper was set
     * before.
     */
    override fun handleBinocularZoomSetting(profile: SettingProfile?) {
        setBinocularZoomUIEnable(false, null)
        profile?.general?.apply {
            val dvc_BCZoom = dvc_BCZoom ?: return
            val dvc_gbmultiview = dvc_gbmultiview?.takeIf { it.support > 0 }
            val supportBCZoom = (dvc_gbmultiview != null) && (dvc_BCZoom.support > 0) && ((dvc_gbmultiview.value as Int?) == 1)
            if (!supportBCZoom) return
            // The use case may return null, in which case no wrapper is stored and the bar stays
            // hidden.
            binocularZoomSettingUseCase(dvc_BCZoom)?.let {
                binocularZoomWrapper = it
                enableBinocularZoom(it)
            }
        }
    }
    
    override fun updateBitrate(bitrate: String) {}
    
    override fun initFunctionGroup(menus: List<PlayerOperateMenu>): Boolean = false
    
    override fun onBottomFunctionFragVisibleChanged(visible: Boolean) {}
    
    /**
     * The gun and ball spinners always switch together here.
     */
    override fun setProgressBarVisible(visible: Boolean) {
        viewBinder.dhplayerbarProgressbar.isVisible = visible
        viewBinder.dhplayerbarProgressbarBall.isVisible = visible
    }
    
    override fun showOrHideBinocularZoom(showOrHide: Boolean) {}
    
    /**
     * PTZ commands always go to the ball controller, whatever controllerType asks for.
     */
    override fun getPTZPlayerController(controllerType: PtzController?): CLXPlayerController? = mPlayerControllerBall
    
    // 获取预览view
    override val playerView: CLXPlayerView
        get() = viewBinder.dhPlayer
    override val ballPlayerView: CLXPlayerView
        get() = viewBinder.dhPlayerBall

    // 获取播放控制器
    override val playerController: CLXPlayerController?
        get() = mPlayerControllerGun
    /**
     * Reports two players, matching the two entries in playerControllers.
     */
    override val playersCount: Int
        get() = 2

    override val dragView: GunballDragView get() {
        return viewBinder.dragView
    }

    /**
     * A new map is built on each read. Its values are null until both players are initialised.
     */
    override val playerControllers: Map<IMultiPlayerConfig, CLXPlayerController?>
        get() = mapOf(
            FakeThreeChannelCameraConfig.Gun to mPlayerControllerGun,
            FakeThreeChannelCameraConfig.Ball to mPlayerControllerBall
        )

    /**
     * Ball comes first, flagged true, and gun second, flagged false; each entry is paired with its
     * own status-layout binding and config.
     */
    override val layoutDeviceListItemStatusBindings: List<Triple<Boolean, LayoutDeviceListItemStatusBinding, IMultiPlayerConfig>>
        get() = listOf(
            Triple(true, viewBinder.layoutGunballDeviceStatusBall, FakeThreeChannelCameraConfig.Ball),
            Triple(false, viewBinder.layoutGunballDeviceStatusGun, FakeThreeChannelCameraConfig.Gun)
        )

    /**
     * The gun overlay layGun serves as the target for guide views.
     */
    override val guideTargetView: View?
        get() = viewBinder.layGun

    /**
     * A task needs both the wrapper and the change-event flow; without either, nothing is queued.
     * Of the three callbacks passed in, only the last does anything: it applies each new player
     * ratio to the ball controller.
     */
    private fun addBinocularZoomTask(videoScale: Float, playerScale: Float) {
        val binocularZoomWrapper = binocularZoomWrapper ?: return
        val binocularCameraChangeEvent = binocularCameraChangeEvent ?: return
        val task = createBinocularZoomTaskUseCase(
            binocularZoomWrapper.data,
            videoScale,
            playerScale,
            mCameraInfo,
            mCameraInfo.channelNo,
            "",
            binocularCameraChangeEvent,
            { },
            {},
            { newPlayerRatio ->
                mPlayerControllerBall?.setScaleRation(newPlayerRatio)
            }
        )
        // The queue runs the task with mContext. If the task finally fails and reports a video
        // ratio, handleFinalFailed puts the wrapper and seek bar back to that ratio; a null ratio
        // changes nothing.
        binocularZoomTaskQueueUseCase(mContext, task) { videoRatio ->
            binocularZoomWrapper.handleFinalFailed(videoRatio)
        }
    }

    private fun BinocularZoomWrapper.handleFinalFailed(videoRatio: Float?) {
        if (videoRatio == null) return
        update(videoRatio)
        viewBinder.sbBinocularZoom.progress = progress
        update(videoRatio)
    }

    /**
     * In portrait the gun view is 80:36 plus a 2 dp top margin and the ball view is 80:45. Their
     * heights add up to 81/80 of the width, which sets the drag view's height. For example, a
     * width of 1080 gives 1080*81/80 = 1093 in integer math, plus 2 dp. In landscape both ratios
     * are cleared and the drag view takes the screen height.
     */
    private fun initViewsSize(isPortrait: Boolean) {
        viewBinder.dhPlayer.updateLayoutParams<ConstraintLayout.LayoutParams> {
            topMargin = if (isPortrait) SystemUtils.dp2px(mContext, 2f) else 0
            dimensionRatio = if (isPortrait) "80:36" else null
        }
        viewBinder.dragView.updateLayoutParams<ViewGroup.LayoutParams> {
            height = if (isPortrait) {
                (getRealScreenWidth() * 81 / 80) + SizeUtils.dp2px(2f)
            } else {
                getRealScreenHeight()
            }
        }
        viewBinder.dhPlayerBall.updateLayoutParams<ConstraintLayout.LayoutParams> {
            dimensionRatio = if (isPortrait) "80:45" else null
        }
    }

    private fun bindEvent() {
        // Hides or shows whichever player is the small one. If gun is big, the ball view and its
        // overlay follow the flag; otherwise the gun ones do.
        viewModel?.hideSmallPlayer?.collect(lifecycleScope) {
            if (viewBinder.dragView.isGunInBig) {
                viewBinder.dhPlayerBall.isVisible = !it
                viewBinder.layBall.isVisible = !it
            } else {
                viewBinder.dhPlayer.isVisible = !it
                viewBinder.layGun.isVisible = !it
            }
        }
        // true means one optical zoom step up (+10) and false one step down (-10), the same as the
        // on-screen buttons.
        viewModel?.opticalZoom?.collect(lifecycleScope) {
            if (it) {
                opticalZoomPlus()
            } else {
                opticalZoomSubtract()
            }
        }
        // Only a BLive status re-checks whether the optical zoom bar is shown; other statuses are
        // ignored.
        viewModel?.playerStatusEvent?.collect(lifecycleScope) {
            when (it.first) {
                PlayerStatus.BLive -> resetOpticalZoomUI()
                else -> {}
            }
        }
        viewModel?.showControllerBarEvent?.collect(lifecycleScope) {
            // A hidden controller bar force-hides the optical zoom bar. A shown one runs the
            // normal visibility rules again.
            resetOpticalZoomUI(!it)
        }
        // 监听横竖屏切换
        viewModel?.screenMode?.collect(lifecycleScope) {
            // Waits 100 ms after each screen-mode change before resizing. Only Portrait gets the
            // portrait sizes; any other mode gets the landscape ones.
            delay(100)
            initViewsSize(it == ScreenMode.Portrait)
        }
    }

    /**
     * The wrapper progress snaps to the level marks drawn on the bar. Example: progressMax 100 and
     * bgItemCount 6 give 20 per level, so progress 45 is index 2. Enlarging then goes to 60 and
     * narrowing to 20. At the maximum, or at 1 or below, the request is ignored. bgItemCount must
     * be at least 2, because the step size divides by levelCount - 1.
     */
    private fun binocularZoomStep(enlarge: Boolean) {
        val binocularZoomWrapper = this.binocularZoomWrapper ?: return
        val progressMax = binocularZoomWrapper.progressMax
        val progress = binocularZoomWrapper.progress
        if (enlarge && progress == progressMax) return
        if (!enlarge && progress <= 1) return
        val levelCount = viewBinder.sbBinocularZoom.bgItemCount
        val progressEachLevel = progressMax / (levelCount - 1)
        val currentIndex = progress / progressEachLevel
        Logger2.debug(
            TAG, "LiveFunctionUIPresenter#binocularZoomStep- " +
                "progress=$progress, levelCount=$levelCount, progressEachLevel=$progressEachLevel, " +
                "currentIndex=$currentIndex"
        )
        val nextProgress = if (enlarge) {
            min(progressMax, (currentIndex + 1) * progressEachLevel)
        } else {
            max(0, (currentIndex - 1) * progressEachLevel)
        }
        viewBinder.sbBinocularZoom.progress = nextProgress
        // Setting the seek bar above fires onProgressChanged with fromUser false, which writes
        // progress - 1 into the wrapper. This line runs afterwards so the wrapper ends at
        // nextProgress.
        binocularZoomWrapper.progress = nextProgress
        Logger2.debug(TAG, "LiveFunctionUIPresenter#binocularZoomStep- nextProgress=$nextProgress")
        addBinocularZoomTask(
            videoScale = binocularZoomWrapper.getVideoScale(),
            playerScale = binocularZoomWrapper.getPlayerScale()
        )
    }

    /**
     * bringToFront(Boolean) is CLXPlayerView's own method. Only raising a view does the
     * hide-and-show toggle; lowering one leaves its visibility alone.
     */
    private fun customBringToFront(playerView: CLXPlayerView, isBringToFront: Boolean) {
        playerView.bringToFront(isBringToFront)
        if (isBringToFront) {
            // 需要刷新 view 显示的层级
            playerView.isVisible = false // 隐藏
            playerView.isVisible = true  // 显示
        }
    }

    private fun enableBinocularZoom(binocularZoomWrapper: BinocularZoomWrapper) {
        Logger2.debug(TAG, "GunBallPlayerController#enableBinocularZoom- $binocularZoomWrapper")
        // In hardware mode the maximum scale is set on the controller directly. Otherwise it goes
        // to the media player as a config value times 100, so a real maximum of 4.0 is sent as
        // 400.
        if (mPlayerControllerBall?.isHardWareMode == true) {
            mPlayerControllerBall?.setMaxScale(binocularZoomWrapper.getRealMaxScale())
        } else {
            mPlayerControllerBall?.mediaPlayer?.setConfig(150995020, (binocularZoomWrapper.getRealMaxScale() * 100).toInt())
        }
        Logger2.debug(TAG, "GunBallPlayerController#enableBinocularZoom- mPlayerFunctionController.setBinocularZoomUIEnable")
        setBinocularZoomUIEnable(true, binocularZoomWrapper)
        // While binocular zoom is active, the ball player ignores double taps, pinches and drags,
        // so zoom changes only through the bar and the step buttons.
        mPlayerControllerBall?.run {
            setDoubleClickEnabled(false)
            setTouchPinchEnabled(false)
            setTouchMoveEnabled(false)
        }
    }

    /**
     * Called for each enablePicFocusEvent. It caps the ball zoom the same way as binocular zoom
     * and turns off touch gestures. It then applies the wrapper's real scale in live mode, or 1 in
     * playback.
     */
    private fun enablePicFocus(picFocusWrapper: PicFocusWrapper) {
        Logger2.debug(TAG, "GunBallPlayerController#enablePicFocus- $picFocusWrapper")
        if (mPlayerControllerBall?.isHardWareMode == true) {
            mPlayerControllerBall?.setMaxScale(picFocusWrapper.getRealMaxScale())
        } else {
            // 值为百分比
            mPlayerControllerBall?.mediaPlayer?.setConfig(150995020, picFocusWrapper.getRealMaxScale() * 100)
        }
        Logger2.debug(TAG, "GunBallPlayerController#enablePicFocus- mPlayerFunctionController.setPicFocusEnable=${mPlayerControllerBall != null}")
        mPlayerControllerBall?.run {
            setDoubleClickEnabled(false)
            setTouchPinchEnabled(false)
            setTouchMoveEnabled(false)
        }
        val enablePicFocus = viewModel?.isLive ?: false
        val ratio = if (enablePicFocus) 1f * picFocusWrapper.getRealScale() else 1f
        mPlayerControllerBall?.setScaleRation(ratio)
    }

    /**
     * The ball frame is cached and saved under srcId plus the QVGA suffix; the gun frame uses the
     * bare srcId. initPlayerCovers reads these same two keys back as the start-up covers. When a
     * controller is null or gives no frame, nothing is stored.
     */
    private fun getBallLastFrame() {
        val bitmap = mPlayerControllerBall?.captureFrame()
        if (bitmap != null) {
            Logger2.debug("MultiChannelPlayerController", "get ball bitmap")
            DHThumbnailManager.getInstace().putBitmapToLruCache(mCameraInfo.srcId + DHThumbnailManager.getQvgaSuffix(), mCameraInfo.channelNo, bitmap)
            mCameraInfo.saveThumbnailToLocal(bitmap, mCameraInfo.srcId + DHThumbnailManager.getQvgaSuffix())
        }
    }

    private fun getGunLastFrame() {
        val bitmap = mPlayerControllerGun?.captureFrame()
        if (bitmap != null) {
            Logger2.debug("MultiChannelPlayerController", "get gun bitmap")
            DHThumbnailManager.getInstace().putBitmapToLruCache(mCameraInfo.srcId, mCameraInfo.channelNo, bitmap)
            mCameraInfo.saveThumbnailToLocal(bitmap)
        }
    }

    /**
     * Orientation comes from ScreenUtils; the view model's isLand appears only in the log next to
     * it.
     */
    private fun getRealScreenHeight(): Int {
        val isLand = ScreenUtils.isLandscape()
        Logger2.debug(TAG, "FakeThreeChannelPlayer#getRealScreenHeight- isLand: ${this.isLand} or $isLand")
        return if (isLand) {
            ScreenUtils.getScreenHeight()
        } else {
            ScreenUtils.getScreenWidth()
        }
    }

    private fun getRealScreenWidth(): Int {
        val isLand = ScreenUtils.isLandscape()
        Logger2.debug(TAG, "FakeThreeChannelPlayer#getRealScreenWidth- isLand: ${this.isLand} or $isLand")
        return if (isLand) {
            ScreenUtils.getScreenHeight()
        } else {
            ScreenUtils.getScreenWidth()
        }
    }

    /**
     * Property initializers call this, so it may read only the constructor's viewBinder.
     */
    private fun getRootView(): View {
        return viewBinder.root
    }

    /**
     * seekBar.min exists only on API 26 and later, so older releases use 0. A VerticalTextSeekBar
     * always treats 1 as its minimum. This runs on each drag of the user and each set through
     * updateSeekBarProgress.
     */
    private fun handleUserSeekToLimitValue(seekBar: SeekBar, progress: Int) {
        val minValue = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            seekBar.min
        } else {
            0
        }
        val realMinValue = if (seekBar is VerticalTextSeekBar) {
            1
        } else {
            minValue
        }
        // At or below the minimum the short-focus toast shows, exactly at the maximum the
        // long-focus toast shows, and nothing shows in between. For example, progress 1 on a
        // VerticalTextSeekBar gives the short toast.
        if (progress <= realMinValue) {
            SystemUtils.showShortToast(mContext, mContext.resources?.getString(R.string.focus_change_short))
        } else if (progress == seekBar.max) {
            SystemUtils.showShortToast(mContext, mContext.resources?.getString(R.string.focus_change_long))
        }
    }

    private fun initBallPlayer() {
        // Only the ball view is bound to CHANNELNAME_GUNBALL, and this happens before init; the
        // gun view keeps its default channel.
        viewBinder.dhPlayerBall.setUseChannel(ChannelName.CHANNELNAME_GUNBALL)
        viewBinder.dhPlayerBall.init(
            false,
            mCameraInfo.useHardwareDecode(preset = true),
            mCameraInfo,
            mCameraInfo.isLowPower
        )
        // Retry is on with a retry time of 0 and an empty list of next times. The SD-card answer
        // is false when there is no view model.
        viewBinder.dhPlayerBall.setPlayerViewCallback(object : BaseCLXPlayerViewCallback(mCameraInfo) {
            override fun isPlaySdCard(): Boolean = viewModel?.isPlayWithSDCard(mCameraInfo) ?: false
            // The proxy is created and initialised once, but each call creates a new handle for
            // the camera's audio format in the record directory.
            override fun getRecordingHandler(): Long {
                if (mMp4MuxProxyBall == null) {
                    mMp4MuxProxyBall = Mp4MuxProxy()
                    mMp4MuxProxyBall!!.init()
                }
                return mMp4MuxProxyBall!!.createHandle(
                    mCameraInfo.getAudioFormat(),
                    LiveUtils.getRecordDir(mContext)
                )
            }

            override fun enableRetry(): Boolean = true
            override fun getRetryTime(): Int = 0
            override fun getNextTimeList(): LongArray = longArrayOf()
        })
        // The controller exists only after init, so this fetch must stay after the init call
        // above.
        mPlayerControllerBall = viewBinder.dhPlayerBall.getPlayerController()
        mPlayerControllerBall?.setPlayerStateDelegate(
            PlayerStateDelegate(
                ballPlayerStateCallback,
                mContext.findLifecycleScopeOrOther()
            )
        )
        // Returns the controller of the player now in the small slot: ball when gun is big,
        // otherwise gun.
        viewBinder.dhPlayerBall.setOnPlayerInPlayerTouchEnableListener {
            if (viewBinder.dragView.isGunInBig) {
                mPlayerControllerBall
            } else {
                viewBinder.dhPlayer.getPlayerController()
            }
        }
        // In landscape, tapping the ball while it is the small view swaps the views. Any other tap
        // toggles the controller bar; a null flag counts as false, so the bar is turned on.
        viewBinder.dhPlayerBall.setOnClickListener {
            if (isLand && viewBinder.dragView.isGunInBig) {
                onSmallViewClick()
            } else {
                viewModel?.isShowControllerBar = viewModel?.isShowControllerBar != true
            }
        }
        viewBinder.layBall.setOnClickListener {
            if (isLand && viewBinder.dragView.isGunInBig) {
                onSmallViewClick()
            } else {
                viewModel?.isShowControllerBar = viewModel?.isShowControllerBar != true
            }
        }

        viewBinder.dhPlayerBall.setInnerDataSource(object : CLXPlayerViewInnerDataSource {
            // Both views take their zoom value from ZoomValueUtils with the current live flag; no
            // request id is supplied.
            override fun getZoomValue(): Int = ZoomValueUtils.getZoomValue(mCameraInfo, viewModel?.isLive == true)
            override fun getReqId(): String? = null
        })

        // Scale-ratio and pic-focus events from the view model act on the ball controller only.
        viewModel?.scaleRationEvent?.collect(lifecycleScope) {
            mPlayerControllerBall?.setScaleRation(it)
        }
        viewModel?.enablePicFocusEvent?.collect(lifecycleScope) {
            enablePicFocus(it)
        }
    }

    /**
     * Each step button moves one level, then shows the new scale and fades it out after 2000 ms.
     * This setup runs again every time the bar is enabled.
     */
    private fun initBinocularZoomSteppingUI(binocularZoomWrapper: BinocularZoomWrapper) {
        fun updateZoomNumber() {
            viewBinder.tvZoomNumber.run {
                text = binocularZoomWrapper.getShowScaleString()
                animate().cancel()
                alpha = 1f
                isVisible = true
                animate().setStartDelay(2000).setDuration(250).alpha(0f).start()
            }
        }

        viewBinder.ivBinocularZoomEnlarge.onClick(0L) {
            binocularZoomStep(enlarge = true)
            updateZoomNumber()
        }
        viewBinder.ivBinocularZoomNarrow.onClick(0L) {
            binocularZoomStep(enlarge = false)
            updateZoomNumber()
        }
    }

    private fun initGunPlayer() {
        viewBinder.dhPlayer.init(
            false,
            mCameraInfo.useHardwareDecode(preset = true),
            mCameraInfo,
            mCameraInfo.isLowPower
        )

        // This mirrors the ball view with the roles swapped: a tap swaps the views only when the
        // gun is the small one in landscape.
        viewBinder.dhPlayer.setOnClickListener {
            if (isLand && !viewBinder.dragView.isGunInBig) {
                onSmallViewClick()
            } else {
                viewModel?.isShowControllerBar = viewModel?.isShowControllerBar != true
            }
        }
        viewBinder.layGun.setOnClickListener {
            if (isLand && !viewBinder.dragView.isGunInBig) {
                onSmallViewClick()
            } else {
                viewModel?.isShowControllerBar = viewModel?.isShowControllerBar != true
            }
        }
        viewBinder.dhPlayer.setInnerDataSource(object : CLXPlayerViewInnerDataSource {
            override fun getZoomValue(): Int = ZoomValueUtils.getZoomValue(mCameraInfo, viewModel?.isLive == true)
            override fun getReqId(): String? = null
        })
        // 如果是私有模式，先获取 token
        if (mCameraInfo.isPrivateShare) {
            Privarex.getInstance().getSharedCameraToken(mCameraInfo.shareId, clCallBack<ShareIdToTokenResult> { result ->
                if ((result != null) && (result.code == 0)) {
                    mDeviceData.setDeviceDataParams("token", result.token)
                    viewBinder.dhPlayer.setShareToken(result.token)
                }
            })
        }
        // The gun view asks for its mute state through this source, which reads the stored
        // preference each time.
        viewBinder.dhPlayer.setOnPlayerDataSource { isMute() }

        viewBinder.dhPlayer.setPlayerViewCallback(object : BaseCLXPlayerViewCallback(mCameraInfo) {
            override fun isPlaySdCard(): Boolean = viewModel?.isPlayWithSDCard(mCameraInfo) ?: false
            override fun getRecordingHandler(): Long {
                if (mMp4MuxProxyGun == null) {
                    mMp4MuxProxyGun = Mp4MuxProxy()
                    mMp4MuxProxyGun!!.init()
                }
                // Unlike the ball handle, this one is created with -2 and the camera's dvbHWSP
                // value.
                return mMp4MuxProxyGun!!.createHandle(-2, mCameraInfo.dvbHWSP,
                    LiveUtils.getRecordDir(mContext))
            }

            override fun enableRetry(): Boolean = true
            override fun getRetryTime(): Int = 0
            override fun getNextTimeList(): LongArray = longArrayOf()
        })
        mPlayerControllerGun = viewBinder.dhPlayer.getPlayerController()
        mPlayerControllerGun?.setPlayerStateDelegate(
            PlayerStateDelegate(
                object : PlayerStateDelegate.PlayerStateCallback by playerStateCallback {
                    override fun onPlaySuccess() {
                        viewBinder.dhplayerbarProgressbar.isVisible = false
                        viewBinder.dhplayerFirstShowImage.isVisible = false
                        viewBinder.dhPlayer.foreground = null
                        playerStateCallback.onPlaySuccess()
                    }
                },
                mContext.findLifecycleScopeOrOther()
            )
        )
    }

    private fun initOpticalZoom() {
        // The bar is first shown or hidden by the current rules, then starts from the optical zoom
        // value last saved for the camera.
        resetOpticalZoomUI()
        viewBinder.verticalSeekBar.progress = mCameraInfo.opticalZoomValue
        viewBinder.verticalSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Limit toasts appear only during a user drag. Saving waits until the touch ends,
                // so a drag sends one request.
                if (fromUser) handleUserSeekToLimitValue(seekBar, progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                updateSeekBarProgress(seekBar.progress)
            }
        })

        viewBinder.zoomPlus.setOnClickListener {
            opticalZoomPlus()
        }

        viewBinder.zoomSubtract.setOnClickListener {
            opticalZoomSubtract()
        }
    }

    private fun initPlayers() {
        // The ball gets 5/9 of the drag view's height and the gun 4/9. These match the portrait
        // ratios in initViewsSize: 45/81 and 36/81.
        viewBinder.dragView.setBallHeightPercent(5f / 9f)
        viewBinder.dragView.setGunHeightPercent(4f / 9f)

        viewBinder.viewPlayerCover.onClick {
            if (isLand && !viewBinder.dragView.isGunInBig) {
                onSmallViewClick()
            } else {
                viewModel?.isShowControllerBar = viewModel?.isShowControllerBar != true
            }
        }
        viewBinder.viewPlayerBallCover.onClick {
            if (isLand && viewBinder.dragView.isGunInBig) {
                onSmallViewClick()
            } else {
                viewModel?.isShowControllerBar = viewModel?.isShowControllerBar != true
            }
        }
        // Sizing runs before both players are created. Covers come last, once both views are
        // initialised.
        initViewsSize(true)
        initBallPlayer()
        initGunPlayer()
        initPlayerCovers()
    }

    /**
     * Starts the watermark loop only when the camera supports a time watermark and its status
     * equals "On", ignoring case. Otherwise it hides the watermark and removes any queued message,
     * which ends the loop.
     */
    internal fun initWatermarkTime() {
        if (mCameraInfo.isSupportTimeWatermark && mCameraInfo.timeWatermarkStatus.equals("On", ignoreCase = true)) {
            viewBinder.llWatermark.isVisible = true
            mHandler.sendEmptyMessage(HandlerMsg.MSG_START_PLAY_TIMELINE.ordinal)
        } else {
            viewBinder.llWatermark.isVisible = false
            mHandler.removeMessages(HandlerMsg.MSG_START_PLAY_TIMELINE.ordinal)
        }
    }

    /**
     * Reads false when there is no view model or the mode is not Landscape.
     */
    private val isLand: Boolean
        get() = viewModel?.screenMode?.value == ScreenMode.Landscape

    /**
     * An unset preference counts as muted.
     */
    private fun isMute(): Boolean = preference.getBoolean("LivePreviewMute", true)

    private fun onStopRecordBall() {
        // Stops only while a ball recording is active and its proxy exists; otherwise the flag
        // stays unchanged.
        if (!bStartRecordBall) return
        mMp4MuxProxyBall?.let {
            bStartRecordBall = false
            it.stopRecord()
        }
    }

    private fun onStopRecordGun() {
        // The refresh event is emitted on every call, even when no gun recording is running.
        viewModel?.refreshPlayerEvent?.emitBy(true)
        if (!bStartRecordGun) return
        mMp4MuxProxyGun?.let {
            bStartRecordGun = false
            it.stopRecord()
            // Only an actual stop reports Record false to the status flow.
            viewModel?.playerStatusEvent?.emitBy(PlayerStatus.Record to false)
        }
    }

    /**
     * One step is 10, capped at 100, so 95 becomes 100.
     */
    private fun opticalZoomPlus() {
        var progress = viewBinder.verticalSeekBar.progress + 10
        if (progress > 100) {
            progress = 100
        }
        updateSeekBarProgress(progress)
    }

    private fun opticalZoomSubtract() {
        var progress = viewBinder.verticalSeekBar.progress - 10
        // One step down is 10, floored at 1, so 5 becomes 1.
        if (progress < 1) {
            progress = 1
        }
        updateSeekBarProgress(progress)
    }

    private fun pauseBallPlayer() {
        mPlayerControllerBall?.let {
            try {
                // A controller with playStatus 5 or above is paused. Anything lower is stopped and
                // released instead, which also ends recording. The spinner is hidden in every
                // case, and exceptions are only printed.
                if (it.playStatus >= 5) {
                    Logger2.info("MultiChannelPlayerController", "Pause video player: player = ${viewBinder.dhPlayerBall}")
                    it.pause()
                } else {
                    Logger2.info("MultiChannelPlayerController", "Stop video player because the player is not prepared")
                    stopBallPlayer()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                Logger2.info("MultiChannelPlayerController", "Pause video player end, player = ${viewBinder.dhPlayerBall}")
            }
        }
        viewBinder.dhplayerbarProgressbarBall.isVisible = false
    }

    private fun pauseGunPlayer() {
        Logger2.info(TAG, "Pause video player: start")
        mPlayerControllerGun?.let {
            try {
                // Same rule as the ball: status 5 or above pauses, anything lower goes through
                // stopGunPlayer.
                if (it.playStatus >= 5) {
                    Logger2.info(TAG, "Pause video player: player = ${viewBinder.dhPlayer}")
                    Logger2.info(TAG, "ball player pause")
                    it.pause()
                } else {
                    Logger2.info(TAG, "Stop video player because the player is not prepared")
                    stopGunPlayer()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                Logger2.info(TAG, "Pause video player end, player = ${viewBinder.dhPlayer}")
            }
        }
        viewBinder.dhplayerbarProgressbar.isVisible = false
    }

    private fun resetBinocularZoomUI() {
        // In landscape the binocular bar shows only when a wrapper exists and the ball is the big
        // view. In portrait a wrapper alone is enough.
        if (isLand) {
            setBinocularZoomUIEnable(!viewBinder.dragView.isGunInBig && (binocularZoomWrapper != null), binocularZoomWrapper)
        } else {
            setBinocularZoomUIEnable(binocularZoomWrapper != null, binocularZoomWrapper)
        }
    }

    private fun resetOpticalZoomUI(forceHide: Boolean = false) {
        // The bar hides when forced, when the view model reports not live, on a private share, or
        // when the camera lacks optical zoom. A missing view model does not hide it. Otherwise
        // landscape shows it only when the ball is big, and portrait always shows it.
        if (forceHide || (viewModel?.isLive == false)) {
            viewBinder.clOpticalZoomContainer.isVisible = false
            return
        }
        if (mCameraInfo.isPrivateShare || !mCameraInfo.isSupportOpticalZoom) {
            viewBinder.clOpticalZoomContainer.isVisible = false
            return
        }
        if (isLand) {
            viewBinder.clOpticalZoomContainer.isVisible = !viewBinder.dragView.isGunInBig
        } else {
            viewBinder.clOpticalZoomContainer.isVisible = true
        }
    }

    // 枪球机的双目变焦特殊处理
    private fun setBinocularZoomUIEnable(enable: Boolean, binocularZoomWrapper: BinocularZoomWrapper?) {
        Logger2.debug(TAG, "LiveFunctionUIPresenter#setBinocularZoomUIEnable- $enable, ${binocularZoomWrapper}")
        // The listener is detached first so the progress set below does not run onProgressChanged
        // and rewrite the wrapper. It is attached again only at the end of the enable path.
        viewBinder.sbBinocularZoom.setOnSeekBarChangeListener(null)
        enableBinocularZoom = enable
        if (enable && (binocularZoomWrapper != null)) {
            viewBinder.clBinocularZoomContainer.isVisible = true
            initBinocularZoomSteppingUI(binocularZoomWrapper)
            val progress = binocularZoomWrapper.progress
            Logger2.debug(TAG, "LiveFunctionUIPresenter#setBinocularZoomEnable- progress=${progress}, init scale=${binocularZoomWrapper.getPlayerScale()}")
            // The ball stream takes the wrapper's player scale in live mode and 1 in playback. The
            // task queue starts from that ratio and the wrapper's video scale.
            val ratio = if (viewModel?.isLive == true) binocularZoomWrapper.getPlayerScale() else 1f
            mPlayerControllerBall?.setScaleRation(ratio)
            binocularZoomTaskQueueUseCase.currentBinocularZoom = ratio
            binocularZoomTaskQueueUseCase.currentSettingBinocularZoom = binocularZoomWrapper.getVideoScale()
            viewBinder.sbBinocularZoom.progress = progress
            // The wrapper returns a function, which is called with the bar's item count to find
            // the highlighted dot.
            viewBinder.sbBinocularZoom.bgDotIndex = binocularZoomWrapper.getBgDotIndexCal()(viewBinder.sbBinocularZoom.bgItemCount)
            viewBinder.sbBinocularZoom.setOnSeekBarChangeListener(onBinocularZoomSeekBarChangeListener)
        } else {
            viewBinder.clBinocularZoomContainer.isVisible = false
        }
    }

    private fun startBallPlayLiveData() {
        viewBinder.dhplayerbarProgressbarBall.isVisible = true
        // A full restart happens in three cases: the ball was released, it has no controller, or
        // its status is 5 or below. Any existing media player is released, then the player is
        // prepared, reset to the default scale and started. Otherwise the running player only
        // seeks with offset 0 and the array {1, 0, 0}, as the gun path does.
        if (ballPlayerRelease || null == mPlayerControllerBall || mPlayerControllerBall!!.playStatus <= 5) {
            if (mPlayerControllerBall != null && mPlayerControllerBall!!.mediaPlayer != null) {
                Logger2.info("MultiChannelPlayerController", "startPlayLiveData getMediaPlayer not null, release")
                mPlayerControllerBall?.releasePlayer()
            }
            mPlayerControllerBall?.preparePlayer()
            mPlayerControllerBall?.setScaleMode(VideoOrientationConstants.DEFAULT_SCALE_MODE)
            Logger2.info(TAG, "startPlayLiveData start, CLPlayer status: " + (mPlayerControllerBall?.playStatus?.toString()))
            mPlayerControllerBall?.start()
            Logger2.info(TAG, "startPlayLiveData end")
            return
        }
        mPlayerControllerBall?.seek(0, longArrayOf(1, 0, 0))
        Logger2.info(TAG, "startPlayLiveData start, CLPlayer seek")
    }

    private fun startBallPlayTimelineData(timeLines: LongArray?, server: String) {
        viewBinder.dhplayerbarProgressbarBall.isVisible = true
        // Before switching from live to a timeline, the current live frame is saved as the ball
        // thumbnail.
        if ((viewModel?.isLive == true) && viewBinder.dhPlayerBall.canCaptureFrame()) {
            getBallLastFrame()
        }
        mPlayerControllerBall?.setPlaybackSpeed(1.0)
        mPlayerControllerBall?.let { ctrl ->
            if (ctrl.playStatus == 10) {
                ctrl.start()
            }

            if (viewModel?.isPlayWithSDCard(mCameraInfo) == true) {
                ctrl.seek(0, timeLines)
            } else {
                ctrl.seekBucket(0, timeLines, server)
            }
        }
        Logger2.info("MultiChannelPlayerController", "startPlayTimelineData end ")
    }

    private fun startGunPlayLiveData() {
        Logger2.info(TAG, "startPlayLiveData start, CLPlayer bReleasing:$gunPlayerRelease")
        // Same decision as the ball: if the player was released, has no controller, or is at
        // status 5 or below, it is rebuilt; otherwise it only seeks.
        if (gunPlayerRelease || null == mPlayerControllerGun || mPlayerControllerGun!!.playStatus <= 5) {
            if (mPlayerControllerGun != null && mPlayerControllerGun!!.mediaPlayer != null) {
                Logger2.info(TAG, "gun releasePlayer")
                mPlayerControllerGun?.releasePlayer()
            }
            Logger2.info("LivePlayer", "preparePlayer")
            mPlayerControllerGun?.preparePlayer()
            mPlayerControllerGun?.setScaleMode(VideoOrientationConstants.DEFAULT_SCALE_MODE)
            Logger2.info(TAG, "startPlayLiveData start, CLPlayer status: " + mPlayerControllerGun?.playStatus.toString())
            Logger2.info("LivePlayer", "start")
            mPlayerControllerGun?.start()
            Logger2.info(TAG, "startPlayLiveData end")
            return
        }
        Logger2.info("LivePlayer", "PlayerController seek to live")
        mPlayerControllerGun?.seek(0, longArrayOf(1, 0, 0))
        Logger2.info("MultiChannelPlayerController", "startPlayLiveData start, CLPlayer seek")
    }

    private fun startGunPlayTimelineData(timeLines: LongArray?, host: String) {
        val timelineDesc = Arrays.toString(timeLines)
        Logger2.debug(TAG, "startPlayTimelineData- timelineArr=${timelineDesc}, server=${host}")
        // Saves the live gun frame first. If the controller is missing it returns after that, and
        // the statistics events below are skipped.
        if ((viewModel?.isLive == true) && viewBinder.dhPlayer.canCaptureFrame()) {
            getGunLastFrame()
        }
        val ctrl = mPlayerControllerGun ?: return
        Logger2.info("MultiChannelPlayerController", "startPlayTimelineData start, CLPlayer status: " + ctrl.playStatus)
        if (ctrl.playStatus == 10) {
            Logger2.info("MultiChannelPlayerController", "start")
            ctrl.start()
        }
        // The audio talker is destroyed before every timeline seek on the gun.
        mCameraInfo.destroyAudioTalker()
        if (viewModel?.isPlayWithSDCard(mCameraInfo) == true) {
            Logger2.info("MultiChannelPlayerController", "PlayerController sdcard seek to $timeLines")
            ctrl.seek(0, timeLines)
        } else {
            val timelinesVal = timeLines?.let { Arrays.toString(it) }
            Logger2.info("MultiChannelPlayerController", "PlayerController cloud seek to $timelinesVal")
            ctrl.seekBucket(0, timeLines, host)
        }
        UmengDurationUtils.logTimedEvent(UmengDurationUtils.EventType.RenderTimeline)
        StatisticAgent.getInstance().onEvent(mContext, "playing_timeline")
        Logger2.info("MultiChannelPlayerController", "startPlayTimelineData end ")
    }

    private fun startRecordBall() {
        // Free space under 100 blocks a new recording, but not a call made while one is already
        // running. If no proxy exists yet, nothing starts and the flag stays false.
        if (!bStartRecordBall && SystemUtils.getSDFreeSize() < 100) {
            SystemUtils.showShortToast(mContext, R.string.live_recorded_video_no_space)
            return
        }
        mMp4MuxProxyBall?.let {
            bStartRecordBall = true
            // The ball recording stops by itself when the listener reports false.
            it.startRecord(MultiChannelPlayerController.RecordListener(mContext) { isStart ->
                if (!isStart) {
                    this.onStopRecordBall()
                }
            })
            mRecordBitmapBall = mPlayerControllerBall?.captureFrame()
        }
    }

    /**
     * Speed is reported disabled while recording starts and reported enabled again after the
     * listener fires. Success in landscape only shows a toast. Success in portrait sends the gun
     * and ball frames. Failure stops the recording and shows the failed-setting toast.
     */
    private fun startRecordGun() {
        if (!bStartRecordGun && SystemUtils.getSDFreeSize() < 100) {
            SystemUtils.showShortToast(mContext, R.string.live_recorded_video_no_space)
            return
        }
        mMp4MuxProxyGun?.let {
            bStartRecordGun = true
            viewModel?.operateSettingForUI?.emitBy(PlayerFunctionUI(PlayerOperateMenu.Speed, null, false))
            it.startRecord(MultiChannelPlayerController.RecordListener(mContext) { isSuccess: Boolean ->
                val bitmaps = if (isSuccess) {
                    if (this@FakeThreeChannelPlayer.isLand) {
                        SystemUtils.showShortToast(mContext, R.string.live_record_success)
                        null
                    } else {
                        arrayListOf(mRecordBitmapGun, mRecordBitmapBall)
                    }
                } else {
                    onStopRecordGun()
                    SystemUtils.showShortToast(mContext, R.string.common_setting_failed)
                    null
                }
                viewModel?.operateSettingForUI?.emitBy(PlayerFunctionUI(PlayerOperateMenu.Record, false, null, bitmaps))
                viewModel?.operateSettingForUI?.emitBy(PlayerFunctionUI(PlayerOperateMenu.Speed, null, true))
            })
            // The frame is captured after startRecord returns; the success callback later reads
            // this field together with mRecordBitmapBall.
            mRecordBitmapGun = mPlayerControllerGun?.captureFrame()
        }
    }

    private fun stopBallPlayer() {
        // Recording stops before the release. The release flag is set before releasePlayer, so
        // even a release that throws leads to a rebuild on the next live start.
        onStopRecordBall()
        Logger2.info("MultiChannelPlayerController", "Stop video player: invoke thread to stop player, player = ${viewBinder.dhPlayerBall}")
        try {
            ballPlayerRelease = true
            mPlayerControllerBall?.setVolume(0f)
            mPlayerControllerBall?.releasePlayer()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            Logger2.info("MultiChannelPlayerController", "Stop video player: thread to stop player end, player = ${viewBinder.dhPlayerBall}")
        }
    }

    private fun stopGunPlayer() {
        // Stopping the gun also hides its spinner, stops its recording and emits the refresh event
        // through onStopRecordGun.
        viewBinder.dhplayerbarProgressbar.isVisible = false
        onStopRecordGun()
        Logger2.info("MultiChannelPlayerController", "Stop video player: invoke thread to stop player, player = ${viewBinder.dhPlayer}")
        try {
            gunPlayerRelease = true
            mPlayerControllerGun?.setVolume(0f)
            mPlayerControllerGun?.releasePlayer()
            Logger2.info("MultiChannelPlayerController", "releaseBallPlayer")
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            Logger2.info("MultiChannelPlayerController", "Stop video player: player == null")
        }
        Logger2.info("MultiChannelPlayerController", "Stop video player: end")
    }

    private fun updateOpticalZoom(progress: Int) {
        Logger2.debug(TAG, "GunBallPlayerController#updateOpticalZoom- progress=${progress}")
        // The new value is cached on the camera only when the save returns failflag 0. After a
        // failed save, initOpticalZoom later starts from the old value.
        SaveSettingTask.saveSettingByPath(mCameraInfo.srcId, mCameraInfo.channelNo, 98, progress, clCallBack<EsdRequestResult> { result ->
            result?.let {
                if (it.failflag == 0) {
                    mCameraInfo.opticalZoomValue = progress
                }
            }
        })
    }

    private fun updateSeekBarProgress(progress: Int) {
        // Setting progress here fires onProgressChanged with fromUser false, so that listener
        // shows no toast. This line's explicit check shows it instead, and then the value is
        // saved.
        viewBinder.verticalSeekBar.progress = progress
        handleUserSeekToLimitValue(viewBinder.verticalSeekBar, progress)
        updateOpticalZoom(progress)
    }

    private fun updateWatermarkTime() {
        val ctrl = mPlayerControllerGun ?: return
        val currentTime = ctrl.currentTime
        // A time of 0 returns without posting again, so the watermark loop stops until
        // initWatermarkTime restarts it.
        if (currentTime == 0L) {
            return
        }
        val formatWatermarkTime = SystemUtils.getFormatWatermarkTime(currentTime)
        viewBinder.tvTimeLeft.text = formatWatermarkTime
        viewBinder.tvTimeRight.text = formatWatermarkTime
        // The text is 16 sp when the gun fills the landscape screen and 8 sp otherwise. A refresh
        // is scheduled every 300 ms.
        if (isLand && viewBinder.dragView.isGunInBig) {
            viewBinder.tvTimeLeft.textSize = 16f
            viewBinder.tvTimeRight.textSize = 16f
        } else {
            viewBinder.tvTimeLeft.textSize = 8f
            viewBinder.tvTimeRight.textSize = 8f
        }
        mHandler.sendEmptyMessageDelayed(HandlerMsg.MSG_START_PLAY_TIMELINE.ordinal, 300)
    }

    private fun updateZoomUI() {
        // In landscape the ball view is raised above the gun; in portrait neither is raised. After
        // that, both zoom bars and both scale modes are reset.
        if (!isLand) {
            customBringToFront(viewBinder.dhPlayerBall, false)
            customBringToFront(viewBinder.dhPlayer, false)
        } else {
            customBringToFront(viewBinder.dhPlayerBall, true)
            customBringToFront(viewBinder.dhPlayer, false)
        }
        resetBinocularZoomUI()
        resetOpticalZoomUI()
        mPlayerControllerGun?.setScaleMode(VideoOrientationConstants.DEFAULT_SCALE_MODE)
        mPlayerControllerBall?.setScaleMode(VideoOrientationConstants.DEFAULT_SCALE_MODE)
    }

    /**
     * PTZ in landscape is allowed only when the ball, whose controller takes PTZ, is the big view.
     */
    override fun supportLandPtz(): Boolean = !viewBinder.dragView.isGunInBig

    override fun supportLandOpticalZoom(): Boolean = false

    override fun supportLandPicFocus(): Boolean {
        // Pic focus is always available in portrait. In landscape it needs the ball to be the big
        // view.
        return !isLand || !viewBinder.dragView.isGunInBig
    }

    override fun setVolume(volume: Float) {
        // The ball is forced to 0 and only the gun takes the requested volume.
        mPlayerControllerBall?.setVolume(0f)
        mPlayerControllerGun?.setVolume(volume)
    }

    override fun getLastPlayerFrame() {
        getBallLastFrame()
        getGunLastFrame()
    }

    override fun screenShot() {
        // Views hidden by hideSmallPlayer are shown so both players can be captured, then hidden
        // again in the callback. The root view's context must be an Activity for the progress
        // circle cast. The capture runs 2000 ms after the call.
        var isBallHide = false
        var isGunHide = false
        if (viewBinder.layBall.visibility != View.VISIBLE) {
            isBallHide = true
            viewBinder.layBall.visibility = View.VISIBLE
            viewBinder.dhPlayerBall.visibility = View.VISIBLE
        }
        if (viewBinder.layGun.visibility != View.VISIBLE) {
            isGunHide = true
            viewBinder.layGun.visibility = View.VISIBLE
            viewBinder.dhPlayer.visibility = View.VISIBLE
        }
        SystemUtils.showProgressCircle((mContext as Activity))
        viewBinder.root.postDelayed({
            SnapshotManager.getInstance().screenshotGunBall(mContext, mPlayerControllerBall, mPlayerControllerGun, LiveUtils.getFilePath(mContext)) {
                SystemUtils.hideProgressCircle()
                viewModel?.operateSettingForUI?.emitBy(PlayerFunctionUI(PlayerOperateMenu.Capture, null, null, it))
                if (isBallHide) {
                    viewBinder.layBall.isVisible = false
                    viewBinder.dhPlayerBall.isVisible = false
                }
                if (isGunHide) {
                    viewBinder.layGun.isVisible = false
                    viewBinder.dhPlayer.isVisible = false
                }
            }
        }, 2000)
    }

    override fun startPlayer() {
        // Resumes gun then ball, without the prepare or rebuild logic of startPlayLiveData.
        mPlayerControllerGun?.start()
        mPlayerControllerBall?.start()
    }

    override fun pausePlayer() {
        pauseBallPlayer()
        pauseGunPlayer()
    }

    override fun startPlayLiveData() {
        // The ball starts first, then the gun; each decides separately whether to rebuild or only
        // seek.
        startBallPlayLiveData()
        startGunPlayLiveData()
    }

    override fun stopPlayer() {
        // The audio talker goes first. Each stop then ends that side's recording and sets its
        // release flag.
        mCameraInfo.destroyAudioTalker()
        stopBallPlayer()
        stopGunPlayer()
    }

    override fun releasePlayer() {
        // Releases both players directly, without the recording stop or release flags that
        // stopPlayer uses.
        mPlayerControllerGun?.releasePlayer()
        mPlayerControllerBall?.releasePlayer()
    }

    override fun onLandscape() {
        updateZoomUI()
    }

    override fun onPortrait() {
        // Portrait always puts the gun in the big slot and shows any view hidden by
        // hideSmallPlayer before resetting the zoom UI.
        if (!viewBinder.dragView.isGunInBig) {
            onSmallViewClick()
        }
        if (viewBinder.layBall.visibility != View.VISIBLE) {
            viewBinder.layBall.visibility = View.VISIBLE
            viewBinder.dhPlayerBall.visibility = View.VISIBLE
        }
        if (viewBinder.layGun.visibility != View.VISIBLE) {
            viewBinder.layGun.visibility = View.VISIBLE
            viewBinder.dhPlayer.visibility = View.VISIBLE
        }
        updateZoomUI()
    }

    /**
     * Only the gun's spinner and covers are cleared; the ball clears its own in its onPlaySuccess.
     */
    override fun showPlayerBufferingEndView() {
        viewBinder.dhplayerbarProgressbar.isVisible = false
        viewBinder.dhplayerFirstShowImage.isVisible = false
        viewBinder.dhPlayer.foreground = null
    }

    override fun startPlayTimelineData(timelineSelArr: LongArray?, recordId: String) {
        // recordId is passed to both players as the server or host for cloud seeks.
        startBallPlayTimelineData(timelineSelArr, recordId)
        startGunPlayTimelineData(timelineSelArr, recordId)
    }

    override fun offline() {
        viewBinder.dhPlayer.isVisible = false
        viewBinder.dhPlayerBall.isVisible = false
    }

    /**
     * Only views whose overlay is still visible return, so a small player hidden by
     * hideSmallPlayer stays hidden.
     */
    override fun online() {
        if (viewBinder.layGun.isVisible) {
            viewBinder.dhPlayer.isVisible = true
        }
        if (viewBinder.layBall.isVisible) {
            viewBinder.dhPlayerBall.isVisible = true
        }
    }

    override fun mp4MuxProxyUninit() {
        // Each side is torn down separately and only at status 0 or below. The handle is cleared
        // before the proxy is uninitialised and dropped.
        mPlayerControllerGun?.let {
            val status = it.playStatus
            if (status <= 0) {
                it.setMP4MuxHandle(0)
                mMp4MuxProxyGun?.uninit()
                mMp4MuxProxyGun = null
            }
        }
        mPlayerControllerBall?.let {
            val status = it.playStatus
            if (status <= 0) {
                it.setMP4MuxHandle(0)
                mMp4MuxProxyBall?.uninit()
                mMp4MuxProxyBall = null
            }
        }
    }

    override fun onStartRecord() {
        // The ball starts first so mRecordBitmapBall already exists when the gun's success
        // callback builds its frame list.
        startRecordBall()
        startRecordGun()
    }

    override fun onSmallViewClick() {
        // After the swap, the player that is now small is raised and the big one lowered. The view
        // model then gets ChangePlayer and ResetPicFocus, both zoom bars are checked again, and
        // the controller bar is shown.
        viewBinder.dragView.onSmallChanged()
        if (viewBinder.dragView.isGunInBig) {
            customBringToFront(viewBinder.dhPlayer, false)
            customBringToFront(viewBinder.dhPlayerBall, true)
        } else {
            customBringToFront(viewBinder.dhPlayerBall, false)
            customBringToFront(viewBinder.dhPlayer, true)
        }
        viewModel?.playFunctionEvent?.emitBy(PlayerFunType.ChangePlayer)
        viewModel?.playFunctionEvent?.emitBy(PlayerFunType.ResetPicFocus)
        resetBinocularZoomUI()
        resetOpticalZoomUI()
        viewModel?.isShowControllerBar = true
    }

    override fun setPlaybackSpeed(speed: Float) {
        mPlayerControllerGun?.setPlaybackSpeed(speed.toDouble())
        mPlayerControllerBall?.setPlaybackSpeed(speed.toDouble())

        // Sound plays only at speed 1 with the preference unmuted. For example, speed 2 mutes,
        // while speed 1 with the preference false sets gun volume 1. The UI receives the mute
        // state and whether the speed is 1.
        val isMute = !(speed == 1f && !isMute())
        mPlayerControllerGun?.setVolume(if (isMute) 0f else 1f)
        viewModel?.operateSettingForUI?.emitBy(PlayerFunctionUI(PlayerOperateMenu.Sound, isMute, (speed == 1f)))
    }

    override fun setPauseTime(time: Long) {
        mPlayerControllerGun?.setPauseTime(time)
        mPlayerControllerBall?.setPauseTime(time)
    }

    override fun updatePlayerZoomValue() {
        mPlayerControllerGun?.updateZoomValue()
        mPlayerControllerBall?.updateZoomValue()

    }

    /**
     * Only the gun flag is set here; the ball flag changes only through its own stop and prepare
     * paths.
     */
    override fun setPlayerRelease(isRelease: Boolean) {
        gunPlayerRelease = isRelease
    }

    override fun onStopRecord() {
        // The gun stops first, emitting the refresh and Record-false events, then the ball.
        onStopRecordGun()
        onStopRecordBall()
    }

    override fun initPlayerCovers() {
        // The ball cover uses the QVGA-suffixed thumbnail that getBallLastFrame stores. Its
        // spinner is hidden only when that thumbnail exists and the camera is online with its
        // schedule on.
        val bitmap = DHThumbnailManager.getInstace().getBitmapFromLruCache(mCameraInfo.srcId + DHThumbnailManager.getQvgaSuffix(), mCameraInfo.channelNo)
        if (mCameraInfo.isOnline && mCameraInfo.isCameraScheduleOn && bitmap != null) {
            viewBinder.dhplayerFirstShowImageBall.setImageBitmap(bitmap)
            viewBinder.dhplayerbarProgressbarBall.isVisible = false
        }
        viewBinder.dhplayerFirstShowImage.previewType = PreviewType.FakeThreeChannelMain
        // The gun cover follows the same rule with the bare srcId key. With a thumbnail it shows
        // the cover and hides the spinner; without one it does the reverse.
        val gunBallBitmap = DHThumbnailManager.getInstace().getBitmapFromLruCache(mCameraInfo.srcId, mCameraInfo.channelNo)
        if (mCameraInfo.isOnline && mCameraInfo.isCameraScheduleOn && gunBallBitmap != null) {
            viewBinder.dhplayerFirstShowImage.setBitmap(gunBallBitmap)
            viewBinder.dhplayerFirstShowImage.isVisible = true
            viewBinder.dhplayerbarProgressbar.isVisible = false
        } else {
            viewBinder.dhplayerFirstShowImage.isVisible = false
            viewBinder.dhplayerbarProgressbar.isVisible = true
        }
    }


    /**
     * The ordinal of each entry is used as the handler message's what value.
     */
    enum class HandlerMsg {
        MSG_START_PLAY_TIMELINE
    }

    companion object {
        /**
         * Log tag for most messages; some calls log under the literal
         * "MultiChannelPlayerController" instead.
         */
        const val TAG = "FakeThreeChannelPlayer"
    }

}
