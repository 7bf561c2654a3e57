/*
 * Binds a pet-feeder list item. It shows a count of 0 first, then observes the camera's feed-count
 * LiveData with the holder as lifecycle owner. Each value rewrites the count and the serving
 * label. Both serving labels always get the same text, and the locale decides which of the two is
 * visible.
 */
package com.arcsoft.privarex.dhmain.viewholder

import com.drake.brv.BindingAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.arcsoft.privarex.R
import com.arcsoft.privarex.databinding.ItemDeviceListPetFeederBinding
import app.devicemodel.CameraCapabilityUtils
import com.arcsoft.closeli.dhmain.viewholder.DeviceCommonViewBinder

private const val TAG = "DevicePetFeederViewBinder"

@SuppressLint("NonConstantResourceId")
fun devicePetFeederViewBinder(): BindingAdapter.BindingViewHolder.(DeviceCommonViewBinder) -> Unit =
    {
        val context = itemView.context
        val binding = if (viewBinding != null) viewBinding as ItemDeviceListPetFeederBinding
        else (ItemDeviceListPetFeederBinding::class.java.getMethod("bind", View::class.java)
            .invoke(null, itemView) as ItemDeviceListPetFeederBinding).apply { viewBinding = this }
        val camera = (item as DeviceItem).cameraInfo
        refreshFeedServing(context, 0, binding)
        CameraCapabilityUtils.getFeedCountLiveData(camera)
            .observe(this) {
                refreshFeedServing(context, it, binding)
            }
        if (context.isZh()) {
            binding.tvFeedServingsCn.visibility = View.VISIBLE
            binding.tvFeedServingsOther.visibility = View.GONE
        } else {
            binding.tvFeedServingsCn.visibility = View.GONE
            binding.tvFeedServingsOther.visibility = View.VISIBLE
        }
    }

private fun getFeedServing(context: Context, count: Int): String {
    // The plural is used only above one: 0 and 1 give the singular label, and 2 gives the plural.
    return if (count > 1) {
        "(${context.resources.getString(R.string.feed_servings_plural)})"
    } else {
        "(${context.resources.getString(R.string.feed_servings)})"
    }
}

private fun refreshFeedServing(context: Context, count: Int, binding: ItemDeviceListPetFeederBinding) {
    binding.tvFeedCountContainer.text = count.toString()
    val feedServing = getFeedServing(context, count)
    binding.tvFeedServingsCn.text = feedServing
    binding.tvFeedServingsOther.text = feedServing
}

private fun Context.isZh(): Boolean {
    // Reads the configuration's single locale; any language code starting with "zh" counts as
    // Chinese.
    val locale = resources.configuration.locale
    val language = locale.language
    return language.startsWith("zh")
}
