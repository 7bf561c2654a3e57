package com.arcsoft.privarex.dhlive.mulichannel.player

import com.arcsoft.privarex.dhlive.PicFocusWrapper
import com.arcsoft.privarex.dhlive.common.MultiPlayerWrapper

internal suspend fun enablePicFocus(
    multiPlayerWrapper: MultiPlayerWrapper,
    picFocusWrapper: PicFocusWrapper
) {
    // Passes the focus wrapper unchanged to this player wrapper.
    multiPlayerWrapper.enablePicFocus(picFocusWrapper)
}
