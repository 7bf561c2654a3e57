package com.arcsoft.closeli.dhmain2.eventmessage.detail

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.arcsoft.closeli.utils.SystemUtils
import com.privarex.devicecomponents.CameraInfo
import com.v2.clsdk.player.CLXPlayerView
import java.lang.ref.WeakReference

/**
 * The smart timer of the landscape player: once started it shows, every second, the current time
 * of each attached camera (in the camera's time zone) on the label attached for it, until no
 * attached label is left.
 */
class SmartTimeManager private constructor() {
    private val handler = Handler(Looper.getMainLooper())
    private val labels = mutableListOf<Pair<WeakReference<TextView>, CameraInfo?>>()
    private var running = false

    private val tick = object : Runnable {
        override fun run() {
            labels.removeAll { it.first.get() == null }
            if (labels.isEmpty()) {
                running = false
                return
            }
            labels.forEach { (label, camera) ->
                label.get()?.let { it.text = SystemUtils.formatEventCurrentTime(System.currentTimeMillis(), camera?.getTimeZone(it.context)) }
            }
            handler.postDelayed(this, 1000L)
        }
    }

    fun attach(label: TextView, camera: CameraInfo?) {
        labels.removeAll { it.first.get() == null || it.first.get() === label }
        labels.add(WeakReference(label) to camera)
    }

    fun startTimer() {
        if (running) return
        running = true
        handler.post(tick)
    }

    companion object {
        private val manager by lazy { SmartTimeManager() }

        @JvmStatic
        fun getInstance(): SmartTimeManager = manager
    }
}

/** Attaches the smart timer's labels to a player page. */
object SmartTimeContainerLayout {
    /**
     * Shows timeView (the time label) beside the player for the camera and hands it to the smart
     * timer; smartTimeView is shown while the full-screen control is.
     */
    @JvmStatic
    fun addSmartTime2View(
        context: Context,
        cameraInfo: CameraInfo?,
        playerView: CLXPlayerView,
        timeView: TextView,
        smartTimeView: TextView,
        fullScreenView: View
    ) {
        timeView.visibility = View.VISIBLE
        smartTimeView.visibility = fullScreenView.visibility
        SmartTimeManager.getInstance().attach(timeView, cameraInfo ?: playerView.cameraInfo)
    }
}
