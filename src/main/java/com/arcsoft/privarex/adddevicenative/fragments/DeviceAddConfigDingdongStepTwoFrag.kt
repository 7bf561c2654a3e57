/*
 * Sets up the second Dingdong add-device step and decides where the next button leads. When device
 * info exists and its free service is not skipped, a progress circle shows while free service
 * entries are fetched. The button then opens the free services step or closes the activity.
 * Otherwise the button opens performance mode, and the can-not-hear link always opens its help
 * step.
 */
package com.arcsoft.privarex.adddevicenative.fragments

import androidx.lifecycle.lifecycleScope
import app.devicemodel.isFreeServiceSkipped
import com.arcsoft.privarex.R
import com.arcsoft.privarex.databinding.FragAddDeviceConfigDingdongStep2Binding
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.ex.onClick
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DeviceAddConfigDingdongStepTwoFrag : AddDeviceFragment<FragAddDeviceConfigDingdongStep2Binding>() {
    override fun getTitleRes(): Int {
        return R.string.add_device
    }

    override fun backToOutAddDevice(): Boolean {
        return false
    }

    override fun initFragViews() {
        binding.apply {
            val deviceInfo = mPresenter?.deviceInfo
            // A null deviceInfo takes the else branch, the same as a skipped free service.
            if (deviceInfo != null && !deviceInfo.isFreeServiceSkipped()) {
                SystemUtils.showProgressCircle(activity)
                btnNext.setText(R.string.motion_region_done)

                // Query the free service packages off the main thread, then wire the button on the main thread
                lifecycleScope.launch(Dispatchers.Default) {
                    val list = mPresenter?.getFreeService(mPresenter?.deviceInfo?.srcId)
                    withContext(Dispatchers.Main) {
                        SystemUtils.hideProgressCircle()
                        // A null list counts as no service; for the pairs [(a,false),(b,true)] the
                        // result is true.
                        val hasActiveService = list?.any { it.second } ?: false
                        // This click handler is attached only after the fetch returns.
                        btnNext.onClick {
                            if (hasActiveService) {
                                toNext(DeviceAddFreeServicesFrag())
                            } else {
                                mActivity?.finish()
                                mActivity?.overridePendingTransition(-1, R.anim.add_device_activity_slide_right_out)
                            }
                        }
                    }
                }
            } else {
                btnNext.setText(R.string.common_next)
                btnNext.onClick {
                    toNext(DeviceAddPerformanceModeFrag())
                }
            }

            canNotHear.onClick {
                toNext(DeviceAddCanNotHearHelpFrag())
            }
        }
    }
}
