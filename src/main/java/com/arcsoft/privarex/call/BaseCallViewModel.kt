package com.arcsoft.privarex.call

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.arcsoft.privarex.R
import com.arcsoft.closeli.Permissions
import com.arcsoft.privarex.device.DeviceEventDispatcher
import com.arcsoft.privarex.dhlive.delegate.PlayerStateDelegate
import com.arcsoft.closeli.oneclickcall.v2.TalkingMode
import com.arcsoft.closeli.permission.RequestPermissionDialog
import com.arcsoft.closeli.utils.PermissionUtils
import com.arcsoft.privarex.utils.coroutine.GlobalDispatchers
import com.arcsoft.privarex.utils.coroutine.globalIOScope
import com.arcsoft.closeli.utils.ex.convertUpdateState
import com.arcsoft.privarex.utils.ex.emitIn
import com.blankj.utilcode.util.ToastUtils
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.model.CLXDeviceSession
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.player.CLXPlayerView
import app.devicemodel.CameraCapabilityUtils
import app.devicemodel.DeviceStatus
import app.devicemodel.UpdateStatus
import app.devicemodel.isScreenCamera
import app.devicemodel.isVerticalDoorbell
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import com.v2.clsdk.player.VideoOrientationConstants
import app.camera.CameraChannel
import com.arcsoft.closeli.utils.CompositeStatic

abstract class BaseCallViewModel : ViewModel() {

    var cameraInfo: CameraInfo? = null

    private var isPreAnswered = false

    private var hasSendCallResult: Boolean = false

    /**
     * The value is fixed on first access. If `cameraInfo` is still null then, it stays null for
     * good.
     */
    val mDeviceSession by lazy {
        cameraInfo?.let { CLXDeviceSession(it) }
    }

    var callState = MutableStateFlow<CallState>(CallState.Loading)

    val talkingMode = MutableStateFlow<TalkingMode>(TalkingMode.Video)

    private var waitTimer: Job? = null

    private var countTalkTimeJob: Job? = null

    private var ringUpJob: Job? = null

    private var callHangUp = false

    var callRingUp = false
        private set

    val playerState = MutableSharedFlow<Int>()

    // 通话中

    val talkTime = MutableStateFlow("")

    private var talkTimeSecond = 0

    val talkStatus = MutableStateFlow(false)

    /**
     * This is a separate lazy instance from `mDeviceSession`, with the same rule that a null
     * `cameraInfo` at first access sticks.
     */
    val deviceSession by lazy {
        cameraInfo?.let { CLXDeviceSession(it) }
    }

    /**
     * Hours are not capped. For example, 3725 s gives "01:02:05" and 360000 s gives "100:00:00".
     */
    private fun formatTalkingTime(second: Int): String {
        fun format(n: Int) = if (n < 10) "0$n" else "$n"
        val h = second / 3600
        val m = (second % 3600) / 60
        val s = second % 60
        return "${format(h)}:${format(m)}:${format(s)}"
    }

    /**
     * Only the first call ever reaches the device, because the flag is set before sending, so a
     * failed send is never retried. It returns true only when the device answers 0, and a null
     * result counts as failure.
     */
    private suspend fun trySendCallResult(value: Int) = withContext(Dispatchers.IO) {
        if (hasSendCallResult) {
            return@withContext false
        }
        hasSendCallResult = true

        Logger2.debug(TAG, "BaseCallViewModel#sendCallResult- value=$value")
        // 0=未接、1=接听、2=挂断
        val r = sendCallResult(value)
        Logger2.debug(TAG, "BaseCallViewModel#sendCallResult- result=$r")
        r != null && r == 0
    }

    abstract suspend fun sendCallResult(value: Int): Int?

