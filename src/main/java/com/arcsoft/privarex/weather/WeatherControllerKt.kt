/*
 * Prints the locale language and the weather pair, which is null before any update.
 */
@file:JvmName("WeatherControllerKt")

package com.arcsoft.privarex.weather

import java.util.Locale

fun main() {
    val language = Locale.getDefault().getLanguage()

    println(language)
    println(WeatherController.instance.getWeatherRes())
}
