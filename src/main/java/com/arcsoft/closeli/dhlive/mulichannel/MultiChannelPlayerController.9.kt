package com.arcsoft.closeli.dhlive.mulichannel

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.arcsoft.batteryview.BatteryView
import com.arcsoft.closeli.R
import com.arcsoft.closeli.cloud.TimelineDataManager
import com.arcsoft.closeli.data.ArchiveRecord
import com.arcsoft.closeli.databinding.LayoutGunballPlayerBinding
import com.arcsoft.closeli.dhlive.NetCheckManager
import com.arcsoft.closeli.dhlive.common.IMultiPlayerConfig
import com.arcsoft.closeli.dhlive.common.MultiPlayerWrapper
import com.arcsoft.closeli.dhlive.common.PlayerOperateMenu
import com.arcsoft.closeli.dhlive.delegate.PlayerStateDelegate
import com.arcsoft.closeli.dhlive.mulichannel.player.IMultiPlayerViewBinder
import com.arcsoft.closeli.dhlive.ptzTask.PtzController
import com.arcsoft.closeli.dhlive.widget.LeftDrawableTextView
import com.arcsoft.closeli.dhmain2.eventmessage.homepage.eventType2IconResId
import com.arcsoft.closeli.doorbell.voicechanger.VoiceType
import com.arcsoft.closeli.doorbell.voicechanger.VoiceTypeCacheUseCase
import com.arcsoft.closeli.utils.DateTimeHelper
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.closeli.utils.JumpUitl
import com.arcsoft.closeli.utils.ThemeAlertDialog
import com.arcsoft.closeli.utils.UIApiUtils
import com.arcsoft.privarex.utils.ex.emitBy
import com.arcsoft.closeli.utils.ex.enabledWaterMark
import com.arcsoft.closeli.widget.NewTimeline
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.model.CLXDeviceSession
import com.v2.cldevicedata.protocol.IDeviceData
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.player.CLXPlayerController
import com.v2.clsdk.player.CLXPlayerInterface
import com.v2.clsdk.player.CLXPlayerView
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import p2p.ConnectionManager
import p2p.RttMonitor
import util.SizeFormatter

class MultiChannelPlayerController : PlayerStateDelegate.PlayerStateCallback {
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

    lateinit var mContext: Context 
        private set
    lateinit var viewModel: MultiChannelLiveViewModel

    lateinit var viewBinding: LayoutGunballPlayerBinding
        private set

    var playerBinder: IMultiPlayerViewBinder? = null 
        private set
    private var funViewBinder: PlayerFunViewBinder? = null

    var timeline: NewTimeline? = null
        private set

    private var mCurrentRecord: ArchiveRecord? = null
    private var refreshCurrentRecordJob: Job? = null

    lateinit var txtTitleTime: LeftDrawableTextView 
        private set
    lateinit var mCameraInfo: CameraInfo 
        private set
    lateinit var mDeviceSession: CLXDeviceSession 
        private set

    lateinit var lifecycleOwner: LifecycleOwner 
        private set
    lateinit var lifecycleScope: LifecycleCoroutineScope 
        private set

    lateinit var ptzController: PtzController 
        private set
    var isShown = false
        private set

    lateinit var preference: EncryptPreference 
        private set

    lateinit var mDeviceData: IDeviceData 
        private set

    lateinit var timelineDateListener: TimelineDataManager.ITimelineDataListener
        private set

    // 网络状态
    private lateinit var netCheckManagerDelegate: Lazy<NetCheckManager>
    /**
     * This reads the lazy delegate, so it throws if called before netCheckManagerDelegate is
     * assigned.
     */
    val netCheckManager: NetCheckManager
        get() = netCheckManagerDelegate.value

    /**
     * mCameraInfo is read on first use, so it must be set before the first getVoiceType() call.
     */
    val voiceTypeCacheUseCase: VoiceTypeCacheUseCase by lazy { VoiceTypeCacheUseCase(mCameraInfo) }

    private var mAPFailDialog: ThemeAlertDialog? = null

    var rttInfo: RttMonitor.RttInfo? = null 
        private set

