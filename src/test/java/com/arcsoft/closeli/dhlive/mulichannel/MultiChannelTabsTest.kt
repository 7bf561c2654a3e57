/*
 * Tests the bottom tabs of the multi-channel live view on a fixed 400x800dp screen. Each test
 * opens a camera from its card with MultiChannelFromCard, taps a tab through tapTab and checks
 * what the tab did: the messages list and its day picker, the sort sheet and the order it saves,
 * the page rebuilt from saved state, the camera switch, the layout button after the guide, and the
 * feeding plan page. The sort order lives in the "LiveFunctionSort" preferences under a key built
 * from the account and device id, so close removes that key along with the device. This gives
 * every test the default tab order.
 */
package com.arcsoft.closeli.dhlive.mulichannel

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import app.cloud.CloudManager
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.R
import com.arcsoft.closeli.StartApp.Companion.texts
import com.arcsoft.closeli.dhlive.LivePreviewActivity
import com.arcsoft.closeli.dhmain2.eventmessage.bean.AppEventInfo
import com.arcsoft.closeli.dhmain2.eventmessage.model.AIMessageViewModel
import com.arcsoft.closeli.dhlive.mulichannel.MultiChannelFromCard.settle
import com.arcsoft.closeli.dhlive.mulichannel.MultiChannelFromCard.tabTitles
import com.arcsoft.closeli.dhlive.mulichannel.MultiChannelFromCard.tapTab
import com.arcsoft.closeli.dhlive.mulichannel.player.NormalGunballPlayer
import com.arcsoft.closeli.dhsetting.DHSettingActivity
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.closeli.utils.JumpUitl
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.dhlive.common.BottomTabMenu
import com.arcsoft.privarex.dhlive.common.MultiPlayerFlowType
import com.drake.brv.BindingAdapter
import com.v2.clhttpclient.api.model.EventInfoV7
import com.v2.clhttpclient.store.CloudStore
import com.v2.settings.bean.FeedingSchedulesV2
import com.v2.settings.bean.SupportValue
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The bottom tabs of the multi-channel live view, opened from the camera's card. */
@Config(qualifiers = "w400dp-h800dp")
@RunWith(RobolectricTestRunner::class)
class MultiChannelTabsTest {

    @After
    fun close() {
        MultiChannelFromCard.close()
        // Same key the sort test reads: account "ann" (signed in by open), the device id and the
        // suffix _false. Without this removal, an order dragged in one test would carry into the
        // next.
        EncryptPreference.getInstance(IPCamApplication.getContext(), "LiveFunctionSort").remove("ann_${MultiChannelFromCard.SRC_ID}_false").commit()
    }

    @Test
    fun aDayPickedInTheMessagesTabMovesTheListToThatDay() {
        // One day in milliseconds: 24 * 3600 * 1000 = 86,400,000.
        val day = 24 * 3600 * 1000L
        val today = SystemUtils.getStartTimeOfDay(System.currentTimeMillis())
        // Four days back, so events fall on today, two days ago and this day, leaving empty days
        // between them.
        val picked = today - 4 * day
        CloudStore.get().let { store ->
            synchronized(store) {
                // Twelve events on each of the three days make 36 in all; each id carries its day
                // and index, so none repeats.
                for (d in listOf(today, today - 2 * day, picked)) for (i in 1..12) store.data().events.add(EventInfoV7().apply {
                    // Event i starts i minutes after midnight of day d, e.g. i = 1 is 00:01, and
                    // lasts ten seconds.
                    eventId = "e-$d-$i"; deviceId = MultiChannelFromCard.SRC_ID; eventType = 1; startTime = d + i * 60_000L; endTime = startTime + 10_000
                })
                store.save()
            }
        }
        val opened = MultiChannelFromCard.open("4ChannelLPCCam")
        tapTab(opened, BottomTabMenu.Message)
        // The tab's own fragment is put into bottom_frame of the activity, not inside the live
        // fragment.
        val frag = opened.activity.supportFragmentManager.findFragmentById(R.id.bottom_frame)!!
        val tab = frag.requireView()
        val list = tab.findViewById<RecyclerView>(R.id.rv_events)
        // the days, then the events of the days on screen, come from a worker
        val model = MultiChannelLiveMessageFrag::class.java.getDeclaredField("mAIMessageViewModel").apply { isAccessible = true }.get(frag) as AIMessageViewModel
        // Waits at most 30 seconds, one settle (about a second) at a time, until the model's list
        // is filled and every row in it is of the event type.
        val end = System.currentTimeMillis() + 30_000
        while (model.eventDataList.let { it.isEmpty() || it.any { row -> row.itemType != AppEventInfo.ITEM_EVENT } } && System.currentTimeMillis() < end) settle()

        tab.findViewById<View>(R.id.btn_date).performClick()
        // The day picker opens as a popup window whose content is a RecyclerView; the application
        // shadow hands back the latest popup.
        val days = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as RecyclerView
        // The popup's content is not laid out by any window here, so measure and layout are called
        // by hand to create its rows as children.
        days.measure(0, 0); days.layout(0, 0, 800, 4000)
        // Rows are matched by the date formatted in the default locale; single fails if no row, or
        // more than one, starts with it.
        val dayText = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(picked))
        (0 until days.childCount).map { days.getChildAt(it) }.single { texts(it).single().startsWith(dayText) }.performClick()
        settle()

