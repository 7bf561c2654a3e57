/*
 * Builds a text report of timeline playback requests for one camera channel, from either SD card
 * or cloud, and shows it in a dialog. checkTimelineDataAndShow launches in the supplied scope,
 * runs checkTimelineData on the IO dispatcher, logs the result and hands it to
 * showTimelineDataDialog. For each completed request, findBlankData compares the request span with
 * TimelineDataManager's section list and reports gaps longer than
 * DebugConfig.allowedEventInterval. That interval is global state: the dialog edits it in seconds,
 * stores it in milliseconds and reruns the check, replacing the dialog text.
 */
package com.arcsoft.closeli.debug

import android.app.Activity

import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import com.arcsoft.closeli.cloud.TimelineDataManager
import com.arcsoft.closeli.databinding.DialogTimelineCheckResultBinding
import com.arcsoft.closeli.dialog.LifecycleDialog
import com.arcsoft.closeli.timeline.CLTimelineWorker
import com.arcsoft.privarex.debug.DebugConfig
import com.arcsoft.privarex.utils.coroutine.GlobalCoroutineExceptionHandler
import com.arcsoft.privarex.utils.ex.onClick
import com.arcsoft.privarex.utils.ex.setGravityCenter
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.TimeUtils
import com.privarex.devicecomponents.CameraInfo
import com.v2.clsdk.common.Logger2

import kotlin.Pair

/**
 * cameraInfo supplies the channel key into the worker's request map, and a null value makes every
 * report header-only.
 */
