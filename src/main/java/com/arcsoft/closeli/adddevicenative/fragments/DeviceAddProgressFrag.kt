/*
 * Shows the progress screen while a device is being added. A 180-tick countdown fills a ring with
 * a percentage and label. Numbered tips are built from the device type. A camera scan is started
 * through the presenter. When Bluetooth pairing is supported, the presenter's Bluetooth add state
 * rewrites the label and icon, or on failure ends the scan and BLE link and opens
 * DeviceAddResultFrag. The countdown and the state collector share connectStateStr, progress and
 * connectStatusImageRes, and each redraws the label from whatever the other last stored.
 */
package com.arcsoft.closeli.adddevicenative.fragments

import android.os.Bundle
import android.view.LayoutInflater
import androidx.lifecycle.lifecycleScope
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.R
import com.arcsoft.closeli.adddevicenative.AddDeviceNativePresenter
import com.arcsoft.privarex.adddevicenative.ext.AddDeviceType
import com.arcsoft.privarex.adddevicenative.ext.createAddDeviceProgressTipList
import com.arcsoft.closeli.adddevicenative.model.CheckResultInfo
import com.arcsoft.privarex.adddevicenative.usecase.AddDeviceByBluetoothUseCase
import com.arcsoft.closeli.databinding.FragAddDeviceProgressBinding
import com.arcsoft.closeli.databinding.ItemAddDeviceTipsStepBinding
import com.arcsoft.closeli.languageswitch.LanguageManager
import com.arcsoft.privarex.utils.Constant
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.closeli.utils.ex.countDownByFlow
import com.v2.clsdk.common.Logger2
import com.arcsoft.closeli.utils.JsonEncoder
import com.arcsoft.privarex.adddevicenative.fragments.AddDeviceFragment

class DeviceAddProgressFrag: AddDeviceFragment<FragAddDeviceProgressBinding>() {

    companion object {
        private const val TAG = "DeviceAddProgressFrag"
    }

    /**
     * The initial label comes from the application context wrapped by LanguageManager, since field
     * initializers run before the fragment is attached, when getString is not yet usable. Later
     * states replace it with getString.
     */
    private var connectStateStr: String = LanguageManager.getInstance().attachBaseContext(
        IPCamApplication.getContext()).resources.getString(R.string.add_device_wait_linking)

    /**
     * Stays null until the ServiceConnecting state, so the icon set in initFragViews is kept until
     * then.
     */
    private var connectStatusImageRes: Int? = null

    /**
     * Holds the last computed percentage so a Bluetooth state change can redraw the label right
     * away without waiting for the next tick.
     */
    private var progress = 0f

    override fun initFragViews() {
        // Cleared each time this screen builds its views.
        Constant.resultShown = false
        // Ticks count down from 180, so the elapsed share becomes the percentage; for example t =
        // 90 gives (180 - 90) * 100 / 180 = 50%.
        countDownByFlow(180, this.lifecycleScope, onTick = { t ->
            progress = ((180 - t) * 100 / 180).toFloat()
            binding.roundProgress.setProgress(progress, false)
            binding.tvProgress.text = "$connectStateStr ${progress.toInt()}%"
        })

        //设置类型图标
        binding.deviceTypeIcon.setImageResource(this.getDeviceTypeIcon())

        // A mode of "G4" overrides the device type and selects the G4 tip list.
        createAddDeviceProgressTipList(
            if (mode == "G4") AddDeviceType.ADDDEVICE_TYPE_G4.type else type
        ).forEachIndexed { index, stepRes ->

            val stepTipsItemBinding = ItemAddDeviceTipsStepBinding.bind(
                LayoutInflater.from(context).inflate(R.layout.item_add_device_tips_step, binding.tipsStep, false))
            // Steps are shown 1-based, so the first tip reads "1".
            stepTipsItemBinding.stepPosition.text = (index + 1).toString()
            stepTipsItemBinding.stepContent.setText(stepRes)
            binding.tipsStep.addView(stepTipsItemBinding.root)
        }

        // 开始扫描摄像头，获取初始profiles
        mPresenter?.startScanCameraList(object : AddDeviceNativePresenter.OnAddDeviceResultListener {
            override fun onResult(resultInfo: CheckResultInfo) {
                // The scan result is passed on for any error message display; navigation on
                // success is not handled here.
                initWaitForProfileErrorMsgView(resultInfo)
            }
        })

        bindData()
    }

