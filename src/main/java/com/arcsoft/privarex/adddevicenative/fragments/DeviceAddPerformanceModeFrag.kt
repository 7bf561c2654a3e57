/*
 * Lets the user pick one of up to three power modes while adding a device, then saves it and
 * either opens the free-services step or closes the activity. Setup starts a background
 * free-service lookup, pre-checks the box matching the device's current mode value and shows only
 * the rows named in its supported keys. Row clicks keep the checkboxes mutually exclusive. The
 * next button maps the checked box to 1–3 and saves it with setPerformanceMode, then reads the
 * lookup result to choose where to go.
 */
package com.arcsoft.privarex.adddevicenative.fragments

import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import com.arcsoft.privarex.R
import com.arcsoft.privarex.databinding.FragAddDevicePerformanceModeBinding
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.ex.onClick
import com.arcsoft.privarex.utils.ex.setPerformanceMode

class DeviceAddPerformanceModeFrag : AddDeviceFragment<FragAddDevicePerformanceModeBinding>() {

    /**
     * Unchecks all three boxes so each row click can leave exactly one checked.
     */
    private fun cleanCheckBox() = with(binding) {
        performanceModeCheck.isChecked = false
        standardPowerSavingModeCheck.isChecked = false
        superPowerSavingModeCheck.isChecked = false
    }

    override fun getTitleRes() = R.string.set_power_mode

    override fun backToOutAddDevice() = false

    override fun initFragViews() = with(binding) {
        // Read by the next-button callback; stays false until the lookup below returns, so a tap
        // before then takes the finish path.
        var hasFreeService = false
        SystemUtils.showProgressCircle(activity)
        lifecycleScope.launch(Dispatchers.IO) {
            val freeServiceList = mPresenter?.getFreeService(mPresenter?.deviceInfo?.srcId)
            withContext(Dispatchers.Main) {
                SystemUtils.hideProgressCircle()
                // True only when the list is non-null and at least one pair's second value is
                // true; a null presenter or list gives false.
                hasFreeService = freeServiceList?.any { it.second } == true
            }
        }
        // supported modes come as a "|"-separated list; without it the views stay as they are
        val performanceModeSupportValue =
            mPresenter?.deviceInfo?.settingProfile?.general?.dvc_perfmode?.supportKey?.split("|")
        if (performanceModeSupportValue != null) {
            val position =
                mPresenter?.deviceInfo?.settingProfile?.general?.dvc_perfmode?.value as Int?
            when (position) {
                1 -> performanceModeCheck.isChecked = true
                2 -> standardPowerSavingModeCheck.isChecked = true
                3 -> superPowerSavingModeCheck.isChecked = true
            }
            // Matches whole tokens, so supportKey "1|3" shows the performance and super-saving
            // rows and hides the standard row.
            performanceMode.isVisible =
                performanceModeSupportValue.contains("1")
            standardPowerSavingMode.isVisible =
                performanceModeSupportValue.contains("2")
            superPowerSavingMode.isVisible =
                performanceModeSupportValue.contains("3")
        }

        performanceMode.onClick {
            cleanCheckBox()
            performanceModeCheck.isChecked = true
        }
        standardPowerSavingMode.onClick {
            cleanCheckBox()
            standardPowerSavingModeCheck.isChecked = true
        }
        superPowerSavingMode.onClick {
            cleanCheckBox()
            superPowerSavingModeCheck.isChecked = true
        }

        btnNext.onClick {
            // With nothing checked the mode falls back to 1.
            val performanceMode = when {
                performanceModeCheck.isChecked -> 1
                standardPowerSavingModeCheck.isChecked -> 2
                superPowerSavingModeCheck.isChecked -> 3
                else -> 1
            }
            SystemUtils.showProgressCircle(activity)
            mPresenter?.deviceInfo?.setPerformanceMode(performanceMode) {
                // Progress and navigation changes run on the UI thread.
                activity?.runOnUiThread {
                    SystemUtils.hideProgressCircle()
                    if (hasFreeService) {
                        toNext(DeviceAddFreeServicesFrag())
                    } else {
                        mActivity?.finish()
                        mActivity?.overridePendingTransition(
                            -1, R.anim.add_device_activity_slide_right_out
                        )
                    }
                }
            }
        }
    }
}
