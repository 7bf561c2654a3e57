package gg

import android.content.Context

/** The app's version. */
object AppVersions {
    /** The version name of the installed app, or "" when the package manager has none. */
    @JvmStatic
    fun getVersion(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
}
