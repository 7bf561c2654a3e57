package com.arcsoft.privarex.dhmain2.eventmessage.detail

import android.os.Handler
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import com.arcsoft.privarex.R
import com.arcsoft.privarex.ui.PreviewType
import com.arcsoft.closeli.utils.BaseFragmentActivity
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.WakeupHelper
import com.arcsoft.privarex.utils.ex.isCloudBaseServiceEnable
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.privarex.devicecomponents.CameraInfo
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.model.HardwareSolutionEnum
import player.VideoOrientationConstants
import app.devicemodel.isGunBallOfTypeA
import app.devicemodel.isThreeChannelCamera2Merged
import app.devicemodel.isThreeChannelCameraVariant

class MessageDetailActivity : BaseFragmentActivity(), MessageDetailContract.View {
    companion object {
        private const val TAG = "MessageDetailActivity"
        private const val PERIOD = 5000
    }

    private var mCameraInfo: CameraInfo? = null
    private var mVideoHeight = 0
    private var mVideoWidth = 0
    private val mScreenRealSize = IntArray(2)

    private var bRealesing = false

    private lateinit var mHandler: Handler
    private lateinit var mWakeLocker: WakeupHelper
    override fun showLandCommonUI() {
        viewBinding.let { binding ->
            Logger2.log(TAG, "MessageDetailActivity#showLandCommonUI")

            // 诊断日志
            Logger2.logDetail("MsgDetail_Land", "===== showLandCommonUI START =====")
            Logger2.logDetail("MsgDetail_Land", "mVideoWidth=$mVideoWidth, mVideoHeight=$mVideoHeight")
            Logger2.logDetail(
                "MsgDetail_Land",
                "mScreenRealSize=${mScreenRealSize[0]}x${mScreenRealSize[1]}"
            )
            Logger2.logDetail(
                "MsgDetail_Land",
                "ScreenUtils.getScreenWidth=${ScreenUtils.getScreenWidth()}, getScreenHeight=${ScreenUtils.getScreenHeight()}"
            )

            val svLp = binding.svEventPlayerView.layoutParams as? ConstraintLayout.LayoutParams
            val playerLp = binding.eventPlayerView.layoutParams as? ConstraintLayout.LayoutParams

            Logger2.logDetail("MsgDetail_Land", "[修改前] 容器: w=${svLp?.width}, h=${svLp?.height}, ratio=${svLp?.I}")
            Logger2.logDetail("MsgDetail_Land", "[修改前] 播放器: w=${playerLp?.width}, h=${playerLp?.height}, ratio=${playerLp?.I}")
            Logger2.logDetail("MsgDetail_Land", "[修改前] 容器实际尺寸: ${binding.svEventPlayerView.width}x${binding.svEventPlayerView.height}")
            Logger2.logDetail("MsgDetail_Land", "[修改前] 播放器实际尺寸: ${binding.eventPlayerView.width}x${binding.eventPlayerView.height}")

            Logger2.logDetail(
                "MsgDetail_Land",
                "设置容器参数: MATCH_PARENT x MATCH_PARENT"
            )
            // updateLayoutParams casts without a check, so it throws if the params are not
            // ConstraintLayout.LayoutParams. The as? reads above would just log null in that case.
            binding.svEventPlayerView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }

            var playerWidth: Int
            var playerHeight: Int
            val screenWidth = ScreenUtils.getScreenWidth()
            val screenHeight = ScreenUtils.getScreenHeight()
            // Width always takes the larger screen side and height the smaller, whatever order
            // ScreenUtils reports them in. A 1080x2340 report becomes a 2340x1080 player.
            val mWidth: Int = if (screenWidth > screenHeight) screenWidth else screenHeight
            val mHeight: Int = if (screenWidth > screenHeight) screenHeight else screenWidth
            playerWidth = mWidth
            playerHeight = mHeight
            Logger2.logDetail("MsgDetail_Land", "设置播放器参数: ${playerWidth}x${playerHeight} (ScreenUtils返回: ${screenWidth}x${screenHeight})")
            binding.eventPlayerView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                width = playerWidth
                height = playerHeight
            }


            val svLpAfter = binding.svEventPlayerView.layoutParams as? ConstraintLayout.LayoutParams
            val playerLpAfter = binding.eventPlayerView.layoutParams as? ConstraintLayout.LayoutParams

            Logger2.logDetail("MsgDetail_Land", "[修改后] 容器: w=${svLpAfter?.width}, h=${svLpAfter?.height}, ratio=${svLpAfter?.I}")
            Logger2.logDetail("MsgDetail_Land", "[修改后] 播放器: w=${playerLpAfter?.width}, h=${playerLpAfter?.height}, ratio=${playerLpAfter?.I}")

