package com.arcsoft.closeli.utils

/** The password lengths that the cloud takes for an account. */
object UserPasswordUtils {
    @JvmStatic
    fun getMinPasswordLength(): Int = 6

    @JvmStatic
    fun getMaxPasswordLength(): Int = 32
}
