/*
 * Shows an account-cancellation agreement, and once the user confirms it deletes the account's
 * cameras, asks the cloud to delete the user, and logs the app out to a login screen. A tick on
 * the checkbox enables the confirm button. Pressing it launches a coroutine that removes or
 * unshares each camera on the IO dispatcher and then calls cancellationAccount on the main thread.
 * cancellationAccount chains two callbacks, the user deletion and the push unregistration, and
 * ends in p2pLogout, which runs on a TaskExecutor thread. mAccountInfo is read once in
 * onCreateView and must be non-null by the time the user is deleted.
 */
package com.arcsoft.closeli.fragment

import android.content.Intent
import com.arcsoft.closeli.login.DHLoginActivity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.cloud.CloudManager
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.R
import com.arcsoft.closeli.cloud.ASCManager
import com.arcsoft.closeli.databinding.CancellationAccountAgreementLayoutBinding
import com.arcsoft.privarex.dhmain2.ads.AdsManager
import com.arcsoft.closeli.fulllink.CLGPManager
import com.arcsoft.closeli.fulllink.model.CLGPBaseProperty
import com.arcsoft.closeli.h5.offline.UrlCachePresenter
import com.arcsoft.closeli.rn.RnBizManager
import com.arcsoft.closeli.rn.pages.RnLoginActivity
import com.arcsoft.privarex.upns.UPNSManager
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.coroutine.GlobalCoroutineExceptionHandler
import com.arcsoft.privarex.utils.ex.onClick
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.interfaces.CLCallback
import com.v2.clhttpclient.api.model.AccountInfo
import com.v2.clhttpclient.api.model.CloudDeleteUserResult
import com.v2.clhttpclient.api.model.EsdRequestResult
import com.v2.clhttpclient.api.model.SMBRequestResult
import com.v2.clhttpclient.api.model.UpnsRequestResult
import com.v2.clsdk.common.Logger2
import com.v3.clsdk.console.CLXSessionConsole
import device.DeviceIdUtils
import com.arcsoft.closeli.utils.TaskExecutor
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 *## 账户注销协议
 */
class CancellationAccountFragment : HomeFragment() {

    /**
     * Snapshot of the shared cloud account, set by iniData; cancellationAccount dereferences it
     * with !!, so a null here throws there.
     */
    private var mAccountInfo: AccountInfo? = null

    /**
     * Assigned in onCreateView before initView wires the listeners.
     */
    private lateinit var viewBinding: CancellationAccountAgreementLayoutBinding

    companion object {
        private const val TAG = "CancellationAccountFragment"
    }


    /**
     * 清除本地评分时间戳、账户密码及云端本地数据
     */
    private fun clearCache() {
        // When the host activity is gone or finishing, nothing below runs, so the rate timestamp,
        // password and ASC local data stay as they were.
        if (activity == null || activity!!.isFinishing) {
            return
        }

        val sp = EncryptPreference.getInstance(activity, "GeneralInfo")
        // -1 is written to the encrypted "GeneralInfo" store, and commit persists it.
        sp.putLong("RateTimestamp", -1)
        sp.commit()

        CloudManager.getInstance().accountInfo.password = null
        ASCManager.clearLocal()

        Logger2.info(TAG, "clearCache, editor token null")
    }

