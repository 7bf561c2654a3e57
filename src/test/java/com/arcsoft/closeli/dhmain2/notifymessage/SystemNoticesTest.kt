/*
 * Exercises the notices page of the messages tab: the unread dot on the tab, "read all", deleting
 * notices in edit mode, and tapping a notice of a camera service. The setup seeds an account, a
 * camera and two notices built from one template. The older notice is read and the newer one is
 * unread. openNotices launches the app, opens the notices page and settles, then finds that page
 * inside the messages fragment's child fragments. Each result is checked both on screen and in a
 * copy of the stored notices.
 */
package com.arcsoft.closeli.dhmain2.notifymessage

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.cloud.CloudManager
import com.arcsoft.closeli.R
import com.arcsoft.closeli.SplashActivity
import com.arcsoft.closeli.StartApp
import com.arcsoft.closeli.dhmain2.main.MainMessageFragment
import com.arcsoft.closeli.servicepackage.rule.ServicePackageType
import com.arcsoft.closeli.h5.DHWebActivity
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.api.model.MessageTemplateBean
import com.v2.clhttpclient.api.model.NotifyMessageBean
import com.v2.clhttpclient.store.CloudStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The system notices of the messages tab: the unread dot of the tab, "read all" and deleting notices. */
@RunWith(RobolectricTestRunner::class)
class SystemNoticesTest {
    /**
     * One shared store, used by the setup, by the tests and by notices().
     */
    private val store = CloudStore.get()

    @Before
    fun signedInWithTwoNotices() {
        StartApp.firstStartState()
        val now = System.currentTimeMillis()
        synchronized(store) {
            store.data().accounts["ann"] = CloudStore.Account().apply { account = "ann"; token = "t-ann" }
            store.data().devices["cam-1"] = DeviceInfo().apply { deviceid = "cam-1"; did = "did-1"; devicename = "Front door"; owner = "ann" }
            store.data().notices["ann"] = mutableListOf(
                NotifyMessageBean().apply { msgId = "n-1"; templateId = "t-1"; msgTime = now - 60_000; read = "1" },
                NotifyMessageBean().apply { msgId = "n-2"; templateId = "t-1"; msgTime = now; read = "0" })
            store.data().messageTemplates[""] = mutableListOf(MessageTemplateBean().apply {
                templateCode = "t-1"; title = "Service ends soon"; content = "Your cloud service ends in 3 days"
            })
            store.save()
        }
        StartApp.keptSignIn("ann", "t-ann")
    }

    @After
    fun close() {
        StartApp.closeAll()
        DeviceManager.getInstance().clear()
        CloudManager.getInstance().logout()
    }

    /** Starts the app up to the main screen and opens the notices of its messages tab; gives their page. */
    private fun openNotices(): Pair<Activity, View> {
        val main = StartApp.follow(StartApp.launch(Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java)))
        main.findViewById<ViewGroup>(R.id.bottom_tabs).getChildAt(1).performClick()
        main.findViewById<View>(R.id.tv_tab_notices).performClick()
        settle()
        // single() fails unless the main screen holds exactly one messages fragment, and likewise
        // one notices fragment below.
        val messages = (main as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<MainMessageFragment>().single()
        return main to messages.childFragmentManager.fragments.filterIsInstance<NotifyMessageFragment>().single().requireView()
    }

    /**
     * Three rounds of 300 ms with idling. No condition is checked, so slower cloud answers fail
     * the assertions that follow.
     */
    private fun settle() = repeat(3) { Thread.sleep(300); StartApp.idle() }

    /**
     * Copies the account's notices under the lock, so the check reads one consistent state. The !!
     * fails if the account's list was removed rather than emptied.
     */
    private fun notices() = synchronized(store) { store.data().notices["ann"]!!.toList() }

    @Test
    fun theMessagesTabShowsADotWhileANoticeIsUnreadAndReadAllTakesItAway() {
        val (main, _) = openNotices()
        val dot = main.findViewById<ViewGroup>(R.id.bottom_tabs).getChildAt(1).findViewById<View>(R.id.red_hot)
        assertEquals(View.VISIBLE, dot.visibility)

        main.findViewById<View>(R.id.tv_message_read_all).performClick()
        settle()
        // Checks the stored notices: every one of them must now be marked read.
        assertTrue(notices().all { it.read == "1" })
        assertEquals(View.GONE, dot.visibility)
    }

    @Test
    fun noticesSelectedInEditModeAreDeletedFromTheCloud() {
        val (main, page) = openNotices()
        // The edit button is found on the activity, while the edit bar it opens belongs to the
        // notices page.
        main.findViewById<View>(R.id.tv_message_edit).performClick()
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.edit_message_layout).visibility)
        // The checkbox is set pressed before the click, as a user's tap would leave it, and
        // selects all notices.
        page.findViewById<CheckBox>(R.id.cb_choose_all).apply { isPressed = true; performClick() }
        settle()
        page.findViewById<View>(R.id.tv_delete_message).performClick()
        // the question whether to delete them (the notification permission may have asked before it)
        ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(R.id.bt_confirm) != null }
            .findViewById<View>(R.id.bt_confirm).performClick()
        settle()

        // Both notices must be gone from the store, and the page must then show its empty view.
        assertTrue(notices().isEmpty())
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.lay_empty).visibility)
    }

    @Test
    fun tappingANoticeOfACameraServiceMarksItReadAndOpensThatService() {
        synchronized(store) {
            // The unread notice becomes a notice of a cloud service package for the camera. The
            // goods mapping ties its goods id to the same camera.
            store.data().notices["ann"]!!.single { it.msgId == "n-2" }.apply { pkgType = ServicePackageType.Cloud.id.toString(); goodsId = "g-1"; deviceId = "cam-1" }
            store.data().goodsDevices["g-1"] = "cam-1"
            // With jumpType 1 on the template, the test expects a tap on the notice to open a web
            // page.
            store.data().messageTemplates[""]!!.single().jumpType = 1
            store.save()
        }
        val (main, page) = openNotices()
        val rows = page.findViewById<RecyclerView>(R.id.recycler)
        // the day's heading, then the newest notice
        rows.getChildAt(1).performClick()
        settle()

        assertEquals("1", notices().single { it.msgId == "n-2" }.read)
        val service = shadowOf(main).nextStartedActivity
        assertEquals(DHWebActivity::class.java.name, service.component?.className)
        // The page's URL must name the notice's camera as its srcId.
        assertTrue(service.getStringExtra("..url")!!.contains("srcId=cam-1"))
    }
}
