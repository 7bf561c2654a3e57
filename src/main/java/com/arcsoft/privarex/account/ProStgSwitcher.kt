/*
 * Toggles the app between two server environments, kept as the encrypted boolean "Environment" in
 * the "GeneralInfo" preferences, where true means Stg. isStg only reads that flag. switch flips
 * and commits the flag, then points CLDNS and the SDK's server files at the matching environment,
 * and finally ends the process.
 */
package com.arcsoft.privarex.account

import android.content.Context
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.closeli.utils.SystemUtils
import com.v2.clsdk.CLSDK
import com.v2.clsdk.dns.CLDNS
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.system.exitProcess

object ProStgSwitcher {

    fun isStg(context: Context): Boolean {
        return EncryptPreference.getInstance(context, "GeneralInfo").getBoolean("Environment", false)
    }

    fun switch(context: Context) {
        val preferences =
            EncryptPreference.getInstance(context, "GeneralInfo")
        // isStg holds the value from before the flip, so the choice below picks the environment
        // being switched to: false selects Stg or StgInt, and true selects Pro or ProInt.
        val isStg = preferences.getBoolean("Environment", false)
        if (isStg) {
            preferences.putBoolean("Environment", false)
            SystemUtils.showShortToast(context, "已切换到Pro")
        } else {
            preferences.putBoolean("Environment", true)
            SystemUtils.showShortToast(context, "已切换到Stg")
        }
        preferences.commit()

        if (AppSetting.oemLocation) {
            CLDNS.setServerEnv(if (isStg) CLDNS.ServerEnv.Pro else CLDNS.ServerEnv.Stg)
        } else {
            CLDNS.setServerEnv(if (isStg) CLDNS.ServerEnv.ProInt else CLDNS.ServerEnv.StgInt)
        }
        CLSDK.getInstance().resetServerFiles(context, true, !AppSetting.oemLocation)

        // Restart the app after a short delay so the new environment takes effect
        CoroutineScope(Dispatchers.Main).launch {
            delay(2000)
            exitProcess(0)
        }
    }
}
