/*
 * Holds the day-by-day list behind a time album screen and pushes its changes to the UI through
 * flows. Loading goes from TimeAlbumRepo into applyTimeAlbumData. That method rebuilds dayList as
 * one entry per day, counting back from now across the cloud retention days. It attaches each
 * day's clip, keeps the earlier selection by month and day, and emits a copy of the list.
 * Selection lives in each item's isSelected flag, and onDayIndexSelect emits only the indices that
 * changed. Download progress per clip is cached as a state flow keyed by the clip key, and sharing
 * needs a downloaded file, otherwise it offers a download.
 */
package com.arcsoft.closeli.timealbum

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.arcsoft.closeli.Permissions
import com.arcsoft.closeli.R
import com.arcsoft.closeli.filepathadapter.FileManager
import com.arcsoft.closeli.permission.RequestPermissionDialog
import com.arcsoft.closeli.servicepackage.ServicePackageManager
import com.arcsoft.closeli.servicepackage.rule.ServicePackageType
import com.arcsoft.closeli.timealbum.TimeAlbumDownloadManager.DownloadState
import com.arcsoft.closeli.timeline.DateUtil
import com.arcsoft.privarex.utils.CommonAlertDialog
import com.arcsoft.closeli.utils.PermissionUtils
import com.arcsoft.privarex.utils.coroutine.GlobalDispatchers
import com.arcsoft.privarex.utils.ex.emitBy
import com.blankj.utilcode.util.TimeUtils
import com.privarex.devicecomponents.CameraInfo
import com.v2.clsdk.common.Logger2

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

import java.util.Calendar

class TimeAlbumViewModel : ViewModel() {
    /**
     * Shared mutable list, rebuilt by applyTimeAlbumData and emptied by reset, and read by the
     * selection, sharing and event-date methods.
     */
    val dayList: ArrayList<TimeAlbumDayItem> = arrayListOf()
    val dayListRefreshEvent: MutableSharedFlow<List<TimeAlbumDayItem>> = MutableSharedFlow() //列表数据刷新
    /**
     * First value holds the item indices to redraw; second is the newly selected index.
     */
    val dayListItemRefreshEvent: MutableSharedFlow<Pair<IntArray, Int>> = MutableSharedFlow() //列表item刷新（批量）

    val isLand = MutableStateFlow(false) //横屏
    val speedIndex = MutableStateFlow(1) //倍速下标
    /**
     * Created lazily by getDownloadState, so every caller asking about the same clip key gets the
     * same flow instance.
     */
    private val allEventDownloadState =
        hashMapOf<String, MutableStateFlow<Triple<String, DownloadState, Int>>>()

    fun initData(cameraInfo: CameraInfo) = viewModelScope.launch {
        // Cached data is applied first with mustApply, so the list shows even when it equals the
        // current items. After the repo update, the second apply is skipped if nothing changed.
        applyTimeAlbumData(cameraInfo, TimeAlbumRepo.getDataList(cameraInfo), mustApply = true)

        //准备好数据后更新数据
        TimeAlbumRepo.update(cameraInfo)

        applyTimeAlbumData(cameraInfo, TimeAlbumRepo.getDataList(cameraInfo))
    }

    fun refreshData(cameraInfo: CameraInfo, autoSelect: Boolean = false) = viewModelScope.launch {
        Logger2.log(TAG, "TimeAlbumViewModel#refreshData- 先刷新数据")
        TimeAlbumRepo.update(cameraInfo)

        Logger2.log(TAG, "TimeAlbumViewModel#refreshData- 把数据更新到列表中")
        applyTimeAlbumData(cameraInfo, TimeAlbumRepo.getDataList(cameraInfo), updateDefaultSelect = autoSelect)
    }

