package com.arcsoft.privarex.dhlive.mulichannel

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.StateListDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import com.arcsoft.batteryview.BatteryView
import com.arcsoft.privarex.R
import com.arcsoft.privarex.databinding.DialogPromptFormatSdcardBinding
import com.arcsoft.privarex.databinding.FragGunballLiveBinding
import com.arcsoft.privarex.dhlive.LivePreviewViewModel
import com.arcsoft.privarex.dhlive.PromptFormatSDCardDialog
import com.arcsoft.privarex.dhlive.common.BottomTabMenu
import com.arcsoft.closeli.fragment.HomeFragment
import com.arcsoft.privarex.lowpower.updateBatteryInfo
import com.arcsoft.closeli.purchase.SaveSettingTask
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.ex.isDeviceOn
import com.arcsoft.privarex.utils.ex.isMotionDetectStatusOn
import com.arcsoft.privarex.utils.ex.isSettingOn
import com.arcsoft.privarex.utils.ex.isSirenOn
import com.arcsoft.privarex.utils.ex.isSupportWxNotify
import com.blankj.utilcode.util.ToastUtils
import com.privarex.devicebase.entity.DeviceBatteryInfo
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceListener
import com.v2.clhttpclient.api.model.EsdRequestResult
import com.v2.clsdk.common.Logger2
import app.devicemodel.CameraCapabilityUtils
import app.devicemodel.isG4IotCamera
import java.util.ArrayList

/**
 * 多通道直播
 * 适用于多通道设备直播
 */
class MultiChannelLiveFragment : HomeFragment(),DeviceListener{

   

    internal lateinit var viewBinding: FragGunballLiveBinding

    
    /**
     * Positions in this list are used as adapter positions in notifyItemChanged, so the order must
     * match the adapter.
     */
    private val mBottomTabs = ArrayList<TabItem>()
    
    private var isGroupItemEnabled = false
    
    // 是否处于出粮中
    internal var isAddMealInProgress = false

    // 讲话动画
    private var mAudioTalkAnimation: AnimationDrawable? = null

    internal var promptFormatSDCardDialog: PromptFormatSDCardDialog? = null

    
    private var controller: MultiChannelPlayerController? = null

    
    
    
    private fun promptFormatNotifyConfirm(
        fragment: MultiChannelLiveFragment,
        notifyKey: String,
        alertDialog: PromptFormatSDCardDialog,
        livePreviewViewModel: LivePreviewViewModel,
        cameraInfo: CameraInfo,
        view: View
    ) {
        // The key is written before the task starts, so the prompt counts as answered even if
        // formatting fails.
        fragment.preferences.putBoolean(notifyKey, true)
        fragment.preferences.commit()
        // The task runs in the dialog's lifecycleScope, so it is tied to the dialog's lifecycle
        // rather than the fragment's.
        alertDialog.lifecycleScope.launch {
            PromptFormatSdCardTask(
                fragment,
                livePreviewViewModel,
                cameraInfo,
                alertDialog
            ).invoke()
        }
    }

    private fun promptFormatNotifyCancel(
        multiChannelLiveFragment: MultiChannelLiveFragment,
        notifyKey: String,
        alertDialog: PromptFormatSDCardDialog,
        view: View
    ) {
        // Cancelling records the same key as confirming, so either answer stops the prompt from
        // coming back.
        multiChannelLiveFragment.preferences.putBoolean(notifyKey, true)
        multiChannelLiveFragment.preferences.commit()
        alertDialog.cancel()
        // Clearing the field lets showSDCardHasOtherDataDialog build a new dialog later.
        multiChannelLiveFragment.promptFormatSDCardDialog = null
    }

