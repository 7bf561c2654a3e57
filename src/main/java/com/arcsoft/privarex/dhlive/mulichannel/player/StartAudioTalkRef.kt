package com.arcsoft.privarex.dhlive.mulichannel.player

import android.view.View

/**
 * Keeps the player referenced while held; forwards the given view to startAudioTalk.
 */
internal class StartAudioTalkRef(
    private val player: ScreenDevicePlayer,
) : (View) -> Unit {
    override fun invoke(p0: View) {
        player.startAudioTalk(p0)
    }

}
