package com.arcsoft.closeli.account

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.arcsoft.closeli.R
import com.arcsoft.closeli.account.AccountScreens.click
import com.arcsoft.closeli.account.AccountScreens.idle
import com.arcsoft.closeli.account.AccountScreens.start
import com.arcsoft.closeli.account.AccountScreens.waitForScreen
import com.arcsoft.closeli.login.country.CountryFragment
import com.arcsoft.closeli.login.country.CountryManager
import com.arcsoft.privarex.account.node.NormalLoginViewNode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CountryTest {

    @After
    fun tearDown() = AccountScreens.reset()

    @Test
    fun chosenCountryIsTheOneThatPhoneNumbersUse() {
        val activity = start()
        click(waitForScreen(activity, NormalLoginViewNode::class.java).requireView(), R.id.cl_country_area)
        val list = waitForScreen(activity, CountryFragment::class.java).requireView()
            .findViewById<RecyclerView>(R.id.rv_country_list)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        val before = CountryManager.getInstance().countryCode
        val index = (0 until list.adapter!!.itemCount).first {
            CountryManager.getInstance().countryModels[it].countryCode != before
        }
        list.scrollToPosition(index)
        list.layout(0, 0, 1080, 4000)
        list.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        idle()

        val chosen = CountryManager.getInstance().countryModels[index].countryCode
        assertNotEquals(before, chosen)
        assertEquals(chosen, CountryManager.getInstance().countryCode)
        val login = waitForScreen(activity, NormalLoginViewNode::class.java).requireView()
        assertEquals("+$chosen", login.findViewById<TextView>(R.id.tv_country_code).text.toString())
    }
}
