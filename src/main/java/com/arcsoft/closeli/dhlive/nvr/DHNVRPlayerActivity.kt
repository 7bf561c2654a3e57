package com.arcsoft.closeli.dhlive.nvr

import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.arcsoft.closeli.R
import com.arcsoft.closeli.utils.BaseFragmentActivity
import com.privarex.devicecomponents.DeviceManager
import com.v2.clsdk.player.CLXPlayerView

/**
 * The live page of an NVR (extra ".src"), which the device list opens instead of the camera live
 * page: the recorder's name with the number of cameras added to it, over its live picture. The
 * player plays while the page is started and is released with the page; an unknown NVR closes it.
 */
class DHNVRPlayerActivity : BaseFragmentActivity() {

    private var playerView: CLXPlayerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val nvr = intent.getStringExtra(".src")?.let { DeviceManager.getInstance().getCameraInfo(it, Int.MIN_VALUE) }
        if (nvr == null) {
            finish()
            return
        }
        title = nvr.name
        val header = TextView(this).apply {
            gravity = Gravity.CENTER
            text = getString(R.string.nvr_player_title, nvr.name, nvr.nvrChannelCount)
        }
        playerView = CLXPlayerView(this).apply { init(false, false, nvr, false) }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(header, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            addView(playerView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        })
    }

    override fun onStart() {
        super.onStart()
        playerView?.playerController?.apply {
            preparePlayer()
            start()
        }
    }

    override fun onStop() {
        super.onStop()
        playerView?.playerController?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        playerView?.playerController?.releasePlayer()
    }
}
