package com.arcsoft.closeli

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * The permissions the app asks for, each with the reason shown while it asks (a title and a hint,
 * read when asked, so that they follow the app's language).
 */
enum class Permissions(
    val permission: Array<String>,
    private val titleRes: Int,
    private val hintRes: Int
) {
    BluetoothScanPermissionForConfigDevice(
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        },
        R.string.permission_title_bluetooth, R.string.permission_hint_bluetooth_config_device
    ),
    BluetoothConnectPermissionForConfigDevice(
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            arrayOf(Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        },
        R.string.permission_title_bluetooth, R.string.permission_hint_bluetooth_config_device
    ),
    LocationPermissionForWifiList(
        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
        R.string.permission_title_location, R.string.permission_hint_location_wifi_list
    ),
    CoarseLocationPermissionForWifiList(
        arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION),
        R.string.permission_title_location, R.string.permission_hint_location_wifi_list
    ),
    CameraPermissionForScanQRCode(
        arrayOf(Manifest.permission.CAMERA),
        R.string.permission_title_camera, R.string.permission_hint_camera_scan_qrcode
    ),
    CameraPermissionForVideoTalk(
        arrayOf(Manifest.permission.CAMERA),
        R.string.permission_title_camera, R.string.permission_hint_camera_video_talk
    ),
    RecordAudioPermissionForTalk(
        arrayOf(Manifest.permission.RECORD_AUDIO),
        R.string.permission_title_microphone, R.string.permission_hint_microphone_talk
    ),
    ExternalStoragePermissionForCaptureOrRecord(
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        } else {
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        },
        R.string.permission_title_storage, R.string.permission_hint_storage_capture_record
    ),
    CameraAndExternalStoragePermissionForImageSelector(
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        } else {
            arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        },
        R.string.permission_title_camera_storage, R.string.permission_hint_image_selector
    ),
    NotificationPermission(
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            emptyArray()
        },
        R.string.permission_title_notification, R.string.permission_hint_notification
    );

    /** The title shown while the permission is asked for. */
    val title: () -> String = { IPCamApplication.getContext().getString(titleRes) }

    /** Why the app needs the permission. */
    val hint: () -> String = { IPCamApplication.getContext().getString(hintRes) }

    /** Whether every permission of this entry is granted. */
    fun checkPermissions(context: Context): Boolean = permission.all {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }

    /** Whether the top activity may still ask for it (Android's answer: false once refused for good). */
    fun shouldShowRequestPermissionRationale(): Boolean {
        val activity = com.blankj.utilcode.util.ActivityUtils.getTopActivity() ?: return false
        return permission.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }
    }

    /** Set while the permission dialog of this entry is up, so that a second ask waits for it. */
    var isRequesting: Boolean = false
}
