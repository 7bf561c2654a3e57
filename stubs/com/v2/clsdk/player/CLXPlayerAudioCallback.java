// Stand-in for the player SDK's audio callback (com.v2.clsdk.player), which no registry serves:
// what the audio engine tells about a voice it plays.
package com.v2.clsdk.player;

public interface CLXPlayerAudioCallback {
    /** The states of the audio player (AudioPlayerState). */
    interface PlayState {
    }

    enum AudioPlayerState implements PlayState {
        CMMFAUDIOPLAYER_STATE_IDLE,
        CMMFAUDIOPLAYER_STATE_PLAY,
        CMMFAUDIOPLAYER_STATE_STOP,
    }

    enum AudioError {
        FILE_NOT_FOUND,
        UNSUPPORTED_FORMAT,
        DEVICE_BUSY,
    }

    void onError(AudioError error);

    void onPlayStateChanged(PlayState state);
}