class TimelineDataChecker constructor(
    val cameraInfo: CameraInfo?,
    val lifecycleScope: CoroutineScope
) {
    companion object {
        private const val TAG = "TimelineDataChecker"
    }

    /**
     * Runs on the IO dispatcher and returns the report text; a null camera or worker yields only
     * the one header line.
     */
    private suspend fun checkTimelineData(
        worker: CLTimelineWorker?,
        isSdcard: Boolean
    ) =
        withContext(Dispatchers.IO + GlobalCoroutineExceptionHandler) {
            val sb = StringBuilder()
            sb.append(if (isSdcard) "当前SD卡回放数据\n" else "当前云回放数据\n")
            if (cameraInfo != null && worker != null) {
                val infoSb = StringBuilder()
                var totalLostCost = 0L
                var totalLoadedCost = 0L
                // A missing channel entry, or no list for this source, leaves both totals at zero
                // and infoSb empty.
                worker.requestOriginMap[cameraInfo.channelNo]?.let { temp ->
                    temp[isSdcard]?.let {
                        it.forEach { task ->
                            // 0: not requested, 1: requesting, 2: completed
                            when (task.isRequested) {
                                0 -> {
                                    infoSb.append("尚未请求：")
                                        .append(formatTime(task.startTime))
                                        .append(" - ")
                                        .append(formatTime(task.endTime)).append("\n")
                                }

                                1 -> {
                                    infoSb.append("正在请求：")
                                        .append(formatTime(task.startTime)).append(" - ")
                                        .append(formatTime(task.endTime)).append("\n")
                                }

                                2 -> {
                                    infoSb.append("请求完成：").append(formatTime(task.startTime))
                                        .append(" - ")
                                        .append(formatTime(task.endTime)).append("\n")
                                    // Only completed requests count toward the loaded total and
                                    // are scanned for gaps; requests in the other states are only
                                    // listed.
                                    totalLoadedCost += task.endTime - task.startTime

                                    findBlankData(task, isSdcard).forEach {
                                        infoSb.append(">    空白时间：")
                                            .append(formatTime(it.first, "MM-dd HH:mm:ss.SSS"))
                                            .append(" - ")
                                            .append(formatTime(it.second, "MM-dd HH:mm:ss.SSS"))
                                            .append("\n")
                                        totalLostCost += it.second - it.first
                                    }
                                }

                                else -> {
                                    infoSb.append("异常情况：")
                                        .append(formatTime(task.startTime)).append(" - ")
                                        .append(formatTime(task.endTime)).append("\n")
                                }

                            }
                            infoSb.append("----------------\n")
                        }
                    }
                }


                // Loaded time prints as whole minutes and lost time as whole seconds: 3,600,000 ms
                // loaded and 36,000 ms lost gives 60 minutes, 36 seconds and 1.00000%. With no
                // completed request the percentage is 0f divided by 0 and formats as NaN.
                sb.append(
                    "已请求${totalLoadedCost / 1000 / 60}分，总计丢失${totalLostCost / 1000}秒, " +
                            "丢失${String.format("%.5f", (totalLostCost * 100f / totalLoadedCost))}%\n"
                )
                    .append(infoSb)
            }
            sb.toString()
        }

    /**
     * Returns the gaps within the request span that are longer than
     * DebugConfig.allowedEventInterval, as start/end millisecond pairs. The scan starts at the
     * first section that begins at or before the request end and moves on to earlier-starting
     * sections. lastEndTime holds the start of the previously visited section, so each gap runs
     * from a section end up to that value. Example with interval 100, request 1000–5000 and
     * sections 4000–4800, 2000–3000, 500–900: the gaps are 4800–5000, 3000–4000 and 1000–2000.
     */
    private fun findBlankData(
        requestInfo: CLTimelineWorker.RequestInfo,
        isSdcard: Boolean
    ): List<Pair<Long, Long>> {
        val result = arrayListOf<Pair<Long, Long>>()
        val sectionList = TimelineDataManager.getTimelineData()?.getSectionList(isSdcard)
        val archiveRecordList = sectionList ?: emptyList()
        // When no section starts by the request end, startIndex equals the size, the loop is
        // skipped and the final check also fails, so no gaps are returned.
        var startIndex = when (val index = archiveRecordList.indexOfFirst { archiveRecord ->
            archiveRecord.startsAt() <= requestInfo.endTime
        }) {
            -1 -> archiveRecordList.size
            else -> index
        }
        var lastEndTime = requestInfo.endTime
        for (i in startIndex until archiveRecordList.size) {
            val section = archiveRecordList[i]
            val sectionStartTime = section.startsAt()
            val sectionEndTime = section.startsAt() + section.duration
            // A section that strictly covers the whole request means nothing is missing.
            if (sectionStartTime < requestInfo.startTime && sectionEndTime > requestInfo.endTime) {
                return emptyList()
            }
            if (sectionStartTime <= requestInfo.endTime) {
                if (sectionEndTime < requestInfo.startTime) {
                    if (requestInfo.startTime < lastEndTime &&
                        lastEndTime - requestInfo.startTime > DebugConfig.allowedEventInterval) {
                        result.add(Pair(first = requestInfo.startTime, second = lastEndTime))
                    }
                    // Setting lastEndTime to the request start after recording the leading gap
                    // keeps the post-loop check from adding that gap again.
                    lastEndTime = requestInfo.startTime
                    break
                } else if (sectionEndTime < lastEndTime &&
                    lastEndTime - sectionEndTime > DebugConfig.allowedEventInterval) {
                    result.add(Pair(first = sectionEndTime, second = lastEndTime))
                }
            }
            // The next, earlier section's gap is measured up to this section's start.
            lastEndTime = sectionStartTime
        }
        // This is reached when the sections run out before one ends ahead of the request start;
        // the span from the request start to the last section's start is then the final gap.
        if (startIndex < archiveRecordList.size && requestInfo.startTime < lastEndTime &&
            lastEndTime - requestInfo.startTime > DebugConfig.allowedEventInterval) {
            result.add(Pair(first = requestInfo.startTime, second = lastEndTime))
        }
        return result
    }

    private fun formatTime(time: Long, pattern: String? = null): String {
        // A null or blank pattern falls back to the default time format.
        return if (pattern.isNullOrBlank()) TimeUtils.millis2String(time) else
            TimeUtils.millis2String(time, pattern!!)
    }

    private fun resetAllowEventInterval(
        alert: LifecycleDialog,
        binding: DialogTimelineCheckResultBinding,
        worker: CLTimelineWorker?,
        isSdcard: Boolean
    ) {
        // Non-numeric or negative input is ignored, leaving both the interval and the report
        // unchanged.
        val time = binding.etAllowEventInterval.text.toString().toLongOrNull()
        if (time != null && time >= 0) {
            // The input is in seconds and is stored in milliseconds on the shared DebugConfig, so
            // later checks also use it.
            DebugConfig.allowedEventInterval = time * 1000
            alert.lifecycleScope.launch {
                val dataInfo = checkTimelineData(worker, isSdcard)
                binding.tvContent.text = dataInfo
            }
        }
    }

    private fun showTimelineDataDialog(
        activity: Activity?,
        content: String,
        worker: CLTimelineWorker?,
        isSdcard: Boolean
    ) {
        activity?.let {
            val alert = LifecycleDialog(it)
            // The dialog is sized to 90% of the screen width and 60% of the screen height.
            alert.context.resources.let { res ->
                alert.setGravityCenter(
                    (ScreenUtils.getScreenWidth() * 0.9f).toInt(),
                    (ScreenUtils.getScreenHeight() * 0.6f).toInt()
                )
            }
            val binding = DialogTimelineCheckResultBinding.inflate(alert.layoutInflater)
            alert.setContentView(binding.root)
            binding.apply {
                tvContent.text = content
                // Shows the interval in whole seconds, so 1500 ms displays as 1.
                etAllowEventInterval.setText((DebugConfig.allowedEventInterval / 1000).toString())
                btResetAllowEventInterval.onClick {
                    resetAllowEventInterval(alert, binding, worker, isSdcard)
                }
                btClose.onClick {
                    alert.cancel()
                }
            }
            alert.show()
        }
    }

    fun checkTimelineDataAndShow(
        activity: Activity?,
        worker: CLTimelineWorker?,
        isSdcard: Boolean
    ): Job {
        // Returns the Job so the caller can cancel the check; the dialog is shown only after
        // checkTimelineData returns from the IO dispatcher.
        return lifecycleScope.launch(GlobalCoroutineExceptionHandler) {
            val sb = checkTimelineData(worker, isSdcard)
            Logger2.log(TAG, "MultiChannelPlayBackFrag#checkTimelineDataAndShow- check result = \n" + sb)
            showTimelineDataDialog(activity, sb, worker, isSdcard)
        }
    }
}
