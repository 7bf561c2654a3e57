/*
 * Opens the video event page for an account with an active AI service and works its AI
 * picture-effect button. Setup stores the account, the camera and an AI package valid for a day
 * either side of now. It sets the token, registers the camera and waits for the service refresh
 * before the page is built. The test then checks the confirm dialog for turning the effect off,
 * the player's displayEffect value and the picture change. At the end it removes the package and
 * refreshes again.
 */
package com.arcsoft.closeli.dhmain2.eventmessage.detail

import com.arcsoft.closeli.StartApp
import org.junit.Before
import android.content.Intent
import android.os.Looper
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import app.cloud.CloudManager
import com.arcsoft.closeli.R
import com.arcsoft.closeli.servicepackage.ServicePackageManager
import com.arcsoft.closeli.servicepackage.rule.UserServicePackageType
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.api.model.ServicePackageBean
import com.v2.clhttpclient.store.CloudStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** With the AI service, the video event page's AI picture effect: turned off after asking, on again at once. */
@RunWith(RobolectricTestRunner::class)
class EventDetailAiEffectTest {

    /**
     * Runs before the test, ahead of any store or manager setup.
     */
    @Before
    fun processStart() = StartApp.processStart()

    /** The picture [view] shows, once there is one (Glide decodes the "on" picture on a thread of its own). */
    private fun pictureOf(view: ImageView): Drawable.ConstantState? {
        // Polls up to 20 times with a 50 ms sleep and a main-looper idle each time, about 1 s. It
        // returns the current drawable's constant state, which stays the same for the same
        // picture.
        repeat(20) { view.drawable?.let { return it.current.constantState }; Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() }
        throw AssertionError("no picture shown")
    }

    @Test
    fun theAiPictureEffectTurnsOffOnlyWhenConfirmedAndOnAgainAtOnce() {
        val now = System.currentTimeMillis()
        val store = CloudStore.get()
        synchronized(store) {
            store.data().accounts["ann"] = CloudStore.Account().apply { account = "ann"; token = "t-ann" }
            store.data().devices["cam-1"] = DeviceInfo().apply { deviceid = "cam-1"; owner = "ann" }
            store.data().userServices["ann"] = mutableListOf(ServicePackageBean().apply {
                serviceType = UserServicePackageType.AI.id; serviceInit = 1; serviceDays = 30
                // The window runs from a day before now to a day after.
                startTime = (now - 86_400_000L).toString(); endTime = (now + 86_400_000L).toString()
            })
            store.save()
        }
        // The page's cloud calls are made with ann's token.
        CloudManager.getInstance().accountInfo.token = "t-ann"
        // The page finds cam-1 at channel 0 through DeviceManager.
        DeviceManager.getInstance().saveCameraInfo(CameraInfo().apply { srcId = "cam-1"; channelNo = 0 })
        // Waits for the refresh job, so the AI service is known before the page asks for it.
        runBlocking { ServicePackageManager.refreshUserServiceFromNetwork().join() }

        // The page gets camera cam-1, channel 0, the span 10 000 to 16 000 ms and event type 1.
        val intent = Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity::class.java)
            .putExtra(".src", "cam-1").putExtra(".CHANNEL_NO", 0)
            .putExtra(".starttime", 10_000L).putExtra(".endtime", 16_000L).putExtra(".EVENTTYPE", 1)
        val controller = Robolectric.buildActivity(MessageDetailActivity::class.java, intent).setup()
        val page = controller.get()
        // Runs the work the page posted while it was set up.
        shadowOf(Looper.getMainLooper()).idle()
        val effect = page.viewBinding.ivAiEffect
        val player = page.viewBinding.eventPlayerView.playerController
        // With the AI service, the effect button is expected to be shown.
        assertEquals(View.VISIBLE, effect.visibility)
        val on = pictureOf(effect)

        effect.performClick()
        val keep = ShadowDialog.getLatestDialog()
        // Cancelling keeps the effect on and closes the dialog.
        keep.findViewById<View>(R.id.bt_cancel).performClick() // "Keep it on"
        assertFalse(keep.isShowing)

        effect.performClick()
        val off = ShadowDialog.getLatestDialog()
        off.findViewById<View>(R.id.bt_confirm).performClick() // "Turn off"
        assertFalse(off.isShowing)
        // Confirming sets the player's displayEffect to 0.
        assertEquals(0, player.displayEffect)
        // assertNotSame compares by reference, so the off picture must be a different drawable
        // state.
        assertNotSame(on, pictureOf(effect)) // off shows another picture

        effect.performClick()
        // Turning the effect back on needs no dialog and sets displayEffect to 1 at once.
        assertEquals(1, player.displayEffect)

        // The page is torn down before the global service state is reset.
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        // the service packages are kept app-wide: leave the account without the AI service again
        synchronized(store) { store.data().userServices.remove("ann"); store.save() }
        runBlocking { ServicePackageManager.refreshUserServiceFromNetwork().join() }
    }
}
