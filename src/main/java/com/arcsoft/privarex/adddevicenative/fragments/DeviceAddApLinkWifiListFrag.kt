/*
 * Shows the Wi-Fi networks found during AP linking and lets the user pick one, or type an SSID by
 * hand. After a password is entered, it passes a WiFiInfo and the password to the presenter's
 * addDeviceToWiFi and moves to DeviceAddProgressFrag. The list loads through the presenter's
 * getWifiList, with one retry when the first result is empty. A swipe-to-refresh runs the same
 * load again. Every presenter call is skipped while mPresenter is null.
 */
package com.arcsoft.privarex.adddevicenative.fragments

import com.arcsoft.privarex.utils.RadiusStyle
import com.arcsoft.privarex.utils.ButtonStyle
import android.content.DialogInterface
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.arcsoft.privarex.R
import com.arcsoft.privarex.adddevicenative.adpter.AddDeviceWifiListAdapter
import com.arcsoft.closeli.adddevicenative.view.InputPwdAlertDialog
import com.arcsoft.privarex.databinding.FragAddDeviceAplinkWifiListBinding
import com.arcsoft.closeli.utils.ThemeAlertDialog
import com.arcsoft.closeli.utils.UIApiUtils
import com.v2.clsdk.ap.APManager
import com.arcsoft.closeli.adddevicenative.fragments.DeviceAddProgressFrag

//设备wifi选择界面
class DeviceAddApLinkWifiListFrag : AddDeviceFragment<FragAddDeviceAplinkWifiListBinding>(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created with no data; each finished load supplies the list through setNewInstance.
     */
    private val mAdapter by lazy { AddDeviceWifiListAdapter(R.layout.item_add_device_wifi, null) }

    override fun getTitleRes(): Int = R.string.add_device

    /**
     * Always returns true to the base fragment's back-to-exit check.
     */
    override fun backToOutAddDevice(): Boolean {
        return true
    }

    override fun initFragViews() {
        val binding = binding
        binding.swipeRefreshLayout.setOnRefreshListener(this)
        val mRecyclerView = binding.mRecyclerView
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        mAdapter.setOnItemClickListener { _, _, position -> onItemClick(position) }
        mRecyclerView.adapter = mAdapter
        binding.btnTip.setOnClickListener {
            // A hand-typed network has no scan data, so mode and signal are filled with the fixed
            // values -1 and "0".
            InputPwdAlertDialog(this.mActivity, true) {
                setTitle(R.string.add_device_input_wifi_title)
                onPositiveClickListener = { _, name, pwd ->
                    val wiFiInfo = APManager.WiFiInfo().also {
                        it.ssid = name
                        it.mode = -1
                        it.signal = "0"
                    }
                    mPresenter?.addDeviceToWiFi(wiFiInfo, pwd)
                    toNext(DeviceAddProgressFrag())
                }

            }.show()

        }
        binding.wifiRequire.setOnClickListener {
            UIApiUtils.createAlertBuilder(activity).setTopTitle(R.string.add_device_device_wifi_require)
                    .setMessage(R.string.add_device_device_wifi_require_desc)
                    .setPositiveButton(R.string.live_dialog_introduce_timeline_know) { dialog: DialogInterface, _ -> dialog.cancel() }
                    .setRadiusStyle(RadiusStyle.NORMAL).setButtonStyle(ButtonStyle.StyleTwo).create().show()
        }
        // By default the generic Wi-Fi requirement link is shown and the support tip is hidden.
        // They swap only when the presenter returns a supported Wi-Fi kind, whose title then fills
        // the tip text.
        binding.wifiSupportTip.visibility = View.GONE
        binding.wifiRequire.visibility = View.VISIBLE
        mPresenter?.getDeviceWifiSupport()?.let {
            binding.wifiSupportTip.visibility = View.VISIBLE
            binding.wifiRequire.visibility = View.GONE
            binding.wifiSupportTip.text = getString(R.string.add_device_support_wifi_tip, it.getTitle(context))
        }
        initData()
    }

    private fun initData() {
        // The spinner is turned on before the fetch and is cleared only in onGetWifiFinish.
        binding.swipeRefreshLayout.isRefreshing = true
        // An empty first result triggers one more request with the argument 500. That second
        // result is accepted even if it is still empty, so each load makes at most two requests.
        mPresenter?.getWifiList {
            if (it.isEmpty()) {
                mPresenter?.getWifiList(500) { list ->
                    onGetWifiFinish(list)
                }
            } else {
                onGetWifiFinish(it)
            }

        }
    }

    private fun onGetWifiFinish(list: ArrayList<APManager.WiFiInfo>) {
        binding.swipeRefreshLayout.isRefreshing = false
        // Replaces the whole adapter list. An empty list shows the pull-down hint so the user can
        // swipe to retry.
        mAdapter.setNewInstance(list)
        showPullDown(list.isEmpty())
    }


    private fun onItemClick(position: Int) {
        // getOrNull makes a click on a position outside the current data do nothing instead of
        // throwing.
        val info = mAdapter.data.getOrNull(position)
        info?.let {
            InputPwdAlertDialog(mActivity) {
                this.setTitle(R.string.add_device_input_wifi_pwd_hint)
                // The name typed in the dialog is ignored here; the scanned entry's own WiFiInfo
                // is sent with the password.
                this.onPositiveClickListener = { _, _, pwd ->
                    mPresenter?.addDeviceToWiFi(it, pwd)
                    toNext(DeviceAddProgressFrag())
                }
            }.show()
        }

    }

    private fun showPullDown(show: Boolean) {
        binding.pullDown.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * The hint is hidden during the reload, and onGetWifiFinish shows it again if the new list is
     * empty.
     */
    override fun onRefresh() {
        showPullDown(false)
        initData()
    }

}
