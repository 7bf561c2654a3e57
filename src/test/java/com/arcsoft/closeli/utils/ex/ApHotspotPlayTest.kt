/*
 * Drives the hot-spot play path on a simulated phone. Shadow Wi-Fi and connectivity services set
 * the network state, the add-device screen's presenter pairs a camera, and the camera's play call
 * then runs while the main looper is pumped. The await helper and the polling loop turn
 * callback-driven work into blocking steps, each limited to 30 seconds. Both tests write to the
 * process-wide AP device list, so each test deletes its camera before it ends.
 */
package com.arcsoft.closeli.utils.ex

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Looper
import android.provider.Settings
import com.arcsoft.closeli.adddevicenative.AddDeviceActivity
import com.arcsoft.closeli.aplink.APDevicesManager
import com.arcsoft.closeli.dhmain2.devicelist.model.DeviceItemCameraAP
import com.blankj.utilcode.util.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

/**
 * Playing a camera paired over its hot spot: with the phone on that hot spot, the camera signs the
 * kept account in again and its AP live page opens with the new session key, titled by the name
 * the camera gave.
 */
@RunWith(RobolectricTestRunner::class)
class ApHotspotPlayTest {

    /**
     * Calls start with a callback that records its argument, then idles the main looper every 20
     * ms until the callback fires or 30 s pass. NONE is used as the sentinel instead of null, so a
     * callback that delivers null still ends the wait. On timeout the sentinel itself is returned,
     * and a caller expecting a concrete type then fails with a cast error.
     */
    private fun <T> await(start: ((T) -> Unit) -> Unit): T {
        var value: Any? = NONE
        start { value = it }
        val end = System.currentTimeMillis() + 30_000
        while (value === NONE && System.currentTimeMillis() < end) {
            // Under Robolectric, posted callbacks run only when the paused main looper is idled,
            // so without this the result would never arrive.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        @Suppress("UNCHECKED_CAST")
        return value as T
    }

    @Test
    fun aPairedHotSpotCameraOpensItsApLivePage() {
        val app = RuntimeEnvironment.getApplication()
        // As the library's own start-up provider does in the app: its helpers read this Application.
        Utils.init(app)
        // Location permission is granted because Android exposes the connected SSID only with it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        @Suppress("DEPRECATION")
        shadowOf(wifi).setConnectionInfo(WifiInfo.Builder().setSsid("Cloud_A1B2C3D4E5F6".toByteArray()).build())
        val activity = Robolectric.buildActivity(AddDeviceActivity::class.java,
            Intent().putExtra(AddDeviceActivity.EXTRA_AP_LINK, true)).setup().get()
        val presenter = activity.mAPPresenter!!
        // The search result itself is ignored; waiting only ensures the search has finished before
        // verification.
        await<Any?> { done -> presenter.searchDevice { done(it) } }
        // Verification must report true.
        assertTrue(await { done -> presenter.verifyDeviceAccount("ann", "pw1") { done(it) } })
        val paired = presenter.mAPScanResult!!
        // Puts the paired camera in the shared list; the later lookup by srcId reads the key that
        // play stores there.
        APDevicesManager.getInstance().updateAPInfo(paired)
        // Kept so the key handed to the live page can be compared against it.
        val pairingKey = paired.apKey3
        // Drops starts recorded during setup, so the first start peeked later is the one play
        // opens.
        shadowOf(app).clearNextStartedActivities()
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // An active, connected Wi-Fi network, so play sees the phone as online over Wi-Fi.
        @Suppress("DEPRECATION")
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))

        paired.connectAPHotspotAndPlay(activity, true)
        val end = System.currentTimeMillis() + 30_000
        // Polls the same way await does, ending once any activity start is recorded.
        while (shadowOf(app).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val started = shadowOf(app).peekNextStartedActivity()

        assertNotNull("the AP live page did not open", started)
        assertEquals("com.arcsoft.closeli.dhlive.LivePreviewActivity", started!!.component!!.className)
        val key3 = started.getStringExtra(".AP_KEY3")
        // The live page gets a new key, not the pairing one, and the same key is written back to
        // the list entry.
        assertNotEquals(pairingKey, key3)
        assertEquals(key3, APDevicesManager.getInstance().findDevice(paired.srcId)!!.apKey3)
        assertTrue(started.getBooleanExtra(".useRemoteDeviceName", false))
        activity.finish()
        APDevicesManager.getInstance().delete(paired.srcId) // the list outlives the test's app in the sandbox
    }

    @Test
    fun withWifiOffTheSettingsOpenAndTheHotSpotIsNotAskedFor() {
        val app = RuntimeEnvironment.getApplication()
        Utils.init(app)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        @Suppress("DEPRECATION")
        (app.getSystemService(Context.WIFI_SERVICE) as WifiManager).isWifiEnabled = false
        // A camera entry built directly, with no pairing step.
        val camera = DeviceItemCameraAP().apply { srcId = "xxxxS_c0c1c2c3c4c5"; ssid = "Cloud_C0C1C2C3C4C5" }
        APDevicesManager.getInstance().updateAPInfo(camera)
        val activity = Robolectric.buildActivity(AddDeviceActivity::class.java,
            Intent().putExtra(AddDeviceActivity.EXTRA_AP_LINK, true)).setup().get()
        val connectivity = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // Snapshot of the registered network callbacks; equal sets after play show that no network
        // request was added.
        val requests = connectivity.networkCallbacks.toSet()

        camera.connectAPHotspotAndPlay(activity, true)
        // A single idle is enough here because the settings start needs no background work.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        assertEquals(requests, connectivity.networkCallbacks.toSet())
        activity.finish()
        APDevicesManager.getInstance().delete(camera.srcId)
    }

    private companion object {
        /**
         * Identity-compared marker meaning no value has arrived yet.
         */
        val NONE = Any()
    }
}
