/*
 * Builds the reset-instructions screen of the add-device flow and decides where its Next button
 * leads. initFragViews asks createAddDeviceResetTipBean for a bean chosen by type and mode,
 * inflates one step row per bean step into resetStep, and titles each row "n of total". In
 * "wireAPN" mode it adds one more row whose link opens DeviceAddApnConfigFrag, and it hides the
 * Next layout. If the bean is null, no rows are added, but the Next listener is still set.
 */
package com.arcsoft.privarex.adddevicenative.fragments

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import com.arcsoft.privarex.R
import com.arcsoft.privarex.adddevicenative.ext.createAddDeviceResetTipBean
import com.arcsoft.privarex.databinding.FragAddDeviceResetTipsBinding
import com.arcsoft.privarex.databinding.ItemAddDeviceResetStepBinding
import com.arcsoft.closeli.widget.CustomLineClickSpan
import com.arcsoft.closeli.adddevicenative.fragments.DeviceAddRadioTipsFrag
import com.arcsoft.closeli.adddevicenative.fragments.DeviceAddProgressFrag

class DeviceAddResetTipsFrag : AddDeviceFragment<FragAddDeviceResetTipsBinding>() {
    override fun getTitleRes(): Int {
        // Modes match exact, case-sensitive strings. Any other mode, including "G4" which the Next
        // button handles, gets the scan-QR-code title.
        return when (mode) {
            "radio" -> R.string.add_device_wireless_mode
            "AP" -> R.string.add_device_aplink_mode
            "wire" -> R.string.add_device_wiredlink_mode
            "wireAPN" -> R.string.add_device_apn_reset_title
            else -> R.string.add_device_scan_qrcode_device
        }
    }

    override fun backToOutAddDevice(): Boolean {
        return false
    }

    override fun initFragViews() {
        binding.run {
            val isApn = mode == "wireAPN"
            createAddDeviceResetTipBean(type, mode)?.also { item ->
                resetTitle.setText(item.resetTitle)
                // The APN mode appends one extra step for the APN configuration link
                val step = item.steps.size + (if (isApn) 1 else 0)
                item.steps.forEachIndexed { index, beanItem ->
                    ItemAddDeviceResetStepBinding.inflate(
                        LayoutInflater.from(context),
                        binding.resetStep,
                        false
                    ).also {
                        // The row number is index + 1, and the total is the step count computed
                        // above. Both are passed as strings into the format resource.
                        it.stepTitle.text = getString(
                            R.string.add_device_step_title,
                            (index + 1).toString(),
                            step.toString()
                        )
                        val stepContent = getString(beanItem.stepContent)
                        val spanContent = SpannableString(stepContent)
                        // A null specialString skips styling. Each match is made without regard to
                        // case, and only the first occurrence of a phrase is spanned, because
                        // indexOf always searches from 0.
                        beanItem.specialString?.forEach { special ->
                            if (stepContent.contains(special, true)) {
                                // These spans receive an empty click lambda. No movement method is
                                // set on these rows, unlike the APN row.
                                spanContent.setSpan(
                                    CustomLineClickSpan(
                                        R.color.theme_btn_event,
                                        onClick = {  }
                                    ),
                                    stepContent.indexOf(special, 0, true),
                                    stepContent.indexOf(special, 0, true) + special.length,
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                )
                            }
                        }
                        it.stepContent.text = spanContent
                        it.stepImage.setImageResource(beanItem.stepImsRes)
                        binding.resetStep.addView(it.root)
                    }
                }
                if (isApn) {
                    ItemAddDeviceResetStepBinding.inflate(
                        LayoutInflater.from(context),
                        binding.resetStep,
                        false
                    ).also {
                        // The extra row passes step as both the number and the total, so it always
                        // reads as the last step.
                        it.stepTitle.text = getString(
                            R.string.add_device_step_title,
                            (step).toString(),
                            step.toString()
                        )
                        // The link phrase is inserted into the step template. It is then found
                        // again by a case-insensitive indexOf so that exactly its range gets the
                        // clickable span.
                        val orgText = getString(R.string.add_device_apn_reset_step4_to_apn_config)
                        val stepContent = getString(R.string.add_device_apn_reset_step4, orgText)
                        val spanContent = SpannableString(stepContent)
                        spanContent.setSpan(
                            CustomLineClickSpan(
                                R.color.theme_btn_event,
                                true,
                                {
                                    toNext(DeviceAddApnConfigFrag())
                                }
                            ),
                            stepContent.indexOf(orgText, 0, true),
                            stepContent.indexOf(orgText, 0, true) + orgText.length,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        it.stepContent.text = spanContent
                        // Without LinkMovementMethod, taps on the TextView would not reach the
                        // span. The transparent highlight stops a coloured box from flashing on
                        // tap.
                        it.stepContent.movementMethod = LinkMovementMethod.getInstance()
                        it.stepContent.highlightColor = Color.TRANSPARENT
                        it.stepImage.setImageResource(R.drawable.adddevice_ipc_scan_reset_tip1)
                        binding.resetStep.addView(it.root)
                        // Hiding this layout means the APN row's link is the visible way to
                        // continue.
                        toNextLayout.visibility = View.GONE
                    }
                }
            }

            btnNext.setOnClickListener {
                when (mode) {
                    "AP" -> toNext(DeviceAddConnectWifiFrag())
                    "wire", "G4", "wireAPN" -> {
                        // The "mac" argument has three states. When it is absent, a QR scan starts
                        // with "wire" in either branch. When it is empty, the user types the MAC
                        // by hand. When it has a value, a wired add starts at once.
                        val mac = arguments?.getString("mac")
                        if (mac == null) {
                            if (mode == "wire") {
                                mPresenter?.qrcodeScan("wire")
                            } else {
                                mPresenter?.qrcodeScan("wire")
                            }
                        } else if (mac.isEmpty()) {
                            toNext(DeviceAddInputMacFrag())
                        } else {
                            // The wired add request is issued before navigating, so the progress
                            // screen shows a request that is already running.
                            mPresenter?.addDeviceByWire(mac)
                            toNext(DeviceAddProgressFrag())
                        }
                    }

                    "radio" -> mPresenter?.getCurrentWifi {
                        if (it.isEmpty()) {
                            toNext(DeviceAddRadioTipsFrag())
                        } else {
                            toNext(DeviceAddConnectWifiFrag())
                        }
                    }

                    else -> toNext(DeviceAddConnectWifiFrag())
                }
            }
        }
    }
}
