/*
 * Binds the frag_device_ap_list layout under a LinearLayout root to four typed fields: two
 * ImageViews, the TextView layEmpty and a RecyclerView. inflate builds the tree and delegates to
 * bind. bind checks iv_add_device, iv_back, lay_empty and list_view in that order and, if all four
 * are found, passes them with the root to the private constructor.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.closeli.R;

/**
 * Binding for frag_device_ap_list: the views of that layout that the code reaches. Only bind
 * creates instances, after checking that each view is there.
 */
public final class FragDeviceApListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAddDevice;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView layEmpty;

  @NonNull
  public final RecyclerView listView;

  private FragDeviceApListBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAddDevice,
      @NonNull ImageView ivBack, @NonNull TextView layEmpty, @NonNull RecyclerView listView) {
    this.rootView = rootView;
    this.ivAddDevice = ivAddDevice;
    this.ivBack = ivBack;
    this.layEmpty = layEmpty;
    this.listView = listView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragDeviceApListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragDeviceApListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater. The parent only supplies layout
    // parameters for the root, and addView does the attach afterwards. That path needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.frag_device_ap_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragDeviceApListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_add_device;
      // A view found under this id but of another class fails this cast with ClassCastException.
      // Only an absent view leads to the NullPointerException below.
      ImageView ivAddDevice = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivAddDevice == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.lay_empty;
      TextView layEmpty = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (layEmpty == null) {
        break missingId;
      }

      id = R.id.list_view;
      RecyclerView listView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout for this cast to pass.
      return new FragDeviceApListBinding((LinearLayout) rootView, ivAddDevice, ivBack, layEmpty,
          listView);
    }
    // id still holds the id of the failed step, because every step assigns it before its lookup.
    // For example, if list_view is the only absent view, the message ends in id/list_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
