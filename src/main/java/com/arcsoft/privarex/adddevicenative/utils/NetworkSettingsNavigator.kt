/*
 * Opens a system screen for changing mobile data, choosing an Intent by the device's manufacturer
 * and brand strings and falling back to more generic settings screens when one cannot start.
 * navigateToMobileDataSettings is the only public entry, and its brand checks run in order, so
 * isOppoOrVivoDevice wins over isXiaomiDevice. Every launch sets FLAG_ACTIVITY_NEW_TASK so that a
 * non-Activity Context can start it. Failures are absorbed, and the caller gets neither a result
 * nor an exception.
 */
package com.arcsoft.privarex.adddevicenative.utils

import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings

object NetworkSettingsNavigator {

    private fun isXiaomiDevice(): Boolean {
        val manufacturer = android.os.Build.MANUFACTURER
        val brand = android.os.Build.BRAND
        // Matches when either the manufacturer or the brand equals the first name, or when the
        // manufacturer alone equals the second name, ignoring case in all comparisons.
        return manufacturer.equals("XIAOMI", ignoreCase = true) ||
               brand.equals("XIAOMI", ignoreCase = true) ||
               manufacturer.equals("REDMI", ignoreCase = true)
    }

    private fun isOppoOrVivoDevice(): Boolean {
        val manufacturer = Build.MANUFACTURER
        val brand = Build.BRAND
        return manufacturer.equals("OPPO", ignoreCase = true) ||
               brand.equals("OPPO", ignoreCase = true) ||
               manufacturer.equals("VIVO", ignoreCase = true) ||
               brand.equals("VIVO", ignoreCase = true)
    }

    private fun tryXiaomiIntent(context: Context) {
        try {
            // Xiaomi/MIUI specific intent for mobile data settings
            val intent = Intent("miui.intent.action.NETWORK_SETTINGS")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // Throwing sends an unresolvable action into the catch block, so it takes the same
            // fallback path as a failed start.
            if (intent.resolveActivity(context.packageManager) == null) {
                throw Exception("MIUI intent not resolved")
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            try {
                // Fallback to network operator settings
                val intent2 = Intent("android.settings.NETWORK_OPERATOR_SETTINGS")
                intent2.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // This start is not checked with resolveActivity, so a missing handler throws into
                // the inner catch and reaches tryFallbackIntent.
                context.startActivity(intent2)
            } catch (e: Exception) {
                // Final fallback
                tryFallbackIntent(context)
            }
        }
    }

    private fun tryOppoVivoIntent(context: Context) {
        try {
            // OPPO/VIVO: Use generic Settings with mobile data fragment
            val intent = Intent(Settings.ACTION_SETTINGS)
            // The start is unchecked, so only a thrown exception reaches the fallback; a Settings
            // screen that ignores the extra still counts as success.
            intent.putExtra(":settings:fragment_args_key", "mobile_data_settings")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } catch (e: Exception) {
            tryFallbackIntent(context)
        }
    }

    private fun tryStandardIntent(context: Context): Boolean {
        return try {
            val intent = Intent(Settings.ACTION_DATA_ROAMING_SETTINGS)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // Returns true only when the roaming screen resolved and started. False, on no match
            // or on any exception, makes navigateToMobileDataSettings try the wireless settings
            // screen.
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
                true
            } else {
                false
            }
        } catch (e: Exception) {
            false
        }
    }

    private fun tryFallbackIntent(context: Context): Boolean {
        return try {
            val intent = Intent(Settings.ACTION_WIRELESS_SETTINGS)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
                true
            } else {
                false
            }
        } catch (e: Exception) {
            false
        }
    }

    fun navigateToMobileDataSettings(context: Context) {
        when {
            isOppoOrVivoDevice() -> tryOppoVivoIntent(context)
            isXiaomiDevice() -> tryXiaomiIntent(context)
            // tryStandardIntent both tests and launches, so a true result means the screen is
            // already open.
            tryStandardIntent(context) -> return
            else -> tryFallbackIntent(context)
        }
    }

}
