/*
 * Lays out and drives up to five video players for one multi-channel camera in a single screen,
 * and switches them between portrait and landscape arrangements. At construction, the camera's
 * config list creates one MultiPlayerWrapper per config. Each wrapper is bound by index to one of
 * the five included player layouts and one of the five landscape selector thumbnails, and gets
 * either the main or a sub-player state callback. Every layout change follows the same path: a
 * switchTo method calls beforeSwitch to size the container and order the Flow, rewrites each
 * player's ConstraintLayout params, then emits the new uiState, whose collector rebinds click and
 * double-click handling. Rotation callbacks, the view model's flow-type events and player
 * double-clicks trigger these switches, while playback, recording, volume and snapshot calls from
 * IMultiPlayerViewBinder go to every wrapper or only to the main one.
 */
package com.arcsoft.closeli.dhlive.mulichannel.player

import com.arcsoft.privarex.dhlive.mulichannel.player.IMultiPlayerViewBinder
import com.arcsoft.privarex.dhlive.mulichannel.player.SubPlayerStateCallback
import app.analytics.EventTracker
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewTreeObserver
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.R
import com.arcsoft.privarex.call.BaseCallViewModel
import com.arcsoft.closeli.databinding.LayoutDeviceListItemStatusBinding
import com.arcsoft.closeli.databinding.LayoutMultiPlayerBinding
import com.arcsoft.privarex.databinding.LayoutSinglePlayerBinding
import com.arcsoft.closeli.dhlive.LiveUtils
import com.arcsoft.privarex.dhlive.common.IMultiPlayerConfig
import com.arcsoft.privarex.dhlive.common.MultiPlayerConfig
import com.arcsoft.privarex.dhlive.common.MultiPlayerFlowType
import com.arcsoft.privarex.dhlive.common.MultiPlayerLandFlowType
import com.arcsoft.privarex.dhlive.common.MultiPlayerWrapper
import com.arcsoft.privarex.dhlive.common.PlayerFunctionUI
import com.arcsoft.privarex.dhlive.common.PlayerOperateMenu
import com.arcsoft.privarex.dhlive.common.PlayerStatus
import com.arcsoft.privarex.dhlive.delegate.PlayerStateDelegate
import com.arcsoft.closeli.dhlive.mulichannel.MultiChannelLiveViewModel
import com.arcsoft.privarex.dhlive.mulichannel.PlayerFunType
import com.arcsoft.closeli.dhlive.mulichannel.ui.MultiPlayerHorizontalScrollView
import com.arcsoft.closeli.dhlive.mulichannel.ui.MultiPlayerNestedScrollView
import com.arcsoft.closeli.dhlive.ptzTask.PtzController
import com.arcsoft.closeli.dhmain.DHThumbnailManager
import com.arcsoft.closeli.oneclickcall.v2.ScreenMode
import com.arcsoft.closeli.operation.SnapshotManager
import com.arcsoft.privarex.operation.screenshotMultiPlayer
import com.arcsoft.closeli.statistic.UmengDurationUtils
import com.arcsoft.privarex.ui.DevicePreviewImageView
import com.arcsoft.privarex.ui.GunballDragView
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.closeli.utils.OSUtil
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.coroutine.GlobalDispatchers
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.privarex.utils.ex.emitBy
import com.arcsoft.closeli.utils.ex.floor
import com.arcsoft.closeli.utils.ex.ceil
import com.arcsoft.privarex.utils.ex.onClick
import com.arcsoft.closeli.utils.ex.onDoubleClick
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ScreenUtils
import com.privarex.devicecomponents.CameraInfo
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.player.CLXPlayerController
import com.v2.clsdk.player.CLXPlayerView
import com.v2.settings.bean.SettingProfile
import app.devicemodel.CameraCapabilityUtils
import app.devicemodel.isFiveChannelCamera2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import java.util.ArrayList
import kotlin.math.max
import kotlin.math.min

/**
 * Every interface member is answered from mPlayerList, whose order matches
 * MultiPlayerConfig.getConfig(cameraInfo).configs, so a player index, a config index and a
 * selector index always mean the same channel.
 */
