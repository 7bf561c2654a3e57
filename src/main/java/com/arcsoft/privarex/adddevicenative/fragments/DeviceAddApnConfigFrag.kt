/*
 * Collects APN settings for a device being added: a name, a user name, a password and an
 * authentication type picked from four fixed options in an action sheet. The Next button's enabled
 * state is reset from the name field after every edit. Pressing Next hands the trimmed texts and
 * the type index to the presenter, then opens the QR-code step.
 */
package com.arcsoft.privarex.adddevicenative.fragments

import androidx.core.widget.doAfterTextChanged
import com.arcsoft.privarex.R
import com.arcsoft.closeli.aplink.MoreActionSheet
import com.arcsoft.privarex.databinding.FragAddDeviceApnConfigBinding
import com.arcsoft.closeli.adddevicenative.fragments.DeviceAddShowQRCodeFrag

class DeviceAddApnConfigFrag : AddDeviceFragment<FragAddDeviceApnConfigBinding>() {

    override fun getTitleRes() = R.string.add_device_apn_config_title
    override fun backToOutAddDevice() = false

    /**
     * Index into certificationTypeList. It starts at 0 ("None") and is sent to the presenter as
     * its decimal string, so "CHAP" goes out as "2".
     */
    var mSelectPosition = 0

    val certificationTypeList: ArrayList<String> by lazy {
        arrayListOf(
            "None",
            "PAP",
            "CHAP",
            "PAP or CHAP"
        )
    }

    override fun initFragViews() {
        binding.apply {
            enterName.doAfterTextChanged {
                // The button is only re-evaluated after an edit, so whether it is enabled before
                // any typing depends on the layout. Whitespace-only names count as blank.
                btnNext.isEnabled = !it.isNullOrBlank()
            }
            certificationType.apply {
                // The label shows both the index and the option, for example "3: PAP or CHAP".
                setText("${mSelectPosition}: ${certificationTypeList[mSelectPosition]}")
                setOnClickListener {
                    MoreActionSheet.show(activity, certificationTypeList)
                        .setOnActionClickListener { selectPosition ->
                            mSelectPosition = selectPosition
                            // This redraws the label with the newly chosen index. The index is
                            // used directly on the list, so it must fall within 0..3.
                            setText("${mSelectPosition}: ${certificationTypeList[mSelectPosition]}")
                        }
                }
            }

            btnNext.setOnClickListener {
                // With no presenter the values are not stored, but the navigation below still
                // runs.
                mPresenter?.let {
                    it.updateApnInfo(
                        enterName.text.toString().trim(),
                        enterUserName.text.toString().trim(),
                        enterUserPwd.text.toString().trim(),
                        mSelectPosition.toString()
                    )
                }
                toNext(DeviceAddShowQRCodeFrag())
            }
        }
    }
}
