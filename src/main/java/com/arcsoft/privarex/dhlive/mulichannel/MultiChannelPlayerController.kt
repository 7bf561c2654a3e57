package com.arcsoft.privarex.dhlive.mulichannel

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.withContext
import com.arcsoft.privarex.dhlive.common.PlayerFunctionUI
import com.arcsoft.privarex.dhlive.common.PlayerLifecycle
import com.arcsoft.privarex.dhlive.common.PlayerOperateMenu
import com.arcsoft.privarex.dhlive.delegate.PlayerStateDelegate
import com.arcsoft.privarex.dhlive.mulichannel.player.IMultiPlayerViewBinder
import com.arcsoft.privarex.doorbell.voicechanger.VoiceChangingDialog
import com.arcsoft.closeli.servicepackage.ServicePackageManager
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.privarex.utils.ex.emitBy
import com.arcsoft.privarex.widget.NewTimeline
import com.v2.clsdk.common.Logger2

/**
 * Drives one channel of a multi-channel player from view-model flows. Delayed work goes through
 * the sendMessage, sendMessageDelayed and hasMessage callbacks, keyed by HandlerMsg.
 */
class MultiChannelPlayerController(
    private val context: Context,
    val timeline: NewTimeline?,
    private val lifecycleScope: LifecycleCoroutineScope,
    val viewModel: MultiChannelLiveViewModel,
    private val setPlayerBinder: (IMultiPlayerViewBinder) -> Unit,
    private val sendMessage: (MultiChannelPlayerController.HandlerMsg) -> Unit,
    private val sendMessageDelayed: (MultiChannelPlayerController.HandlerMsg, Long) -> Unit,
    private val hasMessage: (MultiChannelPlayerController.HandlerMsg) -> Boolean
) : PlayerStateDelegate.PlayerStateCallback {

    private var funViewBinder: PlayerFunViewBinder? = null
    var playerBinder: IMultiPlayerViewBinder? = null
    val mContext: Context = context
    private var pauseByUser = false
    private var startPlayTime: Long = 0L

    private fun bindCameraSettings() {
        viewModel?.settingProfileRefreshEvent?.collect(lifecycleScope) {
            Logger2.info("MultiChannelPlayerController", "LiveFunctionUIPresenter#bindHDVideo3- collect settingProfileRefreshEvent")
            funViewBinder?.handlePicFocusSetting(it)
            initAbilities(it)
        }
        viewModel?.let {
            // Service-package refreshes are global, so only events whose srcId matches this camera
            // are handled. This collection runs in viewModelScope, not lifecycleScope, so it lasts
            // as long as the view model.
            ServicePackageManager.deviceServicePackageRefreshEvent.filter { srcId ->
                srcId == mCameraInfo.srcId
            }.collect(it.viewModelScope) {
                Logger2.info("MultiChannelPlayerController", "LiveFunctionUIPresenter#bindHDVideo3- collect serviceChangeEvent")
                // serviceChangeUpdate runs on the IO dispatcher, off the collector's thread.
                withContext(Dispatchers.IO) {
                    viewModel.serviceChangeUpdate(this@MultiChannelPlayerController)
                }
            }
        }
    }

    private fun bindLifecycle() {
        viewModel?.lifecycleEvent?.collect(lifecycleScope) {

            when (it) {
                PlayerLifecycle.OnResume -> {
                    this.onResume()
                }
                PlayerLifecycle.OnPause -> {
                    this.onPause()
                }
                PlayerLifecycle.OnLine -> {
                    this.onLine()
                }
                PlayerLifecycle.OffLine -> {
                    this.offLine()
                }
                PlayerLifecycle.TurnOn -> {
                    turnOnOff(true)
                }
                PlayerLifecycle.TurnOff -> {
                    turnOnOff(false)
                }
            }
        }
    }


    private fun bindOperateSetting() {
        viewModel?.operateSetting?.collect(lifecycleScope) { it ->
            when (it.first) {
                PlayerOperateMenu.StartAndPause -> {
                    // Cleared first so pauseByUser is true only when the pause branch below
                    // actually ran.
                    pauseByUser = false
                    // Status 9 takes the pause path and status 10 the resume path. Any other
                    // status does nothing except clear pauseByUser.
                    if (playerBinder?.playerController?.playStatus == 9) {
                        Logger2.info("MultiChannelPlayerController", "startOrPause- pause")
                        pauseByUser = true
                        ///本地录像状态恢复
                        ///停播时还原
                        playerBinder?.onStopRecord()
                        if (!isLive() && viewModel.isPlayWithSDCard(mCameraInfo)) {
                            // For SD-card playback that is not live, the timeline position is
                            // saved before pausing. A missing timeline stores 0.
                            startPlayTime = timeline?.currentPlayTime ?: 0L
                        }
                        Logger2.debug("MultiChannelPlayerController", "pause")
                        playerBinder?.pausePlayer()
                        // Drops a pending refresh-play message so it cannot fire after the user
                        // paused.
                        removeMsg(HandlerMsg.MSG_SHOW_REFRESH_PLAY)

                        viewModel.operateSettingForUI.emitBy(PlayerFunctionUI(PlayerOperateMenu.StartAndPause,false))
                    } else if (playerBinder?.playerController?.playStatus == 10) {
                        Logger2.info("MultiChannelPlayerController", "MultiChannelPlayerController#startOrPause- start")
                        if (viewModel.isPlayWithSDCard(mCameraInfo)) {
                            // SD-card playback is resumed by releasing the player and restarting
                            // from the timeline, not by startPlayer.
                            playerBinder?.releasePlayer()
                            Logger2.debug("LivePlayer", "releasePlayer")
                            resumePlayTimeline(false)
                        } else {
                            playerBinder?.startPlayer()
                        }
                        startIdleCountdown()
                        viewModel.operateSettingForUI.emitBy(PlayerFunctionUI(PlayerOperateMenu.StartAndPause,true))
                    }

                }
                PlayerOperateMenu.Sound -> {
                    val newState = !isMute()
                    setMute(newState)
                    // Muted maps to volume 0f, unmuted to 1f.
                    playerBinder?.setVolume(if (newState) 0f else 1f)
                    viewModel.operateSettingForUI.emitBy(PlayerFunctionUI(PlayerOperateMenu.Sound,newState))
                }
                PlayerOperateMenu.Capture -> {
                    doScreenShot()
                }
                PlayerOperateMenu.VoiceChanger -> {
                    (mContext as? Activity)?.let {
                        VoiceChangingDialog.CenterDialog(
                            it, mCameraInfo, voiceTypeCacheUseCase
                        ) { newType ->
                            this.mCameraInfo.setVoiceConversion(newType.value);
                            this.viewModel.operateSettingForUI.emitBy(PlayerFunctionUI(PlayerOperateMenu.VoiceChanger))
                        }.show()
                    }
                }
                PlayerOperateMenu.AudioTalk -> {
                    // The pair's second value must be a Boolean, or the cast throws. Here true
                    // starts half-duplex talk.
                    val isTalkIng = it.second as Boolean
                    if(isTalkIng){
                        startAudioTalk(false)
                    }else{
                        stopAudioTalk()
                    }
                }
                PlayerOperateMenu.AudioTalkDuplex -> {
                    // The check is inverted compared with AudioTalk: false starts duplex talk and
                    // true stops it.
                    val isTalkIng = it.second as Boolean
                    if(!isTalkIng){
                        startAudioTalk(true)
                    }else{
                        stopAudioTalk()
                    }
                }
                PlayerOperateMenu.Record -> {
                    // The second value is the current recording state. False starts recording.
                    val isRecoding = it.second as Boolean
                    if(!isRecoding){
                        onStartRecord()
                    }else{
                        // The UI is told recording stopped before the binder stops it.
                        this.viewModel.operateSettingForUI.emitBy(PlayerFunctionUI(PlayerOperateMenu.Record,false))
                        playerBinder?.onStopRecord()
                    }
                }
                else -> {}
            }

        }

    }



    enum class HandlerMsg {
        MSG_UPDATE_PLAY_TIME,
        MSG_TO_SETTING_TO_STOP_PLAYER,
        MSG_START_PLAY_LIVE,
        MSG_START_PLAY_LIVE_DATA,
        MSG_SHOW_REFRESH_PLAY,
        MSG_DUAL_SIM_DIALOG,  // 双卡提示
        MSG_START_PLAY_TIMELINE,
        MSG_TURN_ON_DEVICE_PLAY_SDCARD,
    }

}
