package tasks

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Runs a task on a background thread, then its follow-up on the main thread. */
class TaskRunner private constructor() {
    private val executor: ExecutorService = Executors.newCachedThreadPool { r -> Thread(r, "TaskRunner").apply { isDaemon = true } }
    private val main = Handler(Looper.getMainLooper())

    fun execute(task: Runnable, then: () -> Unit) {
        executor.execute {
            task.run()
            main.post { then() }
        }
    }

    companion object {
        private val instance = TaskRunner()

        @JvmStatic
        fun getInstance(): TaskRunner = instance
    }
}
