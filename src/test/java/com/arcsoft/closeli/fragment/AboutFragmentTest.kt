/*
 * Opens the about page in ContentActivity with AppSetting.controlOpen switched on and taps the
 * logo ten times. The first nine taps start no service, and the tenth starts ToolBoxService.
 */
package com.arcsoft.closeli.fragment

import android.content.Intent
import android.view.View
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.BuildConfig
import com.arcsoft.closeli.R
import com.arcsoft.closeli.debug.ToolBoxService
import com.arcsoft.closeli.dhmain2.ContentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AboutFragmentTest {

    @After
    fun closeControl() {
        AppSetting.controlOpen = BuildConfig.DEBUG // as a new start finds it, for the tests after it
    }

    @Test
    fun tenTapsOnTheLogoSwitchOnTheToolBox() {
        // The flag is set before the page is built; the @After step puts it back.
        AppSetting.controlOpen = true
        // Mine's "about" entry opens this page (ContentActivity type 3)
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, ContentActivity::class.java).putExtra(".fragmentType", 3)
        val activity = Robolectric.buildActivity(ContentActivity::class.java, intent).setup().get()
        val logo = activity.findViewById<View>(R.id.logo_layout)
        repeat(9) { logo.performClick() }
        // nextStartedService is null while no service has been started from the application.
        assertEquals(null, shadowOf(app).nextStartedService)
        logo.performClick()
        assertEquals(ToolBoxService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }
}
