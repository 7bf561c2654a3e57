package com.arcsoft.closeli.push

import android.app.NotificationManager
import android.content.Context
import app.cloud.CloudManager
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushInterface
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.SplashActivity
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.push.jpush.JPushMessageService
import com.arcsoft.privarex.upns.UPNSManager
import com.v2.clhttpclient.store.CloudStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PushRegistrationTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        UPNSManager.logout()
        if (AppSetting.useDomesticConfig) AppSetting.switchZone()
    }

    private fun registrations(): Map<String, CloudStore.PushRegistration> {
        val store = CloudStore.get()
        synchronized(store) { return HashMap(store.data().pushRegistrations) }
    }

    @Test
    fun aSignedInPhoneRegistersItsJPushTokenAndGetsItsMessagesUntilSignOut() {
        val store = CloudStore.get()
        synchronized(store) {
            store.data().accounts["p@example.com"] = CloudStore.Account().apply {
                account = "p@example.com"; token = "t-push"; unifiedId = "u-push"
            }
            store.save()
        }
        CloudManager.getInstance().accountInfo.apply { account = "p@example.com"; token = "t-push"; unifiedId = "u-push" }
        if (!AppSetting.useDomesticConfig) AppSetting.switchZone()

        val push = PushManager.getInstance()
        push.uninit()
        SystemUtils.initSDKAfterAcceptPermission() // the privacy policy accepted: push starts
        assertEquals(33, push.getOsType())
        val token = push.getToken()!!
        assertEquals(JPushInterface.getRegistrationID(app), token)

        val end = System.currentTimeMillis() + 5000
        while (registrations().isEmpty() && System.currentTimeMillis() < end) Thread.sleep(50)
        val registration = registrations().values.single()
        assertEquals("p@example.com", registration.account)
        assertEquals(token, registration.pushToken)
        assertEquals(33, registration.osType)

        JPushMessageService().onMessage(app, CustomMessage().apply { message = """{"content":"Doorbell rang","src":"bell-1","time":"7"}""" })
        val notification = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        val click = shadowOf(notification.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, click.component?.className)
        assertEquals("bell-1", click.getStringExtra(".src"))

        val done = CountDownLatch(1)
        UPNSManager.unregister(app) { done.countDown() }
        assertTrue(done.await(5, TimeUnit.SECONDS))
        assertTrue(registrations().isEmpty())

        push.uninit()
        assertEquals(0, push.getOsType())
        assertNull(push.getToken())
    }
}
