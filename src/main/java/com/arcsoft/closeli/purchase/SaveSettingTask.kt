package com.arcsoft.closeli.purchase

import app.cloud.CloudManager
import com.arcsoft.closeli.Privarex
import com.v2.clhttpclient.api.interfaces.CLCallback
import com.v2.clhttpclient.api.model.EsdRequestResult
import com.v2.clhttpclient.proxy.SettingApi
import com.v2.clsdk.common.Logger2

/**
 * 保存设备设置: sends one setting of a device, named by its key type, to the cloud, and reads the
 * settings of a device back. The callback gets the cloud's EsdRequestResult (failflag 0 when it
 * took the value) or the Profile read.
 */
object SaveSettingTask {
    private const val TAG = "SaveSettingTask"

    fun saveSettingByPath(srcId: String?, channelNo: Int, keyType: Int, value: Any?, callback: CLCallback?) {
        Logger2.a(TAG, "SaveSettingTask#saveSettingByPath- srcId=$srcId, channelNo=$channelNo, keyType=$keyType, value=$value")
        SettingApi.getInstance().saveSettingByKey(CloudManager.getInstance().token, srcId, keyType, value, callback)
    }

    /** The same, for devices whose settings are saved as one collection (the cloud keeps them alike). */
    fun saveSettingByPath(
        settingCollection: Boolean,
        srcId: String?,
        channelNo: Int,
        keyType: Int,
        value: Any?,
        callback: CLCallback?
    ) {
        Logger2.a(TAG, "SaveSettingTask#saveSettingByPath- settingCollection=$settingCollection")
        saveSettingByPath(srcId, channelNo, keyType, value, callback)
    }

    fun getCurrentSetting(srcId: String?, did: String?, channelNo: Int, callback: CLCallback?) {
        Privarex.getInstance().getCurrentSetting(srcId, did, channelNo, callback)
    }

    /** The same, with the cloud's EsdRequestResult (or null) handed to a block. */
    fun saveSettingByPath(srcId: String?, channelNo: Int, keyType: Int, value: Any?, callback: (EsdRequestResult?) -> Unit) {
        saveSettingByPath(srcId, channelNo, keyType, value, CLCallback { callback(it as? EsdRequestResult) })
    }
}
