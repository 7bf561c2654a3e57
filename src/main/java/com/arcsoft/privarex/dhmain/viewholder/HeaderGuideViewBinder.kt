/*
 * Binds the guide card used as a header or footer of the device list. It sets a themed background,
 * then picks one of two modes. If the theme supplies a custom message, the card shows that text
 * and has no click action. Otherwise it shows the default hint and a visible click area that opens
 * the new-guide web page.
 */
package com.arcsoft.privarex.dhmain.viewholder

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.arcsoft.privarex.R
import com.arcsoft.privarex.databinding.HeaderDeviceListGuideBinding
import com.arcsoft.closeli.getThemeResourceId
import com.arcsoft.closeli.h5.DHWebActivity
import com.arcsoft.closeli.theme.ThemeConfig
import com.arcsoft.closeli.utils.URLConstant
import com.drake.brv.BindingAdapter
import com.drake.brv.item.ItemBind
import com.arcsoft.closeli.dhmain.viewholder.Header
import com.arcsoft.closeli.dhmain.viewholder.Footer

class HeaderGuideViewBinder() : Header, Footer, ItemBind {

    override fun onBind(vh: BindingAdapter.BindingViewHolder) {
        val binding = vh.getBinding<HeaderDeviceListGuideBinding>()
        binding.ivBackground.setBackgroundResource(getThemeResourceId("home_pic_new", "mipmap"))
        if (ThemeConfig.customNewGuidMessage().isNotEmpty()) {
            vh.itemView.findViewById<TextView>(R.id.tv_hint).text = ThemeConfig.customNewGuidMessage()
            vh.itemView.findViewById<View>(R.id.cv_bg_click).visibility = View.GONE
            // The listener is cleared on purpose, because a reused holder may keep one from an
            // earlier bind.
            vh.itemView.setOnClickListener(null)
        } else {
            vh.itemView.findViewById<TextView>(R.id.tv_hint).setText(R.string.homepage_nodevice_vedio)
            vh.itemView.findViewById<View>(R.id.cv_bg_click).visibility = View.VISIBLE
            vh.itemView.setOnClickListener {
                val intent = Intent(it.context, DHWebActivity::class.java)
                intent.putExtra("..url", URLConstant.URL_NEW_GUIDE)
                it.context.startActivity(intent)
            }
        }
    }

}
