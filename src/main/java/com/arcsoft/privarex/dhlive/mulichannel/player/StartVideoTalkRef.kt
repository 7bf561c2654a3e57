package com.arcsoft.privarex.dhlive.mulichannel.player

import android.view.View

/**
 * Keeps the player referenced while held; forwards the given view to startVideoTalk.
 */
internal class StartVideoTalkRef(
    private val player: ScreenDevicePlayer,
) : (View) -> Unit {
    override fun invoke(p0: View) {
        player.startVideoTalk(p0)
    }

}
