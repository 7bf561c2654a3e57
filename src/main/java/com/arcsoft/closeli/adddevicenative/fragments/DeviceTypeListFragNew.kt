/*
 * Runs the first screen of the native add-device flow. It shows a list of device types and a
 * Bluetooth area listing nearby devices whose advertised name starts with "CloudCam_". Scan
 * batches from the scanner are sampled every 3 seconds into initBLEData, which shows either a
 * single-device card or a list. Tapping a type routes to a mode page, a QR scan, a wired-tips page
 * or the AP device list. Tapping a Bluetooth device connects through the presenter and then moves
 * on in "bluetooth" mode. isFragmentVisible is true from onResume until onStop, and it gates
 * scanning and view updates, which the adapter-state receiver also triggers.
 */
package com.arcsoft.closeli.adddevicenative.fragments

import com.arcsoft.closeli.aplink.APDeviceListActivity
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.le.ScanResult
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.Permissions
import com.arcsoft.closeli.R
import com.arcsoft.privarex.adddevicenative.adpter.AddDeviceListAdapter
import com.arcsoft.privarex.adddevicenative.ext.AddDeviceBean
import com.arcsoft.privarex.adddevicenative.ext.AddDeviceItemType
import com.arcsoft.privarex.adddevicenative.ext.AddDeviceType
import com.arcsoft.privarex.adddevicenative.ext.SmartAudioPlayer
import com.arcsoft.privarex.adddevicenative.ext.getAddDeviceListNew
import com.arcsoft.privarex.adddevicenative.ext.getAddDeviceNetWayList
import com.arcsoft.privarex.adddevicenative.ext.getAddDeviceTypeId
import com.arcsoft.privarex.adddevicenative.fragments.DeviceAddScanHelpFrag
import com.arcsoft.closeli.databinding.FragAddDeviceCommonListNewBinding
import com.arcsoft.closeli.fulllink.CLGPManager
import com.arcsoft.closeli.fulllink.model.CLGPBaseProperty
import com.arcsoft.closeli.fulllink.model.CLGPDSetupMessage
import com.arcsoft.closeli.languageswitch.LanguageManager
import com.arcsoft.closeli.permission.RequestPermissionDialog
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.ble.BluetoothScanner
import com.arcsoft.privarex.utils.coroutine.GlobalDispatchers
import com.arcsoft.privarex.utils.ex.collect
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.flow.sample
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.arcsoft.privarex.adddevicenative.fragments.DeviceAddTipsFrag
import com.arcsoft.privarex.adddevicenative.fragments.AddDeviceFragment

class DeviceTypeListFragNew : AddDeviceFragment<FragAddDeviceCommonListNewBinding>() {

    /**
     * Shows dataList, the device types and add ways. Its callback passes the chosen fragment to
     * toNext.
     */
    private val mAdapter by lazy { AddDeviceListAdapter(null) { fragment: AddDeviceFragment<*> -> toNext(fragment) } }
    /**
     * Shows dataListBLE, the scan results. It is only visible when more than one matching device
     * is found.
     */
    private val mAdapterBLE by lazy { AddDeviceListAdapter(null) { fragment: AddDeviceFragment<*> -> toNext(fragment) } }
    /**
     * Created on the first voice prompt, not when the fragment is built.
     */
    private val audioPlayer by lazy {
        SmartAudioPlayer(mContext)
    }
    /**
     * Stops the select-and-add prompt from replaying on every sampled batch. onResume sets it back
     * to false, so the prompt plays at most once per resume.
     */
    private var isPlayAdd = false
    /**
     * Handed to mAdapter in initFragViews. initData clears and refills this same list in place,
     * then calls notifyDataSetChanged.
     */
    private val dataList = arrayListOf<AddDeviceBean>()
    private val dataListBLE = arrayListOf<AddDeviceBean>()
    /**
     * startScanBLE and updateBluetoothViewStatus return early unless both this flag and isVisible
     * are true.
     */
    var isFragmentVisible = false

