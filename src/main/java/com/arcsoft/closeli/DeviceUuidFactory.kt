package com.arcsoft.closeli

import android.content.Context
import android.provider.Settings
import java.util.UUID

/**
 * The id of this install for the ads requests: made once from the Android id (or at random when
 * there is none) and kept in the "device_id" preferences, so it stays the same across starts.
 */
class DeviceUuidFactory(context: Context) {
    private val uuid: UUID

    init {
        val preferences = context.getSharedPreferences("device_id", Context.MODE_PRIVATE)
        val saved = preferences.getString("device_id", null)
        uuid = if (saved != null) {
            UUID.fromString(saved)
        } else {
            val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            (if (androidId.isNullOrEmpty()) UUID.randomUUID() else UUID.nameUUIDFromBytes(androidId.toByteArray()))
                .also { preferences.edit().putString("device_id", it.toString()).apply() }
        }
    }

    fun getDeviceUuid(): UUID = uuid
}
