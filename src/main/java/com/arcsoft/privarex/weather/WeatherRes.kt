/*
 * Maps weather-phenomenon codes from the two data sources to icon resource ids. WeatherController
 * picks a map by origin and reads the icon with a plain lookup, so a code without an entry yields
 * null and no icon is shown.
 */
package com.arcsoft.privarex.weather

import com.arcsoft.privarex.R

/**
 * Baidu codes run from 0 to 35 and then form a sparse set up to 302, so codes such as 40 or 100
 * have no icon; Xinzhi codes cover 0 through 38 without gaps. Several codes share one icon, for
 * example Baidu 24 and 25, and Xinzhi 0 and 2 or 1 and 3. Both maps are read-only and are built
 * once, when the object is first used; supporting a new code means adding a pair here and a
 * matching mipmap resource.
 */
object WeatherRes {

    /**
     * 百度天气现象代码对应的图标
     */
    val mapBaiDu = mapOf(
        Pair(0, R.mipmap.sunny),
        Pair(1, R.mipmap.cloudy),
        Pair(2, R.mipmap.overcast),
        Pair(3, R.mipmap.shower),
        Pair(4, R.mipmap.thundershower),
        Pair(5, R.mipmap.thundershower_with_hail),
        Pair(6, R.mipmap.sleet),
        Pair(7, R.mipmap.light_rain),
        Pair(8, R.mipmap.moderate_rain),
        Pair(9, R.mipmap.heavy_rain),
        Pair(10, R.mipmap.storm),
        Pair(11, R.mipmap.heavy_storm),
        Pair(12, R.mipmap.severe_storm),
        Pair(13, R.mipmap.snow_flurry),
        Pair(14, R.mipmap.light_snow),
        Pair(15, R.mipmap.moderate_snow),
        Pair(16, R.mipmap.heavy_snow),
        Pair(17, R.mipmap.snowstorm),
        Pair(18, R.mipmap.fog),
        Pair(19, R.mipmap.ice_rain),
        Pair(20, R.mipmap.duststorm),
        Pair(21, R.mipmap.light_to_moderate_rain),
        Pair(22, R.mipmap.moderate_to_heavy_rain),
        Pair(23, R.mipmap.heavy_rain_to_storm),
        Pair(24, R.mipmap.storm_to_heavy_storm),
        Pair(25, R.mipmap.storm_to_heavy_storm),
        Pair(26, R.mipmap.light_to_moderate_snow),
        Pair(27, R.mipmap.moderate_to_heavy_snow),
        Pair(28, R.mipmap.heavy_snow_to_snowstorm),
        Pair(29, R.mipmap.dust),
        Pair(30, R.mipmap.sand),
        Pair(31, R.mipmap.sandstorm),
        Pair(32, R.mipmap.dense_fog),
        Pair(33, R.mipmap.tornado),
        Pair(34, R.mipmap.weak_high_blow_snow),
        Pair(35, R.mipmap.mist),
        Pair(49, R.mipmap.heavy_dense_fog),
        Pair(53, R.mipmap.haze),
        Pair(54, R.mipmap.moderate_haze),
        Pair(55, R.mipmap.severe_haze),
        Pair(56, R.mipmap.hazardous_haze),
        Pair(57, R.mipmap.heavy_fog),
        Pair(58, R.mipmap.extra_heavy_dense_fog),
        Pair(301, R.mipmap.rain),
        Pair(302, R.mipmap.snow)
    )

    /**
     * 心知天气现象代码对应的图标
     */
    val mapXinZhi = mapOf(
        Pair(0, R.mipmap.x_sunny),
        Pair(1, R.mipmap.x_clear),
        Pair(2, R.mipmap.x_sunny),
        Pair(3, R.mipmap.x_clear),
        Pair(4, R.mipmap.x_cloudy),
        Pair(5, R.mipmap.x_partly_cloudy1),
        Pair(6, R.mipmap.x_partly_cloudy2),
        Pair(7, R.mipmap.x_mostly_cloudy1),
        Pair(8, R.mipmap.x_mostly_cloudy2),
        Pair(9, R.mipmap.x_overcast),
        Pair(10, R.mipmap.x_shower),
        Pair(11, R.mipmap.x_thundershower),
        Pair(12, R.mipmap.x_thundershower_with_hail),
        Pair(13, R.mipmap.x_light_rain),
        Pair(14, R.mipmap.x_moderate_rain),
        Pair(15, R.mipmap.x_heavy_rains),
        Pair(16, R.mipmap.x_storm),
        Pair(17, R.mipmap.x_heavy_storm),
        Pair(18, R.mipmap.x_severe_storm),
        Pair(19, R.mipmap.x_ice_rain),
        Pair(20, R.mipmap.x_sleet),
        Pair(21, R.mipmap.x_snow_shower),
        Pair(22, R.mipmap.x_light_snow),
        Pair(23, R.mipmap.x_moderate_snow),
        Pair(24, R.mipmap.x_heavy_snow),
        Pair(25, R.mipmap.x_snowstorm),
        Pair(26, R.mipmap.x_dust),
        Pair(27, R.mipmap.x_sand),
        Pair(28, R.mipmap.x_duststorm),
        Pair(29, R.mipmap.x_sandstorm),
        Pair(30, R.mipmap.x_foggy),
        Pair(31, R.mipmap.x_haze),
        Pair(32, R.mipmap.x_windy),
        Pair(33, R.mipmap.x_blustery),
        Pair(34, R.mipmap.x_hurricane),
        Pair(35, R.mipmap.x_tropical_storm),
        Pair(36, R.mipmap.x_tornado),
        Pair(37, R.mipmap.x_cold),
        Pair(38, R.mipmap.x_hot)
    )
}
