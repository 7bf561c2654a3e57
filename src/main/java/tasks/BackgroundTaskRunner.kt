package tasks

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Runs work on one background thread, in order; a follow-up, if given, then runs on the main thread. */
class BackgroundTaskRunner private constructor() {
    private val executor: ExecutorService =
        Executors.newSingleThreadExecutor { r -> Thread(r, "BackgroundTaskRunner").apply { isDaemon = true } }
    private val main = Handler(Looper.getMainLooper())

    fun execute(task: Runnable) {
        executor.execute(task)
    }

    fun execute(task: () -> Unit, then: (Void?) -> Unit) {
        executor.execute {
            task()
            main.post { then(null) }
        }
    }

    companion object {
        private val instance = BackgroundTaskRunner()

        @JvmStatic
        fun getInstance(): BackgroundTaskRunner = instance
    }
}
