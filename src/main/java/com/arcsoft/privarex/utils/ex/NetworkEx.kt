/*
 * Binds this process to a network of a chosen transport and runs work over it, using a
 * ConnectivityManager and WifiManager built lazily from the application context.
 * requestWithSpecificNetwork asks for an internet-capable network, binds the process to it in
 * onAvailable, runs the block with whether one came up, then unregisters the callback and clears
 * the binding. currentNetwork is the shared state: setCurrentNetwork keeps it in step with the
 * process binding, and requestWithSpecificNetwork refuses to start while it is non-null.
 * checkNetworkConnectivity separately pings an outside host up to three times and can offer the
 * wireless settings.
 */
package com.arcsoft.privarex.utils.ex

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiManager
import android.os.Build

import androidx.fragment.app.FragmentActivity

import com.arcsoft.closeli.CrashReport
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.privarex.R
import com.arcsoft.privarex.utils.CommonAlertDialog
import android.net.ConnectivityManager.NetworkCallback
import com.arcsoft.closeli.utils.OSUtil
import com.arcsoft.privarex.utils.coroutine.GlobalDispatchers
import com.blankj.utilcode.util.NetworkUtils
import com.v2.clsdk.common.Logger2

import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import java.io.IOException

private const val TAG = "NetworkEx"

/** How long a network request waits for its transport before onUnavailable ends it. */
private const val REQUEST_NETWORK_TIMEOUT_MS = 10_000

private val connectivityManager: ConnectivityManager by lazy {
    IPCamApplication.getApplication().applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
}

private val wifiManager: WifiManager by lazy {
    IPCamApplication.getApplication().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
}

/**
 * Network the process is bound to, or null for default routing; currentBindNetwork returns it and
 * requestSpecificNetwork compares against it.
 */
private var currentNetwork: Network? = null


/**
 * Sets the field and the process binding together; passing null makes sockets use the default
 * network again.
 */
private fun setCurrentNetwork(network: Network?) {
    currentNetwork = network
    connectivityManager.bindProcessToNetwork(network)
    Logger2.i(TAG, "NetworkEx#- bindProcessToNetwork $network")
}

fun Network.bind() {
    setCurrentNetwork(this)
}


/**
 * Returns true at once when the OSUtil check fails; otherwise pings until one succeeds, waiting
 * 200 ms after every attempt. For example, fail, fail, success gives tryCount 3, result true and
 * 600 ms of delay.
 */
suspend fun checkNetworkConnectivity(activity: FragmentActivity?): Boolean = withContext(GlobalDispatchers.IO) {

    if (!OSUtil.isUsefulXiaoMi()) return@withContext true

    var tryCount = 0
    var result = false
    while (!result && tryCount < 3) {
        tryCount++
        result = pingLocalAddress() == 0

        delay(200)
    }

    if (!result) {

        // Without an activity no dialog is shown, but false is still returned.
        if (activity != null) {
            // The dialog is built and shown on the main thread, as Android UI requires.
            withContext(GlobalDispatchers.Main) {
                CommonAlertDialog(activity) {
                    setTitle(R.string.common_uh_oh)
                    setMessage(R.string.network_connect_error)
                    setPositiveButtonText(R.string.ios_setup)
                    setNegativeButtonText(R.string.motion_region_cancel)
                    onPositiveClickListener = {
                        dismiss()
                        NetworkUtils.openWirelessSettings()
                    }
                }.show()
            }
        }
    }

    result
}

/**
 * Besides dropping the process binding this also disconnects Wi-Fi; any error from disconnect is
 * logged and reported, not thrown.
 */
fun clearNetworkBind() {
    Logger2.i(TAG, "clearNetworkBind")
    setCurrentNetwork(null)

    try {
        wifiManager.disconnect()
    } catch (ex: Throwable) {
        Logger2.w(TAG, "clearNetworkBind error", ex)
        CrashReport.postCatchedException(ex)
    }
}

fun currentBindNetwork(): Network? {
    return currentNetwork
}

/**
 * Exit code of a single ping: 0 when a reply came back, non-zero when none did, and -1 when the
 * process could not start or the wait was interrupted.
 */
fun pingLocalAddress(): Int {
    var result = -1
    val runtime = Runtime.getRuntime()
    val ip = "8.8.8.8"

    try {
        result = runtime.exec("/system/bin/ping -c 1 $ip").waitFor()
    } catch (e: IOException) {
        e.printStackTrace()
    } catch (e: InterruptedException) {
        e.printStackTrace()
    }

    Logger2.i("pingLocalAddress", "result: $result")

    return result
}

