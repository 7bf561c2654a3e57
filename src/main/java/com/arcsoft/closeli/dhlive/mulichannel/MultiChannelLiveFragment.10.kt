package com.arcsoft.closeli.dhlive.mulichannel

import android.content.DialogInterface
import android.os.Handler
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.R
import com.arcsoft.closeli.databinding.FragGunballLiveBinding
import com.arcsoft.closeli.dhlive.common.BottomTabMenu
import com.arcsoft.closeli.dhlive.common.PlayerLifecycle
import com.arcsoft.closeli.dhmain.task.TempHumiTask
import com.arcsoft.closeli.fragment.HomeFragment
import com.arcsoft.closeli.servicepackage.isCloudServiceNotAvailable
import com.arcsoft.closeli.utils.PlayerFlowLogger
import com.arcsoft.closeli.utils.UIApiUtils
import com.arcsoft.privarex.utils.ex.emitBy
import com.arcsoft.closeli.utils.ex.getWifiLevel
import com.arcsoft.closeli.utils.ex.isJuhuiyanSIMCardCompanyInfo
import com.arcsoft.closeli.utils.ex.isSettingSupport
import com.bumptech.glide.Glide
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceListener
import com.v2.clsdk.common.Logger2
import com.v3.clsdk.model.MessageDoorbellActive
import com.v3.clsdk.model.XmppUpdateResponse
import app.devicemodel.CameraCapabilityUtils
import app.devicemodel.isG4IotCamera

class MultiChannelLiveFragment : HomeFragment(), DeviceListener {
    companion object {
        const val LOG_TAG = "MultiChannelLiveFragment"

        private const val TIMEOUT_RESUME_ANIMATOR = 300L
        const val LOCAL_NET_DURATION = 30000
    }

    lateinit var viewBinding: FragGunballLiveBinding

    private val mBottomTabs = arrayListOf<TabItem>()
    private var controller: MultiChannelPlayerController? = null
    private val mHandler = Handler()

    private var mAIDisplayEffect: Int = 0
    private var isToAPSettings = false
    private var percentage: Float = 1F
    private var playBackFrag: MultiChannelPlayBackFrag? = null

    override fun onPause() {
        Logger2.log(LOG_TAG, "MultiChannelLiveFragment#onPause start")
        super.onPause()

        PlayerFlowLogger.multiFragmentPause(mCameraInfo?.srcId)


        // This pairs with setLiveViewDeviceID in onResume, so the id is set only while this
        // fragment is resumed.
        AppSetting.liveViewDeviceID = null
        Logger2.log(LOG_TAG, "MultiChannelLiveFragment#onPause- getLastPlayerFrame start")
        controller?.getLastPlayerFrame()
        Logger2.log(LOG_TAG, "MultiChannelLiveFragment#onPause- getLastPlayerFrame end")
        viewModel?.lifecycleEvent?.emitBy(PlayerLifecycle.OnPause)
        TempHumiTask.stop()
        // This clears only work queued on mHandler. Callbacks posted on views are not touched.
        mHandler.removeCallbacksAndMessages(null)
        Logger2.log(LOG_TAG, "MultiChannelLiveFragment#onPause end")
    }

