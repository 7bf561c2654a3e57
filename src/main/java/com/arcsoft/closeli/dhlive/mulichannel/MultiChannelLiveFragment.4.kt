package com.arcsoft.closeli.dhlive.mulichannel

import android.os.Handler
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.R
import com.arcsoft.closeli.databinding.FragGunballLiveBinding
import com.arcsoft.closeli.dhlive.LiveFragment
import com.arcsoft.closeli.dhlive.mulichannel.ui.MultiChannelUIFlowHelper
import com.arcsoft.closeli.dhlive.widget.LinkageZoomView
import com.arcsoft.closeli.fragment.HomeFragment
import com.arcsoft.closeli.oneclickcall.v2.ScreenMode
import com.arcsoft.closeli.utils.ClickNotifier
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.privarex.utils.ex.emitBy
import com.arcsoft.privarex.utils.ex.onClick
import com.arcsoft.closeli.widget.NewTimeline
import com.blankj.utilcode.util.j_2
import com.privarex.devicecomponents.DeviceListener
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.v2.clsdk.common.Logger2
import devicemodel.getChannelFlags
import app.devicemodel.isGunBallOfTypeA
import app.devicemodel.isVerticalDoorbell
import kotlinx.coroutines.launch
import java.util.ArrayList

class MultiChannelLiveFragment : HomeFragment(), DeviceListener {

    companion object

    var percentage = 0f

    private val MSG_HIDE_CONTROLLER_BAR = 0

    lateinit var viewBinding: FragGunballLiveBinding
    //-------------------Timeline start-----------------
    private var mTimeline: NewTimeline? = null
    private var mClickNotifier: ClickNotifier? = null
    //-------------------Timeline end-------------------

    private val mBottomTabs = ArrayList<TabItem>()

    private var controller: MultiChannelPlayerController? = null

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment.
     */
    private val mHandler = Handler()

    private var isGroupItemEnabled: Boolean = false

