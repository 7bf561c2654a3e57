/*
 * Opens the video event page for a face event of cam-1 and works the verdict dialog that says a
 * recognised face was wrong. Setup stores account "ann" with two faces, Bob and Carol, and one
 * event of type 85 whose AI data names Bob. The test waits for the page to load the faces, answers
 * "no", picks Carol from the name sheet and confirms. It then waits until the store holds the
 * event's feedback and an AI feedback record that names Carol.
 */
package com.arcsoft.closeli.dhmain2.eventmessage.detail

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.cloud.CloudManager
import com.arcsoft.closeli.R
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.api.model.EventInfoV7
import com.v2.clhttpclient.api.model.FaceBaseResult
import com.v2.clhttpclient.store.CloudStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** On the video event page, the verdict on a face event names the person it really was. */
@RunWith(RobolectricTestRunner::class)
class EventDetailFaceVerdictTest {

    @Test
    fun aWrongFaceIsToldWithThePersonPickedFromTheAccountsFaces() {
        val store = CloudStore.get()
        synchronized(store) {
            store.data().accounts["ann"] = CloudStore.Account().apply { account = "ann"; token = "t-ann" }
            store.data().devices["cam-1"] = DeviceInfo().apply { deviceid = "cam-1"; owner = "ann" }
            // Two faces of the account: Bob as p-0 and Carol as p-1, both personType 1.
            store.data().persons["ann"] = listOf("Bob", "Carol").mapIndexed { i, n ->
                FaceBaseResult.PersonInfos().apply { personId = "p-$i"; personName = n; personType = 1 }
            }.toMutableList()
            store.data().events.add(EventInfoV7().apply {
                eventId = "e-1"; deviceId = "cam-1"; eventType = 85; startTime = 10_000; endTime = 16_000
            })
            store.save()
        }
        CloudManager.getInstance().accountInfo.token = "t-ann"
        DeviceManager.getInstance().saveCameraInfo(CameraInfo().apply { srcId = "cam-1"; channelNo = 0 })
        // Besides the camera, the span and type 85, the page gets the event id and the AI data as
        // JSON naming Bob.
        val intent = Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity::class.java)
            .putExtra(".src", "cam-1").putExtra(".CHANNEL_NO", 0)
            .putExtra(".starttime", 10_000L).putExtra(".endtime", 16_000L).putExtra(".EVENTTYPE", 85)
            .putExtra(".AI_EVENT_ID", "e-1")
            .putExtra(".AI_EVENT_TAPE_LIST", """{"persons":[{"personType":1,"personName":"Bob"}]}""")
        val controller = Robolectric.buildActivity(MessageDetailActivity::class.java, intent).setup()
        val page = controller.get()
        // Tapping before the faces load would leave the name sheet with nothing to pick.
        waitUntil { faceListLoaded(page) }

        // Opens the verdict dialog, which is found by the tag AiAccuracyFaceDialog.
        page.findViewById<View>(R.id.btn_inaccurate).performClick()
        val verdict = dialog(page, "AiAccuracyFaceDialog")
        // Answering "no" comes before the name spinner, whose tap opens the sheet tagged
        // MoreActionSheet.
        verdict.requireView().findViewById<View>(R.id.noRadioButton).performClick()
        verdict.requireView().findViewById<View>(R.id.nameSpinner).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val names = dialog(page, "MoreActionSheet").requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The sheet's list is never drawn, so it is measured and laid out by hand at 800 by 2000
        // px to make its rows.
        names.measure(0, 0); names.layout(0, 0, 800, 2000)
        (0 until names.childCount).map { names.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.btnAction).text == "Carol" }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The spinner is expected to show the picked name.
        assertEquals("Carol", verdict.requireView().findViewById<TextView>(R.id.nameSpinner).text.toString())
        verdict.requireView().findViewById<View>(R.id.btn_confirm).performClick()

        // Both writes are waited for, because the test checks each of them.
        waitUntil { store.data().events.first { it.eventId == "e-1" }.feedback != null && store.data().aiFeedbacks.isNotEmpty() }
        // A wrong verdict is expected to be stored as feedback 2 on the event.
        assertEquals(2, store.data().events.first { it.eventId == "e-1" }.feedback)
        val ai = store.data().aiFeedbacks.last()
        // The AI feedback record is expected with category "1", value "1" and arguments that
        // contain the picked name.
        assertEquals("1", ai.category)
        assertEquals("1", ai.value)
        assertTrue(ai.args, ai.args.contains("Carol"))

        // Tears the page down and runs what that posts.
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The page loads the account's faces in the background when it opens; the verdict's name list needs them. */
    private fun faceListLoaded(page: MessageDetailActivity): Boolean {
        // Reads the page's private field mFaceList by reflection, so renaming that field breaks
        // this test.
        val field = MessageDetailActivity::class.java.getDeclaredField("mFaceList").apply { isAccessible = true }
        return (field.get(page) as List<*>).isNotEmpty()
    }

    /**
     * Idles first so pending fragment transactions have committed. The cast fails the test if no
     * fragment has the tag.
     */
    private fun dialog(page: MessageDetailActivity, tag: String): DialogFragment {
        shadowOf(Looper.getMainLooper()).idle()
        return page.supportFragmentManager.findFragmentByTag(tag) as DialogFragment
    }

    private fun waitUntil(done: () -> Boolean) {
        // A 30 s deadline. Each loop idles the main looper and sleeps 20 ms, and the final
        // assertTrue fails the test if done still returns false when time runs out.
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(done())
    }
}
