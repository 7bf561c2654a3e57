/*
 * Gathers camera diagnostic data (per-bucket storage results or a message list), serializes each
 * item to JSON, packs the files into an AES-256 encrypted zip, uploads it and files a feedback
 * entry that points at it. Both public entry points build a name-to-JSON map and pass it to
 * uploadDataAndSendFeedback, which runs compression, upload and feedback in that order and returns
 * false at the first step that fails. The callback-based Privarex calls are turned into suspend
 * functions through suspendCoroutine, with small wrapper classes that resume the waiting
 * continuation. The compressTemp directory is shared between runs: each compression empties it
 * first, so the previous run's zip is removed when the next run starts.
 */
package feedback

import com.arcsoft.closeli.Privarex
import com.arcsoft.privarex.utils.coroutine.GlobalDispatchers
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.PathUtils
import com.privarex.devicecomponents.CameraInfo
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.v2.clhttpclient.api.interfaces.CLCallback
import com.v2.clhttpclient.api.model.store.CommonStringDataResult
import com.v2.clhttpclient.api.model.store.GetLiveFileUploadUrl
import com.v2.clsdk.common.Logger
import debugdata.CamMessageUtil
import debugdata.CamStorageUtil
import java.io.File
import java.util.Arrays
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.withContext
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.model.enums.AesKeyStrength
import net.lingala.zip4j.model.enums.EncryptionMethod
import com.blankj.utilcode.util.FileUtils
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import com.v2.clsdk.player.ChannelName

/**
 * 云存储 Bucket 数据上传
 */

object CloudBucketUploader {

    private val gson: Gson = GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create()

    // region ==================================== 获取数据上传 ====================================

    suspend fun getBucketDataAndUpload(
        cameraInfo: CameraInfo,
        at: Long,
        duration: Long,
        content: String,
        account: String,
        buckets: List<ChannelName>
    ): Boolean {
        // 获取数据
        val dataMap = HashMap<String, String>()
        // One map entry per bucket, keyed by bucket name plus the formatted at and the duration (ms). A
        // bucket listed twice gives the same key, so the later result overwrites the earlier one.
        // An empty list still passes an empty map on.
        buckets.forEach { type ->
            val fileName = "${type.name}-${TimeUtils.millis2String(at)}-${duration}"
            // startProcess runs synchronously inside this suspend function, and its whole result
            // is serialized into one JSON string.
            dataMap[fileName] = gson.toJson(CamStorageUtil.startProcess(cameraInfo, at, duration, type))
        }
        // 上传数据并发送反馈
        return uploadDataAndSendFeedback(cameraInfo, "云存多bucket数据上报${cameraInfo.name}", dataMap, content,account)
    }

    // endregion

    // region ==================================== 获取消息列表上传 ====================================

    suspend fun getMessageListAndUpload(
        cameraInfo: CameraInfo,
        at: Long,
        duration: Long,
        content: String,
        account: String
    ): Boolean {
        // 获取数据
        val userMessageList = CamMessageUtil.startProcess(cameraInfo, at, duration)
        // 上传数据并发送反馈
        return uploadDataAndSendFeedback(
            cameraInfo,
            "消息列表数据上报${cameraInfo.name}",
            mapOf(
                "messageList-${cameraInfo.srcId}-${TimeUtils.millis2String(at)}-${duration}" to gson.toJson(
                    userMessageList
                )
            ),
            content,
            account
        )
    }

    // endregion

    // region ==================================== 数据压缩及上传 ====================================

    private suspend fun uploadDataAndSendFeedback(
        cameraInfo: CameraInfo,
        title: String,
        dataMap: Map<String, String>,
        content: String,
        account: String
    ): Boolean {
        // 压缩输出
        val compressRes = compressAndSaveToFile(dataMap)
        // compressRes is a Result, and a failure appears here as its exception text.
        Logger.info("DebugTools", "DebugTools#sendFeedback- 压缩输出文件 $compressRes")
        val compressPath = compressRes.getOrNull()
        // A failed compression gives a null path, which ends the flow with false before any
        // network call is made.
        if (compressPath.isNullOrBlank()) {
            return false
        }
        // 上传文件
        val uploadRes = uploadLogFile(File(compressPath))
        Logger.info("DebugTools", "DebugTools#uploadLogFileAndSendFeedback- 上传文件 $uploadRes")
        val logPath = uploadRes.getOrNull()
        // A null or blank path means uploading or registering the file failed, so no feedback
        // entry is created.
        if (logPath.isNullOrBlank()) {
            return false
        }
        Logger.info("DebugTools", "DebugTools#sendFeedback- 上传日志文件 $logPath")
        // dealRes is null here, so addFeedback sends "00" in its place. logPath is the data string
        // returned by the material library registration.
        return addFeedback(null, title, "13888888888", cameraInfo.srcId, logPath, content, account)
    }

