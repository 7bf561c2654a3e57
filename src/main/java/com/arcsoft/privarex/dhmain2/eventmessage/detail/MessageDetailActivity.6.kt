package com.arcsoft.privarex.dhmain2.eventmessage.detail

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import app.devicemodel.isGunBallOfTypeA
import app.devicemodel.isThreeChannelCamera2Merged
import app.devicemodel.isThreeChannelCameraVariant
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.privarex.R
import com.arcsoft.privarex.adddevice.utils.StaticPlayUtil
import com.arcsoft.privarex.dhlive.common.IMultiPlayerConfig
import com.arcsoft.privarex.dhlive.common.MultiPlayerConfig
import com.arcsoft.privarex.servicepackage.ServicePackageManager
import com.arcsoft.closeli.utils.BaseFragmentActivity
import com.arcsoft.privarex.utils.Constant
import com.arcsoft.privarex.utils.FishEyeModeUtils
import com.arcsoft.closeli.utils.ScreenUtils
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.WakeupHelper
import com.arcsoft.privarex.utils.ex.getPlayBackSpeedForwardRate
import com.arcsoft.privarex.utils.ex.isCloudBaseServiceEnable
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.v2.clsdk.common.Logger2
import java.util.Locale

class MessageDetailActivity : BaseFragmentActivity(), MessageDetailContract.View {
    /**
     * Defaults to 6000 ms and is replaced in onCreate by the service package playback duration in
     * seconds times 1000, so 6 s gives 6000 ms. It stays 6000 when the camera has no srcId.
     */
    private var MAX_PLAY_TIME = 6000L
    private var typeListSize = 0
    internal var isLand = false
    private var mDuration: Long = 0
    private var mRegion: String? = null
    private var mCurrentSpeedIndex = 0

    private val mTimelineArray = LongArray(3)
    private var channelConfig: IMultiPlayerConfig? = null
    private var mFishEyeMode = 0


    private var mFeedbackType = -1
    private var mEventId: String? = null
    private var mEventType: Int? = null
    private val mHandler = Handler(Looper.getMainLooper())
    private var bRealesing = false

    var mAIDisplayEffect = 0
    lateinit var birdName: String
    lateinit var birdDesc: String

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        isLand = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE


        Logger2.i("MsgDetail_Land", "===== onConfigurationChanged START =====")
        Logger2.i(
            "MsgDetail_Land", "isLand=$isLand, " +
                    "orientation=${newConfig.orientation}"
        )

