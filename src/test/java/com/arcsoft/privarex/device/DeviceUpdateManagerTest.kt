/*
 * Checks firmware-update checks and installs against the cloud store, with two devices: cam-1
 * owned by the signed-in account ann and cam-2 owned by bob. Setup writes the account and both
 * devices into the store under its lock, sets the cloud manager's token to ann's, and saves the
 * matching cameras. The first test checks both cameras, installs on cam-1, and sees the install on
 * cam-2 fail through failEvent; the second checks one camera at a time. Teardown clears the
 * cameras and logs out so the next test starts signed out.
 */
package com.arcsoft.privarex.device

import com.arcsoft.closeli.StartApp
import app.cloud.CloudManager
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.store.CloudStore
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeviceUpdateManagerTest {
    private val cam = CameraInfo().apply { srcId = "cam-1"; isOnline = true }
    /**
     * cam-2 belongs to bob in the store, so ann's token is not its owner's.
     */
    private val shared = CameraInfo().apply { srcId = "cam-2"; isOnline = true }

    @Before
    fun accountWithDevices() {
        StartApp.cloudAnswered() // a device list that an earlier test asked for replaces the cameras put here when it comes
        val store = CloudStore.get()
        // The store is changed under its own lock, the same lock the other tests take to read it,
        // and save() keeps the change.
        synchronized(store) {
            store.data().accounts["ann"] = CloudStore.Account().apply { account = "ann"; token = "t-ann" }
            store.data().devices["cam-1"] = DeviceInfo().apply {
                deviceid = "cam-1"; owner = "ann"; firmwareversion = "1.0"; newfirmwareversion = "1.1"
            }
            store.data().devices["cam-2"] = DeviceInfo().apply {
                deviceid = "cam-2"; owner = "bob"; firmwareversion = "1.0"; newfirmwareversion = "2.0"
            }
            store.save()
        }
        // The token matches ann's account entry, which makes ann the user, and ann owns only
        // cam-1.
        CloudManager.getInstance().accountInfo.token = "t-ann"
        DeviceManager.getInstance().saveCameraInfo(cam)
        DeviceManager.getInstance().saveCameraInfo(shared)
    }

    @After
    fun signOut() {
        DeviceManager.getInstance().clear()
        CloudManager.getInstance().logout()
    }

    @Test
    fun offeredUpdateIsCheckedThenInstalledOnlyOnOwnDevices() = runBlocking {
        // cam-1 offers 1.0 to 1.1 and cam-2 offers 1.0 to 2.0, yet only cam-1 comes back, and only
        // cam-1 is flagged as having an update.
        val result = DeviceUpdateManager.checkCamerasUpdate(listOf("cam-1", "cam-2"), emptyList(), true, false)
        assertEquals(listOf("cam-1"), result.infos.map { it.srcId })
        assertEquals("1.1", DeviceUpdateManager.collectDeviceUpdateInfo("cam-1").first()?.newVersion)
        assertTrue(cam.isHaveUpdate)
        assertFalse(shared.isHaveUpdate)

        // Collection starts before updateCamera runs, so the completion is not missed.
        val done = async(start = CoroutineStart.UNDISPATCHED) { withTimeout(5000) { DeviceUpdateManager.completeEvent.first() } }
        DeviceUpdateManager.updateCamera(cam)
        assertEquals("cam-1", done.await())
        assertFalse(cam.isHaveUpdate)
        assertNull(DeviceUpdateManager.collectDeviceUpdateInfo("cam-1").first())
        // After the install succeeds, the store's firmware version for cam-1 takes the new value
        // 1.1.
        assertEquals("1.1", CloudStore.get().data().devices["cam-1"]!!.firmwareversion)

        val failed = async(start = CoroutineStart.UNDISPATCHED) { withTimeout(5000) { DeviceUpdateManager.failEvent.first() } }
        DeviceUpdateManager.updateCamera(shared)
        // The install on bob's device fails with code 404, and its firmware stays at 1.0.
        assertEquals("cam-2" to 404, failed.await())
        assertEquals("1.0", CloudStore.get().data().devices["cam-2"]!!.firmwareversion)
    }

    @Test
    fun oneCameraIsCheckedThroughTheUpdateTask() = runBlocking {
        // Checking one camera gives the same answer as the list check: an update is offered for
        // cam-1 but none for cam-2.
        assertEquals(listOf("cam-1"), DeviceUpdateManager.checkUpdate(cam, false).infos.map { it.srcId })
        assertTrue(cam.isHaveUpdate)
        assertTrue(DeviceUpdateManager.checkUpdate(shared, false).infos.isEmpty())
        assertFalse(shared.isHaveUpdate)
    }
}
