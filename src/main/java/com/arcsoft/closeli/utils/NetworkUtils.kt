package com.arcsoft.closeli.utils

import android.content.Context
import android.net.ConnectivityManager

/** Facts about the phone's network for the ads and log requests. */
object NetworkUtils {
    /** The ConnectivityManager type of the active network as text ("1" Wi-Fi, "9" ethernet, ...), or null offline. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun getNetworkType(context: Context): String? {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return manager?.activeNetworkInfo?.takeIf { it.isConnected }?.type?.toString()
    }
}
