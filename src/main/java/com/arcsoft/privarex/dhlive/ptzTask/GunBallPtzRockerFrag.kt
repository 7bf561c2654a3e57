/*
 * Shows a PTZ joystick and a row of camera control buttons, and turns touches on them into PTZ
 * commands or requests to the shared MultiChannelLiveViewModel. The constructor stores the camera
 * info, player controller and PTZ controller. onCreateView inflates the binding, initView wires
 * the rocker and buttons, and bindData ties the reset button's enabled state to playback. For
 * cameras with several channels, mCurrentChannelIndex selects a stream channel name from the
 * filtered player configs, and the update* methods re-read each button's visibility, selection and
 * click action for that channel. initMultiChannelView runs after initAutoCruise and sets the
 * auto-cruise button's state and onClick handler again for the current channel.
 */
package com.arcsoft.privarex.dhlive.ptzTask

import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.arcsoft.privarex.R
import com.arcsoft.closeli.database.PtzFavoriteManager
import com.arcsoft.closeli.dhlive.ptzTask.PtzController
import com.arcsoft.privarex.databinding.FragGunballPtzRockerBinding
import com.arcsoft.privarex.dhlive.common.IMultiPlayerConfig
import com.arcsoft.privarex.dhlive.common.MultiPlayerConfig
import com.arcsoft.privarex.dhlive.common.SingleCameraConfig
import com.arcsoft.closeli.dhlive.mulichannel.MultiChannelLiveViewModel
import com.arcsoft.closeli.dhlive.widget.ChannelBottomDialog
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.utils.UIApiUtils
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.privarex.utils.ex.emitBy
import com.arcsoft.closeli.utils.ex.executeWithRealtimeStatus
import com.arcsoft.privarex.utils.ex.onClick
import com.arcsoft.privarex.widget.RockerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.model.CLXDeviceSession
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.player.CLXPlayerController

import app.devicemodel.CameraCapabilityUtils
import app.devicemodel.isFourChannelLpcCam
import app.devicemodel.isThreeChannelCameraVariant

import kotlinx.coroutines.launch

import com.v3.clsdk.model.PtzDirection

class GunBallPtzRockerFrag: Fragment {
    //设备信息
    private var mCameraInfo: CameraInfo? = null
    /**
     * Built from the camera info in the three-argument constructor; stays null when the
     * no-argument constructor is used.
     */
    var mDeviceSession : CLXDeviceSession? = null
    private var playerController: CLXPlayerController? = null
    private var ptzController: PtzController? = null

    /**
     * Scoped to the host activity, so this fragment shares one instance with the activity and its
     * other fragments. Because it is lazy, the first access must come after the fragment is
     * attached.
     */
    private val viewModel by lazy { requireActivity().viewModels<MultiChannelLiveViewModel>().value }

    private lateinit var viewBinding: FragGunballPtzRockerBinding

    /**
     * Created in initView only when camera info exists; its channelName is rewritten whenever the
     * user picks a channel.
     */
    internal var onShakeListener: PlayerPtzOnShakeListener? = null
    /**
     * Index into mMultiPlayerConfigs, and so into the list shown by the channel dialog. It must
     * stay inside that filtered list, because getCurrentChannelName reads it with get. The title
     * shows it one-based.
     */
    internal var mCurrentChannelIndex = 0
    /**
     * Remembers the view lifecycle owner that already has a collector on
     * autoCruiseSwitchWithChannel, so calling updateAutoCruise again for the same view does not
     * start duplicate collectors.
     */
    private var autoCruiseChannelCollectOwner: LifecycleOwner? = null

    constructor() : super()
    constructor(
        cameraInfo: CameraInfo?,
        player: CLXPlayerController?,
        controller: PtzController?
    ) : super() {
        mCameraInfo = cameraInfo
        mDeviceSession = CLXDeviceSession(mCameraInfo)
        playerController = player
        ptzController = controller
    }

