/*
 * Opens the add-device screen for a signed-in account through AddDeviceFlowTest's helpers and
 * scans wired cameras. It pumps the main looper until the flow reaches the result step, then taps
 * through the fragments after it. Devices, free services and settings are written into the shared
 * CloudStore under synchronized(store). leaveTheScreen removes the entries for each MAC the tests
 * use, logs out and clears DeviceManager. ScanPollClock makes SystemClock.sleep take real time, so
 * the progress step's polling thread can see the cloud's answer.
 */
package com.arcsoft.closeli.adddevicenative.fragments

import com.arcsoft.closeli.StartApp
import org.junit.Before
import com.arcsoft.closeli.adddevice.AddDeviceFlowTest.Companion.openAddDeviceScreen
import com.arcsoft.closeli.adddevice.AddDeviceFlowTest.Companion.scanWiredCamera
import android.os.Looper
import android.view.View
import app.cloud.CloudManager
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.R
import com.arcsoft.closeli.adddevicenative.AddDeviceActivity
import com.arcsoft.closeli.adddevicenative.ScanPollClock
import com.arcsoft.closeli.databinding.FragAddDeviceResultBinding
import com.arcsoft.closeli.databinding.FragAddDeviceResultNameBinding
import com.arcsoft.closeli.purchase.SaveSettingTaskEx
import com.arcsoft.privarex.adddevicenative.fragments.DeviceAddDoorBellInstallSuggestionFrag
import com.arcsoft.privarex.adddevicenative.fragments.DeviceAddForceDestroySettingFrag
import com.arcsoft.privarex.adddevicenative.fragments.DeviceAddFreeServicesFrag
import com.arcsoft.privarex.adddevicenative.fragments.DeviceAddPerformanceModeFrag
import com.arcsoft.privarex.databinding.FragAddDeviceConfigDingdongStep1Binding
import com.arcsoft.privarex.databinding.FragAddDeviceConfigDingdongStep2Binding
import com.arcsoft.privarex.databinding.FragAddDeviceForceDestroyAlertBinding
import com.arcsoft.privarex.databinding.FragAddDeviceFreeServicesBinding
import com.arcsoft.privarex.databinding.FragAddDevicePerformanceModeBinding
import com.arcsoft.privarex.databinding.FragAddDevicePreInstallationBinding
import com.arcsoft.privarex.map.OfflineMapTest
import com.privarex.devicecomponents.DeviceManager
import com.privarex.map.offline.OfflineMapDownloadManager
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.api.model.FreeServiceBean
import com.v2.clhttpclient.proxy.ApiProxy
import com.v2.clhttpclient.store.CloudStore
import com.v2.settings.bean.DvcPerfmode
import com.v2.settings.bean.ForceDestroyAlert
import com.v2.settings.bean.SettingProfile
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/**
 * The end of the add-device flow: the progress step waits until the scanned camera is bound to
 * the account and the cloud tells that it joined, then the result step names it and hands on to
 * the steps that follow (free services, a doorbell's force-destroy alert and power mode).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ScanPollClock::class])
class DeviceAddResultStepsTest {

    /**
     * The same instance the cloud calls read. Every read and write here is synchronized on it.
     */
    private val store = CloudStore.get()
    private var screen: ActivityController<AddDeviceActivity>? = null

    @Before
    fun processStart() = StartApp.processStart()

    /**
     * Destroys the activity and idles the looper first, so its teardown work runs before
     * DeviceManager and the account are cleared.
     */
    @After
    fun leaveTheScreen() {
        screen?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idle()
        DeviceManager.getInstance().clear()
        CloudManager.getInstance().logout()
        AppSetting.isForAppStore = false
        synchronized(store) {
            // Every MAC used by the tests below is listed here. A test with a new MAC must add it,
            // or its store entries stay for later tests.
            listOf("a1b2c3d4e5f7", "a1b2c3d4e5f8", "a1b2c3d4e5f9", "d0be11d0be11").map(ApiProxy::deviceIdOfMac).forEach {
                store.data().devices.remove(it)
                store.data().freeServices.remove(it)
                store.data().settings.remove(it)
            }
            store.save()
        }
    }

    private fun openAddDevice(): AddDeviceActivity {
        CloudManager.getInstance().accountInfo.token = "short" // for the cloud calls that take the token
        return openAddDeviceScreen().also { screen = it }.get()
    }

    /**
     * Waits (30 s at most) until [done]. With [clockRuns] the main thread's clock runs on with the
     * real one, as on a phone: the result step's taps go on after delays on that clock, which start
     * only once the tap's work on another thread is back.
     */
    private fun waitFor(clockRuns: Boolean = false, done: () -> Boolean) {
        // The 30 s limit is real time. Without clockRuns, idle runs only work that is already due,
        // so delayed posts stay queued.
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) {
            // idleFor moves the main looper's clock 50 ms per pass, about the same as the 50 ms
            // real sleep, so delays on that clock run out as they would on a phone.
            if (clockRuns) shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS) else shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        // One last idle, even after a timeout, so work queued by the final check runs before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The cloud's message that a device joined the account (the stand-in cloud sends no pushes). */
    private fun cloudTellsDeviceAdded(mac: String) {
        DeviceManager.getInstance().listener.addDevice(ApiProxy.deviceIdOfMac(mac))
    }

    /**
     * Scans a wired camera's code; once the cloud has bound it (and [beforeMessage] has run), the
     * cloud's message that it joined the account ends the progress on the result step.
     */
    private fun addWiredCamera(activity: AddDeviceActivity, mac: String, beforeMessage: () -> Unit = {}): DeviceAddResultFrag {
        val deviceId = ApiProxy.deviceIdOfMac(mac)
        scanWiredCamera(activity, mac)
        // The bind is seen in the store before any message is sent, so the progress step must
        // still be showing (asserted next).
        waitFor { synchronized(store) { store.data().devices[deviceId]?.owner } != null }
        assertTrue(activity.mCurrentFragment is DeviceAddProgressFrag)
        // The hook runs while the progress step still waits, before the message moves the flow on
        // to the result step.
        beforeMessage()
        cloudTellsDeviceAdded(mac)
        waitFor { activity.mCurrentFragment is DeviceAddResultFrag }
        return activity.mCurrentFragment as DeviceAddResultFrag
    }

    @Test
    fun anAddedCameraIsNamedAndShowsInTheDeviceList() {
        val activity = openAddDevice()
        val result = addWiredCamera(activity, "a1b2c3d4e5f7")
        val binding = result.binding as FragAddDeviceResultBinding
        assertEquals(View.VISIBLE, binding.addDeviceSuccess.visibility)

        (result.nameBinding as FragAddDeviceResultNameBinding).etInputDeviceName.setText("Hall")
        binding.btnStartTrail.performClick()
        val deviceId = ApiProxy.deviceIdOfMac("a1b2c3d4e5f7")
        // First the rename must reach the store. Then the activity finishes only after delays on
        // the looper clock, which needs clockRuns.
        waitFor { synchronized(store) { store.data().devices[deviceId]?.devicename } == "Hall" }
        waitFor(clockRuns = true) { activity.isFinishing }
        assertTrue(activity.isFinishing)
        // DeviceManager's cached camera must carry the new name as well as the store.
        assertEquals("Hall", DeviceManager.getInstance().getCameraInfo(deviceId, -1)?.name)
    }

    @Test
    fun withoutTheCloudsMessageTheProgressFindsTheBoundCameraInTheCloudsDeviceList() {
        val activity = openAddDevice()
        scanWiredCamera(activity, "a1b2c3d4e5f9")
        waitFor { activity.mCurrentFragment is DeviceAddResultFrag }
        val result = activity.mCurrentFragment as DeviceAddResultFrag
        assertEquals(View.VISIBLE, (result.binding as FragAddDeviceResultBinding).addDeviceSuccess.visibility)
        assertTrue(DeviceManager.getInstance().getCameraInfo(ApiProxy.deviceIdOfMac("a1b2c3d4e5f9"), -1) != null)
    }

    @Test
    fun addingACameraKeepsTheDownloadedOfflineMaps() {
        // Uses OfflineMapTest's own setup to fill the offline catalogue before the screen opens.
        OfflineMapTest().catalogue() // Shanghai's map was downloaded before
        val activity = openAddDevice()
        addWiredCamera(activity, "a1b2c3d4e5f7") { deviceListRefreshed(ApiProxy.deviceIdOfMac("a1b2c3d4e5f7")) }
        // The same city must still count as downloaded after the device list was refreshed during
        // the add.
        assertTrue(OfflineMapDownloadManager.getCity(132)!!.isDownloaded)
    }

    /** The device list, refreshed while the camera joined, holds it (and its settings). */
    private fun deviceListRefreshed(deviceId: String) {
        // Reloads DeviceManager from the server source and waits for the camera to appear. It then
        // loads the camera's settings on the test thread with runBlocking.
        DeviceManager.getInstance().updateSource(DeviceManager.DataSourceType.TYPE_SERVER, "", 0)
        waitFor { DeviceManager.getInstance().getCameraInfo(deviceId, -1) != null }
        runBlocking { SaveSettingTaskEx.getCurrentSettingV2(deviceId) }
    }

    @Test
    fun aCameraWithAFreeServiceGoesOnToTheOffer() {
        val deviceId = ApiProxy.deviceIdOfMac("a1b2c3d4e5f8")
        synchronized(store) {
            // Written before the screen opens: one allowed service of type 1 for 7 days, so the
            // offer list must hold exactly one row.
            store.data().freeServices[deviceId] = listOf(FreeServiceBean().apply { serviceType = 1; allow = true; days = 7 })
            store.save()
        }
        val activity = openAddDevice()
        val result = addWiredCamera(activity, "a1b2c3d4e5f8") { deviceListRefreshed(deviceId) }
        val binding = result.binding as FragAddDeviceResultBinding
        // The tap comes only after the button's label has changed to common_next.
        waitFor { binding.btnStartTrail.text == result.getString(R.string.common_next) }

        binding.btnStartTrail.performClick()
        waitFor(clockRuns = true) { activity.mCurrentFragment is DeviceAddFreeServicesFrag }
        val offer = activity.mCurrentFragment as DeviceAddFreeServicesFrag
        waitFor { (offer.binding as FragAddDeviceFreeServicesBinding).recycler.adapter?.itemCount == 1 }
        assertEquals(1, (offer.binding as FragAddDeviceFreeServicesBinding).recycler.adapter?.itemCount)
    }

    @Test
    fun aDoorbellGoesThroughTheForceDestroyAndPowerModeSteps() {
        val deviceId = ApiProxy.deviceIdOfMac("d0be11d0be11")
        synchronized(store) {
            // a doorbell the cloud knows, bound to nobody yet, and the settings it keeps for it
            store.data().devices[deviceId] = DeviceInfo().apply { deviceid = deviceId; macaddress = "d0be11d0be11"; devicetype = "doorbell" }
            store.data().settings[deviceId] = SettingProfile().apply {
                // Stored as Off; one tap on the force-destroy switch later turns it On, which is
                // checked at the end.
                general.forceDestroyAlert = ForceDestroyAlert().apply { support = 1; value = "Off" }
                // Modes 1, 2 and 3 are offered with 1 stored. Picking super power saving must
                // store 3.
                general.dvc_perfmode = DvcPerfmode().apply { support = 1; supportKey = "1|2|3"; value = 1 }
            }
            store.save()
        }
        AppSetting.isForAppStore = true // a build without cloud services: no free-service offer
        val activity = openAddDevice()
        val result = addWiredCamera(activity, "d0be11d0be11") { deviceListRefreshed(deviceId) }
        (result.binding as FragAddDeviceResultBinding).btnStartTrail.performClick()
        // The doorbell's first step after the result is the installation suggestion.
        waitFor(clockRuns = true) { activity.mCurrentFragment is DeviceAddDoorBellInstallSuggestionFrag }
        (activity.mCurrentFragment!!.binding as FragAddDevicePreInstallationBinding).btnNext.performClick()
        // Idling runs the fragment switch the tap posted, before the current fragment is read.
        shadowOf(Looper.getMainLooper()).idle()

        val forceDestroy = activity.mCurrentFragment as DeviceAddForceDestroySettingFrag
        (forceDestroy.binding as FragAddDeviceForceDestroyAlertBinding).switchTurnOnOff.performClick()
        // After one tap the switch's label must read turn_off_force_destroy_alert, since the alert
        // went from Off to On.
        assertEquals(forceDestroy.getString(R.string.turn_off_force_destroy_alert),
            (forceDestroy.binding as FragAddDeviceForceDestroyAlertBinding).switchTurnOnOff.text)
        (forceDestroy.binding as FragAddDeviceForceDestroyAlertBinding).btnNext.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (activity.mCurrentFragment!!.binding as FragAddDeviceConfigDingdongStep1Binding).btnNext.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (activity.mCurrentFragment!!.binding as FragAddDeviceConfigDingdongStep2Binding).btnNext.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val powerMode = (activity.mCurrentFragment as DeviceAddPerformanceModeFrag).binding as FragAddDevicePerformanceModeBinding
        // The stored mode 1 shows as the performance-mode choice being checked.
        assertTrue(powerMode.performanceModeCheck.isChecked)
        powerMode.superPowerSavingMode.performClick()
        powerMode.btnNext.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Next on the power-mode step ends the flow. The camera's cached profile then holds both
        // changes.
        assertTrue(activity.isFinishing)
        val general = DeviceManager.getInstance().getCameraInfo(deviceId, -1)!!.settingProfile!!.general
        assertEquals("On", general.forceDestroyAlert.value)
        assertEquals(3, general.dvc_perfmode.value)
    }
}
