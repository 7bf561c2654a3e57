/*
 * Fetches boot-strap ad data and third-party ad code settings from the backend in parallel, then
 * stores the results for other screens to read. checkUpdate runs both requests on the IO
 * dispatcher and waits for both to finish, unless the build is flagged for the app store.
 * requestAllAds takes its request body from advertParamsIn, which collects device, network and app
 * fields. Both request methods turn the callback-based client into suspend calls. A 200 result
 * goes to handleAllAds, which writes show rules and content into the encrypted "GeneralInfo"
 * preferences, passes the result to AdsManager, clears or refetches AppConfigManager caches by ad
 * type, and preloads one banner image.
 */
package com.arcsoft.closeli.splash

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.arcsoft.closeli.ApplicationManager
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.DeviceUuidFactory
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.cloud.ASCManager
import com.arcsoft.privarex.dhmain2.ads.AdsManager
import com.arcsoft.closeli.dhmain2.ads.notifyAdRefresh
import com.arcsoft.closeli.dhmain2.ads.notifyDeviceValueAddServices
import com.arcsoft.closeli.dhmain2.person.AppConfigManager
import com.arcsoft.closeli.utils.DateTimeHelper
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.privarex.utils.coroutine.GlobalDispatchers
import com.arcsoft.privarex.utils.coroutine.globalIOScope
import com.bumptech.glide.Glide
import com.v2.clhttpclient.api.interfaces.CLCallback
import com.v2.clhttpclient.api.model.AdsCodeConfResult
import com.v2.clhttpclient.api.model.BootStrapShowRuleInfo
import com.v2.clhttpclient.api.model.GetBootStrapAdvertResult
import com.v2.clsdk.common.Logger2
import com.arcsoft.closeli.utils.JsonEncoder
import com.arcsoft.closeli.utils.NetworkUtils
import java.util.Collections
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

object SplashAdsPresenter {
    /**
     * This value is sent twice: as the type argument of getAllAds and as "detype" inside the JSON
     * params.
     */
    private const val START_PAGE_TYPE = 1
    /**
     * The boot-strap result compares its code with this Int, while the third-ads result compares
     * its code with the string "200".
     */
    private const val SUCCESS_CODE = 200
    private const val TAG = "SplashAdsPresenter"

