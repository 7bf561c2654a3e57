package app.devicemodel

import com.arcsoft.closeli.AppSetting
import com.privarex.devicecomponents.CameraInfo

/** A device that is set up and reached over a 4G network. */
fun CameraInfo.isG4Device(): Boolean = isSupportG4NetWork || isG4IOTCamera

/**
 * The add-device flow offers no free service for this device: it is shared with the account (its
 * owner takes the services) or the app shows no cloud services.
 */
fun CameraInfo.isFreeServiceSkipped(): Boolean = !shareId.isNullOrEmpty() || AppSetting.hideCloud()
