/*
 * Drives one CLXPlayerView that shows a camera's three channels merged into a single picture. It
 * switches between portrait layouts (linear, mixed, grid) and landscape layouts (one channel or
 * grid) by setting a video orientation on the player controller and an aspect ratio on the view.
 * Layout requests arrive as flows on the activity's MultiChannelLiveViewModel, and each collector
 * acts only when the screen mode matches. The videoOrientation setter keeps a portrait value and a
 * landscape value paired, so rotating keeps a matching layout. Playback, live and timeline
 * seeking, recording through a lazily created Mp4MuxProxy, snapshots and thumbnail caching all go
 * through the one controller that initPlayer takes from the view.
 */
package com.arcsoft.closeli.dhlive.mulichannel.player

import com.arcsoft.privarex.dhlive.zoom.ZoomValueUtils
import com.arcsoft.privarex.dhlive.mulichannel.player.IMultiPlayerViewBinder
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.LifecycleCoroutineScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.R
import com.arcsoft.closeli.databinding.LayoutDeviceListItemStatusBinding
import com.arcsoft.closeli.databinding.LayoutRealChannelThreeMergedPlayerBinding
import com.arcsoft.closeli.dhlive.BaseCLXPlayerViewCallback
import com.arcsoft.closeli.dhlive.LiveUtils
import com.arcsoft.privarex.dhlive.common.IMultiPlayerConfig
import com.arcsoft.privarex.dhlive.common.MultiPlayerFlowType
import com.arcsoft.privarex.dhlive.common.MultiPlayerLandFlowType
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
import com.arcsoft.privarex.utils.PreviewBitmapUtils
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.utils.ex.canCaptureFrame
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.privarex.utils.ex.emitBy
import com.arcsoft.privarex.utils.ex.findLifecycleScopeOrOther
import com.arcsoft.privarex.utils.ex.onClick
import com.arcsoft.closeli.utils.ex.saveThumbnailToLocal
import com.arcsoft.closeli.utils.ex.useHardwareDecode
import com.privarex.constant.PtzFeatureUtils
import com.privarex.devicecomponents.CameraInfo
import com.v2.clhttpclient.api.interfaces.CLCallback
import com.v2.clhttpclient.api.model.ShareIdToTokenResult
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.player.CLXPlayerController
import com.v2.clsdk.player.CLXPlayerView
import com.v2.clsdk.player.CLXPlayerViewInnerDataSource
import com.v2.settings.bean.SettingProfile
import com.v2.clsdk.player.VideoOrientationConstants
import app.devicemodel.CameraCapabilityUtils
import app.analytics.EventTracker as EventReporter
import com.v2.clsdk.player.Mp4MuxProxy

/**
 * Implements IMultiPlayerViewBinder while reporting a single player and a single controller,
 * because the merged stream is rendered by the one dhPlayer view.
 */
