/*
 * Walks the add-device screen through its steps by tapping real views, checking after each tap
 * which fragment the activity shows. The tests share the store singleton, used to seed accounts,
 * devices and lookup lists. They also share one activity controller kept in screen, so the
 * after-hook can tear it down and tests can pause, resume or recreate it. The main looper is
 * paused under Robolectric, so helpers idle it before reading state. waitFor polls for up to 30
 * seconds on work done off the main thread. ScanPollClock is installed as a shadow for every test
 * in the class.
 */
package com.arcsoft.privarex.adddevicenative.fragments

import com.arcsoft.closeli.StartApp
import com.arcsoft.closeli.adddevice.AddDeviceFlowTest.Companion.openAddDeviceScreen
import android.Manifest
import android.content.Context
import android.net.Uri
import android.net.wifi.ScanResult
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.provider.Settings
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.arcsoft.closeli.adddevicenative.AddDeviceActivity
import com.arcsoft.closeli.adddevicenative.fragments.DeviceAddProgressFrag
import com.arcsoft.closeli.adddevicenative.fragments.DeviceAddRadioTipsFrag
import com.arcsoft.closeli.adddevicenative.fragments.DeviceAddResultFrag
import com.arcsoft.closeli.adddevicenative.fragments.DeviceAddShowQRCodeFrag
import com.arcsoft.closeli.adddevicenative.fragments.DeviceTypeListFrag
import com.arcsoft.privarex.R
import com.arcsoft.privarex.databinding.ItemAddDeviceResetStepBinding
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.api.model.MccCountryResult
import com.v2.clhttpclient.proxy.ApiProxy
import com.arcsoft.privarex.adddevicenative.ext.AddDeviceBean
import com.arcsoft.privarex.adddevicenative.dialog.IWifiItem
import com.drake.brv.utils.models
import com.chad.library.adapter.base.BaseQuickAdapter
import com.v2.clhttpclient.store.CloudStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import com.arcsoft.closeli.adddevicenative.ScanPollClock
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import com.libra.sinvoice.SinVoice
import com.v2.clsdk.ap.SetupCodeDevice
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * The ways of adding a device past the add-device screen's type list: a doorbell's turn-on guide,
 * a 4G camera's reset guide and APN (typed, or by country and carrier), a MAC typed by hand, the
 * radio way's wait for the phone's Wi-Fi and the set-up code sent as sound.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ScanPollClock::class])
class AddDeviceModesTest {

    /**
     * Process-wide store; the tests lock it while changing or reading it.
     */
    private val store = CloudStore.get()
    /**
     * Set by openAddDevice; stays null if a test never opens the screen, which the after-hook
     * allows.
     */
    private var screen: ActivityController<AddDeviceActivity>? = null

