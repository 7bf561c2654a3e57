/*
 * Starts an SD card format for the camera from the playback fragment, choosing the path by
 * hardware solution. QuanZhi872 cameras format in a separate coroutine while the toast shows at
 * once. Other cameras format inline behind a progress circle, then refresh the SD card status.
 */
package com.arcsoft.privarex.dhlive.functionfrag

import com.arcsoft.privarex.R
import com.arcsoft.closeli.dhlive.functionfrag.LivePlayBackFrag
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.coroutine.GlobalCoroutineExceptionHandler
import com.arcsoft.closeli.utils.ex.formatSDCard
import com.blankj.utilcode.util.ToastUtils
import com.privarex.devicecomponents.CameraInfo
import com.v2.clsdk.model.HardwareSolutionEnum
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**

 * 格式化sd卡弹框

 * @param scope CoroutineScope
 * @param cameraInfo CameraInfo
 */
suspend fun LivePlayBackFrag.showFormatSdCardDialogTask(scope: CoroutineScope, cameraInfo: CameraInfo) {
    //全志872方案的 IPC：另起协程格式化，并立即提示正在格式化SD卡的toast
    if (
        HardwareSolutionEnum.getHardwareSolutionEnum(cameraInfo.dvbHWSP)
        == HardwareSolutionEnum.QuanZhi872
    ) {
        // This is launched rather than awaited, so the function returns before formatting ends.
        // Failures go to GlobalCoroutineExceptionHandler.
        scope.launch(context = Dispatchers.Main + GlobalCoroutineExceptionHandler) {
            activity?.let {
                cameraInfo.formatSDCard(it) {
                }
            }
        }
        ToastUtils.showShort(R.string.formatting_sdcard_toast)
    } else {
        SystemUtils.showProgressCircle(mActivity)
        try {
            withContext(context = Dispatchers.Main) {
                activity?.let {
                    cameraInfo.formatSDCard(it) {
                    }
                }
                // The refresh runs only after formatSDCard returns, and it runs even when activity
                // is null and no format happened.
                viewModel.refreshSDCardStatus(cameraInfo)
            }
        } finally {
            // This runs on success, exception or cancellation, so the circle shown above is always
            // hidden.
            SystemUtils.hideProgressCircle()
        }
    }
}
