package executor

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Runs short tasks off the calling thread, one after another, on one background thread. */
class BackgroundExecutor private constructor() {
    private val executor: ExecutorService =
        Executors.newSingleThreadExecutor { r -> Thread(r, "BackgroundExecutor").apply { isDaemon = true } }

    fun execute(task: Runnable) {
        executor.execute(task)
    }

    companion object {
        private val instance = BackgroundExecutor()

        @JvmStatic
        fun getInstance(): BackgroundExecutor = instance
    }
}
