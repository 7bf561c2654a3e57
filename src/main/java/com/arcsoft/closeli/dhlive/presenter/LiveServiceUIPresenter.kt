package com.arcsoft.closeli.dhlive.presenter

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.arcsoft.closeli.R
import com.arcsoft.closeli.dhlive.controller.PlayerFunctionController
import com.arcsoft.closeli.servicepackage.ServicePackageManager
import com.arcsoft.closeli.servicepackage.hasAvailableCloudService
import com.arcsoft.privarex.utils.ex.collect
import com.privarex.devicecomponents.CameraInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filter

/**
 * The service row of the live page, under the player: for a camera of the account without a cloud
 * service it offers one (the purchase page), and it hides once the camera has one. It follows the
 * camera's service packages while bound.
 */
class LiveServiceUIPresenter(
    private val activity: Activity,
    private val cameraInfo: CameraInfo,
    private val container: FrameLayout,
    private val controller: PlayerFunctionController?
) {
    private val offer = TextView(activity).apply {
        setText(R.string.message_cloud_service_buy)
        gravity = Gravity.CENTER
        setOnClickListener { controller?.goToPurchaseActivity() }
    }

    init {
        container.addView(offer, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        refresh()
    }

    private fun refresh() {
        container.visibility =
            if (!cameraInfo.isPrivateShare && !cameraInfo.hasAvailableCloudService()) View.VISIBLE else View.GONE
    }

    /** Follows the camera's service packages for as long as the scope lives. */
    fun bindLifecycle(scope: CoroutineScope) {
        ServicePackageManager.deviceServicePackageRefreshEvent
            .filter { it == cameraInfo.srcId }
            .collect(scope) { activity.runOnUiThread { refresh() } }
    }
}
