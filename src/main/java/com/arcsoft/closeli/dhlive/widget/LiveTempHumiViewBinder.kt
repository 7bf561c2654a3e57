/*
 * Shows a device's temperature and humidity from a JSON status string and checks them against the
 * per-device limits in cameraInfo. Each check sets an image level on a view and adds an entry to a
 * list that is passed to the optional callback. The first value is read from TempHumiTask during
 * construction. A coroutine in the hosting activity's lifecycleScope then collects change events
 * for cameraInfo.srcId and renders each one. A dialog opened by tapping the container is kept and
 * refreshed in place on later updates while it is showing.
 */
package com.arcsoft.closeli.dhlive.widget

import android.content.Context
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.lifecycle.lifecycleScope
import com.arcsoft.closeli.R
import com.arcsoft.closeli.databinding.LiveTemperAndHumidityBinding
import com.arcsoft.closeli.devicecomponents.CLDeviceBaseActivity
import com.arcsoft.closeli.dhmain.task.TempHumiTask
import com.arcsoft.closeli.dialog.TempHumidityDialog
import com.arcsoft.privarex.utils.ex.onClick
import com.privarex.devicecomponents.CameraInfo
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

/**
 * Shows the device's current temperature and humidity on the live view
 * and reports which thresholds are exceeded.
 */
