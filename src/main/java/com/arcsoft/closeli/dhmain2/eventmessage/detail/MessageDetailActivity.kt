package com.arcsoft.closeli.dhmain2.eventmessage.detail

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.lifecycle.lifecycleScope
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.R
import com.arcsoft.closeli.databinding.LayoutEventDetailNewBinding
import com.arcsoft.closeli.dhmain2.eventmessage.ext.FaceRecognitionExtra
import com.arcsoft.closeli.fulllink.CLGPManager
import com.arcsoft.closeli.fulllink.model.CLGPEventFeedbackProperty
import com.arcsoft.closeli.utils.BaseFragmentActivity
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.adddevice.utils.StaticPlayUtil
import com.arcsoft.closeli.aplink.MoreActionSheet
import com.arcsoft.privarex.dhlive.common.IMultiPlayerConfig
import com.arcsoft.privarex.dhlive.common.MultiPlayerConfig
import com.arcsoft.privarex.dhlive.common.PortraitDoorbellPlayerType
import com.arcsoft.privarex.dhlive.common.SingleCameraConfig
import com.arcsoft.privarex.dialog.AiAccuracyBirdDialog
import com.arcsoft.privarex.dialog.AiAccuracyFaceDialog
import com.arcsoft.closeli.servicepackage.ServicePackageManager
import com.arcsoft.closeli.servicepackage.isCloudServiceNotAvailable
import com.arcsoft.privarex.ui.PreviewType
import com.arcsoft.privarex.utils.CommonAlertDialog
import com.arcsoft.privarex.utils.Constant
import com.arcsoft.closeli.utils.FishEyeModeUtils
import com.arcsoft.closeli.utils.Jump2PayUtil
import com.blankj.utilcode.util.ScreenUtils
import com.arcsoft.closeli.utils.WakeupHelper
import com.arcsoft.closeli.utils.WeakHandler
import com.arcsoft.privarex.utils.ex.ActivityBinderLazy
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.privarex.utils.ex.emitBy
import com.arcsoft.closeli.utils.ex.getPlayBackSpeed
import com.arcsoft.closeli.utils.ex.getPlayBackSpeedForwardRate
import com.arcsoft.closeli.utils.ex.isCloudBaseServiceEnable
import com.arcsoft.privarex.utils.ex.onClick
import com.arcsoft.closeli.utils.ex.useHardwareDecode
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.cmmf.MediaPlayer.CMMFMediaPlayer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.model.FaceBaseResult
import com.v2.clsdk.common.Logger
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.model.HardwareSolutionEnum
import com.v2.clsdk.player.CLXPlayerController
import com.v2.clsdk.player.CLXPlayerDelegate
import com.v2.clsdk.player.CLXPlayerInterface
import com.v2.clsdk.player.CLXPlayerView
import app.devicemodel.ConvertUtil
import app.devicemodel.isGunBallOfTypeA
import app.devicemodel.isThreeChannelCamera2Merged
import app.devicemodel.isThreeChannelCameraVariant
import app.devicemodel.isVerticalDoorbell
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject
import com.v2.clsdk.player.VideoOrientationConstants
import com.v2.clsdk.player.VideoOrientationConstants.ScaleType

/**
 * 消息详情
 */
class MessageDetailActivity : BaseFragmentActivity(), MessageDetailContract.View {
    /**
     * DEFAULT_MAX_PLAY_TIME is what MAX_PLAY_TIME holds until onCreate replaces it with the
     * service package's playback duration. REFRESH_PLAYING_TIME is the Handler message code that
     * drives the progress loop, and REFRESH_INTERVAL is the loop's period. HIDE_DURATION and
     * PERIOD are the delays, in milliseconds, before the controller bar fades out.
     */
    companion object {
        private const val TAG = "MessageDetailActivity"
        private const val TAG_LAND = "MsgDetail_Land"
        private const val DEFAULT_MAX_PLAY_TIME = 6000L
        private const val HIDE_DURATION: Long = 5000L
        private const val REFRESH_PLAYING_TIME = 2
        private const val REFRESH_INTERVAL: Long = 200L
        private const val PERIOD = 5000
    }

    /**
     * Set from the new configuration at the start of onConfigurationChanged, before the
     * controller-bar adjustment and the presenter call that follow it. The header, controller bar,
     * overlay gravity, fish-eye mode, video orientation and scale ratio all branch on it, so a
     * stale value gives portrait layout in landscape or the reverse.
     */
    var isLand: Boolean = false
    private val viewBindingLazy = ActivityBinderLazy(LayoutEventDetailNewBinding::class.java, this)
    val viewBinding: LayoutEventDetailNewBinding by viewBindingLazy

    /**
     * Created on first access, which is presenter.start() in onCreate after mCameraInfo has been
     * assigned. Reading it before that would hit the !! on a null camera. Fish-eye cameras get
     * FishEyeDetailPresenter and all others get NormalDetailPresenter, and the lazy value fixes
     * that choice for the activity's lifetime.
     */
    private val presenter: BaseDetailPresenter by lazy {
        if (mCameraInfo!!.isFishEyeCamera()) FishEyeDetailPresenter(this)
        else NormalDetailPresenter(this)
    }

    /**
     * True between a replay after the cap and the next state 9. While it is set, state 6 calls
     * start() after a 50 ms delay. State 9, an error (state 2) and playCompleted clear it, so a
     * later prepare does not start playback by itself.
     */
    private var mIsReplayingAfterLimit = false
    /**
     * One Animation instance is shared by clpv and liveHeader in showControllerBar. Its
     * FadeInAnimListener is given this activity.
     */
    private val fadeInAnim by lazy(LazyThreadSafetyMode.NONE) {
        AnimationUtils.loadAnimation(this, R.anim.message_detail_fade_in).apply {
            setAnimationListener(FadeInAnimListener(this@MessageDetailActivity))
        }
    }
    /**
     * Shared fade-out animation that hideControllerBar starts on clpv, and also on liveHeader when
     * the header is visible. Its FadeOutAnimListener is given this activity.
     */
    private val fadeOutAnim by lazy(LazyThreadSafetyMode.NONE) {
        AnimationUtils.loadAnimation(this, R.anim.message_detail_fade_out).apply {
            setAnimationListener(FadeOutAnimListener(this@MessageDetailActivity))
        }
    }

    /**
     * mStartTime and mEndTime come from the .starttime and .endtime extras, and onCreate sets
     * mDuration = mEndTime - mStartTime once. All progress values are offsets from mStartTime
     * scaled against mDuration: with start 1000 and end 31000, mDuration is 30000 and progress 500
     * on the 0–1000 bar means 15000 ms into the event.
     */
    private var mStartTime: Long = 0        //消息开始时间
    var mDuration: Long = 0         //消息持续时间
    private var mEndTime: Long = 0          //消息结束时间

    /**
     * Index into the getPlayBackSpeed list. Index 1 plays with volume 1.0 and every other index
     * mutes the player, both in startUpdatingTime and in onSpeedTextClicked. playCompleted resets
     * it to 1.
     */
    private var mCurrentSpeedIndex = 1
    /**
     * Read from the player in startUpdatingTime, and only for cameras that are not fish-eye. A
     * value of 0 means unknown, and the layout code then falls back to fixed ratios such as 16:9
     * instead of "width:height".
     */
    private var mVideoWidth = 0
    private var mVideoHeight = 0
    /**
     * Timeline in the form [segment count, start, end], filled in onCreate as (1, mStartTime,
     * mEndTime). preparePlayer and seek take the same form, for example longArrayOf(1, startTime,
     * mEndTime) after a drag.
     */
    private val mTimelineArray = LongArray(3)
    /**
     * Playback cap in milliseconds for the capped case. onCreate sets it to the base cloud
     * playback duration in seconds times 1000, so a 6 s allowance gives 6000. It stays at
     * DEFAULT_MAX_PLAY_TIME when the camera has no srcId.
     */
    private var MAX_PLAY_TIME: Long = DEFAULT_MAX_PLAY_TIME
    // 播放开始的系统时间
    private var mPlayStartSystemTime: Long = 0L
    // 通过seek()方法调用时，seek的目标时间点和实际播放开始时的时间点
    private var mSeekTargetTime: Long = -1L
    /**
     * Seek tracking uses three fields. mSeekTargetTime is the seek offset from mStartTime,
     * mSeekStartSystemTime is the wall time of the seek request, and this field is the wall time
     * of the first state 9 after the seek. refreshPlayingTime uses all three to estimate the clock
     * until the player's own position catches up. The values -1/0/0 mean no seek is being tracked.
     */
    private var mSeekPlaybackStartSystemTime: Long = 0L
    // 调用seek()方法请求后记录时间点
    private var mSeekStartSystemTime: Long = 0L
    // 标记是否已达到播放时长限制
    private var mHasReachedPlayLimit = false
    /**
     * Recorded in onPause and read in onResume, so a capped event keeps its purchase overlay after
     * the user leaves and returns.
     */
    private var mWasPurchaseOverlayShowing = false

    // 数据源
    private var mEventId: String? = null
    /**
     * Comes from the .region extra, or from the camera's region when that extra is empty. It is
     * the first argument to preparePlayer in initCommonView, switchVCodec and most calls to
     * releaseAndPreparePlayer.
     */
    private var mRegion: String? = null
    /**
     * Set once in onCreate to the current time in milliseconds as a string. It tags every
     * StaticPlayUtil status report from this screen, so that reports from one viewing share a key.
     */
    private var playerId: String? = null
    /**
     * Comes from the .EVENTTYPE extra with a default of -1. onCreate continues to the feedback
     * bottom sheet only for 84, 85 and 86.
     */
    private var mEventType: Int? = -1
    /**
     * Number of rows in the AI bottom sheet, or 0 when no sheet was built. A value above 0 lets
     * onConfigurationChanged show the sheet again when returning to portrait.
     */
    private var typeListSize = 0

    /**
     * Defaults to SingleCameraConfig.Channel720p. onCreate replaces it with the entry from
     * MultiPlayerConfig whose channelID equals the .CHANNEL_ID extra; if none matches, the default
     * stays. Its channelName goes to setUseChannel and its channelID to collectEvent.
     */
    private var channelConfig: IMultiPlayerConfig = SingleCameraConfig.Channel720p  // 多路摄像头的播放配置
    /**
     * Person picked in the face feedback action sheet, or the entry whose name matches
     * mCurrentName once the face list loads. Its personId and personName go into the face feedback
     * property.
     */
    private var mSelectName: FaceBaseResult.PersonInfos? = null
    /**
     * Projection mode passed to setFishEyeMode. It is 10 for a 180-degree fish-eye in both
     * orientations; otherwise it is 9 in portrait and 8 in landscape.
     */
    private var mFishEyeMode = 1        //当前播放视频的投影模式
    /**
     * Filled by SystemUtils.getRealScreen in onCreate. The landscape scale ratio is [0] *
     * videoHeight / [1] / videoWidth: for [2400, 1080] and a 1920x1080 video that gives
     * 2400*1080/1080/1920 = 1.25.
     */
    private val mScreenRealSize: IntArray = intArrayOf(0, 0)
    /**
     * Created in onCreate once the camera is known. It receives 1001 from initCommonView, every
     * player state from onPlayStateChanged, and 1002 from playCompleted, each tagged with
     * playerId.
     */
    private var mStaticPlayUtil: StaticPlayUtil? = null
    /**
     * Built in initCommonView. handleGestureTouch dereferences it with !!, so touches routed there
     * before initCommonView would throw.
     */
    private var mGestureDetector: GestureDetector? = null
    /**
     * Y position recorded on ACTION_DOWN in the bottom-sheet list. Later moves compare against it
     * to decide whether the parent may intercept the gesture.
     */
    private var initialY = 0f
    /**
     * setAlways() is called when the loading indicator hides. clear() is called by showPausedView,
     * playCompleted and onDestroy.
     */
    private var mWakeLocker = WakeupHelper(IPCamApplication.getContext())
    /**
     * Comes from the .AI_EVENT_FEEDBACK_TYPE extra. While it is -1 the mark-event row is offered
     * (unless the camera is privately shared); any other value hides it.
     */
    private var mFeedbackType: Int = -1
    private var mCameraInfo: CameraInfo? = null
    /**
     * Pending delayed hide started by hideControllerBar. It is cancelled before a new hide is
     * scheduled, and whenever the bar must stay visible.
     */
    private var hideControllerBarJob: Job? = null
    // 播放中每200ms刷新一次播放时间
    private val mHandlerCallback = Handler.Callback {
        if (it.what == REFRESH_PLAYING_TIME && playerController.playStatus == 9) {
            refreshPlayingTime()
            sendEmptyMessageDelayed(REFRESH_PLAYING_TIME, REFRESH_INTERVAL)
        }
        false
    }

