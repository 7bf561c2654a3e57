// Stand-in for the player SDK's audio engine (com.v2.clsdk.player.AudioEngine), which no registry
// serves: it records and plays voices in the formats FORMAT_1..FORMAT_4 through the same silent
// recorder and player as AudioRecordManager (no microphone or speaker). A voice of the cloud is
// played from its address; a file: address is the stored file itself.
package com.v2.clsdk.player;

import android.net.Uri;

public final class AudioEngine {
    public static final String FORMAT_1 = AudioRecordManager.FORMAT_G711A;
    public static final String FORMAT_2 = AudioRecordManager.FORMAT_G711U;
    public static final String FORMAT_3 = AudioRecordManager.FORMAT_PCM;
    public static final String FORMAT_4 = "aac";

    private static final AudioEngine INSTANCE = new AudioEngine();

    private AudioEngine() {
    }

    public static AudioEngine getInstance() {
        return INSTANCE;
    }

    public boolean isPlaying() {
        return AudioRecordManager.getInstance().isPlaying();
    }

    public boolean isRecording() {
        return AudioRecordManager.getInstance().isRecording();
    }

    /** Prepares playing a local file or a cloud address (downloaded into dir by a real engine). */
    public void prepare(String pathOrUrl, String dir, String format, CLXPlayerAudioCallback callback) {
        String path = pathOrUrl;
        if (pathOrUrl != null && pathOrUrl.startsWith("file:")) {
            path = Uri.parse(pathOrUrl).getPath();
        }
        AudioRecordManager.getInstance().preparePlay(path, format, callback);
    }

    public void startPlay() {
        AudioRecordManager.getInstance().startPlay();
    }

    public void stopPlay() {
        AudioRecordManager.getInstance().stopPlay();
    }

    public void prepareRecord(String dir, String format, PlayCallback callback) {
        AudioRecordManager.getInstance().prepareRecord(dir, format, callback);
    }

    public void startRecord() {
        AudioRecordManager.getInstance().startRecord();
    }

    public void stopRecord() {
        AudioRecordManager.getInstance().stopRecord();
    }

    public String getRecordFilePath() {
        return AudioRecordManager.getInstance().getRecordFilePath();
    }
}
