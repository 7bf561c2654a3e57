/*
 * Shows an incoming call screen for one camera device. It looks up the device named by the
 * launching intent, finishes at once if the device is missing or offline, and otherwise builds the
 * portrait and landscape controls, one player per channel config, and subscriptions to view-model
 * flows and device events. onCreate runs its set-up steps in a fixed order: players are created
 * before bindPlayer and bindData, because both look up the main player in `players`. Buttons call
 * into the view model to answer, talk, record or hang up, and its playerState flow starts live
 * play. Every exit goes through the overridden finish, which runs once, saves last frames, stops
 * the ring, releases players and unregisters the relay delegate before the activity really
 * finishes.
 */
package com.arcsoft.closeli.oneclickcall.v2

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import app.devicemodel.CameraCapabilityUtils
import app.devicemodel.CameraInfo as DeviceProfile
import app.devicemodel.DeviceStatus
import app.devicemodel.isGunBallOfTypeA
import app.devicemodel.isScreenCamera
import app.devicemodel.isThreeChannelCamera
import app.devicemodel.profileInstance
import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.R
import com.arcsoft.privarex.call.CallRingManager
import com.arcsoft.privarex.call.CallState
import com.arcsoft.privarex.call.CallType
import com.arcsoft.closeli.databinding.ActivityOneClickCallBinding
import com.arcsoft.privarex.debug.DebugConfig
import com.arcsoft.privarex.device.DeviceEventDispatcher
import com.arcsoft.closeli.dhlive.CLXPlayerWrapper
import com.arcsoft.closeli.dhlive.VideoTalkActivity
import com.arcsoft.privarex.dhlive.common.IMultiPlayerConfig
import com.arcsoft.privarex.dhlive.common.MultiPlayerConfig
import com.arcsoft.privarex.dhlive.delegate.FullRelayDelegate
import com.arcsoft.privarex.dhlive.delegate.PlayerStateDelegate
import com.arcsoft.closeli.dhmain.DHThumbnailManager
import com.arcsoft.privarex.dhmain.viewholder.getDeviceItemRes
import com.arcsoft.closeli.filepathadapter.FileManager
import com.arcsoft.closeli.utils.BaseFragmentActivity
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.utils.WakeupHelper
import com.arcsoft.privarex.utils.coroutine.GlobalCoroutineExceptionHandler
import com.arcsoft.privarex.utils.coroutine.GlobalDispatchers
import com.arcsoft.privarex.utils.ex.ActivityBinderLazy
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.closeli.utils.ex.convertCurrentState
import com.arcsoft.privarex.utils.ex.emitIn
import com.arcsoft.closeli.utils.ex.expandClickArea
import com.arcsoft.privarex.utils.ex.onClick
import com.arcsoft.closeli.utils.ex.wakeupDoorbell
import com.blankj.utilcode.util.ToastUtils
import com.arcsoft.privarex.oneclickcall.v2.bindCallState
import com.arcsoft.privarex.oneclickcall.v2.bindRecordingState
import com.arcsoft.privarex.oneclickcall.v2.bindTalkingState
import com.arcsoft.privarex.oneclickcall.v2.OneClickCallHelper
import com.arcsoft.privarex.oneclickcall.v2.measurePlayerLastFrame
import com.arcsoft.privarex.oneclickcall.v2.requestCallPermissionAndAnswer
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SizeUtils
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import p2p.ConnectionManager
import relay.RelayMessageManager

class OneClickCallActivity : BaseFragmentActivity() {

    companion object {
        private const val TAG = "OneClickCallActivity"
    }

    /**
     * Set by the first call to finish() and never cleared, so any later finish() returns at once
     * instead of running the release sequence again.
     */
    private var isFinishing: Boolean = false

    private val viewBinding: ActivityOneClickCallBinding by ActivityBinderLazy(ActivityOneClickCallBinding::class.java, this)

    internal val viewModel: OneClickCallViewModel by viewModels()

    /**
     * Created lazily on first use. startLive calls setAlways on it, and onDestroy calls clear.
     */
    private val wakeLocker by lazy {
        WakeupHelper(this)
    }

    /**
     * Assigned only after onCreate has checked the ".src" extra. onResume tests isInitialized
     * because onCreate can finish and return before this is set.
     */
    private lateinit var deviceId: String
    private var isFromNotification: Boolean = false
    /**
     * Stays 0 if onCreate returns early. In that case the difference in dispatchTouchEvent is huge
     * and touches pass straight through.
     */
    private var createTime = 0L

