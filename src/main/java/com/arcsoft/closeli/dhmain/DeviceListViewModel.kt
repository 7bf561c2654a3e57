/*
 * Keeps the home screen's device list and the header and footer rows around it, and turns device,
 * network and app lifecycle events into adapter refresh signals. List change events subscribed in
 * bindDeviceEvent go through notifyDeviceChange, which may hold them back while the fragment
 * resumes or scrolls. Otherwise handleDeviceListChanged reads DeviceManager's cameras, keeps main
 * devices, rebuilds deviceList, deviceMap and deviceMapConcurrent in updateDeviceList, and emits
 * notifyAdapterEvent. Per-device events replace one DeviceItem's CameraInfo and emit that srcId
 * alone, while addDevice and removeDevice emit a single position on notifyAdapterAddOrRemoveEvent.
 * _deviceListState is a parallel StateFlow fed by deviceList copies and the *WithStateFlow
 * methods. The UI must call onFragmentResumeStart/End and processPendingDataUpdates so that
 * held-back events get replayed.
 */
package com.arcsoft.closeli.dhmain

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.camera.CameraEventListener
import app.cloud.CloudManager
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.ApplicationManager
import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.cloud.ASCManager
import com.arcsoft.privarex.debug.CriticalLogWriter
import com.arcsoft.privarex.device.DeviceEventDispatcher
import com.arcsoft.privarex.device.DeviceUpdateManager
import com.arcsoft.closeli.dhlive.LiveFragment
import com.arcsoft.privarex.dhmain.viewholder.DeviceItem
import com.arcsoft.closeli.dhmain.viewholder.Footer
import com.arcsoft.privarex.dhmain.viewholder.FooterEmptyViewBinder
import com.arcsoft.closeli.dhmain.viewholder.FooterInformationFlowAdViewBinder
import com.arcsoft.closeli.dhmain.viewholder.FooterTimeAlbumViewBinder
import com.arcsoft.closeli.dhmain.viewholder.Header
import com.arcsoft.closeli.dhmain.viewholder.HeaderAddNewViewBinder
import com.arcsoft.closeli.dhmain.viewholder.HeaderBannerViewBinder
import com.arcsoft.privarex.dhmain.viewholder.HeaderFunctionsViewBinder
import com.arcsoft.privarex.dhmain.viewholder.HeaderGuideViewBinder
import com.arcsoft.privarex.dhmain.viewholder.HeaderNetworkErrorViewBinder
import com.arcsoft.closeli.dhmain.viewholder.HeaderTopViewBinder
import com.arcsoft.closeli.dhmain.viewholder.HeaderWeatherViewBinder
import com.arcsoft.closeli.purchase.GetFreeServiceDialog
import com.arcsoft.closeli.dhmain2.main.CameraMessageHandler
import com.arcsoft.privarex.dhmain.checkAllDeviceUpdate
import com.arcsoft.privarex.doorbell.DoorbellCallHelper
import com.arcsoft.closeli.eventbus.DataChangedEvent
import com.arcsoft.closeli.fulllink.CLGPManager
import com.arcsoft.closeli.fulllink.model.CLGPBaseProperty
import com.arcsoft.closeli.iot.IOTManager
import com.arcsoft.privarex.network.NetworkChangeObserver
import com.arcsoft.closeli.network.NetworkManager
import com.arcsoft.privarex.oneclickcall.v2.OneClickCallHelper
import com.arcsoft.closeli.operation.GetDevicePreviewManager
import com.arcsoft.closeli.purchase.SaveSettingTaskEx
import com.arcsoft.closeli.servicepackage.ServicePackageManager
import com.arcsoft.closeli.splash.SplashAdsPresenter
import com.arcsoft.closeli.servicepackage.hasAvailableTimeAlbumService
import com.arcsoft.closeli.statistic.StatisticUtils
import com.arcsoft.closeli.theme.ThemeConfig
import com.arcsoft.closeli.timealbum.TimeAlbumRepo
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.coroutine.GlobalDispatchers
import com.arcsoft.privarex.utils.coroutine.globalIOScope
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.closeli.utils.ex.getDeviceInitializeTimeoutEvent
import com.arcsoft.privarex.utils.ex.emitBy
import com.arcsoft.privarex.utils.ex.clCallBack
import com.blankj.utilcode.util.ActivityUtils
import com.privarex.devicebase.entity.IOTOperateWrapper
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.CameraListSource
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.model.BaseResponse
import com.v2.clhttpclient.utils.GsonUtils
import com.v2.clsdk.apdevice.model.LanDeviceResult
import com.v2.clsdk.common.ClsdkConfig
import com.v2.clsdk.common.Logger2
import com.v3.clsdk.model.MessageDoorbellActive
import com.v3.clsdk.model.MessageOnline
import app.devicemodel.CameraCapabilityUtils
import app.devicemodel.IotOperation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import p2p.ConnectionManager
import p2p.PreHoleManager
import java.util.concurrent.ConcurrentHashMap

// // Purpose: ViewModel managing the device list and its header/footer data
class DeviceListViewModel : ViewModel() {

    companion object {
        private const val TAG = "DeviceListViewModel"
    }

    // // Purpose: preferences lazy init
    // // Return: EncryptPreference - 偏好设置实例
    val preferences: EncryptPreference by lazy(LazyThreadSafetyMode.NONE) {
        // LazyThreadSafetyMode.NONE adds no locking, so the first access should come from one
        // thread at a time. Later reads reuse the same instance, which onGetCameraListError,
        // clearDeviceLocalConfig and the IoT handler all share.
        EncryptPreference.getInstance(
            IPCamApplication.getContext(),
            "GeneralInfo"
        )
    }

    // // Purpose: loadingState
    // // Note: Boolean represents whether loading or not, String represents error message, Long represents the UI refresh timestamp
    val loadingState: MutableStateFlow<Triple<Boolean, String?, Long>> = MutableStateFlow(Triple(false, null, -1L))

    // // Purpose: networkErrorState
    val networkErrorState: MutableStateFlow<Boolean> = MutableStateFlow(!NetworkManager.isNetworkConnected())

    // // Purpose: 待处理的缓存事件队列(Fragment Resume期间收集)
    private val pendingCacheEvents = mutableListOf<Pair<FragmentActivity?, List<CameraInfo>?>>()

    // // Purpose: 滚动期间待处理的数据更新事件队列(每个数据源只保留最新一个)
    private val pendingDataUpdateEvents = ArrayList<Triple<FragmentActivity?, List<CameraInfo>?, CameraListSource>>()

    // // Purpose: 设备列表加载状态流,用于UI层响应式观察
    internal val _deviceListState = MutableStateFlow<DeviceListState>(DeviceListState.Initial)
    /**
     * Stays Initial until emitDeviceListState or one of the *WithStateFlow methods emits a
     * Success. getCurrentDeviceList reads this value before falling back to deviceList.
     */
    val deviceListState: StateFlow<DeviceListState> = _deviceListState.asStateFlow()

    // // Purpose: headerState
    private val _headerState = MutableStateFlow<List<Header>>(emptyList())
    val headerState: StateFlow<List<Header>> = _headerState.asStateFlow()

    // // Purpose: footerState
    private val _footerState = MutableStateFlow<List<Footer>>(emptyList())
    val footerState: StateFlow<List<Footer>> = _footerState.asStateFlow()

    // // Purpose: deviceMapState
    internal val deviceMapConcurrent = ConcurrentHashMap<String, DeviceItem>()

    // // Purpose: notifyAdapterEvent - 通知UI更新 Adapter(srcId列表, 时间戳, 是否强制刷新)
    val notifyAdapterEvent = MutableSharedFlow<Triple<List<String>?, Long, Boolean>>(replay = 1)

    // // Purpose: notifyAdapterAddOrRemoveEvent
    // // Params: Pair<Int, Boolean>整数：adapterPosition,布尔值：是否是 add 操作
    val notifyAdapterAddOrRemoveEvent = MutableSharedFlow<Pair<Int, Boolean>>()
    /**
     * Carries the milliseconds the app spent suspended. It is only emitted on activation after an
     * onSuspended call has set suspendTime.
     */
    val appActivatedEvent = MutableSharedFlow<Long>()

    /**
     * Keyed by srcId and mirrors deviceList. updateDeviceList and getAdapterPositionBySrcId touch
     * it while holding the deviceList lock, and lookups from other threads go through
     * deviceMapConcurrent instead.
     */
    val deviceMap: MutableMap<String, DeviceItem> = HashMap()

    // // Purpose: deviceList
    val deviceList = ArrayList<DeviceItem>()

    // // Purpose: recyclerHeaderSet
    val recyclerHeaderList = MutableStateFlow(ArrayList<Header>())

    // // Purpose: 天气信息
    val weatherFlow = MutableSharedFlow<Int>()

    // // Purpose: recyclerFooterSet
    val recyclerFooterList = MutableStateFlow(ArrayList<Footer>())

    // // Purpose: testInPlayFlag
    var testInPlayFlag = true

    /**
     * Null until the first onSuspended, so the first activation of this ViewModel emits no
     * appActivatedEvent.
     */
    private var suspendTime: Long? = null

    // // Purpose: transitToNextView
    var transitToNextView = false

    // // Purpose: hasLoadedSuccess
    var hasLoadedSuccess = false

    // // Purpose: hasAutoRefreshedAfterColdStart
    private var hasAutoRefreshedAfterColdStart = false

    // // Purpose: isScrollingFromView
    @Volatile
    var isScrollingFromView = false

    // // Purpose: isFragmentResuming
    @Volatile
    var isFragmentResuming = false

    // // Purpose: hasPendingNotification
    var hasPendingNotification = false

    /**
     * Created the first time refreshRecyclerHeaderList runs with a fragment and reused afterwards,
     * so the header list keeps the same instance across refreshes.
     */
    private var headerTopViewBinder: HeaderTopViewBinder? = null

    /**
     * Built from the fragment's activity on the first refreshRecyclerHeaderList call that has a
     * fragment. Calls without a fragment only include it once it exists.
     */
    private var headerBannerViewBinder: HeaderBannerViewBinder? = null

    /**
     * Copy of the latest LAN search result. updateCameraLanIp applies it to matching devices and
     * then sets it back to null.
     */
    private var lanResult: LanDeviceResult? = null

    // Ads相关
    private val adLoadHelperMap: ConcurrentHashMap<String, AdsLoadHelper> = ConcurrentHashMap()