            // The device checks run in this order and only the first match applies. A
            // three-channel variant never reaches the pseudo-merged or gun-ball branches.
            if (isThreeChannelCameraVariant(mCameraInfo)) {
                Logger2.log(TAG, "${TAG}#showLandCommonUI- isRealChannel3MergedCamera")
                Logger2.logDetail("MsgDetail_Land", "设备类型: 三目合流")
                playerController.setVideoOrientation(VideoOrientationConstants.THREE_CHANNEL_MERGED)
            } else if (isThreeChannelCamera2Merged(mCameraInfo)) {
                Logger2.logDetail("MsgDetail_Land", "设备类型: 假三目合流")
                playerController.setVideoOrientation(VideoOrientationConstants.THREE_CHANNEL_PSEUDO_MERGED)

                // The thumbnail preview is shown only while bRealesing is set and the ".thumbnail"
                // extra is present. Otherwise ivDevicePreview is left as it was.
                if (bRealesing) {
                    val thumbUrl: String? = intent.getStringExtra(".thumbnail")
                    if (thumbUrl != null) {
                        binding.ivDevicePreview.visibility = View.VISIBLE
                        binding.ivDevicePreview.setPreviewType(PreviewType.MergedThreeChannelMain)
                        Glide.with(binding.ivDevicePreview).b()
                            .load(thumbUrl).into(binding.ivDevicePreview)
                    }
                }


            } else if (mCameraInfo?.isGunBallOfTypeA() == true) {
                Logger2.logDetail("MsgDetail_Land", "设备类型: 枪球机")
                playerController.setVideoOrientation(3)

                if (bRealesing) {
                    val thumbUrl: String? = intent.getStringExtra(".thumbnail")
                    if (thumbUrl != null) {
                        binding.ivDevicePreview.visibility = View.VISIBLE
                        binding.ivDevicePreview.setPreviewType(PreviewType.MergedGunBallCenter)
                        Glide.with(binding.ivDevicePreview).b()
                            .load(thumbUrl).into(binding.ivDevicePreview)
                    }
                }
            } else if (mVideoWidth != 0 && mVideoHeight != 0) {
                Logger2.logDetail(
                    "MsgDetail_Land",
                    "设备类型: 普通设备，视频尺寸已知"
                )
                val shouldScale = !isCloudBaseServiceEnable(mCameraInfo)
                // This is the screen aspect divided by the video aspect. The first term is
                // converted to Float so no step uses integer division. Example: screen 2340x1080
                // and video 1920x1080 give 2340*1080/1080/1920 = 1.21875. The guard above only
                // checks that the video sizes are non-zero; the mScreenRealSize entries are not
                // checked here.
                val scaleRatio: Float = mScreenRealSize[0].toFloat() * mVideoHeight / mScreenRealSize[1] / mVideoWidth
                Logger2.logDetail("MsgDetail_Land", "shouldScale=$shouldScale, 计算的scaleRatio=$scaleRatio")

                // Without cloud service the scale stays at 1 so the enlarged video does not clash
                // with the purchase guide overlay.
                if (shouldScale) {
                    playerController.setScaleRation(scaleRatio)
                    Logger2.logDetail("MsgDetail_Land", "设置缩放比例: $scaleRatio")
                } else {
                    playerController.setScaleRation(1f)
                    Logger2.logDetail("MsgDetail_Land", "设置缩放比例: 1.0 (无套餐事件)")
                    Logger2.log(TAG, "showLandCommonUI: 横屏+无套餐事件，不放大视频以避免与购买引导浮层冲突")
                }
            } else {
                Logger2.logDetail(
                    "MsgDetail_Land",
                    "设备类型: 普通设备，视频尺寸未知 (mVideoWidth=$mVideoWidth, mVideoHeight=$mVideoHeight)"
                )
            }

            // Controller bar sits right above the player container
            val clpvLp = binding.clpv.layoutParams as ConstraintLayout.LayoutParams
            clpvLp.j = -1
            clpvLp.l = binding.svEventPlayerView.id
            clpvLp.width = ViewGroup.LayoutParams.MATCH_PARENT
            clpvLp.height =
                this@MessageDetailActivity.resources.getDimensionPixelSize(R.dimen.message_detail_controller_height)
            binding.clpv.setBackgroundColor(this@MessageDetailActivity.resources.getColor(R.color.controller_view_bg))
            // Assigning layoutParams back requests a new layout. The edits made to clpvLp above do
            // not take effect until this line.
            binding.clpv.layoutParams = clpvLp


