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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The hot-spot device list shows the cameras added over their own Wi-Fi; tapping one while the
 * phone is on its hot spot signs in with the stored account and opens its live view.
 */
@RunWith(RobolectricTestRunner::class)
class APDeviceListTest {

    private val camera = DeviceItemCameraAP().apply {
        srcId = "xxxxS_0a0b0c0d0e0f"
        name = "Garden"
        ssid = "Cloud_0A0B0C0D0E0F"
        account = "ann"
        pwd = "pw1"
    }

    @After
    fun forget() {
        APDevicesManager.getInstance().delete(camera.srcId)
    }

    @Test
    fun aStoredCameraShowsAndOpensItsLiveView() {
        APDevicesManager.getInstance().updateAPInfo(camera)
        val app = RuntimeEnvironment.getApplication()
        val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        @Suppress("DEPRECATION")
        shadowOf(wifi).setConnectionInfo(WifiInfo.Builder().setSsid(camera.ssid.toByteArray()).build())
        val activity = Robolectric.buildActivity(APDeviceListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.list_view)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val row = list.getChildAt(0)
        assertEquals("Garden", row.findViewById<TextView>(R.id.tv_device_name).text.toString())

        row.performClick()
        var live: Intent? = null
        val end = System.currentTimeMillis() + 10_000
        while (live == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            live = shadowOf(activity).nextStartedActivity
            Thread.sleep(20)
        }
        assertNotNull("no live view opened", live)
        assertEquals("com.arcsoft.closeli.dhlive.LivePreviewActivity", live!!.component!!.className)
        assertEquals(camera.srcId, live.getStringExtra(".src"))
        assertNotNull(APDevicesManager.getInstance().findDevice(camera.srcId)!!.apKey3)
    }
}
