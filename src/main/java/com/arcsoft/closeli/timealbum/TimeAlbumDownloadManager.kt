/*
 * Each clip maps to one file under the cache's timealbum folder, named by its key, so
 * isDownloaded, getDownloadFileUri and downloadToCache all look at the same file. downloadToCache
 * streams the clip's address into a .part file beside that file and renames it at the end. The
 * final name therefore exists only for a whole file, which is all the two checks test.
 */
package com.arcsoft.closeli.timealbum

import android.app.ActivityThread
import android.net.Uri
import com.arcsoft.privarex.utils.coroutine.globalMainScope
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.net.URL

/**
 * Saves the video of a time-album clip into the app's cache (timealbum/<key>.mp4) and tells the
 * progress: Prepare, Downloading with the percent, then Finish or Error. A clip saved before counts
 * as downloaded; a broken download leaves no file.
 */
object TimeAlbumDownloadManager {
    private const val TAG = "TimeAlbumDownloadManager"

    enum class DownloadState { Non, Prepare, Downloading, Finish, Error }

    /**
     * Slashes in the key become underscores so the key stays one file name: a key x/y-1 gives
     * x_y-1.mp4.
     */
    private fun fileOf(data: TimeAlbumData): File =
        File(File(ActivityThread.currentApplication().cacheDir, "timealbum"), data.key.replace('/', '_') + ".mp4")

    fun isDownloaded(data: TimeAlbumData): Boolean = fileOf(data).isFile

    fun getDownloadFileUri(data: TimeAlbumData): Uri? = fileOf(data).takeIf { it.isFile }?.let { Uri.fromFile(it) }

    /** Runs the download in the background; onState is called on the main thread. */
    fun downloadToCache(data: TimeAlbumData, onState: (DownloadState, Int) -> Unit) {
        val target = fileOf(data)
        // A clip saved before gets no Prepare; Finish comes at once, on the caller's thread.
        if (target.isFile) {
            onState(DownloadState.Finish, 100)
            return
        }
        onState(DownloadState.Prepare, 0)
        globalMainScope.launch {
            val ok = withContext(Dispatchers.IO) {
                val part = File(target.parentFile, target.name + ".part")
                try {
                    target.parentFile?.mkdirs()
                    val connection = URL(data.clipFileUrl).openConnection()
                    // The server's length is used when it gives one, else the clip's listed size.
                    val total = connection.contentLengthLong.takeIf { it > 0 } ?: data.clipFileSize
                    connection.getInputStream().use { input ->
                        part.outputStream().use { output ->
                            val buffer = ByteArray(64 * 1024)
                            var done = 0L
                            var lastPercent = -1
                            while (true) {
                                val n = input.read(buffer)
                                if (n < 0) break
                                output.write(buffer, 0, n)
                                done += n
                                // E.g. 3,000,000 of 4,000,000 bytes gives 75. The percent stops at
                                // 99 so that 100 comes only with Finish, and it stays 0 when no
                                // total is known.
                                val percent = if (total > 0) (done * 100 / total).toInt().coerceAtMost(99) else 0
                                // Only a changed percent crosses to the main thread.
                                if (percent != lastPercent) {
                                    lastPercent = percent
                                    withContext(Dispatchers.Main) { onState(DownloadState.Downloading, percent) }
                                }
                            }
                        }
                    }
                    // The rename's result is the outcome of the whole download.
                    part.renameTo(target)
                } catch (e: Exception) {
                    Logger2.logError(TAG, "TimeAlbumDownloadManager#downloadToCache- ${data.key}", e)
                    part.delete()
                    false
                }
            }
            onState(if (ok) DownloadState.Finish else DownloadState.Error, if (ok) 100 else 0)
        }
    }
}
