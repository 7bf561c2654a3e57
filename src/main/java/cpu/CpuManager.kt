package cpu

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Runs CPU-bound work (image encoding and the like) on a pool sized to the processor count. */
class CpuManager private constructor() {
    private val executor: ExecutorService =
        Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()) { r ->
            Thread(r, "CpuManager").apply { isDaemon = true }
        }

    fun execute(task: Runnable) {
        executor.execute(task)
    }

    companion object {
        private val instance = CpuManager()

        @JvmStatic
        fun getInstance(): CpuManager = instance
    }
}
