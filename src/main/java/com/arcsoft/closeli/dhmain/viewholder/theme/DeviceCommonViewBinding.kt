/*
 * Looks up the views of one device card once, when bind wraps its root, so the binder reads fields
 * instead of searching the view tree on each bind. The non-null fields are views that every card
 * layout must have. The nullable ones are left null by findViewById when a layout lacks that id,
 * so callers have to check them before use.
 */
package com.arcsoft.closeli.dhmain.viewholder.theme

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.arcsoft.closeli.R
import com.arcsoft.batteryview.BatteryView
import com.arcsoft.closeli.widget.DeviceFaceItemView

/**
 * The views of a device card (item_device_list_*) that DeviceCommonViewBinder binds. The views
 * that not every card layout has are nullable.
 */
class DeviceCommonViewBinding private constructor(val root: View) {

    companion object {
        @JvmStatic
        fun bind(view: View) = DeviceCommonViewBinding(view)
    }

    val tvDeviceName: TextView = root.findViewById(R.id.tv_device_name)
    val tvDeviceOnlineState: TextView = root.findViewById(R.id.tv_device_online_state)
    val cameraItemTvIsFromShare: TextView = root.findViewById(R.id.camera_item_tv_is_from_share)
    val cdDeviceItemBodyContainer: ViewGroup = root.findViewById(R.id.cd_device_item_body_container)
    val ivServiceIcon: ImageView = root.findViewById(R.id.iv_service_icon)
    val tvServiceCornerIcon: TextView = root.findViewById(R.id.tv_service_corner_icon)
    val llValueAddServices: LinearLayout = root.findViewById(R.id.ll_value_add_services)
    val ivSiren: ImageView = root.findViewById(R.id.iv_siren)
    val temperatureAndHumidity: View = root.findViewById(R.id.temperature_and_humidity)
    val tvTemperature: TextView = root.findViewById(R.id.tv_temperature)
    val tvHumidity: TextView = root.findViewById(R.id.tv_humidity)
    val imgWifi: ImageView? = root.findViewById(R.id.imgWifi)
    val batteryView: BatteryView? = root.findViewById(R.id.battery_view)
    val ivDeviceIcon: ImageView? = root.findViewById(R.id.iv_device_icon)
    val ivBtnShare: ImageView? = root.findViewById(R.id.iv_btn_share)
    val ivBtnMore: ImageView? = root.findViewById(R.id.iv_btn_more)
    val ivRedPointMore: View? = root.findViewById(R.id.iv_red_point_more)
    val ivSmkdtc: ImageView? = root.findViewById(R.id.iv_smkdtc)
    val ivPictureInPicture: ImageView? = root.findViewById(R.id.iv_picture_in_picture)
    /**
     * These are the face strip's container and its three face views. Any of them is null on a card
     * layout that has no faces.
     */
    val clFaceContainer: ViewGroup? = root.findViewById(R.id.cl_face_container)
    val faceEditIvLayout: DeviceFaceItemView? = root.findViewById(R.id.face_edit_iv_layout)
    val face1EditIvLayout: DeviceFaceItemView? = root.findViewById(R.id.face1_edit_iv_layout)
    val face2EditIvLayout: DeviceFaceItemView? = root.findViewById(R.id.face2_edit_iv_layout)
}
