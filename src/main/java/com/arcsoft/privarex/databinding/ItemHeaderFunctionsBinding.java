/*
 * Gives typed access to the device icon and title of an item_header_functions row; inflate
 * inflates the layout and passes the tree to bind, which finds iv_device_icon and then tv_title
 * below the LinearLayout root before building the instance.
 */
package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.privarex.R;

/**
 * Binding for item_header_functions: the views of that layout that the code reaches. Only bind creates instances,
 * after checking that each view is there.
 */
public final class ItemHeaderFunctionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivDeviceIcon;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private; only bind calls it, with two views already checked as non-null.
   */
  private ItemHeaderFunctionsBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivDeviceIcon, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivDeviceIcon = ivDeviceIcon;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHeaderFunctionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHeaderFunctionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout params here; attaching needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_header_functions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHeaderFunctionsBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so the throw can name whichever view was missing.
    int id;
    missingId: {
      id = R.id.iv_device_icon;
      // A view with this id but of another type makes this cast throw ClassCastException.
      ImageView ivDeviceIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceIcon == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout, or this cast throws ClassCastException.
      return new ItemHeaderFunctionsBinding((LinearLayout) rootView, ivDeviceIcon, tvTitle);
    }
    // Example: with iv_device_icon found and tv_title missing, id is R.id.tv_title and the message
    // ends in id/tv_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
