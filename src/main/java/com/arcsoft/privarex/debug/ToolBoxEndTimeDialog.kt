/*
 * Sets up an input dialog that asks for an end time as yyyyMMddHHmm text and reports the outcome
 * through a suspended continuation.
 */
package com.arcsoft.privarex.debug

import com.arcsoft.privarex.utils.CommonInputDialog
import com.blankj.utilcode.util.TimeUtils
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class ToolBoxEndTimeDialog(private val continuation: Continuation<Long?>) :
    Function1<CommonInputDialog.Builder, Unit> {
    override fun invoke(builder: CommonInputDialog.Builder) {
        builder.setTitle("结束时间")
        builder.setMessage("请输入结束时间，格式为yyyyMMddHHmm，如202407021300")
        // The input is prefilled with the current time in the same pattern.
        builder.setDefaultInput(TimeUtils.millis2String(System.currentTimeMillis(), "yyyyMMddHHmm"))
        builder.setOnPositiveClickListener { _, endText ->
            val time = TimeUtils.string2Date(endText, "yyyyMMddHHmm")?.time ?: 0L
            continuation.resume(time)
            builder.dismiss()
        }
        builder.setOnNegativeClickListener { _ ->
            builder.dismiss()
            continuation.resume(null)
        }
    }
}
