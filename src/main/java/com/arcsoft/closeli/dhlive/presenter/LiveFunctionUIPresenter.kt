/*
 * Drives the control overlay of the camera player screen. It inflates one layout into a given
 * parent, builds the portrait function buttons and the landscape controls, sends taps and drags to
 * mPlayerFunctionController, and turns the player callbacks it overrides from LiveConfig (status,
 * battery, signal, recording, zoom, talk, device state) into view changes. Views that stand for
 * the same function type are linked through mViewGroupListMap, so enable and select calls reach
 * portrait and landscape copies alike, while the txtSpeed and txtHd tags hold the chosen speed and
 * quality indexes that later handlers read back. The showController flag runs a set of animators
 * that slide bars and menus in or out according to orientation, live or playback mode and enabled
 * features. The binding and the init sequence are set up only by the secondary constructor, so UI
 * methods need an instance built that way.
 */
package com.arcsoft.closeli.dhlive.presenter

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleCoroutineScope
import app.devicemodel.CameraCapabilityUtils
import app.devicemodel.isDrivingRecorder
import com.arcsoft.privarex.R
import com.arcsoft.privarex.databinding.LayoutLiveFunctionGroupBinding
import com.arcsoft.closeli.dhlive.LiveConfig
import com.arcsoft.privarex.dhlive.LiveMenu.LiveFunctionMenu
import com.arcsoft.closeli.dhlive.LivePreviewViewModel
import com.arcsoft.privarex.dhlive.PicFocusWrapper
import com.arcsoft.privarex.dhlive.controller.LiveFunctionType
import com.arcsoft.closeli.dhlive.controller.PlayerFunctionController
import com.arcsoft.privarex.dhlive.presenter.usecase.BinocularZoomTaskQueueUseCase
import com.arcsoft.privarex.dhlive.presenter.showSeekLimitToast
import com.arcsoft.privarex.dhlive.presenter.showMotionTrackHor
import com.arcsoft.privarex.dhlive.presenter.selectMotionTrackHor
import com.arcsoft.privarex.dhlive.presenter.updatePlayBackLandVisibility
import com.v2.clhttpclient.api.model.EsdRequestResult
import com.arcsoft.privarex.dhlive.presenter.usecase.CreateBinocularZoomTaskUseCase
import com.arcsoft.privarex.dhlive.presenter.usecase.LowBatteryDialogUseCase
import com.arcsoft.closeli.dhlive.widget.LiveTempHumiViewBinder
import com.arcsoft.privarex.dhlive.zoom.BinocularZoomWrapper
import com.arcsoft.closeli.lowpower.updateBatteryInfo
import com.arcsoft.closeli.purchase.SaveSettingTask
import com.arcsoft.closeli.utils.WeakHandler
import com.privarex.devicebase.entity.DeviceBatteryInfo
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.v2.clsdk.common.Logger2
import java.util.EnumMap
import kotlin.math.ceil
import android.graphics.drawable.AnimationDrawable
import android.os.Build
import android.widget.FrameLayout
import android.widget.PopupWindow
import com.arcsoft.closeli.adapter.RecyclerViewAdapter
import com.arcsoft.privarex.device.DeviceEventDispatcher
import com.arcsoft.privarex.dhmain.viewholder.DeviceStatusCommonViewBinder
import com.arcsoft.closeli.dhmain2.ads.showAdLiveOnline
import com.arcsoft.closeli.dhmain2.main.CameraMessageHandler
import com.arcsoft.closeli.servicepackage.ServicePackageManager
import com.arcsoft.closeli.utils.ClickNotifier
import com.arcsoft.closeli.utils.DateTimerPopupHelper
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.privarex.utils.ex.findLifecycleScopeOrNull
import com.arcsoft.closeli.widget.VerticalTextSeekBar
import com.v3.clsdk.model.XmppSettingsRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.max
import kotlin.math.min
import app.devicemodel.hasSimCard
import app.devicemodel.supportsSimSwitch
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arcsoft.closeli.adapter.RecyclerViewHolder
import com.arcsoft.privarex.device.DeviceUpdateManager
import com.arcsoft.privarex.dhlive.controller.PlayBackMode
import com.arcsoft.closeli.utils.Jump2PayUtil
import com.arcsoft.privarex.utils.PlayerAlertDialog
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.utils.UIApiUtils
import com.arcsoft.closeli.utils.ex.getPlayBackSpeed
import com.arcsoft.closeli.utils.ex.getPlayBackSpeedForwardRate
import app.devicemodel.isG4IotCamera
import kotlin.NoWhenBranchMatchedException
import android.content.Intent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.arcsoft.privarex.map.OfflineMapListActivity
import com.arcsoft.closeli.update.UpdateManager
import com.arcsoft.closeli.utils.ex.curZoomMaxRatio
import com.arcsoft.closeli.utils.ex.isSettingSupport
import com.arcsoft.privarex.utils.ex.onClick
import com.v2.clsdk.common.Logger
import androidx.activity.ComponentActivity
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.arcsoft.closeli.dhlive.widget.ImageViewWithLongClick
import com.blankj.utilcode.util.ActivityUtils
import android.os.Message
import android.text.TextUtils
import android.widget.Toast
import app.devicemodel.isSupportHdVideo3
import com.arcsoft.privarex.doorbell.voicechanger.VoiceType
import com.arcsoft.closeli.utils.ex.getTimelineScaleDay
import com.arcsoft.privarex.widget.RockerView
import com.v2.clsdk.model.HardwareSolutionEnum
import java.util.Date
import android.widget.ImageView
import androidx.core.view.children
import cloudservice.CloudServiceUtils
import com.arcsoft.closeli.servicepackage.isCloudServiceNotAvailable
import com.arcsoft.closeli.utils.ex.hasSDCardGuidePurchase
import com.arcsoft.closeli.utils.ex.supportSDCardPlayBack
import com.arcsoft.closeli.utils.ex.switchVideoQuality
import com.blankj.utilcode.util.ToastUtils
import kotlinx.coroutines.delay
import com.arcsoft.privarex.doorbell.voicechanger.VoiceChangingDialog
import com.arcsoft.privarex.utils.ex.isShowByAnim
import android.graphics.drawable.StateListDrawable
import android.os.SystemClock
import com.arcsoft.closeli.operation.SnapshotManager
import com.privarex.devicecomponents.FirmwareUpdater
import java.util.Locale
import com.arcsoft.privarex.utils.ex.showHoursMinutesSeconds


/**
 * The primary constructor only stores the view model, the coroutine scope and the SIM switch
 * callback, and hands context, camera and controller to LiveConfig, which supplies mContext,
 * mCameraInfo and mPlayerFunctionController. It does not inflate anything; the secondary
 * constructor at the end of the class does that.
 */
