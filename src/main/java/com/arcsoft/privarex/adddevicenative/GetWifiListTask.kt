/*
 * Fetches the device's network list in the background, optionally after a delay, and parses it
 * into APWIFIListInfo. On the main thread, it hands the caller only the entries with a nonempty
 * SSID. Along the way, it looks up the camera by the prefixed MAC and, if one is found, stores its
 * source id on the presenter.
 */
package com.arcsoft.privarex.adddevicenative

import com.arcsoft.closeli.adddevicenative.AddDeviceNativePresenter
import android.text.TextUtils
import com.arcsoft.privarex.adddevice.APWIFIListInfo
import com.privarex.constant.BaseAsyncTask
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.utils.GsonUtils
import com.v2.clsdk.ap.APManager
import com.v2.clsdk.ap.APManager.WiFiInfo
import com.v2.clsdk.common.Logger2

internal class GetWifiListTask(
    private val delay: Long,
    private val then: (ArrayList<WiFiInfo>) -> Unit,
    private val presenter: AddDeviceNativePresenter
) : BaseAsyncTask<Void, Void, APWIFIListInfo>() {
    override fun doInBackground(vararg params: Void?): APWIFIListInfo? {
        // A zero or negative delay skips the sleep.
        if (delay > 0) {
            Thread.sleep(delay)
        }
        val wiFiListJson = APManager.getInstance().getWiFiListJson(5, 30000)
        var wiFiInfos: APWIFIListInfo? = null
        // A null JSON reply leaves the result null, which onPostExecute turns into an empty list.
        if (wiFiListJson != null) {
            val json = wiFiListJson.toString()
            wiFiInfos = GsonUtils.fromJson(json, APWIFIListInfo::class.java)
        }
        return wiFiInfos
    }

    override fun onPostExecute(wiFiInfos: APWIFIListInfo?) {
        super.onPostExecute(wiFiInfos)
        Logger2.debug("AddDeviceNativePresenter", "wiFiInfos is $wiFiInfos")
        val list = ArrayList<WiFiInfo>()
        wiFiInfos?.let { info ->
            // The device source id is the MAC with the "xxxxS_" prefix
            var mac = info.mac
            // An empty or null MAC is kept as it is, and one that already has the prefix is not
            // prefixed twice.
            if (!TextUtils.isEmpty(mac) && !mac!!.startsWith("xxxxS_")) {
                mac = "xxxxS_$mac"
            }
            // When no camera matches, mSrcId keeps its earlier value.
            DeviceManager.getInstance().getCameraInfo(mac, Int.MIN_VALUE)?.let {
                presenter.mSrcId = it.srcId
            }
            Logger2.info("AddDeviceNativePresenter", "AP srcId: $mac")

            val wifilist = info.wifilist
            if (wifilist != null) {
                for (wifiInfo in wifilist) {
                    if (!TextUtils.isEmpty(wifiInfo.ssid)) {
                        list.add(wifiInfo)
                    }
                }
            }
        }

        Logger2.info("AddDevice", "wifi list size: " + list.size)
        then(list)
    }

}