    private fun bindData() {
        // Used only in the log line below, with 0 when there is no presenter.
        val presenterHash = mPresenter?.hashCode() ?: 0

        Logger2.log(TAG, "DeviceAddProgressFrag#bindData- mPresenter=$presenterHash, SUPPORT_ADD_DEVICE_BY_BLUETOOTH=false, bluetoothSupport=${mPresenter?.bluetoothSupport}")

        // Without Bluetooth support no state is collected, and the label only changes through the
        // countdown.
        if (mPresenter?.bluetoothSupport == true) {
            // 监测蓝牙配网流程状态
            mPresenter?.bluetoothAddState?.collect(lifecycleScope) { state ->
                Logger2.log(TAG, "DeviceAddProgressFrag#bindData- bluetoothAddState=${state}")
                when (state) {
                    AddDeviceByBluetoothUseCase.AddState.WaitForSendWifiInfo -> {
                        connectStateStr = getString(R.string.add_device_wait_linking)
                    }
                    AddDeviceByBluetoothUseCase.AddState.WifiConnecting -> {
                        connectStateStr = getString(R.string.sending_wifi_info)
                    }
                    // Pairing over Bluetooth is finished at this point, so the BLE link is dropped
                    // before the icon switches to the connect-service variant.
                    AddDeviceByBluetoothUseCase.AddState.ServiceConnecting -> {
                        // 蓝牙配网操作结束就断开蓝牙连接
                        mPresenter?.disconnectBLE()
                        connectStateStr = getString(R.string.connecting_service)
                        connectStatusImageRes = getDeviceConnectServiceIcon()
                    }
                    // The three failure states share one exit: stop the scan, disconnect BLE, and
                    // open the result screen with a failed CheckResultInfo serialized to JSON
                    // under "resultInfo".
                    AddDeviceByBluetoothUseCase.AddState.SendWifiInfoFailed,
                    AddDeviceByBluetoothUseCase.AddState.WifiConnectFailed,
                    AddDeviceByBluetoothUseCase.AddState.AddDeviceFailed -> {
                        mPresenter?.apply {
                            this.stopScanCameraList()
                            mPresenter?.disconnectBLE()
                            val failedResult = this.createFailedCheckResult()
                            toNext(DeviceAddResultFrag().apply {
                                arguments = Bundle().apply {
                                    putString("resultInfo", JsonEncoder.encode(failedResult))
                                }
                            })
                        }
                        // Returns from this emission only, skipping the label and icon update
                        // below, since the screen is being replaced.
                        return@collect
                    }
                }
                // 更新进度文案
                binding.tvProgress.text = "$connectStateStr ${progress.toInt()}%"
                // 更新设备图标
                connectStatusImageRes?.let {
                    binding.deviceTypeIcon.setImageResource(it)
                }
            }
        }
    }

