package com.arcsoft.closeli.dhlive.mulichannel

import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.devicemodel.CameraCapabilityUtils
import app.devicemodel.isScreenCamera
import com.arcsoft.closeli.R
import com.arcsoft.closeli.database.PtzFavoriteManager
import com.arcsoft.closeli.databinding.FragGunballLiveBinding
import com.arcsoft.privarex.device.DeviceEventDispatcher
import com.arcsoft.closeli.dhlive.common.PlayerLifecycle
import com.arcsoft.closeli.dhlive.mulichannel.ui.MultiChannelUIFlowHelper
import com.arcsoft.closeli.dhlive.widget.LiveTempHumiViewBinder
import com.arcsoft.closeli.fragment.HomeFragment
import com.arcsoft.closeli.network.NetworkManager
import com.arcsoft.closeli.oneclickcall.v2.ScreenMode
import com.arcsoft.closeli.utils.PlayerFlowLogger
import com.arcsoft.privarex.utils.ex.emitBy
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceListener
import com.v2.clsdk.common.Logger2
import org.greenrobot.eventbus.EventBus

/**
 * Live view for a multi-channel camera that reacts to orientation changes and to online events for
 * its own device only.
 */
class MultiChannelLiveFragment : HomeFragment(), DeviceListener {

    /**
     * Only the size of this list matters here, for showing the tab progress indicator.
     */
    private val mBottomTabs = ArrayList<TabItem>()

    //控制器
    private var controller: MultiChannelPlayerController? = null

    private var tempHumiViewBinderLand: LiveTempHumiViewBinder? = null

    private var tempHumiViewBinderPort: LiveTempHumiViewBinder? = null

