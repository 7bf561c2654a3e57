/*
 * Handles the web page's alarm voice requests for one camera: recording, trial playback, deleting,
 * renaming, saving and choosing the device voice. Each request replies through the ProtocolMethods
 * carried in its ProtocolData, usually with a code string such as "0" or "-1". Device-side work
 * goes through AlarmVoiceTask with the lazily built CLXDeviceSession, and audio work goes through
 * the AudioEngine singleton. Recording and playback are toggles: a call with request JSON starts
 * only when the engine is idle, while a null object or a busy engine stops it. Starting a
 * recording stores the target path in mFilePath, and the stop handler later renames the recorder's
 * output to that path, so a stop relies on an earlier successful start.
 */
package com.arcsoft.closeli.alarmvoice

import android.content.Context
import android.text.TextUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.Permissions
import com.arcsoft.closeli.filepathadapter.FileManager
import com.arcsoft.privarex.h5.utils.AlarmVoiceTask
import com.arcsoft.closeli.h5.webview.ProtocolData
import com.arcsoft.closeli.h5.webview.ProtocolMethods
import com.arcsoft.closeli.permission.RequestPermissionDialog
import com.arcsoft.closeli.serverfilestorage.usecase.AddUserFileUseCase
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.coroutine.globalIOScope
import com.blankj.utilcode.util.FileUtils
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.model.CLXDeviceSession
import com.v2.cldevicedata.protocol.IDeviceData
import com.v2.clhttpclient.api.interfaces.CLCallback
import com.v2.clhttpclient.api.model.CloudAudioRequestResult
import com.v2.clhttpclient.api.model.ComplexUploadFileResult
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.player.AudioEngine

import app.devicemodel.CameraCapabilityUtils

import java.io.File
import java.io.IOException
import java.util.HashMap
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 录放音功能协议处理
 */
class AlarmVoiceProtocol(private val context: Context, private val cameraInfo: CameraInfo) {
    companion object {
        private const val TAG = "AlarmVoiceProtocol"
    }

    // 设备数据实例
    var mDeviceData: IDeviceData? = null
        get() {
            // Created on first read and then cached in the backing field; saveRecording still
            // checks the result for null before using it.
            if (field == null) {
                field = Privarex.getInstance().createDeviceData()
            }
            return field
        }

    // 录音回调
    internal var mRecordingCallBack: RecordingCallBack? = null

    // 设备会话
    val deviceSession by lazy { CLXDeviceSession(cameraInfo) }

    // 用户文件上传用例
    val addUserFileUseCase: AddUserFileUseCase by lazy { AddUserFileUseCase() }

    // 录音格式列表
    private val recordTypeList = arrayOf(
        AudioEngine.FORMAT_1,
        AudioEngine.FORMAT_2,
        AudioEngine.FORMAT_3,
        AudioEngine.FORMAT_4
    )

    // 当前录音文件路径
    private var mFilePath: String? = null

    /**
     * 录音回调接口
     */
    internal interface RecordingCallBack {
        /**
         * 录音停止回调
         * @param filePath 录音文件路径
         */
        fun onStop(filePath: String)

        /**
         * 录音进度回调
         * @param progress 录音进度
         */
        fun onProgress(progress: Int)
    }

    /**
     * 获取去除后缀的文件名
     * @param fileName 原始文件名
     * @return 去除后缀的文件名
     */
    private fun getFileNameWithoutSuffix(fileName: String): String {
        // Cuts at the first dot, not the last, and only when that dot is not the final character:
        // "a.b.wav" becomes "a", "rec." stays "rec.", and ".x" becomes an empty string.
        var fileName = fileName
        if (fileName.isNotEmpty()) {
            val index = fileName.indexOf('.')
            if (index > -1 && index < fileName.length - 1) {
                fileName = fileName.substring(0, index)
            }
        }
        return fileName
    }

