package com.arcsoft.closeli.utils

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.R
import com.arcsoft.privarex.utils.CommonAlertDialog

/**
 * The app's permission checks and the prompts it shows when one is refused. The `type` of
 * [showDenyToast] and [createDialog] names the permission: 1 storage, 2 camera, 3 microphone,
 * 4 location.
 */
object PermissionUtils {

    private fun titleOf(type: Int): Int = when (type) {
        1 -> R.string.permission_title_storage
        2 -> R.string.permission_title_camera
        3 -> R.string.permission_title_microphone
        else -> R.string.permission_title_location
    }

    private fun isGranted(context: Context, permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    @JvmStatic
    fun hasLocationPermission(): Boolean {
        val context = IPCamApplication.getContext()
        return isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION) ||
            isGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    /** Whether the phone's location service (GPS or network) is on. */
    @JvmStatic
    fun isLocateServiceEnable(context: Context): Boolean {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return false
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
            manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    /**
     * True when the location permission is missing; then it offers the app's settings page,
     * where it can be granted. False when the permission is there.
     */
    @JvmStatic
    fun handleDenyLocationPermission(context: Context): Boolean {
        if (hasLocationPermission()) return false
        createDialog(context, 4, null, null)
        return true
    }

    /** Opens the system page of this app's permissions. */
    @JvmStatic
    fun launchPermissionPage(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName))
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    @JvmStatic
    fun showDenyToast(context: Context, type: Int) {
        Toast.makeText(
            context,
            context.getString(R.string.permission_denied_toast, context.getString(titleOf(type))),
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * For a permission refused for good: tells which one and offers the settings page. The
     * listeners, when given, replace the default actions (closing, opening the settings page).
     */
    @JvmStatic
    fun createDialog(
        context: Context,
        type: Int,
        onCancel: ((View) -> Unit)?,
        onConfirm: ((View) -> Unit)?,
    ): CommonAlertDialog {
        val dialog = CommonAlertDialog(context) {
            setTitle(titleOf(type))
            setMessageString(context.getString(R.string.permission_denied_settings, context.getString(titleOf(type))))
            setPositiveButtonText(R.string.permission_go_settings)
            onNegativeClickListener = onCancel
            onPositiveClickListener = onConfirm ?: {
                dismiss()
                launchPermissionPage(context)
            }
        }
        dialog.show()
        return dialog
    }
}
