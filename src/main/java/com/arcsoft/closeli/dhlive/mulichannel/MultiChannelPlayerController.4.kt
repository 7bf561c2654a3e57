package com.arcsoft.closeli.dhlive.mulichannel

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import app.devicemodel.CameraCapabilityUtils
import app.devicemodel.CameraInfo as DeviceProfile
import app.devicemodel.createProfile
import app.devicemodel.isGunBallOfTypeA
import com.arcsoft.closeli.R
import com.arcsoft.closeli.cloud.TimelineDataManager
import com.arcsoft.closeli.databinding.LayoutFakeThreeChannelPlayerBinding
import com.arcsoft.closeli.databinding.LayoutGunballPlayerBinding
import com.arcsoft.closeli.databinding.LayoutMerged4To2channelPlayerBinding
import com.arcsoft.closeli.databinding.LayoutMergedThreeChannelPlayerBinding
import com.arcsoft.closeli.databinding.LayoutPortraitDoorbellPlayerBinding
import com.arcsoft.closeli.databinding.LayoutRealChannelThreeMergedPlayerBinding
import com.arcsoft.closeli.dhlive.LiveCountModel
import com.arcsoft.closeli.dhlive.common.PlayerStatus
import com.arcsoft.closeli.dhlive.delegate.FullRelayDelegate
import com.arcsoft.closeli.dhlive.delegate.PlayerStateDelegate
import com.arcsoft.closeli.dhlive.mulichannel.player.FakeThreeChannelPlayer
import com.arcsoft.closeli.dhlive.mulichannel.player.IMultiPlayerViewBinder
import com.arcsoft.closeli.dhlive.mulichannel.player.MergeGunballPlayer
import com.arcsoft.closeli.dhlive.mulichannel.player.Merged4To2channelPlayer
import com.arcsoft.closeli.dhlive.mulichannel.player.MergedThreeChannelPlayer
import com.arcsoft.closeli.dhlive.mulichannel.player.MultiPlayer
import com.arcsoft.closeli.dhlive.mulichannel.player.NormalGunballPlayer
import com.arcsoft.closeli.dhlive.mulichannel.player.PortraitDoorbellPlayer
import com.arcsoft.closeli.dhlive.mulichannel.player.RealChannel3MergedPlayer
import com.arcsoft.closeli.dhlive.mulichannel.player.ScreenDevicePlayer
import com.arcsoft.closeli.dhlive.presenter.LivePlayerPresent
import com.arcsoft.closeli.dhlive.ptzTask.PlayerPtzOnShakeListener
import com.arcsoft.closeli.dhlive.ptzTask.PtzController
import com.arcsoft.closeli.fulllink.CLGPManager
import com.arcsoft.closeli.fulllink.model.CLGPBaseProperty
import com.arcsoft.closeli.oneclickcall.v2.ScreenMode
import com.arcsoft.closeli.servicepackage.getServicePackageList
import com.arcsoft.closeli.servicepackage.rule.ServicePackageType
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.closeli.utils.PlayerFlowLogger
import com.arcsoft.closeli.utils.ex.isSupportNewSdcard
import com.arcsoft.closeli.widget.NewTimeline
import com.arcsoft.closeli.widget.RockerView
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.model.CLXDeviceSession
import com.v2.clhttpclient.utils.GsonUtils
import com.v2.clsdk.common.Logger2
import executor.AsyncExecutor
import relay.RelayManager

/**
 * Picks the player for the camera's device profile and keeps it together with its function bar,
 * timeline listener and relay delegate.
 */
