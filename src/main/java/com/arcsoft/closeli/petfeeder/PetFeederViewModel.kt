/*
 * Backs a pet feeder screen by turning a CameraInfo and the device's server profile into LiveData
 * the view observes. These include device status, cloud service status, feature switches, today's
 * feed count and weight, and warning events. updateCameraInfoFromServer is the usual entry point:
 * it fetches a fresh device record (own devices) or uses the given one (shared devices), loads the
 * profile through getDeviceProfile, and then, on the main thread, calls updateCameraInfo.
 * updateCameraInfo refreshes every derived value in turn. Derived values such as feed weight and
 * button visibility are recomputed by MediatorLiveData whenever `general` or `deviceStatus`
 * changes.
 */
package com.arcsoft.closeli.petfeeder

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel
import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.R
import com.arcsoft.closeli.servicepackage.getServicePackageList
import com.arcsoft.closeli.servicepackage.rule.ServicePackageStatus
import com.arcsoft.closeli.servicepackage.rule.ServicePackageType
import com.arcsoft.closeli.utils.DateTimeHelper
import com.arcsoft.closeli.utils.ex.suspendGetSharedToken
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.privarex.devicecomponents.model.CLXDeviceSession
import com.privarex.devicecomponents.model.CameraInfoOrigin
import com.v2.cldevicedata.protocol.IDeviceData
import com.v2.clhttpclient.api.interfaces.CLCallback
import com.v2.clhttpclient.api.model.GetDeviceListResult
import com.v2.clhttpclient.api.model.GetTimelineEventListV7Result
import com.v2.clsdk.common.Logger2
import com.v2.settings.bean.General
import com.v2.settings.bean.Profile
import org.json.JSONObject
import com.v2.cldevicedata.protocol.DataCallback as DataWatcher
import com.v2.cldevicedata.protocol.TimeRange as TimeSection
import com.v2.clhttpclient.api.model.ShareIdToTokenResult

class PetFeederViewModel : ViewModel() {
    companion object{
        private const val TAG = "PetFeederViewModel"
        /**
         * Values posted to cloudServiceStatus by updateCloudServiceStatus; FREE_TRAIL is used only
         * when no cloud package status applies and isCloudFree is set.
         */
        const val CLOUD_SERVICE_STATUS_EXPIRED = 2
        const val CLOUD_SERVICE_STATUS_EXPIRE_SOON = 1
        const val CLOUD_SERVICE_STATUS_NORMAL = 0
        const val CLOUD_SERVICE_STATUS_NULL = -1
        const val CLOUD_SERVICE_STATUS_FREE_TRAIL = 100
        const val DEVICE_STATUS_NORMAL = 0
        const val DEVICE_STATUS_OFFLINE = -1

        /**
         * Delivers the device profile, or null, to callBack. For shared devices it first fetches a
         * share token on an IO coroutine, so callBack may run off the main thread.
         */
        fun getDeviceProfile(cameraInfo: CameraInfo, callBack: (Profile?) -> Unit) {
            Logger2.log(TAG, "PetFeederViewModel#getDeviceProfile- is from share = ${cameraInfo.isPrivateShare}")

            // Casts the untyped response, so any non-Profile result would throw here rather than
            // reach callBack.
            val profileCallback = CLCallback { result -> callBack(result as Profile?) }

            if (cameraInfo.isPrivateShare) {
                CoroutineScope(Dispatchers.IO).launch {
                    val sharedToken = cameraInfo.suspendGetSharedToken()
                    Logger2.log(TAG, "PetFeederViewModel#getDeviceProfile- shared token=$sharedToken")

                    // A missing share token ends the request with null instead of calling the
                    // profile API.
                    if (sharedToken == null) {
                        callBack(null)
                    } else {
                        ProfileApi.getSharedProfile(cameraInfo.srcId, cameraInfo.did, cameraInfo.channelNo, sharedToken, profileCallback)
                    }
                }
            } else {
                ProfileApi.getProfile(cameraInfo.srcId, cameraInfo.did, cameraInfo.channelNo, profileCallback)
            }
        }
    }

    val cameraInfo = MutableLiveData<CameraInfo>(null)
    val general = MutableLiveData<General>(null)
    /**
     * Created on first use, which in the shown code happens inside updateTodayFeedCount.
     */
    val deviceData : IDeviceData by lazy { Privarex.getInstance().createDeviceData() }
    /**
     * Assigned in updateCameraInfo; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var deviceSession : CLXDeviceSession

    val deviceName = MutableLiveData<String>()

    /**-------------------------------- show args ------------------------------*/
    val showSettingButton = MutableLiveData(true)
    val showRemoveDeviceButton = MutableLiveData(true)

    // 告警事件列表
    val eventList = MutableLiveData<ArrayList<PetFeederEvent>>(ArrayList<PetFeederEvent>())