class LiveTempHumiViewBinder(
    val rootView: View,
    val cameraInfo: CameraInfo,
    val then: ((ArrayList<TemperHumidityNotifyType>) -> Unit)? = null
) {
    companion object {
        const val TAG = "LiveTempHumiViewBinder"
    }

    /**
     * Each notify type pairs an event icon with its title string, so callers can render the
     * reported list directly.
     */
    enum class TemperHumidityNotifyType(
        @DrawableRes val iconRes: Int,
        @StringRes val titleRes: Int,
    ) {
        HighTemper(
            R.mipmap.ic_event_icn_high_temper,
            R.string.message_event_high_temper
        ),
        LowTemper(
            R.mipmap.ic_event_icn_low_temper,
            R.string.message_event_low_temper
        ),

        HighHumidity(
            R.mipmap.ic_event_icn_high_humidity,
            R.string.message_event_high_humidity
        ),
        LowHumidity(
            R.mipmap.ic_event_icn_low_humidity,
            R.string.message_event_low_humidity
        ),
    }

    private val viewBinding = LiveTemperAndHumidityBinding.bind(rootView)
    private val context: Context = rootView.context
    /**
     * Holds the last dialog opened from the click handler so updateTempHumi can push new values
     * into it while it is showing.
     */
    private var tempHumiDialog:TempHumidityDialog? = null

    init {
        bindTemperHumi()
    }

    /**
     * The rootView context must be a CLDeviceBaseActivity, because the cast throws otherwise;
     * collection stops when that activity's lifecycle scope is cancelled.
     */
    private fun bindTemperHumi(){
        refreshTempHumi(TempHumiTask.getDeviceTemperHumiMap(cameraInfo))
        (context as CLDeviceBaseActivity).lifecycleScope.launch {
            // Only the second element of each emitted event is used, and it is handled the same
            // way as the initial status.
            TempHumiTask.collectDetectTempHumiChangeEvent(cameraInfo.srcId).collect{
                refreshTempHumi(it.second)
            }
        }
    }

    /**
     * A null string, a JSON object missing either key, or a parse error all fall through to the
     * hide path at the end, and the callback is not invoked in those cases.
     */
    private fun refreshTempHumi(statusBundle: String?) {
        statusBundle?.run {
            try {
                val temperHumidityNotifyList = ArrayList<TemperHumidityNotifyType>()
                JSONObject(this)?.run getTempHumi@{
                    val haskey = this.has("curtemper") && this.has("curhumidity")
                    val result = if (haskey) this else null
                    result?.run {
                        // optDouble gives NaN for a non-numeric value; NaN fails every comparison
                        // below, so no limit is reported and the text reads "NaN".
                        val temperValue = this.optDouble("curtemper")
                        val humiValue = this.optDouble("curhumidity")
                        // image level: 0 normal, 1 above the high limit, 2 below the low limit
                        var humiColor = 0
                        // The high limit is tested before the low one, so each reading adds at
                        // most one entry; humidity entries always come before temperature entries
                        // in the list.
                        if (humiValue > cameraInfo.dvcHighHumi) {
                            temperHumidityNotifyList.add(TemperHumidityNotifyType.HighHumidity)
                            humiColor = 1
                        } else if (humiValue < cameraInfo.dvcLowHumi) {
                            temperHumidityNotifyList.add(TemperHumidityNotifyType.LowHumidity)
                            humiColor = 2
                        }
                        var temperColor = 0
                        if (temperValue > cameraInfo.dvcHighTemp) {
                            temperHumidityNotifyList.add(TemperHumidityNotifyType.HighTemper)
                            temperColor = 1
                        } else if (temperValue < cameraInfo.dvcLowTemp) {
                            temperHumidityNotifyList.add(TemperHumidityNotifyType.LowTemper)
                            temperColor = 2
                        }
                        // The value is assumed to be Celsius, so for example 25 gives "25.0℃".
                        var temperText = String.format(Locale.ENGLISH, "%.1f℃", temperValue)
                        // temperature type 2 shows Fahrenheit
                        if (cameraInfo.dvcTempType == 2) {
                            // For 25, the result is 25*9/5+32 = 77, which gives "77.0℉"; the image
                            // level still comes from the Celsius comparison.
                            temperText = temperValue.let { String.format(Locale.ENGLISH,
                                "%.1f", (it * 9 / 5) + 32) } + "℉"
                        }
                        val humiText = humiValue.run {
                            String.format(Locale.ENGLISH,"%.1f%%", this)
                        }

                        updateTempHumi(temperText,temperColor,humiText,humiColor)
                        then?.invoke(temperHumidityNotifyList)
                        // Returning here skips the fallback that clears and hides both views.
                        return
                    }
                }
            }catch (e: JSONException) {
                Logger2.log(TAG,"JSONException: ${e.message}")
            }
        }
        updateTempHumi("",0,"",0)
        viewBinding.tvTemperature.visibility = View.GONE
        viewBinding.tvHumidity.visibility = View.GONE
    }

    /**
     * Reflects the two value views, which are hidden when there is no data, whereas isVisible
     * reflects only the outer container.
     */
    val isShown: Boolean
        get() = viewBinding.tvTemperature.visibility == View.VISIBLE ||
                viewBinding.tvHumidity.visibility == View.VISIBLE

    val isVisible: Boolean
        get() = viewBinding.temperatureAndHumidity.visibility == View.VISIBLE

    fun setVisibility(v:Int){
        viewBinding.temperatureAndHumidity.visibility = v
    }

    fun setVisible(visible:Boolean){
        viewBinding.temperatureAndHumidity.visibility = if(visible) View.VISIBLE else View.GONE
    }

    /**
     * An empty text in either slot hides both views, so they are only ever shown together.
     */
    fun updateTempHumi(temperText:String,temperColor:Int,humiText:String,humiColor:Int){
        if (temperText.isEmpty() || humiText.isEmpty()) {
            viewBinding.tvTemperature.visibility = View.GONE
            viewBinding.tvHumidity.visibility = View.GONE
        } else {
            viewBinding.tvTemperature.visibility = View.VISIBLE
            viewBinding.tvTemperature.setImageLevel(temperColor)
            viewBinding.tvHumidity.visibility = View.VISIBLE
            viewBinding.tvHumidity.setImageLevel(humiColor)

            // The listener is rebound on every update so that a newly opened dialog gets the
            // latest values captured in this closure.
            viewBinding.temperatureAndHumidity.onClick {
                val dialog = TempHumidityDialog(context, temperText, temperColor, humiText, humiColor)
                dialog.showWithAnimation()
                tempHumiDialog = dialog
            }
            // A dialog that is already showing is updated in place instead of being reopened.
            tempHumiDialog?.takeIf { it.isShowing }?.apply {
                updateTempHumidity(temperText, temperColor, humiText, humiColor)
            }
        }
    }
}
