/*
 * Shows WxOfficialAccountFragment in a bare AppCompatActivity and waits for the follow status read
 * on a worker. It checks that the not-followed title and the save button are shown. Clicking save
 * must leave a non-empty .jpg in the app's external Pictures folder and start WeChat's launcher
 * activity. The activity is then torn down and the looper drained.
 */
package com.arcsoft.closeli.fragment

import android.content.ComponentName
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.arcsoft.closeli.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The official-account page: not followed yet, it saves the account's code to the album and opens WeChat. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the album decodes the picture it takes in
class WxOfficialAccountFragmentTest {

    @Test
    fun anAccountNotFollowedSavesTheCodeAndOpensWeChat() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val activity = controller.get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, WxOfficialAccountFragment()).commitNow()
        repeat(3) { Thread.sleep(200); shadowOf(Looper.getMainLooper()).idle() } // the status comes from the cloud on a worker
        assertEquals(activity.getString(R.string.not_follow_official_account), activity.findViewById<TextView>(R.id.follow_title).text.toString())
        val save = activity.findViewById<View>(R.id.save_to_local)
        assertEquals(View.VISIBLE, save.visibility)

        save.performClick()
        // Both !! fail the test if the Pictures folder is missing or cannot be listed.
        val pictures = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.listFiles()!!
        assertTrue(pictures.any { it.name.endsWith(".jpg") && it.length() > 0 })
        // WeChat is addressed by an explicit package and activity name, so the intent's component
        // is compared whole.
        assertEquals(ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"), shadowOf(activity).nextStartedActivity.component)

        // Takes the activity through pause, stop and destroy, then runs the main looper so work
        // posted during teardown finishes within this test.
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
