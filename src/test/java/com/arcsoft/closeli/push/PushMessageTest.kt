package com.arcsoft.closeli.push

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.arcsoft.closeli.SplashActivity
import com.arcsoft.closeli.StartApp
import com.arcsoft.privarex.VivoPushActivity
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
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
        val click = shadowOf(notification.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, click.component?.className)

        val splash = StartApp.launch(click)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals("com.arcsoft.closeli.dhmain2.main.NewMainActivity", next.component?.className)
        assertEquals(1, next.getIntExtra(".startresult", 0))
        assertEquals("cam-1", next.getStringExtra(".src"))
        assertEquals(1700000000000L, next.getLongExtra(".EventStartTime", 0))
    }

    @Test
    fun aPassThroughThatIsNoJsonObjectShowsNothing() {
        com.arcsoft.privarex.utils.NotificationUtils.analysisPassThrough("not json")
        com.arcsoft.privarex.utils.NotificationUtils.analysisPassThrough(null as String?)
        assertTrue(notifications().isEmpty())
    }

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

        val jpush = vivoClick(Intent().putExtra("JMessageExtra", """{"n_extras":"{\"src\":\"cam-3\"}"}"""))!!
        assertEquals("cam-3", jpush.getStringExtra(".src"))

        val bare = vivoClick(Intent())!!
        assertEquals(SplashActivity::class.java.name, bare.component?.className)
        assertEquals(1, bare.getIntExtra(".startresult", 0))
        assertNull(bare.getStringExtra(".src"))
    }
}
