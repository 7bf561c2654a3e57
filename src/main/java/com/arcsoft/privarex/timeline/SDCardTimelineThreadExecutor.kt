package com.arcsoft.privarex.timeline

import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

/**
 * Runs the SD-card timeline reads one at a time, off the main thread: the higher priority first,
 * tasks of one priority in the order they came.
 */
object SDCardTimelineThreadExecutor {
    const val PRIORITY_NORMAL = 0
    const val PRIORITY_RETRY = 1

    private val sequence = AtomicLong()

    private class Job(val task: Runnable, val priority: Int) : Runnable, Comparable<Job> {
        val order = sequence.getAndIncrement()

        override fun run() = task.run()

        override fun compareTo(other: Job): Int =
            if (priority != other.priority) other.priority.compareTo(priority) else order.compareTo(other.order)
    }

    private val executor = ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, PriorityBlockingQueue<Runnable>()) { r ->
        Thread(r, "sdcard-timeline").apply { isDaemon = true }
    }

    @JvmStatic
    @JvmOverloads
    fun execute(task: Runnable, priority: Int = PRIORITY_NORMAL) {
        executor.execute(Job(task, priority))
    }
}
