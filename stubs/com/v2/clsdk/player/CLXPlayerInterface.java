// Stand-in for the player SDK's player interface (com.v2.clsdk.player.CLXPlayerInterface).
package com.v2.clsdk.player;

public interface CLXPlayerInterface {
    int getPlayStatus();

    void releasePlayer();
}
