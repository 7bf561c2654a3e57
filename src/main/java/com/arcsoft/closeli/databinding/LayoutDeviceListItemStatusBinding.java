/*
 * Binds an ImageView and a TextView from layout_device_list_item_status under a FrameLayout root,
 * which is also exposed as clDeviceListItemStatus. inflate builds the tree and forwards it to
 * bind. bind throws and names the first child it cannot find.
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
 * Binding for layout_device_list_item_status: the views of that layout that the code reaches. Only bind creates instances,
 * after checking that each view is there.
 */
public final class LayoutDeviceListItemStatusBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This field holds the same object as rootView; bind casts the root rather than looking it up.
   */
  @NonNull
  public final FrameLayout clDeviceListItemStatus;

  @NonNull
  public final ImageView switchTurnOnOff;

  @NonNull
  public final TextView tvDeviceStatus;

  private LayoutDeviceListItemStatusBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout clDeviceListItemStatus, @NonNull ImageView switchTurnOnOff, @NonNull TextView tvDeviceStatus) {
    this.rootView = rootView;
    this.clDeviceListItemStatus = clDeviceListItemStatus;
    this.switchTurnOnOff = switchTurnOnOff;
    this.tvDeviceStatus = tvDeviceStatus;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDeviceListItemStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDeviceListItemStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root takes layout params from parent but is not attached by the inflater. The addView
    // below attaches it when requested and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_device_list_item_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDeviceListItemStatusBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a FrameLayout fails with
      // ClassCastException even when both children exist.
      FrameLayout clDeviceListItemStatus = (FrameLayout) rootView;

      id = R.id.switch_turn_on_off;
      ImageView switchTurnOnOff = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (switchTurnOnOff == null) {
        break missingId;
      }

      // If switch_turn_on_off is present but tv_device_status is absent, id holds
      // R.id.tv_device_status when the break fires, and that name goes into the exception.
      id = R.id.tv_device_status;
      TextView tvDeviceStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceStatus == null) {
        break missingId;
      }

      return new LayoutDeviceListItemStatusBinding((FrameLayout) rootView, clDeviceListItemStatus, switchTurnOnOff, tvDeviceStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
