/*
 * A Robolectric test of the picture event page's feedback banner on an AI event. Its intent
 * carries the event id and a JSON tag list that names a bird. Pressing the accurate button hides
 * the banner at once. The feedback is saved in the background, so the test polls the store until
 * both the event's feedback field and a new AI feedback record appear, then checks their values.
 */
package com.arcsoft.closeli.dhmain2.eventmessage.detail

import android.content.Intent
import android.os.Looper
import android.view.View
import app.cloud.CloudManager
import com.arcsoft.closeli.R
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.api.model.EventInfoV7
import com.v2.clhttpclient.store.CloudStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessageDetailImageActivityTest {

    @Test
    fun theVerdictOnABirdEventIsKeptWithTheEvent() {
        val store = CloudStore.get()
        synchronized(store) {
            store.data().accounts["ann"] = CloudStore.Account().apply { account = "ann"; token = "t-ann" }
            store.data().devices["cam-1"] = DeviceInfo().apply { deviceid = "cam-1"; owner = "ann" }
            store.data().events.add(EventInfoV7().apply {
                eventId = "e-1"; deviceId = "cam-1"; eventType = 86; startTime = 10_000; endTime = 10_000; isImage = true
            })
            store.save()
        }
        CloudManager.getInstance().accountInfo.token = "t-ann"
        DeviceManager.getInstance().saveCameraInfo(CameraInfo().apply { srcId = "cam-1"; channelNo = 0 })

        val intent = Intent(RuntimeEnvironment.getApplication(), MessageDetailImageActivity::class.java)
            .putExtra(".src", "cam-1")
            .putExtra(".CHANNEL_NO", 0)
            .putExtra(".EVENTTYPE", 86)
            .putExtra(".AI_EVENT_ID", "e-1")
            .putExtra(".AI_EVENT_TAPE_LIST", """{"aiBird":{"name":"Robin","desc":"A small bird"}}""")
        val activity = Robolectric.buildActivity(MessageDetailImageActivity::class.java, intent).setup().get()
        val mark = activity.findViewById<View>(R.id.rl_mark_event)
        assertEquals(View.VISIBLE, mark.visibility)

        activity.findViewById<View>(R.id.btn_accurate).performClick()
        // The banner hides before any saving finishes, so this check needs no waiting.
        assertEquals(View.GONE, mark.visibility)
        // Polling ends when both writes are present or after 30 s. Each pass idles the main looper
        // and sleeps 20 ms. If time runs out, only the asserts below fail.
        val end = System.currentTimeMillis() + 30_000
        while ((store.data().events.first { it.eventId == "e-1" }.feedback == null || store.data().aiFeedbacks.isEmpty())
            && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // The accurate answer must store feedback 1 on the event itself.
        assertEquals(1, store.data().events.first { it.eventId == "e-1" }.feedback)
        // last() takes the newest AI feedback, the one this click added.
        val ai = store.data().aiFeedbacks.last()
        assertEquals("2", ai.category)
        assertEquals("0", ai.value)
        assertTrue(ai.args.contains("Robin"))
    }
}
