/*
 * Repeatedly wakes every camera known to the device manager, at an interval the user enters in
 * seconds. The dialog converts the input to milliseconds and passes it to start. Start replaces
 * any loop held in the single shared job and launches a new one in the global IO scope. Each round
 * starts one wake-up task per device, and its callback copies a changed relay server into the
 * device and the connection manager.
 */
package com.arcsoft.privarex.debug

import android.app.Activity
import android.text.TextUtils
import android.view.View
import com.arcsoft.closeli.purchase.DoorbellWakeupTask
import com.arcsoft.privarex.utils.CommonInputDialog
import com.arcsoft.privarex.utils.coroutine.globalIOScope
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ActivityUtils
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.interfaces.CLCallback
import com.v2.clhttpclient.api.model.BellWakeUpResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import p2p.ConnectionManager

object WakeupAllDeviceTask {
    private const val TAG = "WakeAllDeviceTask"

    private var wakeupJob: Job? = null

    fun showConfigDialog() {
        // No dialog is shown when there is no top activity or it is finishing.
        val topActivity: Activity = ActivityUtils.getTopActivity() ?: return
        if (topActivity.isFinishing) {
            return
        }

        val builder = CommonInputDialog(topActivity) {
            setTitle("批量定时唤醒")
            setMessage("请输入定时唤醒的时间间隔。单位：秒")
            setOnPositiveClickListener { _: View, time: String ->
                try {
                    // The input is converted from seconds to milliseconds, so "30" becomes 30000.
                    // Text that does not parse as a Long throws here and is caught, so cancel is
                    // skipped.
                    val timeInterval = time.toLong() * 1000
                    start(timeInterval)
                    cancel()
                } catch (e: Exception) {
                    ToastUtils.showShort("请输入正确的时间间隔")
                    e.printStackTrace()
                }
            }
        }
        builder.show()
    }

    /**
     * 唤醒设备列表中的所有设备
     */
    internal fun wakeupAllDevice() {
        val deviceList = DeviceManager.getInstance().getCameraInfos()
        for (device in deviceList) {
            // 中继地址有变化时，更新设备信息并通知连接管理
            val clCallback = CLCallback { response ->
                val result = response as BellWakeUpResult?
                if (result != null && !TextUtils.isEmpty(result.relayhost) && result.relayport != 0
                    && (result.relayhost != device.relayServerHost || result.relayport != device.relayServerPort)
                ) {
                    device.relayServerHost = result.relayhost
                    device.relayServerPort = result.relayport
                    ConnectionManager.getInstance().updateRelayServer(
                        device.srcId,
                        device.shareId,
                        device.relayServerHost,
                        device.relayServerPort,
                        device.channelNo,
                        result.wssUrl
                    )
                }
            }
            DoorbellWakeupTask(device.srcId, device.channelNo, clCallback, 1).start()
        }
    }

    /**
     * 启动定时唤醒
     *
     * @param timeInterval 间隔时间 单位：毫秒
     */
    fun start(timeInterval: Long) {
        // Cancelling first means a second call replaces the running loop instead of adding another
        // one.
        wakeupJob?.cancel()
        wakeupJob = globalIOScope.launch {
            if (isActive) {
                delay(1000)
                while (true) {
                    ToastUtils.showShort("开始唤醒")
                    wakeupAllDevice()

                    // 一次唤醒完成，休眠,直到启动下一次唤醒
                    delay(timeInterval)

                    if (!isActive) {
                        return@launch
                    }
                    // With a 30000 ms interval, a new round starts about every 31 seconds, plus
                    // the time wakeupAllDevice takes. Cancelling the job also ends the loop,
                    // because delay throws when the job is cancelled.
                    delay(1000L)
                }
            }
        }
    }
}
