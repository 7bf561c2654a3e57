/*
 * Shows today's feeder events for one camera as a horizontal list, with a title that compares
 * planned and dispensed portions. Each onResume calls loadFeedingSchedules, which pages through
 * today's timeline events and turns each one into a FeedingRecordItem, adding its feedNum to a
 * running total. When paging completes, the plan count comes from the last planCount found in the
 * events, or else from the camera's setting profile. The counts, the list and the empty-state
 * views are then updated together on the UI thread. The view binding is created in onCreateView,
 * so every method that touches views must run after it.
 */
package com.arcsoft.closeli.dhlive.mulichannel

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.R
import com.arcsoft.closeli.databinding.LayoutFeedingScheduleBinding
import com.arcsoft.closeli.dhlive.adapter.FeedingRecordItem
import com.arcsoft.privarex.dhlive.adapter.FeedingScheduleAdapter
import com.arcsoft.closeli.fragment.HomeFragment
import com.arcsoft.closeli.rn.pages.RnFeedingRecordActivity
import com.arcsoft.closeli.utils.DateTimeHelper
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.privarex.utils.ex.emitBy
import com.blankj.utilcode.util.TimeUtils
import com.privarex.devicecomponents.CameraInfo
import com.v2.cldevicedata.protocol.IDeviceData
import com.v2.clhttpclient.api.model.GetTimelineEventListV7Result
import com.v2.clsdk.common.Logger2
import com.v2.cldevicedata.protocol.PagedDataCallback
import com.v2.cldevicedata.protocol.TimeRange
import org.json.JSONObject

class MultiChannelFeedingScheduleFrag : HomeFragment {

    private val TAG = "MultiChannelFeedingScheduleFrag"
    private lateinit var viewBinding: LayoutFeedingScheduleBinding
    /**
     * Shared with the host activity, and resolved on first use, which is in initViews during
     * onCreateView while the fragment is attached, so requireActivity does not throw there.
     */
    private val viewModel by lazy { requireActivity().viewModels<MultiChannelLiveViewModel>().value }
    /**
     * Created on the first loadFeedingSchedules call and reused by every later reload.
     */
    private val mDeviceData: IDeviceData by lazy {
        Privarex.getInstance().createDeviceData()
    }

    private var feedingScheduleAdapter: FeedingScheduleAdapter? = null

    /**
     * Stays null when the no-argument constructor is used, and loadFeedingSchedules then returns
     * without loading anything.
     */
    private var mCameraInfo: CameraInfo? = null

    constructor() : super()

    constructor(cameraInfo: CameraInfo?) : super() {
        this.mCameraInfo = cameraInfo
    }

    /**
     * Runs once per created view. It shows "-" placeholders and the no-record state until the
     * first load finishes, so stale or zero counts never flash.
     */
    private fun initViews() {
        viewBinding.ivBack.setOnClickListener {
            viewModel?.closeTabEvent?.emitBy(true)
        }

        // Reset counts and hide all views initially
        updateFeedingCounts("-", "-")
        updateViewVisibility(true)

        // A row click with a null srcId is ignored. Opening the page is wrapped so that a launch
        // failure is only logged.
        feedingScheduleAdapter = FeedingScheduleAdapter { srcId ->
            if (srcId != null) {
                try {
                    RnFeedingRecordActivity.openPage(context, srcId)
                } catch (e: Throwable) {
                    Logger2.error(TAG, "MultiChannelFeedingScheduleFrag#onItemClick", e)
                }
            }
        }
        viewBinding.rvFeedingSchedule.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        viewBinding.rvFeedingSchedule.adapter = feedingScheduleAdapter


        // Gives the adapter the camera's srcId. It is null when no camera was supplied.
        feedingScheduleAdapter?.setDeviceSrcId(mCameraInfo?.getSrcId())

        // Set click listeners for record container
        viewBinding.rlTimelineContainer.setOnClickListener {
            try {
                mCameraInfo?.srcId?.let { srcId ->
                    RnFeedingRecordActivity.openPage(context, srcId)
                }
            } catch (e: Throwable) {
                Logger2.error(TAG, "MultiChannelFeedingScheduleFrag#onRecyclerViewClick", e)
            }
        }

        // Observe close tab event if available
        viewModel?.closeTabEvent?.collect(lifecycleScope) { }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewBinding = LayoutFeedingScheduleBinding.inflate(layoutInflater, container, false)
        initViews()
        return viewBinding.root
    }

