/*
 * Holds the latest current-weather reading as a process-wide singleton and turns it into a display
 * pair. updateWeather asks Privarex for weather no sooner than 30 seconds after the last stored
 * reading. onWeatherUpdated stores the origin, code, text and request time from the response.
 * getWeatherRes then looks the code up in the WeatherRes map chosen by origin.
 */
package com.arcsoft.privarex.weather

import com.arcsoft.closeli.Privarex
import com.v2.clhttpclient.api.interfaces.CLCallback
import com.v2.clhttpclient.api.model.WeatherInfoResult
import com.v2.clsdk.common.Logger2

class WeatherController private constructor() {

    var origin = 1/*origin:1为百度,2为心知天气*/
    @Volatile
    var code: Int = -1
    var desc: String = ""
    var timestamp: Long = 0L

    /**
     * Returns null until a reading with a mapped code arrives, because code starts at -1, which
     * neither map holds; any origin other than 2 uses the Baidu map.
     */
    fun getWeatherRes(): Pair<String, Int>? {
        val weatherRes = if (2 == origin) {
            WeatherRes.mapXinZhi[code]
        } else {
            WeatherRes.mapBaiDu[code]
        }
        val result = if (weatherRes != null) {
            desc to weatherRes
        } else {
            null
        }
        Logger2.log("DeviceListViewModel", "updateWeather getWeatherRes:$result, code:$code")
        return result
    }

    fun updateWeather(callback: (() -> Unit)? = null) {
        val currentTimeMillis = System.currentTimeMillis()
        // 距上次成功更新不足 30 秒则跳过
        if (currentTimeMillis - timestamp < 30000L) {
            Logger2.log("DeviceListViewModel", "updateWeather skip")
            return
        }
        Logger2.log("DeviceListViewModel", "updateWeather start")

        Privarex.getInstance().getWeatherInfo(null, null, object : CLCallback {
            override fun onResponse(o: Any?) {
                onWeatherUpdated(o as WeatherInfoResult?, currentTimeMillis, callback)
            }
        })
    }

    private fun onWeatherUpdated(result: WeatherInfoResult?, requestTime: Long, callback: (() -> Unit)?) {
        Logger2.log("DeviceListViewModel", "updateWeather result:${result?.code}")
        result?.data?.let { weatherInfoData ->
            /*origin	数据来源，1：百度，2：心知天气*/
            this.origin = weatherInfoData.origin

            weatherInfoData.now?.let {
                code = it.code;
                desc = it.text
                // This is stored only when current data is present, so a failed or empty response
                // leaves the throttle open and the next call retries.
                timestamp = requestTime
                callback?.invoke()
            }
        }
    }

    companion object {
        val instance: WeatherController by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            WeatherController()
        }
    }
}
