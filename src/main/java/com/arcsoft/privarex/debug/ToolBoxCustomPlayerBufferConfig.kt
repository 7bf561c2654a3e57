/*
 * Asks for two live-player buffer thresholds through two input dialogs, shown one after the other,
 * and stores each accepted value into its DebugConfig flow. Each dialog is wrapped in a suspending
 * call, so the second dialog opens only after the first dialog's confirm or cancel resumes the
 * coroutine. Cancelling the first dialog still shows the second.
 */
package com.arcsoft.privarex.debug

import com.arcsoft.closeli.debug.ToolBoxService
import android.app.Activity
import com.arcsoft.privarex.utils.CommonInputDialog
import com.arcsoft.privarex.utils.ex.emitBy
import com.blankj.utilcode.util.ToastUtils
import com.v2.clsdk.common.Logger
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal suspend fun ToolBoxService.ToolBox.customPlayerBufferConfig(activity: Activity) {
    fold()
    // Suspends until a button resumes the continuation: confirm gives a value in 500..6000 and
    // cancel gives null.
    val liveBufferCanPlay = suspendCoroutine<Int?> { continuation ->
        CommonInputDialog(activity, initDialog = {
            setTitle("直播开始缓存")
            setMessage("缓存N毫秒的数据后才开始直播，范围500-6000")
            setDefaultInput(DebugConfig.customLiveBufferCanPlay.value.toString())
            setOnPositiveClickListener { _, input ->
                Logger.log("ToolBoxService", "ToolBox#initCustomPlayerBufferConfig- customLiveBufferCanPlay onPositiveClick")
                // Non-numeric text becomes 0, which fails the range check, so input such as "abc"
                // or "300" shows a toast and leaves the dialog open without resuming.
                val can = input.toIntOrNull()?:0
                if (can in 500..6000) {
                    continuation.resume(can)
                    dismiss()
                } else {
                    ToastUtils.showShort("请输入正确的值")
                }
            }
            setOnNegativeClickListener { _ ->
                Logger.log("ToolBoxService", "ToolBox#initCustomPlayerBufferConfig- customLiveBufferCanPlay onNegativeClick")
                // Dismisses before resuming with null, so nothing is written for this setting.
                dismiss()
                continuation.resume(null)
            }
        }).show()
    }
    // Only a confirmed in-range value is emitted, so cancelling keeps the current setting.
    if (liveBufferCanPlay != null && liveBufferCanPlay in 500..6000) {
        Logger.log("ToolBoxService", "ToolBox#initCustomPlayerBufferConfig- customLiveBufferCanPlay=$liveBufferCanPlay")
        DebugConfig.customLiveBufferCanPlay.emitBy(liveBufferCanPlay)
    }
    val liveBufferNeedBuffer = suspendCoroutine<Int?> { continuation ->
        CommonInputDialog(activity, initDialog = {
            setTitle("缓冲开始缓存")
            setMessage("缓存的数据少于N毫秒后进入缓冲状态，范围50-2000")
            setDefaultInput(DebugConfig.customLiveBufferNeedBuffer.value.toString())
            setOnPositiveClickListener { _, input ->
                Logger.log("ToolBoxService", "ToolBox#initCustomPlayerBufferConfig- customLiveBufferNeedBuffer onPositiveClick")
                // Parses the same way as above but checks against 50..2000, so "2500" is rejected
                // and the dialog stays open.
                val need = input.toIntOrNull() ?: 0
                if (need in 50..2000) {
                    continuation.resume(need)
                    dismiss()
                } else {
                    ToastUtils.showShort("请输入正确的值")
                }
            }
            setOnNegativeClickListener { _ ->
                Logger.log("ToolBoxService", "ToolBox#initCustomPlayerBufferConfig- customLiveBufferNeedBuffer onNegativeClick")
                dismiss()
                continuation.resume(null)
            }
        }).show()
    }
    if (liveBufferNeedBuffer != null && liveBufferNeedBuffer in 50..2000) {
        Logger.log("ToolBoxService", "ToolBox#initCustomPlayerBufferConfig- customLiveBufferNeedBuffer=$liveBufferNeedBuffer")
        DebugConfig.customLiveBufferNeedBuffer.emitBy(liveBufferNeedBuffer)
    }
}
