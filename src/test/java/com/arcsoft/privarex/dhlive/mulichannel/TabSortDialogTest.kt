/*
 * Opens the tab-sorting sheet with the tabs in a shuffled order next to their default order, then
 * taps restore. It checks the result in three places: the caller's list, the sheet's items and the
 * encrypted preference stored under the sort key. Dismissing the sheet must run the close callback
 * exactly once.
 */
package com.arcsoft.privarex.dhlive.mulichannel

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.R
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.privarex.dhlive.common.BottomTabMenu
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The Sort tab of the multi-channel live view: the sheet that orders the bottom tabs. */
@RunWith(RobolectricTestRunner::class)
class TabSortDialogTest {

    @Test
    fun restoringTheDefaultOrderSavesItAndTellsTheLiveViewOnClose() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val origin = arrayListOf(BottomTabMenu.Ptz, BottomTabMenu.CloudPlayback, BottomTabMenu.Message)
        // tabs is the caller's own list; restoring is expected to rewrite it in place to match
        // origin.
        val tabs = arrayListOf(BottomTabMenu.Message, BottomTabMenu.Ptz, BottomTabMenu.CloudPlayback)
        var closed = 0
        // The key string is where the order is saved, and the test reads the preference back under
        // the same key.
        val dialog = TabSortDialog(activity, tabs, origin, "ann_cam-1_false") { closed++ }
        dialog.show(activity.supportFragmentManager, TabSortDialog.TAG)
        shadowOf(Looper.getMainLooper()).idle()

        val root = dialog.requireView()
        val list = root.findViewById<RecyclerView>(R.id.recycler_view)
        // All three tabs are listed before restoring.
        assertEquals(3, list.adapter!!.itemCount)

        // The restore button takes taps half a second apart (onClick), as a user's would be.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        root.findViewById<TextView>(R.id.restore_sort).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The caller's list now holds the default order.
        assertEquals(origin, tabs)
        assertEquals(origin, dialog.itemList.map { it.tabMenu })
        val saved = EncryptPreference.getInstance(IPCamApplication.getContext(), "LiveFunctionSort")
            .getString("ann_cam-1_false", "")
        // The order is saved as the tab names joined by a comma and a space.
        assertEquals("Ptz, CloudPlayback, Message", saved)

        dialog.dismiss()
        // Dismissing runs the close callback exactly once.
        assertEquals(1, closed)
    }
}
