package com.arcsoft.closeli.dhlive.mulichannel

import android.content.Context
import android.os.Handler
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.findViewTreeLifecycleOwner
import camerahelper.canPlaySdcard
import camerahelper.shouldShowTurnOff
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.Permissions
import com.arcsoft.closeli.R
import com.arcsoft.closeli.cloud.TimelineDataManager
import com.arcsoft.closeli.data.ArchiveRecord
import com.arcsoft.closeli.databinding.LayoutGunballPlayerBinding
import com.arcsoft.closeli.dhlive.common.PlayerStatus
import com.arcsoft.closeli.dhlive.common.TimelineEvent
import com.arcsoft.closeli.dhlive.common.TimelineEventType
import com.arcsoft.closeli.dhlive.delegate.PlayerStateDelegate
import com.arcsoft.closeli.dhlive.mulichannel.player.IMultiPlayerViewBinder
import com.arcsoft.closeli.filepathadapter.FileManager
import com.arcsoft.closeli.network.NetworkManager
import com.arcsoft.closeli.permission.RequestPermissionDialog
import com.arcsoft.closeli.servicepackage.getDvrDays
import com.arcsoft.closeli.timeline.CLTimelineWorker
import com.arcsoft.closeli.utils.PermissionUtils
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.coroutine.GlobalCoroutineExceptionHandler
import com.arcsoft.privarex.utils.ex.emitBy
import com.arcsoft.closeli.utils.ex.wakeupDoorbell
import com.privarex.devicecomponents.CameraInfo
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.model.EventInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MultiChannelPlayerController : PlayerStateDelegate.PlayerStateCallback {

    companion object {
        private const val TAG = "MultiChannelPlayerController"
    }

    /**
     * Each ordinal is used as the Handler message code, so hasMessages and removeMessages look
     * messages up by ordinal.
     */
    enum class HandlerMsg {
        MSG_UPDATE_PLAY_TIME, // 更新播放时间
        MSG_TO_SETTING_TO_STOP_PLAYER, // 跳转设置后需要关闭播放器的消息
        MSG_START_PLAY_LIVE, // 播放直播
        MSG_START_PLAY_LIVE_DATA, // 播放直播数据
        MSG_SHOW_REFRESH_PLAY, // 展示点击刷新框
        MSG_DUAL_SIM_DIALOG, // 双卡切换对话框
        MSG_START_PLAY_TIMELINE, // 播放录像
        MSG_TURN_ON_DEVICE_PLAY_SDCARD // 开启 sdcard 直播
    }

    private lateinit var lifecycleScope: LifecycleCoroutineScope
    private lateinit var mContext: Context
    private lateinit var viewBinding: LayoutGunballPlayerBinding
    private var playerBinder: IMultiPlayerViewBinder? = null
    private lateinit var mCameraInfo: CameraInfo
    private lateinit var mHandler: Handler

    // 播放数据相关
    private var mCurrentRecord: ArchiveRecord? = null // 播放录像的信息
    private var startPlayTime: Long = 0 // 记录开始播放的播放时间
    private var mTimelineWorker: CLTimelineWorker? = null //时间轴、云录像相关的数据管理类

    // 播放状态相关
    private var isShown = false
    private var isPlayerRendering = false
    private var pauseByUser = false // 是否用户手动暂停
    private var bWaitTimelineRequest = false // 是否在等待云录像的返回

    var viewModel: MultiChannelLiveViewModel ?= null

    /**
     * Switches from live to playback for a timeline pick. A null record means no file at that
     * time. Every path either posts a player status or queues MSG_START_PLAY_TIMELINE.
     */
    private fun onRecordSelected(record: ArchiveRecord?, time: Long, manual: Boolean) {
        Logger2.log(
            MultiChannelPlayerController.TAG,
            "MultiChannelPlayerController#onRecordSelected- $record, $time, $manual"
        )

        // 提前删除 MSG_SHOW_REFRESH_PLAY
        removeMsg(HandlerMsg.MSG_SHOW_REFRESH_PLAY)
        // Drop any playback still queued from a previous selection so it cannot start after this
        // one.
        removeMsg(HandlerMsg.MSG_START_PLAY_TIMELINE)

        // 回放前，先暂停时间轴的状态更新
        stopUpdateTimelineStatus()

        playerBinder?.onStopRecord()
        onEndAudioTalk() // 停止双向对讲
        // Live and playback share the player, so the live stream is stopped first.
        if (isLive()) {
            stopPlayer()
        }
        viewModel?.isLive = false

        // 没有选中录像文件
        if (record == null) {
            //手动点击，且设备是排班模式，且未启动设备
            if (!mCameraInfo.isCameraScheduleOn && (manual)) {
                startPlayTime = time
                stopPlayer()
                playerStatusEventPost(PlayerStatus.TurnOff)
                return
            }
            // 用户手动选中，且设备不在线；或是私享设备，私享服务未启动；或者 ap 模式：视为无录像。
            val needBuffering = if ((!manual || mCameraInfo.isOnline) &&
                (!mCameraInfo.isPrivateShare || hasService()) &&
                !mCameraInfo.isApMode
            ) {
                if (manual && !canPlaySdcard(mCameraInfo, viewModel?.sdcardStatus?.value)) {
                    true
                } else {
                    TimelineDataManager.hasLoad(time, manual, mCameraInfo.channelNo)
                }
            } else {
                true
            }

            // Cutoff for the DVR window: now minus getDvrDays() converted by days2Time. With 7
            // days, anything older than now minus 7 days is past the window.
            var moreThanLocalDay =
                System.currentTimeMillis() - SystemUtils.days2Time(mCameraInfo.getDvrDays())
            // A non-manual pick older than the DVR cutoff is reported as no video at once instead
            // of waiting for timeline data.
            val hasLoad = (!manual && time < moreThanLocalDay) || needBuffering

            Logger2.log(
                MultiChannelPlayerController.TAG,
                "record " + "hasLoad : " + hasLoad
            )

            startPlayTime = time

            Logger2.log(
                MultiChannelPlayerController.TAG,
                "Current play time is : $time"
            )

            mCurrentRecord = null

            viewModel?.timelineEvent?.emitBy(
                Pair(
                    TimelineEventType.Normal, TimelineEvent(
                        startPlayTime, true, false
                    )
                )
            )

            pausePlayer()

            // Runs after pausePlayer and the timeline emit, so the timeline still moves to the
            // chosen time even when offline is shown.
            if (!mCameraInfo.isOnline && manual && !isSleepOn()) {
                playerStatusEventPost(PlayerStatus.Offline)
                return
            }
            // 提示无录像
            if (hasLoad) {
                playerStatusEventPost(PlayerStatus.NoVideo, R.string.live_playback_no_data)
            } else {
                // No answer yet: show buffering and mark that a timeline request is pending.
                bWaitTimelineRequest = true
                showPlayerBufferingStartView()
            }
        } else {
            //时间轴回看，已有初步进程缓存
            val cache = (time - record.startsAt() <= AppSetting.EVENT_PLAY_TIME_CACHE)
            // 处理播放的 record
            mCurrentRecord = if (record.isEvent()) {
                // 通过自由时间轴产生的事件，直接作为播放 record
                val startTime = if (cache) record.startsAt() else {
                    time - AppSetting.EVENT_PLAY_TIME_CACHE
                }
                val span = if (cache) record.duration else {
                    val endTime = record.startsAt() + record.duration
                    val startTime2 = time - AppSetting.EVENT_PLAY_TIME_CACHE
                    endTime - startTime2
                }
                // An event record must carry eventInfo, and a plain section must carry
                // sectionInfo; the !! throws otherwise.
                ArchiveRecord(
                    startTime, span,
                    record.eventInfo!!, record.downloadServer
                )
            } else {
                // 通过普通时间轴产生的事件，创建临时的事件来播放
                val span = record.startsAt() + record.duration - time
                ArchiveRecord(
                    time, span, record.sectionInfo!!, record.downloadServer
                )
            }
            // May be earlier than time, because event playback can start up to
            // EVENT_PLAY_TIME_CACHE ahead.
            startPlayTime = mCurrentRecord!!.startsAt()

            // Returns before the timeline event below is emitted.
            if (!mCameraInfo.isCameraScheduleOn && manual) {
                stopPlayer()
                playerStatusEventPost(PlayerStatus.TurnOff)
                return
            }

            // Records that cannot be played clear mCurrentRecord and show their reason. Only the
            // last branch queues playback. The check order decides which message wins.
            if (mCurrentRecord!!.isUpdatingEvent()) {
                mCurrentRecord = null
                playerStatusEventPost(PlayerStatus.NoVideo, R.string.live_no_video_update)
            } else if (mCurrentRecord!!.isDontRecordFaceEvent()) {
                mCurrentRecord = null
                playerStatusEventPost(PlayerStatus.NoVideo, R.string.live_no_video_recognized_person)
            } else if (mCurrentRecord!!.isDontRecordManualTurnOff() || mCurrentRecord!!.isDontRecordScheduleTurnOff()) {
                mCurrentRecord = null
                playerStatusEventPost(PlayerStatus.NoVideo, R.string.live_no_video_schedule_off)
            } else if (mCurrentRecord!!.isEvent() && EventInfo.EventType.Deleted === mCurrentRecord!!.eventInfo?.eventType) {
                mCurrentRecord = null
                playerStatusEventPost(PlayerStatus.NoVideo, R.string.live_recorded_video_deleted)
            } else {
                postMsg(HandlerMsg.MSG_START_PLAY_TIMELINE)
            }

            viewModel?.timelineEvent?.emitBy(
                Pair(
                    TimelineEventType.Normal, TimelineEvent(
                        startPlayTime, true, false
                    )
                )
            )
        }
    }

    // 重置空闲计时
    private fun onRefreshTipReset() {
        // The idle countdown restarts only when the flow saver timeout is positive or the camera
        // is low power.
        if (AppSetting.startFlowSaverTimeOut > 0 || mCameraInfo.isLowPower) {
            startIdleCountdown()
        }
    }

    private fun onResume() {
        Logger2.log(
            MultiChannelPlayerController.TAG,
            "MultiChannelPlayerController#onResume"
        )
        // Net checking starts only when the view has a lifecycle owner attached.
        if (AppSetting.collectIFrameNetCheck) {
            val lifecycleOwner = viewBinding.root.findViewTreeLifecycleOwner()
            if (lifecycleOwner != null) {
                netCheckManager.startCollect(lifecycleOwner, mCameraInfo.srcId)
            }
        }
        // 用户手动暂停的回放，且播放器状态为 10 时不做处理
        if (pauseByUser && !isLive() && playerBinder?.playerController?.playStatus == 10) {
            return
        }

        // Read before removeMessages below clears the message. The low-power skip check further
        // down relies on this earlier value.
        val hasStopMsg = mHandler.hasMessages(HandlerMsg.MSG_TO_SETTING_TO_STOP_PLAYER.ordinal)
        if (!hasStopMsg) {
            playerBinder?.initPlayerCovers()
        }

        val cameraInfo = mCameraInfo
        isShown = true
        mTimelineWorker?.onResume()
        // Muted maps to volume 0, otherwise full volume.
        playerController?.setVolume(if (isMute()) 0.0f else 1.0f)
        viewModel?.isToSetting = false
        mHandler.removeMessages(HandlerMsg.MSG_TO_SETTING_TO_STOP_PLAYER.ordinal)
        viewModel?.resetCurrentSpeedPosition()

        if (!NetworkManager.isNetworkConnected()) {
            playerStatusEventPost(PlayerStatus.Disconnect)
        } else if (cameraInfo.isOffByUpdate) {
            Logger2.log(
                MultiChannelPlayerController.TAG,
                "update view onResume"
            )
            if (!cameraInfo.isDownloading && !cameraInfo.isInstalling) {
                playerStatusEventPost(PlayerStatus.OffByUpdate)
            } else {
                playerStatusEventPost(PlayerStatus.Update, getCameraUpdateProgressInfoStatus())
            }
        } else {
            // Resume playing
            if (isLive()) {
                Logger2.log(
                    MultiChannelPlayerController.TAG,
                    "onPlayerResume- handle live"
                )
                getG4SignalStrength()
                getApBattery()
                if (cameraInfo.isLowPower) { //  低功耗相机
                    // A low-power camera still rendering, with a pending stop-after-settings
                    // message, keeps its stream. Only the timeline status updates restart.
                    val skip = isPlayerRendering && hasStopMsg
                    Logger2.log(
                        MultiChannelPlayerController.TAG,
                        "LivePlayerPresent#onPlayerResume- isLowPower -> skip: $skip, isLowPowerOffline: ${cameraInfo.isLowPowerOffline}, isOnline: ${cameraInfo.isOnline}, isCameraScheduleOn: ${mCameraInfo.isCameraScheduleOn}, isSleepOn: ${cameraInfo.isSleepOn}"
                    )
                    if (!skip) {
                        if (cameraInfo.isLowPowerOffline) {
                            playerStatusEventPost(PlayerStatus.Offline)
                            clearTimelineData()
                        } else if (shouldShowTurnOff(mCameraInfo) && !mCameraInfo.isCameraScheduleOn) {
                            playerStatusEventPost(PlayerStatus.TurnOff)
                        } else {
                            // 离线返回离线状态，否则接排班状态
                            if (!cameraInfo.isOnline) {
                                playerStatusEventPost(PlayerStatus.Offline)
                                clearTimelineData()
                            } else {
                                if (!mCameraInfo.isCameraScheduleOn) {
                                    playerStatusEventPost(PlayerStatus.TurnOff)
                                } else {
                                    // 获取相机电池状态
                                    getCameraBatteryStatus()
                                }
                            }
                            // Reached in every sub-case of this else, including after Offline or
                            // TurnOff was posted. The doorbell is woken before live starts.
                            if (cameraInfo.isSleepOn) {
                                mCameraInfo.wakeupDoorbell()
                            }
                            // 开启直播
                            startPlayerLiveWithLowPower()
                        }
                    } else {
                        startUpdateTimelineStatus()
                    }
                } else if (!cameraInfo.isOnline && !cameraInfo.isSleepOn) {
                    playerStatusEventPost(PlayerStatus.Offline)
                    clearTimelineData()
                } else if (cameraInfo.isForceUpdate) {
                    playerStatusEventPost(PlayerStatus.Update, getCameraUpdateProgressInfoStatus())
                } else if (!mCameraInfo.isCameraScheduleOn) {
                    playerStatusEventPost(PlayerStatus.TurnOff)
                } else {
                    postMsg(HandlerMsg.MSG_START_PLAY_LIVE)
                    if (cameraInfo.isSupportBattery) {
                        // 获取相机电池状态
                        getCameraBatteryStatus()
                    }
                }
            } else { // 播放 录像/SDCard/下载好的录像
                Logger2.log(
                    MultiChannelPlayerController.TAG,
                    "onPlayerResume- handle playback"
                )
                if (viewModel?.isPlayWithSDCard(mCameraInfo) == true && !mCameraInfo.isCameraScheduleOn) {
                    playerStatusEventPost(PlayerStatus.TurnOff)
                } else {
                    val playFromP2P = viewModel?.isPlayWithSDCard(mCameraInfo) == true && mCameraInfo.isSupportNewP2P
                    // 0 means SD card playback over the new P2P path, 1 means every other playback
                    // source. It travels with MSG_START_PLAY_TIMELINE.
                    val msg = if (playFromP2P) 0 else 1
                    Logger2.log(
                        MultiChannelPlayerController.TAG,
                        "onPlayerResume- playback from $msg"
                    )
                    postMsg(HandlerMsg.MSG_START_PLAY_TIMELINE, msg)
                }
            }
        }
    }

    private fun onStartRecord() {
        // In FV mode recording skips the storage permission check.
        if (FileManager.isFVMode()) {
            doRecord()
            return
        }
        Permissions.ExternalStoragePermissionForCaptureOrRecord.apply {
            if (checkPermissions(mContext)) {
                Logger2.log(
                    MultiChannelPlayerController.TAG,
                    "MultiChannelPlayerController#onStartRecord- has permission"
                )
                doRecord()
            } else {
                Logger2.log(
                    MultiChannelPlayerController.TAG,
                    "MultiChannelPlayerController#onStartRecord- no permission, request"
                )
                RequestPermissionDialog.request(
                    mContext, title(), hint(), *permission
                ) { p1, p2 ->
                    Logger2.log(
                        MultiChannelPlayerController.TAG,
                        "MultiChannelPlayerController#onStartRecord- request permission: $p1-$p2"
                    )
                    if (p1) {
                        // The permission callback is moved onto the main thread through
                        // lifecycleScope, so doRecord is dropped once that lifecycle is destroyed.
                        // Main.immediate runs it at once when already on main.
                        lifecycleScope.launch(
                            Dispatchers.Main.immediate + GlobalCoroutineExceptionHandler
                        ) {
                            doRecord()
                        }
                    } else {
                        PermissionUtils.showDenyToast(
                            mContext,
                            1
                        )
                    }
                }
            }
        }
    }

}
