package com.arcsoft.closeli.serverfilestorage.usecase

import app.cloud.CloudManager
import com.v2.clhttpclient.api.model.BaseServiceResponse
import com.v2.clhttpclient.proxy.AppServiceApi
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.File
import kotlin.coroutines.resume

/** What adding a file gave: [success], and the service's [code] (null when it gave no answer). */
data class AddUserFileResult(val success: Boolean, val code: Int?)

/** Adds a file of the signed-in account to the file storage service as one of its files of a type. */
class AddUserFileUseCase {
    suspend operator fun invoke(type: String, name: String, md5: String, file: File): AddUserFileResult {
        val response = suspendCancellableCoroutine<Any?> { cont ->
            AppServiceApi.getInstance().addUserFile(CloudManager.getInstance().token, type, name, md5, file) { cont.resume(it) }
        }
        val code = (response as? BaseServiceResponse<*>)?.code
        return AddUserFileResult(code == 200, code)
    }
}