    override fun onResume() {
        Logger2.log(LOG_TAG, "MultiChannelLiveFragment#onResume")
        super.onResume()

        PlayerFlowLogger.multiFragmentResume(mCameraInfo?.srcId)


        isToAPSettings = false
        AppSetting.liveViewDeviceID = mCameraInfo?.srcId
        viewBinding.txtTitleName.text = mCameraInfo?.getName(context, R.string.nvr_channel_title)
        // 点击AI推送通知跳转至此页面 开始直接播放事件
        var startTimeLine = -1L
        var isFromAI = false
        arguments?.let { bdThis ->
            isFromAI = bdThis.getBoolean(".player_go_is_from_ai", false)
            startTimeLine = bdThis.getLong(".EventStartTime", -1L)
            Logger2.log(LOG_TAG, "MultiChannelLiveFragment#onResume- mCameraInfo=$mCameraInfo, startTimeLine=$startTimeLine, isFromAI=$isFromAI")
            mCameraInfo?.let { ci ->
                if (!isFromAI && (ci.isCloudServiceNotAvailable()
                                || (ci.isG4IOTCamera && (!ci.isJuhuiyanSIMCardCompanyInfo() && !ci.isPrivateShare))
                        )) {
                    startTimeLine = -1
                }
                Logger2.log(LOG_TAG, "MultiChannelLiveFragment#onResume- startTimeLine=$startTimeLine")
                // Start times from the last 30 seconds are not played back
                if (startTimeLine > System.currentTimeMillis() - LOCAL_NET_DURATION) {
                    // For example, with the clock at 100000 ms, any start time after 70000 ms is
                    // dropped.
                    startTimeLine = -1
                }
            }
            // The event start time is consumed here so that a later resume of this fragment opens
            // live view instead of replaying the same event.
            bdThis.remove(".EventStartTime")
        }
        // A positive start time switches to playback and skips the OnResume lifecycle event. Any
        // other value, including the -1 default, resumes live view.
        if (startTimeLine > 0) {
            Logger2.log(LOG_TAG, "MultiChannelLiveFragment#onResume- isFromAI=$isFromAI")
            // ci is non-null only for AI launches, so the cloud-unavailable check below routes
            // only those launches to SD card playback.
            val ci = if (isFromAI) mCameraInfo else null
            val camera = mCameraInfo
            // Cloud playback unless the event has to be played from the SD card
            if ((!isFromAI || ci == null || !ci.isCloudServiceNotAvailable())
                    && (camera == null || !camera.isG4IotCamera() || camera.isJuhuiyanSIMCardCompanyInfo())) {
                Logger2.log(LOG_TAG, "MultiChannelLiveFragment#onResume- play cloud")
                viewModel?.setPlayBackSDCardMode(false)
                viewModel?.setLive(false)
                val data =
                        mBottomTabs.firstOrNull { it.tabMenu == BottomTabMenu.CloudPlayback }
                if (data != null) {
                    onTabClick(data.tabMenu)
                }
                // The start time is applied after the tab switch. A missing CloudPlayback tab
                // skips the switch but still sets the start time.
                controller?.setStartTimeLine(startTimeLine)
            } else {
                Logger2.log(LOG_TAG, "MultiChannelLiveFragment#onResume- isFromAI play sdcard")
                viewModel?.setPlayBackSDCardMode(true)
                viewModel?.setLive(false)
                val data =
                        mBottomTabs.firstOrNull { it.tabMenu == BottomTabMenu.SdcardPlayback }
                if (data != null) {
                    onTabClick(data.tabMenu)
                }
                val playbackCamera = mCameraInfo
                // The SD card tab is still selected when playback is unsupported, but no start
                // time is passed to the controller.
                if (playbackCamera != null && CameraCapabilityUtils.isPlaybackSupported(playbackCamera)) {
                    controller?.setStartTimeLine(startTimeLine)
                }
            }
        } else {
            Logger2.log(LOG_TAG, "MultiChannelLiveFragment#onResume- emit OnResume")
            viewModel?.lifecycleEvent?.emitBy(PlayerLifecycle.OnResume)
        }
        arguments?.let { bdThis ->
            val isGoPtz = bdThis.getBoolean(".player_go_ptz", false)
            Logger2.log(LOG_TAG, "MultiChannelLiveFragment#onResume- isGoPtz=$isGoPtz")
            if (isGoPtz) {
                val data =
                        mBottomTabs.firstOrNull { it.tabMenu == BottomTabMenu.Ptz }
                if (data != null) {
                    onTabClick(data.tabMenu)
                }
            }
        }
        // This is posted on the root view, not mHandler, so the removeCallbacksAndMessages call in
        // onPause does not cancel it.
        viewBinding.root.postDelayed({
            onResumeDelayed(this)
        }, TIMEOUT_RESUME_ANIMATOR)
        mCameraInfo?.let {
            val supportedCamera =
                    if (CameraCapabilityUtils.getSettingSupportSource(it).isSettingSupport()) it else null
            if (supportedCamera != null) {
                TempHumiTask.startUpdateCameraTempHumi(arrayListOf(supportedCamera))
            }
        }
        updatePlayerBitrate()
        initAIDisplayEffectView()
    }

    override fun removeDevice(sourceID: String?, did: String?, wait: Boolean) {
        // The dialog is shown only when wait is true and sourceID matches the camera on this page.
        if (!wait) return
        val camera = mCameraInfo ?: return
        if (!CameraCapabilityUtils.isSameDevice(camera, sourceID)) return
        UIApiUtils.createAlertBuilder(activity)
                .setMessage(R.string.sharing_relationship_has_been_terminated)
                .setPositiveButton(R.string.common_btn_ok) { di: DialogInterface, i: Int ->
                    removeDeviceConfirmed(this, di, i)
                }
                .create().show()
    }

