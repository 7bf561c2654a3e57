package com.arcsoft.privarex.dhmain2.feedback.usecase

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.arcsoft.closeli.IPCamApplication
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Re-encodes a picture the user picked (a content or file uri) into a smaller file: decoded,
 * written in the given format and quality into the given folder.
 */
class ImageCompressor private constructor() {
    private var uri: Uri? = null
    private var quality = 80
    private var format = Bitmap.CompressFormat.JPEG
    private var directory: String? = null

    fun load(uri: Uri) = apply { this.uri = uri }

    fun setQuality(quality: Int) = apply { this.quality = quality }

    fun setCompressFormat(format: Bitmap.CompressFormat) = apply { this.format = format }

    fun setDestinationDirectoryPath(path: String) = apply { this.directory = path }

    /** The compressed file; IOException when the picture can't be read. */
    fun compressToFile(): File {
        val source = uri ?: throw IOException("no picture")
        val bitmap = IPCamApplication.getContext().contentResolver.openInputStream(source)?.use {
            BitmapFactory.decodeStream(it)
        } ?: throw IOException("not a picture: $source")
        val suffix = if (format == Bitmap.CompressFormat.PNG) "png" else "jpg"
        val target = File(directory ?: IPCamApplication.getContext().cacheDir.absolutePath,
            "image_${System.currentTimeMillis()}.$suffix")
        FileOutputStream(target).use { bitmap.compress(format, quality, it) }
        bitmap.recycle()
        return target
    }

    companion object {
        fun create() = ImageCompressor()
    }
}
