/*
 * Provides string helpers: splitting a URL query into a map, regex checks for email and numeric
 * input, and a CJK-locale test.
 */
package com.arcsoft.closeli.utils.ex

import java.util.regex.Pattern
import locale.LocaleUtils

const val EMAIL_REGEX = "^(?>(\\w+([-.][A-Za-z0-9]+)*){3,18})@\\w+([-.][A-Za-z0-9]+)*\\.\\w+([-.][A-Za-z0-9]+)*$"

/**
 * Allows an optional minus and a decimal fraction, so "-12.5" matches but "+8613" does not.
 */
const val PHONE_REGEX = "^-?\\d+(\\.\\d+)?$"

fun String.getUrlParams() = HashMap<String, String>().apply {
    //先以?拆分
    val arr = this@getUrlParams.split("\\?".toRegex()).toTypedArray()
    if (arr.size > 1) {
        val params = arr[1]
        //再以&分割
        for (param in params.split("&".toRegex()).toTypedArray()) {
            // Only the text between the first and second '?' is parsed. Each pair splits at its
            // first '=', so "a=b=c" maps a to b, and a repeated key keeps its last value.
            if (param.contains("=")) put(
                param.split("=".toRegex()).toTypedArray()[0],
                param.split("=".toRegex()).toTypedArray()[1]
            )//put映射
        }
    }
}

/**
 * Whether the current locale is Chinese, Japanese or Korean.
 */
fun isChineseCharacters() = LocaleUtils.getLocale().startsWith("zh",true)
        || LocaleUtils.getLocale().startsWith("ja",true) || LocaleUtils.getLocale().startsWith("ko",true)

fun String.isEmail(): Boolean {
    return Pattern.matches(EMAIL_REGEX, this)
}

fun String.isPhone(): Boolean {
    return Pattern.matches(PHONE_REGEX, this)
}
