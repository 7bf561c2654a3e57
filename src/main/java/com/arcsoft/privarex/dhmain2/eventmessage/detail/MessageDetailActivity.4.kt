package com.arcsoft.privarex.dhmain2.eventmessage.detail

import android.content.DialogInterface
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.arcsoft.privarex.R
import com.arcsoft.privarex.servicepackage.ServicePackageManager
import com.arcsoft.closeli.utils.BaseFragmentActivity
import com.arcsoft.privarex.utils.CommonAlertDialog
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.WakeupHelper
import com.arcsoft.privarex.utils.ex.getPlayBackSpeed
import com.arcsoft.privarex.utils.ex.getPlayBackSpeedForwardRate
import com.arcsoft.privarex.utils.ex.isCloudBaseServiceEnable
import com.blankj.utilcode.util.BarUtils
import com.privarex.devicecomponents.CameraInfo
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.v2.clsdk.common.Logger2
import app.devicemodel.isGunBallOfTypeA
import app.devicemodel.isThreeChannelCameraVariant
import app.devicemodel.isVerticalDoorbell
import java.util.Locale

class MessageDetailActivity : BaseFragmentActivity(), MessageDetailContract.View {

    private lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>

    var mAIDisplayEffect = 0
        private set
    var isLand = false
    var hasAiServicePackage = false
        private set
    private lateinit var mWakeLocker: WakeupHelper
    private var mCameraInfo: CameraInfo? = null
    /**
     * The defaults give a 16:9 ratio, and both are non-zero so the ratio and scale code can run.
     */
    private var mVideoWidth = 16
    private var mVideoHeight = 9
    private var mCurrentSpeedIndex = 0
    private val mScreenRealSize = IntArray(2)
    private var mHasReachedPlayLimit = false
    var birdName: String? = null

    var birdDesc: String? = null

    private val mHandler = Handler(Looper.getMainLooper())

