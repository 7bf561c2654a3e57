package com.arcsoft.closeli.dhmain2.country.vh

import com.drake.brv.BindingAdapter
import com.drake.brv.item.ItemBind

/** The heading row of the country list; its text is in its layout. */
class HeaderText : ItemBind {
    override fun onBind(holder: BindingAdapter.BindingViewHolder) = Unit
}
