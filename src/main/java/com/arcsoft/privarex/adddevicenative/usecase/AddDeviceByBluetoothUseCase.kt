/*
 * Adds a device over Bluetooth LE: it connects to a BluetoothDevice through a BluetoothLEClient,
 * checks that the device's GATT service has a send characteristic and a receive characteristic,
 * and then writes encrypted Wi-Fi and account details to the device. Device replies arrive as
 * characteristic notifications. They are reassembled by a GattSender, decrypted, parsed as JSON
 * and mapped onto AddState. Progress is exposed through two StateFlows and a SharedFlow of log
 * lines. Event collectors start only when a scope is given through updateLifecycle while a client
 * exists, and connect re-attaches them to each new client. startAddDevice does nothing until the
 * connection state reaches DeviceConnected.
 */
package com.arcsoft.privarex.adddevicenative.usecase

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import android.os.Build
import app.cloud.CloudManager
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.Permissions
import com.arcsoft.closeli.adddevice.utils.CheckIdManager
import com.arcsoft.closeli.adddevice.utils.CountryPrefixUtil
import com.arcsoft.privarex.utils.ble.BluetoothLEClient
import com.arcsoft.privarex.utils.ble.GattSender
import com.arcsoft.privarex.utils.coroutine.GlobalCoroutineExceptionHandler
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.privarex.utils.ex.emitBy
import com.blankj.utilcode.util.ActivityUtils
import com.v2.clsdk.common.Logger2
import crypto.CryptoUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import locale.generateLocale
import org.json.JSONObject
import java.util.Arrays
import java.util.UUID

/**
 * 添加设备流程
 */
class AddDeviceByBluetoothUseCase(private val applicationContext: Context) {

    /**
     * Scope that the event collectors are launched on. It is kept so that connect can attach
     * collectors to every new client it creates.
     */
    private var lifecycle: CoroutineScope? = null

    /**
     * Replaced on each connect after the previous client is disconnected. The collector lambdas
     * read this field when they run, so their disconnect calls act on whichever client is current
     * at that moment.
     */
    private var client: BluetoothLEClient? = null

    /**
     * Last device passed to connect. It is read only for its address in log lines.
     */
    private var device: BluetoothDevice? = null

    /**
     * Set to BluetoothDisconnected on link loss or failed service discovery, and to
     * DeviceConnected once the receive characteristic is subscribed. resetState returns it to
     * WaitForConnect.
     */
    private val _connectState = MutableStateFlow(ConnectState.WaitForConnect)

    /**
     * Follows device replies through convertAddState. It is also set to SendWifiInfoFailed locally
     * when building or writing the Wi-Fi payload fails.
     */
    private val _addState = MutableStateFlow(AddState.WaitForSendWifiInfo)

    /**
     * Every message passed to log is emitted here as well as written to Logger2.
     */
    private val _logFlow = MutableSharedFlow<String>()

    val connectState: StateFlow<ConnectState>
        get() = _connectState

    val addState: StateFlow<AddState>
        get() = _addState


    val logFlow: SharedFlow<String>
        get() = _logFlow

    /**
     * Keeps reassembly state across notifications for the whole lifetime of the use case.
     * analyzeDeviceResponse treats a null or empty result from it as a message still being
     * assembled.
     */
    private val deviceResponseGattSender = GattSender()

    enum class ConnectState {
        WaitForConnect,
        BluetoothDisconnected,
        DeviceConnected,
    }

    enum class AddState {
        WaitForSendWifiInfo,
        SendWifiInfoFailed,
        WifiConnecting,
        WifiConnectFailed,
        ServiceConnecting,
        AddDeviceFailed,
    }

    /**
     * 设备的回复
     */
    enum class DeviceReply {
        RECVMSGSUCC,        // 成功接收消息
        RECVMSGFAIL,        // 接收消息失败
        CONNECTWIFISUCC,    // 连接Wifi成功
        CONNECTWIFIFAIL,    // 连接Wifi失败
        ADDDEVFAIL,         // 添加失败
        ;

