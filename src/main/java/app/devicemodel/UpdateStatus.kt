/*
 * Lists the states an update can be in.
 */
package app.devicemodel

enum class UpdateStatus {
    NO_UPDATE,
    UPDATABLE,
    DOWNLOADING,
    INSTALLING,
    PASSIVE_UPDATING,
    OFFLINE_TIMEOUT,
    UPDATE_FAIL,
}
