/*
 * Adds a Bluetooth discovery panel to the QR scanner that the base class provides. onCreate reads
 * the SUPPORT_BLUETOOTH flag and starts collecting sampled scan batches. Each onResume resets the
 * presenter's BLE state and schedules initBluetoothScanner, which either shows the enable panel or
 * calls startScanBLE. startScanBLE then redraws the panel through updateBluetoothEnable. Batches
 * whose names start with "CloudCam_" fill list, the count label and any open bleSheet. Picking a
 * device connects through mPresenter, and a successful connection finishes the activity with a
 * "mode" result.
 */
package com.arcsoft.privarex.adddevice.QRCodeScanner.android

import com.arcsoft.closeli.adddevice.QRCodeScanner.android.CaptureViewBinder
import com.arcsoft.closeli.adddevice.QRCodeScanner.android.BaseCaptureActivity
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.SurfaceView
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.doOnAttach
import androidx.lifecycle.lifecycleScope

import com.blankj.utilcode.util.ActivityUtils

import kotlinx.coroutines.flow.sample

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.Permissions
import com.arcsoft.privarex.R
import com.arcsoft.privarex.adddevice.QRCodeScanner.view.ViewfinderView
import com.arcsoft.closeli.adddevicenative.AddDeviceNativePresenter
import com.arcsoft.privarex.adddevicenative.fragments.DeviceAddScanHelpFrag
import com.arcsoft.privarex.databinding.ActivityCaptureDeviceSerialBinding
import com.arcsoft.closeli.dialog.CameraBLESheet
import com.arcsoft.closeli.login.FragmentUtils
import com.arcsoft.closeli.permission.RequestPermissionDialog
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.ble.BluetoothScanner
import com.arcsoft.privarex.utils.coroutine.GlobalDispatchers
import com.arcsoft.privarex.utils.ex.ActivityBinderLazy
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.privarex.utils.ex.onClick
import com.arcsoft.closeli.widget.CustomLineClickSpan
import com.v2.clsdk.common.Logger2

/**
 *  掃描 QR code + 藍芽搜索
 *  藍芽搜索列表中只顯示名稱以”CloudCam_”開頭的裝置
 */
class CaptureActivity2 : BaseCaptureActivity() {
    companion object {
        /**
         * Intent extra key read in onCreate; when it is absent, initBluetoothScanner and onStop
         * skip all Bluetooth work.
         */
        const val SUPPORT_BLUETOOTH = ".SUPPORT_BLUETOOTH"
        private const val TAG = "CaptureActivity2"
    }

    private val viewBinding by ActivityBinderLazy(ActivityCaptureDeviceSerialBinding::class.java, this)
    /**
     * Built from the application context, so the scanner does not hold this activity; it lives as
     * long as this instance.
     */
    private val scanner = BluetoothScanner(IPCamApplication.getContext())
    /**
     * Latest filtered, sorted, non-empty batch; it stays null until the first matching batch
     * arrives.
     */
    private var list: List<ScanResult>? = null
    /**
     * Replaced each time the result panel is tapped; bindData pushes new batches to it only while
     * it is visible.
     */
    private var bleSheet: CameraBLESheet? = null //藍芽裝置清單


