/*
 * Lists two radius style values, SMALL and NORMAL, with no extra data.
 */
package com.arcsoft.privarex.utils

enum class RadiusStyle {
    SMALL,
    NORMAL
}
