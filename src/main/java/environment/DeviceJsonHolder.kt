package environment

import android.os.Build
import org.json.JSONObject
import java.util.Locale

/** The phone's facts that the push registration sends to the cloud, as JSON text. */
object DeviceJsonHolder {
    @JvmStatic
    fun deviceJson(): String = JSONObject()
        .put("Brand", Build.BRAND)
        .put("Model", Build.MODEL)
        .put("OSVersion", Build.VERSION.RELEASE)
        .put("Language", Locale.getDefault().toLanguageTag())
        .toString()
}
