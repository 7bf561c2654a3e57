/*
 * Shows a PTZ joystick and a row of camera-control buttons: reset, preset list, optical zoom,
 * motion tracking and auto cruise. Joystick moves, zoom steps and preset navigation go to the
 * listener, and reset goes to the controller. Tracking and cruise state come from flows on the
 * activity's LivePreviewViewModel, which set each button's visibility and selected state.
 * onCreateView inflates the binding before initView wires anything, so every handler and collector
 * can use it. When the orientation is not landscape after a configuration change, the bottom
 * buttons get extra padding if they sit too close to the screen's bottom edge.
 */
package com.arcsoft.privarex.dhlive.ptzTask

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.arcsoft.closeli.utils.ex.isSupportResetPtz
import com.arcsoft.privarex.R
import com.arcsoft.closeli.database.PtzFavoriteManager
import com.arcsoft.privarex.databinding.FragLivePtzRockerBinding
import com.arcsoft.closeli.dhlive.LivePreviewViewModel
import com.arcsoft.closeli.dhlive.ptzTask.PtzController
import com.arcsoft.privarex.dhlive.common.IMultiPlayerConfig
import com.arcsoft.privarex.dhlive.common.SingleCameraConfig
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.utils.UIApiUtils
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.closeli.utils.ex.executeWithRealtimeStatus
import com.arcsoft.privarex.utils.ex.onClick
import com.arcsoft.privarex.widget.RockerView
import com.blankj.utilcode.util.ActivityUtils
import com.privarex.devicecomponents.CameraInfo
import kotlinx.coroutines.launch

/**
 * 摇杆ptz
 */