    open fun bindPlayer(player: CLXPlayerView) {
        // The wrapper delegates to `playerStateCallback` so the call state still updates, and it
        // only adds the doorbell scaling.
        player.playerController.playerStateDelegate = PlayerStateDelegate(
            object : PlayerStateDelegate.BasePlayerStateCallback(playerStateCallback) {
                override fun onPlaySuccess() {
                    super.onPlaySuccess()
                    cameraInfo?.let { cam ->
                        // 特殊处理门铃的缩放
                        if (cam.isVerticalDoorbell) {
                            player.playerController.setScaleMode(VideoOrientationConstants.SCALE_MODE_VERTICAL)
                        }
                    }
                }
            },
            viewModelScope
        )
    }

    fun checkDeviceCanUpdate(): Boolean {
        cameraInfo?.let { cam ->
            //批分享设备不需要检查，如果为批分享设备，不需要执行下面检查逻辑
            if (cam.isPrivateShare()) return false
            //当电池电量低于20%时，无法进行升级
            val power = (cameraInfo?.let { CameraCapabilityUtils.getBatteryInfo(it)?.percent } ?: 0)
            if (power <= 20) {
                Logger2.debug(TAG, "BaseCallViewModel#checkDeviceCanUpdate- low power, return false")
                return false
            }

            val device = cameraInfo?.let { DeviceEventDispatcher.getDeviceStatus(it) }
            // ON and OFF are both treated as online, since either status is reported for a
            // reachable device.
            val isOnLine = device == DeviceStatus.ONLINE || device == DeviceStatus.ON || device == DeviceStatus.OFF
            val deviceStatus = cam.convertUpdateState()

            if (isOnLine && cam.isHaveUpdate() && deviceStatus == UpdateStatus.UPDATABLE) {
                return true
            }
        }
        return false
    }

    open fun destroy() {
        try {
            // A refuse is sent only if no result was sent earlier, so an answered call is not
            // reported as refused.
            globalIOScope.launch { trySendCallResult(CALL_RESULT_REFUSE) }
            stopTalk()
            Logger2.debug("testAudioTalker", "BaseCallViewModel#destroy- destroyAudioTalker")
            cameraInfo?.destroyAudioTalker()
        } catch (ex: Throwable) {
            Logger2.error(TAG, "BaseCallViewModel#destroy- 异常数据保护", ex)
        }
        // This is a separate try block so the timers are still cancelled when the talker teardown
        // above throws.
        try {
            releaseWaitTimer()
            countTalkTimeJob?.cancel()
        } catch (ex: Throwable) {
            Logger2.error(TAG, "OneClickCallViewModel#destroy- 异常数据保护", ex)
        }
    }

    fun isCountingTalkTime() = countTalkTimeJob?.isActive == true

    open fun preAnswer() {
        Logger2.debug(TAG, "BaseCallViewModel#preAnswer")
        isPreAnswered = true
        callState.emitIn(CallState.Connecting, viewModelScope)
        globalIOScope.launch {
            trySendCallResult(CALL_RESULT_ANSWERED)
        }
    }

    open fun refuseTalk() {
        globalIOScope.launch {
            trySendCallResult(CALL_RESULT_REFUSE)
        }
    }

    fun releaseWaitTimer() {
        waitTimer?.cancel()
        waitTimer = null
    }

    suspend fun requestExternalStoragePermission(context: Context) = suspendCoroutine { coroutine ->
        val perm = Permissions.ExternalStoragePermissionForCaptureOrRecord
        RequestPermissionDialog.checkAndRequest(
            context,
            perm.title(),
            perm.hint(),
            *perm.permission
        ) { isAllGranted, isDeniedForever ->
            Logger2.debug("BaseCallViewModel", "OneClickCallViewModel#requestExternalStoragePermission- isAllGranted=$isAllGranted, isDeniedForever=$isDeniedForever")
            if (isAllGranted) {
                Logger2.debug("BaseCallViewModel", "OneClickCallViewModel#requestRecordAudioPermission- resume true")
                // The callback must fire exactly once, because resuming a `suspendCoroutine`
                // continuation twice throws.
                coroutine.resume(true)
            } else {
                Logger2.debug("BaseCallViewModel", "OneClickCallViewModel#requestRecordAudioPermission- resume false")
                coroutine.resume(false)
                PermissionUtils.showDenyToast(context, 1)
            }
        }
    }