    /**
     * Builds a new JSONObject on every read. It returns null only when a JSONException is thrown
     * while putting values, and requestAllAds then sends null params.
     */
    private val advertParamsIn: JSONObject?
        get() {
            val params = JSONObject()
            try {
                // 设备平台
                params.put("os", 1)
                // uuid
                val uuid =
                    DeviceUuidFactory(context).getDeviceUuid().toString()
                // When the uuid is empty, the "mouid" key is left out entirely, unlike dve and
                // dmo, which fall back to "unknown".
                if (!TextUtils.isEmpty(uuid)) {
                    params.put("mouid", uuid)
                }
                Logger2.info(TAG, "mouid = $uuid")

                // 设备类型
                val dve = Build.MANUFACTURER
                if (!TextUtils.isEmpty(dve)) {
                    params.put("dve", dve)
                } else {
                    params.put("dve", "unknown")
                }

                // 设备型号
                val dmo = Build.MODEL
                if (!TextUtils.isEmpty(dmo)) {
                    params.put("dmo", dmo)
                } else {
                    params.put("dmo", "unknown")
                }

                // 运营商
                val dop = getProvidersName(context)
                params.put("dop", dop)
                //网络类型, type 9 is reported as 0
                val netType = NetworkUtils.getNetworkType(context)
                if (!TextUtils.isEmpty(netType)) {
                    // The network type string is parsed to an Int. For example, "4" is sent as 4,
                    // while "9" is sent as 0.
                    val netTypeInt = Integer.valueOf(netType)
                    if (9 != netTypeInt.toInt()) {
                        params.put("net_type", netTypeInt.toInt())
                    } else {
                        params.put("net_type", 0)
                    }
                } else {
                    params.put("net_type", 0)
                }

                //图片屏幕的宽度
                val aw = 640
                params.put("aw", aw)
                //屏幕的高度
                val ah = 960
                params.put("ah", ah)
                //Android ID
                val android_id = Settings.Secure.getString(context.contentResolver, "android_id")
                // The Android ID may be null, and with a null value org.json's put drops the "ai"
                // key instead of storing a null.
                params.put("ai", android_id)
                params.put("detype", START_PAGE_TYPE)
                //当前版本号
                params.put("apv", "6.1107.0.9985")
                // 系统版本
                params.put("dev", Build.VERSION.SDK_INT)
                //包名
                val pckname = "com.example.camera"
                params.put("pckname", pckname)
                //应用名
                val appname = getAppName(context)
                params.put("appname", appname)

                // This is the last field added, so a JSONException on any earlier put means the
                // whole object is discarded.
                params.put("adtype", 4)
                return params
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }

    //应用名字
    @Synchronized
    private fun getAppName(context: Context): String? {
        // Resolves the label resource id from this package's own ApplicationInfo. Returns null
        // when the package lookup fails or no ApplicationInfo is present.
        try {
            val packageManager: PackageManager = context.packageManager
            val pi: PackageInfo = packageManager.getPackageInfo(context.packageName, 0)
            val applicationInfo: ApplicationInfo? = pi.applicationInfo
            val stringId: Int? = applicationInfo?.labelRes
           return if (stringId == null) null else context.resources.getString(stringId)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return null
    }

    private val context: Context
        /**
         * Reads the application object on every access, so no Context is held by this singleton.
         */
        private get() = IPCamApplication.getApplication()

    //运营商
    private fun getProvidersName(context: Context): Int {
        // Stays 0 when the subscriber id is empty, when reading it throws SecurityException, or
        // when it contains none of the listed codes.
        var operator = 0
        try {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val subscriberId: String? = telephonyManager.subscriberId
            if (TextUtils.isEmpty(subscriberId)) {
                return 0
            }
            // Codes are matched as substrings and checked in order, so the first match wins. For
            // example, an id containing "46002" gives 1 even if it also contains "46003".
            if (subscriberId?.contains("46000") == true || subscriberId?.contains("46002") == true) {
                operator = 1
            } else if (subscriberId?.contains("46001") == true) {
                operator = 2
            } else if (subscriberId?.contains("46003") == true) {
                operator = 3
            }
        } catch (se: SecurityException) {
            Logger2.error(TAG, "SecurityException", se)
        }
        return operator
    }

    /**
     * Suspends until the callback fires, then resumes with the response cast to AdsCodeConfResult;
     * a null response resumes with null.
     */
    private suspend fun getThirdAdsParams(): AdsCodeConfResult? = suspendCoroutine {
        // The app name and version are fixed strings, matching "pckname" and "apv" in
        // advertParamsIn.
        val appName: String? = "com.example.camera"
        val versionName: String? = "6.1107.0.9985"
        val osVersion: String? = android.os.Build.VERSION.RELEASE
        (Privarex.getInstance().getAdsCodeConf(
            appName,
            versionName,
            osVersion,
            object : CLCallback {
                override fun onResponse(response: Any?) {
                    val adsResult: AdsCodeConfResult? = response as AdsCodeConfResult?
                    Logger2.debug(
                        "SplashAds",
                        TAG + "#onResponse- adsResult=" + JsonEncoder.toJson(adsResult)
                    )
                    it.resume(adsResult)
                }
            }
        ))

    }

    private fun handleAllAds(bootStrapAdvertResult: GetBootStrapAdvertResult) {
        // resolve use third ads flag
        var time: Int = -1
        if (bootStrapAdvertResult.getUseThirdAdsJson() != null) {
            time = bootStrapAdvertResult.getUseThirdAdsJson().getKillAppBySelfTime()
        }
        ApplicationManager.getInstance().setKillAppTimeout(time)
        // save show rule
        val preference: EncryptPreference =
            EncryptPreference.getInstance(context, "GeneralInfo")
        // With a boot-strap page present, the stored rule is replaced when it is missing, its id
        // differs (ignoring case), or its daily display count changed. A new rule starts at zero
        // shows for today. For example, a stored id "A1" against a new "a1" with the same daily
        // count keeps the running counters.
        if (bootStrapAdvertResult.getBootstrapPage() != null) {
            val showRule: BootStrapShowRuleInfo? =
                preference.getModel(".SPLASH_ADS_SHOW_RULE", BootStrapShowRuleInfo::class.java)
            // whether the new show rule
            if (showRule == null || !showRule.getId()
                    .equals(bootStrapAdvertResult.getBootstrapPage().getId(), ignoreCase = true)
                ?: false || showRule.getDailyDisplay() != bootStrapAdvertResult.getBootstrapPage()
                    .getDailyDisplay()
            ) {
                val rule: BootStrapShowRuleInfo = BootStrapShowRuleInfo()
                rule.setId(bootStrapAdvertResult.getBootstrapPage().getId())
                rule.setCurrentShowDay(DateTimeHelper.formatDay(System.currentTimeMillis()))
                rule.setDailyDisplay(bootStrapAdvertResult.getBootstrapPage().getDailyDisplay())
                rule.setCurrentShowTimes(0)
                preference.putModel(".SPLASH_ADS_SHOW_RULE", rule)
            }
            // Written as -1 whenever a boot-strap page is present, whether or not the rule
            // changed.
            preference.putLong(".KILL_APP_TIME", -1)
        } else {
            // Without a boot-strap page, only the third-ads default is removed, and any stored
            // show rule stays.
            preference.remove(".USE_THIRD_ADS_DEFAULT")
            Logger2.info(TAG, "clear all ads")
        }

        // Persists the rule and timeout changes before ad content is processed. The guide bean is
        // committed separately at the end.
        preference.commit()

        // save bootstrap ads and operation ads
        val dataList: HashMap<*, *>? = bootStrapAdvertResult.getDataList()
        val dataListSize: Int? = if (dataList != null) dataList.size else 0
        Logger2.info(
            "OperateAds",
            "request operate ads, ads size = $dataListSize"
        )
        // AdsManager and listeners are updated only when the data list is non-null. The type
        // checks below run in either case.
        if (bootStrapAdvertResult.getDataList() != null) {
            Logger2.info(TAG, "result.data.size = " + bootStrapAdvertResult.getDataList().size)
            AdsManager.setResult(bootStrapAdvertResult)
            notifyAdRefresh(bootStrapAdvertResult)
            LocalBroadcastManager.getInstance(context)
                .sendBroadcast(Intent(".FRESH_ADS"))
        }
        // Ad type codes are string keys. When type 66, 74 or 79 is absent, its matching
        // AppConfigManager cache ("BottomTab", "MyTopBanner", "ValueAddedServices2") is cleared.
        if (AdsManager.hasTargetTypeAds("75")) {
            notifyDeviceValueAddServices()
        }
        if (!AdsManager.hasTargetTypeAds("66")) {
            AppConfigManager.getInstance().clearCache("BottomTab")
        }

        if (!AdsManager.hasTargetTypeAds("74")) {
            AppConfigManager.getInstance().clearCache("MyTopBanner")
        }
        if (!AdsManager.hasTargetTypeAds("79")) {
            AppConfigManager.getInstance().clearCache("ValueAddedServices2")
        }

        val tabContent: GetBootStrapAdvertResult.AdsBean? =
            AdsManager.getAdsContent("66")
        if (tabContent != null) {
            val isCacheTabClusterReady: Boolean =
                AppConfigManager.getInstance().isClusterExist(
                    tabContent.getDocuments(),
                    AppConfigManager.getInstance().getBottomTabResult()
                )
            // Refetches by locale only when the cached bottom-tab cluster does not match the
            // current documents, and passes the ad's start and end times along.
            if (!isCacheTabClusterReady) {
                AppConfigManager.getInstance().getListByLocale(
                    tabContent.getDocuments(),
                    Collections.singletonList("BottomTab"),
                    tabContent.getStartTime(),
                    tabContent.getEndTime()
                )
            }
        }

        val slideContent: GetBootStrapAdvertResult.AdsBean? =
            AdsManager.getAdsContent("79")
        if (slideContent != null) {
            val isCacheBannerClusterReady: Boolean =
                AppConfigManager.getInstance()
                    .isClusterExist(
                        slideContent.getDocuments(),
                        AppConfigManager.getInstance().getLiveValueAddServices()
                    )
            // Same check and refetch as the tab block, applied to type 79 content and the
            // "ValueAddedServices2" cache.
            if (!isCacheBannerClusterReady) {
                AppConfigManager.getInstance().getListByLocale(
                    slideContent.getDocuments(),
                    Collections.singletonList("ValueAddedServices2"),
                    slideContent.getStartTime(),
                    slideContent.getEndTime()
                )
            }
        }

        val operationContent: GetBootStrapAdvertResult.AdsBean? =
            AdsManager.getAdsContent("81")
        if (operationContent == null) {
            // Writing null when type 81 is absent keeps a stale guide bean from being read later.
            preference.putString(".SPLASH_ADS_GUIDE_PURCHASE_BEAN", null)
        } else {
            preference.putModel(".SPLASH_ADS_GUIDE_PURCHASE_BEAN", operationContent)
        }

        //ADS start preload banner here
        var startLoadContent: GetBootStrapAdvertResult.AdsBean? =
            AdsManager.getAdsContent("109")
        if (startLoadContent != null) {
            val bannerUrl: String? = startLoadContent.getImageUrl()
            if (bannerUrl != null) {
                val context = IPCamApplication.getContext()
                // Preloads into Glide's cache with the application context, so the load is not
                // tied to any activity.
                Glide.with(context)
                    .load(bannerUrl).preload()
            }
        }
        preference.commit()
    }

    /**
     * Builds a fresh params object on each call through advertParamsIn. The account passed may be
     * null.
     */
    private suspend fun requestAllAds(): GetBootStrapAdvertResult? = suspendCoroutine {
        val userAccount: String? = ASCManager.getAccount()
        val appName: String? = "com.example.camera"
        val params: JSONObject? = advertParamsIn
        (Privarex.getInstance().getAllAds(
            START_PAGE_TYPE, userAccount, appName, params,
            object : CLCallback {
                override fun onResponse(response: Any?) {
                    val bootStrapAdvertResult: GetBootStrapAdvertResult? =
                        response as GetBootStrapAdvertResult?
                    it.resume(bootStrapAdvertResult)
                }
            }
        ))
    }

    suspend fun checkUpdate() {
        withContext(GlobalDispatchers.IO) {
            // App-store builds return at once and make no ad or config request.
            if (AppSetting.isForAppStore) {
                return@withContext
            }
            // Both async children start right away and run concurrently inside the withContext
            // scope, so handleAllAds runs on the IO dispatcher.
            val defaultAds: Deferred<Boolean> = async {
                val result: GetBootStrapAdvertResult? = requestAllAds()

                Logger2.debug(TAG, "SplashAdsPresenter#checkUpdate- GetBootStrapAdvertResult=$result")
                if (result != null && SUCCESS_CODE == result.getCode()) {
                    handleAllAds(result)
                    true
                } else {
                    false
                }
            }
            val thirdAds: Deferred<Boolean> = async {
                val adsCodeConfResult: AdsCodeConfResult? = getThirdAdsParams()
                Logger2.debug(
                    TAG,
                    "SplashAdsPresenter#checkUpdate- adsCodeConfResult=$adsCodeConfResult"
                )
                // Stores the third-ads config only when the code equals "200". Any other code or a
                // null result yields false.
                if (adsCodeConfResult?.getCode() != null && adsCodeConfResult.getCode() == SUCCESS_CODE.toString()) {
                    ThirdAdsConfigManager.getInstance()
                        .setThirdAdsConfig(adsCodeConfResult.getData())
                    true
                } else {
                    false
                }
            }

            val asyncs: Array<Deferred<Boolean>> = arrayOf(defaultAds, thirdAds)
            // Results come back in array order, boot-strap then third ads, and are logged as, for
            // example, "true, false". If either child throws, awaitAll rethrows and checkUpdate
            // fails.
            val results: List<Boolean> = awaitAll(*asyncs)
            Logger2.debug(TAG, "SplashAdsPresenter#checkUpdate- " + results.joinToString())
        }

    }

    fun checkUpdateAsync() {
        // Fire-and-forget entry point for callers outside coroutines; it returns before either
        // request completes.
        globalIOScope.launch {
            checkUpdate()
        }
    }
}
