/*
 * Runs CLXPlayerWrapper inside a Robolectric FragmentActivity. It checks what the wrapper's
 * floating tool and player controller show once live play has started, and what is left after the
 * host is destroyed. `play` inflates a fresh binding on the one shared activity and builds a
 * wrapper over it. It then calls `init` before `startPlayLiveData` and advances the main looper so
 * that posted work has run. Each test reads its views from `binding.clFloatingTool` and its
 * controller from `binding.playerView`.
 */
package com.arcsoft.closeli.dhlive

import android.os.Looper
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import com.arcsoft.closeli.R
import com.arcsoft.privarex.databinding.LayoutSinglePlayerBinding
import com.arcsoft.privarex.dhlive.common.SingleCameraConfig
import com.arcsoft.privarex.dhlive.delegate.PlayerStateDelegate
import com.privarex.devicecomponents.CameraInfo
import com.v2.cldevicedata.CLDeviceData
import com.v2.clsdk.player.CLXPlayerController
import com.v2.settings.bean.SettingProfile
import com.v2.settings.bean.SupportValue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CLXPlayerWrapperTest {

    /**
     * Built once per test instance and driven through setup, so the activity is already resumed;
     * both `play` calls in the first test use this same activity.
     */
    private val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()

    /**
     * Each call makes a new binding and wrapper. A binding returned earlier keeps its own views
     * and is not touched by a later call.
     */
    private fun play(camera: CameraInfo): LayoutSinglePlayerBinding {
        val activity = host.get()
        val binding = LayoutSinglePlayerBinding.inflate(activity.layoutInflater)
        val wrapper = CLXPlayerWrapper(
            activity, SingleCameraConfig.Channel720p, activity, camera, CLDeviceData(), binding,
            { false }, { true }, { false }, { false }, { true },
        )
        wrapper.init(PlayerStateDelegate.BasePlayerStateCallback())
        wrapper.startPlayLiveData()
        // The main looper does not run posted work by itself here. idleFor moves its clock on by
        // one second and runs what falls due by then, so without it the assertions would read
        // state from before playback started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return binding
    }

    @Test
    fun onceLiveVideoPlaysThePtzCameraGetsItsRockerAndTheZoomChannelItsLadder() {
        val owned = CameraInfo().apply {
            srcId = "xxxxS_owned"
            ptzFeature = 1
            settingProfile = SettingProfile().apply { general.dvc_zoom_max_multiple = SupportValue(1, "8") }
        }
        val binding = play(owned)
        assertEquals(CLXPlayerController.STATE_PLAYING, binding.playerView.getPlayerController().getPlayStatus())
        val tool = binding.clFloatingTool
        assertTrue(tool.findViewById<View>(R.id.rocker_view).isVisible)
        assertTrue(tool.findViewById<View>(R.id.iv_preset).isVisible)
        // Before any zoom step the label reads the base multiple, 1.0X.
        assertEquals("1.0X", tool.findViewById<TextView>(R.id.tv_multi_zoom).text.toString())

        // The zoom icon opens the ladder bar; its top is the channel's largest multiple.
        tool.findViewById<View>(R.id.iv_multi_zoom).performClick()
        val bar = tool.findViewById<SeekBar>(R.id.sb_multi_zoom)
        assertTrue(bar.isVisible)
        // At progress = max the ladder's label shows "8.0X", matching the "8" in the camera's
        // setting profile.
        bar.progress = bar.max
        assertEquals("8.0X", tool.findViewById<TextView>(R.id.tv_multi_zoom_number).text.toString())

        // A private share turns the camera by its PTZ permission but gets no presets.
        val shared = CameraInfo().apply { srcId = "xxxxS_shared"; ptzFeature = 1; isPrivateShare = true; privPTZ = 1 }
        val sharedTool = play(shared).clFloatingTool
        assertTrue(sharedTool.findViewById<View>(R.id.rocker_view).isVisible)
        assertFalse(sharedTool.findViewById<View>(R.id.iv_preset).isVisible)
    }

    @Test
    fun closingTheHostReleasesThePlayer() {
        val binding = play(CameraInfo().apply { srcId = "xxxxS_owned" })
        val controller = binding.playerView.getPlayerController()
        assertEquals(CLXPlayerController.STATE_PLAYING, controller.getPlayStatus())

        // The lifecycle calls must go in this order. The looper is idled afterwards so that work
        // posted during teardown runs before the captured controller is checked.
        host.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(controller.getMediaPlayer())
        assertEquals(CLXPlayerController.STATE_IDLE, controller.getPlayStatus())
    }
}
