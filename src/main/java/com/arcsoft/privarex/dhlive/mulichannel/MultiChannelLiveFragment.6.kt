package com.arcsoft.privarex.dhlive.mulichannel

import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.activity.viewModels
import androidx.core.view.ViewConfigurationCompat
import app.camera.CameraEventListener.CameraEvent
import app.devicemodel.CameraCapabilityUtils
import app.devicemodel.isG4IotCamera
import app.devicemodel.isScreenCamera
import com.arcsoft.privarex.dhlive.common.PlayerLifecycle
import com.arcsoft.privarex.dhlive.common.PlayerStatus
import com.arcsoft.closeli.fragment.HomeFragment
import com.arcsoft.privarex.oneclickcall.v2.ScreenMode
import com.arcsoft.closeli.servicepackage.ServicePackageManager
import com.arcsoft.privarex.utils.PlayerFlowLogger
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.ex.emitBy
import com.arcsoft.privarex.databinding.FragGunballLiveBinding
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.CameraListSource
import com.privarex.devicecomponents.DeviceListener
import com.privarex.devicecomponents.DeviceManager
import com.v2.clsdk.common.Logger2
import com.v3.clsdk.model.MessageDoorbellActive
import org.json.JSONObject
import tuple.Tuple

/*
 * Player bitrate and signal display, battery and device callbacks, AI display effect
 * setup and back-key handling of MultiChannelLiveFragment. Members of the class declared
 * elsewhere that are used here:
 *
 * val mCameraInfo: CameraInfo?
 * private val preferences: EncryptPreference
 * private fun handleAddMeal()
 * private fun initFunctionGroupViews()
 * private fun isBitrateVisible(): Boolean
 * private fun isLand(): Boolean
 * private fun showSuccessToast(s: String)
 * private fun updateBottomTabMenuState()
 * fun updateIvAiEffectIcon()
 */
class MultiChannelLiveFragment : HomeFragment(), DeviceListener {
    private var controller: MultiChannelPlayerController? = null

    lateinit var viewBinding: FragGunballLiveBinding
        internal set

    var isAddMealInProgress: Boolean = false
        internal set

    var mAIDisplayEffect: Int = 0
        internal set
    var percentage: Float = 0f
        internal set
    var playBackFrag: MultiChannelPlayBackFrag? = null
        internal set

    private val mBottomTabs = ArrayList<TabItem>()

    val viewModel: MultiChannelLiveViewModel? by lazy {
        activity?.let { activity ->
            val model: MultiChannelLiveViewModel by activity.viewModels()
            model
        }
    }

