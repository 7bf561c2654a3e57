/*
 * Device callbacks become events on shared flows that feed everything reacting to a device. Each
 * DeviceListener method does one of three things: it tryEmits onto a SharedFlow, launches a
 * suspend handler on the object's Default scope, or both, so the caller never waits. Three kinds
 * of consumers read these flows: collectAllEvent forwards them to a screen's listener,
 * collectTransparentWebSocketMessage parses camera messages, and each per-device wrapper folds
 * filtered events into a LiveData. Wrappers start collecting only when first made and miss earlier
 * events, so collectDeviceStatus seeds an empty status from the device record through
 * refreshDeviceStatus.
 */
package com.arcsoft.privarex.device

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import app.camera.CameraEventListener.CameraEvent
import app.devicemodel.DeviceStatus
import com.privarex.common.entity.DeviceTransparentMessage
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.CameraListSource
import com.privarex.devicecomponents.DeviceListener
import com.privarex.devicecomponents.DeviceManager
import com.v3.clsdk.model.MessageDoorbellActive
import com.v3.clsdk.model.XmppUpdateResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * The app's device events as flows. It is the DeviceManager's first listener, turning each
 * DeviceListener call into one event of its flow; screens collect the flows, or hand a
 * DeviceListener to collectAllEvent. DeviceStatusLiveDataWrapper keeps the status of one device
 * (or of all, with a null id) from those events.
 */
object DeviceEventDispatcher : DeviceListener {
    private const val TAG = "DeviceEventDispatcher"
    /**
     * Each flow holds up to 64 events beyond what its slowest collector has taken. Past that,
     * tryEmit returns false and the event is dropped, since no caller here suspends to wait.
     */
    private const val BUFFER = 64

    /**
     * There is no replay, so a collector sees only events emitted after it subscribes, and an
     * event emitted while no collector exists is discarded.
     */
    private fun <T> eventFlow() = MutableSharedFlow<T>(extraBufferCapacity = BUFFER)

    val notifyDeviceChangeEvent = eventFlow<Pair<List<CameraInfo>, CameraListSource?>>()
    val addDeviceEvent = eventFlow<String>()
    val addDeviceErrorEvent = eventFlow<JSONObject?>()
    val removeDeviceEvent = eventFlow<Triple<String, String, Boolean>>()
    val onLineEvent = eventFlow<Pair<CameraInfo, Any?>>()
    val offLineEvent = eventFlow<Pair<CameraInfo, Boolean>>()
    val offByUpdateEvent = eventFlow<Pair<String, Boolean>>()
    val turnOnEvent = eventFlow<CameraInfo>()
    val turnOffEvent = eventFlow<CameraInfo>()
    val serviceChangeEvent = eventFlow<CameraInfo>()
    val cameraBusyEvent = eventFlow<CameraInfo>()
    val magicZoomEvent = eventFlow<CameraInfo>()
    val downloadProgressEvent = eventFlow<CameraInfo>()
    val batteryInfoChangeEvent = eventFlow<CameraInfo>()
    val wifiInfoChangeEvent = eventFlow<CameraInfo>()
    val sleepEvent = eventFlow<Pair<CameraInfo, MessageDoorbellActive>>()
    val getCameraListErrorEvent = eventFlow<Long>()
    val updateSubDeviceCountEvent = eventFlow<Pair<String, Int>>()
    val updatingStatusChangeEvent = eventFlow<Pair<CameraInfo, Int>>()
    val updatingLightStatusEvent = eventFlow<Pair<CameraInfo, Int>>()
    val updatingCameraEvent = eventFlow<Pair<CameraInfo, XmppUpdateResponse>>()
    val alarmWhistleEvent = eventFlow<Pair<CameraInfo, String>>()
    /**
     * Read by collectAllEvent, by collectTransparentWebSocketMessage and by every wrapper's
     * CameraMessageEventFilter. One slow reader fills the shared buffer for all of them.
     */
    val cameraMessageEvent = eventFlow<Triple<CameraEvent, Any, MutableMap<String, String>>>()

    /**
     * SupervisorJob keeps one failing collector or handler from cancelling the rest. Nothing here
     * cancels this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Holds one stored wrapper per srcId. getOrPut hands later callers that same wrapper and its
     * LiveData.
     */
    private val wrappers = ConcurrentHashMap<String, DeviceStatusLiveDataWrapper>()