    /**
     * 刷新列表数据
     * @param updateDefaultSelect true：原本没有选中项时，选中默认项
     * @param mustApply 是否一定要把数据给应用上去
     */
    private fun applyTimeAlbumData(
        cameraInfo: CameraInfo,
        data: List<TimeAlbumData>,
        updateDefaultSelect: Boolean = false,
        mustApply: Boolean = false,
    ) {
        GlobalDispatchers.IO

        // Returning early is enough because checkSameDataAndUpdate has already copied new URLs
        // into the existing event objects.
        if (!mustApply && checkSameDataAndUpdate(data)) {
            Logger2.log(TAG, "TimeAlbumViewModel#applyTimeAlbumData- 相同的数据，跳过")
            return
        }

        // The earlier selection is remembered as text such as "Mar.5" and only when the list has
        // more than one entry, so a selected single placeholder is never carried over.
        val lastSelectDate = dayList.takeIf { it.size > 1 }?.run {
            find { it.isSelected }?.run { month + "." + day }
        }
        Logger2.log(TAG, "TimeAlbumViewModel#applyTimeAlbumData- lastSelectClipDate=$lastSelectDate")

        dayList.clear()

        val cloudPackage =
            ServicePackageManager.getServicePackageList(cameraInfo).find { it.packageType == ServicePackageType.Cloud && it.status.enable }
        val cloudDay = cloudPackage?.dvrDay
        if (cloudDay != null && cloudDay > 0) {
            Logger2.log(TAG, "TimeAlbumViewModel#initData- 创建${cloudDay}长的列表")

            var startTime = System.currentTimeMillis() //当前时间
            // Builds today plus cloudDay earlier days. For cloudDay = 7 that gives 8 entries:
            // index 0 is today and index 7 is seven days ago.
            repeat(cloudDay + 1) {
                // Only the first clip on that day is attached; a day with no clip gets a null
                // event.
                val date = data.find { item ->
                    DateUtil.isSameDay(item.clipDateTime, startTime)
                }

                val isToday = TimeUtils.isToday(startTime)
                val day = getDay(startTime)
                val month = getMonth(startTime)
                val isSelect =
                    !lastSelectDate.isNullOrEmpty() && (month + "." + day == lastSelectDate)
                Logger2.log(TAG, "TimeAlbumViewModel#applyTimeAlbumData- $startTime -> $month-$day isToday=$isToday, isSelect=$isSelect")
                dayList.add(TimeAlbumDayItem(isToday, month, day, startTime, date, isSelect))

                startTime -= 86_400_000L //一天的毫秒数
            }

            Logger2.log(
                TAG,
                "TimeAlbumViewModel#initData- 数据：" + dayList.joinToString { "[${it.month}-${it.day} ${it.event != null}]" }
            )
        } else {
            Logger2.log(TAG, "TimeAlbumViewModel#initData- 没有云存或没有云存的保存天数，没法算日期了，搞个假数据凑活用吧")
            // The single placeholder is today with no event and no selection.
            dayList.add(TimeAlbumDayItem(true, getMonth(), getDay(), System.currentTimeMillis(), null))
        }

        //发送列表的副本
        dayListRefreshEvent.emitBy(dayList.toList())

        //需要默认选中且原本没有选中项时，选中默认项
        if (updateDefaultSelect && lastSelectDate.isNullOrEmpty()) {
            // Index 1 is yesterday because index 0 is today; a one-entry list can only select
            // index 0.
            onDayIndexSelect(if (dayList.size > 1) 1 else 0) //忽略掉今天那一天
        }
    }

    /**
     * 检查新数据是否与现有数据一致，及更新数据对象
     * @return true表示相同的数据
     */
    private fun checkSameDataAndUpdate(data: List<TimeAlbumData>): Boolean {
        // Old events are gathered in list order, newest day first, so the comparison below also
        // depends on order.
        val oldData = mutableListOf<TimeAlbumData>()
        dayList.forEach { dayItem ->
            dayItem.event?.apply { oldData.add(this) }
        }

        // When both lists are empty, the code falls through to the equality check, which reports
        // them as the same.
        if (oldData.isEmpty() && data.isNotEmpty()) { //原本没数据，但现在有数据了，直接更新
            Logger2.log(TAG, "TimeAlbumViewModel#checkSameDataAndUpdate- 原本没数据，但现在有数据了，直接更新")
            return false
        }

        // List equality needs the same size and order, with each pair compared by
        // TimeAlbumData.equals.
        val result = oldData == data //逐项用equals比较
        if (result) {
            dayList.forEach { dayItem ->
                if (dayItem.event != null) {
                    // The matching new object is found by equals, and its URL fields are copied
                    // into the existing one, so list items keep their identity.
                    val newData = data.find { it == dayItem.event } //找出对应的新数据对象
                    if (newData != null) {
                        dayItem.event!!.updateUrl(newData) //更新字段
                    }
                }
            }
        }

        Logger2.log(TAG, "TimeAlbumViewModel#checkSameDataAndUpdate- result=$result")
        return result
    }

    /**
     * Returns the cached flow. On the first call it seeds Finish if the clip is already
     * downloaded, otherwise Non, with progress 0.
     */
    fun getDownloadState(data: TimeAlbumData): MutableStateFlow<Triple<String, DownloadState, Int>> {
        var stateFlow = allEventDownloadState[data.key]
        if (stateFlow == null) {
            val downloadState = if (TimeAlbumDownloadManager.isDownloaded(data)) DownloadState.Finish else DownloadState.Non
            stateFlow = MutableStateFlow(Triple(data.key, downloadState, 0))
            allEventDownloadState[data.key] = stateFlow
        }
        return stateFlow
    }

    /**
     * 选中某一天时，传入的是时间戳
     */
    fun onDaySelect(clipDateTime: Long) {
        // Matches by month-name and day-of-month text only, ignoring the year, and takes the first
        // hit.
        val selectIndex = dayList.indexOfFirst {
            it.day == getDay(clipDateTime) && it.month == getMonth(clipDateTime)
        }
        if (selectIndex < 0) {
            Logger2.log(TAG, "TimeAlbumViewModel#onDaySelect- 没有找到对应的index，跳过")
            return
        }

        onDayIndexSelect(selectIndex)
    }

    fun getCurrentEvent(): TimeAlbumData? {
        return dayList.find { it.isSelected }?.event
    }

