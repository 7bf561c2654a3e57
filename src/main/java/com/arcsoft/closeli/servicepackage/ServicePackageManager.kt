package com.arcsoft.closeli.servicepackage

import app.cloud.CloudManager
import com.arcsoft.closeli.servicepackage.data.PackageTrailAllowResult
import com.arcsoft.closeli.servicepackage.data.PaymentType
import com.arcsoft.closeli.servicepackage.data.ServicePackageInfo
import com.arcsoft.closeli.servicepackage.data.UserServicePackageInfo
import com.arcsoft.closeli.servicepackage.rule.ServicePackageStatus
import com.arcsoft.closeli.servicepackage.rule.ServicePackageType
import com.arcsoft.closeli.servicepackage.rule.UserServicePackageType
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.model.BaseCloudBean
import com.v2.clhttpclient.api.model.BaseServiceResponse
import com.v2.clhttpclient.api.model.FreeServiceBean
import com.v2.clhttpclient.api.model.ServicePackageBean
import com.v2.clhttpclient.proxy.ServicePackageApi
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume

/**
 * 套餐管理: the value-added service packages of the devices and of the account, as the cloud answers
 * them, kept in memory and in [DeviceGoodsCache]; the free services that each device may take; and
 * the base cloud of each device. Changes are published on the event flows.
 */
object ServicePackageManager {
    private const val TAG = "ServicePackageManager"

    /** Seconds of an event's recording that the base cloud plays, until the cloud names another. */
    private const val DEFAULT_BASE_CLOUD_PLAYBACK_DURATION = 6

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** 设备套餐 by srcId */
    private val servicePackageMap = HashMap<String, List<ServicePackageInfo>>()

    /** 用户套餐 */
    private val userServicePackageList = mutableListOf<UserServicePackageInfo>()

    /** 免费服务: by srcId, each offered type with whether it is still free and the cloud's answer */
    private val freeServiceMap = ConcurrentHashMap<String, MutableMap<ServicePackageType, Pair<Boolean, PackageTrailAllowResult>>>()

    /** Free services granted on the phone ([addFreeService]), by srcId */
    private val grantedFreeServices = ConcurrentHashMap<String, MutableSet<ServicePackageType>>()

    /** Free services already offered to the user, as "srcId:type" */
    private val notifiedFreeServices = ConcurrentHashMap.newKeySet<String>()

    /** 基础云 by srcId */
    private val baseCloudMap = ConcurrentHashMap<String, BaseCloudAllowChangeEvent>()
    private val baseCloudPlaybackDuration = ConcurrentHashMap<String, Int>()

