/*
 * Drives one full-screen camera player for a multi-channel live page: it sets up the player view,
 * talk and purchase buttons, and a row of function buttons, then reacts to a shared activity view
 * model. The constructor runs initPlayer, initViews and bindPlayerStatus, which subscribe to the
 * view model's flows. From then on, events from the flows change button state, labels, layout and
 * scale, and the view model receives UI updates back through operateSettingForUI. The controller
 * taken from the player view is the shared state behind live, timeline, pause, stop, record and
 * snapshot calls. Touches on the video turn a single-finger drag into a pan-tilt step request, and
 * a queued handler loop shows temperature and humidity notices one at a time.
 */
package com.arcsoft.closeli.dhlive.mulichannel.player

import com.v2.clhttpclient.api.interfaces.CLCallback
import com.arcsoft.privarex.dhlive.zoom.ZoomValueUtils
import com.arcsoft.privarex.dhlive.mulichannel.player.IMultiPlayerViewBinder
import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.lifecycle.LifecycleCoroutineScope
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.R
import com.arcsoft.closeli.databinding.LayoutDeviceListItemStatusBinding
import com.arcsoft.closeli.databinding.ScreenCameraPlayerBinding
import com.arcsoft.privarex.device.DeviceEventDispatcher
import com.arcsoft.closeli.dhlive.BaseCLXPlayerViewCallback
import com.arcsoft.closeli.dhlive.LiveUtils
import com.arcsoft.privarex.dhlive.PicFocusWrapper
import com.arcsoft.closeli.dhlive.VideoTalkActivity
import com.arcsoft.privarex.dhlive.common.IMultiPlayerConfig
import com.arcsoft.privarex.dhlive.common.PlayerFunctionUI
import com.arcsoft.privarex.dhlive.common.PlayerOperateMenu
import com.arcsoft.privarex.dhlive.common.PlayerStatus
import com.arcsoft.privarex.dhlive.common.SingleCameraConfig
import com.arcsoft.privarex.dhlive.delegate.PlayerStateDelegate
import com.arcsoft.closeli.dhlive.mulichannel.MultiChannelLiveViewModel
import com.arcsoft.closeli.dhlive.mulichannel.MultiChannelPlayerController
import com.arcsoft.closeli.dhlive.ptzTask.PtzController
import com.arcsoft.closeli.dhlive.widget.LiveTempHumiViewBinder
import com.arcsoft.closeli.dhmain.DHThumbnailManager
import com.arcsoft.closeli.oneclickcall.v2.ScreenMode
import com.arcsoft.closeli.operation.SnapshotManager
import com.arcsoft.closeli.statistic.UmengDurationUtils
import com.arcsoft.privarex.ui.GunballDragView
import com.arcsoft.closeli.utils.ClickNotifier
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.closeli.utils.Jump2PayUtil
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.utils.WeakHandler
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.closeli.utils.ex.convertCurrentState
import com.arcsoft.closeli.utils.ex.canCaptureFrame
import com.arcsoft.privarex.utils.ex.emitBy
import com.arcsoft.privarex.utils.ex.findLifecycleScopeOrOther
import com.arcsoft.closeli.utils.ex.getPlayBackSpeed
import com.arcsoft.privarex.utils.ex.onClick
import com.arcsoft.closeli.utils.ex.saveThumbnailToLocal
import com.arcsoft.closeli.utils.ex.useHardwareDecode
import com.arcsoft.privarex.widget.NewTimeline
import com.blankj.utilcode.util.ToastUtils
import com.privarex.constant.PtzFeatureUtils
import com.privarex.devicecomponents.CameraInfo
import com.v2.cldevicedata.protocol.IDeviceData
import com.v2.clhttpclient.api.model.ShareIdToTokenResult
import com.v2.clhttpclient.api.protocol.device.IOption
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.player.CLXPlayerController
import com.v2.clsdk.player.CLXPlayerView
import com.v2.clsdk.player.CLXPlayerViewInnerDataSource
import com.v2.settings.bean.SettingProfile
import com.v2.clsdk.player.VideoOrientationConstants
import app.devicemodel.CameraCapabilityUtils
import app.devicemodel.DeviceStatus
import com.v2.clsdk.player.Mp4MuxProxy
import com.v3.clsdk.model.PtzDirection
import app.analytics.EventTracker

/**
 * 一分屏播放的窗口逻辑处理
 * */
