/*
 * Runs the steps for adding a camera in AP mode. It reads the phone's current Wi-Fi and asks the
 * device for its info through ApLinkClient. The answer is cached in mAPScanResult, which the later
 * steps all read: verifying the account, setting the device's Wi-Fi password, and saving a name,
 * which then leaves the flow. searchDevice must fill mAPScanResult before the other steps can do
 * anything, although setDeviceWifiPassword starts a search itself if needed. mContext is cast to
 * Activity or FragmentActivity, so it must be one.
 */
package com.arcsoft.closeli.aplink

import apclient.ApLinkClient
import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.R
import com.arcsoft.closeli.dhlive.LivePreviewActivity
import com.arcsoft.privarex.adddevicenative.ext.getCurrentWiFiInfo
import com.arcsoft.closeli.dhmain2.devicelist.model.DeviceItemCameraAP
import com.arcsoft.closeli.utils.PermissionUtils
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.utils.ZonePicker
import com.v2.clsdk.ap.APManager
import com.arcsoft.privarex.aplink.ApLinkPlayParamsHelper
import com.v2.clsdk.common.Logger2
import p2p.ConnectionManager
import java.util.Calendar

class APAddDevicePresenter(val mContext: Context) {
    /**
     * When this is set true, a search reply that arrives later is dropped and its callback is not
     * called. Each new search resets it.
     */
    var bCancel = false
    var mAPScanResult: DeviceItemCameraAP? = null

    fun getCurrentWifi(): String {
        Logger2.debug(TAG, "AddDevicePresenter#currentWIFI")
        // Returns an empty string when handleDenyLocationPermission reports true.
        if (PermissionUtils.handleDenyLocationPermission(mContext)) {
            return ""
        }
        return getCurrentWiFiInfo(mContext, !APManager.getInstance().initBroadcastIP())
    }

    fun searchDevice(
        then: (DeviceItemCameraAP?) -> Unit
    ) {
        bCancel = false
        ApLinkClient.getInstance().getDeviceInfo(
            getTimeOffset()
        ) {
            // A cancelled search returns here without calling then.
            if (bCancel) {
                return@getDeviceInfo
            }
            // This is null when the reply is null, its code is non-zero, or it carries no
            // deviceInfo.
            val result = it
                ?.takeIf { o -> o.code == 0 }
                ?.takeIf { o -> o.deviceInfo != null }

            if (result != null) {
                // A device already known by its MAC address is reused and refreshed. Otherwise a
                // new item is created.
                val ap =
                    APDevicesManager.getInstance().findDevice(result.deviceInfo.mac)
                        ?: DeviceItemCameraAP()
                ap.parseAPLinkCamera(it)
                // If the reply had no SSID, the phone's current Wi-Fi SSID is used instead.
                if (ap.ssid.isNullOrEmpty()) {
                    ap.ssid = SystemUtils.getCurrentWifiInfo(mContext as Activity).ssid
                }
                mAPScanResult = ap
            }
            // On failure, then receives the previously cached result, which may be non-null, not
            // just null.
            then(mAPScanResult)
        }

    }

    /**
     * The rename is stored only when a device is cached, but addDeviceFinish always runs and ends
     * the activity.
     */
    fun setDeviceName(name: String) {
        mAPScanResult?.also {
            it.name = name
            APDevicesManager.getInstance().updateAPInfo(it)
        }
        addDeviceFinish()
    }