    override fun onDestroy() {
        // Clears the adapter so that load callbacks arriving after destruction skip submitList
        // through the safe call.
        feedingScheduleAdapter = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume. loadFeedingSchedules builds a fresh list and fresh counters
        // each time, so results never pile up across resumes.
        loadData()
    }

    private fun loadData() {
        loadFeedingSchedules()
    }

    /**
     * Load mock data for preview purposes
     */
    private fun loadMockData() {
        val mockData = listOf(
            FeedingRecordItem("09:00", "2份", EVENT_TYPE_FEEDING_DISPENSED, 2, System.currentTimeMillis()/1000 - 7*3600), // Normal dispensing, 7 hours ago
            FeedingRecordItem("12:00", "1份", EVENT_TYPE_FEEDING_DISPENSED, 1, System.currentTimeMillis()/1000 - 4*3600), // Normal dispensing, 4 hours ago
            FeedingRecordItem("14:30", "缺粮", EVENT_TYPE_FOOD_SHORTAGE, 0, System.currentTimeMillis()/1000 - 2*3600), // Food shortage, 2 hours ago
            FeedingRecordItem("16:00", "卡粮", EVENT_TYPE_FOOD_STUCK, 0, System.currentTimeMillis()/1000 - 1*3600), // Food jam, 1 hour ago
            FeedingRecordItem("18:00", "3份", EVENT_TYPE_FEEDING_DISPENSED, 3, System.currentTimeMillis()/1000), // Normal dispensing, now
            FeedingRecordItem("18:00", "3份", EVENT_TYPE_FEEDING_DISPENSED, 3, System.currentTimeMillis()/1000), // Normal dispensing, now
            FeedingRecordItem("18:00", "3份", EVENT_TYPE_FEEDING_DISPENSED, 3, System.currentTimeMillis()/1000), // Normal dispensing, now
            FeedingRecordItem("18:00", "3份", EVENT_TYPE_FEEDING_DISPENSED, 3, System.currentTimeMillis()/1000) // Normal dispensing, now
        )

        // Update counts (planCount=5, fedCount=6)
        updateFeedingCounts(5, 6)

        // Two portions are planned here, yet the title shows 5 and 6, so the counts and the list
        // are set separately rather than derived from each other.
        feedingScheduleAdapter?.submitList(mockData)

        // Update view visibility based on data
        updateViewVisibility(mockData.isEmpty())

        Logger2.info(TAG, "loadMockData - Loaded ${mockData.size} mock items for preview")
    }