    private fun delayedAIEffectSetup(activity: MessageDetailActivity) {
        val decorView = activity.window.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        val attributes = activity.window.attributes
        // Cutout short-edge mode exists only from API 28, and older versions get just the
        // fullscreen flags.
        if (Build.VERSION.SDK_INT >= 28) {
            attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        activity.window.attributes = attributes
    }

    private fun onAIEffectIconClicked(activity: MessageDetailActivity, view: View) {
        // Turning the effect off from state 1 needs confirmation. Any other state toggles straight
        // away.
        if (activity.mAIDisplayEffect == 1) {
            activity.showAICloseDialog()
        } else {
            activity.setDisplayEffect()
        }
    }

    private fun configureAICloseDialog(activity: MessageDetailActivity, builder: CommonAlertDialog.Builder) {
        builder.setTitle(R.string.group_tips_title)
        builder.setMessage(R.string.play_ai_close_tip)
        // setDisplayEffect runs only on the positive button.
        builder.setOnPositiveClickListener {
            activity.setDisplayEffect()
            builder.dismiss()
        }
    }

    private fun showControllerBar() {
        Logger2.debug(
            "MessageDetailActivity",
            "MessageDetailActivity#showControllerBar- isLand=$isLand, purchaseOverlayVisible=${viewBinding.servicePurchase.visibility == View.VISIBLE}"
        )
        viewBinding.clpv.startAnimation(fadeInAnim)
        // 横屏且购买浮层显示时不显示 header
        if (isLand && viewBinding.servicePurchase.visibility == View.VISIBLE) {
            Logger2.debug("MessageDetailActivity", "MessageDetailActivity#showControllerBar- 横屏且浮层显示中，跳过显示 header")
            return
        }
        viewBinding.liveHeader.startAnimation(fadeInAnim)
    }

    private fun resetLandPlayerParams(params: ConstraintLayout.LayoutParams) {
        params.width = ConstraintLayout.LayoutParams.MATCH_PARENT
        params.height = ConstraintLayout.LayoutParams.MATCH_PARENT
        params.topMargin = 0
        params.bottomMargin = 0
        params.leftMargin = 0
        params.rightMargin = 0
        params.i = 0
        params.j = -1
    }

    private fun logLandCommonUiSizes(activity: MessageDetailActivity) {
        Logger2.info("MsgDetail_Land", "[渲染后] 容器实际尺寸: ${activity.viewBinding.svEventPlayerView.width}x${activity.viewBinding.svEventPlayerView.height}")
        Logger2.info("MsgDetail_Land", "[渲染后] 播放器实际尺寸: ${activity.viewBinding.eventPlayerView.width}x${activity.viewBinding.eventPlayerView.height}")
        Logger2.info("MsgDetail_Land", "[渲染后] clPlayerContainer尺寸: ${activity.viewBinding.clPlayerContainer.width}x${activity.viewBinding.clPlayerContainer.height}")
        Logger2.info("MsgDetail_Land", "[渲染后] 播放器可见性: ${activity.viewBinding.eventPlayerView.visibility}")
        Logger2.info("MsgDetail_Land", "===== showLandCommonUI END =====")
    }

    private fun onPlayErrorDismissed(activity: MessageDetailActivity, dialog: DialogInterface, which: Int) {
        // Dismissing the play error closes the whole screen.
        dialog.dismiss()
        activity.finish()
    }

    private fun onSpeedTextClicked(activity: MessageDetailActivity, view: View) {
        // Cycles through the speed table and wraps to 0 after the last entry. With 4 speeds, index
        // 3 becomes 0.
        activity.mCurrentSpeedIndex = (++activity.mCurrentSpeedIndex) % getPlayBackSpeed().size
        activity.viewBinding.tvLandSpeed.text = String.format(Locale.getDefault(), "x %.1f", getPlayBackSpeedForwardRate(activity.mCurrentSpeedIndex))
        activity.viewBinding.tvFastPlay.text = String.format(Locale.getDefault(), "x %.1f", getPlayBackSpeedForwardRate(activity.mCurrentSpeedIndex))
        // The new rate reaches the player only when its status is 10 or 9. In any other status
        // only the labels change.
        if (activity.playerController.getPlayStatus() == 10 || activity.playerController.getPlayStatus() == 9) {
            activity.playerController.setPlaybackSpeed(getPlayBackSpeedForwardRate(activity.mCurrentSpeedIndex))
        }
        // Sound is on only at speed index 1 and muted at every other index.
        activity.playerController.setVolume(if ((activity.mCurrentSpeedIndex == 1)) 1.0f else 0f)
    }

    private fun applyPlayerRatio(activity: MessageDetailActivity, params: ConstraintLayout.LayoutParams) {
        // 三目合流竖屏使用16:27的固定比例
        if (isThreeChannelCameraVariant(activity.mCameraInfo) && !activity.isLand) {
            params.dimensionRatio = "16:27"
            Logger2.info("MsgDetail_Land", "设置 dimensionRatio=16:27 (三目合流竖屏)")
        } else if (isVerticalDoorbell(activity.mCameraInfo)) {
            params.dimensionRatio = "9:16"
            Logger2.info("MsgDetail_Land", "设置 dimensionRatio=9:16 (竖屏门铃)")
        } else if (activity.mVideoWidth != 0 && activity.mVideoHeight != 0) {
            params.dimensionRatio = "${activity.mVideoWidth}:${activity.mVideoHeight}"
            Logger2.info("MsgDetail_Land", "设置 dimensionRatio=${activity.mVideoWidth}:${activity.mVideoHeight}")
        }
        // 横屏时按屏幕与视频的宽高比计算缩放比例
        if (activity.isLand && activity.mCameraInfo != null && !isGunBallOfTypeA(activity.mCameraInfo!!)) {
            // Without the cloud base service the video stays at 1.0 so it does not conflict with
            // the purchase guide overlay.
            val shouldScale = !isCloudBaseServiceEnable(activity.mCameraInfo)
            // Landscape scale is the screen aspect divided by the video aspect. For example, a
            // 2400x1080 screen with 16:9 video gives 2400*9/1080/16 = 1.25, and 1.0 means the
            // aspects already match.
            val scaleRatio = activity.mScreenRealSize[0].toFloat() * activity.mVideoHeight / activity.mScreenRealSize[1] / activity.mVideoWidth
            Logger2.info("MsgDetail_Land", "横屏缩放: shouldScale=$shouldScale, 计算scaleRatio=$scaleRatio")
            if (shouldScale) {
                activity.playerController.setScaleRation(scaleRatio)
                Logger2.info("MsgDetail_Land", "设置缩放比例: $scaleRatio")
            } else {
                activity.playerController.setScaleRation(1.0f)
                Logger2.info("MsgDetail_Land", "设置缩放比例: 1.0 (无套餐事件)")
                Logger2.debug("MessageDetailActivity", "startUpdatingTime: 横屏+无套餐事件，不放大视频以避免与购买引导浮层冲突")
            }
        }
    }

    private fun logStartUpdatingTimeSizes(activity: MessageDetailActivity) {
        Logger2.info("MsgDetail_Land", "[渲染后] 容器实际尺寸: ${activity.viewBinding.svEventPlayerView.width}x${activity.viewBinding.svEventPlayerView.height}")
        Logger2.info("MsgDetail_Land", "[渲染后] 播放器实际尺寸: ${activity.viewBinding.eventPlayerView.width}x${activity.viewBinding.eventPlayerView.height}")
        Logger2.info("MsgDetail_Land", "[渲染后] clPlayerContainer尺寸: ${activity.viewBinding.clPlayerContainer.width}x${activity.viewBinding.clPlayerContainer.height}")
        Logger2.info("MsgDetail_Land", "===== startUpdatingTime END =====")
    }

    private fun toggleBottomSheet() {
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        } else {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    private fun updateHeaderHeight(z: Boolean) {
        // Posted to the root so the status bar height and header params are applied after the
        // current layout pass.
        viewBinding.root.post {
            //获取状态栏高度
            val statusBarHeight = BarUtils.getStatusBarHeight()
            Logger2.debug("MessageDetailActivity", "statusBarHeight is $statusBarHeight")
            if (z) {
                // 1. 设置标题栏高度为62dp
                viewBinding.liveHeader.layoutParams.height =
                    (62 * SystemUtils.getDeviceDensity(this)).toInt()
                // 2. 设置标题栏背景颜色为透明
                viewBinding.liveHeader.setBackgroundColor(getColor(R.color.transparent))
                // 3. 去除状态栏的padding
                viewBinding.liveHeader.setPadding(0, 0, 0, 0)
            } else {
                // 1. 设置标题栏高度（48dp + 状态栏高度）
                viewBinding.liveHeader.layoutParams.height =
                    (48 * SystemUtils.getDeviceDensity(this)).toInt()+statusBarHeight
                // 2. 设置标题栏背景颜色为纯白色
                viewBinding.liveHeader.setBackgroundColor(getColor(R.color.white))
                // 3. 设置状态栏padding
                viewBinding.liveHeader.setPadding(0, statusBarHeight, 0, 0)
            }

            viewBinding.liveHeader.requestLayout()
            viewBinding.liveHeader.bringToFront()

            // 设置头部高度，500ms 后再设置一次
            setHeaderHeight()
            // This uses a new Handler, not mHandler, so the removeCallbacksAndMessages call in
            // finish() does not cancel it.
            Handler(Looper.getMainLooper()).postDelayed({
                setHeaderHeight()
            }, 500)
        }
    }

    private fun updatePlayerViewLayoutParams(updater: ConstraintLayout.LayoutParams.() -> Unit) {
        val surfaceView = viewBinding.svEventPlayerView
        val params = surfaceView.layoutParams as ConstraintLayout.LayoutParams
        // The same updater runs on both views. The three-channel height and the doorbell ratio
        // clearing below apply only to the surface view.
        updater.invoke(params)

        // 三目合流：横屏充满容器，竖屏使用固定高度
        if (isThreeChannelCameraVariant(mCameraInfo)) {
            if (isLand) {
                // 横屏：充满整个容器
                params.height = ConstraintLayout.LayoutParams.MATCH_PARENT
            } else {
                // 竖屏：固定高度 500dp
                params.height = (500 * resources.displayMetrics.density).toInt()
            }
        }
        // This runs after the updater, so any ratio the updater set on the surface view is dropped
        // for vertical doorbells.
        if (isVerticalDoorbell(mCameraInfo)) {
            // 竖屏门铃清除 dimensionRatio
            params.dimensionRatio = ""
        }
        surfaceView.layoutParams = params

        // 播放器视图应用同样的布局参数更新
        val playerView = viewBinding.eventPlayerView
        val playerParams = playerView.layoutParams as ConstraintLayout.LayoutParams
        updater.invoke(playerParams)
        playerView.layoutParams = playerParams
    }

    override fun finish() {
        // Playback and pending controller hiding are stopped before super.finish(), so no queued
        // mHandler work runs while the activity is closing.
        playerController.pause()
        cancelHideControllerBar()
        mHandler.removeCallbacksAndMessages(null)
        super.finish()
    }

    override fun hideLoadingView() {
        // The progress circle is hidden only while the activity is still alive.
        if (!isFinishing && !isDestroyed) {
            SystemUtils.hideProgressCircle()
        }
    }

    override fun hidePlayIconView() {
        viewBinding.ivPlay.visibility = View.GONE
    }

    override fun hidePlayerLoading() {
        viewBinding.pbLoading.visibility = View.GONE
        viewBinding.ivDevicePreview.visibility = View.GONE
        mWakeLocker.setAlways()
        // Once the play limit is reached, the purchase overlay stays visible after loading ends.
        if (!mHasReachedPlayLimit) {
            viewBinding.servicePurchase.visibility = View.GONE
        }
    }

    /**
     * 根据 AI 服务套餐初始化 AI 效果状态与图标
     */
    fun initAIDisplayEffectView() {
        hasAiServicePackage = ServicePackageManager.hasAiServicePackage()
        // The effect starts on (1) only when an AI service package exists, otherwise it is 0.
        mAIDisplayEffect = if (hasAiServicePackage) 1 else 0
        updateIvAiEffectIcon()
        viewBinding.ivAiEffect.visibility = if (hasAiServicePackage) View.VISIBLE else View.GONE
        if (hasAiServicePackage) {
            // The edge-to-edge window setup runs 1000ms later and only when the AI package exists.
            // It is posted on the root view, so it is separate from mHandler.
            viewBinding.root.postDelayed({ delayedAIEffectSetup(this) }, 1000)
        }
        viewBinding.ivAiEffect.setOnClickListener { view -> onAIEffectIconClicked(this, view) }
    }
}
