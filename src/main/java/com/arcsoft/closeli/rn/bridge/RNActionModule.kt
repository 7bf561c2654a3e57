/*
 * Exposes native Android actions to React Native JavaScript as the module RNActionModule. Each
 * @ReactMethod does one of three things: opens a native screen, reads account, device or locale
 * data back through a Promise, or writes login and region state into CloudManager and encrypted
 * preferences. Results cross the bridge as native arrays and maps built with Arguments, or as a
 * JSON string from the one synchronous method. Logout is split across calls: accountLogout starts
 * the teardown and sets isAccountLogout, and a later closePage consumes that flag to show a notice
 * and open the login screen. Login data is stored by saveUserInfo through processLoginResult,
 * while setRegionType clears the login page's initialProps that getRnInitParams reads.
 */
package com.arcsoft.closeli.rn.bridge

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.Toast
import com.v2.cldevicedata.protocol.DataCallback
import app.cloud.CloudManager
import com.arcsoft.closeli.AppCountryManager
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.CountryData
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.R
import com.arcsoft.closeli.aplink.APDeviceListActivity
import com.arcsoft.closeli.cloud.ASCManager
import com.arcsoft.closeli.debug.ToolBoxService
import com.arcsoft.privarex.dhmain2.ads.AdsManager
import com.arcsoft.closeli.dhmain2.eventmessage.detail.MessageDetailActivity
import com.arcsoft.closeli.dhmain2.eventmessage.detail.MessageDetailImageActivity
import com.arcsoft.closeli.dhmain2.eventmessage.homepage.EventTypeRes
import com.arcsoft.closeli.dhmain2.main.NewMainActivity
import com.arcsoft.closeli.dhsetting.DHSettingActivity
import com.arcsoft.closeli.h5.DHWebActivity
import com.arcsoft.closeli.h5.offline.UrlCachePresenter
import com.arcsoft.closeli.languageswitch.LanguageManager
import com.arcsoft.closeli.login.DHLoginActivity
import com.arcsoft.closeli.login.country.CountryManager
import com.arcsoft.closeli.login.model.CountryModel
import com.arcsoft.closeli.rn.RnBizManager
import com.arcsoft.closeli.rn.data.RouteEventExtraData
import com.arcsoft.closeli.rn.data.RouteLiveExtraData
import com.arcsoft.closeli.rn.data.isImageEvent
import com.arcsoft.closeli.rn.pages.RnLoginActivity
import com.arcsoft.closeli.servicepackage.ServicePackageManager
import com.arcsoft.closeli.servicepackage.gotoH5ServicePage
import com.arcsoft.closeli.servicepackage.rule.ServicePackageType
import com.arcsoft.privarex.upns.UPNSManager
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.closeli.utils.JumpUitl
import com.arcsoft.closeli.utils.URLConstant
import com.arcsoft.closeli.utils.ex.convertCurrentState
import com.arcsoft.closeli.utils.ex.goToPlay
import com.arcsoft.closeli.utils.ex.goToPlayWithAIPlayback
import com.arcsoft.closeli.utils.ex.goToPlayWithAIPtz
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ThreadUtils
import com.privarex.devicecomponents.DeviceManager
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.UiThreadUtil
import com.google.gson.Gson
import com.v2.clhttpclient.api.interfaces.CLCallback
import com.v2.clhttpclient.api.model.CloudLoginResult
import com.v2.clhttpclient.api.model.DevicesItem
import com.v2.clhttpclient.api.model.GetSectionRecentThumbnailResult
import com.v2.clhttpclient.api.model.SMBRequestResult
import com.v2.clhttpclient.api.model.UpnsRequestResult
import com.v2.clhttpclient.utils.GsonUtils
import com.v2.clsdk.common.Logger2
import com.v3.clsdk.console.CLXSessionConsole
import com.arcsoft.closeli.utils.TaskExecutor
import app.devicemodel.CameraCapabilityUtils
import app.devicemodel.DeviceStatus
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import com.arcsoft.closeli.utils.JsonEncoder
import com.arcsoft.closeli.push.PushManager
import java.util.Locale

