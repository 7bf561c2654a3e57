/*
 * Checks that UrlCachePresenter.deleteCache removes the H5 cache directory and then sends a local
 * broadcast. The test puts two files into FileManager's H5 cache directory and registers a
 * receiver before deleting. It then polls, idling the main looper each round, because it does not
 * assume the deletion and the broadcast finish inside the call.
 */
package com.arcsoft.closeli.h5

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.arcsoft.closeli.filepathadapter.FileManager
import com.arcsoft.closeli.h5.offline.UrlCachePresenter
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UrlCachePresenterTest {

    @Test
    fun deletingTheCacheRemovesTheCachedPagesAndTellsTheApp() {
        val app = RuntimeEnvironment.getApplication()
        val dir = File(FileManager.getInstance().h5CacheDir)
        File(dir, "page-1").writeText("<html/>")
        File(dir, "page-2").writeText("body{}")
        var told = false
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                told = true
            }
        }, IntentFilter(".DELETE_URL_CACHE_SUCCESS"))

        // From here the test waits for the broadcast for at most 30 000 ms; with 20 ms sleeps plus
        // idling, that is at most about 1 500 rounds.
        UrlCachePresenter.deleteCache()
        val end = System.currentTimeMillis() + 30_000
        while (!told && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(told)
        // The directory itself must be gone, not only the two files.
        assertFalse(dir.exists())
    }
}
