package com.arcsoft.privarex.dhmain2.eventmessage.detail

import android.content.Intent
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import com.arcsoft.privarex.R
import com.arcsoft.privarex.adddevice.utils.StaticPlayUtil
import com.arcsoft.privarex.dhlive.common.IMultiPlayerConfig
import com.arcsoft.privarex.servicepackage.isCloudServiceNotAvailable
import com.arcsoft.privarex.ui.PreviewType
import com.arcsoft.closeli.utils.BaseFragmentActivity
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.ex.getPlayBackSpeedForwardRate
import com.arcsoft.privarex.utils.ex.isCloudBaseServiceEnable
import com.arcsoft.privarex.utils.ex.onClick
import com.arcsoft.privarex.utils.ex.useHardwareDecode
import com.bumptech.glide.Glide
import com.privarex.devicecomponents.CameraInfo
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.player.CLXPlayerDelegate
import com.v2.clsdk.player.CLXPlayerView
import orientation.VideoOrientationConstants
import app.devicemodel.isGunBallOfTypeA
import app.devicemodel.isThreeChannelCamera2Merged
import app.devicemodel.isThreeChannelCameraVariant
import java.util.Locale

class MessageDetailActivity : BaseFragmentActivity(), MessageDetailContract.View {

    private var isLand = false

    private var mDuration: Long = 0

    private var mStaticPlayUtil: StaticPlayUtil? = null
    private var playerId: String? = null

    private var mRegion: String? = null

    private val mTimelineArray: LongArray
    private var mStartTime: Long = 0
    private var mEndTime: Long = 0
    private var hasAiServicePackage: Boolean = false


    private var mCameraInfo: CameraInfo? = null

    private var mGestureDetector: GestureDetector? = null

    private var MAX_PLAY_TIME = 6000L // 服务未准入时限定从播放起点开始播放N秒
    private var mSeekTargetTime: Long = -1
    private var mHasReachedPlayLimit = false // 标记：进度条拖动后是否已达到播放上限
    private var mPlayStartSystemTime: Long = 0 // 记录点击播放键的系统时间，连续播放不重置
    private var mSeekStartSystemTime: Long = 0

    private var mCurrentSpeedIndex: Int = 0
    private lateinit var channelConfig: IMultiPlayerConfig
    private var bRealesing: Boolean = false
    private val mainPlayerStatusDelegate: CLXPlayerDelegate
    private val speedTextViewListener: View.OnClickListener