    /**
     * The reset button is enabled only while playingState is true. This collection uses the
     * fragment's lifecycleScope, not the view's.
     */
    private fun bindData() {
        viewModel.playingState.collect(lifecycleScope) {
            viewBinding.btnReset.isEnabled = it
        }
    }

    /**
     * Falls back to SingleCameraConfig.Channel720p when there is no controller or it has no
     * config. Preset lookups then use that config.
     */
    private fun getChannelConfig(): IMultiPlayerConfig {
        val channelconfig = ptzController?.config ?: SingleCameraConfig.Channel720p
        return channelconfig
    }
    
    /**
     * Keeps config order, so a position returned by the channel dialog matches
     * mCurrentChannelIndex.
     */
    private fun getChannelNameList() = mMultiPlayerConfigs?.map { it.streamChannel }?.toList()

    /**
     * With configs [a, b] and index 1, this returns b.streamChannel. Without camera info it
     * returns "720".
     */
    internal fun getCurrentChannelName() = mMultiPlayerConfigs?.get(mCurrentChannelIndex)?.streamChannel  ?: "720"

    /**
     * Recomputed on every access: it fetches all configs for the camera and keeps only the
     * channels the camera reports as supported. It is null without camera info.
     */
    private val mMultiPlayerConfigs: List<IMultiPlayerConfig>?
        get() = mCameraInfo?.let {
            MultiPlayerConfig.getConfig(it).configs.filter {
                CameraCapabilityUtils.supportsChannelName(
                    mCameraInfo,
                    it.streamChannel
                )
            }
        }

    /**
     * Shows the button only for non-shared cameras that support auto cruise. A tap that would turn
     * cruise on is refused with a toast while linkage is enabled. It is also refused with a dialog
     * when fewer than two presets are saved.
     */
    private fun initAutoCruise(activity: ComponentActivity) {
        val fromShare = mCameraInfo?.isPrivateShare == true
        viewModel.supportAutoCruise.collect(viewLifecycleOwner.lifecycleScope) {
            viewBinding.btnAutoCruise.isVisible = !fromShare && it
        }
        viewModel.autoCruiseSwitch.collect(viewLifecycleOwner.lifecycleScope) {
            viewBinding.btnAutoCruise.isSelected = it
        }
        viewBinding.btnAutoCruise.onClick {
            mCameraInfo?.let { info ->
                if (!info.isAutoCruise && CameraCapabilityUtils.isLinkageEnabled(info)) {
                    ToastUtils.showShort(R.string.toast_please_turn_off_linkage_first)
                    // Leaving the let block ends the whole click handler, just like return@onClick
                    // below.
                    return@let
                }
                //当前没有足够多的点，则引导用户添加巡航点
                if (!info.isAutoCruise) {
                    val ptzInfos = PtzFavoriteManager.getPtzInfosBySrcId(info.srcId, getChannelConfig())
                    // For example, one saved preset gives 1 < 2, so the dialog offers to open the
                    // preset list and the switch is not sent.
                    if (ptzInfos.size < 2) {
                        UIApiUtils.createAlertBuilder(activity)
                            .setTopTitle(R.string.auto_cruise_add_ptz_hint_title)
                            .setMessage(R.string.auto_cruise_add_ptz_hint_desc)
                            .setPositiveButton(R.string.go_to_add, DialogInterface.OnClickListener { di, _ ->
                                viewModel.goToPtzList.emitBy("")
                                di.dismiss()
                            })
                            .create()
                            .show()
                        return@onClick
                    }
                }

                // Runs in the activity's scope, so the switch is tied to the activity's lifecycle
                // rather than this fragment's view. executeWithRealtimeStatus wraps the view model
                // call.
                activity.lifecycleScope.launch {
                    info.executeWithRealtimeStatus(requireActivity(), true) {
                        viewModel.switchAutoCruise(info)
                    }
                }

            }
        }
    }