    /**
     * Sets up both the portrait and the landscape layouts at once. Only one of them is shown at a
     * time, chosen later by the screenMode collector in bindData.
     */
    private fun initView(cameraInfo: CameraInfo) {
        viewBinding.apply {
            initDeviceCustomPortraitView(cameraInfo)
            initPortraitStatusBar()
            initPortraitView(cameraInfo)
            initLandView(cameraInfo)
        }
    }

    /**
     * Reads debug switches to decide whether to answer automatically. A non-screen device needs
     * autoAnswerOneClickCall, and a screen device needs autoAnswerVideoTalk; otherwise the method
     * returns without doing anything. Example: a screen camera with autoAnswerVideoTalk set and
     * video-call support gets btVideoAnswer tapped, which opens VideoTalkActivity and finishes
     * this screen.
     */
    private fun autoAnswer() {
        val screen = viewModel.cameraInfo?.isScreenCamera == true
        with(DebugConfig) {
            Logger2.debug(
                TAG,
                "DoorbellCallActivity#autoAnswer- isScreenCamera=$screen, autoAnswerOneClickCall=$autoAnswerOneClickCall, autoAnswerVideoCall=$autoAnswerVideoTalk"
            )
            if (screen.not() && !autoAnswerOneClickCall ||
                screen && !autoAnswerVideoTalk
            ) {
                return
            }
        }

        // Runs in lifecycleScope, so a pending tap is dropped if the activity is destroyed within
        // the 2 s. This is called from every onResume, so each resume schedules its own tap. Video
        // answer takes priority over audio answer when both are visible.
        lifecycleScope.launch {
            delay(2000)
            viewBinding.includePortrait.apply {
                if (btVideoAnswer.isVisible) {
                    btVideoAnswer.callOnClick()
                } else if (btAnswer.isVisible) {
                    btAnswer.callOnClick()
                }
            }
        }
    }

    private fun initData() {
    }

    /**
     * Only calls launched from a notification are re-checked. Screen devices and type-A gun-ball
     * devices use different view-model checks, and any other device is not checked. The result
     * comes back through callStateCheckResult in bindData, where false ends the call only while it
     * is still Loading or Waiting.
     */
    private fun checkCallState(cameraInfo: CameraInfo) {
        Logger2.debug(
            TAG, "OneClickCallActivity#checkCallState isFromNotification=$isFromNotification" +
                    ", isScreenCamera=${cameraInfo.isScreenCamera}, isMergedGunBall=${cameraInfo.isGunBallOfTypeA}"
        )
        if (!isFromNotification) {
            return
        }
        if (cameraInfo.isScreenCamera) {
            viewModel.checkScreenDeviceCallState(cameraInfo.srcId)
        } else if (cameraInfo.isGunBallOfTypeA) {
            viewModel.checkDeviceCallState(cameraInfo.srcId)
        }
    }

    /**
     * Player state 2 starts live play, waking doorbell-type profiles first. State 9 reveals the
     * channel thumbnail strips that initMultiChannelImages hid. All other states are ignored here.
     */
    private fun bindPlayer() {
        viewModel.playerState.collect(lifecycleScope) {
            when (it) {
                2 -> {
                    viewModel.cameraInfo?.profileInstance?.let { profile ->
                        if (profile is DeviceProfile.DoorBellType) {
                            wakeupDoorbell()
                        }
                    }
                    startLive()
                }

                9 -> {
                    viewBinding.apply {
                        includePortrait.llMultiChannelContainer.isVisible = true
                        includeLand.llMultiChannelContainer.isVisible = true
                    }
                }
            }
        }
    }

