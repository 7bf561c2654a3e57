/*
 * Header row naming a frequency band. When the band is not supported, a localized note is appended
 * in parentheses after the title.
 */
package com.arcsoft.privarex.adddevicenative.dialog

import com.arcsoft.privarex.R
import com.arcsoft.privarex.databinding.WifiFreqGroupBinding
import com.drake.brv.BindingAdapter

class WifiGroupViewBinder(val title:String, val isEnable:Boolean): IWifiItem {
    override fun onBind(holder: BindingAdapter.BindingViewHolder) {
        val alarmMobile = WifiFreqGroupBinding.bind(holder.itemView)

                alarmMobile.wifiFreqGroup.text = "$title" +
                        if(isEnable){
                            ""
                        }else{
                            " (${alarmMobile.root.context.getString(R.string.wifi_not_support)})"
                        }
    }

    override fun getWiFiName(): String = ""

}
