package com.arcsoft.closeli.dhlive.presenter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.arcsoft.closeli.R
import com.arcsoft.closeli.utils.SystemUtils
import com.privarex.devicecomponents.CameraInfo

/**
 * The small preview that pops up by the player after a snapshot or a recording: the picture (or
 * the recording's first frame) with a word saying where it went. A tap on it calls [onClick] (the
 * caller opens the album, or puts its controls back) and closes it; it closes by itself after a
 * few seconds. [multiChannel] previews show one picture per channel side by side.
 */
class LivePopCapturePresenter(
    private val context: Context,
    private val cameraInfo: CameraInfo?,
    private val multiChannel: Boolean,
    private val onClick: () -> Unit
) {
    /** Where the preview stands relative to its anchor. */
    enum class PopLocation { Non, Top, Bottom }

    private var popup: PopupWindow? = null
    private val handler = Handler(Looper.getMainLooper())
    private val autoDismiss = Runnable { dismiss() }

    fun showAsTopCapture(anchor: View, path: String?, location: PopLocation = PopLocation.Top) =
        showAsTopCapture(anchor, listOfNotNull(path), location)

    fun showAsTopCapture(anchor: View, paths: List<String?>, location: PopLocation = PopLocation.Top) =
        show(anchor, paths.mapNotNull { it?.let(BitmapFactory::decodeFile) }, R.string.tip_snap_pic, location)

    fun showAsTopRecord(anchor: View, file: Bitmap?, location: PopLocation = PopLocation.Top) =
        show(anchor, listOfNotNull(file), R.string.tip_snap_video, location)

    /** The first frames of a multi-channel recording, one per channel (the players hand Bitmaps; a channel without one null). */
    fun showAsTopRecord(anchor: View, frames: List<*>, location: PopLocation = PopLocation.Top) =
        show(anchor, frames.filterIsInstance<Bitmap>(), R.string.tip_snap_video, location)

    fun dismiss() {
        handler.removeCallbacks(autoDismiss)
        popup?.takeIf { it.isShowing }?.dismiss()
        popup = null
    }

    private fun show(anchor: View, pictures: List<Bitmap>, tipRes: Int, location: PopLocation) {
        dismiss()
        if (anchor.windowToken == null) return
        val width = SystemUtils.dp2px(context, if (multiChannel) 64f else 96f)
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            val pad = SystemUtils.dp2px(context, 4f)
            setPadding(pad, pad, pad, pad)
            background = GradientDrawable().apply {
                setColor(0xCC000000.toInt())
                cornerRadius = pad.toFloat()
            }
            val row = LinearLayout(context)
            pictures.forEach { bitmap ->
                row.addView(ImageView(context).apply {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    setImageBitmap(bitmap)
                }, LinearLayout.LayoutParams(width, width * 9 / 16))
            }
            addView(row)
            addView(TextView(context).apply {
                setText(tipRes)
                setTextColor(0xFFFFFFFF.toInt())
                textSize = 11f
                maxWidth = width * pictures.size.coerceAtLeast(1)
            })
            contentDescription = cameraInfo?.name
            setOnClickListener {
                dismiss()
                onClick()
            }
        }
        val window = PopupWindow(content, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, false)
        window.isOutsideTouchable = false
        when (location) {
            PopLocation.Non -> window.showAsDropDown(anchor, 0, 0, Gravity.END)
            PopLocation.Top -> window.showAsDropDown(anchor, 0, -anchor.height, Gravity.END)
            PopLocation.Bottom -> window.showAsDropDown(anchor, 0, 0, Gravity.START)
        }
        popup = window
        handler.postDelayed(autoDismiss, AUTO_DISMISS_MS)
    }

    companion object {
        private const val AUTO_DISMISS_MS = 5000L
    }
}
