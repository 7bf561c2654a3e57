package com.arcsoft.closeli.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings

/**
 * Keeps the doorbell app out of the system's battery optimisation, so that calls reach it while
 * it sleeps: tells whether the app is on the power white list and asks the user to put it there.
 */
object BatteryOptimizationManager {

    fun checkIfMyselfInPowerWhiteList(context: Context): Boolean {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        return powerManager.isIgnoringBatteryOptimizations(context.packageName)
    }

    @SuppressLint("BatteryLife")
    fun showBatteryOptimizationSettingDialog(activity: Activity) {
        AlertDialog.Builder(activity)
            .setMessage(com.arcsoft.closeli.R.string.battery_optimization_tip)
            .setPositiveButton(android.R.string.ok) { dialog, _ ->
                dialog.dismiss()
                val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                intent.data = Uri.parse("package:" + activity.packageName)
                activity.startActivity(intent)
            }
            .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .show()
    }
}
