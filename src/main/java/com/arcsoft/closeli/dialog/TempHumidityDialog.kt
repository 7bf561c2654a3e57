package com.arcsoft.closeli.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.arcsoft.closeli.R

/**
 * The temperature and humidity that a camera measured, shown large when its reading is tapped.
 * A level of 1 marks a value above the camera's high limit, 2 one below its low limit (0 normal);
 * such values are drawn in red or blue. [updateTempHumidity] refreshes an open dialog.
 */
class TempHumidityDialog @JvmOverloads constructor(
    context: Context,
    private var temperature: String? = null,
    private var temperatureLevel: Int = 0,
    private var humidity: String? = null,
    private var humidityLevel: Int = 0,
) : Dialog(context) {

    private val tvTemperature = TextView(context).apply { textSize = 28f; gravity = Gravity.CENTER }
    private val tvHumidity = TextView(context).apply { textSize = 28f; gravity = Gravity.CENTER }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(true)
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 48, 48, 48)
            addView(tvTemperature, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(tvHumidity, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        })
        refresh()
    }

    fun updateTempHumidity(temperature: String?, temperatureLevel: Int, humidity: String?, humidityLevel: Int) {
        this.temperature = temperature
        this.temperatureLevel = temperatureLevel
        this.humidity = humidity
        this.humidityLevel = humidityLevel
        refresh()
    }

    /** Shows the dialog, fading in. */
    fun showWithAnimation() {
        window?.setWindowAnimations(android.R.style.Animation_Dialog)
        show()
    }

    private fun colorOf(level: Int) = when (level) {
        1 -> Color.RED
        2 -> Color.BLUE
        else -> context.resources.getColor(R.color.clr_black, context.theme)
    }

    private fun refresh() {
        tvTemperature.text = temperature
        tvTemperature.setTextColor(colorOf(temperatureLevel))
        tvHumidity.text = humidity
        tvHumidity.setTextColor(colorOf(humidityLevel))
    }
}
