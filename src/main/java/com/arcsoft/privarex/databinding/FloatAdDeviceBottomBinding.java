/*
 * Wraps the float_ad_device_bottom layout so callers reach its close button, empty container and
 * root frame through typed fields. Both inflate overloads end in bind, which finds each child by
 * id, casts the root to FrameLayout and builds the one instance. A missing child stops
 * construction with a NullPointerException that names its id.
 */
package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.privarex.R;

/**
 * Binding for float_ad_device_bottom: the views of that layout that the code reaches. Only bind creates instances,
 * after checking that each view is there.
 */
public final class FloatAdDeviceBottomBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final FrameLayout cvEmptyContainer;

  /**
   * The root view itself, not a child: bind casts rootView for this field, so it is the same
   * object that getRoot() returns.
   */
  @NonNull
  public final FrameLayout layFloatAd;

  private FloatAdDeviceBottomBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnClose, @NonNull FrameLayout cvEmptyContainer, @NonNull FrameLayout layFloatAd) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.cvEmptyContainer = cvEmptyContainer;
    this.layFloatAd = layFloatAd;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatAdDeviceBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatAdDeviceBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false, so parent only supplies layout params. The view is added
    // by hand below, which needs a non-null parent whenever attachToParent is true, or addView
    // throws.
    View root = inflater.inflate(R.layout.float_ad_device_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatAdDeviceBottomBinding bind(@NonNull View rootView) {
    // Assigned before each lookup so the code after the block can name whichever child was not
    // found.
    int id;
    missingId: {
      id = R.id.btn_close;
      ImageView btnClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.cv_empty_container;
      FrameLayout cvEmptyContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (cvEmptyContainer == null) {
        break missingId;
      }

      FrameLayout layFloatAd = (FrameLayout) rootView;

      return new FloatAdDeviceBottomBinding((FrameLayout) rootView, btnClose, cvEmptyContainer, layFloatAd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
