/*
 * Supplies wheel rows by appending the fixed unit to each string in the list, for example "2024"
 * with unit "年" shows "2024年".
 */
package com.arcsoft.privarex.widget.wheel.adapter

import android.content.Context
import com.arcsoft.privarex.R

class YDMWheelAdapter(context: Context, private val datas: ArrayList<String>, private val mUnit: String) :
    AbstractWheelTextAdapter(context, R.layout.iot_ymd_text_wheel, R.id.wheel_text_center) {
    override fun getItemText(index: Int): CharSequence {
        return datas[index] + mUnit
    }

    override fun getItemsCount(): Int {
        return datas.size
    }

}
