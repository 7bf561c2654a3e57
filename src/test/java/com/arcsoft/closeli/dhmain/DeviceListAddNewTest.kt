/*
 * Tests two entry points into the add-device flow. The first is the empty list's add row, bound on
 * its own into a bare RecyclerView inside a plain Activity. The second is the add menu at the top.
 * Each test taps its entry and reads the next started activity from the activity's shadow.
 */
package com.arcsoft.closeli.dhmain

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.arcsoft.closeli.R
import com.arcsoft.closeli.dhmain.viewholder.HeaderAddNewViewBinder
import com.arcsoft.closeli.dhmain.viewholder.TopHomeAddDialog
import com.arcsoft.closeli.fulllink.model.CLGPDSetupMessage
import com.arcsoft.closeli.utils.EncryptPreference
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.TimeUnit
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The device list without devices: its "add a device" row opens the add-device flow. */
@RunWith(RobolectricTestRunner::class)
class DeviceListAddNewTest {

    @Test
    fun theAddRowOfTheEmptyListOpensTheAddDeviceFlow() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerView(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(list, 800, 1600) })
        // Only the add-row binder is registered, with its header layout, and the single model
        // makes it child 0.
        list.linear().setup { addType<HeaderAddNewViewBinder>(R.layout.header_device_list_add_new) }
            .models = listOf(HeaderAddNewViewBinder())
        // Measuring and laying out by hand creates the row's view, so child 0 exists before the
        // tap.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 800, 1600)

        list.getChildAt(0).findViewById<View>(R.id.tv_add_hint).performClick()

        assertEquals("com.arcsoft.closeli.adddevicenative.AddDeviceActivity",
            shadowOf(activity).nextStartedActivity.component?.className)
        // The tap starts a set-up request whose id the later add-device steps read.
        assertTrue(EncryptPreference.getInstance(activity, "GeneralInfo")
            .getString(CLGPDSetupMessage.requestId, "").isNotEmpty())
    }

    @Test
    fun theAddMenuAtTheTopOpensTheAddDeviceFlowAndCloses() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The menu is built on the plain activity and shown, then left one second before it is
        // tapped.
        val menu = TopHomeAddDialog(activity)
        menu.show()
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS) // taps right after the start are dropped

        menu.findViewById<View>(R.id.btn_add).performClick()

        assertEquals("com.arcsoft.closeli.adddevicenative.AddDeviceActivity",
            shadowOf(activity).nextStartedActivity.component?.className)
        // A null parent after the tap shows that the menu removed itself once it had started the
        // flow.
        assertNull(menu.parent)
    }
}