    /**
     * Picks the starting icon from the device type. Unlisted types get the IPC icon, unless the
     * type or mode is G4, which gets the G4 icon.
     */
    private fun getDeviceTypeIcon(): Int {
        return when (AddDeviceType.findByType(this.type)){
            AddDeviceType.ADDDEVICE_TYPE_LPCCAM -> R.drawable.adddevice_batterycam_progress_logo
            AddDeviceType.ADDDEVICE_TYPE_DOORBELL,
            -> R.drawable.adddevice_doorbell_progress_logo
            AddDeviceType.ADDDEVICE_TYPE_FEEDER -> R.drawable.adddevice_feeder_progress_logo
            AddDeviceType.ADDDEVICE_TYPE_THERMALIMAGING -> R.drawable.adddevice_thermal_progress_logo
            AddDeviceType.ADDDEVICE_TYPE_GUN_BALL_LOWPOWER -> R.mipmap.add_pic_lowlinkage_link1
            AddDeviceType.ADDDEVICE_TYPE_GUN_BALL -> R.mipmap.adddevice_gun_ball_progress_logo
            AddDeviceType.ADDDEVICE_TYPE_THREE_CHANNEL_CAMERA,
            AddDeviceType.ADDDEVICE_TYPE_FAKE_THREE_CHANNEL_CAMERA,
            -> R.mipmap.adddevice_three_channel_progress_logo
            AddDeviceType.ADDDEVICE_TYPE_FOUR_CHANNEL_CAMERA -> R.mipmap.adddevice_four_channel_progress_logo
            AddDeviceType.ADDDEVICE_TYPE_SCREEN -> R.mipmap.adddevice_screen_camera_progress_logo
            AddDeviceType.ADDDEVICE_TYPE_FIVE_CHANNEL_CAMERA -> R.mipmap.adddevice_five_channel_progress_logo
            AddDeviceType.ADDDEVICE_TYPE_MERGED_FIVE_CHANNEL_CAMERA -> R.mipmap.adddevice_five_channel_progress_logo
            else -> if (type != AddDeviceType.ADDDEVICE_TYPE_G4.type && mode != "G4") R.drawable.adddevice_ipc_progress_logo
                    else R.drawable.adddevice_g4_progress_logo
        }
    }

    /**
     * Mirrors getDeviceTypeIcon with the "_2" variants. Low-power gun-ball has no entry here, so
     * it falls into the else branch and gets the IPC "_2" icon. G4 keeps the same icon it started
     * with.
     */
    private fun getDeviceConnectServiceIcon(): Int {
        return when (AddDeviceType.findByType(this.type)){
            AddDeviceType.ADDDEVICE_TYPE_LPCCAM -> R.mipmap.adddevice_batterycam_progress_logo_2
            AddDeviceType.ADDDEVICE_TYPE_DOORBELL,
            -> R.mipmap.adddevice_doorbell_progress_logo_2
            AddDeviceType.ADDDEVICE_TYPE_FEEDER -> R.mipmap.adddevice_feeder_progress_logo_2
            AddDeviceType.ADDDEVICE_TYPE_THERMALIMAGING -> R.mipmap.adddevice_thermal_progress_logo_2
            AddDeviceType.ADDDEVICE_TYPE_GUN_BALL -> R.mipmap.adddevice_gun_ball_progress_logo_2
            AddDeviceType.ADDDEVICE_TYPE_THREE_CHANNEL_CAMERA,
            AddDeviceType.ADDDEVICE_TYPE_FAKE_THREE_CHANNEL_CAMERA,
            -> R.mipmap.adddevice_three_channel_progress_logo_2
            AddDeviceType.ADDDEVICE_TYPE_FOUR_CHANNEL_CAMERA -> R.mipmap.adddevice_four_channel_progress_logo_2
            AddDeviceType.ADDDEVICE_TYPE_SCREEN -> R.mipmap.adddevice_screen_camera_progress_logo_2
            AddDeviceType.ADDDEVICE_TYPE_FIVE_CHANNEL_CAMERA -> R.mipmap.adddevice_five_channel_progress_logo_2
            AddDeviceType.ADDDEVICE_TYPE_MERGED_FIVE_CHANNEL_CAMERA -> R.mipmap.adddevice_five_channel_progress_logo_2
            else -> if (type != AddDeviceType.ADDDEVICE_TYPE_G4.type && mode != "G4") R.mipmap.adddevice_ipc_progress_logo_2
                    else R.drawable.adddevice_g4_progress_logo
        }
    }

    override fun backToOutAddDevice(): Boolean {
        return true
    }

    override fun getTitleRes(): Int {
        return R.string.add_device
    }
}
