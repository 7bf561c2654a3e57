/*
 * Starts CountryListActivity under Robolectric and checks the size of its country list against
 * AppCountryManager.countryList.
 */
package com.arcsoft.closeli.dhmain2.country

import androidx.recyclerview.widget.RecyclerView
import com.arcsoft.closeli.AppCountryManager
import com.arcsoft.closeli.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CountryListActivityTest {

    @Test
    fun theListShowsItsHeadingSearchAndTheCountries() {
        val activity = Robolectric.buildActivity(CountryListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_country_list)
        // There are two rows beyond the countries, which the test name gives as the heading and
        // the search box.
        assertEquals(2 + AppCountryManager.countryList.size, list.adapter!!.itemCount)
    }
}