    /**更新码率*/
    private val MSG_UPDATE_PLAYER_BITRATE = 0
    private val mHandler: Handler = Handler(Looper.getMainLooper())
    /**更新码率*/
    private fun updatePlayerBitrate() {
        // The delayed message is queued before the null check, so it is sent even when no bitrate
        // is available.
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_PLAYER_BITRATE, 1000)
        val bitrate = controller?.playerBitrate
        if (bitrate != null) {
            Logger2.debug(
                "MultiChannelLiveFragment",
                "MultiChannelLiveFragment#updatePlayerBitrate- bitrate=$bitrate"
            )
            // The portrait text is also blanked when isBitrateVisible() is false. The landscape
            // text is blanked only for screen cameras.
            viewBinding.txtBitrate.text = if (isBitrateVisible()) {
                if (mCameraInfo?.isScreenCamera() == true) "" else bitrate
            } else ""
            viewBinding.layoutPlayerArea.txtBitrateLand.text =
                if (mCameraInfo?.isScreenCamera() == true) "" else bitrate
        }
    }
    /**更新码率播放状态*/
    private fun updatePlayerBitrateVisible() {
        // Without a view model, visibility is left as it was.
        val playingState = viewModel?.playingState ?: return
        val currentVisible = playingState.value
        viewBinding.txtBitrate.visibility = if (currentVisible) View.VISIBLE else View.GONE
        viewBinding.layoutPlayerArea.txtBitrateLand.visibility =
            if (currentVisible) View.VISIBLE else View.GONE
    }

    /**根据网络设置图标*/
    private fun updateSignalView(focusNetLevel: Int) {
        updateSignalViewStatus()
        controller?.landImgSignal?.imageLevel = focusNetLevel
        viewBinding.imgSignal.imageLevel = focusNetLevel
    }
    /**根据是否显示*/
    private fun updateSignalViewStatus() {
        // Only portrait gun-ball cameras follow bottomFragState, and a null value counts as not
        // selected. Every other case stays selected.
        val currentVisible = if (!isLand() && mCameraInfo?.isGunBall() == true) {
            viewModel?.bottomFragState?.value == true

        } else {
            true
        }
        controller?.landImgSignal?.isSelected = currentVisible
        viewBinding.imgSignal.isSelected = currentVisible
        val playing = viewModel?.playingState?.value == true
        val isLive = viewModel?.isLive() == true
        // The signal icon is shown only for G4 IoT, low-power or battery cameras, and only while
        // live and playing. isLand() decides which of the two icons can be visible.
        val isShowSignal = mCameraInfo?.run {
            isG4IotCamera() || isLowPower() || isSupportBattery() || CameraCapabilityUtils.hasBatteryStatus(
                this
            )
        } == true
        controller?.landImgSignal?.visibility =
            if (isShowSignal && isLand() && isLive && playing) View.VISIBLE else View.GONE
        viewBinding.imgSignal.visibility =
            if (isShowSignal && !isLand() && viewModel?.isLive() == true && playing) View.VISIBLE else View.GONE
    }
    private fun updateTabsUI() {
        // With fewer than 5 tabs each gets an equal share of the device width, truncated by
        // integer division (1080 px over 4 tabs gives 270 px each). An empty list does nothing, so
        // there is no division by zero. With exactly 5 tabs, no width is set and the progress bar
        // stays hidden.
        if (mBottomTabs.size < 5) {
            mBottomTabs.forEach { tab ->
                tab.setWidth(SystemUtils.getDeviceWidth(context) / mBottomTabs.size)
            }
        }
        viewBinding.tabsProgress.visibility = if (mBottomTabs.size > 5) View.VISIBLE else View.GONE
    }

    override fun batteryStatusChange(event: CameraEvent?, camera: CameraInfo, server: MessageDoorbellActive?) {
        mCameraInfo?.let {
            // Battery events for other cameras, or events arriving while no camera is set, are
            // ignored.
            if (CameraCapabilityUtils.isSameSource(it, camera.srcId)) {
                viewModel?.deviceBatteryInfo?.let { batteryInfo ->
                    val info = CameraCapabilityUtils.toBatteryInfo(camera)
                    Logger2.debug("MultiChannelLiveFragment", "batteryStatusChange11:$info")
                    batteryInfo.emitBy(info)
                }
            }
        }
    }

    override fun cellFull(camera: CameraInfo, server: MessageDoorbellActive?) {
        mCameraInfo?.let {
            if (CameraCapabilityUtils.isSameSource(it, camera.srcId)) {
                viewModel?.deviceBatteryInfo?.emitBy(CameraCapabilityUtils.toBatteryInfo(camera))
            }
        }
    }

    override fun cellLow(camera: CameraInfo, server: MessageDoorbellActive?) {
        mCameraInfo?.let {
            if (CameraCapabilityUtils.isSameSource(it, camera.srcId)) {
                viewModel?.deviceBatteryInfo?.emitBy(CameraCapabilityUtils.toBatteryInfo(camera))
            }
        }
    }

    override fun addDevice(data: String?) {
    }

    override fun notifyDeviceChange(
        camerinfoAll: List<CameraInfo>?,
        source: CameraListSource?
    ) {
        // AP mode is checked first, so a NOTEXIST report for an AP-mode camera only refreshes the
        // title and never closes the page.
        if (mCameraInfo?.isApMode() == true) {
            val cInfo = mCameraInfo
            viewBinding.txtTitleName.text = cInfo?.name
        } else if (source == CameraListSource.NOTEXIST) {
            // 设备不存在，直接退出
            if (mCameraInfo?.isPrivateShare() != true) {
                activity?.finish()
            }
        }else if(camerinfoAll != null && camerinfoAll.size ==1 && source == CameraListSource.DB){
            val cInfo = mCameraInfo
            viewBinding.txtTitleName.text = cInfo?.name
        }else if(source == CameraListSource.CACHE){
            updateBottomTabMenuState()
        }else if(source == CameraListSource.SERVER && mCameraInfo != null
            && camerinfoAll != null && camerinfoAll.contains(mCameraInfo)
        ){
            //接口动态请求数据刷新时
            initFunctionGroupViews()
        }
    }

    override fun getCameraListError(error: Long) {
    }

    override fun downloadProgress(picInfo: CameraInfo?) {
        mCameraInfo?.let {
            if(CameraCapabilityUtils.isSameSource(it, picInfo?.srcId)){
                // The update carries the camera freshly looked up in DeviceManager by srcId, not
                // picInfo itself.
                viewModel?.playerStatusEvent?.emitBy(
                    Tuple<PlayerStatus, Any>(
                        PlayerStatus.Update, DeviceManager.instance()
                            .findCamera(picInfo?.srcId).toInfo()
                    )
                )
            }
        }

    }

    override fun offLineDevice(cameraInfo: CameraInfo?, except: Boolean) {
        mCameraInfo?.let {
            if (CameraCapabilityUtils.isSameSource(it, cameraInfo?.srcId)) {
                PlayerFlowLogger.deviceOffline(PlayerFlowLogger.PlayerType.MULTI, mCameraInfo?.srcId)
                viewModel?.lifecycleEvent?.emitBy(PlayerLifecycle.OffLine)
            }
        }
    }

    override fun isCameraBusy(data: CameraInfo?) {
    }

    override fun magicZoom(cameinfo: CameraInfo?) {
    }

    override fun offByUpdate(screenId: String?, show: Boolean) {
        // Only an update notice for the current camera with show true closes the page.
        if (screenId == null || screenId != mCameraInfo?.srcId) return

        if(!show)  return
        activity?.finish()
    }

    override fun addDeviceError(result: JSONObject?) {
    }

    override fun onCameraMessage(
        cmd: CameraEvent?,
        msg: Any?,
        properties: Map<String, String>?
    ) {
    }

    /**
     * This always returns false and handles no event itself.
     */
    fun dispatchTouchEvent(ev: MotionEvent) = false


    fun handleAddMealClick() {
        Logger2.debug("MultiChannelLiveFragment", "user_click 加餐按钮点击")
        // 检查加餐执行状态
        if (isAddMealInProgress) {
            Logger2.verbose("MultiChannelLiveFragment", "user_click 加餐正在进行中，显示忙碌提示")
            showSuccessToast(getString(com.arcsoft.privarex.R.string.feeder_error_food_occupied))
            return
        }
        Logger2.debug("MultiChannelLiveFragment", "user_click 开始执行加餐")
        handleAddMeal()
    }

    /**
     * 判断是否是手势导航模式
     */
    fun isGestureNavigation(): Boolean {
        // Returns false when no activity is attached.
        val activity = mActivity ?: return false
        val config = ViewConfiguration.get(activity)

        // 检查设备是否有物理菜单键
        val hasPermanentMenuKey = ViewConfigurationCompat.hasPermanentMenuKey(config)

        // 系统 UI 可见性标志是否包含 SYSTEM_UI_FLAG_HIDE_NAVIGATION (2)
        val isHideNavigationFlag = (activity.window.decorView.systemUiVisibility and
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0

        // 如果没有物理菜单键且隐藏导航栏标志存在，则是手势导航模式
        return !hasPermanentMenuKey && isHideNavigationFlag
    }

    fun initAIDisplayEffectView() {
        val hasAiLivePlan = ServicePackageManager.hasAiServicePackage()
        // 1 means an AI service package is present, 0 means none.
        mAIDisplayEffect = if (hasAiLivePlan) 1 else 0
        updateIvAiEffectIcon()

        if (mAIDisplayEffect == 1) {
            val todayString = SystemUtils.formatTime2Day(System.currentTimeMillis())
            val aiDisplayDate = preferences.getString("preferences_ai_display_effect_today", "0")
            // The date is stored before the 500 ms reveal, so the button shows at most once per
            // day, and later calls that day take the else branch.
            if (aiDisplayDate != todayString) {
                preferences.putString("preferences_ai_display_effect_today", todayString).commit()
                viewBinding.root.postDelayed({
                    viewBinding.btAiDisplayeffect.visibility = View.VISIBLE
                    viewBinding.ivAiEffect.visibility = View.VISIBLE
                }, 500)
            } else {
                viewBinding.btAiDisplayeffect.visibility = View.GONE
                viewBinding.ivAiEffect.visibility = View.VISIBLE
            }
        } else {
            viewBinding.btAiDisplayeffect.visibility = View.GONE
            viewBinding.ivAiEffect.visibility = View.GONE
        }

        // Tapping the icon also records today's date, so the button stays hidden for the rest of
        // the day.
        viewBinding.ivAiEffect.setOnClickListener {
            updateIvAiEffectIcon()

            viewBinding.btAiDisplayeffect.visibility = View.GONE
            val dateString = SystemUtils.formatTime2Day(System.currentTimeMillis())
            preferences.putString("preferences_ai_display_effect_today", dateString).commit()
        }
    }

    fun onBackKeyClick() {
        onBackPressed()
    }

    override fun onBackPressed(): Boolean {
        Logger2.debug("MultiChannelLiveFragment", "MultiChannelLiveFragment#onBackPressed- ${isLand()}")
        // In landscape, back returns to portrait instead of leaving. The method always returns
        // true, so back is consumed either way.
        if (isLand()) {
            viewModel?.screenMode?.emitBy(ScreenMode.Portrait)
            return true
        } else {
            activity?.finish()
        }
        return true
    }

}
