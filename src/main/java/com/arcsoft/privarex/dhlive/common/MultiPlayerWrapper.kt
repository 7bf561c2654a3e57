/*
 * Wraps one channel's player view on a multi-player screen and adds stepped binocular zoom and
 * picture-focus scaling to the base CLXPlayerWrapper. A zoom change starts at the seek bar or the
 * plus/minus buttons and lands in BinocularZoomWrapper's progress. addBinocularZoomTask then
 * builds a task with CreateBinocularZoomTaskUseCase and queues it on
 * BinocularZoomTaskQueueUseCase, which writes scales back through playerController and calls
 * handleFinalFailed to roll the UI back on failure. handleBinocularZoomSetting must run first to
 * create the wrapper from the channel's general settings; until then, stepping and initAbilities
 * do nothing. Pause and stop show a still frame once the view is 100 px wide or less.
 */
package com.arcsoft.privarex.dhlive.common

import android.view.View
import android.widget.SeekBar

import androidx.core.view.allViews
import androidx.lifecycle.LifecycleOwner

import com.arcsoft.privarex.databinding.LayoutSinglePlayerBinding
import com.arcsoft.closeli.dhlive.CLXPlayerWrapper
import com.arcsoft.privarex.dhlive.PicFocusWrapper
import com.arcsoft.privarex.dhlive.presenter.usecase.BinocularZoomSettingUseCase
import com.arcsoft.privarex.dhlive.presenter.usecase.BinocularZoomTaskQueueUseCase
import com.arcsoft.privarex.dhlive.presenter.usecase.CreateBinocularZoomTaskUseCase
import com.arcsoft.privarex.dhlive.zoom.BinocularZoomWrapper
import com.arcsoft.closeli.dhmain.DHThumbnailManager
import com.arcsoft.privarex.utils.Util
import com.arcsoft.privarex.utils.coroutine.GlobalCoroutineExceptionHandler
import com.arcsoft.privarex.utils.coroutine.globalIOScope
import com.arcsoft.privarex.utils.coroutine.globalMainScope
import com.arcsoft.privarex.utils.ex.emitBy
import com.arcsoft.privarex.utils.ex.onClick
import com.privarex.devicecomponents.CameraInfo
import com.v2.cldevicedata.protocol.IDeviceData
import com.v2.clsdk.common.Logger2
import com.v2.settings.bean.SettingProfile

import kotlin.math.max
import kotlin.math.min

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

import com.v2.clsdk.player.VideoOrientationConstants

/**
 * 多播放器场景下的播放器封装，在CLXPlayerWrapper的基础上增加双焦缩放和画面变焦的处理
 */
