/*
 * Runs a background request through APManager that sends the chosen network and password to the
 * device, along with an account-based zone, the short token, a check id and the QR key. A nonzero
 * result is posted to the presenter's handler as message 1001, and a zero result posts nothing.
 */
package com.arcsoft.privarex.adddevicenative

import com.arcsoft.closeli.adddevicenative.AddDeviceNativePresenter
import locale.generateLocale
import app.cloud.CloudManager
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.adddevice.utils.CheckIdManager
import com.arcsoft.closeli.adddevice.utils.CountryPrefixUtil
import com.privarex.constant.BaseAsyncTask
import com.v2.clsdk.ap.APManager
import com.v2.clsdk.ap.APManager.WiFiInfo

internal class AddDeviceToWiFiTask(
    private val wifiInfo: WiFiInfo,
    private val pwd: String,
    private val presenter: AddDeviceNativePresenter
) : BaseAsyncTask<Void, Void, Int>() {

    override fun doInBackground(vararg voids: Void): Int {
        val zone = CountryPrefixUtil.getPrefix() + CloudManager.getInstance().account
        val shortToken = CloudManager.getInstance().shortToken
        val checkId = generateLocale(true) + CheckIdManager.getInstance().checkId
        // The progress lambda ignores each percent value, so only the final result code matters.
        return APManager.getInstance().addToWifi(
            wifiInfo,
            pwd,
            zone,
            shortToken,
            checkId,
            AppSetting.getQrKey(),
            0
        ) { percent ->

        }
    }

    override fun onPostExecute(integer: Int?) {
        super.onPostExecute(integer)
        if (integer != 0) {
            // A null result also counts as nonzero and is sent as -1.
            val obtainMessage = presenter.mHandler.obtainMessage(1001, integer ?: -1)
            presenter.mHandler.sendMessage(obtainMessage)
        }
    }

}
