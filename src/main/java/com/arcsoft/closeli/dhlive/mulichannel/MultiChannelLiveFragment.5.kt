package com.arcsoft.closeli.dhlive.mulichannel

import analytics.Tracker
import android.content.Intent
import android.content.res.Configuration
import android.os.Handler
import android.text.TextUtils
import androidx.core.util.Consumer
import app.cloud.CloudManager
import com.arcsoft.closeli.R
import com.arcsoft.closeli.aplink.APDeviceListActivity
import com.arcsoft.closeli.aplink.APDevicesManager
import com.arcsoft.closeli.aplink.MoreActionSheet
import com.arcsoft.closeli.dhlive.LivePreviewViewModel
import com.arcsoft.closeli.dhlive.common.PlayerFunctionUI
import com.arcsoft.closeli.dhlive.common.PlayerOperateMenu
import com.arcsoft.closeli.dhmain2.ContentActivity
import com.arcsoft.closeli.dhsetting.DHSettingActivity
import com.arcsoft.closeli.fragment.HomeFragment
import com.arcsoft.closeli.utils.JumpUitl
import com.arcsoft.privarex.utils.ex.emitBy
import com.arcsoft.closeli.utils.ex.switchVideoQuality
import com.blankj.utilcode.util.ToastUtils
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceListener
import com.privarex.devicecomponents.DeviceManager
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.model.HardwareSolutionEnum
import com.v3.clsdk.model.SdcardStatusInfo

import java.util.LinkedHashMap

class MultiChannelLiveFragment : HomeFragment(), DeviceListener {

    private var controller: MultiChannelPlayerController? = null

    // QuanZhi872 hardware has no "Off" night vision mode
    private val nightVisionHashMap by lazy {
        // LinkedHashMap keeps insertion order, so the labels stay in the order Auto, On, Off. Keys
        // are localized labels and values are the mode strings. The map is built once, from
        // mCameraInfo as it is on first use.
        val map = LinkedHashMap<String, String>()
        map[mContext.getString(R.string.device_function_auto)] = "Auto"
        map[mContext.getString(R.string.device_manage_status_on)] = "On"
        map[mContext.getString(R.string.setting_monitor_close_item)] = "Off"
        val dvbHWSP = mCameraInfo?.dvbHWSP
        if (dvbHWSP != null && HardwareSolutionEnum.getHardwareSolutionEnum(dvbHWSP) == HardwareSolutionEnum.QuanZhi872) {
            map.remove(mContext.getString(R.string.setting_monitor_close_item))
        }
        map
    }

