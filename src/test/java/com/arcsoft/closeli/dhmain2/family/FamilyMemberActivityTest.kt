/*
 * Opens the family-member screen for one camera and checks that its two tabs move the pager and
 * mark which tab is selected. The activity is built with the camera id under the ".src" extra. The
 * main looper is then drained so that the pager's pages attach. The "..url" argument of each
 * attached page is parsed to check that it starts with the family-member URL, carries the camera
 * id, and carries one of the two member types.
 */
package com.arcsoft.closeli.dhmain2.family

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.viewpager.widget.ViewPager
import com.arcsoft.closeli.R
import com.arcsoft.closeli.utils.URLConstant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FamilyMemberActivityTest {

    @Test
    fun theTabsSwitchBetweenTheFamilyAndTheStrangerPagesOfTheCamera() {
        val intent = Intent(RuntimeEnvironment.getApplication(), FamilyMemberActivity::class.java).putExtra(".src", "cam-1")
        val activity = Robolectric.buildActivity(FamilyMemberActivity::class.java, intent).setup().get()
        // Runs the work posted during setup, so the pager and its pages exist before the views are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val pager = activity.findViewById<ViewPager>(R.id.viewpager)
        val family = activity.findViewById<android.view.View>(R.id.tab_family)
        val stranger = activity.findViewById<android.view.View>(R.id.tab_stranger)

        stranger.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, pager.currentItem)
        assertTrue(stranger.isSelected)
        assertFalse(family.isSelected)

        // Both pages must be attached to the fragment manager here. A missing or duplicated page
        // makes the sorted member types differ from 0 and 1.
        val pages = activity.supportFragmentManager.fragments.filterIsInstance<MemberFrag>()
        val urls = pages.map { Uri.parse(it.arguments!!.getString("..url")) }
        // Sorting keeps the check independent of the order in which the fragment manager lists the
        // pages.
        assertEquals(listOf("0", "1"), urls.map { it.getQueryParameter("memberType") }.sorted())
        assertTrue(urls.all { it.getQueryParameter("srcId") == "cam-1" && it.toString().startsWith(URLConstant.URL_FAMILY_MEMBER) })

        // The looper is not idled after this click, so the test expects the switch back to the
        // first page to be applied at once.
        family.performClick()
        assertEquals(0, pager.currentItem)
        assertTrue(family.isSelected)
    }
}
