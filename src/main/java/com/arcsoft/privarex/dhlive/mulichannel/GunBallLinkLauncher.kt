package com.arcsoft.privarex.dhlive.mulichannel

import com.arcsoft.closeli.dhlive.mulichannel.MultiChannelLiveFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

internal class GunBallLinkLauncher(
    private val fragment: MultiChannelLiveFragment,
    private val x: Int,
    private val y: Int
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        // The update runs in the context from Dispatchers.IO, and this call suspends until it finishes.
        withContext(Dispatchers.IO) {
            GunBallLinkUpdater(fragment, x, y).invoke(this)
        }
    }
}
