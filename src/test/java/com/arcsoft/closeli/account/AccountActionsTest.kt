package com.arcsoft.closeli.account

import android.content.pm.PackageInfo
import android.os.Looper
import android.telephony.TelephonyManager
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.arcsoft.closeli.R
import com.arcsoft.closeli.login.country.CountryFragment
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.account.action.ForgetPasswordAction
import com.arcsoft.closeli.account.action.LoginBusinessActionWrapper
import com.arcsoft.closeli.account.action.OneClickLoginManager
import com.arcsoft.closeli.account.action.login.FaceBookLoginBusinessAction
import com.arcsoft.closeli.account.action.login.OneClickLoginBusinessAction
import com.arcsoft.closeli.ThirdPartyLoginModel
import com.arcsoft.closeli.account.action.ResetPasswordAction
import com.arcsoft.closeli.account.action.SendActiveEmailAction
import com.arcsoft.closeli.account.action.SendCheckCodeActionWrapper
import com.arcsoft.closeli.account.action.register.NormalRegisterAction
import com.arcsoft.closeli.login.country.CountryManager
import com.arcsoft.privarex.account.SetPasswordFirstTimeBusinessAction
import login.LoginEnvironment
import com.v2.clhttpclient.proxy.ApiProxy
import com.v2.clhttpclient.store.CloudStore
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The account jobs' cloud steps, as the sign-in screens run them, against the cloud's store. */
@RunWith(RobolectricTestRunner::class)
class AccountActionsTest {

