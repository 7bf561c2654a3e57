/*
 * Lists the states a device's status can take.
 */
package app.devicemodel

enum class DeviceStatus {
    ONLINE,
    OFFLINE,
    ON,
    OFF,
    UPDATING,
    OFF_BY_UPDATE,
    SLEEP,
    IDLE,
    Initializing,
}
