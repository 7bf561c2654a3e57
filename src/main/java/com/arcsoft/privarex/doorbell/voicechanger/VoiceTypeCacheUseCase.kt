/*
 * Saves and restores the chosen voice effect for each camera in an encrypted preference store,
 * keyed by the camera's srcId.
 */
package com.arcsoft.privarex.doorbell.voicechanger

import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.utils.EncryptPreference
import com.privarex.devicecomponents.CameraInfo

class VoiceTypeCacheUseCase(
    val cameraInfo: CameraInfo,
) {
    companion object {
        private const val TAG = "SaveVoiceTypeUseCase"
    }

    private val preference by lazy {
        EncryptPreference.getInstance(
            IPCamApplication.getContext(),
            "GeneralInfo"
        )
    }
    private val key: String = "SavedVoiceType-${cameraInfo.srcId}"

    operator fun invoke(): VoiceType =
        preference.getInt(key, 0).let {
            // A stored index outside the enum, such as 5 or -1, throws inside runCatching and
            // falls back to OriginalSound, as the default of 0 also does.
            runCatching {
                VoiceType.values()[it]
            }.getOrNull()
        } ?: VoiceType.OriginalSound

    operator fun invoke(type: VoiceType) {
        // Stores the ordinal rather than the name, and commits the write.
        preference.putInt(key, type.ordinal).commit()
    }
}
