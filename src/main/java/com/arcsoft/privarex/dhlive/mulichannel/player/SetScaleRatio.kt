package com.arcsoft.privarex.dhlive.mulichannel.player

import com.arcsoft.privarex.dhlive.common.MultiPlayerWrapper

internal suspend fun setScaleRatio(multiPlayerWrapper: MultiPlayerWrapper, f: Float) {
    // Does nothing when the wrapper has no player controller.
    multiPlayerWrapper.playerController?.setScaleRation(f)
}
