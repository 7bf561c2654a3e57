package com.arcsoft.privarex.dhmain2.eventmessage.detail

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.arcsoft.privarex.R
import com.arcsoft.privarex.databinding.LayoutEventDetailNewBinding
import com.arcsoft.closeli.utils.BaseFragmentActivity
import com.arcsoft.privarex.utils.FishEyeModeUtils
import com.arcsoft.privarex.utils.ex.getPlayBackSpeedForwardRate
import com.arcsoft.privarex.utils.ex.isCloudBaseServiceEnable
import com.bumptech.glide.Glide
import com.privarex.devicecomponents.CameraInfo
import com.v2.clsdk.common.Logger2
import devicemodel.ConvertUtil
import orientation.VideoOrientationConstants
import java.util.Locale

class MessageDetailActivity :
    BaseFragmentActivity(),
    MessageDetailContract.View {

    private val mHandler: Handler = Handler(Looper.getMainLooper())

    private var bRealesing = false
    var isLand: Boolean = false
    private var mCameraInfo: CameraInfo? = null
    private var mEndTime: Long = 0
    private var mRegion: String? = null
    private var mStartTime: Long = 0
    private var mVideoHeight = 0
    private var mVideoWidth = 0

    private var mCurrentSpeedIndex = 0
    private val mTimelineArray: LongArray = LongArray(3)
    private var mAIDisplayEffect = 0

    /**
     * Expects mCameraInfo to be set already, because the !! calls below throw if it is null. This
     * method applies sizing, speed, volume and orientation for the current isLand value.
     */
    override fun startUpdatingTime() {
        val binding: LayoutEventDetailNewBinding = getViewBinding()
        Logger2.info(
            "MsgDetail_Land",
            "===== startUpdatingTime START =====",
        )
        Logger2.info(
            "MsgDetail_Land",
            "isLand=" + this.isLand + ", isFishEyeCamera=" + mCameraInfo!!.isFishEyeCamera()
        )

        if (!mCameraInfo!!.isFishEyeCamera()) {
            mVideoWidth = getPlayerController().getVideoWidth()
            mVideoHeight = getPlayerController().getVideoHeight()
            Logger2.debug(
                "MessageDetailActivity",
                "MessageDetailActivity#startUpdatingTime- mVideoWidth=$mVideoWidth, mVideoHeight=$mVideoHeight"
            )
            Logger2.info(
                "MsgDetail_Land",
                "获取视频尺寸: mVideoWidth=" + mVideoWidth + ", mVideoHeight=" + mVideoHeight,
            )

            // 打印当前布局参数
            val svLp = getViewBinding().svEventPlayerView.getLayoutParams() as? ConstraintLayout.LayoutParams
            val playerLp = getViewBinding().eventPlayerView.getLayoutParams() as? ConstraintLayout.LayoutParams
            Logger2.info(
                "MsgDetail_Land",
                "[修改前] 容器: w=" + svLp?.width + ", h=" + svLp?.height + ", ratio=" + svLp?.dimensionRatio,
            )
            Logger2.info(
                "MsgDetail_Land",
                "[修改前] 播放器: w=" + playerLp?.width + ", h=" + playerLp?.height + ", ratio=" + playerLp?.dimensionRatio,
            )

            // In landscape the player fills its parent and the ratio is cleared. In portrait,
            // height 0 lets the ratio decide the height, so 1920x1080 gives "1920:1080". If either
            // size is still 0, the params are left as they were.
            updatePlayerViewLayoutParams { lp: ConstraintLayout.LayoutParams ->
                if (this.isLand) {
                    // 横屏模式：占满屏幕
                    lp.width = ConstraintLayout.LayoutParams.MATCH_PARENT
                    lp.height = ConstraintLayout.LayoutParams.MATCH_PARENT
                    lp.dimensionRatio = null
                } else if (!this.isLand && mVideoWidth != 0 && mVideoHeight != 0) {
                    lp.width = ConstraintLayout.LayoutParams.MATCH_PARENT
                    lp.height = 0
                    lp.dimensionRatio = "$mVideoWidth:$mVideoHeight"
                }
            }

            // 打印修改后的布局参数
            val svLp2 = getViewBinding().svEventPlayerView.getLayoutParams() as? ConstraintLayout.LayoutParams
            val playerLp2 = getViewBinding().eventPlayerView.getLayoutParams() as? ConstraintLayout.LayoutParams
            Logger2.info(
                "MsgDetail_Land",
                "[修改后] 容器: w=" + svLp2?.width + ", h=" + svLp2?.height + ", ratio=" + svLp2?.dimensionRatio,
            )
            Logger2.info(
                "MsgDetail_Land",
                "[修改后] 播放器: w=" + playerLp2?.width + ", h=" + playerLp2?.height + ", ratio=" + playerLp2?.dimensionRatio,
            )
        }

        // Message 2 is queued only if none is pending, so repeated calls never stack duplicates.
        if (!mHandler.hasMessages(2)) {
            mHandler.sendEmptyMessage(2)
        }
        getPlayerController().setPlaybackSpeed(
            getPlayBackSpeedForwardRate(
                mCurrentSpeedIndex
            )
        )
        // Audio plays only at speed index 1; every other speed is muted.
        getPlayerController().setVolume(if (mCurrentSpeedIndex == 1) 1.0f else 0.0f)
        binding.clpv.setSeekBarEnable(true)

        // The fisheye mode is notified for 180 fisheye image types too, although the size update
        // above is skipped only for isFishEyeCamera.
        if (mCameraInfo!!.isFishEyeCamera() || FishEyeModeUtils.is180FishEye(
                mCameraInfo!!.getImageType()
            )
        ) {
            if (this.isLand) {
                notifyFishEyeLandScapeMode()
            } else {
                notifyFishEyePortraitMode()
            }
        }
        if (ConvertUtil.isThreeChannelCameraVariant(mCameraInfo)) {
            getPlayerController().setVideoOrientation(if (this.isLand) VideoOrientationConstants.THREE_CHANNEL_VARIANT_LANDSCAPE else VideoOrientationConstants.THREE_CHANNEL_VARIANT_PORTRAIT)
        } else if (ConvertUtil.isThreeChannelCamera2Merged(mCameraInfo)) {
            getPlayerController().setVideoOrientation(if (this.isLand) VideoOrientationConstants.THREE_CHANNEL_MERGED_LANDSCAPE else VideoOrientationConstants.THREE_CHANNEL_MERGED_PORTRAIT)
        } else {
            // A local copy gives a smart-cast null check for the gun-ball check. Type A gets
            // orientation 3 in landscape and 1 in portrait.
            val cameraInfo = mCameraInfo
            if (cameraInfo != null && ConvertUtil.isGunBallOfTypeA(cameraInfo)) {
                // 枪机视频画面
                getPlayerController().setVideoOrientation(if (this.isLand) 3 else 1)
            }
        }
        getViewBinding().eventPlayerView.setVisibility(View.VISIBLE)
        binding.tvTimer.setVisibility(View.GONE)


        // Posted so that requestLayout runs after the current message, once the visibility and
        // param changes above are in place.
        getViewBinding().root.post {
            getViewBinding().eventPlayerView.requestLayout()
        }
    }

    /**
     * 切换软硬解
     */
    override fun switchVCodec() {
        // The current player is released before the codec is switched.
        getPlayerController().releasePlayer()
        bRealesing = true
        getPlayerController().switchVCODEC()
        val f = getViewBinding().eventPlayerView.getLayoutParams()
        val fl = f as ConstraintLayout.LayoutParams

        if (this.isLand) {
            // Flipping topMargin between 0 and 1 makes every call set params that differ from the
            // previous ones.
            if (fl.topMargin == 0) {
                fl.topMargin = 1
            } else {
                fl.topMargin = 0
            }
        } else {
            // 竖屏
            if (ConvertUtil.isVerticalDoorbell(mCameraInfo)) {
                fl.dimensionRatio = "9:16"
            } else {
                if (mVideoWidth != 0 && mVideoHeight != 0) {
                    // This alternates the ratio on each switch. For 1920x1080 it moves between
                    // "1920:1079" and "1920:1080". An empty ratio goes straight to the exact size.
                    if (!TextUtils.isEmpty(fl.dimensionRatio) && fl.dimensionRatio != String.format(
                            Locale.getDefault(),
                            "%s:%s",
                            mVideoWidth,
                            mVideoHeight - 1
                        )
                    ) {
                        fl.dimensionRatio = java.lang.String.format(
                            Locale.getDefault(),
                            "%s:%s",
                            mVideoWidth,
                            mVideoHeight - 1
                        )
                    } else {
                        fl.dimensionRatio =
                            java.lang.String.format(
                                Locale.getDefault(),
                                "%s:%s",
                                mVideoWidth,
                                mVideoHeight
                            )
                    }
                } else if (TextUtils.isEmpty(fl.dimensionRatio) || fl.dimensionRatio == "16:8.99") {
                    fl.dimensionRatio = "16:9"
                } else {
                    fl.dimensionRatio = "16:8.99"
                }
            }
        }

        getViewBinding().eventPlayerView.setLayoutParams(fl)
        if (bRealesing) {
            releaseAndPreparePlayer(mRegion, mTimelineArray)
            openNoiseReduction(mCameraInfo)
            bRealesing = false
        } else {
            // 无套餐事件从开始时间播放，有套餐事件使用原始时间线
            val playerTimeline: LongArray
            if (isCloudBaseServiceEnable(mCameraInfo)) {
                Logger2.debug(
                    "MessageDetailActivity",
                    "preparePlayer: [无套餐事件] 强制从开始时间播放 mStartTime=" + mStartTime
                )
                // The timeline is passed as three values: 1, then start time, then end time,
                // matching the three slots of mTimelineArray.
                playerTimeline = longArrayOf(1L, mStartTime.toLong(), mEndTime.toLong())
            } else {
                Logger2.debug(
                    "MessageDetailActivity",
                    "preparePlayer: [有套餐事件] 使用原始时间线 mTimelineArray=" + mTimelineArray.contentToString()
                )
                playerTimeline = mTimelineArray
            }
            getPlayerController().preparePlayer(
                mRegion,
                playerTimeline,
                null,
                null
            )
            openNoiseReduction(mCameraInfo)
        }
    }

    // ai效果图标更新
    fun updateIvAiEffectIcon() {
        // Only value 1 counts as on. Any other value, including 0, shows the off icon.
        if (mAIDisplayEffect == 1) {
            // 设置AI影像图标为开启状态
            Glide.with(this)
                .d()
                .H0(R.mipmap.ai_display_effect_vertical_on)
                .into(getViewBinding().ivAiEffect)
        } else {
            // 设置AI影像图标为关闭状态
            getViewBinding().ivAiEffect.setImageResource(R.mipmap.ai_display_effect_vertical_off)
        }
    }

    companion object

}
