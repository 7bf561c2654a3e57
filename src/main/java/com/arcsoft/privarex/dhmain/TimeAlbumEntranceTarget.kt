package com.arcsoft.privarex.dhmain

import android.graphics.drawable.Drawable
import android.widget.ImageView
import anim.AnimatedDrawable
import com.bumptech.glide.request.target.CustomTarget
import transition.ResourceTransition

class TimeAlbumEntranceTarget(private val imageView: ImageView) :
    CustomTarget<AnimatedDrawable>() {

    /**
     * Does nothing, so the current background is left in place.
     */
    override fun onLoadCleared(placeholder: Drawable?) {

    }

    override fun onResourceReady(resource: AnimatedDrawable, transition: ResourceTransition<in AnimatedDrawable>?) {
        // Views not attached to a window are skipped, and animation start failures are ignored.
        if (imageView.isAttachedToWindow) {
            imageView.background = resource
            runCatching { resource.start() }
        }
    }
}
