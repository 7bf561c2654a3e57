package com.arcsoft.closeli.statistic

import android.os.SystemClock
import com.v2.clsdk.common.Logger2

/** Times the steps of an operation: each mark logs the time since the operation's first step. */
object StatisticUtils {
    private const val TAG = "StatisticUtils"

    enum class OperationType { ForgetPassword, GetCameraList }

    enum class OperationStep { Step1, Step2 }

    private val starts = HashMap<OperationType, Long>()

    @JvmStatic
    fun setTime(type: OperationType, step: OperationStep) {
        val now = SystemClock.elapsedRealtime()
        if (step == OperationStep.Step1) starts[type] = now
        Logger2.info(TAG, "$type $step after ${now - (starts[type] ?: now)} ms")
    }
}
