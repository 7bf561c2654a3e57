package com.arcsoft.closeli.dhlive.mulichannel

import android.view.MotionEvent
import android.view.View
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.R
import com.arcsoft.closeli.data.ArchiveRecord
import com.arcsoft.closeli.databinding.FragGunballLiveBinding
import com.arcsoft.closeli.dhlive.common.BottomTabMenu
import com.arcsoft.closeli.dhlive.common.TimelineEvent
import com.arcsoft.closeli.dhlive.common.TimelineEventType
import com.arcsoft.closeli.dhlive.common.TimelineRecord
import com.arcsoft.closeli.dhlive.mulichannel.ui.MultiChannelUIFlowHelper
import com.arcsoft.closeli.fragment.HomeFragment
import com.arcsoft.closeli.utils.DateTimeHelper
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.utils.ZonePicker
import com.arcsoft.privarex.utils.ex.emitBy
import com.arcsoft.closeli.utils.ex.getTimelineRecord
import com.arcsoft.closeli.utils.ex.getTimelineScaleDay
import com.arcsoft.closeli.utils.ex.getWifiLevel
import com.arcsoft.closeli.widget.NewTimeline
import com.privarex.devicecomponents.DeviceListener
import com.v2.clsdk.common.Logger2
import app.devicemodel.CameraCapabilityUtils
import app.devicemodel.isScreenCamera
import java.util.TimeZone

/**
 * Timeline events and record selections from this fragment are sent through viewModel flows rather
 * than handled here.
 */
class MultiChannelLiveFragment : HomeFragment(), DeviceListener {
    private var controller: MultiChannelPlayerController? = null
    private var mTimeline: NewTimeline? = null
    internal lateinit var viewBinding: FragGunballLiveBinding
    var playBackFrag: MultiChannelPlayBackFrag? = null
    private var flowType = 0
    private var isGroupItemEnabled = false
    private var mAIDisplayEffect = 0 //智能识别特效显示类型

    private fun initFlow() {
        // The fold button is shown only in portrait and only when the helper reports support for
        // hiding functions.
        viewBinding.ivFunctionsFold.visibility = if (MultiChannelUIFlowHelper.supportHideFunctions(mCameraInfo) && !isLand()) View.VISIBLE else View.GONE
        // flowType is 0 for gun-ball cameras or when checkCapability passes, otherwise 1; with no
        // camera info it is 1.
        flowType = if (mCameraInfo?.isGunBall == true || mCameraInfo?.let { CameraCapabilityUtils.checkCapability(it) } == true) 0 else 1
        MultiChannelUIFlowHelper.initUIFlow(viewBinding, mCameraInfo, isLand())
    }

    private fun initFunctionGroupViews() {
        viewBinding.functionGroup.removeAllViews()
        viewBinding.functionGroup.visibility = View.GONE
        val functionMenus = playerOperateMenus
        // Nothing more to do without a controller or when it builds the group itself
        if (controller?.initFunctionGroup(functionMenus) != false) {
            return
        }
        // An empty menu list becomes null so no items are built, but visibility and style are
        // still refreshed below.
        val enableMenus = if (functionMenus.isEmpty()) null else functionMenus
        if (enableMenus != null) {
            val cameraInfo = mCameraInfo
            // The group is shown only in portrait, with camera info present, and not for screen
            // cameras.
            viewBinding.functionGroup.visibility = if (!(isLand() || cameraInfo == null || isScreenCamera(cameraInfo))) {
                View.VISIBLE
            } else {
                View.GONE
            }
            Logger2.log("MultiChannelLiveFragment", "MultiChannelLiveFragment#initFunctionGroupViews- $isGroupItemEnabled")
            enableMenus.forEach { menu ->
                val itemView = if (menu.iconRes < 0) {
                    viewModel?.initTextItemView(menu, viewBinding.functionGroup, mCameraInfo)
                } else {
                    viewModel?.initImageItemView(menu, viewBinding.functionGroup, mTimeline)
                }
                // A null item view is skipped, so the group can end up with fewer children than
                // menus.
                itemView?.run {
                    isEnabled = isGroupItemEnabled
                    viewBinding.functionGroup.addView(this)
                }
            }
        }
        updateFunctionGroupVisible()
        updateFunctionGroupStyle()
    }

    /**
     * 更新信号的显示，横竖屏都有
     */
    private fun initSignalView() {
        val isG4 = mCameraInfo?.isG4IOTCamera == true
        Logger2.log("MultiChannelLiveFragment", "MultiChannelLiveFragment#initSignalView- isG4IOTCamera=${mCameraInfo?.isG4IOTCamera}")
        // Level falls back to 0 when camera info is missing or the 4G level is null.
        val level = if (isG4) mCameraInfo?.let { CameraCapabilityUtils.getG4SignalLevel(it)?.toInt() } ?: 0 else mCameraInfo?.let { it.getWifiLevel() } ?: 0
        val wifiDrawableId = if (isG4) R.drawable.selector_multi_channel_signal_4g_level else R.drawable.wifi_level_list_live
        // The landscape and portrait signal views get the same drawable and level so both
        // orientations match.
        controller?.landImgSignal?.setImageResource(wifiDrawableId)
        controller?.landImgSignal?.setImageLevel(level)
        viewBinding.imgSignal.setImageResource(wifiDrawableId)
        viewBinding.imgSignal.setImageLevel(level)
        updateSignalViewStatus()
    }

