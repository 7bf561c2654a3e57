package com.arcsoft.closeli.dhmain2.feedback.viewholder

import android.view.View
import android.widget.TextView
import com.arcsoft.closeli.R
import com.drake.brv.BindingAdapter
import com.drake.brv.item.ItemBind
import com.privarex.devicecomponents.CameraInfo

/** A device the feedback can be about: its name and whether it is the one picked. */
class DeviceItem(val cameraInfo: CameraInfo, var selected: Boolean) : ItemBind {
    override fun onBind(holder: BindingAdapter.BindingViewHolder) {
        holder.findView<TextView>(R.id.tv_device_name).text = cameraInfo.name
        holder.findView<View>(R.id.iv_device_selected).isSelected = selected
    }
}
