/*
 * Manages one BLE link to a single device: connecting with retries, discovering services,
 * negotiating MTU, subscribing to notifications and writing data in packets. GATT callbacks from
 * the system arrive in gattCallback, which updates the shared connectedGatt, mtuLimit and
 * hasSendRes state and republishes results on the public shared flows. Callers are expected to
 * call connect first, wait for onConnectionStateChangeEvent and onServicesDiscoveredEvent,
 * optionally call updateMTU, then use sendData or the subscribe methods. Every operation works
 * through connectedGatt and quietly does nothing, or returns false or an error code, while it is
 * null.
 */
package com.arcsoft.privarex.utils.ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.arcsoft.privarex.adddevicenative.usecase.AddDeviceByBluetoothUseCase
import com.arcsoft.privarex.utils.coroutine.GlobalCoroutineExceptionHandler
import com.arcsoft.privarex.utils.coroutine.globalIOScope
import com.arcsoft.privarex.utils.coroutine.globalMainScope
import com.arcsoft.privarex.utils.ex.emitBy
import com.arcsoft.privarex.utils.ex.getField
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.suspendCancellableCoroutine
import java.lang.reflect.InvocationTargetException
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * BLE设备连接
 */
class BluetoothLEClient(
    private val applicationContext: Context,
    val bluetoothDevice: BluetoothDevice,
) {
    companion object {
        private const val TAG = "BluetoothLEClient"

        /**
         * Result codes returned by sendData; SEND_RESULT_ERROR_SYSTEM_SEND_FAIL is reported when a
         * packet cannot be written, the other non-zero ones by the checks made before any write.
         */
        const val SEND_RESULT_SUCCESS = 0
        const val SEND_RESULT_ERROR_NOT_CONNECTED = 1
        const val SEND_RESULT_ERROR_NO_SERVICE = 2
        const val SEND_RESULT_ERROR_NO_CHARACTERISTIC = 3
        const val SEND_RESULT_ERROR_CHARACTERISTIC_NOT_WRITABLE = 4
        const val SEND_RESULT_ERROR_SYSTEM_SEND_FAIL = 5

        const val SEND_RESULT_ERROR_UNKNOWN = -1

        /**
         * Number of automatic reconnects after a failed or dropped connection before the failure
         * is reported on onConnectionStateChangeEvent.
         */
        private const val MAX_TRY_COUNT = 3;
    }

    /**
     * Set only when the callback reports STATE_CONNECTED and cleared by disconnect, so it is
     * non-null only while a link is up.
     */
    private var connectedGatt: BluetoothGatt? = null

    /**
     * Counts automatic reconnects; reset by a successful connection or by a caller's connect, and
     * also sets the reconnect delay in connect.
     */
    private var tryCount = 0;

    /**
     * Shared flows with no replay: a collector sees only events emitted after it starts
     * collecting.
     */
    val onConnectionStateChangeEvent = MutableSharedFlow<ConnectResult>()
    val onServicesDiscoveredEvent = MutableSharedFlow<DiscoveredServices>()
    val onCharacteristicChangedEvent = MutableSharedFlow<Pair<UUID, BluetoothGattCharacteristic>>()

    /**
     * Largest payload per write; 20 matches the default ATT MTU of 23 minus the 3-byte header, and
     * onMtuChanged raises it.
     */
    var mtuLimit = 20
        private set

    /**
     * Carries the outcome of each MTU request from onMtuChanged to the coroutine suspended in
     * updateMTU.
     */
    private val mtuUpdateEvent = MutableSharedFlow<Boolean>()

    /**
     * Written from the GATT callback and read by the polling loop in sendData, so it is volatile
     * to make the write visible across threads.
     */
    @Volatile
    private var hasSendRes: Boolean = false

    /**
     * Maximum time in milliseconds sendData waits after a failed write before trying the same
     * packet again.
     */
    private val TIME_SEND_PKG = 1000

    private val gattSender = GattSender()

    /**
     * Reads the private mDeviceBusy field of the current BluetoothGatt through getField; returns
     * null when not connected.
     */
    private fun isDeviceBusy(): Boolean? {
        return connectedGatt?.let {
            getField(it, "mDeviceBusy") as Boolean?
        }
    }

    /**
     * 通过反射调用 refresh 清除 gatt 缓存
     */
    private fun refreshDeviceCache(gatt: BluetoothGatt?): Boolean {
        // Returns false when gatt is null, when the method cannot be found or invoked, or when
        // refresh itself reports false.
        try {
            Logger2.info(TAG, "======clear gatt cache")
            val localMethod = gatt?.javaClass?.getMethod("refresh")
            if (localMethod != null) {
                localMethod.isAccessible = true
                val booleanResult = localMethod.invoke(gatt) as Boolean
                localMethod.isAccessible = false
                return booleanResult
            }
        } catch (localException: NoSuchMethodException) {
            localException.printStackTrace()
        } catch (localException: IllegalAccessException) {
            localException.printStackTrace()
        } catch (localException: InvocationTargetException) {
            localException.printStackTrace()
        }
        return false
    }

    /**
     * Renders each byte as two uppercase hex digits, for example [0x0A, 0xFF] becomes "0AFF"; used
     * only for send logs.
     */
    private fun toHexString(bs: ByteArray): String {
        val sb = StringBuilder()
        for (b in bs) {
            sb.append(String.format("%02X", b))
        }
        return sb.toString()
    }

    /**
     * Receives every system GATT callback for connections opened in connect and turns them into
     * state changes and flow events.
     */
    private val gattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
            super.onConnectionStateChange(gatt, status, newState)
            Logger2.info(TAG, "onConnectionStateChange gatt:$gatt, status:$status, newState:$newState")

            // On connect the retry counter is cleared and service discovery starts at once;
            // discovery results arrive later in onServicesDiscovered.
            if (newState == BluetoothGatt.STATE_CONNECTED) {
                tryCount = 0;
                connectedGatt = gatt
                gatt?.discoverServices()
                onConnectionStateChangeEvent.emitBy(
                    ConnectResult(
                        true,
                        status = status,
                        newState = newState
                    )
                )
            } else {
                // 释放连接
                if (gatt !== connectedGatt) gatt?.close()
                disconnect()
                // Any state other than connected counts as a failure: up to MAX_TRY_COUNT
                // reconnects are started through connect(true), and only after that is a failed
                // ConnectResult emitted.
                connectedGatt = null
                if (tryCount < MAX_TRY_COUNT) {
                    tryCount++;
                    connect(true);
                } else {
                    onConnectionStateChangeEvent.emitBy(
                        ConnectResult(
                            false,
                            status = status,
                            newState = newState
                        )
                    )
                }
            }
        }

        /**
         * 连接回调成功后调用此回调，真正确认是否成功
         * 自动发现组件
         */
        override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
            // A discovery counts as successful only with GATT_SUCCESS and a non-empty service
            // list; a null gatt is always reported as a failure with no services.
            super.onServicesDiscovered(gatt, status)
            Logger2.info(TAG, "onServicesDiscovered gatt:$gatt, status:$status")
            gatt?.let {
                onServicesDiscoveredEvent.emitBy(
                    DiscoveredServices(
                        success = status == BluetoothGatt.GATT_SUCCESS && it.services != null && it.services.isNotEmpty(),
                        status = status,
                        gatt = gatt,
                        services = it.services
                    )
                )
            } ?: run {
                onServicesDiscoveredEvent.emitBy(
                    DiscoveredServices(
                        success = false,
                        status = status,
                        gatt = gatt,
                        services = null
                    )
                )
            }

        }

        @SuppressLint("MissingPermission")
        override fun onCharacteristicWrite(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?,
            status: Int
        ) {
            super.onCharacteristicWrite(gatt, characteristic, status)
            val uuid = characteristic?.uuid
            Logger2.info(TAG, "onCharacteristicWrite: gatt:$gatt, uuid:$uuid, status:$status")
            // A failed write leaves hasSendRes false, so sendData keeps waiting until the device
            // stops being busy or its timeout ends.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                return;
            }
            hasSendRes = true
        }

        override fun onCharacteristicChanged(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?
        ) {
            super.onCharacteristicChanged(gatt, characteristic)
            val uuid = characteristic?.uuid
            val size = characteristic?.value?.size
            Logger2.info(TAG, "onCharacteristicChanged receive: gatt:$gatt, uuid:$uuid, size:$size")
            characteristic?.value?.let {
                val hexString = it
            }
            // Emitted with the characteristic UUID as the key so collectors such as
            // sendDataForNotification can filter for the characteristic they wait on.
            characteristic?.let {
                onCharacteristicChangedEvent.emitBy((it.uuid to it))
            }
        }

        override fun onMtuChanged(gatt: BluetoothGatt?, mtu: Int, status: Int) {
            super.onMtuChanged(gatt, mtu, status)
            // The usable payload is the negotiated MTU less the 3-byte ATT header; for example, an
            // MTU of 512 gives mtuLimit 509.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mtuLimit = (mtu - 3)
                mtuUpdateEvent.emitBy(true)
            } else {
                mtuUpdateEvent.emitBy(false)
            }
        }
    }

    /**
     * A caller's connect resets the retry budget; internal reconnects pass true so that the count
     * keeps growing.
     */
    fun connect(isAutoReConnect: Boolean = false) {
        if (!isAutoReConnect) {
            tryCount = 0
        }
        // The wait shrinks as retries grow: 3 * 800 = 2400 ms for a fresh connect, then 1600, 800
        // and 0 ms for reconnects 1 to 3.
        val delayTime = MAX_TRY_COUNT - tryCount
        val delayTime2 = delayTime * 800L

        Logger2.info(TAG, "connect after ${delayTime2}ms")
        globalIOScope.launch {
            delay(delayTime2)
            // The wait runs on the IO scope and the GATT calls then run on the main scope.
            globalMainScope.launch {
                Logger2.info(TAG, "connect start")
                // Closes any previous GATT first so that at most one connection object is held by
                // this client.
                disconnect(content = "clear old gatt")
                bluetoothDevice.connectGatt(
                    applicationContext,
                    false,
                    gattCallback,
                    BluetoothDevice.TRANSPORT_LE
                ).apply {
                    // Clears the cached service table of the new connection so services are read
                    // from the device again.
                    refreshDeviceCache(this)
                }
            }
        }
    }

    /**
     * Disconnects, closes and clears the cache of the current GATT, then drops it; calling it with
     * no connection only logs.
     */
    fun disconnect(content: String = "") {
        Logger2.debug(TAG, "BluetoothLEClient#disconnect:$content")
        connectedGatt?.disconnect()
        connectedGatt?.close()
        refreshDeviceCache(connectedGatt)
        connectedGatt = null
    }

    /**
     * 请求读取数据
     */
    fun readCharacteristic(serviceUUID: UUID, characteristicUUID: UUID) {
        // Does nothing when not connected or when the service or characteristic is missing; the
        // value arrives through the system read callback.
        connectedGatt?.getService(serviceUUID)
            ?.getCharacteristic(characteristicUUID)?.let {
                connectedGatt?.readCharacteristic(it)
            }
    }

    /**
     * 通过characteristic来读取
     */
    fun readCharacteristic(characteristic: BluetoothGattCharacteristic): Boolean? {
        // Returns null when not connected, otherwise the result of starting the read.
        return connectedGatt?.readCharacteristic(characteristic)
    }

    /**
     * 注册(订阅)特征变化回调
     */
    fun registerCharacteristicNotification(serviceUUID: UUID, characteristicUUID: UUID) {
        connectedGatt?.let {
            it.setCharacteristicNotification(
                it.getService(serviceUUID)?.getCharacteristic(characteristicUUID), true
            )
        }
    }

    /**
     * Enables notifications both locally and on the device by writing ENABLE_NOTIFICATION_VALUE to
     * the descriptor; returns whether the descriptor write was started, and false when not
     * connected or when the characteristic is missing.
     */
    fun registerCharacteristicChanged(serviceUUID: UUID, characteristicUUID: UUID, logWriter: (String) -> Unit): Boolean {
        connectedGatt?.let {
            it.getService(serviceUUID)?.getCharacteristic(characteristicUUID)?.let { characteristic ->
                logWriter("订阅的特征: $characteristic")
                val setNotifyResult = connectedGatt?.setCharacteristicNotification(characteristic, true) ?: false
                if (setNotifyResult) {
                    logWriter("订阅特征成功")
                    // The descriptor is looked up by the notifier UUID defined in
                    // AddDeviceByBluetoothUseCase; when it is absent, a new descriptor is built
                    // from the characteristic UUID instead.
                    var descriptor: BluetoothGattDescriptor? = characteristic.getDescriptor(UUID.fromString(AddDeviceByBluetoothUseCase.CHARACTERISTIC_UUID_NOTIFIER))
                    logWriter("找到特征的描述符: $descriptor")
                    if (descriptor == null) {
                        descriptor = BluetoothGattDescriptor(
                            characteristicUUID,
                            BluetoothGattCharacteristic.PERMISSION_WRITE
                        )
                        logWriter("创建特征的描述符: $descriptor")
                    }
                    descriptor?.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    return connectedGatt?.writeDescriptor(descriptor) ?: false.apply {
                        logWriter("向特征写入描述符失败")
                    }
                } else {
                    logWriter("订阅的特征失败")
                    return false
                }
            }
        }
        // Reached when there is no connection or the service or characteristic cannot be found.
        logWriter("没有找到要订阅的特征")
        return false
    }

    /**
     * 取消注册(订阅)特征变化回调
     */
    fun unregisterCharacteristicNotification(serviceUUID: UUID, characteristicUUID: UUID) {
        connectedGatt?.let {
            it.setCharacteristicNotification(
                it.getService(serviceUUID)?.getCharacteristic(characteristicUUID), false
            )
        }
    }

    /**
     * 请求更新最大传输单元
     * 后续传输需要在请求后的mtu限制中发送
     */
    suspend fun updateMTU(): Boolean = suspendCoroutine {
        // Asks for an MTU of 512 and suspends until onMtuChanged reports the result; resumes at
        // once with false when not connected.
        connectedGatt?.let { gatt ->
            globalIOScope.launch(start = CoroutineStart.UNDISPATCHED) {
                // The collector resumes with the first result only and then cancels its own
                // coroutine.
                mtuUpdateEvent.collect { result ->
                    it.resume(result)
                    this.cancel()
                }
            }
            gatt.requestMtu(512)
        } ?: it.resume(false)
    }

    /**
     * 发送数据给某个特征
     */
    fun sendData(
        serviceUUID: UUID,
        characteristicUUID: UUID,
        data: ByteArray,
        defaultNotification: Boolean = true,
        logWriter: ((String) -> Unit)? = null
    ): Int {

        // These checks return before any write; once the packet loop runs, the method returns
        // SEND_RESULT_SUCCESS, or SEND_RESULT_ERROR_SYSTEM_SEND_FAIL when a packet cannot be written.
        val gatt = connectedGatt ?: run {
            return SEND_RESULT_ERROR_NOT_CONNECTED
        }
        val service = gatt.getService(serviceUUID) ?: run {
            return SEND_RESULT_ERROR_NO_SERVICE
        }
        val characteristic = service.getCharacteristic(characteristicUUID)
            ?: return SEND_RESULT_ERROR_NO_CHARACTERISTIC
        if (characteristic.properties and BluetoothGattCharacteristic.PROPERTY_WRITE == 0 &&
            characteristic.properties and BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE == 0
        ) {
            return SEND_RESULT_ERROR_CHARACTERISTIC_NOT_WRITABLE
        }

        // Packets are built by gattSender from the data and the current mtuLimit, so calling
        // updateMTU first changes how many are sent.
        val sendPackets = gattSender.getSend(data, mtuLimit)
        var index = 0
        var busyCount = 0
        // 发送失败时重试当前数据包，最多重试3次
        while (index < sendPackets.size) {
            val bytes = sendPackets[index]
            // One characteristic object is reused: its value is replaced by each packet before it
            // is written.
            characteristic.value = bytes
            // Cleared before each write so that only the callback for this packet can end the wait
            // below.
            hasSendRes = false
            val sendResult = gatt.writeCharacteristic(characteristic)
            logWriter?.invoke("发送数据包${index + 1}/${sendPackets.size}: ${toHexString(bytes)}, 结果: $sendResult")
            if (sendResult) {
                //发送成功
                logWriter?.invoke("发送数据包成功 ${index + 1}/${sendPackets.size}, client: ${this.hashCode()},")
                // Waits 200 ms between successful writes, blocking the calling thread, and resets
                // busyCount so the retry limit counts per packet.
                index++
                Thread.sleep(200)
                busyCount = 0
                continue
            } else {
                logWriter?.invoke("发送数据包失败 ${index + 1}/${sendPackets.size}, client: ${this.hashCode()},")
            }
            // busyCount++ < 3 allows three waits per packet; the fourth failed write in a row for
            // the same packet ends the loop.
            if (!sendResult && busyCount++ < 3) {
                if (index >= sendPackets.size - 1 && sendResult) {
                    continue
                }
                val startDelay = System.currentTimeMillis()
                // Checks every 10 ms for up to TIME_SEND_PKG ms; a null busy state, when not
                // connected, does not end the wait early.
                while (System.currentTimeMillis() - startDelay < TIME_SEND_PKG) {
                    val isBusy = isDeviceBusy()
                    logWriter?.invoke("发送数据包 check state:${index + 1}/${sendPackets.size}: isBusy:$isBusy, hasSendRes:$hasSendRes")
                    if (isBusy == false || hasSendRes) break
                    try{ Thread.sleep(10) }catch(e:Throwable){}
                }
            } else {
                return SEND_RESULT_ERROR_SYSTEM_SEND_FAIL
            }
        }
        // With the default argument, notifications on the written characteristic are enabled
        // locally after sending.
        if(defaultNotification){
            registerCharacteristicNotification(serviceUUID, characteristicUUID)
        }
        return SEND_RESULT_SUCCESS;
    }

    /**
     * Writes the data and then suspends until a notification arrives for characteristicUUID,
     * resuming with that characteristic; the result code from sendData is not checked.
     */
    suspend fun sendDataForNotification(
        serviceUUID: UUID,
        characteristicUUID: UUID,
        data: ByteArray,
    ): BluetoothGattCharacteristic = suspendCancellableCoroutine<BluetoothGattCharacteristic> { continuation ->
        // A new scope is created for this collector; it is cancelled when the caller's wait is cancelled.
        val job = CoroutineScope(Dispatchers.Default + GlobalCoroutineExceptionHandler).launch(start = CoroutineStart.UNDISPATCHED) {
            onCharacteristicChangedEvent.filter { it.first == characteristicUUID }.collect {
                // The checks stop a second resume if the continuation was already cancelled or
                // completed.
                if(continuation.isActive && !continuation.isCancelled && !continuation.isCompleted){
                    continuation.resume(it.second)
                }
                // Cancels the collector after the first matching notification so it takes only one
                // value.
                this.cancel()
            }
        }
        continuation.invokeOnCancellation { job.cancel() }
        sendData(serviceUUID, characteristicUUID, data)
    }

    /**
     * success is true only for STATE_CONNECTED; status and newState are the raw values from the
     * system callback.
     */
    data class ConnectResult(val success: Boolean, val status: Int, val newState: Int)
    /**
     * gatt and services are null when discovery came back with no gatt.
     */
    data class DiscoveredServices(val success: Boolean, val status: Int, val gatt: BluetoothGatt?, val services: List<BluetoothGattService>?)
}