    @After
    fun leaveTheScreen() {
        // Runs the teardown lifecycle in order, then idles so callbacks posted by destroy run
        // before the next test.
        screen?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Keeps the controller, not just the activity, so lifecycle changes stay possible later.
     */
    private fun openAddDevice(): AddDeviceActivity = openAddDeviceScreen().also { screen = it }.get()

    /** The step now showing, after the screen settled. */
    private inline fun <reified T : AddDeviceFragment<*>> AddDeviceActivity.step(): T {
        // Idles first so fragment transactions posted by the last tap are committed before
        // mCurrentFragment is read.
        shadowOf(Looper.getMainLooper()).idle()
        val current = mCurrentFragment
        // On a type mismatch, the failure message names the fragment that is actually showing.
        assertTrue("showing $current", current is T)
        return current as T
    }

    /** A camera's code way, past its tips, to the step that asks for the Wi-Fi. */
    private fun openCameraWifiStep(): AddDeviceActivity {
        val activity = openAddDevice()
        // Picks the ipc row, then the QRCode mode, then ticks the tips check box and presses next.
        activity.step<DeviceTypeListFrag>().binding.mRecyclerView.tapRow("ipc")
        activity.step<com.arcsoft.closeli.adddevicenative.fragments.DeviceAddModeFrag>().binding.mRecyclerView.tapRow("QRCode")
        activity.step<DeviceAddTipsFrag>().binding.run {
            checkBoxFrame.performClick()
            btnNext.performClick()
        }
        return activity
    }

    /**
     * Finds the one clickable span in the text and calls it directly. single fails if there is
     * none or more than one, and the text must be Spanned.
     */
    private fun TextView.tapLink() = (text as Spanned).getSpans(0, text.length, ClickableSpan::class.java).single().onClick(this)

    /** Taps the row of a list step whose bean has the given type. */
    private fun RecyclerView.tapRow(type: String) {
        @Suppress("UNCHECKED_CAST")
        tapRow((adapter as BaseQuickAdapter<AddDeviceBean, *>).data.indexOfFirst { it.type == type })
    }

    private fun RecyclerView.tapRow(position: Int) {
        // A RecyclerView creates view holders only when measured and laid out, so it is given a
        // fixed 1080×4000 px area first.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
        // Only rows laid out inside that area have a holder; any other row gives null, and the !!
        // throws.
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun aDoorbellShownItsCodeGoesFromTheTurnOnGuideToItsWifi() {
        val activity = openAddDevice()
        activity.step<DeviceTypeListFrag>().binding.mRecyclerView.tapRow("doorbell")
        activity.step<com.arcsoft.closeli.adddevicenative.fragments.DeviceAddModeFrag>().binding.mRecyclerView.tapRow("QRCode")

        val guide = activity.step<DeviceAddTurnOnGuideFrag>()
        // Next stays disabled until the check box is ticked.
        assertFalse(guide.binding.btnNext.isEnabled)
        // Its link tells how to reset the doorbell, and the help goes back to the guide.
        guide.binding.turnOnNoVoiceTip.tapLink()
        val help = activity.step<DeviceAddHowToResetGuideFrag>().binding
        // The how-to-reset help lists three steps.
        assertEquals(3, help.helpSteps.childCount)
        help.btnHelpDone.performClick()
        // Only the type is checked here; the taps below still go through the first guide's
        // binding.
        activity.step<DeviceAddTurnOnGuideFrag>()
        guide.binding.checkBoxFrame.performClick()
        guide.binding.btnNext.performClick()
        activity.step<DeviceAddConnectWifiFrag>()
    }

    /** A 4G camera: its reset guide, whose last step links to the APN settings. */
    private fun openApnSettings(activity: AddDeviceActivity): DeviceAddApnConfigFrag {
        // The G4 row leads to tips, and the tip button there opens the reset guide.
        activity.step<DeviceTypeListFrag>().binding.mRecyclerView.tapRow("G4")
        activity.step<DeviceAddTipsFrag>().binding.btnTip.performClick()
        val steps = activity.step<DeviceAddResetTipsFrag>().binding.resetStep
        // The guide has four steps; the APN link is in the last one, at index 3.
        assertEquals(4, steps.childCount)
        ItemAddDeviceResetStepBinding.bind(steps.getChildAt(3)).stepContent.tapLink()
        // The step type is inferred from the return type.
        return activity.step()
    }

    @Test
    fun theApnOfA4gCameraGoesIntoTheCodeItReads() {
        val activity = openAddDevice()
        val apn = openApnSettings(activity).binding
        apn.enterName.setText("internet")
        apn.enterUserName.setText("ann")
        apn.enterUserPwd.setText("pw")
        // Opens the certification-type action sheet, which is found by its tag after idling.
        apn.certificationType.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("MoreActionSheet")!!
        // Picks row 2 of the sheet; the field then reads 2: CHAP.
        sheet.requireView().findViewById<RecyclerView>(com.arcsoft.closeli.R.id.recyclerView).tapRow(2)
        assertEquals("2: CHAP", apn.certificationType.text.toString())
        apn.btnNext.performClick()

        activity.step<DeviceAddShowQRCodeFrag>()
        var codes: List<String>? = null
        // codes is read right after this call, so the callback must run before getAPNQrcodeStr
        // returns.
        activity.mPresenter!!.getAPNQrcodeStr { codes = it }
        // Decoded twice before comparing, the code holds v2, then name, user, password and
        // certification index 2, one per line.
        assertEquals("v2\ninternet\nann\npw\n2", Uri.decode(Uri.decode(codes!!.single())))
    }

    @Test
    fun aMacEnteredByHandBindsTheCameraToTheAccount() {
        val activity = openAddDevice()
        val apn = openApnSettings(activity).binding
        apn.enterName.setText("internet")
        apn.btnNext.performClick()
        activity.step<DeviceAddShowQRCodeFrag>().binding.btnNext.performClick()

        val input = activity.step<DeviceAddInputMacFrag>().binding
        // Next stays disabled while the MAC field is empty.
        assertFalse(input.btnNext.isEnabled)
        // The typed MAC has spaces around it, while the device id below is derived from the bare
        // MAC.
        input.etInput.setText(" 0c0d0e0f1a1b ")
        input.btnNext.performClick()
        activity.step<DeviceAddProgressFrag>()
        val deviceId = ApiProxy.deviceIdOfMac("0c0d0e0f1a1b")
        // The bind completes off the main thread, so this polls under the store lock until the
        // device has an owner.
        waitFor { synchronized(store) { store.data().devices[deviceId]?.owner } != null }
        assertEquals("ann@example.com", synchronized(store) { store.data().devices[deviceId]?.owner })
    }

    @Test
    fun aCameraOfAnotherAccountOffersTheApnOfACarrierPickedByCountry() {
        // Seeds one country, two carriers for it, and a device already owned by another account
        // under the MAC typed below.
        synchronized(store) {
            store.data().mccCountries = mutableListOf(MccCountryResult.CountryData().apply { country = "Norway"; code = "NO"; phone = "47" })
            store.data().carriers["NO"] = mutableListOf("Telenor", "Telia")
            store.data().devices[ApiProxy.deviceIdOfMac("0a0b0c0d0e1f")] = DeviceInfo().apply { owner = "bob@example.com" }
            store.save()
        }
        val activity = openAddDevice()
        val apn = openApnSettings(activity).binding
        apn.enterName.setText("internet")
        apn.btnNext.performClick()
        activity.step<DeviceAddShowQRCodeFrag>().binding.btnNext.performClick()
        activity.step<DeviceAddInputMacFrag>().binding.run {
            etInput.setText("0a0b0c0d0e1f")
            // The cloud answers the bind once the tap is done, as over a network: the progress
            // step that the tap opens is the one that hears the answer.
            synchronized(store) { btnNext.performClick() }
        }
        // Lets the pending bind answer reach the screen, which then shows the result step.
        cloudAnswered()
        // Choosing the physical card on the result step leads to the APN configuration.
        activity.step<DeviceAddResultFrag>().binding.btnUsePhysicalCard.performClick()

        activity.step<DeviceAddApnConfigurationFrag>().binding.tvCountry.performClick()
        // The country list opens asynchronously, so this waits for it before reading the step.
        waitFor { activity.mCurrentFragment is DeviceAddApnCountrySelectionFrag }
        // also runs cloudAnswered after the list step shows and before tapRow, so the country rows
        // are filled when row 0 is tapped.
        activity.step<DeviceAddApnCountrySelectionFrag>().binding.rvCountryList.also { cloudAnswered() }.tapRow(0)
        val configuration = activity.step<DeviceAddApnConfigurationFrag>()
        assertEquals("Norway", configuration.binding.tvCountry.text.toString())
        configuration.binding.tvCarrier.performClick()
        // Row 1 is the second seeded carrier, Telia.
        activity.step<DeviceAddApnCarrierSelectionFrag>().binding.rvCarrierList.also { cloudAnswered() }.tapRow(1)
        activity.step<DeviceAddApnConfigurationFrag>().binding.btnNext.performClick()

        activity.step<DeviceAddShowQRCodeFrag>()
        var codes: List<String>? = null
        activity.mPresenter!!.getAPNQrcodeStr { codes = it }
        // Only the carrier name fills the APN line; user and password are empty and the
        // certification index is 0.
        assertEquals("v2\nTelia\n\n\n0", Uri.decode(Uri.decode(codes!!.single())))
    }

    @Test
    fun theShownCodeAlsoGoesOutAsSoundToACameraThatListens() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val wifi = RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE) as WifiManager
        // One scanned network named Home, for the Wi-Fi step to find.
        shadowOf(wifi).setScanResults(listOf(ScanResult().apply { @Suppress("DEPRECATION") SSID = "Home" }))
        val activity = openCameraWifiStep()
        activity.step<DeviceAddConnectWifiFrag>().binding.run {
            etWifiName.setText("Home")
            etWifiPassword.setText("home-pass")
            btnNext.performClick()
        }
        val pager = activity.step<DeviceAddShowQRCodeFrag>().binding.qrcodeViewpager
        // Waits until the pager has at least one code page.
        waitFor { (pager.adapter?.count ?: 0) > 0 }
        // A camera in the room listens while the screen shows the code.
        var heard: String? = null
        // Waits until SinVoice has a string on air and keeps that string.
        waitFor { SinVoice.onAir.also { heard = it } != null }
        // The device reads the heard code on its own thread; the wait is capped at 10 s, and the
        // read must return 0.
        val read = Executors.newSingleThreadExecutor().submit<Int> { SetupCodeDevice("5a5a5a5a5a5a").readSetupCode(heard) }
        assertEquals(0, read.get(10, TimeUnit.SECONDS))
        // After the read, the device derived from that MAC has the expected owner.
        assertEquals("ann@example.com", synchronized(store) { store.data().devices[ApiProxy.deviceIdOfMac("5a5a5a5a5a5a")]?.owner })
    }

