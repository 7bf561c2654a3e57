/*
 * Uploads a log file in three dependent steps on the IO dispatcher: it asks the Privarex service
 * for an upload URL and storage path, PUTs the file's bytes to that URL with OkHttp, then
 * registers the stored path and file size with the service. Each step runs only after the previous
 * one succeeds, and any failure ends the call with a Result.failure carrying a message.
 */
package com.arcsoft.privarex.dhmain2.feedback.usecase

import com.arcsoft.closeli.Privarex
import com.arcsoft.privarex.utils.coroutine.GlobalDispatchers
import com.v2.clhttpclient.api.interfaces.CLCallback
import com.v2.clhttpclient.api.model.store.CommonStringDataResult
import com.v2.clhttpclient.api.model.store.GetLiveFileUploadUrl
import com.v2.clsdk.common.Logger2
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.withContext
import com.blankj.utilcode.util.FileUtils
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/** 上传日志文件
 */
class UploadLogFileUseCase {
    /** 获取上传文件地址
     */
    private suspend fun getLiveFileUploadInfo():GetLiveFileUploadUrl?= suspendCoroutine {
        val storeServ=Privarex.getInstance()
        // The coroutine resumes only when onResponse fires, and a null result resumes with null,
        // which invoke turns into a failure.
        storeServ.getLiveFileUploadInfo("log","zip",5*60*1000L,object :CLCallback{
            override fun onResponse(resultObj: Any?) {
                it.resume(resultObj as GetLiveFileUploadUrl?)
            }

        })
    }

    /** 上传日志文件
     * @param uploadUrl 上传地址
     * @param file 文件
     * @return 是否上传成功
     */
    private suspend fun uploadLogFile(uploadUrl:String,file:File):Boolean= withContext(GlobalDispatchers.IO){
        try{
            val client = OkHttpClient()
            // The body is read from the file, and Content-Length below is set from the same
            // file.length().
            val body = RequestBody.create("application/octet-stream".toMediaTypeOrNull(), file)
            val request = Request.Builder()
                .url(uploadUrl)
                .put(body)
                .header("Content-Length", file.length().toString())
                .build()
            Logger2.log(TAG,"UploadLogFileUseCase#uploadLogFile- request=${request}")
            // execute() blocks until the server replies, so this runs on the IO dispatcher; any
            // exception it throws is caught below and reported as false.
            client.newCall(request).execute().use { response ->
                Logger2.log(TAG,"UploadLogFileUseCase#uploadLogFile- response=${response}")
                // isSuccessful is true only for 2xx status codes.
                return@withContext response.isSuccessful
            }
        }catch (e:Throwable){
            Logger2.error(TAG,"UploadLogFileUseCase#uploadLogFile- error",e)
            return@withContext false
        }
    }
    /** 添加日志文件信息到服务器
     */
    private suspend fun addLogFileToService(path:String, file:File):CommonStringDataResult?= suspendCoroutine {
        val storeService=Privarex.getInstance()
        // The storage path from the upload-URL reply and the file length as a decimal string
        // identify the uploaded file to the service.
        storeService.addFile2MaterialLibrary(FileUtils.getFileName(file),"feedback_00",FileUtils.getFileExtension(file),path,file.length().toString(),"","",object :CLCallback{
            override fun onResponse(resultObj: Any?) {
                it.resume(resultObj as CommonStringDataResult?)
            }

        })
    }

    suspend operator fun invoke(file: File): Result<String> = withContext(GlobalDispatchers.IO) {
        val urlInfo = getLiveFileUploadInfo()
        ?: return@withContext Result.failure(Throwable("获取上传地址失败"))
        // The URL is checked here so that the !! on the next line cannot throw.
        if(urlInfo.data?.url==null){
            return@withContext Result.failure(Throwable("上传文件失败1"))
        }
        val url=urlInfo.data!!.url!!
        val success=uploadLogFile(url,file)
        if(!success){
            Logger2.log(TAG, "UploadLogFileUseCase#invoke- ${"upload failure"}")
            return@withContext Result.failure(Throwable("上传文件失败"))
        }

        val id=addLogFileToService(urlInfo.data!!.path,file)?:return@withContext Result.failure(Throwable("上报文件信息失败"))
        // The reply code is compared as the string "200"; any other code returns the reply's msg
        // as the failure message.
        if(id.code.equals("200")){
            return@withContext  Result.success(id.data)
        }
        return@withContext Result.failure(Throwable(id.msg))
    }

    companion object{
        private const val TAG = "UploadLogFileUseCase"
    }
}
