/*
 * Appends timestamped lines to a log file in the app's cache directory, but only while the
 * critical-log debug flag is on. Each call stamps its lines on the caller's thread, then writes
 * them on an IO coroutine through one shared, lazily opened writer.
 */
package com.arcsoft.privarex.debug

import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.privarex.utils.coroutine.globalIOScope
import com.blankj.utilcode.util.TimeUtils
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileWriter

object CriticalLogWriter {

    private const val TAG = "CriticalLogWriter"

    private val logFile = File(IPCamApplication.getContext().cacheDir, "CriticalLog.log")
    private val logFileWriter: FileWriter by lazy {
        if (!logFile.exists()) {
            logFile.createNewFile()
        }
        FileWriter(logFile, true)
    }

    fun append(vararg log: String) {
        if (!DebugConfig.writeCriticalLog) {
            return
        }
        // Stamps are taken before the launch, so every line of one call carries the time of the
        // call, not the time of the write.
        val dateLogs = log.map {
            TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS") + " " + it + "\n"
        }
        globalIOScope.launch {
            runCatching {
                // Locking the shared writer keeps each call's lines together when several launches
                // run at once.
                synchronized(logFileWriter) {
                    for (dateLog in dateLogs) {
                        logFileWriter.append(dateLog)
                    }
                    logFileWriter.flush()
                }
            }.onFailure {
                Logger2.b(TAG, "${TAG}#append- error", it)
            }
        }
    }
}