    /**
     * Bound to the main looper so refreshPlayingTime runs on the UI thread and can update views
     * directly.
     */
    private val mHandler = Handler(Looper.getMainLooper(), mHandlerCallback)

    /**
     * True when the player has to be prepared again before it can play. It starts true, is set
     * again by playCompleted and switchVCodec, and is cleared by state 9. The play handlers check
     * it to choose releaseAndPreparePlayer over a plain start(), and portrait and landscape setup
     * show the .thumbnail preview while it is true.
     */
    private var bRealesing = true

    /**
     * Assigned in initBottomSheet. toggleBottomSheet reads it, and it is reached only from the
     * sheet-title click listener that initBottomSheet installs after the assignment.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>

    /**
     * Receives the player's callbacks. Message 14 leads to a codec switch. Every state change is
     * first forwarded to the activity's onPlayStateChanged for status reporting, then mapped to
     * loading, paused, error and playing views.
     */
    private val mainPlayerStatusDelegate: CLXPlayerDelegate = object : CLXPlayerDelegate {
        override fun onPlayerVideoSize(player: CLXPlayerInterface?, width: Int, height: Int) {}
        // msgId 14 sends control to switchVCodec, which releases the player, switches VCODEC and
        // prepares again. Other message ids are ignored.
        override fun onPlayMessage(msgId: Int, error: Int) {
            if (msgId == 14) {
                switchVCodec()
            }
        }

        override fun onPlayerDataCollection(player: CMMFMediaPlayer, key: String?, value: String?) { }

        override fun onPlayStateChanged(playState: Int, errorId: Int) {
            Logger2.info(TAG, "receive onPlayStateChanged, playState = $playState, error code = $errorId")
            this@MessageDetailActivity.onPlayStateChanged(playState, errorId)
            when (playState) {
                // error
                2 -> {
                    hidePlayerLoading()
                    showPlayErrorView()
                    mIsReplayingAfterLimit = false
                    viewBinding.clpv.setSeekBarEnable(true)
                    viewBinding.ivPlay.isEnabled = true
                }
                // prepared to start
                6 -> {
                    // prepareToStart sets the fish-eye portrait mode before any frame is drawn.
                    prepareToStart()
                    // 达到播放限制后重播：准备完成后调用 start()
                    if (mIsReplayingAfterLimit) {
                        // 延迟 50ms 再开始播放
                        viewBinding.root.postDelayed({
                            // Checked inside the delayed block because the player may already have
                            // reached state 9 during the 50 ms, and start() is then skipped.
                            if (playerController.playStatus != 9) {
                                playerController.start()
                            }
                        }, 50)
                    }
                }
                // 播放暂停
                10 -> {
                    // At the cap, refreshPlayingTime has already shown the play icon and unchecked
                    // the box before it paused, so showPausedView is skipped here. This keeps the
                    // wake locker and refresh state as that path left them.
                    if (!mHasReachedPlayLimit) {
                        showPausedView()
                    }
                    viewBinding.clpv.setSeekBarEnable(true)
                    viewBinding.ivPlay.isEnabled = true
                }
                // 结束
                11 -> {
                    // The true flag resets the progress bar to zero instead of showing the
                    // purchase overlay.
                    playCompleted(true)
                }
                // Hides loading and re-enables the controls without starting the refresh loop.
                8 -> {
                    hidePlayerLoading()
                    viewBinding.clpv.setSeekBarEnable(true)
                    viewBinding.ivPlay.isEnabled = true
                }
                // 开始播放
                9 -> {
                    // The player is live again, so later play taps call start() or seek instead of
                    // releasing and preparing.
                    bRealesing = false
                    hidePlayerLoading()
                    hidePlayIconView()
                    if (mIsReplayingAfterLimit) {
                        mIsReplayingAfterLimit = false
                    }
                    // The first state 9 after a seek stamps mSeekPlaybackStartSystemTime. The ==
                    // 0L check keeps later state-9 reports from moving that stamp.
                    if (mSeekTargetTime >= 0 && mSeekStartSystemTime > 0 && mSeekPlaybackStartSystemTime == 0L) {
                        mSeekPlaybackStartSystemTime = System.currentTimeMillis()
                    }
                    // 记录开始播放的系统时间
                    if (mCameraInfo.isCloudBaseServiceEnable() &&
                        mPlayStartSystemTime == 0L && !mHasReachedPlayLimit
                    ) {
                        // The == 0L check keeps the first stamp across later state-9 reports. The
                        // !mHasReachedPlayLimit check stops a state 9 after the cap from opening a
                        // new window, because onPlayClicked clears the flag before it replays.
                        mPlayStartSystemTime = System.currentTimeMillis()
                    }
                    // Re-reads the video size, lays out the player and starts the refresh loop if
                    // it is not already queued.
                    startUpdatingTime()
                    // 竖版门铃调整缩放模式
                    if (isVerticalDoorbell(mCameraInfo)) {
                        viewBinding.eventPlayerView.playerController?.setScaleMode(ScaleType.T1)
                    }
                    viewBinding.clpv.setSeekBarEnable(true)
                    viewBinding.ivPlay.isEnabled = true
                    // The bar's play box shows the playing video (as pausing unchecks it), so that
                    // its first tap pauses it.
                    viewBinding.clpv.setPlayCheckBoxChecked(true)
                }
                // While loading, the purchase overlay is hidden, the seek bar and play icon are
                // disabled, and the refresh loop is stopped so the clock does not advance during
                // buffering. State 2, 8, 9 or 10 turns the controls back on.
                7 -> {
                    showPlayerLoading()
                    viewBinding.servicePurchase.isVisible = false
                    viewBinding.clpv.setSeekBarEnable(false)
                    viewBinding.ivPlay.isEnabled = false
                    mHandler.removeMessages(REFRESH_PLAYING_TIME)
                }
            }
        }
    }

    /**
     * Refreshed from ServicePackageManager by initAIDisplayEffectView on every onResume. It
     * decides whether ivAiEffect is shown in initCommonPortraitUI.
     */
    private var hasAiServicePackage: Boolean = false
    /**
     * Collected in bindData, where each value's ordinal becomes the switch button's image level.
     * The button click in initPortraitDoorbellView moves it to the next enum value.
     */
    private val portraitDoorbellPlayerType =
        MutableStateFlow(PortraitDoorbellPlayerType.Full)
    /**
     * Ignores taps while speed control is disabled or clpv reports playingState 11, which the
     * delegate treats as the end. Otherwise it toggles the speed bar. Hiding the bar cancels a
     * pending delayed hide, and showing it stops clpv's own auto-hide so the bar stays while a
     * speed is chosen.
     */
    private val speedTextViewListener = View.OnClickListener { v: View ->
        if (!viewBinding.clpv.enableSpeedControlBar || viewBinding.clpv.playingState == 11) {
            return@OnClickListener
        }
        if (viewBinding.clpv.isSpeedBarControlVisible()) {
            cancelHideControllerBar()
            viewBinding.clpv.hideSpeedBarControl()
        } else {
            viewBinding.clpv.showSpeedBarControl()
            viewBinding.clpv.stopHideControlBarView()
        }
    }

    /**
     * 1 means the AI display effect is on and 0 means off. setDisplayEffect flips it,
     * closeAiDisplayEffect sets 0, and initAIDisplayEffectView forces 0 when there is no AI
     * service package.
     */
    private var mAIDisplayEffect = 1
    /**
     * Taken from the aiBird JSON in initBottomSheet. The bird dialog can replace birdName with the
     * user's suggestion, which is then sent as "suggest" in the bird feedback.
     */
    private var birdName: String = ""
    private var birdDesc: String = ""
    /**
     * Filled in the background by getEventFaceList. The face feedback dialog opens only when this
     * list is not empty; otherwise feedback is sent at once.
     */
    private var mFaceList: MutableList<FaceBaseResult.PersonInfos> = mutableListOf()
    /**
     * Set from the single person in the event's face data by getEventFaceRecognitionSubType. The
     * action sheet updates it. It preselects the name in the dialog and is the suggestion sent
     * with face feedback.
     */
    private var mCurrentName: String? = ""

