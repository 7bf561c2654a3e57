/*
 * Camera setting with three values, where None is kept apart from On and Off.
 */
package com.arcsoft.privarex.oneclickcall.v2

enum class CameraMode {
    None, On, Off
}