    private fun initTabs() {
        getTabSortList()
        mCameraInfo?.let { camera ->
            listOf(BottomTabMenu.FeedingRecord, BottomTabMenu.FeedingSchedule, BottomTabMenu.AddMeal).forEach {
                if (it.supportChecker(camera)) {
                    addMenu(it)
                }
            }
            BottomTabMenu.values().forEach {
                // The remaining tabs follow in enum order; the feeding tabs are excluded here so
                // none is added twice.
                if (!listOf(BottomTabMenu.FeedingRecord, BottomTabMenu.FeedingSchedule, BottomTabMenu.AddMeal).contains(it) && it.supportChecker(camera)) {
                    addMenu(it)
                }
            }
        }
        updateBottomTabs()
        updateBottomTabMenuState()
    }

    private fun initTimeline() {
        // An existing timeline is reused, but its settings and delegate are applied again on every
        // call.
        if (mTimeline == null) mTimeline = NewTimeline(context)
        mTimeline?.run {
            initScaleType(NewTimeline.InitScale.Hour)
            initScaleDays(mCameraInfo?.getTimelineScaleDay() ?: 0)
            setTimeZone(TimeZone.getTimeZone(ZonePicker.getTimezoneID(mCameraInfo?.timeZone)))
            setIs24Hour(SystemUtils.is24HourFormat(this@MultiChannelLiveFragment.context))
            setDelegate(object : NewTimeline.TimelineDelegate {
                override fun onReset() {}
                override fun onDateChanged(d: Long, flag: Boolean) {
                    val dates = DateTimeHelper.formatScrollDate(d)
                    Logger2.log("MultiChannelLiveFragment", "onDateChanged dates$dates,isCurrentTime:$flag, isLiveMode: ${mTimeline?.isbLiveMode()}")
                    viewModel?.timelineEvent?.emitBy(Pair(TimelineEventType.DateChanged, TimelineEvent(d)))
                }

                override fun onRefPosChanged(b: Boolean) {}
                override fun onScrollToEnd(toEnd: Boolean) {
                    Logger2.log("MultiChannelLiveFragment", "MultiChannelLiveFragment#onScrollToEnd- $toEnd")
                    if (!toEnd) {
                        // One day is 86,400,000 ms, so with a DAY_MAX_COUNT of 7 this points six
                        // days before now. The Int day length is widened before multiplying, so
                        // the product cannot overflow.
                        val time = System.currentTimeMillis() - (NewTimeline.DAY_MAX_COUNT - 1) * (24 * 60 * 60 * 1000).toLong()
                        val timeline = mTimeline
                        val record = timeline?.findRecordByTime(time)
                        // A null timeline counts as SD card playback, because null != false.
                        viewModel?.timelineRecordSelected?.emitBy(TimelineRecord(record, time, timeline?.isSDCard != false))
                    } else {
                        Logger2.log("MultiChannelLiveFragment", "MultiChannelLiveFragment#onScrollToEnd- emit ScrollToEnd")
                        viewModel?.timelineEvent?.emitBy(Pair(TimelineEventType.ScrollToEnd, TimelineEvent()))
                    }
                }

                override fun onSelectedTimeChanged(info: NewTimeline.ClipDragInfo?) {
                    info?.let { dragInfo ->
                        playBackFrag?.let {
                            // during is in seconds and the times are in ms, so a 30 s clip ends
                            // 30,000 ms after startTime.
                            val start = mTimeline?.run { getTimelineRecord(dragInfo.startTime, dragInfo.startTime + dragInfo.during * 1000) }
                            it.onSelectedTimeChanged(dragInfo, start)
                        }
                    }

                }

                override fun onRecordSelected(timeline: NewTimeline?, record: ArchiveRecord?, time: Long) {
                    // Selections coming from this fragment's own timeline are ignored while it is
                    // in live mode.
                    if (mTimeline?.isbLiveMode() == true && mTimeline == timeline) {
                        return
                    }
                    Logger2.log("MultiChannelLiveFragment", "MultiChannelLiveFragment#onRecordSelected- paramArchiveRecord=$record, time=$time")
                    viewModel?.timelineRecordSelected?.emitBy(TimelineRecord(record, time, timeline?.isSDCard != false))
                }

                override fun onScrollStateChanged(scrollState: Int) {
                    viewModel?.timelineEvent?.emitBy(Pair(TimelineEventType.ScrollStateChanged, TimelineEvent(scrollState.toLong())))
                }

                override fun onTouchState(event: MotionEvent?) {}
                override fun onScaleCompleted() {}
            })
            setSDCard(viewModel?.isPlayWithSDCard(mCameraInfo) == true)
            // DateTimeHelper gets the same zone as the timeline; the zone display name is passed
            // only when SUPPORTTIMEZONE is set.
            if (AppSetting.SUPPORTTIMEZONE) {
                val timeZone = TimeZone.getTimeZone(ZonePicker.getTimezoneID(mCameraInfo?.timeZone))
                DateTimeHelper.setTimeZone(timeZone, ZonePicker.getZoneName(this@MultiChannelLiveFragment.context, ZonePicker.getTimezoneID(mCameraInfo?.timeZone)), SystemUtils.is24HourFormat(this@MultiChannelLiveFragment.context))
            } else {
                DateTimeHelper.setTimeZone(TimeZone.getTimeZone(ZonePicker.getTimezoneID(mCameraInfo?.timeZone)), SystemUtils.is24HourFormat(this@MultiChannelLiveFragment.context))
            }
        }
    }
}
