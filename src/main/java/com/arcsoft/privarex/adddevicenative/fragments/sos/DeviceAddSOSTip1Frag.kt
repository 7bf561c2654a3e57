/*
 * Asks the user to turn on SOS for the device named by the ".src" argument during device setup.
 * The pair button sends setDeviceSOS on the IO dispatcher and shows a progress circle for a fixed
 * second. Next forwards the same arguments to DeviceAddSOSTip2Frag. Skip goes to free services
 * when ".HAS_FREE_SERVICE" is set, and otherwise closes the activity.
 */
package com.arcsoft.privarex.adddevicenative.fragments.sos

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.arcsoft.privarex.R
import com.arcsoft.privarex.adddevicenative.fragments.AddDeviceFragment
import com.arcsoft.privarex.adddevicenative.fragments.DeviceAddFreeServicesFrag
import com.arcsoft.privarex.databinding.FragAddDeviceAddSosTip1Binding
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.coroutine.GlobalDispatchers
import com.arcsoft.privarex.utils.ex.onClick
import com.privarex.devicecomponents.DeviceManager
import com.privarex.devicecomponents.model.CLXDeviceSession
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DeviceAddSOSTip1Frag : AddDeviceFragment<FragAddDeviceAddSosTip1Binding>() {

    companion object {
        private const val TAG = "DeviceAddSOSTip1Frag"
    }

    override fun getTitleRes(): Int = R.string.add_sos_title

    override fun backToOutAddDevice() = false

    override fun initFragViews() {
        val hasFree = arguments?.getBoolean(".HAS_FREE_SERVICE", false) ?: false
        // Skip is shown unless the caller explicitly passes false.
        val hasSkip = arguments?.getBoolean("add_sos_can_skip", true) ?: true
        val src = arguments?.getString(".src")
        // deviceInfo is null when ".src" is absent.
        val deviceInfo = src?.let { DeviceManager.getInstance().getCameraInfo(it, Integer.MIN_VALUE) }

        // With no session, tapping pair only shows and hides the progress circle.
        val hubSession = deviceInfo?.let { CLXDeviceSession(it) }
        binding.btPair.onClick {
            SystemUtils.showProgressCircle(mActivity)
            lifecycleScope.launch {
                launch(GlobalDispatchers.IO) {
                    // deviceInfo!! is reached only through a non-null hubSession, which exists
                    // only when deviceInfo was non-null.
                    val result = hubSession?.cmdSession?.setDeviceSOS(deviceInfo!!.srcId, 1)
                    Logger2.log(TAG, "${TAG}#initFragViews- setDeviceSOS result: $result")
                }
                // The one-second delay does not wait for the IO child, so the circle can hide
                // before the command finishes. The result is only logged.
                delay(1000)
                SystemUtils.hideProgressCircle()
            }
        }
        binding.btNext.onClick {
            toNext(DeviceAddSOSTip2Frag().apply { arguments = this@DeviceAddSOSTip1Frag.arguments })
        }
        binding.btSkip.visibility = if (hasSkip) View.VISIBLE else View.GONE
        binding.btSkip.onClick {
            if (hasFree) {
                toNext(DeviceAddFreeServicesFrag())
            } else {
                mActivity?.finish()
                // Passing -1 as the enter animation leaves only the slide-right exit.
                mActivity?.overridePendingTransition(-1, R.anim.add_device_activity_slide_right_out)
            }
        }
    }
}
