package com.arcsoft.closeli.dhlive.presenter

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import com.arcsoft.closeli.R
import com.arcsoft.closeli.data.ArchiveRecord
import com.arcsoft.closeli.utils.DateTimeHelper
import com.arcsoft.privarex.widget.NewTimeline
import com.privarex.devicecomponents.CameraInfo

/**
 * The clip bar of the recorded timeline: it shows the range chosen on the timeline, lets the user
 * set its length (1, 5 or 10 minutes from its start) and name it, and saves it (to the cloud
 * album, or from the SD card to the phone), deletes it, or leaves clip mode, through [callback].
 */
class LivePopClipPresenter(
    private val activity: Activity?,
    private val cameraInfo: CameraInfo?,
    private val callback: OnClipCallback,
) {
    interface OnClipCallback {
        fun onSaveToAlbumClick(startTime: Long, endTime: Long, des: String)
        fun onClipClick(isClip: Boolean)
        fun setSelectedEndTime(endTime: Long)
        fun onSaveSdCardRaw(startTime: Long, endTime: Long, title: String?)
        fun updateSelectedTimeByChoose(time: Long)
        fun onDeleteTimeline(startTime: Long, endTime: Long)
        fun onIsPlayWithSDCard(): Boolean
    }

    private var startTime = 0L
    private var endTime = 0L
    private val popupWindow: PopupWindow? = activity?.let { PopupWindow(it) }
    private val contentView: View? = activity?.let {
        LayoutInflater.from(it).inflate(R.layout.popup_live_clip, null)
    }

    init {
        popupWindow?.apply {
            contentView = this@LivePopClipPresenter.contentView
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        contentView?.run {
            findViewById<View>(R.id.btn_clip_1min).setOnClickListener { chooseLength(60_000L) }
            findViewById<View>(R.id.btn_clip_5min).setOnClickListener { chooseLength(5 * 60_000L) }
            findViewById<View>(R.id.btn_clip_10min).setOnClickListener { chooseLength(10 * 60_000L) }
            findViewById<View>(R.id.btn_clip_save).setOnClickListener {
                val title = findViewById<EditText>(R.id.et_clip_title).text.toString()
                if (callback.onIsPlayWithSDCard()) {
                    callback.onSaveSdCardRaw(startTime, endTime, title)
                } else {
                    callback.onSaveToAlbumClick(startTime, endTime, title)
                }
            }
            findViewById<View>(R.id.btn_clip_delete).apply {
                // A recording is deleted from the device's SD card; the cloud keeps its own.
                visibility = if (callback.onIsPlayWithSDCard() && cameraInfo?.isPrivateShare != true) View.VISIBLE else View.GONE
                setOnClickListener { callback.onDeleteTimeline(startTime, endTime) }
            }
            findViewById<View>(R.id.btn_clip_cancel).setOnClickListener { callback.onClipClick(false) }
        }
    }

    private fun chooseLength(length: Long) {
        endTime = startTime + length
        callback.setSelectedEndTime(endTime)
        showRange()
    }

    private fun showRange() {
        contentView?.findViewById<TextView>(R.id.tv_clip_range)?.text =
            "${DateTimeHelper.formatClipTitle(activity, startTime)} - ${DateTimeHelper.formatClipTitle(activity, endTime)}"
    }

    /** The range chosen on the timeline changed: [info] gives its start and length (s). */
    fun onSelectedTimeChanged(info: NewTimeline.ClipDragInfo, record: ArchiveRecord?) {
        startTime = info.startTime
        endTime = info.startTime + info.during * 1000L
        showRange()
    }

    /** Shows the bar at the bottom of the window, offsetY above it (over the timeline [anchor]). */
    fun showAsBottom(anchor: View, offsetY: Int) {
        if (popupWindow?.isShowing == false) {
            popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, offsetY)
        }
        contentView?.findViewById<View>(R.id.btn_clip_delete)?.visibility =
            if (callback.onIsPlayWithSDCard() && cameraInfo?.isPrivateShare != true) View.VISIBLE else View.GONE
        showRange()
    }

    fun dismiss() {
        if (popupWindow?.isShowing == true) popupWindow.dismiss()
    }
}