    /** Hands every event to the listener, on the main thread, until the scope ends. */
    fun collectAllEvent(scope: CoroutineScope, callBack: DeviceListener) {
        // Each of the 23 flows gets its own coroutine in the caller's scope. A slow handler on one
        // flow does not hold up the others, and cancelling that scope stops all of them. Events
        // from different flows can reach the listener in any relative order.
        with(scope) {
            launch { notifyDeviceChangeEvent.collect(NotifyDeviceChangeEventCollector(callBack)) }
            launch { collectAddDeviceEvents(callBack) }
            launch { addDeviceErrorEvent.collect(AddDeviceErrorEventCollector(callBack)) }
            launch { collectRemoveDeviceEvents(callBack) }
            launch { collectOnLineEvent(callBack) }
            launch { collectOffLineEvent(callBack) }
            launch { collectOffByUpdateEvent(callBack) }
            launch { turnOnCollect(callBack) }
            launch { turnOffCollect(callBack) }
            launch { collectServiceChangeEvents(callBack) }
            launch { cameraBusyEvent.collect(CameraBusyEventCollector(callBack)) }
            launch { magicZoomEvent.collect(MagicZoomEventCollector(callBack)) }
            launch { collectDownloadProgressEvent(callBack) }
            launch { collectBatteryInfoChangeEvent(callBack) }
            launch { wifiInfoChangeCollect(callBack) }
            launch { sleepEvent.collect { withContext(Dispatchers.Main) { doorbellActiveUpdate(callBack, it) } } }
            launch { collectGetCameraListErrorEvent(callBack) }
            launch { collectUpdateSubDeviceCountEvent(callBack) }
            launch { collectUpdatingStatusChangeEvent(callBack) }
            launch { updatingLightStatusEvent.collect { withContext(Dispatchers.Main) { onUpdatingLightStatus(callBack, it) } } }
            launch { collectUpdatingCameraEvents(callBack) }
            launch { alarmWhistleCollect(callBack) }
            launch { collectCameraMessageEvent(callBack) }
        }
    }

    /** Hands each transparent (web-socket) message of the devices to the block, parsed. */
    fun collectTransparentWebSocketMessage(
        scope: CoroutineScope,
        block: suspend (DeviceTransparentMessage?, Map<String, String>) -> Unit
    ) {
        // Runs in the caller's scope, so it stops when that scope is cancelled. It sees only
        // messages emitted after it starts.
        scope.launch {
            CollectTransparentWebSocketMessageFilter(cameraMessageEvent).collectTransparentWebSocketMessage2(block)
        }
    }

    /** The status wrapper of one device, made (and set going) on first use. */
    fun getDeviceStatusWrapper(srcId: String): DeviceStatusLiveDataWrapper =
        wrappers.getOrPut(srcId) { DeviceStatusLiveDataWrapper(srcId) }

    /** Calls the block with each status of the device while the owner is started. */
    fun collectDeviceStatus(srcId: String, owner: LifecycleOwner, block: (DeviceStatus) -> Unit) {
        val wrapper = getDeviceStatusWrapper(srcId)
        // A wrapper that has had no event yet holds no value. Here its status is filled from the
        // device record instead of waiting for the next event.
        if (wrapper.status.value == null) {
            refreshDeviceStatus(srcId)
        }
        // LiveData removes the observer when the owner is destroyed and redelivers the latest
        // value when the owner becomes active again. Null values never reach the block.
        wrapper.status.observe(owner) { it?.let(block) }
    }

    /**
     * Prefers the wrapper's last status. Before any status arrives, it computes one from the given
     * record without posting it; a record whose cameraStatus is CLDeviceInfoStatusSleep gives
     * SLEEP. Calling this creates the wrapper if none exists yet.
     */
    fun getDeviceStatus(cameraInfo: CameraInfo): DeviceStatus? =
        getDeviceStatusWrapper(cameraInfo.srcId).status.value ?: statusOf(cameraInfo)

    /** Sets the device's status again from what its record says now. */
    fun refreshDeviceStatus(srcId: String) {
        // If there is no record for the device, the method returns and the status stays as it was.
        val cameraInfo = DeviceManager.getInstance().getCameraInfo(srcId, Int.MIN_VALUE) ?: return
        val wrapper = getDeviceStatusWrapper(srcId)
        // An unchanged status posts nothing. postValue applies on the main thread later, so a read
        // right after may still show the old value, and several posts made before then leave only
        // the last one.
        wrapper.switchDeviceStatus(wrapper.status.value, statusOf(cameraInfo))
    }

    /** The cached record of the device, or the given one when the cache has none. */
    fun refreshCameraInfo(cameraInfo: CameraInfo): CameraInfo =
        DeviceManager.getInstance().getCameraInfo(cameraInfo.srcId, cameraInfo.channelNo) ?: cameraInfo

