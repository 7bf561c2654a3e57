package com.arcsoft.closeli.dhlive.ptzTask

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/** Sends the PTZ moves to the cameras one after another, in the order they were made, off the main thread. */
class PtzSetPositionThreadManager private constructor() {
    private val queue = LinkedBlockingQueue<Runnable>()
    private val executor = ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, queue) { r ->
        Thread(r, "ptz-set-position").apply { isDaemon = true }
    }

    fun execute(task: Runnable) = executor.execute(task)

    /** Drops the moves not sent yet (a page that closes); the one being sent finishes. */
    fun stopAll() = queue.clear()

    companion object {
        private val INSTANCE = PtzSetPositionThreadManager()

        @JvmStatic
        fun getInstance(): PtzSetPositionThreadManager = INSTANCE
    }
}