        // Landscape drops the forced non-fullscreen flag and lets the layout draw past the system
        // bars. Portrait restores both, with a light status bar.
        if (isLand) {
            window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window?.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            window?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            window?.decorView?.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_FULLSCREEN)
        } else {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window?.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            window?.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        }

        if (isLand) this.viewBinding.clpv.adjustLandView() else this.viewBinding.clpv.adjustPortraitView()
        presenter.onConfigurationChanged(newConfig)

        // In portrait the sheet comes back only if it has entries. With an empty list it keeps its
        // current visibility.
        if (isLand) {
            viewBinding.bottomSheet.visibility = View.INVISIBLE
        } else {
            if (typeListSize > 0) {
                viewBinding.bottomSheet.visibility = View.VISIBLE
            }
        }
        updateHeaderHeight(isLand)

        // The overlay keeps its gravity rule in step with the new orientation, the same rule
        // playCompleted uses.
        if (viewBinding.servicePurchase.visibility == View.VISIBLE) {
            val isSensitived =
                (mCameraInfo != null && isGunBallOfTypeA(mCameraInfo!!)) || isThreeChannelCameraVariant(
                    mCameraInfo
                ) || isThreeChannelCamera2Merged(mCameraInfo)

            if (!isLand && !isSensitived) {
                viewBinding.servicePurchase.gravity = Gravity.TOP
            } else {

                viewBinding.servicePurchase.gravity = Gravity.CENTER_VERTICAL
            }

            viewBinding.servicePurchase.post {
                viewBinding.servicePurchase.requestLayout()
            }
        }

        Logger2.i("MsgDetail_Land", "===== onConfigurationChanged END =====")
    }

    override fun prepareToStart() {
        notifyFishEyePortraitMode()
    }

    override fun notifyFishEyePortraitMode() {

        // Relies on mCameraInfo, which onCreate sets before presenter.start(). onCreate finishes
        // early when no camera is found.
        if (mCameraInfo!!.isFishEyeCamera) {
            mFishEyeMode =
                if (FishEyeModeUtils.is180FishEye(mCameraInfo!!.imageType)) {
                    10
                } else {
                    9
                }

            viewBinding.eventPlayerView.setFishEyeMode(mFishEyeMode)
        }
    }

    override fun notifyFishEyeLandScapeMode() {

        if (mCameraInfo!!.isFishEyeCamera) {
            // A 180-degree fisheye uses the same mode in both orientations. Other fisheyes switch
            // between the portrait and landscape modes.
            mFishEyeMode =
                if (FishEyeModeUtils.is180FishEye(mCameraInfo!!.imageType)) {
                    10
                } else {
                    8
                }

            viewBinding.eventPlayerView.setFishEyeMode(mFishEyeMode)
        }
    }
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onBackPressed() {
        // In landscape, back rotates to portrait and unchecks fullscreen instead of leaving the
        // activity.
        if (isLand) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            viewBinding.clpv.setFullScreenChecked(false)
        } else super.onBackPressed()
    }


    private var mCameraInfo: CameraInfo? = null
    private var mStartTime: Long = 0
    private var mEndTime: Long = 0

    private var mPlayStartSystemTime: Long = 0
    private var mHasReachedPlayLimit = false
    private var mIsReplayingAfterLimit = false

    private var mWasPurchaseOverlayShowing = false
    private var mSeekTargetTime: Long = -1L
    private var mSeekStartSystemTime: Long = 0L
    private var mSeekPlaybackStartSystemTime: Long = 0L

    var hasAiServicePackage = false

    private val mScreenRealSize = IntArray(2)

    private lateinit var mWakeLocker: WakeupHelper

    private var mStaticPlayUtil: StaticPlayUtil? = null
    private lateinit var playerId: String
    override fun setPresenter(presenter: MessageDetailContract.Presenter) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_event_detail_new)
        ScreenUtils.setWindowStatusBarColor(this, R.color.clr_white)
        if (intent == null) {
            finish()
            return
        }
        // A missing channel extra becomes Int.MIN_VALUE. A lookup that finds no camera finishes
        // the activity.
        val cameraInfo = DeviceManager.getInstance().getCameraInfo(
            intent.getStringExtra(".src"),
            intent.getIntExtra(".CHANNEL_NO", Int.MIN_VALUE)
        )

        if (cameraInfo == null) {
            finish()
            return
        }
        mCameraInfo = cameraInfo

        // channelConfig stays null when no channel id is passed or none matches. Otherwise it
        // takes the first config with the same id.
        val channelId = intent.getStringExtra(".CHANNEL_ID")
        if (channelId != null) {
            val config = MultiPlayerConfig.getConfig(cameraInfo)
            for (cfg in config.configs) {
                if (cfg.getChannelID() == channelId) {
                    channelConfig = cfg
                    break
                }
            }
        }

        // Private-share cameras hide the collect action.
        viewBinding.collectFrame.setVisibility(if (mCameraInfo!!.isPrivateShare) View.GONE else View.VISIBLE)
        SystemUtils.getRealScreen(this, mScreenRealSize)
        mStartTime = intent.getLongExtra(".starttime", 0)
        mEndTime = intent.getLongExtra(".endtime", 0)
        mRegion = intent.getStringExtra(".region")
        // An empty or missing region extra falls back to the camera's own region.
        if (TextUtils.isEmpty(mRegion)) {
            mRegion = mCameraInfo!!.getRegion()
        }
        // Event length in ms, for example 1000 to 7000 gives 6000. If both time extras are missing
        // it is 0.
        mDuration = (mEndTime - mStartTime)
        // Slot 0 is always 1, and slots 1 and 2 hold the event start and end time.
        mTimelineArray[0] = 1
        mTimelineArray[1] = mStartTime
        mTimelineArray[2] = mEndTime
        presenter.start()
        bindData()
        playerId = System.currentTimeMillis().toString()
        mStaticPlayUtil = StaticPlayUtil(2, mCameraInfo)

        val typeListStr = intent.getStringExtra(".AI_EVENT_TAPE_LIST")
        mEventId = intent.getStringExtra(".AI_EVENT_ID")

        mEventType = intent.getIntExtra(".EVENTTYPE", -1)


        mCameraInfo?.srcId?.let {
            val playbackDuration =
                ServicePackageManager.getBaseCloudPlaybackDuration(
                    it
                )
            MAX_PLAY_TIME = playbackDuration * 1000L
            Logger2.d(
                "MessageDetailActivity",
                "onCreate: 从 ServicePackageManager 获取 playbackDuration=$playbackDuration 秒, MAX_PLAY_TIME=$MAX_PLAY_TIME 毫秒"
            )
        }
        // Only these AI event types carry the feedback bottom sheet.
        if (mEventType != 86 &&
            mEventType != 84 && mEventType != 85
        ) {
            // Other event types return before the shared Constant feedback fields are reset and
            // before the bottom sheet is built.
            return
        }

        val feedbackTypeStr = intent.getStringExtra(".AI_EVENT_FEEDBACK_TYPE")
        if (!TextUtils.isEmpty(feedbackTypeStr)) {
            mFeedbackType = feedbackTypeStr!!.toInt()
        }
        // Clears feedback state left in the shared Constant fields before this event's bottom
        // sheet is set up.
        Constant.feedbackEventId = ""
        Constant.feedbackType = "-1"

        initBottomSheet(typeListStr)
    }

    override fun onDestroy() {
        super.onDestroy()
        mWakeLocker.clear()
        cancelHideControllerBar()
        mHandler.removeCallbacksAndMessages(null)
        // The player is muted and its mux handle cleared before release. Any exception is caught
        // so the rest of destroy still runs.
        try {
            playerController.setVolume(0f)
            playerController.setMP4MuxHandle(0L)
            playerController.releasePlayer()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()
        // Captured here so onResume can restore the purchase overlay after the user returns, for
        // example from a purchase page.
        mWasPurchaseOverlayShowing = viewBinding.servicePurchase.visibility == View.VISIBLE
        Logger2.d(
            "MessageDetailActivity",
            "lifecycle_pause onPause, mWasPurchaseOverlayShowing=$mWasPurchaseOverlayShowing"
        )
    }

    override fun onPlayStateChanged(state: Int, extra: Int) {
        if (mStaticPlayUtil != null) {
            mStaticPlayUtil!!.updateStatus(
                state,
                extra,
                playerId,
                false,
                SystemUtils.getPlayExtraInfo(
                    this.playerController,
                    this.viewBinding.eventPlayerView,
                    mCameraInfo
                ),
                SystemUtils.getPlayMode(
                    this.viewBinding.eventPlayerView
                )
            )
        }
    }

    override fun onResume() {
        super.onResume()
        val needPlayTimeLimit = isCloudBaseServiceEnable(mCameraInfo)
        Logger2.i(
            "MessageDetailActivity",
            "lifecycle_resume onResume, needPlayTimeLimit=$needPlayTimeLimit, " +
                    "mWasPurchaseOverlayShowing=$mWasPurchaseOverlayShowing, mHasReachedPlayLimit=$mHasReachedPlayLimit"
        )


        if (!needPlayTimeLimit) {
            Logger2.i(
                "MessageDetailActivity",
                "lifecycle_resume 不再需要6秒限制（已开通套餐），隐藏购买引导"
            )
            viewBinding.servicePurchase.visibility = View.GONE
            mWasPurchaseOverlayShowing = false
            mHasReachedPlayLimit = false


            // The timer is cleared only if it was running and the player reports status 10, so no
            // play limit is applied any more.
            if (mPlayStartSystemTime > 0 && playerController.playStatus == 10) {
                Logger2.i(
                    "MessageDetailActivity",
                    "lifecycle_resume 之前因6秒限制暂停，现在允许继续播放"
                )

                mPlayStartSystemTime = 0
            }
        } else if (mWasPurchaseOverlayShowing || mHasReachedPlayLimit) {

            Logger2.d(
                "MessageDetailActivity",
                "lifecycle_resume 离开前浮层正在显示或已触发限制，继续显示购买引导"
            )
            viewBinding.servicePurchase.visibility = View.VISIBLE
        } else {

            viewBinding.servicePurchase.visibility = View.GONE
        }

        initAIDisplayEffectView()
    }

    override fun onStop() {
        super.onStop()
        // Pausing and removing all posted messages keeps delayed work from running while the
        // activity is not visible.
        playerController.pause()
        cancelHideControllerBar()
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun playCompleted(isReleaseSurface: Boolean) {

        val binding = viewBinding
        cancelHideControllerBar()
        mHandler.removeCallbacksAndMessages(null)

        binding.ivPlay.visibility = View.VISIBLE

        // Clears all play limit and seek tracking so the next play starts a fresh limit window.
        mPlayStartSystemTime = 0
        mHasReachedPlayLimit = false
        mIsReplayingAfterLimit = false
        mSeekTargetTime = -1L
        mSeekStartSystemTime = 0L
        mSeekPlaybackStartSystemTime = 0L
        Logger2.d(
            "MessageDetailActivity",
            "playCompleted: [重置] mPlayStartSystemTime=0, mHasReachedPlayLimit=false, " +
                    "mIsReplayingAfterLimit=false, seek跟踪变量已清除, reset=$isReleaseSurface"
        )

        // A released surface resets the controls to zero. Otherwise playback stopped early and the
        // purchase overlay is shown instead.
        if (isReleaseSurface) {
            binding.clpv.setPlayCheckBoxChecked(false)
            binding.clpv.setProgress(0)
            binding.clpv.setCurrentText("00:00:00")
        } else {

            val isSensitived =
                (mCameraInfo != null && isGunBallOfTypeA(mCameraInfo!!)) || isThreeChannelCameraVariant(
                    mCameraInfo
                ) || isThreeChannelCamera2Merged(mCameraInfo)

            // Portrait on a single-view device pins the overlay content to the top. Landscape and
            // multi-channel devices centre it.
            if (!isLand && !isSensitived) {
                viewBinding.servicePurchase.gravity = Gravity.TOP
                Logger2.d(
                    "MessageDetailActivity",
                    "playCompleted: [竖屏+单目设备] 设置浮层内容靠上"
                )
            } else {

                viewBinding.servicePurchase.gravity = Gravity.CENTER_VERTICAL
                Logger2.d(
                    "MessageDetailActivity",
                    "playCompleted: [横屏或多路设备] 设置浮层内容垂直居中"
                )
            }

            viewBinding.servicePurchase.visibility = View.VISIBLE
            // Posting the relayout lets it run after the gravity change has been applied.
            viewBinding.servicePurchase.post {
                viewBinding.servicePurchase.requestLayout()
            }
        }

        if (mStaticPlayUtil != null) {
            mStaticPlayUtil!!.updateStatus(
                1002,
                0,
                playerId,
                false,
                SystemUtils.getPlayExtraInfo(
                    this.playerController,
                    this.viewBinding.eventPlayerView,
                    mCameraInfo
                ),
                SystemUtils.getPlayMode(
                    this.viewBinding.eventPlayerView
                )
            )
        }

        bRealesing = true

        // The speed goes back to index 1, and the portrait and landscape labels show the same
        // rate.
        mCurrentSpeedIndex = 1
        binding.tvFastPlay.text = String.format(
            Locale.getDefault(),
            "x %.1f", getPlayBackSpeedForwardRate(mCurrentSpeedIndex)
        )
        binding.tvLandSpeed.text = String.format(
            Locale.getDefault(),
            "x %.1f", getPlayBackSpeedForwardRate(mCurrentSpeedIndex)
        )

        // The timer returns to the event start, shown in the camera's time zone.
        binding.tvTimer.text =
            SystemUtils.formatEventCurrentTime(
                mStartTime,
                mCameraInfo!!.getTimeZone(IPCamApplication.getContext())
            )

        mWakeLocker.clear()
    }

    /**
     * Messages posted here are dropped by onStop, onDestroy and playCompleted, which all clear
     * mHandler.
     */
    fun sendEmptyMessageDelayed(what: Int, delayMillis: Long) {
        mHandler.sendEmptyMessageDelayed(what, delayMillis)
    }
}
