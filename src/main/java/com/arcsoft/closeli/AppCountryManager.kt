/*
 * Keeps the app's selected country: it loads the country list from a bundled JSON asset, restores
 * the saved district or derives one from the phone, and exposes the result through currentCountry.
 * init does the loading on the IO dispatcher, and initSync and initAsync wrap it as blocking and
 * fire-and-forget calls, so countryList stays empty until one of them finishes. setCountry changes
 * the country after startup: it updates currentCountry, announces it on countryChangeEvent,
 * switches zone when needed, persists the district and syncs CountryManager's model.
 */
package com.arcsoft.closeli

import android.content.Context
import android.telephony.TelephonyManager
import android.util.Log
import com.arcsoft.closeli.login.country.CountryManager
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.privarex.utils.coroutine.GlobalDispatchers
import com.arcsoft.privarex.utils.coroutine.globalIOScope
import com.blankj.utilcode.util.GsonUtils
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.json.JSONObject

object AppCountryManager {
    private const val TAG = "AppCountryManager"
    /**
     * Preference key holding the chosen district; init reads it and writes it on first run, and
     * setCountry overwrites it.
     */
    private const val CACHE_COUNTRY_KEY = "${TAG}.CACHE_COUNTRY_KEY"

    private val _countryList = ArrayList<CountryData>()
    /**
     * Read-only view of the same backing list, so it reflects init's clear and addAll without
     * copying.
     */
    val countryList: List<CountryData> = _countryList
    /**
     * Fallback kept whenever no list entry matches; its district "other" is what gets cached in
     * that case.
     */
    var currentCountry: CountryData = CountryData(
        "other", "0", hashMapOf("CN" to "其它", "EN" to "other", "TC" to "其它")
    )
        private set

    /**
     * Lazy, so the application instance is only asked for once preferences are first used.
     */
    private val preferences by lazy {
        EncryptPreference.getInstance(
            IPCamApplication.getApplication(),
            "GeneralInfo"
        )
    }

    /**
     * No replay, so an emit from setCountry reaches only collectors active at that moment.
     */
    private val _countryChangeEvent = MutableSharedFlow<CountryData>()
    val countryChangeEvent: SharedFlow<CountryData> = _countryChangeEvent

    /**
     * Tries the network ISO code first, then the locale country; the former is typically lowercase
     * ("us") and the latter uppercase ("US"), which is why init compares ignoring case.
     */
    private fun getPhoneISOCountry(): String {
        val telephonyManager = IPCamApplication.getApplication().getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        val iso = telephonyManager?.networkCountryIso
        Log.d(TAG, "getPhoneISOCountryCode from TelephonyManager = ${iso}")
        iso?.let {
            if (iso.isNotEmpty()) {
                return iso
            }
        }
        val countryCode =
            IPCamApplication.getApplication().resources.configuration.locale.country
        Log.d(TAG, "getPhoneISOCountryCode from configuration.locale = $countryCode")
        return countryCode ?: ""
    }

    suspend fun init() = withContext(GlobalDispatchers.IO) {
        Log.d(TAG, "AppCountryManager#init")

        // Opening sits outside runCatching, so a missing asset throws out of init; only read and
        // parse errors are logged and swallowed.
        val inputStream = IPCamApplication.getApplication().getAssets().open("district_code.json")
        runCatching {
            val json = inputStream.use { s ->
                s.bufferedReader().readText()
            }
            Log.d(TAG, "AppCountryManager#init- json: $json")

            // Cleared only after the text was read, so a failed read keeps the old list, while a
            // parse failure leaves it empty.
            _countryList.clear()
            val list = GsonUtils.fromJson(json, CountryDataList::class.java)
            _countryList.addAll(list)
        }.onFailure { e ->
            Log.d(TAG, "AppCountryManager#init fail", e)
        }

        val countryCode = preferences.getString(CACHE_COUNTRY_KEY, "")
        Log.d(TAG, "AppCountryManager#init: cache=$countryCode")
        // A cached district is matched case-sensitively; if it is not in the list, currentCountry
        // keeps its previous value.
        if (countryCode.isNotEmpty()) {
            this@AppCountryManager.currentCountry =
                countryList.find { it.district == countryCode } ?: currentCountry
        }
        else {
            val isoCountry = getPhoneISOCountry()

            // For example, iso "us" matches district "US"; with no match the default "other"
            // stays.
            this@AppCountryManager.currentCountry =
                countryList.find { it.district.equals(isoCountry, true) } ?: currentCountry

            // Saved even when it is the fallback, so later starts take the cache branch and never
            // consult the phone again.
            preferences.putString(CACHE_COUNTRY_KEY, currentCountry.district).commit()
        }
        Log.d(TAG, "AppCountryManager#init- countryList size=${countryList.size}, currentCountry=${currentCountry}")
    }

