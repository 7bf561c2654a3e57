package com.arcsoft.privarex.rn

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A preload that can't finish (here no Hermes engine is on the class path, nor the bundle in the
 * assets) leaves the instance to the default builder: the fallback, which then needs the engine's
 * native code, which loads on no JVM.
 */
@RunWith(RobolectricTestRunner::class)
class RNPreloaderTest {
    @Test
    fun aFailedPreloadFallsBackToTheDefaultBuilder() {
        val app = RuntimeEnvironment.getApplication()
        val preloader = RNPreloader.getInstance()
        preloader.preload(app, "index.android.bundle", true)
        val failure = runCatching {
            preloader.createPreloadedReactInstanceManager(app, DefaultHardwareBackBtnHandler { })
        }.exceptionOrNull()
        assertTrue(failure?.stackTrace.orEmpty().any { it.methodName == "createDefaultReactInstanceManager" })
        preloader.release()
    }

    @Test
    fun aReleasedPreloaderIsMadeAnewForTheNextPreload() {
        RNPreloader.getInstance().release()
        aFailedPreloadFallsBackToTheDefaultBuilder()
    }
}
