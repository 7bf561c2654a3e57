/*
 * Shows the cloud event list for the single camera named by the ".src" intent extra, and closes at
 * once if no such camera is found. onCreate must run bindData, initData and initView in that
 * order: the first builds the view model and observers, the second starts loading, and the third
 * creates the adapter and listeners. Every reload goes through refreshEventData. When there is AI
 * query text it asks the view model for the SSE AI results. Otherwise it waits 300 ms, cancelling
 * any earlier pending run, and then requests HTTP data for the visible rows. The view model
 * reports completion through mEventListRefreshComplete, which fills the adapter. mChooseEventList
 * is the selection shared with the view holders in edit mode, and onResume rebinds the
 * cloud-service and AI-search panels.
 */
package com.arcsoft.closeli.lowpower

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.GravityCompat
import androidx.core.widget.addTextChangedListener
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.R
import com.arcsoft.closeli.adapter.RecyclerViewHolder
import com.arcsoft.closeli.cloudalbum.ui.CloudAlbumActivity
import com.arcsoft.closeli.databinding.ActivityLowPowerEventListBinding
import com.arcsoft.closeli.databinding.ItemEventCloudServiceBinding
import com.arcsoft.closeli.databinding.LayoutAiSearchBinding
import com.arcsoft.closeli.databinding.ToastSaveCloudAlbumBinding
import com.arcsoft.privarex.device.DeviceEventDispatcher
import com.arcsoft.privarex.dhmain.viewholder.getDeviceItemRes
import com.arcsoft.closeli.dhmain2.eventmessage.adapter.AIMessageAdapter
import com.arcsoft.closeli.dhmain2.eventmessage.bean.AppEventInfo
import com.arcsoft.closeli.dhmain2.eventmessage.detail.MessageDetailActivity
import com.arcsoft.closeli.dhmain2.eventmessage.detail.MessageDetailImageActivity
import com.arcsoft.closeli.dhmain2.eventmessage.homepage.EventType
import com.arcsoft.closeli.dhmain2.eventmessage.model.AIMessageViewModel
import com.arcsoft.closeli.dhmain2.eventmessage.viewholder.AIMessageViewHolder
import com.arcsoft.closeli.dhmain2.eventmessage.viewholder.DayStateViewHolder
import com.arcsoft.closeli.fulllink.CLGPManager
import com.arcsoft.closeli.fulllink.model.CLGPCloudEventProperty
import com.arcsoft.closeli.getThemeResourceId
import com.arcsoft.closeli.network.NetworkManager
import com.arcsoft.closeli.servicepackage.ServicePackageManager
import com.arcsoft.closeli.servicepackage.gotoH5ServicePage
import com.arcsoft.closeli.servicepackage.rule.ServicePackageType
import com.arcsoft.closeli.servicepackage.servicePackageList
import com.arcsoft.closeli.timealbum.TimeAlbumGuidePop
import com.arcsoft.closeli.timeline.DateUtil
import com.arcsoft.closeli.utils.AIDateTimerPopupHelper
import com.arcsoft.closeli.utils.BaseFragmentActivity
import com.arcsoft.privarex.utils.CommonAlertDialog
import com.arcsoft.privarex.utils.CommonConfirmDialog
import com.arcsoft.closeli.utils.Jump2PayUtil
import com.arcsoft.closeli.utils.JumpUitl
import com.arcsoft.closeli.utils.ScreenUtils
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.utils.UIApiUtils
import com.arcsoft.closeli.utils.ViewDismissRunnable
import com.arcsoft.privarex.utils.ex.ActivityBinderLazy
import com.arcsoft.closeli.utils.ex.goToPlay
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.closeli.utils.ex.isJuhuiyanSIMCardCompanyInfo
import com.arcsoft.privarex.utils.ex.onClick
import com.arcsoft.closeli.widget.CustomLineClickSpan
import com.arcsoft.closeli.widget.SwipeItemLayout
import com.arcsoft.closeli.widget.spinerpopwindow.DeviceListPopup
import com.blankj.utilcode.util.ToastUtils
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.squareup.picasso.Picasso
import com.v2.clsdk.common.Logger2
import app.devicemodel.CameraCapabilityUtils
import locale.LocaleUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference

class LowPowerEventListActivity : BaseFragmentActivity() {

    private val viewBinding: ActivityLowPowerEventListBinding by ActivityBinderLazy(
        ActivityLowPowerEventListBinding::class.java,
        this
    )

    /**
     * Sleeping-camera hint dialog. It is cleared to null when closed with its button or through
     * the help link, so a stale reference is not cancelled twice.
     */
    private var helpDialog: Dialog? = null
    /**
     * Edit (multi-select delete) mode flag. It is read by the view holders through
     * createViewHolderListener and changed only through setInEditMode.
     */
    private var isEdit: Boolean = false
    private var mAIMessageAdapter: AIMessageAdapter<AppEventInfo, RecyclerViewHolder<AppEventInfo>>? = null
    /**
     * Created in bindData before initData and initView read it, so its calls there see a non-null
     * model.
     */
    internal var mAIMessageViewModel: AIMessageViewModel? = null

    private var mAIDateTimerPopupHelper: AIDateTimerPopupHelper? = null
    private var mEventTypePopupWindow: DeviceListPopup<EventType>? = null
    private var layoutAiSearchViewBinding: LayoutAiSearchBinding? = null
    private var layoutCloudServiceView: ItemEventCloudServiceBinding? = null
    private var aiQueryTextWatcher: TextWatcher? = null

    /**
     * Holds exactly the one camera found in onCreate; the view model, the date popup and
     * getSelfEventList all receive this list.
     */
    private val mOwnerCameraInfoList: ArrayList<CameraInfo> = ArrayList()
    /**
     * Stays -1 in this class; it is passed unchanged to the view model, the date popup and the SSE
     * request.
     */
    private var mCurrentCameraPosition: Int = -1

