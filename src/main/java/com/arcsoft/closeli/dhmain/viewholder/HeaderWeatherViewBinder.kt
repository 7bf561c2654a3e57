/*
 * Binds the top header row of the device list: each bind sets the themed add icon on two buttons,
 * attaches click handling for adding, sharing and opening messages, decides whether the message
 * button shows, and shows or hides the weather title and icon. The view binding is created on the
 * first bind and kept on the holder for later binds. btnAdd goes straight to the add-device page,
 * while btnAddPop opens TopHomeAddDialog, which offers add and share in a popup.
 */
package com.arcsoft.closeli.dhmain.viewholder

import android.annotation.SuppressLint
import android.content.Intent
import androidx.core.view.isVisible
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.databinding.HeaderDeviceListTopWeatherBinding
import com.arcsoft.closeli.dhmain2.ContentActivity
import com.arcsoft.closeli.getThemeResourceId
import com.arcsoft.closeli.theme.ThemeConfig
import com.arcsoft.privarex.utils.ex.onClick
import com.arcsoft.closeli.utils.ex.setClickToAddDevicePage
import com.arcsoft.closeli.utils.ex.setClickToSharePage
import com.v2.clsdk.common.Logger2
import com.drake.brv.BindingAdapter
import com.drake.brv.item.ItemBind

class HeaderWeatherViewBinder : Header, ItemBind {
    @SuppressLint("NonConstantResourceId")
    override fun onBind(vh: BindingAdapter.BindingViewHolder) {
        Logger2.v("DeviceListViewModel", "updateWeather UI, tag:${vh.tag}")
        // Reuse the binding cached on the holder, or bind the item view once
        val binding = vh.viewBinding as HeaderDeviceListTopWeatherBinding?
            ?: HeaderDeviceListTopWeatherBinding.bind(vh.itemView).also {
                vh.viewBinding = it
            }
        with(binding) {
            btnAdd.apply {
                setImageResource(getThemeResourceId("home_ico_add_top", "mipmap"))
                setClickToAddDevicePage()
            }

            btnAddPop.apply {
                setImageResource(getThemeResourceId("home_ico_add_top", "mipmap"))
                onClick {
                    TopHomeAddDialog(it.context).show()
                }
            }

            btnShare.setClickToSharePage()

            // Hidden only in an app-store build whose theme lacks message support: isForAppStore
            // true with supportMessage false hides it, and every other combination shows it.
            imgMessage.isVisible = !AppSetting.isForAppStore || ThemeConfig.supportMessage()
            imgMessage.onClick { view ->
                Intent().apply {
                    putExtra(".fragmentType", 21)
                    setClass(view.context, ContentActivity::class.java)
                }.also {
                    view.context.startActivity(it)
                }
            }

            // The pair's first value is the title text and its second a drawable resource id; both
            // views get their visibility set on every bind, so a recycled holder never keeps
            // weather shown from an earlier bind.
            val weatherRes = ThemeConfig.getWeatherRes()
            if (weatherRes != null) {
                Logger2.v("DeviceListViewModel", "updateWeather setRes:$weatherRes")
                txtTitle.isVisible = true
                imgIcon.isVisible = true

                txtTitle.text = weatherRes.first
                imgIcon.setImageResource(weatherRes.second)
            } else {
                txtTitle.isVisible = false
                imgIcon.isVisible = false
            }
        }
    }
}
