/*
 * Holds the rows for the country list and filters them on search. At creation it copies
 * AppCountryManager.countryList into country rows and puts the two header rows before them. search
 * builds the list again in place and then emits the current time, so the screen redraws.
 */
package com.arcsoft.closeli.dhmain2.country

import androidx.lifecycle.ViewModel
import com.arcsoft.closeli.AppCountryManager
import com.arcsoft.closeli.dhmain2.country.vh.HeaderSearch
import com.arcsoft.closeli.dhmain2.country.vh.HeaderText
import com.arcsoft.closeli.dhmain2.country.vh.ItemCountry
import com.arcsoft.privarex.utils.ex.emitBy
import com.drake.brv.item.ItemBind
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

class CountryListViewModel : ViewModel() {
    /**
     * Order is always the text header, then the search header, then the country rows.
     */
    val dataList = ArrayList<ItemBind>()

    private val headerText = HeaderText()
    private val headerSearch = HeaderSearch(::search)
    /**
     * The full, unfiltered country rows are kept so each search starts again from every country.
     */
    private val countryDataList = ArrayList<ItemCountry>()

    /**
     * No replay is set, so only collectors active at the moment of emission receive an update.
     */
    private val _updateSearchResultEvent = MutableSharedFlow<Long>()
    val updateSearchResultEvent: SharedFlow<Long> = _updateSearchResultEvent

    init {
        AppCountryManager.countryList.forEach {
            countryDataList.add(ItemCountry(it))
        }
        dataList.add(headerText)
        dataList.add(headerSearch)
        dataList.addAll(countryDataList)
    }

    fun search(key: String) {
        dataList.clear()
        dataList.add(headerText)
        dataList.add(headerSearch)
        // Each ItemCountry decides by itself whether it matches the key.
        dataList.addAll(countryDataList.filter { it.search(key) })
        _updateSearchResultEvent.emitBy(System.currentTimeMillis())
    }

    companion object {
        private const val TAG = "CountryListViewModel"
    }
}