    /**
     * Built from the application context. Its batchScanResults flow is collected in bindData.
     */
    private val scanner = BluetoothScanner(IPCamApplication.getContext())
    override fun getTitleRes(): Int = R.string.add_device

    @SuppressLint("NotifyDataSetChanged")
    private fun bindData() {
        // sample(3000L) passes on only the latest batch in each 3-second window, so the list
        // rebuild and prompt check run at most every 3 seconds. Collection lives in
        // lifecycleScope.
        scanner.batchScanResults.sample(3000L).collect(lifecycleScope) {
            // A non-success GATT status restarts the scan, and this batch is dropped without
            // touching the views.
            if (it.status != BluetoothGatt.GATT_SUCCESS) {
                scanner.restartScanBLE(mActivity)
                return@collect
            }
            // A batch marked unsuccessful is ignored and the views stay as they were.
            if (!it.success) return@collect
            // Keeps only results whose scan-record name starts with "CloudCam_", sorted by that
            // name. For example, "CloudCam_B" and "CloudCam_A" are shown as A then B, so the order
            // stays stable between batches.
            it.results?.filter { result ->
                result.scanRecord?.deviceName?.startsWith("CloudCam_") ?: false
            }?.sortedBy {
                it.scanRecord?.deviceName
            }?.let { result ->
                initBLEData(result)
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initBLEData(bluetoothDevices: List<ScanResult>? = null) {
        Logger2.log(TAG, "DeviceTypeListFrag#initData- bluetoothDevices=$bluetoothDevices")
        if (bluetoothDevices != null && bluetoothDevices.size == 1) {
            binding.rlBleOperateArea.isGone = true
            binding.recyclerViewBlueScanList.isGone = true
            binding.llBluetoothScanOnlyOne.isVisible = true
            // The card shows the BluetoothDevice name, not the scan-record name used by the
            // filter.
            val bluetoothDevice = bluetoothDevices[0]
            binding.tvDeviceId.text = bluetoothDevice.device?.name
            // The listener is reassigned on each batch, so it always targets the latest lone
            // result. The bean uses the BluetoothDeviceNew item type, which lets it pass the check
            // in onAddByBluetoothClick.
            binding.btnAddDevice.setOnClickListener {
                onAddByBluetoothClick(
                    AddDeviceBean(
                        "",
                        0,
                        R.drawable.ico_add_device_ipc,
                        itemType = AddDeviceItemType.BluetoothDeviceNew.ordinal,
                        bluetoothDevice = bluetoothDevice
                    )
                )
            }
            if (!isPlayAdd) {
                isPlayAdd = true
                // The name comes from languageStr, for example "add_device_select_and_add_en_us".
                // getIdentifier looks up the raw resource by name in the app package and returns 0
                // if there is no such resource.
                val rawResourceName = "add_device_select_and_add_$languageStr"
                val rawResource = mContext.getResources()
                    .getIdentifier(rawResourceName, "raw", mContext.getPackageName())
                audioPlayer.play(rawResource)
                //语音播报 推荐加载逻辑
            }
        } else if (bluetoothDevices!!.size > 1) {
            binding.recyclerViewBlueScanList.isVisible = true
            binding.rlBleOperateArea.isGone = true
            binding.llBluetoothScanOnlyOne.isGone = true
            // Clearing and re-adding keeps the same list object that mAdapterBLE was given in
            // initFragViews.
            dataListBLE.clear()
            dataListBLE.addAll(bluetoothDevices.map { device ->
                AddDeviceBean(
                    "",
                    0,
                    R.drawable.ico_add_device_ipc,
                    itemType = AddDeviceItemType.BluetoothDeviceNew.ordinal,
                    bluetoothDevice = device
                )
            })
            mAdapterBLE.notifyDataSetChanged()
            if (!isPlayAdd) {
                isPlayAdd = true
                val rawResourceName = "add_device_select_and_add_$languageStr"
                val rawResource = mContext.getResources()
                    .getIdentifier(rawResourceName, "raw", mContext.getPackageName())
                audioPlayer.play(rawResource)
                //语音播报 推荐加载逻辑
            }
            Logger2.log(TAG, "DeviceTypeListFrag#initData- dataList=$dataList")
        }
    }

    private fun initBluetoothScanner() {
        // 进入页面时的自动扫描已关闭，下面的代码不会执行
        return
        lifecycleScope.launch {
            delay(500)
            Logger2.log(
                TAG,
                "DeviceTypeListFrag#initBluetoothScanner- ${mPresenter?.userDeniedBluetoothPermission}"
            )
            val permissions = Permissions.BluetoothScanPermissionForConfigDevice
            if (!permissions.checkPermissions(mContext)) {
                if (mPresenter?.userDeniedBluetoothPermission == true) {
                    if (!permissions.shouldShowRequestPermissionRationale()) {
                        ToastUtils.showLong(R.string.tip_open_find_the_local_device);
                    }
                    return@launch;
                }
            }
            startScanBLE()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initData() {
        Logger2.log(TAG, "DeviceTypeListFrag#initData- deviceTypeList")
        dataList.clear()
        val deviceTypeList = getAddDeviceListNew()
        if (deviceTypeList.isEmpty()) {
            if (arguments?.get("mac") != null) {
                activity?.finish()
            } else {
                mPresenter?.qrcodeScan("", true, true)
            }
            return
        }
        dataList.addAll(deviceTypeList)
        mAdapter.notifyDataSetChanged()
        Logger2.log(TAG, "DeviceTypeListFrag#initData- dataList=$dataList")
    }

    @SuppressLint("MissingPermission")
    private fun onAddByBluetoothClick(addDeviceBean: AddDeviceBean) {
        Logger2.log(TAG, "DeviceTypeListFrag#onAddByBluetoothClick- $addDeviceBean")
        if (addDeviceBean.itemType != AddDeviceItemType.BluetoothDeviceNew.ordinal) return
        val bluetoothDevice: ScanResult = addDeviceBean.bluetoothDevice ?: return
        Logger2.log(TAG, "DeviceTypeListFrag#onAddByBluetoothClick- loading start")
        SystemUtils.showProgressCircle(activity)
        lifecycleScope.launch {
            Logger2.log(TAG, "DeviceTypeListFrag#onAddByBluetoothClick- connect start")
            // With no presenter, the result counts as a failed connection and the failure toast is
            // shown.
            val isConnectSuccess = mPresenter?.connectToDevice(bluetoothDevice) ?: false
            Logger2.log(TAG, "DeviceTypeListFrag#onAddByBluetoothClick- connect end")
            // Hiding the progress circle, editing arguments and navigating run on
            // GlobalDispatchers.Main whichever thread the connect call resumed on.
            withContext(GlobalDispatchers.Main) {
                Logger2.log(TAG, "DeviceTypeListFrag#onAddByBluetoothClick- loading end")
                SystemUtils.hideProgressCircle()
                if (isConnectSuccess) {
                    // On success, "type" is removed and "mode" is set to "bluetooth" in this
                    // fragment's arguments before moving to DeviceAddTipsFrag.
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

    /**
     * Uses the language model's locale, or the default Locale when it has none, lowercased. Locale
     * "en_US" becomes "en_us". That string is returned only if some entry in languageList gives
     * the same lowercased locale; otherwise the result is "en_us".
     */
    private val languageStr: String
        get() {
            val currentLanguage: String
            val currentModelLocale =
                LanguageManager.getInstance().getCurrentModel().locale
            if (currentModelLocale == null) {
                val currentLocale =
                    Locale.getDefault()
                currentLanguage = currentLocale.toString().lowercase()
            } else {
                currentLanguage = currentModelLocale.toString().lowercase()
            }
            val languageList =
                LanguageManager.getInstance().languageList!!
            for (currentLanguageModel in languageList) {
                val modelLanguage =
                    currentLanguageModel.locale?.toString()?.lowercase()
                if (modelLanguage == currentLanguage) {
                    return currentLanguage
                }
            }
            return "en_us"
        }

    private fun onAddWayClick(addDeviceBean: AddDeviceBean) {
        // Only a positive id from getAddDeviceTypeId sends the AddDeviceSelect event log. The
        // stored request id falls back to "" when it is missing.
        val cameraType = getAddDeviceTypeId(addDeviceBean.type)
        if (cameraType > 0) {
            val propertyOne = CLGPBaseProperty(cameraType)
            val requestID = mPresenter?.preferences?.getString(
                CLGPDSetupMessage.requestId, ""
            )
            CLGPManager.getInstance().send(
                "eventLog", propertyOne, "AddDevice",
                "AddDeviceSelect", "Event", requestID
            )
        }
        // Clears "type" and "mode" left by an earlier selection or Bluetooth attempt, so each
        // branch starts from fresh arguments.
        arguments?.remove("type")
        arguments?.remove("mode")
        when (AddDeviceType.findByType(addDeviceBean.type)) {
            // Camera-like types open DeviceAddModeFrag with a new bundle holding only the type.
            // This fragment's own arguments keep the removals above.
            AddDeviceType.ADDDEVICE_TYPE_IPC,
            AddDeviceType.ADDDEVICE_TYPE_LPCCAM,
            AddDeviceType.ADDDEVICE_TYPE_DOORBELL,
            AddDeviceType.ADDDEVICE_TYPE_FEEDER,
            AddDeviceType.ADDDEVICE_TYPE_THERMALIMAGING -> {
                val addDeviceModeFrag = DeviceAddModeFrag()
                val bundle = Bundle()
                bundle.putString("type", addDeviceBean.type)
                addDeviceModeFrag.arguments = bundle
                toNext(addDeviceModeFrag)
            }

            // Replaces this fragment's arguments with a bundle holding only the type, then starts
            // the QR scan for that type.
            AddDeviceType.ADDDEVICE_TYPE_NVR,
            AddDeviceType.ADDDEVICE_TYPE_DRIVINGRECORDER -> {
                val bundle = Bundle()
                bundle.putString("type", addDeviceBean.type)
                arguments = bundle
                mPresenter?.qrcodeScan(addDeviceBean.type)
            }

            // If any net-way entry for this type is "wireAPN" (case ignored), the tips page opens
            // in wireAPN mode. Otherwise it follows the same QR path as NVR, using G4's type.
            AddDeviceType.ADDDEVICE_TYPE_G4 -> {
                // 读取列表中配置是否启用了有线接入，没启用打开扫码界面，启用了打开有线接入的提示页面
                val addDeviceTypeList = getAddDeviceNetWayList(addDeviceBean.type)
                if (addDeviceTypeList.any { it.type.equals("wireAPN", true) }) {
                    val deviceAddTipsFrag = DeviceAddTipsFrag()
                    deviceAddTipsFrag.arguments = Bundle().apply {
                        putString("type", addDeviceBean.type)
                        putString("mode", "wireAPN")
                    }
                    toNext(deviceAddTipsFrag)
                } else {
                    val bundle = Bundle()
                    bundle.putString("type", addDeviceBean.type)
                    arguments = bundle
                    mPresenter?.qrcodeScan(AddDeviceType.ADDDEVICE_TYPE_G4.type)
                }
            }

            // Opens APDeviceListActivity and finishes the host activity, which ends this flow.
            AddDeviceType.ADDDEVICE_TYPE_LOCAL_DIRECT -> {
                val intent = Intent()
                intent.setClass(requireActivity(), APDeviceListActivity::class.java)
                startActivity(intent)
                activity?.finish()
            }

            else -> {}
        }
    }

    /**
     * Called from the enable-Bluetooth button. A missing permission goes to the request path;
     * otherwise it tries to switch the adapter on.
     */
    private fun userEnableBluetooth() {
        Logger2.log(TAG, "DeviceTypeListFrag#userEnableBluetooth")
        val permissions = Permissions.BluetoothScanPermissionForConfigDevice
        if (!permissions.checkPermissions(mContext)) {
            requestBluetoothPermission(permissions)
        } else {
            enableBluetooth()
        }
    }

    /**
     * Scanning starts only when tryToEnableBluetooth returns true. The call runs inside
     * lifecycleScope, so it is cancelled with the lifecycle.
     */
    private fun enableBluetooth() = lifecycleScope.launch {
        if (scanner.tryToEnableBluetooth(this, true)) {
            startScanBLE()
        }
    }

    private fun requestBluetoothPermission(permissions: Permissions) {
        Logger2.log(TAG, "DeviceTypeListFrag#requestBluetoothPermission")

        // Permissions not yet granted are only logged here; the branch below decides what to do.
        val ungranted = permissions.permission.filter {
            androidx.core.content.ContextCompat.checkSelfPermission(
                mContext, it
            ) != PackageManager.PERMISSION_GRANTED
        }
        if (ungranted.isNotEmpty()) {
            Logger2.log(TAG, "DeviceTypeListFrag#requestBluetoothPermission- ungranted is $ungranted")
        }

        // When a rationale should be shown, a dialog requests the permissions and starts a scan if
        // they are granted. Otherwise a toast is shown, then after 3 seconds this app's system
        // details page opens.
        if (permissions.shouldShowRequestPermissionRationale()) {
            // Uses the host activity, or the top activity if there is none. If neither exists,
            // nothing is requested.
            val activity = this.activity ?: com.blankj.utilcode.util.ActivityUtils.getTopActivity() ?: return
            Logger2.log(TAG, "DeviceTypeListFrag#requestBluetoothPermission- go request permission")
            RequestPermissionDialog.request(
                activity,
                permissions.title(),
                permissions.hint(),
                *permissions.permission
            ) { success, permissions ->
                if (success) {
                    lifecycleScope.launch {
                        startScanBLE()
                    }
                }
            }
        } else {
            Logger2.log(TAG, "DeviceTypeListFrag#requestBluetoothPermission- go setting page")
            lifecycleScope.launch {
                withContext(GlobalDispatchers.Main) {
                    Logger2.log(TAG, "DeviceTypeListFrag#onAddByBluetoothClick- loading end")
                    ToastUtils.showLong(R.string.tip_open_find_the_local_device)
                    // The 3-second wait lets the toast be read before the settings page covers it.
                    // lifecycleScope cancels the wait, and the navigation, if the fragment is
                    // destroyed first.
                    delay(3000)
                    Intent(ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                        data = Uri.fromParts("package", mContext.packageName, null)
                    }.let {
                        startActivity(it)
                    }
                }
            }
        }
    }

    /**
     * Does not scan unless the fragment is shown and resumed. Start codes 2, 3 and 4 set the
     * presenter's userDeniedBluetoothPermission flag. The view status is refreshed whatever the
     * code.
     */
    internal suspend fun startScanBLE() {
        if (!isVisible || !isFragmentVisible) {
            Logger2.log(TAG, "${TAG}#startScanBLE isVisible false")
            return
        }
        Logger2.log(TAG, "DeviceTypeListFrag#startScanBLE")
        val startResult = scanner.startScanBLE(mActivity)
        Logger2.log(TAG, "DeviceTypeListFrag#startScanBLE- startResult=$startResult, mPresenter=$mPresenter")
        if (startResult == 2
            || startResult == 3
            || startResult == 4
        ) {
            mPresenter?.userDeniedBluetoothPermission = true
        }
        updateBluetoothViewStatus()
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun updateBluetoothViewStatus() {
        if (!isVisible || !isFragmentVisible) {
            Logger2.log(TAG, "${TAG}#updateBluetoothViewStatus isVisible false")
            return
        }
        binding.rlBleOperateArea.isVisible = true
        binding.recyclerViewBlueScanList.isGone = true
        binding.llBluetoothScanOnlyOne.isGone = true
        val permissions = Permissions.BluetoothScanPermissionForConfigDevice
        when {
            // The permission check comes before the adapter check, so the permission hint wins
            // when both are missing.
            !permissions.checkPermissions(mContext) -> {
                binding.tvBluetoothOperateTip.setText(R.string.enable_bluetooth_permission_hint)
                binding.tvBluetoothOperateTip.visibility = View.VISIBLE
                binding.ivConnectionImage.visibility = View.VISIBLE
                context?.let {
                    Glide.with(it).asGif()
                        .load(R.drawable.adddevice_open_bluetooth)
                        .into(binding.ivConnectionImage)
                }
                binding.tvBluetoothOperateHelp.visibility = View.GONE
                binding.btnEnableBluetooth.isVisible = true
                val rawResourceName = "add_device_open_bluetooth_$languageStr"
                val rawResource = mContext.getResources()
                    .getIdentifier(rawResourceName, "raw", mContext.getPackageName())
                audioPlayer.play(rawResource)
                //语音播报 开启蓝牙和蓝牙权限功能
            }

            // Reached only with permission granted. The hint and voice prompt ask the user to turn
            // the adapter on.
            !scanner.bluetoothEnable() -> {
                binding.tvBluetoothOperateTip.setText(R.string.enable_bluetooth_hint)
                binding.tvBluetoothOperateTip.visibility = View.VISIBLE
                binding.ivConnectionImage.visibility = View.VISIBLE
                context?.let {
                    Glide.with(it).asGif()
                        .load(R.drawable.adddevice_open_bluetooth)
                        .into(binding.ivConnectionImage)
                }
                binding.tvBluetoothOperateHelp.visibility = View.GONE
                binding.btnEnableBluetooth.isVisible = true
                val rawResourceName = "add_device_open_bluetooth_$languageStr"
                val rawResource = mContext.getResources()
                    .getIdentifier(rawResourceName, "raw", mContext.getPackageName())
                audioPlayer.play(rawResource)
                //语音播报 进入蓝牙开启页面
            }

            else -> {
                // The scanning state hides the enable button and shows a help link. Each call
                // plays the waiting prompt.
                binding.tvBluetoothOperateTip.setText(R.string.tip_bluetooth_scanning)
                binding.tvBluetoothOperateTip.visibility = View.VISIBLE
                binding.ivConnectionImage.visibility = View.VISIBLE
                context?.let {
                    Glide.with(it).asGif()
                        .load(R.drawable.adddevice_searching_bluetooth_devices)
                        .into(binding.ivConnectionImage)
                }
                binding.tvBluetoothOperateHelp.visibility = View.VISIBLE
                binding.tvBluetoothOperateHelp.setOnClickListener {
                    // Opens DeviceAddScanHelpFrag through the BLE adapter's gotoFragment.
                    mAdapterBLE.gotoFragment.invoke(DeviceAddScanHelpFrag())
                }
                binding.btnEnableBluetooth.visibility = View.GONE
                val rawResourceName = "add_device_waiting_search_$languageStr"
                val rawResource = mContext.getResources()
                    .getIdentifier(rawResourceName, "raw", mContext.getPackageName())
                audioPlayer.play(rawResource)
                //语音播报  正在搜索可添加的相机
            }
        }
    }

    /**
     * Only STATE_OFF and STATE_ON refresh the Bluetooth area. Turning states, and a missing extra
     * (which reads as ERROR), are ignored.
     */
    private val bluetoothReceiver = object : BroadcastReceiver() {
        @SuppressLint("MissingPermission")
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    val state = intent.getIntExtra(
                        BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR
                    )
                    when (state) {
                        BluetoothAdapter.STATE_OFF,
                        BluetoothAdapter.STATE_ON -> {
                            updateBluetoothViewStatus()
                        }

                        else -> {}
                    }
                }
            }
        }
    }

    private var bluetoothAdapter: BluetoothAdapter? = null

    override fun initFragViews() {
        binding.btnEnableBluetooth.setOnClickListener {
            userEnableBluetooth()
        }
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        val filter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        // Registered on the host activity here and removed in onDestroy. These two calls are
        // paired and must stay together.
        requireActivity().registerReceiver(bluetoothReceiver, filter)
        binding.recyclerViewBlueScanList.layoutManager = LinearLayoutManager(mContext)
        // Each adapter gets its backing list here, and later in-place edits plus notify keep it
        // current.
        mAdapterBLE.setNewInstance(dataListBLE)
        // Only a tap on the bt_add_device child view starts a connection. Taps on other child
        // views do nothing.
        mAdapterBLE.setOnItemChildClickListener { adapter, view, position ->
            val item = mAdapterBLE.data[position]
            if (view.id == R.id.bt_add_device) {
                onAddByBluetoothClick(item)
            }
        }
        binding.recyclerViewBlueScanList.adapter = mAdapterBLE
        binding.recyclerViewOtherConnections.layoutManager = LinearLayoutManager(mContext)
        mAdapter.setNewInstance(dataList)
        // Only AddWayNew items react to taps; other item types ignore them.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = mAdapter.data[position]
            if (item.itemType == AddDeviceItemType.AddWayNew.ordinal) {
                onAddWayClick(item)
            }
        }
        binding.recyclerViewOtherConnections.adapter = mAdapter
        // Starts collecting scan batches for as long as lifecycleScope is active.
        bindData()
    }

    override fun onBackBtnClick() {
        activity?.finish()
    }

    override fun backToOutAddDevice(): Boolean {
        return false
    }

    override fun onResume() {
        Logger2.log(TAG, "DeviceTypeListFrag#onResume")
        super.onResume()
        // Lets the select-and-add prompt play again after returning to this page.
        isPlayAdd = false
        isFragmentVisible = true
        var isFast = false
        // ".DEVICE_TYPE" in the arguments triggers a fast path that skips the scanner setup below.
        // An unknown type falls back to IPC. NVR and G4 replace the arguments and start a QR scan;
        // other types open DeviceAddModeFrag.
        arguments?.getString(".DEVICE_TYPE")?.let {
            (AddDeviceType.findByType(it) ?: AddDeviceType.ADDDEVICE_TYPE_IPC).let { addDeviceType ->
                isFast = true
                when (addDeviceType) {
                    AddDeviceType.ADDDEVICE_TYPE_NVR,
                    AddDeviceType.ADDDEVICE_TYPE_G4 -> {
                        arguments = Bundle().apply {
                            putString("type", addDeviceType.type)
                        }
                        mPresenter?.qrcodeScan(addDeviceType.type)
                    }

                    else -> {
                        toNext(DeviceAddModeFrag().apply {
                            arguments = Bundle().apply {
                                putString("type", addDeviceType.type)
                            }
                        })
                    }
                }
            }
        }
        // Runs on every resume, fast path included. It reloads the type list and has the presenter
        // drop and reset any Bluetooth connection from an earlier attempt.
        initData()
        mPresenter?.disconnectBLE()
        mPresenter?.resetBLEState()
        if (!isFast) {
            initBluetoothScanner()
        }
    }

    override fun onStop() {
        super.onStop()
        // Clearing the flag stops later scan starts and view updates, and the voice prompt stops
        // with it.
        isFragmentVisible = false
        audioPlayer.stop()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the receiver registered in initFragViews.
        requireActivity().unregisterReceiver(bluetoothReceiver)
    }

    companion object {
        private const val TAG = "DeviceTypeListFragNew"
    }
}
