/*
 * Wraps Android Bluetooth discovery for device setup: classic discovery through a broadcast
 * receiver, and BLE scanning through one shared ScanCallback whose results are published on
 * batchScanResults. startScanBLE switches to the main dispatcher, then does its steps in order: it
 * rejects a second start, checks permission or asks for it, turns the adapter on if needed, starts
 * the LE scan and sets isScanningBLE. The autoEnableBluetoothFail flag is shared by startScanBLE,
 * enableBluetooth and restartScanBLE. Once set, it stops further automatic enable attempts unless
 * force is passed. restartScanBLE chains stopScanBLE, an adapter off/on cycle and startScanBLE.
 */
package com.arcsoft.privarex.utils.ble

import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

import kotlinx.coroutines.Dispatchers

import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.Permissions
import com.arcsoft.closeli.permission.RequestPermissionDialog
import com.arcsoft.privarex.utils.ex.emitBy
import com.blankj.utilcode.util.ActivityUtils
import com.v2.clsdk.common.Logger2

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

@SuppressLint("MissingPermission")
class BluetoothScanner(private val applicationContext: Context) {

    companion object {
        private const val TAG = "BluetoothScanner"

        /**
         * Codes returned by startScanBLE. In emitted results, SCAN_OPERATE_SUCCESS is also used as
         * the status, while a failed scan carries the platform's ScanCallback error code in status
         * instead.
         */
        const val SCAN_OPERATE_SUCCESS = 0
        const val SCAN_OPERATE_NOW_SCANNING = 1 // 正在扫描中
        const val SCAN_OPERATE_BLUETOOTH_ENABLE_FAIL = 2

        const val SCAN_OPERATE_PERMISSION_DENIED = 3
        const val SCAN_OPERATE_PERMISSION_DENIED_FOREVER = 4
        /**
         * Internal results of checkBluetoothPermission, compared only inside startScanBLE and
         * stopScanBLE.
         */
        private const val BLUETOOTH_PERMISSION_GRANTED = 0
        private const val BLUETOOTH_PERMISSION_DENIED = 1
        private const val BLUETOOTH_PERMISSION_DENIED_FOREVER = 2
    }

    /**
     * success is false, and results null, only when onScanFailed built it.
     */
    data class BluetoothScanResult(
        val success: Boolean,
        val status: Int,
        val results: MutableList<ScanResult>?
    )

    /**
     * Set to true in three places: a failed enable in startScanBLE, just before enable() on pre-33
     * devices, and in restartScanBLE. Nothing in this class clears it, so after it is set
     * enableBluetooth needs force to try again.
     */
    private var autoEnableBluetoothFail = false

    private val bluetoothManager =
        applicationContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager

