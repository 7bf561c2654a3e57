package com.arcsoft.privarex.dhlive.mulichannel

import bi.c1_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

internal class GunBallLinkLauncher(
    private val fragment: MultiChannelLiveFragment,
    private val x: Int,
    private val y: Int
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        // The update runs in the context from c1_2.b(), and this call suspends until it finishes.
        withContext(c1_2.b()) {
            GunBallLinkUpdater(fragment, x, y).invoke(this)
        }
    }
}
