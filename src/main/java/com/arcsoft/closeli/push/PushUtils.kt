/*
 * Reports a notification-open event to JPush, and does nothing unless AppSetting.useDomesticConfig
 * is set.
 */
package com.arcsoft.closeli.push

import android.content.Context
import cn.jpush.android.api.JPushInterface
import com.arcsoft.closeli.AppSetting

class PushUtils {

    companion object {
        fun reportNotificationOpened(context: Context?, msgId: String?, date: Byte) {
            if (AppSetting.useDomesticConfig) {
                JPushInterface.reportNotificationOpened(context, msgId, date)
            }
        }
    }

}
