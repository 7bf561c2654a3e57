package com.arcsoft.closeli.eventbus

/**
 * A change posted on the EventBus: [eventType] says what changed (10 close the player, 11 close
 * the player's screen, 12 a gateway's defence changed, 13 a device's settings changed), [value]
 * names what it concerns where one is given (a gateway's mac, ...).
 */
class DataChangedEvent @JvmOverloads constructor(
    val eventType: Int,
    val value: String? = null,
)
