/*
 * Builds the address of the privacy-policy page opened from the consent dialog's link, choosing
 * the page by package name or app language and adding app and channel query parameters.
 */
package com.arcsoft.privarex.utils

import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.IPCamApplication
import locale.LocaleUtils

object PrivacyPolicyUrlFactory {

    fun getUrl(): String {
        val packageName = IPCamApplication.getContext().packageName
        // These two packages always get one fixed page with no query string.
        if (packageName == "com.sclite.aws" || packageName == "com.secusccloud.aws") {
            return "https://download.vendor.example/camapp/app/privacyPolicy_jp.html"
        }
        val langCode = LocaleUtils.getLocale()
        // Languages are matched by substring in this order, and English is the fallback.
        val localeUrl = when {
            langCode.contains("zh") ->
                "https://download.vendor.example/camapp/app/privacyPolicy_zh.html"

            langCode.contains("en") ->
                "https://download.vendor.example/camapp/app/privacyPolicy_en.html"

            langCode.contains("ja") ->
                "https://download.vendor.example/camapp/app/privacyPolicy_jp_2.html"

            langCode.contains("pl") ->
                "https://download.vendor.example/camapp/app/privacyPolicy_pl.html"

            else -> "https://download.vendor.example/camapp/app/privacyPolicy_en.html"
        }
        var appName = "?appName=" + SystemUtils.getAppName(IPCamApplication.getContext())
        // Any AppStore part is removed from the channel name and the rest is uppercased; for
        // example, xyzAppStore becomes XYZ.
        val channel = Constant.getPublishChannel().channelName
            .replace("AppStore", "")
            .uppercase()
        val channelName = "&channel=${channel}"
        appName += channelName
        return localeUrl + appName
    }
}
