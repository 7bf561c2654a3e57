/*
 * Wraps one quick-reply file as a list row and drives its loading look. The adapter calls onBind
 * whenever a view shows this item, and the loading calls change the view only while that holder
 * still shows it.
 */
package com.arcsoft.closeli.doorbell.quickreply

import android.graphics.drawable.AnimationDrawable
import androidx.core.content.res.ResourcesCompat
import com.arcsoft.closeli.R
import com.arcsoft.closeli.databinding.ItemQuickReplyBinding
import com.arcsoft.closeli.serverfilestorage.bean.ServerFileData
import com.drake.brv.BindingAdapter
import com.drake.brv.item.ItemBind

class QuickReplyItemData(val data: ServerFileData) : ItemBind {

    private var viewBinding: ItemQuickReplyBinding? = null

    private var viewHolder: BindingAdapter.BindingViewHolder? = null

    private var loading = false

    override fun onBind(holder: BindingAdapter.BindingViewHolder) {
        viewHolder = holder
        viewBinding = ItemQuickReplyBinding.bind(holder.itemView)
        viewBinding?.tvName?.text = data.name
        // Reapplies the flag so a recycled or rebound view matches this item's state.
        if (loading) startLoading() else stopLoading()
    }

    /**
     * Returns null once the holder shows another model, so a recycled view is left alone; the flag
     * applies at the next onBind.
     */
    private fun currentBinding(): ItemQuickReplyBinding? =
        viewBinding?.takeIf { viewHolder?.getModel<Any>() === this }

    fun startLoading() {
        loading = true
        currentBinding()?.let { binding ->
            binding.root.isSelected = true
            val animDrawable = ResourcesCompat.getDrawable(
                binding.root.resources,
                R.drawable.anim_pull_refreshing,
                null,
            )
            // A drawable that is not an AnimationDrawable is still set, just without animation.
            animDrawable?.let { it as? AnimationDrawable }?.start()
            binding.ivIcon.setImageDrawable(animDrawable)
        }
    }

    fun stopLoading() {
        loading = false
        currentBinding()?.let { binding ->
            binding.root.isSelected = false
            binding.ivIcon.setImageResource(R.drawable.selector_item_quick_reply_icon)
        }
    }
}
