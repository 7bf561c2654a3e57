/*
 * Shows the event messages of the user's cameras in a pull-to-refresh list, with top filters for
 * device, event type and day, an optional AI text search, cloud-service and AI-service panels, a
 * banner, and an edit mode for deleting selected events. updateCameraInfos builds the camera list
 * from DeviceManager, and mCurrentCameraPosition indexes it, with -1 meaning all devices; both
 * feed AIMessageViewModel. Loads go through refreshEventData: with a query it streams an AI search
 * through the view model, otherwise it waits 300 ms and asks the view model to fetch each visible
 * row whose itemType is 0. The view model's mEventListRefreshComplete LiveData then pushes the
 * list into AIMessageAdapter, updates the date label and the empty state, and stops the refresh
 * header. onCreateView must run first, because it creates viewBinding, the view model and the
 * adapter that every later call uses.
 */
package com.arcsoft.closeli.dhmain2.eventmessage

import com.scwang.smart.refresh.layout.constant.RefreshState

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.PopupWindow

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.R
import com.arcsoft.closeli.getThemeResourceId
import com.arcsoft.closeli.adapter.RecyclerViewAdapter
import com.arcsoft.closeli.adapter.RecyclerViewHolder
import com.arcsoft.closeli.bannercircle.BannerDataIml
import com.arcsoft.closeli.bannercircle.BannerManager
import com.arcsoft.closeli.databinding.DhCameraListItemBannerBinding
import com.arcsoft.closeli.databinding.ItemEventCloudServiceBinding
import com.arcsoft.closeli.databinding.LayoutAiSearchBinding
import com.arcsoft.privarex.device.DeviceEventDispatcher
import com.arcsoft.closeli.dhmain.CustomMaterialHeader
import com.arcsoft.closeli.dhmain2.ITabContract
import com.arcsoft.closeli.dhmain2.ads.showAdMessage
import com.arcsoft.closeli.dhmain2.eventmessage.adapter.AIMessageAdapter
import com.arcsoft.closeli.dhmain2.eventmessage.bean.AppEventInfo
import com.arcsoft.closeli.dhmain2.eventmessage.homepage.EventType
import com.arcsoft.closeli.dhmain2.eventmessage.model.AIMessageViewModel
import com.arcsoft.closeli.dhmain2.eventmessage.viewholder.AIMessageViewHolder
import com.arcsoft.closeli.dhmain2.eventmessage.viewholder.ChannelViewHolder
import com.arcsoft.closeli.dhmain2.eventmessage.viewholder.DayStateViewHolder
import com.arcsoft.closeli.dhmain2.main.IMessage
import com.arcsoft.closeli.dhmain2.main.NewMainActivity
import com.arcsoft.closeli.dhmain2.themeviewbinding.MessageThemeViewBinding
import com.arcsoft.closeli.fragment.HomeFragment
import com.arcsoft.closeli.fulllink.CLGPManager
import com.arcsoft.closeli.fulllink.model.CLGPCloudEventProperty
import com.arcsoft.closeli.network.NetworkManager
import com.arcsoft.closeli.servicepackage.ServicePackageManager
import com.arcsoft.closeli.theme.ThemeConfig
import com.arcsoft.closeli.timealbum.TimeAlbumGuidePop
import com.arcsoft.closeli.timeline.DateUtil
import com.arcsoft.closeli.utils.AIDateTimerPopupHelper
import com.arcsoft.privarex.utils.CommonAlertDialog
import com.arcsoft.closeli.utils.Jump2PayUtil
import com.arcsoft.closeli.utils.JumpUitl
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.utils.UIApiUtils
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.closeli.utils.ex.hideToBottom
import com.arcsoft.closeli.utils.ex.isCloudBaseServiceEnable
import com.arcsoft.closeli.utils.ex.isJuhuiyanSIMCardCompanyInfo
import com.arcsoft.closeli.widget.SwipeItemLayout
import com.arcsoft.closeli.widget.spinerpopwindow.DeviceListPopup
import com.arcsoft.closeli.widget.spinerpopwindow.ItemClickListener
import com.arcsoft.flybanner.FlyBanner
import com.privarex.devicebase.entity.DeviceChannelInfo
import com.privarex.devicebase.entity.PopupDeviceListItem
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.v2.clsdk.common.Logger2

import app.devicemodel.DeviceCapability
import app.devicemodel.isCapability
import app.devicemodel.isG4IotCamera

import locale.LocaleUtils

import java.util.ArrayList
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference

/**
 * Implements ITabContract and IMessage, so the host calls in here to add or remove devices, switch
 * edit mode and report the empty state. When mainMessage is set, this fragment passes the
 * edit-mode and empty-state results on to it.
 */
class MessageFragment : HomeFragment(), ITabContract, IMessage {
    private val TAG = "MessageFragment"

    /**
     * Assigned in onCreateView; reading it earlier throws, which is why setInEditMode and onResume
     * check isViewBindingInit first.
     */
    internal lateinit var viewBinding: MessageThemeViewBinding
    private var isViewBindingInit: Boolean = false

    private var alertDialog: Dialog? = null
    internal var mAIMessageViewModel: AIMessageViewModel? = null
    private var mAIDateTimerPopupHelper: AIDateTimerPopupHelper? = null
    private var mDeviceListPopupWindow: DeviceListPopup<*>? = null
    private var mDeviceChannelListPopupWindow: DeviceListPopup<DeviceChannelInfo>? = null
    private var mEventTypePopupWindow: DeviceListPopup<EventType>? = null
    private var mOnSwipeItemTouchListener: SwipeItemLayout.OnSwipeItemTouchListener? = null

    /**
     * Written only by the rvEvents touch listener on ACTION_UP. It is true when the finger ended
     * more than the touch slop above where it went down.
     */
    private var bUp = false

    private var layoutCloudServiceView: ItemEventCloudServiceBinding? = null
    private var layoutAiSearchViewBinding: LayoutAiSearchBinding? = null
    private var mSearchTextWatcher: SearchTextWatcher? = null
    /**
     * Makes sure the two flow collectors in updateCameraInfos start once per fragment instance.
     * updateCameraInfos itself runs on every visibility change and on every device add or remove.
     */
    private var isEventCollecting = false

    /**
     * Empty means normal list mode, and any text switches refreshEventData to the SSE AI search.
     * It also changes how the day picker and the event-type filter act. It is copied from the
     * search field only when the search icon is tapped, not while the user types.
     */
    private var mAiQueryText: String = ""

    /**
     * Read from the ".fromplayer" argument; it stays -1 when that argument is absent.
     */
    private var bFromPlayer = -1

    /**
     * Cameras whose events can be listed: entries with a negative channelNo that are either not
     * privately shared or have the MessageAndTalk capability. mCurrentCameraPosition indexes this
     * list, and the indexed reads in this class check for a value of 0 or more first.
     */
    internal val mOwnerCameraInfoList = ArrayList<CameraInfo>()
    internal var mCurrentCameraPosition = -1

    /**
     * Start-of-day time in milliseconds. It is shown in tvTimer through getEventDate, preselected
     * in the date picker, and sent with AI search requests.
     */
    private var mCurrentDay: Long =
        SystemUtils.getStartTimeOfDay(System.currentTimeMillis())

    /**
     * Int.MIN_VALUE means no NVR channel is chosen. updateNvrView then picks the first sorted
     * channel, and it resets to this value when a camera that is not an NVR is selected.
     */
    internal var mCurrentChanelNo = Int.MIN_VALUE

    var mainMessage: IMessage? = null

