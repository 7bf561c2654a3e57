// Stand-in for the player SDK's view (com.v2.clsdk.player.CLXPlayerView), which no registry serves:
// an empty frame that holds its CLXPlayerController and what its host sets (data sources,
// callbacks, channel, fish-eye mode); taps and double taps go to the callback. It draws no video.
package com.v2.clsdk.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import com.privarex.devicecomponents.CameraInfo;

public class CLXPlayerView extends FrameLayout {

    /** What the view reads from its host. */
    public interface InnerDataSource extends PlayerViewDataSource {
    }

    /** What the view tells its host. */
    public interface PlayerViewCallback {
        void onPTZRestoreDefault();

        void onPTZMove(int cmd, boolean stop);

        void onDoubleClick();

        void onClick();

        void onSoundClick();

        void onDisplayRefreshed(int frameRate, long bitRate);

        void onChannelItemClick(int pos, String name);

        /** Whether the recording being played comes from the SD card (else the cloud). */
        default boolean isPlaySdCard() { return false; }

        /** The files to play after the current ones; none by default. */
        default long[] getNextTimeList() { return null; }

        /** How often the player retries a broken connection. */
        default int getRetryTime() { return 0; }

        default boolean enableRetry() { return false; }

        /** A handle of the host's MP4 muxer that recordings of this view go to; 0: none. */
        default long getRecordingHandler() { return 0L; }
    }

    /** What the view asks its host at each start: whether the sound is off. */
    public interface OnPlayerDataSource {
        boolean isMute();
    }

    /** Told of a double tap on the view (while double taps are on). */
    public interface OnDoubleClickListener {
        void onDoubleClick();
    }

    /** For a small picture over a big one: the controller that a pinch on this view zooms. */
    public interface OnPlayerInPlayerTouchEnableListener {
        CLXPlayerController getTouchController();
    }

    /** Sees each touch before the view. */
    public interface ITouchListener {
        void onTouch(MotionEvent event);
    }

    /** PTZ preset positions; None means no preset. */
    public static final class NaviPos {
        public static final int None = -1;

        private NaviPos() {
        }
    }

    private final CLXPlayerController playerController = new CLXPlayerController();
    private final GestureDetector gestures;
    private final ScaleGestureDetector pinches;
    private InnerDataSource innerDataSource;
    private CLXPlayerViewInnerDataSource viewDataSource;
    private PlayerViewCallback playerViewCallback;
    private ITouchListener touchListener;
    private OnDoubleClickListener doubleClickListener;
    private OnPlayerInPlayerTouchEnableListener pipTouchListener;
    private CameraInfo cameraInfo;
    private boolean touchEnabled;
    private boolean doubleClickEnable = true;
    private boolean fishEye;
    private boolean hardwareDecode;
    private int fishEyeMode;
    private ChannelName channel = ChannelName.CHANNELNAME_NULL;
    private String shareToken;
    private int ptzPosition = NaviPos.None;

    public CLXPlayerView(Context context) {
        this(context, null);
    }

