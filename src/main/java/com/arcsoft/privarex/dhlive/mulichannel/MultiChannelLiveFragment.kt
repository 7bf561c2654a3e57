package com.arcsoft.privarex.dhlive.mulichannel

import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.arcsoft.privarex.R
import com.arcsoft.privarex.databinding.FragGunballLiveBinding
import com.arcsoft.privarex.device.DeviceEventDispatcher
import com.arcsoft.privarex.dhlive.PromptFormatSDCardDialog
import com.arcsoft.privarex.dhlive.common.BottomTabMenu
import com.arcsoft.privarex.dhlive.ptzTask.GetVideoDetailsTask
import com.arcsoft.privarex.dhlive.widget.LiveTempHumiViewBinder
import com.arcsoft.closeli.fragment.HomeFragment
import com.arcsoft.closeli.network.NetworkManager
import com.arcsoft.privarex.utils.ClickNotifier
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.privarex.utils.WeakHandler
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.privarex.widget.NewTimeline
import com.privarex.devicebase.entity.DeviceBatteryInfo
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceListener
import com.v2.clsdk.common.Logger
import devicemodel.getBatteryInfo
import app.devicemodel.isBatteryDevice
import app.devicemodel.isG4IotCamera
import kotlinx.coroutines.flow.filter

class MultiChannelLiveFragment :
    HomeFragment(),
    DeviceListener {
    internal lateinit var viewBinding: FragGunballLiveBinding

    /**
     * LinkedHashMap keeps insertion order, so entries iterate On, Off, Automatic, Schedule. Each
     * label maps to mode value 1, 0, 2, 3; if two localized labels are equal, the later put
     * replaces the earlier entry.
     */
    private val nightVisionHashMap by lazy {
        LinkedHashMap<String, Int>().apply {
            put(resources.getString(R.string.lightControl_On), 1)
            put(resources.getString(R.string.lightControl_Off), 0)
            put("Automatic", 2)
            put(resources.getString(R.string.lightControl_Schedule), 3)
        }
    }
    private val lightHashMap by lazy {
        LinkedHashMap<String, Int>().apply {
            put(resources.getString(R.string.lightControl_On), 1)
            put(resources.getString(R.string.lightControl_Off), 0)
            put("Automatic", 2)
            put(resources.getString(R.string.lightControl_Schedule), 3)
        }
    }

    private var mGetVideoDetailsTask: GetVideoDetailsTask? = null

    private var mAudioTalkAnimation: AnimationDrawable? = null

    private var mTimeline: NewTimeline? = null

    private var mClickNotifier: ClickNotifier? = null

    private var percentage = 0f

    // 单通道回放
    private var playBackFrag: MultiChannelPlayBackFrag? = null

    private var isToAPSettings = false

    // 画面流畅度
    private var flowType = FLOW_TYPE_OVERLAPPING

    private var isGroupItemEnabled = false


    internal var isAddMealInProgress = false
    internal var promptFormatSDCardDialog: PromptFormatSDCardDialog? = null

    private var tempHumiViewBinderPort: LiveTempHumiViewBinder? = null // 竖屏温湿度浮层
    private var tempHumiViewBinderLand: LiveTempHumiViewBinder? = null // 横屏温湿度浮层

    private var controller: MultiChannelPlayerController? = null

    /** 保存是否设置了智能化画质 */
    private var mAIDisplayEffect = 0

    internal val mCameraInfo: CameraInfo? by lazy {
        // The as? cast yields null instead of throwing when the extra is missing or is not a
        // CameraInfo.
        intent().getSerializableExtra(MultiChannelLiveActivity.KEY_CAMERA_INFO) as? CameraInfo
    }

    private val preferences by lazy {
        EncryptPreference(requireContext())
    }


    internal val viewModel: MultiChannelLiveViewModel? by lazy {
        // Scoped to this fragment, so the provider returns the same instance while the fragment
        // lives.
        ViewModelProvider(this, MultiChannelLiveViewFactory(LivePlayerViewRepository(ArcRepository())))[MultiChannelLiveViewModel::class.java]
    }

    private val mBottomTabs = ArrayList<TabItem>()
    private val mBottomTabMenuList = ArrayList<BottomTabMenu>()

    private val MSG_UPDATE_PLAYER_BITRATE = 1001
    private val MSG_HIDE_CONTROLLER_BAR = 1002

    /**
     * Returning true marks these two codes as handled; any other code returns false and falls
     * through to the handler's own handleMessage.
     */
    private val mHandlerCallback = Handler.Callback { message ->
        when (message.what) {
            MSG_UPDATE_PLAYER_BITRATE, MSG_HIDE_CONTROLLER_BAR -> true
            else -> false
        }
    }

    private val mHandler: Handler = WeakHandler(mHandlerCallback)

    private val networkListener = NetworkManager.INetworkStatusListener { isConnected ->
        Logger.i(TAG, "networkListener isConnected=$isConnected")
    }

    private val originSort = ArrayList<BottomTabMenu>()


    /**
     * originSort records every call, duplicates included, while mBottomTabMenuList holds each menu
     * once, judged by equals.
     */
    private fun addMenu(menu: BottomTabMenu) {
        originSort.add(menu)
        if (!mBottomTabMenuList.contains(menu)) {
            mBottomTabMenuList.add(menu)
        }
    }

    private fun bindDeviceStatus() {
        Logger.i(TAG, "MultiChannelLiveFragment#bindDeviceStatus- is4G=${mCameraInfo?.isG4IotCamera}")
        mCameraInfo?.let {
            with(it) {
                initSignalView()

                if (isG4IotCamera || isBatteryDevice()) {
                    // Negative levels are dropped before they reach the signal view.
                    viewModel?.deviceSignalLevel?.filter { level -> level >= 0 }
                        ?.collect(lifecycleScope) { device4GSignal: Int ->
                            Logger.i(
                                TAG, "MultiChannelLiveFragment#bindDeviceStatus- device4GSignal=$device4GSignal"
                            )
                            updateSignalView(device4GSignal)
                        }
                }

                // The battery flow is collected only for battery devices, while signal updates
                // also run for 4G cameras.
                if (isBatteryDevice()) {
                    viewModel?.deviceBatteryInfo?.collect(lifecycleScope) { batteryStatus: DeviceBatteryInfo? ->
                        batteryStatus?.let {
                            Logger.d(TAG, "batteryStatusChange updateBatteryView")
                            updateBatteryView(it)
                        }
                    }
                    // Applies the battery info already held so the view is filled before the flow
                    // first emits.
                    getBatteryInfo()?.apply {
                        updateBatteryView(this)
                    }
                }

                DeviceEventDispatcher.collectDeviceStatus(srcId, this@MultiChannelLiveFragment) { deviceStatus ->
                    val showTempHumi = deviceStatus.canShowTempHumi()
                    // At most one temperature and humidity overlay is visible at a time, chosen by
                    // orientation; both stay hidden when canShowTempHumi is false.
                    tempHumiViewBinderPort?.apply { isVisible = showTempHumi && !isLand() }
                    tempHumiViewBinderLand?.apply { isVisible = showTempHumi && isLand() }
                }
            }
        }
    }

    companion object {
        const val TAG = "MultiChannelLiveFragment"
        const val FLOW_TYPE_OVERLAPPING = 0
        const val FLOW_TYPE_LINEAR = 1
    }


}
