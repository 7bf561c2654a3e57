package com.arcsoft.privarex

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.arcsoft.closeli.SplashActivity
import com.arcsoft.privarex.utils.NotificationUtils
import com.v2.clsdk.common.Logger2

/**
 * Vivo Push Notification Activity
 *
 * Handles the intent of a clicked Vivo push notification and passes its parameters
 * on to NotificationUtils, then finishes immediately.
 */
class VivoPushActivity : Activity() {

    companion object {
        private const val TAG = "[Push][VivoPushActivity]"
    }

    /**
     * finish() runs after handling whether it succeeded, returned early or threw, so this activity
     * never stays on screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Logger2.h(TAG, "push_handle VivoPushActivity onCreate")

        // Handle Vivo push notification click
        try {
            handlePushNotificationClick()
        } catch (e: Exception) {
            Logger2.d(TAG, "push_handle 处理Vivo推送通知点击失败", e)
            // Launch the app anyway
            launchApp()
        }

        // Nothing to show here, finish immediately
        finish()
    }

    /**
     * Handle Vivo push notification click
     * Extract parameters from the Intent and pass them to NotificationUtils
     */
    private fun handlePushNotificationClick() {
        val intent = intent
        if (intent == null) {
            Logger2.v(TAG, "push_handle Intent is null, launching app")
            launchApp()
            return
        }

        Logger2.a(TAG, "push_handle Processing Vivo push notification click")
        Logger2.a(TAG, "push_handle Intent URI: ${intent.toUri(Intent.URI_INTENT_SCHEME)}")
        Logger2.a(TAG, "push_handle Intent action: ${intent.action}")
        Logger2.a(TAG, "push_handle Intent data: ${intent.data}")

        // Initialize NotificationUtils context
        NotificationUtils.setContext(this)

        // Check for Deep Link data
        val data = intent.data
        // Only a URI whose scheme equals the package name and whose host is "vivo" counts as a
        // deep link. Any other data falls through to the extras.
        if (data != null && data.scheme == packageName && data.host == "vivo") {
            Logger2.h(TAG, "push_handle Found Deep Link data, parsing query parameters")

            // Parse the Deep Link data and convert to Bundle
            val bundle = Bundle()
            // Every query value is stored as a String. A link with no query leaves the bundle
            // empty, and handling continues with the extras.
            data.queryParameterNames?.forEach { key ->
                val value = data.getQueryParameter(key)
                Logger2.a(TAG, "push_handle   Deep Link param: $key = $value")
                bundle.putString(key, value)
            }

            if (!bundle.isEmpty) {
                Logger2.h(TAG, "push_handle Calling analysisNotifyClick with Deep Link params")
                NotificationUtils.analysisNotifyClick(bundle)
                return
            }
        }

        // Handle push parameters from extras
        val extras = intent.extras
        // Extras are tried in order: JMessageExtra's n_extras, then the clientCustomMap/extra
        // JSON, then the raw bundle. Each step stops at the first one that is used.
        if (extras != null && !extras.isEmpty) {
            Logger2.a(TAG, "push_handle Vivo push extras:")
            extras.keySet().forEach { key ->
                Logger2.a(TAG, "push_handle   $key = ${extras.get(key)}")
            }

            // Check if this is JMessageExtra format (from JPush)
            val jMessageExtra = extras.getString("JMessageExtra")
            // Invalid JSON or an empty n_extras is not fatal; handling falls through to the next
            // format.
            if (!jMessageExtra.isNullOrEmpty()) {
                Logger2.h(TAG, "push_handle Found JMessageExtra, parsing...")
                try {
                    val jsonObject = org.json.JSONObject(jMessageExtra)
                    val nExtras = jsonObject.optString("n_extras")
                    if (!nExtras.isNullOrEmpty()) {
                        Logger2.h(TAG, "push_handle Processing n_extras from JMessageExtra: $nExtras")
                        NotificationUtils.analysisNotifyClick(nExtras)
                        return
                    }
                } catch (e: Exception) {
                    Logger2.d(TAG, "push_handle Parse JMessageExtra error", e)
                }
            }

            // Check if this is Vivo custom format (clientCustomMap or extra field)
            val clientCustomMap = extras.getString("clientCustomMap") ?: extras.getString("extra")
            if (!clientCustomMap.isNullOrEmpty()) {
                Logger2.h(TAG, "push_handle Found clientCustomMap/extra, parsing JSON...")
                try {
                    val jsonObject = org.json.JSONObject(clientCustomMap)
                    val bundle = Bundle()
                    // optString turns nested objects or arrays into their JSON text, so every
                    // value reaches analysisNotifyClick as a String.
                    jsonObject.keys().forEach { key ->
                        val value = jsonObject.optString(key)
                        Logger2.a(TAG, "push_handle   clientCustomMap[$key] = $value")
                        bundle.putString(key, value)
                    }

                    if (!bundle.isEmpty) {
                        Logger2.h(TAG, "push_handle Calling analysisNotifyClick with clientCustomMap params")
                        NotificationUtils.analysisNotifyClick(bundle)
                        return
                    }
                } catch (e: Exception) {
                    Logger2.d(TAG, "push_handle Parse clientCustomMap error", e)
                }
            }

            // Pass extras directly to NotificationUtils
            Logger2.h(TAG, "push_handle No special format, passing Bundle directly to analysisNotifyClick")
            NotificationUtils.analysisNotifyClick(extras)
            return
        }

        // If no extras or data, just launch the app
        Logger2.v(TAG, "push_handle No extras and no Deep Link data, launching app")
        launchApp()
    }

    /**
     * Launch the app's main page
     */
    private fun launchApp() {
        try {
            Logger2.h(TAG, "push_handle Launching app main page")

            // Launch the app's main launcher activity directly
            val intent = Intent(this, SplashActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Reuse an existing instance on top of the task
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            // .startresult=1 marks a notification start; SplashManager reads it and skips the
            // splash ad.
            intent.putExtra(".startresult", 1)
            startActivity(intent)

            Logger2.h(TAG, "push_handle App launched successfully via SplashActivity")
        } catch (e: Exception) {
            // If failed to launch SplashActivity, try launching via package launch intent
            Logger2.d(TAG, "push_handle Failed to launch SplashActivity, trying package launch intent", e)
            try {
                // This returns null when the package has no launcher entry. In that case nothing
                // is started and only the failure is logged.
                val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
                if (launchIntent != null) {
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(launchIntent)
                    Logger2.h(TAG, "push_handle App launched successfully")
                } else {
                    Logger2.c(TAG, "push_handle Failed to get launch intent")
                }
            } catch (e2: Exception) {
                Logger2.d(TAG, "push_handle Failed to launch app", e2)
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        Logger2.a(TAG, "push_handle VivoPushActivity onNewIntent")

        // Without setIntent, handlePushNotificationClick would read the intent that first created
        // this activity instead of the new one.
        setIntent(intent)
        handlePushNotificationClick()
    }
}