    override fun serviceChange(c: CameraInfo?) {}
    override fun sleepOn(c: CameraInfo?, doorbell: MessageDoorbellActive?) {
        val current = mCameraInfo ?: return
        if (!CameraCapabilityUtils.isSameDevice(current, c?.srcId)) return
        PlayerFlowLogger.deviceSleep(PlayerFlowLogger.PlayerType.MULTI,mCameraInfo?.srcId)
    }

    override fun turnOffDevice(camera: CameraInfo?) {
        val current = mCameraInfo ?: return
        if (!CameraCapabilityUtils.isSameDevice(current, camera?.srcId)) return
        PlayerFlowLogger.deviceTurnOff(PlayerFlowLogger.PlayerType.MULTI,mCameraInfo?.srcId)
        viewModel?.lifecycleEvent?.emitBy(PlayerLifecycle.TurnOff)
        // The on/off state is kept on BottomTabMenu.Switch, not on this fragment, so the whole tab
        // list is redrawn to show it.
        BottomTabMenu.Switch.isSelected = true
        viewBinding.functionTabs.adapter?.notifyDataSetChanged()
    }

    override fun turnOnDevice(camera: CameraInfo?) {
        val current = mCameraInfo ?: return
        if (!CameraCapabilityUtils.isSameDevice(current, camera?.srcId)) return
        PlayerFlowLogger.deviceTurnOn(PlayerFlowLogger.PlayerType.MULTI, mCameraInfo?.srcId)
        viewModel?.lifecycleEvent?.emitBy(PlayerLifecycle.TurnOn)
        BottomTabMenu.Switch.isSelected = false
        viewBinding.functionTabs.adapter?.notifyDataSetChanged()
    }

    override fun updateAlarmStatus(c: CameraInfo?, alarmStatus: String) {
    }

    fun updateIvAiEffectIcon() {
        // Only 1 shows the animated effect icon. Any other value shows the static off icon.
        when (mAIDisplayEffect) {
            1 -> {
                Glide.with(this).asGif()
                        .load(R.mipmap.ai_display_effect_vertical_on)
                        .into(viewBinding.ivAiEffect)
            }
            else -> {
                viewBinding.ivAiEffect.setImageResource(R.mipmap.ai_display_effect_vertical_off)
            }
        }
    }

    override fun updateSubDeviceCount(srcId: String?, count: Int) {

    }

    override fun updatingCamera(camera: CameraInfo?, cameraInfo: XmppUpdateResponse?) {
    }

    override fun updatingLightStatus(camera: CameraInfo?, status: Int) {
        Logger2.log("MultiChannelLiveFragment", "updatingLightStatus is invoke  from message")
        Logger2.log("MultiChannelLiveFragment", "updatingLightStatus is invoke  from message, status is ${status}")
        Logger2.log("MultiChannelLiveFragment", "updatingLightStatus is invoke  from message, BottomTabMenu.Light.imageLevel is ${BottomTabMenu.Light.imageLevel}")
        // An unchanged status returns early to avoid a redundant redraw. Otherwise it is stored
        // both as the tab image level and as the capability value string, for example 2 becomes
        // "2".
        if (status == BottomTabMenu.Light.imageLevel) return
        BottomTabMenu.Light.imageLevel = status
        camera?.let {
            CameraCapabilityUtils.getSupportValue(camera)?.value = "${status}"
        }
        viewBinding.functionTabs.adapter?.notifyDataSetChanged()
    }

    override fun updatingStatus(camera: CameraInfo?, status: Int) {
    }



    fun setPercentage(percentage: Float) {
        this.percentage = percentage
    }
    fun setMAIDisplayEffect(mAIDisplayEffect: Int) {
        this.mAIDisplayEffect = mAIDisplayEffect
    }
    fun setPlayBackFrag(playBackFrag: MultiChannelPlayBackFrag?) {
        this.playBackFrag = playBackFrag
    }

    override fun wifiSignalChange(camera: CameraInfo, doorbell: MessageDoorbellActive?) {
        // The signal level is forwarded only for the camera shown on this page.
        if (mCameraInfo!=null&&CameraCapabilityUtils.isSameDevice(mCameraInfo!!, camera.srcId)) {
            getViewModel()?.deviceSignalLevel?.emitBy(camera.getWifiLevel())
        }
    }




}
