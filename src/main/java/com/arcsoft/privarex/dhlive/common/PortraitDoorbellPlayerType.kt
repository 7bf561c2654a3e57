/*
 * Two display modes for the portrait doorbell player: full or adaptive.
 */
package com.arcsoft.privarex.dhlive.common

enum class PortraitDoorbellPlayerType {
    Full,
    Adaptive
}
