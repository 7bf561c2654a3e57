package com.arcsoft.closeli.account

import android.content.Intent
import android.widget.Button
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.R
import com.arcsoft.closeli.account.AccountScreens.addAccount
import com.arcsoft.closeli.account.AccountScreens.click
import com.arcsoft.closeli.account.AccountScreens.codeFor
import com.arcsoft.closeli.account.AccountScreens.latestDialog
import com.arcsoft.closeli.account.AccountScreens.start
import com.arcsoft.closeli.account.AccountScreens.texts
import com.arcsoft.closeli.account.AccountScreens.type
import com.arcsoft.closeli.account.AccountScreens.waitFor
import com.arcsoft.closeli.account.AccountScreens.waitForScreen
import com.arcsoft.closeli.account.node.ConfirmEmailViewNode
import com.arcsoft.closeli.account.node.NormalRegisterViewNode
import com.arcsoft.closeli.account.node.VerificationCodeViewNode
import androidx.appcompat.app.AppCompatActivity
import com.arcsoft.closeli.login.verification.local.PictureVerificationDialog
import com.arcsoft.privarex.account.node.InputDoublePasswordViewNode
import com.arcsoft.privarex.account.node.NormalLoginViewNode
import com.v2.clhttpclient.proxy.ApiProxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RegisterTest {

    @After
    fun tearDown() = AccountScreens.reset()

    private fun passPictureCheck() {
        waitFor("the picture check") { latestDialog() is PictureVerificationDialog && latestDialog()!!.isShowing }
        val check = latestDialog() as PictureVerificationDialog
        check.findViewById<android.widget.EditText>(R.id.et_picture_code)!!.setText(check.code)
        check.findViewById<Button>(R.id.btn_picture_code_ok)!!.performClick()
    }

    private fun setPassword(activity: AppCompatActivity, password: String) {
        val node = waitForScreen(activity, InputDoublePasswordViewNode::class.java).requireView()
        type(node, R.id.et_input_password, password)
        type(node, R.id.et_confirm_password, password)
        click(node, R.id.btn_next)
    }

    private fun reachesMainScreen(activity: AppCompatActivity) {
        var started: Intent? = null
        waitFor("the main screen") { shadowOf(activity).nextStartedActivity?.also { started = it } != null }
        assertEquals("com.arcsoft.closeli.dhmain2.main.NewMainActivity", started!!.component!!.className)
    }

    @Test
    fun emailAccountSignsInOnceItsMailIsConfirmed() {
        val activity = start()
        click(waitForScreen(activity, NormalLoginViewNode::class.java).requireView(), R.id.tv_register)
        val input = waitForScreen(activity, NormalRegisterViewNode::class.java).requireView()
        type(input, R.id.et_input_account, "cleo@example.com")
        click(input, R.id.btn_next)
        setPassword(activity, "secret1")
        passPictureCheck()

        val confirm = waitForScreen(activity, ConfirmEmailViewNode::class.java).requireView()
        // Not confirmed yet: signing in is refused with the activation question.
        click(confirm, R.id.btn_receive_email)
        waitFor("the activation question") { latestDialog()?.isShowing == true && latestDialog() !is PictureVerificationDialog }
        assertTrue(texts(latestDialog()!!).contains(activity.getString(R.string.confirm_email_user_not_activate_ed)))
        latestDialog()!!.dismiss()

        // The link of the activation mail, as the user follows it.
        var answer: Any? = null
        ApiProxy.getInstance().activateAccount("cleo@example.com", codeFor("activate", "cleo@example.com")) { answer = it }
        waitFor("the activation") { answer != null }
        click(confirm, R.id.btn_receive_email)
        reachesMainScreen(activity)
    }

    @Test
    fun unconfirmedAccountGetsItsMailAgain() {
        addAccount("dan@example.com", "secret1")
        ApiProxy.getInstance().registerAccount("eve@example.com", "secret1", null, 1, null) {}
        waitFor("the registration") { runCatching { codeFor("activate", "eve@example.com") }.isSuccess }
        val first = codeFor("activate", "eve@example.com")
        val activity = start()
        val login = waitForScreen(activity, NormalLoginViewNode::class.java).requireView()
        type(login, R.id.et_login_account, "eve@example.com")
        type(login, R.id.et_login_password, "secret1")
        click(login, R.id.btn_login)
        waitFor("the activation question") { latestDialog()?.isShowing == true }
        latestDialog()!!.findViewById<Button>(R.id.theme_alert_positive)!!.performClick()

        val confirm = waitForScreen(activity, ConfirmEmailViewNode::class.java).requireView()
        assertTrue(confirm.findViewById<Button>(R.id.btn_resend_email).isEnabled)
        click(confirm, R.id.btn_resend_email)
        passPictureCheck()
        waitFor("a new activation mail") { codeFor("activate", "eve@example.com") != first }
    }

    @Test
    fun phoneNumberRegistersWithTheCodeSentToIt() {
        AppSetting.switchZone()
        val activity = start()
        click(waitForScreen(activity, NormalLoginViewNode::class.java).requireView(), R.id.tv_register)
        val input = waitForScreen(activity, NormalRegisterViewNode::class.java).requireView()
        type(input, R.id.et_input_account, "13800138000")
        input.findViewById<android.widget.CheckBox>(R.id.cb_register_agree_policy).isChecked = true
        click(input, R.id.btn_next)
        passPictureCheck()

        val code = waitForScreen(activity, VerificationCodeViewNode::class.java).requireView()
        code.findViewById<com.arcsoft.closeli.widget.VerificationCodeInputView>(R.id.civ_verification)
            .let { (it.getChildAt(0) as android.widget.EditText).setText(codeFor("register", "13800138000")) }
        click(code, R.id.btn_next)
        setPassword(activity, "secret1")
        reachesMainScreen(activity)
        assertEquals("secret1", AccountScreens.password("13800138000"))
    }
}
