/*
 * Binds one cell of the feedback picture grid: the add cell gets a fixed icon and no delete mark,
 * and a picture cell has Glide load its address with the delete mark shown.
 */
package com.arcsoft.closeli.dhmain2.feedback.viewholder

import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.arcsoft.closeli.R
import com.bumptech.glide.Glide
import com.drake.brv.BindingAdapter
import com.drake.brv.item.ItemBind

/** A picture attached to the feedback, or (isAddView) the "+" entry that picks one. */
class FeedbackImage(val isAddView: Boolean, val uri: Uri? = null) : ItemBind {
    override fun onBind(holder: BindingAdapter.BindingViewHolder) {
        val image = holder.findView<ImageView>(R.id.iv_feedback_image)
        // Visibility is set both ways on each bind because a cell view that last showed the add
        // entry may be bound to a picture next, and the reverse.
        holder.findView<View>(R.id.iv_delete).visibility = if (isAddView) View.GONE else View.VISIBLE
        if (isAddView) {
            image.setImageResource(R.drawable.home_feedback_add_image)
        } else {
            Glide.with(image).load(uri).into(image)
        }
    }
}
