/*
 * Checks that the React Native sign-in turns on once a Login meta.json is on disk, and that
 * RnLoginActivity.openPage starts the page with its page name, its source and the extra props the
 * lambda builds.
 */
package com.arcsoft.closeli.rn

import android.os.Bundle
import com.arcsoft.closeli.StartApp
import com.arcsoft.closeli.rn.pages.RnLoginActivity
import com.arcsoft.closeli.rn.utils.JSBundleFileManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RnLoginTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Leaves the page, so that the bridge's later calls don't find it as the page showing. */
    @After
    fun close() = StartApp.closeAll()

    @Test
    fun theReactNativeSignInIsUsedOnceALoginBundleIsThereAndOpensOnItsPageWithItsProps() {
        assertFalse(RnBizManager.useRnLoginMode())
        val dir = File(JSBundleFileManager.getRNBundleDir() + "login/Login").apply { mkdirs() }
        // Only meta.json is written, with no bundle file, and that alone is enough for
        // useRnLoginMode to turn true.
        File(dir, "meta.json").writeText("""{"version":"1.0.0","fileName":"index.android.bundle"}""")
        assertTrue(RnBizManager.useRnLoginMode())

        RnLoginActivity.openPage(app, "forgetPassword", "app_changePassword") {
            Bundle().apply { putString("idp", "email") }
        }
        val intent = shadowOf(app).nextStartedActivity
        val page = StartApp.launch(intent) as RnLoginActivity
        // The static activity reference is expected to point at this very page once it is
        // launched.
        assertSame(page, RnLoginActivity.activity?.get())
        val props = page.initialProps!!
        assertEquals("forgetPassword", props.getString("page"))
        assertEquals("app_changePassword", props.getString("from"))
        assertEquals("email", props.getString("idp"))
    }
}
