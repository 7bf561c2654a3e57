/*
 * A screen whose button first checks the new password against its confirmation on the phone, then
 * sends the old and new ones to the cloud with the signed-in token. The callback moves to the UI
 * thread and turns the result code into a toast. Only success stores the new password in the
 * account info and closes the screen.
 */
package com.arcsoft.closeli.setting

import android.os.Bundle
import android.widget.EditText
import android.widget.Toast
import app.cloud.CloudManager
import com.arcsoft.closeli.R
import com.arcsoft.closeli.purchase.LeCamErrorParser
import com.arcsoft.closeli.utils.BaseFragmentActivity
import com.v2.clhttpclient.api.model.CloudRequestResult
import com.v2.clhttpclient.proxy.ApiProxy

/**
 * Changes the signed-in account's password (from the account page): the current one, the new one
 * twice. The cloud checks the current one and the new one's length; on success the page closes.
 */
class AccountChangePasswordActivity : BaseFragmentActivity() {
    private lateinit var oldPassword: EditText
    private lateinit var newPassword: EditText
    private lateinit var confirmPassword: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_change_password)
        oldPassword = findViewById(R.id.et_old_password)
        newPassword = findViewById(R.id.et_new_password)
        confirmPassword = findViewById(R.id.et_confirm_password)
        findViewById<android.view.View>(R.id.btn_change_password).setOnClickListener { changePassword() }
    }

    private fun changePassword() {
        val newText = newPassword.text.toString()
        // A mismatch stops here without a network call and leaves the fields as typed, so the user
        // can correct them.
        if (newText != confirmPassword.text.toString()) {
            Toast.makeText(this, R.string.account_password_not_match, Toast.LENGTH_SHORT).show()
            return
        }
        ApiProxy.getInstance().changePassword(CloudManager.getInstance().token, oldPassword.text.toString(), newText) { response ->
            runOnUiThread {
                // A reply that arrives after the screen began closing is dropped, so it shows no
                // toast and stores no password.
                if (isFinishing) return@runOnUiThread
                // A response that is not a CloudRequestResult, null included, is read as
                // ERROR_NO_ANSWER and handled by the else branch.
                when (val code = (response as? CloudRequestResult)?.code ?: ApiProxy.ERROR_NO_ANSWER) {
                    ApiProxy.OK -> {
                        // Keeps the locally held account password the same as the cloud's after
                        // the change.
                        CloudManager.getInstance().accountInfo.password = newText
                        Toast.makeText(this, R.string.change_password_done, Toast.LENGTH_SHORT).show()
                        finish()
                    }
                    ApiProxy.ERROR_WRONG_PASSWORD ->
                        Toast.makeText(this, R.string.change_password_wrong_old, Toast.LENGTH_SHORT).show()
                    else -> Toast.makeText(this, LeCamErrorParser.errorCodeParse(this, code, R.string.change_password_failed), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
