// Stand-in for the player SDK's controller interface (com.v2.clsdk.player.CLXPlayerControllerInterface),
// which no registry serves: the kinds of timeline a recording to play next is given as.
package com.v2.clsdk.player;

public interface CLXPlayerControllerInterface {
    enum TimelineType {
        TYPE_NORMAL
    }
}