class RealChannel3MergedPlayer(
    val viewBinding: LayoutRealChannelThreeMergedPlayerBinding,
    val mCameraInfo: CameraInfo,
    val lifecycleScope: LifecycleCoroutineScope,
    private val playerStateCallback: PlayerStateDelegate.PlayerStateCallback,
    private val ptzController: PtzController
) : IMultiPlayerViewBinder {
    /**
     * True from a started recording until onStopRecord. While it is true, onStartRecord skips the
     * free-space check, and it lets onStopRecord return early when nothing is recording.
     */
    private var bStartRecord = false

    /** 录像用的MP4复用器 */
    private var mMp4MuxProxy: Mp4MuxProxy? = null

    /** 播放器控制器 */
    private var mPlayerController: CLXPlayerController? = null


    /**
     * Frame captured just after recording starts; it is handed back to the UI as the record
     * preview when recording succeeds in portrait.
     */
    private var mRecordBitmap: Bitmap? = null

    /**
     * Set by stopPlayer or by the host through setPlayerRelease. While it is true,
     * startPlayLiveData never takes the seek-to-live shortcut; it releases and re-prepares the
     * controller instead.
     */
    private var playerRelease = false

    // 横屏单路播放时，用于选择播放
    private val playerSelectorList = arrayListOf(
        viewBinding.ivLandPlayerSelector1, viewBinding.ivLandPlayerSelector2, viewBinding.ivLandPlayerSelector3)

    /**
     * Taken from the hosting activity through viewModels, so it is null when the view's context is
     * not a ComponentActivity. In that case every flow binding, orientation emission and
     * controller-bar toggle quietly does nothing. context is a getter over viewBinding with no
     * backing field, so it can be read here even though it is declared further down.
     */
    private val viewModel = (context as? ComponentActivity)?.let {
        val model: MultiChannelLiveViewModel by it.viewModels()
        model
    }
    /**
     * Device data object; initPlayer writes the share token into it for privately shared cameras.
     */
    private val mDeviceData = Privarex.getInstance().createDeviceData()
    /**
     * Preference store that isMute reads the LivePreviewMute flag from.
     */
    private val preference = EncryptPreference.getInstance(context, "GeneralInfo")
    /**
     * Filled with the real screen width and height during init.
     */
    private val screenRealSize = IntArray(2)

    /**
     * Portrait layout orientation. It starts as LINEAR, paired with landscape CHANNEL_1.
     */
    private var videoOrientationPortrait = 0

    /**
     * Landscape layout orientation. The videoOrientation setter keeps it consistent with the
     * portrait value.
     */
    private var videoOrientationLand = 0

    /**
     * The order matters: initPlayer creates mPlayerController before the cover, touch and flow
     * setup run. The two orientation defaults are written to the backing fields directly, which
     * bypasses the videoOrientation setter, so no controller call or PTZ emission happens at
     * construction.
     */
    init {
        Logger2.d(TAG, "RealChannel3MergedPlayer- init")
        SystemUtils.getRealScreen(context, screenRealSize)
        initPlayer()
        initPlayerCovers()
        initTouch()

        bindEvent()

        videoOrientationPortrait = VideoOrientationConstants.VIDEO_ORIENTATION_LINEAR
        videoOrientationLand = VideoOrientationConstants.VIDEO_ORIENTATION_CHANNEL_1
    }

    /**
     * Registers three collectors on lifecycleScope: the portrait layout type, the landscape layout
     * type, and controller-bar visibility.
     */
    private fun bindEvent() {
        viewModel?.multiPlayerFlowType?.collect(lifecycleScope) {
            Logger2.d(TAG, "RealChannel3MergedPlayer#multiPlayerFlowType- type=$it, isLand: ${isLand()}")
            // Portrait layout events are ignored in landscape so they cannot overwrite the
            // landscape orientation. onLandscape and onPortrait restore the right layout when the
            // screen rotates.
            if (isLand()) {
                return@collect
            }

            when(it) {
                MultiPlayerFlowType.Linear -> switchToLinear()
                MultiPlayerFlowType.Mixed -> switchToMixed()
                MultiPlayerFlowType.Grid -> switchToGrid()
            }
        }

        // Each landscape switch reruns initLandPlayerSelector, which selects the first thumbnail
        // again. This matches switchToLandSingle starting on CHANNEL_1.
        viewModel?.multiPlayerLandFlowType?.collect(lifecycleScope) { landType ->
            Logger2.d(TAG, "RealChannel3MergedPlayer#multiPlayerLandFlowType- landType=$landType, isLand: ${isLand()}")
            if (!isLand()) {
                return@collect
            }

            when (landType) {
                MultiPlayerLandFlowType.Single -> {
                    switchToLandSingle()
                    initLandPlayerSelector()
                }

                MultiPlayerLandFlowType.Grid -> {
                    switchToLandGrid()
                    initLandPlayerSelector()
                }
            }
        }

        // The selector row follows the controller bar, but only while
        // canShowFlowLandPlayerSelector allows it.
        viewModel?.showControllerBarEvent?.collect(lifecycleScope) {
            val showFlowLandPlayerSelector = it && canShowFlowLandPlayerSelector()
            viewBinding.flowLandPlayerSelector.isVisible = showFlowLandPlayerSelector
        }
    }

    /**
     * For example, landscape with CHANNEL_2 gives true, landscape GRID gives false, and portrait
     * always gives false.
     */
    private fun canShowFlowLandPlayerSelector() = isLand() && videoOrientation != VideoOrientationConstants.VIDEO_ORIENTATION_GRID

    private val context get() = viewBinding.root.context

    /**
     * Reads the value for the current screen mode. The setter stores it and also derives the other
     * mode's value, so a later rotation has a matching layout to restore.
     */
    private var videoOrientation: Int
        get() = if(isLand()) videoOrientationLand else videoOrientationPortrait
        set(value) {
            Logger2.d(TAG, "RealChannel3MergedPlayer#videoOrientation- isLand=${isLand()}, value=$value, $videoOrientationPortrait, $videoOrientationLand")

            // In landscape, any single-channel value from CHANNEL_1 to CHANNEL_3 pairs portrait
            // with LINEAR, while GRID leaves portrait unchanged. For example, portrait MIXED, then
            // landscape GRID, keeps portrait MIXED, so onPortrait brings back the mixed layout.
            if (isLand()) {
                videoOrientationLand = value
                videoOrientationPortrait =
                    if (videoOrientationLand in VideoOrientationConstants.VIDEO_ORIENTATION_CHANNEL_1 .. VideoOrientationConstants.VIDEO_ORIENTATION_CHANNEL_3) VideoOrientationConstants.VIDEO_ORIENTATION_LINEAR
                    else videoOrientationPortrait
                // Only landscape values are published as the PTZ state.
                viewModel?.realChannel3MergedPtzState?.emitBy(value)
            } else {
                // In portrait, LINEAR pairs landscape with CHANNEL_1; MIXED and GRID both pair it
                // with landscape GRID.
                videoOrientationPortrait = value
                videoOrientationLand = if (videoOrientationPortrait == VideoOrientationConstants.VIDEO_ORIENTATION_LINEAR) VideoOrientationConstants.VIDEO_ORIENTATION_CHANNEL_1
                else VideoOrientationConstants.VIDEO_ORIENTATION_GRID
            }

            // The new value reaches the controller in both modes; nothing is sent when the
            // controller is null.
            mPlayerController?.setVideoOrientation(value)
        }

    /**
     * Resets the landscape channel selector. It sets visibility, selects the first entry, fills
     * the thumbnails from the cached frame, and binds the clicks. It runs on every landscape
     * layout change and on every rotation.
     */
    private fun initLandPlayerSelector() {
        // 横屏图标
        viewBinding.flowLandPlayerSelector.isVisible = canShowFlowLandPlayerSelector()
        playerSelectorList.forEachIndexed { index, view ->
            view.isVisible = canShowFlowLandPlayerSelector()
        }
        selectLandPlayer(0)
        viewBinding.flowLandPlayerSelector.referencedIds = playerSelectorList.map { it.id }.toIntArray()
        // Cached frame of the whole merged picture, under the same key that getLastPlayerFrame
        // writes. When nothing is cached, the selectors keep whatever image they already had.
        val bitmap = DHThumbnailManager.getInstace().getBitmapFromLruCache(mCameraInfo.getSrcId(), mCameraInfo.getChannelNo())
        bitmap?.also {
            // 后台拆分缩略图，主线程设置到选择器上
            CoroutineScope(Dispatchers.IO).launch {
                // The split runs on the IO dispatcher and the views are updated on Main. The index
                // check guards against a result with fewer than three pieces.
                val result = PreviewBitmapUtils.splitBitmapVerticallyFor3(bitmap)
                withContext(Dispatchers.Main) {
                    playerSelectorList.forEachIndexed { index, imageView ->
                        if (index < result.size) {
                            imageView.setImageBitmap(result[index])
                        }
                    }
                }
            }
        }
        // Selector index 0, 1 and 2 map to CHANNEL_1, CHANNEL_2 and CHANNEL_3, and any other index
        // falls back to CHANNEL_1. In landscape, the setter also pairs portrait with LINEAR and
        // emits the PTZ state.
        playerSelectorList.forEachIndexed { index, view ->
            view.onClick {
                selectLandPlayer(index)
                when(index) {
                    0 -> {
                        videoOrientation = VideoOrientationConstants.VIDEO_ORIENTATION_CHANNEL_1
                    }
                    1 -> {
                        videoOrientation = VideoOrientationConstants.VIDEO_ORIENTATION_CHANNEL_2
                    }
                    2 -> {
                        videoOrientation = VideoOrientationConstants.VIDEO_ORIENTATION_CHANNEL_3
                    }
                    else -> {
                        videoOrientation = VideoOrientationConstants.VIDEO_ORIENTATION_CHANNEL_1
                    }
                }
            }
        }
    }

    /**
     * Configures the view, its data source and callbacks, then keeps the controller that every
     * other method uses.
     */
    private fun initPlayer() {
        Logger2.d(TAG, "RealChannel3MergedPlayer#initPlayer")
        val useHardwareDecode = mCameraInfo.useHardwareDecode()
        // Hardware decoding and the low-power flag both come from the camera info.
        viewBinding.dhPlayer.init(false, useHardwareDecode, mCameraInfo, mCameraInfo.isLowPower)
        // A tap on the player flips the view model's controller-bar flag; nothing happens without
        // a view model.
        viewBinding.dhPlayer.setOnClickListener {
            viewModel?.let {
                it.isShowControllerBar = !it.isShowControllerBar
            }
        }

        viewBinding.dhPlayer.setInnerDataSource(object : CLXPlayerViewInnerDataSource {
            override fun getReqId(): String? {
                return null
            }

            // The zoom value depends on whether the view model is in live mode; a missing view
            // model counts as not live.
            override fun getZoomValue(): Int {
                return ZoomValueUtils.getZoomValue(mCameraInfo, viewModel?.isLive == true)
            }
        })

        // For private shares the token is fetched asynchronously. It reaches the device data and
        // the player only when the callback returns code 0; any other response is ignored.
        if (mCameraInfo.isPrivateShare) {
            Privarex.getInstance().getSharedCameraToken(mCameraInfo.getShareId(), object : CLCallback {
                override fun onResponse(response: Any?) {
                    val result = response as? ShareIdToTokenResult
                    if (result != null && result.code == 0) {
                        mDeviceData.setDeviceDataParams("token", result.token)
                        viewBinding.dhPlayer.setShareToken(result.token)
                    }
                }
            })
        }

        // The player asks for the mute state through this lambda, so it always reads the current
        // preference.
        viewBinding.dhPlayer.setOnPlayerDataSource {
            isMute
        }

        // SD-card playback is decided by the view model and defaults to false. There is never a
        // next timeline list, and retries are enabled with a retry time of 0.
        viewBinding.dhPlayer.setPlayerViewCallback(object : BaseCLXPlayerViewCallback(mCameraInfo) {
            override fun isPlaySdCard(): Boolean {
                return viewModel?.isPlayWithSDCard(mCameraInfo) ?: false
            }

            override fun getNextTimeList(): LongArray? {
                return longArrayOf()
            }

            override fun enableRetry(): Boolean {
                return true
            }

            override fun getRetryTime(): Int {
                return 0
            }

            // The muxer is created and initialized on the first call only; every call returns a
            // new mux handle that writes to the record directory. Until the player has asked for a
            // handler once, mMp4MuxProxy stays null and onStartRecord does nothing.
            override fun getRecordingHandler(): Long {
                // 首次录像时创建并初始化复用器
                if (mMp4MuxProxy == null) {
                    mMp4MuxProxy = Mp4MuxProxy().apply { initialize() }
                }

                return mMp4MuxProxy!!.createHandle(-2, mCameraInfo.getDvbHWSP(), LiveUtils.getRecordDir(context))
            }
        })

        // The controller is taken once here. A null result makes every later controller call a
        // no-op.
        mPlayerController = viewBinding.dhPlayer.getPlayerController()

        // 为player设置代理, 格式化播放状态
        mPlayerController?.setPlayerStateDelegate(
            PlayerStateDelegate(playerStateCallback, context.findLifecycleScopeOrOther()))
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initTouch() {
        // Touch handling on the container is delegated to a TouchStateListener built on the same
        // binding.
        viewBinding.svPlayerContainer.setOnTouchStateListener(TouchStateListener(viewBinding))
    }

    /**
     * False whenever the view model or its screen mode is missing, so without a view model the
     * player always behaves as portrait.
     */
    private fun isLand()
        = viewModel?.screenMode?.value == ScreenMode.Landscape

    /**
     * Defaults to muted when the preference has never been written.
     */
    private val isMute: Boolean
        get() = preference.getBoolean("LivePreviewMute", true)

    /**
     * Private shares use the shared privPTZ flag; other cameras decide PTZ support from their
     * device feature bits.
     */
    private val isSupportPTZ: Boolean
        get() {
            return if (mCameraInfo.isPrivateShare) {
                // 私有共享
                mCameraInfo.privPTZ == 1
            } else {
                // 非私有共享
                PtzFeatureUtils.isPtzSupported(mCameraInfo.ptzFeature)
            }
        }

    /**
     * Marks only the selector at index as selected; an index outside 0 to 2 clears all of them.
     */
    private fun selectLandPlayer(index: Int) {
        playerSelectorList.forEachIndexed { i, select ->
            select.isSelected = i == index
        }
    }

    /**
     * 线性排列
     */
    private fun switchToLinear() {
        Logger2.d(TAG, "RealChannel3MergedPlayer#switchTo- 1")
        // 竖屏
        videoOrientation = VideoOrientationConstants.VIDEO_ORIENTATION_LINEAR
        // The height follows the width by this ratio; for example, a 1080 px wide view becomes
        // 1822.5 px tall.
        viewBinding.dhPlayer.updateLayoutParams<ConstraintLayout.LayoutParams> {
            dimensionRatio = "16:27"
        }
    }

    /**
     * 融合排列
     */
    private fun switchToMixed() {
        Logger2.d(TAG, "RealChannel3MergedPlayer#switchTo- 2")
        videoOrientation = VideoOrientationConstants.VIDEO_ORIENTATION_MIXED
        viewBinding.dhPlayer.updateLayoutParams<ConstraintLayout.LayoutParams> {
            // For example, a 1080 px wide view gets a height of 1080 × 13.5 / 16 = 911.25 px.
            dimensionRatio = "16:13.5"
        }
    }

    /**
     * 网格排列
     */
    private fun switchToGrid() {
        Logger2.d(TAG, "RealChannel3MergedPlayer#switchTo- 3")
        videoOrientation = VideoOrientationConstants.VIDEO_ORIENTATION_GRID
        viewBinding.dhPlayer.updateLayoutParams<ConstraintLayout.LayoutParams> {
            // For example, a 1080 px wide view gets a height of 607.5 px.
            dimensionRatio = "16:9"
        }
    }

    private fun switchToLandSingle() {
        Logger2.d(TAG, "RealChannel3MergedPlayer#switchTo- 4")

        // 横屏单路
        videoOrientation = VideoOrientationConstants.VIDEO_ORIENTATION_CHANNEL_1
        viewBinding.dhPlayer.updateLayoutParams<ConstraintLayout.LayoutParams> {
            // An empty ratio removes the aspect constraint, so the view takes whatever size its
            // landscape constraints give it.
            dimensionRatio = ""
        }
    }

    private fun switchToLandGrid() {
        Logger2.d(TAG, "RealChannel3MergedPlayer#switchTo- 5")

        // 横屏网格
        videoOrientation = VideoOrientationConstants.VIDEO_ORIENTATION_GRID
        viewBinding.dhPlayer.updateLayoutParams<ConstraintLayout.LayoutParams> {
            // The grid also drops the ratio in landscape; only the orientation differs from the
            // single-channel layout.
            dimensionRatio = ""
        }
    }

    override val playerView: CLXPlayerView
        get() = viewBinding.dhPlayer

    override val playerControllers: Map<out IMultiPlayerConfig, CLXPlayerController?> get() {
        // The single controller is reported under SingleCameraConfig.Channel720p.
        return mapOf(SingleCameraConfig.Channel720p to mPlayerController)
    }

    override val ballPlayerView: CLXPlayerView?
        get() = null

    override val dragView: GunballDragView?
        get() = null

    override val layoutDeviceListItemStatusBindings:
            List<Triple<Boolean, LayoutDeviceListItemStatusBinding, IMultiPlayerConfig?>> get() {
        // A single status binding, flagged true and with no config, serves the whole merged view.
        return listOf(
            Triple(true, viewBinding.layoutGunballDeviceStatus, null)
        )
    }

    override val guideTargetView: View? get() {
        return null
    }

    override val playersCount: Int get() {
        return 1
    }

    /**
     * Captures the current frame and stores it both in the LRU cache, under the key that
     * initPlayerCovers and initLandPlayerSelector read, and on local storage. A null capture
     * leaves both untouched.
     */
    override fun getLastPlayerFrame() {
        mPlayerController?.let {
            val bitmap = it.captureFrame()
            if (bitmap != null) {
                Logger2.d(TAG, "get gun bitmap")
                DHThumbnailManager.getInstace().putBitmapToLruCache(
                    mCameraInfo.getSrcId(), mCameraInfo.getChannelNo(), bitmap)
                mCameraInfo.saveThumbnailToLocal(bitmap)
            }
        }
    }

    override val playerController: CLXPlayerController? get() {
        return mPlayerController
    }

    /**
     * The PTZ controller passed in is ignored; PTZ commands go to the same single controller.
     */
    override fun getPTZPlayerController(ptzController: PtzController?): CLXPlayerController? {
        return mPlayerController
    }

    /**
     * Returning false means this binder builds no function group of its own.
     */
    override fun initFunctionGroup(menus: List<PlayerOperateMenu>): Boolean {
        return false
    }

    /**
     * Shows the cached frame as a cover only when the camera is online, its schedule is on, and
     * the screen is portrait. Otherwise it shows the progress spinner instead.
     */
    override fun initPlayerCovers() {
        Logger2.d(TAG, "RealChannel3MergedPlayer#initPlayerCovers")
        // 在线、计划开启且竖屏时显示缓存图
        val bitmap = if(mCameraInfo.isOnline() && mCameraInfo.isCameraScheduleOn() && !isLand()) {
            DHThumbnailManager.getInstace().getBitmapFromLruCache(
                mCameraInfo.getSrcId(), mCameraInfo.getChannelNo()
            )
        } else {
            null
        }
        // The preview type is set before either branch, so it applies whether or not a cover image
        // is shown.
        viewBinding.dhplayerFirstShowImage.previewType = PreviewType.Normal
        if (bitmap != null) {
            viewBinding.dhplayerFirstShowImage.isVisible = true
            viewBinding.dhplayerFirstShowImage.setImageBitmap(bitmap)
            viewBinding.dhplayerbarProgressbar.isVisible = false
        } else {
            viewBinding.dhplayerFirstShowImage.isVisible = false
            viewBinding.dhplayerbarProgressbar.isVisible = true
        }
    }

    // 播放器显示相关方法
    override fun showPlayerBufferingEndView() {
        // The orientation for the current mode is sent again when buffering ends, then the
        // spinner, the cover image and the view foreground are cleared.
        mPlayerController?.setVideoOrientation(videoOrientation)
        viewBinding.dhplayerbarProgressbar.isVisible = false
        viewBinding.dhplayerFirstShowImage.isVisible = false
        viewBinding.dhPlayer.foreground = null
    }

    /**
     * 设置加载进度条是否可见
     */
    override fun setProgressBarVisible(visibility: Boolean) {
        // Lets callers toggle the loading spinner directly.
        viewBinding.dhplayerbarProgressbar.isVisible = visibility
    }

    override fun onLandscape() {
        // Chooses the landscape layout from the portrait value: LINEAR goes to single-channel
        // CHANNEL_1, while MIXED and GRID go to grid. It then emits the matching landscape flow
        // type so the view model stays in step.
        Logger2.d(TAG, "RealChannel3MergedPlayer#onLandscape- setVideoOrientation=$videoOrientation ${videoOrientationPortrait} $videoOrientationLand ")

        if (videoOrientationPortrait == VideoOrientationConstants.VIDEO_ORIENTATION_LINEAR) {
            switchToLandSingle()
            viewModel?.multiPlayerLandFlowType?.emitBy(MultiPlayerLandFlowType.Single)
        } else {
            switchToLandGrid()
            viewModel?.multiPlayerLandFlowType?.emitBy(MultiPlayerLandFlowType.Grid)
        }

        viewBinding.dhPlayer.updateLayoutParams<ConstraintLayout.LayoutParams> {
            dimensionRatio = ""
        }

        // Rebuilds the selector row so its visibility matches the chosen landscape layout.
        initLandPlayerSelector()
    }

    override fun onPortrait() {
        // Chooses the portrait layout from the landscape value: any single channel goes to LINEAR;
        // otherwise the saved portrait MIXED is restored, and anything else becomes GRID. For
        // example, landscape CHANNEL_3 returns to the linear layout.
        Logger2.d(TAG, "RealChannel3MergedPlayer#onPortrait- setVideoOrientation=$videoOrientation ${videoOrientationPortrait} $videoOrientationLand")

        if (videoOrientationLand in VideoOrientationConstants.VIDEO_ORIENTATION_CHANNEL_1 .. VideoOrientationConstants.VIDEO_ORIENTATION_CHANNEL_3) {
            switchToLinear()
            viewModel?.multiPlayerFlowType?.emitBy(MultiPlayerFlowType.Linear)
        } else {
            if (videoOrientationPortrait == VideoOrientationConstants.VIDEO_ORIENTATION_MIXED) {
                switchToMixed()
                viewModel?.multiPlayerFlowType?.emitBy(MultiPlayerFlowType.Mixed)
            } else {
                switchToGrid()
                viewModel?.multiPlayerFlowType?.emitBy(MultiPlayerFlowType.Grid)
            }
        }

        // force recheck status
        viewModel?.let {
            // If the player sat idle while in landscape, the covers are recomputed now, because a
            // cached image can only be shown in portrait. The flag is then cleared.
            if (it.idleInLand) {
                initPlayerCovers()
            }
            it.idleInLand = false
        }
        // When the screen mode already reads portrait, canShowFlowLandPlayerSelector is false, so
        // this hides the selector row.
        initLandPlayerSelector()
    }

    override fun onSmallViewClick() {

    }

    override fun online() {

    }

    override fun onBottomFunctionFragVisibleChanged(show: Boolean) {

    }

    override fun handleBinocularZoomSetting(profile: SettingProfile?) {

    }

    override fun initAbilities(isLiveMode: Boolean) {

    }

    override fun offline() {

    }

    override fun supportLandPicFocus(): Boolean {
        // Picture focus is offered only outside landscape.
        return !isLand()
    }

    override fun supportLandPtz(): Boolean {
        // Landscape PTZ is allowed when the camera reports a nonzero PTZ type, or when only
        // channel 1 is shown.
        return CameraCapabilityUtils.getPtzType(mCameraInfo) != 0 || videoOrientation == VideoOrientationConstants.VIDEO_ORIENTATION_CHANNEL_1
    }

    override fun supportLandOpticalZoom(): Boolean {
        return false
    }

    override fun onStartRecord() {
        // Free space is checked only when no recording is running; a value below 100 from
        // getSDFreeSize shows a toast and aborts.
        if (!bStartRecord && SystemUtils.getSDFreeSize() < 100) {
            SystemUtils.showShortToast(
                context,
                R.string.live_recorded_video_no_space
            )
            return
        }

        // Recording needs the muxer that getRecordingHandler creates; without it the call does
        // nothing.
        if (mMp4MuxProxy != null) {
            bStartRecord = true
            // The speed menu is disabled while recording and enabled again when the listener
            // reports a result.
            viewModel?.operateSettingForUI?.emitBy(PlayerFunctionUI(PlayerOperateMenu.Speed, null, false))
            mMp4MuxProxy!!.startRecord(
                MultiChannelPlayerController.RecordListener(context) {
                    // On success, portrait gets the captured preview frame and landscape gets a
                    // toast. On failure, recording is stopped and a failure toast is shown. In
                    // both cases the Record menu is reset to false.
                    val list = if (it) {
                        if (!isLand()) arrayListOf(mRecordBitmap) else {
                            SystemUtils.showShortToast(context, R.string.live_record_success)
                            null
                        }
                    } else {
                        onStopRecord()
                        SystemUtils.showShortToast(context, R.string.common_setting_failed)
                        null
                    }
                    viewModel?.operateSettingForUI?.emitBy(PlayerFunctionUI(PlayerOperateMenu.Record, false, null, list))
                    viewModel?.operateSettingForUI?.emitBy(PlayerFunctionUI(PlayerOperateMenu.Speed, null, true))
                }
            )
            // This is assigned after startRecord returns. The listener reads the field when it
            // fires, so it includes this frame only if it fires after this line.
            mRecordBitmap = mPlayerController?.captureFrame()
        }
    }

    override fun onStopRecord() {
        // A player refresh is requested even when nothing is recording.
        viewModel?.refreshPlayerEvent?.emitBy(true)

        if (!bStartRecord) {
            return
        }

        val proxy = mMp4MuxProxy ?: return
        // The flag is cleared before stopRecord, so a repeated call returns at the guard above.
        bStartRecord = false

        proxy.stopRecord()

        viewModel?.let {
            it.playerStatusEvent?.emitBy(PlayerStatus.Record to false)
        }
    }

    override fun mp4MuxProxyUninit() {
        // Tear-down happens only when a controller exists and its play status is not above 0.
        if (mPlayerController == null || mPlayerController?.getPlayStatus()!! > 0) {
            return
        }

        // The mux handle is detached from the controller before the muxer is uninitialized.
        // Dropping the reference makes the next getRecordingHandler create a new muxer.
        mPlayerController?.setMP4MuxHandle(0)
        mMp4MuxProxy?.uninit()
        mMp4MuxProxy = null
    }

    override fun screenShot() {
        // The snapshot result is sent to the UI as a Capture menu entry.
        SnapshotManager.getInstance()
            .snapInMain(context, mCameraInfo, mPlayerController, LiveUtils.getFilePath(context)) { result ->
                viewModel?.operateSettingForUI?.emitBy(PlayerFunctionUI(
                    PlayerOperateMenu.Capture, null, null, arrayListOf(result)
                ))
            }
    }

    override fun showOrHideBinocularZoom(isShowDouble: Boolean) {

    }

    override fun setPlaybackSpeed(speed: Float) {
        // Any speed other than 1 mutes the audio, as does the user mute setting. For example,
        // speed 2f with mute off gives volume 0, Sound muted true and the second flag false; speed
        // 1f with mute off gives volume 1.
        mPlayerController?.setPlaybackSpeed(speed)

        // 处理声音静音状态
        val muted = speed != 1f || isMute

        mPlayerController?.setVolume(if (muted) 0f else 1f)
        viewModel?.operateSettingForUI?.emitBy(PlayerFunctionUI(PlayerOperateMenu.Sound, muted, speed == 1f))
    }

    override fun setVolume(volum: Float) {
        mPlayerController?.setVolume(volum)
    }

    override fun setPlayerRelease(release: Boolean) {
        // Read by startPlayLiveData to decide between seeking to live and fully re-preparing the
        // player.
        playerRelease = release
    }

    /**
     * 播放实时数据：播放器已在播放时跳转到直播，否则重新准备并启动播放器。
     */
    override fun startPlayLiveData() {
        Logger2.i(TAG, "startPlayLiveData start, CLPlayer bReleasing:" + playerRelease)
        viewModel?.idleInLand = false
        // A null play status counts as 0, so a missing controller takes the full-restart path.
        if(!playerRelease && (mPlayerController?.getPlayStatus() ?: 0) > 5) {
            Logger2.i("LivePlayer", "PlayerController seek to live")
            mPlayerController?.seek(0, longArrayOf(1L, 0L, 0L))
            Logger2.i(TAG, "startPlayLiveData start, CLPlayer seek" )
            return
        } else {
            // Any existing media player is released before preparePlayer, so prepare always starts
            // from a released state.
            mPlayerController?.let {
                if (it.mediaPlayer != null) {
                    Logger2.i(TAG, "ball releasePlayer")
                    it.releasePlayer()
                }
            }

            Logger2.i("LivePlayer", "preparePlayer")
            mPlayerController?.preparePlayer()
            // Scale mode and the double-tap, pinch and drag gestures are set again after every
            // prepare.
            mPlayerController?.setScaleMode(VideoOrientationConstants.LIVE_SCALE_MODE)
            mPlayerController?.apply {
                setDoubleClickEnabled(true)
                setTouchPinchEnabled(true)
                setTouchMoveEnabled(true)
            }
            Logger2.i(TAG, "startPlayLiveData start, CLPlayer status: ${mPlayerController?.getPlayStatus()}")
            Logger2.i("LivePlayer", "start")
            mPlayerController?.start()
        }
        Logger2.i(TAG, "startPlayLiveData end")
    }

    override fun startPlayTimelineData(timelineArr: LongArray?, server: String) {
        Logger2.d(TAG, "startPlayTimelineData- timelineArr=${timelineArr?.toList().toString()}, server=$server")
        viewModel?.idleInLand = false

        viewModel?.let {
            // While still live, the current frame is saved as the thumbnail before the player
            // switches to timeline data.
            if (it.isLive && viewBinding.dhPlayer.canCaptureFrame()) {
                getLastPlayerFrame()
            }
        }
        mPlayerController?.let {
            Logger2.i(TAG, "startPlayTimelineData start, CLPlayer status: ${it.getPlayStatus()}")
            // The player is started only when its play status is 10; in every other status the
            // seek below runs on the player as it is.
            if (it.getPlayStatus() == 10) {
                Logger2.i(TAG, "start")
                it.start()
            }
            mCameraInfo.destroyAudioTalker()

            // SD-card timelines use seek; cloud timelines use seekBucket with the given server.
            if (viewModel?.isPlayWithSDCard(mCameraInfo) == true) {
                Logger2.i(TAG, "PlayerController sdcard seek to $timelineArr")
                it.seek(0, timelineArr)
            } else {
                Logger2.i(TAG, "PlayerController cloud seek to ${timelineArr?.toList().toString()}")
                it.seekBucket(0, timelineArr, server)
            }
            // The orientation is applied again after the seek.
            it.setVideoOrientation(videoOrientation)
            UmengDurationUtils.logTimedEvent(UmengDurationUtils.EventType.RenderTimeline)
            EventReporter.getInstance().onEvent(context, "playing_timeline")

            Logger2.i(TAG, "startPlayTimelineData end ")
        }
    }

    override fun startPlayer() {
        viewModel?.idleInLand = false
        mPlayerController?.start()
    }

    /**
     * Tear-down order: the audio talker is destroyed, the spinner hidden, and any recording
     * stopped before the player is released. playerRelease is set first, so the next
     * startPlayLiveData re-prepares the player. The player is muted before release, and any
     * exception is only printed.
     */
    override fun stopPlayer() {
        mCameraInfo.destroyAudioTalker()
        viewBinding.dhplayerbarProgressbar.isVisible = false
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

    /**
     * A player with play status 5 or above is paused. A lower status triggers a full stopPlayer,
     * which also stops recording and sets playerRelease. The spinner is hidden in both cases.
     */
    override fun pausePlayer() {
        Logger2.i(TAG, "Pause video player: start")
        mPlayerController?.let {
            try {
                if (it.getPlayStatus() >= 5) {
                    Logger2.i(TAG, "Pause video player: player = ${viewBinding.dhPlayer}")
                    Logger2.i(TAG, "ball player pause")
                    it.pause()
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
        viewBinding.dhplayerbarProgressbar.isVisible = false
    }

    override fun setPauseTime(time: Long) {
        mPlayerController?.setPauseTime(time)
    }

    override fun updateBitrate(bitrate: String) {

    }

    override fun updatePlayerZoomValue() {
        mPlayerController?.updateZoomValue()
    }

    /**
     * Unlike stopPlayer, this releases the controller without setting playerRelease or stopping
     * recording.
     */
    override fun releasePlayer() {
        mPlayerController?.releasePlayer()
    }

    companion object {
        /**
         * Log tag used by every Logger2 call here, except the few that log under "LivePlayer".
         */
        const val TAG = "RealChannel3MergedPlayer"
    }
}
