/*
 * Shows a scrollable list of countries and applies the one the user taps. The view model builds
 * the rows: a text header, a search header, then one row per country. A new search fills the view
 * model's list again and sends an event. This screen collects that event and redraws the adapter.
 * Tapping a country row hides the keyboard, shows a progress circle, sets the country through
 * AppCountryManager, hides the circle and closes the screen.
 */
package com.arcsoft.closeli.dhmain2.country

import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.arcsoft.closeli.AppCountryManager
import com.arcsoft.closeli.CountryData
import com.arcsoft.closeli.R
import com.arcsoft.closeli.databinding.ActivityCountryListBinding
import com.arcsoft.closeli.dhmain2.country.vh.HeaderSearch
import com.arcsoft.closeli.dhmain2.country.vh.HeaderText
import com.arcsoft.closeli.dhmain2.country.vh.ItemCountry
import com.arcsoft.closeli.utils.BaseFragmentActivity
import com.arcsoft.closeli.utils.ScreenUtils
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.ex.ActivityBinderLazy
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.privarex.utils.ex.onClick
import com.blankj.utilcode.util.KeyboardUtils
import kotlinx.coroutines.launch
import com.drake.brv.utils.divider
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup

class CountryListActivity : BaseFragmentActivity() {
    private val viewBinding by ActivityBinderLazy(ActivityCountryListBinding::class.java, this)
    private val viewModel by viewModels<CountryListViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData()
    }

    private fun initData() {
        // Search results are shown by redrawing the whole adapter whenever the view model signals,
        // since models is assigned only once below.
        viewModel.updateSearchResultEvent.collect(lifecycleScope) {
            viewBinding.rvCountryList.adapter?.notifyDataSetChanged()
        }
    }

    private fun initView() {
        viewBinding.ivBack.onClick {
            finish()
        }
        viewBinding.rvCountryList.linear()
            .divider {
                setDrawable(R.drawable.shape_country_list_divider)
                // Dividers are drawn only for country rows, so neither header gets one.
                onEnabled { getModel<Any>() is ItemCountry }
            }
            .setup {
                addType<HeaderText>(R.layout.item_country_list_header_text)
                addType<HeaderSearch>(R.layout.item_country_list_header_search)
                addType<ItemCountry>(R.layout.item_country_list_country)
                // The safe cast drops taps on header rows, and a row with null countryData is also
                // ignored.
                onClick(R.id.cl_country) {
                    (getModel<Any>() as? ItemCountry)?.countryData?.let { updateCountry(it) }
                }
            }.models = viewModel.dataList
        // Top padding equal to the status bar height keeps the back button and title below the
        // status bar, with 30 px of horizontal padding on the button.
        viewBinding.ivBack.setPadding(
            30,
            ScreenUtils.getStatusBarHeight(baseContext),
            30,
            0
        )
        viewBinding.ivBack.requestLayout()
        viewBinding.tvTitleName.setPadding(0, ScreenUtils.getStatusBarHeight(baseContext), 0, 0)
        viewBinding.tvTitleName.requestLayout()
    }

    /**
     * Launched in lifecycleScope so the work is tied to this activity. The progress circle is
     * shown before setCountry and hidden after it, and finish runs last.
     */
    private fun updateCountry(countryData: CountryData) = lifecycleScope.launch {
        KeyboardUtils.hideSoftInput(this@CountryListActivity)
        SystemUtils.showProgressCircle(this@CountryListActivity)
        AppCountryManager.setCountry(countryData)
        SystemUtils.hideProgressCircle()
        finish()
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard so it does not stay open once the screen leaves the foreground.
        KeyboardUtils.hideSoftInput(this)
    }

    companion object {
        private const val TAG = "CountryListActivity"
    }
}
