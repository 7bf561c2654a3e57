package com.arcsoft.closeli.utils

import com.blankj.utilcode.util.EncryptUtils

/** MD5 digests as lower-case hex. */
object MD5Utils {
    @JvmStatic
    fun md5(text: String): String = EncryptUtils.encryptMD5ToString(text).lowercase()
}