    /**
     * Replaced in initView by the vertical manager attached to rvEvents. The visible-position
     * lookups in httpEventData and updateTvTimer therefore query the manager that actually lays
     * out the list.
     */
    var mRecyclerViewLayoutManager: LinearLayoutManager = LinearLayoutManager(activity)
    internal var mAIMessageAdapter: AIMessageAdapter<AppEventInfo, RecyclerViewHolder<AppEventInfo>>? =
        null
    /**
     * Edit (multi-select delete) mode. Channel clicks are ignored and the top tabs and
     * pull-to-refresh are disabled while it is on, and setUserVisibleHint returns early.
     */
    internal var isEdit = false
    private var mAdapterChannel: RecyclerViewAdapter<CameraInfo, ChannelViewHolder>? = null
    private var bannerViewBinding: DhCameraListItemBannerBinding? = null

    /**
     * From the ".src" argument. When it is non-empty, setTopTabEnableStatus keeps the device tab
     * disabled, so the device cannot be switched.
     */
    private var mDeviceId: String? = null
    var mBannerManager: BannerManager? = null

    /**
     * Events chosen for deletion. It is filled by the select-all checkbox, or after a list refresh
     * while select-all is checked. Its size appears in the delete dialog, and it is cleared when
     * edit mode ends.
     */
    val mChooseEventList: MutableList<AppEventInfo> = ArrayList()

    /**
     * Shared by all four popups. Whichever popup closes, this resets the arrows of every tab to
     * news_down_arrow, undoing the news_down_p icon that each show method sets on open.
     */
    var dismissListener: PopupWindow.OnDismissListener = PopupWindow.OnDismissListener {
        viewBinding.tvDeviceList.setCompoundDrawablesWithIntrinsicBounds(
            null, null, resources.getDrawable(
                R.drawable.news_down_arrow
            ), null
        )
        viewBinding.tvDeviceChannel.setCompoundDrawablesWithIntrinsicBounds(
            null, null, resources.getDrawable(
                R.drawable.news_down_arrow
            ), null
        )
        viewBinding.tvEventType.setCompoundDrawablesWithIntrinsicBounds(
            null, null, resources.getDrawable(
                R.drawable.news_down_arrow
            ), null
        )
        viewBinding.tvTimer.setCompoundDrawablesWithIntrinsicBounds(
            null, null, resources.getDrawable(
                R.drawable.news_down_arrow
            ), null
        )
    }

    /**
     * Acts only in the RefreshState.None state, the same idle check used by showDeviceListPop and the
     * service-package collector. Calling it while a refresh is running has no effect.
     */
    private fun autoRefreshAnimationOnly() {
        if (viewBinding.srlEvents.state == RefreshState.None) {
            // If not currently refreshing, start animation
            viewBinding.srlEvents.autoRefreshAnimationOnly()
            Logger2.d(TAG, "finishRefresh autoRefreshAnimationOnly")
        }
    }

    /**
     * Removing the listener first means adding it can never register it twice. With canDrag false
     * it stays removed, so swipe menus are off. Nothing happens before initView creates the
     * listener.
     */
    private fun changeCanDragMenu(canDrag: Boolean) {
        mOnSwipeItemTouchListener?.let {
            viewBinding.rvEvents.removeOnItemTouchListener(it)
            if(canDrag) viewBinding.rvEvents.addOnItemTouchListener(it)
        }
    }

    /**
     * Called by the list-refresh observer, and 500 ms after an offline pull. If the header is a
     * CustomMaterialHeader, it also gets onFinish with success set to true, so its own finish
     * animation plays.
     */
    internal fun finishRefresh() {
        Logger2.d(TAG, "finishRefresh")
        viewBinding.srlEvents.finishRefresh()

        // Handle custom header finish animation
        val header = viewBinding.srlEvents.refreshHeader
        if (header != null) {
            if (header is CustomMaterialHeader) {
                header.onFinish(viewBinding.srlEvents, true)
            }
        }
    }

    /**
     * Zero-pads day and month. When the app locale starts with "fr", 5 March gives "05/03"; in
     * every other locale it gives month first, "03-05".
     */
    private fun getEventDate(date: Date): String {
        return if (LocaleUtils.getLocale().lowercase(Locale.getDefault()).startsWith("fr")) {
            String.format(Locale.getDefault(), "%02d/%02d",
                DateUtil.getDayOfMonth(date),
                DateUtil.getMonthOfYear(date)
            )
        } else {
            String.format(Locale.getDefault(), "%02d-%02d",
                DateUtil.getMonthOfYear(date),
                DateUtil.getDayOfMonth(date)
            )
        }
    }

    private fun hideChannelView() {
        viewBinding.recyclerViewChannel.visibility = View.GONE
    }

    /**
     * Requests data for the placeholder rows now on screen. Example: 20 rows with rows 3 to 7
     * visible gives subList(3, 8), and each of those five rows with itemType 0 is fetched by its
     * startTime. Before layout both positions are -1, so the whole list is used instead. A last
     * position past the end is clamped, e.g. 25 with 20 rows becomes 19. An empty list returns
     * without requesting anything.
     */
    private fun httpEventData() {
        Logger2.d("EVENTLIST_DEBUG", "httpEventData called")
        // Get currently visible positions
        var firstVisibleItem = mRecyclerViewLayoutManager.findFirstVisibleItemPosition()
        var lastVisibleItem = mRecyclerViewLayoutManager.findLastVisibleItemPosition()
        Logger2.d("EVENTLIST_DEBUG", "httpEventData firstVisibleItem=$firstVisibleItem, lastVisibleItem=$lastVisibleItem")

        val viewModel = mAIMessageViewModel
        if (viewModel == null) {
            Logger2.d("EVENTLIST_DEBUG", "httpEventData mAIMessageViewModel is null!")
            return
        }

        // Get current event list
        val appEventInfoList = viewModel.getEventDataList()
        Logger2.d("EVENTLIST_DEBUG", "httpEventData appEventInfoList.size=${appEventInfoList.size}")

        // If RecyclerView is not laid out yet, request all pending items
        if (firstVisibleItem < 0 || lastVisibleItem < 0) {
            Logger2.d("EVENTLIST_DEBUG", "httpEventData RecyclerView not laid out yet, request all YET items")
            lastVisibleItem = appEventInfoList.size - 1
            firstVisibleItem = 0
        }

        // Bounds checking
        if (lastVisibleItem > (appEventInfoList.size - 1)) {
            lastVisibleItem = appEventInfoList.size - 1
        }

        if (firstVisibleItem < 0 || lastVisibleItem < 0 || appEventInfoList.isEmpty()) {
            Logger2.d("EVENTLIST_DEBUG", "httpEventData invalid range or empty list, RETURN")
            return
        }

        // Extract subList and keep the items whose data is not loaded yet
        val subList = appEventInfoList.subList(firstVisibleItem, lastVisibleItem + 1)
        val yetEvents = subList.filter { it.itemType == 0 }

        Logger2.d("EVENTLIST_DEBUG", "httpEventData subList.size=${subList.size}, yetItems.size=${yetEvents.size}")

        yetEvents.forEachIndexed { index, item ->
            Logger2.d("EVENTLIST_DEBUG", "httpEventData -> calling refreshHttpEventData for startTime=${item.startTime}")
            // Sends one view-model request per pending row, keyed by that row's start time, with
            // an empty query string and false.
            viewModel.refreshHttpEventData(item.startTime, "", false)
        }
    }


