/*
 * Checks how pushed events become notifications and how tapping them opens the app.
 * FCMMessagingService is created through Robolectric and fed a RemoteMessage, and the notification
 * it posts is read from the shadow NotificationManager. Its content intent is launched through
 * StartApp to see where the app goes next. One test starts the app from that intent with a seeded
 * cloud store and waits for the live page to play the event; the others cover a malformed
 * pass-through and the three ways VivoPushActivity forwards a click.
 */
package com.arcsoft.closeli.push

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import com.arcsoft.closeli.R
import com.arcsoft.closeli.SplashActivity
import com.arcsoft.closeli.StartApp
import com.arcsoft.closeli.dhlive.LiveFromCard
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.VivoPushActivity
import com.arcsoft.privarex.widget.NewTimeline
import com.google.firebase.messaging.RemoteMessage
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.api.model.EventInfoV7
import com.v2.clhttpclient.store.CloudStore
import com.v2.clsdk.player.CLXPlayerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushMessageTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * All notifications posted so far in this test, as recorded by Robolectric's shadow of the
     * system NotificationManager.
     */
    private fun notifications() =
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    @Test
    fun aPushedEventIsNotifiedAndItsClickOpensTheMainScreenAboutTheDevice() {
        StartApp.firstStartState()
        StartApp.keptSignIn("user@mail.example", "t1")

        Robolectric.buildService(FCMMessagingService::class.java).create().get().onMessageReceived(
            RemoteMessage(mapOf("title" to "Front door", "body" to "Motion detected", "src" to "cam-1", "time" to "1700000000000"))
        )

        val notification = notifications().single()
        assertEquals("Front door", shadowOf(notification).contentTitle.toString())
        assertEquals("Motion detected", shadowOf(notification).contentText.toString())
        // savedIntent is the intent wrapped by the notification's PendingIntent, which is what a
        // tap would start.
        val click = shadowOf(notification.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, click.component?.className)

        // Launching SplashActivity with the click's intent is expected to pass the device id and
        // the event time from the push on to the main screen as extras.
        val splash = StartApp.launch(click)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals("com.arcsoft.closeli.dhmain2.main.NewMainActivity", next.component?.className)
        assertEquals(1, next.getIntExtra(".startresult", 0))
        assertEquals("cam-1", next.getStringExtra(".src"))
        assertEquals(1700000000000L, next.getLongExtra(".EventStartTime", 0))
    }

    @After
    fun signOut() = LiveFromCard.close()

    /**
     * The tap starts the app anew; once the device list has loaded, NotificationHandler.checkNotify
     * opens the camera's live page at the event, which leaves live and plays the event's recording
     * from the server that the cloud names for it.
     */
    @Test
    fun thePushedEventsTapOpensTheCamerasLivePagePlayingItsRecording() {
        StartApp.firstStartState()
        val now = System.currentTimeMillis()
        // recorded ten minutes ago (or just after midnight, so that it stays today's)
        val start = maxOf(now - 600_000, SystemUtils.getStartTimeOfDay(now) + 1_000)
        val store = CloudStore.get()
        synchronized(store) {
            store.data().accounts["ann"] = CloudStore.Account().apply { account = "ann"; token = "t-ann" }
            store.data().devices["cam-1"] = DeviceInfo().apply { deviceid = "cam-1"; did = "did-1"; devicename = "Front door"; owner = "ann" }
            // The device gets the service record LiveFromCard.cloudService builds for now, and e-1
            // is a 30 s event of cam-1 beginning at start, the same time the push carries.
            store.data().deviceServices["cam-1"] = LiveFromCard.cloudService(now)
            store.data().events.add(EventInfoV7().apply { eventId = "e-1"; deviceId = "cam-1"; eventType = 1; startTime = start; endTime = start + 30_000 })
            store.save()
        }
        StartApp.keptSignIn("ann", "t-ann")
        Robolectric.buildService(FCMMessagingService::class.java).create().get().onMessageReceived(
            RemoteMessage(mapOf("title" to "Front door", "body" to "Motion detected", "src" to "cam-1", "time" to "$start"))
        )

        val live = StartApp.start(shadowOf(notifications().single().contentIntent).savedIntent)
        // Four rounds of a 250 ms real sleep followed by StartApp.idle give the start-up time to
        // reach the live page before the timeline is looked for.
        repeat(4) { Thread.sleep(250); StartApp.idle() }
        // on a slow machine the page's timeline comes later than a second
        StartApp.idleUntil { (live.findViewById<ViewGroup>(R.id.fl_timeline)?.getChildAt(0) as? NewTimeline)?.isbLiveMode() == false }

        assertEquals("com.arcsoft.closeli.dhlive.LivePreviewActivity", live.javaClass.name)
        val timeline = live.findViewById<ViewGroup>(R.id.fl_timeline).getChildAt(0) as NewTimeline
        assertFalse(timeline.isbLiveMode())
        val player = live.findViewById<CLXPlayerView>(R.id.player_view).playerController
        // The player's current time must lie within 2000 ms of the event start, which shows that
        // playback began at the event and not at live.
        assertEquals(start.toDouble(), player.currentTime.toDouble(), 2_000.0)
    }

    @Test
    fun aPassThroughThatIsNoJsonObjectShowsNothing() {
        // Neither a string that is not JSON nor null is expected to post a notification or throw.
        com.arcsoft.privarex.utils.NotificationUtils.analysisPassThrough("not json")
        com.arcsoft.privarex.utils.NotificationUtils.analysisPassThrough(null as String?)
        assertTrue(notifications().isEmpty())
    }

    /**
     * Creates VivoPushActivity with the intent, expects it to finish at once, and returns the
     * activity it started through the application, or null when none was started.
     */
    private fun vivoClick(intent: Intent): Intent? {
        val activity = Robolectric.buildActivity(VivoPushActivity::class.java, intent).create().get()
        assertTrue(activity.isFinishing)
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun aVivoClickOpensTheDeviceOfItsDeepLinkOrOfItsJPushExtrasElseJustTheApp() {
        val link = vivoClick(Intent(Intent.ACTION_VIEW, Uri.parse("com.arcsoft.closeli://vivo?src=cam-2&time=42")))!!
        assertEquals(SplashActivity::class.java.name, link.component?.className)
        assertEquals("cam-2", link.getStringExtra(".src"))
        assertEquals(42L, link.getLongExtra(".EventStartTime", 0))

        // The JPush extras hold a JSON string in the n_extras field, and that string holds src;
        // the forwarded intent is expected to carry that src.
        val jpush = vivoClick(Intent().putExtra("JMessageExtra", """{"n_extras":"{\"src\":\"cam-3\"}"}"""))!!
        assertEquals("cam-3", jpush.getStringExtra(".src"))

        // With neither a link nor extras the click still opens SplashActivity, with startresult 1
        // and no device id.
        val bare = vivoClick(Intent())!!
        assertEquals(SplashActivity::class.java.name, bare.component?.className)
        assertEquals(1, bare.getIntExtra(".startresult", 0))
        assertNull(bare.getStringExtra(".src"))
    }
}
