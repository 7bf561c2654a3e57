package com.arcsoft.closeli.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The app's background work pool. [execute] runs work off the calling thread; the forms with a
 * second block hand the work's result to that block on the main thread.
 */
class TaskExecutor private constructor() {

    private val pool: ExecutorService = Executors.newCachedThreadPool { r ->
        Thread(r, "TaskExecutor").apply { isDaemon = true }
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    fun execute(task: Runnable) {
        pool.execute(task)
    }

    fun <T> execute(work: () -> T, onResult: (T) -> Unit) {
        pool.execute {
            val result = work()
            mainHandler.post { onResult(result) }
        }
    }

    fun <T> executeAsync(work: () -> T, onResult: (T) -> Unit) = execute(work, onResult)

    fun <T> submit(work: () -> T, onResult: (T) -> Unit) = execute(work, onResult)

    companion object {
        private val INSTANCE by lazy { TaskExecutor() }

        @JvmStatic
        fun getInstance(): TaskExecutor = INSTANCE

        @JvmStatic
        fun instance(): TaskExecutor = INSTANCE
    }
}
