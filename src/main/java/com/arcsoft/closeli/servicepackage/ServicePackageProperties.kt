package com.arcsoft.closeli.servicepackage

import com.privarex.devicecomponents.CameraInfo

/*
 * The functions of ServicePackageEx.kt in the form that callers read them, as properties.
 */

val CameraInfo.servicePackageList get() = getServicePackageList()

val CameraInfo.userServicePackageList get() = getUserServicePackageList()

val CameraInfo.isCloudServiceNotAvailable: Boolean get() = isCloudServiceNotAvailable()

val CameraInfo.isCloudFree: Boolean get() = isCloudFree()

val CameraInfo.dvrDays: Int get() = getDvrDays()

val CameraInfo.sosServiceValid: Boolean get() = getSosServiceValid()
