package com.arcsoft.closeli.dhlive

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.arcsoft.closeli.R
import com.arcsoft.closeli.StartApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The live page from a camera's card: its tabs and how it looks. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class LivePageTabsTest {
    @After
    fun close() = LiveFromCard.close()

    @Test
    fun eachTabShowsItsPage() {
        LiveFromCard.signIn()
        val live = LiveFromCard.open()

        LiveFromCard.tap(live, "Messages")
        assertTrue(live.findViewById<View>(R.id.rv_events).isShown)
        LiveFromCard.tap(live, "Controls")
        assertTrue(live.findViewById<RecyclerView>(R.id.rv_functions).isShown)
        LiveFromCard.tap(live, "Playback")
        assertEquals(1, LiveFromCard.shownTexts(live.window.decorView, "Cloud playback").size)
    }

    /** Draws the page into target/start-live.png, to look at (item 8): the title bar, player, bar of buttons, service line and tabs. */
    @Test
    fun theTitleBarPlayerButtonsServiceLineAndTabsEachHaveTheirOwnPlace() {
        LiveFromCard.signIn()
        val live = LiveFromCard.open()
        StartApp.show("live", live)
        val name = live.findViewById<View>(R.id.txt_title_name)
        val player = live.findViewById<View>(R.id.fl_player_area)
        val buttons = live.findViewById<View>(R.id.function_group)
        val service = live.findViewById<View>(R.id.fl_player_service_area)
        fun bottom(v: View) = IntArray(2).also { v.getLocationInWindow(it) }[1] + v.height
        fun top(v: View) = IntArray(2).also { v.getLocationInWindow(it) }[1]
        assertTrue(bottom(name) <= top(player))
        assertTrue(bottom(buttons) <= top(service))
        // each tab label has room around it, so that the labels don't run together
        for (id in listOf(R.id.tv_message, R.id.tv_operate, R.id.tv_playback)) {
            val tab = live.findViewById<TextView>(id)
            assertTrue(tab.width - tab.paint.measureText(tab.text.toString()) > 16 * tab.resources.displayMetrics.density)
        }
    }
}
