/*
 * Shows a searchable list of offline-map groups, provinces and cities and starts a download or
 * update when a city row is tapped. onCreateView inflates the binding, fetches a view model scoped
 * to the host activity, then initView wires the list and search box and bindData listens for
 * refresh events. Non-blank search text goes to the view model's searchCity, and blank text calls
 * refreshCityList. Whole-list events redraw every row, while per-city events redraw only the
 * matching row.
 */
package com.arcsoft.privarex.map

import android.os.Bundle
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.core.widget.addTextChangedListener
import androidx.lifecycle.lifecycleScope
import com.arcsoft.privarex.R
import com.arcsoft.privarex.databinding.FragmentOfflineMapCityListBinding
import com.arcsoft.closeli.h5.BaseH5Fragment
import com.arcsoft.privarex.map.viewholder.OfflineMapCityViewBinder
import com.arcsoft.privarex.map.viewholder.OfflineMapProvinceViewBinder
import com.arcsoft.privarex.map.viewholder.OfflineMapTextGroupViewBinder
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.ex.collect
import com.blankj.utilcode.util.KeyboardUtils
import com.v2.clsdk.common.Logger2
import com.privarex.map.offline.DownloadStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.drake.brv.expandOrCollapse
import com.drake.brv.onExpandOrCollapse
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup

class OfflineMapListFragment : BaseH5Fragment() {
    companion object {
        private const val TAG = "OfflineMapListFragment"
    }

    /**
     * Assigned in onCreateView before initView and bindData run, since both read it.
     */
    private lateinit var viewBinding: FragmentOfflineMapCityListBinding
    /**
     * Taken from the activity's viewModels, so it outlives this fragment's view and is shared with
     * anything else using the same activity scope.
     */
    lateinit var viewModel: OfflineMapListViewModel

    /**
     * Returns the watcher added to the search box, but onCreateView discards it, so it is never
     * removed here.
     */
    private fun initView(): TextWatcher {
        // bindData uses indices from viewModel.cityList as adapter positions, which holds only
        // while the models keep that list's order.
        viewBinding.rvCityList.linear().setup {
            addType<OfflineMapTextGroupViewBinder>(R.layout.item_offline_map_group)
            addType<OfflineMapProvinceViewBinder>(R.layout.item_offline_map_province)
            addType<OfflineMapCityViewBinder>(R.layout.item_offline_map_city)

            onClick(R.id.item_offline_map_province) {
                expandOrCollapse()
            }

            // Passes the adapter's new expanded state to the tapped province model.
            onExpandOrCollapse { isExpand ->
                getModelOrNull<OfflineMapProvinceViewBinder>()?.onExpandOrCollapse(isExpand)
            }

            // A tap on a city in any other download state only logs the name.
            onClick(R.id.item_offline_map_city) {
                val name = getModelOrNull<OfflineMapCityViewBinder>()?.cityEntity?.cityName
                Logger2.i(TAG, "OfflineMapListFragment#initView- OFLMLOG click $name")
                // Only cities that are not downloaded yet or have an update can be downloaded
                getModelOrNull<OfflineMapCityViewBinder>()?.takeIf { download ->
                    download.cityEntity.downloadStatus == DownloadStatus.NOT_DOWNLOADED || download.cityEntity.downloadStatus == DownloadStatus.UPDATABLE
                }?.let {
                    viewModel.downloadOrUpdate(it.cityEntity)
                }
            }
        }.models = viewModel.cityList

        viewBinding.etSearch.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                KeyboardUtils.hideSoftInput(v)
            }
        }

        // Text is trimmed first, so "  Paris " searches "Paris" and whitespace-only text counts as
        // an empty search.
        return viewBinding.etSearch.addTextChangedListener(afterTextChanged = { s ->
            Logger2.i(TAG, "OfflineMapListFragment#initView- search name：${s}")
            (s?.toString()?.trim()?.takeIf { it.isNotBlank() })
                .let { key ->
                    if (key != null) {
                        Logger2.i(TAG, "OfflineMapListFragment#initView- search $key")
                        viewModel.searchCity(key)
                        val etSearch: View = viewBinding.etSearch
                        // If the layout params are not MarginLayoutParams, the cast throws and
                        // only the margin change is skipped, while the search call above has
                        // already run.
                        runCatching {
                            val params = etSearch.layoutParams as ViewGroup.MarginLayoutParams
                            // Adds a 12dp bottom margin while a search is active, and the else
                            // branch below sets it back to 0.
                            params.bottomMargin = SystemUtils.dp2px(etSearch.context, 12f)
                            etSearch.layoutParams = params
                        }
                    } else {
                        Logger2.i(TAG, "OfflineMapListFragment#initView- no search, refresh city list")
                        viewModel.refreshCityList()
                        val etSearch: View = viewBinding.etSearch
                        runCatching {
                            val params = etSearch.layoutParams as ViewGroup.MarginLayoutParams
                            params.bottomMargin = 0
                            etSearch.layoutParams = params
                        }
                    }
                }
        })
    }

    private fun bindData() {
        // Collected in the view lifecycle scope, so collection ends with this fragment's view.
        viewModel.cityListRefreshEvent.collect(viewLifecycleOwner.lifecycleScope) {
            viewBinding.rvCityList.bindingAdapter?.notifyDataSetChanged()
        }
        // event.first carries the city code of the changed entry.
        viewModel.cityItemRefreshEvent.collect(viewLifecycleOwner.lifecycleScope) { event ->
            // Locate the changed city off the main thread
            val index = withContext(Dispatchers.Default) {
                val cityCode = event.first
                viewModel.cityList.indexOfFirst {
                    (it as? OfflineMapCityViewBinder)?.cityEntity?.cityCode == cityCode
                }
            }
            // indexOfFirst gives -1 when no city row has that code, so nothing is redrawn.
            if (index >= 0) {
                viewBinding.rvCityList.bindingAdapter?.notifyItemChanged(index)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = FragmentOfflineMapCityListBinding.inflate(inflater, container, false)
        val activity = requireActivity()
        viewModel = activity.viewModels<OfflineMapListViewModel>().value
        // The binding and view model must already be set, because initView and bindData use both.
        initView()
        bindData()
        return viewBinding.root
    }
}
