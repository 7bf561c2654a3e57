package com.arcsoft.closeli.utils

/** The password lengths that the cloud takes for an account. */
object UserPasswordUtils {
    @JvmStatic
    fun getMinPasswordLength(): Int = 6

    @JvmStatic
    fun getMaxPasswordLength(): Int = 32

    /** True for text of the form name@host.domain, as the cloud takes for an e-mail account. */
    @JvmStatic
    fun isValidEmailFormat(text: String?): Boolean =
        text != null && android.util.Patterns.EMAIL_ADDRESS.matcher(text).matches()
}
