/*
 * Binds DeviceListViewModel's flows to one RecyclerView of headers, device cards and footers.
 * onViewCreated sets up the view types and scroll tracking and starts the local device list, and
 * bindData connects the view model's flows and shared events to the adapter for the life of the
 * view. The isScrolling flag is shared with the view model and SafeRecyclerViewUpdater: while the
 * list moves or a finger holds it, updates wait, and processPendingDataUpdates applies them once
 * it is idle.
 */
package com.arcsoft.closeli.dhmain

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.arcsoft.closeli.databinding.FragmentDeviceListBinding
import com.arcsoft.closeli.dhmain.viewholder.Footer
import com.arcsoft.closeli.dhmain.viewholder.Header
import com.arcsoft.closeli.purchase.GetFreeServiceDialog
import com.arcsoft.closeli.servicepackage.ServicePackageManager
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.privarex.dhmain.AddOrRemoveCollector
import com.arcsoft.privarex.dhmain.BindDataNotifyCollector
import com.arcsoft.privarex.dhmain.NetworkErrorCollector
import com.arcsoft.privarex.dhmain.SafeRecyclerViewUpdater
import com.arcsoft.privarex.dhmain.applyDeviceListState
import com.arcsoft.privarex.dhmain.applyFootersToFragment
import com.arcsoft.privarex.dhmain.applyHeaders
import com.arcsoft.privarex.dhmain.bindAds
import com.arcsoft.privarex.dhmain.bindDataAdRefresh
import com.arcsoft.privarex.dhmain.bindDataDailyPolling
import com.arcsoft.privarex.dhmain.bindDataFooters
import com.arcsoft.privarex.dhmain.bindDataHeaders
import com.arcsoft.privarex.dhmain.bindDataItemChanged
import com.arcsoft.privarex.dhmain.refreshTimeAlbumEntry
import com.arcsoft.privarex.dhmain.viewholder.DeviceItem
import com.arcsoft.privarex.dhmain.viewholder.DeviceListViewHolderType
import com.arcsoft.closeli.dhmain2.ads.adRefreshEvent
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.privarex.devicecomponents.DeviceManager
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.launch

/**
 * The device tab of the main screen: the header rows, one card per device of the account and the
 * footer rows, in one RecyclerView under a pull-to-refresh. The data comes from
 * DeviceListViewModel; this fragment binds its flows to the adapter.
 */
class DeviceListFragment : Fragment() {

    companion object {
        private const val TAG = "DeviceListFragment"

        /** Business type of the floating ad at the bottom of the list. */
        private const val FLOAT_AD_BUSINESS_TYPE = "7"

        /** Business type of the information-flow ad among the footers. */
        private const val INFORMATION_FLOW_BUSINESS_TYPE = "6"

        /** Request codes that NewMainActivity forwards: add device, scan a share code, purchase. */
        private const val REQUEST_ADD_DEVICE = 1
        private const val REQUEST_SCAN_SHARE_CODE = 2
        private const val REQUEST_PURCHASE = 4096
    }

    /**
     * Set in onCreateView; after onDestroyView it still holds the old views, which is why several
     * methods below check view before reading it.
     */
    lateinit var viewBinding: FragmentDeviceListBinding
        private set

    val viewModel: DeviceListViewModel by viewModels()

    /** True while the list is dragged or flung; adapter updates are then deferred. */
    @Volatile
    var isScrolling = false
        private set