    /**
     * Visible only for non-shared cameras that support motion tracking. A tap toggles it with no
     * preconditions, and the selected state follows motionTrackSwitch.
     */
    private fun initMotionTrack(activity: ComponentActivity) {
        val fromShare = mCameraInfo?.isPrivateShare == true
        viewModel.supportMotionTrack.collect(viewLifecycleOwner.lifecycleScope) {
            viewBinding.btnMotionTrack.isVisible = !fromShare && it
        }
        viewModel.motionTrackSwitch.collect(viewLifecycleOwner.lifecycleScope) {
            viewBinding.btnMotionTrack.isSelected = it
        }
        viewBinding.btnMotionTrack.onClick {
            mCameraInfo?.let { info ->
                viewModel.switchMotionTrack(info)
            }
        }
    }

    private fun initMultiChannelView(activity: ComponentActivity) {
        // Continues only for three-channel variants or four-channel LPC cameras that report at
        // least one channel.
        if ((mCameraInfo.isThreeChannelCameraVariant || mCameraInfo.isFourChannelLpcCam).not() ||
            CameraCapabilityUtils.getChannelCount(mCameraInfo) == 0) return
        viewBinding.tvChannelName.apply {
            val isShow = CameraCapabilityUtils.isChannelNameVisible(mCameraInfo)
            isVisible = isShow
            // Index 0 is shown as "1" in the nvr_channel_title format.
            text = String.format(getString(R.string.nvr_channel_title),(mCurrentChannelIndex + 1).toString())
        }
        // Pushes the initial channel to the joystick listener and refreshes the per-channel
        // buttons before any user choice.
        onShakeListener?.channelName = getCurrentChannelName()
        updatePTZReset()
        updatePTZPreset()
        updateAutoCruise(activity)
        // The dialog callback sets mCurrentChannelIndex first, because each update* call below
        // reads the channel through getCurrentChannelName.
        viewBinding.tvChannelName.setOnClickListener {
            context?.let { ctx ->
                ChannelBottomDialog(
                    ctx,
                    mCurrentChannelIndex,
                    getChannelNameList()
                ) { channel, position ->
                    mCurrentChannelIndex = position
                    val v = channel
                    viewBinding.tvChannelName.text = String.format(getString(R.string.nvr_channel_title),(mCurrentChannelIndex + 1).toString())
                    onShakeListener?.channelName = v
                    updatePTZReset()
                    updatePTZPreset()
                    updateAutoCruise(activity)
                    viewModel.channelName = channel

                }
            }?.show()
        }

    }

    private fun initView() {
        mCameraInfo?.let {
            // Without camera info the rocker gets a null listener, so joystick moves send nothing.
            onShakeListener = PlayerPtzOnShakeListener(ptzController)
        }
        viewBinding.ivDhPlayerPtzRocker.setOnShakeListener(
            RockerView.DirectionMode.DIRECTION_4_ROTATE_45,
            onShakeListener
        )
        // Invisible rather than gone keeps the layout space. It also makes flowButtons.isVisible
        // false for the preset check below, so this step must run first.
        if (mCameraInfo?.isPrivateShare == true) {
            viewBinding.flowButtons.isInvisible = true
        }

        // Defaults to visible when camera info is missing. For multi-channel cameras,
        // updatePTZReset later replaces both visibility and click action.
        viewBinding.btnReset.isVisible = mCameraInfo?.let {
                    CameraCapabilityUtils.isResetSupported(it)
                } ?: true
        viewBinding.btnReset.setOnClickListener {
            Logger2.log(TAG, "resetPTZ")
            // Sends the reset without a channel name, unlike updatePTZReset.
            ptzController?.sendPtzRequest(PtzDirection.CLXPTZTypeResetPosition, -1, null)
        }

        // For a private share, flowButtons is invisible, so this evaluates to false and the preset
        // button is hidden.
        viewBinding.btnPresetPosition.isVisible =
            viewBinding.flowButtons.isVisible && (mCameraInfo?.isSupportNoPTZPreset != true)
        viewBinding.btnPresetPosition.setOnClickListener {
            viewModel.goToPtzList.emitBy("")
        }

        // The zoom buttons start hidden but keep handlers: true asks to zoom in and false to zoom
        // out. Picture focus is used when supported, otherwise optical zoom.
        viewBinding.zoomPlus.isGone = true
        viewBinding.zoomPlus.setOnClickListener {
            if (isSupportPicFocus())
                viewModel.picFocus.emitBy(true)
            else viewModel.opticalZoom.emitBy(true)
        }
        viewBinding.zoomSubtract.isGone = true
        viewBinding.zoomSubtract.setOnClickListener {
            if (isSupportPicFocus())
                viewModel.picFocus.emitBy(false)
            else viewModel.opticalZoom.emitBy(false)
        }

        // When the context does not resolve to a ComponentActivity, motion track, auto cruise and
        // channel setup are all skipped.
        val activity = ActivityUtils.getActivityByContext(context) as? ComponentActivity
        if (activity != null) {
            initMotionTrack(activity)
            initAutoCruise(activity)
            initMultiChannelView(activity)
        }
        updateBottomTools()
    }

