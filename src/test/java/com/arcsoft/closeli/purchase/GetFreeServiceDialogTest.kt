/*
 * Seeds the cloud store with two free offers for cam-1, loads them through ServicePackageManager
 * and shows GetFreeServiceDialog with them. The test then reports each offer as taken through
 * notifyFreeServiceReceived and checks the row buttons and the dialog's state after each report.
 * Main-looper work is run by hand with idle, and idleFor moves the looper's clock forward so the
 * delayed close runs without waiting in real time.
 */
package com.arcsoft.closeli.purchase

import com.arcsoft.closeli.StartApp
import org.junit.Before
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.cloud.CloudManager
import com.arcsoft.closeli.R
import com.arcsoft.closeli.servicepackage.ServicePackageManager
import com.arcsoft.closeli.servicepackage.rule.ServicePackageType
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.api.model.FreeServiceBean
import com.v2.clhttpclient.store.CloudStore
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GetFreeServiceDialogTest {
    private val cam = CameraInfo().apply { srcId = "cam-1"; name = "Garden" }

    @Before
    fun processStart() = StartApp.processStart()

    @After
    fun signOut() {
        DeviceManager.getInstance().clear()
        CloudManager.getInstance().logout()
    }

    /**
     * Each offer is allowed and lasts 7 days; only its type differs.
     */
    private fun offer(type: ServicePackageType) = FreeServiceBean().apply { serviceType = type.id; allow = true; days = 7 }

    @Test
    fun theFreeServicesOfADeviceAreOfferedAndTheDialogClosesOnceAllAreTaken() {
        val store = CloudStore.get()
        synchronized(store) {
            store.data().accounts["ann"] = CloudStore.Account().apply { account = "ann"; token = "t-ann" }
            store.data().devices["cam-1"] = DeviceInfo().apply { deviceid = "cam-1"; owner = "ann" }
            store.data().freeServices["cam-1"] = mutableListOf(offer(ServicePackageType.Cloud), offer(ServicePackageType.SmartFiltering))
            store.save()
        }
        CloudManager.getInstance().accountInfo.token = "t-ann"
        DeviceManager.getInstance().saveCameraInfo(cam)
        // runBlocking holds the test until the refresh has finished, so the packages read for the
        // dialog below already hold both offers.
        runBlocking { ServicePackageManager.refreshFromNetwork(listOf(cam), false) }

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = GetFreeServiceDialog(activity, cam, cam.srcId)
        dialog.initData(ServicePackageManager.getFreeServicePackages(cam.srcId))
        dialog.show()
        val list = dialog.findViewById<RecyclerView>(R.id.rv_free_service)!!
        // A RecyclerView creates its child rows only when laid out, so the list is measured and
        // laid out by hand before its children are read.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("Garden", dialog.findViewById<TextView>(R.id.tv_device_name)!!.text.toString())
        fun row(i: Int) = list.getChildAt(i)
        fun name(i: Int) = row(i).findViewById<TextView>(R.id.tv_service_name).text.toString()
        fun button(i: Int) = row(i).findViewById<TextView>(R.id.tv_get_service)
        // ordered by the packages' index: smart filtering before cloud
        assertEquals(listOf("Smart filtering", "Cloud recording"), (0 until list.childCount).map { name(it) })
        // Row 0 is Smart filtering and row 1 is Cloud recording even though the store lists Cloud
        // first, so button(1) belongs to the Cloud offer.
        assertTrue(button(1).isEnabled)

        // Taking Cloud changes only row 1: its button is disabled and reads Taken, while row 0
        // stays enabled and the dialog stays open because one offer is left.
        ServicePackageManager.notifyFreeServiceReceived(cam.srcId, ServicePackageType.Cloud)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(button(1).isEnabled)
        assertEquals("Taken", button(1).text.toString())
        assertTrue(button(0).isEnabled)
        assertTrue(dialog.isShowing)

        // the last one taken: the dialog counts down and closes by itself
        ServicePackageManager.notifyFreeServiceReceived(cam.srcId, ServicePackageType.SmartFiltering)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dialog.findViewById<android.view.View>(R.id.group_close_count_down)!!.isShown)
        // Advancing the looper clock by 6 s runs the countdown's delayed steps, after which the
        // dialog is expected to have dismissed itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000))
        assertFalse(dialog.isShowing)
    }
}
