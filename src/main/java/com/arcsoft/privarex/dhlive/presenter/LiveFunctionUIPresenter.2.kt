/*
 * Runs the player's function menu for live preview. It switches between playback and live, opens
 * the date and speed pickers, and wires the PTZ rocker, the video quality label, the optical zoom
 * bar, the picture focus labels, the binocular zoom and the voice changer. Most actions go to
 * mPlayerFunctionController and restart its countdown that hides the control bar, so the bar stays
 * up while the user works it. Views come from viewBinding, camera state is read from and written
 * to mCameraInfo, and viewModel supplies quality lists and SD card data.
 */
package com.arcsoft.privarex.dhlive.presenter

import android.app.Activity
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.SeekBar
import android.widget.Toast
import app.devicemodel.isDrivingRecorder
import devicemodel.isSupportHdVideo3
import com.arcsoft.privarex.R
import com.arcsoft.privarex.databinding.LayoutLiveFunctionGroupBinding
import com.arcsoft.privarex.dhlive.LiveConfig
import com.arcsoft.privarex.dhlive.LivePreviewViewModel
import com.arcsoft.privarex.dhlive.PicFocusWrapper
import com.arcsoft.privarex.dhlive.controller.LiveFunctionType
import com.arcsoft.privarex.dhlive.presenter.usecase.LowBatteryDialogUseCase
import com.arcsoft.privarex.dhlive.zoom.BinocularZoomWrapper
import com.arcsoft.privarex.doorbell.voicechanger.VoiceType
import com.arcsoft.privarex.utils.DateTimerPopupHelper
import com.arcsoft.closeli.utils.UIApiUtils
import com.arcsoft.privarex.utils.ex.getPlayBackSpeed
import com.arcsoft.privarex.utils.ex.getTimelineScaleDay
import com.arcsoft.privarex.widget.RockerView
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.model.HardwareSolutionEnum
import java.util.Date

/**
 * 视图相关-播放器功能菜单逻辑
 *  方位，码率，分辨率，云台，放大缩小，录制，音效等
 *
 */
class LiveFunctionUIPresenter : LiveConfig() {


    private val TAG: String

    /**
     * Message ids that handleTemperHumidityMessage compares against Message.what to show or hide
     * the temperature and humidity notice.
     */
    private val MSG_SHOW_TEMPER_HUMIDITY_NOTIFY: Int
    private val MSG_HIDE_TEMPER_HUMIDITY_NOTIFY: Int

    /**
     * lateinit, so every init and update method here throws if it runs before this is assigned.
     */
    private lateinit var viewBinding: LayoutLiveFunctionGroupBinding

    private val viewModel: LivePreviewViewModel

    // ----功能相关操作----//

    /**
     *  横屏动作，播放模式
     */
    private fun initLandViewsPlaybackToggle(view: View) {
        // The flag is flipped first so the controller gets the new state: selected means playback
        // mode.
        view.isSelected = !view.isSelected
        mPlayerFunctionController?.onItemSelected(LiveFunctionType.MENU_PLAYBACK_MODE, view.isSelected)
        mPlayerFunctionController?.resetHideControllerBarTime()
        /// 进入播放模式刷新
        timeLineInPlayback()

        // Once the toggle is deselected the user has left playback, so the controller goes back to
        // the live stream.
        if (!view.isSelected) {
            /// 关闭回播模式  回到直播状态！
            mPlayerFunctionController?.onGotoLivePressed()
        }
    }

    /**
     * Opens the date picker through showDateSelectedDlg, which first closes any picker already
     * open.
     */
    private fun initLandViewsDateClick(view: View) {
        showDateSelectedDlg()
    }

    /**
     * The speed popup is anchored to the horizontal speed text, whichever view was clicked.
     */
    private fun initLandViewsSpeedClick(binding: LayoutLiveFunctionGroupBinding, view: View) {
        val txtBackSpeed = binding.txtBackSpeedHor
        showSpeedPop(txtBackSpeed)
    }

    private fun initLandViewsMotionTrack(view: View) {
        viewModel.switchMotionTrack(mCameraInfo)
    }

    /// 对焦
    private var picFocusWrapper: PicFocusWrapper? = null

