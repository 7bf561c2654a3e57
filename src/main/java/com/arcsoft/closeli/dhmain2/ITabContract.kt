package com.arcsoft.closeli.dhmain2

import com.arcsoft.closeli.fragment.HomeFragment

/** A page of the main screen's tabs that follows the account's devices as they come and go. */
interface ITabContract {
    fun getFragment(): HomeFragment

    fun addDevice(deviceId: String?)

    fun removeDevice(deviceId: String?, channelId: String?, isDeleteChn: Boolean)
}