    private var supportBluetooth = false  //是否支援藍芽搜索
    /**
     * Kept so that a pending delayed init can be cancelled by a later onResume or by onStop.
     */
    private var bleInitJob: Job? = null
    /**
     * Holds userDeniedBluetoothPermission, which persists across resumes of this instance and
     * steers initBluetoothScanner.
     */
    val mPresenter: AddDeviceNativePresenter by lazy { AddDeviceNativePresenter(this,lifecycleScope,null)}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read here so the flag is set before the first onResume calls initBluetoothScanner.
        supportBluetooth = intent.getBooleanExtra(SUPPORT_BLUETOOTH, false)
        bindData()
    }

    /**
     * Each getter reads viewBinding when the base class calls it, so the binding is created on
     * first use.
     */
    override fun getViewBinder(): CaptureViewBinder {
        return object : CaptureViewBinder {
            override fun getHeadLayout(): View = viewBinding.header.rlTitle
            override fun getLeftAction(): ImageView = viewBinding.header.leftActionIv
            override fun getPreviewView(): SurfaceView = viewBinding.previewView
            override fun getViewfinderView(): ViewfinderView = viewBinding.viewfinderView
            override fun getNotFindCodeView(): View = viewBinding.tvCannotFindQrCodeHint
            override fun getPhotoAlbum(): View = viewBinding.ivPhotoAlbum
            override fun getTitleView(): TextView = viewBinding.header.centerTitleTv
            override fun getFlashLight(): ImageView = viewBinding.ivFlashLight
            override fun getRootView(): View = viewBinding.root
            override fun getBlueToothView(): View = viewBinding.layBlueTooth
            override fun getGuidelineTop(): Guideline = viewBinding.guidelineTop
            override fun getGuidelineBottom(): Guideline = viewBinding.guidelineBottom
        }
    }

    private fun initBluetoothScanner() {
        if (!supportBluetooth) return
        // Cancelling the previous job ensures only one delayed init runs after quick resume
        // cycles.
        bleInitJob?.cancel()
        // This scope is not tied to the lifecycle, so the job ends only through bleInitJob, either
        // here or in onStop.
        bleInitJob = CoroutineScope(GlobalDispatchers.Main).launch {
            delay(500)
            Logger2.debug(TAG, "DeviceTypeListFrag#initBluetoothScanner- ${mPresenter.userDeniedBluetoothPermission}")
            // Scanning is skipped only when permission is missing and a denial was recorded;
            // otherwise startScanBLE runs and decides the panel itself.
            if (!Permissions.BluetoothScanPermissionForConfigDevice.checkPermissions(this@CaptureActivity2)
                && mPresenter.userDeniedBluetoothPermission
            ) {
                updateBluetoothEnable()
            } else {
                startScanBLE()
            }
        }
    }

    private fun requestBluetoothPermission(permissions: Permissions) {
        Logger2.debug(TAG, "DeviceTypeListFrag#requestBluetoothPermission")
        // When a rationale can be shown, an in-app dialog asks for the permissions; otherwise the
        // app settings page opens, and the next onResume re-runs the init.
        if (permissions.shouldShowRequestPermissionRationale()) {
            // With no top activity the request is silently dropped.
            val activity = ActivityUtils.getTopActivity() ?: return
            Logger2.debug(TAG, "DeviceTypeListFrag#requestBluetoothPermission- go request permission")
            RequestPermissionDialog.request(
                activity,
                permissions.title.invoke(),
                permissions.hint.invoke(),
                *permissions.permission
            ) { success, _ ->
                if (success) {
                    // The dialog callback is not suspending, so the scan runs in a new
                    // lifecycle-bound coroutine.
                    lifecycleScope.launch { startScanBLE() }
                }
            }
        } else {
            //进入系统页面手动开启权限
            Logger2.debug(TAG, "DeviceTypeListFrag#requestBluetoothPermission- go setting page")
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            val uri = Uri.fromParts("package", packageName, null)
            intent.setData(uri)
            startActivity(intent)
        }
    }

    private fun updateBluetoothEnable() {
        viewBinding.layBlueToothEnable.root.visibility = View.VISIBLE
        viewBinding.layBlueToothScanning.root.visibility = View.GONE
        viewBinding.layBlueToothScanResult.root.visibility = View.GONE
        // Missing permission is checked before the Bluetooth switch. A null result means both are
        // fine: the scanning panel is shown and the enable title is left unchanged.
        val enableTitleRes: Int? = when {
            !Permissions.BluetoothScanPermissionForConfigDevice.checkPermissions(this) ->
                R.string.enable_bluetooth_permission_hint
            !scanner.bluetoothEnable() -> R.string.enable_bluetooth_hint
            else -> {
                viewBinding.layBlueToothEnable.root.visibility = View.GONE
                viewBinding.layBlueToothScanning.root.visibility = View.VISIBLE
                viewBinding.layBlueToothScanResult.root.visibility = View.GONE
                // doOnAttach delays the spinner animation until the view is attached, and runs at
                // once if it already is.
                viewBinding.layBlueToothScanning.ivScanning.doOnAttach {
                    val anim = AnimationUtils.loadAnimation(it.context, R.anim.rotate)
                    anim.interpolator = LinearInterpolator()
                    it.startAnimation(anim)
                }
                viewBinding.layBlueToothScanning.tvTitle.apply {
                    movementMethod = LinkMovementMethod.getInstance()
                    // A transparent highlight hides the press tint that LinkMovementMethod draws
                    // on the link.
                    highlightColor = Color.TRANSPARENT
                    text = getScanningTips(context)
                }
                null
            }
        }
        enableTitleRes?.let { viewBinding.layBlueToothEnable.tvTitle.setText(it) }
        // Listeners are set again on every call, replacing earlier ones.
        viewBinding.layBlueToothEnable.root.onClick {
            userEnableBluetooth()
        }
        viewBinding.layBlueToothScanResult.root.onClick {
            // The sheet opens with the current list, which may still be null if no matching device
            // was found.
            bleSheet = CameraBLESheet.show(this, list)
            bleSheet?.setItemClickListener { result ->
                onAddByBluetoothClick(result)
            }
        }
    }
    /**
     * Inserts the second string into the first through String.format and makes that substring
     * clickable. For example, "Tap %s" with "help" gives "Tap help", and the span covers indices 4
     * to 8.
     */
    private fun getScanningTips(context: Context): SpannableString {
        fun string(@StringRes resId: Int) = context.resources.getString(resId)
        val fullString = string(R.string.searching_device_hint1)
        val clickable = string(R.string.searching_device_hint2)
        val content = String.format(fullString, clickable)
        return SpannableString(content).apply {
            setSpan(
                CustomLineClickSpan(R.color.app_base) {
                    Logger2.debug(TAG, "AddDeviceListAdapter#getScanningTips- go to scan help")
                    hasChildFrag = true
                    val frag = DeviceAddScanHelpFrag()
                    FragmentUtils.addFragmentToActivityWithoutAnim(
                        supportFragmentManager, frag, frag::javaClass.toString()
                    )
                },
                content.indexOf(clickable),
                content.indexOf(clickable) + clickable.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
    }

    //开启藍芽权限
    private fun userEnableBluetooth() {
        Logger2.debug(TAG, "DeviceTypeListFrag#userEnableBluetooth")
        val permission = Permissions.BluetoothScanPermissionForConfigDevice
        // If permission is missing it is requested; otherwise the user is asked to turn Bluetooth
        // on.
        if (!permission.checkPermissions(this)) {
            requestBluetoothPermission(permission)
        } else enableBluetooth()
    }

    override fun onResume() {
        super.onResume()
        // Every resume drops any BLE connection and resets the presenter before scanning restarts.
        mPresenter.disconnectBLE()
        mPresenter.resetBLEState()
        initBluetoothScanner()
    }

    override fun onStop() {
        super.onStop()
        // Pending init is always cancelled, but the scanner is stopped only when Bluetooth is
        // supported.
        bleInitJob?.cancel()
        if (!supportBluetooth) return
        scanner.stopScanBLE()
    }

    private fun enableBluetooth() {
        lifecycleScope.launch {
            // The scan starts only if tryToEnableBluetooth returns true; otherwise the enable
            // panel stays.
            if (scanner.tryToEnableBluetooth(this, true)) {
                startScanBLE()
            }
        }
    }

    private fun bindData() {
        Logger2.info(TAG, "bindData")
        // sample(3000L) passes on at most the latest batch in each 3-second window, collected in
        // lifecycleScope.
        scanner.batchScanResults.sample(3000L).collect(lifecycleScope) { result ->
            Logger2.info(TAG, "batchScanResults:$result")
            // A nonzero status restarts the scan and leaves the UI untouched.
            if (result.status != 0) {
                scanner.restartScanBLE(this)
            } else {
                // Keeps successful results whose name starts with "CloudCam_" and sorts them by
                // name; for example CloudCam_B, Cam1, CloudCam_A become [CloudCam_A, CloudCam_B].
                val list = result.takeIf { it.success }?.results
                    ?.filter { it.scanRecord?.deviceName?.startsWith("CloudCam_") == true }
                    ?.sortedBy { it.scanRecord?.deviceName }
                    ?.takeIf { it.isNotEmpty() }
                // Failed or empty batches return early, so the previous list and count stay on
                // screen.
                if (list == null) return@collect
                viewBinding.layBlueToothEnable.root.visibility = View.GONE
                viewBinding.layBlueToothScanning.root.visibility = View.GONE
                viewBinding.layBlueToothScanResult.root.visibility = View.VISIBLE
                viewBinding.layBlueToothScanResult.txtCount.text = "${list.size}"
                this.list = list
                bleSheet?.takeIf { it.isVisible }?.updateData(list)
            }
        }
    }
    private fun onAddByBluetoothClick(result: ScanResult) {
        Logger2.debug(TAG, "DeviceTypeListFrag#onAddByBluetoothClick- $result")
        Logger2.debug(TAG, "DeviceTypeListFrag#onAddByBluetoothClick- loading start")
        // The progress circle shown here is hidden in onAddByBluetoothClickResult on either
        // outcome.
        SystemUtils.showProgressCircle(this@CaptureActivity2)
        lifecycleScope.launch {
            Logger2.debug(TAG, "DeviceTypeListFrag#onAddByBluetoothClick- connect start")
            val result = mPresenter.connectToDevice(result)
            Logger2.debug(TAG, "DeviceTypeListFrag#onAddByBluetoothClick- connect end")
            // Switches back to main so the result handler can touch the UI and finish the
            // activity.
            withContext(GlobalDispatchers.Main) {
                onAddByBluetoothClickResult(result,this@CaptureActivity2)
            }
        }
    }

    /**
     * Ends a tap on a Bluetooth device: once connected, the scanner returns to the add-device
     * flow with the Bluetooth mode ("mode"), else it stays and says that the connection failed.
     */
    private fun onAddByBluetoothClickResult(connected: Boolean, activity: CaptureActivity2) {
        SystemUtils.hideProgressCircle()
        if (connected) {
            activity.setResult(RESULT_OK, Intent().putExtra("mode", "bluetooth"))
            activity.finishDirect()
        } else {
            com.blankj.utilcode.util.ToastUtils.showShort(R.string.toast_connect_bluetooth_failed)
        }
    }

    /**
     * A start result of 2, 3 or 4 sets the presenter's denied flag. A later init with missing
     * permission then shows the enable panel instead of scanning.
     */
    private suspend fun startScanBLE() {
        Logger2.debug(TAG, "DeviceTypeListFrag#startScanBLE")
        val startResult = scanner.startScanBLE(this)
        Logger2.debug(TAG, "DeviceTypeListFrag#startScanBLE- startResult=$startResult, mPresenter=$mPresenter")
        when (startResult) {
            2, 3, 4
                -> {
                mPresenter.userDeniedBluetoothPermission = true
            }
        }
        // Runs on every start result, so the panel always matches the current permission and
        // Bluetooth state.
        updateBluetoothEnable()
    }

    /**
     * This and the overrides below hand fixed settings to the base class: a transparent header, a
     * title, viewfinder colours, a hint and clickable flags.
     */
    override fun isHeadTrans(): Boolean {
        return true
    }

    /**
     * Always true for this activity; it is read by the base class.
     */
    override fun checkNoorioMac(): Boolean {
        return true
    }

    override fun getTitileRes(): Int {
        return R.string.scan_qr_code
    }

    override fun getViewFinderBorderColor(): Int {
        return R.color.transparent
    }

    override fun getViewFinderCornerColor(): Int {
        return R.color.clr_white
    }

    override fun getScanHintRes(): Int {
        return R.string.scan_qr_code_to_add_hint
    }

    override fun notFindClickable(): Boolean {
        return true
    }
}
