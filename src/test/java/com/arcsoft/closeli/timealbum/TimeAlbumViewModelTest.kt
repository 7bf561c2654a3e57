/*
 * Tests the time album view model and repository against the store. Setup seeds an account with
 * its own camera, cam-1, which has a cloud package keeping three days and two clips from one and
 * two days ago, plus a camera of another owner, cam-9, with one clip. The cloud package is read
 * into cam before any test, because the view model sizes its day list by that package's recording
 * days. initData returns a Job that the tests drive to completion by idling the main looper.
 */
package com.arcsoft.closeli.timealbum

import com.arcsoft.closeli.StartApp
import android.os.Looper
import app.cloud.CloudManager
import com.arcsoft.closeli.servicepackage.ServicePackageManager
import com.arcsoft.closeli.servicepackage.rule.ServicePackageType
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.api.model.ServicePackageBean
import com.v2.clhttpclient.api.model.TimeAlbumClip
import com.v2.clhttpclient.store.CloudStore
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TimeAlbumViewModelTest {
    private val day = 86_400_000L
    private val now = System.currentTimeMillis()
    /**
     * cam belongs to the signed-in account, foreign to another owner.
     */
    private val cam = CameraInfo().apply { srcId = "cam-1" }
    private val foreign = CameraInfo().apply { srcId = "cam-9" }

    /**
     * A clip of 30 seconds at time; clipDate carries the same time as a string.
     */
    private fun clip(srcId: String, time: Long) = TimeAlbumClip().apply {
        deviceId = srcId; clipDateTime = time; clipDate = time.toString(); clipFileSize = 1000; duration = 30
        clipFileUrl = "http://127.0.0.1:1/$srcId/$time.mp4"
    }

    @Before
    fun accountWithAlbum() {
        StartApp.processStart()
        val store = CloudStore.get()
        synchronized(store) {
            store.data().accounts["ann"] = CloudStore.Account().apply { account = "ann"; token = "t-ann" }
            store.data().devices["cam-1"] = DeviceInfo().apply { deviceid = "cam-1"; owner = "ann" }
            store.data().devices["cam-9"] = DeviceInfo().apply { deviceid = "cam-9"; owner = "bob" }
            // dvrDay 3 gives cam-1 three kept days besides today.
            store.data().deviceServices["cam-1"] = mutableListOf(ServicePackageBean().apply {
                serviceType = ServicePackageType.Cloud.id; serviceInit = 1; dvrDay = 3; serviceDays = 30
                startTime = (now - 10 * day).toString(); endTime = (now + 30 * day).toString()
            })
            store.data().timeAlbums.addAll(listOf(clip("cam-1", now - day), clip("cam-1", now - 2 * day), clip("cam-9", now - day)))
            store.save()
        }
        CloudManager.getInstance().accountInfo.token = "t-ann"
        DeviceManager.getInstance().saveCameraInfo(cam)
        // Loads cam-1's cloud package into cam so the day count is known before initData.
        runBlocking { ServicePackageManager.refreshFromNetwork(listOf(cam), false) }
    }

    @After
    fun signOut() {
        DeviceManager.getInstance().clear()
        CloudManager.getInstance().logout()
    }

    /**
     * Runs main looper work every 5 ms until the job ends or 30 seconds pass, and fails if it has
     * not ended.
     */
    private fun Job.await() {
        val end = System.currentTimeMillis() + 30_000
        while (!isCompleted && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertTrue(isCompleted)
    }

    @Test
    fun theDaysOfTheCloudRetentionGetTheClipsOfTheirDay() {
        val viewModel = TimeAlbumViewModel()
        viewModel.initData(cam).await()

        // today and the three days the cloud keeps; each day shows the clip of its own day
        assertEquals(4, viewModel.dayList.size)
        assertTrue(viewModel.dayList[0].isToday)
        assertNull(viewModel.dayList[0].event)
        assertEquals(now - day, viewModel.dayList[1].event?.clipDateTime)
        assertEquals(now - 2 * day, viewModel.dayList[2].event?.clipDateTime)
        assertNull(viewModel.dayList[3].event)
        // Only the days that have a clip are returned, newest first.
        assertEquals(listOf(now - day, now - 2 * day), viewModel.getEventDates())

        // picking a day by its time selects only that day, and its clip is the current one
        viewModel.onDaySelect(now - 2 * day)
        assertEquals(listOf(false, false, true, false), viewModel.dayList.map { it.isSelected })
        assertEquals(now - 2 * day, viewModel.getCurrentEvent()?.clipDateTime)
    }

    @Test
    fun aDeviceOfAnotherAccountGetsNoClips() {
        // cam-9 belongs to bob, so the repository keeps an empty list for it.
        runBlocking { TimeAlbumRepo.update(foreign) }
        assertEquals(emptyList<TimeAlbumData>(), TimeAlbumRepo.getDataList(foreign))

        // without a cloud service there is no retention to count days by: today alone is shown
        val viewModel = TimeAlbumViewModel()
        viewModel.initData(foreign).await()
        // foreign has no cloud package, so no kept days are counted and the list holds today only.
        assertEquals(1, viewModel.dayList.size)
        assertTrue(viewModel.dayList[0].isToday)
    }
}
