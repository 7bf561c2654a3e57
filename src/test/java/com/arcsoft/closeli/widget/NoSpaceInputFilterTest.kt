/*
 * Checks that the no-space input filter on an EditText removes every space, including a trailing
 * one, from text set in code. Tab characters are left in place.
 */
package com.arcsoft.closeli.widget

import android.text.InputFilter
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NoSpaceInputFilterTest {
    @Test
    fun typedSpacesAreDroppedButTabsStay() {
        val edit = EditText(RuntimeEnvironment.getApplication())
        edit.filters = arrayOf<InputFilter>(NoSpaceInputFilter())
        edit.setText("my pass\tword ")
        assertEquals("mypass\tword", edit.text.toString())
    }
}
