package com.privarex.ali.thirdparty

/** Opens a page of a WeChat mini program. */
interface MiniProgramLauncher {
    fun launchWeChatMiniProgram(appletId: String, path: String)
}
