/*
 * Shows one camera's two streams side by side: a main 720P player and a ball player bound to the
 * gunball channel, both taken from one layout binding. Setup builds both players, their covers and
 * the scroll handling, then collects view-model flows. Those flows and onLandscape/onPortrait
 * choose a layout: grid or linear in portrait, grid or single in landscape. Every layout switch
 * goes through setVideoOrientation, which keeps the portrait and landscape orientation fields
 * consistent with each other. Host calls such as start, pause, stop, record, seek and speed go to
 * both controllers, while each player tracks its own recording and release flags.
 */
package com.arcsoft.closeli.dhlive.mulichannel.player

import com.arcsoft.privarex.utils.ex.clCallBack
import com.arcsoft.privarex.dhlive.zoom.ZoomValueUtils
import com.arcsoft.privarex.dhlive.mulichannel.player.IMultiPlayerViewBinder
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.LifecycleCoroutineScope
import com.v2.clsdk.player.ChannelName
import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.R
import com.arcsoft.closeli.databinding.LayoutDeviceListItemStatusBinding
import com.arcsoft.closeli.databinding.LayoutMerged4To2channelPlayerBinding
import com.arcsoft.closeli.dhlive.BaseCLXPlayerViewCallback
import com.arcsoft.closeli.dhlive.LiveUtils
import com.arcsoft.privarex.dhlive.common.IMultiPlayerConfig
import com.arcsoft.privarex.dhlive.common.Merged4To2ChannelLPCCameraConfig
import com.arcsoft.privarex.dhlive.common.MultiPlayerFlowType
import com.arcsoft.privarex.dhlive.common.MultiPlayerLandFlowType
import com.arcsoft.privarex.dhlive.common.PlayerFunctionUI
import com.arcsoft.privarex.dhlive.common.PlayerOperateMenu
import com.arcsoft.privarex.dhlive.common.PlayerStatus
import com.arcsoft.privarex.dhlive.delegate.PlayerStateDelegate
import com.arcsoft.closeli.dhlive.mulichannel.MultiChannelLiveViewModel
import com.arcsoft.closeli.dhlive.mulichannel.MultiChannelPlayerController
import com.arcsoft.closeli.dhlive.ptzTask.PtzController
import com.arcsoft.closeli.dhmain.DHThumbnailManager
import com.arcsoft.closeli.oneclickcall.v2.ScreenMode
import com.arcsoft.closeli.operation.SnapshotManager
import com.arcsoft.privarex.operation.screenshotPlayers
import com.arcsoft.closeli.statistic.UmengDurationUtils
import com.arcsoft.privarex.ui.GunballDragView
import com.arcsoft.privarex.ui.PreviewType
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.utils.ex.canCaptureFrame
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.privarex.utils.ex.emitBy
import com.arcsoft.privarex.utils.ex.findLifecycleScopeOrOther
import com.arcsoft.privarex.utils.ex.onClick
import com.arcsoft.closeli.utils.ex.saveThumbnailToLocal
import com.arcsoft.closeli.utils.ex.useHardwareDecode
import com.blankj.utilcode.util.ScreenUtils
import com.privarex.devicecomponents.CameraInfo
import com.v2.clhttpclient.api.model.ShareIdToTokenResult
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.player.CLXPlayerController
import com.v2.clsdk.player.CLXPlayerView
import com.v2.clsdk.player.CLXPlayerViewInnerDataSource
import com.v2.settings.bean.SettingProfile
import app.devicemodel.CameraCapabilityUtils
import java.util.Arrays
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.v2.clsdk.player.Mp4MuxProxy
import com.v2.clsdk.player.VideoOrientationConstants
import app.analytics.EventTracker as StatisticsAgent

/**
 * Implements IMultiPlayerViewBinder for the two players. The 720P player reports to the
 * playerStateCallback passed in, and the ball player reports to ballPlayerStateCallback.
 * ptzController is kept but never read here.
 */
