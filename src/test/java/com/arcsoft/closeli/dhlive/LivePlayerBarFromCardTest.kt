/*
 * Checks the function buttons under the live player, on a page opened through LiveFromCard: sound,
 * snapshot, record, full screen, talk and the quality label, one test each. Every test signs in
 * with LiveFromCard.signIn, opens the page, then finds buttons in function_group by their
 * LiveFunctionType tag. Taps go through tap, which clicks and then lets LiveFromCard.settle run
 * the work the click queued, so assertions read the state after the click. The teardown calls
 * LiveFromCard.close after every test.
 */
package com.arcsoft.closeli.dhlive

import android.Manifest
import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Environment
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.arcsoft.closeli.R
import com.arcsoft.closeli.StartApp
import com.arcsoft.privarex.dhlive.controller.LiveFunctionType
import com.privarex.devicecomponents.DeviceManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** The buttons under the player of the live page, opened from the camera's card. */
@RunWith(RobolectricTestRunner::class)
class LivePlayerBarFromCardTest {
    /**
     * Runs after each test, through the same LiveFromCard.close that the other live-page tests
     * here use.
     */
    @After
    fun close() = LiveFromCard.close()

    /**
     * Each function button carries its LiveFunctionType as its view tag, so findViewWithTag finds
     * it. A type the page does not show gives null, and the non-null View return type then throws.
     */
    private fun button(page: Activity, type: LiveFunctionType): View =
        page.findViewById<View>(R.id.function_group).findViewWithTag(type)

    /**
     * Click and settle are kept together, so no test reads a button before the page has handled
     * its tap.
     */
    private fun tap(page: Activity, type: LiveFunctionType) {
        button(page, type).performClick()
        LiveFromCard.settle()
    }

    @Test
    fun theSoundButtonMutesAndUnmutes() {
        LiveFromCard.signIn()
        val page = LiveFromCard.open()
        // The selection flag is read before the tap, so the assertion below only needs it to
        // change, in either direction.
        val before = button(page, LiveFunctionType.MENU_SOUND).isSelected
        // The constantState of the current drawable stands for the image shown; after the tap it
        // must be a different object, not just a changed flag.
        val shown = (button(page, LiveFunctionType.MENU_SOUND) as ImageView).drawable.current.constantState
        tap(page, LiveFunctionType.MENU_SOUND)
        assertNotEquals(before, button(page, LiveFunctionType.MENU_SOUND).isSelected)
        // muted and unmuted show in other colours
        assertNotSame(shown, (button(page, LiveFunctionType.MENU_SOUND) as ImageView).drawable.current.constantState)
    }

    /** The picture of the preview that popped up by the player last. */
    private fun previewPicture(): Drawable? =
        ((shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ViewGroup).getChildAt(0) as ViewGroup)
            .let { (it.getChildAt(0) as ImageView).drawable }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the start's graphics
    fun aSnapshotIsSavedToTheAlbumAndItsPreviewShows() {
        LiveFromCard.signIn()
        val page = LiveFromCard.open()
        // The capture writes a picture file, shows the snap tip as a toast and pops up a preview
        // by the player.
        tap(page, LiveFunctionType.MENU_CAPTURE)
        assertEquals(page.getString(R.string.tip_snap_pic), ShadowToast.getTextOfLatestToast())
        // Exactly one non-empty file must be in the folder of LiveUtils.getFilePath, so a second
        // or an empty capture would fail this.
        assertEquals(1, File(LiveUtils.getFilePath(page)).parentFile!!.listFiles()!!.count { it.length() > 0 })
        assertNotNull(previewPicture())
        // The capture button stays enabled after a snapshot.
        assertTrue(button(page, LiveFunctionType.MENU_CAPTURE).isEnabled)
    }

