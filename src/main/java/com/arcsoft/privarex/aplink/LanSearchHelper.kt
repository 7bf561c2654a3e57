/*
 * Repeatedly broadcasts a LAN device search on an IO coroutine and parses each reply into a
 * DeviceInfoInLan. Each MAC is reported once to the listener, on the main thread. Starting a new
 * search first runs the stored stop lambda, which cancels the previous loop and its network
 * collector. A network-change collector clears the found map, so devices are reported again after
 * a change. When the loop ends normally, the collected devices go to onComplete, and the
 * completion handler resets the shared fields.
 */
package com.arcsoft.privarex.aplink

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.arcsoft.privarex.network.NetworkChangeObserver
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.privarex.utils.ex.emitIn
import com.blankj.utilcode.util.NetworkUtils
import com.v2.clsdk.ap.LanManagerV2
import com.v2.clsdk.apdevice.model.LanDeviceResultV2
import com.v2.clsdk.common.Logger2
import com.arcsoft.closeli.utils.JsonEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

object LanSearchHelper {
    private const val TAG = "LanSearchHelper"
    /**
     * Holds the handle from invokeOnCompletion, not the Job itself; disposing it only detaches the
     * old completion handler, so a cancelled old search cannot null out the fields of the new one.
     */
    private var searchJob: DisposableHandle? = null
    private var stopSearch: (() -> Unit)? = null

    fun startSearchDevice(
        lifecycleOwner: LifecycleOwner,
        interval: Long,
        maxTryCount: Int = 90,
        callBack: OnDeviceFindInLanListener
    ) {
        startSearchDevice(lifecycleOwner.lifecycleScope, interval, maxTryCount, callBack)
    }

    fun startSearchDevice(
        scope: CoroutineScope,
        interval: Long,
        maxTryCount: Int = 90,
        callBack: OnDeviceFindInLanListener
    ) {
        searchJob?.run {
            runCatching {
                dispose()
            }
        }
        stopSearch?.invoke()
        val findDeviceMap = hashMapOf<String, DeviceInfoInLan>()
        val searchResultFlow = MutableSharedFlow<DeviceInfoInLan>()

        // Shared by the loop, the search callback, the stop lambda and the completion handler;
        // once true, no more rounds start and late replies are ignored.
        var searchCompleted = false

        val networkJob = scope.launch {
            Logger2.d(TAG, "LanSearchHelper#startSearchDevice- start collect network")
            NetworkChangeObserver.networkStatusUpdateEvent.collect {
                Logger2.d(TAG, "LanSearchHelper#startSearchDevice- on network change：${it.second}")
                // Only a true second value clears the map, which lets already-seen MACs pass the
                // filter below again.
                if (it.second) {
                    findDeviceMap.clear()
                    scope.launch(Dispatchers.Main) {
                        callBack.onNetworkChanged()
                    }
                }
            }
        }
        searchJob = scope.launch(Dispatchers.IO) {
            Logger2.d(TAG, "LanSearchHelper#startSearchDevice- startLoop: max=${maxTryCount}")
            // With maxTryCount 90 and interval 2000, up to 90 rounds run with at least 180 s of
            // delays in total; a stop request ends the loop at the next check.
            for (i in 1..maxTryCount) {
                Logger2.d(TAG, "LanSearchHelper#startSearchDevice- startLoop current=$i")
                if (searchCompleted) {
                    break
                }
                // A new manager is created for every round.
                val mgr = LanManagerV2()
                mgr.initBroadcastIP()
                mgr.searchDevice(NetworkUtils.getBroadcastIpAddress(), 1, 5000) { searchResult ->
                    Logger2.d(TAG,"LanSearchHelper#startSearchDevice- searchDevice result = $searchResult")
                    if (!searchCompleted && searchResult != null) {
                        convertDeviceInfoInLan(searchResult)?.run {
                            Logger2.d(TAG, "LanSearchHelper#startSearchDevice- emit $this")
                            searchResultFlow.emitIn(this, scope)
                        }
                    }
                }
                Logger2.d(TAG, "LanSearchHelper#startSearchDevice- delay $interval")
                delay(interval)
            }
            // Reached only when the loop exits without cancellation; stopSearch cancels the job,
            // usually inside delay, so onComplete is skipped after a stop.
            searchCompleted = true
            scope.launch(Dispatchers.Main) {
                callBack.onComplete(findDeviceMap.values.toMutableList())
            }
        }.also { loopJob ->
            stopSearch = {
                searchCompleted = true
                networkJob.cancel()
                loopJob.cancel()
            }
        }.invokeOnCompletion {
            // Runs on normal end, cancellation or failure, and is the only place the object's
            // fields are reset to null.
            Logger2.d(TAG, "LanSearchHelper#startSearchDevice- coroutine complete: $it")
            searchCompleted = true
            if (networkJob.isActive) {
                runCatching {
                    networkJob.cancel()
                }
            }
            searchJob = null
            stopSearch = null
        }

        // Only devices that have not been reported yet are passed on
        searchResultFlow.filter {
            // Drops repeat replies from the same MAC within one search.
            !findDeviceMap.containsKey(it.mac)
        }.collect(scope) {
            Logger2.d(TAG, "LanSearchHelper#startSearchDevice- searchResult=$it")
            findDeviceMap[it.mac] = it
            scope.launch(Dispatchers.Main) {
                callBack.onNewDeviceFind(it)
            }
        }
    }

    /**
     * Returns null when parsing yields null, so that reply is skipped. Otherwise ip and originData
     * are taken from the raw result.
     */
    private fun convertDeviceInfoInLan(
        searchResult: LanDeviceResultV2
    ): DeviceInfoInLan? {
        return JsonEncoder.fromJson(searchResult.content, DeviceInfoInLan::class.java)?.apply {
            ip = searchResult.ip
            originData = searchResult.content
        }
    }
}
