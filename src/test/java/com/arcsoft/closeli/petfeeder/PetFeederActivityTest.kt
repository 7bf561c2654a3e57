/*
 * Drives a pet feeder's card and page. The @Before step seeds a feeder whose feeding setting
 * weighs 10 per portion, whose voice setting allows 10 seconds, and which has one event today with
 * count 2; it also clears command sessions and the last-tap time. The tests open the main screen,
 * find the Kitchen card and open PetFeederActivity. They poll with settle until the page has its
 * values, then check the counts and the pages that buttons start. The voice test follows
 * VoiceRecorderDialog through recording, saving, reopening and deleting, tracking the record
 * button's icon colour. The @After step closes everything and resets the same shared state.
 */
package com.arcsoft.closeli.petfeeder

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cloud.CloudManager
import com.arcsoft.closeli.R
import com.arcsoft.closeli.StartApp
import com.arcsoft.closeli.dhlive.LivePreviewActivity
import com.arcsoft.closeli.utils.JumpUitl
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.dhsetting.DHSettingActivity
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.api.model.EventInfoV7
import com.v2.clhttpclient.store.CloudStore
import com.v2.clsdk.player.AudioRecordManager
import com.v2.settings.bean.PetFeederFeedingArgs
import com.v2.settings.bean.PetFeederFeedingVoiceArgs
import com.v2.settings.bean.PetFeederSetting
import com.v2.settings.bean.SettingProfile
import com.v3.clsdk.DeviceCommandSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** A pet feeder's card: today's portions, and its page with its plans, records, voice and live view. */
@RunWith(RobolectricTestRunner::class)
class PetFeederActivityTest {
    /**
     * The one cloud store shared by setup, the assertions and the app under test.
     */
    private val store = CloudStore.get()

    @Before
    fun signedInWithAFeeder() {
        StartApp.firstStartState()
        val now = System.currentTimeMillis()
        synchronized(store) {
            store.data().accounts["ann"] = CloudStore.Account().apply { account = "ann"; token = "t-ann" }
            store.data().devices["feeder-1"] = DeviceInfo().apply { deviceid = "feeder-1"; owner = "ann"; devicename = "Kitchen"; devicetype = "PetFeeder" }
            store.data().settings["feeder-1"] = SettingProfile().apply {
                srcId = "feeder-1"
                // weight 10 with the event's count 2 gives the 20 the page must show as today's
                // weight.
                general.feeding = PetFeederSetting<PetFeederFeedingArgs>().apply { support = "1"; args = PetFeederFeedingArgs().apply { weight = 10 } }
                general.feedingVoice = PetFeederSetting<PetFeederFeedingVoiceArgs>().apply { support = "1"; args = PetFeederFeedingVoiceArgs().apply { seconds = 10 } }
            }
            // startTime is now, so the event falls on today, and its count 2 is the portion count
            // the card and the page must show.
            store.data().events.add(EventInfoV7().apply { eventId = "e1"; deviceId = "feeder-1"; eventType = 502; startTime = now; endTime = now; count = 2 })
            store.save()
        }
        StartApp.keptSignIn("ann", "t-ann")
        DeviceCommandSession.clearAll()
        // Resets the last-tap time before this test's first click.
        forgetLastTap()
    }

    /** The time of the last tap outlives a test, whose clock runs far ahead of the next one's. */
    private fun forgetLastTap() = SystemUtils::class.java.getDeclaredField("sLastClickTime").apply { isAccessible = true }.setLong(null, 0L)

    /**
     * Activities close first; the last-tap time is reset again, because it is a static field that
     * outlives the test.
     */
    @After
    fun closeAndSignOut() {
        StartApp.closeAll()
        forgetLastTap()
        DeviceManager.getInstance().clear()
        CloudManager.getInstance().logout()
    }

