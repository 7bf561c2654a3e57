package com.arcsoft.closeli.rn.utils

import app.cloud.CloudManager

/** The signed-in user's common parameters as the app's pages (and the RN pages) show them. */
object RnCommonParamsUtils {
    /**
     * The name shown for the signed-in user: the user name the account has, else its email, its
     * phone number or its account id, the first one that is set.
     */
    @JvmStatic
    fun getUserName2(): String {
        val info = CloudManager.getInstance().accountInfo
        return listOf(info.userName, info.email, info.phoneNumber, info.account)
            .firstOrNull { !it.isNullOrEmpty() } ?: ""
    }
}
