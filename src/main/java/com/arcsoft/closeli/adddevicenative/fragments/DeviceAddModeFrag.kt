/*
 * Builds the screen that lists ways to add a device: a Bluetooth section with scan status and
 * nearby devices, followed by the manual network modes for the current device type. dataList is
 * handed to the adapter, and later code edits dataList and then notifies the adapter. onResume
 * rebuilds the list, drops any earlier BLE connection, resets BLE state and starts a delayed scan;
 * onStop cancels that start and stops scanning. Scan batches are sampled every 3 seconds, filtered
 * and fed back through initData to rebuild the rows. Tapping a mode row logs an event and moves to
 * a guide or tips fragment, while tapping a device's add button connects through the presenter
 * before moving on.
 */
package com.arcsoft.closeli.adddevicenative.fragments

import android.bluetooth.le.ScanResult
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.Permissions
import com.arcsoft.closeli.R
import com.arcsoft.privarex.adddevicenative.adpter.AddDeviceNetWayListAdapter
import com.arcsoft.privarex.adddevicenative.ext.AddDeviceBean
import com.arcsoft.privarex.adddevicenative.ext.AddDeviceItemType
import com.arcsoft.privarex.adddevicenative.ext.AddDeviceType
import com.arcsoft.privarex.adddevicenative.ext.createAddDeviceBean
import com.arcsoft.privarex.adddevicenative.ext.getAddDeviceModeId
import com.arcsoft.privarex.adddevicenative.ext.getAddDeviceNetWayList
import com.arcsoft.closeli.databinding.FragAddDeviceCommonListBinding
import com.arcsoft.closeli.fulllink.CLGPManager
import com.arcsoft.closeli.fulllink.model.CLGPBaseProperty
import com.arcsoft.closeli.fulllink.model.CLGPDSetupMessage
import com.arcsoft.closeli.permission.RequestPermissionDialog
import com.arcsoft.closeli.utils.JumpUitl
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.ble.BluetoothScanner
import com.arcsoft.privarex.utils.coroutine.GlobalDispatchers
import com.arcsoft.privarex.utils.ex.collect
import com.v2.clsdk.common.Logger2
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ActivityUtils
import kotlinx.coroutines.flow.sample
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.arcsoft.privarex.adddevicenative.fragments.DeviceAddTurnOnGuideFrag
import com.arcsoft.privarex.adddevicenative.fragments.DeviceAddTipsFrag
import com.arcsoft.privarex.adddevicenative.fragments.AddDeviceFragment

class DeviceAddModeFrag : AddDeviceFragment<FragAddDeviceCommonListBinding>() {

    companion object {
        private const val TAG = "DeviceAddModeFrag"
    }

    override fun getTitleRes() = R.string.add_device_select_network_mode

    /**
     * Built lazily on first use; the lambda passed to the constructor forwards whatever the
     * adapter gives it straight to toNext.
     */
    private val mAdapter by lazy {
        AddDeviceNetWayListAdapter(null) {
            toNext(it)
        }
    }
    /**
     * Rows shown by the adapter, rebuilt from scratch by initData and edited in place by
     * updateBluetoothEnable.
     */
    private val dataList = arrayListOf<AddDeviceBean>()
    private val scanner = BluetoothScanner(IPCamApplication.getContext())
    /**
     * Holds the delayed scan start so that each new start, and onStop, can cancel the pending one.
     */
    private var scanJob: Job? = null

    override fun initFragViews() {
        with(binding) {
            val helpView = root.findViewById<View>(R.id.tv_help)
            // The help link is hidden whenever AppSetting.addDeviceMode is non-empty.
            helpView.visibility = if (AppSetting.addDeviceMode.isNotEmpty()) View.GONE else View.VISIBLE
            helpView.setOnClickListener {
                activity?.startActivity(JumpUitl.createFeedbackIntent(activity, null))
            }
            mRecyclerView.layoutManager = LinearLayoutManager(mContext)
            mAdapter.setNewInstance(dataList)
            // Only AddNetWay rows react to a whole-row tap; headers, titles and device rows ignore
            // it.
            mAdapter.setOnItemClickListener { _, view, position ->
                if (mAdapter.data[position].itemType == AddDeviceItemType.AddNetWay.ordinal) {
                    onAddNetWayClick(mAdapter.data, position)
                }
            }
            // Child clicks cover the add button on a device row and the enable-Bluetooth card; any
            // other view id is ignored.
            mAdapter.setOnItemChildClickListener { _, view, position ->
                val addDeviceBean = mAdapter.data[position]
                when (view.id) {
                    R.id.bt_add_device -> {
                        onAddByBluetoothClick(addDeviceBean)
                    }
                    R.id.cv_enable_bluetooth -> {
                        userEnableBluetooth()
                    }
                }
            }
            mRecyclerView.adapter = mAdapter
        }

        bindData()
    }

