package com.arcsoft.closeli.dhlive

/**
 * A device's answer to the live-count query: how many P2P and relay live links it serves now and
 * the most of each (or in all, Max_count) it allows. The names are the JSON keys of the answer.
 */
data class LiveCountModel(
    val P2P_live_count: Int = 0,
    val Relay_live_count: Int = 0,
    val P2P_max_count: Int = 0,
    val Relay_max_count: Int = 0,
    val Max_count: Int = 0
)