        companion object {

            /**
             * Maps the JSON "reply" code, so 2 gives CONNECTWIFISUCC. Codes outside 0..4 give
             * null, and no add state is emitted for them.
             */
            fun enumOf(value: Int): DeviceReply? {
                return when (value) {
                    0 -> RECVMSGSUCC
                    1 -> RECVMSGFAIL
                    2 -> CONNECTWIFISUCC
                    3 -> CONNECTWIFIFAIL
                    4 -> ADDDEVFAIL
                    else -> null
                }
            }
        }
    }

    /**
     * Builds the reply from raw notification bytes: the GattSender collects the bytes, the first
     * completed packet is read as UTF-8 text and decrypted, and the result is parsed as JSON. It
     * returns null while packets are still being assembled and when decryption fails. It also
     * returns null unless result is 0 and reply is non-negative: {"result":0,"reply":1} gives
     * RECVMSGFAIL, while {"result":1,"reply":2} gives null.
     */
    private fun analyzeDeviceResponse(value: ByteArray): DeviceReply? {
        val valueString = Arrays.toString(value)
        log("收到数据: ${valueString}，${String(value, Charsets.UTF_8)}")
        val byteList = deviceResponseGattSender.dealReceive(value)
        if (byteList == null || byteList.isEmpty()) {
            log("组包中...")
            return null
        }

        // Only the first completed packet is read; any further entries in the list are not used.
        val first = byteList[0]
        val encry = String(first, Charsets.UTF_8)
        val decryData = getDecryptData(encry)
        if (decryData.isNullOrEmpty()) {
            log("解码失败${encry}")
            return null
        }

        val json = JSONObject(decryData)
        // Missing fields default to -1, which fails the check below.
        val result = json.optInt("result", -1)
        val reply = json.optInt("reply", -1)
        log("解码成功: result=$result, reply=$reply")

        return if (result == 0 && reply >= 0) {
            DeviceReply.enumOf(reply)
        } else {
            null
        }
    }

    /**
     * An acknowledgement moves to WifiConnecting and Wi-Fi success moves to ServiceConnecting.
     * Each failure reply has its own state, and no reply maps to a finished-success state.
     */
    private fun convertAddState(reply: DeviceReply): AddState {
        return when (reply) {
            DeviceReply.RECVMSGSUCC -> AddState.WifiConnecting
            DeviceReply.RECVMSGFAIL -> AddState.SendWifiInfoFailed
            DeviceReply.CONNECTWIFISUCC -> AddState.ServiceConnecting
            DeviceReply.CONNECTWIFIFAIL -> AddState.WifiConnectFailed
            DeviceReply.ADDDEVFAIL -> AddState.AddDeviceFailed
        }
    }

    /**
     * Reads the client and its connection event flow inside the coroutine and ends at once if
     * either is null. Only an event whose state is false changes connectState; other events are
     * just logged.
     */
    private fun collectConnectionStateChangeEvent(lifecycle: CoroutineScope?) {
        if (lifecycle != null) {
            lifecycle.launch(GlobalCoroutineExceptionHandler) {
                val client = this@AddDeviceByBluetoothUseCase.client ?: return@launch
                val onConnectionStateChangeEvent = client.onConnectionStateChangeEvent ?: return@launch
                onConnectionStateChangeEvent.collect {
                    // TODO 这里暂时没有做重连机制，连接失败直接返回错误
                    val (state, status, newState) = it
                    log("连接状态更新： ${device?.address}-${state}-${status}-${newState}")

                    if (!state) {
                        _connectState.emitBy(ConnectState.BluetoothDisconnected)
                    }
                }
            }
        }
    }

