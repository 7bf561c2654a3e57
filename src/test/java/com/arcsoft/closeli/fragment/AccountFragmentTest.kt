/*
 * Covers two parts of the account page in ContentActivity. In the first, a stored account whose
 * email is a placeholder address shows that text, but the email view is hidden. In the second, the
 * delete-account row opens fragment type 16, and confirming sign-out finishes the page and starts
 * DHLoginActivity. Every test ends by closing all activities through StartApp.
 */
package com.arcsoft.closeli.fragment

import android.content.Intent
import android.os.Looper
import android.view.View
import app.cloud.CloudManager
import com.arcsoft.closeli.R
import com.arcsoft.closeli.StartApp
import com.arcsoft.closeli.dhmain2.ContentActivity
import com.v2.clhttpclient.store.CloudStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AccountFragmentTest {

    @After
    fun closeAll() = StartApp.closeAll()

    @Test
    fun theCloudsPlaceholderAddressOfAnAccountIsNotShown() {
        val store = CloudStore.get()
        synchronized(store) {
            // an account without an address of its own: the cloud holds a placeholder for it
            store.data().accounts["fb-42"] = CloudStore.Account().apply {
                // The email ends in "@empty.com"; the checks below expect this text to be set on
                // the view but not shown.
                account = "fb-42"; token = "t-fb"; email = "fb-42@empty.com"; unifiedId = "u-fb"
            }
            store.save()
        }
        StartApp.keptSignIn("fb-42", "t-fb")
        // Mine's account entry opens this page (ContentActivity type 4)
        val page = StartApp.launch(Intent(RuntimeEnvironment.getApplication(), ContentActivity::class.java).putExtra(".fragmentType", 4))
        // Lets pending work on the page run before its views are read.
        StartApp.idle()

        val email = page.findViewById<android.widget.TextView>(R.id.email_content)
        // The text is still set, so the test tells a hidden view apart from one that was never
        // filled.
        assertEquals("fb-42@empty.com", email.text.toString())
        assertEquals(View.GONE, email.visibility)
    }

    @Test
    fun signingOutFromTheAccountPageLeavesForTheSignInScreen() {
        // This test signs in only through CloudManager's accountInfo; no account is stored in
        // CloudStore.
        CloudManager.getInstance().accountInfo.apply { account = "ann"; token = "t-ann" }
        // Mine's account entry opens this page (ContentActivity type 4)
        val intent = Intent(RuntimeEnvironment.getApplication(), ContentActivity::class.java).putExtra(".fragmentType", 4)
        val activity = Robolectric.buildActivity(ContentActivity::class.java, intent).setup().get()

        activity.findViewById<View>(R.id.delete_account).performClick()
        val deletePage = shadowOf(activity).nextStartedActivity
        // Reading this intent takes it off the queue, so the check at the end sees the start that
        // follows sign-out.
        assertEquals(16, deletePage.getIntExtra(".fragmentType", -1))

        activity.findViewById<View>(R.id.setting_btn_loglout).performClick()
        // Confirms in the newest dialog, which is the one the sign-out button opened.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.bt_confirm).performClick()
        val end = System.currentTimeMillis() + 30_000
        // Sign-out finishes asynchronously, so the loop idles the main looper every 20 ms until
        // the activity is finishing or 30 seconds pass.
        while (!activity.isFinishing && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(activity.isFinishing)
        // The login activity is compared by its full class name as text.
        assertEquals("com.arcsoft.closeli.login.DHLoginActivity", shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
