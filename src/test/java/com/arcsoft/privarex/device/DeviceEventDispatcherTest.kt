/*
 * Checks that events reported through the device manager's listener set the status of the matching
 * device in the dispatcher, and that the dispatcher passes on the device list the manager
 * announces. Cameras are saved into the manager singleton and the dispatcher refreshes each one by
 * srcId. Status changes are then polled on the main looper, where they arrive. The manager is
 * cleared after each test so cameras don't carry over.
 */
package com.arcsoft.privarex.device

import android.os.Looper
import app.devicemodel.DeviceStatus
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeviceEventDispatcherTest {
    private val porch = CameraInfo().apply { srcId = "porch"; isOnline = true }
    private val yard = CameraInfo().apply { srcId = "yard"; isOnline = true }
    /**
     * Shares srcId "yard" with the camera above; channel number 1 makes it one channel of that
     * device, whose events must not change the device's own status.
     */
    private val yardChannel = CameraInfo().apply { srcId = "yard"; channelNo = 1; isOnline = true }

    /**
     * The manager is a process-wide instance, so without this the cameras saved by one test would
     * still be there in the next.
     */
    @After
    fun clear() = DeviceManager.getInstance().clear()

    /** Waits until the device's status shows [expected] on the main thread. */
    private fun awaitStatus(srcId: String, expected: DeviceStatus) {
        // The holder is fetched once and read on every pass, so the loop only sees changes made to
        // this same holder.
        val status = DeviceEventDispatcher.getDeviceStatusWrapper(srcId).status
        val end = System.currentTimeMillis() + 30_000
        // Gives up after 30 seconds, and the assertion below then reports the last value seen.
        while (status.value != expected && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            // Under Robolectric, work posted to the main looper only runs when the test idles it,
            // so without this the status would never change.
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(expected, status.value)
    }

    @Test
    fun deviceEventsSetTheStatusOfThatDeviceOnly() {
        listOf(porch, yard, yardChannel).forEach { DeviceManager.getInstance().saveCameraInfo(it) }
        DeviceEventDispatcher.refreshDeviceStatus("porch")
        DeviceEventDispatcher.refreshDeviceStatus("yard")
        awaitStatus("porch", DeviceStatus.ONLINE)
        awaitStatus("yard", DeviceStatus.ONLINE)

        val events = DeviceManager.getInstance().listener
        // an event of one channel leaves the device's status alone
        events.offLineDevice(yardChannel, false)
        events.offLineDevice(porch, false)
        awaitStatus("porch", DeviceStatus.OFFLINE)
        awaitStatus("yard", DeviceStatus.ONLINE)

        // From here each event moves one device, and the last check shows porch kept ONLINE while
        // yard went to OFF and then UPDATING.
        events.turnOffDevice(yard)
        awaitStatus("yard", DeviceStatus.OFF)
        events.onLineDevice(porch, null)
        awaitStatus("porch", DeviceStatus.ONLINE)
        events.updatingStatus(yard, 1)
        awaitStatus("yard", DeviceStatus.UPDATING)
        awaitStatus("porch", DeviceStatus.ONLINE)
    }

    @Test
    fun listenerGetsTheDeviceListTheManagerAnnounces() = runBlocking {
        // UNDISPATCHED starts collecting at once, so the flow is subscribed before updateCamera
        // announces; otherwise the announcement could be missed and the wait would time out after
        // 5 s.
        val change = async(start = CoroutineStart.UNDISPATCHED) {
            withTimeout(5000) { DeviceEventDispatcher.notifyDeviceChangeEvent.first() }
        }
        DeviceManager.getInstance().updateCamera(porch)
        // Only the device list in the emitted pair is checked.
        val (devices, _) = change.await()
        assertEquals(listOf("porch"), devices.map { it.srcId })
    }
}
