package com.arcsoft.closeli.dhlive.mulichannel

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.CountDownTimer
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import app.devicemodel.CameraCapabilityUtils
import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.R
import com.arcsoft.closeli.data.ArchiveRecord
import com.arcsoft.closeli.databinding.LayoutGunballPlayerBinding
import com.arcsoft.closeli.dhlive.common.PlayerStatus
import com.arcsoft.closeli.dhlive.common.TimelineEvent
import com.arcsoft.closeli.dhlive.common.TimelineEventType
import com.arcsoft.closeli.dhlive.delegate.PlayerStateDelegate
import com.arcsoft.closeli.fulllink.CLGPManager
import com.arcsoft.closeli.fulllink.model.CLGPLiveProperty
import com.arcsoft.closeli.fulllink.model.CLGPPlayBackProperty
import com.arcsoft.closeli.network.NetworkManager
import com.arcsoft.closeli.servicepackage.isCloudServiceNotAvailable
import com.arcsoft.closeli.update.UpdateManager
import com.arcsoft.closeli.utils.DateTimerPopupHelper
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.closeli.utils.Jump2PayUtil
import com.arcsoft.closeli.utils.UIApiUtils
import com.arcsoft.privarex.utils.ex.clCallBack
import com.arcsoft.privarex.utils.ex.emitBy
import com.arcsoft.closeli.utils.ex.timelineScaleDay
import com.arcsoft.closeli.utils.ex.wakeupDoorbell
import com.arcsoft.closeli.widget.NewTimeline
import com.blankj.utilcode.util.ActivityUtils
import com.privarex.devicecomponents.CameraInfo
import com.v2.clhttpclient.api.model.SimCardCompanyResult
import com.v2.clsdk.common.Logger2
import java.util.Date

