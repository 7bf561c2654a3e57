package com.arcsoft.privarex.dhlive.mulichannel

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.view.children
import androidx.lifecycle.lifecycleScope
import com.arcsoft.privarex.databinding.FragGunballLiveBinding
import com.arcsoft.privarex.dhlive.common.BottomTabMenu
import com.arcsoft.privarex.dhlive.common.PlayerFunctionUI
import com.arcsoft.privarex.dhlive.common.PlayerOperateMenu
import com.arcsoft.privarex.dhlive.common.PlayerStatus
import com.arcsoft.privarex.dhlive.widget.LiveTempHumiViewBinder
import com.arcsoft.closeli.fragment.HomeFragment
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.privarex.utils.ex.emitBy
import com.privarex.devicecomponents.DeviceListener
import com.v2.clsdk.common.Logger2

class MultiChannelLiveFragment : HomeFragment(), DeviceListener {
    private val MSG_HIDE_CONTROLLER_BAR = 1000

    lateinit var viewBinding: FragGunballLiveBinding

    /**
     * Posts to the main looper, so the delayed hide touches views on the UI thread.
     */
    private val mHandler = Handler(Looper.getMainLooper()) {
        when (it.what) {
            MSG_HIDE_CONTROLLER_BAR -> {
                getViewModel()?.showControllerBar(false)
                liveTvHelper.hideIfNeeded()
            }
        }
        true
    }

    private val mBottomTabs = ArrayList<TabItem>()
    private var isGroupItemEnabled = false
    private var tempHumiViewBinderLand: LiveTempHumiViewBinder? = null
    private var tempHumiViewBinderPort: LiveTempHumiViewBinder? = null

    private fun bindPlayerStatus() {
        // With no view model, none of these collectors is registered. All of them stop with the
        // fragment's lifecycle scope.
        getViewModel()?.playerStatusEvent?.collect(lifecycleScope) {
            when (it.first) {
                PlayerStatus.BLive -> {
                    updateFunctionGroupVisible()
                }

                PlayerStatus.Playing -> {
                    // For Playing, the second value of the pair is the enabled flag, and every
                    // item in the function group follows it.
                    isGroupItemEnabled = it.second as Boolean

                    viewBinding.functionGroup.children.forEach { itemView ->
                        if (itemView.tag == PlayerOperateMenu.StartAndPause && isGroupItemEnabled) {
                            getViewModel()?.operateSettingForUI?.emitBy(
                                PlayerFunctionUI(
                                    PlayerOperateMenu.StartAndPause,
                                    true
                                )
                            )
                        }

                        itemView.setCommonEnabled(it.second as Boolean)
                    }
                    mBottomTabs.filter {
                        it.tabMenu == BottomTabMenu.Light || it.tabMenu == BottomTabMenu.Siren
                    }.forEach { tab ->
                        tab.tabMenu.isEnabled = isGroupItemEnabled
                        Logger2.log(
                            "MultiChannelLiveFragment",
                            "player_status 更新按钮状态: ${tab.tabMenu.name}, isEnabled=$isGroupItemEnabled"
                        )
                    }
                    // 加餐图标不受播放状态影响，始终可点击
                    mBottomTabs.filter { it.tabMenu == BottomTabMenu.AddMeal }.forEach { tab ->
                        tab.tabMenu.isEnabled = true
                        Logger2.log(
                            "MultiChannelLiveFragment",
                            "player_status AddMeal按钮状态: ${tab.tabMenu.name}, isEnabled=true (不受播放状态影响)"
                        )
                    }
                    // Tab enabled flags are changed in place on the items, so the adapter has to
                    // be told to rebind them.
                    viewBinding.functionTabs.adapter?.notifyDataSetChanged()
                    viewBinding.btnHideSmall.visibility = if (showHideBtn()) View.VISIBLE else View.GONE
                    updateLinkageZoom()
                }

                PlayerStatus.NoVideo -> {
                    // NoVideo disables only StartAndPause. Other items keep their last state.
                    viewBinding.functionGroup.children.find { it.tag == PlayerOperateMenu.StartAndPause }
                        ?.let {
                            getViewModel()?.operateSettingForUI?.emitBy(
                                PlayerFunctionUI(
                                    PlayerOperateMenu.StartAndPause,
                                    false
                                )
                            )
                            it.setCommonEnabled(false)
                        }
                }
                else -> {}
            }
        }

        //取消隐藏操作栏任务
        getViewModel()?.cancelHideControllerBarTime?.collect(lifecycleScope) {
            mHandler.removeMessages(MSG_HIDE_CONTROLLER_BAR)//取消消息
        }

        //操作栏显示状态
        getViewModel()?.showControllerBarEvent?.collect(lifecycleScope) {
            if(it) {
                mHandler.removeMessages(MSG_HIDE_CONTROLLER_BAR)//取消之前的消息
                // Removing any pending hide first keeps a single timer, so the bar hides 6000 ms
                // after the latest show, not after the first one.
                mHandler.sendEmptyMessageDelayed(
                    MSG_HIDE_CONTROLLER_BAR,
                    6000
                )//6秒后还未操作则自动取消显示
            }

            // The header is hidden only in landscape while the bar is hidden. Portrait always
            // shows it.
            viewBinding.liveHeader.visibility = if (isLand() && !it) View.GONE else View.VISIBLE

            updateLinkageZoom()
        }

        getViewModel()?.settingProfileRefreshEvent?.collect(lifecycleScope) {
            Logger2.log("MultiChannelLiveFragment", "collect settingProfileRefreshEvent")
            updateLinkageZoom()
            updateBottomTabs()
        }

        //显示隐藏温湿度
        getViewModel()?.playerStatusEvent?.collect(lifecycleScope) {
            val visible = canShowTempHumi()
            tempHumiViewBinderPort?.setVisible(visible && !isLand())
            tempHumiViewBinderLand?.setVisible(visible && isLand())
            if(it.first == PlayerStatus.BLive){
                updatePlayerBitrateVisible()
                updateBatteryViewVisible()
                updateSignalViewStatus()
            }
        }

        //流类型按钮显示
        getViewModel()?.multiPlayerFlowType?.collect(lifecycleScope) {
            // The drawable level is the enum ordinal, so reordering the flow-type enum changes
            // which icon is shown.
            viewBinding.btnSwitchFlowType.setImageLevel(it.ordinal)
        }
        getViewModel()?.multiPlayerLandFlowType?.collect(lifecycleScope) {
            viewBinding.btnSwitchFlowTypeLand.setImageLevel(it.ordinal)
        }
        getViewModel()?.portraitDoorbellPlayerType?.collect(lifecycleScope) {
            viewBinding.btnSwitchPortraitDoorbellPlayerType.setImageLevel(it.ordinal)
        }
        getViewModel()?.playingState?.collect(lifecycleScope) {
            updatePlayerBitrateVisible()
            updateBatteryViewVisible()
            updateSignalViewStatus()
        }
        
        // 横屏加餐按钮点击事件
        getViewModel()?.addMealClickEvent?.collect(lifecycleScope) {
            Logger2.log("MultiChannelLiveFragment", "收到横屏加餐按钮点击事件")
            handleAddMealClick()
        }
    }

}