    private fun initPicFocus() {
        // The label ignores the progress value and shows the wrapper's scale string, or an empty
        // string while picFocusWrapper is null; the portrait and landscape bars share this lambda.
        val showBlock: (Int) -> String = {
            picFocusWrapper?.showScaleString ?: ""
        }
        viewBinding.sbPicFocus.progressText(showBlock)
        viewBinding.sbPicFocusLand.progressText(showBlock)
    }

    private fun initPlaySpeed() {
        //初始化播放速度
        viewBinding.txtSpeed.text = getPlayBackSpeed(1)
        viewBinding.txtSpeed.setOnClickListener {
            showSpeedPop(viewBinding.txtSpeed)
        }
        // Registers the speed label under MENU_SPEED in the view map.
        add2ViewMap(LiveFunctionType.MENU_SPEED, viewBinding.txtSpeed)
    }

    private fun initPtz() {
        // The rocker is only shown and given a listener when PTZ is supported; otherwise its
        // visibility is left unchanged.
        if (isSupportPTZ) { //云台
            viewBinding.layPtzHor.visibility = View.VISIBLE
            viewBinding.layPtzHor.setOnShakeListener(
                RockerView.DirectionMode.DIRECTION_4_ROTATE_45,
                mPlayerFunctionController?.rockerListener
            )
        }
    }

