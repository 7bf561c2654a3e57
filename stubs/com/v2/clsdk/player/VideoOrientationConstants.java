// Stand-in for the player SDK's layout constants (VideoOrientationConstants), which no registry
// serves: how the player lays out the picture (orientation, channels) and scales it.
package com.v2.clsdk.player;

public final class VideoOrientationConstants {
    private VideoOrientationConstants() {
    }

    // scale modes
    public static final int SCALE_MODE_DEFAULT = 0;
    public static final int DEFAULT_SCALE_MODE = SCALE_MODE_DEFAULT;
    public static final int SCALE_MODE = SCALE_MODE_DEFAULT;
    public static final int SCALE_MODE_FIT_IN = 1;
    public static final int SUB_PLAYER_SCALE_MODE = SCALE_MODE_FIT_IN;
    public static final int SCALE_MODE_FILL = 2;
    public static final int LIVE_SCALE_MODE = SCALE_MODE_FILL;
    public static final int SCALE_MODE_PORTRAIT = 3;
    public static final int PORTRAIT_SCALE_MODE = SCALE_MODE_PORTRAIT;
    public static final int SCALE_MODE_VERTICAL = SCALE_MODE_PORTRAIT;
    public static final int SCALE_MODE_LAND = 4;
    public static final int SCALE_MODE_LANDSCAPE = SCALE_MODE_LAND;
    public static final int LANDSCAPE_SCALE_MODE = SCALE_MODE_LAND;

    // orientations (1 portrait, 3 landscape, as setVideoOrientation takes them)
    public static final int DEFAULT_ORIENTATION = 1;
    public static final int PLAYER_ORIENTATION = DEFAULT_ORIENTATION;
    public static final int ORIENTATION_SINGLE = DEFAULT_ORIENTATION;
    public static final int ORIENTATION_SINGLE_SECONDARY = 2;
    public static final int ORIENTATION_LINEAR = 4;
    public static final int ORIENTATION_GRID = 5;
    public static final int ORIENTATION_FOR_PART_1 = 6;
    public static final int ORIENTATION_FOR_PART_2 = 7;
    public static final int VIDEO_ORIENTATION_CHANNEL_1 = 8;
    public static final int VIDEO_ORIENTATION_CHANNEL_2 = 9;
    public static final int VIDEO_ORIENTATION_CHANNEL_3 = 10;
    public static final int VIDEO_ORIENTATION_LINEAR = 11;
    public static final int VIDEO_ORIENTATION_GRID = 12;
    public static final int VIDEO_ORIENTATION_MIXED = 13;
    public static final int THREE_CHANNEL_MERGED = 14;
    public static final int THREE_CHANNEL_MERGED_PORTRAIT = 15;
    public static final int THREE_CHANNEL_MERGED_LANDSCAPE = 16;
    public static final int THREE_CHANNEL_PSEUDO_MERGED = 17;
    public static final int THREE_CHANNEL_VARIANT_PORTRAIT = 18;
    public static final int THREE_CHANNEL_VARIANT_LANDSCAPE = 19;
    public static final int REAL_THREE_CHANNEL_DEFAULT = 20;
    public static final int MERGED_THREE_CHANNEL_PORTRAIT = 21;
    public static final int MERGED_THREE_CHANNEL_LAND = 22;

    // channels of a gun-ball device
    public static final int CHANNEL_720P = 0;
    public static final int CHANNEL_BALL = 1;
    public static final int CHANNEL_GUN33 = 2;

    /**
     * The zoom of the picture on a render surface, which callers read by casting the player's
     * surface to this type (first: the upper of two stacked pictures). The player makes no
     * surface (CLXPlayerView.getSurfaceView is null), so no instance exists and no call gets here.
     */
    public float getZoomScale(boolean first) {
        return 1f;
    }

    /** The scale modes under the names the video event page uses: T1 fits a portrait picture. */
    public static final class ScaleType {
        public static final int T1 = SCALE_MODE_PORTRAIT;
    }
}
