/*
 * Checks how a camera's status maps to the update state the app shows. When the device is off for
 * an update, a per-device deadline decides between still updating and timed out. The deadline is
 * an epoch-millisecond long stored under the device's srcId in the encrypted preferences.
 */
package com.arcsoft.closeli.utils.ex

import app.devicemodel.UpdateStatus
import com.arcsoft.closeli.utils.EncryptPreference
import com.privarex.devicecomponents.CameraInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner

/** The update state a device shows, as the device list and the call screens read it. */
@RunWith(RobolectricTestRunner::class)
class CameraInfoExUpdateStateTest {

    private fun device(status: CameraInfo.CameraStatus) = CameraInfo().apply {
        srcId = "xxxxS_update1"
        cameraStatus = status
    }

    @Test
    fun aDeviceOffForItsUpdateIsUpdatingUntilItsDeadlineThenTimedOut() {
        // The preference file named CameraConfig is where convertUpdateState finds the deadline,
        // keyed by srcId.
        val config = EncryptPreference.getInstance(RuntimeEnvironment.getApplication(), "CameraConfig")
        val off = device(CameraInfo.CameraStatus.CLDeviceInfoStatusOffByUpdate)
        // No deadline stored: the device has been gone too long.
        assertEquals(UpdateStatus.OFFLINE_TIMEOUT, off.convertUpdateState())
        // A deadline one minute ahead is still open, so the device counts as updating.
        config.putLong(off.srcId, System.currentTimeMillis() + 60_000).commit()
        assertEquals(UpdateStatus.PASSIVE_UPDATING, off.convertUpdateState())
        // A deadline one millisecond in the past has passed.
        config.putLong(off.srcId, System.currentTimeMillis() - 1).commit()
        assertEquals(UpdateStatus.OFFLINE_TIMEOUT, off.convertUpdateState())

        // Other statuses map directly, with no deadline involved.
        assertEquals(UpdateStatus.DOWNLOADING, device(CameraInfo.CameraStatus.CLDeviceInfoStatusUpdateIsDowning).convertUpdateState())
        assertEquals(UpdateStatus.NO_UPDATE, device(CameraInfo.CameraStatus.CLDeviceInfoStatusOnline).convertUpdateState())
    }
}