    @After
    fun tearDown() {
        if (AppSetting.useDomesticConfig) AppSetting.switchZone()
        AppSetting.phoneNumberAuthSecretCode = ""
    }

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
        MainScope().launch { result = action(model) }
        waitFor("the action's answer") { result != null }
        return result!!
    }

    private fun model(account: String, password: String? = null) = AccountViewModel().apply {
        this.account = account
        this.password = password
    }

    private fun codeFor(purpose: String, target: String): String {
        val store = CloudStore.get()
        synchronized(store) { return store.data().codes["$purpose:$target"]?.code ?: error("no $purpose code for $target") }
    }

    private fun addAccount(account: String, password: String) {
        val store = CloudStore.get()
        synchronized(store) {
            store.data().accounts[account] = CloudStore.Account().apply {
                this.account = account
                this.password = password
                email = account
                uid = store.nextId()
                unifiedId = "u$uid"
            }
            store.save()
        }
    }

    @Test
    fun signInAnswersWithTheAccountOrTheFault() {
        addAccount("ann@example.com", "secret1")
        val signedIn = model("ann@example.com", "secret1")
        assertEquals(0, run(LoginBusinessActionWrapper::login, signedIn))
        assertEquals("ann@example.com", signedIn.accountInfo.account)
        assertEquals(AppSetting.productKey, signedIn.accountInfo.clientId)

        assertEquals(10010, run(LoginBusinessActionWrapper::login, model("ann@example.com", "")))
        assertEquals(11310, run(LoginBusinessActionWrapper::login, model("bob@example.com", "secret1")))
        assertEquals(10005, run(LoginBusinessActionWrapper::login, model("ann@example.com", "secret2")))
    }

    @Test
    fun emailAccountSignsInOnlyOnceActivated() {
        val new = model("cleo@example.com", "secret1")
        assertEquals(0, run(NormalRegisterAction::register, new))
        assertEquals(10011, run(LoginBusinessActionWrapper::login, model("cleo@example.com", "secret1")))

        // The mail is sent again with a new link; only the latest one activates.
        val first = codeFor("activate", "cleo@example.com")
        assertEquals(0, run(SendActiveEmailAction::sendActiveEmail, model("cleo@example.com")))
        val second = codeFor("activate", "cleo@example.com")
        assertNotEquals(first, second)
        var answer: Any? = null
        ApiProxy.getInstance().activateAccount("cleo@example.com", second) { answer = it }
        waitFor("the activation") { answer != null }
        assertEquals(0, run(LoginBusinessActionWrapper::login, model("cleo@example.com", "secret1")))
    }

    @Test
    fun phoneNumberRegistersWithTheCodeSentToIt() {
        AppSetting.switchZone()
        val phone = model("13800138000", "secret1").apply {
            loginType = LoginAccountType.LOGIN_ACCOUNT_TYPE_PHONE
        }
        assertEquals(0, run(SendCheckCodeActionWrapper(1)::sendCheckCode, phone))
        val sent = codeFor("register", "13800138000")
        phone.checkCode = if (sent == "000000") "111111" else "000000"
        assertEquals(11600, run(NormalRegisterAction::register, phone))
        phone.checkCode = sent
        assertEquals(0, run(NormalRegisterAction::register, phone))
        assertEquals(0, run(LoginBusinessActionWrapper::login, model("13800138000", "secret1").apply {
            loginType = LoginAccountType.LOGIN_ACCOUNT_TYPE_PHONE
        }))
        // A number that has an account gets no second register code.
        assertEquals(11603, run(SendCheckCodeActionWrapper(1)::sendCheckCode, phone))
    }

    @Test
    fun forgottenPasswordIsResetWithTheCodeSentToThePhone() {
        AppSetting.switchZone()
        val store = CloudStore.get()
        synchronized(store) {
            store.data().accounts["13900139000"] = CloudStore.Account().apply {
                account = "13900139000"; password = "oldpass1"; phoneNumber = "13900139000"; uid = store.nextId()
            }
            store.save()
        }
        val reset = model("13900139000", "newpass1").apply { loginType = LoginAccountType.LOGIN_ACCOUNT_TYPE_PHONE }
        assertEquals(0, run(ForgetPasswordAction::forgetPassword, reset))
        reset.checkCode = codeFor("reset", "13900139000")
        assertEquals(0, run(ResetPasswordAction::resetPassword, reset))
        val login = model("13900139000", "newpass1").apply { loginType = LoginAccountType.LOGIN_ACCOUNT_TYPE_PHONE }
        assertEquals(0, run(LoginBusinessActionWrapper::login, login))
        // The code is used up by the reset.
        assertEquals(11600, run(ResetPasswordAction::resetPassword, reset))
    }

    @Test
    fun emailResetSendsTheResetMailOnlyToAnAccount() {
        addAccount("fay@example.com", "oldpass1")
        assertEquals(0, run(ForgetPasswordAction::forgetPassword, model("fay@example.com")))
        codeFor("reset", "fay@example.com")
        assertEquals(11310, run(ForgetPasswordAction::forgetPassword, model("gus@example.com")))
    }

    @Test
    fun countryTappedInTheListIsTheOneThatPhoneNumbersUse() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, CountryFragment.newInstance()).commitNow()
        val list = activity.findViewById<RecyclerView>(R.id.rv_country_list)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 10000)
        val manager = CountryManager.getInstance()
        val index = manager.countryModels.indexOfFirst { it.countryCode != manager.countryCode }
        list.findViewHolderForAdapterPosition(index)!!.itemView.performClick()

        assertEquals(manager.countryModels[index], manager.currentModel)
        assertEquals(manager.countryModels[index].countryCode, AccountViewModel().countryCode())
    }

    @Test
    fun oneClickSignInWithTheSimNumberMakesAnAccountThatThenGetsItsPassword() {
        AppSetting.phoneNumberAuthSecretCode = "secret-of-the-sdk"
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setLine1Number("13700137000")
        OneClickLoginManager.init()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val environment = LoginEnvironment(activity)

        val model = AccountViewModel()
        assertEquals(100009, run(OneClickLoginBusinessAction(environment)::login, model))
        model.password = "secret1"
        assertEquals(0, run(SetPasswordFirstTimeBusinessAction(environment)::setPasswordFirstTime, model))
        assertEquals(0, run(LoginBusinessActionWrapper::login, model("13700137000", "secret1").apply {
            loginType = LoginAccountType.LOGIN_ACCOUNT_TYPE_PHONE
        }))
    }

    @Test
    fun facebookSignInEndsWithTheSdksFailure() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.facebook.katana" })
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val model = AccountViewModel()
        assertEquals(100004, run(FaceBookLoginBusinessAction(LoginEnvironment(activity))::login, model))
        assertEquals(ThirdPartyLoginModel.LoginWay.ThirdPartyFaceBook, ThirdPartyLoginModel.loginWay)
    }
}
