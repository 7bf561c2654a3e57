package com.arcsoft.closeli.dhmain2.ads

import android.view.View
import android.widget.ImageView
import com.arcsoft.closeli.utils.ex.hideToBottom
import com.privarex.devicecomponents.CameraInfo
import kotlinx.coroutines.CoroutineScope

/**
 * The ad strip of an event list, for the camera whose events are shown (isPeopleDetection: the
 * people filter is on). The ad service is a stand-in that has no ad to give, so the strip stays
 * off the screen.
 */
fun showAdMessage(
    adView: View,
    cameraInfo: CameraInfo?,
    isPeopleDetection: Boolean,
    imageView: ImageView,
    scope: CoroutineScope
) {
    imageView.setImageDrawable(null)
    adView.hideToBottom()
}

/**
 * The cloud ad over the live player of a camera (closeView: its close button). Like the event
 * list's strip it has no ad to give from the stand-in ad service, so it stays off the screen.
 */
fun showAdLiveOnline(
    adView: View,
    cameraInfo: CameraInfo?,
    imageView: ImageView,
    closeView: View,
    scope: CoroutineScope?
) {
    imageView.setImageDrawable(null)
    adView.hideToBottom()
}
