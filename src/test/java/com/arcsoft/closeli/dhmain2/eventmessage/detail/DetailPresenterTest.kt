/*
 * Checks the event detail presenters against a fake page that records the names of the calls made
 * to it, in order. A stored motion event of cam-1, from 10 000 to 16 000 ms, lets one clip request
 * succeed and another fail. Building a presenter already records "setPresenter", so every expected
 * list starts with it.
 */
package com.arcsoft.closeli.dhmain2.eventmessage.detail

import android.content.res.Configuration
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.api.model.EventInfoV7
import com.v2.clhttpclient.store.CloudStore
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DetailPresenterTest {
    /** What the presenter asked of the page, in order. */
    private val calls = ArrayList<String>()

    /**
     * Only layout and loading calls are recorded; the player callbacks do nothing, so they leave
     * no trace in calls.
     */
    private val view = object : MessageDetailContract.View {
        override fun setPresenter(presenter: MessageDetailContract.Presenter) { calls += "setPresenter" }
        override fun initCommonView() { calls += "initCommonView" }
        override fun initCommonPortraitUI() { calls += "initCommonPortraitUI" }
        override fun initNormalPortraitUI() { calls += "initNormalPortraitUI" }
        override fun initFishEyePortraitUI() { calls += "initFishEyePortraitUI" }
        override fun showLandCommonUI() { calls += "showLandCommonUI" }
        override fun notifyFishEyePortraitMode() {}
        override fun notifyFishEyeLandScapeMode() { calls += "notifyFishEyeLandScapeMode" }
        override fun prepareToStart() {}
        override fun startUpdatingTime() {}
        override fun switchVCodec() {}
        override fun onPlayStateChanged(state: Int, extra: Int) {}
        override fun playCompleted(isReleaseSurface: Boolean) {}
        override fun showLoadingView() { calls += "showLoadingView" }
        override fun hideLoadingView() { calls += "hideLoadingView" }
        override fun showPlayerLoading() {}
        override fun hidePlayerLoading() {}
        override fun hidePlayIconView() {}
        override fun showPausedView() {}
        override fun showPlayErrorView() {}
        override fun showCollectResult(status: Int, title: String) {}
    }

    @Before
    fun cameraWithOneRecordedEvent() {
        val store = CloudStore.get()
        synchronized(store) {
            store.data().devices["cam-1"] = DeviceInfo().apply { deviceid = "cam-1"; owner = "ann" }
            store.data().events.add(EventInfoV7().apply {
                eventId = "e-1"; deviceId = "cam-1"; eventType = 1; startTime = 10_000; endTime = 16_000
            })
            store.save()
        }
    }

    @Test
    fun clipOfARecordedEventIsSavedAndAnUnrecordedSpanIsNot() {
        val presenter = NormalDetailPresenter(view)
        // This span matches the stored event; the next, 50 000 to 56 000, has no event behind it.
        presenter.collectEvent("ch-1", "cam-1", 10_000, 16_000)
        presenter.collectEvent("ch-1", "cam-1", 50_000, 56_000)

        val clips = CloudStore.get().data().clips
        // Only the recorded span becomes a clip.
        assertEquals(1, clips.size)
        assertEquals(10_000L, clips[0].startTime)
        // The whole sequence is pinned: building the presenter, then the loading shows and hides
        // of both requests in order, so one show or hide more or less fails the test.
        assertEquals(listOf("setPresenter", "showLoadingView", "hideLoadingView", "hideLoadingView",
            "showLoadingView", "hideLoadingView"), calls)
    }

    @Test
    fun presentersLayThePageOutForTheCameraAndTheOrientation() {
        // start alone lays out the common view and the portrait UI of a normal camera.
        NormalDetailPresenter(view).start()
        assertEquals(listOf("setPresenter", "initCommonView", "initCommonPortraitUI", "initNormalPortraitUI"), calls)

        calls.clear()
        val land = Configuration().apply { orientation = Configuration.ORIENTATION_LANDSCAPE }
        // The fish-eye presenter is never started; a landscape change alone moves it to the
        // landscape UI and tells the page to use fish-eye landscape mode.
        FishEyeDetailPresenter(view).onConfigurationChanged(land)
        assertEquals(listOf("setPresenter", "showLandCommonUI", "notifyFishEyeLandScapeMode"), calls)
    }
}
