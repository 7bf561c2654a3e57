/*
 * Asks the user for a start and an end time through two input dialogs shown one after the other,
 * then runs uploadCurrentDeviceCloudBucket for the current device on the IO dispatcher and toasts
 * the outcome. Each dialog suspends the coroutine until one of its buttons resumes it. Cancelling
 * either dialog ends the function silently, with no toast.
 */
package com.arcsoft.privarex.debug

import com.arcsoft.closeli.debug.ToolBoxService
import com.arcsoft.closeli.dhlive.LivePreviewActivity
import com.arcsoft.privarex.utils.CommonInputDialog
import com.arcsoft.privarex.utils.coroutine.GlobalDispatchers
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.privarex.devicecomponents.CameraInfo
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 初始化上传当前设备到云存储
 */
suspend fun ToolBoxService.initUploadCurrentDeviceCloudBucket(livePlayerActivity: LivePreviewActivity, currentDevice: CameraInfo) {
    // 1. get from timestamp
    val from = suspendCoroutine<Long?> { continuation ->
        CommonInputDialog(livePlayerActivity) {
            setTitle("开始时间")
            setMessage("请输入开始时间，格式为yyyyMMddHHmm，如202407021200(默认为最近2小时)")
            // The default start is 2 * 3600 * 1000 = 7,200,000 ms before now, formatted to the
            // minute.
            setDefaultInput(TimeUtils.millis2String(System.currentTimeMillis() - 2 * 3600 * 1000, "yyyyMMddHHmm"))
            setOnPositiveClickListener { _, startText ->
                continuation.resume(TimeUtils.string2Date(startText, "yyyyMMddHHmm")?.time ?: 0L)
                dismiss()
            }
            setOnNegativeClickListener { _ ->
                dismiss()
                continuation.resume(null)
            }
        }.show()
    } ?: return

    // 2. get to timestamp
    val to = suspendCoroutine<Long?> { continuation ->
        CommonInputDialog(livePlayerActivity) {
            setTitle("结束时间")
            setMessage("请输入结束时间，格式为yyyyMMddHHmm，如202407021300")
            setDefaultInput(TimeUtils.millis2String(System.currentTimeMillis(), "yyyyMMddHHmm"))
            setOnPositiveClickListener { _, endText ->
                continuation.resume(TimeUtils.string2Date(endText, "yyyyMMddHHmm")?.time ?: 0L)
                dismiss()
            }
            setOnNegativeClickListener { _ ->
                dismiss()
                continuation.resume(null)
            }
        }.show()
    } ?: return

    // Rejects a parse failure (0) and a reversed range, while equal start and end times pass.
    if (from <= 0 || to <= 0 || to < from) {
        ToastUtils.showShort("时间输入有误")
        return
    }
    // The upload runs off the caller's thread, and the toast after it runs back in the caller's
    // context.
    val ret = withContext(GlobalDispatchers.IO) {
        uploadCurrentDeviceCloudBucket(currentDevice, from, to)
    }

    ToastUtils.showShort(if (ret) com.arcsoft.privarex.R.string.resend_email_success else com.arcsoft.privarex.R.string.dl_failed)
}
