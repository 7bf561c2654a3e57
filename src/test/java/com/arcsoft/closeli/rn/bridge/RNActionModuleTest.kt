/*
 * Tests the bridge module that the React Native pages call, by driving it against the app started
 * from its splash screen to the main screen. Each test first seeds the in-process cloud store with
 * one signed-in account and one camera, then waits until the device manager knows that camera.
 * Only then is the module built on a context resumed on the main activity. Screens the module
 * opens are read back from the Robolectric shadows. Promises are answered through a proxy that
 * records what was resolved or rejected, so the tests check both the screen reached and the answer
 * the page got.
 */
package com.arcsoft.closeli.rn.bridge

import android.app.Activity
import android.content.Intent
import app.cloud.CloudManager
import com.arcsoft.closeli.DeviceUuidFactory
import com.arcsoft.closeli.SplashActivity
import com.arcsoft.closeli.StartApp
import com.arcsoft.closeli.aplink.APDeviceListActivity
import com.arcsoft.closeli.dhlive.LivePreviewActivity
import com.arcsoft.closeli.dhmain2.eventmessage.detail.MessageDetailActivity
import com.arcsoft.closeli.dhmain2.main.NewMainActivity
import com.arcsoft.closeli.h5.DHWebActivity
import com.arcsoft.closeli.login.DHLoginActivity
import com.arcsoft.closeli.dhsetting.DHSettingActivity
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.privarex.upns.UPNSManager
import com.privarex.devicecomponents.DeviceManager
import com.arcsoft.closeli.login.country.CountryManager
import com.facebook.react.bridge.BridgeReactContext
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.Promise
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.store.CloudStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

/**
 * The bridge module that the React Native pages call, created on a ReactApplicationContext of the
 * app as the engine creates it, with the app started to its main screen (the page resumed on it).
 */
