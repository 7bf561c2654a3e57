/*
 * Holds the three children of an item_device_list_service row, an ImageView and two TextViews,
 * under a FrameLayout root. Callers either inflate the layout here or hand an existing root to
 * bind. Both paths end in the same lookups, so a missing child fails when the binding is created
 * rather than on first use.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.closeli.R;

/**
 * Binding for item_device_list_service: the views of that layout that the code reaches. Only bind creates instances,
 * after checking that each view is there.
 */
public final class ItemDeviceListServiceBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvCornerIcon;

  @NonNull
  public final TextView tvNow;

  private ItemDeviceListServiceBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivIcon, @NonNull TextView tvCornerIcon, @NonNull TextView tvNow) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvCornerIcon = tvCornerIcon;
    this.tvNow = tvNow;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceListServiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeviceListServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params from that parent.
    // The separate addView then attaches it when asked, and it throws if attachToParent is true
    // and parent is null.
    View root = inflater.inflate(R.layout.item_device_list_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceListServiceBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so on failure it names the child that was not found. If
    // iv_icon and tv_corner_icon resolve but tv_now does not, the message carries the resource
    // name of tv_now.
    int id;
    missingId: {
      id = R.id.iv_icon;
      ImageView ivIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_corner_icon;
      TextView tvCornerIcon = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCornerIcon == null) {
        break missingId;
      }

      id = R.id.tv_now;
      TextView tvNow = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNow == null) {
        break missingId;
      }

      return new ItemDeviceListServiceBinding((FrameLayout) rootView, ivIcon, tvCornerIcon, tvNow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
