package com.arcsoft.closeli.dhlive.ptzTask

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Sends the PTZ moves to the cameras one after another, in the order they were made, off the main thread. */
class PtzSetPositionThreadManager private constructor() {
    private val executor: ExecutorService = Executors.newSingleThreadExecutor { r ->
        Thread(r, "ptz-set-position").apply { isDaemon = true }
    }

    fun execute(task: Runnable) = executor.execute(task)

    companion object {
        private val INSTANCE = PtzSetPositionThreadManager()

        @JvmStatic
        fun getInstance(): PtzSetPositionThreadManager = INSTANCE
    }
}
