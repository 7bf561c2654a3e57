/*
 * Two independent checks. PlayerOperateMenu.supportOnDevice picks which talk entry the operation
 * bar offers from a CameraInfo's talk flags and device type. ChannelBottomDialog lists channels,
 * highlights the current one and passes the tapped index to its callback before it closes.
 */
package com.arcsoft.closeli.dhlive

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import com.arcsoft.closeli.R
import com.arcsoft.closeli.dhlive.widget.ChannelBottomDialog
import com.arcsoft.privarex.dhlive.common.PlayerOperateMenu
import com.privarex.devicecomponents.CameraInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LiveControlsTest {

    @Test
    fun theOperationBarOffersOneTalkButtonByTheDevicesTalkMode() {
        // Each camera differs from the one before it by a single field, so each assertion isolates
        // one rule.
        val halfDuplex = CameraInfo().apply { isSupportAudioTalk = true }
        val fullDuplex = CameraInfo().apply { isSupportAudioTalk = true; isSupportFullDuplexTalk = true }
        val screen = CameraInfo().apply { isSupportAudioTalk = true; deviceType = "ScreenCamera" }

        // For each camera at most one of AudioTalk and AudioTalkDuplex is true, so the bar never
        // shows two talk buttons.
        assertTrue(PlayerOperateMenu.AudioTalk.supportOnDevice(halfDuplex))
        assertFalse(PlayerOperateMenu.AudioTalkDuplex.supportOnDevice(halfDuplex))
        assertFalse(PlayerOperateMenu.AudioTalk.supportOnDevice(fullDuplex))
        assertTrue(PlayerOperateMenu.AudioTalkDuplex.supportOnDevice(fullDuplex))
        // A screen camera talks through its own call screen, not the bar; no camera: no talk.
        assertFalse(PlayerOperateMenu.AudioTalk.supportOnDevice(screen))
        assertFalse(PlayerOperateMenu.AudioTalk.supportOnDevice(null))
        // A null camera gets no talk entry, but FullScreen is still offered, so that entry does
        // not depend on the camera.
        assertTrue(PlayerOperateMenu.FullScreen.supportOnDevice(null))
    }

    @Test
    fun theChannelSheetListsTheChannelsAndHandsOnTheTappedIndex() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var picked = -1
        // Index 1 is the current channel, with zero-based indexes over the three labels passed
        // here.
        val dialog = ChannelBottomDialog(activity, 1, listOf("720p", "ball", "gun33"),
            { _, channelIndex -> picked = channelIndex })
        dialog.show()
        val rows = dialog.findViewById<LinearLayout>(R.id.buttonContainer)
        assertEquals(3, rows.childCount)
        // The row shows the channel title string formatted with the one-based number "2", not the
        // passed label "ball".
        assertEquals(activity.getString(R.string.nvr_channel_title, "2"), (rows.getChildAt(1) as TextView).text.toString())
        // Only the current channel is highlighted.
        assertEquals(0xFF1079FF.toInt(), (rows.getChildAt(1) as TextView).currentTextColor)
        assertEquals(0xFF333333.toInt(), (rows.getChildAt(2) as TextView).currentTextColor)

        // The click's effects are posted, so the main looper is idled before the callback's index
        // (2) and the closed dialog are checked.
        rows.getChildAt(2).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(2, picked)
        assertFalse(dialog.isShowing)
    }
}
