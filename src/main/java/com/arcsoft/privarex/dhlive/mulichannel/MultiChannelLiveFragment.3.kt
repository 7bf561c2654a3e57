package com.arcsoft.privarex.dhlive.mulichannel

import android.widget.TextView
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.devicemodel.DeviceStatus
import app.devicemodel.isScreenCamera
import com.arcsoft.privarex.R
import com.arcsoft.privarex.databinding.FragGunballLiveBinding
import com.arcsoft.privarex.device.DeviceEventDispatcher
import com.arcsoft.privarex.dhlive.common.BottomTabMenu
import com.arcsoft.privarex.dhlive.common.PlayerFunctionUI
import com.arcsoft.privarex.dhlive.common.PlayerOperateMenu
import com.arcsoft.privarex.dhlive.common.TimelineEventType
import com.arcsoft.privarex.dhlive.ptzTask.PtzController
import com.arcsoft.closeli.fragment.HomeFragment
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.privarex.utils.ex.convertCurrentState
import com.arcsoft.privarex.utils.ex.emitBy
import com.arcsoft.privarex.utils.ex.getPlayBackSpeed
import com.arcsoft.privarex.utils.ex.isSirenOn
import com.arcsoft.privarex.widget.NewTimeline
import com.privarex.devicecomponents.DeviceListener
import kotlinx.coroutines.flow.filter

class MultiChannelLiveFragment : HomeFragment(), DeviceListener {

    private var controller: MultiChannelPlayerController? = null

    private lateinit var viewBinding: FragGunballLiveBinding
    private var mTimeline: NewTimeline? = null

    private val mBottomTabs = ArrayList<TabItem>()
    private fun bindTabEvent() {
        // Only react to siren events of the camera shown here
        collect(DeviceEventDispatcher.alarmWhistleEvent.filter { it.first == mCameraInfo }, lifecycleScope) {
            BottomTabMenu.Siren.apply {
                // With no camera info the siren tab shows as off.
                isSelected = mCameraInfo?.isSirenOn() ?: false
                refreshFunctionTabItem(this)
            }
        }
        viewModel?.let { vm ->
            collect(vm.showFunctions, lifecycleScope) {
                viewBinding.ivFunctionsFold.setImageResource(
                    if (it) R.mipmap.icon_multi_channel_player_functions_hide
                    else R.mipmap.icon_multi_channel_player_functions_show
                )
                // With no camera info the group stays hidden, since null == false is false.
                viewBinding.functionGroup.isVisible = it && !isLand() && mCameraInfo?.isScreenCamera() == false
                viewBinding.flFunctionTabsContainer.isVisible =
                    it && !isLand()
            }
            collect(vm.closeTabEvent, lifecycleScope) {
                showOrHideBottomFunctionFrag(false)
            }
            collect(vm.goToCloudPlayback, lifecycleScope) {
                showOrHideBottomFunctionFrag(false)
                // If there is no CloudPlayback tab, the bottom panel is still closed but no tab
                // opens.
                mBottomTabs.firstOrNull { it.tabMenu == BottomTabMenu.CloudPlayback }?.let {
                    onTabClick(it.tabMenu)
                }
            }
            collect(vm.directToPtzListFrag, lifecycleScope) {
                // The bottom panel is opened first so the PTZ list tab has somewhere to show.
                showOrHideBottomFunctionFrag(true)
                onTabClick(BottomTabMenu.PtzList, it)
            }
        }
    }

    private fun bindTimelineEvent() {
        viewModel?.let { vm ->
            collect(vm.timelineEvent, lifecycleScope) { (mode, e) ->
                when (mode) {
                    TimelineEventType.Normal -> {
                        // Events with a time of zero or less leave the timeline where it is, but a
                        // play-mode change below still redraws it.
                        e.takeIf { it.time > 0 }?.let { ev ->
                            mTimeline?.also {
                                it.setLiveMode(vm.isLive)
                                it.updSliderTimestamp(ev.time)
                                // toPlay jumps to the current playing point; otherwise the
                                // timeline scrolls to the event's time.
                                if (ev.toPlay) {
                                    it.gotoNowPlaying()
                                } else
                                    it.scrollTo(ev.time)
                            }
                        }
                        if (e.isPlayModeChanged)
                            mTimeline?.invalidate()

                    }
                }
            }
            viewModel?.playBackSpeedEvent?.let {
                collect(it, lifecycleScope) {
                    // The speed label is found by its tag; if no view has the tag, only the Record
                    // update runs.
                    viewBinding.functionGroup.children
                        .firstOrNull { it.tag == PlayerOperateMenu.Speed }
                        ?.apply {
                            val playWithSDCard = vm.isPlayWithSDCard(mCameraInfo)
                            findViewById<TextView>(R.id.txt_name).text = getPlayBackSpeed(
                                vm.getCurrentSpeedPosition(playWithSDCard),
                                playWithSDCard
                            )
                        }
                    // Record is reported enabled only when the speed position equals 1; with no
                    // view model the position counts as 1, so Record stays enabled.
                    viewModel?.operateSettingForUI?.emitBy(
                        PlayerFunctionUI(
                            PlayerOperateMenu.Record,
                            null,
                            (viewModel?.getCurrentSpeedPosition(
                                vm.isPlayWithSDCard(
                                    mCameraInfo
                                )
                            ) ?: 1) == 1
                        )
                    )
                }

            }
        }
    }

    private fun canShowTempHumi(status: DeviceStatus? = mCameraInfo?.convertCurrentState()) =
        if (controller?.isShowingStatusView() == false)
            status != DeviceStatus.OFFLINE && status != DeviceStatus.OFF
        else
            false

}
