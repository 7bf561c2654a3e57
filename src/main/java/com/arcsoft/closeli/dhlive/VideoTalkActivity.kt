/*
 * Runs a two-way call with one camera: it opens with a source id and a talk mode in the intent,
 * plays the camera's live stream, and sends this phone's voice and, in video mode, its own camera
 * back through VideoCallHelper. The start order is fixed: onCreate looks up the camera and rings
 * it, then builds the views, the player and the flow collectors, and onResume starts the live
 * stream after 500 ms. The view model's flows (player state, talk status, camera mode, screen
 * mode, talk time) drive every UI change. Player state 9 opens the camera and starts talking;
 * state 2 disables the controls and restarts the stream. finish hangs up, releases the player in a
 * coroutine, and only then closes the page.
 */
package com.arcsoft.closeli.dhlive

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.os.SystemClock
import android.view.TextureView
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.Permissions
import com.arcsoft.closeli.R
import com.arcsoft.closeli.databinding.ActivityVideoTalkBinding
import com.arcsoft.privarex.debug.DebugConfig
import com.arcsoft.privarex.device.DeviceEventDispatcher
import com.arcsoft.privarex.dhlive.VideoTalkActivityInitPlayerDataSource
import com.arcsoft.privarex.dhlive.camerahelper.VideoCallHelper
import com.arcsoft.privarex.dhlive.common.SingleCameraConfig
import com.arcsoft.privarex.dhlive.ptzTask.PlayerPtzOnShakeListener
import com.arcsoft.closeli.dhlive.ptzTask.PtzController
import com.arcsoft.closeli.dhmain.DHThumbnailManager
import com.arcsoft.closeli.filepathadapter.FileManager
import com.arcsoft.privarex.oneclickcall.v2.CameraMode
import com.arcsoft.closeli.oneclickcall.v2.PlayerRecordHelper
import com.arcsoft.closeli.oneclickcall.v2.ScreenMode
import com.arcsoft.closeli.oneclickcall.v2.TalkingMode
import com.arcsoft.closeli.operation.SnapshotManager
import com.arcsoft.closeli.permission.RequestPermissionDialog
import com.arcsoft.closeli.utils.BaseFragmentActivity
import com.arcsoft.closeli.utils.PermissionUtils
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.utils.WakeupHelper
import com.arcsoft.privarex.utils.ex.ActivityBinderLazy
import com.arcsoft.privarex.utils.ex.clCallBack
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.closeli.utils.ex.convertCurrentState
import com.arcsoft.privarex.utils.ex.emitIn
import com.arcsoft.privarex.utils.ex.onClick
import com.arcsoft.closeli.utils.ex.startAnimDrawable
import com.arcsoft.closeli.utils.ex.stopAnimDrawable
import com.arcsoft.closeli.utils.ex.useHardwareDecode
import com.arcsoft.privarex.widget.RockerView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ScreenUtils
import com.privarex.constant.PtzFeatureUtils
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.model.ShareIdToTokenResult
import com.v2.clsdk.common.Logger2
import app.devicemodel.DeviceStatus
import com.v2.clsdk.player.VideoOrientationConstants
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Fields here are only read or written on the main thread's lifecycle scope, except what
 * VideoCallHelper's callbacks post back.
 */
class VideoTalkActivity : BaseFragmentActivity() {

    companion object {
        private const val TAG = "VideoTalkActivity"

        /**
         * Talk mode 0 opens the page voice-only: onCreate reads 0 as TalkingMode.Audio and hides
         * the local preview. The slide-in transition runs only when the context is an Activity;
         * for any other context the safe cast gives null and no transition is set.
         */
        fun startAudioTalk(context: Context, cameraInfo: CameraInfo) {
            val intent = Intent(context, VideoTalkActivity::class.java)
            intent.putExtra(".src", cameraInfo.srcId)
            intent.putExtra(".TALK_MODE", 0)
            context.startActivity(intent)
            (context as? Activity)?.overridePendingTransition(R.anim.top_in, R.anim.no_anim)
        }

        /**
         * Same as startAudioTalk, but with talk mode 1. onCreate treats any value other than 0 as
         * TalkingMode.Video.
         */
        fun startVideoTalk(context: Context, cameraInfo: CameraInfo) {
            val intent = Intent(context, VideoTalkActivity::class.java)
            intent.putExtra(".src", cameraInfo.srcId)
            intent.putExtra(".TALK_MODE", 1)
            context.startActivity(intent)
            (context as? Activity)?.overridePendingTransition(R.anim.top_in, R.anim.no_anim)
        }
    }

