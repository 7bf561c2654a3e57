package com.arcsoft.privarex.dhlive.mulichannel

import com.arcsoft.closeli.dhlive.mulichannel.MultiChannelPlayerController
import com.v2.clsdk.common.Logger2

/**
 * Only writes an info log and never actually suspends.
 */
internal class OnPlaySuccessLog {
    suspend operator fun invoke() {
        Logger2.i("MultiChannelPlayerController", "MultiChannelPlayerController#onPlaySuccess executeWithRealtimeStatus")
    }
}
