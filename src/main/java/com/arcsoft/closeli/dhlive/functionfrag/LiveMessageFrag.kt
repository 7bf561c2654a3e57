/*
 * Shows one camera's event messages inside the live-view screen. It offers a swipe-to-refresh
 * list, an event-type filter, a date picker that jumps through the list, an edit mode for bulk
 * delete, and an AI text search. onCreateView inflates the binding, sets isInitialize and calls
 * initView, which builds the view model, the adapter and every listener, then runs the first
 * onRefresh. Each time the view model's mEventListRefreshComplete fires, its eventDataList is
 * pushed into the adapter. A non-empty mAiQueryText switches every refresh from the debounced
 * per-day HTTP path to the view model's SSE AI path. The selection lives in mChooseEventList,
 * shared by the select-all box, the item view holders and the delete dialog; host callbacks for
 * the player, screen and network leave edit mode or re-request data.
 */
package com.arcsoft.closeli.dhlive.functionfrag

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.R
import com.arcsoft.closeli.adapter.OnViewHolderListener
import com.arcsoft.closeli.aplink.MoreActionSheet
import com.arcsoft.closeli.databinding.FragLiveMessagesBinding
import com.arcsoft.closeli.databinding.LayoutAiSearchBinding
import com.arcsoft.closeli.dhlive.presenter.LiveFunctionDelegate
import com.arcsoft.closeli.dhlive.presenter.LiveFunctionFrag
import com.arcsoft.closeli.dhmain2.ads.showAdMessage
import com.arcsoft.closeli.dhmain2.eventmessage.adapter.AIMessageAdapter
import com.arcsoft.closeli.dhmain2.eventmessage.bean.AppEventInfo
import com.arcsoft.closeli.dhmain2.eventmessage.detail.MessageDetailActivity
import com.arcsoft.closeli.dhmain2.eventmessage.detail.MessageDetailImageActivity
import com.arcsoft.closeli.dhmain2.eventmessage.homepage.EventType
import com.arcsoft.closeli.dhmain2.eventmessage.model.AIMessageViewModel
import com.arcsoft.closeli.dhmain2.eventmessage.viewholder.AILiveMessageViewHolder
import com.arcsoft.closeli.dhmain2.eventmessage.viewholder.DayStateViewHolder
import com.arcsoft.privarex.dialog.AiAccuracyDialog
import com.arcsoft.closeli.fulllink.CLGPManager
import com.arcsoft.closeli.fulllink.model.CLGPBaseProperty
import com.arcsoft.closeli.fulllink.model.CLGPCloudEventProperty
import com.arcsoft.closeli.network.NetworkManager
import com.arcsoft.closeli.rn.pages.AIHelperActivity
import com.arcsoft.closeli.servicepackage.ServicePackageManager
import com.arcsoft.closeli.timealbum.TimeAlbumGuidePop
import com.arcsoft.closeli.utils.AIDateTimerPopupHelper
import com.arcsoft.closeli.utils.JumpUitl
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.utils.UIApiUtils
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.closeli.utils.ex.isJuhuiyanSIMCardCompanyInfo
import com.arcsoft.closeli.widget.CustomLineClickSpan
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.privarex.devicecomponents.CameraInfo
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import java.util.ArrayList
import java.util.Date
import java.util.concurrent.atomic.AtomicReference

/**
 * Also acts as the pull-to-refresh listener of srlEvents, so a swipe on the list lands in
 * onRefresh below.
 */
