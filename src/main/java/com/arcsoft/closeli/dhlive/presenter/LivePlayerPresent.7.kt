/*
 * Runs live and playback video for one camera and keeps the player, its controls, the timeline and
 * the analytics log in step. Work is driven by messages posted to mHandler: live start, live data
 * start, timeline start, controller bar show and hide, and idle refresh. startPlayLiveData either
 * seeks a running player back to live or rebuilds it. startLogPlayback then stamps a fresh request
 * id and records the live or playback phase. For low-power devices, live data starts at once and a
 * second live start is posted after a wake-up timeout. A coroutine in lifecycleScope checks
 * whether the doorbell is ready, tunes the timeline worker's polling, and reads the battery to
 * decide whether to show the update dialog.
 */
package com.arcsoft.closeli.dhlive.presenter

import callback.BatteryCallback
import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.os.CountDownTimer
import android.os.Handler
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.TextView
import app.camera.CameraChannel
import app.devicemodel.CameraCapabilityUtils
import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.R
import com.arcsoft.closeli.cloud.TimelineDataManager
import com.arcsoft.closeli.dhlive.LiveConfig
import com.arcsoft.closeli.dhlive.LivePreviewViewModel
import com.arcsoft.closeli.dhlive.delegate.FullRelayDelegate
import com.arcsoft.closeli.dhlive.delegate.PlayerStateDelegate
import com.arcsoft.closeli.dhlive.playerviewbinding.IPlayerViewBinding
import com.arcsoft.closeli.h5.DHWebActivity
import com.arcsoft.closeli.servicepackage.isCloudServiceNotAvailable
import com.arcsoft.closeli.timeline.CLTimelineWorker
import com.arcsoft.closeli.utils.Jump2PayUtil
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.utils.ThemeAlertDialog
import com.arcsoft.closeli.utils.UIApiUtils
import com.arcsoft.closeli.utils.WakeupHelper
import com.arcsoft.closeli.utils.ex.getIdleTime
import com.arcsoft.closeli.utils.ex.supportSDCardPlayBack
import com.blankj.utilcode.util.ActivityUtils
import com.privarex.devicebase.entity.DeviceBatteryInfo
import com.v2.clhttpclient.api.model.SimCardCompanyResult
import com.v2.clsdk.apdevice.model.CLXApDeviceBattery
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.elk.ProtoLogManager
import com.v2.clsdk.player.CLXPlayerController
import com.v2.clsdk.player.CLXPlayerViewInnerDataSource
import p2p.ConnectionManager
import p2p.RttManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Receives player-state, full-relay and battery callbacks, and keeps mutable player state that is
 * shared by the handler messages and the lifecycleScope coroutines.
 */