    /**
     * The same values go onto the player container and the portrait placeholder. widthMode feeds
     * bottomToBottom (0 is the parent, -1 unset) and heightMode feeds dimensionRatio. Example: a
     * type-A gun-ball gets no top margin, is pinned to the parent bottom, and uses ratio 16:18
     * with weight 0.45. Any other device gets a 130 dp top margin, no bottom constraint, 16:9 and
     * 0.5.
     */
    private fun initDeviceCustomPortraitView(cameraInfo: CameraInfo) {
        viewBinding.apply {
            val marginTop: Int
            val marginBottom: Int
            val widthMode: Int
            val heightMode: String
            val verticalWeight: Float
            val deviceAspectRatio: String
            if (cameraInfo.isGunBallOfTypeA) {
                marginTop = 0
                marginBottom = 0
                widthMode = 0
                heightMode = "16:18"
                verticalWeight = 0.45f
                deviceAspectRatio = "16:18"
            } else {
                marginTop = SystemUtils.dp2px(IPCamApplication.getApplication(), 130f)
                marginBottom = 0
                widthMode = -1
                heightMode = "16:9"
                verticalWeight = 0.5f
                deviceAspectRatio = "1:1"
            }

            fun applyLayout(layout: ConstraintLayout.LayoutParams) {
                layout.apply {
                    topMargin = marginTop
                    bottomMargin = marginBottom
                    bottomToBottom = widthMode
                    dimensionRatio = heightMode
                    this.verticalWeight = verticalWeight
                }
            }

            // The params object is assigned back to the view so it lays out again with the changed
            // values. This method also runs on every return to portrait, which restores the
            // margins that the landscape branch zeroes.
            flPlayerContainer.let { flPlayerContainer ->
                val layout = flPlayerContainer.layoutParams as ConstraintLayout.LayoutParams
                applyLayout(layout)
                flPlayerContainer.layoutParams = layout
            }

            includePortrait.placeHolderPlayer.let {
                val layout =
                    it.layoutParams as ConstraintLayout.LayoutParams
                applyLayout(layout)
                it.layoutParams = layout
            }

            // The wave view only takes the ratio: 16:18 for gun-ball devices, 1:1 otherwise.
            includePortrait.waterWaveView.let {
                val layout =
                    it.layoutParams as ConstraintLayout.LayoutParams
                layout.dimensionRatio = deviceAspectRatio
                it.layoutParams = layout
            }
        }
    }

    /**
     * Clears the fullscreen flag that landscape mode sets. It pads the root by the status bar
     * height at the top and the navigation bar height, capped at 50 px, at the bottom. Example: a
     * 126 px navigation bar gives 50 px of bottom padding.
     */
    private fun initPortraitStatusBar() {
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        val statusBarHeight = BarUtils.getStatusBarHeight()
        val navigationBarHeight = BarUtils.getNavBarHeight().coerceAtMost(50)
        Logger2.debug(
            TAG,
            "OneClickCallActivity#initPortraitStatusBar- statusHeight=$statusBarHeight, navBarHeight=$navigationBarHeight"
        )
        viewBinding.root.apply {
            setPadding(
                paddingLeft,
                statusBarHeight,
                paddingRight,
                navigationBarHeight
            )
        }
    }

    private fun initPortraitView(cameraInfo: CameraInfo) {
        viewBinding.includePortrait.apply {
            tvDeviceName.text = cameraInfo.name
            when {
                // Checks run in order, so a device matching several kinds gets the first matching
                // cover. A device matching none keeps the layout's default cover.
                cameraInfo.isScreenCamera -> {
                    waterWaveView.setCoverDrawable(R.mipmap.ico_video_call_cover)
                }

                cameraInfo.isGunBallOfTypeA -> {
                    waterWaveView.setCoverDrawable(R.mipmap.ico_merge_gunball_call_cover)
                }

                cameraInfo.isThreeChannelCamera -> {
                    waterWaveView.setCoverDrawable(R.mipmap.ico_three_channel_call_cover)
                }
            }

            ivFullScreen.expandClickArea(5)
            ivFullScreen.onClick {
                Logger2.debug(TAG, "OneClickCallActivity#initPortraitView- on ivFullScreen click")
                viewModel.screenMode.emitIn(ScreenMode.Landscape, lifecycleScope)
            }
            // Refusing while the call is waiting also calls refuseTalk. The connecting and talking
            // hang-ups below only call videoCallHangUp.
            btRefuseWaiting.onClick {
                ToastUtils.showShort(R.string.rejected_call_ended_toast)
                viewModel.refuseTalk()
                viewModel.videoCallHangUp(true)
                finish()
            }
            btRefuseConnecting.onClick {
                ToastUtils.showShort(R.string.hang_up_call_ended)
                viewModel.videoCallHangUp(true)
                finish()
            }
            btHangUp.onClick {
                ToastUtils.showShort(R.string.hang_up_call_ended)
                viewModel.videoCallHangUp(true)
                finish()
            }
            // Example: any non-screen device shows the button. A screen device shows it only when
            // it supports both audio talk and full-duplex talk.
            btAnswer.isVisible =
                !cameraInfo.isScreenCamera || cameraInfo.isSupportAudioTalk && cameraInfo.isSupportFullDuplexTalk
            btAnswer.onClick(500) {
                Logger2.debug(
                    TAG,
                    "OneClickCallActivity#initView- btAnswer clicked, currentState = ${viewModel.callState.value}"
                )
                // The permission request and answer run in lifecycleScope, so they are cancelled
                // if the activity is destroyed first.
                lifecycleScope.launch {
                    requestCallPermissionAndAnswer(this@OneClickCallActivity, cameraInfo)
                }
            }
            tvAnswer.setText(if (cameraInfo.isScreenCamera) R.string.audio_call_answer else R.string.doorbell_call_answer)
            btVideoAnswer.isVisible =
                cameraInfo.isScreenCamera && CameraCapabilityUtils.isSupportVideoCall(cameraInfo)
            // Hands the call to VideoTalkActivity. The finish that follows stops the ring and
            // releases this screen's players.
            btVideoAnswer.onClick {
                VideoTalkActivity.startVideoTalk(this@OneClickCallActivity, cameraInfo)
                finish()
            }
            tvVideoAnswer.isVisible =
                cameraInfo.isScreenCamera && CameraCapabilityUtils.isSupportVideoCall(cameraInfo)
            // isAudioTalking is read from the CameraInfo captured when the view was set up, and it
            // decides whether the button stops or starts talk.
            btTalking.onClick {
                if (cameraInfo.isAudioTalking) {
                    viewModel.stopTalk()
                } else {
                    startTalk()
                }
            }
            btRecord.onClick {
                startOrStopRecordVideo()
            }
        }
    }

