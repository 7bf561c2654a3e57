/*
 * Drives the digital fence screen end to end for cam-1, which the signed-in account owns and whose
 * setting profile holds one fence as JSON. The test opens the activity, drags one corner on the
 * landscape selection view and taps confirm. It then polls the cloud store until the camera's
 * saved fence setting appears and checks the moved corner. Teardown clears the device manager and
 * logs out.
 */
package com.arcsoft.privarex.device.functions.digitalFence

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.cloud.CloudManager
import com.arcsoft.closeli.R
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.store.CloudStore
import com.v2.settings.bean.SettingProfile
import com.v2.settings.bean.SupportValue
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DigitalFenceActivityTest {
    /**
     * One fence whose points are x,y pairs from 0 to 1: the corners (0.1,0.1), (0.9,0.1),
     * (0.9,0.9) and (0.1,0.9).
     */
    private val fence = """[{"id":0,"name":"720p","part":0,"points":[0.1,0.1,0.9,0.1,0.9,0.9,0.1,0.9]}]"""

    @Before
    fun accountWithFenceCamera() {
        val store = CloudStore.get()
        synchronized(store) {
            store.data().accounts["ann"] = CloudStore.Account().apply { account = "ann"; token = "t-ann" }
            store.data().devices["cam-1"] = DeviceInfo().apply { deviceid = "cam-1"; owner = "ann" }
            store.save()
        }
        CloudManager.getInstance().accountInfo.token = "t-ann"
        DeviceManager.getInstance().saveCameraInfo(CameraInfo().apply {
            srcId = "cam-1"
            // The fence string becomes the value of the profile's dvc_dgtfence setting, which the
            // activity edits and the test later reads back from the store.
            settingProfile = SettingProfile().apply { general.dvc_dgtfence = SupportValue(1, fence) }
        })
    }

    @After
    fun signOut() {
        DeviceManager.getInstance().clear()
        CloudManager.getInstance().logout()
    }

    @Test
    fun aMovedCornerIsSavedOnTheDevice() {
        val intent = Intent(RuntimeEnvironment.getApplication(), DigitalFenceActivity::class.java)
            .putExtra("srcId", "cam-1").putExtra("streamId", "0").putExtra("name", "ipc1")
        val activity = Robolectric.buildActivity(DigitalFenceActivity::class.java, intent).setup().get()
        // The activity starts in portrait, where the portrait selection view is shown.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.selection_portrait).visibility)

        // drag the first corner (0.1, 0.1) to (0.5, 0.3) on the full-screen fence, then confirm
        val land = activity.findViewById<DigitalFenceSelectionView>(R.id.selection_land)
        // The view is laid out by hand at 1000×1000, so the touch at pixel (100,100) hits the
        // corner (0.1, 0.1) and (500,300) maps to (0.5, 0.3).
        land.layout(0, 0, 1000, 1000)
        val t = SystemClock.uptimeMillis()
        land.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 100f, 0))
        land.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 500f, 300f, 0))
        land.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 500f, 300f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)) // past the buttons' double-tap guard
        activity.findViewById<View>(R.id.iv_confirm).performClick()

        var saved: JSONArray? = null
        // The save has not finished when performClick returns, so the loop runs the main looper
        // and rereads the store every 10 ms, for up to 200 passes.
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            // The store is read under its lock, and the saved value is a JSON string.
            saved = synchronized(CloudStore.get()) { CloudStore.get().data().settings["cam-1"]?.general?.dvc_dgtfence?.value }
                ?.let { JSONArray(it as String) }
            if (saved != null) break
            Thread.sleep(10)
        }
        val points = saved!!.getJSONObject(0).getJSONArray("points")
        // The 0.01 tolerance allows for rounding between pixels and fractions.
        assertEquals(0.5, points.getDouble(0), 0.01)
        assertEquals(0.3, points.getDouble(1), 0.01)
    }
}
