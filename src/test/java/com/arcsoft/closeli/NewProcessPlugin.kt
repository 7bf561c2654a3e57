package com.arcsoft.closeli

import android.content.SharedPreferences
import com.arcsoft.closeli.permission.RequestPermissionDialog
import com.arcsoft.closeli.utils.EncryptPreference
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Test plugin (found by Robolectric through META-INF/services): before each test's app is made, the
 * statics that the sandbox keeps from the tests before it are set as a new process of a new install
 * finds them. Each test's app has new, empty files; the preference objects cached per name (and held
 * by the app's managers) still hold an earlier app's values, so they are emptied. The country list is
 * loaded anew by the app's start, and no permission request is on screen or waiting.
 */
class NewProcessPlugin : TestEnvironmentLifecyclePlugin {
    private fun field(name: String) = EncryptPreference::class.java.getDeclaredField(name).apply { isAccessible = true }

    override fun onSetupApplicationState() {
        @Suppress("UNCHECKED_CAST")
        (field("INSTANCES").get(null) as Map<String, EncryptPreference>)
            .values.forEach { preference ->
                (field("preferences").get(preference) as SharedPreferences).edit().clear().commit()
                field("editor").set(preference, null)
            }
        (AppCountryManager::class.java.getDeclaredField("_countryList").apply { isAccessible = true }.get(null) as MutableList<*>).clear()
        RequestPermissionDialog::class.java.getDeclaredField("runningDialog").apply { isAccessible = true }.set(null, null)
        (RequestPermissionDialog::class.java.getDeclaredField("requestPermissionQueue").apply { isAccessible = true }.get(null) as MutableList<*>).clear()
    }
}