    /**
     * Midnight of the day shown in the date label. It is updated from the first visible row while
     * scrolling and from the picker, and is sent with SSE queries.
     */
    private var mCurrentDay: Long = SystemUtils.getStartTimeOfDay(System.currentTimeMillis())
    internal var mCameraInfo: CameraInfo? = null
    /**
     * Empty means the normal HTTP event list. Non-empty switches refreshEventData, the type filter
     * and the date picker to their AI query paths. It is set only when the search button is
     * pressed.
     */
    private var mAiQueryText: String = ""
    /**
     * Replaced by a new instance in initView before it is attached to the RecyclerView.
     * httpEventData and updateTvTimer read visible positions from whichever instance this field
     * holds.
     */
    var mRecyclerViewLayoutManager: LinearLayoutManager = LinearLayoutManager(this)
    /**
     * Shared by the event-type popup and the date popup. On either dismissal it restores the down
     * arrow on both labels, undoing the pressed arrow set when a popup opens.
     */
    private val dismissListener = PopupWindow.OnDismissListener {
        viewBinding.tvEventType.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            ResourcesCompat.getDrawable(resources, R.drawable.news_down_arrow, null),
            null
        )
        viewBinding.tvTimer.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            ResourcesCompat.getDrawable(
                resources, R.drawable.news_down_arrow, null
            ), null
        )
    }

    /**
     * 要删除的事件
     */
    private val mChooseEventList = mutableListOf<AppEventInfo>()
    /**
     * Lazy, so the same listener instance is removed and re-added by changeCanDragMenu.
     */
    private val mOnSwipeItemTouchListener by lazy {
        SwipeItemLayout.OnSwipeItemTouchListener(this)
    }
    /**
     * Passed to showViewFromBottom for the save-to-album toast bar.
     */
    private val dismissRunnable = ViewDismissRunnable()
    /**
     * Holds the pending debounced refresh so a new call to refreshEventData can cancel the
     * previous one before it fires.
     */
    private val currentRefreshJob = AtomicReference<Job?>()
    /**
     * Not tied to the activity lifecycle, so onDestroy cancels it explicitly. Because of the
     * immediate dispatcher, a launch from the main thread runs synchronously up to its first
     * suspension.
     */
    internal val coroutineScope = CoroutineScope(Dispatchers.Main.immediate) // 使用主线程调度器


    /**
     * Creates the view model and subscribes to model and device events. The two flow collectors
     * use lifecycleScope, so they stop when the activity is destroyed.
     */
    private fun bindData() {
        mAIMessageViewModel = AIMessageViewModel(mOwnerCameraInfoList, mCurrentCameraPosition)
        DeviceEventDispatcher.notifyDeviceChangeEvent.collect(this.lifecycleScope) {
            mAIMessageViewModel?.updateEventTypeList()
        }
        // Only refresh events for this camera's srcId pass. An event that arrives while a
        // pull-to-refresh is already showing is ignored rather than starting a second load.
        ServicePackageManager.deviceServicePackageRefreshEvent
            .filter { it == mCameraInfo?.srcId }
            .collect(this.lifecycleScope) {
                if (!viewBinding.srlEvents.isRefreshing) {
                    this.onRefresh()
                }
            }
        // Runs after each list load. The old rows are cleared only when the swipe spinner is
        // active, so a pull-to-refresh replaces the list while other loads hand the model's list
        // to setEventList. If select-all is checked in edit mode, the selection is rebuilt from
        // the new own-camera rows. The date label is then resynced and the spinner stopped.
        mAIMessageViewModel?.mEventListRefreshComplete?.observe(this, Observer {
            mAIMessageAdapter?.let {
                if (viewBinding.srlEvents.isRefreshing) it.clearList()
                it.setLoadState(AIMessageAdapter.STATE_INIT)
                it.setEventList(mAIMessageViewModel?.eventDataList ?: ArrayList())
                if (isEdit && viewBinding.cbChooseAll.isChecked) {
                    mChooseEventList.clear()
                    mChooseEventList.addAll(it.getSelfEventList(mOwnerCameraInfoList))
                    it.notifyDataSetChanged()
                }
                setIsEmpty(it.getAllTypeItemList().isEmpty())
                updateTvTimer()
            }
            viewBinding.srlEvents.isRefreshing = false
        })
    }

    /**
     * Removes the listener first so it is never registered twice. It is re-added only when
     * dragging is allowed and the camera is known and not a private share; a null camera leaves
     * swiping off.
     */
    private fun changeCanDragMenu(canDrag: Boolean) {
        viewBinding.rvEvents.removeOnItemTouchListener(mOnSwipeItemTouchListener)
        if (canDrag && mCameraInfo?.isPrivateShare == false) {
            viewBinding.rvEvents.addOnItemTouchListener(mOnSwipeItemTouchListener)
        }
    }

    /**
     * Bridges the AI message view holders to this activity. Each holder sees the same camera
     * regardless of srcId, no channel name, the live mChooseEventList and the current edit flag.
     * Holders therefore mutate the selection directly and then call updateDeleteBtnStatus.
     */
    private fun createViewHolderListener(): AIMessageViewHolder.ViewHolderListener {
        return object : AIMessageViewHolder.ViewHolderListener {
            override fun getCameraInfo(srcId: String): CameraInfo? {
                return mCameraInfo
            }

            override fun getChannelName(srcId: String, channel: String?): String? {
                return null
            }

            override val chooseEventList: MutableList<AppEventInfo>
                get() = mChooseEventList

            override val isEdit: Boolean
                get() = this@LowPowerEventListActivity.isEdit

            override fun isPrivateShare(srcId: String): Boolean {
                return mCameraInfo?.isPrivateShare ?: false
            }

            override fun onCollectEvent(data: AppEventInfo) {
                this@LowPowerEventListActivity.onCollectEvent(data)
            }

            /**
             * The swipe delete action replaces any previous selection with just this event, so the
             * dialog deletes exactly one.
             */
            override fun onDeleteEvent(data: AppEventInfo) {
                mChooseEventList.clear()
                mChooseEventList.add(data)
                showDeleteDialog()
            }

            /**
             * Long press is ignored for private-share cameras. Otherwise it starts edit mode with
             * only the pressed event selected.
             */
            override fun onLongClickEvent(data: AppEventInfo) {
                if (mCameraInfo?.isPrivateShare == true) return
                mChooseEventList.clear()
                mChooseEventList.add(data)
                setInEditMode(true)
                updateDeleteBtnStatus()
            }

            override fun toDetailPage(data: AppEventInfo) {
                this@LowPowerEventListActivity.toDetailPage(data)
            }

            /**
             * Enables delete when anything is selected. It ticks select-all when the selection
             * count equals the adapter's item count, for example 3 rows with 3 chosen; the
             * checkbox guard in initView stops this programmatic change from rebuilding the
             * selection.
             */
            override fun updateDeleteBtnStatus() {
                viewBinding.tvDeleteEvent.isEnabled = mChooseEventList.isNotEmpty()
                mAIMessageAdapter?.let {
                    viewBinding.cbChooseAll.isChecked =
                        it.getAllTypeItemList().size == mChooseEventList.size
                }
            }
        }
    }

    /**
     * Builds the short date for the timer label. For 5 March, a locale string containing "fr"
     * gives day first ("05/03"); any other locale gives month first ("03-05").
     */
    private fun getEventDate(date: Date): String {
        return if (LocaleUtils.getLocale().lowercase(Locale.getDefault()).contains("fr")) {
            String.format(
                Locale.getDefault(),
                "%02d/%02d",
                DateUtil.getDayOfMonth(date),
                DateUtil.getMonthOfYear(date)
            )
        } else {
            String.format(
                Locale.getDefault(),
                "%02d-%02d",
                DateUtil.getMonthOfYear(date),
                DateUtil.getDayOfMonth(date)
            )
        }
    }

    /**
     * Formats content1 with content2 inserted and makes the first occurrence of content2 a
     * clickable span. Tapping it opens the low-power sleep help page and closes the hint dialog.
     */
    private fun getHelpTips(cameraInfo: CameraInfo): SpannableString {
        val firstPart = resources.getString(R.string.low_power_sleeping_dialog_content1)
        val check = resources.getString(R.string.low_power_sleeping_dialog_content2)
        val allText = String.format(firstPart, check)
        val spannableString = SpannableString(allText)
        spannableString.setSpan(
            CustomLineClickSpan(R.color.app_base) { widget: View ->
                startActivity(JumpUitl.createLowPowerSleepHelpIntent(this, cameraInfo))
                helpDialog?.cancel()
                helpDialog = null
            },
            allText.indexOf(check, 0, false),
            allText.indexOf(check, 0, false) + check.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }

    /**
     * Takes the model rows that are currently on screen and asks the model to fetch HTTP data for
     * each row whose itemType is 0, using its startTime and the current query text.
     */
    private fun httpEventData() {
        Logger2.i(TAG, "MessageModel#httpEventData")
        val firstVisibleItem: Int = mRecyclerViewLayoutManager.findFirstVisibleItemPosition()
        var lastVisibleItem: Int = mRecyclerViewLayoutManager.findLastVisibleItemPosition()
        mAIMessageViewModel?.let { model ->
            val eventDataList = model.eventDataList
            // The layout can report positions beyond the model list. For example, if the visible
            // range is 2..9 with 6 rows, the end is clamped to 5 and rows 2 to 5 are requested.
            if (lastVisibleItem > eventDataList.size - 1) {
                lastVisibleItem = eventDataList.size - 1
            }
            val eventInfo = eventDataList.subList(firstVisibleItem, lastVisibleItem + 1)
            eventInfo.filter { it.itemType == 0 }.forEach {
                model.refreshHttpEventData(it.startTime, mAiQueryText, false)
            }
        }
    }

    /**
     * A private-share camera with privView 1 only gets the no-permission message and loads
     * nothing. Otherwise the model is pointed at the camera and a first refresh is queued.
     */
    private fun initData() {
        if (mCameraInfo?.isPrivateShare == true && mCameraInfo?.privView == 1) {
            updateNoPermissionFromShare()
            return
        }
        mAIMessageViewModel?.updateOwnerCameraInfoList(mOwnerCameraInfoList)
        mAIMessageViewModel?.updateCamera(mCurrentCameraPosition)
        mAIMessageViewModel?.mEventType?.let { viewBinding.tvEventType.setText(it.getDescResId()) }
        // The argument is only written into the log line. The actual load runs 300 ms later, after
        // onCreate has finished and initView has created the adapter.
        refreshEventData(4)
    }

    /**
     * Wires the event-type and date filter rows; each hides the keyboard before opening its popup.
     * The type label starts from the model's current type and the date label from today.
     */
    private fun initFilters() {
        viewBinding.rlEventType.onClick {
            hideKeyboard()
            showEventTypePop()
        }
        mAIMessageViewModel?.let {
            viewBinding.tvEventType.setText(it.mEventType.getDescResId())
        }
        viewBinding.rlTimer.onClick {
            hideKeyboard()
            showDateTimePickPop()
        }
        viewBinding.tvTimer.text = SystemUtils.getCurrentMonthAndDay()
    }

    /**
     * The info row is shown only if the camera's first Cloud package reports an enabled status;
     * tapping it opens the H5 service page for this camera.
     */
    private fun initServiceInfo() {
        val servicePackageInfo = mCameraInfo?.servicePackageList?.firstOrNull {
            it.packageType == ServicePackageType.Cloud
        }
        if (servicePackageInfo?.status?.enable == true) {
            viewBinding.llServiceInfo.visibility = View.VISIBLE
            viewBinding.llServiceInfo.isClickable = true
            viewBinding.llServiceInfo.onClick {
                mCameraInfo?.let {
                    ServicePackageType.Cloud.gotoH5ServicePage?.invoke(
                        this,
                        it.srcId,
                        2
                    )
                }
            }
        } else {
            viewBinding.llServiceInfo.visibility = View.GONE
        }
    }

    private fun initView() {
        viewBinding.tvDeviceName.text = mCameraInfo?.name
        viewBinding.ivBack.onClick {
            finish()
        }
        // isPressed is true only for a user tap, so programmatic checks from updateDeleteBtnStatus
        // or setInEditMode do not reset the selection. A tap selects every own-camera row or
        // clears all, then redraws the rows.
        viewBinding.cbChooseAll.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!buttonView.isPressed) return@setOnCheckedChangeListener
            mAIMessageAdapter?.let {
                mChooseEventList.clear()
                if (isChecked) {
                    mChooseEventList.addAll(it.getSelfEventList(mOwnerCameraInfoList))
                }
                it.notifyDataSetChanged()
                viewBinding.tvDeleteEvent.isEnabled = mChooseEventList.isNotEmpty()
            }
        }
        viewBinding.tvDeleteEvent.onClick {
            showDeleteDialog()
        }
        viewBinding.srlEvents.setColorSchemeResources(
            R.color.app_base,
            R.color.theme_icon_red,
            R.color.theme_icon_tip,
            R.color.theme_icon_sub
        )
        viewBinding.srlEvents.setOnRefreshListener {
            onRefresh()
        }
        // The edit toggle drives setInEditMode, which also writes isChecked back.
        viewBinding.ivEdit.setOnCheckedChangeListener { buttonView, isChecked ->
            setInEditMode(isChecked)
        }
        initFilters()
        // The factory picks the holder by view type. Type 5 inflates the theme's AI item layout
        // with the shared listener, and every other type becomes a day-state row.
        mAIMessageAdapter = AIMessageAdapter(this, true) { parent, viewType ->
            if (viewType == 5) {
                val view = LayoutInflater.from(parent.context)
                    .inflate(getThemeResourceId("item_event_list2_ai", "layout"), parent, false)
                AIMessageViewHolder(view, createViewHolderListener())
            } else {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_event_day_state, parent, false)
                DayStateViewHolder(view, LowPowerEventListDayStateListener(this))
            }
        }
        viewBinding.rvEvents.adapter = mAIMessageAdapter
        mRecyclerViewLayoutManager = LinearLayoutManager(this)
        mRecyclerViewLayoutManager.orientation = RecyclerView.VERTICAL
        viewBinding.rvEvents.layoutManager = mRecyclerViewLayoutManager
        // Swipe menus start enabled; setInEditMode turns them off while multi-selecting.
        changeCanDragMenu(true)
        viewBinding.rvEvents.setOnTouchListener(onTouchListener)
        viewBinding.rvEvents.addOnScrollListener(onScrollListener)
        // bind pop
        mCameraInfo?.let {
            TimeAlbumGuidePop.bindToShow(viewBinding.rvEvents, it)
        }
        initServiceInfo()
        // The live shortcut appears only when the camera supports live view. Tapping it plays when
        // the camera is online, otherwise it explains that the device is sleeping.
        viewBinding.llGoToLive.visibility =
            if (mCameraInfo?.let { CameraCapabilityUtils.isSupportLive(it) } == true) {
                View.VISIBLE
            } else {
                View.GONE
            }
        viewBinding.llGoToLive.onClick {
            if (mCameraInfo?.isOnline == true) {
                mCameraInfo?.let { it.goToPlay(this@LowPowerEventListActivity) }
            } else showSleepingHintDialog()
        }
        // 适配状态栏（全屏时）
        viewBinding.ivBack.setPadding(30, ScreenUtils.getStatusBarHeight(baseContext), 30, 0)
        viewBinding.ivBack.requestLayout()

        viewBinding.tvDeviceName.setPadding(0, ScreenUtils.getStatusBarHeight(baseContext), 0, 0)
        viewBinding.tvDeviceName.requestLayout()
    }

    /**
     * When scrolling settles, the keyboard is hidden and a debounced refresh loads the newly
     * visible rows. During scrolling the date label follows the first visible row.
     */
    private val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                this@LowPowerEventListActivity.hideKeyboard()
                refreshEventData(1)
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            this@LowPowerEventListActivity.updateTvTimer()
        }
    }

    /**
     * Records whether the last gesture moved upward by more than the touch slop. For example, down
     * at y=500 and up at y=450 with a slop of 24 gives a difference of 50, so bUp becomes true. It
     * returns false so the RecyclerView still handles the touch.
     */
    @SuppressLint("ClickableViewAccessibility")
    private val onTouchListener = object : View.OnTouchListener {
        private var oldy = -1f
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> this.oldy = event.y
                MotionEvent.ACTION_UP -> bUp = this.oldy - event.y >
                        ViewConfiguration.get(this@LowPowerEventListActivity).scaledTouchSlop
            }
            return false
        }
    }

    /**
     * Saves an event to the cloud album with a blocking progress indicator. A missing camera sends
     * Int.MIN_VALUE as the channel.
     */
    private fun onCollectEvent(m: AppEventInfo) {
        SystemUtils.showProgressCircle(
            this@LowPowerEventListActivity,
            this@LowPowerEventListActivity.getString(R.string.record_page_file_save)
        )
        mAIMessageViewModel?.collectEvent(
            mCameraInfo?.channelNo ?: Int.MIN_VALUE,
            m,
            object : AIMessageViewModel.ViewModelCollectCallback {
                override fun onCollectResult(
                    rspCode: Int,
                    m: AppEventInfo
                ) {
                    // The callback hides the progress indicator, then posts the toast to the UI
                    // thread. rspCode 0 shows the success message and any other code shows the
                    // failure message.
                    SystemUtils.hideProgressCircle()
                    runOnUiThread(Runnable {
                        ToastUtils.showShort(if (rspCode == 0) R.string.processed_check_it_later_in_the_cloud_album else R.string.message_save_error)
                    })
                }
            })
    }

    /**
     * Shows a non-cancelable no-connection alert, skipped while the activity is finishing.
     */
    private fun onNoNetWorkItemClick() {
        if (isFinishing) {
            return
        }
        val dialog = UIApiUtils.createAlertBuilder(this)
            .setTitle(resources.getString(R.string.common_cant_connect))
            .setMessage(
                getString(
                    R.string.common_wifi_3g_invalid,
                    SystemUtils.getAppName(this@LowPowerEventListActivity)
                )
            )
            .setPositiveButton(
                resources.getString(R.string.common_btn_ok)
            ) { dialog, _ ->
                dialog.dismiss()
            }.create()
        dialog.setCancelable(false)
        dialog.show()
    }

    private var bUp = false

    /**
     * Pull-to-refresh entry, also triggered by service package changes. Offline, it shows the
     * alert and drops the spinner after 500 ms. Online with no query, it clears the model's data
     * before reloading, so stale rows are not kept.
     */
    private fun onRefresh() {
        if (NetworkManager.isNetworkConnected()) {
            viewBinding.srlEvents.isRefreshing = true
            if (mAiQueryText.isEmpty()) {
                mAIMessageViewModel?.clearEventData(true)
            }
            mAIMessageViewModel?.let { refreshEventData(2, true) }
        } else {
            onNoNetWorkItemClick()
            viewBinding.root.postDelayed({ viewBinding.srlEvents.isRefreshing = false }, 500)
        }
    }

    /**
     * Debounced loader. Calls within 300 ms of each other cancel the earlier job, so only the last
     * one fetches. The query path skips the debounce and goes straight to the SSE request. The
     * from value only appears in the log.
     */
    private fun refreshEventData(
        from: Int,
        shouldShowRefresh: Boolean = false
    ) {
        Logger2.i(TAG, "MessageModel#refreshEventData start from=$from")
        if (mAiQueryText.isNotEmpty()) {
            this@LowPowerEventListActivity.sseAIEveAIAIntData(shouldShowRefresh)
        } else {
            currentRefreshJob.get()?.cancel()
            currentRefreshJob.set(coroutineScope.launch {
                try {
                    delay(300L)
                    try {
                        setIsEmpty(true)
                        this@LowPowerEventListActivity.httpEventData()
                    } catch (e: Exception) {
                        Logger2.e(TAG, "MessageModel#refreshEventData Refresh cancelled: ${e.message}")
                    }
                } catch (e: Exception) {
                    Logger2.e(
                        TAG,
                        "MessageModel#refreshEventData Refresh cancelled: ${e.message}"
                    )
                }
            })
        }
    }

    /**
     * Sends the eventLog tracking record for this camera. playType is 1 for image events and 2
     * otherwise. Nothing is sent without a camera.
     */
    private fun sendEventTracking(info: AppEventInfo) {
        mCameraInfo?.let {
            CLGPManager.getInstance().send(
                "eventLog",
                CLGPCloudEventProperty().apply {
                    setEventType(info.eventType)
                    playType = if (info.isImageEvent) 1 else 2
                    setService(it.serviceDetailType)
                    setDeviceMAC(it.srcId)
                },
                "EventList",
                "EventPlayer",
                "Event"
            )
        }
    }

    /**
     * Entering edit mode disables swipe menus, pull-to-refresh and both filters, and shows the
     * delete bar and select-all box. Leaving it unticks select-all and empties the selection. The
     * rows are redrawn so their checkboxes follow the mode.
     */
    private fun setInEditMode(edit: Boolean) {
        isEdit = edit
        viewBinding.ivEdit.isChecked = edit
        changeCanDragMenu(!edit)
        setTopTabEnableStatus(!edit)
        viewBinding.srlEvents.isEnabled = !edit
        viewBinding.editEventLayout.visibility = if (edit) View.VISIBLE else View.GONE
        viewBinding.cbChooseAll.visibility = if (edit) View.VISIBLE else View.GONE
        if (!edit) {
            viewBinding.cbChooseAll.isChecked = false
            mChooseEventList.clear()
        }
        mAIMessageAdapter?.notifyDataSetChanged()
    }

    /**
     * Only toggles the edit button: hidden for private-share cameras, visible otherwise.
     */
    private fun setIsEmpty(isEmpty: Boolean) {
        viewBinding.ivEdit.visibility =
            if (mCameraInfo?.isPrivateShare == true) View.GONE else View.VISIBLE
    }

    /**
     * Enables or disables pull-to-refresh and both filter rows together.
     */
    private fun setTopTabEnableStatus(enable: Boolean) {
        viewBinding.srlEvents.isEnabled = enable
        viewBinding.rlEventType.isEnabled = enable
        viewBinding.rlTimer.isEnabled = enable
    }

    /**
     * The popup is built once, with its selection callback, as soon as a camera exists. Later
     * calls only update its selected day and show it again with the model's event dates.
     */
    private fun showDateTimePickPop() {
        if (mAIDateTimerPopupHelper == null && mCameraInfo != null) {
            mAIDateTimerPopupHelper = AIDateTimerPopupHelper(
                this, mOwnerCameraInfoList, mCurrentCameraPosition
            ) onPopupWindowLogicListener@{ selectTime ->
                if (mAIMessageAdapter != null) {
                    // Picker times are normalised to midnight and matched against the day of
                    // each row (its day row, or its newest event once the day is loaded).
                    val selectDay = SystemUtils.getStartTimeOfDay(selectTime)
                    if (mAiQueryText.isEmpty()) {
                        // Jumps to the first row of the chosen day; if the model or its list is
                        // null the position falls back to 0. indexOfFirst gives -1 when no row has
                        // that day, and then nothing scrolls or reloads.
                        val position = mAIMessageViewModel?.eventDataList?.indexOfFirst {
                            SystemUtils.getStartTimeOfDay(it.startTime) == selectDay
                        } ?: 0
                        if (position != -1) {
                            viewBinding.rvEvents.post {
                                (viewBinding.rvEvents.layoutManager as? LinearLayoutManager)
                                    ?.scrollToPositionWithOffset(position, 0)
                            }
                            // This runs 600 ms after the posted scroll, so it follows the
                            // onScrolled updates of the label and leaves the chosen day shown.
                            viewBinding.tvTimer.postDelayed({
                                mCurrentDay = selectDay
                                viewBinding.tvTimer.text = mCurrentDay.let {
                                    getEventDate(Date(it))
                                }
                            }, 600)
                            refreshEventData(8)
                        }
                    } else {
                        // In query mode the day itself is sent with the SSE request, so the label
                        // is updated directly and the results reloaded.
                        mCurrentDay = selectDay
                        viewBinding.tvTimer.text = mCurrentDay.let {
                            getEventDate(Date(it))
                        }
                        refreshEventData(10)
                    }
                }
            }
            mAIDateTimerPopupHelper?.setOnDismissListener(dismissListener)
        }
        mAIDateTimerPopupHelper?.updateSelectTime(mCurrentDay)
        mAIDateTimerPopupHelper?.showAsDropDown(
            viewBinding.divider,
            mCurrentCameraPosition,
            mAIMessageViewModel?.hasEventDates
        )
        // Pressed arrow while the popup is open; dismissListener restores the down arrow.
        viewBinding.tvTimer.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            resources.getDrawable(R.drawable.news_down_p),
            null
        )
    }

    /**
     * Confirmation names the number of selected events. OK passes the live mChooseEventList to the
     * model for deletion and keeps the spinner on until the model's callback.
     */
    private fun showDeleteDialog() {
        val alertDialog = CommonAlertDialog(this) {
            setTitle(R.string.common_uh_oh)
            setMessageString(
                context.getString(R.string.message_delete_dialog_message, mChooseEventList.size.toString()))
            setPositiveButtonText(R.string.common_btn_ok)
            setNegativeButtonText(R.string.motion_region_cancel)
            onPositiveClickListener = {
                dialog?.dismiss()
                viewBinding.srlEvents.isRefreshing = true
                mAIMessageViewModel?.deleteEvents(mChooseEventList) {
                    viewBinding.srlEvents.isRefreshing = false
                }
            }
            onNegativeClickListener = {
                dialog?.dismiss()
            }
        }
        alertDialog.setCancelable(false)
        alertDialog.show()
    }

    /**
     * The popup is built once over the model's type list. Each call refreshes its data and toggles
     * it: open closes it, closed opens it with the pressed arrow.
     */
    @SuppressLint("InflateParams")
    private fun showEventTypePop() {
        if (mEventTypePopupWindow == null) {
            mEventTypePopupWindow = DeviceListPopup(
                this,
                mAIMessageViewModel?.mTypeList,
                R.layout.item_popwindow_list
            )
            mEventTypePopupWindow?.apply {
                // Choosing a type updates both the adapter and the model. Without a query it
                // reloads from the server; with a query it filters the existing SSE results by
                // type.
                setOnItemClickListener { t, _ ->
                    dismiss()
                    viewBinding.srlEvents.isRefreshing = true
                    mAIMessageAdapter?.setType(t, true)
                    mAIMessageViewModel?.changeEventType(t)
                    if (mAiQueryText.isEmpty()) {
                        refreshEventData(7)
                    } else {
                        mAIMessageViewModel?.filterSseAIEventDataByEventType()
                    }
                    viewBinding.tvEventType.setText(t.getDescResId())
                }
                setOnDismissListener(dismissListener)
            }
        }
        mEventTypePopupWindow?.apply {
            nodfiyData(
                mAIMessageViewModel?.mTypeList
            )
            if (isShowing) {
                dismiss()
            } else {
                showAsDropDown(viewBinding.divider)
                viewBinding.tvEventType.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.news_down_p, null
                    ),
                    null
                )
            }
        }
    }

    /**
     * Bound lazily to the toast_parent view the first time the save toast is shown.
     */
    private var layFavTipBinding: ToastSaveCloudAlbumBinding? = null
    /**
     * Shows the bottom toast bar for an event saved to the cloud album. showCustomTip true uses
     * the fixed "added to cloud album" texts; false shows customTipText alone. The bar loads the
     * event image and opens the cloud album when tapped.
     */
    private fun showSaveCloudAlbumToast(
        showCustomTip: Boolean,
        customTipText: String,
        event: AppEventInfo
    ) {
        mCameraInfo?.let { cameraInfo ->
            if (layFavTipBinding == null) {
                layFavTipBinding =
                    ToastSaveCloudAlbumBinding.bind(viewBinding.root.findViewById(R.id.toast_parent))
            }
            layFavTipBinding?.let {
                SystemUtils.showViewFromBottom(it.root, dismissRunnable)
                if (showCustomTip) {
                    it.toastTvSaveSuccess.text = getString(R.string.toast_has_been_added)
                    it.toastTvSaveTo.text = getString(R.string.to_cloud_album)
                    it.toastTvSaveTo.visibility = View.VISIBLE
                } else {
                    it.toastTvSaveSuccess.text = customTipText
                    it.toastTvSaveTo.visibility = View.GONE
                }
                // The fisheye URL and FIT_XY scaling are used only for fisheye cameras whose
                // imageType is not 1. Other cameras get the normal download URL, center-crop
                // scaling and the device placeholder.
                val isFishEye = cameraInfo.isFishEyeCamera &&
                        cameraInfo.imageType != 1
                val url = if (isFishEye) {
                    SystemUtils.formatFishEyeEventUrl(
                        event.downloadServer,
                        event.eventId,
                        cameraInfo.srcId
                    )
                } else {
                    SystemUtils.formatDownloadEventUrl(
                        event.downloadServer,
                        event.eventId,
                        cameraInfo.srcId
                    )
                }
                if (isFishEye) {
                    it.toastImage.scaleType = ImageView.ScaleType.FIT_XY
                } else {
                    it.toastImage.scaleType = ImageView.ScaleType.CENTER_CROP
                }
                Picasso.get().load(url)
                    .placeholder(
                        if (isFishEye) {
                            R.drawable.news_defaultimg_fisheye_n
                        } else {
                            cameraInfo.getDeviceItemRes().defaultImg
                        }
                    )
                    .into(it.toastImage)
                // Configure save to cloud album success prompt bar click to jump to cloud album
                it.root.onClick {
                    val intent = Intent()
                    intent.putExtra(".src", cameraInfo.srcId)
                    intent.putExtra(".ALBUM_TYPE", 901)
                    intent.setClass(this, CloudAlbumActivity::class.java)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Private-share cameras get a plain sleeping message. Owners get the help text with the
     * clickable link from getHelpTips.
     */
    private fun showSleepingHintDialog() {
        mCameraInfo?.let { camera ->
            helpDialog = CommonConfirmDialog(this) {
                setTitle(getString(R.string.low_power_sleeping_dialog_title))
                setMessage(if (camera.isPrivateShare) {
                    getString(R.string.low_power_sleeping_dialog_content_from_share)
                } else {
                    getHelpTips(camera)
                })
                setMessageGravity(GravityCompat.START)
                setButtonText(getString(R.string.guide_i_know))
                setOnClickListener { view, dialog ->
                    dialog.cancel()
                    helpDialog = null
                }
            }
            helpDialog?.show()
        }
    }

    /**
     * Asks the model for AI search results using the current query, camera position and day.
     */
    private fun sseAIEveAIAIntData(shouldShowRefresh: Boolean = false) {
        Logger2.i(TAG, "MessageModel#sseEventData")
        mAIMessageViewModel?.refreshSseAIEventData(
            shouldShowRefresh,
            mAiQueryText,
            mCurrentCameraPosition,
            mCurrentDay
        )
    }

    /**
     * Event types known to have no detail page are ignored, while unknown types still open a page.
     * Tracking is sent before navigating. Abnormal-inspection and smart-filtering events open
     * their own pages; other events open the image detail or the video detail with the event's
     * fields as extras.
     */
    private fun toDetailPage(event: AppEventInfo) {
        val eventType = EventType.findEventType(event.eventType)
        if (eventType?.let { !it.hasDetail } == true) {
            return
        }
        sendEventTracking(event)
        if (event.eventType in EventType.EVENT_TYPE_ABNORMAL_INSPECTION.type) {
            // 跳转到偏离是检测事件详情页
            startActivity(JumpUitl.createAbnormalInspectionEventDetailIntent(this, event))
        } else if (event.eventType in EventType.EVENT_TYPE_SMART_FILTERING.type) {
            // 跳转到智能过滤 tab页面
            startActivity(
                JumpUitl.createIntelligentFilteringPageIntent(
                    this, event.deviceId, true, event.eventId
                )
            )
        } else {
            mCameraInfo?.let { camera ->
                if (event.isImageEvent) {
                    MessageDetailImageActivity.start(this, camera, event)
                } else {
                    val detail = Intent(this, MessageDetailActivity::class.java)
                    detail.putExtra(".src", camera.srcId)
                    detail.putExtra(".CHANNEL_NO", camera.channelNo)
                    detail.putExtra(".starttime", event.startTime)
                    detail.putExtra(".endtime", event.endTime)
                    detail.putExtra(".region", event.downloadServer)
                    detail.putExtra(".AI_EVENT_TAPE_LIST", event.extraField)
                    detail.putExtra(".AI_EVENT_ID", event.eventId)
                    detail.putExtra(".EVENTTYPE", event.eventType)
                    detail.putExtra(".AI_EVENT_FEEDBACK_TYPE", event.feedback)
                    startActivity(detail)
                }
            }
        }
    }

    /**
     * Replaces the list with the no-permission tip and hides the edit button.
     */
    private fun updateNoPermissionFromShare() {
        viewBinding.ivEdit.visibility = View.GONE
        viewBinding.rvEvents.visibility = View.GONE
        viewBinding.tvTips.visibility = View.VISIBLE
        viewBinding.tvTips.setText(R.string.cannot_show_event_without_permission)
    }

    /**
     * Sets the day label from the first visible row's startTime. Any exception, such as a position
     * of -1 or beyond the list, is printed and the label is left unchanged.
     */
    private fun updateTvTimer() {
        try {
            val position = mRecyclerViewLayoutManager.findFirstVisibleItemPosition()
            mAIMessageViewModel?.let {
                mCurrentDay = SystemUtils.getStartTimeOfDay(it.eventDataList[position].startTime)
                viewBinding.tvTimer.text = mCurrentDay.let {
                    getEventDate(Date(it))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The same private-share privView 1 check as initData takes precedence over the empty state.
     * Otherwise it switches between the list and the no-event tip, and re-applies the filter state
     * so filters stay disabled in edit mode.
     */
    private fun updateViewForEmpty(show: Boolean) {
        if (mCameraInfo?.isPrivateShare == true && mCameraInfo?.privView == 1) {
            updateNoPermissionFromShare()
            return
        }
        viewBinding.rvEvents.visibility = if (show) View.GONE else View.VISIBLE
        viewBinding.ivEdit.visibility = if (show) View.GONE else View.VISIBLE
        viewBinding.tvTips.visibility = if (show) View.VISIBLE else View.GONE
        viewBinding.tvTips.setCompoundDrawablesWithIntrinsicBounds(
            0,
            R.mipmap.info_list_pic_no_info,
            0,
            0
        )
        viewBinding.tvTips.text = getString(R.string.cloud_without_any_alarm_event)
        setTopTabEnableStatus(!isEdit)
    }

    /**
     * Hides the soft keyboard only when some view holds focus, using that view's window token.
     */
    fun hideKeyboard() {
        val localView = this.currentFocus
        if (localView != null) {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(localView.windowToken, 0)
        }
    }

    /**
     * The camera is looked up with channel Int.MIN_VALUE. Without it the activity finishes before
     * any setup, which is why later code may use mCameraInfo with !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val deviceId = intent.getStringExtra(".src")
        mCameraInfo = DeviceManager.getInstance().findCameraInfo(
            deviceId, Int.MIN_VALUE
        )
        if (mCameraInfo == null) {
            finish()
            return
        }
        mOwnerCameraInfoList.add(mCameraInfo!!)
        bindData()
        initData()
        initView()
    }

    /**
     * Rebuilt on every resume, so the service and AI states reflect purchases made on other pages.
     */
    override fun onResume() {
        super.onResume()
        updateCloudServiceView()
        updateAiServiceView()
    }

    /**
     * Cancels the standalone refresh scope; the lifecycleScope collectors stop on their own.
     */
    override fun onDestroy() {
        coroutineScope.cancel()
        super.onDestroy()
    }


    /**
     * Rebinds the AI search panel on each resume. G4 IoT cameras show it only when
     * isJuhuiyanSIMCardCompanyInfo is true; other known cameras always show it. Without an AI
     * package the lock entry replaces the search box, and hideCloud hides both.
     */
    fun updateAiServiceView() {
        layoutAiSearchViewBinding = LayoutAiSearchBinding.bind(viewBinding.root.findViewById(R.id.include_ai_search))
        layoutAiSearchViewBinding?.let { aiViewBinding ->
            val showAi = when {
                mCameraInfo == null -> {
                    false
                }
                mCameraInfo?.isG4IOTCamera == true -> {
                    mCameraInfo?.isJuhuiyanSIMCardCompanyInfo() == true
                }
                else -> {
                    true
                }
            }
            if (showAi) {
                aiViewBinding.includeAiSearch.visibility = View.VISIBLE
                if (!ServicePackageManager.hasAiServicePackage()) {
                    aiViewBinding.llAiLock.visibility = View.VISIBLE
                    aiViewBinding.llAiSearch.visibility = View.GONE
                } else {
                    aiViewBinding.llAiLock.visibility = View.GONE
                    aiViewBinding.llAiSearch.visibility = View.VISIBLE
                }
                aiViewBinding.ivAiClear.visibility = when {
                    aiViewBinding.etAiQueryText.text.isNotEmpty() -> View.VISIBLE
                    else -> View.GONE
                }
                if (AppSetting.hideCloud()) {
                    aiViewBinding.llAiLock.visibility = View.GONE
                    aiViewBinding.llAiSearch.visibility = View.GONE
                }

                aiViewBinding.llAiLock.setOnClickListener {
                    startActivity(JumpUitl.createAIPageIntent(this, null))
                }
                aiViewBinding.ivAiClear.setOnClickListener {
                    aiViewBinding.etAiQueryText.setText("")
                }
                aiViewBinding.etAiQueryText.setOnFocusChangeListener { v, hasFocus ->
                    if (hasFocus) {
                        aiViewBinding.llAiSearch.setBackgroundResource(R.drawable.bg_event_ai_search_blue)
                    } else {
                        aiViewBinding.llAiSearch.setBackgroundResource(R.drawable.bg_event_ai_search)
                    }
                }
                // The previous watcher is removed first, so repeated resumes keep a single watcher
                // toggling the clear icon.
                aiQueryTextWatcher?.let { aiViewBinding.etAiQueryText.removeTextChangedListener(it) }
                aiQueryTextWatcher = aiViewBinding.etAiQueryText.addTextChangedListener {
                    val text = it.toString()
                    when {
                        text.isEmpty() -> {
                            aiViewBinding.ivAiClear.visibility = View.GONE
                        }

                        else -> {
                            aiViewBinding.ivAiClear.visibility = View.VISIBLE
                        }
                    }
                }
                // Search commits the typed text as the active query. An empty query clears the
                // model's data and returns to the HTTP list, and the sort title is shown only
                // while a query is active.
                aiViewBinding.ivAiSearch.setOnClickListener {
                    mAiQueryText = aiViewBinding.etAiQueryText.text.toString()
                    hideKeyboard()
                    aiViewBinding.tvTitleSort.visibility = when {
                        mAiQueryText.isNotEmpty() -> View.VISIBLE
                        else -> View.GONE
                    }
                    if (mAiQueryText.isEmpty()) {
                        mAIMessageViewModel?.clearEventData(false)
                    }
                    refreshEventData(9)
                }
            } else {
                aiViewBinding.includeAiSearch.visibility = View.GONE
            }
        }
    }

    /**
     * Rebinds the cloud-service panel on each resume. When the camera has no events it shows the
     * purchase prompt, unless cloud is hidden, and updateViewForEmpty swaps the list for the empty
     * tip.
     */
    fun updateCloudServiceView() {
        layoutCloudServiceView = ItemEventCloudServiceBinding.bind(viewBinding.root.findViewById(R.id.include_cloud_service))
        layoutCloudServiceView?.let { CloudServiceViewBinding ->
                val isEmpty = !SystemUtils.cameraHasEvent(mCameraInfo)
                CloudServiceViewBinding.includeCloudService.visibility = when { isEmpty && !AppSetting.hideCloud() -> View.VISIBLE else -> View.GONE }
                updateViewForEmpty(isEmpty)

                CloudServiceViewBinding.buyService.setOnClickListener {
                    startActivity(Jump2PayUtil.createIntent(this@LowPowerEventListActivity, "", 0, 16))
                }
                CloudServiceViewBinding.cloudHelp.setOnClickListener {
                    startActivity(Jump2PayUtil.createPurchasePrivilegeIntent(this@LowPowerEventListActivity, "", 1, 16, 0))
                }
        }
    }

    companion object {
        private const val TAG = "LowPowerMessageListActivity"
    }
}
