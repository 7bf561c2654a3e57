/*
 * Sets up the third-party SDKs once, when called. A WeChat API instance is created and registered
 * inside a try block, and any Throwable there is only logged. Facebook setup still runs after a
 * WeChat failure. Facebook SDK initialization and app event activation sit outside the try block,
 * so their exceptions reach the caller.
 */
package com.privarex.ali.oath.mix

import android.text.TextUtils
import com.arcsoft.closeli.IPCamApplication
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.v2.clsdk.common.Logger2
import thirdparty.SdkInitializer

private const val TAG = "WeChatSdkInitializer"

object MixInitializer : SdkInitializer {

    override fun initThirdPartySdk() {
        try {
            if (TextUtils.isEmpty("")) {
                val api = WXAPIFactory.createWXAPI(IPCamApplication.getContext(), "", false)
                api.registerApp("")
            }
        } catch (e: Throwable) {
            Logger2.logError(TAG, "WeChatSdkInitializer#initThirdPartySdk- $e")
        }
        //initialize sdk
        FacebookSdk.sdkInitialize(FacebookSdk.getApplicationContext())
        val application = IPCamApplication.getApplication()
        AppEventsLogger.activateApp(application)//日志相关
    }
}
