/*
 * Robolectric tests drive the app from its splash screen into the main screen, signed in to an
 * account whose three devices are seeded into the shared cloud store, then check what each device
 * card shows and where a tap leads. Device events go in through the device manager's listener, and
 * network events through the shadowed ConnectivityManager. Cards update asynchronously, so each
 * test sleeps and idles the main looper several times before reading the list. Setup seeds and
 * saves the store before signing in. Teardown closes the screens, resets preview fetching, clears
 * the cached devices and logs out, so no card or session carries over into the next test.
 */
package com.arcsoft.closeli.dhmain

import android.app.Activity
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.camera.CameraEventListener.CameraEvent
import app.cloud.CloudManager
import app.devicemodel.CameraCapabilityUtils
import com.arcsoft.batteryview.BatteryView
import com.arcsoft.closeli.R
import com.arcsoft.closeli.SplashActivity
import com.arcsoft.closeli.StartApp
import com.arcsoft.closeli.dhmain2.ads.adRefreshEvent
import com.arcsoft.privarex.device.DeviceEventDispatcher
import com.arcsoft.privarex.network.NetworkChangeObserver
import com.arcsoft.closeli.operation.GetDevicePreviewManager
import com.privarex.devicebase.entity.DeviceBatteryInfo
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.store.CloudStore
import com.v2.settings.bean.SettingProfile
import com.v2.settings.bean.SupportValue
import com.v3.clsdk.model.MessageDoorbellActive
import com.v3.clsdk.model.MessageOnline
import java.io.File
import kotlinx.coroutines.flow.MutableSharedFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/**
 * The main screen's device list: each card's state, battery, signal and picture as its device
 * reports them, where a card leads, and the row that tells of
 * a lost network. (A tall screen, so that the list lays out every card.)
 */
