/*
 * Checks that a listener built by SettingCameraMessageHandler.createListener for camera "cam-1"
 * turns online and offline dispatches from CameraMessageCenter into scripts for its page. The page
 * subclass records each evaluateJavascript script in order instead of running it, and message()
 * unwraps the JSON string that a script passes to handleMessageFromApp. The message center is a
 * process-wide singleton, so the test registers the listener itself and tearDown removes it.
 */
package com.arcsoft.privarex.dhsetting

import android.webkit.ValueCallback
import app.camera.CameraMessageCenter
import com.arcsoft.closeli.h5.webview.JSCLBridgeWebView
import com.privarex.devicecomponents.CameraInfo
import org.json.JSONObject
import org.json.JSONTokener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A device-settings page hears its camera go off and come back through the web bridge. */
@RunWith(RobolectricTestRunner::class)
class SettingCameraMessageHandlerTest {

    private val scripts = ArrayList<String>()
    /**
     * Because evaluateJavascript is overridden, no script is run and the test can read every
     * script in the order it was sent.
     */
    private val page = object : JSCLBridgeWebView(RuntimeEnvironment.getApplication()) {
        override fun evaluateJavascript(script: String, resultCallback: ValueCallback<String>?) {
            scripts.add(script)
        }
    }
    private val listener = SettingCameraMessageHandler.createListener(CameraInfo().apply { srcId = "cam-1" }, page)

    @After
    fun tearDown() = CameraMessageCenter.getInstance().removeListener(listener)

    /** The JSON message that one script hands to the page's receiver. */
    private fun message(script: String): JSONObject =
        JSONObject(JSONTokener(script.substringAfter("handleMessageFromApp(").removeSuffix(")")).nextValue() as String)

    @Test
    fun cameraStatePushedToItsPageOnly() {
        CameraMessageCenter.getInstance().addListener(listener)
        CameraMessageCenter.getInstance().dispatchOnline("cam-2", null, null)
        assertEquals(0, scripts.size)

        // "CAM-1" differs from the srcId only in case, and the four expected scripts show that
        // this offline event still reaches the page.
        CameraMessageCenter.getInstance().dispatchOffline("CAM-1", null, null)
        CameraMessageCenter.getInstance().dispatchOnline("cam-1", null, null)

        val sent = scripts.map { message(it) }
        assertEquals(listOf("getOnLine", "getSleepOn", "getOnLine", "getSleepOn"), sent.map { it.getString("method") })
        // A getOnLine message has "online", and a getSleepOn message falls back to "sleepOn". So
        // offline then online gives false, false, true, false.
        assertEquals(listOf(false, false, true, false), sent.map { it.getJSONObject("data").run { optBoolean("online", optBoolean("sleepOn")) } })
    }
}