    public CLXPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (playerViewCallback != null) {
                    playerViewCallback.onClick();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleClickEnable && playerViewCallback != null) {
                    playerViewCallback.onDoubleClick();
                }
                if (doubleClickEnable && doubleClickListener != null) {
                    doubleClickListener.onDoubleClick();
                }
                return true;
            }
        });
        pinches = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                CLXPlayerController target = pipTouchListener != null ? pipTouchListener.getTouchController() : playerController;
                if (target != null) {
                    target.pinch(detector.getScaleFactor());
                    if (playRatioCallback != null) {
                        playRatioCallback.onPlayRatio(target.getScaleRation());
                    }
                }
                return true;
            }
        });
    }

    /** Sets the view up for a device. */
    public void init(boolean fishEye, boolean hardwareDecode, CameraInfo cameraInfo, boolean lowPower) {
        this.fishEye = fishEye;
        this.hardwareDecode = hardwareDecode;
        playerController.setHardWareMode(hardwareDecode);
        this.cameraInfo = cameraInfo;
    }

    public CLXPlayerController getPlayerController() { return playerController; }
    public InnerDataSource getInnerDataSource() { return innerDataSource; }
    public void setInnerDataSource(InnerDataSource source) { innerDataSource = source; }
    public void setInnerDataSource(CLXPlayerViewInnerDataSource source) { viewDataSource = source; }
    public PlayerViewCallback getPlayerViewCallback() { return playerViewCallback; }
    public void setPlayerViewCallback(PlayerViewCallback callback) {
        playerViewCallback = callback;
        playerController.viewCallback = callback;
    }
    public void setOnDispatchTouchListener(ITouchListener listener) { touchListener = listener; }
    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }
    public void setDoubleClickEnable(boolean enable) { doubleClickEnable = enable; }
    public void setFishEyeMode(int mode) { fishEyeMode = mode; }
    public int getFishEyeMode() { return fishEyeMode; }
    public void setUseChannel(ChannelName channel) { this.channel = channel; }
    public ChannelName getUseChannel() { return channel; }
    public void setShareToken(String token) { shareToken = token; }
    public void setOnPlayerDataSource(OnPlayerDataSource source) { playerController.muteSource = source; }
    public void setOnDoubleClickListener(OnDoubleClickListener listener) { doubleClickListener = listener; }
    public void setOnPlayerInPlayerTouchEnableListener(OnPlayerInPlayerTouchEnableListener listener) { pipTouchListener = listener; }

    /** The surface the video is drawn on: none, as no video is made. */
    public android.view.View getSurfaceView() { return null; }
    public CameraInfo getCameraInfo() { return cameraInfo; }

    /** Turns to a preset position (NaviPos.None: none). */
    public void ptzControll(int position, int action) {
        ptzPosition = position;
    }

    public int getPtzPosition() { return ptzPosition; }

    /** Passes a PTZ command on to the host, as the PTZ controls of the view would. */
    public void ptzMoveByCommand(int cmd, int stop) {
        if (playerViewCallback != null) {
            playerViewCallback.onPTZMove(cmd, stop != 0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return super.onTouchEvent(event);
        }
        pinches.onTouchEvent(event);
        gestures.onTouchEvent(event);
        return true;
    }

    /** Sets the view up for a device by its PTZ type (PtzFeatureUtils.getPtzType: 2 is a fish-eye lens). */
    public void init(int ptzType, boolean hardwareDecode, CameraInfo cameraInfo, boolean lowPower) {
        init(ptzType == 2, hardwareDecode, cameraInfo, lowPower);
    }

    // What the single live page calls on its view.
    /** Brings the view to the front of its parent; with relayout its parent lays it out again. */
    public void bringToFront(boolean relayout) {
        bringToFront();
        if (relayout) {
            requestLayout();
        }
    }

    /** The device's stream session the view plays over (a talk goes the same way); none before init. */
    public app.camera.CameraChannel getStreamSession() {
        return cameraInfo == null ? null
                : new com.privarex.devicecomponents.model.CLXDeviceSession(cameraInfo).getStreamSession(false, false, false);
    }

    private com.arcsoft.privarex.doorbell.voicechanger.VoiceType voiceChangerType;

    /** The voice a talk from this view goes out in (the live page's voice changer); the stand-in keeps it. */
    public com.arcsoft.privarex.doorbell.voicechanger.VoiceType getVoiceChangerType() { return voiceChangerType; }

    public void setVoiceChangerType(com.arcsoft.privarex.doorbell.voicechanger.VoiceType type) { voiceChangerType = type; }

    /** What the view asks its host for: the media player of the clip it shows. */
    public interface MediaPlayerSource {
        com.cmmf.MediaPlayer.CMMFMediaPlayer getMediaPlayer();
    }

    /** Told of the zoom of the picture (a multiple) after each pinch. */
    public interface PlayRatioCallback {
        void onPlayRatio(double playRatio);
    }

    private MediaPlayerSource mediaPlayerSource;
    private PlayRatioCallback playRatioCallback;

    public void setInnerDataSource(MediaPlayerSource source) { mediaPlayerSource = source; }

    public void setPlayerViewCallback(PlayRatioCallback callback) { playRatioCallback = callback; }
}