    /**
     * Registered in init and removed in onCleared. It runs on each connectivity change
     * NetworkManager reports.
     */
    private val networkStateListener =
        NetworkManager.INetworkStatusListener { connected ->
            Logger2.d(TAG, "DeviceListViewModel#networkStateListener- isConnected=$connected")
            // Feeds networkErrorState, which refreshRecyclerHeaderList reads to decide whether the
            // network error row is shown.
            refreshNetworkStatus(connected)
            if (!connected) {
                // Preview fetching is paused while offline and restarted when connectivity
                // returns.
                GetDevicePreviewManager.pauseAll()
            } else {
                GetDevicePreviewManager.restartAll()
            }
            // Mirrors the same connected flag into ConnectionManager, after the preview work
            // above.
            if (!connected) ConnectionManager.getInstance().setNetworkConnected(false) else ConnectionManager.getInstance().setNetworkConnected(true)
        }

    // // Purpose: the app listener that bindToAppListener registers
    private var appListener: ApplicationManager.IApplicationCallback? = null

    /**
     * Collectors started here use viewModelScope and end when the ViewModel is cleared. onCleared
     * removes the network and app listeners.
     */
    init {
        Logger2.d(TAG, "DeviceListViewModel#init- listen to network")
        // Paired with removeListener in onCleared; without that call the listener would keep
        // referring to this ViewModel.
        NetworkManager.addListener(networkStateListener)
        // Registers the foreground/background callback and starts the network-change collectors in
        // viewModelScope.
        bindToAppListener()
        // // Purpose: 监听设备初始化超时事件,刷新设备列表UI
        getDeviceInitializeTimeoutEvent().collect(viewModelScope) {
            Logger2.d(TAG, "DeviceListViewModel#device initialize timeout, refresh device list")
            withContext(Dispatchers.Main) {
                // Each current srcId is sent with force set to true, so every row redraws after a
                // device initialize timeout.
                val srcIdList = deviceList.map { it.cameraInfo.srcId }
                notifyAdapterEvent.emitBy(Triple(srcIdList, System.currentTimeMillis(), true))
            }
        }

        // // Purpose: 监听时间相册数据更新事件,刷新Footer中的时间相册列表
        TimeAlbumRepo.timeAlbumDataUpdateEvent.collect(viewModelScope) {
            // Whether the time album footer row appears depends on TimeAlbumRepo data, so each
            // data update rebuilds the footer.
            refreshRecyclerFooterList()
        }
    }

    /**
     * The binders below are single instances reused on every rebuild, which lets the equality
     * check in refreshRecyclerFooterList find unchanged lists.
     */
    private val headerWeatherViewBinder by lazy { HeaderWeatherViewBinder() }
    private val headerFunctionViewBinder = HeaderFunctionsViewBinder()
    private val headerGuideViewBinder = HeaderGuideViewBinder()
    private val headerAddNewViewBinder = HeaderAddNewViewBinder()
    private val networkErrorViewBinder = HeaderNetworkErrorViewBinder()
    /**
     * Spacer footer whose height is 64dp converted to pixels for the current screen. It is only
     * added when more than one device is listed.
     */
    private val footerEmptyViewBinder = FooterEmptyViewBinder(SystemUtils.dp2px(IPCamApplication.getContext(), 64f))

    var isRefreshing = true

    /**
     * -1 makes the first checkAllDeviceUpdate call pass the two-minute gate, since the difference
     * from the current time is far above 120000.
     */
    private var lastCheckUpdateTime = -1L

    // // Purpose: 已获取配置的设备及其获取时间
    internal val fetchedConfigDevices = ConcurrentHashMap<String, Long>()

    // // Purpose: 设备配置缓存有效期(毫秒)
    internal val CONFIG_CACHE_DURATION = 300000L

    private fun checkOldP2pDevice(cameraList: List<CameraInfo>?) {
    }

    /**
     * The callback is stored in appListener so onCleared can unregister it. The two collectors
     * also started here end with viewModelScope.
     */
    private fun bindToAppListener() {
        ApplicationManager.getInstance().registerAppListener(object :
            ApplicationManager.IApplicationCallback {
            override fun onActivated() {
                // The interval is the time since onSuspended. For example, suspended at 1000 and
                // activated at 61000 emits 60000.
                suspendTime?.let {
                    val timeInterval = System.currentTimeMillis() - it
                    Logger2.d(TAG, "DeviceListViewModel#bindToAppListener-onActivated：suspendTime=$suspendTime, interval=$timeInterval")
                    appActivatedEvent.emitBy(timeInterval)
                }
                // Hole punching toward eligible devices runs again on each return to the
                // foreground.
                preHole()
                // A ring that came while the app was in the background opens its call page now.
                DoorbellCallHelper.resumeBackgroundCall()
                OneClickCallHelper.resumeBackgroundCall()
                // The token check only runs when the top activity is a FragmentActivity; otherwise
                // it is skipped.
                ActivityUtils.getTopActivity()?.let {
                    (it as? FragmentActivity)?.let {
                        checkUserToken(it)
                    }
                }
                // Uses getCurrentDeviceList, so the StateFlow snapshot is preferred over
                // deviceList, and the network work runs off the main thread.
                viewModelScope.launch(GlobalDispatchers.IO) {
                    refreshValueAddedInfo(getCurrentDeviceList().map { it.cameraInfo })
                }
            }

            override fun onSuspended() {
                Logger2.d(TAG, "DeviceListViewModel#bindToAppListener-onSuspended")
                // Recorded so the next onActivated can compute how long the app was away.
                suspendTime = System.currentTimeMillis()
                // Resets the ad flags on every AdsLoadHelper, not only the one refreshDeviceList
                // resets.
                resetInformationFlowAdFlagWhenSuspend()
            }
        }.also { appListener = it })
        // // Purpose: 监听网络切换,软打洞
        NetworkChangeObserver.networkChangedEvent.collect(viewModelScope, Dispatchers.Default) {
            Logger2.d(TAG, "DeviceListViewModel#collect networkChangedEvent")
            // A network switch triggers the same pre-hole pass as returning to the foreground.
            preHole()
        }

        // // Purpose: 监听网络状态变化,更新中继IP
        NetworkChangeObserver.networkStatusUpdateEvent.collect(viewModelScope, Dispatchers.Default) { (_, changed) ->
            Logger2.d(TAG, "DeviceListViewModel#collect networkStatusUpdateEvent changed=$changed")
            // Tries the relay IP update up to three times, 200ms apart, and only while connected.
            updateRelayIp(3)
        }
    }

    // // Purpose: initFloatAd
    // // Params: activity Activity?
    // // Params: viewGroup ViewGroup
    // // Params: businessType String
    fun initFloatAd(activity: Activity?, viewGroup: ViewGroup, businessType: String) {
        // A null activity makes the call a no-op, with no helper created.
        if (activity == null) return
        // Only businessType "6" takes the information-flow path: it passes "4" as the size
        // argument and rebuilds the footer from both callbacks.
        val isInformationFlow = "6" == businessType
        // One AdsLoadHelper per businessType, created on the first request and reused later.
        // refreshRecyclerFooterList looks up the "6" entry for its ad view.
        val adLoadHelper = adLoadHelperMap[businessType] ?: let {
            val newInstance = AdsLoadHelper()
            adLoadHelperMap[businessType] = newInstance
            newInstance
        }

        adLoadHelper.loadAdWithSize(
            activity,
            viewGroup,
            businessType,
            if (isInformationFlow) "4" else null,  // 资讯流
            {
                // After the ad loads, the footer rebuild picks up the helper's ad view and adds it
                // as a footer row.
                if (isInformationFlow) refreshRecyclerFooterList()
            },
            {
                // The second callback also rebuilds the footer, so the ad row can be dropped when
                // getAdView no longer returns a view.
                if (isInformationFlow) refreshRecyclerFooterList()
            }
        )
    }

    // // Purpose: checkSameHeader
    // // Params: headerList1 List<Header>
    // // Params: headerList2 List<Header>
    // // Return: Boolean - 两个列表是否逐项相同
    private fun checkSameHeader(headerList1: List<Header>, headerList2: List<Header>): Boolean {
        if (headerList1.size != headerList2.size) {
            return false
        }
        for (i in headerList1.indices){
            if (headerList1[i] != headerList2[i]) {
                return false
            }
        }
        return true
    }

    /**
     * // Purpose: 同步当前deviceList到_deviceListState
     */
    private fun emitDeviceListState() {
        // Runs on Default, so callers return at once and the emit happens later.
        viewModelScope.launch(Dispatchers.Default) {
            Logger2.d(TAG, "data_update 同步设备列表到StateFlow")
            // // Purpose: 拷贝当前deviceList(避免并发修改)
            val devices = synchronized(deviceList) {
                // The copy is taken under the deviceList lock, so an updateDeviceList running at
                // the same time cannot change the list while it is copied.
                deviceList.toList()
            }
            // // Purpose: 创建成功状态并emit
            val state = DeviceListState.Success(devices)
            // Each call emits a new Success wrapping a new list.
            _deviceListState.emit(state)
            Logger2.d(TAG, "data_update 同步完成, size=${devices.size}")
        }
    }

    /**
     * // Purpose: 批量获取所有设备配置
     * // Params: devices CameraInfo列表
     * // Params: forceRefresh 强制刷新(忽略缓存)
     */
    private fun fetchAllDeviceConfigs(devices: List<CameraInfo>?, forceRefresh: Boolean = false) {
        // Null or empty input returns before any coroutine is launched.
        if (devices.isNullOrEmpty()) {
            Logger2.d(TAG, "data_load 设备列表为空，跳过批量获取配置")
            return
        }

        // // Purpose: 批量获取配置(协程内会过滤需要刷新的设备)
        viewModelScope.launch(Dispatchers.Default) {
            // One timestamp is taken for the whole batch, and devices are fetched one after
            // another inside this coroutine.
            val now = System.currentTimeMillis()
            devices.filter { device ->
                val lastFetchTime = fetchedConfigDevices[device.srcId]
                // A device is fetched when forced, never fetched, or fetched more than 300000ms
                // ago. For example, fetched at 0, a call at 200000 skips it and a call at 300001
                // fetches it again.
                forceRefresh || lastFetchTime == null || now - lastFetchTime > CONFIG_CACHE_DURATION
            }.forEach { device ->
                if (fetchDeviceConfigInternal(device)) {
                    fetchedConfigDevices[device.srcId] = System.currentTimeMillis()
                    // Each success refreshes just that device's row, without forcing.
                    notifyAdapterEvent.emitBy(
                        Triple(listOf(device.srcId), System.currentTimeMillis(), false)
                    )
                }
            }
        }
    }