    /**
     * Shows an OK-only dialog that cannot be cancelled by tapping outside it. It does nothing when
     * the fragment is detached or the activity is finishing, so no dialog is attached to a dead
     * window.
     */
    private fun onNoNetWorkItemClick() {
        if (null == mActivity || !isAdded || mActivity.isFinishing) {
            return
        }
        val dlg: Dialog = UIApiUtils.createAlertBuilder(mActivity).setTitle(
            resources.getString(R.string.common_cant_connect)
        ).setMessage(
            getString(
                R.string.common_wifi_3g_invalid,
                SystemUtils.getAppName(mActivity)
            )
        ).setPositiveButton(
            resources.getString(R.string.common_btn_ok)
        ) { dialog: DialogInterface, _: Int -> dialog.dismiss() }.create()
        dlg.setCancelable(false)
        dlg.show()
    }

    /**
     * Online in normal mode, the view model's data is cleared (true) before reloading, so the list
     * rebuilds from scratch. In search mode the data is kept and the query is streamed again.
     * Offline, no load starts, so the observer that normally stops the header never fires; the
     * delayed finishRefresh stops it instead.
     */
    private fun onRefresh() {
        this.hideKeyboard()
        if (NetworkManager.isNetworkConnected()) {
            autoRefreshAnimationOnly()
            if (mAiQueryText.isEmpty()) {
                // Clear event data when the user pulls to refresh
                mAIMessageViewModel?.clearEventData(true)
            }
            if (mAIMessageViewModel != null) {
                refreshEventData(2, true)
            }
        } else {
            onNoNetWorkItemClick()
            viewBinding.root.postDelayed({ this.finishRefresh() }, 500)
        }
    }

    // Tracks the current refresh job so that a newer request can cancel it
    private val currentRefreshJob = AtomicReference<Job?>(null)
    /**
     * Main.immediate runs job bodies on the main thread, so httpEventData can read the layout
     * manager and views directly. The scope is not tied to the lifecycle; onDestroyView cancels
     * only the job stored in currentRefreshJob.
     */
    internal val coroutineScope = CoroutineScope(Dispatchers.Main.immediate)

    /**
     * The from argument only tags the caller in the log. Search mode skips the debounce. Normal
     * mode cancels the pending job and waits 300 ms. Example: a scroll stops and a pull follows
     * 100 ms later; the first job is cancelled during its delay, so httpEventData runs once.
     */
    private fun refreshEventData(from: Int, isRefresh: Boolean = false) {
        Logger2.d("EVENTLIST_DEBUG", "refreshEventData from=$from, mAiQueryText=$mAiQueryText, isRefresh=$isRefresh")
        if (mAiQueryText.isNotEmpty()) {
            sseAIEveAIAIntData(isRefresh)
        } else {
            Logger2.d("EVENTLIST_DEBUG", "refreshEventData -> will call httpEventData")
            // Cancel any existing refresh job
            currentRefreshJob.get()?.cancel()

            // Start a new refresh job after a short delay
            val newJob = coroutineScope.launch {
                try {
                    delay(300)

                    setIsEmpty(false)
                    httpEventData()

                } catch (e: Exception) {
                    Logger2.e(TAG, "MessageModel#refreshEventData Refresh cancelled: ${e.message}")
                }
            }
            // Store the new job
            currentRefreshJob.set(newJob)
        }
    }

    /**
     * Takes the first camera whose srcId matches the event's deviceId, ignoring case. If none
     * matches or deviceId is null, nothing is sent. playType is 1 for image events and 2 for all
     * others.
     */
    internal fun sendEventTracking(appEventInfo: AppEventInfo) {
        var cameraInfoGet: CameraInfo? = null
        for (cameraInfo in mOwnerCameraInfoList) {
            if (cameraInfo.srcId.lowercase() == appEventInfo.deviceId?.lowercase()) {
                cameraInfoGet = cameraInfo
                break
            }
        }
        cameraInfoGet?.let {
            val eventProperty = CLGPCloudEventProperty()
            eventProperty.eventType = appEventInfo.eventType
            eventProperty.playType =
                if (appEventInfo.isImageEvent) 1 else 2
            eventProperty.service = it.serviceDetailType
            eventProperty.deviceMAC = it.srcId

            CLGPManager.getInstance().send(
                "eventLog", eventProperty,
                "EventList", "EventPlayer", "Event"
            )
        }
    }

    private fun setTopTabEnableStatus(enable: Boolean) {
        viewBinding.srlEvents.isEnabled = enable
        // The device tab also needs mDeviceId to be empty, so a fragment opened for one device
        // keeps that device fixed.
        viewBinding.rlDeviceList.isEnabled = enable && TextUtils.isEmpty(mDeviceId)
        viewBinding.rlEventType.isEnabled = enable
        viewBinding.rlTimer.isEnabled = enable
    }

