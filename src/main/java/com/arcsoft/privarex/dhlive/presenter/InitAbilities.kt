/*
 * Reads the saved general settings of one camera channel and, for each ability the caller marks as
 * supported, passes that setting's value to the presenter's handler on the main thread.
 */
package com.arcsoft.privarex.dhlive.presenter

import com.arcsoft.closeli.dhlive.presenter.LivePlayerPresent
import com.arcsoft.closeli.purchase.SaveSettingTaskEx
import com.privarex.devicecomponents.CameraInfo
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads the camera's current settings and applies the supported picture focus and
 * binocular zoom settings via [LivePlayerPresent.handlePicFocusSetting] /
 * [LivePlayerPresent.handleBinocularZoomSetting] on the main thread.
 */
internal suspend fun LivePlayerPresent.initAbilities(
    cameraInfo: CameraInfo,
    isSupportPicFocus: Boolean,
    isSupportBinocularZoom: Boolean
) {
    // Returns without calling either handler when no current setting exists for this srcId, did
    // and channelNo.
    val setting = SaveSettingTaskEx.getCurrentSetting(
        cameraInfo.srcId, cameraInfo.did, cameraInfo.channelNo
    ) ?: return
    // A setting without a general section also ends the call here, before anything is logged.
    val availableGeneral = setting.general ?: return
    Logger2.log(TAG, "LivePlayerPresent#initAbilities- picFocus=${availableGeneral.picFocus}")

    (if (isSupportPicFocus) availableGeneral else null)?.picFocus
        ?.let { withContext(Dispatchers.Main) { handlePicFocusSetting(it) } }

    // Both values are logged regardless of support; a handler runs only when its flag is true and
    // its value is non-null.
    Logger2.log(TAG, "LivePlayerPresent#initAbilities- deviceBinocularZoom=${availableGeneral.dvc_BCZoom}")

    (if (isSupportBinocularZoom) availableGeneral else null)?.dvc_BCZoom
        ?.let { withContext(Dispatchers.Main) { handleBinocularZoomSetting(it) } }
}