    override fun initCommonPortraitUI() {
        getViewBinding().apply {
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
                l = getViewBinding().svEventPlayerView.id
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
            // The functions row is hidden whenever isCloudBaseServiceEnable() is true.
            llFunctions.visibility = if (mCameraInfo.isCloudBaseServiceEnable()) View.GONE else View.VISIBLE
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
        getViewBinding().apply {
            // Touches on the root layout are forwarded to the player view, so gestures work
            // outside its own bounds.
            tclRoot.registerListener { event -> eventPlayerView.onTouchEvent(event) }
            ivBack.onClick {
                onBackPressed()
            }
            // Status is reported before the player view is initialised, using whatever state
            // eventPlayerView has at this point.
            mStaticPlayUtil?.updateStatus(
                1001,
                0,
                playerId,
                false,
                SystemUtils.getPlayExtraInfo(getPlayerController(), eventPlayerView, mCameraInfo),
                SystemUtils.getPlayMode(eventPlayerView)
            )
            // 设置通道
            eventPlayerView.setUseChannel(channelConfig.channelName)
            // mCameraInfo must be set before this method runs; the non-null assertions throw
            // otherwise.
            eventPlayerView.init(mCameraInfo!!.isFishEyeCamera,
                mCameraInfo!!.useHardwareDecode(true),
                mCameraInfo,
                false)
            eventPlayerView.setTouchEnabled(true)
            eventPlayerView.innerDataSource = object : CLXPlayerView.InnerDataSource {
                override val cameraInfo: CameraInfo?
                    get() = mCameraInfo
                override val timelineFiles: IntArray
                    get() = getPlayerController().timeLine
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

                var lastDoubleClickTime: Long = 0
                override fun onDoubleClick() {
                    // Double clicks arriving within 300 ms of the previous handled one are
                    // dropped, so one gesture cannot toggle orientation twice.
                    if (System.currentTimeMillis() - lastDoubleClickTime <= 300) {
                        return
                    }
                    lastDoubleClickTime = System.currentTimeMillis()

                    // A double click only acts in portrait; in landscape it is ignored.
                    if (!isLand) {
                        changeVisibility()
                        setScreenOrientation(isLand)
                    }
                }

                override fun onClick() {
                    // Single taps only toggle the controller bar in landscape. A shown bar hides
                    // itself after 5000 ms.
                    if (!isLand) {
                        return
                    }
                    if (clpv.visibility == View.GONE) {
                        cancelHideControllerBar()
                        hideControllerBar(5000)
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
            getPlayerController().setPlayerStateDelegate(mainPlayerStatusDelegate)

            // 服务未准入
            var timeLine = mTimelineArray
            // When isCloudBaseServiceEnable() is true, mTimelineArray is ignored and playback
            // covers only the span from mStartTime to mEndTime. This uses the same three-element
            // form that seeks build later.
            if (mCameraInfo.isCloudBaseServiceEnable()) {
                // 强制从开始时间播放
                timeLine = longArrayOf(1, mStartTime, mEndTime)
                Logger2.log("MessageDetailActivity", "initCommonView: [无套餐事件] 强制从开始时间播放 mStartTime=$mStartTime")
            } else {
                // 有套餐，使用原始时间线
                Logger2.log("MessageDetailActivity", "initCommonView: [有套餐事件] 使用原始时间线 mTimelineArray=${mTimelineArray.contentToString()}")
            }
            // The player is prepared and started immediately, before the play button is pressed.
            // The button only restarts it and hides itself.
            getPlayerController().preparePlayer(mRegion, timeLine, null, null)
            getPlayerController().start()
            openNoiseReduction(mCameraInfo)
            ivPlay.onClick {
                getPlayerController().start()
                ivPlay.visibility = View.GONE
                // The play-start time is only recorded when the playback limit applies.
                if (mCameraInfo.isCloudBaseServiceEnable()) {
                    mPlayStartSystemTime = System.currentTimeMillis()
                }
            }
            clpv.apply {
                setCurrentText("00:00:00")
                //开始播放回调。
                setPlayCheckBoxListener { buttonView, isChecked ->
                    if (isChecked) {
                        // Resume is posted so it runs after the checkbox has finished dispatching
                        // its change. The play icon is hidden right away.
                        buttonView.post { getPlayerController().resume() }
                        getViewBinding().ivPlay.visibility = View.GONE
                    } else {
                        getPlayerController().pause()
                        getViewBinding().ivPlay.visibility = View.VISIBLE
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
                                // Progress runs from 0 to 1000 per mille of mDuration, so this
                                // snaps the thumb 200 ms past the limit. For example, mDuration =
                                // 20000 and MAX_PLAY_TIME = 6000 give (6000 + 200) * 1000 / 20000
                                // = 310. With mDuration = 0, currentPlayTime is 0, so this
                                // division is never reached.
                                val maxProgress = (MAX_PLAY_TIME + 200) * 1000 / mDuration
                                seekBar.progress = maxProgress.toInt()
                            }
                        }
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar) {
                        // While dragging in landscape, the pending auto-hide is cancelled.
                        // onStopTrackingTouch schedules it again unless the limit branch returns
                        // early.
                        if (isLand) {
                            cancelHideControllerBar()
                        }
                    }

                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                        var progress = mDuration * seekBar.progress / 1000
                        // 到底部的进度条特殊处理
                        if (mDuration == progress) {
                            progress = mDuration - 1
                        }
                        clpv.setCurrentText(SystemUtils.formatEventTime(progress))
                        // 服务未准入时，拖动到MAX_PLAY_TIME时暂停并显示立即购买
                        if (mCameraInfo.isCloudBaseServiceEnable() && progress >= MAX_PLAY_TIME) {
                            getPlayerController().pause()
                            mHasReachedPlayLimit = true
                            // Zero marks that no uninterrupted playback run is in progress, so the
                            // next run starts its own timing.
                            mPlayStartSystemTime = 0
                            getViewBinding().ivPlay.visibility = View.VISIBLE
                            getViewBinding().clpv.setPlayCheckBoxChecked(false)
                            // 显示立即购买提示
                            val cameraInfo = mCameraInfo
                            // Gun-ball and three-channel cameras always get a vertically centred
                            // overlay. Other cameras get a top-aligned overlay, but only in
                            // portrait.
                            val singleChannelThreeLensRes = (cameraInfo != null && isGunBallOfTypeA(cameraInfo)) || isThreeChannelCameraVariant(
                                mCameraInfo
                            ) || isThreeChannelCamera2Merged(mCameraInfo)

                            if (!isLand && !singleChannelThreeLensRes) {
                                getViewBinding().servicePurchase.gravity = Gravity.TOP
                            } else {
                                getViewBinding().servicePurchase.gravity = Gravity.CENTER_VERTICAL
                            }
                            getViewBinding().servicePurchase.visibility = View.VISIBLE
                            // 显示购买提示后调整播放视频大小
                            getViewBinding().servicePurchase.post { this@MessageDetailActivity.adjustPlayerHeightForPurchaseOverlay() }
                            // Returning here also skips the delayed hide of the controller bar
                            // below. In landscape the bar stays up next to the purchase overlay.
                            return  // 不继续执行 seek
                        } else if (mCameraInfo.isCloudBaseServiceEnable() && progress < MAX_PLAY_TIME) {
                            // 拖动进度条恢复服务权限，支持继续拖动
                            mHasReachedPlayLimit = false
                            mPlayStartSystemTime = 0
                            getViewBinding().servicePurchase.visibility = View.GONE
                            // 恢复播放视频大小
                            restorePlayerHeight()
                        }
                        val startTime = mStartTime + progress
                        // Any target within 500 ms of mEndTime is treated as the end of the clip,
                        // and no seek is issued for it.
                        if (startTime >= mEndTime - 500) {
                            playCompleted(false)
                            return
                        } else {
                            val timeLine = longArrayOf(1, startTime, mEndTime)
                            // When bRealesing is set, the player is re-prepared with the new
                            // timeline instead of seeking. The flag is cleared afterwards, so only
                            // the first drag after a release takes this path.
                            if (bRealesing) {
                                releaseAndPreparePlayer(mRegion, timeLine)
                                clpv.setPlayCheckBoxChecked(true)
                                ivPlay.visibility = View.GONE
                                bRealesing = false
                                mSeekTargetTime = progress
                                mSeekStartSystemTime = System.currentTimeMillis()
                            } else {
                                val playerStatus = getPlayerController().getPlayStatus()
                                mSeekTargetTime = progress
                                mSeekStartSystemTime = System.currentTimeMillis()
                                // 播放器状态码：9 时只执行 seek，10 时需先恢复播放
                                if (playerStatus != 9) {
                                    // In any status other than 9, the checkbox is forced to
                                    // checked and the play icon is hidden after seeking, whether
                                    // or not start() was called.
                                    if (playerStatus == 10) {
                                        getPlayerController().start()
                                    }
                                    getPlayerController().seek(0, timeLine)
                                    clpv.setPlayCheckBoxChecked(true)
                                    ivPlay.visibility = View.GONE
                                } else {
                                    getPlayerController().seek(0, timeLine)
                                }
                            }
                        }

                        // 拖动进度条之后延时隐藏控制栏
                        if (isLand) {
                            // Re-arms the 5000 ms auto-hide that onStartTrackingTouch cancelled.
                            hideControllerBar(5000)
                        }
                    }
                })
                setSeekBarEnable(false)
                enableFullScreen(true)
            }

            tvFastPlay.text = String.format(Locale.getDefault(), "x %.1f", getPlayBackSpeedForwardRate(mCurrentSpeedIndex))
            tvFastPlay.setOnClickListener(speedTextViewListener)
            tvLandSpeed.setOnClickListener(speedTextViewListener)
            tvLandSpeed.text = String.format(Locale.getDefault(), "x %.1f", getPlayBackSpeedForwardRate(mCurrentSpeedIndex))
            if (mCameraInfo?.isCloudServiceNotAvailable == true) {
                ivCollect.isEnabled = false
                ivCollectTitle.setTextColor(resources.getColor(R.color.theme_txt_disable_30p))
            }
            ivCollect.onClick {
                Utils.startCollectProblem(this@MessageDetailActivity, mCameraInfo)
            }
            mGestureDetector = GestureDetector(this@MessageDetailActivity, object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    // Taps are handled only in landscape, but every tap is still passed on to the
                    // player view.
                    if (isLand) {
                        if (clpv.visibility == View.GONE) {
                            cancelHideControllerBar()
                            hideControllerBar(5000)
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


    override fun initFishEyePortraitUI() {
        updatePlayerViewLayoutParams { b ->
            b.setMargins(0, 0, 0, 0)
        }
        notifyFishEyePortraitMode()
    }

    override fun initNormalPortraitUI() {
        Logger2.log("MessageDetailActivity", "MessageDetailActivity#initNormalPortraitUI, bRealesing=$bRealesing")
        val previewImageView = getViewBinding().ivDevicePreview

        // 1. 调整 svEventPlayerView 的约束
        getViewBinding().svEventPlayerView.updateLayoutParams<ConstraintLayout.LayoutParams> {
            i = -1
            j = getViewBinding().liveHeader.id
        }

        // 2. 设置播放器控制栏
        updatePlayerViewLayoutParams { b ->
            b.endToEnd = getViewBinding().root.id
            b.width = ConstraintLayout.LayoutParams.MATCH_PARENT
            b.bottomToBottom = getViewBinding().root.id
            b.topToBottom = ConstraintLayout.LayoutParams.UNSET
            b.setMargins(0, 0, 0, 0)
        }

        // 3. 设置Player的视频方向
        if (isThreeChannelCameraVariant(mCameraInfo)) {
            Logger2.log("MessageDetailActivity", "MessageDetailActivity#initNormalPortraitUI- isRealChannel3MergedCamera")
            getPlayerController().setVideoOrientation(VideoOrientationConstants.REAL_THREE_CHANNEL_DEFAULT)
        } else if (isThreeChannelCamera2Merged(mCameraInfo)) {
            Logger2.log("MessageDetailActivity", "MessageDetailActivity#initNormalPortraitUI- isMerged3ChannelCamera")
            getPlayerController().setVideoOrientation(if(isLand) VideoOrientationConstants.MERGED_THREE_CHANNEL_LAND else VideoOrientationConstants.MERGED_THREE_CHANNEL_PORTRAIT)
            // The intent thumbnail is shown only while bRealesing is set, and only if the
            // ".thumbnail" extra is present.
            if (bRealesing) {
                val thumbnail = intent.getStringExtra(".thumbnail")
                if (thumbnail != null) {
                    Logger2.log("MessageDetailActivity", "MessageDetailActivity#initNormalPortraitUI- try to show Merged3ChannelCamera thumbnail")
                    previewImageView.visibility = View.VISIBLE
                    previewImageView.setPreviewType(PreviewType.MergedThreeChannelAll)
                    Glide.with(this@MessageDetailActivity).b().load(thumbnail).into(previewImageView)
                }
            }
        } else {
            val cameraInfo = mCameraInfo
            if (cameraInfo != null && isGunBallOfTypeA(cameraInfo)) {
                // Gun-ball type A cameras get orientation 1. Other cameras keep whatever
                // orientation the controller already has.
                getPlayerController().setVideoOrientation(1)
                if (bRealesing) {
                    val thumbnail = intent.getStringExtra(".thumbnail")
                    if (thumbnail != null) {
                        previewImageView.visibility = View.VISIBLE
                        previewImageView.setPreviewType(PreviewType.Normal)
                        Glide.with(this@MessageDetailActivity).b().load(thumbnail).into(previewImageView)
                    }
                }
            }
        }
        // Portrait always resets the scale to 1.0.
        getPlayerController().setScaleRation(1.0f)
        getViewBinding().tvTimer.setBackgroundResource(R.drawable.message_detail_portrait_top_bg)
        initPortraitDoorbellView()
    }
}
