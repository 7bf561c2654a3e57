/*
 * Shows one camera's event list on the live page and lets the user browse, filter, search and
 * delete those events. onCreateView inflates the binding and calls initViews, which creates the
 * AIMessageViewModel and the adapter, wires every control and starts the first load through
 * onRefresh. All loads go through refreshEventData. When mAiQueryText is empty it runs a debounced
 * HTTP reload of the visible day slots. Otherwise it runs the model's SSE AI search. The model's
 * mEventListRefreshComplete LiveData then pushes eventDataList into the adapter. isEdit and
 * mChooseEventList are shared with the row view holders through their listeners, and mCurrentDay
 * ties the date button, the date picker and the AI search together.
 */
package com.arcsoft.closeli.dhlive.mulichannel

import android.content.Context
import android.content.DialogInterface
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
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.R
import com.arcsoft.closeli.aplink.MoreActionSheet
import com.arcsoft.closeli.databinding.FragGunballMessagesBinding
import com.arcsoft.closeli.databinding.LayoutAiSearchBinding
import com.arcsoft.closeli.dhmain2.ads.showAdMessage
import com.arcsoft.closeli.dhmain2.eventmessage.adapter.AIMessageAdapter
import com.arcsoft.closeli.dhmain2.eventmessage.bean.AppEventInfo
import com.arcsoft.closeli.dhmain2.eventmessage.homepage.EventType
import com.arcsoft.closeli.dhmain2.eventmessage.model.AIMessageViewModel
import com.arcsoft.closeli.dhmain2.eventmessage.viewholder.AILiveMessageViewHolder
import com.arcsoft.closeli.dhmain2.eventmessage.viewholder.DayStateViewHolder
import com.arcsoft.closeli.dhmain2.eventmessage.detail.MessageDetailActivity
import com.arcsoft.closeli.dhmain2.eventmessage.detail.MessageDetailImageActivity
import com.arcsoft.privarex.dialog.AiAccuracyDialog
import com.arcsoft.closeli.fragment.HomeFragment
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
import com.arcsoft.privarex.utils.ex.emitBy
import com.arcsoft.closeli.utils.ex.isJuhuiyanSIMCardCompanyInfo
import com.arcsoft.privarex.utils.ex.onClick
import com.arcsoft.closeli.widget.CustomLineClickSpan
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.privarex.devicebase.entity.DeviceChannelInfo
import com.privarex.devicecomponents.CameraInfo
import com.v2.clsdk.common.Logger2
import app.devicemodel.CameraCapabilityUtils
import java.util.Date
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

/**
 * 直播页面 -  事件示例 - for one channel
 */

