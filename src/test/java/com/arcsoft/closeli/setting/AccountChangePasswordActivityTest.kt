/*
 * Tests the change-password screen against the in-process cloud store. One account with a known
 * password and token is seeded, and the token is handed to the cloud manager. The form is filled
 * and submitted twice: first with a wrong current password, which must leave the stored password
 * alone and the screen open, then with the right one, which must store the new password and finish
 * the screen.
 */
package com.arcsoft.closeli.setting

import android.os.Looper
import android.widget.EditText
import app.cloud.CloudManager
import com.arcsoft.closeli.R
import com.v2.clhttpclient.store.CloudStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AccountChangePasswordActivityTest {

    /**
     * Reads the password under the store's lock.
     */
    private fun storedPassword(): String? {
        val store = CloudStore.get()
        return synchronized(store) { store.data().accounts["me@example.com"]?.password }
    }

    @Test
    fun theCloudTakesTheNewPasswordOnlyWithTheRightCurrentOne() {
        val store = CloudStore.get()
        synchronized(store) {
            store.data().accounts["me@example.com"] = CloudStore.Account().apply {
                account = "me@example.com"
                password = "old-secret"
                token = "tok-1"
            }
            store.save()
        }
        // The change request is sent with this token, so it must match the seeded account's.
        CloudManager.getInstance().accountInfo.token = "tok-1"
        val activity = Robolectric.buildActivity(AccountChangePasswordActivity::class.java).setup().get()
        // Fills all three fields, taps the button, then gives the request time before running the
        // main looper's queued work.
        fun submit(old: String) {
            activity.findViewById<EditText>(R.id.et_old_password).setText(old)
            activity.findViewById<EditText>(R.id.et_new_password).setText("new-secret")
            activity.findViewById<EditText>(R.id.et_confirm_password).setText("new-secret")
            activity.findViewById<android.view.View>(R.id.btn_change_password).performClick()
            Thread.sleep(300)
            shadowOf(Looper.getMainLooper()).idle()
        }

        submit("wrong")
        assertEquals("old-secret", storedPassword())
        assertFalse(activity.isFinishing)

        submit("old-secret")
        // Polls the main looper for up to 30 seconds until the screen finishes, as the cloud
        // answer arrives on another thread.
        val end = System.currentTimeMillis() + 30_000
        while (!activity.isFinishing && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(activity.isFinishing)
        assertEquals("new-secret", storedPassword())
    }
}