    /**
     * Load feeding schedules and history
     * This combines both planCount from API/settingProfile and executed feedings from timeline
     */
    private fun loadFeedingSchedules() {
        // Without camera info there is no srcId to query, so the UI keeps its placeholder state.
        val cameraInfo = mCameraInfo ?: return

        Logger2.info(TAG, "loadFeedingSchedules - start")

        // Both day marks are taken from the current time, which limits the query to today's
        // events.
        val start = DateTimeHelper.getDayStartMark(System.currentTimeMillis()).toLong()
        val end = DateTimeHelper.getDayEndMark(System.currentTimeMillis()).toLong()
        val timelineList = mutableListOf<FeedingRecordItem>()
        // Joins the four feeder event codes into one comma-separated filter, for example
        // "491,492,493,494".
        val eventType = "$EVENT_TYPE_FEEDING_DISPENSED,$EVENT_TYPE_FOOD_SHORTAGE,$EVENT_TYPE_FOOD_STUCK,$EVENT_TYPE_FOOD_BLOCKED"
        val range = TimeRange(start, end)
        // These locals are captured by the callback and updated across all pages until
        // onDataComplete or onDataError reads them.
        var planCountFromApi: Int? = null

        var executedCount = 0 // Total amount of food actually fed (sum of feedNum)

        mDeviceData.getPetFeederTimelineEventListV2(cameraInfo.srcId,
            range, eventType, object : PagedDataCallback<GetTimelineEventListV7Result> {
                override fun getPageSize(): Int = 100

                // Returns false once the fragment is detached or has lost its activity, so paging
                // can stop when no screen is left to update.
                override fun isContinue(): Boolean =
                    !(this@MultiChannelFeedingScheduleFrag.isDetached || this@MultiChannelFeedingScheduleFrag.activity == null)

                override fun onDataChanged(result: GetTimelineEventListV7Result?) {
                    Logger2.info(TAG, "loadFeedingSchedules - onDataChanged: $result")

                    result?.data?.list?.filter {
                        // Keeps codes 491 through 494, exactly the four companion constants.
                        // Sorting by startTime applies within each page only, and pages are
                        // appended in arrival order.
                        it.eventType >= EVENT_TYPE_FEEDING_DISPENSED && it.eventType < 495
                    }?.sortedBy { it.startTime }?.forEach {
                        val extraField = it.extraField
                        // Defaults used when extraField is null, lacks a key, or fails to parse.
                        // Such an event is still listed, with feedNum 0.
                        var feedNum = 0
                        var feedMode: String? = null

                        if (extraField != null) {
                            try {
                                // Parse JSON extraField
                                val jsonObject = JSONObject(extraField)

                                if (jsonObject.has("planCount")) {
                                    // Overwritten by every event that carries planCount, so the
                                    // last one processed across all pages wins.
                                    planCountFromApi = jsonObject.optInt("planCount", 0)
                                    Logger2.info(TAG, "loadFeedingSchedules - planCount from API (latest): $planCountFromApi")

                                }
                                if(jsonObject.has("feedNum")) {
                                    feedNum = jsonObject.optInt("feedNum", 0)
                                }

                                if(jsonObject.has("feedMode")) {
                                    feedMode = jsonObject.optString("feedMode", null)
                                }

                                Logger2.info(TAG, "loadFeedingSchedules - event ${it.eventType}: feedNum=$feedNum, feedMode=$feedMode")

                            } catch (e: Exception) {
                                Logger2.error(TAG, "loadFeedingSchedules - Failed to parse extraField JSON", e)
                            }
                        }

                        // Events without feedNum add nothing. For example, dispensed events with
                        // feedNum 2 and 1 plus a shortage event give executedCount 3.
                        executedCount += feedNum

                        val eventTime = formatTime(it.startTime)
                        val description = when (it.eventType) {
                            EVENT_TYPE_FEEDING_DISPENSED -> getString(R.string.feeding_normal_push)
                            EVENT_TYPE_FOOD_SHORTAGE -> getString(R.string.feeding_no_food)
                            EVENT_TYPE_FOOD_STUCK -> getString(R.string.feeding_jam_food)
                            EVENT_TYPE_FOOD_BLOCKED -> getString(R.string.feeding_block_food)
                            else -> "Unknown"
                        }
                        timelineList.add(FeedingRecordItem(eventTime, description, it.eventType, feedNum, it.startTime))
                    }
                }

                override fun onDataComplete(startTime: Long, endTime: Long) {
                    Logger2.info(TAG, "loadFeedingSchedules - onDataComplete: $startTime, $endTime")
                    // Determine final planCount: API (from extraField) first, then settingProfile

                    val finalPlanCount = planCountFromApi ?: run {
                        Logger2.info(TAG, "loadFeedingSchedules - planCount not in API, reading from settingProfile")
                        calculatePlanCountFromProfile(cameraInfo)
                    }

                    Logger2.info(TAG, "loadFeedingSchedules - finalPlanCount: $finalPlanCount, fedCount: $executedCount, timelineItems: ${timelineList.size}")

                    // Views are touched only via runOnUiThread, so the callback thread does not
                    // matter. If the activity is already gone, the update is skipped.
                    activity?.runOnUiThread {
                        // Update TextViews with planCount (A) and all executed feedings (B)
                        updateFeedingCounts(finalPlanCount, executedCount)
                        feedingScheduleAdapter?.submitList(timelineList)

                        // Update view visibility based on data
                        updateViewVisibility(timelineList.isEmpty())
                    }
                }

                override fun onDataError(errorCode: Int) {
                    Logger2.info(TAG, "loadFeedingSchedules - onDataError: $errorCode")

                    // Try to calculate planCount from settingProfile
                    val planCount = calculatePlanCountFromProfile(cameraInfo)

                    activity?.runOnUiThread {
                        updateFeedingCounts(planCount, 0)
                        feedingScheduleAdapter?.submitList(emptyList())

                        // Update view visibility - show no record view when error
                        updateViewVisibility(true)
                    }
                }
            })
    }

    /**
     * Calculate planCount from settingProfile:
     * the sum of feedingCopies of today's schedules in feedingSchedules_v2
     */
    private fun calculatePlanCountFromProfile(cameraInfo: CameraInfo): Int {
        // Read settingProfile.general.feedingSchedules_v2
        val settingProfile = cameraInfo.getSettingProfile()
        // Any missing link in settingProfile.general.feedingSchedules_v2 leads to the plan count 0
        // below.
        val generalBean = settingProfile?.general
        val feedingSchedulesV2 = generalBean?.feedingSchedules_v2

        if (feedingSchedulesV2 == null) {
            Logger2.info(TAG, "calculatePlanCountFromProfile - feedingSchedules_v2 is null")
            return 0
        }

        // Get current day of week (0=Sunday, 1=Monday, ..., 6=Saturday)
        val calendar = java.util.Calendar.getInstance()
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). For example, Wednesday is 4, so
        // schedules with week 3 are summed.
        val currentDayOfWeek = calendar.get(java.util.Calendar.DAY_OF_WEEK) - 1 // Calendar.SUNDAY=1, so subtract 1

