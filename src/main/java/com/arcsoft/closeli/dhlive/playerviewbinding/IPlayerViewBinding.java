package com.arcsoft.closeli.dhlive.playerviewbinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.v2.clsdk.player.CLXPlayerController;
import com.v2.clsdk.player.CLXPlayerView;

/**
 * The player area of the live page as its presenter sees it, whatever its layout (one player, a
 * gun-ball pair, ...): the player view with its controller, the cover that takes the touches, the
 * first picture shown until video comes, the progress sign, and what the page tells the area when
 * it plays, records, snaps or turns.
 */
public interface IPlayerViewBinding {
    View getRoot();

    CLXPlayerView getPlayerView();

    CLXPlayerController getPlayerController();

    View getPlayerViewCover();

    ImageView getPlayerFirstShowImage();

    View getPlayerbarProgressbar();

    /** The panel of the video's details (bit rate, frame rate, ...), hidden until asked for. */
    TextView getVideoInfoView();

    void initPlayer();

    void setOnPlayerViewClick(View.OnClickListener listener);

    /** A tap on the small picture of a two-lens layout; a one-player layout has none. */
    void onSmallViewClick(View view, CLXPlayerController controller);

    void startPlayLiveData();

    void startPlayTimelineData(long[] timeline, String server);

    void pausePlayer();

    void stopPlayer();

    void setScaleMode(boolean land);

    void setVolume(float volume);

    void doSnapShot();

    void onStartRecord();

    void onStopRecord();

    void onScreenWillChange();

    void onScreenChanged();

    void hidePlayerBarProgressbar();
}
