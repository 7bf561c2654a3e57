/*
 * Orientation of the call screen, held in OneClickCallViewModel.screenMode.
 */
package com.arcsoft.closeli.oneclickcall.v2

enum class ScreenMode {
    Portrait, Landscape
}
