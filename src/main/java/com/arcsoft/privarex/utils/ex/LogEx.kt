/*
 * Logging helpers that log a message and keep call chains intact, or skip building the message
 * entirely unless Logger2 reports debug mode.
 */
package com.arcsoft.privarex.utils.ex

import com.v2.clsdk.common.Logger2

/**
 * Always logs, whatever the debug state, and returns the receiver unchanged so it fits inside
 * expression chains.
 */
fun <T> T.alsoLogD(
    tag: String,
    logCreator: (T) -> String
): T {
    val obj: T = this
    Logger2.d(tag, "${logCreator(obj)}")
    return obj
}

inline fun debugD(
    tag: String,
    block: () -> String
) {
    // The check runs before block, so an expensive message is never built in release; being
    // inline, the lambda is not allocated.
    if (!com.v2.clsdk.common.Logger2.isDebug())
        return
    val msg = block()
    kotlin.run {
        Logger2.d(tag, msg)
    }
}

inline fun debugV(
    tag: String,
    block: () -> String
) {
    if (!com.v2.clsdk.common.Logger2.isDebug())
        return
    val msg = block()
    kotlin.run {
        Logger2.v(tag, msg)
    }
}

inline fun debugI(
    tag: String,
    block: () -> String
) {
    if (!com.v2.clsdk.common.Logger2.isDebug())
        return
    val msg = block()
    kotlin.run {
        Logger2.i(tag, msg)
    }
}

inline fun debugE(
    tag: String,
    e: Throwable? = null,
    block: () -> String
) {
    if (!com.v2.clsdk.common.Logger2.isDebug())
        return
    val msg = block()
    kotlin.run {
        // The throwable, when given, is passed so its stack trace is logged.
        if (e == null)
            Logger2.e(tag, msg)
        else
            Logger2.e(tag, msg, e)
    }
}
