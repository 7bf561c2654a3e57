package com.arcsoft.closeli.adddevice

import android.app.Activity
import android.content.Intent
import android.os.Looper
import app.cloud.CloudManager
import com.arcsoft.closeli.adddevice.utils.CheckIdManager
import com.arcsoft.closeli.adddevicenative.AddDeviceActivity
import com.arcsoft.closeli.adddevicenative.fragments.DeviceAddProgressFrag
import com.arcsoft.closeli.adddevicenative.fragments.DeviceAddResultFrag
import com.arcsoft.closeli.adddevicenative.model.CheckResultInfo
import com.arcsoft.closeli.utils.JsonEncoder
import com.arcsoft.closeli.adddevicenative.fragments.DeviceTypeListFrag
import com.v2.clhttpclient.proxy.ApiProxy
import com.v2.clhttpclient.store.CloudStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The add-device screen opens on the device types; the scanner's answer for a wired camera (its
 * MAC) binds the camera to the signed-in account in the cloud while the progress step shows, and a
 * camera that another account holds ends on the result with that account, masked; a camera that
 * reads the set-up code the QR step shows joins the account.
 */
@RunWith(RobolectricTestRunner::class)
class AddDeviceFlowTest {

    private val store = CloudStore.get()
    private var screen: ActivityController<AddDeviceActivity>? = null

    @After
    fun leaveTheScreen() {
        screen?.pause()?.stop()?.destroy()
    }

    private fun openAddDevice(): AddDeviceActivity {
        val activity = openAddDeviceScreen().also { screen = it }.get()
        assertTrue(activity.mCurrentFragment is DeviceTypeListFrag)
        return activity
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aScannedWiredCameraIsBoundToTheAccount() {
        val activity = openAddDevice()
        scanWiredCamera(activity, "a1b2c3d4e5f6")

        val deviceId = ApiProxy.deviceIdOfMac("a1b2c3d4e5f6")
        waitFor { synchronized(store) { store.data().devices[deviceId]?.owner } != null }
        assertEquals("ann@example.com", synchronized(store) { store.data().devices[deviceId]?.owner })
        assertTrue(activity.mCurrentFragment is DeviceAddProgressFrag)
    }

    @Test
    fun aCameraOfAnotherAccountEndsOnTheResultWithThatAccountMasked() {
        val activity = openAddDevice()
        val deviceId = ApiProxy.deviceIdOfMac("0a0b0c0d0e0f")
        synchronized(store) {
            store.data().devices[deviceId] = com.v2.clhttpclient.api.model.DeviceInfo().apply {
                deviceid = deviceId
                macaddress = "0a0b0c0d0e0f"
                owner = "bob@example.com"
            }
            store.save()
        }
        scanWiredCamera(activity, "0a0b0c0d0e0f")

        waitFor { activity.mCurrentFragment is DeviceAddResultFrag }
        val result = JsonEncoder.fromJson(activity.mCurrentFragment!!.arguments?.getString("resultInfo"), CheckResultInfo::class.java)!!
        assertEquals(2, result.code)
        assertEquals("b***b@example.com", result.bindeAccount)
        assertEquals("bob@example.com", synchronized(store) { store.data().devices[deviceId]?.owner })
    }

    @Test
    fun aCameraReadingTheShownSetUpCodeJoinsTheAccount() {
        val activity = openAddDevice()
        val wifi = activity.applicationContext.getSystemService(android.content.Context.WIFI_SERVICE) as android.net.wifi.WifiManager
        shadowOf(wifi).setScanResults(listOf(android.net.wifi.ScanResult().apply { @Suppress("DEPRECATION") SSID = "Home" }))
        val presenter = activity.mPresenter!!
        presenter.updateCurrentWifiInfo("Home", "home-pass", false)
        var codes: List<String>? = null
        presenter.getQrcodeStringList { codes = it }
        waitFor { codes != null }

        // What the QR step shows, read by the camera in front of the phone.
        val text = android.net.Uri.decode(android.net.Uri.decode(codes!!.single()))
        val read = java.util.concurrent.Executors.newSingleThreadExecutor().submit<Int> {
            com.v2.clsdk.ap.SetupCodeDevice("c0ffee123456").readSetupCode(text)
        }
        assertEquals(0, read.get(10, TimeUnit.SECONDS))
        assertEquals("ann@example.com",
            synchronized(store) { store.data().devices[ApiProxy.deviceIdOfMac("c0ffee123456")]?.owner })
    }

    companion object {
        /** Signs ann in, with the check id the cloud gave her, and opens the add-device screen. */
        fun openAddDeviceScreen(): ActivityController<AddDeviceActivity> {
            val store = CloudStore.get()
            synchronized(store) {
                store.data().accounts["ann@example.com"] = CloudStore.Account().apply {
                    account = "ann@example.com"; password = "secret1"; token = "short"
                }
                store.save()
            }
            CloudManager.getInstance().accountInfo.apply {
                account = "ann@example.com"; password = "secret1"; shortToken = "short"
            }
            val gotCheckId = CountDownLatch(1)
            CheckIdManager.getInstance().getCheckId { gotCheckId.countDown() }
            assertTrue(gotCheckId.await(10, TimeUnit.SECONDS))
            return Robolectric.buildActivity(AddDeviceActivity::class.java).setup()
                .also { shadowOf(Looper.getMainLooper()).idle() }
        }

        /**
         * The scanner answers the wired camera's code. The cloud answers the bind that this starts
         * as over a network, once the progress step shows: the stand-in answers at once, and on a
         * slow machine its answer (the camera's other account) came before the step listened for
         * it and was dropped, so its worker is held until then.
         */
        fun scanWiredCamera(activity: AddDeviceActivity, mac: String) {
            activity.mPresenter!!.qrcodeScan("wire", ignore = true)
            val scan = shadowOf(activity).nextStartedActivityForResult
            val progressShown = CountDownLatch(1)
            ApiProxy.getInstance().call({ progressShown.await(10, TimeUnit.SECONDS) }) { null }
            shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("codedContent", mac))
            shadowOf(Looper.getMainLooper()).idle()
            progressShown.countDown()
        }
    }
}
