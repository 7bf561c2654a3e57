// Stand-in for the player SDK's controller (com.v2.clsdk.player.CLXPlayerController), which no
// registry serves. It makes no video: it goes through the play states a player reports
// (prepared 6, playing 9, paused 10, ended 11) as it is told to (a bounded range of an SD card's
// recordings, "sdcard://" with its start and end, plays to its end), keeps what it is set to (volume,
// speed, scale, orientation, position) and tells its delegate each state on the main thread.
// As it plays it hands its muxer handle (Mp4MuxProxy) a placeholder frame for each second of play;
// a range of an SD card's recordings hands the range's frames, a second apart, from start to end.
package com.v2.clsdk.player;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.cmmf.MediaPlayer.CMMFMediaPlayer;

public class CLXPlayerController implements CLXPlayerInterface {
    public static final int STATE_IDLE = 0;
    public static final int STATE_ERROR = 2;
    public static final int STATE_PREPARED = 6;
    public static final int STATE_SEEKED = 8;
    public static final int STATE_PLAYING = 9;
    public static final int STATE_PAUSED = 10;
    public static final int STATE_ENDED = 11;

    private final Handler main = new Handler(Looper.getMainLooper());
    private CLXPlayerDelegate delegate;
    private CMMFMediaPlayer mediaPlayer;
    private int playStatus = STATE_IDLE;
    private String source;
    private long[] timeline;
    private long currentTime = -1L;
    private long pauseTime = -1L;
    private float volume = 1f;
    private double playbackSpeed = 1.0;
    private float scaleRatio = 1f;
    private int scaleMode;
    private int videoOrientation = VideoOrientationConstants.DEFAULT_ORIENTATION;
    private int displayEffect;
    private boolean doubleClickEnabled = true;
    private boolean touchPinchEnabled = true;
    private boolean touchMoveEnabled = true;
    private boolean hardWareMode;
    private float maxScale = 1f;
    private long mp4MuxHandle;
    /** Asked at each start whether the sound is off (CLXPlayerView.setOnPlayerDataSource). */
    CLXPlayerView.OnPlayerDataSource muteSource;
    /** Asked at each prepare for the muxer handle that recordings go to. */
    CLXPlayerView.PlayerViewCallback viewCallback;

    /** While it plays: a frame to the muxer handle each second (the play clock's time). */
    private final Runnable frameTick = new Runnable() {
        @Override
        public void run() {
            if (playStatus == STATE_PLAYING) {
                handFrame(SystemClock.uptimeMillis());
                main.postDelayed(this, 1000L);
            }
        }
    };

    /** A placeholder frame (no picture is made: the frame holds its time) to the muxer handle. */
    private void handFrame(long timeMs) {
        if (mp4MuxHandle != 0L) {
            Mp4MuxProxy.writeFrame(mp4MuxHandle, timeMs, java.nio.ByteBuffer.allocate(8).putLong(timeMs).array());
        }
    }

    private void setState(int state) {
        playStatus = state;
        if (state == STATE_PLAYING) {
            main.removeCallbacks(frameTick);
            main.postDelayed(frameTick, 1000L);
        }
        CLXPlayerDelegate d = delegate;
        if (d != null) {
            main.post(() -> d.onPlayStateChanged(state, 0));
        }
    }

    public CLXPlayerDelegate getPlayerStateDelegate() {
        return delegate;
    }

    public void setPlayerStateDelegate(CLXPlayerDelegate delegate) {
        this.delegate = delegate;
    }

    /** Prepares a source (an address, or a recording by its timeline); reports prepared. */
    public void preparePlayer(String url, long[] timeline, Object extra, Object extra2) {
        this.source = url;
        this.timeline = timeline;
        this.mediaPlayer = new CMMFMediaPlayer();
        if (viewCallback != null) {
            mp4MuxHandle = viewCallback.getRecordingHandler();
        }
        this.currentTime = timeline != null && timeline.length > 1 ? timeline[1] : 0L;
        setState(STATE_PREPARED);
    }

    public void preparePlayer() {
        preparePlayer(source, timeline, null, null);
    }

