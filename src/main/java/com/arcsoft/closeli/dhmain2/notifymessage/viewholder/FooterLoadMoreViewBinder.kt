package com.arcsoft.closeli.dhmain2.notifymessage.viewholder

import android.view.View
import com.arcsoft.closeli.R
import com.drake.brv.BindingAdapter
import com.drake.brv.item.ItemBind

/** The last row of the notice list while more notices can be loaded. */
class FooterLoadMoreViewBinder : ItemBind {
    var isLoading = false
    var isInEditMode = false

    override fun onBind(holder: BindingAdapter.BindingViewHolder) {
        holder.findView<View>(R.id.pb_load_more).visibility = if (isLoading) View.VISIBLE else View.GONE
        holder.itemView.visibility = if (isInEditMode) View.INVISIBLE else View.VISIBLE
    }
}