class LivePlayerPresent : LiveConfig(), PlayerStateDelegate.PlayerStateCallback,
    FullRelayDelegate.FullRelayCallback, BatteryCallback<CLXApDeviceBattery> {

    internal val TAG: String

    private lateinit var viewBinding: IPlayerViewBinding
    private val viewModel: LivePreviewViewModel
    /**
     * Set to always-on each time live data starts; it may be null, in which case that step is
     * skipped.
     */
    private var mWakeLocker: WakeupHelper? = null

    // player
    private val lifecycleScope: CoroutineScope

    /**
     * Every use is a safe call, so while it is null the prepare, start and seek steps do nothing
     * and the fast seek path is never taken, because a null status counts as 0.
     */
    private var mPlayerController: CLXPlayerController? = null

    private var liveType: String? = null

    /**
     * Passed as the start point of the history timeline fetch when the timeline worker starts.
     */
    private var startPlayTime: Long = 0
    /**
     * Starts as true and is cleared only when live data begins.
     */
    private var pauseByUser: Boolean = true
    /**
     * While true, startPlayLiveData skips the seek-to-live shortcut and always releases and
     * re-prepares the player.
     */
    private var bReleasing: Boolean = false

    /**
     * Refreshed from RttManager for this device before each full player prepare, not on the seek
     * path.
     */
    private var rttInfo: RttManager.RttInfo? = null
    /**
     * Read from the player view after preparePlayer, so it reflects the session of the newest
     * prepare.
     */
    private var mStreamSession: CameraChannel? = null

    // for play back
    private var mPlayBackSpeed = 1f

    /**
     * Kept so that a dialog still showing is dismissed before a new warning replaces it.
     */
    private var warningDialog: ThemeAlertDialog? = null

    /**
     * Regenerated by every startLogPlayback; the player view's data source reads this field on
     * each call, so it always returns the newest id.
     */
    private var mRequestId: String? = null

    /**
     * Records which logging phase is open, so that starting live can close an open playback phase
     * and starting playback can close an open live phase.
     */
    enum class PlayerEventTrackingStatus {
        None,
        LiveStart, LiveFinish, LiveEnd,
        PlayBackStart, PlayBackFinish, PlayBackEnd,
    }

    private var mPlayerEventTrackingStatus = PlayerEventTrackingStatus.None

    private val MSG_START_PLAY_LIVE: Int
    private val MSG_START_PLAY_LIVE_DATA: Int
    private val MSG_START_PLAY_TIMELINE: Int
    private val TIME_HIDE_BAR: Long

    private val MSG_HIDE_CONTROLLER_BAR: Int
    private val MSG_SHOW_CONTROLLER_BAR: Int
    private val MSG_SHOW_REFRESH_PLAY: Int
    private val TIME_DOOR_BELL_WAKE_UP_TIMEOUT: Long

    internal val mHandler: Handler

    /**
     * tryToStartLowPowerTimelineWorker returns immediately unless this flag is true.
     */
    internal var bDoorBellTFFirstTimeline = false

    /**
     * Any pending hide is dropped and rescheduled, so the bar hides TIME_HIDE_BAR after the latest
     * call instead of after the first one. The show message is also de-duplicated before it is
     * posted.
     */
    private fun showControllerBar() {
        mHandler.removeMessages(MSG_HIDE_CONTROLLER_BAR)
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER_BAR, TIME_HIDE_BAR)
        mHandler.removeMessages(MSG_SHOW_CONTROLLER_BAR)
        mHandler.sendEmptyMessage(MSG_SHOW_CONTROLLER_BAR)
    }

    /**
     * The dialog is portrait-only in use: a landscape player is switched to portrait first.
     */
    private fun showDualSimDialog() {
        mPlayerFunctionController?.let {
            if (it.isLand()) {
                ActivityUtils.getActivityByContext(mContext)?.requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
        // Declared before the listeners so their closures can cancel the same timer when the
        // dialog closes.
        var countDownTimer: CountDownTimer? = null
        val dialog = Dialog(mContext, R.style.CustomDialog)
        val contentView =
            LayoutInflater.from(dialog.context).inflate(R.layout.dialog_dual_sim_tips, null)
        val timeOutTv = contentView.findViewById<TextView>(R.id.time_out)
        // The countdown text starts at 5, and the timer gets the view and this presenter to update
        // it.
        timeOutTv.text = getTimeOutText("5")
        timeOutTv.movementMethod = LinkMovementMethod.getInstance()
        timeOutTv.highlightColor = Color.TRANSPARENT

        countDownTimer = TimeOutCountDownTimer(timeOutTv, this)
        countDownTimer?.start()
        contentView.findViewById<TextView>(R.id.purchase).setOnClickListener {
            if (!TextUtils.isEmpty(CameraCapabilityUtils.getSimCardId(mCameraInfo))) {
                Logger2.debug(
                    TAG,
                    "getSIMCardCompanyInfo is ${CameraCapabilityUtils.getSimCardId(mCameraInfo)}"
                )
                // With a SIM id, the company info is fetched. A null result or a code other than
                // 200 returns early and leaves the dialog open with its timer running.
                // Integer.parseInt throws if the code is not numeric.
                Privarex.getInstance()
                    .getSimCardCompanyInfo(
                        CameraCapabilityUtils.getSimCardId(mCameraInfo),
                        clCallBack<SimCardCompanyResult> { resultInfo ->
                            if ((resultInfo == null) || (Integer.parseInt(resultInfo.code) != 200)) {
                                return@clCallBack
                            }
                            Logger2.debug(
                                TAG,
                                "getSIMCardCompanyInfo resultInfo code is ${resultInfo.code}, data is ${resultInfo.data}"
                            )

                            val companyInfoUrl = resultInfo.data?.redirectUrl
                            Logger2.debug(TAG, "getSIMCardCompanyInfo companyInfoUrl is $companyInfoUrl")

                            // An empty redirect URL opens no page, but the timer is still
                            // cancelled and the dialog dismissed.
                            if (!TextUtils.isEmpty(companyInfoUrl)) {
                                val intent = Intent(contentView.context, DHWebActivity::class.java)
                                intent.putExtra("..url", companyInfoUrl)
                                intent.data = Uri.parse(companyInfoUrl)
                                contentView.context.startActivity(intent)
                            }
                            countDownTimer?.cancel()
                            dialog.dismiss()
                        }
                    )
            } else {
                // no SIM card id: open the SIM package purchase page instead
                val intent = Jump2PayUtil.createSimPackagePurchaseIntent(
                    mContext, mCameraInfo.srcId, mCameraInfo.channelNo, 0
                )
                // Without a SIM id, the purchase page opens at once and the dialog closes in the
                // same click.
                mContext.startActivity(intent)
                countDownTimer?.cancel()
                dialog.dismiss()
            }

        }
        dialog.setContentView(contentView)
        dialog.show()
    }

    /**
     * Asks before playing over mobile data; play resumes only from the OK button.
     */
    private fun showMobileNetWarnningDialog() {
        // Only a warning that is still showing is dismissed; a hidden one is left alone before the
        // field is overwritten.
        val outAlert = warningDialog
        (if (outAlert != null && outAlert.isShowing()) outAlert else null)?.dismiss()

        val view =
            LayoutInflater.from(mContext).inflate(R.layout.warnning_change_to_3g_network_dialog, null)

        val doNoNotTell =
            view.findViewById<CheckBox>(R.id.warnning_change_to_3g_network_dialog_cb);
        val alert = UIApiUtils.createAlertBuilder(mContext)
            .setView(view)
            .setTopTitle(mContext.resources.getString(R.string.change_wifi_3g_title_ed))
            .setPositiveButton(
                mContext.resources.getString(R.string.common_btn_ok),
            ) { dialog, id ->
                if (doNoNotTell.isChecked()) {
                    // The checkbox choice is stored only on OK.
                    setRemindMobileNetwork(true)
                }
                // Resumes the same mode that was interrupted: the live start message when
                // isLive(), otherwise the timeline start message.
                if (isLive()) {
                    postMsg(MSG_START_PLAY_LIVE)
                } else {
                    postMsg(MSG_START_PLAY_TIMELINE)
                }
                dialog.dismiss()
            }
            .create()
        // Not cancelable, so back or an outside tap cannot close it without restarting play.
        alert.setCancelable(false);
        alert.show()

        warningDialog = alert
    }

    /**
     * Only one idle timeout can be pending; repeated calls do not restart the countdown. The delay
     * is the camera's idle time.
     */
    private fun startIdleCountdown() {
        if (mHandler.hasMessages(MSG_SHOW_REFRESH_PLAY)) {
            return
        }
        val delay = mCameraInfo.getIdleTime()
        Logger2.info(TAG, "REFRESH_PLAY_OVER_TIME = $delay")
        postMsgDelay(MSG_SHOW_REFRESH_PLAY, delay)
    }

    /**
     * status, data and requestId are used only for the playback start event; live starts ignore
     * them.
     */
    private fun startLogPlayback(
        isLive: Boolean,
        status: Int = 0,
        data: LongArray? = null,
        requestId: String? = null
    ) {
        // A new id on each start; the timeline worker is tagged with the same id and channel so
        // its logs match the player's.
        mRequestId = ProtoLogManager.generateRequestId()
        viewBinding.playerView.setInnerDataSource(object : CLXPlayerViewInnerDataSource() {
            override fun getReqId(): String? {
                return mRequestId
            }

            override fun getZoomValue(): Int {
                return CameraCapabilityUtils.getZoomValue(mCameraInfo, this@LivePlayerPresent.isLive())
            }
        })
        viewModel.timelineWorker?.setRequestId(mRequestId, mCameraInfo.channelNo)
        // Live play closes an open playback phase first. A live type equal to "https", ignoring
        // case, sends no LiveStart event, but the status still becomes LiveStart.
        if (isLive) {
            liveType = SystemUtils.getPlayMode(viewBinding.playerView)
            if (isPlayBackEvent()) {
                sendPlayBackEventTracking("PlaybackEnd", 0)
            }
            if (!liveType.equals("https", true)) {
                sendLiveEventTracking("LiveStart", 0)
            }
            mPlayerEventTrackingStatus = PlayerEventTrackingStatus.LiveStart
        } else {
            // Playback likewise closes an open live phase before it logs PlaybackStart with the
            // caller's status, data and request id.
            if (isLiveEvent()) {
                sendLiveEventTracking("LiveEnd", 0)
            }
            sendPlayBackEventTracking("PlaybackStart", 0, status, data, requestId)
            mPlayerEventTrackingStatus = PlayerEventTrackingStatus.PlayBackStart
        }
    }

    private fun startPlayLiveData() {
        pauseByUser = false
        viewBinding.startPlayLiveData()

        mPlayBackSpeed = 1.0f

        mWakeLocker?.setAlways()

        Logger2.info(TAG, "startPlayLiveData start, CLPlayer bReleasing:$bReleasing")
        // The elvis binds tighter than the comparison, so this reads (playStatus ?: 0) > 5. When
        // the status is above 5 and nothing is releasing, the running player seeks with the
        // timestamp array [1, 0, 0] and logs a live start without being rebuilt.
        if (!bReleasing && mPlayerController?.playStatus ?: 0 > 5) {
            Logger2.info("LivePlayer", "PlayerController seek to live")
            val timeStamp = 1L
            mPlayerController?.seek(0, longArrayOf(timeStamp, 0, 0))
            startLogPlayback(true)
            Logger2.info(TAG, "startPlayLiveData start, CLPlayer seek")
            return
        }

        // An existing media player is released before preparePlayer, so a rebuild never prepares
        // over a live one.
        if (mPlayerController?.getMediaPlayer() != null) {
            Logger2.info("LivePlayer", "releasePlayer")
            mPlayerController?.releasePlayer()
        }

        rttInfo = RttManager.getInstance().getRttInfo(mCameraInfo.srcId);

        Logger2.info("LivePlayer", "preparePlayer")
        mPlayerController?.preparePlayer()

        openNoiseReduction()

        // Scale mode follows the current orientation each time the player is prepared.
        viewBinding.setScaleMode(isLand())

        Logger2.info(TAG, "startPlayLiveData start, CLPlayer status: ${mPlayerController?.playStatus}")
        mStreamSession = viewBinding.playerView.streamSession
        // Fish-eye mode is reapplied after each prepare, for fish-eye cameras only.
        if (isFishEyeCamera()) {
            viewBinding.playerView.setFishEyeMode(getFishEyeMode())
        }
        Logger2.info("LivePlayer", "start")
        mPlayerController?.start()

        startLogPlayback(true)
        Logger2.info(TAG, "startPlayLiveData end")
    }

    /**
     * Shows buffering, applies the relay server, and posts live data start at once. The timeline
     * is moved to now, and MSG_START_PLAY_LIVE is posted TIME_DOOR_BELL_WAKE_UP_TIMEOUT later.
     */
    private fun startPlayerLiveWithLowPower() {
        mPlayerFunctionController?.showPlayerBufferingStartView()
        updateRelayIPAndPort()
        postMsg(MSG_START_PLAY_LIVE_DATA)
        mPlayerFunctionController?.setTimelineTime(System.currentTimeMillis())
        postMsgDelay(MSG_START_PLAY_LIVE, TIME_DOOR_BELL_WAKE_UP_TIMEOUT)
    }

    /**
     * The camera is bound in TimelineDataManager before the worker is created, so the worker is
     * created for that device and channel.
     */
    internal fun startTimelineWorker() {
        Logger2.debug(TAG, "LivePlayerPresent#startTimelineWorker")
        val deviceId = mCameraInfo.srcId
        TimelineDataManager.bindCamera(deviceId, mCameraInfo.channelNo)

        viewModel.timelineWorker = createTimelineWorker()
        // && binds tighter than ||, so the worker starts for any non-private share, for SD-card
        // playback, or for privView 2 or 3 with the cloud service available. The history fetch
        // below runs even when the worker is not started.
        if (!mCameraInfo.isPrivateShare || mCameraInfo.supportSDCardPlayBack() || (mCameraInfo.privView == 2 || mCameraInfo.privView == 3) && (!isCloudServiceNotAvailable(
                mCameraInfo
            ))
        ) {
            viewModel.timelineWorker?.start()
        }

        fetchHistoryTimeline(startPlayTime, false)
    }

    internal fun tryToShowDoorBellUpdateDialog(batteryInfo: DeviceBatteryInfo?) {
        // Needs a non-shared, low-power, online camera that is waiting for an update, and a
        // battery state of 0 or above 1. For example, state 1, a null state or a null batteryInfo
        // shows nothing.
        if (!mCameraInfo.isPrivateShare && mCameraInfo.isLowPower && mCameraInfo.isOnline() &&
            mCameraInfo.isWaitUpdate() && (batteryInfo != null && (batteryInfo.state ?: 0) > 1 || batteryInfo?.state == 0)) {
            mPlayerFunctionController?.showDoorBellUpdateDialog()
        }
    }

    /**
     * When the doorbell is not ready, the worker starts only if it was not already yielded, the
     * yield flag is cleared, and the default low-power interval is set. When it is ready, the
     * worker is stopped and marked yielded, then refreshed. An aggressive interval above 0 runs
     * two bursts of 5 s and 8 s, each followed by a battery check, before returning to the default
     * interval; otherwise the extreme interval and timeout are applied. After a final 3 s wait the
     * dialog check runs once more. With aggressive polling that is 16 s in all.
     */
    private fun tryToStartLowPowerTimelineWorker(
        aggressiveIntervalMs: Long = 0
    ) {
        Logger2.debug(
            TAG,
            "LivePlayerPresent#tryToStartLowPowerTimelineWorker- $aggressiveIntervalMs, $bDoorBellTFFirstTimeline"
        )
        if (!bDoorBellTFFirstTimeline) {
            return
        }

        lifecycleScope.launch {
            val ready = TimelineDataManager.checkDoorBellState(mCameraInfo.srcId)
            Logger2.info(TAG, "TimelineDataManager.checkDoorBellState result, ready: $ready")
            if (!ready) {
                if (!yieldWorkForLowPower) {
                    viewModel.timelineWorker?.start()
                }
                yieldWorkForLowPower = false
                viewModel.timelineWorker?.updatePollingInterval(
                    CLTimelineWorker.LOW_POWER_DEVICE_TIMELINE_POLL_INTERVAL_DEFAULT,
                    mCameraInfo.srcId
                )
                return@launch
            } else {
                yieldWorkForLowPower = true
                viewModel.timelineWorker?.stop()
            }

            viewModel.timelineWorker?.refresh(false)

            var batteryInfo: DeviceBatteryInfo? = null
            if (aggressiveIntervalMs > 0) {
                Logger2.info(TAG, "tryToStartLowPowerTimelineWorker, 1")

                // poll at the aggressive interval for a limited time, then fall back to the default interval
                var timeout = 5 * 1000L
                viewModel.timelineWorker?.setAggressiveTimelineParams(aggressiveIntervalMs, timeout)
                delay(timeout)
                Logger2.info(TAG, "tryToStartLowPowerTimelineWorker, 2", aggressiveIntervalMs, timeout)
                batteryInfo = TimelineDataManager.getDevBattery(mCameraInfo.srcId)
                tryToShowDoorBellUpdateDialog(batteryInfo)

                timeout = 8 * 1000L
                viewModel.timelineWorker?.setAggressiveTimelineParams(aggressiveIntervalMs, timeout)
                delay(timeout)
                Logger2.info(TAG, "tryToStartLowPowerTimelineWorker, 3", aggressiveIntervalMs, timeout)
                batteryInfo = TimelineDataManager.getDevBattery(mCameraInfo.srcId)
                tryToShowDoorBellUpdateDialog(batteryInfo)

                Logger2.info(TAG, "tryToStartLowPowerTimelineWorker, 4")
                viewModel.timelineWorker?.updatePollingInterval(
                    CLTimelineWorker.LOW_POWER_DEVICE_TIMELINE_POLL_INTERVAL_DEFAULT,
                    mCameraInfo.srcId
                )
            } else {
                Logger2.info(
                    TAG,
                    "tryToStartLowPowerTimelineWorker, 5",
                    CLTimelineWorker.LOW_POWER_DEVICE_TIMELINE_POLL_INTERVAL_EXTREME,
                    CLTimelineWorker.LOW_POWER_DEVICE_TIMELINE_POLL_TIMEOUT
                )
                viewModel.timelineWorker?.setAggressiveTimelineParams(
                    CLTimelineWorker.LOW_POWER_DEVICE_TIMELINE_POLL_INTERVAL_EXTREME,
                    CLTimelineWorker.LOW_POWER_DEVICE_TIMELINE_POLL_TIMEOUT
                )
            }

            delay(3 * 1000)
            Logger2.info(TAG, "tryToStartLowPowerTimelineWorker, 6")
            // Only the non-aggressive branch reaches this point without a battery reading, so only
            // that branch fetches the battery again here.
            if (batteryInfo == null) {
                batteryInfo = TimelineDataManager.getDevBattery(mCameraInfo.srcId)
            }
            tryToShowDoorBellUpdateDialog(batteryInfo)
        }
    }

    private fun updateRelayIPAndPort() {
        Logger2.debug(
            TAG, String.format(
                "updateRelayIPAndPort:ip:%s,port:%s", mCameraInfo.relayServerHost,
                mCameraInfo.relayServerPort
            )
        )
        // A relay is set only when both host and port are present; otherwise ConnectionManager is
        // not called.
        if (!TextUtils.isEmpty(mCameraInfo.relayServerHost) && mCameraInfo.relayServerPort != 0) {
            ConnectionManager.getInstance().setRelayServer(
                mCameraInfo.srcId,
                mCameraInfo.shareId,
                mCameraInfo.relayServerHost,
                mCameraInfo.relayServerPort,
                mCameraInfo.channelNo,
                mCameraInfo.wssKey
            )
        }
    }

}
