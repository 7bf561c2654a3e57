/*
 * Keeps the gun-ball player's function layer (PTZ rocker, picture-focus bar, optical zoom bar,
 * capture, sound, talk, video call and add-meal buttons) in step with the hosting activity's
 * MultiChannelLiveViewModel and the camera's capabilities. initViews wires the click, touch and
 * seek listeners, then calls bindEvent, which collects the view model flows in lifecycleScope and
 * re-runs the visibility checks whenever screen mode, player status, controller bar or channel
 * changes. The state they share is picFocusWrapper, which handlePicFocusSetting sets, and
 * onShakeListener.channelName, which the channel flows set and the PTZ check reads. Call
 * handlePicFocusSetting before initAbilities, or picture focus stays hidden.
 */
package com.arcsoft.privarex.dhlive.mulichannel

import com.arcsoft.closeli.dhlive.mulichannel.MultiChannelLiveViewModel
import com.arcsoft.closeli.dhlive.mulichannel.MultiChannelPlayerController
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar

import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleCoroutineScope

import com.arcsoft.privarex.R
import com.arcsoft.privarex.databinding.LayoutGunballPlayerFunctionBinding
import com.arcsoft.privarex.dhlive.PicFocusWrapper
import com.arcsoft.closeli.dhlive.VideoTalkActivity
import com.arcsoft.privarex.dhlive.common.MultiPlayerConfig
import com.arcsoft.privarex.dhlive.common.MultiPlayerLandFlowType
import com.arcsoft.privarex.dhlive.common.PlayerOperateMenu
import com.arcsoft.privarex.dhlive.common.PlayerStatus
import com.arcsoft.privarex.dhlive.common.RealChannel3MergedCameraConfig
import com.arcsoft.privarex.dhlive.presenter.usecase.PicFocusSettingUseCase
import com.arcsoft.privarex.dhlive.ptzTask.PlayerPtzOnShakeListener
import com.arcsoft.closeli.dhlive.widget.ImageViewWithLongClick
import com.arcsoft.closeli.oneclickcall.v2.ScreenMode
import com.arcsoft.closeli.purchase.SaveSettingTask
import com.arcsoft.privarex.ui.GunballDragView
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.privarex.utils.ex.emitBy
import com.privarex.devicebase.entity.DeviceBatteryInfo
import com.arcsoft.privarex.utils.ex.onClick
import com.arcsoft.privarex.widget.RockerView
import com.arcsoft.closeli.widget.VerticalTextSeekBar
import com.privarex.constant.PtzFeatureUtils
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.v2.clsdk.common.Logger2
import com.v2.settings.bean.SettingProfile

import com.v2.clsdk.player.VideoOrientationConstants

import app.devicemodel.CameraCapabilityUtils
import app.devicemodel.isFourChannelLpcCam
import app.devicemodel.isScreenCamera
import app.devicemodel.isThreeChannelCameraVariant

