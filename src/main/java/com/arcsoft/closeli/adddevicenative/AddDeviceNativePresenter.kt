/*
 * Runs the native add-device flow for a camera. It builds the provisioning data for each pairing
 * path: QR code, sound, smart-link radio, APN QR, Bluetooth, wired bind and Wi-Fi through the
 * device's access point. It then watches for the new device by polling the server camera list and
 * by collecting add-device events. Server answers, events and the scan thread post
 * ADD_DEVICE_ON_RESULT messages to mHandler, whose callback runs onResult. onResult maps the code
 * into a CheckResultInfo and delivers it once to the listener registered by startScanCameraList.
 * mSrcId, tempAddResult, bFishEye and isScanning are shared between the scan thread, network
 * callbacks and event collectors. onDestroy stops the scan, tasks, threads and Bluetooth link.
 */
package com.arcsoft.closeli.adddevicenative

import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.os.SystemClock
import android.text.TextUtils
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.Permissions
import com.arcsoft.closeli.R
import com.arcsoft.privarex.adddevice.APWIFIListInfo
import com.arcsoft.privarex.adddevice.QRCodeScanner.android.CaptureActivity2
import com.arcsoft.closeli.adddevice.QRCodeScanner.android.BaseCaptureActivity
import com.arcsoft.closeli.adddevice.SinVoiceHelper
import com.arcsoft.closeli.adddevice.qrcode.CustomQRCodeInfo
import com.arcsoft.closeli.adddevice.utils.CheckIdManager
import com.arcsoft.closeli.adddevice.utils.CountryPrefixUtil
import com.arcsoft.closeli.adddevice.utils.StaticAddUitl
import com.arcsoft.privarex.adddevicenative.ext.getCurrentWiFiInfo
import com.arcsoft.closeli.adddevicenative.model.CheckResultInfo
import com.arcsoft.privarex.adddevicenative.usecase.AddDeviceByBluetoothUseCase
import com.arcsoft.privarex.aplink.DeviceInfoInLan
import com.arcsoft.privarex.aplink.LanSearchHelper
import com.arcsoft.privarex.adddevicenative.StartSearchLanDeviceListener
import com.arcsoft.privarex.adddevicenative.WaitForConnectCollector
import com.arcsoft.privarex.adddevicenative.AddDeviceToWiFiTask
import com.arcsoft.privarex.device.DeviceEventDispatcher
import com.arcsoft.closeli.fulllink.model.CLGPDSetupMessage
import com.arcsoft.closeli.permission.RequestPermissionDialog
import com.arcsoft.closeli.purchase.SaveSettingTask
import com.arcsoft.closeli.servicepackage.ServicePackageManager
import com.arcsoft.closeli.servicepackage.data.PackageTrailAllowResult
import com.arcsoft.closeli.servicepackage.rule.ServicePackageType
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.closeli.utils.PermissionUtils
import com.arcsoft.closeli.utils.UserPasswordUtils
import com.arcsoft.closeli.utils.WeakHandler
import com.arcsoft.closeli.utils.ZonePicker
import com.arcsoft.privarex.utils.coroutine.GlobalDispatchers
import com.arcsoft.privarex.utils.ex.clCallBack
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.closeli.utils.ex.deviceStartInitialize
import com.arcsoft.privarex.utils.ex.emitBy
import com.arcsoft.closeli.utils.ex.isChineseCharacters
import app.camera.CameraEventListener
import app.cloud.CloudManager
import app.devicemodel.isDrivingRecorder
import com.privarex.constant.BaseAsyncTask
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.CameraListSource
import com.privarex.devicecomponents.DeviceManager
import com.privarex.devicecomponents.model.ICameraInfo
import com.v2.clhttpclient.api.model.EsdRequestResult
import com.v2.clsdk.ap.APManager
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.model.HardwareSolutionEnum
import qrcode.ApnQrCodeInfo
import qrcode.QrCodeInfo
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.json.JSONException
import org.json.JSONObject
import smartlink.SmartLinkHelper
import com.v2.clhttpclient.api.model.BindDeviceResult
import com.v2.clhttpclient.proxy.ApiProxy
import locale.generateLocale
import wifi.WifiConfig
import com.privarex.map.offline.OfflineMapDownloadManager

/**
 * The context must be a ComponentActivity, because init casts it to one, and qrcodeScan also casts
 * it to Activity. When mSrcId is preset, every match against the server list and against incoming
 * events is limited to that device through isSameCamera. When it is null or empty, any camera that
 * is new to the list is accepted.
 */
