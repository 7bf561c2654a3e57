package com.arcsoft.closeli.dhmain2.country.vh

import android.widget.TextView
import com.arcsoft.closeli.CountryData
import com.arcsoft.closeli.R
import com.drake.brv.BindingAdapter
import com.drake.brv.item.ItemBind

/** One country of the list: its name in the phone's language and its phone code. */
class ItemCountry(val countryData: CountryData) : ItemBind {

    /** True when the key is empty or found in the name, any of its names, the code or the phone code. */
    fun search(key: String): Boolean {
        val k = key.trim()
        if (k.isEmpty()) return true
        return countryData.localizedName.contains(k, true) ||
            countryData.districtName?.values?.any { it.contains(k, true) } == true ||
            countryData.district.contains(k, true) ||
            countryData.districtCode.contains(k)
    }

    override fun onBind(holder: BindingAdapter.BindingViewHolder) {
        holder.findView<TextView>(R.id.tv_country_name).text = countryData.localizedName
        holder.findView<TextView>(R.id.tv_country_code).text = "+${countryData.districtCode}"
    }
}
