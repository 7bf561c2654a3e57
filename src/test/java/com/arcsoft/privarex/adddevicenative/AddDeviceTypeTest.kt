/*
 * Checks two pieces of add-device logic: which add flow a camera's flags select, and the plain
 * text a custom set-up code holds. The flow choice depends on the global add mode setting. The
 * after-hook resets that setting to empty, so each test starts without a G4 mode.
 */
package com.arcsoft.privarex.adddevicenative

import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.adddevice.qrcode.CustomQRCodeInfo
import com.arcsoft.privarex.adddevicenative.ext.AddDeviceType
import com.privarex.devicecomponents.CameraInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import qrcode.QrCodeInfo

@RunWith(RobolectricTestRunner::class)
class AddDeviceTypeTest {
    @After
    fun resetMode() {
        AppSetting.addDeviceMode = ""
    }

    @Test
    fun cameraTypeDecidesTheAddFlow() {
        // The camera is both 4G and low power; with no G4 in the add mode, the low-power type is
        // chosen.
        val g4 = CameraInfo().apply { isSupportG4NetWork = true; isLowPower = true }
        // A 4G camera is added as G4 only while the build's add mode offers G4.
        assertEquals(AddDeviceType.ADDDEVICE_TYPE_LPCCAM, AddDeviceType.getAddDeviceTypeByCamera(g4))
        // A mode string that lists a G4 entry switches the same camera to G4.
        AppSetting.addDeviceMode = "ipc:QRCode;G4:G4"
        assertEquals(AddDeviceType.ADDDEVICE_TYPE_G4, AddDeviceType.getAddDeviceTypeByCamera(g4))

        // NVR is checked before low power, and a low-power gun-ball camera before the gun-ball one.
        assertEquals(AddDeviceType.ADDDEVICE_TYPE_NVR, AddDeviceType.getAddDeviceTypeByCamera(CameraInfo().apply { isNVRDevice = true; isLowPower = true }))
        assertEquals(AddDeviceType.ADDDEVICE_TYPE_GUN_BALL, AddDeviceType.getAddDeviceTypeByCamera(CameraInfo().apply { isGunBall = true }))
        assertEquals(AddDeviceType.ADDDEVICE_TYPE_IPC, AddDeviceType.getAddDeviceTypeByCamera(CameraInfo()))
        // The lookup does not match lowercase g4 and returns null.
        assertEquals(null, AddDeviceType.findByType("g4"))
    }

    @Test
    fun setUpCodeTextHoldsRegisterCodeLocaleAndWifi() {
        val info = CustomQRCodeInfo("key", "Home", "pw", QrCodeInfo.Security.Visible).apply {
            registerCode = "AB"
            locale = "en_us_c1"
        }
        // Security 0 (a visible network) adds no fifth line.
        assertEquals("0AB\nen_us_c1\nHome\npw", info.toUnencryptedString())
        val hidden = CustomQRCodeInfo("key", "Home", "pw", QrCodeInfo.Security.Hidden).apply { locale = "en_us_c1" }
        // With no register code the first line is just 0, and a hidden network appends 1 as a
        // fifth line.
        assertEquals("0\nen_us_c1\nHome\npw\n1", hidden.toUnencryptedString())
    }
}
