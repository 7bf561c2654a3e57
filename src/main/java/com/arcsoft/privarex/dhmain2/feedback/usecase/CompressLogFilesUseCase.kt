/*
 * Collects files from paths, File objects and content URIs into one AES-256 encrypted zip inside
 * the external cache's compressTemp directory, and returns the zip's absolute path as a Result.
 * Each URI is first saved into that same directory by saveImageFromUri, which by default
 * recompresses it as a JPEG at quality 70. Both helpers use the lazily obtained content resolver
 * and run on the IO dispatcher. Each call to invoke empties the directory first, so the zip from
 * the previous call is deleted when the next call starts.
 */
package com.arcsoft.privarex.dhmain2.feedback.usecase

import android.content.ContentResolver
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.MimeTypeMap
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.model.enums.AesKeyStrength
import net.lingala.zip4j.model.enums.EncryptionMethod
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.privarex.utils.coroutine.GlobalDispatchers
import com.blankj.utilcode.util.TimeUtils
import com.v2.clsdk.common.Logger2
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.withContext
import net.lingala.zip4j.ZipFile

class CompressLogFilesUseCase {

    companion object {
        private const val TAG = "CompressLogFilesUseCase"
    }

    /**
     * Fetched once, on first use, from the application context and then shared by both helpers.
     */
    private val contentResolver: ContentResolver by lazy {
        IPCamApplication.getContext().contentResolver
    }

    /**
     * Returns null when the resolver reports no type or the type has no known extension.
     */
    private fun getFileExtension(uri: Uri) : String? {
        val mimeType = contentResolver.getType(uri)
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
    }

    /**
     * Returns the saved file, or null when nothing exists at the resulting path afterwards.
     */
    private suspend fun saveImageFromUri(uri: Uri, targetDirectory: File, compress: Boolean = true): File? {
        return withContext(GlobalDispatchers.IO) {
            val file = if (compress) {
                ImageCompressor.create().load(uri)
                    .setQuality(70)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(targetDirectory.absolutePath)
                    .compressToFile()
            } else {
                // Copies the stream unchanged; when openInputStream returns null, no file is
                // written and the exists check below yields null.
                val inputStream = contentResolver.openInputStream(uri)
                val fileName = "image_${System.currentTimeMillis()}.${getFileExtension(uri)}"
                val file = File(targetDirectory, fileName)
                inputStream?.use { input ->
                    FileOutputStream(file).use { output -> input.copyTo(output) }
                }
                file
            }
            Logger2.d(TAG, "CompressLogFilesUseCase#saveImageFromUri- compress=$compress, file=$file, size=${file.length()}")
            if (file.exists()) file else null
        }
    }

    suspend operator fun invoke(uri: List<Uri> = emptyList(), path: List<String> = emptyList(),file: List<File> = emptyList()): Result<String> = withContext(GlobalDispatchers.IO) {
        try {
            val compressTempPath = File(IPCamApplication.getContext().externalCacheDir, "compressTemp")
            Logger2.d(TAG,"CompressLogFilesUseCase#invoke- compressTempPath=$compressTempPath")
            // Uses mkdir, not mkdirs, so this succeeds only when the external cache directory
            // itself already exists.
            if (!compressTempPath.exists() && !compressTempPath.mkdir()) {
                Logger2.d(TAG,"CompressLogFilesUseCase#invoke- create compressTempDir failure ")
                return@withContext Result.failure(Throwable("初始化压缩临时目录失败"))
            }

            // Only direct children are deleted; listFiles returns null when the path is not a
            // directory, and the call is then skipped.
            compressTempPath.listFiles()?.forEach { it.delete() }

            // 处理文件
            val filesToZip = mutableListOf<File>().apply {
                addAll(path.map { File(it) })
                addAll(file)
            }

            // 处理URI
            val tempImages = mutableListOf<File>().apply {
                // Each URI is handled on its own: a failure is logged and that image is left out,
                // so the zip still holds the rest. Cancellation is rethrown instead of being
                // logged.
                uri.forEachIndexed { _, imageUri ->
                    try {
                        saveImageFromUri(imageUri, compressTempPath)?.let(::add)
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        Logger2.e(TAG, "CompressLogFilesUseCase#invoke- save image failed, uri=$imageUri", e)
                    }
                }
            }
            filesToZip.addAll(tempImages)

            // 创建并加密ZIP文件
            val zipFile = File(compressTempPath, "log-${TimeUtils.millis2String(System.currentTimeMillis(),"yyyy-MM-dd--HH:mm:ss")}.zip")
            Logger2.d(TAG,"CompressLogFilesUseCase#invoke- start to zip")
            // All entries are encrypted with AES at key strength 256 under one shared password.
            ZipFile(zipFile, "ZIP_PASSWORD_PLACEHOLDER".toCharArray()).addFiles(
                filesToZip, ZipParameters().apply {
                    isEncryptFiles = true
                    encryptionMethod = EncryptionMethod.AES
                    aesKeyStrength = AesKeyStrength.KEY_STRENGTH_256
                }
            )
            Logger2.d(TAG,"CompressLogFilesUseCase#invoke- zip finish ${zipFile.absolutePath}")
            // 清理临时图片文件
            tempImages.forEach { it.delete() }
            Result.success(zipFile.absolutePath)
        } catch (throwable: Throwable) {
            Logger2.e(TAG,"CompressLogFilesUseCase#invoke- ", throwable)
            Result.failure(throwable)
        }
    }
}
