/*
 * Shows the PTZ preset list fragment on a bare FragmentActivity and deletes one preset. The test
 * writes an account and a device to the cloud store, gives CloudManager the token, puts two
 * presets into PtzFavoriteManager and marks them uploaded in preferences. It then adds PtzListFrag
 * with a host listener that answers nothing. await runs the main looper until the list reaches the
 * count expected, as loading and deleting finish later. signOut clears the device's presets and
 * logs out after every run.
 */
package com.arcsoft.closeli.dhlive.ptzTask

import android.content.Context
import android.graphics.Bitmap
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.cloud.CloudManager
import com.arcsoft.closeli.R
import com.arcsoft.closeli.data.PtzFavoriteInfo
import com.arcsoft.closeli.database.PtzFavoriteManager
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.privarex.dhlive.common.IMultiPlayerConfig
import com.arcsoft.privarex.dhlive.common.SingleCameraConfig
import com.arcsoft.privarex.dhlive.ptzTask.OnPtzPresetnerListener
import com.arcsoft.privarex.widget.RockerView
import com.privarex.devicecomponents.CameraInfo
import com.squareup.picasso.PicassoProvider
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.store.CloudStore
import com.v2.clsdk.player.CLXPlayerController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PtzListFragTest {
    /**
     * The id "cam-ptz" is the one the store, the preset manager and the preferences all use.
     */
    private val cam = CameraInfo().apply { srcId = "cam-ptz"; name = "Porch" }

    @After
    fun signOut() {
        PtzFavoriteManager.clearPtzInfo("cam-ptz")
        CloudManager.getInstance().logout()
    }

    /**
     * Runs queued main-thread work and checks done up to 200 times, 10 ms apart, about two seconds
     * in all; it returns quietly on timeout, so the asserts after it report the miss.
     */
    private fun await(done: () -> Boolean) {
        repeat(200) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(10)
        }
    }

    @Test
    fun thePresetPageListsTheCamerasPresetsAndDeletingOneKeepsTheRestOnTheCamera() {
        val store = CloudStore.get()
        synchronized(store) {
            store.data().accounts["ann"] = CloudStore.Account().apply { account = "ann"; token = "t-ann" }
            store.data().devices["cam-ptz"] = DeviceInfo().apply { deviceid = "cam-ptz"; owner = "ann" }
            store.save()
        }
        // Sets the token directly rather than signing in through the app.
        CloudManager.getInstance().accountInfo.token = "t-ann"
        // Two presets for the 720p channel, each named by its id.
        PtzFavoriteManager.addPtzInfo("cam-ptz", listOf("Gate", "Garage").map { preset ->
            PtzFavoriteInfo().apply { ptzId = preset; srcId = "cam-ptz"; name = preset; picPath = "" }
        }, SingleCameraConfig.Channel720p)

        // Android starts the Picasso provider that the manifest names; Robolectric leaves it to the test.
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.arcsoft.closeli.com.squareup.picasso")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The presets of this camera were uploaded before, so the page reads them from the manager.
        EncryptPreference.getInstance(activity, "PTZUploadInfo").putBoolean("cam-ptz", true).commit()
        // The host gives no thumbnail, controllers or shake listener, does nothing on zoom or
        // navigation, and always reports itself showing.
        val host = object : OnPtzPresetnerListener {
            override fun updateFocusAndZoom(focusStatus: Int, zoomStatus: Int) {}
            override fun getCurrentThumbnail(): Bitmap? = null
            override fun zoomPlus() {}
            override fun zoomSubtract() {}
            override fun getOnShakeListener(): RockerView.OnShakeListener? = null
            override fun goToPtzList() {}
            override fun getContext(): Context = activity
            override fun isShowing(): Boolean = true
            override fun getControllerMap(): Map<IMultiPlayerConfig, CLXPlayerController>? = null
        }
        val page = PtzListFrag(host, cam, PtzController(cam, activity = activity) { true })
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Three items: the add tile and the two presets.
        await { list.adapter?.itemCount == 3 }
        // The "add" tile comes first, then the two presets.
        assertEquals(3, list.adapter?.itemCount)

        // Laying out at 1080x1920 creates the view holders that findViewHolderForAdapterPosition
        // returns.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        (list.findViewHolderForAdapterPosition(2) as PtzViewHolder).viewBinding.ivQuickLocationPtzDelete.performClick()
        await { list.adapter?.itemCount == 2 }

        // Item 2 was "Garage", so only "Gate" is left in the manager.
        assertEquals(listOf("Gate"), PtzFavoriteManager.getPtzInfosBySrcId("cam-ptz", SingleCameraConfig.Channel720p).map { it.name })
        assertEquals(2, list.adapter?.itemCount)
        // The cast fails if the stored presets value is not a List.
        val saved = synchronized(store) { store.data().settings["cam-ptz"]?.general?.dvc_ptzpresets?.value as List<*> }
        assertEquals(listOf("Gate"), saved.map { (it as PtzFavoriteInfo).name })
    }
}
