package com.arcsoft.closeli.utils

import android.content.Context
import app.cloud.CloudManager

/** Values put together from the signed-in account for the messages the app sends to devices. */
object CompositeStatic {
    /** Who rings a device in a video call: the account's unified id, else its account name. */
    @JvmStatic
    fun getCallerId(context: Context): String {
        val manager = CloudManager.getInstance()
        return manager.unifiedId?.takeIf { it.isNotEmpty() } ?: manager.account.orEmpty()
    }
}
