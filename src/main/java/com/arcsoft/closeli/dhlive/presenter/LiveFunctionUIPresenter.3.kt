/*
 * Reflects the live player's state in the portrait and landscape controls of the live function
 * layout by overriding hooks inherited from LiveConfig. Binocular zoom and picture-focus setup
 * detach both seek bars' listeners, push the wrapper's progress into both bars, then reattach the
 * shared listeners, so the programmatic progress change does not reach them. The binocular zoom
 * buttons queue a target scale on the task queue use case before changing the wrapper. Device
 * status screens go through the status view binder, so those hooks do nothing until
 * setStatusViewBinder supplies one. showControllerBar runs a fixed series of show or hide
 * animations and closes the speed popup on hide.
 */
package com.arcsoft.closeli.dhlive.presenter

import android.animation.Animator
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.PopupWindow
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.devicemodel.CameraCapabilityUtils
import com.arcsoft.closeli.R
import com.arcsoft.closeli.databinding.LayoutLiveFunctionGroupBinding
import com.arcsoft.closeli.dhlive.LiveConfig
import com.arcsoft.closeli.dhlive.PicFocusWrapper
import com.arcsoft.closeli.dhlive.controller.LiveFunctionType
import com.arcsoft.closeli.dhlive.presenter.usecase.BinocularZoomTaskQueueUseCase
import com.arcsoft.closeli.dhlive.zoom.BinocularZoomWrapper
import com.arcsoft.closeli.dhmain.viewholder.DeviceStatusCommonViewBinder
import com.arcsoft.closeli.map.OfflineMapListActivity
import com.arcsoft.closeli.update.UpdateManager
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.utils.ex.getCurZoomMaxRatio
import com.arcsoft.closeli.utils.ex.getPlayBackSpeed
import com.arcsoft.closeli.utils.ex.isSettingSupport
import com.arcsoft.privarex.utils.ex.onClick
import com.v2.clsdk.common.Logger

class LiveFunctionUIPresenter : LiveConfig() {
    private val TAG: String

    private lateinit var viewBinding: LayoutLiveFunctionGroupBinding

    // 倍速
    private var mBackSpeedPop: PopupWindow? = null

    // 录像状态动画
    private var recordAnim: Animator? = null

    // 双目变焦管理
    private var enableBinocularZoom: Boolean = false
    private var binocularZoomWrapper: BinocularZoomWrapper? = null
    /**
     * Tracks the applied binocular zoom and the target zoom; the enlarge and narrow buttons set
     * the target and then submit a set task.
     */
    private var binocularZoomTaskQueueUseCase: BinocularZoomTaskQueueUseCase

    private var picFocusWrapper: PicFocusWrapper? = null
    private var enablePicFocus: Boolean = false
    private val onPicFocusSeekBarChangeListener: SeekBar.OnSeekBarChangeListener
    private val onBinocularZoomSeekBarChangeListener: SeekBar.OnSeekBarChangeListener
    private var statusViewBinder: DeviceStatusCommonViewBinder? = null
    /**
     * Limits showDoorBellUpdateDialog to one showing per presenter instance.
     */
    private var hasShownDoorBellUpdateDialog: Boolean = false

    /**
     * Records the visibility last requested through showControllerBar.
     */
    private var showController: Boolean = false
    override fun onZoomEdge(zoomRatio: Float) {
        super.onZoomEdge(zoomRatio)
        // With focus change supported, a setting value of 0 and a ratio at or below 1 shows the
        // short-focus toast and returns. A value of 1 and a ratio at or above the current maximum
        // shows the long-focus toast. For example, value 1, maximum 4 and ratio 4 give the long
        // toast.
        if (CameraCapabilityUtils.getFocusChangeSupport(mCameraInfo)
                .isSettingSupport()
        ) {
            CameraCapabilityUtils.getFocusChangeSupport(mCameraInfo)
                ?.let { it.value as Int? }?.let { value ->
                    if (value == 0 && zoomRatio <= 1f) {
                        SystemUtils.showShortToast(
                            mContext,
                            mContext.resources?.getString(R.string.focus_change_short)
                        )
                        return
                    }
                }

            CameraCapabilityUtils.getFocusChangeSupport(mCameraInfo)
                ?.let { it.value as Int? }?.let { value ->
                    if (value == 1 && zoomRatio >= mCameraInfo.getCurZoomMaxRatio()) {
                        SystemUtils.showShortToast(
                            mContext,
                            mContext.resources?.getString(R.string.focus_change_long)
                        )
                    }
                }
        }
    }

