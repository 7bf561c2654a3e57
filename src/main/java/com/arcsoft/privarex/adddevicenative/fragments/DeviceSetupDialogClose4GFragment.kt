/*
 * Shows a dialog that guides the user to turn off mobile data, with an animated GIF loaded into
 * the image view by Glide. The OK button opens the mobile-data settings screen through
 * NetworkSettingsNavigator and then dismisses the dialog. The skip button also dismisses, but it
 * stays disabled for about three seconds while a countdown started in onCreateView relabels it
 * each second.
 */
package com.arcsoft.privarex.adddevicenative.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.arcsoft.privarex.R
import com.arcsoft.privarex.adddevicenative.utils.NetworkSettingsNavigator
import com.bumptech.glide.Glide

class DeviceSetupDialogClose4GFragment : DialogFragment() {

    private fun openMobileNetworkSettings(context: Context) {
        NetworkSettingsNavigator.navigateToMobileDataSettings(context)
    }

    /**
     * Runs for 3000 ms with 1000 ms ticks. The first tick fires right away with about 3000 ms
     * left, so the label reads "(3s)". Later ticks are truncated by integer division.
     */
    private fun startCountdown(button: Button) {
        // 开始计时
        object : CountDownTimer(3000, 1000) {
            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                // Nothing cancels the timer on dismiss, so each callback checks isAdded before it
                // reads fragment resources.
                if (isAdded) {
                    button.text =
                        resources.getString(R.string.tip_ignore1) + "(" + millisUntilFinished / 1000 + "s)"
                    button.isEnabled = false
                }
            }

            /**
             * Restores the plain label and enables the button, so skipping is only possible after
             * the countdown.
             */
            override fun onFinish() {
                if (isAdded) {
                    button.text = resources.getString(R.string.tip_ignore1)
                    button.isEnabled = true
                }
            }
        }.start()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_add_device_guide_close_4g, container, false)

        // 按钮逻辑
        val button = view.findViewById<Button>(R.id.dialog_skip_button)
        button.setOnClickListener({ dismiss() })

        view.findViewById<Button>(R.id.dialog_ok_button).setOnClickListener {
            // context is null once the fragment is detached, and then only the dismiss runs.
            context?.let { openMobileNetworkSettings(it) }
            dismiss()
        }

        val imageView: ImageView = view.findViewById(R.id.dialog_image)
        Glide.with(imageView.context).asGif().load(R.drawable.add_device_guide_close_4g)
            .into(imageView)

        // 开始计时
        startCountdown(button)

        return view
    }
}
