/*
 * Holds debug switches that the rest of the app reads and sets. Plain fields live only in memory
 * and reset on each start, while MMKV-backed properties survive restarts, and the live-buffer
 * settings are StateFlows that collectors can observe. The domain choice is kept in an encrypted
 * preference, and switching it ends the process so the new value takes effect on the next launch.
 */
package com.arcsoft.privarex.debug

import android.os.Handler
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.closeli.utils.SystemUtils
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.system.exitProcess

object DebugConfig {

    private const val TAG = "DebugConfig"

    private val debugMMKV: MMKV by lazy {
        MMKV.mmkvWithID("DebugConfig")
    }

    var allowUseAnyWLANToConnectAp: Boolean = false
        set(value) {
            field = value
            SystemUtils.initWebProtocol(IPCamApplication.getContext())
        }

    var liveDecodeType: LiveDecodeType = LiveDecodeType.Auto
    var disablePlayerIdle = false

    var useCustomPlayerIdleTime = false
    var customPlayerIdleTime = 30

    /**
     * Stored settings read MMKV on every get and write on every set, with no cached copy, and an
     * absent key reads as false.
     */
    var autoAnswerDoorbellCall: Boolean
        get() {
            return debugMMKV.decodeBool("autoAnswerDoorbell", false)
        }
        set(value) {
            debugMMKV.encode("autoAnswerDoorbell", value)
        }
    var autoAnswerOneClickCall: Boolean
        get() {
            return debugMMKV.decodeBool("autoAnswerOneClickCall", false)
        }
        set(value) {
            debugMMKV.encode("autoAnswerOneClickCall", value)
        }
    var autoAnswerVideoTalk: Boolean
        get() {
            return debugMMKV.decodeBool("autoAnswerVideoCall", false)
        }
        set(value) {
            debugMMKV.encode("autoAnswerVideoCall", value)
        }
    var allowedEventInterval = 5 * 1000L

    //进入相册后是否总是展示缩略图引导
    var timeAlbumGuideAlwaysShow = false

    //自动挂断通话时间
    var autoHangUpTime: Long
        get() {
            // Returns -1 when no time has been stored.
            return debugMMKV.decodeLong("autoHangUpTime", -1L)
        }
        set(value) {
            debugMMKV.encode("autoHangUpTime", value)
        }

    //手动写关键日志文件
    var writeCriticalLog: Boolean
        get() {
            return debugMMKV.decodeBool("writeCriticalLog", false)
        }
        set(value) {
            debugMMKV.encode("writeCriticalLog", value)
        }

    //使用自定义live模块缓冲配置
    val customLiveBufferEnable: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val customLiveBufferCanPlay: MutableStateFlow<Int> = MutableStateFlow(600)
    val customLiveBufferNeedBuffer: MutableStateFlow<Int> = MutableStateFlow(100)

    fun isBetaDomain(): Boolean {
        val prefer = EncryptPreference.getInstance(IPCamApplication.getContext(), "GeneralInfo")
        return prefer.getBoolean(".USE_BETA_DOMAIN", false)
    }

    fun switchDomain() {
        val prefer = EncryptPreference.getInstance(IPCamApplication.getContext(), "GeneralInfo")
        if (isBetaDomain()) {
            prefer.putBoolean(".USE_BETA_DOMAIN", false).commit()
            SystemUtils.showShortToast(IPCamApplication.getContext(), "已切换至 DOMAIN")
        } else {
            prefer.putBoolean(".USE_BETA_DOMAIN", true).commit()
            SystemUtils.showShortToast(IPCamApplication.getContext(), "已切换至BETA DOMAIN")
        }
        // Handler() with no argument binds to the calling thread's Looper, so this must run on a
        // thread that has one, such as the main thread. The 2-second delay lets the toast show
        // before the process exits.
        Handler().postDelayed({ exitProcess(0) }, 2000L)
    }

    enum class LiveDecodeType(val title: String) {
        Software("强制软解"),
        Hardware("强制硬解"),
        Auto("默认")
    }
}
