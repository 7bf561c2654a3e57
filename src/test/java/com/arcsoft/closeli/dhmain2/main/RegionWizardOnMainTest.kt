/*
 * Checks that a start where no region has been chosen yet ends on the main screen, which then
 * shows the region wizard and stores the choice. The store is seeded with an account, a camera,
 * one country and one time zone, and the JVM's default time zone is set to that zone. The
 * preferences are set so that no region and no region mode is stored. The account is saved to the
 * device before CloudManager is signed out and its defaults reloaded. The test polls for the
 * wizard with its save button enabled, checks the preselected country, saves, and reads the
 * preferences back.
 */
package com.arcsoft.closeli.dhmain2.main

import android.content.Intent
import android.os.Looper
import app.cloud.CloudManager
import com.arcsoft.closeli.SplashActivity
import com.arcsoft.closeli.StartApp
import com.arcsoft.closeli.cloud.ASCManager
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.privarex.dialog.UserNotSelectRegionWizardDialog
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.model.AccountInfo
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.api.model.GetCountriesAndTimeZonesResult
import com.v2.clhttpclient.store.CloudStore
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.TimeZone

/** A user who has chosen no region yet is asked for one by the main screen, which keeps the choice. */
@RunWith(RobolectricTestRunner::class)
class RegionWizardOnMainTest {
    /**
     * Captured when the test object is made, so the teardown can restore the JVM-wide default that
     * the test changes.
     */
    private val savedZone = TimeZone.getDefault()

    @After
    fun close() {
        StartApp.closeAll()
        TimeZone.setDefault(savedZone)
        DeviceManager.getInstance().clear()
        CloudManager.getInstance().logout()
    }

    @Test
    fun theMainScreenAsksForTheRegionAndSavingItEndsTheRegionMode() {
        val app = RuntimeEnvironment.getApplication()
        StartApp.firstStartState()
        // The test expects the wizard to preselect the country of this zone and show it by its lo
        // name.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"))
        val store = CloudStore.get()
        synchronized(store) {
            store.data().accounts["ann"] = CloudStore.Account().apply { account = "ann"; token = "t-ann" }
            store.data().devices["cam-1"] = DeviceInfo().apply { deviceid = "cam-1"; did = "did-1"; devicename = "Front door"; owner = "ann" }
            store.data().countriesAndTimeZones = GetCountriesAndTimeZonesResult.Data().apply {
                countries.add(GetCountriesAndTimeZonesResult.Country().apply { twoCode = "DE"; lo = "Deutschland"; en = "Germany"; phoneCode = "49" })
                timeZones.add(GetCountriesAndTimeZonesResult.TimeZoneItem().apply { timeZone = "Europe/Berlin"; countryCode = "DE" })
            }
            store.save()
        }
        val preference = EncryptPreference.getInstance(app, "GeneralInfo")
        // Removing both keys makes the start find no region chosen yet.
        preference.putBoolean("SHOW_PRIVACY_POLICY", true).putBoolean(".SHOW_NEW_VERSION_GUIDE_V5", false)
            .remove("rn_locale_info").remove("selectRegionMode").commit()
        ASCManager.save2Local(app, AccountInfo().apply { account = "ann"; token = "t-ann" })
        // Drops the in-memory sign-in after the account was saved to the device, so the launch
        // below starts from the saved account.
        CloudManager.getInstance().logout()
        ASCManager.loadDefaultParams(app)

        val main = StartApp.follow(StartApp.launch(Intent(app, SplashActivity::class.java)))
        assertEquals(NewMainActivity::class.java, main.javaClass)
        // The wizard comes a while after the screen; the countries come from the cloud on a worker.
        var wizard: UserNotSelectRegionWizardDialog? = null
        val end = System.currentTimeMillis() + 30_000
        // Loops until a showing wizard has its save button enabled. The safe calls keep the loop
        // going while no wizard or no binding exists yet. Each round advances the looper clock by
        // one second and takes the newest wizard that is showing.
        while (wizard?.viewBinding?.btnSave?.isEnabled != true && System.currentTimeMillis() < end) {
            Thread.sleep(100); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            wizard = ShadowDialog.getShownDialogs().filterIsInstance<UserNotSelectRegionWizardDialog>().lastOrNull { it.isShowing }
        }
        // The !! throws if no wizard appeared within the 30 seconds.
        assertEquals("Deutschland", wizard!!.viewBinding!!.tvRegionSelected.text.toString())

        wizard.viewBinding!!.btnSave.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(wizard.isShowing)
        // Saving must remove the region-mode flag altogether, not just change its value.
        assertFalse(preference.contains("selectRegionMode"))
        // The locale info is stored as JSON, and its twoCode must be the chosen country's code.
        assertEquals("DE", JSONObject(preference.getString("rn_locale_info", null)!!).getString("twoCode"))
    }
}
