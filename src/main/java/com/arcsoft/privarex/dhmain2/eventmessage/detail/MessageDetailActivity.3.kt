package com.arcsoft.privarex.dhmain2.eventmessage.detail

import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.privarex.R
import com.arcsoft.privarex.dhlive.common.PortraitDoorbellPlayerType
import com.arcsoft.closeli.utils.BaseFragmentActivity
import com.arcsoft.privarex.utils.CommonAlertDialog
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.ex.emitBy
import com.arcsoft.privarex.utils.ex.isCloudBaseServiceEnable
import com.arcsoft.privarex.utils.ex.onClick
import com.blankj.utilcode.util.e_2
import com.blankj.utilcode.util.j_2
import com.privarex.devicecomponents.CameraInfo
import com.v2.clsdk.common.Logger
import com.v2.clsdk.model.HardwareSolutionEnum
import app.devicemodel.isGunBallOfTypeA
import app.devicemodel.isThreeChannelCamera2Merged
import app.devicemodel.isThreeChannelCameraVariant
import app.devicemodel.isVerticalDoorbell
import ei.r_2

class MessageDetailActivity : BaseFragmentActivity(), MessageDetailContract.View {
    var isLand = false
    private var mCameraInfo: CameraInfo? = null
    private var mStartTime: Long = 0         // 该事件的录像开始时间
    private var mEndTime: Long = 0           // 该事件的录像结束时间
    var mDuration: Long = 0
    private var mVideoWidth = 0
    private var mVideoHeight = 0
    private var bRealesing = false

    // mPlayStartSystemTime: 实际开始播放的系统时刻，用于计算实际播放时长，为0时使用播放器时间计算
    private var mPlayStartSystemTime: Long = 0

    // mHasReachedPlayLimit: 标记是否已达到播放限制（MAX_PLAY_TIME）
    private var mHasReachedPlayLimit = false

    // 无套餐事件的最大播放时长（毫秒）
    private var MAX_PLAY_TIME = 6000L

    // 用于跟踪seek操作，校正播放进度
    private var mSeekStartSystemTime: Long = 0
    private var mSeekPlaybackStartSystemTime: Long = 0
    private var mSeekTargetTime: Long = -1

    private lateinit var portraitDoorbellPlayerType: r_2<PortraitDoorbellPlayerType>

    // AI显示效果开关（0/1）
    private var mAIDisplayEffect = 0

    // 播放中每200ms刷新一次播放时间
    private val mHandlerCallback = Handler.Callback {
        // Rescheduling happens only while playStatus is 9. Any other status ends the refresh loop
        // until it is started again.
        if (it.what == 2 && playerController.playStatus == 9) {
            refreshPlayingTime()
            sendEmptyMessageDelayed(2, 200L)
        }
        false
    }

    private val mHandler = Handler(Looper.getMainLooper(), mHandlerCallback)

    private val presenter: BaseDetailPresenter by lazy {
        // mCameraInfo must be set before the first access, or the !! throws.
        if (mCameraInfo!!.isFishEyeCamera()) FishEyeDetailPresenter(this)
        else NormalDetailPresenter(this)
    }

