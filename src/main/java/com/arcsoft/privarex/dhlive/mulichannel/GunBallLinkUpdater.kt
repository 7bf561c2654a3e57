/*
 * Sends x and y, joined as "x:y", to the fragment's view model along with the fragment's current
 * camera. Nothing is sent if the camera info or the view model is null.
 */
package com.arcsoft.privarex.dhlive.mulichannel

import com.arcsoft.closeli.dhlive.mulichannel.MultiChannelLiveFragment
import kotlinx.coroutines.CoroutineScope

internal class GunBallLinkUpdater(
    private val fragment: MultiChannelLiveFragment,
    private val x: Int,
    private val y: Int
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        fragment.mCameraInfo?.let { cameraInfo ->
            fragment.viewModel?.let { viewModel ->
                val linkageStr = "$x:$y"
                // With x = 3 and y = 7, this sends "3:7".
                viewModel.setGunBallLink(linkageStr, cameraInfo)
            }
        }
    }
}
