/*
 * Resets a password through the sign-in activity's screens, with the account seeded in the cloud's
 * store beforehand. The account is typed on the sign-in screen, and the forget-password flow asks
 * for a picture check. A phone number goes on to a code screen, which gets the reset code read
 * from the store, then a new password entered twice. The flow ends back on the sign-in screen,
 * with the store holding the new password. An email account ends on the check-mail screen instead,
 * with a reset code made and the old password kept.
 */
package com.arcsoft.closeli.account

import android.widget.Button
import android.widget.EditText
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.R
import com.arcsoft.closeli.account.AccountScreens.addAccount
import com.arcsoft.closeli.account.AccountScreens.click
import com.arcsoft.closeli.account.AccountScreens.codeFor
import com.arcsoft.closeli.account.AccountScreens.latestDialog
import com.arcsoft.closeli.account.AccountScreens.password
import com.arcsoft.closeli.account.AccountScreens.start
import com.arcsoft.closeli.account.AccountScreens.type
import com.arcsoft.closeli.account.AccountScreens.waitFor
import com.arcsoft.closeli.account.AccountScreens.waitForScreen
import com.arcsoft.closeli.account.node.CheckResetPasswordEmailViewNode
import com.arcsoft.closeli.account.node.VerificationCodeViewNode
import com.arcsoft.closeli.login.verification.local.PictureVerificationDialog
import com.arcsoft.closeli.widget.VerificationCodeInputView
import com.arcsoft.privarex.account.node.ForgetPasswordViewNode
import com.arcsoft.privarex.account.node.InputDoublePasswordViewNode
import com.arcsoft.privarex.account.node.NormalLoginViewNode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PasswordResetTest {

    @After
    fun tearDown() = AccountScreens.reset()

    private fun passPictureCheck() {
        // The check appears only after the cloud's answer, so the test waits until ShadowDialog's
        // latest dialog is this one and is showing.
        waitFor("the picture check") { latestDialog() is PictureVerificationDialog && latestDialog()!!.isShowing }
        val check = latestDialog() as PictureVerificationDialog
        // The dialog's own code is typed in, so the check passes.
        check.findViewById<EditText>(R.id.et_picture_code)!!.setText(check.code)
        check.findViewById<Button>(R.id.btn_picture_code_ok)!!.performClick()
    }

    @Test
    fun phonePasswordIsResetWithTheCodeSentToIt() {
        // The phone-number account is used in the switched zone; reset switches it back after the
        // test.
        AppSetting.switchZone()
        addAccount("13900139000", "oldpass1", email = false)
        val activity = start()
        val login = waitForScreen(activity, NormalLoginViewNode::class.java).requireView()
        type(login, R.id.et_login_account, "13900139000")
        click(login, R.id.tv_forget_password)
        click(waitForScreen(activity, ForgetPasswordViewNode::class.java).requireView(), R.id.btn_next)
        passPictureCheck()

        val code = waitForScreen(activity, VerificationCodeViewNode::class.java).requireView()
        (code.findViewById<VerificationCodeInputView>(R.id.civ_verification).getChildAt(0) as EditText)
            .setText(codeFor("reset", "13900139000"))
        click(code, R.id.btn_next)
        val node = waitForScreen(activity, InputDoublePasswordViewNode::class.java).requireView()
        type(node, R.id.et_input_password, "newpass1")
        type(node, R.id.et_confirm_password, "newpass1")
        click(node, R.id.btn_next)

        // Reaching the sign-in screen again marks the end of the flow, so the store is read only
        // after it.
        waitForScreen(activity, NormalLoginViewNode::class.java)
        assertEquals("newpass1", password("13900139000"))
    }

    @Test
    fun emailResetEndsOnTheCheckMailScreen() {
        addAccount("fay@example.com", "oldpass1")
        val activity = start()
        val login = waitForScreen(activity, NormalLoginViewNode::class.java).requireView()
        type(login, R.id.et_login_account, "fay@example.com")
        click(login, R.id.tv_forget_password)
        click(waitForScreen(activity, ForgetPasswordViewNode::class.java).requireView(), R.id.btn_next)
        passPictureCheck()

        waitForScreen(activity, CheckResetPasswordEmailViewNode::class.java)
        // codeFor fails when the store has no reset code, so this line checks that one was made
        // for the email.
        codeFor("reset", "fay@example.com")
        assertEquals("oldpass1", password("fay@example.com"))
    }
}
