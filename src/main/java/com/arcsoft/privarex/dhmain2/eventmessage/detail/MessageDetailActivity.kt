package com.arcsoft.privarex.dhmain2.eventmessage.detail

import android.os.Handler
import android.text.TextUtils
import android.view.GestureDetector
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.privarex.R
import com.arcsoft.privarex.adddevice.utils.StaticPlayUtil
import com.arcsoft.privarex.aplink.MoreActionSheet
import com.arcsoft.privarex.databinding.LayoutEventDetailNewBinding
import com.arcsoft.privarex.dhlive.common.IMultiPlayerConfig
import com.arcsoft.privarex.dhlive.common.PortraitDoorbellPlayerType
import com.arcsoft.privarex.dhlive.common.SingleCameraConfig
import com.arcsoft.privarex.dialog.AiAccuracyBirdDialog
import com.arcsoft.privarex.dialog.AiAccuracyFaceDialog
import com.arcsoft.closeli.utils.BaseFragmentActivity
import com.arcsoft.privarex.utils.WakeupHelper
import com.arcsoft.privarex.utils.WeakHandler
import com.arcsoft.privarex.utils.ex.ActivityBinderLazy
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.privarex.utils.ex.isCloudBaseServiceEnable
import com.privarex.devicecomponents.CameraInfo
import com.cmmf.MediaPlayer.CMMFMediaPlayer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.v2.clhttpclient.api.model.FaceBaseResult
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.player.CLXPlayerDelegate
import com.v2.clsdk.player.CLXPlayerInterface
import app.devicemodel.isGunBallOfTypeA
import app.devicemodel.isThreeChannelCamera2Merged
import app.devicemodel.isThreeChannelCameraVariant
import app.devicemodel.isVerticalDoorbell
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import scalemode.ScaleType

/**
 * 消息详情
 */
class MessageDetailActivity : BaseFragmentActivity(), MessageDetailContract.View {
    var isLand: Boolean = false
    private val viewBinding by ActivityBinderLazy(LayoutEventDetailNewBinding::class.java, this)

    private val presenter: BaseDetailPresenter by lazy {
        BaseDetailPresenter(this, this)
    }
    private var mIsReplayingAfterLimit = false
    /**
     * Built on first use without synchronization, so it must only be touched from one thread.
     */
    private val fadeInAnim by lazy(LazyThreadSafetyMode.NONE) {
        AnimationUtils.loadAnimation(this, R.anim.message_detail_fade_in).apply {
            setAnimationListener(FadeInAnimListener(this@MessageDetailActivity))
        }
    }
    private val fadeOutAnim by lazy(LazyThreadSafetyMode.NONE) {
        AnimationUtils.loadAnimation(this, R.anim.message_detail_fade_out).apply {
            setAnimationListener(FadeOutAnimListener(this@MessageDetailActivity))
        }
    }

    private var mStartTime: Long = 0        //消息开始时间
    var mDuration: Long = 0         //消息持续时间
    private var mEndTime: Long = 0          //消息结束时间

    private var mCurrentSpeedIndex = 1
    private var mVideoWidth = 0
    private var mVideoHeight = 0
    private val mTimelineArray = LongArray(3)
    private var MAX_PLAY_TIME: Long = 6000L
    // 播放开始的系统时间
    private var mPlayStartSystemTime: Long = 0L
    // 通过seek()方法调用时，seek的目标时间点和实际播放开始时的时间点
    private var mSeekTargetTime: Long = -1L
    private var mSeekPlaybackStartSystemTime: Long = 0L
    // 调用seek()方法请求后记录时间点
    private var mSeekStartSystemTime: Long = 0L
    // 标记是否已达到播放时长限制
    private var mHasReachedPlayLimit = false
    private var mWasPurchaseOverlayShowing = false

    // 数据源
    private var mEventId: String? = null
    private var mRegion: String? = null
    private var playerId: String? = null
    private var mEventType: Int? = -1
    private var typeListSize = 0