    /**
     * // Purpose: 获取单个设备配置
     * // Params: cameraInfo CameraInfo
     */
    private fun fetchDeviceConfig(cameraInfo: CameraInfo) {
        // Ignores the fetchedConfigDevices cache; it fetches at once, as addDevice needs for a
        // device just added or moved.
        viewModelScope.launch(Dispatchers.Default) {
            // // Purpose: 获取配置
            val success = fetchDeviceConfigInternal(cameraInfo)

            if (success) {
                Logger2.i(TAG, "data_load 设备配置获取成功，通知UI刷新: ${cameraInfo.srcId}")
                // // Purpose: 记录获取时间
                fetchedConfigDevices[cameraInfo.srcId] = System.currentTimeMillis()

                // // Purpose: 通知UI刷新该设备
                notifyAdapterEvent.emitBy(
                    Triple(listOf(cameraInfo.srcId), System.currentTimeMillis(), false)
                )
            }
        }
    }

    /**
     * // Purpose: 内部方法 - 获取单个设备配置
     * // Params: cameraInfo CameraInfo
     * // Return: Boolean - true=成功获取到配置数据, false=未获取到数据
     */
    internal suspend fun fetchDeviceConfigInternal(cameraInfo: CameraInfo): Boolean {
        // Both fetches run in order, V1 and then V2. Any exception becomes false, so callers skip
        // recording the fetch time.
        return try {
            Logger2.i(TAG, "data_load 开始获取设备配置: ${cameraInfo.srcId}")

            val profile = SaveSettingTaskEx.getCurrentSetting(
                cameraInfo.srcId,
                cameraInfo.did,
                cameraInfo.channelNo
            )
            Logger2.d(TAG, "data_load 设备配置获取结果(V1): profile=${profile != null}, srcId=${cameraInfo.srcId}")

            val settingProfile = SaveSettingTaskEx.getCurrentSettingV2(
                cameraInfo.srcId
            )
            Logger2.d(TAG, "data_load 设备配置获取结果(V2): settingProfile=${settingProfile != null}, srcId=${cameraInfo.srcId}")

            // Success when at least one of the two profiles came back. For example, V1 null and V2
            // present still counts.
            profile != null || settingProfile != null
        } catch (e: Exception) {
            Logger2.e(TAG, "data_error 获取设备配置异常: ${cameraInfo.srcId}, ${e.message}", e)
            false
        }
    }

    /**
     * // Purpose: 过滤设备列表
     * // Params: devices 原始设备列表
     * // Return: List<CameraInfo>? 过滤后的设备列表,输入为空时返回null
     */
    private fun filterDevices(devices: List<CameraInfo>?): List<CameraInfo>? {
        Logger2.d(TAG, "device_list_refresh filterDevices- input size=${devices?.size}")
        // Returns null rather than an empty list for null or empty input. handleDeviceListChanged
        // turns that into an empty ArrayList.
        if (devices.isNullOrEmpty()) return null

        val filteredList = ArrayList<CameraInfo>()
        // Keeps input order. For example, channelNos [-1, 0, 2, -1] produce the two -1 entries, in
        // their original order.
        for (device in devices) {
            // // Purpose: 过滤掉节点设备,只保留主设备(channelNo < 0)
            if (device.channelNo < 0) {
                filteredList.add(device)
                Logger2.d(TAG, "device_list_refresh filterDevices- 保留设备: name=${device.name}, srcId=${device.srcId}, channelNo=${device.channelNo}")
            } else {
                Logger2.d(TAG, "device_list_refresh filterDevices- 过滤掉设备: name=${device.name}, srcId=${device.srcId}, channelNo=${device.channelNo}")
            }
        }
        Logger2.d(TAG, "device_list_refresh filterDevices- output size=${filteredList.size}")
        return filteredList
    }

    // // Purpose: handleDeviceListChanged
    // // Params: dataSource CameraListSource
    private fun handleDeviceListChanged(dataSource: CameraListSource) {
        // // Purpose: 添加调用栈，帮助调试重复调用问题
        val stack = Thread.currentThread().stackTrace
        // Records stack frames 3 to 9, or fewer if the stack is shorter, for the warning log
        // below.
        val stackTrace = buildString {
            for (i in 3 until minOf(10, stack.size)) {
                val element = stack[i]
                append("\n    [$i] ${element.className}.${element.methodName}:${element.lineNumber}")
            }
        }
        Logger2.w(TAG, "【DevList】🔍 handleDeviceListChanged 被调用! dataSource=$dataSource, 调用栈:$stackTrace")

        Logger2.d(TAG, "device_list_refresh handleDeviceListChanged- dataSource=$dataSource")

        // Ends any loading indicator before the list is rebuilt.
        loadingState.emitBy(
            Triple(false, null, System.currentTimeMillis())
        )

        // Only sources other than CACHE and DB count as a successful load. notifyDeviceChange
        // reads this flag to decide whether to defer cache events.
        if (dataSource !== CameraListSource.CACHE && dataSource !== CameraListSource.DB) {
            hasLoadedSuccess = true
        }

        // // Purpose: 获取原始设备列表用于调试
        val rawCameraInfos = DeviceManager.getInstance().getCameraInfos()
        // The list shown comes from DeviceManager at this moment, not from the cameraList passed
        // to notifyDeviceChange.
        Logger2.d(TAG, "device_list_refresh handleDeviceListChanged- rawCameraInfos.size=${rawCameraInfos?.size}")
        rawCameraInfos?.forEach {
            Logger2.d(TAG, "device_list_refresh handleDeviceListChanged- raw device: name=${it.name}, srcId=${it.srcId}, channelNo=${it.channelNo}, isPrivateShare=${it.isPrivateShare}")
        }

        // // Purpose: 过滤子设备用于显示
        val resultDeviceList = filterDevices(rawCameraInfos).let { list ->
            if (list.isNullOrEmpty()) ArrayList() else list
        }
        Logger2.d(TAG, "device_list_refresh handleDeviceListChanged- after filter: resultDeviceList.size=${resultDeviceList.size}, current deviceList.size=${deviceList.size}")

        // // Purpose: 数量变化或从服务器获取的数据(SERVER)时强制刷新UI
        val shouldForceNotify = (resultDeviceList.size != deviceList.size || dataSource === CameraListSource.SERVER)
        // Force is true when the count changes or the source is SERVER. For example, 3 devices
        // before and 3 from DB gives false, while 3 from SERVER gives true.
        Logger2.d(TAG, "device_list_refresh handleDeviceListChanged- forceNotify=$shouldForceNotify (sizeChanged=${resultDeviceList.size != deviceList.size}, isServer=${dataSource === CameraListSource.SERVER})")

        // // Purpose: 无论数量是否相同都更新数据（确保设备信息同步）
        updateDeviceList(resultDeviceList)

        // Built after updateDeviceList, so the srcIds follow the new order.
        val srcIdList = deviceList.map { it.cameraInfo.srcId }

        Logger2.w(TAG, "【DevList】📤 handleDeviceListChanged 准备 emit notifyAdapterEvent, srcList.size=${srcIdList.size}, forceNotify=$shouldForceNotify, dataSource=$dataSource")
        Logger2.i(TAG, "device_list_refresh handleDeviceListChanged- emit notifyAdapterEvent, srcList.size=${srcIdList.size}, forceNotify=$shouldForceNotify, deviceList.size=${deviceList.size}")
        // The adapter gets every srcId in one event, together with the force flag.
        notifyAdapterEvent.emitBy(
            Triple(srcIdList, System.currentTimeMillis(), shouldForceNotify)
        )
    }

    /**
     * Handle doorbell call.
     */
    // // Params: activity Activity?
    // // Params: extra Any?
    private fun handleDoorbellCall(activity: Activity?, extra: Any?) {
        // The extra must be a JSONObject; anything else, or a null activity, only logs.
        if (activity == null || extra == null || extra !is JSONObject) {
            Logger2.d(TAG, "DeviceListViewModel#handleDoorbellCall- no activity or arg")
            return
        }
        try {
            // optString yields an empty string when "deviceid" is absent, and that value is passed
            // on as is.
            val deviceId = extra.optString("deviceid")
            // A missing timestamp falls back to the current time.
            val time = extra.optLong("timestamp", System.currentTimeMillis())
            Logger2.d(TAG, "DeviceListViewModel#handleDoorbellCall- deviceId=$deviceId")
            CriticalLogWriter.append("收到门铃呼叫消息, deviceId=$deviceId")
            // Any Throwable from starting the call is logged, not rethrown.
            DoorbellCallHelper.startCallWithAnim(activity, deviceId, time)
        } catch (e: Throwable) {
            Logger2.e(TAG, "DeviceListViewModel#handleDoorbellCall- error", e)
        }
    }

    /**
     * Handle OneClick call v2.
     */
    // // Params: activity Activity?
    // // Params: extra Any?
    private fun handleOneClickCallV2(activity: Activity?, extra: Any?) {
        // Same guard as the doorbell call: a JSONObject extra and an activity are both needed.
        if (activity == null || extra == null || extra !is JSONObject) {
            Logger2.d(TAG, "DeviceListViewModel#handleOneClickCallV2- no activity or arg")
            return
        }
        try {
            val deviceId = extra.optString("deviceid")
            Logger2.d(TAG, "DeviceListViewModel#handleOneClickCallV2- deviceId=$deviceId")
            // Unlike the doorbell path, no timestamp is read or passed.
            OneClickCallHelper.startCallWithAnim(activity, deviceId)
        } catch (e: Throwable) {
            Logger2.e(TAG, "DeviceListViewModel#handleOneClickCallV2- error", e)
        }
    }

    private fun resetAdFlagByRefresh() {
        // Only the helper stored under "7" is reset; if none exists, nothing happens.
        val adHelper = adLoadHelperMap["7"]
        adHelper?.resetInformationFlowAdFlagWhenSuspend()
    }

    private fun resetInformationFlowAdFlagWhenSuspend() {
        // Runs on suspend for every helper created by initFloatAd.
        adLoadHelperMap.forEach {
            it.value.resetInformationFlowAdFlagWhenSuspend()
        }
    }

