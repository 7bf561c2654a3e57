package com.arcsoft.closeli.lowpower

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.cloud.CloudManager
import com.arcsoft.closeli.R
import com.arcsoft.closeli.servicepackage.ServicePackageManager
import com.arcsoft.closeli.servicepackage.rule.ServicePackageType
import com.arcsoft.closeli.utils.ex.goToPlay
import com.blankj.utilcode.util.Utils
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.api.model.EventInfoV7
import com.v2.clhttpclient.api.model.ServicePackageBean
import com.v2.clhttpclient.store.CloudStore
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LowPowerEventListActivityTest {

    @After
    fun signOut() {
        DeviceManager.getInstance().clear()
        CloudManager.getInstance().logout()
    }

    @Test
    fun aBatteryCameraOpensItsEventList() {
        val now = System.currentTimeMillis()
        val store = CloudStore.get()
        synchronized(store) {
            store.data().accounts["ann"] = CloudStore.Account().apply { account = "ann"; token = "t-ann" }
            store.data().devices["cam-1"] = DeviceInfo().apply {
                deviceid = "cam-1"; channelno = 0; devicename = "Porch"; owner = "ann"; online = true; lowpower = true
            }
            store.data().deviceServices["cam-1"] = mutableListOf(ServicePackageBean().apply {
                serviceType = ServicePackageType.Cloud.id; serviceInit = 1; dvrDay = 7; serviceDays = 30
                startTime = (now - 86_400_000L).toString(); endTime = (now + 30 * 86_400_000L).toString()
            })
            store.data().events.add(EventInfoV7().apply {
                eventId = "e-1"; deviceId = "cam-1"; eventType = 1; startTime = now - 60_000; endTime = now - 50_000
            })
            store.save()
        }
        CloudManager.getInstance().accountInfo.token = "t-ann"
        val done = CountDownLatch(1)
        DeviceManager.getInstance().getCameraInfosFromServer { list ->
            list.forEach { DeviceManager.getInstance().saveCameraInfo(it) }
            done.countDown()
        }
        assertTrue(done.await(5, TimeUnit.SECONDS))
        val camera: CameraInfo = DeviceManager.getInstance().findCameraInfo("cam-1", Int.MIN_VALUE)!!

        // the device card's tap on a battery camera opens its event list
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        camera.goToPlay(host)
        val opened = shadowOf(host).nextStartedActivity
        assertEquals(LowPowerEventListActivity::class.java.name, opened.component?.className)
        // the camera's plan keeps its events (the list shows them only then). The refresh writes its
        // cache on a worker through utilcode, whose app holder must first be set up on the main thread
        Utils.getApp()
        runBlocking { ServicePackageManager.refreshFromNetwork(listOf(camera), false) }

        val page = Robolectric.buildActivity(LowPowerEventListActivity::class.java, opened).setup().get()
        assertEquals("Porch", page.findViewById<TextView>(R.id.tv_device_name).text.toString())
        val list = page.findViewById<RecyclerView>(R.id.rv_events)
        val motion = page.getString(R.string.event_msg_motion)
        fun shownTitles() = (0 until list.childCount).mapNotNull {
            list.getChildAt(it).findViewById<TextView>(R.id.tv_event_title)?.text?.toString()
        }
        val end = System.currentTimeMillis() + 10_000
        while (motion !in shownTitles() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertEquals(listOf(motion), shownTitles())
    }
}
