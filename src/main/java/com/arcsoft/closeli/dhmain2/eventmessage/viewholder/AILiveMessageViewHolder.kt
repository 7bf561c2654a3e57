/*
 * Binds one AppEventInfo to an event row and sets up its tap. Everything the row needs from
 * outside comes through ViewHolderListener: the camera, choosing mode, whether a position opens or
 * closes a run of events, the shared list of chosen events, and the two actions. Every bind builds
 * a new card background from the corner answers. Every bind also replaces the tap handler, so a
 * recycled view acts on the event bound last.
 */
package com.arcsoft.closeli.dhmain2.eventmessage.viewholder

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.arcsoft.closeli.R
import com.arcsoft.closeli.adapter.RecyclerViewHolder
import com.arcsoft.closeli.dhmain2.eventmessage.bean.AppEventInfo
import com.arcsoft.closeli.dhmain2.eventmessage.homepage.getEventTitle
import com.arcsoft.closeli.dhmain2.eventmessage.homepage.getResId
import com.bumptech.glide.Glide
import com.privarex.devicecomponents.CameraInfo
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * An event row of the live page's message tab (one camera): picture, title and time, in a card
 * whose corners are round at the top of a run of events and at its bottom. A tap opens the event;
 * in choosing mode a tap picks or drops it.
 */
class AILiveMessageViewHolder(itemView: View, private val listener: ViewHolderListener) :
    RecyclerViewHolder<AppEventInfo>(itemView) {

    /**
     * This is what the row asks of its list. The camera serves the thumbnail and the private-share
     * check. The position questions shape the corners. The chosen list is read on each bind and
     * changed in place by taps.
     */
    interface ViewHolderListener {
        fun getCameraInfo(): CameraInfo?
        fun getChooseEventList(): List<AppEventInfo?>
        fun isEdit(): Boolean
        fun isTopEventItem(position: Int): Boolean
        fun isBottomEventItem(position: Int): Boolean
        fun updateDeleteBtnStatus()
        fun toDetailPage(data: AppEventInfo)
    }

    private val ivThumb: ImageView = itemView.findViewById(R.id.iv_event_thumb)
    private val ivType: ImageView = itemView.findViewById(R.id.iv_event_type)
    private val tvTitle: TextView = itemView.findViewById(R.id.tv_event_title)
    private val tvTime: TextView = itemView.findViewById(R.id.tv_event_time)
    private val cbChoose: CheckBox = itemView.findViewById(R.id.cb_event_choose)

    override fun onBind(position: Int, item: AppEventInfo?) {
        super.onBind(position, item)
        // A null item stops the bind right after the base class, so the views keep whatever an
        // earlier bind set.
        val data = item ?: return
        val context = itemView.context
        val cameraInfo = listener.getCameraInfo()

        tvTitle.text = data.getEventTitle(context, true)
        ivType.setImageResource(data.getResId(true))
        // Only the time of day shows, in the device's locale and time zone, for example 14:05:09.
        tvTime.text = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date(data.startTime))
        Glide.with(context).load(data.getEventThumbnail(cameraInfo)).placeholder(R.drawable.event_thumb_placeholder)
            .into(ivThumb)

        // This converts 12 dp to pixels. At density 3.0 the corners get a 36 px radius.
        val radius = 12 * context.resources.displayMetrics.density
        val top = if (listener.isTopEventItem(position)) radius else 0f
        val bottom = if (listener.isBottomEventItem(position)) radius else 0f
        itemView.background = GradientDrawable().apply {
            setColor(0xFFFFFFFF.toInt())
            // The eight values are x/y pairs for the top-left, top-right, bottom-right and
            // bottom-left corners. The first four round the top and the last four round the
            // bottom. An event that is both first and last of its run is round on all four
            // corners, and one in the middle of a run is square.
            cornerRadii = floatArrayOf(top, top, top, top, bottom, bottom, bottom, bottom)
        }

        // Without a camera this is false, so choosing stays allowed.
        val privateShare = cameraInfo?.isPrivateShare == true
        cbChoose.visibility = if (listener.isEdit()) View.VISIBLE else View.GONE
        cbChoose.isChecked = listener.getChooseEventList().contains(data)
        cbChoose.isEnabled = !privateShare

        itemView.setOnClickListener {
            if (listener.isEdit()) {
                if (privateShare) return@setOnClickListener
                @Suppress("UNCHECKED_CAST")
                val chosen = listener.getChooseEventList() as MutableList<AppEventInfo?>
                // remove returns true when the event was already chosen, so this one line drops a
                // chosen event or, when that fails, adds it. The cast means the listener must hand
                // out a list that can be changed, and this code changes it in place.
                if (!chosen.remove(data)) chosen.add(data)
                cbChoose.isChecked = chosen.contains(data)
                // The delete button is told after every change, so it can follow the number of
                // chosen events.
                listener.updateDeleteBtnStatus()
            } else {
                listener.toDetailPage(data)
            }
        }
    }
}
