/*
 * Describes each camera kind the app knows as a fixed subclass of the sealed CameraInfo, so a when
 * over the type can be exhaustive. Each subclass pins the name and the flags for power saving,
 * channels, snapshots, orientation and preview page. It leaves to its caller only the G4 IoT flag,
 * and for a few types power saving or snapshot. createProfile in DeviceProfileFactory picks the
 * subclass from a CameraDevice, and callers then read these flags instead of testing device types
 * again.
 */
package app.devicemodel

/**
 * hasSnapshot defaults to whatever was passed for hasMultiChannel, so a multi-channel type that
 * passes no hasSnapshot ends with true. For example, ThreeChannelCameraType, FourChannelCameraType
 * and PetFeederType all get hasSnapshot = true, while the two merged types pass false explicitly.
 * Types that set neither flag stay single-channel without a snapshot. orientation stays Horizontal
 * and previewPage stays SinglePreviewPage unless a subclass passes its own.
 */
sealed class CameraInfo(
    val name: String,
    val powerSaving: Boolean,
    val isG4IotCamera: Boolean,
    val hasMultiChannel: Boolean = false,
    val hasSnapshot: Boolean = hasMultiChannel,
    val orientation: Orientation = Orientation.Horizontal,
    val previewPage: PreviewPage = PreviewPage.SinglePreviewPage
){
    /** Types for which no SD-card purchase guide is shown; none is set apart yet. */
    open fun isSdCardGuideExcluded(): Boolean = false

    class LowPowerType(isG4IotCamera: Boolean) :
        CameraInfo("LowPower", powerSaving = false, isG4IotCamera = isG4IotCamera)

    class IpcType(isG4IotCamera: Boolean) :
        CameraInfo("IPC", powerSaving = true, isG4IotCamera = isG4IotCamera)

    class DoorBellType(isG4IotCamera: Boolean) :
        CameraInfo("DoorBell", powerSaving = false, isG4IotCamera = isG4IotCamera)

    /**
     * PortraitDoorbell
     * - doorbell_orien = "VERTICAL"
     * - Vertical orientation
     */
    class PortraitDoorbellType(isG4IotCamera: Boolean) :
        CameraInfo(
            name = "PortraitDoorbell",
            powerSaving = false,
            isG4IotCamera = isG4IotCamera,
            orientation = Orientation.Vertical,
            previewPage = PreviewPage.MultiPreviewPage
        )

    /**
     * Takes no arguments: the G4 IoT flag is always true for this type, so createProfile passes
     * nothing from the device.
     */
    class DrivingRecorderType :
        CameraInfo("DrivingRecorder", powerSaving = true, isG4IotCamera = true)

    /**
     * The only type whose caller chooses hasSnapshot; createProfile passes true for type B
     * gun-ball devices and false for type A.
     */
    class GunBallType(
        isG4IotCamera: Boolean,
        hasSnapshot: Boolean,
    ) :
        CameraInfo(
            "GunBall",
            powerSaving = true,
            isG4IotCamera = isG4IotCamera,
            hasSnapshot = hasSnapshot,
            hasMultiChannel = true,
            previewPage = PreviewPage.MultiPreviewPage
        )

    /**
     * Power saving comes from the caller instead of being fixed; createProfile derives it from the
     * device's isLowPower flag.
     */
    class ThermalImagingType(powerSaving: Boolean, isG4IotCamera: Boolean) :
        CameraInfo("ThermalImaging", powerSaving = powerSaving, isG4IotCamera = isG4IotCamera)

    /**
     * The plain and the 2 variants of the three- and five-channel cameras share every flag and
     * differ only in name, which appDeviceType returns.
     */
    class ThreeChannelCameraType(isG4IotCamera: Boolean) :
        CameraInfo(
            "3ChannelCamera",
            powerSaving = false,
            isG4IotCamera = isG4IotCamera,
            previewPage = PreviewPage.MultiPreviewPage,
            hasMultiChannel = true
        )

    class FourChannelCameraType(isG4IotCamera: Boolean) :
        CameraInfo(
            "4ChannelCamera",
            powerSaving = false,
            isG4IotCamera = isG4IotCamera,
            previewPage = PreviewPage.MultiPreviewPage,
            hasMultiChannel = true
        )

    class ThreeChannelCamera2Type(isG4IotCamera: Boolean) :
        CameraInfo(
            "3ChannelCamera2",
            powerSaving = false,
            isG4IotCamera = isG4IotCamera,
            previewPage = PreviewPage.MultiPreviewPage,
            hasMultiChannel = true
        )

    class FiveChannelCameraType(isG4IotCamera: Boolean) :
        CameraInfo(
            "5ChannelCamera",
            powerSaving = false,
            isG4IotCamera = isG4IotCamera,
            previewPage = PreviewPage.MultiPreviewPage,
            hasMultiChannel = true
        )

    class FiveChannelCamera2Type(isG4IotCamera: Boolean) :
        CameraInfo(
            "5ChannelCamera2",
            powerSaving = false,
            isG4IotCamera = isG4IotCamera,
            previewPage = PreviewPage.MultiPreviewPage,
            hasMultiChannel = true
        )

    class FourChannelLpcCamType(isG4IotCamera: Boolean) :
        CameraInfo(
            "4ChannelLPCCam",
            powerSaving = false,
            isG4IotCamera = isG4IotCamera,
            previewPage = PreviewPage.MultiPreviewPage,
            hasMultiChannel = true,
            hasSnapshot = true
        )

    /**
     * 3ChannelCamera2_merged
     * - merged 3ChannelCamera2
     */
    class ThreeChannelCamera2MergedType(isG4IotCamera: Boolean) :
        CameraInfo(
            "3ChannelCamera2_merged",
            powerSaving = false,
            isG4IotCamera = isG4IotCamera,
            previewPage = PreviewPage.MultiPreviewPage,
            hasMultiChannel = true,
            hasSnapshot = false
        )

    /**
     * real_channel3_merged
     * - merged 3ChannelCamera
     */
    class RealChannel3MergedType(isG4IotCamera: Boolean) :
        CameraInfo(
            "real_channel3_merged",
            powerSaving = false,
            isG4IotCamera = isG4IotCamera,
            previewPage = PreviewPage.MultiPreviewPage,
            hasMultiChannel = true,
            hasSnapshot = false
        )

    /**
     * Like DrivingRecorderType it takes no flag; here an NVR is never a G4 IoT camera.
     */
    class NvrType :
        CameraInfo("NVR", powerSaving = true, isG4IotCamera = false)

    /**
     * Opens the multi-preview page while staying single-channel, so by the default hasSnapshot
     * stays false.
     */
    class ScreenCameraType(isG4IotCamera: Boolean) :
        CameraInfo(
            "ScreenCamera",
            powerSaving = false,
            isG4IotCamera = isG4IotCamera,
            previewPage = PreviewPage.MultiPreviewPage
        )

    /**
     * The name is PetFeeder2, unlike the class name; as a multi-channel type it has a snapshot by
     * the default.
     */
    class PetFeederType(isG4IotCamera: Boolean) :
        CameraInfo(
            "PetFeeder2",
            powerSaving = false,
            isG4IotCamera = isG4IotCamera,
            hasMultiChannel = true,
            previewPage = PreviewPage.MultiPreviewPage
        )

    /** The type the app takes the device for, by name. */
    fun appDeviceType(): String = name
}
