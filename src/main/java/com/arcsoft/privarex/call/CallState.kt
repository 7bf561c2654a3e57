package com.arcsoft.privarex.call

/**
 * The states of an incoming call page: Loading until the video plays, Waiting for an answer,
 * PreAnswered when answered before the video played, Connecting the talk, Talking.
 */
enum class CallState {
    Loading,
    Waiting,
    PreAnswered,
    Connecting,
    Talking,
}
