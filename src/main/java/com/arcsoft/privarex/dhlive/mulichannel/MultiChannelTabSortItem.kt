/*
 * Binds one bottom-tab menu entry into a sortable, draggable list row, showing its icon and title.
 * onBind takes the menu from the bound holder's item, falling back to this item's own menu. The
 * menu is stored as the image view's tag so the asynchronous Glide GIF callback can check whether
 * the view still shows the same menu before swapping in the animation. A long-click listener can
 * be stored through setItemOnLongClickListener.
 */
package com.arcsoft.privarex.dhlive.mulichannel

import android.graphics.drawable.Drawable
import com.arcsoft.privarex.databinding.ItemGunballSortTabBinding
import com.arcsoft.privarex.dhlive.common.BottomTabMenu
import com.arcsoft.closeli.dhlive.widget.ImageViewWithLongClick
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.drake.brv.BindingAdapter
import com.drake.brv.item.ItemBind
import com.drake.brv.item.ItemDrag

/**
 * itemOrientationDrag defaults to 3 and can be overridden per instance, as ItemDrag requires.
 */
class MultiChannelTabSortItem (val tabMenu: BottomTabMenu,override var itemOrientationDrag: Int = 3) :
    ItemBind, ItemDrag {

    /**
     * Holds the binding from the most recent onBind, and is replaced on every bind.
     */
    var viewBinding: ItemGunballSortTabBinding?=null

    private var mLongClickLisenter: ImageViewWithLongClick.OnLongClickListenerEx?=null

    val itemViewType = 0

    override fun onBind(holder: BindingAdapter.BindingViewHolder) {
        val itemInfo = holder.item as? MultiChannelTabSortItem
        // The holder may carry a different item than this one because rows are recycled, so that
        // item's menu wins when present.
        val singleItem = itemInfo?.tabMenu ?: tabMenu
        val binding = ItemGunballSortTabBinding.bind(holder.itemView)
        viewBinding=binding

        if (viewBinding != null) {
            binding.image.tag = singleItem
            if (singleItem.isGifIcon()) {
                // The static resource is shown at once so the row is never blank while the GIF
                // decodes.
                binding.image.setBackgroundResource(singleItem.iconRes)
                Glide.with(binding.image.context).asGif().load(singleItem.iconRes).into(object : CustomTarget<GifDrawable>() {
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    override fun onResourceReady(resource: GifDrawable, transition: Transition<in GifDrawable>?) {
                        val tag = binding.image.tag
                        // If the tag is missing or is not a BottomTabMenu, the comparison falls
                        // back to the menu captured at bind time.
                        val itemInfo = tag as? BottomTabMenu ?: singleItem
                        // only show the GIF if the view still holds the same menu icon
                        if (singleItem.iconRes == itemInfo.iconRes) {
                            binding.image.background = resource
                            // Any exception from starting the animation is swallowed, so the
                            // static background stays in place.
                            runCatching {
                                resource.start()
                            }
                        } else {
                            // The view has been rebound to another menu, so that menu's static
                            // icon is restored instead.
                            binding.image.setBackgroundResource(itemInfo.iconRes)
                        }
                    }
                })
            } else {
                binding.image.setBackgroundResource(singleItem.iconRes)
            }

            // Only the message-notify entry with a positive imageLevel sets the level, on whatever
            // background the view holds at this point.
            if (singleItem == BottomTabMenu.MessageNotify && singleItem.imageLevel > 0) {
                binding.image.background.level = singleItem.imageLevel
            }
            binding.txtName.setText(singleItem.titleRes)
        }
    }

    fun setItemOnLongClickListener(listenerEx: ImageViewWithLongClick.OnLongClickListenerEx) {
        mLongClickLisenter=listenerEx
    }

}
