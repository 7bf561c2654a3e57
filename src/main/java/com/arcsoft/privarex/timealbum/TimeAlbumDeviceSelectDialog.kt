/*
 * Shows a bottom dialog listing only the cameras from DeviceManager that have an available time
 * album service, and marks the one whose srcId equals selectedDeviceId. onCreate fills the list
 * first and then binds the views. Tapping a row's name passes that camera to onDeviceSelect and
 * closes the dialog.
 */
package com.arcsoft.privarex.timealbum

import android.content.Context
import android.graphics.Color
import android.os.Bundle

import com.arcsoft.privarex.R
import com.arcsoft.privarex.databinding.DialogTimeAlbumDeviceSelectBinding
import com.arcsoft.privarex.databinding.ItemTimeAlbumDialogItemTextBinding
import com.arcsoft.privarex.petfeeder.BottomInDialog
import com.arcsoft.closeli.servicepackage.hasAvailableTimeAlbumService
import com.arcsoft.privarex.utils.ex.DialogBinderLazy
import com.arcsoft.privarex.utils.ex.onClick
import com.blankj.utilcode.util.ScreenUtils
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.drake.brv.BindingAdapter
import com.drake.brv.annotaion.DividerOrientation
import com.drake.brv.item.ItemBind
import com.drake.brv.utils.divider
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.v2.clsdk.common.Logger2

/**
 * 延时相册设备选择弹窗
 */
class TimeAlbumDeviceSelectDialog(
    context: Context,
    private val selectedDeviceId: String,
    private val onDeviceSelect: (deviceInfo: CameraInfo) -> Unit,
) : BottomInDialog(context) {

    companion object {
        private const val TAG = "TimeAlbumDeviceSelectDialog"
    }

    private val viewBinding by DialogBinderLazy(DialogTimeAlbumDeviceSelectBinding::class.java, this)

    /**
     * Backs the adapter's models; only initData fills it, and initView hands it to the adapter.
     */
    private val deviceList = mutableListOf<DeviceItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before initView, because initView reads deviceList for the count text and the
        // adapter models.
        initData()
        initView()
    }

    private fun initData() {
        // Clearing first keeps rows from being duplicated if onCreate runs again.
        deviceList.clear()
        deviceList += DeviceManager.getInstance().cameraInfos.filter { it.hasAvailableTimeAlbumService() }.map {
            // Only a camera whose srcId matches selectedDeviceId is marked selected; if none
            // match, no row is marked.
            DeviceItem(it, it.srcId == selectedDeviceId)
        }
        Logger2.d(
            TAG,
            "TimeAlbumDeviceSelectDialog#initData- deviceList: ${
                deviceList.joinToString(transform = { "[${it.cameraInfo.name}]" })
            }"
        )
    }

    private fun initView() {
        with(viewBinding) {
            // With no eligible cameras, this shows a count of 0 above an empty list.
            tvDeviceCount.text =
                context.getString(R.string.time_album_device_count, deviceList.size.toString())

            // Caps the list height at 60% of the screen height; for example, 2000 gives 1200.
            rvDeviceList.setMaxHeight((ScreenUtils.getScreenHeight() * 0.6f).toInt())
            rvDeviceList.linear().divider {
                orientation = DividerOrientation.HORIZONTAL
                startVisible = false
                endVisible = false
                setDivider(1, true)
                setColor(Color.parseColor("#FFF5F5F5"))
            }.setup {
                addType<DeviceItem>(R.layout.item_time_album_dialog_item_text)
                onClick(R.id.tv_item_name) {
                    // A null model means the tapped row no longer maps to a DeviceItem, so the
                    // click does nothing.
                    getModelOrNull<DeviceItem>()?.run {
                        // The callback runs before cancel, so the caller gets the chosen camera
                        // before the dialog closes.
                        onDeviceSelect.invoke(this.cameraInfo)
                        cancel()
                    }
                }
            }.models = deviceList

            // Closes the dialog without calling onDeviceSelect.
            tvCancel.onClick { cancel() }
        }
    }

    private data class DeviceItem(
        val cameraInfo: CameraInfo,
        val isSelected: Boolean
    ) : ItemBind {
        override fun onBind(vh: BindingAdapter.BindingViewHolder) {
            ItemTimeAlbumDialogItemTextBinding.bind(vh.itemView).run {
                tvItemName.text = cameraInfo.name
                // Sets the row view's selected state from the item's isSelected flag.
                tvItemName.isSelected = isSelected
            }
        }
    }
}
