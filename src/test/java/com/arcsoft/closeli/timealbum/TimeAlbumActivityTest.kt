package com.arcsoft.closeli.timealbum

import android.app.Activity
import android.os.Looper
import android.view.View
import app.cloud.CloudManager
import com.arcsoft.closeli.dhmain2.notifymessage.gotoRedirectPage
import com.arcsoft.closeli.servicepackage.ServicePackageManager
import com.arcsoft.closeli.servicepackage.rule.ServicePackageType
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.api.model.MessageTemplateBean
import com.v2.clhttpclient.api.model.NotifyMessageBean
import com.v2.clhttpclient.api.model.ServicePackageBean
import com.v2.clhttpclient.api.model.TimeAlbumClip
import com.v2.clhttpclient.store.CloudStore
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class TimeAlbumActivityTest {
    private val day = 86_400_000L
    private val now = System.currentTimeMillis()

    private fun service(type: ServicePackageType) = ServicePackageBean().apply {
        serviceType = type.id; serviceInit = 1; dvrDay = 3; serviceDays = 30
        startTime = (now - 10 * day).toString(); endTime = (now + 30 * day).toString()
    }

    @After
    fun signOut() {
        DeviceManager.getInstance().clear()
        CloudManager.getInstance().logout()
    }

    @Test
    fun theTimeAlbumNoticeOpensTheAlbumAtItsDay() {
        val clipDay = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(now - 2 * day)
        val store = CloudStore.get()
        synchronized(store) {
            store.data().accounts["ann"] = CloudStore.Account().apply { account = "ann"; token = "t-ann" }
            store.data().devices["cam-1"] = DeviceInfo().apply { deviceid = "cam-1"; owner = "ann" }
            store.data().deviceServices["cam-1"] =
                mutableListOf(service(ServicePackageType.Cloud), service(ServicePackageType.TimeAlbum))
            store.data().timeAlbums.add(TimeAlbumClip().apply {
                deviceId = "cam-1"; clipDateTime = now - 2 * day; clipDate = clipDay; clipFileSize = 1000; duration = 30
                clipFileUrl = "http://127.0.0.1:1/cam-1/clip.mp4"
            })
            store.save()
        }
        CloudManager.getInstance().accountInfo.token = "t-ann"
        val cam = CameraInfo().apply { srcId = "cam-1"; name = "Porch" }
        DeviceManager.getInstance().clear() // a camera an earlier test left
        DeviceManager.getInstance().saveCameraInfo(cam)
        // as the device list does at its refresh: the services and the album of the camera
        runBlocking {
            ServicePackageManager.refreshFromNetwork(listOf(cam), false)
            TimeAlbumRepo.update(cam)
        }

        // the notice that the album of that day is made opens the album page of its camera
        val notices = Robolectric.buildActivity(Activity::class.java).setup().get()
        MessageTemplateBean().apply { jumpType = 1 }.gotoRedirectPage(notices, NotifyMessageBean().apply {
            msgType = "highlight"; deviceId = "cam-1"; templateKvs = mapOf("p_date" to clipDay)
        })
        val intent = shadowOf(notices).nextStartedActivity
        val activity = Robolectric.buildActivity(TimeAlbumActivity::class.java, intent).setup().get()
        val end = System.currentTimeMillis() + 10_000
        while (activity.viewModel.getCurrentEvent() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the tap guard of onClick

        // today and the three days the cloud keeps; the notice's day is picked and its clip waits to play
        with(activity.viewBinding) {
            assertEquals("Porch", tvDeviceName.text.toString())
            assertEquals(4, rvDayList.adapter?.itemCount)
            assertEquals(listOf(false, false, true, false), activity.viewModel.dayList.map { it.isSelected })
            assertEquals(View.VISIBLE, groupEventContnet.visibility)
            assertEquals(View.GONE, groupHint.visibility)
            assertEquals(View.VISIBLE, ivPlay.visibility)

            // a tap on play plays the clip in the player stand-in
            ivPlay.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(9, playerView.playerController.playStatus)
            assertEquals(View.GONE, ivPlay.visibility)
        }
    }
}
