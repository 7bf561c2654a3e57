package com.arcsoft.closeli.rn.utils

import android.content.Context
import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.filepathadapter.FileManager
import com.v2.clhttpclient.api.model.EsdCheckRNResult
import com.v2.clsdk.common.Logger2
import gg.AppVersions
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject

/**
 * RN业务处理类，主要包括：检测RN的Bundle，下载，解压，解析
 */
object JSBundleFileManager {
    private const val TAG = "JSBundleFileManager"
    /**
     * Each component has three values: a name, used as its folder inside the type folder and,
     * lowercased, in assets; an API type, used as the top download folder and sent to
     * checkRNBundle; and its meta file name. Note that Login maps to "login" and AIHelper to
     * "chat".
     */
    const val RnLogin_Component_Name: String = "Login"
    const val RnLogin_Meta_Json: String = "meta.json"
    const val RnLogin_Api_Type: String = "login"
    const val AiHelper_Api_Type: String = "chat"
    const val AiHelper_Component_Name: String = "AIHelper"
    const val AiHelper_Meta_Json: String = "meta.json"

    const val RnSOS_Component_Name: String = "Sos"
    const val RnSOS_Meta_Json: String = "meta.json"
    const val RnSOS_Api_Type: String = "noonlightSetting"

    const val RnFeedingRecord_Component_Name: String = "petfeeder"
    const val RnFeedingRecord_Meta_Json: String = "meta.json"
    const val RnFeedingRecord_Api_Type: String = "petfeeder"

    /**
     * 检测并启动下载RN的Bundle包
     * @param applicationContext ApplicationContext
     */
    @JvmStatic
    fun checkAndDownlode(applicationContext: Context) {
        // Each check passes the version read from the installed meta.json, which is empty when
        // none can be read. It hands the reply, cast to EsdCheckRNResult or null if it is another
        // type, to the handler for that component.
        Privarex.getInstance().checkRNBundle(
            "com.example.app",
            "android",
            AppVersions.getVersion(applicationContext),
            getCurrentVersion(applicationContext, AiHelper_Component_Name, AiHelper_Meta_Json),
            getType(AiHelper_Component_Name)
        ) { result -> onAiHelperChecked(result as? EsdCheckRNResult) }

        Privarex.getInstance().checkRNBundle(
            "com.example.app",
            "android",
            AppVersions.getVersion(applicationContext),
            getCurrentVersion(applicationContext, RnLogin_Component_Name, RnLogin_Meta_Json),
            getType(RnLogin_Component_Name)
        ) { result -> onLoginChecked(result as? EsdCheckRNResult) }

        Privarex.getInstance().checkRNBundle(
            "com.example.app",
            "android",
            AppVersions.getVersion(applicationContext),
            getCurrentVersion(applicationContext, RnSOS_Component_Name, RnSOS_Meta_Json),
            getType(RnSOS_Component_Name)
        ) { result -> onSosChecked(result as? EsdCheckRNResult) }

        Privarex.getInstance().checkRNBundle(
            "com.example.app",
            "android",
            AppVersions.getVersion(applicationContext),
            getCurrentVersion(applicationContext, RnFeedingRecord_Component_Name, RnFeedingRecord_Meta_Json),
            getType(RnFeedingRecord_Component_Name)
        ) { result -> onPetfeederChecked(result as? EsdCheckRNResult) }
    }

    /**
     * A download starts only when the reply exists, failflag is "0", data is set and its url is
     * not empty; otherwise nothing happens and the current bundle stays in place.
     */
    private fun onAiHelperChecked(result: EsdCheckRNResult?) {
        if (result != null) {
            if ((result.failflag == "0") && (result.data != null)) {
                if (result.data.url.isNotEmpty()) {
                    var downloadUrl = result.data.url.trim()
                    if (!downloadUrl.startsWith("https:"))
                        downloadUrl = downloadUrl.replace("http:", "https:")
                    startDownlodeBundle(getType(AiHelper_Component_Name), downloadUrl)
                }
            }
        }
    }