    // // Purpose: handleDoorbellSleepStateChange
    // // Params: event CameraEventListener.CameraEvent
    // // Params: extra Any?
    // // Params: eventDetail Map<String, String>?
    private fun handleDoorbellSleepStateChange(
        event: CameraEventListener.CameraEvent,
        extra: Any?,
        eventDetail: Map<String, String>?
    ) {
        // onCameraMessage routes only DoorbellSleepOn and DoorbellSleepOff here, and the extra is
        // read as MessageDoorbellActive.
        if (extra == null) return
        val message = extra as MessageDoorbellActive
        if (TextUtils.isEmpty(message.deviceId)) return
        Logger2.d(
            TAG,
            String.format("DoorbellSleep %s,action:%s", message.deviceId, event)
        )
        // The did is resolved with eventDetail; an unknown device ends the call with no change and
        // no refresh.
        val cameraInfo = DeviceManager.getInstance().getCameraInfoByDid(message.deviceId, eventDetail) ?: return

        // SleepOn sets the sleep flag and forces isOnline to false. SleepOff only clears the sleep
        // flag and leaves the online state as it was.
        val isSleep = event === CameraEventListener.CameraEvent.DoorbellSleepOn
        cameraInfo.isSleepOn = isSleep
        // 进入休眠状态需要将在线状态设置为false
        if (isSleep) cameraInfo.isOnline = false
        // The change is saved to DeviceManager before the row refresh, so the redraw reads the
        // updated info.
        DeviceManager.getInstance().saveCameraInfo(cameraInfo)

        Logger2.d(TAG, "DeviceListViewModel#handleDoorbellSleepStateChange- emit notifyAdapterEvent")
        // The refresh key is the message's deviceId.
        notifyAdapterEvent.emitBy(
            Triple(listOf(message.deviceId), System.currentTimeMillis(), false)
        )
    }

