/*
 * Gives the account tests one place to launch the sign-in activity, run the main looper, wait for
 * background answers and find the fragment that fills contentFrame. Screens are driven by view id,
 * and a dialog's visible texts are read back as one string. The cloud's store is seeded and read
 * with each access inside synchronized(store), the same lock StartApp takes. reset is meant for
 * every test's end, because the zone and the progress circle are app-wide.
 */
package com.arcsoft.closeli.account

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.R
import androidx.appcompat.app.AppCompatActivity
import com.arcsoft.closeli.login.DHLoginActivity
import com.arcsoft.closeli.utils.SystemUtils
import com.v2.clhttpclient.store.CloudStore
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Drives the sign-in activity in the account tests: its screens, dialogs and the cloud's store. */
object AccountScreens {

    /** Undoes what a test changed in the app-wide state: the zone and the progress circle. */
    fun reset() {
        // switchZone runs only while useDomesticConfig holds, so a test that switched the zone
        // gets it switched back and any other test is left as it was.
        if (AppSetting.useDomesticConfig) AppSetting.switchZone()
        SystemUtils.hideProgressCircle()
    }

    /**
     * setup takes the activity through create, start and resume; idle then runs what those steps
     * posted.
     */
    fun start(): AppCompatActivity =
        Robolectric.buildActivity(DHLoginActivity::class.java).setup().get().also { idle() }

    /**
     * Runs only the tasks already due on the main looper, not delayed ones.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets the cloud client's worker and the main thread run until [done] holds. */
    fun waitFor(what: String, done: () -> Boolean) {
        // 1000 rounds with a 10 ms sleep give about 10 s of waiting, plus the idle time, before
        // the test fails.
        repeat(1000) {
            idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }

    fun screen(activity: FragmentActivity): Fragment? =
        activity.supportFragmentManager.findFragmentById(R.id.contentFrame)

    fun waitForScreen(activity: FragmentActivity, type: Class<*>): Fragment {
        // The view is waited for too, because a fragment found by id may not have its view yet,
        // and requireView would throw.
        waitFor(type.simpleName) { type.isInstance(screen(activity)) && screen(activity)!!.view != null }
        return screen(activity)!!
    }

    fun type(root: View, id: Int, text: String) {
        (root.findViewById<TextView>(id)).text = text
    }

    fun click(root: View, id: Int) {
        root.findViewById<View>(id).performClick()
        idle()
    }

    /** All texts that a dialog shows. */
    fun texts(dialog: Dialog): String {
        val found = mutableListOf<String>()
        fun walk(v: View) {
            // Hidden and empty texts are skipped; the rest are joined with " | " in tree order.
            if (v is TextView && v.isShown && v.text.isNotEmpty()) found += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(dialog.window!!.decorView)
        return found.joinToString(" | ")
    }

    fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()

    fun addAccount(account: String, password: String?, email: Boolean = true) {
        val store = CloudStore.get()
        synchronized(store) {
            store.data().accounts[account] = CloudStore.Account().apply {
                this.account = account
                this.password = password
                if (email) this.email = account else phoneNumber = account
                // The id comes from the store's counter, and the unified id is "u" followed by it,
                // so a uid of 7 gives "u7".
                uid = store.nextId()
                unifiedId = "u$uid"
            }
            store.save()
        }
    }

    /** The code that the cloud made for purpose ("register", "reset", "bind", "activate") and target. */
    fun codeFor(purpose: String, target: String): String {
        val store = CloudStore.get()
        synchronized(store) {
            // Codes are keyed "purpose:target", such as "reset:13900139000", and a missing code
            // fails the test.
            return store.data().codes["$purpose:$target"]?.code ?: error("no $purpose code for $target")
        }
    }

    fun password(account: String): String? {
        val store = CloudStore.get()
        synchronized(store) { return store.data().accounts[account]?.password }
    }
}
