package environment

import com.arcsoft.closeli.IPCamApplication

/** The app's facts that the push registration sends to the cloud. */
object AppInfoHolder {
    /** appId: the app's id at the cloud, its package name. */
    class AppInfo(val appId: String)

    @JvmStatic
    fun appInfo(): AppInfo = AppInfo(IPCamApplication.getContext().packageName)
}
