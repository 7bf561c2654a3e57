package com.arcsoft.closeli.dhlive

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.FragmentActivity
import com.arcsoft.closeli.R
import com.arcsoft.closeli.aplink.MoreActionSheet
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.store.CloudStore
import com.v2.settings.bean.DvcPerfmode
import com.v2.settings.bean.SettingProfile
import com.v2.settings.bean.SupportValue
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The Controls tab of the live page, opened from the camera's card, with the camera's settings in the cloud store. */
@RunWith(RobolectricTestRunner::class)
class LiveControlsFromCardTest {
    @After
    fun close() = LiveFromCard.close()

    private fun controls(camera: DeviceInfo.() -> Unit = {}, settings: SettingProfile.() -> Unit): Activity {
        LiveFromCard.signIn(camera, more = { this.settings["cam-1"] = SettingProfile().apply(settings) })
        return LiveFromCard.open().also { LiveFromCard.tap(it, "Controls") }
    }

    private fun general() = CloudStore.get().let { synchronized(it) { it.data().settings["cam-1"]!!.general } }

    /** The sheet on screen, laid out. */
    private fun sheet(page: Activity): MoreActionSheet {
        val sheet = (page as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<MoreActionSheet>().single()
        sheet.requireView().run { measure(0, 0); layout(0, 0, 1080, 1920) }
        return sheet
    }

    /** The row of the sheet marked as the current choice. */
    private fun marked(page: Activity): String = listOf("Off", "On", "Auto")
        .flatMap { LiveFromCard.shownTexts(sheet(page).requireView(), it) }
        .single { it.currentTextColor == page.getColor(R.color.theme_btn) }.text.toString()

    @Test
    fun aCameraWithNightVisionOnlyOffersNightVisionWithItsOwnChoices() {
        val page = controls { general.nightVision = SupportValue(1, "Auto") }
        assertTrue(LiveFromCard.shownTexts(page.window.decorView, "Full-colour night").isEmpty())
        LiveFromCard.tap(page, "Night vision")
        assertEquals("Auto", marked(page))

        LiveFromCard.tap(page, "On", sheet(page).requireView())
        assertEquals("On", general().nightVision.value)
    }

    @Test
    fun theLightSheetMarksTheLevelTheLightIsAt() {
        // the light can be on or automatic, not off (support bits: 2 on, 1 auto), and is automatic
        val page = controls { general.light = SupportValue(3, "2") }
        LiveFromCard.tap(page, "Light")
        assertEquals("Auto", marked(page))
    }

    @Test
    fun aBatteryCamerasLightIsSetAfterItsRealtimeStatus() {
        // in performance mode, so that its card opens the live page; its light is off
        val page = controls(camera = { lowpower = true }) {
            general.light = SupportValue(7, "0"); general.dvc_perfmode = DvcPerfmode().apply { value = "1" }
        }
        LiveFromCard.tap(page, "Light")
        val circles = progressCircles()
        LiveFromCard.tap(page, "On", sheet(page).requireView())

        // the camera was asked for its realtime status behind a progress circle, gone now
        assertEquals(circles + 1, progressCircles())
        assertFalse(ShadowDialog.getShownDialogs().any { it.isShowing && it.window!!.decorView.hasProgressBar() })
        assertEquals("1", general().light.value)
    }

    private fun progressCircles() = ShadowDialog.getShownDialogs().count { it.window!!.decorView.hasProgressBar() }

    private fun View.hasProgressBar(): Boolean =
        this is ProgressBar || this is ViewGroup && (0 until childCount).any { getChildAt(it).hasProgressBar() }
}
