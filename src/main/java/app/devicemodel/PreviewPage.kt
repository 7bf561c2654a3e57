/*
 * Which preview page a CameraInfo type opens; single is the default.
 */
package app.devicemodel

enum class PreviewPage {
    SinglePreviewPage,
    MultiPreviewPage
}