    /**
     * 将所有数据保存到文件
     */
    private suspend fun compressAndSaveToFile(dataMap: Map<String, String>): Result<String> =
        withContext(GlobalDispatchers.IO) {
            // The block returns a Result itself, so runCatching yields a nested Result. getOrElse
            // unwraps the success case, and any thrown exception becomes a failure through the
            // handler below.
            runCatching {
                Logger.info("DebugTools", "DebugTools#compressAndSaveToFile- start to compress $dataMap")
                val compressTempPath =
                    File(PathUtils.getExternalAppCachePath(), "compressTemp")
                Logger.info(
                    "DebugTools",
                    "DebugTools#invoke- compressTempPath=$compressTempPath"
                )
                // mkdir creates only the last directory level, so the parent returned by PathUtils.getExternalAppCachePath()
                // must already exist.
                if (!compressTempPath.exists() && !compressTempPath.mkdir()) {
                    Logger.info("DebugTools", "DebugTools#invoke- create DebugTools failure ")
                    return@runCatching Result.failure(Throwable("初始化压缩临时目录失败"))
                }
                // listFiles returns null when the path is not a readable directory, and then
                // nothing is cleared. delete does not remove non-empty subdirectories.
                compressTempPath.listFiles()?.forEach { file ->
                    file.delete()
                }

                val fileList = ArrayList<File>(dataMap.size)
                dataMap.forEach {
                    // Every map key becomes a file name with a .json suffix, so each key turns
                    // into one entry in the zip.
                    val fileName = "${it.key}.json"
                    val dataFile = File(compressTempPath, fileName)
                    // createNewFile just returns false when the file already exists, and writeText
                    // then overwrites its content anyway.
                    dataFile.createNewFile()
                    dataFile.writeText(it.value)
                    fileList.add(dataFile)
                }

                // The timestamp has one-second resolution, for example
                // log-2024-01-02--03:04:05.zip, so two runs within the same second produce the
                // same name.
                val fileName = "log-${TimeUtils.millis2String(
                    System.currentTimeMillis(),
                    "yyyy-MM-dd--HH:mm:ss"
                )}.zip"
                val zipFile = File(compressTempPath, fileName)
                Logger.info("DebugTools", "DebugTools#invoke- start to zip")

                // 使用压缩工具 zip4j
                val zipParameters = ZipParameters()
                // All three settings are needed together: the entries are encrypted, using AES
                // with a 256-bit key.
                zipParameters.isEncryptFiles = true
                zipParameters.encryptionMethod = EncryptionMethod.AES
                zipParameters.aesKeyStrength = AesKeyStrength.KEY_STRENGTH_256
                val password = "ZIP_PASSWORD_PLACEHOLDER" // 压缩时使用的密码
                // addFiles creates the zip if it is missing and stores each JSON file at the
                // archive root, using the parameters above.
                ZipFile(zipFile, password.toCharArray()).addFiles(fileList, zipParameters)
                Logger.info(
                    "DebugTools",
                    "DebugTools#invoke- zip finish ${zipFile.absolutePath}"
                )
                // 清除中间文件
                fileList.forEach { file -> file.delete() }

