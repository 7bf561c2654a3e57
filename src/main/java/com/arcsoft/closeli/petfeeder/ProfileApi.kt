package com.arcsoft.closeli.petfeeder

import com.arcsoft.closeli.Privarex
import com.v2.clhttpclient.api.interfaces.CLCallback
import com.v2.clhttpclient.proxy.SettingApi

/**
 * The settings of a device as it reports them (a Profile): through the account, or for a device
 * shared with it, with the share's token.
 */
object ProfileApi {
    fun getProfile(srcId: String?, did: String?, channelNo: Int, callback: CLCallback) {
        Privarex.getInstance().getCurrentSetting(srcId, did, channelNo, callback)
    }

    fun getSharedProfile(srcId: String?, did: String?, channelNo: Int, sharedToken: String, callback: CLCallback) {
        SettingApi.getInstance().getSharedSetting(sharedToken, srcId, callback)
    }
}
