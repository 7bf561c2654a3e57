/*
 * Cancels an account from the delete-account page in ContentActivity. CloudStore and CloudManager
 * both hold the account "ann" with one camera, and DeviceManager knows the camera. The confirm
 * button stays disabled until the checkbox is ticked. After the click, the test waits for the page
 * to finish, then checks that the stored account and devices are gone and that DHLoginActivity was
 * started.
 */
package com.arcsoft.closeli.fragment

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import app.cloud.CloudManager
import com.arcsoft.closeli.R
import com.arcsoft.closeli.dhmain2.ContentActivity
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.store.CloudStore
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
class CancellationAccountFragmentTest {

    @Test
    fun cancellingTheAccountDeletesItsDevicesAndTheAccountThenSignsOut() {
        val store = CloudStore.get()
        synchronized(store) {
            store.data().accounts["ann"] = CloudStore.Account().apply { account = "ann"; token = "t-ann"; unifiedId = "u-ann" }
            store.data().devices["cam-1"] = DeviceInfo().apply { deviceid = "cam-1"; owner = "ann" }
            store.save()
        }
        CloudManager.getInstance().accountInfo.apply { account = "ann"; token = "t-ann"; unifiedId = "u-ann" }
        // DeviceManager is given its own CameraInfo for cam-1 on channel 0, besides the device
        // record kept in CloudStore.
        DeviceManager.getInstance().saveCameraInfo(CameraInfo().apply { srcId = "cam-1"; channelNo = 0 })

        // the account page's "delete account" entry opens this page (ContentActivity type 16)
        val intent = Intent(RuntimeEnvironment.getApplication(), ContentActivity::class.java).putExtra(".fragmentType", 16)
        val activity = Robolectric.buildActivity(ContentActivity::class.java, intent).setup().get()
        val confirm = activity.findViewById<View>(R.id.btn_confirm)
        assertFalse(confirm.isEnabled)
        activity.findViewById<CheckBox>(R.id.cb_confirm).isChecked = true
        // Ticking the checkbox in code is enough to enable the button, so the page reacts to the
        // checked-state change itself.
        assertTrue(confirm.isEnabled)

        // Advances the main looper two seconds before the click, as MineFragmentTest does to get
        // past its guard against quick double clicks.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        confirm.performClick()
        val end = System.currentTimeMillis() + 30_000
        // Cancellation finishes asynchronously; the loop idles the looper every 20 ms until the
        // page is finishing or 30 seconds pass.
        while (!activity.isFinishing && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(activity.isFinishing)
        // By now the account is gone from the store's accounts, and the next line finds its
        // devices removed too.
        assertFalse(store.data().accounts.containsKey("ann"))
        assertTrue(store.data().devices.isEmpty())
        assertEquals("com.arcsoft.closeli.login.DHLoginActivity", shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
