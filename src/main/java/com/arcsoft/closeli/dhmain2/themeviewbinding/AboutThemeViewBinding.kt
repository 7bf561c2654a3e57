/*
 * Gathers the About page's views by id from one inflated layout, all at construction, so each
 * lookup runs once. A non-null property throws while the binding is built if the inflated theme
 * layout lacks that id, because Kotlin checks the platform result on assignment. Each theme's
 * about layout therefore has to carry every non-null id, while the nullable rows may be left out.
 * The property names do not always match their ids, so trace views by id.
 */
package com.arcsoft.closeli.dhmain2.themeviewbinding

import android.view.View
import android.widget.TextView
import com.arcsoft.closeli.R

/**
 * The views of the About page, read from whichever theme's "about" layout was inflated. The
 * nullable ones are rows that only some themes have.
 */
class AboutThemeViewBinding(val root: View) {
    /**
     * Null in a layout without this id, so a click listener must be set through a null check.
     */
    val btnBack: View? = root.findViewById(R.id.btn_back)
    val logoLayout: View = root.findViewById(R.id.logo_layout)
    val settingTvVersion: TextView = root.findViewById(R.id.setting_tv_version)
    val aboutLlVersion: View = root.findViewById(R.id.about_ll_version)
    val versionTopLine: View = root.findViewById(R.id.version_top_line)
    val aboutLatestVersion: View = root.findViewById(R.id.about_latest_version)
    val settingTvLatestVersion: TextView = root.findViewById(R.id.setting_tv_latest_version)
    val versionMiddleLine: View = root.findViewById(R.id.version_middle_line)
    val aboutRate: View = root.findViewById(R.id.about_rate)
    val versionBottomLine: View = root.findViewById(R.id.version_bottom_line)
    val settingLlTutorial: View = root.findViewById(R.id.setting_ll_tutorial)
    val settingLlAbout: View = root.findViewById(R.id.setting_ll_about)
    val settingLlPolicy: View = root.findViewById(R.id.setting_ll_policy)
    val commonPolicyTv: TextView = root.findViewById(R.id.common_policy_tv)
    val aboutFeedbackPolicy: View = root.findViewById(R.id.about_feedback_policy)
    /**
     * Each nullable row and its divider are looked up separately, so hiding a row does not hide
     * its divider.
     */
    val personalInfoDivider: View? = root.findViewById(R.id.personal_info_divider)
    val settingLlPersonalInfo: View? = root.findViewById(R.id.setting_ll_personal_info)
    val thirdPartyDivider: View? = root.findViewById(R.id.third_party_divider)
    val settingLlThirdParty: View? = root.findViewById(R.id.setting_ll_third_party)
    /**
     * The id here, common_view_close_ads, differs from the property name.
     */
    val adsControlView: View = root.findViewById(R.id.common_view_close_ads)
    val adsButtonView: View = root.findViewById(R.id.ads_button_view)
    val adsButtonClick: View = root.findViewById(R.id.ads_button_click)
    val tvRecordationNumber: TextView = root.findViewById(R.id.tv_recordation_number)
}
