package com.arcsoft.closeli.utils

/** The picture types of fish-eye cameras (CameraInfo.imageType). */
object FishEyeModeUtils {
    /** Image type 1: a 180-degree rectangular fish-eye picture. */
    const val IMAGE_TYPE_180 = 1

    @JvmStatic
    fun is180FishEye(imageType: Int): Boolean = imageType == IMAGE_TYPE_180
}
