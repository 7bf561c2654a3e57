/*
 * Opens the hot-spot camera's PIR sensitivity page inside ContentActivity and checks that a choice
 * reaches the stored camera. The camera is built from a device-info result and stored in the
 * singleton APDevicesManager. The page finds it through the ".src" extra. Tapping the option
 * tagged "100" leads to a wait on the camera's pirSensitivity, after which the test checks the
 * manager's entry, the tip text and the option's selected state. The @After hook deletes the
 * camera from the manager.
 */
package com.arcsoft.closeli.aplink

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.arcsoft.closeli.R
import com.arcsoft.closeli.dhmain2.ContentActivity
import com.arcsoft.closeli.dhmain2.devicelist.model.DeviceItemCameraAP
import com.v2.clsdk.apdevice.model.CLXApGetDeviceInfoResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The hot-spot camera's settings page (the live view opens it as page 7): choosing a motion
 * sensitivity sends it to the camera, which keeps the level, and the page shows its tip.
 */
@RunWith(RobolectricTestRunner::class)
class APSettingPirTest {

    /**
     * Built through parseAPLinkCamera with supportPirSensitivity on and no level set. The page
     * opens showing the low-sensitivity tip.
     */
    private val camera = DeviceItemCameraAP().apply {
        parseAPLinkCamera(CLXApGetDeviceInfoResult().apply {
            deviceInfo = CLXApGetDeviceInfoResult.DeviceInfo().apply {
                srcId = "xxxxS_0f0e0d0c0b0a"
                mac = "0f0e0d0c0b0a"
                supportPirSensitivity = true
            }
        })
    }

    @After
    fun forget() {
        APDevicesManager.getInstance().delete(camera.srcId)
    }

    @Test
    fun choosingHighSensitivityIsKeptAndExplained() {
        APDevicesManager.getInstance().updateAPInfo(camera)
        // Fragment type 7 selects the page, and ".src" names the camera it edits.
        val activity = Robolectric.buildActivity(ContentActivity::class.java,
            Intent().putExtra(ContentActivity.EXTRA_FRAGMENT_TYPE, 7).putExtra(".src", camera.srcId)).setup().get()
        val tip = activity.findViewById<TextView>(R.id.txtTip)
        assertEquals(activity.getString(R.string.ap_pir_detection_low_tip), tip.text.toString())

        // The options are children of pir_setting_items, found by their string tags. "100" is the
        // level the test expects to read as high.
        activity.findViewById<LinearLayout>(R.id.pir_setting_items).findViewWithTag<View>("100").performClick()
        val end = System.currentTimeMillis() + 30_000
        // Waits up to 30 s for the test's own camera object to reach 100. The next line checks the
        // manager's entry separately.
        while (camera.pirSensitivity != 100 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(100, APDevicesManager.getInstance().findDevice(camera.srcId)!!.pirSensitivity)
        assertEquals(activity.getString(R.string.ap_pir_detection_high_tip), tip.text.toString())
        assertTrue(activity.findViewById<LinearLayout>(R.id.pir_setting_items).findViewWithTag<View>("100").isSelected)
    }
}
