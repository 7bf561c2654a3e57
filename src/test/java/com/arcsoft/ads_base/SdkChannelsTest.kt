/*
 * Checks that three ad managers, each set up with its own AdsConfig, report a splash preload as
 * started and then as failed with no ad. A local helper runs one manager through init, a drain of
 * the main looper, preloadSplash and a second drain. It then returns the listener's events in
 * order. The expected failure text differs per manager, and the TopOn one carries a code and a
 * description in brackets.
 */
package com.arcsoft.ads_base

import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import com.arcsoft.ads_mintegral.AdMintegralManager
import com.arcsoft.ads_pangle_global.AdPangleGlobalManager
import com.arcsoft.ads_topon_max_global.AdTopOnMaxGlobalManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SdkChannelsTest {

    /**
     * Records each listener call as one string, in call order; the show callback of onAdLoaded is
     * ignored.
     */
    private class Events : SplashListener {
        val seen = mutableListOf<String>()
        override fun StartADLoading(adsType: AdsType, screenType: String?, mAdsId: String?, mPostId: String?) {
            seen += "start $adsType"
        }
        override fun onAdLoaded(adsType: AdsType, screenType: String?, mAdsId: String?, mPostId: String?, show: (android.view.ViewGroup) -> Unit) {
            seen += "loaded $adsType"
        }
        override fun onAdFailedToLoad(adsType: AdsType, screenType: String?, errorCode: Int, errorMessage: String?, mAdsId: String?, mPostId: String?) {
            seen += "failed $adsType $errorMessage"
        }
    }

    @Test
    fun eachSdkChannelStartsAndReportsThatItHasNoSplashAd() {
        // setup() takes the activity through create, start and resume, so its context can host the
        // container.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = FrameLayout(activity)
        // A new Events per call keeps one manager's events out of the next assertion; each idle()
        // runs what init or preloadSplash queued on the main looper before the list is read.
        fun splash(manager: BaseAdsManager, config: AdsConfig): List<String> {
            val events = Events()
            runBlocking { manager.init(activity, config) }
            shadowOf(Looper.getMainLooper()).idle()
            manager.preloadSplash(null, container, events)
            shadowOf(Looper.getMainLooper()).idle()
            return events.seen
        }

        val mintegral = AdsConfig { adsType = AdsType.Mintegral; appId = "app,key"; placementId = "place,unit" }
        assertEquals(listOf("start Mintegral", "failed Mintegral no ad"), splash(AdMintegralManager(), mintegral))
        // a splash id that is not "placement,unit" is refused before the SDK is asked
        val oneId = AdsConfig { adsType = AdsType.Mintegral; appId = "app,key"; placementId = "place" }
        // Only the count is checked, so the wording of that one event can change without failing
        // the test.
        assertEquals(1, splash(AdMintegralManager(), oneId).size)

        val pangle = AdsConfig { adsType = AdsType.Pangle_Global; appId = "app"; placementId = "open" }
        assertEquals(listOf("start Pangle_Global", "failed Pangle_Global no ad"), splash(AdPangleGlobalManager(), pangle))

        val topOn = AdsConfig { adsType = AdsType.TopOn_Max_Global; appId = "app,key"; placementId = "splash" }
        assertEquals(listOf("start TopOn_Max_Global", "failed TopOn_Max_Global code[ 4001 ],desc[ no ad ]"), splash(AdTopOnMaxGlobalManager(), topOn))
    }
}
