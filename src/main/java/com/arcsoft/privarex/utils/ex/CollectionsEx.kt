package com.arcsoft.privarex.utils.ex

/**
 * Performs the given action on each element
 */
inline fun <T> Iterable<T>.withEach(action: T.() -> Unit) {
    // Each element becomes the receiver of action; an empty iterable does nothing.
    for (element in this) action(element)
}
