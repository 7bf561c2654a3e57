/*
 * Exercises the CenterDialog and BottomDialog forms of VoiceChangingDialog with a
 * VoiceTypeCacheUseCase for camera "bell-1". Opening reports the saved voice to the callback. A
 * click picks a voice, sets it on the camera, saves it and closes the dialog. Reopening marks the
 * saved voice as selected. The same camera, cache and picked list are shared by all three dialogs,
 * so each one sees the choice made in the one before.
 */
package com.arcsoft.privarex.doorbell

import android.os.Looper
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.arcsoft.privarex.doorbell.voicechanger.VoiceChangingDialog
import com.arcsoft.privarex.doorbell.voicechanger.VoiceType
import com.arcsoft.privarex.doorbell.voicechanger.VoiceTypeCacheUseCase
import com.arcsoft.privarex.R
import com.privarex.devicecomponents.CameraInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VoiceChangingDialogTest {

    @Test
    fun aPickedVoiceIsKeptPerCameraAndSetOnTheCamera() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val camera = CameraInfo().apply { srcId = "bell-1" }
        val cache = VoiceTypeCacheUseCase(camera)
        // Invoking the use case returns the saved voice, and with nothing saved for "bell-1" that
        // is OriginalSound.
        assertEquals(VoiceType.OriginalSound, cache())

        val picked = mutableListOf<VoiceType>()
        var dialog: VoiceChangingDialog = VoiceChangingDialog.CenterDialog(activity, camera, cache) { picked += it }
        dialog.show()
        shadowOf(Looper.getMainLooper()).idle()
        // opening applies the saved voice once
        assertEquals(listOf(VoiceType.OriginalSound), picked)

        dialog = VoiceChangingDialog.BottomDialog(activity, camera, cache) { picked += it }
        dialog.show()
        assertTrue(dialog.isShowing)
        // clicks closer than 500 ms to the last are dropped
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        val clown = dialog.findViewById<ImageView>(R.id.bt_clown_sound)!!
        // The drawable's constantState is compared by identity, so a changed picture gives a
        // different object.
        val unpicked = clown.drawable.current.constantState
        clown.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // the picked voice shows another picture
        assertNotSame(unpicked, clown.drawable.current.constantState)
        assertEquals(VoiceType.ClownSound, picked.last())
        // The choice is also written into the CameraInfo passed to the dialog, not only into the
        // cache.
        assertEquals(8f, camera.voiceConversion)
        assertFalse(dialog.isShowing)

        // the choice is kept for this camera only
        assertEquals(VoiceType.ClownSound, VoiceTypeCacheUseCase(CameraInfo().apply { srcId = "bell-1" })())
        // A new CameraInfo with the same srcId reads back the clown voice, so the saved choice
        // follows the srcId rather than the object.
        assertEquals(VoiceType.OriginalSound, VoiceTypeCacheUseCase(CameraInfo().apply { srcId = "bell-2" })())

        // reopened, the clown voice is the selected one
        dialog = VoiceChangingDialog.CenterDialog(activity, camera, cache) { picked += it }
        dialog.show()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dialog.findViewById<android.view.View>(R.id.bt_clown_sound)!!.isSelected)
        assertFalse(dialog.findViewById<android.view.View>(R.id.bt_original_sound)!!.isSelected)
    }
}
