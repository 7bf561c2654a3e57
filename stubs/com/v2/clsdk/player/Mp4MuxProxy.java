// Stand-in for the player SDK's MP4 muxer (Mp4MuxProxy, native), which no registry serves. A player
// view hands the frames it plays to a muxer handle (CLXPlayerView.PlayerViewCallback
// .getRecordingHandler) and the muxer writes them to an MP4 file in the handle's folder while a
// recording runs. No frames arrive here, so no file is written: a recording starts and stops as
// told, and its stop is reported to the listener (on the main thread) as not saved.
package com.v2.clsdk.player;

import android.os.Handler;
import android.os.Looper;

public class Mp4MuxProxy {

    /** What a recording tells its host: its length each second and its end. */
    public interface RecordListener {
        void onRecordTime(long timeS);

        void onRecordStop(boolean success, String savePath, boolean manually);
    }

    /** The same as RecordListener, under the name some hosts use. */
    public interface Callback extends RecordListener {
    }

    private static long nextHandle = 1L;

    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean initialized;
    private long handle;
    private String recordDir;
    private RecordListener listener;

    public void init() {
        initialized = true;
    }

    /** A handle for the frames of a device (its audio format or hardware solution) into a folder. */
    public long createHandle(int audioFormat, String hardwareSolution, String recordDir) {
        if (!initialized) {
            return 0L;
        }
        this.recordDir = recordDir;
        synchronized (Mp4MuxProxy.class) {
            handle = nextHandle++;
        }
        return handle;
    }

    public void initialize() {
        init();
    }

    public long createRecordHandler(int audioFormat, String hardwareSolution, String recordDir) {
        return createHandle(audioFormat, hardwareSolution, recordDir);
    }

    /** A handle for the frames of one stream of a device with several. */
    public long createStreamHandle(int audioFormat, String hardwareSolution, String recordDir) {
        return createHandle(audioFormat, hardwareSolution, recordDir);
    }

    public long createHandle(int audioFormat, String recordDir) {
        return createHandle(audioFormat, null, recordDir);
    }

    public boolean isRecording() {
        return listener != null;
    }

    public String getRecordDir() {
        return recordDir;
    }

    /** Starts a recording; without a handle it ends at once, unsaved. */
    public void startRecord(RecordListener listener) {
        if (handle == 0L) {
            report(listener, false);
            return;
        }
        this.listener = listener;
    }

    /** Ends the running recording; nothing was muxed, so nothing is saved. */
    public void stopRecord() {
        RecordListener l = listener;
        listener = null;
        if (l != null) {
            report(l, true);
        }
    }

    public void uninit() {
        stopRecord();
        handle = 0L;
        initialized = false;
    }

    public void release() {
        uninit();
    }

    private void report(RecordListener l, boolean manually) {
        if (l != null) {
            main.post(() -> l.onRecordStop(false, null, manually));
        }
    }
}