// 定义 Kotlin 类
class RNActionModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    // 定义一个 TAG
    companion object {
        /**
         * Inside a companion object javaClass is the companion's own class, so this tag is the
         * module's class name followed by $Companion. It differs from name, which the other log
         * calls use.
         */
        val TAG: String = javaClass.name
        val bidProtocolVersion = 1
    }

    /**
     * Set by accountLogout and read once by closePage, which resets it. It lives on this module
     * instance, so the two calls only link up while the same React context holds the module.
     */
    private var isAccountLogout = false



    /**
     * React Native exposes the module to JavaScript under this string, so changing it breaks every
     * lookup of the module on the script side.
     */
    override fun getName(): String {
        return "RNActionModule"
    }

    /**
     * Called only from p2pLogout on the executor thread. Resets the stored rating timestamp to -1,
     * drops the in-memory password and clears ASCManager's local copy. commit() writes the
     * preference synchronously before the next steps run.
     */
    private fun clearLoginCache() {
        val sharedPreferences = EncryptPreference.getInstance(
            IPCamApplication.getContext(),
            "GeneralInfo"
        )
        sharedPreferences.putLong("RateTimestamp", -1L)
        sharedPreferences.commit()

        CloudManager.getInstance().accountInfo.password = null

        ASCManager.clearLocal()

        Logger2.info(
            "AccountFragment",
            "clearCache, editor token null"
        )
    }

    
    /**
     * Opens DHWebActivity for a service page with a POST body built from deviceId and entryId.
     * Example: deviceId null and entryId 7 gives a body from deviceId "" and entryId 7, while the
     * .src extra stays null. entryId 0 leaves the entryId key out of the body.
     */
    private fun openH5ServicePage(
        url: String,
        deviceId: String?,
        entryId: Int = 7,
    ) {
        try {
            // Prefers the foreground activity so the page joins its task. The application context
            // is the fallback when no activity is on top.
            val context: Context = ActivityUtils.getTopActivity() ?: IPCamApplication.getContext()
            val intent = Intent(context, DHWebActivity::class.java)
            // A failure while building the body is only printed. The page still opens with the url
            // and .src extras, but without post data.
            try {
                val data = JSONObject()
                data.put("deviceId", deviceId ?: "")
                if (entryId != 0) {
                    data.put("entryId", entryId)
                }
                val param = JsonEncoder.generatePostDataDefault(data)
                intent.putExtra("..WebViewPostData", param)
            } catch (t: Throwable) {
                t.printStackTrace()
            }
            intent.putExtra("..url", url)
            intent.putExtra(".src", deviceId)

            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context, which is the case when the application context was taken
            // above.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            context.startActivity(intent)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Runs the logout chain off the calling thread on TaskExecutor, in this order: a subscription
     * call when AppSetting.oemLocation is set, the local cache clear, the push, cloud and
     * device-list logouts, then the business-version logout with an empty callback. An exception
     * stops the remaining steps and is only logged.
     */
    private fun p2pLogout() {
        TaskExecutor.getInstance().execute {
            try {
                if (AppSetting.oemLocation) {
                    Privarex.getInstance().subscribeAll(
                        "", "",
                        PushManager.getInstance().getToken(),
                        2, "com.example.app", true, null
                    )
                }
                clearLoginCache()
                UPNSManager.logout()
                ASCManager.logout()
                DeviceManager.getInstance().clear()
                if (AppSetting.IS_BUSINESS_VERSION) {
                    Privarex.getInstance().smbLogout(
                        CloudManager.getInstance().account,
                        object : CLCallback {
                            override fun onResponse(response: Any?) {
                            }
                        })
                }
            } catch (e: Exception) {
                Logger2.error("AccountFragment", "AccountFragment#p2pLogout error", e)
            } finally {
                // Runs whether or not an earlier step threw, so the ads result is reset on every
                // logout attempt.
                AdsManager.setResult(null)
            }

        }
    }

    @ReactMethod
    fun accountLogout() {
        UrlCachePresenter.deleteCache()
        CLXSessionConsole.disconnect()
        val context = IPCamApplication.getContext()
        UPNSManager.unregister(context, object : CLCallback {
            override fun onResponse(response: Any?) {
                p2pLogout()
            }
        })
        isAccountLogout = true
    }

    /**
     * Opens APDeviceListActivity from the top activity, or from the application context when none
     * is on top. Any exception from starting it is printed and not reported back to JavaScript.
     */
    @ReactMethod
    fun apModeAddDevice() {
        try {
            val topActivity = ActivityUtils.getTopActivity()
            if (topActivity != null) {
                val intetn = Intent()
                intetn.setClass(topActivity, APDeviceListActivity::class.java)
                topActivity.startActivity(intetn)
            } else {
                val intetn = Intent()
                intetn.setClass(IPCamApplication.getContext(), APDeviceListActivity::class.java)
                IPCamApplication.getContext().startActivity(intetn)
            }
        } catch (tr: Throwable) {
            tr.printStackTrace()
        }
    }

    /**
     * Finishes the current activity first. Then, if accountLogout ran since the last closePage, it
     * shows the password-changed text and opens the login screen. That screen is the React Native
     * login page when RnBizManager.useRnLoginMode() is true, otherwise DHLoginActivity, which
     * needs NEW_TASK because it starts from the application context.
     */
    @ReactMethod
    fun closePage() {
        Logger2.debug(name, "closePage")
        val activity = currentActivity
        if (activity != null) {
            activity.finish()
        } else {
            Logger2.warn(name, "currentActivity is null")
        }
        if (isAccountLogout) {
            // Reset before navigating, so a second closePage does not open the login screen again.
            isAccountLogout = false
            ToastUtils.showShort(R.string.login_password_changed_ed)
            if (RnBizManager.useRnLoginMode()) {
                RnLoginActivity.openPage(IPCamApplication.getContext(), "selectLoginWay", "app_login")
            } else {
                val intent = Intent(IPCamApplication.getContext(), DHLoginActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                IPCamApplication.getContext().startActivity(intent)
            }
        }
    }

    /**
     * Delegates entirely to ToolBoxService.showAndRemember; nothing is returned to JavaScript.
     */
    @ReactMethod
    fun exchangeToStg() {
        ToolBoxService.showAndRemember()
    }

    /**
     * Dispatches a route string to a native screen and settles the promise. Every rejection
     * returns early with code -1 through rnReject, and a branch that launches a screen falls
     * through to the single resolve(null) at the end. extra is JSON whose shape depends on the
     * branch: RouteLiveExtraData for live/preview, RouteEventExtraData for event/playback, and
     * unused for web/aiservice.
     */
    @ReactMethod
    fun routeAction(route: String, extra: String, promise: Promise) {
        Logger2.debug(name, "getDeviceList route=${route}, extra=${extra}")
        val path = route.lowercase()
        // The route is lowercased before matching, so "Privarex.Routes.Live/Preview" passes.
        // Branches test with contains, in order, so a path holding both "live/preview" and
        // "event/playback" takes the preview branch.
        if (!path.startsWith("privarex.routes".lowercase())) {
            rnReject(promise, "Route Error: not startsWith privarex.routes")
            return
        }

        if (path.contains("live/preview")) {
              // 预览页跳转
              val data = Gson().fromJson<RouteLiveExtraData>(
                extra,
                RouteLiveExtraData::class.java
              )
              // An empty deviceId is rejected before the lookup. The camera is then found by
              // deviceId plus channelNo, so a known device with a wrong channel is also rejected.
              if (data.deviceId.isEmpty()) {
                rnReject(promise, "Route Error: deviceId isEmpty")
                return
              }
              val cameraInfo =
                DeviceManager.getInstance().getCamera(data.deviceId, data.channelNo)
              if (cameraInfo == null) {
                rnReject(promise, "Route Error: not find cameraInfo")
                return
              }
              // action picks the player mode. Ptz and Playback match exactly and case-sensitively,
              // and any other value, including a differently cased one, opens the plain live view.
              // Playback also passes startTime.
              when (data.action) {
                "Ptz" -> {
                  cameraInfo.goToPlayWithAIPtz(currentActivity)
                }
        
                "Playback" -> {
                  cameraInfo.goToPlayWithAIPlayback(currentActivity, data.startTime)
                }
        
                else -> {
                  cameraInfo.goToPlay(currentActivity)
                }
              }

        } else if (path.contains("event/playback")) {
              val data = Gson().fromJson<RouteEventExtraData>(
                extra,
                RouteEventExtraData::class.java
              )
              val deviceId = data.deviceId
              if (deviceId.isEmpty()) {
                rnReject(promise, "Route Error: deviceId isEmpty")
                return
              }
              
              val cameraInfo =
                DeviceManager.getInstance().getCamera(data.deviceId, data.channelNo)
              if (cameraInfo == null) {
                  rnReject(promise, "Route Error: not find cameraInfo")
                  return
              }

              // isImageEvent separates image events from clip events. The image screen takes the
              // thumbnail as .path and channelNo from the looked-up camera. The clip screen takes
              // channelNo, channelId, thumbnail and extraField from the route data.
              if (data.isImageEvent()) {
                val it = Intent(currentActivity, MessageDetailImageActivity::class.java)
                it.putExtra(".path", data.eventThumbnail)
                it.putExtra(".src", cameraInfo.srcId)
                it.putExtra(".CHANNEL_NO", cameraInfo.channelNo)
                it.putExtra(".starttime", data.startTime)
                it.putExtra(".endtime", data.endTime)
                it.putExtra(".region", data.downloadServer)
                // currentActivity may be null, in which case no screen starts, yet the promise
                // still resolves below.
                currentActivity?.startActivity(it)
              } else {
                val it = Intent(currentActivity, MessageDetailActivity::class.java)
                it.putExtra(".src", cameraInfo.srcId)
                it.putExtra(".CHANNEL_NO", data.channelNo)
                it.putExtra(".CHANNEL_ID", data.channelId)
                it.putExtra(".starttime", data.startTime)
                it.putExtra(".endtime", data.endTime)
                it.putExtra(".region", data.downloadServer)
                it.putExtra(".thumbnail", data.eventThumbnail)
                it.putExtra(".AI_EVENT_TAPE_LIST", data.extraField)
                currentActivity?.startActivity(it)
              }
        } else if (path.contains("web/aiservice")) {
            // createAIPageIntent gets null as its second argument. As in the other branches,
            // nothing starts when currentActivity is null, but the promise still resolves.
            currentActivity?.startActivity(JumpUitl.createAIPageIntent(currentActivity, null))
        } else {
            rnReject(promise, "Route Error: path not implemented")
            return
        }
        // Reached only by branches that tried to open a screen, so resolve(null) means dispatch
        // happened, not that the screen is showing.
        promise.resolve(null)
    }

    /**
     * Logs the message and rejects with code -1 and that message, the one error shape routeAction
     * returns.
     */
    private fun rnReject(promise: Promise, message: String) {
        Logger2.debug(name, message)
        promise.reject("-1", message)
    }

    @ReactMethod
    fun getPetFeederSetting(deviceId: String?, promise: Promise) {
        try {
            DeviceManager.getInstance().getCameraInfos().forEach {
                if (it.srcId == deviceId) {
                    promise.resolve(JsonEncoder.toJson(it.settingProfile?.general?.feedingSchedules_v2))
                    return
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        promise.reject("deviceId为空或出现异常")
    }

    @ReactMethod
    fun getDeviceList(promise: Promise) {
        Logger2.debug(name, "getDeviceList")
        val response = ArrayList<Map<String, Any>>()
        val cameraInfoList = DeviceManager.getInstance().getCameraInfos()
        cameraInfoList.forEach {
            val statusCode = it.convertCurrentState()
            // ONLINE and SLEEP count as online; every other state counts as offline. The result is
            // joined with isOnline by OR, so a camera with isOnline false in SLEEP state is sent
            // as onlineState true. One with isOnline true is online whatever its state.
            val onlineState = when(statusCode) {
                DeviceStatus.ONLINE, DeviceStatus.SLEEP -> true
                DeviceStatus.OFFLINE -> false
                else -> false
            }

            val x = mapOf(
                "deviceId" to it.srcId,
                "channelNo" to it.channelNo,
                "channelId" to it.channelId,
                "name" to it.getName(),
                "sharedCameraToken" to it.sharedCameraToken,
                "onlineState" to (it.isOnline || onlineState),
                "region" to it.region,
                "isDoorbell" to it.isDoorbell,
                "isPetFeeder" to CameraCapabilityUtils.isPetFeeder(it),
                "isLowPower" to it.isLowPower,
                "deviceType" to it.deviceType
            )
            response.add(x)
        }
        promise.resolve(Arguments.makeNativeArray(response))
    }

    @ReactMethod
    fun getEventTypeInfo(promise: Promise) {
        try {
            val types = EventTypeRes.values()
            val list = ArrayList<Map<String, Any>>(types.size)
            types.forEach {
                val temp: Map<String, Any> = mapOf(
                    "type" to it.getType(),
                    "messageIcon" to it.getMessageIcon(),
                    "messageIconURI" to "android.resource://" + reactApplicationContext.packageName + "/" + it.getMessageIcon(),
                    "messageRes" to reactApplicationContext.resources.getString(it.getMessageRes())
                )
                list.add(temp)
            }
            promise.resolve(Arguments.makeNativeArray(list))

        } catch (e: Exception) {
            promise.reject(name, "Failed to get event type info", e)
        }
    }

    @ReactMethod
    fun getCloudServicePackageDetail(deviceId: String?, promise: Promise) {
        DeviceManager.getInstance().getCameraInfos().forEach {
            if (it.srcId == deviceId) {
                val response = HashMap<String, Any?>()
                val list = ServicePackageManager.getServicePackageList(it)
                list.find { info -> info.packageType == ServicePackageType.Cloud }?.run {
                    response["start"] = this.startTime
                    response["end"] = this.endTime
                }
                promise.resolve(Arguments.makeNativeMap(response))
                return
            }
        }
        promise.reject("deviceId not found")
    }

    @ReactMethod
    fun getLoginLocalUser(promise: Promise) {
        val accountInfo = CloudManager.getInstance().accountInfo;
        val response = mutableMapOf<String, Any?>();
        if (accountInfo != null) {
            response["email"] = accountInfo.email
            response["phone"] = accountInfo.phoneNumber
            response["token"] = accountInfo.token
            response["uid"] = accountInfo.uid
        }
        promise.resolve(Arguments.makeNativeMap(response));
    }

    @ReactMethod
    fun hasAiServicePackage(promise: Promise) {
        val response = mutableMapOf<String, Any>();
        response["hasAiServicePackage"] = ServicePackageManager.hasAiServicePackage();
        promise.resolve(Arguments.makeNativeMap(response));
        ServicePackageManager.hasAiServicePackage();
    }

    @ReactMethod
    fun navigateToHome() {
        try {
            val pageActivity = currentActivity
            val loginPage = RnLoginActivity.activity
            if (loginPage != null && loginPage.get() != null) {
                val intent = Intent()
                intent.setClass(loginPage.get()!!, NewMainActivity::class.java)
                loginPage.get()!!.startActivity(intent)
                // The login page's finish is posted to the main handler, so it runs on the main
                // thread after startActivity has been issued.
                ThreadUtils.getMainHandler().post { loginPage.get()!!.finish() }
            } else {
                val topActivity = ActivityUtils.getTopActivity()
                if (topActivity != null) {
                    topActivity.startActivity(Intent(topActivity, NewMainActivity::class.java))
                } else {
                    val intent = Intent(IPCamApplication.getContext(), NewMainActivity::class.java)
                    IPCamApplication.getContext().startActivity(intent)
                }
            }
            pageActivity?.finish()
        } catch (tr: Throwable) {
            tr.printStackTrace()
        }
    }

    @ReactMethod
    fun openWebPage(url: String, title: String?, postData: ReadableMap?, promise: Promise) {
        val loginPage = RnLoginActivity.activity

        // Starts from the login page when its reference still holds it, otherwise from the
        // application context, which then needs NEW_TASK below. Unlike openH5ServicePage, the top
        // activity is not consulted.
        val context: Context = if (loginPage == null || loginPage.get() == null) IPCamApplication.getContext() else loginPage.get()!!
        val intent = Intent(context, DHWebActivity::class.java)
        if (postData != null) {
            try {
                val data = postData.toHashMap()
                val jsonObj = JSONObject()
                for (pair in data) {
                    jsonObj.put(pair.key, pair.value)
                }
                intent.putExtra("..WebViewPostData", JsonEncoder.generatePostDataDefault(jsonObj))
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
        intent.putExtra("..url", url)
        if (title != null) {
            intent.putExtra("..title", title)
        }
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
        promise.resolve(null)
    }

    @ReactMethod
    fun getRnInitParams(promise: Promise) {
        val loginPage = RnLoginActivity.activity
        if (loginPage != null && loginPage.get() != null) {
            val page = loginPage.get() as RnLoginActivity?
            val initialProps = page?.initialProps
            if (initialProps != null) {
                val response = mutableMapOf<String, Any>()
                for (ks in initialProps.keySet()){
                    val any = initialProps.get(ks)
                    if (any != null) {
                        response[ks] = any
                    }
                }
                promise.resolve(Arguments.makeNativeMap(response))
                return
            }
        }
        promise.reject("-1", "unexist")
    }

    @ReactMethod
    fun showToast(msg: String) {
        // Shows msg for the short duration using the React application context rather than an
        // activity.
        Toast.makeText(reactApplicationContext, msg, Toast.LENGTH_SHORT).show()
    }

    @ReactMethod
    fun setRegionType(data: ReadableMap, promise: Promise) {
        // A null value read from data becomes the text null through the string template, not a
        // Kotlin null.
        val nCountry = CountryData(
            "${data.getString("twoCode")}", "${data.getString("phoneCode")}",
            hashMapOf(Pair("lo", "${data.getString("lo")}"),
                            Pair("en", "${data.getString("en")}"),Pair("cn", "${data.getString("cn")}"))
        )
        val str = JsonEncoder.toJson(data.toHashMap())
        EncryptPreference.getInstance(IPCamApplication.getContext(), "GeneralInfo").putString("rn_locale_info", str).commit()

        // 切换国家数据
        GlobalScope.launch {
            // GlobalScope.launch uses Dispatchers.Default, so country switching runs off the
            // calling thread after setRegionType has already returned.
            AppCountryManager.setCountry(nCountry)
            CountryManager.getInstance().setCurrentModel(
                CountryModel(
                    "${data.getString("cn")}",
                    // No plain phone code: none (-1, as when no country is chosen).
                    "${data.getString("phoneCode")}".toIntOrNull() ?: -1,
                    "${data.getString("twoCode")}"
                )
            )
            // Only the props are cleared; the login page itself stays open.
            val loginPage = RnLoginActivity.activity
            if (loginPage != null) {
                val page = loginPage.get() as RnLoginActivity?
                page?.initialProps = null
            }
            promise.resolve(1)
        }
    }

    @ReactMethod
    fun mobileOrEmailBind(accountType: String, accountValue: String) {
        UiThreadUtil.runOnUiThread(Runnable {
        val accountInfo = CloudManager.getInstance().accountInfo
        val type = accountType
        if ("email" == type) {
            accountInfo.email = accountValue
            accountInfo.setUserName(accountValue)
            accountInfo.setAccount(accountValue)
        } else if ("phone" == type) {
            accountInfo.phoneNumber = accountValue
            accountInfo.setUserName(accountValue)
            accountInfo.setAccount(accountValue)
        }

        val accountConfig = EncryptPreference.getInstance(IPCamApplication.getContext(), "AccountConfig")
        accountConfig.putString("idpValue", accountValue)
        accountConfig.putString("idp", type)
        accountConfig.commit()
        JsonEncoder.putParam("username", CloudManager.getInstance().account)
        ASCManager.save2Local(IPCamApplication.getContext(), accountInfo)
        })
    }


    @ReactMethod
    fun getLocale(promise: Promise) {
        val response = mutableMapOf<String, Any>()
        val model = LanguageManager.getInstance().getCurrentModel()
        response["lang"] = (model.locale ?: Locale.getDefault()).toString()

        promise.resolve(Arguments.makeNativeMap(response))
    }

    @ReactMethod
    fun skipPetFeederSetting(deviceId: String?, deviceType: String?, channelNo: String?) {
        val topActivity = ActivityUtils.getTopActivity()

        ActivityUtils.startActivity(
            JumpUitl.createPetFeederFeedPlanIntent(
                topActivity ?: IPCamApplication.getContext(),
                deviceId,
                deviceType,
                channelNo
            )
        )
    }

    @ReactMethod
    fun skipDeviceSettingPage(deviceId: String?) {
        val deviceList = DeviceManager.getInstance().getCameraInfos()
        val deviceInfoList = deviceList.lastOrNull { it.getSrcId().equals(deviceId) } ?: return

        // Business builds send the device's own token; other builds send the account token from
        // CloudManager.
        val userToken =  if(AppSetting.IS_BUSINESS_VERSION)
            deviceInfoList.token
        else
            CloudManager.getInstance().getToken()

        val topActivity = ActivityUtils.getTopActivity();
        // NVR is checked first, so an NVR that is also low-power gets the NVR screen. Low-power
        // devices open DHSettingActivity directly with no token. All others get the general
        // settings intent with token and channel.
        if(deviceInfoList.isNVRDevice) {
            topActivity.startActivity(JumpUitl.createSettingIntentNvr(topActivity , deviceInfoList.srcId, userToken))
        } else if (deviceInfoList.isLowPower) {
            val intent = Intent().apply {
                putExtra(".src", deviceInfoList.srcId)
                setClass(topActivity, DHSettingActivity::class.java)
                putExtra(".CHANNEL_NO", deviceInfoList.channelNo)
            }
            topActivity.startActivity(intent)
        } else {
            topActivity.startActivity(JumpUitl.createSettingIntent(topActivity , deviceInfoList.srcId, userToken, deviceInfoList.channelNo))
        }
    }

    @ReactMethod
    fun skipNoonlightPurchase(id: String?) {
        for (v in ServicePackageType.entries) {
            if (v.id == ServicePackageType.SOS.id) {
                try {
                    val gotoPage = v.gotoH5ServicePage
                    if (gotoPage != null) {
                        val topActivity = ActivityUtils.getTopActivity()
                        gotoPage(topActivity, id ?: "", 7)
                    }
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
        }
    }

    @ReactMethod
    fun skipNoonlightPurchaseQA(id: String?) {
        openH5ServicePage(URLConstant.URL_SOS_QA, id)
    }

    /**
     * Parses the same loginInfo twice: with Gson into CloudLoginResult, and as a JSONObject for
     * idp and idpValue, which stay null when absent. The account string is the mobile number only
     * when idp is exactly phone, otherwise the email. After processLoginResult, code 0 marks the
     * login successful and saves the account, and any other code sets ASCManager.Cloud_Status to
     * 2.
     */
    @ReactMethod
    @Throws(JSONException::class)
    fun saveUserInfo(loginInfo: String) {
        Logger2.debug(TAG, "saveUserInfo")

        val cloudLoginResult = GsonUtils.fromJson(loginInfo, CloudLoginResult::class.java) as CloudLoginResult

        val jsonObject = JSONObject(loginInfo)
        var idpValue : String? = null
        var idp : String? = null
        try {
            idpValue = jsonObject.getString("idpValue")
        } catch (_: Throwable) {
        }

        try {
            idp = jsonObject.getString("idp")
        } catch (_: Throwable) {
        }

        var isPhoneLogin: Boolean = false
        try {
            // The nullable equals extension returns false for a null idp, and the match is
            // case-sensitive, so a missing idp or one spelled Phone falls back to the email.
            isPhoneLogin = idp.equals("phone", ignoreCase = false)
        } catch (_: Throwable) {
        }
        val account: String = if (isPhoneLogin) cloudLoginResult.mobile else cloudLoginResult.email
        // An empty password is passed, so accountInfo.parse receives no password from this path.
        processLoginResult(
            cloudLoginResult,
            account,
            "",
            cloudLoginResult.token,
            idp,
            idpValue,
            isPhoneLogin
        )

        val receiveResult = cloudLoginResult.code

        val s =
            String.format(
                "LoginWithPasswordTask, ret=[%s], account=[%s], des=[%s]",
                cloudLoginResult.code,
                cloudLoginResult.username,
                cloudLoginResult.description
            )

        Logger2.debug(TAG, s)

        if (receiveResult == 0) {
            ASCManager.loginSuccess()
            ASCManager.save2Local(IPCamApplication.getContext(), CloudManager.getInstance().accountInfo)
        } else {
            ASCManager.Cloud_Status = 2
        }
    }

    /**
     * Applies only a successful result (code 0) to global state; a null result or any other code
     * changes nothing. The order is: SDK config, then idp preferences, then the third-party idp
     * marker, then CloudManager.logout() before the account object is read and parsed. Last, the
     * passed token replaces the parsed one when it is not empty.
     */
    private fun processLoginResult(
        cloudLoginResult: CloudLoginResult?,
        account: String?,
        password: String,
        receiveToken: String?,
        idp: String?,
        idpValue: String?,
        isPhoneLogin: Boolean
    ) {
        if (cloudLoginResult != null) {
            Logger2.debug(
                "Session",
                String.format(
                    "loginT account=[%s], result code=[%s], error=[%s]",
                    account,
                    cloudLoginResult.code,
                    cloudLoginResult.error
                )
            )
            if (cloudLoginResult.code == 0) {
                var token = receiveToken
                // An empty passed token falls back to the result's own token for the SDK config.
                Privarex.getInstance().setConfig(
                    "token",
                    if (TextUtils.isEmpty(token)) cloudLoginResult.token else token
                )
                Privarex.getInstance().setConfig(
                    "unified_id",
                    cloudLoginResult.unifiedId
                )
                val generalPref = EncryptPreference.getInstance(
                    IPCamApplication.getContext(),
                    "GeneralInfo"
                )
                generalPref.putString("idp", idp)
                generalPref.putString("idpValue", idpValue)
                generalPref.putBoolean("isPhoneLogin", isPhoneLogin).commit()

                // 有相关账号并且不包含'@'的 idp为mobile
                if (cloudLoginResult.mobile != null && (cloudLoginResult.mobile.length > 0)) {
                    if (!cloudLoginResult.mobile.contains("@")) {
                        generalPref.putString("idp", "mobile")
                        generalPref.putString("idpValue", cloudLoginResult.mobile)
                        generalPref.putBoolean("isPhoneLogin", true).commit()
                    }
                }
                if (cloudLoginResult.email != null && (cloudLoginResult.email.length > 0)) {
                    if (!cloudLoginResult.email.contains("@empty.com")) {
                        generalPref.putString("idp", "email")
                        generalPref.putString("idpValue", cloudLoginResult.email)
                        generalPref.putBoolean("isPhoneLogin", false).commit()
                    }
                }
                val userProfilePref = EncryptPreference.getInstance(
                    IPCamApplication.getContext(),
                    "USER_PROFILE2"
                )
                // email and phone remove idpThird; any other non-null idp is stored there. A null
                // idp leaves the stored value as it was.
                if (idp != null) {
                    if (idp == "email" || idp == "phone") {
                        userProfilePref.remove("idpThird").commit()
                    } else {
                        userProfilePref.putString("idpThird", idp).commit()
                    }
                }
                // accountInfo is fetched after logout, so the parse below fills the object
                // CloudManager returns at that point. An empty account falls back to the result's
                // email.
                CloudManager.getInstance().logout()
                val accountInfo = CloudManager.getInstance().accountInfo

                accountInfo.parse(
                    cloudLoginResult,
                    if (TextUtils.isEmpty(account)) cloudLoginResult.email else account,
                    password
                )
                Logger2.info("Session", "processLoginResult:$accountInfo")
                // Set after parse, so a non-empty passed token takes precedence over whatever
                // parse assigned.
                if (!TextUtils.isEmpty(token)) {
                    accountInfo.token = token
                }
            }
        }
    }


    /**
     * Blocking synchronous form of getLoginLocalUser. It runs on the JavaScript thread and returns
     * the same four fields as a JSON string, or an empty object when there is no account.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    fun getLoginLocalUserSync(): String {
      val accountInfo = CloudManager.getInstance().accountInfo
      val hashMap = mutableMapOf<String, Any?>()
      if (accountInfo != null) {
        hashMap["email"] = accountInfo.email
        hashMap["phone"] = accountInfo.phoneNumber
        hashMap["token"] = accountInfo.token
        hashMap["uid"] = accountInfo.uid
      }
      return GsonUtils.toJson(hashMap)
    }

    @ReactMethod
    fun getSectionRecentThumbnail(srcId: String, channelId: String, promise: Promise) {
        val deviceData = Privarex.getInstance().createDeviceData()
        deviceData.getSectionRecentThumbnail(
            mutableListOf(DevicesItem(srcId, channelId)),
            object: DataCallback<GetSectionRecentThumbnailResult> {
                // isContinue always answers true and getPageSize 100. onDataComplete does nothing,
                // so only onDataChanged and onDataError settle the promise.
                override fun isContinue(): Boolean = true
                override fun onDataChanged(result: GetSectionRecentThumbnailResult?) {
                    if (result != null && (result.code == 200 || result.code == 0)){
                        val reply = mutableMapOf<String, Any?>()
                        reply["picUrl"] = result.data.devices.get(0).picUrl
                        promise.resolve(Arguments.makeNativeMap(reply))
                    } else {
                        promise.reject("-1", "No response received")
                    }
                }

                override fun onDataError(muti: Int) {
                    promise.reject("-1", "No response received")
                }

                override fun onDataComplete(total: Long, current: Long) {
                }

                override fun getPageSize(): Int = 100
            }
        )
    }
}
