/*
 * Lets each scanning layout hand its own views to one shared screen. Getters marked Nullable
 * return null on layouts without that view, so callers must check them first.
 */
package com.arcsoft.closeli.adddevice.QRCodeScanner.android;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;

import com.arcsoft.privarex.adddevice.QRCodeScanner.view.ViewfinderView;

/** The views of a scanning screen that BaseCaptureActivity drives; the optional ones may be missing. */
public interface CaptureViewBinder {
    @NonNull
    View getHeadLayout();

    @NonNull
    ImageView getLeftAction();

    @NonNull
    SurfaceView getPreviewView();

    @NonNull
    ViewfinderView getViewfinderView();

    @Nullable
    View getNotFindCodeView();

    @Nullable
    View getPhotoAlbum();

    @NonNull
    TextView getTitleView();

    @Nullable
    ImageView getFlashLight();

    @NonNull
    View getRootView();

    @Nullable
    View getBlueToothView();

    /**
     * Optional guidelines of the layout, null when the layout has none.
     */
    @Nullable
    Guideline getGuidelineTop();

    @Nullable
    Guideline getGuidelineBottom();
}
