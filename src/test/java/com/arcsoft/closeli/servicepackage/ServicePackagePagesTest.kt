/*
 * Tests that the cloud service page hook of a package type opens the web activity for a result.
 * The page URL must carry the camera id and the operation code, and the request code must be
 * 0x1000; DrivingRecorder has no such hook.
 */
package com.arcsoft.closeli.servicepackage

import android.app.Activity
import com.arcsoft.closeli.servicepackage.rule.ServicePackageType
import com.arcsoft.closeli.h5.DHWebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ServicePackagePagesTest {

    @Test
    fun cloudServicePageOfADeviceOpensThePayPage() {
        // A plain activity, just to read what it starts.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The hook takes the activity, the camera id and an operation, here 7.
        getGotoH5ServicePage(ServicePackageType.Cloud)!!.invoke(activity, "cam-1", 7)

        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(0x1000, started.requestCode)
        assertEquals(DHWebActivity::class.java.name, started.intent.component?.className)
        val url = started.intent.getStringExtra("..url")!!
        assertTrue(url, url.contains("srcId=cam-1") && url.contains("operation=7"))

        // a driving recorder has no page of its own
        assertNull(ServicePackageType.DrivingRecorder.gotoH5ServicePage)
    }
}