    // // Purpose: handleIotDeviceOperation
    // // Params: activity FragmentActivity
    // // Params: eventPreference EncryptPreference
    // // Params: extra Any?
    private fun handleIotDeviceOperation(
        activity: FragmentActivity,
        eventPreference: EncryptPreference,
        extra: Any?
    ) {
        try {
            // Parsing and all handling sit inside a try that catches Throwable, so malformed JSON
            // or a null extra is printed, not thrown.
            val wrapper = GsonUtils.fromJson(extra!!.toString(), IOTOperateWrapper::class.java)
            val gwMac = wrapper.mac
            // Adding and deleting a door latch both log on success, but only deletion sends the
            // "deleteDoorLock" broadcast with the mac.
            if ("success" == wrapper.operateInfo.result) {
                if (IotOperation.ADDDOORLACTH == IotOperation.fromOps(wrapper.operateInfo.ops) ||
                    IotOperation.DELDOORLACTH == IotOperation.fromOps(wrapper.operateInfo.ops)
                ) {
                    Logger2.i(TAG, "--------result onLock")
                    if (IotOperation.DELDOORLACTH == IotOperation.fromOps(wrapper.operateInfo.ops)) {
                        val intent = Intent().apply {
                            action = "deleteDoorLock"
                            putExtra("DoorLockMac", wrapper.mac)
                        }
                        activity.sendBroadcast(intent)
                    }
                }
            }
            // The gateway step needs type "1" and a success result. The first local gateway whose
            // mac matches, ignoring case, is updated and announced, and the loop then stops.
            if ("1" == wrapper.type && "success" == wrapper.operateInfo.result) {
                for (gw in IOTManager.getInstance().getLocalGateWayList()) {
                    if (gwMac.isNullOrEmpty() || !gwMac.equals(gw.gwMac, true)) {
                        continue
                    }
                    // DEFENCE sets defense to 0 and UNDEFENCE sets it to 1. Other ops leave it as
                    // is but still post the DataChangedEvent.
                    if (IotOperation.DEFENCE == IotOperation.fromOps(wrapper.operateInfo.ops)) {
                        gw.setDefense(0)
                    } else if (IotOperation.UNDEFENCE == IotOperation.fromOps(wrapper.operateInfo.ops)) {
                        gw.setDefense(1)
                    }
                    EventBus.getDefault().post(
                        DataChangedEvent(
                            12,
                            gw.gwMac
                        )
                    )
                    break
                }
                // The row refresh happens only when some listed srcId ends with the operation's
                // mac. The emitted key is that mac, not the srcId.
                var contain = false
                for (deviceItem in deviceList) {
                    if (deviceItem.cameraInfo.srcId.endsWith(wrapper.mac)) {
                        contain = true
                        break
                    }
                }
                if (!contain) return
                Logger2.d(TAG, "DeviceListViewModel#handleIotDeviceOperation- emit notifyAdapterEvent")
                notifyAdapterEvent.emitBy(
                    Triple(listOf(wrapper.mac), System.currentTimeMillis(), false)
                )
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    // // Purpose: 收到设备列表变化事件后刷新列表,Resume/滚动期间先缓存事件
    internal suspend fun notifyDeviceChange(
        activity: FragmentActivity?,
        cameraList: List<CameraInfo>?,
        dataSource: CameraListSource
    ) {
        // Rules applied in order: resume deferral, then scroll queueing, then the full refresh,
        // then source-specific follow-up work.
        Logger2.w(TAG, "【DevList】📥 notifyDeviceChange 被调用! dataSource=$dataSource, cameraList.size=${cameraList?.size}, isFragmentResuming=$isFragmentResuming, isScrollingFromView=$isScrollingFromView")
        Logger2.i(TAG, "device_list_refresh notifyDeviceChange- from $dataSource, cameraList.size=${cameraList?.size}")
        cameraList?.forEach {
            Logger2.d(TAG, "device_list_refresh notifyDeviceChange- received device: name=${it.name}, srcId=${it.srcId}, channelNo=${it.channelNo}")
        }
        // True only when nothing is shown yet and the event brings devices. Such a load skips the
        // resume deferral but not the scroll queue.
        val isFirstLoad = deviceList.isEmpty() && !cameraList.isNullOrEmpty()
        // While resuming, CACHE and DB events are held back once a non-cache load has succeeded.
        // All of them are stored, but onFragmentResumeEnd replays only the last one.
        if (isFragmentResuming &&
            (dataSource == CameraListSource.CACHE || dataSource == CameraListSource.DB) &&
            !isFirstLoad && hasLoadedSuccess
        ) {
            Logger2.w(TAG, "【DevList】⏰ Fragment正在Resume，延迟处理CACHE/DB事件避免抖动 (非首次加载 且 已加载过成功数据)")
            synchronized(pendingCacheEvents) {
                pendingCacheEvents.add(Pair(activity, cameraList))
            }
            return
        }
        if (isFirstLoad) {
            Logger2.w(TAG, "【DevList】✅ 首次数据加载，立即处理 $dataSource 数据，跳过防抖机制")
        }
        // At most one event per source is kept. For example, CACHE, SERVER, CACHE while scrolling
        // leaves [newest CACHE, SERVER].
        if (isScrollingFromView) {
            Logger2.w(TAG, "【DevList】⚠️ Fragment正在滚动，缓存数据更新事件，避免 updateDeviceList 竞态崩溃")
            synchronized(pendingDataUpdateEvents) {
                val index = pendingDataUpdateEvents.indexOfFirst { it.third == dataSource }
                if (index >= 0) {
                    pendingDataUpdateEvents[index] = Triple(activity, cameraList, dataSource)
                    Logger2.d(TAG, "【DevList】替换队列中已有的 $dataSource 事件")
                } else {
                    pendingDataUpdateEvents.add(Triple(activity, cameraList, dataSource))
                    Logger2.d(TAG, "【DevList】添加到待处理队列, 队列大小=${pendingDataUpdateEvents.size}")
                }
            }
            return
        }
        // Clears the loading indicator before rebuilding; it is cleared again at the end.
        loadingState.emitBy(Triple(false, null, System.currentTimeMillis()))
        if (dataSource != CameraListSource.CACHE && dataSource != CameraListSource.DB) {
            hasLoadedSuccess = true
        }
        // Rebuilds from DeviceManager's current cameras and emits the adapter refresh.
        handleDeviceListChanged(dataSource)
        // New DeviceItems need the stored LAN result, if any, applied again.
        updateCameraLanIp()
        // Weather and the update check run only for server data. The member checkAllDeviceUpdate
        // called here is throttled to once per two minutes.
        if (dataSource == CameraListSource.SERVER) {
            updateWeather()
            viewModelScope.launch(Dispatchers.Default) {
                checkOldP2pDevice(cameraList)
                checkAllDeviceUpdate()
            }
        }
        if (dataSource == CameraListSource.SERVER || dataSource == CameraListSource.DB) {
            val allCameraInfos = DeviceManager.getInstance().getCameraInfos()
            viewModelScope.launch(Dispatchers.Default) {
                // Passes DeviceManager's full list, falling back to the event's list and then to
                // an empty list when DeviceManager returns null.
                notifyDeviceChange6(this@DeviceListViewModel, allCameraInfos, allCameraInfos ?: cameraList ?: emptyList())
            }
            // Configs are forced for SERVER data. DB data respects the five-minute cache.
            fetchAllDeviceConfigs(cameraList, dataSource == CameraListSource.SERVER)
        }
        // Pending push notifications are checked only for SERVER or CACHE data with an activity,
        // so the device the push targets exists in the list.
        if ((dataSource == CameraListSource.SERVER || dataSource == CameraListSource.CACHE) && activity != null) {
            val intent = activity.intent
            if (intent != null) {
                // hasPendingNotification is cleared whether the intent was handled or not. A
                // failure is only logged when a notification was pending.
                if (NotificationHandler.checkNotify(activity, intent, false)) {
                    Logger2.d(TAG, "push_handle 推送通知已处理，跳转到直播回放")
                    hasPendingNotification = false
                } else if (hasPendingNotification) {
                    Logger2.v(TAG, "push_handle 推送通知处理失败，设备可能不存在")
                    hasPendingNotification = false
                }
            }
        }
        // Time album data and the statistics step follow each list load that got this far,
        // whatever its source.
        TimeAlbumRepo.updateAll()
        StatisticUtils.setTime(StatisticUtils.OperationType.GetCameraList, StatisticUtils.OperationStep.Step2)
        loadingState.emitBy(Triple(false, null, System.currentTimeMillis()))
    }

    // // Purpose: 分发设备消息,通用消息交给CameraMessageHandler处理
    internal fun onCameraMessage(
        activity: FragmentActivity?,
        event: CameraEventListener.CameraEvent?,
        extra: Any?,
        extraMap: Map<String, String>?
    ) {
        // A null event is ignored.
        if (event == null) return
        // Messages the common handler consumes stop here and are not handled below.
        if (CameraMessageHandler.handleCommonMessage(activity, event, extra, extraMap)) return
        Logger2.d(TAG, "DeviceListViewModel#onCameraMessage- type=$event, arg is ${extra?.javaClass} value=$extra, extraMap=$extraMap")
        when (event) {
            CameraEventListener.CameraEvent.IotDeviceOperation -> {
                if (activity != null) {
                    // IoT handling runs on the UI thread and needs the activity; with no activity
                    // the event is dropped.
                    activity.runOnUiThread {
                        handleIotDeviceOperation(activity, preferences, extra)
                    }
                }
            }
            CameraEventListener.CameraEvent.DoorbellSleepOn,
            CameraEventListener.CameraEvent.DoorbellSleepOff -> handleDoorbellSleepStateChange(event, extra, extraMap)
            CameraEventListener.CameraEvent.doorbellCall -> handleDoorbellCall(activity, extra)
            CameraEventListener.CameraEvent.oneClickCallV2,
            CameraEventListener.CameraEvent.videoCall -> handleOneClickCallV2(activity, extra)
            else -> {}
        }
    }

    // // Purpose: 设备上线处理,升级中的唤醒型设备10秒内上线不处理
    internal fun onDeviceOnLine(activity: FragmentActivity?, device: CameraInfo, extra: Any?) {
        // Only MessageOnline extras are handled; other payloads change nothing.
        if (extra != null && extra is MessageOnline) {
            if (CameraCapabilityUtils.isSupportWakeUpType(device) && CameraCapabilityUtils.getUpdateStartTime(device) != -1L) {
                Logger2.d(
                    TAG,
                    "onDeviceOnLine DeviceUpdate device.isSupportWakeUpType() is ${CameraCapabilityUtils.isSupportWakeUpType(device)}, device.getUpdateStartTime() is ${CameraCapabilityUtils.getUpdateStartTime(device)}"
                )
                // For a wake-up device that is being updated, the gap is the message time minus
                // the update start time. For example, start 1000000 and message 1008000 gives
                // 8000, which is below 10000 and ignored; 1012000 is handled.
                val timeDiff = extra.timeStamp.toLong() - CameraCapabilityUtils.getUpdateStartTime(device)
                Logger2.d(TAG, "onDeviceOnLine DeviceUpdate timeDiff is $timeDiff")
                if (timeDiff < 10000L) {
                    Logger2.d(TAG, "onDeviceOnLine DeviceUpdate return")
                    return
                }
            }
            if (activity == null) {
                Logger2.d(TAG, "onDeviceOnLine, activity == null")
            }
            // The update runs in the activity's lifecycleScope on Main, so with no activity the
            // device info is not updated.
            activity?.lifecycleScope?.launch(Dispatchers.Main) {
                updateCameraInfo(device)
            }
        }
    }

    private fun onGetCameraListError(activity: FragmentActivity?, errorCode: Long) {
        Logger2.d(TAG, "DeviceListViewModel#onGetCameraListError- $errorCode")
        // Ends the loading indicator for every error code.
        loadingState.emitBy(Triple(false, null, System.currentTimeMillis()))
        // A finishing or destroyed activity gets no token handling or event log.
        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
            val token = CloudManager.getInstance().token
            val cloudManager = CloudManager.getInstance()
            val accountInfo = CloudManager.getInstance().accountInfo
            Logger2.d(TAG, "getCameraListError token:${if (token.isNullOrEmpty()) "" else "***"}，$cloudManager,$accountInfo")
            // // Purpose: token失效时退回登录页
            if (160079999999L == errorCode) {
                CameraMessageHandler.quitToLoginPageWhenTokenInvalid(activity, preferences)
                return
            }
            // Every other error code is logged as an event and followed by a token check on Main.
            CLGPManager.getInstance().send("eventLog", CLGPBaseProperty(), "CameraListError", "Error-$errorCode", "Event")
            activity.lifecycleScope.launch(GlobalDispatchers.Main) {
                ASCManager.checkToken(activity)
            }
        }
    }

    // // Purpose: updateDeviceList
    // // Params: newDeviceList List<CameraInfo>
    // // Note: 按 srcId-channelNo 去重后整体替换设备列表
    private fun updateDeviceList(newDeviceList: List<CameraInfo>) {
        Logger2.d(TAG, "device_list_refresh updateDeviceList- 开始更新, newDeviceList.size=${newDeviceList.size}, current deviceList.size=${deviceList.size}")

        val oldSize = deviceList.size
        val newSize = newDeviceList.size

        val list = ArrayList<DeviceItem>()
        val filteredMap = HashMap<String, DeviceItem>()

        val cameraSet = HashSet<String>()
        val uniqueDevices = ArrayList<CameraInfo>()

        // Duplicates are found by srcId plus channelNo, and the first one wins. For example, two
        // entries "abc" with channelNo -1 leave one.
        for (camera in newDeviceList) {
            val id = camera.srcId + "-" + camera.channelNo
            if (cameraSet.add(id)) {
                uniqueDevices.add(camera)
            }
        }

        for (sourceId in uniqueDevices) {
            // Each rebuild creates new DeviceItem objects, so items held from before are no longer
            // in the list or maps.
            val deviceItem = DeviceItem(sourceId)
            list.add(deviceItem)
            // The map is keyed by srcId alone. If two kept entries share a srcId with different
            // channelNo, the map points to the later one while the list holds both.
            filteredMap[sourceId.srcId] = deviceItem
        }

        // The list and both maps are replaced together under the deviceList lock, so readers
        // holding that lock see the three in step.
        synchronized(deviceList) {
            deviceList.clear()
            deviceList.addAll(list)
            deviceMap.clear()
            deviceMap.putAll(filteredMap)
            deviceMapConcurrent.clear()
            deviceMapConcurrent.putAll(filteredMap)
        }

        // // Purpose: 仅当设备数量从0变为非0或从非0变为0时才刷新header
        if ((oldSize == 0 && newSize > 0) || (oldSize > 0 && newSize == 0)) {
            Logger2.i(TAG, "device_list_refresh updateDeviceList- 设备数量从 $oldSize 变为 $newSize，刷新Header")
            refreshRecyclerHeaderList()
        } else {
            Logger2.d(TAG, "device_list_refresh updateDeviceList- 设备数量未变化（$oldSize -> $newSize），跳过Header刷新")
        }

        Logger2.i(TAG, "device_list_refresh updateDeviceList- 更新完成, oldSize=$oldSize, newSize=${deviceList.size}, deviceList引用=${System.identityHashCode(deviceList)}")

        // // Purpose: 打印更新后的设备列表信息
        deviceList.forEachIndexed { index, item ->
            Logger2.d(TAG, "device_list_refresh updateDeviceList- [$index] name=${item.cameraInfo.name}, srcId=${item.cameraInfo.srcId}")
        }
    }

    // // Purpose: updateRelayIp - 联网时尝试更新中继IP,最多 times 次,每次间隔200ms
    // // Params: times Int = 3
    internal suspend fun updateRelayIp(times: Int = 3) {
        // Runs updateRelayIp on the IO dispatcher and returns its Boolean.
        val request: suspend () -> Boolean = {
            withContext(GlobalDispatchers.IO) {
                ConnectionManager.getInstance().updateRelayIp()
            }
        }
        var index = 0
        // Each attempt waits 200ms first and is skipped while offline; the loop stops at the first
        // true. For example, times=3 with no success takes about 600ms plus request time, and
        // times=0 does nothing.
        while (index < times) {
            delay(200)
            if (NetworkManager.isNetworkConnected() && request()) {
                break
            }
            index++
        }
    }

    /**
     * Accept share code.
     */
    // // Params: code String
    // // Params: then Function1<Int,Unit> - 返回码,无响应时为-1
    fun acceptShareCode(code: String, then: (Int) -> Unit) {
        // The callback gets the response code, or -1 when there is no response.
        Privarex.getInstance().acceptShare(code, clCallBack<BaseResponse> {
            then(it?.code ?: -1)
        })
    }

    /**
     * Check share code.
     */
    // // Params: code String
    // // Params: then Function1<Int,Unit> - 返回码,无响应时为-1
    fun checkShareCode(code: String, then: (Int) -> Unit) {
        Privarex.getInstance().checkShare(code, clCallBack<BaseResponse> {
            then(it?.code ?: -1)
        })
    }

    /**
     * Add a device.
     * @param cameraInfo Device info.
     */
    fun addDevice(cameraInfo: CameraInfo) {
        Logger2.d(TAG, "device_mgmt_add 添加设备: ${cameraInfo.name}-${cameraInfo.srcId}")
        // A device already in deviceMap is not added again. It is moved to the front and refreshed
        // instead.
        val exist = deviceMap[cameraInfo.srcId]
        if (exist != null) {
            // // Purpose: 已存在则移到首位
            val index = deviceList.indexOf(exist)
            if (index > 0) {
                deviceList.remove(exist)
                deviceList.add(0, exist)
                // // Purpose: Move device in db.
                DeviceManager.getInstance().moveCameraInfo(
                    IPCamApplication.getContext().contentResolver,
                    index,
                    0
                )
            }
            // A null srcId list with force true asks for a full redraw, even when the order did
            // not change.
            notifyAdapterEvent.emitBy(
                Triple(null, System.currentTimeMillis(), true)
            )

            fetchDeviceConfig(cameraInfo)
            return
        }

        // A new device gets a new DeviceItem; the other lists are not rebuilt.
        val item = DeviceItem(cameraInfo)
        // With an empty list a full forced redraw is emitted instead of an insert, since the
        // adapter had no rows to insert among.
        if (deviceList.isEmpty()) {
            // // Purpose: 列表为空，直接添加并通知全列表刷新
            deviceList.add(item)
            deviceMap[cameraInfo.srcId] = item
            deviceMapConcurrent[cameraInfo.srcId] = item

            val srcIdList = null

            notifyAdapterEvent.emitBy(
                Triple(srcIdList, System.currentTimeMillis(), true)
            )
        } else {
            // // Purpose: 在首位添加并通知局部添加
            synchronized(deviceList) {
                // The insert and the deviceMap write share the deviceList lock;
                // deviceMapConcurrent is written just after.
                deviceList.add(0, item)
                deviceMap[cameraInfo.srcId] = item
            }
            deviceMapConcurrent[cameraInfo.srcId] = item

            // // Purpose: 更新数据库
            DeviceManager.getInstance().moveCameraInfo(
                IPCamApplication.getContext().contentResolver,
                deviceList.size - 1,  // 从末尾
                0                      // 到首位
            )

            // Position 0 with true tells the adapter to insert one row at the top.
            notifyAdapterAddOrRemoveEvent.emitBy(
                Pair(0, true)
            )
        }

        // // Purpose: 添加设备后立即获取一次设备配置
        fetchDeviceConfig(cameraInfo)
    }

    /**
     * // Purpose: 添加设备到StateFlow(协程版本)
     * // Params: cameraInfo 要添加的设备信息
     */
    fun addDeviceWithStateFlow(cameraInfo: CameraInfo) {
        // Only the StateFlow changes; deviceList and the maps stay as they are.
        viewModelScope.launch(Dispatchers.Default) {
            val currentDevices = getCurrentDeviceList()
            // The device is prepended only if its srcId is not already in the snapshot; otherwise
            // nothing is emitted.
            if (currentDevices.none { it.cameraInfo.srcId == cameraInfo.srcId }) {
                _deviceListState.emit(DeviceListState.Success(listOf(DeviceItem(cameraInfo)) + currentDevices))
            }
        }
    }

    // // Purpose: bindDeviceEvent - 订阅设备相关事件
    // // Params: activity FragmentActivity?
    fun bindDeviceEvent(activity: FragmentActivity?) {
        // Each call starts a new set of collectors in viewModelScope. Calling it twice makes every
        // event handled twice, and the given activity stays referenced until the ViewModel is
        // cleared.
        DeviceEventDispatcher.notifyDeviceChangeEvent.collect(viewModelScope) { pair ->
            Logger2.d(TAG, "bindDeviceEvent-notifyDeviceChangeEvent- ${pair.second}, ${pair.first}")
            // An event with a null source skips notifyDeviceChange, but the StateFlow sync below
            // still runs.
            pair.second?.let { notifyDeviceChange(activity, pair.first, it) }

            // // Purpose: 异步同步设备列表到StateFlow,不阻塞事件流
            globalIOScope.launch {
                emitDeviceListState()
            }
        }
        // Camera messages are handled on Main, one coroutine per message.
        DeviceEventDispatcher.cameraMessageEvent.collect(viewModelScope) { triple ->
            viewModelScope.launch(Dispatchers.Main) {
                onCameraMessage(activity, triple.first, triple.second, triple.third)
            }
        }
        // Only main devices (channelNo < 0) reach the online and offline handlers.
        DeviceEventDispatcher.onLineEvent.filter { it.first.channelNo < 0 }.collect(viewModelScope) { pair ->
            viewModelScope.launch(Dispatchers.Main) {
                onDeviceOnLine(activity, pair.first, pair.second)
            }
        }
        // Offline events update the item directly in the collector's context, without switching to
        // Main.
        DeviceEventDispatcher.offLineEvent.filter { it.first.channelNo < 0 }.collect(viewModelScope) { pair ->
            updateCameraInfo(pair.first)
        }
        // Turn-on and turn-off events use the same row update, again for main devices only.
        DeviceEventDispatcher.turnOnEvent.filter { it.channelNo < 0 }.collect(viewModelScope) { updateCameraInfo(it) }
        DeviceEventDispatcher.turnOffEvent.filter { it.channelNo < 0 }.collect(viewModelScope) { updateCameraInfo(it) }
        DeviceEventDispatcher.addDeviceEvent.collect(viewModelScope) { srcId ->
            Logger2.d(TAG, "DeviceListViewModel#bindDeviceEvent- collect addDeviceEvent $srcId")
            // An empty srcId is ignored. The lookup uses channel Int.MIN_VALUE and keeps only main
            // devices.
            srcId.takeIf { !TextUtils.isEmpty(it) }?.let {
                DeviceManager.getInstance()
                    .getCameraInfo(it, Int.MIN_VALUE)
                    ?.takeIf { cameraInfo -> cameraInfo.channelNo < 0 }
                    ?.let { cameraInfo ->
                        val deviceItem = findDeviceItem(cameraInfo.srcId)
                        // A known device just gets its CameraInfo replaced; no adapter event is
                        // emitted for it.
                        if (deviceItem == null) {
                            addDevice(cameraInfo)
                        } else {
                            deviceItem.cameraInfo = cameraInfo
                        }
                    }
            }
        }
        // Removes the row, then deletes the device's SD card format error flag from preferences.
        DeviceEventDispatcher.removeDeviceEvent.collect(viewModelScope) { srcId ->
            removeDevice(srcId.first)
            clearDeviceLocalConfig(srcId.first)
        }
        DeviceEventDispatcher.serviceChangeEvent.collect(viewModelScope) {
            updateCameraInfo(it)
        }
        // The active sub-device count is stored as a string on the existing item; unknown ids are
        // ignored.
        DeviceEventDispatcher.updateSubDeviceCountEvent.collect(viewModelScope) {
            val activeCount = it.second
            it.first?.let { id ->
                findDeviceItem(id)?.let { deviceItem ->
                    deviceItem.cameraInfo.setHadAddSubRelays("$activeCount")
                }
            }
        }
        DeviceEventDispatcher.getCameraListErrorEvent.collect(viewModelScope) {
            onGetCameraListError(activity, it)
        }
    }

    // // Purpose: 检查所有设备的升级状态,两分钟内只检查一次
    fun checkAllDeviceUpdate() {
        // Runs at most once per 120000ms. For example, last run at 0 means a call at 90000 returns
        // and one at 130000 proceeds.
        if (System.currentTimeMillis() - lastCheckUpdateTime < 120000L) {
            Logger2.d(TAG, "DeviceListViewModel#checkDeviceUpdate too near")
            return
        }
        // The time is recorded even when the list is empty and no check is launched.
        lastCheckUpdateTime = System.currentTimeMillis()
        Logger2.d(TAG, "DeviceListViewModel#checkDeviceUpdate start")
        DeviceUpdateManager.clearCheckUpdateRetryMap()
        val srcIdList = deviceList.map { it.cameraInfo.srcId }
        if (srcIdList.isNotEmpty()) {
            viewModelScope.launch(Dispatchers.Default) {
                // Calls the imported top-level check with a copy of the srcIds, so later list
                // changes do not affect it.
                checkAllDeviceUpdate(ArrayList(srcIdList))
            }
        }
    }

    /**
     * Check user token.
     */
    // // Params: activity FragmentActivity
    fun checkUserToken(activity: FragmentActivity) {
        ASCManager.checkToken(activity)
    }

    // // Purpose: clearDeviceConfigCache
    fun clearDeviceConfigCache() {
        // The next fetchAllDeviceConfigs call then fetches every device again.
        fetchedConfigDevices.clear()
        Logger2.i(TAG, "data_load 设备配置缓存已清除")
    }

    /**
     * // Purpose: 清除指定设备的本地配置
     * // Params: srcId 设备ID
     */
    fun clearDeviceLocalConfig(srcId: String) {
        // Removes only the SD card format error flag for this srcId, then commits.
        preferences.remove(LiveFragment.getSDCardFormatErrorFlagKey(srcId))
        preferences.commit()
    }

    // // Purpose: findDeviceItem
    // // Params: srcId String
    // // Return: DeviceItem?
    fun findDeviceItem(srcId: String): DeviceItem? {
        // Reads deviceMapConcurrent, so callers on any thread need no lock.
        return deviceMapConcurrent[srcId]
    }

    /**
     * // Purpose: 根据srcId获取adapter position
     * // Params: srcId 设备ID
     * // Return: Int - adapter position,从0开始,如果不存在返回-1
     */
    fun getAdapterPositionBySrcId(srcId: String): Int {
        synchronized(deviceList) {
            // A missing srcId gives a null item and indexOf returns -1. The result is an index
            // within deviceList.
            val item = deviceMap[srcId]
            return deviceList.indexOf(item)
        }
    }

    /**
     * // Purpose: 获取当前设备列表(优先从StateFlow)
     * // Return: List<DeviceItem> 设备列表快照
     */
    fun getCurrentDeviceList(): List<DeviceItem> {
        // A Success snapshot can differ from deviceList; for example, after addDeviceWithStateFlow
        // only the snapshot has the new device.
        val currentState = _deviceListState.value
        return when (currentState) {
            is DeviceListState.Success -> currentState.devices
            else -> synchronized(deviceList) { deviceList.toList() }
        }
    }

    /**
     * Get device head data.
     */
    // // Return: ArrayList<Header>
    fun getHeadData(fragment: Fragment? = null): ArrayList<Header> {
        // Also emits the new list on recyclerHeaderList, like any other header rebuild.
        return refreshRecyclerHeaderList(fragment, false)
    }

    /**
     * // Purpose: 刷新网络错误状态
     * // Params: isConnected 是否联网,为null时查询当前网络状态
     */
    fun refreshNetworkStatus(isConnected: Boolean? = null) {
        // Passing a value skips the network query, as the network listener does with its own
        // connected flag.
        val isOffLine = if (isConnected != null) {
            !isConnected
        } else {
            !NetworkManager.isNetworkConnected()
        }
        networkErrorState.emitBy(isOffLine)
    }

    /**
     * Steps run in order: packages from the network, free service offers, per-camera status on
     * Default, then the splash ad update check.
     */
    internal suspend fun refreshValueAddedInfo(cameraInfoList: List<CameraInfo>) {
        // 刷新增值服务信息（套餐信息）: the packages are read from the cloud first
        ServicePackageManager.refreshFromNetwork(cameraInfoList, AppSetting.USE_JUHUIYAN)
        // A device that may take a free service is offered it (once) on the list.
        cameraInfoList.filter { camera -> ServicePackageManager.getFreeServicePackages(camera.srcId).any { it.second } }
            .forEach { GetFreeServiceDialog.notifyShowFreeServiceDialog(it.srcId) }
        Logger2.a(TAG, "data_load refreshValueAddedInfo 完成，等待 ServicePackageManager 触发自动刷新")
        withContext(Dispatchers.Default) {
            // A failure for one camera is logged and the loop moves on to the next camera.
            cameraInfoList.forEach { camera ->
                try {
                    CameraInfoHelper.updateServiceStatus(camera)
                    // // Purpose: 只为主摄像头(channelNo < 0)加载IOT激活信息
                    if (camera.channelNo < 0 && camera.isIOTDevice) {
                        CameraInfoHelper.updateIotActivations(camera)
                    }
                } catch (e: Exception) {
                    Logger2.e(TAG, "update service status failed: ${e.message}", e)
                }
            }
        }
        // 检查广告更新
        SplashAdsPresenter.checkUpdateAsync()
    }

    /**
     * // Purpose: 从服务器刷新设备列表
     */
    fun refreshDeviceList() {
        Logger2.i(TAG, "【DevList】========== refreshDeviceList 开始 ==========")
        Logger2.i(TAG, "【DevList】数据源: SERVER (服务器)")
        Logger2.i(TAG, "device_list_refresh refreshDeviceList- 开始从服务器刷新设备列表")
        // Capability data is cleared before the server request so that later reads fetch it again.
        CameraCapabilityUtils.clearCache()
        refreshNetworkStatus()
        // Only the "7" ad helper is reset on a manual refresh.
        resetAdFlagByRefresh()
            // Business builds pass the account userId, while other builds pass an empty string. No
            // list is returned here; the request is only started.
            if (AppSetting.IS_BUSINESS_VERSION) {
                Logger2.d(TAG, "device_list_refresh refreshDeviceList- refresh as business, userId=${CloudManager.getInstance().accountInfo.userId}")
                DeviceManager.getInstance().refreshCameraList(
                    DeviceManager.DataSourceType.TYPE_SERVER,
                    CloudManager.getInstance().accountInfo.userId,
                    System.currentTimeMillis()
                )
            } else {
                Logger2.d(TAG, "device_list_refresh refreshDeviceList- refresh as normal")
                DeviceManager.getInstance().refreshCameraList(
                    DeviceManager.DataSourceType.TYPE_SERVER,
                    "",
                    System.currentTimeMillis()
                )
        }
    }

    // // Purpose: refreshRecyclerFooterList - 重新计算Footer,和当前不同时才发送
    fun refreshRecyclerFooterList(): Job {
        // Runs on IO and holds the deviceList lock while building and comparing. The returned Job
        // lets callers wait for the emit.
        return this.viewModelScope.launch(GlobalDispatchers.IO) {
            synchronized(deviceList) {
                val cameraInfoList = deviceList.toList().map {
                    it.cameraInfo
                }
                val newFooterList = ArrayList<Footer>()

                // Footer order: time album, information-flow ad, spacer, then guide and add-new.
                // For example, one device with no album or ad on an app-store build with a header
                // guide gives [guide, addNew].
                if (TimeAlbumRepo.isInitialized() && cameraInfoList.any { it.hasAvailableTimeAlbumService() }) {
                    newFooterList.add(FooterTimeAlbumViewBinder())
                }

                // // Purpose: 添加信息流广告
                if (cameraInfoList.isNotEmpty()) {
                    adLoadHelperMap["6"]?.getAdView()?.let {
                        newFooterList.add(FooterInformationFlowAdViewBinder(it.getView()))
                        // The helper is marked attached as soon as its view goes into the footer
                        // list, before anything is emitted.
                        it.markAttached()
                    }
                }
                if (cameraInfoList.size > 1) {
                    newFooterList.add(footerEmptyViewBinder)
                }

                if (cameraInfoList.isNotEmpty() && AppSetting.isForAppStore && ThemeConfig.hasHeaderGuide()) {
                    newFooterList.add(headerGuideViewBinder)
                    newFooterList.add(headerAddNewViewBinder)
                }
                val currentFooterList = recyclerFooterList.value
                synchronized(currentFooterList) {
                    // A new list is emitted only if its size or any element differs from the
                    // current one, compared element by element in order.
                    if (currentFooterList.size == newFooterList.size) {
                        var isSame = true
                        for ((index, item) in currentFooterList.withIndex()) {
                            if (item != newFooterList[index]) {
                                Logger2.d(
                                    TAG,
                                    "DeviceListViewModel#refreshRecyclerFooterList- " +
                                            "$item 和 ${newFooterList[index]} 不相同"
                                )
                                isSame = false
                                break
                            }
                        }
                        if (isSame) {
                            Logger2.d(
                                TAG,
                                "DeviceListViewModel#refreshRecyclerFooterList- 相同的Footer，没必要再刷一次了"
                            )
                            return@launch
                        }
                    }
                    Logger2.d(TAG, "DeviceListViewModel#refreshRecyclerFooterList- 刷新Footer $newFooterList")
                    // A new ArrayList is emitted, so StateFlow sees a different value even when
                    // the old list was changed in place.
                    recyclerFooterList.emitBy(newFooterList)
                }
            }
        }
    }

    /**
     * // Purpose: 重新计算Header列表并发送
     * @return 新的Header列表
     */
    fun refreshRecyclerHeaderList(fragment: Fragment? = null, fetchNetwork: Boolean = true): ArrayList<Header> {
        // Runs on the caller's thread. Order: weather, top name, functions, banner, network error,
        // then guide and add-new when the list is empty.
        Logger2.d(TAG, "DeviceListViewModel#refreshRecyclerHeaderSet")
        val newHeaderList = ArrayList<Header>()
        ThemeConfig.apply {
            if (hasDeviceTopWeather()) {
                newHeaderList.add(headerWeatherViewBinder)
            }
            if (hasDeviceTopName()) {
                if (fragment != null) {
                    val viewBinder = headerTopViewBinder ?: HeaderTopViewBinder(fragment.arguments).also {
                        headerTopViewBinder = it
                    }
                    newHeaderList.add(viewBinder)
                } else {
                    // Without a fragment, the top and banner binders are included only if an
                    // earlier call with a fragment created them.
                    headerTopViewBinder?.let { newHeaderList.add(it) }
                }
            }
            newHeaderList.add(headerFunctionViewBinder)

            if (fragment != null) {
                val viewBinder = headerBannerViewBinder ?: HeaderBannerViewBinder(fragment.requireActivity()).also {
                    headerBannerViewBinder = it
                }
                newHeaderList.add(viewBinder)
            } else {
                headerBannerViewBinder?.let { newHeaderList.add(it) }
            }
        }

        // Reads the last networkErrorState value; refreshNetworkStatus alone does not rebuild
        // headers.
        if (networkErrorState.value) {
            newHeaderList.add(networkErrorViewBinder)
        }
        if (deviceList.isEmpty()) {
            newHeaderList.add(headerGuideViewBinder)
            newHeaderList.add(headerAddNewViewBinder)
        } else {
            // Guide rows are removed in place from the current list when devices exist.
            recyclerHeaderList.value.remove(headerGuideViewBinder)
            recyclerHeaderList.value.remove(headerAddNewViewBinder)
        }
        // The current list is emptied in place before the new one is emitted, so anyone still
        // holding it sees an empty list.
        recyclerHeaderList.value.clear()
        recyclerHeaderList.emitBy(newHeaderList)
        return newHeaderList
    }

    /**
     * // Purpose: 刷新可见设备的配置
     * // Params: visibleSrcIds 当前可见设备的srcId列表
     */
    fun refreshVisibleDeviceConfigs(visibleSrcIds: List<String>) {
        if (visibleSrcIds.isEmpty()) {
            Logger2.d(TAG, "data_load 可见设备列表为空，跳过刷新配置")
            return
        }

        // // Purpose: 在协程中异步处理,避免阻塞主线程
        viewModelScope.launch(Dispatchers.Default) {
            // Every visible srcId is fetched regardless of fetchedConfigDevices; ids not in the
            // map are skipped.
            visibleSrcIds.forEach { srcId ->
                val cameraInfo = findDeviceItem(srcId)?.cameraInfo ?: return@forEach
                if (fetchDeviceConfigInternal(cameraInfo)) {
                    fetchedConfigDevices[srcId] = System.currentTimeMillis()
                    notifyAdapterEvent.emitBy(
                        Triple(listOf(srcId), System.currentTimeMillis(), false)
                    )
                }
            }
        }
    }

    /**
     * // Purpose: 移除设备(协程版本)
     * // Params: srcId 要移除的设备srcId
     */
    fun removeDeviceWithStateFlow(srcId: String) {
        // Only the StateFlow snapshot loses the device; deviceList keeps it.
        viewModelScope.launch(Dispatchers.Default) {
            _deviceListState.emit(
                DeviceListState.Success(getCurrentDeviceList().filter { it.cameraInfo.srcId != srcId })
            )
        }
    }

    // // Purpose: removeDevice
    // // Params: srcId String
    fun removeDevice(srcId: String) {
        Logger2.d(TAG, "device_mgmt_remove 移除设备: $srcId")
        // Unknown srcIds are ignored.
        findDeviceItem(srcId)?.let {
            // The index is taken before removal, so the event names the row's old position.
            val index = deviceList.indexOf(it)
            deviceList.remove(it)
            deviceMap.remove(srcId)
            deviceMapConcurrent.remove(srcId)

            // When the last device goes, a full forced redraw replaces the single-row removal.
            if (deviceList.isEmpty()) {
                // // Purpose: 列表变空时全量刷新
                val srcIdList = null
                notifyAdapterEvent.emitBy(
                    Triple(srcIdList, System.currentTimeMillis(), true)
                )
            } else {
                // // Purpose: 其他情况局部移除
                notifyAdapterAddOrRemoveEvent.emitBy(
                    Pair(index, false)
                )
            }
        }
    }

    fun searchLanDevice() {
    }

    // // Purpose: 保存局域网搜索结果的副本并更新设备的局域网地址
    private fun onLanDeviceSearched(result: LanDeviceResult?) {
        Logger2.d(TAG, "DeviceListViewModel#searchLanDevice- $result")
        Logger2.i(TAG, "LanManager onResponse:$result")
        if (result?.DevInfoList != null) {
            val lanDeviceResult = LanDeviceResult()
            lanDeviceResult.DevInfoList = ArrayList()
            lanDeviceResult.DevInfoList.addAll(result.DevInfoList)
            lanDeviceResult.ip = result.ip
            lanResult = lanDeviceResult
            updateCameraLanIp()
        }
    }

    // // Purpose: updateCamera
    // // Params: srcId String?
    fun updateCamera(srcId: String?) {
        // Null or unknown srcIds return; only main devices are updated and refreshed.
        srcId ?: return
        val deviceItem = findDeviceItem(srcId) ?: return
        deviceItem.cameraInfo?.takeIf { it.channelNo < 0 }?.let { cameraInfo ->
            DeviceUpdateManager.updateCamera(cameraInfo)
            Logger2.d(TAG, "DeviceListViewModel#updateCamera- emit notifyAdapterEvent")
            notifyAdapterEvent.emitBy(
                Triple(listOf(cameraInfo.srcId), System.currentTimeMillis(), false)
            )
        }
    }

    // // Purpose: updateCameraInfo
    // // Params: cameraInfo CameraInfo
    fun updateCameraInfo(cameraInfo: CameraInfo) {
        // Only main, non-sub devices already in the map are updated. The item keeps its identity
        // and gets the new CameraInfo.
        findDeviceItem(cameraInfo.srcId)?.takeIf { cameraInfo.channelNo < 0 }
            ?.takeIf { !cameraInfo.isSubDevice }?.let { deviceItem ->
                deviceItem.cameraInfo = cameraInfo
                //局部通知刷新 Item
                Logger2.d(TAG, "updateCameraInfo 发射局部刷新事件: ${cameraInfo.srcId}")
                notifyAdapterEvent.emitBy(
                    Triple(listOf(cameraInfo.srcId), System.currentTimeMillis(), false)
                )
            }
    }

    // // Purpose: 将局域网搜索结果中的IP和端口同步到匹配的设备
    @Synchronized
    fun updateCameraLanIp() {
        // Marked @Synchronized, so calls from handleDeviceListChanged and others run one at a
        // time. It returns at once when no result is stored.
        val lanResult = this.lanResult?.takeIf { it.DevInfoList != null } ?: return
        var hasChecked = false
        for (device in lanResult.DevInfoList) {
            for (deviceItem in deviceList) {
                val cameraInfo = deviceItem.cameraInfo
                // A device matches when its srcId ends with the LAN entry's mac, ignoring case.
                // Every match gets the result's single ip and that entry's port.
                if (cameraInfo.srcId.endsWith(device.mac, true)) {
                    Logger2.i(TAG, "updateLanIPAndPort")
                    cameraInfo.lanIP = lanResult.ip
                    cameraInfo.lanPort = device.MainStreamCmdPort
                    ConnectionManager.getInstance().updateLanIpAndPort(
                        cameraInfo.srcId,
                        cameraInfo.shareId,
                        cameraInfo.lanIP,
                        cameraInfo.lanPort,
                        cameraInfo.channelNo
                    )
                }
                // Set once any device item has been visited, so the stored result is cleared even
                // if no mac matched; with an empty deviceList it is kept for a later call.
                hasChecked = true
            }
        }
        if (hasChecked) {
            this.lanResult = null
        }
    }

    // // Purpose: 通知UI刷新指定设备
    fun updateDeviceListItem(srcIdList: List<String>) {
        Logger2.d(TAG, "DeviceListViewModel#updateDeviceListItem- emit notifyAdapterEvent")
        // Non-forced refresh for the given srcIds only.
        notifyAdapterEvent.emitBy(Triple(srcIdList, System.currentTimeMillis(), false))
    }

    // // Purpose: 用新的设备列表更新StateFlow
    fun updateDeviceListWithStateFlow(cameraInfoList: List<CameraInfo>) {
        viewModelScope.launch(Dispatchers.Default) {
            // Replaces the snapshot with new DeviceItems; deviceList is not touched.
            _deviceListState.emit(DeviceListState.Success(cameraInfoList.map { DeviceItem(it) }))
        }
    }

    // // Purpose: 用 updater 更新指定设备并发送到StateFlow
    fun updateDeviceStatusWithStateFlow(srcId: String, updater: (DeviceItem) -> DeviceItem) {
        viewModelScope.launch(Dispatchers.Default) {
            // updater replaces each item with a matching srcId; all others pass through unchanged.
            val devices = getCurrentDeviceList().map {
                if (it.cameraInfo.srcId == srcId) updater(it) else it
            }
            _deviceListState.emit(DeviceListState.Success(devices))
        }
    }

    // // Purpose: updateWeather
    fun updateWeather() {
        // weatherFlow carries 0 as a plain signal that new weather arrived.
        ThemeConfig.updateWeather {
            Logger2.i(TAG, "updateWeather receive result")
            weatherFlow.emitBy(0)
        }
    }

    /**
     * Pre-hole punch.
     */
    private fun preHole() {
        // The items are copied under the lock and punched outside it, so slow punches do not block
        // list updates.
        val itemList = ArrayList<DeviceItem>(deviceList.size)
        synchronized(deviceList) {
            itemList.addAll(deviceList)
        }
        for (item in itemList) {
            // Skips low-power devices, private shares, devices whose capability says to skip
            // punching, and everything when punching is disabled globally.
            val cameraInfo = item.cameraInfo
                .takeIf { !it.isLowPower }
                ?.takeIf { !it.isPrivateShare && !ClsdkConfig.isPunchDisabled }
                ?.takeIf { !CameraCapabilityUtils.shouldSkipPunch(it) }
                ?: continue
            // New-P2P devices punch through their stream session, while others punch by srcId.
            if (cameraInfo.isSupportNewP2P) {
                Logger2.d(TAG, "DeviceListViewModel#bindToPreHole- ${cameraInfo.name} punch by device session")
                PreHoleManager.getInstance().punchBySession(item.deviceSession.getStreamSession(
                    false, false, false), "")
            } else {
                Logger2.d(TAG, "DeviceListViewModel#bindToPreHole- ${cameraInfo.name} punch by srcId")
                PreHoleManager.getInstance().punchBySrcId(cameraInfo.srcId)
            }
        }
    }

    // // Purpose: 从缓存初始化本地设备列表
    fun initLocalDeviceList() {
        Logger2.i(TAG, "【DevList】========== initLocalDeviceList 开始 ==========")
        // Service packages are loaded from cache before the cached device list is announced.
        ServicePackageManager.initFromCache()
        Logger2.d(TAG, "DeviceListViewModel#service initFromCache end")
        val cameraInfos = DeviceManager.getInstance().getCameraInfos()
        Logger2.i(TAG, "【DevList】同步读取 DeviceComponents.cameraInfos, size=${cameraInfos?.size}")
        if (!cameraInfos.isNullOrEmpty()) {
            Logger2.i(TAG, "【DevList】✅ 找到 ${cameraInfos.size} 个缓存设备，等待事件通知处理")
        } else {
            Logger2.v(TAG, "【DevList】⚠️ DeviceComponents.cameraInfos 为空，可能是首次安装")
        }
        // The CACHE event goes out on Default, and this ViewModel picks it up through the
        // collector set up in bindDeviceEvent. No event is emitted when the cache is empty.
        viewModelScope.launch(Dispatchers.Default) {
            if (!cameraInfos.isNullOrEmpty()) {
                DeviceEventDispatcher.notifyDeviceChangeEvent.emit(Pair(cameraInfos, CameraListSource.CACHE))
            }
        }
        hasAutoRefreshedAfterColdStart = true
    }

    fun onActivityPause() {
        // Forwards the pause to every ad helper created so far.
        adLoadHelperMap.forEach {
            it.value.onActivityPause()
        }
    }

    fun onActivityResume() {
        // Forwards the resume to every ad helper created so far.
        adLoadHelperMap.forEach {
            it.value.onActivityResume()
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Both listeners registered in init are removed here; the collectors end with
        // viewModelScope.
        NetworkManager.removeListener(networkStateListener)
        ApplicationManager.getInstance().unregisterAppListener(appListener)
    }

    /**
     * // Purpose: Fragment Resume结束 - 延迟处理Resume期间收集的缓存事件
     */
    fun onFragmentResumeEnd() {
        Logger2.w(TAG, "【DevList】🏁 Fragment Resume结束")
        // The flag is cleared first, so the replayed event is not deferred again.
        isFragmentResuming = false

        // Takes and clears the queue under its lock. An empty queue returns at once.
        val pendingList = synchronized(pendingCacheEvents) {
            if (pendingCacheEvents.isEmpty()) {
                return
            }
            pendingCacheEvents.toList().also {
                pendingCacheEvents.clear()
            }
        }

        if (pendingList.isNotEmpty()) {
            Logger2.w(TAG, "【DevList】⏰ Resume结束，延迟100ms处理 ${pendingList.size} 个CACHE事件")

            // After 100ms only the last queued event is replayed, and it is treated as CACHE even
            // if it came from DB. For example, [DB list A, CACHE list B] replays B only.
            viewModelScope.launch(Dispatchers.Main) {
                delay(100L)
                pendingList.lastOrNull()?.let { (pendingActivity, cameraList) ->
                    notifyDeviceChange(pendingActivity, cameraList, CameraListSource.CACHE)
                }
            }
        }
    }

    /**
     * // Purpose: Fragment Resume开始 - 开始收集防抖事件
     */
    fun onFragmentResumeStart() {
        Logger2.w(TAG, "【DevList】🚀 Fragment Resume开始，启动防抖")
        // Events left over from an earlier resume are dropped.
        isFragmentResuming = true
        synchronized(pendingCacheEvents) {
            pendingCacheEvents.clear()
        }
    }

    /**
     * // Purpose: 处理滚动期间收集的数据更新事件
     * // Note: 优先处理SERVER数据源的事件,没有时处理最后一个
     */
    fun processPendingDataUpdates() {
        // The caller should clear isScrollingFromView first; otherwise notifyDeviceChange queues
        // the event again.
        viewModelScope.launch(Dispatchers.Main) {
            // Takes and clears the queue under its lock. An empty queue ends the coroutine.
            val pendingUpdates = synchronized(pendingDataUpdateEvents) {
                if (pendingDataUpdateEvents.isEmpty()) {
                    return@launch
                }
                pendingDataUpdateEvents.toList().also {
                    pendingDataUpdateEvents.clear()
                }
            }

            if (pendingUpdates.isEmpty()) return@launch

            Logger2.w(TAG, "【DevList】✅ 滚动停止，开始处理 ${pendingUpdates.size} 个待处理的数据更新事件")

            // A queued SERVER event wins, else the last one. For example, [CACHE, DB] gives DB and
            // [CACHE, SERVER, DB] gives SERVER; the rest are dropped.
            val pendingUpdate = pendingUpdates.firstOrNull { it.third === CameraListSource.SERVER } ?: pendingUpdates.last()
            Logger2.i(TAG, "【DevList】处理数据更新: dataSource=${pendingUpdate.third}, cameraList.size=${pendingUpdate.second?.size}")

            notifyDeviceChange(
                pendingUpdate.first,
                pendingUpdate.second,
                pendingUpdate.third
            )
        }
    }
}
