package com.arcsoft.closeli.dhlive.mulichannel

import android.graphics.drawable.AnimationDrawable
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.children
import androidx.core.view.isVisible
import com.arcsoft.closeli.R
import com.arcsoft.closeli.databinding.FragGunballLiveBinding
import com.arcsoft.closeli.dhlive.common.BottomTabMenu
import com.arcsoft.closeli.dhlive.common.PlayerOperateMenu
import com.arcsoft.closeli.dhlive.mulichannel.ui.MultiChannelUIFlowHelper
import com.arcsoft.closeli.fragment.HomeFragment
import com.arcsoft.closeli.ui.GunballDragView
import com.arcsoft.closeli.utils.ScreenUtils
import com.arcsoft.closeli.utils.SystemUtils
import com.privarex.devicecomponents.DeviceListener
import com.v2.clsdk.common.Logger2
import app.devicemodel.CameraCapabilityUtils

class MultiChannelLiveFragment : HomeFragment(), DeviceListener {

    companion object {
        private const val TAG = "MultiChannelLiveFragment"
        private const val FLOW_LIVE_PLAY = 0
    }

    lateinit var viewBinding: FragGunballLiveBinding

    private var isGroupItemEnabled = false

    private val mBottomTabs = ArrayList<TabItem>()
    private val mBottomTabMenuList: ArrayList<BottomTabMenu> = arrayListOf()
    private var flowType = FLOW_LIVE_PLAY

    private var mAudioTalkAnimation: AnimationDrawable? = null

    private fun updateBottomTabs() {
        mBottomTabs.clear()
        mBottomTabMenuList.forEach {
            // The feeder tabs are dropped unless the camera supports them. return@forEach skips
            // just that tab and keeps the list order.
            when (it) {
                BottomTabMenu.FeedingRecord -> {
                    if (getMCameraInfo()?.let { info -> CameraCapabilityUtils.isFeeder(info) } != true) {
                        return@forEach
                    }
                }

                BottomTabMenu.FeedingSchedule -> {
                    val support = getMCameraInfo()?.let { info ->
                        CameraCapabilityUtils.isFeeder(info) &&
                                info.settingProfile?.general?.feedingSchedules_v2?.support == 1
                    } ?: false
                    if (!support) {
                        return@forEach
                    }
                }

                BottomTabMenu.AddMeal -> {
                    if (getMCameraInfo()?.let { info ->
                            CameraCapabilityUtils.isFeeder(info) &&
                            CameraCapabilityUtils.isSupportAddMeal(info)
                        } != true) {
                        return@forEach
                    }
                }

                else -> {}
            }
            mBottomTabs.add(TabItem(it))
        }

        // Sort is always appended after the configured tabs.
        if (isSupportTab(true)) {
            mBottomTabs.add(TabItem(BottomTabMenu.Sort))
        }

        updateTabsUI()
        viewBinding.functionTabs.adapter?.notifyDataSetChanged()
    }

