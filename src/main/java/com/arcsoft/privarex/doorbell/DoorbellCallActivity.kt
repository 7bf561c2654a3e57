package com.arcsoft.privarex.doorbell

import android.app.Dialog
import android.os.Bundle
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import com.arcsoft.closeli.doorbell.DoorbellCallViewModel
import com.arcsoft.closeli.doorbell.quickreply.QuickReplyDialog
import com.arcsoft.closeli.utils.BaseFragmentActivity
import com.arcsoft.privarex.R
import com.arcsoft.privarex.call.CallRingManager
import com.arcsoft.privarex.call.CallState
import com.arcsoft.privarex.call.CallType
import com.arcsoft.privarex.databinding.ActivityDoorbellCallBinding
import com.arcsoft.privarex.device.DeviceUpdateManager
import com.arcsoft.privarex.doorbell.voicechanger.VoiceChangingDialog
import com.arcsoft.privarex.doorbell.voicechanger.VoiceType
import com.arcsoft.privarex.utils.PlayerAlertDialog
import com.arcsoft.privarex.utils.ex.ActivityBinderLazy
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.privarex.utils.ex.onClick
import com.blankj.utilcode.util.ToastUtils
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/** How often the battery of the ringing doorbell is asked for before the page gives up. */
internal const val MAX_RETRYNUMBER = 3

/**
 * The page of a ringing doorbell (started by DoorbellCallHelper with the doorbell's srcId and the
 * time of the ring): the doorbell's live picture behind the answer, quick-reply and hang-up
 * buttons. Answering starts the talk on the doorbell's stream; an unanswered ring closes after
 * BaseCallViewModel.WAIT_TIME, an answered call asks before it times out (the idle countdown).
 * Leaving offers the doorbell's firmware update when one is waiting.
 */
class DoorbellCallActivity : BaseFragmentActivity() {

    companion object {
        private const val TAG = "DoorbellCallActivity"

        /** How long a talk may run without a word from the doorbell, milliseconds. */
        private const val TALK_TIMEOUT = 60_000L

        /** Seconds the update question waits for an answer. */
        private const val UPDATE_COUNT_DOWN_TIME = 5
    }

    private val viewBinding: ActivityDoorbellCallBinding by ActivityBinderLazy(ActivityDoorbellCallBinding::class.java, this)

    internal val viewModel: DoorbellCallViewModel by ViewModelLazy(
        DoorbellCallViewModel::class,
        ActivityViewModelStore(this),
        ActivityDefaultFactory(this),
        ActivityCreationExtras(null, this)
    )

    private lateinit var cameraInfo: CameraInfo
    private var idleJob: Job? = null
    /** The idle countdown came due while the page was in the background: shown on return. */
    private var idleDialogPending = false
    private var exiting = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val srcId = intent.getStringExtra(".src")
        val eventTime = intent.getLongExtra(".EventStartTime", System.currentTimeMillis())
        val camera = DeviceManager.getInstance().getCameraInfo(srcId, Int.MIN_VALUE)
        Logger2.log(TAG, "DoorbellCallActivity#onCreate- srcId=$srcId, eventTime=$eventTime, camera=$camera")
        if (srcId == null || camera == null) {
            finish()
            return
        }
        cameraInfo = camera
        DoorbellCallHelper.updateHistory(srcId, eventTime)
        viewModel.cameraInfo = camera
        CallRingManager.startRing(CallType.Doorbell, srcId)

