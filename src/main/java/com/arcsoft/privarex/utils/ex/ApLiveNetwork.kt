package com.arcsoft.privarex.utils.ex

import android.net.NetworkCapabilities

/**
 * Requests the Wi-Fi network and binds to it if no network is bound yet
 */
suspend fun bindSpecificNetworkForApLive() {
    // The network is requested even if one is already bound; a null result binds nothing.
    requestSpecificNetwork(NetworkCapabilities.TRANSPORT_WIFI)?.takeIf { currentBindNetwork() == null }
        ?.let { it.bind() }
}
