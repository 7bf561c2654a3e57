/*
 * Connects the device to a named Wi-Fi network and reports the outcome through an optional
 * WifiConnectResultCallback. The public connect entry turns Wi-Fi on if needed and asks for
 * location permission. It then reports success at once if the current network already has the
 * requested SSID. Otherwise it branches by API level: Android 10 and later request a
 * specifier-based network and call bind on the granted network, while older releases enable a
 * matching saved configuration. Both system managers are created lazily from the application
 * context and shared by every call.
 */
package com.arcsoft.privarex.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import android.os.Build
import android.provider.Settings
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.Permissions
import com.arcsoft.closeli.permission.RequestPermissionDialog
import com.arcsoft.privarex.utils.coroutine.GlobalCoroutineExceptionHandler
import com.arcsoft.privarex.utils.ex.bind
import com.arcsoft.privarex.utils.ex.clearNetworkBind
import com.arcsoft.closeli.utils.WifiConnectResultCallback
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Holds no per-call state; each Android 10+ connect registers its own NetworkCallback instance.
 */
object WifiConnectHelper {
    private const val TAG = "WifiConnectHelper"

    /**
     * Resolved once, on first use, from the application context rather than the caller's context.
     */
    private val wifiManager: WifiManager by lazy { IPCamApplication.getApplication().applicationContext.getSystemService(
        Context.WIFI_SERVICE
    ) as WifiManager }

    private val connectivityManager: ConnectivityManager by lazy { IPCamApplication.getApplication().applicationContext.getSystemService(
        Context.CONNECTIVITY_SERVICE
    ) as ConnectivityManager }