    /**
     * Same flow as onAiHelperChecked, downloading into the "login" type folder.
     */
    private fun onLoginChecked(result: EsdCheckRNResult?) {
        if (result != null) {
            if ((result.failflag == "0") && (result.data != null)) {
                if (result.data.url.isNotEmpty()) {
                    var downloadUrl = result.data.url.trim()
                    if (!downloadUrl.startsWith("https:"))
                        downloadUrl = downloadUrl.replace("http:", "https:")
                    startDownlodeBundle(getType(RnLogin_Component_Name), downloadUrl)
                }
            }
        }
    }

    /**
     * Same flow as onAiHelperChecked, downloading into the "noonlightSetting" type folder.
     */
    private fun onSosChecked(result: EsdCheckRNResult?) {
        if (result != null) {
            if ((result.failflag == "0") && (result.data != null)) {
                if (result.data.url.isNotEmpty()) {
                    var downloadUrl = result.data.url.trim()
                    if (!downloadUrl.startsWith("https:"))
                        downloadUrl = downloadUrl.replace("http:", "https:")
                    startDownlodeBundle(getType(RnSOS_Component_Name), downloadUrl)
                }
            }
        }
    }

    /**
     * Same flow as onAiHelperChecked, downloading into the "petfeeder" type folder.
     */
    private fun onPetfeederChecked(result: EsdCheckRNResult?) {
        if (result != null) {
            if ((result.failflag == "0") && (result.data != null)) {
                if (result.data.url.isNotEmpty()) {
                    var downloadUrl = result.data.url.trim()
                    if (!downloadUrl.startsWith("https:"))
                        downloadUrl = downloadUrl.replace("http:", "https:")
                    startDownlodeBundle(getType(RnFeedingRecord_Component_Name), downloadUrl)
                }
            }
        }
    }

    /**
     * 使用协程下载文件
     * @param downloadUrl String 下载链接
     * @param destDir File 目标文件夹
     */
    private suspend fun downloadFile(downloadUrl: String, destDir: File) {
        // 使用协程的IO调度器来执行下载操作
        withContext(Dispatchers.IO) {
            val client = OkHttpClient()
            val request = Request.Builder().url(downloadUrl).build()

            val response = client.newCall(request).execute()
            response.use {
                // A non-2xx reply or a missing body throws IOException before any file is written;
                // startDownlodeBundle catches it and only logs it.
                if (!response.isSuccessful) {
                    Logger2.a(TAG, "$TAG##downloadFile-- Unexpected code $response")
                    throw IOException("Unexpected code $response")
                }

                val inputStream = response.body?.byteStream() ?: throw IOException("Empty response body")

                //获取文件名
                val url = URL(downloadUrl)
                val fileName = url.path.split("/").last()

                // 定义文件保存路径
                val file = File(destDir, fileName)

                // 将下载的数据写入到文件
                inputStream.use { input ->
                    FileOutputStream(file).use { fileOutputStream ->
                        input.copyTo(fileOutputStream)
                    }
                }
                Logger2.a(TAG, "$TAG##downloadFile--File downloaded to ${file.absolutePath}")
                // 解压文件
                unzipFile(file, destDir)
            }
        }
    }

    /**
     * Maps a component name to its API type, which is also its top-level folder. Any unknown name
     * falls back to the AIHelper type "chat".
     */
    private fun getType(componentName: String): String {
        return if (componentName == AiHelper_Component_Name) {
            AiHelper_Api_Type
        } else if (componentName == RnLogin_Component_Name) {
            RnLogin_Api_Type
        } else if (componentName == RnSOS_Component_Name) {
            RnSOS_Api_Type
        } else if (componentName == RnFeedingRecord_Component_Name) {
            RnFeedingRecord_Api_Type
        } else {
            AiHelper_Api_Type
        }
    }

    /**
     * if exists，delete firstly and then build a new folder
     * @param dirPath String
     * @return File
     */
    private fun initSubDirPath(dirPath: String): File {
        // Deleting first ensures files left by an earlier, interrupted download don't mix with the
        // new archive.
        val dirFile = File(dirPath)
        if (dirFile.exists()) {
            dirFile.deleteRecursively() //如果已存在则先删除整个目录，再重建
        }
        dirFile.mkdirs()
        return dirFile
    }

