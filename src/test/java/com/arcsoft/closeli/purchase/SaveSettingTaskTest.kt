/*
 * Runs SaveSettingTask and CameraInfo.saveSetting against a cloud store that holds one signed-in
 * account and its camera cam-1. It then reads the saved values back from the store, from
 * SaveSettingTaskEx and from DeviceManager's camera info. The setup runs before each test and the
 * teardown after it, so each test starts from the same account and device. The save helper turns
 * the callback of saveSettingByPath into a suspending call, so each result can be awaited in order
 * inside runBlocking.
 */
package com.arcsoft.closeli.purchase

import app.cloud.CloudManager
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.api.model.EsdRequestResult
import com.v2.clhttpclient.store.CloudStore
import com.v2.settings.bean.SupportValue
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.coroutines.resume

@RunWith(RobolectricTestRunner::class)
class SaveSettingTaskTest {
    private val cam = CameraInfo().apply { srcId = "cam-1" }

    @Before
    fun accountWithDevice() {
        val store = CloudStore.get()
        synchronized(store) {
            store.data().accounts["ann"] = CloudStore.Account().apply { account = "ann"; token = "t-ann" }
            store.data().devices["cam-1"] = DeviceInfo().apply { deviceid = "cam-1"; owner = "ann"; devicename = "Hall" }
            store.save()
        }
        CloudManager.getInstance().accountInfo.token = "t-ann"
        DeviceManager.getInstance().saveCameraInfo(cam)
    }

    @After
    fun signOut() {
        DeviceManager.getInstance().clear()
        CloudManager.getInstance().logout()
    }

    /**
     * Suspends until the callback resumes it with the result; a callback that never runs would
     * leave the test hanging, and a result of any other type would fail the cast.
     */
    private suspend fun save(keyType: Int, value: Any?): EsdRequestResult = suspendCancellableCoroutine { cont ->
        SaveSettingTask.saveSettingByPath("cam-1", Int.MIN_VALUE, keyType, value) { cont.resume(it as EsdRequestResult) }
    }

    @Test
    fun savedSettingIsReadBackIntoTheCamerasProfile() = runBlocking {
        // Key 99 stores the light value, key 1 renames the device in the store's device record,
        // and key -5 is expected to fail with a non-zero failflag.
        assertEquals(0, save(99, "on").failflag)
        assertEquals(0, save(1, "Garden").failflag)
        assertNotEquals(0, save(-5, "x").failflag)

        val profile = SaveSettingTaskEx.getCurrentSettingV2("cam-1")
        assertEquals("on", profile?.general?.light?.value)
        assertEquals("on", DeviceManager.getInstance().getCameraInfoOrigin("cam-1", Int.MIN_VALUE)?.settingProfile?.general?.light?.value)
        assertEquals("Garden", CloudStore.get().data().devices["cam-1"]!!.devicename)
    }

    @Test
    fun settingSavedByItsPathGoesToTheKeyOfThatPath() = runBlocking {
        val failFlag = suspendCancellableCoroutine<Int> { cont ->
            cam.saveSetting("general.dvc_siren", SupportValue(1, "on")) { cont.resume(it) }
        }
        assertEquals(0, failFlag)
        assertEquals("on", CloudStore.get().data().settings["cam-1"]!!.general.dvc_siren.value)

        // a path without a key type is not sent, and its block never runs
        var called = false
        // A plain flag replaces the suspending wait used above, which would never resume if the
        // block is not called; it is read right after the call returns.
        cam.saveSetting("general.unknown", SupportValue(1, "x")) { called = true }
        assertFalse(called)
    }

    @Test
    fun theLiveKeysEachSaveTheirOwnSetting() = runBlocking {
        // optical zoom, picture focus, focus, full-colour night, night vision
        for ((key, value) in listOf(98 to 3, 111 to 2.5f, 166 to 1, 297 to 2, 21 to "Auto")) {
            assertEquals(0, save(key, value).failflag)
        }
        // The fields are read in the same order as the keys were saved, so each saved value is
        // expected in its own field of the general section.
        val general = SaveSettingTaskEx.getCurrentSettingV2("cam-1")!!.general
        val read = listOf<SupportValue<*>>(general.opticalZoom, general.picFocus, general.cameraFocus,
            general.fullColorNightVisionModel, general.nightVision).map { it.value }
        assertEquals(listOf<Any>(3, 2.5f, 1, 2, "Auto"), read)
        // the live page keeps a switch's new state when the answer names the setting and value
        assertEquals(listOf("setting/motion?value=On", "setting/peopledetect?value=Off", "setting/adeapptah?value=On"),
            listOf(304 to "On", 300 to "Off", 386 to "On").map { (key, value) -> save(key, value).requestURL })
    }
}
