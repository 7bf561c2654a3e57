/*
 * Opens a temperature and humidity dialog once an animation has finished, and stores the dialog on
 * the binder so the binder holds the one currently shown.
 */
package com.arcsoft.closeli.dhmain.viewholder

import android.view.animation.Animation

import com.arcsoft.closeli.dialog.TempHumidityDialog

import kotlin.jvm.internal.Ref

internal class TempHumiAnimationListener(
    val binder: DeviceCommonViewBinder,
    // read when the animation ends, so later changes to the text are shown
    val tempString: Ref.ObjectRef<String>,
    val temperatureLevel: Int,
    val humiString: String,
    val humidityLevel: Int
) : Animation.AnimationListener {

    /**
     * Start and repeat need no action; only the end of the animation matters.
     */
    override fun onAnimationStart(animation: Animation?) {
    }

    /**
     * A new dialog is built and shown on each end callback, and it replaces the reference in
     * binder.tempHumiDialog. The temperature text comes from the Ref as it is at this moment.
     */
    override fun onAnimationEnd(animation: Animation?) {
        binder.tempHumiDialog = TempHumidityDialog(
            binder.context, tempString.element, temperatureLevel, humiString, humidityLevel
        ).apply {
            showWithAnimation()
        }
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }
}
