/*
 * Enum of the two ad scenes, Task and Lucky, with no further state.
 */
package com.arcsoft.ads_base

enum class AdScene {
    Task,
    Lucky
}
