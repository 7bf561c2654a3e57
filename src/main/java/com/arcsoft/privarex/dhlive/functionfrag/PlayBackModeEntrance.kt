/*
 * Refreshes the SD card playback entrance card from the camera and SD card status. It picks the
 * status icon and the hint text, updates the timeline and IO-slow tips, and binds a click that
 * sets playBackMode to SDCARD.
 */
package com.arcsoft.privarex.dhlive.functionfrag

import com.arcsoft.privarex.R
import com.arcsoft.closeli.databinding.FragLivePlaybackBinding
import com.arcsoft.closeli.dhlive.functionfrag.LivePlayBackFrag
import com.arcsoft.privarex.dhlive.controller.PlayBackMode
import com.arcsoft.privarex.utils.ex.onClick
import com.privarex.devicecomponents.CameraInfo
import com.v3.clsdk.model.SdcardStatusInfo

/**

 * 回放模式入口

 * @receiver LivePlayBackFrag
 * @param binding FragLivePlaybackBinding
 * @param cameraInfo CameraInfo
 * @param info SdcardStatusInfo
 */


fun LivePlayBackFrag.updatePlayBackModeEntrance(
    binding: FragLivePlaybackBinding,
    cameraInfo: CameraInfo,
    info: SdcardStatusInfo
) = binding.includeCardPlayBack.run {

    var sdCardStatusImgRes = R.mipmap.icn_live_back_card_disable
    // A sdCardStatus of 1 keeps the disabled icon whatever the card's usability. Any other value
    // picks the normal or warning icon from isSDCardUsable.
    if (sdCardStatus != 1) {
        sdCardStatusImgRes =
            if (isSDCardUsable(info)) R.mipmap.icn_live_back_card_normal
            else R.mipmap.live_icn_card_warning
    }
    ivIconPlayBack.setImageResource(sdCardStatusImgRes)

    var hintStrId = R.string.sdcard_play_back_hint
    if (isSDCardUsable(info).not()) { //卡不可用
        // The checks run in order: 4G IoT cameras first, then sdCardStatus 2, and otherwise the
        // generic no-card hint.
        hintStrId =
            if (cameraInfo.isG4IOTCamera()) R.string.sdcard_play_back_no_card_hint_4G
            else if (sdCardStatus == 2) R.string.sdcard_error_hint_for_dropcoocam
            else R.string.sdcard_play_back_no_card_hint
    }

    // This check comes last, so status 4 overrides every hint chosen above, whether the card is
    // usable or not.
    if (sdCardStatus == 4 /*卡格式异常*/) { //提示卡格式异常
        hintStrId = R.string.detected_sdcard_format_abnormality
    }

    tvPlayBackDesc.run {
        setText(hintStrId)
    }

    updateTimelineUnusableTip()
    updateSdCardIOSlowTip()

    // The listener is set again on each call.
    root.onClick(500L, true) {
        playBackMode = PlayBackMode.SDCARD
    }
}
