package com.arcsoft.closeli.dhlive.presenter

import android.animation.Animator
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Build
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.SeekBar
import androidx.lifecycle.LifecycleCoroutineScope
import com.arcsoft.closeli.adapter.RecyclerViewAdapter
import com.arcsoft.closeli.databinding.LayoutLiveFunctionGroupBinding
import com.arcsoft.privarex.device.DeviceEventDispatcher
import com.arcsoft.closeli.dhlive.LiveConfig
import com.arcsoft.closeli.dhlive.LiveMenu.LiveFunctionMenu
import com.arcsoft.closeli.dhlive.LivePreviewViewModel
import com.arcsoft.closeli.dhlive.PicFocusWrapper
import com.arcsoft.closeli.dhlive.controller.LiveFunctionType
import com.arcsoft.closeli.dhlive.controller.PlayerFunctionController
import com.arcsoft.closeli.dhlive.presenter.usecase.BinocularZoomTaskQueueUseCase
import com.arcsoft.closeli.dhlive.presenter.usecase.CreateBinocularZoomTaskUseCase
import com.arcsoft.closeli.dhlive.presenter.usecase.LowBatteryDialogUseCase
import com.arcsoft.closeli.dhlive.widget.LiveTempHumiViewBinder
import com.arcsoft.closeli.dhlive.zoom.BinocularZoomWrapper
import com.arcsoft.closeli.dhmain.viewholder.DeviceStatusCommonViewBinder
import com.arcsoft.closeli.dhmain2.ads.showAdLiveOnline
import com.arcsoft.closeli.dhmain2.main.CameraMessageHandler
import com.arcsoft.closeli.servicepackage.ServicePackageManager
import com.arcsoft.closeli.utils.ClickNotifier
import com.arcsoft.closeli.utils.DateTimerPopupHelper
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.closeli.utils.ex.findLifecycleScopeOrNull
import com.arcsoft.closeli.widget.VerticalTextSeekBar
import com.privarex.devicecomponents.CameraInfo
import com.v2.clsdk.common.Logger2
import com.v3.clsdk.model.XmppSettingsRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.max
import kotlin.math.min

