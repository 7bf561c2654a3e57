package com.arcsoft.privarex.dhlive.zoom

/**
 * The zoom setting of a camera with two (or more) lenses, as BinocularZoomSettingUseCase reads it
 * from the device: the magnifications where the next lens takes over ([changePointList], rising),
 * the largest magnification the bar shows ([showMaxMaxValue]) and the largest scale the player
 * applies on one lens' picture ([realMaxMaxValue]). [searchSpeed] is the time in ms the animation
 * spends on one step of magnification on the wide lens; on the next lens one step of the player's
 * scale covers a change point's worth of magnification, so it takes that many times as long.
 */
data class BinocularZoomData(
    val changePointList: List<Float>,
    val showMaxMaxValue: Float,
    val realMaxMaxValue: Int,
    val searchSpeed: Int,
    val autoStillTime: Int,
    val manualStillTime: Int,
    val refreshInterval: Long
) {
    val lowMagnificationAnimationTimeEachMagnification: Float
        get() = searchSpeed.toFloat()

    val highMagnificationAnimationTimeEachMagnification: Float
        get() = searchSpeed * (changePointList.firstOrNull() ?: 1f)

    /** The whole way from 1x to the first change point. */
    val animTimeInLowMagnification: Long
        get() = ((changePointList.firstOrNull() ?: 1f) - 1f).times(searchSpeed).toLong()

    /** The whole way from the first change point to the shown maximum. */
    val animTimeInHighMagnification: Long
        get() = (showMaxMaxValue - (changePointList.firstOrNull() ?: 1f)).times(searchSpeed).toLong()

    val intervalBeforeAnimEnd: Long
        get() = refreshInterval

    /** Change points above 1x and rising, up to the shown maximum; positive scale and times. */
    fun checkCorrect(): Boolean =
        changePointList.isNotEmpty() &&
                changePointList.first() > 1f &&
                changePointList.zipWithNext().all { (a, b) -> a < b } &&
                changePointList.last() <= showMaxMaxValue &&
                realMaxMaxValue >= 1 &&
                searchSpeed > 0 && autoStillTime >= 0 && manualStillTime >= 0 && refreshInterval > 0
}