    private var recyclerViewUpdater: SafeRecyclerViewUpdater? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = FragmentDeviceListBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()
        viewBinding.srlDeviceList.setOnRefreshListener {
            Logger2.info(TAG, "DeviceListFragment#onRefresh")
            viewModel.refreshDeviceList()
        }
        viewModel.bindDeviceEvent(requireActivity())
        loadFirstThumbnail()
        // The cached devices show at once; the server list follows.
        val cachedCameraInfos = DeviceManager.getInstance().getCameraInfos()
        viewModel.initLocalDeviceList()
        // The snapshot read above is handed over in a coroutine of the view's lifecycle scope,
        // which is cancelled if the view is destroyed first.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.initLocalDeviceList(cachedCameraInfos)
        }
    }

    private fun initRecyclerView() {
        val rv = viewBinding.rvDeviceList
        rv.linear().setup {
            // Every other row type maps its model class to one fixed layout; DeviceItem instead
            // uses addType with a lambda that reads each item's itemViewType, so one model class
            // can take several card layouts.
            DeviceListViewHolderType.values().filter { it.modelClass != DeviceItem::class.java }.forEach { type ->
                typePool[type.modelClass] = { type.layoutId() }
            }
            // Each device picks its card layout from its kind.
            addType<DeviceItem> { itemViewType.layoutId() }
        }
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Both dragging and settling (a fling) count as scrolling; only SCROLL_STATE_IDLE
                // ends it.
                isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE
                viewModel.isScrollingFromView = isScrolling
                if (!isScrolling) {
                    // Once idle, the held updates are applied first, then the configs of the rows
                    // now on screen are refreshed.
                    viewModel.processPendingDataUpdates()
                    refreshVisibleDeviceConfigs()
                }
            }
        })
        // A lambda rather than the value, so the updater reads the flag as it is at each update.
        recyclerViewUpdater = SafeRecyclerViewUpdater(rv, TAG) { isScrolling }
    }

    /**
     * Binds the view model's flows to the list; collection ends with the view.
     */
    fun bindData() {
        // getViewLifecycleOwner throws IllegalStateException when there is no view, so bindData
        // must run between onCreateView and onDestroyView; each call starts a new set of
        // collectors, so a second call would handle every event twice.
        val scope = viewLifecycleOwner.lifecycleScope
        scope.launch { viewModel.notifyAdapterEvent.collect(BindDataNotifyCollector<Any>(this@DeviceListFragment)) }
        scope.launch { viewModel.notifyAdapterAddOrRemoveEvent.collect(AddOrRemoveCollector(this@DeviceListFragment)) }
        scope.launch { viewModel.networkErrorState.collect(NetworkErrorCollector(this@DeviceListFragment)) }
        viewModel.recyclerHeaderList.collect(scope) { bindDataHeaders(it) }
        viewModel.recyclerFooterList.collect(scope) { bindDataFooters(it) }
        viewModel.headerState.collect(scope) { applyHeaders(this, it) }
        viewModel.footerState.collect(scope) { applyFootersToFragment(this, it) }
        viewModel.deviceListState.collect(scope) { applyDeviceListState(this, it) }
        viewModel.loadingState.collect(scope) { viewBinding.srlDeviceList.isRefreshing = it.first }
        // The weather header is the first row.
        viewModel.weatherFlow.collect(scope) { bindDataItemChanged(0) }
        ServicePackageManager.baseCloudAllowChangeEvent.collect(scope) { refreshTimeAlbumEntry(this, it) }
        GetFreeServiceDialog.showFreeServiceDialogEvent.collect(scope) { showFreeServiceOffer(it.first) }
        scope.launch { viewModel.appActivatedEvent.collect { bindDataDailyPolling(this@launch, it) } }
        adRefreshEvent.collect(scope) { bindDataAdRefresh(Pair(it, System.currentTimeMillis())) { bindAds(this) } }
        // Requested after the collectors above are running, so they are already collecting when
        // the first header and footer lists arrive.
        viewModel.refreshRecyclerHeaderList(this)
        viewModel.refreshRecyclerFooterList()
        bindAds(this)
    }

    /** Offers a device the free services it may take, once: only when one of them was not offered before. */
    private fun showFreeServiceOffer(srcId: String) {
        val camera = DeviceManager.getInstance().getCameraInfo(srcId, Int.MIN_VALUE) ?: return
        // Keeps only the packages whose flag, the pair's second value, is true.
        val offers = ServicePackageManager.getFreeServicePackages(srcId).filter { it.second }
        // map calls notifyFreeService for every offer before contains looks at the results, so
        // each is reported even after one returns true; results [false, true] go on to the dialog,
        // [false, false] return here.
        if (!offers.map { ServicePackageManager.notifyFreeService(srcId, it.first) }.contains(true)) return
        GetFreeServiceDialog(requireActivity(), camera, srcId).apply {
            initData(offers)
            show()
        }
    }

    /**
     * Redraws the rows of srcIdList, or the whole list when srcIdList is null or force is set.
     */
    fun notifyAdapter(srcIdList: List<String>? = null, time: Long = System.currentTimeMillis(), force: Boolean = false) {
        // After onDestroyView viewBinding still holds the old views, so updates stop here once the
        // view is gone.
        if (!isAdded || view == null) return
        val adapter = viewBinding.rvDeviceList.bindingAdapter
        // A copy taken while holding deviceList's monitor, so the adapter gets a list that later
        // changes to the view model's list do not alter.
        val devices = synchronized(viewModel.deviceList) { ArrayList(viewModel.deviceList) }
        Logger2.info(TAG, "DeviceListFragment#notifyAdapter- ids=${srcIdList?.size}, time=$time, force=$force, size=${devices.size}")
        // A count mismatch means rows were added or removed, so rows cannot be patched one by one:
        // an adapter of 5 models and a list of 6 devices takes the full refresh.
        if (force || srcIdList == null || adapter.modelCount != devices.size) {
            recyclerViewUpdater?.updateListWithFullRefresh(devices, adapter)
            return
        }
        adapter.models = devices
        srcIdList.forEach { srcId ->
            val position = viewModel.getAdapterPositionBySrcId(srcId)
            // Device positions count from the first device, so the headers are added: with 3
            // headers the device at index 2 is adapter row 5; a negative position (srcId not
            // found) is skipped.
            if (position >= 0) adapter.notifyItemChanged(position + adapter.headerCount)
        }
    }

    fun notifyHeadersChanged(headers: ArrayList<Header>) {
        val adapter = viewBinding.rvDeviceList.bindingAdapter
        adapter.headers = ArrayList<Any?>(headers)
    }

    fun notifyFootersChanged(footers: ArrayList<Footer>) {
        val adapter = viewBinding.rvDeviceList.bindingAdapter
        adapter.footers = ArrayList<Any?>(footers)
    }

    fun updateHeaders(headers: List<Header>) = notifyHeadersChanged(ArrayList(headers))

    fun updateFooters(footers: List<Footer>) = notifyFootersChanged(ArrayList(footers))

    fun handleDeviceListState(state: DeviceListState) {
        if (state !is DeviceListState.Success) return
        val adapter = viewBinding.rvDeviceList.bindingAdapter
        @Suppress("UNCHECKED_CAST")
        val oldList = (adapter.models as? List<DeviceItem>).orEmpty().toList()
        // oldList is a copy of the adapter's models, empty when they are not a list, so the
        // updater compares against rows that do not change under it.
        recyclerViewUpdater?.updateList(oldList, state.devices, adapter, viewLifecycleOwner.lifecycleScope)
    }

    /**
     * Shows the floating ad and the information-flow ad while the list is visible, and closes the
     * floating ad when it is hidden.
     */
    fun setupFloatDialog(isVisibleToUser: Boolean) {
        if (view == null) return
        if (isVisibleToUser) {
            viewModel.initFloatAd(activity, viewBinding.flFloatAd, FLOAT_AD_BUSINESS_TYPE)
            viewModel.initFloatAd(activity, viewBinding.flFloatAd, INFORMATION_FLOW_BUSINESS_TYPE)
        } else {
            viewBinding.flFloatAd.removeAllViews()
        }
    }

    private fun refreshVisibleDeviceConfigs() {
        val layoutManager = viewBinding.rvDeviceList.layoutManager as? androidx.recyclerview.widget.LinearLayoutManager ?: return
        val adapter = viewBinding.rvDeviceList.bindingAdapter
        // Layout positions include the header rows, so they are shifted to device indexes: with 2
        // headers and rows 0..7 visible, devices 0..5 are kept; footer rows past the end and
        // negative indexes match no device.
        val first = layoutManager.findFirstVisibleItemPosition() - adapter.headerCount
        val last = layoutManager.findLastVisibleItemPosition() - adapter.headerCount
        val devices = synchronized(viewModel.deviceList) { ArrayList(viewModel.deviceList) }
        val visible = devices.filterIndexed { index, _ -> index in first..last }.map { it.srcId }
        viewModel.refreshVisibleDeviceConfigs(visible)
    }

    override fun onResume() {
        // The view model's resume start and end calls bracket the whole resume, the visibility
        // update included.
        viewModel.onFragmentResumeStart()
        super.onResume()
        viewModel.onActivityResume()
        applyUserVisibility(isVisible)
        viewModel.onFragmentResumeEnd()
    }

    override fun onPause() {
        super.onPause()
        viewModel.onActivityPause()
    }

    @Deprecated("Deprecated in Java")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint can come before the view exists; visibility is then applied by onResume
        // instead.
        if (view != null) applyUserVisibility(isVisibleToUser)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        applyUserVisibility(!hidden)
    }

    /**
     * A push opened the main screen again: it is handled once the device list has been loaded.
     */
    fun onNewIntent(intent: Intent?) {
        intent ?: return
        // The new intent replaces the activity's, so code that reads activity.intent later sees
        // this push.
        activity?.intent = intent
        viewModel.hasPendingNotification = true
        viewModel.refreshDeviceList()
    }

    /** The list itself takes no key; the activity handles back. */
    fun keyDown(keyCode: Int, event: KeyEvent?): Boolean = false

    /**
     * A finger on the list holds adapter updates back like a scroll does; lifting it releases
     * them.
     */
    fun dispatchTouchEvent(ev: MotionEvent) {
        if (view == null) return
        when (ev.actionMasked) {
            // Only the end of a touch releases updates, and only while the list is not moving;
            // after a fling the scroll listener releases them when it becomes idle.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                if (viewBinding.rvDeviceList.scrollState == RecyclerView.SCROLL_STATE_IDLE && !isScrolling) {
                    viewModel.isScrollingFromView = false
                    viewModel.processPendingDataUpdates()
                }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger2.info(TAG, "DeviceListFragment#onActivityResult- $requestCode, $resultCode")
        when (requestCode) {
            REQUEST_SCAN_SHARE_CODE -> {
                // The scanner returns the code in the codedContent extra; a cancelled scan or an
                // empty code is ignored.
                val code = data?.getStringExtra("codedContent")
                if (resultCode == Activity.RESULT_OK && !code.isNullOrEmpty()) acceptShareCode(code)
            }
            REQUEST_ADD_DEVICE, REQUEST_PURCHASE -> viewModel.refreshDeviceList()
        }
    }

    /**
     * Checks a scanned share code, then accepts it; the shared device then joins the list.
     */
    private fun acceptShareCode(code: String) {
        viewModel.checkShareCode(code) { checked ->
            Logger2.info(TAG, "DeviceListFragment#checkShareCode- code=$checked")
            // Only a result of 0 goes on to accept the code; any other value ends here, only
            // logged, and the same rule gates the reload below.
            if (checked != 0) return@checkShareCode
            viewModel.acceptShareCode(code) { accepted ->
                Logger2.info(TAG, "DeviceListFragment#acceptShareCode- code=$accepted")
                if (accepted == 0) viewModel.refreshDeviceList()
            }
        }
    }

    override fun onDestroyView() {
        // Held updates are cancelled before the view goes, so none runs against the destroyed
        // list.
        recyclerViewUpdater?.cancelPendingUpdates()
        recyclerViewUpdater = null
        super.onDestroyView()
    }
}