/**
 * Returns the first network reported available, or null below Android Q, after the timeout, or
 * when requestNetwork throws; it neither binds the process nor unregisters the callback after
 * success.
 */
suspend fun requestSpecificNetwork(transportType: Int): Network? {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        Logger2.i(TAG, "requestSpecificNetwork- 低版本系统，不可用")
        return null
    }

    val request = NetworkRequest.Builder()
        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        .addTransportType(transportType)
        .build()

    return suspendCoroutine { cont ->
        // the callback may fire more than once; resume only the first time
        var needResume = true

        val callback = object : NetworkCallback() {
            var requestNetwork: Network? = null
            override fun onAvailable(network: Network) {
                requestNetwork = network
                if (needResume) {
                    needResume = false
                    cont.resume(network)
                }
            }

            override fun onUnavailable() {
                super.onUnavailable()
                connectivityManager.unregisterNetworkCallback(this)
                // Null equals null here, so when nothing was reported and nothing is bound,
                // clearNetworkBind still runs and disconnects Wi-Fi.
                if (currentNetwork == requestNetwork) {
                    clearNetworkBind()
                }

                if (needResume) {
                    needResume = false
                    cont.resume(null)
                }
            }
        }
        try {
            connectivityManager.requestNetwork(request, callback, REQUEST_NETWORK_TIMEOUT_MS)
        } catch (ex: Throwable) {
            Logger2.e(TAG, "requestSpecificNetwork- error", ex)
            cont.resume(null)
        }
    }
}

/**
 * Cellular shorthand for requestWithSpecificNetwork.
 */
suspend fun <T> requestWithCellular(
    block: suspend (hasNetwork: Boolean) -> T
): T {
    return requestWithSpecificNetwork(
        NetworkCapabilities.TRANSPORT_CELLULAR,
        block
    )
}


suspend fun <T> requestWithSpecificNetwork(
    transportType: Int,
    block: suspend (hasNetwork: Boolean) -> T
): T {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        Logger2.i(TAG, "requestWithSpecificNetwork- 低版本系统，不可用")
        return block(false)
    }

    // An existing binding is left alone and the block gets false, so this call neither replaces
    // nor clears a binding it did not make.
    if (currentBindNetwork() != null) {
        Logger2.i(TAG, "requestWithSpecificNetwork- 已有绑定的网络，忽略")
        return block(false)
    }

    val request = NetworkRequest.Builder()
        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        .addTransportType(transportType)
        .build()

    var networkCallback: NetworkCallback? = null
    // Suspends until onAvailable gives true, onUnavailable after the timeout gives false, or
    // requestNetwork throws and gives false.
    val available = suspendCoroutine<Boolean> { cont ->
        // the callback may fire more than once; resume only the first time
        var needResume = true

        val callback = object : NetworkCallback() {

            override fun onAvailable(network: Network) {
                // Binding happens on every onAvailable, even after resuming, so a later network
                // replaces the earlier binding.
                network.bind()
                if (needResume) {
                    needResume = false
                    cont.resume(true)
                }
            }

            override fun onUnavailable() {
                super.onUnavailable()
                clearNetworkBind()

                if (needResume) {
                    needResume = false
                    cont.resume(false)
                }
            }
        }

        try {
            connectivityManager.requestNetwork(request, callback, REQUEST_NETWORK_TIMEOUT_MS)
            // Kept only when registration succeeded, so the finally block never unregisters a
            // callback that was never registered.
            networkCallback = callback
        } catch (ex: Throwable) {
            Logger2.e(TAG, "requestWithSpecificNetwork error", ex)
            cont.resume(false)
        }
    }

    Logger2.i(TAG, "#runWithWifi- ")
    // The callback is released and the binding is cleared after block, however block ends.
    val result = try {
        block(available)
    } finally {
        networkCallback?.let {
            try {
                connectivityManager.unregisterNetworkCallback(it)
            } catch (ex: Throwable) {
                Logger2.w(TAG, "requestWithSpecificNetwork unregister error", ex)
            }
        }
        // Runs even when no network came up or block threw, and it also disconnects Wi-Fi.
        clearNetworkBind()
    }
    return result

}

/**
 * Wi-Fi shorthand for requestWithSpecificNetwork.
 */
suspend fun <T> requestWithWifi(
    block: suspend (hasNetwork: Boolean) -> T
): T {
    Logger2.i(TAG, "requestWithWifi")
    return requestWithSpecificNetwork(
        NetworkCapabilities.TRANSPORT_WIFI,
        block
    )
}