    private fun updateFunctionGroupStyle() {

        val cameraInfo = getMCameraInfo()
        val usePureWhiteStyle = MultiChannelUIFlowHelper.isUseDarkStyle(cameraInfo, viewBinding.bottomFrame.isVisible)

        viewBinding.functionGroup.children.forEach { view ->
            val menuView = view as? ImageView
            // Level 1 selects the light-style drawables and level 0 the dark ones.
            val level =
                if (usePureWhiteStyle) '\u0001'.code else '\u0000'.code
            menuView?.run {
                // The voice changer swaps the whole level-list resource instead of changing its
                // level.
                if (view.tag == PlayerOperateMenu.VoiceChanger) {
                    val res = if (usePureWhiteStyle) {
                        R.drawable.level_list_voice_changer_light
                    } else R.drawable.level_list_voice_changer
                    setImageResource(res)
                } else {
                    setImageLevel(level)
                }
                if (view.tag == PlayerOperateMenu.AudioTalkDuplex) {
                    // Restarts the talk animation after the style change, only if one already
                    // exists.
                    mAudioTalkAnimation?.apply {
                        startAudioTalkAnimation(this@run)
                    }
                }
            }
            view.findViewById<TextView?>(R.id.txt_name)?.also { tv ->
                tv.background.level = level
                val textColor = if (usePureWhiteStyle) {
                    resources.getColorStateList(R.color.text_color_gunball_live_hd, null)
                } else {
                    resources.getColorStateList(R.color.text_color_gunball_live_hd_dark, null)
                }
                tv.setTextColor(textColor)
            }

        }

        activity?.also { act ->
            viewBinding.txtBitrate.setTextColor(
                act.getColor(
                    if (usePureWhiteStyle) R.color.clr_white else R.color.theme_txt_standard
                )
            )
            ScreenUtils.setWindowStatusBarColor(
                act,
                if (usePureWhiteStyle && flowType == FLOW_LIVE_PLAY) {
                    R.color.clr_black
                } else {
                    if (MultiChannelUIFlowHelper.supportHideFunctions(getMCameraInfo()) && viewBinding.bottomFrame.isVisible) R.color.clr_black else R.color.clr_white
                }
            )
        }
    }

    private fun updateFunctionGroupVisible() {
        // Only the first child with a matching tag is updated.
        viewBinding.functionGroup.children.find {
            it.tag == PlayerOperateMenu.StartAndPause
        }?.also {
            // Play/pause is hidden while live and also when there is no view model. It only shows
            // when the view model reports not live.
            it.visibility = if (viewModel?.isLive() != false) View.GONE else View.VISIBLE
        }

        viewBinding.functionGroup.children.find {
            it.tag == PlayerOperateMenu.AudioTalkDuplex || it.tag == PlayerOperateMenu.AudioTalk
        }?.also {
            // Talk and HD need a confirmed live state, so a null view model hides them.
            it.visibility = if (viewModel?.isLive() != true) View.GONE else View.VISIBLE
        }

        viewBinding.functionGroup.children.find {
            it.tag == PlayerOperateMenu.HD
        }?.also {
            it.visibility = if (viewModel?.isLive() != true) View.GONE else View.VISIBLE
        }

        viewBinding.functionGroup.children.find {
            it.tag == PlayerOperateMenu.Speed
        }?.also {
            // 分享 设备
            val isShare = getMCameraInfo()?.isPrivateShare() != false
            val showSpeed =
                !isShare && (viewModel?.isLive() == false) && (viewModel?.isPlayWithSDCard(
                    getMCameraInfo()
                ) == false || CameraCapabilityUtils.isSupportPlaybackSpeed(getMCameraInfo()))
            it.visibility = if (showSpeed) View.VISIBLE else View.GONE
        }
    }

