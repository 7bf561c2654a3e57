package com.arcsoft.closeli.dhlive

import android.text.format.Formatter
import androidx.lifecycle.viewModelScope
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.oneclickcall.v2.ScreenMode
import com.arcsoft.privarex.call.BaseCallViewModel
import com.arcsoft.privarex.oneclickcall.v2.CameraMode
import com.v2.clsdk.player.CLXPlayerController
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * The state of a video or audio talk that the app starts with a device (VideoTalkActivity): the
 * ring-up, hang-up, talk time and talk state of BaseCallViewModel, with the page's orientation, the
 * phone camera's mode, the player's state and its bitrate text.
 */
class VideoTalkViewModel : BaseCallViewModel() {

    val screenMode = MutableStateFlow(ScreenMode.Portrait)

    /** None until the user turns the phone camera on or off (a video talk opens it once playing). */
    val cameraMode = MutableStateFlow(CameraMode.None)

    /** The last play state of the talk's player (9: playing, 2: error). */
    val videoTalkPlayerState = MutableStateFlow(0)

    val bitRateState = MutableStateFlow("")

    private var bitrateJob: Job? = null

    init {
        viewModelScope.launch {
            playerState.collect { videoTalkPlayerState.value = it }
        }
    }

    /** The talk is one the app starts: there is no incoming call to answer, so no result is sent. */
    override suspend fun sendCallResult(value: Int): Int? = null

    /** Shows the player's incoming bitrate once a second while it plays. */
    fun startUpdateBitrate(playerController: CLXPlayerController) {
        bitrateJob?.cancel()
        bitrateJob = viewModelScope.launch {
            while (isActive) {
                if (playerController.playStatus > 0) {
                    bitRateState.value = Formatter.formatShortFileSize(
                        IPCamApplication.getContext(), playerController.downloadBitrate.toLong()
                    ) + "/s"
                }
                delay(1000L)
            }
        }
    }
}
