/*
 * Asks the user for a start timestamp, then an end timestamp, through two input dialogs. Each step
 * stays suspended until the dialog setup resumes its continuation. It then uploads the current
 * device's message list for that range on the IO dispatcher and shows a toast with the result.
 */
package com.arcsoft.privarex.debug

import com.arcsoft.closeli.debug.ToolBoxService
import com.arcsoft.privarex.R
import com.arcsoft.closeli.dhlive.LivePreviewActivity
import com.arcsoft.privarex.utils.CommonInputDialog
import com.arcsoft.privarex.utils.coroutine.GlobalDispatchers
import com.blankj.utilcode.util.ToastUtils
import com.privarex.devicecomponents.CameraInfo
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.withContext
import kotlin.coroutines.suspendCoroutine

private const val TAG = "ToolBoxService"

suspend fun ToolBoxService.uploadCurrentDeviceMessageList(activity: LivePreviewActivity, currentDevice: CameraInfo) {
    // 弹出输入框，等待用户输入开始时间
    val startTimeStamp = suspendCoroutine<Long?> { continuation ->
        CommonInputDialog(activity, initDialog = messageListStartTimeDialogSetup(continuation)).show()
    }
    Logger2.log(TAG, "ToolBox#initUploadCurrentDeviceMessageList- startTime=$startTimeStamp")
    // A null start ends the flow before the second dialog opens, with no toast.
    startTimeStamp ?: return

    // 弹出输入框，等待用户输入结束时间
    val endTimeStamp = suspendCoroutine<Long?> { continuation ->
        CommonInputDialog(activity, initDialog = messageListEndTimeDialogSetup(continuation)).show()
    }
    Logger2.log(TAG, "ToolBox#initUploadCurrentDeviceMessageList- endTime=$endTimeStamp")
    endTimeStamp ?: return

    // Both values must be positive, and a range of a single instant is allowed. For example, start
    // 100 and end 100 passes, while start 200 and end 100 shows the error toast.
    if (startTimeStamp > 0 && endTimeStamp > 0 && endTimeStamp >= startTimeStamp) {
        val success = withContext(GlobalDispatchers.IO) {
            uploadMessageListResult(currentDevice, startTimeStamp, endTimeStamp)
        }
        // withContext returns to the caller's dispatcher, so the toast is shown from the context
        // this function was called in.
        ToastUtils.showShort(if (success) R.string.resend_email_success else R.string.dl_failed)
    } else {
        ToastUtils.showShort("时间输入有误")
    }
}
