/*
 * Keeps a TextView updated with playback diagnostics every 3 seconds. start cancels any running
 * loop, then launches a new one on the lifecycle scope found from the view's context, using the IO
 * dispatcher. Each pass asks SystemUtils for base info, taken from the multi-player list when one
 * exists and otherwise from the single and ball views. It then appends the video size, RTT and the
 * camera's priority access, and writes the text on the main dispatcher. If no lifecycle scope is
 * found, updateJob stays null and nothing runs.
 */
package com.arcsoft.privarex.dhlive.ptzTask

import android.util.Size
import android.widget.TextView
import com.arcsoft.privarex.dhlive.common.MultiPlayerWrapper
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.coroutine.GlobalDispatchers
import com.arcsoft.privarex.utils.ex.findLifecycleScopeOrNull
import com.privarex.devicecomponents.CameraInfo
import com.v2.clsdk.player.CLXPlayerController
import com.v2.clsdk.player.CLXPlayerView
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import p2p.RttMonitor

class GetVideoDetailsTask(
    private val textView: TextView,
    private val delegate: TaskDelegate
) {

    var updateJob: Job? = null

    fun start() {
        // Stopping first keeps a second start from leaving two loops writing to the same view.
        stop()
        updateJob = findLifecycleScopeOrNull(textView.context)?.launch(GlobalDispatchers.IO) {
            while (isActive) {
                // An empty list is treated like null, so the single-player branch is taken.
                val multPlayWrapperList = delegate.getMultiPlayerList()?.run {
                    takeIf { it.isNotEmpty() }
                }
                var detailVideoInfo =
                    if (multPlayWrapperList != null) {
                        StringBuilder(
                            SystemUtils.getMultiPlayExtraInfo(
                                delegate.getPlayerController(),
                                multPlayWrapperList,
                                delegate.getCameraInfo(),
                                true
                            )
                        )
                    } else {
                        StringBuilder(
                            SystemUtils.getMultPlayExtraInfo(
                                delegate.getPlayerController(),
                                delegate.getPlayerView(),
                                delegate.getPlayerBallView(),
                                delegate.getCameraInfo(),
                                true
                            )
                        )
                    }
                // Text is appended directly after the base info with no separator, and "rtt:"
                // likewise follows the size with no separator.
                detailVideoInfo.append("videoSize: ${delegate.getVideoSize()}")
                delegate.getRttInfo()?.let {
                    detailVideoInfo.append(String.format("rtt: %s", it.rtt))
                }
                delegate.getCameraInfo()?.priorityAccess?.let {
                    detailVideoInfo.append(" [")
                    it.forEach { pri ->
                        detailVideoInfo.append(pri)
                    }
                    detailVideoInfo.append("]")
                }
                // The TextView is only written on the main dispatcher; the text itself is built on
                // IO.
                withContext(GlobalDispatchers.Main) {
                    textView.text = detailVideoInfo.toString()
                }
                // delay is cancellable, so stop ends the loop here or at the isActive check.
                delay(3000)
            }
        }
    }

    fun stop() {
        updateJob?.let {
            // Statistics are turned off only when a job existed, and this happens before the job
            // is cancelled.
            delegate.getPlayerController()?.enableStatisticInfo(false)
            it.cancel()
        }
        updateJob = null
    }

    interface TaskDelegate {
        fun getPlayerBallView(): CLXPlayerView?
        fun getPlayerController(): CLXPlayerController?
        fun getPlayerView(): CLXPlayerView?
        fun getCameraInfo(): CameraInfo?
        fun getRttInfo(): RttMonitor.RttInfo?
        fun getVideoSize(): Size
        /**
         * The default returns null, so implementers without multiple players always get the
         * single-player path.
         */
        fun getMultiPlayerList(): List<MultiPlayerWrapper>? = null
    }
}