class MultiChannelLiveMessageFrag(private var mCameraInfo: CameraInfo? = null) : HomeFragment(),
    SwipeRefreshLayout.OnRefreshListener {
    /**
     * Log tag passed to every Logger2 call in this class.
     */
    private val TAG: String = "MultiChannelLiveMessageFrag"
    /**
     * Holds only the camera passed to the constructor, or nothing when it is null. The same list
     * goes to the model, the date picker and getSelfEventList, so they all see the same owner
     * cameras.
     */
    private val mOwnerCameraInfoList = ArrayList<CameraInfo>().also {
        if (mCameraInfo != null) it.add(mCameraInfo!!)
    }
    /**
     * Never reassigned in this class, so the model and the SSE search always receive -1 as the
     * camera position.
     */
    private var mCurrentCameraPosition = -1
    private var eventRefreshTime: Long? = null
    private lateinit var viewBinding: FragGunballMessagesBinding
    /**
     * Start-of-day time in milliseconds, starting at today. updateTvTimer and the date picker
     * change it, btnDate shows it, and the SSE search receives it as its day.
     */
    private var mCurrentDay = SystemUtils.getStartTimeOfDay(System.currentTimeMillis())
    /**
     * Empty means plain event-list mode and non-empty means AI search mode. Only the search button
     * sets it, and refreshEventData, onRefresh, the type picker and the date picker all branch on
     * it.
     */
    private var mAiQueryText = ""
    /**
     * Edit (multi-select) mode flag. The row view holders read it through isEdit(), and the
     * refresh observer checks it to keep "select all" applied to newly loaded items.
     */
    private var isEdit: Boolean = false
    private var mAIMessageViewModel: AIMessageViewModel? = null
    private var mAIMessageAdapter: AIMessageAdapter<AppEventInfo, AILiveMessageViewHolder>? = null

    /**
     * Replaced in initViews by the manager actually attached to rvEvents. httpEventData and
     * updateTvTimer read visible positions from it, so they only get real positions after that
     * swap.
     */
    var mRecyclerViewLayoutManager = LinearLayoutManager(activity)
    /**
     * Scoped to the host activity, so closeTabEvent reaches whoever else observes that
     * activity-level model.
     */
    private val viewModel by lazy { requireActivity().viewModels<MultiChannelLiveViewModel>().value }
    /**
     * Events selected in edit mode. The same list instance is handed to each
     * AILiveMessageViewHolder, so any change here shows after notifyDataSetChanged. quitEditMode
     * empties it.
     */
    val mChooseEventList: MutableList<AppEventInfo> = ArrayList()
    private var layoutAiSearchViewBinding: LayoutAiSearchBinding? = null

    /**
     * Keeps the pending debounced refresh so that a newer refreshEventData call can cancel it
     * before it fires.
     */
    private val currentRefreshJob = AtomicReference<Job?>(null)
    /**
     * Dispatches on the main thread, immediately when already on it, so the launched work can
     * touch views and the layout manager directly.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main.immediate)

    /**
     * Built on the first date-button tap and then reused; each later show only updates the
     * selected day.
     */
    private var mAIDateTimerPopupHelper: AIDateTimerPopupHelper? = null

    /**
     * Gives the common_today text for a time on the current day, otherwise the month-day text from
     * SystemUtils, e.g. a time from three days ago shows its month and day.
     */
    private fun getEventDate(date: Date): String {
        return if (SystemUtils.isToday(date.time)) {
            getString(R.string.common_today)
        } else {
            SystemUtils.formatMonthDayTime(date.time)
        }
    }

    /**
     * Reloads over HTTP every visible entry in eventDataList whose itemType is 0, keyed by its
     * startTime, with the current query text and the flag false.
     */
    private fun httpEventData() {
        Logger2.d(TAG, "MessageModel#httpEventData")
        val startPosition = mRecyclerViewLayoutManager.findFirstVisibleItemPosition()
        var endPosition = mRecyclerViewLayoutManager.findLastVisibleItemPosition()
        mAIMessageViewModel?.let { model ->
            val eventDataList = model.eventDataList
            // Clamps the last visible position to the list's last index. For example, positions
            // 3..7 visible with a list of 6 give an end of 5.
            if (endPosition > eventDataList.size - 1) {
                endPosition = eventDataList.size - 1
            }
            // subList's end bound is exclusive, hence +1: with the example above, subList(3, 6)
            // yields entries 3, 4 and 5.
            val currentList = eventDataList.subList(startPosition, endPosition + 1)
            val noAiDataList = currentList.filter { it.itemType == 0 }
            noAiDataList.forEach {
                model.refreshHttpEventData(
                    it.startTime, mAiQueryText, false
                )
            }
        }
    }

    private fun initAiSssistant() {
        val llAiSssistantView = viewBinding.ivAiSssistant
        // The assistant icon shows only when an AI service package exists and cloud features are
        // not hidden.
        llAiSssistantView.visibility = if (ServicePackageManager.hasAiServicePackage() && !AppSetting.hideCloud()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // Loads the icon as a GIF. The listener sets its loop count to 1 and returns false, so
        // Glide still places the drawable into the view itself.
        Glide.with(mContext).asGif()
            .load(R.mipmap.icon_ai_sssistant).listener(object : RequestListener<GifDrawable> {
                override fun onLoadFailed(
                    e: GlideException?, model: Any?, target: Target<GifDrawable>,
                    isFirstResource: Boolean
                ): Boolean = false

                override fun onResourceReady(
                    resource: GifDrawable, model: Any, target: Target<GifDrawable>?,
                    dataSource: DataSource, isFirstResource: Boolean
                ): Boolean {
                    // 动图只播放一次
                    resource.setLoopCount(1)
                    return false
                }
            }).into(viewBinding.ivAiSssistant)
        // Opens the AI helper for this camera's srcId and then finishes the host activity, so
        // going back does not return to this page.
        viewBinding.ivAiSssistant.setOnClickListener { v: View? ->
            val intent = Intent(activity, AIHelperActivity::class.java)
            intent.putExtra(".KEY_AI_HELPER_SELECT_DEVICEID", mCameraInfo?.srcId)
            startActivity(intent)
            activity?.finish()
        }
    }

    private fun initViews() {
        val binding = viewBinding
        // Back does not pop anything here; it only emits true on the activity model's
        // closeTabEvent.
        binding.ivBack.setOnClickListener { viewModel.closeTabEvent.emitBy(true) }

        // 初始化MessageModel, 存储数据结果
        mAIMessageViewModel = AIMessageViewModel(mOwnerCameraInfoList, mCurrentCameraPosition).also { model ->
            model.mEventListRefreshComplete.observe(
                viewLifecycleOwner
            ) { newList ->
                mAIMessageAdapter?.run {
                    // A pull-to-refresh result replaces the adapter's list instead of adding to
                    // it, because the list is cleared first.
                    if (binding.srlEvents.isRefreshing) {
                        clearList()
                    }
                    SystemUtils.hideProgressCircle()
                    setLoadState(AIMessageAdapter.STATE_INIT)
                    setEventList(model.eventDataList)
                    // When "select all" is on during editing, the selection is rebuilt from the
                    // newly loaded list, so freshly loaded events are selected too.
                    if (isEdit && binding.cbChooseAll.isChecked) {
                        mChooseEventList.clear()
                        mChooseEventList.addAll(getSelfEventList(mOwnerCameraInfoList))
                        notifyDataSetChanged()
                    }
                    // Re-syncs the date button to the first visible item once the new data is
                    // bound.
                    updateTvTimer()
                    // the day rows of a new list (whose days may come after the refresh's load) load once shown
                    if (newList && mAiQueryText.isNullOrEmpty()) refreshEventData(5)
                }
                binding.srlEvents.isRefreshing = false
            }
        }

        // The retry button does nothing while the network is still down; once connected it hides
        // the error layer and reloads.
        binding.refreshPage.setOnClickListener {
            if (NetworkManager.isNetworkConnected()) {
                onNetworkReconnect()
            }
        }
        binding.srlEvents.setColorSchemeResources(
            R.color.app_base,
            R.color.theme_icon_red,
            R.color.theme_icon_tip,
            R.color.theme_icon_sub
        )
        // A pull-down gesture calls onRefresh on this fragment.
        binding.srlEvents.setOnRefreshListener(this)
        binding.eventsFilter.setOnClickListener { v: View? -> showTypeSelectorPop() }

        // null makes a multi-channel device show the "all channels" label.
        updateChannelName(null)
        binding.tvDeviceChannel.setOnClickListener {
            showChannelPop()
        }
        // Toggling edit swaps the header bars and rebinds every row so the rows can show or hide
        // their selection state.
        binding.eventsEdit.setOnClickListener {
            isEdit = !isEdit
            updateHeadView()
            mAIMessageAdapter?.notifyDataSetChanged()
        }

        // The edit button is hidden only when isPrivateShare is true; with no camera it stays
        // visible.
        binding.eventsEdit.isVisible = mCameraInfo?.isPrivateShare != true
        initAiSssistant()

        // Acts only when the user presses the box. Programmatic isChecked changes from
        // updateDeleteBtnStatus and quitEditMode return early here, so they do not rebuild the
        // selection.
        binding.cbChooseAll.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!buttonView.isPressed) return@setOnCheckedChangeListener
            mAIMessageAdapter?.let {

                mChooseEventList.clear()
                if (isChecked) {
                    // Checking selects every event getSelfEventList returns for the owner cameras;
                    // unchecking leaves the selection empty.
                    mChooseEventList.addAll(it.getSelfEventList(mOwnerCameraInfoList))
                }
                it.notifyDataSetChanged()
                binding.tvDeleteEvent.isEnabled = mChooseEventList.isNotEmpty()
            }
        }
        binding.editDone.setOnClickListener { quitEditMode() }
        // Starts disabled because nothing is selected yet; the listeners below enable it once
        // mChooseEventList has items.
        binding.tvDeleteEvent.run {
            isEnabled = mChooseEventList.isNotEmpty()
            onClick {
                showDeleteDialog()
            }
        }
        binding.btnDate.setOnClickListener { showDateTimePickPop() }

        // View type 5 builds an event row (AILiveMessageViewHolder); every other view type builds
        // a day-state row (DayStateViewHolder).
        mAIMessageAdapter = AIMessageAdapter(activity as Context) { parent, viewType ->
            if (viewType == 5) {
                val view: View =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_live_frag_events_ai, parent, false)
                AILiveMessageViewHolder(
                    view, object : AILiveMessageViewHolder.ViewHolderListener {
                        override fun getCameraInfo() = mCameraInfo

                        override fun getChooseEventList(): List<AppEventInfo> = mChooseEventList

                        // A row is the bottom of its run when it is the last item or the next item
                        // is not type 5. For types [2,5,5,2], position 2 gives true and position 1
                        // gives false.
                        override fun isBottomEventItem(position: Int): Boolean {
                            return if (mAIMessageAdapter != null) {
                                if (position + 1 >= mAIMessageAdapter!!.allTypeItemList.size) {
                                    true
                                } else {
                                    mAIMessageAdapter!!.allTypeItemList[position + 1].itemType != 5
                                }
                            } else {
                                false
                            }
                        }

                        override fun isEdit(): Boolean {
                            return isEdit
                        }

                        // Mirror of isBottomEventItem. Position 0 counts as top, and otherwise the
                        // row is top when the previous item is not type 5.
                        override fun isTopEventItem(position: Int): Boolean {
                            return if (mAIMessageAdapter != null) {
                                if (position <= 0) {
                                    true
                                } else {
                                    mAIMessageAdapter!!.allTypeItemList[position - 1].itemType != 5
                                }
                            } else {
                                false
                            }
                        }

                        // Events whose type is known and has no detail page open nothing.
                        // Otherwise the tap is tracked, and then it goes to the
                        // abnormal-inspection page, the smart-filtering page, the image detail or
                        // the video detail, checked in that order.
                        override fun toDetailPage(data: AppEventInfo) {
                            val find = EventType.findEventType(data.eventType)
                            if (find != null && !find.hasDetail)
                                return

                            sendEventTracking(data)

                            if (EventType.EVENT_TYPE_ABNORMAL_INSPECTION.type.contains(data.eventType)) {
                                startActivity(
                                    JumpUitl.createAbnormalInspectionEventDetailIntent(
                                        activity, data
                                    )
                                )
                                return
                            } else if (EventType.EVENT_TYPE_SMART_FILTERING.contains(data.eventType)) {
                                startActivity(
                                    JumpUitl.createIntelligentFilteringPageIntent(
                                        activity, data.deviceId, true, data.eventId
                                    )
                                )
                                return
                            }

                            // Image events open the screenshot detail page; all others open the
                            // video detail with the extras below.
                            if (data.isImageEvent) {
                                // 截图详情页
                                activity?.let {
                                    MessageDetailImageActivity.start(
                                        it, getCameraInfo(), data
                                    )
                                }
                            } else {
                                // 视频详情页
                                val intent = Intent(activity, MessageDetailActivity::class.java)
                                // Source and channel number come from this fragment's camera,
                                // while the channel id, times, server, thumbnail and AI fields
                                // come from the event.
                                intent.putExtra(".src", getCameraInfo()?.srcId)
                                intent.putExtra(".CHANNEL_NO", getCameraInfo()?.channelNo)
                                intent.putExtra(".CHANNEL_ID", data.channelId)
                                intent.putExtra(".starttime", data.startTime)
                                intent.putExtra(".endtime", data.endTime)
                                intent.putExtra(".region", data.downloadServer)
                                intent.putExtra(".thumbnail", data.getEventThumbnail(getCameraInfo()))
                                intent.putExtra(".AI_EVENT_TAPE_LIST", data.extraField)
                                intent.putExtra(".AI_EVENT_ID", data.eventId)
                                intent.putExtra(".EVENTTYPE", data.eventType)
                                intent.putExtra(".AI_EVENT_FEEDBACK_TYPE", data.feedback)
                                activity?.startActivity(intent)
                            }
                        }

                        // Keeps the delete button and "select all" in step with the selection. The
                        // box is checked only when the selection count equals the number of
                        // events getSelfEventList returns for the owner cameras.
                        override fun updateDeleteBtnStatus() {
                            binding.tvDeleteEvent.isEnabled = getChooseEventList().isNotEmpty()
                            mAIMessageAdapter?.let {
                                binding.cbChooseAll.isChecked = it.getSelfEventList(mOwnerCameraInfoList).size == getChooseEventList().size
                            }
                        }
                    })
            } else {
                val view: View =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_event_day_state, parent, false)
                DayStateViewHolder(
                    view, object : DayStateViewHolder.ViewHolderListener {
                        // Sends the AISearch feedback event with value 1 for accurate or 0
                        // otherwise, then shows the progress circle for one second.
                        override fun feedback() {
                            val dialog = AiAccuracyDialog().apply {
                                setOnConfirmListener { isAccurate ->
                                    val property = CLGPBaseProperty()
                                    property.setValue(if (isAccurate) 1 else 0)
                                    CLGPManager.getInstance().send("eventLog", property, "AISearch", "Feedback", "Event")
                                    SystemUtils.showProgressCircle(activity)
                                    coroutineScope.launch {
                                        delay(1000L)
                                        SystemUtils.hideProgressCircle()
                                    }
                                }
                            }
                            dialog.show(parentFragmentManager, "AiAccuracyDialog")
                        }

                        // Reloads one day slot by its start time with the current query and the
                        // flag true, unlike the false flag used by httpEventData.
                        override fun reload(timeSlotStart: Long) {
                            mAIMessageViewModel?.refreshHttpEventData(
                                timeSlotStart, mAiQueryText, true
                            )
                        }
                    })
            }
        }

        binding.rvEvents.setAdapter(mAIMessageAdapter)
        // This new manager replaces the one created with the field, so position lookups elsewhere
        // read the list that is actually shown.
        mRecyclerViewLayoutManager = LinearLayoutManager(activity)
        mRecyclerViewLayoutManager.orientation = RecyclerView.VERTICAL
        binding.rvEvents.setLayoutManager(mRecyclerViewLayoutManager)

        // Records the swipe direction into bUp: finger down at y=800 and up at y=700 with a 24 px
        // slop gives 100 > 24, so bUp is true. The listener returns false, so the list still
        // scrolls normally.
        binding.rvEvents.setOnTouchListener(object : View.OnTouchListener {
            var oldy = -1f
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> oldy = event.y

                    MotionEvent.ACTION_UP -> if (oldy - event.y > ViewConfiguration.get(mContext).scaledTouchSlop) {
                        bUp = true
                    } else {
                        bUp = false
                    }
                }
                return false
            }
        })
        binding.rvEvents.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Each time scrolling settles, the keyboard closes and refreshEventData(1) runs.
                // In list mode that debounces a load of the newly visible slots; in search mode it
                // reruns the SSE search.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    hideKeyboard()
                    refreshEventData(1)
                }
            }

            // The date button follows the first visible item while the list moves.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                updateTvTimer()
            }
        })

        // Only with a camera: shows the time-album guide and hands the owner list and position to
        // the model before the first load.
        mCameraInfo?.let { info ->
            // 显示引导弹窗
            TimeAlbumGuidePop.bindToShow(binding.rvEvents, info)
            mAIMessageViewModel?.updateOwnerCameraInfoList(mOwnerCameraInfoList)
            mAIMessageViewModel?.updateCamera(mCurrentCameraPosition)
        }
        // Initial load; it needs the model and adapter created above.
        onRefresh()

        // 购买AI服务
        ServicePackageManager.deviceServicePackageRefreshEvent
            .filter {
                // Reacts only to refresh events whose value matches this camera's srcId, ignoring
                // case.
                mCameraInfo?.srcId?.equals(it, true) == true
            }
            .collect(viewLifecycleOwner.lifecycleScope) {
                // Skips the reload while a pull-to-refresh is already running.
                if (!viewBinding.srlEvents.isRefreshing) {
                    onRefresh()
                }
            }
        updateAiServiceView()
    }

    /**
     * 显示网络异常
     */
    private fun onNetworkLost() {
        // Shows the network-error layer over the list; onNetworkReconnect hides it again.
        viewBinding.layNetworkError.visibility = View.VISIBLE
    }

    /**
     * 隐藏网络异常页面
     */
    private fun onNetworkReconnect() {
        viewBinding.layNetworkError.visibility = View.GONE
        // Hides the error layer, then reloads the visible day slots or reruns the AI search,
        // depending on mode.
        refreshEventData(3)
    }

    /**
     * 退出编辑
     */
    private fun quitEditMode() {

        // Resets every piece of edit state. Setting the checkbox here is not a press, so its
        // listener ignores the change.
        isEdit = false
        viewBinding.cbChooseAll.isChecked = false
        mChooseEventList.clear()
        viewBinding.tvDeleteEvent.isEnabled = false
        updateHeadView()
        mAIMessageAdapter?.notifyDataSetChanged()
    }

    /**
     * 刷新数据
     * @param from
     * @param clear, 是否清除数据
     */
    private fun refreshEventData(from: Int, clear: Boolean = false) {
        // from is only written to the log; it does not change the behaviour of the refresh.
        Logger2.d(TAG, "MessageModel#refreshEventData start from=$from")
        // List mode debounces: any pending job is cancelled and a new one waits 300 ms before
        // httpEventData. Three scroll stops within 300 ms therefore produce one fetch. A cancelled
        // job throws during delay, and that exception is caught and logged here. Search mode skips
        // the debounce and passes clear on to the SSE search.
        if (mAiQueryText.isNullOrEmpty()) {
            currentRefreshJob.get()?.cancel()
            currentRefreshJob.set(
                coroutineScope.launch {
                    try {
                        delay(300L)
                        httpEventData()
                    } catch (e: Exception) {
                        Logger2.e(TAG, "MessageModel#refreshEventData Refresh cancelled: " + e.message)
                    }
                }
            )
        } else {
            sseAIEveAIAIntData(clear)
        }
    }

    private fun sendEventTracking(info: AppEventInfo) {
        // No tracking is sent without a camera. playType is 1 for image events and 2 for video
        // events.
        val cameraInfo = mCameraInfo ?: return

        CLGPManager.getInstance().send(
            "eventLog",
            CLGPCloudEventProperty().also {
                it.setEventType(info.eventType)
                it.setPlayType(
                    if (info.isImageEvent) {
                        1
                    } else {
                        2
                    }
                )
                it.setService(cameraInfo.serviceDetailType)
                it.setDeviceMAC(cameraInfo.srcId)
            },
            "EventList",
            "EventPlayer",
            "Event"
        )
    }

    private fun showChannelPop() {

    }

    private fun showDateTimePickPop() {
        if (mAIDateTimerPopupHelper == null) {

            // In list mode the picked day jumps to the first entry of that day; a missing model
            // gives index 0. The label is set 600 ms later, after the
            // onScrolled updates caused by the jump. When no entry matches, nothing scrolls or
            // reloads.
            mAIDateTimerPopupHelper =
                AIDateTimerPopupHelper(activity, mOwnerCameraInfoList, 0, true, false) {
                    if (mAIMessageAdapter != null) {
                        val selectDay = SystemUtils.getStartTimeOfDay(it)
                        if (mAiQueryText.isNullOrEmpty()) {
                            val index = mAIMessageViewModel?.eventDataList?.indexOfFirst { eventInfo -> SystemUtils.getStartTimeOfDay(eventInfo.startTime) == selectDay } ?: 0
                            if (index != -1) {
                                viewBinding.rvEvents.post {
                                    (viewBinding.rvEvents.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
                                        index,
                                        0
                                    )
                                }
                                viewBinding.btnDate.postDelayed({
                                    mCurrentDay = selectDay
                                    viewBinding.btnDate.text = getEventDate(Date(mCurrentDay))
                                }, 600)
                                refreshEventData(8)
                            }
                        } else {
                            // In search mode the day is a search parameter, so it is stored first
                            // and then the SSE search reruns with it.
                            mCurrentDay = selectDay
                            viewBinding.btnDate.text = getEventDate(Date(mCurrentDay))
                            refreshEventData(10)
                        }
                    }
                }
        }
        // Preselects the current day and passes the model's hasEventDates to the picker.
        mAIDateTimerPopupHelper?.updateSelectTime(mCurrentDay)
        mAIDateTimerPopupHelper?.show(viewBinding.root, mAIMessageViewModel?.hasEventDates)
    }

    private fun showDeleteDialog() {
        // getString and the dialog need an attached fragment, so nothing happens when the fragment
        // is not added.
        if (isAdded) {
            val builder = UIApiUtils.createAlertBuilder(activity)
            val message = getString(
                R.string.message_delete_dialog_message,
                mChooseEventList.size.toString()
            )
            val spannableString = SpannableString(message)
            // Colours the count inside the message. The span runs from the first index of the
            // count text to that index plus its length, e.g. count "12" found at 10 covers 10..12.
            spannableString.setSpan(
                CustomLineClickSpan(R.color.app_base) {
                },
                message.indexOf(
                    mChooseEventList.size.toString()
                ),
                message.indexOf(
                    mChooseEventList.size.toString()
                ) + mChooseEventList.size.toString().length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            builder.setMessage(spannableString)
            builder.setTopTitle(R.string.message_delete_dialog_title)
            builder.setPositiveButton(R.string.common_delete) { dialog: DialogInterface?, i: Int ->
                dialog?.dismiss()
                // Deletes the current selection; when the model reports completion, edit mode ends
                // and the rows are rebound.
                mAIMessageViewModel?.run {
                    val deletedEvents = mChooseEventList
                    deleteEvents(deletedEvents) {
                        quitEditMode()
                        updateHeadView()
                        mAIMessageAdapter?.notifyDataSetChanged()
                    }
                }
            }
            builder.setNegativeButton(R.string.motion_region_cancel) { dialog: DialogInterface?, i: Int ->
                dialog?.dismiss()
            }
            val alertDialog = builder.create()
            alertDialog.show()
        }
    }

    /**
     * 显示事件类型选择显示
     */
    private fun showTypeSelectorPop() {
        val typeNames = ArrayList<String>()
        // Stays 0 unless an entry in mTypeList equals the adapter's current type, so the sheet
        // highlights the first entry by default.
        var currentSection = 0
        mAIMessageViewModel?.mTypeList?.forEachIndexed { index, it ->
            typeNames.add(it.popupName)
            if (mAIMessageAdapter?.type == it) {
                currentSection = index
            }
        }
        // A picked type is applied to both the adapter and the model. List mode then reloads from
        // the server, while search mode filters the existing SSE results. The ad shows
        // people-detection content only for EVENT_PEOPLE_DETECTION.
        MoreActionSheet.show(activity, typeNames, currentSection).setOnActionClickListener { i ->
            mAIMessageViewModel?.apply {
                mTypeList?.get(i)?.let {
                    mAIMessageAdapter?.setType(it, true)
                    mAIMessageViewModel?.changeEventType(it)
                    if (mAiQueryText.isNullOrEmpty()) {
                        refreshEventData(7)
                    } else {
                        mAIMessageViewModel?.filterSseAIEventDataByEventType()
                    }
                    showAdMessage(viewBinding.layAd.root, mCameraInfo, it == EventType.EVENT_PEOPLE_DETECTION, viewBinding.layAd.img, lifecycleScope)
                }
            }
        }
    }

    private fun sseAIEveAIAIntData(clear: Boolean = false) {
        Logger2.d(TAG, "MessageModel#sseEventData")
        // Sends the query, camera position and mCurrentDay, so the date picker must store the day
        // before calling this.
        mAIMessageViewModel?.refreshSseAIEventData(clear, mAiQueryText, mCurrentCameraPosition, mCurrentDay)
    }

    private fun updateChannelName(info: DeviceChannelInfo?) {
        val cameraInfo = mCameraInfo
        // The label shows only for multi-channel cameras, with the given channel's name or the
        // "all" text; every other case hides it.
        if (cameraInfo != null && CameraCapabilityUtils.isMultiChannel(cameraInfo)) {
            viewBinding.tvDeviceChannel.isVisible = true
            if (info != null) {
                viewBinding.tvDeviceChannel.text = info.channelName
            } else {
                viewBinding.tvDeviceChannel.setText(R.string.multi_select_bar_all)
            }
            return
        }
        viewBinding.tvDeviceChannel.isVisible = false
    }

    private fun updateHeadView() {
        // Edit mode shows the edit header instead of the normal one and turns off pull-to-refresh,
        // so a swipe cannot reload the list under the selection.
        viewBinding.headerToolView.visibility = if (isEdit) View.GONE else View.VISIBLE
        viewBinding.editHeadView.visibility = if (!isEdit) View.GONE else View.VISIBLE
        viewBinding.srlEvents.isEnabled = !isEdit
    }

    /**
     * 按第一个可见条目更新日期显示
     */
    private fun updateTvTimer() {
        try {
            // Uses the first visible row's startTime. An empty list gives position -1, and that
            // exception, or any out-of-range one, is caught, leaving the label unchanged.
            val firstPosition = mRecyclerViewLayoutManager.findFirstVisibleItemPosition()
            mAIMessageViewModel?.let {
                mCurrentDay = SystemUtils.getStartTimeOfDay(it.eventDataList[firstPosition].startTime)
                viewBinding.btnDate.text = getEventDate(Date(mCurrentDay))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun updateViewForEmpty(isEmpty: Boolean) {
        // Swaps the list for the empty layout and disables the edit button when there is nothing
        // to edit.
        viewBinding.srlEvents.visibility = if (isEmpty) View.GONE else View.VISIBLE
        viewBinding.layEmpty.visibility = if (!isEmpty) View.GONE else View.VISIBLE
        viewBinding.eventsEdit.isEnabled = !isEmpty
    }

    fun updateAiServiceView() {
        // Rebinds the included AI search layout from the root on every call.
        layoutAiSearchViewBinding = LayoutAiSearchBinding.bind(viewBinding.root.findViewById(R.id.include_ai_search))

        // The panel shows for a camera that is not isG4IOTCamera, or that is and passes
        // isJuhuiyanSIMCardCompanyInfo; otherwise it is hidden.
        if (mCameraInfo != null && (!mCameraInfo!!.isG4IOTCamera || mCameraInfo?.isJuhuiyanSIMCardCompanyInfo() == true)
        ) {
            layoutAiSearchViewBinding?.run {
                includeAiSearch.visibility = View.VISIBLE

                // Without an AI package the lock prompt shows instead of the search box.
                if (!ServicePackageManager.hasAiServicePackage()) {
                    llAiLock.visibility = View.VISIBLE
                    llAiSearch.visibility = View.GONE
                } else {
                    llAiLock.visibility = View.GONE
                    llAiSearch.visibility = View.VISIBLE
                }

                // The clear icon starts out matching any text already in the field; the watcher
                // below keeps it in step afterwards.
                ivAiClear.visibility = if (etAiQueryText.text.length > 0) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

                // Hidden cloud overrides the package check and hides both the lock and the search
                // box.
                if (AppSetting.hideCloud()) {
                    llAiLock.visibility = View.GONE
                    llAiSearch.visibility = View.GONE
                }

                llAiLock.setOnClickListener {
                    val intent = JumpUitl.createAIPageIntent(activity, null)
                    startActivity(intent)
                }

                ivAiClear.setOnClickListener {
                    etAiQueryText.setText("")
                }

                etAiQueryText.setOnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) {
                        // The border turns blue while the field has focus and returns to the plain
                        // background when focus leaves.
                        llAiSearch.setBackgroundResource(R.drawable.bg_event_ai_search_blue)
                    } else {
                        llAiSearch.setBackgroundResource(R.drawable.bg_event_ai_search)
                    }
                }

                etAiQueryText.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                        ivAiClear.visibility = if (s.isNullOrEmpty()) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                    }
                })

                // Search commits the typed text as mAiQueryText. An empty query clears the model's
                // data with false and returns to list mode; either way refreshEventData(9) then
                // loads for the new mode.
                ivAiSearch.setOnClickListener {
                    mAiQueryText = etAiQueryText.text.toString()
                    hideKeyboard()

                    // The sort title shows only while a query is active.
                    tvTitleSort.isVisible = mAiQueryText.isNotEmpty()

                    if (mAiQueryText.isNullOrEmpty()) {
                        mAIMessageViewModel?.clearEventData(false)
                    }
                    refreshEventData(9)
                }
            }
        } else {
            layoutAiSearchViewBinding?.includeAiSearch?.visibility = View.GONE
        }
    }

    fun hideKeyboard() {
        // Uses the fragment root's window token; nothing happens before the view exists.
        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val view = view
        if (view != null) {
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding must exist before initViews, which reads it throughout.
        viewBinding = FragGunballMessagesBinding.inflate(layoutInflater, container, false)
        initViews()
        return viewBinding.root
    }

    override fun onDestroyView() {
        currentRefreshJob.getAndSet(null)?.cancel()
        super.onDestroyView()
    }

    override fun onRefresh() {
        if (NetworkManager.isNetworkConnected()) {
            // List mode clears the model's data with true before reloading, while search mode
            // keeps it and lets the SSE search clear it through the clear flag.
            if (mAiQueryText.isNullOrEmpty()) {
                mAIMessageViewModel?.clearEventData(true)
            }
            if (mAIMessageViewModel != null) {
                refreshEventData(4, true)
            }
        } else {
            // Offline, the spinner stops after 500 ms and the error layer appears.
            viewBinding.root.postDelayed({
                viewBinding.srlEvents.isRefreshing = false
            }, 500)
            onNetworkLost()
        }
    }

    /**
     * Set on each ACTION_UP by the list's touch listener: true when the finger moved up by more
     * than the touch slop.
     */
    private var bUp = false // 是否属于上拉
}