class PlayerFunViewBinder(
    private val viewBinder: LayoutGunballPlayerFunctionBinding,
    private val controller: MultiChannelPlayerController,
    private val dragView: GunballDragView?,
    private val cameraInfo: CameraInfo,
    private val onShakeListener: PlayerPtzOnShakeListener,
    private val lifecycleScope: LifecycleCoroutineScope
) {

    /**
     * Used for the limit toasts and for starting VideoTalkActivity, so it must stay an Activity
     * context.
     */
    private val mContext = viewBinder.root.context
    /**
     * The animation frame found inside the duplex button's state drawable. It stays null until a
     * selected state is first seen, so a stop before that does nothing.
     */
    private var mAnimationDrawable: AnimationDrawable? = null
    /**
     * Null until handlePicFocusSetting gets a supported setting that the use case turns into a
     * wrapper. isPicFocusEnabled and resetPicFocusUI hide the focus bar while it is null.
     */
    private var picFocusWrapper: PicFocusWrapper? = null
    /**
     * Taken from the hosting ComponentActivity, so it is the same instance the activity's other
     * views use. If the context is not a ComponentActivity it is null: no flow is collected, no
     * event is emitted, and every `viewModel?.x == true` check is false.
     */
    private val viewModel: MultiChannelLiveViewModel? = (mContext as? ComponentActivity)?.run {
        viewModels<MultiChannelLiveViewModel>().value
    }

    private val picFocusSettingUseCase = PicFocusSettingUseCase()

    /**
     * Called once, at the end of initViews. Each collect starts a new collector, so a second call
     * would run every handler twice.
     */
    private fun bindEvent() {
        // Each event moves the wrapper progress by ±10 and clamps it to 0..100. For example, 95
        // with plus gives 105, which becomes 100.
        viewModel?.picFocus?.collect(lifecycleScope) { isPlus ->
            picFocusWrapper?.let { picFocusWrapper ->
                // 界面操作增量
                var newValue = picFocusWrapper.progress + if (isPlus) 10 else -10

                when {
                    newValue <= 0 -> {
                        newValue = 0
                    }

                    newValue >= 100 -> {
                        newValue = 100
                    }
                }
                picFocusWrapper.progress = newValue
                // 更新到SeekBar
                viewBinder.sbPicFocus.progress = newValue + 1
                viewModel?.scaleRationEvent?.emitBy(
                    picFocusWrapper.realScale
                )
            }
        }

        // Only non-null isSelected and isEnabled fields are applied, so an update that carries one
        // of them leaves the other state of the button as it is.
        viewModel?.operateSettingForUI?.collect(lifecycleScope) {
            when (it.menu) {
                PlayerOperateMenu.Capture -> {
                    it.isSelected?.let { selected -> viewBinder.btnCaptureHor.isSelected = selected }
                    it.isEnabled?.let { enabled -> viewBinder.btnCaptureHor.isEnabled = enabled }
                }

                PlayerOperateMenu.Sound -> {
                    it.isSelected?.let { selected -> viewBinder.btnSoundHor.isSelected = selected }
                    it.isEnabled?.let { enabled -> viewBinder.btnSoundHor.isEnabled = enabled }
                }

                PlayerOperateMenu.AudioTalkDuplex -> {
                    it.isSelected?.let { selected -> viewBinder.btnAudioTalkDuplexHor.isSelected = selected }
                    it.isEnabled?.let { enabled -> viewBinder.btnAudioTalkDuplexHor.isEnabled = enabled }
                    // While the duplex button is selected, the state drawables are scanned and the
                    // last AnimationDrawable found is kept and started. Deselecting stops
                    // whichever one was kept.
                    val btnAudioTalkHor = viewBinder.btnAudioTalkDuplexHor
                    if (btnAudioTalkHor.isSelected) {
                        // A failure in getStateDrawable or the cast is caught and logged, so the
                        // collector keeps running. mAnimationDrawable then keeps its earlier
                        // value, possibly null.
                        try {
                            for (i in 0..btnAudioTalkHor.drawableState.size) {
                                if ((btnAudioTalkHor.drawable as StateListDrawable).getStateDrawable(i) is AnimationDrawable) {
                                    mAnimationDrawable =
                                        (btnAudioTalkHor.drawable as StateListDrawable).getStateDrawable(
                                            i
                                        ) as AnimationDrawable
                                }
                            }
                        } catch (e: Exception) {
                            Logger2.log(TAG, "手机版本过低，不支持该动效")
                        }
                        mAnimationDrawable?.start()
                    } else {
                        mAnimationDrawable?.stop()
                    }
                }

                else -> {}
            }

        }

        // Only BLive triggers a refresh. It recomputes PTZ, picture focus, talk buttons and
        // add-meal, because all of them depend on isLive.
        viewModel?.playerStatusEvent?.collect(lifecycleScope) {
            when (it.first) {
                PlayerStatus.BLive -> {
                    viewBinder.layPtzHor.visibility =
                        if (isShowPtzBtn()) View.VISIBLE else View.GONE
                    resetPicFocusUI()
                    resetAudioTalkBtn()
                    updateAddMealBtnVisible()
                }

                else -> {

                }
            }
        }

        // resetPicFocusUI runs first. updatePlayFunctionLayout then moves the focus container for
        // the new orientation and recomputes every landscape visibility. updateVideoTalkBtnVisible
        // also refreshes add-meal.
        viewModel?.screenMode?.collect(lifecycleScope) {
            resetPicFocusUI()
            updatePlayFunctionLayout()
            updateVideoTalkBtnVisible()
        }

        // The `show` value is only logged. Every visibility is recomputed from
        // viewModel.isShowControllerBar and the playing state. The land item list is set before
        // resetOpticalZoomUI because isOpticalZoomEnabled reads its visibility.
        viewModel?.showControllerBarEvent?.collect(lifecycleScope) { show ->
            Logger2.log(TAG, "PlayerFunViewBinder#bindEvent- showControllerBarEvent: $show")
            viewBinder.functionLandItemList.visibility =
                if (isShowLandItems(isLand())) View.VISIBLE else View.GONE
            viewBinder.layPtzHor.visibility = if (isShowPtzBtn()) View.VISIBLE else View.GONE
            if (isLand()) {
                controller.playerBinder?.showOrHideBinocularZoom(
                    isShowBinocularZoom()
                )
            }
            resetOpticalZoomUI()
            viewBinder.clPicFocusContainer.visibility =
                if (isPicFocusEnabled()) View.VISIBLE else View.GONE
            updateVideoTalkBtnVisible()
        }

        // Applies only in landscape. Grid always hides the PTZ rocker. Single re-runs the full
        // isShowPtzBtn check.
        viewModel?.multiPlayerLandFlowType?.collect(
            lifecycleScope
        ) { multiPlayerLandFlowType ->
            if (isLand()) {
                when (multiPlayerLandFlowType) {
                    MultiPlayerLandFlowType.Single -> {
                        Logger2.log(
                            TAG,
                            "PlayerFunViewBinder#bindEvent- multiPlayerLandFlowType: Single"
                        )
                        viewBinder.layPtzHor.visibility =
                            if (isShowPtzBtn()) View.VISIBLE else View.GONE
                    }

                    MultiPlayerLandFlowType.Grid -> {
                        Logger2.log(
                            TAG,
                            "PlayerFunViewBinder#bindEvent- multiPlayerLandFlowType: Grid"
                        )
                        viewBinder.layPtzHor.visibility = View.GONE
                    }
                }
            }
        }

        // For three-channel variants, the selected channel constant becomes the stream channel the
        // rocker's shake listener steers. Any other value sets an empty name, which makes
        // isShowMultiPtzBtn false, so the PTZ rocker is hidden.
        viewModel?.realChannel3MergedPtzState?.collect(lifecycleScope) {
            Logger2.log(
                TAG,
                "PlayerFunViewBinder#bindEvent- realChannel3MergedPtzState: $it"
            )
            if (cameraInfo.isThreeChannelCameraVariant()) {
                when (it) {
                    VideoOrientationConstants.CHANNEL_720P -> {
                        // 720P channel
                        onShakeListener.channelName =
                            RealChannel3MergedCameraConfig.Channel720p.streamChannel
                    }

                    VideoOrientationConstants.CHANNEL_BALL -> {
                        // Ball camera channel
                        onShakeListener.channelName =
                            RealChannel3MergedCameraConfig.ChannelBall.streamChannel
                    }

                    VideoOrientationConstants.CHANNEL_GUN33 -> {
                        // Gun 33 channel
                        onShakeListener.channelName =
                            RealChannel3MergedCameraConfig.ChannelGun33.streamChannel
                    }

                    else -> {
                        // Default to empty channel
                        onShakeListener.channelName = ""
                    }
                }
                viewBinder.layPtzHor.visibility = if (isShowPtzBtn()) View.VISIBLE else View.GONE
            }
        }

        viewModel?.merged4To2channelPtzState?.collect(lifecycleScope) {
            Logger2.log(
                TAG, "PlayerFunViewBinder#bindEvent- merged4To2channelPtzState: $it"
            )
            if (cameraInfo.isFourChannelLpcCam()) {
                // The emitted value is used directly as an index into the device's channel config
                // list, so it must lie within that list's bounds for four-channel LPC cameras.
                val config = MultiPlayerConfig.getConfig(cameraInfo)
                val channelConfig = (config.configs)[it]
                onShakeListener.channelName = channelConfig.streamChannel
                viewBinder.layPtzHor.visibility =
                    if (isShowPtzBtn()) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Publishes the wrapper to the view model, recomputes both zoom containers, then copies the
     * wrapper progress plus one onto the bar clamped to 1..max-1. For example, progress 0 becomes 1, and
     * progress equal to max becomes max-1. This keeps the bar off both limit toasts.
     */
    private fun enablePicFocus(picFocusWrapper: PicFocusWrapper) {
        // 发送 Live 有设置到值
        viewModel?.enablePicFocusEvent?.emitBy(picFocusWrapper)
        viewBinder.clPicFocusContainer.visibility =
            if (isPicFocusEnabled()) View.VISIBLE else View.GONE
        viewBinder.clOpticalZoomContainer.visibility = if (isOpticalZoomEnabled()) {
            // 显示
            View.VISIBLE
        } else {
            View.GONE
        }
        var newValue = picFocusWrapper.progress + 1
        when {
            newValue >= viewBinder.sbPicFocus.max -> {
                newValue = viewBinder.sbPicFocus.max - 1
            }

            newValue <= 0 -> {
                newValue = 1
            }
        }
        Logger2.log(TAG, "LiveFunctionUIPresenter#setPicFocusEnable- progress=$newValue")
        viewBinder.sbPicFocus.progress = newValue
    }

    /**
     * Each drag of the user goes through the limit-toast check (a set goes through it in
     * updateSeekBarProgress). Only releasing the thumb saves the value, through updateSeekBarProgress.
     */
    private fun initOpticalZoom() {
        resetOpticalZoomUI()
        viewBinder.verticalSeekBar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                if (fromUser) handleUserSeekToLimitValue(seekBar = seekBar, value = progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                updateSeekBarProgress(seekBar.progress)
            }
        })
        viewBinder.zoomPlus.setOnClickListener { opticalZoomPlus() }
        viewBinder.zoomSubtract.setOnClickListener { opticalZoomSubtract() }
    }

    private fun isLand(): Boolean {
        return viewModel?.screenMode?.value == ScreenMode.Landscape
    }

    /**
     * Reads functionLandItemList.isVisible, so callers set that list's visibility before calling
     * this. In portrait it is always false.
     */
    private fun isOpticalZoomEnabled(): Boolean {
        return controller.playerBinder?.supportLandOpticalZoom() == true &&
                cameraInfo.isSupportOpticalZoom &&
                !cameraInfo.isPrivateShare &&
                viewBinder.functionLandItemList.isVisible &&
                isLand() && viewModel?.isLive == true
    }

    /**
     * All five conditions must hold. With no wrapper yet, the focus bar is hidden even if the
     * player supports landscape focus.
     */
    private fun isPicFocusEnabled(): Boolean =
        controller.playerBinder?.supportLandPicFocus() == true &&
                viewModel?.isLive == true && picFocusWrapper != null && viewModel?.isShowControllerBar == true && viewModel?.playingState?.value == true

    private fun isShowBinocularZoom(): Boolean {
        return viewModel?.playingState?.value == true && viewModel?.isLive == true && viewModel?.isShowControllerBar == true
    }

    /**
     * The isLand argument is passed in by the caller. Playing state and controller-bar visibility
     * are read from the view model.
     */
    private fun isShowLandItems(isLand: Boolean): Boolean {
        return isLand && viewModel?.playingState?.value == true && viewModel?.isShowControllerBar == true
    }
    // 判断是否显示多通道云台按钮
    private fun isShowMultiPtzBtn(): Boolean {
        // 检查是否为多通道设备
        val isMultiChannelDevice = cameraInfo.isThreeChannelCameraVariant() ||
                cameraInfo.isFourChannelLpcCam()

        // 如果是多通道设备，检查当前选中的通道是否支持云台
        if (isMultiChannelDevice) {
            // 获取当前通道名称
            val channelName = onShakeListener.channelName
            // For multi-channel devices the rocker shows only when the channel chosen by the
            // channel flows is non-empty and CameraCapabilityUtils accepts it for this camera.
            // Single-channel devices always pass this check.
            if (
                channelName.equals("") ||
                !CameraCapabilityUtils.supportsChannelName(
                    cameraInfo,
                    onShakeListener.channelName
                        ?: ""
                )
            ) {
                return false
            }
        }
        return true
    }


    /**
     * Every condition is ANDed. Device PTZ support comes from privPTZ == 1 for private shares, is
     * always true for fixed-PTZ devices, and otherwise comes from the ptzFeature check. For
     * example, a private share with privPTZ 0 hides the rocker even on a PTZ-capable camera.
     */
    private fun isShowPtzBtn(): Boolean {
        // 检查是否为多通道设备且通道支持云台
        val isShowMultiPtzBtn = isShowMultiPtzBtn()

        val supportLandPtz = controller.playerBinder?.supportLandPtz() == true
        // 私有分享按 privPTZ 判断，否则按设备云台能力判断
        val supportPtz = if (cameraInfo.isPrivateShare) {
            cameraInfo.privPTZ == 1
        } else if (!CameraCapabilityUtils.hasFixedPtz(cameraInfo)) {
            PtzFeatureUtils.isPtzSupported(cameraInfo.ptzFeature)
        } else {
            true
        }
        val isLand = isLand()
        val isLive = viewModel?.isLive == true
        val isShowControllerBar = viewModel?.isShowControllerBar == true
        val isPlaying = viewModel?.playingState?.value == true

        return isLand && (supportPtz && supportLandPtz) && isLive && isShowControllerBar && isPlaying && isShowMultiPtzBtn
    }

    /**
     * The duplex and hold-to-talk buttons are mutually exclusive, chosen by
     * isSupportFullDuplexTalk. Screen cameras get neither here; updateVideoTalkBtnVisible shows
     * their own talk buttons instead.
     */
    private fun resetAudioTalkBtn() {
        viewBinder.btnAudioTalkDuplexHor.visibility =
            if (cameraInfo.isSupportAudioTalk && cameraInfo.isSupportFullDuplexTalk && viewModel?.isLive == true && !cameraInfo.isScreenCamera()) View.VISIBLE else View.GONE
        viewBinder.btnAudioTalkHor.visibility =
            if (cameraInfo.isSupportAudioTalk && !cameraInfo.isSupportFullDuplexTalk && viewModel?.isLive == true && !cameraInfo.isScreenCamera()) View.VISIBLE else View.GONE
    }

    /**
     * Also puts the vertical bar back to the camera's stored zoom value, so a value whose save
     * failed returns to the saved one. Setting the progress goes through the bar's change listener
     * too.
     */
    private fun resetOpticalZoomUI() {
        viewBinder.clOpticalZoomContainer.visibility = if (isOpticalZoomEnabled()) {
            // 显示
            View.VISIBLE
        } else {
            View.GONE
        }
        viewBinder.verticalSeekBar.progress = cameraInfo.getOpticalZoomValue()
    }

    /**
     * Needs functionLandItemList visibility to be current, so it runs after the code that updates
     * that list.
     */
    private fun updateAddMealBtnVisible() {
        // 判断是否应该显示加餐按钮：
        // 1. 是 PetFeeder2 设备
        // 2. 支持手动投喂
        val isLive = viewModel?.isLive == true
        val isLand = isLand()
        val functionLandItemList = viewBinder.functionLandItemList
        val functionLandItemListVisible = functionLandItemList.isVisible

        val shouldShowAddMealBtn = (
                CameraCapabilityUtils.isPetFeeder2(cameraInfo) &&
                        CameraCapabilityUtils.supportsManualFeed(cameraInfo) &&
                        isLive &&
                        isLand &&
                        functionLandItemListVisible
                )

        // 添加日志，记录加餐按钮条件判断情况
        Logger2.log(
            TAG,
            "updateAddMealBtnVisible: shouldShow=$shouldShowAddMealBtn, " +
                    "isPetFeeder2=${CameraCapabilityUtils.isPetFeeder2(cameraInfo)}, " +
                    "showManualFeed=${CameraCapabilityUtils.supportsManualFeed(cameraInfo)}, " +
                    "isLive=${viewModel?.isLive}, " +
                    "isLand=$isLand, " +
                    "functionLandItemList.isVisible=$functionLandItemListVisible"
        )

        viewBinder.btnAddMealLand.visibility =
            if (shouldShowAddMealBtn) View.VISIBLE else View.GONE

        // When shown, the button is forced enabled, clickable and focusable, so an earlier
        // disabled state does not carry over.
        if (shouldShowAddMealBtn) {
            // 确保按钮可用并设置好状态
            viewBinder.btnAddMealLand.isEnabled = true
            viewBinder.btnAddMealLand.isClickable = true
            viewBinder.btnAddMealLand.isFocusable = true
            Logger2.log(
                TAG,
                "横屏加餐按钮已显示并启用: isEnabled=${viewBinder.btnAddMealLand.isEnabled}, isClickable=${viewBinder.btnAddMealLand.isClickable}"
            )
        }
    }

    /**
     * cameraInfo keeps the new zoom only when the callback reports failflag 0. On failure or a
     * null result the stored value stays as it was, and the next resetOpticalZoomUI puts the bar
     * back to it.
     */
    private fun updateOpticalZoom(progress: Int) {
        Logger2.log(
            TAG,
            "MultiPlayerWrapper#updateOpticalZoom- progress=$progress"
        )
        SaveSettingTask.saveSettingByPath(
            cameraInfo.srcId, cameraInfo.channelNo.toInt(),
            98, progress
        ) { type ->
            if (null != type && type.failflag == 0) {
                cameraInfo.setOpticalZoomValue(progress)
            }
        }
    }

    /**
     * Recomputes the land item list first, because the optical zoom check depends on it. It then
     * switches the focus container's constraints between the portrait and landscape placements and
     * reassigns the params so the new placement takes effect.
     */
    private fun updatePlayFunctionLayout() {
        Logger2.log(
            TAG, "updatePlayFunctionLayout isLand: ${isLand()}"
        )
        viewBinder.functionLandItemList.visibility =
            if (isShowLandItems(isLand())) View.VISIBLE else View.GONE
        if (isLand()) {
            controller.playerBinder?.showOrHideBinocularZoom(
                isShowBinocularZoom()
            )
        }
        resetOpticalZoomUI()
        (viewBinder.clPicFocusContainer.layoutParams as ConstraintLayout.LayoutParams).apply {
            topToBottom =
                if (isLand() || cameraInfo.isScreenCamera()) -1 else R.id.divideLine
            // Screen cameras in portrait get a 60 top margin in place of the divider anchor. In
            // every other case the margin is 0.
            topMargin = if (cameraInfo.isScreenCamera() && !isLand()) 60 else 0
            topToTop = if (isLand()) PARENT_ID else -1
            endToEnd = if (isLand()) -1 else PARENT_ID
            endToStart = if (isLand()) viewBinder.functionLandItemList.id else -1
        }.also {
            viewBinder.clPicFocusContainer.layoutParams = it
        }

        viewBinder.clPicFocusContainer.visibility =
            if (isPicFocusEnabled()) View.VISIBLE else View.GONE
        viewBinder.clOpticalZoomContainer.visibility =
            if (isOpticalZoomEnabled()) View.VISIBLE else View.GONE
        // PTZ is never shown in portrait, whatever the other checks say.
        if (!isLand()) {
            viewBinder.layPtzHor.visibility = View.GONE
        }
    }

    /**
     * Shared by release and the +/- buttons. It shows the value, toasts if it sits at a limit,
     * then saves it to the device.
     */
    private fun updateSeekBarProgress(progress: Int) {
        viewBinder.verticalSeekBar.progress = progress
        val seekBar = viewBinder.verticalSeekBar
        handleUserSeekToLimitValue(seekBar = seekBar, value = progress)
        updateOpticalZoom(progress)
    }

    /**
     * Screen cameras use these buttons in place of the horizontal talk buttons. Add-meal is
     * refreshed here too, so every caller gets it.
     */
    private fun updateVideoTalkBtnVisible() {
        viewBinder.screenVideoCallHor.visibility =
            if (cameraInfo.isScreenCamera() && CameraCapabilityUtils.supportsVideoCall(cameraInfo) && viewModel?.isLive == true) View.VISIBLE else View.GONE
        viewBinder.screenAudioTalkHor.visibility =
            if (cameraInfo.isScreenCamera() && cameraInfo.isSupportAudioTalk && cameraInfo.isSupportFullDuplexTalk && viewModel?.isLive == true) View.VISIBLE else View.GONE
        
        // 更新加餐按钮显示状态
        updateAddMealBtnVisible()
    }

    /**
     * The container is hidden first. A private share, a missing setting, support ≤ 0 or a null
     * use-case result returns without touching picFocusWrapper, so a wrapper set earlier stays in
     * place.
     */
    fun handlePicFocusSetting(setting: SettingProfile?) {
        viewBinder.clPicFocusContainer.visibility = View.GONE
        if (cameraInfo.isPrivateShare) {
            return
        }
        setting?.general?.picFocus?.let {
            if (it.support <= 0) {
                return
            }
            // 使用用例处理设备设置
            picFocusSettingUseCase(it)?.let { picFocusWrapper ->
                this.picFocusWrapper = picFocusWrapper
                enablePicFocus(picFocusWrapper)
            }
        }
    }

    /**
     * The lower limit is seekBar.min on API 26 and above, else 0, but a VerticalTextSeekBar always
     * uses 1. For example, a vertical bar at 1 shows the short toast, at max the long toast, and
     * values in between show nothing.
     */
    fun handleUserSeekToLimitValue(seekBar: SeekBar, value: Int) {
        val min = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            seekBar.min
        } else {
            0
        }
        val minValue = if (seekBar is VerticalTextSeekBar) {
            // 垂直进度条的最小值为1
            1
        } else {
            min
        }
        if (value <= minValue) {
            SystemUtils.showShortToast(
                mContext,
                mContext.resources?.getString(R.string.focus_change_short)
            )
        } else if (value == seekBar.max) {
            SystemUtils.showShortToast(
                mContext,
                mContext.resources?.getString(R.string.focus_change_long)
            )
        }
    }

    /**
     * Returns true only when a picture-focus wrapper is already set. Optical zoom is initialised
     * either way.
     */
    fun initAbilities(): Boolean {
        // 光学变倍数据
        initOpticalZoom()
        picFocusWrapper?.let {
            // 更新显示
            enablePicFocus(it)
            return true
        }
        return false
    }

    fun initViews() {
        // The label shows the wrapper's scale string, or nothing before a wrapper exists.
        viewBinder.sbPicFocus.progressText { new ->
            picFocusWrapper?.showScaleString ?: ""
        }
        viewBinder.sbPicFocus.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            /**
             * SeekBar 进度变化（代码可通过 progress 变量获取进度值）
             *
             * @param progress 已变更到的进度
             * @param fromUser 是否用户主动变更
             */
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                Logger2.log(TAG, "onProgressChanged- $progress, fromUser=$fromUser")
                // The bar value is converted back to wrapper progress by subtracting 1. For
                // example, bar 41 gives wrapper 40, and the new scale is emitted for display.
                picFocusWrapper?.let {
                    // 转化成实际进度
                    it.progress = progress - 1
                    it.showScaleString
                    // 通知显示当前比例
                    viewModel?.scaleRationEvent?.emitBy(it.realScale)
                }
                handleUserSeekToLimitValue(seekBar = seekBar, value = progress)
            }

            /**
             * SeekBar 开始滑动
             */
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // Sends the current time so the controller bar's auto-hide timer is cancelled
                // while the thumb is dragged.
                viewModel?.cancelHideControllerBarTime?.emitBy(
                    System.currentTimeMillis()
                )
                // 显示当前比例
                picFocusWrapper?.showScaleString
            }

            /**
             * SeekBar 滑动结束
             */
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // 通知显示控制栏同时配置计时刷新显示
                viewModel?.isShowControllerBar = true
                // 保存到设备
                picFocusWrapper?.let {
                    // 转化成实际进度
                    it.progress = seekBar.progress - 1

                    // 上面【进度】和【实际进度】不同
                    it.showScale.let { fv ->
                        //保存值
                        SaveSettingTask.saveSettingByPath(
                            cameraInfo.srcId, cameraInfo.channelNo.toInt(),
                            111, fv
                        ) {
                            Logger2.log(TAG, "LiveModelAdapter#onResponse- $it")
                            // The saved value is showScale, not the bar progress.
                            // cameraInfo.picFocus is updated and persisted through DeviceManager
                            // only when the response reports failflag 0.
                            if ((null != it) && (it.failflag == 0)) {
                                cameraInfo.picFocus = fv
                                DeviceManager.getInstance()
                                    .saveCameraInfo(cameraInfo)
                            }
                        }
                    }
                }
            }
        })
        //判断调整
        (viewBinder.clPicFocusContainer.layoutParams as ConstraintLayout.LayoutParams).apply {
            // Sets the same starting placement as the portrait branch of updatePlayFunctionLayout.
            topMargin = if (cameraInfo.isScreenCamera()) 60 else 0
            topToBottom =
                if (cameraInfo.isScreenCamera()) -1 else viewBinder.divideLine.id
        }.also {
            viewBinder.clPicFocusContainer.layoutParams = it
        }
        viewBinder.btnCaptureHor.setOnClickListener {
            viewModel?.operateSetting?.emitBy(PlayerOperateMenu.Capture to true)
        }
        viewBinder.btnSoundHor.setOnClickListener {
            viewModel?.operateSetting?.emitBy(PlayerOperateMenu.Sound to true)
        }
        // Hold to talk: a long press emits AudioTalk true, and the end of the long press emits
        // false.
        viewBinder.btnAudioTalkHor.setOnLongClickListener(object :
            ImageViewWithLongClick.OnLongClickListenerEx {
            override fun onLongClick(v: View?): Boolean {
                viewModel?.operateSetting?.emitBy(PlayerOperateMenu.AudioTalk to true)
                return false
            }

            override fun onLongClickEnd(v: View?) {
                viewModel?.operateSetting?.emitBy(PlayerOperateMenu.AudioTalk to false)
            }
        })
        // Sends the button's current selection. In this class only operateSettingForUI changes
        // that selection, so the state before the tap is what gets sent.
        viewBinder.btnAudioTalkDuplexHor.setOnClickListener {
            viewModel?.operateSetting?.emitBy(
                PlayerOperateMenu.AudioTalkDuplex to viewBinder.btnAudioTalkDuplexHor.isSelected
            )
        }
        resetAudioTalkBtn()
        viewBinder.screenAudioTalkHor.onClick {
            VideoTalkActivity.startAudioTalk(mContext, cameraInfo)
        }
        viewBinder.screenVideoCallHor.onClick {
            VideoTalkActivity.startVideoTalk(mContext, cameraInfo)
        }
        // 加餐按钮点击事件（横屏），通过 OnTouchListener 在 ACTION_UP 时触发
        viewBinder.btnAddMealLand.setOnTouchListener { _, event ->
            Logger2.log(TAG, "横屏加餐按钮触摸事件: action=${event.action}")
            // Only ACTION_UP emits the add-meal event and consumes it. Every other action returns
            // false, so the view's default touch handling still runs.
            if (event.action == MotionEvent.ACTION_UP) {
                Logger2.log(TAG, "横屏加餐按钮ACTION_UP，触发加餐事件")
                viewModel?.addMealClickEvent?.emitBy(Unit)
                true
            } else {
                false
            }
        }
        // 明确设置按钮可以接收事件
        viewBinder.btnAddMealLand.isClickable = true
        viewBinder.btnAddMealLand.isFocusable = true
        // Also refreshes add-meal, because updateVideoTalkBtnVisible calls
        // updateAddMealBtnVisible.
        updateVideoTalkBtnVisible()
        viewBinder.layPtzHor.visibility =
            if (isShowPtzBtn()) View.VISIBLE else View.GONE
        // The rocker steers whichever channel name the channel flows last wrote into
        // onShakeListener.
        viewBinder.ptzRocker.setOnShakeListener(
            RockerView.DirectionMode.DIRECTION_4_ROTATE_45,
            onShakeListener
        )

        // Collection starts last, after the listeners and the initial layout are in place.
        bindEvent()
    }

    fun onPlayerChanged() {
        resetAudioTalkBtn()
        updateAddMealBtnVisible()
        // 控制工具栏
        viewBinder.layPtzHor.visibility =
            if (isShowPtzBtn()) View.VISIBLE else View.GONE
        viewBinder.clPicFocusContainer.visibility =
            if (isPicFocusEnabled()) View.VISIBLE else View.GONE
        viewBinder.clOpticalZoomContainer.visibility =
            if (isOpticalZoomEnabled()) View.VISIBLE else View.GONE
    }

    /**
     * Steps up by 10, capped at 100. For example, 95 becomes 100. The value is then saved through
     * updateSeekBarProgress.
     */
    fun opticalZoomPlus() {
        var newProgress = viewBinder.verticalSeekBar.progress + 10
        if (newProgress > 100) {
            newProgress = 100
        }
        updateSeekBarProgress(newProgress)
    }

    /**
     * Steps down by 10, floored at 1, the vertical bar's lower limit. For example, 5 becomes 1.
     */
    fun opticalZoomSubtract() {
        var newProgress = viewBinder.verticalSeekBar.progress - 10
        if (newProgress < 1) {
            newProgress = 1
        }
        updateSeekBarProgress(newProgress)
    }

    /**
     * In landscape the bar shows only when dragView is present and the gun view is not the big
     * one. A null dragView falls to the hide branch, because null == false is false. The landscape
     * path emits the wrapper, then enablePicFocus emits it again.
     */
    fun resetPicFocusUI() {
        picFocusWrapper?.let {
            if (isLand()) {
                if (dragView?.isGunInBig == false) {
                    viewModel?.enablePicFocusEvent?.emitBy(it)
                    enablePicFocus(it)
                } else {
                    viewBinder.clPicFocusContainer.visibility = View.GONE
                }
            } else {
                enablePicFocus(it)
            }
        } ?: run {
            viewBinder.clPicFocusContainer.visibility = View.GONE
        }
    }

    /**
     * 同步加餐按钮状态
     */
    fun syncAddMealButtonState(isAdding: Boolean) {
        // 确保按钮始终可用
        viewBinder.btnAddMealLand.isSelected = isAdding
        viewBinder.btnAddMealLand.isEnabled = true
    }

    /**
     * Shows a battery state that the device told (DeviceBatteryInfo.state; null: none told) on the
     * live view's battery views, with the camera's level.
     */
    fun updateBatteryState(state: Int?) {
        state ?: return
        viewModel?.deviceBatteryInfo?.emitBy(
            DeviceBatteryInfo(cameraInfo.srcId, state, cameraInfo.batteryPercent, System.currentTimeMillis())
        )
    }


    companion object {
        const val TAG = "PlayerFunViewBinder"
    }
}
