/*
 * Gathers the notice list's views by id from the inflated layout at construction. Every property
 * is non-null, so a layout missing any id throws there.
 */
package com.arcsoft.closeli.dhmain2.themeviewbinding

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.arcsoft.closeli.R

/** The views of the system-notice list, read from the theme's "fragment_system_message_list". */
class SystemMessageThemeViewBinding(val root: View) {
    /**
     * A SwipeRefreshLayout, unlike the event list's SmartRefreshLayout.
     */
    val prlRefresh: SwipeRefreshLayout = root.findViewById(R.id.prl_refresh)
    val recycler: RecyclerView = root.findViewById(R.id.recycler)
    val layEmpty: View = root.findViewById(R.id.lay_empty)
    val editMessageLayout: View = root.findViewById(R.id.edit_message_layout)
    val cbChooseAll: CheckBox = root.findViewById(R.id.cb_choose_all)
    val tvDeleteMessage: TextView = root.findViewById(R.id.tv_delete_message)
}
