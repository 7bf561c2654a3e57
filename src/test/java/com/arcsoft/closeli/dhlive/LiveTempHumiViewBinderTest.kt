/*
 * Shows that the temperature and humidity row follows its own camera's readings. A Host activity
 * whose source id matches the camera's hosts an inflated live_temper_and_humidity layout. A
 * LiveTempHumiViewBinder on that layout reports the limits that were crossed to a callback.
 * Readings are pushed through TempHumiTask.notifyDeviceDetectTempHumiChange, and the main looper
 * is idled after each one so the row updates before the assertions.
 */
package com.arcsoft.closeli.dhlive

import android.view.LayoutInflater
import android.view.View
import com.arcsoft.closeli.R
import com.arcsoft.closeli.devicecomponents.CLDeviceBaseActivity
import com.arcsoft.closeli.dhlive.widget.LiveTempHumiViewBinder
import com.arcsoft.closeli.dhlive.widget.LiveTempHumiViewBinder.TemperHumidityNotifyType
import com.arcsoft.closeli.dhmain.task.TempHumiTask
import com.privarex.devicecomponents.CameraInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import android.widget.ImageView

/** The temperature and humidity row of the live view follows the readings of its camera. */
@RunWith(RobolectricTestRunner::class)
class LiveTempHumiViewBinderTest {

    /**
     * The smallest CLDeviceBaseActivity with a source id, temp-cam, the same as the camera's
     * below.
     */
    class Host : CLDeviceBaseActivity() {
        override fun getSrcId(): String = "temp-cam"
    }

    @Test
    fun aReadingOutsideTheLimitsIsMarkedAndAnUnreadableOneHidesTheRow() {
        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        val root = LayoutInflater.from(activity).inflate(R.layout.live_temper_and_humidity, null)
        val camera = CameraInfo().apply {
            srcId = "temp-cam"
            // Limits: 10 to 30 degrees and 20 to 70 percent humidity.
            dvcHighTemp = 30f; dvcLowTemp = 10f; dvcHighHumi = 70f; dvcLowHumi = 20f
        }
        var notified: List<TemperHumidityNotifyType>? = null
        // The binder is not kept; the callback records the last list of crossed limits.
        LiveTempHumiViewBinder(root, camera) { notified = it }
        ShadowLooper.idleMainLooper()

        // Worked case: 31.5 is above the high limit of 30, so the temperature icon takes level 1.
        // 15 is below the low limit of 20, so the humidity icon takes level 2.
        TempHumiTask.notifyDeviceDetectTempHumiChange("temp-cam", """{"curtemper":31.5,"curhumidity":15}""")
        ShadowLooper.idleMainLooper()
        val temperature = root.findViewById<ImageView>(R.id.tv_temperature)
        val humidity = root.findViewById<ImageView>(R.id.tv_humidity)
        // Humidity is checked first; above the high limit is level 1, below the low one level 2.
        assertEquals(listOf(TemperHumidityNotifyType.LowHumidity, TemperHumidityNotifyType.HighTemper), notified)
        assertEquals(View.VISIBLE, temperature.visibility)
        assertEquals(1, temperature.drawable.level)
        assertEquals(2, humidity.drawable.level)

        // Another camera's reading doesn't reach this row.
        TempHumiTask.notifyDeviceDetectTempHumiChange("other-cam", """{"curtemper":20,"curhumidity":50}""")
        ShadowLooper.idleMainLooper()
        // Still level 1: the reading for other-cam left this row unchanged.
        assertEquals(1, temperature.drawable.level)

        // A reading that is not JSON hides both the temperature and the humidity icons.
        TempHumiTask.notifyDeviceDetectTempHumiChange("temp-cam", "not json")
        ShadowLooper.idleMainLooper()
        assertEquals(View.GONE, temperature.visibility)
        assertEquals(View.GONE, humidity.visibility)
    }
}
