/*
 * Defines the device-type tests used by createProfile and elsewhere. Most compare deviceType
 * case-insensitively with a fixed name, and some names are split further on isMergedCamera. Each
 * test is an extension property. Several also exist as a same-named extension function or as a
 * plain function taking the camera, and ConvertUtil exposes the plain ones as static methods.
 */
package app.devicemodel

import com.privarex.devicecomponents.CameraDevice
import com.privarex.devicecomponents.model.CameraInfoOrigin

/**
 * The comparison runs first and yields false for a null receiver, since a fixed string never
 * equals null; the null check then lets isMergedCamera be read. Only unmerged devices pass; merged
 * ones of this type go to isThreeChannelCameraVariant.
 */
inline val CameraDevice?.isThreeChannelCamera
    get() = "3ChannelCamera".equals(this?.deviceType, ignoreCase = true) && this != null && !isMergedCamera

inline val CameraDevice.isG4IotCamera get() = isG4IOTCamera

inline val CameraDevice?.isFiveChannelCamera get() = "5ChannelCamera".equals(this?.deviceType, ignoreCase = true)

inline val CameraDevice.isDrivingRecorder get() = "DrivingRecorder".equals(deviceType, ignoreCase = true)

inline val CameraDevice?.isThreeChannelCamera2Merged get() = this != null && isThreeChannelCamera2 && isMergedCamera

inline val CameraDevice?.isFourChannelLpcCam get() = "4ChannelLPCCam".equals(this?.deviceType, ignoreCase = true)

inline val CameraDevice?.isFiveChannelCamera2 get() = "5ChannelCamera2".equals(this?.deviceType, ignoreCase = true)

/**
 * Type A and type B split every gun ball on the merged flag, so exactly one of them holds for any
 * gun-ball device.
 */
inline val CameraDevice.isGunBallOfTypeA get() = isGunBall && isMergedCamera

inline val CameraDevice.isGunBallOfTypeB get() = isGunBall && !isMergedCamera

/**
 * A null at any link of the settings chain gives false. The value must be exactly VERTICAL, case
 * included, unlike the case-insensitive type names.
 */
inline val CameraDevice?.isVerticalDoorbell
    get() = this != null && isDoorbell && settingProfile?.general?.doorbell_orien?.value == "VERTICAL"

inline val CameraDevice?.isThreeChannelCameraVariant
    get() = "3ChannelCamera".equals(this?.deviceType, ignoreCase = true) && this != null && isMergedCamera

inline val CameraInfoOrigin.isDrivingRecorder
    get() = "DrivingRecorder".equals(deviceType, ignoreCase = true)

inline val CameraInfoOrigin.isScreenCamera
    get() = "ScreenCamera".equals(deviceType, ignoreCase = true)

inline val CameraInfoOrigin?.isFourChannelCamera
    get() = "4ChannelCamera".equals(this?.deviceType, ignoreCase = true)

inline val CameraInfoOrigin.isThreeChannelCamera2
    get() = "3ChannelCamera2".equals(deviceType, ignoreCase = true)

inline val CameraDevice.isThermalImaging
    get() = "ThermalImaging".equals(deviceType, ignoreCase = true)

/** The same tests, in the call form that the multi-channel live view writes them in. */
@JvmName("isThreeChannelCameraVariantCall") fun CameraDevice?.isThreeChannelCameraVariant(): Boolean = isThreeChannelCameraVariant
/**
 * Each function needs its own JvmName: the getter of an extension property named isX compiles to a
 * JVM method isX taking the same receiver, and the two would clash.
 */
@JvmName("isFourChannelLpcCamCall") fun CameraDevice?.isFourChannelLpcCam(): Boolean = isFourChannelLpcCam
@JvmName("isVerticalDoorbellCall") fun CameraDevice?.isVerticalDoorbell(): Boolean = isVerticalDoorbell
@JvmName("isG4IotCameraCall") fun CameraDevice.isG4IotCamera(): Boolean = isG4IotCamera
@JvmName("isGunBallOfTypeACall") fun CameraDevice.isGunBallOfTypeA(): Boolean = isGunBallOfTypeA
@JvmName("isScreenCameraCall") fun CameraInfoOrigin.isScreenCamera(): Boolean = isScreenCamera

/** The same tests in the argument form that the video event page calls, bare or through ConvertUtil. */
@JvmName("isGunBallOfTypeAOf") fun isGunBallOfTypeA(camera: CameraDevice?): Boolean = camera != null && camera.isGunBallOfTypeA
/**
 * Unlike the gun-ball form, these need no null check of their own, since the wrapped properties
 * already accept a null camera.
 */
@JvmName("isThreeChannelCamera2MergedOf") fun isThreeChannelCamera2Merged(camera: CameraDevice?): Boolean = camera.isThreeChannelCamera2Merged
@JvmName("isThreeChannelCameraVariantOf") fun isThreeChannelCameraVariant(camera: CameraDevice?): Boolean = camera.isThreeChannelCameraVariant
@JvmName("isVerticalDoorbellOf") fun isVerticalDoorbell(camera: CameraDevice?): Boolean = camera.isVerticalDoorbell

object ConvertUtil {
    /**
     * The package-qualified call is needed because an unqualified name here would resolve to this
     * object's own method and recurse.
     */
    @JvmStatic fun isGunBallOfTypeA(camera: CameraDevice?): Boolean = app.devicemodel.isGunBallOfTypeA(camera)
    @JvmStatic fun isThreeChannelCamera2Merged(camera: CameraDevice?): Boolean = app.devicemodel.isThreeChannelCamera2Merged(camera)
    @JvmStatic fun isThreeChannelCameraVariant(camera: CameraDevice?): Boolean = app.devicemodel.isThreeChannelCameraVariant(camera)
    @JvmStatic fun isVerticalDoorbell(camera: CameraDevice?): Boolean = app.devicemodel.isVerticalDoorbell(camera)
}
