package com.arcsoft.closeli.purchase

import com.privarex.devicecomponents.CameraInfo
import com.v2.clhttpclient.api.interfaces.CLCallback
import com.v2.clhttpclient.api.model.EsdRequestResult
import com.v2.settings.bean.SupportValue

inline fun <reified T> CameraInfo.saveSetting(path: String, changeValue: SupportValue<T>, crossinline block: (failFlag: Int) -> Unit) {
    // maps a setting path to its setting key type
    val keyType: Int = when (path) {
        "general.dvc_siren" -> 416
        "general.status" -> 1815
        "general.dvc_smkdtc" -> 417
        "general.light" -> 99
        else -> -1
    }

   // Unmapped paths return here without ever calling block, so the caller gets no result.
   if (keyType == -1) return

    SaveSettingTask.saveSettingByPath(srcId, channelNo, keyType, changeValue.value,  object : CLCallback{
        override fun onResponse(obj: Any?) {
            // A null response is passed to block as -1.
            block.invoke((obj as EsdRequestResult?)?.failflag ?: -1)
        }
    })
}

/** The same by the setting's key type; block gets the cloud's answer (null when none came). */
inline fun <reified T> CameraInfo.saveSetting(keyType: Int, changeValue: SupportValue<T>, crossinline block: (EsdRequestResult?) -> Unit) {
    SaveSettingTask.saveSettingByPath(srcId, channelNo, keyType, changeValue.value, object : CLCallback {
        override fun onResponse(obj: Any?) {
            block.invoke(obj as EsdRequestResult?)
        }
    })
}
