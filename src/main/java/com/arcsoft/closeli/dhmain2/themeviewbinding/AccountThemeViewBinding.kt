/*
 * Gathers the account page's views by id from one inflated theme layout, all at construction.
 * Non-null properties throw at that point if the layout lacks the id, so each theme's account
 * layout must provide them. The nullable ones can be missing and need a check before use.
 */
package com.arcsoft.closeli.dhmain2.themeviewbinding

import android.view.View
import android.widget.TextView
import com.arcsoft.closeli.R

/**
 * The views of the account page, read from whichever theme's "account" layout was inflated. The
 * nullable ones are only in some themes.
 */
class AccountThemeViewBinding(val root: View) {
    /**
     * Nullable here, unlike the Mine page's header with the same id, which is required there.
     */
    val headerAccount: TextView? = root.findViewById(R.id.header_account)
    val accountEmail: View = root.findViewById(R.id.account_email)
    val emailTitle: TextView = root.findViewById(R.id.email_title)
    val emailContent: TextView = root.findViewById(R.id.email_content)
    val accountRightArrow: View? = root.findViewById(R.id.account_right_arrow)
    val accountChangePassword: View = root.findViewById(R.id.account_change_password)
    val bindThirdAccount: View = root.findViewById(R.id.bind_third_account)
    /**
     * Each sign-in icon is nullable on its own, so a theme may show any subset of them, and each
     * needs its own check.
     */
    val thirdAccountIconWeixin: View? = root.findViewById(R.id.third_account_icon_weixin)
    val thirdAccountIconFacebook: View? = root.findViewById(R.id.third_account_icon_facebook)
    val thirdAccountIconGoogle: View? = root.findViewById(R.id.third_account_icon_google)
    val officialAccount: View = root.findViewById(R.id.official_account)
    val switchLanguage: View = root.findViewById(R.id.switch_language)
    val clearCache: View = root.findViewById(R.id.clear_cache)
    val tvCacheSize: TextView = root.findViewById(R.id.tv_cache_size)
    val permissionManage: View = root.findViewById(R.id.permission_manage)
    val deleteAccount: View = root.findViewById(R.id.delete_account)
    val settingBtnLoglout: View = root.findViewById(R.id.setting_btn_loglout)
}