    private val viewModel: VideoTalkViewModel by viewModels()
    private val viewBinding by ActivityBinderLazy(ActivityVideoTalkBinding::class.java, this)
    /**
     * Set while releasePlayer is tearing down, so a second call that arrives in that window
     * returns at once.
     */
    private var releasingFlag: Boolean = false
    /**
     * Lazy: created the first time startLive takes the wake lock. onDestroy clears it, and reading
     * it there builds it if startLive never ran.
     */
    private val wakeLocker by lazy { WakeupHelper(this) }
    /**
     * One helper instance serves talk, local camera, ping, frame sending and final release for the
     * whole page.
     */
    private val videoCallHelper = VideoCallHelper.get()
    /**
     * The delayed startLive scheduled by onResume; kept so a pause or a later resume can cancel
     * it, leaving at most one start pending.
     */
    private var startLiveJob: Job? = null
    /**
     * Lazy caches its first result, null included, so this must first be read after onCreate has
     * set cameraInfo; on the normal path bindEvent is the first reader.
     */
    private val recordHelper by lazy {
        viewModel.cameraInfo?.let {
            PlayerRecordHelper(this, it, ::onRecordFinish)
        }
    }
    /**
     * Makes openCamera one-shot: it is set on the first call and nothing shown here clears it, so
     * later triggers do nothing.
     */
    private var isCameraOpend = false
    private var testInFlag = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must be set before initViews, which reads the mode to show or hide the preview and
        // switch-camera controls.
        viewModel.talkingMode.value =
            if (intent.getIntExtra(".TALK_MODE", 0) == 0) {
                TalkingMode.Audio
            } else {
                TalkingMode.Video
            }
        Logger2.d(TAG, "发起呼叫，类型：" + viewModel.talkingMode.value)
        val src = intent.getStringExtra(".src")
        // A missing or blank source id ends the page before any view or player is set up. The
        // overridden finish still runs its hang-up and release steps.
        if (src.isNullOrBlank()) {
            finish()
            return
        }
        val cameraInfo = DeviceManager.getInstance().getCameraInfo(src, Int.MIN_VALUE)
        // An unknown camera ends the page the same way.
        if (cameraInfo == null) {
            finish()
            return
        }
        viewModel.cameraInfo = cameraInfo
        // The ring-up result comes back through the lambda; false closes the page, and the finish
        // is launched on the main dispatcher.
        viewModel.videoCallRingUp(this) {
            if (it.not()) {
                lifecycleScope.launch(Dispatchers.Main) {
                    finish()
                }
            }
        }
        // Runs after the ring-up has been sent. A camera that is not ONLINE shows a toast and ends
        // the page, skipping all view and player setup.
        if (cameraInfo.convertCurrentState() != DeviceStatus.ONLINE) {
            finishWhenOffline(); return
        }

