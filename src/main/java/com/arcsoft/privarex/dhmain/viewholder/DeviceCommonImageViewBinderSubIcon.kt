package com.arcsoft.privarex.dhmain.viewholder

import android.widget.ImageView
import com.bumptech.glide.Glide
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Loads the sub icon off the main thread; falls back to the default image on failure.
internal suspend fun DeviceCommonImageViewBinder.setSubIconImage(iconView: ImageView, index: Int) {
    try {
        // Glide's submit().get() blocks until the image loads, so it must run off the main thread
        // on IO.
        val drawable = withContext(Dispatchers.IO) {
            Glide.with(iconView.context)
                .asDrawable()
                .load(deviceRes.subIcons[index])
                .submit()
                .get()
        }
        // withContext resumes on the caller's dispatcher, so callers must be on the main thread to
        // touch the view.
        iconView.setImageDrawable(drawable)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        iconView.setImageResource(deviceRes.defaultImg)
    }
}
