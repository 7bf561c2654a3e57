/*
 * Runs the one-click (SIM number) and Facebook login actions directly on an AccountViewModel, with
 * a Robolectric FragmentActivity wrapped in a LoginEnvironment, and checks the integer code each
 * action returns. The run helper launches the action in MainScope and pumps the main looper
 * through waitFor until a code arrives. This lets actions that resume on the main thread finish.
 * The tests change global state: the AppSetting zone and auth code, and the current Facebook
 * AccessToken. That state is put back in tearDown or in a finally block.
 */
package com.arcsoft.closeli.account

import android.content.pm.PackageInfo
import android.os.Looper
import android.telephony.TelephonyManager
import androidx.fragment.app.FragmentActivity
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.account.action.LoginBusinessActionWrapper
import com.arcsoft.closeli.account.action.OneClickLoginManager
import com.arcsoft.closeli.account.action.login.FaceBookLoginBusinessAction
import com.arcsoft.closeli.account.action.login.OneClickLoginBusinessAction
import com.arcsoft.closeli.ThirdPartyLoginModel
import com.arcsoft.privarex.account.SetPasswordFirstTimeBusinessAction
import com.facebook.AccessToken
import login.LoginEnvironment
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** One-click and Facebook sign-in as the sign-in screen starts them, through the SDK stand-ins. */
@RunWith(RobolectricTestRunner::class)
class ThirdPartySignInTest {

    /**
     * Calls switchZone only when useDomesticConfig is still true after the test, and always clears
     * the auth code the one-click test sets.
     */
    @After
    fun tearDown() {
        if (AppSetting.useDomesticConfig) AppSetting.switchZone()
        AppSetting.phoneNumberAuthSecretCode = ""
    }

    /**
     * Makes at most 300 passes with 10 ms of real sleep each, about 3 s plus the work done. Each
     * pass runs queued main-looper work before checking done. The test fails if done never turns
     * true.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }

    /** Runs one action as a screen does (on the main thread) and gives its result code. */
    private fun run(action: suspend (AccountViewModel) -> Int, model: AccountViewModel): Int {
        var result: Int? = null
        // The coroutine runs on the main dispatcher, so it makes progress only while waitFor idles
        // the looper. result stays null until the action returns its code.
        MainScope().launch { result = action(model) }
        waitFor("the action's answer") { result != null }
        return result!!
    }

    private fun model(account: String, password: String? = null) = AccountViewModel().apply {
        this.account = account
        this.password = password
    }

    @Test
    fun oneClickSignInWithTheSimNumberMakesAnAccountThatThenGetsItsPassword() {
        // The auth code and the shadow TelephonyManager's line-1 number are both set before
        // OneClickLoginManager.init is called.
        AppSetting.phoneNumberAuthSecretCode = "secret-of-the-sdk"
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setLine1Number("13700137000")
        OneClickLoginManager.init()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val environment = LoginEnvironment(activity)

        val model = AccountViewModel()
        // The one-click action must answer 100009. The same model then goes on to get a password.
        assertEquals(100009, run(OneClickLoginBusinessAction(environment)::login, model))
        model.password = "secret1"
        // Reuses the model the one-click action filled, so the first password is set for that
        // account, and 0 is expected.
        assertEquals(0, run(SetPasswordFirstTimeBusinessAction(environment)::setPasswordFirstTime, model))
        // A fresh model signs in by phone with the SIM number and the new password, which only
        // succeeds if the previous step stored them.
        assertEquals(0, run(LoginBusinessActionWrapper::login, model("13700137000", "secret1").apply {
            loginType = LoginAccountType.LOGIN_ACCOUNT_TYPE_PHONE
        }))
    }

    @Test
    fun facebookSignInEndsWithTheSdksFailure() {
        val app = RuntimeEnvironment.getApplication()
        // Registers a package with this name in the shadow PackageManager, so the app counts as
        // installed.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.facebook.katana" })
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val model = AccountViewModel()
        assertEquals(100004, run(FaceBookLoginBusinessAction(LoginEnvironment(activity))::login, model))
        // The action records the Facebook login way in ThirdPartyLoginModel even though it ends
        // with 100004.
        assertEquals(ThirdPartyLoginModel.LoginWay.ThirdPartyFaceBook, ThirdPartyLoginModel.loginWay)
    }

    /** A token kept from an earlier Facebook sign-in is used again; its profile request fails here. */
    @Test
    fun facebookSignInWithAKeptTokenEndsWithTheProfileRequestsFailure() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.facebook.katana" })
        // Set before the activity is built and cleared in finally, so a failed assertion still
        // leaves no current token for other tests.
        AccessToken.setCurrentAccessToken(AccessToken("fb-token", "fb-1", Long.MAX_VALUE, Long.MAX_VALUE))
        try {
            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            assertEquals(100004, run(FaceBookLoginBusinessAction(LoginEnvironment(activity))::login, AccountViewModel()))
            // Checks the failure's message as well, because the first Facebook test also ends with
            // 100004 and only the message tells the two paths apart.
            assertEquals("the Graph API is not reachable", ThirdPartyLoginModel.faceBookAuthResult.value?.error?.message)
        } finally {
            AccessToken.setCurrentAccessToken(null)
        }
    }
}
