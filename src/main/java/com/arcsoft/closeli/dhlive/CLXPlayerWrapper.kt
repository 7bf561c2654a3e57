/*
 * Wraps one camera player view and drives its playback, overlays, recording and touch handling.
 * The constructor prepares the player, and init(...) then wires the callbacks. Live, timeline,
 * pause and stop requests run as coroutines on lifecycleScope, except stopPlayer, which uses
 * globalMainScope. When playback succeeds, a handler loop starts refreshing the time watermark,
 * and floating PTZ and hybrid-zoom controls are set up; their visibility changes are shared
 * through floatingToolVisibleEvent. Recording uses an Mp4MuxProxy that is created when the player
 * first asks for a recording handler, with isRecording tracking state. On ON_DESTROY, release
 * stops the player before freeing the muxer.
 */
package com.arcsoft.closeli.dhlive

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.SeekBar
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.R
import com.arcsoft.closeli.databinding.LayoutPlayerMultiZoomBinding
import com.arcsoft.closeli.databinding.LayoutPlayerPtzBinding
import com.arcsoft.privarex.databinding.LayoutSinglePlayerBinding
import com.arcsoft.privarex.dhlive.common.IMultiPlayerConfig
import com.arcsoft.privarex.dhlive.delegate.PlayerStateDelegate
import com.arcsoft.closeli.dhlive.ptzTask.PtzController
import com.arcsoft.closeli.dhlive.zoom.MultiZoomWrapper
import com.arcsoft.closeli.dhmain.DHThumbnailManager
import com.arcsoft.closeli.filepathadapter.FileManager
import com.arcsoft.closeli.purchase.SaveSettingTask
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.utils.WeakHandler
import com.arcsoft.privarex.utils.coroutine.GlobalCoroutineExceptionHandler
import com.arcsoft.privarex.utils.coroutine.GlobalDispatchers
import com.arcsoft.privarex.utils.coroutine.globalMainScope
import com.arcsoft.closeli.utils.ex.canCaptureFrame
import com.arcsoft.closeli.utils.ex.ceil
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.privarex.utils.ex.emitBy
import com.arcsoft.privarex.utils.ex.onClick
import com.arcsoft.closeli.utils.ex.onDoubleClick
import com.arcsoft.closeli.utils.ex.saveThumbnailToLocal
import com.arcsoft.closeli.utils.ex.setMultiZoom
import com.arcsoft.closeli.utils.ex.useHardwareDecode
import com.arcsoft.privarex.widget.RockerView
import com.arcsoft.closeli.widget.VerticalTextSeekBar
import com.privarex.devicecomponents.CameraInfo
import com.v2.cldevicedata.protocol.IDeviceData
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.player.CLXPlayerController
import com.v2.clsdk.player.CLXPlayerViewInnerDataSource
import com.v2.clsdk.player.VideoOrientationConstants
import com.arcsoft.closeli.utils.ex.getPlayerZoomValue
import com.arcsoft.closeli.utils.ex.isSupportChannelPtz
import com.arcsoft.closeli.utils.ex.isSupportMultiZoom
import com.arcsoft.closeli.utils.ex.isSupportPtz
import com.arcsoft.closeli.utils.ex.isSupportPtzPreset
import com.arcsoft.closeli.utils.ex.isSupportResetPtz
import com.arcsoft.privarex.utils.ex.clCallBack
import com.v2.clhttpclient.api.model.EsdRequestResult
import com.v2.clhttpclient.api.model.ShareIdToTokenResult
import com.v2.clsdk.player.Mp4MuxProxy
import java.io.File
import java.util.Arrays
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * 播放器包装类
 */
