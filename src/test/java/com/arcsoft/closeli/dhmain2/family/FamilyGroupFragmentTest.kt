/*
 * A Robolectric test of the family group page for one camera with face recognition. It stores two
 * unnamed faces seen 5 and 9 times, names one of them in the account's person list, and adds three
 * face events from a few seconds ago. It then checks the face and event lists, opens an event's
 * video, filters by the unnamed face and starts naming it. Cloud calls go through ApiProxy's
 * worker, so settle() waits for queued calls and then idles the main looper. Teardown clears the
 * camera registry and logs out, so the next test does not inherit either.
 */
package com.arcsoft.closeli.dhmain2.family

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cloud.CloudManager
import com.arcsoft.closeli.R
import com.arcsoft.closeli.dhmain2.eventmessage.detail.MessageDetailActivity
import com.privarex.devicecomponents.CameraInfo
import com.squareup.picasso.PicassoProvider
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.model.DeviceFaceInfoList
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.api.model.EventInfoV7
import com.v2.clhttpclient.api.model.FaceBaseResult
import com.v2.clhttpclient.proxy.ApiProxy
import com.v2.clhttpclient.store.CloudStore
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FamilyGroupFragmentTest {

    @After
    fun signOut() {
        DeviceManager.getInstance().clear()
        CloudManager.getInstance().logout()
    }

    /**
     * An unnamed face with a seen count. The count decides its place in the face list.
     */
    private fun face(id: String, seen: Int) = DeviceFaceInfoList.FacePicInfo().apply { personId = id; personName = ""; count = seen }

    /** An event of today, a few seconds ago (minutes ago would be yesterday's just after midnight). */
    private fun faceEvent(id: String, person: String, secondsAgo: Long) = EventInfoV7().apply {
        eventId = id; deviceId = "cam-1"; eventType = 85
        // startTime counts back from now in whole seconds, and each event lasts 500 ms.
        startTime = System.currentTimeMillis() - secondsAgo * 1000; endTime = startTime + 500
        // The JSON in extraField names the one person the event shows.
        extraField = """{"persons":[{"personId":"$person","personType":2,"personName":""}]}"""
    }

    /** Lets the cloud stand-in's worker answer all asked so far, then the page take the answers. */
    private fun settle() {
        // Run twice, so calls made while the page handles the first round's answers are answered
        // too.
        repeat(2) {
            val done = CountDownLatch(1)
            // Queues a no-op call whose callback counts the latch down. The worker reaches it only
            // after the calls queued before it. The 5 s await does not fail when it times out.
            ApiProxy.getInstance().call({ done.countDown() }) { null }
            done.await(5, TimeUnit.SECONDS)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Reads the given TextView from each row currently laid out. Rows without that view are
     * skipped, so only bound rows count.
     */
    private fun texts(list: RecyclerView, id: Int) = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }

    @Test
    fun thePageShowsTheFacesTheCameraSawAndTheirEventsOfTheDay() {
        // Android starts the Picasso provider that the manifest names; Robolectric leaves it to the test.
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.arcsoft.closeli.com.squareup.picasso")
        val store = CloudStore.get()
        synchronized(store) {
            store.data().accounts["ann"] = CloudStore.Account().apply { account = "ann"; token = "t-ann" }
            store.data().devices["cam-1"] = DeviceInfo().apply { deviceid = "cam-1"; channelno = 0; owner = "ann" }
            store.data().faces["cam-1"] = mutableListOf(face("p-ann", 5), face("p-x", 9))
            store.data().persons["ann"] = mutableListOf(FaceBaseResult.PersonInfos().apply { personId = "p-ann"; personName = "Ann"; personType = 1 })
            // The events are 1, 2 and 3 s old, stored as e1, e2, e3. The event list is expected to
            // show them in this order.
            store.data().events.addAll(listOf(faceEvent("e1", "p-x", 1), faceEvent("e2", "p-ann", 2), faceEvent("e3", "p-x", 3)))
            store.save()
        }
        CloudManager.getInstance().accountInfo.token = "t-ann"
        // Built from the stored device, with face recognition on so that the page shows faces.
        DeviceManager.getInstance().saveCameraInfo(CameraInfo(store.data().devices["cam-1"]!!).apply { isSupportFaceRecognition = true })

        val intent = Intent(RuntimeEnvironment.getApplication(), FamilyGroupActivity::class.java).putExtra(".src", "cam-1")
        val activity = Robolectric.buildActivity(FamilyGroupActivity::class.java, intent).setup().get()
        settle()
        val faces = activity.findViewById<RecyclerView>(R.id.face_list_view)
        val events = activity.findViewById<RecyclerView>(R.id.event_detail_list)
        // all faces first, then the most often seen; the face the account didn't name is a stranger's
        assertEquals(listOf("All activity", "Stranger", "Ann"), texts(faces, R.id.face_name))
        // Events keep store order. Each is labelled Stranger when its person is unnamed, and
        // Family member plus the name when the person is named.
        assertEquals(listOf("Stranger: ", "Family member: Ann", "Stranger: "), texts(events, R.id.event_name))

        // The second row is e2. Its video page must start at e2's start time, which is read from
        // the store under its lock.
        events.getChildAt(1).performClick()
        val video = shadowOf(activity).nextStartedActivity
        assertEquals(MessageDetailActivity::class.java.name, video.component?.className)
        assertEquals(synchronized(store) { store.data().events[1].startTime }, video.getLongExtra(".starttime", 0))

        // The second face row is the unnamed p-x. After settling, only its two events remain, and
        // the count reads 2.
        faces.getChildAt(1).performClick()
        settle()
        assertEquals(listOf("Stranger: ", "Stranger: "), texts(events, R.id.event_name))
        assertEquals("2", activity.findViewById<TextView>(R.id.event_count).text.toString())
        val add = activity.findViewById<View>(R.id.add_to_family)
        // The add-to-family button appears for an unnamed face.
        assertEquals(View.VISIBLE, add.visibility)

        add.performClick()
        // Naming opens family settings with that face's person id.
        val naming = shadowOf(activity).nextStartedActivity
        assertEquals(FamilySettingsActivity::class.java.name, naming.component?.className)
        assertEquals("p-x", naming.getStringExtra(".FAMILY_PERSON_ID"))
    }
}