        // Filter schedules for current day and sum feedingCopies
        val totalPlanCount = feedingSchedulesV2.schedules
            ?.filter { it.week == currentDayOfWeek }
            ?.sumOf { it.feedingCopies } ?: 0

        // Returns 0 when the schedules list is null or has no entry for today. Otherwise it is the
        // sum of that day's feedingCopies; for example, copies of 2 and 3 give 5.
        return totalPlanCount
    }

    private fun scrollToEnd() {
        // Use post to ensure RecyclerView is laid out before scrolling
        viewBinding.rvFeedingSchedule.post {
            // Read inside the posted block, so it reflects the adapter at the time the block runs.
            // With 8 items it scrolls to position 7, and with none it does nothing.
            val itemCount = feedingScheduleAdapter?.itemCount ?: 0
            if (itemCount > 0) {
                viewBinding.rvFeedingSchedule.scrollToPosition(itemCount - 1)
            }
        }
    }

    /**
     * Update data and refresh UI
     * @param data List of feeding record items to display
     */
    fun updateData(data: List<FeedingRecordItem>) {
        // Public entry that replaces the list and keeps the empty-state views in step with it. The
        // title counts are left unchanged.
        feedingScheduleAdapter?.submitList(data)
        updateViewVisibility(data.isEmpty())
    }

    /**
     * Update feeding counts display
     * @param planCount expected feeding count from the API or settingProfile
     * @param fedCount actual feeding count from timeline data (sum of feedNum)
     */
    fun updateFeedingCounts(planCount: Any, fedCount: Any) {

        // The string resource must contain the placeholders {number1} and {number2}; if either is
        // missing, that value is simply not shown.
        val rawText = getString(R.string.pet_record_title)
        val finalText = rawText
            .replace("{number1}", planCount.toString()) // 替换 number1
            .replace("{number2}", fedCount.toString())     // 替换 number2

        val spannableString = SpannableString(finalText)

        // Parameters are Any so that the "-" placeholders can be passed. Only an Int plan count is
        // colored, for example the first "5" found in the final text when planCount is 5.
        if (planCount is Int) {
            val countStr = planCount.toString()
            val startIndex = finalText.indexOf(countStr)

            if (startIndex != -1) {
                val endIndex = startIndex + countStr.length
                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#1079FF")),
                    startIndex,
                    endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

        viewBinding.tvPetRecordTitle.text = spannableString

    }

    /**
     * Update view visibility based on data availability
     * Shows either the RecyclerView or the NoRecord view
     * @param isEmpty true if there is no data, false otherwise
     */
    private fun updateViewVisibility(isEmpty: Boolean) {
        // Exactly one of the two states is visible at a time. The timeline background is shown and
        // hidden together with the list.
        if (isEmpty) {
            // Show no record view
            viewBinding.llNoRecord.visibility = View.VISIBLE
            viewBinding.rvFeedingSchedule.visibility = View.GONE
            viewBinding.viewTimelineBg.visibility = View.GONE

        } else {
            // Show RecyclerView and background
            viewBinding.llNoRecord.visibility = View.GONE
            viewBinding.rvFeedingSchedule.visibility = View.VISIBLE
            viewBinding.viewTimelineBg.visibility = View.VISIBLE
            // Scrolls so that the latest event, which comes last in time order, is visible.
            scrollToEnd()
        }

    }

    private fun formatTime(timeStamp: Long): String {
        // Passes the timestamp straight to TimeUtils.millis2String, which reads it as epoch
        // milliseconds and formats it as hour:minute in 24-hour form.
        return TimeUtils.millis2String(timeStamp, "HH:mm")
    }

    /**
     * These four codes are both the query filter and the keys that choose each row's description.
     */
    companion object {
        // 喂食器事件类型
        const val EVENT_TYPE_FOOD_STUCK = 493           // 卡粮
        const val EVENT_TYPE_FOOD_BLOCKED = 494         // 堵粮
        const val EVENT_TYPE_FOOD_SHORTAGE = 492        // 缺粮
        const val EVENT_TYPE_FEEDING_DISPENSED = 491        // 出粮
    }
}
