package com.arcsoft.closeli

import android.os.Looper
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Test plugin (found by Robolectric through META-INF/services): before each test's app is made, the
 * blankj library's screen tracker is set up on the main thread, as the manifest's UtilsFileProvider
 * does it before the app's first worker; set up first on a worker it fails for every later test.
 */
class ProcessStartPlugin : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        if (Looper.myLooper() != null) Class.forName("com.blankj.utilcode.util.UtilsActivityLifecycleImpl")
    }
}
