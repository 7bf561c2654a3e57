/*
 * Checks where JSBundleFileManager looks for the Login React Native bundle and when a cloud offer
 * replaces it. downloadedLogin writes the meta.json and bundle file a finished download would
 * leave. offer puts a version and an unreachable URL in the cloud store, and answered waits for
 * the checks sent before it.
 */
package com.arcsoft.closeli.rn

import com.arcsoft.closeli.StartApp
import com.arcsoft.closeli.rn.utils.JSBundleFileManager
import com.v2.clhttpclient.api.model.EsdCheckRNResult
import com.v2.clhttpclient.store.CloudStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.v2.clhttpclient.proxy.ApiProxy
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class JSBundleFileManagerTest {
    private val app = RuntimeEnvironment.getApplication()

    /** A downloaded Login bundle of the version, as the download leaves it. */
    private fun downloadedLogin(version: String): File {
        // The bundle lives under login/Login in the bundle directory, with meta.json naming its
        // version and its file name.
        val dir = File(JSBundleFileManager.getRNBundleDir() + "login/Login").apply { mkdirs() }
        File(dir, "meta.json").writeText("""{"version":"$version","fileName":"index.android.bundle"}""")
        return File(dir, "index.android.bundle").apply { writeText("// bundle") }
    }

    @Test
    fun aDownloadedBundleIsUsedBeforeTheOneInTheApp() {
        val bundle = downloadedLogin("1.2.0")
        assertEquals("1.2.0", JSBundleFileManager.getCurrentVersion(app, "Login", "meta.json"))
        assertEquals(bundle.absolutePath, JSBundleFileManager.getJsBundlePath(app, "Login", "meta.json"))

        bundle.delete()
        // Once the downloaded file is gone the path falls back to the copy in the app's assets,
        // even though meta.json still names 1.2.0; a module with no meta.json reports an empty
        // version.
        assertEquals("assets://login/index.android.bundle", JSBundleFileManager.getJsBundlePath(app, "Login", "meta.json"))
        assertEquals("", JSBundleFileManager.getCurrentVersion(app, "Sos", "meta.json"))
    }

    private fun offer(version: String) {
        val store = CloudStore.get()
        synchronized(store) {
            store.data().rnBundles["login"] = EsdCheckRNResult.Data().apply {
                this.version = version
                // Nothing answers on this port, so any download of this offer fails.
                url = "https://localhost:1/login.zip"
            }
            store.save()
        }
    }

    /** Waits until the cloud has answered the checks sent so far (it answers in order). */
    private fun answered() {
        val done = CountDownLatch(1)
        // The call's callback counts the latch down, and the test fails if that takes longer than
        // 5 s.
        ApiProxy.getInstance().call({ done.countDown() }) { null }
        assertTrue(done.await(5, TimeUnit.SECONDS))
    }

    @Test
    fun onlyANewerBundleOfTheCloudReplacesTheDownloadedOne() {
        val bundle = downloadedLogin("1.2.0")
        offer("1.2.0")
        JSBundleFileManager.checkAndDownlode(app)
        answered()
        assertTrue(bundle.exists())

        // 1.10.0 is newer than 1.2.0 only when the parts are compared as numbers (10 > 2);
        // compared as plain strings it would sort first.
        offer("1.10.0")
        JSBundleFileManager.checkAndDownlode(app)
        answered()
        // the newer one is fetched; its download fails here (no server), so the downloaded one stays
        val download = File(JSBundleFileManager.getRNBundleDir() + "login.download")
        StartApp.idleUntil { download.exists() }
        assertTrue(download.exists())
        assertTrue(bundle.exists())
    }
}