@RunWith(RobolectricTestRunner::class)
class RNActionModuleTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set in start() to the activity the splash screen leads to; started screens are looked for on
     * it first.
     */
    private lateinit var main: Activity
    private lateinit var module: RNActionModule

    /** What a page's call answered: the value resolved, or the message of its rejection. */
    private class Answer {
        var resolved: Any? = null
        var rejected: String? = null
        /**
         * Counts every resolve, so a test can tell how many calls succeeded when the same promise
         * is reused.
         */
        var resolves = 0
        /**
         * Any Promise method other than resolve counts as a rejection, and the message is taken as
         * the last String argument, whichever reject overload was called.
         */
        val promise = Proxy.newProxyInstance(Promise::class.java.classLoader, arrayOf(Promise::class.java)) { _, method, args ->
            if (method.name == "resolve") { resolved = args[0]; resolves++ }
            else rejected = args.filterIsInstance<String>().last()
            // Promise's methods return nothing, so the proxy answers null for every call.
            null
        } as Promise
    }

    @Before
    fun start() {
        // Resets the app to its first-start state before the store is seeded, so no earlier test's
        // sign-in or screens leak in.
        StartApp.firstStartState()
        val store = CloudStore.get()
        // The store's data is changed and saved while holding the store's lock, as every access to
        // it in these tests does.
        synchronized(store) {
            store.data().accounts["ann@mail.example"] = CloudStore.Account().apply {
                account = "ann@mail.example"; email = account; token = "t-ann"; unifiedId = "u-ann"
            }
            store.data().devices["cam-1"] = DeviceInfo().apply { deviceid = "cam-1"; did = "did-1"; devicename = "Front door"; owner = "ann@mail.example" }
            store.save()
        }
        // Marks the account as already signed in, so the splash screen goes straight to the main
        // screen instead of the sign-in screen.
        StartApp.keptSignIn("ann@mail.example", "t-ann")
        main = StartApp.follow(StartApp.launch(Intent(app, SplashActivity::class.java)))
        assertTrue(main is NewMainActivity)
        // Without this wait, routes that look up "cam-1" would reject with the missing-camera
        // error.
        StartApp.idleUntil { DeviceManager.getInstance().getCamera("cam-1", -1) != null } // the device list comes from the cloud on a worker
        // Resuming the host on main makes it the context's current activity, so the module starts
        // screens from it and can finish it.
        module = RNActionModule(BridgeReactContext(app).apply { onHostResume(main) })
    }

    @After
    fun tearDown() {
        StartApp.closeAll()
        UPNSManager.logout()
    }

    /**
     * A start can land on the activity or on the application, depending on which context the
     * module used, so both queues are checked, the activity's first.
     */
    private fun started(): Intent? = shadowOf(main).nextStartedActivity ?: shadowOf(app).nextStartedActivity

    @Test
    fun routesOpenTheLiveViewAtItsPtzAndTheEventOfACamera() {
        val answer = Answer()
        // The JSON params give the camera id and a "Ptz" action; the live screen gets the id as
        // ".src" and a true ".player_go_ptz" flag.
        module.routeAction("Privarex.Routes.Live/Preview", """{"deviceId":"cam-1","action":"Ptz"}""", answer.promise)
        val live = started()!!
        assertEquals(LivePreviewActivity::class.java.name, live.component?.className)
        assertEquals("cam-1", live.getStringExtra(".src"))
        assertTrue(live.getBooleanExtra(".player_go_ptz", false))

        module.routeAction("Privarex.Routes.Event/Playback",
            """{"deviceId":"cam-1","channelId":"c-1","startTime":1000,"endTime":2000,"downloadServer":"https://dl.example"}""", answer.promise)
        val event = started()!!
        assertEquals(MessageDetailActivity::class.java.name, event.component?.className)
        // The event's startTime of 1000 reaches the detail screen as a long extra.
        assertEquals(1000L, event.getLongExtra(".starttime", 0))
        // Neither of the two routes above was rejected.
        assertNull(answer.rejected)

        // "cam-9" is not in the device manager, so the route is rejected instead of opening the
        // live screen.
        module.routeAction("Privarex.Routes.Live/Preview", """{"deviceId":"cam-9"}""", answer.promise)
        assertEquals("Route Error: not find cameraInfo", answer.rejected)
        // A route name without the routes prefix is rejected before any params are read.
        module.routeAction("elsewhere", "{}", answer.promise)
        assertEquals("Route Error: not startsWith privarex.routes", answer.rejected)
    }

    @Test
    fun aRouteOrAWebPageThatOpensAnswersThePage() {
        val answer = Answer()
        module.routeAction("Privarex.Routes.Live/Preview", """{"deviceId":"cam-1"}""", answer.promise)
        assertEquals(LivePreviewActivity::class.java.name, started()?.component?.className)
        module.openWebPage("https://help.example/faq", "FAQ", null, answer.promise)
        assertEquals(DHWebActivity::class.java.name, started()?.component?.className)
        // One resolve for the route and one for the web page, both on the same promise.
        assertEquals(2, answer.resolves)
    }

    @Test
    fun eachPageOpeningMethodReachesItsScreen() {
        // Each pair is a call and the screen it must start; the loop checks them in order, taking
        // each started intent off the queue.
        val pages = listOf<Pair<() -> Unit, Class<*>>>(
            { module.apModeAddDevice() } to APDeviceListActivity::class.java,
            { module.skipNoonlightPurchaseQA("cam-1") } to DHWebActivity::class.java,
            { module.openWebPage("https://help.example/faq", "FAQ", null, Answer().promise) } to DHWebActivity::class.java,
        )
        for ((call, page) in pages) {
            call()
            assertEquals(page.name, started()?.component?.className)
        }
        // The settings screen gets a web URL carrying the camera id as srcId.
        module.skipDeviceSettingPage("cam-1")
        val settings = started()!!
        assertEquals(DHSettingActivity::class.java.name, settings.component?.className)
        assertTrue(settings.getStringExtra("..url")!!.contains("srcId=cam-1"))
        module.navigateToHome()
        assertEquals(NewMainActivity::class.java.name, started()?.component?.className)
        // Going home starts the main screen and finishes the activity that asked, which here is
        // main itself.
        assertTrue(main.isFinishing) // the page that asked
    }

    @Test
    fun itsSignInIsKeptAndItsSignOutTakesThePhoneOffPushAndOpensTheSignInScreen() {
        // The JSON is the sign-in answer; saving it sets the cloud manager's account and unified
        // id and keeps the account in the encrypted "GeneralInfo" preferences.
        module.saveUserInfo("""{"code":0,"token":"t-ann","email":"ann@mail.example","unifiedId":"u-ann","idp":"email","idpValue":"ann@mail.example"}""")
        assertEquals("ann@mail.example", CloudManager.getInstance().account)
        assertEquals("u-ann", CloudManager.getInstance().unifiedId)
        val kept = EncryptPreference.getInstance(app, "GeneralInfo")
        assertEquals("ann@mail.example", kept.getString("account", null))

        // The phone's push registration in the store is keyed by this device UUID.
        val phone = DeviceUuidFactory(app).getDeviceUuid().toString()
        val store = CloudStore.get()
        fun registered() = synchronized(store) { store.data().pushRegistrations[phone] != null }
        // Push registration runs off the test thread, so this waits until the store holds it.
        StartApp.idleUntil { registered() }
        assertTrue(registered())

        module.accountLogout()
        // Sign-out clears the registration and the kept account asynchronously; both must be gone
        // before the asserts.
        StartApp.idleUntil { !registered() && kept.getString("account", null) == null }
        assertTrue(!registered())
        assertNull(kept.getString("account", null))

        // After sign-out, closing the page finishes main and starts the sign-in screen.
        module.closePage()
        assertTrue(main.isFinishing)
        assertEquals(DHLoginActivity::class.java.name, started()?.component?.className)
    }

    @Test
    fun aRegionWithoutAPhoneCodeIsSetAndAnswered() {
        val answer = Answer()
        // The region map gives the two-letter code, an empty phone code and the names in three
        // languages.
        module.setRegionType(JavaOnlyMap.of("twoCode", "DE", "phoneCode", "", "en", "Germany", "cn", "德国", "lo", "Deutschland"), answer.promise)
        StartApp.idleUntil { answer.resolves > 0 }
        assertEquals(1, answer.resolved)
        assertEquals("DE", CountryManager.getInstance().currentModel.mark)
        // With an empty phone code the country code reads -1, while the region's mark still
        // becomes "DE".
        assertEquals(-1, CountryManager.getInstance().countryCode)
    }
}
