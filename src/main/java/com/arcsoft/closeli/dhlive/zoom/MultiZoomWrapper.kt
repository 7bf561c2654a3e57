package com.arcsoft.closeli.dhlive.zoom

import com.arcsoft.closeli.utils.ex.getMultiZoom
import com.arcsoft.closeli.utils.ex.getMultiZoomMax
import com.privarex.devicecomponents.CameraInfo
import java.util.Locale
import kotlin.math.roundToInt

/**
 * The hybrid zoom of one stream channel as its ladder bar shows it: the progress runs from 0 to
 * the bar's maximum and stands for a zoom from 1 to the channel's largest multiple, in steps of
 * [getScaleValue] (one ladder step each).
 */
class MultiZoomWrapper private constructor(
    private val maxScale: Int,
    private val progressMax: Int,
    scale: Float,
) {
    private var progress = toProgress(scale)

    /** The largest zoom multiple of the channel. */
    fun getMaxScale(): Int = maxScale

    /** The zoom one ladder step adds: one whole multiple. */
    fun getScaleValue(): Float = SCALE_STEP

    fun getProgress(): Int = progress

    fun setProgress(progress: Int) {
        this.progress = progress.coerceIn(0, progressMax)
    }

    /** The zoom the progress stands for, to one decimal. */
    fun getCurrentScale(): Float =
        ((1f + (maxScale - 1f) * progress / progressMax) * 10).roundToInt() / 10f

    fun getShowScaleString(): String = String.format(Locale.US, "%.1fX", getCurrentScale())

    private fun toProgress(scale: Float): Int =
        ((scale.coerceIn(1f, maxScale.toFloat()) - 1f) / (maxScale - 1f) * progressMax).roundToInt()

    companion object {
        private const val SCALE_STEP = 1f

        /**
         * The zoom of a channel that zooms by more than one multiple, at the zoom last kept for
         * it; null for a channel without hybrid zoom.
         */
        @JvmStatic
        fun create(cameraInfo: CameraInfo, streamChannel: String, progressMax: Int): MultiZoomWrapper? {
            val max = cameraInfo.getMultiZoomMax(streamChannel)
            if (max <= 1 || progressMax <= 0) return null
            return MultiZoomWrapper(max, progressMax, cameraInfo.getMultiZoom(streamChannel))
        }
    }
}
