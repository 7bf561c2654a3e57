/*
 * Robolectric tests of the video event page opened straight from an intent. One test checks that a
 * camera with a recorded event starts at the event's start time, with the timer showing that time
 * and no play or loading overlay. The other gives a camera a base cloud allowance of 6 playback
 * seconds and no plan. It drives the control bar's seek bar to show that stopping past the
 * allowance brings up the purchase offer, and stopping inside it hides the offer and moves the
 * player. Each test fills the cloud store and the camera registry before building the activity.
 */
package com.arcsoft.closeli.dhmain2.eventmessage.detail

import android.content.Intent
import android.os.Looper
import android.view.View
import app.cloud.CloudManager
import android.widget.SeekBar
import androidx.core.view.children
import com.arcsoft.closeli.servicepackage.ServicePackageManager
import com.arcsoft.closeli.utils.SystemUtils
import android.view.ViewGroup
import com.v2.clhttpclient.api.model.BaseCloudBean
import kotlinx.coroutines.runBlocking
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.api.model.EventInfoV7
import com.v2.clhttpclient.store.CloudStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessageDetailActivityTest {

    @Test
    fun aVideoEventOfACameraPlaysFromItsStart() {
        val store = CloudStore.get()
        synchronized(store) {
            store.data().accounts["ann"] = CloudStore.Account().apply { account = "ann"; token = "t-ann" }
            store.data().devices["cam-1"] = DeviceInfo().apply { deviceid = "cam-1"; owner = "ann" }
            store.data().events.add(EventInfoV7().apply {
                eventId = "e-1"; deviceId = "cam-1"; eventType = 1; startTime = 10_000; endTime = 16_000
            })
            store.save()
        }
        CloudManager.getInstance().accountInfo.token = "t-ann"
        DeviceManager.getInstance().saveCameraInfo(CameraInfo().apply { srcId = "cam-1"; channelNo = 0 })
        // Read back from the store, so the intent extras below carry exactly the stored values.
        val event = store.data().events.first { it.eventId == "e-1" }

        val intent = Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity::class.java)
            .putExtra(".src", event.deviceId)
            .putExtra(".CHANNEL_NO", 0)
            .putExtra(".starttime", event.startTime)
            .putExtra(".endtime", event.endTime)
            .putExtra(".EVENTTYPE", event.eventType)
        // setup runs the lifecycle through resume. The idle then lets posted playback start before
        // the checks.
        val activity = Robolectric.buildActivity(MessageDetailActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(activity.isFinishing)
        val player = activity.viewBinding.eventPlayerView.playerController
        assertEquals(9, player.playStatus)
        assertEquals(10_000L, player.currentTime)
        // The timer text must be the app's own formatting of the start time, so the check does not
        // depend on the format.
        assertEquals(SystemUtils.formatEventCurrentTime(10_000L), activity.viewBinding.tvTimer.text.toString())
        assertEquals(View.GONE, activity.viewBinding.ivPlay.visibility)
        assertEquals(View.GONE, activity.viewBinding.pbLoading.visibility)
    }

    @Test
    fun aCameraWithoutAPlanPlaysOnlyItsFreeSecondsThenOffersThePlan() {
        val store = CloudStore.get()
        synchronized(store) {
            store.data().accounts["ann"] = CloudStore.Account().apply { account = "ann"; token = "t-ann" }
            store.data().devices["cam-free"] = DeviceInfo().apply { deviceid = "cam-free"; owner = "ann" }
            // Gives this camera a base cloud allowance of 6 playback seconds. The seek checks
            // below compare against it on a 20 s event.
            store.data().baseCloud["cam-free"] = BaseCloudBean().apply { opened = true; playbackDuration = 6 }
            store.save()
        }
        CloudManager.getInstance().accountInfo.token = "t-ann"
        val camera = CameraInfo().apply { srcId = "cam-free"; channelNo = 0 }
        DeviceManager.getInstance().saveCameraInfo(camera)
        // refreshBaseCloudAllow returns a job. Joining it inside runBlocking waits until the
        // allowance is loaded, so the page sees it when it starts.
        runBlocking { ServicePackageManager.refreshBaseCloudAllow(mutableListOf(camera)).join() }

        val intent = Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity::class.java)
            .putExtra(".src", "cam-free")
            .putExtra(".CHANNEL_NO", 0)
            .putExtra(".starttime", 10_000L)
            .putExtra(".endtime", 30_000L)
        // The event lasts 20000 ms, from 10000 to 30000, and the seek bar's progress maps onto
        // that span.
        val activity = Robolectric.buildActivity(MessageDetailActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val seekBar = seekBarOf(activity.viewBinding.clpv)!!
        // The listener is taken from the shadow and called directly, because setting progress in
        // code does not trigger onStopTrackingTouch.
        val listener = shadowOf(seekBar).onSeekBarChangeListener

        // Dragged to the middle (10 s of 20 s): past the 6 free seconds.
        seekBar.progress = 500
        listener.onStopTrackingTouch(seekBar)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, activity.viewBinding.servicePurchase.visibility)
        // Seeking outside the allowance leaves playStatus at 10, the value the pause test in the
        // control bar tests also expects.
        assertEquals(10, activity.viewBinding.eventPlayerView.playerController.playStatus)

        // Back within them: the offer goes and the video moves there.
        seekBar.progress = 100
        listener.onStopTrackingTouch(seekBar)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, activity.viewBinding.servicePurchase.visibility)
        // Progress 100 gives 10000 + 20000 × 100 / 1000 = 12000 ms. This fits a bar maximum of
        // 1000, which also puts 500 at the middle, 20000 ms.
        assertEquals(12_000L, activity.viewBinding.eventPlayerView.playerController.currentTime)
    }

    /**
     * Returns the first SeekBar in depth-first child order, or null when the tree has none.
     * firstNotNullOfOrNull stops at the first hit.
     */
    private fun seekBarOf(view: View): SeekBar? = when (view) {
        is SeekBar -> view
        is ViewGroup -> view.children.firstNotNullOfOrNull { seekBarOf(it) }
        else -> null
    }
}
