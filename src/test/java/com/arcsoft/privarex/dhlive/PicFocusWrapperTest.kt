package com.arcsoft.privarex.dhlive

import com.arcsoft.privarex.dhlive.presenter.usecase.PicFocusSettingUseCase
import com.v2.settings.bean.PicFocus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The picture focus (digital zoom) bar of a player, as a device's focus setting gives it. */
@RunWith(RobolectricTestRunner::class)
class PicFocusWrapperTest {

    private fun focus(key: String?, value: Float?) = PicFocus().apply {
        supportKey = key
        this.value = value
    }

    @Test
    fun theBarStandsForThePlayerScaleAndShowsTheDeviceScale() {
        // "20|4": the player zooms up to 10 (the use case caps it), the user is shown up to 4.
        val wrapper = PicFocusSettingUseCase()(focus("20|4", 5.5f))!!
        assertEquals(10, wrapper.realMaxScale)
        assertEquals(50, wrapper.progress)
        assertEquals(5.5f, wrapper.realScale, 0.001f)
        assertEquals("2.5X", wrapper.showScaleString)

        wrapper.update(150)
        assertEquals(100, wrapper.progress)
        assertEquals(10f, wrapper.realScale, 0.001f)
        assertEquals("4.0X", wrapper.showScaleString)
    }

    @Test
    fun noBarForAMissingOrUnusableSetting() {
        assertNull(PicFocusSettingUseCase()(focus(null, 2f)))
        assertNull(PicFocusSettingUseCase()(focus("20", 2f)))
        assertNull(PicFocusSettingUseCase()(focus("1|4", 1f)))
    }
}
