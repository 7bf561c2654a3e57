/*
 * Builds the configuration for a start-time input dialog that matches the end-time setup except
 * for its texts, logs and default. Its buttons resume the caller's continuation with the parsed
 * millis, 0L on bad input or null on cancel.
 */
package com.arcsoft.privarex.debug

import com.arcsoft.closeli.debug.ToolBoxService
import com.arcsoft.privarex.utils.CommonInputDialog
import com.blankj.utilcode.util.TimeUtils
import com.v2.clsdk.common.Logger2
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal fun ToolBoxService.messageListStartTimeDialogSetup(continuation: Continuation<Long?>): CommonInputDialog.Builder.() -> Unit {
    return {
        setTitle("开始时间")
        setMessage("请输入开始时间，格式为yyyyMMddHHmm，如202407021200(默认为最近12小时)")
        // 12 * 3600 * 1000 = 43,200,000 ms, which is still inside Int range, so the default is
        // twelve hours back.
        setDefaultInput(TimeUtils.millis2String(System.currentTimeMillis() - 12 * 3600 * 1000, "yyyyMMddHHmm"))
        setOnPositiveClickListener { _, startText ->
            Logger2.log("ToolBoxService", "ToolBox#initUploadCurrentDeviceMessageList- startText onPositiveClick")
            continuation.resume(TimeUtils.string2Date(startText, "yyyyMMddHHmm")?.time ?: 0L)
            dismiss()
        }
        setOnNegativeClickListener { _ ->
            Logger2.log("ToolBoxService", "ToolBox#initUploadCurrentDeviceMessageList- startText onNegativeClick")
            dismiss()
            continuation.resume(null)
        }
    }
}
