/*
 * Turns player and device state callbacks from LiveConfig into changes on the live screen: the
 * status overlay, the function buttons, the record timer, the capture preview popup, the talk
 * animations, the zoom label and the playback timeline. Most overrides call the base method first
 * and then update views through viewBinding, so that binding must already be assigned. Status
 * screens go through statusViewBinder with safe calls, so they are skipped while it is null. The
 * capture and talk popups are built on first use and then reused, and the talk animation drawables
 * are kept so a later stop reaches the same objects.
 */
package com.arcsoft.privarex.dhlive.presenter

import android.graphics.Bitmap
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.StateListDrawable
import android.os.SystemClock
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.core.view.children
import com.arcsoft.privarex.R
import com.arcsoft.privarex.databinding.LayoutLiveFunctionGroupBinding
import com.arcsoft.privarex.dhlive.LiveConfig
import com.arcsoft.privarex.dhlive.LivePreviewViewModel
import com.arcsoft.privarex.dhlive.controller.LiveFunctionType
import com.arcsoft.privarex.dhmain.viewholder.DeviceStatusCommonViewBinder
import com.arcsoft.privarex.operation.SnapshotManager
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.ex.getPlayBackSpeedForwardRate
import com.privarex.devicecomponents.FirmwareUpdater
import com.v2.clsdk.common.Logger2
import app.devicemodel.CameraCapabilityUtils
import java.util.Locale

class LiveFunctionUIPresenter(private val viewModel: LivePreviewViewModel) : LiveConfig() {

    private val TAG: String = javaClass.simpleName
    /**
     * Every override that touches the layout reads this, so calling one before it is assigned
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var viewBinding: LayoutLiveFunctionGroupBinding
    /**
     * Nullable, and every use is a safe call, so status screens are silently skipped while it is
     * unset.
     */
    private var statusViewBinder: DeviceStatusCommonViewBinder? = null
    /**
     * Maps each function type to its views; the list itself may be null. It starts empty, so the
     * buffering-end loop changes nothing until it is filled.
     */
    private var mViewGroupListMap: Map<LiveFunctionType, List<View>?> = emptyMap()
    /**
     * Portrait and landscape talk animations, found in showStartTalkingView and kept so the
     * end-of-call branch can stop them.
     */
    private var mAnimationDrawable: AnimationDrawable? = null
    private var mAnimationDrawableLand: AnimationDrawable? = null
    /**
     * Built on the first record or snapshot result and reused after that; its callback puts the
     * portrait layout back when the popup closes.
     */
    private var mCapturePresenter: LivePopCapturePresenter? = null


    override fun showOfflineView() {
        super.showOfflineView()
        // An IOT camera of this kind always gets the no-SIM-package screen and returns before the
        // power-saving check.
        if (mCameraInfo.isG4IOTCamera()) {
            statusViewBinder?.show(
                DeviceStatusCommonViewBinder.DeviceStatusViewType.DEVICE_NONE_SIM_PACKAGE,
                mCameraInfo
            )
            return
        }
        // Same three-part test as showSleepView: a low-power camera that supports power saving and
        // is not excluded from power-saving sleep gets the sleep screen, and any other camera gets
        // the offline screen.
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
        statusViewBinder?.show(
            DeviceStatusCommonViewBinder.PlayerStatusViewType.PLAYER_FAIL,
            mCameraInfo
        )

    }