    /**
     * Fullscreen mode with no top or bottom padding. initPortraitStatusBar restores the padding.
     */
    private fun initLandSpaceStatusBar() {
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        viewBinding.root.apply {
            setPadding(
                paddingLeft,
                0,
                paddingRight,
                0
            )
        }
    }

    private fun initLandView(cameraInfo: CameraInfo) {
        viewBinding.includeLand.apply {
            ivBack.expandClickArea(5)
            // Goes back to portrait through the same screenMode flow that onBackPressed uses.
            ivBack.onClick {
                viewModel.screenMode.emitIn(ScreenMode.Portrait, lifecycleScope)
            }

            tvDeviceNameLand.text = cameraInfo.name
            btTalkingLand.onClick {
                if (cameraInfo.isAudioTalking) {
                    viewModel.stopTalk()
                } else {
                    startTalk()
                }
            }
            btRecordLand.onClick {
                startOrStopRecordVideo()
            }
            btHangUpLand.onClick {
                ToastUtils.showShort(R.string.hang_up_call_ended)
                viewModel.videoCallHangUp(true)
                finish()
            }
        }
    }

    /**
     * Reacts to a relay message that comes from another device and names this camera's srcId,
     * compared ignoring case. That is treated as the call being answered elsewhere: the result is
     * marked as sent and the screen closes. It is registered in bindData and unregistered in
     * finish.
     */
    private val fullRelayDelegate =
        FullRelayDelegate(onReceivedTransparentMessage = { deviceId, fromOtherDevice ->
            if (fromOtherDevice) {
                val cameraInfo = viewModel.cameraInfo
                if (cameraInfo != null && cameraInfo.srcId?.equals(deviceId, true) == true) {
                    ToastUtils.showShort(R.string.toast_call_is_answered_on_other_device)
                    viewModel.setHasSendCallResult()
                    finish()
                }
            }
        })

    private fun collectFullRelayMessage() {
        RelayMessageManager.getInstance().register(fullRelayDelegate)
    }

    /**
     * Builds one wrapper per channel config and places config i in playerView(i+1), so there can
     * be at most four configs. Only the main config plays with sound and reports to the view
     * model's callback; the others are muted and report to subPlayerStateCallback. The first
     * lambda lets each wrapper ask whether the screen is in landscape. Touch is turned off on
     * every player view.
     */
    private fun initPlayers(cameraInfo: CameraInfo) {
        val deviceData = Privarex.getInstance().createDeviceData()
        val slots = with(viewBinding) {
            arrayOf(playerView1, playerView2, playerView3, playerView4).toList()
        }
        val configs = MultiPlayerConfig.getConfig(cameraInfo).configs
        players = configs
            .mapIndexed { index, config ->
                CLXPlayerWrapper(
                    this,
                    config,
                    this@OneClickCallActivity,
                    cameraInfo,
                    deviceData,
                    slots[index],
                    { viewModel.screenMode.value == ScreenMode.Landscape },
                    { true },
                    { false },
                    { false },
                    { false }
                ).also {
                    it.soundConfig =
                        if (config.isMain) {
                            CLXPlayerWrapper.SoundConfig.WithSound
                        } else {
                            CLXPlayerWrapper.SoundConfig.Mute
                        }
                    it.playerViewBinding.root.isVisible = true
                    it.init(if (config.isMain) viewModel.playerStateCallback else subPlayerStateCallback)
                    it.playerView.setTouchEnabled(false)
                }
            }

        // Thumbnails and channel switching exist only with more than one config, and the main
        // channel starts selected. With a single config the player keeps its layout size.
        if (configs.size > 1) {
            initMultiChannelImages(configs = configs)
            configs.firstOrNull { it.isMain }?.let {
                switchPlayerChannel(it)
            }
        }
    }

