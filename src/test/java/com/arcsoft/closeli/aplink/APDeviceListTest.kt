/*
 * Drives the hot-spot device list screen under Robolectric. Each test stores a camera in the
 * singleton APDevicesManager and builds APDeviceListActivity. It then measures and lays out the
 * RecyclerView by hand so that rows exist, clicks, and pumps the main looper until the expected
 * activity or dialog appears. The two tests that tap a row first set the phone's Wi-Fi connection
 * to the camera's ssid, before the activity is built. Because the manager outlives each test, the
 * @After hook deletes the shared camera, and the third test deletes its own camera itself.
 */
package com.arcsoft.closeli.aplink

import android.content.Context
import android.content.Intent
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.arcsoft.closeli.R
import com.arcsoft.closeli.dhmain2.devicelist.model.DeviceItemCameraAP
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import apclient.ApLinkClient
import com.v2.clsdk.apdevice.model.CLXApGetDeviceInfoResult
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The hot-spot device list shows the cameras added over their own Wi-Fi; tapping one while the
 * phone is on its hot spot signs in with the stored account and opens its live view, and a camera
 * that refuses the account offers to add it again; its "more" menu removes it.
 */
@RunWith(RobolectricTestRunner::class)
class APDeviceListTest {

    /**
     * Camera shared by the first two tests. srcId is the key the manager stores, finds and deletes
     * it by, and ssid is the network the first test reports the phone as joined to.
     */
    private val camera = DeviceItemCameraAP().apply {
        srcId = "xxxxS_0a0b0c0d0e0f"
        name = "Garden"
        ssid = "Cloud_0A0B0C0D0E0F"
        account = "ann"
        pwd = "pw1"
    }

    @After
    fun forget() {
        // Runs after every test so the singleton manager does not carry this camera into the next
        // one. The third test's camera has another srcId and is not removed here.
        APDevicesManager.getInstance().delete(camera.srcId)
    }

    @Test
    fun aStoredCameraShowsAndOpensItsLiveView() {
        // The camera has to be in the manager before the activity is built, because the list is
        // filled during setup().
        APDevicesManager.getInstance().updateAPInfo(camera)
        val app = RuntimeEnvironment.getApplication()
        val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        @Suppress("DEPRECATION")
        shadowOf(wifi).setConnectionInfo(WifiInfo.Builder().setSsid(camera.ssid.toByteArray()).build())
        val activity = Robolectric.buildActivity(APDeviceListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.list_view)
        // A RecyclerView creates no row views until it is measured and laid out. A 1080×1920
        // layout leaves room for the first row, so getChildAt(0) is the stored camera.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val row = list.getChildAt(0)
        assertEquals("Garden", row.findViewById<TextView>(R.id.tv_device_name).text.toString())

        row.performClick()
        var live: Intent? = null
        val end = System.currentTimeMillis() + 30_000
        // Polls every 20 ms for up to 30 s. idle() runs posted main-thread work, and
        // nextStartedActivity pops the oldest recorded intent, so the loop ends at the first
        // activity started after the click.
        while (live == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            live = shadowOf(activity).nextStartedActivity
            Thread.sleep(20)
        }
        assertNotNull("no live view opened", live)
        assertEquals("com.arcsoft.closeli.dhlive.LivePreviewActivity", live!!.component!!.className)
        // The live view receives the camera through the ".src" extra, which must carry the same
        // srcId.
        assertEquals(camera.srcId, live.getStringExtra(".src"))
        // Reads the manager's entry rather than the intent: the sign-in must have left apKey3 set
        // on the stored device.
        assertNotNull(APDevicesManager.getInstance().findDevice(camera.srcId)!!.apKey3)
    }
    @Test
    fun removingACameraTakesItOffTheListAndThePhone() {
        APDevicesManager.getInstance().updateAPInfo(camera)
        val activity = Robolectric.buildActivity(APDeviceListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.list_view)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        // The row's "more" button opens the action sheet. idle() lets the fragment transaction
        // commit, so the sheet can be found by its tag.
        list.getChildAt(0).findViewById<android.view.View>(R.id.iv_btn_more).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The sheet is looked up by the simple name of its class, used as the fragment tag.
        val sheet = activity.supportFragmentManager.findFragmentByTag(MoreActionSheet::class.java.simpleName) as MoreActionSheet
        val actions = sheet.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        actions.measure(0, 0)
        // The sheet's action list also needs a manual layout before its first row can be clicked.
        actions.layout(0, 0, 1080, 600)
        actions.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // This test expects the removal to go through on the dialog's theme_alert_negative button.
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.theme_alert_negative).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Removal is checked in three places: the manager, the adapter's count and the visible
        // empty layout.
        assertNull(APDevicesManager.getInstance().findDevice(camera.srcId))
        assertEquals(0, list.adapter!!.itemCount)
        assertEquals(android.view.View.VISIBLE, activity.findViewById<TextView>(R.id.lay_empty).visibility)
    }
    @Test
    fun aCameraThatRefusesTheAccountOffersToAddItAgain() {
        // Uses its own srcId and ssid so it does not collide with the shared camera or the @After
        // cleanup.
        val other = DeviceItemCameraAP().apply {
            srcId = "xxxxS_0a0b0c0d0e1f"; name = "Gate"; ssid = "Cloud_0A0B0C0D0E1F"; account = "ann"; pwd = "pw1"
        }
        APDevicesManager.getInstance().updateAPInfo(other)
        val wifi = RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE) as WifiManager
        @Suppress("DEPRECATION")
        shadowOf(wifi).setConnectionInfo(WifiInfo.Builder().setSsid(other.ssid.toByteArray()).build())
        // the camera already belongs to bob
        val told = CountDownLatch(1)
        var info: CLXApGetDeviceInfoResult? = null
        // getDeviceInfo answers through a callback. The latch waits up to 5 s, and if no answer
        // arrives, info stays null and the info!! below throws.
        ApLinkClient.getInstance().getDeviceInfo("0") { info = it; told.countDown() }
        told.await(5, TimeUnit.SECONDS)
        // Hands bob's credentials to the camera together with the iv2 and key2 just read, before
        // the activity tries the stored account "ann".
        ApLinkClient.getInstance().verify("bob", "pw2", info!!.deviceInfo.iv2, info!!.deviceInfo.key2)

        val activity = Robolectric.buildActivity(APDeviceListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.list_view)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        list.getChildAt(0).performClick()
        val end = System.currentTimeMillis() + 30_000
        var message: TextView? = null
        // getLatestDialog() is null until a dialog has been shown, hence the ?. call. The loop
        // ends once a dialog carrying theme_alert_message exists, or after 30 s.
        while (message == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            message = ShadowDialog.getLatestDialog()?.findViewById(R.id.theme_alert_message)
            Thread.sleep(20)
        }
        // Deleted before the assertions, because @After only removes the shared camera. A failing
        // assertion still leaves the manager without "Gate".
        APDevicesManager.getInstance().delete(other.srcId)
        assertEquals(activity.getString(R.string.ap_play_fail), message!!.text.toString())
        // The refusal dialog's positive button is expected to start AddDeviceActivity.
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.theme_alert_positive).performClick()
        assertEquals(
            "com.arcsoft.closeli.adddevicenative.AddDeviceActivity",
            shadowOf(activity).nextStartedActivity.component!!.className
        )
    }
}
