package device

import android.content.Context
import java.net.NetworkInterface

/** The phone's Wi-Fi MAC address, for the about page's diagnostics. */
object MacUtils {
    private const val UNKNOWN = "02:00:00:00:00:00"

    /** The MAC of wlan0 as "aa:bb:..", or the placeholder Android gives when it can't be read. */
    @JvmStatic
    fun getMacAddress(context: Context?): String {
        return try {
            NetworkInterface.getNetworkInterfaces()?.toList()
                ?.firstOrNull { it.name.equals("wlan0", ignoreCase = true) }
                ?.hardwareAddress
                ?.takeIf { it.isNotEmpty() }
                ?.joinToString(":") { String.format("%02x", it) }
                ?: UNKNOWN
        } catch (e: Exception) {
            UNKNOWN
        }
    }
}
