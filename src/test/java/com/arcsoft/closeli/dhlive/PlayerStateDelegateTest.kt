/*
 * Checks that PlayerStateDelegate passes the player's reports to a BasePlayerStateCallback. The
 * callback records each call as a string in events. The first test drives a CLXPlayerController
 * through prepare and start. The second calls the delegate directly. State calls reach the
 * callback only after the main looper is idled, while video sizes are read with no idle in
 * between.
 */
package com.arcsoft.closeli.dhlive

import com.arcsoft.privarex.dhlive.delegate.PlayerStateDelegate
import com.v2.clsdk.player.CLXPlayerController
import kotlinx.coroutines.MainScope
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The live player's states, as the player reports them, reach the live view's callbacks. */
@RunWith(RobolectricTestRunner::class)
class PlayerStateDelegateTest {

    /**
     * JUnit makes a new instance for each test, so events and the delegate start empty every time.
     */
    private val events = ArrayList<String>()

    /**
     * The delegate runs its work in MainScope.
     */
    private val delegate = PlayerStateDelegate(object : PlayerStateDelegate.BasePlayerStateCallback() {
        override fun onStateChanged(playState: Int) { events += "state $playState" }
        override fun onPreparedToStart() { events += "prepared" }
        override fun onPlayerPlaying() { events += "playing" }
        override fun onPlaySuccess() { events += "success" }
        override fun onPlayError(code: Int) { events += "error $code" }
        override fun onVideoSizeChanged(width: Int, height: Int) { events += "size ${width}x$height" }
    }, MainScope())

    @Test
    fun aPlayerThatStartsReportsPreparedThenPlayingThenSuccess() {
        val player = CLXPlayerController()
        player.setPlayerStateDelegate(delegate)
        player.preparePlayer("live://cam-1", null, null, null)
        player.start()
        ShadowLooper.idleMainLooper()
        // Prepare gives state 6 and then prepared; start gives state 9, then playing and success,
        // in this order.
        assertEquals(listOf("state 6", "prepared", "state 9", "playing", "success"), events)
    }

    @Test
    fun errorsReachTheViewExceptTheIgnoredCodeAndOnlyNewVideoSizesAreReported() {
        // Both calls report state 2, but events holds one state 2, and only code 7 reaches
        // onPlayError; 100016 never does.
        delegate.onPlayStateChanged(2, 100016)
        delegate.onPlayStateChanged(2, 7)
        ShadowLooper.idleMainLooper()
        // 0 by 0 is not reported, and the second 1280 by 720 repeats the last size, so only one
        // size is reported.
        delegate.onPlayerVideoSize(null, 0, 0)
        delegate.onPlayerVideoSize(null, 1280, 720)
        delegate.onPlayerVideoSize(null, 1280, 720)
        assertEquals(listOf("state 2", "error 7", "size 1280x720"), events)
    }
}
