package locale

import com.arcsoft.closeli.IPCamApplication
import java.util.Locale

/**
 * The app's current language as "language_COUNTRY" (for example "zh_CN", "en_US"), from the
 * configuration of the app's resources, or the default locale before the app is up.
 */
object LocaleUtils {
    @JvmStatic
    fun getLocale(): String {
        val locale = IPCamApplication.getContext()?.resources?.configuration?.locales?.get(0) ?: Locale.getDefault()
        return if (locale.country.isEmpty()) locale.language else "${locale.language}_${locale.country}"
    }
}

/**
 * The locale part of a set-up code ("en_us_" with lowerCase): the app's language and country, then
 * "_"; the check id that the cloud issued follows it directly.
 */
fun generateLocale(lowerCase: Boolean = false): String {
    val locale = LocaleUtils.getLocale() + "_"
    return if (lowerCase) locale.lowercase(Locale.ROOT) else locale
}
