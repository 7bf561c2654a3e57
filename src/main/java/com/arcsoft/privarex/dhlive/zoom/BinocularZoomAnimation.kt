/*
 * Drives a magnification animation by calling scaleAction with stepped values every 41 ms, in one
 * stage or in two stages split by a camera-change signal. The single-stage subclasses first run
 * saveAction to completion and then animate from source to target. The two-stage subclasses
 * animate toward a change point while a watcher waits up to 6 s for a cameraChangeEvent emission.
 * The watcher and the frame loop share isCameraChanged: the watcher sets it, and the loop reads it
 * before each frame, stops early and clears it. If no signal arrives in time, the first stage is
 * cancelled, interrupt is called and the second stage is skipped.
 */
package com.arcsoft.privarex.dhlive.zoom

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.Flow

import com.v2.clsdk.common.Logger2

import java.util.concurrent.CancellationException

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * The constructor is private, so only the nested subclasses can extend it; each supplies start()
 * and passes scaleAction, which receives every magnification value, including the starting one.
 */
abstract class BinocularZoomAnimation private constructor(
    val scaleAction: (Float) -> Unit
){
    /**
     * Set true by the startWaitJob collector when a camera-change event arrives; simpleAnimation
     * checks it before every frame and clears it when it stops on it, and twoStageZoomAnimation
     * clears it before each stage.
     */
    private var isCameraChanged = false

    protected data class ZoomAnimData constructor(
        val start: Float,
        val end: Float,
        val animationTimeEachMagnification: Float
    ){
        /**
         * Same formula as animationTime in simpleAnimation, truncated to Long: start 1, end 3 and
         * 500 per step give 1000.
         */
        val estimatedDuration = abs((end - start) * animationTimeEachMagnification).toLong()
    }

    class LowToHighMagnificationAnimation(
        private val zoomConfig: ZoomConfig,
        private val cameraChangeEvent: Flow<String>,
        private val saveAction: suspend () -> Boolean,
        private val interrupt:() -> Unit,
        scaleAction: (Float) -> Unit
    ): BinocularZoomAnimation(scaleAction) {

        override suspend fun start() {
            Logger2.log(TAG, "LowToHighMagnificationAnimation#start")
            // Zooms in: first from the source value up to the first change point, then restarts at
            // 1 and runs to the target at the high-magnification rate. changePointList must not be
            // empty, or indexing [0] throws.
            twoStageZoomAnimation(
                ZoomAnimData(
                    zoomConfig.playerSourceMagnification,
                    zoomConfig.changePointList[0],
                    zoomConfig.lowMagnificationAnimationTimeEachMagnification
                ),
                ZoomAnimData(
                    1f,
                    zoomConfig.playerTargetMagnification,
                    zoomConfig.highMagnificationAnimationTimeEachMagnification
                ),
                zoomConfig.intervalBeforeAnimEnd,
                cameraChangeEvent,
                interrupt,
                saveAction,
                scaleAction
            )
        }
    }


    class HighToLowMagnificationAnimation(
    private val zoomConfig: ZoomConfig,
    private val cameraChangeEvent: Flow<String>,
    private val saveAction: suspend () -> Boolean,
    private val interrupt:() -> Unit,
    scaleAction: (Float) -> Unit
    ): BinocularZoomAnimation(scaleAction) {

        override suspend fun start() {
            Logger2.log(TAG, "HighToLowMagnificationAnimation#start")
            // Reverse of the low-to-high case: runs from the source down to 1 at the high rate,
            // then restarts at the first change point and continues to the target at the low rate.
            twoStageZoomAnimation(
                ZoomAnimData(
                    zoomConfig.playerSourceMagnification,
                    1f,
                    zoomConfig.highMagnificationAnimationTimeEachMagnification
                ),
                ZoomAnimData(
                    zoomConfig.changePointList[0],
                    zoomConfig.playerTargetMagnification,
                    zoomConfig.lowMagnificationAnimationTimeEachMagnification
                ),
                zoomConfig.intervalBeforeAnimEnd,
                cameraChangeEvent,
                interrupt,
                saveAction,
                scaleAction
            )
        }
    }

    class LowMagnificationAnimation(
        private val zoomConfig: ZoomConfig,
        scaleAction: (Float) -> Unit,
        private val saveAction: suspend () -> Boolean
    ): BinocularZoomAnimation(scaleAction){

        override suspend fun start() {
            Logger2.log(TAG, "LowMagnificationAnimation#start")
            // withContext returns only after its launched child finishes, so the save completes
            // before the animation begins; its Boolean result is ignored, and an exception from it
            // is not caught here, so it ends start() before any frame is applied.
            withContext(Dispatchers.Default){
                launch {
                    saveAction()
                }
            }

            val data = ZoomAnimData(
                zoomConfig.playerSourceMagnification,
                zoomConfig.playerTargetMagnification,
                zoomConfig.lowMagnificationAnimationTimeEachMagnification
            )
            simpleAnimation(data, scaleAction)
        }
    }

    class HighMagnificationAnimation(
        private val zoomConfig: ZoomConfig,
        scaleAction: (Float) -> Unit,
        private val saveAction: suspend () -> Boolean
    ): BinocularZoomAnimation(scaleAction) {

        override suspend fun start() {
            Logger2.log(TAG, "HighMagnificationAnimation#start")
            // Same order as the low-magnification case: the save finishes first, then one stage
            // runs at the high rate.
            withContext(Dispatchers.Default){
                launch {
                    saveAction()
                }
            }

            val data = ZoomAnimData(
                zoomConfig.playerSourceMagnification,
                zoomConfig.playerTargetMagnification,
                zoomConfig.highMagnificationAnimationTimeEachMagnification
            )
            simpleAnimation(data, scaleAction)
        }
    }

    companion object {
        private const val TAG = "BinocularZoomAnimation"
        /**
         * Frame period in milliseconds; 41 ms is about one second divided by frame (24).
         */
        private const val animationInterval = 41L
        private const val frame = 24
        /**
         * Upper bound, in milliseconds, on how long startWaitJob waits for a camera-change event.
         */
        private const val MAX_WAIT_SIGNAL_TIME = 6_000L

    }

    //开启“等待相机切换信号或超时”的时间计时子任务
    private suspend fun startWaitJob(
        cameraChangeEvent: Flow<String>,
        interrupt: () -> Unit
    ) = withContext(Dispatchers.Default){
        // Because withContext waits for this child, the call to startWaitJob suspends until the
        // wait ends by signal or timeout, and the Job it returns has already finished.
        launch {
            //等待相机切换信号或超时
            val collectFlag = withTimeoutOrNull(MAX_WAIT_SIGNAL_TIME){
                var temp = false
                //等待相机切换信号
                try{
                    // Only the first event matters: it sets the shared flag and temp, then
                    // cancel() here targets the timeout block's scope to end collection, and the
                    // catch keeps that cancellation from leaving the try.
                    cameraChangeEvent.collect {
                        Logger2.log(TAG, "zoomtest--BinocularZoomAnimation#startWaitJob- collect cameraChangeEvent $it")
                        isCameraChanged = true
                        Logger2.log(TAG, "zoomtest--BinocularZoomAnimation#startWaitJob- isCameraChanged $isCameraChanged")
                        temp = true
                        this.cancel()
                    }
                }catch (e: CancellationException){

                }
                temp
            }
            val _collectFlag = collectFlag ?: false
            Logger2.log(TAG, "zoomtest--BinocularZoomAnimation#startWaitJob- collectFlag $_collectFlag")
            // A null from the timeout or a false temp both mean no event arrived within 6 s.
            if(!_collectFlag){
                Logger2.log(TAG, "zoomtest--BinocularZoomAnimation#startWaitJob- collect timeout, interrupt!")
                //假如超时还没收到信号，则通知中断
                interrupt()
            }
            Logger2.log(TAG, "zoomtest--BinocularZoomAnimation#startWaitJob- wait finish")
        }
    }

    abstract suspend fun start()

    /**
     * 平滑缩放动画
     */
    protected suspend fun simpleAnimation(
        data:ZoomAnimData,
        scaleAction: (Float) -> Unit
    ){
        val _start = data.start
        val _end = data.end
        val animationTimeEachMagnification = data.animationTimeEachMagnification

        Logger2.log(TAG, "zoomtest--simpleAnimation start- $_start - $_end, animationTimeEachMagnification=$animationTimeEachMagnification")

        //获取两个点的差值
        val diff = _end - _start
        //估算动画时间，动画时间
        val animationTime = abs(animationTimeEachMagnification * diff)
        //获得每帧倍率变化理论值
        val magnificationEachFrame = diff / (animationTime / animationInterval)

        // Example: start 1, end 3, 500 per step gives diff 2 and animationTime 1000; 1000 / 41 is
        // about 24.4 frames, so about 0.082 per frame, and the clamp below makes the last frame
        // land exactly on 3. If the time per step is 0, the step is infinite and the first frame
        // jumps to the end; if start equals end, the loop never runs.
        Logger2.log(TAG, "zoomtest--simpleAnimation- diffMagnification=$diff, animationTime=$animationTime, magnificationEachFrame=$magnificationEachFrame")

        //初始化当前倍率
        var nowMagnification = _start
        //缩小还是放大
        val isZoomIn = _end > _start

        Logger2.log(TAG, "zoomtest--BinocularZoomAnimation#simpleAnimation- reset to $nowMagnification")
        // The start value is applied before any delay, so a second stage jumps to its own start,
        // for example 1, at once.
        scaleAction(nowMagnification)

        val loopCondition: () -> Boolean = {
            if (isZoomIn) nowMagnification < _end else nowMagnification > _end
        }

        // The flag is checked before each delay, so a camera change observed mid-frame stops the
        // loop at most one frame later without reaching the end; cancelling the coroutine instead
        // stops it inside delay.
        while (loopCondition()){
            //判断相机是否切换（NonCancellable 始终处于活跃状态）
            if(!NonCancellable.isActive || isCameraChanged){
                Logger2.log(TAG, "zoomtest--simpleAnimation- animation cancelled")
                Logger2.log(TAG, "zoomtest--BinocularZoomAnimation#loopCondition- isCameraChanged $isCameraChanged")
                //相机已切换，重置isCameraChanged状态
                isCameraChanged = false
                return
            }
            //等待一帧
            delay(animationInterval)
            //计算新的倍率，防止缩放越过边界
            nowMagnification = if(isZoomIn) min(_end, nowMagnification + magnificationEachFrame)
            else max(_end, nowMagnification + magnificationEachFrame)

            System.nanoTime()
            // The min/max above keep the value from passing the end, so this is never called with
            // a value beyond it.
            scaleAction(nowMagnification)
            System.nanoTime()
        }
            // Reached only when the end value has been applied; an early stop returns above
            // without this log.
            Logger2.log(TAG, "zoomtest--BinocularZoomAnimation#simpleAnimation- anim finish")
    }

    //分两段执行的缩放动画，两段之间等待相机切换信号
    protected suspend fun twoStageZoomAnimation(
        firstZoomAnimData: ZoomAnimData,
        secondZoomAnimData: ZoomAnimData,
        intervalBeforeAnimEnd: Long,
        cameraChangeEvent: Flow<String>,
        interrupt: () -> Unit,
        saveMagnificationAction: suspend () -> Boolean,
        scaleAction: (Float) -> Unit
    ) = withContext(Dispatchers.Default) {
        Logger2.log(TAG, "zoomtest--twoStageZoomAnimation- ${firstZoomAnimData.start} - ${firstZoomAnimData.end} - ${secondZoomAnimData.start} - ${secondZoomAnimData.end}")
        // Clears any flag left from an earlier run so the first stage does not stop on its first
        // check.
        isCameraChanged = false
        // The first stage runs concurrently with the save and the watcher, and this withContext
        // block does not return until all of them finish.
        val firstAnimJob = launch{
            Logger2.log(TAG, "zoomtest--BinocularZoomAnimation#twoStageZoomAnimation- start first anim")
            simpleAnimation(firstZoomAnimData, scaleAction)
        }
        //开启保存倍率逻辑
        launch {
            //保存倍率
            try {
                Logger2.log(TAG, "zoomtest--BinocularZoomAnimation#twoStageZoomAnimation- start saveMagnificationAction")
                // A failure of the save is logged here and does not cancel the sibling animation
                // or the watcher.
                saveMagnificationAction()
            } catch (e: Exception) {
                Logger2.logError(TAG, "zoomtest--saveMagnificationAction failed", e)
            }
        }

        var shouldInterrupt = false
        //开始等待相机切换监听
        val startWaitJobResult = startWaitJob(
            cameraChangeEvent
        ) {
            Logger2.log(TAG, "zoomtest--BinocularZoomAnimation#startWaitJob- firstAnimJob.cancel()")
            // Called only when no event arrived in time: cancelling makes the first stage stop
            // inside its delay, and the flag makes the code below skip the second stage.
            firstAnimJob.cancel()
            shouldInterrupt = true
        }
        // Waits for the first stage to reach its end, stop on the camera flag, or be cancelled.
        firstAnimJob.join()
        startWaitJobResult.join()
        Logger2.log(TAG, "zoomtest--BinocularZoomAnimation#startWaitJob- shouldInterrupt is $shouldInterrupt")
        if (shouldInterrupt) {
            Logger2.log(TAG, "zoomtest--BinocularZoomAnimation#twoStageZoomAnimation- occur exception! send interrupt signal!")
            // The outer interrupt is called only here, after the first stage has ended.
            interrupt()
            return@withContext
        }
        Logger2.log(TAG, "zoomtest--BinocularZoomAnimation#twoStageZoomAnimation- start second anim")
        // If the first stage reached its end before the event, it never consumed the flag; without
        // this reset the second stage would stop on its first check.
        isCameraChanged = false
        simpleAnimation(secondZoomAnimData, scaleAction)
        // Gives the withContext block a Unit result, matching the early return@withContext.
        Unit
    }
}
