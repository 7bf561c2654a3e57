package com.arcsoft.closeli.dhlive.presenter

import app.analytics.EventTracker
import com.cmmf.MediaPlayer.CMMFMediaPlayer
import io.reactivex.Observable

/** The answer of the media engine to a talk: 0 when it started, else its error code. */
data class AudioTalkResult(val errorCode: Int)

/**
 * Starts the two-way talk of the player's media engine, counted in the analytics under eventId
 * (label: its detail); the engine's answer comes as one AudioTalkResult.
 */
internal fun LivePlayerPresent.api(eventId: String, label: String, mediaPlayer: CMMFMediaPlayer): Observable<AudioTalkResult> =
    Observable.fromCallable {
        EventTracker.getInstance().onEvent(mContext, eventId)
        AudioTalkResult(mediaPlayer.startDuplexTalk())
    }
