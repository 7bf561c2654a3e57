// Stand-in for the player SDK's state callback (com.v2.clsdk.player.CLXPlayerDelegate): play
// states (6 prepared, 9 playing, 10 paused, 11 ended, 2 error), messages and the video size.
package com.v2.clsdk.player;

import com.cmmf.MediaPlayer.CMMFMediaPlayer;

public interface CLXPlayerDelegate {
    void onPlayStateChanged(int playState, int errorId);

    void onPlayMessage(int msgId, int error);

    void onPlayerVideoSize(CLXPlayerInterface player, int width, int height);

    void onPlayerDataCollection(CMMFMediaPlayer player, String key, String value);
}
