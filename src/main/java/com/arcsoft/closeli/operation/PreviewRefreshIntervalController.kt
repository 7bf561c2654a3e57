/*
 * Shortens the preview refresh interval for a while after the user acts. active sets
 * AppSetting.getPreviewInternal to 15000 and starts a 30-minute countdown that restores 60000.
 * Each call cancels the previous countdown, so the timer always runs from the most recent call.
 */
package com.arcsoft.closeli.operation

import com.arcsoft.closeli.AppSetting
import com.v2.clsdk.common.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object PreviewRefreshIntervalController {
    private const val TAG = "PreviewRefreshIntervalController"
    private var job: Job? = null

    @Synchronized
    public fun active() {
        // setting交互时间指定默认间隔 15s
        AppSetting.getPreviewInternal = 15000
        Logger.debug(TAG, "PreviewRefreshIntervalController#active- interval=${AppSetting.getPreviewInternal}")

        // 旧协程存在则取消，重开倒计时
        job?.run {
            cancel()
        }

        job = CoroutineScope(Dispatchers.Default).launch {
            delay(1800000L)

            // 回归默认指定间隔 60s
            synchronized(this@PreviewRefreshIntervalController) {
                // A countdown that was superseded after its delay ended must not restore the
                // interval. For example, with calls at 0 and 10 minutes, only the second job
                // restores 60000, at 40 minutes.
                if (job !== coroutineContext[Job]) return@launch
                AppSetting.getPreviewInternal = 60000
                job = null
            }
            Logger.debug(TAG, "PreviewRefreshIntervalController#active- interval=${AppSetting.getPreviewInternal}")
        }
    }
}