    /**
     * Grows the player container when the purchase overlay does not fit inside it, in portrait and
     * for single-channel devices. The overlay is measured at its laid-out width with an
     * unspecified height, which is why callers run this from a post() after showing it.
     * restorePlayerHeight undoes the change when playback resumes.
     */
    private fun adjustPlayerHeightForPurchaseOverlay() {
        val cameraInfo = mCameraInfo
        // 多路设备不调整播放器高度
        val isMultiChannel = (cameraInfo != null && isGunBallOfTypeA(cameraInfo)) ||
            isThreeChannelCamera2Merged(mCameraInfo) || isThreeChannelCameraVariant(mCameraInfo)
        if (!isLand && !isMultiChannel) {
            viewBinding.servicePurchase.measure(
                View.MeasureSpec.makeMeasureSpec(viewBinding.servicePurchase.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            val overlayContentHeight = viewBinding.servicePurchase.measuredHeight
            val currentPlayerHeight = viewBinding.svEventPlayerView.height
            Logger2.debug(
                TAG,
                "adjustPlayerHeightForPurchaseOverlay: overlayContentHeight=$overlayContentHeight, currentPlayerHeight=$currentPlayerHeight"
            )
            // For example, a 600 px player and 560 px of overlay content: 560 > 540, so the height
            // becomes 616 and the ratio is cleared so that the fixed height applies. With 500 px
            // of content nothing changes.
            if (overlayContentHeight > currentPlayerHeight * 0.9f) {
                val newHeight = (overlayContentHeight * 1.1f).toInt()
                Logger2.debug(
                    TAG,
                    "adjustPlayerHeightForPurchaseOverlay: \u6d6e\u5c42\u5185\u5bb9\u8fc7\u9ad8\uff0c\u8c03\u6574\u64ad\u653e\u5668\u9ad8\u5ea6\u4e3a $newHeight"
                )
                viewBinding.svEventPlayerView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    height = newHeight
                    dimensionRatio = null
                }
            } else {
                Logger2.debug(
                    TAG,
                    "adjustPlayerHeightForPurchaseOverlay: \u6d6e\u5c42\u5185\u5bb9\u9ad8\u5ea6\u5408\u9002\uff0c\u65e0\u9700\u8c03\u6574"
                )
            }
            return
        }
        Logger2.debug(
            TAG,
            "adjustPlayerHeightForPurchaseOverlay: \u6a2a\u5c4f\u6216\u591a\u8def\u8bbe\u5907\uff0c\u65e0\u9700\u8c03\u6574"
        )
    }

    /**
     * Collected in lifecycleScope. The current value is applied once on collection and again on
     * every emit from the switch button.
     */
    private fun bindData() {
        portraitDoorbellPlayerType.collect(lifecycleScope) { type ->
            viewBinding.btnSwitchPortraitDoorbellPlayerType.setImageLevel(type.ordinal)
        }
    }

    /**
     * Cancels only a pending delayed hide. A hide already running, or one started with delay 0, is
     * not affected.
     */
    private fun cancelHideControllerBar() {
        hideControllerBarJob?.cancel()
    }

    /**
     * Routes a rating. Accurate ratings are sent straight away. An inaccurate bird rating opens a
     * dialog whose non-empty name replaces birdName before sending. An inaccurate face rating with
     * loaded faces opens a dialog whose own accurate flag is sent, and its name button opens an
     * action sheet of known people. Events that are neither bird nor face send generic feedback.
     */
    private fun feedbackProcess(isBirdEvent: Boolean, isFaceEvent: Boolean, isAccurate: Boolean) {
        if (isBirdEvent) {
            if (!isAccurate) {
                val dialog = AiAccuracyBirdDialog()
                dialog.setOnConfirmListener { birdTempName: String ->
                    if (!TextUtils.isEmpty(birdTempName)) {
                        birdName = birdTempName
                    }
                    feedbackUpdateEvents(true, false, isAccurate)
                }
                dialog.show(supportFragmentManager, "AiAccuracyBirdDialog")
            } else {
                feedbackUpdateEvents(true, false, isAccurate)
            }
        } else if (isFaceEvent) {
            if (!isAccurate && mFaceList.size > 0) {
                val dialog = AiAccuracyFaceDialog()
                dialog.setOnConfirmListener { accurate: Boolean ->
                    feedbackUpdateEvents(false, true, accurate)
                }
                dialog.setOnNameListener { _: Boolean ->
                    val names = ArrayList(mFaceList.map { it.personName })
                    // indexOf gives -1 when mCurrentName is not in the list, and that -1 is passed
                    // on as the selected index.
                    val selectedIndex = names.indexOf(mCurrentName)
                    MoreActionSheet.show(dialog.activity, names, selectedIndex)
                        .setOnActionClickListener { index ->
                            mSelectName = mFaceList[index]
                            mCurrentName = mSelectName!!.personName
                            dialog.setCurrentName(mSelectName!!.personName)
                        }
                }
                mCurrentName?.let { dialog.setCurrentName(it) }
                dialog.show(supportFragmentManager, "AiAccuracyFaceDialog")
            } else {
                feedbackUpdateEvents(false, true, isAccurate)
            }
        } else {
            feedbackUpdateEvents(false, false, isAccurate)
        }
    }

    /**
     * Builds the AI bottom sheet from the event's JSON extra. A non-empty aiBird.name takes
     * precedence and aiEvents is then not read. Otherwise each aiEvents string becomes a row. When
     * neither gives a row, the same JSON is tried for a single recognised face, and if that fails
     * too the method returns with the sheet still hidden. An empty params string returns at once.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initBottomSheet(params: String?) {
        if (TextUtils.isEmpty(params)) return

        val jsonObject: JSONObject
        var hasBird = false
        val typeList: ArrayList<String> = ArrayList() // 用于动态创建 bottomSheet 列表项
        try {
            jsonObject = JSONObject(params)
            // 判断是否包含鸟类检测
            val aiBird = jsonObject.optJSONObject("aiBird")
            if (aiBird != null) {
                birdName = aiBird.optString("name")
                birdDesc = aiBird.optString("desc")
                if (!TextUtils.isEmpty(birdName)) {
                    hasBird = true;
                }
            }

            /** 如果有鸟不需要请求事件推送的真实 AI 类型 */
            if (!hasBird) {
                // getJSONArray throws when "aiEvents" is missing or not an array. The catch below
                // then leaves typeList empty, so the face path is tried next.
                val jArr = jsonObject.getJSONArray("aiEvents")

                val len = jArr.length()

                for (index in 0 until len) {
                    typeList.add(jArr.getString(index))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        var hasFace: Boolean = false

        // Falls back to face data. A face event shows one row with the stranger or family text
        // built by getEventFaceRecognitionSubType.
        if (!hasBird && typeList.size <= 0) {
            val extra = params?.let { getEventFaceRecognitionSubType(it) }
            if (extra != null) {
                hasFace = true
                typeList.add(extra.personName)
            } else {
                return;
            }
        }

        // In the bird case typeList is never filled, so typeListSize counts the one bird row.
        typeListSize = if (hasBird) 1 else typeList.size;

        // The sheet becomes visible before its behavior is looked up and expanded.
        viewBinding.bottomSheet.visibility = View.VISIBLE
        bottomSheetBehavior = BottomSheetBehavior.from(viewBinding.bottomSheet)

        // Links the list's opacity to the sheet position: fully opaque when expanded and 0.3 when
        // collapsed.
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        // 底部表单展开时，将 listview 的透明度设置为完全不透明
                        viewBinding.svListContainer.visibility = View.VISIBLE
                        viewBinding.svListContainer.alpha = 1.0f
                    }

                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        // 底部表单处在收起位置时，将 listview 的透明度设置为 70%
                        viewBinding.svListContainer.visibility = View.VISIBLE
                        viewBinding.svListContainer.alpha = 0.3f // 70% 透明度
                    }
                }
            }

            // slideOffset runs from 0 (collapsed) to 1 (expanded) and is negative toward hidden.
            // An offset of 0.5 gives 0.3 + 0.35 = 0.65, and any negative offset stays at 0.3.
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                viewBinding.svListContainer.visibility = View.VISIBLE
                // 根据滑动偏移量调整透明度
                if (slideOffset > 0) {
                    viewBinding.svListContainer.alpha = 0.3f + (slideOffset * 0.7f) // alpha 从 0.3 渐变到 1.0
                } else {
                    viewBinding.svListContainer.alpha = 0.3f
                }
            }
        })

        // Opens expanded, which matches the alpha 1.0 set just below.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)

        viewBinding.svListContainer.visibility = View.VISIBLE
        viewBinding.svListContainer.alpha = 1.0f;

        // 动态添加列表项
        val container = findViewById<LinearLayout>(R.id.listContainer)
        var inflater: LayoutInflater

        // Bird rows are the only ones with a details line. The toggle text and the right icon both
        // flip the details' visibility and keep the icon's selected state matching it.
        if (hasBird) {
            inflater = LayoutInflater.from(this)
            val item = inflater.inflate(R.layout.layout_event_detail_ai_item, container, false)

            val title = item.findViewById<TextView>(R.id.event_detail_ai_item_type)
            title.setText(getString(R.string.event_ai_detection_bird_event_title, birdName))

            val detail = item.findViewById<TextView>(R.id.event_detail_ai_item_details)
            detail.setText(birdDesc)

            val toggle = item.findViewById<TextView>(R.id.event_detail_ai_item_toggle)
            toggle.visibility = View.VISIBLE

            val icon = item.findViewById<ImageView>(R.id.event_detail_ai_item_icon_right)
            icon.visibility = View.VISIBLE
            toggle.setOnClickListener {
                if (detail.visibility == View.VISIBLE) {
                    detail.visibility = View.GONE
                    icon.isSelected = false
                } else {
                    detail.visibility = View.VISIBLE
                    icon.isSelected = true
                }
            }

            icon.setOnClickListener {
                if (detail.visibility == View.VISIBLE) {
                    detail.visibility = View.GONE
                    icon.isSelected = false
                } else {
                    detail.visibility = View.VISIBLE
                    icon.isSelected = true
                }
            }

            container.addView(item)
        } else {
            // Label and face rows carry a title only; the same row layout is inflated once per
            // entry.
            for (type in typeList) {
                inflater = LayoutInflater.from(this)
                val item = inflater.inflate(R.layout.layout_event_detail_ai_item, container, false)
                val title = item.findViewById<TextView>(R.id.event_detail_ai_item_type)
                title.setText(type)

                container.addView(item)
            }
        }

        // Lets the list scroll inside the sheet. A press or an upward drag keeps the parent from
        // intercepting. A downward drag hands the gesture back so the sheet can be dragged down.
        // Up or cancel releases the block. Returning false lets the list handle the touch as well.
        viewBinding.svListContainer.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    initialY = event.y
                    v.parent.requestDisallowInterceptTouchEvent(true)
                }

                MotionEvent.ACTION_MOVE -> {
                    // 计算手指移动的距离
                    val moveY = event.y - initialY
                    if (moveY > 0) {
                        // 手指向下移动，允许父容器拦截事件
                        v.parent.requestDisallowInterceptTouchEvent(false)
                    } else {
                        // 手指向上移动，禁止父容器拦截事件
                        v.parent.requestDisallowInterceptTouchEvent(true)
                    }
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    v.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            false  // 允许事件继续传递
        }

        // Face titles are just "AI ". Other titles are "AI  " plus a label, so in "AI  Bird"
        // (length 8) the first span colors "AI" (0..2) and the second colors 3..8, which covers
        // the label after a leading space.
        val builder = if (hasFace)
            SpannableString("AI ")
        else
            SpannableString("AI  " + getString(if (hasBird) R.string.event_ai_detection_bird else R.string.message_event_ai))

        builder.setSpan(ForegroundColorSpan(getResources().getColor(R.color.color_FF3E93FF)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (!hasFace) builder.setSpan(ForegroundColorSpan(getResources().getColor(R.color.device_list_setting_text_color)), 3, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        viewBinding.bottomSheetTitleTV.setText(builder)

        viewBinding.bottomSheetTitle.setOnClickListener {
            toggleBottomSheet()
        }

        // The mark-event row appears only when no feedback was recorded (mFeedbackType == -1) and
        // the camera is not privately shared. feedbackUpdateEvents hides it after a rating.
        val markEventView = viewBinding.rlMarkEvent
        if (mFeedbackType == -1) {
            markEventView.visibility = if (mCameraInfo?.isPrivateShare() != true) View.VISIBLE else View.GONE
        } else {
            markEventView.visibility = View.GONE
        }
        // Both buttons use the hasBird and hasFace values fixed in this call, so the feedback type
        // cannot change after the sheet is built.
        viewBinding.btnAccurate.setOnClickListener {
            feedbackProcess(hasBird, hasFace, true)
        }

        viewBinding.btnInaccurate.setOnClickListener {
            feedbackProcess(hasBird, hasFace, false)
        }

        // The face list is fetched only for face events, in the background, so the inaccurate-face
        // dialog can list names.
        if (hasFace) getEventFaceList()
    }

    /**
     * Builds the payment intent from the camera's srcId and channelNo with the fixed value 15 and
     * starts it. Nothing happens when no camera is set.
     */
    private fun initCommonPortraitUI_openPaymentPage(activity: MessageDetailActivity, button: View) {
        activity.mCameraInfo?.let { cam ->
            val intent = Jump2PayUtil.createIntent(
                activity,
                cam.srcId,
                cam.channelNo,
                15
            )
            activity.startActivity(intent)
        }
    }

    /**
     * Passes a raw touch to mGestureDetector unless it lands on clpv's full-screen target or, in
     * landscape, on tvLandSpeed, so that those controls keep their own taps. mGestureDetector must
     * already exist from initCommonView.
     */
    private fun handleGestureTouch(
        binding: LayoutEventDetailNewBinding,
        activity: MessageDetailActivity,
        event: MotionEvent
    ) {
        val x = event.rawX
        val y = event.rawY
        if (!binding.clpv.isTouchFullScreen(x, y)) {
            if (!activity.isLand || !SystemUtils.isTouchTargetViewLand(binding.tvLandSpeed, x, y)) {
                activity.mGestureDetector!!.onTouchEvent(event)
            }
        }
    }

    private fun onBackClicked(activity: MessageDetailActivity, button: View) {
        activity.onBackPressed()
    }

    /**
     * Chooses one of three ways to start after hiding the play icon and overlay and restoring the
     * player height. If the player was released, it is prepared again from mRegion and
     * mTimelineArray. If the capped event hit its limit, the replay flag is set, the limit and
     * clock are cleared, and seek goes to the event start so that state 6 calls start(). Otherwise
     * it calls start() and restarts the refresh loop.
     */
    private fun onPlayClicked(
        activity: MessageDetailActivity,
        binding: LayoutEventDetailNewBinding,
        button: View
    ) {
        Logger2.log(
            "MessageDetailActivity",
            "user_click 点击播放按钮, bRealesing=${activity.bRealesing}, " +
                    "mHasReachedPlayLimit=${activity.mHasReachedPlayLimit}, playerStatus=${activity.playerController.playStatus}"
        )
        binding.clpv.setPlayCheckBoxChecked(true)
        activity.hidePlayIconView()
        activity.viewBinding.servicePurchase.visibility = View.GONE
        activity.restorePlayerHeight()
        if (activity.bRealesing) {
            activity.releaseAndPreparePlayer(activity.mRegion, activity.mTimelineArray)
            activity.bRealesing = false
        } else if (activity.mHasReachedPlayLimit && isCloudBaseServiceEnable(activity.mCameraInfo)) {
            Logger2.log("MessageDetailActivity", "user_click 触发过6秒限制，seek 回到开始位置并重置时间跟踪")
            activity.mIsReplayingAfterLimit = true
            activity.mHasReachedPlayLimit = false
            activity.mPlayStartSystemTime = 0L
            activity.playerController.seek(0, longArrayOf(1L, activity.mStartTime, activity.mEndTime))
        } else {
            activity.playerController.start()
            activity.startUpdatingTime()
        }
    }

    /**
     * Same three-way start as onPlayClicked when the box is checked, except that a released player
     * is prepared with the camera's own region rather than mRegion. Unchecking the box pauses, and
     * the state 10 callback then shows the paused view.
     */
    private fun onControlBarPlayChecked(
        activity: MessageDetailActivity,
        button: CompoundButton,
        isChecked: Boolean
    ) {
        Logger2.log("MessageDetailActivity", "user_click 控制栏播放按钮, isChecked=$isChecked, bRealesing=${activity.bRealesing}, mHasReachedPlayLimit=${activity.mHasReachedPlayLimit}")
        if (isChecked) {
            activity.viewBinding.servicePurchase.visibility = View.GONE
            activity.restorePlayerHeight()
            if (activity.bRealesing) {
                activity.releaseAndPreparePlayer(activity.mCameraInfo!!.region, activity.mTimelineArray)
                activity.bRealesing = false
            } else if (activity.mHasReachedPlayLimit && isCloudBaseServiceEnable(activity.mCameraInfo)) {
                Logger2.log("MessageDetailActivity", "user_click 控制栏：触发过6秒限制，seek 回到开始位置并重置时间跟踪")
                activity.mIsReplayingAfterLimit = true
                activity.mHasReachedPlayLimit = false
                activity.mPlayStartSystemTime = 0L
                activity.playerController.seek(0, longArrayOf(1L, activity.mStartTime, activity.mEndTime))
            } else {
                activity.playerController.start()
                activity.startUpdatingTime()
            }
            activity.hidePlayIconView()
        } else {
            activity.playerController.pause()
        }
    }

    /**
     * Requests sensor landscape when checked and portrait otherwise. The resulting configuration
     * change re-lays out the screen in onConfigurationChanged.
     */
    private fun onOrientationChecked(
        activity: MessageDetailActivity,
        button: CompoundButton,
        isChecked: Boolean
    ) {
        activity.requestedOrientation =
            if (isChecked) ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * Asks the presenter to save the event span from mStartTime to mEndTime on the current
     * channel. Nothing is sent when the camera is unknown.
     */
    private fun onCollectClicked(activity: MessageDetailActivity, button: View) {
        activity.mCameraInfo?.let { cam ->
            activity.presenter.collectEvent(
                activity.channelConfig.channelID,
                cam.srcId,
                activity.mStartTime,
                activity.mEndTime,
            )
        }
    }

    /**
     * Width MATCH_PARENT and height 0 (match constraint) let the 1:1 ratio set the height from the
     * width, so a 1080 px-wide player is 1080 px tall.
     */
    private fun configureFishEyeLayoutParams(layoutParams: ConstraintLayout.LayoutParams) {
        layoutParams.width = -1
        layoutParams.height = 0
        layoutParams.dimensionRatio = "1:1"
        layoutParams.topMargin = 0
    }

    /**
     * Applies only to vertical doorbells. The title chain is set to spread (style 0), the
     * container ratio is cleared while the player takes 9:16, full screen is turned off, and the
     * player-type switch is shown. Each tap moves to the next enum value and wraps, so the last
     * ordinal goes back to 0.
     */
    private fun initPortraitDoorbellView() {
        viewBinding.apply {
            if (isVerticalDoorbell(mCameraInfo)) {
                tvTitle.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    verticalChainStyle = 0
                }

                svEventPlayerView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    dimensionRatio = ""
                }

                eventPlayerView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    dimensionRatio = "9:16"
                }
                clpv.enableFullScreen(false)
                clpv.updatePadding(
                    right = SizeUtils.dp2px(15f)
                )
                llFunctions.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    topMargin = SizeUtils.dp2px(20f)
                }
                btnSwitchPortraitDoorbellPlayerType.isVisible = true
                btnSwitchPortraitDoorbellPlayerType.onClick {
                    val nextIndex = (portraitDoorbellPlayerType.value.ordinal + 1) % PortraitDoorbellPlayerType.values().size
                    val nextPlayerType = PortraitDoorbellPlayerType.values()[nextIndex]
                    portraitDoorbellPlayerType.emitBy(nextPlayerType)
                }
            }
        }
    }

    /**
     * Portrait only. It sizes the header from where the back icon actually sits. Below the status
     * bar, the header is 48dp with no padding. At y = 0 (drawn under the status bar) it becomes
     * 48dp plus the status bar with top padding, for example 144 + 72 px at density 3. A position
     * between 1 and the status bar height leaves the header as it is.
     */
    private fun setHeaderHeight() {
        if (!isLand) {
            //判断状态栏是否是透明背景(透明背景时iv到顶部的高度为0)
            val location = IntArray(2)
            viewBinding.ivBack.getLocationOnScreen(location)
            val x = location[1]
            val statusBarHeight = BarUtils.getStatusBarHeight()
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

    /**
     * Flips the effect between 1 and 0, then updates the icon before applying the new value to the
     * player.
     */
    private fun setDisplayEffect() {
        mAIDisplayEffect = if (mAIDisplayEffect == 1) 0 else 1
        updateIvAiEffectIcon()
        playerController.setDisplayEffect(mAIDisplayEffect)
    }

    /**
     * The left button only closes the dialog. The right button turns the effect off through
     * closeAiDisplayEffect.
     */
    private fun showAICloseDialog() {
        CommonAlertDialog(this) {
            title(R.string.str_live_ai_sxt_close)
            leftButton(R.string.str_not_disable) {
            }
            rightButton(R.string.str_ai_disable) {
                closeAiDisplayEffect()
            }
        }.show()
    }

    /**
     * Works out how far playback has gone and draws it. In the capped case the time comes from the
     * wall clock since the first state 9. In all other cases it comes from the player position,
     * replaced by an estimate while a recent seek has not caught up. When the cap is reached, this
     * method pauses playback and shows the purchase overlay instead of drawing normal progress.
     */
    private fun refreshPlayingTime() {
        val now = System.currentTimeMillis()
        val currentTime = playerController.currentTime
        // Capped example: stamped at T and called at T + 4200 gives 4200 ms, whatever the player
        // reports.
        val playingElapsedTime = if (isCloudBaseServiceEnable(mCameraInfo) && mPlayStartSystemTime > 0) {
            // 无套餐事件：只在实际播放时递增
            now - mPlayStartSystemTime
        } else {
            // 其他情况：使用播放器时间计算，seek后未追上目标位置时按seek目标推算
            var elapsedTime = currentTime - mStartTime
            // The estimate applies within 10 s of the seek request, when the player is more than 2
            // s from the target, and after more than 1 s of playback since the seek. For example,
            // target 20000, player at 3000 and 1500 ms since playback resumed shows 21500. Once
            // the player is within 2 s, or 10 s have passed, the tracking fields are reset.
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

        // Keeps the time inside the event: 31000 with mDuration 30000 shows 30000, and -50 shows
        // 0.
        val safeCurrentPlayingTime = when {
            playingElapsedTime > mDuration -> mDuration
            playingElapsedTime < 0 -> 0L
            else -> playingElapsedTime
        }
        // Capped cut-off. Progress is drawn at exactly the cap, for example 6000 / 30000 * 1000 =
        // 200 on the 0–1000 bar, and the clock shows mStartTime + MAX_PLAY_TIME.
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
            mHandler.removeMessages(REFRESH_PLAYING_TIME)
            // 重置播放开始时间，标记已达到播放限制
            mPlayStartSystemTime = 0
            mHasReachedPlayLimit = true

            // mHasReachedPlayLimit is already true before pause(), so the state 10 callback skips
            // showPausedView. This method then sets the play icon and checkbox itself.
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
            // Posted so that the overlay has a laid-out width when
            // adjustPlayerHeightForPurchaseOverlay measures it.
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

    /**
     * Only for cameras whose dvbHWSP maps to QuanZhi872. It sets player config 16777257 to 1, and
     * any failure is logged rather than thrown. The !! means a null camera throws before the
     * check.
     */
    private fun openNoiseReduction(cameraInfo: CameraInfo?){
        if (HardwareSolutionEnum.getHardwareSolutionEnum(cameraInfo!!.dvbHWSP) == HardwareSolutionEnum.QuanZhi872) {
            try {
                playerController.mediaPlayer.setConfig(16777257, 1)
            }catch (th: Throwable) {
                Logger.e("MessageDetailActivity", "AlbumDetailActivity#openNoiseReduction- setConfig fail", th)
            }
        }
    }

    /**
     * Releases the player when its status is above 0 and not 2, then prepares and starts it 300 ms
     * later on the root view's queue. In the capped case the timeline is rebuilt from mStartTime
     * to mEndTime, so a seek timeline passed in is replaced. Otherwise the given timeline is used
     * as it is.
     */
    private fun releaseAndPreparePlayer(url: String?, timeline: LongArray) {
        Logger.i("MessageDetailActivity", "releaseAndPreparePlayer: 开始准备播放器, bRealesing=$bRealesing")

        // 如果播放器未释放，先释放播放器
        val currentPlayStatus = playerController.playStatus
        Logger.i("MessageDetailActivity", "releaseAndPreparePlayer: 当前播放器状态=$currentPlayStatus")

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

        // Callers clear bRealesing right after this returns, before the delayed block runs.
        // Failures inside the block are logged and the player stays unprepared.
        viewBinding.root.postDelayed({
            Logger.i("MessageDetailActivity", "releaseAndPreparePlayer: 延迟后准备并启动播放器, region=$url, timeline=${finalTimeline.contentToString()}")
            // 准备并启动播放器
            try {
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

    /**
     * Puts back the container's ratio-driven size after adjustPlayerHeightForPurchaseOverlay, by
     * setting height 0 with a ratio. Device rules come first (three-channel variant in portrait
     * 16:27, doorbell 9:16, gun-ball or two-merged 16:18). Then comes the known video size, for
     * example "1920:1080", and then 16:9.
     */
    private fun restorePlayerHeight() {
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
            height = 0
            dimensionRatio = targetRatio
        }
    }
    /**
     * Lets the window lay out behind the status and navigation bars and, from API 28, into
     * display-cutout short edges. initAIDisplayEffectView runs it 1 s later, and only when an AI
     * package exists.
     */
    private fun delayedAIEffectSetup(activity: MessageDetailActivity) {
        val decorView = activity.window.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        val attributes = activity.window.attributes
        if (Build.VERSION.SDK_INT >= 28) {
            attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        activity.window.attributes = attributes
    }

    /**
     * Turning the effect off goes through the confirmation dialog; turning it on takes effect at
     * once.
     */
    private fun onAIEffectIconClicked(activity: MessageDetailActivity, view: View) {
        if (activity.mAIDisplayEffect == 1) {
            activity.showAICloseDialog()
        } else {
            activity.setDisplayEffect()
        }
    }

    /**
     * The positive button flips the effect with setDisplayEffect and then dismisses the builder.
     */
    private fun configureAICloseDialog(activity: MessageDetailActivity, builder: CommonAlertDialog.Builder) {
        builder.setTitle(R.string.group_tips_title)
        builder.setMessage(R.string.play_ai_close_tip)
        builder.setOnPositiveClickListener {
            activity.setDisplayEffect()
            builder.dismiss()
        }
    }

    /**
     * clpv always gets the fade-in. The header is skipped in landscape while the purchase overlay
     * shows, so the two do not overlap.
     */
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

    /**
     * Fills the parent with no margins. topToTop 0 is ConstraintLayout's PARENT_ID and topToBottom
     * -1 is UNSET, so the view is anchored to the parent top instead of below another view.
     */
    private fun resetLandPlayerParams(params: ConstraintLayout.LayoutParams) {
        params.width = ConstraintLayout.LayoutParams.MATCH_PARENT
        params.height = ConstraintLayout.LayoutParams.MATCH_PARENT
        params.topMargin = 0
        params.bottomMargin = 0
        params.leftMargin = 0
        params.rightMargin = 0
        params.topToTop = 0
        params.topToBottom = -1
    }

    private fun logLandCommonUiSizes(activity: MessageDetailActivity) {
        Logger2.info("MsgDetail_Land", "[渲染后] 容器实际尺寸: ${activity.viewBinding.svEventPlayerView.width}x${activity.viewBinding.svEventPlayerView.height}")
        Logger2.info("MsgDetail_Land", "[渲染后] 播放器实际尺寸: ${activity.viewBinding.eventPlayerView.width}x${activity.viewBinding.eventPlayerView.height}")
        Logger2.info("MsgDetail_Land", "[渲染后] clPlayerContainer尺寸: ${activity.viewBinding.clPlayerContainer.width}x${activity.viewBinding.clPlayerContainer.height}")
        Logger2.info("MsgDetail_Land", "[渲染后] 播放器可见性: ${activity.viewBinding.eventPlayerView.visibility}")
        Logger2.info("MsgDetail_Land", "===== showLandCommonUI END =====")
    }

    /**
     * Closes the dialog and then the activity.
     */
    private fun onPlayErrorDismissed(activity: MessageDetailActivity, dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        activity.finish()
    }

    /**
     * Moves to the next speed and wraps: with 4 speeds, index 3 goes to 0. Both speed labels are
     * updated, and the rate is applied to the player only in states 9 and 10. Volume is 1.0 only
     * at index 1 and muted otherwise.
     */
    private fun onSpeedTextClicked(activity: MessageDetailActivity, view: View) {
        activity.mCurrentSpeedIndex = (++activity.mCurrentSpeedIndex) % getPlayBackSpeed().size
        activity.viewBinding.tvLandSpeed.text = String.format(Locale.getDefault(), "x %.1f", getPlayBackSpeedForwardRate(activity.mCurrentSpeedIndex))
        activity.viewBinding.tvFastPlay.text = String.format(Locale.getDefault(), "x %.1f", getPlayBackSpeedForwardRate(activity.mCurrentSpeedIndex))
        if (activity.playerController.getPlayStatus() == 10 || activity.playerController.getPlayStatus() == 9) {
            activity.playerController.setPlaybackSpeed(getPlayBackSpeedForwardRate(activity.mCurrentSpeedIndex))
        }
        activity.playerController.setVolume(if ((activity.mCurrentSpeedIndex == 1)) 1.0f else 0f)
    }

    /**
     * Applies the first matching ratio: three-channel variant in portrait 16:27, doorbell 9:16,
     * then the known video size. In landscape, for cameras other than gun-ball, it scales by the
     * screen-to-video aspect, but only outside the capped case. The capped case keeps 1.0 so the
     * enlarged video does not collide with the purchase overlay.
     */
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
            val shouldScale = !isCloudBaseServiceEnable(activity.mCameraInfo)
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

    /**
     * Any state other than expanded (collapsed, dragging or settling) goes to expanded.
     */
    private fun toggleBottomSheet() {
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        } else {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * Posted so it runs after the pending layout pass. Landscape gives a 62dp transparent header
     * with no padding. Portrait gives 48dp plus the status bar on white with top padding.
     * setHeaderHeight then runs now and again 500 ms later, so the portrait height follows where
     * the back icon ends up after relayout.
     */
    private fun updateHeaderHeight(isLand: Boolean) {
        viewBinding.root.post {
            //获取状态栏高度
            val statusBarHeight = BarUtils.getStatusBarHeight()
            Logger2.debug("MessageDetailActivity", "statusBarHeight is $statusBarHeight")
            if (isLand) {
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
            Handler(Looper.getMainLooper()).postDelayed({
                setHeaderHeight()
            }, 500)
        }
    }

    /**
     * The updater is applied first to the container and then to the player view. The device
     * overrides after it (three-channel height, doorbell ratio) apply only to the container and
     * win over the updater. For example, a three-channel portrait at density 3 gets a fixed 1500
     * px container.
     */
    private fun updatePlayerViewLayoutParams(updater: (ConstraintLayout.LayoutParams) -> Unit) {
        val surfaceView = viewBinding.svEventPlayerView
        val params = surfaceView.layoutParams as ConstraintLayout.LayoutParams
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

    /**
     * Pauses and stops both the delayed hide and the refresh loop before finishing, so no callback
     * touches the views as the screen closes.
     */
    override fun finish() {
        playerController.pause()
        cancelHideControllerBar()
        mHandler.removeCallbacksAndMessages(null)
        super.finish()
    }

    /**
     * Skipped once the activity is finishing or destroyed, because the progress circle is tied to
     * this activity.
     */
    override fun hideLoadingView() {
        if (!isFinishing && !isDestroyed) {
            SystemUtils.hideProgressCircle()
        }
    }

    override fun hidePlayIconView() {
        viewBinding.ivPlay.visibility = View.GONE
    }

    /**
     * The purchase overlay stays visible when the cap has been reached, so a later state 8 or 9
     * does not hide the prompt.
     */
    override fun hidePlayerLoading() {
        viewBinding.pbLoading.visibility = View.GONE
        viewBinding.ivDevicePreview.visibility = View.GONE
        mWakeLocker.setAlways()
        if (!mHasReachedPlayLimit) {
            viewBinding.servicePurchase.visibility = View.GONE
        }
    }

    /**
     * 根据 AI 服务套餐初始化 AI 效果状态与图标
     */
    fun initAIDisplayEffectView() {
        hasAiServicePackage = ServicePackageManager.hasAiServicePackage()
        // The effect keeps its current state when an AI service package exists, otherwise it is 0.
        mAIDisplayEffect = if (hasAiServicePackage) mAIDisplayEffect else 0
        updateIvAiEffectIcon()
        viewBinding.ivAiEffect.visibility = if (hasAiServicePackage) View.VISIBLE else View.GONE
        // The window flags are applied 1 s after the icon appears, and only when an AI package
        // exists.
        if (hasAiServicePackage) {
            viewBinding.root.postDelayed({ delayedAIEffectSetup(this) }, 1000)
        }
        // Installed on every onResume, and each call replaces the previous listener.
        viewBinding.ivAiEffect.setOnClickListener { view -> onAIEffectIconClicked(this, view) }
    }
    /**
     * Returns to portrait chrome. It cancels any pending hide and clears running animations on the
     * header and controller, then shows them and the title. It pins clpv to the bottom of the
     * player container and restores portrait timer padding. The function row (llFunctions) is
     * hidden in the capped case.
     */
    override fun initCommonPortraitUI() {
        viewBinding.apply {
            cancelHideControllerBar()
            liveHeader.clearAnimation()
            clpv.clearAnimation()
            liveHeader.visibility = View.VISIBLE
            if (hasAiServicePackage) {
                ivAiEffect.visibility = View.VISIBLE
            }
            ivBack.setImageResource(R.drawable.ref_nav_back)
            tvTitle.visibility = View.VISIBLE
            // 将控制栏约束到播放器视图
            clpv.updateLayoutParams<ConstraintLayout.LayoutParams> {
                bottomToBottom = viewBinding.svEventPlayerView.id
                bottomMargin = 0
            }
            clpv.setBackgroundColor(resources.getColor(R.color.transparent))
            clpv.alpha = 1.00f
            clpv.visibility = View.VISIBLE
            tvTimer.setPaddingRelative(
                resources.getDimensionPixelSize(R.dimen.message_time_portrait_left_padding),
                resources.getDimensionPixelSize(R.dimen.message_time_portrait_top_padding),
                0,
                resources.getDimensionPixelSize(R.dimen.message_time_portrait_top_padding))

            clpv.alpha = 1.0f
            tvLandSpeed.visibility = View.GONE
            llFunctions.visibility = if (mCameraInfo.isCloudBaseServiceEnable()) View.GONE else View.VISIBLE
            // Opens the event service package list for this event's region.
            purchase.onClick {
                // 点击立即购买，跳转事件服务套餐列表页
                val intent = Intent(this@MessageDetailActivity, EventServicePackageListActivity::class.java).apply {
                    putExtra(EventServicePackageListActivity.KEY_REGION, mRegion)
                }
                startActivity(intent)
            }
        }
    }

    // 提取关于播放器的公共设置
    override fun initCommonView() {
        // Sets up the player and its controls. The state delegate is registered before
        // preparePlayer so that callbacks from the first prepare reach it. The seek bar starts
        // disabled until a state callback enables it.
        viewBinding.apply {
            // Touches on the root are passed to the player view so it can handle its own gestures.
            tclRoot.registerListener { event -> eventPlayerView.onTouchEvent(event) }
            ivBack.onClick {
                onBackPressed()
            }
            // Reports status 1001 for this playerId before the player exists.
            mStaticPlayUtil?.updateStatus(
                1001,
                0,
                playerId,
                false,
                SystemUtils.getPlayExtraInfo(playerController, eventPlayerView, mCameraInfo),
                SystemUtils.getPlayMode(eventPlayerView)
            )
            // 设置通道
            eventPlayerView.setUseChannel(channelConfig.channelName)
            // Fish-eye cameras get fish-eye rendering, and hardware decoding follows the camera's
            // useHardwareDecode setting.
            eventPlayerView.init(mCameraInfo!!.isFishEyeCamera,
                mCameraInfo!!.useHardwareDecode(true),
                mCameraInfo,
                false)
            eventPlayerView.setTouchEnabled(true)
            // The player view reads the camera and the controller's timeline from here, with 1000
            // counts per time unit.
            eventPlayerView.innerDataSource = object : CLXPlayerView.InnerDataSource {
                override val cameraInfo: CameraInfo?
                    get() = mCameraInfo
                override val timelineFiles: IntArray
                    get() = playerController.timeLine
                override val countPerTimeUnit: Int
                    get() = 1000
            }
            eventPlayerView.playerViewCallback = object : CLXPlayerView.PlayerViewCallback {
                override fun onPTZRestoreDefault() {
                    mCameraInfo?.let {
                        eventPlayerView.ptzMoveByCommand(DeviceTokenConstant.PTZ_RESETDEFAULT, 0)
                    }
                }

                override fun onPTZMove(cmd: Int, stop: Boolean) {
                    mCameraInfo?.let {
                        eventPlayerView.ptzMoveByCommand(cmd, if (stop) 1 else 0)
                    }
                }

                // A double click within 300 ms of the last handled one is ignored. In portrait it
                // toggles the controller bar, and setScreenOrientation(isLand) is called with
                // false there, so it requests portrait.
                var lastDoubleClickTime: Long = 0
                override fun onDoubleClick() {
                    if (System.currentTimeMillis() - lastDoubleClickTime <= 300) {
                        return
                    }
                    lastDoubleClickTime = System.currentTimeMillis()

                    if (!isLand) {
                        changeVisibility()
                        setScreenOrientation(isLand)
                    }
                }

                // Taps act only in landscape. A hidden bar is shown and set to hide after 5 s; a
                // visible bar is hidden at once.
                override fun onClick() {
                    if (!isLand) {
                        return
                    }
                    if (clpv.visibility == View.GONE) {
                        cancelHideControllerBar()
                        hideControllerBar(HIDE_DURATION)
                        showControllerBar()
                    } else {
                        cancelHideControllerBar()
                        hideControllerBar(0)
                    }
                }

                override fun onSoundClick() {
                }

                override fun onDisplayRefreshed(frameRate: Int, bitRate: Long) {
                }

                // Position -1 sends NaviPos.None with 0; any other position is sent with 1.
                override fun onChannelItemClick(pos: Int, name: String?) {
                    mCameraInfo?.let {
                        if (pos == -1) {
                            getPlayerView()?.ptzControll(CLXPlayerView.NaviPos.None, 0)
                        } else {
                            getPlayerView()?.ptzControll(pos, 1)
                        }
                    }
                }
            }
            tvTimer.text = SystemUtils.formatEventCurrentTime(mStartTime)

            //设置播放监听事件
            playerController.setPlayerStateDelegate(mainPlayerStatusDelegate)

            // 服务未准入
            var timeLine = mTimelineArray
            // In the capped case a fresh [1, mStartTime, mEndTime] array is prepared instead of
            // mTimelineArray.
            if (mCameraInfo.isCloudBaseServiceEnable()) {
                // 强制从开始时间播放
                timeLine = longArrayOf(1, mStartTime, mEndTime)
                Logger2.log("MessageDetailActivity", "initCommonView: [无套餐事件] 强制从开始时间播放 mStartTime=$mStartTime")
            } else {
                // 有套餐，使用原始时间线
                Logger2.log("MessageDetailActivity", "initCommonView: [有套餐事件] 使用原始时间线 mTimelineArray=${mTimelineArray.contentToString()}")
            }
            playerController.preparePlayer(mRegion, timeLine, null, null)
            playerController.start()
            openNoiseReduction(mCameraInfo)
            // Starts playback from the big play icon. In the capped case it also stamps the
            // playing clock at once.
            ivPlay.onClick {
                playerController.start()
                ivPlay.visibility = View.GONE
                if (mCameraInfo.isCloudBaseServiceEnable()) {
                    mPlayStartSystemTime = System.currentTimeMillis()
                }
            }
            clpv.apply {
                setCurrentText("00:00:00")
                //开始播放回调。
                setPlayCheckBoxListener { buttonView, isChecked ->
                    if (isChecked) {
                        // resume() is deferred to the next main-loop turn through post.
                        buttonView.post { playerController.resume() }
                        viewBinding.ivPlay.visibility = View.GONE
                    } else {
                        playerController.pause()
                        viewBinding.ivPlay.visibility = View.VISIBLE
                    }
                }
                //全屏播放回调。
                setFullScreenCheckBoxListener { buttonView, isChecked ->
                    setScreenOrientation(isChecked)
                }

                setDurationText(SystemUtils.formatEventTime(mDuration))
                setSeekBarListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        // 实时预览拖动进度条时，限制到上限位置
                        val currentPlayTime = mDuration * progress / 1000
                        if (mCameraInfo.isCloudBaseServiceEnable()) {
                            if (currentPlayTime >= MAX_PLAY_TIME) {
                                // The thumb is held just past the cap. With mDuration 30000 and a
                                // 6000 cap, (6000 + 200) * 1000 / 30000 = 206, and 206 maps back
                                // to 6180 ms, so the stop handler still sees a value at or above
                                // the cap after rounding.
                                val maxProgress = (MAX_PLAY_TIME + 200) * 1000 / mDuration
                                seekBar.progress = maxProgress.toInt()
                            }
                        }
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar) {
                        if (isLand) {
                            cancelHideControllerBar()
                        }
                    }

                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                        // Converts the bar position to milliseconds: 500 of 30000 gives 15000. A
                        // drag to 1000 gives exactly mDuration and is reduced to mDuration - 1.
                        var progress = mDuration * seekBar.progress / 1000
                        // 到底部的进度条特殊处理
                        if (mDuration == progress) {
                            progress = mDuration - 1
                        }
                        clpv.setCurrentText(SystemUtils.formatEventTime(progress))
                        // 服务未准入时，拖动到MAX_PLAY_TIME时暂停并显示立即购买
                        if (mCameraInfo.isCloudBaseServiceEnable() && progress >= MAX_PLAY_TIME) {
                            playerController.pause()
                            // At or beyond the cap, playback is paused, the limit is marked, the
                            // play controls are reset and the overlay is shown. The method returns
                            // before any seek, so the player never moves past the cap.
                            mHasReachedPlayLimit = true
                            mPlayStartSystemTime = 0
                            viewBinding.ivPlay.visibility = View.VISIBLE
                            viewBinding.clpv.setPlayCheckBoxChecked(false)
                            // 显示立即购买提示
                            val cameraInfo = mCameraInfo
                            val singleChannelThreeLensRes = (cameraInfo != null && isGunBallOfTypeA(cameraInfo)) || isThreeChannelCameraVariant(
                                mCameraInfo
                            ) || isThreeChannelCamera2Merged(mCameraInfo)

                            if (!isLand && !singleChannelThreeLensRes) {
                                viewBinding.servicePurchase.gravity = Gravity.TOP
                            } else {
                                viewBinding.servicePurchase.gravity = Gravity.CENTER_VERTICAL
                            }
                            viewBinding.servicePurchase.visibility = View.VISIBLE
                            // 显示购买提示后调整播放视频大小
                            viewBinding.servicePurchase.post { this@MessageDetailActivity.adjustPlayerHeightForPurchaseOverlay() }
                            return  // 不继续执行 seek
                        } else if (mCameraInfo.isCloudBaseServiceEnable() && progress < MAX_PLAY_TIME) {
                            // 拖动进度条恢复服务权限，支持继续拖动
                            mHasReachedPlayLimit = false
                            mPlayStartSystemTime = 0
                            viewBinding.servicePurchase.visibility = View.GONE
                            // 恢复播放视频大小
                            restorePlayerHeight()
                        }
                        val startTime = mStartTime + progress
                        // Positions within 500 ms of the end count as finished.
                        // playCompleted(false) shows the overlay instead of seeking.
                        if (startTime >= mEndTime - 500) {
                            playCompleted(false)
                            return
                        } else {
                            val timeLine = longArrayOf(1, startTime, mEndTime)
                            // A released player is prepared again at the drag position instead of
                            // seeking. The seek tracking fields are stamped so that
                            // refreshPlayingTime can estimate until the player catches up.
                            if (bRealesing) {
                                releaseAndPreparePlayer(mRegion, timeLine)
                                clpv.setPlayCheckBoxChecked(true)
                                ivPlay.visibility = View.GONE
                                bRealesing = false
                                mSeekTargetTime = progress
                                mSeekStartSystemTime = System.currentTimeMillis()
                            } else {
                                val playerStatus = playerController.getPlayStatus()
                                mSeekTargetTime = progress
                                mSeekStartSystemTime = System.currentTimeMillis()
                                // 播放器状态码：9 时只执行 seek，10 时需先恢复播放
                                if (playerStatus != 9) {
                                    if (playerStatus == 10) {
                                        playerController.start()
                                    }
                                    playerController.seek(0, timeLine)
                                    clpv.setPlayCheckBoxChecked(true)
                                    ivPlay.visibility = View.GONE
                                } else {
                                    playerController.seek(0, timeLine)
                                }
                            }
                        }

                        // 拖动进度条之后延时隐藏控制栏
                        if (isLand) {
                            hideControllerBar(HIDE_DURATION)
                        }
                    }
                })
                // Enabled later by state 2, 8, 9 or 10, or by startUpdatingTime.
                setSeekBarEnable(false)
                enableFullScreen(true)
            }

            tvFastPlay.text = String.format(Locale.getDefault(), "x %.1f", getPlayBackSpeedForwardRate(mCurrentSpeedIndex))
            tvFastPlay.setOnClickListener(speedTextViewListener)
            tvLandSpeed.setOnClickListener(speedTextViewListener)
            tvLandSpeed.text = String.format(Locale.getDefault(), "x %.1f", getPlayBackSpeedForwardRate(mCurrentSpeedIndex))
            // Saving a clip is disabled and its label dimmed when cloud service is unavailable for
            // the camera.
            if (mCameraInfo?.isCloudServiceNotAvailable == true) {
                ivCollect.isEnabled = false
                ivCollectTitle.setTextColor(resources.getColor(R.color.theme_txt_disable_30p))
            }
            ivCollect.onClick {
                onCollectClicked(this@MessageDetailActivity, ivCollect)
            }
            // A confirmed single tap toggles the controller bar in landscape as onClick does. In
            // either orientation the tap is then passed to the player view.
            mGestureDetector = GestureDetector(this@MessageDetailActivity, object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    if (isLand) {
                        if (clpv.visibility == View.GONE) {
                            cancelHideControllerBar()
                            hideControllerBar(HIDE_DURATION)
                            showControllerBar()
                        } else {
                            cancelHideControllerBar()
                            hideControllerBar()
                        }
                    }
                    return eventPlayerView.onTouchEvent(e)
                }
            })
        }
    }

    /**
     * Clears the player margins, then sets the portrait fish-eye mode.
     */
    override fun initFishEyePortraitUI() {
        updatePlayerViewLayoutParams { b ->
            b.setMargins(0, 0, 0, 0)
        }
        notifyFishEyePortraitMode()
    }

    /**
     * Lays the container below the header and stretches both views across the width down to the
     * root. It sets each device type's video orientation and shows the .thumbnail preview while
     * the player has not started. It also resets scaling to 1.0 and applies the vertical-doorbell
     * layout.
     */
    override fun initNormalPortraitUI() {
        Logger2.log("MessageDetailActivity", "MessageDetailActivity#initNormalPortraitUI, bRealesing=$bRealesing")
        val previewImageView = viewBinding.ivDevicePreview

        // 1. 调整 svEventPlayerView 的约束
        viewBinding.svEventPlayerView.updateLayoutParams<ConstraintLayout.LayoutParams> {
            topToTop = -1
            topToBottom = viewBinding.liveHeader.id
        }

        // 2. 设置播放器控制栏
        updatePlayerViewLayoutParams { b ->
            b.endToEnd = viewBinding.root.id
            b.width = ConstraintLayout.LayoutParams.MATCH_PARENT
            b.bottomToBottom = viewBinding.root.id
            b.topToBottom = ConstraintLayout.LayoutParams.UNSET
            b.setMargins(0, 0, 0, 0)
        }

        // 3. 设置Player的视频方向
        if (isThreeChannelCameraVariant(mCameraInfo)) {
            Logger2.log("MessageDetailActivity", "MessageDetailActivity#initNormalPortraitUI- isRealChannel3MergedCamera")
            playerController.setVideoOrientation(VideoOrientationConstants.REAL_THREE_CHANNEL_DEFAULT)
        } else if (isThreeChannelCamera2Merged(mCameraInfo)) {
            Logger2.log("MessageDetailActivity", "MessageDetailActivity#initNormalPortraitUI- isMerged3ChannelCamera")
            playerController.setVideoOrientation(if(isLand) VideoOrientationConstants.MERGED_THREE_CHANNEL_LAND else VideoOrientationConstants.MERGED_THREE_CHANNEL_PORTRAIT)
            if (bRealesing) {
                val thumbnail = intent.getStringExtra(".thumbnail")
                if (thumbnail != null) {
                    Logger2.log("MessageDetailActivity", "MessageDetailActivity#initNormalPortraitUI- try to show Merged3ChannelCamera thumbnail")
                    previewImageView.visibility = View.VISIBLE
                    previewImageView.previewType = PreviewType.MergedThreeChannelAll
                    Glide.with(this@MessageDetailActivity).asBitmap().load(thumbnail).into(previewImageView)
                }
            }
        } else {
            val cameraInfo = mCameraInfo
            if (cameraInfo != null && isGunBallOfTypeA(cameraInfo)) {
                // Gun-ball cameras use orientation value 1 in portrait; startUpdatingTime switches
                // to 3 in landscape.
                playerController.setVideoOrientation(1)
                if (bRealesing) {
                    val thumbnail = intent.getStringExtra(".thumbnail")
                    if (thumbnail != null) {
                        previewImageView.visibility = View.VISIBLE
                        previewImageView.previewType = PreviewType.Normal
                        Glide.with(this@MessageDetailActivity).asBitmap().load(thumbnail).into(previewImageView)
                    }
                }
            }
        }
        playerController.setScaleRation(1.0f)
        viewBinding.tvTimer.setBackgroundResource(R.drawable.message_detail_portrait_top_bg)
        initPortraitDoorbellView()
    }
    /**
     * Handles rotation, since the activity handles configuration changes itself here. Window flags
     * and system UI come first, then the controller bar and presenter layout, then the bottom
     * sheet and header. The purchase overlay's gravity is worked out again because the rule
     * depends on isLand.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        isLand = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE

        Logger2.i("MsgDetail_Land", "===== onConfigurationChanged START =====")
        Logger2.i(
            "MsgDetail_Land", "isLand=$isLand, " +
                    "orientation=${newConfig.orientation}"
        )

        if (isLand) {
            // Landscape goes full screen and lays out without limits. Portrait keeps the status
            // bar with light icons.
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

        // The sheet is made INVISIBLE in landscape so that it keeps its place, and is shown again
        // in portrait only when rows exist.
        if (isLand) {
            viewBinding.bottomSheet.visibility = View.INVISIBLE
        } else {
            if (typeListSize > 0) {
                viewBinding.bottomSheet.visibility = View.VISIBLE
            }
        }
        updateHeaderHeight(isLand)

        // Same gravity rule as refreshPlayingTime and playCompleted: top in portrait for
        // single-channel devices, centered otherwise.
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

    /**
     * Runs when the player reports state 6.
     */
    override fun prepareToStart() {
        notifyFishEyePortraitMode()
    }

    /**
     * No effect on cameras that are not fish-eye. A 180-degree lens keeps mode 10 and others use 9
     * in portrait, and the mode is stored in mFishEyeMode before it is applied.
     */
    override fun notifyFishEyePortraitMode() {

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

    /**
     * Landscape counterpart: 10 for a 180-degree lens and 8 otherwise.
     */
    override fun notifyFishEyeLandScapeMode() {

        if (mCameraInfo!!.isFishEyeCamera) {
            mFishEyeMode =
                if (FishEyeModeUtils.is180FishEye(mCameraInfo!!.imageType)) {
                    10
                } else {
                    8
                }

            viewBinding.eventPlayerView.setFishEyeMode(mFishEyeMode)
        }
    }
    /**
     * In landscape, back returns to portrait and unchecks full screen instead of leaving; only
     * portrait back closes the screen.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onBackPressed() {
        if (isLand) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            viewBinding.clpv.setFullScreenChecked(false)
        } else super.onBackPressed()
    }

    /**
     * The presenter comes from the lazy property, so the one passed in here is not stored.
     */
    override fun setPresenter(presenter: MessageDetailContract.Presenter) {
    }

    /**
     * Order matters. The camera must be found before the presenter is touched, and the times,
     * region and timeline must be set before presenter.start(). The intent is checked for null
     * first. MAX_PLAY_TIME is loaded before the event-type check returns early. Only event types
     * 84, 85 and 86 continue to the bottom sheet.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_event_detail_new)
        com.arcsoft.closeli.utils.ScreenUtils.setWindowStatusBarColor(this, R.color.clr_white)
        if (intent == null) {
            finish()
            return
        }
        // A missing .CHANNEL_NO falls back to Int.MIN_VALUE, and a camera that cannot be resolved
        // closes the screen.
        val cameraInfo = DeviceManager.getInstance().getCameraInfo(
            intent.getStringExtra(".src"),
            intent.getIntExtra(".CHANNEL_NO", Int.MIN_VALUE)
        )

        if (cameraInfo == null) {
            finish()
            return
        }
        mCameraInfo = cameraInfo

        val channelId = intent.getStringExtra(".CHANNEL_ID")
        if (channelId != null) {
            val config = MultiPlayerConfig.getConfig(cameraInfo)
            for (cfg in config.configs) {
                if (cfg.channelID == channelId) {
                    channelConfig = cfg
                    break
                }
            }
        }

        // Privately shared cameras have the collect frame hidden.
        viewBinding.collectFrame.setVisibility(if (mCameraInfo!!.isPrivateShare) View.GONE else View.VISIBLE)
        SystemUtils.getRealScreen(this, mScreenRealSize)
        mStartTime = intent.getLongExtra(".starttime", 0)
        mEndTime = intent.getLongExtra(".endtime", 0)
        mRegion = intent.getStringExtra(".region")
        if (TextUtils.isEmpty(mRegion)) {
            mRegion = mCameraInfo!!.getRegion()
        }
        // For example, start 1000 and end 31000 gives a duration of 30000 and the timeline [1,
        // 1000, 31000].
        mDuration = (mEndTime - mStartTime)
        mTimelineArray[0] = 1
        mTimelineArray[1] = mStartTime
        mTimelineArray[2] = mEndTime
        // Creates the presenter for this camera and starts it.
        presenter.start()
        bindData()
        // A new value per screen, so each viewing is reported under its own key.
        playerId = System.currentTimeMillis().toString()
        mStaticPlayUtil = StaticPlayUtil(2, mCameraInfo)

        val typeListStr = intent.getStringExtra(".AI_EVENT_TAPE_LIST")
        mEventId = intent.getStringExtra(".AI_EVENT_ID")

        mEventType = intent.getIntExtra(".EVENTTYPE", -1)

        // The package duration is in seconds and is stored in milliseconds, so 6 becomes 6000.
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
            return
        }

        // A non-numeric value makes toInt throw here.
        val feedbackTypeStr = intent.getStringExtra(".AI_EVENT_FEEDBACK_TYPE")
        if (!TextUtils.isEmpty(feedbackTypeStr)) {
            mFeedbackType = feedbackTypeStr!!.toInt()
        }
        // Global feedback markers are cleared before this event's sheet is built.
        // feedbackUpdateEvents sets them again after a successful update.
        Constant.feedbackEventId = ""
        Constant.feedbackType = "-1"

        initBottomSheet(typeListStr)
    }

    /**
     * Releases the wake locker, the pending hide and the refresh loop first. The player is then
     * muted, its MP4 mux handle cleared and the player released, and any exception there is
     * printed and ignored.
     */
    override fun onDestroy() {
        super.onDestroy()
        mWakeLocker.clear()
        cancelHideControllerBar()
        mHandler.removeCallbacksAndMessages(null)
        try {
            playerController.setVolume(0f)
            playerController.setMP4MuxHandle(0L)
            playerController.releasePlayer()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Remembers whether the overlay was up so that onResume can decide whether to keep it.
     */
    override fun onPause() {
        super.onPause()
        mWasPurchaseOverlayShowing = viewBinding.servicePurchase.visibility == View.VISIBLE
        Logger2.d(
            "MessageDetailActivity",
            "lifecycle_pause onPause, mWasPurchaseOverlayShowing=$mWasPurchaseOverlayShowing"
        )
    }

    /**
     * Forwards every state with its extra code and playerId to StaticPlayUtil. It does nothing
     * before onCreate has created the util.
     */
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

    /**
     * Recomputes the cap. Without the cap the overlay and limit are cleared. With the cap, the
     * overlay returns if it was showing or the limit was reached, and is hidden otherwise.
     * initAIDisplayEffectView then refreshes the AI package state.
     */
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

            // A paused player (state 10) that had a running clock has its stamp cleared, so that
            // the old window is not counted once the cap no longer applies.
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

    /**
     * Pauses and stops the refresh loop and delayed hide. onResume does not restart playback by
     * itself.
     */
    override fun onStop() {
        super.onStop()
        playerController.pause()
        cancelHideControllerBar()
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Puts the screen back in its not-started state. It stops timers, resets all cap and seek
     * tracking, and marks the player as released so the next play prepares again. It also resets
     * speed to index 1 and shows the start time. With true it zeroes the progress bar; with false
     * it shows the purchase overlay using the usual gravity rule.
     */
    override fun playCompleted(isReleaseSurface: Boolean) {

        val binding = viewBinding
        cancelHideControllerBar()
        mHandler.removeCallbacksAndMessages(null)

        binding.ivPlay.visibility = View.VISIBLE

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

        if (isReleaseSurface) {
            binding.clpv.setPlayCheckBoxChecked(false)
            binding.clpv.setProgress(0)
            binding.clpv.setCurrentText("00:00:00")
        } else {

            val isSensitived =
                (mCameraInfo != null && isGunBallOfTypeA(mCameraInfo!!)) || isThreeChannelCameraVariant(
                    mCameraInfo
                ) || isThreeChannelCamera2Merged(mCameraInfo)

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

        mCurrentSpeedIndex = 1
        binding.tvFastPlay.text = String.format(
            Locale.getDefault(),
            "x %.1f", getPlayBackSpeedForwardRate(mCurrentSpeedIndex)
        )
        binding.tvLandSpeed.text = String.format(
            Locale.getDefault(),
            "x %.1f", getPlayBackSpeedForwardRate(mCurrentSpeedIndex)
        )

        binding.tvTimer.text =
            SystemUtils.formatEventCurrentTime(
                mStartTime,
                mCameraInfo!!.getTimeZone(IPCamApplication.getContext())
            )

        mWakeLocker.clear()
    }

    /**
     * The refresh callback uses this to queue the next REFRESH_PLAYING_TIME on mHandler.
     */
    fun sendEmptyMessageDelayed(what: Int, delayMillis: Long) {
        mHandler.sendEmptyMessageDelayed(what, delayMillis)
    }
    /**
     * Landscape layout. The container fills its parent and the player is sized to the screen's
     * long side by short side. The device type sets the video orientation or scale, and clpv is
     * attached to the container bottom at its landscape height and hidden after PERIOD. The
     * smart-time views are set up after the next layout pass.
     */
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

            Logger2.logDetail("MsgDetail_Land", "[修改前] 容器: w=${svLp?.width}, h=${svLp?.height}, ratio=${svLp?.dimensionRatio}")
            Logger2.logDetail("MsgDetail_Land", "[修改前] 播放器: w=${playerLp?.width}, h=${playerLp?.height}, ratio=${playerLp?.dimensionRatio}")
            Logger2.logDetail("MsgDetail_Land", "[修改前] 容器实际尺寸: ${binding.svEventPlayerView.width}x${binding.svEventPlayerView.height}")
            Logger2.logDetail("MsgDetail_Land", "[修改前] 播放器实际尺寸: ${binding.eventPlayerView.width}x${binding.eventPlayerView.height}")

            Logger2.logDetail(
                "MsgDetail_Land",
                "设置容器参数: MATCH_PARENT x MATCH_PARENT"
            )
            binding.svEventPlayerView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }

            var playerWidth: Int
            var playerHeight: Int
            val screenWidth = ScreenUtils.getScreenWidth()
            val screenHeight = ScreenUtils.getScreenHeight()
            // The long and short sides are taken whichever way ScreenUtils reports them, so
            // 1080x2400 and 2400x1080 both give a 2400x1080 player.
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

            Logger2.logDetail("MsgDetail_Land", "[修改后] 容器: w=${svLpAfter?.width}, h=${svLpAfter?.height}, ratio=${svLpAfter?.dimensionRatio}")
            Logger2.logDetail("MsgDetail_Land", "[修改后] 播放器: w=${playerLpAfter?.width}, h=${playerLpAfter?.height}, ratio=${playerLpAfter?.dimensionRatio}")

            if (isThreeChannelCameraVariant(mCameraInfo)) {
                Logger2.log(TAG, "${TAG}#showLandCommonUI- isRealChannel3MergedCamera")
                Logger2.logDetail("MsgDetail_Land", "设备类型: 三目合流")
                playerController.setVideoOrientation(VideoOrientationConstants.THREE_CHANNEL_MERGED)
            } else if (isThreeChannelCamera2Merged(mCameraInfo)) {
                Logger2.logDetail("MsgDetail_Land", "设备类型: 假三目合流")
                playerController.setVideoOrientation(VideoOrientationConstants.THREE_CHANNEL_PSEUDO_MERGED)

                if (bRealesing) {
                    val thumbUrl: String? = intent.getStringExtra(".thumbnail")
                    if (thumbUrl != null) {
                        binding.ivDevicePreview.visibility = View.VISIBLE
                        binding.ivDevicePreview.previewType = PreviewType.MergedThreeChannelMain
                        Glide.with(binding.ivDevicePreview).asBitmap()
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
                        binding.ivDevicePreview.previewType = PreviewType.MergedGunBallCenter
                        Glide.with(binding.ivDevicePreview).asBitmap()
                            .load(thumbUrl).into(binding.ivDevicePreview)
                    }
                }
            } else if (mVideoWidth != 0 && mVideoHeight != 0) {
                Logger2.logDetail(
                    "MsgDetail_Land",
                    "设备类型: 普通设备，视频尺寸已知"
                )
                // For a known video size the screen-to-video aspect scales the picture, except in
                // the capped case, which stays at 1.0.
                val shouldScale = !isCloudBaseServiceEnable(mCameraInfo)
                val scaleRatio: Float = mScreenRealSize[0].toFloat() * mVideoHeight / mScreenRealSize[1] / mVideoWidth
                Logger2.logDetail("MsgDetail_Land", "shouldScale=$shouldScale, 计算的scaleRatio=$scaleRatio")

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
            // topToBottom -1 (UNSET) removes any earlier top anchor so that bottomToBottom alone
            // places the bar at the container bottom.
            clpvLp.topToBottom = -1
            clpvLp.bottomToBottom = binding.svEventPlayerView.id
            clpvLp.width = ViewGroup.LayoutParams.MATCH_PARENT
            clpvLp.height =
                this@MessageDetailActivity.resources.getDimensionPixelSize(R.dimen.message_detail_controller_height)
            binding.clpv.setBackgroundColor(this@MessageDetailActivity.resources.getColor(R.color.controller_view_bg))
            binding.clpv.layoutParams = clpvLp

            // The bar fades out 5 s after entering landscape unless something cancels the job.
            hideControllerBar(PERIOD.toLong())
            binding.tvTitle.visibility = View.GONE
            // In the capped case the speed label is hidden in landscape, just as llFunctions is in
            // portrait.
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
            // Posted so that the views it passes have been laid out. One of three smart-time
            // setups is picked, and the middle one also refreshes the base cloud allowance first.
            // The timer starts afterwards even when rlLandContainer is null.
            viewBinding.root.post {
                viewBinding.rlLandContainer?.let {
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
                SmartTimeManager.getInstance().startTimer()
            }
        }
    }

    /**
     * 收藏视频结果
     */
    override fun showCollectResult(status: Int, title: String) {
        // Status 0 is success. QuanZhi872 hardware gets a "check later in the cloud album" toast,
        // and other hardware gets a toast with the title and album name. 20041 has its own failure
        // text, and any other code shows the generic save error.
        when (status) {
            0 -> {
                if (HardwareSolutionEnum.getHardwareSolutionEnum(
                        mCameraInfo!!.dvbHWSP
                    ) == HardwareSolutionEnum.QuanZhi872
                ) {
                    ToastUtils.showShort(R.string.processed_check_it_later_in_the_cloud_album)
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

    /**
     * The dialog cannot be cancelled, so OK is the only way out, and it closes the activity.
     */
    override fun showPlayErrorView() {
        if (isFinishing) {
            return
        }
        val alertDialog =
            com.arcsoft.closeli.utils.UIApiUtils.createAlertBuilder(this@MessageDetailActivity)
                .setMessage(R.string.record_play_open_failed_et)
                .setPositiveButton(resources.getString(R.string.common_btn_ok)) { dialog, _ ->
                    dialog.dismiss()
                    finish()
                }
                .create()
        alertDialog.setCancelable(false)
        alertDialog.show()
    }

    /**
     * Stopping the REFRESH_PLAYING_TIME messages freezes the clock where it stopped.
     */
    override fun showPausedView() {
        Logger2.log(TAG, "user_click showPausedView 显示暂停图标，停止Handler刷新")
        // REFRESH_PLAYING_TIME messages are dropped, which stops the Handler refresh while
        // playback is paused.
        mHandler.removeMessages(REFRESH_PLAYING_TIME)
        mWakeLocker.clear()
        viewBinding.let { it ->
            it.ivPlay.visibility = View.VISIBLE
            it.clpv.setPlayCheckBoxChecked(false)
        }
    }
    /**
     * Called after each start or prepare. For cameras other than fish-eye it reads the video size
     * and sizes both player views: fill in landscape, width:height in portrait. It queues the
     * refresh loop, reapplies speed and volume from mCurrentSpeedIndex, sets the fish-eye mode or
     * device video orientation for the current orientation, and shows the player while hiding the
     * static timer.
     */
    override fun startUpdatingTime() {
        val binding: LayoutEventDetailNewBinding = viewBinding
        Logger2.info(
            "MsgDetail_Land",
            "===== startUpdatingTime START =====",
        )
        Logger2.info(
            "MsgDetail_Land",
            "isLand=" + this.isLand + ", isFishEyeCamera=" + mCameraInfo!!.isFishEyeCamera()
        )

        if (!mCameraInfo!!.isFishEyeCamera()) {
            mVideoWidth = playerController.getVideoWidth()
            mVideoHeight = playerController.getVideoHeight()
            Logger2.debug(
                "MessageDetailActivity",
                "MessageDetailActivity#startUpdatingTime- mVideoWidth=$mVideoWidth, mVideoHeight=$mVideoHeight"
            )
            Logger2.info(
                "MsgDetail_Land",
                "获取视频尺寸: mVideoWidth=" + mVideoWidth + ", mVideoHeight=" + mVideoHeight,
            )

            // 打印当前布局参数
            val svLp = viewBinding.svEventPlayerView.getLayoutParams() as? ConstraintLayout.LayoutParams
            val playerLp = viewBinding.eventPlayerView.getLayoutParams() as? ConstraintLayout.LayoutParams
            Logger2.info(
                "MsgDetail_Land",
                "[修改前] 容器: w=" + svLp?.width + ", h=" + svLp?.height + ", ratio=" + svLp?.dimensionRatio,
            )
            Logger2.info(
                "MsgDetail_Land",
                "[修改前] 播放器: w=" + playerLp?.width + ", h=" + playerLp?.height + ", ratio=" + playerLp?.dimensionRatio,
            )

            // Portrait with an unknown size leaves the layout params unchanged; only landscape or
            // a known size changes them.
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
            val svLp2 = viewBinding.svEventPlayerView.getLayoutParams() as? ConstraintLayout.LayoutParams
            val playerLp2 = viewBinding.eventPlayerView.getLayoutParams() as? ConstraintLayout.LayoutParams
            Logger2.info(
                "MsgDetail_Land",
                "[修改后] 容器: w=" + svLp2?.width + ", h=" + svLp2?.height + ", ratio=" + svLp2?.dimensionRatio,
            )
            Logger2.info(
                "MsgDetail_Land",
                "[修改后] 播放器: w=" + playerLp2?.width + ", h=" + playerLp2?.height + ", ratio=" + playerLp2?.dimensionRatio,
            )
        }

        // The refresh message is queued only if none is pending, so repeated calls never stack
        // duplicates.
        if (!mHandler.hasMessages(REFRESH_PLAYING_TIME)) {
            mHandler.sendEmptyMessage(REFRESH_PLAYING_TIME)
        }
        // Reapplied on every call, so the player follows mCurrentSpeedIndex after each start,
        // prepare or resume that comes through here.
        playerController.setPlaybackSpeed(
            getPlayBackSpeedForwardRate(
                mCurrentSpeedIndex
            )
        )
        playerController.setVolume(if (mCurrentSpeedIndex == 1) 1.0f else 0.0f)
        binding.clpv.setSeekBarEnable(true)

        // Also runs for 180-degree image types even when the camera is not flagged fish-eye.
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
        // Gun-ball cameras use orientation value 3 in landscape and 1 in portrait.
        if (ConvertUtil.isThreeChannelCameraVariant(mCameraInfo)) {
            playerController.setVideoOrientation(if (this.isLand) VideoOrientationConstants.THREE_CHANNEL_VARIANT_LANDSCAPE else VideoOrientationConstants.THREE_CHANNEL_VARIANT_PORTRAIT)
        } else if (ConvertUtil.isThreeChannelCamera2Merged(mCameraInfo)) {
            playerController.setVideoOrientation(if (this.isLand) VideoOrientationConstants.THREE_CHANNEL_MERGED_LANDSCAPE else VideoOrientationConstants.THREE_CHANNEL_MERGED_PORTRAIT)
        } else {
            val cameraInfo = mCameraInfo
            if (cameraInfo != null && ConvertUtil.isGunBallOfTypeA(cameraInfo)) {
                // 枪机视频画面
                playerController.setVideoOrientation(if (this.isLand) 3 else 1)
            }
        }
        viewBinding.eventPlayerView.setVisibility(View.VISIBLE)
        // The static timer is hidden during playback; playCompleted resets its text to the start
        // time.
        binding.tvTimer.setVisibility(View.GONE)

        // Posted so the player view is measured again after the parameter changes above.
        viewBinding.root.post {
            viewBinding.eventPlayerView.requestLayout()
        }
    }

    /**
     * 切换软硬解
     */
    override fun switchVCodec() {
        // Releases the player, switches VCODEC and prepares again. bRealesing is set true before
        // the layout change so the branch at the end prepares through releaseAndPreparePlayer.
        playerController.releasePlayer()
        bRealesing = true
        playerController.switchVCODEC()
        val fl = viewBinding.eventPlayerView.getLayoutParams() as ConstraintLayout.LayoutParams

        // In landscape topMargin flips between 0 and 1, so the new params differ from the old
        // ones.
        if (this.isLand) {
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
                    // With a known size the ratio alternates between width:height and
                    // width:(height-1), for example 1920:1080 and 1920:1079. With no size it
                    // alternates between 16:9 and 16:8.99.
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

        viewBinding.eventPlayerView.setLayoutParams(fl)
        if (bRealesing) {
            // The player is prepared again 300 ms later from mTimelineArray, or from the event
            // start in the capped case.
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
                playerTimeline = longArrayOf(1L, mStartTime.toLong(), mEndTime.toLong())
            } else {
                Logger2.debug(
                    "MessageDetailActivity",
                    "preparePlayer: [有套餐事件] 使用原始时间线 mTimelineArray=" + mTimelineArray.contentToString()
                )
                playerTimeline = mTimelineArray
            }
            playerController.preparePlayer(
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
        // The on state loads an animated GIF through Glide, and the off state uses a static image.
        if (mAIDisplayEffect == 1) {
            // 设置AI影像图标为开启状态
            Glide.with(this)
                .asGif()
                .load(R.mipmap.ai_display_effect_vertical_on)
                .into(viewBinding.ivAiEffect)
        } else {
            // 设置AI影像图标为关闭状态
            viewBinding.ivAiEffect.setImageResource(R.mipmap.ai_display_effect_vertical_off)
        }
    }

    /**
     * Read anew from the player view on every access, so a controller the view replaces is picked
     * up.
     */
    private val playerController: CLXPlayerController
        get() = viewBinding.eventPlayerView.playerController

    /**
     * Sends one rating. The event update uses 1 for good and 2 for bad, and the AI-result feedback
     * uses "0" and "1". An analytics record is sent and the mark row is hidden at once. Background
     * calls follow: updateEvents, which records the global feedback markers on its callback, plus
     * category "2" with birdName for birds or "1" with mCurrentName for faces. A toast confirms
     * the choice.
     */
    private fun feedbackUpdateEvents(
        isBirdFeedback: Boolean,
        clickFamilyFace: Boolean,
        clickGood: Boolean
    ) {
        val typeFeedback = CLGPEventFeedbackProperty()

        val feedback = if (clickGood) 1 else 2
        val feedbackValue = if (clickGood) "0" else "1"
        typeFeedback.value = feedback
        if (clickFamilyFace) {
            // For face feedback, the person id and name come from mSelectName and stay null when
            // nobody was picked or matched.
            typeFeedback.personId = mSelectName?.personId
            typeFeedback.personName = mSelectName?.personName
        }
        typeFeedback.eventId = mEventId

        CLGPManager.getInstance().send(
            "eventLog",
            typeFeedback,
            "AIEvent",
            "Feedback",
            "Event"
        )

        viewBinding.rlMarkEvent.visibility = View.GONE

        lifecycleScope.launch(Dispatchers.Default) {
            Privarex.getInstance().updateEvents(mEventId, 0, feedback) {
                Logger2.log(
                    TAG,
                    "updateEvents feedback result is ${it?.code}"
                )
                Constant.feedbackEventId = mEventId.toString()
                Constant.feedbackType = feedback.toString()
            }
        }
        if (isBirdFeedback) {
            lifecycleScope.launch(Dispatchers.Default) {

                val jsonObject = JSONObject()
                jsonObject.put("eventId", mEventId)
                jsonObject.put("suggest", this@MessageDetailActivity.birdName)
                Privarex.getInstance().feedbackAiResult(
                    "2",
                    feedbackValue,
                    jsonObject.toString()
                ) {
                    Logger2.log(
                        TAG,
                        "updateEvents feedbackAiResult result is ${it?.code}"
                    )
                }
            }
        } else if (clickFamilyFace) {
            lifecycleScope.launch(Dispatchers.Default) {
                val jsonObject = JSONObject()
                jsonObject.put("eventId", mEventId)
                jsonObject.put("suggest", mCurrentName)
                Privarex.getInstance().feedbackAiResult(
                    "1",
                    feedbackValue,
                    jsonObject.toString()
                ) {
                    Logger2.log(
                        TAG,
                        "updateEvents feedbackAiResult result is ${it?.code}"
                    )
                }
            }
        }

        if (clickGood) {
            ToastUtils.showShort(R.string.message_ai_feedback_good_tip)
        } else {
            ToastUtils.showShort(R.string.message_ai_feedback_bad_tip)
        }

    }

    /**
     * Runs on the Default dispatcher. A non-empty response replaces mFaceList and matches
     * mSelectName to mCurrentName. A null or empty response leaves the previous list untouched.
     */
    private fun getEventFaceList() {
        lifecycleScope.launch(Dispatchers.Default) {
            Privarex.getInstance().getFaceInfoList {
                if (it.faceList != null && !it.faceList.isNullOrEmpty()) {
                    mFaceList.clear()
                    it.faceList?.forEach { mFaceList.add(it) }
                    mSelectName = mFaceList.firstOrNull { it.personName == mCurrentName }
                    Logger2.log(TAG, "getEventFaceList mFaceList size is ${mFaceList.size}")
                }
            }
        }

    }

    /**
     * Accepts JSON whose "persons" array has exactly one entry with personType above 0. Parse
     * errors, other counts or type 0 and below give null. mCurrentName is set before the type
     * check, so types other than 1 and 2 set it and still return null. The returned extra carries
     * the localized stranger or family text in place of the bare name.
     */
    private fun getEventFaceRecognitionSubType(data: String): FaceRecognitionExtra? {
        val extra = kotlin.runCatching {
            val personArray = JSONObject(data).optJSONArray("persons")
            if (personArray != null && personArray.length() == 1) {
                val person = personArray.getJSONObject(0)
                FaceRecognitionExtra(person.optInt("personType", -1), person.optString("personName", ""))
            } else {
                null
            }
        }.getOrNull()?.takeIf {
            it.personType > 0
        } ?: return null
        val (personType, personName) = extra
        mCurrentName = personName
        // person type 2 is a stranger, 1 a family member
        val msg = when (extra.personType) {
            2 -> IPCamApplication.getContext().getString(R.string.message_event_face_stranger, personName)
            1 -> IPCamApplication.getContext().getString(R.string.message_event_face_family, personName)
            else -> return null
        }
        return FaceRecognitionExtra(personType, msg)
    }

    /**
     * Any earlier pending hide is cancelled. A delay of 0 or less fades out at once; otherwise a
     * lifecycleScope coroutine waits and then fades out, and it is cancelled with the lifecycle.
     * The header fades only when it is visible.
     */
    private fun hideControllerBar(delay: Long = 0L) {
        Logger2.log(TAG, "MessageDetailActivity#hideControllerBar- delay $delay, isLand=$isLand")
        hideControllerBarJob?.cancel()
        val action = {
            viewBinding.clpv.apply {
                startAnimation(fadeOutAnim)
            }
            if (viewBinding.liveHeader.visibility == View.VISIBLE) {
                viewBinding.liveHeader.startAnimation(fadeOutAnim)
            }
        }
        if (delay <= 0) {
            action()
        } else {
            hideControllerBarJob = lifecycleScope.launch {
                kotlinx.coroutines.delay(delay)
                action()
            }
        }
    }

    /**
     * Pushes the current mAIDisplayEffect value to the player without changing it.
     */
    private fun applyAIDisplayEffect() {
        playerController.setDisplayEffect(mAIDisplayEffect)
    }

    /**
     * Same decision as onAIEffectIconClicked, made on this activity directly.
     */
    private fun onAIDisplayEffectClicked(view: View) {
        // 1 means the AI display effect is currently on
        if (mAIDisplayEffect == 1) {
            showAICloseDialog()
        } else {
            setDisplayEffect()
        }
    }

    /** Turns the AI picture effect off. */
    private fun closeAiDisplayEffect() {
        // The state is set to 0 first, so the icon and player read the off value.
        mAIDisplayEffect = 0
        updateIvAiEffectIcon()
        applyAIDisplayEffect()
    }

    /** Shows the control bar when it is hidden and hides it when it shows. */
    private fun changeVisibility() {
        // Cancelling first stops a pending hide from firing right after the bar has been shown.
        cancelHideControllerBar()
        if (viewBinding.clpv.visibility == View.VISIBLE) hideControllerBar() else showControllerBar()
    }

    /** Landscape (either way round) for full screen, else portrait. */
    private fun setScreenOrientation(isLandscape: Boolean) {
        requestedOrientation =
            if (isLandscape) ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * Used by the channel-item callback to send PTZ commands to the player view.
     */
    private fun getPlayerView(): CLXPlayerView? = viewBinding.eventPlayerView

    /** Fetches what unlocks the whole event video: the camera's base cloud allowance. */
    private fun preFetchUnlockLiveCard(refresh: Boolean) {
        val cameraInfo = mCameraInfo ?: return
        // Refreshes when forced or when base cloud is not yet activated for the camera. The shown
        // caller always forces it.
        if (refresh || !ServicePackageManager.isBaseCloudActivated(cameraInfo.srcId)) {
            ServicePackageManager.refreshBaseCloudAllow(mutableListOf(cameraInfo))
        }
    }
}
