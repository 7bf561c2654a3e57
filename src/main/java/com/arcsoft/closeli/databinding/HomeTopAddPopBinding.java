/*
 * Binds home_top_add_pop: a FrameLayout root with two TextViews found by id. They are built
 * through inflate or bind like the other bindings here, and bind throws a NullPointerException
 * naming the first missing id.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.closeli.R;

/**
 * Binding for home_top_add_pop: the views of that layout that the code reaches. Only bind creates instances,
 * after checking that each view is there.
 */
public final class HomeTopAddPopBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnAdd;

  @NonNull
  public final TextView btnShare;

  /**
   * Only bind calls this, with both views already checked for null.
   */
  private HomeTopAddPopBinding(@NonNull FrameLayout rootView, @NonNull TextView btnAdd, @NonNull TextView btnShare) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.btnShare = btnShare;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeTopAddPopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, because the root is added to it after
   * inflating.
   */
  @NonNull
  public static HomeTopAddPopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.home_top_add_pop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeTopAddPopBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_add;
      // R.id.btn_add is also looked up as an ImageView in HeaderDeviceListTopWeatherBinding. Each
      // lookup searches only under its own rootView, so here the view must be a TextView or the
      // cast throws.
      TextView btnAdd = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btn_share;
      TextView btnShare = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      // Reached only when both lookups succeed. rootView must be a FrameLayout.
      return new HomeTopAddPopBinding((FrameLayout) rootView, btnAdd, btnShare);
    }
    // Reached only through a break, with id naming the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
