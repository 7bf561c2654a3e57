/*
 * Builds the portrait doorbell player on an inflated layout inside a bare activity. It checks how
 * the player sizes its single-player view by the doorbell player type in the activity's view
 * model. Setting the type on that view model changes the layout once the main looper runs.
 */
package com.arcsoft.privarex.dhlive.mulichannel.player

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.arcsoft.closeli.dhlive.mulichannel.MultiChannelLiveViewModel
import com.arcsoft.privarex.databinding.LayoutPortraitDoorbellPlayerBinding
import com.arcsoft.privarex.dhlive.common.PortraitDoorbellPlayerType
import com.arcsoft.privarex.dhlive.delegate.PlayerStateDelegate
import com.privarex.devicecomponents.CameraInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PortraitDoorbellPlayerTest {

    @Test
    fun theDoorbellPlayerFillsTheWidthOrTakesTheHeightOfItsAreaByTheChosenType() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val binding = LayoutPortraitDoorbellPlayerBinding.inflate(activity.layoutInflater)
        activity.setContentView(binding.root)
        // ViewModelProvider returns the activity's own instance, and the test relies on the player
        // watching this same view model.
        val viewModel = ViewModelProvider(activity)[MultiChannelLiveViewModel::class.java]
        PortraitDoorbellPlayer(binding, CameraInfo().apply { srcId = "xxxxS_doorbell" }, activity,
            playerStateCallback = PlayerStateDelegate.BasePlayerStateCallback())
        // Runs the layout work the player posted when it was built.
        ShadowLooper.idleMainLooper()
        val lp = { binding.layoutSinglePlayer.root.layoutParams as ConstraintLayout.LayoutParams }
        // Full (the first type): the whole width, the height from the constraints.
        assertEquals(ConstraintLayout.LayoutParams.MATCH_PARENT, lp().width)
        // 0 is MATCH_CONSTRAINT in ConstraintLayout, so the height comes from the constraints.
        assertEquals(0, lp().height)

        viewModel.portraitDoorbellPlayerType.value = PortraitDoorbellPlayerType.Adaptive
        ShadowLooper.idleMainLooper()
        // Adaptive: the width is left to the constraints (0) and the height is set to the area's
        // measured height, which must be above zero.
        assertEquals(0, lp().width)
        assertEquals(binding.portraitDoorbellPlayer.height, lp().height)
        assertTrue(lp().height > 0)
    }
}