open class CLXPlayerWrapper(
    val context: Context,
    val config: IMultiPlayerConfig,
    val lifecycleOwner: LifecycleOwner,
    val cameraInfo: CameraInfo,
    val deviceData: IDeviceData,
    val playerViewBinding: LayoutSinglePlayerBinding,
    val isLand: () -> Boolean,
    val isLive: () -> Boolean,
    val showBigWatermarkTime: () -> Boolean,
    val isPlayWithSDCard: () -> Boolean,
    val showControllerBar: () -> Boolean,
) {

    private val TAG = "CLXPlayerWrapper"
    /**
     * Scope for most player work; its coroutines are cancelled with the owner, so stopPlayer
     * launches on globalMainScope instead to still run on destroy.
     */
    var lifecycleScope: LifecycleCoroutineScope = lifecycleOwner.lifecycleScope
    val playerView = playerViewBinding.playerView
    /**
     * Created on the first getRecordingHandler call from the player callback and freed by
     * uninitMp4MuxProxy; startRecordSync returns false while it is null.
     */
    var mp4MuxProxy: Mp4MuxProxy? = null
    /**
     * Frame captured right after a recording starts; null when there is no controller or
     * captureFrame gives nothing.
     */
    var recordBitmap: Bitmap? = null
    /**
     * Set on the first onPlaySuccess so PTZ and hybrid zoom are set up once, even though playback
     * can succeed many times.
     */
    private var floatingToolInitFlag = false
    /**
     * Bound lazily from a ViewStub, which can be inflated only once, so the binding is kept and
     * reused on later calls.
     */
    private var rockerLayout: LayoutPlayerPtzBinding? = null
    private var multiZoomLayout: LayoutPlayerMultiZoomBinding? = null
    private var multiZoomWrapper: MultiZoomWrapper? = null

    /**
     * Read by the player data source set in init to decide muting; Default defers to the stored
     * preference and to config.isMain.
     */
    var soundConfig = SoundConfig.Default
    private val preference: EncryptPreference by lazy { EncryptPreference.getInstance(context, "GeneralInfo") }
    /**
     * Set by startRecordSync and cleared by stopRecordNow; while true, startPlayLiveData and
     * startPlayTimelineData do not free the muxer.
     */
    var isRecording = MutableStateFlow(false)
    /**
     * The setter pushes the value to the current controller, startPlayLiveData reapplies it after
     * preparePlayer, and the touch filter uses it to drop a quick second tap.
     */
    var playerDoubleClickable = true
        set(value) {
            field = value
            playerController?.setDoubleClickEnabled(value)
        }
    /**
     * Pending auto-hide; each showFloatingTool cancels and replaces it, so only the latest timer
     * hides the tool.
     */
    private var hideFloatingToolJob: Job? = null
    /**
     * Emits only on a real visibility change of clFloatingTool, because both hide and show check
     * the current visibility first; initMultiZoom collects it to fold the slider back.
     */
    private val floatingToolVisibleEvent = MutableStateFlow(false)
    /**
     * Set by stopPlayer; while true, startPlayLiveData skips its seek-to-live shortcut and
     * prepares the player again.
     */
    var playerReleaseFlag = false

    /**
     * Only MSG_START_PLAY_TIMELINE is handled; returning false lets the Handler go on to its own
     * handleMessage as well.
     */
    private val mHandlerCallback = Handler.Callback {
        when (it.what) {
            HandlerMsg.MSG_START_PLAY_TIMELINE.ordinal -> {
                updateWatermarkTime()
            }
            else -> {}
        }
        false
    }
    /**
     * Messages posted here drive the self-rescheduling watermark refresh in updateWatermarkTime.
     */
    private val mHandler = WeakHandler(mHandlerCallback)

    /**
     * The player view is initialised before anything else touches it, and the destroy observer is
     * added at construction, so release runs even if init(...) is never called.
     */
    init {
        Logger2.debug(TAG, "CLXPlayerWrapper- init")
        preInitPlayer()
        playerViewBinding.root.visibility = VISIBLE
        // repeatOnLifecycle never starts work for DESTROYED, so the release hangs on ON_DESTROY itself.
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                release()
            }
        })

        initClickEvent()
    }

    /**
     * The channel is set before init so the player starts on config.channelName; hardware or
     * software decoding is chosen from camera info with binocular-zoom support passed in.
     */
    private fun preInitPlayer() {
        Logger2.debug(TAG, "CLXPlayerWrapper#preInitPlayer: $config")
        playerView.setUseChannel(config.channelName)
        val hardwareDecode = cameraInfo.useHardwareDecode(supportBinocularZoom = config.supportBinocularZoom)
        Logger2.debug(TAG, "CLXPlayerWrapper#preInitPlayer- ${config.name} init player, isHardwareMode=$hardwareDecode")
        playerView.init(false, hardwareDecode, cameraInfo, cameraInfo.isLowPower)
    }

    /**
     * Call once after construction and before playing. It installs the view callback that supplies
     * recording handlers, the state delegate that triggers watermark and floating-tool setup, the
     * zoom data source, the share token and the mute decision.
     */
    fun init(playerStateCallback: PlayerStateDelegate.PlayerStateCallback) {
        Logger2.debug(TAG, "CLXPlayerWrapper#initSinglePlayer: $config")
        playerViewBinding.ivFirstShowImage.previewType = config.playerThumbnailType
        playerView.setPlayerViewCallback(object : BaseCLXPlayerViewCallback(cameraInfo) {
            override fun isPlaySdCard(): Boolean {
                return this@CLXPlayerWrapper.isPlayWithSDCard.invoke()
            }

            override fun getNextTimeList(): LongArray = longArrayOf()

            override fun getRetryTime(): Int = 0

            override fun enableRetry(): Boolean = true

            // Creates and initialises the muxer on first use and stores it, so later calls and
            // startRecordSync share one instance; each call still makes a new handler that writes
            // to the LiveUtils record directory.
            override fun getRecordingHandler(): Long {
                var tempProxy = mp4MuxProxy
                if (tempProxy == null) {
                    tempProxy = Mp4MuxProxy().also {
                        it.initialize()
                        mp4MuxProxy = it
                    }
                }
                return tempProxy.createRecordHandler(
                    -2, this@CLXPlayerWrapper.cameraInfo.dvbHWSP, LiveUtils.getRecordDir(
                        this@CLXPlayerWrapper.context
                    )
                ).also {
                    Logger2.debug(
                        this@CLXPlayerWrapper.TAG,
                        "CLXPlayerWrapper#${config.name} getRecordingHandler- handler=$it"
                    )
                }
            }
        })
        // init listener
        playerController?.setPlayerStateDelegate(
            PlayerStateDelegate(
                // Every state the delegate reports goes on to the given callback. Once the video
                // plays, the time watermark and the floating tool (PTZ, hybrid zoom) are set up.
                object : PlayerStateDelegate.BasePlayerStateCallback(playerStateCallback) {
                    override fun onPlaySuccess() {
                        super.onPlaySuccess()
                        initWatermarkTime()
                        initFloatingTool()
                    }
                }, lifecycleScope
            )
        )
        playerView.setInnerDataSource(object : CLXPlayerViewInnerDataSource {
            override fun getReqId(): String? = null

            // The zoom value depends on whether the page is live, since isLive is passed through
            // on every query.
            override fun getZoomValue(): Int = cameraInfo.getPlayerZoomValue(isLive.invoke())
        })
        initShareToken()
        // The lambda's Boolean acts as the mute flag. With Default, only the main player can have
        // sound, and only when LivePreviewMute (default true) is false. For example, the main
        // player with the preference false gives false (sound), and a non-main player gives true
        // whatever the preference.
        playerView.setOnPlayerDataSource {
            when (soundConfig) {
                SoundConfig.Default -> this.preference.getBoolean("LivePreviewMute", true) || !this.config.isMain
                SoundConfig.Mute -> true
                SoundConfig.WithSound -> false
            }
        }
    }

    /**
     * Only privately shared cameras fetch a token. A null result or non-zero code returns early
     * and sets nothing; on success the token goes to both the device data params and the player
     * view.
     */
    private fun initShareToken() {
        if (!cameraInfo.isPrivateShare) return
        Privarex.getInstance().getSharedCameraToken(
            cameraInfo.shareId, clCallBack<ShareIdToTokenResult> {
                if (it == null || it.code != 0) {
                    return@clCallBack
                }
                deviceData.setDeviceDataParams("token", it.token)
                playerView.setShareToken(it.token)
            })
    }

    // 初始化悬浮按钮（PTZ 与混合放大）
    private fun initFloatingTool() {
        if (floatingToolInitFlag) return
        floatingToolInitFlag = true
        // PTZ
        initPtz()
        // MultiZoom
        initMultiZoom()
    }

    /**
     * 配置时间水印
     */
    private fun initWatermarkTime() {
        // Only the default orientation touches the watermark; for other orientations its views and
        // handler messages are left as they are.
        if (config.videoOrientation != VideoOrientationConstants.DEFAULT_ORIENTATION) return
        if (cameraInfo.isSupportTimeWatermark && cameraInfo.timeWatermarkStatus.equals("On", true)) {
            playerViewBinding.llWatermark.isVisible = true
            // Starts the loop: the handler calls updateWatermarkTime, which reposts itself every
            // 300 ms.
            mHandler.sendEmptyMessage(HandlerMsg.MSG_START_PLAY_TIMELINE.ordinal)
        } else {
            playerViewBinding.llWatermark.visibility = GONE
            // Removing pending messages ends the self-rescheduling loop.
            mHandler.removeMessages(HandlerMsg.MSG_START_PLAY_TIMELINE.ordinal)
        }
    }

    /**
     * 刷新时间水印，每 300ms 一次
     */
    private fun updateWatermarkTime() {
        // Returning here, with no controller or a time of 0, skips the repost, so the loop stops
        // until initWatermarkTime starts it again.
        val controller = playerController ?: return
        val currentTime = controller.getCurrentTime()
        if (currentTime == 0L) return
        val watermarkTime = SystemUtils.getFormatWatermarkTime(currentTime)
        playerViewBinding.tvTimeLeft.text = watermarkTime
        playerViewBinding.tvTimeRight.text = watermarkTime
        // The text size is recomputed on every tick, so a change in showBigWatermarkTime shows up
        // within 300 ms.
        if (showBigWatermarkTime.invoke()) {
            playerViewBinding.tvTimeLeft.textSize = 20f
            playerViewBinding.tvTimeRight.textSize = 20f
        } else {
            playerViewBinding.tvTimeLeft.textSize = 10f
            playerViewBinding.tvTimeRight.textSize = 10f
        }
        mHandler.sendEmptyMessageDelayed(HandlerMsg.MSG_START_PLAY_TIMELINE.ordinal, 300)
    }

    /**
     * Hooks for subclasses: the base allows the floating tool and reports a big player, which
     * showOrHideBinocularZoom requires.
     */
    internal open fun canShowFloatingTool() = true

    internal open fun isBigPlayer() = true

    /**
     * 配置光学变焦
     */
    fun initOpticalZoom() {
        resetOpticalZoomUI()
        // While dragging, the listener only shows limit toasts; the value is saved once, on
        // release, through updateSeekBarProgress. The plus and minus buttons step by 10 and save
        // at once.
        playerViewBinding.verticalSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) handleUserSeekToLimitValue(seekBar, progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                updateSeekBarProgress(seekBar.progress)
            }
        })

        playerViewBinding.zoomPlus.setOnClickListener {
            opticalZoomPlus()
        }
        playerViewBinding.zoomSubtract.setOnClickListener {
            opticalZoomSubtract()
        }
    }

    /**
     * Steps up by 10 and caps at the literal 100 rather than seekBar.max; for example, 95 becomes
     * 100.
     */
    fun opticalZoomPlus() {
        val currentProgress = playerViewBinding.verticalSeekBar.progress
        val progress = currentProgress + 10
        updateSeekBarProgress(if (progress > 100) 100 else progress)
    }

    /**
     * Steps down by 10 with a floor of 1, matching the VerticalTextSeekBar floor in
     * handleUserSeekToLimitValue; for example, 8 becomes 1.
     */
    fun opticalZoomSubtract() {
        val currentProgress = playerViewBinding.verticalSeekBar.progress
        val progress = currentProgress - 10
        updateSeekBarProgress(if (progress < 1) 1 else progress)
    }

    /**
     * 保存光学变焦设置
     * 保存成功后会将数值保存到 cameraInfo
     */
    private fun updateOpticalZoom(progress: Int) {
        Logger2.debug(TAG, "MultiPlayerWrapper#updateOpticalZoom- progress=$progress")
        // cameraInfo is updated only when a result arrives with failflag 0, so after a failed save
        // the slider shows the new value while cameraInfo keeps the old one.
        SaveSettingTask.saveSettingByPath(cameraInfo.srcId, cameraInfo.channelNo, 98, progress, clCallBack<EsdRequestResult> {
            if (it == null) return@clCallBack
            if (it.failflag != 0) return@clCallBack
            cameraInfo.setOpticalZoomValue(progress)
        })
    }

    private fun handleUserSeekToLimitValue(seekBar: SeekBar, progress: Int) {
        val context = seekBar.context
        // SeekBar.min exists only from API 26, so 0 is assumed below that. A VerticalTextSeekBar
        // raises the floor to 1, so progress 1 on it counts as the lower limit.
        val min = if (Build.VERSION.SDK_INT >= 26) seekBar.min else 0
        val defMin =
            if (seekBar is VerticalTextSeekBar) 1 else min

        // At or below the floor the short-focus toast shows, at max the long-focus toast; any
        // value in between shows nothing.
        if (progress <= defMin) {
            SystemUtils.showShortToast(context, context.resources?.getString(R.string.focus_change_short))
        } else if (progress == seekBar.max) {
            SystemUtils.showShortToast(context, context.resources?.getString(R.string.focus_change_long))
        }
    }

    /**
     * Shared by button taps and drag release: it sets the bar, shows a toast at either end, then
     * saves. A progress change made in code reaches onProgressChanged with fromUser false, so the
     * listener adds no second toast.
     */
    private fun updateSeekBarProgress(progress: Int) {
        playerViewBinding.verticalSeekBar.progress = progress

        // 处理不能超出边界的提示
        handleUserSeekToLimitValue(playerViewBinding.verticalSeekBar, progress)

        // 保存数值
        updateOpticalZoom(progress)
    }

    /**
     * Hidden off the live page, in landscape, when config lacks optical zoom, or when the camera
     * is privately shared or lacks support; otherwise, in portrait, it is shown.
     */
    fun resetOpticalZoomUI() {
        if (!isLive.invoke()) {
            // non live page
            playerViewBinding.clOpticalZoomContainer.isVisible = false
        } else {
            // live page
            if (isLand.invoke()) {
                // landscape
                playerViewBinding.clOpticalZoomContainer.isVisible = false
            } else {
                // portrait
                if (!config.supportOpticalZoom) {
                    playerViewBinding.clOpticalZoomContainer.isVisible = false
                } else {
                    if (cameraInfo.isPrivateShare || !cameraInfo.isSupportOpticalZoom) {
                        // shared device or not supported, invisible
                        playerViewBinding.clOpticalZoomContainer.isVisible = false
                    } else {
                        if (isLand.invoke()) {
                            // landscape
                            val rootLL = playerViewBinding.root
                            val showOnLandscape = rootLL.visibility == VISIBLE
                            playerViewBinding.clOpticalZoomContainer.isVisible = showOnLandscape
                        } else {
                            // portrait
                            playerViewBinding.clOpticalZoomContainer.isVisible = true
                        }
                    }
                }
            }
        }
        // In every branch the bar is reset to cameraInfo's stored value and the scale mode to the
        // default.
        playerViewBinding.verticalSeekBar.progress = cameraInfo.opticalZoomValue
        playerController?.setScaleMode(VideoOrientationConstants.DEFAULT_SCALE_MODE)
    }

    /**
     * 配置双目变焦
     */
    fun showOrHideBinocularZoom(visible: Boolean) {
        // Hidden outright on players that are not big or not live. Otherwise the argument applies
        // only when the stream channel's profile reports support 1 for either resolution entry;
        // without support the container keeps its current visibility, and profile errors are
        // printed and ignored.
        if (!isBigPlayer() || !isLive.invoke()) {
            playerViewBinding.clBinocularZoomContainer.isVisible = false
            return
        }
        try {
            val bifocal =
                cameraInfo.getMultiChannelSettingProfile()?.get(config.streamChannel)?.general?.dvc_max_min_resolution
            val elevenBifocal =
                cameraInfo.getMultiChannelSettingProfile()?.get(config.streamChannel)?.general?.dvc_max_min_resolution_more
            if (bifocal?.support == 1 || elevenBifocal?.support == 1) {
                playerViewBinding.clBinocularZoomContainer.isVisible = visible
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 配置 PTZ
     */
    private fun initPtz() {
        // 判断是否支持 PTZ
        if (!isPtzEnabled()) {
            rockerLayout?.root?.isVisible = false
            return
        }

        if (rockerLayout == null) {
            // Inflated only when PTZ is supported, so cameras without it never build this layout.
            rockerLayout = LayoutPlayerPtzBinding.bind(playerViewBinding.viewStubPlayerPtz.inflate())
        }
        rockerLayout?.root?.isVisible = true
        // The controller is handed checkPtzAvailability as a lambda; the Boolean it passes decides
        // whether the failure toast shows.
        val ptzController = PtzController(cameraInfo, config, context as? FragmentActivity) { checkPtzAvailability(it) }
        // A rocker drag keeps the floating tool open with no timeout (-1); releasing it stops PTZ
        // and restarts the default 6 s auto-hide.
        rockerLayout?.rockerView?.setOnShakeListener(
            RockerView.DirectionMode.DIRECTION_4_ROTATE_45, object : RockerView.OnShakeListener {
                override fun onStart() {
                    showFloatingTool(-1)
                }

                override fun direction(direction: RockerView.Direction) {
                    ptzController.move(direction)
                }

                override fun onFinish() {
                    ptzController.stop()
                    showFloatingTool()
                }
            }
        )

        // PTZ 预置点
        rockerLayout?.ivPreset?.visibility = if (cameraInfo.isSupportPtzPreset()) VISIBLE else GONE
        rockerLayout?.ivPreset?.onClick {
            // showPtzList is assigned by the host; while it is null, tapping the preset button
            // does nothing.
            showPtzList?.invoke(ptzController)
        }

        // PTZ reset
        rockerLayout?.ivReset?.visibility = if (cameraInfo.isSupportResetPtz()) VISIBLE else GONE
        rockerLayout?.ivReset?.onClick {
            // Reset is sent only while the player reports status 9; otherwise the failure toast is
            // shown.
            if (checkPtzAvailability(true)) {
                ptzController.resetPTZ()
            }
        }
    }

    /**
     * @return 播放器正在播放时返回 true，否则返回 false
     */
    private fun checkPtzAvailability(showToast: Boolean = false): Boolean {
        // Status 9 is the only value treated as available; a null controller counts as
        // unavailable.
        if (playerController?.getPlayStatus() == 9) {
            return true
        }

        if (showToast) {
            Toast.makeText(
                IPCamApplication.getContext(),
                R.string.device_function_operation_failed_hint,
                Toast.LENGTH_SHORT
            ).show()
        }
        return false
    }

    /**
     * 配置单路混合放大
     */
    private fun initMultiZoom() {
        // 判断是否支持混合放大
        if (!isMultiZoomEnabled()) {
            multiZoomLayout?.root?.isVisible = false
            Logger2.debug(TAG, "CLXPlayerWrapper#initMultiZoom- not support")
            return
        }
        // If create returns null, this returns before inflating, so the layout stays absent.
        // Tapping the icon swaps the icon group for the slider and restarts the auto-hide; the
        // collector below swaps them back when the tool hides.
        val zoom = MultiZoomWrapper.create(
            cameraInfo, config.streamChannel, 100
        ) ?: return
        multiZoomWrapper = zoom
        if (multiZoomLayout == null) {
            multiZoomLayout = LayoutPlayerMultiZoomBinding.bind(playerViewBinding.viewStubMultiZoom.inflate())
        }
        multiZoomLayout?.ivMultiZoom?.onClick {
            showFloatingTool()
            multiZoomLayout?.groupMultiZoom?.isVisible = false
            multiZoomLayout?.sbMultiZoom?.isVisible = true
        }

        multiZoomLayout?.sbMultiZoom?.progress = zoom.getProgress()
        // The ladder count is max scale divided by the scale step, passed through ceil; for
        // example, max 8 and step 3 give 2.67 before ceil.
        multiZoomLayout?.sbMultiZoom?.setLadderCount((zoom.getMaxScale().toFloat() / zoom.getScaleValue()).ceil())
        // Whenever the slider asks for its text, the same label is also copied into both zoom text
        // views.
        multiZoomLayout?.sbMultiZoom?.progressText {
            val scaleString = zoom.getShowScaleString()
            multiZoomLayout?.tvMultiZoom?.text = scaleString
            multiZoomLayout?.tvMultiZoomNumber?.text = scaleString
            return@progressText scaleString
        }

        multiZoomLayout?.sbMultiZoom?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar, progress: Int, fromUser: Boolean
            ) {
                // Every change, user-made or not, restarts the auto-hide and applies the scale at
                // once; it is persisted only when tracking stops.
                showFloatingTool()
                zoom.setProgress(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                saveMultiZoom(zoom)
            }
        })

        // Collected on lifecycleScope, so it ends with the owner; because initFloatingTool runs
        // once, only one collector is started.
        floatingToolVisibleEvent.collect(lifecycleScope) {
            if (!it) {
                // 如果是隐藏悬浮按钮，恢复图标
                multiZoomLayout?.groupMultiZoom?.isVisible = true
                multiZoomLayout?.sbMultiZoom?.isVisible = false
            }
        }
    }

    private fun isMultiZoomEnabled() =
        cameraInfo.isSupportMultiZoom(config.streamChannel)

    /**
     * 保存单路混合放大倍数
     */
    private fun saveMultiZoom(zoom: MultiZoomWrapper) {
        // Runs on the IO dispatcher and stores the wrapper's current scale as read at that moment.
        lifecycleScope.launch(GlobalDispatchers.IO) {
            cameraInfo.setMultiZoom(config.streamChannel, zoom.getCurrentScale())
        }
    }

    /**
     * 收起或者显示悬浮按钮
     */
    fun showOrHideFloatingTool(showFloatingTool: Boolean) {
        // When the subclass forbids the floating tool, it is hidden whatever the argument.
        if (!canShowFloatingTool()) {
            hideFloatingTool()
            return
        }

        if (showFloatingTool) {
            hideFloatingTool()
        } else {
            showFloatingTool()
        }
    }

    /**
     * 配置播放器区域的点击事件
     */
    private var clickListener: ((View) -> Unit)? = null
    private var doubleClickListener: ((View) -> Unit)? = null
    /**
     * viewClicker taps are sorted into single and double by onDoubleClick (500 and 300 passed
     * through) and sent to the listeners current at tap time. The touch listener separately
     * forwards events to the player view, only while canTouchOnPlayer is true.
     */
    private fun initClickEvent() {
        playerViewBinding.viewClicker.onDoubleClick(500, 300, {
            Logger2.debug(TAG, "CLXPlayerWrapper#initClickEvent- click")
            clickListener?.invoke(it)
        }, {
            Logger2.debug(TAG, "CLXPlayerWrapper#initClickEvent- double click")
            doubleClickListener?.invoke(it)
        })
        // Time of the last single-finger down seen while touches were allowed, with -1 meaning
        // none yet; it lives in the closure, so it persists across events.
        var lastDownOnPlayer = -1L
        playerViewBinding.viewClicker.setOnTouchListener { _, event ->
            Logger2.debug(
                TAG, "CLXPlayerWrapper#initClickEvent- onTouch ${event.pointerCount}-${event.action}"
            )
            if (canTouchOnPlayer()) {
                Logger2.debug(TAG, "CLXPlayerWrapper#initClickEvent- multi touch event")
                // With double-click disabled, a single-finger down within 500 ms of the previous
                // one is not forwarded, so the player never sees the double tap; for example,
                // downs at 1000 and 1300 ms drop the second.
                if (!playerDoubleClickable && event.pointerCount == 1 && event.action == MotionEvent.ACTION_DOWN
                    && System.currentTimeMillis() - lastDownOnPlayer < 500
                ) {
                    Logger2.debug(
                        TAG, "CLXPlayerWrapper#initClickEvent- double click event, disable double click"
                    )
                } else if (event.pointerCount > 1 && !touchPinchEnabled) {
                    // touchPinchEnabled defaults to false, so multi-finger events are dropped here
                    // until a caller enables it.
                    Logger2.debug(
                        TAG, "CLXPlayerWrapper#initClickEvent- disable touch Pinch "
                    )
                } else {
                    Logger2.debug(
                        TAG, "CLXPlayerWrapper#initClickEvent- other touch event, deliver to player"
                    )
                    // Everything else, including multi-finger events when pinch is enabled,
                    // reaches the player view.
                    playerView.dispatchTouchEvent(event)
                }
                // The timestamp is updated even for a dropped down, so a rapid third tap is
                // measured from the second.
                if (event.pointerCount == 1 && event.action == MotionEvent.ACTION_DOWN) {
                    lastDownOnPlayer = System.currentTimeMillis()
                }
            }
            // A single-finger up always triggers performClick, even while touches are blocked, so
            // taps still reach the click listeners; it is consumed, and other events return false
            // so the view's own handling still sees them.
            return@setOnTouchListener if (event.pointerCount == 1 && event.action == MotionEvent.ACTION_UP) {
                Logger2.debug(TAG, "CLXPlayerWrapper#initClickEvent- perform click")
                playerViewBinding.viewClicker.performClick()
                true
            } else {
                false
            }
        }
    }

    /**
     * Read from the view on every access and may be null, so every caller null-checks it.
     */
    val playerController: CLXPlayerController? get() = playerView.getPlayerController()

    /**
     * Reads the cache key srcId plus thumbKey with the channel, the same key saveLastFrame writes.
     * The cover shows, and the spinner hides, only for an online camera with its schedule on and a
     * cached bitmap; otherwise the spinner shows.
     */
    fun initPlayerCover() {
        val bitmap = DHThumbnailManager.getInstace().getBitmapFromLruCache(
            cameraInfo.srcId + config.thumbKey, cameraInfo.channelNo
        )
        if (cameraInfo.isOnline && cameraInfo.isCameraScheduleOn && bitmap != null) {
            playerViewBinding.ivFirstShowImage.setImageBitmap(bitmap)
            playerViewBinding.ivFirstShowImage.isVisible = true
            playerViewBinding.svgProgressBar.isVisible = false
        } else {
            playerViewBinding.ivFirstShowImage.isVisible = false
            playerViewBinding.svgProgressBar.isVisible = true
        }
    }

    /**
     * Any speed other than 1.0 mutes, and at 1.0 the LivePreviewMute preference decides; for
     * example, 2.0 gives volume 0 and returns true. soundConfig is not consulted here.
     */
    fun setPlaybackSpeedAndMute(speed: Float): Boolean {
        playerController?.setPlaybackSpeed(speed.toDouble())
        val muted = speed != 1.0f || isMute()
        playerController?.setVolume(if (muted) 0f else 1f)
        return muted
    }

    /**
     * At status 5 or above the player pauses and onPause runs; below 5 it is stopped instead and
     * onPause is skipped. Exceptions are printed, and the spinner is hidden even when there is no
     * controller.
     */
    open fun pausePlayer(onPause: (() -> Unit)? = null) =
        lifecycleScope.launch(Dispatchers.Main + GlobalCoroutineExceptionHandler) {
            Logger2.info(TAG, "Pause video player: start $playerView")
            playerController?.let { controller ->
                try {
                    if (controller.getPlayStatus() >= 5) {
                        Logger2.info(TAG, "Pause video player: ${config.name}, player = $playerView")
                        controller.pause()
                        onPause?.invoke()
                    } else {
                        Logger2.info(TAG, "Stop video player because the player is not prepared")
                        stopPlayer()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    Logger2.info(TAG, "Pause video player end, ${config.name}, player = $playerView")
                }
            }
            playerViewBinding.svgProgressBar.visibility = GONE
        }

    /**
     * Runs on the main dispatcher and does nothing without a controller.
     */
    open fun startPlayer() = lifecycleScope.launch(Dispatchers.Main + GlobalCoroutineExceptionHandler) {
        playerController?.start()
    }

    /**
     * 启动播放直播数据
     */
    open fun startPlayLiveData(needLoading: Boolean = true) =
        lifecycleScope.launch(Dispatchers.Main + GlobalCoroutineExceptionHandler) {
            // The muxer is freed only when not recording, and uninitMp4MuxProxy itself frees it
            // only at play status 0 or below.
            if (!isRecording.value) {
                uninitMp4MuxProxy()
            }
            val controller = playerViewBinding.playerView.getPlayerController()
            if (needLoading) {
                playerViewBinding.svgProgressBar.visibility = VISIBLE
            }
            Logger2.info(TAG, "startPlayLiveData start, CLPlayer bReleasing:$playerReleaseFlag")
            // A player past status 5 that was not released just seeks with the shown arguments and
            // returns, without preparing again.
            if (!playerReleaseFlag && controller != null && controller.getPlayStatus() > 5) {
                Logger2.info(TAG, "PlayerController seek to live")
                controller.seek(0, longArrayOf(1, 0, 0))
                Logger2.info(TAG, "startPlayLiveData start, CLPlayer seek")
                return@launch
            }
            // Otherwise any existing media player is released first, then the player is prepared,
            // and its double-click, pinch, move and scale settings are applied again before it
            // starts.
            if (controller?.getMediaPlayer() != null) {
                Logger2.info(TAG, "startPlayLiveData getMediaPlayer not null, release")
                controller.releasePlayer()
            }
            Logger2.info(TAG, "preparePlayer")
            controller?.preparePlayer()
            controller?.setDoubleClickEnabled(playerDoubleClickable)
            controller?.setTouchPinchEnabled(true)
            controller?.setTouchMoveEnabled(true)
            controller?.setScaleMode(VideoOrientationConstants.DEFAULT_SCALE_MODE)
            Logger2.info(TAG, "startPlayLiveData start, CLPlayer status: " + controller?.getPlayStatus())
            controller?.start()
            Logger2.info(TAG, "startPlayLiveData end")
        }

    open fun startPlayTimelineData(
        isPlayWithSDCard: Boolean, timelineArr: LongArray?, server: String
    ) = lifecycleScope.launch(Dispatchers.Main + GlobalCoroutineExceptionHandler) {
        val timelineArrStr = Arrays.toString(timelineArr)
        Logger2.debug(TAG, "startPlayTimelineData- isPlayWithSDCard=$isPlayWithSDCard, timelineArr=$timelineArrStr, server=$server")
        if (!isRecording.value) {
            uninitMp4MuxProxy()
        }
        // Leaving the live view captures the current frame first, so the cover cache holds the
        // last live image.
        if (isLive.invoke() && playerView.canCaptureFrame()) {
            // save current player capture as first playing frame
            saveLastFrame()
        }
        playerViewBinding.svgProgressBar.visibility = VISIBLE

        playerController?.setPlaybackSpeed(1.0)
        val controller = playerController
        controller?.let {
            Logger2.info(TAG, "startPlayTimelineData start, CLPlayer status: " + it.getPlayStatus())
            // Status 10 is started before seeking; any other status seeks directly.
            if (it.getPlayStatus() == 10) {
                Logger2.debug(TAG, "CLXPlayerWrapper#startPlayTimelineData- start")
                it.start()
            }
            // SD card playback seeks with the timeline array, while cloud playback uses seekBucket
            // with the server; a null array is passed on as it is.
            if (isPlayWithSDCard) {
                Logger2.info(TAG, "PlayerController sdcard seek to $timelineArr")
                it.seek(0, timelineArr)
            } else {
                Logger2.info(TAG, "PlayerController cloud seek to ${timelineArr?.let { arr -> Arrays.toString(arr) }}")
                it.seekBucket(0, timelineArr, server)
            }
        }
        Logger2.info(TAG, "startPlayTimelineData end ")
    }

    /**
     * 获取最后一帧，保存到 lru 缓存和本地
     */
    fun saveLastFrameAsync() = lifecycleScope.launch {
        Logger2.debug(TAG, "MultiPlayerWrapper#saveLastFrameAsync- ${config.name}")
        saveLastFrame()
    }

    /**
     * Returns null when no frame was captured and Unit after saving, so callers can tell whether
     * anything was stored. The bitmap goes to the LRU cache and to local storage under the key
     * initPlayerCover reads.
     */
    suspend fun saveLastFrame(): Unit? = withContext(Dispatchers.Main + GlobalCoroutineExceptionHandler) {
        Logger2.debug(TAG, "CLXPlayerWrapper#saveLastFrame")
        val bitmap = playerController?.captureFrame() ?: return@withContext null
        DHThumbnailManager.getInstace().putBitmapToLruCache(
            cameraInfo.srcId + config.thumbKey, cameraInfo.channelNo, bitmap
        )
        // 保存到本地
        cameraInfo.saveThumbnailToLocal(bitmap, cameraInfo.srcId + config.thumbKey)
        Unit
    }

    /**
     * Runs on globalMainScope, so it still executes after lifecycleScope is cancelled. An active
     * recording is stopped synchronously first, and playerReleaseFlag is set before the player is
     * muted and released.
     */
    open fun stopPlayer() = globalMainScope.launch {
        Logger2.info(TAG, "Stop video player $playerView")
        playerViewBinding.svgProgressBar.visibility = GONE
        stopRecordNow()
        try {
            playerReleaseFlag = true
            playerController?.setVolume(0f)
            playerController?.releasePlayer()
            Logger2.info(TAG, "releasePlayer ${config.name} - $playerView")
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        Logger2.info(TAG, "Stop video player: end")
    }

    fun release() {
        // uninitMp4MuxProxy waits for stopPlayer to finish, so it runs after the player has been
        // released.
        val stopJob = stopPlayer()
        globalMainScope.launch {
            stopJob.join()
            uninitMp4MuxProxy()
        }
    }

    /**
     * Does nothing without a controller or while play status is above 0. Otherwise the
     * controller's mux handle is cleared before the proxy is released, and the field is nulled so
     * the next getRecordingHandler builds a new proxy.
     */
    fun uninitMp4MuxProxy() {
        val playerController = playerController ?: return
        if (playerController.getPlayStatus() > 0) {
            return
        }
        playerController.setMP4MuxHandle(0)
        mp4MuxProxy?.release()
        mp4MuxProxy = null
    }

    fun startRecord(callback: (Boolean) -> Unit) =
        lifecycleScope.launch(Dispatchers.Main + GlobalCoroutineExceptionHandler) {
            Logger2.debug(TAG, "CLXPlayerWrapper#${config.name} startRecord- isRecording=$isRecording")
            startRecordSync(callback)
        }

    /**
     * Returns false with a toast when not recording and free space is under 100 (as SystemUtils
     * measures it), and false silently when no muxer exists yet. isRecording is set before
     * starting, a failure reported by the listener leads to stopRecord, and recordBitmap is
     * captured right after.
     */
    fun startRecordSync(callback: (Boolean) -> Unit): Boolean {
        Logger2.debug(TAG, "MultiPlayerWrapper#startRecord- isRecording=$isRecording")
        val context = playerViewBinding.root.context
        // 非录制时检查是否有足够的空间
        if (!isRecording.value && SystemUtils.getSDFreeSize() < 100) {
            SystemUtils.showShortToast(context, com.arcsoft.closeli.R.string.live_recorded_video_no_space)
            return false
        }

        val muxProxy = mp4MuxProxy ?: return false
        isRecording.emitBy(true)
        muxProxy.startRecord(RecordListener(context) {
            Logger2.debug(TAG, "CLXPlayerWrapper#${config.name} startRecord- success=$it")
            callback.invoke(it)
            if (!it) {
                stopRecord()
            }
        })
        recordBitmap = playerController?.captureFrame()
        return true
    }

    /**
     * Turns muxer callbacks into one success flag. While free space stays under 100, every
     * onRecordTime tick reports false, which through startRecordSync calls stopRecord.
     */
    private class RecordListener(val mContext: Context, val then: ((success: Boolean) -> Unit)?) :
        Mp4MuxProxy.Callback {
        private val TAG = "RecordListener"
        override fun onRecordTime(timeS: Long) {
            Logger2.info(TAG, "onRecordTime : $timeS")
            if (SystemUtils.getSDFreeSize() < 100) {
                then?.invoke(false)
            }
        }

        override fun onRecordStop(success: Boolean, savePath: String?, manually: Boolean) {
            Logger2.debug(TAG, "RecordListener#onRecordStop- success=$success, savePath=$savePath, manually=$manually")
            if (success && savePath != null) {
                try {
                    // Several output files arrive comma-separated and each is published on its
                    // own. A SecurityException while publishing is printed, and the recording is
                    // still reported as successful.
                    if (savePath.contains(",")) {
                        val paths = savePath.split(",")
                        for (path in paths) {
                            onRecord2MediaStore(mContext, path)
                        }
                    } else {
                        onRecord2MediaStore(mContext, savePath)
                    }
                } catch (e: SecurityException) {
                    e.printStackTrace()
                }
                then?.invoke(true)
            } else {
                then?.invoke(false)
            }
        }

        /**
         * In FV mode the file goes to FileManager.saveVideo2MediaStore and is then deleted;
         * otherwise it stays in place and is only passed to the media scanner.
         */
        private fun onRecord2MediaStore(context: Context, savePath: String) {
            if (FileManager.isFVMode()) {
                FileManager.saveVideo2MediaStore(savePath)
                File(savePath).delete()
            } else {
                MediaScannerConnection.scanFile(context, arrayOf(File(savePath).toString()), null, null)
            }
        }
    }

    fun stopRecord() = lifecycleScope.launch(Dispatchers.Main + GlobalCoroutineExceptionHandler) {
        Logger2.debug(TAG, "CLXPlayerWrapper#stopRecord- isRecording=$isRecording")
        stopRecordNow()
    }

    /** Stops a recording on the calling thread, as stopPlayer needs once lifecycleScope is cancelled. */
    private fun stopRecordNow() {
        if (!isRecording.value) return
        mp4MuxProxy?.let {
            isRecording.emitBy(false)
            it.stopRecord()
        }
    }

    /**
     * Defaults to true, so with no stored value the player counts as muted.
     */
    private fun isMute(): Boolean = preference.getBoolean("LivePreviewMute", true)

    /**
     * Setting a single-click action also clears any double-click action.
     */
    fun onClick(action: (View) -> Unit) {
        clickListener = action
        doubleClickListener = null
    }

    fun onDoubleClick(clickAction: (View) -> Unit, doubleClickAction: (View) -> Unit) {
        clickListener = clickAction
        doubleClickListener = doubleClickAction
    }

    enum class SoundConfig {
        WithSound, Mute, Default
    }

    enum class HandlerMsg {
        MSG_START_PLAY_TIMELINE
    }

    private fun isPtzEnabled(): Boolean =
        cameraInfo.isSupportPtz() && cameraInfo.isSupportChannelPtz(config.streamChannel)

    /**
     * 收起悬浮按钮
     * 需要判断屏幕方向
     */
    internal fun hideFloatingTool() {
        // Emits false only on a visible-to-hidden change. Binocular zoom is hidden only in
        // portrait; in landscape it is left as it is.
        if (playerViewBinding.clFloatingTool.isVisible) {
            floatingToolVisibleEvent.emitBy(false)
        }
        playerViewBinding.clFloatingTool.isVisible = false
        if (!isLand.invoke()) {
            showOrHideBinocularZoom(false)
        }
    }

    /**
     * 显示悬浮按钮
     * 需要判断屏幕方向
     * @param delayMillis 如果值不大于 0，则不会自动关闭
     */
    internal fun showFloatingTool(delayMillis: Long = 6000L) {
        // Off the live page this hides instead. Each call cancels the previous timer; with 6000
        // the tool hides after 6 s, the wait running on the IO dispatcher with a switch to Main
        // for the view change.
        if (!isLive.invoke()) {
            hideFloatingTool()
            return
        }
        if (!playerViewBinding.clFloatingTool.isVisible) {
            floatingToolVisibleEvent.emitBy(true)
        }
        playerViewBinding.clFloatingTool.isVisible = true
        if (!isLand.invoke()) { // 只有竖屏才展示双目变焦悬浮按钮
            showOrHideBinocularZoom(true)
        }
        hideFloatingToolJob?.cancel()
        if (delayMillis > 0) {
            hideFloatingToolJob = lifecycleScope.launch(GlobalDispatchers.IO) {
                delay(delayMillis)
                withContext(Dispatchers.Main) {
                    hideFloatingTool()
                }
            }
        }
    }

    internal fun isFloatingToolShowing() = playerViewBinding.clFloatingTool.isVisible

    fun isFloatingToolVisible() = playerViewBinding.clFloatingTool.visibility == VISIBLE

    /**
     * playerTouchable defaults to false, so the player gets no touches until a caller enables it,
     * and none while the device status overlay is visible.
     */
    protected fun canTouchOnPlayer(): Boolean {
        if (playerTouchable) {
            val deviceStatusLayout = playerViewBinding.layoutSinglePlayerDeviceStatus.root
            return deviceStatusLayout.visibility != VISIBLE
        }
        return false
    }

    /**
     * 播放器是否接收触摸事件
     */
    var playerTouchable: Boolean = false

    /**
     * 是否支持多指操作
     */
    var touchPinchEnabled: Boolean = false

    var isTracking = false

    /**
     * Read when the preset button is tapped, so it can be assigned after initPtz has run.
     */
    var showPtzList: ((PtzController) -> Unit)? = null

}
