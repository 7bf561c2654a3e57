package com.arcsoft.closeli.utils

/**
 * The outcome of joining a Wi-Fi network through WifiConnectHelper: the network came up, the try
 * failed, or the network went away (or never came).
 */
interface WifiConnectResultCallback {
    fun onAvailable()
    fun onConnectFail()
    fun onUnavailable()
}
