package com.arcsoft.privarex.utils.ex

/**
 * block runs only when the receiver is null; a non-null receiver is returned unchanged.
 */
inline fun <T> T.constructor(block: () -> T): T {
    return if (this == null) {
        block()
    } else {
        this
    }
}