    /**
     * Only the listed values map to non-online states; every other value becomes ONLINE. For
     * example, CLDeviceInfoStatusUpdateIsDowning and CLDeviceInfoStatusUpdateInstalling both give
     * UPDATING.
     */
    private fun statusOf(cameraInfo: CameraInfo): DeviceStatus = when (cameraInfo.cameraStatus) {
        CameraInfo.CameraStatus.CLDeviceInfoStatusOffline -> DeviceStatus.OFFLINE
        CameraInfo.CameraStatus.CLDeviceInfoStatusTurnOff -> DeviceStatus.OFF
        CameraInfo.CameraStatus.CLDeviceInfoStatusSleep -> DeviceStatus.SLEEP
        CameraInfo.CameraStatus.CLDeviceInfoStatusOffByUpdate -> DeviceStatus.OFF_BY_UPDATE
        CameraInfo.CameraStatus.CLDeviceInfoStatusUpdateIsDowning,
        CameraInfo.CameraStatus.CLDeviceInfoStatusUpdateInstalling -> DeviceStatus.UPDATING
        else -> DeviceStatus.ONLINE
    }

    /**
     * The status of one device (deviceId) from the device events; a null id follows every
     * device. Set going when made, for the life of the app.
     */
    class DeviceStatusLiveDataWrapper(val deviceId: String?) {
        /**
         * Starts with no value, so observers and status.value see null until the first post.
         */
        val status = MutableLiveData<DeviceStatus>()
        val mac: String? get() = deviceId

        init {
            // Each line runs one event flow through a filter bound to this wrapper and passes what
            // gets through to a handler given this wrapper.
            scope.launch { DeviceEventPairFilterFlow(onLineEvent, this@DeviceStatusLiveDataWrapper).collect { jobOnlineOnEmit(this@DeviceStatusLiveDataWrapper, it) } }
            scope.launch { DeviceEventBooleanPairFilterFlow(offLineEvent, this@DeviceStatusLiveDataWrapper).collect { jobOfflineOnEmit(this@DeviceStatusLiveDataWrapper, it) } }
            scope.launch { DeviceEventFilterFlow(turnOnEvent, this@DeviceStatusLiveDataWrapper).collect { jobOnOnEmit(this@DeviceStatusLiveDataWrapper, it) } }
            scope.launch { TurnOffEventFilter(turnOffEvent, this@DeviceStatusLiveDataWrapper).collect { emitOff(it) } }
            scope.launch { UpdatingCameraEventFilter(updatingCameraEvent, this@DeviceStatusLiveDataWrapper).collect { jobUpdatingOnEmit(this@DeviceStatusLiveDataWrapper, it) } }
            // With a null deviceId, every camera message passes; otherwise filterDeviceMessage
            // decides for each message.
            scope.launch { CameraMessageEventFilter(cameraMessageEvent, this@DeviceStatusLiveDataWrapper).collect { jobSleepStateHandler(this@DeviceStatusLiveDataWrapper, it) } }
            scope.launch { UpdatingStatusChangeEventFilter(updatingStatusChangeEvent, this@DeviceStatusLiveDataWrapper).collect { jobUpdatingOnCountOne(this@DeviceStatusLiveDataWrapper, it) } }
            scope.launch { OffByUpdateEventFilter(offByUpdateEvent, this@DeviceStatusLiveDataWrapper).collect { jobOffByUpdateHandler(this@DeviceStatusLiveDataWrapper, it) } }
        }

        /** Posts the new status when it differs from the old one. */
        fun switchDeviceStatus(old: DeviceStatus?, new: DeviceStatus) {
            // A null old value always differs, so the first status is always posted.
            if (old != new) {
                status.postValue(new)
            }
        }

        /**
         * CameraMessageEventFilterCollector calls this only when deviceId is non-null, so the id
         * arrives as a non-null String.
         */
        suspend fun filterDeviceMessage(
            messageData: Triple<CameraEvent, Any?, Map<String, String>>,
            deviceId: String
        ): Boolean = filterDeviceMessageCheck(messageData, deviceId)
    }

    // DeviceListener: each call becomes one event

