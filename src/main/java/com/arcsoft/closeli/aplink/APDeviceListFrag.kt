/*
 * Lists the saved access-point cameras and lets the user open one into live view or delete one.
 * Tapping a camera checks the phone's Wi-Fi SSID and schedules a delayed progress circle. It then
 * fetches the device info over the AP link and either sends the user to set a Wi-Fi password or
 * verifies the stored credentials before opening live view. The adapter displays
 * viewModel.mDevices itself, so each change to that list is followed by notifyDataSetChanged and
 * checkEmpty. toLive and verifyFail post their UI work with runOnUiThread, so the fetch and verify
 * callbacks can call them directly.
 */
package com.arcsoft.closeli.aplink

import apsdk.ApLinkRequest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import com.arcsoft.closeli.R
import com.arcsoft.closeli.databinding.FragDeviceApListBinding
import com.arcsoft.closeli.dhmain2.devicelist.model.DeviceItemCameraAP
import com.arcsoft.closeli.fragment.HomeFragment
import com.arcsoft.closeli.utils.JumpUitl
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.utils.ThemeAlertDialog
import com.arcsoft.closeli.utils.UIApiUtils
import com.arcsoft.privarex.aplink.ApLinkPlayParamsHelper
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.v2.clsdk.apdevice.model.CLXApGetDeviceInfoResult
import com.v2.clsdk.apdevice.model.CLXApVerifyResult
import com.v2.clsdk.common.Logger2

class APDeviceListFrag : HomeFragment() {
    private lateinit var viewBinding: FragDeviceApListBinding
    /**
     * Holds mDevices, the list the adapter displays, and moreListActions, the entries shown in the
     * more-actions sheet.
     */
    private val viewModel by viewModels<ApDeviceListViewModel>()

    // Shown after a short delay so quick connections don't flash the progress circle
    var mShowRunnable: Runnable = Runnable {
        val activity = getActivity() ?: return@Runnable
        SystemUtils.showProgressCircle(
            activity,
            activity.getString(R.string.common_connecting_msg),
            true
        )
    }

    private var mFailDialog: ThemeAlertDialog? = null

