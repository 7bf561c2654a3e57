package com.arcsoft.privarex.weather

import com.arcsoft.privarex.R
import com.v2.clhttpclient.api.model.WeatherInfoResult
import com.v2.clhttpclient.store.CloudStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class WeatherControllerTest {

    private fun cloudWeather(origin: Int, code: Int, text: String) {
        synchronized(CloudStore.get()) {
            CloudStore.get().data().weather = WeatherInfoResult.WeatherInfoData().apply {
                this.origin = origin
                now = WeatherInfoResult.Now().apply { this.code = code; this.text = text }
            }
        }
    }

    @Test
    fun theWeatherIsShownWithTheIconOfItsSourceAndAskedForAtMostEvery30Seconds() {
        val controller = WeatherController.instance
        assertEquals(null, controller.getWeatherRes())

        // Code 0 means sunny in both tables, but each source has its own icon.
        cloudWeather(2, 0, "Sunny")
        val updated = CountDownLatch(1)
        controller.updateWeather { updated.countDown() }
        assertEquals(true, updated.await(5, TimeUnit.SECONDS))
        assertEquals("Sunny" to R.mipmap.x_sunny, controller.getWeatherRes())

        // A second update within 30 s is skipped: the new weather is not read.
        cloudWeather(1, 49, "Dense fog")
        val again = CountDownLatch(1)
        controller.updateWeather { again.countDown() }
        assertEquals(false, again.await(1, TimeUnit.SECONDS))
        assertEquals("Sunny" to R.mipmap.x_sunny, controller.getWeatherRes())

        // Once the window has passed, the Baidu code 49 is found in the Baidu table only.
        controller.timestamp -= 30_000L
        val third = CountDownLatch(1)
        controller.updateWeather { third.countDown() }
        assertEquals(true, third.await(5, TimeUnit.SECONDS))
        assertEquals("Dense fog" to R.mipmap.heavy_dense_fog, controller.getWeatherRes())
    }
}
