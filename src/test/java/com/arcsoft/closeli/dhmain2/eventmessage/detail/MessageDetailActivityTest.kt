package com.arcsoft.closeli.dhmain2.eventmessage.detail

import android.content.Intent
import android.os.Looper
import android.view.View
import app.cloud.CloudManager
import com.arcsoft.closeli.utils.SystemUtils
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
        val event = store.data().events.first { it.eventId == "e-1" }

        val intent = Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity::class.java)
            .putExtra(".src", event.deviceId)
            .putExtra(".CHANNEL_NO", 0)
            .putExtra(".starttime", event.startTime)
            .putExtra(".endtime", event.endTime)
            .putExtra(".EVENTTYPE", event.eventType)
        val activity = Robolectric.buildActivity(MessageDetailActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(activity.isFinishing)
        val player = activity.viewBinding.eventPlayerView.playerController
        assertEquals(9, player.playStatus)
        assertEquals(10_000L, player.currentTime)
        assertEquals(SystemUtils.formatEventCurrentTime(10_000L), activity.viewBinding.tvTimer.text.toString())
        assertEquals(View.GONE, activity.viewBinding.ivPlay.visibility)
        assertEquals(View.GONE, activity.viewBinding.pbLoading.visibility)
    }
}
