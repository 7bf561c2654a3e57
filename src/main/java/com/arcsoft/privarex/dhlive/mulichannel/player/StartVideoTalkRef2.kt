package com.arcsoft.privarex.dhlive.mulichannel.player

import android.view.View

/**
 * Behaves exactly like StartVideoTalkRef, forwarding the view to startVideoTalk.
 */
internal class StartVideoTalkRef2(
    private val player: ScreenDevicePlayer,
) : (View) -> Unit {
    override fun invoke(p0: View) {
        player.startVideoTalk(p0)
    }

}
