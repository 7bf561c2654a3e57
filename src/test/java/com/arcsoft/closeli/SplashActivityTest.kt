/*
 * Runs the app's start under Robolectric through StartApp's helpers and checks where each start
 * leads. A first start shows the guide, a start with nobody signed in reaches the sign-in screen,
 * a kept sign-in reaches the main screen, and an update shows the guide without its policy. The
 * "GeneralInfo" encrypted preferences written before a launch decide, as the assertions show,
 * which screen comes next. Every test starts from firstStartState and ends with closeAll, so each
 * one begins as a new install with no screens left open. One test instead commits to the same
 * preferences from two threads and checks that no write is lost.
 */
package com.arcsoft.closeli

import android.content.Intent
import android.view.View
import android.widget.Button
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.privarex.NewVersionGuideActivity
import androidx.fragment.app.FragmentActivity
import com.arcsoft.privarex.account.node.NormalLoginViewNode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    /**
     * firstStartState starts the utility library, logs the cloud manager out and sets the tap
     * guards back, so a first tap in this test is taken.
     */
    @Before
    fun freshInstall() = StartApp.firstStartState()

    /**
     * closeAll destroys the screens launched here, so their coroutines end before the next test's
     * screens collect the same shared flows.
     */
    @After
    fun leave() = StartApp.closeAll()

    @Test
    fun firstStartShowsTheGuideAndAcceptingGoesOn() {
        val guide = StartApp.start()
        assertTrue(guide is NewVersionGuideActivity)
        assertTrue(ApplicationObserver.get().isAppForeground())

        // Accepting starts the splash again rather than the next screen; the splash is launched by
        // hand from that intent to check that it does not send the user back to the guide.
        StartApp.acceptGuide(guide)
        val again = shadowOf(guide).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, again.component?.className)
        val splash = StartApp.launch(again)
        assertNotEquals(NewVersionGuideActivity::class.java.name, shadowOf(splash).nextStartedActivity?.component?.className)
    }

    @Test
    fun startWithNobodySignedInGoesToTheSignInScreen() {
        // The policy agreed to and the guide flag cleared let the splash skip the guide.
        EncryptPreference.getInstance(RuntimeEnvironment.getApplication(), "GeneralInfo")
            .putBoolean("SHOW_PRIVACY_POLICY", true).putBoolean(".SHOW_NEW_VERSION_GUIDE_V5", false).commit()
        val splash = StartApp.launch(Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals("com.arcsoft.closeli.login.DHLoginActivity", next.component?.className)
        assertTrue(next.getBooleanExtra(".IS_FROM_SPLASH", false))
        // nextStartedActivity only records the intent, so the sign-in activity is launched here to
        // check which fragment fills contentFrame.
        val login = StartApp.launch(next) as FragmentActivity
        assertTrue(login.supportFragmentManager.findFragmentById(R.id.contentFrame) is NormalLoginViewNode)
    }

    /** The start's workers write the preferences that a sign-in keeps (the country, on the app's start): no write of either is lost. */
    @Test
    fun aValueKeptWhileAWorkerCommitsTheSamePreferencesIsNotLost() {
        val preferences = EncryptPreference.getInstance(RuntimeEnvironment.getApplication(), "GeneralInfo")
        val worker = Thread { repeat(20_000) { preferences.putInt("worker", it).commit() } }.apply { start() }
        var lost = 0
        // A value counts as lost only when its commit returned true but the read right after it
        // does not give it back.
        repeat(20_000) { if (preferences.putInt("main", it).commit() && preferences.getInt("main", -1) != it) lost++ }
        worker.join()
        assertEquals(0, lost)
        // The worker's last value is the last index of repeat(20_000), which is 19,999.
        assertEquals(19_999, preferences.getInt("worker", -1))
    }

    @Test
    fun anUpdateShowsTheGuideAgainWithoutThePolicyOnceAgreed() {
        // Only the policy flag is set and the guide flag keeps its new-install state, so the guide
        // shows with its privacy text hidden.
        EncryptPreference.getInstance(RuntimeEnvironment.getApplication(), "GeneralInfo")
            .putBoolean("SHOW_PRIVACY_POLICY", true).commit()
        val guide = StartApp.start()
        assertTrue(guide is NewVersionGuideActivity)
        assertEquals(View.GONE, guide.findViewById<View>(R.id.tv_guide_privacy).visibility)
        assertEquals(guide.getString(R.string.guide_start), guide.findViewById<Button>(R.id.btn_guide_start).text.toString())
    }

    @Test
    fun startWithASavedSignInGoesToTheMainScreen() {
        val app = RuntimeEnvironment.getApplication()
        StartApp.keptSignIn("user@mail.example", "t1")

        val splash = StartApp.launch(Intent(app, SplashActivity::class.java))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals("com.arcsoft.closeli.dhmain2.main.NewMainActivity", next.component?.className)
        // The saved account is handed on to the main screen in this extra.
        assertEquals("user@mail.example", next.getStringExtra(".LOGIN_WITH_SAVED_ACCOUNT_INFO"))
    }
}
