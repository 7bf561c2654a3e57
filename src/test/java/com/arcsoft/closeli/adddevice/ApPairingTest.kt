/*
 * Builds AddDeviceActivity under Robolectric while the shadow Wi-Fi reports a hot-spot SSID. It
 * then drives either the AP presenter's callback methods or the set-account fragment's views.
 * Callback answers are collected by await, which pumps the main looper until a value comes. The
 * NONE sentinel lets a null answer still count as an answer. The battery test marks its MAC as low
 * power in ApLinkClient before the screen opens.
 */
package com.arcsoft.closeli.adddevice

import android.content.Context
import android.content.Intent
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import apclient.ApLinkClient
import com.arcsoft.closeli.StartApp
import com.arcsoft.closeli.adddevicenative.AddDeviceActivity
import com.arcsoft.closeli.utils.JumpUitl
import com.arcsoft.closeli.dhmain2.devicelist.model.DeviceItemCameraAP
import com.arcsoft.privarex.aplink.fragments.APDeviceAddSetAccount
import com.arcsoft.privarex.aplink.fragments.APDeviceAddSuccess
import com.arcsoft.privarex.databinding.FragApAddDeviceDeviceAccountBinding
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
 * account that signs in is the only one the camera takes afterwards; a battery camera takes only
 * its hot-spot password.
 */
@RunWith(RobolectricTestRunner::class)
class ApPairingTest {

    /**
     * Starts the call with a setter callback and polls for up to 30 s of real time, idling the
     * main looper every 20 ms. NONE rather than null marks "no answer yet", because searchDevice
     * may legitimately answer null.
     */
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
        // The hex part of this SSID must come back from searchDevice as the camera's MAC in lower
        // case, as asserted below.
        @Suppress("DEPRECATION")
        shadowOf(wifi).setConnectionInfo(WifiInfo.Builder().setSsid("Cloud_A1B2C3D4E5F6".toByteArray()).build())
        val activity = Robolectric.buildActivity(AddDeviceActivity::class.java,
            Intent().putExtra(AddDeviceActivity.EXTRA_AP_LINK, true)).setup().get()
        val presenter = activity.mAPPresenter!!

        val camera = await<DeviceItemCameraAP?> { done -> presenter.searchDevice { done(it) } }
        assertEquals("a1b2c3d4e5f6", camera!!.macAddress)

        // The same presenter is asked twice: the short password must be refused and the longer one
        // accepted.
        assertFalse(await { done -> presenter.setDeviceWifiPassword("short") { done(it) } })
        assertTrue(await { done -> presenter.setDeviceWifiPassword("long enough") { done(it) } })

        // The first account is accepted and kept in mAPScanResult. A different account asked
        // afterwards must be refused.
        assertTrue(await { done -> presenter.verifyDeviceAccount("ann", "pw1") { done(it) } })
        assertEquals("ann", presenter.mAPScanResult!!.account)
        assertFalse(await { done -> presenter.verifyDeviceAccount("bob", "pw2") { done(it) } })
        activity.finish()
    }

    @Test
    fun aBatteryCameraOfTheHotSpotTakesItsPasswordAndIsAdded() {
        // Marked before the activity is built, so the camera is already low power when the screen
        // first looks at it.
        ApLinkClient.getInstance().setLowPower("b0b1b2b3b4b5")
        val wifi = RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE) as WifiManager
        @Suppress("DEPRECATION")
        shadowOf(wifi).setConnectionInfo(WifiInfo.Builder().setSsid("Cloud_B0B1B2B3B4B5".toByteArray()).build())
        // as the hot-spot list opens it for a camera whose Wi-Fi is not set yet
        val activity = Robolectric.buildActivity(AddDeviceActivity::class.java,
            JumpUitl.createApSetPwdIntent(RuntimeEnvironment.getApplication(), "xxxxS_b0b1b2b3b4b5")).setup().get()
        // The set-account step is reached from the intent alone, with no search; idleUntil waits
        // for that fragment.
        StartApp.idleUntil { activity.mCurrentFragment is APDeviceAddSetAccount }
        val binding = (activity.mCurrentFragment as APDeviceAddSetAccount).binding as FragApAddDeviceDeviceAccountBinding
        // For this camera the account field is hidden and only the password is asked for.
        assertEquals(View.GONE, binding.inputAccount.visibility)

        // Long enough to pass the length check that refused "short" in the first test.
        binding.inputPassword.setText("long enough")
        binding.btnNext.performClick()
        StartApp.idleUntil { activity.mCurrentFragment is APDeviceAddSuccess }
        assertTrue(activity.mCurrentFragment is APDeviceAddSuccess)
        activity.finish()
    }

    private companion object {
        /**
         * A unique object compared by identity in await, so no real answer can equal it.
         */
        val NONE = Any()
    }
}
