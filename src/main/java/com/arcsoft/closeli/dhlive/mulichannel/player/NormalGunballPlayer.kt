/*
 * Shows one camera through two players side by side: the "ball" view (dhPlayerBall) and the "gun"
 * view (dhPlayer). Each player has its own CLXPlayerController and its own Mp4MuxProxy, and each
 * proxy is created only when its player first asks for a recording handle. The constructor wires
 * both players, the optical zoom seek bar and the view-model flow collectors. After that, the
 * IMultiPlayerViewBinder methods send each command (live, timeline, pause, stop, record, speed) to
 * both controllers, and only the gun player is given a non-zero volume. Binocular zoom and picture
 * focus set the ball controller's scale ratio, and the drag view's isGunInBig flag picks which
 * player is big in landscape, which drives click routing, scale modes and which zoom panel shows.
 * The paths share the release flags, record flags, captured record bitmaps and the binocular zoom
 * wrapper.
 */
package com.arcsoft.closeli.dhlive.mulichannel.player

import com.arcsoft.privarex.dhlive.mulichannel.player.IMultiPlayerViewBinder
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleCoroutineScope
import kotlinx.coroutines.Dispatchers
import com.v2.clsdk.player.ChannelName
import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.R
import com.arcsoft.closeli.databinding.GunballPlayerBinding
import com.arcsoft.closeli.databinding.LayoutDeviceListItemStatusBinding
import com.arcsoft.closeli.dhlive.BaseCLXPlayerViewCallback
import com.arcsoft.closeli.dhlive.LiveUtils
import com.arcsoft.privarex.dhlive.PicFocusWrapper
import com.arcsoft.privarex.dhlive.common.GunBallCameraConfig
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
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.utils.ex.canCaptureFrame
import com.arcsoft.privarex.utils.ex.clCallBack
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.privarex.utils.ex.emitBy
import com.arcsoft.privarex.utils.ex.findLifecycleScopeOrOther
import com.arcsoft.privarex.utils.ex.onClick
import com.arcsoft.closeli.utils.ex.saveThumbnailToLocal
import com.arcsoft.closeli.utils.ex.useHardwareDecode
import com.arcsoft.closeli.widget.VerticalTextSeekBar
import com.privarex.devicecomponents.CameraInfo
import com.v2.clhttpclient.api.model.EsdRequestResult
import com.v2.clhttpclient.api.model.ShareIdToTokenResult
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.player.CLXPlayerController
import com.v2.clsdk.player.CLXPlayerView
import com.v2.clsdk.player.CLXPlayerViewInnerDataSource
import com.v2.settings.bean.SettingProfile
import kotlinx.coroutines.flow.MutableSharedFlow
import com.v2.clsdk.player.Mp4MuxProxy
import app.analytics.EventTracker as EventStatistics
import com.v2.clsdk.player.VideoOrientationConstants
import com.arcsoft.privarex.dhlive.zoom.ZoomValueUtils
import java.util.Arrays

/**
 * 普通双目枪球摄像头
 */