class ScreenDevicePlayer(
    rootView: ViewGroup,
    val mCameraInfo: CameraInfo,
    val timeline: NewTimeline?,
    val lifecycleScope: LifecycleCoroutineScope,
    val playerStateCallback: PlayerStateDelegate.PlayerStateCallback,
    private val ptzController: PtzController
) : IMultiPlayerViewBinder {
    companion object {
        const val TAG = "ScreenDevicePlayer"
    }

    /**
     * Every view this class touches is reached through this binding of the given root view.
     */
    internal val viewBinder: ScreenCameraPlayerBinding = ScreenCameraPlayerBinding.bind(rootView)
    private val mContext: Context = rootView.context
    /**
     * Resolved only when the root view's context is a ComponentActivity, so the model is shared
     * with the activity. Otherwise it is null, and every view-model-driven path below quietly does
     * nothing.
     */
    private val viewModel: MultiChannelLiveViewModel? =
        (rootView.context as? ComponentActivity)?.let { activity ->
            activity.viewModels<MultiChannelLiveViewModel>().value
        }
    /**
     * Receives the share token when a privately shared camera's token request succeeds.
     */
    private val mDeviceData: IDeviceData = Privarex.getInstance().createDeviceData()
    /**
     * Gate for the function buttons. It is set by the Playing status event, and setCommonEnabled
     * and initFunctionGroup combine it with each button's own state, so buttons stay disabled
     * until the first Playing event arrives.
     */
    private var isGroupItemEnabled: Boolean = false

    private val preference: EncryptPreference = EncryptPreference.getInstance(mContext, "GeneralInfo")
    /**
     * FIFO queue of pending notices. Events append to it, and showTemperHumidityNotify removes and
     * shows the head.
     */
    private val temperHumidityNotifyList = ArrayList<LiveTempHumiViewBinder.TemperHumidityNotifyType>()
    /**
     * The two message codes alternate: a show schedules a hide, and a hide schedules the next
     * show.
     */
    private val MSG_SHOW_TEMPER_HUMIDITY_NOTIFY: Int = 1001
    private val MSG_HIDE_TEMPER_HUMIDITY_NOTIFY: Int = 1002
    /**
     * Routes the two notice messages to their show and hide steps. Other message codes are
     * ignored.
     */
    private val mHandlerCallback: Handler.Callback = Handler.Callback { msg ->
        when (msg.what) {
            MSG_SHOW_TEMPER_HUMIDITY_NOTIFY -> {
                showTemperHumidityNotify()
            }

            MSG_HIDE_TEMPER_HUMIDITY_NOTIFY -> {
                hideTemperHumidityNotify()
            }
        }
        false
    }
    private val mHandler: Handler = WeakHandler(mHandlerCallback)
    /**
     * Built on the first tap of the bitrate label and then reused, so its counting carries across
     * taps.
     */
    private var mClickNotifier: ClickNotifier? = null
    /**
     * Taken from the player view at the end of initPlayer, so it is null only if the view returns
     * none.
     */
    private var mPlayerController: CLXPlayerController? = null
    /**
     * Set true by stopPlayer. While true, startPlayLiveData fully re-prepares the player instead
     * of seeking, and only setPlayerRelease clears it.
     */
    private var playerRelease: Boolean = false

    // record
    private var bStartRecord: Boolean = false
    /**
     * Created and initialized lazily the first time the player asks for a recording handle.
     * onStartRecord does nothing while it is null, and mp4MuxProxyUninit drops it.
     */
    private var mMp4MuxProxy: Mp4MuxProxy? = null
    /**
     * Frame captured right after recording starts. A successful portrait recording hands it to the
     * UI as the result image.
     */
    private var mRecordBitmap: Bitmap? = null

    /**
     * The two real screen dimensions, filled once in init. processPTZSlide divides drag distances
     * by one of them, chosen by orientation.
     */
    private val mScreenRealSize: IntArray = IntArray(2)
    /**
     * Position of the last single-finger ACTION_DOWN, the origin for measuring the drag at
     * ACTION_UP.
     */
    private var mDownX: Float = 0F
    private var mDownY: Float = 0F
    /**
     * Set on ACTION_DOWN and cleared after an ACTION_UP is processed for pan-tilt. A pan-tilt step
     * requires it.
     */
    private var isDownInSurfaceView: Boolean = false
    /**
     * Set when a second pointer goes down and reset on the next single-finger down, so a pinch
     * never turns into a pan-tilt step.
     */
    private var isDoubleFinger: Boolean = false

    private val playerTouchListener = CLXPlayerView.ITouchListener {
        onPlayerTouch(it)
    }

    private var testInFlag = false

    init {
        // The screen size must be known before any touch can reach processPTZSlide.
        SystemUtils.getRealScreen(mContext, mScreenRealSize)

        // initPlayer runs before bindPlayerStatus so that flow handlers that use
        // mPlayerController, such as the scale ratio and pic focus ones, find it already set.
        initPlayer()
        initViews()
        bindPlayerStatus()
        testInFlag = true
    }

    // region init
    private fun initPlayer() {
        // Whether hardware decoding is used for this camera is passed to the view as its 1080p
        // support flag.
        val support1080p = mCameraInfo.useHardwareDecode()
        viewBinder.dhPlayer.init(false, support1080p, mCameraInfo, mCameraInfo.isLowPower)
        viewBinder.dhPlayer.setOnDispatchTouchListener(playerTouchListener)
        // Tapping the video toggles the shared controller-bar flag. Its event then drives
        // updateTalkBtnVisible.
        viewBinder.dhPlayer.setOnClickListener {
            viewModel?.let { it.isShowControllerBar = !it.isShowControllerBar }
        }
        // 多通道单独设置
        viewBinder.dhPlayer.setInnerDataSource(object : CLXPlayerViewInnerDataSource {
            override fun getReqId(): String? {
                return null
            }
            override fun getZoomValue(): Int {
                return ZoomValueUtils.getZoomValue(
                    mCameraInfo, viewModel?.isLive == true
                )
            }
        })
        // Privately shared cameras need a token fetched asynchronously. It is applied to both the
        // device data and the player only when the result is non-null with code 0; any other
        // result leaves them without a token.
        if (mCameraInfo.isPrivateShare) {
            Privarex.getInstance().getSharedCameraToken(mCameraInfo.shareId, ShareTokenCallback {
                it?.let {
                    if (it.code == 0) {
                        mDeviceData.setDeviceDataParams("token", it.token)
                        viewBinder.dhPlayer.setShareToken(it.token)
                    }
                }
            })
        }
        initPlayerCovers()
        // The player asks for the mute state through this callback, so the saved preference is
        // read on each call.
        viewBinder.dhPlayer.setOnPlayerDataSource {
            isMute()
        }

        // 设置回调
        viewBinder.dhPlayer.setPlayerViewCallback(
            object : BaseCLXPlayerViewCallback(mCameraInfo) {
                override fun enableRetry(): Boolean {
                    return true
                }

                override fun getNextTimeList(): LongArray {
                    return longArrayOf()
                }

                // The proxy is created and initialized once and then reused. Each call makes a new
                // handle for this camera in the record directory.
                override fun getRecordingHandler(): Long {
                    if (mMp4MuxProxy == null) {
                        mMp4MuxProxy = Mp4MuxProxy()
                        mMp4MuxProxy!!.initialize()
                    }
                    return mMp4MuxProxy!!.createHandle(-2, mCameraInfo.dvbHWSP, LiveUtils.getRecordDir(mContext))
                }

                override fun getRetryTime(): Int {
                    return 0
                }

                override fun isPlaySdCard(): Boolean {
                    // True only when a view model exists and reports SD-card playback for this
                    // camera.
                    return viewModel?.isPlayWithSDCard(mCameraInfo)==true
                }
            }
        )

        // 初始化状态机回调
        mPlayerController = viewBinder.dhPlayer.getPlayerController()
        // The delegate forwards player state changes to the given callback within a lifecycle
        // scope found from the context.
        mPlayerController?.setPlayerStateDelegate(PlayerStateDelegate(playerStateCallback, this.mContext.findLifecycleScopeOrOther()))
    }

    private fun initViews() {
        // The text and icon video-talk buttons share the same visibility rule and the same click
        // handler.
        viewBinder.videoTalk.visibility = if (CameraCapabilityUtils.isSupportVideoCall(mCameraInfo)) {
            View.VISIBLE
        } else {
            View.GONE
        }
        viewBinder.videoTalk.onClick(3000, true, ::startVideoTalk)

        viewBinder.ivVideoTalk.visibility = if (CameraCapabilityUtils.isSupportVideoCall(mCameraInfo)) {
            View.VISIBLE
        } else {
            View.GONE
        }
        viewBinder.ivVideoTalk.onClick(3000, true, ::startVideoTalk)

        // Audio talk counts as supported only when the profile's support value is above 0. A
        // missing profile or field gives -1, which hides both audio buttons.
        val isSupportAudioTalk = (mCameraInfo.settingProfile?.
        general?.dvc_scvcdtc?.support ?: -1) > 0

        viewBinder.audioTalk.visibility = if (isSupportAudioTalk) {
            View.VISIBLE
        } else {
            View.GONE
        }
        viewBinder.audioTalk.onClick(3000, true, ::startAudioTalk)

        viewBinder.ivAudioTalk.visibility = if (isSupportAudioTalk) {
            View.VISIBLE
        } else {
            View.GONE
        }
        viewBinder.ivAudioTalk.onClick(3000, true, ::startAudioTalk)

        // Every tap is fed to the same ClickNotifier. Its callback toggles the video details info
        // in the view model.
        viewBinder.bitrateInPlayer.setOnClickListener {
            if (mClickNotifier == null) {
                mClickNotifier = ClickNotifier(10, 5000) {
                    viewModel?.onToggleVideoDetailsInfo()
                }
            }
            mClickNotifier?.onClick()
        }
        // Right-to-left layouts get the mirrored purchase background.
        val isRTL =
            (mContext.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL)
        // The purchase entry is hidden when cloud is hidden by app settings. bottomFragState
        // recomputes this later.
        viewBinder.purchase.visibility =
             if (AppSetting.hideCloud()) View.GONE else View.VISIBLE
        viewBinder.purchase.setBackgroundResource (
            if (isRTL) R.mipmap.screen_device_purchase_bg_rtl
            else R.mipmap.screen_device_purchase_bg
        )
        viewBinder.purchase.onClick {
            // Opens the pay page for this device and channel, passing 62 to the intent builder.
            mContext.startActivity(
                Jump2PayUtil.createIntent(
                    mContext,
                    mCameraInfo.srcId,
                    mCameraInfo.channelNo,
                    62
                )
            )
        }
    }

    /**
     * Shows the cached thumbnail fully opaque, with the spinner hidden, only when the camera is
     * online, its schedule is on and a cached bitmap exists; otherwise the cover is made
     * transparent and the spinner shown. Any running fade is cancelled first so it cannot override
     * the alpha set here. The cache is filled by getLastPlayerFrame.
     */
    override fun initPlayerCovers() {
        Logger2.debug(TAG, "ScreenDevicePlayer#initPlayerCovers")
        val mBitmap = DHThumbnailManager.getInstace().getBitmapFromLruCache(mCameraInfo.getSrcId(), mCameraInfo.channelNo)
        viewBinder.dhplayerFirstShowImage.animate()?.cancel()
        if (mCameraInfo.isOnline && mCameraInfo.isCameraScheduleOn && mBitmap != null) {
            viewBinder.dhplayerFirstShowImage.setImageBitmap(mBitmap)
            viewBinder.dhplayerFirstShowImage.setAlpha(1.0f)
            viewBinder.dhplayerbarProgressbar.visibility = View.GONE
        } else {
            viewBinder.dhplayerFirstShowImage.setAlpha(0.0f)
            viewBinder.dhplayerbarProgressbar.visibility = View.VISIBLE
        }
    }

    private fun bindPlayerStatus() {
        // On a Playing event, the second value is cast to Boolean and stored as the group gate
        // before each child is updated. When enabled, StartAndPause is also re-emitted as a UI
        // update.
        viewModel?.playerStatusEvent?.collect(lifecycleScope) { data ->
            when (data.first) {
                PlayerStatus.Playing -> {
                    isGroupItemEnabled = data.second as Boolean
                    viewBinder.playFunGroup.children.forEach {
                        if (it.tag == PlayerOperateMenu.StartAndPause && isGroupItemEnabled) {
                            viewModel?.operateSettingForUI?.emitBy(PlayerFunctionUI(
                                PlayerOperateMenu.StartAndPause,
                                true)
                            )
                        }
                        setCommonEnabled(it, data.second as Boolean)
                    }
                }

                PlayerStatus.BLive -> {
                    // Switching between live and playback re-applies the per-mode visibility of
                    // the function buttons.
                    updateFunctionGroupVisible()
                }

                else -> {}
            }
        }
        viewModel?.operateSetting?.collect(lifecycleScope) { op ->
            when (op.first) {
                PlayerOperateMenu.Speed -> {
                    // The speed popup is anchored to the Speed button, and nothing happens when
                    // the row has no such button.
                    viewBinder.playFunGroup.children.firstOrNull { it.tag == PlayerOperateMenu.Speed }?.let {
                        viewModel?.showSpeedPop(it, mCameraInfo)
                    }
                }

                else -> {}
            }
        }
        // An update with no menu applies its selected and enabled values to every button. With a
        // menu, it applies only to the first button tagged with it. A null selected or enabled
        // value leaves that property unchanged.
        viewModel?.operateSettingForUI?.collect(lifecycleScope) {
            // 没有指定功能操作，只设置其属性
            if (it.menu == null) {
                viewBinder.playFunGroup.children.forEach { view ->
                    it.isSelected?.let { mine ->
                        setCommonSelected(view, mine)
                    }
                    it.isEnabled?.let { mine ->
                        setCommonEnabled(view, mine)
                    }
                }
            }
            it.menu?.let { menu ->
                viewBinder.playFunGroup.children.firstOrNull { view ->
                    view.tag == it.menu
                }?.let { view ->
                    it.isSelected?.let { mine ->
                        setCommonSelected(view, mine)
                    }
                    it.isEnabled?.let { mine ->
                        setCommonEnabled(view, mine)
                    }
                }
                when (menu) {
                    // An HD update also refreshes that button's label from the camera's current
                    // video quality.
                    PlayerOperateMenu.HD -> {
                        viewBinder.playFunGroup.children.find { view ->
                            view.tag == PlayerOperateMenu.HD
                        }?.let { view ->
                            view.findViewById<TextView>(R.id.txt_name).setText(viewModel?.getVideoQualityTip(mCameraInfo.currentVideoQuality))
                        }
                    }

                    else -> {}
                }
            }
        }
        // When the bottom fragment state is true, the purchase entry and bottom talk buttons are
        // hidden, and both layouts wrap their content. When it is false, the camera layout fills
        // its parent and the bottom layout collapses to height 0. Either way the controller bar is
        // then forced to show.
        viewModel?.bottomFragState?.collect(lifecycleScope) {
            updateTalkBtnVisible(viewModel?.isShowControllerBar == true)
            viewBinder.purchase.visibility = if (AppSetting.hideCloud() || it ) View.GONE else View.VISIBLE
            viewBinder.bottomTalkBtns.visibility = if (!it) View.VISIBLE else View.GONE
            // 需要调整布局
            viewBinder.screenCameraLay.run {
                val layout = layoutParams
                layout.height = if (it) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams = layout
            }
            viewBinder.playerBottomLayout.run {
                val layout = layoutParams

                layout.height = if (it) {
                    ViewGroup.LayoutParams.WRAP_CONTENT
                } else {
                    0
                }
                layoutParams = layout
            }
            viewModel?.isShowControllerBar = true
        }
        viewModel?.showControllerBarEvent?.collect(lifecycleScope) {
            updateTalkBtnVisible(it)
        }
        viewModel?.tempHumiNotifyEvent?.collect(lifecycleScope) {
            // New notices are appended. A new show cycle starts only when no show or hide is
            // pending, because a running cycle drains the queue on its own.
            temperHumidityNotifyList.addAll(it)
            if (!mHandler.hasMessages(MSG_SHOW_TEMPER_HUMIDITY_NOTIFY) && !mHandler.hasMessages(
                    MSG_HIDE_TEMPER_HUMIDITY_NOTIFY)) {
                mHandler.sendEmptyMessage(MSG_SHOW_TEMPER_HUMIDITY_NOTIFY)
            }
        }
        viewModel?.playBackSpeedEvent?.collect(lifecycleScope) {
            // Rewrites the Speed button label from the view model's current speed position, which
            // depends on SD-card or cloud playback.
            viewBinder.playFunGroup.children.find { view ->
                view.tag == PlayerOperateMenu.Speed
            }?.let { view ->
                view.findViewById<TextView>(R.id.txt_name).setText(getPlayBackSpeed(viewModel!!.getCurrentSpeedPosition(viewModel.isPlayWithSDCard(mCameraInfo))))
            }
        }
        viewModel?.enablePicFocusEvent?.collect(lifecycleScope) {
            enablePicFocus(it)
        }
        viewModel?.scaleRationEvent?.collect(lifecycleScope) {
            mPlayerController?.setScaleRation(it)
        }
    }
    // endregion init

    private fun isMute(): Boolean {
        // Defaults to muted when the preference was never saved.
        return preference.getBoolean("LivePreviewMute", true)
    }

    private fun isLand(): Boolean {
        return viewModel?.screenMode?.value == ScreenMode.Landscape
    }

    /**
     * The inline talk buttons show only when all four hold: the controller bar is showing, the
     * bottom fragment state is true, the view is live, and the screen is not landscape.
     */
    private fun updateTalkBtnVisible(controlBarIsShowing: Boolean) {
        viewBinder.talkBtns.visibility = if (controlBarIsShowing
            && viewModel?.bottomFragState?.value==true
            && viewModel?.isLive == true
            && !isLand()) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Takes the head of the queue, shows it, and schedules its hide 3000 ms later. Example with
     * two notices: A shows at 0, hides at 3000; B shows at 3500, hides at 6500; the show at 7000
     * finds the queue empty, and the chain stops.
     */
    private fun showTemperHumidityNotify() {
        if (temperHumidityNotifyList.isNotEmpty()) {
            val type = temperHumidityNotifyList.first()
            temperHumidityNotifyList.remove(type)
            viewBinder.temperHumidityToast.setCompoundDrawablesWithIntrinsicBounds(type.iconRes,
                0,0,0)
            viewBinder.temperHumidityToast.setText(type.titleRes)
            viewBinder.temperHumidityToast.visibility = View.VISIBLE
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_TEMPER_HUMIDITY_NOTIFY, 3000)
        }
    }

    /**
     * After hiding, the next show is scheduled 500 ms later. That show ends the cycle if nothing
     * is queued.
     */
    private fun hideTemperHumidityNotify() {
        viewBinder.temperHumidityToast.visibility = View.GONE
        mHandler.sendEmptyMessageDelayed(MSG_SHOW_TEMPER_HUMIDITY_NOTIFY, 500)
    }

    /**
     * Start/pause is shown only in playback. The first talk button and HD are shown only in live.
     * Speed is shown only for cloud playback of a camera that is not privately shared, and is
     * hidden when there is no view model.
     */
    private fun updateFunctionGroupVisible() {
        viewBinder.playFunGroup.children.find { view ->
            view.tag == PlayerOperateMenu.StartAndPause
        }?.let { view ->
            view.visibility =
                if (viewModel?.isLive == false) View.VISIBLE else View.GONE
        }
        viewBinder.playFunGroup.children.find { view ->
            view.tag == PlayerOperateMenu.AudioTalkDuplex
                || view.tag == PlayerOperateMenu.AudioTalk
        }?.let { view ->
            view.visibility = if (viewModel?.isLive == true) View.VISIBLE else View.GONE
        }
        viewBinder.playFunGroup.children.find { view ->
            view.tag == PlayerOperateMenu.HD
        }?.let {
            it.visibility = if (viewModel?.isLive == true) View.VISIBLE else View.GONE
        }
        viewBinder.playFunGroup.children.find { view ->
            view.tag == PlayerOperateMenu.Speed
        }?.let {
            it.visibility =
                if (mCameraInfo.isPrivateShare
                    || viewModel == null
                    || viewModel.isLive
                    || viewModel.isPlayWithSDCard(mCameraInfo)
                    ) View.GONE else View.VISIBLE
        }
    }

    /**
     * The effective state is the requested value AND the group gate AND the timeline not being in
     * manager mode. A null timeline counts as not in manager mode.
     */
    private fun setCommonEnabled(view: View, enabled: Boolean) {
        val enable = (enabled) && isGroupItemEnabled && timeline?.isManagerMode()!=true
        view.isEnabled = enable
    }

    /**
     * Selecting or deselecting StartAndPause pushes the same value to every other menu button
     * except FullScreen. The updates go through operateSettingForUI, whose collector above applies
     * them. The tags are copied to a list before emitting.
     */
    private fun setCommonSelected(view: View, selected: Boolean) {
        view.isSelected = selected
        if (view.tag == PlayerOperateMenu.StartAndPause) {
            viewBinder.playFunGroup.children.map { it.tag }.toList().forEach { tag ->
                if (tag is PlayerOperateMenu
                    && tag != PlayerOperateMenu.FullScreen
                    && tag != PlayerOperateMenu.StartAndPause) {
                    viewModel?.operateSettingForUI?.emitBy(PlayerFunctionUI(
                        tag,
                        null,
                        selected)
                    )
                }
            }
        }
    }

    // region operation
    private fun startAudioTalk(view: View) {
        // An offline, updating or switched-off camera gets a toast and no talk page.
        when(mCameraInfo.convertCurrentState()) {
            DeviceStatus.OFFLINE, DeviceStatus.OFF_BY_UPDATE -> {
                ToastUtils.showShort(R.string.device_is_offline)
                return
            }
            DeviceStatus.OFF -> {
                ToastUtils.showShort(R.string.homepage_device_close)
                return
            }
            else -> {}
        }
        VideoTalkActivity.startAudioTalk(mContext, mCameraInfo)
    }

    private fun startVideoTalk(view: View) {
        when(mCameraInfo.convertCurrentState()) {
            DeviceStatus.OFFLINE, DeviceStatus.OFF_BY_UPDATE -> {
                ToastUtils.showShort(R.string.device_is_offline)
                return
            }
            DeviceStatus.OFF -> {
                ToastUtils.showShort(R.string.homepage_device_close)
                return
            }
            else -> {}
        }
        VideoTalkActivity.startVideoTalk(mContext, mCameraInfo)
    }

    /**
     * Turns a finished single-finger drag into one pan-tilt step. It requires pan-tilt support, a
     * playing live view, a touch-down on the surface, zoom exactly 100, no second finger and a
     * move above 5 px on either axis. The longer axis decides the direction. The step is the
     * distance divided by the matching screen edge, times 1,000,000; for example, a 200 px drag
     * over a 1080 px edge gives a step of 185185.
     */
    private fun processPTZSlide(e: MotionEvent) {
        if (!isSupportPTZ()) {
            return
        }
        val x: Float = e.x
        val y: Float = e.y
        val dtx = (x - mDownX).toInt()
        val dty = (y - mDownY).toInt()
        val isPlaying = viewModel?.playingState?.value==true
        // Zoom reads as 0 when not playing, which also keeps the zoom-equals-100 check from
        // passing.
        val zoom = if (mPlayerController != null && isPlaying) mPlayerController!!.getDisplayZoom() else 0
        Logger2.info(
            TAG,
            "x=$x,y=$y,dtx=$dtx,dty=$dty,isDownInSurface=$isDownInSurfaceView,isPlaying=$isPlaying,zoom=$zoom, isDoubleFinger=$isDoubleFinger"
        )

        // 按滑动距离占屏幕边长的比例换算云台步长
        if (isPlaying && isDownInSurfaceView) {
            if (viewModel?.isLive == true // 设备在直播界面
                && zoom == 100
                && !isDoubleFinger
                && (Math.abs(dtx) > 5 || Math.abs(dty) > 5)) { // 移动距离超5
                // A horizontal drag sends 1 for a positive distance and 2 for a negative one. The
                // vertical branch below sends 4 and 3.
                if (Math.abs(dtx) > Math.abs(dty)) {
                    val step = (Math.abs(dtx).toDouble() / (if (isLand()) mScreenRealSize[0] else mScreenRealSize[1]) * 1000000).toInt()
                    val msg =
                        String.format("dtx = %s, screenSize = %s, step = %s", Math.abs(dtx), if (isLand()) mScreenRealSize[0] else mScreenRealSize[1], step)
                    Logger2.info(TAG, msg)
                    if (dtx > 0) {
                        ptzController.sendPtzRequest(
                            PtzDirection.CLXPTZTypeDoStep,
                            1,
                            intArrayOf(step)
                        )
                    } else {
                        ptzController.sendPtzRequest(
                            PtzDirection.CLXPTZTypeDoStep,
                            2,
                            intArrayOf(step)
                        )
                    }
                } else {
                    val step = (Math.abs(dty).toDouble() / (if (isLand()) mScreenRealSize[1] else mScreenRealSize[0]) * 1000000).toInt()
                    val msg =
                        String.format("dtx = %s, screenSize = %s, step = %s", Math.abs(dty), if (isLand()) mScreenRealSize[1] else mScreenRealSize[0], step)
                    Logger2.info(TAG, msg)
                    if (dty > 0) {
                        ptzController.sendPtzRequest(
                            PtzDirection.CLXPTZTypeDoStep,
                            4,
                            intArrayOf(step)
                        )
                    } else {
                        ptzController.sendPtzRequest(
                            PtzDirection.CLXPTZTypeDoStep,
                            3,
                            intArrayOf(step)
                        )
                    }
                }
            }
        }
    }

    /**
     * Multi-pointer events only record that a second finger went down. For single-pointer events,
     * down stores the origin, and up runs the pan-tilt step only when the controller's play status
     * is 9. Move and other actions are only logged.
     */
    private fun onPlayerTouch(e: MotionEvent) {
        Logger2.debug(TAG, "onPlayerTouch#touch player area, action: " + e.actionMasked)
        val action = e.action
        if (e.pointerCount != 1) { // 双指缩放
            if ((action and MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
                this.isDoubleFinger = true
            }
            return
        }
        when (action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                this.mDownX = e.getX()
                this.mDownY = e.getY()
                isDownInSurfaceView = true
                this.isDoubleFinger = false
                Logger2.debug(TAG, "onPlayerTouch#touch player area down at $mDownX, $mDownY")
                return
            }

            MotionEvent.ACTION_UP -> {
                Logger2.debug(
                    TAG,
                    "onPlayerTouch#touch player area up, mPointerCount == 1"
                )

                if (mPlayerController != null && mPlayerController!!.getPlayStatus() == 9) {
                    processPTZSlide(e)
                    isDownInSurfaceView = false
                }
                return
            }

            MotionEvent.ACTION_MOVE -> {
                Logger2.debug(
                    TAG,
                    "onPlayerTouch#touch player area move, mPointerCount == 1"
                )
                return
            }

            else -> return
        }
    }

    /**
     * Privately shared cameras rely on their privPTZ flag being 1, while other cameras rely on the
     * pan-tilt feature check.
     */
    private fun isSupportPTZ(): Boolean {
        return (mCameraInfo.isPrivateShare && mCameraInfo.privPTZ == 1)
            || (!mCameraInfo.isPrivateShare && PtzFeatureUtils.isPtzSupported(mCameraInfo.ptzFeature))
    }

    /**
     * Adapts a lambda to the token callback interface used in initPlayer.
     */
    private inner class ShareTokenCallback(private val callback: (ShareIdToTokenResult?)->Unit):
        CLCallback {
        override fun onResponse(shareIdToTokenResult: Any?) {
           callback(shareIdToTokenResult as? ShareIdToTokenResult)
        }
    }
    // endregion operation

    // region 图片聚焦
    fun enablePicFocus(picFocusWrapper: PicFocusWrapper) {
        Logger2.debug(TAG, "ScreenDevicePlayer#enablePicFocus- $picFocusWrapper")
        if (mPlayerController != null && mPlayerController!!.isHardWareMode) {
            mPlayerController?.setMaxScale(picFocusWrapper.realMaxScale)
        } else {
            mPlayerController?.mediaPlayer
                ?.setConfig(150995020, picFocusWrapper.realMaxScale * 100)
        }
        Logger2.debug(
            TAG,
            "ScreenDevicePlayer#enablePicFocus- mPlayerFunctionController.setPicFocusEnable=" + (mPlayerController != null)
        )

        mPlayerController?.apply {
            isDoubleClickEnabled = false
            isTouchPinchEnabled = false
            isTouchMoveEnabled = false
        }
        val scale =
            if (viewModel?.isLive == true) {
                picFocusWrapper.realScale
            } else {
                1.0f
            }
        mPlayerController?.setScaleRation(scale)
    }
    // endregion

    // region implement else interface
    override fun onLandscape() {
        // Landscape fills the height and clears the aspect ratio, and the function row is hidden.
        val layout = viewBinder.dhPlayer.layoutParams as ConstraintLayout.LayoutParams
        layout.height = ViewGroup.LayoutParams.MATCH_PARENT
        layout.dimensionRatio = ""
        viewBinder.dhPlayer.layoutParams = layout
        viewBinder.playFunGroup.visibility = View.GONE
    }

    /**
     * Height 0 with a 16:9 ratio lets ConstraintLayout derive the height from the width; a 1080 px
     * wide player becomes about 608 px tall.
     */
    override fun onPortrait() {
        val layout = viewBinder.dhPlayer.layoutParams as ConstraintLayout.LayoutParams
        layout.height = 0
        layout.dimensionRatio = "16:9"
        viewBinder.dhPlayer.layoutParams = layout
        viewBinder.playFunGroup.visibility = View.VISIBLE
    }

    /**
     * The landscape capabilities are fixed: picture focus and pan-tilt are supported, optical zoom
     * is not.
     */
    override fun supportLandPicFocus(): Boolean {
        return true
    }

    override fun supportLandOpticalZoom(): Boolean {
        return false
    }


    override fun supportLandPtz(): Boolean {
        return true
    }

    override val playerController: CLXPlayerController? get() {
        return mPlayerController
    }

    /**
     * A controller whose play status is 5 or higher is paused. Below that it is fully stopped
     * through stopPlayer. Exceptions are only printed, and the spinner is hidden even when there
     * is no controller.
     */
    override fun pausePlayer() {
        Logger2.info(TAG, "Pause video player: start")
        val player = mPlayerController
        if (player != null) {
            try {
                try {
                    if (player.playStatus >= 5) {
                        Logger2.info(TAG, "Pause video player: player = " + viewBinder.dhPlayer)
                        Logger2.info(TAG, "ball player pause")
                        player.pause()
                    } else {
                        Logger2.info(
                            TAG, "Stop video player because the player is not prepared"
                        )
                        stopPlayer()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } finally {
                Logger2.info(TAG, "Pause video player end, player = " + viewBinder.dhPlayer)
            }
        }
        viewBinder.dhplayerbarProgressbar.visibility = View.GONE
    }

    override val guideTargetView: View? get() {
        return null
    }

    override val layoutDeviceListItemStatusBindings: List<Triple<Boolean, LayoutDeviceListItemStatusBinding, IMultiPlayerConfig?>> get() {
        // Exactly one status binding is reported, flagged true and without a channel config.
        return listOf(Triple(true, viewBinder.layoutDeviceListItemStatus, null))
    }

    override val playerControllers: Map<IMultiPlayerConfig, CLXPlayerController?> get() {
        // The single controller is always reported under the Channel720p key.
        return mapOf(SingleCameraConfig.Channel720p to mPlayerController)
    }

    override val playersCount: Int get() {
        return 1
    }

    /**
     * When the player is not released and its status is above 5, it seeks back to live with [1, 0,
     * 0] and returns early, which skips the device status refresh. Otherwise any existing media
     * player is released, and the player is prepared, set to the default scale mode, given its
     * gestures back and started.
     */
    override fun startPlayLiveData() {
        Logger2.info(
            TAG,
            "startPlayLiveData start, CLPlayer bReleasing:$playerRelease"
        )
        val player = mPlayerController
        if (!playerRelease && player != null
            && player.playStatus > 5
        ) {
            Logger2.info("LivePlayer", "PlayerController seek to live")
            player.seek(0, longArrayOf(1, 0, 0))
            Logger2.info(
                TAG, "startPlayLiveData start, CLPlayer seek"
            )
            return
        } else {
            if (player != null && player.mediaPlayer != null) {
                Logger2.info(TAG, "ball releasePlayer")
                mPlayerController?.releasePlayer()
            }
            Logger2.info("LivePlayer", "preparePlayer")
            mPlayerController?.preparePlayer()
            mPlayerController?.setScaleMode(VideoOrientationConstants.DEFAULT_SCALE_MODE)
            mPlayerController?.apply {
                isDoubleClickEnabled = true
                isTouchPinchEnabled = true
                isTouchMoveEnabled = true
            }

            Logger2.info(
                TAG, "startPlayLiveData start, CLPlayer status: " + mPlayerController?.playStatus
            )
            Logger2.info("LivePlayer", "start")
            mPlayerController?.start()
        }
        Logger2.info(
            TAG, "startPlayLiveData end"
        )

        // Reached only on the re-prepare path, after start has been called.
        DeviceEventDispatcher.refreshDeviceStatus(mCameraInfo.getSrcId())
    }

    override fun getPTZPlayerController(ptzController: PtzController?): CLXPlayerController? {
        return mPlayerController
    }

    override fun setPauseTime(time: Long) {
        val player = mPlayerController
        player?.setPauseTime(time)
    }

    /**
     * Before leaving live, the current frame is saved as the cover thumbnail when a frame can be
     * captured. A player with status 10 is started first. The audio talker is destroyed, and then
     * SD-card playback seeks with the timeline array while cloud playback seeks a bucket on the
     * given server.
     */
    override fun startPlayTimelineData(timelineArr: LongArray?, timelineServer: String) {
        Logger2.debug("ScreenDevicePlayer", "startPlayTimelineData- timelineArr=${timelineArr?.contentToString()}, server=$timelineServer")
        if (viewModel?.isLive == true && viewBinder.dhPlayer.canCaptureFrame()) {
            getLastPlayerFrame()
        }

        mPlayerController?.also { player ->
            Logger2.info(
                TAG,
                "startPlayTimelineData start, CLPlayer status: " + player.playStatus
            )

            if (player.playStatus == 10) {
                Logger2.info(TAG, "start")
                player.start()
            }
            mCameraInfo.destroyAudioTalker()
            if (viewModel?.isPlayWithSDCard(mCameraInfo) == true) {
                Logger2.info(
                    TAG,
                    "PlayerController sdcard seek to $timelineArr"
                )
                player.seek(0, timelineArr)
            } else {
                Logger2.info(
                    TAG,
                    "PlayerController cloud seek to " + timelineArr?.contentToString()
                )
                player.seekBucket(
                    0,
                    timelineArr,
                    timelineServer
                )
            }

            // The timing and event calls run only when a controller exists, after the seek was
            // issued.
            UmengDurationUtils.logTimedEvent(UmengDurationUtils.EventType.RenderTimeline)
            EventTracker.getInstance().onEvent(mContext, "playing_timeline")
            Logger2.info(TAG, "startPlayTimelineData end ")
        }

    }

    override fun startPlayer() {
        mPlayerController?.start()
    }

    /**
     * Recording is stopped first so the mux finishes before the player goes away. The player is
     * then marked released, muted and released. Exceptions are only printed.
     */
    override fun stopPlayer() {
        mCameraInfo.destroyAudioTalker()
        viewBinder.dhplayerbarProgressbar.visibility = View.GONE

        onStopRecord()
        Logger2.info(
            TAG, "Stop video player: invoke thread to stop player, player = " + viewBinder.dhPlayer
        )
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

    override fun setPlayerRelease(playerRelease: Boolean) {
        this.playerRelease = playerRelease
    }

    /**
     * Always the single player view from the binding.
     */
    override val playerView: CLXPlayerView get() = viewBinder.dhPlayer

    override fun releasePlayer() {
        mPlayerController?.releasePlayer()
    }

    /**
     * The snapshot is written under the live file path, and its result is sent to the UI as a
     * Capture update.
     */
    override fun screenShot() {
        SnapshotManager.getInstance().snapInMain(mContext, mPlayerController, LiveUtils.getFilePath(mContext)) { result ->
            viewModel?.operateSettingForUI?.emitBy(
                PlayerFunctionUI(
                    PlayerOperateMenu.Capture,
                    null,
                    null,
                    arrayListOf(result)
                )
            )
        }
    }

    /**
     * Hides the spinner, fades the cover image out over 300 ms and clears the player's foreground,
     * revealing the live video.
     */
    override fun showPlayerBufferingEndView() {
        Logger2.debug(
            TAG,
            "ScreenDevicePlayer#showPlayerBufferingEndView"
        )
        viewBinder.dhplayerbarProgressbar.visibility = View.GONE
        viewBinder.dhplayerFirstShowImage.animate()
            .setDuration(300).alpha(0.0f).start()
        viewBinder.dhPlayer.foreground = null
    }

    override fun setProgressBarVisible(isShow: Boolean) {
        viewBinder.dhplayerbarProgressbar.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * The captured frame goes both into the memory cache that initPlayerCovers reads and into a
     * local thumbnail file. A null capture changes nothing.
     */
    override fun getLastPlayerFrame() {
        val player = mPlayerController
        player?.also {
            val bitmap = player.captureFrame()
            if (null != bitmap) {
                Logger2.debug(TAG, "get gun bitmap")
                DHThumbnailManager.getInstace()
                    .putBitmapToLruCache(mCameraInfo.getSrcId(), mCameraInfo.channelNo, bitmap)
                mCameraInfo.saveThumbnailToLocal(bitmap)
            }
        }

    }

    override fun onSmallViewClick() {}

    /**
     * Any speed other than 1.0, or a saved mute preference, sets volume 0. For example, 2.0 mutes
     * even when the preference is unmuted. The Sound update carries the mute flag and whether the
     * speed is normal.
     */
    override fun setPlaybackSpeed(speed: Float) {
        mPlayerController?.setPlaybackSpeed(speed)
        val mute = (speed != 1.0F || isMute())
        mPlayerController?.setVolume(if (mute) 0.0F else 1.0F)
        viewModel?.operateSettingForUI?.emitBy(
            PlayerFunctionUI(
                PlayerOperateMenu.Sound,
                mute,
                speed == 1f
            )
        )
    }

    /**
     * Free space is checked only when not already recording, and a value under 100 aborts with a
     * toast. Nothing is recorded until the player has asked for a recording handle, since the mux
     * does not exist before that.
     */
    override fun onStartRecord() {
        if (!bStartRecord && (SystemUtils.getSDFreeSize() < 100)) {
            SystemUtils.showShortToast(
                mContext, R.string.live_recorded_video_no_space
            )
            return
        }
        val mux = mMp4MuxProxy
        if (mux != null) {
            bStartRecord = true
            // Speed is sent false while recording starts, and the listener sends it true again
            // once a result arrives.
            viewModel?.operateSettingForUI?.emitBy(
                PlayerFunctionUI(
                    PlayerOperateMenu.Speed,
                    null,
                    false
                )
            )

            // On success in portrait, the captured frame is passed as the Record result. In
            // landscape only a toast is shown. On failure, onStopRecord clears the state and a
            // failure toast follows. A Record false update is sent in every case.
            mux.startRecord(
                MultiChannelPlayerController.RecordListener(mContext) { result ->
                    var bitmaps: ArrayList<Bitmap?>? = null
                    if (result) {
                        if (!isLand()) {
                            bitmaps = arrayListOf(mRecordBitmap)
                        } else {
                            SystemUtils.showShortToast(
                                mContext, R.string.live_record_success
                            )
                        }
                    } else {
                        // 开始录像失败后调用stop()去清除相关资源
                        onStopRecord()
                        SystemUtils.showShortToast(
                            mContext, R.string.common_setting_failed
                        )
                    }
                    viewModel?.operateSettingForUI?.emitBy(
                        PlayerFunctionUI(
                            PlayerOperateMenu.Record,
                            false,
                            null,
                            bitmaps
                        )
                    )
                    viewModel?.operateSettingForUI?.emitBy(
                        PlayerFunctionUI(
                            PlayerOperateMenu.Speed,
                            null,
                            true
                        )
                    )
                })
            mRecordBitmap = mPlayerController?.captureFrame()
        }
    }

    /**
     * The refresh event is emitted on every call, even when no recording is running. A running
     * recording is then stopped and reported with a Record false status.
     */
    override fun onStopRecord() {
        viewModel?.refreshPlayerEvent?.emitBy(true)
        if (!bStartRecord) {
            return
        }
        val mux = mMp4MuxProxy
        if (mux != null) {
            bStartRecord = false
            mux.stopRecord()
            viewModel?.playerStatusEvent?.emitBy(Pair(PlayerStatus.Record, false))
        }
    }

    override fun initAbilities(isLive: Boolean) {

    }

    override fun setVolume(value: Float) {
        mPlayerController?.setVolume(value)
    }

    override fun online() {

    }

    override fun offline() {
    }

    /**
     * Rebuilds the function row from scratch. It stays hidden when the list is empty or the screen
     * is landscape. Menus with a negative icon resource become text items and the rest image
     * items. Each starts with the current group gate, and the live/playback visibility rules are
     * applied afterwards. It always returns true.
     */
    override fun initFunctionGroup(menus: List<PlayerOperateMenu>): Boolean {
        viewBinder.playFunGroup.removeAllViews()
        viewBinder.playFunGroup.visibility = View.GONE
        if (menus.isNotEmpty()) {
            viewBinder.playFunGroup.visibility = if(isLand()) View.GONE else View.VISIBLE
            menus.forEach { item->
                val view = if (item.iconRes < 0) {
                    viewModel?.initTextItemView(item, viewBinder.playFunGroup, mCameraInfo)
                } else {
                    viewModel?.initImageItemView(item, viewBinder.playFunGroup, timeline)
                }
                view?.run {
                    isEnabled = isGroupItemEnabled
                    viewBinder.playFunGroup.addView(view)
                }
            }
        }
        updateFunctionGroupVisible()
        return true
    }

    /**
     * Runs only when the play status is 0 or lower. The player's mux handle is detached before the
     * proxy is torn down and dropped, so the next recording handle request builds a fresh proxy.
     */
    override fun mp4MuxProxyUninit() {
        val player = mPlayerController
        if (player != null && player.playStatus <= 0) {
            player.setMP4MuxHandle(0)
            mMp4MuxProxy?.uninit()
            mMp4MuxProxy = null
        }
    }

    override fun updatePlayerZoomValue() {
        mPlayerController?.updateZoomValue()
    }

    override fun updateBitrate(text: String) {
        // Shows the given text on the bitrate label, which is also the tap target for the details
        // toggle.
        viewBinder.bitrateInPlayer.text = text
    }

    override val dragView: GunballDragView? get() {
        return null
    }

    override fun onBottomFunctionFragVisibleChanged(isVisible: Boolean) {
    }

    override fun handleBinocularZoomSetting(settingProfile: SettingProfile?) {
    }

    override fun showOrHideBinocularZoom(show: Boolean) {
    }

    override val ballPlayerView: CLXPlayerView? get() {
        return null
    }
    // endregion

}
