/*
 * Sends one feedback entry through Privarex feedbackAdd and suspends until its callback answers,
 * returning true only when the response code equals "0" exactly. A null user id or email is sent
 * as an empty string, and a null or empty type is sent as "00". The device string is built as
 * model-manufacturer-{[abis]}, and the OS string as Android<version name>-<version code>.
 */
package com.arcsoft.privarex.dhmain2.feedback.usecase

import com.arcsoft.closeli.Privarex
import com.blankj.utilcode.util.DeviceUtils
import com.v2.clhttpclient.api.interfaces.CLCallback
import com.v2.clhttpclient.api.model.store.CommonStringDataResult
import java.util.Arrays
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class SendFeedbackUseCase {

    companion object {
        private const val TAG = "SendFeedbackUseCase"
    }

    /**
     * suspendCoroutine is not cancellable, so the caller stays suspended until the callback fires.
     */
    private suspend fun sendFeedbackToService(type:String?, images:String?,contents:String?, userId: String?,userEmail: String?): Boolean {
        return suspendCoroutine { continuation ->
            Privarex.getInstance().feedbackAdd(
                contents,
                userId ?: "",
                "6.1107.0.9985",
                "com.example.feedbackapp",
                type?.takeIf { it.isNotEmpty() } ?: "00",
                images,
                userEmail ?: "",
                "${DeviceUtils.getModel()}-${DeviceUtils.getManufacturer()}-{${Arrays.toString(
                    DeviceUtils.getABIs())}}",
                "Android${DeviceUtils.getSDKVersionName()}-${DeviceUtils.getSDKVersionCode()}",
                object : CLCallback {
                    override fun onResponse(result: Any?) {
                        // A null result gives a null code, and the null-safe equals then yields
                        // false.
                        val response = result as CommonStringDataResult?
                        continuation.resume(response?.code.equals("0", ignoreCase = false))
                    }
                }
            )
        }
    }

    /**
     * Forwards all arguments unchanged.
     */
    suspend operator fun invoke(type:String?, images:String?,contents:String?, userId: String?,userEmail: String?): Boolean {
        return sendFeedbackToService(type, images, contents, userId, userEmail)
    }
}
