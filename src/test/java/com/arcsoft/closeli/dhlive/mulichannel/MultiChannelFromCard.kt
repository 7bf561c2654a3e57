package com.arcsoft.closeli.dhlive.mulichannel

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cloud.CloudManager
import com.arcsoft.closeli.R
import com.arcsoft.closeli.StartApp
import com.arcsoft.closeli.StartApp.Companion.texts
import com.arcsoft.closeli.dhlive.LivePreviewActivity
import com.arcsoft.closeli.petfeeder.PetFeederActivity
import com.arcsoft.privarex.dhlive.common.BottomTabMenu
import com.arcsoft.privarex.dhlive.mulichannel.player.IMultiPlayerViewBinder
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.store.CloudStore
import com.v2.settings.bean.General
import com.v2.settings.bean.SettingProfile
import com.v3.clsdk.DeviceCommandSession
import java.util.concurrent.TimeUnit
import org.robolectric.Shadows.shadowOf

/**
 * Test helper: the multi-channel live view opened as a person opens it. Signed in (a sign-in kept
 * from an earlier run) with one device of the given `devicetype` and `merged` flag (and record and settings)
 * in the cloud store, the app started, the device's card tapped (a pet feeder's card opens its
 * page, then its live button): LivePreviewActivity with its MultiChannelLiveFragment, or an
 * AssertionError with what the page threw while opening. [close] leaves it and signs out.
 */
object MultiChannelFromCard {
    const val SRC_ID = "multi-1"
    private const val NAME = "Yard"

    class Opened(val activity: LivePreviewActivity, val fragment: MultiChannelLiveFragment) {
        /** The player that the page's controller made for the device's kind (null: none). */
        val player: IMultiPlayerViewBinder?
            get() = (MultiChannelLiveFragment::class.java.getDeclaredField("controller")
                .apply { isAccessible = true }.get(fragment) as MultiChannelPlayerController?)?.playerBinder
    }

    fun open(devicetype: String, merged: Boolean = false, camera: (DeviceInfo.() -> Unit)? = null, settings: (General.() -> Unit)? = null): Opened {
        StartApp.firstStartState()
        val store = CloudStore.get()
        synchronized(store) {
            store.data().accounts["ann"] = CloudStore.Account().apply { account = "ann"; token = "t-ann" }
            store.data().devices[SRC_ID] = DeviceInfo().apply {
                deviceid = SRC_ID; did = "did-multi-1"; devicename = NAME; owner = "ann"
                this.devicetype = devicetype; this.merged = merged
            }.apply { camera?.invoke(this) }
            if (settings != null) store.data().settings[SRC_ID] = SettingProfile().apply { srcId = SRC_ID; general.settings() }
            store.save()
        }
        StartApp.keptSignIn("ann", "t-ann")
        val main = StartApp.start()
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        val list = main.findViewById<RecyclerView>(R.id.rv_device_list)
        (0 until list.childCount).map { list.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.tv_device_name)?.text?.toString() == NAME }.performClick()
        // What the page's coroutines throw goes to the main thread's handler, which only prints it.
        val thread = Thread.currentThread()
        val handler = thread.uncaughtExceptionHandler
        val thrown = mutableListOf<Throwable>()
        thread.setUncaughtExceptionHandler { _, e -> thrown += e }
        try {
            var page = StartApp.launch(shadowOf(main).nextStartedActivity)
            if (page is PetFeederActivity) { // a pet feeder's card opens its page, whose button opens the live view
                page.findViewById<View>(R.id.btn_look_at_pets).performClick()
                page = StartApp.launch(shadowOf(page).nextStartedActivity)
            }
            val live = page as LivePreviewActivity
            settle()
            val fragment = live.supportFragmentManager.findFragmentById(R.id.fragment_container) as MultiChannelLiveFragment
            thrown.firstOrNull()?.let { throw AssertionError("the live view threw on opening", it) }
            return Opened(live, fragment)
        } finally {
            thread.uncaughtExceptionHandler = handler
        }
    }

    /** Lets the page's workers (the cloud store, the device stand-ins) answer and the page follow. */
    fun settle() = repeat(4) { Thread.sleep(250); StartApp.idle() }

    /** The bottom tabs the row shows, scrolled through as a finger does. */
    fun tabTitles(opened: Opened): List<String> {
        val tabs = opened.activity.findViewById<RecyclerView>(R.id.function_tabs)
        return (0 until tabs.adapter!!.itemCount).map { tabs.scrollToPosition(it); StartApp.idle(); tabs.findViewHolderForAdapterPosition(it)!! }
            .map { texts(it.itemView).single() }
    }

    /** Scrolls the row of bottom tabs to [menu] and taps it. */
    fun tapTab(opened: Opened, menu: BottomTabMenu) {
        val tabs = opened.activity.findViewById<RecyclerView>(R.id.function_tabs)
        val position = tabTitles(opened).indexOf(opened.activity.getString(menu.titleRes))
        tabs.scrollToPosition(position); StartApp.idle()
        tabs.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        settle()
    }

    /** Leaves the page, signs out, and takes the device and what the store keeps of it out of the store. */
    fun close() {
        StartApp.closeAll()
        DeviceCommandSession.clearAll()
        DeviceManager.getInstance().clear()
        CloudManager.getInstance().logout()
        CloudStore.get().let { synchronized(it) {
            it.data().devices.remove(SRC_ID); it.data().settings.remove(SRC_ID); it.data().deviceServices.remove(SRC_ID)
            it.data().events.removeAll { e -> e.deviceId == SRC_ID }; it.save()
        } }
    }
}
