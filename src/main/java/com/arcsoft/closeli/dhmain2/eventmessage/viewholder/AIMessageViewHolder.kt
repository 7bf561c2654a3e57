/*
 * Binds one event to a messages-tab row and routes its taps to the listener. The listener owns the
 * edit mode and the chosen-event list, and onBind reads both. Clicks mutate that list in place and
 * then ask the host to refresh its delete button. Private-share rows can be opened but not chosen,
 * collected or deleted. Each bind re-sets every visibility, check and click handler, because
 * recycled rows keep the state of the event they showed before.
 */
package com.arcsoft.closeli.dhmain2.eventmessage.viewholder

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.arcsoft.closeli.R
import com.arcsoft.closeli.adapter.RecyclerViewHolder
import com.arcsoft.closeli.dhmain2.eventmessage.bean.AppEventInfo
import com.arcsoft.closeli.dhmain2.eventmessage.homepage.getEventCallSubType
import com.arcsoft.closeli.dhmain2.eventmessage.homepage.getEventTitle
import com.arcsoft.closeli.dhmain2.eventmessage.homepage.getResId
import com.bumptech.glide.Glide
import com.privarex.devicecomponents.CameraInfo
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * An event row of the messages tab: its picture, title, camera and time; a tap opens it, a long
 * tap starts choosing, and in choosing mode a tap picks or drops it. Collect and delete act on it
 * alone.
 */
class AIMessageViewHolder(itemView: View, private val listener: ViewHolderListener) :
    RecyclerViewHolder<AppEventInfo>(itemView) {

    /**
     * Supplied by the host screen, which keeps the edit mode and selection that this holder reads
     * and changes.
     */
    interface ViewHolderListener {
        fun toDetailPage(data: AppEventInfo)
        fun onCollectEvent(data: AppEventInfo)
        fun onDeleteEvent(data: AppEventInfo)
        /**
         * Read at bind time for the checkbox and again inside each click and long click, so a
         * click follows the current mode.
         */
        val isEdit: Boolean
        /**
         * The holder adds and removes events here directly; membership is tested with contains and
         * remove, so AppEventInfo equality decides which entry is chosen.
         */
        val chooseEventList: MutableList<AppEventInfo>
        fun onLongClickEvent(data: AppEventInfo)
        /**
         * May return null; the device name and thumbnail then fall back as onBind shows.
         */
        fun getCameraInfo(srcId: String): CameraInfo?
        fun getChannelName(srcId: String, channelId: String?): String?
        fun isPrivateShare(srcId: String): Boolean
        /**
         * Called after every toggle in edit mode, once the list has changed.
         */
        fun updateDeleteBtnStatus()
    }

    /**
     * The views are looked up once per holder and reused on every bind.
     */
    private val ivThumb: ImageView = itemView.findViewById(R.id.iv_event_thumb)
    private val ivType: ImageView = itemView.findViewById(R.id.iv_event_type)
    private val tvTitle: TextView = itemView.findViewById(R.id.tv_event_title)
    private val tvTag: TextView = itemView.findViewById(R.id.tv_event_tag)
    private val tvDevice: TextView = itemView.findViewById(R.id.tv_event_device)
    private val tvTime: TextView = itemView.findViewById(R.id.tv_event_time)
    private val cbChoose: CheckBox = itemView.findViewById(R.id.cb_event_choose)
    private val btnCollect: View = itemView.findViewById(R.id.btn_event_collect)
    private val btnDelete: View = itemView.findViewById(R.id.btn_event_delete)

    override fun onBind(position: Int, item: AppEventInfo?) {
        super.onBind(position, item)
        // A null item returns before any view is touched.
        val data = item ?: return
        val context = itemView.context
        // A missing device id becomes an empty string for the listener lookups and the name
        // fallback.
        val srcId = data.deviceId.orEmpty()
        val cameraInfo = listener.getCameraInfo(srcId)

        tvTitle.text = data.getEventTitle(context)
        ivType.setImageResource(data.getResId())
        // The first non-null name wins: with no channel name and no CameraInfo the row shows the
        // raw device id, or nothing if that id was null.
        tvDevice.text = listener.getChannelName(srcId, data.channelId) ?: cameraInfo?.name ?: srcId
        // startTime is epoch milliseconds shown as a time of day in the default time zone, so the
        // date itself is not shown.
        tvTime.text = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date(data.startTime))
        val call = data.getEventCallSubType()
        // Visibility is set on both paths so a recycled row never keeps a previous event's tag.
        tvTag.visibility = if (call != null) View.VISIBLE else View.GONE
        if (call != null) {
            tvTag.setText(call.textRes)
            tvTag.setTextColor(call.textColor)
            tvTag.setBackgroundColor(call.backgroundColor)
        }
        // The placeholder shows until Glide delivers the thumbnail, which may be built without a
        // CameraInfo.
        Glide.with(context).load(data.getEventThumbnail(cameraInfo)).placeholder(R.drawable.event_thumb_placeholder)
            .into(ivThumb)

        val privateShare = listener.isPrivateShare(srcId)
        cbChoose.visibility = if (listener.isEdit) View.VISIBLE else View.GONE
        cbChoose.isChecked = listener.chooseEventList.contains(data)
        cbChoose.isEnabled = !privateShare
        // Image events never offer collect, and private-share rows offer neither collect nor
        // delete.
        btnCollect.visibility = if (privateShare || data.isImageEvent) View.GONE else View.VISIBLE
        btnDelete.visibility = if (privateShare) View.GONE else View.VISIBLE

        itemView.setOnClickListener {
            if (listener.isEdit) {
                if (privateShare) return@setOnClickListener
                // remove returns true when the event was chosen, so one call either drops it or
                // falls through to add it.
                if (!listener.chooseEventList.remove(data)) listener.chooseEventList.add(data)
                // The check is re-read from the list rather than flipped, so it matches the list
                // after the toggle.
                cbChoose.isChecked = listener.chooseEventList.contains(data)
                listener.updateDeleteBtnStatus()
            } else {
                listener.toDetailPage(data)
            }
        }
        itemView.setOnLongClickListener {
            // Returning false leaves the long press unconsumed, so on release the view performs
            // its click and the click listener toggles the row.
            if (listener.isEdit) return@setOnLongClickListener false
            listener.onLongClickEvent(data)
            true
        }
        // Collect and delete hand over only this row's event, whatever is chosen.
        btnCollect.setOnClickListener { listener.onCollectEvent(data) }
        btnDelete.setOnClickListener { listener.onDeleteEvent(data) }
    }
}