    @Test
    fun theRadioWayWaitsForThePhoneToJoinAWifi() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val activity = openAddDevice()
        activity.step<DeviceTypeListFrag>().binding.mRecyclerView.tapRow("ipc")
        activity.step<com.arcsoft.closeli.adddevicenative.fragments.DeviceAddModeFrag>().binding.mRecyclerView.tapRow("radio")
        val tips = activity.step<DeviceAddTipsFrag>().binding
        tips.checkBoxFrame.performClick()
        tips.btnNext.performClick()

        activity.step<DeviceAddRadioTipsFrag>().binding.btnNext.performClick()
        // Next on the radio tips opens the system Wi-Fi settings.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        // Back from the phone's Wi-Fi settings, on the home network.
        val wifi = activity.getSystemService(Context.WIFI_SERVICE) as WifiManager
        shadowOf(wifi).setConnectionInfo(WifiInfo.Builder().setSsid("Home".toByteArray()).build())
        // Pausing then resuming mimics coming back from settings; on resume the Wi-Fi step shows
        // the connected SSID.
        screen!!.pause().resume()
        assertEquals("Home", activity.step<DeviceAddConnectWifiFrag>().binding.etWifiName.text.toString())
    }

    @Test
    fun aNetworkPickedFromTheListAroundAfterTheScreenTurnedIsTheOneToJoin() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val wifi = RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE) as WifiManager
        @Suppress("DEPRECATION")
        shadowOf(wifi).setScanResults(listOf("Home", "Office").map { ScanResult().apply { SSID = it; frequency = 2437 } })
        val activity = openCameraWifiStep()
        activity.step<DeviceAddConnectWifiFrag>().binding.tvOtherWifi.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The screen turns while the list is open: the list is shown again from the new screen.
        val turned = screen!!.recreate().get()
        val step = turned.step<DeviceAddConnectWifiFrag>()
        // The lookup by tag finds no sheet after the recreation.
        assertEquals(null, turned.supportFragmentManager.findFragmentByTag("AroundWifiListSheet"))
        step.binding.tvOtherWifi.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val list = turned.supportFragmentManager.findFragmentByTag("AroundWifiListSheet")!!.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // Position of Office in the sheet's model list.
        val office = list.models!!.indexOfFirst { (it as IWifiItem).getWiFiName() == "Office" }
        // Scrolled to and laid out so the Office row has a holder before its name view is tapped.
        list.scrollToPosition(office)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        list.findViewHolderForAdapterPosition(office)!!.itemView.findViewById<View>(R.id.wifi_name).performClick()
        // Tapping the name fills the field on the step of the recreated activity.
        assertEquals("Office", step.binding.etWifiName.text.toString())
    }

    /** Lets the cloud stand-in's worker answer all asked so far, then the screen take the answers. */
    private fun cloudAnswered() {
        StartApp.cloudAnswered()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Checks done every 50 ms, idling the main looper between checks, for at most 30 s. It does
     * not fail on timeout, so the assertion after it reports the failure.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        // A last idle runs callbacks posted by the work that made done true.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
