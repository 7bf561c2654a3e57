/*
 * Shows feeding records in a RecyclerView, one row per FeedingRecordItem, and reports row taps
 * through an optional callback. The caller sets one device id with setDeviceSrcId and replaces the
 * whole list with submitList. onBindViewHolder passes the item and that shared id into
 * ViewHolder.bind, which fills the texts and picks the icon and image from the item's event type
 * code.
 */
package com.arcsoft.privarex.dhlive.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.arcsoft.privarex.R
import com.arcsoft.privarex.databinding.ItemFeedingScheduleBinding
import com.arcsoft.closeli.dhlive.adapter.FeedingRecordItem

/**
 * 喂食记录适配器
 */
class FeedingScheduleAdapter(private val onItemClickListener: ((String?) -> Unit)? = null) :
    RecyclerView.Adapter<FeedingScheduleAdapter.ViewHolder>() {
    /**
     * This is one id for the whole adapter, so every row's tap passes this same value to the
     * callback, whatever its item.
     */
    private var deviceSrcId: String? = null

    private var items: List<FeedingRecordItem> = emptyList()

    /**
     * Stores the id without refreshing the list, so rows that are already bound keep the value
     * they captured until they are bound again.
     */
    fun setDeviceSrcId(deviceSrcId: String?) {
        this.deviceSrcId = deviceSrcId
    }

    /**
     * 提交新列表并刷新
     */
    fun submitList(newItems: List<FeedingRecordItem>) {
        items = newItems
        // Refreshes everything with no diffing: each visible row is rebound after the list
        // reference is swapped.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding =
            ItemFeedingScheduleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position], deviceSrcId, onItemClickListener)
    }

    override fun getItemCount(): Int = items.size

    companion object {
        const val EVENT_TYPE_FEEDING_DISPENSED = 491
        const val EVENT_TYPE_FOOD_SHORTAGE = 492
        const val EVENT_TYPE_FOOD_STUCK = 493
        const val EVENT_TYPE_FOOD_BLOCKED = 494
    }

    class ViewHolder(private val binding: ItemFeedingScheduleBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(
            item: FeedingRecordItem,
            deviceSrcId: String?,
            onItemClick: ((String?) -> Unit)?
        ) {
            binding.tvTime.text = item.timeText
            binding.tvStatus.text = item.statusText
            // This is the item's own image, and the first two branches below overwrite it.
            binding.ivPetImage.setImageResource(item.petImageRes)

            // 根据事件类型设置状态图标
            when (item.eventType) {
                // Every branch sets the icon's visibility because holders are reused and would
                // otherwise keep the previous item's state. For example, 492 shows the fail icon
                // and the no-feed image, and any unlisted code hides the icon.
                EVENT_TYPE_FEEDING_DISPENSED -> {
                    // 投食成功 - 显示成功图标
                    binding.ivStatusIcon.setImageResource(R.mipmap.petfeeder_icon_success)
                    binding.ivStatusIcon.visibility = View.VISIBLE
                    // 使用 hava_food 图片
                    binding.ivPetImage.setImageResource(R.mipmap.pet_feeding_image_hava_food)
                }
                EVENT_TYPE_FOOD_SHORTAGE,
                EVENT_TYPE_FOOD_STUCK,
                EVENT_TYPE_FOOD_BLOCKED -> {
                    // 异常事件 - 显示失败图标
                    binding.ivStatusIcon.setImageResource(R.mipmap.petfeeder_icon_fail)
                    binding.ivStatusIcon.visibility = View.VISIBLE
                    // 使用 no_feed 图片
                    binding.ivPetImage.setImageResource(R.mipmap.petfeeder_icon_no_feed)
                }
                else -> {
                    // 其他状态 - 隐藏图标
                    binding.ivStatusIcon.visibility = ViewGroup.GONE
                }
            }

            // The listener is set again on every bind. A null callback makes taps do nothing.
            binding.root.setOnClickListener {
                onItemClick?.invoke(deviceSrcId)
            }
        }
    }
}