            // The controller bar hides after PERIOD, which is 5000 ms.
            hideControllerBar(PERIOD.toLong())
            binding.tvTitle.visibility = View.GONE
            binding.tvLandSpeed.visibility = if (isCloudBaseServiceEnable(mCameraInfo)) View.GONE else View.VISIBLE
            binding.tvTimer.setPaddingRelative(
                this@MessageDetailActivity.resources.getDimensionPixelSize(R.dimen.message_time_land_left_padding),
                this@MessageDetailActivity.resources.getDimensionPixelSize(R.dimen.message_time_land_top_padding),
                0,
                this@MessageDetailActivity.resources.getDimensionPixelSize(R.dimen.message_time_land_top_padding)
            )
            binding.tvTimer.setBackgroundResource(R.drawable.message_detail_land_top_bg)
            binding.ivBack.setImageResource(R.drawable.ref_nav_back_black_style)
            binding.liveHeader.visibility = View.VISIBLE
            // The smart-time views are attached after the pending layout pass, so they see the
            // sizes set above.
            viewBinding.root.post {
                viewBinding.rlLandContainer?.let {
                    // The first and last branches attach tvLiveSmartTimer, while the middle branch
                    // and the target-activity branch use tvEventDetailLockTime.
                    if (TargetActivity.isInTarget(this)
                        && NewFlavorUtil.isNewFlavor()
                        && !CommonUtils.isSharedUser(mCameraInfo)
                    ) {
                        SmartTimeContainerLayout.addSmartTime2View(
                            applicationContext,
                            mCameraInfo, viewBinding.eventPlayerView,
                            viewBinding.tvLiveSmartTimer, viewBinding.tvSmartTime,
                            viewBinding.clpv.getLlLiveFullscreen()
                        )
                        SmartTimeContainerLayout.addSmartTime2View(
                            applicationContext,
                            mCameraInfo, viewBinding.eventPlayerView,
                            viewBinding.tvEventDetailLockTime,
                            viewBinding.tvSmartTime,
                            viewBinding.clpv.getLlLiveFullscreen()
                        )
                    } else if (!isCloudBaseServiceEnable(this@MessageDetailActivity.mCameraInfo) && NewFlavorUtil.isNewFlavor()) {
                        // Only the no-cloud-service branch prefetches the unlock live card.
                        preFetchUnlockLiveCard(true)
                        SmartTimeContainerLayout.addSmartTime2View(
                            applicationContext,
                            mCameraInfo, viewBinding.eventPlayerView,
                            viewBinding.tvEventDetailLockTime, viewBinding.tvSmartTime,
                            viewBinding.clpv.getLlLiveFullscreen()
                        )
                    } else {
                        SmartTimeContainerLayout.addSmartTime2View(
                            applicationContext,
                            mCameraInfo, viewBinding.eventPlayerView,
                            viewBinding.tvLiveSmartTimer, viewBinding.tvSmartTime,
                            viewBinding.clpv.getLlLiveFullscreen()
                        )
                    }
                }
                // The timer starts even when rlLandContainer is null and no smart-time view was
                // attached.
                SmartTimeManager.getInstance().startTimer()
            }
        }
    }

    /**
     * 收藏视频结果
     */
    override fun showCollectResult(status: Int, title: String) {
        // Status 0 is success, 20041 has its own failure message, and any other status shows the
        // generic save error.
        when (status) {
            0 -> {
                // The success path dereferences mCameraInfo with !!, so it throws if the camera
                // info was never set.
                if (HardwareSolutionEnum.getHardwareSolutionEnum(
                        mCameraInfo!!.dvbHWSP
                    ) == HardwareSolutionEnum.QuanZhi872
                ) {
                    ToastUtils.r(R.string.processed_check_it_later_in_the_cloud_album)
                } else {
                    SystemUtils.showShortToast(
                        this,
                        String.format(
                            resources.getString(R.string.live_make_clip_success),
                            title,
                            resources.getString(R.string.mine_cloudalbum)
                        )
                    )
                }
            }
            20041 ->
                SystemUtils.showShortToast(this, R.string.live_save_record_failed_ed)
            else -> SystemUtils.showShortToast(this, R.string.message_save_error)
        }
    }

    override fun showLoadingView() {
        // A progress dialog shown on a finishing or destroyed activity has no valid window, so the
        // call is skipped.
        if (!isFinishing && !isDestroyed) {
            SystemUtils.showProgressCircle(
                this@MessageDetailActivity,
                getString(R.string.common_connecting_msg)
            )
        }
    }

    override fun showPlayerLoading() {
        viewBinding.pbLoading.visibility = View.VISIBLE
    }

    override fun showPlayErrorView() {
        // No dialog is shown once the activity is finishing, since its window may already be gone.
        if (isFinishing) {
            return
        }
        val alertDialog =
            com.arcsoft.privarex.utils.UIApiUtils.createAlertBuilder(this@MessageDetailActivity)
                .setMessage(R.string.record_play_open_failed_et)
                .setPositiveButton(resources.getString(R.string.common_btn_ok)) { dialog, _ ->
                    dialog.dismiss()
                    finish()
                }
                .create()
        // The dialog cannot be dismissed with back or an outside tap, so the OK button, which also
        // finishes the activity, is the only way out.
        alertDialog.setCancelable(false)
        alertDialog.show()
    }

    override fun showPausedView() {
        Logger2.log(TAG, "user_click showPausedView 显示暂停图标，停止Handler刷新")
        // Messages with what = 2 are dropped, which stops the Handler refresh while playback is
        // paused.
        mHandler.removeMessages(2)
        mWakeLocker.clear()
        viewBinding.let { it ->
            it.ivPlay.visibility = View.VISIBLE
            it.clpv.setPlayCheckBoxChecked(false)
        }
    }
}
