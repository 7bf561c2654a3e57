/*
 * Binds one merged gunball video view to a CLX player controller and drives its live and timeline
 * playback, recording, snapshots and split-screen layout. Construction binds the layout, wires the
 * view's touch, click, data-source and callback hooks, then shows a cached cover or a progress
 * bar; the host then calls the start, pause and stop methods. Two-finger touches update the zoom
 * label of the half they began in, and one-finger portrait swipes become PTZ step requests.
 * Recording uses an Mp4MuxProxy that is created when the player first asks for a recording handle.
 */
package com.arcsoft.closeli.dhlive.mulichannel.player

import com.arcsoft.privarex.dhlive.zoom.ZoomValueUtils
import com.arcsoft.privarex.dhlive.mulichannel.player.IMultiPlayerViewBinder
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleCoroutineScope

import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.R
import com.arcsoft.closeli.databinding.LayoutDeviceListItemStatusBinding
import com.arcsoft.closeli.databinding.MergedGunballPlayerBinding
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
import com.arcsoft.closeli.utils.EncryptPreference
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
import com.v2.cldevicedata.protocol.IDeviceData
import com.v2.clhttpclient.api.interfaces.CLCallback
import com.v2.clhttpclient.api.model.ShareIdToTokenResult
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.player.CLXPlayerController
import com.v2.clsdk.player.CLXPlayerView
import com.v2.clsdk.player.CLXPlayerViewInnerDataSource
import com.v2.settings.bean.SettingProfile

import app.devicemodel.CameraCapabilityUtils
import com.v2.clsdk.player.Mp4MuxProxy
import com.v3.clsdk.model.PtzDirection
import com.v2.clsdk.player.VideoOrientationConstants
import app.analytics.EventTracker as EventStatistics

import kotlin.math.abs

/**
 * Implements IMultiPlayerViewBinder for a single controller, so every multi-player query answers
 * with one controller, one status binding and no ball view or drag view.
 */
