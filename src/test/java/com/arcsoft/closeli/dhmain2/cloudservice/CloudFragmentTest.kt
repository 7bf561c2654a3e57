/*
 * Hosts CloudFragment in a bare AppCompatActivity and checks which page it records in its own
 * arguments. The helper open attaches the fragment with a URL_LINK argument, which may be null,
 * and returns it. The test then reads the "..url" and "..WebViewPostData" entries back from the
 * same Bundle.
 */
package com.arcsoft.closeli.dhmain2.cloudservice

import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.arcsoft.closeli.utils.URLConstant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CloudFragmentTest {

    /**
     * commitNow attaches the fragment synchronously, and idling the main looper then runs whatever
     * it posted while starting, so its arguments are final before the test reads them.
     */
    private fun open(linkUrl: String?): CloudFragment {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = CloudFragment().apply {
            arguments = Bundle().apply { putString(CloudFragment.URL_LINK, linkUrl) }
        }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return fragment
    }

    @Test
    fun theCloudTabLoadsItsConfiguredPageOrTheCloudServicePage() {
        val configured = open("https://service.example/cloud")
        assertEquals("https://service.example/cloud", configured.arguments!!.getString("..url"))
        // With a link given, the post data is expected to carry a "lang" key.
        assertTrue(configured.arguments!!.getString("..WebViewPostData")!!.contains("\"lang\""))

        // A null link is expected to fall back to URLConstant.URL_CLOUD.
        val default = open(null)
        assertEquals(URLConstant.URL_CLOUD, default.arguments!!.getString("..url"))
    }
}
