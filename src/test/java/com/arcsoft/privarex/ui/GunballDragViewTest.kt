/*
 * Inflates the gun-ball player layout, gives its drag view a height share for the gun player and
 * for the ball player, lays the root out at a fixed size and checks each frame's height and
 * offset. The shares must be set before layOut, because the asserts read the finished layout.
 */
package com.arcsoft.privarex.ui

import android.view.LayoutInflater
import android.view.View
import com.arcsoft.closeli.databinding.GunballPlayerBinding
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The gun and ball players of a gun-ball camera as its player layout holds them. */
@RunWith(RobolectricTestRunner::class)
class GunballDragViewTest {

    private val binding = GunballPlayerBinding.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()))

    private fun layOut() {
        val root = binding.root
        root.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(450, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 900, 450)
    }

    @Test
    fun portraitStacksTheLensesByTheirShares() {
        binding.dragView.setGunHeightPercent(4f / 9f)
        binding.dragView.setBallHeightPercent(5f / 9f)
        layOut()
        // With 450 px of height, 4/9 gives the gun frame 200 px. The ball frame starts right under
        // it and takes the other 5/9, which is 250 px.
        assertEquals(200, binding.layGun.height)
        assertEquals(200, binding.layBall.top)
        assertEquals(250, binding.layBall.height)
    }
}