    /**
     * Nothing observes mDevices, so every path that changes it calls this afterwards to keep the
     * empty state in step.
     */
    private fun checkEmpty() {
        viewBinding.layEmpty.visibility =
            if (viewModel.mDevices.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Removing the pending runnable first means a result that arrives within the delay never shows
     * the circle, while hideProgressCircle covers a circle that already appeared.
     */
    private fun hideProgress() {
        viewBinding.layEmpty.removeCallbacks(mShowRunnable)
        SystemUtils.hideProgressCircle()
    }

    private fun initView() {
        // The adapter's models are the same mDevices instance, so in-place edits made by onResume
        // and delete only appear after notifyDataSetChanged.
        viewBinding.listView.linear().setup {
            addType<ApDeviceItem>(R.layout.item_ap_device_list)
            R.id.item_ap_device_list.onClick {
                // A holder without an ApDeviceItem model yields null, and the tap is then ignored.
                val item = getModelOrNull<ApDeviceItem>() ?: return@onClick
                item.cameraInfo?.let { onApCameraClick(it) }
            }

            R.id.iv_btn_more.onClick { onMoreClick(this) }

        }.models = viewModel.mDevices

        viewBinding.ivAddDevice.setOnClickListener {
            startActivity(JumpUitl.createApConnectIntent(activity))
        }
        viewBinding.ivBack.setOnClickListener {
            activity?.finish()
        }
    }


    private fun onApCameraClick(deviceItemCameraAP: DeviceItemCameraAP) {
        // If checkAPSsidMatch returns false for the camera's ssid, the method stops before any
        // progress or network work starts.
        if (!SystemUtils.checkAPSsidMatch(mActivity, deviceItemCameraAP.ssid, null)) return
        showProgress()
        verifyDevice(
            deviceItemCameraAP.ssid,
            deviceItemCameraAP.name,
            deviceItemCameraAP.getAccount(),
            deviceItemCameraAP.getPwd()
        )
    }

    private fun onMoreClick(holder: BindingAdapter.BindingViewHolder) {
        val item = holder.getModelOrNull<ApDeviceItem>() ?: return
        // Only action index 0, delete, is handled, and any other index does nothing.
        MoreActionSheet.show(activity, viewModel.moreListActions, -1).setOnActionClickListener { index ->
            if (index != 0) return@setOnActionClickListener
            val builder: ThemeAlertDialog.Builder = UIApiUtils.createAlertBuilder(activity)
            builder.setMessage(resources.getString(R.string.dl_delete_device_tip1))
            builder.setPositiveButton(R.string.motion_region_cancel, null)
            builder.setNegativeButton(R.string.dl_confirm) { dialog, _ ->
                dialog.dismiss()
                // The camera is removed from the manager first, then the first mDevices entry
                // whose srcId matches ignoring case is removed. The loop breaks right away, so it
                // never indexes past the removed element.
                APDevicesManager.getInstance().delete(item.cameraInfo.srcId)
                viewModel.mDevices.apply {
                    for (i in indices) {
                        if (item.cameraInfo.srcId.equals(this[i].cameraInfo.srcId, ignoreCase = true)) {
                            removeAt(i)
                            break
                        }
                    }
                }
                // runCatching discards any exception thrown while getting or notifying the
                // adapter.
                viewBinding.listView.runCatching {
                    bindingAdapter.notifyDataSetChanged()
                }
                checkEmpty()
            }
            val alertDialog = builder.create()
            alertDialog.show()
        }
    }

    /**
     * With a 500 ms delay, a verification that finishes at 300 ms calls hideProgress before the
     * runnable runs, so the circle never shows.
     */
    private fun showProgress() {
        viewBinding.layEmpty.postDelayed(mShowRunnable, 500)
    }

    private fun toLive(deviceItemCameraAP: DeviceItemCameraAP) {
        val activity: FragmentActivity? = this.activity
        if (activity != null) {
            activity.runOnUiThread {
                activity.startActivity(JumpUitl.createApLiveIntent(activity, deviceItemCameraAP))
            }
        }
    }

    /**
     * Both the fetch and the verify step require a non-null result with code 0, and any other
     * outcome goes to verifyFail. Credentials are saved only after both steps succeed.
     */
    private fun verifyDevice(ssid: String, name: String, account: String, pwd: String) {
        ApLinkRequest.getInstance().fetchDeviceInfo { info: CLXApGetDeviceInfoResult? ->
            if (info != null && info.code == 0) {
                val apCamera = DeviceItemCameraAP().also {
                    it.ssid = ssid
                    it.name = name
                    it.parseAPLinkCamera(info)
                }
                // A camera that reports Wi-Fi status support with status 0 skips verification and
                // opens the password-setting screen for its srcId.
                if (apCamera.isSupportWifiStatus && apCamera.wifiStatus == 0) {
                    hideProgress()
                    val activity = this.activity ?: return@fetchDeviceInfo
                    activity.startActivity(JumpUitl.createApSetPwdIntent(activity, apCamera.srcId))
                    return@fetchDeviceInfo
                }
                ApLinkPlayParamsHelper.verifyAndUpdateLanData(
                    this,
                    apCamera,
                    account,
                    pwd,
                    apCamera.apIv2,
                    apCamera.apKey2,
                    apCamera.relayServerHost,
                    apCamera.relayServerPort
                ) { p ->
                    val verify = p.first
                    if (verify != null && verify.code == 0) {
                        // Account, pwd and the returned key3 are set on apCamera only after a
                        // successful verify, so updateAPInfo stores the credentials that just
                        // worked.
                        hideProgress()
                        apCamera.account = account
                        apCamera.pwd = pwd
                        apCamera.apKey3 = verify.key3
                        APDevicesManager.getInstance().updateAPInfo(apCamera)
                        toLive(apCamera)
                    } else {
                        verifyFail()
                    }
                }
            } else {
                verifyFail()
            }
        }
    }

    /**
     * The failure dialog is built once and reused. If it is already showing, the method returns
     * early, so repeated failures show a single dialog.
     */
    private fun verifyFail() {
        this.activity?.runOnUiThread a@{
            Logger2.log(
                "verifyFail",
                if (mFailDialog == null) "null" else "${mFailDialog!!.isShowing}"
            )
            if (mFailDialog != null && mFailDialog!!.isShowing) {
                return@a
            }
            // When the fragment is detached, no dialog is shown and hideProgress is not reached.
            if (getActivity() == null) return@a
            if (mFailDialog == null) {
                mFailDialog = UIApiUtils.createAlertBuilder(mActivity)
                    .setTopTitle(R.string.ap_play_fail_title)
                    .setMessage(resources.getString(R.string.ap_play_fail))
                    .setPositiveButton(R.string.ap_readd) { dialog, _ ->
                        startActivity(JumpUitl.createApConnectIntent(getActivity()))
                        dialog.dismiss()
                    }
                    .setNegativeButton(R.string.motion_region_cancel, null).create()
            }
            // The dialog is shown before the progress is hidden, and both log calls record whether
            // it is showing.
            mFailDialog!!.show()
            Logger2.log(
                "verifyFail",
                "after show:" + if (mFailDialog == null) "null" else mFailDialog!!.isShowing
            )
            hideProgress()
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = FragDeviceApListBinding.inflate(inflater, container, false)
        initView()
        return viewBinding.root
    }

    override fun onResume() {
        super.onResume()
        // The list is rebuilt from APDevicesManager on every resume, so cameras added on the
        // connect screen opened by ivAddDevice appear when the user returns.
        viewModel.mDevices.clear()
        APDevicesManager.getInstance().list.forEach {
            viewModel.mDevices.add(ApDeviceItem(it))
        }
        viewBinding.listView.runCatching {
            bindingAdapter.notifyDataSetChanged()
        }
        checkEmpty()
    }

}
