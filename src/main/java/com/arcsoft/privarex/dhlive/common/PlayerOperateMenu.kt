/*
 * Lists the player operation-bar buttons, each pairing a drawable with a predicate that decides
 * whether the button is offered for a camera. The default predicate returns true, so buttons
 * without one are offered for every camera, even a null one.
 */
package com.arcsoft.privarex.dhlive.common

import androidx.annotation.DrawableRes
import app.devicemodel.isScreenCamera
import app.devicemodel.isVerticalDoorbell
import com.arcsoft.privarex.R
import com.privarex.devicecomponents.CameraInfo

/**
 * With a null camera, `AudioTalk`, `AudioTalkDuplex` and `VoiceChanger` return false, while
 * `FullScreen` returns true because `null != true`.
 */
enum class PlayerOperateMenu(
    @DrawableRes
    val iconRes: Int,
    val supportOnDevice: (cameraInfo: CameraInfo?) -> Boolean = {
        true
    }
) {
    // `AudioTalk` and `AudioTalkDuplex` differ only in `isSupportFullDuplexTalk`, so at most one
    // of them applies to a camera.
    StartAndPause(R.drawable.gunball_operate_start_and_pause_style),
    Sound(R.drawable.gunball_operate_sound_style),
    Capture(R.drawable.gunball_operate_capture_style),
    AudioTalk(
        R.drawable.gunball_operate_audiotalk_style,
        supportOnDevice = {
            it != null && it.isSupportAudioTalk
                    && !it.isSupportFullDuplexTalk &&
                    !it.isScreenCamera
        }
    ),
    AudioTalkDuplex(
        R.drawable.gunball_operate_audiotalk_dup_style,
        supportOnDevice = {
            it != null && it.isSupportAudioTalk
                    && it.isSupportFullDuplexTalk &&
                    !it.isScreenCamera
        }
    ),
    VoiceChanger(
        R.drawable.level_list_voice_changer,
        supportOnDevice = {
            it != null && it.isSupportDvcCgsound
        }
    ),
    Record(R.drawable.gunball_operate_record_style),
    HD(-1),
    Speed(-1),
    FullScreen(
        R.drawable.gunball_operate_fullscreen_style,
        supportOnDevice = { it?.isVerticalDoorbell != true }
    );
}