        initView()
        bindData()
        startPlayer()
        viewModel.initQuickReplyList()
        // An unanswered ring ends by itself; an answered one stops this timer (startTalk).
        viewModel.startWaitTimer { finish() }
        lifecycleScope.launch { refreshBatteryStatus(camera) }
    }

    private fun initView() {
        with(viewBinding) {
            tvDeviceName.text = cameraInfo.name
            btAnswer.onClick { lifecycleScope.launch { answerAfterPermission() } }
            btHangUpWaiting.onClick { hangUp() }
            btHangUpConnecting.onClick { hangUp() }
            btHangUpTalking.onClick { hangUp() }
            btQuickReplyWaiting.onClick { showQuickReply() }
            btQuickReplyTalking.onClick { showQuickReply() }
            btVoiceChanger.onClick {
                viewModel.voiceTypeCacheUseCase?.let {
                    VoiceChangingDialog.BottomDialog(this@DoorbellCallActivity, cameraInfo, it, VoiceTypeSelectedListener(this@DoorbellCallActivity)).show()
                }
            }
        }
    }

    private fun bindData() {
        viewModel.callState.collect(lifecycleScope) { handleCallState(it, viewBinding) }
        viewModel.talkTime.collect(lifecycleScope) { viewBinding.tvTalkTime.text = it }
    }

    private fun startPlayer() {
        with(viewBinding.playerView) {
            val camera = this@DoorbellCallActivity.cameraInfo
            init(false, true, camera, camera.isLowPower)
            viewModel.bindPlayer(this)
            playerController.preparePlayer()
            playerController.start()
        }
    }

    /** Talks to the doorbell on its stream: the ring stops, the idle countdown starts. */
    internal fun startTalk() {
        val session = viewModel.deviceSession?.busyStream ?: return
        Logger2.log(TAG, "DoorbellCallActivity#startTalk")
        viewModel.startTalk(TALK_TIMEOUT, session)
        viewModel.releaseWaitTimer()
        viewModel.startCountTalkTime()
        CallRingManager.stopRing()
        viewModel.startIdleTimer(ShowIdleDialogOnResume(this))
    }

    private fun showQuickReply() {
        QuickReplyDialog(this, viewModel.quickReplyListFlow, viewModel::sendQuickReply) { sent ->
            if (sent) ToastUtils.showShort(R.string.doorbell_call_quick_reply_sent)
        }.show()
    }

    internal fun onVoiceTypeSelected(voiceType: VoiceType) {
        Logger2.log(TAG, "DoorbellCallActivity#onVoiceTypeSelected- $voiceType")
        viewBinding.btVoiceChanger.setImageResource(voiceType.icon)
    }

    private fun hangUp() {
        if (viewModel.callState.value != CallState.Talking) {
            viewModel.refuseTalk()
        }
        updateOrExit()
    }

    /**
     * The call nears its end: a countdown of DoorbellCallViewModel.IDLE_COUNT_DOWN_TIME seconds,
     * then the page closes, unless the user keeps talking (which starts the idle timer again).
     */
    internal fun showIdleDialog() {
        if (isFinishing || exiting) return
        if (!lifecycle.currentState.isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED)) {
            idleDialogPending = true
            return
        }
        val timeLeft = Ref.IntRef().apply { element = DoorbellCallViewModel.IDLE_COUNT_DOWN_TIME }
        val dialog = PlayerAlertDialog.Builder(this) {
            title = getString(R.string.doorbell_call_idle_hint, timeLeft.element.toString())
            setPositiveButton(R.string.doorbell_call_keep_talking) {
                idleJob?.cancel()
                cancel()
                viewModel.startIdleTimer(ShowIdleDialogFromDialog(this@DoorbellCallActivity))
            }
        }.create()
        dialog.show()
        idleJob = lifecycleScope.launch { runIdleCountdown(timeLeft, dialog) }
    }

    /** Offers the doorbell's waiting update (for UPDATE_COUNT_DOWN_TIME seconds), then closes. */
    internal fun updateOrExit() {
        if (exiting) return
        exiting = true
        CallRingManager.stopRing()
        if (!viewModel.checkDeviceCanUpdate()) {
            finish()
            return
        }
        val lastTime = Ref.IntRef().apply { element = UPDATE_COUNT_DOWN_TIME }
        val hint = { getString(R.string.doorbell_call_update_hint, lastTime.element.coerceAtLeast(0).toString()) }
        var countdown: Job? = null
        val answer: (Dialog, Boolean) -> Unit = { dialog, yes ->
            countdown?.cancel()
            dialog.cancel()
            if (yes) DeviceUpdateManager.updateCamera(cameraInfo)
            finish()
        }
        val dialog = PlayerAlertDialog.Builder(this) {
            message = hint()
            setPositiveButton(R.string.doorbell_call_update_now) { answer(this, true) }
            setNegativeButton(R.string.common_btn_cancel) { answer(this, false) }
        }.create()
        dialog.show()
        countdown = lifecycleScope.launch {
            checkDeviceUpdate(cameraInfo)
            runUpdateCountdown(lastTime, dialog, hint, answer)
        }
    }

    override fun onResume() {
        super.onResume()
        if (idleDialogPending) {
            idleDialogPending = false
            showIdleDialog()
        }
    }

    override fun onDestroy() {
        CallRingManager.stopRing()
        if (::cameraInfo.isInitialized) {
            viewModel.destroy()
            viewBinding.playerView.playerController.releasePlayer()
        }
        super.onDestroy()
    }
}
