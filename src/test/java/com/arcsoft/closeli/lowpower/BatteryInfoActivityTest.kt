/*
 * Drives the battery page the way a user reaches it. The test seeds the cloud store with an
 * account and two cameras, signs in, and starts the main screen. It then saves a battery report
 * for the low-power camera and tells the device listener, so that the card updates. Tapping the
 * card's battery view opens BatteryInfoActivity, which is polled until its refreshing group hides
 * before the level, the low-battery label and the date are checked. The @After step closes
 * activities, clears the device cache and signs out, so no test inherits another's state.
 */
package com.arcsoft.closeli.lowpower

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cloud.CloudManager
import app.devicemodel.CameraCapabilityUtils
import com.arcsoft.batteryview.BatteryView
import com.arcsoft.closeli.R
import com.arcsoft.closeli.StartApp
import com.blankj.utilcode.util.TimeUtils
import com.privarex.devicebase.entity.DeviceBatteryInfo
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.store.CloudStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The battery page of a battery camera, opened from its card: the battery the camera last reported, and when. */
@RunWith(RobolectricTestRunner::class)
class BatteryInfoActivityTest {

    /**
     * Order matters: activities close first, then the device cache and the sign-in are cleared.
     */
    @After
    fun closeAndSignOut() {
        StartApp.closeAll()
        DeviceManager.getInstance().clear()
        CloudManager.getInstance().logout()
    }

    @Test
    fun theBatteryPageShowsTheLastReportAndACameraWithoutOneClosesIt() {
        StartApp.firstStartState()
        val store = CloudStore.get()
        // The store's data is changed and saved while holding the store's own monitor.
        synchronized(store) {
            store.data().accounts["ann"] = CloudStore.Account().apply { account = "ann"; token = "t-ann" }
            // Only cam-1 is marked lowpower; cam-2 gets no battery report and is used at the end
            // for the page that closes itself.
            store.data().devices["cam-1"] = DeviceInfo().apply { deviceid = "cam-1"; devicename = "Porch"; owner = "ann"; lowpower = true }
            store.data().devices["cam-2"] = DeviceInfo().apply { deviceid = "cam-2"; devicename = "Hall"; owner = "ann" }
            store.save()
        }
        StartApp.keptSignIn("ann", "t-ann")
        val main = StartApp.start()
        // the camera reports a low battery, on a day other than today
        val reported = 1_700_000_000_000L
        val porch = DeviceManager.getInstance().getCameraInfo("cam-1", Int.MIN_VALUE)!!
        // 15 is the level the page's BatteryView must show later.
        CameraCapabilityUtils.saveBatteryInfo(porch, DeviceBatteryInfo("cam-1", 1, 15, reported))
        // Fires the listener directly, so the main screen reacts as if the camera had reported.
        DeviceManager.getInstance().listener.batteryStatusChange(null, porch, null)
        // Three rounds of a 200 ms real sleep and an idle give background work time to post its
        // results back to the main thread.
        repeat(3) { Thread.sleep(200); StartApp.idle() }

        val list = main.findViewById<RecyclerView>(R.id.rv_device_list)
        // single() fails the test if no card, or more than one, is named Porch.
        val card = (0 until list.childCount).map { list.getChildAt(it) }.single { it.findViewById<TextView>(R.id.tv_device_name)?.text?.toString() == "Porch" }
        card.findViewById<View>(R.id.battery_view).performClick()
        val page = StartApp.launch(shadowOf(main).nextStartedActivity) as BatteryInfoActivity
        // return@repeat ends only the current round, so once the refreshing group is no longer
        // visible the remaining rounds do nothing; after at most 100 × 20 ms the assertions below
        // decide.
        repeat(100) {
            if (page.findViewById<View>(R.id.group_battery_refreshing).visibility != View.VISIBLE) return@repeat
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertFalse(page.isFinishing)
        assertEquals(15, page.findViewById<BatteryView>(R.id.battery_view).level)
        assertTrue(page.findViewById<View>(R.id.tv_battery_low).isShown)
        // Uses the same yyyy-MM-dd pattern, so the expected text is "Last updated: " followed by
        // the reported day.
        val day = TimeUtils.getSafeDateFormat("yyyy-MM-dd").format(reported)
        assertEquals("Last updated: $day", page.findViewById<TextView>(R.id.tv_last_update_time).text.toString())
        assertEquals(View.GONE, page.findViewById<View>(R.id.group_battery_refreshing).visibility)

        // The ".src" extra names the camera, and cam-2 has no stored battery report, so the page
        // must finish at once.
        val noBattery = Intent(RuntimeEnvironment.getApplication(), BatteryInfoActivity::class.java).putExtra(".src", "cam-2")
        assertTrue(StartApp.launch(noBattery).isFinishing)
    }
}
