/*
 * Row for one scan result, showing its SSID, a mark when it is the current network, a signal icon,
 * and an overlay when its band is unsupported.
 */
package com.arcsoft.privarex.adddevicenative.dialog

import android.net.wifi.ScanResult
import android.view.View
import com.arcsoft.privarex.databinding.WifiItemBinding
import com.drake.brv.BindingAdapter

class WifiItemViewBinder(val wifiInfo:ScanResult, val isSelected:Boolean, val isEnable:Boolean): IWifiItem {
    /**
     * Maps the signal level to image levels 0 to 4 in 11 dB steps. For example, -60 is below -55
     * but not below -66, so it gives 3, and -90 gives 0.
     */
    private fun getWiFiLevel(level: Int): Int {
        var tempLevel = level
        if (tempLevel < -88) {
            tempLevel = 0
        } else if (tempLevel < -77) {
            tempLevel = 1
        } else if (tempLevel < -66) {
            tempLevel = 2
        } else if (tempLevel < -55) {
            tempLevel = 3
        } else {
            tempLevel = 4
        }
        return tempLevel
    }
    override fun onBind(holder: BindingAdapter.BindingViewHolder) {
        val alarmMobile = WifiItemBinding.bind(holder.itemView)
        alarmMobile.wifiName.text = wifiInfo.SSID
        // INVISIBLE, not GONE, keeps the row's layout the same whether it is selected or not.
        alarmMobile.wifiSelected.visibility = if(isSelected){
            View.VISIBLE
        }else{
            View.INVISIBLE
        }

        // enableFrame is visible only on disabled rows.
        alarmMobile.enableFrame.visibility = if (isEnable) View.GONE else View.VISIBLE
        alarmMobile.wifiLevel.setImageLevel(getWiFiLevel(wifiInfo.level))

    }

    override fun getWiFiName(): String = wifiInfo.SSID

}