    private fun bindData() {
        // sample(3000) passes on at most the latest batch every 3 seconds. A non-zero status
        // restarts the scan. A successful batch keeps only devices whose advertised name starts
        // with "CloudCam_", sorts them by that name and rebuilds the list. An unsuccessful batch
        // with status 0 leaves the list unchanged.
        scanner.batchScanResults.sample(3000L).collect(lifecycleScope) {
            // 非0状态时重新开始扫描
            if (it.status != 0) {
                scanner.restartScanBLE(mActivity)
            } else {
                it.takeIf { result -> result.success }?.results?.filter { result ->
                    result.scanRecord?.deviceName?.startsWith("CloudCam_") == true
                }?.sortedBy { result ->
                    result.scanRecord?.deviceName
                }?.let { devices ->
                    initData(devices)
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun backToOutAddDevice() = false

    /**
     * apply returns the non-null string, so the default back handling runs only when the
     * ".DEVICE_TYPE" argument is absent; when it is present, the whole activity is finished.
     */
    override fun onBackBtnClick() {
        arguments?.getString(".DEVICE_TYPE")?.apply {
            activity?.finish()
        } ?: run {
            super.onBackBtnClick()
        }
    }

    /**
     * Only BluetoothDevice rows that carry a device are handled. A missing presenter counts as a
     * failed connection. On success, "mode" is set to "bluetooth" in this fragment's own arguments
     * before moving to the tips fragment; on failure, a toast is shown.
     */
    private fun onAddByBluetoothClick(addDeviceBean: AddDeviceBean) {
        Logger2.log(TAG, "DeviceAddModeFrag#onAddByBluetoothClick- $addDeviceBean")
        when (addDeviceBean.itemType) {
            AddDeviceItemType.BluetoothDevice.ordinal -> {
                addDeviceBean.bluetoothDevice?.let {
                    Logger2.log(TAG, "DeviceAddModeFrag#onAddByBluetoothClick- loading start")
                    SystemUtils.showProgressCircle(activity)
                    lifecycleScope.launch {
                        Logger2.log(TAG, "DeviceAddModeFrag#onAddByBluetoothClick- connect start")
                        val connectResult = mPresenter?.connectToDevice(it) ?: false
                        Logger2.log(TAG, "DeviceAddModeFrag#onAddByBluetoothClick- connect end")
                        // The progress dialog, navigation and toast run on the main dispatcher,
                        // whatever thread connectToDevice resumes on.
                        withContext(GlobalDispatchers.Main) {
                            Logger2.log(TAG, "DeviceAddModeFrag#onAddByBluetoothClick- loading end")
                            SystemUtils.hideProgressCircle()
                            if (connectResult) {
                                arguments?.putString("mode", "bluetooth")
                                Logger2.log(TAG, "DeviceAddModeFrag#onAddByBluetoothClick- to next fragment")
                                toNext(DeviceAddTipsFrag())
                            } else {
                                Logger2.log(TAG, "DeviceAddModeFrag#onAddByBluetoothClick- fail and toast")
                                ToastUtils.showShort(R.string.toast_connect_bluetooth_failed)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun onAddNetWayClick(mData: List<AddDeviceBean>, position: Int) {
        // The event is sent only when the mode id, read as an int, is positive. The request id
        // falls back to an empty string, and the event name switches to the Dropcoo variant when
        // the presenter reports a device type from scanning. Navigation below happens whether or
        // not the event is sent.
        getAddDeviceModeId(mData[position].type).takeIf { it.toInt() > 0 }?.let { modeId ->
            val requestId =
                mPresenter?.preferences?.getString(CLGPDSetupMessage.requestId, "")
            val clgpBaseProperty = CLGPBaseProperty(modeId.toInt())
            CLGPManager.getInstance().send(
                "eventLog",
                clgpBaseProperty,
                "AddDevice",
                if (mPresenter?.getDeviceTypeByScan == true) {
                    "AddDeviceWayDropcoo"
                } else {
                    "AddDeviceWay"
                },
                "Event",
                requestId
            )
        }
        // Rows flagged toAddGuide go to the turn-on guide; all other rows go straight to the tips
        // screen.
        val targetFragment = if (mData[position].toAddGuide) DeviceAddTurnOnGuideFrag() else DeviceAddTipsFrag()
        val bundle = Bundle()
        // For G4 the type is written both into this fragment's arguments and into the new
        // fragment's bundle; every target gets the row's type string as "mode".
        if (mData[position].type == "G4") {
            arguments?.putString("type", AddDeviceType.ADDDEVICE_TYPE_G4.type)
            bundle.putString("type", AddDeviceType.ADDDEVICE_TYPE_G4.type)
        }
        bundle.putString("mode", mData[position].type)
        targetFragment.arguments = bundle
        toNext(targetFragment)
    }

    override fun onResume() {
        Logger2.log(TAG, "DeviceAddModeFrag#onResume")
        super.onResume()
        // The list is rebuilt with no scanned devices first, so devices found in an earlier visit
        // disappear until the next scan batch arrives.
        initData()
        // 断开上次可能存在的BLE设备
        mPresenter?.disconnectBLE()
        // 重置BLE状态
        mPresenter?.resetBLEState()
        // 初始化蓝牙模块
        initBluetoothScanner()
    }

    override fun onStop() {
        super.onStop()
        // Stopping the screen cancels a scan start still waiting out its delay, then stops any
        // running scan if Bluetooth is supported.
        scanJob?.cancel()
        if (supportBluetooth()) {
            scanner.stopScanBLE()
        }
    }

    /**
     * 初始化蓝牙扫描
     */
    private fun initBluetoothScanner() {
        // Without Bluetooth support, no scan job is created and scanJob keeps its old value.
        if (!supportBluetooth()) {
            return
        }
        scanJob?.cancel()
        // This is a fresh scope on the main dispatcher rather than lifecycleScope, so scanJob is
        // the only handle that cancels it.
        scanJob = CoroutineScope(GlobalDispatchers.Main).launch {
            // 延迟一点时间再请求权限/扫描
            delay(500)
            Logger2.log(TAG, "DeviceAddModeFrag#initBluetoothScanner- ${mPresenter?.userDeniedBluetoothPermission}")
            // 权限没有给予且用户已经拒绝过时不再请求，否则进入扫描
            if (!Permissions.BluetoothScanPermissionForConfigDevice.checkPermissions(mContext) &&
                mPresenter?.userDeniedBluetoothPermission == true) {
                return@launch
            }
            startScanBLE()
        }
    }

    /**
     * Example with Bluetooth support and two scanned devices: scanning header, enable row,
     * found-devices title, two device rows and the manual title, then the mode rows, giving 6 plus
     * the mode count. Without support, only the mode rows are shown; if type is null, there are
     * none.
     */
    private fun initData(bluetoothDevices: List<ScanResult>? = null) {
        Logger2.log(TAG, "DeviceAddModeFrag#initData- bluetoothDevices=$bluetoothDevices")
        dataList.clear()
        val mData = type?.let { getAddDeviceNetWayList(it) }
        if (supportBluetooth()) {
            // 蓝牙配网
            // 扫描设备标题
            dataList.add(
                AddDeviceBean(
                    "",
                    0,
                    0,
                    itemType = AddDeviceItemType.ScanningDevice.ordinal
                )
            )
            // 蓝牙使能状态
            dataList.add(
                AddDeviceBean(
                    "",
                    when {
                        // Permission granted with Bluetooth off shows the enable hint, and granted
                        // with Bluetooth on shows no hint (0). Missing permission shows the
                        // permission hint.
                        Permissions.BluetoothScanPermissionForConfigDevice.checkPermissions(mContext)
                        -> {
                            if (!scanner.bluetoothEnable()) {
                                R.string.enable_bluetooth_hint
                            } else {
                                0
                            }
                        }
                        else -> {
                            R.string.enable_bluetooth_permission_hint
                        }
                    },
                    0,
                    itemType = AddDeviceItemType.EnableBluetooth.ordinal
                )
            )
            // 扫描到的设备标题
            if (!bluetoothDevices.isNullOrEmpty()) {
                dataList.add(
                    AddDeviceBean(
                        "",
                        R.string.find_new_device_by_bluetooth_hint,
                        0,
                        itemType = AddDeviceItemType.Title.ordinal
                    )
                )
            }
            // 蓝牙设备
            bluetoothDevices?.forEach {
                // Each device row uses the image of the bean built for the current type, falling
                // back to the smart camera drawable when type is null.
                dataList.add(
                    AddDeviceBean(
                        "",
                        0,
                        type?.let { deviceType -> createAddDeviceBean(deviceType) }?.imgRes
                            ?: R.drawable.adddevice_smartcamera,
                        itemType = AddDeviceItemType.BluetoothDevice.ordinal,
                        bluetoothDevice = it
                    )
                )
            }
            // 手动配网
            // 手动添加标题
            dataList.add(
                AddDeviceBean(
                    "",
                    R.string.add_device_manual,
                    0,
                    itemType = AddDeviceItemType.Title.ordinal
                )
            )
        }
        // 添加不同配网模式
        dataList.addAll(mData ?: emptyList())
        mAdapter.notifyDataSetChanged()
        Logger2.log(TAG, "DeviceAddModeFrag#initData- dataList=$dataList")
    }

    private fun supportBluetooth(): Boolean {
        return mPresenter?.bluetoothSupport == true
    }

    /**
     * A start result of 2, 3 or 4 marks the permission as denied in the presenter, so later
     * automatic starts in initBluetoothScanner are skipped while the permission is still missing.
     * Any other result leaves the flag alone. The enable row is refreshed in every case.
     */
    internal suspend fun startScanBLE() {
        Logger2.log(TAG, "DeviceAddModeFrag#startScanBLE")
        val startResult = scanner.startScanBLE(mActivity)
        Logger2.log(TAG, "DeviceAddModeFrag#startScanBLE- startResult=$startResult, mPresenter=$mPresenter")
        when (startResult) {
            2 -> {
                mPresenter?.userDeniedBluetoothPermission = true
            }
            3 -> {
                mPresenter?.userDeniedBluetoothPermission = true
            }
            4 -> {
                mPresenter?.userDeniedBluetoothPermission = true
            }
        }
        updateBluetoothEnable()
    }

    /**
     * Applies the same hint rule as initData to the existing EnableBluetooth row and redraws only
     * that row. Nothing happens when the row is absent, which is the case without Bluetooth
     * support.
     */
    private fun updateBluetoothEnable() {
        val bluetoothEnableBean =
            dataList.firstOrNull { it.itemType == AddDeviceItemType.EnableBluetooth.ordinal }
        if (bluetoothEnableBean != null) {
            bluetoothEnableBean.typeTitleRes = when {
                Permissions.BluetoothScanPermissionForConfigDevice.checkPermissions(mContext)
                -> {
                    if (!scanner.bluetoothEnable()) {
                        R.string.enable_bluetooth_hint
                    } else {
                        0
                    }
                }
                else -> {
                    R.string.enable_bluetooth_permission_hint
                }
            }
            val index = dataList.indexOf(bluetoothEnableBean)
            mAdapter.notifyItemChanged(index)
        }
    }

    private fun userEnableBluetooth() {
        Logger2.log(TAG, "DeviceAddModeFrag#userEnableBluetooth")
        // With the permission granted, the card tries to turn Bluetooth on; otherwise it goes
        // through the permission flow.
        when {
            Permissions.BluetoothScanPermissionForConfigDevice.checkPermissions(mContext)
            -> {
                enableBluetooth()
            }
            else -> {
                requestBluetoothPermission(Permissions.BluetoothScanPermissionForConfigDevice)
            }
        }
    }

    private fun enableBluetooth() {
        lifecycleScope.launch {
            // Scanning starts only when tryToEnableBluetooth reports true for this coroutine's
            // scope.
            if (scanner.tryToEnableBluetooth(this, true)) {
                startScanBLE()
            }
        }
    }

    private fun requestBluetoothPermission(permissions: Permissions) {
        Logger2.log(TAG, "DeviceAddModeFrag#requestBluetoothPermission")
        when {
            // When a rationale can be shown, a dialog asks for the permission and starts a scan on
            // grant. Otherwise the user is sent to this app's system settings page, with no scan
            // started.
            permissions.shouldShowRequestPermissionRationale() -> {
                val activity = (activity ?: ActivityUtils.getTopActivity()) ?: return
                Logger2.log(TAG, "DeviceAddModeFrag#requestBluetoothPermission- go request permission")
                RequestPermissionDialog.request(
                    activity,
                    permissions.title(),
                    permissions.hint(),
                    *permissions.permission
                ) { isGranted, _ ->
                    if (isGranted) {
                        lifecycleScope.launch {
                            startScanBLE()
                        }
                    }
                }
            }
            else -> {
                Logger2.log(TAG, "DeviceAddModeFrag#requestBluetoothPermission- go setting page")
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                // Produces a "package:<this app's package name>" URI so the settings page opens
                // for this app.
                val uri = Uri.fromParts("package", mContext.packageName, null)
                intent.data = uri
                startActivity(intent)
            }
        }
    }
}
