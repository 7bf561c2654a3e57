package com.arcsoft.privarex.dhlive

import java.util.Locale
import kotlin.math.roundToInt

/**
 * The picture focus (digital zoom) of a camera as the zoom bar shows it: [progress] runs from 0 to
 * [progressMax] and stands for a player scale from 1 to [realMaxScale] ([realScale]), shown to the
 * user as 1 to [showMaxScale] ([showScaleString]). It starts at the device's scale [scale].
 */
class PicFocusWrapper(
    val realMaxScale: Int,
    val showMaxScale: Int,
    val progressMax: Int,
    scale: Float
) {
    var progress: Int = toProgress(scale)
        set(value) {
            field = value.coerceIn(0, progressMax)
        }

    /** The scale the player is set to. */
    val realScale: Float
        get() = 1f + (realMaxScale - 1) * progress.toFloat() / progressMax

    /** The scale shown to the user. */
    val showScale: Float
        get() = 1f + (showMaxScale - 1) * progress.toFloat() / progressMax

    val showScaleString: String
        get() = String.format(Locale.US, "%.1fX", showScale)

    /** Takes the position of the zoom bar. */
    fun update(progress: Int) {
        this.progress = progress
    }

    private fun toProgress(scale: Float): Int =
        ((scale - 1f) / (realMaxScale - 1) * progressMax).roundToInt().coerceIn(0, progressMax)

    override fun toString(): String =
        "PicFocusWrapper(realMaxScale=$realMaxScale, showMaxScale=$showMaxScale, progress=$progress)"
}