                // 输出文件路径
                return@runCatching Result.success(zipFile.absolutePath)
            }.getOrElse { ex ->
                Logger.error("DebugTools", "DebugTools#invoke- ", ex)
                // Exceptions are logged and returned as a failure, so callers never see a throw
                // from this function.
                return@withContext Result.failure(ex)
            }
        }

    // endregion

    // region ==================================== 上传文件 ====================================

    private suspend fun uploadLogFile(file: File): Result<String> =
        withContext(GlobalDispatchers.IO) {
            // 获取云存储上传地址
            // An answer without an address (no upload service) fails as no answer does.
            val uploadInfo = getLiveFileUploadUrl()?.takeIf { it.data?.url != null } ?: return@withContext Result.failure(
                Throwable("获取上传地址失败")
            )

            // 上传文件
            if (!uploadLogFileByOkHttp(uploadInfo.data.url, file)) {
                Logger.info("DebugTools", "DebugTools#invoke- upload failure")
                return@withContext Result.failure(Throwable("上传文件失败"))
            }

            // 添加到素材库
            val addToMaterialLibraryResult = addFileToMaterialLibrary(uploadInfo.data.path, file)
                ?: return@withContext Result.failure(Throwable("上报文件信息失败"))

            // The code is compared as a string with "200". On success, data is the path that later
            // goes into the feedback entry.
            if (addToMaterialLibraryResult.code.equals("200")) {
                return@withContext Result.success(addToMaterialLibraryResult.data)
            } else {
                // The server's msg becomes the failure text, which the caller logs before
                // returning false.
                return@withContext Result.failure(Throwable(addToMaterialLibraryResult.msg))
            }
        }

    /**
     * 获取云服务上传临时链接
     */
    private suspend fun getLiveFileUploadUrl() = suspendCoroutine<GetLiveFileUploadUrl?> {
        // The continuation is handed to the callback chain and resumes when the service calls
        // onResponse, so the coroutine stays suspended until then.
        Privarex.getInstance().apply {
            getLiveFileUploadInfo(
                "log", "zip", 5 * 60 * 1000L,
                UploadUrlResultCallback(UploadUrlCallback(it))
            )
        }
    }

    /**
     * Forwards one result to the continuation. A second onResult call would resume it twice, which
     * throws IllegalStateException.
     */
    private class UploadUrlCallback(private val cont: Continuation<GetLiveFileUploadUrl?>) {
        fun onResult(data: GetLiveFileUploadUrl?) {
            cont.resume(data)
        }
    }

    private class UploadUrlResultCallback(private val callback: UploadUrlCallback) :
        CLCallback {
        /**
         * The cast accepts null, and a null response makes uploadLogFile fail with 获取上传地址失败.
         */
        override fun onResponse(data: Any?) {
            callback.onResult(data as GetLiveFileUploadUrl?)
        }
    }

    /**
     * 上传文件到云存储
     */
    private suspend fun uploadLogFileByOkHttp(url: String, file: File): Boolean =
        withContext(GlobalDispatchers.IO) {
            // Any exception thrown while building or sending the request, including an I/O
            // failure, is turned into false by getOrElse below.
            kotlin.runCatching {
                val client = OkHttpClient()
                // The file is streamed as the request body with type application/octet-stream, and
                // Content-Length is set to the file size in bytes.
                val requestBody =
                    RequestBody.create("application/octet-stream".toMediaTypeOrNull(), file)
                val request = Request.Builder()
                    .url(url)
                    .put(requestBody)
                    .header("Content-Length", file.length().toString())
                    .build()
                Logger.info("DebugTools", "DebugTools#uploadLogFile- request=$request")
                val response = client.newCall(request).execute()
                Logger.info("DebugTools", "DebugTools#uploadLogFile- response=$response")
                // isSuccessful is true only for HTTP 2xx codes. Any other status counts as a
                // failed upload.
                return@runCatching response.use { it.isSuccessful }
            }.getOrElse { ex ->
                Logger.error("DebugTools", "DebugTools#uploadLogFile- error", ex)
                return@withContext false
            }
        }

    /**
     * 添加文件至素材库
     */
    private suspend fun addFileToMaterialLibrary(path: String, file: File) =
        suspendCoroutine<CommonStringDataResult?> {
            // The size is sent as a decimal string, and path is the storage path from the
            // upload-URL response, which ties this record to the uploaded object.
            Privarex.getInstance().apply {
                addFile2MaterialLibrary(
                    FileUtils.getFileName(file),
                    "feedback_00",
                    FileUtils.getFileExtension(file),
                    path,
                    "${file.length()}",
                    "",
                    "",
                    AddFileResultCallback(AddFileCallback(it))
                )
            }
        }

    /**
     * Same bridge pattern as UploadUrlCallback, resuming with the registration result.
     */
    private class AddFileCallback(private val cont: Continuation<CommonStringDataResult?>) {
        fun onResult(data: CommonStringDataResult?) {
            cont.resume(data)
        }
    }

    private class AddFileResultCallback(
        private val callback: AddFileCallback
    ) : CLCallback {
        /**
         * A null response resumes with null, which uploadLogFile turns into 上报文件信息失败.
         */
        override fun onResponse(data: Any?) {
            callback.onResult(data as CommonStringDataResult?)
        }
    }

    // endregion

    // region ==================================== 反馈 ====================================

    /**
     * feedbackUid = 固定号码，13888888888
     */
    private suspend fun addFeedback(
        dealRes: String?,
        title: String,
        feedbackUid: String,
        srcId: String?,
        logPath: String?,
        content: String,
        account: String
    ): Boolean = suspendCoroutine {
        // Null srcId and logPath are sent as empty strings, and a null or empty dealRes as "00".
        // The device field wraps the array in literal braces, so it looks like x-y-{[a, b]}.
        Privarex.getInstance().apply {
            feedbackAdd(
                feedbackUid,
                srcId ?: "",
                content,
                account,
                if (dealRes.isNullOrEmpty()) "00" else dealRes,
                title,
                logPath ?: "",
                "${DeviceUtils.getModel()}-${DeviceUtils.getManufacturer()}-{${Arrays.toString(DeviceUtils.getABIs())}}",
                "Android${DeviceUtils.getSDKVersionName()}-${DeviceUtils.getSDKVersionCode()}",
                FeedbackResultCallback(FeedbackCallback(it))
            )
        }
    }

    private class FeedbackCallback(private val cont: Continuation<Boolean>) {
        fun onResult(data: CommonStringDataResult?) {
            // Success means only code "0", unlike the "200" check used for material library
            // registration. A null response compares as false.
            cont.resume(data?.code.equals("0"))
        }
    }

    private class FeedbackResultCallback(private val callback: FeedbackCallback) :
        CLCallback {
        /**
         * Casts the untyped response and hands it to FeedbackCallback, which decides the Boolean
         * result.
         */
        override fun onResponse(data: Any?) {
            callback.onResult(data as CommonStringDataResult?)
        }
    }

    // endregion
}
