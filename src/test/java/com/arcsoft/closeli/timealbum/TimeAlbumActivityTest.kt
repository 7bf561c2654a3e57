package com.arcsoft.closeli.timealbum

import android.os.Looper
import android.view.View
import android.widget.TextView
import app.cloud.CloudManager
import com.arcsoft.closeli.R
import com.arcsoft.closeli.StartApp
import com.arcsoft.closeli.servicepackage.ServicePackageManager
import com.arcsoft.closeli.servicepackage.rule.ServicePackageType
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.api.model.ServicePackageBean
import com.v2.clhttpclient.api.model.TimeAlbumClip
import com.v2.clhttpclient.store.CloudStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Locale
import kotlinx.coroutines.flow.MutableSharedFlow

/** The time album of a camera, opened from the main screen's footer (a tall screen, that lays it out). */
@Config(qualifiers = "w400dp-h4000dp")
@RunWith(RobolectricTestRunner::class)
class TimeAlbumActivityTest {
    private val day = 86_400_000L
    private val now = System.currentTimeMillis()

    private fun service(type: ServicePackageType) = ServicePackageBean().apply {
        serviceType = type.id; serviceInit = 1; dvrDay = 3; serviceDays = 30
        startTime = (now - 10 * day).toString(); endTime = (now + 30 * day).toString()
    }

    /** An account kept signed in, whose camera "Porch" ([camera]) has cloud and time album services and a clip of two days ago. */
    private fun signedInWithAClip(camera: String = "cam-1") {
        StartApp.firstStartState()
        val store = CloudStore.get()
        synchronized(store) {
            store.data().accounts["ann"] = CloudStore.Account().apply { account = "ann"; token = "t-ann" }
            store.data().devices[camera] = DeviceInfo().apply { deviceid = camera; devicename = "Porch"; owner = "ann" }
            store.data().deviceServices[camera] =
                mutableListOf(service(ServicePackageType.Cloud), service(ServicePackageType.TimeAlbum))
            store.data().timeAlbums.add(TimeAlbumClip().apply {
                deviceId = camera; clipDateTime = now - 2 * day; clipFileSize = 1000; duration = 30
                clipFileUrl = "http://127.0.0.1:1/$camera/clip.mp4"
            })
            store.save()
        }
        StartApp.keptSignIn("ann", "t-ann")
    }

    @After
    fun closeAndSignOut() {
        StartApp.closeAll()
        DeviceManager.getInstance().clear()
        CloudManager.getInstance().logout()
    }

    @Test
    fun aPullDownBindsTheFooterAgainWithoutPilingUpItsRefreshes() {
        signedInWithAClip("cam-2") // not the other case's camera, whose clips the album's list keeps for the process
        val main = StartApp.start()
        StartApp.idleUntil { main.findViewById<TextView>(R.id.tv_time_album_date1) != null }
        // the footer listens to the service refreshes once, however often the list binds it
        StartApp.assertPullDownsAddNoListeners(main) { (ServicePackageManager.deviceServicePackageRefreshEvent as MutableSharedFlow<*>).subscriptionCount.value }
    }

    @Test
    fun aClipOfTheCardsFooterOpensTheAlbumAtItsDay() {
        signedInWithAClip()
        val main = StartApp.start()
        StartApp.idleUntil { main.findViewById<TextView>(R.id.tv_time_album_date1) != null } // the footer's clips come from the cloud on a worker

        // the main screen's time album footer shows the camera's clip with its day; a tap opens the album
        val footerClip = main.findViewById<View>(R.id.iv_time_album1)
        assertEquals(SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(now - 2 * day),
            main.findViewById<TextView>(R.id.tv_time_album_date1).text.toString())
        footerClip.performClick()
        val activity = StartApp.launch(shadowOf(main).nextStartedActivity) as TimeAlbumActivity
        repeat(100) {
            if (activity.viewModel.getCurrentEvent() != null) return@repeat
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the tap guard of onClick

        // today and the three days the cloud keeps; the clip's day is picked and its clip waits to play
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
