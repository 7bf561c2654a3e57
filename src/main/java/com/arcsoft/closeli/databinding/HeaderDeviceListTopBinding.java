/*
 * Exposes header_device_list_top as a ConstraintLayout root with four ImageViews and one TextView
 * found by id. inflate creates the tree and may attach it to a parent. bind performs the lookups
 * in a fixed order, then either builds the binding or throws a NullPointerException carrying the
 * resource name of the first id not found.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.closeli.R;

/**
 * Binding for header_device_list_top: the views of that layout that the code reaches. Only bind creates instances,
 * after checking that each view is there.
 */
public final class HeaderDeviceListTopBinding implements ViewBinding {
  /**
   * Cast from the view handed to bind. A root of any other class makes bind throw
   * ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivAddDevice;

  @NonNull
  public final ImageView ivMultiPlayer;

  @NonNull
  public final ImageView ivTimeAlbum;

  @NonNull
  public final ImageView ivTitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Four ImageView parameters in a row, so the order of arguments in bind is all that ties each
   * view to its field.
   */
  private HeaderDeviceListTopBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivAddDevice, @NonNull ImageView ivMultiPlayer, @NonNull ImageView ivTimeAlbum, @NonNull ImageView ivTitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivAddDevice = ivAddDevice;
    this.ivMultiPlayer = ivMultiPlayer;
    this.ivTimeAlbum = ivTimeAlbum;
    this.ivTitle = ivTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attaching.
   */
  @NonNull
  public static HeaderDeviceListTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null. The root is added after inflating, not
   * during it.
   */
  @NonNull
  public static HeaderDeviceListTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.header_device_list_top, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderDeviceListTopBinding bind(@NonNull View rootView) {
    // Tracks the id of the current lookup for the failure message.
    int id;
    missingId: {
      id = R.id.iv_add_device;
      // Explicit cast to ImageView. If the found view is not an ImageView, ClassCastException is
      // thrown instead of the missing-view error.
      ImageView ivAddDevice = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivAddDevice == null) {
        break missingId;
      }

      id = R.id.iv_multi_player;
      ImageView ivMultiPlayer = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivMultiPlayer == null) {
        break missingId;
      }

      id = R.id.iv_time_album;
      ImageView ivTimeAlbum = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivTimeAlbum == null) {
        break missingId;
      }

      id = R.id.iv_title;
      ImageView ivTitle = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all five ids were found.
      return new HeaderDeviceListTopBinding((ConstraintLayout) rootView, ivAddDevice, ivMultiPlayer, ivTimeAlbum, ivTitle, tvTitle);
    }
    // Reached only through a break, with id naming the view that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
