// Stand-in for the player SDK's MP4 muxer (Mp4MuxProxy, native), which no registry serves. A player
// view hands the frames it plays to a muxer handle (CLXPlayerView.PlayerViewCallback
// .getRecordingHandler, or CLXPlayerController.setMP4MuxHandle) and the muxer writes those that
// arrive while a recording runs into an MP4 file in the handle's folder, through
// android.media.MediaMuxer. While it records it tells the listener (on the main thread) the
// recorded length at each new second; at the stop it reports the file saved with its path, or not
// saved when no frame came.
package com.v2.clsdk.player;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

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
    /** The muxer behind each handle given out, which the players' frames go to. */
    private static final Map<Long, Mp4MuxProxy> HANDLES = new HashMap<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean initialized;
    private long handle;
    private String recordDir;
    private RecordListener listener;
    private MediaMuxer muxer;
    private int track;
    private String recordPath;
    private long firstFrameMs;
    private long recordedS;

    public void init() {
        initialized = true;
    }

    /** A handle for the frames of a device (its audio format or hardware solution) into a folder. */
    public long createHandle(int audioFormat, String hardwareSolution, String recordDir) {
        if (!initialized) {
            return 0L;
        }
        this.recordDir = recordDir;
        synchronized (HANDLES) {
            handle = nextHandle++;
            HANDLES.put(handle, this);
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
    public synchronized void startRecord(RecordListener listener) {
        if (handle == 0L) {
            report(listener, null, false);
            return;
        }
        this.listener = listener;
    }

    /** A frame that a player of one of the handles played, at its time: written while a recording runs. */
    static void writeFrame(long handle, long timeMs, byte[] frame) {
        Mp4MuxProxy proxy;
        synchronized (HANDLES) {
            proxy = HANDLES.get(handle);
        }
        if (proxy != null) {
            proxy.write(timeMs, frame);
        }
    }

    private synchronized void write(long timeMs, byte[] frame) {
        RecordListener l = listener;
        if (l == null) {
            return;
        }
        try {
            if (muxer == null) {
                File dir = new File(recordDir);
                dir.mkdirs();
                recordPath = new File(dir, System.currentTimeMillis() + "_" + handle + ".mp4").getAbsolutePath();
                muxer = new MediaMuxer(recordPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                track = muxer.addTrack(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 180));
                muxer.start();
                firstFrameMs = timeMs;
                recordedS = 0L;
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            info.set(0, frame.length, (timeMs - firstFrameMs) * 1000L, MediaCodec.BUFFER_FLAG_KEY_FRAME);
            muxer.writeSampleData(track, ByteBuffer.wrap(frame), info);
        } catch (IOException e) {
            // the file could not be made: nothing is recorded
            muxer = null;
            return;
        }
        long seconds = (timeMs - firstFrameMs) / 1000L;
        if (seconds > recordedS) {
            recordedS = seconds;
            main.post(() -> l.onRecordTime(seconds));
        }
    }

    private void closeMuxer() {
        if (muxer != null) {
            muxer.stop();
            muxer.release();
            muxer = null;
        }
    }

    /** Ends the running recording: saved to its file when frames came. */
    public synchronized void stopRecord() {
        RecordListener l = listener;
        listener = null;
        String path = muxer != null ? recordPath : null;
        closeMuxer();
        recordPath = null;
        if (l != null) {
            report(l, path, true);
        }
    }

    public void uninit() {
        stopRecord();
        synchronized (HANDLES) {
            HANDLES.values().removeIf(proxy -> proxy == this);
        }
        handle = 0L;
        initialized = false;
    }

    public void release() {
        uninit();
    }

    private void report(RecordListener l, String path, boolean manually) {
        if (l != null) {
            main.post(() -> l.onRecordStop(path != null, path, manually));
        }
    }
}
