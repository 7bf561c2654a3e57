package com.arcsoft.closeli.lowpower

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cloud.CloudManager
import com.arcsoft.closeli.R
import com.arcsoft.closeli.StartApp
import com.arcsoft.closeli.StartApp.Companion.texts
import com.arcsoft.closeli.servicepackage.rule.ServicePackageType
import com.arcsoft.closeli.utils.SystemUtils
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.api.model.EventInfoV7
import com.v2.clhttpclient.api.model.ServicePackageBean
import com.v2.clhttpclient.store.CloudStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A battery camera's card opens its event list: its date picker, and saving an event's clip. */
@RunWith(RobolectricTestRunner::class)
class LowPowerEventListActivityTest {
    private val day = 86_400_000L
    private val today = SystemUtils.getStartTimeOfDay(System.currentTimeMillis())
    private val store = CloudStore.get()

    @Before
    fun signedInWithABatteryCamera() {
        StartApp.firstStartState()
        val now = System.currentTimeMillis()
        synchronized(store) {
            store.data().accounts["ann"] = CloudStore.Account().apply { account = "ann"; token = "t-ann" }
            store.data().devices["cam-1"] = DeviceInfo().apply { deviceid = "cam-1"; devicename = "Porch"; owner = "ann"; lowpower = true }
            store.data().deviceServices["cam-1"] = mutableListOf(ServicePackageBean().apply {
                serviceType = ServicePackageType.Cloud.id; serviceInit = 1; dvrDay = 30; serviceDays = 30
                startTime = (now - day).toString(); endTime = (now + 30 * day).toString()
            })
            // one event a day over the last twelve days, the older the later in the day: 00:01, 00:02, ...
            for (i in 0 until 12) store.data().events.add(EventInfoV7().apply {
                eventId = "e-$i"; deviceId = "cam-1"; eventType = 1; startTime = today - i * day + (i + 1) * 60_000L; endTime = startTime + 30_000
            })
            store.save()
        }
        StartApp.keptSignIn("ann", "t-ann")
        forgetLastTap()
    }

    /** The time of the last tap outlives a test, whose clock runs far ahead of the next one's. */
    private fun forgetLastTap() = SystemUtils::class.java.getDeclaredField("sLastClickTime").apply { isAccessible = true }.setLong(null, 0L)

    @After
    fun closeAndSignOut() {
        StartApp.closeAll()
        forgetLastTap()
        DeviceManager.getInstance().clear()
        CloudManager.getInstance().logout()
    }

    private fun settle() = repeat(3) { Thread.sleep(300); StartApp.idle() }

    /** The text of the toast in front (the page's toasts, by utilcode, show it in a view of their own). */
    private fun toast(): String? = ShadowToast.getTextOfLatestToast() ?: ShadowToast.getLatestToast()?.view?.let { texts(it).firstOrNull() }

    private fun rows(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }

    /** The event list, opened from the camera's card on the main screen. */
    private fun eventList(): Activity {
        val main = StartApp.start()
        val devices = main.findViewById<RecyclerView>(R.id.rv_device_list)
        rows(devices).single { it.findViewById<TextView>(R.id.tv_device_name)?.text?.toString() == "Porch" }.performClick()
        val page = StartApp.launch(shadowOf(main).nextStartedActivity)
        assertTrue(page is LowPowerEventListActivity)
        settle()
        return page
    }

    @Test
    fun pickingADayJumpsToItAlsoOnceItsEventsAreLoaded() {
        val page = eventList()
        val list = page.findViewById<RecyclerView>(R.id.rv_events)
        assertTrue(texts(list).toString(), "00:01:00" in texts(list))
        fun pickDay(time: Long) {
            page.findViewById<View>(R.id.rl_timer).performClick()
            val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as RecyclerView
            popup.measure(0, 0); popup.layout(0, 0, 800, 4000)
            val date = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(time))
            rows(popup).single { texts(it).any { t -> t.startsWith(date) } }.performClick()
            settle()
        }

        pickDay(today - 9 * day + day / 2)
        assertTrue(texts(list).toString(), "00:10:00" in texts(list) && "00:01:00" !in texts(list))
        // today's events are loaded already: back to them
        pickDay(today)
        assertTrue(texts(list).toString(), "00:01:00" in texts(list))
    }

    @Test
    @Config(qualifiers = "w400dp-h4000dp") // a tall screen, that shows the rows of both days
    fun savingTheClipOfAnEventSaysWhetherTheCloudMadeIt() {
        val page = eventList()
        val list = page.findViewById<RecyclerView>(R.id.rv_events)
        fun collect(time: String) {
            rows(list).single { time in texts(it) }.findViewById<View>(R.id.btn_event_collect).performClick()
            settle()
        }
        collect("00:01:00")
        assertEquals(listOf(today + 60_000L), store.data().clips.map { it.startTime })
        assertEquals(page.getString(R.string.processed_check_it_later_in_the_cloud_album), toast())

        // the cloud no longer has the recording of the next one
        synchronized(store) { store.data().events.removeIf { it.eventId == "e-1" }; store.save() }
        collect("00:02:00")
        assertEquals(1, store.data().clips.size)
        assertEquals(page.getString(R.string.message_save_error), toast())
    }
}
