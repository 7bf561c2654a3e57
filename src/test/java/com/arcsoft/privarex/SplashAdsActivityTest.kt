/*
 * Runs two app starts against a locally stored cloud state. The first start has no show rule yet,
 * so it only fetches the ads config and the rule. The second start opens the ads screen, which
 * tries each configured channel in position order and falls through to the app's own image splash.
 * It then counts the show in the stored rule and restarts the splash screen marked as not coming
 * from it. The after-hook clears the ads config, bootstrap page, devices and sign-in, so nothing
 * carries into other tests.
 */
package com.arcsoft.privarex

import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.widget.ImageView
import app.cloud.CloudManager
import com.arcsoft.closeli.SplashActivity
import com.arcsoft.closeli.StartApp
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.privarex.dhmain2.ads.AdsManager
import com.google.gson.Gson
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.model.AdsCodeConfResult
import com.v2.clhttpclient.api.model.BootStrapShowRuleInfo
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.api.model.GetBootStrapAdvertResult
import com.v2.clhttpclient.store.CloudStore
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The splash ads of a start: the chain of the ads config, each channel in turn, then the start goes on. */
@RunWith(RobolectricTestRunner::class)
class SplashAdsActivityTest {
    /**
     * The shared application; its files directory holds the splash image.
     */
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun closeAndSignOut() {
        StartApp.closeAll()
        // Locks the store while clearing it, as the setup does, then saves so the cleared state
        // persists.
        CloudStore.get().let { synchronized(it) { it.data().adsCodeConf.clear(); it.data().bootstrapPage = null; it.save() } }
        DeviceManager.getInstance().clear()
        CloudManager.getInstance().logout()
    }

    @Test
    fun aStartWalksTheSplashChainToTheAppsOwnSplashAndCountsItsShow() {
        // A 4×4 PNG written to app storage; the custom channel points at it by file URI.
        val image = File(app.filesDir, "splash.png").apply {
            outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        fun conf(json: String) = Gson().fromJson(json, AdsCodeConfResult.Conf::class.java)
        // Resets the start state before the store is seeded, so this begins as a first start.
        StartApp.firstStartState()
        val store = CloudStore.get()
        // Seeds one account with its token, one owned device, two ads configs and a bootstrap page
        // that allows three daily displays.
        synchronized(store) {
            store.data().accounts["ann"] = CloudStore.Account().apply { account = "ann"; token = "t-ann" }
            store.data().devices["cam-1"] = DeviceInfo().apply { deviceid = "cam-1"; devicename = "Front door"; owner = "ann" }
            // TopOn first (it finds no ad), then the app's own splash
            store.data().adsCodeConf.add(conf("""{"adsType":"1","position":1,"advertiserType":"TopOn_Max_Global","appId":"app,key","placementId":"splash-1"}"""))
            store.data().adsCodeConf.add(conf("""{"adsType":"1","position":2,"advertiserType":"custom","customSplashImage":"${image.toURI()}","customSplashCountdownTime":2}"""))
            store.data().bootstrapPage = Gson().fromJson("""{"id":"start-1","dailyDisplay":3}""", GetBootStrapAdvertResult.BootstrapPage::class.java)
            store.save()
        }
        // Signs in with the seeded account and token.
        StartApp.keptSignIn("ann", "t-ann")
        val preferences = EncryptPreference.getInstance(app, "GeneralInfo")
        // Reads the stored show rule back from the encrypted preferences; it is null until the
        // first start has fetched it.
        fun rule() = preferences.getModel(".SPLASH_ADS_SHOW_RULE", BootStrapShowRuleInfo::class.java)

        // the first start fetches the ads config and the show rule (none was known: no splash)
        StartApp.follow(StartApp.launch(Intent(app, SplashActivity::class.java)))
        val end = System.currentTimeMillis() + 30_000
        // Polls every 200 ms, idling the main looper, until the rule appears or 30 s pass.
        while (rule() == null && System.currentTimeMillis() < end) { Thread.sleep(200); shadowOf(Looper.getMainLooper()).idle() }
        // The rule was fetched but nothing was shown, so zero shows are counted.
        assertEquals(0, rule()!!.currentShowTimes)
        // Closes the first start's activities so the second start begins fresh.
        StartApp.closeAll()

        // the next start shows the splash: TopOn has none, the app's own splash shows for its time, then the start goes on
        val splash = StartApp.launch(Intent(app, SplashActivity::class.java))
        // Robolectric records starts without performing them, so the splash's next intent is
        // launched here by hand.
        val adsScreen = StartApp.launch(shadowOf(splash).nextStartedActivity) as SplashAdsActivity
        val container = adsScreen.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.view.ViewGroup
        // An ImageView as the container's first child shows that the image splash was used.
        assertTrue(container.getChildAt(0) is ImageView)
        // The show is counted once the custom splash is displayed.
        assertEquals(1, rule()!!.currentShowTimes)
        assertTrue(AdsManager.isLastShowSuccessful())
        val next = shadowOf(adsScreen).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, next.component?.className)
        // The default is true, so this passes only if the extra is present and false.
        assertFalse(next.getBooleanExtra(".IS_FROM_SPLASH", true))
        assertTrue(adsScreen.isFinishing)
    }
}