    /**
     * 选中某一天时，传入列表的下标
     */
    fun onDayIndexSelect(selectIndex: Int) {
        try {
            // Is -1 when nothing is selected yet, which picks the single-index event below.
            val lastSelectIndex = dayList.indexOfFirst { it.isSelected }
            Logger2.log(TAG, "TimeAlbumViewModel#onDaySelect- selectIndex=$selectIndex, lastSelectIndex=$lastSelectIndex")
            if (selectIndex == lastSelectIndex) {
                Logger2.log(TAG, "TimeAlbumViewModel#onDaySelect- 相同的index，跳过")
                return
            }

            // Afterwards only the item at selectIndex is flagged.
            dayList.forEachIndexed { index, item ->
                item.isSelected = index == selectIndex
            }

            if (lastSelectIndex >= 0) {
                // Both indices are sent so only those two rows redraw. For example, moving from 3
                // to 1 emits ([3, 1], 1).
                dayListItemRefreshEvent.emitBy(Pair(intArrayOf(lastSelectIndex, selectIndex), selectIndex))
            } else {
                dayListItemRefreshEvent.emitBy(Pair(intArrayOf(selectIndex), selectIndex))
            }
        } catch (e: Throwable) {
            // Failures are only logged and never reach the caller.
            Logger2.logError(TAG, "TimeAlbumViewModel#onDaySelect", e)
        }
    }

    /**
     * 获取列表中所有事件的时间戳
     */
    fun getEventDates(): List<Long> {
        val list = mutableListOf<Long>()
        // Returns clip times in list order, newest first, and skips days without a clip.
        dayList.forEach { item ->
            item.event?.clipDateTime?.apply {
                list.add(this)
            }
        }
        return list
    }

    fun tryToShareCurrentEvent(context: Context) {
        // Does nothing when no day is selected or the selected day has no clip.
        val event = getCurrentEvent() ?: return
        val fileUri = TimeAlbumDownloadManager.getDownloadFileUri(event)
        if (fileUri != null) {
            share(context, fileUri)
        } else {
            showShareHintDialog(context, event)
        }
    }

    /**
     * The positive button starts a download and closes the dialog. Sharing does not start by
     * itself when the download finishes.
     */
    private fun showShareHintDialog(context: Context, event: TimeAlbumData) {
        CommonAlertDialog(context) {
            setTitle(R.string.group_tips_title)
            setMessage(R.string.time_album_download_to_shrae_hint)
            setPositiveButtonText(R.string.time_album_download_now)
            setNegativeButtonText(R.string.common_btn_cancel)
            onPositiveClickListener = {
                download(context, event)
                cancel()
            }
            onNegativeClickListener = { cancel() }
        }.show()
    }

    /**
     * 下载
     * @param context
     * @param data 要下载的数据
     */
    fun download(
        context: Context,
        data: TimeAlbumData,
    ) {
        // Progress callbacks go into the clip's cached flow, so anything collecting
        // getDownloadState for that clip sees them.
        fun doDownload() {
            val downloadState = getDownloadState(data)
            TimeAlbumDownloadManager.downloadToCache(data) { state, progress ->
                downloadState.emitBy(Triple(data.key, state, progress))
            }
        }
        // In this mode the download starts without asking for storage permission.
        if (FileManager.isFVMode()) {
            doDownload()
        } else {
            val permissions = Permissions.ExternalStoragePermissionForCaptureOrRecord
            RequestPermissionDialog.checkAndRequest(
                context,
                permissions.title(),
                permissions.hint(),
                *permissions.permission
            ) { hasPermission, _ ->
                if (hasPermission) {
                    doDownload()
                } else {
                    PermissionUtils.showDenyToast(context, 1)
                }
            }
        }
    }

    /**
     * 分享（直接调用系统的分享）
     */
    private fun share(
        context: Context,
        fileUri: Uri,
    ) {
        // Sends the file URI as a video stream through the system chooser.
        Intent(Intent.ACTION_SEND).apply {
            type = "video/*"
            putExtra(Intent.EXTRA_STREAM, fileUri)
        }.let {
            Intent.createChooser(it, context.getString(R.string.common_share))
        }.run {
            context.startActivity(this)
        }
    }

    /**
     * The download-state cache is kept, so a clip's flow survives a reset.
     */
    fun reset() {
        dayList.clear()
        speedIndex.emitBy(1) //倍速光标默认选中x1
    }

    private fun getMonth(clipDateTime: Long = System.currentTimeMillis()): String {
        // MMM gives the abbreviated month name in the default locale, and that text is part of the
        // selection match.
        val format = TimeUtils.getSafeDateFormat("MMM").format(clipDateTime)
        return format
    }

    private fun getDay(clipDateTime: Long = System.currentTimeMillis()): String {
        // Day of month in the default time zone, without padding, for example "5".
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = clipDateTime
        return calendar[Calendar.DAY_OF_MONTH].toString()
    }

    companion object {
        private const val TAG = "TimeAlbumViewModel"
    }
}