    /**
     * Each config gets one thumbnail in the portrait strip and one in the landscape strip. Both
     * strips stay hidden until the player reports state 9.
     */
    private fun initMultiChannelImages(configs: Array<out IMultiPlayerConfig>) {
        viewBinding.apply {
            configs.forEach {
                includePortrait.llMultiChannelContainer.addView(
                    createChannelImage(
                        config = it,
                        isLandscape = false
                    )
                )
                includeLand.llMultiChannelContainer.addView(
                    createChannelImage(
                        config = it,
                        isLandscape = true
                    )
                )
                includePortrait.llMultiChannelContainer.isGone = true
                includeLand.llMultiChannelContainer.isGone = true
            }
        }
    }

    /**
     * The config is stored in the view's tag so switchPlayerChannel can mark which thumbnail is
     * selected. The picture comes from the thumbnail LRU cache under srcId plus thumbKey. If
     * nothing is cached, the device's default image is used. If cameraInfo is null, no image is
     * set. Landscape uses 3 dp side margins and portrait uses 6 dp.
     */
    private fun createChannelImage(config: IMultiPlayerConfig, isLandscape: Boolean): View {
        val imageWidth = SizeUtils.dp2px(90f)
        val imageHeight = SizeUtils.dp2px(50.4f)
        val paddingHorizontal = if (isLandscape) SizeUtils.dp2px(3f) else SizeUtils.dp2px(6f)

        return ImageView(this@OneClickCallActivity).apply {
            layoutParams = LinearLayout.LayoutParams(imageWidth, imageHeight).apply {
                marginStart = paddingHorizontal
                marginEnd = paddingHorizontal
            }
            scaleType = ImageView.ScaleType.FIT_XY
            val paddingOffset = SizeUtils.dp2px(1f)
            setPadding(paddingOffset, paddingOffset, paddingOffset, paddingOffset)
            setBackgroundResource(R.drawable.selector_one_click_call_multi_channel_image)
            tag = config

            viewModel.cameraInfo?.let { camera ->
                val bitmap = DHThumbnailManager.getInstace()
                    .getBitmapFromLruCache(camera.srcId + config.thumbKey)

                if (bitmap != null) {
                    setImageBitmap(bitmap)
                } else {
                    viewModel.cameraInfo?.getDeviceItemRes()?.defaultImg?.let {
                        setImageResource(it)
                    }
                }
            }

            onClick { switchPlayerChannel(config) }
        }
    }

    private fun switchPlayerChannel(config: IMultiPlayerConfig) {
        Logger2.debug(
            TAG,
            "OneClickCallActivity#switchPlayerChannel- 切换到${config.name}"
        )
        // Shrink the other players and bring the selected one to full size
        players.forEach {
            if (it.config != config) {
                it.playerViewBinding.root.updateLayoutParams<FrameLayout.LayoutParams> {
                    width = SizeUtils.dp2px(5f)
                    height = SizeUtils.dp2px(5f)
                }
            } else {
                it.playerViewBinding.root.updateLayoutParams<FrameLayout.LayoutParams> {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = ViewGroup.LayoutParams.MATCH_PARENT
                }
                it.playerViewBinding.root.bringToFront()
            }
        }

        // Only views tagged with a config are touched. Their selected state drives the background
        // selector, so exactly the thumbnails of the chosen config are highlighted in both strips.
        fun selectChannel(view: View) {
            val conf = view.tag as? IMultiPlayerConfig
            if (conf != null) {
                view.isSelected = conf == config
            }
        }
        viewBinding.includePortrait.llMultiChannelContainer.children.forEach {
            selectChannel(it)
        }
        viewBinding.includeLand.llMultiChannelContainer.children.forEach {
            selectChannel(it)
        }
    }

