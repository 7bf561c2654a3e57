/*
 * Drives one 720p camera stream inside a portrait doorbell layout, handing playback, recording,
 * snapshots and speed changes to a single CLXPlayerWrapper. Construction first sets up the wrapper
 * and its covers, then watches both the container's layout passes and the shared view model's
 * player-type flow; either path resizes the inner player view to full-width or height-matched
 * adaptive mode. Results of recording, capture and speed changes go back to the screen as
 * PlayerFunctionUI events on the view model's operateSettingForUI. The view model exists only when
 * the view's context is a ComponentActivity; without it, every view-model-dependent branch uses a
 * fixed fallback.
 */
package com.arcsoft.privarex.dhlive.mulichannel.player

import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.arcsoft.closeli.Privarex
import com.arcsoft.privarex.R
import com.arcsoft.closeli.databinding.LayoutDeviceListItemStatusBinding
import com.arcsoft.privarex.databinding.LayoutPortraitDoorbellPlayerBinding
import com.arcsoft.closeli.dhlive.CLXPlayerWrapper
import com.arcsoft.closeli.dhlive.LiveUtils
import com.arcsoft.privarex.dhlive.common.IMultiPlayerConfig
import com.arcsoft.privarex.dhlive.common.MultiPlayerWrapper
import com.arcsoft.privarex.dhlive.common.PlayerFunctionUI
import com.arcsoft.privarex.dhlive.common.PlayerOperateMenu
import com.arcsoft.privarex.dhlive.common.PortraitDoorbellPlayerType
import com.arcsoft.privarex.dhlive.common.SingleCameraConfig
import com.arcsoft.privarex.dhlive.delegate.PlayerStateDelegate
import com.arcsoft.closeli.dhlive.mulichannel.MultiChannelLiveViewModel
import com.arcsoft.closeli.dhlive.ptzTask.PtzController
import com.arcsoft.closeli.operation.SnapshotManager
import com.arcsoft.privarex.ui.GunballDragView
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.privarex.utils.ex.emitBy
import com.privarex.devicecomponents.CameraInfo
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.player.CLXPlayerController
import com.v2.clsdk.player.CLXPlayerView
import com.v2.settings.bean.SettingProfile
import kotlinx.coroutines.launch