        // Order matters: initViews sets the preview visibility that the portrait layout reads,
        // initPlayer sets up the player view, and bindEvent then binds that player to the view
        // model and starts the collectors.
        initViews()
        initPlayer()
        bindEvent()
    }

    /**
     * A debug-only timer. A time of zero or less turns it off; otherwise the call ends after that
     * delay. onResume calls this each time, so every resume starts another timer.
     */
    private fun autoHangUp() {
        val time = DebugConfig.autoHangUpTime
        if (time <= 0) return
        lifecycleScope.launch {
            delay(time)
            finish()
        }
    }

    private fun initViews() = with(viewBinding) {
        ivBack.onClick {
            finish()
        }
        // Only changes the flow; the screenMode collector in bindEvent applies the window flags,
        // orientation and layout.
        btnFullScreen.onClick {
            viewModel.screenMode.emitIn(ScreenMode.Landscape, lifecycleScope)
        }
        txtTitleName.text = viewModel.cameraInfo?.name ?: ""

        // Only video calls show the local preview. initPortraitPlayerView uses this visibility to
        // choose the player's top margin, so it must be set first.
        previewView.visibility =
            if (viewModel.talkingMode.value == TalkingMode.Video) View.VISIBLE else View.GONE
        Logger2.d(TAG, "发起呼叫，initViews 类型：" + viewModel.talkingMode.value)

        initPortraitPlayerView()

        // Flipping does nothing unless the local camera is on.
        cameraFlipping.onClick(2000L) {
            if (viewModel.cameraMode.value == CameraMode.On) {
                videoCallHelper.switchCamera()
            }
        }

        texture.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            // Covers the texture becoming ready after playback is already running. Otherwise the
            // state-9 collector opens the camera, and openCamera's one-shot flag keeps the two
            // paths from opening it twice.
            override fun onSurfaceTextureAvailable(
                surface: SurfaceTexture,
                width: Int,
                height: Int
            ) {
                // 9: player is playing
                if (viewModel.videoTalkPlayerState.value == 9) {
                    lifecycleScope.launch(Dispatchers.Main) {
                        openCamera()
                    }
                }
            }

            override fun onSurfaceTextureSizeChanged(
                surface: SurfaceTexture,
                width: Int,
                height: Int
            ) {
            }

            // Returning false tells TextureView not to release the SurfaceTexture itself when the
            // view is destroyed.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                return false
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
            }
        }

        switchCamera.visibility =
            if (viewModel.talkingMode.value == TalkingMode.Video) View.VISIBLE else View.GONE
        // Toggles the camera mode flow; the cameraMode collector in bindEvent starts or stops the
        // camera and updates both layouts.
        switchCamera.onClick {
            viewModel.cameraMode.emitIn(
                if (viewModel.cameraMode.value == CameraMode.Off) CameraMode.On else CameraMode.Off,
                lifecycleScope
            )
        }

        // talkStatus is the switch: while talking the button stops the talk, otherwise it starts
        // one.
        btnAudioTalk.onClick {
            if (viewModel.talkStatus.value) {
                stopTalk()
            } else {
                startTalk()
            }
        }

        btnRecord.onClick {
            startOrStopRecordVideo()
        }

        btnCapture.onClick {
            doScreenShot()
        }

        btnHangUp.onClick {
            finish()
        }

        // launchWhenResumed suspends this collector while the page is not resumed, so the flip
        // button's visibility catches up on the next resume.
        lifecycleScope.launchWhenResumed {
            viewModel.cameraMode.collect { mode ->
                cameraFlipping.visibility = if (mode == CameraMode.On) View.VISIBLE else View.GONE
            }
        }
        // Portrait height: the header gets 48 dp plus the status bar height.
        updateHeaderHeight(false)

        // The landscape overlay repeats the portrait controls, except that its back button returns
        // to portrait instead of ending the call.
        includeLand.run {
            ivBack.onClick {
                viewModel.screenMode.emitIn(ScreenMode.Portrait, lifecycleScope)
            }

            tvDeviceNameLand.text = viewModel.cameraInfo?.name ?: ""

            tvTalkingLand.onClick {
                if (viewModel.talkStatus.value) {
                    stopTalk()
                } else {
                    startTalk()
                }
            }

            tvSwitchCameraLand.visibility =
                if (viewModel.talkingMode.value == TalkingMode.Video) View.VISIBLE else View.GONE
            tvSwitchCameraLand.onClick {
                viewModel.cameraMode.emitIn(
                    if (viewModel.cameraMode.value == CameraMode.On) CameraMode.Off else CameraMode.On,
                    lifecycleScope
                )
            }

            tvCaptureLand.onClick {
                doScreenShot()
            }

            tvRecordLand.onClick {
                startOrStopRecordVideo()
            }

            tvHangUpLand.onClick {
                finish()
            }
        }
    }

    /**
     * Cancelling before rescheduling means repeated resumes leave only one pending start. The 500
     * ms delay runs before startLive, and isActive skips it if onPause cancelled the job during
     * the wait.
     */
    override fun onResume() {
        Logger2.d(TAG, "VideoTalkActivity#onResume start")
        super.onResume()
        startLiveJob?.cancel()
        startLiveJob = lifecycleScope.launch {
            delay(500L)
            if (this.isActive) {
                startLive()
            }
        }
        lifecycleScope.launch {
            videoCallHelper.startPing()
        }
        Logger2.d(TAG, "VideoTalkActivity#onResume end")
        autoHangUp()
    }

    /**
     * Cancelling here stops a pending start from firing after the page has gone to the background.
     */
    override fun onPause() {
        Logger2.d(TAG, "VideoTalkActivity#onPause")
        startLiveJob?.cancel()
        startLiveJob = null
        super.onPause()
    }

    /**
     * Leaving the foreground ends the call: pinging stops, then finish hangs up and releases the
     * player.
     */
    override fun onStop() {
        Logger2.d(TAG, "VideoTalkActivity#onStop")
        super.onStop()
        videoCallHelper.stopPing()
        finish()
    }

    /**
     * Any recording is stopped and its helper destroyed before the call helper is released.
     * Reading recordHelper here may build it for the first time.
     */
    override fun onDestroy() {
        Logger2.d(TAG, "onDestroy")
        recordHelper?.stopRecord()
        recordHelper?.destroy()
        wakeLocker.clear()
        videoCallHelper.releaseVideoTalk()
        super.onDestroy()
    }

    private fun bindEvent() {
        // Connects the player view to the view model; the state, talk-time and bitrate flows
        // collected below are fed from it.
        viewModel.bindPlayer(viewBinding.playerView)

        viewModel.videoTalkPlayerState.collect(lifecycleScope) { state ->
            Logger2.d(TAG, "videoTalkPlayerState $state")
            Logger2.d(TAG, "videoTalkPlayerState playing ${state == 9}")
            // State 9 means playing, as noted in the texture listener.
            when (state) {
                9 -> {
                    // An empty talk time means this is the first time the call has connected: the
                    // wait timer is dropped and the talk clock starts. enableUI also starts the
                    // clock if it is not already running.
                    if (viewModel.talkTime.value.isEmpty()) {
                        viewModel.releaseWaitTimer()
                        viewModel.startCountTalkTime()
                    }
                    enableUI()

                    if (viewModel.talkingMode.value == TalkingMode.Video) {
                        lifecycleScope.launch(Dispatchers.Main) {
                            openCamera()
                        }
                    }

                    startTalk()
                    // Rings up again with an empty callback, so a failed result here does not
                    // close the page.
                    viewModel.videoCallRingUp(this@VideoTalkActivity) {}

                    viewBinding.dhplayerbarProgressbar.visibility = View.GONE
                    viewBinding.dhplayerFirstShowImage.visibility = View.GONE

                    viewBinding.playerView.foreground = null
                    viewBinding.playerView.playerController.setScaleMode(VideoOrientationConstants.LIVE_SCALE_MODE)
                    viewBinding.texture.visibility = View.VISIBLE
                    // The placeholder thumbnail covers the preview area whenever the local camera
                    // is not on.
                    viewBinding.previewThumbnail.visibility =
                        if (viewModel.cameraMode.value != CameraMode.On) View.VISIBLE else View.GONE

                    videoCallHelper.startSendFrameData(true)
                }
                // State 2 blanks the local preview, stops sending frames, disables the controls
                // (which also stops the talk clock) and starts the live stream again.
                2 -> {
                    viewBinding.texture.visibility = View.GONE
                    viewBinding.previewThumbnail.visibility = View.VISIBLE

                    videoCallHelper.startSendFrameData(false)
                    disableUI()
                    startLive()
                }
                else -> {

                }
            }
            // state 7 leaves the controls untouched
            when (state) {
                // Worked cases: state 8 or 9 gives true and enables both layouts' controls and
                // talk time; state 2 or any other value gives false, which disables them and hides
                // the talk time.
                7 -> null
                8, 9 -> true
                else -> false
            }?.let { b ->
                viewBinding.run {
                    switchCamera.isEnabled = b
                    tvTalkingTime.visibility = if (b) View.VISIBLE else View.GONE

                    btnAudioTalk.isEnabled = b
                    btnRecord.isEnabled = b
                    btnCapture.isEnabled = b
                }
                viewBinding.includeLand.run {
                    tvSwitchCameraLand.isEnabled = b
                    tvTalkingTimeLand.visibility = if (b) View.VISIBLE else View.GONE

                    tvTalkingLand.isEnabled = b
                    tvRecordLand.isEnabled = b
                    tvCaptureLand.isEnabled = b
                }
            }
        }

        // Any device status other than ONLINE, reported while the call is open, ends the call with
        // the offline toast.
        viewModel.cameraInfo?.let { cameraInfo ->
            DeviceEventDispatcher.collectDeviceStatus(
                cameraInfo.srcId,
                this
            ) { status ->
                if (status != DeviceStatus.ONLINE) {
                    finishWhenOffline()
                }
            }
        }

        // Empty values are skipped, so the last talk time stays on screen until a new one arrives.
        // Both layouts get the same string.
        viewModel.talkTime.collect(lifecycleScope) {
            if (it.isNotEmpty()) {
                val str = resources.getString(R.string.talking_time) + " " + it
                viewBinding.tvTalkingTime.text = str
                viewBinding.includeLand.tvTalkingTimeLand.text = str
            }
        }

        // Both layouts get the same label, selection and animation, so whichever is visible shows
        // the current talk state.
        viewModel.talkStatus.collect(lifecycleScope) { talking ->
            if (talking) {
                viewBinding.tvAudioTalk.setText(R.string.doorbell_call_calling)
                viewBinding.btnAudioTalk.isSelected = true
                viewBinding.tvAudioTalk.startAnimDrawable(1)
                viewBinding.includeLand.tvTalkingLand.setText(R.string.doorbell_call_calling)
                viewBinding.includeLand.tvTalkingLand.isSelected = true
                viewBinding.includeLand.tvTalkingLand.startAnimDrawable(1)
            } else {
                viewBinding.tvAudioTalk.setText(R.string.doorbell_call_open_the_call)
                viewBinding.tvAudioTalk.stopAnimDrawable(1)
                viewBinding.btnAudioTalk.isSelected = false
                viewBinding.includeLand.tvTalkingLand.setText(R.string.doorbell_call_open_the_call)
                viewBinding.includeLand.tvTalkingLand.stopAnimDrawable()
                viewBinding.includeLand.tvTalkingLand.isSelected = false
            }
        }

        // Without a record helper this collector is not set up, and the record controls never
        // change.
        recordHelper?.isRecording?.collect(lifecycleScope) { isRecording ->
            viewBinding.run {
                tvRecordTime.visibility = if (isRecording) View.VISIBLE else View.GONE
                btnRecord.isSelected = isRecording
                includeLand.tvRecordLand.isSelected = isRecording
                txtRecord.setText(if (isRecording) R.string.record_end else R.string.operate_record)
                tvRecordTime.apply {
                    if (isRecording) {
                        // The clock restarts from zero. The format is worked out right after base
                        // is set, so elapsed is about 0 ms: 0 / 1000 / 60 = 0, and the format
                        // becomes "00:%s", with the chronometer filling in %s.
                        base = SystemClock.elapsedRealtime()
                        this.format =
                            "0" + (SystemClock.elapsedRealtime() - this.base) / 1000 / 60 + ":%s"
                        start()
                    } else {
                        stop()
                    }
                }
            }
        }



        // Portrait drops the fullscreen flag, locks portrait and shows the portrait controls;
        // landscape does the reverse and shows the overlay. Each branch re-applies its layout
        // parameters.
        viewModel.screenMode.collect(lifecycleScope) {
            Logger2.d("VideoTalkActivity", "OneClickCallActivity#bindData- screenMode=$it")
            when (it) {
                ScreenMode.Portrait -> {
                    window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    window?.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    viewBinding.includeLand.root.visibility = View.GONE
                    viewBinding.btnItems.visibility =
                        View.VISIBLE
                    viewBinding.liveHeader.visibility = View.VISIBLE
                    viewBinding.tvTalkingTime.visibility =
                        View.VISIBLE
                    initPortraitPlayerView()
                }
                ScreenMode.Landscape -> {
                    window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    window?.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    viewBinding.includeLand.root.visibility = View.VISIBLE
                    viewBinding.btnItems.visibility = View.GONE
                    viewBinding.liveHeader.visibility = View.GONE
                    viewBinding.tvTalkingTime.visibility = View.GONE
                    initLandscapePlayerView()
                }
            }
        }

        // Camera On starts the local camera and Off stops it, but only if camera permission was
        // not refused. The switch buttons are selected while the camera is off, so their selected
        // state is the reverse of the mode.
        viewModel.cameraMode.collect(lifecycleScope) { mode ->
            Logger2.d("VideoTalkActivity", "VideoTalkActivity#bindEvent- cameraMode=$mode")
            when (mode) {
                CameraMode.On -> {
                    if (!videoCallHelper.isCameraPermissionDeny) {
                        videoCallHelper.start()
                    }
                    viewBinding.switchCamera.isSelected = false
                    viewBinding.txtSwitchCamera.setText(R.string.camera_is_open)
                    viewBinding.includeLand.tvSwitchCameraLand.isSelected = false
                    viewBinding.includeLand.tvSwitchCameraLand.setText(R.string.camera_is_open)

                    viewBinding.texture.visibility = View.VISIBLE
                    viewBinding.previewThumbnail.visibility = View.GONE
                }
                CameraMode.Off -> {
                    if (!videoCallHelper.isCameraPermissionDeny) {
                        videoCallHelper.stopMedia()
                    }
                    viewBinding.switchCamera.isSelected = true
                    viewBinding.txtSwitchCamera.setText(R.string.camera_is_close)
                    viewBinding.includeLand.tvSwitchCameraLand.isSelected = true
                    viewBinding.includeLand.tvSwitchCameraLand.setText(R.string.camera_is_close)

                    viewBinding.texture.visibility = View.GONE
                    viewBinding.previewThumbnail.visibility =
                        View.VISIBLE
                }
                else -> {}
            }
        }
        // Shows the bitrate text that startLive's startUpdateBitrate feeds into the view model.
        viewModel.bitRateState.collect(lifecycleScope) {
            viewBinding.bitrateInPlayer.text = it
        }
    }
    /**
     * Enables only the portrait buttons; the landscape ones follow the player-state collector. The
     * talk clock starts only if it is not already counting.
     */
    private fun enableUI() {
        viewBinding.run {
            btnAudioTalk.isEnabled = true
            btnRecord.isEnabled = true
            btnCapture.isEnabled = true
            switchCamera.isEnabled = true
        }
        if (!viewModel.isCountingTalkTime()) {
            viewModel.startCountTalkTime()
        }
    }

    /**
     * Stops the talk clock too, so after a later state 9 enableUI starts a new count.
     */
    private fun disableUI() {
        viewBinding.run {
            btnAudioTalk.isEnabled = false
            btnRecord.isEnabled = false
            btnCapture.isEnabled = false
            switchCamera.isEnabled = false
        }
        viewModel.stopCountTalkTime()
    }

    private fun finishWhenOffline() {
        ToastUtils.showShort(R.string.device_is_offline)
        finish()
    }

    /**
     * Passed to PlayerRecordHelper as its finish callback: a success or failure toast once a
     * recording ends.
     */
    private fun onRecordFinish(success: Boolean) {
        if (success) {
            SystemUtils.showShortToast(this, R.string.tip_snap_video)
        } else {
            SystemUtils.showShortToast(this, R.string.common_setting_failed)
        }
    }

    /**
     * FV mode needs no storage permission. Otherwise the permission is checked first, and if it is
     * missing a request dialog is shown; the shot is taken only once every permission is granted,
     * and a refusal gives a deny toast.
     */
    private fun doScreenShot() {
        if (FileManager.isFVMode()) {
            screenShot()
        } else {
            val capture = Permissions.ExternalStoragePermissionForCaptureOrRecord
            if (capture.checkPermissions(this)) {
                screenShot()
            } else {
                Logger2.d(
                    "MultiChannelPlayerController",
                    "LivePlayerPresent#onCapture- request permission"
                )
                RequestPermissionDialog.request(
                    this,
                    capture.title(),
                    capture.hint(),
                    *capture.permission
                ) { isAllGranted, _ ->
                    if (isAllGranted) {
                        screenShot()
                    } else {
                        Logger2.d(
                            "MultiChannelPlayerController",
                            "LivePlayerPresent#onCapture- no permission"
                        )
                        PermissionUtils.showDenyToast(this, 1)
                    }
                }
            }
        }
    }

    /**
     * Posted to the root view, so the status bar height is read and the header resized after the
     * current layout pass. Example at density 3 with a 72 px status bar: 48 × 3 = 144, and 144 +
     * 72 = 216 px when not fullscreen.
     */
    private fun updateHeaderHeight(isFullScreen: Boolean) = with(viewBinding) {
        root.post {
            val topMargin = BarUtils.getStatusBarHeight()
            Logger2.d("VideoTalkActivity", "statusBarHeight is " + topMargin)
            if (isFullScreen) {
                liveHeader.layoutParams.height = (48 * SystemUtils.getDeviceDensity(this@VideoTalkActivity)).toInt()
            } else {
                liveHeader.layoutParams.height =
                    (48 * SystemUtils.getDeviceDensity(this@VideoTalkActivity)).toInt() + topMargin
            }
            liveHeader.requestLayout()
        }
    }

    /**
     * With no camera there is no PTZ. Shared devices use the share's privPTZ flag (1 means
     * allowed); owned devices decode it from ptzFeature.
     */
    private fun supportPtz(): Boolean {
        val cameraInfo = viewModel.cameraInfo ?: return false
        return if (cameraInfo.isPrivateShare) {
            // 共享设备
            cameraInfo.privPTZ == 1
        } else {
            PtzFeatureUtils.supportsPtz(cameraInfo.ptzFeature)
        }
    }

    /**
     * Portrait: the player is 16:9 with its bottom constraint removed, and it sits 146 dp down
     * when the local preview is shown so the two do not overlap. The preview is anchored under
     * live_header. The rocker is half the player's height, and the record timer is centred over
     * the player's top edge.
     */
    private fun initPortraitPlayerView() = with(viewBinding) {
        val playerParams = playerView.layoutParams as ConstraintLayout.LayoutParams
        playerParams.topMargin = if (previewView.visibility == View.VISIBLE) {
            SystemUtils.dp2px(this@VideoTalkActivity, 146f)
        } else {
            0
        }
        playerParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
        playerParams.dimensionRatio = "16:9"
        playerView.layoutParams = playerParams

        val previewParams = previewView.layoutParams as ConstraintLayout.LayoutParams
        previewParams.topMargin = SystemUtils.dp2px(this@VideoTalkActivity, 11f)
        previewParams.marginEnd = SystemUtils.dp2px(this@VideoTalkActivity, 10f)
        previewParams.topToBottom = R.id.live_header
        previewParams.topToTop = ConstraintLayout.LayoutParams.UNSET
        previewView.layoutParams = previewParams

        val rockerParams = ptzRocker.layoutParams as ConstraintLayout.LayoutParams
        // Integer arithmetic, so the result truncates. If the screen width is 1080, then 1080 * 9 / 16
        // / 2 gives 9720 / 16 = 607, then 303.
        rockerParams.height = ScreenUtils.getScreenWidth() * 9 / 16 / 2
        rockerParams.marginStart = SystemUtils.dp2px(this@VideoTalkActivity, 10f)
        ptzRocker.layoutParams = rockerParams

        val recordTimeParams = tvRecordTime.layoutParams as ConstraintLayout.LayoutParams
        recordTimeParams.topToTop = playerView.id
        recordTimeParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
        recordTimeParams.startToStart = playerView.id
        recordTimeParams.endToEnd = playerView.id
        tvRecordTime.layoutParams = recordTimeParams
    }

    /**
     * Landscape: the player stretches down to the parent's bottom with no ratio or top margin. The
     * preview moves to the parent's top with wider insets, the rocker gets a fixed 132 dp height,
     * and the record timer moves to the player's bottom-start corner.
     */
    private fun initLandscapePlayerView() = with(viewBinding) {
        val playerParams = playerView.layoutParams as ConstraintLayout.LayoutParams
        playerParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        playerParams.dimensionRatio = null
        playerParams.topMargin = 0
        playerView.layoutParams = playerParams

        val previewParams = previewView.layoutParams as ConstraintLayout.LayoutParams
        previewParams.topMargin = SystemUtils.dp2px(this@VideoTalkActivity, 62f)
        previewParams.marginEnd = SystemUtils.dp2px(this@VideoTalkActivity, 125f)
        previewParams.topToBottom = ConstraintLayout.LayoutParams.UNSET
        previewParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        previewView.layoutParams = previewParams

        val rockerParams = ptzRocker.layoutParams as ConstraintLayout.LayoutParams
        rockerParams.height = SystemUtils.dp2px(this@VideoTalkActivity, 132f)
        rockerParams.marginStart = SystemUtils.dp2px(this@VideoTalkActivity, 30f)
        ptzRocker.layoutParams = rockerParams

        val recordTimeParams = tvRecordTime.layoutParams as ConstraintLayout.LayoutParams
        recordTimeParams.topToTop = ConstraintLayout.LayoutParams.UNSET
        recordTimeParams.bottomToBottom = playerView.id
        recordTimeParams.startToStart = playerView.id
        recordTimeParams.endToEnd = ConstraintLayout.LayoutParams.UNSET
        tvRecordTime.layoutParams = recordTimeParams
    }

    /**
     * Does nothing if no camera was set. Otherwise it sets up the player with the camera's PTZ
     * type and decoder choice, turns off touch on the player, and attaches the callback and data
     * source that startLive's playback uses.
     */
    private fun initPlayer() {
        viewModel.cameraInfo?.let { camera ->
            viewBinding.playerView.run {
                val useHardware = camera.useHardwareDecode()
                init(PtzFeatureUtils.getPtzType(camera.ptzFeature), useHardware, camera, true)
                setTouchEnabled(false)

                // The share token comes back asynchronously and is set only when the result code
                // is 0; any other result leaves the player without a token.
                if (camera.isPrivateShare) {
                    // 获取分享设备token
                    Privarex.getInstance()
                        .getSharedCameraToken(camera.shareId, clCallBack<ShareIdToTokenResult> {
                            if (it?.code == 0) {
                                setShareToken(it.token)
                            }
                        })
                }
                setPlayerViewCallback(PlayerViewCallback(camera, this@VideoTalkActivity))
                setInnerDataSource(VideoTalkActivityInitPlayerDataSource(camera))
            }
            val bitmap =
                DHThumbnailManager.getInstace()
                    .getBitmapFromLruCache(camera.srcId, camera.channelNo)
            // A cached thumbnail is shown in place of the spinner until the first frame; state 9
            // hides both.
            if (bitmap != null) {
                viewBinding.dhplayerFirstShowImage.setImageBitmap(bitmap)
                viewBinding.dhplayerFirstShowImage.visibility = View.VISIBLE
                viewBinding.dhplayerbarProgressbar.visibility = View.GONE
            } else {
                viewBinding.dhplayerFirstShowImage.visibility = View.GONE
                viewBinding.dhplayerbarProgressbar.visibility = View.VISIBLE
            }

            // PTZ
            viewBinding.ptzRocker.run {
                visibility = if (supportPtz().not()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                // The rocker sends four-way PTZ moves. The controller's lambda answers true only
                // while the player is playing (status 9); otherwise it answers false, with a
                // failure toast when showFailure is set.
                setOnShakeListener(
                    RockerView.DirectionMode.DIRECTION_4_ROTATE_45,
                    PlayerPtzOnShakeListener(
                        PtzController(
                            camera,
                            SingleCameraConfig.Channel720p, this@VideoTalkActivity
                        ) { showFailure ->
                            val playerController = viewBinding.playerView.playerController
                            // 9: player is playing
                            if (playerController != null && playerController.playStatus == 9) {
                                return@PtzController true
                            }
                            if (showFailure) {
                                Toast.makeText(
                                    IPCamApplication.getContext(),
                                    R.string.device_function_operation_failed_hint,
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                            }
                            false
                        },
                    )
                )
            }
        }
    }

    /**
     * Called from onResume's delayed job and from player state 2. Any existing media player is
     * released first, so each call starts from a freshly prepared player; the wake lock is kept
     * and bitrate updates restart.
     */
    private fun startLive() {
        Logger2.i(TAG, "startLive")
        wakeLocker.setAlways()
        val playController = viewBinding.playerView.playerController
        val cPlayer = playController.mediaPlayer
        if (cPlayer != null) {
            Logger2.i(TAG, "startLive-releasePlayer")
            playController.releasePlayer()
        }
        Logger2.i(TAG, "preparePlayer")
        playController.preparePlayer()
        val status = playController.playStatus
        Logger2.i(TAG, "startPlayLiveData start, CLPlayer status: $status")
        Logger2.i(TAG, "start")
        playController.start()
        playController.setScaleMode(VideoOrientationConstants.LIVE_SCALE_MODE)
        Logger2.i(TAG, "startPlayLiveData end")
        viewBinding.dhplayerbarProgressbar.visibility = View.VISIBLE
        viewModel.startUpdateBitrate(playController)
    }

    /**
     * Only finish calls this. Talk and camera are stopped before the player is released. Any
     * Throwable during release is caught and logged, so releasingFlag is always reset and finish
     * goes on to close the page.
     */
    private suspend fun releasePlayer() {
        val player = viewBinding.playerView
        Logger2.i(TAG, "releasePlayer:player = $player, releasingFlag=$releasingFlag")
        if (releasingFlag) return
        stopTalk()
        closeCamera()
        releasingFlag = true
        withContext(Dispatchers.Main) {
            val player = viewBinding.playerView
            try {
                player.playerController.setVolume(0.0f)
                player.playerController.releasePlayer()
                // The MP4 mux handle is cleared only when the play status is 0 or below once the
                // release returns.
                if (player.playerController.playStatus <= 0) {
                    player.playerController.setMP4MuxHandle(0L)
                }
            } catch (e: Throwable) {
                Logger2.i(TAG, "releasePlayer: error")
                e.printStackTrace()
            }
            releasingFlag = false
            Logger2.i(TAG, "releasePlayer: end")
        }
    }

    /**
     * A null result, or code 0 with no path, counts as a failure. Otherwise code 0 is a saved
     * picture, code 2 shows the disk warning, and any other code shows the generic failure toast.
     */
    private fun screenShot() {
        SnapshotManager.getInstance().snapInMain(
            this@VideoTalkActivity, viewBinding.playerView.playerController, LiveUtils.getFilePath(this)
        ) { result ->
            if (result == null || (result.code == 0 && result.path == null)) {
                SystemUtils.showShortToast(
                    this@VideoTalkActivity, R.string.common_setting_failed
                )
                return@snapInMain
            }
            Logger2.d(TAG, "snapshot result path:" + result.path)
            when (result.code) {
                0 -> SystemUtils.showShortToast(this@VideoTalkActivity, R.string.tip_snap_pic)
                2 -> SystemUtils.showShortToast(this@VideoTalkActivity, R.string.ios_disk_warning)
                else -> SystemUtils.showShortToast(this@VideoTalkActivity, R.string.common_setting_failed)
            }
        }
    }

    /**
     * If a recording is running, this call only stops it. Otherwise a new recording needs storage
     * permission, except in FV mode; a refusal returns without recording.
     */
    private fun startOrStopRecordVideo() = lifecycleScope.launch {
        recordHelper?.apply {
            val isRecording = isRecording.value
            if (isRecording == true) {
                recordHelper?.stopRecord()
                return@launch
            }
        }

        val result = if (FileManager.isFVMode()) {
            true
        } else {
            viewModel.requestExternalStoragePermission(this@VideoTalkActivity)
        }
        if (!result) return@launch
        recordHelper?.startRecord()
    }

    /**
     * The helper is set up on first use with StartTalkCallback. The talk flag is emitted in the
     * view model's scope, not the page's.
     */
    private fun startTalk() = lifecycleScope.launch(Dispatchers.Main) {
        Logger2.d(TAG, "startTalk at Thread " + Thread.currentThread())
        if (!videoCallHelper.isInited) {
            viewModel.cameraInfo?.run {
                videoCallHelper.init(
                    this,
                    viewBinding.playerView.playerController,
                    StartTalkCallback(this@VideoTalkActivity)
                )
            }
        }

        videoCallHelper.startAudioTalk(this@VideoTalkActivity)
        viewModel.talkStatus.emitIn(true, viewModel.viewModelScope)
    }

    /**
     * Stops the talk at once, without a coroutine, so releasePlayer can call it just before
     * tearing down.
     */
    private fun stopTalk() {
        videoCallHelper.stopAudioTalk()
        viewModel.talkStatus.emitIn(false, viewModel.viewModelScope)
    }

    private fun closeCamera() {
        videoCallHelper.stopMedia()
    }

    /**
     * Whichever of startTalk or openCamera first finds the helper not yet set up decides which
     * texture listener it gets; this path gives OpenCameraCallback.
     */
    private fun openCamera() {
        if (isCameraOpend) return
        isCameraOpend = true
        Logger2.d(TAG, "VideoTalkActivity#openCamera")

        lifecycleScope.launch(Dispatchers.Main.immediate) {
            if (!videoCallHelper.isInited) {
                viewModel.cameraInfo?.apply {
                    videoCallHelper.init(
                        this,
                        viewBinding.playerView.playerController, OpenCameraCallback(this@VideoTalkActivity)
                    )
                }
            }
            videoCallHelper.start()
        }
    }

    /**
     * Buttons, offline events, onStop and the debug timer can all call this, so it may run more
     * than once; releasingFlag makes a release that overlaps one already underway return early.
     * super.finish runs only after the release coroutine completes.
     */
    override fun finish() {
        Logger2.d(TAG, "结束呼叫，类型：" + viewModel.talkingMode.value)
        viewModel.videoCallHangUp()
        videoCallHelper.startSendFrameData(false)
        videoCallHelper.unInit()
        lifecycleScope.launch {
            SystemUtils.showProgressCircle(this@VideoTalkActivity)
            releasePlayer()
            SystemUtils.hideProgressCircle()
            super.finish()
        }
    }

    /** The talk player's view callback: recordings of the talk go to the page's record helper. */
    private class PlayerViewCallback(cameraInfo: CameraInfo, private val activity: VideoTalkActivity) :
        BaseCLXPlayerViewCallback(cameraInfo) {
        /**
         * Gives the player the record helper's native handle for a new recording, or 0 when there
         * is no helper.
         */
        override fun getRecordingHandler(): Long = activity.recordHelper?.prepareForRecord() ?: 0L
    }

    /**
     * The page as the video call helper sees it when a talk set the helper up: the preview texture;
     * a refused camera turns the camera mode off.
     */
    private class StartTalkCallback(private val activity: VideoTalkActivity) :
        VideoCallHelper.TextureViewListener {
        override val textureView: TextureView
            get() = activity.viewBinding.texture

        override fun onImageAvailable() {
        }

        override fun onCameraPermissionDeny() {
            activity.viewModel.cameraMode.emitIn(CameraMode.Off, activity.lifecycleScope)
        }
    }

    /**
     * The same when opening the camera set the helper up; the camera's first picture also takes the
     * placeholder away.
     */
    private class OpenCameraCallback(private val activity: VideoTalkActivity) :
        VideoCallHelper.TextureViewListener {
        override val textureView: TextureView
            get() = activity.viewBinding.texture

        override fun onImageAvailable() {
            // runOnUiThread ensures the placeholder is hidden on the UI thread, whichever thread
            // the helper reports from.
            activity.runOnUiThread { activity.viewBinding.previewThumbnail.visibility = View.GONE }
        }

        override fun onCameraPermissionDeny() {
            activity.viewModel.cameraMode.emitIn(CameraMode.Off, activity.lifecycleScope)
        }
    }
}
