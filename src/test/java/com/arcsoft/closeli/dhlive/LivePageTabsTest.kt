package com.arcsoft.closeli.dhlive

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.arcsoft.closeli.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The live page from a camera's card: its tabs. */
@RunWith(RobolectricTestRunner::class)
class LivePageTabsTest {
    @After
    fun close() = LiveFromCard.close()

    @Test
    fun aCameraWithoutPtzHasNoPtzTabAndEachTabShowsItsPage() {
        LiveFromCard.signIn()
        val live = LiveFromCard.open()
        assertEquals(View.GONE, live.findViewById<View>(R.id.tv_ptz).visibility)

        LiveFromCard.tap(live, "Messages")
        assertTrue(live.findViewById<View>(R.id.rv_events).isShown)
        LiveFromCard.tap(live, "Controls")
        assertTrue(live.findViewById<RecyclerView>(R.id.rv_functions).isShown)
        LiveFromCard.tap(live, "Playback")
        assertEquals(1, LiveFromCard.shownTexts(live.window.decorView, "Cloud playback").size)
    }
}
