package com.arcsoft.closeli.dhlive

import android.content.Context
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Where the live view keeps what it saves: the folder of recordings ([getRecordDir]) and a new
 * file name for a snapshot ([getFilePath]), both in the app's own files, made on first use.
 */
object LiveUtils {

    private fun dir(context: Context, name: String): File =
        File(context.getExternalFilesDir(null) ?: context.filesDir, name).apply { mkdirs() }

    @JvmStatic
    fun getRecordDir(context: Context): String = dir(context, "Record").absolutePath

    /** A new snapshot file, named by the time it is taken. */
    @JvmStatic
    fun getFilePath(context: Context): String {
        val name = SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(Date()) + ".jpg"
        return File(dir(context, "Snapshot"), name).absolutePath
    }
}
