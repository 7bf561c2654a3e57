/*
 * Player lifecycle events covering resume and pause, online and offline, and turning on and off.
 */
package com.arcsoft.privarex.dhlive.common

enum class PlayerLifecycle {
    OnResume,
    OnPause,
    OnLine,
    OffLine,
    TurnOn,
    TurnOff,
}
