/*
 * Shows the list of device kinds a user can add, with nearby Bluetooth cameras from a BLE scan
 * placed above them, and sends each choice on to a follow-up fragment or a QR scan. onResume
 * either forwards at once when the arguments carry ".DEVICE_TYPE" or rebuilds the list.
 * initFragViews wires row clicks and then starts collecting scan batches. dataList is handed to
 * the adapter through setNewInstance, so every rebuild clears and refills that same list before
 * notifying. Connecting, permission state and QR scanning go through mPresenter.
 */
package com.arcsoft.closeli.adddevicenative.fragments

import android.annotation.SuppressLint
import android.bluetooth.le.ScanResult
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.Permissions
import com.arcsoft.closeli.R
import com.arcsoft.privarex.adddevicenative.adpter.AddDeviceListAdapter
import com.arcsoft.privarex.adddevicenative.ext.AddDeviceBean
import com.arcsoft.privarex.adddevicenative.ext.AddDeviceItemType
import com.arcsoft.privarex.adddevicenative.ext.AddDeviceType
import com.arcsoft.privarex.adddevicenative.ext.getAddDeviceList
import com.arcsoft.privarex.adddevicenative.ext.getAddDeviceNetWayList
import com.arcsoft.privarex.adddevicenative.ext.getAddDeviceTypeId
import com.arcsoft.closeli.databinding.FragAddDeviceCommonListBinding
import com.arcsoft.closeli.fulllink.CLGPManager
import com.arcsoft.closeli.fulllink.model.CLGPBaseProperty
import com.arcsoft.closeli.fulllink.model.CLGPDSetupMessage
import com.arcsoft.closeli.permission.RequestPermissionDialog
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.ble.BluetoothScanner
import com.arcsoft.privarex.utils.coroutine.GlobalDispatchers
import com.arcsoft.privarex.utils.ex.collect
import com.blankj.utilcode.util.ToastUtils
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.flow.sample
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.arcsoft.privarex.adddevicenative.fragments.DeviceAddTipsFrag
import com.arcsoft.privarex.adddevicenative.fragments.AddDeviceFragment

class DeviceTypeListFrag : AddDeviceFragment<FragAddDeviceCommonListBinding>() {
    companion object {
        private const val TAG = "DeviceTypeListFrag"
    }

    /**
     * Created lazily on first use; any fragment the adapter's callback yields is pushed with
     * toNext.
     */
    private val mAdapter: AddDeviceListAdapter by lazy {
        AddDeviceListAdapter(null) { fragment ->
            toNext(fragment)
        }
    }
    /**
     * The adapter's backing list, rebuilt only by initData: an optional scan title, then one row
     * per found camera, then the add-way items.
     */
    private val dataList = ArrayList<AddDeviceBean>()
    /**
     * Built from the application context, not the fragment's.
     */
    private val scanner = BluetoothScanner(IPCamApplication.getContext())

    override fun getTitleRes(): Int {
        return R.string.add_device
    }

