/*
 * Checks that DHWebActivity loads the URL it is given, that a local broadcast finishes it and
 * hands back a purchase flag it was started with, and that the protocol-link intent reaches it
 * through PrivacyProtocolWebActivity. Each test builds its activities with Robolectric and drains
 * the main looper before asserting, so work posted during creation or by a broadcast has run.
 */
package com.arcsoft.closeli.h5

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.cloud.CloudManager
import com.arcsoft.privarex.h5.PrivacyProtocolWebActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DHWebActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * setup() takes the activity through create, start and resume; the idle that follows runs what
     * those steps posted, such as the page load.
     */
    private fun open(intent: Intent): DHWebActivity {
        val activity = Robolectric.buildActivity(DHWebActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun showsThePageOfItsUrl() {
        // A real file under filesDir gives a file URI that the test controls, and the test
        // compares it with the last URL the shadow web view was asked to load.
        val page = File(app.filesDir, "help.html").apply { writeText("<html><body>Help</body></html>") }
        val url = Uri.fromFile(page).toString()
        val activity = open(Intent(app, DHWebActivity::class.java).putExtra("..url", url))
        assertEquals(url, shadowOf(activity.webview).lastLoadedUrl)
    }

    @Test
    fun closeAllWebEndsThePageAndAPurchaseMadeBeforeIsReported() {
        val activity = open(Intent(app, DHWebActivity::class.java).putExtra(".PURCHASE_SUCCESS", true))
        // Sent through LocalBroadcastManager, so it reaches the activity only if it registered
        // with that same manager; the idle after it delivers the broadcast.
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent(".closeAllWebOnly"))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The flag comes from the starting intent, so finishing copies it into the result.
        assertTrue(shadowOf(activity).resultIntent.getBooleanExtra(".PURCHASE_SUCCESS", false))
    }

    @Test
    fun aProtocolLinkOpensInTheWebPageWithTheAccountsPostData() {
        // This token is what the post data must carry at the end.
        CloudManager.getInstance().accountInfo.apply { account = "w@example.com"; token = "t-web" }
        // as the phone-number sign-in SDK opens its privacy link
        val link = Intent("com.arcsoft.closeli.protocolWeb").setPackage(app.packageName)
            .putExtra("url", "https://terms.example/p").putExtra("name", "Terms")
        // The manifest must resolve the protocol action within this package to
        // PrivacyProtocolWebActivity.
        assertEquals(PrivacyProtocolWebActivity::class.java.name, app.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        val router = Robolectric.buildActivity(PrivacyProtocolWebActivity::class.java, link).setup().get()
        // The router finishes itself once it has started the web page.
        assertTrue(router.isFinishing)
        val web = shadowOf(router).nextStartedActivity
        assertEquals(DHWebActivity::class.java.name, web.component?.className)
        assertEquals("https://terms.example/p", web.getStringExtra("..url"))
        // The post data is a JSON string whose token key holds the signed-in account's token.
        assertEquals("t-web", JSONObject(web.getStringExtra("..WebViewPostData")!!).getString("token"))
    }
}