    private fun showBannerAds(show: Boolean) {
        // The close button follows the banner's visibility. The banner and indicator change only
        // once initView has bound bannerViewBinding.
        viewBinding.btnBannerClose.visibility = if (show) View.VISIBLE else View.GONE
        bannerViewBinding?.let {
            it.flyBanner.visibility = if (show) View.VISIBLE else View.GONE
            it.layIndicator.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    /**
     * The horizontal adapter is created on the first call; later calls only swap its data and make
     * the strip visible. A channel tap is ignored in edit mode. Otherwise it stores the channel,
     * runs a full onRefresh, then redraws so the highlight moves.
     */
    private fun showChannelView(nvrChannelLst: List<CameraInfo>) {
        if (mAdapterChannel == null) {
            mAdapterChannel = RecyclerViewAdapter(activity, null, { parent, _ ->
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_event_channel, parent, false)
                ChannelViewHolder(
                    view, ChannelCallback(this@MessageFragment)
                )
            })
            mAdapterChannel?.setOnItemClickListener(object : RecyclerViewAdapter.OnItemClickListener<CameraInfo> {
                override fun onItemClick(
                    viewHolder: RecyclerView.ViewHolder,
                    position: Int,
                    item: CameraInfo
                ) {
                    if (isEdit) {
                        return
                    }
                    mCurrentChanelNo = item.channelNo
                    this@MessageFragment.onRefresh()
                    mAdapterChannel?.notifyDataSetChanged()
                }

                override fun onItemLongClick(
                    viewHolder: RecyclerView.ViewHolder,
                    position: Int,
                    item: CameraInfo
                ) {
                }
            })
            viewBinding.recyclerViewChannel.layoutManager = LinearLayoutManager(
                activity,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            viewBinding.recyclerViewChannel.adapter = mAdapterChannel
        }
        viewBinding.recyclerViewChannel.visibility = View.VISIBLE
        mAdapterChannel?.setDatas(nvrChannelLst!!, true)
    }

    /**
     * The helper is built once, with the camera list and the position as they are then;
     * showAsDropDown passes the current position on each open. The callback turns the picked time
     * into its start of day and acts in one of the two modes below.
     */
    private fun showDateTimePickPop() {
        if (mAIDateTimerPopupHelper == null) {
            mAIDateTimerPopupHelper =
                AIDateTimerPopupHelper(
                    activity,
                    mOwnerCameraInfoList,
                    mCurrentCameraPosition
                ) { timeInMillis ->
                    if (mAIMessageAdapter == null)
                        return@AIDateTimerPopupHelper
                    val selectDay: Long =
                        SystemUtils.getStartTimeOfDay(timeInMillis)
                    if (mAiQueryText.isEmpty()) {
                        var count = 0
                        val eventInfos = mAIMessageViewModel?.getEventDataList()
                        if (mAIMessageViewModel != null && eventInfos != null) {
                            // The first row of the picked day: its day row, or its newest event
                            // once the day is loaded. indexOfFirst gives -1 when the list has no
                            // row of that day; then nothing scrolls and the label stays unchanged.
                            // If the view model is null, count stays 0 and the list jumps to the top.
                            count = eventInfos.indexOfFirst { info -> SystemUtils.getStartTimeOfDay(info.startTime) == selectDay }
                        }
                        // Example: rows for the 10th, then the 9th, and a pick of the 9th gives
                        // the index of the first row of the 9th; that row scrolls to the top. The
                        // label changes 600 ms later, so it follows the scroll and is not
                        // overwritten by the onScrolled updates. The debounced load then fetches
                        // the placeholder rows that came into view.
                        if (count != -1) {
                            val c = count
                            viewBinding.rvEvents.post{
                                (viewBinding.rvEvents.layoutManager as? LinearLayoutManager)?.
                                    scrollToPositionWithOffset(c, 0)
                            }
                            // Update the date label after the list has scrolled
                            viewBinding.tvTimer.postDelayed(
                                {
                                    mCurrentDay = selectDay
                                    viewBinding.tvTimer.text = getEventDate(Date(mCurrentDay))
                                }, 600
                            )
                            refreshEventData(8, isRefresh = false)
                        }
                    } else {
                        // In search mode the day changes the query window, so the label updates at
                        // once and the stream is restarted through refreshEventData.
                        mCurrentDay = selectDay
                        viewBinding.tvTimer.text = getEventDate(Date(mCurrentDay))
                        refreshEventData(10)
                    }
                }

            mAIDateTimerPopupHelper?.setOnDismissListener(dismissListener)
        }
        // Highlights mCurrentDay. The marked dates come from the view model, which is asked for
        // them in onCreateView and onResumeExtra.
        mAIDateTimerPopupHelper?.updateSelectTime(mCurrentDay)
        mAIDateTimerPopupHelper?.showAsDropDown(
            viewBinding.divider, mCurrentCameraPosition,
            mAIMessageViewModel?.getHasEventDates()
        )

        viewBinding.tvTimer.setCompoundDrawablesWithIntrinsicBounds(
            null, null, resources.getDrawable(
                R.drawable.news_down_p
            ), null
        )
    }

    private fun showDeviceChannelListPop() {
    }

    /**
     * Shows the number of selected events in a dialog that cannot be cancelled by tapping outside
     * it. OK closes it, starts the header animation and hands mChooseEventList to deleteEvents
     * with DeleteEventsCallback. Without an activity nothing is shown.
     */
    fun showDeleteDialog() {
        val activityNullable = this.activity
        if (activityNullable != null) {
            alertDialog = CommonAlertDialog(
                activityNullable
            ) {
                setTitle(R.string.common_uh_oh)
                val content: String = activityNullable.getString(
                    R.string.message_delete_dialog_message,
                    mChooseEventList.size.toString(),
                )
                setMessageString(content)
                setPositiveButtonText(R.string.common_btn_ok)
                setNegativeButtonText(R.string.motion_region_cancel)
                setOnPositiveClickListener {
                    alertDialog?.dismiss()
                    autoRefreshAnimationOnly()
                    mAIMessageViewModel?.deleteEvents(mChooseEventList, DeleteEventsCallback(this@MessageFragment))
                }
                setOnNegativeClickListener {
                    alertDialog?.dismiss()
                }
            }
            alertDialog?.setCancelable(false)
            alertDialog?.show()
        }
    }

    /**
     * Popup index 0 is "all devices", and each camera follows at its list position plus one.
     * Example: cameras [A, B] give popup [All, A, B]; tapping B (position 2) sets
     * mCurrentCameraPosition to 1.
     */
    private fun showDeviceListPop() {
        // Filter out duplicate CameraInfo entries based on srcId (preserve order)
        val uniqueSrcIds = mutableSetOf<String>()
        // Set.add returns false for an srcId already seen, so only the first camera with each
        // srcId is kept, in list order. [A, B, A] becomes [A, B].
        val uniqueCameraList = mOwnerCameraInfoList.filter { uniqueSrcIds.add(it.srcId) }

        // Items shown in the popup, starting with the "all devices" entry
        val popupListData = ArrayList<PopupDeviceListItem>()
        val s = getString(R.string.message_device_all)
        popupListData.add(PopupDeviceListItem("", s, false))

        // Add remaining devices to popup, collecting successfully added ones
        val successfullyAddedCameras = uniqueCameraList.mapNotNull { cameraInfo ->
            val srcId = cameraInfo.srcId
            val name = cameraInfo.name
            val isPrivateShare = cameraInfo.isPrivateShare

            if (popupListData.add(PopupDeviceListItem(srcId, name, isPrivateShare))) {
                cameraInfo // Only return cameras that were successfully added to popup
            } else {
                null // Skip cameras that were not added
            }
        }

        // Created once; later opens refresh its data through nodfiyData instead.
        if (mDeviceListPopupWindow == null) {
            // Create popup window only once
            mDeviceListPopupWindow =
                DeviceListPopup(
                    activity, popupListData, R.layout.item_popwindow_list,
                    R.layout.item_sub_popwindow_list, 0
                )
            (mDeviceListPopupWindow as DeviceListPopup<PopupDeviceListItem>)
                .setOnItemClickListener { popupItem, position ->
                    mDeviceListPopupWindow?.dismiss()

                    // mCurrentCameraPosition is the position in mOwnerCameraInfoList, position-1 represent the popup list index(list includes "all")
                    if (position == mCurrentCameraPosition + 1) return@setOnItemClickListener

                    // A new camera resets the event-type filter to all types, in both the adapter
                    // and the type popup, and resets the channel popup to its first entry.
                    mAIMessageAdapter?.setType(EventType.EVENT_ALL)

                    mEventTypePopupWindow?.updateSelectPosition(0)

                    mDeviceChannelListPopupWindow?.updateSelectPosition(0)

                    mCurrentCameraPosition = position - 1 // Adjust for the "All" option

                    viewBinding.layAd.root.hideToBottom()

                    // With cameraChanged set to true, updateViews always pushes the new camera
                    // list and position into the view model before the AI and cloud panels are
                    // recomputed and the list reloads.
                    updateViews(true)
                    updateAiServiceView()
                    updateCloudServiceView()
                    refreshEventData(3)
                    changeCanDragMenu(true)
                }
            mDeviceListPopupWindow?.setOnDismissListener(dismissListener)
        }

        // A second tap on the tab closes an open popup. It opens only while no refresh is running
        // and at least one camera exists.
        if (mDeviceListPopupWindow?.isShowing == true) {
            mDeviceListPopupWindow?.dismiss()
        } else {
            if (viewBinding.srlEvents.state == RefreshState.None && mOwnerCameraInfoList.isNotEmpty()) {
                // Update popup data with final popupListData
                mDeviceListPopupWindow?.nodfiyData(popupListData)

                // Update selection
                mDeviceListPopupWindow?.updateSelectPosition(mCurrentCameraPosition + 1) // Adjust for the "All" option

                // Show popup
                mDeviceListPopupWindow?.showAsDropDown(viewBinding.divider)
                viewBinding.tvDeviceList.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, resources.getDrawable(R.drawable.news_down_p), null
                )
            }
        }
    }

    /**
     * Created once from the view model's mTypeList. The data is passed again on every open,
     * because updateEventTypeList, called from updateViews and on device-change events, can change
     * the list.
     */
    private fun showEventTypePop() {
        if (mEventTypePopupWindow == null) {
            mEventTypePopupWindow =
                DeviceListPopup(
                    activity,
                    mAIMessageViewModel?.mTypeList,
                    R.layout.item_popwindow_list
                )
            mEventTypePopupWindow?.setOnItemClickListener(
                ItemClickListener<EventType> { eventTypeInfo, position ->
                    mEventTypePopupWindow?.dismiss()
                    // Picking the type already active returns without reloading. If the view model
                    // is null, -1 stands in for the current type.
                    val mEventType = mAIMessageViewModel?.mEventType ?: -1
                    if (eventTypeInfo == mEventType) {
                        return@ItemClickListener
                    }

                    mAIMessageAdapter?.setType(eventTypeInfo, true)
                    mAIMessageViewModel?.changeEventType(eventTypeInfo);
                    // Normal mode reloads from the server for the new type. Search mode only asks
                    // the view model to filter the streamed results by type.
                    if (mAiQueryText.isEmpty()) {
                        refreshEventData(7)
                    } else {
                        mAIMessageViewModel?.filterSseAIEventDataByEventType()
                    }
                    viewBinding.tvEventType.text = getString(eventTypeInfo.getDescResId())
                    // The ad only applies when a single camera is selected; it is told whether
                    // people detection was picked.
                    if (mCurrentCameraPosition >= 0) {
                        showAdMessage(
                            viewBinding.layAd.root,
                            mOwnerCameraInfoList[mCurrentCameraPosition],
                            eventTypeInfo == EventType.EVENT_PEOPLE_DETECTION,
                            viewBinding.layAd.img,
                            lifecycleScope
                        )
                    }
                })
            mEventTypePopupWindow?.setOnDismissListener(dismissListener)
        }

        mEventTypePopupWindow?.nodfiyData(mAIMessageViewModel?.mTypeList)
        if (mEventTypePopupWindow?.isShowing == true) {
            mEventTypePopupWindow?.dismiss()
        } else {
            mEventTypePopupWindow?.showAsDropDown(viewBinding.divider)
            viewBinding.tvEventType.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                resources.getDrawable(R.drawable.news_down_p),
                null
            )
        }
    }