    fun initAsync() {
        Log.d(TAG, "AppCountryManager#initAsync")
        // Returns at once; until init completes, readers see an empty list and the default
        // country.
        globalIOScope.launch {
            init()
        }
    }

    fun initSync() {
        Log.d(TAG, "AppCountryManager#initSync")
        // The caller's thread waits until the asset read and preference access finish.
        runBlocking {
            init()
        }
    }

    /**
     * 如果country中包含有United States
     */
    fun isUserSelectUS(): Boolean {
        try {
            // Reads the stored locale JSON; when it is absent, "{}" is used, and the first
            // getString then throws, ending in the catch and false.
            val localeData = EncryptPreference.getInstance(IPCamApplication.getContext(), "GeneralInfo")
                .getString("rn_locale_info", "{}")
            val jsonObject = JSONObject(localeData)
            val lo = jsonObject.getString("lo")
            val en = jsonObject.getString("en")
            val cn = jsonObject.getString("cn")

            // True if any of the lo, en or cn values mentions United States.
            if (lo != null && lo.contains("United States") || en != null && en.contains("United States") || cn != null && cn.contains("United States")) {
                return true
            }
            else if (this.currentCountry.districtName != null) {
                //此时检测本地化系统语言的国家
                val cnCountry = this.currentCountry.districtName?.get("CN")
                val enCountry = this.currentCountry.districtName?.get("EN")
                val twCountry = this.currentCountry.districtName?.get("TC")
                // Returns true if any of the CN, EN or TC names of the current country mentions
                // United States; a missing name counts as no mention.
                if (cnCountry == null || !cnCountry.contains("United States")) {
                    if (enCountry == null || !enCountry.contains("United States")) {
                        return twCountry?.contains("United States") ?: false
                    }
                }
                return true
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return false
    }

    suspend fun setCountry(currentCountry: CountryData) {
        Logger2.debug(TAG, "AppCountryManager#setCountry- $currentCountry")
        this@AppCountryManager.currentCountry = currentCountry
        // emit suspends until current collectors have received the value, so the zone switch and
        // persistence happen after that.
        _countryChangeEvent.emit(currentCountry)

        // 国内版、国际版互相切换
        // 如果是中国并且当前是国际版需要切换为国内版
        if ((AppSetting.useDomesticConfig && currentCountry.district != "CN")
            || (!AppSetting.useDomesticConfig && currentCountry.district == "CN")) {
            // Switches when the config and the country disagree, e.g. domestic config with "US",
            // or international config with "CN"; otherwise the zone is left as is.
            AppSetting.switchZone()
        }

        preferences.putString(CACHE_COUNTRY_KEY, currentCountry.district).commit()

        val countryModels = CountryManager.getInstance().countryModels
        Logger2.debug(TAG, "AppCountryManager#setCountry- countryModels=" + countryModels.joinToString { it.mark })

        // Marks are compared ignoring case; with no match, CountryManager and ".selectCountry"
        // stay unchanged, although the new district was already cached above.
        val countryModel = CountryManager.getInstance().countryModels.find { it.mark.equals(currentCountry.district, true) }
        if (countryModel != null) {
            Logger2.debug(TAG, "AppCountryManager#setCountry- find countryModel ${countryModel.name}")

            CountryManager.getInstance().setCurrentModel(countryModel)

            EncryptPreference.getInstance(IPCamApplication.getApplication(), "GeneralInfo")
                .putString(".selectCountry", countryModel.mark).commit()
        }
        else {
            Logger2.debug(TAG, "AppCountryManager#setCountry- not find countryModel")
        }
    }

}