    // These events are notices to redraw: a collector that is behind loses the oldest instead of
    // holding up the refresh that emits them.
    private val _deviceServicePackageRefreshEvent = MutableSharedFlow<String>(extraBufferCapacity = 64, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /** The srcId of each device whose packages were read anew */
    val deviceServicePackageRefreshEvent: SharedFlow<String> = _deviceServicePackageRefreshEvent

    private val _serviceFreePackageChangeEvent = MutableSharedFlow<Triple<String, ServicePackageType, Boolean>>(extraBufferCapacity = 64, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /** srcId, package type and whether it is free now, on each change of a free service */
    val serviceFreePackageChangeEvent: SharedFlow<Triple<String, ServicePackageType, Boolean>> = _serviceFreePackageChangeEvent

    private val _baseCloudAllowChangeEvent = MutableSharedFlow<BaseCloudAllowChangeEvent>(extraBufferCapacity = 64, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /** The new base cloud state of a device, on each change */
    val baseCloudAllowChangeEvent: SharedFlow<BaseCloudAllowChangeEvent> = _baseCloudAllowChangeEvent

    /** 基础云状态 of one device */
    data class BaseCloudAllowChangeEvent(
        val deviceId: String,
        val allowed: Boolean,
        val activated: Boolean,
        val isOpened: Boolean
    ) {
        val srcId: String get() = deviceId
    }

    // ---- reading ----

    fun getServicePackageList(camera: CameraInfo): List<ServicePackageInfo> =
        synchronized(servicePackageMap) { servicePackageMap[camera.srcId].orEmpty().toList() }

    /** The package of this type of the device, or one with status CloudNon when it has none. */
    fun getServicePackageInfo(camera: CameraInfo, type: ServicePackageType): ServicePackageInfo =
        getServicePackageList(camera).firstOrNull { it.packageType == type }
            ?: ServicePackageInfo(ServicePackageStatus.CloudNon, type)

    fun getUserServicePackageList(): List<UserServicePackageInfo> =
        synchronized(servicePackageMap) { userServicePackageList.toList() }

    /** 是否有可用的AI套餐 */
    fun hasAiServicePackage(): Boolean =
        getUserServicePackageList().any { it.packageType == UserServicePackageType.AI && it.status.enable }

    /** The free services offered to the device: type, whether it is still free, the cloud's answer. */
    fun getFreeServicePackages(srcId: String): List<Triple<ServicePackageType, Boolean, PackageTrailAllowResult>> =
        freeServiceMap[srcId].orEmpty().map { (type, state) -> Triple(type, state.first, state.second) }

    fun isServicePackageFree(srcId: String, type: ServicePackageType): Boolean =
        freeServiceMap[srcId]?.get(type)?.first == true

    fun isBaseCloudOpened(srcId: String): Boolean = baseCloudMap[srcId]?.isOpened == true

    fun isBaseCloudActivated(srcId: String): Boolean = baseCloudMap[srcId]?.activated == true

    fun getBaseCloudPlaybackDuration(srcId: String): Int =
        baseCloudPlaybackDuration[srcId] ?: DEFAULT_BASE_CLOUD_PLAYBACK_DURATION

    // ---- free services ----

    /** Grants the device a free service on this phone (the debug tool's offer). */
    fun addFreeService(srcId: String, type: ServicePackageType) {
        grantedFreeServices.getOrPut(srcId) { ConcurrentHashMap.newKeySet() }.add(type)
        setFree(srcId, type, true, PackageTrailAllowResult(true, 0))
    }

    /** Marks the free service as offered to the user; false when it was offered before. */
    fun notifyFreeService(srcId: String, type: ServicePackageType): Boolean = notifiedFreeServices.add("$srcId:$type")

    /** 发布指定套餐免费状态: the device took its free service, so it is no longer free. */
    fun notifyFreeServiceReceived(srcId: String, type: ServicePackageType) {
        grantedFreeServices[srcId]?.remove(type)
        val state = freeServiceMap[srcId]?.get(type) ?: return
        setFree(srcId, type, false, state.second)
    }

    private fun setFree(srcId: String, type: ServicePackageType, free: Boolean, result: PackageTrailAllowResult) {
        val old = freeServiceMap.getOrPut(srcId) { ConcurrentHashMap() }.put(type, free to result)
        if (old?.first != free) {
            _serviceFreePackageChangeEvent.tryEmit(Triple(srcId, type, free))
        }
    }

    /** 免费服务: reads which free services the cloud offers each device. */
    fun refreshFreeService(camList: List<CameraInfo>?): Job = scope.launch {
        camList.orEmpty().forEach { camera ->
            val answer = request<List<FreeServiceBean>> { token, cb ->
                ServicePackageApi.getInstance().getFreeServices(token, camera.srcId, cb)
            } ?: return@forEach
            val offered = HashMap<ServicePackageType, PackageTrailAllowResult>()
            answer.forEach {
                val type = ServicePackageType.of(it.serviceType)
                if (type.usable) offered[type] = PackageTrailAllowResult(it.allow, it.days)
            }
            grantedFreeServices[camera.srcId]?.forEach { offered.putIfAbsent(it, PackageTrailAllowResult(true, 0)) }
            freeServiceMap[camera.srcId]?.keys?.filter { it !in offered }?.forEach {
                setFree(camera.srcId, it, false, PackageTrailAllowResult(false, 0))
                freeServiceMap[camera.srcId]?.remove(it)
            }
            offered.forEach { (type, result) -> setFree(camera.srcId, type, result.allow, result) }
        }
    }

    // ---- base cloud ----

    /** 基础云: reads the base cloud of each device. */
    fun refreshBaseCloudAllow(camList: MutableList<CameraInfo>?): Job = scope.launch {
        val ids = camList.orEmpty().map { it.srcId }.distinct()
        if (ids.isEmpty()) return@launch
        val answer = request<Map<String, BaseCloudBean>> { token, cb ->
            ServicePackageApi.getInstance().getBaseCloud(token, ids, cb)
        } ?: return@launch
        answer.forEach { (srcId, bean) ->
            if (bean.playbackDuration > 0) baseCloudPlaybackDuration[srcId] = bean.playbackDuration
            else baseCloudPlaybackDuration.remove(srcId)
            val event = BaseCloudAllowChangeEvent(srcId, bean.allowed, bean.activated, bean.opened)
            if (baseCloudMap.put(srcId, event) != event) {
                _baseCloudAllowChangeEvent.emit(event)
            }
        }
    }

    suspend fun updateBaseCloudActivated(srcId: String) {
        val ci = DeviceManager.getInstance().getCameraInfo(srcId, Int.MIN_VALUE)
        // The check matches notifyBaseCloudAllowChanged, but this function is public.
        if (ci != null && !ci.isPrivateShare) {
            refreshBaseCloudAllow(mutableListOf(ci)).join()
        }
    }

    // ---- packages ----

    /** 列表查询: reads the packages of the devices (all known devices for null). */
    private suspend fun refreshDeviceServicePackage(camList: List<CameraInfo>?, useJuhuiyan: Boolean): Boolean {
        val ids = (camList ?: DeviceManager.getInstance().getCameraInfos()).map { it.srcId }.distinct()
        Logger2.log(TAG, "ServicePackageManager#refreshDeviceServicePackage- $ids, useJuhuiyan=$useJuhuiyan")
        if (ids.isEmpty()) return true
        val answer = request<Map<String, List<ServicePackageBean>>> { token, cb ->
            ServicePackageApi.getInstance().getDeviceServicePackages(token, ids, cb)
        } ?: return false
        synchronized(servicePackageMap) {
            answer.forEach { (srcId, beans) -> servicePackageMap[srcId] = beans.mapNotNull(::toServicePackageInfo) }
        }
        refreshDeviceServicePackageGoods(scope)
        answer.keys.forEach { _deviceServicePackageRefreshEvent.emit(it) }
        return true
    }

    /** 用户服务包 */
    private suspend fun refreshUserServicePackage() {
        val answer = request<List<ServicePackageBean>> { token, cb ->
            ServicePackageApi.getInstance().getUserServicePackages(token, cb)
        } ?: return
        synchronized(servicePackageMap) {
            userServicePackageList.clear()
            userServicePackageList.addAll(answer.mapNotNull(::toUserServicePackageInfo))
        }
        refreshUserServicePackageGoods(scope)
    }

    suspend fun refreshFromNetwork(camList: List<CameraInfo>?, useJuhuiyan: Boolean): Boolean {
        Logger2.log("ServicePackageManager", "ServicePackageManager#refreshFromNetwork- $camList")
        val freeServiceCheckList =
            camList?.filter {
                // 私享不走免费服务
                !it.isPrivateShare
            }?.toMutableList()

        // A null camList passes null on here rather than an empty list.
        refreshFreeService(freeServiceCheckList).join() // 免费服务

        Logger2.log("ServicePackageManager", "11111 ServicePackageManager#refreshBaseCloudAllow-")
        // Private shares are included here, unlike the free service check.
        refreshBaseCloudAllow(camList?.toMutableList()).join() // 基础云
        refreshUserServicePackage() // 用户服务包
        // Only the device package query decides the result.
        return refreshDeviceServicePackage(camList, useJuhuiyan) // 列表查询
    }

    /** Refreshes one camera; the Boolean result is dropped. */
    fun refreshFromNetwork(camera: CameraInfo, useJuhuiyan: Boolean): Job = scope.launch {
        refreshFromNetwork(mutableListOf(camera), useJuhuiyan)
    }

    /** Refreshes only user packages; device packages are left untouched. */
    fun refreshUserServiceFromNetwork(): Job = scope.launch {
        refreshUserServicePackage() // 用户服务包
    }

    /** Reads the packages kept by the last run and announces each device that has some. */
    fun initFromCache() {
        val refList = mutableListOf<String>()

        kotlin.runCatching {
            synchronized(servicePackageMap) {
                // A null cache leaves the current map as is, and runCatching keeps a failed device
                // cache from skipping the user cache.
                DeviceGoodsCache.readCache()?.let {
                    runCatching {
                        Logger2.log("ServicePackageManager", "ServicePackageManager#initFromCache- device goods cache = $it")
                        servicePackageMap.clear()
                        servicePackageMap.putAll(it)
                    }
                }
                DeviceGoodsCache.readUserGoodsCache()?.let {
                    runCatching {
                        Logger2.log("ServicePackageManager", "ServicePackageManager#initFromCache- user goods cache = $it")
                        userServicePackageList.clear()
                        userServicePackageList.addAll(it)
                    }
                }
                refList.addAll(servicePackageMap.keys)
            }
        }

        refList.forEach {
            _deviceServicePackageRefreshEvent.tryEmit(it)
        }
    }

    private fun refreshDeviceServicePackageGoods(scope: CoroutineScope): Job {
        // Returns the job so the caller can await or cancel the cache write.
        return scope.launch {
            DeviceGoodsCache.refreshGoodsCache(synchronized(servicePackageMap) { HashMap(servicePackageMap) })
        }
    }

    private fun refreshUserServicePackageGoods(scope: CoroutineScope): Job {
        // Returns the job so the caller can await or cancel the cache write.
        return scope.launch {
            DeviceGoodsCache.refreshUserGoodsCache(getUserServicePackageList())
        }
    }

    // ---- the cloud ----

    /** One call of the cloud with the signed-in token: its data, or null without a token or on an error. */
    private suspend fun <T> request(call: (String, com.v2.clhttpclient.api.interfaces.CLCallback) -> Unit): T? {
        val token = CloudManager.getInstance().token
        if (token.isNullOrEmpty()) return null
        val response = suspendCancellableCoroutine<Any?> { cont -> call(token) { cont.resume(it) } }
        @Suppress("UNCHECKED_CAST")
        val answer = response as? BaseServiceResponse<T>
        if (answer?.code != 200) {
            Logger2.log(TAG, "ServicePackageManager#request- failed: $answer")
            return null
        }
        return answer.data
    }

    private fun toServicePackageInfo(bean: ServicePackageBean): ServicePackageInfo? {
        val type = ServicePackageType.of(bean.serviceType).takeIf { it.usable } ?: return null
        return ServicePackageInfo(
            status = type.statusConvertRule.convert(bean.serviceInit, bean.endTime?.toLongOrNull()),
            packageType = type,
            startTime = bean.startTime,
            endTime = bean.endTime,
            dvrDay = bean.dvrDay,
            serviceDays = bean.serviceDays,
            serviceFrequency = bean.serviceFrequency,
            serviceTime = bean.serviceTime,
            autoPayment = bean.autoPayment,
            isStandby = bean.standby,
            paymentType = PaymentType.of(bean.paymentType)
        )
    }

    private fun toUserServicePackageInfo(bean: ServicePackageBean): UserServicePackageInfo? {
        val type = UserServicePackageType.of(bean.serviceType).takeIf { it.usable } ?: return null
        return UserServicePackageInfo(
            status = type.statusConvertRule.convert(bean.serviceInit, bean.endTime?.toLongOrNull()),
            packageType = type,
            startTime = bean.startTime,
            endTime = bean.endTime,
            autoPayment = bean.autoPayment
        )
    }
}
