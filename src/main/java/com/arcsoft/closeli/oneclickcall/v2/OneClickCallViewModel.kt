/*
 * Drives a one-click call on top of BaseCallViewModel: entering the talk or pre-answer stage stops
 * the wait timer, call results are reported to the device, and device call-status checks run as
 * coroutines that publish their outcome on callStateCheckResult. The status checks share the base
 * class's command session and wait briefly for it to connect before querying it.
 */
package com.arcsoft.closeli.oneclickcall.v2

import androidx.lifecycle.viewModelScope
import app.camera.CameraChannel
import app.devicemodel.isScreenCamera
import com.arcsoft.privarex.call.BaseCallViewModel
import com.arcsoft.privarex.utils.coroutine.GlobalDispatchers
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

class OneClickCallViewModel : BaseCallViewModel() {

    /**
     * Starts as Portrait and is held in the ViewModel so the chosen orientation outlives
     * configuration changes.
     */
    val screenMode = MutableStateFlow(ScreenMode.Portrait)

    /**
     * Has no replay or buffer, so a result emitted while nothing collects is lost; collect before
     * starting a check.
     */
    val callStateCheckResult = MutableSharedFlow<Boolean>()

    override fun startTalk(time: Long, streamSession: CameraChannel) {
        super.startTalk(time, streamSession)
        releaseWaitTimer()
        startCountTalkTime()
    }

    override fun preAnswer() {
        super.preAnswer()
        Logger2.d(TAG, "OneClickCallViewModel#preAnswer")
        releaseWaitTimer()
    }

    override suspend fun sendCallResult(resultCode: Int): Int? {
        // Screen cameras are sent no message and 0 is returned as the result code.
        if (cameraInfo?.isScreenCamera == true) {
            return 0
        }
        // Report the call result to the device over the busy stream
        return deviceSession?.busyStream?.sendMessageTo(
            cameraInfo?.srcId,
            1793,
            469,
            resultCode
        )?.code
    }

    fun checkDeviceCallState(deviceId: String) {
        Logger2.d(TAG, "OneClickCallViewModel#checkDeviceCallState- session=${mDeviceSession?.cmdSession}")
        viewModelScope.launch {
            val callState = checkDeviceCallStateSync(deviceId)
            if (isActive) callStateCheckResult.emit(callState)
        }
    }

    suspend fun checkDeviceCallStateSync(deviceId: String): Boolean = withContext(GlobalDispatchers.IO) {
        // With retry-- > 0 the loop allows five 500 ms waits, about 2.5 s at most, and then
        // queries whether or not the session connected.
        var retry = 5
        while (mDeviceSession?.cmdSession?.isConnected != true && retry-- > 0 && isActive) {
            delay(500L)
        }
        val callState = mDeviceSession?.cmdSession?.getOneClickCallStatus(deviceId)
        Logger2.d(TAG, "OneClickCallViewModel#checkDeviceCallStateSync- callState=$callState")
        // Any status other than -1 yields true.
        return@withContext callState != -1
    }

    fun checkScreenDeviceCallState(deviceId: String) {
        Logger2.d(TAG, "OneClickCallViewModel#checkScreenDeviceCallState- session=${mDeviceSession?.cmdSession}")
        viewModelScope.launch(GlobalDispatchers.IO) {
            var retry = 5
            while (mDeviceSession?.cmdSession?.isConnected != true && retry-- > 0 && isActive) {
                delay(500L)
            }
            val callState = mDeviceSession?.cmdSession?.videoCallCalledStatus(deviceId)
            Logger2.d(TAG, "OneClickCallViewModel#checkScreenDeviceCallState- callState=$callState")
            // Unlike the sync check, only a status of exactly 0 yields true.
            if (isActive) callStateCheckResult.emit(callState == 0)
        }
    }

    companion object {
        private const val TAG = "OneClickCallViewModel"
    }
}
