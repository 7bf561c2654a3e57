/*
 * Toggles auto tracking by reading the cached setting, flipping the menu item at once, then saving
 * the opposite value to the camera and updating the cache only after the save succeeds.
 */
package com.arcsoft.privarex.dhlive.presenter

import com.arcsoft.closeli.dhlive.presenter.LivePlayerPresent
import app.devicemodel.CameraCapabilityUtils
import com.arcsoft.privarex.dhlive.controller.LiveFunctionType
import com.arcsoft.closeli.purchase.SaveSettingTask
import com.arcsoft.closeli.utils.ex.isSettingOn
import com.arcsoft.privarex.utils.ex.clCallBack
import com.v2.clhttpclient.api.model.EsdRequestResult

internal fun LivePlayerPresent.turnOnOffAutoTracking() {
    val status = CameraCapabilityUtils.getAutoTrackingSetting(mCameraInfo).isSettingOn()
    mPlayerFunctionController?.onItemSelected(LiveFunctionType.MENU_AUTO_TRACKING, !status)
    // For example, a setting that is on sends "Off", and one that is off sends "On".
    val setStatus = if (status) {
        "Off"
    } else {
        "On"
    }

    SaveSettingTask.saveSettingByPath(mCameraInfo.srcId, mCameraInfo.channelNo, 101,
        setStatus, clCallBack<EsdRequestResult?> { entity ->
            // Only update the cached setting once the request has not failed
            entity?.takeIf { it.failflag == 0 }?.let {
                CameraCapabilityUtils.getAutoTrackingSetting(mCameraInfo)?.value = setStatus
            }
        }
    )
    // The item is enabled straight away instead of in the callback, so it never waits on the
    // request.
    mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_AUTO_TRACKING, true)
}
