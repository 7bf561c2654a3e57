/*
 * Gathers the event list's views by id from the inflated fragment_event_list: the filter rows, the
 * channel strip, the refreshable event list, the tip text, the ad block and the edit bar. All
 * properties are non-null, so construction throws if a theme's layout lacks any of these ids.
 */
package com.arcsoft.closeli.dhmain2.themeviewbinding

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.arcsoft.closeli.R
import com.arcsoft.closeli.databinding.LayoutEventAdBinding
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/** The views of the messages tab, read from the theme's "fragment_event_list". */
class MessageThemeViewBinding(val root: View) {
    val rlDeviceList: View = root.findViewById(R.id.rl_device_list)
    val tvDeviceList: TextView = root.findViewById(R.id.tv_device_list)
    val rlDeviceChannel: View = root.findViewById(R.id.rl_device_channel)
    val tvDeviceChannel: TextView = root.findViewById(R.id.tv_device_channel)
    val rlEventType: View = root.findViewById(R.id.rl_event_type)
    val tvEventType: TextView = root.findViewById(R.id.tv_event_type)
    val rlTimer: View = root.findViewById(R.id.rl_timer)
    val tvTimer: TextView = root.findViewById(R.id.tv_timer)
    val divider: View = root.findViewById(R.id.divider)
    val recyclerViewChannel: RecyclerView = root.findViewById(R.id.recycler_view_channel)
    val btnBannerClose: View = root.findViewById(R.id.btn_banner_close)
    /**
     * A SmartRefreshLayout here, while the notice list uses SwipeRefreshLayout, so refresh
     * handling differs between the two.
     */
    val srlEvents: SmartRefreshLayout = root.findViewById(R.id.srl_events)
    val rvEvents: RecyclerView = root.findViewById(R.id.rv_events)
    val tvTips: TextView = root.findViewById(R.id.tv_tips)
    /**
     * The ad block is wrapped in its generated binding, so its inner views are reached through
     * layAd. bind throws if lay_ad or the views it requires are missing.
     */
    val layAd: LayoutEventAdBinding = LayoutEventAdBinding.bind(root.findViewById(R.id.lay_ad))
    val editEventLayout: View = root.findViewById(R.id.edit_event_layout)
    val cbChooseAll: CheckBox = root.findViewById(R.id.cb_choose_all)
    val tvDeleteEvent: TextView = root.findViewById(R.id.tv_delete_event)
}
