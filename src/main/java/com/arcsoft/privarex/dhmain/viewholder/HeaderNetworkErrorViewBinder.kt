/*
 * Header item for a network-error state whose bind only writes a debug log; it sets no view
 * content or listeners.
 */
package com.arcsoft.privarex.dhmain.viewholder

import com.drake.brv.BindingAdapter
import com.drake.brv.item.ItemBind
import com.v2.clsdk.common.Logger2
import com.arcsoft.closeli.dhmain.viewholder.Header

class HeaderNetworkErrorViewBinder() : Header, ItemBind {

    companion object {
        private const val TAG = "HeaderNetworkErrorViewBinder"
    }

    override fun onBind(vh: BindingAdapter.BindingViewHolder) {
        Logger2.logD(TAG, "HeaderNetworkErrorViewBinder#onBind")
    }
}
