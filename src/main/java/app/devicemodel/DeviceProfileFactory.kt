/*
 * Maps a CameraDevice to the one CameraInfo subclass that describes it by testing the device-type
 * checks in a fixed order and taking the first that holds.
 */
package app.devicemodel

import com.privarex.devicecomponents.CameraDevice

fun CameraDevice.createProfile(): CameraInfo {
    // Order matters where tests overlap: a vertical doorbell also passes isDoorbell, and a merged
    // 3ChannelCamera2 also passes isThreeChannelCamera2, so the narrower test comes first. A
    // device matching nothing falls through to IpcType.
    return when {
        isFourChannelLpcCam -> CameraInfo.FourChannelLpcCamType(isG4IotCamera)
        isThreeChannelCameraVariant -> CameraInfo.RealChannel3MergedType(isG4IotCamera)
        isFiveChannelCamera2 -> CameraInfo.FiveChannelCamera2Type(isG4IotCamera)
        isFiveChannelCamera -> CameraInfo.FiveChannelCameraType(isG4IotCamera)
        isThreeChannelCamera2Merged -> CameraInfo.ThreeChannelCamera2MergedType(isG4IotCamera)
        isVerticalDoorbell -> CameraInfo.PortraitDoorbellType(isG4IotCamera)
        isThreeChannelCamera2 -> CameraInfo.ThreeChannelCamera2Type(isG4IotCamera)
        isFourChannelCamera -> CameraInfo.FourChannelCameraType(isG4IotCamera)
        isThreeChannelCamera -> CameraInfo.ThreeChannelCameraType(isG4IotCamera)
        isScreenCamera -> CameraInfo.ScreenCameraType(isG4IotCamera)
        isDoorbell -> CameraInfo.DoorBellType(isG4IotCamera)
        isDrivingRecorder -> CameraInfo.DrivingRecorderType()
        isNVRDevice -> CameraInfo.NvrType()
        isPetFeeder -> CameraInfo.PetFeederType(isG4IotCamera)
        isThermalImaging -> CameraInfo.ThermalImagingType(powerSaving = !isLowPower, isG4IotCamera)
        // Gun-ball devices split on the merged flag: merged ones are type A and get no snapshot.
        isGunBallOfTypeB -> CameraInfo.GunBallType(isG4IotCamera, hasSnapshot = true)
        isGunBallOfTypeA -> CameraInfo.GunBallType(isG4IotCamera, hasSnapshot = false)
        // Low power is tested only after every named type, so a low-power doorbell still maps to
        // DoorBellType.
        isLowPower -> CameraInfo.LowPowerType(isG4IotCamera)
        else -> CameraInfo.IpcType(isG4IotCamera)
    }
}
