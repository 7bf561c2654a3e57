/*
 * Drives the app from first start through the guide, the sign-in form and the main screen, then
 * signs out through the Mine tab and starts again with a kept sign-in. At each step it checks the
 * push registration the cloud store holds for this phone. Registrations are keyed by the phone's
 * device UUID, and registration() reads this phone's entry under the store's lock. Waits poll
 * through AccountScreens.waitFor. The teardown closes the screens, signs out of UPNSManager,
 * resets AccountScreens and stops the push service, so the next test starts without them.
 */
package com.arcsoft.closeli.push

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushInterface
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.DeviceUuidFactory
import com.arcsoft.closeli.R
import com.arcsoft.closeli.SplashActivity
import com.arcsoft.closeli.StartApp
import com.arcsoft.closeli.account.AccountScreens
import com.arcsoft.closeli.login.DHLoginActivity
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.account.node.NormalLoginViewNode
import com.arcsoft.privarex.push.jpush.JPushMessageService
import com.arcsoft.privarex.upns.UPNSManager
import com.google.firebase.messaging.FirebaseMessaging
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
import org.robolectric.shadows.ShadowDialog

/**
 * The phone's push token reaches the cloud from the start: after the guide's agree and a sign-in,
 * and after a new start with a kept sign-in; signing out takes it off again.
 */
@RunWith(RobolectricTestRunner::class)
class PushRegistrationTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Key of this phone's entry in the store's push registrations.
     */
    private val phone by lazy { DeviceUuidFactory(app).getDeviceUuid().toString() }

    /** The sandbox keeps the last click time (SystemUtils.isFastDoubleClick) of a test whose clock ran further. */
    private fun forgetLastClick() =
        SystemUtils::class.java.getDeclaredField("sLastClickTime").apply { isAccessible = true }.setLong(null, 0L)

    @After
    fun tearDown() {
        forgetLastClick()
        StartApp.closeAll()
        UPNSManager.logout()
        AccountScreens.reset()
        PushManager.getInstance().uninit()
    }

    private fun registration(): CloudStore.PushRegistration? {
        val store = CloudStore.get()
        synchronized(store) { return store.data().pushRegistrations[phone] }
    }

    private fun waitFor(what: String, done: () -> Boolean) = AccountScreens.waitFor(what, done)

    private fun assertRegistered(account: String, token: String, osType: Int) {
        waitFor("the push registration") { registration() != null }
        assertEquals(account, registration()!!.account)
        assertEquals(token, registration()!!.pushToken)
        assertEquals(osType, registration()!!.osType)
    }

    /** Mine (the last tab), its account entry, sign out, and its confirmation. */
    private fun signOut(main: Activity) {
        val tabs = main.findViewById<ViewGroup>(R.id.bottom_tabs)
        // The last child of the bottom tabs is clicked, so the test does not depend on how many
        // tabs there are.
        tabs.getChildAt(tabs.childCount - 1).performClick()
        StartApp.idle()
        // Cleared again so the account click that follows the tab click is not dropped as a fast
        // second click.
        forgetLastClick()
        main.findViewById<View>(R.id.account_content).performClick()
        val account = StartApp.launch(shadowOf(main).nextStartedActivity)
        account.findViewById<View>(R.id.setting_btn_loglout).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.bt_confirm).performClick()
        // Each poll runs the main looper first, then waits until the store no longer holds this
        // phone's registration and the account page is finishing.
        waitFor("the sign-out") { shadowOf(Looper.getMainLooper()).idle(); registration() == null && account.isFinishing }
    }

    /** Agree, sign in, main screen: registered; sign out: gone; a new start with a kept sign-in: registered again. */
    private fun registersFromTheStart(account: String, token: () -> String, osType: Int) {
        StartApp.firstStartState()
        PushManager.getInstance().uninit() // as on a new install: no push service runs yet
        AccountScreens.addAccount(account, "secret1", email = account.contains("@"))
        val login = StartApp.follow(StartApp.acceptGuide(StartApp.start()))
        assertTrue(login is DHLoginActivity)
        val form = AccountScreens.waitForScreen(login as DHLoginActivity, NormalLoginViewNode::class.java).requireView()
        AccountScreens.type(form, R.id.et_login_account, account)
        AccountScreens.type(form, R.id.et_login_password, "secret1")
        AccountScreens.click(form, R.id.btn_login)
        waitFor("the main screen") { shadowOf(login).peekNextStartedActivity() != null }
        // The main screen is entered through what the login page started, and the registration is
        // expected to arrive from that point.
        val main = StartApp.follow(login)
        assertRegistered(account, token(), osType)

        signOut(main)
        StartApp.closeAll()

        // The kept sign-in uses the token the cloud store gave the account during the sign-in
        // above, and the new start goes through SplashActivity.
        StartApp.keptSignIn(account, CloudStore.get().let { synchronized(it) { it.data().accounts[account]!!.token } })
        StartApp.follow(StartApp.launch(Intent(app, SplashActivity::class.java)))
        assertRegistered(account, token(), osType)
    }

    @Test
    fun theFcmTokenIsRegisteredForTheSignedInAccount() {
        // The token is passed as a function so it is read when the registration is checked, after
        // the push service has started again.
        registersFromTheStart("pat@example.com", { FirebaseMessaging.getInstance().token.result }, 26)
    }

    @Test
    fun theJPushIdIsRegisteredUnderTheDomesticConfigAndItsMessagesAreNotified() {
        // switchZone is called only when the domestic config is off, so the test runs under it
        // either way.
        if (!AppSetting.useDomesticConfig) AppSetting.switchZone()
        registersFromTheStart("13900139007", { JPushInterface.getRegistrationID(app) }, 33)

        // A JPush custom message carries the content and src as JSON; it is expected to post one
        // notification whose tap opens SplashActivity with that src.
        JPushMessageService().onMessage(app, CustomMessage().apply { message = """{"content":"Doorbell rang","src":"bell-1","time":"7"}""" })
        val notification = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        val click = shadowOf(notification.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, click.component?.className)
        assertEquals("bell-1", click.getStringExtra(".src"))

        PushManager.getInstance().uninit()
        assertEquals(0, PushManager.getInstance().getOsType())
        assertNull(PushManager.getInstance().getToken())
    }
}