class LiveFunctionUIPresenter(
    context: Context,
    private val viewModel: LivePreviewViewModel,
    cameraInfo: CameraInfo,
    controller: PlayerFunctionController,
    private val lifecycleScope: LifecycleCoroutineScope,
    private val onSimCardSwitchClick: (() -> Unit)? = null,
) : LiveConfig(context, cameraInfo, controller) {
    private val TAG = "LiveFunctionUIPresenter"

    private lateinit var viewBinding: LayoutLiveFunctionGroupBinding

    /**
     * AI、夜视、对讲、录像等数据
     */
    private var mPortraitFunctionArray: ArrayList<LiveFunctionMenu>? = null

    /**
     *  放入图表 的 view hashmap
     * <功能类型，View集合>
     */
    private var mViewGroupListMap: MutableMap<LiveFunctionType, List<View>>? = null
    private var hasShownDoorBellUpdateDialog = false // 仅仅显示一次门铃升级提示

    /**
     * 音质Se lect 位置
     */
    var mSelectIndex = 0

    /**
     * 动画
     */
    private var mAnimationDrawable: AnimationDrawable? = null

    /**
     * 动画
     */
    private var mAnimationDrawableLand: AnimationDrawable? = null

    /**
     * pop
     */
    private var mPopAudioTalk: PopupViewAudioTalk? = null

    /**
     * 返回全速pop
     */
    private var mBackSpeedPop: PopupWindow? = null

    private var mDateTimerPopupHelper: DateTimerPopupHelper? = null


    private var mCapturePresenter: LivePopCapturePresenter? = null

    /**
     * 录制动画
     */
    private var recordAnim: Animator? = null

    private var mSpeedAdapter: RecyclerViewAdapter<*, *>? = null

    private var showController = false

    /**
     * 从onPause切回来才需要刷新multiWindow
     */
    private var fromPause = false

    private var mClickNotifier: ClickNotifier? = null

    private var statusViewBinder: DeviceStatusCommonViewBinder? = null
    private var tempHumiViewBinder: LiveTempHumiViewBinder? = null
    private var picFocusWrapper: PicFocusWrapper? = null

    private fun onTemperHumidityListAdded(list: ArrayList<LiveTempHumiViewBinder.TemperHumidityNotifyType>) {
        temperHumidityNotifyList.addAll(list)
        // The cycle is started only when neither message is pending. That keeps a running cycle
        // from being doubled; items added meanwhile are taken by the next show.
        if (!mHandler.hasMessages(MSG_SHOW_TEMPER_HUMIDITY_NOTIFY) && !mHandler.hasMessages(
                MSG_HIDE_TEMPER_HUMIDITY_NOTIFY
            )
        ) {
            mHandler.sendEmptyMessage(MSG_SHOW_TEMPER_HUMIDITY_NOTIFY)
        }
    }

    private val temperHumidityNotifyList =
        ArrayList<LiveTempHumiViewBinder.TemperHumidityNotifyType>()
    private val MSG_SHOW_TEMPER_HUMIDITY_NOTIFY = 0
    private val MSG_HIDE_TEMPER_HUMIDITY_NOTIFY = 1
    /**
     * Shows queued temperature or humidity notices one at a time. Each notice stays visible for
     * 2500 ms, then hides, and the next show runs 500 ms later.
     */
    private val mHandlerCallback = Handler.Callback {
        when (it.what) {
            MSG_SHOW_TEMPER_HUMIDITY_NOTIFY -> {
                // With nothing queued, hiding reschedules a show, so a show or hide message stays
                // pending from then on.
                if (temperHumidityNotifyList.isNotEmpty()) {
                    val type = temperHumidityNotifyList.removeAt(0)
                    viewBinding.temperHumidityToast.visibility = View.VISIBLE
                    val currentTH =
                        if (type == LiveTempHumiViewBinder.TemperHumidityNotifyType.TEMPER) {
                            "${mCameraInfo.tempHumiTemper}${viewModel.getTempUnitString()}"
                        } else {
                            "${mCameraInfo.tempHumiHumidity}%"
                        }
                    viewBinding.temperHumidityToast.updateTemperHumidityNotifyType(
                        type = type,
                        currentTH = currentTH
                    )
                    mHandler.sendEmptyMessageDelayed(MSG_HIDE_TEMPER_HUMIDITY_NOTIFY, 2500)
                } else {
                    hideTemperHumidityNotify()
                }
                true
            }
            MSG_HIDE_TEMPER_HUMIDITY_NOTIFY -> {
                hideTemperHumidityNotify()
                true
            }
            else -> false
        }
    }

    private fun hideTemperHumidityNotify() {
        viewBinding.temperHumidityToast.visibility = View.GONE
        mHandler.sendEmptyMessageDelayed(MSG_SHOW_TEMPER_HUMIDITY_NOTIFY, 500)
    }

    /**
     * Must stay below mHandlerCallback: the property is read while this Handler is built, so
     * moving it above would pass an unset callback. The Handler binds to the looper of the thread
     * that constructs the presenter.
     */
    private val mHandler = Handler(mHandlerCallback)

    /**
     * 图片变大变小的监听
     */
    private val onPicFocusSeekBarChangeListener =
        object : PicFocusSeekBarChangeListener() {
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                // Only user drags apply a scale. Programmatic progress updates would otherwise
                // feed back into the player.
                if (fromUser) {
                    picFocusWrapper?.update(progress)
                    mPlayerFunctionController?.setScaleRation(progress.toFloat())
                }
            }
        }

    /**
     * 双目变倍任务处理序列
     */
    private var binocularZoomTaskQueueUseCase: BinocularZoomTaskQueueUseCase =
        BinocularZoomTaskQueueUseCase()

    /**
     * 双目变倍任务
     */
    private var createBinocularZoomTaskUseCase: CreateBinocularZoomTaskUseCase =
        CreateBinocularZoomTaskUseCase()

    private var binocularZoomWrapper: BinocularZoomWrapper? = null
    private var enableBinocularZoom = false
    private val onBinocularZoomSeekBarChangeListener =
        object : BinocularZoomSeekBarChangeListener() {
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                // 进行变倍
                if (fromUser) {
                    val wrapper = binocularZoomWrapper
                    if (wrapper != null) {
                        wrapper.update(progress)
                        addBinocularZoomTask(wrapper.videoScale, wrapper.playerScale)
                    }
                }
            }
        }
    private var showUserSeekToLimitToastJob: Job? = null

    private val lowBatteryDialogUseCase: LowBatteryDialogUseCase = LowBatteryDialogUseCase()
    private var enablePicFocus: Boolean = false

    private fun handleFinalFailed(
        wrapper: BinocularZoomWrapper,
        f1: Float?
    ) {
        // A null value leaves the wrapper and both bars unchanged. Otherwise both bars are reset
        // to the value given back on failure.
        if (f1 != null) {
            wrapper.update(f1)
            val progress = wrapper.progress
            viewBinding.sbBinocularZoom.progress = progress
            viewBinding.sbBinocularZoomLand.progress = progress
            wrapper.update(f1)
        }
    }

    private fun addBinocularZoomTask(f1: Float, f2: Float) {
        val binocularZoomWrapper = binocularZoomWrapper
        val binocularCameraChangeEvent = mPlayerFunctionController?.binocularCameraChangeEvent
        // Without a wrapper or a change event the zoom request is dropped.
        if (binocularZoomWrapper != null && binocularCameraChangeEvent != null) {
            val progressChangeListener: (value: Float) -> Unit = {

            }
            val finishChangeListener: () -> Unit = {
            }

            val binocularZoomTask = createBinocularZoomTaskUseCase.invoke(
                binocularZoomObj = binocularZoomWrapper.data,
                imageScale = f1,
                playerScale = f2,
                cameraInfo = mCameraInfo,
                channelNo = mCameraInfo.channelNo,
                channelId = "",
                binocularCameraChangeEvent = binocularCameraChangeEvent,
                progresChangeListener = progressChangeListener,
                finishChangeListener = finishChangeListener,
                successBlock = {
                    mPlayerFunctionController?.setScaleRation(it)
                },
            )
            // On final failure the callback receives the wrapper captured here, even if the field
            // changes later.
            binocularZoomTaskQueueUseCase.invoke(mContext, binocularZoomTask) {
                handleFinalFailed(binocularZoomWrapper, it)
            }
        }
    }

    private fun addTimeLine() {
        with(viewBinding) {
            // The timeline view is attached only in landscape.
            if (isLand) {
                mPlayerFunctionController?.timeline?.let { ctrl ->
                    layTimelineContainer.addView(
                        ctrl,
                        FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                        )
                    )
                }
            }
        }
    }

    /**
     * 绑定 hdv3
     */
    private fun bindHDVideo() {
        collect(
            DeviceEventDispatcher.cameraMessageEvent.filter { it.second is XmppSettingsRequest },
            lifecycleScope,
        ) {
            val cameraEvent = it.first
            val any = it.second
            val relatedCamera = it.third
            // Repeats the filter's type check so the value is smart-cast.
            if (any is XmppSettingsRequest) {
                if (CameraMessageHandler.handleHDV3ChangeMessage(any)) {
                    Logger2.d(
                        TAG,
                        "LiveFunctionUIPresenter#bindHDVideo- handleHDV3ChangeMessage"
                    )
                    initVideoQuality()
                }
            }
        }
        collect(
            viewModel.settingProfileRefreshEvent,
            lifecycleScope,
        ) {
            Logger2.d(
                TAG,
                "LiveFunctionUIPresenter#bindHDVideo- collect settingProfileRefreshEvent"
            )
            initVideoQuality()
        }

        // Refreshes video quality once the lifecycle first reaches resumed. The block suspends
        // while not resumed.
        lifecycleScope.launchWhenResumed {
            Logger2.d(
                TAG,
                "LiveFunctionUIPresenter#bindHDVideo3- launchWhenResumed"
            )
            initVideoQuality()
        }
        // 只处理当前设备的服务包刷新
        collect(
            ServicePackageManager.deviceServicePackageRefreshEvent.filter { it == mCameraInfo.srcId },
            lifecycleScope,
        ) {
            Logger2.d(
                TAG,
                "LiveFunctionUIPresenter#bindHDVideo3- collect serviceChangeEvent"
            )
            // The service change is handled on the IO dispatcher, not on the collecting context.
            withContext(Dispatchers.IO) {
                handleServiceChange(this@LiveFunctionUIPresenter)
            }
        }
    }

    private fun binocularZoomStep(
        z: Boolean
    ) {
        val binocularZoomWrapper = binocularZoomWrapper
        if (binocularZoomWrapper != null) {
            // 减分 && 当前不大于1，跳过
            // 加分 && 当前是最大分，跳过
            if (z && binocularZoomWrapper.progress == binocularZoomWrapper.progressMax) {
                return
            } else if (!z && binocularZoomWrapper.progress <= 1) {
                return
            }
            // The level count comes from the seek bar background and must be at least 2, or the
            // step size divides by zero. For example, progressMax 100 and 5 levels give a step of
            // 25. From progress 60 (index 2), stepping up gives 75 and stepping down gives 25.
            val levelCount =
                viewBinding.sbBinocularZoom.bgItemCount.toInt()
            val progressEachLevel = binocularZoomWrapper.progressMax / (levelCount - 1)
            val currentIndex = binocularZoomWrapper.progress / progressEachLevel
            Logger2.d(
                TAG,
                "LiveFunctionUIPresenter#binocularZoomStep- progress=${binocularZoomWrapper.progress}" +
                        ", levelCount=$levelCount, progressEachLevel=$progressEachLevel, currentIndex=$currentIndex"
            )
            val nextProgress = if (z) {
                // Integer division can make the step too small to reach the maximum evenly, so the
                // upper bound is clamped to progressMax.
                min(binocularZoomWrapper.progressMax, (currentIndex + 1) * progressEachLevel)
            } else {
                max(0, (currentIndex - 1) * progressEachLevel)
            }
            // Both portrait and landscape bars are kept in sync with the wrapper before the task
            // is queued, because the task reads the wrapper's scales. A programmatic progress
            // change reports fromUser false, which the listeners ignore, so no second task is
            // sent.
            viewBinding.sbBinocularZoom.progress = nextProgress
            viewBinding.sbBinocularZoomLand.progress = nextProgress
            binocularZoomWrapper.progress = nextProgress
            Logger2.d(TAG, "LiveFunctionUIPresenter#binocularZoomStep- nextProgress=$nextProgress")
            addBinocularZoomTask(binocularZoomWrapper.videoScale, binocularZoomWrapper.playerScale)
        }
    }

    private fun checkAdCloudOnline() {
        // The ad is shown only in portrait.
        if (!isLand) {
            showAdLiveOnline(
                viewBinding.layAdPlayer.root,
                mCameraInfo,
                viewBinding.layAdPlayer.img,
                viewBinding.layAdPlayer.btnClose,
                findLifecycleScopeOrNull(mContext)
            )
        }
    }

    private fun handleUserSeekToLimitValue(seekBar: SeekBar, value: Int) {
        // SeekBar.min exists only from API 26, so older versions use 0. VerticalTextSeekBar is
        // always treated as having a minimum of 1.
        val min = if (Build.VERSION.SDK_INT >= 26) {
            seekBar.min
        } else 0
        val min2 = if (seekBar is VerticalTextSeekBar) 1 else min
        Logger2.d(
            TAG,
            "LiveFunctionUIPresenter#handleUserSeekToLimitValue- $value, min=$min2, max=${seekBar.max}"
        )
        // Cancelling first leaves at most one pending limit toast. The new scope is not tied to
        // the lifecycle, so only this job reference can cancel it.
        showUserSeekToLimitToastJob?.cancel()
        val scope = CoroutineScope(Dispatchers.Main)
        showUserSeekToLimitToastJob = scope.launch {
            showUserSeekToLimitToast(
                value,
                min2,
                seekBar
            )
        }
    }
}