class LiveMessageFrag : LiveFunctionFrag,
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created in initView and null until then, so every use goes through a safe call and does
     * nothing before the view exists.
     */
    internal var mAIMessageAdapter: AIMessageAdapter<AppEventInfo, AILiveMessageViewHolder>? = null
    internal var mAIMessageViewModel: AIMessageViewModel? = null
    /**
     * Camera list handed to the view model, the date picker and getSelfEventList; only the
     * delegate constructor fills it, with the current camera when one is already set.
     */
    private val mOwnerCameraInfoList: ArrayList<CameraInfo> = ArrayList()
    /**
     * Passed to the view model at construction, to updateCamera and to every SSE query; nothing in
     * this class changes it from -1.
     */
    private var mCurrentCameraPosition = -1

    private lateinit var viewBinding: FragLiveMessagesBinding

    private var mAIDateTimerPopupHelper: AIDateTimerPopupHelper? = null
    /**
     * Start-of-day millis shown on btnDate; set by updateTvTimer while scrolling and by the date
     * picker, and sent with every SSE AI query.
     */
    private var mCurrentDay: Long = SystemUtils.getStartTimeOfDay(System.currentTimeMillis())

    /**
     * Set in onCreateView before initView runs; lifecycle callbacks check it first because reading
     * the lateinit viewBinding earlier would throw.
     */
    private var isInitialize: Boolean = false

    /**
     * Read live by each AILiveMessageViewHolder through its listener, so after flipping it the
     * adapter must be notified for rows to redraw.
     */
    internal var isEdit = false

    // 获取新的事件时间
    private var eventRefreshTime: Long? = null

    /**
     * Empty means the plain event list; it only changes when the search button is tapped, not
     * while the user types.
     */
    internal var mAiQueryText = ""

    /**
     * Written by the list's touch listener: true when the finger was lifted more than the touch
     * slop above where it went down.
     */
    private var bUp = false

    private var layoutAiSearchViewBinding: LayoutAiSearchBinding? = null

    /**
     * Replaced in initView by the manager actually attached to rvEvents; httpEventData and
     * updateTvTimer read visible positions from this field.
     */
    var mRecyclerViewLayoutManager = LinearLayoutManager(activity)

    /**
     * Turns a timestamp into the date-button label, for example the common_today string for any
     * time today and a month-day format for earlier days.
     */
    private fun getEventDate(date: Date): String {
        return if (SystemUtils.isToday(date.time)) {
            getString(R.string.common_today)
        } else {
            SystemUtils.formatMonthDayTime(date.time)
        }
    }

    /**
     * Shows the assistant icon only when an AI service package exists and cloud features are not
     * hidden. The GIF is set to play once through setLoopCount(1), and both callbacks return false
     * so Glide still does its own display or error handling. A tap opens AIHelperActivity for this
     * camera's srcId and finishes the host activity.
     */
    private fun initAiSssistant() {
        viewBinding.ivAiSssistant.isVisible =
            ServicePackageManager.hasAiServicePackage() && !AppSetting.hideCloud()
        Glide.with(mContext).asGif().load(R.mipmap.icon_ai_sssistant)
            .listener(object : RequestListener<GifDrawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<GifDrawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }

                override fun onResourceReady(
                    resource: GifDrawable,
                    model: Any,
                    target: Target<GifDrawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    resource.setLoopCount(1)
                    return false
                }
            })
            .into(viewBinding.ivAiSssistant)
        viewBinding.ivAiSssistant.setOnClickListener {
            startActivity(Intent(activity, AIHelperActivity::class.java).apply {
                putExtra(".KEY_AI_HELPER_SELECT_DEVICEID", mCameraInfo?.srcId)
            })
            activity?.finish()
        }
    }

    private fun initView() {
        val binding = viewBinding
        // Without a camera or delegate nothing is built, so the view model and adapter stay null
        // and later safe calls are no-ops.
        if (mCameraInfo == null || liveFunctionDelegate == null) {
            return
        }

        mAIMessageViewModel = AIMessageViewModel(mOwnerCameraInfoList,mCurrentCameraPosition)
        val aiData = mAIMessageViewModel!!
        // Runs on every completed load. When the swipe spinner is active the adapter is emptied
        // first, then it gets the whole current eventDataList.
        aiData.mEventListRefreshComplete.observe(viewLifecycleOwner) {

            mAIMessageAdapter?.let { adapter ->
                if(binding.srlEvents.isRefreshing){
                    adapter.clearList()
                }
                SystemUtils.hideProgressCircle()

                adapter.loadState = AIMessageAdapter.STATE_INIT
                adapter.setEventList(aiData.eventDataList)
                //编辑模式刷新数据后，全选按钮选中后，多选状态也跟着变换
                if(isEdit && binding.cbChooseAll.isChecked) {
                    mChooseEventList.clear()
                    mChooseEventList.addAll(
                        adapter.getSelfEventList(
                            mOwnerCameraInfoList
                        )
                    )
                    adapter.notifyDataSetChanged()
                }
                // Keeps the date button in step with the first visible row after the data changes.
                updateTvTimer()
            }

            // Stops the spinner even when the adapter does not exist yet.
            binding.srlEvents.isRefreshing = false
        }

        viewBinding.refreshPage.setOnClickListener {
            // Retries only when connected; onNetworkReconnect hides the error layout and requests
            // data.
            if (NetworkManager.isNetworkConnected()) {
                onNetworkReconnect()
            }
        }

        val srlEvents = viewBinding.srlEvents
        srlEvents.setColorSchemeResources(
            R.color.app_base,
            R.color.theme_icon_red,
            R.color.theme_icon_tip,
            R.color.theme_icon_sub
        )
        srlEvents.setOnRefreshListener(this)

        viewBinding.eventsFilter.setOnClickListener { showTypeSelectorPop() }

        // Toggling edit mode swaps the headers, disables pull-to-refresh, tells the delegate, and
        // redraws rows so the view holders re-read isEdit.
        viewBinding.eventsEdit.setOnClickListener {
            isEdit = !isEdit
            updateHeadView()
            liveFunctionDelegate?.inEditMode(isEdit)
            mAIMessageAdapter?.notifyDataSetChanged()
        }

        initAiSssistant()

        // Privately shared cameras get no edit button, so they can never enter delete mode from
        // here.
        viewBinding.eventsEdit.isVisible = mCameraInfo?.isPrivateShare != true

        viewBinding.cbChooseAll.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!buttonView.isPressed) {
                return@setOnCheckedChangeListener
            }

            mAIMessageAdapter?.let { adapter ->
                mChooseEventList.clear()
                if (isChecked) {
                    // Select-all takes whatever getSelfEventList returns for the owner cameras,
                    // not every row in the list.
                    mChooseEventList.addAll(adapter.getSelfEventList(mOwnerCameraInfoList))
                }
                adapter.notifyDataSetChanged()
                binding.tvDeleteEvent.isEnabled = mChooseEventList.isNotEmpty()
            }
        }

        viewBinding.editDone.setOnClickListener { quitEditMode() }
        viewBinding.tvDeleteEvent.setOnClickListener { showDeleteDialog() }

        viewBinding.btnDate.setOnClickListener {
            showDateTimePickPop()
        }

        // The adapter asks this factory for a view holder per viewType; the holders call back into
        // the fragment for state and actions.
        mAIMessageAdapter =
            AIMessageAdapter(activity as Context, false, OnViewHolderListener { parent, viewType ->

                    // 5 为 AI 事件条目，其余均为日期状态条目
                    when (viewType) {
                        5 -> {
                            val view =
                                LayoutInflater.from(parent.context)
                                    .inflate(R.layout.item_live_frag_events_ai, parent, false)

                            AILiveMessageViewHolder(view, object : AILiveMessageViewHolder.ViewHolderListener {
                                    override fun getCameraInfo(): CameraInfo? = mCameraInfo

                                    override fun getChooseEventList(): List<AppEventInfo?> = mChooseEventList

                                    override fun isEdit(): Boolean {
                                        return this@LiveMessageFrag.isEdit
                                    }

                                    // A row is the top of an event group when it is first or the
                                    // row above is not an event. Example: for rows [day, event,
                                    // event, day], position 1 is top and position 2 is not.
                                    override fun isTopEventItem(curPos: Int): Boolean {
                                        val adapter = mAIMessageAdapter
                                        if(adapter != null){
                                            if (curPos <= 0) {
                                                return true
                                            }
                                            return adapter.allTypeItemList[curPos - 1].itemType != 5
                                        }
                                        return false
                                    }

                                    // Mirror of the top check. In [day, event, event, day],
                                    // position 2 is bottom because the next row is a day row, and
                                    // the last position is always bottom.
                                    override fun isBottomEventItem(curPos: Int): Boolean {
                                        val adapter = mAIMessageAdapter
                                        if(adapter != null){
                                                if (curPos + 1 >= adapter.allTypeItemList.size) {
                                                    return true
                                                }
                                                return adapter.allTypeItemList[curPos + 1].itemType != 5
                                        }
                                        return false
                                    }

                                    // Called by a holder after its row's selection changes; delete
                                    // is enabled when anything is chosen.
                                    override fun updateDeleteBtnStatus() {
                                        binding.tvDeleteEvent.isEnabled = mChooseEventList.isNotEmpty()

                                        // Select-all shows checked only when the selection count
                                        // equals the selectable event count; this programmatic change is
                                        // ignored by the isPressed guard above.
                                        mAIMessageAdapter?.let { adapter ->
                                            binding.cbChooseAll.isChecked =
                                                adapter.getSelfEventList(mOwnerCameraInfoList).size == mChooseEventList.size
                                        }
                                    }

                                    // Event types that are known but have no detail page are
                                    // ignored, while unknown types go on. Tracking is sent first,
                                    // then the first matching route wins: abnormal inspection,
                                    // then smart filtering, then image detail, then video detail.
                                    override fun toDetailPage(data: AppEventInfo) {
                                        val eventType =
                                            EventType.findEventType(data.eventType)
                                        if (eventType != null) {
                                            if (!eventType.hasDetail) {
                                                return
                                            }
                                        }

                                        sendEventTracking(data)

                                        // This is a membership test: the abnormal-inspection
                                        // entry's type is a set of codes, not a single value.
                                        if (data.eventType in EventType.EVENT_TYPE_ABNORMAL_INSPECTION.type) {
                                            startActivity(
                                                JumpUitl.createAbnormalInspectionEventDetailIntent(
                                                    activity,
                                                    data
                                                )
                                            )
                                            return
                                        }

                                        if (EventType.EVENT_TYPE_SMART_FILTERING.contains(
                                                data.eventType
                                            )
                                        ) {
                                            startActivity(
                                                JumpUitl.createIntelligentFilteringPageIntent(
                                                    activity,
                                                    data.deviceId,
                                                    true,
                                                    data.eventId
                                                )
                                            )
                                            return
                                        }

                                        // Image events open only while the fragment is still
                                        // attached to an activity.
                                        if (data.isImageEvent) {
                                            if (activity != null) {
                                                MessageDetailImageActivity.start(
                                                    activity!!,
                                                    getCameraInfo(),
                                                    data
                                                )
                                            }
                                        } else {
                                            // All remaining events open MessageDetailActivity; the
                                            // extras use literal string keys, so the receiving
                                            // activity must read the same strings.
                                            val intent = Intent(
                                                activity,
                                                MessageDetailActivity::class.java
                                            )
                                            intent.putExtra(".src", getCameraInfo()?.srcId)
                                            intent.putExtra(
                                                ".CHANNEL_NO",
                                                getCameraInfo()?.channelNo
                                            )
                                            intent.putExtra(
                                                ".CHANNEL_ID",
                                                data.channelId
                                            )
                                            intent.putExtra(
                                                ".starttime",
                                                data.startTime
                                            )
                                            intent.putExtra(
                                                ".endtime",
                                                data.endTime
                                            )
                                            intent.putExtra(
                                                ".region",
                                                data.downloadServer
                                            )
                                            intent.putExtra(
                                                ".thumbnail",
                                                data.getEventThumbnail(getCameraInfo())
                                            )
                                            intent.putExtra(
                                                ".AI_EVENT_TAPE_LIST",
                                                data.extraField
                                            )
                                            intent.putExtra(
                                                ".AI_EVENT_ID",
                                                data.eventId
                                            )
                                            intent.putExtra(
                                                ".EVENTTYPE",
                                                data.eventType
                                            )
                                            intent.putExtra(
                                                ".AI_EVENT_FEEDBACK_TYPE",
                                                data.feedback
                                            )
                                            (activity)?.startActivity(intent)
                                        }
                                    }
                                })
                        }

                        else -> {

                            val view =
                                LayoutInflater.from(parent.context)
                                    .inflate(R.layout.item_event_day_state, parent, false)

                            DayStateViewHolder(view, object : DayStateViewHolder.ViewHolderListener {
                                // Sends the accuracy answer as 1 or 0, then shows a progress
                                // circle on the dialog's activity for a fixed 1000 ms.
                                override fun feedback() {
                                    val aiAccuracyDialog = AiAccuracyDialog()
                                    aiAccuracyDialog.setOnConfirmListener { isAccurate ->
                                        val property = CLGPBaseProperty()
                                        property.value = if (isAccurate) 1 else 0
                                        CLGPManager.getInstance().send(
                                            "eventLog",
                                            property,
                                            "AISearch",
                                            "Feedback",
                                            "Event"
                                        )

                                        SystemUtils.showProgressCircle(aiAccuracyDialog.activity)
                                        coroutineScope.launch {
                                            delay(1000)
                                            SystemUtils.hideProgressCircle()
                                        }
                                    }
                                    aiAccuracyDialog.show(
                                        parentFragmentManager,
                                        "AiAccuracyDialog"
                                    )
                                }

                                // Re-requests one day's HTTP events from afterTS with the current
                                // query; this path passes true where the scroll-driven
                                // httpEventData passes false.
                                override fun reload(afterTS: Long) {
                                    mAIMessageViewModel?.refreshHttpEventData(
                                        afterTS,
                                        mAiQueryText,
                                        true
                                    )
                                }
                            })
                        }
                    }
            })

        viewBinding.rvEvents.adapter = mAIMessageAdapter
        mRecyclerViewLayoutManager = LinearLayoutManager(activity)
        mRecyclerViewLayoutManager.orientation = LinearLayoutManager.VERTICAL
        viewBinding.rvEvents.layoutManager = mRecyclerViewLayoutManager
        // Returning false leaves the event unconsumed, so the RecyclerView still scrolls normally.
        viewBinding.rvEvents.setOnTouchListener(object : View.OnTouchListener {

            var oldy = -1f
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                val action = event.action
                when (action) {
                    MotionEvent.ACTION_DOWN -> oldy = event.y
                    MotionEvent.ACTION_UP -> {
                        // Example: down at y=800 and up at y=700 with a slop of 24 gives 100 > 24,
                        // so bUp becomes true; moving downward or by less than the slop gives
                        // false.
                        bUp =
                            oldy - event.y > ViewConfiguration.get(mContext).scaledTouchSlop
                    }
                }
                return false
            }
        })

        viewBinding.rvEvents.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Each scroll step re-derives mCurrentDay and the button label from the first
                // visible row.
                updateTvTimer()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // When scrolling stops, the keyboard is hidden and the days now on screen are
                // refreshed; bursts of idle states collapse into one fetch through the 300 ms
                // debounce.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    hideKeyboard()
                    refreshEventData(from = 1)
                }
            }

        })

        // Binds the time-album guide to the list and syncs the owner list and camera position into
        // the view model.
        mCameraInfo?.let { camera ->
            TimeAlbumGuidePop.bindToShow(viewBinding.rvEvents, camera)
            mAIMessageViewModel?.let { viewModel ->
                viewModel.updateOwnerCameraInfoList(mOwnerCameraInfoList)
                viewModel.updateCamera(mCurrentCameraPosition)
            }
        }

        // Initial load, using the same path as a manual pull.
        onRefresh()

        // Auto-refreshes when this device's service package changes (device id compared
        // case-insensitively), unless a pull refresh is already running; the collection is tied to
        // the view lifecycle scope.
        ServicePackageManager.deviceServicePackageRefreshEvent.filter { deviceId ->
            mCameraInfo?.srcId?.equals(deviceId, true) == true
        }.collect(viewLifecycleOwner.lifecycleScope) {
            // 启动自动刷新
            if (!viewBinding.srlEvents.isRefreshing) {
                onRefresh()
            }
        }
        // Run last, after the binding and camera checks, so the AI search bar reflects the current
        // camera and package state.
        updateAiServiceView()
    }

    /**
     * Builds the picker once and reuses it. Every chosen date is cut to its day start. In plain
     * mode the list scrolls to that day's row and the label updates 600 ms later, after the
     * scroll-driven updateTvTimer calls that would otherwise overwrite it. In AI mode the day is
     * set at once and a new SSE query runs for it.
     */
    private fun showDateTimePickPop() {
        if (mAIDateTimerPopupHelper == null) {
            mAIDateTimerPopupHelper = AIDateTimerPopupHelper(
                this.activity,
                mOwnerCameraInfoList,
                0,
                isFuture = true,
                isDaily = false,
                { date ->

                    val adapter = this.mAIMessageAdapter ?: return@AIDateTimerPopupHelper

                    val date2 = SystemUtils.getStartTimeOfDay(date)
                    if (mAiQueryText.isEmpty()) {
                        //查普通事件列表，已存在则跳转到指定位置并刷新列表
                        val index =
                            mAIMessageViewModel?.eventDataList?.indexOfFirst { SystemUtils.getStartTimeOfDay(it.startTime) == date2 }
                                ?: 0
                        if (index != -1) {
                            // Posting defers the scroll until the RecyclerView has processed its
                            // pending layout.
                            viewBinding.rvEvents.post {
                                val manager =
                                    viewBinding.rvEvents.layoutManager as? LinearLayoutManager
                                manager?.scrollToPositionWithOffset(index, 0)
                            }
                            viewBinding.btnDate.postDelayed({
                                mCurrentDay = date2
                                viewBinding.btnDate.text = getEventDate(Date(mCurrentDay))
                            }, 600)
                            refreshEventData(8)
                        }
                    } else {
                        //查AI事件列表
                        mCurrentDay = date2
                        viewBinding.btnDate.text = getEventDate(Date(mCurrentDay))
                        refreshEventData(10)
                    }

                }
            )
        }

        // Preselects the day currently shown and passes the view model's hasEventDates to the
        // picker.
        mAIDateTimerPopupHelper?.updateSelectTime(mCurrentDay)
        mAIDateTimerPopupHelper?.show(viewBinding.root, mAIMessageViewModel?.hasEventDates)

    }

    /**
     * getString needs an attached fragment, so the dialog is skipped when detached. The count is
     * highlighted with a no-op click span: with 3 selected, the first "3" in the message gets a
     * one-character span.
     */
    private fun showDeleteDialog() {
        if (!this.isAdded) {
            return
        }

        val builder = UIApiUtils.createAlertBuilder(activity)
        val msg = getString(
            R.string.message_delete_dialog_message,
            mChooseEventList.size.toString()
        )

        val spannableString = SpannableString(msg)
        val startIndex = msg.indexOf(mChooseEventList.size.toString())
        spannableString.setSpan(
            CustomLineClickSpan(R.color.app_base) {},
            startIndex,
            startIndex + mChooseEventList.size.toString().length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        builder.setMessage(spannableString)
        builder.setTopTitle(R.string.message_delete_dialog_title)
        builder.setPositiveButton(
            R.string.common_delete
        ) { di, _ ->
            di?.dismiss()
            // Deletes the current selection; the result goes to a DeleteEventsCallback holding
            // this fragment.
            mAIMessageViewModel?.deleteEvents(mChooseEventList, DeleteEventsCallback(this@LiveMessageFrag))
        }
        builder.setNegativeButton(
            R.string.motion_region_cancel
        ) { dialog, which -> dialog?.dismiss() }
        builder.create().show()
    }

    /**
     * Preselects the option whose type equals the adapter's current type, defaulting to the first.
     */
    private fun showTypeSelectorPop() {
        var index = 0
        val options = ArrayList<String>()
        mAIMessageViewModel?.let { viewModel->
            viewModel.mTypeList?.forEachIndexed { idx, type ->
                options.add(type.popupName)
                if(mAIMessageAdapter?.type == type){
                    index = idx
                }
            }
        }

        MoreActionSheet.show(
            activity,
            options,
            index
        ).setOnActionClickListener { idx ->
            mAIMessageViewModel?.let {
                // An out-of-range pick or a missing type list ends the handler without changes.
                val type = it.mTypeList?.get(idx) ?: return@let

                mAIMessageAdapter?.setType(type, true)
                mAIMessageViewModel?.changeEventType(type)

                // Plain mode refetches the visible days; AI mode asks the view model to filter its
                // existing SSE results by the new type instead.
                if(mAiQueryText.isEmpty()){
                    refreshEventData(7)
                }else{
                    mAIMessageViewModel?.filterSseAIEventDataByEventType()
                }

                // The ad area is refreshed with a flag saying whether the chosen type is people
                // detection.
                val ad = viewBinding.layAd
                showAdMessage(
                    ad.root,
                    mCameraInfo,
                    type == EventType.EVENT_PEOPLE_DETECTION,
                    ad.img,
                    lifecycleScope
                )
            }
        }
    }

    /**
     * Sends the query text, camera position and current day with the refresh flag to the view
     * model's SSE request.
     */
    private fun sseAIEveAIAIntData(isRefresh: Boolean = false) {
        Logger2.debug(TAG, "MessageModel#sseEventData")
        mAIMessageViewModel?.refreshSseAIEventData(isRefresh, mAiQueryText, mCurrentCameraPosition, mCurrentDay)
    }

    /**
     * from is only logged. AI mode goes straight to SSE with no debounce. Otherwise any pending
     * job is cancelled and a new one waits 300 ms; cancellation surfaces as an exception inside
     * delay and is caught and logged. Example: three calls within 300 ms run httpEventData once,
     * for the last.
     */
    private fun refreshEventData(from: Int, isRefresh: Boolean = false) {
        Logger2.debug(TAG, "MessageModel#refreshEventData start from=$from")
        //AI 数据
        if(mAiQueryText.isNotEmpty()){
            sseAIEveAIAIntData(isRefresh)
            return
        }

        currentRefreshJob.get()?.cancel()
        val job = coroutineScope.launch {
            try {
                delay(300) // 防抖
                httpEventData()
            } catch (e: CancellationException) {
                Logger2.error(TAG, "MessageModel#refreshEventData Refresh cancelled: ${e.message}")
                throw e
            } catch (e: Exception) {
                Logger2.error(TAG, "MessageModel#refreshEventData Refresh failed: $e")
            }
        }
        currentRefreshJob.set(job)
    }

    /**
     * Requests fresh data for every itemType 0 row currently on screen, using that row's
     * startTime. The last position is clamped to the list end; for example, first 2, last 9 and 6
     * items gives subList(2, 6).
     */
    private fun httpEventData() {
        Logger2.debug(TAG, "MessageModel#httpEventData")
        val firstVisibleItemPosition = mRecyclerViewLayoutManager.findFirstVisibleItemPosition()
        var lastVisibleItemPosition = mRecyclerViewLayoutManager.findLastVisibleItemPosition()
        mAIMessageViewModel?.let {
            val eventList = it.eventDataList
            if (lastVisibleItemPosition > eventList.size - 1) {
                lastVisibleItemPosition = eventList.size - 1
            }
            eventList.subList(firstVisibleItemPosition, lastVisibleItemPosition + 1)
                .filter { event ->
                    event.itemType == 0
                }.forEach { dateItem ->
                    it.refreshHttpEventData(dateItem.startTime, mAiQueryText, false)
                }
        }
    }

    override fun onNetworkLost() {
        super.onNetworkLost()
        // Shows the network-error overlay; its refresh button calls onNetworkReconnect when a
        // connection is back.
        viewBinding.layNetworkError.visibility = View.VISIBLE
    }

    override fun onNetworkReconnect() {
        super.onNetworkReconnect()
        viewBinding.layNetworkError.visibility = View.GONE
        // Reconnecting always triggers a debounced data refresh.
        refreshEventData(3)
    }

    override fun onResume() {
        super.onResume()
        // onResume can run before the view exists, so uninitialized state is skipped.
        if(!isInitialize){
            return
        }

        // Coming back to the foreground while connected reuses the reconnect path, which both
        // hides the error layout and refreshes.
        if (NetworkManager.isNetworkConnected()) {
            onNetworkReconnect()
        }
    }

    override fun onPlayerResume() {
        super.onPlayerResume()
        if(!isInitialize){
            return
        }

        // 启动自动刷新
        if (!viewBinding.srlEvents.isRefreshing) {
            refreshEventData(from = 9)
        }
    }

    override fun onPlayerPause(isEnterFullScreen: Boolean) {
        super.onPlayerPause(isEnterFullScreen)
        if(!isInitialize){
            return
        }

        // Pausing the player, including on entering full screen, drops any edit selection.
        quitEditMode()
    }

    override fun onScreenWillChange(isChangeToFull: Boolean) {
        super.onScreenWillChange(isChangeToFull)
        // A screen-mode change leaves edit mode so the delegate's edit state is reset before the
        // layout changes.
        quitEditMode()
    }

    /**
     * Plain mode clears the view model's event data before reloading, while AI mode keeps its
     * results. The isRefresh flag only reaches the SSE path. When offline, the spinner is stopped
     * after 500 ms and the error layout is shown.
     */
    override fun onRefresh() {
        if (NetworkManager.isNetworkConnected()) {
            if(mAiQueryText.isEmpty()){
                mAIMessageViewModel?.clearEventData(true)
            }

            mAIMessageViewModel?.let {
                refreshEventData(4, true)
            }
        } else {
            viewBinding.root.postDelayed({
                viewBinding.srlEvents.isRefreshing = false
            }, 500)
            onNetworkLost()
        }
    }

    /**
     * Reports an event open with playType 1 for image events and 2 otherwise; nothing is sent
     * without a camera.
     */
    internal fun sendEventTracking(info: AppEventInfo) {
        mCameraInfo?.let {
            val clgpEvent = CLGPCloudEventProperty()
            clgpEvent.eventType = info.eventType
            clgpEvent.playType = if (info.isImageEvent) 1 else 2
            clgpEvent.service = it.serviceDetailType
            clgpEvent.deviceMAC = it.srcId
            CLGPManager.getInstance().send(
                "eventLog",
                clgpEvent,
                "EventList",
                "EventPlayer",
                "Event"
            )
        }
    }

    /**
     * Resets edit state in order: flag, checkbox, selection, delete button, delegate, headers,
     * rows. Unchecking programmatically does not reach the select-all logic because of its
     * isPressed guard.
     */
    internal fun quitEditMode() {
        if(!isInitialize){
            return
        }

        isEdit = false
        viewBinding.cbChooseAll.isChecked = false
        mChooseEventList.clear()
        viewBinding.tvDeleteEvent.isEnabled = false
        liveFunctionDelegate?.inEditMode(isEdit)
        updateHeadView()
        mAIMessageAdapter?.notifyDataSetChanged()
    }

    private fun updateHeadView() {
        viewBinding.headerToolView.visibility = if (isEdit) View.GONE else View.VISIBLE
        viewBinding.editHeadView.visibility = if (isEdit) View.VISIBLE else View.GONE
        viewBinding.llDelete.visibility = if (isEdit) View.VISIBLE else View.GONE

        // Pull-to-refresh is disabled while editing.
        viewBinding.srlEvents.isEnabled = !isEdit
    }

    /**
     * The single selection list shared by the select-all box, the view holders and the delete
     * dialog; it is cleared whenever edit mode ends.
     */
    val mChooseEventList: MutableList<AppEventInfo> = ArrayList()
    /**
     * Holds the latest debounced refresh job so the next call can cancel it.
     */
    private val currentRefreshJob = AtomicReference<Job?>(null)
    /**
     * Main.immediate keeps debounced refreshes and progress-circle updates on the main thread.
     */
    internal val coroutineScope = CoroutineScope(Dispatchers.Main.immediate)

    /**
     * With no visible row findFirstVisibleItemPosition returns RecyclerView.NO_POSITION (-1); the
     * lookup then throws and the catch leaves the date unchanged.
     */
    private fun updateTvTimer(){
        try {
            val layoutManager = mRecyclerViewLayoutManager
            val index = layoutManager.findFirstVisibleItemPosition()
            mAIMessageViewModel?.let { viewModel->
                mCurrentDay = SystemUtils.getStartTimeOfDay(
                    viewModel.eventDataList[index].startTime
                )
                viewBinding.btnDate.text = getEventDate(Date(mCurrentDay))
            }
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    private fun updateViewForEmpty(isEmpty: Boolean) {
        viewBinding.srlEvents.visibility = if (isEmpty) View.GONE else View.VISIBLE
        viewBinding.layEmpty.visibility = if (isEmpty) View.VISIBLE else View.GONE
        viewBinding.eventsEdit.isEnabled = !isEmpty
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding must exist before isInitialize is set and initView runs, since both the
        // lifecycle guards and initView read it.
        viewBinding = FragLiveMessagesBinding.inflate(inflater, container, false)
        isInitialize = true
        initView()
        return viewBinding.root
    }

    override fun onDestroyView() {
        currentRefreshJob.set(null)
        coroutineScope.coroutineContext.cancelChildren()
        super.onDestroyView()
    }

    override fun notifyDeviceChange() {
        super.notifyDeviceChange()
        // A device change makes the view model rebuild its event type list, which feeds the type
        // filter.
        mAIMessageViewModel?.updateEventTypeList()
    }

    companion object{
        const val TAG = "LiveMessageFrag"
    }

    /**
     * Binds the included AI search layout and hides it when there is no camera, or for a G4 IoT
     * camera that fails the SIM company info check. Otherwise the lock row or the search row shows
     * depending on the AI package, and both are hidden when cloud features are off.
     */
    fun updateAiServiceView() {
        layoutAiSearchViewBinding = LayoutAiSearchBinding.bind(
            viewBinding.root.findViewById(R.id.include_ai_search)
        )
        layoutAiSearchViewBinding?.let { aiSearchBinding ->
            val hideg4AI = mCameraInfo?.isG4IOTCamera == true && mCameraInfo?.isJuhuiyanSIMCardCompanyInfo() != true
            if(mCameraInfo == null || hideg4AI){
                aiSearchBinding.includeAiSearch.visibility = View.GONE
                return
            }

            aiSearchBinding.includeAiSearch.visibility = View.VISIBLE
            if (!ServicePackageManager.hasAiServicePackage()) {
                aiSearchBinding.llAiLock.visibility = View.VISIBLE
                aiSearchBinding.llAiSearch.visibility = View.GONE
            } else {
                aiSearchBinding.llAiLock.visibility = View.GONE
                aiSearchBinding.llAiSearch.visibility = View.VISIBLE
            }
            aiSearchBinding.ivAiClear.visibility =
                if (aiSearchBinding.etAiQueryText.text.length > 0) View.VISIBLE else View.GONE

            //屏蔽云存储功能的构建下，不显示AI服务
            if (AppSetting.hideCloud()) {
                aiSearchBinding.llAiLock.visibility = View.GONE
                aiSearchBinding.llAiSearch.visibility = View.GONE
            }

            aiSearchBinding.llAiLock.setOnClickListener {
                startActivity(JumpUitl.createAIPageIntent(this.activity,null))
            }

            aiSearchBinding.ivAiClear.setOnClickListener {
                // Clearing the text fires the watcher, which hides the clear icon; the active
                // query stays until search is tapped.
                aiSearchBinding.etAiQueryText.setText("")
            }

            aiSearchBinding.etAiQueryText.setOnFocusChangeListener { _, isFocus ->
                if (isFocus) {
                    aiSearchBinding.llAiSearch.setBackgroundResource(R.drawable.bg_event_ai_search_blue)
                } else {
                    aiSearchBinding.llAiSearch.setBackgroundResource(R.drawable.bg_event_ai_search)
                }
            }

            aiSearchBinding.etAiQueryText.addTextChangedListener(AiQueryTextWatcher(aiSearchBinding))

            // A tap commits the typed text as the query. An empty query leaves AI mode: the sort
            // title hides and the view model's data is cleared before refreshing.
            aiSearchBinding.ivAiSearch.setOnClickListener {
                mAiQueryText = aiSearchBinding.etAiQueryText.text.toString()
                hideKeyboard()

                aiSearchBinding.tvTitleSort.visibility =
                    if (mAiQueryText.isNotEmpty()) View.VISIBLE else View.GONE
                if (mAiQueryText.isEmpty()) {
                    mAIMessageViewModel?.clearEventData(false)
                }
                refreshEventData(9)
            }
        }
    }

    /**
     * Does nothing when the fragment has no view, since a window token is needed.
     */
    fun hideKeyboard() {
        val imm =
            mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        view?.let { view->
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Keeps the clear icon visible only while the search field has text.
     */
    private class AiQueryTextWatcher(val aiSearchBinding: LayoutAiSearchBinding) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            aiSearchBinding.ivAiClear.visibility =
                if (s.isNotEmpty()) View.VISIBLE else View.GONE
        }
    }

    /**
     * No-argument constructor, as fragments need one to be recreated by the framework; the owner
     * list then stays empty.
     */
    constructor() : super()

    /**
     * Seeds the owner camera list with the delegate's current camera when the superclass has
     * already set one.
     */
    constructor(delegate: LiveFunctionDelegate) : super(delegate) {
        mCameraInfo?.let {
            mOwnerCameraInfoList.add(it)
        }
    }
}

/** After a delete on the live page's message list the list leaves edit mode; a failure is told. */
class DeleteEventsCallback(private val fragment: LiveMessageFrag) : AIMessageViewModel.ViewModelDeleteCallback {
    override fun onDeleteResult(success: Boolean) {
        if (!fragment.isAdded) return
        if (success) {
            fragment.quitEditMode()
        } else {
            SystemUtils.showShortToast(fragment.activity, R.string.message_delete_failed)
        }
    }
}
