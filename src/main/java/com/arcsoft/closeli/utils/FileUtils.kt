package com.arcsoft.closeli.utils

import android.graphics.Bitmap
import java.io.File

/** The app's small file jobs: deleting a file, saving a picture. */
object FileUtils {
    /** Deletes the file at path; true when it is gone. */
    @JvmStatic
    fun deleteFile(path: String?): Boolean = path.isNullOrEmpty() || File(path).let { !it.exists() || it.delete() }

    /** Saves bitmap as a JPEG at path (its folder made); the file, or null without a bitmap or on failure. */
    @JvmStatic
    fun saveBitmap(bitmap: Bitmap?, path: String?): File? {
        if (bitmap == null || path.isNullOrEmpty()) return null
        val file = File(path)
        file.parentFile?.mkdirs()
        return runCatching {
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            file
        }.getOrNull()
    }
}