class PtzRockerFrag(
    private var mCameraInfo: CameraInfo? = null,
    private var ptzController: PtzController? = null,
    private var mListener: OnPtzPresetnerListener? = null,
) : Fragment() {
    private lateinit var viewBinding: FragLivePtzRockerBinding

    /**
     * Falls back to SingleCameraConfig.Channel720p when there is no controller or its config is
     * null; used to look up saved presets before turning on auto cruise.
     */
    private val channelConfig: IMultiPlayerConfig
        get() = ptzController?.config ?: SingleCameraConfig.Channel720p

    private fun initAutoCruise(activity: ComponentActivity) {
        // The view model is scoped to the activity, so this fragment reads the same instance as
        // any other code asking that activity for it.
        val vm by activity.viewModels<LivePreviewViewModel>()
        val isPrivateShare = mCameraInfo?.isPrivateShare() == true
        // Collection is tied to the view lifecycle; the button shows only when cruise is supported
        // and the camera is not privately shared.
        vm.supportAutoCruise.collect(viewLifecycleOwner.lifecycleScope) {
            viewBinding.btnAutoCruise.isVisible = !isPrivateShare && it
        }
        vm.autoCruiseSwitch.collect(viewLifecycleOwner.lifecycleScope) {
            viewBinding.btnAutoCruise.isSelected = it
        }
        viewBinding.btnAutoCruise.onClick {
            val cameraInfo = mCameraInfo ?: return@onClick
            // Only turning cruise on needs at least two saved presets for this srcId and channel
            // config; with one preset the dialog appears and nothing is switched.
            if (!cameraInfo.isAutoCruise
                && PtzFavoriteManager.getPtzInfosBySrcId(
                    cameraInfo.srcId, channelConfig
                ).size < 2
            ) {
                UIApiUtils.createAlertBuilder(activity)
                    .setTopTitle(R.string.auto_cruise_add_ptz_hint_title)
                    .setMessage(R.string.auto_cruise_add_ptz_hint_desc)
                    .setPositiveButton(R.string.go_to_add) { di, _ ->
                        mListener?.goToPtzList()
                        di.dismiss()
                    }
                    .create().show()
                return@onClick
            }
            // Runs in the activity's scope, so the switch is not cancelled when this fragment's
            // view goes away.
            activity.lifecycleScope.launch {
                cameraInfo.executeWithRealtimeStatus(requireActivity(), true) {
                    vm.switchAutoCruise(cameraInfo)
                }
            }
        }
    }

    private fun initMotionTrack(activity: ComponentActivity) {
        val vm by activity.viewModels<LivePreviewViewModel>()
        val isPrivateShare = mCameraInfo?.isPrivateShare() == true
        vm.supportMotionTrack.collect(viewLifecycleOwner.lifecycleScope) {
            viewBinding.btnMotionTrack.isVisible = !isPrivateShare && it
        }
        vm.motionTrackSwitch.collect(viewLifecycleOwner.lifecycleScope) {
            viewBinding.btnMotionTrack.isSelected = it
        }
        viewBinding.btnMotionTrack.onClick {
            val cameraInfo = mCameraInfo ?: return@onClick
            // Unlike auto cruise, tracking is switched with no preset check.
            vm.switchMotionTrack(cameraInfo)
        }
    }

    private fun initView() {
        viewBinding.ivDhPlayerPtzRocker.setOnShakeListener(
            RockerView.DirectionMode.DIRECTION_4_ROTATE_45,
            mListener?.getOnShakeListener()
        )
        // INVISIBLE makes flowButtons.isVisible false, which also hides the preset button below,
        // so this must run first.
        if (mCameraInfo?.isPrivateShare() == true) {
            viewBinding.flowButtons.visibility = View.INVISIBLE
        }
        // With no camera info the reset button defaults to visible.
        viewBinding.btnReset.isVisible = mCameraInfo?.run { isSupportResetPtz() } ?: true
        viewBinding.btnReset.setOnClickListener {
            ptzController?.resetPTZ()
        }

        viewBinding.btnPresetPosition.isVisible =
            viewBinding.flowButtons.isVisible && mCameraInfo?.isSupportNoPTZPreset != true
        viewBinding.btnPresetPosition.setOnClickListener {
            mListener?.goToPtzList()
        }
        viewBinding.zoomPlus.isVisible = isSupportOpticalZoom()
        viewBinding.zoomPlus.setOnClickListener {
            mListener?.zoomPlus()
        }
        viewBinding.zoomSubtract.isVisible = isSupportOpticalZoom()
        viewBinding.zoomSubtract.setOnClickListener {
            mListener?.zoomSubtract()
        }

        (ActivityUtils.getActivityByContext(context) as? ComponentActivity)?.apply {
            initMotionTrack(this)
            initAutoCruise(this)
        }
    }

    fun isSupportOpticalZoom(): Boolean {
        val cameraInfo = mCameraInfo ?: return false
        return !cameraInfo.isPrivateShare && cameraInfo.isSupportOpticalZoom()
    }

    private fun updateBottomTools() {
        // Posting waits until layout has run, so the button's position and height are known; a
        // detached fragment skips the work.
        viewBinding.root.post {
            if (context == null) return@post
            // Holds the navigation bar height capped at 50 px, despite the name.
            val statusBarHeight = minOf(
                com.blankj.utilcode.util.BarUtils.getNavBarHeight(), 50
            )
            val intArr = intArrayOf(0, 0)
            viewBinding.btnPresetPosition.getLocationOnScreen(intArr)
            val btnHeight = viewBinding.btnPresetPosition.height
            // Gap from the button's top to the real screen bottom; e.g. screen 2400, top at 2300,
            // height 80 gives 20, below 50, so padding is applied.
            val bottom = SystemUtils.getDeviceRealHeight(context) - intArr[1]
            if (bottom - btnHeight >= 50) return@post
            // Replaces all existing padding: every side becomes zero except the bottom.
            viewBinding.btnPresetPosition.setPadding(0, 0, 0, statusBarHeight)
            viewBinding.btnReset.setPadding(0, 0, 0, statusBarHeight)
            viewBinding.btnAutoCruise.setPadding(0, 0, 0, statusBarHeight)
            viewBinding.btnMotionTrack.setPadding(0, 0, 0, statusBarHeight)
            viewBinding.btnPresetPosition.requestLayout()
            viewBinding.btnReset.requestLayout()
            viewBinding.btnAutoCruise.requestLayout()
            viewBinding.btnMotionTrack.requestLayout()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            updateBottomTools()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Not attached here, because the fragment manager adds the returned root to the container.
        viewBinding = FragLivePtzRockerBinding.inflate(inflater, container, false)
        initView()
        return viewBinding.root
    }
}
