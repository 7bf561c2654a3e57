/*
 * Handles JSON messages from an H5 page shown in a bridge WebView: some public methods change the
 * host Activity's window or forward values to the JSCLBridgeWebView, one opens an app or web page,
 * and the rest reply through protocolData.protocolMethods. The camera info is looked up once, when
 * the object is built, from deviceId. adjustScreen remembers the brightness read before raising
 * it, so a later "normal" call can restore that value. Device queries run on TaskExecutor, and
 * their replies are posted back with runOnMainThread, using "-1" for failure.
 */
package com.arcsoft.privarex.h5.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.Window
import android.view.WindowManager
import com.arcsoft.closeli.h5.DHWebActivity
import com.arcsoft.closeli.h5.webview.JSCLBridgeWebView
import com.arcsoft.closeli.h5.webview.ProtocolData
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.coroutine.runOnMainThread
import com.arcsoft.closeli.utils.ex.convertCurrentState
import com.arcsoft.privarex.utils.getTimeZoneOffsetStr
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.privarex.devicecomponents.model.CLXDeviceSession
import com.v2.clsdk.common.Logger2
import app.devicemodel.DeviceStatus
import com.alibaba.android.arouter.launcher.ARouter
import com.arcsoft.closeli.h5.PostDataHelper as JsonHelper
import com.arcsoft.closeli.utils.TaskExecutor
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class NormalMessageProtocol {

    companion object {
        private const val TAG = "NormalMessageProtocol"
    }

    val context: Context
    val deviceId: String?
    val mCameraInfo: CameraInfo?
    private var mPreBrightness = -1

    constructor(context: Context, deviceId: String?) {
        this.context = context
        this.deviceId = deviceId
        // This may be null. getWakeList and playProgramme then skip the device and reply with
        // failure.
        this.mCameraInfo = DeviceManager.getInstance().getCameraInfo(deviceId, Int.MIN_VALUE)
    }

    /**
     * This reads the system-wide SCREEN_BRIGHTNESS setting on a 0–255 scale, not this window's
     * override, and uses 100 if the read throws.
     */
    private fun getAppBrightness(): Int {
        return try {
            Settings.System.getInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS)
        } catch (ex: Throwable) {
            100
        }
    }

    private fun keepScreenOn(keep: Boolean) {
        // Only an Activity context has a window, so for any other context this method does
        // nothing.
        val act = if (context is Activity) context else null
        if (keep) {
            act?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            act?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    private fun setAppBrightness(brightness: Int) {
        val act = if (context is Activity) context else null
        if (null != act) {
            val window: Window? = act.window
            if (null != window) {
                // Values are scaled from 0–255 to the 0–1 window range, and anything at or below 0
                // is raised to 1. For example, 128 becomes 128/255 ≈ 0.502, and 0 becomes 1/255.
                val lp: WindowManager.LayoutParams? = window.attributes

                // -1 表示恢复系统默认亮度
                if (brightness == -1) {
                    lp?.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
                } else {

                    // 最低亮度取1，按0~255换算
                    lp?.screenBrightness = (if (brightness <= 0) 1 else brightness) / 255f
                }
                // Assigning the attributes back to the window is what applies the change; editing
                // lp alone does not update the window.
                window.attributes = lp
            }
        }
    }

    //单位为dp
    fun swipeArea(protocolData: ProtocolData) {
        val jsonObject: JSONObject? = protocolData.jsonObject
        jsonObject?.also {
            val density = context.resources.displayMetrics.density
            // Page values arrive in dp and are converted to pixels by truncation. For example,
            // left 10 at density 2.5 gives 25 px. A missing key counts as 0.
            val left: Int = (it.optInt("left") * density).toInt()
            val top: Int = (it.optInt("top") * density).toInt()
            val right: Int = (it.optInt("right") * density).toInt()
            val bottom: Int = (it.optInt("bottom") * density).toInt()

            // If the WebView is not a JSCLBridgeWebView, the swipe area is left unchanged.
            val jsclBridgeWebView: JSCLBridgeWebView? = protocolData.jsclBridgeWebView as? JSCLBridgeWebView
            jsclBridgeWebView?.setIgnoreSwipeArea(left, top, right, bottom)
        }
    }

    /**
     * 调整屏幕亮度，并设置是否保持屏幕常亮
     */
    /*
     {
         "luminanceLevel":"high/normal",
         "alwaysOn": true/false
     }
     */
    fun adjustScreen(protocolData: ProtocolData) {
        val jsonObject: JSONObject? = protocolData.jsonObject
        jsonObject?.let {
            val luminanceLevel: String? = it.optString("luminanceLevel")
            val alwaysOn: Boolean = it.optBoolean("alwaysOn")
            // "high" saves the current system brightness and forces 255. "normal" restores the
            // saved value only if one exists, since mPreBrightness starts at -1. It restores by
            // setting the window override to that value rather than clearing the override. The
            // saved value is kept, so repeated "normal" calls apply it again.
            if ("high".equals(luminanceLevel, true)) {
                mPreBrightness = getAppBrightness()
                setAppBrightness(255)
            } else if ("normal".equals(luminanceLevel, true) && mPreBrightness >= 0) {
                setAppBrightness(mPreBrightness)
            }

            // This runs on every call. A missing alwaysOn key reads as false and clears the
            // keep-screen-on flag.
            keepScreenOn(alwaysOn)
        }
    }

    /**
     * 获取 filter 中各时区的偏移量
     */
    fun getTimezoneOffset(protocolData: ProtocolData) {
        // subData must be a JSON object with a "filter" array of strings. runCatching swallows any
        // parse error, and in that case no reply is sent to the page.
        protocolData.subData?.also {
            runCatching {
                val srcJsonObject = JSONObject(it)
                val jsonObject: JSONArray = srcJsonObject.getJSONArray("filter")
                val filterList: MutableList<String> = ArrayList()
                for (i in 0 until jsonObject.length()) {
                    val item = jsonObject.getString(i)
                    filterList.add(getTimeZoneOffsetStr(item))
                }
                protocolData.protocolMethods.getTimezoneOffset(filterList)
            }
        }
    }

    /**
     * 获取wakelist
     */
    fun getWakeList(protocolData: ProtocolData) {
        Logger2.i(TAG, "HyBirdWebPresenter#getWakeList- camera=$mCameraInfo")
        Logger2.i(TAG, "HyBirdWebPresenter#getWakeList- protocolData=" + protocolData.jsonObject)
        // The device query runs on TaskExecutor. Both the success and the failure replies are
        // posted back with runOnMainThread.
        TaskExecutor.getInstance().execute {
            try {
                val array = JSONArray()
                // If the camera is missing or not ONLINE, the array stays empty and the page
                // receives "-1".
                if (null != mCameraInfo && DeviceStatus.ONLINE == mCameraInfo.convertCurrentState()) {
                    val json: String? = CLXDeviceSession(mCameraInfo).busyStream.getWakeWord(mCameraInfo.srcId)
                    Logger2.i(TAG, "HyBirdWebPresenter#getWakeList- json=$json")
                    // The device reply must be a JSON array of objects, each with a "corpus"
                    // string. Malformed or null JSON throws and goes to the catch branch.
                    val jar = JSONArray(json)
                    for (i in 0 until jar.length()) {
                        val word = jar.getJSONObject(i)
                        array.put(word.getString("corpus"))
                    }
                    Logger2.i(TAG, "HyBirdWebPresenter#getWakeList- dataList=$array")
                }
                runOnMainThread {
                    // The status is "0" when at least one wake word was collected and "-1"
                    // otherwise, and the array is sent in both cases.
                    protocolData.protocolMethods.getWakeList(if (0 == array.length()) "-1" else "0", array)
                }
            } catch (throwable: Throwable) {
                Logger2.e(TAG, "HyBirdWebPresenter#getWakeList- ", throwable)
                runOnMainThread {
                    protocolData.protocolMethods.getWakeList("-1", null)
                }
            }
        }
    }

    /**
     * 跳转到app界面
     */
    @Throws(JSONException::class)
    fun gotoAppPage(protocolData: ProtocolData) {
        // A missing url becomes an empty string, which is then passed to getRoutePath like any
        // other url.
        val url: String  = try {
            protocolData.jsonObject.getString("url")
        } catch (e: JSONException) {
            ""
        }

        // A null route means the url is not an app route, so it opens in DHWebActivity with empty
        // post data instead.
        val routePath = SystemUtils.getRoutePath(url)
        if (null != routePath) {
            val postcard = ARouter.getInstance().build(routePath)
            // Each params key becomes a string extra on the route, read with getString.
            if (protocolData.jsonObject.has("params")) {
                val params: JSONObject? = protocolData.jsonObject.getJSONObject("params")
                params?.also {
                    val iterator = it.keys()
                    while (iterator.hasNext()) {
                        val next: String = iterator.next()
                        val s: String = it.getString(next)
                        postcard.withString(next, s)
                    }
                }
            }
            postcard.navigation()
        } else {
            val intent = Intent(context, DHWebActivity::class.java)
            val bundle: String = JsonHelper.encode(JSONObject())
            intent.putExtra("..url", url)
            intent.putExtra("..WebViewPostData", bundle)
            context.startActivity(intent)
        }
    }

    fun loadPageSuccess(protocolData: ProtocolData) {
        // Only a JSCLBridgeWebView is told that the page loaded; any other view is ignored.
        val jsclBridgeWebView = protocolData.jsclBridgeWebView
        if (jsclBridgeWebView is JSCLBridgeWebView) {
            jsclBridgeWebView.loadPageSuccess()
        }
    }

    /**
     * 在设备上播放节目
     */
    fun playProgramme(protocolData: ProtocolData) {
        Logger2.i(TAG, "HyBirdWebPresenter#playProgramme- camera=$mCameraInfo")
        Logger2.i(TAG, "HyBirdWebPresenter#playProgramme- playProgramme=$protocolData")
        TaskExecutor.getInstance().execute {
            try {
                // ret starts at -1, so a missing or offline camera is reported as failure.
                var ret = -1
                if (null != mCameraInfo && DeviceStatus.ONLINE == mCameraInfo.convertCurrentState()) {
                    // A missing "name" key throws JSONException, and the catch branch replies
                    // "-1".
                    val name: String? = protocolData.jsonObject.getString("name")
                    ret = CLXDeviceSession(mCameraInfo).busyStream.playProgramme(mCameraInfo.srcId, name)
                }
                // The final result is copied into a val so the main-thread lambda captures a fixed
                // value; only 0 maps to success.
                val retCopies = ret
                runOnMainThread {
                    protocolData.protocolMethods.playProgramme(if (0 == retCopies) "0" else "-1")
                }
            } catch (throwable: Throwable) {
                Logger2.e(TAG, "HyBirdWebPresenter#playProgramme- ", throwable)
                runOnMainThread {
                    protocolData.protocolMethods.playProgramme("-1")
                }
            }
        }
    }
}
