/*
 * Lists the selectable voice effects, each pairing the value sent to the camera with a label, an
 * icon and a level.
 */
package com.arcsoft.privarex.doorbell.voicechanger

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.arcsoft.privarex.R

/**
 * VoiceTypeCacheUseCase stores the ordinals, so reordering these constants changes which effect a
 * saved entry restores.
 */
enum class VoiceType(val value: Float, @StringRes val typeName: Int, @DrawableRes val icon: Int, val level: Int) {
    OriginalSound(0f, R.string.voice_changer_original_sound, R.mipmap.incoming_ico_original, 0),
    ClownSound(8f, R.string.voice_changer_clown_sound, R.mipmap.incoming_ico_clown, 1),
    UncleSound(-4f, R.string.voice_changer_uncle_sound, R.mipmap.incoming_ico_uncle, 2),
    ;
}
