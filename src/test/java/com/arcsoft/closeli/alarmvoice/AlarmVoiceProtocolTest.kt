package com.arcsoft.closeli.alarmvoice

import android.Manifest
import android.os.Looper
import android.webkit.ValueCallback
import android.webkit.WebView
import app.cloud.CloudManager
import com.arcsoft.closeli.h5.webview.ProtocolData
import com.arcsoft.closeli.h5.webview.ProtocolMethods
import com.privarex.devicecomponents.CameraInfo
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.store.CloudStore
import org.json.JSONObject
import org.json.JSONTokener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** An alarm voice recorded on the device-settings page is kept in the cloud and set on the camera. */
@RunWith(RobolectricTestRunner::class)
class AlarmVoiceProtocolTest {

    private val app = RuntimeEnvironment.getApplication()
    private val sent = ArrayList<JSONObject>()
    private val page = object : WebView(app) {
        override fun evaluateJavascript(script: String, resultCallback: ValueCallback<String>?) {
            sent += JSONObject(JSONTokener(script.substringAfter("handleMessageFromApp(").removeSuffix(")")).nextValue() as String)
        }
    }

    @After
    fun signOut() = CloudManager.getInstance().logout()

    private fun call(step: (ProtocolData) -> Unit, params: String) = step(ProtocolData(page, JSONObject(params), null, ProtocolMethods(page, "1")))

    private fun answer(method: String): JSONObject {
        val end = System.currentTimeMillis() + 5000
        while (sent.none { it.getString("method") == method } && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return sent.last { it.getString("method") == method }.getJSONObject("data")
    }

    @Test
    fun aRecordedVoiceIsSavedToTheCloudAndListedByTheCamera() {
        val store = CloudStore.get()
        synchronized(store) {
            store.data().accounts["ann"] = CloudStore.Account().apply { account = "ann"; token = "t-ann" }
            store.data().devices["cam-1"] = DeviceInfo().apply { deviceid = "cam-1"; owner = "ann"; online = true }
            store.save()
        }
        CloudManager.getInstance().accountInfo.token = "t-ann"
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val protocol = AlarmVoiceProtocol(app, CameraInfo().apply { srcId = "cam-1"; isOnline = true })

        call(protocol::startRecording, """{"format":"g711a"}""")
        assertEquals("0", answer("startRecording").getString("result"))
        Thread.sleep(50)
        call(protocol::endRecording, "{}")
        val recorded = answer("endRecording")
        val file = File(recorded.getString("filePath"))
        assertTrue(file.isFile)

        call(protocol::saveRecording, JSONObject().put("voice", JSONObject().put("filePath", file.path).put("fileName", "Bark")).toString())
        assertEquals("0", answer("saveRecording").getString("result"))

        call(protocol::getOSVoiceList, "{}")
        val voice = answer("getOSVoiceList").getJSONArray("voiceList").getJSONObject(0)
        assertEquals("Bark", voice.getString("name"))
        val kept = synchronized(store) { store.data().storedFiles["voice/" + voice.getString("id")] }!!
        assertEquals(file.length(), File(kept.path).length())
    }
}
