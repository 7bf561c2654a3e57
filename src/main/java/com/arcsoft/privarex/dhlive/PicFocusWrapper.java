package com.arcsoft.privarex.dhlive;

import java.util.Locale;

/**
 * The picture focus (digital zoom) of a camera as the zoom bar shows it: the progress runs from 0
 * to progressMax and stands for a player scale from 1 to realMaxScale ({@link #getRealScale()}),
 * shown to the user as 1 to showMaxScale ({@link #getShowScaleString()}). It starts at the device's
 * scale.
 */
public class PicFocusWrapper {
    private final int realMaxScale;
    private final int showMaxScale;
    private final int progressMax;
    private int progress;

    public PicFocusWrapper(int realMaxScale, int showMaxScale, int progressMax, float scale) {
        this.realMaxScale = realMaxScale;
        this.showMaxScale = showMaxScale;
        this.progressMax = progressMax;
        setProgress(Math.round((scale - 1f) / (realMaxScale - 1) * progressMax));
    }

    public int getRealMaxScale() { return realMaxScale; }

    public int getShowMaxScale() { return showMaxScale; }

    public int getProgressMax() { return progressMax; }

    public int getProgress() { return progress; }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progressMax, progress));
    }

    /** Takes the position of the zoom bar. */
    public void update(int progress) { setProgress(progress); }

    /** The scale the player is set to. */
    public float getRealScale() { return 1f + (realMaxScale - 1) * (float) progress / progressMax; }

    /** The scale shown to the user. */
    public float getShowScale() { return 1f + (showMaxScale - 1) * (float) progress / progressMax; }

    public String getShowScaleString() { return String.format(Locale.US, "%.1fX", getShowScale()); }

    @Override
    public String toString() {
        return "PicFocusWrapper(realMaxScale=" + realMaxScale + ", showMaxScale=" + showMaxScale + ", progress=" + progress + ")";
    }
}