@Config(qualifiers = "w400dp-h4000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class DeviceCardStateTest {
    /**
     * The store is seeded before the sign-in so that the first device fetch finds all three
     * devices. The Garage is stored offline and the Porch as low-power; the state, cover, battery
     * and routing tests below rely on those two flags.
     */
    @Before
    fun signedInWithThreeDevices() {
        StartApp.firstStartState()
        val store = CloudStore.get()
        // The store's data is changed and saved while holding its lock, the same pattern every
        // test here uses when it edits the store.
        synchronized(store) {
            store.data().accounts["ann"] = CloudStore.Account().apply { account = "ann"; token = "t-ann" }
            store.data().devices["cam-1"] = DeviceInfo().apply { deviceid = "cam-1"; devicename = "Front door"; owner = "ann" }
            store.data().devices["cam-2"] = DeviceInfo().apply { deviceid = "cam-2"; devicename = "Garage"; owner = "ann"; online = false }
            store.data().devices["cam-3"] = DeviceInfo().apply { deviceid = "cam-3"; devicename = "Porch"; owner = "ann"; lowpower = true }
            store.save()
        }
        // The sign-in uses the same account and token that were just saved, so the session matches
        // the stored account.
        StartApp.keptSignIn("ann", "t-ann")
        resetPreviews()
    }

    /** The preview tasks outlive a test (and one that stopped them all leaves fetching off): none, and fetching on. */
    private fun resetPreviews() {
        GetDevicePreviewManager.stopAll()
        GetDevicePreviewManager.restartAll()
    }

    /**
     * Teardown first closes the screens, then resets the preview tasks, then empties the device
     * cache, and last ends the session.
     */
    @After
    fun closeAndSignOut() {
        StartApp.closeAll()
        resetPreviews()
        DeviceManager.getInstance().clear()
        CloudManager.getInstance().logout()
    }

    /**
     * Starts from the splash screen as a user would; the tests read the list from the activity
     * that StartApp.follow returns for that launch.
     */
    private fun start(): Activity =
        StartApp.follow(StartApp.launch(Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java)))

    /**
     * Only laid-out children are searched, which is why the class asks for a tall screen. single
     * fails the test when no card, or more than one card, carries the name.
     */
    private fun card(main: Activity, name: String): View {
        val list = main.findViewById<RecyclerView>(R.id.rv_device_list)
        return (0 until list.childCount).map { list.getChildAt(it) }.single { it.findViewById<TextView>(R.id.tv_device_name)?.text?.toString() == name }
    }

    /**
     * Returns null when the status cover is missing or not shown (isShown also checks the
     * ancestors), so null means the card is uncovered.
     */
    private fun cover(card: View): String? =
        card.findViewById<TextView>(R.id.tv_device_status)?.takeIf { it.isShown }?.text?.toString()

    /**
     * The Front door is stored with default flags and is expected online; the Garage, stored
     * offline, must show both the offline label and the offline cover.
     */
    @Test
    fun eachCardShowsOnlineOfflineOrAsleepAsItsDeviceReports() {
        val main = start()
        val online = card(main, "Front door")
        assertEquals("Online", online.findViewById<TextView>(R.id.tv_device_online_state).text.toString())
        assertEquals(null, cover(online))
        val offline = card(main, "Garage")
        assertEquals("Offline", offline.findViewById<TextView>(R.id.tv_device_online_state).text.toString())
        assertEquals("Device offline", cover(offline))

        // a battery camera asleep wakes when it is watched: its card keeps its picture and says online
        DeviceManager.getInstance().listener.onCameraMessage(
            CameraEvent.DoorbellSleepOn, MessageDoorbellActive().apply { deviceId = "cam-3" }, mutableMapOf())
        // Three rounds of a 200 ms sleep followed by a main-looper idle give the background work
        // time to post its results, and those posts time to reach the cards.
        repeat(3) { Thread.sleep(200); StartApp.idle() }
        val porch = card(main, "Porch")
        // The cached CameraInfo must now report sleep, yet the card is still expected to read
        // online and to stay without a cover.
        assertTrue(DeviceManager.getInstance().getCameraInfo("cam-3", Int.MIN_VALUE)!!.isSleepOn)
        assertEquals("Online", porch.findViewById<TextView>(R.id.tv_device_online_state).text.toString())
        assertEquals(null, cover(porch))
    }

    @Test
    fun aDeviceThatTheCameraSdkReportsRemovedLeavesTheList() {
        val main = start()
        // The removal enters through the same listener the camera SDK calls.
        DeviceManager.getInstance().listener.removeDevice("cam-2", "ann", true)
        repeat(3) { Thread.sleep(200); StartApp.idle() }

        val list = main.findViewById<RecyclerView>(R.id.rv_device_list)
        // Names are read in child order, so the assertion also checks that the two remaining cards
        // keep their order.
        val names = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tv_device_name)?.text?.toString() }
        assertEquals(listOf("Front door", "Porch"), names)
    }

    @Test
    fun aTapOnTheCoverOfAnOfflineCardOpensItsDeviceAsTheCardDoes() {
        val main = start()
        // Clears the tap guards so that an earlier tap cannot get this click dropped as a double
        // tap.
        StartApp.resetTapGuards()
        // The click goes to the cover's container rather than the card. The expected target, the
        // live preview with the device id in the ".src" extra, is the same page the card itself
        // opens.
        card(main, "Garage").findViewById<View>(R.id.cl_device_list_item_status).performClick()
        val page = shadowOf(main).nextStartedActivity
        assertEquals("com.arcsoft.closeli.dhlive.LivePreviewActivity", page?.component?.className)
        assertEquals("cam-2", page.getStringExtra(".src"))
    }

    @Test
    fun anOfflineCardFollowsItsDeviceComingOnline() {
        val main = start()
        val garage = DeviceManager.getInstance().getCameraInfo("cam-2", Int.MIN_VALUE)!!
        // The cached info is set to online first, then the online message is delivered. After that
        // the offline card must read online and lose its cover.
        garage.cameraStatus = CameraInfo.CameraStatus.CLDeviceInfoStatusOnline
        DeviceManager.getInstance().listener.onLineDevice(garage, MessageOnline().apply { deviceId = "cam-2" })
        repeat(3) { Thread.sleep(200); StartApp.idle() }

        val card = card(main, "Garage")
        assertEquals("Online", card.findViewById<TextView>(R.id.tv_device_online_state).text.toString())
        assertEquals(null, cover(card))
    }

    @Test
    fun aCameraTurnedOffFromItsCardIsTurnedOnByTheCoversSwitch() {
        // Cast to FragmentActivity so the more-actions sheet can be looked up in the support
        // fragment manager.
        val main = start() as FragmentActivity
        // Reads the Front door's general status under the store lock. It is null until the device
        // has stored settings.
        fun status() = CloudStore.get().let { synchronized(it) { it.data().settings["cam-1"]?.general?.status?.value } }
        // Opens the more sheet from the card and idles so the sheet is attached. It then taps the
        // sheet's device switch and waits until the card's cover reads turned off.
        fun turnOff() {
            card(main, "Front door").findViewById<View>(R.id.iv_btn_more).performClick()
            StartApp.idle()
            (main.supportFragmentManager.findFragmentByTag("MoreActionSheet") as DialogFragment).requireView().findViewById<View>(R.id.device_switch).performClick()
            StartApp.idleUntil { cover(card(main, "Front door")) == "Camera turned off" }
        }
        fun switch() = card(main, "Front door").findViewById<View>(R.id.switch_turn_on_off)
        turnOff()
        // The stored status is expected to be "OffByManual" after the turn-off.
        assertEquals("OffByManual", status())
        assertTrue(switch().isShown)
        // Turning off one camera must not put a cover on another camera's card.
        assertEquals(null, cover(card(main, "Porch")))
        StartApp.show("card-turned-off", main)

        // The switch on the cover turns the camera back on. The cover must go away, the stored
        // status must become "On", and the preview must show again.
        switch().performClick()
        StartApp.idleUntil { cover(card(main, "Front door")) == null }
        assertEquals("On", status())
        assertEquals("Online", card(main, "Front door").findViewById<TextView>(R.id.tv_device_online_state).text.toString())
        assertTrue(card(main, "Front door").findViewById<View>(R.id.iv_preview_main).isShown)

        // the cloud refuses the turn-on of a camera it no longer holds
        turnOff()
        // Removing the camera from the store makes the following turn-on request fail.
        CloudStore.get().let { synchronized(it) { it.data().devices.remove("cam-1"); it.save() } }
        switch().performClick()
        // Waits until the switch is clickable again, which the test treats as the end of the
        // request. The switch must then stay unselected and the cover must stay up, with the
        // failure toast shown.
        StartApp.idleUntil { switch().isClickable }
        assertFalse(switch().isSelected)
        assertEquals("Camera turned off", cover(card(main, "Front door")))
        assertEquals(main.getString(R.string.device_action_fail_tip), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aCameraTheCloudKeepsTurnedOffShowsSoAtAStartAndAfterThePullDown() {
        // The turned-off setting is stored before the start, so the very first load must already
        // show the cover and its switch.
        CloudStore.get().let { synchronized(it) { it.data().settings["cam-1"] = SettingProfile().apply { general.status = SupportValue(1, "OffByManual") }; it.save() } }
        val main = start()
        fun shownOff() {
            assertEquals("Camera turned off", cover(card(main, "Front door")))
            assertTrue(card(main, "Front door").findViewById<View>(R.id.switch_turn_on_off).isShown)
        }
        shownOff()
        StartApp.idle()
        StartApp.show("card-kept-off-at-start", main)

        // A pull-down reloads the list. The off state must survive it and must not spread to the
        // Porch.
        StartApp.pullDownDeviceList(main)
        shownOff()
        assertEquals(null, cover(card(main, "Porch")))
    }

    @Test
    fun aBatteryCardShowsTheLevelAndSignalThatTheDeviceTold() {
        val main = start()
        val porch = DeviceManager.getInstance().getCameraInfo("cam-3", Int.MIN_VALUE)!!
        // the device tells its battery and its Wi-Fi signal
        CameraCapabilityUtils.saveBatteryInfo(porch, DeviceBatteryInfo("cam-3", 0, 80, System.currentTimeMillis()))
        DeviceManager.getInstance().listener.batteryStatusChange(null, porch, null)
        // A signal of -80 is set and announced. The card's Wi-Fi drawable is expected to settle at
        // level 1.
        porch.wifiSignalIntensity = -80
        DeviceManager.getInstance().listener.wifiSignalChange(porch, null)
        repeat(3) { Thread.sleep(200); StartApp.idle() }

        val card = card(main, "Porch")
        val battery = card.findViewById<BatteryView>(R.id.battery_view)
        assertEquals(View.VISIBLE, battery.visibility)
        assertEquals(80, battery.level)
        assertEquals(1, card.findViewById<ImageView>(R.id.imgWifi).drawable.level)
    }

    @Test
    fun aCardShowsThePictureThatItsDeviceLastUploaded() {
        // An 8×6 all-red PNG is written to the app's files directory, and its file URI becomes the
        // Front door's thumbnail URL.
        val picture = File(RuntimeEnvironment.getApplication().filesDir, "front-door.png")
        picture.outputStream().use {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        CloudStore.get().let { synchronized(it) { it.data().devices["cam-1"]!!.thumbnailurl = picture.toURI().toString(); it.save() } }
        val main = start()
        // Longer sleeps than elsewhere give the image load and decode time to finish.
        repeat(3) { Thread.sleep(300); StartApp.idle() }

        val shown = (card(main, "Front door").findViewById<ImageView>(R.id.iv_preview_main).drawable as BitmapDrawable).bitmap
        // A width of 8 and a red first pixel show that the card holds the uploaded picture rather
        // than some other image.
        assertEquals(8, shown.width)
        assertEquals(Color.RED, shown.getPixel(0, 0))
    }

    @Test
    fun theListSaysSoWhileThePhoneHasNoNetwork() {
        val main = start()
        val list = main.findViewById<RecyclerView>(R.id.rv_device_list)
        // Reads only the rows that are themselves TextViews; the network-error row is one of them.
        fun rows() = (0 until list.childCount).mapNotNull { (list.getChildAt(it) as? TextView)?.text?.toString() }
        val error = main.getString(R.string.devicelist_network_error)
        assertTrue(error !in rows())

        // the phone loses its network, then gets it back
        val phone = main.getSystemService(ConnectivityManager::class.java)
        // The network and its info are kept so that the same network can be added back later.
        val network = phone.allNetworks.first()
        val connected = phone.getNetworkInfo(network)
        // The shadow's networks are cleared and every registered callback is told the network is
        // lost, which is how the list learns it is offline.
        shadowOf(phone).clearAllNetworks()
        shadowOf(phone).networkCallbacks.forEach { it.onLost(network) }
        repeat(3) { Thread.sleep(200); StartApp.idle() }
        // The failure message includes the current rows, to help when the error row is missing.
        assertTrue(rows().toString(), error in rows())

        // Restoring the network and announcing it as available must remove the error row again.
        shadowOf(phone).addNetwork(network, connected)
        shadowOf(phone).networkCallbacks.forEach { it.onAvailable(network) }
        repeat(3) { Thread.sleep(200); StartApp.idle() }
        assertTrue(error !in rows())
    }

    @Test
    fun anAccountWithoutDevicesGetsTheRowThatAddsOne() {
        // Empties the stored devices, so the list should hold only non-card rows, one of which
        // carries the add hint.
        CloudStore.get().let { synchronized(it) { it.data().devices.clear(); it.save() } }
        val main = start()
        val list = main.findViewById<RecyclerView>(R.id.rv_device_list)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        assertTrue(rows.none { it.findViewById<View>(R.id.tv_device_name) != null })

        rows.firstNotNullOf { it.findViewById<View>(R.id.tv_add_hint) }.performClick()
        assertEquals("com.arcsoft.closeli.adddevicenative.AddDeviceActivity", shadowOf(main).nextStartedActivity.component?.className)
    }

    @Test
    fun aPullDownBindsTheRowsAgainWithoutPilingUpWhatTheyWatch() {
        // An NVR is added so that the bound rows include more than one kind of device.
        CloudStore.get().let { synchronized(it) { it.data().devices["nvr-1"] = DeviceInfo().apply { deviceid = "nvr-1"; devicename = "Yard"; owner = "ann"; devicetype = "NVR" }; it.save() } }
        val main = start()
        // what the cards and the header rows listen to, once each however often the list binds them
        StartApp.assertPullDownsAddNoListeners(main) {
            // Reads how many collectors each of the three flows has. adRefreshEvent is cast so
            // that its subscriptionCount can be read.
            listOf(DeviceEventDispatcher.magicZoomEvent, DeviceEventDispatcher.updateSubDeviceCountEvent, adRefreshEvent as MutableSharedFlow<*>)
                .map { it.subscriptionCount.value }
        }
    }

    @Test
    fun aClosedListNoLongerWatchesTheAppOrItsNetwork() {
        // Counts the collectors of the two network flows.
        fun watchers() = listOf(NetworkChangeObserver.networkChangedEvent, NetworkChangeObserver.networkStatusUpdateEvent)
            .map { (it as MutableSharedFlow<*>).subscriptionCount.value }
        start()
        // The count after one start is the baseline. A second start after closing the first must
        // come back to the same count, so the closed list must have released its collectors.
        val once = watchers()
        // the main screen is left, a new start shows the list again, and the app goes to the background and back
        StartApp.closeAll()
        start()
        // Logs are cleared here so that only the background round trip is counted. Exactly one
        // onSuspended log is expected, from the single open list.
        ShadowLog.clear()
        StartApp.inBackground {}
        // Waits for the count to settle. The assertion that follows reports both values if the
        // wait ran out.
        StartApp.idleUntil { watchers() == once }
        assertEquals(once, watchers())
        assertEquals(1, ShadowLog.getLogsForTag("DeviceListViewModel").count { "onSuspended" in it.msg })
    }

    @Test
    fun theCardOfABatteryCameraOpensItsMessages() {
        // The Porch is stored as low-power. Its card must open the low-power event list rather
        // than the live preview, passing the device id in ".src".
        val main = start()
        card(main, "Porch").performClick()
        val page = shadowOf(main).nextStartedActivity
        assertEquals("com.arcsoft.closeli.lowpower.LowPowerEventListActivity", page.component?.className)
        assertEquals("cam-3", page.getStringExtra(".src"))
    }
}