    private fun showSDCardHasOtherDataDialog(viewModel: LivePreviewViewModel, mCamera: CameraInfo) {
        Logger2.log("MultiChannelLiveFragment", "MultiChannelLiveFragment#showSDCardHasOtherDataDialog")

        // Private share viewers never get the format prompt.
        if (mCamera.isPrivateShare()) {
            return
        }
        val shownDialog: Dialog? = promptFormatSDCardDialog
        if (shownDialog != null) {
            if (shownDialog.isShowing) {
                return
            }
        }
        // Any dialog already in promptFormatSDCardDialog is left untouched when it is still
        // showing, so repeated calls never stack a second prompt.
        val mActivity: Activity = mActivity
        val bindMessage = { it: DialogPromptFormatSdcardBinding ->
            it.tvMessage.text = getString(R.string.sdcard_other_data_hint)
            Unit
        }
        val dialog = PromptFormatSDCardDialog(mActivity, mCamera, bindMessage)
        dialog.setOnPositiveClickListener {
            dialog.lifecycleScope.launch {
                FormatSdCardTask(
                    this@MultiChannelLiveFragment,
                    viewModel,
                    mCamera,
                    dialog
                ).invoke()
            }
        }

        dialog.setOnNegativeClickListener {
            dialog.cancel()
            promptFormatSDCardDialog = null
        }
        dialog.show()
        // Stored only after show(), so the showing check above sees this dialog on the next call.
        // The positive path does not clear the field; the isShowing check covers that case.
        promptFormatSDCardDialog = dialog
    }

