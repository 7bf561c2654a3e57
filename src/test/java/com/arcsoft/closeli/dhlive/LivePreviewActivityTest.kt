/*
 * Opens a device's live page the way a card of the device list does. The test puts an account and
 * one device in the CloudStore, loads the camera infos with DeviceManager.getCameraInfosFromServer
 * and saves them. It then calls goToPlay from a bare host activity. The intent that call started
 * is launched through StartApp, and the page must stay open with the device's name as its title.
 */
package com.arcsoft.closeli.dhlive

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import app.cloud.CloudManager
import com.arcsoft.closeli.R
import com.arcsoft.closeli.StartApp
import com.arcsoft.closeli.utils.ex.goToPlay
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.store.CloudStore
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A device of the account opens its live view, as a card of the device list opens it (goToPlay). */
@RunWith(RobolectricTestRunner::class)
class LivePreviewActivityTest {

    /** Closes the live page too: left open, its function tab kept collecting device changes in the tests after it. */
    @After
    fun signOut() = LiveFromCard.close()

    @Test
    fun aDeviceOfTheAccountOpensItsLiveView() {
        val store = CloudStore.get()
        // The store is changed and saved under its own lock, as the other tests here do.
        synchronized(store) {
            store.data().accounts["ann"] = CloudStore.Account().apply { account = "ann"; token = "t-ann" }
            store.data().devices["cam-1"] = DeviceInfo().apply { deviceid = "cam-1"; channelno = 0; devicename = "Front door"; owner = "ann" }
            store.save()
        }
        // The session token matches the stored account's token, so the server call answers for
        // ann, who owns cam-1.
        CloudManager.getInstance().accountInfo.token = "t-ann"
        // The device load answers through a callback; the latch waits up to five seconds for it,
        // and the test fails if it never comes.
        val done = CountDownLatch(1)
        var devices: List<CameraInfo> = emptyList()
        DeviceManager.getInstance().getCameraInfosFromServer { devices = it; done.countDown() }
        assertTrue(done.await(5, TimeUnit.SECONDS))
        devices.forEach { DeviceManager.getInstance().saveCameraInfo(it) }

        // A plain Activity is enough as host: goToPlay is only checked for the activity it starts,
        // read from the host's shadow.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        devices.single().goToPlay(host)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(LivePreviewActivity::class.java.name, intent.component?.className)

        val live = StartApp.launch(intent)
        shadowOf(Looper.getMainLooper()).idle()
        // A page that finished right away would fail here, even with its title set.
        assertFalse(live.isFinishing)
        assertEquals("Front door", live.findViewById<TextView>(R.id.txt_title_name).text.toString())
    }
}