    /**
     * Returns nothing if record-audio permission is refused or there is no main player or view.
     * After a 1 s wait, it polls the main player's audio output pointer up to 10 more times, 1 s
     * apart. A pointer that is still 0 after that closes the screen. Example: a pointer that
     * appears on the third poll starts talk after about 4 s.
     */
    internal fun startTalk(): Job {
        return lifecycleScope.launch {
            Logger2.debug(TAG, "OneClickCallActivity#startTalk at Thread ${Thread.currentThread()}")
            val hasRecordAudioPermission =
                viewModel.requestRecordAudioPermission(this@OneClickCallActivity)

            if (!hasRecordAudioPermission) return@launch

            delay(1000)
            val mainPlayer = players.firstOrNull {
                it.config.isMain
            } ?: return@launch
            val playerView = mainPlayer.playerView ?: return@launch

            var maxCount = 10
            var pointer = playerView.playerController.audioOutputPointer
            Logger2.debug(TAG, "startTalk pointer is $pointer")
            while (pointer == 0L && maxCount > 0) {
                pointer = playerView.playerController.audioOutputPointer
                delay(1000)
                maxCount--
            }
            if (pointer == 0L) {
                finish()
                return@launch
            }

            // Returns before starting talk if the main player has no stream session. The session
            // then passed on comes from that same main player's view.
            players.firstOrNull { it.config.isMain }?.playerView?.streamSession ?: return@launch

            viewModel.startTalk(pointer, playerView.streamSession)
        }
    }

    /**
     * The main player's recording flag decides the toggle for every player. Stopping needs no
     * permission. Starting needs storage permission unless FileManager.isFVMode() is true. Each
     * player reports its own result, so several channels give several toasts.
     */
    private fun startOrStopRecordVideo(): Job {
        return lifecycleScope.launch {
            val isRecording =
                players.firstOrNull { it.config.isMain }?.isRecording?.value ?: false
            if (isRecording) {
                players.forEach {
                    it.stopRecord()
                }
                return@launch
            }
            if (!FileManager.isFVMode()) {
                val hasStoragePermission =
                    viewModel.requestExternalStoragePermission(this@OneClickCallActivity)
                if (!hasStoragePermission) return@launch
            }
            players.forEach {
                it.startRecord { success -> onRecordFinish(success) }
            }
        }
    }

    private fun onRecordFinish(success: Boolean) {
        if (success) {
            SystemUtils.showShortToast(this, R.string.live_record_success)
        } else {
            SystemUtils.showShortToast(this, R.string.common_setting_failed)
        }
    }

    /**
     * Called both when the main player reaches state 2 and on every onResume. Each player gets
     * startPlayLiveData(false), and the wake helper stays set until onDestroy clears it.
     */
    private fun startLive() {
        Logger2.info(TAG, "OneClickCallActivity#startLive")
        players.forEach {
            it.startPlayLiveData(false)
        }
        wakeLocker.setAlways()
    }

    /**
     * Does nothing while releasePlayer's coroutine is running, so no frame is taken from players
     * that are being torn down.
     */
    internal suspend fun getPlayerLastFrame() {
        if (releasingFlag) return
        players.forEach {
            it.saveLastFrame()
        }
    }

    /**
     * Besides waking the device, this opens a relay connection, but only when the camera has a
     * non-empty relay host and a non-zero port.
     */
    private fun wakeupDoorbell() {
        viewModel.cameraInfo?.let {
            it.wakeupDoorbell()
            if (TextUtils.isEmpty(it.relayServerHost).not() && it.relayServerPort != 0) {
                ConnectionManager.getInstance().connectRelayServer(
                    it.srcId,
                    it.shareId,
                    it.relayServerHost,
                    it.relayServerPort,
                    it.channelNo,
                    it.wssKey
                )
            }
        }
    }

    /**
     * Ends the screen only while the call has not been answered yet. Once it is PreAnswered,
     * Connecting or Talking, a device cancel is ignored.
     */
    internal fun finishWhenDeviceCancel() {
        when (viewModel.callState.value) {
            CallState.Loading, CallState.Waiting -> {
                ToastUtils.showShort(R.string.call_has_been_canceled)
                finish()
            }

            CallState.PreAnswered, CallState.Connecting, CallState.Talking -> {
            }
        }
    }

    private fun finishWhenOffline() {
        ToastUtils.showShort(R.string.device_is_offline)
        finish()
    }

