package com.arcsoft.closeli.dhlive.mulichannel

import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import capability.isLinkageZoomSupported
import com.arcsoft.closeli.R
import com.arcsoft.closeli.databinding.FragGunballLiveBinding
import com.arcsoft.closeli.dhlive.LiveFragment
import com.arcsoft.closeli.dhlive.LivePreviewViewModel
import com.arcsoft.closeli.dhlive.PromptFormatSDCardDialog
import com.arcsoft.closeli.dhlive.mulichannel.ui.MultiChannelUIFlowHelper
import com.arcsoft.closeli.fragment.HomeFragment
import com.arcsoft.closeli.servicepackage.ServicePackageManager
import com.arcsoft.privarex.utils.CommonAlertDialog
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.privarex.utils.ex.emitBy
import com.blankj.utilcode.util.a0_2
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceListener
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.flow.filter

class MultiChannelLiveFragment : HomeFragment(), DeviceListener {

    private var isGroupItemEnabled = false
    private var mAIDisplayEffect = 0
    private var controller: MultiChannelPlayerController? = null
    private var promptFormatSDCardDialog: PromptFormatSDCardDialog? = null
    private lateinit var viewBinding: FragGunballLiveBinding


    /**
     * Flips between 0 and 1, so each call reverses the previous one. The icon is refreshed before
     * the new value is pushed to every player.
     */
    private fun setDisplayEffect() {
        mAIDisplayEffect = if (mAIDisplayEffect == 1) 0 else 1
        updateIvAiEffectIcon()

        // Applies the same effect to every player controller. Null entries are skipped.
        this.controller?.playerBinder?.playerControllers?.values?.forEach { player ->
            player?.setDisplayEffect(mAIDisplayEffect)
        }
    }

    private fun setupSOSPackageListener() {
        // Without camera info no listener is registered. Collection is bound to lifecycleScope,
        // and only refresh events for this camera's srcId reach the icon update.
        val camera = mCameraInfo ?: return
        ServicePackageManager.deviceServicePackageRefreshEvent
            .filter { it == camera.srcId }
            .collect(lifecycleScope) { srcId ->
                Logger2.log(TAG, "SOS package refresh for device: $srcId")
                LiveFragment.setSosIcon(mContext, camera, srcId, viewBinding.ivSos)
            }
    }

    private fun showAICloseDialog() {
        CommonAlertDialog(mActivity) {
            setTitle(R.string.group_tips_title)
            setMessage(R.string.play_ai_close_tip)
            // Confirming the dialog toggles the AI display effect through setDisplayEffect.
            setOnPositiveClickListener {
                setDisplayEffect()
                dismiss()
            }
        }.show()
    }

    fun showAddMealErrorDialog(message: String) {
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_add_meal_error)

