/*
 * Shows the success screen of an AP-mode add and lets the user name the new device. initFragViews
 * picks a connected-state picture from the device type, hides the failure view, and inflates the
 * naming section from a stub. In that section, tapping a candidate name fills the input field. The
 * confirm button is enabled only while the field holds non-blank text, and tapping it shows a
 * progress circle and hands the trimmed name to mAPPresenter. nameList is built lazily from string
 * resources, and for driving recorders it is rewritten in place before setData reads it, so that
 * rewrite must come first.
 */
package com.arcsoft.privarex.aplink.fragments

import android.view.View

import androidx.core.widget.doAfterTextChanged

import com.arcsoft.privarex.R
import com.arcsoft.privarex.adddevicenative.ext.AddDeviceType
import com.arcsoft.privarex.adddevicenative.ext.setFilterSpecial
import com.arcsoft.privarex.adddevicenative.ext.setOnClickFilterSpecial
import com.arcsoft.privarex.adddevicenative.fragments.AddDeviceFragment
import com.arcsoft.closeli.databinding.FragAddDeviceResultBinding
import com.arcsoft.closeli.databinding.FragAddDeviceResultNameBinding
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.utils.ex.inflateLayout

class APDeviceAddSuccess : AddDeviceFragment<FragAddDeviceResultBinding>() {

    override fun getTitleRes(): Int = R.string.add_device

    /**
     * Six resource-backed default candidates, loaded on first access, which must be after the
     * fragment has resources.
     */
    val nameList: ArrayList<String> by lazy {
        ArrayList<String>().also {
            it.add(resources.getString(R.string.add_device_device_name_store))
            it.add(resources.getString(R.string.setting_name_candidate_4))
            it.add(resources.getString(R.string.setting_name_candidate_3))
            it.add(resources.getString(R.string.ap_device_name_2))
            it.add(resources.getString(R.string.ap_device_name_3))
            it.add(resources.getString(R.string.setting_name_candidate_9))
        }
    }

    /**
     * Returns true here, whereas the tips and type-list screens in this package return false.
     */
    override fun backToOutAddDevice(): Boolean {
        return true
    }

    override fun initFragViews() {
        if (type == AddDeviceType.ADDDEVICE_TYPE_DRIVINGRECORDER.type) {
            // The first access here loads the six resource names and then discards them, so a
            // driving recorder ends up with exactly the seven fixed entries below.
            nameList.clear()
            nameList.addAll(listOf("我的行驶记录仪", "奔驰", "五菱", "奥迪", "宝马", "丰田", "大众"))
        }

        binding.apply {
            // Any type other than doorbell, low-power camera or driving recorder falls to the else
            // branch, including one findByType does not match.
            val resId = when (AddDeviceType.findByType(this@APDeviceAddSuccess.type)) {
                AddDeviceType.ADDDEVICE_TYPE_DOORBELL -> R.drawable.adddevice_doorbell_connected
                AddDeviceType.ADDDEVICE_TYPE_LPCCAM -> R.drawable.adddevice_lowpowercam_connected
                AddDeviceType.ADDDEVICE_TYPE_DRIVINGRECORDER -> R.drawable.adddevice_driving_recorder_connected
                else -> R.drawable.adddevice_ipc_camconnected
            }
            ivAddResult.setImageResource(resId)

            addDeviceFailed.visibility = View.GONE
            addDeviceSuccess.visibility = View.VISIBLE

            // The naming section is wired only when inflateLayout returns a view. If it returns
            // null, none of the name group, input or confirm button gets listeners.
            vsName.inflateLayout(R.layout.frag_add_device_result_name)?.run {
                FragAddDeviceResultNameBinding.bind(this).run {
                    deviceNameGroup.setData(
                        nameList, this@APDeviceAddSuccess.context, 14, 23, 10, 23, 10, 10, 10, 10, 10
                    )
                    // setOnClickFilterSpecial is applied before setText and setFilterSpecial after
                    // it, so the candidate text is inserted under one setting and later typing
                    // runs under the other. The cursor is then put at the end, for example at 4
                    // for a four-character name.
                    deviceNameGroup.setItemClickListener { name ->
                        etInputDeviceName.setOnClickFilterSpecial()
                        etInputDeviceName.setText(name)
                        etInputDeviceName.setSelection(name.length)
                        etInputDeviceName.requestFocus()
                        etInputDeviceName.setFilterSpecial()
                    }

                    etInputDeviceName.setFilterSpecial()
                    etInputDeviceName.doAfterTextChanged {
                        // Whitespace-only text also disables the button. The watcher fires on the
                        // programmatic setText above too, so picking a candidate enables it.
                        btnStartTrail.isEnabled = !it.isNullOrBlank()
                    }

                    btnStartTrail.setOnClickListener {
                        SystemUtils.showProgressCircle(activity)
                        // The ?. call skips sending when mAPPresenter is null.
                        mAPPresenter?.setDeviceName(etInputDeviceName.text.toString().trim())
                    }
                }
            }
        }
    }
}
