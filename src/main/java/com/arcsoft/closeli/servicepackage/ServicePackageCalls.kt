package com.arcsoft.closeli.servicepackage

import com.privarex.devicecomponents.CameraInfo

/*
 * The functions of ServicePackageEx.kt in the form that callers name them with the camera as an
 * argument.
 */

fun getServicePackageList(camera: CameraInfo) = camera.getServicePackageList()

fun hasAvailableCloudService(camera: CameraInfo): Boolean = camera.hasAvailableCloudService()

fun hasAvailableTimeAlbumService(camera: CameraInfo): Boolean = camera.hasAvailableTimeAlbumService()

fun isCloudServiceNotAvailable(camera: CameraInfo): Boolean = camera.isCloudServiceNotAvailable()

fun getDvrDays(camera: CameraInfo): Int = camera.getDvrDays()
