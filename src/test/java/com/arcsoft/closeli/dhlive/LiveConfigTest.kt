/*
 * Checks the answers LiveConfig gives when built over a channel and a PlayerFunctionController,
 * and the scale mapping of BinocularZoomSettingUseCase. The first test saves a recorder record in
 * the DeviceManager singleton and builds a channel with the same srcId. It then subclasses
 * LiveConfig to collect every function type reported as disabled. The zoom test uses only a
 * GeneralBean and touches no shared state.
 */
package com.arcsoft.closeli.dhlive

import com.arcsoft.closeli.dhlive.controller.PlayerFunctionController
import com.arcsoft.privarex.dhlive.controller.LiveFunctionType
import com.arcsoft.privarex.dhlive.presenter.usecase.BinocularZoomSettingUseCase
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.v2.settings.bean.GeneralBean
import com.v2.settings.bean.SettingProfile
import com.v2.settings.bean.SupportValue
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The live page's answers about a camera and its controller's menu states, and the two-lens zoom bar. */
@RunWith(RobolectricTestRunner::class)
class LiveConfigTest {

    /**
     * DeviceManager is a process-wide singleton, so the record saved by a test is cleared here to
     * keep it out of later tests.
     */
    @After
    fun clear() = DeviceManager.getInstance().clear()

    @Test
    fun aRecorderChannelAnswersFromItsRecorderAndHearsTheController() {
        DeviceManager.getInstance().saveCameraInfo(CameraInfo().apply {
            srcId = "nvr"; channelNo = -1; sdCardStatus = 3
            settingProfile = SettingProfile().apply { general.sdCard = SupportValue(1, "1") }
        })
        val channel = CameraInfo().apply { srcId = "nvr"; channelNo = 0 }
        val controller = PlayerFunctionController(channel, LivePreviewViewModel())
        val disabled = ArrayList<LiveFunctionType>()
        val config = object : LiveConfig(RuntimeEnvironment.getApplication(), channel, controller) {
            override fun onItemEnabled(livePlayType: LiveFunctionType, enabled: Boolean) {
                if (!enabled) disabled += livePlayType
            }
        }

        assertTrue(config.isSDCardUsable())
        // Live state is set on the controller and read back through the config, so the config
        // takes its answer from the controller.
        controller.setLive(false)
        assertFalse(config.isLive())
        controller.disableFunctions()
        assertTrue(LiveFunctionType.MENU_RECORD in disabled)
        assertFalse(controller.getItemEnabled(LiveFunctionType.MENU_RECORD))
    }

    @Test
    fun aTwoLensCameraStartsOnItsSecondLensAndZoomsToTwiceThat() {
        val general = GeneralBean().apply { dvc_max_min_resolution = SupportValue(1, "1920*1080|640*360|10*10") }
        // The use case is called as a function. `!!` asserts that this resolution string yields a
        // zoom model and not null.
        val zoom = BinocularZoomSettingUseCase()(general)!!
        assertEquals("3.0X", zoom.showScaleString)
        assertEquals(1f, zoom.playerScale, 0.01f)
        // Worked numbers: the bar starts at 3.0X with player scale 1 and ends at 6.0X with player
        // scale 2. In both cases the player scale is the shown multiple divided by 3.
        zoom.update(zoom.progressMax)
        assertEquals("6.0X", zoom.showScaleString)
        assertEquals(2f, zoom.playerScale, 0.01f)
    }
}