    private fun isSupportOpticalZoom() = mCameraInfo?.isPrivateShare == false && mCameraInfo?.isSupportOpticalZoom == true
    /**
     * Comparing with == false makes this false when camera info is null.
     */
    private fun isSupportPicFocus() = mCameraInfo?.isPrivateShare == false &&  mCameraInfo?.isSupportPicFocus == true

    /**
     * Per-channel version of initAutoCruise. Visibility and selection come from the camera's
     * capabilities for the current channel name. It also asks the view model to refresh that
     * channel's cruise state. A tap checks only the preset count (no linkage check) and switches
     * cruise for this index and name.
     */
    internal fun updateAutoCruise(activity: ComponentActivity) {
        val fromShare = mCameraInfo?.isPrivateShare == true
        viewBinding.btnAutoCruise.apply {
            isVisible = !fromShare && (mCameraInfo?.let { CameraCapabilityUtils.supportPtzOnStreamChannel(it, getCurrentChannelName()) } ?: false)
            isSelected =  mCameraInfo?.let { CameraCapabilityUtils.isAutoCruiseChannelOn(it, getCurrentChannelName()) } ?: false
        }
        Logger2.log(TAG, "updateAutoCruise channelName = ${getCurrentChannelName()} " +
                "isVisible = ${viewBinding.btnAutoCruise.isVisible} " +
                "isSelected = ${viewBinding.btnAutoCruise.isSelected} ")
        // Reference comparison: a recreated view has a new owner, so collection restarts for it
        // exactly once.
        if (autoCruiseChannelCollectOwner !== viewLifecycleOwner) {
            autoCruiseChannelCollectOwner = viewLifecycleOwner
            viewModel.autoCruiseSwitchWithChannel.collect(viewLifecycleOwner.lifecycleScope) {
                viewBinding.btnAutoCruise.isSelected = it
            }
        }
        mCameraInfo?.let {
            viewModel.handleAutoCruiseWithChannel(it, getCurrentChannelName())
        }
        viewBinding.btnAutoCruise.onClick {
            mCameraInfo?.let { info ->
                //当前没有足够多的点，则引导用户添加巡航点
                if (!CameraCapabilityUtils.isAutoCruiseChannelOn(info, getCurrentChannelName())) {
                    val ptzInfos = PtzFavoriteManager.getPtzInfosBySrcId(info.srcId, getChannelConfig())
                    if (ptzInfos.size < 2) {
                        activity.let { ctx ->
                            UIApiUtils.createAlertBuilder(ctx)
                                .setTopTitle(R.string.auto_cruise_add_ptz_hint_title)
                                .setMessage(R.string.auto_cruise_add_ptz_hint_desc)
                                .setPositiveButton(R.string.go_to_add, DialogInterface.OnClickListener { di, _ ->
                                    viewModel.goToPtzList.emitBy("")
                                    di.dismiss()
                                })
                                .create()
                                .show()
                        }
                        return@onClick
                    }
                }

                activity.lifecycleScope.launch {
                    info.executeWithRealtimeStatus(requireActivity(), true) {
                        viewModel.switchAutoCruiseWithChannel(info, mCurrentChannelIndex, getCurrentChannelName())
                    }
                }

            }
        }
    }

