/*
 * Shows the offline city maps the user has downloaded or is downloading, backed by a view model
 * shared with the host activity. onCreateView inflates the binding, gets the activity-scoped view
 * model, sets up the two-type list, subscribes to the view model's flows and then asks it to
 * refresh. The adapter's models are the view model's downloadManageList object itself. Its
 * whole-list and per-position events become adapter notifications plus the empty-hint toggle.
 * Tapping a download row opens an action sheet whose entries depend on the city's status; each
 * choice acts, then refreshes the list.
 */
package com.arcsoft.privarex.map

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.arcsoft.privarex.R
import com.arcsoft.privarex.databinding.FragmentDownloadManagerBinding
import com.arcsoft.closeli.h5.BaseH5Fragment
import com.arcsoft.privarex.map.viewholder.OfflineMapDownloadInfoViewBinder
import com.arcsoft.privarex.map.viewholder.OfflineMapTextGroupViewBinder
import com.arcsoft.privarex.utils.ActionSheetDialog
import com.arcsoft.privarex.utils.ex.collect
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.launch
import com.privarex.map.offline.CityEntity
import com.privarex.map.offline.DownloadState
import com.privarex.map.offline.DownloadStatus
import com.privarex.map.offline.OfflineMapDownloadManager

class DownloadManageFragment : BaseH5Fragment() {
    companion object {
        private const val TAG = "DownloadManagerFragment"
    }

    private lateinit var viewBinding: FragmentDownloadManagerBinding
    private lateinit var viewModel: OfflineMapListViewModel

