package com.arcsoft.closeli.adddevice

import android.content.Context
import android.content.Intent
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Looper
import com.arcsoft.closeli.adddevicenative.AddDeviceActivity
import com.arcsoft.closeli.dhmain2.devicelist.model.DeviceItemCameraAP
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Hot-spot pairing through the add-device screen's AP presenter: with the phone on a camera's hot
 * spot the search finds that camera, its hot-spot password must be long enough, and the first
 * account that signs in is the only one the camera takes afterwards.
 */
@RunWith(RobolectricTestRunner::class)
class ApPairingTest {

    private fun <T> await(start: ((T) -> Unit) -> Unit): T {
        var value: Any? = NONE
        start { value = it }
        val end = System.currentTimeMillis() + 30_000
        while (value === NONE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue("no answer from the camera", value !== NONE)
        @Suppress("UNCHECKED_CAST")
        return value as T
    }

    @Test
    fun theCameraOfTheHotSpotPairsWithTheFirstAccount() {
        val wifi = RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE) as WifiManager
        @Suppress("DEPRECATION")
        shadowOf(wifi).setConnectionInfo(WifiInfo.Builder().setSsid("Cloud_A1B2C3D4E5F6".toByteArray()).build())
        val activity = Robolectric.buildActivity(AddDeviceActivity::class.java,
            Intent().putExtra(AddDeviceActivity.EXTRA_AP_LINK, true)).setup().get()
        val presenter = activity.mAPPresenter!!

        val camera = await<DeviceItemCameraAP?> { done -> presenter.searchDevice { done(it) } }
        assertEquals("a1b2c3d4e5f6", camera!!.macAddress)

        assertFalse(await { done -> presenter.setDeviceWifiPassword("short") { done(it) } })
        assertTrue(await { done -> presenter.setDeviceWifiPassword("long enough") { done(it) } })

        assertTrue(await { done -> presenter.verifyDeviceAccount("ann", "pw1") { done(it) } })
        assertEquals("ann", presenter.mAPScanResult!!.account)
        assertFalse(await { done -> presenter.verifyDeviceAccount("bob", "pw2") { done(it) } })
        activity.finish()
    }

    private companion object {
        val NONE = Any()
    }
}
