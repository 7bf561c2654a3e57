/*
 * Maps the two views of activity_lookup_offline_map to fields. inflate builds the tree and passes
 * its root to bind, which checks iv_back and then fl_map_container and throws, naming the first
 * one absent.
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
 * Binding for activity_lookup_offline_map: a back button above the container of the map view.
 */
public final class ActivityLookupOfflineMapBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayout, so the layout's root must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final FrameLayout flMapContainer;

  private ActivityLookupOfflineMapBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack, @NonNull FrameLayout flMapContainer) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.flMapContainer = flMapContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLookupOfflineMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLookupOfflineMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is not attached here even when a parent is given, so the returned root is the
    // layout's own; parent still supplies its layout params.
    View root = inflater.inflate(R.layout.activity_lookup_offline_map, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLookupOfflineMapBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.fl_map_container;
      // Reached only when iv_back was found; id now names fl_map_container for the error path.
      FrameLayout flMapContainer = ViewBindings.findChildViewById(rootView, id);
      if (flMapContainer == null) {
        break missingId;
      }

      return new ActivityLookupOfflineMapBinding((LinearLayout) rootView, ivBack, flMapContainer);
    }
    // getResourceName turns the numeric id into a readable name, such as
    // package:id/fl_map_container, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
