/*
 * Which bottom tabs a camera offers: the feeding tabs for pet feeders, the screen tabs for screen
 * cameras, the PTZ tabs for pan/tilt cameras, a setting's tab where the camera reports that
 * setting, the playback tabs where the camera can play back.
 */
package com.arcsoft.privarex.dhlive.common

import app.devicemodel.CameraCapabilityUtils
import app.devicemodel.isScreenCamera
import com.arcsoft.closeli.utils.ex.supportCloudPlayBack
import com.arcsoft.closeli.utils.ex.supportSDCardPlayBack
import com.privarex.constant.PtzFeatureUtils
import com.privarex.devicecomponents.CameraInfo

fun BottomTabMenu.supportChecker(camera: CameraInfo): Boolean = when (this) {
    BottomTabMenu.FeedingRecord, BottomTabMenu.FeedingSchedule, BottomTabMenu.AddMeal -> camera.isPetFeeder
    BottomTabMenu.Ptz -> PtzFeatureUtils.isPtzSupported(camera.ptzFeature)
    BottomTabMenu.PtzList -> PtzFeatureUtils.isPtzSupported(camera.ptzFeature) && !camera.isSupportNoPTZPreset
    BottomTabMenu.SdcardPlayback -> camera.supportSDCardPlayBack()
    BottomTabMenu.CloudPlayback -> camera.supportCloudPlayBack()
    BottomTabMenu.Message, BottomTabMenu.CloudAlbum, BottomTabMenu.MessageNotify -> true
    // Sort is no sortable tab: updateBottomTabs appends it after the others
    BottomTabMenu.Sort -> false
    BottomTabMenu.Share -> !camera.isPrivateShare
    BottomTabMenu.Siren -> CameraCapabilityUtils.getSirenSetting(camera)?.support == 1
    BottomTabMenu.Light -> CameraCapabilityUtils.getLightSetting(camera)?.support == 1
    BottomTabMenu.Night, BottomTabMenu.FullColorNight -> CameraCapabilityUtils.getNightVisionSetting(camera)?.support == 1
    BottomTabMenu.AutoTracking -> CameraCapabilityUtils.getAutoTrackingSetting(camera)?.support == 1
    BottomTabMenu.PeopleDetection -> CameraCapabilityUtils.getPeopleDetectionSetting(camera)?.support == 1
    BottomTabMenu.MotionDetection -> CameraCapabilityUtils.getMotionDetectionSetting(camera)?.support == 1
    BottomTabMenu.Camera -> CameraCapabilityUtils.supportsDeviceSwitch(camera) && !camera.isScreenCamera
    BottomTabMenu.Switch -> CameraCapabilityUtils.supportsDeviceSwitch(camera) && camera.isScreenCamera
    BottomTabMenu.LinkageSettings -> camera.isGunBall
    BottomTabMenu.AccompanyElves, BottomTabMenu.Music, BottomTabMenu.Clock, BottomTabMenu.ScreenSaver,
    BottomTabMenu.BackgroundPicture, BottomTabMenu.ScreenOff -> camera.isScreenCamera
    BottomTabMenu.WeChatNotification -> !camera.isPrivateShare && !camera.isScreenCamera
}
