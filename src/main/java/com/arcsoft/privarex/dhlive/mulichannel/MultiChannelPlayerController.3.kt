package com.arcsoft.privarex.dhlive.mulichannel

import android.view.View
import androidx.lifecycle.LifecycleCoroutineScope
import app.devicemodel.CameraCapabilityUtils
import com.arcsoft.privarex.databinding.LayoutGunballPlayerBinding
import com.arcsoft.privarex.dhlive.common.PlayerFunctionUI
import com.arcsoft.privarex.dhlive.common.PlayerOperateMenu
import com.arcsoft.privarex.dhlive.common.PlayerStatus
import com.arcsoft.privarex.dhlive.delegate.PlayerStateDelegate
import com.arcsoft.privarex.dhlive.mulichannel.player.IMultiPlayerViewBinder
import com.arcsoft.privarex.dhmain.viewholder.DeviceStatusCommonViewBinder.DeviceStatusViewType
import com.arcsoft.privarex.dhmain.viewholder.DeviceStatusCommonViewBinder.PlayerStatusViewType
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.privarex.utils.ex.emitBy
import com.arcsoft.privarex.utils.ex.getPlayBackSpeed
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.FirmwareUpdater.FirmwareUpdateState
import com.v2.clsdk.common.Logger2

class MultiChannelPlayerController(
    val viewBinding: LayoutGunballPlayerBinding,
    internal val viewModel: MultiChannelLiveViewModel,
    val mCameraInfo: CameraInfo,
    private val lifecycleScope: LifecycleCoroutineScope
) : PlayerStateDelegate.PlayerStateCallback {

    var playerBinder: IMultiPlayerViewBinder? = null
        private set
    private var funViewBinder: PlayerFunViewBinder? = null

    private fun bindPlayerStatus() {
        // Every status first marks the player binder online, so each branch below only picks the
        // overlay or controls to show.
        viewModel.playerStatusEvent?.collect(lifecycleScope) { (status, inputValue) ->
            playerBinder?.online()
            when (status) {
                PlayerStatus.Offline -> {
                    // For these cameras the offline state shows the no-SIM-package view instead.
                    if (mCameraInfo.isG4IOTCamera()) {
                        showPlayerStatusView(
                            DeviceStatusViewType.DEVICE_NONE_SIM_PACKAGE
                        )
                    } else {
                        // A low-power camera with power-saving mode supported and not switched off
                        // shows the sleep view instead of offline.
                        if (mCameraInfo.isLowPower() && CameraCapabilityUtils.supportsPowerSavingMode(mCameraInfo)
                            && !CameraCapabilityUtils.isPowerSavingModeOff(mCameraInfo)) {
                            showPlayerStatusView(
                                DeviceStatusViewType.DEVICE_POWER_SAVING_MODE_SLEEP
                            )
                        } else {
                            showPlayerStatusView(DeviceStatusViewType.DEVICE_OFFLINE)
                        }
                    }
                }
                PlayerStatus.Playing -> {
                    viewModel.operateSettingForUI?.emitBy(
                        PlayerFunctionUI(
                            PlayerOperateMenu.StartAndPause, true
                        )
                    )
                    // For Playing the value must be a non-null Boolean; any other payload throws
                    // here.
                    viewBinding.btnStartOrPauseLand.isEnabled = inputValue as Boolean
                }
                PlayerStatus.BLive -> {
                    // In BLive, a null value counts as false, so live-only mode hides the pause
                    // button, timeline, date picker and speed label, while null or false shows
                    // them.
                    viewBinding.btnStartOrPauseLand.setVisibility(
                        if (inputValue as Boolean? ?: false) View.GONE else View.VISIBLE)

                    viewBinding.btnChangeHor.setSelected(!(inputValue as Boolean? ?: false))

                    viewBinding.layTimelineContainer.setVisibility(
                        if (inputValue as Boolean? ?: false) View.GONE else View.VISIBLE)
                    // The speed label shows only outside live mode, for a camera that is not
                    // privately shared, and only if the source is not SD-card playback or the
                    // camera supports playback speed.
                    viewBinding.txtBackSpeedHor.setVisibility(
                        if (!(inputValue as Boolean? ?: false) && mCameraInfo?.isPrivateShare() == false
                            && (viewModel?.isPlayWithSDCard(
                                mCameraInfo
                            ) == false || CameraCapabilityUtils.supportsPlaybackSpeed(
                                mCameraInfo
                            ))
                        ) View.VISIBLE else View.GONE
                    )

                    viewBinding.btnDateHor.setVisibility(
                        if (inputValue as Boolean? ?: false) View.GONE else View.VISIBLE)

                    viewBinding.hdLand.setVisibility(if (isHDVisible()) View.VISIBLE else View.GONE)
                    playerBinder?.updatePlayerZoomValue()
                }
                PlayerStatus.NoVideo -> {
                    viewModel?.operateSettingForUI?.emitBy(
                        PlayerFunctionUI(
                            PlayerOperateMenu.StartAndPause, false
                        )
                    )
                    viewBinding.btnStartOrPauseLand.isEnabled = false
                    // For NoVideo the value must be an Int and is passed to the no-video view.
                    showPlayerStatusView(PlayerStatusViewType.PLAYER_NO_VIDEO, inputValue as Int)
                }
                PlayerStatus.UnUsed -> {
                    showPlayerStatusView(PlayerStatusViewType.PLAYER_UNUSED)
                }
                PlayerStatus.Disconnect -> {
                    showPlayerStatusView(PlayerStatusViewType.PLAYER_NETWORK_ERROR)
                }
                PlayerStatus.Failed -> {
                    showPlayerStatusView(PlayerStatusViewType.PLAYER_FAIL)
                }
                PlayerStatus.Retry -> {
                    showPlayerStatusView(PlayerStatusViewType.PLAY_FAILED_RETRY)
                }
                PlayerStatus.TurnOff -> {
                    // The off view replaces the current status view unless it shows offline or updating
                    val currentType = getStatusViewBinderList()?.firstOrNull { it.first }?.second?.currentStatusType
                    val showViewType = when (currentType) {
                        DeviceStatusViewType.DEVICE_OFFLINE, DeviceStatusViewType.DEVICE_UPDATING,
                        DeviceStatusViewType.DEVICE_PASSIVE_UPDATE -> {
                            null
                        }
                        else -> {
                            currentType
                        }
                    }
                    // If no status view is currently visible, currentType is null, so the off view
                    // is not shown either.
                    if (showViewType != null) {
                        showPlayerStatusView(DeviceStatusViewType.DEVICE_OFF)
                    }
                }
                PlayerStatus.OffByUpdate -> {
                    showPlayerStatusView(DeviceStatusViewType.DEVICE_PASSIVE_UPDATE)
                }
                PlayerStatus.Update -> {
                    // Downloading or installing shows the updating view. Any other state,
                    // including a non-FirmwareUpdateState value that becomes null, shows the
                    // updatable view for forced updates, or otherwise hides every status view and
                    // the controller bar.
                    when (inputValue as? FirmwareUpdateState) {
                        FirmwareUpdateState.Downloading, FirmwareUpdateState.Installing -> {
                            showPlayerStatusView(DeviceStatusViewType.DEVICE_UPDATING)
                        }
                        else -> {
                            if (mCameraInfo.isForceUpdate()) {
                                showPlayerStatusView(DeviceStatusViewType.DEVICE_UPDATABLE)
                            } else {
                                getStatusViewBinderList()?.forEach {
                                    it.second.hide(false)
                                }
                                viewModel.showControllerBarEvent.emitBy(false)
                            }
                        }
                    }
                    showPlayerStatusView(PlayerStatusViewType.PLAYER_NETWORK_ERROR)
                }
                PlayerStatus.Sleep -> {
                    // Uses the same power-saving check as the Offline branch, so both statuses
                    // show the same view for these cameras.
                    if (mCameraInfo.isLowPower() && CameraCapabilityUtils.supportsPowerSavingMode(mCameraInfo)
                        && !CameraCapabilityUtils.isPowerSavingModeOff(mCameraInfo)) {
                        showPlayerStatusView(
                            DeviceStatusViewType.DEVICE_POWER_SAVING_MODE_SLEEP
                        )
                    } else{
                        if (mCameraInfo.isDoorbell()) {
                            showPlayerStatusView(
                                DeviceStatusViewType.DEVICE_DOORBELL_SLEEP
                            )
                        } else {
                            showPlayerStatusView(DeviceStatusViewType.DEVICE_SLEEP)
                        }
                    }
                }
                PlayerStatus.None -> {
                    getStatusViewBinderList()?.forEach {
                        it.second.hide(false)
                    }
                    // None removes every status overlay and brings back the controller bar.
                    viewModel.setShowControllerBar(true)
                }
                else -> {
                }
            }
        }

        viewModel?.playFunctionEvent?.collect(lifecycleScope) {
            when (it) {
                PlayerFunType.ChangePlayer -> {
                    funViewBinder?.onPlayerChanged()
                }
                PlayerFunType.ResetPicFocus -> {
                    funViewBinder?.resetPicFocusUI()
                }
            }
        }

        viewModel?.showControllerBarEvent?.collect(lifecycleScope) {
            // The playback bar is visible only in landscape, with showPlayBackStatus set and the
            // controller bar shown.
            viewBinding.playBackLand.setVisibility(
                if ((if (isLand() && viewModel.showPlayBackStatus) true else false)
                    && it
                ) View.VISIBLE else View.GONE)
            // Hiding the controller bar also closes the speed popup, so it is not left open
            // without its bar.
            if (!it) {
                viewModel.hideBackSpeedPop(it)
            }
        }

        viewModel?.refreshPlayerEvent?.collect(lifecycleScope) {
            if (it && playerController?.playStatus == 9) {
                startIdleCountdown()
            }
        }
        viewModel?.playBackSpeedEvent?.collect(lifecycleScope) {
            val isPlayWithSDCard = viewModel.isPlayWithSDCard(mCameraInfo)
            // The label is built from the view model's stored speed position, not from the emitted
            // value.
            viewBinding.txtBackSpeedHor.text =
                getPlayBackSpeed(viewModel.getCurrentSpeedPosition(isPlayWithSDCard), isPlayWithSDCard)

            // For SD-card playback the speed is also stored and pushed to every player's stream
            // session. setPlaybackSpeed below runs for every source.
            if (isPlayWithSDCard) {
                val playSpeed = it.toDouble()
                viewModel.currentPlaySpeed = playSpeed
                playerBinder?.multiPlayerList?.forEach{
                    val result =
                        it.playerView.streamSession?.setSDCardPlackBackSpeed(playSpeed)
                    Logger2.log(
                        "MultiChannelPlayerController",
                        "setSDCardPlackBackSpeed result: $result ,"
                            + " Player Stream is ${it.playerView.streamSession}, playSpeed is : $playSpeed"
                    )
                }
            }

            playerBinder?.setPlaybackSpeed(it)
        }

        viewModel?.operateSettingForUI?.collect(lifecycleScope) {
            // Only the HD menu event changes the quality text and recomputes the zoom value.
            if (it.menu == PlayerOperateMenu.HD) {
                viewBinding.hdLand.text = viewModel.getVideoQualityTip(mCameraInfo.currentVideoQuality)
                playerBinder?.updatePlayerZoomValue()
            }
        }
    }

}
