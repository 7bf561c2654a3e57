/*
 * Checks that DeviceDetectFaceTask.updateCameraFaceList stores the faces a camera saw most and
 * announces the change. It fetches faces only for cameras with face recognition, keeps the three
 * highest counts among faces seen within the camera's cloud recording days, stores them in
 * FaceDataManager and emits an event keyed by srcId. Setup seeds CloudStore with account "ann",
 * two devices, a 7-day cloud service for cam-1 and face records, then refreshes
 * ServicePackageManager so the task can find cam-1's recording days. The collector is launched and
 * idled before the update so it is already subscribed when the event is emitted.
 */
package com.arcsoft.privarex.face

import com.arcsoft.closeli.StartApp
import org.junit.Before
import android.os.Looper
import app.cloud.CloudManager
import com.arcsoft.closeli.face.FaceDataManager
import com.arcsoft.closeli.servicepackage.ServicePackageManager
import com.arcsoft.closeli.servicepackage.rule.ServicePackageType
import com.privarex.devicecomponents.CameraInfo
import com.v2.clhttpclient.api.model.DeviceFaceInfoList
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.api.model.ServicePackageBean
import com.v2.clhttpclient.store.CloudStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeviceDetectFaceTaskTest {
    /**
     * This is one day in milliseconds.
     */
    private val day = 24 * 60 * 60 * 1000L

    private fun face(name: String, count: Int, daysAgo: Int) = DeviceFaceInfoList.FacePicInfo().apply {
        personName = name; personPic = "$name.jpg"; this.count = count
        // Each face is dated the given number of days before now.
        time = System.currentTimeMillis() - daysAgo * day
    }

    @Before
    fun processStart() = StartApp.processStart()

    @After
    fun signOut() = CloudManager.getInstance().logout()

    @Test
    fun aCameraShowsTheThreeFacesItSawMostInItsRecordingDays() = runBlocking {
        val store = CloudStore.get()
        synchronized(store) {
            store.data().accounts["ann"] = CloudStore.Account().apply { account = "ann"; token = "t-ann" }
            listOf("cam-1", "cam-2").forEach { store.data().devices[it] = DeviceInfo().apply { deviceid = it; owner = "ann" } }
            // 7 days of cloud recordings
            store.data().deviceServices["cam-1"] = mutableListOf(ServicePackageBean().apply {
                serviceType = ServicePackageType.Cloud.id; serviceInit = 1; dvrDay = 7; serviceDays = 30
                startTime = (System.currentTimeMillis() - 10 * day).toString()
                endTime = (System.currentTimeMillis() + 20 * day).toString()
            })
            store.data().faces["cam-1"] = mutableListOf(
                face("Ann", 5, 1), face("", 9, 2), face("Bob", 20, 10), face("Cy", 2, 0), face("Dan", 1, 3)
            )
            store.data().faces["cam-2"] = mutableListOf(face("Eve", 3, 1))
        }
        // The token matches the seeded account, so cloud requests go out as "ann".
        CloudManager.getInstance().accountInfo.token = "t-ann"
        val cam = CameraInfo().apply { srcId = "cam-1"; isSupportFaceRecognition = true }
        val noFaces = CameraInfo().apply { srcId = "cam-2" }
        // This must run before the task, because the face filter depends on the service's dvrDay.
        ServicePackageManager.refreshFromNetwork(listOf(cam, noFaces), false)

        val events = ArrayList<String>()
        val scope = CoroutineScope(Dispatchers.Main)
        scope.launch { DeviceDetectFaceTask.collectDetectFaceChangeEvent("cam-1").collect { events.add(it.first) } }
        // Idling starts the collector's coroutine on the main looper so it is subscribed before
        // any event is emitted.
        shadowOf(Looper.getMainLooper()).idle()
        // The null entry checks that the task skips missing cameras.
        DeviceDetectFaceTask.updateCameraFaceList(listOf(cam, null, noFaces))

        // Polls for up to 500 rounds of about 10 ms each, stopping at the first event.
        for (i in 0 until 500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (events.isNotEmpty()) break
            Thread.sleep(10)
        }
        // Cancelling stops the collection coroutine, which would otherwise outlive the test.
        scope.cancel()
        // Bob was seen most, but before the 7 days; the stranger has no name.
        assertEquals(listOf("", "Ann", "Cy"), FaceDataManager.getInstance().getFacePicListBySrcId("cam-1")!!.map { it.personName })
        assertEquals(listOf("cam-1"), events)
        // A camera without face recognition is not asked.
        assertNull(FaceDataManager.getInstance().getFacePicListBySrcId("cam-2"))
    }
}
