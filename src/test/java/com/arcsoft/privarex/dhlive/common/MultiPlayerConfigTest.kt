package com.arcsoft.privarex.dhlive.common

import com.privarex.devicecomponents.CameraInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

/** Which players a camera's live view opens, by the kind of camera. */
class MultiPlayerConfigTest {

    private fun camera(type: String? = null, merged: Boolean = false, gunBall: Boolean = false) = CameraInfo().apply {
        deviceType = type
        isMergedCamera = merged
        isGunBall = gunBall
    }

    @Test
    fun eachKindOfCameraGetsItsChannelsAndTheFirstMatchingRuleWins() {
        assertSame(MultiPlayerConfig.ThreeChannelCamera, MultiPlayerConfig.getConfig(camera("3ChannelCamera")))
        // The merged three-channel camera is tested before the plain one.
        assertSame(MultiPlayerConfig.RealChannel3MergedCamera, MultiPlayerConfig.getConfig(camera("3ChannelCamera", merged = true)))
        assertSame(MultiPlayerConfig.FiveChannelCamera, MultiPlayerConfig.getConfig(camera("5ChannelCamera")))
        assertSame(MultiPlayerConfig.Merged4To2ChannelLPCCamera, MultiPlayerConfig.getConfig(camera("4ChannelLPCCam")))
        // A gun-ball camera plays two players unless it is of type A (merged), which plays one.
        assertSame(MultiPlayerConfig.GunBallCamera, MultiPlayerConfig.getConfig(camera(gunBall = true)))
        assertSame(MultiPlayerConfig.SingleCamera, MultiPlayerConfig.getConfig(camera(gunBall = true, merged = true)))
        assertEquals(listOf(SingleCameraConfig.Channel720p), MultiPlayerConfig.getConfig(camera()).configs.toList())
        assertEquals(listOf(GunBallCameraConfig.Gun, GunBallCameraConfig.Ball), MultiPlayerConfig.GunBallCamera.configs.toList())
    }
}