    /**
     * 读取预置或下载的版本文件内容
     * @param context Context
     * @param componentName String
     * @param metaJsonName String
     * @return String
     */
    private fun readMetaContent(context: Context, componentName: String, metaJsonName: String): String {
        var content = ""

        // The path is <bundle dir><type>/<componentName>/<meta>, e.g. for Login it ends in
        // login/Login/meta.json.
        val versionFile = File(getRNBundleDir() + getType(componentName) + File.separator + componentName + File.separator + metaJsonName)
        if (versionFile.exists()) {
            try {
                content = versionFile.readText(Charsets.UTF_8).trim()
                Logger2.a(TAG, "$TAG##readMetaContent read from file, length: ${content.length}")
                return content
            } catch (e: Exception) {
                Logger2.d(TAG, "$TAG##readMetaContent failed to read from file", e)
            }
        }
        // Fallback: Read from Assets
        try {
            // Asset paths are lowercased, so Login/meta.json is read as login/meta.json. A failure
            // in both sources yields an empty string instead of an exception.
            val assetFile = context.assets.open((componentName + File.separator + metaJsonName).lowercase())
            content = assetFile.bufferedReader().use { it.readText() }.trim()
            Logger2.a(TAG, "$TAG##readMetaContent read from assets, length: ${content.length}")
            return content
        } catch (e: Exception) {
            Logger2.d(TAG, "$TAG##readMetaContent failed to read from assets", e)
        }

        // 没读取到
        return ""
    }

    /**
     * 启动下载RN的Bundle包到指定路径
     * @param subdirectory String RN的文件夹，即接口类型
     */
    private fun startDownlodeBundle(subdirectory: String, downloadUrl: String) {
        Logger2.a(TAG, "$TAG##startDownlodeBundle-- subdirectory=$subdirectory, downloadUrl=$downloadUrl")
        // 定义存储目录
        val destDir = File(getRNBundleDir() + subdirectory)
        Logger2.a(TAG, "$TAG##startDownlodeBundle-- destDir=${destDir.absolutePath}")

        // 启动协程进行下载操作
        GlobalScope.launch {
            try {
                // Work happens in <type>.download, so a failed download or unzip leaves the
                // existing <type> folder untouched.
                val tempDir = initSubDirPath(getRNBundleDir() + subdirectory + ".download")
                downloadFile(downloadUrl, tempDir)//这里再处理一次文件下载后的解压操作
                // 下载并解压成功后再替换旧目录
                destDir.deleteRecursively()
                // If the rename fails, the files are copied over with overwrite and the temp
                // folder is removed, so destDir ends up with the new content either way.
                if (!tempDir.renameTo(destDir)) {
                    tempDir.copyRecursively(destDir, true)
                    tempDir.deleteRecursively()
                }
            } catch (e: Exception) {
                Logger2.c(TAG, e.message)
            }
        }
    }

    /**
     * 解压缩文件
     * @param zipFile File 压缩文件
     * @param destDir File 存放解压后文件的文件夹
     */
    @Throws(IOException::class)
    private fun unzipFile(zipFile: File, destDir: File) {
        if (!destDir.exists()) {
            destDir.mkdirs()
        }

        ZipInputStream(FileInputStream(zipFile)).use { zipInputStream ->
            var entry: ZipEntry?
            while (zipInputStream.nextEntry.also { entry = it } != null) {
                // Each entry is resolved against destDir. One whose canonical path does not lie
                // under destDir plus a separator, such as ../x, is skipped and not written.
                val entryDestination = File(destDir, entry!!.name)
                // 跳过会解压到目标文件夹之外的条目
                if (!entryDestination.canonicalPath.startsWith(destDir.canonicalPath + File.separator)) {
                    zipInputStream.closeEntry()
                    continue
                }
                // Directory entries are only created. For file entries, missing parent folders are
                // made first, since an archive can hold files without separate directory entries.
                if (entry!!.isDirectory) {
                    entryDestination.mkdirs()
                    zipInputStream.closeEntry()
                } else {
                    // 确保解压到的文件目录存在
                    entryDestination.parentFile?.mkdirs()

                    // 写入解压后的文件
                    FileOutputStream(entryDestination).use { outputStream ->
                        val buffer = ByteArray(1024)
                        var length: Int
                        // Copies the current entry in 1 KB chunks; read returns -1 at the end of
                        // the entry, which stops the loop.
                        while (zipInputStream.read(buffer).also { length = it } > 0) {
                            outputStream.write(buffer, 0, length)
                        }
                    }
                    zipInputStream.closeEntry()
                }
            }
        }
    }

