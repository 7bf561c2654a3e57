/*
 * Checks that a country picked from a list becomes CountryManager's country code and shows on the
 * screen that opened the list. The first test picks from the sign-in screen's country fragment.
 * The second starts the whole app, picks from the registration screen's separate country list
 * activity, and checks the register screen's name, code and way switch. Rows are tapped through
 * tapRow, which lays the RecyclerView out so that the wanted row has a bound view holder. tearDown
 * resets the zone and the progress circle and closes the screens StartApp launched.
 */
package com.arcsoft.closeli.account

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.app.AppCompatActivity
import com.arcsoft.closeli.AppCountryManager
import com.arcsoft.closeli.R
import com.arcsoft.closeli.StartApp
import com.arcsoft.closeli.account.node.NormalRegisterViewNode
import com.arcsoft.closeli.dhmain2.country.CountryListActivity
import com.arcsoft.closeli.dhmain2.country.vh.ItemCountry
import com.arcsoft.closeli.account.AccountScreens.click
import com.arcsoft.closeli.account.AccountScreens.idle
import com.arcsoft.closeli.account.AccountScreens.start
import com.arcsoft.closeli.account.AccountScreens.waitFor
import com.arcsoft.closeli.account.AccountScreens.waitForScreen
import com.arcsoft.closeli.login.country.CountryFragment
import com.arcsoft.closeli.login.country.CountryManager
import com.arcsoft.privarex.account.node.NormalLoginViewNode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CountryTest {

    @After
    fun tearDown() {
        AccountScreens.reset()
        StartApp.closeAll()
    }

    private fun tapRow(list: RecyclerView, index: Int) {
        // A RecyclerView binds rows only during layout; the 1080 by 20000 box leaves room for many
        // rows, and laying out again after the scroll binds the row at index, so
        // findViewHolderForAdapterPosition finds it.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 20000)
        list.scrollToPosition(index)
        list.layout(0, 0, 1080, 20000)
        list.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        idle()
    }

    @Test
    fun chosenCountryIsTheOneThatPhoneNumbersUse() {
        val activity = start()
        click(waitForScreen(activity, NormalLoginViewNode::class.java).requireView(), R.id.cl_country_area)
        val list = waitForScreen(activity, CountryFragment::class.java).requireView()
            .findViewById<RecyclerView>(R.id.rv_country_list)
        val before = CountryManager.getInstance().countryCode
        // Takes the first row whose code differs from the current one, so the tap must change the
        // code; the rows are taken to line up with countryModels.
        val index = (0 until list.adapter!!.itemCount).first {
            CountryManager.getInstance().countryModels[it].countryCode != before
        }
        tapRow(list, index)

        val chosen = CountryManager.getInstance().countryModels[index].countryCode
        assertNotEquals(before, chosen)
        assertEquals(chosen, CountryManager.getInstance().countryCode)
        val login = waitForScreen(activity, NormalLoginViewNode::class.java).requireView()
        // The sign-in screen shows the chosen code with a plus before it, so a code of 49 shows
        // "+49".
        assertEquals("+$chosen", login.findViewById<TextView>(R.id.tv_country_code).text.toString())
    }

    @Test
    fun registrationShowsThePhonesCountryAndTheOnePickedInTheListIsTheOnePhoneNumbersUse() {
        // This test starts the app through StartApp rather than AccountScreens.start, so it first
        // sets the new-install state.
        StartApp.firstStartState()
        val login = StartApp.follow(StartApp.acceptGuide(StartApp.start())) as AppCompatActivity
        // The register screen shows the phone's country only once the country list has loaded, so
        // the test waits for it.
        waitFor("the country list") { AppCountryManager.countryList.isNotEmpty() }
        click(waitForScreen(login, NormalLoginViewNode::class.java).requireView(), R.id.tv_register)
        var register = waitForScreen(login, NormalRegisterViewNode::class.java).requireView()
        // The phone's country (Robolectric's en-US) with its phone code.
        assertEquals("United States+1", register.findViewById<TextView>(R.id.tv_switch_zone).text.toString())

        click(register, R.id.tv_switch_zone)
        // The switch-zone tap only records an intent for the list activity, which is launched by
        // hand.
        val picker = StartApp.launch(shadowOf(login).nextStartedActivity) as CountryListActivity
        val list = picker.findViewById<RecyclerView>(R.id.rv_country_list)
        // The adapter's models are not all countries, so the row with district "DE" is found among
        // the ItemCountry models.
        val models = (0 until list.adapter!!.itemCount).map { (list.adapter as com.drake.brv.BindingAdapter).getModel<Any>(it) }
        tapRow(list, models.indexOfFirst { (it as? ItemCountry)?.countryData?.district == "DE" })
        waitFor("the picker to close") { picker.isFinishing }

        // Picking the DE row sets the manager's code to 49, and the register screen shows the name
        // and the code together.
        assertEquals(49, CountryManager.getInstance().countryCode)
        register = waitForScreen(login, NormalRegisterViewNode::class.java).requireView()
        assertEquals("Germany+49", register.findViewById<TextView>(R.id.tv_switch_zone).text.toString())
        val anotherWay = register.findViewById<ImageView>(R.id.iv_register_by_another_way)
        val before = anotherWay.drawable.constantState
        click(register, R.id.iv_register_by_another_way)
        // The constant states are compared by reference, so a different drawable after the tap
        // gives a different one.
        assertNotSame(before, anotherWay.drawable.constantState) // its picture names the other way
        assertEquals("+49", register.findViewById<TextView>(R.id.tv_country_code).text.toString())
    }
}