class NormalGunballPlayer(
    rootView: ViewGroup,
    val mCameraInfo: CameraInfo,
    val lifecycleScope: LifecycleCoroutineScope,
    val playerStateCallback: PlayerStateDelegate.PlayerStateCallback
) : IMultiPlayerViewBinder {

    /**
     * Holds the log tag used by most log lines in this class; some lines log under other literal
     * tags.
     */
    companion object {
        const val TAG = "NormalGunballPlayer"
    }

    /**
     * Binds the already inflated root layout, and every view this class touches is reached through
     * this binding.
     */
    private val viewBinder = GunballPlayerBinding.bind(rootView)
    private val mContext: Context = rootView.context

    /**
     * Encrypted preference store that isMute reads for the preview mute flag.
     */
    private val preference = EncryptPreference.getInstance(mContext, "GeneralInfo")
    /**
     * Device data object; the private-share path writes the fetched share token into it.
     */
    private val mDeviceData = Privarex.getInstance().createDeviceData()
    /**
     * The view model is shared with the hosting activity only when the root view's context is a
     * ComponentActivity. Otherwise it is null, no flow collectors are registered, every
     * viewModel-driven branch is skipped and isLand returns false, so the layout behaves as
     * portrait.
     */
    private val viewModel: MultiChannelLiveViewModel? = if (rootView.context is ComponentActivity) {
        (rootView.context as ComponentActivity).viewModels<MultiChannelLiveViewModel>().value
    } else {
        null
    }

    /**
     * Ball controller, taken from dhPlayerBall after its init in initBallPlayer; it stays null
     * until then.
     */
    private var mPlayerControllerBall: CLXPlayerController? = null
    /**
     * Recorder for the ball stream, created and initialized on the first getRecordingHandler call
     * and dropped again in mp4MuxProxyUninit.
     */
    private var mMp4MuxProxyBall: Mp4MuxProxy? = null

    /**
     * Gun controller; it is also what the playerController property exposes as the primary
     * controller.
     */
    private var mPlayerControllerGun: CLXPlayerController? = null
    private var mMp4MuxProxyGun: Mp4MuxProxy? = null

    /**
     * Set to true when the ball player is released by stopBallPlayer or onPlayError, and cleared
     * by the prepared callbacks. While it is true, startBallPlayLiveData skips the seek-to-live
     * shortcut and prepares the player again.
     */
    private var ballPlayerRelease = false
    /**
     * Gun counterpart of ballPlayerRelease; it is set to true by stopGunPlayer and otherwise
     * changed only through setPlayerRelease.
     */
    private var gunPlayerRelease = false

    /**
     * Record flags. The stop methods return early while their flag is false, and the start methods
     * check free space only when their flag is false.
     */
    private var bStartRecordBall = false
    private var bStartRecordGun = false

    /**
     * Frames captured right after each recording starts; in portrait the gun record listener hands
     * both of them (gun first) to the UI as the recording result.
     */
    private var mRecordBitmapBall: Bitmap? = null
    private var mRecordBitmapGun: Bitmap? = null

    /**
     * 双目变焦
     */
    private var enableBinocularZoom = false
    /**
     * Shared flow of camera-change extras. The ball state callback emits into it, and each
     * binocular zoom task receives it when it is created.
     */
    private var binocularCameraChangeEvent: MutableSharedFlow<String> = MutableSharedFlow()
    /**
     * Turns the device's binocular zoom setting into a BinocularZoomWrapper, or returns null, in
     * which case handleBinocularZoomSetting leaves zoom disabled.
     */
    private val binocularZoomSettingUseCase = BinocularZoomSettingUseCase()
    /**
     * Task queue that runs zoom tasks. setBinocularZoomUIEnable seeds its currentBinocularZoom and
     * currentSettingBinocularZoom values each time the UI is enabled.
     */
    private val binocularZoomTaskQueueUseCase = BinocularZoomTaskQueueUseCase()
    /**
     * Task factory built on the same queue instance, so the tasks it builds and the queue share
     * state.
     */
    private val createBinocularZoomTaskUseCase = CreateBinocularZoomTaskUseCase(
        binocularZoomTaskQueueUseCase
    )
    /**
     * Binocular zoom seek bar listener. The wrapper's progress is one less than the bar's, so a
     * bar at 5 puts the wrapper at 4. It is attached only while the zoom UI is enabled.
     */
    private val onBinocularZoomSeekBarChangeListener =
        object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                Logger2.debug(TAG, "LiveFunctionUIPresenter#onProgressChanged- $progress")
                binocularZoomWrapper?.run {
                    // This runs on every progress change while the listener is attached, including
                    // changes set by code, but it only updates the wrapper and the label; no
                    // device task is sent here.
                    setProgress(progress - 1)
                    viewBinder.tvZoomNumber.text = getShowScaleString()
                }
            }

            // A fade still pending from the previous drag is cancelled first so the label does not
            // disappear in the middle of a new drag.
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                viewBinder.tvZoomNumber.run {
                    animate().cancel()
                    alpha = 1f
                    visibility = View.VISIBLE
                }
                binocularZoomWrapper?.run {
                    viewBinder.tvZoomNumber.text = getShowScaleString()
                }
            }

            // The label fades out 2000 ms after release over 250 ms. The device zoom task is
            // queued only once per drag, here, using the wrapper's scales after the final
            // progress.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                viewBinder.tvZoomNumber.animate()
                    .setStartDelay(2000L)
                    .setDuration(250L)
                    .alpha(0f)
                    .start()
                binocularZoomWrapper?.run {
                    setProgress(seekBar.progress - 1)
                    addBinocularZoomTask(getVideoScale(), getPlayerScale())
                }
            }
        }

    /**
     * Builds one zoom task from the wrapper data, the requested video and player scales, the
     * camera and its channel, and hands it to the queue. Of the three trailing callbacks, only the
     * last does work: it applies the reported scale to the ball player. If the queue reports a
     * final failure, handleFinalFailed puts the wrapper and seek bar back at the last value.
     */
    private fun addBinocularZoomTask(
        videoScale: Float,
        scale: Float
    ) {
        val oldWrapper = binocularZoomWrapper
        val oldCameraChangeEvent = binocularCameraChangeEvent
        // Returns without doing anything when binocular zoom has not been enabled, because no
        // wrapper exists yet.
        if (oldWrapper == null || oldCameraChangeEvent == null) return

        val task = createBinocularZoomTaskUseCase(
            oldWrapper.getData(),
            videoScale,
            scale,
            mCameraInfo,
            mCameraInfo.channelNo,
            "",
            oldCameraChangeEvent,
            {
            },
            {
            },
            {
                // The scale value the task reports is applied as the ball player's display scale
                // ratio.
                mPlayerControllerBall?.setScaleRation(it)
            }
        )
        // The task is queued rather than run directly. The failure lambda captures the wrapper
        // that was current when the task was built.
        binocularZoomTaskQueueUseCase(
            mContext,
            task,
            { handleFinalFailed(oldWrapper, it) }
        )

    }

    /**
     * Interface views: the ball player, the drag view that swaps big and small players, and the
     * gun container used as the guide target.
     */
    override val ballPlayerView: CLXPlayerView
        get() = viewBinder.dhPlayerBall
    override val dragView: GunballDragView
        get() = viewBinder.dragView
    override val guideTargetView: View
        get() = viewBinder.layGun
    /**
     * Exposes a single status binding paired with true and no config.
     */
    override val layoutDeviceListItemStatusBindings:
            List<Triple<Boolean, LayoutDeviceListItemStatusBinding, IMultiPlayerConfig?>>
        get() = listOf(
            Triple(true, viewBinder.layoutGunballDeviceStatus, null)
        )
    /**
     * The gun controller is the one reported as the main controller; the ball controller is
     * reachable only through playerControllers or getPTZPlayerController.
     */
    override val playerController: CLXPlayerController?
        get() = mPlayerControllerGun
    /**
     * Maps each camera config to its controller; a value is null before that player's init has
     * run.
     */
    override val playerControllers: Map<IMultiPlayerConfig, CLXPlayerController?>
        get() = mapOf(
            GunBallCameraConfig.Ball to mPlayerControllerBall,
            GunBallCameraConfig.Gun to mPlayerControllerGun
        )
    override val playerView: CLXPlayerView
        get() = viewBinder.dhPlayer
    override val playersCount: Int
        get() = 2

    /**
     * Restores cached thumbnails as covers until video arrives. The ball cover is looked up under
     * srcId plus the QVGA suffix and the gun cover under srcId alone, which are the same keys
     * getBallLastFrame and getGunLastFrame write. When the ball has no cover, this leaves its
     * views untouched; when the gun has no cover, its spinner is shown.
     */
    override fun initPlayerCovers() {
        with(viewBinder) {
            val zwCoverBall = DHThumbnailManager.getInstace().getBitmapFromLruCache(
                "${mCameraInfo.srcId}${DHThumbnailManager.getQvgaSuffix()}",
                mCameraInfo.channelNo
            )
            // A cover is used only when the camera is online, its schedule is on and a cached
            // bitmap exists.
            if (mCameraInfo.isOnline && mCameraInfo.isCameraScheduleOn() && zwCoverBall != null) {
                dhplayerFirstShowImageBall.setImageBitmap(zwCoverBall)
                dhplayerbarProgressbarBall.visibility = View.GONE
            }

            val zwCover = DHThumbnailManager.getInstace().getBitmapFromLruCache(
                mCameraInfo.srcId,
                mCameraInfo.channelNo
            )
            if (mCameraInfo.isOnline && mCameraInfo.isCameraScheduleOn() && zwCover != null) {
                dhplayerFirstShowImage.setImageBitmap(zwCover)
                dhplayerFirstShowImage.visibility = View.VISIBLE
                dhplayerbarProgressbar.visibility = View.GONE
            } else {
                dhplayerFirstShowImage.visibility = View.GONE
                dhplayerbarProgressbar.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The ball player's own state callback. The gun player reports to the playerStateCallback
     * passed in from outside, so page-level player state follows the gun stream only.
     */
    private val ballPlayerStateCallback = object : PlayerStateDelegate
        .PlayerStateCallback {
        override fun onPlayerPrepared() {
            // Clearing the release flag here lets the next startBallPlayLiveData seek to live
            // instead of preparing the player again.
            ballPlayerRelease = false
            mPlayerControllerBall?.enableStatisticInfo(true)
        }

        override fun onPreparedToStart() {
            ballPlayerRelease = false
            // Every place this class sets the ball volume sets it to 0, so audio comes from the
            // gun player only.
            mPlayerControllerBall?.setVolume(0f)
        }

        override fun onPlayerPlaying() {
            // Picks the scale mode from orientation alone; resetScaleMode later also takes into
            // account which player is big.
            mPlayerControllerBall?.setScaleMode(
                if (isLand()) VideoOrientationConstants.LANDSCAPE_SCALE_MODE
                else VideoOrientationConstants.PORTRAIT_SCALE_MODE
            )
            mPlayerControllerBall?.setVolume(0f)
        }

        // The first played frames remove the ball spinner, foreground and cover image.
        override fun onPlaySuccess() {
            viewBinder.apply {
                dhplayerbarProgressbarBall.visibility = View.GONE
                dhPlayerBall.foreground = null
                dhplayerFirstShowImageBall.visibility = View.GONE
            }
        }

        // On error, ball recording is stopped, the camera's audio talker is stopped and the ball
        // player is released and marked released, so the next live start prepares it again rather
        // than seeking.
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
            }
            finally {
                Logger2.info(TAG, "Stop video player: thread to stop player end, player = ${viewBinder.dhPlayerBall}")
            }
            Logger2.info(TAG, "Stop video player: end")
        }

        override fun onPlayVCodec() {
        }

        override fun onPlayTimelineNearEnd() {
        }

        override fun onPlayCompleted() {
            // Restarts live playback of both players, because startPlayLiveData covers both. This
            // happens only in live mode and only while the camera schedule is on or playback is
            // not from the SD card.
            if (viewModel?.isLive == true
                && (mCameraInfo.isCameraScheduleOn() || viewModel?.isPlayWithSDCard(
                    mCameraInfo
                ) == false)
            ) {
                startPlayLiveData()
            }
        }

        override fun onVideoSizeChanged(width: Int, height: Int) {
        }

        override fun onStateChanged(state: Int) {
        }

        override fun onLiveFinishLog() {
        }

        override fun setFishEyeCruiseViewStatus(isStatus: Boolean) {
        }

        // Forwards the extra on the IO dispatcher to binocularCameraChangeEvent, which pending
        // zoom tasks were given.
        override fun onBinocularCameraChangeShot(extra: String) {
            Logger2.debug(
                TAG,
                "GunBallPlayerController#onBinocularCameraChangeShot- emit binocularCameraChangeEvent $extra"
            )
            binocularCameraChangeEvent.emitBy(extra, Dispatchers.IO)
        }
    }

    /**
     * Order matters: players are set up first so the controllers exist before the optical zoom UI
     * and the view-model collectors use them.
     */
    init {
        initPlayers()
        initOpticalZoom()
        bindEvent()
    }

    private fun initPlayers() {
        initBallPlayer()
        initGunPlayer()
        // Covers are applied after both player views are initialized.
        initPlayerCovers()
    }

    /**
     * 初始化枪机参数
     */
    private fun initGunPlayer() {
        // Hardware decoding is decided for the multi-channel case; the same flag is used for the
        // ball player.
        val hwDecode = mCameraInfo.useHardwareDecode(isMultiChannel = true)
        viewBinder.dhPlayer.apply {
            init(false, hwDecode, mCameraInfo, mCameraInfo.isLowPower)
            // A tap on the gun player in landscape, while the gun is the small view, swaps the
            // players. Any other tap flips the controller bar, and when the view model is null the
            // ?. assignment is skipped.
            setOnClickListener {
                if (isLand() && !viewBinder.dragView.isGunInBig) {
                    onSmallViewClick()
                } else {
                    viewModel?.isShowControllerBar = (
                        viewModel != null && !viewModel!!.isShowControllerBar
                    )
                }
            }
        }
        viewBinder.layGun.setOnClickListener {
            if (isLand() && !viewBinder.dragView.isGunInBig) {
                onSmallViewClick()
            } else {
                viewModel?.isShowControllerBar = (
                    viewModel != null && !viewModel!!.isShowControllerBar
                )
            }
        }
        // The player reads the zoom value through ZoomValueUtils with the current live flag, and
        // no request id is supplied.
        viewBinder.dhPlayer.setInnerDataSource(object : CLXPlayerViewInnerDataSource {
            override fun getZoomValue(): Int {
                return ZoomValueUtils.getZoomValue(mCameraInfo, viewModel?.isLive == true)
            }
            override fun getReqId(): String? {
                return null
            }
        })

        //init share
        if (mCameraInfo.isPrivateShare) {
            // Private shares fetch a token asynchronously. It is stored and applied only when the
            // result is non-null with code 0, so until then the gun player has no share token.
            Privarex.getInstance().getSharedCameraToken(
                mCameraInfo.shareId,
                clCallBack<ShareIdToTokenResult> { result ->
                    if (result != null && result.code == 0) {
                        mDeviceData.setDeviceDataParams("token", result.token)
                        viewBinder.dhPlayer.setShareToken(result.token)
                    }
                }
            )
        }
        // The player asks for the mute state through isMute, which reads the stored preference and
        // treats a missing value as muted.
        viewBinder.dhPlayer.setOnPlayerDataSource {
            isMute()
        }
        // Gun callback: an empty next-time list, retries enabled with a retry time of 0, and SD
        // card mode taken from the view model (false when it is null).
        viewBinder.dhPlayer.setPlayerViewCallback(object : BaseCLXPlayerViewCallback(mCameraInfo) {
            override fun getNextTimeList(): LongArray? {
                return longArrayOf()
            }

            override fun isPlaySdCard(): Boolean {
                return viewModel?.isPlayWithSDCard(mCameraInfo) ?: false
            }

            override fun enableRetry(): Boolean {
                return true
            }

            // The recorder is created and initialized only once; after that, each call creates a
            // new handle. The gun handle is built from a literal first argument, the camera's
            // dvbHWSP value and the record directory.
            override fun getRecordingHandler(): Long {
                if (mMp4MuxProxyGun == null) {
                    mMp4MuxProxyGun = Mp4MuxProxy()
                    mMp4MuxProxyGun!!.initialize()
                }
                return mMp4MuxProxyGun!!.createHandle(
                    -2,
                    mCameraInfo.dvbHWSP,
                    LiveUtils.getRecordDir(mContext)
                )
            }

            override fun getRetryTime(): Int {
                return 0
            }

        })
        // The controller exists only after init has run on the view, so it is read here and given
        // a delegate that reports to the outer callback on the context's lifecycle scope.
        mPlayerControllerGun = viewBinder.dhPlayer.playerController
        mPlayerControllerGun?.setPlayerStateDelegate(
            PlayerStateDelegate(
                playerStateCallback,
                mContext.findLifecycleScopeOrOther()
            )
        )
        // Pinch zoom on the gun player shows its level on tvGunZoomNumber.
        viewBinder.dhPlayer.setOnDispatchTouchListener(
            createPlayerTouchListener(
                mPlayerControllerGun,
                viewBinder.tvGunZoomNumber,
                "Gun"
            )
        )
    }

    /**
     * 初始化ball参数
     */
    private fun initBallPlayer() {
        // The ball view is bound to the gun-ball channel before init so that init sets it up on
        // that channel.
        val hwDecode = mCameraInfo.useHardwareDecode(isMultiChannel = true)
        viewBinder.dhPlayerBall.apply {
            this.setUseChannel(ChannelName.CHANNELNAME_GUNBALL)
            init(false, hwDecode, mCameraInfo, mCameraInfo.isLowPower)
        }
        // Same as the gun callback, except that the recording handle is built from the camera's
        // audio format and the record directory.
        viewBinder.dhPlayerBall.setPlayerViewCallback(object : BaseCLXPlayerViewCallback(mCameraInfo) {
            override fun getNextTimeList(): LongArray? {
                return longArrayOf()
            }

            override fun isPlaySdCard(): Boolean {
                return viewModel?.isPlayWithSDCard(mCameraInfo) ?: false
            }

            override fun enableRetry(): Boolean {
                return true
            }

            override fun getRecordingHandler(): Long {
                if (mMp4MuxProxyBall == null) {
                    mMp4MuxProxyBall = Mp4MuxProxy()
                    mMp4MuxProxyBall!!.initialize()
                }
                return mMp4MuxProxyBall!!.createHandle(
                    mCameraInfo.audioFormat,
                    LiveUtils.getRecordDir(mContext)
                )
            }

            override fun getRetryTime(): Int {
                return 0
            }
        })
        // The ball controller gets the internal ballPlayerStateCallback rather than the outer
        // callback.
        mPlayerControllerBall = viewBinder.dhPlayerBall.playerController
        mPlayerControllerBall?.setPlayerStateDelegate(
            PlayerStateDelegate(
                ballPlayerStateCallback,
                mContext.findLifecycleScopeOrOther()
            )
        )
        // Mirror of the gun click: in landscape the ball is the small view when the gun is big, so
        // a tap on it swaps the players.
        viewBinder.dhPlayerBall.setOnClickListener {
            if (isLand() && viewBinder.dragView.isGunInBig) {
                onSmallViewClick()
            } else {
                viewModel?.isShowControllerBar = (
                    viewModel != null && !viewModel!!.isShowControllerBar
                )
            }
        }
        viewBinder.layBall.setOnClickListener {
            if (isLand() && viewBinder.dragView.isGunInBig) {
                onSmallViewClick()
            } else {
                viewModel?.isShowControllerBar = (
                    viewModel != null && !viewModel!!.isShowControllerBar
                )
            }
        }
        viewBinder.dhPlayerBall.setInnerDataSource(object : CLXPlayerViewInnerDataSource {
            override fun getZoomValue(): Int {
                return ZoomValueUtils.getZoomValue(mCameraInfo, viewModel?.isLive == true)
            }
            override fun getReqId(): String? {
                return null
            }
        })
        // Pinch on the ball player shows its level on tvZoomNumber, the same label binocular zoom
        // uses.
        viewBinder.dhPlayerBall.setOnDispatchTouchListener(
            createPlayerTouchListener(
                mPlayerControllerBall,
                viewBinder.tvZoomNumber,
                "Ball"
            )
        )

        // Scale ratio and picture focus events from the view model act only on the ball
        // controller; they are collected for as long as lifecycleScope runs.
        viewModel?.scaleRationEvent?.collect(lifecycleScope) {
            mPlayerControllerBall?.setScaleRation(it)
        }
        viewModel?.enablePicFocusEvent?.collect(lifecycleScope) {
            enablePicFocus(it)
        }
    }

    /**
     * Registers the view-model collectors, and does nothing when there is no view model.
     */
    private fun bindEvent() {
        // Hides or shows whichever player is currently small: the ball when the gun is big,
        // otherwise the gun.
        viewModel?.hideSmallPlayer?.collect(lifecycleScope) {
            if (viewBinder.dragView.isGunInBig) {
                viewBinder.dhPlayerBall.setVisibility(if (it) View.GONE else View.VISIBLE)
                viewBinder.layBall.setVisibility(if (it) View.GONE else View.VISIBLE)
            } else {
                viewBinder.dhPlayer.setVisibility(if (it) View.GONE else View.VISIBLE)
                viewBinder.layGun.setVisibility(if (it) View.GONE else View.VISIBLE)
            }
        }

        // true means a step in, false a step out; each step is 10 units of the optical seek bar.
        viewModel?.opticalZoom?.collect(lifecycleScope) {
            if (it) opticalZoomPlus()
            else opticalZoomSubtract()
        }
        // Entering BLive status re-evaluates the optical zoom panel, which is shown only for live
        // playback.
        viewModel?.playerStatusEvent?.collect(lifecycleScope) {
            when(it.first) {
                PlayerStatus.BLive -> resetOpticalZoomUI()
                else -> {}
            }
        }
        // The optical zoom panel follows the controller bar and is dismissed while the bar is
        // hidden.
        viewModel?.showControllerBarEvent?.collect(lifecycleScope) {
            resetOpticalZoomUI(!it)
        }
        // Portrait gives the gun player a 4 dp top margin and landscape removes it. The cast
        // assumes the gun view sits in a ConstraintLayout.
        viewModel?.screenMode?.collect(lifecycleScope) {
            viewBinder.dhPlayer.apply {
                if (it == ScreenMode.Portrait) {
                    val layoutParams = layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.topMargin = SystemUtils.dp2px(mContext, 4f)
                    this.layoutParams = layoutParams
                } else {
                    val layoutParams = layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.topMargin = 0
                    this.layoutParams = layoutParams
                }
            }
        }
    }

    /**
     * Returns a touch lambda that only shows the zoom label. For a two-finger move on a
     * non-fisheye camera whose controller reports play status 9, displayZoom / 100 is shown, so
     * 250 gives "2.5X". Every other touch is only logged.
     */
    private fun createPlayerTouchListener(
        controller: CLXPlayerController?,
        view: TextView,
        hint: String
    ): (MotionEvent) -> Unit =
        { event ->
            val action = event.action
            val pointerCount = event.pointerCount
            if (pointerCount == 2 && !mCameraInfo.isFishEyeCamera) {
                if ((action and MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) {
                    if (controller != null && controller.playStatus == 9) {
                        var scale = controller.displayZoom / 100f
                        Logger2.debug(TAG, "$hint-touch player area, scale:$scale")
                        showZoom(view, scale)
                    }
                }
            } else
                Logger2.debug(
                    TAG, "$hint-touch player area, scale:${
                        controller?.displayZoom?.div(
                            100f
                        )
                    }, mPointerCount:$pointerCount"
                )
        }

    /**
     * Formats the scale to one decimal and shows the label at full opacity. Any running fade is
     * cancelled first, then a new fade starts after 2000 ms and runs for 250 ms.
     */
    private fun showZoom(view: TextView, scale: Float) {
        view.text = String.format("%.1fX", scale)
        view.run {
            animate().cancel()
            alpha = 1f
            visibility = View.VISIBLE
        }
        view.animate()
            .setStartDelay(2000L)
            .setDuration(250L)
            .alpha(0f)
            .start()
    }

    /**
     * 处理双目变焦
     */
    private var binocularZoomWrapper: BinocularZoomWrapper? = null

    /**
     * Moves binocular zoom by one seek bar level. The step is getProgressMax / (bgItemCount - 1)
     * with integer division, and the current index is progress / step. For example, with max 100
     * and 5 items the step is 25, so progress 60 is index 2: zooming in goes to 75 and zooming out
     * to 25.
     */
    private fun binocularZoomStep(enlarge: Boolean) {
        val wrapper = binocularZoomWrapper ?: return
        if (enlarge) {
            // There is no step past the maximum, and no step down from progress 1 or below.
            if (wrapper.getProgress() == wrapper.getProgressMax()) return
        } else {
            if (wrapper.getProgress() <= 1) return
        }
        val levelCount = viewBinder.sbBinocularZoom.bgItemCount
        val progressEachLevel = wrapper.getProgressMax() / (levelCount - 1)
        val currentIndex = wrapper.getProgress() / progressEachLevel
        Logger2.debug(
            TAG, "LiveFunctionUIPresenter#binocularZoomStep- " +
                    "progress=${wrapper.getProgress()}, " +
                    "levelCount=$levelCount, " +
                    "progressEachLevel=$progressEachLevel, " +
                    "currentIndex=$currentIndex"
        )
        // The clamps keep the result inside 0..max. For example, progress 90 with step 25 is index
        // 3, and zooming in gives min(100, 100) = 100.
        var nextProgress = if (enlarge) {
            minOf(wrapper.getProgressMax(), (currentIndex + 1) * progressEachLevel)
        } else {
            maxOf(0, (currentIndex - 1) * progressEachLevel)
        }
        // Setting the bar also fires the seek bar listener when it is attached, which sets the
        // wrapper to nextProgress - 1. The next line then sets the wrapper to nextProgress itself.
        viewBinder.sbBinocularZoom.progress = nextProgress
        wrapper.setProgress(nextProgress)
        Logger2.debug(TAG, "LiveFunctionUIPresenter#binocularZoomStep- nextProgress=$nextProgress")

        // Unlike a drag, each button step queues a device zoom task right away.
        addBinocularZoomTask(wrapper.getVideoScale(), wrapper.getPlayerScale())
    }

    /**
     * Wires the enlarge and narrow buttons. Each click takes one zoom step and then briefly shows
     * the resulting scale string, which fades 2000 ms later.
     */
    private fun initBinocularZoomSteppingUI(wrapper: BinocularZoomWrapper) {
        fun updateZoomNumber() {
            viewBinder.tvZoomNumber.run {
                text = wrapper.getShowScaleString()
                animate().cancel()
                alpha = 1f
                visibility = View.VISIBLE
                animate()
                    .setStartDelay(2000L)
                    .setDuration(250L)
                    .alpha(0f)
                    .start()
            }
        }

        with(viewBinder) {
            ivBinocularZoomEnlarge.onClick(0L) {
                binocularZoomStep(true)
                updateZoomNumber()
            }
            ivBinocularZoomNarrow.onClick(0L) {
                binocularZoomStep(false)
                updateZoomNumber()
            }
        }
    }

    /**
     * Shows or hides the binocular zoom panel. The seek bar listener is detached first, so the
     * progress restored below does not go through the listener. When the panel is enabled, the
     * listener is attached again last, and when it is disabled it stays detached.
     */
    private fun setBinocularZoomUIEnable(
        enableBinocularZoom: Boolean,
        wrapper: BinocularZoomWrapper?
    ) {
        Logger2.debug(
            TAG,
            "LiveFunctionUIPresenter#setBinocularZoomUIEnable- $enableBinocularZoom, $wrapper"
        )
        viewBinder.sbBinocularZoom.setOnSeekBarChangeListener(null)
        this.enableBinocularZoom = enableBinocularZoom
        if (enableBinocularZoom && wrapper != null) {
            viewBinder.clBinocularZoomContainer.visibility = View.VISIBLE
            initBinocularZoomSteppingUI(wrapper)

            val progress = wrapper.getProgress()
            Logger2.debug(
                TAG,
                "LiveFunctionUIPresenter#setBinocularZoomEnable- " +
                        "progress=$progress, init scale=${wrapper.getPlayerScale()}"
            )
            // Outside live playback the ball player is reset to scale 1 rather than the wrapper's
            // scale.
            val scale: Float = if (viewModel?.isLive == true) {
                wrapper.getPlayerScale()
            } else {
                1f
            }
            mPlayerControllerBall?.setScaleRation(scale)
            // Seeds the queue with the current player and video scales so later tasks start from
            // the state shown on screen.
            binocularZoomTaskQueueUseCase.currentBinocularZoom = scale
            binocularZoomTaskQueueUseCase.currentSettingBinocularZoom = wrapper.getVideoScale()

            with(viewBinder.sbBinocularZoom) {
                this.progress = progress
                // The dot index is computed by the wrapper from the bar's item count.
                bgDotIndex = wrapper.getBgDotIndexCal().invoke(this.bgItemCount)
                setOnSeekBarChangeListener(onBinocularZoomSeekBarChangeListener)
            }
        } else viewBinder.clBinocularZoomContainer.visibility = View.GONE
    }

    /**
     * Applies the wrapper's real maximum scale to the ball player. Hardware mode uses setMaxScale;
     * software mode passes the scale × 100 to the media player under a literal config key, so 3.0
     * becomes 300. It then enables the panel and turns off double-click, pinch and move on the
     * ball player, leaving zoom to the panel.
     */
    private fun enableBinocularZoom(wrapper: BinocularZoomWrapper) {
        Logger2.debug(TAG, "GunBallPlayerController#enableBinocularZoom- $wrapper")
        if (mPlayerControllerBall?.isHardWareMode == true) {
            mPlayerControllerBall?.setMaxScale(wrapper.getRealMaxScale())
        } else {
            mPlayerControllerBall?.mediaPlayer?.setConfig(
                150995020,
                (wrapper.getRealMaxScale() * 100).toInt(),
            )
        }
        Logger2.debug(
            TAG,
            "GunBallPlayerController#enableBinocularZoom- mPlayerFunctionController.setBinocularZoomUIEnable"
        )
        setBinocularZoomUIEnable(true, wrapper)
        mPlayerControllerBall?.run {
            setDoubleClickEnabled(false)
            setTouchPinchEnabled(false)
            setTouchMoveEnabled(false)
        }
    }


    /**
     * 处理图像对焦
     */
    private fun enablePicFocus(wrapper: PicFocusWrapper) {
        // Picture focus sets the maximum scale the same way as binocular zoom and turns off the
        // same three ball gestures. It then applies the wrapper's real scale in live playback, or
        // 1 otherwise.
        Logger2.debug(TAG, "GunBallPlayerController#enablePicFocus- $wrapper")

        if (mPlayerControllerBall?.isHardWareMode == true) {
            mPlayerControllerBall?.setMaxScale(wrapper.getRealMaxScale())
        } else {
            mPlayerControllerBall?.mediaPlayer?.setConfig(
                150995020,
                (wrapper.getRealMaxScale() * 100).toInt()
            )
        }
        Logger2.debug(
            TAG,
            "GunBallPlayerController#enablePicFocus- mPlayerFunctionController.setPicFocusEnable=${mPlayerControllerBall != null}"
        )
        mPlayerControllerBall?.run {
            setDoubleClickEnabled(false)
            setTouchPinchEnabled(false)
            setTouchMoveEnabled(false)
        }

        val scale: Float = if (viewModel?.isLive == true) {
            wrapper.getRealScale()
        } else {
            1f
        }
        mPlayerControllerBall?.setScaleRation(scale)
    }

    override fun initFunctionGroup(
        functionList: List<PlayerOperateMenu>
    ): Boolean {
        // Returns false and does not handle the function list.
        return false
    }

    /**
     * Enables binocular zoom from the device profile. The panel is disabled first, and the method
     * returns if the profile has no dvc_BCZoom entry. Zoom is enabled only when dvc_gbmultiview
     * support > 0, dvc_BCZoom support > 0 and the multiview value is 1. A null result from the
     * setting use case leaves zoom off.
     */
    override fun handleBinocularZoomSetting(profile: SettingProfile?) {
        setBinocularZoomUIEnable(false, null)
        val supportBinocularZoom = profile?.general?.dvc_BCZoom ?: return
        val supportGunballExist = profile?.general?.dvc_gbmultiview?.run {
            if (support > 0) {
                this
            } else null
        }?.takeIf {
            supportBinocularZoom.support > 0
        }
        if (supportGunballExist?.value as Int? == 1)
            binocularZoomSettingUseCase(supportBinocularZoom)?.let {
                binocularZoomWrapper = it
                enableBinocularZoom(it)
            }
    }

    override fun initAbilities(lock: Boolean) {
        // Gestures are allowed only when lock is true and no zoom wrapper exists. For example,
        // lock true with no wrapper enables all three, while lock false or an existing wrapper
        // disables them.
        val canEnableBinocularZoom = lock && binocularZoomWrapper == null

        // An existing wrapper is applied again before the gesture flags are set.
        binocularZoomWrapper?.run {
            enableBinocularZoom(this)
        }
        mPlayerControllerBall?.run {
            setDoubleClickEnabled(canEnableBinocularZoom)
            setTouchPinchEnabled(canEnableBinocularZoom)
            setTouchMoveEnabled(canEnableBinocularZoom)
        }
    }

    /**
     * Live start goes to the ball first, then the gun.
     */
    override fun startPlayLiveData() {
        startBallPlayLiveData()
        startGunPlayLiveData()
    }

    override fun startPlayTimelineData(timelineArr: LongArray?, server: String) {
        startBallPlayTimelineData(timelineArr, server)
        startGunPlayTimelineData(timelineArr, server)
    }

    /**
     * Resumes both controllers, gun first.
     */
    override fun startPlayer() {
        mPlayerControllerGun?.start()
        mPlayerControllerBall?.start()
    }

    override fun pausePlayer() {
        pauseBallPlayer()
        pauseGunPlayer()
    }

    override fun stopPlayer() {
        // The audio talker is destroyed before either player is stopped.
        mCameraInfo.destroyAudioTalker()
        stopBallPlayer()
        stopGunPlayer()
    }

    /**
     * Picture focus is offered in portrait, and in landscape only while the ball is the big
     * player.
     */
    override fun supportLandPicFocus(): Boolean {
        return !isLand() || !viewBinder.dragView.isGunInBig
    }

    override fun supportLandOpticalZoom(): Boolean {
        // Optical zoom is never offered in landscape here; resetOpticalZoomUI decides panel
        // visibility separately.
        return false
    }

    override fun supportLandPtz(): Boolean {
        // PTZ is offered while the ball is big, in either orientation.
        return !viewBinder.dragView.isGunInBig
    }

    override fun releasePlayer() {
        // Releases both controllers without setting the release flags, unlike stopGunPlayer and
        // stopBallPlayer.
        mPlayerControllerGun?.releasePlayer()
        mPlayerControllerBall?.releasePlayer()
    }

    /**
     * Captures both players into one snapshot. Containers and players that are hidden are shown
     * for the capture, the capture runs 2000 ms later, and afterwards only the views this call
     * showed are hidden again. The result is emitted as a Capture UI event. The context must be an
     * Activity for the progress circle cast.
     */
    override fun screenShot() {
        var ballDisplay = false
        if (viewBinder.layBall.visibility != View.VISIBLE) {
            ballDisplay = true
            viewBinder.layBall.isVisible = true
            viewBinder.dhPlayerBall.isVisible = true
        }

        var gunDisplay = false
        if (viewBinder.layGun.visibility != View.VISIBLE) {
            gunDisplay = true
            viewBinder.layGun.isVisible = true
            viewBinder.dhPlayer.isVisible = true
        }

        SystemUtils.showProgressCircle(mContext as Activity)
        viewBinder.root.postDelayed({
            SnapshotManager.getInstance().screenshotGunBall(
                mContext,
                mPlayerControllerBall,
                mPlayerControllerGun,
                LiveUtils.getFilePath(mContext)
            ) {
                SystemUtils.hideProgressCircle()
                viewModel?.operateSettingForUI?.emitBy(
                    PlayerFunctionUI(
                        PlayerOperateMenu.Capture,
                        null,
                        null,
                        it
                    )
                )
                if (ballDisplay) {
                    viewBinder.layBall.isVisible = false
                    viewBinder.dhPlayerBall.isVisible = false
                }

                if (gunDisplay) {
                    viewBinder.layGun.isVisible = false
                    viewBinder.dhPlayer.isVisible = false
                }
            }
        }, 2000)
    }

    /**
     * Ball recording starts first, so mRecordBitmapBall is already captured when the gun record
     * listener builds its bitmap list.
     */
    override fun onStartRecord() {
        startRecordBall()
        startRecordGun()
    }

    /**
     * Stops the gun recording first; only the gun stop emits the record-off status.
     */
    override fun onStopRecord() {
        onStopRecordGun()
        onStopRecordBall()
    }

    override fun setPlayerRelease(playerRelease: Boolean) {
        // Only the gun release flag is set here; the ball flag follows its own callbacks.
        gunPlayerRelease = playerRelease
    }

    override fun setVolume(volume: Float) {
        // The volume argument applies to the gun player only; the ball stays at 0.
        mPlayerControllerBall?.setVolume(0f)
        mPlayerControllerGun?.setVolume(volume)
    }

    override fun setPauseTime(time: Long) {
        mPlayerControllerGun?.setPauseTime(time)
        mPlayerControllerBall?.setPauseTime(time)
    }

    override fun setPlaybackSpeed(playbackSpeed: Float) {
        mPlayerControllerGun?.setPlaybackSpeed(playbackSpeed.toDouble())
        mPlayerControllerBall?.setPlaybackSpeed(playbackSpeed.toDouble())
        // Audio is muted at any speed other than 1.0 or when the preference is muted. For example,
        // speed 2.0 mutes even with the preference off. The Sound event carries the mute state and
        // whether the speed is normal.
        val mute = playbackSpeed != 1.0f || isMute()
        mPlayerControllerGun?.setVolume(if (mute) 0f else 1f)
        viewModel?.operateSettingForUI?.emitBy(
            PlayerFunctionUI(
                PlayerOperateMenu.Sound,
                mute,
                playbackSpeed == 1.0f
            )
        )
    }

    override fun updatePlayerZoomValue() {
        // Asks both controllers to refresh their zoom value, gun first.
        mPlayerControllerGun?.updateZoomValue()
        mPlayerControllerBall?.updateZoomValue()
    }

    override fun setProgressBarVisible(visible: Boolean) {

        // Shows or hides both spinners together.
        viewBinder.dhplayerbarProgressbar.setVisibility(if (visible) View.VISIBLE else View.GONE)

        viewBinder.dhplayerbarProgressbarBall.isVisible=visible
    }

    /**
     * Swaps the big and small players. The drag view toggles isGunInBig first, so b is the new big
     * player and s the new small one. The method then posts ChangePlayer and ResetPicFocus,
     * re-evaluates both zoom panels, shows the controller bar and resets the scale modes.
     */
    override fun onSmallViewClick() {
        with(viewBinder) {
            dragView.onSmallChanged()
            val b = if (dragView.isGunInBig) dhPlayer else dhPlayerBall
            val s = if (dragView.isGunInBig) dhPlayerBall else dhPlayer
            customBringToFront(b, false)
            customBringToFront(s, true)
            viewModel?.playFunctionEvent?.run {
                emitBy(PlayerFunType.ChangePlayer)
                emitBy(PlayerFunType.ResetPicFocus)
            }
            resetBinocularZoomUI()
            resetOpticalZoomUI()
            viewModel?.isShowControllerBar = true
            resetScaleMode()
        }
    }

    /**
     * The small player (nearest true) is brought to the front with double-click off, and its
     * visibility is set to GONE and then back to VISIBLE. The big player keeps double-click on.
     */
    private fun customBringToFront(view: CLXPlayerView, nearest: Boolean) {
        view.bringToFront(nearest)
        view.setDoubleClickEnable(!nearest)
        if (nearest) {
            view.setVisibility(View.GONE)
            view.setVisibility(View.VISIBLE)
        }
    }

    /**
     * In landscape the binocular panel shows only while the ball is big and a wrapper exists; in
     * portrait it shows whenever a wrapper exists.
     */
    private fun resetBinocularZoomUI() {
        if (isLand()) {
            setBinocularZoomUIEnable(
                !viewBinder.dragView.isGunInBig && binocularZoomWrapper != null,
                binocularZoomWrapper
            )
        } else {
            setBinocularZoomUIEnable(binocularZoomWrapper != null, binocularZoomWrapper)
        }
    }

    private fun resetOpticalZoomUI(dismiss: Boolean = false) {
        with(viewBinder) {
            // The optical panel needs no dismissal, live playback (or no view model), a camera
            // that is not a private share, and optical zoom support. In landscape it is also
            // hidden while the gun is big.
            if (!dismiss
                && ((viewModel == null || viewModel?.isLive == true) &&
                        !mCameraInfo.isPrivateShare() && mCameraInfo.isSupportOpticalZoom())
            ) {
                if (isLand()) {
                    val visible = !dragView.isGunInBig
                    clOpticalZoomContainer.visibility =
                        if (visible) View.VISIBLE else View.GONE
                } else clOpticalZoomContainer.visibility = View.VISIBLE
            } else clOpticalZoomContainer.visibility = View.GONE
        }
    }

    /**
     * Starts the vertical bar at the camera's stored optical zoom value. A drag only shows limit
     * toasts while it moves, and the value is saved once the drag stops; the plus and minus
     * buttons save at once.
     */
    private fun initOpticalZoom() {
        with(viewBinder) {
            resetOpticalZoomUI()
            verticalSeekBar.progress = mCameraInfo.opticalZoomValue
            verticalSeekBar.setOnSeekBarChangeListener(object :
                SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    if (fromUser) handleUserSeekToLimitValue(seekBar, progress)
                }

                override fun onStartTrackingTouch(
                    seekBar: SeekBar) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    updateSeekBarProgress(seekBar.progress)
                }
            })

            zoomPlus.setOnClickListener {
                opticalZoomPlus()
            }
            zoomSubtract.setOnClickListener {
                opticalZoomSubtract()
            }
        }
    }

    private fun opticalZoomPlus() {
        viewBinder.verticalSeekBar.apply {
            // Steps in by 10 and caps at 100, so 95 becomes 100.
            val newProgress = progress + 10
            updateSeekBarProgress(if (newProgress > 100) 100 else newProgress)
        }
    }

    private fun opticalZoomSubtract() {
        viewBinder.verticalSeekBar.apply {
            // Steps out by 10 with a floor of 1, so 5 becomes 1.
            val newProgress = progress - 10
            updateSeekBarProgress(if (newProgress < 1) 1 else newProgress)
        }
    }

    /**
     * Moves the bar, shows a toast if the new value hits a limit, then saves the value to the
     * device.
     */
    private fun updateSeekBarProgress(progress: Int) {
        viewBinder.verticalSeekBar.apply {
            setProgress(progress)
            handleUserSeekToLimitValue(this, progress)
        }
        updateOpticalZoom(progress)
    }

    /**
     * Saves the optical zoom value through the setting path, using the literal setting id shown.
     * The camera's local opticalZoomValue changes only when the callback result is non-null with
     * failflag 0.
     */
    private fun updateOpticalZoom(progress: Int) {
        Logger2.debug(
            TAG,
            "GunBallPlayerController#updateOpticalZoom- progress=$progress"
        )
        SaveSettingTask.saveSettingByPath(
            mCameraInfo.srcId,
            mCameraInfo.channelNo,
            98,
            progress,
            clCallBack<EsdRequestResult> {
                if (it != null && it.failflag == 0) {
                    mCameraInfo.run {
                        opticalZoomValue = progress
                    }
                }
            }
        )
    }

    /**
     * Shows a toast when the user reaches either end of the range. The lower limit is 1 for a
     * VerticalTextSeekBar, and otherwise the bar's min on API 26+ or 0 below that. For example,
     * progress 1 on the vertical bar shows the focus_change_short toast, and progress equal to max
     * shows focus_change_long.
     */
    private fun handleUserSeekToLimitValue(seekBar: SeekBar, progress: Int) {
        val startValue = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            seekBar.min
        } else 0
        val lowerLimit = if (seekBar is VerticalTextSeekBar)
            1 else startValue
        if (progress <= lowerLimit) {
            SystemUtils.showShortToast(mContext, mContext.resources?.getString(R.string.focus_change_short))
        } else if (progress == seekBar.max) {
            SystemUtils.showShortToast(mContext, mContext.resources?.getString(R.string.focus_change_long))
        }
    }

    override fun onBottomFunctionFragVisibleChanged(visible: Boolean) {

    }

    override fun showOrHideBinocularZoom(show: Boolean) {

    }

    override fun getPTZPlayerController(using: PtzController?): CLXPlayerController? {
        // PTZ always acts on the ball controller; the using argument is ignored.
        return mPlayerControllerBall
    }

    /**
     * Shows each player again only if its container is visible, so a small player hidden through
     * hideSmallPlayer stays hidden.
     */
    override fun online() {
        viewBinder.run {
            if (layGun.visibility == View.VISIBLE) {
                dhPlayer.visibility = View.VISIBLE
            }
            if (layBall.visibility == View.VISIBLE) {
                dhPlayerBall.visibility = View.VISIBLE
            }
        }
    }

    override fun offline() {
        viewBinder.run {
            dhPlayer.visibility = View.GONE
            dhPlayerBall.visibility = View.GONE
        }
    }

    private fun onStopRecordGun() {
        // The refresh event is emitted even when no gun recording is running.
        viewModel?.refreshPlayerEvent?.emitBy(true)
        // nothing to stop if recording has not started
        if (!bStartRecordGun)
            return
        // The flag is cleared and the record-off status emitted only when the gun recorder exists.
        mMp4MuxProxyGun?.run {
            bStartRecordGun = false
            stopRecord()
            viewModel?.playerStatusEvent?.emitBy(PlayerStatus.Record to false)
        }
    }

    private fun onStopRecordBall() {
        // nothing to stop if recording has not started
        if (!bStartRecordBall)
            return
        // Ball stop emits no status; the gun stop reports recording state for both.
        mMp4MuxProxyBall?.run {
            bStartRecordBall = false
            stopRecord()
        }
    }

    private fun isMute(): Boolean {
        return preference.getBoolean("LivePreviewMute", true)
    }

    /**
     * The free-space check runs only when not already recording; below 100 units from
     * getSDFreeSize, the method shows a toast and returns. If the recorder has not been created
     * yet, nothing starts and the flag stays false. A failed ball recording stops itself; success
     * is not reported from here.
     */
    private fun startRecordBall() {
        if (!bStartRecordBall && SystemUtils.getSDFreeSize() < 100L) {
            SystemUtils.showShortToast(mContext, R.string.live_recorded_video_no_space)
            return
        }
        mMp4MuxProxyBall?.run {
            bStartRecordBall = true
            startRecord(MultiChannelPlayerController.RecordListener(mContext) {
                if (!it) {
                    onStopRecordBall()
                }
            })
            // The first frame is captured after the recording starts and is reused as the ball
            // record thumbnail.
            mRecordBitmapBall = mPlayerControllerBall?.captureFrame()
        }
    }

    /**
     * Starts the gun recording and disables the Speed menu until the record listener reports back.
     * On success in portrait, the listener returns the gun and ball record frames. On success in
     * landscape it shows a toast and returns no frames. On failure it stops the gun recording and
     * shows a failure toast. In every case it then emits Record off and enables Speed again.
     */
    private fun startRecordGun() {
        if (!bStartRecordGun && SystemUtils.getSDFreeSize() < 100L) {
            SystemUtils.showShortToast(mContext, R.string.live_recorded_video_no_space)
            return
        }
        mMp4MuxProxyGun?.run {
            bStartRecordGun = true
            viewModel?.operateSettingForUI?.emitBy(
                PlayerFunctionUI(
                    PlayerOperateMenu.Speed,
                    null,
                    false
                )
            )
            startRecord(MultiChannelPlayerController.RecordListener(mContext) { success ->
                val bitmaps = if (success) {
                    if (!isLand()) {
                        arrayListOf(mRecordBitmapGun, mRecordBitmapBall)
                    } else {
                        SystemUtils.showShortToast(mContext, R.string.live_record_success)
                        null
                    }
                } else {
                    onStopRecordGun()
                    SystemUtils.showShortToast(mContext, R.string.common_setting_failed)
                    null
                }
                viewModel?.operateSettingForUI?.emitBy(
                    PlayerFunctionUI(
                        PlayerOperateMenu.Record,
                        false,
                        null,
                        bitmaps
                    )
                )
                viewModel?.operateSettingForUI?.emitBy(
                    PlayerFunctionUI(
                        PlayerOperateMenu.Speed,
                        null,
                        true
                    )
                )
            })
            // Captured after the listener is registered; in portrait, success reads this field
            // together with the ball frame.
            mRecordBitmapGun = mPlayerControllerGun?.captureFrame()
        }
    }

    /**
     * A ball player at play status 5 or above is paused; below that it is stopped and released
     * instead. Exceptions are only printed, and the ball spinner is hidden in every case.
     */
    private fun pauseBallPlayer() {
        if (mPlayerControllerBall != null) {
            try {
                if (mPlayerControllerBall!!.playStatus >= 5) {
                    Logger2.info("MultiChannelPlayerController", "Pause video player: player = ${viewBinder.dhPlayerBall}")
                    mPlayerControllerBall!!.pause()
                } else {
                    Logger2.info("MultiChannelPlayerController", "Stop video player because the player is not prepared")
                    stopBallPlayer()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                Logger2.info(
                    "MultiChannelPlayerController",
                    "Pause video player end, player = ${viewBinder.dhPlayerBall}"
                )
            }
        }
        viewBinder.dhplayerbarProgressbarBall.visibility = View.GONE
    }

    /**
     * Same pause rule as the ball, applied to the gun controller and the gun spinner.
     */
    private fun pauseGunPlayer() {
        Logger2.info(TAG, "Pause video player: start")
        if (mPlayerControllerGun != null) {
            try {
                if (mPlayerControllerGun!!.playStatus >= 5) {
                    Logger2.info(NormalGunballPlayer.TAG, "Pause video player: player = ${viewBinder.dhPlayer}")
                    Logger2.info(NormalGunballPlayer.TAG, "ball player pause")
                    mPlayerControllerGun!!.pause()
                } else {
                    Logger2.info(NormalGunballPlayer.TAG, "Stop video player because the player is not prepared")
                    stopGunPlayer()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                Logger2.info(
                    NormalGunballPlayer.TAG,
                    "Pause video player end, player = ${viewBinder.dhPlayer}"
                )
            }
        }
        viewBinder.dhplayerbarProgressbar.visibility = View.GONE
    }

    /**
     * In landscape the ball becomes the small front view over the gun; in portrait neither is
     * treated as the small view. Zoom panels and scale modes are then re-evaluated for the new
     * layout.
     */
    private fun updateZoomUI() {
        if (isLand()) {
            customBringToFront(viewBinder.dhPlayerBall, true)
            customBringToFront(viewBinder.dhPlayer, false)
        } else {
            customBringToFront(viewBinder.dhPlayerBall, false)
            customBringToFront(viewBinder.dhPlayer, false)
        }
        resetBinocularZoomUI()
        resetOpticalZoomUI()
        resetScaleMode()
    }

    /**
     * In landscape the player shown big uses the landscape scale mode.
     */
    private fun resetScaleMode() {
        // In portrait both players use the portrait scale mode.
        mPlayerControllerGun?.setScaleMode(
            if (isLand() && viewBinder.dragView.isGunInBig) {
                VideoOrientationConstants.LANDSCAPE_SCALE_MODE
            } else {
                VideoOrientationConstants.PORTRAIT_SCALE_MODE
            }
        )
        mPlayerControllerBall?.setScaleMode(
            if (isLand() && !viewBinder.dragView.isGunInBig) {
                VideoOrientationConstants.LANDSCAPE_SCALE_MODE
            } else {
                VideoOrientationConstants.PORTRAIT_SCALE_MODE
            }
        )
    }

    private fun isLand(): Boolean {
        // Returns false whenever there is no view model.
        return viewModel?.screenMode?.value == ScreenMode.Landscape
    }

    /**
     * Shows the ball spinner, then returns to live. If the ball player has not been released and
     * its play status is above 5, a seek with the shown time array is enough. Otherwise any
     * existing media player is released and the player is prepared again, given a scale mode and
     * started.
     */
    private fun startBallPlayLiveData() {
        viewBinder.dhplayerbarProgressbarBall.visibility = View.VISIBLE
        var seekStart = false
        if (!ballPlayerRelease) {
            mPlayerControllerBall?.takeIf {
                it.playStatus > 5
            }?.run {
                seek(
                    0,
                    longArrayOf(
                        1,
                        0,
                        0
                    )
                )
                Logger2.info(NormalGunballPlayer.TAG, "startPlayLiveData start, CLPlayer seek")
                seekStart = true
            }
        }
        if (!seekStart) {
            if (mPlayerControllerBall?.mediaPlayer != null) {
                Logger2.info(
                    "MultiChannelPlayerController",
                    "startPlayLiveData getMediaPlayer not null, release"
                )
                mPlayerControllerBall?.releasePlayer()
            }
            mPlayerControllerBall?.preparePlayer()
            mPlayerControllerBall?.setScaleMode(if (isLand()) VideoOrientationConstants.LANDSCAPE_SCALE_MODE else VideoOrientationConstants.PORTRAIT_SCALE_MODE)
            Logger2.info(
                NormalGunballPlayer.TAG,
                "startPlayLiveData start, CLPlayer status: ${mPlayerControllerBall?.playStatus}"
            )
            mPlayerControllerBall?.start()
            Logger2.info(NormalGunballPlayer.TAG, "startPlayLiveData end")
        }
    }

    /**
     * Same rule as the ball, except that the seek path returns at once and the gun spinner is not
     * shown here.
     */
    private fun startGunPlayLiveData() {
        Logger2.info(NormalGunballPlayer.TAG, "startPlayLiveData start, CLPlayer bReleasing:$gunPlayerRelease")
        if (!gunPlayerRelease) {
            mPlayerControllerGun?.takeIf {
                it.playStatus > 5
            }?.run {
                Logger2.info("LivePlayer", "PlayerController seek to live")
                seek(
                    0,
                    longArrayOf(
                        1,
                        0,
                        0
                    )
                )
                Logger2.info(
                    "MultiChannelPlayerController",
                    "startPlayLiveData start, CLPlayer seek"
                )
                return
            }
        }
        if (mPlayerControllerGun?.mediaPlayer != null) {
            Logger2.info(NormalGunballPlayer.TAG, "gun releasePlayer")
            mPlayerControllerGun?.releasePlayer()
        }
        Logger2.info("LivePlayer", "preparePlayer")
        mPlayerControllerGun?.preparePlayer()
        mPlayerControllerGun?.setScaleMode(if (isLand()) VideoOrientationConstants.LANDSCAPE_SCALE_MODE else VideoOrientationConstants.PORTRAIT_SCALE_MODE)
        Logger2.info(
            NormalGunballPlayer.TAG,
            "startPlayLiveData start, CLPlayer status: ${mPlayerControllerGun?.playStatus}"
        )
        Logger2.info("LivePlayer", "start")
        mPlayerControllerGun?.start()
        Logger2.info(NormalGunballPlayer.TAG, "startPlayLiveData end")
    }

    /**
     * When moving from live to a timeline, the current ball frame is cached first as the
     * thumbnail. Speed is reset to 1.0, a player in status 10 is started, then SD card playback
     * seeks by timeline and cloud playback seeks the bucket on the given server.
     */
    private fun startBallPlayTimelineData(timelineArr: LongArray?, server: String?) {
        with(viewBinder.dhPlayerBall) {
            if (viewModel?.isLive == true && canCaptureFrame()) {
                getBallLastFrame()
            }
        }
        viewBinder.dhplayerbarProgressbarBall.visibility = View.VISIBLE
        mPlayerControllerBall?.setPlaybackSpeed(1.0)
        mPlayerControllerBall?.apply {
            if (playStatus == 10) {
                start()
            }
            if (viewModel?.isPlayWithSDCard(mCameraInfo) == true) {
                seek(0, timelineArr)
            } else {
                seekBucket(0, timelineArr, server)
            }
        }
        Logger2.info("MultiChannelPlayerController", "startPlayTimelineData end ")
    }

    /**
     * Gun timeline start: this caches the last live frame, starts a player in status 10, destroys
     * the audio talker and seeks by SD card or cloud bucket. It then logs a timed render event and
     * an analytics event. Gun speed is not reset here.
     */
    private fun startGunPlayTimelineData(timelineArr: LongArray?, server: String?) {
        Logger2.debug(TAG, "startPlayTimelineData- timelineArr=${Arrays.toString(timelineArr)}, server=$server")
        with(viewBinder.dhPlayer) {
            if (viewModel?.isLive == true && canCaptureFrame()) {
                getGunLastFrame()
            }
        }
        mPlayerControllerGun?.apply {
            Logger2.info("MultiChannelPlayerController", "startPlayTimelineData start, CLPlayer status: $playStatus")
            if (playStatus == 10) {
                Logger2.info("MultiChannelPlayerController", "start")
                start()
            }
            mCameraInfo.destroyAudioTalker()
            if (viewModel?.isPlayWithSDCard(mCameraInfo) == true) {
                Logger2.info("MultiChannelPlayerController", "PlayerController sdcard seek to $timelineArr")
                seek(0, timelineArr)
            } else {
                Logger2.info("MultiChannelPlayerController", "PlayerController cloud seek to ${timelineArr?.let { Arrays.toString(it) }}")
                seekBucket(0, timelineArr, server)
            }
            UmengDurationUtils.logTimedEvent(UmengDurationUtils.EventType.RenderTimeline)
            EventStatistics.getInstance().onEvent(mContext, "playing_timeline")
            Logger2.info("MultiChannelPlayerController", "startPlayTimelineData end ")
        }
    }

    /**
     * Recording is stopped before the release. The release flag is set first so a later live start
     * prepares again instead of seeking.
     */
    private fun stopBallPlayer() {
        onStopRecordBall()
        Logger2.info("MultiChannelPlayerController", "Stop video player: invoke thread to stop player, player = ${viewBinder.dhPlayerBall}")
        try {
            ballPlayerRelease = true
            mPlayerControllerBall?.setVolume(0f)
            mPlayerControllerBall?.releasePlayer()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            Logger2.info(
                "MultiChannelPlayerController",
                "Stop video player: thread to stop player end, player = ${viewBinder.dhPlayerBall}"
            )
        }
    }

    /**
     * Hides the gun spinner, stops the gun recording, marks the gun player released, mutes it and
     * releases it. Exceptions are only printed.
     */
    private fun stopGunPlayer() {
        viewBinder.dhplayerbarProgressbar.visibility = View.GONE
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

    /**
     * Each recorder is torn down only when its controller's play status is 0 or below. The
     * controller's mux handle is set to 0 before uninit, and the field is cleared so the next
     * getRecordingHandler creates a new recorder.
     */
    override fun mp4MuxProxyUninit() {
        mPlayerControllerGun?.let {
            if (it.playStatus <= 0) {
                it.setMP4MuxHandle(0L)
                mMp4MuxProxyGun?.uninit()
                mMp4MuxProxyGun = null
            }
        }
        mPlayerControllerBall?.let {
            if (it.playStatus <= 0) {
                it.setMP4MuxHandle(0L)
                mMp4MuxProxyBall?.uninit()
                mMp4MuxProxyBall = null
            }
        }
    }

    override fun onLandscape() {
        // Landscape re-layout only; which player is big does not change here.
        updateZoomUI()
    }

    override fun updateBitrate(bitrate: String) {

    }

    override fun onPortrait() {
        // Portrait requires the gun to be big, so the players are swapped when it is not. Then
        // both containers and players are made visible before zoom UI and scale modes are
        // refreshed.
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
     * Hides the gun spinner and cover and clears the gun foreground once buffering ends.
     */
    override fun showPlayerBufferingEndView() {
        viewBinder.run {
            dhplayerbarProgressbar.isVisible = false
            dhplayerFirstShowImage.isVisible = false
            dhPlayer.foreground = null
        }
    }

    /**
     * Caches both current frames as thumbnails, ball first.
     */
    override fun getLastPlayerFrame() {
        getBallLastFrame()
        getGunLastFrame()
    }

    /**
     * Stores the gun frame under srcId, the key initPlayerCovers reads for the gun cover, and
     * saves it locally. Nothing is stored when no frame can be captured.
     */
    private fun getGunLastFrame() {
        val bitmap = mPlayerControllerGun?.captureFrame()
        if (bitmap != null) {
            Logger2.debug("MultiChannelPlayerController", "get gun bitmap")
            DHThumbnailManager.getInstace().putBitmapToLruCache(mCameraInfo.srcId,
                mCameraInfo.channelNo, bitmap)
            mCameraInfo.saveThumbnailToLocal(bitmap)
        }
    }

    /**
     * Stores the ball frame under srcId plus the QVGA suffix, both in the cache and locally,
     * matching the ball cover lookup.
     */
    private fun getBallLastFrame() {
        val bitmap = mPlayerControllerBall?.captureFrame()
        if (bitmap != null) {
            Logger2.debug("MultiChannelPlayerController", "get ball bitmap")
            DHThumbnailManager.getInstace().putBitmapToLruCache(
                "${mCameraInfo.srcId}${DHThumbnailManager.getQvgaSuffix()}",
                mCameraInfo.channelNo,
                bitmap
            )
            mCameraInfo.saveThumbnailToLocal(
                bitmap,
                "${mCameraInfo.srcId}${DHThumbnailManager.getQvgaSuffix()}"
            )
        }
    }

    /**
     * Called when a queued zoom task fails for good. A non-null last value resets the wrapper to
     * it and moves the seek bar to the matching progress; a null value leaves everything as it
     * was.
     */
    private fun handleFinalFailed(wrapper: BinocularZoomWrapper, lastValue: Float?) {
        if (lastValue != null) {
            wrapper.update(lastValue)
            val progress = wrapper.getProgress()
            viewBinder.sbBinocularZoom.progress = progress
            wrapper.update(lastValue)
        }
    }
}
