/*
 * Keeps at most one periodic preview-image task per device source id and runs these tasks on a
 * bounded thread pool that is wrapped as a coroutine dispatcher. startRefresh filters devices and
 * hands them to startNewTask, which records the camera and URL in managerInfoMap and starts a task
 * only while the status is normal. pauseAll stops and drops the running tasks but keeps the
 * recorded devices, so restartAll can recreate them, while stopAll forgets the devices as well.
 * Every change to either map happens under the lock on manager, and results are published through
 * the shared flow.
 */
package com.arcsoft.closeli.operation

import com.arcsoft.closeli.cloud.GetDevicePreviewByUrlTask
import com.arcsoft.closeli.cloud.IDevicePreviewTask
import com.arcsoft.privarex.utils.coroutine.GlobalCoroutineExceptionHandler
import com.arcsoft.privarex.utils.ex.emitBy
import com.privarex.devicecomponents.CameraInfo
import com.v2.clsdk.common.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * 支持缩略图的设备，定时刷新缩略图的管理器
 */
object GetDevicePreviewManager {
    private const val Status_Normal = 1
    private const val Status_Paused = 2
    private const val Status_Stopped = 3

    private const val TAG = "GetDevicePreviewManager"

    /**
     * 初始保持线程数量：核心线程数量
     */
    private const val CORE_POOL_SIZE = 10

    /**
     * 线程池中允许的最大线程数量
     */
    private const val MAXIMUM_POOL_SIZE = 20

    /**
     * 保持活动时间, 超出时间自动销毁
     */
    private const val KEEP_ALIVE = 1L

    data class PreviewUpdateData(val srcId:String, val success:Boolean, val imagePath:String, val type:String)

    /**
     * The queue holds at most 15 pending runnables, and the executor adds threads beyond the 10
     * core threads, up to 20, only once this queue is full.
     */
    private val sWorkQueue = LinkedBlockingQueue<Runnable>(15)

    private val sThreadFactory = object : ThreadFactory {
        private val mCount = AtomicInteger(1)
        override fun newThread(r: Runnable): Thread {
            // Thread numbers start at 1 and increase for every thread the pool creates, including
            // replacements made after idle threads time out.
            return Thread(r, "Get Device Preview Task #" + mCount.andIncrement)
        }
    }

    private val mDispatcher = ThreadPoolExecutor(
        CORE_POOL_SIZE,
        MAXIMUM_POOL_SIZE,
        KEEP_ALIVE,
        TimeUnit.SECONDS,
        sWorkQueue,
        sThreadFactory
    ).asCoroutineDispatcher()

    /**
     * One scope is shared by every task, and it is handed to each task through start. Nothing here
     * cancels the scope, so stopping is left to each task's stop.
     */
    private val mScope = CoroutineScope(mDispatcher + GlobalCoroutineExceptionHandler)

    private var status = Status_Normal

    /**
     * Holds the running tasks. It is a ConcurrentHashMap, so startRefresh can read it without
     * taking the lock.
     */
    private val manager = ConcurrentHashMap<String, IDevicePreviewTask>()

    private class TaskInfo(var mCameraInfo: CameraInfo, var mUrl: String?)

    /**
     * Keeps the devices that should be refreshed, even while paused, so that restartAll can
     * rebuild their tasks. It is a plain HashMap, so it is touched only inside
     * synchronized(manager).
     */
    private val managerInfoMap = hashMapOf<String, TaskInfo>()

    private val previewUpdateEvent = MutableSharedFlow<PreviewUpdateData>()
    fun collectPreviewUpdateEvent() = previewUpdateEvent as SharedFlow<PreviewUpdateData>

