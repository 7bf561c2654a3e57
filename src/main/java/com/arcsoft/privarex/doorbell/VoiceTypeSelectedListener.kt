/*
 * Adapts a VoiceType callback into a function value that forwards each selection to
 * DoorbellCallActivity.
 */
package com.arcsoft.privarex.doorbell

import com.arcsoft.privarex.doorbell.voicechanger.VoiceType

internal class VoiceTypeSelectedListener(val receiver: DoorbellCallActivity) :
    (VoiceType) -> Unit {
    override fun invoke(voiceType: VoiceType) {
        receiver.onVoiceTypeSelected(voiceType)
    }
}
