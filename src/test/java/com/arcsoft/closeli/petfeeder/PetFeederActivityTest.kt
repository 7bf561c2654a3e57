package com.arcsoft.closeli.petfeeder

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.cloud.CloudManager
import com.arcsoft.closeli.R
import com.arcsoft.closeli.dhlive.LivePreviewActivity
import com.arcsoft.closeli.utils.ex.goToPlay
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.api.model.EventInfoV7
import com.v2.clhttpclient.store.CloudStore
import com.v2.settings.bean.PetFeederFeedingArgs
import com.v2.settings.bean.PetFeederFeedingVoiceArgs
import com.v2.settings.bean.PetFeederSetting
import com.v2.settings.bean.SettingProfile
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A pet feeder's card opens its page: today's feedings, its feeding voice recorder and its live view. */
@RunWith(RobolectricTestRunner::class)
class PetFeederActivityTest {

    @After
    fun signOut() {
        DeviceManager.getInstance().clear()
        CloudManager.getInstance().logout()
    }

    private fun settle(until: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!until() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun aFeederCardOpensItsPage() {
        val now = System.currentTimeMillis()
        val store = CloudStore.get()
        synchronized(store) {
            store.data().accounts["ann"] = CloudStore.Account().apply { account = "ann"; token = "t-ann" }
            store.data().devices["feeder-1"] = DeviceInfo().apply { deviceid = "feeder-1"; owner = "ann"; devicename = "Kitchen"; online = true }
            store.data().settings["feeder-1"] = SettingProfile().apply {
                srcId = "feeder-1"
                general.feeding = PetFeederSetting<PetFeederFeedingArgs>().apply { support = "1"; args = PetFeederFeedingArgs().apply { weight = 10 } }
                general.feedingVoice = PetFeederSetting<PetFeederFeedingVoiceArgs>().apply { support = "1"; args = PetFeederFeedingVoiceArgs().apply { seconds = 10 } }
            }
            store.data().events.add(EventInfoV7().apply { eventId = "e1"; deviceId = "feeder-1"; eventType = 502; startTime = now; endTime = now; count = 2 })
            store.save()
        }
        CloudManager.getInstance().accountInfo.token = "t-ann"
        val feeder = CameraInfo().apply { srcId = "feeder-1"; name = "Kitchen"; isOnline = true; isPetFeeder = true }
        DeviceManager.getInstance().saveCameraInfo(feeder)
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

        feeder.goToPlay(host)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(PetFeederActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(PetFeederActivity::class.java, intent).setup().get()
        val count = page.findViewById<TextView>(R.id.tv_today_feed_count)
        settle { count.text.toString() == "2" && page.findViewById<TextView>(R.id.btn_record_voice).isEnabled }
        assertEquals("Kitchen", page.findViewById<TextView>(R.id.tv_device_name).text.toString())
        assertEquals("2", count.text.toString())
        assertEquals(page.getString(R.string.weighs_about, 20), page.findViewById<TextView>(R.id.tv_today_feed_weight).text.toString())

        page.findViewById<TextView>(R.id.btn_record_voice).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowDialog.getLatestDialog() is VoiceRecorderDialog)
        ShadowDialog.getLatestDialog().dismiss()

        page.findViewById<TextView>(R.id.btn_look_at_pets).performClick()
        assertEquals(LivePreviewActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }
}