    @Test
    fun theRecordButtonRecordsUntilItIsTappedAgainAndTheVideoIsSaved() {
        // the phone has room for a recording
        for (dir in listOf(Environment.getExternalStorageDirectory(), Environment.getDataDirectory())) ShadowStatFs.registerStats(dir, 100_000, 100_000, 100_000)
        LiveFromCard.signIn()
        val page = LiveFromCard.open()
        // The first tap starts recording and shows the record timer; the second tap stops it and
        // hides the timer.
        tap(page, LiveFunctionType.MENU_RECORD)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.txt_record_time).visibility)
        tap(page, LiveFunctionType.MENU_RECORD)
        assertEquals(View.GONE, page.findViewById<View>(R.id.txt_record_time).visibility)
        // the video holds the frames the player played while it recorded
        assertTrue(LiveFromCard.videosInTheMediaStore().single().isNotEmpty())
        // The video tip and the preview show only after the recording is saved.
        assertEquals(page.getString(R.string.tip_snap_video), ShadowToast.getTextOfLatestToast())
        assertNotNull(previewPicture())
    }

    @Test
    fun theFullScreenButtonTurnsThePageToLandscape() {
        LiveFromCard.signIn()
        val page = LiveFromCard.open()
        val service = page.findViewById<View>(R.id.fl_player_service_area)
        // The top of the service area in portrait is kept, to check that the page is laid out the
        // same after returning from landscape.
        val serviceTop = service.top
        tap(page, LiveFunctionType.MENU_FULL_SCREEN)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.requestedOrientation)
        // Android turns the screen: the page is kept, and its player fills the screen
        assertSame(page, StartApp.turn(page, true))
        // After the turn, fragment_container stands for the screen: it must be wider than tall,
        // and the player must match its size exactly.
        val screen = page.findViewById<View>(R.id.fragment_container)
        val player = page.findViewById<View>(R.id.fl_player_area)
        assertTrue(screen.width > screen.height)
        assertEquals(screen.width to screen.height, player.width to player.height)
        // once the controls that the turn showed have hidden, a tap on the picture shows them over it
        LiveFromCard.settle()
        player.findViewById<View>(R.id.player_view).performClick()
        // One second of main-looper time lets the controls finish appearing; getGlobalVisibleRect
        // is true only for a view that is partly on screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        for (id in listOf(R.id.iv_back, R.id.btn_sound_hor)) assertTrue(page.findViewById<View>(id).run { isShown && getGlobalVisibleRect(Rect()) })
        // back turns it to portrait, laid out as before
        page.onBackPressed()
        // Back in landscape asks for portrait instead of leaving the page.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.requestedOrientation)
        StartApp.turn(page, false)
        // An equal top means the portrait layout came back as before the full screen.
        assertEquals(serviceTop, service.top)
    }

    @Test
    fun holdingTheTalkButtonTalksUntilItIsLetGo() {
        // the microphone was allowed earlier
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        LiveFromCard.signIn(camera = { supportaudiotalk = true })
        val page = LiveFromCard.open()
        // A long click starts the talk, and the button is selected while talking.
        button(page, LiveFunctionType.MENU_AUDIOTALK).performLongClick()
        LiveFromCard.settle()
        assertTrue(button(page, LiveFunctionType.MENU_AUDIOTALK).isSelected)
        // A bare ACTION_UP, with zero times and coordinates, stands for letting go, and ends the
        // talk.
        button(page, LiveFunctionType.MENU_AUDIOTALK).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        LiveFromCard.settle()
        assertFalse(button(page, LiveFunctionType.MENU_AUDIOTALK).isSelected)
    }

    @Test
    fun theQualityLabelSwitchesTheCameraToItsNextQuality() {
        // a camera with a cloud service (without one the label offers the service instead)
        val now = System.currentTimeMillis()
        // The camera offers SD and HD and plays HD, so its next quality is SD, which the tap below
        // must store on the camera's info.
        LiveFromCard.signIn(camera = { videoqualitysupports = "SD|HD"; currentvideoquality = "HD" }, more = {
            deviceServices["cam-1"] = LiveFromCard.cloudService(now)
        })
        val page = LiveFromCard.open()
        val label = page.findViewById<TextView>(R.id.txt_hd)
        val before = label.text.toString()
        label.performClick()
        LiveFromCard.settle()
        assertEquals("SD", DeviceManager.getInstance().getCameraInfo("cam-1", Int.MIN_VALUE)!!.currentVideoQuality)
        // The label's text changes along with the quality.
        assertNotEquals(before, label.text.toString())
    }
}