    private fun initPortraitDoorbellView() {
        viewBinding.apply {
            if (isVerticalDoorbell(mCameraInfo)) {
                tvTitle.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    O = 0
                }

                svEventPlayerView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    dimensionRatio = ""
                }

                eventPlayerView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    dimensionRatio = "9:16"
                }
                clpv.enableFullScreen(false)
                clpv.updatePadding(
                    right = j_2.c(15)
                )
                llFunctions.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    topMargin = j_2.c(20)
                }
                btnSwitchPortraitDoorbellPlayerType.isVisible = true
                btnSwitchPortraitDoorbellPlayerType.onClick {
                    // Cycles through the enum in declaration order and wraps from the last value
                    // back to the first.
                    val nextIndex = (portraitDoorbellPlayerType.value.ordinal + 1) % PortraitDoorbellPlayerType.values().size
                    val nextPlayerType = PortraitDoorbellPlayerType.values()[nextIndex]
                    portraitDoorbellPlayerType.emitBy(nextPlayerType)
                }
            }
        }
    }

    private fun setHeaderHeight() {
        if (!isLand) {
            //判断状态栏是否是透明背景(透明背景时iv到顶部的高度为0)
            val location = IntArray(2)
            viewBinding.ivBack.getLocationOnScreen(location)
            val x = location[1]
            val statusBarHeight = e_2.h()
            // The back icon's top is compared with the status bar height. Below the bar the header
            // is 48 dp; at a density of 3 that is 144 px. At 0 the header is drawn under the bar
            // and grows by it with matching top padding. Values from 1 to the bar height leave the
            // header as it is.
            if (x > statusBarHeight) {
                viewBinding.liveHeader.layoutParams.height =
                    (48 * SystemUtils.getDeviceDensity(this)).toInt()
                viewBinding.liveHeader.setPadding(0, 0, 0, 0)
            } else if (x == 0) {
                viewBinding.liveHeader.layoutParams.height =
                    (48 * SystemUtils.getDeviceDensity(this)).toInt() + statusBarHeight
                viewBinding.liveHeader.setPadding(0, statusBarHeight, 0, 0)
            }
            viewBinding.liveHeader.requestLayout()
            Logger.i("MessageDetailActivity", "viewBinding.liveHeader Distance from top: $x")
        }
    }

    private fun setDisplayEffect() {
        // Any value other than 1 becomes 1.
        mAIDisplayEffect = if (mAIDisplayEffect == 1) 0 else 1
        updateIvAiEffectIcon()
        playerController.setDisplayEffect(mAIDisplayEffect)
    }

    private fun showAICloseDialog() {
        CommonAlertDialog(this) {
            title(R.string.str_live_ai_sxt_close)
            leftButton(R.string.str_not_disable) {
                closeAiDisplayEffect()
            }
            rightButton(R.string.str_ai_disable) {
            }
        }.show()
    }

    private fun refreshPlayingTime() {
        val now = System.currentTimeMillis()
        val currentTime = playerController.currentTime
        // Wall-clock timing applies only after mPlayStartSystemTime has been set above 0.
        val playingElapsedTime = if (isCloudBaseServiceEnable(mCameraInfo) && mPlayStartSystemTime > 0) {
            // 无套餐事件：只在实际播放时递增
            now - mPlayStartSystemTime
        } else {
            // 其他情况：使用播放器时间计算，seek后未追上目标位置时按seek目标推算
            var elapsedTime = currentTime - mStartTime
            // A seek is tracked only while all three seek fields are set. Within 10 s of the seek,
            // if the player is still more than 2 s from the target and over 1 s has played since
            // playback resumed, the target plus that wall-clock time is shown. For example, target
            // 30000 with 1500 ms played shows 31500.
            if (mSeekTargetTime >= 0 && mSeekStartSystemTime > 0 && mSeekPlaybackStartSystemTime > 0) {
                val seekElapsedTime = now - mSeekPlaybackStartSystemTime
                val difference = Math.abs(elapsedTime - mSeekTargetTime)
                val seekingElapsed = now - mSeekStartSystemTime
                if (seekingElapsed < 10000 && difference > 2000 && seekElapsedTime > 1000) {
                    elapsedTime = seekElapsedTime + mSeekTargetTime
                } else if ((seekingElapsed >= 10000 || difference <= 2000) && mSeekTargetTime >= 0) {
                    mSeekTargetTime = -1
                    mSeekStartSystemTime = 0
                    mSeekPlaybackStartSystemTime = 0
                }
            }
            elapsedTime
        }

        // Keeps the shown time within 0..mDuration whatever the player or the seek estimate
        // reports.
        val safeCurrentPlayingTime = when {
            playingElapsedTime > mDuration -> mDuration
            playingElapsedTime < 0 -> 0L
            else -> playingElapsedTime
        }
        // Reaching this branch means mDuration is at least MAX_PLAY_TIME, because the time was
        // clamped to mDuration. So the division below cannot be by zero and the result is at most
        // 1000.
        if (isCloudBaseServiceEnable(mCameraInfo) && safeCurrentPlayingTime >= MAX_PLAY_TIME) {
            // 计算0-1000范围的进度值
            val progressValue = ((MAX_PLAY_TIME.toDouble() / mDuration) * 1000).toInt()

            val timeStr = SystemUtils.formatEventTime(MAX_PLAY_TIME)

            val timeForDisPlay = mStartTime + MAX_PLAY_TIME
            val dateStr = SystemUtils.formatEventCurrentTime(timeForDisPlay, mCameraInfo!!.getTimeZone(IPCamApplication.getContext()))

            viewBinding.clpv.setProgress(progressValue)
            viewBinding.clpv.setCurrentText(timeStr)
            viewBinding.tvTimer.text = dateStr

            // 达到播放限制，停止定时更新
            mHandler.removeMessages(2)
            // 重置播放开始时间，标记已达到播放限制
            mPlayStartSystemTime = 0
            mHasReachedPlayLimit = true

            playerController.pause()
            viewBinding.ivPlay.visibility = View.VISIBLE
            viewBinding.clpv.setPlayCheckBoxChecked(false)
            viewBinding.pbLoading.visibility = View.GONE

            // 竖屏且为普通比例的设备时套餐购买覆盖层靠上，否则居中
            val isTallPlayer = mCameraInfo?.let { isGunBallOfTypeA(it) } == true ||
                    isThreeChannelCameraVariant(mCameraInfo) || isThreeChannelCamera2Merged(mCameraInfo)
            if (!isLand && !isTallPlayer) {
                viewBinding.servicePurchase.setGravity(Gravity.TOP)
            } else {
                viewBinding.servicePurchase.setGravity(Gravity.CENTER_VERTICAL)
            }

            // 显示套餐购买覆盖层，并在布局后调整播放器高度
            viewBinding.servicePurchase.isVisible = true
            // Posted so the adjustment runs after the now-visible overlay has been laid out.
            viewBinding.servicePurchase.post {
                adjustPlayerHeightForPurchaseOverlay()
            }
            return
        }

        // 计算0-1000范围的进度值
        val progressValue = ((safeCurrentPlayingTime.toDouble() / mDuration) * 1000).toInt()

        val timeStr = SystemUtils.formatEventTime(safeCurrentPlayingTime)

        val timeForDisPlay = mStartTime + safeCurrentPlayingTime
        val dateStr = SystemUtils.formatEventCurrentTime(timeForDisPlay, mCameraInfo!!.getTimeZone(IPCamApplication.getContext()))
        viewBinding.clpv.setProgress(progressValue)
        viewBinding.clpv.setCurrentText(timeStr)
        viewBinding.tvTimer.text = dateStr
    }

    private fun openNoiseReduction(cameraInfo: CameraInfo?){
        if (HardwareSolutionEnum.getHardwareSolutionEnum(cameraInfo!!.dvbHWSP) == HardwareSolutionEnum.QuanZhi872) {
            try {
                // A failing setConfig is caught so it cannot stop the playback that has already
                // started.
                playerController.mediaPlayer.setConfig(16777257, 1)
            }catch (th: Throwable) {
                Logger.e("MessageDetailActivity", "AlbumDetailActivity#openNoiseReduction- setConfig fail", th)
            }
        }
    }

    private fun releaseAndPreparePlayer(url: String, timeline: LongArray) {
        Logger.i("MessageDetailActivity", "releaseAndPreparePlayer: 开始准备播放器, bRealesing=$bRealesing")

        // 如果播放器未释放，先释放播放器
        val currentPlayStatus = playerController.playStatus
        Logger.i("MessageDetailActivity", "releaseAndPreparePlayer: 当前播放器状态=$currentPlayStatus")

        // The player is released when the status is above 0 and not 2. Otherwise releasing is
        // skipped.
        if (currentPlayStatus > 0 && currentPlayStatus != 2) {
            Logger.i("MessageDetailActivity", "releaseAndPreparePlayer: 播放器未释放，先释放")
            playerController.releasePlayer()
        } else {
            Logger.i("MessageDetailActivity", "releaseAndPreparePlayer: 播放器已释放(STATE_STOPPED)或处于错误状态，跳过释放步骤")
        }

        // 修改播放时间线：无套餐事件从开始时间播放
        val finalTimeline = if(isCloudBaseServiceEnable(mCameraInfo)) {
            Logger.i("MessageDetailActivity", "releaseAndPreparePlayer: [无套餐事件] 强制从开始时间播放 mStartTime=$mStartTime")
            longArrayOf(
                1,  // 1个时间段
                mStartTime,  // 从开始时刻播放
                mEndTime  // 到结束时刻
            )
        } else {
            // 有套餐事件：使用完整时间线
            Logger.i("MessageDetailActivity", "releaseAndPreparePlayer: [有套餐事件] 使用原始时间线 timelineArray=${timeline.contentToString()}")
            timeline
        }

        viewBinding.root.postDelayed({
            Logger.i("MessageDetailActivity", "releaseAndPreparePlayer: 延迟后准备并启动播放器, region=$url, timeline=${finalTimeline.contentToString()}")
            // 准备并启动播放器
            try {
                // Noise reduction is applied only after start(), and the refresh loop only after
                // both. If preparing fails, the error is only logged and no refresh is scheduled.
                playerController.preparePlayer(url, finalTimeline, null, null)
                // 准备完成后立即启动播放
                playerController.start()

                openNoiseReduction(mCameraInfo)

                startUpdatingTime()

                Logger.i("MessageDetailActivity", "releaseAndPreparePlayer: 播放器准备和启动完成")
            } catch (e: Exception) {
                Logger.w("MessageDetailActivity", "releaseAndPreparePlayer: 准备播放器失败", e)
            }
        }, 300)  // 延迟300ms，确保播放器完全释放
    }

    private fun restorePlayerHeight() {
        // The order matters. The three-channel ratio applies only in portrait, and the device
        // checks win over the decoded video size, with 16:9 as the last resort.
        val targetRatio = when {
            isThreeChannelCameraVariant(mCameraInfo) && !isLand -> "16:27"
            isVerticalDoorbell(mCameraInfo) -> "9:16"
            // 枪球
            mCameraInfo?.let { isGunBallOfTypeA(it) } == true || isThreeChannelCamera2Merged(mCameraInfo) -> "16:18"
            mVideoWidth != 0 && mVideoHeight != 0 -> {
                "$mVideoWidth:$mVideoHeight"
            }
            else -> "16:9"
        }
        viewBinding.svEventPlayerView.updateLayoutParams<ConstraintLayout.LayoutParams> {
            // A height of 0 lets the dimension ratio decide the height.
            height = 0
            dimensionRatio = targetRatio
        }
    }
}