        dialog.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val params = window.attributes
            params.width = a0_2.a(380f)
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes = params
        }

        dialog.findViewById<TextView>(R.id.tv_title).apply {
            text = getString(R.string.feeding_falut_push)
            setTypeface(null, Typeface.BOLD)
            gravity = Gravity.CENTER_HORIZONTAL
        }

        dialog.findViewById<TextView>(R.id.tv_content).apply {
            text = message
            setTextColor(ContextCompat.getColor(requireContext(), R.color.text_dark_gray))
        }

        dialog.findViewById<Button>(R.id.btn_confirm).apply {
            text = getString(R.string.btn_i_know)
            setBackgroundResource(R.drawable.bg_blue_rounded_button)
            setTextColor(ContextCompat.getColor(requireContext(), android.R.color.white))
            setOnClickListener { dialog.dismiss() }
        }

        dialog.show()
    }

    /**
     * True only in landscape, with group items enabled, on a gun-ball camera.
     */
    private fun showHideBtn(): Boolean {
        return isLand() && isGroupItemEnabled && mCameraInfo?.isGunBall == true
    }

    /**
     * Shows at most one guide at a time, in a fixed order: hide functions, then linkage zoom, then
     * tab tips. Each dismiss listener stores its "shown" flag and calls this again, so the next
     * pending guide follows.
     */
    private fun showNextGuide() {
        val isShowHideFunc = getPreferences()
            .getBoolean(".MULTI_PLAYER_HIDE_FUNCTION", true)
        if (isShowHideFunc && MultiChannelUIFlowHelper.supportHideFunctions(mCameraInfo)) {
            val context = viewBinding.root.context
            MultiChannelLiveGuidePresenter(context).showHideFunctionsGuide(
                targetView = viewBinding.ivFunctionsFold,
                dismissListener = {
                    getPreferences().putBoolean(
                        ".MULTI_PLAYER_HIDE_FUNCTION", false
                    ).commit()
                    showNextGuide()
                }
            )
            return
        }

        val isShowLinkageZoom = getPreferences()
            .getBoolean(".GUNBALL_LINKAGE_ZOOM_SHOW", true)

        if (isShowLinkageZoom && isSupportTab(mCameraInfo?.isLinkageZoomSupported == true)) {
            // If there is no target view, this guide is skipped without storing its flag, so it
            // can still appear on a later call.
            val playerBinder = controller?.guideTargetView
            if (playerBinder != null) {
                val context = viewBinding.root.context
                MultiChannelLiveGuidePresenter(context).showLinkageZoomGuide(
                    targetView = playerBinder,
                    dismissListener = {
                        getPreferences().putBoolean(
                            ".GUNBALL_LINKAGE_ZOOM_SHOW", false
                        ).commit()
                        showNextGuide()
                    }
                )
                return
            }
        }

        val isShowTip = getPreferences()
            .getBoolean(".GUNBALL_FUNCTION_TAB_TIPS_SHOW", true)
        // The last guide in the chain, so its dismiss does not call showNextGuide again.
        if (isShowTip && mCameraInfo?.isPrivateShare == false) {
            val context = viewBinding.root.context
            MultiChannelLiveGuidePresenter(context).showTabTipsGuide(
                targetView = viewBinding.functionTabs,
                dismissListener = {
                    getPreferences()
                        .putBoolean(
                            ".GUNBALL_FUNCTION_TAB_TIPS_SHOW",
                            false
                        ).commit()
                }
            )
        }
    }

    /**
     * 显示或隐藏底部功能栏Fragment
     * @param show true表示显示，false表示隐藏
     */
    private fun showOrHideBottomFunctionFrag(show: Boolean) {
        Logger2.log(TAG, "layout_debug showOrHideBottomFunctionFrag - START, show=$show, isLand=${isLand()}")
        
        // Log header position before change
        val headerLocation = IntArray(2)
        // headerLocation is reused in the posted block below, where it is overwritten with the
        // post-layout position.
        viewBinding.liveHeader.getLocationOnScreen(headerLocation)
        Logger2.log(TAG, "layout_debug showOrHideBottomFunctionFrag - BEFORE: header location=${headerLocation[1]}, height=${viewBinding.liveHeader.height}, padding=${viewBinding.liveHeader.paddingTop}")
        
        this.viewModel?.bottomFragState?.emitBy(show)
        this.controller?.playerBinder?.onBottomFunctionFragVisibleChanged(show)
        // The fold button shows only in portrait, while the bottom bar is hidden, and when the
        // camera supports hiding functions.
        viewBinding.ivFunctionsFold.isVisible =
            MultiChannelUIFlowHelper.supportHideFunctions(mCameraInfo) && !show && !isLand()
        
        // 刷新UI流程
        MultiChannelUIFlowHelper.refreshUIFlow(viewBinding, mCameraInfo, show, isLand())
        
        // 隐藏底部功能栏时，在bottom_frame中放入空Fragment
        if (!show) {
            // When hiding, bottom_frame gets an empty Fragment in place of the current one, and
            // playback status is cleared.
            this.activity?.supportFragmentManager
                ?.p()
                ?.s(R.id.bottom_frame, Fragment())
                ?.i()
            this.viewModel?.showPlayBackStatus = false
        }
        
        // 在显示或隐藏后更新功能按钮组样式
        updateFunctionGroupStyle()
        // 更新信号显示状态
        updateSignalViewStatus()
        
        // 更新header相关视图
        Logger2.log(TAG, "layout_debug showOrHideBottomFunctionFrag - Before updateHeaderView")
        MultiChannelUIFlowHelper.updateHeaderView(viewBinding, mCameraInfo, isLand())
        Logger2.log(TAG, "layout_debug showOrHideBottomFunctionFrag - After updateHeaderView")
        
        // 处理系统栏可见性（非横屏模式下）
        if (!isLand()) {
            if (show) {
                // 显示系统栏（清除FLAG_FULLSCREEN）
                Logger2.log(TAG, "layout_debug showOrHideBottomFunctionFrag - Setting window flags for SHOW")
                this.activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                this.activity?.window?.decorView?.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or  // 设置状态栏为浅色模式
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE  // 保持布局稳定
                    // 注意：不添加 FULLSCREEN，确保系统栏显示
                )
                // Falls back to white if there is no activity to resolve the color.
                this.activity?.window?.statusBarColor = this.activity?.getColor(R.color.clr_white) ?: Color.WHITE
            } else {
                Logger2.log(TAG, "layout_debug showOrHideBottomFunctionFrag - HIDE branch, skip window flags setting")
            }
        }
        
        // Log header position after layout update
        viewBinding.root.post {
            // 更新header高度
            updateHeaderHeight(isLand())

            viewBinding.liveHeader.getLocationOnScreen(headerLocation)
            Logger2.log(TAG, "layout_debug showOrHideBottomFunctionFrag - AFTER: header location=${headerLocation[1]}, height=${viewBinding.liveHeader.height}, padding=${viewBinding.liveHeader.paddingTop}")
        }
    }
    
    /**
     * 显示SD卡格式化提示框
     */
    private fun showPromptFormatSDCardDialog(model: LivePreviewViewModel, cameraInfo: CameraInfo) {
        Logger2.log(TAG, "MultiChannelLiveFragment#showPromptFormatSDCardDialog")

        // 设备共享的用户不进行格式化sd卡操作
        if (cameraInfo.isPrivateShare) {
            return
        }
        // 仅保持一份格式化sd卡弹窗提示
        if (promptFormatSDCardDialog != null && promptFormatSDCardDialog?.isShowing == true) {
            return
        }

        // 当前设备显示过一次提示sd卡需要格式化的弹窗就不再显示。
        val notifyKey = LiveFragment.getSDCardFormatErrorFlagKey(cameraInfo.srcId)
        if (getPreferences().getBoolean(notifyKey, false)) {
            return
        }

        promptFormatSDCardDialog = PromptFormatSDCardDialog(mActivity, cameraInfo).apply {
            setOnPositiveClickListener {
                // 用户点击格式化按钮，进行格式化
                getPreferences().putBoolean(notifyKey, true).commit()
                model.formatSDCard(cameraInfo)
                dismiss()
            }

            setOnNegativeClickListener {
                // 隐藏当前提醒
                dismiss()
                getPreferences().putBoolean(notifyKey, true).commit()
            }
        }.apply { show() }
    }




    companion object {
        private const val TAG = "MultiChannelLiveFragment"
    }
}
