package com.arcsoft.closeli.petfeeder

import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.cloud.CloudManager
import com.arcsoft.closeli.R
import com.privarex.devicecomponents.CameraInfo
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.store.CloudStore
import com.v2.clsdk.player.AudioRecordManager
import com.v2.settings.bean.PetFeederFeedingVoiceArgs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** A voice recorded for the pet feeder is kept in the cloud and set on the feeder. */
@RunWith(RobolectricTestRunner::class)
class VoiceRecorderDialogTest {

    @After
    fun signOut() = CloudManager.getInstance().logout()

    private fun settle(until: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!until() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun aRecordedVoiceIsSavedToTheCloud() {
        val store = CloudStore.get()
        synchronized(store) {
            store.data().accounts["ann"] = CloudStore.Account().apply { account = "ann"; token = "t-ann" }
            store.data().devices["feeder-1"] = DeviceInfo().apply { deviceid = "feeder-1"; owner = "ann"; online = true }
            store.save()
        }
        CloudManager.getInstance().accountInfo.token = "t-ann"
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        shadowOf(activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val feeder = CameraInfo().apply { srcId = "feeder-1"; isOnline = true }
        val dialog = VoiceRecorderDialog(activity, feeder, PetFeederFeedingVoiceArgs().apply { seconds = 10 }, null)
        dialog.show()
        shadowOf(Looper.getMainLooper()).idle()
        val status = dialog.findViewById<TextView>(R.id.tv_status)!!
        val record = dialog.findViewById<View>(R.id.btn_record_voice)!!
        assertEquals(activity.getString(R.string.click_to_record), status.text.toString())

        record.performClick()
        settle { AudioRecordManager.getInstance().isRecording }
        assertEquals(activity.getString(R.string.recording), status.text.toString())
        Thread.sleep(100)
        record.performClick()
        assertEquals(activity.getString(R.string.start_play), status.text.toString())
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.btn_save)!!.visibility)

        dialog.findViewById<View>(R.id.btn_save)!!.performClick()
        assertFalse(dialog.isShowing)
        settle { ShadowToast.getLatestToast() != null }
        assertEquals(activity.getString(R.string.setting_monitor_save_success), ShadowToast.getTextOfLatestToast())
        val kept = synchronized(store) { store.data().storedFiles.values.single { it.category == "voice/feeder-1" } }
        assertFalse(kept.size == 0L || !File(kept.path).isFile)
        // the permission banner stays at least 3 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
    }
}
