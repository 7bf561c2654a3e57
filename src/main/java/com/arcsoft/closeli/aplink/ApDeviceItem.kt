/*
 * Supplies a list row for an AP camera, draggable up and down by default. onBind binds the row's
 * top bar and body views from the holder, creates a fresh image binder, fills the top bar and
 * hands the item to the binder. The binder calls getItemViewType to decide on a dual preview.
 * initTopBar reads the fields onBind sets, so it only runs after them.
 */
package com.arcsoft.closeli.aplink

import com.drake.brv.BindingAdapter
import com.drake.brv.item.ItemBind
import com.drake.brv.item.ItemDrag
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import com.arcsoft.closeli.R
import com.arcsoft.closeli.databinding.ItemApDeviceListBinding
import com.arcsoft.closeli.databinding.LayoutDeviceListItemCommonBinding
import com.arcsoft.closeli.databinding.LayoutDeviceListItemTopBarApBinding
import com.arcsoft.privarex.dhmain.viewholder.DeviceListViewHolderType
import com.arcsoft.privarex.dhmain.viewholder.getDeviceItemRes
import com.arcsoft.closeli.dhmain2.devicelist.model.DeviceItemCameraAP
import com.v2.clsdk.common.Logger2
import app.devicemodel.CameraCapabilityUtils

/**
 * The default itemOrientationDrag allows only vertical dragging.
 */
class ApDeviceItem(
    cameraInfo: DeviceItemCameraAP,
    override var itemOrientationDrag: Int = ItemTouchHelper.UP or ItemTouchHelper.DOWN
) :
    ItemBind, ItemDrag {

    private lateinit var viewBinding: ItemApDeviceListBinding
    private lateinit var topBarViewBinding: LayoutDeviceListItemTopBarApBinding
    private lateinit var bodyViewBinding: LayoutDeviceListItemCommonBinding
    /**
     * Null until onBind. initTopBar uses safe calls, so a null context falls back to left gravity.
     */
    private var context: Context? = null

    /**
     * Set from holder.item in onBind. initTopBar takes the icon from this item's cameraInfo but
     * the name from the receiver's own cameraInfo.
     */
    private lateinit var deviceItem: ApDeviceItem
    private lateinit var viewHolder: BindingAdapter.BindingViewHolder
    private lateinit var imageViewBinder: ApDeviceImageViewBinder

    /**
     * Mutable, so a replacement takes effect on the next onBind.
     */
    var cameraInfo: DeviceItemCameraAP = cameraInfo

    companion object {
        private const val TAG = "ApDeviceItem"
    }


    private fun initTopBar() {
        val deviceItemRes = deviceItem.cameraInfo.getDeviceItemRes()
        topBarViewBinding.tvDeviceName.text = parseName(cameraInfo.name)
        // Right-to-left layouts align the name right, and all others align it left.
        topBarViewBinding.tvDeviceName.gravity =
            if (context?.resources?.configuration?.layoutDirection == View.LAYOUT_DIRECTION_RTL) Gravity.RIGHT else Gravity.LEFT
        topBarViewBinding.ivDeviceIcon.setImageResource(deviceItemRes.icon)
        // These top-bar controls are set to fixed states whatever the camera: more shown, service
        // and red point gone, share invisible.
        topBarViewBinding.ivBtnMore.visibility = View.VISIBLE
        topBarViewBinding.ivServiceIcon.visibility = View.GONE
        topBarViewBinding.ivRedPointMore.visibility = View.GONE
        topBarViewBinding.ivBtnShare.visibility = View.INVISIBLE

    }

    /**
     * Caps the name at a display width of 12. Each char counts 1, and chars in the listed range
     * count 2. A 14-letter Latin name keeps its first 12 chars plus "...". Six chars from the
     * range make exactly 12 and are kept whole, while a seventh gives 14 and triggers the "...".
     * An empty name returns "".
     */
    private fun parseName(name: String): String {
        if (TextUtils.isEmpty(name)) return ""
        val sb: StringBuilder = StringBuilder()
        var wordCount: Int = 0
        for (i in name.indices) {
            val c: Char = name[i]
            if (c in '\u4e00'..'\u9fcc') { //是汉字，按2个字符宽度计
                wordCount += 2
            } else {
                wordCount++
            }
            if (wordCount > 12) { //超过12个字符宽度，后面自动加...
                sb.append("...")
                break
            }
            sb.append(c)
        }
        return sb.toString()
    }


    /**
     * Checks run in order and the first match wins: pet feeder, NVR, low power, gun-ball, then
     * IPC. A low-power camera becomes DEVICE_GUN_BALL_LOW_POWER only when isGunBallLowPower is
     * true, and is never checked against isGunBall. It logs on every call.
     */
    fun getItemViewType(): DeviceListViewHolderType {
        Logger2.h("DragItemTouchHelperCallback", "getItemViewType")
        if (CameraCapabilityUtils.isPetFeeder(cameraInfo)) {
            return DeviceListViewHolderType.DEVICE_PET_FEEDER
        }

        return if (cameraInfo.isNVRDevice)
            DeviceListViewHolderType.DEVICE_NVR
        else if (cameraInfo.isLowPower)
            if (cameraInfo.isGunBallLowPower) DeviceListViewHolderType.DEVICE_GUN_BALL_LOW_POWER else DeviceListViewHolderType.DEVICE_LOW_POWER
        else if (cameraInfo.isGunBall)
            DeviceListViewHolderType.DEVICE_GUN_BALL
        else
            DeviceListViewHolderType.DEVICE_IPC
    }


    /**
     * holder.item must be an ApDeviceItem, or the cast throws ClassCastException. The item view
     * must contain the top bar, body and image container ids. A new image binder is created on
     * every bind.
     */
    override fun onBind(holder: BindingAdapter.BindingViewHolder) {
        viewHolder = holder
        deviceItem = holder.item as ApDeviceItem
        viewBinding = ItemApDeviceListBinding.bind(holder.itemView)
        topBarViewBinding = LayoutDeviceListItemTopBarApBinding.bind(
            holder.itemView.findViewById(R.id.cl_device_list_item_top_bar)
        )
        bodyViewBinding = LayoutDeviceListItemCommonBinding.bind(
            holder.itemView.findViewById(R.id.cl_device_list_item_body)
        )

        imageViewBinder = ApDeviceImageViewBinder(
            holder, bodyViewBinding.root.findViewById(R.id.cl_device_list_item_image_container)
        )
        // Assigned before initTopBar, which reads it for the layout direction check.
        context = holder.itemView.context

        initTopBar()
        imageViewBinder.bind(deviceItem)

    }

}