    suspend fun requestRecordAudioPermission(context: Context) = suspendCoroutine { coroutine ->
        Logger2.debug(TAG, "BaseCallViewModel#requestRecordAudioPermission- context=$context")
        val perm = Permissions.RecordAudioPermissionForTalk
        RequestPermissionDialog.checkAndRequest(
            context,
            perm.title(),
            perm.hint(),
            *perm.permission
        ) { isAllGranted, isDeniedForever ->
            Logger2.debug(TAG, "BaseCallViewModel#requestRecordAudioPermission- isGranted=$isAllGranted")
            if (isAllGranted) {
                Logger2.debug(TAG, "BaseCallViewModel#requestRecordAudioPermission- resume true")
                coroutine.resume(true)
            } else {
                Logger2.debug(TAG, "BaseCallViewModel#requestRecordAudioPermission- resume false")
                coroutine.resume(false)

                if (isDeniedForever) {
                    PermissionUtils.createDialog(context, 3, null, null)
                } else {
                    PermissionUtils.showDenyToast(context, 3)
                }
            }
        }
    }

    /**
     * After this call, no further call result is sent, including the refuse from `destroy`.
     */
    fun setHasSendCallResult() {
        hasSendCallResult = true
    }

    fun startCountTalkTime() {
        countTalkTimeJob?.cancel()
        // `talkTimeSecond` is never reset, so restarting the count continues from the previous
        // total.
        countTalkTimeJob = viewModelScope.launch(GlobalDispatchers.IO) {
            talkTime.emit(formatTalkingTime(talkTimeSecond))
            if (!isActive) {
                return@launch
            }
            delay(1000)
            while (true) {
                talkTimeSecond += 1
                talkTime.emit(formatTalkingTime(talkTimeSecond))
                if (!isActive) {
                    return@launch
                }
                delay(1000)
            }
        }
    }

    open fun startTalk(timeout: Long, streamSession: CameraChannel) {

        if (callState.value != CallState.Talking) {
            callState.emitIn(CallState.Connecting, viewModelScope)
        }
        // This is cleared first so it stays null unless the talker reports that it is actually
        // talking.
        talkingDevice = null
        cameraInfo?.let { cam ->
            cam.startAudioTalker(streamSession, timeout)
            if (cam.isAudioTalking()) {
                talkingDevice = cam.getSrcId()
            }
        }
        // Talking is emitted even when the audio talker did not start.
        callState.emitIn(CallState.Talking, viewModelScope)
        globalIOScope.launch { trySendCallResult(CALL_RESULT_ANSWERED) }
        talkStatus.emitIn(true, viewModelScope)
    }

    fun startWaitTimer(block: () -> Unit) {
        waitTimer?.cancel()
        waitTimer = viewModelScope.launch {
            delay(WAIT_TIME)
            // The timer is cleared before `block` runs so `block` can start a new wait timer.
            waitTimer = null
            if (isActive) {
                // The device hears that nobody answered before `block` runs, so a later `destroy`
                // or `refuseTalk` sends no refuse after the timeout.
                trySendCallResult(CALL_RESULT_DID_NOT_ANSWER)
                block()
            }
        }
    }

    fun stopCountTalkTime() {
        countTalkTimeJob?.cancel()
    }

    open fun stopTalk() {
        cameraInfo?.stopAudioTalker()
        talkingDevice = null
        talkStatus.emitIn(false, viewModelScope)
    }

