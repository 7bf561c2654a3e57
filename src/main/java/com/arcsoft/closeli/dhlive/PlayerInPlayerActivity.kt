package com.arcsoft.closeli.dhlive

import android.app.PictureInPictureParams
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Rational
import com.arcsoft.closeli.utils.BaseFragmentActivity
import com.privarex.devicecomponents.DeviceManager
import com.v2.clsdk.player.CLXPlayerView

/**
 * The picture-in-picture page of a camera (extra ".src"), opened from its card and its live page:
 * the camera's live picture alone, in the system's small floating window where the phone has one.
 * The player plays while the page is started and is released with the page; an unknown camera
 * closes it.
 */
class PlayerInPlayerActivity : BaseFragmentActivity() {

    private var playerView: CLXPlayerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val camera = intent.getStringExtra(".src")?.let { DeviceManager.getInstance().getCameraInfo(it, Int.MIN_VALUE) }
        if (camera == null) {
            finish()
            return
        }
        title = camera.name
        playerView = CLXPlayerView(this).apply { init(false, false, camera, camera.isLowPower) }
        setContentView(playerView)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
        ) {
            enterPictureInPictureMode(PictureInPictureParams.Builder().setAspectRatio(Rational(16, 9)).build())
        }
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