class LiveFunctionUIPresenter(
    context: Context,
    val viewModel: LivePreviewViewModel,
    cameraInfo: CameraInfo,
    controller: PlayerFunctionController?,
    private val lifecycleScope: LifecycleCoroutineScope,
    private val onSimCardSwitchClick: (() -> Unit)? = null,
) :
    LiveConfig(context, cameraInfo, controller) {


    /**
     * Set by setBinocularZoomEnable; null means binocular zoom is off, and the seek bar listener,
     * binocularZoomStep and addBinocularZoomTask then do nothing.
     */
    private var binocularZoomWrapper: BinocularZoomWrapper? = null
    /**
     * Set by setPicFocusEnable; null means picture focus is off, and the focus listener and label
     * updates skip their work.
     */
    private var picFocusWrapper: PicFocusWrapper? = null
    /**
     * Non-null while the recording dot is pulsing. updateRecordView checks it so a second start
     * does not stack a second animator, and cancels it on stop.
     */
    var recordAnim: Animator? = null

    /**
     * Assigned only in the secondary constructor, so any method that touches the binding needs an
     * instance created through that constructor.
     */
    private lateinit var viewBinding: LayoutLiveFunctionGroupBinding

    private val TAG = "LiveFunctionUIPresenter"

    /**
     * Filled by initFunctionData and read once by initFunctionView, which creates one portrait
     * button per entry in list order.
     */
    private var mPortraitFunctionArray: ArrayList<LiveFunctionMenu> = ArrayList()
    /**
     * Extra views per function type, added through add2ViewMap, so that onItemEnabled,
     * onItemSelected and showPlayerBufferingEndView reach landscape buttons and labels as well as
     * the portrait row. A type can hold several views; MENU_SPEED gets both txtSpeed and
     * txtBackSpeedHor.
     */
    private var mViewGroupListMap: MutableMap<LiveFunctionType, MutableList<View>?> =
        EnumMap(
            LiveFunctionType::class.java
        )

    /**
     * Row marked as selected in the speed popup; SpeedPopItemHolder compares each row's position
     * with it. The default 1 matches the entry initPlaySpeed puts into txtSpeed, which
     * restorePlaySpeed also returns to.
     */
    internal var mSelectIndex: Int = 1

    /**
     * Queue of pending temperature and humidity notices; onTemperHumidityListAdded appends to the
     * end and showTemperHumidityNotify takes from the front.
     */
    private val temperHumidityNotifyList = ArrayList<LiveTempHumiViewBinder.TemperHumidityNotifyType>()

    /**
     * Message ids used with mHandler; hasMessages on both keeps at most one show request pending
     * when new notices arrive.
     */
    private val MSG_SHOW_TEMPER_HUMIDITY_NOTIFY = 1001
    private val MSG_HIDE_TEMPER_HUMIDITY_NOTIFY = 1002

    private val mHandlerCallback: Handler.Callback = Handler.Callback { false }
    private val mHandler: Handler = WeakHandler(mHandlerCallback)

    /**
     * Picture focus bar listener shared by the portrait and landscape bars. During a drag it
     * copies the bar position into the wrapper and passes the wrapper's real scale to the player;
     * the setting is saved to the device only on release.
     */
    private val onPicFocusSeekBarChangeListener =
        object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                Logger2.info(
                    TAG,
                    "LiveFunctionUIPresenter#onProgressChanged- $progress, fromUser=$fromUser"
                )
                mPlayerFunctionController?.resetHideControllerBarTime()
                picFocusWrapper?.let {
                    // The bar runs one above the wrapper: setPicFocusEnable writes wrapper
                    // progress + 1, so bar position 1 means wrapper progress 0 and bar 5 means 4.
                    it.progress = (progress - 1).toInt()
                    var scale = it.showScaleString
                    viewBinding.tvZoomNumber.text = scale
                    viewBinding.tvZoomNumberLand.text = scale
                    mPlayerFunctionController?.setScaleRation(it.realScale)
                }
                // Checked on each change, so a toast can appear as soon as the bar hits an end.
                handleUserSeekToLimitValue(seekBar, progress)
            }

            // Cancelling the running fade and forcing alpha 1 keeps the label solid while the
            // finger is down, even if a previous release had started the fade.
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                resetHideControllerBarTime()
                val view: View =
                    if (isLand()) viewBinding.tvZoomNumberLand else viewBinding.tvZoomNumber
                view.let {
                    it.animate().cancel()
                    it.alpha = 1F
                    it.visibility = View.VISIBLE
                }

                picFocusWrapper?.let {
                    var scale = it.showScaleString
                    viewBinding.tvZoomNumber.text = scale
                    viewBinding.tvZoomNumberLand.text = scale
                }
            }

            // The label fades out 2000 ms after release over 250 ms. Saving here instead of in
            // onProgressChanged sends one request per drag instead of one per step.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val view: View =
                    if (isLand()) viewBinding.tvZoomNumberLand else viewBinding.tvZoomNumber
                view.let {
                    it.animate().setStartDelay(2000)
                        .setDuration(250).alpha(0.0f)
                        .start()
                }
                picFocusWrapper?.let { wrapper ->
                    wrapper.progress = seekBar.progress - 1
                    val showScale = wrapper.showScale
                    // 111 is the setting path of the picture focus value
                    SaveSettingTask.saveSettingByPath(
                        mCameraInfo.srcId,
                        mCameraInfo.channelNo,
                        111,
                        showScale
                    ) {
                        Logger2.info(
                            TAG,
                            "LiveModelAdapter#onResponse- $it"
                        )
                        // Only a response that is an EsdRequestResult with failflag 0 updates the
                        // cached picFocus value and stores the camera info; any other result
                        // leaves the local copy at its old value while the bar stays where the
                        // user left it.
                        if ((it as? EsdRequestResult)?.failflag == 0) {
                            mCameraInfo.settingProfile?.general?.picFocus?.value = showScale
                            DeviceManager.getInstance().saveCameraInfo(mCameraInfo)
                        }
                    }
                }
            }
        }

    /**
     * Queue that holds the binocular zoom tasks; its currentBinocularZoom and
     * currentSettingBinocularZoom values are seeded in setBinocularZoomEnable and moved by the
     * enlarge and narrow buttons.
     */
    private var binocularZoomTaskQueueUseCase: BinocularZoomTaskQueueUseCase =
        BinocularZoomTaskQueueUseCase()
    /**
     * Builds the tasks that addBinocularZoomTask hands to the queue above; it is given that same
     * queue instance.
     */
    private var createBinocularZoomTaskUseCase: CreateBinocularZoomTaskUseCase =
        CreateBinocularZoomTaskUseCase(binocularZoomTaskQueueUseCase)

    /**
     * Binocular zoom bar listener shared by both bars. Unlike the focus listener it sends no scale
     * to the player while dragging; on release it queues one zoom task built from the wrapper's
     * video and player scales.
     */
    private val onBinocularZoomSeekBarChangeListener =
        object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                Logger2.info(
                    TAG,
                    "LiveFunctionUIPresenter#onProgressChanged- $progress"
                )
                mPlayerFunctionController?.resetHideControllerBarTime()
                binocularZoomWrapper?.let {
                    it.progress = (progress - 1).toInt()
                    var scale = it.showScaleString
                    viewBinding.tvZoomNumber.text = scale
                    viewBinding.tvZoomNumberLand.text = scale
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                resetHideControllerBarTime()
                val view: View =
                    if (isLand()) viewBinding.tvZoomNumberLand else viewBinding.tvZoomNumber
                view.let {
                    it.animate().cancel()
                    it.alpha = 1F
                    it.visibility = View.VISIBLE
                }

                binocularZoomWrapper?.let {
                    var scale = it.showScaleString
                    viewBinding.tvZoomNumber.text = scale
                    viewBinding.tvZoomNumberLand.text = scale
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val view: View =
                    if (isLand()) viewBinding.tvZoomNumberLand else viewBinding.tvZoomNumber
                view.let {
                    it.animate().setStartDelay(2000)
                        .setDuration(250).alpha(0.0f)
                        .start()
                }
                binocularZoomWrapper?.let {
                    it.progress = seekBar.progress - 1
                    addBinocularZoomTask(
                        it.videoScale,
                        it.playerScale
                    )
                }
            }
        }

    /**
     * Shown from the battery type 1 branch of updateBattery through showBatteryLowDialog.
     */
    private val lowBatteryDialogUseCase = LowBatteryDialogUseCase()
    private val hideFunctions = arrayOf(
        LiveFunctionType.MENU_AUDIOTALK_DUPLEX, LiveFunctionType.MENU_AUDIOTALK,
        LiveFunctionType.MENU_VOICE_CHANGER
    )

    /**
     * Battery readings are first stored for cameras that have a battery, then shown. Battery
     * cameras use updateBatteryInfo, except doorbells, whose battery view is hidden; other cameras
     * branch on the reported type. The top bar is re-evaluated at the end because its visibility
     * depends on the battery view.
     */
    override fun updateBattery(type: Int, batteryLevel: Int) {
        super.updateBattery(type, batteryLevel)
        var level = batteryLevel
        if (CameraCapabilityUtils.hasBattery(mCameraInfo)) {
            CameraCapabilityUtils.saveBatteryInfo(
                mCameraInfo,
                DeviceBatteryInfo(
                    mCameraInfo.srcId,
                    type, level, System.currentTimeMillis()
                )
            )
        }
        viewBinding.batteryView.apply {
            visibility = View.VISIBLE
            if (CameraCapabilityUtils.isBatteryCamera(mCameraInfo)) {
                if (mCameraInfo.isDoorbell) {
                    visibility = View.GONE
                } else {
                    updateBatteryInfo(
                        DeviceBatteryInfo(
                            mCameraInfo.srcId, type, level, System.currentTimeMillis()
                        ), true
                    )
                    setText(null)
                }
            } else {
                // battery type reported by the device
                when (type) {
                    // Type 1 draws a red bar. Level 15 shows "15%" with the bar at 15; level 35 or
                    // 0 shows no text and a bar fixed at 10. The low battery dialog is requested
                    // for each type 1 reading.
                    1 -> {
                        if (level > 20 || level <= 0) {
                            setText(null)
                            level = 10
                        } else {
                            setText("$level%")
                        }
                        setProgressWithColor(
                            level,
                            ContextCompat.getColor(mContext, R.color.clr_red)
                        )
                        showBatteryLowDialog()
                    }
                    // Type 4: level 60 shows "60%" at 60; levels of 20 or less, or above 100, show
                    // no text and a bar at 50.
                    4 -> {
                        if (level > 100 || level <= 20) {
                            setText(null)
                            level = 50
                        } else {
                            setText("$level%")
                        }
                        setProgress(level)
                    }
                    // Type 2 never shows text. Level 100 or more fills both the bar and the charge
                    // bar; below that the charge bar is set to 0 of 100 and the plain bar keeps
                    // its previous value.
                    2 -> {
                        setText(null)
                        if (level >= 100) {
                            setProgress(100)
                            setChargeProgress(100, 100)
                        } else {
                            setChargeProgress(0, 100)
                        }
                    }
                    // Type 3 fills both bars whatever the level; unknown types hide the battery
                    // view.
                    3 -> {
                        setProgress(100)
                        setChargeProgress(100, 100)
                    }
                    else -> visibility = View.GONE
                }
            }
        }
        startShowPlayerTopBarWithAnimate()
    }


    /**
     * The level chooses the frame of the wifi_level level-list drawable; the top bar is rechecked
     * because the signal icon is now visible.
     */
    override fun updateDoorBellWifiLevel(level: Int) {
        super.updateDoorBellWifiLevel(level)
        viewBinding.imgSignal.apply {
            visibility = View.VISIBLE
            setImageResource(R.drawable.wifi_level)
            setImageLevel(level)
        }
        startShowPlayerTopBarWithAnimate()
    }

    /**
     * The signal value is cut to Int and used as the level of the 4G level-list drawable.
     */
    override fun updateG4SignalStrength(signal: Long) {
        super.updateG4SignalStrength(signal)
        viewBinding.imgSignal.apply {
            visibility = View.VISIBLE
            setImageResource(R.drawable.signal_4g_level_light)
            setImageLevel(signal.toInt())
        }
        startShowPlayerTopBarWithAnimate()
    }

    override fun updatePlayerBitrate(bitrate: String) {
        super.updatePlayerBitrate(bitrate)
        viewBinding.txtBitrate.text = bitrate
    }

    /**
     * Only driving recorder cameras show the pulsing record dot; for other cameras the method
     * returns after the base call.
     */
    override fun updateRecordView(isRecording: Boolean) {
        super.updateRecordView(isRecording)
        if (!mCameraInfo.isDrivingRecorder) {
            return
        }
        if (isRecording) {
            if (recordAnim != null) {
                return
            }
            // The animator counts 0 to 8 in one second and then back, forever, and each value is
            // turned into the dot's padding.
            val valueAnimator: ValueAnimator = ValueAnimator.ofInt(0, 8)
            valueAnimator.duration = 1000L
            valueAnimator.repeatCount = ValueAnimator.INFINITE
            valueAnimator.repeatMode = ValueAnimator.REVERSE
            valueAnimator.addUpdateListener { animation ->
                val intValue = animation.animatedValue as Int
                val density = mContext.resources.displayMetrics.density
                val dp0: Int = (0 * density).toInt()
                val dp8: Int = (8 * density).toInt()
                // Padding is ceil(dp8 * value / 10). With density 3, dp8 is 24: value 0 gives 0 px
                // and value 8 gives ceil(19.2) = 20 px, so the dot shrinks and grows as padding
                // swings between 0 and 20 px.
                val padding: Int =
                    ceil((((((10 - intValue) * 1.0f) / 10) * (dp0 - dp8)) + dp8).toDouble()).toInt()
                viewBinding.ivRecordPoint.setPadding(padding, padding, padding, padding)
            }
            viewBinding.llRecordView.visibility = View.VISIBLE
            valueAnimator.start()
            Logger2.info(
                TAG,
                "LiveFunctionUIPresenter#updateRecordView- start"
            )
            recordAnim = valueAnimator
            return
        }
        Logger2.info(
            TAG,
            "LiveFunctionUIPresenter#updateRecordView- stop"
        )
        // Cancelling and clearing recordAnim lets the next start create a fresh animator.
        recordAnim?.cancel()
        recordAnim = null
        viewBinding.llRecordView.visibility = View.GONE
    }
    private var hasShownDoorBellUpdateDialog = false // 仅仅显示一次门铃升级提示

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

    /**
     * Replaced on each showDateSelectedDlg call after the previous dialog is hidden.
     */
    private var mDateTimerPopupHelper: DateTimerPopupHelper? = null


    /**
     * Created lazily by showRecordResult or showSnapshotResult and reused afterwards; the dismiss
     * callback of whichever call creates it first is the one kept.
     */
    private var mCapturePresenter: LivePopCapturePresenter? = null
    private var mSpeedAdapter: RecyclerViewAdapter<String, RecyclerViewHolder<String>>? = null
    //是否显示控制栏
    var showController = false
        set(value){
            // Writing the same value does nothing, so showControllerBar also calls its animators
            // directly. A change runs the five animators listed here, each of which compares the
            // target state with the current views.
            if(value != field){
                field = value
                startShowControllerWithAnimate()
                startShowLandDefInfoWithAnimate()
                startShowBinocularZoomSeekBarWhitAnimate()
                startShowFishEyeMenuWithAnimate()
                startShowLandGroupWithAnimate()
            }
        }



    /**
     * Set by player status 10 and read and cleared by status 9, so controls disabled in playback
     * are restored only after that sequence.
     */
    private var fromPause: Boolean = false

    /**
     * Created on the first tap on the bitrate label and reused, so its count carries across taps.
     */
    private var mClickNotifier: ClickNotifier? = null
    /**
     * Created in the secondary constructor; every status overlay (offline, sleep, update, play
     * failure) is shown or hidden through it.
     */
    var statusViewBinder: DeviceStatusCommonViewBinder? = null

    /**
     * Created in the secondary constructor; its isShown flag is one of the inputs that keep the
     * top bar visible.
     */
    private var tempHumiViewBinder: LiveTempHumiViewBinder? = null

    /**
     * New notices join the queue. A show message is posted only when neither a show nor a hide
     * message is pending, so a batch arriving during a running notice only lengthens the queue.
     */
    private fun onTemperHumidityListAdded(list: ArrayList<LiveTempHumiViewBinder.TemperHumidityNotifyType>) {
        temperHumidityNotifyList.addAll(list)
        if (!mHandler.hasMessages(MSG_SHOW_TEMPER_HUMIDITY_NOTIFY) && !mHandler.hasMessages(
                MSG_HIDE_TEMPER_HUMIDITY_NOTIFY
            )
        ) {
            mHandler.sendEmptyMessage(MSG_SHOW_TEMPER_HUMIDITY_NOTIFY)
        }
    }

    /**
     * Hides the current notice and posts the next show request 500 ms later.
     */
    private fun hideTemperHumidityNotify() {
        viewBinding.temperHumidityToast.visibility = View.GONE
        mHandler.sendEmptyMessageDelayed(MSG_SHOW_TEMPER_HUMIDITY_NOTIFY, 500)
    }

    // 双目变焦管理
    var enableBinocularZoom: Boolean = false
    /**
     * Holds the latest limit toast job so handleUserSeekToLimitValue can cancel the previous one
     * before starting another.
     */
    private var showUserSeekToLimitToastJob: Job? = null
    var enablePicFocus: Boolean = false

    /**
     * Final callback of the binocular zoom queue. A null target leaves the bars untouched;
     * otherwise the wrapper takes the new magnification and both bars jump to the progress it
     * reports.
     */
    private fun handleFinalFailed(
        wrapper: BinocularZoomWrapper,
        newSettingTargetMagnification: Float?
    ) {
        if (newSettingTargetMagnification != null) {
            wrapper.update(newSettingTargetMagnification)
            val progress = wrapper.progress
            viewBinding.sbBinocularZoom.progress = progress
            viewBinding.sbBinocularZoomLand.progress = progress
            wrapper.update(newSettingTargetMagnification)
        }
    }

    /**
     * Needs both a wrapper and the controller's binocular camera change event; without either no
     * task is queued. The screenshot callbacks are empty, so the task shows no overlay, and
     * scaleAction passes only non-null scales to the player.
     */
    private fun addBinocularZoomTask(resetTargetValue: Float, settingTargetMagnification: Float) {
        val binocularZoomWrapper = binocularZoomWrapper
        val binocularCameraChangeEvent = mPlayerFunctionController?.binocularCameraChangeEvent
        if (binocularZoomWrapper != null && binocularCameraChangeEvent != null) {
            val progressChangeListener: (value: Float) -> Unit = {

            }
            val finishChangeListener: () -> Unit = {
            }

            val binocularZoomTask = createBinocularZoomTaskUseCase.invoke(
                zoomData = binocularZoomWrapper.data,
                resetTargetValue = resetTargetValue,
                settingTargetMagnification = settingTargetMagnification,
                cameraInfo = mCameraInfo,
                lensMode = mCameraInfo.channelNo,
                streamChannel = "",
                cameraChangeEvent = binocularCameraChangeEvent,
                showScreenshot = progressChangeListener,
                hideScreenshot = finishChangeListener,
                scaleAction = { scale ->
                    scale?.let { mPlayerFunctionController?.setScaleRation(it) }
                },
            )
            // The queue runs the task; its result, the magnification to fall back to or null, goes
            // to handleFinalFailed with the wrapper captured when the task was made.
            binocularZoomTaskQueueUseCase.invoke(mContext, binocularZoomTask) {
                handleFinalFailed(binocularZoomWrapper, it)
            }
        }
    }

    /**
     * Adds the controller's timeline to the landscape container. The parent check matters because
     * an Android view that already has a parent cannot be added again; onScreenWillChange removes
     * it so a later call can add it back.
     */
    private fun addTimeLine() {
        with(viewBinding) {
            if (isLand()) {
                mPlayerFunctionController?.getTimeline()?.takeIf { it.parent == null }?.let { ctrl ->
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
        // Four sources refresh the quality label: settings messages that CameraMessageHandler
        // reports as an HD change, the view model's setting profile refresh, the screen resuming,
        // and service package refreshes for this camera's srcId.
        collect(
            DeviceEventDispatcher.cameraMessageEvent.filter { it.second is XmppSettingsRequest },
            lifecycleScope,
        ) {
            val cameraEvent = it.first
            val any = it.second
            val relatedCamera = it.third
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

        // The block runs once and stays suspended while the lifecycle is below resumed, so the
        // label is refreshed when the screen first becomes active.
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
            // The refresh is dispatched through the IO dispatcher, and handleServiceChange
            // switches back to the main thread for the view work.
            withContext(Dispatchers.IO) {
                handleServiceChange(this@LiveFunctionUIPresenter)
            }
        }
    }

    /**
     * Moves binocular zoom by one marked step instead of a free value, then queues the zoom task
     * for the new position.
     */
    private fun binocularZoomStep(
        isPlus: Boolean
    ) {
        val binocularZoomWrapper = binocularZoomWrapper
        if (binocularZoomWrapper != null) {
            // 减分 && 当前不大于1，跳过
            // 加分 && 当前是最大分，跳过
            if (isPlus && binocularZoomWrapper.progress == binocularZoomWrapper.progressMax) {
                return
            } else if (!isPlus && binocularZoomWrapper.progress <= 1) {
                return
            }
            // Example: progressMax 100 and 5 background items give 25 progress per level; progress
            // 60 is level 2, plus moves to 75 and minus to 25.
            val levelCount =
                viewBinding.sbBinocularZoom.bgItemCount.toInt()
            val progressEachLevel = binocularZoomWrapper.progressMax / (levelCount - 1)
            val currentIndex = binocularZoomWrapper.progress / progressEachLevel
            Logger2.d(
                TAG,
                "LiveFunctionUIPresenter#binocularZoomStep- progress=${binocularZoomWrapper.progress}" +
                        ", levelCount=$levelCount, progressEachLevel=$progressEachLevel, currentIndex=$currentIndex"
            )
            // Plus is capped at progressMax and minus at 0, so a position between marks snaps to
            // the neighbouring mark.
            val nextProgress = if (isPlus) {
                min(binocularZoomWrapper.progressMax, (currentIndex + 1) * progressEachLevel)
            } else {
                max(0, (currentIndex - 1) * progressEachLevel)
            }
            // Both bars and the wrapper take the same value so portrait, landscape and the queued
            // task agree.
            viewBinding.sbBinocularZoom.progress = nextProgress
            viewBinding.sbBinocularZoomLand.progress = nextProgress
            binocularZoomWrapper.progress = nextProgress
            Logger2.d(TAG, "LiveFunctionUIPresenter#binocularZoomStep- nextProgress=$nextProgress")
            addBinocularZoomTask(binocularZoomWrapper.videoScale, binocularZoomWrapper.playerScale)
        }
    }

    /**
     * Only the portrait layout hosts the ad area; the lifecycle scope looked up from the context
     * may be null.
     */
    private fun checkAdCloudOnline() {
        if (!isLand()) {
            showAdLiveOnline(
                viewBinding.layAdPlayer.root,
                mCameraInfo,
                viewBinding.layAdPlayer.img,
                viewBinding.layAdPlayer.btnClose,
                findLifecycleScopeOrNull(mContext)
            )
        }
    }

    /**
     * The lower limit is the bar's own min on API 26 and above and 0 before that; a
     * VerticalTextSeekBar is treated as starting at 1, matching the floor that opticalZoomSubtract
     * uses.
     */
    private fun handleUserSeekToLimitValue(seekBar: SeekBar, value: Int) {
        val min = if (Build.VERSION.SDK_INT >= 26) {
            seekBar.min
        } else 0
        val min2 = if (seekBar is VerticalTextSeekBar) 1 else min
        Logger2.d(
            TAG,
            "LiveFunctionUIPresenter#handleUserSeekToLimitValue- $value, min=$min2, max=${seekBar.max}"
        )
        // Only the newest toast job survives, so fast drags do not queue one toast per step.
        showUserSeekToLimitToastJob?.cancel()
        val scope = CoroutineScope(Dispatchers.Main)
        showUserSeekToLimitToastJob = scope.launch {
            showSeekLimitToast(
                value,
                min2,
                this@LiveFunctionUIPresenter,
                seekBar
            )
        }
    }



    /**
     * Row of the speed popup; the row whose position equals the presenter's mSelectIndex is drawn
     * selected.
     */
    private class SpeedPopItemHolder(itemView: View, private val presenter: LiveFunctionUIPresenter)
        : RecyclerViewHolder<String>(itemView) {
        private val mView = itemView
        override fun onBind(position: Int, dataAtPosition: String?) {
            val speedContent = (dataAtPosition as? String).orEmpty()
            val tvSpeed = mView.findViewById<TextView>(R.id.tv_speed)
            tvSpeed.setText(speedContent)
            mView.setSelected(adapterPosition == presenter.mSelectIndex)
        }
    }

    /**
     * Shows the dialog only when an Activity can be found from the context. The positive button
     * opens the purchase screen for this camera and closes the dialog; the negative button only
     * closes it.
     */
    private fun showGuideBuyCloudServiceDialog() {
        ActivityUtils.getActivityByContext(mContext)?.apply {

            PlayerAlertDialog.Builder(this) {
                titleRes = R.string.purchase_cloud_storage_to_enjoy_higher_definition_images
                setPositiveButton(R.string.tip_purchase, positiveButtonClickListener = {
                    val intent = Jump2PayUtil.createIntent(this@apply, mCameraInfo.srcId, Int.MIN_VALUE, 0)
                    this@apply.startActivity(intent)
                    cancel()
                })
                setNegativeButton(
                    R.string.common_btn_cancel,
                    negativeButtonClickListener = {
                        cancel()
                    })
            }.create().show()

        }
    }

    private fun openAlbumAfterRecord(presenter: LiveFunctionUIPresenter){
        presenter.mPlayerFunctionController?.goToLocalAlbumActivity()
    }

    private fun openAlbumAfterSnapshot(presenter: LiveFunctionUIPresenter) {
        presenter.mPlayerFunctionController?.goToLocalAlbumActivity()
    }

    /**
     * The popup and its adapter are built on the first call and reused; each call only repositions
     * it and refreshes the selected row.
     */
    private fun showSpeedPop(view: View){
        if (mBackSpeedPop == null){
            mBackSpeedPop = PopupWindow(mContext).apply {
                isFocusable=true
                setBackgroundDrawable(BitmapDrawable(mContext.resources, null as Bitmap?))
                isOutsideTouchable = false
                animationStyle = R.style.MessagePopupWindowAnimRevert
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                contentView = LayoutInflater.from(mContext).inflate(R.layout.dh_ref_live_pop_list, null)


                val recyclerView = contentView.findViewById<RecyclerView>(R.id.recyclerView)
                recyclerView.layoutManager = LinearLayoutManager(mContext)
                // Rows are the strings from getPlayBackSpeed; a row's position is also the index
                // passed to getPlayBackSpeedForwardRate.
                mSpeedAdapter = RecyclerViewAdapter<String, RecyclerViewHolder<String>>(mContext, listOf(*getPlayBackSpeed()),{
                        parent,_ ->
                    SpeedPopItemHolder(LayoutInflater.from(mContext).inflate(R.layout.dh_ref_live_pop_list_item, parent, false),this@LiveFunctionUIPresenter)
                }).apply {
                    setOnItemClickListener(object : RecyclerViewAdapter.OnItemClickListener<String> {
                        override fun onItemLongClick(itemHolder: RecyclerView.ViewHolder?, position: Int, item: String?) {

                        }
                        // A pick updates both speed labels through updateIndexText, which stores
                        // the index in txtSpeed's tag, sends the rate to the player, moves the
                        // selection mark and closes the popup.
                        override fun onItemClick(itemHolder: RecyclerView.ViewHolder?, position: Int, item: String?) {
                            updateIndexText(
                                R.id.tag_key_back_speed_index,
                                position,
                                item
                            )
                            mPlayerFunctionController?.onPlayBackSpeedSet(getPlayBackSpeedForwardRate(position))
                            mSelectIndex = position
                            mSpeedAdapter?.notifyDataSetChanged()
                            mBackSpeedPop?.dismiss()
                        }
                    })
                }
                recyclerView.adapter = mSpeedAdapter
            }
        }

        mBackSpeedPop?.let {
            // Measuring with unspecified size gives the popup's natural size before it is shown,
            // which the offsets below need.
            it.contentView.measure(0, 0)
            val height = it.contentView.measuredHeight
            val width =  it.contentView.measuredWidth
            // Centres the popup over the anchor and lifts it above it. Anchor 40x30, popup 100x200
            // and corner radius 8 give offsets -30 and -238.
            it.showAsDropDown(view,
                view.measuredWidth / 2 - width / 2,
                (-view.measuredHeight - height - mContext.resources
                    .getDimension(R.dimen.default_corner_radius)).toInt())

            // The index stored in txtSpeed's tag picks the highlighted row; with no Int tag row 1
            // is marked.
            mSelectIndex = if (viewBinding.txtSpeed.tag is Int){viewBinding.txtSpeed.tag as Int}else{1}
            mSpeedAdapter?.notifyDataSetChanged()
        }

    }

    // 显示 温湿度 提示
    private fun showTemperHumidityNotify(){
        // Shows the oldest queued notice with its icon and title and posts the hide request 3000
        // ms later; an empty queue does nothing.
        if (temperHumidityNotifyList.isNotEmpty()){
            val type = temperHumidityNotifyList.first()
            temperHumidityNotifyList.remove(type)
            viewBinding.temperHumidityToast.setCompoundDrawablesWithIntrinsicBounds(type.iconRes, 0, 0, 0)
            viewBinding.temperHumidityToast.setText(type.titleRes)
            viewBinding.temperHumidityToast.visibility = View.VISIBLE
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_TEMPER_HUMIDITY_NOTIFY, 3000)
        }
    }

    private fun showUpdateFailed(){
        mPlayerFunctionController?.showUpdateViewStatus(getUpdateProgressInfo().state)
        if ((mContext as Activity).isFinishing) return
        UIApiUtils.createAlertBuilder(mContext)
            .setMessage(R.string.homepage_force_update_failed_ed)
            .setPositiveButton(R.string.common_try_again) { _, _ ->
                //重试
                DeviceUpdateManager.updateCamera(mCameraInfo)
                mPlayerFunctionController?.showUpdateViewStatus(getUpdateProgressInfo().state)
            }
            .setNegativeButton(R.string.motion_region_cancel, null)
            .create().show()
    }


    /**
     * Private shares return at once. The switch icon shows only in portrait for cameras that
     * support SIM switching and have a SIM card; its picture reflects whether SIM 1 is the
     * external card.
     */
    private fun simCardSwitchView(){
        val cameraInfo = mCameraInfo ?: return
        if (cameraInfo.isPrivateShare) return
        val isSupportSimSwitch = cameraInfo.supportsSimSwitch
        val hasSimCard = cameraInfo.hasSimCard
        val simSwitch = isSupportSimSwitch && hasSimCard
        val isPortrait = !isLand()

        viewBinding.apply {
            ivSimSwitch.visibility = if (simSwitch && isPortrait) {
                View.VISIBLE
            } else {
                View.GONE
            }
            if (simSwitch && isPortrait) {
                val srcSwitch = if (cameraInfo.isSim1External)
                    R.mipmap.sim1_external_switch
                else
                    R.mipmap.sim2_internal_switch
                ivSimSwitch.setImageResource(srcSwitch)
                ivSimSwitch.setOnClickListener {
                    onSimCardSwitchClick?.invoke()
                }
            }
        }

        // For G4 IoT cameras with a SIM card, the SIM dialog opens when switching is unsupported
        // or the card is not ready; this runs on each call, including from onScreenChanged.
        if (cameraInfo.isG4IotCamera) {
            if (!cameraInfo.hasSimCard) return
            if (!cameraInfo.supportsSimSwitch || !cameraInfo.isSimCardReady) {
                (mContext as? Activity)?.let {
                    SystemUtils.showSimCardDialog(it, cameraInfo.srcId)
                }
            }
        }
    }

//===========================animate=========================================================

    //执行变倍动画
    private fun startShowBinocularZoomSeekBarWhitAnimate(){
        // The portrait container is shown only while the controller is visible and binocular zoom
        // is enabled; in landscape the portrait container is hidden here. When showing, the bar
        // for the current orientation is synced to the wrapper first.
        val binding = viewBinding
        Logger2.d(TAG,"LiveFunctionUIPresenter#startShowBinocularZoomSeekBarWhitAnimate- show=${showController}")
        val targetVisibility = if(showController && enableBinocularZoom){View.VISIBLE}else{View.GONE}
        val progressLong =
            (if (showController) binocularZoomWrapper?.progress else null)?.toInt()
        progressLong?.let {
            (if(isLand()) binding.sbBinocularZoomLand else binding.sbBinocularZoom).progress = it
        }
        //横屏不显示
        if(isLand()){
            binding.clBinocularZoomContainer.visibility = View.GONE
        }else{
            // Animates only when the visibility really changes, so repeated calls with the same
            // state do not replay the slide.
            if(binding.clBinocularZoomContainer.visibility != targetVisibility) {
                val showAnimation = AnimationUtils.loadAnimation(
                    mContext, if (showController)
                        R.anim.menu_bottom_in
                    else
                        R.anim.menu_bottom_out
                )
                showAnimation.duration = 300
                binding.clBinocularZoomContainer.visibility = targetVisibility
                binding.clBinocularZoomContainer.clearAnimation()
                binding.clBinocularZoomContainer.startAnimation(showAnimation)
            }
        }
    }

    //鱼眼菜单显隐动画
    private fun startShowFishEyeMenuWithAnimate(){
        // The fisheye menu appears only with the controller shown on a fisheye camera; it slides
        // from the left in landscape and from the right in portrait.
        val binding = viewBinding
        val showFishEye = when {
            showController -> {
                if(isFishEyeCamera()){
                    View.VISIBLE
                }else{
                    View.GONE
                }
            }
            !showController -> {
                View.GONE
            }
            else -> {
                throw NoWhenBranchMatchedException()
            }
        }
        if(binding.fisheyeLayout.visibility != showFishEye){
            val showAnimation = if (isLand()){
                AnimationUtils.loadAnimation(
                    mContext,
                    if (showController)
                        R.anim.menu_left_in
                    else
                        R.anim.menu_left_out
                )
            }else{
                AnimationUtils.loadAnimation(
                    mContext,
                    if (showController)
                        R.anim.menu_right_in
                    else
                        R.anim.menu_right_out
                )
            }
            showAnimation.duration = 300
            binding.fisheyeLayout.visibility = showFishEye
            binding.fisheyeLayout.clearAnimation()
            binding.fisheyeLayout.startAnimation(showAnimation)
        }
    }

    /**
     * Runs only when the landscape group's visibility would change. The pair holds the group's
     * target first and the playback row's target second; the playback row stays hidden when
     * playBackMode is NONE.
     */
    private fun startShowLandGroupWithAnimate() {
        val binding = viewBinding
        val showLandMode = if (showController && isLand()) {
            val playBackMode = mPlayerFunctionController?.playBackMode?.value
            View.VISIBLE.to(if (playBackMode != PlayBackMode.NONE) View.VISIBLE else View.GONE)
        } else {
            View.GONE.to(View.GONE)
        }
        if (binding.functionGroupLand.visibility != showLandMode.first) {
            val showAnimation = AnimationUtils.loadAnimation(
                mContext,
                if (showController)
                    R.anim.menu_right_in
                else
                    R.anim.menu_right_out
            )
            showAnimation.duration = 300
            // On hide, the group and playback row become GONE only when the slide-out ends, so the
            // outgoing animation stays visible.
            showAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationRepeat(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    if (!showController) {
                        binding.functionGroupLand.visibility = View.GONE
                        binding.playBackLand.visibility = View.GONE
                    }
                }
            })

            val timelineAnimation = AnimationUtils.loadAnimation(
                mContext,
                if (showController)
                    R.anim.menu_left_in
                else
                    R.anim.menu_left_out
            )
            timelineAnimation.duration = 300
            val fishEyeAnimation = AnimationUtils.loadAnimation(
                mContext,
                if (showController)
                    R.anim.menu_bottom_in
                else
                    R.anim.menu_bottom_out
            )
            fishEyeAnimation.duration = 300

            // On show the targets are set before the animations start so the slide-in is drawn.
            if (showController) {
                binding.functionGroupLand.setVisibility(showLandMode.first)
                binding.playBackLand.setVisibility(showLandMode.second)
            }
            // The landscape focus bar follows the group's animation only when the controller
            // supports picture focus; otherwise it is forced GONE.
            if (mPlayerFunctionController?.isSupportPicFocus() == true) {
                if (showController) {
                    binding.clPicFocusContainerLand.setVisibility(showLandMode.first)
                }
                binding.clPicFocusContainerLand.clearAnimation()
                binding.clPicFocusContainerLand.startAnimation(showAnimation)
            } else {
                binding.clPicFocusContainerLand.setVisibility(View.GONE)
            }

            // The PTZ rocker and the timeline take their own slide only when they are visible at
            // that moment.
            if (binding.layPtzHor.visibility == View.VISIBLE) {
                binding.layPtzHor.clearAnimation()
                binding.layPtzHor.startAnimation(timelineAnimation)
            }

            binding.functionLandItemList.clearAnimation()
            binding.functionLandItemList.startAnimation(showAnimation)

            if (binding.layTimelineContainer.visibility == View.VISIBLE) {
                binding.layTimelineContainer.clearAnimation()
                binding.layTimelineContainer.startAnimation(fishEyeAnimation)
            }
        }
    }
    /**
     * With a focus setting the camera supports, value 0 at ratio 1 or less shows the
     * focus_change_short toast and stops; value 1 at or above the camera's largest zoom ratio
     * shows focus_change_long.
     */
    override fun onZoomEdge(zoomRatio: Float) {
        super.onZoomEdge(zoomRatio)
        if (CameraCapabilityUtils.getFocusSetting(mCameraInfo)
                .isSettingSupport()
        ) {
            CameraCapabilityUtils.getFocusSetting(mCameraInfo)
                ?.let { it.value as Int? }?.let { value ->
                    if (value == 0 && zoomRatio <= 1f) {
                        SystemUtils.showShortToast(
                            mContext,
                            mContext.resources?.getString(R.string.focus_change_short)
                        )
                        return
                    }
                }

            CameraCapabilityUtils.getFocusSetting(mCameraInfo)
                ?.let { it.value as Int? }?.let { value ->
                    if (value == 1 && zoomRatio >= mCameraInfo.curZoomMaxRatio) {
                        SystemUtils.showShortToast(
                            mContext,
                            mContext.resources?.getString(R.string.focus_change_long)
                        )
                    }
                }
        }
    }

    /**
     * Starts the offline map list and re-enables the menu item, presumably disabled when it was
     * tapped.
     */
    override fun openOfflineMapManager() {
        mContext.startActivity(Intent(mContext, OfflineMapListActivity::class.java))
        mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_OFFLINE_MAP_MANAGE, true)
    }

    /**
     * Steps by 10 with a ceiling of 100: 95 becomes 100.
     */
    override fun opticalZoomPlus() {
        super.opticalZoomPlus()
        updateSeekBarProgress((viewBinding.verticalSeekBar.progress + 10).coerceAtMost(100))
    }

    /**
     * Steps by 10 with a floor of 1: 5 becomes 1.
     */
    override fun opticalZoomSubtract() {
        super.opticalZoomSubtract()
        updateSeekBarProgress((viewBinding.verticalSeekBar.progress - 10).coerceAtLeast(1))
    }

    /**
     * Restoring puts the speed labels back on index 1, the same entry initPlaySpeed starts with.
     */
    override fun restorePlaySpeed(enable: Boolean) {
        super.restorePlaySpeed(enable)
        if (enable)
            updateIndexText(R.id.tag_key_back_speed_index, 1, getPlayBackSpeed(1))
    }

    /**
     * Listeners are detached first so the setProgress calls below do not count as user input; they
     * are reattached at the end of the enabled path.
     */
    override fun setBinocularZoomEnable(enabled: Boolean, binocularZoomWrapper: BinocularZoomWrapper?) {
        Logger.log(TAG, "LiveFunctionUIPresenter#setBinocularZoomEnable- $enabled, $binocularZoomWrapper")
        viewBinding.sbBinocularZoom.setOnSeekBarChangeListener(null)
        viewBinding.sbBinocularZoomLand.setOnSeekBarChangeListener(null)
        this.enableBinocularZoom = enabled
        this.binocularZoomWrapper = binocularZoomWrapper
        val updateZoomNumber: () -> Unit = {
            binocularZoomWrapper?.let {
                viewBinding.tvBinocularZoomNumber.text = "${binocularZoomWrapper.scale}x"
                viewBinding.tvBinocularZoomNumberLand.text = "${binocularZoomWrapper.scale}x"
            }
        }

        // Enlarge asks for 10 percent above the current video scale: 2.0 becomes 2.2. With no
        // wrapper the requested value is 0.
        val enlarge: (View) -> Unit = { _: View ->
            binocularZoomTaskQueueUseCase.currentSettingBinocularZoom = this.binocularZoomWrapper?.videoScale?.times((0.1f))?.let {
                this.binocularZoomWrapper?.videoScale?.plus(
                    it
                )
            } ?: 0f
            binocularZoomTaskQueueUseCase.submitSetTask()
            this.binocularZoomWrapper?.enlarge()
            updateZoomNumber()
        }
        viewBinding.ivBinocularZoomEnlarge.onClick(0L, enlarge)
        viewBinding.ivBinocularZoomEnlargeLand.onClick(0L, enlarge)
        // Narrow asks for 0.1 below the current video scale: 2.0 becomes 1.9.
        val narrow: (View) -> Unit = { _: View ->
            binocularZoomTaskQueueUseCase.currentSettingBinocularZoom = this.binocularZoomWrapper?.videoScale?.minus(0.1f) ?: 0f
            binocularZoomTaskQueueUseCase.submitSetTask()
            this.binocularZoomWrapper?.narrow()
            updateZoomNumber()
        }
        viewBinding.ivBinocularZoomNarrow.onClick(0L, narrow)
        viewBinding.ivBinocularZoomNarrowLand.onClick(0L, narrow)
        // With no wrapper or with the feature off, both containers are hidden and the method
        // returns; the button handlers above stay bound.
        if (binocularZoomWrapper == null || !enabled) {
            viewBinding.clBinocularZoomContainer.isGone = true
            viewBinding.clBinocularZoomContainerLand.isGone = true
            return
        } else {
            binocularZoomWrapper.progress.let { progress ->
                Logger.log(
                    TAG,
                    "LiveFunctionUIPresenter#setBinocularZoomEnable- progress=$progress, init scale=${binocularZoomWrapper.playerScale}"
                )
                // Playback is shown at scale 1; only live video takes the wrapper's player scale.
                mPlayerFunctionController?.setScaleRation(
                    if (isLive()) binocularZoomWrapper.playerScale else 1f
                )
                // The queue starts from the wrapper's current values so later tasks are measured
                // against them.
                binocularZoomTaskQueueUseCase.currentBinocularZoom = binocularZoomWrapper.playerScale
                binocularZoomTaskQueueUseCase.currentSettingBinocularZoom = binocularZoomWrapper.videoScale
                viewBinding.sbBinocularZoom.setProgress(progress)
                viewBinding.sbBinocularZoomLand.setProgress(progress)
                // The highlighted dot is recalculated for each bar from its own item count.
                viewBinding.sbBinocularZoom.bgDotIndex =
                    binocularZoomWrapper.bgDotIndexCal(viewBinding.sbBinocularZoom.bgItemCount)
                viewBinding.sbBinocularZoomLand.bgDotIndex =
                    binocularZoomWrapper.bgDotIndexCal(viewBinding.sbBinocularZoomLand.bgItemCount)

                viewBinding.sbBinocularZoom.setOnSeekBarChangeListener(onBinocularZoomSeekBarChangeListener)
                viewBinding.sbBinocularZoomLand.setOnSeekBarChangeListener(onBinocularZoomSeekBarChangeListener)

                // The landscape container is made visible even in portrait; the portrait one only
                // in portrait, and later animators hide it in landscape.
                if (!isLand()) {
                    viewBinding.clBinocularZoomContainer.isVisible = true
                }
                viewBinding.clBinocularZoomContainerLand.isVisible = true
            }
        }
    }

    /**
     * The level chooses the icon for the current fisheye mode.
     */
    override fun setFishModeImageLevel(level: Int) {
        super.setFishModeImageLevel(level)
        viewBinding.btnFishEyeMode.setImageLevel(level)
    }

    /**
     * Same order as setBinocularZoomEnable: detach listeners, store the state, hide and return
     * when off, otherwise sync the bars and reattach.
     */
    override fun setPicFocusEnable(enabled: Boolean, picFocusWrapper: PicFocusWrapper?) {
        Logger.log(TAG, "LiveFunctionUIPresenter#setPicFocusEnable- enabled=$enabled")
        viewBinding.sbPicFocus.setOnSeekBarChangeListener(null)
        viewBinding.sbPicFocusLand.setOnSeekBarChangeListener(null)
        this.enablePicFocus = enabled
        this.picFocusWrapper = picFocusWrapper
        if (picFocusWrapper == null || !enabled) {
            viewBinding.clPicFocusContainer.isGone = true
            viewBinding.clPicFocusContainerLand.isGone = true
            return
        } else {
            picFocusWrapper.progress.let { progress ->
                Logger.log(TAG, "LiveFunctionUIPresenter#setPicFocusEnable- progress=$progress")
                mPlayerFunctionController?.setScaleRation(
                    if (isLive()) picFocusWrapper.realScale else 1f
                )
                // Bars sit one above the wrapper progress, matching the minus one in the focus
                // listener.
                viewBinding.sbPicFocus.setProgress(progress + 1)
                viewBinding.sbPicFocusLand.setProgress(progress + 1)

                viewBinding.sbPicFocus.setOnSeekBarChangeListener(onPicFocusSeekBarChangeListener)
                viewBinding.sbPicFocusLand.setOnSeekBarChangeListener(onPicFocusSeekBarChangeListener)

                if (!isLand()) {
                    viewBinding.clPicFocusContainer.isVisible = true
                }
                viewBinding.clPicFocusContainerLand.isVisible = true
            }
        }
    }

    /**
     * Landscape pins the guide's bottom to the parent (0) and drops the ratio; portrait sizes it
     * by the camera ratio and unsets the bottom (-1). Gun-ball cameras use a square ratio.
     */
    override fun setUpPlayerViewParams(cameraRatio: Float) {
        super.setUpPlayerViewParams(cameraRatio)
        var ratio = "w,$cameraRatio"
        if (mCameraInfo.isGunBall) {
            ratio = "w,1:1"
        }
        val layoutParams = viewBinding.playerGuide.layoutParams as ConstraintLayout.LayoutParams
        if (isLand()) {
            layoutParams.bottomToBottom = 0
            layoutParams.dimensionRatio = null
        } else {
            layoutParams.dimensionRatio = ratio
            layoutParams.bottomToBottom = -1
        }
        viewBinding.playerGuide.requestLayout()
    }

    /**
     * 显示或隐藏播放UI
     */
    override fun showControllerBar(show: Boolean) {
        super.showControllerBar(show)
        // Writing showController runs the setter's animators on a change; the direct calls below
        // also cover the case where the value was already equal.
        this.showController = show
        startShowPlayerBottomBarItemWithAnimate()
        startShowZoomSeekBarWhitAnimate()
        // 显示画面对焦SeekBar
        startShowPicFocusSeekBarWhitAnimate()
        // 显示双目变焦SeekBar
        startShowBinocularZoomSeekBarWhitAnimate()
        // 显示横屏菜单
        startShowLandGroupWithAnimate()
        // 显示顶部栏
        startShowPlayerTopBarWithAnimate()
        // 显示或隐藏鱼眼菜单
        startShowFishEyeMenuWithAnimate()
        // The speed popup is closed when the controls hide so it does not float alone.
        if (!show) {
            mBackSpeedPop?.dismiss()
        }
    }

    override fun showDisconnectedView() {
        super.showDisconnectedView()
        // Delegates to the status binder with the no-network state for this camera.
        statusViewBinder?.show(DeviceStatusCommonViewBinder.PlayerStatusViewType.PLAYER_NETWORK_ERROR, mCameraInfo)
    }

    /**
     * Shown once per presenter; a finishing activity skips it without using up that one time. The
     * context has to be an Activity for the cast.
     */
    override fun showDoorBellUpdateDialog() {
        if ((mContext as Activity).isFinishing) {
            return
        }
        if (hasShownDoorBellUpdateDialog) {
            return
        }
        hasShownDoorBellUpdateDialog = true

        statusViewBinder?.showUpdateCameraTipDialog(
            mCameraInfo, mCameraInfo.isForceUpdate
        ) {
            UpdateManager.resetDeviceUpdateOnUnionSwitch(mCameraInfo)
        }
        // Records that the update dialog was shown, in addition to the per-presenter flag.
        UpdateManager.setCameraUpdateDialogShown(true)
    }

    /**
     * The error code is passed on to the binder along with the no-video state.
     */
    override fun showNoVideoView(errorCode: Int) {
        super.showNoVideoView(errorCode)
        statusViewBinder?.show(DeviceStatusCommonViewBinder.PlayerStatusViewType.PLAYER_NO_VIDEO, mCameraInfo, errorCode)
    }

    override fun showOffByUpdate() {
        super.showOffByUpdate()
        // Any open update confirmation is closed before the passive update state is shown.
        statusViewBinder?.dismissUpdateConfirmDialog()
        statusViewBinder?.show(DeviceStatusCommonViewBinder.DeviceStatusViewType.DEVICE_PASSIVE_UPDATE, mCameraInfo)
    }

    private fun initBinocularZoom() {
        // Only touches the binding; no binocular zoom controls are set up here.
        with(viewBinding) {
        }
    }

    // 全景摄像头
    private fun initFishEyeViews() {
        // The fisheye layout shows only for fisheye cameras; the mode button and its view map
        // entry exist only when needShowFishEyeMode holds, while cruise is bound and registered in
        // all cases.
        val mDataBinding = viewBinding
        mDataBinding.fisheyeLayout.visibility = if (isFishEyeCamera()) View.VISIBLE else View.GONE
        if (needShowFishEyeMode()) {
            mDataBinding.btnFishEyeMode.visibility = View.VISIBLE
            mDataBinding.btnFishEyeMode.setOnClickListener { view ->
                mPlayerFunctionController?.onClickItem(LiveFunctionType.MENU_FISH_EYE_MODE, view)
            }
            add2ViewMap(LiveFunctionType.MENU_FISH_EYE_MODE, mDataBinding.btnFishEyeMode)
        } else {
            mDataBinding.btnFishEyeMode.visibility = View.GONE
        }
        mDataBinding.btnFishEyeCruise.setOnClickListener { mPlayerFunctionController?.onClickItem(LiveFunctionType.MENU_FISH_EYE_CRUISE) }
        add2ViewMap(LiveFunctionType.MENU_FISH_EYE_CRUISE, mDataBinding.btnFishEyeCruise)
    }

    /**
     * Builds the portrait button order. A camera with full duplex talk and voice changing gets
     * Sound, Capture, AudioTalkDuplex, VoiceChanger, Record, FullScreen; half duplex gets
     * AudioTalk instead of the pair; without talk only four entries remain.
     */
    private fun initFunctionData() {
        mPortraitFunctionArray.add(LiveFunctionMenu.MenuSoundPortrait)
        mPortraitFunctionArray.add(LiveFunctionMenu.MenuCapturePortrait)
        if (isSupportAudioTalk()) {
            if (isSupportFullDuplexTalk()) {
                mPortraitFunctionArray.add(LiveFunctionMenu.MenuAudioTalkDuplexPortrait)
                if (mCameraInfo.isSupportDvcCgsound()) {
                    mPortraitFunctionArray.add(LiveFunctionMenu.MenuVoiceChanger)
                }
            } else {
                mPortraitFunctionArray.add(LiveFunctionMenu.MenuAudioTalkPortrait)
            }
        }
        mPortraitFunctionArray.add(LiveFunctionMenu.MenuRecordPortrait)
        mPortraitFunctionArray.add(LiveFunctionMenu.MenuFullScreenPortrait)
    }

    /**
     * Creates one button per menu entry, tagged with its function type so later lookups by tag
     * find it, then runs the rest of the setup.
     */
    private fun initFunctionView() {
        viewBinding.functionGroup.visibility = if (mPortraitFunctionArray.size == 0) View.GONE else View.VISIBLE
        mPortraitFunctionArray.forEach {

            val functionItem = ImageViewWithLongClick(mContext)
            // -2 is WRAP_CONTENT for both sizes and weight 1 makes the buttons share the row width
            // equally.
            val layoutParams = LinearLayoutCompat.LayoutParams(-2, -2, 1.0f)
            functionItem.setImageResource(it.picResId)
            functionItem.tag = it.liveFunctionType
            functionItem.layoutParams = layoutParams
            if (it == LiveFunctionMenu.MenuVoiceChanger) {
                // The voice changer button starts at the level of the cached voice type.
                functionItem.setImageLevel(voiceTypeCacheUseCase.invoke().level)
            }
            viewBinding.functionGroup.addView(functionItem)

            // Half duplex talk uses press and hold: the press starts talking and the release ends
            // it; other buttons send a plain click with their type.
            when (functionItem.tag) {
                LiveFunctionType.MENU_AUDIOTALK -> functionItem.setOnLongClickListener(object : ImageViewWithLongClick.OnLongClickListenerEx {
                    override fun onLongClick(view: View): Boolean {
                        Logger2.log(TAG, "通话开始")
                        mPlayerFunctionController?.onStartAudioTalk()
                        return true
                    }

                    override fun onLongClickEnd(view: View) {
                        Logger2.log(TAG, "通话结束")
                        mPlayerFunctionController?.onEndAudioTalk()
                    }
                })
                else -> functionItem.setOnClickListener {
                    mPlayerFunctionController?.onClickItem(it.tag as LiveFunctionType)

                }
            }
        }

        // The portrait play or pause button is hidden in live mode.
        viewBinding.ivStartOrPause.visibility = if (isLive()) View.GONE else View.VISIBLE

        viewBinding.ivStartOrPause.onClick {
            mPlayerFunctionController?.resetHideControllerBarTime()
            mPlayerFunctionController?.startOrPause()
        }

        viewBinding.btnStartOrPauseLand.onClick {
            mPlayerFunctionController?.resetHideControllerBarTime()
            mPlayerFunctionController?.startOrPause()
        }

        // Order matters: the binding and function list are ready by now, the quality label is set
        // before bindHDVideo starts listening for changes, and onScreenChanged runs last to lay
        // everything out for the current orientation.
        simCardSwitchView()
        initFishEyeViews()  // 全景摄像头
        initZoomSeekBar()
        initPicFocus()
        initBinocularZoom()
        initVideoQuality() //画质管理
        bindHDVideo()
        initPlaySpeed()
        initLandViews()
        // Syncs the sound button with the current mute state.
        mPlayerFunctionController?.onItemSelected(LiveFunctionType.MENU_SOUND, isMute)
        onScreenChanged(isLand())
        // Taps on the bitrate label are counted by a ClickNotifier created on the first tap; when
        // it fires, the video detail info is toggled.
        viewBinding.txtBitrate.setOnClickListener {
            if (mClickNotifier == null) {
                mClickNotifier = ClickNotifier(10, 5000) {
                    mPlayerFunctionController?.onToggleVideoDetailsInfo()
                }
            }
            mClickNotifier?.onClick()
        }
    }

    /**
     * 横屏控件视图加载
     */
    private fun initLandViews() {
        // Binds the landscape controls and registers them in the view map so enable and select
        // calls reach them.
        val mDataBinding = viewBinding
        initPtz()
        mDataBinding.btnCaptureHor.setOnClickListener { mPlayerFunctionController?.onClickItem(LiveFunctionType.MENU_CAPTURE) }
        add2ViewMap(LiveFunctionType.MENU_CAPTURE, mDataBinding.btnCaptureHor)
        mDataBinding.btnSoundHor.setOnClickListener { mPlayerFunctionController?.onClickItem(LiveFunctionType.MENU_SOUND) }
        add2ViewMap(LiveFunctionType.MENU_SOUND, mDataBinding.btnSoundHor)
        if (isSupportAudioTalk()) {
            if (isSupportFullDuplexTalk()) {
                mDataBinding.btnAudioTalkDuplexHor.visibility = View.VISIBLE
                mDataBinding.btnAudioTalkDuplexHor.setOnClickListener { mPlayerFunctionController?.onClickItem(LiveFunctionType.MENU_AUDIOTALK_DUPLEX) }
                add2ViewMap(LiveFunctionType.MENU_AUDIOTALK_DUPLEX, mDataBinding.btnAudioTalkDuplexHor)
                if (mCameraInfo.isSupportDvcCgsound()) {
                    mDataBinding.btnVoiceChangerHor.visibility = View.VISIBLE
                    mDataBinding.btnVoiceChangerHor.setImageLevel(voiceTypeCacheUseCase.invoke().level)
                    mDataBinding.btnVoiceChangerHor.onClick {
                        mPlayerFunctionController?.onClickItem(LiveFunctionType.MENU_VOICE_CHANGER)
                    }
                    add2ViewMap(LiveFunctionType.MENU_VOICE_CHANGER, mDataBinding.btnVoiceChangerHor)
                }
            } else {
                mDataBinding.btnAudioTalkHor.visibility = View.VISIBLE
                mDataBinding.btnAudioTalkHor.setOnLongClickListener(object : ImageViewWithLongClick.OnLongClickListenerEx {
                    override fun onLongClick(view: View): Boolean {
                        Logger2.log(TAG, "通话开始")
                        mPlayerFunctionController?.onStartAudioTalk()
                        return true
                    }

                    override fun onLongClickEnd(view: View) {
                        Logger2.log(TAG, "通话结束")
                        mPlayerFunctionController?.onEndAudioTalk()
                    }
                })
                add2ViewMap(LiveFunctionType.MENU_AUDIOTALK, mDataBinding.btnAudioTalkHor)
            }
        }

        val info = mCameraInfo
        if (!info.isPrivateShare) {
            if (isSettingSupport(CameraCapabilityUtils.getFocusSetting(info))) {
                mDataBinding.btnFocusHor.visibility = View.VISIBLE
                mDataBinding.btnFocusHor.setOnClickListener { mPlayerFunctionController?.onClickItem(LiveFunctionType.MENU_FORCUS) }
                add2ViewMap(LiveFunctionType.MENU_FORCUS, mDataBinding.btnFocusHor)
            }
        }

        if (info.isGunBall) {
            mDataBinding.btnCalibrationHor.visibility = View.VISIBLE
            mDataBinding.btnCalibrationHor.setOnClickListener { mPlayerFunctionController?.onClickItem(LiveFunctionType.MENU_CALIBRATION) }
            add2ViewMap(LiveFunctionType.MENU_CALIBRATION, mDataBinding.btnCalibrationHor)
        }

        mDataBinding.btnChangeHor.visibility = if (supportShowTimeline()) View.VISIBLE else View.GONE
        // Registered even when hidden so selection state still reaches the button if it appears
        // later.
        add2ViewMap(LiveFunctionType.MENU_PLAYBACK_MODE, mDataBinding.btnChangeHor)
        mDataBinding.btnChangeHor.setOnClickListener { view -> initLandViewsPlaybackToggle(view) }
        mDataBinding.btnDateHor.setOnClickListener { view -> initLandViewsDateClick(view) }
        mDataBinding.txtBackSpeedHor.setOnClickListener { view -> initLandViewsSpeedClick(mDataBinding, view) }

        (ActivityUtils.getActivityByContext(mContext) as? ComponentActivity)?.let {
            viewModel.supportMotionTrack.collect(it.lifecycleScope) { show -> showMotionTrackHor(mDataBinding, show) }
            viewModel.motionTrackSwitch.collect(it.lifecycleScope) { on -> selectMotionTrackHor(mDataBinding, on) }
            mDataBinding.btnMotionTrackHor.onClick { view -> initLandViewsMotionTrack(view) }
        }
        // The landscape speed label joins txtSpeed under MENU_SPEED.
        add2ViewMap(LiveFunctionType.MENU_SPEED, mDataBinding.txtBackSpeedHor)
        (mContext as? LifecycleOwner)?.let { lifeOwner ->
            mPlayerFunctionController?.playBackMode?.collect(lifeOwner.lifecycleScope) { mode -> updatePlayBackLandVisibility(mDataBinding, this@LiveFunctionUIPresenter, mode) }
        }
        // The timeline is added only for timeline cameras and only in landscape, as addTimeLine
        // checks.
        if (isSupportTimeline()) {
            addTimeLine()
        }
    }

    // ----功能相关操作----//

    /**
     *  横屏动作，播放模式
     */
    private fun initLandViewsPlaybackToggle(view: View) {
        // The button's own selected state is the playback mode flag; timeLineInPlayback reads it
        // to show or hide the timeline and date controls.
        view.isSelected = !view.isSelected
        mPlayerFunctionController?.onItemSelected(LiveFunctionType.MENU_PLAYBACK_MODE, view.isSelected)
        mPlayerFunctionController?.resetHideControllerBarTime()
        /// 进入播放模式刷新
        timeLineInPlayback()

        // Deselecting returns the player to live.
        if (!view.isSelected) {
            /// 关闭回播模式  回到直播状态！
            mPlayerFunctionController?.onGotoLivePressed()
        }
    }

    private fun initLandViewsDateClick(view: View) {
        showDateSelectedDlg()
    }

    private fun initLandViewsSpeedClick(binding: LayoutLiveFunctionGroupBinding, view: View) {
        val txtBackSpeed = binding.txtBackSpeedHor
        showSpeedPop(txtBackSpeed)
    }

    private fun initLandViewsMotionTrack(view: View) {
        viewModel.switchMotionTrack(mCameraInfo)
    }

    private fun initPicFocus() {
        // The bar's label ignores its position argument and shows the wrapper's scale, or nothing
        // when picture focus is off.
        val showBlock: (Int) -> String = {
            picFocusWrapper?.showScaleString ?: ""
        }
        viewBinding.sbPicFocus.progressText(showBlock)
        viewBinding.sbPicFocusLand.progressText(showBlock)
    }

    /**
     * The portrait speed label starts at index 1 and opens the same popup as the landscape one.
     */
    private fun initPlaySpeed() {
        //初始化播放速度
        viewBinding.txtSpeed.text = getPlayBackSpeed(1)
        viewBinding.txtSpeed.setOnClickListener {
            showSpeedPop(viewBinding.txtSpeed)
        }
        add2ViewMap(LiveFunctionType.MENU_SPEED, viewBinding.txtSpeed)
    }

    /**
     * The rocker is shown and wired to the controller only for PTZ cameras; the listener may be
     * null if no controller is present.
     */
    private fun initPtz() {
        if (isSupportPTZ()) { //云台
            viewBinding.layPtzHor.visibility = View.VISIBLE
            viewBinding.layPtzHor.setOnShakeListener(
                RockerView.DirectionMode.DIRECTION_4_ROTATE_45,
                mPlayerFunctionController?.rockerListener
            )
        }
    }

    //高清流畅
    private fun initVideoQuality() {
        // When the view model says quality cannot be shown, the label is hidden and no handler is
        // bound.
        if (!viewModel.checkCanShowVideoQuality(mCameraInfo)) {
            viewBinding.txtHd.visibility = View.GONE
            return
        }
        // HD video 3 cameras get their index from initHDVideo3Supports; others only when both the
        // supported list and the current quality are non-empty. updateIndexText stores the index
        // in txtHd's tag for onChangeHD.
        if (mCameraInfo.isSupportHdVideo3()) {
            Logger2.debug(TAG, "LiveFunctionUIPresenter#initVideoQuality- 872的高清-流畅")
            val index = viewModel.initHDVideo3Supports(mCameraInfo)
            val mhdStrTip = viewModel.mHDStrTip
            updateIndexText(R.id.tag_key_hd_index, index, mhdStrTip?.get(index))
        } else {
            if (!TextUtils.isEmpty(mCameraInfo.videoQualitySupports) && !TextUtils.isEmpty(mCameraInfo.currentVideoQuality)) {
                Logger2.debug(TAG, "cameraInfo hd: " + mCameraInfo.currentVideoQuality)
                val index = viewModel.initVideoQualitySupports(
                    mCameraInfo.videoQualitySupports,
                    mCameraInfo.currentVideoQuality
                )
                val mhdStrTip = viewModel.mHDStrTip
                updateIndexText(R.id.tag_key_hd_index, index, mhdStrTip?.get(index))
            }
        }
        viewBinding.txtHd.setOnClickListener {
            mPlayerFunctionController?.onClickItem(LiveFunctionType.MENU_HD)
        }
        add2ViewMap(LiveFunctionType.MENU_HD, viewBinding.txtHd)
    }

    /**
     * 初始化光学缩放滑竿
     */
    private fun initZoomSeekBar() {
        // Shown only for optical zoom cameras and started at the camera's saved zoom value.
        viewBinding.layOpticalZoomSeekBar.visibility =
            if (isSupportOpticalZoom()) View.VISIBLE else View.GONE
        viewBinding.verticalSeekBar.progress = mCameraInfo.opticalZoomValue

        viewBinding.verticalSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                handleUserSeekToLimitValue(seekBar, progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            // Zoom is sent on release only; during the drag only the limit toast check runs.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val progress = seekBar.progress
                updateSeekBarProgress(progress)
            }
        })
        viewBinding.zoomPlus.setOnClickListener { view: View? -> opticalZoomPlus() }
        viewBinding.zoomSubtract.setOnClickListener { view: View? -> opticalZoomSubtract() }
    }

    /**
     * @return true 拦截消息  false 不拦截分发
     */
    private fun handleTemperHumidityMessage(it: Message): Boolean {
        if (it.what == MSG_SHOW_TEMPER_HUMIDITY_NOTIFY) {
            showTemperHumidityNotify()
        } else if (it.what == MSG_HIDE_TEMPER_HUMIDITY_NOTIFY) {
            hideTemperHumidityNotify()
        }
        return false
    }

    //结果回调
    private fun onChangeHdResult(index: Int, array: Array<String>, result: Int?) {
        if (result == null || result != 0) {
            updateIndexText(R.id.tag_key_hd_index, index, array[index])
        }
        mPlayerFunctionController?.updatePlayerZoomValue()
    }

    /**
     * 变声类型选择
     * @param type
     */
    private fun onVoiceChangerTypeSelected(type: VoiceType) {
        mCameraInfo.voiceConversion = type.value
        updateVoiceChangerIcon(type)
    }

    /**
     * 倍数放大更新UI
     * @param wrapper
     */
    private fun updateBinocularZoomNumber(wrapper: BinocularZoomWrapper?) {
        if (wrapper != null) {
            val showScaleString = wrapper.showScaleString
            viewBinding.tvZoomNumber.text = showScaleString
            viewBinding.tvZoomNumberLand.text = showScaleString
        }
        val target =
            if (isLand()) viewBinding.tvZoomNumberLand else viewBinding.tvZoomNumber
        target.animate().cancel()
        target.alpha = 1f
        target.visibility = View.VISIBLE
        target.animate().setStartDelay(2000).setDuration(250).alpha(0f).start()
    }

    /**
     * 双目放大 +
     */
    private fun onBinocularZoomPlusClick(updateZoomNumber: () -> Unit, view: View) {
        mPlayerFunctionController?.resetHideControllerBarTime()
        binocularZoomStep(true)
        updateZoomNumber()
    }

    /**
     * 双目放大 -
     */
    private fun onBinocularZoomMinusClick(updateZoomNumber: () -> Unit, view: View) {
        mPlayerFunctionController?.resetHideControllerBarTime()
        binocularZoomStep(false)
        updateZoomNumber()
    }

    /**
     * set bottom info layout visibility
     *
     * @param visible
     */
    private fun setLeftBottomInfoVisible(visible: Boolean) {
        //  行车记录仪，或872方案，不需要显示 码率
        var visible = visible
        // Driving recorders and the hardware solution named in the check never show the bitrate.
        val hardWareType = HardwareSolutionEnum.getHardwareSolutionEnum(mCameraInfo.dvbHWSP)
        visible = visible && !mCameraInfo.isDrivingRecorder && hardWareType != HardwareSolutionEnum.QuanZhi872
        // INVISIBLE keeps the label's layout space, so neighbouring views do not move.
        viewBinding.txtBitrate.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    private fun showBatteryLowDialog() {
        lowBatteryDialogUseCase(mContext, mCameraInfo)
    }
    private fun showDateSelectedDlg() {

        mDateTimerPopupHelper?.hideDateDialog()
        mDateTimerPopupHelper = null

        // Dates older than the timeline's day span are refused with a toast. A span of 7 days
        // rejects anything earlier than now minus 604,800,000 ms; other dates scroll the timeline
        // to that day.
        mDateTimerPopupHelper = DateTimerPopupHelper(
            mContext as Activity,
            mCameraInfo, true, true
        ) { time ->
            if (time < Date().time - mCameraInfo.getTimelineScaleDay() * 86400 * 1000L) {
                UIApiUtils.showNewStyleToast(
                    mContext,
                    mContext.getString(R.string.live_no_video_available), Toast.LENGTH_SHORT
                )
                return@DateTimerPopupHelper
            }
            mPlayerFunctionController?.getTimeline()?.scrollToDay(time, true)
        }
        // The controls stay up while the calendar is open; the dismiss listener restarts the
        // auto-hide countdown.
        mPlayerFunctionController?.cancelHideControllerBarTime()
        Logger2.info(TAG, "layout_debug 日历显示，取消控制栏自动隐藏倒计时")
        mDateTimerPopupHelper?.setOnDismissListener {
            Logger2.info(TAG, "layout_debug 日历关闭，恢复控制栏自动隐藏逻辑")
            mPlayerFunctionController?.resetHideControllerBarTime()
        }
        // The timeline's centre time picks the starting date, or -1 when no timeline exists; SD
        // card event days are passed for marking.
        mDateTimerPopupHelper?.show(
            viewBinding.root, mPlayerFunctionController?.getTimeline()?.centerTime ?: -1L,
            viewModel.isPlayWithSDCard(mCameraInfo), viewModel.sdCardEventDays,
        )
    }

    private fun finishHostActivity() {
        (mContext as Activity).finish()
    }


    /**
     * Adds the view to the list for its type, creating the list on first use; calling twice with
     * the same view stores it twice.
     */
    fun  add2ViewMap(type:LiveFunctionType,view:View){
        val  list : MutableList<View>?  = mViewGroupListMap.get(type)?.let { it as MutableList<View> }?:kotlin.run {
            mutableListOf<View>()
        }
        list?.add(view)
        if (list != null) {
            mViewGroupListMap.put(type, list)
        }
    }

    // Applies the animated visibility value to the record view.
    private fun updateRecordViewListener(presenter: LiveFunctionUIPresenter, valueAnimator: ValueAnimator) {
        val value = valueAnimator?.animatedValue as? Int
        if (value != null) {
            presenter.viewBinding.llRecordView.visibility = value
        }
    }

    /**
     * In edit mode the landscape timeline button may become selected and the timeline follows it;
     * PTZ, talk, voice changer and some portrait buttons are hidden, and they return when edit
     * mode ends.
     */
    override fun inEditMode(enable: Boolean, fromAsset: Boolean) {
        super.inEditMode(enable, fromAsset)

        val viewBinding = viewBinding

        //编辑模式   回放 top bar 操作
        if (supportShowTimeline()) {
            if (enable) {
                if (isLand()) {
                    viewBinding.btnChangeHor.isSelected = true
                }
            }

            timeLineInPlayback()
        }

        val supportPTZ = isSupportPTZ()
        if (supportPTZ){
            viewBinding.layPtzHor.visibility = if (enable)  View.GONE  else View.VISIBLE
        }

        // audio Talk  2种
        if (isSupportAudioTalk()) {
            if (isSupportFullDuplexTalk()) {
                viewBinding.btnAudioTalkDuplexHor.visibility = if(enable) View.GONE else View.VISIBLE
                // doorVoiceChange
                if (mCameraInfo.isSupportDvcCgsound()){
                    viewBinding.btnVoiceChangerHor.visibility = if(enable) View.GONE else View.VISIBLE
                }
            } else {
                viewBinding.btnAudioTalkHor.visibility = if(enable) View.GONE else View.VISIBLE
            }
        }

        // Only portrait buttons tagged with one of these five types are switched.
        viewBinding.functionGroup.children.filter { it.let { view: View ->
            (view.tag == LiveFunctionType.MENU_CAPTURE
                || view.tag == LiveFunctionType.MENU_RECORD
                || view.tag == LiveFunctionType.MENU_TALK
                || view.tag == LiveFunctionType.MENU_ZOOM
                || view.tag == LiveFunctionType.MENU_MIC)
        } }.forEach{
                view ->   view.visibility =  if(enable) View.GONE else View.VISIBLE
         }

        // Private shares stop here, leaving the quality and speed labels as they are.
        if (mCameraInfo.isPrivateShare()) {
            return
        }

        // The quality label returns only outside edit mode; the speed label shows only in edit
        // mode and not for SD card playback.
        viewBinding.txtHd.visibility =   if(!enable && viewModel.checkCanShowVideoQuality(mCameraInfo)) View.VISIBLE else View.GONE
        viewBinding.txtSpeed.visibility = if(enable && !viewModel.isPlayWithSDCard(mCameraInfo)){
            View.VISIBLE
        }else {
            View.GONE
        }
    }

    /**
     * Device changes can alter the quality options, so the label is rebuilt.
     */
    override fun notifyDeviceChange() {
        super.notifyDeviceChange()
        initVideoQuality()

    }

    override fun clearStatusView() {
        super.clearStatusView()
        if (statusViewBinder != null) {
            statusViewBinder?.hide()
        }
    }

    /**
     * Private shares are skipped. The speed key writes the landscape label and the portrait speed
     * label, which becomes visible only in playback while the quality label is hidden; the quality
     * key shows the label only in live mode when quality can be shown. The index goes into the
     * label's tag, which other handlers read back.
     */
    private fun updateIndexText(key: Int, index: Int, text: String?) {
        val viewBinding = viewBinding
        val isRemoteView = mCameraInfo.isPrivateShare()
        if (isRemoteView) {
            return
        }
        var view: TextView? = null
        var newVisibility = View.GONE
        when (key) {
            R.id.tag_key_back_speed_index -> {
                viewBinding.txtBackSpeedHor.text = text
                view = viewBinding.txtSpeed
                if (!isLive()) {
                    viewBinding.txtHd.visibility = View.GONE
                    newVisibility = View.VISIBLE
                }
            }
            R.id.tag_key_hd_index -> {
                view = viewBinding.txtHd
                newVisibility = if(isLive() && viewModel.checkCanShowVideoQuality(mCameraInfo)) View.VISIBLE else View.GONE
            }
            else -> {
                newVisibility = View.VISIBLE
            }
        }
        view?.run {
            tag = index

            this.text = text
            visibility = newVisibility
        }
    }

    /**
     * Displays or hides [LiveFunctionUIPresenter]'s top bar items.
     */
    private fun startShowPlayerTopBarWithAnimate() {
        // The top bar shows only with the controller up and at least one of the signal icon,
        // battery view or temperature and humidity view visible; it animates only on a change.
        val viewBinding = viewBinding
        val isTop =  viewBinding.imgSignal.visibility == View.VISIBLE
                || viewBinding.batteryView.visibility == View.VISIBLE
                || (tempHumiViewBinder?.isShown == true)
        val newVisibility = when {
            showController -> {
                if (isTop){
                    View.VISIBLE
                }else{
                    View.GONE
                }
            }
            else -> {
                View.GONE
            }
        }

        Logger2.log(TAG, "LiveFunctionUIPresenter#startShowPlayerTopBarWithAnimate- topBarVisibility=$newVisibility")
        if (viewBinding.playerTopBar.visibility != newVisibility) {
          val  animation = AnimationUtils.loadAnimation(mContext, if (showController)   R.anim.menu_top_in else R.anim.menu_top_out).apply {
                duration = 300L
            }

            viewBinding.playerTopBar.visibility = newVisibility
            viewBinding.playerTopBar.clearAnimation()
            viewBinding.playerTopBar.startAnimation(animation)
        }
    }

    /**
     * Displays or hides [LiveFunctionUIPresenter]'s vertical optical zoom seek bar with animation.
     */

    private fun startShowZoomSeekBarWhitAnimate(){
        // The optical zoom bar shows only with the controller up, live mode and optical zoom
        // support; it slides from the right in landscape and from the left in portrait.
        val viewBinding = viewBinding
        var visibility = View.GONE
        var isShow = false
        if (showController && isSupportOpticalZoom() && isLive()) {
            isShow = true
            visibility = View.VISIBLE
        }
        if (viewBinding.layOpticalZoomSeekBar.visibility != visibility) {
           val  animation = when {
                isLand() -> {
                    AnimationUtils.loadAnimation(mContext, if (isShow)  R.anim.menu_right_in else R.anim.menu_right_out)
                }
                else -> {
                    AnimationUtils.loadAnimation(mContext, if (isShow)  R.anim.menu_left_in else R.anim.menu_left_out)
                }
            }.apply {
                duration = 300
            }
            viewBinding.layOpticalZoomSeekBar.visibility = visibility
            viewBinding.layOpticalZoomSeekBar.clearAnimation()
            viewBinding.layOpticalZoomSeekBar.startAnimation(animation)
        }
    }

    /**
     * Displays or hides [LiveFunctionUIPresenter]'s picture focus seek bar with animation.
     */
    private fun startShowPicFocusSeekBarWhitAnimate(){
        // In landscape the portrait focus container is simply hidden; in portrait it animates on
        // change. While showing, the bar for the current orientation is set to wrapper progress +
        // 1.
        val viewBinding = viewBinding
        Logger2.log(TAG, "LiveFunctionUIPresenter#startShowPicFocusSeekBarWhitAnimate- show=$showController")
        val visibility = if (showController&& enablePicFocus) View.VISIBLE else View.GONE
        picFocusWrapper?.let {

            val value = it.getProgress().takeIf { showController }

            value?.let {
                val sbPicFocus = if (isLand()) {
                    viewBinding.sbPicFocusLand
                } else {
                    viewBinding.sbPicFocus
                }
                sbPicFocus.progress = value + 1
            }
        }

        if (isLand()) {
            viewBinding.clPicFocusContainer.visibility = View.GONE
        } else if (viewBinding.clPicFocusContainer.visibility != visibility){
            AnimationUtils.loadAnimation(mContext, if (showController)   R.anim.menu_left_in else R.anim.menu_left_out).apply {
                duration = 300
            }.let {
                viewBinding.clPicFocusContainer.visibility = visibility
                viewBinding.clPicFocusContainer.clearAnimation()
                viewBinding.clPicFocusContainer.startAnimation(it)
            }
        }
    }

    /**
     * In playback, showing the controls first hides the bitrate label; both animation listeners
     * restore it when their slide ends, and on hide they set the bottom bar GONE.
     */
    private fun startShowPlayerBottomBarItemWithAnimate() {
        val viewBinding = viewBinding
        val isShow = (showController)
        if (isShow) {
            if (!isLive()) {
                setLeftBottomInfoVisible(!isShow)
            }
        }
        val animationRight = AnimationUtils.loadAnimation(mContext, if
            (showController)  R.anim.menu_right_in else R.anim.menu_right_out).apply {
            duration = 300
        }
        val animationLeft = AnimationUtils.loadAnimation(mContext, if (showController)   R.anim.menu_left_in else R.anim.menu_left_out).apply {
            duration = 300
        }
        animationRight.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                //Cleanup when live items disappear
                if (!showController) {
                    if(viewBinding.playerBottomBar.visibility != View.GONE) {
                        viewBinding.playerBottomBar.visibility = View.GONE
                    }
                }

                //Show the left item on the bottom again when live or when the controller is hidden
                if (!isLive()) {
                    if (!showController) {
                        setLeftBottomInfoVisible(true)
                    }
                }else{
                    setLeftBottomInfoVisible(true)
                }
            }

            override fun onAnimationStart(animation: Animation?) {
            }
        })
        animationLeft.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                //Cleanup when live items disappear
                if (!showController) {
                    if(viewBinding.playerBottomBar.visibility != View.GONE) {
                        viewBinding.playerBottomBar.visibility = View.GONE
                    }
                }
                //Show the left item on the bottom again when live or when the controller is hidden
                if (!isLive()) {
                    if (!showController) {
                        setLeftBottomInfoVisible(true)
                    }
                }else{
                    setLeftBottomInfoVisible(true)
                }
            }

            override fun onAnimationStart(animation: Animation?) {
            }
        })

        // The slide applies to the quality label if visible, else the speed label; neither visible
        // means no right-side slide.
        val view: View? = if (viewBinding.txtHd.visibility == View.VISIBLE) {
            viewBinding.txtHd
        } else if (viewBinding.txtSpeed.visibility == View.VISIBLE) {
            viewBinding.txtSpeed
        } else {
            null
        }
        if (showController) {
            viewBinding.playerBottomBar.visibility = View.VISIBLE
        }
        view?.run {
            this.clearAnimation()
            this.startAnimation(animationRight)
        }


        // The play or pause button slides only when visible; its old animation is cleared in both
        // cases.
        viewBinding.ivStartOrPause.clearAnimation()
        if (viewBinding.ivStartOrPause.visibility == View.VISIBLE) {
            viewBinding.ivStartOrPause.startAnimation(animationLeft)
        }

    }

    /**
     * Sets the bar, runs the limit check, sends the zoom value to the player and restarts the
     * auto-hide countdown.
     */
    private fun updateSeekBarProgress(progress: Int) {
        val viewBinding = viewBinding
        viewBinding.verticalSeekBar.progress = progress

        val verticalSeekBar = viewBinding.verticalSeekBar
        handleUserSeekToLimitValue(verticalSeekBar, progress)
        mPlayerFunctionController?.updateOpticalZoom(progress)

        //Update the last touch time
        mPlayerFunctionController?.resetHideControllerBarTime()
    }

    // Updates the voice changer icons in the function group and the landscape button.
    private fun updateVoiceChangerIcon(type: VoiceType) {
        // Updates the portrait voice changer button found by tag, if present, and the landscape
        // button.
        val voiceChangerView = viewBinding.functionGroup.children.firstOrNull {
            it.tag == LiveFunctionType.MENU_VOICE_CHANGER
        }
        (voiceChangerView as? ImageView)?.setImageLevel(type.level)
        viewBinding.btnVoiceChangerHor.setImageLevel(type.level)
    }

    /**
     * The HD item is re-enabled 800 ms later even when the switch is refused below. Recording
     * blocks the switch, and cameras that need cloud service without having it or being allowed to
     * skip get the purchase dialog.
     */
    override fun onChangeHD(){
        val  scope = CoroutineScope(Dispatchers.Main)
        scope.launch {
            delay(800)
            mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_HD, true)
        }
        if (viewModel.isRecording) {
            ToastUtils.showShort(R.string.toast_recording_and_the_operation_is_prohibited)
            return
        }
        if (CloudServiceUtils.needsCloudService(mCameraInfo)
            && !CloudServiceUtils.hasCloudService(mCameraInfo)
            && !CloudServiceUtils.canSkipCloudGuide(mCameraInfo)) {
            showGuideBuyCloudServiceDialog()
            return
        }

        viewModel.mHDStrTip?.let {
            val hdText = it
            val viewBinding = viewBinding
            val tempIndex = viewBinding.txtHd.tag as? Int ?: 0
            // The next entry wraps around: with 3 entries and tag 2, index 0 is chosen.
            val hdIndex = (tempIndex + 1) % hdText.size

            if (viewModel.mVideoQualityStr?.get(hdIndex) == null) {
                return
            }
            // The label moves to the new entry before the switch finishes; a null result puts back
            // the previous index and text.
            updateIndexText(R.id.tag_key_hd_index, hdIndex, hdText[hdIndex])
            switchVideoQuality(mCameraInfo, mContext, viewModel.mVideoQualityStr!![hdIndex]!!) { result ->
                // Restore the previous quality label when the switch was not applied
                if (result == null) {
                    updateIndexText(R.id.tag_key_hd_index, tempIndex, hdText[tempIndex])
                }
            }
        }
    }

    override fun onGotoLivePressed() {
        super.onGotoLivePressed()
        viewBinding.run {
            btnChangeHor.isSelected = false
        }
    }

    /**
     * Going full screen hides the controls through the same path as a normal hide.
     */
    override fun onFullScreen() {
        showControllerBar(false)
    }

    /**
     * Unusable SD card playback rules the timeline out. Private shares need SD card playback, or
     * timeline support with available cloud service; AP mode or SD card playback needs a usable
     * card with no purchase guide; other cameras need available cloud service.
     */
    private fun supportShowTimeline(): Boolean {

        if (viewModel.isPlayWithSDCard(mCameraInfo) && !viewModel.isSDCardUsable(mCameraInfo)) {
            return false
        }

        return (if (mCameraInfo.isPrivateShare()) {
            mCameraInfo.supportSDCardPlayBack() ||
                    (isSupportTimeline() && !isCloudServiceNotAvailable(
                        mCameraInfo
                    ))
        } else if (mCameraInfo.isApMode() || viewModel.isPlayWithSDCard(mCameraInfo)) {
            isSDCardUsable()
                    && !mCameraInfo.hasSDCardGuidePurchase()
        } else {
            !isCloudServiceNotAvailable(mCameraInfo)
        })

    }

    /**
     * Start or pause is handled apart and unfiltered. Enabling other types is dropped unless the
     * controller's enableMenuList contains them, while disabling passes through. Speed stays
     * disabled in live mode.
     */
    override fun onItemEnabled(functionType: LiveFunctionType, enabled: Boolean) {
        if (functionType == LiveFunctionType.MENU_START_OR_PAUSE) {
            viewBinding.ivStartOrPause.isEnabled = enabled
            viewBinding.btnStartOrPauseLand.isEnabled = enabled
            return
        }

        mPlayerFunctionController?.apply {
            if (enabled) {
                //根据支持的功能集合进行过滤
                enableMenuList.let {
                    if (it.isNullOrEmpty() || !it.contains(functionType)) {
                        return
                    }
                }
            }
        }

        var viewEnabled = enabled
        if (functionType == LiveFunctionType.MENU_SPEED) {
            viewEnabled = viewEnabled && !isLive()
        }

        // The portrait button with the matching tag and every view registered for the type get the
        // same state.
        viewBinding.functionGroup.children.find { it.tag == functionType }.also {
            it?.isEnabled = viewEnabled
        }
        mViewGroupListMap[functionType]?.forEach {
            it.isEnabled = viewEnabled
        }
    }

    /**
     * Selection has no filter and reaches the same views as enabling.
     */
    override fun onItemSelected(functionType: LiveFunctionType, selected: Boolean) {
        super.onItemSelected(functionType, selected)

        viewBinding.functionGroup.children.find { it.tag == functionType }.also {
            it?.isSelected = selected
        }
        mViewGroupListMap[functionType]?.forEach {
            it.isSelected = selected
        }
    }

    /**
     * In live mode the bitrate is allowed to show; in playback only while the bottom bar is not
     * visible.
     */
    override fun onPlayTypeChanged(isPlayback: Boolean) {
        super.onPlayTypeChanged(isPlayback)

        val needHideLeftTime = if (isLive()) true else viewBinding.playerBottomBar.visibility != View.VISIBLE
        setLeftBottomInfoVisible(needHideLeftTime)

        //在播放历史录像时，播放按钮直接设置隐藏，直播时显示，且竖屏下，暂停/播放按钮
        viewBinding.ivStartOrPause.visibility = if (isPlayback || isLand()) View.GONE else View.VISIBLE
        // INVISIBLE keeps the landscape button's space while playback runs.
        viewBinding.btnStartOrPauseLand.visibility = if (isPlayback) View.INVISIBLE else View.VISIBLE
    }

    override fun onPlayerPause(toSetting: Boolean) {
        Logger2.log(TAG, "LiveFunctionUIPresenter#onPlayerPause- toSetting=${toSetting}")
        super.onPlayerPause(toSetting)

        // Any open update confirmation is closed when the player pauses.
        statusViewBinder?.dismissUpdateConfirmDialog()
    }

    override fun onPlayerResume() {
        super.onPlayerResume()
        // The voice type may have changed while paused, so icons are redrawn from the cache.
        updateVoiceChangerIcon(voiceTypeCacheUseCase.invoke())
    }

    override fun onPlayerStatusChange(status: Int) {
        super.onPlayerStatusChange(status)
        
        // Status groups pick the portrait icon and the landscape button's selected state. Values
        // outside the listed ones leave the views unchanged.
        when(status) {
            0, 1, 2, 11 -> {
                viewBinding.ivStartOrPause.setImageResource(R.mipmap.player_icn_play)
                viewBinding.btnStartOrPauseLand.isSelected = true
            }

            3, 4, 5, 6, 7, 8 -> {
                viewBinding.ivStartOrPause.setImageResource(R.mipmap.player_icn_pause)
                viewBinding.btnStartOrPauseLand.isSelected = false
            }

            9 -> {
                viewBinding.ivStartOrPause.setImageResource(R.mipmap.player_icn_pause)
                viewBinding.btnStartOrPauseLand.isSelected = false

                checkAdCloudOnline()
                //刷新页面：继续播放时，页面处理
                if (!isLive() && fromPause) {
                    // Through onItemEnabled these re-enables still pass the enableMenuList filter,
                    // while the direct isEnabled writes below do not.
                    onItemEnabled(LiveFunctionType.MENU_SOUND, true)
                    onItemEnabled(LiveFunctionType.MENU_CAPTURE, true)
                    onItemEnabled(LiveFunctionType.MENU_RECORD, true)
                    viewBinding.txtSpeed.isEnabled = true
                    viewBinding.txtBackSpeedHor.isEnabled = true

                    viewBinding.btnCaptureHor.isEnabled = true
                    viewBinding.btnSoundHor.isEnabled = true
                }
                fromPause = false
            }

            //暂停成功
            10 -> {
                // Remembers this step so the later status 9 knows to restore the disabled
                // controls.
                fromPause = true

                //刷新页面：暂停时，页面处理
                viewBinding.ivStartOrPause.setImageResource(R.mipmap.player_icn_play)
                viewBinding.btnStartOrPauseLand.isSelected = true

                if (!isLive()) {
                    onItemEnabled(LiveFunctionType.MENU_SOUND, false)
                    onItemEnabled(LiveFunctionType.MENU_CAPTURE, false)
                    onItemEnabled(LiveFunctionType.MENU_RECORD, false)
                    viewBinding.txtSpeed.isEnabled = false
                    viewBinding.txtBackSpeedHor.isEnabled = false

                    viewBinding.btnCaptureHor.isEnabled = false
                    viewBinding.btnSoundHor.isEnabled = false
                }
            }
        }
    }

    override fun onScreenChanged(fullScreen: Boolean) {
        super.onScreenChanged(fullScreen)
        
        //根据当前的屏幕方向，处理悬窗、全屏特殊功能View的展示
        viewBinding.layAdPlayer.run {
            // The ad view returns in portrait only if it was shown by its animation before.
            root.visibility = if (!fullScreen && root.isShowByAnim()) View.VISIBLE else View.GONE
        }

        viewBinding.functionGroupLand.visibility = if (isLand()) View.VISIBLE else View.GONE
        // The playback row appears only in landscape while playBackMode is not NONE.
        viewBinding.playBackLand.visibility = if (isLand() &&
                mPlayerFunctionController?.playBackMode?.value != PlayBackMode.NONE) View.VISIBLE else View.GONE

        // The portrait top bar gets its background drawable; landscape shows none.
        viewBinding.playerTopBar.background = if (!isLand()) ContextCompat.getDrawable(mContext, R.drawable.bg_live_landscape_title_bar) else null
        //根据不同的屏幕，设置录像功能View的位置
        // In the constraint fields below, -1 means unset and 0 means the parent.
        viewBinding.llRecordView.apply {
            try {
                val params = layoutParams as ConstraintLayout.LayoutParams
                if (fullScreen) {
                    params.startToStart = -1
                    params.endToEnd = R.id.player_guide
                    params.setMargins(params.leftMargin, SystemUtils.dp2px(context, 21f), params.rightMargin, params.bottomMargin)
                } else {
                    params.startToStart = R.id.player_guide
                    params.endToEnd = -1
                    params.setMargins(params.leftMargin, SystemUtils.dp2px(context, 10f), params.rightMargin, params.bottomMargin)
                }
                this.layoutParams = params
            } catch (e: Throwable) {}
        }

        tempHumiViewBinder?.setVisibility(if (isLand()) View.GONE else View.VISIBLE)
        simCardSwitchView()

        // These three views are re-anchored per orientation with the same -1 and 0 values as
        // above, then written back so the new constraints apply.
        val txtRecordParams = (viewBinding.txtRecordTime.layoutParams as ConstraintLayout.LayoutParams)
        val fishEyeParams = (viewBinding.fisheyeLayout.layoutParams as ConstraintLayout.LayoutParams)
        val zoomParams = (viewBinding.layOpticalZoomSeekBar.layoutParams as ConstraintLayout.LayoutParams)
        if (isLand()) {
            // add timeline
            if (supportShowTimeline()) {
                addTimeLine()
                viewBinding.btnChangeHor.visibility = View.VISIBLE
                viewBinding.btnChangeHor.isSelected = mPlayerFunctionController?.isLive == false
                timeLineInPlayback()
            } else {
                viewBinding.btnChangeHor.isSelected = false
                viewBinding.btnChangeHor.visibility = View.GONE
                timeLineInPlayback()
            }

            txtRecordParams.topToTop = 0
            txtRecordParams.bottomToBottom = -1
            txtRecordParams.rightToRight = 0
            txtRecordParams.leftToLeft = -1

            txtRecordParams.topMargin = SystemUtils.dp2px(mContext, 18f)
            txtRecordParams.rightMargin = SystemUtils.dp2px(mContext, 44f)

            fishEyeParams.rightToRight = -1
            fishEyeParams.leftToLeft = R.id.player_guide

            zoomParams.rightToRight = R.id.player_guide
            zoomParams.rightMargin = SystemUtils.dp2px(mContext, 100f)
            zoomParams.topMargin = SystemUtils.dp2px(mContext, 108f)
            zoomParams.bottomMargin = SystemUtils.dp2px(mContext, 108f)
            zoomParams.leftToLeft = -1
        } else {
            txtRecordParams.topToTop = -1
            txtRecordParams.rightToRight = 0
            txtRecordParams.leftToLeft = 0
            txtRecordParams.bottomToBottom = R.id.player_guide
            txtRecordParams.topMargin =  0
            txtRecordParams.rightMargin = 0

            fishEyeParams.rightToRight = R.id.player_guide
            fishEyeParams.leftToLeft = -1

            zoomParams.leftToLeft = 0
            zoomParams.rightMargin = 0
            // Gun-ball and fisheye cameras get 75 dp top and bottom margins for the zoom bar;
            // other cameras get 25 dp.
            zoomParams.topMargin = SystemUtils.dp2px(mContext, if (mCameraInfo.isGunBall() || mCameraInfo.isFishEyeCamera()) 75f else 25f)
            zoomParams.bottomMargin = SystemUtils.dp2px(mContext, if (mCameraInfo.isGunBall() || mCameraInfo.isFishEyeCamera()) 75f else 25f)
            zoomParams.rightToRight = -1
        }

        viewBinding.txtRecordTime.layoutParams = txtRecordParams
        viewBinding.fisheyeLayout.layoutParams = fishEyeParams
        viewBinding.layOpticalZoomSeekBar.layoutParams = zoomParams

        // In AP mode the portrait button hides in full screen or live mode and shows otherwise.
        if (mCameraInfo.isApMode()) {
            viewBinding.ivStartOrPause.visibility = when {
                fullScreen ||
                        mPlayerFunctionController?.isLive == true -> View.GONE
                else -> View.VISIBLE
            }
        }

        //调整PlayBackLand的大小
        val navBarHeight= com.blankj.utilcode.util.BarUtils.getNavBarHeight()
        // Capped at 50 px. With density 3 and a 126 px bar, playBackLand becomes 3*180+50 = 590 px
        // and the bottom bar 3*40+50 = 170 px. The product is truncated, so 2.75 gives 495 and 110.
        val barHeight= Math.min(navBarHeight, 50)
        if (fullScreen) {
            viewBinding.playBackLand.layoutParams.height = (SystemUtils.getDeviceDensity(mContext) * 180).toInt() + barHeight
                viewBinding.playBackLand.setPadding(0, 0, 0, barHeight*-1)
                viewBinding.playBackLand.requestLayout()

            viewBinding.playerBottomBar.layoutParams.height = (SystemUtils.getDeviceDensity(mContext) * 40).toInt() + barHeight
            viewBinding.playerBottomBar.setPadding(0, 0, 0, barHeight)
            viewBinding.playerBottomBar.requestLayout()
        }
    }

    /**
     * When isLand() is false the timeline is detached from the landscape container so addTimeLine
     * can attach it again later.
     */
    override fun onScreenWillChange(land: Boolean) {
        super.onScreenWillChange(land)
        if (!isLand()) {
            mPlayerFunctionController?.getTimeline()?.let {
                viewBinding.layTimelineContainer.removeView(it)
            }
        }
    }

    /**
     * The dialog opens only with an Activity context. A chosen type updates the icons, marks the
     * item selected for any type other than the original sound, and passes the type to the player
     * view.
     */
    override fun onVoiceChangerClick() {
        super.onVoiceChangerClick()
        // 变声聚焦按钮
        val context= mContext
        (context as? Activity)?.let { activity ->
            VoiceChangingDialog.CenterDialog(activity, mCameraInfo, voiceTypeCacheUseCase) { type->
                updateVoiceChangerIcon(type)
                mPlayerFunctionController?.run {
                    onItemSelected(LiveFunctionType.MENU_VOICE_CHANGER, type != VoiceType.OriginalSound)
                    playerView?.voiceChangerType = type
                }
            }.show()
        }
        // The menu item is re-enabled whether or not the dialog opened.
        mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_VOICE_CHANGER, true)
    }


    override fun showOfflineView() {
        super.showOfflineView()
        // G4 IoT cameras show the no-SIM-package state instead of any offline state.
        if (mCameraInfo.isG4IOTCamera()) {
            statusViewBinder?.show(
                DeviceStatusCommonViewBinder.DeviceStatusViewType.DEVICE_NONE_SIM_PACKAGE,
                mCameraInfo
            )
            return
        }
        // Low power cameras that support power saving and are not excluded from its sleep show the
        // power saving sleep state; others show plain offline.
        if (mCameraInfo.isLowPower() && CameraCapabilityUtils.isPowerSavingModeSupported(mCameraInfo) && !CameraCapabilityUtils.isPowerSavingSleepExcluded(
                mCameraInfo
            )
        ) {
            statusViewBinder?.show(
                DeviceStatusCommonViewBinder.DeviceStatusViewType.DEVICE_POWER_SAVING_MODE_SLEEP,
                mCameraInfo
            )
        } else {
            statusViewBinder?.show(
                DeviceStatusCommonViewBinder.DeviceStatusViewType.DEVICE_OFFLINE,
                mCameraInfo
            )
        }
    }

    override fun showPlayFailRetryView() {
        super.showPlayFailRetryView()
        statusViewBinder?.show(
            DeviceStatusCommonViewBinder.PlayerStatusViewType.PLAY_FAILED_RETRY,
            mCameraInfo
        )
    }

    override fun showPlayFailView() {
        super.showPlayFailView()
        // Delegates to the status binder with the plain failure state for this camera.
        statusViewBinder?.show(
            DeviceStatusCommonViewBinder.PlayerStatusViewType.PLAYER_FAIL,
            mCameraInfo
        )

    }

    /**
     * Types outside the listed ones are shown in live mode and hidden in playback. Playback
     * resends a stored speed other than index 1; live resyncs the mute state.
     */
    override fun showPlayerBufferingEndView() {
        super.showPlayerBufferingEndView()
        startShowZoomSeekBarWhitAnimate()
        mViewGroupListMap.forEach {
            val type = it.key
            when (type) {
                LiveFunctionType.MENU_CAPTURE,
                LiveFunctionType.MENU_SOUND,
                LiveFunctionType.MENU_PLAYBACK_MODE,
                LiveFunctionType.MENU_SPEED,
                LiveFunctionType.MENU_FISH_EYE_MODE,
                LiveFunctionType.MENU_FISH_EYE_CRUISE -> {

                }

                else -> {
                    it.value?.forEach {
                        it.visibility = if (isLive()) View.VISIBLE else View.GONE
                    }
                }
            }
        }
        //直播播放开启声音
        if (!isLive()) {
            //回放播放恢复播放速率
            (viewBinding.txtSpeed.tag as? Int)?.takeIf { it != 1 }?.let {
                mPlayerFunctionController?.onPlayBackSpeedSet(getPlayBackSpeedForwardRate(it))
            }
        } else {
            mPlayerFunctionController?.onItemSelected(LiveFunctionType.MENU_SOUND, isMute)
        }

    }

    override fun showRecordResult(file: Bitmap?) {
        super.showRecordResult(file)
        if (mCapturePresenter == null) {
            // The callback restores the portrait layout when the capture preview closes: full
            // screen button, function list, and hidden landscape groups and timeline.
            mCapturePresenter = LivePopCapturePresenter(mContext, mCameraInfo, false) {
                viewBinding.run {
                    btnMoreHor.isSelected = false
                    functionGroup.findViewWithTag<View>(LiveFunctionType.MENU_FULL_SCREEN)?.apply {
                        visibility = View.VISIBLE
                    }
                    switchListVisible(true)
                    timeLineHide()
                    functionGroupHor.visibility = View.GONE
                    playerSeekBarGroupHor.visibility = View.GONE
                }
            }
        }
        SystemUtils.showShortToast(mContext, R.string.tip_snap_video)
        // The preview pops up anchored to the bitrate label.
        mCapturePresenter?.showAsTopRecord(viewBinding.txtBitrate, file)
    }

    override fun showRecordView(show: Boolean) {
        super.showRecordView(show)
        viewBinding.txtRecordTime.visibility =
            if (show) View.VISIBLE else View.GONE
        if (show) {
            // The base is set to now, so the minutes just computed are 0 and the format becomes
            // "00:%s", with %s replaced by the chronometer's running time.
            viewBinding.txtRecordTime.base = SystemClock.elapsedRealtime()
            val time: Long = (SystemClock.elapsedRealtime() - viewBinding.txtRecordTime.base) / 1000 / 60
            viewBinding.txtRecordTime.format = "0" + time + ":%s"
            viewBinding.txtRecordTime.showHoursMinutesSeconds()
            viewBinding.txtRecordTime.start()
        } else {
            viewBinding.txtRecordTime.stop()
        }
    }


    override fun showRefreshPlayView() {
        super.showRefreshPlayView()
        // Low power cameras skip the refresh overlay.
        if (mCameraInfo.isLowPower()) {
            return
        }
        Logger2.info(TAG, "LiveFunctionUIPresenter#showRefreshPlayView")
        statusViewBinder?.show(
            DeviceStatusCommonViewBinder.PlayerStatusViewType.PLAYER_UNUSED,
            mCameraInfo
        )

    }

    // 进入睡眠状态
    override fun showSleepView() {
        // Power saving sleep applies with the same three conditions as showOfflineView; otherwise
        // doorbells show their own sleep state and other cameras the plain one.
        super.showSleepView()
        if (mCameraInfo.isLowPower() && CameraCapabilityUtils.isPowerSavingModeSupported(mCameraInfo) && !CameraCapabilityUtils.isPowerSavingSleepExcluded(
                mCameraInfo
            )
        ) {
            statusViewBinder?.show(
                DeviceStatusCommonViewBinder.DeviceStatusViewType.DEVICE_POWER_SAVING_MODE_SLEEP,
                mCameraInfo
            )
        } else {
            if (mCameraInfo.isDoorbell()) {
                statusViewBinder?.show(
                    DeviceStatusCommonViewBinder.DeviceStatusViewType.DEVICE_DOORBELL_SLEEP,
                    mCameraInfo
                )
                return
            }
            statusViewBinder?.show(
                DeviceStatusCommonViewBinder.DeviceStatusViewType.DEVICE_SLEEP,
                mCameraInfo
            )

        }
    }


    /**
     * Code 0 with a path shows the portrait capture preview and the success toast; in landscape
     * only the toast. Code 2 shows the low memory toast and other codes the failure toast.
     */
    override fun showSnapshotResult(captureResult: SnapshotManager.CaptureResult?) {
        super.showSnapshotResult(captureResult)
        // A null result, or a zero code with a missing path, ends with the failure toast before
        // any success handling runs.
        if (captureResult == null || (captureResult.code == 0 && captureResult.path == null)) {
            SystemUtils.showShortToast(mContext, R.string.common_setting_failed)
            return
        }
        Logger2.info(TAG, "snapshot result path:" + captureResult.path)
        if (0 == captureResult.code) {
            if (!isLand()) {
                if (mCapturePresenter == null) {
                    mCapturePresenter = LivePopCapturePresenter(mContext, mCameraInfo, false) {
                        viewBinding.run {
                            functionGroupHor.visibility = View.GONE
                            btnMoreHor.isSelected = false
                            functionGroup.findViewWithTag<View>(LiveFunctionType.MENU_FULL_SCREEN)?.apply {
                                visibility = View.VISIBLE
                            }
                            switchListVisible(true)
                            timeLineHide()
                            playerSeekBarGroupHor.visibility = View.GONE
                        }

                    }
                }
                mCapturePresenter?.showAsTopCapture(viewBinding.txtBitrate, captureResult.path)
            }
            SystemUtils.showShortToast(mContext, R.string.tip_snap_pic)
        } else if (2 == captureResult.code) {
            SystemUtils.showShortToast(mContext, R.string.live_capture_low_memory)
        } else {
            SystemUtils.showShortToast(mContext, R.string.common_setting_failed)
        }
    }
    /**
     * Half duplex shows or hides a centred talk popup and returns. Full duplex finds the talking
     * animation in the buttons' state drawables and starts it, or stops it and shows the
     * end-of-call toast.
     */
    override fun showStartTalkingView(show: Boolean) {
        Logger2.info(TAG, "showStartTalkingView show: $show")
        super.showStartTalkingView(show)
        val supportFullDuplexTalk = mCameraInfo.isSupportFullDuplexTalk
        if (!supportFullDuplexTalk) {//半双工走原来流程
            if (show) {
                if (mPopAudioTalk == null) {
                    mPopAudioTalk = PopupViewAudioTalk(mContext)
                }
                mPopAudioTalk?.showAsCenter(viewBinding.playerGuide)
            } else {
                mPopAudioTalk?.dismiss()

            }
            return
        }
        //全双工
        if (show) {
            // The portrait duplex button is looked up by tag and may be missing.
            val btnTalk: ImageView? = viewBinding.functionGroup.children.firstOrNull() {
                it.tag == LiveFunctionType.MENU_AUDIOTALK_DUPLEX
            } as ImageView?

            // Scans the state drawables for the talking animation
            btnTalk?.apply {
                // Each index is tried and the last AnimationDrawable found is kept; failures from
                // the cast or the lookup are logged and the loop goes on.
                for (i in 0..drawableState.size) {
                    try {
                        if ((this.drawable as StateListDrawable).getStateDrawable(i) is AnimationDrawable) {
                            mAnimationDrawable =
                                (this.drawable as StateListDrawable).getStateDrawable(i) as AnimationDrawable

                        }
                    } catch (t: Throwable) {
                        Logger2.error(TAG, "LiveFunctionUIPresenter#showStartTalkingView", t)
                    }
                }
            }


            val btnAudioTalkDuplexHor = viewBinding.btnAudioTalkDuplexHor
            for (i in 0..btnAudioTalkDuplexHor.drawableState.size) {
                try {
                    if ((btnAudioTalkDuplexHor.drawable as StateListDrawable).getStateDrawable(i) is AnimationDrawable) {
                        mAnimationDrawableLand =
                            (btnAudioTalkDuplexHor.drawable as StateListDrawable).getStateDrawable(i) as AnimationDrawable

                    }
                } catch (t: Throwable) {
                    Logger2.error(TAG, "LiveFunctionUIPresenter#showStartTalkingView", t)
                }
            }
            mAnimationDrawable?.start()
            mAnimationDrawableLand?.start()
        } else {
            SystemUtils.showShortToast(mContext, R.string.notification_end_of_the_call)
            mAnimationDrawable?.stop()
            mAnimationDrawableLand?.stop()
        }
    }

    /**
     * Ends by showing DEVICE_OFF only when the binder's current state is not one of the three kept
     * states.
     */
    override fun showTurnOffView() {
        super.showTurnOffView()
        statusViewBinder?.apply {
            // Update and offline states keep priority over DEVICE_OFF. When no status is shown,
            // the off view is shown.
            var uiStatus: DeviceStatusCommonViewBinder.DeviceStatusViewType? =
                currentStatusType ?: DeviceStatusCommonViewBinder.DeviceStatusViewType.DEVICE_OFF
            when (uiStatus) {
                DeviceStatusCommonViewBinder.DeviceStatusViewType.DEVICE_PASSIVE_UPDATE,
                DeviceStatusCommonViewBinder.DeviceStatusViewType.DEVICE_UPDATING,
                DeviceStatusCommonViewBinder.DeviceStatusViewType.DEVICE_OFFLINE -> {
                    uiStatus = null
                }

                else -> {}
            }
            uiStatus?.let {
                statusViewBinder?.show(
                    DeviceStatusCommonViewBinder.DeviceStatusViewType.DEVICE_OFF,
                    mCameraInfo
                )
            }
        }
    }

    /**
     * Downloading and installing show the updating state. Otherwise forced updates on cameras that
     * are not low power show the updatable state, and the overlay is hidden in all other cases.
     */
    override fun showUpdateViewStatus(status: FirmwareUpdater.FirmwareUpdateState) {
        super.showUpdateViewStatus(status)
        when (status) {
            FirmwareUpdater.FirmwareUpdateState.Downloading,
            FirmwareUpdater.FirmwareUpdateState.Installing -> {
                statusViewBinder?.show(
                    DeviceStatusCommonViewBinder.DeviceStatusViewType.DEVICE_UPDATING,
                    mCameraInfo
                )

            }

            else -> {
                if (mCameraInfo.isForceUpdate() && !mCameraInfo.isLowPower()) {
                    statusViewBinder?.show(
                        DeviceStatusCommonViewBinder.DeviceStatusViewType.DEVICE_UPDATABLE,
                        mCameraInfo
                    )
                }else{
                    statusViewBinder?.hide()
                }
            }
        }
    }
    /**
     * When picture focus or binocular zoom is on, their own labels show the scale, so this label
     * and the base call are skipped. Otherwise the ratio is printed with one decimal, 2.0 as
     * "2.0x", and fades out after a 2000 ms offset.
     */
    override fun showZoom(zoom: Float) {
        viewBinding.run {
            if (enablePicFocus || enableBinocularZoom) {
                return
            }
            super.showZoom(zoom)
            txtZoom.text = String.format(
                Locale.getDefault(),
                "%.1fx",
                zoom
            )
            txtZoom.clearAnimation()
            txtZoom.setVisibility(View.VISIBLE)
            txtZoom.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_out).apply {
                startOffset = 2000
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: android.view.animation.Animation?) {

                    }

                    override fun onAnimationEnd(animation: android.view.animation.Animation?) {
                        txtZoom.visibility = View.GONE
                    }

                    override fun onAnimationRepeat(animation: android.view.animation.Animation?) {}
                })
            })
        }
    }


    // 回放模式的时间轴显示/隐藏
    fun timeLineInPlayback() {
        // The landscape mode button's selected state drives the date button, the speed label and
        // the timeline container. The speed label stays hidden while the timeline is in live mode,
        // for SD card playback and for private shares.
        viewBinding.run {
            val show = btnChangeHor.isSelected

            val onlyPlayback = show
            if (onlyPlayback) {
                btnDateHor.visibility = View.VISIBLE
                txtBackSpeedHor.visibility = if (
                    mPlayerFunctionController?.getTimeline()?.isbLiveMode() == true
                    || viewModel.isPlayWithSDCard(mCameraInfo) || mCameraInfo.isPrivateShare()
                ) View.GONE else View.VISIBLE
            } else {
                btnDateHor.visibility = View.GONE
                txtBackSpeedHor.visibility = View.GONE
            }
            val visibility = if (show) View.VISIBLE else View.GONE
            // The timeline slides only when its visibility changes.
            if (layTimelineContainer.visibility != visibility) {
                val anim = AnimationUtils.loadAnimation(
                    mContext, if (visibility == View.VISIBLE) {
                        R.anim.menu_bottom_in
                    } else {
                        R.anim.menu_bottom_out
                    }
                )
                layTimelineContainer.visibility = visibility
                layTimelineContainer.clearAnimation()
                layTimelineContainer.startAnimation(anim)
            }
        }
    }

    private var playBackDuration = 0L

    //是否支持看云存储
    private var isSupportViewCloudAlarm = false

    //是否支持回放
    private var isSupportPlayBack = false

    //是否在支持的回放天数内
    private var isInSupportPlaybackDay = false

    //是否支持看报警
    private var isSupportViewLocalAlarm = false

    //是否支持门锁状态
    private var isSupportViewLockStatus = false

    //是否支持温湿度
    private var isSupportViewTempHumi = false

    //是否支持电池量
    private var isSupportViewBattery = false

    //是否支持唤醒
    private var isSupportWakeUp = false

    //是否支持截图
    private var isSupportScreenCapture = false

    //是否支持语音
    private var isSupportAudio: Boolean = false

    private var lockStatus = -1

    private var uiState = 0

    /**
     * onFinished is passed on as the SIM switch click callback. This constructor inflates the
     * layout, creates the status and temperature binders, attaches the root to the parent, and
     * then fills and builds the function views; that last order matters because initFunctionView
     * reads the list that initFunctionData fills.
     */
    constructor(
        context: Context,
        viewModel: LivePreviewViewModel,
        cameraInfo: CameraInfo,
        parentView: ViewGroup,
        playerFunctionController: PlayerFunctionController?,
        lifecycleScope: LifecycleCoroutineScope,
        onFinished: (() -> Unit)?,
    ): this(
        context,
        viewModel,
        cameraInfo,
        playerFunctionController,
        lifecycleScope,
        onFinished
    ) {
        val from = LayoutInflater.from(mContext)
        val parentView1 = parentView
        val attachToRoot = false

        // The root is inflated without being attached so it can be added to the parent explicitly
        // further down.
        viewBinding = LayoutLiveFunctionGroupBinding.inflate(from, parentView1, attachToRoot)

        statusViewBinder = DeviceStatusCommonViewBinder(
            itemGroupView = viewBinding.root.findViewById(R.id.cl_device_list_item_status_container),
            onBinderClickListener = object : DeviceStatusCommonViewBinder.OnBinderClickListener {
                // The retry button replays the timeline with argument 0.
                override fun onRetryPlayBack() {
                    mPlayerFunctionController?.postMsgToPlayTimeline(0)
                }

                override fun onUnUsedClick() {
                    Logger2.i(TAG, "LiveFunctionUIPresenter#onUnUsedClick, isLive=${isLive()}")
                    val notLive = !isLive()
                    if (notLive) {
                        // 0 when playing from the SD card over the new P2P, otherwise 1
                        if (viewModel.isPlayWithSDCard(mCameraInfo) && mCameraInfo.isSupportNewP2P) {
                            mPlayerFunctionController?.postMsgToPlayTimeline(0)
                        } else {
                            mPlayerFunctionController?.postMsgToPlayTimeline(1)
                        }

                    } else {
                        // In live mode the unused overlay click goes back to live play.
                        mPlayerFunctionController?.postMsgToLive()
                    }
                }

                override fun onWakeUpCamera() {
                    mPlayerFunctionController?.onWakeUpCamera()
                }
            }
        )


        // When the binder reports a missing temperature/humidity reading, that value is passed on
        // to onTemperHumidityListAdded.
        tempHumiViewBinder = LiveTempHumiViewBinder(
            rootView = viewBinding.root.findViewById(R.id.temperature_and_humidity),
            cameraInfo = mCameraInfo,
            then = {
                onTemperHumidityListAdded(it)
            }
        )

        // The root is attached before the views are built, so the layout is in the parent when
        // onScreenChanged runs inside initFunctionView.
        parentView.addView(viewBinding.root)
        initFunctionData()
        initFunctionView()

    }

    /** A service package of this camera changed: its video quality choices follow (on the main thread). */
    private suspend fun handleServiceChange(presenter: LiveFunctionUIPresenter) =
        withContext(Dispatchers.Main) { presenter.initVideoQuality() }

    /** Shows or hides the portrait function list. */
    private fun switchListVisible(visible: Boolean) {
        // Used by the capture preview's close callback to bring back the portrait list.
        viewBinding.functionGroup.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Takes the landscape timeline away. */
    private fun timeLineHide() {
        // Hides the container without the slide that timeLineInPlayback uses.
        viewBinding.layTimelineContainer.visibility = View.GONE
    }

    /** The player's controls follow showController: its bottom bar items and its top bar. */
    private fun startShowControllerWithAnimate() {
        // Called from the showController setter on a change.
        startShowPlayerBottomBarItemWithAnimate()
        startShowPlayerTopBarWithAnimate()
    }

    /** The zoom and focus bars that tell the picture's definition follow showController. */
    private fun startShowLandDefInfoWithAnimate() {
        // Called from the showController setter; both animators read showController, which has
        // just changed.
        startShowZoomSeekBarWhitAnimate()
        startShowPicFocusSeekBarWhitAnimate()
    }
}