    /**
     * Ignored unless the fragment is added and visible. When "all devices" is selected, the new
     * device joins the list, the views rebuild and events reload. With a single camera selected,
     * only the list is refreshed and the selected index is left as it was.
     */
    override fun addDevice(deviceId: String?) {
        if (!isAdded || !userVisibleHint) return
        if (mCurrentCameraPosition == -1) {
            updateCameraInfos()
            updateViews(true)
            refreshEventData(6)
        } else {
            updateCameraInfos()
        }
    }

    // region message refresh & empty view
    private fun sseAIEveAIAIntData(isRefresh: Boolean = false) {
        Logger2.d(TAG, "MessageModel#sseEventData")
        // Sends the query, selected camera position and current day to the view model. isRefresh
        // is passed through unchanged.
        mAIMessageViewModel
            ?.refreshSseAIEventData(isRefresh, mAiQueryText, mCurrentCameraPosition, mCurrentDay)
    }

    /**
     * Acts only when a single camera is selected. For an NVR, its channels are sorted in place by
     * ChannelOrderComparator, the first one is chosen if none is chosen yet, and the channel strip
     * is shown. For other cameras the channel is reset and the strip hidden. With "all devices"
     * the strip is left as it is.
     */
    private fun updateNvrView() {
        if (mCurrentCameraPosition >= 0) {
            val cameraInfo: CameraInfo = mOwnerCameraInfoList[mCurrentCameraPosition]
            if (cameraInfo.isNVRDevice) {
                val nvrChannelLst: CopyOnWriteArrayList<CameraInfo> =
                    DeviceManager.getInstance().getNvrChannelList(cameraInfo.srcId)
                Collections.sort(nvrChannelLst, ChannelOrderComparator())
                if (nvrChannelLst != null && !nvrChannelLst.isEmpty() && mCurrentChanelNo == Int.MIN_VALUE) {
                    mCurrentChanelNo = nvrChannelLst.get(0).channelNo
                }
                showChannelView(nvrChannelLst)
            } else {
                mCurrentChanelNo = Int.MIN_VALUE
                hideChannelView()
            }
        }
    }

