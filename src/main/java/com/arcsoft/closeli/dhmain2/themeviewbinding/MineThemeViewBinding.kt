/*
 * Gathers the Mine page's views by id from one inflated theme layout at construction. Non-null
 * properties throw then if the layout lacks the id, and the nullable ones must be checked before
 * use.
 */
package com.arcsoft.closeli.dhmain2.themeviewbinding

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.arcsoft.closeli.R
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * The views of the Mine page, read from whichever theme's "fragment_mine" layout was inflated. The
 * nullable ones are only in some themes.
 */
class MineThemeViewBinding(val root: View) {
    val swipeRefreshLayout: SwipeRefreshLayout = root.findViewById(R.id.swipe_refresh_layout)
    val accountContent: View = root.findViewById(R.id.account_content)
    val headerAccount: TextView = root.findViewById(R.id.header_account)
    /**
     * Typed as a ViewGroup so children can be added to it in code; null in a theme without it.
     */
    val mineContent: ViewGroup? = root.findViewById(R.id.mine_content)
    val networkTips: View = root.findViewById(R.id.network_tips)
    val apConnect: View = root.findViewById(R.id.ap_connect)
    val tvHelp: View = root.findViewById(R.id.tv_help)
    val tvFeedback: View = root.findViewById(R.id.tv_feedback)
    val about: View = root.findViewById(R.id.about)
    val upgradeDot: View = root.findViewById(R.id.upgrade_dot)
    val tmall: View? = root.findViewById(R.id.tmall)
    val addDevice: View? = root.findViewById(R.id.add_device)
    val userGuideVideo: View? = root.findViewById(R.id.user_guide_video)
}
