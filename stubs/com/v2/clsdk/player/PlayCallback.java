// Stand-in for the player SDK's recording callback (com.v2.clsdk.player), which no registry
// serves: what the audio engine tells about a voice it records.
package com.v2.clsdk.player;

import android.widget.SeekBar;

public interface PlayCallback {
    void onError(CLXPlayerAudioCallback.AudioError error);

    /** The recording is stopped and its file written (AudioRecordManager.getRecordFilePath). */
    void onEndFile();

    void onPlayPause(int position, int duration, boolean paused, SeekBar seekBar);

    void onPlayResume();

    void onTimeout();

    /** Seconds recorded so far. */
    void onRecording(int seconds);
}