    /**
     * Handles discovery results in order: null gatt, failed discovery, diagnostic logging, the
     * characteristic checks, the MTU update and the subscription. Only when every step passes is
     * connectState set to DeviceConnected, and that is what unlocks startAddDevice.
     */
    private fun collectServicesDiscoveredEvent(lifecycle: CoroutineScope?) {
        if (lifecycle != null) {
            // 服务发现
            client?.onServicesDiscoveredEvent?.collect(lifecycle) {
                val (state, status, gatt) = it
                log("发现服务： ${device?.address}-${state}-${status}")

                // A null gatt disconnects without changing connectState.
                if (gatt == null) {
                    log("gatt为空，断开连接")
                    client?.disconnect()
                    return@collect
                }

                // Failed discovery reports BluetoothDisconnected and then drops the link.
                if (!state) {
                    _connectState.emitBy(ConnectState.BluetoothDisconnected)
                    client?.disconnect()
                    return@collect
                }

                // The send characteristic is looked up before the logging so its descriptors can
                // be printed; its absence is handled only after all services have been logged.
                val sendCharacteristic = gatt.getService(AddDeviceByBluetoothUseCase.SERVICE_UUID)
                    ?.getCharacteristic(CHARACTERISTIC_UUID_SEND_WIFI_INFO)
                sendCharacteristic
                    ?.descriptors
                    ?.forEach { descriptor ->
                        log("sendCharacteristic： ${descriptor.uuid} - $descriptor")
                    }

                gatt.services
                    .forEach { service ->
                        log("服务： ${service.uuid}- ${service.type} - $service")
                    }

                // 看一下能不能正确拿到这个服务
                val characteristics = gatt
                    .getService(AddDeviceByBluetoothUseCase.SERVICE_UUID)
                    ?.characteristics
                // Decodes the properties bitmask: for a value with PROPERTY_WRITE (0x08) and
                // PROPERTY_NOTIFY (0x10) set, the line shows write:true, read:false, notify:true,
                // writeNoRes:false.
                characteristics?.forEach { characteristic ->
                    log("特征： ${characteristic.uuid}, " +
                            "write:${(characteristic.properties and BluetoothGattCharacteristic.PROPERTY_WRITE) != 0}," +
                            "read:${(characteristic.properties and BluetoothGattCharacteristic.PROPERTY_READ) != 0}," +
                            "notify:${(characteristic.properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0}," +
                            "writeNoRes:${(characteristic.properties and BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0} " +
                            "- $characteristic"
                    )
                }

                if (sendCharacteristic == null) {
                    log("没有找到特征${CHARACTERISTIC_UUID_SEND_WIFI_INFO.toString()}，断开连接")
                    client?.disconnect()
                    return@collect
                }

                val receiveCharacteristic = gatt
                    .getService(AddDeviceByBluetoothUseCase.SERVICE_UUID)
                    .getCharacteristic(AddDeviceByBluetoothUseCase.CHARACTERISTIC_UUID_RECEIVE_ADD_STATE)
                receiveCharacteristic
                    ?.descriptors
                    ?.forEach { descriptor ->
                        log("receiveCharacteristic： ${descriptor.uuid} - $descriptor")
                    }

                // Both characteristics are required. A missing one disconnects without emitting a
                // connection state.
                if (receiveCharacteristic == null) {
                    log("没有找到特征${AddDeviceByBluetoothUseCase.CHARACTERISTIC_UUID_RECEIVE_ADD_STATE.toString()}，断开连接")
                    client?.disconnect()
                    return@collect
                }

                // 设置MTU
                val mtuClient = client
                if (mtuClient == null) {
                    log("MTU更新失败")
                } else {
                    val updateResult = mtuClient.updateMTU()
                    if (updateResult) {
                        log("已更新MTU：${client?.mtuLimit}")
                    } else {
                        log("MTU更新失败")
                    }
                }


                // 订阅接收
                val subscribeResult = client?.registerCharacteristicChanged(
                    SERVICE_UUID,
                    CHARACTERISTIC_UUID_RECEIVE_ADD_STATE
                ) { msg ->
                    log(msg)
                }
                // Only an explicit false disconnects; a null result, where there is no client,
                // passes this check.
                if (subscribeResult == false) {
                    log("订阅特征${CHARACTERISTIC_UUID_RECEIVE_ADD_STATE.toString()}失败，断开连接")
                    client?.disconnect()
                    return@collect
                }

                log("已订阅设备添加状态")
                _connectState.emitBy(ConnectState.DeviceConnected)
            }
        }
    }

