/*
 * Loads every country from the server when the views are set up and shows the list in a
 * RecyclerView. Typed text filters that list locally. Tapping a country sends it back to the
 * previous screen as a fragment result under "country_result", carrying a JSON-encoded
 * CountryInfo, and then pops this screen. allCountries keeps the full server list, while the
 * adapter holds only the part currently shown.
 */
package com.arcsoft.privarex.adddevicenative.fragments

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arcsoft.closeli.Privarex
import com.arcsoft.privarex.R
import com.arcsoft.privarex.databinding.FragAddDeviceApnCountrySelectionBinding
import com.arcsoft.privarex.databinding.ItemCountryBinding
import com.arcsoft.closeli.network.NetworkManager
import com.arcsoft.closeli.utils.SystemUtils
import com.blankj.utilcode.util.ToastUtils
import com.v2.clhttpclient.api.interfaces.CLCallback
import com.v2.clhttpclient.api.model.MccCountryResult
import com.v2.clsdk.common.Logger2
import com.arcsoft.closeli.utils.JsonEncoder

class DeviceAddApnCountrySelectionFrag : AddDeviceFragment<FragAddDeviceApnCountrySelectionBinding>() {

    companion object {
        private const val TAG = "DeviceAddApnCountrySelectionFrag"
    }

    private val countryAdapter by lazy { CountryAdapter() }
    /**
     * The unfiltered list, replaced only by a successful load. Filtering reads from it, so a
     * search typed before the load finishes matches nothing.
     */
    private var allCountries: List<CountryItem> = emptyList()

    /**
     * The phone value is what the row shows and what the search matches. The code is not displayed
     * and is only passed back with the result.
     */
    data class CountryItem(
        val name: String,
        val code: String,
        val phone: String = ""
    )

    override fun getTitleRes() = 0
    override fun backToOutAddDevice() = false

    override fun initFragViews() {
        setupRecyclerView()
        setupSearch()
        loadCountryList()
    }

    private fun setupRecyclerView() {
        binding.rvCountryList.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = countryAdapter
        }

        // The tap handler is set on the adapter, and rows read it at click time, so every row uses
        // this handler.
        countryAdapter.onItemClick = { country ->
            queryApnByCountry(country)
        }
    }

    private fun setupSearch() {
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // A null Editable becomes "", and the text is trimmed, so a query of only spaces
                // shows the full list again.
                val query = s?.toString()?.trim() ?: ""
                filterCountries(query)
            }
        })
    }

    private fun filterCountries(query: String) {
        val filtered = if (query.isEmpty()) {
            allCountries
        } else {
            allCountries.filter {
                // The match is a case-insensitive substring test on the name or the phone, so
                // "ger" keeps "Germany".
                it.name.contains(query, ignoreCase = true) ||
                it.phone.contains(query, ignoreCase = true)
            }
        }
        countryAdapter.submitList(filtered)
    }

    private fun loadCountryList() {
        // When offline, the code shows a toast and returns before the spinner starts. The list
        // stays empty, and nothing here retries.
        if (!NetworkManager.isNetworkConnected()) {
            val errMsg = getString(R.string.account_check_network_connect_et)
            SystemUtils.showShortToast(activity, "" + errMsg)
            return
        }
        SystemUtils.showProgressCircle(activity)
        Privarex.getInstance().getMccCountryAll(object : CLCallback {
            override fun onResponse(obj: Any?) {
                // A nullable cast: a null response is handled below, but an object of another type
                // would throw here.
                val result = obj as MccCountryResult?
                SystemUtils.hideProgressCircle()
                Logger2.info(TAG, "getMccCountryAll result: code=${result?.code}, data size=${result?.data?.size}")
                // Success requires the code string to equal "200" and data to be non-null.
                // Anything else goes to the failure branch.
                if (result != null && result.code == "200" && result.data != null) {
                    // Null entries are dropped, missing fields become "", and entries whose name
                    // ends up empty are removed.
                    allCountries = result.data
                        ?.mapNotNull { countryData ->
                            countryData?.let {
                                CountryItem(
                                    name = it.country ?: "",
                                    code = it.code ?: "",
                                    phone = it.phone ?: ""
                                )
                            }
                        }
                        ?.filter { it.name.isNotEmpty() }
                        ?: emptyList()
                    // This shows the full list and ignores any search text already typed.
                    countryAdapter.submitList(allCountries)
                } else {
                    Logger2.warn(TAG, "getMccCountryAll failed, using mock data")
                    // On failure only a toast is shown, and the existing list is left unchanged.
                    ToastUtils.showLong(R.string.account_unknown_error_ed)
                }
            }
        })
    }

    private fun queryApnByCountry(country: CountryItem) {
        // 通过 FragmentResult 将国家信息传递给上一级页面
        setFragmentResult(
            "country_result",
            bundleOf("country_data" to JsonEncoder.encode(
                DeviceAddApnConfigurationFrag.CountryInfo(
                    country.name,
                    country.code,
                    country.phone
                )
            ))
        )
        // The result is set before popping, so the previous screen can receive it when it resumes.
        activity?.supportFragmentManager?.popBackStack()
    }

    inner class CountryAdapter : RecyclerView.Adapter<CountryAdapter.CountryViewHolder>() {

        private var countries: List<CountryItem> = emptyList()
        var onItemClick: ((CountryItem) -> Unit)? = null

        /**
         * The whole list is replaced and every row rebinds, with no per-item diffing.
         */
        fun submitList(list: List<CountryItem>) {
            countries = list
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryViewHolder {
            val binding = ItemCountryBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return CountryViewHolder(binding)
        }

        override fun onBindViewHolder(holder: CountryViewHolder, position: Int) {
            holder.bind(countries[position])
        }

        override fun getItemCount() = countries.size

        inner class CountryViewHolder(
            private val binding: ItemCountryBinding
        ) : RecyclerView.ViewHolder(binding.root) {

            fun bind(country: CountryItem) {
                binding.tvCountryName.text = country.name
                // The second text view shows the phone value, not the country code.
                binding.tvCountryCode.text = country.phone
                binding.root.setOnClickListener {
                    onItemClick?.invoke(country)
                }
            }
        }
    }
}