    override fun addDevice(serialNumber: String) { addDeviceEvent.tryEmit(serialNumber) }
    /**
     * A null result is passed on as an empty JSONObject. The handler runs later on the Default
     * scope, after this method has returned.
     */
    override fun addDeviceError(result: JSONObject?) { scope.launch { com.arcsoft.privarex.device.addDeviceError(result ?: JSONObject()) } }
    /**
     * Battery status change, full and low all land on batteryInfoChangeEvent carrying only the
     * CameraInfo; the MessageDoorbellActive is dropped.
     */
    override fun batteryStatusChange(event: CameraEvent?, cameraInfo: CameraInfo, messageDoorbellActive: MessageDoorbellActive?) { batteryInfoChangeEvent.tryEmit(cameraInfo) }
    override fun cellFull(cameraInfo: CameraInfo, messageDoorbellActive: MessageDoorbellActive?) { batteryInfoChangeEvent.tryEmit(cameraInfo) }
    override fun cellLow(cameraInfo: CameraInfo, messageDoorbellActive: MessageDoorbellActive?) { batteryInfoChangeEvent.tryEmit(cameraInfo) }
    override fun downloadProgress(cameraInfo: CameraInfo) { downloadProgressEvent.tryEmit(cameraInfo) }
    override fun getCameraListError(code: Long) { getCameraListErrorEvent.tryEmit(code) }
    override fun isCameraBusy(cameraInfo: CameraInfo) { cameraBusyEvent.tryEmit(cameraInfo) }
    override fun magicZoom(cameraInfo: CameraInfo) { magicZoomEvent.tryEmit(cameraInfo) }
    override fun notifyDeviceChange(devices: List<CameraInfo>, source: CameraListSource?) { notifyDeviceChangeEvent.tryEmit(devices to source) }
    override fun offByUpdate(serialNum: String, isAlive: Boolean) { offByUpdateEvent.tryEmit(serialNum to isAlive) }
    override fun offLineDevice(cameraInfo: CameraInfo, isAlive: Boolean) { offLineEvent.tryEmit(cameraInfo to isAlive) }
    override fun onCameraMessage(event: CameraEvent, data: Any?, extras: MutableMap<String, String>?) {
        // Null data becomes Unit and null extras become a new empty map, so every collector,
        // including CameraMessageEventFilterCollector's cast, gets non-null parts.
        cameraMessageEvent.tryEmit(Triple(event, data ?: Unit, extras ?: mutableMapOf()))
    }
    override fun onLineDevice(cameraInfo: CameraInfo, `object`: Any?) { onLineEvent.tryEmit(cameraInfo to `object`) }
    override fun removeDevice(deviceMac: String, uid: String, result: Boolean) { removeDeviceEvent.tryEmit(Triple(deviceMac, uid, result)) }
    /**
     * No event is emitted here; the launched handler runs afterwards on the Default scope.
     */
    override fun serviceChange(cameraInfo: CameraInfo) { scope.launch { com.arcsoft.privarex.device.serviceChange(cameraInfo) } }
    override fun sleepOn(cameraInfo: CameraInfo, messageDoorbellActive: MessageDoorbellActive) { sleepEvent.tryEmit(cameraInfo to messageDoorbellActive) }
    override fun turnOffDevice(cameraInfo: CameraInfo) { turnOffEvent.tryEmit(cameraInfo) }
    override fun turnOnDevice(cameraInfo: CameraInfo) { turnOnEvent.tryEmit(cameraInfo) }
    override fun updateAlarmStatus(cameraInfo: CameraInfo, alarmStatus: String) { alarmWhistleEvent.tryEmit(cameraInfo to alarmStatus) }
    override fun updateSubDeviceCount(serialNumber: String, subDeviceCount: Int) { updateSubDeviceCountEvent.tryEmit(serialNumber to subDeviceCount) }
    override fun updatingCamera(cameraInfo: CameraInfo, xmppUpdateResponse: XmppUpdateResponse) { updatingCameraEvent.tryEmit(cameraInfo to xmppUpdateResponse) }
    override fun updatingLightStatus(cameraInfo: CameraInfo, lightStatus: Int) { updatingLightStatusEvent.tryEmit(cameraInfo to lightStatus) }
    override fun updatingStatus(cameraInfo: CameraInfo, updatingStatus: Int) {
        // The event is emitted before the handler is launched, so collectors may see it before or
        // after that handler runs.
        updatingStatusChangeEvent.tryEmit(cameraInfo to updatingStatus)
        scope.launch { com.arcsoft.privarex.device.updatingStatus(updatingStatus, cameraInfo) }
    }
    override fun wifiSignalChange(cameraInfo: CameraInfo, messageDoorbellActive: MessageDoorbellActive?) { wifiInfoChangeEvent.tryEmit(cameraInfo) }
}
