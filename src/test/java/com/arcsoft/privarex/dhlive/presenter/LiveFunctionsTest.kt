/*
 * Tests three live-page pieces that need no player: the driving recorder's location popup, the
 * fish-eye mode menu and the hold-to-talk button. Each test gets a fresh activity whose content is
 * a full-size frame standing for the function area. The menu test finds the popup's rows by
 * reading the window list of WindowManagerGlobal through reflection, since the popup lives in its
 * own window.
 */
package com.arcsoft.privarex.dhlive.presenter

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.TextView
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.arcsoft.closeli.dhlive.widget.ImageViewWithLongClick
import com.arcsoft.closeli.widget.FishEyeModePopupMenu
import java.util.concurrent.TimeUnit
import com.privarex.devicecomponents.CameraInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** Jobs of the live page's function area that run without a player. */
@RunWith(RobolectricTestRunner::class)
class LiveFunctionsTest {

    private fun page(): Pair<FragmentActivity, FrameLayout> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val area = FrameLayout(activity)
        activity.setContentView(area, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Idling after setContentView lets the area be laid out before anything is anchored to it.
        ShadowLooper.idleMainLooper()
        return activity to area
    }

    @Test
    fun theDrivingRecordersMapOpensOverTheFunctionAreaAndClosesAgain() {
        val (activity, area) = page()
        val camera = CameraInfo().apply { srcId = "xxxxS_recorder01"; isApMode = true }
        val presenter = LiveLocationPresenter(activity, area, activity, camera)

        presenter.show()
        // The location starts after show, and the popup must report showing once the looper runs.
        presenter.startLiveLocation()
        ShadowLooper.idleMainLooper()
        assertTrue(presenter.isShowing())

        presenter.dismiss()
        assertFalse(presenter.isShowing())
        // Shown again, the same popup comes back.
        presenter.show()
        assertTrue(presenter.isShowing())
        presenter.dismiss()
    }

    @Test
    fun aFishEyeModeIsPickedFromItsMenu() {
        val (activity, area) = page()
        var picked = -1 to -1
        val menu = FishEyeModePopupMenu(activity) { mode, level -> picked = mode to level }

        menu.show(area)
        assertTrue(menu.isShowing)
        // Before anything is picked, the menu reports mode 1.
        assertEquals(1, menu.fishEyeMode)
        // The menu lists the modes in order; the second one unrolls the picture into a panorama.
        val rows = menuRows()
        // There are four text rows, one for each mode, in menu order.
        assertEquals(4, rows.size)
        rows[1].performClick()
        ShadowLooper.idleMainLooper()

        // Tapping row index 1 hands mode 2 with level 1 to the callback, sets the menu's mode to 2
        // and closes the menu.
        assertEquals(2 to 1, picked)
        assertEquals(2, menu.fishEyeMode)
        assertFalse(menu.isShowing)
    }

    @Test
    fun holdingTheTalkButtonTalksUntilItIsLetGo() {
        val (activity, area) = page()
        val talk = ImageViewWithLongClick(activity)
        area.addView(talk, 100, 100)
        ShadowLooper.idleMainLooper()
        val events = mutableListOf<String>()
        talk.setOnLongClickListener(object : ImageViewWithLongClick.OnLongClickListenerEx {
            override fun onLongClick(v: View): Boolean { events.add("start"); return true }
            override fun onLongClickEnd(v: View) { events.add("end") }
        })

        val down = SystemClock.uptimeMillis()
        talk.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50f, 50f, 0))
        // The looper moves 100 ms past the system long-press timeout, so the long press fires
        // while the finger is still down.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100L, TimeUnit.MILLISECONDS)
        assertEquals(listOf("start"), events)
        val up = SystemClock.uptimeMillis()
        // The UP event keeps the DOWN time as its down time, so it ends the same gesture and
        // brings onLongClickEnd.
        talk.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 50f, 50f, 0))
        assertEquals(listOf("start", "end"), events)

        // A short tap is no talk at all.
        val tap = SystemClock.uptimeMillis()
        talk.dispatchTouchEvent(MotionEvent.obtain(tap, tap, MotionEvent.ACTION_DOWN, 50f, 50f, 0))
        // Released 50 ms after touching, well under the long-press timeout, so neither callback
        // runs.
        talk.dispatchTouchEvent(MotionEvent.obtain(tap, tap + 50, MotionEvent.ACTION_UP, 50f, 50f, 0))
        assertEquals(listOf("start", "end"), events)
    }

    /** The rows of the popup menu on screen: the text rows of the newest window. */
    private fun menuRows(): List<TextView> {
        // WindowManagerGlobal is a hidden class, so it is reached by name, and its mViews field
        // holds the root view of each added window.
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<*>
        val rows = mutableListOf<TextView>()
        fun collect(v: View) {
            if (v is TextView) rows.add(v)
            if (v is ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) }
        }
        // The last root is taken as the newest window, the menu just shown.
        collect(views.last() as View)
        return rows
    }
}
