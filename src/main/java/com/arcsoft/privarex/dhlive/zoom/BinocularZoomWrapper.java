package com.arcsoft.privarex.dhlive.zoom;

import java.util.List;
import java.util.Locale;

import kotlin.jvm.functions.Function1;

/**
 * The zoom of a camera with two (or more) lenses as the zoom bar shows it. The progress runs from 0
 * to {@link #getProgressMax()} and stands for a magnification from 1 to the data's shown maximum
 * ({@link #getVideoScale()}): below the data's first change point the wide lens plays, above it the
 * next lens, so the player's own scale ({@link #getPlayerScale()}) is the magnification divided by
 * the change point of the lens in use, at most the data's real maximum.
 */
public class BinocularZoomWrapper {
    private static final int PROGRESS_MAX = 100;

    private final BinocularZoomData data;
    private int progress;

    /** The dot of the bar's background (of a given count) where the lens changes. */
    private final Function1<Integer, Integer> bgDotIndexCal = count -> {
        List<Float> points = getData().getChangePointList();
        if (points.isEmpty() || count < 2) {
            return -1;
        }
        return Math.round(toProgress(points.get(0)) * (count - 1) / (float) PROGRESS_MAX);
    };

    public BinocularZoomWrapper(BinocularZoomData data, float zoomValue) {
        this.data = data;
        update(zoomValue);
    }

    public BinocularZoomData getData() { return data; }

    public int getProgressMax() { return PROGRESS_MAX; }

    public int getProgress() { return progress; }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(PROGRESS_MAX, progress));
    }

    /** Takes the position of the zoom bar. */
    public void update(int progress) { setProgress(progress); }

    /** Takes a magnification (one the camera reports, or one to roll back to). */
    public void update(float scale) { setProgress(toProgress(scale)); }

    private int toProgress(float scale) {
        float max = data.getShowMaxMaxValue();
        return max <= 1f ? 0 : Math.round((scale - 1f) / (max - 1f) * PROGRESS_MAX);
    }

    /** The magnification the user sees and the camera is set to. */
    public float getVideoScale() {
        return 1f + (data.getShowMaxMaxValue() - 1f) * progress / PROGRESS_MAX;
    }

    /** The scale of the player on the picture of the lens in use. */
    public float getPlayerScale() {
        float video = getVideoScale();
        float base = 1f;
        for (Float point : data.getChangePointList()) {
            if (video >= point) {
                base = point;
            }
        }
        return Math.min(video / base, data.getRealMaxMaxValue());
    }

    public float getRealScale() { return getPlayerScale(); }

    public int getRealMaxScale() { return data.getRealMaxMaxValue(); }

    /** The magnification to one decimal. */
    public float getScale() { return Math.round(getVideoScale() * 10) / 10f; }

    public String getShowScaleString() { return String.format(Locale.US, "%.1fX", getVideoScale()); }

    public Function1<Integer, Integer> getBgDotIndexCal() { return bgDotIndexCal; }

    @Override
    public String toString() {
        return "BinocularZoomWrapper(progress=" + progress + ", videoScale=" + getVideoScale() + ", playerScale=" + getPlayerScale() + ")";
    }

    /** One step up from the buttons: a tenth more magnification. */
    public void enlarge() { update(getVideoScale() * 1.1f); }

    /** One step down from the buttons: 0.1 less magnification. */
    public void narrow() { update(getVideoScale() - 0.1f); }
}
