/*
 * Receives Firebase data messages and passes their key-value payload to
 * NotificationUtils.analysisPassThrough, with true as the second argument.
 */
package com.arcsoft.closeli.push

import com.arcsoft.privarex.utils.NotificationUtils
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.v2.clsdk.common.CLLog

class FCMMessagingService : FirebaseMessagingService() {
    companion object {
        private const val TAG = "FCMMessagingService"
    }
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        CLLog.debug(TAG, "FCM onReceivePassThroughMessage is called. $remoteMessage")
        val data = remoteMessage.data
        CLLog.info(TAG, "处理FCM推送通知：$data")
        // The body value is copied under the content key before parsing; if the payload has no
        // body, content is set to null.
        data["content"] = data["body"]
        NotificationUtils.analysisPassThrough(data, true)
    }
}