    private fun initViews() {
        initFlow()
        viewBinding.ivBack.setOnClickListener {
            onBackPressed()
        }
        mCameraInfo?.let {
            MultiChannelUIFlowHelper.initDeviceCustomUI(viewBinding, viewModel, it)
        }

        viewModel?.screenMode?.collect(lifecycleScope) {
            //设备在线且需要升级时，显示红点
            mCameraInfo?.run {
                // The red dot appears only when an update is pending and is neither downloading
                // nor installing, and the device is not privately shared.
                val showHotPoint = isOnline && isHaveUpdate && !isDownloading && !isInstalling && !isOffByUpdate && !isPrivateShare
                viewBinding.redHot.visibility = if (showHotPoint) {
                    // Even when an update is pending, the dot is shown only in portrait.
                    if (viewModel?.screenMode?.value == ScreenMode.Portrait) View.VISIBLE else View.GONE
                } else {
                    View.GONE
                }
            }
            viewBinding.btnSwitchFlowType.isVisible =
                it == ScreenMode.Portrait && MultiChannelUIFlowHelper.supportSwitchFlowType(
                    mCameraInfo,
                    false
                )
            viewBinding.btnSwitchFlowTypeLand.isVisible =
                it == ScreenMode.Landscape && MultiChannelUIFlowHelper.supportSwitchFlowType(
                    mCameraInfo,
                    true
                )
            viewBinding.btnSwitchPortraitDoorbellPlayerType.isVisible =
                it == ScreenMode.Portrait && mCameraInfo?.isVerticalDoorbell() == true
        }
        viewBinding.btnSettings.setImageResource(R.drawable.ico_setting)
        viewBinding.btnSettings.onClick {
            onSettingPress()
        }
        viewBinding.btnHideSmall.isVisible = showHideBtn()
        if (mCameraInfo?.isGunBallOfTypeA() == true) {
            viewBinding.btnHideSmall.setImageResource(R.drawable.gunball_btn_hide_small_merged)
        }
        viewBinding.btnHideSmall.onClick {
            // Emit the new state first, then flip the button's selection so that it matches.
            viewModel?.hideSmallPlayer?.emitBy(!it.isSelected)
            it.isSelected = !it.isSelected
        }
        viewBinding.ivFunctionsFold.onClick {
            viewModel?.showFunctions?.let { flow ->
                flow.emitBy(!flow.value)
            }
        }

        with(viewBinding) {

            functionTabs.linear(RecyclerView.HORIZONTAL).setup {
                addType<TabItem>(R.layout.item_gunball_tab_menu)
                onClick(R.id.tab_item) {
                    val tabMenu = getModel<TabItem>().tabMenu
                    onTabClick(tabMenu)
                }
            }.models = mBottomTabs

            // mirror the tab strip's horizontal scroll position on the progress bar
            functionTabs.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val horizontalScrollOffset = recyclerView.computeHorizontalScrollOffset()
                    val horizontalScrollRange =
                        recyclerView.computeHorizontalScrollRange() - recyclerView.computeHorizontalScrollExtent()
                    // Zero means no fraction is stored yet (or the strip is at its start), so the
                    // fraction is re-read from the actual offset.
                    if (percentage == 0f) {
                        percentage = horizontalScrollOffset * 1.0f / horizontalScrollRange
                    }

                    // The distance is tracked from the stored fraction plus dx rather than read
                    // back each time. With range 400, fraction 0.25 and dx 20, distance is 120 and
                    // the new fraction is 0.3.
                    var distance = percentage * horizontalScrollRange + dx

                    // Pin the bar to both ends so that the running total cannot leave it short of
                    // empty or full.
                    if (horizontalScrollOffset == 0) distance = 0.0f
                    if (horizontalScrollOffset == horizontalScrollRange) distance =
                        horizontalScrollOffset * 1.0f

                    percentage = distance / horizontalScrollRange

                    // The range subtracts the visible extent, so the offset runs from 0 to max.
                    tabsProgress.max = horizontalScrollRange
                    tabsProgress.progress = distance.toInt()
                    Logger2.d("MultiChannelLiveFragment", "max: ${tabsProgress.max}, progress: ${tabsProgress.progress}")
                    super.onScrolled(recyclerView, dx, dy)
                }
            })
        }

        mCameraInfo?.let {
            // The controller exists only when camera info is present, so later uses go through a
            // null check.
            controller =
                MultiChannelPlayerController(
                    viewBinding.layoutPlayerArea,
                    viewBinding.txtTitleTime,
                    it,
                    mTimeline,
                    this,
                )
        }
        initFunctionGroupViews()

        if(mCameraInfo?.isPrivateShare() == true){
            viewBinding.txtTitleName.compoundDrawablePadding = j_2.c(6)
            viewBinding.txtTitleName.setCompoundDrawablesWithIntrinsicBounds(null,null,
                ResourcesCompat.getDrawable(resources, R.mipmap.icn_live_title_from_share, null),null)
        }

        viewBinding.txtTitleName.text =
            mCameraInfo?.getName(context, R.string.nvr_channel_title)
        viewBinding.txtTitleName.onClick(0L) {
            // The net check view is added only when the collectIFrameNetCheck setting is on.
            if (AppSetting.collectIFrameNetCheck) controller?.netCheckManager?.addViewIfNot()
        }
        viewBinding.txtBitrate.setOnClickListener {
            // Created on the first tap and reused, so taps build up in one notifier.
            if (mClickNotifier == null) mClickNotifier =
                ClickNotifier(10, 5000) { onToggleVideoDetailsInfo() }
            mClickNotifier?.onClick()
        }
        MultiChannelUIFlowHelper.initCommonUI(viewBinding, mCameraInfo)
        with(viewBinding.linkageZoom) {
            setOnDetectListener(object : LinkageZoomView.OnDetectListener {
                override fun onStart() {
                    // Cancel any pending hide so the bar stays up while a detect gesture runs.
                    mHandler.removeMessages(MSG_HIDE_CONTROLLER_BAR)
                }

                override fun onFinish() {
                    // Show the bar again once detection ends.
                    viewModel?.setShowControllerBar(true)
                }

                override fun onDetectComplete(x: Int, y: Int) {
                    // The zoom runs in the fragment's lifecycle scope, so it is cancelled when
                    // that lifecycle ends.
                    lifecycleScope.launch {
                        controller?.run {
                            zoom(x, y)
                        }
                    }
                }
            })
        }

        updateHeaderHeight(false)
        updateFunctionGroupStyle()
        LiveFragment.setSosIcon(mContext, mCameraInfo, deviceId, viewBinding.ivSos)
    }

    //是否支持展示码流信息
    private fun isBitrateVisible(): Boolean = isGroupItemEnabled && !isLand()

    private fun isLand(): Boolean {
        return viewModel?.screenMode?.value == ScreenMode.Landscape
    }

    /**
     * Returns false when camera info is missing or the device is privately shared.
     */
    private fun isSupportTab(show: Boolean): Boolean {
        return mCameraInfo?.run {
            !isPrivateShare() && show
        } ?: false
    }

    // light mode options; the first one whose capability bit is missing is left out
    private val lightHashMap by lazy {
        val statusList = ArrayList<Int>()
        mCameraInfo?.run {
            val channelFlag = getChannelFlags()
            // A flag of 0 keeps all three options.
            if (channelFlag != 0) {
                // Only one option is ever dropped, because the checks are an else-if chain tested
                // in the order 4, 2, 1. A flag of 3 drops option 0, a flag of 6 drops option 2,
                // and a flag of 7 drops nothing.
                if ((channelFlag and 4) == 0) {
                    statusList.add(0)
                } else if ((channelFlag and 2) == 0) {
                    statusList.add(1)
                } else if ((channelFlag and 1) == 0) {
                    statusList.add(2)
                }
            }
        }
        // A linked map keeps the options in the order off, on, auto.
        linkedMapOf<String, Int>().apply {
            if (!statusList.contains(0)) {
                put(mContext.getString(R.string.setting_monitor_close_item), 0)
            }
            if (!statusList.contains(1)) {
                put(mContext.getString(R.string.device_manage_status_on), 1)
            }
            if (!statusList.contains(2)) {
                put(mContext.getString(R.string.device_function_auto), 2)
            }
        }

    }
}
