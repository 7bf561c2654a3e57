/*
 * Closes the SOS step of device setup. A "no sound" link opens an informational dialog. The
 * complete button goes on to free services when the forwarded ".HAS_FREE_SERVICE" flag is true,
 * and otherwise finishes the activity with a slide-right exit.
 */
package com.arcsoft.privarex.adddevicenative.fragments.sos

import com.arcsoft.privarex.R
import com.arcsoft.privarex.adddevicenative.fragments.AddDeviceFragment
import com.arcsoft.privarex.adddevicenative.fragments.DeviceAddFreeServicesFrag
import com.arcsoft.privarex.databinding.FragAddDeviceAddSosTip2Binding
import com.arcsoft.privarex.utils.CommonConfirmDialog
import com.arcsoft.privarex.utils.ex.onClick

class DeviceAddSOSTip2Frag : AddDeviceFragment<FragAddDeviceAddSosTip2Binding>() {

    companion object {
        private const val TAG = "DeviceAddSOSTip1Frag"
    }

    override fun getTitleRes(): Int = R.string.add_sos_title

    override fun backToOutAddDevice() = false

    override fun initFragViews() {
        // Missing arguments or a missing key both give false, so the activity finishes by default.
        val hasFree = arguments?.getBoolean(".HAS_FREE_SERVICE") ?: false
        binding.tvNoSound.onClick {
            context?.let {
                // The dialog is shown only while the fragment still has a context. The block sets
                // its title, message and single button label.
                CommonConfirmDialog(it, {
                    setTitle(R.string.add_sos_no_sound_tip_title)
                    setMessage(R.string.add_sos_no_sound_tip_content)
                    setButtonText(R.string.guide_i_know)
                }).show()
            }
        }
        binding.btComplete.onClick {
            if (hasFree) {
                toNext(DeviceAddFreeServicesFrag())
            } else {
                mActivity?.finish()
                mActivity?.overridePendingTransition(-1, R.anim.add_device_activity_slide_right_out)
            }
        }
    }
}