class MergeGunballPlayer(
    rootView: ViewGroup,
    val mCameraInfo: CameraInfo,
    val lifecycleScope: LifecycleCoroutineScope,
    private val playerStateCallback: PlayerStateDelegate.PlayerStateCallback,
    private val ptzController: PtzController
) : IMultiPlayerViewBinder {
    /**
     * Bound once from rootView in init; every view reference below goes through it.
     */
    private val viewBinder: MergedGunballPlayerBinding
    private val mContext: Context
    /**
     * Activity-scoped view model, null when rootView's context is not a ComponentActivity; every
     * use is null-safe, so screen mode, live state and UI events all fall back to defaults then.
     */
    private val viewModel: MultiChannelLiveViewModel?
    private var mPlayerController: CLXPlayerController? = null
    /**
     * True between a recording start and onStopRecord; it gates the free-space check and whether
     * onStopRecord stops the muxer.
     */
    private var bStartRecord = false
    /**
     * Created and initialised on the first getRecordingHandler call and reused for later handles
     * until mp4MuxProxyUninit clears it.
     */
    private var mMp4MuxProxy: Mp4MuxProxy? = null
    /**
     * Frame captured when recording starts; handed to the UI as the preview when a portrait
     * recording succeeds.
     */
    private var mRecordBitmap: Bitmap? = null
    private val mDeviceData: IDeviceData
    /**
     * Set by stopPlayer and by the host through setPlayerRelease; while true, startPlayLiveData
     * skips the seek-to-live shortcut and prepares the player again.
     */
    private var playerRelease = false
    private val preference: EncryptPreference
    /**
     * Filled once in init by SystemUtils.getRealScreen; its two entries are the divisors that turn
     * swipe distances into PTZ step sizes.
     */
    private val screenRealSize: IntArray // 屏幕真实尺寸。
    /**
     * Touch-down point of the current one-finger gesture, compared with the lift point in
     * processPTZSlide.
     */
    private var mDownY = 0f
    private var mDownX = 0f
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP once the play-status check passes; a PTZ step is
     * sent only while it is true.
     */
    private var isDownInSurfaceView = false

    // 检查是否支持 PTZ 控制
    private val isSupportPTZ: Boolean
        get() {
            // Private shares read the per-share privPTZ flag (only 1 enables PTZ); other cameras
            // use their PTZ feature bits.
            val camera = mCameraInfo
            return if (camera.isPrivateShare) {
                camera.privPTZ == 1
            } else {
                PtzFeatureUtils.isPtzSupported(camera.ptzFeature)
            }
        }

    /**
     * Passed to the player view as its dispatch-touch listener; every touch on the view goes to
     * onPlayerTouch.
     */
    private val playerTouchListener = CLXPlayerView.ITouchListener { event: MotionEvent? ->
        onPlayerTouch(event!!)
    }

    /**
     * Position of pointer 0 when the second finger lands; it decides which half's zoom label a
     * pinch updates.
     */
    private var mTwoFingerDownX: Float = 0f
    private var mTwoFingerDownY: Float = 0f

    /**
     * The order matters: the view model, device data and screen size must exist before initPlayer
     * wires callbacks that read them, and initPlayerCovers reads screen mode from the view model.
     */
    init {
        viewBinder = MergedGunballPlayerBinding.bind(rootView)
        mContext = rootView.context

        // 获取 Activity 级别的 VM，以支持 isShowControllerBar, idleInLand 等状态
        viewModel = if (rootView.context is ComponentActivity) {
            (rootView.context as ComponentActivity).viewModels<MultiChannelLiveViewModel>().value
        } else {
            null
        }
        mDeviceData = Privarex.getInstance().createDeviceData()
        preference = EncryptPreference.getInstance(mContext, "GeneralInfo")

        // 设置屏幕真实值。
        this.screenRealSize = IntArray(2)
        Logger2.debug(TAG, "MergeGunballPlayer- init")

        SystemUtils.getRealScreen(mContext, screenRealSize)

        initPlayer()
        initPlayerCovers()
        bindEvent()
    }

    // 组合视频方向存储
    // 0 native 1 up&down 2 down&up 3 left&right 4 picture in picture up 5 picture in picture down
    private var videoOrientationPortrait: Int = VIDEO_ORIENTATION_UP_AND_DOWN // 默认自上而下
    /**
     * Landscape and portrait keep separate layouts, so a choice made in one mode is still there
     * when the screen comes back to it.
     */
    private var videoOrientationLand: Int = VIDEO_ORIENTATION_LEFT_AND_RIGHT // 默认自左而右

    // 用于处理 PTZ 滑动的区域
    private val enablePTZSlideRect: Rect = Rect()

    /**
     * Last zoom shown in each half; both start at 1, so a pinch that stays at 1.0 shows no label.
     */
    private var lastScaleUp = 1f;
    private var lastScaleDown = 1f;

    private fun bindEvent() {
        // Each hideSmallPlayer emission flips the landscape layout: picture-in-picture-up (4)
        // becomes left-and-right (3), and any other value becomes 4. Portrait ignores it.
        viewModel?.hideSmallPlayer?.collect(lifecycleScope) {
            if (isLand) {
                // 仅横屏下在左右布局与画中画之间切换
                videoOrientation = if (videoOrientation == VIDEO_ORIENTATION_PICTURE_IN_PICTURE_UP) {
                    VIDEO_ORIENTATION_LEFT_AND_RIGHT
                } else {
                    VIDEO_ORIENTATION_PICTURE_IN_PICTURE_UP
                }
            }
        }

    }

    /**
     * Fills the shared rect in place and returns it. For example, with dhPlayer top 100 and bottom
     * 900, the midline is (900 - 100) / 2 + 100 = 500, so up-and-down gives rows 500..900 and
     * every other layout gives rows 100..500.
     */
    private fun getEnablePTZSlideRect(): Rect {
        // 确定可滑动区域：如果是上下布局（UpAndDown），则只使用下半部分区域进行PTZ控制，否则使用上半部分
        enablePTZSlideRect.left = viewBinder.dhPlayer.left
        enablePTZSlideRect.right = viewBinder.dhPlayer.right

        if (videoOrientation == VIDEO_ORIENTATION_UP_AND_DOWN) {
            enablePTZSlideRect.top =
                (viewBinder.dhPlayer.bottom - viewBinder.dhPlayer.top) / 2 + viewBinder.dhPlayer.top
            enablePTZSlideRect.bottom = viewBinder.dhPlayer.bottom
        } else {
            enablePTZSlideRect.top = viewBinder.dhPlayer.top
            enablePTZSlideRect.bottom =
                (viewBinder.dhPlayer.bottom - viewBinder.dhPlayer.top) / 2 + viewBinder.dhPlayer.top
        }
        return enablePTZSlideRect
    }

    /**
     * 根据横竖屏获取对应的视频方向
     */
    private var videoOrientation: Int
        get() = if (isLand) videoOrientationLand else videoOrientationPortrait

        /**
         * Writes the field for the current screen mode, chosen by isLand at the time of the call,
         * and pushes the value to the controller at once so the picture changes.
         */
        private set(value) {
            Logger2.debug(
                TAG,
                "MergeGunballPlayer#videoOrientation- isLand=$isLand, value=$value"
            )
            if (isLand) {
                videoOrientationLand = value
            } else {
                videoOrientationPortrait = value
            }
            mPlayerController?.setVideoOrientation(value)
        }

    /**
     * 初始化播放器
     */
    private fun initPlayer() {
        // Wires the player view in order: init, listeners, data source, share token, callbacks.
        // Only then does it read playerController from the view and attach the state delegate to
        // it.
        Logger2.debug(TAG, "MergeGunballPlayer#initPlayer")

        val isHardwareMode = mCameraInfo.useHardwareDecode()
        Logger2.debug(TAG, "MergeGunballPlayer#initPlayer- isHardwareMode $isHardwareMode")

        viewBinder.dhPlayer.init(false, isHardwareMode, mCameraInfo, mCameraInfo.isLowPower)
        Logger2.debug(TAG, "MergeGunballPlayer#initPlayer- setOnDispatchTouchListener")
        viewBinder.dhPlayer.setOnDispatchTouchListener(playerTouchListener)

        // A plain tap on the video flips the controller bar, treating a missing flag as hidden.
        viewBinder.dhPlayer.setOnClickListener { v: View? ->
            viewModel?.isShowControllerBar = !(viewModel?.isShowControllerBar ?: false)
        }

        viewBinder.dhPlayer.setInnerDataSource(object : CLXPlayerViewInnerDataSource {
            override fun getReqId(): String? {
                return null
            }

            // The zoom reported to the view depends on whether the view model says the camera is
            // live; without a view model it counts as not live.
            override fun getZoomValue(): Int {
                return ZoomValueUtils.getZoomValue(mCameraInfo, viewModel?.isLive ?: false)
            }
        })

        // 私密分享处理
        if (mCameraInfo.isPrivateShare) {
            // The token arrives asynchronously; only a non-null result with code 0 stores it in
            // the device data and passes it to the player view, and any other response is ignored.
            Privarex.getInstance()
                .getSharedCameraToken(mCameraInfo.shareId, object : CLCallback {
                    override fun onResponse(o: Any?) {
                        val tokenResult = o as ShareIdToTokenResult?
                        if (tokenResult != null && tokenResult.code == 0) {
                            mDeviceData.setDeviceDataParams("token", tokenResult.token)
                            viewBinder.dhPlayer.setShareToken((tokenResult.token))
                        }
                    }
                })
        }

        // 设置播放器数据源 Proxy (用于获取 isMute 状态)
        viewBinder.dhPlayer.setOnPlayerDataSource { isMute() }

        // 设置回调
        viewBinder.dhPlayer.setPlayerViewCallback(object : BaseCLXPlayerViewCallback(mCameraInfo) {
            // Retry is allowed, with a retry time of 0, and no next timeline segments are
            // supplied.
            override fun enableRetry(): Boolean {
                return true
            }

            override fun getRetryTime(): Int {
                return 0
            }

            // SD-card playback is reported only when the view model says so; without a view model
            // it counts as cloud playback.
            override fun isPlaySdCard(): Boolean {
                return viewModel?.isPlayWithSDCard(mCameraInfo) ?: false
            }

            // Builds the muxer once, then makes a new handle on every call from the camera's
            // dvbHWSP and the app's record directory; onStartRecord needs this muxer to exist
            // before it can record.
            override fun getRecordingHandler(): Long {
                if (mMp4MuxProxy == null) {
                    mMp4MuxProxy = Mp4MuxProxy()
                    mMp4MuxProxy!!.init()
                }
                return mMp4MuxProxy!!.createHandle(
                    -2,
                    mCameraInfo.dvbHWSP,
                    LiveUtils.getRecordDir(mContext)
                )
            }

            override fun getNextTimeList(): LongArray? {
                return LongArray(0)
            }
        })

        // 获取主 PlayerController 并设置代理
        mPlayerController = viewBinder.dhPlayer.playerController
        mPlayerController?.setPlayerStateDelegate(
            PlayerStateDelegate(
                playerStateCallback,
                mContext.findLifecycleScopeOrOther()
            )
        )

        // 绑定视频方向切换按钮事件
        viewBinder.toggle.onClick {
            // 在 自上而下(1) 和 自下而上(2) 之间切换
            videoOrientation = if (videoOrientation == VIDEO_ORIENTATION_UP_AND_DOWN) {
                VIDEO_ORIENTATION_DOWN_AND_UP
            } else {
                VIDEO_ORIENTATION_UP_AND_DOWN
            }
        }
    }

    /**
     * False whenever the view model or its screen mode is missing, so the player then acts as if
     * in portrait.
     */
    private val isLand: Boolean
        get() = viewModel?.screenMode?.value == ScreenMode.Landscape

    /**
     * Reads the stored live-preview mute flag, which counts as muted when nothing has been saved.
     */
    private fun isMute(): Boolean {
        return preference.getBoolean("LivePreviewMute", true)
    }


    // --- 触摸事件处理 (onPlayerTouch) ---
    private fun onPlayerTouch(event: MotionEvent) {
        // Two-finger events are handled first and return early, so they never reach the one-finger
        // PTZ logic. One-finger events are handled only in portrait.
        Logger2.debug(TAG, "onPlayerTouch#touch player area, action: " + event.actionMasked)
        val action = event.getAction()
        val pointerCount = event.getPointerCount()

        // 处理缩放 (Pinch)
        if (pointerCount == 2 && !mCameraInfo.isFishEyeCamera()) {
            when (action and MotionEvent.ACTION_MASK) {
                // Pointer 0's position when the second finger lands picks the half for the whole
                // pinch, even if the fingers move across the midline later.
                MotionEvent.ACTION_POINTER_DOWN -> {
                    mTwoFingerDownX = event.getX(0)
                    mTwoFingerDownY = event.getY(0)
                }

                // Labels change only while the play status is 9. Portrait compares Y with half the
                // view height to choose upper or lower; landscape compares X with half the width
                // to choose left or right. The "up" label and scale ratio serve the upper or left
                // half.
                MotionEvent.ACTION_MOVE -> if (mPlayerController != null && mPlayerController!!.getPlayStatus() == 9) {
                    if (!isLand) { // 竖屏
                        if (mTwoFingerDownY < viewBinder.dhPlayer.height / 2) {
                            val perParam = mPlayerController!!.getUpDownScaleRatio(true)
                            Logger2.debug(
                                TAG,
                                "MergeGunball-Portrait-touch upper area, scale:$perParam"
                            )
                            showZoom(viewBinder.tvZoomNumberUp, perParam, true)
                        } else {
                            val perParam = mPlayerController!!.getUpDownScaleRatio(false)
                            Logger2.debug(
                                TAG,
                                "MergeGunball-Portrait-touch lower area, scale:$perParam"
                            )
                            showZoom(viewBinder.tvZoomNumberDown, perParam, false)
                        }
                    } else { // 横屏
                        if (mTwoFingerDownX < viewBinder.dhPlayer.width / 2) {
                            val perParam = mPlayerController!!.getUpDownScaleRatio(true)
                            Logger2.debug(
                                TAG,
                                "MergeGunball-Landscape-touch left area, scale:$perParam"
                            )
                            showZoom(viewBinder.tvZoomNumberUp, perParam, true)
                        } else {
                            val perParam = mPlayerController!!.getUpDownScaleRatio(false)
                            Logger2.debug(
                                TAG,
                                "MergeGunball-Landscape-touch right area, scale:$perParam"
                            )
                            showZoom(viewBinder.tvZoomNumberDown, perParam, false)
                        }
                    }
                }
            }
            return
        }

        // 处理 PTZ 滑动和点击 (Single Finger)
        if (pointerCount == 1 && !isLand) {
            when (action and MotionEvent.ACTION_MASK) {
                // Records the swipe start; only ACTION_UP acts on it.
                MotionEvent.ACTION_DOWN -> {
                    mDownX = event.getX()
                    mDownY = event.getY()
                    isDownInSurfaceView = true
                    Logger2.debug(
                        TAG,
                        "onPlayerTouch#touch player area down at $mDownX, $mDownY"
                    )
                }

                MotionEvent.ACTION_UP -> {
                    Logger2.debug(TAG, "onPlayerTouch#touch player area up, mPointerCount == 1")
                    // 检查播放状态和缩放倍数
                    if (mPlayerController != null && mPlayerController!!.getPlayStatus() == 9) {
                        val scale =
                            mPlayerController?.getDisplayZoom()?.div(100f)
                        Logger2.debug(TAG, "touch player area, scale:$scale")
                        if (scale == 1.0f) {
                            processPTZSlide(event)
                        }
                        isDownInSurfaceView = false
                    }
                }

                MotionEvent.ACTION_MOVE -> Logger2.debug(
                    TAG,
                    "onPlayerTouch#touch player area move, mPointerCount == 1"
                )
            }
        }
    }

    /**
     * 处理 PTZ 滑动 (onPlayerTouch 的子逻辑)
     */
    private fun processPTZSlide(event: MotionEvent) {
        // A step is sent only if PTZ is supported, both the down and up points lie in the active
        // half, the touch began on the view, the camera is live, that half's surface zoom is
        // exactly 1, and the finger moved more than 5 px on some axis. For example, dtx 3 and dty
        // 4 send nothing.
        if (!isSupportPTZ) return

        val x = event.getX()
        val y = event.getY()

        val enableRect = getEnablePTZSlideRect()

        Logger2.debug(TAG, "MergeGunballPlayer#processPTZSlide- enableRect=$enableRect")

        // 只有起点和终点都在可滑动区域内才处理
        if (enableRect.contains(mDownX.toInt(), mDownY.toInt()) && enableRect.contains(
                x.toInt(), y.toInt()
            )
        ) {
            val dtx = (x - mDownX).toInt()
            val dty = (y - mDownY).toInt()
            // 获取当前画面的缩放倍数
            val scale =
                if (videoOrientation == VIDEO_ORIENTATION_UP_AND_DOWN) {
                    // Up-and-down reads the zoom with false and every other layout with true. If
                    // the surface is not a VideoOrientationConstants, zoom counts as 1.
                    val surfaceView = (viewBinder.dhPlayer.surfaceView as? VideoOrientationConstants)
                    surfaceView?.getZoomScale(false) ?: 1f
                } else {
                    val surfaceView = (viewBinder.dhPlayer.surfaceView as? VideoOrientationConstants)
                    surfaceView?.getZoomScale(true) ?: 1f
                }

            Logger2.debug(
                TAG,
                "processPTZSlide- x=$x,y=$y,dtx=$dtx,dty=$dty,\nisDownInSurface=$isDownInSurfaceView,isLive=${viewModel?.isLive},zoom=$scale"
            )
            if (isDownInSurfaceView && viewModel?.isLive == true && scale == 1f && (abs(dtx) > 5 || abs(
                    dty
                ) > 5)
            ) {
                // The larger axis wins, so a diagonal swipe sends one step only. The step scales
                // the distance by 1,000,000 over a screen dimension. For example, in portrait a
                // 120 px horizontal swipe with screenRealSize[1] = 2400 gives 120 / 2400 *
                // 1,000,000 = 50,000.
                if (abs(dtx) > abs(dty)) { // Left & Right
                    val stepL = (abs(dtx).toDouble() / (if (isLand) screenRealSize[0] else screenRealSize[1]) * 1000000).toInt()

                    Logger2.debug(TAG, "processPTZSlide- dtx = ${abs(dtx)}, screenSize = ${if (isLand) screenRealSize[0] else screenRealSize[1]}, step = $stepL")

                    // A positive dtx (finger moved right) sends direction 1, and a negative dtx
                    // sends 2.
                    if (dtx > 0) {
                        ptzController.sendPtzRequest(PtzDirection.CLXPTZTypeDoStep, 1, intArrayOf(stepL))
                    } else {
                        ptzController.sendPtzRequest(PtzDirection.CLXPTZTypeDoStep, 2, intArrayOf(stepL))
                    }
                } else { // Up & Down
                    // Vertical steps divide by the other screen dimension. A positive dty (finger
                    // moved down) sends 4 and a negative dty sends 3, as the inline labels show.
                    val stepT = (abs(dty).toDouble() / (if (isLand) screenRealSize[1] else screenRealSize[0]) * 1000000).toInt()

                    Logger2.debug(TAG, "processPTZSlide- dtx = ${abs(dty)}, screenSize = ${if (isLand) screenRealSize[1] else screenRealSize[0]}, step = $stepT")
                    if (dty > 0) {
                        ptzController.sendPtzRequest(PtzDirection.CLXPTZTypeDoStep, 4, intArrayOf(stepT)) // Down
                    } else {
                        ptzController.sendPtzRequest(PtzDirection.CLXPTZTypeDoStep, 3, intArrayOf(stepT)) // Up
                    }
                }
            }
        }
    }

    /**
     * Redraws only when the scale differs from the last value shown for that half. For example,
     * 1.5 after 1.0 sets the text to "1.5X", cancels any running fade, shows the label fully, and
     * fades it out over 250 ms after 2000 ms.
     */
    private fun showZoom(tvZoomNumber: TextView, scale: Float, isUp: Boolean) {
        val zoomValue = if (isUp) lastScaleUp else lastScaleDown

        // 缩放值有变化时才重新设置UI
        if (scale != zoomValue) {
            if (isUp) {
                lastScaleUp = scale
            } else {
                lastScaleDown = scale
            }

            val zoomRatio = String.format("%.1fX", scale)
            tvZoomNumber.text = zoomRatio
            tvZoomNumber.animate().cancel()
            tvZoomNumber.alpha = 1f
            tvZoomNumber.visibility = View.VISIBLE
            tvZoomNumber.animate().setStartDelay(2000).setDuration(250).alpha(0f).start()
        }
    }

    // 更新xml中的两个zoom缩放比例文本视图的位置，现在处于横屏状态
    private fun updateZoomTextViewsForLandscape() {
        // 将缩放文本视图调整为左右布局
        viewBinder.tvZoomNumberUp.layoutParams =
            (viewBinder.tvZoomNumberUp.layoutParams as androidx.constraintlayout.widget.ConstraintLayout.LayoutParams)
                .apply {
                    // Clears the portrait stacking constraint, then pins the label to the vertical
                    // middle of the left half, from the player's start to viewCenterPoint.
                    bottomToTop = ConstraintLayout.LayoutParams.UNSET
                    startToStart = viewBinder.dhPlayer.id
                    endToEnd = viewBinder.viewCenterPoint.id
                    topToTop = viewBinder.dhPlayer.id
                    bottomToBottom = viewBinder.dhPlayer.id
                }
        viewBinder.tvZoomNumberDown.layoutParams =
            (viewBinder.tvZoomNumberDown.layoutParams as androidx.constraintlayout.widget.ConstraintLayout.LayoutParams)
                .apply {
                    // Clears the portrait constraint below viewCenterPoint, then pins the second
                    // label to the vertical middle of the right half.
                    topToBottom = ConstraintLayout.LayoutParams.UNSET
                    startToStart = viewBinder.viewCenterPoint.id
                    endToEnd = viewBinder.dhPlayer.id
                    topToTop = viewBinder.dhPlayer.id
                    bottomToBottom = viewBinder.dhPlayer.id
                }
    }

    // 更新xml中的两个zoom缩放比例文本视图的位置，现在处于竖屏状态
    private fun updateZoomTextViewsForPortrait() {
        // 将缩放文本视图调整为上下布局
        viewBinder.tvZoomNumberUp.layoutParams =
            (viewBinder.tvZoomNumberUp.layoutParams as androidx.constraintlayout.widget.ConstraintLayout.LayoutParams)
                .apply {
                    // Stacks the first label across the full width between the player's top and
                    // viewCenterPoint.
                    endToEnd = ConstraintLayout.LayoutParams.UNSET
                    startToStart = viewBinder.dhPlayer.id
                    endToEnd = viewBinder.dhPlayer.id
                    topToTop = viewBinder.dhPlayer.id
                    bottomToTop = viewBinder.viewCenterPoint.id
                }
        viewBinder.tvZoomNumberDown.layoutParams =
            (viewBinder.tvZoomNumberDown.layoutParams as androidx.constraintlayout.widget.ConstraintLayout.LayoutParams)
                .apply {
                    // Releases the landscape top constraint and places the second label between
                    // viewCenterPoint and the player's bottom.
                    topToTop = ConstraintLayout.LayoutParams.UNSET
                    startToStart = viewBinder.dhPlayer.id
                    endToEnd = viewBinder.dhPlayer.id
                    topToBottom = viewBinder.viewCenterPoint.id
                    bottomToBottom = viewBinder.dhPlayer.id
                }
    }

    override val layoutDeviceListItemStatusBindings: List<Triple<Boolean, LayoutDeviceListItemStatusBinding, IMultiPlayerConfig?>> get() {
        // One status binding is flagged true and has no channel config, since this view shows a
        // single stream.
        return listOf(Triple(true, viewBinder.layoutGunballDeviceStatus, null))
    }

    override fun supportLandOpticalZoom(): Boolean {
        return false;
    }

    override fun supportLandPtz(): Boolean {
        return true;
    }

    /**
     * Picture focus is offered in portrait only. Optical zoom is never offered, and PTZ is always
     * offered in landscape.
     */
    override fun supportLandPicFocus(): Boolean {
        return !isLand;
    }

    override fun setPlayerRelease(playerRelease: Boolean) {
        this.playerRelease = playerRelease;
    }

    override fun offline() {
    }

    override fun online() {
    }

    override fun initFunctionGroup(functions: List<PlayerOperateMenu>): Boolean {
        return false
    }

    override fun screenShot() {
        // The snapshot is taken through the controller, and the result is sent to the UI as a
        // Capture event carrying that item.
        SnapshotManager.getInstance().snapInMain(
            mContext,
            mPlayerController,
            LiveUtils.getFilePath(mContext)
        ) {
            viewModel?.operateSettingForUI?.emitBy(
                PlayerFunctionUI(
                    PlayerOperateMenu.Capture,
                    null,
                    null,
                    arrayListOf(it)
                )
            )
        }
    }

    override fun getPTZPlayerController(ptzController: PtzController?): CLXPlayerController? {
        return mPlayerController
    }

    override val playerController: CLXPlayerController? get() {
        return mPlayerController
    }

    override fun pausePlayer() {
        Logger2.info(TAG, "Pause video player: start")
        if (mPlayerController != null) {
            try {
                // Status 5 is the dividing line: at 5 or above the player is paused, and below it
                // the player is stopped and released. In every case the progress bar is hidden
                // afterwards.
                if (mPlayerController!!.getPlayStatus() >= 5) {
                    Logger2.info(TAG, "Pause video player: player = ${viewBinder.dhPlayer}")
                    Logger2.info(TAG, "ball player pause")
                    mPlayerController!!.pause()
                } else {
                    Logger2.info(TAG, "Stop video player because the player is not prepared")
                    stopPlayer()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                Logger2.info(TAG, "Pause video player end, player = ${viewBinder.dhPlayer}")
            }
        }

        viewBinder.dhplayerbarProgressbar.visibility = View.GONE
    }

    override val ballPlayerView: CLXPlayerView? get() {
        return null;
    }

    override val playerView: CLXPlayerView get() {
        return viewBinder.dhPlayer
    }

    override val dragView: GunballDragView? get() {
        return null;
    }

    override fun handleBinocularZoomSetting(profile: SettingProfile?) {
    }

    override val playerControllers: Map<IMultiPlayerConfig, CLXPlayerController?> get() {
        // A single entry keyed by Channel720p, matching a player count of 1.
        return mapOf(SingleCameraConfig.Channel720p to mPlayerController)
    }

    override val playersCount: Int get() {
        return 1
    }

    override fun showPlayerBufferingEndView() {
        // Reapplies the current layout once buffering ends, then removes the cover image, the
        // progress bar and the view's foreground so the video shows.
        mPlayerController?.setVideoOrientation(this.videoOrientation)
        viewBinder.dhplayerbarProgressbar.visibility = View.GONE
        viewBinder.dhplayerFirstShowImage.visibility = View.GONE
        viewBinder.dhPlayer.foreground = null
    }

    override fun updateBitrate(bitrate: String) {
    }

    override fun getLastPlayerFrame() {
        // Writes the frame to the in-memory cache under srcId and channelNo, the same key
        // initPlayerCovers reads, and also saves it on disk. A null capture does nothing.
        val bitmap = mPlayerController?.captureFrame()
        if (bitmap != null) {
            Logger2.debug(TAG, "get gun bitmap")
            DHThumbnailManager.getInstace().putBitmapToLruCache(
                mCameraInfo.srcId, mCameraInfo.channelNo, bitmap
            )
            mCameraInfo.saveThumbnailToLocal(bitmap)
        }
    }

    override fun initAbilities(isAddDevice: Boolean) {

    }

    override fun startPlayLiveData() {
        Logger2.info(
            TAG,
            "startPlayLiveData start, CLPlayer bReleasing:$playerRelease"
        )

        // Playing clears idleInLand, so onPortrait will not restore the cover.
        viewModel?.idleInLand = false

        // If the player was not released and its status is above 5, the existing session is
        // reused: it seeks with {1, 0, 0} and returns without preparing again.
        if (!playerRelease) {
            mPlayerController?.let {
                if (it.playStatus > 5) {
                    Logger2.info("LivePlayer", "PlayerController seek to live")
                    it.seek(0, longArrayOf(1, 0, 0))
                    Logger2.info(TAG, "startPlayLiveData start, CLPlayer seek")
                    return
                }
            }
        }

        // Otherwise any existing media player is released first, then the player is prepared, set
        // to fit-in in landscape or fill in portrait, given tap, pinch and move gestures, and
        // started.
        val player = mPlayerController
        if (player?.getMediaPlayer() != null) {
            Logger2.info(TAG, "ball releasePlayer")
            mPlayerController?.releasePlayer()
        }

        Logger2.info("LivePlayer", "preparePlayer")
        mPlayerController?.preparePlayer()
        mPlayerController?.setScaleMode(
            if (isLand) VideoOrientationConstants.SCALE_MODE_FIT_IN else VideoOrientationConstants.SCALE_MODE_FILL
        )
        Logger2.debug(
            TAG,
            "player_start 设置缩放模式: isLand=${isLand}, mode=${if (isLand) "FITIN" else "FILL"}"
        )
        mPlayerController?.setDoubleClickEnabled(true)
        mPlayerController?.setTouchPinchEnabled(true)
        mPlayerController?.setTouchMoveEnabled(true)

        Logger2.info(
            TAG,
            "startPlayLiveData start, CLPlayer status: ${mPlayerController?.playStatus}"
        )
        Logger2.info("LivePlayer", "start")
        mPlayerController?.start()
        Logger2.info(TAG, "startPlayLiveData end")
    }

    override fun startPlayTimelineData(timelineArr: LongArray?, server: String) {
        Logger2.debug(
            TAG,
            "startPlayTimelineData- timelineArr=${timelineArr.contentToString()}, server=$server",
        )
        viewModel?.idleInLand = false

        // In live mode the current frame is saved as the thumbnail before the seek replaces it.
        if (viewModel?.isLive == true) {
            if (viewBinder.dhPlayer.canCaptureFrame()) {
                getLastPlayerFrame();
            }
        }
        val player = mPlayerController;
        if (player != null) {
            Logger2.info(
                TAG,
                "startPlayTimelineData start, CLPlayer status: ${player.getPlayStatus()}"
            )
            // Status 10 is started before seeking. Any other status goes straight to the seek.
            if (player.playStatus == 10) {
                Logger2.info(TAG, "start")
                player.start()
            }
            mCameraInfo.destroyAudioTalker()
            // SD-card playback seeks with seek. Cloud playback seeks with seekBucket and the given
            // server. The layout is then applied again.
            if (viewModel?.isPlayWithSDCard(mCameraInfo) == true) {
                Logger2.info(TAG, "PlayerController sdcard seek to $timelineArr")
                player.seek(0, timelineArr);
            } else {
                Logger2.info(TAG, "PlayerController cloud seek to ${timelineArr?.contentToString()}")
                player.seekBucket(0, timelineArr, server);
            }
            player.setVideoOrientation(videoOrientation)

            // 统计时间轴渲染事件
            UmengDurationUtils.logTimedEvent(UmengDurationUtils.EventType.RenderTimeline)
            // Records a timeline-render duration event and a playing_timeline statistics event
            // after the seek is issued.
            EventStatistics.getInstance()
                .onEvent(
                    mContext,
                    "playing_timeline"
                )
            Logger2.info(TAG, "startPlayTimelineData end ")
        }
    }

    override fun startPlayer() {
        viewModel?.idleInLand = false
        mPlayerController?.start()
    }

    override fun stopPlayer() {
        // Stops talk audio and any recording first, then marks the player released so
        // startPlayLiveData prepares it again. Release errors are logged and swallowed.
        mCameraInfo.destroyAudioTalker()
        viewBinder.dhplayerbarProgressbar.visibility = View.GONE
        onStopRecord()
        Logger2.info(
            TAG,
            "Stop video player: invoke thread to stop player, player = ${viewBinder.dhPlayer}"
        )
        try {
            playerRelease = true
            mPlayerController?.setVolume(0f)
            mPlayerController?.releasePlayer()
            Logger2.info(TAG, "releaseBallPlayer")
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        } finally {
            Logger2.info(TAG, "Stop video player: player == null")
        }
        Logger2.info(TAG, "Stop video player: end")
    }

    override val guideTargetView: View? get() {
        return null;
    }

    override fun showOrHideBinocularZoom(isShow: Boolean) {

    }

    override fun updatePlayerZoomValue() {
        mPlayerController?.updateZoomValue()
    }

    override fun setVolume(volume: Float) {
        mPlayerController?.setVolume(volume)
    }

    override fun setPauseTime(pauseTime: Long) {
        mPlayerController?.setPauseTime(pauseTime);
    }

    override fun setPlaybackSpeed(speed: Float) {
        mPlayerController?.setPlaybackSpeed(speed);
        // Any speed other than 1.0 forces mute, as does the stored mute flag. For example, speed
        // 2.0 sets volume 0 and emits Sound with (true, false), and speed 1.0 unmuted emits
        // (false, true).
        var shouldMute = (speed != 1.0f) || isMute();

        mPlayerController?.setVolume(if (shouldMute) 0f else 1f);
        viewModel?.operateSettingForUI?.emitBy(
            PlayerFunctionUI(
                PlayerOperateMenu.Sound,
                shouldMute,
                (speed == 1.0f)
            )
        )
    }

    override fun onStartRecord() {
        // The free-space check runs only when not already recording; below 100 a toast is shown
        // and nothing starts.
        if (!bStartRecord && SystemUtils.getSDFreeSize() < 100) {
            SystemUtils.showShortToast(mContext, R.string.live_recorded_video_no_space)
            return
        }

        // Nothing happens until the player has requested a recording handle, because the muxer is
        // created there.
        mMp4MuxProxy?.let {
            bStartRecord = true

            // Speed control is disabled while recording, and the result callback enables it again.
            viewModel?.operateSettingForUI?.emitBy(
                PlayerFunctionUI(
                    PlayerOperateMenu.Speed,
                    null,
                    false
                )
            )

            // result: 是否录制成功
            val cb: (Boolean) -> Unit = { result ->
                var bitmapList: ArrayList<Bitmap?>? = null
                if (result) {
                    // On success, portrait passes the captured frame to the UI and landscape shows
                    // a toast instead. On failure, recording is stopped and a failure toast is
                    // shown. In every case a Record event with false is sent.
                    if (!isLand) {
                        bitmapList = arrayListOf(mRecordBitmap)
                    } else {
                        SystemUtils.showShortToast(mContext, R.string.live_record_success)
                    }
                } else {
                    onStopRecord()
                    SystemUtils.showShortToast(mContext, R.string.common_setting_failed)
                }
                viewModel?.operateSettingForUI?.emitBy(
                    PlayerFunctionUI(
                        PlayerOperateMenu.Record,
                        false,
                        null,
                        bitmapList
                    )
                )
                viewModel?.operateSettingForUI?.emitBy(
                    PlayerFunctionUI(
                        PlayerOperateMenu.Speed,
                        null,
                        true
                    )
                )
            }
            // The callback may run later. mRecordBitmap is captured right after the start call, so
            // it is set before a success result would normally read it.
            it.startRecord(MultiChannelPlayerController.RecordListener(mContext, cb))

            mRecordBitmap = mPlayerController?.captureFrame()
        }
    }

    override fun setProgressBarVisible(visible: Boolean) {
        viewBinder.dhplayerbarProgressbar.visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    override fun mp4MuxProxyUninit() {
        // Only a status of 0 or below detaches the mux handle, uninitialises the muxer and drops
        // it, so the next getRecordingHandler builds a fresh one.
        if (mPlayerController != null && mPlayerController!!.playStatus <= 0) {
            mPlayerController?.setMP4MuxHandle(0)
            mMp4MuxProxy?.uninit()
            mMp4MuxProxy = null
        }
    }

    override fun initPlayerCovers() {
        Logger2.debug(
            TAG,
            "MergeGunballPlayer#initPlayerCovers"
        )
        // 设置cover：有缓存的缩略图时先显示封面，否则显示加载进度
        val bitmap = if (mCameraInfo.isOnline && mCameraInfo.isCameraScheduleOn && !isLand) {
            DHThumbnailManager.getInstace().getBitmapFromLruCache(
                mCameraInfo.srcId, mCameraInfo.channelNo
            )
        } else {
            null
        }

        bitmap?.let {
            viewBinder.dhplayerFirstShowImage.setImageBitmap(bitmap)
            viewBinder.dhplayerFirstShowImage.visibility = View.VISIBLE
            viewBinder.dhplayerbarProgressbar.visibility = View.GONE
        } ?: run {
            viewBinder.dhplayerFirstShowImage.visibility = View.GONE
            viewBinder.dhplayerbarProgressbar.visibility = View.VISIBLE
        }

    }

    override fun onStopRecord() {
        // The refresh event is sent even when no recording is running. The muxer is stopped and
        // the Record status cleared only if bStartRecord is set.
        viewModel?.refreshPlayerEvent?.emitBy(true)
        if (!bStartRecord) return
        mMp4MuxProxy?.let {
            bStartRecord = false
            it.stopRecord()
            viewModel?.playerStatusEvent?.emitBy(Pair(PlayerStatus.Record, false))
        }
    }

    override fun onLandscape() {
        // 横屏时需要重新设置视频方位为左右显示
        viewBinder.toggle.visibility = View.GONE;

        Logger2.debug(TAG, "MergeGunballPlayer#onLandscape- setVideoOrientation 3")
        // Each entry to landscape resets the landscape layout to left-and-right, which discards
        // any picture-in-picture choice made earlier.
        videoOrientation = VIDEO_ORIENTATION_LEFT_AND_RIGHT

        // 横屏设置缩放模式
        mPlayerController?.setScaleMode(VideoOrientationConstants.SCALE_MODE_FIT_IN)
        Logger2.debug(
            TAG,
            "player_landscape 横屏设置缩放模式为 FITIN，保持比例显示黑边"
        )
        updateZoomTextViewsForLandscape()
    }

    override fun onPortrait() {
        viewBinder.toggle.visibility = View.VISIBLE;

        Logger2.debug(TAG, "MergeGunballPlayer#onPortrait- setVideoOrientation $videoOrientation")
        // Pushes the layout the getter returns for the current screen mode, then switches to fill
        // scaling.
        mPlayerController?.setVideoOrientation(videoOrientation)

        mPlayerController?.setScaleMode(VideoOrientationConstants.SCALE_MODE_FILL)
        Logger2.debug(
            TAG,
            "player_portrait 竖屏设置缩放模式为 FILL"
        )
        // 从横屏回竖屏时，若横屏时处于空闲状态则重新设置封面
        viewModel?.let {
            // If the player sat idle in landscape, the cover or progress bar is restored. The flag
            // is then cleared either way.
            if (it.idleInLand) {
                initPlayerCovers()
            }
            it.idleInLand = false
        }
        updateZoomTextViewsForPortrait()
    }

    override fun onSmallViewClick() {
    }

    override fun onBottomFunctionFragVisibleChanged(visible: Boolean) {
    }

    /**
     * The orientation values are passed unchanged to setVideoOrientation. The toggle uses only 1
     * and 2, and landscape uses only 3 and 4.
     */
    companion object {
        const val TAG: String = "MergeGunballPlayer"

        const val VIDEO_ORIENTATION_NATIVE: Int = 0 // 原始
        const val VIDEO_ORIENTATION_UP_AND_DOWN: Int = 1 // 自上而下
        const val VIDEO_ORIENTATION_DOWN_AND_UP: Int = 2 // 自下而上
        const val VIDEO_ORIENTATION_LEFT_AND_RIGHT: Int = 3 // 自左而右
        const val VIDEO_ORIENTATION_PICTURE_IN_PICTURE_UP: Int = 4 // 画中画（上）
        const val VIDEO_ORIENTATION_PICTURE_IN_PICTURE_DOWN: Int = 5 // 画中画（下）
    }

    // The view binder's release, as the other one-player binders do it (this class had none).
    override fun releasePlayer() {
        mPlayerController?.releasePlayer()
    }
}
