package com.arcsoft.privarex.dhlive.zoom

/**
 * One zoom step of a binocular camera: from where the last step left the device's magnification
 * (setting) and the player's scale, to where this step takes them. [toLongFocus] is set by
 * BinocularZoomTask when it picks the animation (negative: the lens stays; else the lens to save).
 */
data class ZoomConfig(
    val changePointList: List<Float>,
    val playerSourceMagnification: Float,
    val settingTargetMagnification: Float,
    val settingSourceMagnification: Float,
    val playerTargetMagnification: Float,
    val wideMagnificationAnimTime: Long,
    val magnificationAnimTime: Long,
    val intervalBeforeAnimEnd: Long,
    val lowMagnificationAnimationTimeEachMagnification: Float,
    val highMagnificationAnimationTimeEachMagnification: Float,
    val controllerId: Int
) {
    var toLongFocus: Int = -1
}