class PortraitDoorbellPlayer(
    private val viewBinding: LayoutPortraitDoorbellPlayerBinding,
    private val cameraInfo: CameraInfo,
    private val lifecycleOwner: LifecycleOwner,
    private val lifecycleScope: LifecycleCoroutineScope = lifecycleOwner.lifecycleScope,
    private val playerStateCallback: PlayerStateDelegate.PlayerStateCallback
) : IMultiPlayerViewBinder {
    /**
     * The activity cast for the shared view model relies on this being the root view's context.
     */
    private val context = viewBinding.root.context

    // Only an activity host can provide the shared view model
    private val viewModel: MultiChannelLiveViewModel? by (context as? ComponentActivity)?.viewModels<MultiChannelLiveViewModel>()
        ?: lazy<MultiChannelLiveViewModel?> { null }

    /**
     * One fixed config serves as the key in playerControllers and in the device status triple, so
     * they all describe the same channel.
     */
    private val playerConfig = SingleCameraConfig.Channel720p

    /**
     * The callbacks supply live and SD-card state on demand. Without a view model, the live check
     * reports true and the SD-card check reports false.
     */
    private val playerWrapper = CLXPlayerWrapper(
        context,
        playerConfig,
        lifecycleOwner,
        cameraInfo,
        Privarex.getInstance().createDeviceData(),
        viewBinding.layoutSinglePlayer,
        { false },
        { viewModel?.isLive ?: true },
        { false },
        { viewModel?.isPlayWithSDCard (cameraInfo) ?: false },
        { false }
    )

    /**
     * Setup must precede bindEvent so that the listeners resize a view the wrapper has already
     * prepared.
     */
    init {
        initPlayer()
        bindEvent()
    }

    /**
     * -1 means no height has been recorded yet, so the first positive container height always
     * triggers a resize.
     */
    private var lastContainerHeight = -1

    private fun bindEvent() {
        viewBinding.svPlayerContainer.viewTreeObserver
            .addOnGlobalLayoutListener {
                Logger2.info(TAG, "PortraitDoorbellPlayer#bindEvent- OnGlobalLayout")
                // Launching posts the resize into the scope rather than changing layout params
                // inside the layout callback itself.
                lifecycleScope.launch {
                    refreshPlayerSize()
                }
            }

        // A type change resizes at once, whatever the recorded height. Without a view model
        // nothing is collected, and the layout path keeps Full.
        viewModel?.portraitDoorbellPlayerType?.collect(lifecycleScope) {
            Logger2.info(TAG, "PortraitDoorbellPlayer#bindEvent- type=${it}")
            when (it) {
                PortraitDoorbellPlayerType.Full -> {
                    switchFullPlayer()
                }

                PortraitDoorbellPlayerType.Adaptive -> {
                    switchAdaptivePlayer()
                }
            }
        }
    }

    private fun initPlayer() {
        playerWrapper.init(playerStateCallback)
        initPlayerCovers()
    }

    override fun setVolume(volume: Float) {
        playerWrapper.playerController?.let {
            it.setVolume(volume)
        }
    }

    override fun setPauseTime(time: Long) {
        playerWrapper.playerController?.let {
            it.setPauseTime(time)
        }
    }

    override fun updatePlayerZoomValue() {
        playerWrapper.playerController?.updateZoomValue()
    }

    override fun handleBinocularZoomSetting(profile: SettingProfile?) {
        // do nothing...
    }

    override fun showOrHideBinocularZoom(isShow: Boolean) {
        // do nothing...
    }

    override fun initAbilities(enabled: Boolean) {
        // do nothing...
    }

    /**
     * Only one stream is shown, so the count is fixed at one.
     */
    override val playersCount: Int get() {
        return 1
    }

    override fun getLastPlayerFrame() {
        // Saving the last frame runs in the supplied scope, which is the owner's lifecycle scope
        // by default, so it stops with that scope.
        lifecycleScope.launch {
            playerWrapper.saveLastFrame()
        }
    }

    override fun updateBitrate(bitrate: String) {
        // do nothing...
    }

    override fun startPlayer() {
        playerWrapper.startPlayer()
    }

    override fun initFunctionGroup(menus: List<PlayerOperateMenu>): Boolean {
        // do nothing...
        return false
    }

    override fun startPlayLiveData() {
        playerWrapper.startPlayLiveData()
    }

    override fun startPlayTimelineData(
        url: LongArray?,
        server: String
    ) {
        // Without a view model this path assumes SD-card playback, unlike the wrapper's callback,
        // which reports false in that case.
        val playWithSDCard = viewModel?.isPlayWithSDCard (cameraInfo) ?: true
        playerWrapper.startPlayTimelineData(playWithSDCard, url, server)
    }

    override fun pausePlayer() {
        playerWrapper.pausePlayer()
    }

    override fun stopPlayer() { playerWrapper.stopPlayer() }

    override fun setPlaybackSpeed(speed: Float) {
        // The wrapper decides the mute state for the new speed. The Sound menu then gets that flag
        // plus whether playback is back at normal speed: 1f gives true, 2f gives false.
        val shouldMute = playerWrapper.setPlaybackSpeedAndMute(speed)
        viewModel?.operateSettingForUI?.emitBy(
            PlayerFunctionUI(
                PlayerOperateMenu.Sound,
                shouldMute,
                speed == 1f
            )
        )
    }

    override fun setPlayerRelease(release: Boolean) {
        playerWrapper.playerReleaseFlag = release
    }

    override fun setProgressBarVisible(visible: Boolean) {
        playerWrapper.playerViewBinding.svgProgressBar.isVisible = visible
    }

    override fun showPlayerBufferingEndView() {
        setProgressBarVisible(false)
    }

    override fun initPlayerCovers() = playerWrapper.initPlayerCover()

    override fun online() {
        // do nothing..
    }

    override fun offline() {
        // do nothing..
    }

    override fun onStartRecord() {
        // Both outcomes emit the Record update and then the Speed update. On failure, recording is
        // stopped first, a toast is shown, and the Record update carries null instead of the
        // recorded bitmap.
        playerWrapper.startRecord { success ->
            val bitmaps = if (success) arrayListOf(playerWrapper.recordBitmap) else {
                onStopRecord()
                SystemUtils.showShortToast(context, R.string.common_setting_failed)
                null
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
        }
    }

    override fun onStopRecord() {
        playerWrapper.stopRecord()
    }

    override fun screenShot() {
        // The snapshot is taken from the current controller into the app's file path. Its result
        // is wrapped in a one-item list for the Capture menu.
        SnapshotManager.getInstance().snapInMain(
            context,
            playerWrapper.playerController,
            LiveUtils.getFilePath(context)
        ) {
            viewModel?.operateSettingForUI?.emitBy(
                PlayerFunctionUI(
                    PlayerOperateMenu.Capture,
                    null,
                    null,
                    arrayListOf(it)
                )
            )
        }
    }

    override fun releasePlayer() {
        playerWrapper.release()
    }

    override fun mp4MuxProxyUninit() {
        playerWrapper.uninitMp4MuxProxy()
    }

    override val playerView: CLXPlayerView get() {
        return playerWrapper.playerView
    }

    override val playerController: CLXPlayerController? get() {
        return playerWrapper.playerController
    }

    /**
     * The PTZ controller argument is ignored, because the single stream has only one controller.
     */
    override fun getPTZPlayerController(ptzController: PtzController?): CLXPlayerController? {
        return playerWrapper.playerController
    }

    override val multiPlayerList: List<MultiPlayerWrapper>? get() {
        // Defers to the interface's default, since this binder builds no multi-player wrappers.
        return super.multiPlayerList
    }

    override val playerControllers: Map<IMultiPlayerConfig, CLXPlayerController?> get() {
        // A one-entry map keyed by the fixed config; the value is null while the wrapper has no
        // controller.
        return mapOf(playerConfig to playerWrapper.playerController)
    }

    override val ballPlayerView: CLXPlayerView? get() {
        // do nothing...
        return null
    }

    override val layoutDeviceListItemStatusBindings: List<Triple<Boolean, LayoutDeviceListItemStatusBinding, IMultiPlayerConfig>> get() {
        // A single status binding, flagged true and tied to the same config as the controller map.
        return listOf(
            Triple(
                first = true,
                second = playerWrapper.playerViewBinding.layoutSinglePlayerDeviceStatus,
                third = playerConfig
            )
        )
    }

    override fun onSmallViewClick() {
        // do nothing..
    }

    override val dragView: GunballDragView? get() {
        // do nothing..
        return null
    }

    override val guideTargetView: View? get() {
        // do nothing..
        return null
    }

    override fun supportLandPicFocus(): Boolean {
        // do nothing..
        return false
    }

    override fun onLandscape() {
        // do nothing..
    }

    override fun onPortrait() {
        // do nothing..
    }

    override fun onBottomFunctionFragVisibleChanged(isVisible: Boolean) {
        // do nothing..
    }

    override fun supportLandOpticalZoom(): Boolean {
        // do nothing..
        return false
    }

    override fun supportLandPtz(): Boolean {
        // do nothing..
        return false
    }

    private fun refreshPlayerSize() {
        // Uses the outer doorbell container's height, not the scroll view that raised the layout
        // event.
        val containerHeight = viewBinding.portraitDoorbellPlayer.height
        Logger2.info(TAG, "PortraitDoorbellPlayer#refreshPlayerSize containerHeight=${containerHeight}" +
                " lastContainerHeight=$lastContainerHeight")

        // A height of zero or less means the view is not laid out yet. An unchanged height means
        // the pass came from an earlier resize. Suppose the container reaches 1200: the player
        // resizes, and the next pass that still sees 1200 returns here, which stops a layout loop.
        if (containerHeight <= 0 || containerHeight == lastContainerHeight) {
            return
        }

        lastContainerHeight = containerHeight

        // Without a view model, or before the flow has a value, full mode is used.
        when (viewModel?.portraitDoorbellPlayerType?.value ?: PortraitDoorbellPlayerType.Full) {
            PortraitDoorbellPlayerType.Full -> {
                switchFullPlayer()
            }

            PortraitDoorbellPlayerType.Adaptive -> {
                switchAdaptivePlayer()
            }
        }
    }

    private fun switchAdaptivePlayer() {
        Logger2.info(TAG, "PortraitDoorbellPlayer#switchAdaptivePlayer")
        // Width 0 is MATCH_CONSTRAINT, so the constraints set the width while the height is fixed
        // to the container's current pixel height, for example 1200.
        viewBinding.layoutSinglePlayer.root.updateLayoutParams<ConstraintLayout.LayoutParams> {
            width = 0
            height = viewBinding.portraitDoorbellPlayer.height
        }
    }

    private fun switchFullPlayer() {
        Logger2.info(TAG, "PortraitDoorbellPlayer#switchFullPlayer")
        viewBinding.layoutSinglePlayer.root.updateLayoutParams<ConstraintLayout.LayoutParams> {
            // -1 is MATCH_PARENT for the width and 0 is MATCH_CONSTRAINT for the height, so the
            // player fills the width and takes its height from the constraints.
            width = -1
            height = 0
        }
    }

    companion object {
        private const val TAG = "PortraitDoorbell"
    }

}