    private fun updateHeaderHeight(isLand: Boolean) {
        // 打印当前头部高度
        val headerH = viewBinding.liveHeader.layoutParams.height
        Logger2.debug(TAG, "layout_debug updateHeaderHeight enter isLand=$isLand headerH=$headerH paddingTop=${viewBinding.liveHeader.paddingTop}")
        // Each call replaces the previous listener, so the latest isLand is the one applied on the
        // next insets pass.
        ViewCompat.setOnApplyWindowInsetsListener(
            viewBinding.root
        ) { v, insets ->
            val barInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            val navInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())

            val density = SystemUtils.getDeviceDensity(mContext)

            // Landscape and API 23 or lower get no top margin for the status bar.
            val statusBarHeight =
                if (isLand || Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) 0 else barInsets.top
            val navBarHeight = if (isLand) 0 else navInsets.bottom

            // 48dp in pixels, e.g. density 3.0 gives 144px.
            val baseHeight = (48 * density).toInt()
            val lp = viewBinding.liveHeader.layoutParams as ConstraintLayout.LayoutParams
            // 调整头部高度，并以状态栏高度作为顶部间距
            lp.height = baseHeight
            lp.topMargin = statusBarHeight
            lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            lp.topToBottom = ConstraintLayout.LayoutParams.UNSET
            viewBinding.liveHeader.layoutParams = lp
            viewBinding.liveHeader.setPadding(0, 0, 0, 0)

            // 导航栏高度由 flFunctionTabsContainer 的底部间距处理
            val tabsContainerLp = viewBinding.flFunctionTabsContainer.layoutParams as ConstraintLayout.LayoutParams
            tabsContainerLp.bottomMargin = navBarHeight
            viewBinding.flFunctionTabsContainer.requestLayout()

            viewBinding.root.setPadding(0, 0, 0, 0)

            val headerH = viewBinding.liveHeader.layoutParams.height
            Logger2.debug(TAG, "layout_debug updateHeaderHeight insets status=$statusBarHeight nav=$navBarHeight baseH=$baseHeight headerH=$headerH paddingTop=${viewBinding.liveHeader.paddingTop}")
            // The insets are returned unconsumed, so child views still receive them.
            insets
        }
        // Forces an insets pass so the new listener runs without waiting for the next system
        // change.
        ViewCompat.requestApplyInsets(viewBinding.root)
    }

    private fun updateLinkageZoom() {
        // Ready only when live, group items are enabled and the controller bar shows. In landscape
        // the gun view must also be in the big slot, and a missing drag view counts as not ready.
        // Portrait skips that check. A null view model counts as not live.
        val isReady = !(!(viewModel?.isLive() ?: false) || !isGroupItemEnabled ||
            !(viewModel?.isShowControllerBar() ?: false)) && (
            if (isLand()) {
                viewBinding.root.findViewById<GunballDragView?>(R.id.dragView)?.isGunInBig() ?: false
            } else true
        )

        getMCameraInfo()?.also { info ->
            if (CameraCapabilityUtils.isSupportLinkageZoom(info)) {
                // Visibility and coordinates are only updated when the capability is supported and
                // a value is present. Otherwise the previous state stays, and a null camera info
                // leaves everything untouched.
                info.settingProfile?.general?.dvc_gblzoom?.takeIf { it.support > 0 }?.value?.also {
                    // 值格式为 "x:y"
                    val values = it.split(":")
                    var x = 0
                    var y = 0
                    // A value without a colon keeps both coordinates at 0. If only the second part
                    // fails to parse, x keeps its parsed value and y stays 0.
                    if (values.size > 1) {
                        try {
                            x = values[0].toInt()
                            y = values[1].toInt()
                        } catch (e: NumberFormatException) {
                            Logger2.error("MultiChannelPlayerController", "NumberFormatException: ${e.message}")
                        }
                    }
                    viewBinding.linkageZoom.visibility = if (isReady) View.VISIBLE else View.GONE
                    viewBinding.linkageZoom.setCoordinate(x, y)
                }
            } else {
                viewBinding.linkageZoom.visibility = View.GONE
            }
        }
    }

    /**
     * 更新网络依赖按钮状态
     */
    private fun updateNetworkDependentButtonsState(isConnected: Boolean) {
        try {
            Logger2.debug(TAG, "network_status 更新网络依赖按钮状态: networkConnected=$isConnected")
            mBottomTabs.filter { it.tabMenu == BottomTabMenu.AddMeal }.forEach { tab ->
                tab.tabMenu.setEnabled(true) // 喂食添加按钮不受网络状态影响
                Logger2.debug(TAG, "network_status AddMeal按钮状态: ${tab.tabMenu.name}, isEnabled=true (不受网络状态影响)")
            }

            // 刷新底部标签页UI
            viewBinding.functionTabs.adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            Logger2.exception(TAG, "network_status 更新网络依赖按钮状态失败", e)
        }
    }

}
