/*
 * Shows a centred dialog that asks the user to join a target Wi-Fi network and offers a button
 * that opens the system Wi-Fi settings. While the dialog is attached to a window, it collects
 * network-change events on the main thread. For each event it reads the current SSID, which it can
 * do only when Wi-Fi is active and location permission is granted, and strips any surrounding
 * quotes. When that SSID equals targetSSID, the dialog dismisses itself and then runs
 * wifiCorrectAction. The collecting job starts on attach and is cancelled on detach.
 */
package com.arcsoft.privarex.dhmain

import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Bundle
import android.provider.Settings
import android.view.ViewGroup
import com.arcsoft.privarex.R
import com.arcsoft.closeli.Permissions
import com.arcsoft.privarex.databinding.DialogGuideToConnectWifiBinding
import com.arcsoft.closeli.dialog.LifecycleDialog
import com.arcsoft.privarex.network.NetworkChangeObserver
import com.arcsoft.closeli.network.NetworkManager
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.coroutine.GlobalCoroutineExceptionHandler
import com.arcsoft.privarex.utils.ex.DialogBinderLazy
import com.arcsoft.closeli.utils.ex.expandClickArea
import com.arcsoft.privarex.utils.ex.onClick
import com.arcsoft.privarex.utils.ex.setGravityCenter
import com.privarex.devicecomponents.CameraInfo
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 引导连接Wi-Fi对话框。
 */
class GuideToConnectWifiDialog(
    context: Context,
    val cameraInfo: CameraInfo,
    val targetSSID: String,
    val wifiCorrectAction: () -> Unit,
) : LifecycleDialog(context, R.style.LifecycleDialogStyle) {
    companion object {
        /**
         * 日志TAG
         */
        private const val TAG = "GuideToConnectWifiDialog"
    }


    /**
     * 视图绑定
     */
    private val viewBinding: DialogGuideToConnectWifiBinding by DialogBinderLazy(DialogGuideToConnectWifiBinding::class.java, this)


    /**
     * 监听网络变化任务
     */
    private var observerJob: Job? = null


    /**
     * 设置布局并初始化控件。
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        Logger2.info(TAG, "GuideToConnectWifiDialog#onCreate")
        super.onCreate(savedInstanceState)

        // Width is fixed at 280dp converted to pixels, and height wraps the content.
        setGravityCenter(SystemUtils.dp2px(context, 280f), ViewGroup.LayoutParams.WRAP_CONTENT)

        initView()
    }


    /**
     * 初始化控件。
     */
    private fun initView() {
        viewBinding.btClose.onClick { dismiss() }
        // Enlarges the close button's touch area by 10dp converted to pixels.
        viewBinding.btClose.expandClickArea(SystemUtils.dp2px(context, 10f))

        // targetSSID fills the placeholder in the description string resource.
        viewBinding.tvDesc.text = context.resources.getString(R.string.guide_to_connect_wifi_desc, targetSSID)

        viewBinding.btConnectWifi.onClick() {
            val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
            context.startActivity(intent)
        }
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Logger2.info(TAG, "GuideToConnectWifiDialog#onAttachedToWindow- ")

        // Cancels any job left from an earlier attach, so only one collector runs at a time.
        observerJob?.cancel()

        // This is a fresh scope that is not tied to the dialog's lifecycle, so
        // onDetachedFromWindow must cancel the job to stop collecting.
        observerJob = CoroutineScope(Dispatchers.Main + GlobalCoroutineExceptionHandler).launch {
            Logger2.info(TAG, "GuideToConnectWifiDialog#onAttachedToWindow- start to collect wifi status")

            NetworkChangeObserver.networkChangedEvent.collect {
                val currentWiFiSSID = getCurrentWifiSSID()
                Logger2.info(TAG, "GuideToConnectWifiDialog#onAttachedToWindow- collect current wifi is $currentWiFiSSID")

                // A null or empty SSID comes from Wi-Fi being off, missing permission or a read
                // error. It is ignored rather than treated as a mismatch.
                if (!currentWiFiSSID.isNullOrEmpty()) {
                    handleWifiChanged(currentWiFiSSID)
                }
            }
        }
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        observerJob?.cancel()
        observerJob = null
    }


    private fun getCurrentWifiSSID():String? {
        if (!NetworkManager.isWiFiActive(context)) {
            Logger2.debug(TAG, "get current wifi: ")
            return null
        }

        try {
            //检查定位权限
            if (!Permissions.LocationPermissionForWifiList.checkPermissions(context)) {
                return null
            }

            val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wifiInfo = wifiManager.connectionInfo
            // The platform reports a UTF-8 SSID wrapped in double quotes. For example, "Home" with
            // its quotes becomes Home, so it can be compared directly with targetSSID.
            val ssidWithQuot =
                if (wifiInfo.ssid.startsWith("\"") && wifiInfo.ssid.endsWith("\"")) {
                    wifiInfo.ssid.substring(1, wifiInfo.ssid.length - 1)
                } else {
                    wifiInfo.ssid
                }

            return ssidWithQuot
        } catch (ex: Exception) {
            Logger2.info(TAG, ex.toString())
        }

        return null
    }


    private fun handleWifiChanged(currentSSID: String) {
        Logger2.info(TAG, "GuideToConnectWifiDialog#handleWifiChanged- currentSSID=$currentSSID, targetSSID=$targetSSID")

        // The comparison is exact and case-sensitive, so any other network keeps the dialog open
        // and waiting for the next event.
        if (currentSSID != targetSSID) {
            return
        }

        dismiss()

        wifiCorrectAction.invoke()
    }
}
