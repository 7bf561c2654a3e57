// Stand-in for the relay library's client (ClxClient), whose native code can't be had: what a
// listener of the relay channel is told (messages passed through from the device, the state of a
// talk over the TCP buffer, common notices). No relay runs here, so nothing calls a listener.
package com.arcsoft.fullrelayjni;

public final class ClxClient {
    private ClxClient() {
    }

    public interface Listener {
        /** The talk state of a device ({@code json} names it in "deviceid"; 2 while talking). */
        void onAudioTalkStatusChanged(String json, int status);

        void onCommon(String message);

        /** A message passed through the relay (15 the timeline's base time, 16 and 7 accounts). */
        void onMessage(int messageType, int what, String json, byte[] data);
    }
}
