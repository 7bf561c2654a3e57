package com.arcsoft.privarex.dhlive.ptzTask;

import android.content.Context;
import android.graphics.Bitmap;

import com.arcsoft.privarex.dhlive.common.IMultiPlayerConfig;
import com.arcsoft.privarex.widget.RockerView;
import com.v2.clsdk.player.CLXPlayerController;

import java.util.Map;

/**
 * What the PTZ pages (the rocker and the preset list) ask of the live page that hosts them: its
 * player's picture and players, the rocker's listener, zoom, and going to the preset list.
 */
public interface OnPtzPresetnerListener {
    void updateFocusAndZoom(int focusStatus, int zoomStatus);

    /** The picture the player shows now (for a new preset), null without one. */
    Bitmap getCurrentThumbnail();

    void zoomPlus();

    void zoomSubtract();

    RockerView.OnShakeListener getOnShakeListener();

    void goToPtzList();

    Context getContext();

    /** True while the PTZ page is on screen. */
    boolean isShowing();

    /** The players of the channels of a multi-channel camera, null for a single player. */
    Map<IMultiPlayerConfig, CLXPlayerController> getControllerMap();
}
