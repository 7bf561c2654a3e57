package com.arcsoft.privarex.call

/** The kinds of incoming calls that ring. */
enum class CallType {
    Doorbell,
    OneClickCallV2,
}