    //高清流畅
    private fun initVideoQuality() {
        // Returning here hides the HD label before the click listener and the view map entry are
        // set, so the label gets neither.
        if (!viewModel.checkCanShowVideoQuality(mCameraInfo)) {
            viewBinding.txtHd.visibility = View.GONE
            return
        }
        // The view model works out the current index, and the label is taken from mhdStrTip at
        // that index; if mhdStrTip is null, a null text is passed on.
        if (mCameraInfo.isSupportHdVideo3()) {
            Logger2.debug(TAG, "LiveFunctionUIPresenter#initVideoQuality- 872的高清-流畅")
            val index = viewModel.initHDVideo3Supports(mCameraInfo)
            val mhdStrTip = viewModel.mhdStrTip
            updateIndexText(R.id.tag_key_hd_index, index, mhdStrTip?.get(index))
        } else {
            // Both strings must be non-empty; if not, the label text is left as it was, but the
            // click listener is still attached.
            if (!TextUtils.isEmpty(mCameraInfo.videoQualitySupports) && !TextUtils.isEmpty(mCameraInfo.currentVideoQuality)) {
                Logger2.debug(TAG, "cameraInfo hd: " + mCameraInfo.currentVideoQuality)
                val index = viewModel.initVideoQualitySupports(
                    mCameraInfo.videoQualitySupports,
                    mCameraInfo.currentVideoQuality
                )
                val mhdStrTip = viewModel.mhdStrTip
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
        viewBinding.layOpticalZoomSeekBar.visibility =
            if (isSupportOpticalZoom) View.VISIBLE else View.GONE
        // The bar starts from the zoom value stored in mCameraInfo.
        viewBinding.verticalSeekBar.progress = mCameraInfo.opticalZoomValue

        viewBinding.verticalSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Every change, including changes made in code, goes to
                // handleUserSeekToLimitValue, because fromUser is not checked.
                handleUserSeekToLimitValue(seekBar, progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            // The final value is read once, when the finger lifts, and passed on as one update for
            // the whole drag.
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
        // Returns false in every case, so the message is still dispatched after the notice is
        // shown or hidden.
        if (it.what == MSG_SHOW_TEMPER_HUMIDITY_NOTIFY) {
            showTemperHumidityNotify()
        } else if (it.what == MSG_HIDE_TEMPER_HUMIDITY_NOTIFY) {
            hideTemperHumidityNotify()
        }
        return false
    }

    //结果回调
    private fun onChangeHdResult(index: Int, array: Array<String>, result: Int?) {
        // A null or non-zero result rewrites the label to array[index]. For example, 0 leaves the
        // label alone and -1 rewrites it. The zoom value is refreshed either way.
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
        // The chosen type's value is stored on the camera info before the icon is refreshed.
        mCameraInfo.voiceConversion = type.value
        updateVoiceChangerIcon(type)
    }

    /**
     * 倍数放大更新UI
     * @param wrapper
     */
    private fun updateBinocularZoomNumber(wrapper: BinocularZoomWrapper?) {
        // A null wrapper keeps the old text but still flashes the label.
        if (wrapper != null) {
            val showScaleString = wrapper.showScaleString
            viewBinding.tvZoomNumber.text = showScaleString
            viewBinding.tvZoomNumberLand.text = showScaleString
        }
        // Only the label for the current orientation animates. Cancelling the last animation lets
        // repeated taps restart the cycle: full opacity, then after 2000 ms a 250 ms fade to alpha
        // 0. Visibility stays VISIBLE.
        val target =
            if (isLand) viewBinding.tvZoomNumberLand else viewBinding.tvZoomNumber
        target.animate().cancel()
        target.alpha = 1f
        target.visibility = View.VISIBLE
        target.animate().setStartDelay(2000).setDuration(250).alpha(0f).start()
    }

    /**
     * 双目放大 +
     */
    private fun onBinocularZoomPlusClick(updateZoomNumber: () -> Unit, view: View) {
        // Order: restart the hide countdown, step the zoom in, then call back so the number label
        // refreshes.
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
        // The bitrate is hidden for driving recorders and QuanZhi872 hardware even when visible is
        // requested. INVISIBLE keeps the layout space it takes.
        val hardWareType = HardwareSolutionEnum.getHardwareSolutionEnum(mCameraInfo.dvbHWSP)
        visible = visible && !mCameraInfo.isDrivingRecorder() && hardWareType != HardwareSolutionEnum.QuanZhi872
        viewBinding.txtBitrate.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    private fun showBatteryLowDialog() {
        // Runs the use case as a function with the context and the camera.
        lowBatteryDialogUseCase(mContext, mCameraInfo)
    }


    private val lowBatteryDialogUseCase: LowBatteryDialogUseCase

    private var mDateTimerPopupHelper: DateTimerPopupHelper? = null
    private fun showDateSelectedDlg() {

        // The old picker is dismissed first so only one is open.
        mDateTimerPopupHelper?.hideDateDialog()
        mDateTimerPopupHelper = null

        // The earliest allowed time is now minus getTimelineScaleDay days in ms; for 7 days that
        // is 7*86400*1000 = 604,800,000 ms back. An earlier pick shows a toast and does not
        // scroll; a later pick scrolls the timeline to that day.
        mDateTimerPopupHelper = DateTimerPopupHelper(
            mContext as Activity,
            mCameraInfo, true, true
        ) { time ->
            if (time < Date().time - getTimelineScaleDay(mCameraInfo) * 86400 * 1000L) {
                UIApiUtils.showNewStyleToast(
                    mContext,
                    mContext.getString(R.string.live_no_video_available), Toast.LENGTH_SHORT
                )
                return@DateTimerPopupHelper
            }
            mPlayerFunctionController?.timeline?.scrollToDay(time, true)
        }
        // The countdown is stopped while the calendar is open, and the dismiss listener below
        // starts it again.
        mPlayerFunctionController?.cancelHideControllerBarTime()
        Logger2.info(TAG, "layout_debug 日历显示，取消控制栏自动隐藏倒计时")
        mDateTimerPopupHelper?.setOnDismissListener {
            Logger2.info(TAG, "layout_debug 日历关闭，恢复控制栏自动隐藏逻辑")
            mPlayerFunctionController?.resetHideControllerBarTime()
        }
        // Anchored at the root view, starting at the timeline's center time, or -1 when there is
        // no timeline. It also passes whether playback uses the SD card and the SD card event
        // days.
        mDateTimerPopupHelper?.show(
            viewBinding.root, mPlayerFunctionController?.timeline?.centerTime ?: -1L,
            viewModel.isPlayWithSDCard(mCameraInfo), viewModel.getSdCardEventDays(),
        )
    }

    /**
     * Casts mContext to Activity, which throws ClassCastException if the context is not an
     * Activity.
     */
    private fun finishHostActivity() {
        (mContext as Activity).finish()
    }

}