    // 布局
    lateinit var viewBinding: FragGunballLiveBinding

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val screenMode = if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ScreenMode.Landscape
        } else {
            ScreenMode.Portrait
        }
        // The new screen mode is emitted before the layout helpers run.
        getViewModel()?.screenMode?.emitBy(screenMode)
        MultiChannelUIFlowHelper.refreshWhenConfigurationChanged(
            viewBinding,
            mCameraInfo,
            getViewModel()?.bottomFragState?.value ?: false,
            isLand
        )

        //竖屏竖屏调整

        val left = viewBinding.linkageZoom
        // In landscape the zoom view is pinned to the parent's top and bottom with no ratio; in
        // portrait it hangs below R.id.space at 16:9.
        val params = left.layoutParams as ConstraintLayout.LayoutParams
        params.apply {
            topToBottom = if (isLand) ConstraintLayout.LayoutParams.UNSET else R.id.space
            topToTop = if (isLand) ConstraintLayout.LayoutParams.PARENT_ID else ConstraintLayout.LayoutParams.UNSET
            bottomToBottom =
                if (isLand) ConstraintLayout.LayoutParams.PARENT_ID else ConstraintLayout.LayoutParams.UNSET

            dimensionRatio = if (isLand) null else "16:9"
        }
        // Reassigning the params is what makes the changed constraints take effect.
        left.layoutParams = params
        simCardSwitchView()
        if (isLand) {
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            // These system UI flags are applied only on API 26 and above; older versions keep only
            // the window flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                activity?.window?.decorView?.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            }
            viewBinding.liveHeader.setBackgroundResource(R.drawable.bg_live_landscape_title_bar)
            // 设置温湿度显示模式
            tempHumiViewBinderLand?.setVisibility(
                if (tempHumiViewBinderLand?.isShown == true && canShowTempHumi()) {
                    View.VISIBLE
                } else {
                    View.GONE
                },
            )

            // Capture the portrait signal and battery visibility into the controller's landscape
            // views before hiding the portrait ones; reversing this order would always copy GONE.
            controller?.landImgSignal?.visibility =
                if (viewBinding.imgSignal.isVisible) View.VISIBLE else View.GONE
            controller?.landBatterView?.visibility =
                if (viewBinding.batteryView.isVisible) View.VISIBLE else View.GONE

            viewBinding.imgSignal.visibility = View.GONE
            viewBinding.batteryView.visibility = View.GONE
        } else {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                activity?.window?.decorView?.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR // 只保留亮色状态栏
            }
            activity?.window?.statusBarColor =
                activity?.getColor(R.color.clr_white) ?: Color.WHITE

            // Portrait never shows the landscape temperature view; the portrait one shows only
            // when canShowTempHumi() allows it.
            tempHumiViewBinderLand?.setVisibility(View.GONE)
            viewBinding.btnHideSmall.isSelected = false
            // Mirror of the landscape branch: restore portrait visibility from the landscape views
            // first, then hide those.
            viewBinding.imgSignal.visibility =
                if (controller?.landImgSignal?.isVisible == true) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

            viewBinding.batteryView.visibility =
                if (controller?.landBatterView?.isVisible == true) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

            controller?.landImgSignal?.visibility = View.GONE
            controller?.landBatterView?.visibility = View.GONE
        }

        MultiChannelUIFlowHelper.updateHeaderView(
            viewBinding, mCameraInfo,
            isLand,
        )

        tempHumiViewBinderPort?.setVisibility(
            if (!isLand && canShowTempHumi()) {
                View.VISIBLE
            } else {
                View.GONE
            },
        )
        // Work that must wait for the new orientation's layout is posted 300 ms later on the root
        // view.
        viewBinding.root.postDelayed({ applyOrientationDelayed(this) }, 300)

        viewBinding.functionGroup.visibility =
            if (!isLand && mCameraInfo?.isScreenCamera() == false) View.VISIBLE else View.GONE
        viewBinding.flFunctionTabsContainer.visibility =
            if (!isLand) View.VISIBLE else View.GONE
        // The progress indicator appears only with more than five tabs, e.g. 6 tabs shows it and 5
        // hides it.
        viewBinding.tabsProgress.visibility =
            if (mBottomTabs.size <= 5) View.GONE else View.VISIBLE
        viewBinding.btnSettings.visibility = if (isLand) View.GONE else View.VISIBLE
        viewBinding.btnHideSmall.visibility =
            if (showHideBtn()) View.VISIBLE else View.GONE

        showOrHideBottomFunctionFrag(getViewModel()?.bottomFragState?.value ?: false)
        updateHeaderHeight(isLand)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PlayerFlowLogger.multiFragmentCreate(
            mCameraInfo?.srcId,
        )
        NetworkManager.addListener(networkListener)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        PlayerFlowLogger.multiFragmentCreateView(
            mCameraInfo?.srcId,
        )
        viewBinding = FragGunballLiveBinding.inflate(layoutInflater, container, false)
        // With no camera the host activity is finished, but the view is still built and returned,
        // and both temperature binders stay null.
        if (mCameraInfo == null) {
            activity?.finish()
        }
        mCameraInfo?.let {
            tempHumiViewBinderLand = LiveTempHumiViewBinder(
                viewBinding.liveHeader.findViewById(R.id.temperature_and_humidity),
                it,
            ).apply { setVisibility(View.GONE) }
            tempHumiViewBinderPort =
                LiveTempHumiViewBinder(
                    viewBinding.portraitTemperAndHumi.findViewById(R.id.temperature_and_humidity),
                    it,
                    { fragment -> onCreateViewTempHumiCallback(this, fragment) },
                )
        }
        val playerType = PlayerFlowLogger.PlayerType.MULTI
        // Each init step is bracketed by "start" and "end" log calls under the MULTI player type
        // so its duration can be traced.
        PlayerFlowLogger.viewInitTimeline(
            playerType,
            mCameraInfo?.srcId,
            "start",
        )
        initTimeline()
        PlayerFlowLogger.viewInitTimeline(
            playerType,
            mCameraInfo?.srcId,
            "end",
        )
        bindOperateSetting()
        PlayerFlowLogger.viewInitTabs(
            playerType,
            mCameraInfo?.srcId,
            "start",
        )
        initTabs()
        PlayerFlowLogger.viewInitTabs(
            playerType,
            mCameraInfo?.srcId,
            "end",
        )
        PlayerFlowLogger.viewInitViews(
            playerType,
            mCameraInfo?.srcId,
            "start",
        )
        initViews()
        PlayerFlowLogger.viewInitViews(
            playerType,
            mCameraInfo?.srcId,
            "end",
        )
        PlayerFlowLogger.viewBindEvents(
            playerType,
            mCameraInfo?.srcId,
            "start",
        )
        bindTabEvent()
        bindTimelineEvent()
        bindPlayerStatus()
        bindDeviceStatus()
        PlayerFlowLogger.viewBindEvents(
            playerType,
            mCameraInfo?.srcId,
            "end",
        )
        requestDeviceConfigAndStatus()
        DeviceEventDispatcher.collectAllEvent(lifecycleScope, this)
        setupSOSPackageListener()
        PlayerFlowLogger.multiFragmentCreateViewEnd(
            mCameraInfo?.srcId,
        )

        // Runs here and again on every configuration change so the SIM view matches the current
        // orientation.
        simCardSwitchView()
        return viewBinding.root
    }

    override fun onDestroy() {
        Logger2.log("MultiChannelLiveFragment", "MultiChannelLiveFragment#onDestroy- start")
        PlayerFlowLogger.multiFragmentDestroy(
            mCameraInfo?.srcId,
        )
        // Unregister only when registered, since this fragment may never have subscribed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        NetworkManager.removeListener(networkListener)
        controller?.onDestroy()
        mCameraInfo?.let {
            PtzFavoriteManager.clearPtzInfo(it.srcId)
        }

        super.onDestroy()
        Logger2.log("MultiChannelLiveFragment", "MultiChannelLiveFragment#onDestroy- end")
    }

    override fun onLineDevice(cameraInfo: CameraInfo?, payload: Any?) {
        // Ignore events for other devices; with no mCameraInfo the let gives null, which is not
        // true, so this returns too.
        if (mCameraInfo?.let { CameraCapabilityUtils.isSameDevice(it, cameraInfo?.srcId) } != true) return
        PlayerFlowLogger.deviceOnline(
            PlayerFlowLogger.PlayerType.MULTI,
            mCameraInfo?.srcId,
        )
        getViewModel()?.lifecycleEvent?.emitBy(PlayerLifecycle.OnLine)
    }
}
