/*
 * Shows a bottom-in dialog that lists speed values as "Nx" rows with the current one highlighted,
 * and reports the tapped row's position to the caller. onCreate builds the row list first and then
 * binds it to the RecyclerView, so the adapter is handed a filled list. Tapping a row or the
 * cancel button dismisses the dialog.
 */
package com.arcsoft.privarex.timealbum

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import com.arcsoft.privarex.R
import com.arcsoft.privarex.databinding.DialogTimeAlbumSpeedSelectBinding
import com.arcsoft.privarex.databinding.ItemTimeAlbumDialogItemTextBinding
import com.arcsoft.privarex.petfeeder.BottomInDialog
import com.arcsoft.privarex.utils.ex.DialogBinderLazy
import com.arcsoft.privarex.utils.ex.onClick
import com.v2.clsdk.common.Logger2
import com.drake.brv.BindingAdapter
import com.drake.brv.annotaion.DividerOrientation
import com.drake.brv.item.ItemBind
import com.drake.brv.utils.divider
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup

internal class TimeAlbumSpeedSelectDialog(
    context: Context,
    private val speedList: List<Any>,
    private val selectedIndex: Int,
    private val onSpeedSelect: (Int) -> Unit
) : BottomInDialog(context) {

    /**
     * Row model: text is shown as-is, and isSelected sets the text view's selected state so the
     * current speed can be drawn differently.
     */
    private data class SpeedItem(
        val text: String,
        val isSelected: Boolean
    ) : ItemBind {
        override fun onBind(holder: BindingAdapter.BindingViewHolder) {
            with(ItemTimeAlbumDialogItemTextBinding.bind(holder.itemView)) {
                holder.getModel<SpeedItem>().let { model ->
                    tvItemName.text = model.text
                    tvItemName.isSelected = model.isSelected
                }
            }
        }
    }

    private val viewBinding by DialogBinderLazy(DialogTimeAlbumSpeedSelectBinding::class.java, this)

    /**
     * Holds one SpeedItem per speedList entry, in the same order, so an adapter position maps
     * straight back to a speedList index.
     */
    private val deviceList = mutableListOf<SpeedItem>()

    companion object {
        private const val TAG = "TimeAlbumSpeedSelectDialog"
    }

    private fun initData() {
        // Clearing first keeps one entry per speed even if initData runs more than once.
        deviceList.clear()
        speedList.forEachIndexed { index, s ->
            val speedItem = SpeedItem("${s}x", index == selectedIndex)
            deviceList.add(speedItem)
        }
        Logger2.info(TAG, "TimeAlbumSpeedSelectDialog#initData- deviceList: ${deviceList.joinToString { "[${it.text}]" }}")
    }

    private fun initView() {
        viewBinding.rvSpeedList.linear().divider {
            orientation = DividerOrientation.HORIZONTAL
            startVisible = false
            endVisible = false
            // A 1 dp line between rows, with no line before the first row or after the last.
            setDivider(1, true)
            setColor(Color.parseColor("#FFF5F5F5"))
        }.setup {
            addType<SpeedItem>(R.layout.item_time_album_dialog_item_text)

            onClick(R.id.tv_item_name) {
                // The adapter position equals the speedList index because models is deviceList in
                // the same order; the dialog then closes.
                onSpeedSelect(bindingAdapterPosition)
                cancel()
            }
        }.run {
            models = deviceList
        }

        viewBinding.tvCancel.onClick {
            cancel()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
        initView()
    }
}