    /**
     * 判断文件是否位于缓存目录内
     * @param file 文件
     * @return 是否位于缓存目录内
     */
    private fun isInCacheDir(file: File): Boolean {
        // Without a cache directory no file counts as inside it, so every caller refuses the file.
        val cacheDir = FileManager.getInstance().cacheDir ?: return false
        return try {
            // Canonical paths resolve ".." segments and symbolic links before the comparison, so a
            // path such as cache/../other is judged by where it really points.
            val basePath = File(cacheDir).canonicalPath
            val targetPath = file.canonicalPath
            // The trailing separator keeps a sibling such as /data/cache2 from matching
            // /data/cache, and it also means the cache directory itself does not count as inside.
            targetPath.startsWith(if (basePath.endsWith(File.separator)) basePath else basePath + File.separator)
        } catch (e: IOException) {
            // A failure to resolve either path is treated as outside the cache directory.
            false
        }
    }

    /**
     * 从JSON对象中获取语音消息对象
     * @param obj JSON对象
     * @return 语音消息JSON对象
     */
    private fun getVoiceMessageJson(obj: JSONObject): JSONObject {
        return obj.optJSONObject("voice")
    }

    /**
     * 从JSON对象中获取语音文件名
     * @param obj JSON对象
     * @return 语音文件名
     */
    private fun getVoiceNameJson(obj: JSONObject): String {
        // optString gives an empty string for a missing key, so the result is never null and empty
        // means absent.
        return obj.optString("fileName")?.takeIf { it.isNotEmpty() } ?: ""
    }

    /**
     * 从JSON对象中获取语音类型
     * @param obj JSON对象
     * @return 语音类型
     */
    private fun getVoiceTypeMessageJson(obj: JSONObject): String? {
        // Unlike getVoiceNameJson, a missing or empty voiceType becomes null, and saveRecording
        // uses that null to choose the device upload branch.
        return obj.optString("voiceType")?.takeIf { it.isNotEmpty() }
    }

    /**
     * 重命名文件
     * @param filePath 原始文件路径
     * @return 重命名后的文件
     */
    private fun rename(filePath: String): File {
        // Moves the recorder's output to mFilePath, the name chosen when recording started; if
        // that was never set the !! throws, and if the rename fails the original file is returned
        // so the page still gets a real path.
        val oldFile = File(filePath)
        val newFile = File(mFilePath!!)
        return if (oldFile.renameTo(newFile)) {
            newFile
        } else oldFile
    }

