package com.arcsoft.closeli

import java.util.Locale

/**
 * One district of the country list (assets/district_code.json, read by AppCountryManager): its
 * two-letter code, its phone code and its names keyed by language ("CN", "EN", "TC", or "lo",
 * "en", "cn" when set from a region answer).
 */
data class CountryData(
    val district: String,
    val districtCode: String,
    val districtName: HashMap<String, String>?
) {
    /** The name for the phone's language: Chinese names for zh, else the English one. */
    val localizedName: String
        get() {
            val names = districtName ?: return district
            val keys = if (Locale.getDefault().language == "zh") listOf("CN", "TC", "EN", "lo") else listOf("EN", "lo", "CN")
            return keys.firstNotNullOfOrNull { key -> names.entries.firstOrNull { it.key.equals(key, true) }?.value } ?: district
        }
}

/** The list as district_code.json holds it. */
class CountryDataList : ArrayList<CountryData>()