    /**
     * Finishes without a toast if the source id is blank or unknown. The history is updated before
     * the online check, so calls from offline devices are still recorded. eventStartTime falls
     * back to the current time when the extra is missing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val src = intent.getStringExtra(".src")
        val eventStartTime =
            intent.getLongExtra(".EventStartTime", System.currentTimeMillis())
        if (src.isNullOrBlank()) {
            finish()
            return
        }
        deviceId = src

        val camera =
            DeviceManager.getInstance().getCameraInfo(src, Int.MIN_VALUE)
        if (camera == null) {
            finish()
            return
        }
        OneClickCallHelper.updateHistory(src, eventStartTime)
        viewModel.cameraInfo = camera
        if (camera.convertCurrentState() != DeviceStatus.ONLINE) {
            finishWhenOffline()
            return
        }
        isFromNotification = intent.getBooleanExtra(".IS_FROM_NOTIFICATION", false)
        createTime = System.currentTimeMillis()
        initView(camera)
        initData()
        checkCallState(camera)
        initPlayers(camera)
        bindPlayer()
        bindData(camera)
    }

    /**
     * True while the release coroutine runs and cleared at its end. A second releasePlayer call
     * during that time returns early, and a later one can release again.
     */
    private var releasingFlag = false
    /**
     * Stays empty until initPlayers runs, so anything that walks it before then, such as startLive
     * from an early onResume, does nothing.
     */
    private var players = listOf<CLXPlayerWrapper>()

    /**
     * Runs on the IO dispatcher. Each controller is muted, then its player is released, and then
     * the wrapper is released. A failure is logged per player so the remaining players still get
     * released. finish launches this without waiting for it.
     */
    private fun releasePlayer() {
        Logger2.info(TAG, "releasePlayer, releasingFlag=$releasingFlag")
        if (releasingFlag) return
        releasingFlag = true
        lifecycleScope.launch(Dispatchers.IO + GlobalCoroutineExceptionHandler) {
            players.forEach {
                try {
                    it.playerController?.let { playerController ->
                        playerController.setVolume(0f)
                        playerController.releasePlayer()
                    }
                    it.release()
                } catch (e: Throwable) {
                    Logger2.error(TAG, "releasePlayer: ${it.config.name} error", e)
                }
            }
            releasingFlag = false
            Logger2.info(TAG, "releasePlayer: end")
        }
    }

    /**
     * Every subscription here is tied to lifecycleScope or to this activity. The relay delegate is
     * the only one registered globally, and finish removes it.
     */
    private fun bindData(cameraInfo: CameraInfo) {
        viewBinding.apply {
            viewModel.callState.collect(lifecycleScope) {
                bindCallState(viewBinding, this@OneClickCallActivity, it)
            }
            viewModel.screenMode.collect(lifecycleScope) {
                Logger2.debug(TAG, "OneClickCallActivity#bindData- screenMode=$it")
                when (it) {
                    ScreenMode.Portrait -> {
                        initPortraitStatusBar()
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        includePortrait.root.isVisible = true
                        includeLand.root.isVisible = false
                        initDeviceCustomPortraitView(cameraInfo)
                        if (cameraInfo.isGunBallOfTypeA) {
                            players.firstOrNull { it.config.isMain }?.playerController?.setVideoOrientation(1)
                        }
                    }

                    ScreenMode.Landscape -> {
                        initLandSpaceStatusBar()
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        includePortrait.root.isVisible = false
                        includeLand.root.isVisible = true
                        // Only the margins are zeroed here. Returning to portrait re-applies the
                        // full device layout through initDeviceCustomPortraitView.
                        val layout =
                            viewBinding.flPlayerContainer.layoutParams as ConstraintLayout.LayoutParams
                        layout.apply {
                            topMargin = 0
                            bottomMargin = 0
                        }
                        viewBinding.flPlayerContainer.layoutParams = layout
                        if (cameraInfo.isGunBallOfTypeA) {
                            players.firstOrNull { it.config.isMain }?.playerController?.setVideoOrientation(3)
                        }
                    }
                }
            }
            viewModel.talkTime.collect(lifecycleScope) {
                val time = "${resources.getString(R.string.talking_time)} $it"
                includePortrait.tvTalkingTime.text = time
                includeLand.tvTalkingTimeLand.text = time
            }
            viewModel.talkStatus.collect(lifecycleScope) {
                bindTalkingState(viewBinding, it)
            }
            // Only the main player's recording flag drives the record buttons. Without a main
            // player, they are never bound.
            players.firstOrNull { it.config.isMain }?.isRecording?.collect(lifecycleScope) {
                bindRecordingState(viewBinding, cameraInfo, it)
            }
            // Any status other than ONLINE ends the call with the offline toast.
            DeviceEventDispatcher.collectDeviceStatus(cameraInfo.srcId, this@OneClickCallActivity) {
                if (it != DeviceStatus.ONLINE) {
                    finishWhenOffline()
                }
            }
            DeviceEventDispatcher.collectTransparentWebSocketMessage(lifecycleScope) { msg, map ->
                Logger2.debug(TAG, "OneClickCallActivity#bindData- collectTransparentWebSocketMessage: message=$msg, mutableMap=$map")
                if (msg == null) return@collectTransparentWebSocketMessage
                // Messages with request 4099 and sub-request 488 or 507 end the call the same way
                // as a device cancel. All other messages are only logged.
                if (msg.msgContent?.request == 4099 && arrayOf(
                        488,
                        507
                    ).contains(msg.msgContent?.subRequest)
                ) {
                    finishWhenDeviceCancel()
                }
            }
            viewModel.callStateCheckResult.collect(lifecycleScope) {
                if (!it) {
                    finishWhenDeviceCancel()
                }
            }
            collectFullRelayMessage()
        }
    }

