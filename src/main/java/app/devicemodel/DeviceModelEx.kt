package app.devicemodel

import com.privarex.devicecomponents.CameraDevice

/** The DBX-V1H doorbell, whose pictures are taller (16:18) than a camera's. */
fun CameraDevice.isDBXV1HDevice(): Boolean = "DBXV1H".equals(deviceType, ignoreCase = true)

/** A device whose power schedule is in use: it is on and off by its schedule (cameraScheduleOn). */
fun CameraDevice.isScheduleSupported(): Boolean = isScheduleOn

/** The camera offers the two-level HD switch (its setting dvc_hdv3). */
fun CameraDevice.isSupportHdVideo3(): Boolean = CameraCapabilityUtils.isDualQualityCamera(this)
