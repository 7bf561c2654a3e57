/*
 * Checks that the region wizard preselects the country whose time zone matches the default
 * TimeZone. It uses the countries and zones seeded in CloudStore, then saves the choice as JSON
 * under "rn_locale_info" and enables saving. When no zone matches, or the match is China under the
 * abroad config, nothing is preselected and nothing is saved. @Before seeds the store and clears
 * the saved region. Each test changes the process-wide default zone, and @After puts back the zone
 * captured when the test object was built.
 */
package com.arcsoft.privarex.dialog

import android.os.Looper
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.utils.EncryptPreference
import com.v2.clhttpclient.api.model.GetCountriesAndTimeZonesResult
import com.v2.clhttpclient.store.CloudStore
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class UserNotSelectRegionWizardDialogTest {

    /**
     * This is read when the test instance is built, before any test changes the default zone.
     */
    private val savedZone = TimeZone.getDefault()

    @Before
    fun cloudRegions() {
        val store = CloudStore.get()
        // The seeded data is edited and saved while holding the store's monitor, so any code that
        // locks the same store sees both steps together.
        synchronized(store) {
            store.data().countriesAndTimeZones = GetCountriesAndTimeZonesResult.Data().apply {
                countries.add(country("DE", "Deutschland"))
                countries.add(country("CN", "中国"))
                timeZones.add(zone("Europe/Berlin", "DE"))
                timeZones.add(zone("Asia/Shanghai", "CN"))
            }
            store.save()
        }
        // The saved region is cleared so that a value read by savedRegion() can only come from the
        // wizard shown in the current test.
        EncryptPreference.getInstance(IPCamApplication.context, "GeneralInfo").remove("rn_locale_info").commit()
    }

    @After
    fun restoreZone() = TimeZone.setDefault(savedZone)

    private fun country(code: String, local: String) = GetCountriesAndTimeZonesResult.Country().apply {
        twoCode = code
        lo = local
        en = code
        phoneCode = "49"
    }

    private fun zone(id: String, code: String) = GetCountriesAndTimeZonesResult.TimeZoneItem().apply {
        timeZone = id
        countryCode = code
    }

    /** Shows the wizard on a host screen and waits until the cloud's answer has been applied. */
    private fun showWizard(): UserNotSelectRegionWizardDialog {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setContentView(FrameLayout(activity))
        val dialog = UserNotSelectRegionWizardDialog(activity, {}, {})
        dialog.show()
        // This is a fixed real-time wait rather than a signal. Work finished off the main thread
        // gets this long, and idle() then runs whatever it posted to the main looper.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    private fun savedRegion(): String? =
        EncryptPreference.getInstance(IPCamApplication.context, "GeneralInfo").getString("rn_locale_info", null)

    @Test
    fun preselectsAndSavesTheCountryOfThePhonesTimeZone() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"))
        val dialog = showWizard()

        // The label shows the country's local name ("lo"), not its two-letter code.
        assertEquals("Deutschland", dialog.viewBinding.tvRegionSelected.text.toString())
        assertTrue(dialog.viewBinding.btnSave.isEnabled)
        // The saved preference is a JSON object whose "twoCode" is the preselected country's code.
        assertEquals("DE", JSONObject(savedRegion()!!).getString("twoCode"))
    }

    @Test
    fun leavesSavingOffWhenNoCountryMatchesOrChinaAbroad() {
        TimeZone.setDefault(TimeZone.getTimeZone("America/Lima"))
        // The variable is reused so the second half can show a new wizard after the default zone
        // changes.
        var dialog = showWizard()
        assertFalse(dialog.viewBinding.btnSave.isEnabled)
        assertNull(savedRegion())

        // The international servers never preselect China: the user chooses by hand.
        assertTrue(AppSetting.useAbroadConfig)
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"))
        dialog = showWizard()
        assertFalse(dialog.viewBinding.btnSave.isEnabled)
        assertNull(savedRegion())
    }
}
