/*
 * Shows the SOS tip screen of the add-device flow, looking up the camera named by the ".src"
 * argument and wrapping it in a device session. The remove button sends an SOS command on the IO
 * dispatcher behind a progress circle, and the complete button closes the hosting activity.
 */
package com.arcsoft.privarex.adddevicenative.fragments.sos

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.arcsoft.privarex.R
import com.arcsoft.privarex.adddevicenative.fragments.AddDeviceFragment
import com.arcsoft.privarex.databinding.FragAddDeviceAddSosTip3Binding
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.coroutine.GlobalDispatchers
import com.arcsoft.privarex.utils.ex.onClick
import com.privarex.devicecomponents.DeviceManager
import com.privarex.devicecomponents.model.CLXDeviceSession
import com.v2.clsdk.common.Logger2

class DeviceAddSOSTip3Frag : AddDeviceFragment<FragAddDeviceAddSosTip3Binding>() {

    override fun getTitleRes(): Int {
        return R.string.remove_sos_title
    }

    override fun backToOutAddDevice(): Boolean {
        return false
    }

    override fun initFragViews() {
        val binding = binding
        // camera and cameraDeviceSession stay null when the argument is missing, and the remove
        // button then only shows and hides the progress circle.
        val camera = arguments?.getString(".src")
            ?.let { DeviceManager.getInstance().getCameraInfo(it, Int.MIN_VALUE) }
        val cameraDeviceSession = camera?.let { CLXDeviceSession(it) }
        binding.btRemove.onClick {
            SystemUtils.showProgressCircle(mActivity)
            lifecycleScope.launch {
                launch(GlobalDispatchers.IO) {
                    val result = cameraDeviceSession?.cmdSession?.setDeviceSOS(camera!!.srcId, 2)
                    Logger2.log(TAG, "DeviceAddSOSTip3Frag#initFragViews- setDeviceSOS result: $result")
                }
                // The delay runs alongside the IO child, so the circle hides after about one
                // second whether or not setDeviceSOS has returned.
                delay(1000)
                SystemUtils.hideProgressCircle()
            }
        }
        binding.btComplete.onClick {
            mActivity?.finish()
            // Called after finish so the closing transition slides out to the right.
            mActivity?.overridePendingTransition(
                -1, R.anim.add_device_activity_slide_right_out
            )
        }
    }

    companion object {
        private const val TAG = "DeviceAddSOSTip3Frag"
    }

}
