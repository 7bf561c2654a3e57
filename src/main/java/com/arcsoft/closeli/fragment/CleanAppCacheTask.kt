package com.arcsoft.closeli.fragment

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.arcsoft.closeli.R
import com.arcsoft.closeli.database.db.CacheDataHelper
import com.arcsoft.closeli.utils.SystemUtils
import java.lang.ref.WeakReference

/**
 * Clears the app's cache for the account page off the main thread, then hides the page's progress
 * circle and shows the new cache size (while the page is still there).
 */
class CleanAppCacheTask(fragment: AccountFragment) {
    private val page = WeakReference(fragment)
    private val context = fragment.requireContext().applicationContext

    fun execute() {
        Thread({
            CacheDataHelper.clearAllCache(context)
            Handler(Looper.getMainLooper()).post {
                SystemUtils.hideProgressCircle()
                val fragment = page.get()
                if (fragment != null && fragment.isAdded) {
                    fragment.viewBinding.tvCacheSize.text = CacheDataHelper.getTotalCacheSize(context)
                    Toast.makeText(context, R.string.clean_cache_success, Toast.LENGTH_SHORT).show()
                }
            }
        }, "CleanAppCacheTask").start()
    }
}
