package com.arcsoft.closeli.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.arcsoft.closeli.R
import com.arcsoft.closeli.petfeeder.VoiceRecorderDialog
import com.arcsoft.privarex.widget.CircleProgress

/**
 * The voice recorder's round button: a ring that shows how much of the recording time has passed
 * (getViewProgress) around an icon of the recorder's [status] (VoiceRecorderDialog.STATUS_*),
 * which the status image loader puts into the icon view.
 */
class RecordVoiceButton(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val progress = CircleProgress(context).apply { progress = 0 }
    private val icon = ImageView(context)
    private var imageLoader: (status: Int, imageView: ImageView, iconId: Int) -> Unit =
        { _, imageView, iconId -> imageView.setImageResource(iconId) }

    var status: Int = VoiceRecorderDialog.STATUS_READY_TO_RECORD
        set(value) {
            field = value
            imageLoader(value, icon, iconOf(value))
        }

    init {
        addView(progress, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(icon, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        icon.setImageResource(iconOf(status))
    }

    fun getViewProgress(): CircleProgress = progress

    fun setStatusImageLoader(loader: (status: Int, imageView: ImageView, iconId: Int) -> Unit) {
        imageLoader = loader
    }

    private fun iconOf(status: Int): Int = when (status) {
        VoiceRecorderDialog.STATUS_RECORDING -> R.drawable.record_voice_stop
        VoiceRecorderDialog.STATUS_PLAYING -> R.drawable.record_voice_playing
        VoiceRecorderDialog.STATUS_READY_TO_PLAY, VoiceRecorderDialog.STATUS_LISTEN_HISTORY_RECORD -> R.drawable.record_voice_play
        else -> R.drawable.record_voice_ready
    }
}
