/*
 * Opens a multi-channel camera on a hub from its card on the main page, and checks that the live
 * page shows the hub's battery. The tall screen qualifier keeps the device card inside the
 * laid-out list. The store holds one account and one 4ChannelLPCCam that supports hub battery
 * levels, and the hub's level is set to 15 before the app starts. The teardown closes the pages,
 * resets the last click time in SystemUtils, and clears sessions, devices and the sign-in.
 */
package com.arcsoft.closeli.dhlive.mulichannel

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cloud.CloudManager
import com.arcsoft.batteryview.BatteryView
import com.arcsoft.closeli.R
import com.arcsoft.closeli.StartApp
import com.arcsoft.closeli.dhlive.LivePreviewActivity
import com.arcsoft.closeli.utils.SystemUtils
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.store.CloudStore
import com.v3.clsdk.DeviceCommandSession
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A multi-channel camera on a hub, opened from its card, shows the battery state that the hub tells. */
@Config(qualifiers = "w400dp-h4000dp")
@RunWith(RobolectricTestRunner::class)
class HubBatteryTest {

    @After
    fun closeAndSignOut() {
        // Pages close first, before the devices and sign-in they use are cleared.
        StartApp.closeAll()
        // the time of the card's tap outlives the test, whose clock ran far ahead of the next test's
        SystemUtils::class.java.getDeclaredField("sLastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        DeviceCommandSession.clearAll()
        DeviceManager.getInstance().clear()
        CloudManager.getInstance().logout()
    }

    @Test
    fun aCameraOnAHubShowsTheHubsLowBattery() {
        // The app is put in its first-start state before the store is filled and the sign-in is
        // kept.
        StartApp.firstStartState()
        val store = CloudStore.get()
        synchronized(store) {
            store.data().accounts["ann"] = CloudStore.Account().apply { account = "ann"; token = "t-ann" }
            store.data().devices["hub-cam"] = DeviceInfo().apply {
                deviceid = "hub-cam"; devicename = "Yard"; devicetype = "4ChannelLPCCam"; owner = "ann"
                supportbattery = true; supportgethubbatterylevel = true
            }
            store.save()
        }
        // The hub reports 15 percent whenever the app asks for it during this test.
        DeviceCommandSession.setHubBatteryLevel("hub-cam", 15)
        StartApp.keptSignIn("ann", "t-ann")
        val main = StartApp.start()

        val list = main.findViewById<RecyclerView>(R.id.rv_device_list)
        // One second of main-looper time lets the device list load and bind its cards before one
        // is looked up by its name.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        (0 until list.childCount).map { list.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.tv_device_name)?.text?.toString() == "Yard" }.performClick()
        // The card's tap only starts the live page's intent; StartApp.launch opens it.
        val live: Activity = StartApp.launch(shadowOf(main).nextStartedActivity)
        assertTrue(live is LivePreviewActivity)
        // Five rounds of a 200 ms sleep and an idle give work on other threads about a second to
        // reach the page.
        repeat(5) { Thread.sleep(200); StartApp.idle() }

        // The camera itself reports no low battery: the low state shown is the hub's (15 %).
        val battery = live.findViewById<BatteryView>(R.id.battery_view)
        assertEquals(View.VISIBLE, battery.visibility)
        // Low at 15 percent, and visible, since the camera supports a battery.
        assertTrue(battery.isLow)
    }
}
