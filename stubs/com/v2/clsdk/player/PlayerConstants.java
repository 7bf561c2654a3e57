// Stand-in for the player SDK's constants (com.v2.clsdk.player.PlayerConstants), which no registry
// serves: the audio format a voice is recorded in when the device names none.
package com.v2.clsdk.player;

public final class PlayerConstants {
    public static final String DEFAULT_AUDIO_FORMAT = AudioRecordManager.FORMAT_G711A;

    private PlayerConstants() {
    }
}
