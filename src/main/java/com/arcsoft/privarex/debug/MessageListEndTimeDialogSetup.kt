/*
 * Builds the configuration for an end-time input dialog whose buttons hand the result to a
 * suspended caller and log each click. The result is the typed text parsed as yyyyMMddHHmm in
 * epoch millis, 0L if it does not parse, or null on cancel.
 */
package com.arcsoft.privarex.debug

import com.arcsoft.closeli.debug.ToolBoxService
import com.arcsoft.privarex.utils.CommonInputDialog
import com.blankj.utilcode.util.TimeUtils
import com.v2.clsdk.common.Logger2
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal fun ToolBoxService.messageListEndTimeDialogSetup(continuation: Continuation<Long?>): CommonInputDialog.Builder.() -> Unit {
    return {
        setTitle("结束时间")
        setMessage("请输入结束时间，格式为yyyyMMddHHmm，如202407021300")
        setDefaultInput(TimeUtils.millis2String(System.currentTimeMillis(), "yyyyMMddHHmm"))
        setOnPositiveClickListener { _, endText ->
            Logger2.log("ToolBoxService", "ToolBox#initUploadCurrentDeviceMessageList- endText onPositiveClick")
            // The continuation must not already be resumed, since one from suspendCoroutine throws
            // if resumed twice.
            continuation.resume(TimeUtils.string2Date(endText, "yyyyMMddHHmm")?.time ?: 0L)
            dismiss()
        }
        setOnNegativeClickListener { _ ->
            Logger2.log("ToolBoxService", "ToolBox#initUploadCurrentDeviceMessageList- endText onNegativeClick")
            dismiss()
            continuation.resume(null)
        }
    }
}