    /**
     * Keeps only notifications from the receive characteristic. Each one goes through
     * analyzeDeviceResponse, and only a non-null reply updates addState.
     */
    private fun collectCharacteristicChangedEvent(lifecycle: CoroutineScope?) {
        if (lifecycle != null) {
            client?.onCharacteristicChangedEvent
                ?.filter { CHARACTERISTIC_UUID_RECEIVE_ADD_STATE == it.first }
                ?.collect(lifecycle) {
                    val (uuid, characteristic) = it
                    log("收到特征通知：${uuid}: ${characteristic.value.size}")
                    val reply = analyzeDeviceResponse(characteristic.value)
                    if (reply != null) {
                        val addState = convertAddState(reply)
                        if (addState != null) {
                            log("收到添加状态$addState")
                            _addState.emitBy(addState)
                        }
                    }
                }
        }
    }

    /**
     * Encrypts the UTF-8 bytes with BLUETOOTH_KEY and BLUETOOTH_IV. Any throwable is logged and
     * turned into null.
     */
    private fun getEncryptData(data: String): String? {
        try {
            val value = data.toByteArray(Charsets.UTF_8)
            val encryptData = CryptoUtils.encrypt(
                value,
                BLUETOOTH_KEY,
                BLUETOOTH_IV
            )
            return encryptData
        } catch (e: Throwable) {
            log("加密失败: ${e.message}", e)
            return null
        }
    }

    /**
     * Uses the same key and IV as getEncryptData, so both directions of the exchange share them. A
     * failure is logged and returns null.
     */
    private fun getDecryptData(data: String): String? {
        try {
            val decryptData = CryptoUtils.decrypt(
                data,
                BLUETOOTH_KEY,
                BLUETOOTH_IV
            )
            return decryptData
        } catch (e: Throwable) {
            log("解密失败: ${e.message}", e)
            return null
        }
    }

    // 拼接Wifi信息
    private fun spliceWifiInfo(wifiSsid: String, wifiPwd: String, mode: Int): ByteArray? {
        // The user is the country prefix joined to the account, and the locale is the lower-case
        // locale joined to the check id.
        val user = CountryPrefixUtil.getPrefix() + CloudManager.getInstance().account
        val shortToken = CloudManager.getInstance().shortToken
        val locale = generateLocale(lowerCase = true) + CheckIdManager.getInstance().checkId
        val qrCodeData = AppSetting.getQrKey()
        // request is fixed at 3 and regtype at "0". org.json putOpt skips a key whose value is
        // null, so a missing token or qkey is simply left out of the payload.
        val plainJson = JSONObject().apply {
            // 固定值
            putOpt("request", 3)

            // 参数拼接
            putOpt("ssid", wifiSsid)
            putOpt("password", wifiPwd)
            putOpt("mode", mode)
            putOpt("user", user)
            putOpt("token", shortToken)
            putOpt("locale", locale)

            putOpt("qkey", qrCodeData)
            putOpt("regtype", "0")
        }.toString()
        // The encrypted text is sent as UTF-8 bytes. A null here makes startAddDevice report
        // SendWifiInfoFailed.
        val encryptData = getEncryptData(plainJson) ?: return null
        return encryptData.toByteArray(Charsets.UTF_8)
    }

    private fun reset() {}

    /**
     * 连接设备，连接成功后告知
     */
    fun connect(device: BluetoothDevice) {
        // Steps run in order: the old client is dropped, the new client is created, and the
        // collectors are attached to the new client's flows before connect is called, so early
        // events reach them. Without a scope already set, no events are collected.
        this.device = device
        this.client?.disconnect()
        this.client = BluetoothLEClient(this.applicationContext, device)
        lifecycle?.let { updateLifecycle(it) }
        Logger2.info(TAG, "AddDeviceByBluetoothUseCase#connect start")
        client?.connect()
        Logger2.info(TAG, "AddDeviceByBluetoothUseCase#connect end")
    }


    /**
     * 断开设备
     */
    @SuppressLint("MissingPermission")
    fun disconnect() {
        // From API 31 the Bluetooth connect permission is checked against the top activity. If the
        // check fails, the method returns without resetting state or disconnecting.
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Permissions.BluetoothConnectPermissionForConfigDevice.checkPermissions(ActivityUtils.getTopActivity())
        } else true
        Logger2.info(TAG, "AddDeviceByBluetoothUseCase#disconnect, permission=$permission")
        if (!permission) {
            return
        }

