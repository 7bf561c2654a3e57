/*
 * This view model drives a doorbell call screen. It loads quick-reply voice files into a state
 * flow and sends the call result and any chosen reply to the device through the session's command
 * channel. It also runs a one-shot idle countdown that calls back shortly before the call's valid
 * time runs out. The countdown job is shared by startIdleTimer and destroy, and starting a new
 * countdown cancels the pending one. When talk starts, the cached voice type is copied onto the
 * camera info.
 */
package com.arcsoft.closeli.doorbell

import androidx.lifecycle.viewModelScope
import app.camera.CameraChannel
import com.arcsoft.privarex.call.BaseCallViewModel
import com.arcsoft.privarex.dhlive.common.PortraitDoorbellPlayerType
import com.arcsoft.privarex.doorbell.DoorbellCallHelper
import com.arcsoft.privarex.doorbell.voicechanger.VoiceTypeCacheUseCase
import com.arcsoft.closeli.serverfilestorage.bean.ServerFileData
import com.arcsoft.closeli.serverfilestorage.usecase.GetFileListUseCase
import com.arcsoft.closeli.serverfilestorage.usecase.GetSystemFileListUseCase
import com.arcsoft.closeli.serverfilestorage.usecase.GetUserFileListUseCase
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Job

class DoorbellCallViewModel : BaseCallViewModel() {

    companion object {
        private const val TAG = "DoorbellCallViewModel"

        /**
         * 空闲状态倒计时(秒)
         */
        const val IDLE_COUNT_DOWN_TIME = 5
    }

    /**
     * Pending idle countdown; null when none is running or once it has fired.
     */
    private var idleTimer: Job? = null

    private val getFileListUseCase = GetFileListUseCase(
        GetSystemFileListUseCase(),
        GetUserFileListUseCase()
    )

    // 快捷回复列表
    val quickReplyListFlow: MutableStateFlow<List<ServerFileData>> =
        MutableStateFlow(emptyList())

    val portraitDoorbellPlayerType: MutableStateFlow<PortraitDoorbellPlayerType> =
        MutableStateFlow(PortraitDoorbellPlayerType.Full)

    /**
     * Lazy, so it is built once: if cameraInfo is null on first access, this stays null for the
     * view model's life.
     */
    val voiceTypeCacheUseCase by lazy {
        cameraInfo?.let {
            VoiceTypeCacheUseCase(it)
        }
    }

    override fun destroy() {
        super.destroy()
        try {
            idleTimer?.cancel()
            idleTimer = null
        } catch (e: Throwable) {
            Logger2.logError(TAG, "DoorbellCallViewModel#destroy- 异常数据保护", e)
        }
    }

    fun initQuickReplyList() {
        viewModelScope.launch {
            // The emitted list replaces the whole previous list rather than appending to it.
            val list = getFileListUseCase("dbvr")
            Logger2.log(
                TAG,
                "DoorbellCallViewModel#initQuickReplyList- fileList=${list.toTypedArray().contentToString()}"
            )
            quickReplyListFlow.emit(list)
        }
    }

    override suspend fun sendCallResult(result: Int): Int? {
        return deviceSession?.cmdSession?.setDeviceDoorbellCallResult(
            cameraInfo?.srcId,
            result
        )
    }

    suspend fun sendQuickReply(id: String, url: String): Boolean = withContext(Dispatchers.IO) {
        Logger2.log(TAG, "DoorbellCallViewModel#sendQuickReply- id=$id, url=$url")
        val result = deviceSession?.cmdSession?.setDevicePlayReplyVoice(
            cameraInfo?.srcId,
            url,
            id
        )
        Logger2.log(TAG, "DoorbellCallViewModel#sendQuickReply- result=$result")
        // 防止 NPE
        return@withContext result != null && result == 0
    }

    fun startIdleTimer(block: () -> Unit) {
        // Cancelling first keeps at most one countdown pending.
        idleTimer?.cancel()
        idleTimer = viewModelScope.launch {
            // If callValidTime gives 30000, the delay is 30000 − 5 × 1000 = 25000 ms, so the block
            // runs 5 s before the end; a result at or below zero makes delay return at once.
            val d = DoorbellCallHelper.callValidTime(cameraInfo?.srcId) - IDLE_COUNT_DOWN_TIME * 1000L
            delay(d)
            // Cleared before the callback so that a block which restarts the timer does not cancel
            // its own running job.
            idleTimer = null
            block.invoke()
        }
    }

    override fun startTalk(rotate: Long, streamSession: CameraChannel) {
        super.startTalk(rotate, streamSession)
        // Runs after super.startTalk, and is skipped when no camera info was available to build
        // the cache use case.
        voiceTypeCacheUseCase?.let { useCase ->
            cameraInfo?.voiceConversion = useCase.invoke().value
        }
    }
}
