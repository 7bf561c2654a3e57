/*
 * Queues zoom tasks and runs them one at a time in a coroutine tied to the activity's lifecycle. A
 * runner is launched only when none is active, and a running runner keeps draining tasks added
 * after it started. A task stays at the head of the deque while it runs and is removed afterwards.
 * interrupt drops the head and cancels the runner once the queue is empty. The targets of the last
 * successful task are kept as current values, which CreateBinocularZoomTaskUseCase uses as the
 * next starting point and submitSetTask sends again.
 */
package com.arcsoft.privarex.dhlive.presenter.usecase

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.arcsoft.privarex.dhlive.zoom.BinocularZoomTask
import com.arcsoft.privarex.utils.coroutine.GlobalCoroutineExceptionHandler
import com.v2.clsdk.common.Logger2
import java.util.concurrent.LinkedBlockingDeque
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class BinocularZoomTaskQueueUseCase {
    companion object {
        private const val TAG = "BinocularZoomTaskUseCase"
    }

    /**
     * CreateBinocularZoomTaskUseCase also reads this deque, taking its tail to chain new tasks.
     */
    val binocularZoomTaskQueue by lazy { LinkedBlockingDeque<BinocularZoomTask>() }
    private var binocularZoomTaskJob: Job? = null
    /**
     * Holds the player magnification of the last task that succeeded, and stays null until one
     * does.
     */
    var currentBinocularZoom: Float? = null
    private var finalFailedHandler: ((newSettingTargetMagnification: Float?) -> Unit)? = null
    var currentSettingBinocularZoom: Float? = null

    operator fun invoke(
        context: Context,
        binocularZoomTask: BinocularZoomTask,
        finalFailedHandler: (newSettingTargetMagnification: Float?) -> Unit,
    ) {
        Logger2.debug(
            TAG,
            "LiveFunctionUIPresenter#addBinocularZoomTask- newTask=${binocularZoomTask}"
        )
        lastInvoke = Triple(context, binocularZoomTask, finalFailedHandler)
        binocularZoomTaskQueue.addLast(binocularZoomTask)
        // If the context is not a FragmentActivity, no runner starts and the task waits in the
        // queue for a later call.
        if (binocularZoomTaskJob == null || binocularZoomTaskJob?.isActive == false) {
            binocularZoomTaskJob =
                (context as? FragmentActivity)?.lifecycleScope?.launch(
                    GlobalCoroutineExceptionHandler
                ) {
                    var hasResult = false
                    while (binocularZoomTaskQueue.isNotEmpty()) {
                        // first() peeks without removing, so the running task stays at the head,
                        // where interrupt can remove it.
                        val task = binocularZoomTaskQueue.first()
                        Logger2.debug(TAG, "LiveFunctionUIPresenter#addBinocularZoomTask- start task $task")
                        hasResult = task.startZoom()
                        if (hasResult) {
                            currentBinocularZoom = task.zoomConfig.playerTargetMagnification
                            currentSettingBinocularZoom = task.zoomConfig.settingTargetMagnification
                        }
                        // Removal is by object, so it does nothing if interrupt already took this
                        // task out.
                        binocularZoomTaskQueue.remove(task)
                    }
                    // hasResult reflects only the last task run. The handler receives the last
                    // successful setting zoom.
                    if (!hasResult) {
                        finalFailedHandler(currentSettingBinocularZoom)
                    }
                    // Clearing the job lets the next invoke launch a new runner.
                    binocularZoomTaskJob = null
                }
        }
    }

    fun interrupt() {
        Logger2.debug(TAG, "zoomtest--interrupt binocularZoomTaskQueue NotEmpty")
        // The queue must hold at least one task, because removeFirst throws on an empty deque.
        binocularZoomTaskQueue.removeFirst()
        Logger2.debug(TAG, "zoomtest--interrupt removeFirst done")
        if (binocularZoomTaskQueue.isNotEmpty()) {
            Logger2.debug(TAG, "interrupt binocularZoomTaskQueue NotEmpty")
        } else {
            Logger2.debug(TAG, "interrupt binocularZoomTaskQueue is Empty")
            binocularZoomTaskQueue.clear()
            binocularZoomTaskJob?.cancel()
            binocularZoomTaskJob = null
        }
    }

    /** The context, task and failure handler of the last zoom asked for, for submitSetTask. */
    private var lastInvoke: Triple<Context, BinocularZoomTask, (Float?) -> Unit>? = null

    /**
     * Sends the setting zoom set last (currentSettingBinocularZoom, by the zoom buttons) to the
     * camera as a task like the last one, from where that one ended; the player's scale is the
     * zoom over the change point of the lens that then plays. Nothing is sent before a first task.
     */
    fun submitSetTask() {
        val (context, task, handler) = lastInvoke ?: return
        val target = currentSettingBinocularZoom ?: return
        val config = task.zoomConfig
        // The base is the last change point at or below the target. With points [2, 4], a target
        // of 5 uses base 4 and player scale 1.25, while a target of 1.5 uses base 1.
        val base = config.changePointList.lastOrNull { target >= it } ?: 1f
        // This call also replaces lastInvoke with the new task.
        invoke(
            context,
            task.withConfig(
                config.copy(
                    settingSourceMagnification = config.settingTargetMagnification,
                    settingTargetMagnification = target,
                    playerSourceMagnification = config.playerTargetMagnification,
                    playerTargetMagnification = target / base,
                )
            ),
            handler
        )
    }
}
