/*
 * Binds a plain group heading row in the offline-map list, writing the title given at construction
 * into the row's text view on every bind.
 */
package com.arcsoft.privarex.map.viewholder

import com.arcsoft.privarex.databinding.ItemOfflineMapGroupBinding
import com.drake.brv.BindingAdapter

/**
 * 文本组
 */
internal class OfflineMapTextGroupViewBinder(
    /**组名*/
    val title: String
) : IOfflineMapItem {

    companion object {
        private const val TAG = "OfflineMapTextGroupEntity"
    }

    override fun onBind(holder: BindingAdapter.BindingViewHolder) {
        val view = holder.itemView
        val viewBinding = ItemOfflineMapGroupBinding.bind(view)
        viewBinding.tvTitle.text = title
    }

}
