package app.devicemodel

import com.privarex.devicecomponents.CameraDevice

/** The device kind of the record (see createProfile). */
val CameraDevice.deviceProfile: CameraInfo get() = createProfile()

val CameraDevice.profileInstance: CameraInfo get() = createProfile()
