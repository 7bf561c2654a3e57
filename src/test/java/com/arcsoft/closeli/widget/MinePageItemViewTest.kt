/*
 * Builds a theme section from ten entries and checks it through its views. Only the first eight
 * entry titles are visible. Tapping the section title reports the section's content type to
 * onClickMore, and tapping an entry's cell reports that entry's id to onClick. Views are found by
 * walking the tree and matching text.
 */
package com.arcsoft.closeli.widget

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.arcsoft.closeli.R
import com.arcsoft.closeli.dhmain2.person.model.PersonItemInfo
import com.arcsoft.closeli.theme.ThemeConfig
import com.v2.clhttpclient.api.model.ListByLocaleInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MinePageItemViewTest {

    /**
     * Entry n gets the id entryN and the message Entry n; the message is the text that titles and
     * cellOf match on.
     */
    private fun entries(count: Int) = (1..count).map { n ->
        PersonItemInfo(ListByLocaleInfo.Cluster().apply {
            id = "entry$n"
            message = "Entry $n"
        })
    }

    /** The names of the entries shown, in order. */
    private fun titles(root: View): List<String> = when (root) {
        is TextView -> if (root.isShown && root.text.startsWith("Entry")) listOf(root.text.toString()) else emptyList()
        is ViewGroup -> (0 until root.childCount).flatMap { titles(root.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aSectionShowsAtMostEightEntriesAndOpensTheRestThroughItsTitle() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val clicked = ArrayList<String>()
        val more = ArrayList<Int>()
        val listener = object : MinePageItemView.OnClickItemViewListener {
            override fun onClick(personItemInfo: PersonItemInfo) {
                clicked.add(personItemInfo.id)
            }

            override fun onClickMore(contentType: Int) {
                more.add(contentType)
            }
        }
        // The theme's smart-speaker section: four entries a row, under its title.
        val section = ThemeConfig.createSmartSpeakView(activity, ArrayList(entries(10)), listener)
        activity.setContentView(section)

        // Hidden views are skipped, so entries past the limit do not count.
        val shown = titles(section)
        // Ten entries were given, and eight are shown in input order.
        assertEquals((1..8).map { "Entry $it" }, shown)

        section.findViewById<View>(R.id.item_title).performClick()
        // The title tap calls onClickMore once with the section's content type and triggers no
        // entry click.
        assertEquals(listOf(1004), more)

        fun cellOf(title: String, root: View = section): View? {
            // The title's parent is taken as the cell that carries the click listener.
            if (root is TextView && root.text == title) return root.parent as View
            if (root is ViewGroup) for (i in 0 until root.childCount) cellOf(title, root.getChildAt(i))?.let { return it }
            return null
        }
        // The sixth entry is among the eight shown, so its cell exists and reports id entry6.
        cellOf("Entry 6")!!.performClick()
        assertEquals(listOf("entry6"), clicked)
    }
}
