/*
 * Seeds the cloud store with one signed-in account, its online feeder, a feeding setting and four
 * events. It then drives PetFeederViewModel through a server refresh and a local offline update,
 * reading it only through its LiveData values. settle runs the main looper until the expected
 * values appear, so work the model posts can finish before the asserts. The teardown clears the
 * device list and signs out, so the next test starts with neither.
 */
package com.arcsoft.closeli.petfeeder

import android.os.Looper
import androidx.lifecycle.Observer
import app.cloud.CloudManager
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.api.model.EventInfoV7
import com.v2.clhttpclient.store.CloudStore
import com.v2.settings.bean.PetFeederFeedingArgs
import com.v2.settings.bean.PetFeederSetting
import com.v2.settings.bean.SettingProfile
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PetFeederViewModelTest {

    @After
    fun signOut() {
        DeviceManager.getInstance().clear()
        CloudManager.getInstance().logout()
    }

    /**
     * Polls for up to 30 s, running queued main-looper tasks and sleeping 20 ms between checks; on
     * timeout it returns quietly and the assertions that follow report what is missing.
     */
    private fun settle(until: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!until() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun todaysFeedingsOfTheCloudAreCountedAndWeighedAndAnOfflineFeederWarns() {
        val now = System.currentTimeMillis()
        // Builds an event of feeder-1 whose start and end are the same moment; the test expects
        // the default type to count as a feeding and type 1 not to.
        fun feeding(id: String, at: Long, portions: Int, type: Int = 502) = EventInfoV7().apply {
            eventId = id; deviceId = "feeder-1"; eventType = type; startTime = at; endTime = at; count = portions
        }
        val store = CloudStore.get()
        synchronized(store) {
            store.data().accounts["ann"] = CloudStore.Account().apply { account = "ann"; token = "t-ann" }
            store.data().devices["feeder-1"] = DeviceInfo().apply { deviceid = "feeder-1"; owner = "ann"; devicename = "Kitchen"; online = true }
            store.data().settings["feeder-1"] = SettingProfile().apply {
                srcId = "feeder-1"
                general.feeding = PetFeederSetting<PetFeederFeedingArgs>().apply {
                    support = "1"; args = PetFeederFeedingArgs().apply { weight = 10 }
                }
            }
            // Only e1 and e2 are today's feedings: their portions 2 + 1 give a count of 3, and at
            // weight 10 per portion a total of 30; e3 is two days back and e4 has another type, so
            // their 5 and 7 portions are left out.
            store.data().events.addAll(listOf(
                feeding("e1", now, 2), feeding("e2", now, 1),
                feeding("e3", now - 2 * 24 * 3600 * 1000L, 5), // an earlier day
                feeding("e4", now, 7, type = 1)                 // not a feeding
            ))
            store.save()
        }
        CloudManager.getInstance().accountInfo.token = "t-ann"
        val feeder = CameraInfo().apply { srcId = "feeder-1"; name = "Kitchen"; isOnline = true }
        DeviceManager.getInstance().saveCameraInfo(feeder)

        val model = PetFeederViewModel()
        val weight = mutableListOf<Int>()
        // Every emitted weight is kept and the wait checks only the last, since the value may
        // change more than once before it settles; manualFeedEnable gets an empty observer so the
        // LiveData is active while the test reads it.
        model.todayFeedWeight.observeForever(Observer { weight += it })
        model.manualFeedEnable.observeForever(Observer { })
        model.updateCameraInfoFromServer(feeder)
        settle { model.isLoading.value == false && model.todayFeedCount.value == 3 && weight.lastOrNull() == 30 }

        assertEquals("Kitchen", model.deviceName.value)
        assertEquals(3, model.todayFeedCount.value)
        assertEquals(30, weight.last())
        assertTrue(model.manualFeedEnable.value!!)
        // the feeder answers no status: no warning
        assertEquals(emptyList<PetFeederEvent>(), model.eventList.value)

        // The same CameraInfo is marked offline and passed to updateCameraInfo, which is expected
        // to turn the empty event list into DEVICE_OFFLINE and disable manual feeding.
        feeder.isOnline = false
        model.updateCameraInfo(feeder)
        settle { model.eventList.value == listOf(PetFeederEvent.DEVICE_OFFLINE) && model.manualFeedEnable.value == false }
        assertEquals(listOf(PetFeederEvent.DEVICE_OFFLINE), model.eventList.value)
        assertEquals(false, model.manualFeedEnable.value)
        assertEquals("The feeder is offline", PetFeederEvent.DEVICE_OFFLINE.message)
    }
}