    private var isToAPSettings: Boolean = false

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Posted to the view's queue so isLand() is read after the new configuration is applied.
        // Nothing runs if the view is already gone.
        view?.post {
            controller?.playerBinder?.dragView?.setLand(isLand())
        }
    }

    /**
     * Resolved once from the arguments. A non-empty AP key selects the AP manager and ignores the
     * channel number. A missing channel number falls back to Int.MIN_VALUE, and either lookup may
     * yield null.
     */
    internal val mCameraInfo: CameraInfo? by lazy {
        val apKey = arguments?.getString(".AP_KEY3")
        val src = arguments?.getString(".src")
        val channelNo = arguments?.getInt(".CHANNEL_NO", Int.MIN_VALUE) ?: Int.MIN_VALUE
        if (!TextUtils.isEmpty(apKey)) {
            APDevicesManager.getInstance().findDevice(src)
        } else {
            DeviceManager.getInstance().findDevice(src, channelNo)
        }
    }

    internal fun onHDClick() {
        Logger2.log(
            "MultiChannelLiveFragment",
            "MultiChannelLiveFragment#onHDClick- isRecording=${viewModel?.isRecording()}"
        )
        // Changing quality while recording is refused with a toast.
        if (viewModel?.isRecording() == true) {
            ToastUtils.r(R.string.toast_recording_and_the_operation_is_prohibited)
            return
        }
        // With fewer than two qualities there is nothing to switch to. A missing list counts as
        // zero.
        val qualityCount: Int = viewModel?.mVideoQualityStr?.size ?: 0
        if (qualityCount < 2) {
            return
        }
        mCameraInfo?.run {
            val items = arrayListOf<String>()
            viewModel?.mHDStrTip?.forEach { inner -> inner?.run { items.add(this) } }
            MoreActionSheet.show(
                activity,
                items,
                viewModel?.mVideoQualityStr?.indexOf(currentVideoQuality) ?: 0
            )
                .setOnActionClickListener { position ->
                    viewModel?.mVideoQualityStr?.get(position)?.let { quality ->
                        switchVideoQuality(mContext, quality) { result ->
                            if (result == 0) {
                                viewModel?.operateSettingForUI?.emitBy(
                                    PlayerFunctionUI(
                                        PlayerOperateMenu.HD, true
                                    )
                                )
                            }
                        }
                    }
                }
        }
    }

    private val networkListener = Consumer<Boolean> { connected ->
        Logger2.log("MultiChannelLiveFragment", "network_status \u7f51\u7edc\u72b6\u6001\u53d8\u5316: connected=$connected")
        if (connected) {
            controller?.onNetworkReconnect()
            updateNetworkDependentButtonsState(true)
        } else {
            controller?.onNetworkLost()
            updateNetworkDependentButtonsState(false)
            // An AP mode device is unreachable without the network, go back to the AP device list
            if (mCameraInfo?.isApMode == true) {
                activity?.startActivity(
                    Intent(activity, APDeviceListActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                )
                activity?.finish()
            }
        }
    }

    internal fun onSdCardStatusRefresh(model: LivePreviewViewModel, cameraInfo: CameraInfo, info: SdcardStatusInfo?) {
        if (info != null) {
            // Status 4 takes precedence, so at most one dialog is shown. Null info shows nothing.
            if(info.status == 4) {
                showPromptFormatSDCardDialog(model, cameraInfo)
            } else if(info.otherDocumentsFlag == 1) {
                showSDCardHasOtherDataDialog(model, cameraInfo)
            }
        }
    }

    // In landscape the controller bar is shown only while nothing is playing
    private val mHandlerCallback = Handler.Callback {
        when (it.what) {
            MSG_UPDATE_PLAYER_BITRATE -> updatePlayerBitrate()
            MSG_HIDE_CONTROLLER_BAR -> viewModel?.showControllerBar =
                isLand() && viewModel?.playingState?.value != true
        }
        // Returning false lets the Handler's own handleMessage still run.
        false
    }

    private val MSG_UPDATE_PLAYER_BITRATE: Int
    private val MSG_HIDE_CONTROLLER_BAR: Int

    private fun onSettingPress() {
        mCameraInfo ?: return
        mCameraInfo!!.run {
            if (isApMode) {
                // This flag stops repeated taps from opening a second AP settings screen.
                if (isToAPSettings) {
                    return
                }
                isToAPSettings = true
                Intent().run {
                    putExtra(".fragmentType", 7)
                    putExtra(".src", srcId)
                    setClass(mContext, ContentActivity::class.java)
                    startActivity(this)
                }
            } else {
                Tracker.instance().track(mContext, "1_Video_CameraSettings")
                Intent().run {
                    putExtra(".src", srcId)
                    // Low-power devices open DHSettingActivity and mark toSetting. Other devices
                    // use the JumpUitl intent, which carries the cloud token.
                    if(isLowPower) {
                        setClass(mContext, DHSettingActivity::class.java)
                        putExtra(".CHANNEL_NO", channelNo)

                        viewModel?.toSetting = true
                        startActivity(this)
                    } else {
                        this@MultiChannelLiveFragment.startActivity(JumpUitl.createSettingIntent(mContext, srcId, CloudManager.getInstance().token, channelNo))
                    }
                }
            }
        }
    }

    private fun onSimCardSwitchClick() {
        Logger2.log("MultiChannelLiveFragment", "MultiChannelLiveFragment#onSimCardSwitchClick")
        // Low-power devices mark toSetting before leaving for the SIM settings, as on the settings
        // path.
        if (mCameraInfo?.isLowPower() == true) {
            viewModel?.toSetting = true
        }
        mActivity.startActivity(
            JumpUitl.createSimVpn4gSettingIntent(
                mActivity,
                mCameraInfo?.srcId ?: ""
            )
        )
    }
}
