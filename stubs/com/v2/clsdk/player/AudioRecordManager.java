// Stand-in for the player SDK's voice recorder and player (com.v2.clsdk.player), which no registry
// serves: no microphone or speaker is used. A recording is a file of silence as long as the
// recording lasted (8000 bytes a second, the rate of the G.711 and 8-bit PCM formats); playing a
// file reports PLAY, then STOP once its length has passed or stopPlay is called.
package com.v2.clsdk.player;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * In this stub, prepareRecord must come before startRecord, which otherwise does nothing;
 * stopRecord writes millis*8000/1000 zero bytes, so 2500 ms gives 20000 bytes. startPlay schedules
 * stopPlay on a daemon timer after length*1000/8000 ms, at least 1, and callbacks run outside the
 * lock.
 */
public final class AudioRecordManager {
    public static final String FORMAT_G711A = "g711a";
    public static final String FORMAT_G711U = "g711u";
    public static final String FORMAT_PCM = "pcm";
    private static final int BYTES_PER_SECOND = 8000;

    private static final AudioRecordManager INSTANCE = new AudioRecordManager();

    private final Timer timer = new Timer("AudioRecordManager", true);
    private String recordDir;
    private String recordFormat = FORMAT_G711A;
    private PlayCallback recordCallback;
    private long recordStart = -1;
    private String recordFilePath;

    private String playPath;
    private CLXPlayerAudioCallback playCallback;
    private TimerTask playEnd;

    private AudioRecordManager() {
    }

    public static AudioRecordManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isRecording() {
        return recordStart >= 0;
    }

    public synchronized boolean isPlaying() {
        return playEnd != null;
    }

    public synchronized void prepareRecord(String dir, String format, PlayCallback callback) {
        recordDir = dir;
        recordFormat = format;
        recordCallback = callback;
    }

    public synchronized void startRecord() {
        if (recordDir == null) {
            return;
        }
        recordStart = System.currentTimeMillis();
        recordFilePath = new File(recordDir, "record." + recordFormat).getAbsolutePath();
    }

    /** Writes the recording and tells onEndFile. */
    public void stopRecord() {
        PlayCallback callback;
        synchronized (this) {
            if (recordStart < 0) {
                return;
            }
            long millis = System.currentTimeMillis() - recordStart;
            recordStart = -1;
            callback = recordCallback;
            try (FileOutputStream out = new FileOutputStream(recordFilePath)) {
                out.write(new byte[(int) (millis * BYTES_PER_SECOND / 1000)]);
            } catch (IOException e) {
                if (callback != null) {
                    callback.onError(CLXPlayerAudioCallback.AudioError.DEVICE_BUSY);
                }
                return;
            }
        }
        if (callback != null) {
            callback.onEndFile();
        }
    }

    public synchronized String getRecordFilePath() {
        return recordFilePath;
    }

    public synchronized void preparePlay(String path, String format, CLXPlayerAudioCallback callback) {
        playPath = path;
        playCallback = callback;
    }

    public void startPlay() {
        CLXPlayerAudioCallback callback;
        File file;
        synchronized (this) {
            callback = playCallback;
            file = playPath == null ? null : new File(playPath);
            if (file == null || !file.isFile()) {
                if (callback != null) {
                    callback.onError(CLXPlayerAudioCallback.AudioError.FILE_NOT_FOUND);
                }
                return;
            }
            playEnd = new TimerTask() {
                @Override
                public void run() {
                    stopPlay();
                }
            };
            timer.schedule(playEnd, Math.max(1, file.length() * 1000 / BYTES_PER_SECOND));
        }
        if (callback != null) {
            callback.onPlayStateChanged(CLXPlayerAudioCallback.AudioPlayerState.CMMFAUDIOPLAYER_STATE_PLAY);
        }
    }

    public void stopPlay() {
        CLXPlayerAudioCallback callback;
        synchronized (this) {
            if (playEnd == null) {
                return;
            }
            playEnd.cancel();
            playEnd = null;
            callback = playCallback;
        }
        if (callback != null) {
            callback.onPlayStateChanged(CLXPlayerAudioCallback.AudioPlayerState.CMMFAUDIOPLAYER_STATE_STOP);
        }
    }
}
