/*
 * Shows live-preview status and zoom controls on the bound function-group layout, extending
 * LiveConfig so that its battery, signal, bitrate and recording updates also refresh the on-screen
 * views. Picture-focus zoom applies each seek-bar step to the player at once and saves the final
 * value to the device when the drag ends. Binocular zoom only updates the label while dragging and
 * queues a zoom task when the drag ends. The listeners and update overrides all read the lateinit
 * viewBinding, so it must be assigned before any seek bar fires or any update arrives.
 */
package com.arcsoft.privarex.dhlive.presenter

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
import com.arcsoft.privarex.dhlive.LiveConfig
import com.arcsoft.privarex.dhlive.LiveMenu.LiveFunctionMenu
import com.arcsoft.privarex.dhlive.LivePreviewViewModel
import com.arcsoft.privarex.dhlive.PicFocusWrapper
import com.arcsoft.privarex.dhlive.controller.LiveFunctionType
import com.arcsoft.privarex.dhlive.controller.PlayerFunctionController
import com.arcsoft.privarex.dhlive.presenter.usecase.BinocularZoomTaskQueueUseCase
import com.arcsoft.privarex.dhlive.presenter.usecase.CreateBinocularZoomTaskUseCase
import com.arcsoft.privarex.dhlive.presenter.usecase.LowBatteryDialogUseCase
import com.arcsoft.privarex.dhlive.widget.LiveTempHumiViewBinder
import com.arcsoft.privarex.dhlive.zoom.BinocularZoomWrapper
import com.arcsoft.privarex.lowpower.updateBatteryInfo
import com.arcsoft.closeli.purchase.SaveSettingTask
import com.arcsoft.privarex.utils.WeakHandler
import com.privarex.devicebase.entity.DeviceBatteryInfo
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.v2.clsdk.common.Logger2
import java.util.EnumMap
import kotlin.math.ceil

