/*
 * Runs one test per row of kinds(), where each row names a device type, the merged flag written on
 * its record and the player class the page should make for it. The runner builds the class once
 * per row, passing the three values to the constructor. opensWithItsPlayer opens the page from the
 * device's card through MultiChannelFromCard, adding settings only for the kinds that need them,
 * and compares the class of the player the page's controller made. close runs after every row and
 * takes the device out of the store and signs out, so each row starts with no device listed.
 */
package com.arcsoft.closeli.dhlive.mulichannel

import com.arcsoft.closeli.dhlive.mulichannel.player.FakeThreeChannelPlayer
import com.arcsoft.closeli.dhlive.mulichannel.player.MergeGunballPlayer
import com.arcsoft.closeli.dhlive.mulichannel.player.Merged4To2channelPlayer
import com.arcsoft.closeli.dhlive.mulichannel.player.MergedThreeChannelPlayer
import com.arcsoft.closeli.dhlive.mulichannel.player.MultiPlayer
import com.arcsoft.closeli.dhlive.mulichannel.player.NormalGunballPlayer
import com.arcsoft.closeli.dhlive.mulichannel.player.RealChannel3MergedPlayer
import com.arcsoft.closeli.dhlive.mulichannel.player.ScreenDevicePlayer
import com.arcsoft.privarex.dhlive.mulichannel.player.PortraitDoorbellPlayer
import com.v2.settings.bean.DeviceBinocularZoom
import com.v2.settings.bean.General
import com.v2.settings.bean.SupportValue
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.ParameterizedRobolectricTestRunner

/**
 * Each kind of device that the multi-channel live view shows, opened from its card: the page
 * opens and the player made for the kind (the record's merged flag picks one for some) is there.
 */
@RunWith(ParameterizedRobolectricTestRunner::class)
class MultiChannelPlayersFromCardTest(private val devicetype: String, private val merged: Boolean, private val player: Class<*>) {

    /**
     * The values in each array must follow the constructor's order (type, flag, class); the name
     * pattern puts the first two into each run's name, such as "GunBall merged=true".
     */
    companion object {
        /**
         * The runner looks for a static method carrying the Parameters annotation, and a companion
         * function is only static with this annotation.
         */
        @JvmStatic
        @ParameterizedRobolectricTestRunner.Parameters(name = "{0} merged={1}")
        fun kinds() = listOf(
            arrayOf("GunBall", false, NormalGunballPlayer::class.java),
            arrayOf("GunBall", true, MergeGunballPlayer::class.java),
            arrayOf("3ChannelCamera", false, MultiPlayer::class.java),
            arrayOf("3ChannelCamera", true, RealChannel3MergedPlayer::class.java),
            arrayOf("3ChannelCamera2", false, FakeThreeChannelPlayer::class.java),
            arrayOf("3ChannelCamera2", true, MergedThreeChannelPlayer::class.java),
            arrayOf("4ChannelLPCCam", false, Merged4To2channelPlayer::class.java),
            arrayOf("ScreenCamera", false, ScreenDevicePlayer::class.java),
            arrayOf("Doorbell", false, PortraitDoorbellPlayer::class.java),
            arrayOf("PetFeeder2", true, MergeGunballPlayer::class.java),
        )
    }

    @After
    fun close() = MultiChannelFromCard.close()

    @Test
    fun opensWithItsPlayer() {
        // Only two kinds get a settings profile; for the rest the lambda is null and open writes
        // no profile for the device.
        val settings: (General.() -> Unit)? = when (devicetype) {
            "Doorbell" -> ({ doorbell_orien = SupportValue(1, "VERTICAL") }) // shown here when upright
            "3ChannelCamera2" -> ({ // its two lenses zoom as one
                dvc_BCZoom = DeviceBinocularZoom().apply { support = 1; value = 1f; supportKey = "1920*1080|640*360|6" }
                dvc_gbmultiview = SupportValue(1, 1)
            })
            else -> null
        }
        // No camera lambda is passed, so the device record holds only the fields that open sets
        // itself.
        val opened = MultiChannelFromCard.open(devicetype, merged, settings = settings)
        assertFalse(opened.activity.isFinishing)
        // player is null when the controller made none, so this check then fails with null as the
        // actual class.
        assertEquals(player, opened.player?.javaClass)
    }
}