    // 是否已经完成初始化
    var initTodayFeedCountFlag = false

    // 今日喂食份数
    val todayFeedCount = MutableLiveData(0)

    /**
     * Picks the plural string only above one serving, so 0 and 1 both use the singular form.
     */
    val todayFeedUnit = todayFeedCount.map {
        if (it > 1) R.string.feed_servings_plural else R.string.feed_servings
    }

    // 今日喂食克数
    val todayFeedWeight: LiveData<Int> = MediatorLiveData<Int>().apply {
        // Weight per serving comes from the profile and falls back to 0, so the total reads 0
        // until `general` arrives; for example, 3 servings at weight 10 give 30.
        addSource(todayFeedCount, Observer {
            val weight = general.value?.feeding?.args?.weight?: 0
            value = it * weight
        })
        addSource(general, Observer {
            val weight = it?.feeding?.args?.weight?: 0
            // Safe to unwrap because todayFeedCount starts at 0 and is only set to non-null
            // values.
            value = todayFeedCount.value!! * weight
        })
    }
    // 设备状态
    // -1 离线
    // 0 正常
    val deviceStatus = MutableLiveData(DEVICE_STATUS_NORMAL)

    var isManualDelete = false
    // 是否显示手动喂食按钮
    val manualFeedEnable: LiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        // True only when the device is online and feeding.support is the string "1"; an offline
        // status forces false whatever the profile says.
        addSource(deviceStatus, Observer {
            val support = if (it == DEVICE_STATUS_NORMAL ) general.value?.feeding?.support else null
            value = support == "1"
        })
        addSource(general, Observer {
            val support = if (deviceStatus.value == DEVICE_STATUS_NORMAL ) it?.feeding?.support else null
            value = support == "1"
        })

    }
    // 语音录制是否显示
    val voiceRecordEnable: LiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        addSource(deviceStatus, Observer {
            val support = if (it == DEVICE_STATUS_NORMAL ) general.value?.feedingVoice?.support else null
            value = support == "1"
        })
        addSource(general, Observer {
            val support = if (deviceStatus.value == DEVICE_STATUS_NORMAL ) it?.feedingVoice?.support else null
            value = support == "1"
        })
    }
    // 云服务售卖控件显示隐藏
    val cloudServiceVisible = cameraInfo.map { if (it.isPrivateShare) View.GONE else View.VISIBLE}

    // 是否正在加载
    val isLoading = MutableLiveData(true)


    // 云服务状态
    // -1 无
    // 100 免费试用
    // 0 正常
    // 1 即将过期
    // 2 过期
    val cloudServiceStatus = MutableLiveData(CLOUD_SERVICE_STATUS_NORMAL)

    // 云服务是否免费试用
    var isCloudFree = false


    // 是否刷新告警事件job
    private var refreshWarningEventJob : Job? = null


    /**
     * Receives today's timeline events page by page, up to 100 per page. Each page's counts are
     * added to todayFeedCount.
     */
    val todayFeedCountWatcher: DataWatcher<GetTimelineEventListV7Result> = object : DataWatcher<GetTimelineEventListV7Result> {
        override fun getPageSize(): Int {
            return 100
        }

        // Paging continues while isCleared is true, which holds until onCleared sets it to false.
        override fun isContinue(): Boolean {
            return this@PetFeederViewModel.isCleared
        }

        override fun onDataComplete(tag: Long, source: Long) {
        }

        override fun onDataError(errorCode: Int) {
            Logger2.log(TAG, "PetFeederViewModel#todayFeedCountWatcher-onDataError- $errorCode")
            // Clearing the flag lets the next updateTodayFeedCount call start a new query.
            initTodayFeedCountFlag = false
        }

        override fun onDataChanged(data: GetTimelineEventListV7Result?) {
            Logger2.log(TAG, "PetFeederViewModel#todayFeedCountWatcher-onDataChanged- $data")
            var feedCount = 0
            // Sums the count field of every entry in this page; a null result or list adds
            // nothing.
            data?.data?.list?.forEach { feedCount += it.count }
            Handler(Looper.getMainLooper()).post {
                // Adds to the running total on the main thread, so pages of 3 and 2 give 5;
                // updateTodayFeedCount resets the total to 0 before querying.
                todayFeedCount.value = (todayFeedCount.value ?: 0) + feedCount
            }
        }
    }
    /**
     * Starts true and is read by todayFeedCountWatcher.isContinue to keep paging.
     */
    var isCleared = true

    override fun onCleared() {
        super.onCleared()
        Logger2.log(TAG, "PetFeederViewModel#onCleared")
        // Stops todayFeedCountWatcher from requesting further pages after the view model is gone.
        isCleared = false
    }

    /**
     * 刷新告警事件， 包括食槽堵塞，食物不足
     */
    fun refreshWarningEvent(){
        Logger2.log(TAG, "PetFeederViewModel#refreshWarningEvent")
        // A still-running status request makes this call a no-op, so overlapping refreshes are
        // dropped rather than queued.
        refreshWarningEventJob?.let {
            if (it.isActive) return
        }

        // Reuses the list currently held by eventList and empties it before adding the new
        // warnings.
        val eventList = eventList.value?: ArrayList()
        eventList.clear()
        // An offline device reports only DEVICE_OFFLINE and skips the status request; cameraInfo
        // must already be set.
        if( !cameraInfo.value!!.isOnline){
            eventList.add(PetFeederEvent.DEVICE_OFFLINE)
            this.eventList.postValue(eventList)
            return
        }

        // The status query runs on an IO coroutine and the resulting list is published with
        // postValue.
        refreshWarningEventJob = CoroutineScope(Dispatchers.IO).launch {
            val response = async {
                val session = CLXDeviceSession(cameraInfo.value!! as CameraInfoOrigin).cmdSession
                session.petFeederGetStatus(cameraInfo.value!!.srcId)
            }.await()

            Logger2.log(TAG, "PetFeederViewModel#refreshWarningEvent- response=$response")
            try {
                // Reads foodlack and foodstuck as integers and treats only 1 as active. A null or
                // malformed response throws inside the try, so the list is posted without those
                // warnings.
                JSONObject(response!!).let {
                    if(it.optInt("foodlack") == 1){
                        eventList.add(PetFeederEvent.FOOD_SHORTAGE)
                    }

                    if(it.optInt("foodstuck") == 1){
                        eventList.add(PetFeederEvent.FOOD_STUCK)
                    }
                }
            }catch (e : Exception){
                Logger2.error(TAG, "PetFeederViewModel#refreshWarningEvent- get status error", e)
            }

            this@PetFeederViewModel.eventList.postValue(eventList)
        }

    }

    /**
     * 根据cameraInfo更新界面状态
     */
    fun updateCameraInfo(cameraInfo: CameraInfo){
        Logger2.log(TAG, "PetFeederViewModel#updateCameraInfo start")
        this.cameraInfo.value = cameraInfo
        // Builds a new session for every camera update, which is also what initializes the
        // lateinit deviceSession.
        deviceSession = CLXDeviceSession(cameraInfo)

        // 设备名
        deviceName.value = cameraInfo.name

        // 设置摄像机模式隐藏设置按钮
        showSettingButton.value = !cameraInfo.isPrivateShare
        // Shared devices show remove instead of settings; the two buttons are always opposite.
        showRemoveDeviceButton.value = cameraInfo.isPrivateShare


        // 是否在线
        updateDeviceStatus(if(cameraInfo.isOnline) DEVICE_STATUS_NORMAL else DEVICE_STATUS_OFFLINE)

        // 更新云服务状态
        updateCloudServiceStatus()

        // 今日喂食份额
        updateTodayFeedCount()


        // 警报类型
        refreshWarningEvent()
    }

    /**
     * 从服务器更新摄像机信息
     */
    fun updateCameraInfoFromServer(cameraInfo: CameraInfo){
        Logger2.log(TAG, "PetFeederViewModel#updateCameraInfoFromServer- camera: ${cameraInfo.srcId}")
        // 再加载云服务状态前需要加载cameraInfo信息
        if (this.cameraInfo.value == null ){
            // Ensures cameraInfo is set before anything that reads it, such as cloud status and
            // warning events, runs during the fetch.
            updateCameraInfo(cameraInfo)
        }

        // 拉取设备信息
        if (cameraInfo.isPrivateShare){
            updateDeviceSetting(cameraInfo)
        }else{
            // The callback may deliver no matching device, in which case only the loading state is
            // cleared.
            DeviceManager.getInstance().getDeviceList(cameraInfo.srcId, object : CLCallback {
                override fun onResponse(response: Any?) {
                    val result = response as GetDeviceListResult?
                    Logger2.log(TAG, "PetFeederViewModel#updateCameraInfoFromServer- GetDeviceListResult=$result")
                    var matched = false
                    if (result != null) {
                        result.devicelist?.forEach {
                            // Matches device ids ignoring case; every matching entry triggers its
                            // own profile load.
                            if (it.deviceid.equals(cameraInfo.srcId, true)) {
                                val newCameraInfo = CameraInfo(it)
                                matched = true
                                updateDeviceSetting(newCameraInfo)
                            }
                        }
                    }
                    // Without a match updateDeviceSetting never runs, so loading must be ended
                    // here.
                    if (!matched) {
                        isLoading.postValue(false)
                    }
                }
            })
        }
    }

    /**
     * 更新云服务状态
     */
    fun updateCloudServiceStatus(){
        // Takes the first cloud-type package for the current camera; no camera or no cloud package
        // yields CLOUD_SERVICE_STATUS_NULL.
        val servicePackage = cameraInfo.value?.let { getServicePackageList(it) }
                ?.firstOrNull { it.packageType == ServicePackageType.Cloud }

        var status = servicePackage?.let {
             when (it.status) {
                ServicePackageStatus.CloudNormal -> CLOUD_SERVICE_STATUS_NORMAL
                 ServicePackageStatus.CloudExpiredSoon -> CLOUD_SERVICE_STATUS_EXPIRE_SOON
                 ServicePackageStatus.CloudExpired -> CLOUD_SERVICE_STATUS_EXPIRED
                 else -> CLOUD_SERVICE_STATUS_NULL
            }
        } ?: CLOUD_SERVICE_STATUS_NULL

        // Free trial only replaces the "none" status, so an expired or normal package wins over
        // isCloudFree.
        if (status == CLOUD_SERVICE_STATUS_NULL && isCloudFree)
            status = CLOUD_SERVICE_STATUS_FREE_TRAIL

        cloudServiceStatus.postValue(status)
    }

    /**
     * 跟新设备状态
     */
    fun updateDeviceStatus(status : Int){
        // Uses postValue, so the new status reaches observers on a later main-thread pass, not
        // synchronously.
        deviceStatus.postValue(status)
    }


    /**
     * 更新今日喂食份额
     */
    fun updateTodayFeedCount(): Unit? {
        // Returns null only when no camera is set; every other path returns Unit.
        val cameraInfo = this.cameraInfo.value ?: return null

        Logger2.log(TAG, "PetFeederViewModel#updateTodayFeedCount $initTodayFeedCountFlag")
        // The flag keeps the count from being requested more than once while a query is running or
        // has succeeded. Only a failure (onDataError or a refused share token) clears it.
        if (initTodayFeedCountFlag) return Unit
        initTodayFeedCountFlag = true

        Logger2.log(TAG, "PetFeederViewModel#updateTodayFeedCount")
        // Resets the total before the watcher starts accumulating pages from the new query.
        todayFeedCount.value = 0
        // Queries from the start to the end of the current day, both computed from the current
        // clock.
        val startTime = DateTimeHelper.getDayStartMark(System.currentTimeMillis()).toLong()
        val endTime = DateTimeHelper.getDayEndMark(System.currentTimeMillis()).toLong()
        val timeSection = TimeSection(startTime, endTime)

        // Shared devices need a share token set on deviceData before the event query; a non-zero
        // code or null response skips the query.
        if(cameraInfo.isPrivateShare){
            Privarex.getInstance().getSharedCameraToken(cameraInfo.shareId){ response ->
                val it = response as ShareIdToTokenResult?
                if (it?.code == 0){
                    deviceData.setDeviceDataParams("token", it.token)
                    deviceData.getPetFeederTimelineEventList(cameraInfo.srcId, timeSection, "502",  todayFeedCountWatcher)
                } else {
                    // A failed token lookup clears the flag so a later call can retry.
                    initTodayFeedCountFlag = false
                }
            }
        }else{
            deviceData.getPetFeederTimelineEventList(cameraInfo.srcId, timeSection, "502", todayFeedCountWatcher)
        }

        return Unit
    }

    private fun updateDeviceSetting(cameraInfo: CameraInfo) {
        Logger2.log(TAG, "PetFeederViewModel#updateDeviceSetting- is from share = ${cameraInfo.isPrivateShare}")

        // The profile may come on a worker thread; the live data below is set on the main thread.
        getDeviceProfile(cameraInfo){ Handler(Looper.getMainLooper()).post {
            Logger2.log(TAG, "PetFeederViewModel#updateDeviceSetting- profile=$it")
            // A null profile or missing general leaves the previous `general` untouched, but the
            // camera is still saved and refreshed.
            if (it != null) {
                it.general?.let { general ->
                    Logger2.log(TAG, "PetFeederViewModel#updateDeviceSetting- general=$general")
                    Logger2.log(TAG, "PetFeederViewModel#updateDeviceSetting- voiceAlarmArgs=${general.voiceAlarmArgs}")
                    Logger2.log(TAG, "PetFeederViewModel#updateDeviceSetting- feeding=${general.feeding}")
                    Logger2.log(TAG, "PetFeederViewModel#updateDeviceSetting- feedingVoice=${general.feedingVoice}")
                    this.general.postValue(general)
                }
            }

            DeviceManager.getInstance().saveCameraInfo(cameraInfo)
            // Re-runs all derived updates with the fetched camera. The feed count is re-queried
            // only if no earlier query is running or has succeeded.
            updateCameraInfo(cameraInfo)
            // Loading ends after the profile attempt regardless of whether a profile was received.
            isLoading.value = false
        } }
    }
}
