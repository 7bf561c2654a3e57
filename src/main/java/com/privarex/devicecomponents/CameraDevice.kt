package com.privarex.devicecomponents

/** The device record as the device-model extensions (app.devicemodel) name it. */
typealias CameraDevice = CameraInfo
