/*
 * Drives the sign-in screen end to end under Robolectric. Each test registers an account through
 * AccountScreens, starts the app and waits for the NormalLoginViewNode screen. It then types into
 * the account and password fields and taps the login button. A matching pair must start the main
 * activity and leave CloudManager holding the account. Each wrong pair must show a
 * ThemeAlertDialog with its own message and start nothing.
 */
package com.arcsoft.closeli.account

import android.content.Intent
import app.cloud.CloudManager
import com.arcsoft.closeli.R
import com.arcsoft.closeli.account.AccountScreens.addAccount
import com.arcsoft.closeli.account.AccountScreens.click
import com.arcsoft.closeli.account.AccountScreens.latestDialog
import com.arcsoft.closeli.account.AccountScreens.start
import com.arcsoft.closeli.account.AccountScreens.texts
import com.arcsoft.closeli.account.AccountScreens.type
import com.arcsoft.closeli.account.AccountScreens.waitFor
import com.arcsoft.closeli.account.AccountScreens.waitForScreen
import com.arcsoft.closeli.utils.ThemeAlertDialog
import com.arcsoft.privarex.account.node.NormalLoginViewNode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SignInTest {

    /**
     * Runs after every test, passing or failing, so the next test starts from AccountScreens'
     * reset state.
     */
    @After
    fun tearDown() = AccountScreens.reset()

    @Test
    fun signedInAccountReachesTheMainScreen() {
        addAccount("ann@example.com", "secret1")
        val activity = start()
        val login = waitForScreen(activity, NormalLoginViewNode::class.java).requireView()
        type(login, R.id.et_login_account, "ann@example.com")
        type(login, R.id.et_login_password, "secret1")
        click(login, R.id.btn_login)

        var started: Intent? = null
        // Robolectric hands out each started intent only once, so the first non-null one is kept
        // in started; reading nextStartedActivity again after the wait would give null.
        waitFor("the main screen") { shadowOf(activity).nextStartedActivity?.also { started = it } != null }
        assertEquals("com.arcsoft.closeli.dhmain2.main.NewMainActivity", started!!.component!!.className)
        assertEquals("ann@example.com", CloudManager.getInstance().account)
    }

    @Test
    fun signInErrorsNameTheFault() {
        addAccount("ann@example.com", "secret1")
        val activity = start()
        val login = waitForScreen(activity, NormalLoginViewNode::class.java).requireView()
        // Each triple holds an account, a password and the string resource the error dialog must
        // contain: an empty password, an account that was never added, and the right account with
        // a wrong password.
        val cases = listOf(
            Triple("ann@example.com", "", R.string.login_blank_email_ed),
            Triple("bob@example.com", "secret1", R.string.login_user_not_exist_ed),
            Triple("ann@example.com", "secret2", R.string.change_pw_pw_incorrect_ed)
        )
        for ((account, password, message) in cases) {
            type(login, R.id.et_login_account, account)
            type(login, R.id.et_login_password, password)
            // Remembered so that the wait below accepts only a dialog that is a different object
            // (!==) from the one showing before this tap.
            val before = latestDialog()
            click(login, R.id.btn_login)
            val expected = activity.getString(message)
            waitFor("the error of $account/$password") {
                latestDialog().let { it !== before && it is ThemeAlertDialog && it.isShowing && texts(it).contains(expected) }
            }
            assertTrue(texts(latestDialog()!!), texts(latestDialog()!!).contains(activity.getString(message)))
            // Dismissed so the next case types into the login view with no dialog left showing.
            latestDialog()!!.dismiss()
        }
        // Even after all three failed attempts, no activity may have been started.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }
}
