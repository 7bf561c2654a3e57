package common

import com.arcsoft.closeli.languageswitch.LanguageManager
import java.util.Locale

/** The key that the notice templates are asked for under: the language the app shows. */
object TemplateQuery {
    @JvmStatic
    fun getQueryKey(): String {
        val locale = runCatching { LanguageManager.getInstance().currentLocale }.getOrNull() ?: Locale.getDefault()
        return locale.language
    }
}