    /**
     * Makes the date label follow the first visible row; it runs on every scroll frame and after
     * each list refresh. If the position is outside the list, such as -1 before layout, get throws
     * and the catch leaves the label as it was.
     */
    private fun updateTvTimer() {
        try {
            val firstVisibleItemPosition = mRecyclerViewLayoutManager.findFirstVisibleItemPosition()
            val result = mAIMessageViewModel?.getEventDataList()?.get(firstVisibleItemPosition)
            result?.let {
                mCurrentDay = SystemUtils.getStartTimeOfDay(it.startTime);
                viewBinding.tvTimer.text = getEventDate(Date(mCurrentDay))
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * With no cameras, shows the empty-device view and stops. Otherwise it shows the list, the
     * album guide and NVR channels, refreshes event types, shows the banner only when the selected
     * camera has no events, and sets the device label.
     */
    private fun updateViews(cameraChanged: Boolean = false) {
        if (mOwnerCameraInfoList.isEmpty()) {
            showEmptyDeviceView()
            return
        }

        viewBinding.rlDeviceChannel.visibility = View.GONE
        viewBinding.rvEvents.visibility = View.VISIBLE
        if (mCurrentCameraPosition >= 0) {
            TimeAlbumGuidePop.bindToShow(
                viewBinding.rvEvents,
                mOwnerCameraInfoList[mCurrentCameraPosition]
            )
        }
        viewBinding.tvTips.setVisibility(View.GONE)

        mAIMessageViewModel?.updateEventTypeList()
        updateNvrView()

        if (mCurrentCameraPosition >= 0) {
            updateBanner(!SystemUtils.cameraHasEvent(mOwnerCameraInfoList[mCurrentCameraPosition]))
        }

        if (mCurrentCameraPosition >= 0) {
            val cameraInfo: CameraInfo = mOwnerCameraInfoList[mCurrentCameraPosition]
            viewBinding.tvDeviceList.text =
                cameraInfo.getName(context, R.string.nvr_channel_title)
        } else {
            viewBinding.tvDeviceList.setText(R.string.message_device_all)
        }

        val isRefreshFinish = viewBinding.srlEvents.state == RefreshState.None
        val isAdapterEmpty = mAIMessageAdapter == null || mAIMessageAdapter!!.getAllTypeItemList().isEmpty()

        // The view model receives the camera list and position when the camera changed, or when no
        // refresh is running and the adapter is empty. Example: returning to the tab with events
        // already loaded skips this step.
        if ((isRefreshFinish && isAdapterEmpty)
            || cameraChanged
        ) {
            mAIMessageViewModel?.let {
                it.updateOwnerCameraInfoList(mOwnerCameraInfoList)
                it.updateCamera(mCurrentCameraPosition)
                viewBinding.tvEventType.setText(it.mEventType.getDescResId())
            }
            autoRefreshAnimationOnly()
        }
    }

    /**
     * Clears the adapter and both lists, shows the no-device tip, resets the type label and
     * disables all top tabs, so no filter can be opened without a camera.
     */
    private fun showEmptyDeviceView() {
        viewBinding.rvEvents.visibility = View.GONE

        mAIMessageAdapter?.clearList()

        viewBinding.recyclerViewChannel.visibility = View.GONE
        viewBinding.tvEventType.setText(R.string.message_all_type)

        viewBinding.tvTips.visibility = View.VISIBLE
        viewBinding.tvTips.setCompoundDrawablesWithIntrinsicBounds(
            0,
            getThemeResourceId("imfo_empty_pic_no_equipment", "mipmap"),
            0,
            0
        )
        viewBinding.tvTips.setText(R.string.message_no_device)

        viewBinding.tvDeviceList.setText("\u2014\u2014")
        viewBinding.rlDeviceChannel.visibility = View.GONE
        setTopTabEnableStatus(false)
    }

    /**
     * Rebinds the included panel on every call, from onCreateView, onResume and device selection.
     */
    fun updateCloudServiceView() {
        layoutCloudServiceView =
            ItemEventCloudServiceBinding.bind(
                viewBinding.root.findViewById(R.id.include_cloud_service)
            )

        if (layoutCloudServiceView == null) return

        // With no cameras, or cloud hidden by AppSetting, the panel is hidden and the tabs
        // re-enabled; with no cameras they stay disabled.
        val hideCloud = mOwnerCameraInfoList.isEmpty() || AppSetting.hideCloud()
        if (hideCloud) {
            layoutCloudServiceView!!.includeCloudService.visibility = View.GONE
            if (mOwnerCameraInfoList.isNotEmpty()) setTopTabEnableStatus(!isEdit)
            return
        }

        layoutCloudServiceView!!.includeCloudService.visibility = View.VISIBLE

        // With "all devices", any camera with events or any camera with a cloud service counts.
        // Example: A has neither and B has a service, so the panel stays hidden and the list is
        // shown.
        val hasEventPicOrVideo = if (mCurrentCameraPosition < 0)
            mOwnerCameraInfoList.any { cameraInfo ->
                SystemUtils.cameraHasEvent(cameraInfo)
            }
        else SystemUtils.cameraHasEvent(mOwnerCameraInfoList[mCurrentCameraPosition])

        val hasCloudService = if (mCurrentCameraPosition < 0)
            mOwnerCameraInfoList.any { cameraInfo -> isCloudBaseServiceEnable(cameraInfo) }
        else isCloudBaseServiceEnable(mOwnerCameraInfoList[mCurrentCameraPosition])

        val hasCloudServiceIncludeHasEventPicOrVideo = hasEventPicOrVideo || hasCloudService
        layoutCloudServiceView!!.includeCloudService.visibility =
            if (!hasCloudServiceIncludeHasEventPicOrVideo && !AppSetting.hideCloud()) View.VISIBLE else View.GONE
        // When the selection has neither events nor cloud service, the list is replaced by the
        // empty tip while the purchase panel shows.
        updateViewForEmpty(!hasCloudServiceIncludeHasEventPicOrVideo)

        layoutCloudServiceView!!.buyService.setOnClickListener {
            val intent = Jump2PayUtil.createIntent(activity, "", 0, 16)
            activity?.startActivity(intent)
        }
        layoutCloudServiceView!!.cloudHelp.setOnClickListener {
            val intent = Jump2PayUtil.createPurchasePrivilegeIntent(
                mActivity, "", 1, 16, 0
            )
            mActivity.startActivity(intent)
        }
    }

    /**
     * Rebinds the AI search panel on each call. Listeners set with setOnClickListener or by
     * assignment replace the old ones, so repeated calls do not stack them.
     */
    fun updateAiServiceView() {
        layoutAiSearchViewBinding =
            LayoutAiSearchBinding.bind(
                viewBinding.root.findViewById(R.id.include_ai_search)
            )

        if (layoutAiSearchViewBinding == null) return

        var showAi = true
        // AI search is hidden only for G4 IoT cameras without SIM card company info;
        // the result follows the currently selected camera.
        if (mCurrentCameraPosition < 0) {
            // With "all devices", the panel shows if at least one camera is either not a G4 IoT
            // camera or has SIM card company info.
            val supportedCameras = mOwnerCameraInfoList.filter { cameraInfo ->
                !(cameraInfo.isG4IotCamera && !isJuhuiyanSIMCardCompanyInfo(cameraInfo))
            }
            showAi = supportedCameras.isNotEmpty()
        } else {
            val cameraInfo = mOwnerCameraInfoList[mCurrentCameraPosition]
            showAi = !cameraInfo.isG4IotCamera || isJuhuiyanSIMCardCompanyInfo(cameraInfo)
        }

        if (mOwnerCameraInfoList.isNotEmpty() && showAi) {
            layoutAiSearchViewBinding!!.includeAiSearch.visibility = View.VISIBLE

            // No AI service packages are purchased
            if (!ServicePackageManager.hasAiServicePackage()) {
                layoutAiSearchViewBinding!!.llAiLock.visibility = View.VISIBLE
                layoutAiSearchViewBinding!!.llAiSearch.visibility = View.GONE
            } else {
                layoutAiSearchViewBinding!!.llAiLock.visibility = View.GONE
                layoutAiSearchViewBinding!!.llAiSearch.visibility = View.VISIBLE

                // The recommendations are fetched only when an AI package exists, because only
                // then is the search row visible.
                mAIMessageViewModel?.getRecommendEventList()
            }

            layoutAiSearchViewBinding!!.ivAiClear.visibility =
                if (layoutAiSearchViewBinding!!.etAiQueryText.text.isNotEmpty()) View.VISIBLE else View.GONE

            // Hiding cloud hides both the lock row and the search row, while the include itself
            // stays visible.
            if (AppSetting.hideCloud()) {
                layoutAiSearchViewBinding!!.llAiLock.visibility = View.GONE
                layoutAiSearchViewBinding!!.llAiSearch.visibility = View.GONE
            }

            layoutAiSearchViewBinding!!.llAiLock.setOnClickListener {
                startActivity(JumpUitl.createAIPageIntent(getActivity(), null))
            }
            layoutAiSearchViewBinding!!.ivAiClear.setOnClickListener {
                layoutAiSearchViewBinding!!.etAiQueryText.setText("")
            }
            layoutAiSearchViewBinding!!.etAiQueryText.onFocusChangeListener =
                View.OnFocusChangeListener { v, hasFocus ->
                    if (hasFocus) {
                        layoutAiSearchViewBinding!!.llAiSearch.setBackgroundResource(
                            R.drawable.bg_event_ai_search_blue
                        )
                    } else {
                        layoutAiSearchViewBinding!!.llAiSearch.setBackgroundResource(
                            R.drawable.bg_event_ai_search
                        )
                    }
                }
            // addTextChangedListener adds rather than replaces, so the previous watcher is
            // removed first and only one watcher stays attached.
            val searchTextWatcher = SearchTextWatcher(layoutAiSearchViewBinding!!)
            mSearchTextWatcher?.let {
                layoutAiSearchViewBinding!!.etAiQueryText.removeTextChangedListener(it)
            }
            layoutAiSearchViewBinding!!.etAiQueryText.addTextChangedListener(searchTextWatcher)
            mSearchTextWatcher = searchTextWatcher
            // Tapping search is the only place mAiQueryText changes. An empty field clears the
            // data without the pull-refresh flag, and refreshEventData then falls back to normal
            // paged loading.
            layoutAiSearchViewBinding!!.ivAiSearch.setOnClickListener {
                mAiQueryText = layoutAiSearchViewBinding!!.etAiQueryText.getText().toString()
                hideKeyboard()
                layoutAiSearchViewBinding!!.tvTitleSort.visibility = if (mAiQueryText.isNotEmpty()) View.VISIBLE else View.GONE

                // load data
                if (mAiQueryText.isEmpty()) {
                    // Clear event data when the search text is empty
                    mAIMessageViewModel?.clearEventData(false)
                }
                refreshEventData(9)
            }
        } else {
            layoutAiSearchViewBinding!!.includeAiSearch.visibility = View.GONE
        }
    }

    /**
     * Does nothing when the fragment has no view, since there is no window token to close the
     * keyboard for.
     */
    fun hideKeyboard() {
        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Remove the soft keyboard
        view?.let { imm.hideSoftInputFromWindow(it.windowToken, 0) }
    }

    // endregion message refresh & empty view

    fun updateViewForEmpty(isEmpty: Boolean) {
        // Called by updateCloudServiceView: true hides the list and shows the no-info picture with
        // the theme's empty message. In both cases the tabs are re-enabled unless edit mode is on.
        viewBinding.rvEvents.visibility = if (isEmpty) View.GONE else View.VISIBLE
        viewBinding.tvTips.visibility =
            if (isEmpty) View.VISIBLE else View.GONE
        viewBinding.tvTips.setCompoundDrawablesWithIntrinsicBounds(
            0,
            R.mipmap.info_list_pic_no_info,
            0,
            0
        )
        viewBinding.tvTips.setText(ThemeConfig.getEventEmptyMessage())
        setTopTabEnableStatus(!isEdit)
    }

    /**
     * The manager is created on the first call after initView binds the banner. initData's result
     * decides the close button only on that first call. Each call then shows the banner only when
     * show is true and showAds allows the same key.
     */
    private fun updateBanner(show: Boolean) {
        bannerViewBinding?.let {
            if (null == mBannerManager) {
                mBannerManager = BannerManager(
                    activity,
                    it.flyBanner as FlyBanner<BannerDataIml>,
                    it.layIndicator
                )
                val flag = mBannerManager!!.initData("47")
                viewBinding.btnBannerClose.visibility =
                    if (show && flag) View.VISIBLE else View.GONE
            }
        }

        mBannerManager?.let {
            showBannerAds(show && it.showAds("47"))
        }
    }

    /**
     * Run from onCreateView after updateCameraInfos, so the view model starts from the filled
     * camera list and current position.
     */
    fun initView() {
        mAIMessageViewModel = AIMessageViewModel(
            mOwnerCameraInfoList, mCurrentCameraPosition
        )
        val aiMessageViewModel = mAIMessageViewModel!!

        // Observe list refresh completion and update the adapter
        aiMessageViewModel.mEventListRefreshComplete
            .observe(viewLifecycleOwner) { isRefreshing ->
                mAIMessageAdapter?.let {
                    Logger2.d(
                        TAG,
                        "MessageModel#AIMessageViewModel---- isRefreshing=$isRefreshing"
                    )
                    // true means a pull refresh, so old rows are dropped before the new list is
                    // set. Otherwise the list is replaced in place.
                    if (isRefreshing) it.clearList()
                    it.setLoadState(AIMessageAdapter.STATE_INIT)
                    it.setEventList(aiMessageViewModel.getEventDataList())

                    // While select-all is checked, the selection is rebuilt after each refresh, so
                    // newly loaded events of this user's cameras are selected too.
                    if (isEdit && viewBinding.cbChooseAll.isChecked) { //Refresh -> Checked
                        mChooseEventList.clear()
                        mChooseEventList.addAll(it.getSelfEventList(mOwnerCameraInfoList))
                        it.notifyDataSetChanged()
                    }

                    setIsEmpty(it.getAllTypeItemList().isEmpty())
                    updateTvTimer()
                }

                // Runs even when the adapter is null, so the header always stops once the view
                // model reports.
                finishRefresh()
            }

        // Select all to delete
        viewBinding.cbChooseAll.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!buttonView.isPressed) {
                return@setOnCheckedChangeListener
            }
            mAIMessageAdapter?.let {
                mChooseEventList.clear()
                if (isChecked) {
                    val list: ArrayList<AppEventInfo> =
                        it.getSelfEventList(mOwnerCameraInfoList)
                    mChooseEventList.addAll(list)
                }
                it.notifyDataSetChanged()
                // The delete button is enabled only while at least one event is selected.
                viewBinding.tvDeleteEvent.setEnabled(!mChooseEventList.isEmpty())
            }
        }

        // Pull down to refresh data
        viewBinding.srlEvents
            .setOnRefreshListener { this@MessageFragment.onRefresh() }

        // Load-more is off; more rows load when scrolling stops, through refreshEventData.
        viewBinding.srlEvents.setEnableLoadMore(false)

        // Delete selected events
        viewBinding.tvDeleteEvent.setOnClickListener { view ->
            showDeleteDialog()
        }

        // Select device
        viewBinding.rlDeviceList.setOnClickListener { view ->
            hideKeyboard()
            showDeviceListPop()
        }

        viewBinding.rlDeviceChannel.setOnClickListener { view ->
            hideKeyboard()
            showDeviceChannelListPop()
        }

        // Stays disabled until setTopTabEnableStatus enables it, and then only when mDeviceId is
        // empty.
        viewBinding.rlDeviceList.isEnabled = false;

        // Select event type
        viewBinding.rlEventType.setOnClickListener { view ->
            hideKeyboard()
            showEventTypePop()
        }

        aiMessageViewModel.let {
            viewBinding.tvEventType.setText(it.mEventType.getDescResId())
        }

        // Select time
        viewBinding.rlTimer.setOnClickListener { view ->
            hideKeyboard()
            showDateTimePickPop()
        }
        // Shows today's date until the first list refresh or scroll replaces it with getEventDate.
        viewBinding.tvTimer.setText(SystemUtils.getCurrentMonthAndDay())

        val context = activity as Context
        // View type 5 uses the themed AI event row with MessageFragmentEventListener; every other
        // view type becomes a day-state row.
        val dhMessageAdapter = AIMessageAdapter<AppEventInfo, RecyclerViewHolder<AppEventInfo>>(
            context,
            true,
            { parent, viewType ->
                val viewHolder = if (viewType == 5) {
                    val view: View = LayoutInflater.from(parent.context)
                        .inflate(
                            getThemeResourceId("item_event_list2_ai", "layout"),
                            parent, false
                        )
                    AIMessageViewHolder(view,
                        MessageFragmentEventListener(this, viewBinding)
                    )
                } else {
                    val view: View = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_event_day_state, parent, false)
                    DayStateViewHolder(view,
                        MessageFragmentDayStateListener(this)
                    )
                }
                viewHolder
            }
        )

        mAIMessageAdapter = dhMessageAdapter
        viewBinding.rvEvents.setAdapter(dhMessageAdapter)

        // Replaces the field's initial manager, so the position lookups elsewhere read the one
        // that lays out rvEvents.
        LinearLayoutManager(activity).also {
            mRecyclerViewLayoutManager = it
            it.orientation = LinearLayoutManager.VERTICAL
        }
        viewBinding.rvEvents.setLayoutManager(mRecyclerViewLayoutManager)

        mOnSwipeItemTouchListener = SwipeItemLayout.OnSwipeItemTouchListener(activity)
        changeCanDragMenu(true)
        // Returns false, so touches still reach RecyclerView scrolling and the swipe listener.
        // Example: with a touch slop of 24 px, down at y=500 and up at y=450 gives 50, so bUp is
        // true; up at 490 gives 10, so it is false.
        viewBinding.rvEvents.setOnTouchListener(object : View.OnTouchListener {
            // Holds the y of the last ACTION_DOWN; -1 until the first touch.
            var oldy = -1f

            // Remembers whether the last gesture was an upward swipe
            override fun onTouch(
                v: View,
                event: MotionEvent
            ): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        oldy = event.y
                    }

                    MotionEvent.ACTION_UP -> {
                        val TempY = event.y

                        bUp = oldy - TempY > ViewConfiguration
                            .get(mContext).scaledTouchSlop
                    }
                }
                return false
            }
        })

        viewBinding.rvEvents.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        // Load the visible items once scrolling stops
                        this@MessageFragment.hideKeyboard()
                        // Each stop of scrolling starts a debounced load of the rows now visible,
                        // so a fling that ends triggers one request batch.
                        this@MessageFragment.refreshEventData(1)
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                updateTvTimer()
            }
        })

        // Bound here, so updateBanner and showBannerAds leave the banner untouched until initView
        // has run.
        bannerViewBinding = DhCameraListItemBannerBinding.bind(
            viewBinding.root.findViewById<View>(R.id.camera_item_rl_parent)
        )

        viewBinding.btnBannerClose.setOnClickListener {
            showBannerAds(false)
        }
    }

    /**
     * The order matters: binding, then arguments, camera list, initView (view model and adapter),
     * visibility, panels and event dates.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val inflatedView: View = inflater.inflate(
            getThemeResourceId("fragment_event_list", "layout"),
            container, false
        )

        viewBinding = MessageThemeViewBinding(inflatedView)
        isViewBindingInit = true

        arguments?.let {
            bFromPlayer = it.getInt(".fromplayer", -1)
            // A missing ".src" key gives an empty string, which leaves the device tab switchable.
            mDeviceId = it.getString(".src", "")
        }

        updateCameraInfos()

        initView()

        if (activity !is NewMainActivity) {
            // Outside NewMainActivity, the fragment is treated as visible. Setting the hint runs
            // the overridden setUserVisibleHint, which reloads cameras and builds the views.
            userVisibleHint = true
        }

        if (isViewBindingInit) {
            updateCloudServiceView()
            updateAiServiceView()
        }

        mAIMessageViewModel?.requestHasEventDates()

        return viewBinding.root
    }

    /**
     * Rebuilds the list from a toList copy of DeviceManager's cameras, so changes to the source
     * during the loop do not affect it. The selected index is not adjusted here; removeDevice
     * finds it again by srcId.
     */
    private fun updateCameraInfos() {
        mOwnerCameraInfoList.clear()
        val originalMList: MutableList<CameraInfo> = DeviceManager.getInstance().getCameraInfos()
        for (originalCameraInfo in originalMList.toList()) {
            if (originalCameraInfo.channelNo < 0) {
                if (!originalCameraInfo.isPrivateShare || originalCameraInfo.isCapability(DeviceCapability.MessageAndTalk)) {
                    mOwnerCameraInfoList.add(originalCameraInfo)
                }
            }
        }

        // With no cameras left, the selection falls back to "all" and the adapter is emptied.
        if (mOwnerCameraInfoList.size == 0) {
            mCurrentCameraPosition = -1
            mAIMessageAdapter?.setEventList(ArrayList()) // Clear event list
        }

        if (!isEventCollecting) {
            isEventCollecting = true
            // Device changes refresh the event-type list. Service-package changes trigger a full
            // onRefresh, but only while no refresh is running. Both collectors run in
            // lifecycleScope.
            DeviceEventDispatcher.notifyDeviceChangeEvent.collect(lifecycleScope) {
                mAIMessageViewModel?.updateEventTypeList()
            }

            MessageFragmentCameraFlow(ServicePackageManager.deviceServicePackageRefreshEvent, this)
                .collect(lifecycleScope) {
                    if (viewBinding.srlEvents.getState() == RefreshState.None) onRefresh()
                }
        }
    }

    override fun onResume() {
        super.onResume()
        // Defaults to empty when there is no adapter. setIsEmpty acts only once the fragment is
        // resumed, which is why this runs after super.onResume.
        val emptyOrNot = mAIMessageAdapter?.getAllTypeItemList()?.isEmpty() ?: true
        setIsEmpty(emptyOrNot)

        if (isViewBindingInit) {
            updateCloudServiceView()
            updateAiServiceView()
        }
    }

    override fun onDestroyView() {
        // Cancels a pending debounced load so httpEventData does not touch a destroyed view.
        // coroutineScope itself stays active.
        currentRefreshJob.getAndSet(null)?.cancel()
        super.onDestroyView()
    }

    /**
     * Does nothing before the view exists. Otherwise it tells the host, disables swipe menus, the
     * tabs and pull-to-refresh, and shows the edit bar and select-all box. Leaving edit mode
     * unchecks the box and clears the selection. The adapter redraw lets rows show or hide their
     * selection state.
     */
    override fun setInEditMode(isEdit: Boolean) {
        if (!isViewBindingInit) return

        this.isEdit = isEdit
        if (mainMessage != null) {
            mainMessage!!.setInEditMode(isEdit)
        }

        changeCanDragMenu(!isEdit)

        setTopTabEnableStatus(!isEdit)

        viewBinding.srlEvents.setEnabled(!isEdit)
        viewBinding.editEventLayout.visibility = if (isEdit) View.VISIBLE else View.GONE
        viewBinding.cbChooseAll.visibility = if (isEdit) View.VISIBLE else View.GONE
        if (!isEdit) {
            viewBinding.cbChooseAll.setChecked(false)
            mChooseEventList.clear()
        }
        mAIMessageAdapter?.notifyDataSetChanged()
    }

    override fun setIsEmpty(isEmpty: Boolean) {
        // Only a resumed fragment reports. The host gets true only when a single camera is
        // selected and it is privately shared; in every other case it gets false.
        if (!isResumed) return

        if (mCurrentCameraPosition >= 0 && mainMessage != null) {
            val cameraInfo: CameraInfo = mOwnerCameraInfoList[mCurrentCameraPosition]
            val isPrivateDevice = if (cameraInfo == null) false
            else cameraInfo.isPrivateShare
            mainMessage!!.setIsEmpty(isPrivateDevice)
        } else {
            mainMessage?.setIsEmpty(false)
        }
    }

    override fun getFragment(): HomeFragment {
        return this
    }

    /**
     * Does nothing when the fragment is not added or edit mode is on. Becoming visible reloads
     * cameras and views without forcing a camera change. Becoming hidden calls
     * setInEditMode(false).
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isAdded || isEdit) return

        if (isVisibleToUser) {
            updateCameraInfos()
            updateViews()
        } else {
            setInEditMode(false)
        }
    }

    /**
     * Ignored unless the fragment is added and visible and the id is non-empty. Ids are lowercased
     * before comparing.
     */
    override fun removeDevice(deviceId: String?, channelId: String?, isDeleteChn: Boolean) {
        if (!isAdded || !userVisibleHint) return
        if (!TextUtils.isEmpty(deviceId)) {
            // No current device when "all devices" is selected
            val curDevId = if (mCurrentCameraPosition < 0) null
            else mOwnerCameraInfoList[mCurrentCameraPosition]?.srcId?.lowercase()
            val id = deviceId?.lowercase()
            // With "all devices", curDevId is null and never equals a non-empty id, so the else
            // branch runs and the position stays -1.
            if (curDevId.equals(id, ignoreCase = false)) {
                mCurrentCameraPosition = -1
                viewBinding.layAd.root.hideToBottom()

                updateCameraInfos()
                updateViews(true)
                refreshEventData(5)
            } else {
                updateCameraInfos()
                if (curDevId != null) {
                    // Finds the selected camera again in the rebuilt list. Example: selected C at
                    // index 2 and A removed, so C moves to 1. If C is gone, indexOfFirst returns
                    // -1, which means "all".
                    mCurrentCameraPosition =
                        mOwnerCameraInfoList.indexOfFirst { it.srcId.lowercase() == curDevId }
                }
            }
        }
    }

    /**
     * Called by the host; it refreshes the dates that have events and starts a debounced load of
     * the visible rows.
     */
    fun onResumeExtra() {
        Logger2.d("EVENTLIST_DEBUG", "onResumeExtra called, mOwnerCameraInfoList.size=${mOwnerCameraInfoList.size}")
        mAIMessageViewModel?.requestHasEventDates()

        refreshEventData(4)
    }


}

/**
 * Shows the clear button whenever the search field has text. The query itself is applied only when
 * the search icon is tapped.
 */
private class SearchTextWatcher(private val layoutAiSearchViewBinding: LayoutAiSearchBinding) :
    TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (layoutAiSearchViewBinding.etAiQueryText.getText().length > 0) run {
            layoutAiSearchViewBinding.ivAiClear.setVisibility(View.VISIBLE)
        } else {
            layoutAiSearchViewBinding.ivAiClear.setVisibility(View.GONE)
        }
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