        // State is reset before the link drops, so observers see WaitForConnect and not the last
        // add state.
        resetState()

        client?.disconnect()
    }

    /**
     * Assigns the flow values directly rather than through emitBy.
     */
    fun resetState() {
        Logger2.info(TAG, "AddDeviceByBluetoothUseCase#resetState")
        _connectState.value = ConnectState.WaitForConnect
        _addState.value = AddState.WaitForSendWifiInfo
    }

    /**
     * 添加设备
     * @param wifiName wifi名称
     * @param wifiPassword wifi密码
     * @param securityMode wifi安全模式
     */
    fun startAddDevice(wifiName: String, wifiPassword: String, securityMode: Int = -1) {
        // Precondition: service discovery and subscription must have finished, which is what sets
        // DeviceConnected.
        if (connectState.value != ConnectState.DeviceConnected) {
            log("设备未连接")
            return
        }

        // The default securityMode of -1 is passed through unchanged as "mode".
        val wifiInfo = spliceWifiInfo(wifiName, wifiPassword, securityMode)
        if (wifiInfo == null) {
            log("wifi信息拼接出错")
            _addState.emitBy(AddState.SendWifiInfoFailed)
            return
        }

        // 发送设备添加信息
        val sendResult = client?.sendData(
            SERVICE_UUID,
            CHARACTERISTIC_UUID_SEND_WIFI_INFO,
            wifiInfo
        ) { msg -> log(msg) }
        // Only code 0 counts as sent, and null means there was no client. A successful write
        // leaves addState unchanged; the next state comes from the device's notification.
        if (sendResult == null || sendResult != 0) {
            log("wifi信息发送失败, code=$sendResult")
            _addState.emitBy(AddState.SendWifiInfoFailed)
        }
    }

    @SuppressLint("MissingPermission")
    fun updateLifecycle(lifecycle: CoroutineScope) {
        this.lifecycle = lifecycle
        collectConnectionStateChangeEvent(lifecycle)
        collectServicesDiscoveredEvent(lifecycle)
        collectCharacteristicChangedEvent(lifecycle)
    }

    /**
     * With a throwable, the message is logged at error level and its text is appended to the
     * emitted line.
     */
    private fun log(msg: String, throwable: Throwable? = null) {
        if (throwable == null) {
            Logger2.info(TAG, "$TAG#log- $msg")
            _logFlow.emitBy(msg)
        } else {
            Logger2.error(TAG, "$TAG#log- $msg", throwable)
            _logFlow.emitBy("$msg-${throwable.message}")
        }
    }


    companion object {
        private const val TAG = "AddDeviceByBluetoothUseCase"

        /**
         * Service that must hold both the send characteristic and the receive characteristic.
         */
        private val SERVICE_UUID: UUID = UUID.fromString("8ae7379c-3cb7-4c9b-b359-1f76dfc82577") // 服务

        // 特征
        private val CHARACTERISTIC_UUID_SEND_WIFI_INFO: UUID = UUID.fromString("2dadb034-4c38-4f2b-aeab-744d90f707a7") // 发送Wifi信息
        private val CHARACTERISTIC_UUID_RECEIVE_ADD_STATE: UUID = UUID.fromString("601aa8f9-9c03-431d-8420-3a4afec799b0") // 接收添加状态

        /**
         * The standard GATT Client Characteristic Configuration descriptor UUID, as a string.
         */
        val CHARACTERISTIC_UUID_NOTIFIER: String = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb").toString()

        /**
         * Passed together with BLUETOOTH_IV to CryptoUtils for both encryption and decryption.
         */
        const val BLUETOOTH_KEY = "YOUR_BLUETOOTH_KEY"

        const val BLUETOOTH_IV = "YOUR_BLUETOOTH_IV"

        /**
         * Lazily builds a single shared instance from the application context on first access;
         * synchronized initialization makes concurrent first callers get the same object.
         */
        val instance: AddDeviceByBluetoothUseCase by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AddDeviceByBluetoothUseCase(IPCamApplication.getContext())
        }

    }
}
