/*
 * Glide target that sets a loaded GIF as the ImageView's background and starts its animation.
 */
package com.arcsoft.privarex.dhmain

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class TimeAlbumEntranceTarget(private val imageView: ImageView) :
    CustomTarget<GifDrawable>() {

    /**
     * Clearing leaves the previously set background untouched.
     */
    override fun onLoadCleared(placeholder: Drawable?) {

    }

    override fun onResourceReady(resource: GifDrawable, transition: Transition<in GifDrawable>?) {
        // Detached views are skipped. Errors from start() are swallowed by runCatching.
        if (imageView.isAttachedToWindow) {
            imageView.background = resource
            runCatching { resource.start() }
        }
    }
}
