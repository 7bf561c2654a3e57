package app.devicemodel

/** The features a device may have that decide which functions its screens offer. */
enum class DeviceCapability {
    MessageAndTalk,
    DeviceSDCardRecorder,
    DrivingRecorderLocate,
    DrivingRecorderEvent,
}
