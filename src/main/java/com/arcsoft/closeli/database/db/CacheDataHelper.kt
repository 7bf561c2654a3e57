package com.arcsoft.closeli.database.db

import android.content.Context
import android.text.format.Formatter
import java.io.File

/** The app's cache (the internal and external cache folders): its size, and clearing it. */
object CacheDataHelper {
    /** The size of both cache folders, formatted for the user ("1.2 MB"). */
    @JvmStatic
    fun getTotalCacheSize(context: Context?): String {
        val ctx = context ?: return ""
        return Formatter.formatFileSize(ctx, cacheDirs(ctx).sumOf { sizeOf(it) })
    }

    /** Deletes what the cache folders hold; the folders themselves stay. */
    @JvmStatic
    fun clearAllCache(context: Context) {
        cacheDirs(context).forEach { dir -> dir.listFiles()?.forEach { it.deleteRecursively() } }
    }

    private fun cacheDirs(context: Context): List<File> = listOfNotNull(context.cacheDir, context.externalCacheDir)

    private fun sizeOf(file: File): Long =
        if (file.isDirectory) file.listFiles()?.sumOf { sizeOf(it) } ?: 0L else file.length()
}