        // the first row shown is the first event of the picked day
        val dayOfRow = { row: Int -> SystemUtils.getStartTimeOfDay(model.eventDataList[row].startTime) }
        // The first row visible after the list moved to the picked day.
        val first = (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        assertEquals(picked, dayOfRow(first))
        // The row above belongs to two days ago, not to three days ago or today: the list runs
        // newest first and skips the day without events.
        assertEquals(today - 2 * day, dayOfRow(first - 1))
    }

    @Test
    fun theSortSheetListsEachTabOnceAndKeepsTheOrderDraggedIn() {
        val opened = MultiChannelFromCard.open("4ChannelLPCCam")
        val sort = opened.activity.getString(BottomTabMenu.Sort.titleRes)
        val shown = tabTitles(opened)
        // Passing the titles as the message makes a failure print the whole row of tabs.
        assertEquals(shown.toString(), 1, shown.count { it == sort })
        assertEquals(sort, shown.last())

        tapTab(opened, BottomTabMenu.Sort)
        val sheet = opened.activity.supportFragmentManager.findFragmentByTag("TabSortDialog") as DialogFragment
        val rows = sheet.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // The sheet lists every tab except Sort itself, so it has one row fewer than the tabs
        // shown.
        assertEquals(shown.size - 1, rows.adapter!!.itemCount)
        // a row held and dragged one place down
        val helper = (rows.adapter as BindingAdapter).itemTouchHelper!!
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback")
            .apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        // Moving row 0 onto row 1 swaps the first two tabs.
        callback.onMove(rows, rows.findViewHolderForAdapterPosition(0)!!, rows.findViewHolderForAdapterPosition(1)!!)
        sheet.dismiss()
        // Gives the page time to store and apply the new order before the test reads it back.
        settle()

        // The order is stored as enum names joined by ", ", under the signed-in account, device id
        // and _false, the key close removes.
        val saved = EncryptPreference.getInstance(IPCamApplication.getContext(), "LiveFunctionSort")
            .getString("${CloudManager.getInstance().account}_${MultiChannelFromCard.SRC_ID}_false", "")!!.split(", ")
        // valueOf maps each stored name back to its tab, and throws on a name that is not a
        // BottomTabMenu.
        assertEquals(listOf(shown[1], shown[0]), saved.take(2).map { opened.activity.getString(BottomTabMenu.valueOf(it).titleRes) })
        // The tab row now shows the swapped pair first and the rest unchanged, Sort still last.
        assertEquals(listOf(shown[1], shown[0]) + shown.drop(2), tabTitles(opened))
    }

    @Test
    fun thePageComesBackWithTheSortSheetOpen() {
        val opened = MultiChannelFromCard.open("4ChannelLPCCam")
        tapTab(opened, BottomTabMenu.Sort)
        // the process was let go while the sheet was open: Android makes the page again from its saved state
        val state = Bundle()
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(opened.activity, state)
        val again = Robolectric.buildActivity(LivePreviewActivity::class.java, opened.activity.intent).setup(state)
        settle()
        assertTrue(again.get().supportFragmentManager.findFragmentById(R.id.fragment_container) is MultiChannelLiveFragment)
        // The rebuilt page holds no fragment with the sheet's tag, so the sheet is not brought
        // back.
        assertEquals(null, again.get().supportFragmentManager.findFragmentByTag("TabSortDialog"))
        // The rebuilt activity came from its own controller, so the test takes it through pause,
        // stop and destroy itself.
        again.pause().stop().destroy()
    }