    /**
     * Up to 100 rounds of idling the main looper and a 20 ms real sleep; it returns as soon as the
     * condition holds and never fails by itself.
     */
    private fun settle(until: () -> Boolean) {
        repeat(100) {
            if (until()) return
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun card(main: Activity): View {
        val list = main.findViewById<RecyclerView>(R.id.rv_device_list)
        // single() fails if the list does not hold exactly one card named Kitchen.
        return (0 until list.childCount).map { list.getChildAt(it) }.single { it.findViewById<TextView>(R.id.tv_device_name)?.text?.toString() == "Kitchen" }
    }

    /** The feeder's page, opened from its card, once it has read the feeder's settings. */
    private fun feederPage(main: Activity): PetFeederActivity {
        card(main).performClick()
        val page = StartApp.launch(shadowOf(main).nextStartedActivity) as PetFeederActivity
        // The page is ready only when the record-voice button is enabled and today's count reads
        // 2.
        settle { page.findViewById<TextView>(R.id.btn_record_voice).isEnabled && page.findViewById<TextView>(R.id.tv_today_feed_count).text.toString() == "2" }
        return page
    }

    @Test
    fun theCardCountsTodaysPortionsAndOpensThePageOfTheFeeder() {
        val main = StartApp.start()
        // The card's count may arrive after the list first draws, so the test waits for it before
        // asserting.
        settle { card(main).findViewById<TextView>(R.id.tv_feed_count_container).text.toString() == "2" }
        assertEquals("2", card(main).findViewById<TextView>(R.id.tv_feed_count_container).text.toString())

        val page = feederPage(main)
        assertEquals("Kitchen", page.findViewById<TextView>(R.id.tv_device_name).text.toString())
        assertEquals("2", page.findViewById<TextView>(R.id.tv_today_feed_count).text.toString())
        // weighs_about is formatted with 20, that is count 2 × weight 10.
        assertEquals(page.getString(R.string.weighs_about, 20), page.findViewById<TextView>(R.id.tv_today_feed_weight).text.toString())

        // the feeding plan and the feeding records are web pages of the account
        for (button in listOf(R.id.btn_feed_plan, R.id.btn_see_more)) {
            page.findViewById<View>(button).performClick()
            // nextStartedActivity removes the intent it returns, so each round of the loop sees
            // the activity its own button started.
            val web = shadowOf(page).nextStartedActivity
            assertEquals(DHSettingActivity::class.java.name, web.component!!.className)
            assertEquals("t-ann", web.getStringExtra(JumpUitl.EXTRA_TOKEN))
        }
        page.findViewById<TextView>(R.id.btn_look_at_pets).performClick()
        assertEquals(LivePreviewActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures with pixels, for the record button's colours
    fun aRecordedVoiceIsSavedOnTheFeederAndOfferedAgainUntilDeleted() {
        // Granted before the recorder opens, so recording can start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val page = feederPage(StartApp.start())
        fun openRecorder(): VoiceRecorderDialog {
            page.findViewById<TextView>(R.id.btn_record_voice).performClick()
            val dialog = ShadowDialog.getLatestDialog() as VoiceRecorderDialog
            // The dialog is ready once its loading progress is gone.
            settle { dialog.findViewById<View>(R.id.fl_loading_progress)!!.visibility == View.GONE }
            return dialog
        }
        val recorder = openRecorder()
        val status = recorder.findViewById<TextView>(R.id.tv_status)!!
        assertEquals(page.getString(R.string.click_to_record), status.text.toString())
        // the colour of the round button's picture, above its word: record, then stop while recording, then play
        val icon = recorder.findViewById<ViewGroup>(R.id.btn_record_voice)!!.getChildAt(1) as ImageView
        // Draws a fresh copy of the icon's drawable, so setting its bounds leaves the shown icon
        // alone, then samples one pixel near its top middle.
        fun colour(): Int = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888).also {
            icon.drawable!!.constantState!!.newDrawable().apply { setBounds(0, 0, 48, 48) }.draw(Canvas(it))
        }.getPixel(24, 8)
        // Waits until the colour differs from before, asserts that it does, and returns it as the
        // baseline for the next change.
        fun colourChangedFrom(before: Int): Int {
            settle { icon.drawable != null && colour() != before }
            return colour().also { assertNotEquals(before, it) }
        }
        settle { icon.drawable != null }
        val toRecord = colour()
        recorder.findViewById<View>(R.id.btn_record_voice)!!.performClick()
        // The second colour is read only once the recorder reports that it is recording.
        settle { AudioRecordManager.getInstance().isRecording }
        val toStop = colourChangedFrom(toRecord)
        // 100 ms of real recording time before stopping.
        Thread.sleep(100)
        recorder.findViewById<View>(R.id.btn_record_voice)!!.performClick()
        // Stopping switches the status to play at once, without waiting for the looper.
        assertEquals(page.getString(R.string.start_play), status.text.toString())
        colourChangedFrom(toStop)
        recorder.findViewById<View>(R.id.btn_save)!!.performClick()
        // Saving closes the dialog; the success toast is awaited afterwards.
        assertFalse(recorder.isShowing)
        settle { ShadowToast.getLatestToast() != null }
        assertEquals(page.getString(R.string.setting_monitor_save_success), ShadowToast.getTextOfLatestToast())
        // The saved voice is the single stored file whose category is "voice/feeder-1", and its
        // path must point at a real file.
        val kept = synchronized(store) { store.data().storedFiles.values.single { it.category == "voice/feeder-1" } }
        assertTrue(File(kept.path).isFile)

        // opened again, it offers the saved voice to listen to or to delete
        val again = openRecorder()
        val shown = again.findViewById<TextView>(R.id.tv_status)!!
        assertEquals(page.getString(R.string.start_play), shown.text.toString())
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.btn_delete)!!.visibility)
        // Save is INVISIBLE rather than GONE, so it keeps its space in the layout while a saved
        // voice is offered.
        assertEquals(View.INVISIBLE, again.findViewById<View>(R.id.btn_save)!!.visibility)
        again.findViewById<View>(R.id.btn_delete)!!.performClick()
        // Deleting brings the dialog back to its record state.
        settle { shown.text.toString() == page.getString(R.string.click_to_record) }
        assertEquals(page.getString(R.string.click_to_record), shown.text.toString())
    }
}
