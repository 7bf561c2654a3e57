/*
 * Lists the states a player can show, including playing, offline, sleep, update, talking, failure
 * and retry.
 */
package com.arcsoft.privarex.dhlive.common

enum class PlayerStatus {
    Playing,
    BLive,
    Disconnect,
    Update,
    OffByUpdate,
    Offline,
    Sleep,
    TurnOff,
    Record,
    Talking,
    NoVideo,
    UnUsed,
    Failed,
    Retry,
    None,
}