    /**
     * 结束视频通话
     * @param hangUp 未发起过呼叫时也发送挂断
     */
    fun videoCallHangUp(hangUp: Boolean = false) {
        callHangUp = true
        cameraInfo?.let { camera ->
            if (camera.isScreenCamera && (callRingUp || hangUp)) {
                Logger2.debug(TAG, "结束视频通话")
                if (callRingUp) {
                    ToastUtils.showShort(R.string.hang_up_call_ended)
                }
                callRingUp = false
                viewModelScope.launch(Dispatchers.IO) {
                    val info = cameraInfo ?: return@launch
                    // 等待命令通道连接，最多重试5次
                    for (i in 5 downTo 1) {
                        if (mDeviceSession?.cmdSession?.isConnected == true || !isActive) {
                            break
                        }
                        delay(500)
                    }
                    if (this@BaseCallViewModel.talkingMode.value == TalkingMode.Video) {
                        Logger2.debug(TAG, "发送呼叫结束video Hangup")
                        mDeviceSession?.cmdSession?.videoCallHangup(info.getSrcId())
                    } else {
                        Logger2.debug(TAG, "发送呼叫结束audio Hangup")
                        mDeviceSession?.cmdSession?.setAudioStatus(info.getSrcId(), 0)
                    }
                    // This is cleared only after the hang-up attempt. Until then `videoCallRingUp`
                    // refuses to start a new call.
                    this@BaseCallViewModel.callHangUp = false
                }
            }
        }
    }

    /**
     * 视频通话
     * 仅仅发起一次呼叫，它有15秒的超时，超时后自动结束
     */
    fun videoCallRingUp(context: Context, block: (Boolean) -> Unit) {
        // 用户结束，并且没有走完言呼叫结束的逻辑
        ringUpJob?.takeIf { it.isActive || callHangUp }?.let { job ->
            Logger2.debug(TAG, "15秒内已经发起过呼叫 isActive: ${job.isActive}, 页面已挂断 callHangUp: $callHangUp")
            callRingUp = true
            return
        }
        callHangUp = false
        ringUpJob?.cancel()
        ringUpJob = viewModelScope.launch(Dispatchers.IO) {
            cameraInfo?.let { camera ->
                val r = if (talkingMode.value == TalkingMode.Video) {
                    mDeviceSession?.cmdSession?.videoCallRingup(camera.getSrcId(), "${CompositeStatic.getCallerId(context)}_video_call", 50921)
                } else {
                    mDeviceSession?.cmdSession?.setAudioStatus(camera.getSrcId(), 1)
                }
                Logger2.debug(TAG, "向设备发起呼叫, 呼叫类型 ${talkingMode.value},  ret: $r")
                // A null result, meaning no command session, counts as a failed ring-up.
                callRingUp = r == 0
                block(callRingUp)
            }
            // This keeps the job active for 15 s (the same as `RING_UP_TIME_OUT`) so repeat
            // ring-ups are blocked. It waits even when `cameraInfo` is null.
            delay(15000)
            ringUpJob = null
        }
    }

    /**
     * 等待视频连接中...
     */
    val playerStateCallback = object : PlayerStateDelegate.BasePlayerStateCallback() {
        override fun onPlaySuccess() {
            super.onPlaySuccess()
            // A late play success never moves the state back from Talking.
            if (callState.value != CallState.Talking) {
                if (isPreAnswered) {
                    callState.emitIn(CallState.PreAnswered, viewModelScope)
                } else {
                    callState.emitIn(CallState.Waiting, viewModelScope)
                }
            }
        }

        override fun onStateChanged(state: Int) {
            super.onStateChanged(state)
            playerState.emitIn(state, viewModelScope)
        }
    }

    companion object {
        private const val TAG =  "BaseCallViewModel"

        const val WAIT_TIME = 30000L

        const val RING_UP_TIME_OUT = 15000L

        /**
         * This is shared by every instance of the view model, not kept per call.
         */
        var talkingDevice: String? = null
            private set

        const val CALL_RESULT_ANSWERED = 1 //接听

        const val CALL_RESULT_REFUSE = 2 //拒绝

        const val CALL_RESULT_DID_NOT_ANSWER = 0 //未接听
    }
}
