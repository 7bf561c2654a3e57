package com.arcsoft.closeli.dhlive.mulichannel

import android.widget.TextView
import com.arcsoft.closeli.R
import com.drake.brv.BindingAdapter
import com.drake.brv.item.ItemBind

/**
 * One video quality of the quality selector (MultiHDPopupHelper): its name, and the position of
 * the quality in use, so the row at that position shows as selected.
 */
class HDItem(val name: String, var currentPosition: Int) : ItemBind {

    override fun onBind(holder: BindingAdapter.BindingViewHolder) {
        holder.findView<TextView>(R.id.btnAction).apply {
            text = name
            isSelected = holder.layoutPosition == currentPosition
        }
    }
}