    override fun showPlayerBufferingEndView() {
        super.showPlayerBufferingEndView()
        // Shows the zoom bar, then sets each function group's visibility from isLive. The six menu
        // types listed below keep whatever visibility they already had. Every other type is shown
        // in live and gone in playback.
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
                        it.visibility = if (isLive) View.VISIBLE else View.GONE
                    }
                }
            }
        }
        //直播播放开启声音
        if (!isLive) {
            //回放播放恢复播放速率
            (viewBinding.txtSpeed.tag as? Int)?.takeIf { it != 1 }?.let {
                // The speed is read back from txtSpeed's tag. A missing or non-Int tag gives null
                // through as?, and 1 is filtered out, so only a changed rate is re-sent. For
                // example, tag 2 sends 2.getPlayBackSpeedForwardRate().
                mPlayerFunctionController?.onPlayBackSpeedSet(it.getPlayBackSpeedForwardRate())
            }
        } else {
            // In live, the current isMute value is applied again to the sound item once buffering
            // ends.
            mPlayerFunctionController?.onItemSelected(LiveFunctionType.MENU_SOUND, isMute)
        }

    }

    override fun showRecordResult(file: Bitmap?) {
        super.showRecordResult(file)
        if (mCapturePresenter == null) {
            // The callback resets the horizontal more button, shows the full-screen item, shows
            // the list, hides the timeline and hides both horizontal groups.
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
        // The bitmap may be null; it is passed on as is, anchored on txtBitrate.
        mCapturePresenter?.showAsTopRecord(viewBinding.txtBitrate, file)
    }

    override fun showRecordView(show: Boolean) {
        super.showRecordView(show)
        viewBinding.txtRecordTime.visibility =
            if (show) View.VISIBLE else View.GONE
        if (show) {
            // The base is set to the current clock, so the minutes computed right after it come to
            // 0 and the format becomes "00:%s". The Chronometer fills %s with its elapsed text.
            viewBinding.txtRecordTime.base = SystemClock.elapsedRealtime()
            val time: Long = (SystemClock.elapsedRealtime() - viewBinding.txtRecordTime.base) / 1000 / 60
            viewBinding.txtRecordTime.format = "0" + time + ":%s"
            viewBinding.txtRecordTime.start()
        } else {
            // Stopping leaves the text in place; the view was already set to GONE above.
            viewBinding.txtRecordTime.stop()
        }
    }


    override fun showRefreshPlayView() {
        super.showRefreshPlayView()
        // Low-power cameras return here, so they neither log nor switch to the unused state.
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
        super.showSleepView()
        // The power-saving sleep screen takes priority; only when it does not apply is the
        // doorbell or generic sleep screen chosen.
        if (mCameraInfo.isLowPower() && CameraCapabilityUtils.isPowerSavingModeSupported(mCameraInfo) && !CameraCapabilityUtils.isPowerSavingSleepExcluded(
                mCameraInfo
            )
        ) {
            statusViewBinder?.show(
                DeviceStatusCommonViewBinder.DeviceStatusViewType.DEVICE_POWER_SAVING_MODE_SLEEP,
                mCameraInfo
            )
        } else {
            // Doorbells get their own sleep screen and return before the generic one.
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


    override fun showSnapshotResult(captureResult: SnapshotManager.CaptureResult?) {
        super.showSnapshotResult(captureResult)
        // A null result, or a zero code with a missing path, ends with the failure toast before
        // any success handling runs.
        if (captureResult == null || (captureResult.code == 0 && captureResult.path == null)) {
            SystemUtils.showShortToast(mContext, R.string.common_setting_failed)
            return
        }
        Logger2.info(TAG, "snapshot result path:" + captureResult.path)
        // Code 0 is success, 2 gives the low-memory toast, and any other code gives the generic
        // failure toast.
        if (0 == captureResult.code) {
            // Only portrait shows the preview popup; in landscape a success only shows the toast.
            if (!isLand) {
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
                mCapturePresenter?.showAsTopCapture(viewBinding.txtBitrate, captureResult.path ?: return)
            }
            SystemUtils.showShortToast(mContext, R.string.tip_snap_pic)
        } else if (2 == captureResult.code) {
            SystemUtils.showShortToast(mContext, R.string.live_capture_low_memory)
        } else {
            SystemUtils.showShortToast(mContext, R.string.common_setting_failed)
        }
    }


    /**
     * Used only for half-duplex talk; created on the first show and reused afterwards.
     */
    private var mPopAudioTalk: PopupViewAudioTalk? = null
    override fun showStartTalkingView(show: Boolean) {
        Logger2.info(TAG, "showStartTalkingView show: $show")
        super.showStartTalkingView(show)
        val supportFullDuplexTalk = mCameraInfo.isSupportFullDuplexTalk
        // Half-duplex shows or dismisses the centred popup on playerGuide, then returns so none of
        // the full-duplex animation code runs.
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
            // Picks the first child of functionGroup whose tag is the duplex talk type; with no
            // such child the portrait scan is skipped.
            val btnTalk: ImageView? = viewBinding.functionGroup.children.firstOrNull() {
                it.tag == LiveFunctionType.MENU_AUDIOTALK_DUPLEX
            } as ImageView?

            // Scans the state drawables for the talking animation
            btnTalk?.apply {
                // Walks indexes 0 through drawableState.size inclusive. A failure from the cast or
                // the lookup is logged and the loop moves on, and the last AnimationDrawable found
                // overwrites any earlier one.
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
            // The same scan for the landscape talk button, stored separately.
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
            // The fields are never cleared, so if this scan finds nothing, a drawable kept from an
            // earlier call is started instead.
            mAnimationDrawable?.start()
            mAnimationDrawableLand?.start()
        } else {
            // Ending a call shows the end toast and stops both animations; either may be null.
            SystemUtils.showShortToast(mContext, R.string.notification_end_of_the_call)
            mAnimationDrawable?.stop()
            mAnimationDrawableLand?.stop()
        }
    }

    override fun showTurnOffView() {
        super.showTurnOffView()
        statusViewBinder?.apply {
            // If the overlay is updating, passively updating or offline, uiStatus is set to null
            // so DEVICE_OFF does not replace it. A null current status also shows nothing, and any
            // other status is replaced by DEVICE_OFF.
            var uiStatus = currentStatusType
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

    override fun showUpdateViewStatus(status: FirmwareUpdater.FirmwareUpdateState) {
        super.showUpdateViewStatus(status)
        // Downloading and installing show the updating screen. Any other state shows the updatable
        // screen only for a forced update on a camera that is not low power; otherwise the overlay
        // is hidden.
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

    var enablePicFocus: Boolean = false
    var enableBinocularZoom: Boolean = false
    override fun showZoom(zoom: Float) {
        viewBinding.run {
            // While picture focus or binocular zoom is on, this returns before super, so neither
            // the base class nor the label sees the zoom.
            if (enablePicFocus || enableBinocularZoom) {
                return
            }
            super.showZoom(zoom)
            // One decimal in the default locale: 2.34f becomes "2.3x", and locales that use a
            // comma give "2,3x".
            txtZoom.text = String.format(
                Locale.getDefault(),
                "%.1fx",
                zoom
            )
            // Cancels a fade still running, so each new zoom value restarts the full delay.
            txtZoom.clearAnimation()
            txtZoom.setVisibility(View.VISIBLE)
            txtZoom.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_out).apply {
                // The label stays fully shown for 2000 ms before the fade starts; the end listener
                // then sets it to GONE so it stays hidden after the animation.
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
        viewBinding.run {
            // The selected state of btnChangeHor alone decides whether the playback timeline and
            // its controls are shown.
            val show = btnChangeHor.isSelected

            val onlyPlayback = show
            if (onlyPlayback) {
                btnDateHor.visibility = View.VISIBLE
                // The speed label stays hidden when the timeline is in live mode, when playback is
                // from the SD card, or when the camera is a private share.
                txtBackSpeedHor.visibility = if (
                    mPlayerFunctionController?.getTimeline()?.isbLiveMode() == true
                    || viewModel.isPlayWithSDCard(mCameraInfo) || mCameraInfo.isPrivateShare()
                ) View.GONE else View.VISIBLE
            } else {
                btnDateHor.visibility = View.GONE
                txtBackSpeedHor.visibility = View.GONE
            }
            val visibility = if (show) View.VISIBLE else View.GONE
            // Animates only when visibility actually changes, so repeated calls in the same state
            // replay nothing.
            if (layTimelineContainer.visibility != visibility) {
                val anim = AnimationUtils.loadAnimation(
                    mContext, if (visibility == View.VISIBLE) {
                        R.anim.menu_bottom_in
                    } else {
                        R.anim.menu_bottom_out
                    }
                )
                // Visibility is set before the animation starts, and clearAnimation cancels one
                // that is still running, so quick toggles do not overlap.
                layTimelineContainer.visibility = visibility
                layTimelineContainer.clearAnimation()
                layTimelineContainer.startAnimation(anim)
            }
        }
    }
}