    private fun updateBottomTools() {
        // Posted so it runs after layout, when the button's screen position and height are known.
        viewBinding.root.post {
            //计算剩余可用空间是否小于50
            val navHeight = Math.min(com.blankj.utilcode.util.BarUtils.getNavBarHeight(), 50)
            // The second element of the location array is the button's top y coordinate on screen.
            val (_, btnBottom) = IntArray(2).apply {
                viewBinding.btnPresetPosition.getLocationOnScreen(this)
            }
            val remainHeight = SystemUtils.getDeviceRealHeight(context) - btnBottom
            // For example, screen height 2400, top 2300 and height 80 give 100 - 80 = 20 < 50, so
            // bottom padding is added. The padding replaces any other padding and is never removed
            // later.
            val needNotFull = remainHeight - viewBinding.btnPresetPosition.height < 50
            if (needNotFull) {
                viewBinding.btnPresetPosition.setPadding(0, 0, 0, navHeight)
                viewBinding.btnReset.setPadding(0, 0, 0, navHeight)
                viewBinding.btnAutoCruise.setPadding(0, 0, 0, navHeight)
                viewBinding.btnMotionTrack.setPadding(0, 0, 0, navHeight)
                viewBinding.btnPresetPosition.requestLayout()
                viewBinding.btnReset.requestLayout()
                viewBinding.btnAutoCruise.requestLayout()
                viewBinding.btnMotionTrack.requestLayout()
            }
        }
    }

    /**
     * Visible when the camera supports presets on the current channel, or when camera info is
     * missing. A tap opens the preset list for this channel name instead of the empty name that
     * initView sends.
     */
    internal fun updatePTZPreset(): TextView {
        Logger2.log(TAG, "updatePTZPreset channelName = ${getCurrentChannelName() }, " +
                "isSupportPTZPreset = ${mCameraInfo?.let { CameraCapabilityUtils.isPtzPresetSupported(it, getCurrentChannelName()) } }")
        viewBinding.btnPresetPosition.apply {
            isVisible = mCameraInfo?.let { CameraCapabilityUtils.isPtzPresetSupported(it, getCurrentChannelName()) } ?: true
            setOnClickListener {
                viewModel.goToPtzList.emitBy(getCurrentChannelName())
            }
        }
        return viewBinding.btnPresetPosition

    }

    /**
     * Visible when reset is supported on the current channel, or when camera info is missing. A
     * tap sends a reset tagged with the current channel name.
     */
    internal fun updatePTZReset(): TextView {
        Logger2.log(TAG, "updateBtnReset channelName = ${getCurrentChannelName() }, " +
                "isSupportResetPTZ = ${mCameraInfo?.let { CameraCapabilityUtils.isResetSupported(it, getCurrentChannelName()) } }")
        viewBinding.btnReset.apply {
            isVisible = mCameraInfo?.let { CameraCapabilityUtils.isResetSupported(it, getCurrentChannelName()) } ?: true
            setOnClickListener {
                Logger2.log(TAG, "resetPTZ")
                ptzController?.sendPtzRequest(PtzDirection.CLXPTZTypeResetPosition, -1, null, getCurrentChannelName())
            }
        }

        return viewBinding.btnReset
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Recomputes only outside landscape. Padding added by an earlier call stays in place.
        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            updateBottomTools()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding must exist before initView and bindData, since both read it.
        viewBinding = FragGunballPtzRockerBinding.inflate(inflater, container, false)
        initView()
        bindData()
        return viewBinding.root
    }

    companion object {
        const val TAG = "GunBallPtzRockerFrag"
    }
}