    public void start() {
        if (mediaPlayer == null) {
            setState(STATE_ERROR);
            return;
        }
        if (muteSource != null) {
            volume = muteSource.isMute() ? 0f : 1f;
        }
        setState(STATE_PLAYING);
        // A range of an SD card's recordings (its start and end in the timeline) plays to its end.
        if (source != null && source.startsWith("sdcard://") && timeline != null && timeline.length > 2 && timeline[2] > timeline[1]) {
            long begin = timeline[1];
            long end = timeline[2];
            main.post(() -> {
                for (long t = begin; t < end; t += 1000L) {
                    handFrame(t);
                }
                handFrame(end);
            });
            currentTime = end;
            setState(STATE_ENDED);
        }
    }

    public void pause() {
        if (playStatus == STATE_PLAYING) {
            setState(STATE_PAUSED);
        }
    }

    public void resume() {
        if (playStatus == STATE_PAUSED) {
            setState(STATE_PLAYING);
        }
    }

    /** Moves to a position (the timeline's second entry is its time); reports it. */
    public void seek(int mode, long[] timeline) {
        if (timeline != null && timeline.length > 1) {
            currentTime = timeline[1];
        }
        setState(STATE_SEEKED);
    }

    /** Moves to a position of a cloud recording, kept on the given server. */
    public void seekBucket(int mode, long[] timeline, String server) {
        source = server;
        seek(mode, timeline);
    }

    @Override
    public void releasePlayer() {
        mediaPlayer = null;
        setState(STATE_IDLE);
    }

    @Override
    public int getPlayStatus() { return playStatus; }
    public CMMFMediaPlayer getMediaPlayer() { return mediaPlayer; }
    public long getCurrentTime() { return currentTime; }
    public void setPauseTime(long time) { pauseTime = time; }
    public long getPauseTime() { return pauseTime; }

    /** The files of the timeline being played, as the view's data source gives them. */
    public int[] getTimeLine() {
        if (timeline == null) {
            return new int[0];
        }
        int[] out = new int[timeline.length];
        for (int i = 0; i < timeline.length; i++) {
            out[i] = (int) timeline[i];
        }
        return out;
    }

    public void setVolume(float volume) { this.volume = volume; }
    public float getVolume() { return volume; }
    public void setPlaybackSpeed(float speed) { playbackSpeed = speed; }
    public void setPlaybackSpeed(double speed) { playbackSpeed = speed; }
    public double getPlaybackSpeed() { return playbackSpeed; }
    /** The zoom of the picture; null puts it back to none (1). */
    public void setScaleRation(Float ratio) { scaleRatio = ratio == null ? 1f : ratio; }
    public Float getScaleRation() { return scaleRatio; }
    public void setScaleMode(int mode) { scaleMode = mode; }
    public int getScaleMode() { return scaleMode; }
    public void setVideoOrientation(int orientation) { videoOrientation = orientation; }
    public int getVideoOrientation() { return videoOrientation; }
    public void setDisplayEffect(int effect) { displayEffect = effect; }
    public int getDisplayEffect() { return displayEffect; }
    public void setDoubleClickEnabled(boolean enabled) { doubleClickEnabled = enabled; }
    public boolean isDoubleClickEnabled() { return doubleClickEnabled; }

    /** Zoom in percent of the picture: the scale ratio. */
    public int getDisplayZoom() { return Math.round(scaleRatio * 100); }
    public float getUpDownScaleRatio(boolean up) { return scaleRatio; }

    /** Switching the decoder starts the source again from prepared. */
    public void switchVCODEC() {
        if (mediaPlayer != null) {
            setState(STATE_PREPARED);
        }
    }

