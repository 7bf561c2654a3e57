package com.privarex.devicecomponents

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** A doorbell's sleep and wake events, as the device list applies them to its record. */
class CameraInfoSleepTest {

    @Test
    fun sleepThenWakeBringsTheDoorbellBackOnline() {
        val doorbell = CameraInfo()
        doorbell.isSleepOn = true
        doorbell.isOnline = false
        assertTrue(doorbell.isSleepOn)

        doorbell.isSleepOn = false
        assertFalse(doorbell.isSleepOn)
        assertTrue(doorbell.isOnline)

        // A wake event for an offline device that was not asleep leaves it offline.
        doorbell.cameraStatus = CameraInfo.CameraStatus.CLDeviceInfoStatusOffline
        doorbell.isSleepOn = false
        assertEquals(CameraInfo.CameraStatus.CLDeviceInfoStatusOffline, doorbell.cameraStatus)
        assertFalse(doorbell.isOnline)
    }
}