    /**
     * The context is cast to Activity when Wi-Fi stays off. A null password adds no passphrase on
     * Android 10+, so the specifier describes an open network.
     */
    fun connect(context: Context, ssid: String, password: String?, callback: WifiConnectResultCallback? = null) {
        Logger2.a(TAG, "WfiConnectHelper#connect- ssid=$ssid")
        if (!NetworkUtils.getWifiEnabled()) {
            // Enabling is attempted only with CHANGE_WIFI_STATE granted. The state is read again
            // afterwards because the call may not take effect.
            if (PermissionUtils.isGranted("android.permission.CHANGE_WIFI_STATE")) {
                NetworkUtils.setWifiEnabled(true)
            }
            if (!NetworkUtils.getWifiEnabled()) {
                (context as Activity).startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                callback?.onConnectFail()
                return
            }
        }
        // Runs only after the permission result. A current connection to the same SSID reports
        // onAvailable without reconnecting.
        val actionWhenPermissionIsReady = {
            if (NetworkUtils.isWifiConnected() && NetworkUtils.getSSID() == ssid) {
                callback?.onAvailable()
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    connectAfterAndroid10(ssid, password, callback)
                } else {
                    connectBeforeAndroid10(context, ssid, password, callback)
                }
            }
        }
        val permissions = Permissions.LocationPermissionForWifiList
        RequestPermissionDialog.checkAndRequest(
            context,
            permissions.title(),
            permissions.hint(),
            *permissions.permission
        ) { isAllGranted, _ ->
            if (!isAllGranted) {
                // On denial only a toast is shown and the callback is not invoked.
                ToastUtils.showShort("请打开定位权限以使用本地直连")
            } else {
                actionWhenPermissionIsReady()
            }
        }
    }

    private fun connectAfterAndroid10(ssid: String, password: String?, callback: WifiConnectResultCallback?) {
        Logger2.a(TAG, "WfiConnectHelper#connectAfterAndroid10- ssid=$ssid")
        val specifier = WifiNetworkSpecifier.Builder()
            .setSsid(ssid).run {
                password?.let {
                    setWpa2Passphrase(it)
                }
                build()
            }
        // Removing the INTERNET capability lets a network without internet access still satisfy
        // the request.
        val request = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .setNetworkSpecifier(specifier)
            .build()

        val networkCallback = object : ConnectivityManager.NetworkCallback() {
            // Stays 0 until onAvailable runs; onLost compares against it.
            var availableTime: Long = 0

            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                network.bind()
                Logger2.a(TAG, "WfiConnectHelper#connectAfterAndroid10-onAvailable- networkHandle=${network.networkHandle}")
                availableTime = System.currentTimeMillis()
                // Network callbacks arrive off the main thread, so results are relaunched on
                // Dispatchers.Main.immediate with the global exception handler.
                CoroutineScope(Dispatchers.Main.immediate + GlobalCoroutineExceptionHandler).launch {
                    callback?.onAvailable()
                }
            }

            override fun onLost(network: Network) {
                super.onLost(network)
                Logger2.a(TAG, "WifiConnectHelper#connectAfterAndroid10-onLost- networkHandle=${network.networkHandle}")
                // Each terminal event clears the binding and unregisters this callback, so a later
                // connect starts from a fresh request.
                clearNetworkBind()
                connectivityManager.unregisterNetworkCallback(this)
                // Losing the network right after it became available counts as a failed connect
                if (System.currentTimeMillis() - availableTime < 500) {
                    // Example: onAvailable at 10000 ms and onLost at 10300 ms gives 300 < 500, so
                    // onConnectFail is reported. If onAvailable never ran, availableTime is 0, the
                    // difference is the whole clock value, and onUnavailable is reported.
                    CoroutineScope(Dispatchers.Main.immediate + GlobalCoroutineExceptionHandler).launch {
                        callback?.onConnectFail()
                    }
                } else {
                    CoroutineScope(Dispatchers.Main.immediate + GlobalCoroutineExceptionHandler).launch {
                        callback?.onUnavailable()
                    }
                }
            }

            override fun onUnavailable() {
                super.onUnavailable()
                clearNetworkBind()
                connectivityManager.unregisterNetworkCallback(this)
                Logger2.a(TAG, "WfiConnectHelper#connectAfterAndroid10-onUnavailable")
                CoroutineScope(Dispatchers.Main.immediate + GlobalCoroutineExceptionHandler).launch {
                    callback?.onUnavailable()
                }
            }
        }
        try {
            // A throw from requestNetwork is reported synchronously as onConnectFail on the
            // caller's thread.
            connectivityManager.requestNetwork(request, networkCallback)
        } catch (error: Throwable) {
            Logger2.b(TAG, "WifiConnectHelper#connectAfterAndroid10- error", error)
            callback?.onConnectFail()
        }
    }

    private fun connectBeforeAndroid10(context: Context, ssid: String, password: String?, callback: WifiConnectResultCallback?) {
        Logger2.a(TAG, "WfiConnectHelper#connectBeforeAndroid10")
        // Saved SSIDs are compared with surrounding quotes stripped, so the saved value "\"Home\""
        // matches ssid Home. A value shorter than 2 characters, or lacking either quote, is
        // compared unchanged.
        val connectAction = {
            val targetConfig = wifiManager.configuredNetworks.filter {
                (if (it.SSID.length >= 2 && it.SSID.startsWith("\"") && it.SSID.endsWith("\"")) it.SSID.substring(1, it.SSID.length - 1) else it.SSID) == ssid
            }.run {
                // Exactly one match is required; zero or several saved entries with that SSID
                // yield null.
                if (size == 1) {
                    first()
                } else {
                    null
                }
            }
            if (targetConfig != null) {
                // A true result only means the enable request was accepted, so onAvailable is
                // posted after a fixed 1000 ms delay rather than on an actual connection.
                if (wifiManager.enableNetwork(targetConfig.networkId, true)) {
                   CoroutineScope(Dispatchers.Main.immediate + GlobalCoroutineExceptionHandler).launch {
                       delay(1000)
                       callback?.onAvailable()
                   }
                } else {
                    callback?.onConnectFail()
                }
            }
        }
        // Uses the coarse-location permission set, and configuredNetworks is read only inside
        // connectAction, after the grant.
        val permissions = Permissions.CoarseLocationPermissionForWifiList
        RequestPermissionDialog.checkAndRequest(
            context,
            permissions.title(),
            permissions.hint(),
            *permissions.permission
        ) { isAllGranted, _ ->
            if (isAllGranted) {
                connectAction()
            }
        }
    }
}
