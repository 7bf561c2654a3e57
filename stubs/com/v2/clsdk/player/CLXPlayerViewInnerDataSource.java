// Stand-in for the player SDK's view data source (com.v2.clsdk.player.CLXPlayerViewInnerDataSource):
// the request id and zoom the view shows.
package com.v2.clsdk.player;

public interface CLXPlayerViewInnerDataSource {
    String getReqId();

    int getZoomValue();
}
