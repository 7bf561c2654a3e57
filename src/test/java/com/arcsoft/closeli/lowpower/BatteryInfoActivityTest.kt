package com.arcsoft.closeli.lowpower

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.arcsoft.batteryview.BatteryView
import com.arcsoft.closeli.R
import com.blankj.utilcode.util.TimeUtils
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BatteryInfoActivityTest {

    @After
    fun noDevices() = DeviceManager.getInstance().clear()

    private fun open(camera: CameraInfo): BatteryInfoActivity {
        DeviceManager.getInstance().saveCameraInfo(camera)
        val intent = Intent(RuntimeEnvironment.getApplication(), BatteryInfoActivity::class.java).putExtra(".src", camera.srcId)
        return Robolectric.buildActivity(BatteryInfoActivity::class.java, intent).setup().get()
    }

    @Test
    fun theBatteryOfACameraIsShownAndACameraWithoutOneClosesThePage() {
        val cam = CameraInfo().apply { srcId = "cam-1"; isLowPower = true; isOnline = true; batteryPercent = 15; batteryStatus = 1 }
        val page = open(cam)
        val end = System.currentTimeMillis() + 5000
        while (page.findViewById<View>(R.id.group_battery_refreshing).visibility == View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertFalse(page.isFinishing)
        assertEquals(15, page.findViewById<BatteryView>(R.id.battery_view).level)
        assertTrue(page.findViewById<View>(R.id.tv_battery_low).isShown)
        val today = TimeUtils.getSafeDateFormat("yyyy-MM-dd").format(System.currentTimeMillis())
        assertEquals("Last updated: $today", page.findViewById<TextView>(R.id.tv_last_update_time).text.toString())
        assertEquals(View.GONE, page.findViewById<View>(R.id.group_battery_refreshing).visibility)

        assertTrue(open(CameraInfo().apply { srcId = "cam-2"; isOnline = true }).isFinishing)
    }
}
