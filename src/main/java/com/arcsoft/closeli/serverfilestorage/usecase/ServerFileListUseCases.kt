package com.arcsoft.closeli.serverfilestorage.usecase

import app.cloud.CloudManager
import com.arcsoft.closeli.serverfilestorage.bean.ServerFileData
import com.v2.clhttpclient.api.model.BaseServiceResponse
import com.v2.clhttpclient.api.model.store.ServerFile
import com.v2.clhttpclient.proxy.AppServiceApi
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

private const val TAG = "ServerFileListUseCase"

/** The voice files of a type that the file storage service lists; empty when it can't be asked. */
private suspend fun listServerFiles(type: String, system: Boolean): List<ServerFileData> {
    val response = suspendCancellableCoroutine<Any?> { cont ->
        AppServiceApi.getInstance().getServerFileList(CloudManager.getInstance().token, type, system) { cont.resume(it) }
    }
    @Suppress("UNCHECKED_CAST")
    val files = (response as? BaseServiceResponse<List<ServerFile>>)?.takeIf { it.code == 200 }?.data
    if (files == null) {
        Logger2.log(TAG, "listServerFiles- $type system=$system failed: $response")
        return emptyList()
    }
    return files.map { ServerFileData(it.id, it.name, it.downUrl, system) }
}

/** The system's voice files of a type (the doorbell's standard quick replies, ...). */
class GetSystemFileListUseCase {
    suspend operator fun invoke(type: String): List<ServerFileData> = listServerFiles(type, true)
}

/** The voice files of a type that the account recorded. */
class GetUserFileListUseCase {
    suspend operator fun invoke(type: String): List<ServerFileData> = listServerFiles(type, false)
}

/** The voice files of a type to choose from: the account's own first, then the system's. */
class GetFileListUseCase(
    private val getSystemFileList: GetSystemFileListUseCase,
    private val getUserFileList: GetUserFileListUseCase,
) {
    suspend operator fun invoke(type: String): List<ServerFileData> = getUserFileList(type) + getSystemFileList(type)
}