class LiveFunctionUIPresenter(
    context: Context,
    private val viewModel: LivePreviewViewModel,
    cameraInfo: CameraInfo,
    group: ViewGroup?,
    controller: PlayerFunctionController?,
    private val lifecycleScope: LifecycleCoroutineScope,
    private val onSimCardSwitchClick: (() -> Unit)? = null,
) :
    LiveConfig(context, cameraInfo, controller) {

    /**
     * Null when this zoom mode is not in use; the binocular listener then leaves the label and the
     * task queue untouched.
     */
    private var binocularZoomWrapper: BinocularZoomWrapper? = null
    /**
     * Null when picture focus is not in use; the picture-focus listener then skips its label,
     * player and save steps.
     */
    private var picFocusWrapper: PicFocusWrapper? = null
    /**
     * Non-null only while the recording pulse is running; updateRecordView uses it to avoid
     * starting a second animator and to cancel the running one.
     */
    private var recordAnim: Animator? = null

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    private lateinit var viewBinding: LayoutLiveFunctionGroupBinding

    private val TAG = "LiveFunctionUIPresenter"

    private var mPortraitFunctionArray: ArrayList<LiveFunctionMenu> = ArrayList()
    /**
     * An EnumMap keeps its keys in LiveFunctionType declaration order and rejects null keys.
     */
    private var mViewGroupListMap: MutableMap<LiveFunctionType, MutableList<View>?> =
        EnumMap(
            LiveFunctionType::class.java
        )

    internal var mSelectIndex: Int = 1

    private val temperHumidityNotifyList = ArrayList<LiveTempHumiViewBinder.TemperHumidityNotifyType>()

    private val MSG_SHOW_TEMPER_HUMIDITY_NOTIFY = 1001
    private val MSG_HIDE_TEMPER_HUMIDITY_NOTIFY = 1002

    /**
     * Returns false for every message, so the callback handles none of them itself.
     */
    private val mHandlerCallback: Handler.Callback = Handler.Callback { false }
    private val mHandler: Handler = WeakHandler(mHandlerCallback)

    private val onPicFocusSeekBarChangeListener =
        object : SeekBar.OnSeekBarChangeListener {
            // The wrapper's progress is the seek bar's minus one; seek-bar step 1 becomes wrapper
            // step 0. Both labels are set, so the text stays correct after a rotation. The real
            // scale goes to the player on every step, so the preview zooms while the user drags.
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
                    it.progress = (progress - 1).toInt()
                    var scale = it.showScaleString
                    viewBinding.tvZoomNumber.text = scale
                    viewBinding.tvZoomNumberLand.text = scale
                    mPlayerFunctionController?.setScaleRation(it.realScale)
                }
                handleUserSeekToLimitValue(seekBar, progress)
            }

            // Cancelling the animation stops a fade still pending from the previous drag, so the
            // label stays visible for this one.
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                resetHideControllerBarTime()
                val view: View =
                    if (isLand) viewBinding.tvZoomNumberLand else viewBinding.tvZoomNumber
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

            // The label fades over 250 ms after a 2000 ms delay. Its visibility stays VISIBLE with
            // alpha 0, which is why the start handler resets alpha.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val view: View =
                    if (isLand) viewBinding.tvZoomNumberLand else viewBinding.tvZoomNumber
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
                        // The local cache is updated only on a failflag of 0. A null response
                        // makes the safe call yield null, so nothing is stored.
                        if (it?.failflag == 0) {
                            mCameraInfo.picFocus = showScale
                            DeviceManager.getInstance().saveCameraInfo(mCameraInfo)
                        }
                    }
                }
            }
        }

    private var binocularZoomTaskQueueUseCase: BinocularZoomTaskQueueUseCase =
        BinocularZoomTaskQueueUseCase()
    /**
     * Built on the same queue instance, so the tasks it creates go into the queue held above.
     */
    private var createBinocularZoomTaskUseCase: CreateBinocularZoomTaskUseCase =
        CreateBinocularZoomTaskUseCase(binocularZoomTaskQueueUseCase)

    private val onBinocularZoomSeekBarChangeListener =
        object : SeekBar.OnSeekBarChangeListener {
            // Unlike the picture-focus listener, this does not touch the player during the drag.
            // Zooming happens only through the task queued on release.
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
                    if (isLand) viewBinding.tvZoomNumberLand else viewBinding.tvZoomNumber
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
                    if (isLand) viewBinding.tvZoomNumberLand else viewBinding.tvZoomNumber
                view.let {
                    it.animate().setStartDelay(2000)
                        .setDuration(250).alpha(0.0f)
                        .start()
                }
                // One task is queued per finished drag, carrying both the video scale and the
                // player scale for the released position.
                binocularZoomWrapper?.let {
                    it.progress = seekBar.progress - 1
                    addBinocularZoomTask(
                        it.videoScale,
                        it.playerScale
                    )
                }
            }
        }

    private val lowBatteryDialogUseCase = LowBatteryDialogUseCase()
    private val hideFunctions = arrayOf(
        LiveFunctionType.MENU_AUDIOTALK_DUPLEX, LiveFunctionType.MENU_AUDIOTALK,
        LiveFunctionType.MENU_VOICE_CHANGER
    )

    /**
     * The base class runs first. The battery record is stored only for cameras with a battery.
     * Battery cameras use the battery-info view, except doorbells, which hide it. Other cameras
     * choose the display by the reported type.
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
                    // Type 1 is drawn in red and opens the low-battery dialog. A level in 1..20
                    // shows its percentage, so 15 shows "15%" at 15. A level of 35 or 0 clears the
                    // text and draws the bar at 10.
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
                    // Type 4 shows a percentage only for 21..100. For example, 0 or 150 clears the
                    // text and draws the bar at 50.
                    4 -> {
                        if (level > 100 || level <= 20) {
                            setText(null)
                            level = 50
                        } else {
                            setText("$level%")
                        }
                        setProgress(level)
                    }
                    // Type 2 clears the text. At 100 or above, the bar and charge progress are
                    // both full; below that, charge progress is set to 0 of 100.
                    2 -> {
                        setText(null)
                        if (level >= 100) {
                            setProgress(100)
                            setChargeProgress(100, 100)
                        } else {
                            setChargeProgress(0, 100)
                        }
                    }
                    // Type 3 always draws a full bar and full charge progress, whatever the level.
                    3 -> {
                        setProgress(100)
                        setChargeProgress(100, 100)
                    }
                    else -> visibility = View.GONE
                }
            }
        }
        // Runs after every battery update, including when the view was hidden.
        startShowPlayerTopBarWithAnimate()
    }


    /**
     * The level becomes the drawable's level, so the image shown depends on how wifi_level maps
     * levels.
     */
    override fun updateDoorBellWifiLevel(level: Int) {
        super.updateDoorBellWifiLevel(level)
        viewBinding.imgSignal.apply {
            visibility = View.VISIBLE
            setImageResource(R.drawable.wifi_level)
            imageLevel = level
        }
        startShowPlayerTopBarWithAnimate()
    }

    /**
     * The Long signal is narrowed with toInt before being used as the drawable level.
     */
    override fun updateG4SignalStrength(signal: Long) {
        super.updateG4SignalStrength(signal)
        viewBinding.imgSignal.apply {
            visibility = View.VISIBLE
            setImageResource(R.drawable.signal_4g_level_light)
            imageLevel = signal.toInt()
        }
        startShowPlayerTopBarWithAnimate()
    }

    override fun updatePlayerBitrate(bitrate: String) {
        super.updatePlayerBitrate(bitrate)
        viewBinding.txtBitrate.text = bitrate
    }

    /**
     * Only driving recorders show the recording indicator. For other cameras, only the base class
     * handles the change.
     */
    override fun updateRecordView(isRecording: Boolean) {
        super.updateRecordView(isRecording)
        if (!isDrivingRecorder(mCameraInfo)) {
            return
        }
        if (isRecording) {
            // Repeated calls with true while recording keep the existing animator instead of
            // stacking a new one.
            if (recordAnim != null) {
                return
            }
            // The value runs 0 to 8 and back, one second each way, without end. With dp0 equal to
            // 0, padding is ceil(value/10 × dp8). At density 2, dp8 is 16, so value 8 gives
            // ceil(12.8) = 13 px and value 0 gives 0. Growing padding shrinks the dot, so it
            // pulses.
            val valueAnimator: ValueAnimator = ValueAnimator.ofInt(0, 8)
            valueAnimator.duration = 1000L
            valueAnimator.repeatCount = ValueAnimator.INFINITE
            valueAnimator.repeatMode = ValueAnimator.REVERSE
            valueAnimator.addUpdateListener { animation ->
                val intValue = animation.animatedValue as Int
                val density = mContext.resources.displayMetrics.density
                val dp0: Int = (0 * density).toInt()
                val dp8: Int = (8 * density).toInt()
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
        // Clearing the field after cancelling lets the next true call start a fresh animator.
        recordAnim?.cancel()
        recordAnim = null
        viewBinding.llRecordView.visibility = View.GONE
    }

}