class MultiPlayer(
    private val viewBinding: LayoutMultiPlayerBinding,
    internal val cameraInfo: CameraInfo,
    private val lifecycleOwner: LifecycleOwner,
    private val lifecycleScope: LifecycleCoroutineScope,
    private val playerStateCallback: PlayerStateDelegate.PlayerStateCallback,
    private val ptzController: PtzController
) : IMultiPlayerViewBinder {
    companion object {
        const val TAG = "MultiPlayer"
    }

    private val context: Context = viewBinding.root.context
    /**
     * The five included player layouts in fixed order; config i is bound to entry i, so a config
     * list longer than five would fail with an index error in initPlayers.
     */
    private val mPlayerViewList: ArrayList<LayoutSinglePlayerBinding> = arrayListOf(
        viewBinding.includePlayer1,
        viewBinding.includePlayer2,
        viewBinding.includePlayer3,
        viewBinding.includePlayer4,
        viewBinding.includePlayer5
    )
    /**
     * Filled once in initPlayers and never reordered or cleared, so an index here equals the
     * config index, the selector index and the index passed to selectLandPlayer.
     */
    private val mPlayerList: ArrayList<MultiPlayerWrapper> = ArrayList()
    internal val playerList: List<MultiPlayerWrapper> get() = mPlayerList
    /**
     * Thumbnail buttons used in landscape single-player mode; only the first configs.size entries
     * are shown and referenced by flowLandPlayerSelector.
     */
    private val mPlayerSelectorList: ArrayList<DevicePreviewImageView> = arrayListOf(
        viewBinding.ivLandPlayerSelector1,
        viewBinding.ivLandPlayerSelector2,
        viewBinding.ivLandPlayerSelector3,
        viewBinding.ivLandPlayerSelector4,
        viewBinding.ivLandPlayerSelector5
    )
    /**
     * Preference group from which isMute reads the "LivePreviewMute" flag.
     */
    private val preference: EncryptPreference =
        EncryptPreference.getInstance(context, "GeneralInfo")
    /**
     * Set by selectLandPlayer and cleared by switchToSmallSingle and the three portrait switches;
     * supportLandPtz and supportLandOpticalZoom read it and fall back to the first player when it
     * is null in landscape.
     */
    private var currentLandPlayer: MultiPlayerWrapper? = null//横屏流模式，当前点击正处于选中状态的播放器
    /**
     * Becomes non-null only in switchToSmallSingle, and a later selectLandPlayer replaces it with
     * the selected player; the landscape single switches fall back to it when given no player, and
     * backToLastState uses it to reopen SmallSingle.
     */
    private var currentPortraitBigPlayer: MultiPlayerWrapper? = null//竖屏单个大播放器

    /**
     * 播放器布局状态
     */
    private enum class UIState(val isBigPlayer: Boolean, val isMultiPlayer: Boolean, val isLand: Boolean) {
        /**
         * isBigPlayer is copied to every wrapper whenever uiState changes, and isLand makes
         * beforeSwitch size the container to the long screen side; PortraitMixFlow and SmallFlow
         * carry the same flags and differ only in how their switch methods size the players.
         */
        PortraitBigFlow(true, true, false),//竖屏大流
        PortraitMixFlow(false, true, false),//竖屏混合模式
        SmallFlow(false, true, false),//小流模式
        SmallSingle(true, false, false),//小流模式大播放器
        LandBigSingle(true, false, true),//横屏大流单个
        LandFlow(false, true, true),//横屏小流模式
        LandBigSingleTemp(true, false, true);//横屏临时大流单个
    }

    /**
     * True only in landscape LandBigSingle; LandBigSingleTemp, reached by double-clicking in the
     * landscape grid, never shows the selector bar.
     */
    private val canShowFlowLandPlayerSelector: Boolean
        get() = isLand && uiState.value == UIState.LandBigSingle

    /**
     * Activity-scoped view model when the binding's context is a ComponentActivity; otherwise the
     * lazy yields null and every viewModel?. call in this class does nothing, so flow-type events,
     * the controller-bar flag and stream-change requests all stay inactive.
     */
    internal val viewModel: MultiChannelLiveViewModel? by
        ((context as? ComponentActivity)?.viewModels<MultiChannelLiveViewModel>() ?: lazy { null })

    private val deviceData = Privarex.getInstance().createDeviceData()
    /**
     * Current layout, starting as PortraitBigFlow; the switch methods emit here only after they
     * have rewritten the layout params, and the collector in bindUIStateChangeEvent then reassigns
     * isBigPlayer and the click handlers.
     */
    private val uiState = MutableStateFlow(UIState.PortraitBigFlow)
    /**
     * Each switch method that passes its early-return guard sets this to the state it is leaving;
     * onPortrait reads it so that a landscape grid entered from mix mode returns to mix mode.
     */
    private var lastUiState: UIState = uiState.value//上次的切换状态
    /**
     * Target for backToLastState when a double-click leaves SmallSingle; switchToSmallSingle
     * leaves it unchanged when entered from LandBigSingle.
     */
    private var lastUIStateBeforeSmallSingle: UIState = uiState.value//切换到SmallSingle之前的状态，用于切换回去

    init {
        // The root is at least 9/16 of the short screen side tall, e.g. a 1080 px short side gives
        // (1080 * 9 / 16f).toInt() = 607.
        val minHeight = (getRealScreenWidth() * 9 / 16f).toInt()
        viewBinding.root.minimumHeight = minHeight
        // Players are created first because the listeners in initTouch and the collectors in
        // bindEvent iterate mPlayerList.
        initPlayers()
        initTouch()
        bindEvent()
    }

    /**
     * 通知主播放器状态视图当前选中的序号
     */
    private fun resetMainPlayerStatusView(selectedIndex: Int) {
        // The switch methods reset this to 0, and selectLandPlayer passes the chosen player's
        // index.
        viewModel?.mainStatusViewFlow?.emitBy(selectedIndex)
    }

    private val isMute: Boolean
        get() = preference.getBoolean("LivePreviewMute", true)

    private fun setLastUIStateBeforeSmallSingle(uiState: UIState) {
        lastUIStateBeforeSmallSingle = uiState
        Logger2.debug(TAG, "MultiPlayer#lastUIStateBeforeSmallSingle- set value $uiState")
    }

    private fun initLandPlayerSelector(config: MultiPlayerConfig<out IMultiPlayerConfig>) {
        // Recomputes the bar's own visibility from the current state and controller-bar flag
        // before the individual thumbnails are shown or hidden.
        resetLandPlayerSelector()
        mPlayerSelectorList.forEachIndexed { index, devicePreviewImageView ->
            devicePreviewImageView.visibility =
                if (index < config.configs.size) View.VISIBLE else View.GONE
        }
        // Only the visible selectors are referenced by the Flow; subList(0, size) requires no more
        // than five configs.
        viewBinding.flowLandPlayerSelector.setReferencedIds(mPlayerSelectorList.subList(
            0,
            config.configs.size
        ).map { it.id }.toIntArray()
        )

        //init selectorView
        config.configs.forEachIndexed { index, iConfig ->
            val cacheThumbnail =
                DHThumbnailManager.getInstace().getBitmapFromLruCache(cameraInfo.srcId
                        + iConfig.thumbKey, cameraInfo.channelNo
                )
            // The cache key is srcId joined with the config's thumbKey plus the channel number,
            // the same key initPlayerCovers uses; a selector with no cached bitmap keeps its
            // current image and preview type.
            if (cacheThumbnail != null) {
                mPlayerSelectorList[index].previewType = iConfig.playerThumbnailType
                mPlayerSelectorList[index].setImageBitmap(cacheThumbnail)
            }
        }
        // Handlers are set on all five selectors, but selectors beyond the config count are GONE,
        // so only indices below configs.size reach selectLandPlayer.
        mPlayerSelectorList.forEachIndexed { index, devicePreviewImageView ->
            devicePreviewImageView.onClick { selectLandPlayer(index) }
        }

        // PTZ starts bound to the first config; an empty config list would throw here.
        updatePtzConfig(config.configs[0])
    }

    private fun resetLandPlayerSelector() {
        // Shown only in landscape LandBigSingle while the controller bar is showing; bindEvent
        // reruns this on every showControllerBarEvent.
        viewBinding.flowLandPlayerSelector.visibility =
            if (canShowFlowLandPlayerSelector && showControllerBar()) View.VISIBLE else View.GONE
    }

    //Player初始化逻辑
    @SuppressLint("ClickableViewAccessibility")
    private fun initPlayers() {
        // getConfig is also called again in selectLandPlayer and onLandscape, which relies on it
        // returning the same order for the same camera.
        val allConfig: MultiPlayerConfig<out IMultiPlayerConfig> =
            MultiPlayerConfig.getConfig(cameraInfo)
        allConfig.configs.forEachIndexed { index, iPlayerConfig ->
            Logger2.debug(
                TAG,
                "MultiPlayer#initPlayers- config=${iPlayerConfig.name}, index=$index, playerView=${mPlayerViewList[index].toString()}"
            )
            // The wrapper receives getters rather than values for isLand, isLive,
            // showBigWatermarkTime and showControllerBar, so it reads the current layout state
            // each time it asks.
            mPlayerList.add(
                MultiPlayerWrapper(
                    lifecycleOwner,
                    cameraInfo,
                    deviceData,
                    iPlayerConfig,
                    mPlayerViewList[index],
                    this::isLand,
                    this::isLive,
                    this::showBigWatermarkTime,
                    this::showControllerBar
                ) {
                    // The SD-card check reads the view model on each call and answers false when
                    // there is none.
                    val _viewModel = viewModel
                    _viewModel != null && _viewModel.isPlayWithSDCard(cameraInfo)
                }
            )
        }
        // Per-player wiring and optical zoom setup run after all wrappers exist, then covers and
        // the selector bar are set up.
        mPlayerList.forEach {
            initSinglePlayer(it)
            it.initOpticalZoom()
        }
        //step1:初始化封面
        initPlayerCovers()
        //step3:初始化分屏选择Bar
        initLandPlayerSelector(allConfig)//横屏流模式下使用
    }

    private fun initSinglePlayer(wrapper: MultiPlayerWrapper) {
        Logger2.debug(TAG, "MultiPlayer#initSinglePlayer- ${wrapper.config.name}")
        // Only the main config's wrapper reports to the screen-level playerStateCallback; every
        // other wrapper gets a SubPlayerStateCallback built around itself.
        if (wrapper.config.isMain) {
            wrapper.init(playerStateCallback)
        } else {
            wrapper.init(createSubPlayerStateCallback(wrapper))
        }
        // PTZ list requests from any player are forwarded to the view model with that player's
        // controller.
        wrapper.showPtzList = { controller ->
            viewModel?.directToPtzListFrag?.emitBy(controller)
        }
        // The status overlay is made clickable so it takes touches itself; bindUIStateChangeEvent
        // assigns its handlers per layout state.
        wrapper.playerViewBinding.layoutSinglePlayerDeviceStatus.root.isClickable = true
        // These collectors run in each wrapper's own lifecycleScope, so every player receives
        // zoom-ratio and picture-focus events while that scope is active.
        viewModel?.scaleRationEvent?.collect(wrapper.lifecycleScope) { ration ->
            wrapper.playerController?.setScaleRation(ration)
        }
        viewModel?.enablePicFocusEvent?.collect(wrapper.lifecycleScope) { enable ->
            wrapper.enablePicFocus(enable)
        }
    }

    /**
     * 非主播放器的状态回调
     */
    private fun createSubPlayerStateCallback(wrapper: MultiPlayerWrapper): PlayerStateDelegate.PlayerStateCallback {
        // The callback also receives this binder, which gives a sub player a way back to the
        // multi-player layout.
        return SubPlayerStateCallback(wrapper, wrapper.playerController, this, wrapper.playerView, wrapper.playerViewBinding)
    }

    override fun onSmallViewClick() {
    }

    /**
     * 横屏下点击选择器选择播放器，直接显示大窗口播放
     */
    internal fun selectLandPlayer(selectedIndex: Int) {
        // Shows one player over the full landscape area by shrinking the others rather than
        // removing them, so every player keeps its view and controller.
        Logger2.debug(TAG, "MultiPlayer#selectLandPlayer- selectedIndex:$selectedIndex")
        //1 预览页面图和bar处理
        val allConfig: MultiPlayerConfig<out IMultiPlayerConfig> =
            MultiPlayerConfig.getConfig(cameraInfo)
        if (selectedIndex <= allConfig.configs.size) {
            // Points the PTZ controller at the selected channel's config.
            updatePtzConfig(allConfig.configs[selectedIndex])
        }
        // Marks only the chosen thumbnail as selected.
        mPlayerSelectorList.forEachIndexed { index, devicePreviewImageView ->
            devicePreviewImageView.isSelected =
                index == selectedIndex
        }

        //2 播放器初始化
        mPlayerList.forEachIndexed { index, multiPlayerWrapper ->
            if (index != selectedIndex) {
                multiPlayerWrapper.playerViewBinding.root.run {
                    val lp =
                        layoutParams as ConstraintLayout.LayoutParams
                    // On devices flagged by these OSUtil checks, unselected players collapse to 0
                    // x 0; elsewhere they stay at 5 x 5 px, still laid out but practically
                    // invisible.
                    if (OSUtil.isUseFulHaiWei() || OSUtil.isOnePlus()) {
                        lp.width = 0
                        lp.height = 0
                    } else {
                        lp.width = 5
                        lp.height = 5
                    }
                    layoutParams = lp
                }
                multiPlayerWrapper.playerViewBinding.root.requestLayout()
                multiPlayerWrapper.playerViewBinding.root.invalidate()
            }
        }
        // selectedIndex must be valid for mPlayerList; the selector bar only offers indices below
        // the config count.
        val multiPlayerWrapper = mPlayerList[selectedIndex]
        multiPlayerWrapper.playerViewBinding.root.run {
            bringToFront()
            val lp =
                layoutParams as ConstraintLayout.LayoutParams
            // -1 is MATCH_PARENT for the width, the height is the short screen side, and the 16:9
            // ratio is cleared, so the player fills the landscape screen.
            lp.width = -1
            lp.height = getRealScreenWidth()
            lp.dimensionRatio = ""
            Logger2.debug(TAG, "MultiPlayer#selectLandPlayer- width:${lp.width}, height:${lp.height}")
            layoutParams = lp
        }
        multiPlayerWrapper.playerViewBinding.root.requestLayout()
        multiPlayerWrapper.playerViewBinding.root.invalidate()
        // The parent is also asked to lay out again so the Flow repositions the players after the
        // size changes.
        multiPlayerWrapper.playerViewBinding.root.parent.requestLayout()
        setCurrentLandPlayer(multiPlayerWrapper)
        // A portrait single player chosen earlier follows the landscape selection, so a later
        // return to SmallSingle shows the last selected player.
        if (currentPortraitBigPlayer != null) {
            setCurrentPortraitBigPlayer(multiPlayerWrapper)
        }

        //3 切换预览播放
        viewModel?.playFunctionEvent?.emitBy(PlayerFunType.ChangePlayer)

        //默认显示
        viewModel?.showControllerBarEvent?.emitBy(
            true,
            Dispatchers.Main.immediate
        )

        //设置当前选中的View的序号
        resetMainPlayerStatusView(selectedIndex)
    }

    private fun setCurrentLandPlayer(currentLandPlayer: MultiPlayerWrapper?) {
        // Logs stack frames 1 and 2, the caller and its caller, to show which path changed the
        // selection; subList(1, 3) needs at least three frames.
        val traceInfo = Throwable().stackTrace
        Logger2.debug(
            TAG,
            "MultiPlayer#update currentLandPlayer- ${
                traceInfo.toList().subList(1, 3).joinToString(transform = { "\n$it" })
            }"
        )
        this.currentLandPlayer = currentLandPlayer
    }

    private fun setCurrentPortraitBigPlayer(currentPortraitBigPlayer: MultiPlayerWrapper?) {
        Logger2.debug(
            TAG, "MultiPlayer#update currentPortraitBigPlayer set to ${currentPortraitBigPlayer?.config?.name}- ${
                Throwable().stackTrace.toList().subList(1, 3).joinToString(transform = { "\n$it" })
            }"
        )
        this.currentPortraitBigPlayer = currentPortraitBigPlayer
    }

    /**
     * Landscape is taken from the view model's screen mode, not the device orientation; with no
     * view model it is always false.
     */
    private val isLand: Boolean
        get() = viewModel?.screenMode?.value == ScreenMode.Landscape
    private val isLive: Boolean
        get() = viewModel?.isLive ?: false

    override fun onLandscape() {//横屏
        Logger2.debug(
            TAG,
            "MultiPlayer#onLandscape- isLive:${viewModel?.isLive}, showPlayBackStatus:${viewModel?.showPlayBackStatus}"
        )
        // The scrollbar row is hidden in landscape; listenCanScroll may show it again on the next
        // layout if the container can scroll.
        viewBinding.llScrollbar.visibility = View.GONE
        updateZoomUI(true)
        // Only the big portrait list maps to single landscape; SmallFlow, PortraitMixFlow and
        // SmallSingle all open the landscape grid.
        if (uiState.value == UIState.PortraitBigFlow) {
            switchToLandBigSingle(null)
            viewModel?.multiPlayerLandFlowType?.emitBy(MultiPlayerLandFlowType.Single)
        } else {
            switchToLandFlow()
            viewModel?.multiPlayerLandFlowType?.emitBy(MultiPlayerLandFlowType.Grid)
        }
        // After the layout change, the view model is asked to switch the playing stream to match.
        viewModel?.playFunctionEvent?.emitBy(PlayerFunType.ChangePlayer)
        viewBinding.flowLandPlayerSelector.visibility =
            if (canShowFlowLandPlayerSelector) View.VISIBLE else View.GONE
        val size = MultiPlayerConfig.getConfig(cameraInfo).configs.size
    }

    //重置所有播放器的缩放UI
    private fun updateZoomUI(isLand: Boolean) {
        // Each rotation resets optical and binocular zoom UI for every player.
        mPlayerList.forEach {
            it.playerView.bringToFront(false)
            it.resetOpticalZoomUI()
            it.resetBinocularZoomUI(2)
        }
    }

    private fun showControllerBar(): Boolean {
        // False when there is no view model, which also keeps the landscape selector hidden.
        return viewModel?.isShowControllerBar ?: false
    }

    private val showBigWatermarkTime: Boolean
        get() = isLand && (uiState.value == UIState.LandBigSingle || uiState.value == UIState.LandBigSingleTemp)

    override fun onPortrait() { //竖屏
        Logger2.debug(
            TAG,
            "MultiPlayer#onPortrait- isLive:${viewModel?.isLive}, showPlayBackStatus:${viewModel?.showPlayBackStatus}"
        )
        //延迟200ms后切换竖屏布局
        lifecycleScope.launch {
            // The switch runs 200 ms after the callback in lifecycleScope, so uiState still
            // reports the landscape state until then.
            delay(200)
            if (uiState.value == UIState.LandBigSingle) {
                switchToPortraitBigFlow()
                viewModel?.multiPlayerFlowType?.emitBy(MultiPlayerFlowType.Linear)
            } else if (uiState.value == UIState.LandFlow) {
                val type = MultiPlayerFlowType.Grid
                // Goes back to mix mode if the grid was entered from it or the device does not
                // support the grid type; otherwise goes to the two-column SmallFlow.
                if (lastUiState == UIState.PortraitMixFlow || !type.supportOnDevice(cameraInfo)) {
                    switchToMixFlow()
                    viewModel?.multiPlayerFlowType?.emitBy(MultiPlayerFlowType.Mixed)
                } else {
                    switchToSmallFlow()
                    viewModel?.multiPlayerFlowType?.emitBy(type)
                }
            } else {
                // LandBigSingleTemp, or any state that is already portrait, ends in the big
                // portrait list.
                switchToPortraitBigFlow()
            }
            updateZoomUI(false)
            viewModel?.playFunctionEvent?.emitBy(PlayerFunType.ChangePlayer)
            // By now uiState is a portrait state, so this always hides the selector bar.
            viewBinding.flowLandPlayerSelector.visibility =
                if (!canShowFlowLandPlayerSelector) View.GONE else View.VISIBLE
        }
    }

    override val guideTargetView: View? get() {
        return null
    }

    //<editor-fold desc="live">

    /**
     * 初始化播放器封面
     */
    override fun initPlayerCovers() {
        // Covers use the same thumbnail cache key as the landscape selectors.
        mPlayerList.forEach {
            val cacheThumbnail = DHThumbnailManager.getInstace().getBitmapFromLruCache(
                it.cameraInfo.srcId + it.config.thumbKey,
                it.cameraInfo.channelNo
            )
            // Reads as: online, schedule on and a cached thumbnail present; then the cached frame
            // covers the player and the spinner hides, otherwise the spinner shows with no cover.
            if (!(!it.cameraInfo.isOnline || !it.cameraInfo.isCameraScheduleOn) && cacheThumbnail != null) {
                val player = it.playerViewBinding
                player.ivFirstShowImage.setImageBitmap(cacheThumbnail)
                player.ivFirstShowImage.visibility = View.VISIBLE
                player.svgProgressBar.visibility = View.GONE
            } else {
                it.playerViewBinding.ivFirstShowImage.visibility = View.GONE
                it.playerViewBinding.svgProgressBar.visibility = View.VISIBLE
            }
        }
    }

    override fun onStartRecord() {
        Logger2.debug(TAG, "MultiPlayer#onStartRecord")
        // Every player starts recording; only a successful start on the main player disables the
        // Speed menu item for the recording.
        mPlayerList.forEach {
            // Each player registers its own finish callback, and onRecordFinish filters them.
            val started = it.startRecordSync { isSuccess ->
                onRecordFinish(it, isSuccess)
            }
            if (it.config.isMain && started) {
                viewModel?.operateSettingForUI?.emitBy(
                    PlayerFunctionUI(
                        PlayerOperateMenu.Speed,
                        null,
                        false
                    )
                )
            }
        }
    }

    //录制结束UI状态更新
    private fun onRecordFinish(playerWrapper: MultiPlayerWrapper, isSuccess: Boolean) {
        // Sub-player results are ignored, so the UI reacts only to the main player's callback.
        if (!playerWrapper.config.isMain) {
            return//这里会有多次回调
        }
        // The Speed menu item is re-enabled whether or not the recording succeeded.
        viewModel?.operateSettingForUI?.emitBy(
            PlayerFunctionUI(PlayerOperateMenu.Speed, null, true)
        )
        if (isSuccess) {
            //竖屏直接显示bitmap
            if (!isLand) {
                // Portrait builds one possibly null bitmap per player, in player order, for the
                // Record preview; landscape only shows a toast.
                val bitmapList = ArrayList<Bitmap?>()
                mPlayerList.forEach {
                    bitmapList.add(it.recordBitmap)
                }
                viewModel?.operateSettingForUI?.emitBy(
                    PlayerFunctionUI(
                        PlayerOperateMenu.Record,
                        false,
                        null,
                        bitmapList
                    )
                )
            } else {//横屏提示
                SystemUtils.showShortToast(context, R.string.live_record_success)
            }
        } else {
            SystemUtils.showShortToast(context, R.string.common_setting_failed)
        }
    }

    override fun onStopRecord() {
        Logger2.debug(TAG, "MultiPlayer#onStopRecord")
        // The refresh event is emitted before the players stop, and the Record status is cleared
        // after all of them have stopped.
        viewModel?.refreshPlayerEvent?.emitBy(true)
        mPlayerList.forEach {
            it.stopRecord()
        }
        viewModel?.playerStatusEvent?.emitBy(Pair(PlayerStatus.Record, false))
    }

    override fun startPlayLiveData() {
        mPlayerList.forEach { wrapper ->
            wrapper.startPlayLiveData()
        }
    }

    override fun startPlayTimelineData(timestamps: LongArray?, server: String) {
        Logger2.info(TAG, "startPlayTimelineData start $timestamps, $server")
        // Any audio talk session on this camera is ended before timeline playback starts.
        cameraInfo.destroyAudioTalker()
        mPlayerList.forEach { wrapper ->
            val playWithSDCard = viewModel?.isPlayWithSDCard(cameraInfo) == true
            wrapper.startPlayTimelineData(playWithSDCard, timestamps, server)
        }
        UmengDurationUtils.logTimedEvent(UmengDurationUtils.EventType.RenderTimeline)
        EventTracker.getInstance().onEvent(context, "playing_timeline")
        Logger2.info(TAG, "startPlayTimelineData end")
    }

    override fun supportLandPtz(): Boolean {
        // PTZ is never offered in the landscape grid.
        if (uiState.value == UIState.LandFlow) return false
        return when {
            // For cameras with per-stream-channel PTZ, support depends on the selected landscape
            // player's stream channel and is false with none selected; otherwise it is the
            // selected player's flag, or the first player's when none is selected in landscape.
            CameraCapabilityUtils.hasStreamChannelPtz(cameraInfo) -> {
                currentLandPlayer?.config?.streamChannel?.let {
                    CameraCapabilityUtils.supportPtzOnStreamChannel(
                        cameraInfo,
                        it
                    )
                } ?: false
            }
            else -> {
                currentLandPlayer?.config?.supportPtz
                    ?: if (isLand) mPlayerList.first().config.supportPtz else false
            }
        }
    }

    override fun supportLandOpticalZoom(): Boolean {
        // Uses the same fallback order as supportLandPtz: selected landscape player, then the
        // first player in landscape, else false.
        return currentLandPlayer?.config?.supportOpticalZoom
            ?: if (isLand) mPlayerList.first().config.supportOpticalZoom else false
    }

    override fun supportLandPicFocus(): Boolean {
        return false
    }

    private fun updatePtzConfig(config: IMultiPlayerConfig) {
        // ptzController's config decides which channel PTZ commands target; it is set at init to
        // the first config and on each landscape selection.
        ptzController.config = config
    }

    /**
     * 保存各播放器的最后一帧
     */
    override fun getLastPlayerFrame() {
        mPlayerList.forEach {
            // Each save is asynchronous, so this returns before the frames are stored.
            it.saveLastFrameAsync()
        }
    }

    override fun pausePlayer() {
        mPlayerList.forEach {
            it.pausePlayer()
        }
    }

    override fun startPlayer() {
        mPlayerList.forEach {
            it.startPlayer()
        }
    }

    override fun stopPlayer() {
        // Audio talk is kept alive when this camera is the device in an ongoing call, as recorded
        // in BaseCallViewModel.talkingDevice.
        if (BaseCallViewModel.talkingDevice != cameraInfo.srcId) {
            cameraInfo.destroyAudioTalker()
        }
        mPlayerList.forEach {
            it.stopPlayer()
        }
    }

    override fun releasePlayer() {
        mPlayerList.forEach {
            // Only the controllers are released; the wrappers stay in mPlayerList.
            it.playerController?.releasePlayer()
        }
    }

    override fun mp4MuxProxyUninit() {
        mPlayerList.forEach {
            it.uninitMp4MuxProxy()
        }
    }

    override fun screenShot() {
        Logger2.debug(TAG, "MultiPlayer#screenShot")
        // The snapshot runs in lifecycleScope, and the resulting list is emitted as the Capture
        // preview; nothing is emitted if the scope is cancelled first.
        lifecycleScope.launch {
            val bitmapList = SnapshotManager.getInstance().screenshotMultiPlayer(
                context,
                mPlayerList,
                LiveUtils.getFilePath(context)
            )
            viewModel?.operateSettingForUI?.emitBy(
                PlayerFunctionUI(PlayerOperateMenu.Capture, null, null, bitmapList)
            )
        }
    }

    override fun setPauseTime(pauseTime: Long) {
        mPlayerList.forEach {
            it.playerController?.setPauseTime(pauseTime)
        }
    }

    override fun setPlaybackSpeed(speed: Float) {
        //非1倍速或静音时关闭声音
        val mute = !(speed == 1f && !isMute)
        mPlayerList.forEach {
            it.playerController?.setPlaybackSpeed(speed)
            it.playerController?.setVolume(if (!mute && it.config.isMain) 1f else 0f)
        }
        // The Sound menu receives the mute state and whether the speed is normal.
        viewModel?.operateSettingForUI?.emitBy(
            PlayerFunctionUI(PlayerOperateMenu.Sound, mute, speed == 1f)
        )
    }

    override fun setVolume(volume: Float) {
        mPlayerList.forEach {
            // Only the main player is audible; sub players are forced to 0f whatever volume is
            // passed.
            it.playerView.playerController.setVolume(if (it.config.isMain) volume else 0f)
        }
    }

    override fun updateBitrate(bitrate: String) {
    }

    override fun updatePlayerZoomValue() {
        mPlayerList.forEach {
            it.playerView.playerController.updateZoomValue()
        }
    }

    override fun showPlayerBufferingEndView() {
        // Only the main player's spinner, cover and foreground are cleared when buffering ends.
        mPlayerList.find { it.config.isMain }?.run {
            this.playerViewBinding.svgProgressBar.visibility = View.GONE
            this.playerViewBinding.ivFirstShowImage.visibility = View.GONE
            this.playerView.setForeground(null)
        }
    }

    /**
     * 重置PlayerView缩放值的方法，固定为1f
     */
    private fun resetPlayerScale() {
        // Called by each switch that passes its guard, so zoom from the previous layout is reset
        // to 1f on every player.
        mPlayerList.forEach { it.playerController?.setScaleRation(1f) }
    }
    //</editor-fold>

    //<editor-fold desc="组件配置响应">

    /**
     * 切换布局前更新容器的边距、宽度和播放器排列顺序
     */
    private fun beforeSwitch(from: UIState, to: UIState) {
        viewBinding.clPlayerContainer.run {
            //特定设备竖屏大流时底部增加46dp
            val cbottom = if (CameraCapabilityUtils.hasStreamChannelPtz(cameraInfo) && to == UIState.PortraitBigFlow) SizeUtils.dp2px(46f) else 0
            setPadding(
                this.paddingLeft, this.paddingTop, this.paddingRight,
                cbottom
            )
            //设置竖屏播放器布局宽度等于屏幕宽度，横屏播放器布局占满屏幕
            val width =
                when {
                    // A landscape grid with more than four players uses ceil(n/2) columns of half
                    // the long side, e.g. a 2400 px long side and five players give 1200 * 3 =
                    // 3600 px, wider than the screen; other landscape states use the long side and
                    // portrait uses the short side.
                    to.isLand -> //横屏
                        if (to == UIState.LandFlow && mPlayerList.size > 4) {
                            floor(getRealScreenHeight() / 2f) * ceil(mPlayerList.size / 2f)
                        } else {
                            getRealScreenHeight()
                        }
                    else -> getRealScreenWidth()//竖屏
                }
            Logger2.debug(TAG, "MultiPlayer#beforeSwitch- update width: $width")
            // The width is written into the existing params, which are then reassigned so the view
            // lays out again.
            layoutParams = layoutParams.also { it.width = width }
        }
        //设置流播放器布局ID
        (if (to == UIState.PortraitMixFlow && cameraInfo.isFiveChannelCamera2)
            intArrayOf(
                R.id.include_player_1,
                R.id.include_player_4,
                R.id.include_player_2,
                R.id.include_player_3,
                R.id.include_player_5
            )
        else if (to == UIState.LandFlow && mPlayerList.size > 4) {
            intArrayOf(
                R.id.include_player_1,
                R.id.include_player_2,
                R.id.include_player_5,
                R.id.include_player_3,
                R.id.include_player_4
            )
        } else {
            intArrayOf(
                R.id.include_player_1,
                R.id.include_player_2,
                R.id.include_player_3,
                R.id.include_player_4,
                R.id.include_player_5
            )
        }).also {
            // Flow places players by this id array, not by view order: five-channel cameras in mix
            // mode use 1, 4, 2, 3, 5; a landscape grid with more than four players puts player 5
            // third (1, 2, 5, 3, 4); every other case uses natural order.
            viewBinding.flowPlayerList.setReferencedIds(it)
        }
    }

    //</editor-fold>

    override val dragView: GunballDragView? get() {
        return null
    }

    override val ballPlayerView: CLXPlayerView? get() {
        return null
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initTouch() {
        //注册嵌套布局的事件，用嵌套布局的触摸事件来处理
        viewBinding.svPlayerContainer.setOnTouchStateListener(object :
            MultiPlayerNestedScrollView.OnTouchStateListener {
            // Builds a fresh list on each call, so the scroll containers always receive the
            // current player views.
            override fun getPlayerViewList(): ArrayList<CLXPlayerView> {
                val list = ArrayList<CLXPlayerView>()
                mPlayerList.forEach {
                    list.add(it.playerView)
                }
                return list
            }
        }
        )

        //注册嵌套布局的事件，用嵌套布局的触摸事件来处理
        viewBinding.hsvPlayerContainer.setOnTouchStateListener(object :
            MultiPlayerHorizontalScrollView.OnTouchStateListener {
            override fun getPlayerViewList(): ArrayList<CLXPlayerView> {
                val list = ArrayList<CLXPlayerView>()
                mPlayerList.forEach {
                    list.add(it.playerView)
                }
                return list
            }
        }
        )
        // The custom scrollbar follows the vertical container only.
        viewBinding.msbScrollbar.bindScrollView(viewBinding.svPlayerContainer)
        // The hide and show buttons toggle each other and the scrollbar.
        viewBinding.ivScrollbarHide.setOnClickListener {
            viewBinding.msbScrollbar.visibility = View.GONE
            viewBinding.ivScrollbarHide.visibility = View.GONE
            viewBinding.ivScrollbarShow.visibility = View.VISIBLE
        }
        viewBinding.ivScrollbarShow.setOnClickListener {
            viewBinding.msbScrollbar.visibility = View.VISIBLE
            viewBinding.ivScrollbarHide.visibility = View.VISIBLE
            viewBinding.ivScrollbarShow.visibility = View.GONE
        }
        listenCanScroll()
    }

    private fun listenCanScroll() {
        viewBinding.fltPlayerArea.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Runs on every global layout of the player area; the scrollbar row is shown only
                // when the vertical container can scroll up or down.
                if (!viewBinding.svPlayerContainer.canScrollVertically(-1)
                    && !viewBinding.svPlayerContainer.canScrollVertically(1)
                ) {
                    viewBinding.llScrollbar.visibility = View.GONE
                } else {
                    viewBinding.llScrollbar.visibility = View.VISIBLE
                }
            }
        })
    }

    //<editor-fold desc="视频流切换">
    private fun switchToSmallSingle(player: MultiPlayerWrapper) {
        // Shows one player full width at 16:9 and shrinks the rest to 5 x 5 px; this is reached by
        // double-clicking in SmallFlow or PortraitMixFlow, or through backToLastState.
        Logger2.debug(TAG, "MultiPlayer#switchToSmallSingle")
        beforeSwitch(uiState.value, UIState.SmallSingle)
        lastUiState = uiState.value
        // Entering from LandBigSingle keeps the previously saved portrait state as the return
        // target.
        if (uiState.value != UIState.LandBigSingle) {
            setLastUIStateBeforeSmallSingle(uiState.value)
        }
        resetPlayerScale()
        //设置排版方式
        viewBinding.flowPlayerList.setWrapMode(Flow.WRAP_NONE)

        viewBinding.flowPlayerList.setHorizontalGap(0)

        viewBinding.flowPlayerList.setVerticalGap(0)

        mPlayerList.forEach { wrapper ->
            if (wrapper == player) {
                wrapper.playerViewBinding.root.run {
                    bringToFront()
                    val lp =
                        layoutParams as ConstraintLayout.LayoutParams
                    lp.width = -1
                    lp.height = 0
                    lp.dimensionRatio = "16:9"
                    layoutParams = lp
                }
            } else {
                wrapper.playerViewBinding.root.run {
                    val lp =
                        layoutParams as ConstraintLayout.LayoutParams
                    lp.width = 5
                    lp.height = 5
                    layoutParams = lp
                }
            }
        }
        uiState.emitBy(UIState.SmallSingle)
        // Clears the landscape selection and records the shown player for backToLastState and
        // later landscape entry.
        setCurrentLandPlayer(null)
        setCurrentPortraitBigPlayer(player)
        resetMainPlayerStatusView(0)
    }

    private fun backToLastState(lastState: UIState) {
        Logger2.debug(TAG, "MultiPlayer#backToLastState- lastState=$lastState")
        // LandBigSingleTemp returns to the grid it came from; SmallSingle falls into the else
        // branch and reopens a single player, the saved one or else the first.
        when (lastState) {
            UIState.PortraitBigFlow -> {
                switchToPortraitBigFlow()
            }
            UIState.SmallFlow -> {
                switchToSmallFlow()
            }
            UIState.PortraitMixFlow -> {
                switchToMixFlow()
            }
            UIState.LandBigSingle -> {
                switchToLandBigSingle(null)
            }
            UIState.LandFlow, UIState.LandBigSingleTemp -> {
                switchToLandFlow()
            }
            else -> {
                switchToSmallSingle(currentPortraitBigPlayer ?: mPlayerList.first())
            }
        }
    }

    private fun switchSingleOrMultiPlayer(player: MultiPlayerWrapper) {
        // Double-click transitions: the portrait grids open the tapped player alone, SmallSingle
        // returns to its saved state, the landscape grid opens the tapped player temporarily, and
        // the temporary view hides the controller bar and returns to the grid; the two big states
        // use single-click handlers and ignore this.
        when (uiState.value) {
            UIState.SmallFlow, UIState.PortraitMixFlow -> {
                switchToSmallSingle(player)
            }
            UIState.PortraitBigFlow, UIState.LandBigSingle -> {
                //do nothing
            }
            UIState.SmallSingle -> {
                backToLastState(lastUIStateBeforeSmallSingle)
            }
            UIState.LandFlow -> {
                switchToLandBigSingleTemp(player)
            }
            UIState.LandBigSingleTemp -> {
                viewModel?.isShowControllerBar = false
                switchToLandFlow()
            }
        }
    }


    //竖屏大流
    private fun switchToPortraitBigFlow() {
        Logger2.debug(TAG, "MultiPlayer#switchToPortraitBigFlow")
        // Linear is emitted, and beforeSwitch runs, before the guard, so padding, container width
        // and Flow order are refreshed even when this state is already active.
        viewModel?.multiPlayerFlowType?.emitBy(MultiPlayerFlowType.Linear)
        beforeSwitch(uiState.value, UIState.PortraitBigFlow)
        if (uiState.value == UIState.PortraitBigFlow) return
        lastUiState = uiState.value
        resetPlayerScale()
        //设置排版方式
        viewBinding.flowPlayerList.setWrapMode(Flow.WRAP_ALIGNED)

        // This is the only layout with a vertical gap, taken from a dimension resource.
        viewBinding.flowPlayerList.setVerticalGap(context.getResources().getDimension(R.dimen.multi_player_vertical_gap).toInt())

        viewBinding.flowPlayerList.setHorizontalGap(0)

        // Every player is full width and 16:9 by ratio, with height 0, so the aligned wrap puts
        // one player per row.
        mPlayerList.forEach { wrapper ->
            wrapper.playerViewBinding.root.run {
                bringToFront()
                val lp =
                    layoutParams as ConstraintLayout.LayoutParams
                lp.width = -1
                lp.height = 0
                lp.dimensionRatio = "16:9"
                layoutParams = lp
            }
        }
        // The state is emitted last, after all layout params are written.
        uiState.emitBy(UIState.PortraitBigFlow)
        setCurrentLandPlayer(null)
        setCurrentPortraitBigPlayer(null)
        resetMainPlayerStatusView(0)
    }

    //竖屏混合
    private fun switchToMixFlow() {
        Logger2.debug(TAG, "MultiPlayer#switchToMixFlow")
        beforeSwitch(uiState.value, UIState.PortraitMixFlow)
        lastUiState = uiState.value
        resetPlayerScale()
        // Mix mode uses a 2 dp gap in both directions and chain wrapping.
        val gap: Int = SizeUtils.dp2px(2.0f)
        viewBinding.flowPlayerList.run {
            setVerticalGap(gap)
            setHorizontalGap(gap)
            setWrapMode(Flow.WRAP_CHAIN)

        }
        val screenWidth: Int = getRealScreenWidth()
        // Two players plus one gap must fit the short side, e.g. 1080 px with a 6 px gap gives
        // (1080 - 6) / 2 - 1 = 536, and 536 * 2 + 6 = 1078, within 1080.
        val width: Int = (screenWidth - gap) / 2 - 1
        mPlayerList.forEachIndexed { index, wrapper ->
            wrapper.playerViewBinding.root.run {
                bringToFront()
                val lp =
                    layoutParams as ConstraintLayout.LayoutParams
                // By operator precedence, index 0 is always full width, the last index is full
                // width only on five-channel cameras, and all others are half width.
                lp.width =
                    if (index == 0 || index == mPlayerList.size - 1 && cameraInfo.isFiveChannelCamera2
                    ) screenWidth else width
                lp.height = 0
                lp.dimensionRatio = "16:9"
                layoutParams = lp
            }
        }
        uiState.emitBy(UIState.PortraitMixFlow)
        setCurrentLandPlayer(null)
        setCurrentPortraitBigPlayer(null)
        resetMainPlayerStatusView(0)
    }

    //竖屏小流
    private fun switchToSmallFlow() {
        Logger2.debug(TAG, "MultiPlayer#switchToSmallFlow")
        beforeSwitch(uiState.value, UIState.SmallFlow)
        lastUiState = uiState.value
        resetPlayerScale()
        //设置排版方式
        viewBinding.flowPlayerList.setWrapMode(Flow.WRAP_ALIGNED)

        viewBinding.flowPlayerList.setHorizontalGap(0)

        viewBinding.flowPlayerList.setVerticalGap(0)

        // Two columns of half the short side, e.g. 1080 px gives 540 each, with no gaps.
        val width: Int = getRealScreenWidth() / 2
        mPlayerList.forEach { wrapper ->
            wrapper.playerViewBinding.root.run {
                bringToFront()
                val lp =
                    layoutParams as ConstraintLayout.LayoutParams
                lp.width = width
                lp.height = 0
                lp.dimensionRatio = "16:9"
                layoutParams = lp
            }
        }
        uiState.emitBy(UIState.SmallFlow)
        setCurrentLandPlayer(null)
        setCurrentPortraitBigPlayer(null)
        resetMainPlayerStatusView(0)
    }

    //横屏大流单个
    private fun switchToLandBigSingle(player: MultiPlayerWrapper?) {
        // Falls back to the portrait single player; when both are null, the layout still switches
        // but no stream change or UI refresh is launched.
        val player = player ?: currentPortraitBigPlayer
        Logger2.debug(TAG, "MultiPlayer#switchToLandBigSingle")
        viewModel?.multiPlayerLandFlowType?.emitBy(MultiPlayerLandFlowType.Single)
        beforeSwitch(uiState.value, UIState.LandBigSingle)
        // The guard comes after beforeSwitch, so the container is resized even when this state is
        // already active.
        if (uiState.value == UIState.LandBigSingle) return
        lastUiState = uiState.value
        resetPlayerScale()
        // Entering single landscape forces the controller bar flag on.
        viewModel?.isShowControllerBar = true//显示p_controller_bar等控制栏
        //设置排版方式
        viewBinding.flowPlayerList.setWrapMode(Flow.WRAP_NONE)

        viewBinding.flowPlayerList.setHorizontalGap(0)

        viewBinding.flowPlayerList.setVerticalGap(0)

        // The stream switch, config UI and smart-record label are requested in a coroutine on
        // GlobalDispatchers.Main, and only when a player is known.
        lifecycleScope.launch(GlobalDispatchers.Main) {
            player?.apply {
                //切换视频流
                viewModel?.playFunctionEvent?.emitBy(PlayerFunType.ChangePlayer)
                //显示一些UI
                viewModel?.shownStartConfigValueUI()
                //显示智能录像标签
                viewModel?.shownIsSmarRecordView()
            }
        }
        // Unlike the portrait and grid switches, no player's layout params are changed here.
        uiState.emitBy(UIState.LandBigSingle)
    }

    //横屏小流转单个大屏
    private fun switchToLandBigSingleTemp(player: MultiPlayerWrapper?) {
        // Follows the same steps as switchToLandBigSingle, but leaves the controller-bar flag and
        // the landscape flow type untouched; the selector bar stays hidden because
        // canShowFlowLandPlayerSelector requires LandBigSingle.
        val player = player
            ?: currentPortraitBigPlayer
        Logger2.debug(TAG, "MultiPlayer#switchToLandBigSingleTemp")
        beforeSwitch(uiState.value, UIState.LandBigSingleTemp)
        if (uiState.value == UIState.LandBigSingleTemp) return
        lastUiState = uiState.value
        resetPlayerScale()
        //设置排版方式
        viewBinding.flowPlayerList.setWrapMode(Flow.WRAP_NONE)

        viewBinding.flowPlayerList.setHorizontalGap(0)

        viewBinding.flowPlayerList.setVerticalGap(0)

        lifecycleScope.launch(GlobalDispatchers.Main) {
            player?.apply {
                //切换视频流
                viewModel?.playFunctionEvent?.emitBy(PlayerFunType.ChangePlayer)
                //显示一些UI
                viewModel?.shownStartConfigValueUI()
                //显示智能录像标签
                viewModel?.shownIsSmarRecordView()
            }
        }
        uiState.emitBy(UIState.LandBigSingleTemp)
    }

    //横屏小流
    private fun switchToLandFlow() {
        Logger2.debug(TAG, "MultiPlayer#switchToLandFlow")
        // Grid is emitted before the guard, so repeated calls still notify the view model.
        viewModel?.multiPlayerLandFlowType?.emitBy(MultiPlayerLandFlowType.Grid)
        beforeSwitch(uiState.value, UIState.LandFlow)
        if (uiState.value == UIState.LandFlow) return
        lastUiState = uiState.value
        resetPlayerScale()
        //设置排版方式
        viewBinding.flowPlayerList.setWrapMode(Flow.WRAP_ALIGNED)

        viewBinding.flowPlayerList.setHorizontalGap(0)

        viewBinding.flowPlayerList.setVerticalGap(0)

        Logger2.debug(
            TAG,
            "MultiPlayer#switchToLandFlow- screenWidth=${getRealScreenWidth()}, screenHeight=${getRealScreenHeight()}"
        )
        // Each cell is half the long side wide and half the short side tall: on 1080 x 2400, width
        // is 540 and height 1200, so each player gets 1200 wide by 540 tall, giving two rows that
        // fill the landscape height.
        val width = floor(getRealScreenWidth() / 2f)
        val height =
            floor(getRealScreenHeight() / 2f)
        mPlayerList.forEachIndexed { index, wrapper ->
            wrapper.playerViewBinding.root.run {
                bringToFront()
                val lp =
                    layoutParams as ConstraintLayout.LayoutParams
                lp.width = height
                lp.height = width
                lp.dimensionRatio = ""
                layoutParams = lp
            }
        }
        uiState.emitBy(UIState.LandFlow)
        // The selector bar is hidden; currentLandPlayer keeps its last value, but supportLandPtz
        // returns false in this state.
        viewBinding.flowLandPlayerSelector.visibility = View.GONE
    }
    //</editor-fold>

    //<editor-fold desc="ViewBinder">

    override val multiPlayerList: List<MultiPlayerWrapper> get() {
        return mPlayerList
    }

    /**
     * Builds a new list on each access with, for each player, whether its status layout may be
     * clicked, that layout, and its config.
     */
    override val layoutDeviceListItemStatusBindings: List<Triple<Boolean, LayoutDeviceListItemStatusBinding, IMultiPlayerConfig>> get() {
        val list =
            ArrayList<Triple<Boolean, LayoutDeviceListItemStatusBinding, IMultiPlayerConfig>>()
        mPlayerList.forEach {
            list.add(
                Triple(
                    it.config.canStatusLayoutClick,
                    it.playerViewBinding.layoutSinglePlayerDeviceStatus,
                    it.config
                )
            )
        }
        return list
    }

    override val playerView: CLXPlayerView? get() {
        // The main config's player view, or null when no config is main.
        return mPlayerList.find { it.config.isMain }?.playerView
    }

    override val playersCount: Int get() {
        return mPlayerList.size
    }

    override fun handleBinocularZoomSetting(profile: SettingProfile?) {
        mPlayerList.forEach {
            it.handleBinocularZoomSetting(profile)
        }
    }

    //配置播放UI及状态
    override fun initAbilities(isPlayback: Boolean) {
        mPlayerList.forEach {
            it.initAbilities(isPlayback)
        }
    }

    override val playerController: CLXPlayerController? get() {
        return mPlayerList.find { it.config.isMain }?.let {
            it.playerView?.playerController
        }
    }

    override val playerControllers: Map<IMultiPlayerConfig, CLXPlayerController?> get() {
        // Keyed by config; if two wrappers shared a config, the later one would replace the
        // earlier.
        return mPlayerList.map { it.config to it.playerController }.toMap()
    }

    override fun getPTZPlayerController(config: PtzController?): CLXPlayerController? {
        if (config != null) {
            // With a controller given, matches on its current config's channel name; otherwise
            // picks the first PTZ-capable player; null when nothing matches.
            return mPlayerList.find { it.config.channelName == config.config.channelName }?.playerView?.playerController
        }
        return mPlayerList.find { it.config.supportPtz }?.playerView?.playerController
    }

    override fun initFunctionGroup(list: List<PlayerOperateMenu>): Boolean {
        return false
    }

    override fun offline() {
        // Going offline always hides the landscape selector bar.
        viewBinding.flowLandPlayerSelector.visibility = View.GONE
    }

    override fun online() {
        // Unlike resetLandPlayerSelector, this ignores the controller-bar flag and checks only
        // landscape LandBigSingle.
        viewBinding.flowLandPlayerSelector.visibility =
            if (canShowFlowLandPlayerSelector) View.VISIBLE else View.GONE
    }

    override fun onBottomFunctionFragVisibleChanged(visible: Boolean) {
        Logger2.debug(TAG, "MultiPlayer#onBottomFunctionFragVisibleChanged- show:$visible, isLand:$isLand")
    }

    override fun setProgressBarVisible(isVisible: Boolean) {
        mPlayerList.forEach {
            // Applies to every player, including sub players.
            it.playerViewBinding.svgProgressBar.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    override fun showOrHideBinocularZoom(isChecked: Boolean) {
        mPlayerList.forEach {
            it.showOrHideBinocularZoom(isChecked)
        }
    }

    override fun setPlayerRelease(isRelease: Boolean) {
        // Only the main player's release flag is set.
        mPlayerList.find { it.config.isMain }?.playerReleaseFlag = isRelease
    }
    //</editor-fold>

    private fun bindEvent() {
        // Optical zoom steps go to the first player whose config supports it: opticalZoomPlus when
        // the value is true, opticalZoomSubtract otherwise.
        viewModel?.opticalZoom?.collect(lifecycleScope) { zoomPlus ->
            mPlayerList.find { it.config.supportOpticalZoom }?.also {
                if (zoomPlus) {
                    it.opticalZoomPlus()
                } else {
                    it.opticalZoomSubtract()
                }
            }
        }
        // Every controller-bar change resets each player's zoom UI and recomputes the selector
        // bar's visibility.
        viewModel?.showControllerBarEvent?.collect(lifecycleScope) { _ ->
            mPlayerList.forEach {
                it.apply {
                    resetZoomUI()
                    resetLandPlayerSelector()
                }
            }
        }

        viewModel?.multiPlayerFlowType?.collect(lifecycleScope) { type ->
            Logger2.debug(TAG, "MultiPlayer#initSinglePlayer- type=$type, isLand: $isLand")
            //横屏不切换
            if (isLand) return@collect
            // Each index takes isBigPlayer from the type's list and defaults to true past its end;
            // the uiState collector also overwrites this flag on each state change.
            mPlayerList.forEachIndexed { index, wrapper ->
                wrapper.isBigPlayer = type.isBigPlayer.getOrNull(index) ?: true
            }
            when (type) {
                MultiPlayerFlowType.Linear -> {
                    switchToPortraitBigFlow()
                }
                MultiPlayerFlowType.Grid -> {
                    switchToSmallFlow()
                }
                MultiPlayerFlowType.Mixed -> {
                    switchToMixFlow()
                }
            }
        }

        viewModel?.multiPlayerLandFlowType?.collect(lifecycleScope) { type ->
            Logger2.debug(
                TAG,
                "MultiPlayer#initSinglePlayer- landType=$type, isLand: $isLand"
            )
            // Landscape flow types are applied only while in landscape.
            if (!isLand) return@collect
            when (type) {
                MultiPlayerLandFlowType.Single -> {
                    switchToLandBigSingle(null)
                }
                MultiPlayerLandFlowType.Grid -> {
                    switchToLandFlow()
                }
            }
        }
        bindUIStateChangeEvent()
    }

    private fun bindUIStateChangeEvent() {
        // A single tap flips the controller-bar flag, then makes every player match: the floating
        // tool is shown on all players if any one has it visible, and hidden on all otherwise.
        val clickToUpdateUI: (player: MultiPlayerWrapper) -> Unit = { player ->
            Logger2.debug(TAG, "MultiPlayer#initSinglePlayer- onClick ${player.config.name}")
            viewModel?.isShowControllerBar = !(viewModel?.isShowControllerBar ?: false)//显示p_controller_bar等控制栏
            Logger2.debug(
                TAG,
                "MultiPlayer#viewModel?.isShowControllerBar is - " + viewModel?.isShowControllerBar.toString()
            )
            val shouldToolFloatingView = mPlayerList.any { it.isFloatingToolVisible() }
            Logger2.debug(
                TAG,
                "MultiPlayer#isShowTool status is $shouldToolFloatingView"
            )
            mPlayerList.forEach { playerWrapper1 ->
                playerWrapper1.showOrHideFloatingTool(shouldToolFloatingView)
            }
        }
        // The double-click action hands the tapped player to switchSingleOrMultiPlayer.
        val clickToSwitchSingleOrMultiPlayer: (player: MultiPlayerWrapper) -> Unit = { player ->
            Logger2.debug(
                TAG,
                "MultiPlayer#initSinglePlayer- onDoubleClick ${player.config.name}"
            )
            switchSingleOrMultiPlayer(player)
        }
        // Runs on every state emission, pushing the state's isBigPlayer flag to every player and
        // assigning that state's click handlers.
        uiState.collect(lifecycleScope) {
            Logger2.debug(TAG, "MultiPlayer#initSinglePlayer- state=$it")
            mPlayerList.forEach { playerWrapper1 ->
                playerWrapper1.isBigPlayer = it.isBigPlayer
            }
            when (it) {
                // In the big states a single click toggles the UI, and the empty handler makes the
                // status overlay take clicks without acting on them.
                UIState.LandBigSingle, UIState.PortraitBigFlow -> {
                    mPlayerList.forEach { playerWrapper ->
                        playerWrapper.onClick {
                            clickToUpdateUI(playerWrapper)
                        }
                        playerWrapper.playerViewBinding.layoutSinglePlayerDeviceStatus.root.onClick {  }
                    }
                }
                // In grid and temporary states a single click toggles the UI and a double-click
                // switches layout; the status overlay ignores single clicks and switches layout on
                // a double-click.
                UIState.SmallSingle, UIState.PortraitMixFlow, UIState.SmallFlow, UIState.LandBigSingleTemp, UIState.LandFlow-> {
                    mPlayerList.forEach { playerWrapper ->
                        playerWrapper.onDoubleClick({
                            clickToUpdateUI(playerWrapper)
                        }, {
                            clickToSwitchSingleOrMultiPlayer(playerWrapper)
                        })
                        playerWrapper.playerViewBinding.layoutSinglePlayerDeviceStatus.root.onDoubleClick(
                            800L,
                            { },
                            {
                                clickToSwitchSingleOrMultiPlayer(playerWrapper)
                            }
                        )
                    }
                }
            }
        }
    }

    private fun getRealScreenWidth(): Int {
        Logger2.debug(TAG, "MultiPlayer#getRealScreenWidth- isLand: $isLand or ${ScreenUtils.isLandscape()}")
        // This takes the smaller of ScreenUtils.getScreenWidth() and ScreenUtils.getScreenHeight(), so swapping the two does not change the
        // result. getRealScreenHeight takes the larger one.
        return min(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
    }

    private fun getRealScreenHeight(): Int {
        Logger2.debug(TAG, "MultiPlayer#getRealScreenHeight- isLand: $isLand or ${ScreenUtils.isLandscape()}")
        return max(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
    }
}