    @SuppressLint("MissingPermission")
    private fun bindData() {
        // sample(3000L) passes on at most the latest batch in each 3-second window, so the list is
        // redrawn no more often than that.
        scanner.batchScanResults.sample(3000L).collect(lifecycleScope) {
            // A non-zero status restarts the scan and leaves the current list untouched.
            if (it.status != 0) {
                scanner.restartScanBLE(mActivity)
            } else {
                if (it.success) {
                    // Only results whose advertised name starts with "CloudCam_" remain, sorted by
                    // name; e.g. "CloudCam_B", "Phone", "CloudCam_A" become A, B. Null results
                    // leave list null, so nothing changes.
                    val list = it.results?.filter { result ->
                        //show devices started with CloudCam_
                        result.scanRecord?.deviceName?.startsWith("CloudCam_") == true
                    }?.sortedBy { d -> d.scanRecord?.deviceName }

                    // An empty filtered list still passes, so initData runs with no devices and
                    // the Bluetooth section disappears.
                    if (null != list) {
                        initData(list)
                        mAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    private fun enableBluetooth() {
        lifecycleScope.launch {
            // tryToEnableBluetooth suspends inside this coroutine; only a true result starts the
            // scan, which also refreshes the enable row.
            val success = scanner.tryToEnableBluetooth(this, true)
            if (success) {
                startScanBLE()
            }
        }
    }

    override fun initFragViews() {
        binding.mRecyclerView.apply {
            layoutManager = LinearLayoutManager(mContext)
            mAdapter.setNewInstance(dataList)
            // Child clicks cover the add button on a found-device row and the enable-Bluetooth
            // card; position indexes mAdapter.data, which is dataList.
            mAdapter.setOnItemChildClickListener { _, view, position ->
                val item = mAdapter.data[position]
                when (view.id) {
                    R.id.bt_add_device -> {
                        onAddByBluetoothClick(item)
                    }
                    R.id.cv_enable_bluetooth -> {
                        userEnableBluetooth()
                    }
                }
            }
            // Whole-row clicks act only on AddWay rows; other item types are ignored.
            mAdapter.setOnItemClickListener { _, _, position ->
                val item = mAdapter.data[position]
                when (item.itemType) {
                    AddDeviceItemType.AddWay.ordinal -> {
                        onAddWayClick(item)
                    }
                }
            }
            adapter = mAdapter
        }

        // Collection starts after the adapter is attached, so the first sampled batch can redraw
        // the list.
        bindData()
    }

    private fun initBluetoothScanner() {
        // automatic scanning is switched off; the code below never runs
        return
        lifecycleScope.launch {
            delay(500)
            Logger2.log(TAG, "DeviceTypeListFrag#initBluetoothScanner- ${mPresenter?.userDeniedBluetoothPermission}")
            // Scanning is skipped only when the permission is missing and the presenter has
            // recorded an earlier denial; otherwise startScanBLE runs and may ask again.
            if (!Permissions.BluetoothScanPermissionForConfigDevice.checkPermissions(mContext) && mPresenter?.userDeniedBluetoothPermission == true) {
                //no permission and user denied, no operation
                return@launch
            } else {
                startScanBLE()
            }
        }
    }

    /**
     * The default null means no scan section, which is how onResume calls it.
     */
    private fun initData(bluetoothDevices: List<ScanResult>? = null) {
        Logger2.log(TAG, "DeviceTypeListFrag#initData- bluetoothDevices=$bluetoothDevices")
        dataList.clear()
        val list = getAddDeviceList()
        // With nothing to offer, an argument "mac" closes the activity, otherwise a QR scan opens;
        // returning here skips the notify below.
        if (list.isEmpty()) {
            if (arguments?.get("mac") != null) {
                activity?.finish()
            } else {
                mPresenter?.qrcodeScan("", true, true)
            }
            return
        } else {
            // Devices that a scan found come first, under their title, as on the add-mode page.
            if (!bluetoothDevices.isNullOrEmpty()) {
                dataList.add(AddDeviceBean("", R.string.find_new_device_by_bluetooth_hint, 0, itemType = AddDeviceItemType.Title.ordinal))
                // Each row keeps its ScanResult in bluetoothDevice, which onAddByBluetoothClick
                // reads back.
                bluetoothDevices.forEach { dataList.add(AddDeviceBean("", 0, R.drawable.adddevice_smartcamera, itemType = AddDeviceItemType.BluetoothDevice.ordinal, bluetoothDevice = it)) }
            }
            dataList.addAll(list)
        }

        mAdapter.notifyDataSetChanged()
        Logger2.log(TAG, "DeviceTypeListFrag#initData- dataList=$dataList")
    }

    override fun onResume() {
        Logger2.log(TAG, "DeviceTypeListFrag#onResume")
        super.onResume()

        var hasDeviceType = false
        // A ".DEVICE_TYPE" that findByType does not match is treated as IPC, so it opens
        // DeviceAddModeFrag.
        arguments?.getString(".DEVICE_TYPE")?.apply {
            (AddDeviceType.findByType(this) ?: AddDeviceType.ADDDEVICE_TYPE_IPC).let { type ->
                when (type) {
                    AddDeviceType.ADDDEVICE_TYPE_G4, AddDeviceType.ADDDEVICE_TYPE_NVR -> {
                        // The new bundle holds only "type", so ".DEVICE_TYPE" is gone on later
                        // resumes of this fragment.
                        arguments = Bundle().apply {
                            putString("type", type.type)
                        }
                        mPresenter?.qrcodeScan(type.type)
                    }
                    else -> {
                        val frag = DeviceAddModeFrag()
                        val bundle = Bundle()
                        bundle.putString("type", type.type)
                        frag.arguments = bundle
                        toNext(frag)
                    }
                }
            }
            hasDeviceType = true
        }

        // Runs on every resume without scan results, so found devices vanish until the next
        // sampled batch arrives.
        initData()

        // Any BLE link from an earlier attempt is dropped and its state reset whenever this page
        // comes back.
        mPresenter?.disconnectBLE()
        mPresenter?.resetBLEState()

        if (!hasDeviceType) {
            initBluetoothScanner()
        }
    }

    private fun onAddWayClick(item: AddDeviceBean) {
        val addDeviceType = AddDeviceType.findByType(item.type)
        val selectId = getAddDeviceTypeId(item.type)
        // The analytics event is sent only for a positive id; the request id falls back to "" when
        // none is stored.
        if (selectId > 0) {
            val requestId = mPresenter?.preferences?.getString(CLGPDSetupMessage.requestId, "")
            CLGPManager.getInstance().send("eventLog", CLGPBaseProperty(selectId), "AddDevice", "AddDeviceSelect",
                    "Event", requestId)
        }
        // Clears the choices of an earlier pass, such as mode "bluetooth" set by
        // onAddByBluetoothClick, so they do not carry into this one.
        arguments?.remove("type")
        arguments?.remove("mode")
        when (addDeviceType) {
            AddDeviceType.ADDDEVICE_TYPE_IPC, AddDeviceType.ADDDEVICE_TYPE_LPCCAM,
            AddDeviceType.ADDDEVICE_TYPE_DOORBELL,AddDeviceType.ADDDEVICE_TYPE_FEEDER,
            AddDeviceType.ADDDEVICE_TYPE_THERMALIMAGING -> {
                val frag = DeviceAddModeFrag()
                val bundle = Bundle()
                bundle.putString("type", item.type)
                frag.arguments = bundle
                toNext(frag)
            }
            AddDeviceType.ADDDEVICE_TYPE_G4 -> {
                // The net-way check ignores case; a G4 without "wireAPN" goes straight to QR scan,
                // one with it opens the tips page in mode "wireAPN".
                if (!getAddDeviceNetWayList(item.type).any { i -> i.type.equals("wireAPN", true) }
                   ) {
                    arguments = Bundle().apply {
                        putString("type", item.type)
                    }
                    mPresenter?.qrcodeScan(AddDeviceType.ADDDEVICE_TYPE_G4.type)
                } else {
                    val frag = DeviceAddTipsFrag()
                    val bundle = Bundle()
                    bundle.putString("type", item.type)
                    bundle.putString("mode", "wireAPN")
                    frag.arguments = bundle
                    toNext(frag)
                }
            }
            // These kinds go straight to QR scan, with the arguments replaced by a bundle holding
            // only "type".
            AddDeviceType.ADDDEVICE_TYPE_NVR, AddDeviceType.ADDDEVICE_TYPE_DRIVINGRECORDER -> {
                arguments = Bundle().apply {
                    putString("type", item.type)
                }
                mPresenter?.qrcodeScan(item.type)
            }
            else -> {}
        }
    }

    @SuppressLint("MissingPermission")
    private suspend fun startScanBLE() {
        Logger2.log(TAG, "DeviceTypeListFrag#startScanBLE")

        // Result codes 2, 3 and 4 are recorded on the presenter as a user denial, the flag
        // initBluetoothScanner checks.
        val startResult: Int = scanner.startScanBLE(mActivity)

        Logger2.log(TAG, "DeviceTypeListFrag#startScanBLE- startResult=$startResult, mPresenter=$mPresenter")
        if (startResult == 2 || startResult == 3 || startResult == 4) {
            mPresenter?.userDeniedBluetoothPermission = true
        }

        // Runs after every attempt, whatever the result, so the enable row matches the current
        // permission and adapter state.
        updateBluetoothEnable()
    }

    private fun updateBluetoothEnable() {
        // Touches only the first EnableBluetooth row and does nothing if there is none. A missing
        // permission wins over Bluetooth being off; the title is 0 when both are fine.
        dataList.find { i -> i.itemType == AddDeviceItemType.EnableBluetooth.ordinal }?.let {
            it.typeTitleRes = when {
                !Permissions.BluetoothScanPermissionForConfigDevice.checkPermissions(mContext) -> R.string.enable_bluetooth_permission_hint
                !scanner.bluetoothEnable() -> R.string.enable_bluetooth_hint
                else -> 0
            }
            val index = dataList.indexOf(it)
            mAdapter.notifyItemChanged(index)
        }
    }

    private fun userEnableBluetooth() {
        Logger2.log(TAG, "DeviceTypeListFrag#userEnableBluetooth")
        val permissions = Permissions.BluetoothScanPermissionForConfigDevice
        // Without the permission the request flow runs, and enabling waits for a later click; with
        // it, enabling starts at once.
        if (!permissions.checkPermissions(mContext)) {
            requestBluetoothPermission(permissions)
        } else {
            enableBluetooth()
        }
    }

    @SuppressLint("MissingPermission")
    private fun onAddByBluetoothClick(item: AddDeviceBean) {
        Logger2.log(TAG, "DeviceTypeListFrag#onAddByBluetoothClick- $item")
        // Only found-device rows that carry a ScanResult can connect; any other row returns before
        // the progress circle is shown.
        if (item.itemType != AddDeviceItemType.BluetoothDevice.ordinal) {
            return
        }

        val bluetoothDevice = item.bluetoothDevice ?: return

        Logger2.log(TAG, "DeviceTypeListFrag#onAddByBluetoothClick- loading start")
        // Shown before the launch and hidden on the main dispatcher whatever the connect result,
        // so it never stays up after the attempt ends.
        SystemUtils.showProgressCircle(activity)

        lifecycleScope.launch {
            Logger2.log(TAG, "DeviceTypeListFrag#onAddByBluetoothClick- connect start")
            // A null presenter counts as a failed connection.
            val success = mPresenter?.connectToDevice(bluetoothDevice) == true
            Logger2.log(TAG, "DeviceTypeListFrag#onAddByBluetoothClick- connect end")

            withContext(GlobalDispatchers.Main) {
                Logger2.log(TAG, "DeviceTypeListFrag#onAddByBluetoothClick- loading end")
                SystemUtils.hideProgressCircle()

                if (success) {
                    // On success this fragment's own arguments drop "type" and get mode
                    // "bluetooth" before the tips page is pushed.
                    arguments?.remove("type")
                    arguments?.putString("mode", "bluetooth")
                    Logger2.log(TAG, "DeviceTypeListFrag#onAddByBluetoothClick- to next fragment")
                    toNext(DeviceAddTipsFrag())
                } else {
                    Logger2.log(TAG, "DeviceTypeListFrag#onAddByBluetoothClick- fail and toast")
                    ToastUtils.showShort(R.string.toast_connect_bluetooth_failed)
                }
            }
        }
    }

    override fun backToOutAddDevice(): Boolean {
        return false
    }

    /**
     * Back closes the hosting activity.
     */
    override fun onBackBtnClick() {
        activity?.finish()
    }

    private fun requestBluetoothPermission(permissions: Permissions) {
        Logger2.log(TAG, "DeviceTypeListFrag#requestBluetoothPermission")

        // When a rationale is due, an in-app dialog asks and a grant starts the scan; otherwise
        // the app's system settings page opens.
        if (permissions.shouldShowRequestPermissionRationale()) {
            // Falls back to the top activity when detached; with neither available the request is
            // dropped.
            val act = activity ?: com.blankj.utilcode.util.ActivityUtils.getTopActivity() ?: return
            Logger2.log(TAG, "DeviceTypeListFrag#requestBluetoothPermission- go request permission")

            RequestPermissionDialog.request(act, permissions.title(), permissions.hint(), *permissions.permission) { granted, _ ->
                if (granted) {
                    lifecycleScope.launch {
                        startScanBLE()
                    }
                }
            }
        } else {
            Logger2.log(TAG, "DeviceTypeListFrag#requestBluetoothPermission- go setting page")
            val intent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS)
            // The "package" URI names this app, so settings opens its own details page.
            val uri = Uri.fromParts("package", mContext.packageName, null)
            intent.data = uri
            startActivity(intent)
        }
    }

    override fun onStop() {
        super.onStop()
    }
}
