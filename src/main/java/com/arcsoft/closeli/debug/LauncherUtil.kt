package com.arcsoft.closeli.debug

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager

/**
 * Switches the app's launcher icon between the default entry (the launcher activity) and the
 * beta entry (the activity-alias .debug.BetaLauncher of the manifest, off at install).
 */
object LauncherUtil {
    private fun default(context: Context) =
        ComponentName(context.packageName, "com.arcsoft.closeli.SplashActivity")

    private fun beta(context: Context) =
        ComponentName(context.packageName, "com.arcsoft.closeli.debug.BetaLauncher")

    private fun isEnabled(context: Context, component: ComponentName, byDefault: Boolean): Boolean =
        when (context.packageManager.getComponentEnabledSetting(component)) {
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED -> true
            PackageManager.COMPONENT_ENABLED_STATE_DEFAULT -> byDefault
            else -> false
        }

    fun isDefaultEnable(context: Context): Boolean = isEnabled(context, default(context), true)

    /** Turns the entry that is on off and the other one on. */
    fun changeIcon(context: Context) {
        val defaultOn = isDefaultEnable(context)
        val pm = context.packageManager
        pm.setComponentEnabledSetting(
            beta(context),
            if (defaultOn) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.DONT_KILL_APP
        )
        pm.setComponentEnabledSetting(
            default(context),
            if (defaultOn) PackageManager.COMPONENT_ENABLED_STATE_DISABLED else PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            PackageManager.DONT_KILL_APP
        )
    }
}