    private fun executeNewTask(task: IDevicePreviewTask) {
        try {
            // Serializes task starts. A failure in start is only logged, so startNewTask still
            // stores the task in manager.
            synchronized(mScope) {
                Logger.debug(TAG, "GetDevicePreviewManager#executeNewTask- start task for ${task.srcId}")
                task.start(mScope)
            }
        } catch (e: Exception) {
            Logger.info(TAG, "Occur error when executeNewTask: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * Any value outside the three known constants is logged and ignored, and the current status
     * stays as it is.
     */
    private fun setStatus(status: Int) {
        when(status) {
            Status_Normal, Status_Paused, Status_Stopped -> {
                GetDevicePreviewManager.status = status
                Logger.info(TAG, "GetDevicePreviewManager set new status: $status")
            }

            else -> {
                Logger.info(TAG, "GetDevicePreviewManager invalid new status: $status")
            }
        }
    }

    private fun startNewTask(cameraInfo: CameraInfo, url: String?) {
        Logger.debug(TAG, "GetDevicePreviewManager#startNewTask- ${cameraInfo.name}")

        // Low-power cameras are neither started nor recorded, so restartAll never brings them
        // back.
        if(cameraInfo.isLowPower) {
            Logger.debug(TAG, "GetDevicePreviewManager#startNewTask- supportUsePlayerCaptureForThumbnail or isLowPower")
            return
        }

        val srcId = cameraInfo.srcId
        synchronized(manager) {
            // The device is recorded even when paused or stopped, so a later restartAll starts its
            // task.
            managerInfoMap[srcId] = TaskInfo(cameraInfo, url)

            if (status == Status_Normal) {
                val task = GetDevicePreviewByUrlTask(cameraInfo)
                executeNewTask(task)

                // The new task is started before it is stored. A task that was already stored
                // under the same srcId is replaced and then stopped.
                val oldTask = manager.put(cameraInfo.srcId, task)
                oldTask?.run {
                    stop()
                    Logger.info(TAG, "why in here, oldTask is not null : ${cameraInfo.srcId}")
                }
            } else {
                Logger.info(TAG, String.format("GetDevicePreviewManager add task: %s, %s", srcId, status))
            }
        }
    }

    public fun notifyPreviewUpdate(previewUpdateData: PreviewUpdateData) {
        val threadName = Thread.currentThread().name
        Logger.debug(TAG, "GetDevicePreviewManager#notifyPreviewUpdate- $previewUpdateData at $threadName" )

        previewUpdateEvent.emitBy(previewUpdateData)
    }

    /**
     * 暂停所有定时刷新缩略图任务
     */
    public fun pauseAll() {
        synchronized(manager) {
            Logger.info(TAG, "GetDevicePreviewManager pause all task")
            setStatus(Status_Paused)
            manager.values.forEach {
                it.stop()
            }
            manager.clear()
        }
    }

    /**
     * 重启所有定时刷新缩略图任务
     */
    public fun restartAll() {
        // 当状态为未暂停的时候，说明已经被重启过，直接跳过
        if (status == Status_Normal) {
            return
        }

        synchronized(manager) {
            Logger.info(TAG, "GetDevicePreviewManager restart all task")
            setStatus(Status_Normal)
            // The nested lock that startNewTask takes on manager is reentrant. Overwriting the
            // value of an existing key is not a structural change, so the iteration can continue.
            managerInfoMap.values.forEach {
                startNewTask(it.mCameraInfo, it.mUrl)
                Logger.info(TAG, "GetDevicePreviewManager restart task: ${it.mCameraInfo.srcId}")
            }
        }
    }

    /**
     * 开始刷新指定设备的实时预览图，不限制支持/不支持使用播放器截图
     */
    public fun startRefresh(cameraInfo: CameraInfo): Boolean {
        Logger.debug(TAG, "GetDevicePreviewManager#startRefreshPreview- ${cameraInfo.srcId}- ${cameraInfo.name}")
        // A device that is not low-power must be both online and schedule-on. A low-power device
        // passes this check and gets true, but startNewTask then skips it.
        if (cameraInfo.isLowPower == false && (cameraInfo.isOnline() == false || cameraInfo.isCameraScheduleOn() == false)) {
            return false
        }

        // While paused, manager is empty, so this falls through and startNewTask only records the
        // device.
        if (manager[cameraInfo.srcId] != null) {
            Logger.debug(TAG, "GetDevicePreviewManager#startRefresh- already have task, return")
            return true
        }

        startNewTask(cameraInfo, cameraInfo.thumbnailURL)
        return true
    }

    /**
     * 停止指定设备实时预览图刷新任务
     */
    public fun stop(srcId: String) {
        Logger.debug(TAG, "GetDevicePreviewManager#stopRefreshPreview- $srcId")
        synchronized(manager) {
            if (manager.containsKey(srcId)) {
                // containsKey and get run under the same lock that guards every removal, so get
                // finds the task here.
                val task = manager[srcId]!!
                task.stop()

                manager.remove(srcId)
                // Dropping the device info keeps restartAll from recreating the task. While
                // paused, manager has no entry, so the else branch runs and the recorded device
                // stays.
                managerInfoMap.remove(srcId)
            } else {
                Logger.info(TAG, String.format("GetDevicePreviewManager no task, srcId=%s", srcId))
            }
        }
    }

    public fun stopAll() {
        synchronized(manager) {
            Logger.info(TAG, "GetDevicePreviewManager stop all task")
            // Stopped differs from Paused because it also clears the recorded devices, so
            // restartAll afterwards has nothing to start.
            setStatus(Status_Stopped)
            manager.values.forEach {
                it.stop()
            }
            manager.clear()

            // 清除所有设备信息
            managerInfoMap.clear()
        }
    }
}