    /**
     * 开始获取OS语音列表
     * @param protocolMethods 协议方法回调
     */
    private fun startGetOSVoiceList(protocolMethods: ProtocolMethods?) {
        val isSupported = CameraCapabilityUtils.isAlarmVoiceSupported(cameraInfo)

        AlarmVoiceTask.startGetOSVoiceList(deviceSession, isSupported, object : CLCallback {
            override fun onResponse(response: Any?) {
                val jsonString = response as String?
                protocolMethods?.let { callback ->
                    val voiceArray = jsonString?.let {
                        try {
                            JSONArray(it)
                        } catch (e: JSONException) {
                            Logger2.error("startGetOSVoiceList", "JSONException: " + e.message)
                            null
                        }
                    } ?: JSONArray()
                    val map = HashMap<String, Any>()
                    map["voiceList"] = voiceArray
                    try {
                        callback.getOSVoiceList(map)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * 开始或停止播放音频
     * @param protocolMethods 协议方法回调
     * @param obj JSON对象
     */
    private fun startOrStopPlayAudio(protocolMethods: ProtocolMethods?, obj: JSONObject?) {
        // Playback starts only when the engine is idle and request JSON is given; every other call
        // stops current playback, which is how callers that pass null end it.
        if (!AudioEngine.getInstance().isPlaying && obj != null) {

            val voiceJson = getVoiceMessageJson(obj)
            var filePath = voiceJson.optString("filePath")
            val fileId = voiceJson.optString("fileId")

            var playDirectory: String? = null
            var format: String? = null

            // With no local path but a server fileId, the source becomes the URL built from the
            // camera srcId and that fileId, and the cache directory is handed over as the play
            // directory.
            if (TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(fileId)) {
                filePath = Privarex.getInstance().createDeviceData()
                    .getVideoUrl(cameraInfo.srcId, fileId.toString())

                playDirectory = FileManager.getInstance().cacheDir
                val formatString = voiceJson.optString("format", "")
                    .lowercase(Locale.getDefault())
                // Defaults to the first supported format; a case-insensitive match on the
                // request's format replaces it, so an unknown format such as "xyz" still plays as
                // the first entry.
                format = recordTypeList.firstOrNull()
                for (type in recordTypeList) {
                    if (type.equals(formatString, ignoreCase = true)) {
                        format = type
                    }
                }
            }

            // When there is neither a local path nor a fileId, there is nothing to play and the
            // request is dropped without a reply.
            if (TextUtils.isEmpty(filePath)) {
                return
            }

            val extension = voiceJson.optString("ext")
            // For a local file the format comes from the ext field instead; an ext that matches no
            // entry leaves format null but still sets the cache directory.
            if (TextUtils.isEmpty(fileId) && (format == null || format.isEmpty())) {
                if (extension.isNotEmpty()) {
                    for (type in recordTypeList) {
                        if (type.equals(extension, ignoreCase = true)) {
                            format = type
                        }
                    }
                    playDirectory = FileManager.getInstance().cacheDir
                }
            }

            AudioEngine.getInstance().prepare(filePath, playDirectory, format, PlayCallback(protocolMethods))
            AudioEngine.getInstance().startPlay()
        } else {
            AudioEngine.getInstance().stopPlay()
        }
    }

    /**
     * 开始或停止录制音频
     * @param protocolMethods 协议方法回调
     * @param obj JSON对象
     */
    private fun startOrStopRecordAudio(protocolMethods: ProtocolMethods, obj: JSONObject?) {
        // Same toggle shape as playback: a start needs an idle recorder and request JSON, and any
        // other call stops the current recording.
        if (!AudioEngine.getInstance().isRecording && obj != null) {
            // 请求录音权限
            RequestPermissionDialog.checkAndRequest(
                context,
                Permissions.RecordAudioPermissionForTalk.title(),
                Permissions.RecordAudioPermissionForTalk.hint(),
                *Permissions.RecordAudioPermissionForTalk.permission
            ) { success, _ ->
                var code = "-1"
                // Without a format field the request defaults to "g711a"; the lowercased string
                // also becomes the saved file's extension, even when it matches no supported
                // entry.
                val format = obj.optString("format", "g711a").lowercase(Locale.getDefault())

                // When permission is granted but no entry matches the requested name, the recorder
                // uses the first supported format.
                var recordCodingFormat = recordTypeList.firstOrNull()
                if (success) {

                    for (type in recordTypeList) {
                        if (type.equals(format, ignoreCase = true)) {
                            recordCodingFormat = type
                        }
                    }

                    // The recording goes to the cache directory, which keeps the file acceptable
                    // to the cache-directory checks in save and delete.
                    AudioEngine.getInstance().prepareRecord(FileManager.getInstance().cacheDir, recordCodingFormat, RecordCallback(this@AlarmVoiceProtocol))
                    AudioEngine.getInstance().startRecord()

                    // The final name joins the cache directory, a timestamp and the requested
                    // format, for example cache/<time>.g711a; rename moves the recording to this
                    // path when it stops.
                    mFilePath = String.format(
                        Locale.getDefault(),
                        "%s/%s.%s",
                        FileManager.getInstance().cacheDir,
                        SystemUtils.getCurrentTimeForFileName(),
                        format
                    )
                    // The page receives "0" only after permission was granted and recording
                    // started; a denied permission replies "-1".
                    code = "0"
                }

                try {
                    protocolMethods.startRecording(code)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        } else {
            // The stop handler captures the protocolMethods of this call, so the reply goes to the
            // caller that asked to stop. It reports the renamed file with its name cut at the
            // first dot, an empty fileId and its absolute path.
            mRecordingCallBack = object : RecordingCallBack {
                override fun onStop(filePath: String) {
                    val file: File = rename(filePath)
                    val json = HashMap<String, Any>()
                    json["fileName"] = getFileNameWithoutSuffix(file.name)
                    json["fileId"] = ""
                    json["filePath"] = file.absolutePath
                    try {
                        protocolMethods.endRecording(json)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

                override fun onProgress(progress: Int) {
                    // 录音进度回调
                }
            }
            AudioEngine.getInstance().stopRecord()
        }
    }

    /**
     * 更换语音
     * @param protocolData 协议数据
     */
    fun changeVoice(protocolData: ProtocolData) {
        // 构建语音数据
        val voiceData = JSONObject()
        try {
            // A missing name or id becomes an empty string; the device voice is set from these two
            // fields only.
            voiceData.put("name", protocolData.jsonObject.optString("name", ""))
            voiceData.put("id", protocolData.jsonObject.optString("id", ""))
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val isSupported = CameraCapabilityUtils.isAlarmVoiceSupported(cameraInfo)
        AlarmVoiceTask.setAlarmVoice(deviceSession, isSupported, voiceData, object : CLCallback {
            override fun onResponse(response: Any?) {
                val code = response as Int?
                try {
                    // A null response is reported as "-1"; any other code is passed through as
                    // text.
                    protocolData.protocolMethods.changeVoice(code?.toString() ?: "-1")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * 删除录音
     * @param protocolData 协议数据
     */
    fun deleteRecording(protocolData: ProtocolData) {
        // Passing null stops any current playback before the deletion.
        startOrStopPlayAudio(null, null)

        val obj = protocolData.jsonObject
        val voiceJson = getVoiceMessageJson(obj)

        val filePath = voiceJson.optString("filePath")
        val fileId = voiceJson.optString("fileId")

        // A fileId means a voice stored on the server, removed through AlarmVoiceTask; otherwise
        // only the local file path is considered.
        if (!TextUtils.isEmpty(fileId)) {
            val data = JSONObject()
            try {
                data.put("name", voiceJson.optString("fileName"))
                data.put("id", fileId)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            val isSupported = CameraCapabilityUtils.isAlarmVoiceSupported(cameraInfo)
            AlarmVoiceTask.deleteAlarmVoice(deviceSession, isSupported, data, object : CLCallback {
                override fun onResponse(response: Any?) {
                    val code = response as Int?
                    try {
                        // Only an exact 0 counts as success; null or any other code becomes "-1".
                        protocolData.protocolMethods.deleteRecording(if (code != null && code == 0) "0" else "-1")
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            })
        } else {
            var code = "-1"
            if (!TextUtils.isEmpty(filePath)) {
                val file = File(filePath)
                // All four checks must pass to reply "0": the file lies under the cache directory,
                // exists, is a regular file and is actually deleted. An empty path replies "-1"
                // without touching the disk.
                if (isInCacheDir(file) && file.exists() && file.isFile && file.delete()) {
                    code = "0"
                }
            }

            try {
                protocolData.protocolMethods.deleteRecording(code)
            } catch (e: JSONException) {
                e.message
            }
        }
    }

    /**
     * 结束录音
     * @param protocolData 协议数据
     */
    fun endRecording(protocolData: ProtocolData) {
        // Null JSON always takes the stop branch of the record toggle, so the reply comes from the
        // stop handler's onStop and not from this call.
        startOrStopRecordAudio(protocolData.protocolMethods, null)
    }

    /**
     * 结束试录
     * @param protocolData 协议数据
     */
    fun endTryRecording(protocolData: ProtocolData) {
        // Null JSON makes the play toggle stop any current playback.
        startOrStopPlayAudio(protocolData.protocolMethods, null)
    }

    /**
     * 获取OS语音列表
     * @param protocolData 协议数据
     */
    fun getOSVoiceList(protocolData: ProtocolData) {
        startGetOSVoiceList(protocolData.protocolMethods)
    }

    /**
     * 重命名录音
     * @param protocolData 协议数据
     */
    fun renameRecording(protocolData: ProtocolData) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("name", protocolData.jsonObject.optString("newFileName", ""))
            jsonObject.put("id", protocolData.jsonObject.optString("fileId", ""))
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // The id is read back from the object just built; an empty fileId replies "-1" without
        // contacting the device.
        val fileId = jsonObject.optString("id")
        if (!TextUtils.isEmpty(fileId)) {
            val isSupported = CameraCapabilityUtils.isAlarmVoiceSupported(cameraInfo)
            AlarmVoiceTask.renameAlarmVoice(deviceSession, isSupported, jsonObject, object : CLCallback {
                override fun onResponse(response: Any?) {
                    val code = response as Int?
                    try {
                        protocolData.protocolMethods.renameRecording(code.toString())
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            })
        } else {
            try {
                protocolData.protocolMethods.renameRecording("-1")
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 保存录音
     * @param protocolData 协议数据
     */
    fun saveRecording(protocolData: ProtocolData) {
        // Stops playback before uploading, in the same way as deleteRecording.
        startOrStopPlayAudio(null, null)

        val obj = protocolData.jsonObject
        val voiceJson = getVoiceMessageJson(obj)
        val filePath = voiceJson.optString("filePath")

        // Empty paths and files outside the cache directory are refused with "-1" before any
        // upload starts.
        if (TextUtils.isEmpty(filePath)) {
            protocolData.protocolMethods.saveRecording("-1")
            return
        }

        val file = File(filePath)
        if (!isInCacheDir(file)) {
            protocolData.protocolMethods.saveRecording("-1")
            return
        }

        // This voice-level fileName is the name that the device-upload branch later sends to the
        // device.
        var fileName = voiceJson.optString("fileName")
        val type = getVoiceTypeMessageJson(protocolData.jsonObject)

        // A missing voiceType selects the device-data upload; a voiceType selects the generic
        // Privarex.uploadFile with that type. Both branches end in addRecordingToDevice on
        // success.
        if (type == null || type.isEmpty()) {
            // 使用设备侧实现回传
            val deviceData = mDeviceData
            if (deviceData != null) {
                // The upload uses the file name cut at its first dot, while the later add request
                // uses fileName from the voice object.
                deviceData.voiceUpload(
                    cameraInfo.srcId,
                    getFileNameWithoutSuffix(file.name),
                    file,
                    object : CLCallback {
                        override fun onResponse(response: Any?) {
                            val result = response as CloudAudioRequestResult?
                            if (result != null && result.code == 0) {
                                // On code 0 the returned fileId becomes a playback URL, and url,
                                // name and id go to addRecordingToDevice; any other result replies
                                // "-1" at once.
                                val fid = result.data.fileId
                                val newFileUrl = Privarex.getInstance().createDeviceData()
                                    .getVideoUrl(cameraInfo.srcId, fid.toString())
                                val json = JSONObject()
                                try {
                                    json.put("url", newFileUrl)
                                    json.put("name", fileName)
                                    json.put("id", fid.toString())
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }

                                addRecordingToDevice(json, protocolData)
                            } else {
                                try {
                                    protocolData.protocolMethods.saveRecording("-1")
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                )
            } else {
                try {
                    Logger2.error(TAG, "AlarmVoiceProtocol#saveRecording- mDeviceData is null")
                    protocolData.protocolMethods.saveRecording("-1")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        } else {
            // 使用通用上传接口回传
            fileName = getVoiceNameJson(protocolData.jsonObject)
            // The top-level fileName takes priority, and the voice object's fileName is used only
            // when it is empty.
            if (TextUtils.isEmpty(fileName)) {
                fileName = voiceJson.optString("fileName")
            }

            Privarex.getInstance().uploadFile(
                fileName,
                type,
                "",
                file,
                object : CLCallback {
                    override fun onResponse(response: Any?) {
                        val result = response as ComplexUploadFileResult?
                        try {
                            if (result != null && result.code == 0) {
                                // A missing data object leaves the id empty instead of failing,
                                // and the URL is still built from that empty id.
                                val fileId = result.data?.fileId ?: ""
                                val newFileUrl = Privarex.getInstance().createDeviceData()
                                    .getVideoUrl(cameraInfo.srcId, fileId.toString())
                                val json = JSONObject()
                                try {
                                    json.put("url", newFileUrl)
                                    json.put("name", fileName)
                                    json.put("id", fileId.toString())
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }

                                addRecordingToDevice(json, protocolData)
                            } else {
                                protocolData.protocolMethods.saveRecording("-1")
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            // A JSON error while building the reply is also answered with "-1".
                            protocolData.protocolMethods.saveRecording("-1")
                        }
                    }
                }
            )
        }
    }

    /** Adds the uploaded recording to the camera's alarm voices and answers the page whether it took it. */
    private fun addRecordingToDevice(json: JSONObject, protocolData: ProtocolData) {
        val isSupported = CameraCapabilityUtils.isAlarmVoiceSupported(cameraInfo)
        AlarmVoiceTask.addAlarmVoice(deviceSession, isSupported, json, object : CLCallback {
            override fun onResponse(response: Any?) {
                val addCode = response as Int?
                try {
                    // Only an exact 0 from the add call counts as saved; a successful upload alone
                    // is not enough.
                    protocolData.protocolMethods.saveRecording(
                        if (addCode != null && addCode == 0) "0" else "-1"
                    )
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * 保存用户文件
     * @param protocolData 协议数据
     */
    fun saveUserFile(protocolData: ProtocolData) {
        startOrStopPlayAudio(null, null)

        val obj = protocolData.jsonObject
        val voiceJson = getVoiceMessageJson(obj)
        val filePath = voiceJson.optString("filePath")

        // isNullOrBlank also refuses paths made only of whitespace, which saveRecording's
        // emptiness check would pass on to the cache-directory check.
        if (filePath.isNullOrBlank()) {
            protocolData.protocolMethods.saveUserFile("-1")
            return
        }

        val file = File(filePath)
        if (!isInCacheDir(file)) {
            protocolData.protocolMethods.saveUserFile("-1")
            return
        }
        val fileName = voiceJson.optString("fileName")
        val fileType = voiceJson.optString("type")

        // Hashing the file and running the use case happen on the IO scope; only the reply
        // switches to the main dispatcher.
        globalIOScope.launch {
            val md5 = FileUtils.getFileMD5ToString(file)
            val result = addUserFileUseCase.invoke(fileType, fileName, md5, file)
            Logger2.info(TAG, "AlarmVoiceProtocol#saveUserFile- saveResult=$result")

            try {
                // A failed result reports its own code as text when it has one, and "-1"
                // otherwise.
                val code = if (result.success) "0" else (result.code?.toString() ?: "-1")
                withContext(Dispatchers.Main) {
                    protocolData.protocolMethods.saveUserFile(code)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 开始录音
     * @param protocolData 协议数据
     */
    fun startRecording(protocolData: ProtocolData) {
        // Passing the request JSON makes the record toggle start, as long as nothing is recording;
        // if a recording is already running, this call stops it instead.
        startOrStopRecordAudio(protocolData.protocolMethods, protocolData.jsonObject)
    }

    /**
     * 开始试录
     * @param protocolData 协议数据
     */
    fun tryRecording(protocolData: ProtocolData) {
        // Passing the request JSON makes the play toggle start, as long as nothing is playing; if
        // playback is already running, this call stops it instead.
        startOrStopPlayAudio(protocolData.protocolMethods, protocolData.jsonObject)
    }
}