class AddDeviceNativePresenter(
    context: Context,
    val lifecycleScope: LifecycleCoroutineScope,
    internal var mSrcId: String?
) {
    private val mContext = context
    /**
     * Mount-mode values sent by fishEyeSetting: input mode 1 selects MODE_WALL, and any other
     * input selects MODE_TOP.
     */
    private val MODE_TOP = 1
    private val MODE_WALL = 2
    /**
     * Register code embedded in the QR code. The CheckIdManager init callback fills it, and so
     * does getQrcodeStringList. isCheckIdOrRegisterCodeEmpty treats an empty value as not ready
     * yet.
     */
    private var mRegisterCode = ""
    /**
     * Returned by getDeviceWifiSupport, and changed only through setWifiSupport.
     */
    private var wiFiFrequency = WiFiFrequency.HZ24
    var bluetoothSupport = false
    private var onAddDeviceResultListener: OnAddDeviceResultListener? = null
    var sinVoiceHelper: SinVoiceHelper? = null
    /**
     * The camera-list polling thread. startScanCameraList reuses it while it is alive instead of
     * starting a second one.
     */
    var mThread: Thread? = null
    var isScanning = false
    private var mCurrentWifiSsid = ""
    private var mCurrentWifiPwd = ""
    /**
     * Both tasks are kept so that onDestroy can cancel them while they are still running.
     */
    private var mAddToWiFiTask: BaseAsyncTask<Void, Void, Int>? = null
    private var mGetWifiListTask: BaseAsyncTask<Void, Void, APWIFIListInfo>? = null
    /**
     * Thread of the last addDeviceByRadio call. onResult and onDestroy interrupt it and stop
     * SmartLinkHelper.
     */
    private var mSmartLinkThread: Thread? = null
    /**
     * Set on the first getCurrentWifi call, so the location permission dialog is shown at most
     * once for each presenter.
     */
    private var isRequestedPermission = false
    /**
     * When true, onResult saves the current SSID and password, but only for a RESULT_SUCCESS
     * result.
     */
    private var isRememberPwd = false
    /**
     * Candidate camera that appeared on the server without a deviceType. The scan loop promotes it
     * to the result once 30 s have passed or the loop would otherwise end. onResult and any
     * confirmed match clear it.
     */
    private var tempAddResult: TempAddResult? = null
    /**
     * Unencrypted QR payload stored by getQrcodeStringList. startSendSound plays it as sound.
     */
    private var currentQrCodeStringForSound = ""
    internal var addDeviceByBluetoothUseCase: AddDeviceByBluetoothUseCase? = null
    private var apnqrCodeInfo: ApnQrCodeInfo? = null
    /**
     * Version stamped on every ApnQrCodeInfo built by updateApnInfo. Nothing in this class
     * reassigns it.
     */
    private var apnQrCodeVersion: ApnQrCodeInfo.Version = ApnQrCodeInfo.Version.v2
    /**
     * Encrypted preference store. It holds the remembered Wi-Fi pair, the current Wi-Fi JSON and
     * the last wired scan value.
     */
    val preferences = EncryptPreference.getInstance(IPCamApplication.getContext(), "GeneralInfo")

    /**
     * Dispatches the messages posted to mHandler. Every sender in this class puts an Int in obj
     * for ADD_DEVICE_ON_RESULT, which the cast relies on.
     */
    val handlerCallback: Handler.Callback = Handler.Callback {
        when (it.what) {
            START_SOUND_NETWORK -> startSendSound()
            STOP_SOUND_NETWORK -> stopSendSound()
            ADD_DEVICE_ON_RESULT -> onResult(it.obj as Int)
        }
        false
    }
    internal val mHandler = WeakHandler(handlerCallback)
    /**
     * Copied from startScanCameraList. When false, inScanLoop ignores the 180 s deadline, and the
     * scan runs until a camera is found or the scan is stopped.
     */
    private var bCheckTimeOut = true
    /**
     * Epoch ms at which the scan thread started. It serves as a session id in the scan logs.
     */
    private var mCheckStartTime: Long = 0
    /**
     * mCheckStartTime plus 180000, so a scan started at T gives up at T + 180 s when bCheckTimeOut
     * is true.
     */
    private var mCheckTimeOutStamp: Long = 0
    /**
     * True when the found camera is a fisheye camera whose imageType is not 1. The result then
     * carries type "1".
     */
    private var bFishEye = false
    /**
     * Set only when qrcodeScan opens the scanner in Bluetooth device-type mode. It is never reset
     * here.
     */
    var getDeviceTypeByScan = false
        private set
    /**
     * Filled from the "imei" field of an error event with code 1114, and copied into every result.
     */
    var mSerialNumber: String = ""
    /**
     * Previous owner's phone number or email, already masked by onCameraMessage or onCheckIdResult
     * before it reaches the result.
     */
    var mBindedAccount: String = ""
    var userDeniedBluetoothPermission = false

    init {

        // The register code arrives asynchronously. Until this callback runs, mRegisterCode stays
        // at its initial value, and getQrcodeStringList requests its own code.
        CheckIdManager.getInstance().init {
            mRegisterCode = it
        }

        val compatActivity = context as ComponentActivity
        // Both collectors run in the activity's lifecycleScope, not in the lifecycleScope
        // constructor parameter. They turn add and add-error events into onCameraMessage calls.
        collect(
            DeviceEventDispatcher.addDeviceEvent, compatActivity.lifecycleScope
        ) {
            onCameraMessage(CameraEventListener.CameraEvent.AddNewCamera, it)
        }
        collect(
            DeviceEventDispatcher.addDeviceErrorEvent, compatActivity.lifecycleScope
        ) {
            onCameraMessage(CameraEventListener.CameraEvent.AddNewCameraError, it)
        }
    }


    /**
     * Pushes the phone's default zone to the device as the string "<zone id> <formatted offset>
     * offset <seconds>". The seconds are the zone's offset with any active DST removed. Example: a
     * zone at +1 h in summer time returns 7200000 from getOffset with a DST offset of 3600000, so
     * the string ends "offset 3600". The save result is ignored.
     */
    private fun asyncTimeZone(device: CameraInfo) {
        //时区
        val tz = ZonePicker.getDefaultZone(IPCamApplication.getContext())
        if (tz != null) {
            val dstEnabled = tz.inDaylightTime(Date())
            val calSource = Calendar.getInstance()
            calSource.time = Date()
            calSource.timeZone = tz
            // DST_OFFSET is read from a calendar set to the zone, and only while the zone is in
            // daylight time. Otherwise 0 is used.
            val dst = if (dstEnabled) (calSource.get(Calendar.DST_OFFSET)) else 0
            val zoneOffset = tz.getOffset(Calendar.getInstance().timeInMillis)

            val timezone = tz.id + " " + ZonePicker.formatOffset(tz) + " offset " + (zoneOffset - dst) / 1000
            // Setting path 18 receives the timezone string. The callback is empty, so a failed
            // save goes unnoticed.
            SaveSettingTask.saveSettingByPath(
                device.srcId, device.channelNo, 18, timezone, clCallBack { _: EsdRequestResult? ->
                })

        }
    }


    /**
     * Starts a wired bind for mac. An empty mac returns without posting any result. A missing
     * short token posts RESULT_ERROR. Otherwise onCheckIdResult is called with the check id that
     * CheckIdManager currently holds.
     */
    private fun bindC20TypeCamera(mac: String) {
        Logger2.i(ADD_DEVICE, "start add device by wire, mac: $mac")
        if (TextUtils.isEmpty(mac)) {
            Logger2.i(TAG, "bindC20TypeCamera macAddress is null")
            return
        }
        val shortToken = CloudManager.getInstance().getShortToken()
        if (TextUtils.isEmpty(shortToken)) {
            val message = mHandler.obtainMessage(ADD_DEVICE_ON_RESULT, RESULT_ERROR)
            mHandler.sendMessage(message)
            Logger2.i(TAG, "token is null!")
            return
        }
        Logger2.i(TAG, "shortToken is : ****")
        val checkId = CheckIdManager.getInstance().getCheckId()
        onCheckIdResult(checkId, mac)

    }

    /**
     * Calls action with whether Bluetooth-connect permission is held. Below Android 12 (API S) no
     * runtime grant exists for it, so action(true) is called at once. From S onward, the answer
     * from the request dialog is passed through.
     */
    private fun checkBluetoothConnectPermission(action: (Boolean) -> Unit) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            action(true)
            return
        }
        Permissions.BluetoothConnectPermissionForConfigDevice.let {
            val title = it.title()
            val hint = it.hint()
            RequestPermissionDialog.checkAndRequest(
                mContext, title, hint, *it.permission
            ) { granted, _ ->
                action(granted)
            }
        }
    }

    /**
     * Builds the QR payload used by addDeviceByRadio from the current Wi-Fi values. The user name
     * is the country prefix plus the account. The password field carries the short token, or the
     * account password when the token is null or empty. The locale field ends with the check id.
     */
    private fun createNormalQrcodeInfo(): QrCodeInfo {
        var qrCodeInfo = QrCodeInfo(AppSetting.getQrKey(), mCurrentWifiSsid, mCurrentWifiPwd, QrCodeInfo.Security.Visible)
        qrCodeInfo.userName = CountryPrefixUtil.getPrefix() + CloudManager.getInstance().getAccount()

        var shortToken: String? = CloudManager.getInstance().getShortToken()
        val b = shortToken == null || shortToken.isEmpty()
        if (b) {
            shortToken = CloudManager.getInstance().getPassword()
        }
        qrCodeInfo.userPassword = shortToken
        qrCodeInfo.isEncryptAll = true
        qrCodeInfo.locale = generateLocale(true) + CheckIdManager.getInstance().checkId
        return qrCodeInfo
    }

    /**
     * Returns the lowercase MD5 hex of str as 32 characters, or null for null input. Each byte is
     * made unsigned and padded to two digits, so byte -1 becomes "ff" and byte 10 becomes "0a". If
     * MD5 is unavailable, the empty buffer is returned as an empty string.
     */
    private fun getHexString(str: String?): String? {
        val encodeStr: String
        var bt: ByteArray
        if (str == null) return null
        val md5: MessageDigest
        val sb = StringBuffer()
        try {
            md5 = MessageDigest.getInstance("MD5")
            md5.update(str.toByteArray())
            bt = md5.digest()
            for (offset in bt.indices) {
                var i = bt[offset].toInt()
                if (i < 0) i += 256
                var hex = Integer.toHexString(i)
                while (hex.length < 2) hex = "0$hex"
                sb.append(hex)
            }
        } catch (e: NoSuchAlgorithmException) {
            System.out.print("NoSuchAlgorithmException " + e)
        }
        encodeStr = sb.toString()

        return encodeStr
    }


    /**
     * For a non-third-party code, the fields are joined by newlines in this order: key, user,
     * password, SSID, Wi-Fi password, locale. Security follows when it is 0 or above. With
     * negative security, an empty line keeps appId in the same position. appId comes last only
     * when it is set. A third-party code instead joins only user, MD5 hex of the password, SSID
     * and Wi-Fi password.
     */
    private fun createUnencryptedString(qrCodeInfo: QrCodeInfo): String {
        if (!qrCodeInfo.isThirdParty) return if (qrCodeInfo.security >= 0) {
            if (!TextUtils.isEmpty(qrCodeInfo.getAppId())) {
                qrCodeInfo.qrcodeKey + "\n" + qrCodeInfo.userName + "\n" + qrCodeInfo.userPassword + "\n" + qrCodeInfo.wifiSSID + "\n" + qrCodeInfo.wifiPassword + "\n" + qrCodeInfo.locale + "\n" + qrCodeInfo.security + "\n" + qrCodeInfo.appId
            } else {
                qrCodeInfo.qrcodeKey + "\n" + qrCodeInfo.userName + "\n" + qrCodeInfo.userPassword + "\n" + qrCodeInfo.wifiSSID + "\n" + qrCodeInfo.wifiPassword + "\n" + qrCodeInfo.locale + "\n" + qrCodeInfo.security
            }
        } else {
            if (!TextUtils.isEmpty(qrCodeInfo.getAppId())) {
                qrCodeInfo.qrcodeKey + "\n" + qrCodeInfo.userName + "\n" + qrCodeInfo.userPassword + "\n" + qrCodeInfo.wifiSSID + "\n" + qrCodeInfo.wifiPassword + "\n" + qrCodeInfo.locale + "\n" + "\n" + qrCodeInfo.appId

            } else {
                qrCodeInfo.qrcodeKey + "\n" + qrCodeInfo.userName + "\n" + qrCodeInfo.userPassword + "\n" + qrCodeInfo.wifiSSID + "\n" + qrCodeInfo.wifiPassword + "\n" + qrCodeInfo.locale

            }
        }
        return qrCodeInfo.userName + "\n" + getHexString(qrCodeInfo.userPassword) + "\n" + qrCodeInfo.wifiSSID + "\n" + qrCodeInfo.wifiPassword
    }


    /**
     * Looks for the added device among server cameras that are not in the pre-scan snapshot, and
     * returns true if one was confirmed. A camera counts as confirmed only when its deviceType is
     * set. It then becomes mSrcId, the cache is reset and tempAddResult is cleared. A matching
     * camera without deviceType is only stored as tempAddResult. A later confirmed camera in the
     * list overwrites mSrcId.
     */
    private fun findNewCameraInDeviceList(
        cameraList: List<CameraInfo>, cameraListOld: ArrayList<CameraInfo>
    ): Boolean {
        var find = false
        for (camera in cameraList) {
            Logger2.d(TAG, "mSrcId: " + mSrcId)
            // Targeted mode: with mSrcId known, only cameras that pass isSameCamera are
            // considered, and the snapshot test below is skipped.
            if (!mSrcId.isNullOrEmpty()) {
                if (isSameCamera(camera.srcId, camera.serialNumber)) {
                    Logger2.i(
                        TAG,
                        "Find new camera, name=[" + camera.name + "], id=[" + mSrcId + "], deviceType=[" + camera.deviceType + "]"
                    )
                    if (!camera.deviceType.isNullOrEmpty()) {
                        // 找到同一个camera了
                        mSrcId = camera.srcId
                        Logger2.i(TAG, "setSrcId, findNewCameraInDeviceList=[${camera.srcId}]")
                        bFishEye = camera.isFishEyeCamera && camera.imageType != 1
                        DeviceManager.getInstance().resetCameraCache()
                        find = true
                        tempAddResult = null
                    } else if (tempAddResult?.srcId != camera.srcId) {
                        tempAddResult = TempAddResult(
                            camera.srcId, true, camera.isFishEyeCamera && camera.imageType != 1, System.currentTimeMillis()
                        )
                    }
                }
                continue
            }
            // True when the camera was already in the snapshot, compared case-insensitively by
            // srcId. Such cameras are ignored even if the caller's list removal missed them.
            val xmppRevoked = cameraListOld.any {
                it.srcId.equals(camera.srcId, true)
            }
            Logger2.i(TAG, "Find new camera, session=[${mCheckStartTime}], name=[" + camera.name + "], id=[" + camera.srcId + "]")
            if (!xmppRevoked) {
                if (!camera.deviceType.isNullOrEmpty()) {
                    mSrcId = camera.srcId
                    Logger2.i(TAG, "setSrcId, findNewCameraInDeviceList2=[${camera.srcId}]")
                    DeviceManager.getInstance().resetCameraCache()
                    bFishEye = camera.isFishEyeCamera && camera.imageType != 1
                    find = true
                    tempAddResult = null
                } else if (tempAddResult?.srcId != camera.srcId) {
                    tempAddResult = TempAddResult(
                        camera.srcId, true, camera.isFishEyeCamera && camera.imageType != 1, System.currentTimeMillis()
                    )
                }
            }
        }
        return find
    }

    /**
     * Invokes callback only after updateApnInfo has set the APN info. Otherwise nothing happens
     * and callback is never called. The string is URI-encoded twice, so a space becomes "%20" and
     * then "%2520".
     */
    fun getAPNQrcodeStr(callback: ((ArrayList<String>) -> Unit)? = null) {
        val qrKeyList = ArrayList<String>()
        apnqrCodeInfo?.let {
            qrKeyList.add(Uri.encode(Uri.encode(it.toString())))
            callback?.invoke(qrKeyList)
        }
    }

    /**
     * Builds the single-entry QR list from the current Wi-Fi values, the check id and a register
     * code. When no register code is held, one is requested first, and the callback fires only
     * after it arrives. The unencrypted form is kept for sound pairing. The QR string is
     * URI-encoded twice, like the APN one.
     */
    fun getQrcodeStringList(callback: ((ArrayList<String>) -> Unit)? = null) {
        val qrCodeInfo = CustomQRCodeInfo(AppSetting.getQrKey(), mCurrentWifiSsid, mCurrentWifiPwd, QrCodeInfo.Security.Visible).apply {
            isEncryptAll = true
            locale = generateLocale(true) + CheckIdManager.getInstance().checkId
        }

        fun createQrCodeWithRegisterCode(registerCode: String) {
            // Caches the code so that later calls build the QR synchronously.
            mRegisterCode = registerCode
            qrCodeInfo.registerCode = registerCode
            val qrCodeStringList = arrayOf(qrCodeInfo.toString())
            val recordString = qrCodeInfo.toUnencryptedString()
            recordCurrentQrCodeString(recordString)
            val qrCodeList = ArrayList<String>()
            qrCodeList.add(Uri.encode(Uri.encode(qrCodeStringList[0])))
            callback?.invoke(qrCodeList)
        }

        if (mRegisterCode.isEmpty()) {
            CheckIdManager.getInstance().createQRCodeReqisterCode { createQrCodeWithRegisterCode(it) }
        } else {
            createQrCodeWithRegisterCode(mRegisterCode)
        }
    }

    /**
     * Decides whether deviceId or serialNum refers to the device in mSrcId, ignoring case. It is
     * true when mSrcId is empty, or when deviceId contains mSrcId. Failing that, it is true when
     * serialNum is non-empty and mSrcId contains it. Example: mSrcId "ab12" matches deviceId
     * "xxxxS_AB12". With mSrcId "xxxxS_SN9" and an unrelated deviceId, serial "sn9" still matches.
     */
    private fun isSameCamera(deviceId: String, serialNum: String?): Boolean {
        var debugMsg = String.format("isSameCamera: srcId=[%s], deviceId=[%s], serialNumber=[%s]", mSrcId, deviceId, serialNum)
        Logger2.i(TAG, debugMsg)
        if (!TextUtils.isEmpty(mSrcId)) {
            if (!deviceId.lowercase(Locale.ROOT).contains(mSrcId!!.lowercase(Locale.ROOT))) {
                if (TextUtils.isEmpty(serialNum)) {
                    return false
                }
                if (!mSrcId!!.lowercase(Locale.ROOT).contains(serialNum!!.lowercase(Locale.ROOT))) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Handles events from the collectors in init. An add event succeeds when no device is targeted
     * yet, or when the event's id passes isSameCamera. Events for other ids are ignored. An error
     * event is parsed as a JSONObject. A non-numeric "errorcode" drops it, and otherwise its code
     * decides between a success message and an error result.
     */
    private fun onCameraMessage(event: CameraEventListener.CameraEvent?, body: Any?) {
        when (event) {
            CameraEventListener.CameraEvent.AddNewCamera -> {
                var debugMsg = String.format("Received new camera xmpp message, id=[%s],class=[%s]", mSrcId, this)
                Logger2.i(TAG, debugMsg)
                if (android.text.TextUtils.isEmpty(mSrcId)) {
                    mSrcId = body.toString()
                    Logger2.i(TAG, "setSrcId, AddNewCamera=[${body}]")
                    debugMsg = String.format("Received new camera xmpp message, id=[%s]", mSrcId)
                    Logger2.i(TAG, debugMsg)
                    Logger2.i(ADD_DEVICE, "received new camera xmpp message, deviceId:$mSrcId")
                    // successFromMsg stops the scan thread, so this event supplies the result
                    // instead of the thread.
                    successFromMsg(RESULT_SUCCESS)
                } else if (isSameCamera(body.toString(), null)) {
                    mSrcId = body.toString()
                    Logger2.i(TAG, "setSrcId, AddNewCamera2=[${body}]")
                    debugMsg = String.format("Still in process of add %s, skip to process %s", mSrcId, body)
                    Logger2.i(TAG, debugMsg)
                    Logger2.i(ADD_DEVICE, "received new camera xmpp message, deviceId:$mSrcId")
                    successFromMsg(RESULT_SUCCESS)
                }
            }

            CameraEventListener.CameraEvent.AddNewCameraError -> {
                if (!TextUtils.isEmpty(mSrcId)) {
                    // While a device is targeted, errors about other device ids are ignored.
                    if (!isSameCamera((body as JSONObject).optString("deviceid"), null)) {
                        return
                    }
                }
                Logger2.i(TAG, "AddNewCameraError")
                val errorCode: Int
                try {
                    errorCode = (body as JSONObject).optString("errorcode").toInt()
                } catch (e: NumberFormatException) {
                    return
                }
                when (errorCode) {
                    // Code 1112 is posted through successFromMsg. onResult then maps it to
                    // RESULT_SUCCESS.
                    1112 -> {
                        mSrcId = (body as JSONObject).optString("deviceid")
                        Logger2.i(
                            ADD_DEVICE, "received add camera error xmpp message, deviceId:$mSrcId errorCode:$errorCode"
                        )
                        successFromMsg(errorCode)
                    }

                    // onResult turns 1114 into RESULT_SERIAL_USED, or into RESULT_SERIAL_ERROR
                    // when USE_HEIMLINK is set.
                    1114 -> {
                        val bindFailed = body as JSONObject
                        mSerialNumber = bindFailed.optString("imei")
                        mSrcId = bindFailed.optString("deviceid")
                        Logger2.i(
                            ADD_DEVICE, "received add camera error xmpp message, deviceId:$mSrcId errorCode:$errorCode"
                        )
                        val debugMsg = String.format("serial number %s is used", mSerialNumber)
                        Logger2.i(TAG, debugMsg)
                        val message = mHandler.obtainMessage(ADD_DEVICE_ON_RESULT, errorCode)
                        mHandler.sendMessage(message)
                    }

                    else -> {
                        if (!TextUtils.isEmpty(mSrcId)) {
                            if (!isSameCamera((body as JSONObject).optString("deviceid"), null)) {
                                return
                            }
                        }
                        body as JSONObject
                        mSrcId = body.optString("deviceid")
                        // The previous owner is masked before display. An 11-character value keeps
                        // its first 3 and last 4 characters, so "12345678901" becomes
                        // "123****8901".
                        var oldmobile = body.optString("oldmobile")

                        // Modify oldmobile
                        if (!TextUtils.isEmpty(oldmobile) && oldmobile.length == 11) {
                            oldmobile = oldmobile.substring(0, 3) + "****" + oldmobile.substring(7)
                        }
                        if (!TextUtils.isEmpty(oldmobile) && UserPasswordUtils.isValidEmailFormat(oldmobile)) {
                            val strs = oldmobile.split("@")
                            when (strs[0].length) {
                                1 -> {
                                    oldmobile = "*@" + strs[1]
                                }

                                2 -> {
                                    oldmobile = strs[0].substring(0, 1) + "*@" + strs[1]
                                }

                                else -> {
                                    oldmobile = strs[0].substring(0, 1) + "***" + strs[0].substring(strs[0].length - 1, strs[0].length) + "@" + strs[1]
                                }
                            }
                        }
                        mBindedAccount = oldmobile

                        val message = mHandler.obtainMessage(ADD_DEVICE_ON_RESULT, errorCode)
                        mHandler.sendMessage(message)
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * Final step for every ADD_DEVICE_ON_RESULT message. On RESULT_SUCCESS with an id, it finds
     * the device in the cached list by srcId, with the "xxxxS_" prefix stripped before the match.
     * It syncs the timezone, moves the device to index 0 when it is not already first, and runs
     * device-type follow-ups. It then maps the code, notifies the listener once and stops smart
     * link.
     */
    private fun onResult(result: Int) {
        Logger2.e(TAG, "onResult- result=$result,mac=${mSrcId}", Throwable())
        tempAddResult = null
        val id = mSrcId
        var realResult = result
        var isCustomDoorbell = false
        // This block tests the incoming code before the mapping below. A 1112 therefore reaches
        // the listener as success but skips these cache and device steps.
        if (realResult == RESULT_SUCCESS && id != null) {
            if (!id.isEmpty()) {
                val macadd = id.replace("xxxxS_", "")
                val cameraList = DeviceManager.getInstance().getCameraList()
                var i = 0
                val count = cameraList.size
                var tempDeviceInfo: CameraInfo? = null
                while (i < count) {
                    tempDeviceInfo = cameraList[i]
                    // The first camera whose srcId equals or contains the stripped id wins.
                    // Example: an id "xxxxS_AB12" becomes "AB12", which matches a cached srcId
                    // "xxxxS_AB12".
                    if (tempDeviceInfo.srcId == macadd) {
                        break
                    } else if (tempDeviceInfo.srcId.contains(macadd)) {
                        break
                    }
                    i++
                }
                if (i == count) {
                    i = -1
                    // No matching camera: don't treat the last list entry as the new device
                    tempDeviceInfo = null
                }
                Logger2.d(TAG, "CheckCameraPresenter2#run- index=${i} - name=${tempDeviceInfo?.name.orEmpty()}")
                if (tempDeviceInfo != null) {
                    asyncTimeZone(tempDeviceInfo)
                }
                isCustomDoorbell = tempDeviceInfo?.isDoorbell == true
                // Index 0 already holds the device, and -1 means it was not found, so only i > 0
                // moves an entry.
                if (i > 0) {
                    DeviceManager.getInstance()
                        .moveCameraInfo(IPCamApplication.getContext().contentResolver, i, 0)
                    DeviceManager.getInstance().updateCamera(tempDeviceInfo)
                }
                if (tempDeviceInfo?.isDrivingRecorder == true) {
                    // Every downloaded offline map city is deleted when the added device found in
                    // the cache is a driving recorder.
                    OfflineMapDownloadManager.getCities().forEach { city ->
                        if (city.isDownloaded) {
                            OfflineMapDownloadManager.deleteCity(city.cityId)
                        }
                    }
                }

                // Devices whose dvbHWSP maps to QuanZhi872 are also started with
                // deviceStartInitialize.
                tempDeviceInfo?.takeIf {
                    HardwareSolutionEnum.getHardwareSolutionEnum(it.dvbHWSP) == HardwareSolutionEnum.QuanZhi872
                }?.let { deviceInfo ->
                    deviceStartInitialize(deviceInfo.srcId)
                }

                DeviceManager.getInstance().addCallback {
                }
            }
        }

        val result = CheckResultInfo()
        // Maps server and event codes to the public result codes: 3, 5024 and 1114 become
        // serial-used (or serial-error), 5019 and 1113 become MAC-bound, and 1112 becomes success.
        // Any other value is passed through unchanged.
        when (realResult) {
            RESULT_SERIAL_USED, 5024, 1114 -> {
                realResult = if (!AppSetting.USE_HEIMLINK) RESULT_SERIAL_USED else RESULT_SERIAL_ERROR
            }

            5019 -> {
                realResult = RESULT_MAC_BIND
            }

            1112 -> {
                realResult = RESULT_SUCCESS
            }

            1113 -> {
                realResult = RESULT_MAC_BIND
            }
        }
        result.code = realResult
        result.bindeAccount = mBindedAccount
        result.mac = mSrcId?.let { if (it.isNotEmpty()) it.replace("xxxxS_", "") else it }
        result.imei = mSerialNumber
        result.type = if (bFishEye) "1" else null
        result.isCustomDoorbell = AppSetting.addDeviceMode.isEmpty() && isCustomDoorbell
        // Only a successful add remembers the Wi-Fi pair, stored as a Pair read back by
        // getRememberWifiPwd.
        if (isRememberPwd && result.code == RESULT_SUCCESS) {
            preferences.putModel(".AddDeviceRememberWifi", Pair(mCurrentWifiSsid, mCurrentWifiPwd)).commit()
        }
        onAddDeviceResultListener?.onResult(result)
        // The listener is cleared after one delivery, so later result messages reach no one until
        // startScanCameraList registers a listener again.
        onAddDeviceResultListener = null
        SmartLinkHelper.getInstance()?.stop()
        mSmartLinkThread?.interrupt()
        mSmartLinkThread = null
    }

    private fun recordCurrentQrCodeString(qrCodeInfoString: String) {
        currentQrCodeStringForSound = qrCodeInfoString
        Logger2.d(TAG, "AddDevicePresenter#recordCurrentQrCodeString- length=${qrCodeInfoString.length}")
    }

    /**
     * Stops the scan first: the thread then leaves its loop with isScanning false and posts
     * nothing, so only this message reports the result. The fisheye flag is taken from the cached
     * camera that matches the target, when there is one.
     */
    private fun successFromMsg(result: Int) {
        stopScanCameraList()
        DeviceManager.getInstance().getCameraListCache()?.find { isSameCamera(it.srcId, it.serialNumber) }?.let {
            bFishEye = it.isFishEyeCamera && it.imageType != 1

            Logger2.i(TAG, "Find new camera successFromMsg, name=[${it.name}], id=[${it.srcId}]")
        }
        mHandler.sendMessage(mHandler.obtainMessage(ADD_DEVICE_ON_RESULT, result))
    }

    /**
     * Reports whether the Bluetooth device connected. A coroutine on the IO dispatcher answers
     * false after 30 s. The callback is invoked from the IO dispatcher, not from the main thread.
     */
    fun waitForConnect(callback: (Boolean) -> Unit) {
        val timeoutJob = lifecycleScope.launch(GlobalDispatchers.IO) {
            delay(30_000L)
            callback(false)
        }
        lifecycleScope.launch(GlobalDispatchers.IO) {
            // With no Bluetooth use case set, this completes at once, and only the timeout can
            // answer. A connected device answers true, a lost Bluetooth link false.
            addDeviceByBluetoothUseCase?.connectState?.collect(WaitForConnectCollector(timeoutJob, this, callback))
        }
    }

    /**
     * Sends the current Wi-Fi credentials over Bluetooth on the IO dispatcher. It does nothing
     * when no SSID has been set through updateCurrentWifiInfo, or when no Bluetooth use case is
     * set. Progress is read from bluetoothAddState.
     */
    @SuppressLint("MissingPermission")
    fun addDeviceByBluetooth() {
        val ssid = mCurrentWifiSsid
        val password = mCurrentWifiPwd
        if (ssid.isEmpty()) return
        lifecycleScope.launch(GlobalDispatchers.IO) {
            addDeviceByBluetoothUseCase?.startAddDevice(ssid, password)
        }
    }

    /**
     * Broadcasts the full QR payload and the Wi-Fi credentials through SmartLinkHelper on a new
     * thread. The thread is stored so that onResult and onDestroy can interrupt it. An empty
     * payload ends the thread without sending.
     */
    fun addDeviceByRadio() {
        Thread {
            val qrCodeInfo = createNormalQrcodeInfo()
            val pring = qrCodeInfo.toString()
            if (TextUtils.isEmpty(pring)) {
                return@Thread
            }
            Logger2.i(TAG, "print_message is $pring")
            SmartLinkHelper.getInstance()
                .send(pring, qrCodeInfo.getWifiSSID(), qrCodeInfo.getWifiPassword(), qrCodeInfo.getSecurity(), 1, 1)
            Logger2.i(TAG, "start  mSlink!")
        }.also { mSmartLinkThread = it }.start()
    }


    /**
     * Saves the scanned MAC as {"qrcodeScan": mac} in preferences, then targets it as mSrcId. From
     * then on, the scan and the events match only this device before the wired bind starts.
     */
    fun addDeviceByWire(mac: String) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("qrcodeScan", mac)
            preferences.putString("qrcodeScan", jsonObject.toString()).commit()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Logger2.i(TAG, "setSrcId, addDeviceByWire=[$mac]")
        mSrcId = mac
        bindC20TypeCamera(mac)
    }

    fun addDeviceToWiFi(wifiInfo: APManager.WiFiInfo, pwd: String) {
        // The task hands the device the account and check id with the Wi-Fi, and reports a failure
        // to join or register through mHandler.
        mAddToWiFiTask = AddDeviceToWiFiTask(wifiInfo, pwd, this)
        mAddToWiFiTask!!.execute()
    }


    /**
     * Replaces any existing Bluetooth use case with the shared instance, disconnecting the old one
     * first, and binds it to this presenter's lifecycleScope. The coroutine resumes once the
     * connect-permission check has answered.
     */
    suspend fun connectToDevice(result: ScanResult): Boolean = suspendCoroutine { continuation ->
        Logger2.d(TAG, "AddDeviceNativePresenter#connectToDevice- first disconnect")
        this.bluetoothSupport = true
        addDeviceByBluetoothUseCase?.disconnect()
        this.addDeviceByBluetoothUseCase = AddDeviceByBluetoothUseCase.instance
        this.addDeviceByBluetoothUseCase?.updateLifecycle(lifecycleScope)


        checkBluetoothConnectPermission { continuation.resume(true) }


    }

    /**
     * Builds the same result fields as onResult, but with code -1 (RESULT_ERROR) and the add type
     * marked as AddByScan.
     */
    fun createFailedCheckResult(): CheckResultInfo {
        return CheckResultInfo().apply {
            addType = CheckResultInfo.TypeOfDeviceAdd.AddByScan
            code = -1
            bindeAccount = mBindedAccount
            mac = mSrcId?.let { if (it.isNotEmpty()) it.replace("xxxxS_", "") else it }
            imei = mSerialNumber
            type = if (bFishEye) "1" else null
        }

    }

    fun disconnectBLE() {
        Logger2.e(TAG, "AddDeviceNativePresenter#disconnectBLE", Throwable())
        addDeviceByBluetoothUseCase?.disconnect()
    }

    /**
     * Saves the mount mode on setting path 167 for the cached device. The "xxxxS_" prefix is added
     * to mSrcId when it is missing. Nothing is sent when the device is not in the cache.
     */
    fun fishEyeSetting(mode: Int) {
        val mountMode: Int = if (mode == 1) {
            MODE_WALL
        } else {
            MODE_TOP
        }
        val id: String? = if (mSrcId != null && !mSrcId!!.startsWith("xxxxS_")) {
            "xxxxS_$mSrcId"
        } else {
            mSrcId
        }
        val cameraInfo: ICameraInfo? = DeviceManager.getInstance().getCameraInfo(id, Int.MIN_VALUE)
        if (cameraInfo != null) {
            SaveSettingTask.saveSettingByPath(cameraInfo.srcId, Int.MIN_VALUE, 167, mountMode, clCallBack { _: EsdRequestResult? ->
            })
        }
    }

    /**
     * Returns the WifiManager's last scan results without starting a new scan. The permission,
     * location and Wi-Fi checks are only logged and do not block the call, so the list may be
     * empty or stale.
     */
    fun getAroundWifiList(): List<android.net.wifi.ScanResult> {
        val wifiManager = mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE) as WifiManager

        // 先检查前置条件
        val hasLocationPermission = Permissions.LocationPermissionForWifiList.checkPermissions(mContext)
        val hasLocationService = PermissionUtils.isLocateServiceEnable(mContext)
        val isWifiEnabled = wifiManager.isWifiEnabled

        Logger2.d(TAG, "getAroundWifiList - Location permission granted: $hasLocationPermission")
        Logger2.d(TAG, "getAroundWifiList - Location service enabled: $hasLocationService")
        Logger2.d(TAG, "getAroundWifiList - WiFi enabled: $isWifiEnabled")

        if (!hasLocationPermission) {
            Logger2.v(TAG, "getAroundWifiList - Missing location permission, WiFi scan results may be empty")
        }
        if (!hasLocationService) {
            Logger2.v(TAG, "getAroundWifiList - Location service is disabled, WiFi scan results may be empty")
        }
        if (!isWifiEnabled) {
            Logger2.v(TAG, "getAroundWifiList - WiFi is disabled, scan results will be empty")
        }

        // 获取WiFi扫描结果
        val wifiList = wifiManager.scanResults
        Logger2.d(TAG, "getAroundWifiList - scan results count: ${wifiList.size}")

        if (wifiList.isEmpty()) {
            Logger2.v(
                TAG,
                "getAroundWifiList - No WiFi networks found. Possible reasons: 1) Need to call wifiManager.startScan() first 2) Missing location permission 3) Location service disabled 4) WiFi disabled"
            )
        } else {
            wifiList.forEachIndexed { index, scanResult ->
                Logger2.d(
                    TAG,
                    "getAroundWifiList - [$index] SSID: ${scanResult.SSID}, BSSID: ${scanResult.BSSID}, level: ${scanResult.level}dBm, frequency: ${scanResult.frequency}MHz"
                )
            }

        }

        return wifiList
    }

    /**
     * Null until connectToDevice or syncBluetoothUseCase installs a Bluetooth use case.
     */
    val bluetoothAddState get() = addDeviceByBluetoothUseCase?.addState

    /**
     * Passes the current SSID to then. The first call asks for location permission and continues
     * whatever the answer. Later calls skip the dialog and go straight to
     * afterCheckLocationPermission.
     */
    fun getCurrentWifi(then: (String) -> Unit) {
        Logger2.d(TAG, "AddDevicePresenter#currentWIFI- isRequestedPermission=$isRequestedPermission")
        if (isRequestedPermission) {
            afterCheckLocationPermission(then)
            return
        }
        isRequestedPermission = true
        Permissions.LocationPermissionForWifiList.let {
            val title = it.title()
            val hint = it.hint()
            RequestPermissionDialog.checkAndRequest(
                mContext, title, hint, *it.permission
            ) { _, _ ->
                afterCheckLocationPermission(then)
            }
        }

    }

    fun getCurrentWifiPwd(): String = mCurrentWifiPwd

    fun getCurrentWifiSsid(): String = mCurrentWifiSsid

    /**
     * Gives "" when location permission is denied. Otherwise it reads the current Wi-Fi name,
     * stores it as {"currentWifi":{"bssid":"","ssid":name,"mode":"","signal":""}} in preferences,
     * and passes it on. A JSON failure skips only the storing.
     */
    private fun afterCheckLocationPermission(then: (String) -> Unit) {
        if (PermissionUtils.handleDenyLocationPermission(mContext)) {
            Logger2.d(TAG, "AddDeviceNativePresenter#afterCheckLocationPermission- no location permission")
            then("")
            return
        }
        val wifiList = getCurrentWiFiInfo(mContext, !APManager.getInstance().initBroadcastIP())
        try {
            val jsonObject = JSONObject()
            jsonObject.put("bssid", "")
            jsonObject.put("ssid", wifiList)
            jsonObject.put("mode", "")
            jsonObject.put("signal", "")
            val currentWifiJson = JSONObject()
            currentWifiJson.put("currentWifi", jsonObject)
            preferences.putString("currentWifi", currentWifiJson.toString()).commit()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        then(wifiList)
    }

    /**
     * Cached camera for mSrcId, looked up under its "xxxxS_" form. It is null when mSrcId is null
     * or the camera is not cached.
     */
    val deviceInfo: CameraInfo?
        get() {
        var id = mSrcId
        if (id != null && !id.startsWith("xxxxS_")) {
            id = "xxxxS_$id"
        }
        return id?.let { DeviceManager.getInstance().getCameraInfo(it, Int.MIN_VALUE) }
    }

    fun getDeviceWifiSupport(): WiFiFrequency = wiFiFrequency

    /**
     * Resolves to the free service packages of the cached device. The list is empty for an empty
     * id, for a device missing from the cache, or when cloud is hidden. For a cached device, the
     * refresh runs first, so the list reflects the server.
     */
    suspend fun getFreeService(deviceId: String?): List<Triple<ServicePackageType, Boolean, PackageTrailAllowResult>> =
        suspendCoroutine { continuation ->
            Logger2.d(TAG, "AddDevicePresenter#getFreeService- deviceId=$deviceId")
            if (deviceId.isNullOrEmpty()) {
                continuation.resume(ArrayList())
                return@suspendCoroutine
            }
            val cameraInfo = DeviceManager.getInstance()
                .getCameraInfo(if (deviceId.startsWith("xxxxS_")) deviceId else "xxxxS_$deviceId", Int.MIN_VALUE)
            if (cameraInfo != null) {
                // The refresh runs on the manager's scope: its answer is read once it is done.
                ServicePackageManager.refreshFreeService(listOf(cameraInfo)).invokeOnCompletion {
                    continuation.resume(if (!AppSetting.hideCloud()) ServicePackageManager.getFreeServicePackages(cameraInfo.srcId) else ArrayList())
                }
                return@suspendCoroutine
            }
            continuation.resume(ArrayList())
        }

    /**
     * mSrcId with every "xxxxS_" occurrence removed, or null when no device id is known.
     */
    fun getMac() = mSrcId?.replace("xxxxS_", "")

    /**
     * Returns the remembered password only when the stored SSID equals wifiSsid, ignoring case. In
     * every other case it returns "".
     */
    fun getRememberWifiPwd(wifiSsid: String?): String {
        val rememberWifi = preferences.getModel(".AddDeviceRememberWifi", Pair::class.java)
        return if (rememberWifi != null && wifiSsid != null) {
            val ssid = rememberWifi.first as? String
            val pwd = rememberWifi.second as? String
            if (ssid.equals(wifiSsid, true) && pwd != null) {
                pwd
            } else {
                ""
            }
        } else {
            ""
        }
    }

    /**
     * Fetches the device access point's Wi-Fi list on a background task, after an optional sleep
     * of delayMillis. A null answer is delivered as an empty list. The task is kept so onDestroy
     * can cancel it.
     */
    fun getWifiList(delayMillis: Long = 0L, then: (ArrayList<APManager.WiFiInfo>) -> Unit) {
        mGetWifiListTask = object : BaseAsyncTask<Void, Void, APWIFIListInfo>() {
            override fun doInBackground(vararg params: Void?): APWIFIListInfo? {
                if (delayMillis > 0) {
                    SystemClock.sleep(delayMillis)
                }
                return APManager.getInstance().getWiFiList()
            }

            override fun onPostExecute(result: APWIFIListInfo?) {
                then(result?.wifiList ?: ArrayList())
            }
        }
        mGetWifiListTask!!.execute()
    }

    /**
     * True when either the check id or the register code is missing, meaning a QR code cannot yet
     * be built complete. The check id is tested first.
     */
    fun isCheckIdOrRegisterCodeEmpty(): Boolean {
        if (TextUtils.isEmpty(CheckIdManager.getInstance().getCheckId())) {
            Logger2.d(TAG, "AddDevicePresenter#checkId isEmpty - true")
            return true
        }
        if (mRegisterCode.isEmpty()) {
            Logger2.d(TAG, "AddDevicePresenter#CREATE_QRCODE_FROM_SERVER- true" + " - mRegisterCode isEmpty - true}")
            return true
        }
        Logger2.d(TAG, "AddDevicePresenter#checkId is ${CheckIdManager.getInstance().getCheckId()}")
        Logger2.d(TAG, "AddDevicePresenter#mRegisterCode is $mRegisterCode")
        return false
    }

    /**
     * Asks the server to bind the wired camera. It sends the country code, mac, QR key and the
     * locale with the check id appended. WifiConfig.requestId carries the setup request id during
     * the call and is cleared once a response arrives. A null response is reported to
     * StaticAddUitl as -1 and posts no result.
     */
    fun onCheckIdResult(checkId: String, mac: String) {
        // 国家代码+checkId
        val dscode = (generateLocale(true) + checkId)
        WifiConfig.requestId = CLGPDSetupMessage.requestId
        Logger2.d(TAG, "BindWiredCameraInfo mMac is : $mac")
        ApiProxy.getInstance().bindWiredCamera(CountryPrefixUtil.getPrefixCode(), mac, AppSetting.getQrKey(), dscode) { response ->
            val it = response as BindDeviceResult?
            if (it == null) {
                Logger2.i(ADD_DEVICE, "bindGateway request failed")
                StaticAddUitl.getInstance().bindWired(-1)
                return@bindWiredCamera
            }
            StaticAddUitl.getInstance().bindWired(it.failflag)
            WifiConfig.requestId = ""
            Logger2.i(ADD_DEVICE, "bindGateway request success")
            Logger2.d(TAG, "BindWiredCameraInfo return value is : " + it.failflag + " , sData is " + it.data + "mac is " + mac)
            // With failflag 0, nothing is posted here: success is left to the camera-list scan or
            // the add event.
            if (it.failflag == 0) {
                Logger2.d(TAG, "BindWiredCameraInfo success!")
            } else if (it.failflag == 5024) {

                val message = mHandler.obtainMessage(ADD_DEVICE_ON_RESULT, it.failflag)
                mHandler.sendMessage(message)
            } else if (it.failflag == 5019) {
                // The previous owner from extra is masked with the same phone and email rules as
                // in onCameraMessage. onResult then maps 5019 to RESULT_MAC_BIND.
                var oldmobile = it.extra.orEmpty()
                if (!TextUtils.isEmpty(oldmobile) && oldmobile.length == 11) {
                    oldmobile = oldmobile.substring(0, 3) + "****" + oldmobile.substring(7)
                }
                if (!TextUtils.isEmpty(oldmobile) && UserPasswordUtils.isValidEmailFormat(oldmobile)) {
                    val strs = oldmobile.split("@")
                    when (strs[0].length) {
                        1 -> {
                            oldmobile = "*@" + strs[1]
                        }

                        2 -> {
                            oldmobile = strs[0].substring(0, 1) + "*@" + strs[1]
                        }

                        else -> {
                            oldmobile = strs[0].substring(0, 1) + "***" + strs[0].substring(strs[0].length - 1, strs[0].length) + "@" + strs[1]
                        }
                    }
                }
                mBindedAccount = oldmobile
                val message = mHandler.obtainMessage(ADD_DEVICE_ON_RESULT, it.failflag)
                mHandler.sendMessage(message)
            } else {
                val message = mHandler.obtainMessage(ADD_DEVICE_ON_RESULT, it.failflag)
                mHandler.sendMessage(message)
                Logger2.d(TAG, "添加失败， 错误码 ：" + it.failflag)
            }

        }

    }

    /**
     * Ends every running add path: the scan loop, the polling thread, both async tasks, smart link
     * and the Bluetooth link. Messages already queued on mHandler are not removed here.
     */
    fun onDestroy() {
        Logger2.d(TAG, "AddDeviceNativePresenter#onDestroy")
        stopScanCameraList()
        mThread?.interrupt()
        mThread = null
        mGetWifiListTask?.cancel(true)
        mGetWifiListTask = null
        mAddToWiFiTask?.cancel(true)
        mAddToWiFiTask = null
        SmartLinkHelper.getInstance()?.stop()
        mSmartLinkThread?.interrupt()
        mSmartLinkThread = null
        bluetoothSupport = false
        addDeviceByBluetoothUseCase?.disconnect()
    }

    /**
     * Opens the QR scanner. With changeBluetoothScan, it uses the device-type request code and
     * passes mSrcId when it is set. Otherwise it uses request code 0 and passes deviceType. The
     * scanner opens even when camera permission is denied, with a toast shown afterwards. ignore
     * skips the permission check.
     */
    fun qrcodeScan(deviceType: String, changeBluetoothScan: Boolean = false, ignore: Boolean = false) {
        val action = {
            if (changeBluetoothScan) {
                getDeviceTypeByScan = true
                val intent = Intent(mContext, CaptureActivity2::class.java).apply {
                    putExtra(".SUPPORT_BLUETOOTH", true)
                    if (!TextUtils.isEmpty(mSrcId)) {
                        putExtra(".src", mSrcId)
                    }
                }

                (mContext as Activity).startActivityForResult(intent, BaseCaptureActivity.REQUEST_CODE_GET_DEVICE_TYPE)
            } else {
                Logger2.d(TAG, "#qrcodeScan onResult- deviceType=${deviceType}")
                val intent = Intent(mContext, CaptureActivity2::class.java).apply {
                    putExtra("deviceType", deviceType)
                }
                (mContext as Activity).startActivityForResult(intent, 0)
            }

        }
        if (ignore) {
            Logger2.d(TAG, "AddDeviceNativePresenter#qrcodeScan- 忽略权限，继续")
            action()
            return
        }
        Permissions.CameraPermissionForScanQRCode.let {
            val title = it.title()
            val hint = it.hint()
            RequestPermissionDialog.checkAndRequest(
                mContext, title, hint, *it.permission
            ) { granted, _ ->
                action()
                if (!granted) Toast.makeText(mContext, mContext.getString(R.string.doorbell_call_rejected), Toast.LENGTH_SHORT).show()
            }
        }

    }

    /**
     * Produces a fresh register code through resultCallback. When no check id is held, it fetches
     * one first, and then creates the code. The code is only handed to the callback; mRegisterCode
     * is not updated here.
     */
    fun reGetCheckIdOrRegisterCode(resultCallback: OnReGetCheckIdOrRegisterCodeCallback) {
        if (TextUtils.isEmpty(CheckIdManager.getInstance().getCheckId())) {
            val registerCodeCallback = CheckIdManager.OnCreateRegisterCodeCallback { code ->
                resultCallback.onResult(code)
            }

            val checkIdCallback = CheckIdManager.OnCheckIdCallback {
                CheckIdManager.getInstance().createQRCodeReqisterCode(registerCodeCallback)
            }
            Logger2.d(TAG, "AddDevicePresenter#checkId isEmpty - true")

            CheckIdManager.getInstance().getCheckId(checkIdCallback)
        } else {
            CheckIdManager.getInstance().createQRCodeReqisterCode { code ->
                resultCallback.onResult(code)
            }
        }
    }

    fun resetBLEState() {
        this.addDeviceByBluetoothUseCase?.resetState()
    }

    /**
     * Saves the name on setting path 1 for the device, with the "xxxxS_" prefix added when
     * missing. The cached camera is renamed only when the server answers with failflag 0.
     */
    fun setDeviceName(name: String) {
        var deviceId = mSrcId
        if (deviceId != null && !deviceId.startsWith("xxxxS_")) {
            deviceId = "xxxxS_$mSrcId"
        }
        SaveSettingTask.saveSettingByPath(deviceId, Int.MIN_VALUE, 1, name, clCallBack { result: EsdRequestResult? ->
            if (result != null && result.failflag == 0) {
                val cameraInfo = DeviceManager.getInstance().getCameraInfo(deviceId, Int.MIN_VALUE)
                if (cameraInfo != null) {
                    cameraInfo.name = name
                    DeviceManager.getInstance().updateCamera(cameraInfo)
                }
            }
        })
    }


    fun setWifiSupport(frequency: WiFiFrequency) {
        wiFiFrequency = frequency
    }

    /**
     * @param bCheckTimeOut 是否需要检查 超出清单，默认检查。
     */
    fun startScanCameraList(
        onAddDeviceResultListener: OnAddDeviceResultListener, bCheckTimeOut: Boolean = true
    ) {
        // The listener and the timeout flag are replaced even when a scan thread is already alive.
        // In that case this call returns below, and its new snapshot is discarded, so the running
        // thread keeps comparing against its own.
        this.bCheckTimeOut = bCheckTimeOut
        this.onAddDeviceResultListener = onAddDeviceResultListener
        isScanning = true
        val cameralistCache = ArrayList<CameraInfo>()
        // Cameras known before the add starts. Only cameras absent from this snapshot count as new
        // when no device is targeted.
        cameralistCache.addAll(DeviceManager.getInstance().getCameraListSnapshot())
        Logger2.d(TAG, "current Thread $mThread")
        if (mThread != null && mThread!!.isAlive) {
            return
        }
        // Polls the server every 5 s until inScanLoop says stop. With the default 180 s deadline,
        // that is about 36 polls. findNewCamera and mSrcId are written inside the server callback,
        // so the loop test reads whatever that callback has set by then.
        mThread = Thread({
            mCheckStartTime = System.currentTimeMillis()
            mCheckTimeOutStamp = mCheckStartTime + 180000L
            Logger2.i(ADD_DEVICE, "startChecking camera list, session=[${mCheckStartTime}], srcId=[$mSrcId]")
            var findNewCamera = false
            do {
                SystemClock.sleep(5000L)
                Logger2.i(TAG, "Get camera list start, session=[${mCheckStartTime}]")
                if (!isScanning) {
                    Logger2.i(TAG, "Check camera list is cancelled, session=[${mCheckStartTime}]")
                    break
                }

                DeviceManager.getInstance().getCameraInfosFromServer { cloudList ->
                    val srcId = mSrcId
                    Logger2.i(TAG, "getCameraInfosFromServer: srcId=[$srcId], serverList=[${cloudList?.size}], localList=[${cameralistCache.size}]")
                    // A server list longer than the snapshot is treated as growth. Example: with 3
                    // cached and 4 on the server, the snapshot entries are removed and the rest
                    // are searched.
                    if (cloudList != null && cloudList.size > cameralistCache.size) {
                        cameralistCache.forEach {
                            cloudList.remove(it)
                        }
                        findNewCamera = findNewCameraInDeviceList(cloudList, cameralistCache) || findNewCamera
                        if (!findNewCamera) {
                            Logger2.i(TAG, "Have not found new camera -_-!!, session=[${mCheckStartTime}]")
                        }
                        val inScanLoop = inScanLoop(findNewCamera)
                        tempAddResult?.let {
                            // A candidate without deviceType is accepted 30 s after it was first
                            // seen, or as soon as the loop would stop. Example: a candidate first
                            // seen at 20 s is promoted on the first poll after 50 s.
                            if (System.currentTimeMillis() > it.findTime + 30000 || !inScanLoop) {
                                findNewCamera = it.findNewCameera
                                bFishEye = it.bFishEye
                                mSrcId = it.srcId
                                Logger2.i(TAG, "setSrcId, tempAddResult=[${it.srcId}]")
                                DeviceManager.getInstance().resetCameraCache()
                            }
                        }
                    } else {
                        run {
                            // Without growth, only the targeted device can be found, and only
                            // while it is online or asleep. The finding is also broadcast as a
                            // server device change.
                            if (!srcId.isNullOrEmpty()) {
                                cloudList?.find { isSameCamera(it.srcId, it.serialNumber) && (it.isOnline || it.cameraStatus == CameraInfo.CameraStatus.CLDeviceInfoStatusSleep) }?.let {
                                    Logger2.i(TAG, "setSrcId, getCameraInfosFromServer=[${it.srcId}]")
                                    mSrcId = it.srcId
                                    findNewCamera = true
                                    Logger2.i(TAG, "Get camera list end, mSrcId=[$mSrcId] 上线或休眠")
                                    DeviceEventDispatcher.notifyDeviceChangeEvent.emitBy(listOf(it) to CameraListSource.SERVER)
                                }

                            }
                        }
                    }
                }
                // A found camera ends the scan once the cache holds it: the reload that the find
                // started answers after the find, so until then the scan goes on.
            } while (inScanLoop(findNewCamera && DeviceManager.getInstance().getCameraInfo(mSrcId, -1) != null))
            Logger2.i(TAG, "----- scan end -_-!!, session=[${mCheckStartTime}]")

            // A loop that ended through stopScanCameraList posts nothing. Otherwise a found camera
            // that is present in the cache gives RESULT_SUCCESS, and anything else gives
            // RESULT_TIMEOUT.
            if (isScanning) {
                if (findNewCamera && !TextUtils.isEmpty(mSrcId)) {
                    val cameraInfo =
                        DeviceManager.getInstance().getCameraInfo(mSrcId, -1)
                    if (cameraInfo != null) {
                        mHandler.sendMessage(mHandler.obtainMessage(ADD_DEVICE_ON_RESULT, RESULT_SUCCESS))
                        return@Thread
                    }
                }
                mHandler.sendMessage(mHandler.obtainMessage(ADD_DEVICE_ON_RESULT, RESULT_TIMEOUT))
            }
        }, "AddCameraWaitingThread")
        mThread!!.start()
    }

    /**
     * Streams LAN search answers to then. isFinish marks the last call. The search runs with the
     * activity cast from mContext.
     */
    fun startSearchLanDevice(then: (DeviceInfoInLan?, Boolean) -> Unit) {
        LanSearchHelper.startSearchDevice(
            mContext as ComponentActivity,
            1000L,
            90,
            StartSearchLanDeviceListener { deviceInfo, isFinish ->
                then(deviceInfo, isFinish)
            }
        )
    }

    /**
     * Sound pairing starts 2 s later through the handler, using the payload stored by
     * getQrcodeStringList.
     */
    fun startSoundNetWork() {
        mHandler.sendEmptyMessageDelayed(START_SOUND_NETWORK, 2000)
    }

    fun stopScanCameraList() {
        Logger2.d(TAG, "AddDeviceNativePresenter#stopScanCameraList")
        isScanning = false
    }

    fun stopSoundNetWork() {
        // Clears every pending handler message, including a queued start or an
        // ADD_DEVICE_ON_RESULT, before stopping the sound.
        mHandler.removeCallbacksAndMessages(null)
        mHandler.sendEmptyMessage(STOP_SOUND_NETWORK)
    }


    /**
     * Installs the shared Bluetooth use case like connectToDevice, but without disconnecting the
     * old one or checking permission.
     */
    fun syncBluetoothUseCase() {
        bluetoothSupport = true
        this.addDeviceByBluetoothUseCase = AddDeviceByBluetoothUseCase.instance
        this.addDeviceByBluetoothUseCase?.updateLifecycle(lifecycleScope)
    }

    /**
     * Builds the APN QR data read by getAPNQrcodeStr, stamped with apnQrCodeVersion.
     */
    fun updateApnInfo(name: String, userName: String, password: String, authenticationType: String) {
        apnqrCodeInfo = ApnQrCodeInfo(name, userName, password, authenticationType).apply {
            this.version = apnQrCodeVersion
        }
    }

    /**
     * Must run before the QR, radio and Bluetooth paths, which all read these values.
     * isRememberPwd decides whether onResult saves them.
     */
    fun updateCurrentWifiInfo(ssid: String, pwd: String, isRememberPwd: Boolean) {
        mCurrentWifiSsid = ssid
        mCurrentWifiPwd = pwd
        this.isRememberPwd = isRememberPwd
    }

    /**
     * True while nothing is found, scanning is on, and either the deadline is disabled or not yet
     * reached. Example: a scan started at T with bCheckTimeOut keeps looping until T + 180000 ms.
     */
    private fun inScanLoop(findNewCamera: Boolean): Boolean {
        Logger2.d(
            TAG,
            "findNewCamera $findNewCamera, isScanning $isScanning, bCheckTimeOut :$bCheckTimeOut, System.currentTimeMillis() : " + System.currentTimeMillis() + ", mCheckTimeOutStamp " + mCheckTimeOutStamp
        )
        return !findNewCamera && isScanning && (!bCheckTimeOut || System.currentTimeMillis() < mCheckTimeOutStamp)
    }

    /**
     * Creates the helper on first use and plays currentQrCodeStringForSound with a rising volume.
     */
    private fun startSendSound() {
        if (sinVoiceHelper == null) {
            sinVoiceHelper = SinVoiceHelper()
        }
        Logger2.d(TAG, "AddDevicePresenter#startSoundNetWork- invoke sendMsg")
        sinVoiceHelper?.let {
            it.sendMsg(currentQrCodeStringForSound, true)
            it.soundGettingLouder(3000)
        }
    }

    private fun stopSendSound() {
        sinVoiceHelper?.let {
            it.stop()
            it.stopSoundLouder()
        }
        // The helper is dropped, so the next start builds a new one.
        sinVoiceHelper = null
    }

    /**
     * Called at most once for each startScanCameraList registration, because onResult clears the
     * listener after calling it.
     */
    interface OnAddDeviceResultListener {
        fun onResult(checkResultInfo: CheckResultInfo)
    }

    interface OnReGetCheckIdOrRegisterCodeCallback {
        fun onResult(code: String)
    }

    /**
     * Wi-Fi bands the device supports. The default is 2.4 GHz.
     */
    enum class WiFiFrequency {
        HZ24,
        HZ5,
        BOTH;

        /**
         * BOTH joins "2.4GHz", the resister_tip3 text and "5GHz". The separator is empty when the
         * text is Chinese and a space otherwise, so the English form is "2.4GHz <text> 5GHz".
         */
        fun getTitle(context: Context?): String {
            return when (this) {
                BOTH -> {
                    val divider = if (isChineseCharacters()) {
                        ""
                    } else {
                        " "
                    }
                    "2.4GHz" + divider + (context?.getString(R.string.resister_tip3) + divider) + "5GHz"
                }

                HZ5 -> "5GHz"
                else -> "2.4GHz"
            }
        }
    }

    /**
     * Candidate camera seen without a deviceType. findTime is the epoch ms of its first sighting,
     * and the scan loop uses it for the 30 s promotion.
     */
    data class TempAddResult(
        val srcId: String, val findNewCameera: Boolean, val bFishEye: Boolean, val findTime: Long
    )

    companion object {
        const val ADD_DEVICE = "AddDevice"
        private const val TAG = "AddDeviceNativePresenter"

        /**
         * Public result codes placed in CheckResultInfo.code by onResult. Raw server and event
         * codes are mapped onto these.
         */
        const val RESULT_SUCCESS = 0 // if add device is successful
        const val RESULT_TIMEOUT = 1 // if add device is not successful, time out when wait camera go online
        const val RESULT_MAC_BIND = 2
        const val RESULT_SERIAL_USED = 3
        const val RESULT_SERIAL_ERROR = 5
        const val RESULT_ERROR = -1
        /**
         * Message what values handled by handlerCallback.
         */
        private const val START_SOUND_NETWORK = 11
        private const val STOP_SOUND_NETWORK = 12
        private const val ADD_DEVICE_ON_RESULT = 1001
        private const val QRCODE_MAX_LENGTH = 76
    }
}