    private fun showSuccessToast(message: String) {
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.toast_success_custom, null)
        view.findViewById<TextView>(R.id.toast_text).text = message
        val toast = Toast(requireContext())
        toast.setDuration(Toast.LENGTH_SHORT)
        toast.setView(view)
        // 17 is Gravity.CENTER.
        toast.setGravity(17, 0, 0)
        toast.show()
    }

    // SIM卡切换
    private fun simCardSwitchView() {
        val cameraInfo = mCameraInfo ?: return
        if (cameraInfo.isPrivateShare()) {
            return
        }
        val isSimSwitchSupported = CameraCapabilityUtils.isSimSwitchSupported(cameraInfo)
        val isSimSwitchEnabled = if (isSimSwitchSupported) {
            CameraCapabilityUtils.isSimSwitchEnabled(cameraInfo)
        } else {
            false
        }
        // Hidden in landscape even when switching is enabled.
        val isSimCardSwitchVisible = !isLand()
        viewBinding.ivSimSwitch.visibility = if (isSimSwitchEnabled && isSimCardSwitchVisible) View.VISIBLE else View.GONE
        if (isSimSwitchEnabled&& isSimCardSwitchVisible) {
            val resId =
                if (CameraCapabilityUtils.isExternalSim(cameraInfo)) R.mipmap.sim1_external_switch else R.mipmap.sim2_internal_switch
            viewBinding.ivSimSwitch.setImageResource(resId)
            viewBinding.ivSimSwitch.setOnClickListener { onSimCardSwitchClick() }
        }
        // For G4 IoT cameras with switching enabled, the SIM dialog opens when switching is
        // unsupported or no SIM info is present.
        if (isG4IotCamera(cameraInfo)) {
            if (CameraCapabilityUtils.isSimSwitchEnabled(cameraInfo)) {
                if (!(isSimSwitchSupported && CameraCapabilityUtils.hasSimInfo(cameraInfo))) {
                    SystemUtils.showSimCardDialog(activity, cameraInfo.srcId)
                }
            }
        }
    }

    private fun startAudioTalkAnimation(imageView: ImageView) {
        mAudioTalkAnimation?.stop()
        try {
            // Indices 0 through stateCount inclusive are tried. The last AnimationDrawable found
            // wins. If none is found, the previous mAudioTalkAnimation is kept and restarted
            // below.
            val stateCount = imageView.drawableState.size
            if (0 <= stateCount) {
                var index = 0
                while (true) {
                    val current = (imageView.drawable.current as StateListDrawable)
                        .getStateDrawable(index)
                    if (current is AnimationDrawable) {
                        mAudioTalkAnimation = (imageView.drawable.current as StateListDrawable)
                            .getStateDrawable(index) as AnimationDrawable
                    }
                    if (index == stateCount) {
                        break
                    }
                    index++
                }
            }
        } catch (e: Exception) {
            Logger2.log("MultiChannelLiveFragment", "手机版本过低，不支持该动效")
        }
        mAudioTalkAnimation?.start()
    }
    
    // region 智能感知
    // 自动追踪
    internal fun switchAutoTracking() {
        val cameraInfo = mCameraInfo ?: return

        val isEnable = isSettingOn(CameraCapabilityUtils.getAutoTrackingValue(cameraInfo))
        
        // Tracking can only be turned on while linkage is off. Turning it off is always allowed.
        if (isEnable.not() && CameraCapabilityUtils.isLinkageEnabled(cameraInfo)) {
            ToastUtils.r(R.string.toast_please_turn_off_linkage_first)
            return
        }
        
        // The value sent is the opposite of the current setting.
        val status = if (isEnable) "Off" else "On"
        // 用户操作保存设置
        SaveSettingTask.saveSettingByPath(
            cameraInfo.srcId, cameraInfo.channelNo, 101,
            status, clCallBack { result: EsdRequestResult? ->
                if (result != null && result.failflag == 0) { // 保存成功
                    // The cached value changes only when failflag is 0. The tab below is flipped
                    // right away whatever the result. After a failed save, the next
                    // updateBottomTabMenuState puts it back to the cached state.
                    CameraCapabilityUtils.getAutoTrackingValue(cameraInfo)?.value =
                        status
                }
            })

        val menu = BottomTabMenu.AutoTracking
        menu.setSelected(!isEnable)
        refreshFunctionTabItem(menu)
    }
    
    // 切换人形感知
    private fun switchPeopleDetection() {
        val cameraInfo = mCameraInfo ?: return

        val isOn = isSettingOn(CameraCapabilityUtils.getPeopleDetectionValue(cameraInfo))

        val value = if (isOn) "Off" else "On"

        // 用户操作保存设置
        SaveSettingTask.saveSettingByPath(
            cameraInfo.srcId, cameraInfo.channelNo, 300,
            value, clCallBack { response: EsdRequestResult? ->
                if (response != null && response.failflag == 0) { // 保存成功
                    CameraCapabilityUtils.getPeopleDetectionValue(cameraInfo)?.value =
                        value
                }
            })

        val menu = BottomTabMenu.PeopleDetection
        // Set before the save result arrives, like the auto tracking tab.
        menu.setSelected(!isOn)
        refreshFunctionTabItem(menu)
    }

    private fun switchMotionDetection() {
        val cameraInfo = mCameraInfo ?: return

        // Reads the state through isMotionDetectStatusOn, but a successful save writes to
        // getMotionDetectionValue.
        val isOn = isMotionDetectStatusOn(cameraInfo)

        val value = if (isOn) "Off" else "On"

        // 用户操作保存设置
        SaveSettingTask.saveSettingByPath(
            cameraInfo.srcId, cameraInfo.channelNo, 304,
            value, clCallBack { response: EsdRequestResult? ->
                if (response != null && response.failflag == 0) { // 保存成功
                    CameraCapabilityUtils.getMotionDetectionValue(cameraInfo)?.value =
                        value
                }
            })

        val menu = BottomTabMenu.MotionDetection
        menu.setSelected(!isOn)
        refreshFunctionTabItem(menu)
    }
    
    // 更新出粮按钮状态
    internal fun updateAddMealButtonState() {
        
        // 底部按钮
        val addMealTab = mBottomTabs.find { it.tabMenu == BottomTabMenu.AddMeal }
        
        if (addMealTab != null) {
            if (isAddMealInProgress) {
                // 出粮中：设置状态为选中
                addMealTab.tabMenu.setSelected(true)
                Logger2.log("MultiChannelLiveFragment", "AddMeal按钮状态更新: 出粮中, isSelected=true")
            } else {
                // 正常：设置状态为未选中
                addMealTab.tabMenu.setSelected(false)
                Logger2.log("MultiChannelLiveFragment", "AddMeal按钮状态更新: 正常, isSelected=false")
            }
        }

        // 播放器功能视图
        val playerFuncView = controller?.playerFunViewBinder
        playerFuncView?.syncAddMealButtonState(isAddMealInProgress)

        // The tab's state object is changed in place, so the whole list is redrawn for it to show.
        viewBinding.functionTabs.adapter?.notifyDataSetChanged()
    }
    
    private fun updateBatteryView(deviceBatteryInfo: DeviceBatteryInfo?) {
        // Visibility is refreshed even when the info is null, so a stopped stream still hides the
        // views.
        updateBatteryViewVisible()
        if (deviceBatteryInfo != null) {
            controller?.landBatterView?.updateBatteryInfo(deviceBatteryInfo)
            viewBinding.batteryView.updateBatteryInfo(deviceBatteryInfo)
            // A state of 1 opens the low battery dialog on every update that carries it.
            if (deviceBatteryInfo.state == 1) {
                controller?.showBatteryLowDialog()
            }
        }
    }

    private fun updateBatteryViewVisible() {
        // A null viewModel or null state counts as not playing.
        val isPlaying = viewModel?.playingState?.value == true

        val isLive = viewModel?.isLive() == true

        val isBatteryCameraLive = mCameraInfo?.let {
            CameraCapabilityUtils.isBatteryCamera(it) && isLive && isPlaying
        } ?: false

        // At most one battery view is shown: the landscape one or the portrait one. Both stay
        // hidden unless this is a battery camera that is live and playing.
        controller?.landBatterView?.visibility = if (isLand() && isBatteryCameraLive) {
            View.VISIBLE
        } else {
            View.GONE
        }
        viewBinding.batteryView.visibility = if (!isLand() && isBatteryCameraLive) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    private fun updateBottomTabMenuState() {
        val cameraInfo = mCameraInfo ?: return

        mBottomTabs.forEachIndexed { index, item ->
            when (item.tabMenu) {
                // 自动追踪
                BottomTabMenu.AutoTracking -> {
                    item.tabMenu.setSelected(

                        isSettingOn(mCameraInfo?.let { CameraCapabilityUtils.getAutoTrackingValue(it) })
                    )
                }
                // 人形感知
                BottomTabMenu.PeopleDetection -> {
                    item.tabMenu.setSelected(
                        isSettingOn(CameraCapabilityUtils.getPeopleDetectionValue(cameraInfo))
                    )
                }
                BottomTabMenu.MotionDetection -> {
                    item.tabMenu.setSelected(
                        isMotionDetectStatusOn(cameraInfo)
                    )
                }
                //wx
                BottomTabMenu.WeChatNotification -> {
                    item.tabMenu.setImageLevel(
                        if (mCameraInfo?.let { isSupportWxNotify(it) } == true) 1 else 0
                    )
                }
                // 摄像机
                BottomTabMenu.Camera -> {
                    // Selected means the device is off.
                    item.tabMenu.setSelected(!isDeviceOn(cameraInfo))
                }
                BottomTabMenu.Light -> {
                    val lightValue = CameraCapabilityUtils.getLightValue(cameraInfo)?.value as String?
                    item.tabMenu.setImageLevel(getLightLevelSafely(lightValue))
                    // Light and Siren are enabled only while isGroupItemEnabled is set.
                    item.tabMenu.setEnabled(isGroupItemEnabled)
                }

                BottomTabMenu.Siren -> {
                    val sirenLevel = isSirenOn(cameraInfo)
                    item.tabMenu.setSelected(sirenLevel)
                    item.tabMenu.setEnabled(isGroupItemEnabled)
                }
                else -> {
                    // Returning from the lambda skips the notify, so only the handled tabs are
                    // redrawn.
                    return@forEachIndexed
                }
            }
            viewBinding.functionTabs.adapter?.notifyItemChanged(index)
        }
    }

     
}
