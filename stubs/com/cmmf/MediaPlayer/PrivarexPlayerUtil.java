// Stand-in for the media engine's transcoder (com.cmmf.MediaPlayer.PrivarexPlayerUtil), native code
// that can't be had. A video call hands it the phone camera's H.264 frames to turn into the
// device's stream format: here the transcoder is set up by the codec-config frame and then hands
// each frame on as it came (no engine converts it); without a set-up it hands on nothing.
package com.cmmf.MediaPlayer;

public class PrivarexPlayerUtil {

    /** One transcoded frame. */
    public static class FrameData {
        public byte[] mData;

        FrameData(byte[] data) {
            mData = data;
        }
    }

    private boolean initialized;

    /** Sets the transcoder up from the codec-config frame (sps/pps); 0 on success. */
    public int initTransCoder(int type, int outHeight, int outWidth, int mode, int inWidth, int inHeight, byte[] config) {
        initialized = config != null && config.length > 0 && outWidth > 0 && outHeight > 0;
        return initialized ? 0 : -1;
    }

    public FrameData transCodeFrame(byte[] frame) {
        if (!initialized || frame == null) {
            return null;
        }
        return new FrameData(frame);
    }

    public void uninitTransCoder() {
        initialized = false;
    }
}
