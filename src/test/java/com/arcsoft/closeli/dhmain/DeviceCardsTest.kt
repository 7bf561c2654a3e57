/*
 * Tests build device cards outside the main screen. They ask the device manager for the signed-in
 * account's devices, which come from a seeded cloud store, then bind them as DeviceItem models
 * into a bare RecyclerView inside a plain FragmentActivity. The seed also holds a device owned by
 * someone else, which the fetch must leave out. The fetched devices are saved into the device
 * manager before binding, so the cards and their tap routing can find them. Teardown clears that
 * cache and logs out.
 */
package com.arcsoft.closeli.dhmain

import com.arcsoft.closeli.StartApp
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.cloud.CloudManager
import com.arcsoft.closeli.R
import com.arcsoft.privarex.dhmain.viewholder.DeviceItem
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.store.CloudStore
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The cards of the device list, one per device that the signed-in account has in the cloud, as
 * the list's adapter lays them out (DeviceItem picks each card's layout from the device's kind).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DeviceCardsTest {

    @Before
    fun accountWithDevices() {
        // Resets the tap guards so that a tap from an earlier test does not get the first tap here
        // dropped.
        StartApp.resetTapGuards()
        val store = CloudStore.get()
        synchronized(store) {
            store.data().accounts["ann"] = CloudStore.Account().apply { account = "ann"; token = "t-ann" }
            store.data().devices["cam-1"] = DeviceInfo().apply { deviceid = "cam-1"; channelno = 0; devicename = "Front door"; owner = "ann" }
            store.data().devices["nvr-1"] = DeviceInfo().apply { deviceid = "nvr-1"; channelno = 0; devicename = "Garage"; devicetype = "nvr"; owner = "ann" }
            // A device owned by another account; the fetch must not return it.
            store.data().devices["cam-2"] = DeviceInfo().apply { deviceid = "cam-2"; devicename = "Not mine"; owner = "bob" }
            store.save()
        }
        // Only the account token is set, in place of a full sign-in, which is enough for the fetch
        // below.
        CloudManager.getInstance().accountInfo.token = "t-ann"
    }

    @After
    fun signOut() {
        DeviceManager.getInstance().clear()
        CloudManager.getInstance().logout()
    }

    /**
     * The server call answers through a callback, so the method waits on a latch for up to 5
     * seconds and fails the test if no answer comes. The list is sorted by srcId, so "cam-1"
     * always comes before "nvr-1".
     */
    private fun devicesOfTheAccount(): List<CameraInfo> {
        val done = CountDownLatch(1)
        var devices: List<CameraInfo>? = null
        DeviceManager.getInstance().getCameraInfosFromServer { devices = it; done.countDown() }
        assertTrue(done.await(5, TimeUnit.SECONDS))
        devices!!.forEach { DeviceManager.getInstance().saveCameraInfo(it) }
        return devices!!.sortedBy { it.srcId }
    }

    /**
     * The list is given a fixed 1080×4000 size and is measured and laid out by hand, so its
     * children exist without a frame pass. Idling the main looper then runs any posted binds.
     */
    private fun showCards(activity: FragmentActivity, devices: List<CameraInfo>): RecyclerView {
        val list = RecyclerView(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(list, 1080, 4000) })
        // Each DeviceItem chooses its layout through itemViewType.layoutId(), so the camera and
        // the NVR can get different card layouts.
        list.linear().setup { addType<DeviceItem> { itemViewType.layoutId() } }.models = devices.map { DeviceItem(it) }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        shadowOf(Looper.getMainLooper()).idle()
        return list
    }

    @Test
    fun oneCardPerDeviceOfTheAccountWithItsNameAndPicture() {
        val devices = devicesOfTheAccount()
        assertEquals(listOf("cam-1", "nvr-1"), devices.map { it.srcId })
        val picture = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888)
        // The bitmap is cached under cam-1 and channel 0, matching the seeded channelno.
        // assertSame then proves the card shows that exact cached object.
        DHThumbnailManager.getInstace().putBitmapToLruCache("cam-1", 0, picture)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        val list = showCards(activity, devices)

        assertEquals(2, list.childCount)
        val names = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_device_name).text.toString() }
        assertEquals(listOf("Front door", "Garage"), names)
        val preview = list.getChildAt(0).findViewById<ImageView>(R.id.iv_preview_main).drawable
        assertSame(picture, (preview as BitmapDrawable).bitmap)
    }

    @Test
    fun aCardOpensItsDeviceAsTheKindRoutesIt() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val list = showCards(activity, devicesOfTheAccount())

        // (a second tap within a moment counts as a double tap and is dropped)
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        list.getChildAt(0).performClick()
        assertEquals("com.arcsoft.closeli.dhlive.LivePreviewActivity", shadowOf(activity).nextStartedActivity.component?.className)

        // Another second passes before the second tap, so that it is not dropped as a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        list.getChildAt(1).performClick()
        val nvrPage = shadowOf(activity).nextStartedActivity
        assertEquals("com.arcsoft.closeli.dhlive.nvr.DHNVRPlayerActivity", nvrPage.component?.className)
        // The NVR must open its own player with its id in ".src", while the camera opens the live
        // preview.
        assertEquals("nvr-1", nvrPage.getStringExtra(".src"))
    }
}