    override fun openOfflineMapManager() {
        mContext.startActivity(Intent(mContext, OfflineMapListActivity::class.java))
        // After the offline map list opens, the offline map menu item is marked enabled again.
        mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_OFFLINE_MAP_MANAGE, true)
    }

    override fun opticalZoomPlus() {
        super.opticalZoomPlus()
        // Steps the vertical bar by 10 and caps it at 100, so 95 becomes 100.
        updateSeekBarProgress((viewBinding.verticalSeekBar.progress + 10).coerceAtMost(100))
    }

    override fun opticalZoomSubtract() {
        super.opticalZoomSubtract()
        // The floor is 1 rather than 0, so a progress of 5 becomes 1.
        updateSeekBarProgress((viewBinding.verticalSeekBar.progress - 10).coerceAtLeast(1))
    }

    override fun restorePlaySpeed(enable: Boolean) {
        super.restorePlaySpeed(enable)
        if (enable)
            // Re-enabling resets the speed label to index 1 and the speed getPlayBackSpeed returns
            // for that index.
            updateIndexText(R.id.tag_key_back_speed_index, 1, getPlayBackSpeed(1))
    }

    override fun setBinocularZoomEnable(enabled: Boolean, binocularZoomWrapper: BinocularZoomWrapper?) {
        Logger.log(TAG, "LiveFunctionUIPresenter#setBinocularZoomEnable- $enabled, $binocularZoomWrapper")
        // Both listeners are detached first, so setProgress below cannot feed the change back as
        // user input.
        viewBinding.sbBinocularZoom.setOnSeekBarChangeListener(null)
        viewBinding.sbBinocularZoomLand.setOnSeekBarChangeListener(null)
        this.enableBinocularZoom = enabled
        this.binocularZoomWrapper = binocularZoomWrapper
        // Captures the parameter, not the field, and writes the same "<scale>x" text to both
        // orientations' labels.
        val updateZoomNumber: () -> Unit = {
            binocularZoomWrapper?.let {
                viewBinding.tvBinocularZoomNumber.text = "${binocularZoomWrapper.scale}x"
                viewBinding.tvBinocularZoomNumberLand.text = "${binocularZoomWrapper.scale}x"
            }
        }

        // The target is videoScale plus 10% of itself, so 2.0 becomes 2.2; with no wrapper the
        // target is 0. It is submitted before the wrapper itself enlarges.
        val enlarge: (View) -> Unit = { _: View ->
            binocularZoomTaskQueueUseCase.setCurrentSettingBinocularZoom(this.binocularZoomWrapper?.videoScale?.times((0.1f))?.let {
                this.binocularZoomWrapper?.videoScale?.plus(
                    it
                )
            } ?: 0f)
            binocularZoomTaskQueueUseCase.submitSetTask()
            this.binocularZoomWrapper?.enlarge()
            updateZoomNumber()
        }
        // Click handlers are installed even when the containers are about to be hidden.
        viewBinding.ivBinocularZoomEnlarge.onClick(0L, enlarge)
        viewBinding.ivBinocularZoomEnlargeLand.onClick(0L, enlarge)
        // Narrowing subtracts a fixed 0.1 (2.0 becomes 1.9), unlike the proportional step used for
        // enlarging.
        val narrow: (View) -> Unit = { _: View ->
            binocularZoomTaskQueueUseCase.setCurrentSettingBinocularZoom(this.binocularZoomWrapper?.videoScale?.minus(0.1f) ?: 0f)
            binocularZoomTaskQueueUseCase.submitSetTask()
            this.binocularZoomWrapper?.narrow()
            updateZoomNumber()
        }
        viewBinding.ivBinocularZoomNarrow.onClick(0L, narrow)
        viewBinding.ivBinocularZoomNarrowLand.onClick(0L, narrow)
        // A missing wrapper or a disabled flag hides both containers and leaves the seek bar
        // listeners detached.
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
                // The wrapper's player scale is applied only during live play; any other mode
                // resets the player to 1.
                mPlayerFunctionController?.setScaleRation(
                    if (isLive()) binocularZoomWrapper.playerScale else 1f
                )
                // Seeds the queue's applied and target zoom from the wrapper before any button
                // press.
                binocularZoomTaskQueueUseCase.setCurrentBinocularZoom(binocularZoomWrapper.playerScale)
                binocularZoomTaskQueueUseCase.setCurrentSettingBinocularZoom(binocularZoomWrapper.videoScale)
                viewBinding.sbBinocularZoom.setProgress(progress)
                viewBinding.sbBinocularZoomLand.setProgress(progress)
                // Each bar's dot index is computed from that bar's own item count.
                viewBinding.sbBinocularZoom.bgDotIndex =
                    binocularZoomWrapper.bgDotIndexCal(viewBinding.sbBinocularZoom.bgItemCount)
                viewBinding.sbBinocularZoomLand.bgDotIndex =
                    binocularZoomWrapper.bgDotIndexCal(viewBinding.sbBinocularZoomLand.bgItemCount)

                viewBinding.sbBinocularZoom.setOnSeekBarChangeListener(onBinocularZoomSeekBarChangeListener)
                viewBinding.sbBinocularZoomLand.setOnSeekBarChangeListener(onBinocularZoomSeekBarChangeListener)

                // The portrait container is shown only when not in landscape, but the landscape
                // container is always made visible.
                if (!isLand()) {
                    viewBinding.clBinocularZoomContainer.isVisible = true
                }
                viewBinding.clBinocularZoomContainerLand.isVisible = true
            }
        }
    }

    override fun setFishModeImageLevel(level: Int) {
        super.setFishModeImageLevel(level)
        viewBinding.btnFishEyeMode.setImageLevel(level)
    }

    override fun setPicFocusEnable(enabled: Boolean, picFocusWrapper: PicFocusWrapper?) {
        Logger.log(TAG, "LiveFunctionUIPresenter#setPicFocusEnable- enabled=$enabled")
        viewBinding.sbPicFocus.setOnSeekBarChangeListener(null)
        viewBinding.sbPicFocusLand.setOnSeekBarChangeListener(null)
        this.enablePicFocus = enabled
        this.picFocusWrapper = picFocusWrapper
        // Disabled or missing focus state hides both containers with listeners left detached, like
        // binocular zoom.
        if (picFocusWrapper == null || !enabled) {
            viewBinding.clPicFocusContainer.isGone = true
            viewBinding.clPicFocusContainerLand.isGone = true
            return
        } else {
            picFocusWrapper.progress.let { progress ->
                Logger.log(TAG, "LiveFunctionUIPresenter#setPicFocusEnable- progress=$progress")
                // Live play uses the wrapper's real scale; other modes reset it to 1.
                mPlayerFunctionController?.setScaleRation(
                    if (isLive()) picFocusWrapper.realScale else 1f
                )
                viewBinding.sbPicFocus.setProgress(progress)
                viewBinding.sbPicFocusLand.setProgress(progress)

                viewBinding.sbPicFocus.setOnSeekBarChangeListener(onPicFocusSeekBarChangeListener)
                viewBinding.sbPicFocusLand.setOnSeekBarChangeListener(onPicFocusSeekBarChangeListener)

                if (!isLand()) {
                    viewBinding.clPicFocusContainer.isVisible = true
                }
                viewBinding.clPicFocusContainerLand.isVisible = true
            }
        }
    }

    fun setRecordAnim(recordAnim: Animator?) {
        this.recordAnim = recordAnim
    }

    /**
     * A null binder turns the status hooks below into no-ops, because every call on it is
     * null-safe.
     */
    fun setStatusViewBinder(statusViewBinder: DeviceStatusCommonViewBinder?) {
        this.statusViewBinder = statusViewBinder
    }

    override fun setUpPlayerViewParams(cameraRatio: Float) {
        super.setUpPlayerViewParams(cameraRatio)
        // Builds a ConstraintLayout dimension ratio constrained on width; gun-ball cameras are
        // forced to a square 1:1.
        var ratio = "w,$cameraRatio"
        if (mCameraInfo.isGunBall) {
            ratio = "w,1:1"
        }
        val layoutParams = viewBinding.playerGuide.layoutParams as ConstraintLayout.LayoutParams
        if (isLand()) {
            // In landscape, the guide's bottom is pinned to the parent (0) and the ratio is
            // cleared, so the guide fills the height. In portrait, the ratio applies and the
            // bottom is unset (-1).
            layoutParams.bottomToBottom = 0
            layoutParams.dimensionRatio = null
        } else {
            layoutParams.dimensionRatio = ratio
            layoutParams.bottomToBottom = -1
        }
        // Re-lays out the guide so the changed parameters take effect.
        viewBinding.playerGuide.requestLayout()
    }

    /**
     * 显示或隐藏播放UI
     */
    override fun showControllerBar(show: Boolean) {
        super.showControllerBar(show)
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
        // The playback speed popup is closed only when the bars are being hidden.
        if (!show) {
            mBackSpeedPop?.dismiss()
        }
    }

    override fun showDisconnectedView() {
        super.showDisconnectedView()
        statusViewBinder?.show(DeviceStatusCommonViewBinder.PlayerStatusViewType.PLAYER_NETWORK_ERROR, mCameraInfo)
    }

    override fun showDoorBellUpdateDialog() {
        // Skips the dialog while the hosting activity is finishing; mContext is cast to Activity
        // for this check.
        if ((mContext as Activity).isFinishing) {
            return
        }
        if (hasShownDoorBellUpdateDialog) {
            return
        }
        // The flag is set before the dialog is shown, so later calls return even if no binder is
        // set.
        hasShownDoorBellUpdateDialog = true

        statusViewBinder?.showUpdateCameraTipDialog(
            mCameraInfo, mCameraInfo.isForceUpdate
        ) {
            // Closing the update tip resets this device's update state on union switch.
            UpdateManager.resetDeviceUpdateOnUnionSwitch(mCameraInfo)
        }
        UpdateManager.setCameraUpdateDialogShown(true)
    }

    override fun showNoVideoView(errorCode: Int) {
        super.showNoVideoView(errorCode)
        statusViewBinder?.show(DeviceStatusCommonViewBinder.PlayerStatusViewType.PLAYER_NO_VIDEO, mCameraInfo, errorCode)
    }

    override fun showOffByUpdate() {
        super.showOffByUpdate()
        // Closes any pending update confirm dialog before showing the passive-update status.
        statusViewBinder?.dismissUpdateConfirmDialog()
        statusViewBinder?.show(DeviceStatusCommonViewBinder.DeviceStatusViewType.DEVICE_PASSIVE_UPDATE, mCameraInfo)
    }
}