    private fun p2pLogout() {
        // Falls back to the application context when the fragment is detached, so the closing
        // broadcast still has a context.
        val context = activity ?: IPCamApplication.getContext()

        // The inner catch swallows any exception from the logout steps, so the finally block
        // always resets state and navigates to login. The steps run in order: clear local data,
        // log out of push, ASC and the device list, then the business logout.
        TaskExecutor.getInstance().execute {
            try {
                try {
                    if (AppSetting.oemLocation) {
                        Privarex.getInstance().subscribeAll("", "", DeviceIdUtils.getDeviceId(context), 2, "com.example.global", true, null)
                    }
                    clearCache()
                    UPNSManager.logout()
                    ASCManager.logout()
                    DeviceManager.getInstance().clear()

                    // Business builds only; the callback ignores its result and nothing waits for
                    // it before navigating.
                    if (AppSetting.IS_BUSINESS_VERSION) {
                        val account = CloudManager.getInstance().getAccount()
                        Privarex.getInstance().smbLogout(account, object : CLCallback {
                            override fun onResponse(o: Any?) {
                                val result = o as SMBRequestResult?
                            }
                        })
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } finally {
                // Runs even if a logout step threw: it clears the ads result, hides the progress
                // circle, calls onHide and builds the login intent.
                AdsManager.setResult(null)
                hideProgressCircle()
                onHide()
                val intent = Intent()
                // In RN login mode the target is RnLoginActivity with extra from=app_login;
                // otherwise it is DHLoginActivity.
                if (RnBizManager.useRnLoginMode()) {
                    intent.setClass(IPCamApplication.getContext(), RnLoginActivity::class.java)
                    intent.putExtra("from", "app_login")
                } else {
                    intent.setClass(IPCamApplication.getContext(), DHLoginActivity::class.java)
                }

                // Fragment.startActivity throws when the fragment is not attached, so navigation
                // is skipped once it is detached.
                if (isAdded) {
                    startActivity(intent)
                }

                activity?.finish()

                // Sends the ".close.activities" action through the local broadcast manager after
                // finishing the host.
                LocalBroadcastManager.getInstance(context!!).sendBroadcast(Intent(".close.activities"))
            }

        }

    }


    fun hideProgressCircle() {
        // getString and the shared progress dialog need an attached fragment, so both progress
        // helpers do nothing when it is detached.
        if (!isAdded) {
            return
        }
        SystemUtils.hideProgressCircle()
    }

    fun showProgressCircle(messageId: Int) {
        if (!isAdded) {
            return
        }
        SystemUtils.showProgressCircle(mActivity, getString(messageId))
    }

    /**
     * 注销用户
     */
    fun cancellationAccount() {
        Logger2.debug(TAG, "CancellationAccountFragment#cancellationAccount")

        showProgressCircle(R.string.account_removing_account)
        val token = mAccountInfo!!.token
        val unifiedId = mAccountInfo!!.unifiedId

        // A null result or a non-zero code hides the progress, toasts if still added and stops,
        // which leaves the local login data in place. On success it logs AccountCancelEnd, deletes
        // the URL cache, disconnects the session and unregisters push.
        Privarex.getInstance().deleteUserByUnifiedId(token, unifiedId, object : CLCallback {
            override fun onResponse(o: Any?) {
                val cloudDeleteUserResult = o as CloudDeleteUserResult?
                if (null == cloudDeleteUserResult || cloudDeleteUserResult.code != 0) {
                    hideProgressCircle()
                    if (isAdded) {
                        SystemUtils.showLongToast(activity, getString(R.string.account_cancelation_account_fail))
                    }
                    return
                }
                CLGPManager.getInstance().send("eventLog", CLGPBaseProperty(), "PersonalCenter", "AccountCancelEnd", "Event")

                UrlCachePresenter.deleteCache()
                CLXSessionConsole.disconnect()
                UPNSManager.unregister(mActivity, object : CLCallback {
                    override fun onResponse(o: Any?) {
                        // p2pLogout runs whatever the unregister result is.
                        val result = o as UpnsRequestResult?
                        p2pLogout()
                    }
                })
            }
        })
    }

    /**
     * 删除设备
     */
    private suspend fun deleteDevice(deviceInfo: CameraInfo): Boolean = suspendCoroutine {
        // Suspends until the callback resumes it, with true only for a non-null result whose
        // failflag is 0. Shared devices are unshared by srcId and shareId with the value 5, and
        // owned devices are deleted by did, srcId and channelNo. If the callback never fires, the
        // caller stays suspended.
        Logger2.debug(TAG, "CancellationAccountFragment#deleteDevice- " + deviceInfo.name + " - isPrivateShare=" + deviceInfo.isPrivateShare)

        if (deviceInfo.isPrivateShare) {
            Privarex.getInstance().cancelDeviceShare(deviceInfo.srcId, deviceInfo.shareId, 5,
                object : CLCallback {
                    override fun onResponse(o: Any?) {
                        val result = o as EsdRequestResult?
                        Logger2.debug(TAG, "CancellationAccountFragment#deleteDevice- cancelDeviceShare " + (result != null && result.failflag == 0))
                        if (result == null || result.failflag != 0) {
                            it.resume(false)
                        } else {
                            it.resume(true)
                        }
                    }
                })
        } else {
            Privarex.getInstance().deleteDevice(deviceInfo.did, deviceInfo.srcId, deviceInfo.channelNo, object : CLCallback {
                override fun onResponse(o: Any?) {
                    val result = o as EsdRequestResult?
                    Logger2.debug(TAG, "CancellationAccountFragment#deleteDevice- deleteDevice " + (result != null && result.failflag == 0))
                    if (result == null || result.failflag != 0) {
                        it.resume(false)
                    } else {
                        it.resume(true)
                    }
                }
            })
        }
    }

    /**
     * 删除所有设备
     */
    suspend fun deleteDevices(): Boolean {
        // Deletes one device at a time and stops at the first failure. For example, with three
        // cameras where the second fails, the first is already gone from DeviceManager, the third
        // is untouched, and the result is false. An empty list returns true.
        Logger2.debug(TAG, "CancellationAccountFragment#deleteDevices")
        val devices = DeviceManager.getInstance().getCameraList()
        devices.forEach {
            val deleteDevice = deleteDevice(it)
            if (!deleteDevice) return false

            // The camera is dropped from the local list only after the server confirmed it.
            DeviceManager.getInstance().removeCamera(it.srcId)
        }
        return true
    }


    private fun deleteDevicesAndCancellationAccount() {
        CLGPManager.getInstance().send("eventLog", CLGPBaseProperty(), "PersonalCenter", "AccountCancelStart", "Event")

        // lifecycleScope cancels this when the fragment's lifecycle is destroyed. Progress is
        // shown on main, deletion runs on IO, and the progress is hidden again before the result
        // is checked.
        lifecycleScope.launch(GlobalCoroutineExceptionHandler) {
            withContext(Dispatchers.Main.immediate) { showProgressCircle(R.string.account_deleting_devices) }
            val deleteDevicesResult = withContext(Dispatchers.IO) { deleteDevices() }
            withContext(Dispatchers.Main.immediate) { hideProgressCircle() }

            Logger2.debug(TAG, "CancellationAccountFragment#deleteDevicesAndCancellationAccount- deleteDevicesResult=$deleteDevicesResult")
            if (!deleteDevicesResult) {
                // On failure it shows a toast only if a context is still available, and the
                // account is not cancelled.
                context?.let { Toast.makeText(it, R.string.account_delete_device_fail, Toast.LENGTH_SHORT).show() }
                return@launch
            }

            // Account deletion starts only after every device was removed, and it shows its own
            // progress circle.
            withContext(Dispatchers.Main.immediate) { cancellationAccount() }
        }
    }

    /**
     * 初始化数据
     */
    private fun iniData() {
        mAccountInfo = CloudManager.getInstance().accountInfo
    }

    private fun initView() {
        // The confirm button follows the checkbox, and tapping the surrounding group toggles the
        // box, which fires this listener too.
        viewBinding.cbConfirm.setOnCheckedChangeListener { buttonView, isChecked -> viewBinding.btnConfirm.isEnabled = isChecked }
        viewBinding.cbConfirmGroup.setOnClickListener {
            viewBinding.cbConfirm.isChecked = !viewBinding.cbConfirm.isChecked
        }

        viewBinding.btnCancel.setOnClickListener {
            // Cancel finishes the host only while the fragment is added and the activity is not
            // already finishing.
            val activity = activity?.takeIf { isAdded && !it.isFinishing }
            activity?.finish()
        }

        // Confirm starts the whole device-deletion and cancellation flow.
        viewBinding.btnConfirm.onClick { deleteDevicesAndCancellationAccount() }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = CancellationAccountAgreementLayoutBinding.inflate(inflater, container, false)

        // The order matters: the binding must exist before initView, and the account snapshot is
        // taken before any click can use it.
        iniData()
        initView()

        return viewBinding.root
    }
}
