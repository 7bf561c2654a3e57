/*
 * Builds the function panel for the live preview. The constructor hands its dependencies to
 * LiveConfig and inflates the function-group layout. It then binds a device-status binder and a
 * temperature/humidity binder to views inside that layout, adds the layout to the parent, and runs
 * initFunctionData and then initFunctionView. Status callbacks pass user actions to the optional
 * PlayerFunctionController, going to live or to timeline playback depending on isLive(). The
 * capability flags declared here all start as false.
 */
package com.arcsoft.privarex.dhlive.presenter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleCoroutineScope
import com.arcsoft.privarex.R
import com.arcsoft.privarex.databinding.LayoutLiveFunctionGroupBinding
import com.arcsoft.privarex.dhlive.LiveConfig
import com.arcsoft.privarex.dhlive.LivePreviewViewModel
import com.arcsoft.privarex.dhlive.controller.PlayerFunctionController
import com.arcsoft.privarex.dhlive.widget.LiveTempHumiViewBinder
import com.arcsoft.privarex.dhmain.viewholder.DeviceStatusCommonViewBinder
import com.privarex.devicecomponents.CameraInfo
import com.v2.clsdk.common.Logger2

class LiveFunctionUIPresenter :
    LiveConfig {

    private val TAG = "LiveFunctionUIPresenter"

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

    private lateinit var viewBinding: LayoutLiveFunctionGroupBinding

    private var statusViewBinder: DeviceStatusCommonViewBinder? = null

    private var tempHumiViewBinder: LiveTempHumiViewBinder? = null

    private var lockStatus = -1

    private var uiState = 0

    constructor(
        context: Context,
        viewModel: LivePreviewViewModel,
        cameraInfo: CameraInfo,
        parentView: ViewGroup,
        playerFunctionController: PlayerFunctionController?,
        lifecycleScope: LifecycleCoroutineScope,
        onFinished: (() -> Unit)?,
    ): super(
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

        // attachToRoot is false because the root is added by hand later. If it were attached here
        // as well, the later addView would fail, since the view would already have a parent.
        viewBinding = LayoutLiveFunctionGroupBinding.inflate(from, parentView1, attachToRoot)

        statusViewBinder = DeviceStatusCommonViewBinder(
            itemGroupView = viewBinding.root.findViewById(R.id.cl_device_list_item_status_container),
            onBinderClickListener = object : DeviceStatusCommonViewBinder.OnBinderClickListener {
                override fun onRetryPlayBack() {
                    // When there is no controller, the safe call skips the message without any
                    // error.
                    mPlayerFunctionController?.postMsgToPlayTimeline(0)
                }

                override fun onUnUsedClick() {
                    Logger2.i(TAG, "LiveFunctionUIPresenter#onUnUsedClick, isLive=${isLive()}")
                    val notLive = !isLive()
                    // Example: when playing from the SD card on a camera without the new P2P, the
                    // else branch runs and posts 1.
                    if (notLive) {
                        // 0 when playing from the SD card over the new P2P, otherwise 1
                        if (viewModel.isPlayWithSDCard(mCameraInfo) && mCameraInfo.isSupportNewP2P) {
                            mPlayerFunctionController?.postMsgToPlayTimeline(0)
                        } else {
                            mPlayerFunctionController?.postMsgToPlayTimeline(1)
                        }

                    } else {
                        mPlayerFunctionController?.postMsgToLive()
                    }
                }

                override fun onWakeUpCamera() {
                    mPlayerFunctionController?.onWakeUpCamera()
                }
            }
        )


        // When the binder reports missing temperature/humidity data, it passes its argument
        // straight to initTempHumi.
        tempHumiViewBinder = LiveTempHumiViewBinder(
            itemGroupView = viewBinding.root.findViewById(R.id.temperature_and_humidity),
            cameraInfo = mCameraInfo,
            onTempHumiMissing = {
                initTempHumi(it)
            }
        )

        // Both binders have already looked up their child views in viewBinding.root. The init
        // calls below run only after the root is in the parent.
        parentView.addView(viewBinding.root)
        initFunctionData()
        initFunctionView()

    }
}
