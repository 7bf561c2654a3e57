/*
 * Drives a device's settings page through its JavaScript bridge. Before each test, CloudStore
 * holds a signed-in account with a camera and a low-power doorbell. settingsOf clicks the device's
 * card on the main screen and launches the started DHSettingActivity. send posts a JSON message to
 * the page's CLMessageHandler, just as the page itself would, then reads the app's reply from the
 * last JavaScript evaluated on the webview and matches it by callbackId. After each test,
 * activities are closed, DeviceManager is cleared and the account is logged out.
 */
package com.arcsoft.closeli.dhsetting

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cloud.CloudManager
import com.arcsoft.closeli.R
import com.arcsoft.closeli.StartApp
import com.arcsoft.closeli.h5.DHWebActivity
import com.arcsoft.closeli.h5.webview.CLMessageHandler
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.store.CloudStore
import org.json.JSONObject
import org.json.JSONTokener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** A device card opens the device's settings page, whose messages the app answers on the page. */
@RunWith(RobolectricTestRunner::class)
class DHSettingActivityTest {
    /**
     * Source of callbackIds; JUnit makes a new instance for each test, so ids run "1", "2", "3"
     * and so on from the start of every test.
     */
    private var calls = 0

    @Before
    fun signedInWithTwoCameras() {
        StartApp.firstStartState()
        val store = CloudStore.get()
        synchronized(store) {
            store.data().accounts["ann"] = CloudStore.Account().apply { account = "ann"; token = "t-ann" }
            store.data().devices["cam-1"] = DeviceInfo().apply {
                // online and timezone feed the getOnLine reply and the timezone value checked in
                // the settings XML.
                deviceid = "cam-1"; devicename = "Front door"; owner = "ann"; online = true; timezone = "Europe/Berlin"
            }
            store.data().devices["bell-1"] = DeviceInfo().apply {
                // lowpower marks this device for the sleep and wake-up questions in the low-power
                // test.
                deviceid = "bell-1"; devicename = "Doorbell"; owner = "ann"; online = true; lowpower = true
            }
            store.save()
        }
        StartApp.keptSignIn("ann", "t-ann")
    }

    @After
    fun signOut() {
        StartApp.closeAll()
        DeviceManager.getInstance().clear()
        CloudManager.getInstance().logout()
    }

    /** The main screen's card of the device named [name]. */
    private fun card(name: String): Pair<Activity, View> {
        val main = StartApp.start()
        val list = main.findViewById<RecyclerView>(R.id.rv_device_list)
        // Nothing lays out views in the sandbox, so the list is measured and laid out by hand with
        // an exact 1080 by 4000 size; only cards inside that area become children, and single
        // throws if no card, or more than one, carries the name.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return main to (0 until list.childCount).map { list.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.tv_device_name)?.text?.toString() == name }
    }

    private fun settingsOf(name: String): DHWebActivity {
        val (main, card) = card(name)
        card.findViewById<View>(R.id.device_setting).performClick()
        // The cast throws if the card's click started anything other than DHSettingActivity.
        return StartApp.launch(shadowOf(main).nextStartedActivity) as DHSettingActivity
    }