    /**
     * Reads the fileName field from meta.json, from the external file first, else from assets.
     * Unlike getCurrentVersion it catches nothing, so a missing meta file, bad JSON or a missing
     * fileName throws to the caller.
     */
    fun getBundleName(context: Context, componentName: String, metaJsonName: String): String {
        var bundleName = ""
        val separator = File.separator
        // 1. Try to read from external storage (priority)
        val versionFile = File(getRNBundleDir() + getType(componentName) + separator + componentName + separator + metaJsonName)
        val jsonString = if (versionFile.exists()) {
            versionFile.readText().trimIndent()
        } else {
            // 2. Fallback: Read from local Assets (Bundled inside APK)
            // Note: Assets paths are case-sensitive!
            val assetPath = "$componentName$separator$metaJsonName".lowercase()
            context.assets.open(assetPath).bufferedReader().use { it.readText().trimIndent() }
        }
        val jsonObject = JSONObject(jsonString)
        bundleName = jsonObject.getString("fileName")
        Logger2.a(TAG, "$TAG##getBundleName bundleName=$bundleName")
        return bundleName
    }

    /**
     * 获取当前版本
     * @param metaJsonName String version文件
     * @return String
     */
    fun getCurrentVersion(context: Context, componentName: String, metaJsonName: String): String {
        // Returns the version field, or an empty string when no meta content can be read or it
        // can't be parsed. checkAndDownlode still sends that empty value to checkRNBundle.
        var version = ""
        try {
            val jsonString = readMetaContent(context, componentName, metaJsonName)
            if (jsonString.isEmpty()) {
                Logger2.c(TAG, "$TAG##getCurrentVersion content is empty")
                return version
            }
            val jsonObject = JSONObject(jsonString)
            version = jsonObject.getString("version")
            Logger2.a(TAG, "$TAG##getCurrentVersion version=$version")
        } catch (e: JSONException) {
            Logger2.d(TAG, "$TAG##getCurrentVersion JSONException when parsing JSON", e)
        } catch (e: Exception) {
            Logger2.d(TAG, "$TAG##getCurrentVersion General exception", e)
        }
        return version
    }

    /**
     * Bundle包的文件地址，规则是：1. 外部路径优先 ；2. APK内部assets路径
     * @return String
     */
    fun getJsBundlePath(context: Context, componentName: String, metaJsonName: String): String {
        //获取bundle包的名字 index.android.bundle
        val bundleName = getBundleName(context, componentName, metaJsonName)
        val separator = File.separator
        // 先检查外部存储路径
        val dir = File(getRNBundleDir() + getType(componentName) + separator + componentName + separator + bundleName)
        // A downloaded bundle wins when the file named in meta.json exists under
        // <type>/<componentName>.
        if (dir.exists()) {
            Logger2.a(TAG, "$TAG##getJsBundlePath dir.absolutePath=" + dir.absolutePath)
            return dir.absolutePath
        }

        // 默认使用APK包里的assets
        // APK assets路径格式为 "assets://my-component"index.android.bundle
        val assetsBundlePath = ("assets://" + componentName + separator + bundleName).lowercase()
        Logger2.a(TAG, "$TAG##getJsBundlePath assetsBundlePath=$assetsBundlePath")
        return assetsBundlePath
    }

    /**
     * Every external path in this object is built by appending to this string, so downloads and
     * reads both depend on it.
     */
    fun getRNBundleDir(): String {
        return FileManager.getInstance().getRNBundleDir()
    }
}