class MultiPlayerWrapper(
    lifecycleOwner: LifecycleOwner,
    cameraInfo: CameraInfo,
    deviceData: IDeviceData,
    config: IMultiPlayerConfig,
    playerViewBinding: LayoutSinglePlayerBinding,
    isLand: () -> Boolean,
    isLive: () -> Boolean,
    showBigWatermarkTime: () -> Boolean,
    showControllerBar: () -> Boolean,
    isPlayWithSDCard: () -> Boolean,
) :
    CLXPlayerWrapper(
        playerViewBinding.root.context,
        config,
        lifecycleOwner,
        cameraInfo,
        deviceData,
        playerViewBinding,
        isLand,
        isLive,
        showBigWatermarkTime,
        isPlayWithSDCard,
        showControllerBar
    ) {
    /**
     * The tag carries config.name so that log lines from several players on one screen can be told
     * apart.
     */
    private val TAG = "MultiPlayer-MultiPlayerWrapper-${config.name}"

    //大多屏的时候是true，小窗口播放的时候是false，UI大小需要变小
    var isBigPlayer: Boolean = true
        set(value) {
            // The value is stored before updatePlayerSize runs, because that method reads it back
            // through isBigPlayer() and would otherwise lay out for the old size.
            field = value
            updatePlayerSize()
        }

    // 双焦手势处理的中间层
    private var binocularZoomWrapper: BinocularZoomWrapper? = null

    //该通道的双焦UI是否处于可用状态
    private var enableBinocularZoom = false

    //双焦变换动画执行完毕的通知
    private var binocularCameraChangeEvent: MutableSharedFlow<String>? = null

    /**
     * Pinch is switched on here, but handleBinocularZoomSetting switches it off once a binocular
     * zoom wrapper has been created.
     */
    init {
        Logger2.debug(TAG, "MultiPlayerWrapper- init")
        playerTouchable = true
        touchPinchEnabled = true
        //禁止双击
        playerDoubleClickable = false
        // Replay of 1 keeps the latest camera-change extra, so a task that starts collecting after
        // notifyBinocularCameraChange still receives it.
        binocularCameraChangeEvent = MutableSharedFlow<String>(1)
    }

    /**
     * Listener for the binocular zoom seek bar. setBinocularZoomUIEnable detaches it while it sets
     * progress in code, and reattaches it only when zoom is enabled.
     */
    private val onBinocularZoomSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            Logger2.debug(TAG, "MultiPlayerWrapper#onProgressChanged- $progress")
            binocularZoomWrapper?.run {
                // The wrapper's progress is one less than the seek bar's, e.g. seek bar 11 gives
                // wrapper 10. This also runs for progress set in code while the listener is
                // attached.
                this.progress = progress - 1
                playerViewBinding.tvZoomNumber.text = getShowScaleString()
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            //拖动的时候显示，松开手指的时候再隐藏
            playerViewBinding.tvZoomNumber?.run {
                // Cancels any pending fade so the label stays fully opaque for the whole drag.
                animate().cancel()
                alpha = 1F
                visibility = View.VISIBLE
            }
            binocularZoomWrapper?.let {
                playerViewBinding.tvZoomNumber.text = it.getShowScaleString()
            }
        }

        // On release, the label fades over 250 ms after a 2 s delay, the same timing the
        // plus/minus buttons use.
        override fun onStopTrackingTouch(seekBar: SeekBar) {
            playerViewBinding.tvZoomNumber.run {
                //动画消失,带延时
                animate().setStartDelay(2000L).setDuration(250L)
                    .alpha(0F).start()
            }

            binocularZoomWrapper?.let {
                // Recomputes from the final seek bar value with the same minus-one offset, so one
                // task is queued per release rather than one per progress change.
                it.progress = seekBar.progress - 1
                addBinocularZoomTask(it.videoScale, it.playerScale)
                //等待6s的认为是至少这次点击事件处理结束了
                isTracking = true
                globalIOScope.launch {
                    delay(6000L)
                    isTracking = false
                }
            }

        }

    }

    private var binocularZoomSettingUseCase: BinocularZoomSettingUseCase =
        BinocularZoomSettingUseCase()
    private var binocularZoomTaskQueueUseCase: BinocularZoomTaskQueueUseCase =
        BinocularZoomTaskQueueUseCase()
    /**
     * The create use case gets the same queue instance that runs the tasks, so both see the
     * currentBinocularZoom values that setBinocularZoomUIEnable writes.
     */
    private var createBinocularZoomTaskUseCase: CreateBinocularZoomTaskUseCase =
        CreateBinocularZoomTaskUseCase(binocularZoomTaskQueueUseCase)

    // 添加双焦切换任务
    private fun addBinocularZoomTask(
        settingMagnification: Float,
        targetMagnification: Float
    ) {
        // Local copies of the mutable properties let Kotlin smart-cast them to non-null for the
        // rest of the block.
        val binocularZoomWrapper = binocularZoomWrapper
        val binocularCameraChangeEvent = binocularCameraChangeEvent
        if (binocularZoomWrapper != null && binocularCameraChangeEvent != null) {
            val schema = cameraInfo.multiChannelSettingProfile[config.streamChannel]?.schema
            // schema的第二段为实际通道号，没有时使用设备的通道号
            val realChannelNumber = schema?.split("|")?.getOrNull(1)?.toIntOrNull() ?: cameraInfo.channelNo
            Logger2.debug(
                TAG,
                "zoomtest--MultiPlayerWrapper#addBinocularZoomTask: ${config.streamChannel} - $schema - $realChannelNumber "
            )
            Logger2.debug(
                TAG,
                "zoomtest--MultiPlayerWrapper#addBinocularZoomTask settingMagnification: $settingMagnification"
            )
            Logger2.debug(
                TAG,
                "zoomtest--MultiPlayerWrapper#addBinocularZoomTask targetMagnification: $targetMagnification"
            )
            // displayZoom is divided by 100 to log it as a multiplier, e.g. 250 logs as 2.5.
            Logger2.debug(
                TAG,
                "zoomtest--MultiPlayerWrapper#addBinocularZoomTask currentScale: ${playerController?.displayZoom?.toFloat()?.div(100F)}"
            )
            Logger2.debug(TAG, "zoomtest--MultiPlayerWrapper#addBinocularZoomTask changePoint: ${binocularZoomWrapper.data.changePointList}")
            val cameraFocus = cameraInfo.multiChannelSettingProfile?.get(config.streamChannel)?.general?.cameraFocus?.value
            Logger2.debug(TAG, "zoomtest--MultiPlayerWrapper#addBinocularZoomTask cameraFocus value: $cameraFocus")
            // The task gets the wrapper's data (including its change points), the setting and
            // target scales, both channel numbers, and the event flow fed by
            // notifyBinocularCameraChange. scaleAction writes the ratio into playerController
            // whenever the task calls it.
            val task = createBinocularZoomTaskUseCase.invoke(
                binocularZoomWrapper.data,
                settingMagnification,
                targetMagnification,
                cameraInfo,
                realChannelNumber,
                config.streamChannel,
                binocularCameraChangeEvent,
                showScreenshot = { showBinocularChangeScreenshot(it) },//截图
                hideScreenshot = { hideBinocularChangeScreenshot() },
                scaleAction = { scale ->
                    Logger2.debug(TAG, "zoomtest--MultiPlayerWrapper#addBinocularZoomTask setScaleRation: $scale")
                    playerController?.scaleRation = scale
                }
            )

            // On final failure the queue passes a nullable progress value, which handleFinalFailed
            // uses to move the seek bar back.
            binocularZoomTaskQueueUseCase.invoke(
                playerViewBinding.root.context, task,
                finalFailedHandler = {
                    // 任务失败时回滚进度
                    handleFinalFailed(binocularZoomWrapper, it)
                })
        }
    }

    /**
     * 双焦切换时展示截图，当前为空实现
     */
    private fun showBinocularChangeScreenshot(scale: Float) {
    }

    /**
     * 隐藏双焦切换截图，当前为空实现
     */
    private fun hideBinocularChangeScreenshot() {
    }

    /**
     *最终的异常回滚
     */
    private fun handleFinalFailed(
        binocularZoomWrapper: BinocularZoomWrapper,
        realChangeProgress: Float?
    ) {
        // A null progress means there is nothing to roll back, so the UI is left as it is.
        if (realChangeProgress != null) {
            binocularZoomWrapper.update(realChangeProgress)
            // 先update，后取值
            val progress = binocularZoomWrapper.progress
            // While the seek bar listener is attached, setting the progress here runs
            // onProgressChanged, which rewrites the wrapper's progress with the minus-one offset.
            // The second update that follows restores the wrapper's state from realChangeProgress.
            playerViewBinding.sbBinocularZoom.progress = progress
            binocularZoomWrapper.update(realChangeProgress)
        }
    }


    /**
     * 按档位步进双焦缩放，next为true时放大一档，否则缩小一档
     */
    private fun binocularZoomStep(next: Boolean) {
        if (!supportBinocular()) {
            return
        }
        val binocularZoomWrapper = binocularZoomWrapper ?: return
        // Stepping up is blocked at progressMax, and stepping down is blocked once progress is 1
        // or less.
        if ((!next || binocularZoomWrapper.progress != binocularZoomWrapper.progressMax) && (next || binocularZoomWrapper.progress > 1)) {
            val levelCount = playerViewBinding.sbBinocularZoom.bgItemCount
            // Example: progressMax 100 with 5 seek bar items gives 25 per level. Progress 60 gives
            // index 2 by integer division, so up goes to min(100, 75) = 75 and down to max(0, 25)
            // = 25. A mid-level value therefore snaps to a level boundary.
            val progressEachLevel = binocularZoomWrapper.progressMax / (levelCount - 1)
            val currentIndex = binocularZoomWrapper.progress / progressEachLevel
            Logger2.debug(TAG, "MultiPlayerWrapper#binocularZoomStep- progress=${binocularZoomWrapper.progress}, levelCount=$levelCount, progressEachLevel=$progressEachLevel, currentIndex=${currentIndex}")
            val nextProgress =
                if (next) min(binocularZoomWrapper.progressMax, (currentIndex + 1) * progressEachLevel) else max(0, (currentIndex - 1) * progressEachLevel)
            //必须要触发onProgressChanged，才能显示numbertext
            playerViewBinding.sbBinocularZoom.progress = nextProgress
            // Assigned after the seek bar, so it overrides the minus-one value that
            // onProgressChanged just wrote into the wrapper.
            binocularZoomWrapper.progress = nextProgress
            Logger2.debug(TAG, "MultiPlayerWrapper#binocularZoomStep- nextProgress=$nextProgress")
            // Queues the switch using the scales derived from the new progress.
            addBinocularZoomTask(binocularZoomWrapper.videoScale, binocularZoomWrapper.playerScale)
        }
    }

    /**
     * 初始化放大缩小UI，点击放大（加号）/紧缩（减号）
     */
    private fun initBinocularZoomSteppingUI(binocularZoomWrapper: BinocularZoomWrapper) {
        if (!supportBinocular()) {
            return
        }
        // Cancelling before showing means repeated taps restart the 2 s delay instead of letting
        // an earlier fade hide the label.
        val updateZoomNumber = {
            playerViewBinding.tvZoomNumber.run {
                text = binocularZoomWrapper.getShowScaleString()
                // 重置alpha和目标透明度
                animate().cancel()
                alpha = 1F
                visibility = View.VISIBLE
                // 执行两秒倒计时，进行消息隐藏
                animate().setStartDelay(2000L).setDuration(250L)
                    .alpha(0F).start()
            }
        }
        // Each tap steps first and refreshes the label afterwards, so the label shows the scale
        // after the step.
        playerViewBinding.ivBinocularZoomEnlarge.onClick(0L) {
            binocularZoomStep(true)
            updateZoomNumber.invoke()
        }
        playerViewBinding.ivBinocularZoomNarrow.onClick(0L) {
            binocularZoomStep(false)
            updateZoomNumber.invoke()
        }
    }

    /**
     * 设置双焦放大缩小UI的可用性，
     * enable为true，sb初始化为binocularZoomWrapper的Progress
     */
    private fun setBinocularZoomUIEnable(
        mode: Int,
        enableBinocularZoom: Boolean,
        wrapper: BinocularZoomWrapper?
    ) {
        // Without binocular support the seek bar and its listener are left untouched.
        if (!supportBinocular()) {
            Logger2.debug(TAG, "zoomtest--MultiPlayerWrapper#setBinocularZoomUIEnable- no avaliable player")
            return
        }
        // Detaching the listener keeps the progress set below from rewriting the wrapper's
        // progress through onProgressChanged. When zoom is disabled, the listener stays detached.
        playerViewBinding.sbBinocularZoom.setOnSeekBarChangeListener(null)
        this.enableBinocularZoom = enableBinocularZoom
        if (enableBinocularZoom && wrapper != null) {
            // The bar is 182 dp wide in portrait and twice that in landscape, e.g. 546 px or 1092
            // px at 3x density.
            var width = Util.dpToPx(context.resources, 182)
            if (isLand()) {
                width *= 2
            }
            playerViewBinding.sbBinocularZoom.layoutParams.width = width
            // 初始化放大缩小UI
            initBinocularZoomSteppingUI(wrapper)
            val progress = wrapper.progress
            Logger2.debug(
                TAG,
                "zoomtest--MultiPlayerWrapper#setBinocularZoomEnable- touchPinchEnabled=$touchPinchEnabled progress=$progress, init scale=${wrapper.playerScale}"
            )

            // 手势缩放不可用时，由双焦设置缩放比例
            if (!touchPinchEnabled) {
                // Live video uses the wrapper's player scale, while playback resets to 1.0.
                val ratio = if (isLive()) wrapper.playerScale else 1.0f
                // Skipped during the 6 s after a seek bar release, so the ratio set by the queued
                // task is not overwritten.
                if (!isTracking) {
                    Logger2.debug(
                        TAG,
                        "zoomtest--MultiPlayerWrapper#setBinocularZoomEnable- isTracking=$isTracking ratio=$ratio"
                    )
                    playerViewBinding.playerView.getPlayerController()?.scaleRation = ratio
                }
                // The queue records the ratio and setting scale even when the player's ratio was
                // not written.
                binocularZoomTaskQueueUseCase.currentBinocularZoom = ratio
                // 同步当前设置的双焦倍数
                binocularZoomTaskQueueUseCase.currentSettingBinocularZoom = wrapper.videoScale

            }

            // Set while the listener is detached, so this only moves the bar.
            playerViewBinding.sbBinocularZoom.progress = progress
            // 重置刻度点位置
            playerViewBinding.sbBinocularZoom.bgDotIndex =
                wrapper.bgDotIndexCal.invoke(playerViewBinding.sbBinocularZoom.bgItemCount)

            //恢复Progress监听
            playerViewBinding.sbBinocularZoom.setOnSeekBarChangeListener(
                onBinocularZoomSeekBarChangeListener
            )
        }
    }

    /**
     * 重置双焦缩放UI
     */
    fun resetBinocularZoomUI(offset: Int) {
        // When the channel lacks binocular support, setBinocularZoomUIEnable returns at its own
        // guard, so nothing changes. Otherwise the UI is enabled only if a wrapper already exists,
        // and the landscape and portrait branches differ only in the mode value.
        val defaultState = config.supportBinocularZoom
        if (!defaultState) {
            setBinocularZoomUIEnable(offset + 30, false, binocularZoomWrapper)
        } else {
            if (isLand()) {
                setBinocularZoomUIEnable(
                    offset + 40,
                    binocularZoomWrapper != null,
                    binocularZoomWrapper
                )
            } else {
                setBinocularZoomUIEnable(
                    offset + 50,
                    binocularZoomWrapper != null,
                    binocularZoomWrapper
                )
            }
        }
    }

    /**
     * Resets binocular zoom, then optical zoom, then returns the player to the default scale mode.
     */
    fun resetZoomUI(){
        resetBinocularZoomUI(1)
        resetOpticalZoomUI()
        playerController?.setScaleMode(VideoOrientationConstants.DEFAULT_SCALE_MODE)
    }

    /**
     * 是否支持双焦缩放
     */
    private fun supportBinocular() = config.supportBinocularZoom

    /**
     * Hides the change screenshot and emits the extra on the IO dispatcher into the replayed flow
     * that queued tasks receive.
     */
    fun notifyBinocularCameraChange(cameraChangeExtra: String) {
        if (supportBinocular()) {
            hideBinocularChangeScreenshot()
            binocularCameraChangeEvent?.emitBy(cameraChangeExtra, Dispatchers.IO)
        }
    }

    override fun isBigPlayer(): Boolean {
        return isBigPlayer
    }

    /**
     * The floating tool is shown only for the big player in portrait, which matches
     * updatePlayerSize.
     */
    override fun canShowFloatingTool(): Boolean {
        return isBigPlayer && !isLand()
    }

    /**
     * 开启画面变焦模式的时候，设置MaxScale和ScaleRation
     */
    fun enablePicFocus(picFocusWrapper: PicFocusWrapper) {
        Logger2.debug(TAG, "MultiPlayerWrapper#enablePicFocus- $picFocusWrapper")
        // Returns before touching the player when the channel does not support picture focus.
        if (!config.supportPicFocus) {
            return
        }
        val mediaPlayer = playerController
        val useHardWareMode = mediaPlayer?.isHardWareMode ?: false
        // A hardware decoder takes the maximum scale directly, while the software path goes
        // through the media player's config.
        if (useHardWareMode) {
            mediaPlayer?.setMaxScale(picFocusWrapper.realMaxScale)
        } else {
            // 软解时通过播放器配置设置最大缩放倍数（百分比）
            mediaPlayer?.mediaPlayer?.setConfig(
                150995020,
                picFocusWrapper.realMaxScale * 100
            )
        }
        Logger2.debug(
            TAG,
            "MultiPlayerWrapper#enablePicFocus- mPlayerFunctionController.setPicFocusEnable=${playerController != null}"
        )
        // Live video applies the picture-focus scale, while playback resets to 1.0.
        val ratio = if (isLive()) picFocusWrapper.realScale else 1.0f
        playerController?.scaleRation = ratio
    }

    /**
     * 根据设置信息创建双焦缩放的wrapper，并启用双焦缩放
     */
    fun handleBinocularZoomSetting(profile: SettingProfile?) {
        Logger2.debug(TAG, "zoomtest--MultiPlayerWrapper#handleBinocularZoomSetting")
        if (!supportBinocular()) {
            return
        }
        // The UI is disabled first. If either early return below is taken, the seek bar stays
        // detached and the previous wrapper field is kept.
        setBinocularZoomUIEnable(1, false, null)
        // 处理general中的双焦缩放配置
        Logger2.debug(
            TAG,
            "zoomtest--MultiPlayerWrapper#handleBinocularZoomSetting- process general And creat binocularZoomWrapper streamChannel=${config.streamChannel}"
        )
        // Returns when this stream channel has no general profile, or when the use case cannot
        // build a wrapper from it.
        val binocularZoomWrapper2 =
            binocularZoomSettingUseCase.invoke(
                cameraInfo.multiChannelSettingProfile?.get(config.streamChannel)?.general ?: return
            ) ?: return
        Logger2.debug(
            TAG,
            "zoomtest--MultiPlayerWrapper#handleBinocularZoomSetting- creat binocularZoomWrapper success"
        )
        // 更新状态
        binocularZoomWrapper = binocularZoomWrapper2
        //生效双焦，设置各种ui，
        enableBinocularZoom(binocularZoomWrapper2)
        // 关闭手势缩放
        touchPinchEnabled = false
    }

    /**
     * Sets the maximum scale the same way enablePicFocus does, but the software path converts it
     * to an integer percent, e.g. 4.0 becomes 400. It then enables the zoom UI.
     */
    private fun enableBinocularZoom(wrapper: BinocularZoomWrapper) {
        Logger2.debug(TAG, "MultiPlayerWrapper#enableBinocularZoom- $wrapper")
        val mediaPlayer = playerController
        val useHardWareMode = mediaPlayer?.isHardWareMode ?: false
        if (useHardWareMode) {
            mediaPlayer?.setMaxScale(wrapper.realMaxScale)
        } else {
            // 软解时通过播放器配置设置最大缩放倍数（百分比）
            mediaPlayer?.mediaPlayer?.setConfig(
                150995020,
                (100 * wrapper.realMaxScale).toInt()
            )
        }
        Logger2.debug(
            TAG,
            "MultiPlayerWrapper#enableBinocularZoom- mPlayerFunctionController.setBinocularZoomUIEnable"
        )
        setBinocularZoomUIEnable(2, true, wrapper)
    }

    /**
     * 初始化播放器能力，已有双焦wrapper时重新启用双焦缩放
     */
    fun initAbilities(enable: Boolean) {
        // Re-applies the maximum scale and the zoom UI only when a wrapper has already been
        // created.
        if (supportBinocular()) {
            binocularZoomWrapper?.let { enableBinocularZoom(it) }
        }
    }

    /**
     * A small player hides both the floating tool and binocular zoom. A big player shows binocular
     * zoom and shows the floating tool only in portrait.
     */
    private fun updatePlayerSize() {
        resetOpticalZoomUI()
        updateStateUISize()
        val isBigPlayer = isBigPlayer()
        if (!isBigPlayer) {
            hideFloatingTool()
            showOrHideBinocularZoom(false)
        } else {
            if (!isLand()) {
                showFloatingTool()
            } else {
                hideFloatingTool()
            }
            showOrHideBinocularZoom(true)
        }
    }


    private fun updateStateUISize() {
        // The status layout is drawn at full size in the big player and at 0.75 in the small one.
        val scale = if (isBigPlayer) 1f else 0.75f
        // allViews yields the status root and every descendant, and each one gets the same scale
        // factor.
        playerViewBinding.layoutSinglePlayerDeviceStatus.root.allViews.forEach {
            it.scaleX = scale
            it.scaleY = scale
        }
    }

    /**
     * Runs the base pause inside lifecycleScope with the shared exception handler. The handler
     * passed to the base shows the last frame when the view is small.
     */
    override fun pausePlayer(stopHandler: (() -> Unit)?): Job {
        return lifecycleScope.launch(Dispatchers.Main + GlobalCoroutineExceptionHandler) {
            Logger2.info(TAG, "Pause video player: start ${config.name}")
            super.pausePlayer {
                showLastFrameInSmallMode()
            }
        }
    }

    override fun stopPlayer(): Job {
        // Launched in globalMainScope rather than lifecycleScope. The frame is captured after the
        // base stop starts, and the join means the returned job finishes only once the base stop
        // has finished.
        return globalMainScope.launch(Dispatchers.Main + GlobalCoroutineExceptionHandler) {
            Logger2.info(TAG, "Stop video player: ${config.name}, player = $playerView")
            val stop = super.stopPlayer()
            showLastFrameInSmallMode()
            stop.join()
        }
    }

    override fun startPlayer(): Job {
        return lifecycleScope.launch(Dispatchers.Main + GlobalCoroutineExceptionHandler) {
            super.startPlayer()
        }
    }

    override fun startPlayLiveData(needLoading: Boolean): Job {
        return lifecycleScope.launch(Dispatchers.Main + GlobalCoroutineExceptionHandler) {
            // Optical zoom is reset before live playback starts, so a previous zoom does not carry
            // over.
            resetOpticalZoomUI()
            super.startPlayLiveData(needLoading)
        }
    }

    override fun startPlayTimelineData(
        isPlayWithSDCard: Boolean,
        timelineArr: LongArray?,
        server: String
    ): Job {
        return lifecycleScope.launch(Dispatchers.Main + GlobalCoroutineExceptionHandler) {
            Logger2.debug(
                TAG,
                "startPlayTimelineData- isPlayWithSDCard=$isPlayWithSDCard, timelineArr=${timelineArr.contentToString()}, server=$server"
            )
            // Resets optical zoom before timeline playback for the same reason as live playback.
            resetOpticalZoomUI()
            super.startPlayTimelineData(isPlayWithSDCard, timelineArr, server)
        }
    }

    /**
     * 小窗口模式下显示视频截图
     */
    private fun showLastFrameInSmallMode() {
        // Any width over 100 px counts as a large view, so no still frame is shown there.
        if (playerViewBinding.root.width > 100) return
        showLastFrame()
    }

    /**
     * 显示视频截图
     */
    fun showLastFrame() {
        try {
            //展示截图
            val bitmap = playerController?.captureFrame()?.let {
                Logger2.debug(TAG, "MultiPlayerWrapper#showLastFrame from player")
                it
            } ?: let {
                //播放器取不到截图时，从本地缓存加载
                DHThumbnailManager.getInstace()
                    .getBitmapFromLruCache(cameraInfo.srcId + config.thumbKey, cameraInfo.channelNo)
            }
            //展示截图
            playerViewBinding.ivFirstShowImage.setImageBitmap(bitmap)
            // Any exception from capture or cache lookup is logged below, and the image view keeps
            // its previous state.
            playerViewBinding.ivFirstShowImage.visibility = View.VISIBLE
        } catch (e: Throwable) {
            //截图失败不影响使用，直接跳过
            Logger2.error(TAG, "MultiPlayerWrapper#showLastFrame- show captureFrame fail", e)
        }
    }
}