    /** No picture is made, so a prepared source's picture is blank (none before a source is prepared). */
    public Bitmap captureFrame() { return mediaPlayer == null ? null : Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888); }

    public int getVideoWidth() { return 0; }
    public int getVideoHeight() { return 0; }

    /** Where a two-way talk hands the microphone's audio (one buffer at a time). */
    public interface DuplexAudioCallback {
        void onAudio(byte[] outputAudio);
    }

    private DuplexAudioCallback duplexAudioCallback;

    /** Starts a two-way talk; no microphone is read here, so no audio reaches the callback. */
    public int startDuplexAudioTalk(int sampleRate, int channels, DuplexAudioCallback callback) {
        duplexAudioCallback = callback;
        return 0;
    }

    public void stopDuplexAudioTalk() {
        duplexAudioCallback = null;
    }

    /**
     * The handle of the engine's audio output, which a talk needs to cancel the echo: there is one
     * only while the player plays, 0 before.
     */
    public long getAudioOutputPointer() {
        return playStatus == STATE_PLAYING ? System.identityHashCode(this) | 1L : 0L;
    }

    /** The bytes a second the stream brings in: no stream arrives here, so none. */
    public int getDownloadBitrate() {
        return 0;
    }

    /** Pinching the picture zooms it, within the largest scale. */
    public void setTouchPinchEnabled(boolean enabled) { touchPinchEnabled = enabled; }
    public boolean isTouchPinchEnabled() { return touchPinchEnabled; }
    public void setTouchMoveEnabled(boolean enabled) { touchMoveEnabled = enabled; }
    public boolean isTouchMoveEnabled() { return touchMoveEnabled; }

    /** The muxer handle the frames go to while a recording runs (0: none). */
    public void setMP4MuxHandle(long handle) { mp4MuxHandle = handle; }

    void setHardWareMode(boolean hardware) { hardWareMode = hardware; }
    public boolean isHardWareMode() { return hardWareMode; }

    /** The largest scale a pinch reaches (a multiple). */
    public void setMaxScale(float scale) { maxScale = scale; }
    public void setMaxScale(int scale) { maxScale = scale; }

    /** A pinch scales the picture by this factor, within 1 and the largest scale. */
    void pinch(float factor) {
        if (touchPinchEnabled) {
            scaleRatio = Math.max(1f, Math.min(maxScale, scaleRatio * factor));
        }
    }
    // What the single live page sets and reads on its player.
    private int customLiveBufferEnable;
    private int customLiveBufferCanPlay;
    private int customLiveBufferNeedBuffer;
    private boolean statisticInfo;
    private boolean fishEyeCruise;
    private float fishEyeCruiseSpeed;
    private String server;

    /** The debug live buffer: on (1) or off, the buffered milliseconds to play from and to wait for. */
    public void setCustomLiveBufferEnable(int enable) { customLiveBufferEnable = enable; }
    public void setCustomLiveBufferCanPlay(int canPlay) { customLiveBufferCanPlay = canPlay; }
    public void setCustomLiveBufferNeedBuffer(int needBuffer) { customLiveBufferNeedBuffer = needBuffer; }

    public float getMaxScale() { return maxScale; }

    /** Whether the engine counts its statistics (bitrate and frames) for the details overlay. */
    public void enableStatisticInfo(boolean enable) { statisticInfo = enable; }

    /** The fish-eye view turns by itself (cruise) at a speed. */
    public void setFishEyeCruiseStatus(boolean enabled, float speed) {
        fishEyeCruise = enabled;
        fishEyeCruiseSpeed = speed;
    }

    /** Shows the zoom the data source names; nothing is drawn here. */
    public void updateZoomValue() {
    }

    /** The recording to play after the current one: an SD card's over HTTP, else its timeline. */
    public void updateNextTimelineHttp(long[] timeline, String server) {
        updateNextTimeline(timeline, server, CLXPlayerControllerInterface.TimelineType.TYPE_NORMAL);
    }

    public void updateNextTimeline(long[] timeline, String server, CLXPlayerControllerInterface.TimelineType type) {
        this.timeline = timeline;
        this.server = server;
    }

    /** A cloud recording (its bucket on the server) to play after the current one. */
    public void updateNextTimelineBucket(long[] timeline, String server, CLXPlayerControllerInterface.TimelineType type) {
        updateNextTimeline(timeline, server, type);
    }

    /** Seeks an SD card's recording played over HTTP from a server, pos seconds into it. */
    public void seekHttp(int pos, long[] timeline, String server) {
        this.server = server;
        seek(pos, timeline);
    }

    /** Prepares a clip file by its address (no timeline); reports prepared. */
    public void preparePlayer(String url) {
        preparePlayer(url, null, null, null);
    }

    /** Moves to a position of a clip file, in milliseconds; reports it. */
    public void seek(int position) {
        currentTime = position;
        setState(STATE_SEEKED);
    }

    /** The length of the clip being played in milliseconds: no media is read here, so 0 (unknown). */
    public int getDuration() {
        return 0;
    }
}