    @Test
    fun theCameraTabTurnsTheCameraOff() {
        // The lambda runs on the device record and marks the camera on before the app starts.
        val opened = MultiChannelFromCard.open("4ChannelLPCCam") { status = SupportValue(1, "On") }
        tapTab(opened, BottomTabMenu.Camera)

        // open wrote no settings profile here, so the profile found for the device is the one
        // stored after the tab was tapped; !! fails if there is none.
        val stored = CloudStore.get().let { synchronized(it) { it.data().settings[MultiChannelFromCard.SRC_ID]!!.general.status } }
        assertEquals("OffByManual", stored.value)
        // The page keeps its player after the camera is turned off.
        assertFalse(opened.player == null)
    }

    @Test
    fun aCameraTurnedOffFromItsTabShowsItIsOffOverThePlayer() {
        val opened = MultiChannelFromCard.open("4ChannelLPCCam") { status = SupportValue(1, "On") }
        tapTab(opened, BottomTabMenu.Camera)

        // Collects the text of TextViews actually on screen; isShown is false if the view or any
        // parent is hidden.
        fun shown(v: View): List<String> = when {
            !v.isShown -> emptyList()
            v is TextView -> listOf(v.text.toString())
            v is ViewGroup -> (0 until v.childCount).flatMap { shown(v.getChildAt(it)) }
            else -> emptyList()
        }
        assertTrue(opened.activity.getString(R.string.devicelist_status_off) in shown(opened.activity.window.decorView))
    }

    @Test
    fun onceItPlaysTheGuideShowsAndTheLayoutButtonCyclesTheCamerasLayouts() {
        // as after a new install: no guide seen yet
        EncryptPreference.getInstance(IPCamApplication.getContext(), "GeneralInfo").remove(".MULTI_PLAYER_HIDE_FUNCTION").commit()
        val opened = MultiChannelFromCard.open("4ChannelCamera")
        // The guide is the latest popup window the application opened.
        val guide = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(guide.isShowing)
        guide.contentView.findViewById<View>(R.id.tv_confirm).performClick()
        settle()

        // Reads the view model scoped to the activity, where the page's layout changes can be
        // seen.
        val model = ViewModelProvider(opened.activity)[MultiChannelLiveViewModel::class.java]
        val button = opened.activity.findViewById<ImageView>(R.id.btn_switch_flow_type)
        assertEquals(View.VISIBLE, button.visibility)
        // a four-channel camera offers two portrait layouts: the tap goes to the next, then back
        val seen = (1..2).map { button.performClick(); settle(); model.multiPlayerFlowType.value to button.drawable.current.constantState }
        assertEquals(listOf(MultiPlayerFlowType.Grid, MultiPlayerFlowType.Linear), seen.map { it.first })
        assertNotSame(seen[0].second, seen[1].second) // the button shows the layout it is on
    }

    @Test
    fun aPetFeederNotMergedPlaysItsTwoLensesAndItsPlanPageGetsTheAccountsToken() {
        // The record supports feeding plans and stays unmerged, so it gets NormalGunballPlayer;
        // the merged PetFeeder2 gets MergeGunballPlayer instead.
        val opened = MultiChannelFromCard.open("PetFeeder2") { feedingSchedules_v2 = FeedingSchedulesV2().apply { support = 1 } }
        assertTrue(opened.player is NormalGunballPlayer)

        tapTab(opened, BottomTabMenu.FeedingSchedule)
        // Tapping the tab starts the settings activity for the plan, and the test reads that
        // intent without running it.
        val plan = shadowOf(opened.activity).nextStartedActivity
        assertEquals(DHSettingActivity::class.java.name, plan.component!!.className)
        // The token passed is the one stored for "ann" in open.
        assertEquals("t-ann", plan.getStringExtra(JumpUitl.EXTRA_TOKEN))
    }
}
