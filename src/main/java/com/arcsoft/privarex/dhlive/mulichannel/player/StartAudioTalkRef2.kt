package com.arcsoft.privarex.dhlive.mulichannel.player

import android.view.View

/**
 * Behaves exactly like StartAudioTalkRef, forwarding the view to startAudioTalk.
 */
internal class StartAudioTalkRef2(
    private val player: ScreenDevicePlayer,
) : (View) -> Unit {
    override fun invoke(p0: View) {
        player.startAudioTalk(p0)
    }

}