class MultiChannelPlayerController(
    private val mCameraInfo: CameraInfo,
    private val timeline: NewTimeline,
    private val lifecycleOwner: LifecycleOwner,
    private val lifecycleScope: LifecycleCoroutineScope,
    internal val viewModel: MultiChannelLiveViewModel?,
    private val viewBinding: LayoutGunballPlayerBinding,
    private val mDeviceSession: CLXDeviceSession,
    private val ptzController: PtzController,
    private val preference: EncryptPreference,
    private val mFullRelayDelegate: FullRelayDelegate,
    private val timelineDateListener: TimelineDataManager.ITimelineDataListener,
) : PlayerStateDelegate.PlayerStateCallback {
    companion object {
        /**
         * Preference key read by isMute, which treats a missing value as muted.
         */
        private const val SP_LIVE_PREVIEW_MUTE = "LivePreviewMute"

        private const val TAG = "MultiChannelPlayerController"
    }

    private var funViewBinder: PlayerFunViewBinder? = null

    private var playerBinder: IMultiPlayerViewBinder? = null

    /**
     * Stays null until a tracking status is set; null counts as neither a live nor a playback
     * event.
     */
    private var mPlayerEventTrackingStatus: LivePlayerPresent.PlayerEventTrackingStatus? = null

    private fun initPlayers() {
        PlayerFlowLogger.multiPlayerInitStart(mCameraInfo.getSrcId())
        // At most one branch assigns playerBinder. A profile that no branch matches leaves it
        // null, so the function bar gets no drag view.
        when (val profile = createProfile(mCameraInfo)) {
            is DeviceProfile.ThreeChannelCamera2MergedType -> {
                // ViewStub.inflate() works only once per stub, so initPlayers must run only once
                // for a given binding.
                LayoutMergedThreeChannelPlayerBinding.bind(viewBinding.viewStubMergedThreeChannelPlayer.inflate())
                    .apply {
                        root.visibility = View.VISIBLE

                        Logger2.info(TAG, "${TAG}#initPlayers- create MergedFakeThreeChannelCamera")
                        playerBinder = MergedThreeChannelPlayer(
                            this,
                            mCameraInfo,
                            lifecycleScope,
                            this@MultiChannelPlayerController,
                            ptzController
                        )
                    }
            }

            is DeviceProfile.FourChannelLpcCamType -> {
                LayoutMerged4To2channelPlayerBinding.bind(viewBinding.viewStubMerged4To2channelPlayer.inflate())
                    .apply {
                        root.visibility = View.VISIBLE

                        Logger2.info(TAG, "${TAG}#initPlayers- create Merged4To2ChannelLPCCamera")
                        playerBinder = Merged4To2channelPlayer(
                            this,
                            mCameraInfo,
                            lifecycleScope,
                            this@MultiChannelPlayerController,
                            ptzController
                        )
                    }
            }

            is DeviceProfile.RealChannel3MergedType -> {
                LayoutRealChannelThreeMergedPlayerBinding.bind(viewBinding.viewStubRealChannelMergedPlayer.inflate())
                    .apply {
                        root.visibility = View.VISIBLE

                        Logger2.info(
                            TAG,
                            "${TAG}#initPlayers- create RealChannel3MergedCamera"
                        )

                        playerBinder = RealChannel3MergedPlayer(
                            this,
                            mCameraInfo,
                            lifecycleScope,
                            this@MultiChannelPlayerController,
                            ptzController
                        )
                    }
            }

            is DeviceProfile.PortraitDoorbellType -> {
                LayoutPortraitDoorbellPlayerBinding.bind(viewBinding.viewStubPortraitDoorbellPlayer.inflate()).apply {
                    Logger2.info(TAG, "${TAG}#initPlayers- create PortraitDoorbell")
                    playerBinder = PortraitDoorbellPlayer(
                        includePlayerView = this,
                        cameraInfo = mCameraInfo,
                        owner = lifecycleOwner,
                        playerStateCallback = this@MultiChannelPlayerController
                    )
                }
            }

            is DeviceProfile.ThreeChannelCamera2Type -> {
                LayoutFakeThreeChannelPlayerBinding.bind(viewBinding.viewStubFakeThreeChannelPlayer.inflate()).apply {
                    root.visibility = View.VISIBLE

                    Logger2.info(TAG, "${TAG}#initPlayers- create FakeThreeChannelPlayer")
                    playerBinder = FakeThreeChannelPlayer(
                        includePlayerView = this,
                        cameraInfo = mCameraInfo,
                        owner = lifecycleScope,
                        playerStateCallback = this@MultiChannelPlayerController
                    )
                }
            }

            is DeviceProfile.ThreeChannelCameraType,
            is DeviceProfile.FourChannelCameraType,
            is DeviceProfile.FiveChannelCameraType,
            is DeviceProfile.FiveChannelCamera2Type,
                -> {
                // These profiles share the includeMultiPlayer layout directly instead of inflating
                // a view stub.
                viewBinding.includeMultiPlayer.apply {
                    root.visibility = View.VISIBLE

                    Logger2.info(TAG, "${TAG}#initPlayers- create MultiPlayer for ${profile}")
                    playerBinder = MultiPlayer(
                        includeMultiPlayer = this,
                        cameraInfo = mCameraInfo,
                        owner = lifecycleOwner,
                        lifecycleScope,
                        playerStateCallback = this@MultiChannelPlayerController,
                        ptzController = ptzController
                    )
                }
            }

            else -> {
                // Order matters here. Type-A gun-ball and merged pet-feeder cameras are checked
                // before the GunBallType profile, so a camera that matches both gets
                // MergeGunballPlayer, not NormalGunballPlayer.
                if (isGunBallOfTypeA(mCameraInfo)) {
                    val containerView = viewBinding.root.findViewById<ViewGroup>(R.id.lay_player)
                    containerView.visibility = View.VISIBLE

                    Logger2.info(TAG, "${TAG}#initPlayers- create MergeGunballPlayer")
                    playerBinder = MergeGunballPlayer(
                        containerView,
                        mCameraInfo,
                        lifecycleScope,
                        this@MultiChannelPlayerController,
                        ptzController
                    )
                } else if (CameraCapabilityUtils.isMergedPetFeeder(mCameraInfo)) {
                    // Merged pet feeders reuse the merged gun-ball player and the same lay_player
                    // container.
                    val containerView = viewBinding.root.findViewById<ViewGroup>(R.id.lay_player)
                    containerView.visibility = View.VISIBLE

                    Logger2.info(TAG, "${TAG}#initPlayers- create MergeGunballPlayer for MergedPetFeeder")
                    playerBinder = MergeGunballPlayer(
                        containerView,
                        mCameraInfo,
                        lifecycleScope,
                        this@MultiChannelPlayerController,
                        ptzController
                    )
                } else if (profile is DeviceProfile.GunBallType) {
                    val containerView = viewBinding.root.findViewById<ViewGroup>(R.id.layout_gunball_player)
                    containerView.visibility = View.VISIBLE

                    Logger2.info(TAG, "${TAG}#initPlayers- create NormalGunballPlayer")
                    playerBinder = NormalGunballPlayer(
                        containerView,
                        mCameraInfo,
                        lifecycleScope,
                        this@MultiChannelPlayerController
                    )
                } else if (profile is DeviceProfile.ScreenCameraType) {
                    val containerView = viewBinding.root.findViewById<ViewGroup>(R.id.screen_camera_lay)
                    containerView.visibility = View.VISIBLE

                    Logger2.info(TAG, "${TAG}#initPlayers- create ScreenDevicePlayer")
                    playerBinder = ScreenDevicePlayer(
                        containerView,
                        mCameraInfo,
                        timeline,
                        lifecycleScope,
                        this@MultiChannelPlayerController,
                        ptzController
                    )
                }
            }
        }
        PlayerFlowLogger.multiPlayerInitEnd(mCameraInfo.getSrcId())

        // A direction input first asks the view model to show the controller bar, then lets the
        // base listener drive PTZ.
        val shakeListener = object : PlayerPtzOnShakeListener(ptzController) {
            override fun direction(direction: RockerView.Direction) {
                viewModel?.setShowControllerBar(true)
                super.direction(direction)
            }
        }

        // Built after the player branch so it receives that player's dragView.
        funViewBinder = PlayerFunViewBinder(
            payerFunView = viewBinding.layoutGunballPlayerFunction,
            playerDelegate = this,
            dragView = playerBinder?.dragView,
            mCameraInfo = mCameraInfo,
            onShakeListener = shakeListener,
            lifecycleScope
        )

        TimelineDataManager.addListener(timelineDateListener)
        // The timeline listener is registered either way, but the worker does not start while the
        // camera is off for an update.
        if (!mCameraInfo.isOffByUpdate) {
            startTimelineWorker()
        }
        RelayManager.getInstance().register(mFullRelayDelegate)

        initPlayerFunction()
        initPlayerStatus()
        bindLifecycle()
        bindOperateSetting()
        bindOperateSettingUI()
        bindTimelineEvent()
        bindOtherData()

        openNoiseReduction()
    }

    /**
     * HD按钮可见性
     */
    private fun isHDVisible(): Boolean =
        viewModel != null && viewModel.checkCanShowVideoQuality(mCameraInfo) && viewModel.isLive

    /**
     * 当前是否是横屏
     */
    private fun isLand(): Boolean = viewModel?.screenMode?.value == ScreenMode.Landscape

    /**
     * 当前是否是Live模式
     */
    internal fun isLive(): Boolean = viewModel?.isLive == true

    /**
     * 当前是否是正在进行Live性能日志打点
     */
    private fun isLiveEvent(): Boolean =
        mPlayerEventTrackingStatus.let { playerEventTrackingStatus ->
            playerEventTrackingStatus == LivePlayerPresent.PlayerEventTrackingStatus.LiveStart
                    || playerEventTrackingStatus == LivePlayerPresent.PlayerEventTrackingStatus.LiveFinish
        }

    /**
     * 当前是否静音
     */
    private fun isMute() = preference.getBoolean(SP_LIVE_PREVIEW_MUTE, true)

    /**
     * 当前是否是正在进行录像回看性能日志打点
     */
    private fun isPlayBackEvent(): Boolean =
        mPlayerEventTrackingStatus.let { playerEventTrackingStatus ->
            playerEventTrackingStatus == LivePlayerPresent.PlayerEventTrackingStatus.PlayBackStart
                    || playerEventTrackingStatus == LivePlayerPresent.PlayerEventTrackingStatus.PlayBackFinish
        }

    /**
     * SDCard是否可用
     */
    private fun isSDCardUsable(): Boolean =
        mCameraInfo.isSupportNewSdcard() && (mCameraInfo.sdCardStatus == 3)

    /**
     * Sim卡是否可用
     */
    private fun isSimPackageAvailable(): Boolean = getServicePackageList(mCameraInfo).let { packageList ->
        packageList.find { info ->
            info.packageType == ServicePackageType.SimPackage
        }.let { info ->
            info?.status?.enable == true
        } || !TextUtils.isEmpty(CameraCapabilityUtils.getSimCardNumber(mCameraInfo))
    }

    /**
     * 当前设备是否是休眠模式
     */
    private fun isSleepOn(): Boolean = mCameraInfo.cameraStatus == CameraInfo.CameraStatus.CLDeviceInfoStatusSleep

    /**
     * 当前支持适用 Timeline？
     *
     * 私有策略+（私有时间轴显示==1或者G4桥接设备）时，禁用Timeline
     */
    private fun isSupportTimeline(): Boolean = if (mCameraInfo.isPrivateShare) {
        // A private share hides the timeline when privView is 1 or the camera is a G4 IOT device.
        // Cameras that are not shared always support it.
        mCameraInfo.privView != 1 && !mCameraInfo.isG4IOTCamera
    } else true

    // 最大链接数只查询一次
    private var needGetMaxCount = true
    /**
     * Compares the device's concurrent live viewers against its limit and stops playback when the
     * limit is exceeded.
     */
    private fun judgeLiveReachMaxCount() {
        // The flag is cleared before the query runs, so the count is fetched at most once per
        // controller, even if the reply is empty or cannot be parsed.
        if (!needGetMaxCount) return
        needGetMaxCount = false
        // The first lambda runs on the executor and returns the raw reply. The second lambda
        // receives that reply and does the limit check.
        AsyncExecutor.instance().execute({
            // 如果是Stream模式的，就要走这里
            var result: String? = ""
            // The stream session is asked first. If it is absent, or its reply is empty or the
            // text "null", the command session is asked instead.
            val clxStreamSession = mDeviceSession.getStreamSession(
                false,
                false,
                false
            )
            if (clxStreamSession != null) {
                result = clxStreamSession.getDeviceLiveCount(getClxMsgParam())
                Logger2.info(
                    TAG, "${TAG}#judgeLiveReachMaxCount- result=$result"
                )
            }
            // A reply of the literal text "null" is treated the same as no reply and falls through
            // to the command session.
            if (!TextUtils.isEmpty(result) && "null" != result) {
                return@execute result
            }
            // 非Stream模式的，还是走这里
            return@execute mDeviceSession.cmdSession.getDeviceLiveCount(getClxMsgParam())
        }, { result: String? ->
            result ?: return@execute
            // Reached only with a non-null reply. A null reply ends the callback with no check and
            // no event.
            Logger2.info(TAG, "${TAG}#judgeLiveReachMaxCount- $result")
            // If Gson cannot map the reply, the result is null and neither the check nor the event
            // log runs.
            val baseResponse: LiveCountModel? = GsonUtils.fromJson(result, LiveCountModel::class.java)
            baseResponse ?: return@execute
            // Viewers on both transports are added, e.g. 2 P2P plus 3 relay gives 5.
            val currentLiveCount: Int = baseResponse.P2P_live_count + baseResponse.Relay_live_count
            val maxLiveCount: Int = baseResponse.let {
                // The per-transport maximums are summed, e.g. P2P_max 2 plus Relay_max 3 gives 5.
                // Max_count is used instead for no-limit cameras, or when that sum is zero or
                // negative.
                val totalMaxCount = baseResponse.P2P_max_count + baseResponse.Relay_max_count
                if (CameraCapabilityUtils.isNoLimitCamera(mCameraInfo) || totalMaxCount <= 0) {
                    baseResponse.Max_count
                } else {
                    totalMaxCount
                }
            }
            Logger2.info(
                TAG, "judgeLiveReachMaxCount-播放最大链接数" +
                        " currentCount: $currentLiveCount, maxCount: $maxLiveCount"
            )
            // Playback stops only when the count is strictly greater than the maximum: 5 viewers
            // against a maximum of 5 keep playing, 6 stop.
            if (currentLiveCount > maxLiveCount) {
                // 终止播放
                stopPlayer()
                playerStatusEventPost(PlayerStatus.Failed)
            }
            // The raw reply is sent as a MaxCount event whether or not the limit was exceeded.
            val baseProperty = CLGPBaseProperty()
            baseProperty.setMessage(result)
            CLGPManager.getInstance().send(
                "eventLog",
                baseProperty,
                "APPLIVE",
                "MaxCount",
                "Event"
            )
        })
    }

}