    @SuppressLint("NotifyDataSetChanged")
    private fun bindData() {
        Logger2.log(TAG, "DownloadManageFragment#bindData")
        // The updatable banner follows each emitted value, so closing it by hand lasts only until
        // a later emission of true shows it again.
        viewModel.hasUpdatableOfflineMap.collect(viewLifecycleOwner.lifecycleScope) {
            Logger2.log(TAG, "DownloadManageFragment#bindData- collect hasUpdatableOfflineMap=$it")
            viewBinding.llUpdatableTips.visibility = if (it) View.VISIBLE else View.GONE
        }

        // Collecting in the view lifecycle scope stops when the view is destroyed, so the binding
        // is never touched after that.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.downloadListRefreshEvent.collect {
                Logger2.log(TAG, "DownloadManageFragment#bindData- collect downloadListRefreshEvent")
                viewBinding.rvMapList.adapter?.notifyDataSetChanged()
                checkShowNoDownloadUI()
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.downloadItemRefreshEvent.collect {
                Logger2.log(TAG, "DownloadManageFragment#bindData- collect downloadItemRefreshEvent")
                // The event is a pair of adapter position and change kind.
                when (it.second) {
                    OfflineMapListViewModel.RecyclerEvent.Update -> {
                        viewBinding.rvMapList.adapter?.notifyItemChanged(it.first)
                    }
                    OfflineMapListViewModel.RecyclerEvent.Add -> {
                        // The empty hint is recomputed from the current list size before the
                        // insert or removal is animated.
                        checkShowNoDownloadUI()
                        viewBinding.rvMapList.adapter?.notifyItemInserted(it.first)
                    }
                    OfflineMapListViewModel.RecyclerEvent.Remove -> {
                        checkShowNoDownloadUI()
                        viewBinding.rvMapList.adapter?.notifyItemRemoved(it.first)
                    }
                    OfflineMapListViewModel.RecyclerEvent.MoveToEnd -> {
                        // Moves the row at the event position to the last index of the list as it
                        // is at this moment, then rebinds that last row. Example: with 5 items and
                        // position 1, the row moves from 1 to 4 and row 4 is redrawn.
                        viewBinding.rvMapList.adapter?.notifyItemMoved(
                            it.first, viewModel.downloadManageList.size - 1
                        )
                        viewBinding.rvMapList.adapter?.notifyItemChanged(viewModel.downloadManageList.size - 1)
                    }
                }
            }
        }
    }

    /**
     * The hint is visible only while the list is empty, including after the last removal.
     */
    private fun checkShowNoDownloadUI() {
        if (viewModel.downloadManageList.isEmpty()) {
            viewBinding.groupNoDownloadHint.visibility = View.VISIBLE
        } else {
            viewBinding.groupNoDownloadHint.visibility = View.GONE
        }
    }

    private fun initView() {
        viewBinding.run {
            ivCloseUpdatableHint.setOnClickListener {
                llUpdatableTips.isVisible = false
            }
            // The models property is given the view model's own list, so the adapter reads it
            // directly and any change to it needs a matching notify event.
            rvMapList.linear().setup {
                addType<OfflineMapTextGroupViewBinder>(R.layout.item_offline_map_group)
                addType<OfflineMapDownloadInfoViewBinder>(R.layout.item_offline_map_download_info)
                // Group header rows fail the cast and do nothing; only download rows open the
                // action sheet.
                R.id.item_offline_map_download_info.onClick {
                    (getModel<Any?>() as? OfflineMapDownloadInfoViewBinder)?.let {
                        showActionSheet(it)
                    }
                }
            }.models = viewModel.downloadManageList
        }
    }

    /**
     * Without a context (fragment detached) nothing is launched; the city id is the only extra
     * passed.
     */
    private fun lookOverCity(cityEntity: CityEntity) {
        context?.let {
            startActivity(
                Intent(it, LookupOfflineMapActivity::class.java).putExtra(
                    LookupOfflineMapActivity.INTENT_KEY_CITY_ID, cityEntity.cityId
                )
            )
        }
    }

    private fun refreshList() {
        viewModel.refreshDownloadInfoList()
    }

    private fun showActionSheet(binder: OfflineMapDownloadInfoViewBinder) {
        context?.let {
            Logger2.log(
                TAG,
                "DownloadManageFragment#showActionSheet- ${binder.cityEntity.cityName} - mapStatus= ${binder.cityEntity.mapStatus}"
            )
            // Each menu item's index is its enum ordinal, which onMenuClick maps back to the enum.
            ActionSheetDialog(it) {
                fun DownloadMenuEnum.addMenu() {
                    this@ActionSheetDialog.addMenu(this.ordinal, this.text)
                }

                // DOWNLOADED or UPDATABLE cities get LookOver. DOWNLOADING cities go by the
                // download manager's state: FINISHED gives LookOver, SUSPENDED or Error gives
                // Start, DOWNLOADING gives Pause. With no download info the state is UNDEFINED and
                // no entry is added. SUSPENDED or DOWNLOAD_ERROR gives Start; other statuses get
                // no first entry.
                val downloadInfo = OfflineMapDownloadManager.getDownloadInfo(binder.cityEntity.cityId)
                val downloadState = downloadInfo?.downloadState ?: DownloadState.UNDEFINED
                if (binder.cityEntity.mapStatus != DownloadStatus.DOWNLOADED && binder.cityEntity.mapStatus != DownloadStatus.UPDATABLE) {
                    if (binder.cityEntity.mapStatus == DownloadStatus.DOWNLOADING) {
                        Logger2.log(
                            TAG,
                            "DownloadManageFragment#showActionSheet- ${binder.cityEntity.cityName} - downloadStatus= $downloadState"
                        )
                        when (downloadState) {
                            DownloadState.FINISHED -> {
                                DownloadMenuEnum.LookOver.addMenu()
                            }
                            DownloadState.SUSPENDED, DownloadState.Error -> {
                                DownloadMenuEnum.Start.addMenu()
                            }
                            DownloadState.DOWNLOADING -> {
                                DownloadMenuEnum.Pause.addMenu()
                            }
                            else -> Unit
                        }
                    } else if (binder.cityEntity.mapStatus == DownloadStatus.SUSPENDED || binder.cityEntity.mapStatus == DownloadStatus.DOWNLOAD_ERROR) {
                        DownloadMenuEnum.Start.addMenu()
                    }
                } else {
                    DownloadMenuEnum.LookOver.addMenu()
                }

                // Update appears only when download info exists and reports isUpdatable; Delete is
                // always last. Example: a downloaded, updatable city shows LookOver, Update,
                // Delete.
                val d = OfflineMapDownloadManager.getDownloadInfo(binder.cityEntity.cityId)
                if (d != null && d.isUpdatable) {
                    DownloadMenuEnum.Update.addMenu()
                }
                DownloadMenuEnum.Delete.addMenu()

                onMenuClick { menuIndex, menuStr, _ ->
                    Logger2.log(TAG, "DownloadManageFragment#showActionSheet- $menuIndex - $menuStr")
                    // An index outside the enum becomes null and falls to the else branch, which
                    // does nothing but still refreshes and dismisses.
                    when (kotlin.runCatching { DownloadMenuEnum.values()[menuIndex] }.getOrNull()) {
                        DownloadMenuEnum.LookOver -> {
                            lookOverCity(binder.cityEntity)
                        }
                        DownloadMenuEnum.Start, DownloadMenuEnum.Update -> {
                            viewModel.downloadOrUpdate(binder.cityEntity)
                        }
                        DownloadMenuEnum.Pause -> {
                            OfflineMapDownloadManager.pause(binder.cityEntity.cityId)
                        }
                        DownloadMenuEnum.Delete -> {
                            // The status change is announced only when removeCity reports success.
                            if (viewModel.removeCity(binder.cityEntity.cityId)) {
                                viewModel.notifyCityStatusChanged(binder.cityEntity.cityId)
                            }
                        }
                        else -> Unit
                    }
                    // Every choice, including one that does nothing, refreshes the list and closes
                    // the sheet.
                    refreshList()
                    dismiss()
                }
            }.apply {
                // Tapping outside closes the sheet with no action and no refresh.
                setCanceledOnTouchOutside(true)
                show()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        viewBinding = FragmentDownloadManagerBinding.inflate(inflater, container, false)

        // Scoped to the activity, so the same instance is shared with the activity and its other
        // fragments; reading value creates it if needed.
        viewModel = requireActivity().viewModels<OfflineMapListViewModel>().value

        // The adapter must be set up before bindData starts collecting and before the refresh
        // below emits events.
        initView()
        bindData()

        viewModel.refreshDownloadInfoList()

        return viewBinding.root
    }
}