    private fun updatePlayTimeAndBitrate() {
        // Posting the next tick first keeps the one-second refresh loop alive even when the method
        // returns early below.
        postMsgDelay(HandlerMsg.MSG_UPDATE_PLAY_TIME, 1000L)

        val playPosition = getPlayPosition()
        timeline?.let {
            it.setLiveMode(isLive())
            it.updSliderTimestamp(playPosition)
            it.scrollTo(playPosition)
        }

        // The event types at the play position choose the icons drawn beside the title time.
        val eventTypes = TimelineDataManager.searchEventTypes(
            playPosition,
            mCameraInfo!!.channelNo,
            viewModel?.isPlayWithSDCard(mCameraInfo) ?: false,
            timeline?.availableEventTypes
        )
        val icons: IntArray? = eventType2IconResId(eventTypes)
        txtTitleTime!!.setVisibility(View.VISIBLE)
        //设置时间
        txtTitleTime!!.setText(getPlayerTimeString(playPosition))
        //设置图标
        if (icons != null) {
            txtTitleTime!!.setLeftDrawables(*icons)
        } else {
            txtTitleTime!!.clearLeftDrawables()
        }

        // The record check runs only for cloud playback. A null viewModel also counts as SD-card
        // here (the comparison is `!= false`), so it returns early too.
        if (isLive() || viewModel?.isPlayWithSDCard(mCameraInfo) != false) {
            return
        }
        val currentRecord =
            mCurrentRecord ?: return
        val time = getPlayPosition()
        val startTime = currentRecord.startsAt()
        val endTime = currentRecord.startsAt() + currentRecord.duration
        // The record covers startsAt() through startsAt() + duration, both ends included. For
        // example, start 1000 and duration 500 accept positions 1000 to 1500, so 1501 triggers a
        // refresh.
        if (startTime > time || time > endTime) {
            Logger2.log(
                MultiChannelPlayerController.TAG,
                "MultiChannelPlayerController#updatePlayTimeAndBitrate- mCurrentRecord is incorrect, try to refresh"
            )
            // Cancel any earlier lookup so that only the newest position can write mCurrentRecord.
            if (refreshCurrentRecordJob?.isActive == true) {
                refreshCurrentRecordJob?.cancel()
            }

            // This uses mContext's own lifecycle scope, not the lifecycleScope field. If mContext
            // is not a LifecycleOwner, nothing is launched and the job becomes null.
            refreshCurrentRecordJob = (mContext as? LifecycleOwner)?.lifecycleScope?.launch {
                // The first section object found at `time` becomes the current record, or null if
                // there is none.
                mCurrentRecord =
                    TimelineDataManager.getSectionObjects(
                        time,
                        mCameraInfo.channelNo,
                        viewModel.isPlayWithSDCard(mCameraInfo)
                    )
                        .firstOrNull()
            }
        }
    }

    val playerControllers: Map<IMultiPlayerConfig, CLXPlayerController>?
        get() = playerBinder?.playerControllers

    val playerController: CLXPlayerController?
        get() = playerBinder?.playerController

    val multiPlayerList: List<MultiPlayerWrapper>?
        get() = playerBinder?.multiPlayerList

    fun getPTZPlayerController(ptzController: PtzController): CLXPlayerController? {
        return playerBinder?.getPTZPlayerController(ptzController)
    }

    fun getPlayerFunViewBinder(): PlayerFunViewBinder? = funViewBinder

    //更新播放状态 同步给viewModel
    private fun updatePlayingState(isPlaying: Boolean) {
        viewModel?.playingState?.emitBy(isPlaying)
    }

    fun getPlayerBitrate(): String {
        var bitrate = 0
        // distinct() counts a controller only once when it is mapped to several configs. Only
        // controllers with playStatus > 0 add their download bitrate.
        playerBinder?.playerControllers?.values?.distinct()?.let { list ->
            for (ctr: CLXPlayerInterface in list) {
                bitrate += if (ctr.playStatus > 0) ctr.downloadBitrate else 0
            }
        }
        // The summed bitrate is formatted and given a "/s" suffix, then pushed to the binder and
        // also returned.
        val bitrateStr = SizeFormatter.formatSize(bitrate) + "/s"
        playerBinder?.updateBitrate(bitrateStr)
        return bitrateStr
    }