    /**
     * Initialised along with the activity object, so it already exists when onCreate calls
     * initPlayers above it.
     */
    private val subPlayerStateCallback = SubPlayerStateCallback()

    /**
     * For 1.5 s after creation, when launched from a notification, all touches are swallowed.
     * Example: a tap at 1200 ms is dropped and a tap at 1600 ms goes through.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return if (isFromNotification && System.currentTimeMillis() - createTime < 1500) {
            false
        } else super.dispatchTouchEvent(ev)
    }

    /**
     * Each resume starts the ring, starts live play and starts the wait timer, which ends the
     * screen when it runs out, then may schedule an automatic answer.
     */
    override fun onResume() {
        Logger2.debug(TAG, "OneClickCallActivity#onResume")
        super.onResume()
        if (!::deviceId.isInitialized) return
        CallRingManager.startRing(CallType.OneClickCallV2, deviceId)
        startLive()
        viewModel.startWaitTimer {
            Logger2.debug(TAG, "OneClickCallActivity#onResume- wait timeout")
            finish()
        }
        autoAnswer()
    }

    /**
     * In landscape, back first returns to portrait. Only a back press in portrait leaves the
     * screen.
     */
    override fun onBackPressed() {
        if (viewModel.screenMode.value == ScreenMode.Landscape) {
            viewModel.screenMode.emitIn(ScreenMode.Portrait, lifecycleScope)
            return
        }
        super.onBackPressed()
    }

    /**
     * Any stop, such as leaving the app or turning the screen off, ends the call screen.
     */
    override fun onStop() {
        Logger2.debug(TAG, "OneClickCallActivity#onStop")
        super.onStop()
        finish()
    }

    override fun onPause() {
        Logger2.debug(TAG, "OneClickCallActivity#onPause")
        super.onPause()
    }

    /**
     * stackTrace[1] logs which caller asked to finish. Saving the last frame happens on IO before
     * the players are released, so it reads from live players. super.finish runs only after the
     * wait timer is cancelled and the relay delegate is removed.
     */
    override fun finish() {
        Logger2.debug(
            TAG,
            "OneClickCallActivity#finish- isFinishing: $isFinishing from ${Throwable().stackTrace[1]}"
        )
        if (isFinishing) {
            return
        }
        isFinishing = true
        overridePendingTransition(
            R.anim.no_anim,
            R.anim.bottom_out
        )
        lifecycleScope.launch {
            withContext(GlobalDispatchers.IO) {
                measurePlayerLastFrame()
            }
            CallRingManager.stopRing()
            releasePlayer()
            viewModel.releaseWaitTimer()
            RelayMessageManager.getInstance().unregister(fullRelayDelegate)
            super.finish()
        }
    }

    /**
     * Releases the players and stops the ring again, because the activity can be destroyed without
     * passing through the overridden finish. It then tears down the view model and clears the wake
     * helper.
     */
    override fun onDestroy() {
        Logger2.debug(TAG, "OneClickCallActivity#onDestroy")
        players.forEach {
            it.release()
        }
        CallRingManager.stopRing()
        viewModel.destroy()
        wakeLocker.clear()
        super.onDestroy()
    }

    /**
     * What the players of the other channels report: only the main channel's player moves the call
     * (viewModel.playerStateCallback), so their states change nothing here.
     */
    private class SubPlayerStateCallback : PlayerStateDelegate.BasePlayerStateCallback()
}
