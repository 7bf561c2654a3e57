/*
 * Wraps the root LinearLayout of layout_popup_map with typed references to a back image, a
 * clickable row and a map container frame. inflate builds the tree and delegates to bind. bind
 * finds the three views in that order and either builds the instance or throws, naming the first
 * missing id.
 */
package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.privarex.R;

/**
 * Binding for layout_popup_map: the views of that layout that the code reaches. Only bind creates instances,
 * after checking that each view is there.
 */
public final class LayoutPopupMapBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llBtnOfflineMap;

  @NonNull
  public final FrameLayout flMapContainer;

  private LayoutPopupMapBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack, @NonNull LinearLayout llBtnOfflineMap, @NonNull FrameLayout flMapContainer) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.llBtnOfflineMap = llBtnOfflineMap;
    this.flMapContainer = flMapContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPopupMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPopupMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only gives the root its layout params here. addView below does the
    // attaching and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_popup_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPopupMapBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so breaking out leaves it on the missing view. For example, if
    // iv_back is found but ll_btn_offline_map is not, the error names ll_btn_offline_map and
    // fl_map_container is never looked up.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ll_btn_offline_map;
      LinearLayout llBtnOfflineMap = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llBtnOfflineMap == null) {
        break missingId;
      }

      id = R.id.fl_map_container;
      FrameLayout flMapContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flMapContainer == null) {
        break missingId;
      }

      // Casting the root fails with ClassCastException if bind is given a view other than a
      // LinearLayout.
      return new LayoutPopupMapBinding((LinearLayout) rootView, ivBack, llBtnOfflineMap, flMapContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
