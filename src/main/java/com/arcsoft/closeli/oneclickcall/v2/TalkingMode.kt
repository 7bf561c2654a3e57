/*
 * Selects between an audio call and a video call.
 */
package com.arcsoft.closeli.oneclickcall.v2

enum class TalkingMode {
    Audio,
    Video
}