    private var channelConfig: IMultiPlayerConfig = SingleCameraConfig.Channel720p  // 多路摄像头的播放配置
    private var mSelectName: FaceBaseResult.PersonInfos? = null
    private var mFishEyeMode = 1        //当前播放视频的投影模式
    private val mScreenRealSize: IntArray = intArrayOf(0, 0)
    private var mStaticPlayUtil: StaticPlayUtil? = null
    private var mGestureDetector: GestureDetector? = null
    private var initialY = 0f
    private var mWakeLocker = WakeupHelper(IPCamApplication.getContext())
    private var mFeedbackType: Int = -1
    private var mCameraInfo: CameraInfo? = null
    private var hideControllerBarJob: Job? = null
    private val mHandlerCallback = Handler.Callback {
        when (it.what) {
            // Returning true marks the message as handled; any other message falls through and
            // returns false.
            REFRESH_PLAYING_TIME -> {
                startUpdatingTime()
                return@Callback true
            }
            else -> {
            }
        }
        return@Callback false
    }
    private val mHandler = WeakHandler(mHandlerCallback)

    private var bRealesing = true

    var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>? = null


    private val mainPlayerStatusDelegate: CLXPlayerDelegate = object : CLXPlayerDelegate {
        override fun onPlayerVideoSize(player: CLXPlayerInterface?, width: Int, height: Int) {}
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
                    // Clearing the replay flag here stops a later prepare from auto-starting
                    // playback.
                    mIsReplayingAfterLimit = false
                    viewBinding.clpv.setSeekBarEnable(true)
                    viewBinding.ivPlay.isEnabled = true
                }
                // prepared to start
                6 -> {
                    prepareToStart()
                    // 达到播放限制后重播：准备完成后调用 start()
                    if (mIsReplayingAfterLimit) {
                        // 延迟 50ms 再开始播放
                        viewBinding.root.postDelayed({
                            // The player may have reached state 9 within the 50 ms; this avoids
                            // calling start() a second time.
                            if (playerController.playStatus != 9) {
                                playerController.start()
                            }
                        }, 50)
                    }
                }
                // 播放暂停
                10 -> {
                    // Once the play limit is reached the paused view stays hidden; the seek bar
                    // and play button are re-enabled either way.
                    if (!mHasReachedPlayLimit) {
                        showPausedView()
                    }
                    viewBinding.clpv.setSeekBarEnable(true)
                    viewBinding.ivPlay.isEnabled = true
                }
                // 结束
                11 -> {
                    playCompleted(true)
                }
                8 -> {
                    hidePlayerLoading()
                    viewBinding.clpv.setSeekBarEnable(true)
                    viewBinding.ivPlay.isEnabled = true
                }
                // 开始播放
                9 -> {
                    // Cleared on every start.
                    bRealesing = false
                    hidePlayerLoading()
                    hidePlayIconView()
                    if (mIsReplayingAfterLimit) {
                        mIsReplayingAfterLimit = false
                    }
                    // Records the playback start for a pending seek only once, on the first start
                    // after the seek request.
                    if (mSeekTargetTime >= 0 && mSeekStartSystemTime > 0 && mSeekPlaybackStartSystemTime == 0L) {
                        mSeekPlaybackStartSystemTime = System.currentTimeMillis()
                    }
                    // 记录开始播放的系统时间
                    if (mCameraInfo.isCloudBaseServiceEnable() &&
                        mPlayStartSystemTime == 0L && !mHasReachedPlayLimit
                    ) {
                        mPlayStartSystemTime = System.currentTimeMillis()
                    }
                    startUpdatingTime()
                    // 竖版门铃调整缩放模式
                    if (isVerticalDoorbell(mCameraInfo)) {
                        // The scale mode is applied again on every start, not only the first.
                        viewBinding.eventPlayerView.playerController?.setScaleMode(ScaleType.T1)
                    }
                    viewBinding.clpv.setSeekBarEnable(true)
                    viewBinding.ivPlay.isEnabled = true
                }
                7 -> {
                    showPlayerLoading()
                    // The purchase overlay is hidden whenever loading begins.
                    viewBinding.servicePurchase.isVisible = false
                    viewBinding.clpv.setSeekBarEnable(false)
                    viewBinding.ivPlay.isEnabled = false
                    // Stops the time refresh loop while loading; state 9 restarts it through
                    // startUpdatingTime().
                    mHandler.removeMessages(REFRESH_PLAYING_TIME)
                }
            }
        }
    }


    companion object {
        private const val TAG = "MessageDetailActivity"
        private const val TAG_LAND = "MsgDetail_Land"
        private const val DEFAULT_MAX_PLAY_TIME = 6000L
        private const val HIDE_DURATION: Long = 5000L
        private const val REFRESH_PLAYING_TIME = 2
        private const val REFRESH_INTERVAL: Long = 200L
    }

    private var hasAiServicePackage: Boolean = false
    private val portraitDoorbellPlayerType =
        MutableStateFlow(PortraitDoorbellPlayerType.Full)
    private val speedTextViewListener = View.OnClickListener { v: View ->
        if (!viewBinding.clpv.enableSpeedControlBar || viewBinding.clpv.playingState == 11) {
            return@OnClickListener
        }
        if (viewBinding.clpv.isSpeedBarControlVisible()) {
            // Hiding cancels the pending auto-hide job; showing stops the control bar's auto-hide
            // so the speed bar stays up.
            cancelHideControllerBar()
            viewBinding.clpv.hideSpeedBarControl()
        } else {
            viewBinding.clpv.showSpeedBarControl()
            viewBinding.clpv.stopHideControlBarView()
        }
    }

    private var mAIDisplayEffect = 1
    private var birdName: String = ""
    private var birdDesc: String = ""
    private var mFaceList: List<FaceBaseResult.PersonInfos> = ArrayList()
    private var mCurrentName: String? = ""

    private fun adjustPlayerHeightForPurchaseOverlay() {
        val cameraInfo = mCameraInfo
        // 多路设备不调整播放器高度
        val isMultiChannel = (cameraInfo != null && isGunBallOfTypeA(cameraInfo)) ||
            isThreeChannelCamera2Merged(mCameraInfo) || isThreeChannelCameraVariant(mCameraInfo)
        if (!isLand && !isMultiChannel) {
            // Measures at the current width with unbounded height to get the overlay's full
            // content height, not its clipped layout height. Before layout the width is 0.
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
            // Overlay taller than 90% of the player grows the player to 110% of the overlay. With
            // a 600 px player and a 560 px overlay, 560 > 540, so the height becomes 616.
            if (overlayContentHeight > currentPlayerHeight * 0.9f) {
                val newHeight = (overlayContentHeight * 1.1f).toInt()
                Logger2.debug(
                    TAG,
                    "adjustPlayerHeightForPurchaseOverlay: \u6d6e\u5c42\u5185\u5bb9\u8fc7\u9ad8\uff0c\u8c03\u6574\u64ad\u653e\u5668\u9ad8\u5ea6\u4e3a $newHeight"
                )
                viewBinding.svEventPlayerView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    height = newHeight
                    // Clearing the ratio lets the fixed height take effect instead of a height
                    // derived from the width.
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

    private fun bindData() {
        // The image level is the enum ordinal, so reordering PortraitDoorbellPlayerType changes
        // which icon is shown.
        portraitDoorbellPlayerType.collect(lifecycleScope) { type ->
            viewBinding.btnSwitchPortraitDoorbellPlayerType.setImageLevel(type.ordinal)
        }
    }

    private fun cancelHideControllerBar() {
        hideControllerBarJob?.cancel()
    }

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
            // With no faces to choose from, feedback is sent directly as inaccurate without
            // opening the dialog.
            if (!isAccurate && mFaceList.size > 0) {
                val dialog = AiAccuracyFaceDialog()
                // Sends the accuracy chosen in the dialog, not the isAccurate value passed in.
                dialog.setOnConfirmListener { accurate: Boolean ->
                    feedbackUpdateEvents(false, true, accurate)
                }
                dialog.setOnNameListener { _: Boolean ->
                    val names = ArrayList(mFaceList.map { it.personName })
                    // indexOf gives -1 when mCurrentName is null or not in the list.
                    val selectedIndex = names.indexOf(mCurrentName)
                    MoreActionSheet.show(dialog.activity, names, selectedIndex)
                        .setOnActionClickListener { index ->
                            mSelectName = mFaceList[index]
                            mCurrentName = mSelectName!!.personName
                            dialog.setCurrentName(mSelectName!!.personName)
                        }
                }
                // Shows the name picked earlier, if any, when the dialog opens.
                mCurrentName?.let { dialog.setCurrentName(it) }
                dialog.show(supportFragmentManager, "AiAccuracyFaceDialog")
            } else {
                feedbackUpdateEvents(false, true, isAccurate)
            }
        } else {
            feedbackUpdateEvents(false, false, isAccurate)
        }
    }

}