class Merged4To2channelPlayer(
    val viewBinding: LayoutMerged4To2channelPlayerBinding,
    val mCameraInfo: CameraInfo,
    val lifecycleScope: LifecycleCoroutineScope,
    private val playerStateCallback: PlayerStateDelegate.PlayerStateCallback,
    private val ptzController: PtzController
) : IMultiPlayerViewBinder {

    /**
     * The order of this list matters. Indexes 0 and 1 show the 720P player and indexes 2 and 3
     * show the ball player. The same index goes to selectLandPlayer and to the PTZ state flow.
     */
    internal val playerSelectorList = arrayListOf(
        viewBinding.ivLandPlayerSelector1,
        viewBinding.ivLandPlayerSelector2,
        viewBinding.ivLandPlayerSelector3,
        viewBinding.ivLandPlayerSelector4,
    )

    /**
     * context is a getter over viewBinding with no backing field, so using it here before its
     * declaration works. If the context is not a ComponentActivity, this is null. In that case no
     * flow is collected and isLand() is always false.
     */
    private val viewModel: MultiChannelLiveViewModel? = (context as? ComponentActivity)?.viewModels<MultiChannelLiveViewModel>()?.value

    /**
     * 720P 播放相关
     */
    /*720p 播放器控制器*/
    private var mPlayerController: CLXPlayerController? = null
    /*720P 录制*/
    private var mMp4MuxProxy: Mp4MuxProxy? = null
    /*720P 标识是否在录制*/
    private var bStartRecord = false
    /*720P 判断是否处于release状态*/
    private var playerRelease: Boolean = false

    /**
     * 球机播放相关
     */
    private var mPlayerControllerBall: CLXPlayerController? = null
    /**
     * These mirror the 720P fields for the ball player. The ball proxy is created lazily in its
     * getRecordingHandler callback.
     */
    private var mMp4MuxProxyBall: Mp4MuxProxy? = null
    private var bStartRecordBall = false
    /**
     * Set to true on stop or error and back to false on prepare. startBallPlayLiveData reads it to
     * choose between seeking and a full rebuild.
     */
    private var playerReleaseBall: Boolean = false

    /*私享 获取token*/
    private val mDeviceData = Privarex.getInstance().createDeviceData()
    /**
     * Holds the mute flag that isMute reads.
     */
    private val preference = EncryptPreference.getInstance(context, "GeneralInfo")

    /**
     * 录制相关
     */
    private var mRecordBitmap720: Bitmap? = null
    /**
     * Frames grabbed when each recording starts. On a successful portrait 720P recording, both
     * frames are passed to the UI as the result.
     */
    private var mRecordBitmapBall: Bitmap? = null

    /**
     * State delegate for the ball player only. When the first frame plays, it hides the ball cover
     * and progress bar and clears the view foreground. This matches what
     * showPlayerBufferingEndView does for the 720P player.
     */
    private val ballPlayerStateCallback = object : PlayerStateDelegate.PlayerStateCallback {
        override fun onPlaySuccess() {
            // Applies the current orientation once frames arrive, because the orientation may have
            // changed while the player was loading.
            mPlayerControllerBall?.setVideoOrientation(getVideoOrientation())
            viewBinding.dhplayerbarProgressbarBall.visibility = View.GONE
            viewBinding.dhplayerFirstShowImageBall.visibility = View.GONE
            viewBinding.dhPlayerBall.foreground = null
            logH(1)
        }

        override fun onPlayerPlaying() {
            // The scale mode follows the screen mode. The volume is forced to 0 each time playback
            // resumes, so the ball stream never plays sound.
            mPlayerControllerBall?.setScaleMode(if (isLand()) VideoOrientationConstants.SCALE_MODE_LAND else VideoOrientationConstants.SCALE_MODE_DEFAULT)
            mPlayerControllerBall?.setVolume(0f)
        }

        override fun onPlayerPrepared() {
            // Clearing the release flag here lets the next startBallPlayLiveData seek to live
            // instead of rebuilding the player.
            playerReleaseBall = false
            mPlayerControllerBall?.enableStatisticInfo(true)
        }

        override fun onStateChanged(state: Int) {}
        override fun onVideoSizeChanged(width: Int, height: Int) {}
        override fun onLiveFinishLog() {}
        // Restarts live on both players through startPlayLiveData, but only during live mode, and
        // only when the schedule is on or the playback does not come from the SD card.
        override fun onPlayCompleted() {
            if (viewModel?.isLive == true) {
                if (mCameraInfo.isCameraScheduleOn || viewModel?.isPlayWithSDCard(mCameraInfo) != true) {
                    startPlayLiveData()
                }
            }
        }

        // On error, stops ball recording and the audio talker, then marks the player as released
        // so the next live start rebuilds it. Exceptions from the release are caught and only
        // logged.
        override fun onPlayError(playErrorCode: Int) {
            bStartRecordBall = false
            mMp4MuxProxyBall?.stopRecord()
            mCameraInfo.stopAudioTalker()
            Logger2.info(TAG, "Stop video player: invoke thread to stop player, player = " + viewBinding.dhPlayerBall)
            try {
                playerReleaseBall = true
                mPlayerControllerBall?.setVolume(0f)
                mPlayerControllerBall?.releasePlayer()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                Logger2.info(TAG, "Stop video player: thread to stop player end, player = " + viewBinding.dhPlayerBall)
            }
            Logger2.info(TAG, "Stop video player: end")
        }

        override fun onPlayTimelineNearEnd() {
        }

        override fun onBinocularCameraChangeShot(cameraChangeExtra: String) {
        }

        override fun setFishEyeCruiseViewStatus(isPause: Boolean) {
        }

        override fun onPlayVCodec() {
        }

        // Also resets the release flag and mutes, because this path can run without
        // onPlayerPrepared.
        override fun onPreparedToStart() {
            playerReleaseBall = false
            mPlayerControllerBall?.setVolume(0f)
        }
    }

    /**
     * Returns the smaller of ScreenUtils.getScreenWidth() and ScreenUtils.getScreenHeight(), so the result does not depend on which of the
     * two is larger at the moment.
     */
    private fun getRealScreenWidth(): Int {
        Logger2.debug(TAG, "Merged4To2channelPlayer#getRealScreenWidth- isLand: ${isLand()} or ${ScreenUtils.isLandscape()}")
        return Math.min(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
    }

    /**
     * Returns the larger of the same two values. This is the counterpart of getRealScreenWidth.
     */
    private fun getRealScreenHeight(): Int {
        Logger2.debug(TAG, "Merged4To2channelPlayer#getRealScreenHeight- isLand: ${isLand()} or ${ScreenUtils.isLandscape()}")
        return Math.max(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
    }

    private val context: Context get() = viewBinding.root.context

    private val screenRealSize: IntArray = IntArray(2)

    /**
     * Order matters here. Both controllers must exist before initPlayerCovers and before bindEvent
     * starts collecting, because the collectors call setVideoOrientation on those controllers.
     */
    init {
        Logger2.debug(TAG, "Merged4To2channelPlayer- init")

        // 在初始化分屏播放组时，获取一下屏幕的宽高尺寸
        SystemUtils.getRealScreen(context, screenRealSize)

        init720Player() // 720播放器
        initGunballPlayer() // 球机播放器
        initPlayerCovers()
        initTouch()

        bindEvent()

        logH(0)
    }

    // 默认方向在初始化流程之后才赋值
    private var videoOrientationPortrait = VideoOrientationConstants.ORIENTATION_LINEAR
    /**
     * setVideoOrientation keeps these two linked. A landscape GRID implies a portrait GRID, and
     * any other landscape value implies portrait LINEAR. A portrait GRID implies a landscape GRID,
     * and any other portrait value implies landscape SINGLE.
     */
    private var videoOrientationLand = VideoOrientationConstants.ORIENTATION_SINGLE

    /**
     * Each layout collector ignores values meant for the other screen mode. Switching between
     * portrait and landscape is handled by onLandscape and onPortrait, not by these collectors.
     */
    private fun bindEvent() {
        viewModel?.multiPlayerFlowType?.collect(lifecycleScope) { type ->
            Logger2.debug(TAG, "multiPlayerFlowType- type=$type, isLand: ${isLand()}")
            if (isLand()) return@collect
            when (type) {
                MultiPlayerFlowType.Grid -> switchToGrid()
                MultiPlayerFlowType.Linear -> switchToLinear()
                else -> {
                    // do nothing
                }
            }
        }

        // Both landscape branches rebuild the selector strip, because the strip's visibility and
        // the current selection depend on the new orientation.
        viewModel?.multiPlayerLandFlowType?.collect(lifecycleScope) { landType ->
            Logger2.debug(TAG, "multiPlayerLandFlowType- landType=$landType, isLand: ${isLand()}")
            if (!isLand()) return@collect
            when (landType) {
                MultiPlayerLandFlowType.Grid -> {
                    switchToLandGrid()
                    initLandPlayerSelector()
                }

                MultiPlayerLandFlowType.Single -> {
                    switchToLandSingle()
                    initLandPlayerSelector()
                }
            }
        }

        // The selector strip follows the controller bar, but only in a layout where it may be
        // shown at all.
        viewModel?.showControllerBarEvent?.collect(lifecycleScope) { isShow ->
            viewBinding.flowLandPlayerSelector.visibility = if (isShow && canShowFlowLandPlayerSelector()) View.VISIBLE else View.GONE
        }
    }

    /**
     * For example, landscape SINGLE gives true, landscape GRID gives false, and portrait always
     * gives false.
     */
    private fun canShowFlowLandPlayerSelector(): Boolean {
        return isLand() && getVideoOrientation() != VideoOrientationConstants.ORIENTATION_GRID
    }

    private fun isLand(): Boolean {
        return viewModel?.screenMode?.value == ScreenMode.Landscape
    }

    /**
     * When the key has never been stored, the player counts as muted.
     */
    private fun isMute(): Boolean {
        return preference.getBoolean("LivePreviewMute", true)
    }

    /**
     * While the scroll container is being touched in the multi-player layout, the custom scrollbar
     * is told about it and the show button appears. The button hides again when the touch ends.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initTouch() {
        viewBinding.apply {
            svPlayerContainer.onTouchStateListener = {
                if (viewBinding.flowMultiPlayer.visibility == View.VISIBLE) {
                    viewBinding.apply {
                        msbScrollbar.onTouchStateChanged(isTouching = it)
                        viewBinding.ivScrollbarShow.visibility = if (it) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    }
                }
            }
            msbScrollbar.bindScrollView(svPlayerContainer)
        }

        // The hide and show buttons swap the scrollbar's visibility with each other. Exactly one
        // of the two buttons is visible after either click.
        viewBinding.ivScrollbarHide.setOnClickListener {
            viewBinding.msbScrollbar.visibility = View.GONE
            viewBinding.ivScrollbarHide.visibility = View.GONE
            viewBinding.ivScrollbarShow.visibility = View.VISIBLE
        }

        viewBinding.ivScrollbarShow.setOnClickListener {
            viewBinding.msbScrollbar.visibility = View.VISIBLE
            viewBinding.ivScrollbarHide.visibility = View.VISIBLE
            viewBinding.ivScrollbarShow.visibility = View.GONE
        }

        listenCanScroll()
    }

    /**
     * Runs on every global layout pass of the player area. It shows the scrollbar row only when
     * the container can scroll up or down, so the row appears and disappears as the content size
     * changes.
     */
    private fun listenCanScroll() {
        viewBinding.ctlPlayerArea.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (viewBinding.svPlayerContainer.canScrollVertically(-1) ||
                    viewBinding.svPlayerContainer.canScrollVertically(1)) {
                    viewBinding.llScrollbar.visibility = View.VISIBLE
                } else {
                    viewBinding.llScrollbar.visibility = View.GONE
                }
            }
        })
    }

    /**
     * 720p 双击回调-切换全屏
     */
    private fun selectPlayer720P() {
        // Does nothing outside the grid layout. In a grid, the first double-tap hides the ball
        // player and gives the 720P player a 16:9 ratio. A second double-tap brings the ball
        // player back and restores 16:4.5 with matchConstraintMaxHeight set to half of getRealScreenWidth().
        if (getVideoOrientation() != VideoOrientationConstants.ORIENTATION_GRID) return

        if (viewBinding.dhPlayerBall.isVisible) {
            viewBinding.dhPlayerBall.isVisible = false
            viewBinding.dhPlayer.updateLayoutParams<ConstraintLayout.LayoutParams> {
                dimensionRatio = "16:9"
                matchConstraintMaxHeight = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        } else {
            viewBinding.dhPlayerBall.isVisible = true
            viewBinding.dhPlayer.updateLayoutParams<ConstraintLayout.LayoutParams> {
                dimensionRatio = "16:4.5"
                matchConstraintMaxHeight = getRealScreenWidth() / 2
            }
        }
    }

    /**
     * 球机 双击回调-切换全屏
     */
    private fun selectPlayerBall() {
        // Mirrors selectPlayer720P with the roles of the two players swapped.
        if (getVideoOrientation() != VideoOrientationConstants.ORIENTATION_GRID) return

        if (viewBinding.dhPlayer.isVisible) {
            viewBinding.dhPlayer.isVisible = false
            viewBinding.dhPlayerBall.updateLayoutParams<ConstraintLayout.LayoutParams> {
                dimensionRatio = "16:9"
                matchConstraintMaxHeight = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        } else {
            viewBinding.dhPlayer.isVisible = true
            viewBinding.dhPlayerBall.updateLayoutParams<ConstraintLayout.LayoutParams> {
                dimensionRatio = "16:4.5"
                matchConstraintMaxHeight = getRealScreenWidth() / 2
            }
        }
    }

    /**
     * 选择方位
     *  0、1->720P;    2、3->球机
     * */
    private fun selectLandPlayer(currentSelect: Int) {
        // Marks only the tapped selector as selected. The index goes to the PTZ state flow only in
        // landscape, so portrait resets through initLandPlayerSelector send nothing.
        playerSelectorList.forEachIndexed { i, imageView ->
            imageView.isSelected = (currentSelect == i)
        }
        if (isLand()) {
            viewModel?.merged4To2channelPtzState?.emitBy(currentSelect)
        }
    }

    /**
     * The decoder choice comes from the camera's hardware-decode flag, and the low-power flag is
     * passed to the view's init.
     */
    private fun init720Player() {
        Logger2.debug(TAG, "Merged4To2channelPlayer#init720Player")
        val _isHardwareEnable = mCameraInfo.useHardwareDecode()
        
        viewBinding.dhPlayer.init(false,_isHardwareEnable, mCameraInfo, mCameraInfo.isLowPower)
        // A single tap toggles the shared controller bar. A double tap goes to the grid
        // full-screen toggle.
        viewBinding.dhPlayer.setOnClickListener {
            viewModel?.apply {
                isShowControllerBar = !isShowControllerBar
            }
        }
        viewBinding.dhPlayer.setOnDoubleClickListener { selectPlayer720P() }
        viewBinding.dhPlayer.setInnerDataSource(object : CLXPlayerViewInnerDataSource {
            override fun getReqId(): String? {
                return null
            }

            // The zoom value is looked up separately for live and for playback, based on the view
            // model's live flag.
            override fun getZoomValue(): Int {
                return ZoomValueUtils.getZoomValue(mCameraInfo, viewModel?.isLive == true)
            }
        })
        // The view asks for the mute state each time it needs it, so a change in preferences takes
        // effect without rebinding.
        viewBinding.dhPlayer.setOnPlayerDataSource { isMute() }
        viewBinding.dhPlayer.setPlayerViewCallback(object : BaseCLXPlayerViewCallback(mCameraInfo) {
            override fun enableRetry(): Boolean {
                return true
            }

            override fun getRetryTime(): Int {
                return 0
            }

            // Creates and initialises the mux proxy on the first call and reuses it afterwards,
            // returning a new handle on each call. startRecord720 does nothing until this has run,
            // because it requires mMp4MuxProxy to be non-null.
            override fun getRecordingHandler(): Long {
                if (mMp4MuxProxy == null) {
                    mMp4MuxProxy = Mp4MuxProxy()
                    mMp4MuxProxy!!.init()
                }
                return mMp4MuxProxy!!.createHandle(-2,
                    mCameraInfo.dvbHWSP, LiveUtils.getRecordDir(context))
            }

            override fun isPlaySdCard(): Boolean {
                return viewModel?.isPlayWithSDCard(mCameraInfo) == true
            }

            // Always returns an empty array, never null.
            override fun getNextTimeList(): LongArray? {
                return LongArray(0)
            }
        })
        // The controller exists only after init has run on the view. Its state delegate reports to
        // the callback given by the owner.
        mPlayerController = viewBinding.dhPlayer.getPlayerController()
        mPlayerController?.setPlayerStateDelegate(PlayerStateDelegate(playerStateCallback, context.findLifecycleScopeOrOther()))
    }

    private fun initGunballPlayer() {
        Logger2.debug(TAG, "Merged4To2channelPlayer#initGunballPlayer")
        val _isHardwareEnable = mCameraInfo.useHardwareDecode()
        // The ball view is bound to the gunball channel before init, as with the other init
        // settings.
        viewBinding.dhPlayerBall.setUseChannel(ChannelName.CHANNELNAME_GUNBALL)
        viewBinding.dhPlayerBall.init(false, _isHardwareEnable, mCameraInfo, mCameraInfo.isLowPower)
        viewBinding.dhPlayerBall.setOnClickListener {
            viewModel?.apply {
                isShowControllerBar = !isShowControllerBar
            }
        }
        viewBinding.dhPlayerBall.setOnDoubleClickListener { selectPlayerBall() }
        viewBinding.dhPlayerBall.setInnerDataSource(object : CLXPlayerViewInnerDataSource {
            override fun getReqId(): String? {
                return null
            }

            override fun getZoomValue(): Int {
                return ZoomValueUtils.getZoomValue(mCameraInfo, viewModel?.isLive == true)
            }
        })

        // For a privately shared camera, a token is fetched asynchronously. Only a result with
        // code 0 sets the token on the device data and on both players. Any other result, or a
        // null one, leaves them without a token.
        if (mCameraInfo.isPrivateShare) {
            Privarex.getInstance().getSharedCameraToken(mCameraInfo.shareId, clCallBack<ShareIdToTokenResult> { result: ShareIdToTokenResult? ->
                (result?.takeIf { result.code == 0 })?.let { data ->
                    mDeviceData.setDeviceDataParams("token", data.token)
                    viewBinding.dhPlayer.setShareToken(data.token)
                    viewBinding.dhPlayerBall.setShareToken(data.token)
                }})
        }

        viewBinding.dhPlayerBall.setOnPlayerDataSource { isMute() }

        // Same callback shape as the 720P player, but it records through the ball's own mux proxy.
        viewBinding.dhPlayerBall.setPlayerViewCallback(object : BaseCLXPlayerViewCallback(mCameraInfo) {
            override fun enableRetry(): Boolean {
                return true
            }

            override fun getRetryTime(): Int {
                return 0
            }

            override fun getRecordingHandler(): Long {
                if (mMp4MuxProxyBall == null) {
                    mMp4MuxProxyBall = Mp4MuxProxy()
                    mMp4MuxProxyBall!!.init()
                }
                return mMp4MuxProxyBall!!.createHandle(-2,
                    mCameraInfo.dvbHWSP, LiveUtils.getRecordDir(context))
            }

            override fun isPlaySdCard(): Boolean {
                return viewModel?.isPlayWithSDCard(mCameraInfo) == true
            }

            override fun getNextTimeList(): LongArray? {
                return LongArray(0)
            }
        })
        mPlayerControllerBall = viewBinding.dhPlayerBall.getPlayerController()
        mPlayerControllerBall?.setPlayerStateDelegate(PlayerStateDelegate(ballPlayerStateCallback, context.findLifecycleScopeOrOther()))
    }

    /**
     * Called on every layout change. It sets the strip's visibility, selects index 0 again,
     * re-references the selector ids, reloads thumbnails and replaces the click handlers.
     */
    private fun initLandPlayerSelector() {
        viewBinding.flowLandPlayerSelector.visibility = if (canShowFlowLandPlayerSelector()) View.VISIBLE else View.GONE
        playerSelectorList.forEach { 
            it.visibility = if (canShowFlowLandPlayerSelector()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        selectLandPlayer(0)
        viewBinding.flowLandPlayerSelector.referencedIds = playerSelectorList.map { it.id }.toIntArray()

        // The 720P thumbnail is cached under srcId and the ball thumbnail under srcId plus the
        // QVGA suffix. Each one fills the two selectors that belong to its player. A cache miss
        // leaves the old image in place.
        DHThumbnailManager.getInstace().getBitmapFromLruCache(mCameraInfo.srcId, mCameraInfo.channelNo)?.let {
            CoroutineScope(Dispatchers.Main).launch {
                viewBinding.ivLandPlayerSelector1.setImageBitmap(it)
                viewBinding.ivLandPlayerSelector2.setImageBitmap(it)
            }
        }

        DHThumbnailManager.getInstace().getBitmapFromLruCache(mCameraInfo.srcId + DHThumbnailManager.getQvgaSuffix(), mCameraInfo.channelNo)?.let {
            CoroutineScope(Dispatchers.Main).launch{
                viewBinding.ivLandPlayerSelector3.setImageBitmap(it)
                viewBinding.ivLandPlayerSelector4.setImageBitmap(it)
            }
        }

        // The index decides which player is visible and which orientation is used. For example,
        // tapping index 3 sets SINGLE_SECONDARY with only the ball player visible, and index 0
        // sets SINGLE with only the 720P player visible. Both ratios are reset to 16:9 first.
        playerSelectorList.forEachIndexed { i, v ->
            v.onClick {
                selectLandPlayer(i)
                viewBinding.dhPlayer.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    dimensionRatio = "16:9"
                }
                viewBinding.dhPlayerBall.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    dimensionRatio = "16:9"
                }
                when (i) {
                    0 -> {
                        setVideoOrientation(VideoOrientationConstants.ORIENTATION_SINGLE)
                        viewBinding.dhPlayer.isVisible = true
                        viewBinding.dhPlayerBall.isVisible = false
                    }
                    1 -> {
                        setVideoOrientation(VideoOrientationConstants.ORIENTATION_SINGLE_SECONDARY)
                        viewBinding.dhPlayer.isVisible = true
                        viewBinding.dhPlayerBall.isVisible = false
                    }
                    2 -> {
                        setVideoOrientation(VideoOrientationConstants.ORIENTATION_SINGLE)
                        viewBinding.dhPlayer.isVisible = false
                        viewBinding.dhPlayerBall.isVisible = true
                    }
                    else -> {
                        setVideoOrientation(VideoOrientationConstants.ORIENTATION_SINGLE_SECONDARY)
                        viewBinding.dhPlayer.isVisible = false
                        viewBinding.dhPlayerBall.isVisible = true
                    }
                }
                // Refreshes the landscape progress bars for whichever player has just become
                // visible.
                updateProgressbarBall()
            }
        }
    }

    /**
     * Grabs the current 720P frame and stores it both in the memory cache and on local storage. If
     * the capture returns null, nothing is stored.
     */
    private fun get720LastFrame() {
        val b = mPlayerController?.captureFrame()
        if (b != null) {
            Logger2.debug(TAG, "get 720 bitmap")
            DHThumbnailManager.getInstace()
                .putBitmapToLruCache(mCameraInfo.srcId, mCameraInfo.channelNo, b)
            mCameraInfo.saveThumbnailToLocal(b)
        }
    }

    /**
     * Uses the QVGA-suffixed key for both the cache and the saved file, so the ball thumbnail
     * never overwrites the 720P one.
     */
    private fun getBallLastFrame() {
        val b = mPlayerControllerBall?.captureFrame()
        if (b != null) {
            Logger2.debug(TAG, "get ball bitmap")
            DHThumbnailManager.getInstace()
                .putBitmapToLruCache(mCameraInfo.srcId + DHThumbnailManager.getQvgaSuffix(), mCameraInfo.channelNo, b)
            mCameraInfo.saveThumbnailToLocal(b, mCameraInfo.srcId + DHThumbnailManager.getQvgaSuffix())
        }
    }

    /**
     * The free-space check applies only when not already recording. A value below 100 shows a
     * toast and returns. Speed control is disabled while recording. The listener always re-enables
     * it and reports that recording has ended. On success in portrait, it also passes both
     * starting frames. On failure, it stops the 720P recording and shows an error toast.
     */
    private fun startRecord720() {
        if (!bStartRecord && SystemUtils.getSDFreeSize() < 100) {
            SystemUtils.showShortToast(context, R.string.live_recorded_video_no_space)
            return
        }

        if (mMp4MuxProxy != null) {
            bStartRecord = true
            viewModel?.operateSettingForUI?.emitBy(PlayerFunctionUI(PlayerOperateMenu.Speed, null, false))
            mMp4MuxProxy?.startRecord(MultiChannelPlayerController.RecordListener(context) { b ->
                var result: ArrayList<Bitmap?>? = null
                if (b) {
                    if (!isLand()) {
                        result = arrayListOf(mRecordBitmap720, mRecordBitmapBall) // 竖屏状态下
                    } else {
                        SystemUtils.showShortToast(context, R.string.live_record_success)
                    }
                } else {
                    onStopRecord720()
                    SystemUtils.showShortToast(context, R.string.common_setting_failed)
                }
                viewModel?.operateSettingForUI?.emitBy(PlayerFunctionUI(PlayerOperateMenu.Record, false, null, result))
                viewModel?.operateSettingForUI?.emitBy(PlayerFunctionUI(PlayerOperateMenu.Speed, null, true))
            })
            // Set after startRecord returns. The listener reads it later when it builds the
            // result.
            mRecordBitmap720 = mPlayerController?.captureFrame()
        }
    }

    /**
     * Same space check as startRecord720, but without UI events. A failed ball recording only
     * stops the ball recording.
     */
    private fun startRecordBall() {
        if (!bStartRecordBall && SystemUtils.getSDFreeSize() < 100) {
            SystemUtils.showShortToast(context, R.string.live_recorded_video_no_space)
            return
        }

        if (mMp4MuxProxyBall != null) {
            bStartRecordBall = true
            mMp4MuxProxyBall?.startRecord(MultiChannelPlayerController.RecordListener(context) {
                if (!it) {
                    onStopRecordBall()
                }
            })
            mRecordBitmapBall = mPlayerControllerBall?.captureFrame()
        }
    }

    /**
     * Marking the player as released means the next start720PlayLiveData rebuilds it instead of
     * seeking. onStopRecord720 also emits refreshPlayerEvent here, even when nothing was
     * recording.
     */
    private fun stop720Player() {
        viewBinding.dhplayerbarProgressbar720.visibility = View.GONE
        onStopRecord720()
        Logger2.info(TAG, "Stop video player: invoke thread to stop player, player = " + viewBinding.dhPlayer)
        try {
            playerRelease = true
            mPlayerController?.setVolume(0f)
            mPlayerController?.releasePlayer()
            Logger2.info(TAG, "releaseBallPlayer")
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            Logger2.info(TAG, "Stop video player: player == null")
        }

        Logger2.info(TAG, "Stop video player: end")
    }

    /**
     * Counterpart of stop720Player for the ball player, without the progress-bar change.
     */
    private fun stopBallPlayer() {
        onStopRecordBall()
        Logger2.info(TAG, "Stop video player: invoke thread to stop player, player = " + viewBinding.dhPlayerBall)
        try {
            playerReleaseBall = true
            mPlayerControllerBall?.setVolume(0f)
            mPlayerControllerBall?.releasePlayer()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            Logger2.info(TAG, "Stop video player: thread to stop player end, player = " + viewBinding.dhPlayerBall)
        }
    }

    /**
     * refreshPlayerEvent is emitted on every call, before the recording check. The rest runs only
     * while recording, so calling this twice stops the recording once.
     */
    private fun onStopRecord720() {
        viewModel?.refreshPlayerEvent?.emitBy(true)
        if (!bStartRecord) {
            return
        }
        if (mMp4MuxProxy != null) {
            bStartRecord = false
            mMp4MuxProxy?.stopRecord()
            viewModel?.playerStatusEvent?.emitBy(Pair(PlayerStatus.Record, false))
        }
    }

    /**
     * Stops the ball recording once. Later calls return early.
     */
    private fun onStopRecordBall() {
        if (!bStartRecordBall) {
            return
        }
        if (mMp4MuxProxyBall != null) {
            bStartRecordBall = false
            mMp4MuxProxyBall?.stopRecord()
        }
    }

    override fun startPlayer() {
        mPlayerController?.start()
        mPlayerControllerBall?.start()
    }

    /**
     * Pauses the ball player first, then the 720P player.
     */
    override fun pausePlayer() {
        pauseBallPlayer()
        pause720Player()
    }

    /**
     * A status of 5 or more means pause. A lower status means the player is stopped instead. Any
     * exception, including one from the non-null assertion, is caught and logged. The progress bar
     * is hidden in every case.
     */
    private fun pauseBallPlayer() {
        if (mPlayerControllerBall != null) {
            try {
                if (mPlayerControllerBall?.getPlayStatus()!! >= 5) {
                    Logger2.info(TAG, "Pause video player: player = " + viewBinding.dhPlayerBall)
                    mPlayerControllerBall?.pause()
                } else {
                    Logger2.info(TAG, "Stop video player because the player is not prepared")
                    stopBallPlayer()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                Logger2.info(TAG, "Pause video player end, player = " + viewBinding.dhPlayerBall)
            }
        }
        viewBinding.dhplayerbarProgressbarBall.visibility = View.GONE
    }

    /**
     * Same rule as pauseBallPlayer, applied to the 720P player.
     */
    private fun pause720Player() {
        Logger2.info(TAG, "Pause video player: start")
        if (mPlayerController != null) {
            try {
                if (mPlayerController?.getPlayStatus()!! >= 5) {
                    Logger2.info(TAG, "Pause video player: player = " + viewBinding.dhPlayer)
                    Logger2.info(TAG, "ball player pause")
                    mPlayerController?.pause()
                } else {
                    Logger2.info(TAG, "Stop video player because the player is not prepared")
                    stop720Player()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                Logger2.info(TAG, "Pause video player end, player = " + viewBinding.dhPlayer)
            }
        }
        viewBinding.dhplayerbarProgressbar720.visibility = View.GONE
    }

    /**
     * Ends the audio talker before stopping either player.
     */
    override fun stopPlayer() {
        mCameraInfo.destroyAudioTalker()
        stopBallPlayer()
        stop720Player()
    }

    /**
     * Releases both controllers directly, without stopping recording or changing the progress bars
     * as stopPlayer does.
     */
    override fun releasePlayer() {
        mPlayerController?.releasePlayer()
        mPlayerControllerBall?.releasePlayer()
    }

    /**
     * Only the 720P player takes the requested volume. The ball player is always set to 0.
     */
    override fun setVolume(priVolume: Float) {
        mPlayerControllerBall?.setVolume(0f)
        mPlayerController?.setVolume(priVolume)
    }

    fun logH(index: Int) {
    }

    override fun onSmallViewClick() {
    }

    /**
     * The ball recording starts first, so mRecordBitmapBall is already captured before the 720P
     * recording, whose listener reads it, is even started.
     */
    override fun onStartRecord() {
        startRecordBall()
        startRecord720()
    }
    
    override fun onStopRecord() {
        onStopRecord720()
        onStopRecordBall()
    }

    /**
     * Each bar can be shown only while its player is visible. For example, in landscape SINGLE
     * with the 720P player selected, the ball bar stays hidden even when isVisible is true.
     */
    override fun setProgressBarVisible(isVisible: Boolean) {
        viewBinding.dhplayerbarProgressbar720.visibility = if (isVisible && viewBinding.dhPlayer.isVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }
        viewBinding.dhplayerbarProgressbarBall.visibility = if (isVisible && viewBinding.dhPlayerBall.isVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Returns the 720P view. The ball view is available through getBallPlayerView.
     */
    override val playerView: CLXPlayerView get() {
        return viewBinding.dhPlayer
    }

    override val playerController: CLXPlayerController? get() {
        return mPlayerController
    }

    override val dragView: GunballDragView? get() {
        return null
    }

    override fun setPauseTime(timestamp: Long) {
        mPlayerController?.setPauseTime(timestamp)
        mPlayerControllerBall?.setPauseTime(timestamp)
    }

    /**
     * The speed goes to both players, but only the 720P volume is changed here. For example, speed
     * 2 mutes the 720P player and reports Sound as muted with normal speed false. Speed 1 with the
     * mute preference off sets the volume to 1.
     */
    override fun setPlaybackSpeed(speed: Float) {
        mPlayerController?.setPlaybackSpeed(speed.toDouble())
        mPlayerControllerBall?.setPlaybackSpeed(speed.toDouble())
        // 非正常倍速或处于静音状态时静音
        val muted = speed != 1f || isMute()
        mPlayerController?.setVolume(if (muted) 0f else 1f)
        viewModel?.operateSettingForUI?.emitBy(PlayerFunctionUI(PlayerOperateMenu.Sound, muted, speed == 1f))
    }

    override fun setPlayerRelease(playerRelease: Boolean) {
        this.playerRelease = playerRelease
    }

    override fun updateBitrate(bitrate: String) {
    }

    /**
     * Runs on the lifecycle scope. It captures both players into one file path and then emits the
     * thumbnail as the Capture result.
     */
    override fun screenShot() {
        Logger2.debug(TAG, "Merged4To2channelPlayer#screenShot")
        lifecycleScope.launch {
            val thumbnail = SnapshotManager.getInstance().screenshotPlayers(
                context, mPlayerController, mPlayerControllerBall, LiveUtils.getFilePath(context))
            viewModel?.operateSettingForUI?.emitBy(PlayerFunctionUI(PlayerOperateMenu.Capture, null, null, thumbnail))
        }
    }

    /**
     * Picks the landscape layout from the portrait state. Portrait GRID becomes landscape GRID,
     * and any other portrait value becomes landscape SINGLE. The choice is also published to the
     * landscape flow.
     */
    override fun onLandscape() {
        Logger2.debug(TAG, "Merged4To2channelPlayer#onLandscape- isLive:${viewModel?.isLive}, showPlayBackStatus:${viewModel?.showPlayBackStatus}")
        viewBinding.llScrollbar.visibility = View.GONE
        if (videoOrientationPortrait == VideoOrientationConstants.ORIENTATION_GRID) {
            switchToLandGrid()
            viewModel?.multiPlayerLandFlowType?.emitBy(MultiPlayerLandFlowType.Grid)
        } else {
            switchToLandSingle()
            viewModel?.multiPlayerLandFlowType?.emitBy(MultiPlayerLandFlowType.Single)
        }
        initLandPlayerSelector()
        updateProgressbarBall()
    }

    /**
     * The reverse of onLandscape. Landscape GRID becomes portrait GRID and anything else becomes
     * LINEAR. The selector strip is hidden here, because canShowFlowLandPlayerSelector is false in
     * portrait.
     */
    override fun onPortrait() {
        Logger2.debug(TAG, "Merged4To2channelPlayer#onPortrait- setVideoOrientation=${getVideoOrientation()} $videoOrientationPortrait $videoOrientationLand")
        if (videoOrientationLand == VideoOrientationConstants.ORIENTATION_GRID) {
            switchToGrid()
            viewModel?.multiPlayerFlowType?.emitBy(MultiPlayerFlowType.Grid)
        } else {
            switchToLinear()
            viewModel?.multiPlayerFlowType?.emitBy(MultiPlayerFlowType.Linear)
        }
        initLandPlayerSelector()
        updateProgressbarBall()
    }

    override val guideTargetView: View? get() {
        return null
    }

    /**
     * A PTZ type of 0 disables PTZ. Otherwise PTZ is offered in every layout except the grid.
     */
    override fun supportLandPtz(): Boolean {
        if (CameraCapabilityUtils.getPtzType(mCameraInfo) == 0) {
            return false
        }
        return getVideoOrientation() != VideoOrientationConstants.ORIENTATION_GRID
    }

    override fun supportLandPicFocus(): Boolean {
        return !isLand()
    }

    override fun supportLandOpticalZoom(): Boolean {
        return false
    }

    /**
     * Acts only in landscape. Each bar is shown while its player is visible and its status is not
     * 9.
     */
    private fun updateProgressbarBall() {
        if (isLand()) {
            viewBinding.dhplayerbarProgressbar720.visibility = if (mPlayerController?.getPlayStatus() != 9 && viewBinding.dhPlayer.isVisible) View.VISIBLE else View.GONE
            viewBinding.dhplayerbarProgressbarBall.visibility = if (mPlayerControllerBall?.getPlayStatus() != 9 && viewBinding.dhPlayerBall.isVisible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Returns the 720P controller whatever the argument is.
     */
    override fun getPTZPlayerController(controller: PtzController?): CLXPlayerController? {
        return mPlayerController
    }

    /**
     * Reads whichever of the two stored orientations matches the current screen mode.
     */
    private fun getVideoOrientation(): Int {
        return if (isLand()) {
            videoOrientationLand
        } else {
            videoOrientationPortrait
        }
    }

    override val ballPlayerView: CLXPlayerView get() {
        return viewBinding.dhPlayerBall
    }

    /**
     * Captures the ball player first, then the 720P player, using separate cache keys.
     */
    override fun getLastPlayerFrame() {
        getBallLastFrame()
        get720LastFrame()
    }

    /**
     * Worked cases. In landscape, SINGLE_SECONDARY stores landscape SINGLE_SECONDARY and portrait
     * LINEAR, with double-click on. In portrait, GRID stores GRID for both, with double-click on.
     * In portrait, LINEAR stores landscape SINGLE, with double-click off. Both scales are then
     * reset to 1, and both controllers get the new orientation.
     */
    private fun setVideoOrientation(videoOrientation: Int) {
        Logger2.debug(TAG,"videoOrientation- isLand=${isLand()}, value=$videoOrientation, $videoOrientationPortrait, $videoOrientationLand")
        if (isLand()) {
            videoOrientationLand = videoOrientation
            videoOrientationPortrait = if (videoOrientation == VideoOrientationConstants.ORIENTATION_GRID) VideoOrientationConstants.ORIENTATION_GRID else VideoOrientationConstants.ORIENTATION_LINEAR
            mPlayerController?.setDoubleClickEnabled(true)
            mPlayerControllerBall?.setDoubleClickEnabled(true)
            viewBinding.dhPlayer.setDoubleClickEnable(true)
            viewBinding.dhPlayerBall.setDoubleClickEnable(true)
        } else {
            videoOrientationPortrait = videoOrientation
            if (videoOrientation == VideoOrientationConstants.ORIENTATION_GRID) {
                videoOrientationLand = VideoOrientationConstants.ORIENTATION_GRID
                mPlayerController?.setDoubleClickEnabled(true)
                mPlayerControllerBall?.setDoubleClickEnabled(true)
                viewBinding.dhPlayer.setDoubleClickEnable(true)
                viewBinding.dhPlayerBall.setDoubleClickEnable(true)
            } else {
                videoOrientationLand = VideoOrientationConstants.ORIENTATION_SINGLE
                // 横屏单画面不支持双击手势
                mPlayerController?.setDoubleClickEnabled(false)
                mPlayerControllerBall?.setDoubleClickEnabled(false)
                viewBinding.dhPlayer.setDoubleClickEnable(false)
                viewBinding.dhPlayerBall.setDoubleClickEnable(false)
            }
        }
        // 发生变化时，设置为原始比例
        mPlayerController?.setScaleRation(1f)
        mPlayerControllerBall?.setScaleRation(1f)
        mPlayerController?.setVideoOrientation(videoOrientation)
        mPlayerControllerBall?.setVideoOrientation(videoOrientation)
    }

    /** ===========      横竖屏切换相关    =========== */
    /**
     * 切换成多画面时
     */
    private fun switchToGrid() {
        // Portrait grid: both players are visible at 16:4.5, with matchConstraintMaxHeight set to WRAP_CONTENT.
        setVideoOrientation(VideoOrientationConstants.ORIENTATION_GRID)

        viewBinding.dhPlayer.updateLayoutParams<ConstraintLayout.LayoutParams> {
            dimensionRatio = "16:4.5"
            matchConstraintMaxHeight = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        viewBinding.dhPlayerBall.updateLayoutParams<ConstraintLayout.LayoutParams> {
            dimensionRatio = "16:4.5"
            matchConstraintMaxHeight = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        viewBinding.dhPlayer.isVisible = true
        viewBinding.dhPlayerBall.isVisible = true
    }

    private fun switchToLinear() {
        // Portrait linear: both players are visible and stacked at 16:18.
        setVideoOrientation(VideoOrientationConstants.ORIENTATION_LINEAR)

        viewBinding.dhPlayer.updateLayoutParams<ConstraintLayout.LayoutParams> {
            dimensionRatio = "16:18"
            matchConstraintMaxHeight = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        viewBinding.dhPlayerBall.updateLayoutParams<ConstraintLayout.LayoutParams> {
            dimensionRatio = "16:18"
            matchConstraintMaxHeight = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        viewBinding.dhPlayer.isVisible = true
        viewBinding.dhPlayerBall.isVisible = true
    }

    private fun switchToLandGrid() {
        // Landscape grid: each player gets matchConstraintMaxHeight equal to half of getRealScreenWidth(). For example,
        // 1080 gives 540 for each player.
        setVideoOrientation(VideoOrientationConstants.ORIENTATION_GRID)

        viewBinding.dhPlayer.updateLayoutParams<ConstraintLayout.LayoutParams> {
            dimensionRatio = "16:4.5"
            matchConstraintMaxHeight = getRealScreenWidth() / 2
        }
        viewBinding.dhPlayerBall.updateLayoutParams<ConstraintLayout.LayoutParams> {
            dimensionRatio = "16:4.5"
            matchConstraintMaxHeight = getRealScreenWidth() / 2
        }
        viewBinding.dhPlayer.isVisible = true
        viewBinding.dhPlayerBall.isVisible = true
    }

    private fun switchToLandSingle() {
        // Shows only the 720P player, which matches the selectLandPlayer(0) that
        // initLandPlayerSelector runs afterwards.
        setVideoOrientation(VideoOrientationConstants.ORIENTATION_SINGLE)

        viewBinding.dhPlayer.updateLayoutParams<ConstraintLayout.LayoutParams> {
            dimensionRatio = "16:9"
            matchConstraintMaxHeight = getRealScreenWidth()
        }
        viewBinding.dhPlayerBall.updateLayoutParams<ConstraintLayout.LayoutParams> {
            dimensionRatio = "16:9"
            matchConstraintMaxHeight = getRealScreenWidth()
        }
        viewBinding.dhPlayer.isVisible = true
        viewBinding.dhPlayerBall.isVisible = false // 默认会选择第一个画面
    }

    /**
     * A proxy is torn down only when its player's status is 0 or lower. The handle is detached
     * first, then the proxy is uninitialised and set to null, so the next getRecordingHandler call
     * builds a new one.
     */
    override fun mp4MuxProxyUninit() {
        val playerController = mPlayerController
        if (playerController != null && playerController.getPlayStatus() <= 0) {
            playerController.setMP4MuxHandle(0L)
            mMp4MuxProxy?.uninit()
            mMp4MuxProxy = null
        }
        val playerControllerBall = mPlayerControllerBall
        if (playerControllerBall != null && playerControllerBall.getPlayStatus() <= 0) {
            playerControllerBall.setMP4MuxHandle(0L)
            mMp4MuxProxyBall?.uninit()
            mMp4MuxProxyBall = null
        }
    }

    override fun updatePlayerZoomValue() {
        mPlayerController?.updateZoomValue()
        mPlayerControllerBall?.updateZoomValue()
    }

    /**
     * Keys each controller by its channel config, so callers can address one stream at a time.
     */
    override val playerControllers: Map<IMultiPlayerConfig, CLXPlayerController?> get() {
        return mapOf(
            Merged4To2ChannelLPCCameraConfig.Channel720p to mPlayerController,
            Merged4To2ChannelLPCCameraConfig.ChannelBall to mPlayerControllerBall
        )
    }

    /**
     * The 720P player starts before the ball player.
     */
    override fun startPlayLiveData() {
        start720PlayLiveData()
        startBallPlayLiveData()
    }

    /**
     * An unreleased player with a status above 5 only seeks back to live and returns. Otherwise,
     * any existing media player is released and the player is prepared and started again.
     */
    private fun start720PlayLiveData() {
        Logger2.info(TAG, "start720PlayLiveData start, CLPlayer bReleasing:" + playerRelease)
        viewBinding.dhplayerbarProgressbar720.visibility = View.VISIBLE
        if (!playerRelease && mPlayerController != null && mPlayerController?.playStatus!! > 5) {
            Logger2.info("LivePlayer", "start720PlayLiveData PlayerController seek to live")
            mPlayerController?.seek(0, longArrayOf(1, 0, 0))
            Logger2.info(TAG, "start720PlayLiveData start, CLPlayer seek")
            return
        }
        if (mPlayerController != null && mPlayerController?.mediaPlayer != null) {
            Logger2.info(TAG, "start720PlayLiveData releasePlayer")
            mPlayerController?.releasePlayer()
        }
        mPlayerController?.preparePlayer()
        // After a rebuild, default scaling, pinch and drag are restored and double-tap is switched
        // off.
        mPlayerController?.setScaleMode(VideoOrientationConstants.SCALE_MODE_DEFAULT)
        mPlayerController?.setDoubleClickEnabled(false)
        mPlayerController?.setTouchPinchEnabled(true)
        mPlayerController?.setTouchMoveEnabled(true)
        mPlayerController?.setScaleRation(1.0f)
        viewBinding.dhPlayer.setDoubleClickEnable(false)
        Logger2.info(TAG, "start720PlayLiveData start, CLPlayer status: " + mPlayerController?.playStatus)
        mPlayerController?.start()
        Logger2.info(TAG, "start720PlayLiveData end")
    }

    /**
     * Mirrors start720PlayLiveData for the ball player, using the ball's release flag.
     */
    private fun startBallPlayLiveData() {
        Logger2.info(TAG, "startBallPlayLiveData start, CLPlayer bReleasing:" + playerReleaseBall)
        viewBinding.dhplayerbarProgressbarBall.visibility = View.VISIBLE
        
        if (!playerReleaseBall && mPlayerControllerBall != null && mPlayerControllerBall?.playStatus!! > 5) {
            Logger2.info("LivePlayer", "startBallPlayLiveData PlayerController seek to live")
            mPlayerControllerBall?.seek(0, longArrayOf(1, 0, 0))
            Logger2.info(TAG, "startBallPlayLiveData start, CLPlayer seek")
            return
        }
        if (mPlayerControllerBall != null && mPlayerControllerBall?.mediaPlayer != null) {
            Logger2.info(TAG, "startBallPlayLiveData releasePlayer")
            mPlayerControllerBall?.releasePlayer()
        }
        mPlayerControllerBall?.preparePlayer()
        mPlayerControllerBall?.setScaleMode(VideoOrientationConstants.SCALE_MODE_DEFAULT)
        mPlayerControllerBall?.setDoubleClickEnabled(false)
        mPlayerControllerBall?.setTouchPinchEnabled(true)
        mPlayerControllerBall?.setTouchMoveEnabled(true)
        mPlayerControllerBall?.setScaleRation(1.0f)
        viewBinding.dhPlayerBall.setDoubleClickEnable(false)
        Logger2.info(TAG, "startBallPlayLiveData start, CLPlayer status: " + mPlayerControllerBall?.playStatus)
        mPlayerControllerBall?.start()
        Logger2.info(TAG, "startBallPlayLiveData end")
    }

    /**
     * The ball player moves to the timeline before the 720P player.
     */
    override fun startPlayTimelineData(timelineArray: LongArray?, timelineServer: String) {
        startBallPlayTimelineData(timelineArray, timelineServer)
        start720PlayTimelineData(timelineArray, timelineServer)
    }

    private fun startBallPlayTimelineData(timelineArray: LongArray?, timelineServer: String) {
        viewBinding.dhplayerbarProgressbarBall.visibility = View.VISIBLE

        // While still live, the last live frame is saved as the thumbnail before the player leaves
        // live.
        if (viewModel?.isLive == true && viewBinding.dhPlayerBall.canCaptureFrame()) {
            getBallLastFrame()
        }

        // 时间线恢复倍率为正常
        mPlayerControllerBall?.setPlaybackSpeed(1.0)

        // A player with status 10 is started before seeking. SD-card playback seeks with the
        // timeline array, and cloud playback uses seekBucket with the server.
        if (mPlayerControllerBall != null) {
            if (mPlayerControllerBall?.playStatus == 10) {
                mPlayerControllerBall?.start()
            }
            if (viewModel?.isPlayWithSDCard(mCameraInfo) == true) {
                mPlayerControllerBall?.seek(0, timelineArray)
            } else {
                mPlayerControllerBall?.seekBucket(0, timelineArray, timelineServer)
            }
        }
        Logger2.info(TAG, "startPlayTimelineData end ")
    }

    private fun start720PlayTimelineData(timelineArray: LongArray?, timelineServer: String) {
        Logger2.debug(TAG, "startPlayTimelineData- timelineArr=${Arrays.toString(timelineArray)}, server=$timelineServer")
        // The frame check and the frame captured both use the 720P view.
        if (viewModel?.isLive == true && viewBinding.dhPlayer.canCaptureFrame()) {
            get720LastFrame()
        }
        if (mPlayerController != null) {
            Logger2.info(TAG, "startPlayTimelineData start, CLPlayer status: " + mPlayerController?.playStatus)
            if (mPlayerController?.playStatus == 10) {
                Logger2.info(TAG, "start")
                mPlayerController?.start()
            }
            // The audio talker is ended before moving to playback. The seek rule matches the ball
            // player's, followed by two statistics events.
            mCameraInfo.destroyAudioTalker()
            if (viewModel?.isPlayWithSDCard(mCameraInfo) == true) {
                Logger2.info(TAG, "PlayerController sdcard seek to " + timelineArray)
                mPlayerController?.seek(0, timelineArray)
            } else {
                val s = if (timelineArray != null) Arrays.toString(timelineArray) else null
                Logger2.info(TAG, "PlayerController cloud seek to $s")
                mPlayerController?.seekBucket(0, timelineArray, timelineServer)
            }

            UmengDurationUtils.logTimedEvent(UmengDurationUtils.EventType.RenderTimeline)
            StatisticsAgent.getInstance().onEvent(context, "playing_timeline")
            Logger2.info(TAG, "startPlayTimelineData end ")
        }
    }

    override fun offline() {
        // do nothing
    }

    override fun online() {
        // do nothing
    }

    override fun onBottomFunctionFragVisibleChanged(isVisible: Boolean) {
        // do nothing
    }

    override fun handleBinocularZoomSetting(profile: SettingProfile?) {
    }

    override fun initAbilities(enabled: Boolean) {
    }

    /**
     * Returns false, and the menus are not used.
     */
    override fun initFunctionGroup(menus: List<PlayerOperateMenu>): Boolean {
        return false
    }

    /**
     * Covers are shown only when the camera is online, its schedule is on and the screen is in
     * portrait. If a thumbnail is cached, the cover is shown and the progress bar hidden.
     * Otherwise the progress bar is shown. For example, in landscape both progress bars become
     * visible.
     */
    override fun initPlayerCovers() {
        Logger2.debug(TAG, "Merged4To2channelPlayer#initPlayerCovers")
        val showCover = mCameraInfo.isOnline && mCameraInfo.isCameraScheduleOn && !isLand()
        val bitmap720 = if (showCover) {
            DHThumbnailManager.getInstace().getBitmapFromLruCache(mCameraInfo.srcId, mCameraInfo.channelNo)
        } else {
            null
        }
        viewBinding.dhplayerFirstShowImage720.previewType = PreviewType.Normal
        if (bitmap720 != null) {
            viewBinding.dhplayerFirstShowImage720.visibility = View.VISIBLE
            viewBinding.dhplayerFirstShowImage720.setImageBitmap(bitmap720)
            viewBinding.dhplayerbarProgressbar720.visibility = View.GONE
        } else {
            viewBinding.dhplayerFirstShowImage720.visibility = View.GONE
            viewBinding.dhplayerbarProgressbar720.visibility = View.VISIBLE
        }
        val bitmapBall = if (showCover) {
            DHThumbnailManager.getInstace().getBitmapFromLruCache(mCameraInfo.srcId + DHThumbnailManager.getQvgaSuffix(), mCameraInfo.channelNo)
        } else {
            null
        }
        viewBinding.dhplayerFirstShowImageBall.previewType = PreviewType.Normal
        if (bitmapBall != null) {
            viewBinding.dhplayerFirstShowImageBall.visibility = View.VISIBLE
            viewBinding.dhplayerFirstShowImageBall.setImageBitmap(bitmapBall)
            viewBinding.dhplayerbarProgressbarBall.visibility = View.GONE
        } else {
            viewBinding.dhplayerFirstShowImageBall.visibility = View.GONE
            viewBinding.dhplayerbarProgressbarBall.visibility = View.VISIBLE
        }
    }

    /**
     * Always two: the 720P player and the ball player.
     */
    override val playersCount: Int get() {
        return 2
    }

    /**
     * The gun status binding is flagged true and the ball binding false. Neither has a config.
     */
    override val layoutDeviceListItemStatusBindings: List<Triple<Boolean, LayoutDeviceListItemStatusBinding, IMultiPlayerConfig?>> get() {
        return listOf(
            Triple(true, viewBinding.layoutGunDeviceStatus, null),
            Triple(false, viewBinding.layoutBallDeviceStatus, null)
        )
    }

    override fun showOrHideBinocularZoom(show: Boolean) {
        // do nothing
    }

    /**
     * The 720P counterpart of the ball callback's onPlaySuccess. It applies the current
     * orientation and hides the cover, the progress bar and the foreground.
     */
    override fun showPlayerBufferingEndView() {
        mPlayerController?.setVideoOrientation(getVideoOrientation())
        viewBinding.dhplayerbarProgressbar720.visibility = View.GONE
        viewBinding.dhplayerFirstShowImage720.visibility = View.GONE
        viewBinding.dhPlayer.foreground = null
    }

    companion object {
        const val TAG = "Merged4To2channelPlayer"
    }
}