    private val intentFilter = IntentFilter().apply {
        addAction(BluetoothDevice.ACTION_FOUND)
        addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED)
        addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
    }

    /**
     * Guards startScanBLE against a second start. It becomes true only after startScan was called,
     * and false again in stopScanBLE.
     */
    val isScanningBLE = MutableStateFlow(false)

    /**
     * Created with default settings, so there is no replay: a collector only sees snapshots
     * emitted after it subscribes.
     */
    val batchScanResults = MutableSharedFlow<BluetoothScanResult>()

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, so stopScan
     * checks this flag first.
     */
    private var receiverRegistered = false

    @SuppressLint("MissingPermission")
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
        }
    }

    private val bleScanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            super.onScanResult(callbackType, result)

            // One timestamp serves both as the new entry's time and as "now" for the expiry check
            // below.
            val time = System.currentTimeMillis()

            result?.let {
                Logger2.log(TAG, "$TAG-onScanResult: callbackType=$callbackType, result=${it.device.name}-${it.hashCode()}")

                // pre delete new result
                val iterator = resultList.keys.iterator()
                // Each callback delivers a new ScanResult object, so entries are matched by device
                // address instead. Removing the old entry keeps exactly one entry per device, with
                // its latest RSSI and time.
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    if (key.device.address == it.device.address) {
                        resultList.remove(key)
                        break
                    }
                }
                resultList[it] = time
            }

            val toKeep = mutableMapOf<ScanResult, Long>()
            // Window of 11 seconds. Example: an entry stored at 1000 ms is checked at 12500 ms;
            // 11500 is not below 11000, so it is dropped. Expiry only runs when some callback
            // arrives, even one with a null result.
            val lastTime = 11 * 1000
            resultList.forEach { (result, createTime) ->
                if (time - createTime < lastTime) {
                    toKeep[result] = createTime
                }
            }

            // Rebuilding the map in place keeps the same map object that later callbacks use.
            resultList.clear()
            resultList.putAll(toKeep)

            // A fresh list in HashMap iteration order, not ordered by signal or time. Because it
            // is a copy, collectors never see later changes to resultList.
            val sortedResults = resultList.keys.toMutableList()

            batchScanResults.emitBy(
                BluetoothScanResult(
                    success = true,
                    status = SCAN_OPERATE_SUCCESS,
                    results = sortedResults
                )
            )
        }

        override fun onBatchScanResults(results: MutableList<ScanResult>?) {
            super.onBatchScanResults(results)

            Logger2.log(TAG, "$TAG-onBatchScanResults: results=$results")

            // Keeps the first result seen for each device address and drops later ones. The
            // relative order of the kept results does not change.
            fun deduplicateAndKeepFirst(results: List<ScanResult>): List<ScanResult> {
                val seen = mutableSetOf<String>()
                val deduplicated = mutableListOf<ScanResult>()

                for (result in results) {
                    if (seen.add(result.device.address)) deduplicated.add(result)
                }

                return deduplicated
            }

            val sortedResults = results?.let { it ->
                val deduplicated = deduplicateAndKeepFirst(it)
                val res = deduplicated.toMutableList()
                // Sorts ascending by RSSI, so the weakest signal comes first. Example: -80 is
                // placed before -50.
                if (res.size > 1) {
                    res.sortBy { result -> result.rssi }
                }
                res
            }
            // A null batch still goes out as success with null results.
            batchScanResults.emitBy(
                BluetoothScanResult(
                    success = true,
                    status = SCAN_OPERATE_SUCCESS,
                    results = sortedResults
                )
            )
        }

        // status holds the platform error code here, not one of the SCAN_OPERATE constants.
        override fun onScanFailed(errorCode: Int) {
            super.onScanFailed(errorCode)

            Logger2.log(TAG, "$TAG-onScanFailed: errorCode=$errorCode")

            batchScanResults.emitBy(
                BluetoothScanResult(
                    success = false,
                    status = errorCode,
                    results = null
                )
            )
        }

        // Belongs to the single callback instance, so it survives stop and restart. Stale entries
        // only disappear through the 11-second expiry on the next callback.
        private val resultList: MutableMap<ScanResult, Long> = HashMap()
    }

    private val bluetoothPermissions = Permissions.BluetoothScanPermissionForConfigDevice

    /**
     * Only GRANTED or DENIED can come back from here.
     */
    private fun checkBluetoothPermission(): Int {
        val isGranted = bluetoothPermissions.checkPermissions(IPCamApplication.getContext())
        if (isGranted) {
            return BLUETOOTH_PERMISSION_GRANTED
        }
        return BLUETOOTH_PERMISSION_DENIED
    }

    /**
     * Turns the dialog's callback into a suspend call returning (granted, deniedForever).
     * resumeFlag ignores repeated callbacks, because resuming a continuation twice throws
     * IllegalStateException.
     */
    private suspend fun requestBluetoothPermission(activity: Activity): Pair<Boolean, Boolean> {
        return suspendCoroutine { continuation ->
            Logger2.log(TAG, "$TAG-requestBluetoothPermission, topActivity is ${ActivityUtils.getTopActivity()}")
            var resumeFlag = false
            RequestPermissionDialog.request(
                activity,
                bluetoothPermissions.title(),
                bluetoothPermissions.hint(),
                *bluetoothPermissions.permission
            ) { isGranted, isDeniedForever ->
                if (resumeFlag) {
                    return@request
                }
                continuation.resume(Pair(isGranted, isDeniedForever))
                resumeFlag = true
            }
        }
    }

    /**
     * Starts classic discovery after the permission dialog on the top activity approves it. The
     * receiver is registered before startDiscovery, so the discovery-started broadcast is not
     * missed.
     */
    fun startScan() {
        RequestPermissionDialog.request(
            ActivityUtils.getTopActivity(),
            bluetoothPermissions.title(),
            bluetoothPermissions.hint(),
            *bluetoothPermissions.permission
        ) { isSuccess, _ ->

            Logger2.log(TAG, "$TAG-startScan: permission=$isSuccess")

            if (isSuccess) {
                applicationContext.registerReceiver(receiver, intentFilter)
                receiverRegistered = true
                bluetoothManager.adapter?.startDiscovery()
            }
        }
    }

    /**
     * Runs on Main so the permission dialog, the scan start and the flow update all happen on the
     * main thread. It returns one of the SCAN_OPERATE codes.
     */
    suspend fun startScanBLE(activity: Activity): Int = withContext(Dispatchers.Main) {
        Logger2.log(TAG, "$TAG-startScanBLE: isScanningBLE=${isScanningBLE.value}")

        if (isScanningBLE.value) {
            return@withContext SCAN_OPERATE_NOW_SCANNING
        }

        val permissionResult = checkBluetoothPermission()
        Logger2.log("BluetoothScanner", "$TAG#startScanBLE- checkBluetoothPermission: $permissionResult")

        if (permissionResult == BLUETOOTH_PERMISSION_GRANTED) {
            Logger2.log("BluetoothScanner", "$TAG#startScanBLE- has permission")
        } else if (permissionResult == BLUETOOTH_PERMISSION_DENIED) {
            // The denied-forever case is checked first, because a permanently denied request also
            // comes back with isSuccess false.
            val (isSuccess, isDenyForever) = requestBluetoothPermission(activity)
            Logger2.log("BluetoothScanner", "$TAG#startScanBLE- requestBluetoothPermission: isGranted=$isSuccess, isDeniedForever=$isDenyForever")

            if (isDenyForever) {
                Logger2.log("BluetoothScanner", "$TAG#startScanBLE- return DENIED_FOREVER")
                return@withContext SCAN_OPERATE_PERMISSION_DENIED_FOREVER
            } else if (!isSuccess) {
                Logger2.log("BluetoothScanner", "$TAG#startScanBLE- return DENIED")
                return@withContext SCAN_OPERATE_PERMISSION_DENIED
            }
        } else if (permissionResult == BLUETOOTH_PERMISSION_DENIED_FOREVER) {
            Logger2.log("BluetoothScanner", "$TAG#startScanBLE- direct return DENIED_FOREVER")
            return@withContext SCAN_OPERATE_PERMISSION_DENIED_FOREVER
        }

        // Passing this coroutine scope lets the enable wait loop stop if the caller is cancelled.
        // A failed enable sets the flag, so later starts will not try to enable automatically.
        if (!bluetoothEnable()) {
            if (!enableBluetooth(this)) {
                autoEnableBluetoothFail = true
                return@withContext SCAN_OPERATE_BLUETOOTH_ENABLE_FAIL
            }
        }

        Logger2.log(TAG, "$TAG-startScanBLE: start scan")

        bluetoothManager.adapter?.bluetoothLeScanner?.startScan(bleScanCallback)

        isScanningBLE.emitBy(true)

        return@withContext SCAN_OPERATE_SUCCESS
    }

    /**
     * The receiver is unregistered even without permission, but cancelDiscovery only runs when
     * permission is held.
     */
    fun stopScan() {
        if (receiverRegistered) {
            applicationContext.unregisterReceiver(receiver)
            receiverRegistered = false
        }
        if (!Permissions.BluetoothScanPermissionForConfigDevice.checkPermissions(applicationContext)) {
            return
        }
        bluetoothManager.adapter?.cancelDiscovery()
    }

    fun stopScanBLE() {
        Logger2.log(TAG, "$TAG-stopScanBLE")

        // The scan is stopped and the flag reset only while permission is held.
        if (checkBluetoothPermission() == BLUETOOTH_PERMISSION_GRANTED) {
            bluetoothManager.adapter?.bluetoothLeScanner?.stopScan(bleScanCallback)
            isScanningBLE.emitBy(false)
        }
    }

    /**
     * On API 33+ the system enable-request screen is shown on the top activity and enableResult is
     * false, so there is no wait. Before 33, the flag is set before enable(), which allows one
     * automatic attempt per instance unless force is passed.
     */
    private suspend fun enableBluetooth(scope: CoroutineScope, force: Boolean = false): Boolean {

        Logger2.log(TAG, "$TAG#enableBluetooth- try to enable bluetooth $autoEnableBluetoothFail")

        val enableResult: Boolean?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!autoEnableBluetoothFail || force) {
                val topActivity = ActivityUtils.getTopActivity()
                topActivity?.startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
            }
            enableResult = false
        } else {
            if (autoEnableBluetoothFail && !force) {
                enableResult = false
            } else {
                autoEnableBluetoothFail = true
                enableResult = bluetoothManager.adapter?.enable()
            }
        }

        Logger2.log(TAG, "$TAG#enableBluetooth- enable bluetooth result: $enableResult")

        // Polls every 100 ms for at most 60 s, which is about 600 checks. The loop ends early once
        // the adapter is on or the scope is cancelled.
        if (enableResult == true) {
            val startTime = System.currentTimeMillis()
            while (scope.isActive && !bluetoothEnable()) {
                if ((System.currentTimeMillis() - startTime) < 1000 * 60) {
                    delay(100)
                } else {
                    break
                }
            }
        }
        val enabled = bluetoothEnable()

        Logger2.log(TAG, "$TAG-startScanBLE: ble enable result: $enableResult, state=$enabled")

        // Returns the live adapter state. The enable result only decides whether to wait.
        return bluetoothEnable()
    }

    /**
     * Public entry point; force bypasses the autoEnableBluetoothFail gate.
     */
    suspend fun tryToEnableBluetooth(scope: CoroutineScope, force: Boolean = false): Boolean {
        return enableBluetooth(scope, force)
    }

    fun bluetoothEnable(): Boolean {
        return bluetoothManager.adapter?.isEnabled ?: false
    }

    /**
     * Setting the flag here keeps the following startScanBLE from trying its own enable.
     * stopScanBLE runs first, so with permission held isScanningBLE is false and startScanBLE does
     * not return NOW_SCANNING.
     */
    suspend fun restartScanBLE(activity: Activity) {
        Logger2.log(TAG, "$TAG-restartScanBLE start")
        // 先停止再启动
        Logger2.log(TAG, "$TAG-restartScanBLE stopScanBLE start")
        stopScanBLE()
        Logger2.log(TAG, "$TAG-restartScanBLE stopScanBLE end")

        autoEnableBluetoothFail = true
        // disable bluetooth
        Logger2.log(TAG, "$TAG-restartScanBLE disable start")
        // disable and enable are issued back to back, with no wait for the adapter to reach the
        // off state.
        val disableResult = bluetoothManager.adapter?.disable()
        Logger2.log(TAG, "$TAG-restartScanBLE disable end, disableResult is $disableResult")

        // enable bluetooth
        Logger2.log(TAG, "$TAG-restartScanBLE enable start")
        val enableResult = bluetoothManager.adapter?.enable()
        Logger2.log(TAG, "$TAG-restartScanBLE enable end,enableResult is $enableResult")
        val enableStartTime = System.currentTimeMillis()
        // Waits the same way as enableBluetooth, 100 ms steps up to 60 s, but only when enable()
        // returned true.
        while (enableResult == true && !bluetoothEnable() && System.currentTimeMillis() - enableStartTime < 1000 * 60) {
            delay(100)
        }

        // start scan
        Logger2.log(TAG, "$TAG-restartScanBLE startScanBLE start")
        val startScanResult = startScanBLE(activity)
        Logger2.log(TAG, "$TAG-restartScanBLE startScanBLE end, startScanResult is $startScanResult")
    }
}
