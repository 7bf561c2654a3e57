package com.arcsoft.closeli.dhmain2.eventmessage.viewholder

import android.view.View
import android.widget.TextView
import com.arcsoft.closeli.R
import com.arcsoft.closeli.adapter.RecyclerViewHolder
import com.privarex.devicecomponents.CameraInfo

/** A channel of an NVR in the channel row of the messages tab; the chosen one is marked. */
class ChannelViewHolder(itemView: View, private val listener: ViewHolderListener) :
    RecyclerViewHolder<CameraInfo>(itemView) {

    interface ViewHolderListener {
        val currentChannelNo: Int
    }

    private val tvName: TextView = itemView.findViewById(R.id.tv_channel_name)

    override fun onBind(position: Int, item: CameraInfo?) {
        super.onBind(position, item)
        val cameraInfo = item ?: return
        tvName.text = cameraInfo.name
        tvName.isSelected = cameraInfo.channelNo == listener.currentChannelNo
    }
}
