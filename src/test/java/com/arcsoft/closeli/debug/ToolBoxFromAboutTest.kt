/*
 * Walks from a signed-in main screen to About and taps the logo ten times. It then checks that
 * ToolBoxService was started and that its floating window is shown. StartApp provides the app
 * start, a kept sign-in and activity launches. CloudStore is seeded before sign-in with the
 * account and, in the first test, one camera that has no battery setting. Both tests then tap tool
 * box entries and expect no new activity, and the first also checks that a stored beta-domain flag
 * changes the About page's web URL.
 */
package com.arcsoft.closeli.debug

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.cloud.CloudManager
import com.arcsoft.closeli.R
import com.arcsoft.closeli.StartApp
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.privarex.SimpleWebActivity
import com.arcsoft.privarex.utils.AppFloatingWindow
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.store.CloudStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ServiceController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import java.time.Duration

/** The debug tool box of this (debug) build: About's logo, tapped ten times, opens it. */
@RunWith(RobolectricTestRunner::class)
class ToolBoxFromAboutTest {
    @After
    fun closeAndSignOut() {
        // Closes what StartApp opened, then removes the beta flag so later tests use the normal
        // host, and clears the shared managers.
        StartApp.closeAll()
        EncryptPreference.getInstance(RuntimeEnvironment.getApplication(), "GeneralInfo").remove(".USE_BETA_DOMAIN").commit()
        DeviceManager.getInstance().clear()
        CloudManager.getInstance().logout()
    }

    /**
     * Advances the main looper's clock by 1 s, running everything due in that time.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun tenTapsOnAboutsLogoOpenTheToolBoxWhoseEntriesHoldWithoutABatteryCamera() {
        // Resets the app to its first-start state before the store is seeded.
        StartApp.firstStartState()
        CloudStore.get().let {
            synchronized(it) {
                it.data().accounts["ann"] = CloudStore.Account().apply { account = "ann"; token = "t-ann" }
                // The camera carries no battery data, which is the case the battery entry must
                // survive.
                it.data().devices["cam-1"] = DeviceInfo().apply { deviceid = "cam-1"; devicename = "Front door"; owner = "ann" }
                it.save()
            }
        }
        StartApp.keptSignIn("ann", "t-ann")
        val (about, service, box) = openToolBox()

        // no battery camera: the battery entry opens nothing (and throws nothing)
        box.contentView!!.findViewById<View>(R.id.tv_goto_battery_info).performClick()
        idle()
        // Started activities are recorded on the application, so null means no activity was
        // started anywhere.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)

        // the beta web host that the tool box saved (before its restart) is the one the pages load from
        EncryptPreference.getInstance(about, "GeneralInfo").putBoolean(".USE_BETA_DOMAIN", true).commit()
        // The flag is written before this tap, so the About page must already use the beta host.
        about.findViewById<View>(R.id.setting_ll_about).performClick()
        val page = shadowOf(about).nextStartedActivity
        // The URL doubles as the failure message, so a failing run shows the host that was used.
        assertTrue(page.getStringExtra(SimpleWebActivity.EXTRA_URL), page.getStringExtra(SimpleWebActivity.EXTRA_URL)!!.startsWith("https://webapp-beta."))
        // Destroyed here because @After does not touch the service.
        service.destroy()
    }

    /** Signed in, from the main screen's account tab to About, whose logo tapped ten times opens the tool box. */
    private fun openToolBox(): Triple<Activity, ServiceController<ToolBoxService>, AppFloatingWindow> {
        ShadowSettings.setCanDrawOverlays(true)
        val main = StartApp.start()
        val tabs = main.findViewById<ViewGroup>(R.id.bottom_tabs)
        // The account tab is the last child of bottom_tabs.
        tabs.getChildAt(tabs.childCount - 1).performClick()
        StartApp.idle()
        main.findViewById<View>(R.id.about).performClick()
        val about: Activity = StartApp.launch(shadowOf(main).nextStartedActivity)

        // Exactly ten taps; the service must be recorded as started right after them.
        repeat(10) { about.findViewById<View>(R.id.logo_layout).performClick() }
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(ToolBoxService::class.java.name, started.component?.className)
        // Built from the started intent, so the service receives the same extras the logo taps
        // sent.
        val service = Robolectric.buildService(ToolBoxService::class.java, started).create()
        idle()
        // The window is read by reflection from ToolBoxService's private field "toolBox", and must
        // be on screen.
        val box = ToolBoxService::class.java.getDeclaredField("toolBox").apply { isAccessible = true }.get(service.get()) as AppFloatingWindow
        assertTrue(box.contentView!!.isShown)
        return Triple(about, service, box)
    }

    @Test
    fun theMockCallEntriesOfAnAccountWithoutCamerasOpenNothing() {
        StartApp.firstStartState()
        CloudStore.get().let {
            synchronized(it) {
                it.data().accounts["bob"] = CloudStore.Account().apply { account = "bob"; token = "t-bob" }
                it.save()
            }
        }
        StartApp.keptSignIn("bob", "t-bob")
        // Only the service and the window are needed; the About activity is ignored.
        val (_, service, box) = openToolBox()
        box.contentView!!.findViewById<View>(R.id.tv_mock_doorbell_call).performClick()
        box.contentView!!.findViewById<View>(R.id.tv_mock_one_click_call_v2).performClick()
        idle()
        // Neither mock-call entry may start any activity for an account that has no cameras.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        service.destroy()
    }
}
