package com.arcsoft.closeli.dhlive

import android.app.Activity
import android.content.ContentUris
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cloud.CloudManager
import com.arcsoft.closeli.R
import com.arcsoft.closeli.StartApp
import com.arcsoft.closeli.servicepackage.rule.ServicePackageType
import com.arcsoft.privarex.widget.NewTimeline
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.api.model.ServicePackageBean
import com.v2.clhttpclient.store.CloudStore
import org.robolectric.RuntimeEnvironment

/**
 * The live page as a person reaches it: an account kept signed in whose camera "Front door"
 * (cam-1) the cloud store holds, the app's start, and a tap on the camera's card.
 */
object LiveFromCard {
    /** Puts the account and its camera (changed by [camera]) into the store; [more] adds to the store. */
    fun signIn(camera: DeviceInfo.() -> Unit = {}, more: CloudStore.Data.() -> Unit = {}) {
        StartApp.firstStartState()
        val store = CloudStore.get()
        synchronized(store) {
            store.data().accounts["ann"] = CloudStore.Account().apply { account = "ann"; token = "t-ann" }
            store.data().devices["cam-1"] = DeviceInfo().apply { deviceid = "cam-1"; did = "did-1"; devicename = "Front door"; owner = "ann" }.apply(camera)
            store.data().more()
            store.save()
        }
        StartApp.keptSignIn("ann", "t-ann")
    }

    /** Starts the app and taps the card of "Front door": the live page, its work of the first seconds done. */
    fun open(): Activity {
        val main = StartApp.start()
        val list = main.findViewById<RecyclerView>(R.id.rv_device_list)
        (0 until list.childCount).map { list.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.tv_device_name)?.text?.toString() == "Front door" }.performClick()
        return StartApp.follow(main).also { settle() }
    }

    /** A month's cloud service that began a day before [now]. */
    fun cloudService(now: Long) = mutableListOf(ServicePackageBean().apply {
        serviceType = ServicePackageType.Cloud.id; serviceInit = 1; serviceDays = 30
        startTime = (now - 86_400_000L).toString(); endTime = (now + 86_400_000L).toString()
    })

    /** Drags the timeline (a finger moving right, into the past) until its centre is at [time]. */
    fun dragTimeline(timeline: NewTimeline, time: Long) {
        fun touch(action: Int, x: Float) = MotionEvent.obtain(0, 0, action, x, 10f, 0).also { timeline.dispatchTouchEvent(it) }
        val from = timeline.centerTime
        touch(MotionEvent.ACTION_DOWN, 10f)
        touch(MotionEvent.ACTION_MOVE, 20f)
        val msPerPixel = (from - timeline.centerTime) / 10f
        touch(MotionEvent.ACTION_MOVE, 20f + (timeline.centerTime - time) / msPerPixel)
        touch(MotionEvent.ACTION_UP, 0f)
        settle()
    }

    /** Lets the workers of the page (the cloud store, the device stand-ins) answer and the page follow. */
    fun settle() = repeat(3) { Thread.sleep(300); StartApp.idle() }

    /** The contents of the videos in the phone's media store. */
    fun videosInTheMediaStore(): List<ByteArray> {
        val store = RuntimeEnvironment.getApplication().contentResolver
        val videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        val ids = store.query(videos, arrayOf(MediaStore.Video.Media._ID), null, null, null)!!.use { c -> generateSequence { if (c.moveToNext()) c.getLong(0) else null }.toList() }
        return ids.map { id -> store.openInputStream(ContentUris.withAppendedId(videos, id))!!.use { it.readBytes() } }
    }

    fun close() {
        StartApp.closeAll()
        DeviceManager.getInstance().clear()
        CloudManager.getInstance().logout()
    }

    /** The shown views under [root] whose text is [text]. */
    fun shownTexts(root: View, text: String): List<TextView> = when {
        !root.isShown -> emptyList()
        root is TextView -> if (root.text.toString() == text) listOf(root) else emptyList()
        root is ViewGroup -> (0 until root.childCount).flatMap { shownTexts(root.getChildAt(it), text) }
        else -> emptyList()
    }

    /** Taps the shown view with [text] under [root] (the page's window by default), or the row or cell it is the label of. */
    fun tap(page: Activity, text: String, root: View = page.window.decorView) {
        var view: View = shownTexts(root, text).single()
        while (!view.hasOnClickListeners() && view.parent is View) view = view.parent as View
        view.performClick()
        settle()
    }
}