    /**
     * The field is copied to a local val so it can be smart-cast to non-null.
     */
    fun setDeviceWifiPassword(password: String, then: (Boolean) -> Unit) {
        val mAPScanResult = mAPScanResult
        if (mAPScanResult == null) {
            // With nothing cached, the code searches first and then verifies with an empty account
            // and password. If the search finds no device, nothing further happens.
            searchDevice {
                val mAPScanResult = this.mAPScanResult
                if (mAPScanResult != null) {
                    verifyDeviceAccount("", "") { success ->
                        if (success) {
                            // The new password goes out using the device's apKey2/apIv2 and relay
                            // host and port. Only reply code 0 counts as success.
                            ApLinkClient.getInstance().setPassword(
                                password,
                                mAPScanResult.apKey2,
                                mAPScanResult.apIv2,
                                mAPScanResult.relayServerHost,
                                mAPScanResult.relayServerPort
                            ) { result ->
                                val success = result?.code == 0
                                then(success)
                            }

                        } else {
                            (mContext as Activity).runOnUiThread {
                                SystemUtils.showShortToast(mContext, R.string.ios_setup_failed)
                            }
                            then(false)
                        }
                    }
                }
            }
        } else if (mAPScanResult != null) {
            ApLinkClient.getInstance().setPassword(
                password,
                mAPScanResult.apKey2,
                mAPScanResult.apIv2,
                mAPScanResult.relayServerHost,
                mAPScanResult.relayServerPort
            ) { result ->
                then(result?.code == 0)
            }
        }
    }

    fun verifyDeviceAccount(account: String, password: String, then: (Boolean) -> Unit) {
        // Does nothing, and never calls then, when no device is cached.
        mAPScanResult?.also { APScanResult ->
            val activity = mContext as FragmentActivity
            ApLinkPlayParamsHelper.verifyAndUpdateLanData(
                activity,
                APScanResult,
                account,
                password,
                APScanResult.apIv2,
                APScanResult.apKey2,
                APScanResult.relayServerHost,
                APScanResult.relayServerPort
            ) { (verifyResult, _) ->
                // 保存 account 和 password
                val ret = verifyResult
                    ?.takeIf { it.code == 0 }
                    ?.also {
                        // On code 0, the credentials and the returned key3 are saved on the cached
                        // item, which addDeviceFinish later uses to start the relay.
                        APScanResult.also { scanResult ->
                            scanResult.account = account
                            scanResult.pwd = password
                            scanResult.apKey3 = it.key3
                        }
                    }

                then(ret != null)
            }

        }
    }

    /**
     * Returns the default zone's current UTC offset in seconds as text, with daylight saving
     * included. For example, UTC+8 gives 28800000 ms / 1000 = "28800". It returns an empty string
     * when there is no default zone.
     */
    private fun getTimeOffset(): String {
        val timeZone = ZonePicker.getDefaultZone(IPCamApplication.getContext())
            ?: return ""
        val tn = Calendar.getInstance().timeInMillis
        val t = timeZone.getOffset(tn) / 1000
        return t.toString()
    }

    /**
     * With a cached device, it opens either the AP device list or live preview. The activity is
     * finished in every case, including when nothing is cached.
     */
    private fun addDeviceFinish() {
        val mAPScanResult = mAPScanResult
        if (mAPScanResult != null) {
            val activity = mContext as FragmentActivity
            // 支持 wifi 状态且状态为 0 时进入设备列表, 否则进入直播
            if (mAPScanResult.isSupportWifiStatus && mAPScanResult.wifiStatus == 0) {
                Logger2.info(TAG, "toDeviceList")
                // FLAG_ACTIVITY_CLEAR_TOP brings back an existing device list instead of stacking
                // a new one.
                activity.startActivity(Intent(activity, APDeviceListActivity::class.java).also {
                    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                })
                activity.finish()
            } else {
                Logger2.info(TAG, "toLive")
                // 进入直播前先启动中继连接
                ConnectionManager.getInstance()
                    .startLiveRelay(
                        mAPScanResult.srcId,
                        mAPScanResult.relayServerHost,
                        mAPScanResult.relayServerPort,
                        mAPScanResult.apIv2,
                        mAPScanResult.apKey2,
                        mAPScanResult.apKey3
                    )
                // The live screen receives the device's srcId and apKey3 as extras, matching the
                // relay that was just started.
                activity.startActivity(Intent(activity, LivePreviewActivity::class.java).also {
                    it.putExtra(".src", mAPScanResult.srcId)
                    it.putExtra(".AP_KEY3", mAPScanResult.apKey3)
                })
                activity.finish()
            }
        }
        (mContext as FragmentActivity).finish()
    }

    companion object {
        private const val TAG = "APAddDevicePresenter"
    }
}
