/*
 * The two orientations a CameraInfo can give; Horizontal is the default.
 */
package app.devicemodel

enum class Orientation {
    Vertical,
    Horizontal
}
