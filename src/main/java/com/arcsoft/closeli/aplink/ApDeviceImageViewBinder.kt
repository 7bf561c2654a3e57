/*
 * Fills the image area of an AP device list row. bind stores the item, its camera info and that
 * camera's resources, then sets the default image and icons before swapping in cached preview
 * bitmaps. The private methods read the lateinit fields, so they can only run after bind has set
 * them. The cached preview, when present, replaces the default image. Gun-ball types also show a
 * second preview.
 */
package com.arcsoft.closeli.aplink

import com.drake.brv.BindingAdapter
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.arcsoft.privarex.databinding.LayoutDeviceListItemImageBinding
import com.arcsoft.closeli.dhmain.DHThumbnailManager
import com.arcsoft.privarex.dhmain.viewholder.DeviceItemRes
import com.arcsoft.privarex.dhmain.viewholder.DeviceListViewHolderType
import com.arcsoft.privarex.dhmain.viewholder.getDeviceItemRes
import com.privarex.constant.isPTZ
import com.privarex.devicecomponents.CameraInfo
import com.v2.clsdk.common.Logger2

/**
 * viewBinding binds rootView directly, so rootView must be the inflated image container layout.
 */
open class ApDeviceImageViewBinder(val holder: BindingAdapter.BindingViewHolder, rootView: ViewGroup) {

    private val viewBinding: LayoutDeviceListItemImageBinding = LayoutDeviceListItemImageBinding.bind(rootView)
    /**
     * Index i of this array matches deviceRes.subIcons[i]: index 0 is the sub slot, 1 the third
     * and 2 the fourth.
     */
    private val smallThumbs = arrayOf(
        viewBinding.ivPreviewSub to viewBinding.ivDeviceBigIconSub,
        viewBinding.ivPreviewThird to viewBinding.ivDeviceBigIconThird,
        viewBinding.ivPreviewFourth to viewBinding.ivDeviceBigIconFourth,
    )

    /**
     * These three are set only by bind, and reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var cameraInfo: CameraInfo
    private lateinit var deviceRes: DeviceItemRes
    private lateinit var deviceItem: ApDeviceItem

    companion object {
        private const val TAG = "DeviceCommonImageViewBinder"
    }

    /**
     * Resets the main default image and big icon on every bind, so a recycled row drops the last
     * device's images. A sub icon gets a new image only when subIcons has an entry at that index
     * and it is nonzero; the others are hidden. With a subIcons of size 1, only the sub slot gets
     * a new image, and the third and fourth are hidden.
     */
    private fun initDefaultImageAndIcon() {
        viewBinding.ivDeviceImageMain.setImageResource(deviceRes.defaultImg)
        viewBinding.ivDeviceBigIconMain.setImageResource(deviceRes.bigIcon1)
        for ((index, value) in this.smallThumbs.withIndex()) {
            val (thumb, icon) = value
            if (deviceRes.subIcons.size > index && deviceRes.subIcons[index] != 0) {
                icon.visibility = View.VISIBLE
                icon.setImageResource(deviceRes.subIcons[index])
            } else {
                icon.visibility = View.GONE
            }
        }

    }

    /**
     * True for both gun-ball types, low-power or not, and false for NVR, IPC, low-power and pet
     * feeder items.
     */
    private fun showSubPreviewImage(): Boolean {
        return this.deviceItem.getItemViewType() == DeviceListViewHolderType.DEVICE_GUN_BALL ||
                this.deviceItem.getItemViewType() == DeviceListViewHolderType.DEVICE_GUN_BALL_LOW_POWER
    }

    private fun reloadPreviewImage() {
        val showSubPreviewImage = showSubPreviewImage()

        // Two previews share the row, so both crop. A single preview fills with FIT_XY, which the
        // cached-bitmap branch may change again.
        if (showSubPreviewImage) {
            viewBinding.ivPreviewSub.visibility = View.VISIBLE
            viewBinding.ivPreviewMain.scaleType = ImageView.ScaleType.CENTER_CROP
            viewBinding.ivPreviewSub.scaleType = ImageView.ScaleType.CENTER_CROP
        } else {
            viewBinding.ivPreviewSub.visibility = View.GONE
            viewBinding.ivPreviewMain.scaleType = ImageView.ScaleType.FIT_XY
            viewBinding.ivPreviewSub.scaleType = ImageView.ScaleType.FIT_XY
        }

        // An NVR looks up its thumbnail under its lowest online channel, and other devices under
        // their own channel number.
        val channelId = if (cameraInfo.isNVRDevice) {
            cameraInfo.minOnlineChannelNo
        } else {
            cameraInfo.channelNo
        }

        // The cache is keyed by srcId plus channel. A null result means no thumbnail yet, so the
        // default device image stays visible.
        val mainPreviewBitmap =
            DHThumbnailManager.getInstace().getBitmapFromLruCache(cameraInfo.srcId, channelId)
        Logger2.a(TAG, "DeviceCommonImageViewBinder#refreshPreviewImage- mainPreviewBitmap=${mainPreviewBitmap != null}")
        if (mainPreviewBitmap != null) {
            viewBinding.ivIconPlay.visibility = View.VISIBLE
            val isPtz = cameraInfo.ptzFeature.isPTZ

            // PTZ previews use FIT_CENTER in single mode, which leaves bars, and the black
            // background fills them.
            viewBinding.ivPreviewMain.setBackgroundColor(if(isPtz) Color.BLACK else Color.TRANSPARENT)
            viewBinding.ivPreviewMain.setImageBitmap(mainPreviewBitmap)
            viewBinding.ivDeviceImageMain.visibility = View.GONE
            // In dual mode the CENTER_CROP set above is kept.
            if (!showSubPreviewImage) {
                viewBinding.ivPreviewMain.scaleType =
                    if (cameraInfo.ptzFeature.isPTZ) ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.FIT_XY
            }
        } else {
            // Clearing the bitmap keeps a recycled row from showing another device's preview.
            viewBinding.ivIconPlay.visibility = View.GONE
            viewBinding.ivPreviewMain.setImageBitmap(null)
            viewBinding.ivDeviceImageMain.visibility = View.VISIBLE
        }

        // The sub preview uses the same channel, under srcId with the suffix appended. When it is
        // missing, the sub view's bitmap is cleared.
        if (showSubPreviewImage) {
            val subPreviewBitmap =
                DHThumbnailManager.getInstace().getBitmapFromLruCache(cameraInfo.srcId + DHThumbnailManager.getQvgaSuffix(), channelId)
            viewBinding.ivPreviewSub.setImageBitmap(subPreviewBitmap)
        }

    }


    /**
     * The fields must be assigned before the two calls below, because both read them.
     */
    fun bind(deviceItem: ApDeviceItem) {
        this.deviceItem = deviceItem
        this.cameraInfo = deviceItem.cameraInfo
        deviceRes = cameraInfo.getDeviceItemRes()
        Logger2.a(TAG, "DeviceCommonImageViewBinder#start bind- ${cameraInfo.name}")
        initDefaultImageAndIcon()
        reloadPreviewImage()
    }

    /**
     * INVISIBLE keeps the container's space in the layout, unlike GONE.
     */
    fun hide() {
        viewBinding.clDeviceListItemImageContainer.visibility = View.INVISIBLE
    }

    fun show() {
        viewBinding.clDeviceListItemImageContainer.visibility = View.VISIBLE
    }
}
