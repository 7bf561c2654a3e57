/*
 * Launches a WeChat mini program by building a WXLaunchMiniProgram request from the given applet
 * id and page path and sending it through a WeChat API object.
 */
package com.privarex.ali.thirdparty

import com.arcsoft.closeli.IPCamApplication
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class CommonMiniProgramLauncher: MiniProgramLauncher {
    companion object {
        private const val TAG = "CommonMiniProgramLauncher"
    }

    /** 启动微信小程序 */
    override fun launchWeChatMiniProgram(appletId: String, path: String) {
        // A new API object is made from the application context on every call, so nothing carries
        // over between launches.
        val wxApi: IWXAPI = WXAPIFactory.createWXAPI(IPCamApplication.getContext(), "")
        val req = WXLaunchMiniProgram.Req()
        req.userName = appletId // 填小程序原始id
        req.path = path //非必填拉起小程序页面
        wxApi.sendReq(req)
    }
}
