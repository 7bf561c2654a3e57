/*
 * Describes one day cell in the time album list and binds itself through the BRV ItemBind hook.
 * The row shows either a today label or the month and day, shows a dot when the day has an event,
 * and reflects isSelected on the container.
 */
package com.arcsoft.closeli.timealbum

import android.view.View
import com.arcsoft.closeli.databinding.ItemTimeAlbumDayBinding
import com.v2.clsdk.common.Logger2
import com.drake.brv.BindingAdapter
import com.drake.brv.item.ItemBind

data class TimeAlbumDayItem (
    val isToday: Boolean,
    val month: String,
    val day: String,
    val dayTime: Long,
    val event: TimeAlbumData?,
    var isSelected: Boolean = false,
) : ItemBind {
    override fun onBind(vh: BindingAdapter.BindingViewHolder) {
        val binding = ItemTimeAlbumDayBinding.bind(vh.itemView)
        val item = vh.getModel<TimeAlbumDayItem>()
        Logger2.log(TAG, "TimeAlbumDayItem#onBind- ${vh.bindingAdapterPosition}: " +
                "${item.month}-${item.day}isToday=${isToday} ${item.event != null} ${item.isSelected}")
        // isSelected is a var, so the adapter can flip it and rebind the row to change the
        // highlight.
        binding.cvContainer.isSelected = item.isSelected
        if (item.isToday) {
            binding.tvToday.visibility = View.VISIBLE
            binding.llDay.visibility = View.GONE
        } else {
            binding.tvToday.visibility = View.GONE
            binding.llDay.visibility = View.VISIBLE
            binding.tvMonth.text = item.month
            binding.tvDay.text = item.day
            binding.cvDot.visibility = if (item.event != null) View.VISIBLE else View.GONE
        }
    }

    companion object {
        private const val TAG = "TimeAlbumDayItem"
    }
}