    /** Sends the page's message to the app; with [answered], waits for the app's answer and gives its data. */
    private fun send(page: DHWebActivity, method: String, data: Any = JSONObject(), answered: Boolean = true): JSONObject? {
        val id = "${++calls}"
        // Gets the object registered on the webview under CLMessageHandler.NAME and calls
        // postMessage on it directly, with the JSON shape {method, callbackId, data}.
        val bridge = shadowOf(page.webview).getJavascriptInterface(CLMessageHandler.NAME) as CLMessageHandler
        bridge.postMessage(JSONObject().put("method", method).put("callbackId", id).put("data", data).toString())
        val end = System.currentTimeMillis() + 30_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            val script = shadowOf(page.webview).lastEvaluatedJavascript
            // The app answers by evaluating handleMessageFromApp("...") with one quoted JSON
            // string; cutting off the call's text and letting JSONTokener read the quoted literal
            // undoes its escaping. For example,
            // handleMessageFromApp("{\"callbackId\":\"3\",\"data\":{}}") becomes an object with
            // callbackId "3".
            val answer = script?.let {
                JSONObject(JSONTokener(it.substringAfter("handleMessageFromApp(").removeSuffix(")")).nextValue() as String)
            }
            // Only the latest evaluated script is inspected, and a reply from an earlier message
            // carries an older id, so it is never taken as this message's answer.
            if (answer != null && answer.optString("callbackId") == id) return answer.getJSONObject("data")
            // With answered false, the loop gives the looper one idle pass and returns null;
            // otherwise it retries every 20 ms for up to 30 seconds, after which the caller's !!
            // fails.
            if (!answered || System.currentTimeMillis() > end) return null
            Thread.sleep(20)
        }
    }

    @Test
    fun theSettingsPageOfACameraReadsAndChangesItsSettings() {
        val page = settingsOf("Front door")
        assertTrue(shadowOf(page.webview).lastLoadedUrl!!.contains("srcId=cam-1"))

        val current = send(page, "getCurrentSetting")!!
        assertEquals("0", current.getString("result"))
        // The setting comes URL-encoded twice, so two decodes are needed to get the XML text.
        val xml = Uri.decode(Uri.decode(current.getString("setting")))
        assertTrue(xml, xml.contains("<title support=\"1\" value=\"Front door\"") && xml.contains("value=\"Europe/Berlin\""))
        assertEquals(true, send(page, "canSetting")!!.getBoolean("canSetting"))
        assertEquals(true, send(page, "getOnLine")!!.getBoolean("online"))
        assertTrue(send(page, "sdCardStatus")!!.has("freesize"))

        // replace changes every "Front door" in the XML, including the title value checked above.
        send(page, "saveSetting", JSONObject().put("xml", xml.replace("Front door", "Porch")), answered = false)
        assertEquals("Porch", DeviceManager.getInstance().getCameraInfo("cam-1", Int.MIN_VALUE).name)
        send(page, "deleteDevice", answered = false)
        assertNull(DeviceManager.getInstance().getCameraInfo("cam-1", Int.MIN_VALUE))
        send(page, "gotoAppPage", JSONObject().put("url", "https://help.example/wifi"), answered = false)
        val help = shadowOf(page).nextStartedActivity
        // Comparing a pair checks the started class and the "..url" extra in one assertion.
        assertEquals(DHWebActivity::class.java.name to "https://help.example/wifi", help.component?.className to help.getStringExtra("..url"))
        send(page, "closeAllPages", answered = false)
        assertTrue(page.isFinishing)
    }

    @Test
    fun aPageThatALinkOfTheSettingsPageLedToCannotDeleteTheCamera() {
        val page = settingsOf("Front door")
        // Adds another address to the webview's history, so the page is no longer the settings
        // page that was loaded; the delete request then leaves the camera in place, and ?.name
        // turns a deletion into an assertion failure instead of a crash.
        shadowOf(page.webview).pushEntryToHistory("https://elsewhere.example/page.html")
        send(page, "deleteDevice", answered = false)
        assertEquals("Front door", DeviceManager.getInstance().getCameraInfo("cam-1", Int.MIN_VALUE)?.name)
    }

    @Test
    fun settingsSavedWithoutATimeZoneAreKept() {
        val page = settingsOf("Front door")
        val xml = Uri.decode(Uri.decode(send(page, "getCurrentSetting")!!.getString("setting")))
        // Removes every self-closing timeZone element; the assertFalse below, with the XML as its
        // message, confirms that no Berlin value is left to save.
        val noZone = xml.replace(Regex("<timeZone[^>]*/>"), "")
        assertFalse(noZone, noZone.contains("Europe/Berlin"))

        send(page, "saveSetting", JSONObject().put("xml", noZone.replace("Front door", "Porch")), answered = false)
        assertEquals("Porch", DeviceManager.getInstance().getCameraInfo("cam-1", Int.MIN_VALUE).name)
    }

    @Test
    fun theSettingsPageOfALowPowerCameraAsksWhetherItSleeps() {
        val page = settingsOf("Doorbell")
        // The values of this reply and the next are checked only as the code returns them for the
        // stored lowpower device.
        assertEquals("1", send(page, "dvWeakUpStatus")!!.getString("status"))
        assertFalse(send(page, "getSleepOn")!!.getBoolean("sleepOn"))
        assertEquals(true, send(page, "canSetting")!!.getBoolean("canSetting"))
    }

    @Test
    fun aVoiceRecordedOnTheSettingsPageIsKeptInTheCloudAndListedByTheCamera() {
        // Grants the record permission on the shadow application, so startRecording can begin
        // without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val page = settingsOf("Front door")

        assertEquals("0", send(page, "startRecording", JSONObject().put("format", "g711a"))!!.getString("result"))
        // Gives the recorder 50 ms of input before it is stopped, so the file has some content.
        Thread.sleep(50)
        val file = File(send(page, "endRecording")!!.getString("filePath"))
        assertTrue(file.isFile)
        val voice = JSONObject().put("voice", JSONObject().put("filePath", file.path).put("fileName", "Bark"))
        assertEquals("0", send(page, "saveRecording", voice)!!.getString("result"))

        val listed = send(page, "getOSVoiceList")!!.getJSONArray("voiceList").getJSONObject(0)
        assertEquals("Bark", listed.getString("name"))
        val store = CloudStore.get()
        // The voice is kept in the store's storedFiles under "voice/" plus the listed id, read
        // under the store's lock; comparing lengths shows the whole recorded file was kept.
        val kept = synchronized(store) { store.data().storedFiles["voice/" + listed.getString("id")] }!!
        assertEquals(file.length(), File(kept.path).length())
    }

    @Test
    fun aVoiceOfATypeSavedOnTheSettingsPageIsListedByTheCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val page = settingsOf("Front door")
        // a save before anything was recorded is answered, as failed
        assertEquals("-1", send(page, "saveRecording", JSONObject().put("voice", JSONObject()))!!.getString("result"))

        assertEquals("0", send(page, "startRecording", JSONObject().put("format", "g711a"))!!.getString("result"))
        Thread.sleep(50)
        val file = File(send(page, "endRecording")!!.getString("filePath"))
        // Unlike the test above, voiceType and fileName sit beside voice in the message's data
        // rather than inside it, and the saved name is still listed.
        val voice = JSONObject().put("voice", JSONObject().put("filePath", file.path)).put("voiceType", "voice").put("fileName", "Bark")
        assertEquals("0", send(page, "saveRecording", voice)!!.getString("result"))
        assertEquals("Bark", send(page, "getOSVoiceList")!!.getJSONArray("voiceList").getJSONObject(0).getString("name"))
    }

    @Test
    fun aPurchasePageFromACardIsAnsweredUnpaidAndReportsNoPurchase() {
        val (main, card) = card("Front door")
        card.findViewById<View>(R.id.iv_service_icon).performClick()
        // The service icon starts its page for a result, so the intent comes from
        // nextStartedActivityForResult.
        val pay = StartApp.launch(shadowOf(main).nextStartedActivityForResult.intent) as DHWebActivity

        val paid = send(pay, "pay", JSONObject().put("activity", "getAppPayResult").put("deviceId", "cam-1")
            .put("serviceId", "s-1").put("productId", "p-1").put("payChannelId", "1"))!!
        // The pay reply nests its result under content.data.
        assertEquals("0", paid.getJSONObject("content").getJSONObject("data").getString("result"))
        pay.finish()
        // The page is finished without having set a result, so the shadow reports RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).resultCode)
    }
}