    // 初始化功能按钮组
    fun initFunctionGroup(menus: List<PlayerOperateMenu>): Boolean {
        return playerBinder?.initFunctionGroup(menus) ?: false
    }

    /**
     * Live mode shows only the time, while playback shows the date and time.
     */
    fun getPlayerTimeString(l: Long): String {
        val time: String
        time = if (isLive()) {
            DateTimeHelper.formatTime(l)
        } else {
            DateTimeHelper.formatDateTime(mContext, l)
        }
        var title: String? = null
        // When the watermark is enabled, only the status label is shown and the time is left out
        // of the title.
        title = if (isLive()) {
            if (enabledWaterMark(mCameraInfo)) {
                mContext.resources?.getString(R.string.live_page_real_time)
            } else mContext.resources?.getString(R.string.live_page_real_time) + " | " + time
        } else {
            if (enabledWaterMark(mCameraInfo)) {
                mContext!!.resources?.getString(R.string.live_playback_status)
            } else mContext!!.resources?.getString(R.string.live_playback_status) + " | " + time
        }
        return title!!
    }

    fun isShowingStatusView(): Boolean {
        // Only binders flagged as using data are checked, so a status view on an unused binder is
        // ignored.
        return getStatusViewBinderList()?.any { (isBinderUsingData, viewBinder) ->
            isBinderUsingData && viewBinder.isShowing
        } ?: false
    }

    fun getPlayerView(): CLXPlayerView? = playerBinder?.playerView
    fun getBallPlayerView(): CLXPlayerView? = playerBinder?.ballPlayerView

    fun getGuideTargetView(): View? = playerBinder?.guideTargetView

    fun getLastPlayerFrame() {
        // 仅直播时取出最新的视频帧
        if (isLive()) {
            playerBinder?.getLastPlayerFrame()
        }
    }

    fun getLandImgSignal(): ImageView {
        return viewBinding!!.imgSignalLand
    }

    fun getLandBatterView(): BatteryView {
        return viewBinding!!.batteryViewLand
    }

    fun getVoiceType(): VoiceType {
        return voiceTypeCacheUseCase.invoke()
    }

    /**
     * The camera-change extra is forwarded to every player wrapper.
     */
    override fun onBinocularCameraChangeShot(cameraChangeExtra: String) {
        multiPlayerList?.let { list ->
            for (wrapper in list) {
                wrapper.notifyBinocularCameraChange(cameraChangeExtra)
            }
        }
    }

    // 更新中继IP
    private fun updateRelayIPAndPort() {
        val str =
            String.format("updateRelayIPAndPort:ip:%s,port:%s", mCameraInfo.relayServerHost, mCameraInfo.relayServerPort)
        Logger2.log(TAG, str)
        // The relay is configured only when there is a non-empty host and a non-zero port.
        if (TextUtils.isEmpty(mCameraInfo.relayServerHost) || mCameraInfo.relayServerPort == 0) {
            return
        }
        ConnectionManager.getInstance().setRelayServer(
            mCameraInfo.srcId, mCameraInfo.shareId, mCameraInfo.relayServerHost, mCameraInfo.relayServerPort,
            mCameraInfo.channelNo, mCameraInfo.wssKey
        )
    }

    companion object {
        const val TAG = "MultiChannelPlayerController"
    }

    private fun verifyAPFail() {
        // If the dialog is already showing, it is kept instead of stacking a second one. A
        // dismissed dialog is rebuilt.
        if (mAPFailDialog != null && mAPFailDialog!!.isShowing) {
            return
        }
        mAPFailDialog = UIApiUtils.createAlertBuilder(mContext!!)
            .setTopTitle(R.string.ap_play_fail_title)
            .setMessage(mContext!!.resources.getString(R.string.ap_play_fail))
            .setPositiveButton(
                R.string.ap_readd
            ) { di, which ->
                mContext!!.startActivity(
                    JumpUitl.createApConnectIntent(
                        mContext!!
                    )
                )
                di.dismiss()
            }
            .setNegativeButton(R.string.motion_region_cancel, null)
            .create()
        mAPFailDialog?.show()
    }

}
