/*
 * Seeds the shared CloudStore with two accounts, three devices and one share. It then asks
 * DeviceManager for a server refresh under a chosen token and waits for what DeviceEventDispatcher
 * emits. After each test the manager is cleared and the cloud session logged out, so cached
 * cameras do not carry into the next test.
 */
package com.privarex.devicecomponents

import app.cloud.CloudManager
import com.arcsoft.privarex.device.DeviceEventDispatcher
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
class DeviceManagerTest {
    private val manager = DeviceManager.getInstance()

    @Before
    fun cloudWithTwoAccounts() {
        val store = CloudStore.get()
        synchronized(store) {
            val data = store.data()
            listOf("ann" to "t-ann", "bob" to "t-bob").forEach { (name, token) ->
                data.accounts[name] = CloudStore.Account().apply { account = name; this.token = token }
            }
            data.devices["cam-1"] = DeviceInfo().apply { deviceid = "cam-1"; devicename = "Porch"; owner = "ann"; devicetype = "IPC" }
            data.devices["cam-2"] = DeviceInfo().apply { deviceid = "cam-2"; devicename = "Yard"; owner = "bob"; online = false }
            data.devices["cam-3"] = DeviceInfo().apply { deviceid = "cam-3"; devicename = "Shop"; owner = "bob" }
            // Bob shares cam-2 with Ann, so her list holds her own cam-1 and the shared cam-2 but
            // not Bob's cam-3.
            data.shares.add(CloudStore.Share().apply { deviceid = "cam-2"; owner = "bob"; account = "ann"; shareid = "s-1" })
            store.save()
        }
    }

    @After
    fun signOut() {
        manager.clear()
        CloudManager.getInstance().logout()
    }

    private fun refreshAs(token: String) {
        CloudManager.getInstance().accountInfo.token = token
        manager.requestUpdatedDevices(DeviceManager.DataSourceType.TYPE_SERVER, "", System.currentTimeMillis())
    }

    @Test
    fun serverListHoldsOwnAndSharedDevicesAndFillsTheCache() = runBlocking {
        // The undispatched start runs the collector up to its suspension in first(), so it is
        // subscribed before refreshAs fires the event. withTimeout caps the wait at 5 s.
        val change = async(start = CoroutineStart.UNDISPATCHED) {
            withTimeout(5000) { DeviceEventDispatcher.notifyDeviceChangeEvent.first() }
        }
        refreshAs("t-ann")
        val (devices, source) = change.await()

        assertEquals(CameraListSource.SERVER, source)
        assertEquals(listOf("cam-1", "cam-2"), devices.map { it.srcId })
        // Looked up as CAM-2 in another case, the shared record is still found, and it carries the
        // share id and cam-2's offline flag.
        val shared = manager.getCameraInfo("CAM-2", Int.MIN_VALUE)!!
        assertTrue(shared.isPrivateShare)
        assertEquals("s-1", shared.shareId)
        assertFalse(shared.isOnline)
        assertFalse(manager.getCameraInfo("cam-1", Int.MIN_VALUE)!!.isPrivateShare)
        assertNull(manager.getCameraInfo("cam-3", Int.MIN_VALUE))
    }

    @Test
    fun unknownTokenReportsAListErrorAndKeepsTheCache() = runBlocking {
        // A cached camera saved before the failed refresh must still be the only one in the cache
        // after it.
        manager.saveCameraInfo(CameraInfo().apply { srcId = "cached"; channelNo = -1 })
        val error = async(start = CoroutineStart.UNDISPATCHED) {
            withTimeout(5000) { DeviceEventDispatcher.getCameraListErrorEvent.first() }
        }
        refreshAs("expired")

        // The unknown token gives 401 on the list-error event.
        assertEquals(401L, error.await())
        assertEquals(listOf("cached"), manager.cameraInfos.map { it.srcId })
    }
}
