/*
 * Binds one bottom-tab menu entry into a tab row: icon, selected and enabled state, title and
 * width. It takes the menu from the holder's item when available and tags the image view with it,
 * so a late GIF load only applies while the view still shows that menu. The row width comes from
 * setWidth when it is positive and otherwise defaults to 66dp, so setWidth must be called before
 * binding to take effect.
 */
package com.arcsoft.privarex.dhlive.mulichannel

import com.arcsoft.privarex.databinding.ItemGunballTabMenuBinding
import com.arcsoft.privarex.dhlive.common.BottomTabMenu
import com.arcsoft.closeli.utils.SystemUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.drake.brv.BindingAdapter
import com.drake.brv.item.ItemBind
import android.graphics.drawable.Drawable

class TabItem(val tabMenu: BottomTabMenu) : ItemBind {

    var viewBinding: ItemGunballTabMenuBinding?=null

    /**
     * -1 marks the width as unset, and any value not above zero falls back to 66dp.
     */
    private var width: Int = -1

    override fun onBind(holder: BindingAdapter.BindingViewHolder) {
        val itemInfo = holder.item as? TabItem
        val singleItem = itemInfo?.tabMenu ?: tabMenu
        val binding = ItemGunballTabMenuBinding.bind(holder.itemView)
        // This tag is read back in onResourceReady to detect a view that was rebound before the
        // GIF arrived.
        binding.image.tag = singleItem
        if (singleItem.isGifIcon()) {
            binding.image.setBackgroundResource(singleItem.iconRes)
            Glide.with(binding.image.context).asGif().load(singleItem.iconRes).into(object : CustomTarget<GifDrawable>() {
                override fun onLoadCleared(placeholder: Drawable?) {
                }

                override fun onResourceReady(resource: GifDrawable, transition: Transition<in GifDrawable>?) {
                    val tag = binding.image.tag
                    val itemInfo = tag as? BottomTabMenu ?: singleItem
                    // only show the GIF if the view still holds the same menu icon
                    if (singleItem.iconRes == itemInfo.iconRes) {
                        binding.image.background = resource
                        runCatching {
                            resource.start()
                        }
                    } else {
                        binding.image.setBackgroundResource(itemInfo.iconRes)
                    }
                }
            })
        } else {
            binding.image.setBackgroundResource(singleItem.iconRes)
        }

        // Unlike the sort item, any menu with a positive level gets it applied to the current
        // background.
        if (singleItem.imageLevel > 0) {
            binding.image.background.level = singleItem.imageLevel
        }
        // The state drives the row's drawable and colour selectors, and a disabled menu still
        // binds but renders disabled.
        binding.root.isSelected = singleItem.isSelected()
        binding.root.isEnabled = singleItem.isEnabled
        // With titleResSelect set, a selected menu shows titleResSelect and an unselected one
        // shows titleRes; with no titleResSelect, titleRes is always shown.
        singleItem.titleResSelect?.let {
            val selectText = it
            binding.txtName.setText(if (!singleItem.isSelected()) singleItem.titleRes else selectText)
        } ?: binding.txtName.setText(singleItem.titleRes)

        // For example, setWidth(0) or an unset width gives dp2px(context, 66f), while
        // setWidth(200) gives exactly 200 px.
        binding.root.layoutParams.width = if (width > 0) width else SystemUtils.dp2px(binding.root.context, 66f)
    }

    /**
     * Only the next onBind reads this value, so a row already bound keeps its old width until it
     * is rebound.
     */
    fun setWidth(width: Int) {
        this.width = width
    }
}
