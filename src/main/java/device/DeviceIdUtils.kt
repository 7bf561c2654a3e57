package device

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import com.arcsoft.closeli.utils.EncryptPreference
import java.util.UUID

/** The id of this phone that the push subscription is made under. */
object DeviceIdUtils {
    /** ANDROID_ID when the system gives one, else an id made once and kept in the preferences. */
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getDeviceId(context: Context?): String {
        val ctx = context ?: return ""
        val androidId = Settings.Secure.getString(ctx.contentResolver, Settings.Secure.ANDROID_ID)
        if (!androidId.isNullOrEmpty()) return androidId
        val preference = EncryptPreference.getInstance(ctx, "GeneralInfo")
        preference.getString("device_uuid", null)?.let { return it }
        val id = UUID.randomUUID().toString()
        preference.putString("device_uuid", id)
        preference.commit()
        return id
    }
}