class MultiChannelPlayerController(
  private val viewBinding: LayoutGunballPlayerBinding,
  private val mCameraInfo: CameraInfo,
  private val timeline: NewTimeline?,
  private val viewModel: MultiChannelLiveViewModel?,
  private val mContext: Context,
  private val preference: EncryptPreference,
) : PlayerStateDelegate.PlayerStateCallback {

  companion object {
    private const val TAG = "MultiChannelPlayerController"

  }

  enum class HandlerMsg {
    MSG_UPDATE_PLAY_TIME,
    MSG_TO_SETTING_TO_STOP_PLAYER,
    MSG_START_PLAY_LIVE,
    MSG_START_PLAY_LIVE_DATA,
    MSG_SHOW_REFRESH_PLAY,
    MSG_DUAL_SIM_DIALOG,
    MSG_START_PLAY_TIMELINE,
    MSG_TURN_ON_DEVICE_PLAY_SDCARD
  }

  private var mDateTimerPopupHelper: DateTimerPopupHelper? = null

  private var mRequestId = ""

  private fun resumePlayTimeline(skipTimelineEvent: Boolean) {
    Logger2.d(TAG, "MultiChannelPlayerController#resumePlayTimeline- $skipTimelineEvent")
    // A pending refresh prompt is removed so it cannot replace the state set below.
    removeMsg(HandlerMsg.MSG_SHOW_REFRESH_PLAY)
    val camera = mCameraInfo
    showPlayerBufferingStartView()
    // Branch order sets priority: no network wins over update state, which wins over offline,
    // forced update and missing record.
    if (!NetworkManager.isNetworkConnected()) { // 当前没有可用的网络连接
      playerStatusEventPost(PlayerStatus.Disconnect)
    } else if (camera.isOffByUpdate()) { // 相机因升级离线
      Logger2.d("LivePlayer", "MultiChannelPlayerController#update view resumePlayTimeline")
      if (camera.isInstalling() || camera.isDownloading())
        playerStatusEventPost(PlayerStatus.Update, getCameraUpdateProgressInfoStatus())
      else
        playerStatusEventPost(PlayerStatus.OffByUpdate)
    } else if (!camera.isOnline() && viewModel?.isPlayWithSDCard(mCameraInfo) == true && !camera.isSleepOn()) { // 相机未联网
      pausePlayer()
      playerStatusEventPost(PlayerStatus.Offline)
    } else if (camera.isForceUpdate()) { // 相机需要强制升级
      playerStatusEventPost(PlayerStatus.Update, getCameraUpdateProgressInfoStatus())
    } else if (mCurrentRecord == null) { // 无视频
      // While a timeline request is pending, buffering stays visible so NoVideo is not shown too
      // early.
      if (bWaitTimelineRequest) {
        showPlayerBufferingStartView()
      } else {
        playerStatusEventPost(PlayerStatus.NoVideo, R.string.live_playback_no_data)
        setTimelineTime(startPlayTime)
      }
    } else {
      Logger2.d(TAG, "resumePlayTimeline- into playback logic")
      val tmpCr = mCurrentRecord
      if (tmpCr != null) {
        // 播放回看，tmpCr不可能为null
        val timelineArr = longArrayOf(1, startPlayTime, startPlayTime)
        if (!camera.isCloudServiceNotAvailable() && viewModel?.isPlayWithSDCard(mCameraInfo) != true)
          timelineArr[2] = getPlaySectionArrEndTime(tmpCr)
        val sb = StringBuilder()
        timelineArr.indices.forEach { i ->
          sb.append(String.format("%s=%s, ", i, timelineArr[i]))
        }
        Logger2.i(TAG, "resumePlayTimeline TimelineInfo: $sb")
        showPlayerBufferingStartView()
        // Low-power devices are woken before playback starts.
        if (mCameraInfo.isLowPower())
          mCameraInfo.wakeupDoorbell()
        // 开始播放
        startPlayTimelineData(timelineArr, tmpCr.downloadServer)
        // Callers pass true to start playback without moving the timeline again.
        if (!skipTimelineEvent)
          viewModel?.timelineEvent?.emitBy(Pair(TimelineEventType.Normal, TimelineEvent(startPlayTime, true, false)))
      }
    }
  }

  private fun sendLiveEventTracking(eventName: String, value: Int) {
    // The request id stored at LiveStart becomes the event id that later live events read back.
    if ("LiveStart" == eventName) {
      preference?.putString(CLGPLiveProperty.eventId, mRequestId)?.commit()
    }
    val liveProperty = CLGPLiveProperty().apply {
      this.liveType = this@MultiChannelPlayerController.liveType
      this.service = mCameraInfo.serviceStatusNew
      this.isShare = mCameraInfo.isPrivateShare()
      this.deviceMAC = mCameraInfo.srcId
      this.value = value
    }
    CLGPManager.getInstance().send(
      "eventLog", liveProperty, "APPLIVE", eventName,
      "Event", preference?.getString(CLGPLiveProperty.eventId, "") ?: ""
    )
  }

  private fun sendPlayBackEventTracking(
    eventName: String, value: Int, pos: Int = 0
    , timelineArr: LongArray? = null
    , server: String? = null
  ) {
    Logger2.d(TAG, "sendPlayBackEventTracking : $eventName")
    // PlaybackStart sets the shared event id that every later playback event sends.
    if ("PlaybackStart" == eventName) {
      CLGPPlayBackProperty.eventId = mRequestId
    }
    val playbackProperty = CLGPPlayBackProperty().apply {
      // playRecordMode 2 maps to playbackType 1; every other mode maps to 2.
      this.playbackType = if (mCameraInfo.playRecordMode == 2) 1 else 2
      this.service = mCameraInfo.serviceStatusNew
      this.isShare = mCameraInfo.isPrivateShare()
      this.deviceMAC = mCameraInfo.srcId
      this.value = value
      this.pos = pos
      this.timelineArr = timelineArr
      this.server = server
    }
    CLGPManager.getInstance().send(
      "eventLog", playbackProperty, "APPPlayback", eventName,
      "Event", CLGPPlayBackProperty.eventId
    )
  }

  private fun setMute(mute: Boolean) {
    // commit writes the mute flag synchronously.
    preference.putBoolean("LivePreviewMute", mute).commit()
  }

  private fun setTimelineTime(time: Long, isPlaying: Boolean = true) {
    timeline?.let {
      it.setLiveMode(isLive())
      it.updSliderTimestamp(time)
      // Playing follows the now-playing position; otherwise the view only scrolls to the time.
      if (isPlaying) it.gotoNowPlaying()
      else it.scrollTo(time)
    }
  }

  /**
   * show Calendar, user can choose date of calendar to playback other date video.
   */
  private fun showDateSelectedDlg() {
    Logger2.i(TAG, "layout_debug 显示日历选择器对话框 - 开始")
    Logger2.d(TAG, "layout_debug 显示日历选择器对话框")
    // The previous helper is hidden and dropped so only one calendar dialog exists.
    mDateTimerPopupHelper?.hideDateDialog()
    mDateTimerPopupHelper = null
    Logger2.i(TAG, "layout_debug 创建新的DateTimerPopupHelper实例")
    // mContext must be an Activity here; any other Context fails the cast.
    mDateTimerPopupHelper = DateTimerPopupHelper(mContext as Activity
      , mCameraInfo
      , true
      , true
      , { argu1: Long ->
      run {
        // Dates older than timelineScaleDay days are rejected; e.g. 7 days gives a cutoff of 7 ×
        // 86,400,000 = 604,800,000 ms before now. The toLong keeps the millisecond product in
        // Long.
        if (argu1 < Date().time - mCameraInfo.timelineScaleDay * (24 * 60 * 60).toLong() * 1000) {
          UIApiUtils.showNewStyleToast(
            mContext,
            (mContext as Activity).getString(R.string.live_no_video_available),
            Toast.LENGTH_SHORT
          )
        } else {
          timeline?.scrollToDay(argu1, true)
        }
      }
    })

    // 取消隐藏控制条的倒计时
    viewModel?.cancelHideControllerBarTime?.emitBy(System.currentTimeMillis())
    Logger2.i(TAG, "layout_debug 日历显示，取消控制栏自动隐藏倒计时")
    
    // 添加关闭监听器，恢复控制栏自动隐藏逻辑
    mDateTimerPopupHelper?.setOnDismissListener {
      Logger2.i(TAG, "layout_debug 日历关闭，恢复控制栏自动隐藏逻辑")
      viewModel?.showControllerBarEvent?.emitBy(true)
    }
    
    Logger2.i(TAG, "layout_debug 调用日历选择器show方法，hasConfirm=true, hasTimeSelector=true")
    Logger2.d(TAG, "layout_debug 调用日历选择器show方法，hasConfirm=true, hasTimeSelector=true")
    mDateTimerPopupHelper?.show(viewBinding.root
      , timeline?.centerTime ?: -1
      , viewModel?.isPlayWithSDCard(mCameraInfo) == true
      , viewModel?.sdCardEventDays)
    Logger2.i(TAG, "layout_debug 日历选择器show方法调用完成")
  }

  // Device low-end，doorBell
  private fun showDoorBellUpdateDialog() {
    // Showing a dialog on a finishing Activity is skipped.
    if ((mContext as Activity).isFinishing) {
      return
    }
    if (this.hasShownDoorBellUpdateDialog) {
      return
    }
    // The flag is set before the binder lookup, so the dialog is attempted at most once per
    // controller even if no binder matches.
    hasShownDoorBellUpdateDialog = true
    // Only the first binder whose first value is true shows the tip.
    getStatusViewBinderList()?.firstOrNull { it.first }?.also { cP ->
      cP.second.showUpdateCameraTipDialog(mCameraInfo, mCameraInfo.isForceUpdate()) { // 设备强制更新
        (mContext as Activity).finish()
      }
      UpdateManager.setCameraUpdateDialogShown(true)
    }
  }

  private var bWaitTimelineRequest = false
  private var hasShownDoorBellUpdateDialog = false

  private var mCurrentRecord: ArchiveRecord? = null
  private var startPlayTime: Long = 0L
  private var liveType: String? = null

  // request simpackage purchase link.
  private fun showDualSimDialog() {
    // The dialog is shown in portrait, so landscape is switched first.
    if (isLand()) {
      ActivityUtils.getActivityByContext(mContext)?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    // Declared before the timer so the click handler can cancel it when the dialog closes.
    var countDownTimer: CountDownTimer? = null
    val dialog = Dialog(mContext, R.style.CustomDialog)
    val layout = LayoutInflater.from(dialog.context).inflate(R.layout.dialog_dual_sim_tips, null)
    val timeOut = layout.findViewById<TextView>(R.id.time_out)
    timeOut.text = getTimeOutText("5")
    timeOut.movementMethod = LinkMovementMethod.getInstance()
    timeOut.highlightColor = Color.TRANSPARENT
    // Six seconds at one-second ticks; the text starts at "5" and each tick shows whole seconds
    // left, counting down from 5.
    val time = object : CountDownTimer(6000, 1000) {
      override fun onFinish() {
      }

      override fun onTick(millisUntilFinished: Long) {
        timeOut.text = getTimeOutText("${millisUntilFinished / 1000}")
      }
    }
    time.start()
    countDownTimer = time
    layout.findViewById<TextView>(R.id.purchase).setOnClickListener {

      // With company info, the dialog closes only after the lookup callback; without it, the
      // purchase page opens and the dialog closes at once.
      if (!TextUtils.isEmpty(CameraCapabilityUtils.simCardCompanyInfo(mCameraInfo))) {
        Logger2.d(TAG, "getSIMCardCompanyInfo is " + CameraCapabilityUtils.simCardCompanyInfo(mCameraInfo));
        Privarex.getInstance().getSimCardCompanyInfo(
          CameraCapabilityUtils.simCardCompanyInfo(mCameraInfo),
          clCallBack<SimCardCompanyResult> { result ->
            countDownTimer?.cancel()
            dialog.dismiss()
          })
      } else {
        mContext.startActivity(Jump2PayUtil.createSimPackagePurchaseIntent(mContext, mCameraInfo.srcId, mCameraInfo.channelNo, 0))
        countDownTimer?.cancel()
        dialog.dismiss()
        return@setOnClickListener
      }

    }
    dialog.setContentView(layout)
    dialog.show()
  }

}
