/*
 * Turns network-change notifications into delayed events on two shared flows. onNetworkChanged
 * emits a timestamp after 500 ms on the main dispatcher. updateNetworkState waits 500 ms on the IO
 * dispatcher, samples the network type and emits a timestamp paired with whether the type differs
 * from the previous sample. Each method keeps its own Job, so the two are debounced separately.
 */
package com.arcsoft.privarex.network

import com.arcsoft.closeli.network.NetworkManager
import com.arcsoft.privarex.utils.ex.emitBy
import com.blankj.utilcode.util.NetworkUtils
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

object NetworkChangeObserver {

    private const val TAG = "NetworkConnectObserver"

    private val _networkChangedEvent = MutableSharedFlow<Long>()
    val networkChangedEvent: SharedFlow<Long> = _networkChangedEvent

    /**
     * Sampled once when the object is first used, then replaced on each updateNetworkState run. It
     * is the baseline for the changed flag.
     */
    private var lastNetworkType: NetworkUtils.NetworkType = NetworkUtils.getNetworkType()

    private val _networkStatusUpdateEvent = MutableSharedFlow<Pair<Long, Boolean>>()
    val networkStatusUpdateEvent: SharedFlow<Pair<Long, Boolean>> = _networkStatusUpdateEvent

    private var job: Job? = null
    private var networkStatusUpdateJob: Job? = null

    fun onNetworkChanged() {
        Logger2.a(TAG, "NetworkChangeObserver#onNetworkChanged")
        // Cancelling the pending job before relaunching makes a burst of calls within 500 ms
        // produce a single emit, timed from the last call.
        job?.cancel()
        job = CoroutineScope(Dispatchers.Main).launch {
            // 判断前先等待一会
            delay(500)
            Logger2.a(TAG, "NetworkConnectObserver#onNetworkChanged- ${NetworkManager.isNetworkConnected()}")
            _networkChangedEvent.emitBy(System.currentTimeMillis())
        }
    }

    fun updateNetworkState() {
        Logger2.a(TAG, "NetworkChangeObserver#updateNetworkState")
        networkStatusUpdateJob?.cancel()
        networkStatusUpdateJob = CoroutineScope(Dispatchers.IO).launch {
            // 判断前先等待一会
            delay(500)
            val networkType = NetworkUtils.getNetworkType()
            // Example: with baseline WIFI, a 4G sample gives true and the baseline becomes 4G, so
            // a repeat that also reads 4G gives false.
            val changed = networkType != lastNetworkType
            lastNetworkType = networkType
            Logger2.a(TAG, "NetworkConnectObserver#onNetworkChanged- ${changed}")
            _networkStatusUpdateEvent.emitBy(System.currentTimeMillis() to changed)
        }
    }
}
